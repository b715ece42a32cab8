/*
 * Enemy health is ceil(30 + ln(L^4.25)·L·7.5), so level 1 gives 30 and level 2 gives 75.
 */
package one.gangof.mathsandsorcery.balancing;

public class EnemyHealthStrategy implements Strategy<Integer> {
    @Override
    public Integer get(final int entityLevel) {
        float a = 30 + (float) Math.log(Math.pow(entityLevel, 4.25f)) * entityLevel * 7.5f;
        return (int) Math.ceil(a);
    }

    @Override
    public String format(final int entityLevel) {
        return String.format("%d", get(entityLevel));
    }
}
