/*
 * Writes a level's turns and the mana through one SaveGame, then reads them back through a new
 * SaveGame on the same file. The final check reads the raw file.
 */
package one.gangof.mathsandsorcery.savegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

import org.junit.Test;

import one.gangof.mathsandsorcery.GameHarness;
import one.gangof.mathsandsorcery.common.GooPreferences;

/**
 * The save game as the game builds it, written to a preferences file and read back from that file
 * as after a restart.
 */
public class SaveGameTest {

    private static SaveGame open(FileHandle file) {
        return new SaveGame(new GooPreferences(new Lwjgl3Preferences(file)), null, "savegame");
    }

    @Test
    public void progressSurvivesARestartEncrypted() throws Exception {
        GameHarness.game();
        // A fresh temporary directory, so the game's own preferences are not touched.
        File dir = java.nio.file.Files.createTempDirectory("savegame").toFile();
        FileHandle file = new FileHandle(new File(dir, "prefs"));

        GameHarness.run(() -> {
            SaveGame saveGame = open(file);
            saveGame.levels().setTurns("library_1_1", 5);
            saveGame.mana().set(42);
            saveGame.save();
        });

        GameHarness.run(() -> {
            // A new instance, so only the file can carry the values.
            SaveGame saveGame = open(file);
            assertEquals(5, saveGame.levels().getTurns("library_1_1"));
            assertEquals(42, saveGame.mana().get().intValue());
            // A level never written reads as 0 turns.
            assertEquals(0, saveGame.levels().getTurns("library_1_2"));
        });
        // The level id must not appear in the raw file text.
        assertFalse(file.readString().contains("library_1_1"));
    }
}
