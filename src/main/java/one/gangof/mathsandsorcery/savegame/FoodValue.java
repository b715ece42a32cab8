/*
 * Creates one save-game balance node for each food item the game defines when this node is built,
 * keyed by item id. Both lookups return null for ids that were not present then, rather than
 * creating a node on demand as the achievements and levels nodes do.
 */
package one.gangof.mathsandsorcery.savegame;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.ObjectMap;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.models.FoodItem;
import one.gangof.mathsandsorcery.savegame.values.AbstractNode;

public class FoodValue extends AbstractNode {

    private ObjectMap<String, FoodItemValue> items = new ObjectMap<String, FoodItemValue>();

    public FoodValue(Preferences prefs, AbstractNode parent, String name) {
        super(prefs, parent, name);

        for (FoodItem item : Env.game.getFood().getAll()) {
            items.put(item.getId(), new FoodItemValue(prefs, this, item.getId()));
        }
    }

    public FoodItemValue item(FoodItem item) {
        return item(item.getId());
    }

    public FoodItemValue item(String id) {
        return items.containsKey(id) ? items.get(id) : null;
    }

}
