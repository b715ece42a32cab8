package one.gangof.mathsandsorcery.ui.screens;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.areas.Level;
import one.gangof.mathsandsorcery.audio.GameMusic;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.balancing.Strategies;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.expressions.Answer;
import one.gangof.mathsandsorcery.models.BattleData;
import one.gangof.mathsandsorcery.models.BattleLoot;
import one.gangof.mathsandsorcery.models.BattleResult;
import one.gangof.mathsandsorcery.models.BattleResultType;
import one.gangof.mathsandsorcery.models.Commonness;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.models.loot.Loot;
import one.gangof.mathsandsorcery.models.loot.LootContainer;
import one.gangof.mathsandsorcery.savegame.StatisticsValue;
import one.gangof.mathsandsorcery.ui.actors.LootCard;
import one.gangof.mathsandsorcery.ui.dialogs.HeroLevelUpDialog;

/**
 * Result of a battle or a quick loot. The result is applied to the save game once, when the screen
 * is built: best turns, XP, the rolled loot and the statistics. The screen then shows the title,
 * the stars of a victory, the XP gained and the loot merged into one card per loot type.
 */
public class GameOverScreen extends BaseScreen {
    /**
     * Kept for show(), which hands it to the ad strategy.
     */
    private BattleResult battleResult;
    /**
     * Every use below checks for null.
     */
    private Level level;

    private Table layout;
    private Table content;

