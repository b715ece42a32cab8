/*
 * Builds the screen shown before a story level: area and chapter titles, a star rating from the
 * level's turn count, and a scrollable tally of enemy looks with weakness icons. Below that it
 * shows either a companions overview with a consumable-bonus toggle or, on quick-loot levels, a
 * speech bubble with a quick-loot button. The constructor adds the back and play buttons, calls
 * create() to fill the content table, then lays out the rows with staggered fade-and-slide
 * actions. The save game's scroll balance is shared state: an observer restyles the buttons when
 * it changes, and the play and quick-loot handlers deduct level.price and save before switching
 * screens. show() restyles the buttons, adds background particles and opens the engage tutorial
 * until it is acknowledged.
 */
package one.gangof.mathsandsorcery.ui.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.areas.Area;
import one.gangof.mathsandsorcery.areas.Boss;
import one.gangof.mathsandsorcery.areas.Chapter;
import one.gangof.mathsandsorcery.areas.Character;
import one.gangof.mathsandsorcery.areas.Enemy;
import one.gangof.mathsandsorcery.areas.Level;
import one.gangof.mathsandsorcery.audio.GameMusic;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.balancing.Strategies;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.entities.State;
import one.gangof.mathsandsorcery.expressions.Operator;
import one.gangof.mathsandsorcery.models.BattleData;
import one.gangof.mathsandsorcery.models.BattleLoot;
import one.gangof.mathsandsorcery.models.BattleResult;
import one.gangof.mathsandsorcery.models.BattleResultType;
import one.gangof.mathsandsorcery.models.Companion;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.models.bonus.Bonus;
import one.gangof.mathsandsorcery.savegame.ValueObserver;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;
import one.gangof.mathsandsorcery.savegame.values.StringValue;
import one.gangof.mathsandsorcery.services.AdServiceRewardCallback;
import one.gangof.mathsandsorcery.ui.actors.AnimationActor;
import one.gangof.mathsandsorcery.ui.actors.AnimationDrawable;
import one.gangof.mathsandsorcery.ui.actors.CompanionsOverview;
import one.gangof.mathsandsorcery.ui.dialogs.ScrollsDialog;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.ActorTutorialDialog;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.BubblePosition;

@SuppressWarnings("unchecked")
public class LevelPreviewScreen extends BaseScreen
{
    /**
     * Tally for one enemy look. createEnemies creates it with count 0 and increments count once
     * per matching character; weakness comes from the first character seen with that texture key
     * and selects the icon in createEnemyOverview.
     */
    private class CharacterDefinition
    {
        private int count;
        private Operator weakness;

        public CharacterDefinition(int count, Operator weakness)
        {
            this.count = count;
            this.weakness = weakness;
        }
    }

    private Button engage;
    private Button quickLoot;
    private Button consumableBonus;
    private Image consumableBonusVideo;
    private Table consumableBonusNotification;
    private Level level;
    private Area area;
    private Chapter chapter;
    /**
     * Never read here except in back(), which passes it unchanged to LevelSelectScreen together
     * with the area and level.
     */
    private Float previousScrollY;

    private Table layout;
    private Table content;
    private Table enemiesOverview;
    private CompanionsOverview companionsOverview;

    private Table quickLootInfoCt;

