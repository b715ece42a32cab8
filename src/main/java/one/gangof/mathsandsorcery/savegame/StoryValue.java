/*
 * Stores four one-time story flags: intro, welcome, welcome kit and first-defeat gift. Each is a
 * BooleanValue defaulting to false, and each getter returns that same instance.
 */
package one.gangof.mathsandsorcery.savegame;

import com.badlogic.gdx.Preferences;

import one.gangof.mathsandsorcery.savegame.values.AbstractNode;
import one.gangof.mathsandsorcery.savegame.values.BooleanValue;

public class StoryValue extends AbstractNode {

    private BooleanValue introShown;
    private BooleanValue welcome;

    private BooleanValue welcomeKitGiven;

    private BooleanValue firstDefeatGiftGiven;

    /**
     * All four ids match their field names and every default is false, so none of these steps is
     * marked until a caller sets its flag.
     */
    public StoryValue(final Preferences prefs, final AbstractNode parent, final String id) {
        super (prefs, parent, id);

        introShown = new BooleanValue(prefs, this, "introShown", false);
        welcome = new BooleanValue(prefs, this, "welcome", false);

        welcomeKitGiven = new BooleanValue(prefs, this, "welcomeKitGiven", false);

        firstDefeatGiftGiven = new BooleanValue(prefs, this, "firstDefeatGiftGiven", false);
    }

    public BooleanValue introShown() {
        return introShown;
    }

    public BooleanValue welcome() {
        return welcome;
    }

    public BooleanValue welcomeKitGiven() {
        return welcomeKitGiven;
    }

    public BooleanValue firstDefeatGiftGiven() {
        return firstDefeatGiftGiven;
    }
}
