/*
 * Builds one map area from its JSON node and answers questions about its stars and its unlock
 * state. The constructor numbers chapters from 1 and hands each the last level of the chapter
 * before, so levels chain across chapters; the chain restarts with null in each area. Unlocking
 * compares the stars and defeated bosses of the whole game against the area's minimums, unless the
 * save game's debug flag unlocks all levels.
 */
package one.gangof.mathsandsorcery.areas;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.expressions.Operator;

/**
 * One area of the map. It unlocks once the player has earned enough stars and defeated enough
 * bosses over the whole game.
 */
public class Area {

    /**
     * Also the name of the area's battle music and the suffix of its "area_" message key.
     */
    public String id;
    public int number;
    public Operator weakness;
    public String background;
    public Array<Chapter> chapters = new Array<>();

    private Areas parent;
    private int unlockRatingMin;
    private int unlockBossesMin;

    Area(Areas parent, int number, JsonValue json) {
        this.parent = parent;
        this.number = number;
        id = json.getString("id");
        // The string must name an Operator constant, or valueOf throws.
        weakness = Operator.valueOf(json.getString("weakness"));
        background = json.getString("background");
        unlockRatingMin = json.getInt("unlockRatingMin");
        unlockBossesMin = json.getInt("unlockBossesMin");

        // Starting at null lets the area's first level open as soon as the area does.
        Level previous = null;
        for (JsonValue chapterJson = json.get("chapters").child; chapterJson != null; chapterJson = chapterJson.next) {
            Chapter chapter = new Chapter(this, chapters.size + 1, chapterJson, previous);
            chapters.add(chapter);
            // The next chapter's first level waits for this chapter's last level.
            previous = chapter.levels.peek();
        }
    }

    public int getRating() {
        int rating = 0;
        for (int i = 0; i < chapters.size; i++) {
            rating += chapters.get(i).getRating();
        }
        return rating;
    }

    /**
     * The share of this area's stars earned, in percent.
     */
    public int getProgress() {
        int maxRating = 0;
        for (int i = 0; i < chapters.size; i++) {
            maxRating += chapters.get(i).getMaxRating();
        }
        // For example, 7 of 9 stars gives 77.8, rounded to 78; an area without levels reports 0
        // instead of dividing by zero.
        return maxRating > 0 ? Math.round(100f * getRating() / maxRating) : 0;
    }

    public boolean isUnlocked() {
        return Env.saveGame().debug().allLevelsUnlocked().get() || (getUnlockRatingFulfilled() && getUnlockBossesFulfilled());
    }

    public int getUnlockRating() {
        // Stars of all areas, not only this one.
        return parent.getRating();
    }

    public int getUnlockRatingMin() {
        return unlockRatingMin;
    }

    public boolean getUnlockRatingFulfilled() {
        return getUnlockRating() >= unlockRatingMin;
    }

    public int getUnlockBosses() {
        // Counts completed boss levels in every area.
        return parent.getBossesDefeated();
    }

    public int getUnlockBossesMin() {
        return unlockBossesMin;
    }

    public boolean getUnlockBossesFulfilled() {
        return getUnlockBosses() >= unlockBossesMin;
    }
}
