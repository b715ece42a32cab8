/*
 * Decides after each battle whether to show a video ad, based on the ads-enabled flag and the
 * seconds played since the last ad, which accumulate in the save game.
 */
package one.gangof.mathsandsorcery.services;

import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.models.BattleResult;

public class AdStrategyService {
    private Logger logger;

    public AdStrategyService() {
        this.logger = new Logger(getClass().getSimpleName(), Logger.ERROR);
    }

    public boolean tryShowAd(BattleResult battleResult) {
        logger.info("AdStrategyService.tryShowAd()");

        boolean adShown = true;
        boolean isAdsEnabled = Env.saveGame().isAdsEnabled().get();

        logger.info(String.format(".... AdStrategyService.tryShowAd(): isAdsEnabled => %s", isAdsEnabled));

        if (isAdsEnabled) {
            // Adds the battle's played seconds to the running total before the check.
            Env.saveGame().secondsSinceAd().add((long) battleResult.getData().getSecondsPlayed());

            // TOOD: how long is ok?
            int secondsBetweenAds = 480 / 2;
            // The gap is 480 / 2 = 240 seconds; e.g. 200 saved plus a 50 second battle gives 250,
            // enough for an ad.
            boolean enoughSecondsPlayed = Env.saveGame().secondsSinceAd().get() >= secondsBetweenAds;

            logger.info(String.format(".... AdStrategyService.tryShowAd(): enoughSecondsPlayed => %s (%d >= %d)", enoughSecondsPlayed, Env.saveGame().secondsSinceAd().get(), secondsBetweenAds));

            // With no ad loaded the total is kept, so the next battle tries again.
            if (enoughSecondsPlayed && Env.game.getAdService().isVideoAdLoaded()) {
                Env.game.getAdService().showVideoAd();
                // Resets the count only when an ad is actually shown.
                Env.saveGame().secondsSinceAd().set(0L);

                adShown = true;
            } else {
                // Saved here so the accumulated seconds survive a restart until an ad is shown.
                Env.saveGame().save();

                adShown = false;
            }
        } else {
            adShown = false;
        }

        return adShown;
    }
}
