package one.gangof.mathsandsorcery.models;

/**
 * Space at the top and bottom of the screen taken by notches and system bars, in UI units.
 */
public class Inset {

    private int top;
    private int bottom;

    /**
     * In UI units, so it adds straight onto layout padding, as with the game over title.
     */
    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }
}
