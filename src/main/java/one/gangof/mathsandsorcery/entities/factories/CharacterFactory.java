/*
 * Builds Ashley entities for the hero, typed characters, enemies and companions. Each entity is
 * placed at a parent transform's position plus an offset and registered with the game engine.
 * Sprite animations are built per state from the shared texture atlas, using region names made of
 * a prefix plus the state name. createEnemy extends createCharacter by spawning child entities for
 * the turn counter, the weakness icon and three healthbar layers, each parented to the enemy's
 * transform. The enemy shares the turn, weakness and health components of those children, and
 * addSpawnTween gives the children a delayed slide-in and fade-in.
 */
package one.gangof.mathsandsorcery.entities.factories;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.areas.Boss;
import one.gangof.mathsandsorcery.areas.Enemy;
import one.gangof.mathsandsorcery.balancing.Strategies;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.State;
import one.gangof.mathsandsorcery.entities.components.SpriteComponent;
import one.gangof.mathsandsorcery.entities.components.TransformComponent;
import one.gangof.mathsandsorcery.models.CharacterType;
import one.gangof.mathsandsorcery.models.Companion;
import one.gangof.mathsandsorcery.tweens.accessors.EntityAccessor;

public class CharacterFactory extends BaseFactory {

    /**
     * Places the hero at the parent's position plus parentOffset, parents the transform and stores
     * that offset on it. Level comes from the caller, while health and luck come from the game's
     * attribute set.
     */
    public Entity createHero(int level, TransformComponent parentTransform, Vector3 parentOffset) {
        Entity entity = new Entity();

        TransformComponent transform = Factories.component.transform(
                parentTransform.position.x + parentOffset.x,
                parentTransform.position.y + parentOffset.y,
                parentTransform.position.z + parentOffset.z);
        transform.setParent(parentTransform);
        transform.parentOffset.set(parentOffset);
        entity.add(transform);

        // Each animation is keyed by its State name, and the region names use three prefixes:
        // hero_back_ for idle, attack, cast and drink; hero_front_ for talk, read and hero sleep;
        // and plain hero_ for both walks and the lying and sitting sleep poses.
        SpriteComponent sprite = new SpriteComponent();
        sprite.animations.put(State.IDLE.getName(),
                new Animation<>(State.IDLE.getDuration(),
                        Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("hero_back_" + State.IDLE.getName()),
                        State.IDLE.getPlayMode()));
        sprite.animations.put(State.ATTACK.getName(),
                new Animation<>(State.ATTACK.getDuration(),
                        Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("hero_back_" + State.ATTACK.getName()),
                        State.ATTACK.getPlayMode()));
        sprite.animations.put(State.CAST.getName(),
                new Animation<>(State.CAST.getDuration(),
                        Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("hero_back_" + State.CAST.getName()),
                        State.CAST.getPlayMode()));
        sprite.animations.put(State.TALK.getName(),
                new Animation<>(State.TALK.getDuration(),
                        Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("hero_front_" + State.TALK.getName()),
                        State.TALK.getPlayMode()));
        sprite.animations.put(State.DRINK.getName(),
                new Animation<>(State.DRINK.getDuration(),
                        Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("hero_back_" + State.DRINK.getName()),
                        State.DRINK.getPlayMode()));
        sprite.animations.put(State.BACK_WALK.getName(),
                new Animation<>(State.BACK_WALK.getDuration(),
                        Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("hero_" + State.BACK_WALK.getName()),
                        State.BACK_WALK.getPlayMode()));
        sprite.animations.put(State.FRONT_WALK.getName(),
                new Animation<>(State.FRONT_WALK.getDuration(),
                        Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("hero_" + State.FRONT_WALK.getName()),
                        State.FRONT_WALK.getPlayMode()));
        sprite.animations.put(State.READ.getName(),
                new Animation<>(State.READ.getDuration(),
                        Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("hero_front_" + State.READ.getName()),
                        State.READ.getPlayMode()));
        sprite.animations.put(State.HERO_SLEEP.getName(),
                new Animation<>(State.HERO_SLEEP.getDuration(),
                        Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("hero_front_" + State.HERO_SLEEP.getName()),
                        State.HERO_SLEEP.getPlayMode()));
        sprite.animations.put(State.SLEEP_LYING.getName(),
                new Animation<>(State.SLEEP_LYING.getDuration(),
                        Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("hero_" + State.SLEEP_LYING.getName()),
                        State.SLEEP_LYING.getPlayMode()));
        sprite.animations.put(State.SLEEP_SITTING.getName(),
                new Animation<>(State.SLEEP_SITTING.getDuration(),
                        Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("hero_" + State.SLEEP_SITTING.getName()),
                        State.SLEEP_SITTING.getPlayMode()));
        entity.add(sprite);

        entity.add(Factories.component.state(State.IDLE));
        entity.add(Factories.component.texture());
        entity.add(Factories.component.color());
        entity.add(Factories.component.level(level));
        // The health component's offset is minus two pixels, converted to world units by
        // pixelToMeter.
        entity.add(Factories.component.health(Env.game.getAttributes().health(), -2 * Env.pixelToMeter));
        entity.add(Factories.component.hero());
        entity.add(Factories.component.glow(Color.WHITE));
        entity.add(Factories.component.luck(Env.game.getAttributes().luck()));

        // The entity is registered with the engine only after all its components are attached, so
        // the engine receives the complete hero.
        Env.game.getEngine().addEntity(entity);

        return entity;
    }

