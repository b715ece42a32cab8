/*
 * Long node mirroring each set into Preferences, with add for accumulating counts.
 */
package one.gangof.mathsandsorcery.savegame.values;

import com.badlogic.gdx.Preferences;

public class LongValue extends AbstractValue<Long> {

    public LongValue(Preferences preferences, AbstractNode parent, String key, Long initialValue) {
        super(preferences, parent, key, initialValue);
    }

    @Override
    public void set(Long value) {
        super.set(value);

        getPreferences().putLong(getKey(), value);
    }

    @Override
    protected void load() {
        set(getPreferences().getLong(getKey()));
    }

    /**
     * Goes through set, so a single call both notifies observers and updates the stored value.
     */
    public void add(Long value) { set(get() + value); }
}
