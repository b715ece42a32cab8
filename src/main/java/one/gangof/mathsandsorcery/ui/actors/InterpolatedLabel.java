/*
 * Shows an integer that counts toward a target. start sets the target, and act moves the shown
 * value every 0.05 seconds by a quarter of the remaining gap, at least 1. setValue jumps straight
 * to the new value with no counting.
 */
package one.gangof.mathsandsorcery.ui.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class InterpolatedLabel extends Label {

    private float alpha;
    private int value;
    private int target;

    public InterpolatedLabel(int value, Skin skin, String fontName) {
        super(String.valueOf(value), skin, fontName);
        this.value = value;
        this.target = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.target = this.value = value;
    }

    @Override
    public void act(float delta) {
        interpolate(delta);
        this.setText("" + value);
        super.act(delta);
    }

    private void interpolate(float delta) {

        alpha += delta;

        if (value != target) {

            if (alpha > 0.05f) {
                alpha = 0f;
                int step = step(Math.abs(target - value));
                if (value < target) {
                    value += step;
                } else {
                    value -= step;
                }
            }
        }
    }

    /**
     * The step is never larger than the gap, so the value never overshoots. For example, 0 to 100
     * moves by 25, 18, 14, 10, 8 and so on, and ends with steps of 1 once the gap falls below 8.
     */
    private int step(int diff) {
        int step = (int) (diff * 0.25f);
        return step > 0 ? step : 1;
    }

    public void start(int value) {
        this.target = value;
    }
}
