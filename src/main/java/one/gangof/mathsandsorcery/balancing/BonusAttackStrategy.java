/*
 * Attack bonus percentage of three times the level, formatted as "+N%": level 5 gives "+15%".
 */
package one.gangof.mathsandsorcery.balancing;

public class BonusAttackStrategy implements BonusStrategy {
    @Override
    public Integer get(final int entityLevel) {
        return entityLevel * 2 + entityLevel;
    }

    @Override
    public String format(final int entityLevel) {
        return String.format("+%d%%", get(entityLevel));
    }
}
