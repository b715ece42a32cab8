/*
 * The maximum is the level plus 29, so level 1 allows 30.
 */
package one.gangof.mathsandsorcery.balancing;

public class ScrollsMaxStrategy implements Strategy<Integer> {
    @Override
    public Integer get(final int entityLevel) {
        return entityLevel + 29;
    }

    @Override
    public String format(final int entityLevel) {
        return String.format("%d", get(entityLevel));
    }
}
