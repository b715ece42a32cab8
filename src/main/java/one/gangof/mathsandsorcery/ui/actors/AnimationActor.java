/*
 * Shows an AnimationDrawable as a scene2d Image and advances its frame clock from act; while no
 * drawable is set, act skips both the clock and the Image's own actions.
 */
package one.gangof.mathsandsorcery.ui.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class AnimationActor extends Image {

    private AnimationDrawable drawable;

    public AnimationActor() {
        super();
    }

    public AnimationActor(AnimationDrawable drawable) {
        super(drawable);
        this.drawable = drawable;
    }

    public void reset() {
        this.drawable.reset();
    }

    /**
     * Keeps the typed field and the Image's drawable in step, so act advances the drawable being
     * drawn.
     */
    public void setDrawable(AnimationDrawable drawable) {
        this.drawable = drawable;
        super.setDrawable(drawable);
    }

    @Override
    public void act(float delta) {
        if (drawable != null) {
            drawable.act(delta);
            super.act(delta);
        }
    }

}
