/*
 * Builds a stone-styled button card for one companion slot: a name label, an animated portrait
 * layered with lock, question-mark, notification and slot-price overlays, and a stack of three
 * info rows for bonus, unlock progress and level progress. The constructors create all these
 * actors once. update then hides every part and shows only those that match the current state: a
 * locked slot shows its mana price, an empty or hidden companion shows a question mark, and a
 * visible companion shows its name, portrait, bonus and either level or unlock progress.
 * setCompanion and setSlotUnlocked each store their value and call update.
 */
package one.gangof.mathsandsorcery.ui.actors;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.models.Companion;

public class CompanionCard extends Button {

    private Companion companion;
    /**
     * Defaults to true, so the two-argument constructor treats the slot as unlocked.
     */
    private boolean isSlotUnlocked = true;
    /**
     * When true, update adds endless fade loops so the bonus row and one progress row take turns
     * in the same space; when false, only the bonus row is shown.
     */
    private boolean autoSwitchInfo;

    private Label name;
    private AnimationActor companionImage;
    private Image bonus;
    private Label bonusValue;
    private Image unlockProgressImage;
    private Label unlockProgressValue;
    private Image levelProgressImage;
    private Label levelProgressValue;
    private Table locked;
    private Table none;
    private Table notification;
    private Label slotUnlockPriceValue;

    private Table slotUnlockContainer;
    private Table bonusContainer;
    private Table unlockProgressContainer;
    private Table levelProgressContainer;
    /**
     * Mana price shown while the slot is locked; it stays zero unless the four-argument
     * constructor sets it.
     */
    private int slotUnlockPrice;

    public CompanionCard(Companion companion, boolean isSlotUnlocked, int slotUnlockPrice, boolean autoSwitchInfo) {
        // The delegated constructor has already run update through setCompanion with the default
        // unlocked state, so setSlotUnlocked runs update again once the price is stored.
        this(companion, autoSwitchInfo);
        this.slotUnlockPrice = slotUnlockPrice;
        this.setSlotUnlocked(isSlotUnlocked);
    }

    public CompanionCard(Companion companion, boolean autoSwitchInfo) {

        super(Env.game.getSkin(), "content_stone");
        this.autoSwitchInfo = autoSwitchInfo;

        name = new Label("", Env.game.getSkin(), "small");

        companionImage = new AnimationActor();

        bonus = new Image();
        bonusValue = new Label("", Env.game.getSkin(), "small");
        bonusValue.setAlignment(Align.left);

        unlockProgressImage = new Image();
        unlockProgressValue = new Label("", Env.game.getSkin(), "small");

        levelProgressImage = new Image();
        levelProgressValue = new Label("", Env.game.getSkin(), "small");

        locked = new Table();
        // The empty expanding cell pushes the lock icon to the bottom of the 32x32 image area.
        locked.add().expand().fill().row();
        locked.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_lock"))).width(16).height(16).padTop(-4);

        Label questionMark = new Label("?", Env.game.getSkin(), "xlarge");
        questionMark.setAlignment(Align.center);
        questionMark.getColor().set(Env.COLOR_BRIGHT);

        this.none = new Table();
        this.none.add().expand().fill().row();
        this.none.add(questionMark).align(Align.center).padBottom(-8).row();

        notification = new Table();
        notification.add(new Image(Env.game.getAssets().getAtlasRegion("ui_notification_green"))).width(10).height(10).padRight(-45).padTop(-8);

        slotUnlockPriceValue = new Label("", Env.game.getSkin(), "small");
        slotUnlockPriceValue.setAlignment(Align.center);

        slotUnlockContainer = new Table();
        slotUnlockContainer.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_mana"))).width(16).height(16).padTop(24).row();
        slotUnlockContainer.add(slotUnlockPriceValue).padTop(-2).align(Align.center);

        // The stack layers all five actors over the same 32x32 area, and update decides which of
        // them are visible.
        Stack imageStack = new Stack();
        imageStack.add(companionImage);
        imageStack.add(locked);
        imageStack.add(this.none);
        imageStack.add(notification);
        imageStack.add(slotUnlockContainer);

        bonusContainer = new Table();
        bonusContainer.add(bonus).width(16).height(16).padTop(2).align(Align.right).padRight(1).padBottom(-4).padTop(2);
        bonusContainer.add(bonusValue).align(Align.left).padLeft(1).padBottom(-4).padTop(2);

        unlockProgressContainer = new Table();
        unlockProgressContainer.add(unlockProgressImage).width(16).height(16).align(Align.right).padRight(1).padBottom(-4).padTop(2);
        unlockProgressContainer.add(unlockProgressValue).align(Align.left).padLeft(1).padBottom(-4).padTop(2);

        levelProgressContainer = new Table();
        levelProgressContainer.add(levelProgressImage).width(16).height(16).align(Align.right).padRight(1).padBottom(-4).padTop(2);
        levelProgressContainer.add(levelProgressValue).align(Align.left).padLeft(1).padBottom(-4).padTop(2);

        // The three info rows overlap in one stack, which is why update drives their visibility
        // and alpha together.
        Stack infoStack = new Stack();
        infoStack.add(bonusContainer);
        infoStack.add(unlockProgressContainer);
        infoStack.add(levelProgressContainer);

        add(name).padTop(-32).row();
        add(imageStack).width(32).height(32).padTop(-16).row();
        add(infoStack);

        // setCompanion runs update, so the card is fully set up before the constructor returns.
        this.setCompanion(companion);
    }

