/*
 * Save-game state for one companion, stored under a node named by the companion's id. It holds a
 * level, which starts at 1 rather than 0, and an unlocked flag, which starts as false, both read
 * and written through the returned value objects.
 */
package one.gangof.mathsandsorcery.savegame;

import com.badlogic.gdx.Preferences;

import one.gangof.mathsandsorcery.savegame.values.AbstractNode;
import one.gangof.mathsandsorcery.savegame.values.BooleanValue;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;

public class CompanionValue extends AbstractNode {

    private IntegerValue level;
    private BooleanValue isUnlocked;

    public CompanionValue(Preferences prefs, AbstractNode parent, String name) {
        super(prefs, parent, name);
        level = new IntegerValue(prefs, this, "level", 1);
        isUnlocked = new BooleanValue(prefs, this, "isUnlocked", false);
    }

    public IntegerValue level() {
        return level;
    }

    public BooleanValue isUnlocked() {
        return isUnlocked;
    }

}
