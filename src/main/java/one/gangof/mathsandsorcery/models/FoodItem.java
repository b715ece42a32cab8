/*
 * One kind of food: its saved balance, which also serves as the xp of the companion that eats it,
 * and its texture prefix and localized name, both derived from the id.
 */
package one.gangof.mathsandsorcery.models;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;

public class FoodItem {
    private String id;
    private int commonness;
    private float padBottom;

    public FoodItem(String id, int commonness, float padBottom) {
        this.id = id;
        this.commonness = commonness;
        this.padBottom = padBottom;
    }

    public String getId() {
        return id;
    }

    public IntegerValue getBalance() {
        return Env.saveGame().food().item(this).balance();
    }

    public String getTexturePrefix() {
        return "food_" + this.id;
    }

    public String getName() {
        // Builds the message key the same way as the texture prefix.
        return Env.game.getMessages().get("food_" + this.id);
    }

    public int getCommonness() {
        return commonness;
    }

    public float getPadBottom() {
        return padBottom;
    }

}
