/*
 * Runs the whole game: owns the shared rendering, tweening, entity engine, input and services, and
 * forwards the libGDX lifecycle to whichever screen is current. Startup has two steps: create
 * builds the graphics and engine parts and queues a preload screen, and finishInitialization later
 * loads the skin, fonts, models and header UI and sets the initialized flag. Each frame, render
 * advances tweens and the engine, runs the timed scroll and shop refills once initialized, draws
 * the screen and then the stage, and only then swaps in any queued screen. A sliding header of
 * hero, scroll, gem and mana buttons sits on the stage, and a stack records which header options
 * were shown. Many methods reach the save game and the game itself through Env rather than through
 * fields.
 */
package one.gangof.mathsandsorcery;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Date;
import java.util.Locale;
import java.util.Stack;

import one.gangof.mathsandsorcery.areas.Areas;
import one.gangof.mathsandsorcery.assets.Assets;
import one.gangof.mathsandsorcery.audio.Audio;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.common.FontSize;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.entities.components.ColorComponent;
import one.gangof.mathsandsorcery.entities.systems.CameraSystem;
import one.gangof.mathsandsorcery.entities.systems.EnemyTurnSystem;
import one.gangof.mathsandsorcery.entities.systems.GlowSystem;
import one.gangof.mathsandsorcery.entities.systems.HealthSystem;
import one.gangof.mathsandsorcery.entities.systems.HeroTurnSystem;
import one.gangof.mathsandsorcery.entities.systems.HitSystem;
import one.gangof.mathsandsorcery.entities.systems.ParticleSystem;
import one.gangof.mathsandsorcery.entities.systems.RemovalSystem;
import one.gangof.mathsandsorcery.entities.systems.RenderingSystem;
import one.gangof.mathsandsorcery.entities.systems.SpriteSystem;
import one.gangof.mathsandsorcery.entities.systems.TransformSystem;
import one.gangof.mathsandsorcery.entities.systems.TurnSystem;
import one.gangof.mathsandsorcery.entities.systems.TweenSystem;
import one.gangof.mathsandsorcery.models.Attributes;
import one.gangof.mathsandsorcery.models.Companions;
import one.gangof.mathsandsorcery.models.Food;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.models.Particles;
import one.gangof.mathsandsorcery.models.iaps.Iap;
import one.gangof.mathsandsorcery.models.iaps.Iaps;
import one.gangof.mathsandsorcery.models.loot.LootItems;
import one.gangof.mathsandsorcery.models.purchasables.Purchasables;
import one.gangof.mathsandsorcery.savegame.ValueObserver;
import one.gangof.mathsandsorcery.savegame.values.CountdownValue;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;
import one.gangof.mathsandsorcery.services.AchievementService;
import one.gangof.mathsandsorcery.services.AdService;
import one.gangof.mathsandsorcery.services.AdStrategyService;
import one.gangof.mathsandsorcery.services.PlatformService;
import one.gangof.mathsandsorcery.tweens.accessors.ActorAccessor;
import one.gangof.mathsandsorcery.tweens.accessors.ColorAccessor;
import one.gangof.mathsandsorcery.tweens.accessors.EntityAccessor;
import one.gangof.mathsandsorcery.tweens.accessors.MusicAccessor;
import one.gangof.mathsandsorcery.ui.actors.AnimationActor;
import one.gangof.mathsandsorcery.ui.actors.AnimationDrawable;
import one.gangof.mathsandsorcery.ui.actors.InterpolatedLabel;
import one.gangof.mathsandsorcery.ui.dialogs.ScrollsDialog;
import one.gangof.mathsandsorcery.ui.dialogs.ShopDialog;
import one.gangof.mathsandsorcery.ui.dialogs.TeamDialog;
import one.gangof.mathsandsorcery.ui.screens.BaseBattleScreen;
import one.gangof.mathsandsorcery.ui.screens.PreloadScreen;
import one.gangof.mathsandsorcery.ui.screens.SplashScreen;

