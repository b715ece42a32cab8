package one.gangof.mathsandsorcery.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.GameHarness;
import one.gangof.mathsandsorcery.balancing.Strategies;
import one.gangof.mathsandsorcery.models.Attributes;
import one.gangof.mathsandsorcery.models.Companion;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.models.bonus.Bonus;
import one.gangof.mathsandsorcery.models.bonus.BonusCategory;
import one.gangof.mathsandsorcery.models.bonus.IntegerBonusProvider;
import one.gangof.mathsandsorcery.savegame.SaveGame;
import one.gangof.mathsandsorcery.savegame.TutorialValue;
import one.gangof.mathsandsorcery.savegame.values.AbstractValue;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.BubblePosition;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.EntityTutorialDialog;
import one.gangof.mathsandsorcery.ui.screens.MainScreen;

/**
 * The dialogs of the main screen and the header in the running game, opened and clicked as a
 * player would. Every save value a test changes is put back afterwards.
 */
public class DialogsTest {
    /**
     * Keys are the value objects. Insertion order fixes the order in which tearDown restores them.
     */
    private final Map<AbstractValue, Object> saved = new LinkedHashMap<>();

    @Before
    public void setUp() {
        GameHarness.game();
        GameHarness.run(() -> {
            SaveGame save = Env.saveGame();
            TutorialValue t = save.tutorial();
            // Remembered before any change, so tearDown can put the original values back.
            remember(save.mana(), save.hero().level(), save.hero().xp(), save.scrolls().balance(), save.scrolls().lastUpdate(),
                    save.locale(), save.story().introShown(), save.story().welcomeKitGiven(), t.mainPlay(),
                    t.heroXp(), t.heroHealth(), t.heroAttack(), t.heroHeal(), t.heroTime(), t.heroLuck(), t.heroCompanions(),
                    t.companionsOverview(), t.companionsSelect(), t.companionLevel(), t.companionBonus(), t.companionFood());
            // Gifts and tutorial bubbles would open first on these paths.
            for (AbstractValue value : saved.keySet())
                if (value.get() instanceof Boolean) value.set(true);
            // A full balance does not refill while a test runs.
            save.scrolls().balance().set(Env.game.getAttributes().scrollsMax());
            // Setting the update time to now keeps the refill timer from running out during a
            // test.
            save.scrolls().lastUpdate().set(new Date());
        });
        MainScreen screen = GameHarness.call(() -> {
            MainScreen s = new MainScreen();
            Env.game.setScreen(s);
            return s;
        });
        // setScreen may not take effect at once, so the test waits until this screen is current.
        GameHarness.waitFor(() -> Env.game.getScreen() == screen);
    }

    @After
    public void tearDown() {
        GameHarness.run(() -> {
            for (Actor actor : Env.game.getStage().getActors())
                if (actor instanceof BaseDialog) ((BaseDialog) actor).hide();
        });
        // Hiding may take several frames, so the test waits until no dialog is left on the stage.
        GameHarness.waitFor(() -> find(Env.game.getStage(), BaseDialog.class) == null);
        GameHarness.run(() -> {
            saved.forEach(AbstractValue::set);
            // Saved after restoring, so the next test starts from the same persisted state.
            Env.saveGame().save();
        });
    }

    private void remember(AbstractValue... values) {
        // put overwrites, so a value must be remembered only once, before it is first changed.
        for (AbstractValue value : values) saved.put(value, value.get());
    }

    private static <T> T find(Stage stage, Class<T> type) {
        for (Actor actor : stage.getActors())
            if (type.isInstance(actor)) return type.cast(actor);
        return null;
    }

    private static <T> T onScreen(Class<T> type) {
        return GameHarness.call(() -> find((Stage) Env.game.getScreen(), type));
    }

