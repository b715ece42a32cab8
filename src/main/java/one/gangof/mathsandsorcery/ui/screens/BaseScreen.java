/*
 * Base for UI screens that act as both a scene2d Stage and a libGDX Screen. Building one kills
 * every running tween and removes every entity from the shared engine. Subclasses then queue
 * buttons and value observers for show(). show() builds a full-screen layout with the button row
 * at the bottom, sets the background colour and header, subscribes the queued observers, animates
 * the buttons in and starts or stops music. hide() unsubscribes and forgets every observer, so
 * they must be queued again before a later show(); pause and resume freeze and restart engine
 * systems, tweens and audio together.
 */
package one.gangof.mathsandsorcery.ui.screens;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.ObjectMap;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameMusic;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.components.EnvironmentComponent;
import one.gangof.mathsandsorcery.entities.systems.RenderingSystem;
import one.gangof.mathsandsorcery.savegame.ValueObserver;
import one.gangof.mathsandsorcery.savegame.values.AbstractValue;
import one.gangof.mathsandsorcery.ui.actors.AnimationActor;
import one.gangof.mathsandsorcery.ui.actors.AnimationDrawable;

public abstract class BaseScreen extends Stage implements Screen {
	/**
	 * The root ui actor
	 */
	private Table layout;


	/**
	 * Set by pauseInternal() and cleared by resumeInternal(), so subclasses can skip their own
	 * updates while paused.
	 */
	protected boolean paused = false;
	private Vector2 tmp2 = new Vector2();

	/**
	 * Header options to use when this screen shows the header
	 */
	protected int headerOptions;

	/**
	 * When false, show() leaves the header or the button row alone, and the subclass must call
	 * setHeader or showButtons itself.
	 */
	private boolean autoShowHeader, autoShowButtons;

	/**
	 * Screen background color
	 */
	private Color backgroundColor;
	private GameMusic music;
	protected Logger logger;
	protected ImmutableArray<Entity> environments;
	/**
	 * Observers queued per value; show() subscribes them and hide() unsubscribes and empties the
	 * map.
	 */
	private ObjectMap<AbstractValue, Array<ValueObserver>> observers;
	private Table buttons;

	/**
	 * Constructor
	 *
	 * @param headerOptions  the header to show for this screen
	 * @param autoShowHeader true to show the header on show
	 * @param backgroundColor background color
	 */
	public BaseScreen(GameMusic music, int headerOptions, boolean autoShowHeader, boolean autoShowButtons, Color backgroundColor) {
		super(Env.game.getUiViewport());
		this.music = music;

		this.headerOptions = headerOptions;
		this.autoShowHeader = autoShowHeader;
		this.autoShowButtons = autoShowButtons;
		this.backgroundColor = backgroundColor;
		this.logger = new Logger(this.getClass().getSimpleName(), Logger.ERROR);
		// Ashley returns a live view of matching entities, so environment entities created after
		// construction still appear here.
		environments = Env.game.getEngine().getEntitiesFor(Family.all(EnvironmentComponent.class).get());

		observers = new ObjectMap<AbstractValue, Array<ValueObserver>>();


		// Runs during construction, before show(), so the previous scene's tweens and entities are
		// gone as soon as the next screen is built.
		Env.game.getTweenManager().killAll();
		Env.game.getEngine().removeAllEntities();

		buttons = new Table();
	}

	/**
	 * Constructor
	 *
	 * @param headerOptions  the header to show for this screen
	 * @param backgroundColor background color
	 */
	public BaseScreen(GameMusic music, int headerOptions, Color backgroundColor) {
		this(music, headerOptions, true, true, backgroundColor);
	}

	/**
	 * Adds an empty cell to the bottom button row; cells should be added before showButtons() runs
	 * so they receive its default padding.
	 */
	protected <T extends Actor> Cell<T> addButton() {
		return buttons.add();
	}

	protected <T extends Actor> Cell<T> addButton(T button) {
		return buttons.add(button);
	}

	/**
	 * Duplicates are kept: the same observer queued twice for one value is subscribed twice in
	 * show().
	 */
	public void observe(AbstractValue subject, ValueObserver observer) {
		if (!observers.containsKey(subject)) {
			observers.put(subject, new Array<>());
		}
		observers.get(subject).add(observer);
	}

	public float getCenterX() {
		// Half the actual width, unscaled by the resolution factor, converted from pixels to
		// meters.
		return (Env.actualWidth / Env.resolutionScale) * 0.5f * Env.pixelToMeter;
	}

	public Entity getEnvironmentGround() {
		if (environments.size() < 1) {
			logger.error("getEnvironmentGround() no environments found");
			return null;
		} else {
			EnvironmentComponent env = Mappers.environment.get(environments.first());
			// Takes the last layer of the first environment entity as the ground; callers get null
			// when no environment exists.
			return env.layers.get(env.layers.size-1);
		}
	}

	@Override
	public void show() {
		logger.info(this.getClass().getSimpleName() + ".show()");

		layout = new Table();
		layout.setFillParent(true);
		// The empty expanding cell takes all spare height, pushing the buttons row down to the
		// bottom edge.
		layout.add().expand().fill().row();
		layout.add(buttons).expandX().fillX();

		addActor(layout);

		Env.game.getEngine().getSystem(RenderingSystem.class).setBackgroundColor(backgroundColor);

		if (autoShowHeader) {
			Env.game.setHeader(headerOptions, true);
		}

		for (ObjectMap.Entry<AbstractValue, Array<ValueObserver>> entry : observers.entries()) {
			for (ValueObserver observer : entry.value) {
				entry.key.subscribe(observer);
			}
		}

		// Buttons start fully transparent; the alpha(1) step in showButtons() makes them visible.
		buttons.getColor().a = 0;
		if (autoShowButtons) {
			showButtons();
		}

		if (music != null) {
			Env.game.getAudio().playMusic(music);
		} else {
			Env.game.getAudio().stop();
		}
	};

