// Stand-in for com.heyzap.sdk.ads.VideoAd (Heyzap ads SDK, not on Maven Central): no video ad is
// ever loaded; a fetch fails.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class VideoAd {
	private static HeyzapAds.OnStatusListener listener;

	public static void setOnStatusListener(HeyzapAds.OnStatusListener statusListener) {
		listener = statusListener;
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
