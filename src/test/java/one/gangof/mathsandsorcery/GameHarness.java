package one.gangof.mathsandsorcery;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import one.gangof.mathsandsorcery.ui.screens.MainScreen;
import one.gangof.mathsandsorcery.ui.screens.StoryIntroScreen;

/**
 * Runs the game once per test JVM as the desktop launcher builds it, in a real window (GL from
 * Xvfb), with its save game in a fresh temporary folder. Test code runs on the render thread
 * through call() and run().
 */
public final class GameHarness {
    /**
     * One limit for starting the game, for each call() and for each waitFor().
     */
    private static final long TIMEOUT_SECONDS = 60;
    /**
     * Shared by every test in the JVM and started once, under the class lock in game().
     */
    private static MathsAndSorceryGame game;
    private static Throwable startFailure;

    private GameHarness() {
    }

    /**
     * Starts the game on first use and returns it once it has reached the main screen; a first
     * launch passes the story intro with its skip button.
     */
    public static synchronized MathsAndSorceryGame game() {
        if (game == null) {
            game = new MathsAndSorceryGame(new DesktopPlatformService(), new DesktopAdService());
            Lwjgl3ApplicationConfiguration config = DesktopLauncher.createConfiguration();
            config.disableAudio(true);
            try {
                // A fresh preferences folder per JVM gives an empty save, so the first start
                // passes the story intro.
                config.setPreferencesConfig(java.nio.file.Files.createTempDirectory("prefs").toString(), Files.FileType.Absolute);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // The Lwjgl3Application constructor runs the render loop until the window closes, so
            // it gets its own daemon thread that does not keep the JVM alive.
            Thread thread = new Thread(() -> {
                try {
                    new Lwjgl3Application(game, config);
                } catch (Throwable t) {
                    // Kept for the starting thread, which polls it below and rethrows it.
                    startFailure = t;
                }
            }, "game");
            thread.setDaemon(true);
            thread.start();
            long end = System.currentTimeMillis() + TIMEOUT_SECONDS * 1000;
            // call() posts to Gdx.app and the tests read Env, so both must exist first.
            while (Gdx.app == null || !Env.isInitialized) {
                if (startFailure != null) throw new IllegalStateException("game did not start", startFailure);
                if (System.currentTimeMillis() > end) throw new IllegalStateException("game did not start");
                sleep();
            }
            // A fresh save shows the intro; a saved one can reach the main screen directly.
            waitFor(() -> game.getScreen() instanceof StoryIntroScreen || game.getScreen() instanceof MainScreen);
            if (game.getScreen() instanceof StoryIntroScreen) {
                run(() -> click(Env.game.getMessages().get("skip")));
                waitFor(() -> game.getScreen() instanceof MainScreen);
            }
        }
        return game;
    }

    /**
     * Runs the callable on the render thread and waits for its result; a failure is rethrown here.
     */
    public static <T> T call(Callable<T> callable) {
        CompletableFuture<T> future = new CompletableFuture<>();
        // Posted work runs on the render thread during the next frame.
        Gdx.app.postRunnable(() -> {
            try {
                future.complete(callable.call());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        try {
            return future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            // Unwrapped, so a test sees its own assertion error or exception.
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void run(Runnable runnable) {
        call(() -> {
            runnable.run();
            return null;
        });
    }

    /**
     * Polls the condition on the render thread, once a frame, until it holds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_SECONDS * 1000;
        // Each check waits for a frame and is followed by a 20 ms sleep.
        while (!call(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            sleep();
        }
    }

    /**
     * Lets the given number of frames render.
     */
    public static void frames(int count) {
        // Each empty runnable waits for a frame, so the calls span `count` frames.
        for (int i = 0; i < count; i++) run(() -> {});
    }

    /**
     * Clicks the first visible text button with this text on the current screen or the game's
     * stage, as a touch down and up would; returns false when there is none.
     */
    public static boolean click(String text) {
        // The current screen is searched first, then the game's own stage.
        Actor button = find((Stage) Env.game.getScreen(), text);
        if (button == null) button = find(Env.game.getStage(), text);
        if (button == null) return false;
        click(button);
        return true;
    }

    public static void click(Actor actor) {
        // Both events are placed at the centre in stage coordinates, so a click listener sees the
        // touch going up over the actor.
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // Fired straight at the actor, without hit detection, so an actor covered by another is
        // still clicked.
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(actor.getStage());
            event.setStageX(centre.x);
            event.setStageY(centre.y);
            actor.fire(event);
        }
    }

    private static Actor find(Stage stage, String text) {
        return stage == null ? null : find(stage.getRoot(), text);
    }

    private static Actor find(Group group, String text) {
        for (Actor child : group.getChildren()) {
            // Hidden actors are skipped together with everything under them.
            if (!child.isVisible()) continue;
            if (child instanceof TextButton && text.contentEquals(((TextButton) child).getText())) return child;
            if (child instanceof Group) {
                Actor found = find((Group) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag.
            Thread.currentThread().interrupt();
        }
    }
}
