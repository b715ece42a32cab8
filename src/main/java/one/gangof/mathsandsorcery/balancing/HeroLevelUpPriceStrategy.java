/*
 * Returns the current level unchanged as the level-up price, so level 7 costs 7.
 */
package one.gangof.mathsandsorcery.balancing;

public class HeroLevelUpPriceStrategy implements Strategy<Integer> {
    @Override
    public Integer get(final int currentEntityLevel) {
        return currentEntityLevel;
    }

    @Override
    public String format(final int entityLevel) {
        return String.format("%d", get(entityLevel));
    }
}
