/*
 * Attack value for a level is ceil(13 + 0.15·L·ln(L^1.5)·7.5), so level 1 gives 13 and level 10
 * gives 52.
 */
package one.gangof.mathsandsorcery.balancing;

public class AttackStrategy implements Strategy<Integer> {
    @Override
    public Integer get(final int entityLevel) {
        float a = 13 + 0.15f * entityLevel * (float) Math.log(Math.pow(entityLevel, 1.5f)) * 7.5f;
        return (int) Math.ceil(a);
    }

    @Override
    public String format(final int entityLevel) {
        return String.format("%d", get(entityLevel));
    }
}
