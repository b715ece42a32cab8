/*
 * Save-game node for one food item, holding its integer balance, which starts at 0.
 */
package one.gangof.mathsandsorcery.savegame;

import com.badlogic.gdx.Preferences;

import one.gangof.mathsandsorcery.savegame.values.AbstractNode;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;

public class FoodItemValue extends AbstractNode {

    private IntegerValue balance;

    public FoodItemValue(Preferences prefs, AbstractNode parent, String name) {
        super(prefs, parent, name);
        balance = new IntegerValue(prefs, this, "balance", 0);
    }

    public IntegerValue balance() {
        return balance;
    }

}
