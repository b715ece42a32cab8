package one.gangof.mathsandsorcery.areas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * All areas of the story, read from a JSON file: an array of areas, each holding chapters, each
 * holding levels, each holding waves of characters. The progress itself lives in the save game.
 */
public class Areas {

    private Array<Area> areas = new Array<>();
    /**
     * Every level in play order: area by area, chapter by chapter.
     */
    private Array<Level> levels = new Array<>();
    /**
     * Filled once, after every level exists, so it keeps the play order.
     */
    private Array<Level> levelsWithAchievement = new Array<>();

    public Areas(String internalPath) {
        JsonValue root = new JsonReader().parse(Gdx.files.internal(internalPath));
        for (JsonValue json = root.child; json != null; json = json.next) {
            // Areas are numbered from 1 in file order.
            Area area = new Area(this, areas.size + 1, json);
            areas.add(area);
            for (int i = 0; i < area.chapters.size; i++) {
                // Appending chapter by chapter keeps the play order that findCurrentLevel and
                // findMostExpensiveLevel rely on.
                levels.addAll(area.chapters.get(i).levels);
            }
        }
        for (int i = 0; i < levels.size; i++) {
            if (levels.get(i).achievementId != null) {
                levelsWithAchievement.add(levels.get(i));
            }
        }
    }

    public Array<Area> getAll() {
        return areas;
    }

    /**
     * The first unlocked level not completed yet; when every unlocked level is completed, the last
     * unlocked one, and the very first level when none is unlocked.
     */
    public Level findCurrentLevel() {
        // first() throws on an empty array, so the file must hold at least one level.
        Level current = levels.first();
        for (int i = 0; i < levels.size; i++) {
            Level level = levels.get(i);
            if (level.isUnlocked()) {
                if (!level.isCompleted()) {
                    return level;
                }
                current = level;
            }
        }
        return current;
    }

    /**
     * The highest price among the unlocked levels, so a reward of that many scrolls pays for any
     * level the player can start.
     */
    public Level findMostExpensiveLevel() {
        Level result = levels.first();
        for (int i = 0; i < levels.size; i++) {
            Level level = levels.get(i);
            // Strictly greater keeps the earliest of equal prices. The first level stays the
            // fallback even while it is locked.
            if (level.isUnlocked() && level.price > result.price) {
                result = level;
            }
        }
        return result;
    }

    public Array<Level> getLevelsWithAchievement() {
        return levelsWithAchievement;
    }

    public int getRating() {
        int rating = 0;
        for (int i = 0; i < areas.size; i++) {
            rating += areas.get(i).getRating();
        }
        return rating;
    }

    public int getMaxRating() {
        // Every level is worth MAX_RATING stars; for example, 40 levels give 120.
        return levels.size * Level.MAX_RATING;
    }

    /**
     * Completed levels that hold a boss.
     */
    int getBossesDefeated() {
        int bosses = 0;
        for (int i = 0; i < levels.size; i++) {
            // Counts levels, not bosses: a level holding two bosses adds one.
            if (levels.get(i).isBossLevel() && levels.get(i).isCompleted()) {
                bosses++;
            }
        }
        return bosses;
    }
}
