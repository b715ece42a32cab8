/*
 * Builds the Ashley components that game entities are assembled from, one small method per
 * component type, each returning a new instance with its fields filled from the arguments. Most
 * methods only copy their arguments in. hit rolls damage, miss and critical from random numbers
 * and from the luck of both entities. selection goes further: it builds a whole highlight entity,
 * adds it to the engine and links it to the enemy, calling the other builders through
 * Factories.component rather than on this instance.
 */
package one.gangof.mathsandsorcery.entities.factories;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.balancing.Strategies;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.State;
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
import one.gangof.mathsandsorcery.expressions.Operator;
import one.gangof.mathsandsorcery.models.BattleLoot;
import one.gangof.mathsandsorcery.models.CharacterType;
import one.gangof.mathsandsorcery.models.ParticleType;
import one.gangof.mathsandsorcery.tweens.accessors.EntityAccessor;

public class ComponentFactory extends BaseFactory {

    public ComponentFactory() {
        // The level is ERROR, so the logger.info calls in health and hit are filtered out; lower
        // it to INFO to see them.
        logger = new Logger(getClass().getSimpleName(), Logger.ERROR);
    }

    public BusyComponent busy() {
        return new BusyComponent();
    }

    public CameraComponent camera(OrthographicCamera camera) {
        CameraComponent component = new CameraComponent();
        component.camera = camera;
        return component;
    }

    /**
     * Defaults to opaque white, with r, g, b and a all 1.
     */
    public ColorComponent color() {
        return color(1.0f, 1.0f, 1.0f, 1.0f);
    }

    public ColorComponent color(float r, float g, float b, float a) {
        ColorComponent component = new ColorComponent();
        // Values are written into the component's own Color instead of replacing that object.
        component.color.set(r, g, b, a);
        return component;
    }

    public ColorComponent color(Color color) {
        ColorComponent component = new ColorComponent();
        // Color.set copies the channels, so a shared constant such as Color.WHITE can be passed in
        // and the component's alpha changed later without touching the constant; selection and
        // createText rely on this.
        component.color.set(color);
        return component;
    }

    /**
     * Only stores references: the caller must create the turn, health, health-bar and weakness
     * entities, and a null is stored as given.
     */
    public EnemyComponent enemy(CharacterType type, Entity turn, Entity health, Entity healthbarBorder, Entity healthbarBg, Entity weakness, String messageKey) {
        EnemyComponent component = new EnemyComponent();
        component.type = type;
        component.turn = turn;
        component.health = health;
        component.healthbarBorder = healthbarBorder;
        component.healthbarBg = healthbarBg;
        component.weakness = weakness;
        component.messageKey = messageKey;
        return component;
    }

    public StateComponent state(State state) {
        StateComponent component = new StateComponent();
        component.state = state;
        return component;
    }

    public EnemyTurnComponent enemyTurn(int order) {
        EnemyTurnComponent component = new EnemyTurnComponent();
        component.order = order;
        return component;
    }

    public HealthComponent health(int value, float offsetX) {
        logger.info("Creating health with value " + value);

        HealthComponent component = new HealthComponent();
        // max and current start equal, so the component begins at full health; value is not
        // checked, so zero or a negative number is stored as is.
        component.max = value;
        component.current = value;
        component.offsetX = offsetX;
        return component;
    }

    public HeroComponent hero() {
        return new HeroComponent();
    }

    /**
     * Each heroTurn overload sets only one field; the other keeps HeroTurnComponent's own initial
     * value.
     */
    public HeroTurnComponent heroTurn(int multiplier) {
        HeroTurnComponent component = new HeroTurnComponent();
        component.multiplier = multiplier;
        return component;
    }

    public HeroTurnComponent heroTurn(boolean isHeal) {
        HeroTurnComponent component = new HeroTurnComponent();
        component.isHeal = isHeal;
        return component;
    }

    public EnvironmentComponent environment() {
        return new EnvironmentComponent();
    }

    /**
     * Rolls one attack. Both attacker and victim must carry a LuckComponent, because
     * Mappers.luck.get yields null for a missing one and reading .value would then throw.
     */
    public HitComponent hit(int attackPoints, Entity attacker, Entity victim, int multiplier) {
        float variance = MathUtils.random(0.9f, 1.1f);
        // Base damage is scaled by a uniform variance in [0.9, 1.1] and by the multiplier; for
        // attackPoints 10, multiplier 2 and variance 1.05 this gives 21.0.
        float damage = attackPoints * variance * multiplier;
        // The victim's luck becomes its chance to dodge and the attacker's luck its chance to
        // crit; randomBoolean(p) returns true with probability p.
        float victimMissChance = Strategies.luck().getChanceForLuck(Mappers.luck.get(victim).value);
        float attackerCriticalChance = Strategies.luck().getChanceForLuck(Mappers.luck.get(attacker).value);
        boolean miss = MathUtils.randomBoolean(victimMissChance);
        boolean critical = false;

        // Critical is rolled only when the hit lands, so a miss is never also critical; a critical
        // multiplies damage by Env.criticalDamageFactor.
        if (!miss) {
            critical = MathUtils.randomBoolean(attackerCriticalChance);
            if (critical) {
                damage *= Env.criticalDamageFactor;
            }
        }

        logger.info(String.format("Creating hit { attackPoints: %d, multiplier: %d, damage: %f, victimMissChance: %f, attackerCriticalChance: %f }",
                attackPoints, multiplier, damage, victimMissChance, attackerCriticalChance));

        HitComponent component = new HitComponent();
        component.attacker = attacker;
        component.victim = victim;
        // The cast truncates toward zero and the floor is 1, so 21.9 becomes 21 and 0.4 becomes 1;
        // damage is stored even for a miss, so consumers must check miss.
        component.damage = Math.max(1, (int) damage);
        component.miss = miss;
        component.critical = critical;
        return component;
    }

