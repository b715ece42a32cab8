/*
 * Builds a settings dialog with music and sound-effect volume sliders, a row of language buttons,
 * and buttons to rate the game, restore purchases, replay the story intro and close. While the
 * dialog is open, the two volumes are held in fields: music volume is also written to the save
 * game on every slider change, while effect volume is kept only in memory until back() stores both
 * and saves. In builds with debug mode, five taps on the title turn on the saved debug flag and
 * open a DebugDialog. Once that flag is set, later instances show a red DEBUG button instead.
 */
package one.gangof.mathsandsorcery.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.ui.screens.SplashScreen;
import one.gangof.mathsandsorcery.ui.screens.StoryIntroScreen;

public class SettingsDialog extends BaseDialog {

    private float musicvolume;
    private float sfxvolume;

    /**
     * Counts title taps for this instance only and is never reset; once the debug flag is set, the
     * check below stops further counting.
     */
    private int touchCount = 0;

    public SettingsDialog() {

        super(Env.game.getMessages().get("settings"), "opaque", HeaderOptions.None.getValue());

        if (Env.game.getPlatformService().isDebugModeEnabled()) {
            this.getTitleTable().addListener(new ClickListener() {
                @Override
                public void clicked (InputEvent event, float x, float y) {
                    // The tap is ignored when debug is already enabled, so the title opens the
                    // debug dialog at most once from a fresh flag.
                    if(!Env.saveGame().debug().enabled().get()) {
                        touchCount++;
                        if (touchCount >= 5) {
                            showDebugDialog();
                        }
                    }
                }
            });
        }

        Table content = getContentTable();
        // Both panels are three quarters of the virtual width, e.g. 480 gives 360.
        content.add(createAudio()).expandX().fillX().width(Env.virtualWidth * 0.75f).padTop(4).row();
        content.add(createLanguage()).expandX().fillX().width(Env.virtualWidth * 0.75f).padTop(8).row();

        TextButton done = new TextButton(Env.game.getMessages().get("done"), Env.game.getSkin(), "default");
        done.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                back();
            }
        });

        TextButton rateGame = new TextButton(Env.game.getMessages().get("rate_game"), Env.game.getSkin(), "green");
        rateGame.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                // Click sounds use the sfxvolume field, so they follow the slider even before it
                // is saved.
                Env.game.getAudio().playSound(GameSound.ui_button_click, sfxvolume);
                Env.game.getPlatformService().showRateGame();
            }
        });

        TextButton restorePurchases = new TextButton(Env.game.getMessages().get("restore_purchases"), Env.game.getSkin(), "dark");
        restorePurchases.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_click, sfxvolume);
                try {
                    Env.game.getPurchasePlatformResolver().requestPurchaseRestore();
                } catch(Exception e) {
                    // A failed restore is only logged; the dialog stays open and shows nothing to
                    // the player.
                    logger.error("Error while restoring purchases", e);
                }
            }
        });

        TextButton watchIntro = new TextButton(Env.game.getMessages().get("watch_intro"), Env.game.getSkin(), "dark");
        watchIntro.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_click, sfxvolume);
                Env.game.setScreen(new StoryIntroScreen());
            }
        });

        // Only the rate button depends on the platform; restore, intro and done are always added,
        // in that order below it.
        if(Env.game.getPlatformService().isRateGameEnabled()) {
            getButtonTable().add(rateGame).expandX().fillX().row();
        }
        getButtonTable().add(restorePurchases).expandX().fillX().row();
        getButtonTable().add(watchIntro).expandX().fillX().row();
        getButtonTable().add(done).expandX().fillX().row();

        // The flag is read once, when the dialog is built, so enabling it from the title does not
        // add the button to this instance.
        if(Env.saveGame().debug().enabled().get()) {
            TextButton debug = new TextButton("DEBUG", Env.game.getSkin(), "red");
            debug.addListener(new ClickListener() {

                public void clicked(InputEvent event, float x, float y) {
                    Env.game.getAudio().playSound(GameSound.ui_button_click, sfxvolume);
                    showDebugDialog();
                }
            });
            getButtonTable().add(debug).expandX().fillX().row();
        }
    }

    private Table createAudio() {

        // Music Volume
        musicvolume = Env.saveGame().audio().musicvolume().get();
        // Range 0 to 1 with step 0.1 gives eleven positions.
        Slider musicVolumeSlider = new Slider(0f, 1f, 0.1f, false, Env.game.getSkin());
        // The value is set before the listener is attached, so building the dialog fires no change
        // handler.
        musicVolumeSlider.setValue(musicvolume);
        musicVolumeSlider.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                float newValue = musicVolumeSlider.getValue();
                musicvolume = newValue;
                // The value is stored on every change, but save() is not called here; it reaches
                // storage when back() or another caller saves.
                Env.saveGame().audio().musicvolume().set(newValue);
            }
        });

        // Audio Volume
        sfxvolume = Env.saveGame().audio().sfxvolume().get();
        Slider audioVolumeSlider = new Slider(0f, 1f, 0.1f, false, Env.game.getSkin());
        audioVolumeSlider.setValue(sfxvolume);
        audioVolumeSlider.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                float newValue = audioVolumeSlider.getValue();
                // Repeated change events with the same value are skipped, so the preview click
                // plays once per new step, at the new volume.
                if(newValue != sfxvolume) {
                    sfxvolume = newValue;
                    Env.game.getAudio().playSound(GameSound.ui_button_click, sfxvolume);
                }
            }
        });

        Table ct = new Table();
        ct.add(new Label(Env.game.getMessages().get("settings_audio"), Env.game.getSkin(), "medium")).colspan(2).padTop(-12).row();
        ct.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));
        ct.add(new Label(Env.game.getMessages().get("settings_music"), Env.game.getSkin())).align(Align.center).padTop(4).row();
        ct.add(musicVolumeSlider).height(20).row();
        ct.add(new Label(Env.game.getMessages().get("settings_sfx"), Env.game.getSkin())).align(Align.center).padTop(-4).row();
        ct.add(audioVolumeSlider).height(20).row();

        return ct;
    }

    private Table createLanguage() {

        Table ct = new Table();
        // The heading spans one column per locale, because every language button is added to the
        // same row.
        ct.add(new Label(Env.game.getMessages().get("settings_language"), Env.game.getSkin(), "medium")).colspan(Env.LOCALES.length).padTop(-12).row();
        ct.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));
        for(final String languageKey : Env.LOCALES) {
            String currentLocaleLanguage = Env.game.getMessages().getLocale().getLanguage();
            // A key is highlighted green when it starts with the current language code, e.g.
            // language "en" highlights both "en" and "en_US"; an empty language highlights none.
            String style = currentLocaleLanguage != null && currentLocaleLanguage.length() > 0 && languageKey.startsWith(currentLocaleLanguage) ? "green" : "default";
            TextButton language = new TextButton(languageKey, Env.game.getSkin(), style);
            language.getCells().first().pad(1);
            language.addListener(new ClickListener() {

                public void clicked(InputEvent event, float x, float y) {
                    Env.game.getAudio().playSound(GameSound.ui_button_click, sfxvolume);
                    // The chosen locale is stored and saved before the screen changes to the
                    // SplashScreen.
                    Env.saveGame().locale().set(languageKey);
                    Env.saveGame().save();
                    Env.game.setScreen(new SplashScreen());
                }
            });
            ct.add(language).pad(2);
        }
        return ct;
    }

    private void showDebugDialog() {
        // The flag is written and saved only on its first enabling; later calls just open the
        // dialog.
        if(!Env.saveGame().debug().enabled().get()) {
            Env.saveGame().debug().enabled().set(true);
            Env.saveGame().save();
        }
        new DebugDialog() {
            @Override
            protected void result (Object object) {
                super.result(object);
            }
        }.show(getStage());
        // This dialog is hidden after the debug dialog is shown on the same stage.
        hide();
    }

    @Override
    protected void back () {
        // The done button routes here; both volumes are stored and saved together before reporting
        // a true result and hiding.
        Env.game.getAudio().playSound(GameSound.ui_button_back, sfxvolume);
        Env.saveGame().audio().musicvolume().set(musicvolume);
        Env.saveGame().audio().sfxvolume().set(sfxvolume);
        Env.saveGame().save();
        result(true);
        hide();
    }
}
