/*
 * Decides which achievements the current game state has earned, records them in the save game and
 * posts them to the platform service. update checks completed levels, star rating and companion
 * counts against fixed thresholds, and each hit goes through tryUnlockAchievement, which sets the
 * saved achieved flag and then tries to post. A post is marked done only when the platform reports
 * success, and synchonize re-posts every achieved but unposted id, both the fixed ones and those
 * of levels.
 */
package one.gangof.mathsandsorcery.services;

import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.areas.Level;

public class AchievementService {

    private static final String COMPANIONS_UNLOCK_05 = "YOUR_ACHIEVEMENT_ID_COMPANIONS_UNLOCK_05";
    private static final String COMPANIONS_UNLOCK_10 = "YOUR_ACHIEVEMENT_ID_COMPANIONS_UNLOCK_10";
    private static final String COMPANIONS_UNLOCK_15 = "YOUR_ACHIEVEMENT_ID_COMPANIONS_UNLOCK_15";
    private static final String COMPANIONS_MAX_05 = "YOUR_ACHIEVEMENT_ID_COMPANIONS_MAX_05";
    private static final String COMPANIONS_MAX_10 = "YOUR_ACHIEVEMENT_ID_COMPANIONS_MAX_10";
    private static final String COMPANIONS_MAX_15 = "YOUR_ACHIEVEMENT_ID_COMPANIONS_MAX_15";

    private static final String STARS_025 = "YOUR_ACHIEVEMENT_ID_STARS_025";
    private static final String STARS_050 = "YOUR_ACHIEVEMENT_ID_STARS_050";
    private static final String STARS_075 = "YOUR_ACHIEVEMENT_ID_STARS_075";
    private static final String STARS_125 = "YOUR_ACHIEVEMENT_ID_STARS_125";
    private static final String STARS_175 = "YOUR_ACHIEVEMENT_ID_STARS_175";
    private static final String STARS_275 = "YOUR_ACHIEVEMENT_ID_STARS_275";
    private static final String STARS_375 = "YOUR_ACHIEVEMENT_ID_STARS_375";

    /**
     * Fixed ids that synchonize walks; level achievements are not listed here and are found
     * through the areas instead.
     */
    private static String[] ALL = new String[] {
            STARS_025, STARS_050, STARS_075,
            STARS_125, STARS_175, STARS_275, STARS_375,
            COMPANIONS_UNLOCK_05, COMPANIONS_UNLOCK_10, COMPANIONS_UNLOCK_15,
            COMPANIONS_MAX_05, COMPANIONS_MAX_10, COMPANIONS_MAX_15
    };

    private Logger logger;
    private PlatformService platformService;

    public AchievementService(PlatformService platformService) {
        // At ERROR level the info calls in this class produce no output.
        this.logger = new Logger(getClass().getSimpleName(), Logger.ERROR);
        this.platformService = platformService;
    }

    public void update() {
        updateLevels();
        updateStars();
        updateCompanionsUnlocked();
        updateCompanionsMaxedOut();
    }

    /**
     * Only posts; it never grants new achievements.
     */
    public void synchonize() {
        for (String id : ALL) {
            if (Env.saveGame().achievements().achievement(id).isAchieved().get()) {
                tryPostAchievementUnlock(id);
            }
        }

        // Level ids come from the areas on each call, so levels with achievements need no entry in
        // ALL.
        for (Level level : Env.game.getAreas().getLevelsWithAchievement()) {
            if (Env.saveGame().achievements().achievement(level.achievementId).isAchieved().get()) {
                tryPostAchievementUnlock(level.achievementId);
            }
        }
    }

    private void updateLevels() {
        for (Level level : Env.game.getAreas().getLevelsWithAchievement()) {
            if (level.isCompleted()) {
                tryUnlockAchievement(level.achievementId);
            }
        }
    }

    private void updateStars() {
        int count = Env.game.getAreas().getRating();
        // Thresholds are checked independently, so a rating that jumps from 20 to 130 unlocks 25,
        // 50, 75 and 125 in one call.
        if (count >= 25) { tryUnlockAchievement(STARS_025); }
        if (count >= 50) { tryUnlockAchievement(STARS_050); }
        if (count >= 75) { tryUnlockAchievement(STARS_075); }
        if (count >= 125) { tryUnlockAchievement(STARS_125); }
        if (count >= 175) { tryUnlockAchievement(STARS_175); }
        if (count >= 275) { tryUnlockAchievement(STARS_275); }
        if (count >= 375) { tryUnlockAchievement(STARS_375); }
    }

    private void updateCompanionsUnlocked() {
        int count = Env.game.getCompanions().getUnlockedCount();
        // Same pattern as stars: 12 unlocked companions earns the 5 and 10 ids.
        if (count >= 5) { tryUnlockAchievement(COMPANIONS_UNLOCK_05); }
        if (count >= 10) { tryUnlockAchievement(COMPANIONS_UNLOCK_10); }
        if (count >= 15) { tryUnlockAchievement(COMPANIONS_UNLOCK_15); }
    }

    private void updateCompanionsMaxedOut() {
        int count = Env.game.getCompanions().getMaxedOutCount();
        if (count >= 5) { tryUnlockAchievement(COMPANIONS_MAX_05); }
        if (count >= 10) { tryUnlockAchievement(COMPANIONS_MAX_10); }
        if (count >= 15) { tryUnlockAchievement(COMPANIONS_MAX_15); }
    }

    private void tryUnlockAchievement(String id) {
        // Already achieved ids are skipped, so update can run repeatedly without re-posting.
        if (!Env.saveGame().achievements().achievement(id).isAchieved().get()) {
            logger.info("Unlocking achievement " + id);

            // The achieved flag is set before posting, so it holds even when the platform call
            // fails.
            Env.saveGame().achievements().achievement(id).isAchieved().set(true);
            tryPostAchievementUnlock(id);
        }
    }

    private void tryPostAchievementUnlock(String id) {
        // Posted ids are skipped; an unposted one is retried on each call until unlockAchievement
        // returns true.
        if (!Env.saveGame().achievements().achievement(id).isPosted().get()) {
            logger.info("Posting achievement unlocked " + id);

            if (platformService.unlockAchievement(id)) {
                Env.saveGame().achievements().achievement(id).isPosted().set(true);
            }
        }
    }
}
