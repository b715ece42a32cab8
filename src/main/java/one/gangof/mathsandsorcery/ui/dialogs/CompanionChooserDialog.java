/*
 * Lets the player pick a companion for the hero from a scrollable grid of three cards per row. The
 * grid lists the passed-in selection first, then every other unlocked companion not already in the
 * hero's companion list. The current selection is drawn checked with a toggle style. Clicking a
 * card reports that companion, or null when the current one is clicked again. Cancel reports
 * false, and Back/Escape reports the current selection unchanged.
 */
package one.gangof.mathsandsorcery.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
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
import one.gangof.mathsandsorcery.models.Companion;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.ui.actors.CompanionCard;

public class CompanionChooserDialog extends BaseDialog {
    /**
     * May be null; createSorted then places no card first and none is drawn checked.
     */
    private Companion selected;

    public CompanionChooserDialog(final Companion selected) {
        super(Env.game.getMessages().get("choose"), "opaque", HeaderOptions.None.getValue());
        this.selected = selected;
        // Companions the hero already has are passed as unavailable, so they are left out of the
        // grid.
        getContentTable().add(
                createList(
                        createSorted(
                                Env.game.getCompanions().getAll(),
                                new Array<>(Env.saveGame().hero().getCompanionsArray()),
                                selected)
                )
        ).expandX().fillX().row();

        TextButton cancel = new TextButton(Env.game.getMessages().get("cancel"), Env.game.getSkin(), "default");
        cancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_back);
                result(false);
                hide();
            }
        });
        getButtonTable().add(cancel).expandX().fillX();
    }

    private Table createList(Array<Companion> list) {
        Table ct = new Table();
        // An empty list shows the unlock message. The list is never empty when a selection was
        // passed in, since it is always added.
        if (list.size > 0) {
            // Counting from 1 puts a row break after the 3rd, 6th, 9th card, and so on.
            int count = 1;
            for (final Companion companion : list) {
                CompanionCard card = new CompanionCard(companion, false);
                if (companion.equals(selected)) {
                    card.setStyle(Env.game.getSkin().get("content_stone_toggle", Button.ButtonStyle.class));
                    card.setChecked(true);
                }
                card.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        Env.game.getAudio().playSound(GameSound.ui_button_back);
                        // Clicking the selected card reports null as a deselection; any other card
                        // reports itself.
                        result(companion.equals(selected) ? null : companion);
                        hide();
                    }
                });
                ct.add(card).align(Align.topLeft).width(54).padTop(16).padRight(2);
                if (count % 3 == 0) {
                    ct.row();
                }
                count++;
            }
        } else {
            Label unlockMore = new Label(Env.game.getMessages().get("companions_unlock_more"), Env.game.getSkin(), "small");
            unlockMore.setWrap(true);
            unlockMore.setAlignment(Align.center);
            ct.add(unlockMore).align(Align.center).expand().fill();
        }
        ScrollPane scroll = new ScrollPane(ct, Env.game.getSkin());
        scroll.setFlingTime(.5f);
        // Only vertical scrolling is allowed, matching the fixed three-column grid.
        scroll.setScrollingDisabled(true, false);
        scroll.setupOverscroll(20, 50, 100);
        scroll.scrollTo(0, 0, 0, 0);
        scroll.setScrollY(1);
        scroll.setFadeScrollBars(false);

        Table result = new Table();
        result.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));
        // The list area is fixed at a height of 150, so longer grids scroll.
        result.add(scroll).align(Align.topLeft).expand().fill().height(150);
        return result;
    }

    /**
     * Keeps the order of all after the selection, skipping locked companions, those in unavailable
     * and the selection itself.
     */
    private Array<Companion> createSorted(Array<Companion> all, Array<Companion> unavailable, Companion selected) {
        Array<Companion> sorted = new Array<>();
        if (selected != null) {
            sorted.add(selected);
        }
        for (Companion companion : all) {
            // contains with true compares by identity, not equals, while the selection is skipped
            // by equals.
            if (companion.isUnlocked().get() && (unavailable == null || !unavailable.contains(companion, true)) && !companion.equals(selected)) {
                sorted.add(companion);
            }
        }
        return sorted;
    }

    @Override
    protected void back() {
        Env.game.getAudio().playSound(GameSound.ui_button_back);
        // Reports the unchanged selection, unlike Cancel, which reports false.
        result(selected);
        hide();
    }
}
