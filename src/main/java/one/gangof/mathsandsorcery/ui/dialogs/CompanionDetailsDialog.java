/*
 * Shows one companion's details in a modal dialog: an animated portrait, its level and bonus, and
 * below them either an unlock panel or a level-up panel that spends the companion's XP. The
 * constructor builds every widget once and keeps references in fields. update() then rewrites
 * texts, colors and which panel is visible from the companion's current state, and it runs again
 * after every successful unlock or level-up. show() calls update() before display and then starts
 * a chain of one-time tutorial bubbles, each of which saves its flag before the next one is tried.
 */
package one.gangof.mathsandsorcery.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.models.Companion;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.models.bonus.Bonus;
import one.gangof.mathsandsorcery.ui.actors.AnimationActor;
import one.gangof.mathsandsorcery.ui.actors.AnimationDrawable;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.ActorTutorialDialog;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.BubblePosition;

public class CompanionDetailsDialog extends BaseDialog {
    private Companion companion;
    /**
     * Animated portrait; update() tints it black while the companion is locked and white once it
     * is unlocked.
     */
    private Actor image;
    private Label levelValue;
    private Label bonusValue;
    /**
     * Framed panels that tutorial() uses as anchors for its bubbles.
     */
    private Button levelDetails;
    private Button bonusDetails;
    /**
     * The unlock and level-up containers sit on top of each other in one Stack, and update()
     * toggles their visibility.
     */
    private Table unlockContainer;
    private Button unlock;
    private Label unlockFoodValue;
    private Table levelUpContainer;
    private Button levelUp;
    private Label levelUpFoodValue;

