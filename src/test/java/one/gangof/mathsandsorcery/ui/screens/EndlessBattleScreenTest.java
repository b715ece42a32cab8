/*
 * Starts an endless battle for the area of the current level at the hero's level. It answers every
 * attack correctly until the first wave is empty, then waits for the second wave and checks its
 * enemy levels.
 */
package one.gangof.mathsandsorcery.ui.screens;

import static org.junit.Assert.assertEquals;

import com.badlogic.ashley.core.Entity;

import org.junit.After;
import org.junit.Test;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.GameHarness;
import one.gangof.mathsandsorcery.entities.Mappers;

/**
 * The endless battle as the main screen starts it, for the hero's level.
 */
public class EndlessBattleScreenTest {

    @After
    public void leave() {
        // Runs after every test, including failed ones.
        Player.leave();
    }

    /**
     * The first wave's enemies have the hero's level; once it is cleared the next wave comes, one
     * level stronger.
     */
    @Test
    public void wavesKeepComingOneLevelStronger() {
        GameHarness.game();
        Player.skipBattleTutorials();
        Player.set(GameHarness.call(() -> Env.saveGame().hero().level()), 2);
        EndlessBattleScreen screen = GameHarness.call(() -> {
            // parent.parent of a level is its area.
            EndlessBattleScreen s = new EndlessBattleScreen(Env.game.getAreas().findCurrentLevel().parent.parent,
                    Env.saveGame().hero().level().get());
            Env.game.setScreen(s);
            return s;
        });

        // The first wave already has enemies on screen, so the loop checks the condition only
        // after each correct answer.
        do {
            Player.attack(screen);
            assertLevels(screen, "1", 2);
            Player.answer(screen, true);
        } while (GameHarness.call(() -> screen.enemies.size() > 0));

        // The next wave appears a few frames later, so the test waits instead of checking at once.
        GameHarness.waitFor(() -> "2".equals(screen.getWaveNumberNofM()) && screen.enemies.size() > 0);
        assertLevels(screen, "2", 3);
    }

    private static void assertLevels(EndlessBattleScreen screen, String wave, int level) {
        // Runs through GameHarness.run so that screen.enemies is read through the harness.
        GameHarness.run(() -> {
            assertEquals(wave, screen.getWaveNumberNofM());
            for (Entity enemy : screen.enemies)
                assertEquals(level, Mappers.level.get(enemy).value);
        });
    }
}
