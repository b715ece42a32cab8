/*
 * Integer strategy type for bonus values; every shown implementation formats them as "+N%".
 */
package one.gangof.mathsandsorcery.balancing;

public interface BonusStrategy extends Strategy<Integer> {
    Integer get(final int entityLevel);

    String format(final int entityLevel);
}
