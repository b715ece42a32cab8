/*
 * Builds a framed, horizontally scrolling row of CompanionCards, one for each entry of the hero's
 * companion array in the save game. The cards are kept in an array so that update can refresh them
 * in place. Clicking an unlocked slot opens a chooser whose result is written to that slot and
 * saved. Clicking a locked slot offers to buy it for mana, or opens the mana shop when mana is
 * short. Each dialog path that changes saved state ends by calling update.
 */
package one.gangof.mathsandsorcery.ui.actors;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.models.Companion;
import one.gangof.mathsandsorcery.ui.dialogs.CompanionChooserDialog;
import one.gangof.mathsandsorcery.ui.dialogs.ShopDialog;
import one.gangof.mathsandsorcery.ui.dialogs.YesNoDialog;

public class CompanionsOverview extends Table {

    @SuppressWarnings({"UnusedDeclaration"})
    protected Logger logger = new Logger(this.getClass().getSimpleName(), Logger.ERROR);

    /**
     * update indexes this array by the hero's current companion array, so that array must not be
     * longer than it was at construction.
     */
    private CompanionCard[] cards;

    public CompanionsOverview() {

        Table list = new Table();

        Companion[] heroCompanions = Env.saveGame().hero().getCompanionsArray();
        cards = new CompanionCard[heroCompanions.length];

        for (int index = 0; index < heroCompanions.length; index++) {

            final int targetIndex = index;
            final boolean isFirst = index == 0;
            final boolean isLast = index == heroCompanions.length - 1;

            // Price shown on the card: (index - 1) * 250, so index 2 shows 250 and index 3 shows
            // 500.
            final int slotUnlockPrice = (index - 1) * 250;

            Companion companion = heroCompanions[index];

            final CompanionCard card = new CompanionCard(companion, Env.saveGame().hero().isCompanionSlotUnlocked(index),
                    slotUnlockPrice, false);
            cards[index] = card;

            card.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Env.game.getAudio().playSound(GameSound.ui_button_click);
                    // The slot state is read from the save game at click time, because purchases
                    // made since construction may have changed it.
                    if (Env.saveGame().hero().isCompanionSlotUnlocked(targetIndex)) {
                        new CompanionChooserDialog(card.getCompanion()) {
                            @Override
                            protected void result(Object object) {
                                String selectedId = null;
                                // A false result means cancel and changes nothing; null or any
                                // non-Companion value clears the slot to a null id, and a
                                // Companion stores its id.
                                if (object == null || !object.equals(false)) {
                                    Companion companion = null;
                                    if (object != null && object instanceof Companion) {
                                        companion = (Companion) object;
                                    }
                                    if (companion != null) {
                                        selectedId = companion.getId();
                                    }
                                    Env.saveGame().hero().getCompanion(targetIndex).set(selectedId);
                                    Env.saveGame().save();
                                    CompanionsOverview.this.update();
                                }
                            }
                        }.show(getStage());
                    } else {
                        // The price actually charged comes from the current maximum slot count,
                        // not from the card's index: with 3 maximum slots it is (3 - 1) * 250 =
                        // 500.
                        final int slotUnlockPrice = (Env.saveGame().hero().companionsMaxSlots().get() - 1) * 250;
                        if (Env.saveGame().mana().get() >= slotUnlockPrice) {
                            new YesNoDialog(String.format("%d %s\n\n%s",
                                    slotUnlockPrice, Env.game.getMessages().get("mana"),
                                    Env.game.getMessages().get("unlock_question"))) {
                                @Override
                                protected void result(Object object) {
                                    super.result(object);
                                    // Only a yes answer spends the mana, raises the slot count by
                                    // one and leaves the newly opened slot empty before saving.
                                    if (object.equals(true)) {
                                        Env.saveGame().mana().add(-slotUnlockPrice);
                                        Env.saveGame().hero().companionsMaxSlots().add(1);
                                        Env.saveGame().hero().getCompanion(targetIndex).set(null);
                                        Env.saveGame().save();
                                        card.setSlotUnlocked(true);
                                        CompanionsOverview.this.update();
                                    }
                                }
                            }.show(getStage());
                        } else {
                            new ShopDialog(ShopDialog.Page.Mana) {
                                @Override
                                protected void result(Object object) {
                                    super.result(object);
                                    // Refreshes after the shop closes so that price colors reflect
                                    // any mana gained.
                                    CompanionsOverview.this.update();
                                }
                            }.show(getStage());
                        }
                    }
                }
            });

            list.add(card)
                    .padLeft(-2).padRight(isLast ? -3 : 0).width(54).padTop(16).padBottom(2)
                    .align(Align.top);
        }

        ScrollPane scroll = new ScrollPane(list, Env.game.getSkin());
        scroll.setFlingTime(0.5f);
        // Scrolling is horizontal only: x is enabled and y is disabled.
        scroll.setScrollingDisabled(false, true);
        scroll.setupOverscroll(20, 50, 100);
        scroll.setFadeScrollBars(false);

        Table result = new Table();
        result.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));
        result.add(new Label(Env.game.getMessages().get("companions"), Env.game.getSkin(), "medium")).padTop(-12).row();
        result.add(scroll).expandX().align(Align.left).row();

        add(result).padTop(8).expandX().fillX().row();
    }

    /**
     * Reads the unlock state and the companion for each index and passes both to the existing
     * cards, then invalidates the layout because card contents may change. Each setter runs the
     * card's update, so each card rebuilds twice.
     */
    public void update() {

        Companion[] heroCompanions = Env.saveGame().hero().getCompanionsArray();

        for (int index = 0; index < heroCompanions.length; index++) {
            cards[index].setSlotUnlocked(Env.saveGame().hero().isCompanionSlotUnlocked(index));
            cards[index].setCompanion(heroCompanions[index]);
        }

        invalidateHierarchy();
    }
}
