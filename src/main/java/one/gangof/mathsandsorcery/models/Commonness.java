/*
 * Contract for items that report how common they are and whether they are available.
 */
package one.gangof.mathsandsorcery.models;

public interface Commonness {
    int getCommonness();
    boolean isAvailable();
}
