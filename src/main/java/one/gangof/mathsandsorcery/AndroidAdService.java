/*
 * Connects the game's AdService interface to the Heyzap ad SDK for video and rewarded
 * (incentivized) ads. initialize must run first. It starts the SDK and registers two listeners,
 * and tryLoadAds does nothing until initialize has succeeded. Loading follows "fetch only if none
 * is available" and showing follows "display only if available". When an ad is hidden, its
 * listener fetches the next one. A completed rewarded ad calls the callback passed to
 * showRewardedAd. Each SDK call catches its exceptions and logs them, so a failure gives false or
 * no action instead of a crash.
 */
package one.gangof.mathsandsorcery;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.VideoAd;

import one.gangof.mathsandsorcery.services.AdService;
import one.gangof.mathsandsorcery.services.AdServiceRewardCallback;

public class AndroidAdService implements AdService {
	private static final String LOGTAG_ADS = "AndroidAdService";
	private static final String HEYZAP_PUBLISHER_ID = "YOUR_HEYZAP_PUBLISHER_ID";
	private final Activity activity;
	private AdListener adListener;
    private RewardedAdListener rewardedAdListener;
	/**
	 * Set only after every registration in initialize has succeeded. It gates tryLoadAds, but the
	 * individual load and show methods do not check it.
	 */
	private boolean  initialized;
	
