package one.gangof.mathsandsorcery.models.iaps;

import com.badlogic.gdx.pay.OfferType;

import one.gangof.mathsandsorcery.Env;

/**
 * Consumable offer of 500 mana that also turns ads off; buying asks the platform resolver to
 * purchase this id, and completion adds the mana before the base class saves.
 */
public class Mana2Iap extends Iap {
	public Mana2Iap() {
		super("mathandsorcery.iaps.mana05", OfferType.CONSUMABLE, 500, true, 1f);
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
		return "ui_shop_mana2";
	}
}
