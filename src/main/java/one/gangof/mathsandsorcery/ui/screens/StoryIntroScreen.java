/*
 * Plays the animated story intro and then hands over to the main screen. The constructor adds a
 * full-screen overlay image and a looping tap hint. show() builds the library scene, the magic
 * book and a hidden hero, then fades the overlay out and walks the hero to the shelf, which turns
 * on tapping. Each tap in touchDown shakes the camera and the book; the third completed shake
 * starts the long scripted sequence of the book falling, reading and sleeping, followed by two
 * story messages. The fields shake, canShake, shakeCount and book carry this state between taps
 * and tween callbacks, and both the skip button and the end of the sequence call finish().
 */
package one.gangof.mathsandsorcery.ui.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Quart;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameMusic;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.State;
import one.gangof.mathsandsorcery.entities.components.CameraComponent;
import one.gangof.mathsandsorcery.entities.components.HealthComponent;
import one.gangof.mathsandsorcery.entities.components.HeroComponent;
import one.gangof.mathsandsorcery.entities.components.TransformComponent;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.tweens.accessors.EntityAccessor;
import one.gangof.mathsandsorcery.ui.actors.AnimationActor;
import one.gangof.mathsandsorcery.ui.actors.AnimationDrawable;
import one.gangof.mathsandsorcery.ui.actors.Marquee;

/**
 * The scene is driven by tween timelines run on the game's tween manager and by scene2d actions on
 * the overlay and marquees, so the steps advance as those are updated each frame.
 */
public class StoryIntroScreen extends BaseScreen {

    /**
     * Offsets are relative to the ground entity's transform; the hero starts here and is later
     * tweened to the two absolute targets below, all at the same depth of -5.
     */
    private Vector3 offsetSpawn = new Vector3(-2f, -5f, -5f);
    /**
     * Shelf target: from the spawn point the hero moves 0.75 right and 2.4 up over 4 s.
     */
    private Vector3 offsetShelf = new Vector3(-1.25f, -2.60f, -5f);
    /**
     * Table target: from the shelf the hero moves 1.25 right and 1.3 down over 3 s.
     */
    private Vector3 offsetTable = new Vector3(0f, -3.900f, -5f);

    public StoryIntroScreen() {
        super(GameMusic.title_alternative, HeaderOptions.None.getValue(), Env.COLOR_DARK);

        // Sized to three times the window so the overlay still covers the whole stage; its alpha
        // is what fades the scene in at the start and out at the end.
        overlay.setSize(Gdx.graphics.getWidth() * 3f, Gdx.graphics.getHeight() * 3f);
        addActor(overlay);

        tap = new AnimationActor(new AnimationDrawable(new Animation<TextureAtlas.AtlasRegion>(
                0.1f,
                Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("ui_tap_default"),
                Animation.PlayMode.LOOP
        )));
        tap.setSize(32f, 32f);
        // Centres the 32x32 hint on whole pixels, e.g. a stage 320 wide gives x = round((320 - 32)
        // / 2) = 144.
        tap.setPosition(Math.round((getWidth() - tap.getWidth()) / 2f),
                Math.round((getHeight() - tap.getHeight()) / 2f));

        addActor(tap);
    }

    //region BaseScreen

