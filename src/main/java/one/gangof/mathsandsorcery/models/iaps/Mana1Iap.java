/*
 * Consumable offer of 100 mana that leaves ads on; buying asks the platform resolver to purchase
 * this id, and completion adds the mana before the base class saves.
 */
package one.gangof.mathsandsorcery.models.iaps;

import com.badlogic.gdx.pay.OfferType;

import one.gangof.mathsandsorcery.Env;

public class Mana1Iap extends Iap {
	public Mana1Iap() {
		super("mathandsorcery.iaps.mana01", OfferType.CONSUMABLE, 100, false, 3f);
	}

	/**
	 * Always false, as each purchase is consumed.
	 */
	@Override
	public boolean isPurchased() {
		return false;
	}

	@Override
	public void purchase() {
		Env.game.getPurchasePlatformResolver().requestPurchase(id);
	}

	@Override
	public void setCancelled() {
	}

	@Override
	public void setPurchased() {
		Env.saveGame().mana().add(this.getValue());
		super.setPurchased();
	}

	@Override
	public String getTextureName() {
		return "ui_shop_mana1";
	}
}
