/*
 * Sells one unit of a companion's food for a fixed 25 gems, taking id, name, texture, padding and
 * commonness from that companion's food item. A purchase deducts the gems, adds the reward to the
 * food balance and saves the game. Stock never runs out, and the offer is available only while its
 * companion is visible and not maxed out.
 */
package one.gangof.mathsandsorcery.models.purchasables;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.models.Companion;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;

public class FoodPurchasable implements Purchasable {
    private Companion companion;

    public FoodPurchasable(Companion companion) {
        this.companion = companion;
    }

    @Override
    public String getId() {
        return companion.getFood().getId();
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
        // Null stands for unlimited stock, which matches isInStock always returning true, so
        // callers cannot dereference it.
        return null;
    }

    @Override
    public int getPrice() {
        return 25;
    }

    @Override
    public int getReward() {
        return 1;
    }

    @Override
    public void purchase() {
        // Example: with 40 gems the player ends with 15 gems and one more unit of that food, and
        // then the save is written.
        Env.saveGame().gems().add( -getPrice() );
        companion.getFood().getBalance().add( getReward() );
        Env.saveGame().save();
    }

    public String getName() {
        return companion.getFood().getName();
    }

    public String getTextureName() {
        return companion.getFood().getTexturePrefix();
    }

    public String getCurrencyTextureName() {
        return "ui_icon_gem";
    }

    public float getPadBottom() {
        return companion.getFood().getPadBottom();
    }

    public int getCommonness() {
        return companion.getFood().getCommonness();
    }

    public boolean isAvailable() {
        return companion.isVisible() && !companion.isMaxedOut();
    }

    public Companion getCompanion() {
        return companion;
    }

}
