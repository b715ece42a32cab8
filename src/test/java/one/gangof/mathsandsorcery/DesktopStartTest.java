package one.gangof.mathsandsorcery;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import one.gangof.mathsandsorcery.ui.screens.MainScreen;
import one.gangof.mathsandsorcery.ui.screens.SplashScreen;

public class DesktopStartTest {

    /**
     * A fresh save goes preload, splash and intro to the main screen; with the intro saved as
     * shown, the splash leads straight back to the main screen.
     */
    @Test
    public void startReachesMainScreenOnFreshAndSavedGame() {
        MathsAndSorceryGame game = GameHarness.game();
        // game() has already gone through the first launch, so the intro is saved as shown and
        // this start takes the saved-game path.
        assertTrue(GameHarness.call(() -> Env.saveGame().story().introShown().get()));

        GameHarness.run(() -> game.setScreen(new SplashScreen()));
        // Waiting for the splash first keeps the main screen shown before the splash from
        // satisfying the next wait.
        GameHarness.waitFor(() -> game.getScreen() instanceof SplashScreen);
        GameHarness.waitFor(() -> game.getScreen() instanceof MainScreen);
    }
}
