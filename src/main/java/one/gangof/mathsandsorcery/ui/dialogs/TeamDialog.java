/*
 * Displays the hero's character sheet: the level in the title, an XP bar with "current/needed"
 * text, five attribute tiles (health, attack, heal, time, luck) that each show a base value plus a
 * green bonus, and a companions overview above a row of done and level-up buttons. Values come
 * from the save game, the attributes model and the XP table in Strategies. show refreshes every
 * value, registers the dialog as an attributes listener and then starts a chain of one-time
 * tutorial bubbles; hide removes that listener again. Levelling up opens HeroLevelUpDialog and
 * refreshes the sheet when that dialog reports a result. Whether levelling up is possible decides
 * which of two stacked button rows is visible.
 */
package one.gangof.mathsandsorcery.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.balancing.Strategies;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.models.Attributes;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.ui.actors.CompanionsOverview;
import one.gangof.mathsandsorcery.ui.actors.CustomProgressBar;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.ActorTutorialDialog;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.BubblePosition;

/**
 * Implements AttributesListener so that attribute changes made while the sheet is open are redrawn
 * through onHeroAttributesChange.
 */
public class TeamDialog extends BaseDialog implements Attributes.AttributesListener {

    /**
     * Stone-framed table that holds the attributes heading and the five tiles; it is built once in
     * createAttributes.
     */
    private Table container;

    /**
     * Bar range is 0 to 1 in steps of 0.01, and it is fed the ratio of current XP to the XP needed
     * for the next level. The tutorial chain also anchors a bubble to it.
     */
    private ProgressBar xpProgress;
    private Label xpValue;
    /**
     * The tile buttons are kept as fields because both their own click handlers and the tutorial
     * chain anchor bubbles to them.
     */
    private Button health;
    private Label healthValue;
    private Button attack;
    private Label attackValue;
    private Button heal;
    private Label healValue;
    private Button time;
    private Label timeValue;
    private Button luck;
    private Label luckValue;
    /**
     * Its style switches between green and red, and a notification action runs on it while a
     * level-up is available.
     */
    private Button levelUp;
    private Button share;
    /**
     * Two alternative button rows share a Stack: done alone, or doneWithLevelUp holding a second
     * done button next to levelUp. updateLevelUp keeps exactly one of them visible.
     */
    private Button done;
    private Table doneWithLevelUp;
    private CompanionsOverview companionsOverview;

    public TeamDialog() {
        // The title starts empty because updateHeroLevel writes "<level text> <n>" into it on
        // every refresh.
        super("", "opaque", HeaderOptions.None.getValue());

        // dialog content
        final Table content = this.getContentTable();
        content.add(this.createXpProgress()).expandX().fillX().padTop(-4).row();
        content.add(this.createAttributes()).expandX().fillX().row();
        // The companions strip is given a fixed width of 76% of the virtual screen width instead
        // of taking the dialog's natural width.
        content.add(this.createCompanionsOverview()).expandX().fillX().width(Env.virtualWidth * 0.76f).padTop(-2).row();

        // buttons
        this.getButtonTable().add(this.createButtons()).expandX().fillX().row();
    }

    /**
     * Order matters here. Values are written before super.show, so the dialog first appears with
     * current numbers. The listener is added before showing, so changes are tracked while the
     * dialog is visible. The tutorial starts only after the dialog is on screen.
     */
    @Override
    public Dialog show(Stage stage) {
        this.updateValues();
        this.companionsOverview.update();
        Env.game.getAttributes().addListener(this);
        Dialog result = super.show(stage);
        this.tutorial();
        return result;
    }

    /**
     * Removes the listener added in show, so the attributes model stops calling back into a dialog
     * that is no longer displayed.
     */
    @Override
    public void hide() {
        Env.game.getAttributes().removeListener(this);
        super.hide();
    }

    /**
     * Used both by the back gesture and by both done buttons: plays the back sound and closes the
     * dialog.
     */
    @Override
    protected void back() {
        Env.game.getAudio().playSound(GameSound.ui_button_back);
        this.hide();
    }

    /**
     * Refreshes every displayed value from the current save and attributes. It runs on show, on
     * every attribute change and after a level-up dialog returns. updateLevelUp comes last so the
     * button state matches the XP just drawn.
     */
    private void updateValues() {
        this.updateHeroLevel();
        this.updateHealth();
        this.updateTime();
        this.updateAttack();
        this.updateLuck();
        this.updateHeal();
        this.updateXp();
        this.updateXpProgress();
        this.updateLevelUp();
    }

