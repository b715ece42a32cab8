/*
 * Pausable stopwatch built on TimeUtils.millis. time holds the accumulated milliseconds and
 * initial marks the start of the current running stretch; pause and getMillis fold that stretch
 * into time.
 */
package one.gangof.mathsandsorcery.common;

import com.badlogic.gdx.utils.TimeUtils;

public class Chrono {

    private long time;
    private long initial;
    private boolean running;

    public Chrono() {
        reset();
    }

    public void reset() {
        this.time = 0;
        this.setInitial();
        this.running = true;
    }

    public void start() {
        if (!running) {
            this.setInitial();
            this.running = true;
        }
    }

    public void pause() {
        if (running) {
            time += getCount();
            this.running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public float getSeconds() {
        return getMillis() / 1000f;
    }

    /**
     * Folding the stretch in and restarting it keeps it from being counted twice. For example,
     * reset at 0, pause at 300, start at 1000 and read at 1200 gives 500.
     */
    public long getMillis() {
        if (this.running) {
            this.time += this.getCount();
            this.setInitial();
        }
        return this.time;
    }

    private void setInitial() {
        this.initial = TimeUtils.millis();
    }

    private long getCount() {
        return TimeUtils.millis() - this.initial;
    }
}
