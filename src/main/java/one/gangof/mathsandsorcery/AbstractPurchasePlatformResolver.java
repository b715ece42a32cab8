package one.gangof.mathsandsorcery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;

/**
 * The game's access to the platform's store through gdx-pay. Without an installed store every
 * request is only logged, and no offer has information.
 */
public abstract class AbstractPurchasePlatformResolver {

    private static final String LOGTAG = "PurchasePlatformResolver";

    /**
     * Stays null until initializeIAP succeeds; every request checks isInstalled first, so calls
     * made before then are only logged.
     */
    private PurchaseManager purchaseManager;

    /**
     * Installs the store with the observer and the offers of the config. A null manager lets
     * gdx-pay's PurchaseSystem find the platform's store; when there is none, the observer gets an
     * install error.
     */
    public void initializeIAP(PurchaseManager purchaseManager, PurchaseObserver purchaseObserver, PurchaseManagerConfig purchaseManagerConfig) {
        try {
            if (purchaseManager != null) {
                // Must run before install, which installs the manager set here.
                PurchaseSystem.setManager(purchaseManager);
            }
            PurchaseSystem.install(purchaseObserver, purchaseManagerConfig);
            // Read back from PurchaseSystem rather than taken from the argument, so the null case
            // also keeps the manager that was found. When install throws, the field keeps its
            // earlier value.
            this.purchaseManager = PurchaseSystem.getManager();
        } catch (Exception e) {
            Gdx.app.error(LOGTAG, "initializeIAP()", e);
        }
    }

    /**
     * Failures are logged, never thrown; the outcome reaches the observer.
     */
    public void requestPurchase(String identifier) {
        Gdx.app.log(LOGTAG, "requestPurchase(" + identifier + ")");
        try {
            if (isInstalled()) {
                purchaseManager.purchase(identifier);
            }
        } catch (Exception e) {
            Gdx.app.error(LOGTAG, "requestPurchase(" + identifier + ")", e);
        }
    }

    public void requestPurchaseRestore() {
        Gdx.app.log(LOGTAG, "requestPurchaseRestore()");
        if (isInstalled()) {
            purchaseManager.purchaseRestore();
        }
    }

    /**
     * Never null: Information.UNAVAILABLE when the store has none.
     */
    public Information getInformation(String identifier) {
        Information information = null;
        try {
            if (isInstalled()) {
                information = purchaseManager.getInformation(identifier);
            }
        } catch (Exception e) {
            Gdx.app.error(LOGTAG, "getInformation(" + identifier + ")", e);
        }
        return information != null ? information : Information.UNAVAILABLE;
    }

    private boolean isInstalled() {
        // Logs an error too, so every request made without a store leaves a trace.
        if (purchaseManager == null || !purchaseManager.installed()) {
            Gdx.app.error(LOGTAG, "No store installed");
            return false;
        }
        return true;
    }
}
