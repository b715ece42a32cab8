/*
 * Draws a map-style area picker: a looping animated background under a column of area buttons,
 * with drifting clouds on top. Buttons are added from the last area to the first, so higher areas
 * sit higher on the map. They alternate left and right, bob continuously, and stay hidden while
 * their area is locked. Clicking one plays a grow-and-fade animation and opens a
 * LevelSelectScreen. render advances the clouds after the base screen draws, and show may open a
 * one-time tutorial on the current area's button.
 */
package one.gangof.mathsandsorcery.ui.screens;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.areas.Area;
import one.gangof.mathsandsorcery.audio.GameMusic;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.ui.actors.AnimationActor;
import one.gangof.mathsandsorcery.ui.actors.AnimationDrawable;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.ActorTutorialDialog;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.BubblePosition;

public class AreaMapSelectScreen extends BaseScreen {
    private Logger logger = new Logger(getClass().getSimpleName(), Logger.ERROR);

    private Table layout;
    private Button[] areaButtons;

    /**
     * Zero-based index of the cleared area, or 0 when none was; only that area opens its
     * LevelSelectScreen with the current level.
     */
    private int selectedPage;

    /**
     * Clouds now on the stage, topped up and pruned by updateClouds.
     */
    private Array<Cloud> clouds;

    public AreaMapSelectScreen(Area clearedArea) {
        super(GameMusic.title, HeaderOptions.None.getValue(), Env.COLOR_SEA);

        selectedPage = clearedArea != null ? clearedArea.number - 1 : 0;
        clouds = new Array<>();

        Table bg = new Table();
        bg.add(new AnimationActor(new AnimationDrawable(new Animation<TextureRegion>(
                .25f,
                Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class)
                        .findRegions("ui_map_bg"),
                Animation.PlayMode.LOOP)))).width(384).height(384);
        // The background starts at 10% opacity and fades to full over 0.25 s.
        bg.getColor().a = .1f;
        bg.addAction(Actions.fadeIn(.25f));