    public InvisibleComponent invisible() {
        return new InvisibleComponent();
    }

    public LevelComponent level(int value) {
        LevelComponent component = new LevelComponent();
        component.value = value;
        return component;
    }

    public LootComponent loot(int xp, BattleLoot loot) {
        LootComponent component = new LootComponent();
        component.xp = xp;
        component.loot = loot;
        return component;
    }

    public RemovalComponent removal() {
        return removal(0f);
    }

    public RemovalComponent removal(float duration) {
        RemovalComponent component = new RemovalComponent();
        component.duration = duration;
        return component;
    }

    public SpriteComponent sprite() {
        return new SpriteComponent();
    }

    public TextureComponent texture() {
        // Leaves region null; the entities built below pair this with a SpriteComponent and a
        // StateComponent.
        return texture(null);
    }

    public TextureComponent texture(TextureRegion region) {
        TextureComponent component = new TextureComponent();
        component.region = region;
        return component;
    }

    public TransformComponent transform() {
        // Origin position; scale and parent keep TransformComponent's defaults.
        return transform(0, 0, 0);
    }

    public TransformComponent transform(float x, float y, float z) {
        TransformComponent component = new TransformComponent();
        component.position.set(x, y, z);
        return component;
    }

    public TurnComponent turn(int turns, int turn) {
        TurnComponent component = new TurnComponent();
        component.turns = turns;
        component.turn = turn;
        // previous starts equal to turn.
        component.previous = turn;
        return component;
    }

    public TweenComponent tween(BaseTween<?> tween) {
        TweenComponent component = new TweenComponent();
        component.tween = tween;
        return component;
    }

    public WeaknessComponent weakness(Operator operator) {
        WeaknessComponent component = new WeaknessComponent();
        component.operator = operator;
        return component;
    }

    public GlowComponent glow(Color color) {
        GlowComponent component = new GlowComponent();
        // Stores the given Color by reference, unlike color(Color), so later edits to either
        // object are shared.
        component.color = color;
        return component;
    }

    public LuckComponent luck(int value) {
        LuckComponent component = new LuckComponent();
        component.value = value;
        return component;
    }

    public ParticleComponent particle(ParticleType type) {
        return new ParticleComponent(type);
    }

    /**
     * Builds a separate highlight entity that follows the enemy, registers it with the engine and
     * stores it in the enemy's EnemyComponent.selection, then returns an empty SelectionComponent.
     * The enemy must already have a TransformComponent and an EnemyComponent. Each call creates
     * and adds a new highlight entity.
     */
    public SelectionComponent selection(Entity enemy) {
        Entity selection = new Entity();

        // Sprite
        SpriteComponent sprite = new SpriteComponent();
        // One looping idle animation at 0.1 s per frame, using the atlas regions named
        // enemy_selection_ plus the idle state name.
        sprite.animations.put(State.IDLE.getName(), new Animation<TextureRegion>(
                0.1f,
                Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("enemy_selection_" + State.IDLE.getName()),
                Animation.PlayMode.LOOP));
        selection.add(sprite);

        // State
        selection.add(Factories.component.state(State.IDLE));

        // Texture
        selection.add(Factories.component.texture());

        // Color
        ColorComponent color = Factories.component.color(Color.WHITE);
        // Alpha 0.65 is set on the component's copy, leaving Color.WHITE itself unchanged.
        color.color.a = 0.65f;
        selection.add(color);

        // Transform
        TransformComponent transformEnemy = Mappers.transform.get(enemy);
        TransformComponent transform = Factories.component.transform();
        // Starts at the enemy's position and is parented to its transform, with an offset of 0.4
        // down and +1 on z.
        transform.position.set(transformEnemy.position);
        transform.setParent(transformEnemy);
        transform.parentOffset.set(0, -0.4f, 1);
        // Starts enlarged at 1.25; the tween below uses the Scale accessor to target (1, 1) over
        // 0.3 s.
        transform.scaleX = 1.25f;
        transform.scaleY = 1.25f;
        selection.add(transform);

        // Tween
        selection.add(Factories.component.tween(Tween.to(selection, EntityAccessor.Scale, 0.3f).target(1, 1)));

        // The highlight is live in the engine before the enemy's reference is set, and it is added
        // whether or not the returned component is ever used.
        Env.game.getEngine().addEntity(selection);
        // Overwrites any earlier selection reference on the enemy.
        Mappers.enemy.get(enemy).selection = selection;

        return new SelectionComponent();
    }
}
