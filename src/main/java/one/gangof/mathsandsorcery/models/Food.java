/*
 * Catalogue of the fifteen food items, each with a commonness and a bottom padding, indexed by id
 * so that companions can find the food they eat.
 */
package one.gangof.mathsandsorcery.models;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class Food {
    private Array<FoodItem> items;
    private ObjectMap<String, FoodItem> byId;

    public Food() {
        items = new Array<>();
        // Arguments are id, commonness and bottom padding. The ids must match the food ids given
        // to companions in Companions.
        items.add(new FoodItem("apples", 5, 0)); // padBottom for layout
        items.add(new FoodItem("bones", 5, -7));
        items.add(new FoodItem("carrots", 5, -1)); // padBottom for layout
        items.add(new FoodItem("bamboo", 5, -6));
        items.add(new FoodItem("salad", 5, -4));

        items.add(new FoodItem("seed", 10, -4));
        items.add(new FoodItem("milk", 10, 2));
        items.add(new FoodItem("wood", 10, -6));
        items.add(new FoodItem("honey", 10, 2));

        items.add(new FoodItem("nuts", 1, -2));
        items.add(new FoodItem("bread", 1, 0)); // padBottom for layout
        items.add(new FoodItem("bananas", 1, 0)); // padBottom for layout
        items.add(new FoodItem("hawkbit", 1, -6));
        items.add(new FoodItem("cheese", 1, -2));
        items.add(new FoodItem("straw", 1, -2));

        byId = new ObjectMap<>();
        for (FoodItem item : items) {
            byId.put(item.getId(), item);
        }
    }

    public Array<FoodItem> getAll() {
        return items;
    }

    public FoodItem getById(String id) {
        // Unknown ids give null.
        return byId.containsKey(id) ? byId.get(id) : null;
    }

}
