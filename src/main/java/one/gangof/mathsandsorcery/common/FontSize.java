/*
 * Font presets, each pairing a name with a pixel size.
 */
package one.gangof.mathsandsorcery.common;

public enum FontSize {
    Small("small", 6),
    Medium("medium", 8),
    Large("large", 10),
    Xlarge("xlarge", 16),
    Bubble("bubble", 6),
    ScrollSmall("scroll_small", 6),
    ScrollMedium("scroll_medium", 8),
    ScrollLarge("scroll_large", 16);

    private final String name;
    private final int size;

    FontSize(String name, int size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    /**
     * Scale is relative to a 64-pixel base: Medium (8) gives 0.125 and Xlarge (16) gives 0.25.
     */
    public float getScale() {
        return size / 64f;
    }
}
