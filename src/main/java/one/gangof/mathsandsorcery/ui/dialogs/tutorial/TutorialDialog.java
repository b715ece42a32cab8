/*
 * Base for tutorial dialogs that dim the screen around a target, frame it with a border and show a
 * speech bubble with a talking character. Subclasses supply getTargetBounds in stage coordinates.
 * act reads those bounds every frame to place the border, the four dimming panels, the bubble and
 * a tap hint. show adds all these actors with fade-in animations. When the bubble animation ends,
 * it sets ready, calls onReady and drops modality; subclasses check ready before calling result.
 * result hides and removes everything.
 */
package one.gangof.mathsandsorcery.ui.dialogs.tutorial;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.ui.actors.AnimationActor;
import one.gangof.mathsandsorcery.ui.actors.AnimationDrawable;

/**
 * @description A tutorial dialog that can be used to highlight a target and explain how the target can be used.
 */
public abstract class TutorialDialog extends Dialog
{
	/**
	 * Margin around the target bounds, used for the border, the dimming panels, the bubble offset
	 * and the hit tests.
	 */
	protected float padding = 0f;
	protected Logger logger;
	protected boolean hitTargetToHide;
	/**
	 * False until the bubble's entry animation finishes.
	 */
	protected boolean ready;
	private BubblePosition bubblePosition;

	private AnimationActor talker;
	private AnimationActor tap;

	private Table bubble;
	/**
	 * Kept so act can change its bottom padding and so move the bubble vertically.
	 */
	private Cell<Table> bubbleCell;
	private Table layout;

	/**
	 * Four panels placed left, above, right and below the padded target, so only the target stays
	 * undimmed.
	 */
	private Array<Image> overlays;

	private Table border;

	public TutorialDialog(boolean hitTargetToHide, String text, float padding, BubblePosition bubblePosition)
	{
		super("", Env.game.getSkin(), "void");

		logger = new Logger(getClass().getSimpleName(), Logger.ERROR);

		this.hitTargetToHide = hitTargetToHide;
		this.padding = padding;
		this.bubblePosition = bubblePosition;

		ready = false;

		overlays = new Array<>();

		for (int i = 0; i < 4; i++)
		{
			Image overlay = new Image(Env.game.getAssets().getAtlasRegion("overlay"));
			overlay.setVisible(false);

			overlays.add(overlay);
		}

		border = new Table();
		border.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_tutorial_border")));
		border.add().expand().fill();

		// Wraps the text in libGDX color markup so it starts in the color named DEFAULT, and the
		// trailing tag closes that color.
		Label bubbleText = new Label("[DEFAULT]" + text + "[]", Env.game.getSkin(), "speechbubble");
		bubbleText.setWrap(true);
		bubbleText.setAlignment(Align.center);

		Array<TextureAtlas.AtlasRegion> frames = Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("boss_good_talk");

		talker = new AnimationActor(new AnimationDrawable(new Animation<>(0.25f, frames, Animation.PlayMode.LOOP)));

		bubble = new Table();
		bubble.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_speechbubble_bg")));
		// The negative top padding lets the talking character stick out above the bubble's top
		// edge.
		bubble.add(talker).padTop(-26).align(Align.center).row();
		bubble.add(bubbleText).pad(4).align(Align.center).expand().fill();

		layout = new Table();
		layout.setFillParent(true);
		// This empty expanding row pushes the bubble to the bottom of the full-screen layout;
		// padBottom on bubbleCell then lifts it.
		layout.add().fill().expand().row();

		bubbleCell = layout.add(bubble).width(Env.virtualWidth * 0.75f);

		layout.getColor().a = 0;

		// Modal during the intro animation; it is turned off once ready, so touches can reach the
		// highlighted target.
		setModal(true);
	}

	@Override
	public Dialog show(Stage stage)
	{
		Env.game.setHeaderAlwaysOnFront(false);

		for (final Image overlay : overlays)
		{
			overlay.getColor().a = 0;
			// Each panel waits 0.1 s, then fades to 0.8 alpha over 0.5 s.
			overlay.addAction(Actions.sequence(Actions.delay(0.1f), Actions.alpha(0.8f, 0.5f)));
			stage.addActor(overlay);
		}

		border.getColor().a = 0;
		border.addAction(
				Actions.sequence(
						Actions.delay(0.1f),
						Actions.alpha(1f, 0.5f),
						new Action()
						{
							@Override
							public boolean act(float delta)
							{
								// Runs once, after the border has finished fading in.
								border.addAction(Factories.effect.createNotification());

								return true;
							}
						}
				)
		);

		stage.addActor(border);

		// Show the bubble
		layout.addAction(
				Actions.sequence(
						Actions.delay(0.25f),
						new Action()
						{
							@Override
							public boolean act(float delta)
							{
								Env.game.getAudio().playSound(GameSound.ui_turn_page);

								return true;
							}
						},
						Actions.moveBy(0, -10),
						Actions.parallel(
								Actions.fadeIn(0.2f),
								Actions.moveBy(0, 10, 0.5f, Interpolation.swingOut)
						),
						new Action()
						{
							@Override
							public boolean act(float delta)
							{
								TutorialDialog.this.ready = true;
								TutorialDialog.this.onReady();

								TutorialDialog.this.setModal(false);

								return true;
							}
						}
				)
		);

		stage.addActor(layout);

		// Prepare the tap gesture
		tap = new AnimationActor(new AnimationDrawable(
				new Animation<>(
						0.1f,
						Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("ui_tap_default"),
						Animation.PlayMode.LOOP)));

		tap.setSize(32, 32);
		// Not touchable, so the hint never catches touches meant for the target; it stays hidden
		// until ready.
		tap.setTouchable(Touchable.disabled);
		tap.setVisible(false);

		stage.addActor(tap);

		// The actors are added in this order (panels, border, bubble layout, tap hint), then the
		// dialog itself, so each is drawn over the ones before it.
		return super.show(stage);
	}

