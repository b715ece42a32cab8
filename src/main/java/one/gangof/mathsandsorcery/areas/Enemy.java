package one.gangof.mathsandsorcery.areas;

/**
 * A non-boss opponent; the variation picks its sprite set and health bar frame.
 */
public class Enemy extends Character {

    /**
     * Required for every non-boss character in the level JSON.
     */
    public int variation;
}
