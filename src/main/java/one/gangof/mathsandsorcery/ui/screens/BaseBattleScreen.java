/*
 * Runs one battle as a state machine: setState reacts to each BattleState by building Universal
 * Tween Engine timelines that slide UI panels, spawn or move entities through Factories, and often
 * end by calling setState again. render polls the hero and enemy entities each frame to leave the
 * attack, heal and enemy phases once their components are gone. During the hero's turn, taps on
 * the three result buttons check answers against the current Expression and update the multiplier,
 * the time penalty and the answer list, which are flushed into BattleData when the attack ends.
 * Subclasses supply the level and the waves. show must run first because initializeUi creates
 * every panel the other methods touch.
 */
package one.gangof.mathsandsorcery.ui.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.areas.Area;
import one.gangof.mathsandsorcery.areas.Boss;
import one.gangof.mathsandsorcery.areas.Level;
import one.gangof.mathsandsorcery.audio.GameMusic;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.common.BattleState;
import one.gangof.mathsandsorcery.common.Chrono;
import one.gangof.mathsandsorcery.common.FontSize;
import one.gangof.mathsandsorcery.common.Utils;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.State;
import one.gangof.mathsandsorcery.entities.components.BusyComponent;
import one.gangof.mathsandsorcery.entities.components.CameraComponent;
import one.gangof.mathsandsorcery.entities.components.EnemyComponent;
import one.gangof.mathsandsorcery.entities.components.EnemyTurnComponent;
import one.gangof.mathsandsorcery.entities.components.EnvironmentComponent;
import one.gangof.mathsandsorcery.entities.components.HealthComponent;
import one.gangof.mathsandsorcery.entities.components.HeroComponent;
import one.gangof.mathsandsorcery.entities.components.InvisibleComponent;
import one.gangof.mathsandsorcery.entities.components.LevelComponent;
import one.gangof.mathsandsorcery.entities.components.LootComponent;
import one.gangof.mathsandsorcery.entities.components.SelectionComponent;
import one.gangof.mathsandsorcery.entities.components.TextureComponent;
import one.gangof.mathsandsorcery.entities.components.TransformComponent;
import one.gangof.mathsandsorcery.entities.components.TurnComponent;
import one.gangof.mathsandsorcery.entities.components.WeaknessComponent;
import one.gangof.mathsandsorcery.entities.factories.EffectFactory;
import one.gangof.mathsandsorcery.expressions.Answer;
import one.gangof.mathsandsorcery.expressions.Expression;
import one.gangof.mathsandsorcery.expressions.Operator;
import one.gangof.mathsandsorcery.expressions.Options;
import one.gangof.mathsandsorcery.expressions.Result;
import one.gangof.mathsandsorcery.expressions.Token;
import one.gangof.mathsandsorcery.models.BattleData;
import one.gangof.mathsandsorcery.models.BattleResult;
import one.gangof.mathsandsorcery.models.BattleResultType;
import one.gangof.mathsandsorcery.models.Companion;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.tweens.accessors.ActorAccessor;
import one.gangof.mathsandsorcery.tweens.accessors.EntityAccessor;
import one.gangof.mathsandsorcery.ui.actors.AnimationActor;
import one.gangof.mathsandsorcery.ui.actors.AnimationDrawable;
import one.gangof.mathsandsorcery.ui.actors.SpeechBubble;
import one.gangof.mathsandsorcery.ui.dialogs.BattlePauseDialog;
import one.gangof.mathsandsorcery.ui.dialogs.BattleReviveDialog;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.ActorTutorialDialog;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.BubblePosition;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.EntityTutorialDialog;

public abstract class BaseBattleScreen extends BaseScreen {
    protected Area area;
    /**
     * Scratch vectors reused by touchDown and tweenShowScroll to avoid allocating per call; their
     * contents are only meaningful right after they are set.
     */
    protected Vector2 tmp2 = new Vector2();
    protected Vector3 tmp3 = new Vector3();
    /**
     * Which of the three multi-select tutorial dialogs comes next (0, 1, 2). It lives only in this
     * screen instance and is advanced in each dialog's result, so a new battle starts again at 0
     * until the saved flag is set.
     */
    private int tutorialBattleEnemySelectMultipleStep = 0;
    private BattleData battleData;
    private Chrono chrono;
    private Chrono secondsPlayedTimer;
    /**
     * Current phase; setState writes it, while render, touchDown and the pause button visibility
     * read it every frame.
     */
    private BattleState state;
    private Stack healthbar;

    private Label timeLabel;
    private Stack timebar;
    private Image overlay;
    /**
     * The expression scroll, which grows and shrinks by tweening its size; keepActorsPositioned
     * re-centers it each frame so the growth stays centered.
     */
    private Container<Table> scroll;
    private Table results;
    private TextButton[] resultOptions;
    private AnimationActor actionAttackOn;
    private AnimationActor actionAttackOff;
    private AnimationActor actionHealOn;
    private AnimationActor actionHealOff;
    private Table actions;
    private Button actionAttack;
    private Button actionHeal;
    private Label actionHealLabel;
    private Cell<Image> health;
    private Label healthLabel;
    private Cell<Image> timer;
    private Table table;
    private Table expressionContainer;
    private Expression expression;
    private Label wave;
    private Label multiplierLabel;
    private Label multiplierValue;
    private Table multiplierContainer;
    private Button pause;
    /**
     * The size and position vectors below are filled by initializeUi from the UI viewport width
     * and the platform screen insets, and are then used as the targets of the show and hide
     * tweens.
     */
    private Vector2 resultsSize;
    private Vector2 resultsPositionVisible;
    private Vector2 resultsPositionHidden;
    private Vector2 actionsSize;
    private Vector2 actionsPositionVisible;
    private Vector2 actionsPositionHidden;
    private Vector2 scrollPositionVisible;
    private Vector2 scrollPositionHidden;
    private Vector2 healthbarSize;
    private Vector2 healthbarPositionUpVisible;
    private Vector2 healthbarPositionDownVisible;
    private Vector2 healthbarPositionHidden;
    private Vector2 timebarSize;
    private Vector2 timebarPositionVisible;
    private Vector2 timebarPositionHidden;
    private Vector2 scrollSizeVisible;
    private Vector2 scrollSizeHidden;
    /**
     * Combo count for the current hero turn; updateMultiplier keeps it at zero or above,
     * HeroAttack hands it to the hero-turn component, and hideMultiplier resets it once the attack
     * has finished.
     */
    private int multiplier;
    /**
     * Seconds added to the elapsed turn time for wrong answers; updateTimer adds it to the chrono
     * reading and render clears it after each attack.
     */
    private float penaltySeconds;
    /**
     * Answers given during the current hero turn, moved into battleData and cleared once the hero
     * attack completes.
     */
    private Array<Answer> answers;
    /**
     * True only between startTimer and stopTimer; while false, updateTimer shows a full bar and
     * never ends the turn.
     */
    private boolean timerRunning;
    /**
     * Latches so the low-time and low-health sounds play once per dip instead of every frame, and
     * re-arm when the value recovers.
     */
    private boolean timerRunningOutNotified;
    private boolean healthLowNotified;
    /**
     * Gate whether a tap on an enemy may add or remove its selection; the HeroIdle callback or the
     * current tutorial step sets them.
     */
    private boolean enemySelectionAllowed;
    private boolean enemyDeselectionAllowed;
    /**
     * Ashley returns live views from getEntitiesFor, so adding or removing a component moves an
     * entity in or out of these arrays at once; no manual bookkeeping is done here.
     */
    protected ImmutableArray<Entity> cameras;
    protected ImmutableArray<Entity> heroes;
    protected ImmutableArray<Entity> enemies;
    protected ImmutableArray<Entity> selectedEnemies;
    protected ImmutableArray<Entity> loots;
    protected ImmutableArray<Entity> busyEnemies;

    /**
     * GameMusic.valueOf requires a constant named exactly like area.id, otherwise it throws
     * IllegalArgumentException before any field is set.
     */
    public BaseBattleScreen(final Area area, final BattleData battleData) {
        super(GameMusic.valueOf(area.id), HeaderOptions.None.getValue(), Env.COLOR_DARK);
        this.area = area;
        this.battleData = battleData;
        this.chrono = new Chrono();
        this.secondsPlayedTimer = new Chrono();
        this.answers = new Array<>();
        this.enemySelectionAllowed = false;
        this.enemyDeselectionAllowed = false;
        this.cameras = Env.game.getEngine().getEntitiesFor(Family.all(CameraComponent.class, TransformComponent.class).get());
        this.heroes = Env.game.getEngine().getEntitiesFor(Family.all(HeroComponent.class, HealthComponent.class).get());
        this.enemies = Env.game.getEngine().getEntitiesFor(Family.all(EnemyComponent.class, HealthComponent.class, TurnComponent.class, LevelComponent.class, WeaknessComponent.class).get());
        // Same components as enemies plus SelectionComponent, so toggleEnemySelection moves an
        // enemy in or out of this view just by adding or removing that component.
        this.selectedEnemies = Env.game.getEngine().getEntitiesFor(Family.all(EnemyComponent.class, HealthComponent.class, TurnComponent.class, LevelComponent.class, WeaknessComponent.class, SelectionComponent.class).get());
        this.loots = Env.game.getEngine().getEntitiesFor(Family.all(LootComponent.class).get());
        // Enemies holding either an enemy-turn or a busy component; render treats an empty view
        // during EnemyAttack as the end of the enemy phase.
        this.busyEnemies = Env.game.getEngine().getEntitiesFor(Family.all(EnemyComponent.class).one(EnemyTurnComponent.class, BusyComponent.class).get());
    }