    public Companion getCompanion() {
        return companion;
    }

    public void setCompanion(Companion companion) {
        this.companion = companion;
        update();
    }

    public void setSlotUnlocked(boolean isSlotUnlocked) {
        this.isSlotUnlocked = isSlotUnlocked;
        update();
    }

    /**
     * It resets and then rebuilds. It cancels the actions on the card and on the info rows and
     * restores their alpha to 1, because fade loops from an earlier call would otherwise keep
     * running and pile up with new ones. It then hides every part before showing the ones for the
     * current state.
     */
    public void update() {

        // Clearing the card's own actions also cancels a notification effect added by an earlier
        // update.
        clearActions();

        bonusContainer.clearActions();
        bonusContainer.getColor().a = 1;
        levelProgressContainer.clearActions();
        levelProgressContainer.getColor().a = 1;
        unlockProgressContainer.clearActions();
        unlockProgressContainer.getColor().a = 1;

        name.setVisible(false);
        companionImage.setVisible(false);

        locked.setVisible(false);
        none.setVisible(false);

        bonusContainer.setVisible(false);
        unlockProgressContainer.setVisible(false);
        levelProgressContainer.setVisible(false);

        notification.setVisible(false);
        slotUnlockContainer.setVisible(false);

        if (isSlotUnlocked) {
            // In an unlocked slot, a null or invisible companion falls through to the question
            // mark, which is fully opaque for null and at 0.25 alpha for an invisible companion.
            if (companion != null && companion.isVisible()) {

                notification.setVisible(companion.hasNotification());
                if (companion.hasNotification()) {
                    addAction(Factories.effect.createNotification());
                }

                name.setVisible(true);
                companionImage.setVisible(true);

                name.setText(companion.getName());
                // A new drawable on each update restarts the animation from frame zero; its frames
                // are every region named prefix + "_front_idle", looped at 0.15 seconds each.
                companionImage.setDrawable(new AnimationDrawable(
                        new Animation<TextureRegion>(0.15f,
                                Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions(companion.getTexturePrefix() + "_front_idle"),
                                Animation.PlayMode.LOOP)));

                bonus.setDrawable(new TextureRegionDrawable(Env.game.getAssets().getAtlasRegion(companion.getBonus().getCategory().getIconName())));
                bonusValue.setText(companion.getBonus().getProvider().format());
                bonusContainer.setVisible(true);

                // Bonus cycle: visible for 2s, fade out over 1s, hidden for 4s, fade in over 1s,
                // for 8 seconds in all.
                if (autoSwitchInfo) {
                    bonusContainer.addAction(forever(
                            sequence(
                                    delay(2),
                                    fadeOut(1.0f),
                                    delay(4),
                                    fadeIn(1.0f)
                            )
                    ));
                }

                // Unlocked companions show xp progress toward the next level. Locked ones show
                // progress toward unlocking and are drawn as a dimmed black silhouette under the
                // lock icon, with the name at 0.25 alpha.
                if (companion.isUnlocked().get()) {

                    levelProgressImage.setDrawable(new TextureRegionDrawable(Env.game.getAssets().getAtlasRegion(companion.getFood().getTexturePrefix())));
                    if (!companion.isMaxedOut()) {
                        String levelProgressFormat;
                        // Green when canLevelUp is true, red otherwise; for example, 12 of 20 xp
                        // gives "[GREEN]12[]/20" or "[RED]12[]/20" as color tags.
                        if (companion.canLevelUp()) {
                            levelProgressFormat = "[GREEN]%d[]/%d";
                        } else {
                            levelProgressFormat = "[RED]%d[]/%d";
                        }
                        levelProgressValue.setText(String.format(levelProgressFormat, companion.getXp().get(), companion.getLevelUpXpNeeded()));
                    } else {
                        // At maximum level the row shows the localized "maximum" text in red
                        // instead of a count.
                        levelProgressValue.setText(String.format("[RED]%s[]", Env.game.getMessages().get("maximum"),
                                companion.getLevelUpXpNeeded()));
                    }

                    // Level cycle: hidden for 3s, fade in over 1s, shown for 2s, fade out over 1s,
                    // hidden for 1s, also 8 seconds in all. It fades in at 3–4s after the bonus
                    // row is gone (out at 2–3s) and fades out at 6–7s before the bonus returns at
                    // 7–8s. Starting at alpha 0 keeps it hidden for the first 3 seconds.
                    if (autoSwitchInfo) {
                        levelProgressContainer.setVisible(true);
                        levelProgressContainer.getColor().a = 0;
                        levelProgressContainer.addAction(forever(
                                sequence(
                                        delay(3),
                                        fadeIn(1.0f),
                                        delay(2),
                                        fadeOut(1.0f),
                                        delay(1)
                                )
                        ));
                    }

                    // Restores full name alpha and an untinted portrait, because an earlier update
                    // for a locked companion may have dimmed these same actors.
                    name.getColor().a = 1;
                    companionImage.getColor().set(Color.WHITE);
                    companionImage.getColor().a = 1;

                } else {

                    String unlockProgressFormat;
                    if (companion.canUnlock()) {
                        unlockProgressFormat = "[GREEN]%d[]/%d";
                    } else {
                        unlockProgressFormat = "[RED]%d[]/%d";
                    }
                    unlockProgressValue.setText(String.format(unlockProgressFormat, companion.getXp().get(), companion.getUnlockXpNeeded()));

                    unlockProgressImage.setDrawable(new TextureRegionDrawable(Env.game.getAssets().getAtlasRegion(companion.getFood().getTexturePrefix())));

                    if (autoSwitchInfo) {
                        unlockProgressContainer.setVisible(true);
                        // Same 8-second cycle as the level row, starting invisible.
                        unlockProgressContainer.getColor().a = 0;
                        unlockProgressContainer.addAction(forever(
                                sequence(
                                        delay(3),
                                        fadeIn(1.0f),
                                        delay(2),
                                        fadeOut(1.0f),
                                        delay(1)
                                )
                        ));
                    }

                    locked.setVisible(true);
                    name.getColor().a = 0.25f;
                    companionImage.getColor().set(Color.BLACK);
                    companionImage.getColor().a = 0.25f;
                }

            } else {
                none.setVisible(true);
                if (companion == null) {
                    none.getColor().a = 1;
                } else {
                    none.getColor().a = 0.25f;
                }
            }

        } else {
            // The price is green when saved mana covers it and red otherwise; for example, a price
            // of 250 with 300 mana shows green.
            if (Env.saveGame().mana().get() >= slotUnlockPrice) {
                slotUnlockPriceValue.setText(String.format("[GREEN]%d[]", slotUnlockPrice));
            } else {
                slotUnlockPriceValue.setText(String.format("[RED]%d[]", slotUnlockPrice));
            }
            slotUnlockContainer.setVisible(true);
        }
    }
}
