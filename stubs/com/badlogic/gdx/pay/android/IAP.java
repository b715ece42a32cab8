// Stand-in for com.badlogic.gdx.pay.android.IAP (gdx-pay's Android store module, not on Maven
// Central). PurchaseSystem looks this class up by reflection on Android and calls setup(), which
// installs the store: here the billing stand-in UnpaidPurchaseManager.
package com.badlogic.gdx.pay.android;

import com.badlogic.gdx.pay.PurchaseSystem;

public class IAP {

	public static void setup() {
		PurchaseSystem.setManager(new UnpaidPurchaseManager());
	}
}
