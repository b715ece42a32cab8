/*
 * Treats the stored date as a start time and measures the wall-clock time elapsed since it against
 * a fixed duration, giving expiry, remaining time and the count of whole periods passed.
 */
package one.gangof.mathsandsorcery.savegame.values;

import com.badlogic.gdx.Preferences;

import java.util.Date;

import one.gangof.mathsandsorcery.common.Utils;

public class CountdownValue extends DateTimeValue {

    private long durationMillis;

    public CountdownValue(Preferences preferences, AbstractNode parent, String key, Date initialValue, long durationInMilliseconds) {
        super(preferences, parent, key, initialValue);

        this.durationMillis = durationInMilliseconds;
    }

    public int getTimesExpired() {
        // Integer division counts whole periods, e.g. 250000 ms passed with a 60000 ms duration
        // gives 4.
        return (int) (getMillisPassed() / this.durationMillis);
    }

    public boolean isExpired() {
        // A null start counts as expired and short-circuits before getMillisPassed.
        return get() == null || getMillisPassed() >= durationMillis;
    }

    public long getMillisLeft() {
        return durationMillis - getMillisPassed();
    }

    public float getSecondsLeft() {
        return getMillisLeft() * 0.001f;
    }

    public float getMinutesLeft() {
        return getSecondsLeft() / 60f;
    }

    public long getMillisPassed() {
        Date now = new Date();
        return now.getTime() - get().getTime();
    }

    public String getTimeLeftFormatted(boolean withHours) {
        // Negative remaining time is shown as zero.
        return getMillisLeft() > 0 ? Utils.formatSeconds((int) (getMillisLeft() * 0.001f), withHours) : Utils.formatSeconds(0, withHours);
    }
}
