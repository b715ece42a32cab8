/*
 * Platform layer the game calls for sign-in, achievements, leaderboards, sharing, rating prompts,
 * screen insets and toasts.
 */
package one.gangof.mathsandsorcery.services;

import com.badlogic.gdx.graphics.Pixmap;

import one.gangof.mathsandsorcery.models.Inset;

public interface PlatformService {

    void initialize();

    void signIn();
    void signOut();

    void signInSilently();

    boolean isDebugModeEnabled();
    boolean isSignedIn();
    boolean isGameCenterEnabled();

    /**
     * Returns whether the unlock went through; AchievementService marks an id posted only on true.
     */
    boolean unlockAchievement(String achievement);
    void showAchievements();

    /**
     * Reports success as a boolean, like unlockAchievement.
     */
    boolean submitScore(String leaderboard, long highScore);
    void showLeaderboards(String leaderboard);

    String savePixmap(Pixmap pixmap);

    boolean shareAllowed();
    void share(String filePath, String subject, String text);

    boolean isRateGameNativelySupported();
    boolean isRateGameEnabled();
    void rateGameNatively();
    void showRateGame();

    Inset getScreenInset();

    void makeToastText(String text);
}
