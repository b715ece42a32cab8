/*
 * Contract for a shop offer covering identity, stock, affordability, price, reward, the purchase
 * action and display data, plus the commonness weight it inherits.
 */
package one.gangof.mathsandsorcery.models.purchasables;

import one.gangof.mathsandsorcery.models.Commonness;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;

public interface Purchasable extends Commonness {
    public String getId();
    public boolean isInStock();
    /**
     * The implementations shown return null here when stock is unlimited.
     */
    public IntegerValue getStock();
    public boolean isAffordable();
    public int getPrice();
    public int getReward();
    public void purchase();
    public String getName();
    public String getTextureName();
    public String getCurrencyTextureName();
    public float getPadBottom();
}
