/*
 * Stores a turns count per level, creating and caching an integer node the first time any level
 * key is used. A new count starts at 0, so reading an unseen level gives 0.
 */
package one.gangof.mathsandsorcery.savegame;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.ObjectMap;

import one.gangof.mathsandsorcery.savegame.values.AbstractNode;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;

public class LevelsValue extends AbstractNode {

    private ObjectMap<String, IntegerValue> turns;

    public LevelsValue(Preferences prefs, AbstractNode parent, String name) {
        super(prefs, parent, name);
        turns = new ObjectMap<String, IntegerValue>();
    }

    public int getTurns(String levelKey) {
        return getOrCreateTurns(levelKey).get();
    }

    public void setTurns(String levelKey, int value) {
        getOrCreateTurns(levelKey).set(value);
    }

    private IntegerValue getOrCreateTurns(String key) {
        // The suffix is added before both the cache lookup and storage, so a level key L is saved
        // as L.turns under this node.
        key = key + ".turns";
        if (!turns.containsKey(key)) {
            turns.put(key, new IntegerValue(getPreferences(), this, key, 0));
        }
        return turns.get(key);
    }

}
