package one.gangof.mathsandsorcery.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;

import org.junit.After;
import org.junit.Test;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.GameHarness;
import one.gangof.mathsandsorcery.areas.Level;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.components.HealthComponent;
import one.gangof.mathsandsorcery.entities.systems.RenderingSystem;

/**
 * A story level played through the battle screen's own controls.
 */
public class StoryBattleScreenTest {

    @After
    public void leave() {
        Player.leave();
    }

    /**
     * Wrong answers leave the selected enemy unhurt, right ones hurt it; clearing the last wave
     * wins the level with the turns taken. The enemies' tinted health bars leave the batch's color
     * as it was.
     */
    @Test
    public void answersHurtEnemiesAndTheLastWaveWins() {
        GameHarness.game();
        // Two waves of one book each; books never dodge.
        Level level = GameHarness.call(() -> Env.game.getAreas().getAll().first().chapters.first().levels.first());
        // Without this, tutorial bubbles would take the taps on enemies and answers.
        Player.skipBattleTutorials();
        // Turns of 0 mark the level unwon, so the 3 turns of this win are kept as its best.
        Player.setTurns(level, 0);
        StoryBattleScreen screen = GameHarness.call(() -> {
            StoryBattleScreen s = new StoryBattleScreen(level);
            Env.game.setScreen(s);
            return s;
        });

        Player.attack(screen);
        // Renders once from a white batch; the health bars' tint must be reset afterwards.
        assertEquals(Color.WHITE, GameHarness.call(() -> {
            Env.game.getBatch().setColor(Color.WHITE);
            Env.game.getEngine().getSystem(RenderingSystem.class).update(0);
            return Env.game.getBatch().getColor().cpy();
        }));
        // The same component is read after each turn.
        HealthComponent health = GameHarness.call(() -> Mappers.health.get(screen.selectedEnemies.first()));
        int full = GameHarness.call(() -> health.current);
        // A wrong answer must leave the enemy at full health.
        Player.answer(screen, false);
        assertEquals(full, (int) GameHarness.call(() -> health.current));

        Player.attack(screen);
        Player.answer(screen, true);
        assertTrue(GameHarness.call(() -> health.current) < full);

        // The third attack clears the second and last wave, so the level is won in 3 turns.
        Player.attack(screen);
        Player.answer(screen, true);
        GameHarness.waitFor(() -> Env.game.getScreen() instanceof GameOverScreen);
        assertEquals(3, (int) GameHarness.call(level::getTurns));
    }
}
