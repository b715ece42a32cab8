/*
 * Runs each enemy's attack once its place in the queue counts down to zero. Each frame it looks at
 * enemies that still hold an EnemyTurnComponent, and the one with order 0 loses that component so
 * it is handled only once. A tween timeline is then built for it: hide the enemy's weakness and
 * turn markers, play a spell cast or a lunge-and-return melee attack, and show the markers again.
 * When the attack ends, the enemy's BusyComponent is removed and every enemy still waiting has its
 * order lowered by one, so the next one reaches 0 on a later frame. heroTmp and enemyTmp are
 * scratch vectors shared by processEntity and createAttack.
 */
package one.gangof.mathsandsorcery.entities.systems;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.balancing.Strategies;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.State;
import one.gangof.mathsandsorcery.entities.components.BusyComponent;
import one.gangof.mathsandsorcery.entities.components.EnemyComponent;
import one.gangof.mathsandsorcery.entities.components.EnemyTurnComponent;
import one.gangof.mathsandsorcery.entities.components.HealthComponent;
import one.gangof.mathsandsorcery.entities.components.HeroComponent;
import one.gangof.mathsandsorcery.entities.components.HitComponent;
import one.gangof.mathsandsorcery.entities.components.InvisibleComponent;
import one.gangof.mathsandsorcery.entities.components.SpriteComponent;
import one.gangof.mathsandsorcery.entities.components.TransformComponent;
import one.gangof.mathsandsorcery.entities.components.TurnComponent;
import one.gangof.mathsandsorcery.tweens.accessors.EntityAccessor;

public class EnemyTurnSystem extends IteratingSystem {
    /**
     * Live view of the same family this system iterates. The attacker has already lost its
     * EnemyTurnComponent, so only enemies still waiting are in it when the end-of-attack loops
     * lower their order.
     */
    protected ImmutableArray<Entity> enemies;
    /**
     * Live view of heroes with health. Only the first one is ever targeted, and an empty view
     * skips the attack.
     */
    protected ImmutableArray<Entity> heroes;
    private Vector2 heroTmp = new Vector2();
    /**
     * Holds the offset from the attacking enemy to the hero. processEntity must set it before
     * createAttack runs, because createAttack reads its x and y when it builds the lunge and
     * return tweens.
     */
    private Vector2 enemyTmp = new Vector2();

    private Logger logger = new Logger(getClass().getSimpleName(), Logger.ERROR);

    public EnemyTurnSystem() {
        // Enemies leave this family when their EnemyTurnComponent is removed. That is what stops
        // an attacker being processed again while its timeline plays.
        super(Family.all(EnemyComponent.class, EnemyTurnComponent.class, TurnComponent.class, TransformComponent.class).get());
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        // Both arrays come from the engine and are kept current by it, so heroes or enemies added
        // or removed later show up on later reads without fetching again.
        heroes = Env.game.getEngine().getEntitiesFor(Family.all(HeroComponent.class, HealthComponent.class).get());
        enemies = Env.game.getEngine().getEntitiesFor(Family.all(EnemyComponent.class,
                EnemyTurnComponent.class,
                TurnComponent.class,
                TransformComponent.class).get());
    }

