/*
 * Lists every companion as a card in a three-column, vertically scrolling grid, ordered so
 * companions with notifications come first. Clicking a touchable card opens a
 * CompanionDetailsDialog for that companion, and when that dialog reports its result, every card
 * refreshes so unlocks and level-ups show at once. The constructor builds the sorted grid once.
 * show() then starts a two-step tutorial chain whose steps save their flags as they close.
 */
package one.gangof.mathsandsorcery.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.models.Companion;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.ui.actors.CompanionCard;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.ActorTutorialDialog;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.BubblePosition;

public class CompanionsDialog extends BaseDialog {
    /**
     * Cards keyed by companion id, used to refresh every card after a details dialog closes.
     */
    private ObjectMap<String, CompanionCard> buttons;
    private Table overview;
    /**
     * Cards in sorted grid order; tutorial() points at the first one.
     */
    private Array<CompanionCard> cards;

    public CompanionsDialog() {
        super(Env.game.getMessages().get("companions"), "opaque", HeaderOptions.None.getValue());
        buttons = new ObjectMap<>();
        cards = new Array<>();
        // Sorting happens only here, so the order stays fixed while the dialog is open.
        overview = createOverview(createSorted(Env.game.getCompanions().getAll()));

        getContentTable().add(overview).expandX().fillX().row();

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
        // tutorial() runs after super.show so getStage() is set for the tutorial dialogs.
        Dialog result = super.show(stage);
        tutorial();
        return result;
    }

    private Table createOverview(Array<Companion> list) {
        Table ct = new Table();

        // count starts at 1, so a row break follows every third card. Seven companions give rows
        // of 3, 3 and 1.
        int count = 1;
        for (final Companion companion : list) {
            CompanionCard button = new CompanionCard(companion, true);
            // Invisible companions still get a card, but it ignores touches.
            button.setTouchable(companion.isVisible() ? Touchable.enabled : Touchable.disabled);
            // The card's actor name is the companion id.
            button.setName(companion.getId());
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Env.game.getAudio().playSound(GameSound.ui_button_click);

                    // The anonymous subclass hooks result(), which the details dialog calls from
                    // back(), to refresh all cards in place; their grid order stays as built.
                    CompanionDetailsDialog dlg = new CompanionDetailsDialog(companion) {
                        @Override
                        protected void result(Object object) {
                            super.result(object);
                            for (CompanionCard button : buttons.values()) {
                                button.update();
                            }
                        }
                    };
                    dlg.show(getStage());
                }
            });
            buttons.put(companion.getId(), button);
            ct.add(button).width(54).padTop(16).padRight(2);
            cards.add(button);

            if ((count % 3) == 0) {
                ct.row();
            }
            count++;
        }

        ScrollPane scroll = new ScrollPane(ct, Env.game.getSkin());
        scroll.setFlingTime(0.5f);
        // Horizontal scrolling is off, so the grid scrolls only vertically inside the fixed
        // 190-unit height, and the scrollbars stay visible.
        scroll.setScrollingDisabled(true, false);
        scroll.setupOverscroll(20, 50, 100);
        scroll.setFadeScrollBars(false);

        Table result = new Table();
        result.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));
        result.add(scroll).height(190);
        return result;
    }

    // Order: with notification, unlocked, locked, then invisible ones.
    private Array<Companion> createSorted(Array<Companion> all) {
        Array<Companion> sorted = new Array<>();
        Array<Companion> withNotification = new Array<>();
        Array<Companion> remaining = new Array<>();
        Array<Companion> locked = new Array<>();
        Array<Companion> invisible = new Array<>();
        // Each companion lands in exactly one bucket. Visibility is checked first, so an invisible
        // companion with a notification still goes last, and a notification outranks the unlocked
        // check. Order within each bucket follows the input.
        for (Companion companion : all) {
            if (!companion.isVisible()) {
                invisible.add(companion);
            } else {
                if (companion.hasNotification()) {
                    withNotification.add(companion);
                } else if (companion.isUnlocked().get()) {
                    remaining.add(companion);
                } else {
                    locked.add(companion);
                }
            }
        }
        sorted.addAll(withNotification);
        sorted.addAll(remaining);
        sorted.addAll(locked);
        sorted.addAll(invisible);
        return sorted;
    }

    @Override
    protected void back() {
        Env.game.getAudio().playSound(GameSound.ui_button_back);
        result(true);
        hide();
    }

    /**
     * Same one-step-per-call chain as the details dialog: the overview bubble first, then the
     * first card. Each bubble saves its flag and calls tutorial() again when it closes.
     */
    private boolean tutorial() {
        boolean result = false;

        if (!Env.saveGame().tutorial().companionsOverview().get()) {
            new ActorTutorialDialog(overview, false, Env.game.getMessages().get("tutorial_companions_overview"), 0, BubblePosition.Above) {
                @Override
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().companionsOverview().set(true);
                    Env.saveGame().save();
                    CompanionsDialog.this.tutorial();
                }
            }.show(getStage());
            result = true;
        } else if (!Env.saveGame().tutorial().companionsSelect().get()) {
            // Assumes at least one card exists, since libGDX Array.first() throws on an empty
            // array.
            new ActorTutorialDialog(cards.first(), true, Env.game.getMessages().get("tutorial_companions_select"), 0, BubblePosition.Below) {
                @Override
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().companionsSelect().set(true);
                    Env.saveGame().save();
                    CompanionsDialog.this.tutorial();
                }
            }.show(getStage());
            result = true;
        }

        return result;
    }
}
