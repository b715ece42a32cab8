/*
 * Highlights a game entity drawn in world space and dismisses on a touch. getTargetBounds builds a
 * world box from the entity's transform and texture components. It projects that box through the
 * game viewport into stage coordinates, and the base class uses the result to place its highlight.
 * The touch listener always sits on the stage. When the target must be hit, only touches inside
 * the padded bounds dismiss; otherwise any touch after the intro does. The dark overlay is shown
 * only in the second case.
 */
package one.gangof.mathsandsorcery.ui.dialogs.tutorial;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.components.TextureComponent;
import one.gangof.mathsandsorcery.entities.components.TransformComponent;

/**
 * @description A tutorial dialog that can be used to highlight an entity and explain how the entity can be used.
 */
public class EntityTutorialDialog extends TutorialDialog
{
	private Vector2 tmpPosition = new Vector2();
	private Vector2 tmpSize = new Vector2();
	private Vector3 tmp3 = new Vector3();

	private Rectangle tmpTarget = new Rectangle();

	private Entity target;

	private boolean hitTargetToHide;

	private Image overlay;

	private InputListener listener = new InputListener()
	{
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
		{
			if (ready)
			{
				logger.info("listener");

				// Null when the entity has no texture or transform; such a target cannot be hit.
				Rectangle target = getTargetBounds();

				// Grows the bounds by padding on every side. Example: (100,200,40,40) with padding
				// 5 becomes (95,195,50,50), so hits from x 95 to 145 count. This edits the shared
				// rectangle, but it is rebuilt on the next call.
				if (target != null)
				{
					target.x -= padding;
					target.y -= padding;
					target.width += padding * 2;
					target.height += padding * 2;
				}

				if (!hitTargetToHide
						|| (target != null && x >= target.x && x <= target.x + target.width
							&& y >= target.y && y <= target.y + target.height))
				{
					result(true);

					// After dismissing, the touch is left unclaimed; touches before ready, or
					// outside the target, are claimed by returning true.
					return false;
				}
			}

			return true;
		}
	};

	public EntityTutorialDialog(Entity target, boolean hitTargetToHide, String text, float padding, BubblePosition bubblePosition)
	{
		super(hitTargetToHide, text, padding, bubblePosition);

		this.target = target;
		this.hitTargetToHide = hitTargetToHide;

		overlay = new Image(Env.game.getAssets().getAtlasRegion("dark"));
		overlay.getColor().a = 0;
		overlay.setSize(Gdx.graphics.getWidth() * 3, Gdx.graphics.getHeight() * 3);
	}

	@Override
	public Dialog show(Stage stage)
	{
		stage.addActor(overlay);

		if (hitTargetToHide)
		{
			overlay.setVisible(false);
		}
		else
		{
			overlay.setVisible(true);
		}

		stage.addListener(listener);

		return super.show(stage);
	}

	@Override
	public void hide()
	{
		getStage().removeListener(listener);

		overlay.remove();

		super.hide();
	}

	@Override
	protected Rectangle getTargetBounds()
	{
		Rectangle bounds = null;

		TransformComponent transform = Mappers.transform.get(target);
		TextureComponent texture = Mappers.texture.get(target);

		if (texture != null &&
				texture.region != null &&
				transform != null)
		{
			// Region pixels are turned into world units and scaled. Example: with pixelToMeter
			// 0.03125, a 64 by 32 region at scale 1 gives a 2 by 1 box.
			float width = Env.pixelToMeter * texture.region.getRegionWidth() * transform.scaleX;
			float height = Env.pixelToMeter * texture.region.getRegionHeight() * transform.scaleY;

			float x = transform.position.x;
			float y = transform.position.y;

			// The transform position is the box centre, so half the size is subtracted to get the
			// lower-left corner.
			tmpPosition.set(x - width * 0.5f, y - height * 0.5f);
			tmpSize.set(width * Env.meterToPixel, height * Env.meterToPixel);

			tmp3.set(tmpPosition, 0);
			Env.game.getViewport().project(tmp3);
			// Viewport projection gives y growing upward from the bottom, while
			// screenToStageCoordinates expects y growing downward from the top, so y is flipped
			// first.
			tmpPosition.set(tmp3.x, Gdx.graphics.getHeight() - tmp3.y);

			getStage().screenToStageCoordinates(tmpPosition);

			this.tmpTarget.set(tmpPosition.x, tmpPosition.y, tmpSize.x, tmpSize.y);

			bounds = this.tmpTarget;
		}

		// Null when the texture, its region or the transform is missing; the base act then skips
		// the frame.
		return bounds;
	}
}
