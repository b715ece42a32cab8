package one.gangof.mathsandsorcery.areas;

import one.gangof.mathsandsorcery.models.CharacterType;

/**
 * One opponent of a wave: its type, level and how many rounds pass between its attacks.
 */
public abstract class Character {

    public CharacterType type;
    public int level;
    /**
     * Read from the JSON, where it is required; only turn may be left out.
     */
    public int turns;
    /**
     * The starting turn counter; 0 starts at the full turn count.
     */
    public int turn;
}