        Table buttons = new Table();
        Array<Area> areas = Env.game.getAreas().getAll();
        areaButtons = new Button[areas.size];
        int areasSize = areas.size;
        // A fixed 50-unit gap sits at the top, then expanding empty rows before, between and after
        // the buttons spread them evenly down the map.
        buttons.add().height(50).row();
        buttons.add().expand().fill().row();
        // Reverse order puts the highest-numbered area at the top of the table, while areaButtons
        // stays indexed in area order.
        for (int areaIndex = areasSize - 1; areaIndex >= 0; areaIndex--) {
            Area area = areas.get(areaIndex);

            Button button = createButton(area.number, area.getProgress(), Env.game.getMessages().get("area_" + area.id));
            // Locked areas still get a button, but it stays invisible.
            button.setVisible(area.isUnlocked());
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Env.game.getAudio().playSound(GameSound.ui_button_click);
                    // Clearing actions stops the bobbing so it does not fight the grow-and-fade
                    // animation.
                    button.clearActions();
                    button.addAction(Actions.fadeOut(0.1f));
                    button.setTouchable(Touchable.disabled);
                    button.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.alpha(0, 0.3f, Interpolation.fade),
                                    Actions.sizeBy(50, 50, 0.3f, Interpolation.swing),
                                    Actions.moveBy(-25, -25, 0.3f, Interpolation.swing),
                                    Actions.sequence(Actions.delay(0.15f), new Action() {
                                        @Override
                                        public boolean act(float delta) {
                                            // Runs after the inner 0.15 s delay; only the area
                                            // matching selectedPage passes the current level, and
                                            // others pass null.
                                            Env.game.setScreen(new LevelSelectScreen(area, area.number == (selectedPage + 1) ? Env.game.getAreas().findCurrentLevel() : null, null));
                                            return false;
                                        }
                                    })
                            )
                    ));
                }
            });
            // A 0.25 s stagger per index keeps neighbouring buttons out of phase.
            createPermaMovement(button, areaIndex * .25f);

            buttons.add().expand().fill().row();
            // Even indices shift left by 64 and odd ones right, forming a zig-zag path.
            buttons.add(button).padLeft(areaIndex % 2 == 0 ? -64 : 64).row();
            buttons.add().expand().fill().row();

            areaButtons[areaIndex] = button;
        }
        buttons.add().expand().fill().row();

        Stack stack = new Stack();
        stack.add(bg);
        stack.add(buttons);

        layout = new Table();
        layout.setFillParent(true);
        layout.add(stack);
        addActor(layout);

        Button back = new TextButton(Env.game.getMessages().get("back"), Env.game.getSkin(), "dark");
        back.getColor().a = .9f;
        back.getCells().first().pad(4);
        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_back);
                back();
            }
        });
        // Expanding entries on both sides centre the back button.
        addButton().expandX().fillX();
        addButton(back);
        addButton().expandX().fillX();

        // The initial fill scatters clouds across the whole width instead of starting them
        // off-screen.
        updateClouds(true, 0.0f);
    }

    @Override
    public void show() {
        super.show();

        tutorial();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        updateClouds(false, delta);
    }

    @Override
    protected void back() {
        Env.game.setScreen(new MainScreen());
    }

    private boolean tutorial() {
        if (!Env.saveGame().tutorial().areaSelect().get()) {
            new ActorTutorialDialog(areaButtons[Env.game.getAreas().findCurrentLevel().parent.parent.number - 1], true, Env.game.getMessages().get("tutorial_area_select"), 10, BubblePosition.Above) {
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

    // Keeps eight clouds drifting to the right; new ones enter from the left edge.
    private void updateClouds(boolean isInitialize, float delta) {
        // After startup, new clouds begin one cloud width left of the screen, so they slide in
        // rather than appear.
        for (int i = clouds.size; i < 8; i++) {
            Cloud cloud = createCloud();
            clouds.add(cloud);
            cloud.setPosition(isInitialize ? MathUtils.random(0, getWidth()) : -cloud.getWidth(), MathUtils.random(0, getHeight()));
        }
        for (Cloud cloud : clouds) {
            // vX is in units per second: a speed of 10 over a 0.016 s frame moves 0.16.
            cloud.moveBy(cloud.vX * delta, 0);
            // A cloud whose left edge has passed the right edge leaves both the list and the
            // stage, freeing a slot for the next call.
            if (cloud.getX() > getWidth()) {
                clouds.removeValue(cloud, true);
                cloud.remove();
            }
        }
    }

    private Cloud createCloud() {
        // Picks one of two cloud images and a speed between 4 and 16.
        Cloud cloud = new Cloud(Env.game.getAssets().getAtlasRegion("ui_map_cloud" + MathUtils.random(1, 2)), MathUtils.random(4f, 16f));
        cloud.getColor().a = .75f;
        // Clouds are added after the layout and so draw above it; disabling touch lets clicks
        // reach the buttons beneath.
        cloud.setTouchable(Touchable.disabled);
        addActor(cloud);
        return cloud;
    }

    private Button createButton(int number, int progress, String name) {
        // %% yields a literal percent sign, e.g. "Name (42%)".
        Label areaNameLabel = new Label(String.format("%s (%d%%)", name, progress), Env.game.getSkin(), "small");
        areaNameLabel.setAlignment(Align.center);

        Image numberBg = new Image(Env.game.getAssets().getAtlasRegion("ui_map_number_bg"));
        Label numberLabel = new Label(number + "", Env.game.getSkin(), "large");
        numberLabel.setColor(Env.COLOR_DARK);
        numberLabel.setAlignment(Align.center);
        Table numberLabelCt = new Table();
        numberLabelCt.add(numberLabel).padBottom(6).align(Align.center);
        Stack numberStack = new Stack();
        numberStack.add(numberBg);
        numberStack.add(numberLabelCt);

        Button button = new Button(Env.game.getSkin(), "map");
        button.add(areaNameLabel).align(Align.center).padLeft(4).padRight(4).row();
        // Negative top padding pulls the number badge up to overlap the name label.
        button.add(numberStack).padTop(-48);
        return button;
    }

    private void createPermaMovement(Actor actor, float delay) {
        // Sinks 2.5 units over 1 s and rises back over 1 s, repeating forever after the start
        // delay.
        actor.addAction(Actions.sequence(Actions.delay(delay), Actions.forever(
                Actions.sequence(Actions.moveBy(0, -2.5f, 1, Interpolation.linear), Actions.moveBy(0, +2.5f, 1, Interpolation.linear))
        )));
    }

    /**
     * An Image that carries its own horizontal drift speed for updateClouds.
     */
    private class Cloud extends Image {
        private float vX;

        public Cloud(TextureRegion drawable, float vX) {
            super(drawable);
            this.vX = vX;
        }
    }
}
