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
import one.gangof.mathsandsorcery.ui.dialogs.BattleReviveDialog;

/**
 * A story level played through the battle screen's own controls.
 */
public class StoryBattleScreenTest {

    @After
    public void leave() {
        Player.leave();
    }

    private static StoryBattleScreen start(Level level) {
        return GameHarness.call(() -> {
            StoryBattleScreen s = new StoryBattleScreen(level);
            Env.game.setScreen(s);
            return s;
        });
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
        Player.skipBattleTutorials();
        Player.setTurns(level, 0);
        StoryBattleScreen screen = start(level);

        Player.attack(screen);
        assertEquals(Color.WHITE, GameHarness.call(() -> {
            Env.game.getBatch().setColor(Color.WHITE);
            Env.game.getEngine().getSystem(RenderingSystem.class).update(0);
            return Env.game.getBatch().getColor().cpy();
        }));
        HealthComponent health = GameHarness.call(() -> Mappers.health.get(screen.selectedEnemies.first()));
        int full = GameHarness.call(() -> health.current);
        Player.answer(screen, false);
        assertEquals(full, (int) GameHarness.call(() -> health.current));

        Player.attack(screen);
        Player.answer(screen, true);
        assertTrue(GameHarness.call(() -> health.current) < full);

        Player.attack(screen);
        Player.answer(screen, true);
        GameHarness.waitFor(() -> Env.game.getScreen() instanceof GameOverScreen);
        assertEquals(3, (int) GameHarness.call(level::getTurns));
    }

    /**
     * A revived hero fights on, and the seconds played before the defeat are counted once.
     */
    @Test
    public void reviveCountsTheSecondsBeforeTheDefeatOnce() {
        GameHarness.game();
        Level level = GameHarness.call(() -> Env.game.getAreas().getAll().first().chapters.first().levels.first());
        Player.skipBattleTutorials();
        Player.set(GameHarness.call(() -> Env.saveGame().mana()), 1000);
        long played = GameHarness.call(() -> Env.saveGame().statistics().secondsPlayed().get());
        long started = System.currentTimeMillis();
        StoryBattleScreen screen = start(level);

        fall(screen);
        GameHarness.run(() -> GameHarness.click(Player.button(Env.game.getMessages().get("revive")::equals)));
        fall(screen);
        assertTrue(GameHarness.call(() -> GameHarness.click(Env.game.getMessages().get("give_up"))));
        GameHarness.waitFor(() -> Env.game.getScreen() instanceof GameOverScreen);
        long seconds = GameHarness.call(() -> Env.saveGame().statistics().secondsPlayed().get()) - played;
        assertTrue(seconds + " s", seconds <= (System.currentTimeMillis() - started) / 1000);
    }

    /**
     * Leaves the hero one health point and answers wrongly until an enemy's attack defeats it.
     */
    private static void fall(StoryBattleScreen screen) {
        do {
            Player.attack(screen);
            GameHarness.run(() -> Mappers.health.get(screen.heroes.first()).current = 1);
            Player.answer(screen, false);
        } while (GameHarness.call(() -> screen.heroes.size() > 0));
        GameHarness.waitFor(() -> !Player.find(screen.getRoot(), BattleReviveDialog.class, d -> true).isEmpty());
    }
}
