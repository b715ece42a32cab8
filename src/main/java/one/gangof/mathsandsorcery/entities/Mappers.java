/*
 * Gathers one Ashley ComponentMapper per component class as static fields, so systems and
 * factories share one lookup per class instead of calling getFor each time. A mapper's get returns
 * the entity's component of that class, or null when the entity lacks it, and has tests for
 * presence. The marker classes have no fields, so has is the useful call for them. The mappers are
 * built once, when this class is first loaded, and the references never change.
 */
package one.gangof.mathsandsorcery.entities;

import com.badlogic.ashley.core.ComponentMapper;

import one.gangof.mathsandsorcery.entities.components.BusyComponent;
import one.gangof.mathsandsorcery.entities.components.CameraComponent;
import one.gangof.mathsandsorcery.entities.components.ColorComponent;
import one.gangof.mathsandsorcery.entities.components.EnemyComponent;
import one.gangof.mathsandsorcery.entities.components.EnemyTurnComponent;
import one.gangof.mathsandsorcery.entities.components.EnvironmentComponent;
import one.gangof.mathsandsorcery.entities.components.GlowComponent;
import one.gangof.mathsandsorcery.entities.components.HealthComponent;
import one.gangof.mathsandsorcery.entities.components.HeroComponent;
import one.gangof.mathsandsorcery.entities.components.HeroTurnComponent;
import one.gangof.mathsandsorcery.entities.components.HitComponent;
import one.gangof.mathsandsorcery.entities.components.InvisibleComponent;
import one.gangof.mathsandsorcery.entities.components.LevelComponent;
import one.gangof.mathsandsorcery.entities.components.LootComponent;
import one.gangof.mathsandsorcery.entities.components.LuckComponent;
import one.gangof.mathsandsorcery.entities.components.ParticleComponent;
import one.gangof.mathsandsorcery.entities.components.RemovalComponent;
import one.gangof.mathsandsorcery.entities.components.SelectionComponent;
import one.gangof.mathsandsorcery.entities.components.SpriteComponent;
import one.gangof.mathsandsorcery.entities.components.StateComponent;
import one.gangof.mathsandsorcery.entities.components.TextureComponent;
import one.gangof.mathsandsorcery.entities.components.TransformComponent;
import one.gangof.mathsandsorcery.entities.components.TurnComponent;
import one.gangof.mathsandsorcery.entities.components.TweenComponent;
import one.gangof.mathsandsorcery.entities.components.WeaknessComponent;

public class Mappers {

    /**
     * BusyComponent has no fields, so busy.has(entity) is how its presence is checked.
     */
    public final static ComponentMapper<BusyComponent> busy = ComponentMapper.getFor(BusyComponent.class);
    public final static ComponentMapper<CameraComponent> camera = ComponentMapper.getFor(CameraComponent.class);
    /**
     * hero.get yields the HeroComponent, whose dispose marks the hero's linked health entity for
     * removal.
     */
    public final static ComponentMapper<HeroComponent> hero = ComponentMapper.getFor(HeroComponent.class);
    public final static ComponentMapper<LuckComponent> luck = ComponentMapper.getFor(LuckComponent.class);
    public final static ComponentMapper<HeroTurnComponent> heroTurn = ComponentMapper.getFor(HeroTurnComponent.class);
    /**
     * enemy.get yields the EnemyComponent, which holds the entities for the enemy's health bar,
     * turn, weakness and selection.
     */
    public final static ComponentMapper<EnemyComponent> enemy = ComponentMapper.getFor(EnemyComponent.class);
    public final static ComponentMapper<EnemyTurnComponent> enemyTurn = ComponentMapper.getFor(EnemyTurnComponent.class);
    public final static ComponentMapper<ColorComponent> color = ComponentMapper.getFor(ColorComponent.class);
    /**
     * Reads the RemovalComponent that EnemyComponent and HeroComponent attach to linked entities
     * through Factories.component.removal().
     */
    public final static ComponentMapper<RemovalComponent> removal = ComponentMapper.getFor(RemovalComponent.class);
    public final static ComponentMapper<SpriteComponent> sprite = ComponentMapper.getFor(SpriteComponent.class);
    public final static ComponentMapper<TextureComponent> texture = ComponentMapper.getFor(TextureComponent.class);
    public final static ComponentMapper<StateComponent> state = ComponentMapper.getFor(StateComponent.class);
    /**
     * The TransformComponent read here links entities into a tree through its parent and children
     * fields.
     */
    public final static ComponentMapper<TransformComponent> transform = ComponentMapper.getFor(TransformComponent.class);
    public final static ComponentMapper<GlowComponent> glow = ComponentMapper.getFor(GlowComponent.class);
    public final static ComponentMapper<TurnComponent> turn = ComponentMapper.getFor(TurnComponent.class);
    public final static ComponentMapper<EnvironmentComponent> environment = ComponentMapper.getFor(EnvironmentComponent.class);
    /**
     * The TweenComponent read here kills its tween when disposed.
     */
    public final static ComponentMapper<TweenComponent> tween = ComponentMapper.getFor(TweenComponent.class);
    public final static ComponentMapper<HitComponent> hit = ComponentMapper.getFor(HitComponent.class);
    public final static ComponentMapper<HealthComponent> health = ComponentMapper.getFor(HealthComponent.class);
    public final static ComponentMapper<LevelComponent> level = ComponentMapper.getFor(LevelComponent.class);
    public final static ComponentMapper<LootComponent> loot = ComponentMapper.getFor(LootComponent.class);
    /**
     * The WeaknessComponent read here carries one expression Operator.
     */
    public final static ComponentMapper<WeaknessComponent> weakness = ComponentMapper.getFor(WeaknessComponent.class);
    public final static ComponentMapper<SelectionComponent> selection = ComponentMapper.getFor(SelectionComponent.class);
    /**
     * InvisibleComponent has no fields, so has(entity) is the only meaningful check.
     */
    public final static ComponentMapper<InvisibleComponent> invisible = ComponentMapper.getFor(InvisibleComponent.class);
    /**
     * The ParticleComponent read here holds a pooled effect that goes back to the pool on dispose.
     */
    public final static ComponentMapper<ParticleComponent> particle = ComponentMapper.getFor(ParticleComponent.class);

}