    /**
     * Clicks a dialog's button that has no text of its own (kept in a field of the dialog).
     */
    private static void clickField(Object dialog, String field) {
        GameHarness.run(() -> {
            try {
                Class<?> type = dialog.getClass();
                // The game opens some dialogs as anonymous subclasses.
                while (type.isAnonymousClass()) type = type.getSuperclass();
                // getDeclaredField sees only fields declared in that class itself, not inherited
                // ones.
                java.lang.reflect.Field f = type.getDeclaredField(field);
                f.setAccessible(true);
                GameHarness.click((Actor) f.get(dialog));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void click(String key) {
        // The key is resolved in the current language, so the button is still found after a locale
        // switch.
        assertTrue(key, GameHarness.call(() -> GameHarness.click(Env.game.getMessages().get(key))));
    }

    private static int value(AbstractValue<Integer> value) {
        return GameHarness.call(value::get);
    }

    /**
     * Job 7: the header's hero button opens the team dialog; with enough XP and mana its level up
     * raises the hero level and spends the price and the XP of that level, and a percentage bonus
     * follows the new level's base values.
     */
    @Test
    public void teamDialogLevelUpForMana() {
        int level = value(Env.saveGame().hero().level());
        int xp = Strategies.xpNeeded().get(level + 1);
        int price = Strategies.heroLevelUpPriceStrategy().get(level + 1);
        GameHarness.run(() -> {
            // Three XP and seven mana more than needed, so the remainders 3 and 7 are checked
            // below.
            Env.saveGame().hero().xp().set(xp + 3);
            Env.saveGame().mana().set(price + 7);
            // This bonus must follow the new level's base values; it is reset further down so
            // later tests do not keep it.
            Env.game.getAttributes().setConsumableBonus(new Bonus(BonusCategory.Health, new IntegerBonusProvider(Strategies.bonusHealth(), 10), null));
            GameHarness.click(Env.game.getHeaderHero());
        });
        assertNotNull(GameHarness.call(() -> find(Env.game.getStage(), TeamDialog.class)));
        click("level_up");
        HeroLevelUpDialog dialog = GameHarness.call(() -> find(Env.game.getStage(), HeroLevelUpDialog.class));
        clickField(dialog, "levelUp");
        assertEquals(level + 1, value(Env.saveGame().hero().level()));
        assertEquals(7, value(Env.saveGame().mana()));
        assertEquals(3, value(Env.saveGame().hero().xp()));
        int[] health = GameHarness.call(() -> {
            Attributes attributes = Env.game.getAttributes();
            int shown = attributes.health();
            // The health shown after level up must equal a fresh recomputation.
            attributes.update();
            int recomputed = attributes.health();
            attributes.resetConsumableBonus();
            return new int[]{shown, recomputed};
        });
        assertEquals(health[1], health[0]);
        click("done");
        GameHarness.waitFor(() -> find(Env.game.getStage(), BaseDialog.class) == null);
    }

    /**
     * Job 2: a dialog that hides the header during its slide-in leaves it to slide back to its
     * resting place.
     */
    @Test
    public void headerHiddenMidSlideReturnsToItsPlace() {
        Actor header = GameHarness.call(() -> Env.game.getHeaderHero().getParent());
        GameHarness.run(() -> Env.game.showHeader(HeaderOptions.Mana.getValue(), false));
        // Five frames let the slide-in start, so the hide comes in the middle of it.
        GameHarness.frames(5);
        GameHarness.run(() -> {
            Env.game.hideHeader();
            Env.game.showHeader(HeaderOptions.Mana.getValue(), false);
        });
        GameHarness.waitFor(() -> !header.hasActions());
        // The resting place is the negative top screen inset.
        assertEquals(-Env.game.getPlatformService().getScreenInset().getTop(), GameHarness.call(header::getY), 0.001f);
    }

    /**
     * Job 4's tutorials: once the bubble is ready, a touch closes a tutorial whose entity cannot
     * be located.
     */
    @Test
    public void entityTutorialClosesWithoutTargetBounds() {
        EntityTutorialDialog dialog = GameHarness.call(() -> {
            // A bare entity has nothing to locate, so the bubble has no target bounds.
            EntityTutorialDialog d = new EntityTutorialDialog(new Entity(), false, "", 4f, BubblePosition.Below);
            d.show((Stage) Env.game.getScreen());
            return d;
        });
        GameHarness.waitFor(() -> {
            Stage stage = (Stage) Env.game.getScreen();
            // The touch is repeated on every poll because it only takes effect once the bubble is
            // ready.
            stage.touchDown(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0, 0);
            stage.touchUp(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0, 0);
            return dialog.getStage() == null;
        });
    }

    /**
     * Job 8: in a companion's details, its food unlocks it and then buys a level; each spends the
     * food the companion defines.
     */
    @Test
    public void companionDetailsFeedFood() {
        Companion dog = GameHarness.call(() -> Env.game.getCompanions().getById("dog"));
        GameHarness.run(() -> {
            // The dog's values are not in setUp's list, so they are remembered here for tearDown.
            remember(dog.isUnlocked(), dog.getLevel(), dog.getXp());
            dog.isUnlocked().set(false);
            dog.getLevel().set(1);
            // Unlock spends its need, leaving levelUp + 1. The level up then leaves 1. For
            // example, 5 + 10 + 1 = 16, then 11, then 1.
            dog.getXp().set(dog.getUnlockXpNeeded() + dog.getLevelUpXpNeeded() + 1);
        });
        click("companions");
        GameHarness.run(() -> GameHarness.click(((Stage) Env.game.getScreen()).getRoot().findActor("dog")));
        CompanionDetailsDialog details = onScreen(CompanionDetailsDialog.class);
        assertNotNull(details);

        clickField(details, "unlock");
        assertTrue(GameHarness.call(() -> dog.isUnlocked().get()));
        int cost = GameHarness.call(dog::getLevelUpXpNeeded);
        assertEquals(cost + 1, value(dog.getXp()));

        clickField(details, "levelUp");
        assertEquals(2, value(dog.getLevel()));
        assertEquals(1, value(dog.getXp()));
        // Not enough food left: a further click changes nothing.
        clickField(details, "levelUp");
        assertEquals(2, value(dog.getLevel()));
    }

    /**
     * Job 10: expired refill periods add one scroll each up to the maximum, and the timer starts
     * again.
     */
    @Test
    public void scrollsRefillOverTime() {
        int max = GameHarness.call(() -> Env.game.getAttributes().scrollsMax());
        // Each case is balance, expired periods, expected balance: max - 5 + 2 = max - 3, while
        // max - 1 + 3 stops at max.
        for (int[] c : new int[][]{{max - 5, 2, max - 3}, {max - 1, 3, max}}) {
            GameHarness.run(() -> {
                Env.saveGame().scrolls().balance().set(c[0]);
                // Periods are 300000 ms (5 minutes). The extra second makes exactly c[1] periods
                // fully expired.
                Env.saveGame().scrolls().lastUpdate().set(new Date(System.currentTimeMillis() - c[1] * 300000L - 1000));
            });
            // The timer restarting shows that the refill has run.
            GameHarness.waitFor(() -> !Env.saveGame().scrolls().lastUpdate().isExpired());
            assertEquals(c[2], value(Env.saveGame().scrolls().balance()));
        }
    }

    /**
     * Job 10: the header's scrolls button opens the dialog; 50 mana buy 80 scrolls and close it,
     * while the ad button does nothing with no ad loaded.
     */
    @Test
    public void scrollsDialogBuysWithManaNotWithoutAd() {
        int scrolls = value(Env.saveGame().scrolls().balance());
        GameHarness.run(() -> {
            // 60 - 50 leaves the 10 checked below.
            Env.saveGame().mana().set(60);
            GameHarness.click(Env.game.getHeaderScrolls());
        });
        clickField(GameHarness.call(() -> ScrollsDialog.visibleInstance), "mana");
        assertEquals(10, value(Env.saveGame().mana()));
        assertEquals(scrolls + 80, value(Env.saveGame().scrolls().balance()));
        assertNull(GameHarness.call(() -> ScrollsDialog.visibleInstance));

        GameHarness.run(() -> GameHarness.click(Env.game.getHeaderScrolls()));
        // No ad is loaded, so the balance stays and the dialog stays open.
        clickField(GameHarness.call(() -> ScrollsDialog.visibleInstance), "ad");
        assertEquals(scrolls + 80, value(Env.saveGame().scrolls().balance()));
        assertNotNull(GameHarness.call(() -> ScrollsDialog.visibleInstance));
        click("done");
        assertNull(GameHarness.call(() -> ScrollsDialog.visibleInstance));
    }

    /**
     * Job 11: a language button saves the locale and restarts through the splash into that
     * language's messages.
     */
    @Test
    public void settingsSwitchLanguage() {
        // German first and then English, so the game ends in English for later tests; c[1] is the
        // expected "done" text.
        for (String[] c : new String[][]{{"de", "Fertig"}, {"en", "Done"}}) {
            Object before = GameHarness.call(Env.game::getScreen);
            click("settings");
            assertTrue(GameHarness.call(() -> GameHarness.click(c[0])));
            assertEquals(c[0], GameHarness.call(() -> Env.saveGame().locale().get()));
            // The restart replaces the screen, so the test waits for a new MainScreen.
            GameHarness.waitFor(() -> Env.game.getScreen() instanceof MainScreen && Env.game.getScreen() != before);
            assertEquals(c[1], GameHarness.call(() -> Env.game.getMessages().get("done")));
        }
    }

    /**
     * Job 12: share in the credits writes the screen as a PNG through the platform.
     */
    @Test
    public void creditsShareWritesPng() throws Exception {
        File png = new File(System.getProperty("java.io.tmpdir"), "mathandsorcery.png");
        // Deleted first, so exists() below proves a fresh write.
        png.delete();
        click("credits");
        // The pages and buttons are built once the dialog has grown.
        GameHarness.waitFor(() -> GameHarness.click(Env.game.getMessages().get("share")));
        // The shot is taken on the frame after the click.
        GameHarness.waitFor(png::exists);
        byte[] bytes = Files.readAllBytes(png.toPath());
        // Bytes 1 to 3 of a PNG signature are the ASCII letters PNG.
        assertEquals("PNG", new String(bytes, 1, 3, "US-ASCII"));
        click("done");
    }
}
