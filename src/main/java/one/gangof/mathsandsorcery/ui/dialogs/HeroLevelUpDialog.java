/*
 * Shows what the hero gains from the next level and sells that level for mana. The constructor
 * looks up each balancing strategy at the current and next level, and lists only the attributes
 * that rise, as rows that appear one after another. show() sets the price and button style, then
 * observes the saved mana so the button turns green or red whenever mana changes. A click with
 * enough mana spends it, raises the level, takes XP, saves and closes with result true; without
 * enough mana it opens the mana shop. Cancel and back close with result false.
 */
package one.gangof.mathsandsorcery.ui.dialogs;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.balancing.Strategies;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.savegame.ValueObserver;
import one.gangof.mathsandsorcery.ui.actors.AnimationActor;
import one.gangof.mathsandsorcery.ui.actors.AnimationDrawable;

public class HeroLevelUpDialog extends BaseDialog {

    private Label levelUpPrice;
    private Button levelUp;
    private TextButton cancel;
    /**
     * Assigned in create() and read by the row actions to scroll as rows appear, so create() must
     * run before any of those actions fires.
     */
    private ScrollPane scroll;

    public HeroLevelUpDialog() {
        this(false);
    }

    public HeroLevelUpDialog(boolean allowCancel) {
        super("[GREEN]" + Env.game.getMessages().get("level_up") + "[]", "default", HeaderOptions.Mana.getValue());

        // The bonus list sits in a fixed 128-high frame, so its rows scroll once there are too
        // many to fit.
        getContentTable().add(create()).expandX().fillX().width(Env.virtualWidth * 0.75f).height(128).row();
        getContentTable().add(createLevelUp()).expandX().fillX().width(Env.virtualWidth * 0.75f).padTop(4).row();

        //show the cancel button when cancelling is allowed, or when the level up is not affordable (otherwise the user would be locked inside this dialog)
        if (!canLevelUp() || allowCancel) {
            getButtonTable().add(createCancelButton()).expandX().fillX().row();
        }
    }

    /**
     * Overrides the show method to be able to update the screen when mana changes.
     */
    @Override
    public Dialog show(Stage stage) {
        // Sets the price text and style before the first draw; the observer below keeps them
        // current after that.
        updateLevelUp();

        observe(Env.saveGame().mana(), new ValueObserver() {
            @Override
            public void update(Object value) {
                HeroLevelUpDialog.this.updateLevelUp();
            }
        });
        return super.show(stage);
    }

    @Override
    protected void back() {
        Env.game.getAudio().playSound(GameSound.ui_button_back);
        // A false result tells the caller that no level up happened.
        result(false);
        hide();
    }

    /**
     * Holds one attribute's value at the current and next level. Only Integer or Float pairs give
     * a difference; any other pair gives null, and the row is hidden.
     */
    private class LevelUpBonus<T extends Number> {
        private String icon;
        private String name;
        private T before;
        private T after;

        public LevelUpBonus(String icon, String name, T before, T after) {
            this.icon = icon;
            this.name = name;
            this.before = before;
            this.after = after;
        }

        /**
         * Integer gains must be above 0 and Float gains above 0.01. A float gain of 0.005 is
         * hidden, while a gain of 0.5 shows as +0.5.
         */
        public boolean isVisible() {
            Number diff = diff();
            if (diff != null) {
                if (diff instanceof Integer) {
                    return diff.intValue() > 0;
                } else if (diff instanceof Float) {
                    logger.info("DIFF" + diff.floatValue());
                    return diff.floatValue() > 0.01f;
                }
            }
            return false;
        }

        /**
         * Both values must share a type. For example 100 and 120 give 20, but an Integer paired
         * with a Float gives null.
         */
        public Number diff() {
            if (before instanceof Integer && after instanceof Integer) {
                return after.intValue() - before.intValue();
            } else if (before instanceof Float && after instanceof Float) {
                return after.floatValue() - before.floatValue();
            } else {
                return null;
            }
        }

        public String diffFormatted() {
            return format(diff());
        }

        public String beforeFormatted() {
            return format(before);
        }

        public String afterFormatted() {
            return format(after);
        }

        /**
         * Integers print plainly and floats with one decimal, for example 1.5f as "1.5".
         * String.format uses the default locale, so the decimal separator can be a comma.
         */
        private String format(Number value) {
            if (value instanceof Integer) {
                return String.format("%d", value.intValue());
            } else if (value instanceof Float) {
                return String.format("%.1f", value.floatValue());
            } else {
                return null;
            }
        }
    }

