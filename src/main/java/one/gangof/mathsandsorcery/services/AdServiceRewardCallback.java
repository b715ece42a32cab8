/*
 * Callback handed to AdService.showRewardedAd, with a single no-argument method.
 */
package one.gangof.mathsandsorcery.services;

public interface AdServiceRewardCallback {
    void reward();
}
