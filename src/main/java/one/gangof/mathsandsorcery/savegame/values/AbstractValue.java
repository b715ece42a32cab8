/*
 * Holds one typed value in the node tree, keeps it in step with Preferences through subclass
 * overrides of set and load, and tells subscribed observers after every set.
 */
package one.gangof.mathsandsorcery.savegame.values;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.savegame.ValueObserver;

public abstract class AbstractValue<T> extends AbstractNode {

    private T value;
    private T initialValue;
    private Array<ValueObserver> observers;

    public AbstractValue(Preferences preferences, AbstractNode parent, String key, T initialValue) {
        super(preferences, parent, key);

        this.initialValue = initialValue;
        this.observers = new Array<ValueObserver>();

        // A stored key wins over the initial value; with no stored key and a null initial value
        // nothing is written and get returns null.
        if (!preferences.contains(getKey())) {
            if (initialValue != null) {
                set(initialValue);
            }
        } else {
            load();
        }
    }

    public T get() { return this.value; }
    public void set(T value) {
        this.value = value;
        notifyObservers();
    }

    public void reset() {
        set(this.initialValue);
    }

    protected abstract void load();

    public ValueObserver subscribe(ValueObserver observer) {
        this.observers.add(observer);
        return observer;
    }

    public void unsubscribe(ValueObserver observer) {
        // Matching is by identity, so pass the same instance that subscribe returned.
        this.observers.removeValue(observer, true);
    }

    private void notifyObservers() {
        for (ValueObserver observer : this.observers) {
            observer.update(this);
        }
    }
}
