/*
 * Time bonus of four times the level, shown as "+N%": level 5 gives "+20%".
 */
package one.gangof.mathsandsorcery.balancing;

public class BonusTimeStrategy implements BonusStrategy {
    @Override
    public Integer get(final int entityLevel) {
        return entityLevel * 3 + entityLevel;
    }

    @Override
    public String format(final int entityLevel) {
        return String.format("+%d%%", get(entityLevel));
    }
}
