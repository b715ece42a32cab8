/*
 * Boolean node mirroring each set into Preferences under its dotted key.
 */
package one.gangof.mathsandsorcery.savegame.values;

import com.badlogic.gdx.Preferences;

public class BooleanValue extends AbstractValue<Boolean> {

    public BooleanValue(Preferences preferences, AbstractNode parent, String key, Boolean initialValue) {
        super(preferences, parent, key, initialValue);
    }

    @Override
    public void set(Boolean value) {
        super.set(value);

        // Runs after observers are notified, so they see the new value before it is written.
        getPreferences().putBoolean(getKey(), value);
    }

    @Override
    protected void load() {
        set(getPreferences().getBoolean(getKey()));
    }
}
