/*
 * Builds the hub screen that the play, endless battle, companions, shop, chest, settings, credits
 * and Play Games buttons start from, and runs it. The constructor builds the widgets and their
 * click handlers. show() places the library title scene, then opens the welcome kit or else the
 * tutorial. render() calls update() once a second. update() recomputes the chest timer, the badges
 * and the sign-in state. The chest and welcome dialogs write the save game when they are closed,
 * and then refresh the screen or move on to the next step.
 */
package one.gangof.mathsandsorcery.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.Date;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.areas.Area;
import one.gangof.mathsandsorcery.audio.GameMusic;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.models.BattleLoot;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.models.loot.LootContainer;
import one.gangof.mathsandsorcery.models.loot.ScrollLoot;
import one.gangof.mathsandsorcery.savegame.ValueObserver;
import one.gangof.mathsandsorcery.savegame.values.BooleanValue;
import one.gangof.mathsandsorcery.ui.dialogs.CompanionsDialog;
import one.gangof.mathsandsorcery.ui.dialogs.CreditsDialog;
import one.gangof.mathsandsorcery.ui.dialogs.GiftDialog;
import one.gangof.mathsandsorcery.ui.dialogs.SettingsDialog;
import one.gangof.mathsandsorcery.ui.dialogs.ShopDialog;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.ActorTutorialDialog;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.BubblePosition;

/**
 * The hub every route returns to: the library title scene with the play button, the endless
 * battle, companions, shop, the timed chest, settings, credits and the Play Games calls.
 */
public class MainScreen extends BaseScreen {
    private static final String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";

    private TextButton play;
    private TextButton chest;
    private TextButton signIn;
    private Table chestNotification;
    private Table companionsNotification;
    private Table shopNotification;

    /**
     * Set when the achievements still have to be synchronized once the player is signed in.
     */
    private boolean synchronizePending;
    /**
     * Null until the first update(), so that first call always applies the chest style,
     * touchability and badge; after that they change only when readiness flips.
     */
    private Boolean chestReady;
    /**
     * Accumulates frame deltas between updates; it is reset to zero rather than reduced by one, so
     * any leftover fraction of a second is dropped.
     */
    private float secondsSinceUpdate;

    public MainScreen() {
        this(false);
    }

