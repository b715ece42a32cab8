/*
 * Wraps another purchasable with a save-game stock counter, so one corner-shop slot can track how
 * many units remain. Price, reward, name, textures, commonness and availability are all forwarded
 * to the source. A purchase first lowers the counter and then runs the source's own purchase,
 * which does the currency exchange.
 */
package one.gangof.mathsandsorcery.models.purchasables;

import one.gangof.mathsandsorcery.models.Commonness;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;

public class CornerShopPurchasable implements Purchasable, Commonness {
    private Purchasable source;
    /**
     * Counter handed in by the caller; decrementing it here changes the value that the caller's
     * save-game node persists.
     */
    private IntegerValue stock;

    public CornerShopPurchasable(Purchasable source, IntegerValue stock) {
        this.source = source;
        this.stock = stock;
    }

    public String getId() {
        return source.getId();
    }

    public boolean isAffordable() {
        return source.isAffordable();
    }

    /**
     * Only the stock counter decides this, and the source's own isInStock is not consulted, so a
     * stock of zero or below reads as out of stock.
     */
    public boolean isInStock() {
        return stock.get() > 0;
    }

    @Override
    public IntegerValue getStock() {
        return stock;
    }

    public int getPrice() {
        return source.getPrice();
    }

    public int getReward() {
        return source.getReward();
    }

    public void purchase() {
        // Neither stock nor affordability is checked before decrementing.
        stock.add(-1);
        source.purchase();
    }

    public String getName() {
        return source.getName();
    }

    public String getTextureName() {
        return source.getTextureName();
    }

    public String getCurrencyTextureName() {
        return source.getCurrencyTextureName();
    }

    public float getPadBottom() {
        return source.getPadBottom();
    }

    public int getCommonness() {
        return source.getCommonness();
    }

    public boolean isAvailable() {
        return source.isAvailable();
    }

    public Purchasable getSource() {
        return source;
    }

}
