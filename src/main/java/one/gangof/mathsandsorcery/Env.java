package one.gangof.mathsandsorcery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

import one.gangof.mathsandsorcery.common.GooPreferences;
import one.gangof.mathsandsorcery.savegame.SaveGame;

/**
 * Global environment: the running game, the one save game, the screen dimensions and the shared
 * constants.
 */
public class Env {

    /**
     * Name of the preferences file that holds the (encrypted) save game, and the root key of the
     * save game tree; every saved key starts with it.
     */
    private static final String PREFERENCES_NAME = "one.gangof.mathsandsorcery";
    private static final String SAVEGAME_KEY = "savegame";

    /**
     * The portrait layout size in virtual pixels; the window size, the resolution scale and UI
     * widths derive from it.
     */
    public static final float virtualWidth = 270f;
    public static final float virtualHeight = 480f;

    /**
     * Each is the inverse of the other (16 pixels per meter), so they must change together.
     */
    public static final float pixelToMeter = 1f / 16f;
    public static final float meterToPixel = 16f;

    public static final float criticalDamageFactor = 2f;

    public static final boolean debug = false;

    /**
     * Language codes offered in the settings; each has its i18n/messages_<code>.properties.
     */
    public static final String[] LOCALES = new String[] { "en", "de" };

    /**
     * The colours are shared by reference (Operator, markup colours, glow), so they must never be
     * changed in place.
     */
    public static final Color COLOR_BRIGHT = Color.valueOf("f4eedcff");
    public static final Color COLOR_DARK = Color.valueOf("1f1b2cff");
    public static final Color COLOR_GREEN = Color.valueOf("5cc85cff");
    public static final Color COLOR_RED = Color.valueOf("e04848ff");
    public static final Color COLOR_BLUE = Color.valueOf("4a90e2ff");
    public static final Color COLOR_ORANGE = Color.valueOf("f0a030ff");
    public static final Color COLOR_SEA = Color.valueOf("2e6f9eff");
    public static final Color COLOR_SCROLL = Color.valueOf("e8d5a0ff");

    public static MathsAndSorceryGame game;
    public static boolean isInitialized;

    /**
     * Back buffer width in pixels and the screen pixels per virtual pixel; recomputed on every
     * create.
     */
    public static float actualWidth;
    public static float resolutionScale;

    private static SaveGame saveGame;

    public static void initialize(MathsAndSorceryGame game) {
        Env.game = game;
        // Clearing it here makes the tree rebuild once per initialization, against the new game's
        // lists.
        saveGame = null;
        isInitialized = true;
    }

    public static void initializeDimensions() {
        actualWidth = Gdx.graphics.getWidth();
        // Example: a 1080 pixel wide back buffer gives 1080 / 270 = 4 screen pixels per virtual
        // pixel. Reads Gdx.graphics, so it only works once the application has started.
        resolutionScale = actualWidth / virtualWidth;
    }

    /**
     * The save game tree is built on first use, once per initialization: its companion and food
     * nodes need the game's companion and food lists, and building it counts a startup.
     */
    public static SaveGame saveGame() {
        if (saveGame == null) {
            saveGame = new SaveGame(new GooPreferences(Gdx.app.getPreferences(PREFERENCES_NAME)), null, SAVEGAME_KEY);
        }
        return saveGame;
    }
}