    public CompanionDetailsDialog(Companion companion) {
        super(companion.getName(), "opaque", HeaderOptions.None.getValue());
        this.companion = companion;

        Table content = getContentTable();
        // Both rows get the same fixed width, three quarters of the virtual screen width, so the
        // info panel and the action panel line up. These two calls assign every field that
        // update() later writes to.
        content.add(createInfo()).expandX().fillX().width(Env.virtualWidth * 0.75f).padTop(14).row();
        content.add(createActions()).expandX().fillX().width(Env.virtualWidth * 0.75f).padTop(4).row();

        TextButton done = new TextButton(Env.game.getMessages().get("done"), Env.game.getSkin(), "default");
        done.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                back();
            }
        });
        getButtonTable().add(done).expandX().fillX();
    }

    @Override
    public Dialog show(Stage stage) {
        // update() runs before super.show so the dialog appears with current values and the right
        // panel visible. tutorial() comes after, because it needs getStage(), which is set only
        // once the dialog is on the stage, and because its food step checks which panel update()
        // left visible.
        update();
        Dialog result = super.show(stage);
        tutorial();
        return result;
    }

    @Override
    protected void back() {
        Env.game.getAudio().playSound(GameSound.ui_button_back);
        // Reporting result true before hiding lets a subclass that overrides result(), as the
        // companion list does, react to the close.
        result(true);
        hide();
    }

    private Table createInfo() {
        Table ct = new Table();
        ct.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));

        // The portrait loops over the atlas regions named with the companion's texture prefix plus
        // "_front_idle", at 0.15 seconds per frame.
        image = new AnimationActor(new AnimationDrawable(
                new Animation<TextureAtlas.AtlasRegion>(
                        0.15f,
                        Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions(companion.getTexturePrefix() + "_front_idle"),
                        Animation.PlayMode.LOOP)));
        // Negative top padding lifts the 32x32 portrait onto the frame's top edge.
        ct.add(image).width(32).height(32).padTop(-20).colspan(2).row();

        levelValue = new Label("", Env.game.getSkin(), "medium");
        bonusValue = new Label("", Env.game.getSkin(), "medium");

        levelDetails = new Button(Env.game.getSkin(), "content_stone");
        // The stone buttons serve only as framed panels; touch is disabled so they never react to
        // taps.
        levelDetails.setTouchable(Touchable.disabled);
        // Negative padding pulls the caption up 12 units into the panel's border.
        levelDetails.add(new Label(Env.game.getMessages().get("character_level"), Env.game.getSkin(), "small")).padTop(-12).row();
        levelDetails.add(levelValue).height(16).padLeft(4).padBottom(2);

        Bonus bonus = companion.getBonus();
        Label bonusDescription = new Label(Env.game.getMessages().get(bonus.getCategory().getDescriptionKey()), Env.game.getSkin(), "small");
        bonusDescription.setAlignment(Align.center);
        bonusDescription.setWrap(true);
        // Alpha 0.75 dims the description against the bonus value above it.
        bonusDescription.getColor().a = 0.75f;

        bonusDetails = new Button(Env.game.getSkin(), "content_stone");
        bonusDetails.setTouchable(Touchable.disabled);
        bonusDetails.add(new Label(Env.game.getMessages().get("bonus"), Env.game.getSkin(), "small")).padTop(-12).colspan(2).row();
        // The icon is right-aligned and the value left-aligned in two expanding cells, so the pair
        // meets in the middle of the panel.
        bonusDetails.add(new Image(Env.game.getAssets().getAtlasRegion(bonus.getCategory().getIconName()))).width(16).height(16).expandX().align(Align.right);
        bonusDetails.add(bonusValue).height(16).padLeft(4).padBottom(2).expandX().align(Align.left).row();
        bonusDetails.add(bonusDescription).expandX().fillX().colspan(2).row();

        ct.add(levelDetails).padTop(4).expandX().fillX().row();
        ct.add(bonusDetails).padTop(4).expandX().fillX().row();
        return ct;
    }

    // Both containers share the same spot; update() shows only one of them.
    private Stack createActions() {
        Stack ct = new Stack();
        ct.add(createLevelUpContainer());
        ct.add(createUnlockContainer());
        return ct;
    }

    /**
     * Builds the panel for an unlocked companion: the food name, its icon and an XP counter above
     * the level-up button. The unlock container mirrors this layout.
     */
    private Table createLevelUpContainer() {
        levelUpContainer = new Table();
        levelUpContainer.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));

        levelUpFoodValue = new Label("", Env.game.getSkin(), "medium");

        Button progress = new Button(Env.game.getSkin(), "content_stone");
        progress.setTouchable(Touchable.disabled);
        progress.add(new Label(companion.getFood().getName(), Env.game.getSkin(), "small")).padTop(-12).colspan(2).row();
        progress.add(new Image(Env.game.getAssets().getAtlasRegion(companion.getFood().getTexturePrefix()))).width(16).height(16);
        progress.add(levelUpFoodValue).padLeft(4).padBottom(2);

        levelUp = new Button(Env.game.getSkin(), "green");
        levelUp.add(new Label(Env.game.getMessages().get("level_up"), Env.game.getSkin(), "medium"));
        levelUp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // This is checked again on click even though update() disables the button when it
                // is false. A failed check only plays the negative sound.
                if (companion.canLevelUp()) {
                    // The cost is read before the level is raised, so the XP removed is the amount
                    // the label showed. For example, 30 XP against a cost of 25 gives level +1 and
                    // leaves 5 XP.
                    int xpNeeded = companion.getLevelUpXpNeeded();
                    Env.game.getAudio().playSound(GameSound.ui_level_up);
                    companion.getLevel().add(1);
                    companion.getXp().add(-xpNeeded);
                    // Achievements, the save and the attributes are updated only after the model
                    // has changed, so each sees the new level. update() then refreshes the labels
                    // and addActions() bounces them.
                    Env.game.getAchievementService().update();
                    Env.saveGame().save();
                    Env.game.getAttributes().update();
                    update();
                    addActions();
                } else {
                    Env.game.getAudio().playSound(GameSound.ui_button_negative);
                }
            }
        });

        levelUpContainer.add(progress).expandX().fillX().row();
        levelUpContainer.add(levelUp).expandX().fillX().pad(2).row();
        return levelUpContainer;
    }

    /**
     * Builds the panel for a locked companion, with the same layout as the level-up panel but with
     * the unlock button and its own counter label.
     */
    private Table createUnlockContainer() {
        unlockContainer = new Table();
        unlockContainer.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));

        unlockFoodValue = new Label("", Env.game.getSkin(), "medium");

        Button progress = new Button(Env.game.getSkin(), "content_stone");
        progress.setTouchable(Touchable.disabled);
        progress.add(new Label(companion.getFood().getName(), Env.game.getSkin(), "small")).padTop(-12).colspan(2).row();
        progress.add(new Image(Env.game.getAssets().getAtlasRegion(companion.getFood().getTexturePrefix()))).width(16).height(16);
        progress.add(unlockFoodValue).padLeft(4).padBottom(2);

        unlock = new Button(Env.game.getSkin(), "green");
        unlock.add(new Label(Env.game.getMessages().get("unlock"), Env.game.getSkin(), "medium"));
        unlock.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (companion.canUnlock()) {
                    // Same order as level-up: the cost is read first, then the unlocked flag is
                    // set, then the cost is subtracted from XP.
                    int xpNeeded = companion.getUnlockXpNeeded();
                    Env.game.getAudio().playSound(GameSound.ui_level_up);
                    companion.isUnlocked().set(true);
                    companion.getXp().add(-xpNeeded);
                    Env.game.getAchievementService().update();
                    Env.saveGame().save();
                    update();
                    addActions();
                } else {
                    Env.game.getAudio().playSound(GameSound.ui_button_negative);
                }
            }
        });

        unlockContainer.add(progress).expandX().fillX().row();
        unlockContainer.add(unlock).expandX().fillX().pad(2).row();
        return unlockContainer;
    }

    /**
     * Must only run after the constructor has built every widget, because it writes to all the
     * label, button and container fields.
     */
    private void update() {
        // Shows the level as current/max, for example 3/10.
        levelValue.setText(String.format("%d/%d", companion.getLevel().get(), companion.getMaxLevel()));

        // Unlocked companions get the level-up panel; locked ones get the unlock panel and a black
        // silhouette portrait.
        if (companion.isUnlocked().get()) {
            image.getColor().set(Color.WHITE);
            unlockContainer.setVisible(false);
            levelUpContainer.setVisible(true);
            // At max level the button is hidden, and the counter shows the localized "maximum"
            // text in green instead of XP.
            if (companion.isMaxedOut()) {
                levelUp.setVisible(false);
                levelUpFoodValue.setText(String.format("[GREEN]%s[]", Env.game.getMessages().get("maximum")));
            } else {
                levelUp.setVisible(true);
                if (companion.canLevelUp()) {
                    // Enabled state uses the green style, accepts touch and has full alpha. The
                    // counter shows current XP in green over the cost using libGDX color markup,
                    // for example [GREEN]30[]/25.
                    levelUp.setStyle(Env.game.getSkin().get("green", Button.ButtonStyle.class));
                    levelUp.setDisabled(false);
                    levelUp.setTouchable(Touchable.enabled);
                    levelUp.getColor().a = 1;

                    levelUpFoodValue.setText(String.format("[GREEN]%d[]/%d", companion.getXp().get(), companion.getLevelUpXpNeeded()));
                } else {
                    // Disabled state switches to the dark style, blocks touch and halves the
                    // alpha, with the XP shown in red.
                    levelUp.setStyle(Env.game.getSkin().get("dark", Button.ButtonStyle.class));
                    levelUp.setDisabled(true);
                    levelUp.setTouchable(Touchable.disabled);
                    levelUp.getColor().a = 0.5f;

                    levelUpFoodValue.setText(String.format("[RED]%d[]/%d", companion.getXp().get(), companion.getLevelUpXpNeeded()));
                }
            }
        } else {
            image.getColor().set(Color.BLACK);
            unlockContainer.setVisible(true);
            levelUpContainer.setVisible(false);
            // Same enabled and disabled styling as the level-up button, measured against the
            // unlock cost.
            if (companion.canUnlock()) {
                unlock.setStyle(Env.game.getSkin().get("green", Button.ButtonStyle.class));
                unlock.setDisabled(false);
                unlock.setTouchable(Touchable.enabled);
                unlock.getColor().a = 1;

                unlockFoodValue.setText(String.format("[GREEN]%d[]/%d", companion.getXp().get(), companion.getUnlockXpNeeded()));
            } else {
                unlock.setStyle(Env.game.getSkin().get("dark", Button.ButtonStyle.class));
                unlock.setDisabled(true);
                unlock.setTouchable(Touchable.disabled);
                unlock.getColor().a = 0.5f;

                unlockFoodValue.setText(String.format("[RED]%d[]/%d", companion.getXp().get(), companion.getUnlockXpNeeded()));
            }
        }

        // The bonus value is refreshed on every call, locked or not, from the bonus provider's
        // current formatting.
        Bonus bonus = companion.getBonus();
        bonusValue.setText(bonus.getProvider().format());
    }

    /**
     * Each label moves 2.5 units up over 0.2 seconds and back down over 0.2 seconds. The bounce
     * lasts 0.4 seconds and leaves the label where it started.
     */
    private void addActions() {
        levelValue.addAction(
                Actions.sequence(
                        Actions.moveBy(0, 2.5f, 0.2f, Interpolation.swingOut),
                        Actions.moveBy(0, -2.5f, 0.2f, Interpolation.swingIn)
                )
        );
        bonusValue.addAction(
                Actions.sequence(
                        Actions.moveBy(0, 2.5f, 0.2f, Interpolation.swingOut),
                        Actions.moveBy(0, -2.5f, 0.2f, Interpolation.swingIn)
                )
        );
    }

    /**
     * Shows at most one tutorial bubble per call: the first, in the order level, bonus, food,
     * whose saved flag is still false. Returns whether a bubble was shown.
     */
    private boolean tutorial() {
        boolean result = false;

        if (!Env.saveGame().tutorial().companionLevel().get()) {
            new ActorTutorialDialog(levelDetails, false, Env.game.getMessages().get("tutorial_companion_level"), 5, BubblePosition.Above) {
                @Override
                protected void result(Object object) {
                    super.result(object);
                    // On close, the flag is set and saved before tutorial() is called again, so
                    // the next step appears and this one never repeats. The chain stops once all
                    // three flags are set.
                    Env.saveGame().tutorial().companionLevel().set(true);
                    Env.saveGame().save();
                    CompanionDetailsDialog.this.tutorial();
                }
            }.show(getStage());
            result = true;
        } else if (!Env.saveGame().tutorial().companionBonus().get()) {
            new ActorTutorialDialog(bonusDetails, false, Env.game.getMessages().get("tutorial_companion_bonus"), 5, BubblePosition.Above) {
                @Override
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().companionBonus().set(true);
                    Env.saveGame().save();
                    CompanionDetailsDialog.this.tutorial();
                }
            }.show(getStage());
            result = true;
        } else if (!Env.saveGame().tutorial().companionFood().get()) {
            // The food bubble points at whichever action panel update() made visible.
            Actor actor = unlockContainer.isVisible() ? unlockContainer : levelUpContainer;
            new ActorTutorialDialog(actor, false, Env.game.getMessages().get("tutorial_companion_food"), 5, BubblePosition.Above) {
                @Override
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().companionFood().set(true);
                    Env.saveGame().save();
                    CompanionDetailsDialog.this.tutorial();
                }
            }.show(getStage());
            result = true;
        }

        return result;
    }
}
