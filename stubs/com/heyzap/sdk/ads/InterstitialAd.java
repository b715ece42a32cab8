// Stand-in for com.heyzap.sdk.ads.InterstitialAd (Heyzap ads SDK, not on Maven Central).
package com.heyzap.sdk.ads;

public class InterstitialAd {

	/**
	 * Listener ignored, unlike Heyzap.
	 */
	public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
	}
}
