/*
 * Builds a horizontally paged picker with one book-shaped button per area, padded so the first and
 * last books can sit centred. Unlocked areas show their weakness icon and completion percentage,
 * and a click plays a grow-and-fade animation before opening a LevelSelectScreen. Locked areas are
 * darkened, cannot be clicked, and list their rating and boss requirements. Every button and name
 * label starts transparent and slides in, staggered by index. On show, background particles start
 * and a one-time area-select tutorial may point at the current area's button.
 */
package one.gangof.mathsandsorcery.ui.screens;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.areas.Area;
import one.gangof.mathsandsorcery.audio.GameMusic;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.ui.PagedScrollPane;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.ActorTutorialDialog;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.BubblePosition;

public class AreaBookSelectScreen extends BaseScreen {
    private PagedScrollPane scroll;
    private Table layout;
    private Array<Button> areaButtons;

    /**
     * Zero-based index of the area that was just cleared, or 0 when none was; it is handed to the
     * scroll pane, removes that page's intro delay and decides which area opens with the current
     * level.
     */
    private int selectedPage;

    public AreaBookSelectScreen(Area clearedArea) {
        super(GameMusic.title, HeaderOptions.None.getValue(), Env.COLOR_DARK);

        // Area numbers are treated as one-based here: a cleared area numbered 3 gives page 2.
        selectedPage = clearedArea != null ? clearedArea.number - 1 : 0;
        float width = Env.game.getUiViewport().getWorldWidth();
        // 58 is half the 116-unit book width, so padding the outer pages by this much lets their
        // books reach the screen centre; with a 480-unit wide viewport, 240 - 58 = 182.
        float endPadding = (width * 0.5f) - 58f;

        scroll = new PagedScrollPane(selectedPage);
        areaButtons = new Array<>();

        Array<Area> areas = Env.game.getAreas().getAll();
        int areasSize = areas.size;
        for (int areaIndex = 0; areaIndex < areasSize; areaIndex++) {
            Area area = areas.get(areaIndex);
            boolean isFirst = areaIndex == 0;
            boolean isLast = areaIndex == areasSize - 1;

            // Locked areas keep this single-space text, so only unlocked ones display a name,
            // while the colour follows the area's weakness either way.
            Label areaNameLabel = new Label(" ", Env.game.getSkin(), "xlarge");
            areaNameLabel.setColor(area.weakness.getColor());

            Button areaButton = new Button(Env.game.getSkin(), "book");
            if (area.isUnlocked()) {
                areaNameLabel.setText(Env.game.getMessages().get("area_" + area.id));

                areaButton.add(new Button(
                        new Image(Env.game.getAssets().getAtlasRegion("ui_action_" + area.weakness + "_active")),
                        Env.game.getSkin(), "frame_" + area.weakness + "_toggle")).expand();
                areaButton.row();

                Label areaLabel = new Label(area.getProgress() + "%", Env.game.getSkin(), "large");
                areaLabel.setWrap(true);
                areaLabel.setWidth(75);
                areaLabel.setAlignment(Align.center);
                areaButton.add(areaLabel).expand().fill();

                // Locks the button against repeat clicks and empties it, then grows it by 50 while
                // moving it back by 25 on each axis, so it expands about its centre as it fades.
                areaButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        Env.game.getAudio().playSound(GameSound.ui_button_click);
                        areaNameLabel.addAction(Actions.fadeOut(0.1f));
                        areaButton.setChecked(true);
                        areaButton.setTouchable(Touchable.disabled);
                        areaButton.clearChildren();
                        areaButton.addAction(Actions.sequence(
                                Actions.parallel(
                                        Actions.alpha(0, 0.3f, Interpolation.fade),
                                        Actions.sizeBy(50, 50, 0.3f, Interpolation.swing),
                                        Actions.moveBy(-25, -25, 0.3f, Interpolation.swing), Actions.sequence(Actions.delay(0.15f), new Action() {
                                            @Override
                                            public boolean act(float delta) {
                                                // Runs once the inner 0.15 s delay has passed,
                                                // mid-way through the 0.3 s grow; only the area
                                                // matching selectedPage passes the current level,
                                                // and any other area passes null.
                                                Env.game.setScreen(new LevelSelectScreen(area, area.number == (selectedPage + 1) ? Env.game.getAreas().findCurrentLevel() : null, null));
                                                return false;
                                            }
                                        })
                                )
                        ));
                    }
                });
            } else {
                areaButton.setTouchable(Touchable.disabled);

                // Colour markup tags are green when the requirement is met and red otherwise, and
                // the closing [] restores the label colour, so an unmet rating of 12 against a
                // minimum of 20 reads [RED]12[]/20.
                String unlockRatingMarkup = "[" + (area.getUnlockRatingFulfilled() ? "GREEN" : "RED") + "]";
                Label unlockRatingLabel = new Label(String.format("%s%d[]/%d", unlockRatingMarkup, area.getUnlockRating(), area.getUnlockRatingMin()), Env.game.getSkin(), "small");
                String unlockBossesMarkup = "[" + (area.getUnlockBossesFulfilled() ? "GREEN" : "RED") + "]";
                Label unlockBossesLabel = new Label(String.format("%s%d[]/%d", unlockBossesMarkup, area.getUnlockBosses(), area.getUnlockBossesMin()), Env.game.getSkin(), "small");

                Table unlockInfo = new Table();
                unlockInfo.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_rating_on")))
                        .width(16).height(16).align(Align.center).padRight(4);
                unlockInfo.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_boss")))
                        .width(16).height(16).align(Align.center).padLeft(4);
                // An empty third cell ends the icon row, so the two counts sit under the rating
                // and boss icons.
                unlockInfo.add().row();
                unlockInfo.add(unlockRatingLabel).align(Align.center).padRight(4);
                unlockInfo.add(unlockBossesLabel).align(Align.center).padLeft(4);

                areaButton.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_lock_hard")))
                        .width(32).height(32).expand().row();
                areaButton.add(unlockInfo).expand().row();

                // Halving each RGB channel darkens the locked book and leaves alpha to the intro
                // animation.
                areaButton.getColor().r *= .5f;
                areaButton.getColor().g *= .5f;
                areaButton.getColor().b *= .5f;
            }

            // Only the outer pages get the wide end padding; inner pages use 5 on each side.
            float paddingLeft = isFirst ? endPadding : 5;
            float paddingRight = isLast ? endPadding : 5;

            Table areaContainer = new Table();
            areaContainer.add(areaNameLabel).align(Align.center | Align.top).padLeft(paddingLeft).padRight(paddingRight);
            areaContainer.row();
            areaContainer.add(areaButton).width(116).height(150).align(Align.center | Align.top).expand().fill()
                    .padLeft(paddingLeft).padRight(paddingRight).padTop(16).padBottom(40);

            // The button starts invisible, waits 0.125 s per index (none on the selected page),
            // drops 20 at once, then fades in while swinging back up to its layout position; index
            // 3, when not selected, starts at 0.375 s.
            areaButton.getColor().a = 0;
            areaButton.addAction(Actions.sequence(
                    Actions.delay(selectedPage == areaIndex ? 0.0f : (0.125f * areaIndex)),
                    Actions.moveBy(0, -20),
                    Actions.parallel(
                            Actions.fadeIn(.2f, Interpolation.fade),
                            Actions.moveBy(0, +20, .3f, Interpolation.swingOut)
                    )
            ));

            // The label trails its button by 0.125 s, so index 3 starts at 0.5 s and the selected
            // page at 0.125 s.
            areaNameLabel.getColor().a = 0;
            areaNameLabel.addAction(Actions.sequence(
                    Actions.delay(selectedPage == areaIndex ? 0.125f : (0.125f * (areaIndex + 1))),
                    Actions.moveBy(0, -20),
                    Actions.parallel(
                            Actions.fadeIn(.2f, Interpolation.fade),
                            Actions.moveBy(0, +20, .3f, Interpolation.swingOut)
                    )
            ));

            scroll.addPage(areaContainer);
            // Kept in area order so the tutorial can look up a button by area number minus one.
            areaButtons.add(areaButton);
        }

        Button back = new TextButton(Env.game.getMessages().get("back"), Env.game.getSkin(), "dark");
        back.getCells().first().pad(4);
        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_back);
                back();
            }
        });
        addButton(back);

        layout = new Table();
        layout.setFillParent(true);
        addActor(layout);

        // Empty expanding rows above and below centre the scroll pane vertically.
        layout.add().expand().fill().row();
        layout.add(scroll).expand().fill().row();
        layout.add().expand().fill().row();
    }

    @Override
    public void show() {
        super.show();

        Factories.effect.createBackgroundParticles(0, 0, 0);

        tutorial();
    }

    @Override
    protected void back() {
        Env.game.setScreen(new MainScreen());
    }

    /**
     * Shows the dialog only while the save flag is unset, anchored on the button of the area
     * holding the current level (the level's grandparent). The flag is set and saved when the
     * dialog reports a result, so it appears once. Returns whether it was shown, which show
     * ignores.
     */
    private boolean tutorial() {
        if (!Env.saveGame().tutorial().areaSelect().get()) {
            new ActorTutorialDialog(areaButtons.get(Env.game.getAreas().findCurrentLevel().parent.parent.number - 1), true, Env.game.getMessages().get("tutorial_area_select"), 10, BubblePosition.Above) {
                @Override
                protected void result(Object o) {
                    super.result(o);
                    Env.saveGame().tutorial().areaSelect().set(true);
                    Env.saveGame().save();
                }
            }.show(this);
            return true;
        }
        return false;
    }
}
