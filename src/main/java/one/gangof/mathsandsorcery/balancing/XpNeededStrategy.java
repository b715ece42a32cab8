/*
 * Experience needed is ln((0.85x)^min(15,x)) · x · 2.25, floored, with a minimum of 1.
 */
package one.gangof.mathsandsorcery.balancing;

public class XpNeededStrategy implements Strategy<Integer> {

    @Override
    public Integer get(int level) {
        float x = level;
        // Level 1 gives a negative product, so it is clamped to 1; level 2 gives ln(2.89) · 4.5 ≈
        // 4.78, which is floored to 4.
        float result = Math.max(1, (float)Math.log(Math.pow(0.85f * x, Math.min(15, x))) * x * 2.25f);
        return (int)Math.floor( result);
    }

    @Override
    public String format(int level) {
        return String.format("%d", get(level));
    }
}
