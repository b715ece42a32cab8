/*
 * XP bonus of five percent per level, shown as "+N%": level 10 gives "+50%".
 */
package one.gangof.mathsandsorcery.balancing;

public class BonusXpStrategy implements BonusStrategy {
    @Override
    public Integer get(final int entityLevel) {
        return entityLevel * 5;
    }

    @Override
    public String format(final int entityLevel) {
        return String.format("+%d%%", get(entityLevel));
    }
}
