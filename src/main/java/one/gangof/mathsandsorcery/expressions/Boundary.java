package one.gangof.mathsandsorcery.expressions;

import com.badlogic.gdx.math.MathUtils;

/**
 * Inclusive range of operand values.
 */
public class Boundary {

    private int min;
    private int max;

    public Boundary(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getRandom() {
        // Both ends are included; for example, Boundary(2, 5) draws 2, 3, 4 or 5.
        return getRandom(min, max);
    }

    /**
     * Draws from the given range, both ends included, whatever this boundary holds.
     */
    public int getRandom(int from, int to) {
        return MathUtils.random(from, to);
    }
}
