/*
 * Debug panel that edits save-game values directly: hero level through minus and plus buttons, an
 * all-levels-unlocked toggle, a tutorial reset, turning debug mode off, an ad test and a full data
 * reset. The constructor builds everything, and update() rewrites the unlock button text and level
 * label from the save after each change. Done, back and Disable Debug all close through result(),
 * which saves the save game and hides the dialog, so level and unlock edits are persisted at that
 * point. Enable tutorial saves at once, and Reset all data switches to the splash screen without
 * passing through result().
 */
package one.gangof.mathsandsorcery.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.ui.screens.SplashScreen;

/**
 * Debug dialog to change the hero level, unlock levels and reset game data.
 */
public class DebugDialog extends BaseDialog {
    private TextButton unlockLevels;
    private Label levelLabel;

    public DebugDialog() {
        super("DEBUG", "default", HeaderOptions.None.getValue());

        Table debugContent = getContentTable();

        // The hero level row comes first and also creates levelLabel, which update() needs.
        debugContent.add(createLevel()).expandX().fillX().padTop(8).row();

        TextButton done = new TextButton(Env.game.getMessages().get("done"), Env.game.getSkin(), "default");
        done.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        back();
                    }
                });

        TextButton reset = new TextButton("Reset all data", Env.game.getSkin(), "red");
        reset.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        Env.game.getAudio().playSound(GameSound.ui_button_back);
                        // The save is reset and the game jumps to a new splash screen; this dialog
                        // is not closed through result(), so no save is made here.
                        Env.saveGame().reset();
                        Env.game.setScreen(new SplashScreen());
                    }
                });

        TextButton disableDebug = new TextButton("Disable Debug", Env.game.getSkin(), "dark");
        disableDebug.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_back);
                // Turns the save's debug flag off, then closes through result(), which saves and
                // hides.
                Env.saveGame().debug().enabled().set(false);
                result(true);
            }
        });

        TextButton adTest = new TextButton("Test ads", Env.game.getSkin(), "default");
        adTest.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAdService().startTest();
            }
        });

        TextButton enableTutorial = new TextButton("Enable tutorial", Env.game.getSkin(), "dark");
        enableTutorial.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_click);
                // Saved straight away, separately from the save made when the dialog closes.
                Env.saveGame().tutorial().reset();
                Env.saveGame().save();
            }
        });

        // Buttons stack one per row: unlock toggle, disable debug, reset, ad test, tutorial, done.
        getButtonTable().add(createUnlockLevels()).expandX().fillX().row();
        getButtonTable().add(disableDebug).expandX().fillX().row();
        getButtonTable().add(reset).expandX().fillX().row();
        getButtonTable().add(adTest).expandX().fillX().row();
        getButtonTable().add(enableTutorial).expandX().fillX().row();
        getButtonTable().add(done).expandX().fillX().row();
        // Must run after createLevel() and createUnlockLevels(), since it writes into levelLabel
        // and unlockLevels.
        update();
    }

    @Override
    protected void result(Object object) {
        // Saving after the base result means any change made in the dialog is written on every
        // close that goes through here.
        super.result(object);
        Env.saveGame().save();
        hide();
    }

    private Table createLevel() {
        Table ct = new Table();

        ct.add(new Label("Hero Level", Env.game.getSkin(), "medium")).colspan(3).padTop(-12).row();
        ct.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));

        TextButton minus = new TextButton("-", Env.game.getSkin(), "red");
        minus.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        Env.game.getAudio().playSound(GameSound.ui_button_back);
                        // The level never drops below 1; plus has no upper limit.
                        if (Env.saveGame().hero().level().get() > 1) {
                            Env.saveGame().hero().level().set(Env.saveGame().hero().level().get() - 1);
                            update();
                        }
                    }
                });

        // Starts empty; update() fills in the current level.
        levelLabel = new Label("", Env.game.getSkin(), "medium");
        levelLabel.setAlignment(Align.center);

        TextButton plus = new TextButton("+", Env.game.getSkin(), "green");
        plus.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        Env.game.getAudio().playSound(GameSound.ui_button_back);
                        Env.saveGame().hero().level().set(Env.saveGame().hero().level().get() + 1);
                        update();
                    }
                });
        ct.add(minus).width(24).height(24);
        ct.add(levelLabel).align(Align.center).expand().fill();
        ct.add(plus).width(24).height(24);

        return ct;
    }

    private TextButton createUnlockLevels() {
        unlockLevels = new TextButton("", Env.game.getSkin(), "default");
        unlockLevels.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        Env.game.getAudio().playSound(GameSound.ui_button_click);
                        // Flips the stored unlock flag; update() then relabels the button as
                        // locked or unlocked.
                        Env.saveGame().debug().allLevelsUnlocked()
                            .set(!Env.saveGame().debug().allLevelsUnlocked().get());
                        update();
                    }
                });
        return unlockLevels;
    }

    private void update() {
        unlockLevels.setText("Levels "
            + (Env.saveGame().debug().allLevelsUnlocked().get() ? "unlocked" : "locked"));
        levelLabel.setText("" + Env.saveGame().hero().level().get());
    }

    @Override
    protected void back() {
        Env.game.getAudio().playSound(GameSound.ui_button_back);
        // Back behaves like Done: back sound, then save and hide through result().
        result(true);
    }
}