    public GameOverScreen(BattleResult battleResult) {
        // The header shows the hero, scrolls and mana by or-ing their bit values.
        super(GameMusic.title, HeaderOptions.Hero.getValue() | HeaderOptions.Scrolls.getValue() | HeaderOptions.Mana.getValue(), Env.COLOR_DARK);
        this.battleResult = battleResult;

        BattleData data = battleResult.getData();
        BattleResultType type = battleResult.getType();
        // Endless battles have no level.
        level = data.getLevel();

        /*
         * Loot
         */

        // Cards are merged by loot type, in the order the types first drop.
        ObjectMap<String, LootCard> cardsById = new ObjectMap<>();
        Array<LootCard> cards = new Array<>();
        for (BattleLoot battleLoot : data.getLoot()) {
            for (LootContainer container : createLoot(battleLoot)) {
                // collect runs for every container, merged or not, so merging only changes the
                // display.
                container.collect();

                String id = container.getLoot().getId();
                // Containers with the same loot id share one card. With no loot, the list stays
                // empty and no loot table is added.
                if (cardsById.containsKey(id)) {
                    cardsById.get(id).addContainer(container);
                } else {
                    LootCard card = new LootCard(container);
                    cardsById.put(id, card);
                    cards.add(card);
                }
            }
            // Counts one per chest, whatever it held, even when no container was rolled.
            if (battleLoot == BattleLoot.chest || battleLoot == BattleLoot.chest_boss) {
                Env.saveGame().statistics().chestsOpened().add(1);
            }
        }

        /*
         * XP
         */

        int xp = data.getXpGained();
        // Added for every result type, defeats and quick loots included.
        Env.saveGame().hero().xp().add(xp);
        Env.saveGame().hero().xpTotal().add(xp);

        /*
         * Statistics
         */

        // A quick loot is no battle, so only its chests count.
        if (type != BattleResultType.QuickLoot) {
            StatisticsValue statistics = Env.saveGame().statistics();
            if (type == BattleResultType.Victory) {
                statistics.battlesWon().add(1);
            } else {
                statistics.battlesLost().add(1);
            }
            for (Answer answer : data.getAnswers()) {
                if (answer.isCorrect()) {
                    statistics.answersCorrect().add(1);
                } else {
                    statistics.answersIncorrect().add(1);
                }
            }
            // The cast drops fractions of a second; for example, 93.8 becomes 93.
            statistics.secondsPlayed().add((long) data.getSecondsPlayed());
            statistics.revivals().add(data.getRevivals());
            // Kept as the maximum over all battles, so it is never lowered.
            statistics.bestMultiplier().set(Math.max(statistics.bestMultiplier().get(), data.getBestMultiplier()));

            // The consumable bonus lasts one battle.
            Env.game.getAttributes().resetConsumableBonus();
        }

        /*
         * Turns: the fewest turns of any victory are kept, 0 means never won.
         */

        if (type == BattleResultType.Victory && level != null) {
            int best = level.getTurns();
            // Only a victory with fewer turns replaces the saved count; a tie keeps the old one.
            if (best == 0 || data.getTurns() < best) {
                Env.saveGame().levels().setTurns(level.id, data.getTurns());
            }
        }

        // Runs after every save game change above, so the achievements see this result. The single
        // save then writes everything.
        Env.game.getAchievementService().update();
        Env.saveGame().save();

        /*
         * Layout
         */

        Label title = new Label(Env.game.getMessages().get(type.getMessageKey()), Env.game.getSkin(), "xlarge");
        if (type == BattleResultType.Victory) {
            title.setColor(Env.COLOR_GREEN);
        } else if (type == BattleResultType.Defeat) {
            title.setColor(Env.COLOR_RED);
        } else {
            title.setColor(Env.COLOR_BLUE);
        }

        content = new Table();
        content.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_stone_bg2")));
        if (type == BattleResultType.Victory && level != null) {
            // The stars use this battle's turns, not the saved best, so a slower replay shows
            // fewer stars.
            content.add(createRating(level.getRatingByTurns(data.getTurns()), data.getTurns())).padTop(4).row();
        }
        content.add(new Label(String.format("+%d XP", xp), Env.game.getSkin(), "medium")).pad(4).row();
        if (cards.size > 0) {
            content.add(createLoot(cards)).expandX().fillX().padTop(8).row();
        }

        layout = new Table();
        layout.setFillParent(true);
        layout.add(title)
                .align(Align.center)
                .padTop(35 + Env.game.getPlatformService().getScreenInset().getTop()).row();
        // 85% of 270 gives 229.5 virtual pixels.
        layout.add(content).width(Env.virtualWidth * 0.85f).padTop(12).row();
        layout.add().expand().fill().row();
        addActor(layout);

        // Made transparent before the actions start, so nothing shows at full alpha during the
        // delay.
        title.getColor().a = 0f;
        // Jumps down 20 at once, then swings back up 20 while fading in, ending at its layout
        // position. The content follows 0.1 s later.
        title.addAction(Actions.sequence(Actions.delay(0.1f), Actions.moveBy(0, -20),
                Actions.parallel(Actions.fadeIn(0.2f, Interpolation.fade), Actions.moveBy(0, 20, 0.3f, Interpolation.swingOut))));
        content.getColor().a = 0f;
        content.addAction(Actions.sequence(Actions.delay(0.2f), Actions.moveBy(0, -20),
                Actions.parallel(Actions.fadeIn(0.2f, Interpolation.fade), Actions.moveBy(0, 20, 0.3f, Interpolation.swingOut))));

        /*
         * Buttons
         */

        TextButton proceed = new TextButton(Env.game.getMessages().get("continue"), Env.game.getSkin(), "green");
        proceed.getCells().first().pad(4f);
        proceed.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_click);
                back();
            }
        });
        addButton(proceed);
    }

    @Override
    public void show() {
        super.show();
        Factories.effect.createBackgroundParticles(0, 0, 0);

        // The ad strategy adds the battle's seconds, and does not save when it shows an ad.
        Env.game.getAdStrategyService().tryShowAd(battleResult);
        // Runs after every ad attempt, so the added seconds are saved whether or not an ad showed.
        Env.saveGame().save();

        // The gained XP may be enough for the next level; the dialog offers it at once.
        if (Env.saveGame().hero().canLevelUp()) {
            new HeroLevelUpDialog().show(this);
        }
    }

    /**
     * Continues to the level's chapter, or to the main screen after an endless battle.
     */
    @Override
    protected void back() {
        if (level != null) {
            // level.parent.parent is the level's area.
            Env.game.setScreen(new LevelSelectScreen(level.parent.parent, level, null));
        } else {
            Env.game.setScreen(new MainScreen());
        }
    }

    /**
     * Rolls a bag or a chest to its capacity: a bag holds battle loot, chests hold chest loot, and
     * only chests always hold the static loot (mana) first. The values are rolled but not collected.
     */
    static Array<LootContainer> createLoot(BattleLoot battleLoot) {
        // Every other BattleLoot value counts as a chest here.
        boolean bag = battleLoot == BattleLoot.bag;
        Array<Commonness> list = bag ? Env.game.getLootItems().getBattleLootCommonnesses()
                : Env.game.getLootItems().getChestLootCommonnesses();

        Array<LootContainer> containers = new Array<>();
        for (Commonness item : Strategies.commonness().get(list, battleLoot.getCapacity(), true, !bag)) {
            // Nothing is picked when no loot is available.
            if (item != null) {
                // The cast needs every entry of both commonness lists to be a Loot.
                containers.add(new LootContainer((Loot) item));
            }
        }
        return containers;
    }

    /**
     * Three stars, lit up to the rating, that scale in one after another, and the turns taken.
     */
    private Table createRating(int rating, int turns) {
        Table stars = new Table();
        for (int i = 1; i <= 3; i++) {
            // Example: rating 2 gives on, on, off.
            Image star = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_rating_" + (rating >= i ? "on" : "off")));
            // The origin is the centre of the 24 by 24 cell, so each star scales about its middle.
            star.setOrigin(12, 12);
            // Star i appears after 0.3 * i seconds: 0.3, 0.6 and 0.9.
            star.addAction(Actions.sequence(Actions.alpha(0f), Actions.scaleTo(3, 3),
                    Actions.delay(0.3f * i),
                    Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.fadeIn(0.075f))));
            // The middle star sits 4 higher than the outer two.
            stars.add(star).width(24).height(24).padBottom(i == 2 ? 4 : 0);
        }

        Table ct = new Table();
        ct.add(stars).row();
        ct.add(new Label(Env.game.getMessages().format("battle_turns_n", turns), Env.game.getSkin(), "small")).row();
        return ct;
    }

    /**
     * The loot cards, three per row, fading in one after another.
     */
    private Table createLoot(Array<LootCard> cards) {
        Table list = new Table();
        for (int i = 0; i < cards.size; i++) {
            LootCard card = cards.get(i);
            list.add(card).width(48).padTop(12).padLeft(2).padRight(2);
            card.getColor().a = 0;
            // Card i starts fading in at 0.5 + 0.25 * i seconds; for example, the fourth card
            // starts at 1.25.
            card.addAction(Actions.sequence(Actions.delay(0.5f + i * 0.25f), Actions.fadeIn(0.25f)));
            // Ends a row after every third card (indexes 2, 5, 8 and so on).
            if (i % 3 == 2) {
                list.row();
            }
        }

        Table ct = new Table();
        ct.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));
        ct.add(list).expandX().align(Align.center);
        return ct;
    }
}
