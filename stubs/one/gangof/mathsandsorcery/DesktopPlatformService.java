package one.gangof.mathsandsorcery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.pay.android.UnpaidPurchaseManager;

import one.gangof.mathsandsorcery.models.Inset;
import one.gangof.mathsandsorcery.services.PlatformService;

/**
 * Stand-in for the phone's platform services on the desktop start: sign-in, achievements,
 * leaderboards, sharing and rating only log what they would do; billing answers unpaid. The player
 * is signed in only after signIn(). Screenshots are really written as PNG files.
 */
public class DesktopPlatformService implements PlatformService {
    private static final String LOGTAG = "DesktopPlatformService";

    private final Inset screenInset = new Inset();
    private boolean signedIn;

    @Override
    public void initialize() {
        AbstractPurchasePlatformResolver resolver = new AbstractPurchasePlatformResolver() {};
        resolver.initializeIAP(new UnpaidPurchaseManager(), Env.game.getPurchaseObserver(), Env.game.getPurchaseManagerConfig());
        Env.game.setPurchasePlatformResolver(resolver);
    }

    @Override
    public void signIn() {
        Gdx.app.log(LOGTAG, "signIn()");
        signedIn = true;
    }

    @Override
    public void signOut() {
        Gdx.app.log(LOGTAG, "signOut()");
        signedIn = false;
    }

    @Override
    public void signInSilently() {
        Gdx.app.log(LOGTAG, "signInSilently(): no stored account");
    }

    @Override
    public boolean isDebugModeEnabled() {
        return false;
    }

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public boolean isGameCenterEnabled() {
        return true;
    }

    @Override
    public boolean unlockAchievement(String achievement) {
        Gdx.app.log(LOGTAG, "unlockAchievement(" + achievement + ")");
        return signedIn;
    }

    @Override
    public void showAchievements() {
        Gdx.app.log(LOGTAG, "showAchievements()");
    }

    @Override
    public boolean submitScore(String leaderboard, long highScore) {
        Gdx.app.log(LOGTAG, "submitScore(" + leaderboard + ", " + highScore + ")");
        return signedIn;
    }

    @Override
    public void showLeaderboards(String leaderboard) {
        Gdx.app.log(LOGTAG, "showLeaderboards(" + leaderboard + ")");
    }

    @Override
    public String savePixmap(Pixmap pixmap) {
        FileHandle fh = new FileHandle(System.getProperty("java.io.tmpdir") + "/mathandsorcery.png");
        PixmapIO.writePNG(fh, pixmap);
        return fh.file().getAbsolutePath();
    }

    @Override
    public boolean shareAllowed() {
        return true;
    }

    @Override
    public void share(String filePath, String subject, String text) {
        Gdx.app.log(LOGTAG, "share(" + filePath + ", " + subject + ", " + text + ")");
    }

    @Override
    public boolean isRateGameNativelySupported() {
        return false;
    }

    @Override
    public boolean isRateGameEnabled() {
        return true;
    }

    @Override
    public void rateGameNatively() {
    }

    @Override
    public void showRateGame() {
        Gdx.app.log(LOGTAG, "showRateGame()");
    }

    @Override
    public Inset getScreenInset() {
        return screenInset;
    }

    @Override
    public void makeToastText(String text) {
        Gdx.app.log(LOGTAG, "makeToastText(" + text + ")");
    }
}