    /**
     * Because this runs on every refresh, the notification action is added only when the button
     * has no actions yet, so repeated refreshes do not stack copies. When no level-up is
     * available, any running action is cleared and the plain done row replaces the
     * done-plus-level-up row.
     */
    private void updateLevelUp() {
        if (this.canLevelUp()) {
            this.levelUp.setStyle(Env.game.getSkin().get("green", TextButton.TextButtonStyle.class));
            if (this.levelUp.getActions().size < 1) {
                this.levelUp.addAction(Factories.effect.createNotification());
            }
            this.done.setVisible(false);
            this.doneWithLevelUp.setVisible(true);
        } else {
            this.levelUp.setStyle(Env.game.getSkin().get("red", TextButton.TextButtonStyle.class));
            if (this.levelUp.getActions().size > 0) {
                this.levelUp.clearActions();
            }
            this.done.setVisible(true);
            this.doneWithLevelUp.setVisible(false);
        }
    }

    /**
     * Compares the hero's XP with the table entry for the next level. For example, at level 3 with
     * xpNeeded().get(4) = 100, an XP of 120 gives true and an XP of 99 gives false. The same rule
     * is checked again when the level-up button is clicked.
     */
    private boolean canLevelUp() {
        final int xp = Env.saveGame().hero().xp().get();
        final int xpNeeded = Strategies.xpNeeded().get(Env.saveGame().hero().level().get() + 1);
        return xp >= xpNeeded;
    }

    private void updateHeroLevel() {
        final int level = Env.saveGame().hero().level().get();
        // Example: level 3 produces the localized "character_level" text followed by " 3".
        this.getTitleLabel().setText(String.format("%s %d", Env.game.getMessages().get("character_level"), level));
    }

    private void updateHealth() {
        final int base = Env.game.getAttributes().healthBase();
        final int bonus = Env.game.getAttributes().healthBonus();
        // A bonus is appended in green colour markup only when it is positive. Base 10 with bonus
        // 2 gives "10 [GREEN]+2[]". Base 10 with a bonus of 0 or less gives "10 " with a trailing
        // space.
        this.healthValue.setText(String.format("%d %s", base, (bonus > 0 ? String.format("[GREEN]+%d[]", bonus) : "")));
    }

    private void updateTime() {
        final float base = Env.game.getAttributes().timeBase();
        final float bonus = Env.game.getAttributes().timeBonus();
        // Time values are floats and are shown with two decimals using the default locale's
        // decimal separator. Base 7.5 with bonus 0.25 gives "7.50 [GREEN]+0.25[]".
        this.timeValue.setText(String.format("%.2f %s", base, (bonus > 0 ? String.format("[GREEN]+%.2f[]", bonus) : "")));
    }

    /**
     * Attack, luck and heal below use the same integer base-plus-green-bonus format as health.
     */
    private void updateAttack() {
        final int base = Env.game.getAttributes().attackBase();
        final int bonus = Env.game.getAttributes().attackBonus();
        this.attackValue.setText(String.format("%d %s", base, (bonus > 0 ? String.format("[GREEN]+%d[]", bonus) : "")));
    }

    private void updateLuck() {
        final int base = Env.game.getAttributes().luckBase();
        final int bonus = Env.game.getAttributes().luckBonus();
        this.luckValue.setText(String.format("%d %s", base, (bonus > 0 ? String.format("[GREEN]+%d[]", bonus) : "")));
    }

    private void updateHeal() {
        final int base = Env.game.getAttributes().healBase();
        final int bonus = Env.game.getAttributes().healBonus();
        this.healValue.setText(String.format("%d %s", base, (bonus > 0 ? String.format("[GREEN]+%d[]", bonus) : "")));
    }

    private void updateXp() {
        final int level = Env.saveGame().hero().level().get();
        final int xp = Env.saveGame().hero().xp().get();
        final int xpNext = Strategies.xpNeeded().get(level + 1);
        // Shows current XP against the amount needed for the next level. The first number can
        // exceed the second once a level-up is available, e.g. "120/100".
        this.xpValue.setText(String.format("%d/%d", xp, xpNext));
    }

