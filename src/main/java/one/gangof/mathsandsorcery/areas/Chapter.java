package one.gangof.mathsandsorcery.areas;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

/**
 * A page of levels inside an area; its last level is the boss level. Earning every star of the
 * chapter opens its chest once.
 */
public class Chapter {

    /**
     * Save game key of the chest reward, so it must stay the same between versions.
     */
    public String id;
    public int number;
    public Area parent;
    public Array<Level> levels = new Array<>();

    private int perfectRatingReward;

    Chapter(Area parent, int number, JsonValue json, Level previous) {
        this.parent = parent;
        this.number = number;
        id = json.getString("id");
        // Required in the JSON; getInt throws when the field is missing.
        perfectRatingReward = json.getInt("perfectRatingReward");

        for (JsonValue levelJson = json.get("levels").child; levelJson != null; levelJson = levelJson.next) {
            // Numbered from 1 within the chapter. previous comes from the chapter before, so the
            // unlock chain crosses chapter borders.
            Level level = new Level(this, levels.size + 1, levelJson, previous);
            levels.add(level);
            previous = level;
        }
    }

    public int getRating() {
        int rating = 0;
        for (int i = 0; i < levels.size; i++) {
            rating += levels.get(i).getRating();
        }
        return rating;
    }

    public int getMaxRating() {
        return levels.size * Level.MAX_RATING;
    }

    public boolean isPerfectRating() {
        // True only when every level has MAX_RATING stars. A chapter without levels counts as
        // perfect at 0 of 0.
        return getRating() == getMaxRating();
    }

    /**
     * The mana in the chest.
     */
    public int getPerfectRatingReward() {
        return perfectRatingReward;
    }
}
