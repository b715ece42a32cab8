package one.gangof.mathsandsorcery.balancing;

public class TimeStrategy implements Strategy<Float> {

    /**
     * Level 1 gives 8.0; level 11 gives 8.5; level 51 gives 10.5, and every higher level stays at
     * 10.5.
     */
    @Override
    public Float get(int level) {
        // initial : 8.0, increment : +0.05 per level, truncated to tenths, capped at 10.5
        float base = 8 + (level - 1f) * 0.05f;
        // Casting to int truncates rather than rounds, so 8.049 becomes 8.0. Multiplying by 0.1f
        // can leave float noise, which format hides.
        return Math.min( 10.5f, ((int)(10 * base)) * 0.1f );
    }

    @Override
    public String format(int level) {
        return String.format("%.1f", get(level));
    }
}
