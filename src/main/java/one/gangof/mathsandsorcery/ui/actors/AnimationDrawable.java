/*
 * Draws the current frame of an Animation of atlas regions, chosen by a state time that act
 * advances and reset sets back to zero. If a color is set, the batch is tinted with it for just
 * that draw. The minimum size comes from the first frame, so a layout holding this drawable sizes
 * to that region.
 */
package one.gangof.mathsandsorcery.ui.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;

public class AnimationDrawable extends BaseDrawable implements TransformDrawable {
    public final Animation animation;
    /**
     * Seconds of play time passed to getKeyFrame; the animation's play mode decides how times past
     * the last frame map to frames.
     */
    private float stateTime = 0;
    /**
     * A null color means drawing with the batch's current color unchanged; tmp is reused on every
     * draw instead of allocating a new Color.
     */
    private Color color, tmp = new Color();

    public AnimationDrawable(Animation animation) {
        this.animation = animation;
        // Frames are cast to AtlasRegion, so the animation must hold atlas regions; key frame 0 is
        // the first frame.
        float imgWidth = ((TextureAtlas.AtlasRegion) animation.getKeyFrame(0f)).getRegionWidth();
        float imgHeight = ((TextureAtlas.AtlasRegion) animation.getKeyFrame(0f)).getRegionHeight();
        setMinWidth(imgWidth);
        setMinHeight(imgHeight);
    }

    public void act(float delta) {
        this.stateTime += delta;
    }

    public void reset() {
        this.stateTime = 0f;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        // tmp holds a copy, since the batch hands out its own color object, which setColor
        // overwrites; it is restored only when this draw tinted the batch.
        if (color != null) {
            tmp.set(batch.getColor());
            batch.setColor(color);
        }
        batch.draw((TextureAtlas.AtlasRegion) animation.getKeyFrame(stateTime), x, y, width, height);
        if (color != null) {
            batch.setColor(tmp);
        }
    }

    @Override
    public void draw(Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        if (color != null) {
            tmp.set(batch.getColor());
            batch.setColor(color);
        }
        batch.draw((TextureAtlas.AtlasRegion) animation.getKeyFrame(stateTime), x, y, originX, originY, width, height, scaleX, scaleY, rotation);
        if (color != null) {
            batch.setColor(tmp);
        }
    }
}
