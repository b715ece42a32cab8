/*
 * One shop slot under its parent, holding a string id that defaults to empty and a stock count
 * that defaults to 0.
 */
package one.gangof.mathsandsorcery.savegame;

import com.badlogic.gdx.Preferences;

import one.gangof.mathsandsorcery.savegame.values.AbstractNode;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;
import one.gangof.mathsandsorcery.savegame.values.StringValue;

public class ShopItemValue extends AbstractNode {

    private StringValue id;
    private IntegerValue stock;

    public ShopItemValue(final Preferences prefs, final AbstractNode parent, final String id) {
        super (prefs, parent, id);

        // this.id is the field; the constructor parameter id names the slot node itself, which is
        // a separate value.
        this.id = new StringValue(prefs, this, "id", "");
        stock = new IntegerValue(prefs, this, "stock", 0);
    }

    public IntegerValue stock() {
		return stock;
	}

	public StringValue id() {
	    return id;
    }
}
