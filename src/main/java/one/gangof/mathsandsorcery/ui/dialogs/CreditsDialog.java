/*
 * Builds a dialog of swipeable pages showing the player's rating, battle win rate, answer
 * accuracy, total play time and the credits list. show() starts the dialog as an invisible 80-unit
 * strip, then fades it in and stretches it to full height; only when that animation ends does an
 * inline action call create(), which fills the paged scroll pane and adds the buttons. act()
 * re-centres the dialog every frame so the growth stays centred on the stage. Sharing spans two
 * steps: the share click hides the buttons and sets a flag, and the next draw() runs the platform
 * share and then shows the buttons again.
 */
package one.gangof.mathsandsorcery.ui.dialogs;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.common.Utils;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.ui.PagedScrollPane;
import one.gangof.mathsandsorcery.ui.actors.AnimationActor;
import one.gangof.mathsandsorcery.ui.actors.AnimationDrawable;

/**
 * Dialog showing the player's statistics and the credits on swipeable pages.
 */
public class CreditsDialog extends BaseDialog {
    /**
     * Each inner array is one credited person: a name entry in the medium scroll style followed by
     * a role entry in the small style. The style name picks the label style from the skin. The
     * list is static, so every dialog instance shares the entries filled once by the static block
     * below.
     */
    private static Array<Array<CreditsEntry>> CREDITS = new Array<>();

    static {
        CREDITS.add(new Array<>(new CreditsEntry[]{new CreditsEntry("Alex Sample", "scroll_medium"), new CreditsEntry("Game Design + Development", "scroll_small"),}));
        CREDITS.add(new Array<>(new CreditsEntry[]{new CreditsEntry("Robin Example", "scroll_medium"), new CreditsEntry("Graphic Design + Animations", "scroll_small"),}));
        CREDITS.add(new Array<>(new CreditsEntry[]{new CreditsEntry("Sam Placeholder", "scroll_medium"), new CreditsEntry("Sound Design + Music", "scroll_small"),}));
        CREDITS.add(new Array<>(new CreditsEntry[]{new CreditsEntry("Kiki", "scroll_medium"), new CreditsEntry("Quality Assurance", "scroll_small"),}));
    }

    /**
     * Holds the five pages added in create(); its navigation is hidden together with the buttons
     * while a share is captured.
     */
    private PagedScrollPane scroll = new PagedScrollPane(0);
    /**
     * Both buttons stay null until create() runs, and share stays null when the platform disallows
     * sharing, which is why setButtonVisibilities null-checks them.
     */
    private Button done;
    private Button share;
    /**
     * Set by the share click and cleared by the next draw() before the share runs, so one click
     * triggers one share.
     */
    private boolean shareRequested = false;

    public CreditsDialog() {
        super(null, "scroll_v", HeaderOptions.None.getValue());
    }

    /**
     * Set up the dialog, animate and content.
     */
    @Override
    public Dialog show(Stage stage) {
        // The header is shown with this dialog's header options before the dialog itself is put on
        // the stage.
        Env.game.showHeader(headerOptions, true);

        Dialog result = super.show(stage, null);
        // Target size is 80% of the virtual width by 70% of the virtual height; for example, a
        // 320×480 virtual screen gives a 256×336 dialog.
        float width = Env.virtualWidth * 0.80f;
        float height = Env.virtualHeight * 0.70f;

        // animate the dialog to fade in and grow to its full height
        setWidth(width);
        // The dialog starts 80 units tall; the sizeBy below adds height - 80, so it ends exactly
        // at the target height.
        setHeight(80);

        // Centres the dialog for its final size; act() then keeps it centred while the height
        // changes.
        int x = Math.round((getStage().getWidth() * 0.5f - width * 0.5f));
        int y = Math.round((getStage().getHeight() * 0.5f - height * 0.5f));

        // Alpha 0 makes the fadeIn below start from fully invisible.
        getColor().a = 0;
        setOrigin(Align.center);
        // The origin is the centre of the final size.
        setOrigin(width * 0.5f, height * 0.5f);
        setPosition(x, y);

        // The fade (0.25s) and the grow (0.75s) run in parallel, and the sequence waits for both
        // before the inline action runs. That action returns true, so it finishes after a single
        // call and create() runs once per show.
        addAction(Actions.sequence(Actions.parallel(Actions.fadeIn(0.25f, Interpolation.fade), Actions.sizeBy(0, height - 80, 0.75f, Interpolation.swing)), new Action() {
                    @Override
                    public boolean act(float delta) {
                        create();
                        return true;
                    }
                }));
        addListener(keyListener);

        return result;
    }

