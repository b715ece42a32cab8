/*
 * Highlights a scene2d actor for the tutorial and dismisses on a touch. The base class calls
 * getTargetBounds every frame to place its highlight. show adds a dark overlay image and puts the
 * touch listener on the target when the target itself must be hit, or on the whole stage when any
 * touch should dismiss. hide takes the overlay and listener back off, from the same place chosen
 * in show.
 */
package one.gangof.mathsandsorcery.ui.dialogs.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.Env;

/**
 * @description A tutorial dialog that can be used to highlight a UI target and explain how the target can be used.
 */
public class ActorTutorialDialog extends TutorialDialog
{
	protected Logger logger;

	private Vector2 tmpPosition = new Vector2();
	private Vector2 tmpSize = new Vector2();

	private Rectangle tmpTarget = new Rectangle();

	private Actor target;
	private Image overlay;

	private InputListener listener = new InputListener()
	{
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
		{
			if (ready)
			{
				result(true);
			}

			return true;
		}
	};

	public ActorTutorialDialog(Actor target, boolean hitTargetToHide, String text, float padding, BubblePosition bubblePosition)
	{
		super(hitTargetToHide, text, padding, bubblePosition);

		this.target = target;

		overlay = new Image(Env.game.getAssets().getAtlasRegion("dark"));
		// Starts fully transparent; it is sized to three times the screen width and height.
		overlay.getColor().a = 0;
		overlay.setSize(Gdx.graphics.getWidth() * 3, Gdx.graphics.getHeight() * 3);
	}

	@Override
	public Dialog show(Stage stage)
	{
		stage.addActor(overlay);

		if (hitTargetToHide)
		{
			target.addListener(listener);
			overlay.setVisible(false);
		}
		else
		{
			stage.addListener(listener);
			overlay.setVisible(true);
		}

		return super.show(stage);
	}

	@Override
	public void hide()
	{
		overlay.remove();

		// Must mirror the branch taken in show, so hitTargetToHide has to stay the same between
		// show and hide.
		if (hitTargetToHide)
		{
			target.removeListener(listener);
		}
		else
		{
			// Read before super.hide, while the dialog is still attached to its stage.
			getStage().removeListener(listener);
		}

		super.hide();
	}

	@Override
	protected Rectangle getTargetBounds()
	{
		// The actor's local origin (0,0) is mapped to stage space. For example, an actor at
		// (20,10) inside a group placed at (100,50) yields (120,60).
		tmpPosition.set(0, 0);

		target.localToStageCoordinates(tmpPosition);

		tmpSize.set(target.getWidth(), target.getHeight());

		tmpTarget.set(tmpPosition.x, tmpPosition.y, tmpSize.x, tmpSize.y);

		// The same rectangle instance is reused on every call, so callers must copy it to keep a
		// value.
		return tmpTarget;
	}
}