    @Override
    public void show() {
        super.show();

        // Camera and library must exist before getEnvironmentGround() is called, because the book
        // and hero are placed relative to that ground entity's transform.
        Factories.common.createCamera(Env.game.getCamera());
        Factories.environment.createLibraryIntro(getCenterX(), 1.50f);

        final Entity ground = getEnvironmentGround();

        book = Factories.environment.createMagicBook(Mappers.transform.get(ground), -1.25f, 0f, -1f);
        Factories.character.createHero(1, Mappers.transform.get(ground), offsetSpawn);

        // The hero is read back through the heroes family array, which Ashley keeps updated as
        // entities are added, so first() is the hero just created. It waits in a paused back-walk
        // frame with alpha 0 until spawn() fades its colour in.
        Mappers.state.get(heroes.first()).state = State.BACK_WALK;
        Mappers.sprite.get(heroes.first()).paused = true;
        Mappers.color.get(heroes.first()).color.a = 0f;

        // Skip works at any moment, even mid-timeline, and goes straight to finish().
        final TextButton skip = new TextButton(Env.game.getMessages().get("skip"), Env.game.getSkin(), "void");
        skip.getLabel().setAlignment(Align.right);
        skip.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                finish();
            }
        });

        // Starts with no message; setMessage() fills it in during the closing sequence.
        centerMarquee = new Marquee(null, Env.virtualWidth * .5f, 3, "default");
        centerMarquee.getChild().setAlignment(Align.center);

        // After each pause in the text, onMessagePaused() schedules continueText() two seconds
        // later, so the bottom text moves on by itself without input.
        bottomMarquee = new Marquee(String.format("[BRIGHT]%s[]", Env.game.getMessages().get("text_story_intro_1")), Env.virtualWidth - 16f, 3, "default") {
            @Override
            protected void onStart() {
                logger.info("Marquee.onStart()");
                super.onStart();
            }

            @Override
            protected void onMessagePaused() {
                logger.info("Marquee.onMessagePaused()");

                // resume the text after a short pause
                bottomMarquee.addAction(Actions.sequence(
                        Actions.delay(2f),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                bottomMarquee.continueText();
                                return true;
                            }
                        }
                ));

                super.onMessagePaused();
            }

            @Override
            protected void onMessageContinued() {
                logger.info("Marquee.onMessageContinued()");
                super.onMessageContinued();
            }

            @Override
            protected void onEnd() {
                logger.info("Marquee.onEnd()");
                super.onEnd();
            }
        };

        layout = new Table();
        layout.setFillParent(true);

        layout.add(skip).expandX().fillX().align(Align.right).pad(4f).row();
        layout.add(centerMarquee).height(48f).pad(2f).padLeft(8f).padRight(8f).align(Align.center | Align.bottom).expand().fill().row();
        layout.add(bottomMarquee).height(48f).pad(2f).padLeft(8f).padRight(8f).align(Align.center | Align.bottom).expand().fill().row();

        addActor(layout);

        // Both marquees start immediately, while the overlay is still fully covering the scene.
        centerMarquee.start();
        bottomMarquee.start();

        // Opening sequence: a 2 s hold, a 2 s fade, then the hero fades in for 1 s, waits 0.5 s
        // and walks to the shelf for 4 s. Only when that walk ends does canShake become true. The
        // custom action returns true, so the timeline is started once.
        overlay.addAction(Actions.sequence(
                Actions.delay(2f),
                Actions.fadeOut(2f),
                new Action() {
                    @Override
                    public boolean act(float delta) {

                        Timeline
                                .createSequence()
                                .push(spawn(heroes.first()))
                                .pushPause(.5f)
                                .push(walkToShelf(heroes.first()))
                                .start(Env.game.getTweenManager());
                        return true;
                    }
                }
        ));

    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {

        // The tap is ignored until the hero reaches the shelf and after the third shake. It is
        // also ignored while a shake is still playing (shake is non-null), so rapid taps cannot
        // stack overlapping shakes or count extra hits.
        if (canShake && shake == null) {

            Env.game.getAudio().playSound(GameSound.battle_hit);
            // Counted when the shake starts, but checked only in the end callback, so the third
            // tap's shake must finish before the book falls.
            shakeCount++;

            // The camera shake and the book bob run in parallel; the trailing callback clears
            // shake so the next tap is accepted.
            shake = Timeline.createSequence()
                    .beginParallel()
                    .push(Factories.effect.createShake(cameras.first()))
                    .push(shake(book))
                    .end()
                    .push(Tween.call(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            shake = null;
                            // the third shake knocks the book down and plays the rest of the intro
                            if (shakeCount >= 3) {
                                // Clearing canShake blocks further taps and hides the tap hint in
                                // render(). This also keeps shake(book) from being reached after
                                // fallDown nulls book.
                                canShake = false;
                                // Closing script: book falls, 1 s, hero walks to the table for 3
                                // s, 0.5 s, starts reading, 4 s, falls asleep, 4 s, then the
                                // fade-out callback below.
                                Timeline.createSequence()
                                        .push(fallDown(book))
                                        .pushPause(1f)
                                        .push(walkToTable(heroes.first()))
                                        .pushPause(.5f)
                                        .push(beginRead(heroes.first()))
                                        .pushPause(4f)
                                        .push(fallAsleep(heroes.first()))
                                        .pushPause(4f)
                                        .push(Tween.call(new TweenCallback() {
                                            @Override
                                            public void onEvent(int type, BaseTween<?> source) {

                                                // The bottom text fades while the overlay covers the
                                                // scene in 2 s. After 1 s the second story line is
                                                // shown, 2 s later the third, and 3 s after that
                                                // finish() leaves the screen.
                                                bottomMarquee.addAction(Actions.fadeOut(1f));

                                                overlay.addAction(Actions.sequence(
                                                        Actions.fadeIn(2f),
                                                        Actions.delay(1f),
                                                        new Action() {
                                                            @Override
                                                            public boolean act(float delta) {
                                                                centerMarquee.setMessage(String.format("[BRIGHT]%s[]", Env.game.getMessages().get("text_story_intro_2")));
                                                                centerMarquee.start();
                                                                return true;
                                                            }
                                                        },
                                                        Actions.delay(2f),
                                                        new Action() {
                                                            @Override
                                                            public boolean act(float delta) {
                                                                centerMarquee.setMessage(String.format("[BRIGHT]%s[]", Env.game.getMessages().get("text_story_intro_3")));
                                                                centerMarquee.start();
                                                                return true;
                                                            }
                                                        },
                                                        Actions.delay(3f),
                                                        new Action() {
                                                            @Override
                                                            public boolean act(float delta) {
                                                                finish();
                                                                return true;
                                                            }
                                                        }
                                                ));

                                            }
                                        }))
                                        .start(Env.game.getTweenManager());
                            }
                        }
                    }))
                    .start(Env.game.getTweenManager());
        }

        // Taps are always passed on to the base screen, whether or not they triggered a shake.
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public void render(float delta) {
        // The tap hint is visible exactly while a tap can start a shake, i.e. between reaching the
        // shelf and the third shake.
        tap.setVisible(canShake);
        super.render(delta);
    }

    /**
     * Overridden with an empty body, so the back action does nothing on this screen; the skip
     * button is the way out.
     */
    @Override
    protected void back() {

    }

    //endregion

    //region Timelines

    public Timeline shake(Entity entity) {
        // Nudges the entity's parent offset up 0.125 in 0.05 s and back down 0.125 in 0.10 s after
        // a 0.05 s wait. The relative moves cancel, so repeated shakes leave the book where it
        // started. Back.OUT adds a slight overshoot on each move.
        return Timeline.createSequence()
                .pushPause(.05f)
                .push(Tween.to(entity, EntityAccessor.ParentOffset, .05f).targetRelative(0f, .125f, 0f).ease(Back.OUT))
                .push(Tween.to(entity, EntityAccessor.ParentOffset, .10f).targetRelative(0f, -.125f, 0f).ease(Back.OUT));
    }

    private Timeline spawn(Entity entity) {
        // Tweens the colour to opaque white, raising the alpha from the 0 set in show().
        return Timeline.createSequence()
                .push(Tween.to(entity, EntityAccessor.Color, 1f).target(1f, 1f, 1f, 1f));
    }

    private Timeline walkToShelf(final Entity entity) {
        return Timeline.createSequence()
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // Unpausing the sprite makes the back-walk frames animate only while the
                        // hero is moving; it is paused again on arrival.
                        Mappers.state.get(entity).state = State.BACK_WALK;
                        Mappers.sprite.get(entity).paused = false;
                    }
                }))
                .push(Tween.to(entity, EntityAccessor.ParentOffset, 4f).target(offsetShelf.x, offsetShelf.y, offsetShelf.z))
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        Mappers.sprite.get(entity).paused = true;
                        // This is the only place that enables tapping.
                        canShake = true;
                    }
                }));
    }

    private Timeline fallDown(final Entity entity) {
        return Timeline.createSequence()
                .push(Tween.to(entity, EntityAccessor.ParentOffset, .5f).targetRelative(0f, -2.125f, 0f).ease(Quart.IN))
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        Env.game.getAudio().playSound(GameSound.battle_hit);
                        // The impact effect appears a quarter unit below the book's current world
                        // position.
                        Factories.effect.createFxA(Mappers.transform.get(entity).position.x, Mappers.transform.get(entity).position.y - .25f);
                    }
                }))
                .push(Tween.to(entity, EntityAccessor.ParentOffset, .125f).targetRelative(0f, .25f, 0f).ease(Back.IN))
                .push(Tween.to(entity, EntityAccessor.ParentOffset, .125f).targetRelative(0f, -.5f, 0f).ease(Back.IN))
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        Env.game.getAudio().playSound(GameSound.battle_answer_correct);
                        // A removal component is added so the book entity is taken out of the
                        // scene, and the field is cleared.
                        book.add(Factories.component.removal());
                        book = null;
                    }
                }));
    }

    private Timeline walkToTable(final Entity entity) {
        return Timeline.createSequence()
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // The hero faces forward for this walk, unlike the back-facing walk to the
                        // shelf.
                        Mappers.state.get(entity).state = State.FRONT_WALK;
                        Mappers.sprite.get(entity).paused = false;
                    }
                }))
                .push(Tween.to(entity, EntityAccessor.ParentOffset, 3f).target(offsetTable.x, offsetTable.y, offsetTable.z))
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        Mappers.sprite.get(entity).paused = true;
                    }
                }));
    }

    private Timeline beginRead(final Entity entity) {
        // Only switches the pose to reading; it has no duration, so the 4 s pause after it in the
        // script sets how long the reading lasts.
        return Timeline.createSequence()
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        Mappers.state.get(entity).state = State.READ;
                        Mappers.sprite.get(entity).paused = false;
                    }
                }));
    }

    private Timeline fallAsleep(final Entity entity) {
        // The frames are looked up when the timeline is built, to time the pause below.
        Array<TextureAtlas.AtlasRegion> regions = Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class)
                .findRegions("hero_front_" + State.HERO_SLEEP.getName());
        return Timeline.createSequence()
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        Mappers.state.get(entity).state = State.HERO_SLEEP;
                        Mappers.sprite.get(entity).paused = false;
                    }
                }))
                // wait for the sleep animation to play through once
                .pushPause(State.HERO_SLEEP.getDuration() * regions.size)
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // After one pass of the falling-asleep animation the hero stays in the
                        // sitting-sleep pose.
                        Mappers.state.get(entity).state = State.SLEEP_SITTING;
                        Mappers.sprite.get(entity).paused = false;
                    }
                }));
    }

    //endregion

    private void finish() {
        // Marks the intro as shown and writes the save before switching to MainScreen, so the flag
        // is stored before the screen changes.
        Env.saveGame().story().introShown().set(true);
        Env.saveGame().save();
        Env.game.setScreen(new MainScreen());
    }

    //region Fields

    private Table layout;
    /**
     * Non-null only while a shake timeline runs; touchDown uses it to reject overlapping taps.
     */
    private Timeline shake;
    /**
     * Set at the end of walkToShelf() and cleared on the third shake; it gates both tapping and
     * the hint's visibility.
     */
    private boolean canShake;
    /**
     * Set in show() and nulled when fallDown() removes the book.
     */
    private Entity book;
    private Marquee centerMarquee;
    private Marquee bottomMarquee;
    /**
     * Counts shakes started; the value 3 triggers the closing script.
     */
    private int shakeCount = 0;
    /**
     * Family arrays are taken when the screen is constructed; cameras.first() is the camera made
     * in show(), and heroes.first() the hero.
     */
    private ImmutableArray<Entity> cameras = Env.game.getEngine().getEntitiesFor(Family.all(CameraComponent.class, TransformComponent.class).get());
    private ImmutableArray<Entity> heroes = Env.game.getEngine().getEntitiesFor(Family.all(HeroComponent.class, HealthComponent.class).get());

    //endregion

    //region Overlay

    private Image overlay = new Image(Env.game.getAssets().getAtlasRegion("overlay"));

    //endregion

    //region Tap

    private AnimationActor tap;

    //endregion

}
