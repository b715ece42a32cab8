// Stand-in for the store billing behind gdx-pay (Google Play billing; not on Maven Central). Nothing
// is ever paid: a purchase is answered as cancelled, and no offer has a price. Only a test's own
// call to completePurchase() hands the observer a paid transaction.
package com.badlogic.gdx.pay.android;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;

import java.util.Date;

public class UnpaidPurchaseManager implements PurchaseManager {
	private PurchaseObserver observer;
	private PurchaseManagerConfig config;
	private final Array<Transaction> paid = new Array<>(Transaction.class);

	@Override
	public String storeName() {
		return "Unpaid";
	}

	@Override
	public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
		this.observer = observer;
		this.config = config;
		observer.handleInstall();
	}

	@Override
	public boolean installed() {
		return observer != null;
	}

	@Override
	public void dispose() {
		observer = null;
	}

	@Override
	public void purchase(String identifier) {
		if (config.getOffer(identifier) == null) {
			observer.handlePurchaseError(new IllegalArgumentException("Unknown offer " + identifier));
		} else {
			observer.handlePurchaseCanceled();
		}
	}

	@Override
	public void purchaseRestore() {
		observer.handleRestore(paid.toArray());
	}

	@Override
	public Information getInformation(String identifier) {
		return Information.UNAVAILABLE;
	}

	/**
	 * For tests only: completes a purchase of the offer as paid.
	 */
	public void completePurchase(String identifier) {
		Transaction transaction = new Transaction();
		transaction.setIdentifier(identifier);
		transaction.setStoreName(storeName());
		transaction.setPurchaseTime(new Date());
		paid.add(transaction);
		observer.handlePurchase(transaction);
	}
}
