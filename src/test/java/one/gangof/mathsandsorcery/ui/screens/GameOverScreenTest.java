/*
 * Tests that showing a GameOverScreen for a battle result writes that result into the running
 * game's save game. Each test fills a BattleData and passes it to show(), which builds and sets
 * the screen on the render thread. The test then waits until the game reports the screen as
 * current. Save values are read into an array by values() before and after, so most checks compare
 * differences rather than absolute totals, which other tests may have moved. After each test,
 * leave() restores what was set through Player and returns to a new main screen.
 */
package one.gangof.mathsandsorcery.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Test;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.GameHarness;
import one.gangof.mathsandsorcery.areas.Level;
import one.gangof.mathsandsorcery.expressions.Answer;
import one.gangof.mathsandsorcery.models.BattleData;
import one.gangof.mathsandsorcery.models.BattleLoot;
import one.gangof.mathsandsorcery.models.BattleResult;
import one.gangof.mathsandsorcery.models.BattleResultType;
import one.gangof.mathsandsorcery.savegame.SaveGame;

/**
 * The result screen applied to the running game's save game, as the battle screens hand it over.
 */
public class GameOverScreenTest {

    @After
    public void leave() {
        Player.leave();
    }

    private static Level level(int index) {
        // Index 1 and 2 are the second and third levels of the first area's first chapter, so the
        // two tests do not touch each other's turns.
        return GameHarness.game().getAreas().getAll().first().chapters.first().levels.get(index);
    }

    private static void show(BattleResultType type, BattleData data) {
        GameOverScreen screen = GameHarness.call(() -> {
            GameOverScreen s = new GameOverScreen(new BattleResult(type, data));
            Env.game.setScreen(s);
            return s;
        });
        // The checks that follow read the save right after this returns, so it blocks until the
        // new screen is the current one.
        GameHarness.waitFor(() -> Env.game.getScreen() == screen);
    }

    /**
     * A victory keeps the fewest turns and adds XP, the rolled loot and the battle's statistics;
     * continue leads back to the level's chapter.
     */
    @Test
    public void victoryWritesTurnsXpLootAndStatistics() {
        Level level = level(1);
        // A turn count of 0 means the level is unwon (the defeat test expects 0 after a loss), so
        // the victory's 5 turns become the first best.
        GameHarness.run(() -> Env.saveGame().levels().setTurns(level.id, 0));
        // The snapshot is taken on the render thread, like every save access in these tests.
        int[] before = GameHarness.call(() -> values(Env.saveGame()));

        BattleData data = new BattleData(level);
        data.setTurns(5);
        data.addXpGained(3);
        data.addLoot(BattleLoot.chest);
        // One answer flagged correct and one flagged incorrect should each add one to their
        // counter, at indices 4 and 5.
        data.addAnswers(new Array<>(new Answer[]{new Answer(null, 1, true), new Answer(null, 2, false)}));
        data.addSecondsPlayed(30);
        data.addRevival();
        data.setBestMultiplierIfBetter(1000);
        show(BattleResultType.Victory, data);

        int[] after = GameHarness.call(() -> values(Env.saveGame()));
        assertEquals(5, (int) GameHarness.call(level::getTurns));
        // xp and xpTotal each grow by the 3 passed to addXpGained.
        assertEquals(3, after[0] - before[0]);
        assertEquals(3, after[1] - before[1]);
        // A chest always holds mana first.
        assertTrue(after[2] > before[2]);
        assertEquals(1, after[3] - before[3]);
        assertEquals(1, after[4] - before[4]);
        assertEquals(1, after[5] - before[5]);
        assertEquals(30, after[6] - before[6]);
        assertEquals(1, after[7] - before[7]);
        // This is an absolute value, not a difference like the other indices: the stored best
        // multiplier must read 1000.
        assertEquals(1000, after[8]);
        // The single chest added as loot is counted as one chest opened.
        assertEquals(1, after[9] - before[9]);

        // More turns than the best do not replace it.
        BattleData worse = new BattleData(level);
        worse.setTurns(8);
        show(BattleResultType.Victory, worse);
        // 8 turns is more than the stored 5, so the best stays 5.
        assertEquals(5, (int) GameHarness.call(level::getTurns));

        // click() finds the button by its localized text and returns whether it found one, so the
        // assert fails if there is no continue button.
        assertTrue(GameHarness.call(() -> GameHarness.click(Env.game.getMessages().get("continue"))));
        GameHarness.waitFor(() -> Env.game.getScreen() instanceof LevelSelectScreen);
    }

    /**
     * A defeat counts as lost and leaves the level unwon; with no ad loaded, the seconds played
     * since the last ad are kept. After an endless battle, continue leads to the main screen.
     */
    @Test
    public void defeatDoesNotWriteTurns() {
        Level level = level(2);
        GameHarness.run(() -> Env.saveGame().levels().setTurns(level.id, 0));
        int lost = GameHarness.call(() -> Env.saveGame().statistics().battlesLost().get());
        Player.set(GameHarness.call(() -> Env.saveGame().isAdsEnabled()), true);
        // Both values go through Player.set so leave() puts them back. Starting from 239, the 10
        // seconds of this battle should give 249.
        Player.set(GameHarness.call(() -> Env.saveGame().secondsSinceAd()), 239L);

        BattleData data = new BattleData(level);
        data.setTurns(3);
        data.addSecondsPlayed(10);
        show(BattleResultType.Defeat, data);
        assertEquals(0, (int) GameHarness.call(level::getTurns));
        assertEquals(lost + 1, (int) GameHarness.call(() -> Env.saveGame().statistics().battlesLost().get()));
        assertEquals(249L, (long) GameHarness.call(() -> Env.saveGame().secondsSinceAd().get()));

        // This BattleData has no level, as in an endless battle, so continue goes to the main
        // screen instead of a level select.
        show(BattleResultType.Defeat, new BattleData());
        assertTrue(GameHarness.call(() -> GameHarness.click(Env.game.getMessages().get("continue"))));
        GameHarness.waitFor(() -> Env.game.getScreen() instanceof MainScreen);
    }

    private static int[] values(SaveGame save) {
        // Index order: 0 xp, 1 xpTotal, 2 mana, 3 battles won, 4 correct answers, 5 incorrect
        // answers, 6 seconds played (narrowed to int), 7 revivals, 8 best multiplier, 9 chests
        // opened.
        return new int[]{save.hero().xp().get(), save.hero().xpTotal().get(), save.mana().get(),
                save.statistics().battlesWon().get(), save.statistics().answersCorrect().get(),
                save.statistics().answersIncorrect().get(), save.statistics().secondsPlayed().get().intValue(),
                save.statistics().revivals().get(), save.statistics().bestMultiplier().get(),
                save.statistics().chestsOpened().get()};
    }
}
