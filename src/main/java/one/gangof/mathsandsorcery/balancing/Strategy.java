/*
 * Contract for level-indexed values: get computes the value and format renders it as text.
 */
package one.gangof.mathsandsorcery.balancing;

public interface Strategy<T> {
    public T get(int level);
    public String format(int level);
}
