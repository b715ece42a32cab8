/*
 * Groups the scroll balance, starting at 0, with a CountdownValue whose initial time is
 * construction time and whose period is 5 * 60 * 1000 = 300000 ms.
 */
package one.gangof.mathsandsorcery.savegame;

import com.badlogic.gdx.Preferences;

import java.util.Date;

import one.gangof.mathsandsorcery.savegame.values.AbstractNode;
import one.gangof.mathsandsorcery.savegame.values.CountdownValue;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;

public class ScrollsValue extends AbstractNode {

    private IntegerValue balance;
    private CountdownValue lastUpdate;

    public ScrollsValue(final Preferences prefs, final AbstractNode parent, final String id) {
        super (prefs, parent, id);

        balance = new IntegerValue(prefs, this, "balance", 0);

        // The stored id is "chestLastUpdate", not the field name; changing the string builds the
        // value under a different id.
        lastUpdate = new CountdownValue(prefs, this, "chestLastUpdate", new Date(), 5 * 60 * 1000L); // 5 minutes
    }

    public IntegerValue balance() {
        return balance;
    }

    public CountdownValue lastUpdate() {
        return lastUpdate;
    }
}