    /**
     * The variation, when non-null, is appended to the type's texture prefix. With a prefix "imp"
     * and variation 2 the regions are looked up as "imp_2_idle" and so on; with null they are
     * "imp_idle".
     */
    public Entity createCharacter(CharacterType type, Integer variation, TransformComponent parentTransform, Vector3 parentOffset, int frameOffset) {
        Entity entity = new Entity();

        String baseTextureName = type.getTexturePrefix();
        if(variation != null) {
            baseTextureName += "_" + variation;
        }

        // The type's X/Y are pixel shifts converted to meters. They are added both to the starting
        // position and to the stored parentOffset, so the per-type shift persists; z gets no type
        // shift.
        float characterOffsetX = type.getX() * Env.pixelToMeter;
        float characterOffsetY = type.getY() * Env.pixelToMeter;
        TransformComponent transform = Factories.component.transform(
                parentTransform.position.x + parentOffset.x + characterOffsetX,
                parentTransform.position.y + parentOffset.y + characterOffsetY,
                parentTransform.position.z + parentOffset.z);
        transform.setParent(parentTransform);
        transform.parentOffset.set(parentOffset.x + characterOffsetX, parentOffset.y + characterOffsetY, parentOffset.z);
        entity.add(transform);

        SpriteComponent sprite = new SpriteComponent();
        // Staggers the animation phase per character, so that frameOffset 2 starts the clock at
        // 0.3 seconds and characters built together do not animate in lockstep.
        sprite.time = 0.15f * frameOffset;
        for(State state: type.getStates()) {
            sprite.animations.put(state.getName(),
                    new Animation<>(state.getDuration(),
                            Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions(baseTextureName + "_" + state.getName()),
                            state.getPlayMode()));
        }
        // The current animation is read from the map just filled, so it holds an IDLE animation
        // only if type.getStates() includes IDLE.
        sprite.animation = sprite.animations.get(State.IDLE.getName());
        entity.add(sprite);

        entity.add(Factories.component.state(State.IDLE));
        entity.add(Factories.component.texture());
        entity.add(Factories.component.color());

        // The entity joins the engine here, so callers such as createEnemy attach further
        // components to an entity that is already registered.
        Env.game.getEngine().addEntity(entity);

        return entity;
    }

