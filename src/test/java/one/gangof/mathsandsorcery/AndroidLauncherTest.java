/*
 * Starts the Android launcher activity under Robolectric and checks, with JUnit, the services it
 * gives the game. The checks cover sign-in results, sharing a saved screenshot, the ad service and
 * store purchases. Each test gets a freshly created activity from start(). The test also fills in
 * the game state that would otherwise wait for loaded assets. Work the game posts to the render
 * thread runs only when runPostedWork() drains it.
 */
package one.gangof.mathsandsorcery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.android.UnpaidPurchaseManager;
import com.badlogic.gdx.utils.Array;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import one.gangof.mathsandsorcery.models.Companions;
import one.gangof.mathsandsorcery.models.Food;
import one.gangof.mathsandsorcery.models.iaps.Iap;
import one.gangof.mathsandsorcery.services.AdService;
import one.gangof.mathsandsorcery.services.PlatformService;

/**
 * The Android start under Robolectric. Without GL the game's render loop never runs, so each test
 * does by hand what the game does once its assets are loaded: Env, the save game's lists and the
 * platform service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
    private AndroidLauncher launcher;
    private MathsAndSorceryGame game;

    @Before
    public void start() throws Exception {
        launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();
        game = (MathsAndSorceryGame) launcher.getApplicationListener();
        // Reflection sets the game's private food and companions fields; each name picks the
        // matching new model.
        for (String name : new String[] { "food", "companions" }) {
            Field field = MathsAndSorceryGame.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(game, name.equals("food") ? new Food() : new Companions());
        }
        Env.initialize(game);
        game.getPlatformService().initialize();
    }

    @After
    public void signOut() {
        // The test account is static, so it is cleared here to keep one test's sign-in from
        // leaking into the next.
        GoogleSignIn.testAccount = null;
    }

    @Test
    public void launcherBuildsTheGameWithTheAndroidServices() {
        assertSame(launcher, Gdx.app);
        assertTrue(game.getPlatformService() instanceof AndroidPlatformService);
        assertTrue(game.getAdService() instanceof AndroidAdService);
    }

    @Test
    public void signInResultReachesThePlatformService() {
        // The account is set before signIn() so the sign-in result that is fed back carries an
        // account.
        GoogleSignIn.testAccount = new GoogleSignInAccount();
        game.getPlatformService().signIn();
        Intent signIn = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // Robolectric starts no real sign-in activity, so the result is handed back by hand with
        // RESULT_OK; the test then checks that the save game turned the flag on.
        shadowOf(launcher).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertTrue(Env.saveGame().isGameCenterEnabled().get());
    }

    @Test
    public void savedScreenshotIsSharedThroughTheFileProvider() {
        PlatformService platform = game.getPlatformService();
        Pixmap pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
        File file = new File(platform.savePixmap(pixmap));
        pixmap.dispose();
        // savePixmap() returns a path; the file must sit directly in the activity's cache folder
        // and not be empty.
        assertEquals(launcher.getCacheDir(), file.getParentFile());
        assertTrue(file.length() > 0);

        platform.share(file.getPath(), "subject", "text");
        // The started intent carries the send intent in EXTRA_INTENT, and its stream must be the
        // file-provider content URI under the cache path.
        Intent send = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://one.gangof.mathsandsorcery.provider/cache/" + file.getName()),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void noAdIsLoadedAndNothingIsRewarded() {
        AdService ads = game.getAdService();
        ads.initialize();
        ads.tryLoadAds();
        // A one-element array lets the lambda record a reward, because a captured local cannot be
        // reassigned.
        boolean[] rewarded = { false };
        ads.showRewardedAd(() -> rewarded[0] = true);
        assertFalse(ads.isVideoAdLoaded() || ads.isRewardedAdLoaded() || rewarded[0]);
    }

    @Test
    public void purchaseStaysUnpaidUntilTheStoreCompletesIt() {
        Iap iap = game.getIaps().getAll().first();
        int mana = Env.saveGame().mana().get();
        // The purchase's work is posted to the render thread, so mana can only change after
        // runPostedWork().
        iap.purchase();
        runPostedWork();
        assertEquals(mana, (int) Env.saveGame().mana().get());

        ((UnpaidPurchaseManager) PurchaseSystem.getManager()).completePurchase(iap.getId());
        runPostedWork();
        // Example: with 100 mana and an item value of 50, mana must read 150 only after the store
        // completes the purchase.
        assertEquals(mana + iap.getValue(), (int) Env.saveGame().mana().get());
    }

    /**
     * Runs what was posted to the render thread, as the render loop would.
     */
    private void runPostedWork() {
        // The queue is copied and cleared before running, so runnables posted while it runs wait
        // for the next call instead of changing the list being iterated.
        Array<Runnable> runnables = new Array<>(launcher.getRunnables());
        launcher.getRunnables().clear();
        for (Runnable runnable : runnables) {
            runnable.run();
        }
    }
}
