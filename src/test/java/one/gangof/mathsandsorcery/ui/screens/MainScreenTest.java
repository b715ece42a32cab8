/*
 * Tests the main screen in the running game: the gifts it hands out on showing and where each of
 * its buttons leads. showMainScreen() sets a new screen on the render thread and waits until it is
 * current. shows() looks for a dialog type among the stage's actors. click() presses a button by
 * the localized text of a message key. The tests set save flags first, because the welcome kit and
 * the tutorials decide what the screen shows and which touches reach the buttons.
 */
package one.gangof.mathsandsorcery.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.Date;

import org.junit.Test;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.GameHarness;
import one.gangof.mathsandsorcery.ui.dialogs.CompanionsDialog;
import one.gangof.mathsandsorcery.ui.dialogs.CreditsDialog;
import one.gangof.mathsandsorcery.ui.dialogs.GiftDialog;
import one.gangof.mathsandsorcery.ui.dialogs.SettingsDialog;
import one.gangof.mathsandsorcery.ui.dialogs.ShopDialog;

/**
 * The main screen in the running game: its gifts and where each of its buttons leads.
 */
public class MainScreenTest {

    private static MainScreen showMainScreen() {
        MainScreen screen = GameHarness.call(() -> {
            MainScreen s = new MainScreen();
            Env.game.setScreen(s);
            return s;
        });
        GameHarness.waitFor(() -> Env.game.getScreen() == screen);
        return screen;
    }

    private static boolean shows(Class<?> type) {
        // The current screen is cast to Stage, and only its top-level actors are checked, not
        // their children.
        for (Actor actor : ((Stage) Env.game.getScreen()).getActors())
            if (type.isInstance(actor))
                return true;
        return false;
    }

    private static void click(String key) {
        // The key is the assert message, so a failure names the button that was not found.
        assertTrue(key, GameHarness.call(() -> GameHarness.click(Env.game.getMessages().get(key))));
    }

    /**
     * A new save gets scrolls up to the maximum once, and a ready chest is opened, counted and
     * started again.
     */
    @Test
    public void welcomeKitAndTimedChest() {
        GameHarness.game();
        GameHarness.run(() -> {
            Env.saveGame().story().welcomeKitGiven().set(false);
            // With no kit given and a balance of 0, the gift should raise the balance exactly to
            // scrollsMax, which the check at 260 compares.
            Env.saveGame().scrolls().balance().set(0);
        });
        showMainScreen();
        GameHarness.waitFor(() -> shows(GiftDialog.class));
        click("thank_you");
        assertTrue(GameHarness.call(() -> Env.saveGame().story().welcomeKitGiven().get()));
        assertEquals(GameHarness.call(() -> Env.game.getAttributes().scrollsMax()), GameHarness.call(() -> Env.saveGame().scrolls().balance().get()));
        // Pressing "thank you" closes the gift dialog, and the timed chest is tried only after
        // that.
        GameHarness.waitFor(() -> !shows(GiftDialog.class));

        int opened = GameHarness.call(() -> Env.saveGame().statistics().chestsOpened().get());
        // A last update at the epoch makes the chest timer expired, so the chest is ready.
        GameHarness.run(() -> Env.saveGame().rewards().chestLastUpdate().set(new Date(0)));
        // The click is retried until it finds the chest button, which may not be ready at once.
        GameHarness.waitFor(() -> GameHarness.click(Env.game.getMessages().get("chest")));
        GameHarness.waitFor(() -> shows(GiftDialog.class));
        click("thank_you");
        assertEquals(opened + 1, (int) GameHarness.call(() -> Env.saveGame().statistics().chestsOpened().get()));
        // Opening the chest restarts its timer, so it is no longer expired.
        assertFalse(GameHarness.call(() -> Env.saveGame().rewards().chestLastUpdate().isExpired()));
    }

    /**
     * Each button opens the dialog or screen it names; play also ends the play tutorial.
     */
    @Test
    public void buttonsOpenWhatTheyName() {
        GameHarness.game();
        GameHarness.run(() -> {
            // The kit is already given, so no gift dialog covers the buttons. Setting mainPlay to
            // false leaves the play tutorial pending, so the check at 305 shows that play ended
            // it.
            Env.saveGame().story().welcomeKitGiven().set(true);
            Env.saveGame().tutorial().mainPlay().set(false);
            // The companions tutorial would take the next touch anywhere.
            Env.saveGame().tutorial().companionsOverview().set(true);
            Env.saveGame().tutorial().companionsSelect().set(true);
        });
        showMainScreen();
        click("sign_in");
        assertTrue(GameHarness.call(() -> Env.game.getPlatformService().isSignedIn()));
        click("companions");
        assertTrue(GameHarness.call(() -> shows(CompanionsDialog.class)));
        click("shop");
        // The shop is checked through its static visibleInstance, not by scanning the stage.
        assertNotNull(GameHarness.call(() -> ShopDialog.visibleInstance));
        click("settings");
        assertTrue(GameHarness.call(() -> shows(SettingsDialog.class)));
        click("credits");
        assertTrue(GameHarness.call(() -> shows(CreditsDialog.class)));

        click("endless_battle");
        GameHarness.waitFor(() -> Env.game.getScreen() instanceof EndlessBattleScreen);

        // The endless battle replaced the main screen, so a new one is shown before play is
        // tested.
        showMainScreen();
        // The tutorial takes the touch once its bubble is in.
        GameHarness.waitFor(Player::tutorialReady);
        click("play");
        GameHarness.waitFor(() -> Env.game.getScreen() instanceof AreaMapSelectScreen);
        assertTrue(GameHarness.call(() -> Env.saveGame().tutorial().mainPlay().get()));
    }
}
