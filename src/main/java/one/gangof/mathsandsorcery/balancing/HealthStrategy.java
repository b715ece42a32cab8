/*
 * Health is ceil(60 + ln(L^4.25)·L·7.5), which is 30 above the enemy formula: level 1 gives 60 and
 * level 2 gives 105.
 */
package one.gangof.mathsandsorcery.balancing;

public class HealthStrategy implements Strategy<Integer> {
    @Override
    public Integer get(final int entityLevel) {
        float a = 60 + (float) Math.log(Math.pow(entityLevel, 4.25f)) * entityLevel * 7.5f;
        return (int) Math.ceil(a);
    }

    @Override
    public String format(final int entityLevel) {
        return String.format("%d", get(entityLevel));
    }
}
