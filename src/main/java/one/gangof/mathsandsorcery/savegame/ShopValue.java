/*
 * Shop state node holding a one-hour CountdownValue, two notification flags and a fixed set of
 * three item slots. The constructor names the slots with getItemIdForIndex, and item(index) finds
 * them by the same rule, so that helper keeps the constructor loop and lookups in step.
 */
package one.gangof.mathsandsorcery.savegame;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Date;

import one.gangof.mathsandsorcery.savegame.values.AbstractNode;
import one.gangof.mathsandsorcery.savegame.values.BooleanValue;
import one.gangof.mathsandsorcery.savegame.values.CountdownValue;

public class ShopValue extends AbstractNode {

    private CountdownValue lastUpdate;
    private BooleanValue newItemsNotified;
    private BooleanValue newItemsAvailable;

    private ObjectMap<String, ShopItemValue> items;


    public ShopValue(final Preferences prefs, final AbstractNode parent, final String id) {
        super (prefs, parent, id);

        // The default last update is set one full period back: built at time T, it defaults to T
        // minus 3600000 ms, with a period of 3600000 ms.
        Date initialLastUpdate = new Date();
        initialLastUpdate.setTime(initialLastUpdate.getTime() - 60 * 60 * 1000L);
        lastUpdate = new CountdownValue(prefs, this, "chestLastUpdate", initialLastUpdate, 60 * 60 * 1000L);

        newItemsNotified = new BooleanValue(prefs, this, "chestNotified", true);

        newItemsAvailable = new BooleanValue(prefs, this, "newItemsAvailable", false);

        items = new ObjectMap<String, ShopItemValue>();
        for (int i = 0; i < 3; ++i) {
            String itemId = getItemIdForIndex(i);
            items.put(itemId, new ShopItemValue(prefs, this, itemId));
        }
    }

    public CountdownValue lastUpdate() {
        return lastUpdate;
    }

    public BooleanValue newItemsNotified() {
        return newItemsNotified;
    }

    public BooleanValue newItemsAvailable() {
        return newItemsAvailable;
    }

    /**
     * Returns null for any index without a slot; for example, item(3) builds "item3" and item(-1)
     * builds "item-1", and the loop added neither.
     */
    public ShopItemValue item(final int index) {
        String id = getItemIdForIndex(index);
        if (items.containsKey(id)) return items.get(id);

        return null;
    }

    private String getItemIdForIndex(final int index) {
        return "item" + index;
    }
}
