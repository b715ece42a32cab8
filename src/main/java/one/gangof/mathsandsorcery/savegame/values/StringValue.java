/*
 * String node mirroring each set into Preferences; null removes the key instead of being stored.
 */
package one.gangof.mathsandsorcery.savegame.values;

import com.badlogic.gdx.Preferences;

public class StringValue extends AbstractValue<String> {

    public StringValue(Preferences preferences, AbstractNode parent, String key, String initialValue) {
        super(preferences, parent, key, initialValue);
    }

    @Override
    public void set(String value) {
        super.set(value);

        if (value != null) {
            getPreferences().putString(getKey(), value);
        } else {
            // With the key gone, the next construction writes the initial value rather than
            // loading.
            getPreferences().remove(getKey());
        }
    }

    @Override
    protected void load() {
        set(getPreferences().getString(getKey()));
    }
}