/**
 * Screen changes are deferred. setScreen only stores nextScreen, and performScreenChange makes the
 * switch at the end of render, so a screen is never hidden or disposed while it is still
 * rendering.
 */
public class MathsAndSorceryGame extends Game {
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Viewport viewport;
    private OrthographicCamera uiCamera;
    private Viewport uiViewport;
    private Stage stage;
    private TweenManager tweenManager;
    private Engine engine;
    /**
     * The screen that receives render, resize, pause and resume. It is tracked here because the
     * overridden lifecycle methods use this field instead of the one kept by Game.
     */
    private Screen currentScreen;
    /**
     * Screen queued by setScreen and applied at the end of the next render; null means no change
     * is pending. If setScreen is called twice in one frame, the later screen wins.
     */
    private Screen nextScreen;
    private Assets assets;
    private Audio audio;
    private I18NBundle messages;
    private InputMultiplexer multiplexer;
    private Skin skin;
    private Areas areas;
    private Attributes attributes;
    private Food food;
    private Companions companions;
    private Purchasables purchasables;
    private LootItems lootItems;
    private Particles particles;
    private PlatformService platformService;
    private AchievementService achievementService;
    private AdService adService;
    private AdStrategyService adStrategyService;
    private AbstractPurchasePlatformResolver purchasePlatformResolver;
    private Iaps iaps;
    private PurchaseObserver purchaseObserver;
    private PurchaseManagerConfig purchaseManagerConfig;
    /**
     * Set only at the end of finishInitialization and cleared in dispose. Until it is set, render
     * skips the audio, scroll, shop and header work, because those depend on the skin, header and
     * models that finishInitialization creates.
     */
    private boolean initialized;
    /**
     * When true, render moves the header to the front of the stage every frame, so actors added
     * later still appear beneath it.
     */
    private boolean headerAlwaysOnFront;
    private boolean systemsPaused = false;
    private Table header;
    private Button headerHero;
    private Button headerScrolls;
    private Button headerGems;
    private Button headerMana;
    private Table headerHeroNotification;
    /**
     * Each entry holds the option bits passed to showHeader with withHistory set. The top entry is
     * the header currently shown, so showPreviousHeader pops it and shows the entry below.
     */
    private Stack<Integer> headerHistory;
    /**
     * Set to the ERROR level, so the logger.info calls in this class print nothing unless the
     * level is raised.
     */
    private Logger logger = new Logger(getClass().getSimpleName(), Logger.ERROR);

    /**
     * Registers one purchase Offer per Iap, each with that Iap's offer type and id, so
     * purchaseManagerConfig holds the full product list before any purchase manager is installed.
     */
    public MathsAndSorceryGame(PlatformService platformService, AdService adService) {
        this.platformService = platformService;
        this.achievementService = new AchievementService(platformService);
        this.adService = adService;
        this.adStrategyService = new AdStrategyService();
        this.headerHistory = new Stack<>();

        iaps = new Iaps();
        purchaseObserver = new IabPurchaseObserver();
        purchaseManagerConfig = new PurchaseManagerConfig();
        headerAlwaysOnFront = true;

        for (Iap iap : iaps.getAll()) {
            purchaseManagerConfig.addOffer(
                    new Offer()
                            .setType(iap.getOfferType())
                            .setIdentifier(iap.getId())
            );
        }
    }

