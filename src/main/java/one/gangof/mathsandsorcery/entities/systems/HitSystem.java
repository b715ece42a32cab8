/*
 * Applies a pending HitComponent to the entity that holds it, then removes the component so the
 * hit counts once. An enemy's turn and weakness markers are hidden at once, and each floating text
 * shows them again when it finishes. A miss shows text, an effect and a sound. Otherwise health
 * drops by the damage, not below 0, and either the entity dies or it flashes red and jolts. A
 * dying non-hero drops loot with the victim's XP and may also drop a bag, chest or boss chest.
 */
package one.gangof.mathsandsorcery.entities.systems;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.common.FontSize;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.components.ColorComponent;
import one.gangof.mathsandsorcery.entities.components.EnemyComponent;
import one.gangof.mathsandsorcery.entities.components.HealthComponent;
import one.gangof.mathsandsorcery.entities.components.HitComponent;
import one.gangof.mathsandsorcery.entities.components.InvisibleComponent;
import one.gangof.mathsandsorcery.entities.components.TransformComponent;
import one.gangof.mathsandsorcery.entities.factories.EffectFactory;
import one.gangof.mathsandsorcery.models.BattleLoot;
import one.gangof.mathsandsorcery.tweens.accessors.EntityAccessor;

public class HitSystem extends IteratingSystem {
    private Logger logger = new Logger(getClass().getSimpleName(), Logger.ERROR);

    public HitSystem() {
        super(Family.all(HitComponent.class, HealthComponent.class, ColorComponent.class, TransformComponent.class).get());
    }

    @Override
    public void processEntity(final Entity entity, float deltaTime) {
        final HitComponent hit = Mappers.hit.get(entity);
        final HealthComponent health = Mappers.health.get(entity);
        final TransformComponent transform = Mappers.transform.get(entity);

        // Only enemies have stat markers to hide. The hero has no EnemyComponent.
        if (Mappers.enemy.get(entity) != null) {
            hideEnemyStats(entity);
        }

        if (hit.miss) {
            createText(entity, Env.game.getMessages().get("battle_hit_miss"), 0f);
            Factories.effect.createMiss(entity);
            Env.game.getAudio().playSound(GameSound.battle_miss);
        } else {
            // Clamped at zero. Example: current 3 and damage 5 give 0, not -2.
            health.current = Math.max(health.current - hit.damage, 0);

            String damageText = "" + hit.damage;
            createText(entity, damageText, 0f);

            if (hit.critical) {
                // Drawn 0.25 above the damage number so the two texts do not overlap.
                createText(entity, Env.game.getMessages().get("battle_hit_critical"), 0.25f);
            }

            if (health.current <= 0) {
                Mappers.color.get(entity).color.set(Color.BLACK);
                // The removal component marks the entity for deletion; its color is set to black
                // first.
                entity.add(Factories.component.removal());

                Factories.effect.createDeathParticles(transform.position.x, transform.position.y, transform.position.z - 1);

                if (Mappers.hero.get(entity) == null) {
                    BattleLoot battleLoot = null;

                    // A boss always drops loot, and any other enemy drops loot 40% of the time. Of
                    // those drops, 20% are chests and the rest bags, so 8% of ordinary kills give
                    // a chest and 32% a bag. The remaining 60% leave battleLoot null, but
                    // createLoot is still called with the XP.
                    if (Mappers.enemy.get(entity).type.isBoss() || MathUtils.randomBoolean(0.4f)) {
                        Env.game.getAudio().playSound(GameSound.battle_loot_drop);

                        if (Mappers.enemy.get(entity).type.isBoss()) {
                            battleLoot = BattleLoot.chest_boss;
                        } else if (MathUtils.randomBoolean(0.2f)) {
                            battleLoot = BattleLoot.chest;
                        } else {
                            battleLoot = BattleLoot.bag;
                        }
                    } else {
                        Env.game.getAudio().playSound(GameSound.battle_entity_death);
                        // Kills without loot add a second burst of death particles, at z rather
                        // than z - 1.
                        Factories.effect.createDeathParticles(transform.position.x, transform.position.y, transform.position.z);
                    }

                    // The loot is placed at the dead entity's parent and parent offset. Its XP
                    // comes from the level of the hit's victim.
                    Entity loot = Factories.common.createLoot(transform.parent, transform.parentOffset, Env.game.getAttributes().xpDroppedByLevel(Mappers.level.get(hit.victim).value), battleLoot);
                    logger.info("Added " + Mappers.loot.get(loot));
                } else {
                    Env.game.getAudio().playSound(GameSound.battle_entity_death);
                }
            } else {
                // For 0.025 s the entity tints to (1, 0, 0, 0.75) and moves 0.1 (down for the
                // hero, up for an enemy). Then for 0.1 s it returns to white and moves back by the
                // same amount, so its position does not change overall.
                entity.add(Factories.component.tween(Timeline.createSequence()
                        .beginParallel()
                        .push(Tween.to(entity, EntityAccessor.Color, 0.025f).target(1, 0, 0, 0.75f).ease(Sine.IN))
                        .push(Tween.to(entity, EntityAccessor.Position, 0.025f).targetRelative(0, (Mappers.hero.get(entity) != null) ? -0.1f : 0.1f, 0).ease(Sine.IN))
                        .end()
                        .beginParallel()
                        .push(Tween.to(entity, EntityAccessor.Color, 0.1f).target(1, 1, 1, 1).ease(Sine.IN))
                        .push(Tween.to(entity, EntityAccessor.Position, 0.1f).targetRelative(0, (Mappers.hero.get(entity) != null) ? 0.1f : -0.1f, 0).ease(Sine.IN))
                        .end()));

                if (Mappers.hero.get(entity) != null) {
                    Env.game.getAudio().playSound(GameSound.battle_hit);
                }
            }
        }

        // Removed on every path: miss, death or survival.
        entity.remove(HitComponent.class);
    }

    /**
     * Places the text above the entity, shifted by the health bar's offsetX and by yOffset. For an
     * enemy, a 0.25 s pause and a callback are added; the tween engine calls it on completion by
     * default, so the stats reappear after the text has finished.
     */
    private void createText(Entity entity, String text, float yOffset) {
        TransformComponent transform = Mappers.transform.get(entity);
        HealthComponent health = Mappers.health.get(entity);
        Timeline timeline = Factories.effect.createText(FontSize.Medium, text, transform.position.x - health.offsetX,
                transform.position.y + 1 + yOffset, transform.position.z - 1, Env.COLOR_BRIGHT, EffectFactory.TextSpeed.Medium, true);

        if (Mappers.enemy.get(entity) != null) {
            timeline.pushPause(0.25f);
            timeline.setCallback(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    showEnemyStats(entity);
                }
            });
        }

        timeline.start(Env.game.getTweenManager());
    }

    /**
     * Each marker entity is checked for null before InvisibleComponent is removed from it.
     */
    public void showEnemyStats(Entity entity) {
        EnemyComponent enemy = Mappers.enemy.get(entity);
        if (enemy.turn != null) {
            enemy.turn.remove(InvisibleComponent.class);
        }

        if (enemy.weakness != null) {
            enemy.weakness.remove(InvisibleComponent.class);
        }
    }

    /**
     * The reverse of showEnemyStats: each marker entity that exists gets an InvisibleComponent.
     */
    private void hideEnemyStats(Entity entity) {
        EnemyComponent enemy = Mappers.enemy.get(entity);
        if (enemy.turn != null) {
            enemy.turn.add(Factories.component.invisible());
        }

        if (enemy.weakness != null) {
            enemy.weakness.add(Factories.component.invisible());
        }
    }
}
