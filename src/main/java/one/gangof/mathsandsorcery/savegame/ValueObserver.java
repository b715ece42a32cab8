/*
 * Callback taking one value of type T through update, returning nothing.
 */
package one.gangof.mathsandsorcery.savegame;

public interface ValueObserver<T> {

    void update(T value);
}
