/*
 * Trades mana for gems at a price and reward fixed at construction. The name key serves both as
 * the id and as the key for the localized display name. Affordability compares current mana with
 * the price, and a purchase subtracts the price from mana, adds the reward to gems and saves.
 * Stock is unlimited, commonness is a constant 1 and the offer is always available.
 */
package one.gangof.mathsandsorcery.models.purchasables;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;

public class GemPurchasable implements Purchasable {
    private int price;
    private int reward;
    private String nameKey;
    private String textureName;
    private float padBottom;

    public GemPurchasable(int price, int reward, String nameKey, String textureName, float padBottom) {
        this.price = price;
        this.reward = reward;
        this.nameKey = nameKey;
        this.textureName = textureName;
        this.padBottom = padBottom;
    }

    @Override
    public String getId() {
        return nameKey;
    }

    @Override
    public boolean isAffordable() {
        // Equality counts as affordable: with exactly 100 mana the player can buy the pack priced
        // at 100.
        return Env.saveGame().mana().get() >= getPrice();
    }

    @Override
    public boolean isInStock() {
        return true;
    }

    @Override
    public IntegerValue getStock() {
        // Null signals unlimited stock, matching isInStock always returning true.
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
        Env.saveGame().mana().add( -getPrice() );
        Env.saveGame().gems().add( getReward() );
        Env.saveGame().save();
    }

    public String getName() {
        return Env.game.getMessages().get( nameKey );
    }

    public String getTextureName() {
        return textureName;
    }

    public String getCurrencyTextureName() {
        return "ui_icon_mana";
    }

    public float getPadBottom() {
        return padBottom;
    }

    public int getCommonness() {
        return 1;
    }

    public boolean isAvailable() {
        return true;
    }

}
