/*
 * Sells one potion for 75 gems under the fixed id "potion". Affordability is judged against the
 * gem balance, and a purchase adds the reward to the potion count before saving. Stock is
 * unlimited, padding is a constant 3, commonness is 50 and the offer is always available.
 */
package one.gangof.mathsandsorcery.models.purchasables;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;

public class PotionPurchasable implements Purchasable {
    /**
     * Price and reward are field initializers with no setter, so every instance charges 75 gems
     * and grants 1 potion.
     */
    private int price = 75;
    private int reward = 1;
    private String nameKey;
    private String textureName = "ui_icon_potion";

    @Override
    public String getId() {
        return "potion";
    }

    @Override
    public boolean isAffordable() {
        return Env.saveGame().gems().get() >= getPrice();
    }

    @Override
    public boolean isInStock() {
        return true;
    }

    @Override
    public IntegerValue getStock() {
        return null;
    }

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public int getReward() {
        return reward;
    }

    @Override
    public void purchase() {
        Env.saveGame().gems().add( -getPrice() );
        Env.saveGame().potions().add( getReward() );
        Env.saveGame().save();
    }

    public String getName() {
        return Env.game.getMessages().get( "potions");
    }

    public String getTextureName() {
        return textureName;
    }

    public String getCurrencyTextureName() {
        return "ui_icon_gem";
    }

    public float getPadBottom() {
        return 3;
    }

    public int getCommonness() {
        return 50;
    }

    public boolean isAvailable() {
        return true;
    }

}