    @Override
    public void processEntity(Entity entity, float deltaTime) {
        EnemyComponent enemy = Mappers.enemy.get(entity);
        EnemyTurnComponent enemyTurn = Mappers.enemyTurn.get(entity);
        TurnComponent turn = Mappers.turn.get(entity);
        TransformComponent transform = Mappers.transform.get(entity);
        SpriteComponent sprite = Mappers.sprite.get(entity);

        // The order field is a countdown. With orders 0, 1 and 2, the first enemy attacks now;
        // when it finishes, the other two become 0 and 1, and the next one attacks on a following
        // frame.
        if (enemyTurn.order == 0) {
            // Removed before any tween is built, so the next frame cannot start a second timeline
            // for the same enemy while this one is still running.
            entity.remove(EnemyTurnComponent.class);
            if (heroes.size() < 1) {
                entity.remove(BusyComponent.class);
                turn.isAttacking = false;
            } else {
                turn.isAttacking = true;

                // Example: hero at (3, 1) and enemy at (7, 2) give enemyTmp = (-4, -1), then (-4,
                // -0.5) after the y nudge. The lunge ends half a unit above the hero's y.
                TransformComponent heroTransform = Mappers.transform.get(heroes.first());
                heroTmp.set(heroTransform.position.x, heroTransform.position.y);
                enemyTmp.set(heroTmp).sub(transform.position.x, transform.position.y);
                enemyTmp.y += 0.5f;

                // enemy.weakness and enemy.turn are marker entities. Adding InvisibleComponent in
                // the first callback hides them during the attack; the last callback removes it
                // again after a 0.5 s pause.
                Timeline timeline = Timeline.createSequence()
                        .push(Tween.call(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                enemy.weakness.add(Factories.component.invisible());
                                enemy.turn.add(Factories.component.invisible());
                            }
                        }));

                // An enemy whose sprite has a cast animation attacks with a spell at range. Any
                // other enemy lunges at the hero.
                if (sprite.animations.containsKey(State.CAST.getName())) {
                    timeline.push(createCast(entity));
                } else {
                    timeline.push(createAttack(entity));
                }

                timeline.pushPause(0.5f)
                        .push(Tween.call(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                enemy.weakness.remove(InvisibleComponent.class);
                                enemy.turn.remove(InvisibleComponent.class);
                            }
                        }))
                        .start(Env.game.getTweenManager());

            }
        }
    }

    /**
     * Lunges by enemyTmp over 0.25 s with a Back.IN ease and switches to the ATTACK state. After
     * 0.25 s it hits the first hero, then after 0.5 s moves back by the negated offset, so it ends
     * where it started. The last callback sets IDLE, releases BusyComponent and lowers the order
     * of every waiting enemy.
     */
    private Timeline createAttack(final Entity entity) {
        return Timeline.createSequence()
                .push(Tween.to(entity, EntityAccessor.Position, 0.25f).targetRelative(enemyTmp.x, enemyTmp.y).ease(Back.IN))
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        Mappers.state.get(entity).state = State.ATTACK;
                    }
                }))
                .pushPause(0.25f)
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // Damage comes from the enemy-attack strategy for this enemy's level, with
                        // a multiplier of 1. The hero is looked up when the callback fires, not
                        // when the timeline is built.
                        HitComponent hit = Factories.component.hit(Strategies.enemyAttack().get(Mappers.level.get(entity).value), entity, heroes.first(), 1);
                        heroes.first().add(hit);
                    }
                }))
                .pushPause(0.5f)
                .push(Tween.to(entity, EntityAccessor.Position, 0.25f).targetRelative(-enemyTmp.x, -enemyTmp.y).ease(Back.IN))
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        Mappers.state.get(entity).state = State.IDLE;
                        entity.remove(BusyComponent.class);
                        // The loop variable shadows the entity parameter, so inside the loop
                        // entity means each waiting enemy.
                        for (Entity entity : enemies) {
                            Mappers.enemyTurn.get(entity).order--;
                        }
                    }
                }));
    }

    /**
     * Sets the CAST state as soon as the timeline is built, not from a callback. The spell effect
     * is aimed at the first hero's current position and named after the operator of this entity's
     * weakness component; its callback applies the same hit as the melee attack. The final
     * callback sets IDLE, releases BusyComponent and lowers the order of every waiting enemy.
     */
    private Timeline createCast(final Entity entity) {
        Timeline timeline = Timeline.createSequence();
        Mappers.state.get(entity).state = State.CAST;

        TransformComponent heroTransform = Mappers.transform.get(heroes.first());
        timeline.push(Factories.effect.createEnemySpell(Mappers.weakness.get(entity).operator.name(), heroTransform.position.x, heroTransform.position.y, new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                HitComponent hit = Factories.component.hit(Strategies.enemyAttack().get(Mappers.level.get(entity).value), entity, heroes.first(), 1);
                heroes.first().add(hit);
            }
        }));

        timeline.push(Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                Mappers.state.get(entity).state = State.IDLE;
                entity.remove(BusyComponent.class);
                for (Entity entity : enemies) {
                    Mappers.enemyTurn.get(entity).order--;
                }
            }
        }));

        return timeline;
    }
}
