/*
 * Enemy attack is ceil(10 + 0.2·L·ln(L^2.25)·7.5), so level 1 gives 10 and level 10 gives 88.
 */
package one.gangof.mathsandsorcery.balancing;

public class EnemyAttackStrategy implements Strategy<Integer> {
    @Override
    public Integer get(final int entityLevel) {
        float a = 10 + 0.2f * entityLevel * (float) Math.log(Math.pow(entityLevel, 2.25f)) * 7.5f;
        return (int) Math.ceil(a);
    }

    @Override
    public String format(final int entityLevel) {
        return String.format("%d", get(entityLevel));
    }
}