	@Override
	public void hide() {
		logger.info(this.getClass().getSimpleName() + ".hide()");

		onButtonsHide();

		for (ObjectMap.Entry<AbstractValue, Array<ValueObserver>> entry : observers.entries()) {
			for (ValueObserver observer : entry.value) {
				entry.key.unsubscribe(observer);
			}
			entry.value.clear();
		}
		observers.clear();
	}

	@Override
	public void render(float delta) {
		super.act(delta);
		super.draw();
	}

	@Override
	public void resize(int width, int height) {
		logger.info(this.getClass().getSimpleName() + ".resize(" + width + ", " + height + ")");
		// Passing true re-centres the camera on the new viewport size.
		getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
		pauseInternal();
	}

	@Override
	public void resume() {
		resumeInternal();
	}

	@Override
	public void dispose() {
		super.dispose();

		logger.info(this.getClass().getSimpleName() + ".dispose()");
	}

	@Override
	public boolean keyDown(int keycode) {
		switch (keycode) {
			case Input.Keys.BACK:
			case Input.Keys.ESCAPE:
				back();
				break;
		}
		// Every key is reported as handled, and because super is not called, actors with keyboard
		// focus never receive keyDown.
		return true;
	}

	protected abstract void back();

	protected void pauseInternal() {
		logger.info("pauseInternal()");

		this.paused = true;

		Env.game.pauseSystems(true);
		Env.game.getTweenManager().pause();
		Env.game.getAudio().pause();
	}

	protected void resumeInternal() {
		logger.info("resumeInternal()");

		this.paused = false;

		Env.game.pauseSystems(false);
		Env.game.getTweenManager().resume();
		Env.game.getAudio().resume();
	}

	protected void createButtonFx(final Actor target, Color fxColor) {
		// Local (0,0) is the target's bottom-left corner, converted here to stage coordinates.
		tmp2 = target.localToStageCoordinates(new Vector2(0, 0));
		float targetW = target.getWidth();
		float targetH = target.getHeight();
		// Scale factors that stretch the effect frames to the button's size, e.g. a 108-wide
		// target gives rw = 4, so a 27-pixel frame would draw 108 wide.
		float rw = targetW / 27;
		float rh = targetH / 27;

		TextureAtlas atlas = Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class);
		Array<TextureAtlas.AtlasRegion> uiFxRegions = atlas.findRegions("ui_button_fx");
		// Each frame lasts 0.05 s, so the 0.25 s removal delay below covers five frames.
		Animation<TextureRegion> uiFx = new Animation<TextureRegion>(0.05f, uiFxRegions);
		uiFx.setPlayMode(Animation.PlayMode.NORMAL);

		final AnimationActor fxActor = new AnimationActor(new AnimationDrawable(uiFx));
		fxActor.setTouchable(Touchable.disabled);
		logger.info("target width => " + target.getWidth());

		// The scaled frame is centred on the target: with target x = 100, width 108 and a 27-pixel
		// frame at rw = 4, x = 54 + 100 − 54 = 100.
		fxActor.setPosition(targetW * 0.5f + (tmp2.x - uiFxRegions.first().getRegionWidth() * rw * 0.5f), tmp2.y - uiFxRegions.first().getRegionHeight() * rh * 0.5f + targetH * 0.5f);

		fxActor.getColor().set(fxColor);

		addActor(fxActor);
		fxActor.setScale(rw, rh);

		// The custom action removes the effect actor after the delay and returns true so the
		// sequence completes.
		fxActor.addAction(Actions.sequence(
				Actions.delay(0.25f),
				new Action() {
					@Override
					public boolean act(float delta) {
						fxActor.remove();
						return true;
					}
				}
		));
	}

	protected void showButtons() {
		int size = buttons.getCells().size;
		float padBottom = 2, padSide = 1;

		int i = 0;

		// A lone button stretches across the whole row.
		if (size == 1) {
			buttons.getCells().get(0).fillX().expandX();
		}
		for (Cell cell : buttons.getCells()) {
			boolean first = i == 0;
			boolean last = i == size - 1;

			// Pads below 1 count as unset; edge cells get 2 on their outer side and inner sides
			// get 1, and explicit pads of 1 or more are kept.
			if (cell.getPadBottom() < 1) {
				cell.padBottom(padBottom);
			}
			if (cell.getPadLeft() < 1) {
				cell.padLeft(first ? padBottom : padSide);
			}
			if (cell.getPadRight() < 1) {
				cell.padRight(last ? padBottom : padSide);
			}

			i++;
		}

		// Waits 0.1 s, jumps the row down 25 units, makes it opaque, then slides it up 25 plus the
		// bottom screen inset over 0.25 s with a swing-out ease.
		buttons.addAction(
				Actions.sequence(
						Actions.delay(0.1f),
						Actions.moveBy(0, -25),
						Actions.alpha(1),
						Actions.moveBy(0, 25 + Env.game.getPlatformService().getScreenInset().getBottom(), 0.25f, Interpolation.swingOut)
				)
		);
	}

	private void onButtonsHide() {

	}
}
