/*
 * Abstract base for an in-app purchase offer: it holds the product id, offer type, reward value,
 * an ads flag and a bottom padding value, and asks the purchase platform resolver for price data
 * by id. Subclasses supply purchase, cancellation, ownership and texture, and setPurchased turns
 * ads off when the flag is set, then saves the game.
 */
package one.gangof.mathsandsorcery.models.iaps;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.Env;

public abstract class Iap {

	private Logger logger = new Logger(getClass().getSimpleName(), Logger.ERROR);

	protected String id;

	protected OfferType offerType;

	protected Integer value;

	protected boolean disablesAds;

	protected float padBottom;

	public Iap(String id, OfferType offerType, Integer value, boolean disablesAds, float padBottom) {
		this.id = id;
		this.offerType = offerType;
		this.value = value;
		this.disablesAds = disablesAds;
		this.padBottom = padBottom;
	}

	public String getId() {
		return id;
	}

	public OfferType getOfferType() {
		return offerType;
	}

	public Integer getValue() {
		return value;
	}

	public abstract void purchase();

	public abstract void setCancelled();

	public abstract boolean isPurchased();

	public abstract String getTextureName();

	public float getPadBottom() {
		return padBottom;
	}

	public String getLocalPricing() {
		Information info = Env.game.getPurchasePlatformResolver().getInformation(id);
		return info.getLocalPricing();
	}

	public Integer getPriceInCents() {
		Information info = Env.game.getPurchasePlatformResolver().getInformation(id);
		Integer priceInCents = info.getPriceInCents();

		// When the resolver gives no cent price, every non-digit is stripped from the local price
		// text, so "$1.99" becomes "199" and parses to 199. Text with no digits, or too many for
		// an int, throws inside the try, is logged, and null is returned.
		if (priceInCents == null) {
			try {
				String priceFormatted = getLocalPricing();
				String priceNumbers = priceFormatted.replaceAll("[^0-9]", "");
				priceInCents = Integer.parseInt(priceNumbers);
			} catch (Exception ex) {
				this.logger.error("getPriceInCents()", ex);
			}
		}
		return priceInCents;
	}

	public boolean isDisablesAds() {
		return disablesAds;
	}

	public void setPurchased() {

		if (disablesAds) {
			Env.saveGame().isAdsEnabled().set(false);
		}

		// Saves whether or not ads changed, so rewards that overriding subclasses add before
		// calling this are persisted too.
		Env.saveGame().save();
	}
}
