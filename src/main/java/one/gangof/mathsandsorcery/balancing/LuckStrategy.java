/*
 * Luck is the level capped at 50, divided by five and truncated, plus 10: level 23 gives 14. The
 * chance is luck × 0.0035, so 20 gives 0.07.
 */
package one.gangof.mathsandsorcery.balancing;

public class LuckStrategy implements Strategy<Integer> {
    @Override
    public Integer get(final int entityLevel) {
        int levelBase = 50;
        if (entityLevel < 50) levelBase = entityLevel;

        return (int) (levelBase / 5f) + 10;
    }

    @Override
    public String format(final int entityLevel) {
        return String.format("%d", get(entityLevel));
    }

    public float getChanceForLuck(int luck){
        return luck * 0.01f * 0.35f;
    }
}
