package one.gangof.mathsandsorcery.areas;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.models.CharacterType;

/**
 * One battle: its waves of characters, its price in scrolls and its turn goals. The best turn count
 * is saved under the level id; fewer turns earn more stars.
 */
public class Level {

    /**
     * The highest star count; the rating table has one row per star count from 0 up to it.
     */
    static final int MAX_RATING = 3;

    /**
     * Save game key of the turn count, so it must be unique and stay the same between versions.
     */
    public String id;
    public Chapter parent;
    public int price;
    public Array<Array<Character>> enemies = new Array<>();
    /**
     * Completing the level unlocks this achievement; null for most levels.
     */
    public String achievementId;

    private int number;
    /**
     * The level before this one in its area; null for the first one.
     */
    private Level previous;
    /**
     * Row r holds the lowest and highest turn count that earns r stars; row 0 stands for not
     * completed.
     */
    private int[][] ratingBoundaries;

    Level(Chapter parent, int number, JsonValue json, Level previous) {
        this.parent = parent;
        this.number = number;
        this.previous = previous;
        id = json.getString("id");
        price = json.getInt("price");
        achievementId = json.getString("achievementId", null);

        // The goals are the most turns for two and for three stars.
        int[] goals = json.get("turnGoals").asIntArray();
        // Example: goals {20, 12} give 1 star for 21 or more turns, 2 stars for 13 to 20 and 3
        // stars for 1 to 12. goals[0] must exceed goals[1], or the 2-star row is empty.
        ratingBoundaries = new int[][] {
                { 0, 0 },
                { goals[0] + 1, Integer.MAX_VALUE },
                { goals[1] + 1, goals[0] },
                { 1, goals[1] }
        };

        for (JsonValue waveJson = json.get("enemies").child; waveJson != null; waveJson = waveJson.next) {
            Array<Character> wave = new Array<>();
            for (JsonValue characterJson = waveJson.child; characterJson != null; characterJson = characterJson.next) {
                wave.add(createCharacter(characterJson));
            }
            enemies.add(wave);
        }
    }

    /**
     * Boss types become a Boss, all others an Enemy.
     */
    private static Character createCharacter(JsonValue json) {
        // valueOf throws on an unknown type name. Whether the type is a boss decides which of the
        // other fields are read.
        CharacterType type = CharacterType.valueOf(json.getString("type"));
        Character character;
        if (type.isBoss()) {
            Boss boss = new Boss();
            boss.messageKey = json.getString("messageKey", null);
            character = boss;
        } else {
            Enemy enemy = new Enemy();
            enemy.variation = json.getInt("variation");
            character = enemy;
        }
        character.type = type;
        character.level = json.getInt("level");
        character.turns = json.getInt("turns");
        // Defaults to 0 when the JSON leaves it out.
        character.turn = json.getInt("turn", 0);
        return character;
    }

    /**
     * The first level of an unlocked area is open; every other one opens when the one before it
     * is completed.
     */
    public boolean isUnlocked() {
        // Checks the area first, which sums the stars of every level of the game, each one read
        // from the save game.
        return Env.saveGame().debug().allLevelsUnlocked().get() ||
                (parent.parent.isUnlocked() && (previous == null || previous.isCompleted()));
    }

    public boolean isCompleted() {
        // A saved count of 0 is the never-won value.
        return getTurns() > 0;
    }

    /**
     * The best turn count saved for this level; 0 while it was never won.
     */
    public int getTurns() {
        return Env.saveGame().levels().getTurns(id);
    }

    public int getRating() {
        return getRatingByTurns(getTurns());
    }

    public int getRatingByTurns(int turns) {
        // Checked from the most stars down. Row 0 is never tested, so 0 turns matches no row and
        // rates 0. Example: with goals {20, 12}, 15 turns rate 2.
        for (int rating = MAX_RATING; rating > 0; rating--) {
            if (turns >= ratingBoundaries[rating][0] && turns <= ratingBoundaries[rating][1]) {
                return rating;
            }
        }
        return 0;
    }

    public int[][] getRatingBoundaries() {
        return ratingBoundaries;
    }

    public String getNumberFormatted() {
        return String.valueOf(number);
    }

    /**
     * A won level can be replayed for free, and its loot can be had for its price without playing.
     */
    public boolean isQuickLootAllowed() {
        return isCompleted();
    }

    boolean isBossLevel() {
        // Any Boss in any wave makes this a boss level, which counts toward the boss minimum for
        // unlocking areas.
        for (int i = 0; i < enemies.size; i++) {
            for (int j = 0; j < enemies.get(i).size; j++) {
                if (enemies.get(i).get(j) instanceof Boss) {
                    return true;
                }
            }
        }
        return false;
    }
}
