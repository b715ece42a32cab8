/*
 * Float node mirroring each set into Preferences, with add for in-place increments.
 */
package one.gangof.mathsandsorcery.savegame.values;

import com.badlogic.gdx.Preferences;

public class FloatValue extends AbstractValue<Float> {

    public FloatValue(Preferences preferences, AbstractNode parent, String key, Float initialValue) {
        super(preferences, parent, key, initialValue);
    }

    @Override
    public void set(Float value) {
        super.set(value);

        getPreferences().putFloat(getKey(), value);
    }

    @Override
    protected void load() {
        set(getPreferences().getFloat(getKey()));
    }

    /**
     * Reads, sums and writes back through set, so observers and Preferences both see the total.
     */
    public void add(Float value) { set(get() + value); }
}
