package one.gangof.mathsandsorcery;

import com.badlogic.gdx.Gdx;

import one.gangof.mathsandsorcery.services.AdService;
import one.gangof.mathsandsorcery.services.AdServiceRewardCallback;

/**
 * Stand-in for the phone's ad network on the desktop start: no ad is ever loaded, so nothing is
 * shown and no reward is given.
 */
public class DesktopAdService implements AdService {
    private static final String LOGTAG = "DesktopAdService";

    @Override
    public void initialize() {
        Gdx.app.log(LOGTAG, "initialize(): no ad network on the desktop");
    }

    @Override
    public void tryLoadAds() {
    }

    @Override
    public void showVideoAd() {
        Gdx.app.log(LOGTAG, "showVideoAd(): no ad loaded");
    }

    @Override
    public boolean isVideoAdLoaded() {
        return false;
    }

    @Override
    public void tryLoadVideoAd() {
    }

    @Override
    public void showRewardedAd(AdServiceRewardCallback callback) {
        Gdx.app.log(LOGTAG, "showRewardedAd(): no ad loaded");
    }

    @Override
    public boolean isRewardedAdLoaded() {
        return false;
    }

    @Override
    public void tryLoadRewardedAd() {
    }

    @Override
    public void startTest() {
    }
}