    /**
     * @param fromSplash true when arriving from the splash at app start: the title music starts
     *                   with its intro and a player who connected to Play Games before is signed
     *                   in silently
     */
    public MainScreen(boolean fromSplash) {
        // The header flags are single bits ORed together, so the header shows exactly these four
        // counters.
        super(fromSplash ? GameMusic.title_with_intro : GameMusic.title,
                HeaderOptions.Hero.getValue() | HeaderOptions.Scrolls.getValue() | HeaderOptions.Gems.getValue() | HeaderOptions.Mana.getValue(),
                Env.COLOR_DARK);

        // A silent sign-in only starts the request; synchronizePending lets update() synchronize
        // achievements once isSignedIn() turns true.
        if (fromSplash && Env.saveGame().isGameCenterEnabled().get()) {
            Env.game.getPlatformService().signInSilently();
            synchronizePending = true;
        }

        // The shop refreshes itself every hour while the game runs, so the badge follows the flag.
        observe(Env.saveGame().shop().newItemsAvailable(), new ValueObserver<BooleanValue>() {
            @Override
            public void update(BooleanValue value) {
                setNotification(shopNotification, value.get());
            }
        });

        /*
         * Menu
         */

        final Area area = Env.game.getAreas().findCurrentLevel().parent.parent;

        // Both the endless battle and the play button use the area captured when the screen was
        // built, not when they are clicked.
        TextButton endless = createButton("endless_battle", "blue");
        endless.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_click);
                // The endless battle starts at the hero's current level.
                Env.game.setScreen(new EndlessBattleScreen(area, Env.saveGame().hero().level().get()));
            }
        });

        TextButton companions = createButton("companions", "default");
        companionsNotification = createNotification();
        companions.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_click);
                new CompanionsDialog().show(MainScreen.this);
            }
        });

        TextButton shop = createButton("shop", "default");
        shopNotification = createNotification();
        shop.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_click);
                new ShopDialog(ShopDialog.Page.Daily).show(MainScreen.this);
            }
        });

        chest = createButton("chest", "green");
        chestNotification = createNotification();
        chest.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openChest();
            }
        });

        signIn = createButton("sign_in", "default");
        signIn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_click);
                Env.game.getPlatformService().signIn();
                // Sign-in finishes outside the game, so the achievement sync waits for update() to
                // see isSignedIn() turn true.
                synchronizePending = true;
            }
        });

        TextButton achievements = createButton("achievements", "default");
        achievements.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_click);
                Env.game.getPlatformService().showAchievements();
            }
        });

        TextButton leaderboards = createButton("leaderboards", "default");
        leaderboards.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_click);
                Env.game.getPlatformService().showLeaderboards(LEADERBOARD_ID);
            }
        });

        Table playGames = new Table();
        playGames.add(signIn).expandX().fillX().padRight(1);
        playGames.add(achievements).expandX().fillX().padLeft(1).padRight(1);
        playGames.add(leaderboards).expandX().fillX().padLeft(1);

        Table menu = new Table();
        // Every row defaults to spanning both columns; only companions and shop lower it to one
        // column, so they share a row with 1 px on each side of the gap.
        menu.defaults().colspan(2).expandX().fillX().height(26).padTop(2);
        menu.add(endless).row();
        menu.add(withNotification(companions, companionsNotification)).colspan(1).padRight(1);
        menu.add(withNotification(shop, shopNotification)).colspan(1).padLeft(1).row();
        menu.add(withNotification(chest, chestNotification)).row();
        menu.add(playGames).row();

        Table layout = new Table();
        layout.setFillParent(true);
        // The menu sits under the header, leaving the lower half to the title scene.
        layout.add(menu).width(Env.virtualWidth * 0.8f)
                .padTop(40 + Env.game.getPlatformService().getScreenInset().getTop()).row();
        layout.add().expand().fill();
        addActor(layout);

        // The menu starts invisible. After 0.2 s it jumps 20 down, then fades in over 0.2 s while
        // moving 20 back up over 0.3 s, so it comes to rest where the layout put it.
        menu.getColor().a = 0f;
        menu.addAction(Actions.sequence(Actions.delay(0.2f), Actions.moveBy(0, -20),
                Actions.parallel(Actions.fadeIn(0.2f, Interpolation.fade), Actions.moveBy(0, 20, 0.3f, Interpolation.swingOut))));

        /*
         * Buttons
         */

        TextButton settings = createButton("settings", "dark");
        settings.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_click);
                new SettingsDialog().show(MainScreen.this);
            }
        });
        // The settings, play and credits buttons go to the button bar through addButton; only play
        // stretches to fill the width.
        addButton(settings);

        play = createButton("play", "green");
        play.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_click);
                // The effect is created on the clicked actor before the screen is switched.
                createButtonFx(event.getListenerActor(), Env.COLOR_BRIGHT);
                // The map opens on the page of the area that holds the current level.
                Env.game.setScreen(new AreaMapSelectScreen(area));
            }
        });
        addButton(play).expandX().fillX();

        TextButton credits = createButton("credits", "dark");
        credits.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_click);
                new CreditsDialog().show(MainScreen.this);
            }
        });
        addButton(credits);
    }

    @Override
    public void show() {
        super.show();

        // The camera and the scene are rebuilt on each show(), after super.show().
        Factories.common.createCamera(Env.game.getCamera());
        // Same ground height as the battles, so the scene keeps its place on every screen size.
        float y = 3f +
                Env.game.getPlatformService().getScreenInset().getBottom() * Env.pixelToMeter +
                (Env.virtualHeight * Env.pixelToMeter - Env.game.getViewport().getWorldHeight()) * 0.5f;
        // The last term is half the gap between the virtual height and the viewport's world
        // height. It is negative when the world is taller than the virtual height.
        Factories.environment.createLibraryTitle(getCenterX(), y);
        Factories.effect.createBackgroundParticles(0, 0, 0);

        setNotification(shopNotification, Env.saveGame().shop().newItemsAvailable().get());
        // Calling update() here means the chest text and badges are right on the first frame,
        // rather than after the first second of render().
        update();

        // When the welcome kit opens, the tutorial is started from that dialog's result instead,
        // so the two dialogs never overlap.
        if (!welcomeKit()) {
            tutorial();
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // Once a second is enough for the chest timer and the polled sign-in.
        secondsSinceUpdate += delta;
        if (secondsSinceUpdate >= 1f) {
            secondsSinceUpdate = 0f;
            update();
        }
    }

    /**
     * The main screen is the root of every route, so back leaves the game.
     */
    @Override
    protected void back() {
        // Gdx.app.exit() ends the application rather than switching screens.
        Gdx.app.exit();
    }

    /**
     * Keeps the chest timer, the companions badge and the sign-in button current; sign-in finishes
     * outside the game, so it is polled.
     */
    private void update() {
        setNotification(companionsNotification, Env.game.getCompanions().hasNotification());

        // The chest is ready once the time saved at its last opening has expired.
        boolean ready = Env.saveGame().rewards().chestLastUpdate().isExpired();
        // While the chest is waiting, the label adds the formatted time left to the plain chest
        // text.
        chest.setText(ready ? Env.game.getMessages().get("chest") :
                Env.game.getMessages().get("chest") + " " + Env.saveGame().rewards().chestLastUpdate().getTimeLeftFormatted(true));
        if (chestReady == null || chestReady != ready) {
            chestReady = ready;
            chest.setStyle(Env.game.getSkin().get(ready ? "green" : "dark", TextButton.TextButtonStyle.class));
            // Disabling touch keeps a waiting chest from being opened early, since openChest()
            // does not check the timer itself.
            chest.setTouchable(ready ? Touchable.enabled : Touchable.disabled);
            setNotification(chestNotification, ready);
        }
        // The player is told once that the chest is ready: the button flashes three times.
        if (ready && !Env.saveGame().rewards().chestNotified().get()) {
            // The flag is saved before the flash starts, so a restart while the chest is ready
            // does not flash it again; openChest() clears the flag for the next round.
            Env.saveGame().rewards().chestNotified().set(true);
            Env.saveGame().save();
            // Each of the three cycles dims to 0.35 alpha over 0.5 s and comes back over 0.5 s, so
            // 3 s in all.
            chest.addAction(Actions.repeat(3, Actions.sequence(Actions.alpha(0.35f, 0.5f), Actions.alpha(1, 0.5f))));
        }

        boolean signedIn = Env.game.getPlatformService().isSignedIn();
        // The sign-in button hides while signed in and comes back if the session ends.
        signIn.setVisible(!signedIn);
        if (signedIn && synchronizePending) {
            // The flag is cleared before syncing, so the later checks once a second do not sync
            // again.
            synchronizePending = false;
            Env.game.getAchievementService().synchonize();
        }
    }

    /**
     * Rolls one chest of chest loot; it is collected and the timer restarts when the gift dialog
     * is closed.
     */
    private void openChest() {
        // The loot is rolled when the chest is clicked, and the dialog shows exactly this array,
        // which result() then collects.
        final Array<LootContainer> gifts = GameOverScreen.createLoot(BattleLoot.chest);

        Env.game.getAudio().playSound(GameSound.ui_chest_open);
        new GiftDialog(gifts) {
            @Override
            protected void result(Object object) {
                for (LootContainer gift : gifts)
                    gift.collect();

                // Restarting the timer from now makes the chest unready again; the next ready
                // state flashes again because chestNotified is cleared.
                Env.saveGame().rewards().chestLastUpdate().set(new Date());
                Env.saveGame().rewards().chestNotified().set(false);
                Env.saveGame().statistics().chestsOpened().add(1);
                Env.saveGame().save();
                // update() runs right away so the button turns dark and untouchable, without
                // waiting up to a second for render().
                update();

                super.result(object);
            }
        }.show(this);
    }

    /**
     * A new save has no scrolls while every level costs some, so the first visit fills them up to
     * the maximum once. Returns whether the gift dialog was opened.
     */
    private boolean welcomeKit() {
        if (Env.saveGame().story().welcomeKitGiven().get()) {
            return false;
        }

        // Example: with a maximum of 10 and a balance of 3, the gift is 7 scrolls; a balance above
        // the maximum gives 0, not a negative count.
        int scrolls = Math.max(0, Env.game.getAttributes().scrollsMax() - Env.saveGame().scrolls().balance().get());
        final LootContainer gift = new LootContainer(new ScrollLoot(scrolls, scrolls));

        Env.game.getAudio().playSound(GameSound.ui_chest_open);
        new GiftDialog(gift) {
            @Override
            protected void result(Object object) {
                gift.collect();
                // The flag is saved only when the dialog is closed, so quitting before that offers
                // the kit again on the next visit.
                Env.saveGame().story().welcomeKitGiven().set(true);
                Env.saveGame().save();

                super.result(object);
                // super.result runs before tutorial(), so the tutorial step opens after the gift
                // dialog has handled its result.
                tutorial();
            }
        }.show(this);
        return true;
    }

    /**
     * Shows the pending tutorial step; each dialog's result saves its flag and calls this again.
     * Returns whether a dialog was opened.
     */
    private boolean tutorial() {
        if (!Env.saveGame().tutorial().mainPlay().get()) {
            new ActorTutorialDialog(play, true,
                    Env.game.getMessages().get("tutorial_main_play"), 2f, BubblePosition.Above) {
                @Override
                protected void result(Object object) {
                    super.result(object);
                    // The flag is set before the recursive call, so that call moves past this step
                    // instead of reopening it; with only this step, it returns false.
                    Env.saveGame().tutorial().mainPlay().set(true);
                    Env.saveGame().save();
                    tutorial();
                }
            }.show(this);
            return true;
        }
        return false;
    }

    private TextButton createButton(String messageKey, String style) {
        TextButton button = new TextButton(Env.game.getMessages().get(messageKey), Env.game.getSkin(), style);
        // The pad goes on the button's first cell, the one holding its label.
        button.getCells().first().pad(4);
        return button;
    }

    private Table createNotification() {
        Table notification = new Table();
        // The 10×10 badge is aligned to the top right with a padding of -3, so it sticks out 3 px
        // beyond the button's corner.
        notification.add(new Image(Env.game.getAssets().getAtlasRegion("ui_notification_green"))).width(10).height(10)
                .expand().align(Align.topRight).padTop(-3).padRight(-3);
        // Touch is disabled so that taps on the badge, which lies on top in the Stack, still reach
        // the button below.
        notification.setTouchable(Touchable.disabled);
        notification.setVisible(false);
        return notification;
    }

    /**
     * The badge lies over the top right corner of the button.
     */
    private Stack withNotification(Actor button, Table notification) {
        Stack stack = new Stack();
        stack.add(button);
        // A Stack gives its children the same bounds and draws later children on top, so the badge
        // is added after the button.
        stack.add(notification);
        return stack;
    }

    private void setNotification(Table notification, boolean visible) {
        // Nothing changes when the visibility is already right, so calling this once a second does
        // not restart the badge animation.
        if (notification.isVisible() == visible) {
            return;
        }
        notification.setVisible(visible);
        notification.clearActions();
        // Clearing stops the running badge action wherever it is, so alpha is set back to 1 before
        // a new action starts or the badge is hidden.
        notification.getColor().a = 1;
        if (visible) {
            notification.addAction(Factories.effect.createNotification());
        }
    }
}
