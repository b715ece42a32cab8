/*
 * Carries out the hero's chosen action once a HeroTurnComponent appears: heal, attack every
 * selected enemy, or show a failure message. The component is removed at once, so each request
 * runs once. One tween sequence is built per request, and every branch ends with a 0.5 s pause,
 * the IDLE state and removal of BusyComponent. An attack plays one cast and spell per selected
 * enemy in turn, and each spell's callback adds a HitComponent to that enemy for HitSystem to
 * apply.
 */
package one.gangof.mathsandsorcery.entities.systems;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.common.FontSize;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.State;
import one.gangof.mathsandsorcery.entities.components.BusyComponent;
import one.gangof.mathsandsorcery.entities.components.EnemyComponent;
import one.gangof.mathsandsorcery.entities.components.HealthComponent;
import one.gangof.mathsandsorcery.entities.components.HeroComponent;
import one.gangof.mathsandsorcery.entities.components.HeroTurnComponent;
import one.gangof.mathsandsorcery.entities.components.HitComponent;
import one.gangof.mathsandsorcery.entities.components.LevelComponent;
import one.gangof.mathsandsorcery.entities.components.SelectionComponent;
import one.gangof.mathsandsorcery.entities.components.TransformComponent;
import one.gangof.mathsandsorcery.entities.components.TurnComponent;
import one.gangof.mathsandsorcery.entities.factories.EffectFactory;
import one.gangof.mathsandsorcery.expressions.Operator;

public class HeroTurnSystem extends IteratingSystem {
    /**
     * Live view of enemies that carry a SelectionComponent, fetched when the system is added to
     * the engine.
     */
    protected ImmutableArray<Entity> selectedEnemies;

    public HeroTurnSystem() {
        super(Family.all(HeroComponent.class, HeroTurnComponent.class, TransformComponent.class).get());
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        selectedEnemies = Env.game.getEngine().getEntitiesFor(Family.all(EnemyComponent.class,
                HealthComponent.class,
                TurnComponent.class,
                LevelComponent.class,
                SelectionComponent.class).get());
    }

    @Override
    public void processEntity(final Entity entity, float deltaTime) {
        final HeroComponent component = Mappers.hero.get(entity);
        final HeroTurnComponent heroTurn = Mappers.heroTurn.get(entity);
        final TransformComponent transform = Mappers.transform.get(entity);
        final HealthComponent health = Mappers.health.get(entity);

        // Removed before the timeline is built, so the same turn is not run again on the next
        // frame while the tweens play.
        entity.remove(HeroTurnComponent.class);

        Timeline timeline = Timeline.createSequence();
        // A heal takes priority over an attack. Without a heal, a positive multiplier attacks, and
        // zero or less counts as a failed answer.
        if (heroTurn.isHeal) {
            int heal = Env.game.getAttributes().heal();

            // Healing is capped at max. Example: max 20, current 17, heal 5 gives newHealth 20 and
            // healed 3. The text shows +3, and the callback adds 3 to health later.
            int newHealth = Math.min(health.max, health.current + heal);
            final int healed = newHealth - health.current;

            // The pause after the drink state lasts State.CAST's duration times the number of
            // hero_back drink regions in the texture atlas.
            Array<TextureAtlas.AtlasRegion> regions = Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("hero_back_" + State.DRINK.getName());
            timeline
                    .push(Tween.call(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            Env.game.getAudio().playSound(GameSound.battle_drink);
                            Mappers.state.get(entity).state = State.DRINK;
                        }
                    }))
                    .pushPause(State.CAST.getDuration() * regions.size)
                    .push(Tween.call(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            Mappers.state.get(entity).state = State.IDLE;
                        }
                    }))
                    .pushPause(0.25f)
                    .beginParallel()
                    .push(Tween.call(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            Env.game.getAudio().playSound(GameSound.battle_heal);
                            Factories.effect.createHealParticles(transform.position.x,
                                    transform.position.y,
                                    transform.position.z + transform.parentOffset.z);
                            health.current += healed;
                        }
                    }))
                    .push(Factories.effect.createText(FontSize.Medium, String.format("+%d", healed), transform.position.x,
                            transform.position.y + 1, transform.position.z - 1, Env.COLOR_GREEN, EffectFactory.TextSpeed.Slow, true))
                    .end();
        } else if (heroTurn.multiplier > 0) {
            // Enemies are attacked one after another in the order of the view. With no enemy
            // selected, only the shared closing pause runs.
            for (final Entity selectedEnemy : selectedEnemies) {
                // An enemy's weakness is a separate entity; its weakness component's operator sets
                // the hero's attack value.
                Operator weakness = Mappers.weakness.get(Mappers.enemy.get(selectedEnemy).weakness).operator;
                final HitComponent hit = Factories.component.hit(Env.game.getAttributes().attackByWeakness(weakness), entity, selectedEnemy, heroTurn.multiplier);
                final TransformComponent enemyTransform = Mappers.transform.get(selectedEnemy);

                // Moves the spell's target left by a per-type value in pixels, converted to
                // meters.
                float xOffset = Mappers.enemy.get(selectedEnemy).type.getX() * Env.pixelToMeter;

                // A critical hit uses one of the two boss spell effects at random. Any other hit
                // uses the effect named after the weakness operator.
                String s = hit.critical ? (MathUtils.randomBoolean() ? "boss_ADD" : "boss_DIVIDE") : weakness.name();
                timeline
                        .push(Tween.call(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                Mappers.state.get(entity).state = State.CAST;
                            }
                        }))
                        .push(Factories.effect.createSpell(s,
                                enemyTransform.position.x - xOffset,
                                enemyTransform.position.y, new TweenCallback() {
                                    @Override
                                    public void onEvent(int type, BaseTween<?> source) {
                                        Mappers.state.get(entity).state = State.IDLE;
                                        // The hit is attached only when the spell's callback
                                        // fires, so the damage appears in step with the effect.
                                        selectedEnemy.add(hit);
                                    }
                                }));
            }
        } else {
            // This sound plays at once while the timeline is built, not from the timeline.
            Env.game.getAudio().playSound(GameSound.battle_answer_incorrect);
            timeline.push(Factories.effect.createText(FontSize.Medium, Env.game.getMessages().get("battle_fail"), transform.position.x,
                    transform.position.y + 1, transform.position.z - 1, Env.COLOR_BRIGHT, EffectFactory.TextSpeed.Slow, true));
        }

        // Shared closing steps: every branch ends with the hero IDLE and no longer busy.
        timeline
                .pushPause(0.5f)
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        Mappers.state.get(entity).state = State.IDLE;
                        entity.remove(BusyComponent.class);
                    }
                })).start(Env.game.getTweenManager());
    }
}
