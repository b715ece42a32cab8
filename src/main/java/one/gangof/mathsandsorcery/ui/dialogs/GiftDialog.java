/*
 * Shows loot containers as LootCards in a vertically scrolling grid, three per row, fading each
 * card in one after another with a click sound. The single-container constructor wraps its
 * argument in a one-element array and delegates. The thank-you button and back both play the
 * chest-open sound and close through result(), which hides the dialog.
 */
package one.gangof.mathsandsorcery.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.models.loot.LootContainer;
import one.gangof.mathsandsorcery.ui.actors.LootCard;

/**
 * Dialog presenting the given loot containers as cards, three per row.
 */
public class GiftDialog extends BaseDialog {
    private Array<LootContainer> containers;

    public GiftDialog(LootContainer container) {
        this(new Array<>(new LootContainer[]{container}));
    }

    public GiftDialog(Array<LootContainer> containers) {
        super(null, "minimal", HeaderOptions.None.getValue());

        this.containers = containers;

        Table list = new Table();
        int index = 0;
        for (LootContainer container : containers) {
            // Null containers get no card and do not advance the index, so the delays and row
            // breaks count only real cards.
            if (container != null) {
                LootCard card = new LootCard(container);
                list.add(card).width(48).padTop(6).align(Align.center);
                card.getColor().a = 0;
                // The index counts cards added so far and scales the start delay: the first card
                // appears after 0.25s, the third after 0.75s.
                index += 1;
                card.addAction(Actions.sequence(Actions.delay(index * 0.25f), new Action() {
                            @Override
                            public boolean act(float delta) {
                                Env.game.getAudio().playSound(GameSound.ui_button_click);
                                return true;
                            }
                        }, Actions.parallel(Actions.fadeIn(0.25f))));
            }
            // A new row starts when the count of added cards is a multiple of three, for example
            // after the 3rd and 6th card.
            if (index % 3 == 0) {
                list.row();
            }
        }

        ScrollPane scroll = new ScrollPane(list);
        scroll.setFlingTime(0.5f);
        // Cards wrap three to a row, so only vertical scrolling is allowed.
        scroll.setScrollingDisabled(true, false);
        // Allows an overscroll of up to 20 units, springing back at speeds from 50 to 100.
        scroll.setupOverscroll(20, 50, 100);

        Table result = new Table();
        result.add(scroll).expandX().align(Align.center).row();
        // The card area takes 70% of the virtual width.
        getContentTable().add(result).width(Env.virtualWidth * 0.7f).padTop(8).expandX().fillX().row();

        getButtonTable().add(createButton());
    }

    private Button createButton() {
        Button button = new TextButton(Env.game.getMessages().get("thank_you"), Env.game.getSkin(), "green");
        // Adds 2 units of padding around the button's label cell.
        button.getCells().first().pad(2);
        button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        back();
                    }
                });

        return button;
    }

    @Override
    protected void result(Object object) {
        super.result(object);
        // Hides the dialog after the base result handling, so every close path removes it.
        hide();
    }

    @Override
    protected void back() {
        // Closing plays the chest-open sound rather than the usual back sound, then closes through
        // result().
        Env.game.getAudio().playSound(GameSound.ui_chest_open);
        result(true);
    }
}
