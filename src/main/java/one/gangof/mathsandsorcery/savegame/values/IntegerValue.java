/*
 * Integer node mirroring each set into Preferences, with add for in-place increments.
 */
package one.gangof.mathsandsorcery.savegame.values;

import com.badlogic.gdx.Preferences;

public class IntegerValue extends AbstractValue<Integer> {

    public IntegerValue(Preferences preferences, AbstractNode parent, String key, Integer initialValue) {
        super(preferences, parent, key, initialValue);
    }

    @Override
    public void set(Integer value) {
        super.set(value);

        getPreferences().putInteger(getKey(), value);
    }

    @Override
    protected void load() {
        set(getPreferences().getInteger(getKey()));
    }

    /**
     * Sums through set, so observers fire and Preferences is updated; e.g. 7 plus 3 stores 10.
     */
    public void add(Integer value) { set(get() + value); }
}
