package one.gangof.mathsandsorcery.models;

/**
 * Container to hold different options for the header
 */
public enum HeaderOptions {
    /**
     * Values are single bits, so options combine with OR and are tested with isIn. None never
     * matches.
     */
    None(             0b00000000), // Nothing relevant
    Hero(             0b00000001), // Health, Time etc.
    Scrolls(          0b00000010), // Scroll bag
    Gems(             0b00000100), // Gems
    Mana(             0b00001000); // Mana Bar

    private final int value;

    HeaderOptions(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isIn(int options) {
        return (value & options) != 0;
    }
}
