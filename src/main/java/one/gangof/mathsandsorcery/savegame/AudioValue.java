/*
 * Save-game audio settings holding the music and sound-effect volumes as floats, each starting at
 * 1 before anything is stored.
 */
package one.gangof.mathsandsorcery.savegame;

import com.badlogic.gdx.Preferences;

import one.gangof.mathsandsorcery.savegame.values.AbstractNode;
import one.gangof.mathsandsorcery.savegame.values.FloatValue;

public class AudioValue extends AbstractNode {

    private FloatValue musicvolume;
    private FloatValue sfxvolume;

    public AudioValue(Preferences prefs, AbstractNode parent, String name) {
        super(prefs, parent, name);

        // No range is enforced here, so whatever float a caller sets is stored as is.
        musicvolume = new FloatValue(prefs, this, "musicvolume", 1f);
        sfxvolume = new FloatValue(prefs, this, "sfxvolume", 1f);
    }

    public FloatValue musicvolume() {
        return musicvolume;
    }

    public FloatValue sfxvolume() {
        return sfxvolume;
    }

}
