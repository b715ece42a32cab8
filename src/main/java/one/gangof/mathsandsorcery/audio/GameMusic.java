package one.gangof.mathsandsorcery.audio;

/**
 * Contains all the music definitions of the game.
 * Each of the entries needs to be available in assets/audio/music in the form name_loop.mp3.
 * Should there be an intro-part, then the filename name_intro.mp3 has to be present as well.
 */
public enum GameMusic {
    /**
     * Arguments are file base name, base volume and intro length in seconds; null means no intro
     * file is loaded.
     */
    title_with_intro("title", 0.75f, 12.539f),
    title("title", 0.75f, null),
    title_alternative("title_alternative", 0.75f, null),
    library("library", 0.5f, 7.248f),
    forest("forest", 0.75f, 7.385f),
    beach("beach", 0.5f, 90.0f),
    castle("castle", 0.5f, null),
    /**
     * Base volume may exceed 1; it is multiplied by the user setting before reaching setVolume.
     */
    boss("boss", 2.456f, null);

    private String filename;
    private float baseVolume;
    private Float introLength;

    private GameMusic(String fileName, float baseVolume, Float introLength) {
        this.filename = fileName;
        this.baseVolume = baseVolume;
        this.introLength = introLength;
    }

    public String getFilename() {
        return filename;
    }

    public float getBaseVolume() {
        return baseVolume;
    }

    public Float getIntroLength() {
        return introLength;
    }
}
