/*
 * Contract for loading and showing video ads and rewarded ads, the latter reporting back through a
 * callback.
 */
package one.gangof.mathsandsorcery.services;

public interface AdService
{
    void initialize();

    void tryLoadAds();

    void showVideoAd();
    boolean isVideoAdLoaded();
    void tryLoadVideoAd();

    void showRewardedAd(AdServiceRewardCallback callback);
    boolean isRewardedAdLoaded();
    void tryLoadRewardedAd();

    void startTest();
}
