package one.gangof.mathsandsorcery.areas;

/**
 * A boss opponent; with a message key it speaks when its wave starts.
 */
public class Boss extends Character {

    /**
     * Null when the JSON gives no messageKey.
     */
    public String messageKey;
}
