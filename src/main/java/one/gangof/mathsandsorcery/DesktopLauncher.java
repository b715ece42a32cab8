package one.gangof.mathsandsorcery;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a desktop window; the phone services are stood in by DesktopPlatformService
 * and DesktopAdService.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        new Lwjgl3Application(new MathsAndSorceryGame(new DesktopPlatformService(), new DesktopAdService()), createConfiguration());
    }

    /**
     * A portrait window at twice the virtual size, so the pixel art scales evenly.
     */
    public static Lwjgl3ApplicationConfiguration createConfiguration() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Math and Sorcery");
        // Example: 270 by 480 virtual pixels gives a 540 by 960 window. Math.round turns the float
        // size into whole pixels.
        config.setWindowedMode(Math.round(Env.virtualWidth * 2), Math.round(Env.virtualHeight * 2));
        config.setForegroundFPS(60);
        return config;
    }
}