    @Override
    protected void back() {
        // Plays the back sound, then hides the dialog; the Done button also routes here.
        Env.game.getAudio().playSound(GameSound.ui_button_back);
        hide();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // getStage() is null once the dialog has been removed, so centring only happens while it
        // is on a stage.
        if (getStage() != null) {
            // Uses the current size, so the dialog grows evenly around the stage centre. For
            // example, with stage height 480 and current height 200, y = 240 - 100 = 140.
            int x = Math.round((getStage().getWidth() * 0.5f - getWidth() * 0.5f));
            int y = Math.round((getStage().getHeight() * 0.5f - getHeight() * 0.5f));
            setPosition(x, y);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The flag is cleared before sharing, so a share that takes a while cannot fire again on
        // the following frame.
        if (shareRequested) {
            shareRequested = false;
            // Runs after super.draw(), in the frame after the click, so the buttons and page
            // navigation hidden by the click are already absent from what is drawn; they are shown
            // again straight after.
            Env.game.shareScreen();
            setButtonVisibilities(true);
        }
    }

    private void create() {
        // Pages are added in order: rating, battles, answers, time, credits. Each is 125 units
        // wide with 8 units of side padding.
        scroll.addPage(createRatingStats()).width(125).padLeft(8).padRight(8).expand().fill().align(Align.center);
        scroll.addPage(createBattleStats()).width(125).padLeft(8).padRight(8).expand().fill().align(Align.center);
        scroll.addPage(createAnswerStats()).width(125).padLeft(8).padRight(8).expand().fill().align(Align.center);
        scroll.addPage(createTimeStats()).width(125).padLeft(8).padRight(8).expand().fill().align(Align.center);
        scroll.addPage(createCredits()).width(125).padLeft(8).padRight(8).expand().fill().align(Align.center);
        // The logo goes in its own row above the scroll pane.
        getContentTable().add(new Image(Env.game.getAssets().getAtlasRegion("logo"))).width(125).height(50).align(Align.center).row();
        getContentTable().add(scroll).expand().fill();

        getButtonTable().add(createDone()).expandX().fillX();
        // The share button is only added when the platform service allows sharing; otherwise only
        // Done is shown.
        if (Env.game.getPlatformService().shareAllowed()) {
            getButtonTable().add(createShare()).expandX().fillX();
        }
    }

    private Table createRatingStats() {
        Table ct = new Table();
        int rating = Env.game.getAreas().getRating();
        int maxRating = Env.game.getAreas().getMaxRating();
        // A max rating of zero gives 0% instead of dividing by zero. For example, 30 of 120 gives
        // 25.0, which the "%.0f%%" format prints as "25%".
        float percent = maxRating > 0 ? (float)rating / (float)maxRating * 100f : 0.0f;

        ct.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_rating_on"))).width(30).height(30).align(Align.center).expandX().fillX().padBottom(4).row();

        Label ratingPercentageLabel = new Label(String.format("%.0f%%", percent), Env.game.getSkin(), "scroll_large");
        ratingPercentageLabel.setAlignment(Align.center);
        ratingPercentageLabel.setWrap(true);
        ct.add(ratingPercentageLabel).expandX().fillX().row();

        Label ratingValueLabel = new Label(String.format("(%d/%d)", rating, maxRating), Env.game.getSkin(), "scroll_medium");
        ratingValueLabel.setAlignment(Align.center);
        ratingValueLabel.setWrap(true);
        ct.add(ratingValueLabel).expandX().fillX().row();
        return ct;
    }

    /**
     * The battle page shows the win percentage and won/total counts under an animated sword icon.
     */
    private Table createBattleStats() {
        Table ct = new Table();
        int battlesWon = Env.saveGame().statistics().battlesWon().get();
        int battlesLost = Env.saveGame().statistics().battlesLost().get();

        int battlesTotal = battlesWon + battlesLost;
        // Total is won plus lost; for example, 3 won and 1 lost gives 3/4 = 75%. With no battles
        // played the page shows 0%.
        float percent = battlesTotal > 0 ? (float)battlesWon / (float)battlesTotal * 100f : 0.0f;

        // Every atlas region named ui_icon_sword_on becomes an animation frame, shown for 0.15s
        // each and looping.
        ct.add(new AnimationActor(new AnimationDrawable(new Animation<>(0.15f, Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class)
            .findRegions("ui_icon_sword_on"), Animation.PlayMode.LOOP))))
                .width(21).height(45).align(Align.center).expandX().fillX().row();

        Label battlesPercentageLabel = new Label(String.format("%.0f%%", percent), Env.game.getSkin(), "scroll_large");
        battlesPercentageLabel.setAlignment(Align.center);
        battlesPercentageLabel.setWrap(true);
        ct.add(battlesPercentageLabel).expandX().fillX().row();

        // Shows wins over all battles, e.g. "(3/4)", not wins over losses.
        Label battlesValueLabel = new Label(String.format("(%d/%d)", battlesWon, battlesTotal), Env.game.getSkin(), "scroll_medium");
        battlesValueLabel.setAlignment(Align.center);
        battlesValueLabel.setWrap(true);
        ct.add(battlesValueLabel).expandX().fillX().row();

        Label battlesLabel = new Label(Env.game.getMessages().get("stats_battles_won"), Env.game.getSkin(), "scroll_small");
        battlesLabel.setAlignment(Align.center);
        battlesLabel.setWrap(true);
        ct.add(battlesLabel).expandX().fillX().row();

        return ct;
    }

