/*
 * Shows a dialog bubble that types a message through a Marquee and lets the player click through
 * it. createAndShow skips creating a bubble while the last shown one is still on a stage. It ties
 * the marquee's start, page pause, continue and end hooks to a character entity's TALK and IDLE
 * state, and attaches resultAction when the bubble is dismissed. show centres the bubble plus
 * offsets, animates it in and only then starts typing. Clicks continue a paused page, fast-forward
 * a running one, or hide a finished one, and as a lifecycle listener the bubble pauses typing with
 * the application.
 */
package one.gangof.mathsandsorcery.ui.actors;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.State;

public class SpeechBubble extends Dialog implements LifecycleListener {
	/**
	 * Last bubble shown; set in show and cleared in hide, it guards createAndShow.
	 */
	private static SpeechBubble instance;
	private Marquee marquee;
	private AnimationActor nextIcon;
	private AnimationActor endIcon;
	private float xOffset, yOffset;
	protected Logger logger = new Logger(getClass().getSimpleName(), Logger.ERROR);

	public static void createAndShow(Stage stage, boolean modal, String message, Action resultAction, Entity character,
									 float xOffset, float yOffset) {
		// A stored bubble whose stage is null has been removed, so a new one may be created.
		if ((instance == null || instance.getStage() == null)) {
			new SpeechBubble(modal, message, xOffset, yOffset) {
				@Override
				protected void onStart() {
					// Each hook checks both the entity and its state component, so an entity
					// without one is left untouched.
					if (character != null && Mappers.state.get(character) != null) {
						Mappers.state.get(character).state = State.TALK;
					}
				}

				@Override
				protected void onMessagePaused() {
					if (character != null && Mappers.state.get(character) != null) {
						Mappers.state.get(character).state = State.IDLE;
					}
				}

				@Override
				protected void onMessageContinued() {
					if (character != null && Mappers.state.get(character) != null) {
						Mappers.state.get(character).state = State.TALK;
					}
				}

				@Override
				protected void onEnd() {
					if (character != null && Mappers.state.get(character) != null) {
						Mappers.state.get(character).state = State.IDLE;
					}
				}

				@Override
				protected void result(Object object) {
					if (resultAction != null) {
						this.addAction(resultAction);
					}
				}
			}.show(stage);
		}
	}

	public SpeechBubble(boolean modal, String message, float xOffset, float yOffset) {
		super("", Env.game.getSkin(), "speechbubble");
		this.xOffset = xOffset;
		this.yOffset = yOffset;

		// Zero spacing and padding so the cell sizes set below alone fix the layout.
		getContentTable().defaults().space(0).pad(0);
		getButtonTable().defaults().space(0).pad(0);

		this.setModal(modal);
		this.setClip(false);

		// The DEFAULT tag opens the text and [] closes it, so the tokenizer repeats the tag on
		// every page; 128 matches the cell width set below.
		this.marquee =
			new Marquee(String.format("[DEFAULT]%s[]", message), 128, 3, "speechbubble") {
				// Each Marquee hook forwards to the bubble's hook of the same name, which
				// createAndShow overrides.
				@Override
				protected void onStart() {
					super.onStart();
					SpeechBubble.this.onStart();
				}

				@Override
				protected void onMessagePaused() {
					super.onMessagePaused();
					SpeechBubble.this.onMessagePaused();
				}

				@Override
				protected void onMessageContinued() {
					super.onMessageContinued();
					SpeechBubble.this.onMessageContinued();
				}

				@Override
				protected void onEnd() {
					super.onEnd();
					SpeechBubble.this.onEnd();
				}
			};

		// Looping animations at 0.25 seconds per frame; both start hidden, and act shows at most
		// one since isTextPaused is false once ended.
		this.nextIcon =
			new AnimationActor(new AnimationDrawable(
				new Animation<>(
					0.25f,
					Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions(
						"ui_speechbubble_next"),
					Animation.PlayMode.LOOP)));
		this.nextIcon.setVisible(false);

		this.endIcon =
			new AnimationActor(new AnimationDrawable(
				new Animation<>(
					0.25f,
					Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions(
						"ui_speechbubble_end"),
					Animation.PlayMode.LOOP)));
		this.endIcon.setVisible(false);

		// Stacked so both icons share one 12 by 12 cell.
		Stack iconStack = new Stack();
		iconStack.add(this.nextIcon);
		iconStack.add(this.endIcon);

		this.getContentTable().add(this.marquee).width(128).height(24).padLeft(4).padTop(4).padRight(4).row();
		this.getButtonTable()
			.add(iconStack)
			.width(12)
			.height(12)
			.padTop(2)
			.padBottom(4)
			.row();
		this.getButtonTable()
			.add(
				new Image(
					Env.game.getAssets().getAtlasRegion("ui_speechbubble_pointer_middle")))
			.padBottom(-4)
			.row();

		this.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Order matters: a finished marquee is never paused, so it falls through to hide;
				// any other state fast-forwards, which renders nothing before start.
				if (marquee.isTextPaused()) {
					marquee.continueText();
				}
				else if (marquee.isTextEnded()) {
					hide();
					result(true);
				}
				else {
					marquee.fastForward();
				}

				super.clicked(event, x, y);
			}
		});
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		this.nextIcon.setVisible(this.marquee.isTextPaused());
		this.endIcon.setVisible(this.marquee.isTextEnded());
	}

	@Override
	public Dialog show(Stage stage) {
		// Registering here rather than in the constructor means a bubble only blocks createAndShow
		// and receives app pauses once shown.
		SpeechBubble.instance = this;
		Gdx.app.addLifecycleListener(this);
		Env.game.getAudio().playSound(GameSound.ui_button_click);

		Dialog result = super.show(stage, null);

		// Centring uses the size after show, rounded; for example, a 480 wide stage and a 136 wide
		// bubble give x = 172 before xOffset.
		int x = Math.round((this.getStage().getWidth() - this.getWidth()) / 2f);
		int y = Math.round((this.getStage().getHeight() - this.getHeight()) / 2f);

		// Starts transparent and 8 units below its final spot, then fades in while swinging up 8
		// units over 0.25 seconds.
		this.getColor().a = 0;
		this.setPosition(x + this.xOffset, y + this.yOffset);

		this.addAction(
			sequence(
				Actions.moveBy(0, -8),
				parallel(
					fadeIn(0.1f, Interpolation.fade),
					Actions.moveBy(0, 8, 0.25f, Interpolation.swingOut)),
				new Action() {
					// Returning true finishes it after one call, so typing starts once, after the
					// entrance animation.
					@Override
					public boolean act(float delta) {
						SpeechBubble.this.marquee.start();
						return true;
					}
				}));

		return result;
	}

	@Override
	public void hide() {
		// Cleared before the fade-out, so a new bubble can be created while this one is still
		// fading.
		SpeechBubble.instance = null;
		Gdx.app.removeLifecycleListener(this);
		Env.game.getAudio().playSound(GameSound.ui_button_back);

		Action action = parallel(
			Actions.fadeOut(0.1f, Interpolation.fade),
			Actions.moveBy(0, -8, 0.1f, Interpolation.fade));

		super.hide(action);
	}

	protected void onStart() {}

	protected void onMessagePaused() {}

	protected void onMessageContinued() {}

	protected void onEnd() {}

	@Override
	public void pause() {
		this.marquee.pause();
	}

	@Override
	public void resume() {
		this.marquee.resume();
	}

	@Override
	public void dispose() {}
}
