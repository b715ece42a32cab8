/*
 * Shows the in-battle pause dialog with music and sound-effect volume sliders, a Give Up button
 * and a Resume button. Music slider moves are written into the save-game value immediately. The
 * sound-effect level is kept in a field, and each change plays a click at that level. saveAudio
 * copies both fields into the save game and saves it; Give Up and Resume both call it first. Give
 * Up reports false, while Resume and Back/Escape report true through back.
 */
package one.gangof.mathsandsorcery.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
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

public class BattlePauseDialog extends BaseDialog {
    /**
     * Music level last set by the slider, written out again by saveAudio.
     */
    private float musicvolume;
    /**
     * Sound-effect level picked on the slider; it reaches the save game only through saveAudio.
     */
    private float sfxvolume;

    public BattlePauseDialog() {
        super(Env.game.getMessages().get("pause"), "default", HeaderOptions.None.getValue());

        // The audio panel is 75% of the virtual width; a virtual width of 320 would give 240.
        getContentTable()
                .add(createAudio())
                .expandX().fillX().width(Env.virtualWidth * 0.75f).padTop(4)
                .row();

        getButtonTable().setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));
        getButtonTable().add(createGiveUp()).expandX().fillX();
        getButtonTable().add(createResume()).expandX().fillX();
    }

    private Table createAudio() {
        musicvolume = Env.saveGame().audio().musicvolume().get();
        // The slider runs from 0 to 1 in steps of 0.1, giving 11 positions.
        final Slider musicVolumeSlider = new Slider(0f, 1f, 0.1f, false, Env.game.getSkin());
        musicVolumeSlider.setValue(musicvolume);
        musicVolumeSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                float newValue = musicVolumeSlider.getValue();
                musicvolume = newValue;
                // Stored into the save-game value on every change, but written to storage only
                // when save() runs.
                Env.saveGame().audio().musicvolume().set(newValue);
            }
        });

        sfxvolume = Env.saveGame().audio().sfxvolume().get();
        final Slider audioVolumeSlider = new Slider(0f, 1f, 0.1f, false, Env.game.getSkin());
        audioVolumeSlider.setValue(sfxvolume);
        audioVolumeSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                float newValue = audioVolumeSlider.getValue();
                // A click is played at the new level only when the value actually changed, giving
                // an audible preview.
                if (newValue != sfxvolume) {
                    sfxvolume = newValue;
                    Env.game.getAudio().playSound(GameSound.ui_button_click, sfxvolume);
                }
            }
        });

        Table ct = new Table();
        ct.add(new Label(Env.game.getMessages().get("settings_audio"), Env.game.getSkin(), "medium"))
                .colspan(2).padTop(-12).row();
        ct.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));
        ct.add(new Label(Env.game.getMessages().get("settings_music"), Env.game.getSkin())).align(Align.center).padTop(4).row();
        ct.add(musicVolumeSlider).height(20).row();
        ct.add(new Label(Env.game.getMessages().get("settings_sfx"), Env.game.getSkin())).align(Align.center).padTop(-4).row();
        ct.add(audioVolumeSlider).height(20).row();
        return ct;
    }

    private Button createGiveUp() {
        Button button = new TextButton(Env.game.getMessages().get("give_up"), Env.game.getSkin(), "red");
        button.getCells().first().pad(2);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_back);
                // Levels are saved before result(false), so volume changes persist even when
                // giving up.
                saveAudio();
                result(false);
                hide();
            }
        });
        return button;
    }

    private Button createResume() {
        Button button = new TextButton(Env.game.getMessages().get("resume"), Env.game.getSkin(), "green");
        button.getCells().first().pad(2);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Saves first, because back itself only plays a click, reports true and hides.
                saveAudio();
                back();
            }
        });
        return button;
    }

    @Override
    protected void back() {
        Env.game.getAudio().playSound(GameSound.ui_button_click);
        result(true);
        hide();
    }

    /**
     * Copies both fields into the save-game values, then persists them with save().
     */
    private void saveAudio() {
        Env.saveGame().audio().musicvolume().set(musicvolume);
        Env.saveGame().audio().sfxvolume().set(sfxvolume);
        Env.saveGame().save();
    }
}