    private Table createAnswerStats() {
        Table ct = new Table();

        ct.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_scrolls"))).width(32).height(32).align(Align.center).expandX().fillX().padBottom(4).row();

        int answersCorrect = Env.saveGame().statistics().answersCorrect().get();
        int answersIncorrect = Env.saveGame().statistics().answersIncorrect().get();
        int answersTotal = answersCorrect + answersIncorrect;
        // Same guard as the battle page: no answers gives 0%. For example, 7 correct out of 8
        // gives 87.5, which "%.0f" rounds to "88%".
        float percent = answersTotal > 0 ? (float)answersCorrect / (float)answersTotal * 100f : 0.0f;

        Label answersPercentageLabel = new Label(String.format("%.0f%%", percent), Env.game.getSkin(), "scroll_large");
        answersPercentageLabel.setAlignment(Align.center);
        answersPercentageLabel.setWrap(true);
        ct.add(answersPercentageLabel).expandX().fillX().row();

        Label answersValueLabel = new Label(String.format("(%d/%d)", answersCorrect, answersTotal), Env.game.getSkin(), "scroll_medium");
        answersValueLabel.setAlignment(Align.center);
        answersValueLabel.setWrap(true);
        ct.add(answersValueLabel).expandX().fillX().row();

        Label answersLabel = new Label(Env.game.getMessages().get("stats_expressions_solved"), Env.game.getSkin(), "scroll_small");
        answersLabel.setAlignment(Align.center);
        answersLabel.setWrap(true);
        ct.add(answersLabel).expandX().fillX().row();

        return ct;
    }

    private Table createTimeStats() {
        Table ct = new Table();

        long secondsPlayed = Env.saveGame().statistics().secondsPlayed().get();

        ct.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_time"))).width(32).height(32).align(Align.center).expandX().fillX().padBottom(4).row();

        // The stored long is narrowed to int before formatting with Utils.formatSeconds.
        Label timeValueLabel = new Label(String.format("%s", Utils.formatSeconds((int)secondsPlayed, true)), Env.game.getSkin(), "scroll_large");
        timeValueLabel.setAlignment(Align.center);
        timeValueLabel.setWrap(true);
        ct.add(timeValueLabel).expandX().fillX().row();

        Label answersLabel = new Label(Env.game.getMessages().get("stats_battle_time"), Env.game.getSkin(), "scroll_small");
        answersLabel.setAlignment(Align.center);
        answersLabel.setWrap(true);
        ct.add(answersLabel).expandX().fillX().row();

        return ct;
    }

    /**
     * Lays out every credits group in order, one centred wrapping label per entry.
     */
    private Table createCredits() {
        Table ct = new Table();

        for (Array<CreditsEntry> credit : CREDITS) {
            for (CreditsEntry entry : credit) {
                Label label = new Label(entry.getText(), Env.game.getSkin(), entry.getStyleName());
                label.setAlignment(Align.center);
                label.setWrap(true);
                ct.add(label).expandX().fillX().row();
            }
            // An empty 8-unit-high row separates groups; it also follows the last group.
            ct.add().height(8).row();
        }
        return ct;
    }

    private Button createDone() {
        // The field is kept so setButtonVisibilities can hide this button during a share.
        done = new TextButton(Env.game.getMessages().get("done"), Env.game.getSkin(), "default");
        done.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        back();
                    }
                });
        return done;
    }

    private Button createShare() {
        share = new TextButton(Env.game.getMessages().get("share"), Env.game.getSkin(), "green");
        share.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // share functionality is triggered in the next draw, with the buttons hidden
                        shareRequested = true;
                        setButtonVisibilities(false);
                    }
                });
        return share;
    }

    /**
     * Toggles both buttons and the scroll pane's page navigation together; the null checks cover a
     * button that was never created.
     */
    private void setButtonVisibilities(boolean value) {
        if (done != null) {
            done.setVisible(value);
        }
        if (share != null) {
            share.setVisible(value);
        }
        scroll.getNavigation().setVisible(value);
    }

    /**
     * Immutable pair of label text and skin label style name for one credits line.
     */
    private static class CreditsEntry {
        private String text;
        private String styleName;

        public CreditsEntry(String text, String styleName) {
            this.text = text;
            this.styleName = styleName;
        }

        public String getText() {
            return text;
        }

        public String getStyleName() {
            return styleName;
        }
    }
}