    private void updateXpProgress() {
        final int level = Env.saveGame().hero().level().get();
        final int xp = Env.saveGame().hero().xp().get();
        final int nextXp = Strategies.xpNeeded().get(level + 1);
        // Float division gives the fill ratio. For example, xp 45 with nextXp 60 gives 0.75, and
        // xp 120 with nextXp 100 gives 1.2, which Math.min caps at a full bar. A nextXp of 0 would
        // give Infinity, which is capped to 1, or NaN for 0/0, which is not.
        final float progress = (float) xp / (float) nextXp;
        this.xpProgress.setValue(Math.min(1, progress));
    }

    /**
     * The Stack draws the "XP" caption and the xp/needed label on top of the bar. The bottom
     * padding lifts that text above the bar's centre line.
     */
    private Stack createXpProgress() {
        this.xpValue = new Label("", Env.game.getSkin(), "small");
        this.xpProgress = new CustomProgressBar(0, 1, 0.01f, false, Env.game.getSkin());
        final Table headerCt = new Table();
        headerCt.add(new Label("XP", Env.game.getSkin(), "medium")).padBottom(14).padRight(4);
        headerCt.add(this.xpValue).padBottom(14);
        final Stack ct = new Stack();
        ct.add(this.xpProgress);
        ct.add(headerCt);
        return ct;
    }

    private CompanionsOverview createCompanionsOverview() {
        this.companionsOverview = new CompanionsOverview();
        return this.companionsOverview;
    }

    /**
     * createDone is called twice because a scene2d actor can have only one parent. One done button
     * stands alone, the other sits in the row beside level-up, and both rows overlap in the same
     * Stack.
     */
    private Stack createButtons() {
        this.done = this.createDone();
        this.doneWithLevelUp = new Table();
        this.doneWithLevelUp.add(this.createDone()).expandX().fillX().padRight(2);
        this.doneWithLevelUp.add(this.createLevelUp()).expandX().fillX().padLeft(2);
        final Stack ct = new Stack();
        ct.add(this.done);
        ct.add(this.doneWithLevelUp);
        return ct;
    }

