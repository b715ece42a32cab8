/*
 * Checks that every asset and message name the game asks for exists. The first test reads the main
 * source text and uses a regular expression to pull out literal names passed to region and message
 * lookups. It resolves each name through the started game, then does the same for every GameSound
 * file, every area title and every boss message key. The second test compares the keys of each
 * translation file with the English file.
 */
package one.gangof.mathsandsorcery.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.GameHarness;
import one.gangof.mathsandsorcery.areas.Area;
import one.gangof.mathsandsorcery.areas.Boss;
import one.gangof.mathsandsorcery.areas.Chapter;
import one.gangof.mathsandsorcery.areas.Character;
import one.gangof.mathsandsorcery.areas.Level;
import one.gangof.mathsandsorcery.audio.GameSound;

/**
 * Every asset group of assets.json is loaded by the start; each region and message the code names
 * literally, each sound and each key areas.json adds must then resolve.
 */
public class AssetsTest {

    /**
     * Group 1 is the method and group 2 the string literal. The trailing [,)] requires the literal
     * to be the whole first argument, so a name built as "a" + x is not matched.
     */
    private static final Pattern NAMES = Pattern.compile(
            "(getAtlasRegion|findRegions|getMessages\\(\\)\\.get|getMessages\\(\\)\\.format)\\(\"([^\"]+)\"\\s*[,)]");

    @Test
    public void everyNameTheCodeAsksForResolves() throws IOException {
        // Started before the scan so that the assets are loaded when names are resolved.
        GameHarness.game();
        StringBuilder code = new StringBuilder();
        // The path is relative to the working directory, so the test has to run from the module
        // root.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                code.append(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            }
        }
        GameHarness.run(() -> {
            Assets assets = Env.game.getAssets();
            TextureAtlas textures = assets.get("atlases/textures.atlas", TextureAtlas.class);
            Matcher matcher = NAMES.matcher(code);
            while (matcher.find()) {
                String name = matcher.group(2);
                // The result is discarded: a missing region fails the test only if this call
                // throws.
                if (matcher.group(1).equals("getAtlasRegion")) assets.getAtlasRegion(name);
                else if (matcher.group(1).equals("findRegions")) assertFalse(name, textures.findRegions(name).isEmpty());
                else Env.game.getMessages().get(name);
            }
            for (GameSound sound : GameSound.values()) {
                // The file name uses the enum constant's name exactly, so letter case must match.
                assets.get("audio/sounds/" + sound.name() + ".mp3", Sound.class);
            }
            for (Area area : Env.game.getAreas().getAll()) {
                Env.game.getMessages().get("area_" + area.id);
                for (Chapter chapter : area.chapters)
                    for (Level level : chapter.levels)
                        for (int i = 0; i < level.enemies.size; i++)
                            for (Character character : level.enemies.get(i))
                                if (character instanceof Boss && ((Boss) character).messageKey != null)
                                    Env.game.getMessages().get(((Boss) character).messageKey);
            }
        });
    }

    @Test
    public void everyLanguageHasEveryMessage() throws IOException {
        Properties english = load("assets/i18n/messages.properties");
        for (String locale : Env.LOCALES) {
            Properties translated = load("assets/i18n/messages_" + locale + ".properties");
            // A locale whose file holds no keys is skipped. A missing file still fails, because
            // Files.newInputStream throws.
            if (translated.isEmpty()) continue;
            // Extra and missing keys both fail, and the locale is given as the message.
            assertEquals(locale, english.keySet(), translated.keySet());
        }
    }

    private static Properties load(String path) throws IOException {
        Properties properties = new Properties();
        // Read as UTF-8, because Properties.load on an InputStream would read ISO-8859-1.
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }
}