    public LevelPreviewScreen(Level level, Float previousScrollY)
    {
        // Header flags are OR-ed bit values, so the header shows hero, scrolls and mana together.
        super(GameMusic.title, HeaderOptions.Hero.getValue() | HeaderOptions.Scrolls.getValue() | HeaderOptions.Mana.getValue(), Env.COLOR_DARK);

        logger.info("LevelID => " + level.id);

        // The level's parent is its chapter, and the chapter's parent is its area; both are needed
        // for the titles and for back().
        this.area = level.parent.parent;
        this.chapter = level.parent;
        this.level = level;
        this.previousScrollY = previousScrollY;

        // Restyles play and quick-loot whenever the scroll balance changes while this screen
        // observes it, so a button turns from red to green (or blue) once enough scrolls are
        // available.
        observe(Env.saveGame().scrolls().balance(), new ValueObserver<IntegerValue>()
        {
            @Override
            public void update(IntegerValue value)
            {
                updateEngageButton();
            }
        });

        Button back = new TextButton(Env.game.getMessages().get("back"), Env.game.getSkin(), "dark");
        // The first cell holds the text label; padding it enlarges the button around the text.
        back.getCells().first().pad(4f);
        back.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                Env.game.getAudio().playSound(GameSound.ui_button_back);

                back();
            }
        });
        addButton(back);

        /*
         * Scrolls
         */

        Table price = new Table();
        price.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));

        Image priceImage = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_scrolls"));
        price.add(priceImage).width(16).height(16).padTop(-3).padBottom(-3);

        Label priceLabel = new Label(String.format("x %d", level.price), Env.game.getSkin(), "small");
        price.add(priceLabel).align(Align.right).padRight(2f).padTop(-3).padBottom(-2);

        /*
         * Engage
         */

        engage = new Button(Env.game.getSkin(), "green");
        // On quick-loot levels playing is free, so an empty 19-high cell takes the price's place
        // and keeps the button the same height; the price is shown on the quick-loot button
        // instead.
        if (level.isQuickLootAllowed())
        {
            engage.add().height(19).pad(1);
        }
        else
        {
            engage.add(price).height(19).pad(1);
        }
        engage.add(new Label(Env.game.getMessages().get("play"), Env.game.getSkin(), "medium")).pad(2);

        engage.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                Env.game.getAudio().playSound(GameSound.ui_button_click);

                int scrolls = Env.saveGame().scrolls().balance().get();
                // Play is allowed when the level is free (quick loot allowed) or the balance
                // covers the price. Example: balance 5, price 3 sets the balance to 2, saves, and
                // starts StoryBattleScreen; balance 2, price 3 opens ScrollsDialog and nothing is
                // charged.
                if (level.isQuickLootAllowed() || scrolls >= level.price)
                {
                    createButtonFx(event.getListenerActor(), Color.WHITE);

                    if (!level.isQuickLootAllowed())
                    {
                        // The deduction is saved before the screen switch, so the charge is
                        // already persisted when the battle screen takes over.
                        Env.saveGame().scrolls().balance().set(scrolls - level.price);
                        Env.saveGame().save();
                    }

                    Env.game.setScreen(new StoryBattleScreen(level));
                }
                else
                {
                    new ScrollsDialog().show(LevelPreviewScreen.this);
                }
            }
        });

        addButton(engage).expandX().fillX();

        /*
         * Create
         */

        create();

        /*
         * Layout
         */

        layout = new Table();
        layout.setFillParent(true);

        // The area's weakness colour tints its title.
        Label areaNameLabel = new Label(Env.game.getMessages().get("area_" + area.id), Env.game.getSkin(), "xlarge");
        areaNameLabel.setColor(area.weakness.getColor());

        Label chapterNameLabel = new Label(Env.game.getMessages()
                .format("chapter_number", chapter.number + " - " + level.getNumberFormatted()), Env.game.getSkin(),
                "large");

        // The top padding adds the top inset reported by the platform service so the title is not
        // drawn under it.
        layout.add(areaNameLabel)
                .align(Align.center)
                .padTop(30 + Env.game.getPlatformService().getScreenInset().getTop()).row();

        layout.add(chapterNameLabel).align(Align.center).row();

        // content must already exist here; the constructor calls create() before this point, and
        // calling it later would add a null actor.
        layout.add(content).width(Env.virtualWidth * 0.85f)
                .padTop(12)
                .padBottom(8)
                .align(Align.top).row();

        // quickLootInfoCt is only created by createQuickLoot(), so its animation has to stay
        // inside this branch.
        if (level.isQuickLootAllowed())
        {
            layout.add(createQuickLoot()).width(Env.virtualWidth * 0.75f)
                    .padTop(24)
                    .padBottom(8)
                    .align(Align.top).row();

            /*
             * Animation
             */

            quickLootInfoCt.getColor().a = 0f;
            // Starts transparent, waits 0.2s, jumps 20 units down, then fades in over 0.2s while
            // sliding the 20 units back up with a swing-out overshoot.
            quickLootInfoCt.addAction(sequence(delay(0.2f), Actions.moveBy(0, -20),
                    parallel(Actions.fadeIn(0.2f, Interpolation.fade), Actions.moveBy(0, 20, 0.3f, Interpolation.swingOut))));
        }

        // An empty expanding row takes up the leftover height, pinning the rows above to the top
        // of the screen.
        layout.add().expand().fill().row();

        /*
         * Animation
         */

        content.getColor().a = 0f;
        // Same entrance as the quick-loot block, staggered by delay: content at 0.1s, chapter and
        // quick loot at 0.2s, area title at 0.3s. Alpha is set to 0 first so nothing is visible
        // during the delay.
        content.addAction(sequence(delay(0.1f), Actions.moveBy(0, -20),
                parallel(Actions.fadeIn(0.2f, Interpolation.fade), Actions.moveBy(0, 20, 0.3f, Interpolation.swingOut))));

        chapterNameLabel.getColor().a = 0f;
        chapterNameLabel.addAction(sequence(delay(0.2f), Actions.moveBy(0, -20),
                parallel(Actions.fadeIn(0.2f, Interpolation.fade), Actions.moveBy(0, 20, 0.3f, Interpolation.swingOut))));

        areaNameLabel.getColor().a = 0f;
        areaNameLabel.addAction(sequence(delay(0.3f), Actions.moveBy(0, -20),
                parallel(Actions.fadeIn(0.2f, Interpolation.fade), Actions.moveBy(0, 20, 0.3f, Interpolation.swingOut))));

        addActor(layout);
    }

    @Override
    public void show()
    {
        // Styles the buttons from the balance as it is when the screen is displayed, not only on
        // later balance changes.
        updateEngageButton();
        super.show();

        // Background particles are created each time the screen is shown.
        Factories.effect.createBackgroundParticles(0, 0, 0);

        tutorial();
    }

    @Override
    protected void back()
    {
        // Returns to level selection of the same area, passing this level and the stored scroll
        // offset.
        Env.game.setScreen(new LevelSelectScreen(area, level, previousScrollY));
    }

    /**
     * Produces a battle outcome without fighting: every character in every wave adds the XP
     * Strategies.xpDropped gives for its level, and each one may add a bag or chest.
     */
    private BattleData createQuickLootBattleData()
    {
        BattleData data = new BattleData(level);

        for (Array<Character> wave : level.enemies)
        {
            for (Character enemy : wave)
            {
                // Set xp
                int xp = Strategies.xpDropped().get(enemy.level);
                data.addXpGained(xp);

                // 20% loot chance per enemy, the first enemy always drops loot
                if (MathUtils.randomBoolean(0.2f) || data.getLoot().size == 0)
                {
                    if (enemy instanceof Boss || MathUtils.randomBoolean(0.1f))
                    {
                        data.addLoot(BattleLoot.chest);
                    }
                    else
                    {
                        data.addLoot(BattleLoot.bag);
                    }
                }
            }
        }

        return data;
    }

    /**
     * Fills content with the rating and enemy rows and, unless quick loot is allowed, the
     * companions overview and possibly the consumable bonus row. The bonus fields stay null when
     * that row is not built.
     */
    private void create()
    {
        content = new Table();
        content.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_stone_bg2")));

        companionsOverview = new CompanionsOverview();

        // The level's turn count decides both the lit stars and the turns label.
        content.add(createRating(level, level.getTurns()))
                .padTop(-32)
                .padBottom(2)
                .expandX().fillX().row();

        content.add(createEnemyOverview())
                .padTop(4)
                .expandX().fillX().row();

        if (!level.isQuickLootAllowed())
        {
            content.add(companionsOverview)
                    .padBottom(2)
                    .padTop(-2)
                    .expandX().fillX().row();

            boolean hasConsumableBonus = Env.game.getAttributes().hasConsumableBonus();
            boolean rewardedVideoLoaded = Env.game.getAdService().isRewardedAdLoaded();

            Bonus bonus = null;
            // A bonus already held in the attributes is displayed as is; otherwise Strategies
            // picks one from the hero's level and this level's enemies, to be earned through a
            // rewarded ad.
            if (hasConsumableBonus)
            {
                bonus = Env.game.getAttributes().getConsumableBonus();
            }
            else
            {
                bonus = Strategies.consumableBonus().get(Env.game.getAttributes().level(), level.enemies);
            }

            // The bonus row is built only when a bonus is held or a rewarded ad is loaded;
            // otherwise the consumableBonus fields stay null, and enable/disable/check must not be
            // called.
            if (hasConsumableBonus || rewardedVideoLoaded)
            {
                content.add(createConsumableBonus(bonus))
                        .padTop(4)
                        .padBottom(2)
                        .expandX().fillX().row();

                // A held bonus is shown checked and untouchable with no ad icon; an available one
                // shows the ad icon and a pulsing notification and can be clicked.
                if (hasConsumableBonus)
                {
                    disableConsumableBonus();
                    checkConsumableBonus(true);
                }
                else
                {
                    enableConsumableBonus();
                    checkConsumableBonus(false);
                }
            }
        }

        // On each companion change update the companion overview
        Companion[] companions = Env.saveGame().hero().getCompanionsArray();
        // One observer per companion slot refreshes the overview when that slot's value changes;
        // it is registered even on quick-loot levels, where the overview is not added to the
        // layout.
        for (int index = 0; index < companions.length; index++)
        {
            observe(Env.saveGame().hero().getCompanion(index), new ValueObserver<StringValue>()
            {
                @Override
                public void update(StringValue value)
                {
                    companionsOverview.update();
                }
            });
        }
    }

    /**
     * Shows the ad icon and the notification dot with a notification action each, and makes the
     * button clickable. The notification's old actions are cleared before restarting its effect.
     */
    private void enableConsumableBonus()
    {
        consumableBonusVideo.setVisible(true);
        consumableBonusVideo.addAction(Factories.effect.createNotification());

        consumableBonusNotification.clearActions();
        consumableBonusNotification.setVisible(true);
        consumableBonusNotification.addAction(Factories.effect.createNotification());

        consumableBonus.setTouchable(Touchable.enabled);
    }

    /**
     * Clears the actions before hiding so no effect keeps running on the hidden actors; disabling
     * touch stops a second ad for a bonus already granted.
     */
    private void disableConsumableBonus()
    {
        consumableBonusVideo.clearActions();
        consumableBonusVideo.setVisible(false);

        consumableBonusNotification.clearActions();
        consumableBonusNotification.setVisible(false);

        consumableBonus.setTouchable(Touchable.disabled);
    }

    /**
     * Style and checked state are switched together: the toggle style for a held bonus, the plain
     * stone style otherwise.
     */
    private void checkConsumableBonus(boolean checked)
    {
        consumableBonus.setStyle(Env.game.getSkin().get(checked ? "content_stone_toggle" : "content_stone", Button.ButtonStyle.class));
        consumableBonus.setChecked(checked);
    }

    /**
     * Assigns consumableBonusVideo, consumableBonusNotification and consumableBonus, which the
     * enable, disable and check methods use, so it must run before them. The button row holds the
     * ad icon, the bonus category icon, the provider's formatted value and the notification dot.
     */
    private Table createConsumableBonus(final Bonus bonus)
    {
        consumableBonusVideo = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_ad_standalone"));

        consumableBonusNotification = new Table();
        consumableBonusNotification.add(new Image(Env.game.getAssets().getAtlasRegion("ui_notification_green")))
                .width(10)
                .height(10);

        consumableBonus = new Button(Env.game.getSkin(), "content_stone");
        consumableBonus.add(consumableBonusVideo).width(16).height(16).align(Align.left);
        consumableBonus.add(new Image(Env.game.getAssets().getAtlasRegion(bonus.getCategory().getIconName())))
                .width(16).height(16).expandX().align(Align.right);
        consumableBonus.add(new Label(bonus.getProvider().format(), Env.game.getSkin(), "medium")).height(16)
                .padLeft(4)
                .padBottom(2)
                .expandX().align(Align.left);
        consumableBonus.add(consumableBonusNotification).width(16).height(16).align(Align.right);
        consumableBonus.row();

        consumableBonus.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The ad is checked again at click time; if none is loaded only a negative sound
                // plays. The reward callback stores the bonus in the attributes and then locks the
                // button in its checked state.
                if (Env.game.getAdService().isRewardedAdLoaded())
                {
                    Env.game.getAudio().playSound(GameSound.ui_button_click);
                    Env.game.getAdService().showRewardedAd(new AdServiceRewardCallback()
                    {
                        @Override
                        public void reward()
                        {
                            Env.game.getAttributes().setConsumableBonus(bonus);

                            disableConsumableBonus();
                            checkConsumableBonus(true);
                        }
                    });
                }
                else
                {
                    Env.game.getAudio().playSound(GameSound.ui_button_negative);
                }
            }
        });

        // Framed card whose title sits on the frame edge thanks to the negative top padding.
        Label title = new Label(Env.game.getMessages().get("consumable_bonus_description"), Env.game.getSkin(), "medium");
        title.getColor().set(Env.COLOR_GREEN);

        Table ct = new Table();
        ct.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));
        ct.add(title).padTop(-12).row();
        ct.add(consumableBonus).padLeft(-2).padRight(-2).expandX().fillX().row();

        return ct;
    }

    /**
     * Builds three stars for the rating that getRatingByTurns returns for the given turns; star i
     * lights when rating >= i. Stars 2 and 3 show a goal taken from ratingBoundaries[i][1], so the
     * boundaries need rows at indices 2 and 3; star 1 has no goal text.
     */
    private Table createRating(Level level, int turns)
    {
        int rating = level.getRatingByTurns(turns);
        int ratingBoundaries[][] = level.getRatingBoundaries();

        Table ratingStarsCt = new Table();
        for (int i = 1; i <= 3; i++)
        {
            final int number = i;

            // Off
            Image off = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_rating_off"));
            off.setOrigin(Align.center);
            // The second call sets the origin to (12, 12), the centre of the 24x24 cell, so
            // scaling grows from the middle of the star.
            off.setOrigin(12, 12);

            // On
            Image on = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_rating_on"));
            on.setOrigin(Align.center);
            on.setOrigin(12, 12);

            // On Fx
            Image onFx = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_rating_on"));
            onFx.setOrigin(Align.center);
            onFx.setOrigin(12, 12);

            // Rating goal
            final Label goal = new Label("", Env.game.getSkin(), "small");
            if (i > 1)
            {
                goal.setText("" + ratingBoundaries[i][1]);
            }
            goal.setAlignment(Align.center);

            // Stack
            Stack stack = new Stack();
            stack.add(off);
            stack.add(goal);
            stack.add(on);
            stack.add(onFx);

            on.setVisible(false);
            onFx.setVisible(false);
            goal.setVisible(false);

            // Animation
            off.addAction(sequence(alpha(0f), scaleTo(3, 3),
                    delay(0f + 0.3f * i),
                    parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.fadeIn(0.075f)),
                    new Action()
                    {
                        @Override
                        public boolean act(float delta)
                        {
                            goal.setVisible(true);

                            if (rating >= number)
                            {
                                off.setVisible(false);

                                on.setVisible(true);

                                onFx.setVisible(true);
                                // A second copy of the lit star grows to 2x while fading out over
                                // 0.4s as a flash, then hides itself; the plain lit star stays.
                                onFx.addAction(sequence(parallel(fadeOut(0.4f), scaleTo(2, 2, 0.4f, Interpolation.exp5Out)),
                                        new Action()
                                        {
                                            @Override
                                            public boolean act(float delta)
                                            {
                                                onFx.setVisible(false);

                                                return true;
                                            }
                                        }));
                            }

                            return true;
                        }
                    })
            );

            // The middle star gets 4 units of bottom padding so it sits higher than the outer two.
            ratingStarsCt.add(stack)
                    .width(24)
                    .height(24)
                    .padBottom(i == 2 ? 4 : 0);
        }

        // Label
        Table ratingLabelCt = new Table();
        // The turns label appears only for a positive turn count; otherwise its table stays empty.
        if (turns > 0)
        {
            ratingLabelCt.add(
                    new Label(Env.game.getMessages().format("battle_turns_n", turns), Env.game.getSkin(), "small"))
                    .align(Align.center);
        }

        Table ratingCt = new Table();
        // The negative bottom padding makes the star row overlap the label row by 54 units.
        ratingCt.add(ratingLabelCt).padBottom(-54).height(20).row();
        ratingCt.add(ratingStarsCt).padBottom(4).row();

        return ratingCt;
    }

    private Table createEnemyOverview()
    {
        // Builds one display card per distinct enemy texture. Cards follow the map's iteration
        // order, which is not guaranteed to match wave order.
        final ObjectMap<String, CharacterDefinition> entries = createEnemies();
        Table list = new Table();

        int enemyIndex = 0;
        for (final ObjectMap.Entry<String, CharacterDefinition> entry : entries)
        {
            boolean isFirst = enemyIndex == 0;
            // Only the last card gets -2 right padding, matching the -2 left padding each card
            // has.
            boolean isLast = enemyIndex == (entries.size - 1);

            // Animation
            Animation<TextureRegion> animation = new Animation<>(0.15f,
                    Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class)
                            .findRegions(entry.key));
            animation.setPlayMode(Animation.PlayMode.LOOP);
            AnimationDrawable drawable = new AnimationDrawable(animation);

            Button character = new Button(Env.game.getSkin(), "content_stone");
            // Cards are display only: disabled and not touchable.
            character.setDisabled(true);
            character.setTouchable(Touchable.disabled);
            character.add(new AnimationActor(drawable))
                    .colspan(2)
                    .width(32)
                    .height(32)
                    .padTop(-16).row();
            character.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_weakness_" + entry.value.weakness.name())))
                    .width(8)
                    .height(8)
                    .padTop(2)
                    .align(Align.right);
            character.add(new Label(String.format("x%d", entry.value.count), Env.game.getSkin(), "small"))
                    .align(Align.left);

            list.add(character)
                    .width(54)
                    .padLeft(-2)
                    .padRight(isLast ? -2 : 0)
                    .padBottom(2)
                    .padTop(8);

            enemyIndex++;
        }

        ScrollPane scroll = new ScrollPane(list, Env.game.getSkin());
        scroll.setFlingTime(0.5f);
        // Only horizontal scrolling is allowed; vertical scrolling is disabled.
        scroll.setScrollingDisabled(false, true);
        scroll.setupOverscroll(20, 50, 100);
        scroll.setFadeScrollBars(false);

        enemiesOverview = new Table();
        enemiesOverview.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));

        enemiesOverview.add(new Label(Env.game.getMessages().get("enemies"), Env.game.getSkin(), "medium")).padTop(-12).row();
        enemiesOverview.add(scroll).expandX().align(Align.center);

        return enemiesOverview;
    }

    /**
     * Groups all wave characters by texture name: type prefix, then the variation for Enemy
     * instances, then the idle state name. Example: two enemies of the same type and variation in
     * different waves give one entry with count 2; characters that are not Enemy, such as a Boss,
     * have no variation in the key.
     */
    private ObjectMap<String, CharacterDefinition> createEnemies()
    {
        ObjectMap<String, CharacterDefinition> result = new ObjectMap<>();

        for (int waveIndex = 0; waveIndex < level.enemies.size; waveIndex++)
        {
            Array<Character> wave = level.enemies.get(waveIndex);
            for (int characterIndex = 0; characterIndex < wave.size; characterIndex++)
            {
                Character character = wave.get(characterIndex);

                String textureName = character.type.getTexturePrefix();
                if (character instanceof Enemy)
                {
                    textureName += "_" + ((Enemy) character).variation;
                }
                textureName += "_" + State.IDLE.getName();

                // The first character with a key creates its entry and fixes its weakness; the
                // count is then incremented for every character, that first one included.
                if (!result.containsKey(textureName))
                {
                    result.put(textureName, new CharacterDefinition(0, character.type.getWeakness()));
                }

                result.get(textureName).count++;
            }
        }

        return result;
    }

    private Table createQuickLoot()
    {
        // The description is wrapped in markup colour tags to use the default colour, and wraps
        // inside the bubble.
        Label bubbleText = new Label("[DEFAULT]" + Env.game.getMessages().get("quick_loot_description") + "[]", Env.game.getSkin(), "speechbubble");
        bubbleText.setWrap(true);
        bubbleText.setAlignment(Align.center);

        // Talking character loop at 0.25s per frame, placed above the bubble by the negative top
        // padding.
        AnimationActor talker = new AnimationActor(new AnimationDrawable(new Animation<>(0.25f,
                Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class)
                        .findRegions("boss_good_talk"),
                Animation.PlayMode.LOOP)));

        Table bubble = new Table();
        bubble.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_speechbubble_bg")));
        bubble.add(talker).padTop(-26).align(Align.center).row();
        bubble.add(bubbleText).pad(4).align(Align.center).expand().fill();

        // A second price table is built because an actor can only have one parent; the
        // constructor's one is used only on the play button of non-quick-loot levels.
        Table price = new Table();
        price.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));

        Image priceImage = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_scrolls"));
        price.add(priceImage).width(16).height(16).padTop(-3).padBottom(-3);

        Label priceLabel = new Label(String.format("x %d", level.price), Env.game.getSkin(), "small");
        price.add(priceLabel).align(Align.right).padRight(2f).padTop(-3).padBottom(-2);

        quickLoot = new Button(Env.game.getSkin(), "blue");
        quickLoot.add(price).height(19).pad(1);
        quickLoot.add(new Label(Env.game.getMessages().get("quick_loot"), Env.game.getSkin(), "medium")).pad(2);
        quickLoot.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                Env.game.getAudio().playSound(GameSound.ui_button_click);

                int scrolls = Env.saveGame().scrolls().balance().get();
                // Quick loot always costs the level price. When affordable it deducts and saves,
                // then jumps straight to GameOverScreen with a QuickLoot result and the simulated
                // data; otherwise ScrollsDialog opens.
                if (scrolls >= level.price)
                {
                    createButtonFx(event.getListenerActor(), Color.WHITE);

                    Env.saveGame().scrolls().balance().set(scrolls - level.price);
                    Env.saveGame().save();

                    BattleResult battleResult = new BattleResult(BattleResultType.QuickLoot, createQuickLootBattleData());
                    Env.game.setScreen(new GameOverScreen(battleResult));
                }
                else
                {
                    new ScrollsDialog().show(LevelPreviewScreen.this);
                }
            }
        });

        quickLootInfoCt = new Table();
        // The empty expanding first row pushes the bubble and button down to the bottom of this
        // table.
        quickLootInfoCt.add().fill().expand().row();
        quickLootInfoCt.add(bubble).fillX().expandX().row();
        quickLootInfoCt.add(quickLoot).padTop(8).row();

        return quickLootInfoCt;
    }

    /**
     * Play is free on quick-loot levels, so the play button stays green and only quick loot turns
     * red when scrolls are short. Otherwise play is green or red. Example: price 3, balance 2
     * gives red. quickLoot exists only on quick-loot levels, which is why it is touched only in
     * that branch.
     */
    private void updateEngageButton()
    {
        if (level.isQuickLootAllowed())
        {
            engage.setStyle(Env.game.getSkin().get("green", Button.ButtonStyle.class));
            quickLoot.setStyle(Env.game.getSkin().get(Env.saveGame().scrolls().balance().get() >= level.price ? "blue" : "red",
                    Button.ButtonStyle.class));
        }
        else
        {
            engage.setStyle(Env.game.getSkin().get(Env.saveGame().scrolls().balance().get() >= level.price ? "green" : "red",
                    Button.ButtonStyle.class));
        }
    }

    /**
     * Opens the engage tutorial bubble above the play button while the save flag is unset. Closing
     * it sets and saves the flag, then calls tutorial() again, which now finds the flag set and
     * returns false without opening anything. The result is true only when a dialog was opened.
     */
    private boolean tutorial()
    {
        boolean tutorialOpened = false;

        if (!Env.saveGame().tutorial().levelPreviewEngage().get())
        {
            new ActorTutorialDialog(engage, true,
                    Env.game.getMessages().get("tutorial_level_preview_engage"), 2f, BubblePosition.Above)
            {
                @Override
                protected void result(Object object)
                {
                    super.result(object);

                    Env.saveGame().tutorial().levelPreviewEngage().set(true);
                    Env.saveGame().save();

                    LevelPreviewScreen.this.tutorial();
                }

            }.show(this);

            tutorialOpened = true;
        }

        return tutorialOpened;
    }
}