    @Override
    public void create() {
        // Env.initialize runs only when Env is not already initialized. dispose clears that flag,
        // so a later create sets Env up again. The dimensions are recomputed on every create.
        if (!Env.isInitialized) Env.initialize(this);
        Env.initializeDimensions();

        batch = new SpriteBatch();
        assets = new Assets("assets.json");
        audio = new Audio();
        nextScreen = null;
        currentScreen = null;

        camera = new OrthographicCamera();
        // The world camera works in meters: the virtual pixel size is scaled by pixelToMeter. The
        // UI viewport below keeps raw virtual pixels, so entities and widgets have separate
        // coordinate systems.
        viewport = new ExtendViewport(Env.virtualWidth * Env.pixelToMeter, Env.virtualHeight * Env.pixelToMeter, camera);
        camera.setToOrtho(false, viewport.getWorldWidth(), viewport.getWorldHeight());

        uiCamera = new OrthographicCamera();
        uiViewport = new ExtendViewport(Env.virtualWidth, Env.virtualHeight, uiCamera);

        // The stage shares the game's SpriteBatch, so UI and world drawing use one batch.
        stage = new Stage(uiViewport, batch);

        tweenManager = new TweenManager();

        // Each class that tweens will animate needs an accessor registered before any Tween on it
        // is started.
        Tween.registerAccessor(Entity.class, new EntityAccessor());
        Tween.registerAccessor(Actor.class, new ActorAccessor());
        Tween.registerAccessor(ColorComponent.class, new ColorAccessor());
        Tween.registerAccessor(Music.class, new MusicAccessor());

        // These static limits bound how many values a single tween may animate at once (6) and how
        // many waypoints a path may have (10). Tweens that exceed them fail when built.
        Tween.setCombinedAttributesLimit(6);
        Tween.setWaypointsLimit(10);

        engine = new Engine();
        multiplexer = new InputMultiplexer();

        // Every input source goes through this multiplexer. It hands events to its processors in
        // the order they were added, so the stage, added next, gets events before any screen added
        // later in performScreenChange.
        Gdx.input.setInputProcessor(multiplexer);
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);

        addInputProcessor(stage);

        // Ashley runs systems by priority. Systems that share a priority keep the order in which
        // they are added here, so hits and health are processed before turns, transforms and
        // rendering, and removal comes last.
        engine.addSystem(new HitSystem());
        engine.addSystem(new HealthSystem());
        engine.addSystem(new TurnSystem());
        engine.addSystem(new HeroTurnSystem());
        engine.addSystem(new EnemyTurnSystem());
        engine.addSystem(new SpriteSystem());
        engine.addSystem(new TweenSystem());
        engine.addSystem(new CameraSystem());
        engine.addSystem(new TransformSystem());
        engine.addSystem(new GlowSystem());
        engine.addSystem(new ParticleSystem());
        engine.addSystem(new RenderingSystem());
        engine.addSystem(new RemovalSystem());