	public AndroidAdService(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void initialize() {
		try {
			HeyzapAds.start(HEYZAP_PUBLISHER_ID, this.activity);
			this.adListener = new AdListener();
			// One AdListener serves both interstitial and video statuses, but its onHide reloads
			// only the video ad.
			InterstitialAd.setOnStatusListener(this.adListener);
			VideoAd.setOnStatusListener(this.adListener);

            this.rewardedAdListener = new RewardedAdListener();
            IncentivizedAd.setOnStatusListener(this.rewardedAdListener);
            // The same object gets both status and incentive-result events, so onComplete can
            // reach the callback that showRewardedAd stored on it.
            IncentivizedAd.setOnIncentiveResultListener(this.rewardedAdListener);
			
			// Assigned last, so an exception at any earlier step leaves it false.
			this.initialized = true;
		} catch (Exception e) {
			Gdx.app.error(LOGTAG_ADS, "initialize()", e);
		}
	}

	@Override
	public void startTest() {
		try {
			HeyzapAds.startTestActivity(this.activity);
		} catch (Exception e) {
			Gdx.app.error(LOGTAG_ADS, "startTest()", e);
		}
	}

	@Override
    public boolean isVideoAdLoaded() {
		try {
			return VideoAd.isAvailable();
		} catch (Exception e) {
			Gdx.app.error(LOGTAG_ADS, "isVideoAdLoaded()", e);
		}
		
		// Reached only when the SDK call throws, and that case is reported as "not loaded".
		return false;
	}
	
	@Override
	public void tryLoadVideoAd() {
		try {
			// Skips the fetch when an ad is already available, so repeated calls do not request
			// extra ads.
			if (!isVideoAdLoaded()) {
				VideoAd.fetch();
			}
		} catch (Exception e) {
			Gdx.app.error(LOGTAG_ADS, "tryLoadVideoAd()", e);
		}
	}
	
	@Override
	public void showVideoAd() {
		try {
			if (isVideoAdLoaded()) {
				VideoAd.display(this.activity);
			}
		} catch (Exception e) {
			Gdx.app.error(LOGTAG_ADS, "showVideoAd()", e);
		}
	}

    @Override
    public boolean isRewardedAdLoaded() {
        try {
            return IncentivizedAd.isAvailable();
        } catch (Exception e) {
            Gdx.app.error(LOGTAG_ADS, "isRewardedAdLoaded()", e);
        }

        return false;
    }

    @Override
    public void tryLoadRewardedAd() {
        try {
            if (!isRewardedAdLoaded()) {
                IncentivizedAd.fetch();
            }
        } catch (Exception e) {
            Gdx.app.error(LOGTAG_ADS, "tryLoadRewardedAd()", e);
        }
    }

    @Override
    public void showRewardedAd(AdServiceRewardCallback rewardCallback) {
        try {
            if (isRewardedAdLoaded()) {
                // rewardedAdListener is null until initialize succeeds. In that case the ad can
                // still display, but no callback is stored and no reward fires. A new callback
                // replaces the previous one and stays set after the ad ends.
                if (this.rewardedAdListener != null)
                    this.rewardedAdListener.setCallback(rewardCallback);
                IncentivizedAd.display(this.activity);
            }
        } catch (Exception e) {
            Gdx.app.error(LOGTAG_ADS, "showRewardedAd()", e);
        }
    }

	@Override
	public void tryLoadAds() {
		// Before a successful initialize, nothing is fetched at all.
		if (this.initialized) {
			tryLoadVideoAd();
            tryLoadRewardedAd();
		}
	}

	private class AdListener implements HeyzapAds.OnStatusListener {

		@Override
		public void onShow(String tag) {
			Gdx.app.log(LOGTAG_ADS, "AdListener.onShow() " + tag);
		}

		@Override
		public void onClick(String tag) {
			Gdx.app.log(LOGTAG_ADS, "AdListener.onClick() " + tag);
		}

		@Override
		public void onHide(String tag) {
			Gdx.app.log(LOGTAG_ADS, "AdListener.onHide() " + tag);
            // Fetches a replacement once the ad closes, so the next showVideoAd is more likely to
            // find one ready.
            tryLoadVideoAd();
		}

		@Override
		public void onFailedToShow(String tag) {
			Gdx.app.log(LOGTAG_ADS, "AdListener.onFailedToShow() " + tag);
		}

		@Override
		public void onAvailable(String tag) {
			Gdx.app.log(LOGTAG_ADS, "AdListener.onAvailable() " + tag);
		}

		@Override
		public void onFailedToFetch(String tag) {
			Gdx.app.log(LOGTAG_ADS, "AdListener.onFailedToFetch() " + tag);
		}

		@Override
		public void onAudioStarted() {
			Gdx.app.log(LOGTAG_ADS, "AdListener.onAudioStarted()");
		}

		@Override
		public void onAudioFinished() {
			Gdx.app.log(LOGTAG_ADS, "AdListener.onAudioFinished()");
		}
	}

    private class RewardedAdListener implements HeyzapAds.OnStatusListener, HeyzapAds.OnIncentiveResultListener {
        /**
         * The callback from the most recent showRewardedAd. It is null until the first show and is
         * never cleared.
         */
        private AdServiceRewardCallback callback;

        @Override
        public void onShow(String tag) {
            Gdx.app.log(LOGTAG_ADS, "RewardedAdListener.onShow() " + tag);
        }

        @Override
        public void onClick(String tag) {
            Gdx.app.log(LOGTAG_ADS, "RewardedAdListener.onClick() " + tag);
        }

        @Override
        public void onHide(String tag) {
            Gdx.app.log(LOGTAG_ADS, "RewardedAdListener.onHide() " + tag);
            // Queues the next rewarded ad as soon as the current one closes.
            tryLoadRewardedAd();
        }

        @Override
        public void onFailedToShow(String tag) {
            Gdx.app.log(LOGTAG_ADS, "RewardedAdListener.onFailedToShow() " + tag);
        }

        @Override
        public void onAvailable(String tag) {
            Gdx.app.log(LOGTAG_ADS, "RewardedAdListener.onAvailable() " + tag);
        }

        @Override
        public void onFailedToFetch(String tag) {
            Gdx.app.log(LOGTAG_ADS, "RewardedAdListener.onFailedToFetch() " + tag);
        }

        @Override
        public void onAudioStarted() {
            Gdx.app.log(LOGTAG_ADS, "RewardedAdListener.onAudioStarted()");
        }

        @Override
        public void onAudioFinished() {
            Gdx.app.log(LOGTAG_ADS, "RewardedAdListener.onAudioFinished()");
        }

        @Override
        public void onComplete(String tag) {
            Gdx.app.log(LOGTAG_ADS, "RewardedAdListener.onComplete() " + tag);
            // Only a completed view grants the reward; onIncomplete just logs.
            if (this.callback != null)
                this.callback.reward();
        }

        @Override
        public void onIncomplete(String tag) {
            Gdx.app.log(LOGTAG_ADS, "RewardedAdListener.onIncomplete() " + tag);
        }

        public void setCallback(AdServiceRewardCallback callback) {
            this.callback = callback;
        }
    }

}