    /**
     * Builds a new done button on every call without storing it, so each row gets its own
     * instance. Clicking it behaves like back.
     */
    private Button createDone() {
        final Button done = new TextButton(Env.game.getMessages().get("done"), Env.game.getSkin(), "default");
        done.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                TeamDialog.this.back();
            }
        });
        return done;
    }

    private Button createShare() {
        this.share = new TextButton(Env.game.getMessages().get("share"), Env.game.getSkin(), "green");
        this.share.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.shareScreen();
            }
        });
        return this.share;
    }

    /**
     * The button stays clickable even when styled red, so the click checks canLevelUp again.
     * Without a level-up it only plays the negative sound. Otherwise it opens HeroLevelUpDialog,
     * whose result override calls super.result first and then refreshes this sheet so the new
     * level, XP and attributes appear.
     */
    private Button createLevelUp() {
        this.levelUp = new TextButton(Env.game.getMessages().get("level_up"), Env.game.getSkin(), "default");
        this.levelUp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (TeamDialog.this.canLevelUp()) {
                    Env.game.getAudio().playSound(GameSound.ui_button_click);
                    new HeroLevelUpDialog(true) {
                        @Override
                        protected void result(Object object) {
                            super.result(object);
                            TeamDialog.this.updateValues();
                        }
                    }.show(TeamDialog.this.getStage());
                } else {
                    Env.game.getAudio().playSound(GameSound.ui_button_negative);
                }
            }
        });
        return this.levelUp;
    }

    /**
     * Layout: a heading spanning two columns, health across the full width, then attack beside
     * heal and time beside luck. Each tile is a four-column button: empty expanding cells on both
     * sides centre the icon and name, and the value row spans all four columns. Clicking a tile
     * shows that attribute's tutorial text again as a bubble above it.
     */
    private Table createAttributes() {
        this.container = new Table();
        this.container.add(new Label(Env.game.getMessages().get("attributes"), Env.game.getSkin(), "medium")).colspan(2).padTop(-12).row();
        this.container.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));

        final Image healthImage = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_health"));
        final Label healthLabel = new Label(Env.game.getMessages().get("attribute_health"), Env.game.getSkin(), "small");
        this.healthValue = new Label("", this.getSkin(), "small");
        this.healthValue.setAlignment(Align.center);

        final Image attackImage = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_attack"));
        final Label attackLabel = new Label(Env.game.getMessages().get("attribute_attack"), Env.game.getSkin(), "small");
        this.attackValue = new Label("", this.getSkin(), "small");
        this.attackValue.setAlignment(Align.center);

        final Image healImage = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_potion"));
        final Label healLabel = new Label(Env.game.getMessages().get("attribute_heal"), Env.game.getSkin(), "small");
        this.healValue = new Label("", this.getSkin(), "small");
        this.healValue.setAlignment(Align.center);

        final Image timeImage = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_time"));
        final Label timeLabel = new Label(Env.game.getMessages().get("attribute_time"), Env.game.getSkin(), "small");
        this.timeValue = new Label("", this.getSkin(), "small");
        this.timeValue.setAlignment(Align.center);

        final Image luckImage = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_luck"));
        final Label luckLabel = new Label(Env.game.getMessages().get("attribute_luck"), Env.game.getSkin(), "small");
        this.luckValue = new Label("", this.getSkin(), "small");
        this.luckValue.setAlignment(Align.center);

        this.health = new Button(Env.game.getSkin(), "content_stone");
        this.health.add().expandX().fillX();
        this.health.add(healthImage).width(16).height(16).padTop(-12);
        this.health.add(healthLabel).padTop(-14);
        this.health.add().expandX().fillX();
        this.health.row();
        this.health.add(this.healthValue).padBottom(-2).padTop(-2).expandX().fillX().colspan(4);
        this.health.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new ActorTutorialDialog(TeamDialog.this.health, false, Env.game.getMessages().get("tutorial_hero_health"), 4.0f, BubblePosition.Above).show(TeamDialog.this.getStage());
                super.clicked(event, x, y);
            }
        });

        this.attack = new Button(Env.game.getSkin(), "content_stone");
        this.attack.add().expandX().fillX();
        this.attack.add(attackImage).width(16).height(16).padTop(-12);
        this.attack.add(attackLabel).padTop(-14);
        this.attack.add().expandX().fillX();
        this.attack.row();
        this.attack.add(this.attackValue).padBottom(-2).padTop(-2).expandX().fillX().colspan(4);
        this.attack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new ActorTutorialDialog(TeamDialog.this.attack, false, Env.game.getMessages().get("tutorial_hero_attack"), 4.0f, BubblePosition.Above).show(TeamDialog.this.getStage());
                super.clicked(event, x, y);
            }
        });

        this.heal = new Button(Env.game.getSkin(), "content_stone");
        this.heal.add().expandX().fillX();
        this.heal.add(healImage).width(16).height(16).padTop(-12);
        this.heal.add(healLabel).padTop(-14);
        this.heal.add().expandX().fillX();
        this.heal.row();
        this.heal.add(this.healValue).padBottom(-2).padTop(-2).expandX().colspan(4);
        this.heal.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new ActorTutorialDialog(TeamDialog.this.heal, false, Env.game.getMessages().get("tutorial_hero_heal"), 4.0f, BubblePosition.Above).show(TeamDialog.this.getStage());
                super.clicked(event, x, y);
            }
        });

        this.time = new Button(Env.game.getSkin(), "content_stone");
        this.time.add().expandX().fillX();
        this.time.add(timeImage).width(16).height(16).padTop(-12);
        this.time.add(timeLabel).padTop(-14);
        this.time.add().expandX().fillX();
        this.time.row();
        this.time.add(this.timeValue).padBottom(-2).padTop(-2).expandX().fillX().colspan(4);
        this.time.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new ActorTutorialDialog(TeamDialog.this.time, false, Env.game.getMessages().get("tutorial_hero_time"), 4.0f, BubblePosition.Above).show(TeamDialog.this.getStage());
                super.clicked(event, x, y);
            }
        });

        this.luck = new Button(Env.game.getSkin(), "content_stone");
        this.luck.add().expandX().fillX();
        this.luck.add(luckImage).width(16).height(16).padTop(-12);
        this.luck.add(luckLabel).padTop(-14);
        this.luck.add().expandX().fillX();
        this.luck.row();
        this.luck.add(this.luckValue).padBottom(-2).padTop(-2).expandX().colspan(4);
        this.luck.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new ActorTutorialDialog(TeamDialog.this.luck, false, Env.game.getMessages().get("tutorial_hero_luck"), 4.0f, BubblePosition.Above).show(TeamDialog.this.getStage());
                super.clicked(event, x, y);
            }
        });

        // Health spans both columns of the frame, so the remaining four tiles fill two rows of
        // two.
        this.container.add(this.health).expandX().fillX().colspan(2).padTop(6);
        this.container.row();
        this.container.add(this.attack).expandX().fillX().padTop(2);
        this.container.add(this.heal).expandX().fillX().padTop(2);
        this.container.row();
        this.container.add(this.time).expandX().fillX().padTop(2);
        this.container.add(this.luck).expandX().fillX().padTop(2);

        return this.container;
    }

    /**
     * Called by the attributes model only while the listener is registered, between show and hide.
     * It redraws the whole sheet, not just the attribute that changed.
     */
    @Override
    public void onHeroAttributesChange() {
        this.updateValues();
    }

    /**
     * Shows at most one bubble per call, for the first unseen flag in a fixed order: xp, health,
     * attack, heal, time, luck, companions. Each bubble's result marks its flag, saves, and calls
     * this method again, so closing one bubble opens the next. Once every flag is set, a call
     * shows nothing and returns false. The bubbles go to the game's main stage, not to the stage
     * passed to show.
     */
    private boolean tutorial() {
        boolean shown = false;
        if (!Env.saveGame().tutorial().heroXp().get()) {
            new ActorTutorialDialog(this.xpProgress, false, Env.game.getMessages().get("tutorial_hero_xp"), 0, BubblePosition.Above) {
                @Override
                protected void result(Object object) {
                    super.result(object);
                    // The flag is set and saved before the recursive call. Otherwise the next call
                    // would find the same flag unset and show the same bubble again.
                    Env.saveGame().tutorial().heroXp().set(true);
                    Env.saveGame().save();
                    TeamDialog.this.tutorial();
                }
            }.show(Env.game.getStage());
            shown = true;
        } else if (!Env.saveGame().tutorial().heroHealth().get()) {
            new ActorTutorialDialog(this.health, false, Env.game.getMessages().get("tutorial_hero_health"), 4.0f, BubblePosition.Above) {
                @Override
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().heroHealth().set(true);
                    Env.saveGame().save();
                    TeamDialog.this.tutorial();
                }
            }.show(Env.game.getStage());
            shown = true;
        } else if (!Env.saveGame().tutorial().heroAttack().get()) {
            new ActorTutorialDialog(this.attack, false, Env.game.getMessages().get("tutorial_hero_attack"), 4.0f, BubblePosition.Above) {
                @Override
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().heroAttack().set(true);
                    Env.saveGame().save();
                    TeamDialog.this.tutorial();
                }
            }.show(Env.game.getStage());
            shown = true;
        } else if (!Env.saveGame().tutorial().heroHeal().get()) {
            new ActorTutorialDialog(this.heal, false, Env.game.getMessages().get("tutorial_hero_heal"), 4.0f, BubblePosition.Above) {
                @Override
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().heroHeal().set(true);
                    Env.saveGame().save();
                    TeamDialog.this.tutorial();
                }
            }.show(Env.game.getStage());
            shown = true;
        } else if (!Env.saveGame().tutorial().heroTime().get()) {
            new ActorTutorialDialog(this.time, false, Env.game.getMessages().get("tutorial_hero_time"), 4.0f, BubblePosition.Above) {
                @Override
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().heroTime().set(true);
                    Env.saveGame().save();
                    TeamDialog.this.tutorial();
                }
            }.show(Env.game.getStage());
            shown = true;
        } else if (!Env.saveGame().tutorial().heroLuck().get()) {
            new ActorTutorialDialog(this.luck, false, Env.game.getMessages().get("tutorial_hero_luck"), 4.0f, BubblePosition.Above) {
                @Override
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().heroLuck().set(true);
                    Env.saveGame().save();
                    TeamDialog.this.tutorial();
                }
            }.show(Env.game.getStage());
            shown = true;
        } else if (!Env.saveGame().tutorial().heroCompanions().get()) {
            new ActorTutorialDialog(this.companionsOverview, false, Env.game.getMessages().get("tutorial_hero_companions"), 10, BubblePosition.Above) {
                @Override
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().heroCompanions().set(true);
                    Env.saveGame().save();
                    TeamDialog.this.tutorial();
                }
            }.show(Env.game.getStage());
            shown = true;
        }
        return shown;
    }

}
