/*
 * Tests for story progress, run against the running game's Areas. setUp and tearDown zero the
 * turns of every level and clear the debug unlock flag, so each test starts and ends with nothing
 * won. Each test then writes turn counts through win and checks unlocking, ratings, progress and
 * the current level after each step. All save-game access goes through GameHarness.run.
 */
package one.gangof.mathsandsorcery.areas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.GameHarness;

/**
 * The story progress rules on the game's own areas.json, with the turn counts set in the save game
 * as a won battle leaves them.
 */
public class AreasTest {

    /**
     * Assigned first in setUp; tearDown skips clearing while it is null, as when
     * GameHarness.game() failed before the assignment.
     */
    private Areas areas;

    @Before
    public void setUp() {
        areas = GameHarness.game().getAreas();
        GameHarness.run(this::clearProgress);
    }

    @After
    public void tearDown() {
        if (areas != null) GameHarness.run(this::clearProgress);
    }

    /**
     * Zero turns counts as not won: getRatingByTurns(0) gives 0 in ratingFollowsTheTurnGoals.
     */
    private void clearProgress() {
        for (Area area : areas.getAll())
            for (Chapter chapter : area.chapters)
                for (Level level : chapter.levels)
                    Env.saveGame().levels().setTurns(level.id, 0);
        Env.saveGame().debug().allLevelsUnlocked().set(false);
    }

    /**
     * Indices are zero-based in areas.json order, so level(0, 0, 1) is the second level of the
     * first chapter of the first area.
     */
    private Level level(int area, int chapter, int level) {
        return areas.getAll().get(area).chapters.get(chapter).levels.get(level);
    }

    /**
     * Only the turn count is written, which is all that rating and unlock checks read here.
     */
    private void win(Level level, int turns) {
        Env.saveGame().levels().setTurns(level.id, turns);
    }

    @Test
    public void currentLevelMovesOnAsLevelsAreWon() {
        GameHarness.run(() -> {
            Level first = level(0, 0, 0);
            assertSame(first, areas.findCurrentLevel());
            assertSame(areas.getAll().first(), first.parent.parent);
            assertTrue(first.isUnlocked());
            assertFalse(level(0, 0, 1).isUnlocked());
            assertFalse(first.isQuickLootAllowed());

            // Entry [3][1] is the turn limit for three stars: reaching it in exactly that many
            // turns still rates 3.
            win(first, first.getRatingBoundaries()[3][1]);
            assertEquals(3, first.getRating());
            assertTrue(first.isQuickLootAllowed());
            assertTrue(level(0, 0, 1).isUnlocked());
            assertSame(level(0, 0, 1), areas.findCurrentLevel());
            assertEquals(3, first.parent.getRating());
            assertFalse(first.parent.isPerfectRating());
            // Progress is a rounded percentage of 3 * 6 stars: one three-star win gives 100 * 3 /
            // 18 = 16.67, rounded to 17.
            assertEquals(Math.round(100f * 3 / (3 * 6)), areas.getAll().first().getProgress());
        });
    }

    @Test
    public void ratingFollowsTheTurnGoals() {
        GameHarness.run(() -> {
            Level level = level(0, 0, 0);
            int twoStars = level.getRatingBoundaries()[2][1];
            int threeStars = level.getRatingBoundaries()[3][1];
            // Fewer turns rate higher, so the three-star limit lies below the two-star one.
            assertTrue(threeStars < twoStars);
            assertEquals(0, level.getRatingByTurns(0));
            assertEquals(3, level.getRatingByTurns(1));
            assertEquals(3, level.getRatingByTurns(threeStars));
            assertEquals(2, level.getRatingByTurns(threeStars + 1));
            assertEquals(2, level.getRatingByTurns(twoStars));
            // One turn past the two-star limit still earns one star.
            assertEquals(1, level.getRatingByTurns(twoStars + 1));
        });
    }

    @Test
    public void areasUnlockByStarsAndBossesOrDebugFlag() {
        GameHarness.run(() -> {
            Area library = areas.getAll().get(0);
            Area forest = areas.getAll().get(1);
            Area beach = areas.getAll().get(2);
            assertFalse(forest.isUnlocked());

            // One turn is within every three-star limit, so this chapter becomes perfect.
            for (Level level : library.chapters.get(0).levels) win(level, 1);
            assertTrue(library.chapters.get(0).isPerfectRating());
            assertEquals(1, forest.getUnlockBosses());
            assertTrue(forest.getUnlockRatingFulfilled());
            // The stars alone meet the forest's rating condition, but its one boss condition stays
            // open until the second chapter is won.
            assertFalse(forest.getUnlockBossesFulfilled());
            assertFalse(forest.isUnlocked());

            Array<Level> second = library.chapters.get(1).levels;
            for (Level level : second) win(level, level.getRatingBoundaries()[2][1] + 1);
            // Reads as three levels at three stars plus three levels at one star, each at one turn
            // past its two-star limit.
            assertEquals(3 * 3 + 3, areas.getRating());
            assertTrue(forest.isUnlocked());
            assertSame(forest.chapters.first().levels.first(), areas.findCurrentLevel());
            assertFalse(beach.isUnlocked());

            // peek() is the last element of a libGDX Array, so this is the final level of the
            // final area.
            Level last = areas.getAll().peek().chapters.peek().levels.peek();
            assertFalse(last.isUnlocked());
            Env.saveGame().debug().allLevelsUnlocked().set(true);
            assertTrue(last.isUnlocked());
        });
    }
}