	@Override
	public void hide()
	{
		Env.game.setHeaderAlwaysOnFront(true);

		for (final Image overlay : overlays)
		{
			overlay.addAction(Actions.sequence(
					Actions.fadeOut(0.25f),
					new Action()
					{
						@Override
						public boolean act(float delta)
						{
							// Each panel removes itself from the stage once its fade-out ends; the
							// list is emptied right after these actions are queued.
							overlay.remove();

							return true;
						}
					}
					)
			);
		}

		overlays.clear();

		// Clears any pending notification effect before the border is taken off the stage.
		border.clearActions();
		border.remove();

		layout.remove();

		tap.remove();

		super.hide();
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);

		if (getStage() != null &&
				overlays != null)
		{
			Rectangle target = getTargetBounds();

			if (target == null)
			{
				// Without bounds this frame, everything keeps its last position.
				return;
			}

			border.setPosition(target.x - padding, target.y - padding);
			border.setSize(target.width + padding * 2, target.height + padding * 2);

			if (bubblePosition == BubblePosition.Above)
			{
				// Puts the bubble just above the padded target. Example: y 100, height 50, padding
				// 5 gives a bottom padding of 165.
				bubbleCell.padBottom(target.y + target.height + padding + 10);
			}
			else if (bubblePosition == BubblePosition.Below)
			{
				// Puts the bubble below the target. Example: y 300, bubble height 80, padding 5
				// gives 300 minus 122, so 178.
				bubbleCell.padBottom(target.y - (bubble.getHeight() + padding * 2 + 32));
			}

			layout.invalidate();

			if (target != null)
			{
				for (int i = 0; i < overlays.size; i++)
				{
					Image overlay = overlays.get(i);

					overlay.setVisible(true);

					switch (i)
					{
						case 0:
							// Left
							overlay.setSize(Env.virtualWidth * Env.resolutionScale, target.height + padding * 2);
							// This panel is a full screen-width strip ending at the padded left
							// edge, as tall as the padded target.
							overlay.setPosition(target.x - overlay.getWidth() - padding, target.y - padding);
							break;
						case 1:
							// Top
							overlay.setSize(Env.virtualWidth * Env.resolutionScale, Env.virtualHeight * Env.resolutionScale);
							// This panel spans the full width from the padded top edge upward, so
							// it also covers the corners above the target.
							overlay.setPosition(0, target.y + target.height + padding);
							break;
						case 2:
							// Right
							overlay.setSize(Env.virtualWidth * Env.resolutionScale, target.height + padding * 2);
							overlay.setPosition(target.x + target.width + padding, target.y - padding);
							break;
						case 3:
							// Bottom
							overlay.setSize(Env.virtualWidth * Env.resolutionScale, Env.virtualHeight * Env.resolutionScale);
							// This panel is placed with its top at the padded bottom edge,
							// covering everything below the target across the full width.
							overlay.setPosition(0, target.y - overlay.getHeight() - padding);
							break;
					}
				}

				if (hitTargetToHide)
				{
					// The hint is 32 units wide, so subtracting 16 centres it horizontally;
					// subtracting 24 sets it a little below the target's centre.
					tap.setPosition((target.x + target.width * 0.5f) - 16, (target.y + target.height * 0.5f) - 24);
				}
				else
				{
					// When any touch dismisses, the hint sits at the bottom centre of the screen
					// instead.
					tap.setPosition(layout.getWidth() * 0.5f - 16, 25);
				}

				if (ready && !tap.isVisible())
				{
					tap.setVisible(true);
				}
			}
		}
	}

	@Override
	protected void result(Object object)
	{
		// Everything is hidden and removed before the result is passed on.
		hide();

		super.result(object);
	}

	/**
	 * The target's rectangle in stage coordinates, or null when it cannot be measured yet.
	 */
	protected abstract Rectangle getTargetBounds();

	/**
	 * Hook called once, when the intro animation finishes and ready becomes true.
	 */
	protected void onReady()
	{

	}
}
