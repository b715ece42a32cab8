/*
 * Maps each particle effect to its particle file path.
 */
package one.gangof.mathsandsorcery.models;

public enum ParticleType {
    Death("particles/death.p"),
    Heal("particles/heal.p"),
    Selection("particles/selection.p"),
    Background("particles/background.p");

    private final String path;

    ParticleType(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
