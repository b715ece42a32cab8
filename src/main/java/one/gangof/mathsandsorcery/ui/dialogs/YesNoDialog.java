/*
 * Asks a yes/no question in a framed, centred, word-wrapped label and reports the answer through
 * result. The green yes button reports true, while the red no button and the back gesture both
 * report false. Every path plays the back sound and hides the dialog before calling result, so an
 * overriding result runs with the dialog already closing.
 */
package one.gangof.mathsandsorcery.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.models.HeaderOptions;

/**
 * A YesNo dialog.
 */
public class YesNoDialog extends BaseDialog {

    public YesNoDialog(String question) {
        super(null, "opaque", HeaderOptions.None.getValue());
        final Label text = new Label(question, Env.game.getSkin(), "medium");
        text.setAlignment(Align.center);
        text.setWrap(true);
        this.getContentTable().setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));
        // A wrapping label needs a fixed cell width to know where to break lines, so the text is
        // limited to half the virtual screen width.
        this.getContentTable().add(text).width(Env.virtualWidth * 0.5f).pad(2).expandX().fillX();
        this.getButtonTable().add(this.createYes()).expandX().fillX();
        this.getButtonTable().add(this.createNo()).expandX().fillX();
    }

    private Button createYes() {
        final Button button = new TextButton(Env.game.getMessages().get("yes"), Env.game.getSkin(), "green");
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_back);
                YesNoDialog.this.hide();
                // The answer is delivered through result, which callers override to react. It is
                // called after hide, so the reaction runs once the dialog has started closing.
                YesNoDialog.this.result(true);
            }
        });
        return button;
    }

    private Button createNo() {
        final Button button = new TextButton(Env.game.getMessages().get("no"), Env.game.getSkin(), "red");
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_back);
                YesNoDialog.this.hide();
                YesNoDialog.this.result(false);
            }
        });
        return button;
    }

    /**
     * Dismissing through back counts as "no" and reports false, just like the red button.
     */
    @Override
    protected void back() {
        Env.game.getAudio().playSound(GameSound.ui_button_back);
        this.hide();
        this.result(false);
    }

}
