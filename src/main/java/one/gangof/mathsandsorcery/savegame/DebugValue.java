/*
 * Save-game debug switches: a general enabled flag and an all-levels-unlocked flag, both false
 * until set.
 */
package one.gangof.mathsandsorcery.savegame;

import com.badlogic.gdx.Preferences;

import one.gangof.mathsandsorcery.savegame.values.AbstractNode;
import one.gangof.mathsandsorcery.savegame.values.BooleanValue;

public class DebugValue extends AbstractNode {

    private BooleanValue enabled;
    private BooleanValue allLevelsUnlocked;

    public DebugValue(Preferences prefs, AbstractNode parent, String name) {
        super(prefs, parent, name);
        enabled = new BooleanValue(prefs, this, "enabled", false);
        // Stored independently of enabled; nothing here ties one flag to the other.
        allLevelsUnlocked = new BooleanValue(prefs, this, "allLevelsUnlocked", false);
    }

    public BooleanValue enabled() {
        return enabled;
    }

    public BooleanValue allLevelsUnlocked() {
        return allLevelsUnlocked;
    }

}
