/*
 * Save-game node for one achievement, holding two flags stored under this node: isAchieved and
 * isPosted. Both start as false until set, and callers read and write them through the returned
 * value objects.
 */
package one.gangof.mathsandsorcery.savegame;

import com.badlogic.gdx.Preferences;

import one.gangof.mathsandsorcery.savegame.values.AbstractNode;
import one.gangof.mathsandsorcery.savegame.values.BooleanValue;

public class AchievementValue extends AbstractNode {

    private BooleanValue isAchieved;
    private BooleanValue isPosted;

    public AchievementValue(Preferences prefs, AbstractNode parent, String name) {
        super(prefs, parent, name);
        isAchieved = new BooleanValue(prefs, this, "isAchieved", false);
        isPosted = new BooleanValue(prefs, this, "isPosted", false);
    }

    public BooleanValue isAchieved() {
        return isAchieved;
    }

    public BooleanValue isPosted() {
        return isPosted;
    }

}
