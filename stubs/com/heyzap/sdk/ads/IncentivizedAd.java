// Stand-in for com.heyzap.sdk.ads.IncentivizedAd (Heyzap ads SDK, not on Maven Central): no rewarded
// ad is ever loaded; a fetch fails and nothing is rewarded.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class IncentivizedAd {
	private static HeyzapAds.OnStatusListener listener;

	public static void setOnStatusListener(HeyzapAds.OnStatusListener statusListener) {
		listener = statusListener;
	}

	/**
	 * Dropped here; Heyzap keeps it for reward results.
	 */
	public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener resultListener) {
	}

	public static boolean isAvailable() {
		return false;
	}

	public static void fetch() {
		if (listener != null) {
			listener.onFailedToFetch(null);
		}
	}

	public static void display(Activity activity) {
		if (listener != null) {
			listener.onFailedToShow(null);
		}
	}
}