    private Table create() {

        // Each strategy is queried at this level and at the next one.
        int currentLevel = Env.saveGame().hero().level().get();
        int nextLevel = currentLevel + 1;

        // Rows are shown in the order they are added here.
        Array<LevelUpBonus> bonusList = new Array<LevelUpBonus>();
        bonusList.add(new LevelUpBonus("ui_icon_health", Env.game.getMessages().get("attribute_health"),
                Strategies.health().get(currentLevel), Strategies.health().get(nextLevel)));

        bonusList.add(new LevelUpBonus("ui_icon_time", Env.game.getMessages().get("attribute_time"),
                Strategies.time().get(currentLevel), Strategies.time().get(nextLevel)));

        bonusList.add(new LevelUpBonus("ui_icon_attack", Env.game.getMessages().get("attribute_attack"),
                Strategies.attack().get(currentLevel), Strategies.attack().get(nextLevel)));

        bonusList.add(new LevelUpBonus("ui_icon_luck", Env.game.getMessages().get("attribute_luck"),
                Strategies.luck().get(currentLevel), Strategies.luck().get(nextLevel)));

        bonusList.add(new LevelUpBonus("ui_icon_scrolls", Env.game.getMessages().get("scrolls"),
                Strategies.scrollsMax().get(currentLevel), Strategies.scrollsMax().get(nextLevel)));

        Table list = new Table();

        // The first row holds the looping hero animation and the "level X > Y" text. Disabling the
        // button and making it untouchable leaves it only as a styled frame that takes no clicks.
        Button item = new Button(Env.game.getSkin(), "content_stone");
        item.setDisabled(true);
        item.setTouchable(Touchable.disabled);
        item.add(new AnimationActor(new AnimationDrawable(new Animation<TextureRegion>(0.15f, Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("hero_front_read"), Animation.PlayMode.LOOP)))).width(32).height(32).padTop(-12).row();
        item.add(new Label(String.format("%s %d [GREEN]> %d[]", Env.game.getMessages().get("character_level"), currentLevel, nextLevel), Env.game.getSkin(), "small")).row();
        item.addAction(getItemAction(0, false));
        list.add(item).expandX().fillX().row();

        // i counts only the visible rows, so the delays stay evenly spaced. Row 1 appears at 0.6
        // s, row 2 at 1.1 s, row 3 at 1.6 s. From the fourth row (2.1 s) on, each appearance also
        // scrolls the list down by 30.
        int i = 1;
        for (final LevelUpBonus bonus : bonusList) {
            if (bonus.isVisible()) {
                item = new Button(Env.game.getSkin(), "content_stone");
                item.setDisabled(true);
                item.setTouchable(Touchable.disabled);

                Label name = new Label(bonus.name, Env.game.getSkin(), "small");
                name.setAlignment(Align.left);

                Label beforeAfter = new Label(String.format("%s [GREEN]> %s[]", bonus.beforeFormatted(), bonus.afterFormatted()), Env.game.getSkin(), "small");
                beforeAfter.setAlignment(Align.right);

                Label diff = new Label("[GREEN]+" + bonus.diffFormatted() + "[]", Env.game.getSkin(), "medium");
                diff.setAlignment(Align.right);

                item.add(new Image(Env.game.getAssets().getAtlasRegion(bonus.icon))).width(8).height(8).padRight(2);
                item.add(name).padRight(2);
                item.add(diff).align(Align.right);
                item.add(beforeAfter).expandX().fillX().align(Align.right);

                // Hides the row until the fadeIn in its action brings it in. The header row skips
                // this and is shown at once.
                item.getColor().a = 0;
                item.addAction(getItemAction(0.1f + 0.5f * i, i > 3));
                list.add(item).height(24).expandX().fillX().row();
                i++;
            }
        }

        scroll = new ScrollPane(list);
        scroll.setFlingTime(0.5f);
        // Scrolls vertically only, so wide rows never pan sideways.
        scroll.setScrollingDisabled(true, false);
        scroll.setupOverscroll(20, 50, 100);
        scroll.setSmoothScrolling(true);

        Table ct = new Table();
        ct.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));
        ct.add(scroll).expandX().fillX().align(Align.top).row();
        // This empty expanding cell takes the leftover height, which keeps the scroll pane at the
        // top of the frame.
        ct.add().expand().fill();
        return ct;
    }

    /**
     * Waits for the delay, jumps up 5, plays the voice sound and maybe scrolls, then drops back 5
     * with a swing-out while fading in over 0.5 s. The middle action returns true, so it runs only
     * once.
     */
    private Action getItemAction(final float delay, final boolean scrollToNext) {
        return Actions.sequence(Actions.delay(delay),
                Actions.moveBy(0, 5),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        Env.game.getAudio().playSound(GameSound.ui_voice);

                        if (scrollToNext) {
                            // Adds 30 to the pane's current visual position, so each reveal moves
                            // on from wherever the last one left the view.
                            scroll.setScrollY(scroll.getVisualScrollY() + 30f);
                        }
                        return true;
                    }
                },
                Actions.parallel(Actions.moveBy(0, -5, 0.5f,
                        Interpolation.swingOut), Actions.fadeIn(0.5f)));
    }

    /**
     * Updates the level up button.
     */
    private void updateLevelUp() {
        // The price shown is the one for the next level, as getPrice() computes it.
        levelUpPrice.setText(String.format("%d", getPrice()));
        if (canLevelUp()) {
            levelUp.setStyle(Env.game.getSkin().get("green", Button.ButtonStyle.class));
        } else {
            levelUp.setStyle(Env.game.getSkin().get("red", Button.ButtonStyle.class));
        }
    }

    /**
     * Determines if enough money is available for level up
     *
     * @return true -> enough money for level up
     */
    private boolean canLevelUp() {
        // Having mana equal to the price counts as affordable.
        return Env.saveGame().mana().get() >= getPrice();
    }

    /**
     * Gets the price for the next level (uses the price strategy).
     */
    private int getPrice() {
        // The price is looked up by target level: a hero at level 4 pays the strategy's value for
        // 5.
        return Strategies.heroLevelUpPriceStrategy().get(Env.saveGame().hero().level().get() + 1);
    }

    private Table createLevelUp() {
        Table ct = new Table();
        ct.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));

        //price container with the mana icon and the price text
        levelUpPrice = new Label("", Env.game.getSkin(), "medium");
        Table levelUpPriceCt = new Table();
        levelUpPriceCt.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));

        Image priceImage = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_mana"));
        levelUpPriceCt.add(priceImage).width(16).height(16).padTop(-3).padBottom(-3);
        levelUpPriceCt.add(levelUpPrice).align(Align.right).padRight(2).padTop(-3).padBottom(-2);

        // Starts green; updateLevelUp() sets the real style when the dialog is shown.
        levelUp = new Button(Env.game.getSkin(), "green");
        levelUp.add(levelUpPriceCt).height(19).pad(1);
        levelUp.add(new Label(Env.game.getMessages().get("level_up"), Env.game.getSkin(), "medium")).pad(2);
        levelUp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Checks again at click time, since mana may have changed after the style was set.
                if (canLevelUp()) {
                    Env.game.getAudio().playSound(GameSound.ui_level_up);
                    // Computed before the level is raised a few lines below, so it uses the
                    // attributes as they stand at the level being left.
                    int xp = Strategies.xpNeeded().get(Env.game.getAttributes().level() + 1);
                    Env.saveGame().mana().add(-getPrice());
                    Env.saveGame().hero().level().add(1);
                    Env.saveGame().hero().xp().add(-xp);
                    // Raises the scroll balance to at least the maximum reported after the level
                    // up. A balance already above that maximum is kept.
                    Env.saveGame().scrolls().balance().set(Math.max(Env.saveGame().scrolls().balance().get(), Env.game.getAttributes().scrollsMax()));
                    // Saves the changes before the score is submitted and the dialog closes.
                    Env.saveGame().save();
                    Env.game.getPlatformService().submitScore("YOUR_LEADERBOARD_ID", Env.saveGame().hero().level().get());
                    result(true);
                    hide();
                } else {
                    Env.game.getAudio().playSound(GameSound.ui_button_click);
                    // The shop opens on top of this dialog. Because mana is observed, the button
                    // restyles when a purchase adds mana.
                    new ShopDialog(ShopDialog.Page.Mana).show(getStage());
                }
            }
        });

        ct.add(levelUp).expandX().fillX().pad(2).row();
        return ct;
    }

    private Button createCancelButton() {
        cancel = new TextButton(Env.game.getMessages().get("cancel"), Env.game.getSkin(), "default");
        cancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Shares back() so that cancel and the back action behave the same way.
                back();
            }
        });
        return cancel;
    }

}
