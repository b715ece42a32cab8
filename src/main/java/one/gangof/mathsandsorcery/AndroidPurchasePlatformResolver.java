/*
 * Adds the Google Play license key for the Android Google store to the game's purchase config,
 * then starts in-app purchasing with the game's observer, all in the constructor. Constructing the
 * resolver, as AndroidPlatformService.initialize does, is therefore enough to begin IAP setup.
 */
package one.gangof.mathsandsorcery;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.pay.PurchaseManagerConfig;

public class AndroidPurchasePlatformResolver extends AbstractPurchasePlatformResolver {

    public MathsAndSorceryGame game;
    public AndroidApplication androidApplication;

    private static final String GOOGLE_KEY =
        "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    static final int RC_REQUEST = 10001;

    public AndroidPurchasePlatformResolver(MathsAndSorceryGame game, AndroidApplication androidApplication) {
        this.game = game;
        this.androidApplication = androidApplication;
        PurchaseManagerConfig purchaseManagerConfig = game.getPurchaseManagerConfig();
        // The key must be added before initializeIAP, which receives this same config object.
        purchaseManagerConfig.addStoreParam(PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE, GOOGLE_KEY);
        initializeIAP(null, game.getPurchaseObserver(), purchaseManagerConfig);
    }

}
