/*
 * Date node stored in Preferences as epoch milliseconds; setting null removes the key, so the next
 * construction falls back to the initial value.
 */
package one.gangof.mathsandsorcery.savegame.values;

import com.badlogic.gdx.Preferences;

import java.util.Date;

public class DateTimeValue extends AbstractValue<Date> {

    public DateTimeValue(Preferences preferences, AbstractNode parent, String key, Date initialValue) {
        super(preferences, parent, key, initialValue);
    }

    @Override
    public void set(Date value) {
        super.set(value);

        if (value != null) {
            getPreferences().putLong(getKey(), value.getTime());
        } else {
            getPreferences().remove(getKey());
        }
    }

    @Override
    protected void load() {
        set(new Date(getPreferences().getLong(getKey())));
    }
}
