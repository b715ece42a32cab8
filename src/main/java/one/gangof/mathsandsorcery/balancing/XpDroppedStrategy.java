/*
 * Experience dropped equals the level itself: level 5 gives 5, and format prints it as a plain
 * integer.
 */
package one.gangof.mathsandsorcery.balancing;

public class XpDroppedStrategy implements Strategy<Integer> {

    @Override
    public Integer get(int level) {
        return level;
    }

    @Override
    public String format(int level) {
        return String.format("%d", get(level));
    }
}
