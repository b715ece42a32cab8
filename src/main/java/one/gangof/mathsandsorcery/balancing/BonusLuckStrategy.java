/*
 * Luck bonus of ten percent per level, shown as "+N%": level 3 gives "+30%".
 */
package one.gangof.mathsandsorcery.balancing;

public class BonusLuckStrategy implements BonusStrategy {
    @Override
    public Integer get(final int entityLevel) {
        return entityLevel * 10;
    }

    @Override
    public String format(final int entityLevel) {
        return String.format("+%d%%", get(entityLevel));
    }
}