        // This only queues the preload screen. It becomes current at the end of the first render.
        setScreen(new PreloadScreen());
    }

    /**
     * Reads the UI skin from the asset manager, so the skin asset must already be loaded when this
     * is called. The initialized flag is set only after createUi, because render uses the header
     * as soon as the flag is true.
     */
    public void finishInitialization() {
        platformService.initialize();
        adService.initialize();

        // Named colors let font markup pick these colors by name, because markupEnabled is
        // switched on for every skin font below.
        Colors.put("DEFAULT", new Color(0.2f, 0.2f, 0.2f, 1.0f));
        Colors.put("NAME", Color.valueOf("A43316ff"));
        Colors.put("RED", Env.COLOR_RED);
        Colors.put("GREEN", Env.COLOR_GREEN);
        Colors.put("BRIGHT", Env.COLOR_BRIGHT);

        // Get skin
        skin = Env.game.getAssets().get("skins/ui.skin", Skin.class);

        // Parse fonts
        for (FontSize fontSize : FontSize.values()) {
            // The scale is set on the font's shared data, so every label drawn with this skin font
            // uses it. Integer positions are turned off so the scaled glyphs can sit at fractional
            // coordinates.
            BitmapFont font = skin.getFont(fontSize.getName());
            font.getData().setScale(fontSize.getScale());
            font.getData().markupEnabled = true;
            font.setUseIntegerPositions(false);
        }

        areas = new Areas("areas.json");
        food = new Food();
        companions = new Companions();
        attributes = new Attributes();
        purchasables = new Purchasables();
        lootItems = new LootItems();
        particles = new Particles();

        createUi();

        initialized = true;

        // updateHeroNotification must run after createUi, because it changes headerHero and
        // headerHeroNotification, which exist only once the header is built.
        setScreen(new SplashScreen());

        updateHeroNotification(false);
    }

    public void initializeMessages() {
        // Loads the bundle for the locale stored in the save game. If none is stored, createBundle
        // picks the device's default locale.
        final FileHandle baseFileHandle = Gdx.files.internal("i18n/messages");
        final String localeKey = Env.saveGame().locale().get();

        if (localeKey != null) {
            messages = I18NBundle.createBundle(baseFileHandle, new Locale(localeKey));
        } else {
            messages = I18NBundle.createBundle(baseFileHandle);
        }
    }

    public void shareScreen() {
        try {
            // Reads the whole back buffer, flipped vertically (the true argument), as RGBA bytes,
            // four per pixel.
            byte[] rawData = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);
            // Force every pixel's alpha channel to opaque
            for (int i = 4; i <= rawData.length; i += 4) {
                rawData[i - 1] = (byte) 255;
            }
            Pixmap pixmap = new Pixmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), Pixmap.Format.RGBA8888);
            // Copies the fixed bytes into the pixmap's native buffer. The pixmap is disposed once
            // the platform has saved it, and the returned location is then shared.
            BufferUtils.copy(rawData, 0, pixmap.getPixels(), rawData.length);
            String location = Env.game.getPlatformService().savePixmap(pixmap);
            pixmap.dispose();
            Env.game.getPlatformService().share(location, "Math and Sorcery", Env.game.getMessages().get("share_text"));
        } catch (Exception e) {
            logger.error("Error while taking screenshot", e);
        }
    }

    @Override
    public void dispose() {
        // Each owned resource is released only if present and then set to null, so calling dispose
        // a second time does nothing for these.
        if (batch != null) {
            batch.dispose();
            batch = null;
        }
        if (assets != null) {
            assets.dispose();
            assets = null;
        }
        if (currentScreen != null) {
            currentScreen.dispose();
            currentScreen = null;
        }
        if (stage != null) {
            // The stage is removed from the multiplexer before it is disposed, so no input event
            // reaches a disposed stage.
            removeInputProcessor(stage);
            stage.dispose();
            stage = null;
        }
        if (audio != null) {
            audio.dispose();
            audio = null;
        }
        if (attributes != null) {
            attributes.dispose();
        }

        // Resets Env and the game so that a later create initializes them again.
        Env.isInitialized = false;
        initialized = false;
    }

    @Override
    public void render() {
        float deltaTime = Gdx.graphics.getDeltaTime();

        // Tweens and entity systems advance before the screen and the stage draw, so each frame
        // shows this frame's state.
        tweenManager.update(deltaTime);
        engine.update(deltaTime);
        if (initialized) {
            audio.update(deltaTime);
            updateScrolls();
            updateShop();
            // Keeps the header above any actor added to the stage during the frame, unless
            // setHeaderAlwaysOnFront(false) was called.
            if (headerAlwaysOnFront) header.toFront();
        }
        // The screen renders before the stage, so stage UI, including the header and dialogs, is
        // drawn over the screen's content.
        if (currentScreen != null) currentScreen.render(deltaTime);
        if (stage != null) {
            stage.act(deltaTime);
            stage.draw();
        }

        // Runs last so that a setScreen call made during this frame's updates or drawing takes
        // effect only after the frame has finished.
        performScreenChange();
    }

    @Override
    public void resize(int width, int height) {
        if (currentScreen != null) currentScreen.resize(width, height);
    }

    @Override
    public void pause() {
        if (currentScreen != null) currentScreen.pause();
    }

    @Override
    public void resume() {
        if (currentScreen != null) currentScreen.resume();
    }

    public PlatformService getPlatformService() {
        return platformService;
    }

    public AchievementService getAchievementService() {
        return achievementService;
    }

    public AdService getAdService() {
        return adService;
    }

    public AdStrategyService getAdStrategyService() {
        return adStrategyService;
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    public Viewport getViewport() {
        return viewport;
    }

    public OrthographicCamera getUiCamera() {
        return uiCamera;
    }

    public Viewport getUiViewport() {
        return uiViewport;
    }

    public Engine getEngine() {
        return engine;
    }

    public SpriteBatch getBatch() {
        return batch;
    }

    public TweenManager getTweenManager() {
        return tweenManager;
    }

    public Stage getStage() {
        return stage;
    }

    @Override
    public void setScreen(Screen screen) {
        if (screen != null) {
            nextScreen = screen;
        } else {
            logger.error("screen cannot be null");
        }
    }

    public Assets getAssets() {
        return assets;
    }

    public Areas getAreas() {
        return areas;
    }

    public Skin getSkin() {
        return skin;
    }

    public Audio getAudio() {
        return audio;
    }

    public I18NBundle getMessages() {
        return messages;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public Food getFood() {
        return food;
    }

    public Companions getCompanions() {
        return companions;
    }

    public Purchasables getPurchasables() {
        return purchasables;
    }

    public LootItems getLootItems() {
        return lootItems;
    }

    public Particles getParticles() {
        return particles;
    }

    public Iaps getIaps() {
        return iaps;
    }

    public PurchaseObserver getPurchaseObserver() {
        return purchaseObserver;
    }

    public PurchaseManagerConfig getPurchaseManagerConfig() {
        return purchaseManagerConfig;
    }

    public AbstractPurchasePlatformResolver getPurchasePlatformResolver() {
        return purchasePlatformResolver;
    }

    public void setPurchasePlatformResolver(AbstractPurchasePlatformResolver purchasePlatformResolver) {
        this.purchasePlatformResolver = purchasePlatformResolver;
    }

    public InputMultiplexer getInputMultiplexer() {
        return multiplexer;
    }

    public void addInputProcessor(InputProcessor processor) {
        multiplexer.addProcessor(processor);
    }

    public void removeInputProcessor(InputProcessor processor) {
        multiplexer.removeProcessor(processor);
    }

    private void performScreenChange() {
        if (nextScreen != null) {
            // The old screen's input processor is removed before the switch, so it gets no events
            // from here on.
            Screen previousScreen = currentScreen;

            if (currentScreen instanceof InputProcessor) removeInputProcessor((InputProcessor) currentScreen);

            // Game.setScreen hides the old screen, then shows the new one and sizes it to the
            // current window.
            super.setScreen(nextScreen);

            currentScreen = nextScreen;

            // The previous screen is disposed only after the new one is shown, so resources the
            // two share stay alive through the swap.
            if (previousScreen != null) previousScreen.dispose();

            // The new screen is added after the stage in the multiplexer, so stage widgets still
            // get input first.
            if (currentScreen instanceof InputProcessor) addInputProcessor((InputProcessor) currentScreen);

            nextScreen = null;

            // Gives the ad service a chance to load ads each time the screen changes.
            if (adService != null) adService.tryLoadAds();
        }
    }

    /**
     * Every system except RenderingSystem stops processing, so the world keeps drawing in a frozen
     * state while game logic, tweens on entities and removals stop. systemsPaused only records the
     * last request.
     */
    public void pauseSystems(boolean pause) {
        systemsPaused = pause;
        for (int i = 0; i < engine.getSystems().size(); i++) {
            EntitySystem system = engine.getSystems().get(i);
            if (!(system instanceof RenderingSystem)) {
                system.setProcessing(!pause);
            }
        }
    }

    public boolean isSystemsPaused() {
        return systemsPaused;
    }

    /**
     * Clears the history before showing, so the new header becomes the only entry when withHistory
     * is true.
     */
    public void setHeader(int options, boolean withHistory) {
        headerHistory.clear();
        showHeader(options, withHistory);
    }

    public void showHeader(int options, boolean withHistory) {
        // Hides first so that any slide-in still running is cleared and the header starts from its
        // hidden offset before moving again.
        hideHeader();

        if (withHistory) headerHistory.push(options);

        logger.info("showHeader => headerHistory: " + headerHistory);

        headerHero.setVisible(HeaderOptions.Hero.isIn(options));
        headerScrolls.setVisible(HeaderOptions.Scrolls.isIn(options));
        headerGems.setVisible(HeaderOptions.Gems.isIn(options));
        headerMana.setVisible(HeaderOptions.Mana.isIn(options));

        // The header slides in only when some option bit is set. It starts 50 units above its
        // place (see createHeader) and moves down by 50 plus the top screen inset. With a 20-unit
        // inset it moves -70 in 0.5 s and ends at y = -20, just below the inset.
        if (options > 0) {
            header.setVisible(true);
            header.addAction(Actions.moveBy(0, -(50.0f + Env.game.getPlatformService().getScreenInset().getTop()), 0.5f, Interpolation.swingOut));
        }
    }

    public void hideHeader() {
        // An unfinished slide-in is cleared, and y goes back to 50, the hidden offset createHeader
        // sets, so the next slide-in ends at its resting place.
        if (header.isVisible()) {
            header.setVisible(false);
            // An unfinished slide-in is cleared and the header put back at its hidden place (as
            // createUi leaves it), so the next slide-in ends at its resting place.
            header.clearActions();
            header.setY(50.0f);
        }
    }

    public void showPreviousHeader() {
        logger.info("showPreviousHeader => headerHistory: " + headerHistory);
        // The top entry is the header now shown, so it is popped and the one below is shown
        // without being pushed again. For history [A, B], B is popped and A is shown, leaving [A].
        // With [A] alone, None is shown. With empty history nothing happens.
        if (!headerHistory.empty()) {
            headerHistory.pop();
            showHeader(!headerHistory.empty() ? headerHistory.peek() : HeaderOptions.None.getValue(), false);
        }
    }

    public void setHeaderAlwaysOnFront(boolean headerAlwaysOnFront) {
        this.headerAlwaysOnFront = headerAlwaysOnFront;
    }

    public Button getHeaderHero() {
        return headerHero;
    }

    public Button getHeaderScrolls() {
        return headerScrolls;
    }

    public Button getHeaderGems() {
        return headerGems;
    }

    public Button getHeaderMana() {
        return headerMana;
    }

    private void updateShop() {
        // The expiry check runs every frame once initialized. A refresh happens only outside
        // battle screens and while no shop dialog is open, so the item list never changes under a
        // player who is looking at it.
        boolean isExpired = Env.saveGame().shop().lastUpdate().isExpired();

        if (!(currentScreen instanceof BaseBattleScreen) && ShopDialog.visibleInstance == null && isExpired) {
            logger.info("Updating shop");

            // Refresh corner shop items
            getPurchasables().refreshCornerShopPurchasables();

            // Set last update to the time the shop should have been refreshed, based on the times expired
            Date newLastUpdate = new Date();
            Date lastUpdate = Env.saveGame().shop().lastUpdate().get();
            if (lastUpdate != null) {
                int timesExpired = Env.saveGame().shop().lastUpdate().getTimesExpired();
                newLastUpdate.setTime(lastUpdate.getTime() + timesExpired * 3600000L);
            }
            // The flags are set so the game treats the refreshed items as new and not yet
            // announced, and the result is saved at once.
            Env.saveGame().shop().newItemsNotified().set(false);
            Env.saveGame().shop().newItemsAvailable().set(true);
            Env.saveGame().shop().lastUpdate().set(newLastUpdate);
            Env.saveGame().save();
        }
    }

    private void createUi() {
        createHeader();
    }

    private void createHeader() {
        // Observe for new level
        Env.saveGame().hero().xp().subscribe(new ValueObserver<IntegerValue>() {
            @Override
            public void update(IntegerValue value) {
                updateHeroNotification(true);
            }
        });

        // Hero level label
        final InterpolatedLabel levelLabel = new InterpolatedLabel(Env.saveGame().hero().level().get(), getSkin(), "small");
        levelLabel.setAlignment(Align.center);

        Env.saveGame().hero().level().subscribe(new ValueObserver<IntegerValue>() {
            @Override
            public void update(IntegerValue value) {
                levelLabel.start(value.get());
            }
        });

        // Hero button
        headerHeroNotification = new Table();
        // The negative pads pull the small green dot outside the cell, so it overlaps the button's
        // corner.
        headerHeroNotification.add(new Image(Env.game.getAssets().getAtlasRegion("ui_notification_green"))).width(10).height(10).padRight(-45).padTop(-8);
        headerHero = new Button(getSkin(), "default");
        headerHero.add(new AnimationActor(new AnimationDrawable(new Animation<>(.15f, Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("hero_front_read"), Animation.PlayMode.LOOP)))).width(16).height(16).padBottom(6).padLeft(2).padRight(1).align(Align.left);
        headerHero.add(levelLabel).align(Align.right).width(18).padBottom(1).padLeft(1).padRight(2).row();
        headerHero.add(headerHeroNotification).padTop(-28).padRight(-16);
        headerHero.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_click);
                new TeamDialog().show(getStage());
            }
        });

        // Scrolls label
        final InterpolatedLabel scrollsLabel = new InterpolatedLabel(Env.saveGame().scrolls().balance().get(), getSkin(), "small");
        scrollsLabel.setAlignment(Align.right);

        Env.saveGame().scrolls().balance().subscribe(new ValueObserver<IntegerValue>() {
            @Override
            public void update(IntegerValue value) {
                scrollsLabel.start(value.get());
            }
        });

        // Scrolls max
        final Label scrollsMaxLabel = new Label(String.format("%d", Env.game.getAttributes().scrollsMax()), getSkin(), "small");
        scrollsMaxLabel.setAlignment(Align.left);

        Env.saveGame().hero().level().subscribe(new ValueObserver<IntegerValue>() {
            @Override
            public void update(IntegerValue value) {
                scrollsMaxLabel.setText(String.format("%d", Env.game.getAttributes().scrollsMax()));
            }
        });

        // Scrolls table
        Table scrollsValues = new Table();
        scrollsValues.add(scrollsLabel).align(Align.right);
        scrollsValues.add(new Label("/", Env.game.getSkin(), "small"));
        scrollsValues.add(scrollsMaxLabel).align(Align.left);

        // Scrolls button
        headerScrolls = new Button(getSkin(), "default");
        headerScrolls.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_scrolls"))).width(16).height(16).padLeft(-8).padBottom(1).padTop(-1);
        headerScrolls.add(scrollsValues).align(Align.center).width(40).padLeft(-4).padBottom(1).padTop(-1);
        headerScrolls.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opening is skipped while a scrolls dialog is already showing, so a second tap
                // cannot stack two dialogs.
                if (ScrollsDialog.visibleInstance == null) {
                    Env.game.getAudio().playSound(GameSound.ui_button_click);
                    new ScrollsDialog().show(getStage());
                }
            }
        });

        // Gems label
        final InterpolatedLabel gemsLabel = new InterpolatedLabel(Env.saveGame().gems().get(), getSkin(), "small");
        gemsLabel.setAlignment(Align.center);

        Env.saveGame().gems().subscribe(new ValueObserver<IntegerValue>() {
            @Override
            public void update(IntegerValue value) {
                gemsLabel.start(value.get());
            }
        });

        // Gem button
        headerGems = new Button(getSkin(), "blue");
        headerGems.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_gem"))).width(16).height(16).padLeft(-8).padBottom(1).padTop(-1);
        headerGems.add(gemsLabel).align(Align.center).width(30).padLeft(-4).padBottom(1).padTop(-1);
        headerGems.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_click);
                // If the shop is already open, the tap just scrolls it to the gems page instead of
                // opening a second shop.
                if (ShopDialog.visibleInstance != null) {
                    ShopDialog.visibleInstance.scrollToPage(ShopDialog.Page.Gems);
                } else {
                    new ShopDialog(ShopDialog.Page.Gems).show(getStage());
                }
            }
        });

        // Mana label
        final InterpolatedLabel manaLabel = new InterpolatedLabel(Env.saveGame().mana().get(), getSkin(), "small");
        manaLabel.setAlignment(Align.center);

        Env.saveGame().mana().subscribe(new ValueObserver<IntegerValue>() {
            @Override
            public void update(IntegerValue value) {
                manaLabel.start(value.get());
            }
        });

        // Mana button
        headerMana = new Button(getSkin(), "purple");
        headerMana.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_mana"))).width(16).height(16).padLeft(-8).padBottom(1).padTop(-1);
        headerMana.add(manaLabel).align(Align.center).width(30).padLeft(-4).padBottom(1).padTop(-1);
        headerMana.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_click);
                if (ShopDialog.visibleInstance != null) {
                    ShopDialog.visibleInstance.scrollToPage(ShopDialog.Page.Mana);
                } else {
                    new ShopDialog(ShopDialog.Page.Mana).show(getStage());
                }
            }
        });

        // Header
        header = new Table();
        header.setFillParent(true);
        // The header starts 50 units above its resting place and hidden. showHeader slides it down
        // from here, and hideHeader puts it back to y = 50.
        header.moveBy(0, 50);
        header.setVisible(false);
        header.add(headerHero).height(24).pad(3);
        header.add(headerScrolls).height(24).pad(3);
        // This empty cell expands across the row, pushing the hero and scrolls buttons to the left
        // and the gems and mana buttons to the right.
        header.add().fillX().expandX();
        header.add(headerGems).height(24).pad(3);
        header.add(headerMana).height(24).pad(3);
        header.row();
        // The empty second row takes all remaining height, which holds the button row at the top
        // of the full-screen table.
        header.add().colspan(4).fillY().expandY();
        stage.addActor(header);
    }

    private void updateScrolls() {
        CountdownValue scrolls = Env.saveGame().scrolls().lastUpdate();

        // When the countdown has expired, the balance rises by the number of elapsed periods but
        // never above the maximum. With max 10, current 8 and 5 periods, it becomes 10. If already
        // at or above the maximum, the balance is left as it is.
        if (scrolls.isExpired()) {
            int max = Env.game.getAttributes().scrollsMax();
            int current = Env.saveGame().scrolls().balance().get();

            if (current < max) {
                int amount = scrolls.getTimesExpired();
                int newAmount = Math.min(max, current + amount);

                Env.saveGame().scrolls().balance().set(newAmount);
            }

            // The countdown restarts from the current time whether or not scrolls were added, and
            // the save is written at once.
            Env.saveGame().scrolls().lastUpdate().set(new Date());
            Env.saveGame().save();
        }
    }

    private void updateHeroNotification(boolean showDialog) {
        if (Env.saveGame().hero().canLevelUp()) {
            headerHeroNotification.setVisible(true);
            // The notification action is added only when the button has no actions, so repeated
            // checks do not stack copies of it.
            if (headerHero.getActions().size < 1) headerHero.addAction(Factories.effect.createNotification());
        } else {
            headerHeroNotification.setVisible(false);
            // Alpha is reset to full because clearing the effect midway would leave the button at
            // whatever alpha it had reached. clearActions removes every action on the button, not
            // only the notification.
            headerHero.getColor().a = 1;
            if (headerHero.getActions().size > 0) headerHero.clearActions();
        }
    }
}
