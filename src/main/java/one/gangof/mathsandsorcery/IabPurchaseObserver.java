package one.gangof.mathsandsorcery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import one.gangof.mathsandsorcery.models.iaps.Iap;

/**
 * Hands the store's answers to the game's Iaps. It is built with the game, before Env exists; the
 * store calls it later, possibly from another thread, so the work runs on the render thread.
 */
public class IabPurchaseObserver implements PurchaseObserver {

    private static final String LOGTAG = "IabPurchaseObserver";

    @Override
    public void handleInstall() {
        Gdx.app.log(LOGTAG, "handleInstall()");
    }

    @Override
    public void handleInstallError(Throwable e) {
        Gdx.app.error(LOGTAG, "handleInstallError()", e);
    }

    /**
     * All offers are consumables, whose goods were given at purchase; a restore gives back only
     * what outlasts the purchase: ads off.
     */
    @Override
    public void handleRestore(final Transaction[] transactions) {
        Gdx.app.log(LOGTAG, "handleRestore(" + transactions.length + ")");
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (Transaction transaction : transactions) {
                    Iap iap = Env.game.getIaps().getById(transaction.getIdentifier());
                    // Transactions that are not purchased, and identifiers the game does not list,
                    // are skipped. Several ad-free offers only set the same flag again.
                    if (transaction.isPurchased() && iap != null && iap.isDisablesAds()) {
                        Env.saveGame().isAdsEnabled().set(false);
                    }
                }
                // Saves once per restore rather than once per transaction, even when nothing
                // changed.
                Env.saveGame().save();
            }
        });
    }

    @Override
    public void handleRestoreError(Throwable e) {
        Gdx.app.error(LOGTAG, "handleRestoreError()", e);
    }

    @Override
    public void handlePurchase(final Transaction transaction) {
        Gdx.app.log(LOGTAG, "handlePurchase(" + transaction.getIdentifier() + ")");
        // Checked on the calling thread, so a transaction that is not purchased posts nothing.
        if (!transaction.isPurchased()) {
            return;
        }
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Iap iap = Env.game.getIaps().getById(transaction.getIdentifier());
                if (iap != null) {
                    // Giving the goods is left to the Iap; this observer does not save the game.
                    iap.setPurchased();
                } else {
                    // An identifier the game does not list is only logged, and the purchase gives
                    // nothing.
                    Gdx.app.error(LOGTAG, "No Iap " + transaction.getIdentifier());
                }
            }
        });
    }

    @Override
    public void handlePurchaseError(Throwable e) {
        Gdx.app.error(LOGTAG, "handlePurchaseError()", e);
    }

    @Override
    public void handlePurchaseCanceled() {
        Gdx.app.log(LOGTAG, "handlePurchaseCanceled()");
    }
}