    /**
     * Only Enemy instances pass a variation, and other characters use the bare prefix. Non-boss
     * characters must be Enemy instances, because the healthbar border below casts to Enemy to get
     * its variation.
     */
    public Entity createEnemy(one.gangof.mathsandsorcery.areas.Character character, TransformComponent parentTransform, Vector3 parentOffset, int frameOffset) {
        Entity entity = createCharacter(character.type, (character instanceof Enemy) ? Integer.valueOf(((Enemy)character).variation) : null, parentTransform, parentOffset, frameOffset);

        // Recomputes the shift createCharacter applied, so the children can cancel it with
        // -characterOffsetX. Their x then lines up with the slot given by parentOffset rather than
        // with the per-type shift.
        float characterOffsetX = character.type.getX() * Env.pixelToMeter;
        float characterOffsetY = character.type.getY() * Env.pixelToMeter;
        TransformComponent transform = Mappers.transform.get(entity);

        entity.add(Factories.component.level(character.level));

        // The turn counter sits 1.125 above the enemy; createTurn replaces a character.turn of
        // zero or less with the full turn count.
        Entity turn = Factories.common.createTurn(character.turns, character.turn);
        Mappers.transform.get(turn).position.set(transform.position);
        Mappers.transform.get(turn).setParent(transform);
        Mappers.transform.get(turn).parentOffset.set(-characterOffsetX, 1.125f, -2f);
        // After half a second the callback sets the turn component's previous value to -1. The
        // callback captures the turn entity and looks up its component only when it fires.
        turn.add(Factories.component.tween(Timeline.createSequence()
                .delay(0.5f)
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        Mappers.turn.get(turn).previous = -1;
                    }
                }))));
        // The enemy receives the turn entity's own TurnComponent instance, so both entities read
        // and write one object.
        entity.add(Mappers.turn.get(turn));

        // The weakness icon sits 0.75 above the enemy and fades in to 0.75 alpha after a 0.375 s
        // delay, later than the 0.25 s of the healthbar parts.
        Entity weakness = Factories.common.createWeakness(character.type.getWeakness());
        Mappers.transform.get(weakness).position.set(transform.position);
        Mappers.transform.get(weakness).setParent(transform);
        Mappers.transform.get(weakness).parentOffset.set(-characterOffsetX, 0.75f, -2f);
        addSpawnTween(weakness, 0.375f, -0.25f, 0.75f);
        // The enemy shares the icon's WeaknessComponent instance.
        entity.add(Mappers.weakness.get(weakness));

        // Bosses use the "boss" border; for any other character the Enemy variation picks the
        // border region.
        Entity healthbarBorder = Factories.common.createHealthbarBorder(character.type.isBoss() ? "boss" : String.valueOf(((Enemy)character).variation));
        Mappers.transform.get(healthbarBorder).position.set(transform.position);
        Mappers.transform.get(healthbarBorder).setParent(transform);
        Mappers.transform.get(healthbarBorder).parentOffset.set(-characterOffsetX, -0.675f, -1f);
        addSpawnTween(healthbarBorder, 0.25f, -0.25f, 1f);

        Entity healthbarBg = Factories.common.createHealthbarBg();
        Mappers.transform.get(healthbarBg).position.set(transform.position);
        Mappers.transform.get(healthbarBg).setParent(transform);
        // The background sits one pixel right of the other bar parts and is scaled to 17 by 5. Its
        // z is 1, against 0 for the bar and -1 for the border.
        Mappers.transform.get(healthbarBg).parentOffset.set(-(characterOffsetX - (1f * Env.pixelToMeter)), -0.675f, 1f);
        Mappers.transform.get(healthbarBg).scaleX = 34f / 2f;
        Mappers.transform.get(healthbarBg).scaleY = 10f / 2f;
        addSpawnTween(healthbarBg, 0.25f, -0.25f, 1f);

        // Maximum health comes from the enemy-health balancing strategy for the character's level,
        // and characterOffsetX is passed through as the bar's offset.
        Entity health = Factories.common.createHealthbar(Strategies.enemyHealth().get(character.level), characterOffsetX);
        Mappers.transform.get(health).position.set(transform.position);
        Mappers.transform.get(health).setParent(transform);
        Mappers.transform.get(health).parentOffset.set(-characterOffsetX, -0.675f, 0f);
        Mappers.transform.get(health).scaleY = 10f / 2f;
        addSpawnTween(health, 0.25f, -0.25f, 1f);
        // The enemy shares the bar's HealthComponent instance, so damage recorded on either one is
        // the same state.
        entity.add(Mappers.health.get(health));

        // Only bosses carry a message key; every other character passes null.
        String messageKey = null;
        if(character instanceof Boss) {
            messageKey = ((Boss) character).messageKey;
        }

        // The enemy component holds references to the five child entities created above.
        entity.add(Factories.component.enemy(character.type, turn, health, healthbarBorder, healthbarBg, weakness, messageKey));

        // The glow takes the colour of the weakness operator. No addEntity call follows, because
        // createCharacter already registered the entity.
        entity.add(Factories.component.glow(character.type.getWeakness().getColor()));

        entity.add(Factories.component.luck(character.type.getLuck()));

        return entity;
    }

    /**
     * Hides the entity and shifts its parentOffset.y by offset. After the delay it tweens the
     * offset back by -offset over 0.25 s with a Back.OUT overshoot, while fading alpha up to the
     * given value over 0.125 s. With offset -0.25, a weakness icon set at y 0.75 starts at 0.5 and
     * rises to 0.75. The entity needs both color and transform components.
     */
    private void addSpawnTween(Entity entity, float delay, float offset, float alpha) {
        // Holds the live Color object. Only its alpha is zeroed, so the tween target keeps the
        // original r, g and b.
        Color color = Mappers.color.get(entity).color;
        Mappers.color.get(entity).color.a = 0f;
        Mappers.transform.get(entity).parentOffset.y += offset;
        entity.add(Factories.component.tween(Timeline.createSequence()
                .delay(delay)
                .beginParallel()
                .push(Tween.to(entity, EntityAccessor.ParentOffset, 0.25f)
                        .targetRelative(0f, -offset, 0f)
                        .ease(Back.OUT))
                .push(Tween.to(entity, EntityAccessor.Color, 0.125f)
                        .target(color.r, color.g, color.b, alpha))
                .end()));
    }

    /**
     * Companions get a single IDLE animation from regions named prefix + "_back_idle", parented at
     * the offset like the hero. Their phase is staggered 0.1 s per frameOffset step, so 3 gives
     * 0.3 s.
     */
    public Entity createCompanion(Companion companion, TransformComponent parentTransform, Vector3 parentOffset, int frameOffset) {
        Entity entity = new Entity();

        TransformComponent transform = Factories.component.transform(
                parentTransform.position.x + parentOffset.x,
                parentTransform.position.y + parentOffset.y,
                parentTransform.position.z + parentOffset.z);
        transform.setParent(parentTransform);
        transform.parentOffset.set(parentOffset);
        entity.add(transform);

        entity.add(Factories.component.color());

        SpriteComponent sprite = new SpriteComponent();
        sprite.time = 0.1f * frameOffset;
        sprite.animations.put(State.IDLE.getName(),
                new Animation<>(State.IDLE.getDuration(),
                        Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions(companion.getTexturePrefix() + "_back_" + State.IDLE.getName()),
                        State.IDLE.getPlayMode()));

        sprite.animation = sprite.animations.get(State.IDLE.getName());
        entity.add(sprite);

        entity.add(Factories.component.state(State.IDLE));
        entity.add(Factories.component.texture());
        entity.add(Factories.component.glow(Color.WHITE));

        Env.game.getEngine().addEntity(entity);

        return entity;
    }
}
