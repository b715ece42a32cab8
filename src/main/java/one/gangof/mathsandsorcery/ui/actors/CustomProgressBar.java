package one.gangof.mathsandsorcery.ui.actors;

import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Progress bar drawn with the skin's "default-horizontal" or "default-vertical" style.
 */
public class CustomProgressBar extends ProgressBar {

    public CustomProgressBar(float min, float max, float stepSize, boolean vertical, Skin skin) {
        // The skin must hold the style for the chosen orientation, or the style lookup throws.
        super(min, max, stepSize, vertical, skin);
    }
}