    /**
     * createHero and createCompanions look up the ground entity when they are called, not when
     * their tweens run, so createLevel has to come before the timeline is built below.
     */
    public void show() {
        super.show();
        this.setState(BattleState.BattleStart);
        Factories.common.createCamera(Env.game.getCamera());
        this.initializeUi();
        this.createLevel();
        // Hero, then companions (both without spawn effects), then the 0.75 s overlay fade in
        // parallel with showUi; the final callback removes the overlay and enters BattleReady,
        // which spawns the first wave.
        Timeline.createSequence().push(this.createHero(false)).push(this.createCompanions(false)).beginParallel().push(Tween.to(this.overlay, ActorAccessor.ColorAlpha, 0.75F).target(0.0F)).push(this.showUi()).end().push(Tween.call(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                overlay.remove();
                setState(BattleState.BattleReady);
            }
        })).start(Env.game.getTweenManager());
    }

    protected abstract void createLevel();

    /**
     * Left empty, so returning to the app does not restart the chronos; only resumeInternal,
     * called from the pause dialog, starts them again.
     */
    public void resume() {
    }

    /**
     * The paused check stops repeated pause or back presses from stacking dialogs. A result of
     * true continues the battle; any other result records the played seconds, resets the
     * consumable bonus and leaves for level select, or for the main screen when there is no level.
     */
    protected void pauseInternal() {
        if (!this.paused) {
            super.pauseInternal();
            this.chrono.pause();
            this.secondsPlayedTimer.pause();
            (new BattlePauseDialog() {
                protected void result(Object object) {
                    Env.game.getAudio().playSound(GameSound.ui_button_click);
                    resumeInternal();
                    if (!object.equals(true)) {
                        resumeInternal();
                        // resumeInternal has just restarted the played-time chrono, so it is
                        // paused again before its seconds are read and stored.
                        secondsPlayedTimer.pause();
                        battleData.addSecondsPlayed((int)secondsPlayedTimer.getSeconds());
                        Env.game.getAttributes().resetConsumableBonus();
                        if (getLevel() != null) {
                            Env.game.setScreen(new LevelSelectScreen(getLevel().parent.parent, getLevel(), null));
                        } else {
                            Env.game.setScreen(new MainScreen());
                        }
                    }

                }
            }).show(this);
        }

    }

    /**
     * Restarts both chronos that pauseInternal stopped and that render keeps paused while the
     * screen is paused.
     */
    protected void resumeInternal() {
        super.resumeInternal();
        this.chrono.start();
        this.secondsPlayedTimer.start();
    }

    /**
     * Enemy taps count only when the stage did not consume the event, some selection change is
     * allowed, the game is not paused and the hero is idle. The method returns true in every case,
     * so the event is reported as handled.
     */
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (!super.touchDown(screenX, screenY, pointer, button) && (this.enemySelectionAllowed || this.enemyDeselectionAllowed) && !this.paused && this.state == BattleState.HeroIdle) {
            for (Entity enemy : this.enemies) {
                TransformComponent transform = Mappers.transform.get(enemy);
                TextureComponent texture = Mappers.texture.get(enemy);
                // hit area is the sprite width and three times its height around the enemy position
                float w = texture.region.getRegionWidth() * Env.pixelToMeter;
                float h = texture.region.getRegionHeight() * Env.pixelToMeter;
                float xmin = transform.position.x - 0.5F * w;
                float xmax = transform.position.x + 0.5F * w;
                float ymin = transform.position.y - 1.5F * h;
                float ymax = transform.position.y + 1.5F * h;
                // unproject turns screen pixels (y down) into world meters (y up) so the point can
                // be compared with the enemy transform.
                this.tmp3.set(screenX, screenY, 0.0F);
                this.tmp3.set(Env.game.getCamera().unproject(this.tmp3));
                // There is no break, so where hit boxes overlap, a single tap toggles every enemy
                // whose box contains the point.
                if (this.tmp3.x >= xmin && this.tmp3.x <= xmax && this.tmp3.y >= ymin && this.tmp3.y <= ymax) {
                    this.toggleEnemySelection(enemy, this.enemySelectionAllowed, this.enemyDeselectionAllowed);
                }
            }
        }

        return true;
    }

    /**
     * Some branches call setState again synchronously (WaveCompleted can go straight to Victory),
     * while most schedule the next state from a tween callback. previous is captured so HeroIdle
     * can tell whether a full round has passed.
     */
    public void setState(final BattleState state) {
        final BattleState previous = this.state;
        this.state = state;
        this.logger.info(this.getClass().getSimpleName() + ".setState(" + this.state + ") was " + previous);
        switch(this.state) {
            // Shows a speech bubble for each enemy that has a message key, and each bubble's
            // completion action switches to HeroIdle.
            case EnemyMessage:
                for (Entity enemy : this.enemies) {
                    if (Mappers.enemy.get(enemy).messageKey != null) {
                        SpeechBubble.createAndShow(this, true, Env.game.getMessages().get(Mappers.enemy.get(enemy).messageKey), new Action() {
                            public boolean act(float delta) {
                                setState(BattleState.HeroIdle);
                                return true;
                            }
                        }, enemy, 0.0F, 56.0F);
                    }
                }
                break;
            // Parent transforms are switched off, hidden selection markers are shown again, and
            // the action panel slides in; afterwards either a tutorial step runs with heal hidden,
            // or heal is shown and selection is fully enabled.
            case HeroIdle:
                this.setParentTransformActive(false);
                this.showEnemySelections();
                Timeline.createSequence().push(this.tweenShowActions()).push(Tween.call(new TweenCallback() {
                    public void onEvent(int type, BaseTween<?> source) {
                        if (tutorialHeroIdle()) {
                            actionHeal.setVisible(false);
                        } else {
                            actionHeal.setVisible(true);
                            enemySelectionAllowed = true;
                            enemyDeselectionAllowed = true;
                        }

                        // Enemy turn counters only count down when the hero comes back from a
                        // round (for example EnemyDone or a revival), not from the boss message,
                        // the first ready state or a new wave.
                        if (previous != BattleState.EnemyMessage && previous != BattleState.BattleReady && previous != BattleState.NextWave) {
                            Env.game.getAudio().playSound(GameSound.ui_button_click);

                            for (Entity enemy : enemies) {
                                TurnComponent turn = Mappers.turn.get(enemy);
                                if (turn != null) {
                                    // Countdown example: with turns = 3 and turn = 1, turn drops
                                    // to 0 and wraps back to 3, and isAttacking is cleared for the
                                    // next EnemyAttack check.
                                    --turn.turn;
                                    if (turn.turn < 1) {
                                        turn.turn = turn.turns;
                                    }

                                    turn.isAttacking = false;
                                }
                            }

                        }
                    }
                })).start(Env.game.getTweenManager());
                break;
            // The expression is dropped and the buttons are blanked first, so updateExpression
            // builds a fresh problem from the current selection and no old numbers flash while the
            // panels slide in.
            case HeroTurn:
                this.expression = null;

                for(int i = 0; i < this.resultOptions.length; ++i) {
                    this.resultOptions[i].setText("");
                }

                this.updateExpression();
                // Actions slide out, then the environment rises while the timebar slides in, then
                // the scroll and the result buttons appear. Only after that is the multiplier
                // shown and the timer started, unless a tutorial dialog is pending, in which case
                // that dialog starts the timer.
                Timeline.createSequence().push(this.tweenHideActions()).beginParallel().push(this.tweenEnvironmentUp()).push(this.tweenShowTimebar()).end().push(this.tweenShowScroll()).push(this.tweenShowResults()).push(Tween.call(new TweenCallback() {
                    public void onEvent(int type, BaseTween<?> source) {
                        showMultiplier();
                        if (!tutorialHeroTurn()) {
                            startTimer();
                        }

                    }
                })).start(Env.game.getTweenManager());
                break;
            // Reached from updateTimer when time runs out. The busy component keeps render from
            // treating the hero as finished during the gap before the HeroAttack callback adds the
            // hero-turn component.
            case HeroPrepare:
                this.heroes.first().add(Factories.component.busy());
                this.stopTimer();
                Timeline.createSequence().push(Tween.call(new TweenCallback() {
                    public void onEvent(int type, BaseTween<?> source) {
                        hideEnemySelections();
                    }
                })).push(this.tweenHideResults()).push(this.tweenHideScroll()).push(this.tweenHideTimebar()).push(Tween.call(new TweenCallback() {
                    public void onEvent(int type, BaseTween<?> source) {
                        setState(BattleState.HeroAttack);
                    }
                })).start(Env.game.getTweenManager());
                break;
            // The hero-turn component carries the multiplier earned this turn; render leaves
            // HeroAttack once that component and the busy one are gone from the hero.
            case HeroAttack:
                Timeline.createSequence().push(Tween.call(new TweenCallback() {
                    public void onEvent(int type, BaseTween<?> source) {
                        heroes.first().add(Factories.component.heroTurn(multiplier));
                    }
                })).start(Env.game.getTweenManager());
                break;
            // Heal takes the same path as an attack but passes true to the hero-turn factory and
            // skips the expression panels.
            case HeroHeal:
                this.hideEnemySelections();
                this.heroes.first().add(Factories.component.busy());
                Timeline.createSequence().push(this.tweenHideActions()).push(this.tweenEnvironmentUp()).push(Tween.call(new TweenCallback() {
                    public void onEvent(int type, BaseTween<?> source) {
                        heroes.first().add(Factories.component.heroTurn(true));
                    }
                })).start(Env.game.getTweenManager());
                break;
            // Enemies whose counter is at 1 or below act, with consecutive indexes in iteration
            // order. For turn values 1, 2, 1 the first enemy gets index 0 and the third gets index
            // 1. If none qualify, busyEnemies stays empty and render moves to EnemyDone on the
            // next frame.
            case EnemyAttack:
                int index = 0;

                for (Entity enemy : this.enemies) {
                    TurnComponent turn = Mappers.turn.get(enemy);
                    if (turn.turn <= 1) {
                        enemy.add(Factories.component.busy());
                        enemy.add(Factories.component.enemyTurn(index++));
                    }
                }
                break;
            // Both states lower the environment and collect loot, then go to HeroIdle or NextWave.
            // A completed last wave skips this and enters Victory, which collects the loot itself.
            case EnemyDone:
            case WaveCompleted:
                final BattleState nextState = this.state == BattleState.EnemyDone ? BattleState.HeroIdle : BattleState.NextWave;
                if (nextState == BattleState.NextWave && !this.hasNextWave()) {
                    this.setState(BattleState.Victory);
                } else {
                    Timeline.createSequence().push(this.tweenEnvironmentDown()).push(this.collectLoot()).push(Tween.call(new TweenCallback() {
                        public void onEvent(int type, BaseTween<?> source) {
                            setState(nextState);
                        }
                    })).start(Env.game.getTweenManager());
                }
                break;
            // A null wave leaves the battle in this state with nothing scheduled.
            case NextWave:
            case BattleReady:
                final Array<one.gangof.mathsandsorcery.areas.Character> nextWave = this.getNextWave();
                if (nextWave != null) {
                    Entity ground = this.getEnvironmentGround();
                    final TransformComponent groundTransform = Mappers.transform.get(ground);
                    TextureComponent groundTexture = Mappers.texture.get(ground);
                    // Spawn heights are measured from the ground transform's center, so starting
                    // at minus half the ground texture height in meters puts the base line at the
                    // ground's lower edge.
                    float y = -groundTexture.region.getRegionHeight() * 0.5F * Env.pixelToMeter;
                    // enemies are spread evenly over a 90 degree arc above the ground
                    float step = 90.0F / nextWave.size;
                    // With 3 enemies, step is 30 and the angles are -30, 0 and 30. That gives x =
                    // 3.5·cos60 = 1.75, 0 and -1.75, and heights y + 3.25·sin60 ≈ y + 2.81, y +
                    // 3.25 and y + 2.81.
                    float initialAngle = -((nextWave.size - 1) * 0.5F * step);
                    float angle = initialAngle;
                    int offset = 0;
                    Timeline timeline = Timeline.createSequence();
                    Timeline parallelTimeline = timeline.beginParallel();

                    for (final one.gangof.mathsandsorcery.areas.Character e : nextWave) {
                        this.logger.info("Creating enemy at angle: " + e);
                        final float x = MathUtils.cosDeg(90.0F + angle) * 3.5F;
                        final float ny = y + MathUtils.sinDeg(90.0F + angle) * 3.25F;
                        final int finalOffset = offset;
                        // All enemy sequences run in parallel but each waits offset × 0.25 s, so
                        // spawns appear one after another. Each plays the spawn effect and a
                        // camera shake, creates the enemy as a child of the ground, then holds for
                        // eight spawn-state durations so the next step waits for the animation.
                        parallelTimeline.push(Timeline.createSequence().pushPause(offset * 0.25F).push(Factories.effect.createSpawn(groundTransform.position.x + x, groundTransform.position.y + ny, Color.WHITE)).push(Factories.effect.createShake(this.cameras.first())).push(Tween.call(new TweenCallback() {
                            public void onEvent(int type, BaseTween<?> source) {
                                Factories.character.createEnemy(e, groundTransform, new Vector3(x, ny, -1.0F), finalOffset);
                            }
                        })).pushPause(State.SPAWN.getDuration() * 8.0F));
                        ++offset;
                        angle += step;
                    }

                    parallelTimeline.end();
                    // Runs after every spawn sequence has finished. Boss music starts if any enemy
                    // in the wave is a Boss, and a Boss with a message key routes through
                    // EnemyMessage before HeroIdle.
                    timeline.push(Tween.call(new TweenCallback() {
                        public void onEvent(int type, BaseTween<?> source) {
                            Factories.effect.createText(FontSize.Xlarge, getWaveNumberTitle(), getCenterX(), 10.0F, -1000.0F, Env.COLOR_BRIGHT, EffectFactory.TextSpeed.Slow, true).start(Env.game.getTweenManager());
                            wave.setText(getWaveNumberNofM());
                            boolean isBossBattle = false;
                            boolean hasMessage = false;

                            for (one.gangof.mathsandsorcery.areas.Character enemy : nextWave) {
                                if (enemy instanceof Boss) {
                                    isBossBattle = true;
                                    if (((Boss)enemy).messageKey != null) {
                                        hasMessage = true;
                                    }
                                }
                            }

                            if (isBossBattle) {
                                Env.game.getAudio().playMusic(GameMusic.boss);
                            }

                            if (hasMessage) {
                                setState(BattleState.EnemyMessage);
                            } else {
                                setState(BattleState.HeroIdle);
                            }

                        }
                    })).start(Env.game.getTweenManager());
                }
                break;
            case BattleStart:
            default:
                break;
            // Loot is collected first. The timeline callback set with setCallback fires on
            // completion (the tween engine's default trigger), which adds the played seconds and
            // opens the victory result.
            case Victory:
                Timeline.createSequence().push(this.collectLoot()).push(Tween.call(new TweenCallback() {
                    public void onEvent(int type, BaseTween<?> source) {
                        Env.game.getAudio().pause();
                        Env.game.getAudio().playSound(GameSound.battle_victory);
                    }
                })).push(Factories.effect.createText(FontSize.Xlarge, Env.game.getMessages().get("battle_victory"), this.getCenterX(), 10.0F, -1000.0F, Env.COLOR_GREEN, EffectFactory.TextSpeed.Slow, true)).setCallback(new TweenCallback() {
                    public void onEvent(int type, BaseTween<?> source) {
                        secondsPlayedTimer.pause();
                        battleData.addSecondsPlayed((int)secondsPlayedTimer.getSeconds());
                        Env.game.setScreen(new GameOverScreen(new BattleResult(BattleResultType.Victory, battleData)));
                    }
                }).start(Env.game.getTweenManager());
                break;
            // Defeat also counts a death before the revive dialog opens, so the price passed to it
            // already includes the current death.
            case Defeat:
                Timeline.createSequence().push(this.collectLoot()).push(Tween.call(new TweenCallback() {
                    public void onEvent(int type, BaseTween<?> source) {
                        Env.game.getAudio().pause();
                        Env.game.getAudio().playSound(GameSound.battle_defeat);
                    }
                })).push(Factories.effect.createText(FontSize.Xlarge, Env.game.getMessages().get("battle_defeat"), this.getCenterX(), 10.0F, -1000.0F, Env.COLOR_RED, EffectFactory.TextSpeed.Slow, true)).setCallback(new TweenCallback() {
                    public void onEvent(int type, BaseTween<?> source) {
                        secondsPlayedTimer.pause();
                        battleData.addSecondsPlayed((int)secondsPlayedTimer.getSeconds());
                        battleData.addDeath();
                        (new BattleReviveDialog(calculateRevivalPrice(battleData.getDeaths())) {
                            protected void result(Object object) {
                                Env.game.getAudio().playSound(GameSound.ui_button_click);
                                // Reviving respawns the hero with its spawn effect, lowers the
                                // environment and returns to HeroIdle while the enemies keep their
                                // current state; declining opens the defeat result.
                                if (object.equals(true)) {
                                    // The played-time chrono's seconds were added when the
                                    // defeat was handled, so it starts again from zero.
                                    secondsPlayedTimer.reset();

                                    battleData.addRevival();
                                    Env.game.getAudio().resume();
                                    Timeline.createSequence().push(createHero(true)).push(tweenEnvironmentDown()).push(Tween.call(new TweenCallback() {
                                        public void onEvent(int type, BaseTween<?> source) {
                                            setState(BattleState.HeroIdle);
                                        }
                                    })).start(Env.game.getTweenManager());
                                } else {
                                    Env.game.setScreen(new GameOverScreen(new BattleResult(BattleResultType.Defeat, battleData)));
                                }

                            }
                        }).show(BaseBattleScreen.this);
                    }
                }).start(Env.game.getTweenManager());
        }

    }

    /**
     * The chronos are paused on every frame while paused, so time spent in dialogs is not counted
     * even if something else started them.
     */
    public void render(float delta) {
        super.render(delta);
        if (this.paused) {
            this.chrono.pause();
            this.secondsPlayedTimer.pause();
        }

        this.keepActorsPositioned();
        this.updateHealth();
        this.pause.setVisible(this.state != BattleState.HeroTurn);
        // During HeroTurn the timer and the expression are refreshed each frame; updateExpression
        // rebuilds only after an answer's callback has cleared the expression.
        switch(this.state) {
            case HeroTurn:
                this.updateTimer();
                this.updateExpression();
                break;
            case HeroIdle:
            case HeroPrepare:
            case HeroAttack:
            case HeroHeal:
            case EnemyAttack:
            case EnemyMessage:
            default:
                // Phase exits that depend on components removed elsewhere are detected here by
                // polling rather than by callbacks.
                if (this.state != BattleState.HeroIdle && this.state != BattleState.HeroPrepare) {
                    // The attack is over when the hero has neither a hero-turn nor a busy
                    // component. The multiplier, the penalty and the answers are reset or flushed,
                    // then enemies take their turn, or the wave is completed when none are left.
                    if (this.state == BattleState.HeroAttack && this.heroes.size() > 0 && Mappers.heroTurn.get(this.heroes.first()) == null && Mappers.busy.get(this.heroes.first()) == null) {
                        this.hideMultiplier();
                        this.penaltySeconds = 0.0F;
                        this.battleData.addAnswers(this.answers);
                        this.answers.clear();
                        if (this.enemies.size() > 0) {
                            this.setState(BattleState.EnemyAttack);
                        } else {
                            this.setState(BattleState.WaveCompleted);
                        }
                    } else if (this.state == BattleState.HeroHeal && this.heroes.size() > 0 && Mappers.heroTurn.get(this.heroes.first()) == null && Mappers.busy.get(this.heroes.first()) == null) {
                        this.setState(BattleState.EnemyAttack);
                    } else if (this.state == BattleState.EnemyAttack) {
                        // Losing the hero entity is checked before the enemy phase ending, so a
                        // hero killed in the last enemy action leads to Defeat rather than
                        // EnemyDone.
                        if (this.heroes.size() < 1) {
                            this.setState(BattleState.Defeat);
                        } else if (this.busyEnemies.size() < 1) {
                            this.setState(BattleState.EnemyDone);
                        }
                    }
                }
        }

    }

    /**
     * Consulted only when a wave is completed; false makes that completion a Victory.
     */
    public abstract boolean hasNextWave();

    /**
     * Enemies for the next wave; a null result makes NextWave and BattleReady do nothing.
     */
    public abstract Array<one.gangof.mathsandsorcery.areas.Character> getNextWave();

    /**
     * Text for the small wave label kept at the top of the screen.
     */
    public abstract String getWaveNumberNofM();

    /**
     * Text for the large title shown while a new wave arrives.
     */
    public abstract String getWaveNumberTitle();

    /**
     * updateActions runs before the panel becomes visible, so the buttons already match the
     * current selection and potion count when it slides in over 0.25 s.
     */
    private Timeline tweenShowActions() {
        return Timeline.createSequence().push(Tween.call(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                Env.game.getAudio().playSound(GameSound.ui_turn_page);
                updateActions();
                actions.setVisible(true);
            }
        })).push(Tween.to(this.actions, ActorAccessor.Position, 0.25F).target(this.actionsPositionVisible.x, this.actionsPositionVisible.y).ease(Sine.OUT));
    }

    /**
     * Attack touch is disabled at the start so a second tap during the 0.5 s slide cannot enter
     * HeroTurn again; the panel is hidden only once it is off screen.
     */
    private Timeline tweenHideActions() {
        return Timeline.createSequence().push(Tween.call(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                Env.game.getAudio().playSound(GameSound.ui_turn_page);
                actionAttack.setTouchable(Touchable.disabled);
                actions.setVisible(true);
            }
        })).push(Tween.to(this.actions, ActorAccessor.Position, 0.5F).target(this.actionsPositionHidden.x, this.actionsPositionHidden.y).ease(Back.IN)).push(Tween.call(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                actions.setVisible(false);
            }
        }));
    }

    /**
     * The expression table stays hidden while the container grows. The scroll's stage position is
     * converted to screen and then world coordinates so the effect appears at the scroll's height
     * in world space. After 0.15 s the container grows to full size over 0.5 s, and the table is
     * shown at the end.
     */
    public Timeline tweenShowScroll() {
        return Timeline.createSequence().push(Tween.call(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                scroll.getActor().setVisible(false);
                scroll.setPosition(scrollPositionVisible.x, scrollPositionVisible.y, Align.center);
                tmp2.set(scrollPositionVisible);
                stageToScreenCoordinates(tmp2);
                Env.game.getViewport().unproject(tmp2);
                Entity fx = Factories.effect.createFxE(getCenterX(), tmp2.y);
                Mappers.transform.get(fx).scaleX = 2.0F;
                Mappers.transform.get(fx).scaleY = 2.0F;
                Mappers.color.get(fx).color.set(Env.COLOR_SCROLL);
            }
        })).pushPause(0.15F).push(Tween.call(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                Env.game.getAudio().playSound(GameSound.battle_scroll_show);
                scroll.setVisible(true);
                scroll.setPosition(scrollPositionVisible.x, scrollPositionVisible.y, Align.center);
            }
        })).push(Tween.to(this.scroll, ActorAccessor.Size, 0.5F).target(this.scrollSizeVisible.x, this.scrollSizeVisible.y).ease(Back.OUT)).push(Tween.call(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                scroll.getActor().setVisible(true);
            }
        }));
    }

    /**
     * Resetting the chrono here clears the turn time once the answers are closed. The table is
     * hidden before the shrink, and the effect's y is the scroll's stage y scaled by
     * Env.pixelToMeter.
     */
    public Timeline tweenHideScroll() {
        return Timeline.createSequence().push(Tween.call(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                chrono.reset();
                Env.game.getAudio().playSound(GameSound.battle_scroll_hide);
                scroll.getActor().setVisible(false);
            }
        })).push(Tween.to(this.scroll, ActorAccessor.Size, 0.25F).target(this.scrollSizeHidden.x, this.scrollSizeHidden.y).ease(Back.IN)).push(Tween.call(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                Entity fx = Factories.effect.createFxA(getCenterX(), scrollPositionVisible.y * Env.pixelToMeter);
                Mappers.transform.get(fx).scaleX = 2.0F;
                Mappers.transform.get(fx).scaleY = 2.0F;
                Mappers.color.get(fx).color.set(Env.COLOR_SCROLL);
                scroll.setVisible(false);
            }
        }));
    }

    /**
     * Touch is enabled before the slide starts, so answers can be tapped while the buttons are
     * still moving in.
     */
    public Timeline tweenShowResults() {
        return Timeline.createSequence().push(Tween.call(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                results.setVisible(true);
                enableResults(true);
            }
        })).push(Tween.to(this.results, ActorAccessor.Position, 0.5F).target(this.resultsPositionVisible.x, this.resultsPositionVisible.y).ease(Back.OUT));
    }

    /**
     * Touch is disabled only after the 0.6 s slide has ended.
     */
    public Timeline tweenHideResults() {
        return Timeline.createSequence().push(Tween.to(this.results, ActorAccessor.Position, 0.6F).target(this.resultsPositionHidden.x, this.resultsPositionHidden.y).ease(Back.IN)).push(Tween.call(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                enableResults(false);
                results.setVisible(false);
            }
        }));
    }

    /**
     * The 0.5 s pause lets the environment start rising before the timebar slides in beside it.
     */
    public Timeline tweenShowTimebar() {
        return Timeline.createSequence().pushPause(0.5F).push(Tween.call(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                timebar.setVisible(true);
            }
        })).push(Tween.to(this.timebar, ActorAccessor.Position, 0.5F).target(this.timebarPositionVisible.x, this.timebarPositionVisible.y).ease(Sine.OUT));
    }

    /**
     * Hides the bar and snaps it back below the screen at once, with no slide.
     */
    public Timeline tweenHideTimebar() {
        return Timeline.createSequence().push(Tween.call(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                timebar.setVisible(false);
                timebar.setPosition(timebarPositionHidden.x, timebarPositionHidden.y);
            }
        }));
    }

    /**
     * Parent transforms are active only while the layers move, so entities tied to them follow the
     * ground; they are switched off again at the end. Only the first environment entity is moved,
     * together with the healthbar.
     */
    public Timeline tweenEnvironmentUp() {
        Timeline timeline = Timeline.createSequence();
        timeline.push(Tween.call(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                setParentTransformActive(true);
            }
        }));
        if (this.environments.size() > 0) {
            Timeline tl = timeline.beginParallel();
            tl.push(Tween.to(this.healthbar, ActorAccessor.Position, 1.0F).target(this.healthbarPositionUpVisible.x, this.healthbarPositionUpVisible.y).ease(Back.OUT));
            EnvironmentComponent environment = Mappers.environment.get(this.environments.first());

            for(int i = 0; i < environment.layers.size; ++i) {
                Entity layer = environment.layers.get(i);
                // Deeper layers move further, giving parallax: layer 0 moves 2.0, layer 1 moves
                // 2.2 and layer 2 moves 2.4 meters. tweenEnvironmentDown uses the same offsets
                // with the opposite sign, so an up followed by a down returns every layer to its
                // start.
                float tweenY = 2.0F + 0.2F * i;
                tl.push(Tween.to(layer, EntityAccessor.Position, 1.0F).targetRelative(0.0F, tweenY).ease(Back.OUT));
            }

            tl.end();
        }

        timeline.push(Tween.call(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                setParentTransformActive(false);
            }
        }));
        return timeline;
    }

    /**
     * Mirror of tweenEnvironmentUp, except that the healthbar goes to its lower position.
     */
    public Timeline tweenEnvironmentDown() {
        Timeline timeline = Timeline.createSequence();
        timeline.push(Tween.call(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                setParentTransformActive(true);
            }
        }));
        if (this.environments.size() > 0) {
            Timeline tl = timeline.beginParallel();
            tl.push(Tween.to(this.healthbar, ActorAccessor.Position, 1.0F).target(this.healthbarPositionDownVisible.x, this.healthbarPositionDownVisible.y).ease(Back.OUT));
            EnvironmentComponent environment = Mappers.environment.get(this.environments.first());

            for(int i = 0; i < environment.layers.size; ++i) {
                Entity layer = environment.layers.get(i);
                float tweenY = 2.0F + 0.2F * i;
                tl.push(Tween.to(layer, EntityAccessor.Position, 1.0F).targetRelative(0.0F, -tweenY).ease(Back.OUT));
            }

            tl.end();
        }

        timeline.push(Tween.call(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                setParentTransformActive(false);
            }
        }));
        return timeline;
    }

    /**
     * Does nothing while an expression exists; render calls it every frame, so a new problem
     * appears on the first frame after an answer's callback clears the field.
     */
    public void updateExpression() {
        if (this.expression == null) {
            this.expressionContainer.clearChildren();
            // One operator per selected enemy in selection-view order, duplicates included, so
            // selecting two enemies with the same weakness passes that operator twice.
            Operator[] ops = new Operator[this.selectedEnemies.size()];
            int index = 0;

            for (Entity enemy : this.selectedEnemies) {
                ops[index] = Mappers.weakness.get(enemy).operator;
                ++index;
            }

            Options options = Options.create(ops, 1, true, true);
            Expression newExpression = Expression.create(options);
            index = 0;

            // Results fill the buttons by index in the order getResults returns them.
            for (Result result : newExpression.getResults()) {
                this.resultOptions[index].setText("" + result.getValue());
                this.resultOptions[index].setVisible(true);
                ++index;
            }

            // Optional tokens are not drawn. Each other character maps to an atlas region with its
            // own width in UI units; for example '7' uses region "expression-7" at the default
            // width of 13.
            for (Token t : newExpression.getTokens()) {
                if (!t.isOptional()) {
                    float tokenAlpha = 1.0F;
                    float tokenWidth = 13.0F;
                    float padLeft = 0.0F;
                    float padRight = 0.0F;
                    String tokenTextureRegionName;
                    switch(t.getCharacter()) {
                        case '(':
                            tokenTextureRegionName = "expression-bracket-open";
                            padLeft = 2.0F;
                            tokenWidth = 7.0F;
                            break;
                        case ')':
                            tokenTextureRegionName = "expression-bracket-close";
                            padRight = 2.0F;
                            tokenWidth = 7.0F;
                            break;
                        case '*':
                            tokenTextureRegionName = "expression-MULTIPLY";
                            tokenWidth = 9.0F;
                            break;
                        case '+':
                            tokenTextureRegionName = "expression-ADD";
                            tokenWidth = 11.0F;
                            break;
                        default:
                            tokenTextureRegionName = "expression-" + t.getCharacter();
                            break;
                        case '-':
                            tokenTextureRegionName = "expression-SUBTRACT";
                            tokenWidth = 11.0F;
                            break;
                        case '/':
                            tokenTextureRegionName = "expression-DIVIDE";
                            tokenWidth = 5.0F;
                    }

                    Image tokenImage = new Image(Env.game.getAssets().getAtlasRegion(tokenTextureRegionName));
                    // Each token starts transparent and fades to full alpha over 0.5 s, so a new
                    // problem fades in.
                    tokenImage.getColor().a = 0.0F;
                    this.expressionContainer.add(tokenImage).width(tokenWidth).height(22.0F).padLeft(padLeft).padRight(padRight);
                    Tween.to(tokenImage, ActorAccessor.ColorAlpha, 0.5F).target(tokenAlpha).start(Env.game.getTweenManager());
                }
            }

            // Assigned only after the tokens are built; from then on the null check above stops
            // render from rebuilding.
            this.expression = newExpression;
        }

    }

    /**
     * A Stack draws its children in the order they were added: the colored fill, then the frame
     * pieces over it, then the label. updateHealth changes only the fill cell's width.
     */
    private void createHealthbar() {
        this.healthLabel = new Label("", Env.game.getSkin(), "small");
        this.healthLabel.setAlignment(Align.left);
        this.healthLabel.getColor().set(Env.COLOR_BRIGHT);
        Table labelCt = new Table();
        labelCt.setFillParent(true);
        labelCt.add(this.healthLabel).padLeft(28.0F).padBottom(8.0F).align(Align.left).expandX().fillX();
        Table bottom = new Table();
        bottom.setFillParent(true);
        bottom.add().width(21.0F).height(12.0F);
        // The 21-unit empty cell before the fill lines it up inside the frame's start piece, which
        // is why updateHealth sizes the fill from healthbarSize.x minus 21.
        this.health = bottom.add(new Image(Env.game.getAssets().getAtlasRegion("bright"))).height(10.0F).padTop(1.0F).padBottom(1.0F);
        bottom.add().expandX();
        Table top = new Table();
        top.setFillParent(true);
        top.add(new Image(Env.game.getAssets().getAtlasRegion("ui_healthbar_start"))).width(23.0F).height(12.0F);
        top.add(new Image(Env.game.getAssets().getAtlasRegion("ui_healthbar_middle"))).height(12.0F).expandX().fillX().padLeft(-1.0F).padRight(-1.0F);
        top.add(new Image(Env.game.getAssets().getAtlasRegion("ui_healthbar_end"))).width(3.0F).height(12.0F);
        this.healthbar = new Stack();
        this.healthbar.setPosition(this.healthbarPositionHidden.x, this.healthbarPositionHidden.y);
        this.healthbar.setSize(this.healthbarSize.x, this.healthbarSize.y);
        this.healthbar.add(bottom);
        this.healthbar.add(top);
        this.healthbar.add(labelCt);
        this.addActor(this.healthbar);
    }

    /**
     * Same three-layer layout as the healthbar, but the bar starts hidden below the screen until
     * tweenShowTimebar moves it in.
     */
    private void createTimebar() {
        this.timeLabel = new Label("", Env.game.getSkin(), "small");
        this.timeLabel.setAlignment(Align.left);
        this.timeLabel.getColor().set(Env.COLOR_BRIGHT);
        Table labelCt = new Table();
        labelCt.setFillParent(true);
        labelCt.add(this.timeLabel).padLeft(28.0F).padBottom(8.0F).align(Align.left).expandX().fillX();
        Table bottom = new Table();
        bottom.setFillParent(true);
        bottom.add().width(21.0F).height(12.0F);
        this.timer = bottom.add(new Image(Env.game.getAssets().getAtlasRegion("bright"))).height(10.0F).padTop(1.0F).padBottom(1.0F);
        bottom.add().expandX();
        Table top = new Table();
        top.setFillParent(true);
        top.add(new Image(Env.game.getAssets().getAtlasRegion("ui_timebar_start"))).width(23.0F).height(12.0F);
        top.add(new Image(Env.game.getAssets().getAtlasRegion("ui_timebar_middle"))).height(12.0F).expandX().fillX().padLeft(-1.0F).padRight(-1.0F);
        top.add(new Image(Env.game.getAssets().getAtlasRegion("ui_timebar_end"))).width(3.0F).height(12.0F);
        this.timebar = new Stack();
        this.timebar.setPosition(this.timebarPositionHidden.x, this.timebarPositionHidden.y);
        this.timebar.setSize(this.timebarSize.x, this.timebarSize.y);
        this.timebar.add(bottom);
        this.timebar.add(top);
        this.timebar.add(labelCt);
        this.timebar.setVisible(false);
        this.addActor(this.timebar);
    }

    /**
     * Starts small at the hidden position; the show and hide tweens resize it between
     * scrollSizeHidden and scrollSizeVisible.
     */
    private void createScroll() {
        this.scroll = new Container<>();
        this.scroll.setTransform(true);
        this.scroll.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_scroll_h_bg")));
        this.scroll.setPosition(this.scrollPositionHidden.x, this.scrollPositionHidden.y, Align.center);
        this.scroll.setSize(this.scrollSizeHidden.x, this.scrollSizeHidden.y);
        this.expressionContainer = new Table();
        this.scroll.setActor(this.expressionContainer);
        this.scroll.setVisible(false);
        this.addActor(this.scroll);
    }

    /**
     * Builds three answer buttons; updateExpression writes the candidate values into their text.
     */
    private void createResults() {
        this.results = new Table();
        this.results.setPosition(this.resultsPositionHidden.x, this.resultsPositionHidden.y);
        this.results.setWidth(this.resultsSize.x);
        this.results.setHeight(this.resultsSize.y);
        this.results.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_stone_bg2")));
        Table answersContainer = new Table();
        this.resultOptions = new TextButton[3];

        for(int i = 0; i < 3; ++i) {
            final int index = i;
            this.resultOptions[index] = new TextButton("", Env.game.getSkin(), "result_default");
            final Cell<Label> cell = this.resultOptions[index].getCells().first();
            cell.padTop(2.0F);
            cell.padBottom(2.0F);
            cell.align(Align.center);
            this.resultOptions[index].addListener(new ClickListener() {
                // Answers register on touchDown, not on click. When the expression is null
                // (between an answer and the rebuild), the tap only reaches the default handling.
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean correct = true;
                    if (expression != null) {
                        Env.game.getAudio().playSound(GameSound.ui_button_click);
                        enableResults(false);
                        cell.getActor().setVisible(true);
                        // The chosen value is read back from the button text that updateExpression
                        // wrote from the result.
                        int answer = Integer.valueOf(resultOptions[index].getText().toString());
                        if (answer != expression.getResult().getValue()) {
                            correct = false;
                        }

                        answers.add(new Answer(expression, answer, correct));
                        if (correct) {
                            Env.game.getAudio().playSound(GameSound.battle_answer_correct);
                            // The multiplier moves by the expression's operator count: a problem
                            // with 2 operators adds 2 when right and subtracts 2 when wrong, never
                            // going below zero.
                            updateMultiplier(expression.getOperators().size);
                            createButtonFx(event.getListenerActor(), Env.COLOR_GREEN);
                            resultOptions[index].setStyle(Env.game.getSkin().get("result_correct", TextButton.TextButtonStyle.class));
                        } else {
                            Env.game.getAudio().playSound(GameSound.battle_answer_incorrect);
                            createButtonFx(event.getListenerActor(), Env.COLOR_RED);
                            resultOptions[index].setStyle(Env.game.getSkin().get("result_incorrect", TextButton.TextButtonStyle.class));
                            // Each wrong answer costs a tenth of the turn time; with 10 s per
                            // turn, two misses add 2 s to the elapsed time in updateTimer.
                            penaltySeconds += Env.game.getAttributes().time() * 0.1F;
                            updateMultiplier(-expression.getOperators().size);
                        }

                        // After 0.25 s the button style is restored, the expression is cleared so
                        // render builds the next problem, and the buttons accept taps again.
                        Tween.call(new TweenCallback() {
                            public void onEvent(int type, BaseTween<?> source) {
                                resultOptions[index].setStyle(Env.game.getSkin().get("result_default", TextButton.TextButtonStyle.class));
                                expression = null;
                                enableResults(true);
                            }
                        }).delay(0.25F).start(Env.game.getTweenManager());
                    }

                    return super.touchDown(event, x, y, pointer, button);
                }
            });
            // Widths are fractions of the container: three buttons at 31 % plus two gaps of 1.6 %
            // fill 96.2 % of the row.
            Value width = Value.percentWidth(0.31F, answersContainer);
            Value padding = Value.percentWidth(0.016F, answersContainer);
            answersContainer.add(this.resultOptions[i]).width(width).space(padding).padTop(-8.0F);
        }

        this.results.add(answersContainer).expandX().fillX().align(Align.top).row();
        this.results.setVisible(false);
        this.addActor(this.results);
    }

    /**
     * Each action button stacks an "on" and an "off" looping animation; updateActions shows the
     * one that matches the button's disabled state.
     */
    private void createActions() {
        Animation<TextureRegion> swordAnimationOn = new Animation(0.15F, Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("ui_icon_sword_on"));
        swordAnimationOn.setPlayMode(Animation.PlayMode.LOOP);
        this.actionAttackOn = new AnimationActor(new AnimationDrawable(swordAnimationOn));
        this.actionAttackOn.setVisible(false);
        Animation<TextureRegion> swordAnimationOff = new Animation(0.15F, Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("ui_icon_sword_off"));
        swordAnimationOff.setPlayMode(Animation.PlayMode.LOOP);
        this.actionAttackOff = new AnimationActor(new AnimationDrawable(swordAnimationOff));
        this.actionAttackOff.setVisible(true);
        Stack actionAttackAnimationStack = new Stack();
        actionAttackAnimationStack.add(this.actionAttackOn);
        actionAttackAnimationStack.add(this.actionAttackOff);
        Label actionAttackLabel = new Label(Env.game.getMessages().get("attribute_attack"), Env.game.getSkin(), "medium");
        actionAttackLabel.setAlignment(Align.center);
        actionAttackLabel.getColor().set(Env.COLOR_BRIGHT);
        this.actionAttack = new Button(Env.game.getSkin(), "frame_attack");
        this.actionAttack.add(actionAttackAnimationStack).padLeft(8.0F).padRight(8.0F).padTop(-34.0F).row();
        this.actionAttack.add(actionAttackLabel).padBottom(-40.0F).row();
        // Touch is disabled right away so a double tap cannot start two turns; each accepted tap
        // counts one turn in battleData.
        this.actionAttack.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (!actionAttack.isDisabled()) {
                    Env.game.getAudio().playSound(GameSound.battle_button);
                    createButtonFx(event.getListenerActor(), Color.WHITE);
                    actionAttack.setTouchable(Touchable.disabled);
                    battleData.addTurn();
                    setState(BattleState.HeroTurn);
                }
            }
        });
        Animation<TextureRegion> healAnimationOn = new Animation(0.15F, Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("ui_icon_heal_on"));
        healAnimationOn.setPlayMode(Animation.PlayMode.LOOP);
        this.actionHealOn = new AnimationActor(new AnimationDrawable(healAnimationOn));
        this.actionHealOn.setVisible(false);
        Animation<TextureRegion> healAnimationOff = new Animation(0.15F, Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("ui_icon_heal_off"));
        healAnimationOff.setPlayMode(Animation.PlayMode.LOOP);
        this.actionHealOff = new AnimationActor(new AnimationDrawable(healAnimationOff));
        this.actionHealOff.setVisible(true);
        Stack actionHealAnimationStack = new Stack();
        actionHealAnimationStack.add(this.actionHealOn);
        actionHealAnimationStack.add(this.actionHealOff);
        this.actionHealLabel = new Label("", Env.game.getSkin(), "medium");
        this.actionHealLabel.setAlignment(Align.center);
        this.actionHealLabel.getColor().set(Env.COLOR_BRIGHT);
        this.actionHeal = new Button(Env.game.getSkin(), "frame_heal");
        this.actionHeal.add(actionHealAnimationStack).padLeft(8.0F).padRight(8.0F).padTop(-34.0F).row();
        this.actionHeal.add(this.actionHealLabel).padBottom(-40.0F).align(Align.center).row();
        this.actionHeal.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // A potion is spent and saved before the state change; updateActions below runs
                // even when the tap is rejected, refreshing the count and the enabled state.
                if (!actionHeal.isDisabled() && Env.saveGame().potions().get() > 0) {
                    Env.game.getAudio().playSound(GameSound.battle_button);
                    createButtonFx(event.getListenerActor(), Color.WHITE);
                    Env.saveGame().potions().add(-1);
                    Env.saveGame().save();
                    actionHeal.setTouchable(Touchable.disabled);
                    battleData.addTurn();
                    setState(BattleState.HeroHeal);
                }

                updateActions();
            }
        });
        // The first row is a 2-unit spacer across both columns; attack then expands to fill the
        // row while heal keeps its natural width.
        this.actions = new Table();
        this.actions.setPosition(this.actionsPositionHidden.x, this.actionsPositionHidden.y);
        this.actions.setWidth(this.actionsSize.x);
        this.actions.setHeight(this.actionsSize.y);
        this.actions.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_stone_bg1")));
        this.actions.add().height(2.0F).colspan(2).row();
        this.actions.add(this.actionAttack).pad(2.0F).padTop(-6.0F).expandX().fillX();
        this.actions.add(this.actionHeal).pad(2.0F).padTop(-6.0F);
        this.actions.row();
        this.actions.setVisible(false);
        this.addActor(this.actions);
    }

    /**
     * Deselecting disposes the enemy's marker and removes the component; selecting adds one. Both
     * play the hop and refresh the action buttons, and neither happens when its flag is false.
     */
    private void toggleEnemySelection(Entity enemy, boolean selectionAllowed, boolean deselectionAllowed) {
        if (Mappers.selection.get(enemy) != null && deselectionAllowed) {
            Mappers.enemy.get(enemy).disposeSelection();
            enemy.remove(SelectionComponent.class);
            this.handleEnemySelection(enemy);
        } else if (Mappers.selection.get(enemy) == null && selectionAllowed) {
            enemy.add(Factories.component.selection(enemy));
            this.handleEnemySelection(enemy);
        }

    }

    /**
     * Runs for both selection and deselection, and ends with updateActions so attack is enabled
     * exactly when at least one enemy is selected.
     */
    private void handleEnemySelection(Entity enemy) {
        Env.game.getAudio().playSound(GameSound.battle_enemy_select);
        TransformComponent transform = Mappers.transform.get(enemy);
        float offsetY = 0.125F;
        float scaleFrom = 1.0F;
        float scaleTo = 1.25F;
        Factories.effect.createSelectionParticles(transform.position.x, transform.position.y, transform.position.z);
        // short hop and scale pulse, then back to the original position and size
        enemy.add(Factories.component.tween(Timeline.createSequence().beginParallel()
                .push(Tween.to(enemy, EntityAccessor.Position, 0.1F).targetRelative(0.0F, offsetY, 0.0F).ease(Back.OUT))
                .push(Tween.to(enemy, EntityAccessor.Scale, 0.1F).target(scaleTo, scaleTo).ease(Back.OUT)).end().beginParallel()
                .push(Tween.to(enemy, EntityAccessor.Position, 0.2F).targetRelative(0.0F, -offsetY, 0.0F).ease(Back.OUT))
                .push(Tween.to(enemy, EntityAccessor.Scale, 0.2F).target(scaleFrom, scaleFrom).ease(Back.OUT)).end()));
        this.updateActions();
    }

    private void clearEnemySelections() {
        for (Entity enemy : this.selectedEnemies) {
            Mappers.enemy.get(enemy).disposeSelection();
            enemy.remove(SelectionComponent.class);
        }

    }

    /**
     * Hides the selection markers during the attack by making the marker entities invisible, while
     * the enemies stay in the selection view.
     */
    private void hideEnemySelections() {
        for (Entity enemy : this.selectedEnemies) {
            Mappers.enemy.get(enemy).selection.add(Factories.component.invisible());
        }

    }

    /**
     * Undoes hideEnemySelections when the hero is idle again.
     */
    private void showEnemySelections() {
        for (Entity enemy : this.selectedEnemies) {
            Mappers.enemy.get(enemy).selection.remove(InvisibleComponent.class);
        }

    }

    /**
     * Applied to the hero and to the enemies in the enemies view; the environment tweens switch it
     * on just for the duration of the layer motion.
     */
    private void setParentTransformActive(boolean active) {
        this.logger.info("setParentTransformActive(" + active + ")");
        if (this.heroes.size() > 0) {
            Mappers.transform.get(this.heroes.first()).parentActive = active;
        }

        for (Entity enemy : this.enemies) {
            Mappers.transform.get(enemy).parentActive = active;
        }

    }

    private void enableActions(boolean enabled) {
        this.actionAttack.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
    }

    /**
     * Sets touchability only; the button styles are left as they are.
     */
    private void enableResults(boolean enabled) {
        for(int i = 0; i < this.resultOptions.length; ++i) {
            this.resultOptions[i].setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
        }

    }

    /**
     * setPosition with Align.center uses the current size, so re-applying it each frame keeps the
     * scroll centered while its size tween grows or shrinks it.
     */
    private void keepActorsPositioned() {
        if (this.scroll.isVisible()) {
            this.scroll.setPosition(this.scrollPositionVisible.x, this.scrollPositionVisible.y, Align.center);
        } else {
            this.scroll.setPosition(this.scrollPositionHidden.x, this.scrollPositionHidden.y, Align.center);
        }

    }

    /**
     * Attack is enabled exactly when an enemy is selected; heal is enabled exactly when at least
     * one potion is saved. The "on" animations restart each time the buttons are refreshed.
     */
    private void updateActions() {
        if (this.selectedEnemies.size() > 0) {
            this.actionAttack.setDisabled(false);
            this.actionAttack.setTouchable(Touchable.enabled);
        } else {
            this.actionAttack.setDisabled(true);
            this.actionAttack.setTouchable(Touchable.disabled);
        }

        this.actionAttackOn.setVisible(!this.actionAttack.isDisabled());
        this.actionAttackOff.setVisible(this.actionAttack.isDisabled());
        this.actionAttackOn.reset();
        // The heal label shows the potion count, for example "Heal (3)" if the message resolves to
        // "Heal".
        this.actionHeal.setTouchable(Env.saveGame().potions().get() > 0 ? Touchable.enabled : Touchable.disabled);
        this.actionHeal.setDisabled(Env.saveGame().potions().get() < 1);
        this.actionHealOn.setVisible(!this.actionHeal.isDisabled());
        this.actionHealOff.setVisible(this.actionHeal.isDisabled());
        this.actionHealOn.reset();
        this.actionHealLabel.setText(String.format("%s (%d)", Env.game.getMessages().get("attribute_heal"), Env.saveGame().potions().get()));
    }

    /**
     * The health ratio is clamped to 0..1. With max 40 and current 10 the ratio is 0.25, the
     * low-health sound plays once, and the fill is a quarter of (healthbarSize.x − 21) wide. With
     * no hero entity the bar empties and the label is blank.
     */
    private void updateHealth() {
        float value = 0.0F;
        if (this.heroes.size() > 0) {
            int max = Mappers.health.get(this.heroes.first()).max;
            int current = Mappers.health.get(this.heroes.first()).current;
            value = (float)current / max;
            value = Math.max(0.0F, Math.min(1.0F, value));
            // The sound plays once when health reaches 25 % or less and is armed again only after
            // health rises above 25 %.
            if (value <= 0.25F && !this.healthLowNotified) {
                Env.game.getAudio().playSound(GameSound.battle_health_low);
                this.healthLowNotified = true;
            }

            if (this.healthLowNotified && value > 0.25F) {
                this.healthLowNotified = false;
            }

            this.healthLabel.setText(String.format("%d/%d", current, max));
        } else {
            this.healthLabel.setText("");
        }

        // Changing a cell's width needs the tables to lay out again, hence the invalidate calls
        // below.
        this.health.width((this.healthbarSize.x - 21.0F) * value);
        Utils.setColorForProgress(this.health.getActor().getColor(), value);

        for (Actor child : this.healthbar.getChildren()) {
            if (child instanceof Table) {
                ((Table)child).invalidate();
            }
        }

    }

    /**
     * Elapsed time is the chrono plus the penalty, capped at the turn time. With 10 s, a 1 s
     * penalty and 7.5 s on the chrono: elapsed 8.5, ratio 0.85, 1.5 s left. While the timer is
     * off, the ratio stays 0 and the label shows the full time.
     */
    private void updateTimer() {
        if (this.heroes.size() > 0) {
            float max = Env.game.getAttributes().time();
            float current = 0.0F;
            float value = 0.0F;
            if (this.timerRunning) {
                current = Math.min(Env.game.getAttributes().time(), this.chrono.getSeconds() + this.penaltySeconds);
                value = current / max;
                float secondsLeft = Math.max(0.0F, Env.game.getAttributes().time() - (this.chrono.getSeconds() + this.penaltySeconds));
                // The low-time sound plays once when less than 1.588 s remain and is armed again
                // if the remaining time goes back above it.
                if (secondsLeft < 1.588F) {
                    if (!this.timerRunningOutNotified) {
                        this.timerRunningOutNotified = true;
                        Env.game.getAudio().playSound(GameSound.battle_timer_low);
                    }
                } else {
                    this.timerRunningOutNotified = false;
                }

                // Same as elapsed reaching the turn time: with 10 s and a 1 s penalty the turn
                // ends when the chrono reaches 9 s.
                if (this.chrono.getSeconds() >= max - this.penaltySeconds) {
                    this.setState(BattleState.HeroPrepare);
                }
            }

            this.setTimerValue(value);
            // Shows the remaining seconds with two decimals, such as "1.50s".
            this.timeLabel.setText(String.format("%.2fs", Math.abs(max - current)));
        } else {
            this.setTimerValue(0.0F);
        }

    }

    /**
     * The bar drains as time passes: ratio 0.85 leaves 15 % of the (timebarSize.x − 21) fill, and
     * the color uses the remaining fraction.
     */
    private void setTimerValue(float value) {
        value = Math.max(0.0F, Math.min(1.0F, value));
        this.timer.width(this.timebarSize.x - 21.0F - (this.timebarSize.x - 21.0F) * value);
        Utils.setColorForProgress(this.timer.getActor().getColor(), 1.0F - value);

        for (Actor child : this.timebar.getChildren()) {
            if (child instanceof Table) {
                ((Table)child).invalidate();
            }
        }

    }

    /**
     * The chrono is reset when the timer starts, so any time spent in the tutorial before this is
     * not counted.
     */
    private void startTimer() {
        this.timerRunning = true;
        this.chrono.reset();
    }

    private void stopTimer() {
        this.timerRunning = false;
    }

    /**
     * All geometry must be set before the create methods run, because they read these vectors.
     * Bottom insets lift the panels clear of the screen edge, and hidden positions are their full
     * height plus the inset below zero.
     */
    private void initializeUi() {
        this.healthbarSize = new Vector2(Env.game.getUiViewport().getWorldWidth() - 6.0F, 12.0F);
        this.healthbarPositionDownVisible = new Vector2(3.0F, 85.0F + Env.game.getPlatformService().getScreenInset().getBottom());
        this.healthbarPositionUpVisible = new Vector2(3.0F, 152.0F + Env.game.getPlatformService().getScreenInset().getBottom());
        // The hidden healthbar position equals the lower visible one, so the bar starts in place
        // and only moves with the environment.
        this.healthbarPositionHidden = new Vector2(this.healthbarPositionDownVisible);
        this.timebarSize = new Vector2(Env.game.getUiViewport().getWorldWidth() - 6.0F, 12.0F);
        this.timebarPositionVisible = new Vector2(3.0F, 138.0F + Env.game.getPlatformService().getScreenInset().getBottom());
        this.timebarPositionHidden = new Vector2(3.0F, -(this.timebarSize.y + Env.game.getPlatformService().getScreenInset().getBottom()));
        this.scrollSizeVisible = new Vector2(Env.game.getUiViewport().getWorldWidth() - 10.0F, 50.0F);
        this.scrollSizeHidden = new Vector2(60.0F, 50.0F);
        this.scrollPositionVisible = new Vector2(Env.game.getUiViewport().getWorldWidth() * 0.5F, 106.0F + Env.game.getPlatformService().getScreenInset().getBottom());
        this.scrollPositionHidden = new Vector2(Env.game.getUiViewport().getWorldWidth() * 0.5F, 136.0F + Env.game.getPlatformService().getScreenInset().getBottom());
        this.resultsSize = new Vector2(Env.game.getUiViewport().getWorldWidth(), 74.0F);
        this.resultsPositionVisible = new Vector2(0.0F, Env.game.getPlatformService().getScreenInset().getBottom() + 0.0F);
        this.resultsPositionHidden = new Vector2(0.0F, -(this.resultsSize.y + Env.game.getPlatformService().getScreenInset().getBottom()));
        this.actionsSize = new Vector2(Env.game.getUiViewport().getWorldWidth(), 74.0F);
        this.actionsPositionVisible = new Vector2(0.0F, Env.game.getPlatformService().getScreenInset().getBottom() + 0.0F);
        this.actionsPositionHidden = new Vector2(0.0F, -(this.actionsSize.y + Env.game.getPlatformService().getScreenInset().getBottom()));
        this.createHealthbar();
        this.createTimebar();
        this.createResults();
        this.createScroll();
        this.createActions();
        this.table = new Table();
        this.table.setFillParent(true);
        this.addActor(this.table);
        this.table.setVisible(false);
        this.wave = new Label("", Env.game.getSkin(), "medium");
        this.wave.setAlignment(Align.center);
        this.wave.getColor().set(Env.COLOR_BRIGHT);
        this.pause = new Button(Env.game.getSkin(), "dark");
        this.pause.getColor().a = 0.6F;
        this.pause.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_pause")));
        this.pause.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_click);
                pauseInternal();
            }
        });
        this.multiplierLabel = new Label("x", Env.game.getSkin(), "medium");
        this.multiplierLabel.getColor().set(Env.COLOR_BRIGHT);
        this.multiplierLabel.getColor().a = 0.75F;
        this.multiplierLabel.setVisible(false);
        this.multiplierLabel.setAlignment(Align.bottomRight);
        this.multiplierValue = new Label(" ", Env.game.getSkin(), "large");
        this.multiplierValue.setVisible(false);
        this.multiplierValue.setAlignment(Align.bottomLeft);
        this.multiplierContainer = new Table();
        this.multiplierContainer.add(this.multiplierLabel).expandX().fillX().align(Align.bottomRight).padRight(1.0F);
        this.multiplierContainer.add(this.multiplierValue).padRight(4.0F).align(Align.bottomLeft);
        // The layout is an inset spacer, then the wave label between a 24-unit spacer and the
        // pause button, a flexible gap, the multiplier 164 units above the bottom, and a bottom
        // inset spacer.
        this.table.add().colspan(3).height(Env.game.getPlatformService().getScreenInset().getTop()).row();
        this.table.add().width(24.0F).pad(4.0F);
        this.table.add(this.wave).expandX().fillX().padTop(8.0F).align(Align.top);
        this.table.add(this.pause).pad(4.0F).align(Align.topRight).row();
        this.table.add().colspan(3).fillY().expandY().row();
        this.table.add(this.multiplierContainer).align(Align.center | Align.top).colspan(3).padBottom(164.0F).row();
        this.table.add().colspan(3).height(Env.game.getPlatformService().getScreenInset().getBottom());
        this.table.row();
        // The overlay covers three times the screen in pixels and starts opaque; show fades it out
        // and then removes it.
        this.overlay = new Image(Env.game.getAssets().getAtlasRegion("overlay"));
        this.overlay.setSize(Gdx.graphics.getWidth() * 3.0F, Gdx.graphics.getHeight() * 3.0F);
        this.addActor(this.overlay);
    }

    /**
     * Visibility changes as soon as this is called, not when the returned empty timeline plays, so
     * in show the table appears while the timeline is still being built.
     */
    public Timeline showUi() {
        Timeline timeline = Timeline.createSequence();
        if (!this.table.isVisible()) {
            this.table.setVisible(true);
        }

        return timeline;
    }

    /**
     * Like showUi, it acts at call time and returns an empty sequence.
     */
    public Timeline hideUi() {
        Timeline timeline = Timeline.createSequence();
        if (this.table.isVisible()) {
            this.table.setVisible(false);
        }

        return timeline;
    }

    protected abstract Level getLevel();

    /**
     * The back key opens the same pause dialog as the pause button.
     */
    @Override
    protected void back() {
        pauseInternal();
    }

    /**
     * The price starts at 30 and doubles for each death after the first: 1 death costs 30, 2 cost
     * 60 and 3 cost 120; 0 deaths also gives 30.
     */
    private int calculateRevivalPrice(int deaths) {
        int result = 30;

        for(int i = 1; i < deaths; ++i) {
            result *= 2;
        }

        return result;
    }

    /**
     * The hero stands at the ground's lower edge plus 1.25 m, centered at x 0, which is the middle
     * slot that createCompanions leaves free. With spawn, the effect and shake come first and the
     * pause after lets the spawn animation finish.
     */
    private Timeline createHero(boolean withSpawn) {
        final Entity ground = this.getEnvironmentGround();
        final TransformComponent groundTransform = Mappers.transform.get(ground);
        TextureComponent groundTexture = Mappers.texture.get(ground);
        // Relative to the ground's center: minus half the ground height reaches its lower edge,
        // and 1.25 m lifts the hero above it.
        final float y = -groundTexture.region.getRegionHeight() * 0.5F * Env.pixelToMeter + 1.25F;
        Timeline timeline = Timeline.createSequence();
        if (withSpawn) {
            timeline.push(Factories.effect.createSpawn(groundTransform.position.x + 0.0F, groundTransform.position.y + y, Color.WHITE));
            timeline.push(Factories.effect.createShake(this.cameras.first()));
        }

        timeline.push(Tween.call(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                Factories.character.createHero(Env.saveGame().hero().level().get(), Mappers.transform.get(ground), new Vector3(0.0F, y, -10.0F));
            }
        }));
        if (withSpawn) {
            timeline.pushPause(State.SPAWN.getDuration() * 8.0F);
        }

        return timeline;
    }

    /**
     * Companions sit on an arc centered straight down (−90°) from a point 4.5 m above the ground's
     * lower edge, radius 3.5, skipping the middle slot held by the hero.
     */
    private Timeline createCompanions(boolean withSpawn) {
        final Entity ground = this.getEnvironmentGround();
        TextureComponent groundTexture = Mappers.texture.get(ground);
        final TransformComponent groundTransform = Mappers.transform.get(ground);
        float y = -groundTexture.region.getRegionHeight() * 0.5F * Env.pixelToMeter + 4.5F;
        Array<Companion> companions = new Array<>();

        // Empty companion slots are skipped, so only real companions take arc positions.
        for (Companion c : Env.saveGame().hero().getCompanionsArray()) {
            if (c != null) {
                companions.add(c);
            }
        }

        // keep an odd count so the hero takes the middle slot of the arc
        int countWithHero = 1 + companions.size;
        if (countWithHero % 2 == 0) {
            ++countWithHero;
        }

        // Example with 2 companions: countWithHero 3, center index 1, step 30, start angle −30.
        // The first companion sits at angle −30 (x = 3.5·cos(−120) = −1.75); the offset then
        // reaches 1, so angle 0 is skipped and the second sits at 30 (x = 1.75).
        final int xIndexCenter = (int)(countWithHero * 0.5F);
        float step = 90.0F / countWithHero;
        float initialAngle = -((countWithHero - 1) * 0.5F * step);
        float angle = initialAngle;
        Timeline timeline = Timeline.createSequence();
        Timeline parallelTimeline = timeline.beginParallel();
        int offset = 0;

        for (final Companion c : companions) {
            // Angles are measured from −90°, so angle 0 gives x = 0 and the lowest point of the
            // arc, matching the hero's slot.
            final float x = MathUtils.cosDeg(-90.0F + angle) * 3.5F;
            final float ny = y + MathUtils.sinDeg(-90.0F + angle) * 3.5F;
            final int finalOffset = offset;
            Timeline companionTimeline = Timeline.createSequence();
            if (withSpawn) {
                companionTimeline.pushPause((offset + 1) * 0.25F).push(Factories.effect.createSpawn(groundTransform.position.x + x, groundTransform.position.y + ny, Color.WHITE));
            }

            companionTimeline.push(Tween.call(new TweenCallback() {
                public void onEvent(int type, BaseTween<?> source) {
                    Entity companion = Factories.character.createCompanion(c, groundTransform, new Vector3(x, ny, -10.0F), finalOffset);
                    // Companions left of the hero slot (offset below the center index) have their
                    // texture flipped.
                    Mappers.texture.get(companion).flipX = finalOffset < xIndexCenter;
                }
            }));
            if (withSpawn) {
                companionTimeline.pushPause(State.SPAWN.getDuration() * 6.0F);
            }

            parallelTimeline.push(companionTimeline);
            ++offset;
            angle += step;
            // skip the hero's slot
            if (offset == xIndexCenter) {
                angle += step;
            }
        }

        parallelTimeline.end();
        return timeline;
    }

    /**
     * Builds the collection now: xp is added to battleData and xp-only loot is marked for removal
     * while building, not when the timeline plays. With no hero or no loot the timeline is empty.
     */
    private Timeline collectLoot() {
        Timeline timeline = Timeline.createSequence();
        if (this.heroes.size() > 0 && this.loots.size() > 0) {
            for (final Entity entity : this.loots) {
                final LootComponent loot = Mappers.loot.get(entity);
                // Item loot fades to half alpha and rises 0.5 m over 0.25 s, then is removed with
                // an effect and recorded; each item adds its own 0.25 s pause, so items are
                // collected one after another.
                if (loot.loot != null) {
                    final TransformComponent transform = Mappers.transform.get(entity);
                    timeline.beginParallel().push(Tween.to(entity, EntityAccessor.Color, 0.25F).target(1.0F, 1.0F, 1.0F, 0.5F)).push(Tween.to(entity, EntityAccessor.ParentOffset, 0.25F).targetRelative(0.0F, 0.5F, 0.0F).ease(Back.IN)).end().push(Tween.call(new TweenCallback() {
                        public void onEvent(int type, BaseTween<?> source) {
                            Env.game.getAudio().playSound(GameSound.battle_button);
                            entity.add(Factories.component.removal());
                            Factories.effect.createFxE(transform.position.x, transform.position.y + 0.5F);
                            battleData.addLoot(loot.loot);
                            logger.info("Collecting loot " + loot);
                        }
                    })).pushPause(0.25F);
                } else {
                    this.logger.info("Collecting xp " + loot);
                    entity.add(Factories.component.removal());
                }

                this.battleData.addXpGained(loot.xp);
            }

            // The closing half-second pause is added only when there was something to collect.
            timeline.pushPause(0.5F);
        }

        return timeline;
    }

    /**
     * The value label drops 8 units and turns green for a gain, red for a loss or bright for no
     * change; it springs back while fading in, then eases to bright over 1 s. The "x" label slides
     * in from 4 units left.
     */
    private void updateMultiplier(int add) {
        this.multiplier = Math.max(0, this.multiplier + add);
        this.battleData.setBestMultiplierIfBetter(this.multiplier);
        float valueX = this.multiplierValue.getX();
        float valueY = this.multiplierValue.getY();
        this.multiplierValue.setPosition(valueX, valueY - 8.0F);
        this.multiplierValue.getColor().set(add > 0 ? Env.COLOR_GREEN : (add < 0 ? Env.COLOR_RED : Env.COLOR_BRIGHT));
        this.multiplierValue.getColor().a = 0.0F;
        this.multiplierValue.setText("" + this.multiplier);
        this.multiplierValue.clearActions();
        this.multiplierValue.addAction(Actions.sequence(Actions.parallel(Actions.fadeIn(0.25F), Actions.moveTo(valueX, valueY, 0.25F, Interpolation.swingOut)), Actions.delay(1.0F), Actions.color(Env.COLOR_BRIGHT, 1.0F)));
        float labelX = this.multiplierLabel.getX();
        float labelY = this.multiplierLabel.getY();
        this.multiplierLabel.setPosition(labelX - 4.0F, labelY);
        this.multiplierLabel.getColor().a = 0.0F;
        this.multiplierLabel.clearActions();
        this.multiplierLabel.addAction(Actions.parallel(Actions.fadeIn(0.25F), Actions.moveTo(labelX, labelY, 0.25F, Interpolation.swingIn)));
    }

    /**
     * Calling updateMultiplier with 0 replays the entrance animation in the bright color without
     * changing the value.
     */
    private void showMultiplier() {
        this.updateMultiplier(0);
        this.multiplierLabel.setVisible(true);
        this.multiplierValue.setVisible(true);
    }

    /**
     * The reset to 0 happens here, so the next hero turn starts its combo from nothing.
     */
    private void hideMultiplier() {
        this.multiplier = 0;
        this.multiplierLabel.setVisible(false);
        this.multiplierValue.setVisible(false);
    }

    /**
     * Shows the first unseen tutorial step, in a fixed order. Each dialog saves its flag and calls
     * this method again to show the next one; once none is left, heal becomes visible. A true
     * return tells the HeroIdle callback to keep heal hidden and leave the selection flags to the
     * current step.
     */
    private boolean tutorialHeroIdle() {
        boolean tutorialShown = false;
        if (!Env.saveGame().tutorial().battleEnemy().get()) {
            (new EntityTutorialDialog(this.enemies.first(), false, Env.game.getMessages().get("tutorial_battle_enemy"), 30.0F, BubblePosition.Above) {
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().battleEnemy().set(true);
                    Env.saveGame().save();
                    if (!tutorialHeroIdle()) {
                        actionHeal.setVisible(true);
                    }

                }
            }).show(this);
            tutorialShown = true;
        } else if (!Env.saveGame().tutorial().battleEnemyHealth().get()) {
            (new EntityTutorialDialog(Mappers.enemy.get(this.enemies.first()).healthbarBorder, false, Env.game.getMessages().get("tutorial_battle_enemy_health"), 4.0F, BubblePosition.Below) {
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().battleEnemyHealth().set(true);
                    Env.saveGame().save();
                    if (!tutorialHeroIdle()) {
                        actionHeal.setVisible(true);
                    }

                }
            }).show(this);
            tutorialShown = true;
        } else if (!Env.saveGame().tutorial().battleEnemyWeakness().get()) {
            (new EntityTutorialDialog(Mappers.enemy.get(this.enemies.first()).weakness, false, Env.game.getMessages().get("tutorial_battle_enemy_weakness"), 4.0F, BubblePosition.Below) {
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().battleEnemyWeakness().set(true);
                    Env.saveGame().save();
                    if (!tutorialHeroIdle()) {
                        actionHeal.setVisible(true);
                    }

                }
            }).show(this);
            tutorialShown = true;
        } else if (!Env.saveGame().tutorial().battleEnemyTurns().get()) {
            (new EntityTutorialDialog(Mappers.enemy.get(this.enemies.first()).turn, false, Env.game.getMessages().get("tutorial_battle_enemy_turns"), 4.0F, BubblePosition.Below) {
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().battleEnemyTurns().set(true);
                    Env.saveGame().save();
                    if (!tutorialHeroIdle()) {
                        actionHeal.setVisible(true);
                    }

                }
            }).show(this);
            tutorialShown = true;
        } else if (!Env.saveGame().tutorial().battleEnemySelectOne().get() && this.enemies.size() == 1) {
            // Only when exactly one enemy is present: selection stays blocked until the dialog is
            // ready, and deselection stays off so the first tap can only select.
            this.enemySelectionAllowed = false;
            this.enemyDeselectionAllowed = false;
            (new EntityTutorialDialog(this.enemies.first(), true, Env.game.getMessages().get("tutorial_battle_enemy_select_one"), 0.0F, BubblePosition.Above) {
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().battleEnemySelectOne().set(true);
                    Env.saveGame().save();
                    if (!tutorialHeroIdle()) {
                        actionHeal.setVisible(true);
                    }

                }

                protected void onReady() {
                    super.onReady();
                    enemySelectionAllowed = true;
                }
            }).show(this);
            tutorialShown = true;
        } else if (!Env.saveGame().tutorial().battleEnemySelectMultiple().get() && this.enemies.size() > 1) {
            // Only when several enemies are present: three dialogs, the first two pointing at
            // enemies 0 and 1 and the third at the attack button. The saved flag is set only after
            // the third, so leaving mid-way repeats the sequence from the start in a later battle.
            this.enemySelectionAllowed = true;
            this.enemyDeselectionAllowed = false;
            if (this.tutorialBattleEnemySelectMultipleStep == 0) {
                (new EntityTutorialDialog(this.enemies.get(0), true, Env.game.getMessages().get("tutorial_battle_enemy_select_multiple_1"), 0.0F, BubblePosition.Above) {
                    protected void result(Object object) {
                        super.result(object);
                        ++tutorialBattleEnemySelectMultipleStep;
                        if (!tutorialHeroIdle()) {
                            actionHeal.setVisible(true);
                        }

                    }
                }).show(this);
            } else if (this.tutorialBattleEnemySelectMultipleStep == 1) {
                (new EntityTutorialDialog(this.enemies.get(1), true, Env.game.getMessages().get("tutorial_battle_enemy_select_multiple_2"), 0.0F, BubblePosition.Above) {
                    protected void result(Object object) {
                        super.result(object);
                        ++tutorialBattleEnemySelectMultipleStep;
                        if (!tutorialHeroIdle()) {
                            actionHeal.setVisible(true);
                        }

                    }
                }).show(this);
            } else if (this.tutorialBattleEnemySelectMultipleStep == 2) {
                // Deselection is allowed only on the last step, after both enemies have been
                // selected.
                this.enemySelectionAllowed = true;
                this.enemyDeselectionAllowed = true;
                (new ActorTutorialDialog(this.actionAttack, true, Env.game.getMessages().get("tutorial_battle_enemy_select_multiple_3"), 20.0F, BubblePosition.Above) {
                    protected void result(Object object) {
                        super.result(object);
                        Env.saveGame().tutorial().battleEnemySelectMultiple().set(true);
                        Env.saveGame().save();
                        ++tutorialBattleEnemySelectMultipleStep;
                        if (!tutorialHeroIdle()) {
                            actionHeal.setVisible(true);
                        }

                    }
                }).show(this);
            }

            tutorialShown = true;
        } else if (!Env.saveGame().tutorial().battleAttack().get()) {
            // The final step points at the attack button with selection and deselection both
            // allowed.
            this.enemySelectionAllowed = true;
            this.enemyDeselectionAllowed = true;
            (new ActorTutorialDialog(this.actionAttack, true, Env.game.getMessages().get("tutorial_battle_attack"), 20.0F, BubblePosition.Above) {
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().battleAttack().set(true);
                    Env.saveGame().save();
                    if (!tutorialHeroIdle()) {
                        actionHeal.setVisible(true);
                    }

                }
            }).show(this);
            tutorialShown = true;
        }

        return tutorialShown;
    }

    /**
     * Same chaining as tutorialHeroIdle, but for the hero's turn: startTimer runs only when the
     * last dialog closes, so the turn clock does not run while tutorials are shown.
     */
    private boolean tutorialHeroTurn() {
        boolean tutorialShown = false;
        if (!Env.saveGame().tutorial().battleMultiplier().get()) {
            (new ActorTutorialDialog(this.multiplierContainer, false, Env.game.getMessages().get("tutorial_battle_multiplier"), 4.0F, BubblePosition.Above) {
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().battleMultiplier().set(true);
                    Env.saveGame().save();
                    if (!tutorialHeroTurn()) {
                        startTimer();
                    }

                }
            }).show(this);
            tutorialShown = true;
        } else if (!Env.saveGame().tutorial().battleHealth().get()) {
            (new ActorTutorialDialog(this.healthbar, false, Env.game.getMessages().get("tutorial_battle_health"), 4.0F, BubblePosition.Above) {
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().battleHealth().set(true);
                    Env.saveGame().save();
                    if (!tutorialHeroTurn()) {
                        startTimer();
                    }

                }
            }).show(this);
            tutorialShown = true;
        } else if (!Env.saveGame().tutorial().battleTime().get()) {
            (new ActorTutorialDialog(this.timebar, false, Env.game.getMessages().get("tutorial_battle_time"), 4.0F, BubblePosition.Above) {
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().battleTime().set(true);
                    Env.saveGame().save();
                    if (!tutorialHeroTurn()) {
                        startTimer();
                    }

                }
            }).show(this);
            tutorialShown = true;
        } else if (!Env.saveGame().tutorial().battleExpression().get()) {
            (new ActorTutorialDialog(this.scroll, false, Env.game.getMessages().format("tutorial_battle_expression", this.expression.toString()), 4.0F, BubblePosition.Above) {
                protected void result(Object object) {
                    super.result(object);
                    Env.saveGame().tutorial().battleExpression().set(true);
                    Env.saveGame().save();
                    if (!tutorialHeroTurn()) {
                        startTimer();
                    }

                }
            }).show(this);
            tutorialShown = true;
        } else if (!Env.saveGame().tutorial().battleResult().get()) {
            // The result step needs the current expression and the button texts that
            // updateExpression has already filled in.
            TextButton correctButton = null;

            // There is no break, so if two buttons showed the correct value, the last one would be
            // highlighted.
            for (TextButton candidate : this.resultOptions) {
                int answer = Integer.valueOf(candidate.getText().toString());
                if (answer == this.expression.getResult().getValue()) {
                    correctButton = candidate;
                }
            }

            // If no button holds the correct value, the step is marked done without a dialog and
            // false is returned, so the caller starts the timer.
            if (correctButton != null) {
                (new ActorTutorialDialog(correctButton, true, Env.game.getMessages().get("tutorial_battle_result"), 4.0F, BubblePosition.Above) {
                    protected void result(Object object) {
                        super.result(object);
                        Env.saveGame().tutorial().battleResult().set(true);
                        Env.saveGame().save();
                        if (!tutorialHeroTurn()) {
                            startTimer();
                        }

                    }
                }).show(this);
                tutorialShown = true;
            } else {
                Env.saveGame().tutorial().battleResult().set(true);
                Env.saveGame().save();
            }
        }

        return tutorialShown;
    }
}
