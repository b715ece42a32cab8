/*
 * Lazily creates and caches one achievement node per name under this parent, so repeated calls
 * with the same name return the same object.
 */
package one.gangof.mathsandsorcery.savegame;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.ObjectMap;

import one.gangof.mathsandsorcery.savegame.values.AbstractNode;

public class AchievementsValue extends AbstractNode {

    private ObjectMap<String, AchievementValue> achievements = new ObjectMap<String, AchievementValue>();

    public AchievementsValue(Preferences prefs, AbstractNode parent, String name) {
        super(prefs, parent, name);
    }

    public AchievementValue achievement(String name) {
        // Any name is accepted; a name not seen before simply gets a new node with both flags at
        // their defaults.
        if (!achievements.containsKey(name)) {
            achievements.put(name, new AchievementValue(getPreferences(), this, name));
        }
        return achievements.get(name);
    }

}
