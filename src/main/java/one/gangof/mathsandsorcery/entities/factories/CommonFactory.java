/*
 * Builds the small supporting entities of a scene: a camera holder, enemy healthbar layers, a turn
 * counter, a weakness icon and loot drops. Each method assembles components, registers the entity
 * with the engine and returns it. The camera gets a fixed position and createLoot parents its own
 * transform; the other entities keep a default transform for the caller to position and parent.
 * Textures come from named atlas regions and tints from color components.
 */
package one.gangof.mathsandsorcery.entities.factories;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Bounce;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.entities.State;
import one.gangof.mathsandsorcery.entities.components.ColorComponent;
import one.gangof.mathsandsorcery.entities.components.SpriteComponent;
import one.gangof.mathsandsorcery.entities.components.TransformComponent;
import one.gangof.mathsandsorcery.expressions.Operator;
import one.gangof.mathsandsorcery.models.BattleLoot;
import one.gangof.mathsandsorcery.tweens.accessors.EntityAccessor;

public class CommonFactory extends BaseFactory {

    public Entity createCamera(OrthographicCamera camera) {
        Entity entity = new Entity();

        // The camera entity starts at the centre of the virtual screen in meters and keeps the
        // camera's current z.
        entity.add(Factories.component.transform(Env.virtualWidth * 0.5f * Env.pixelToMeter, Env.virtualHeight * 0.5f * Env.pixelToMeter, camera.position.z));
        entity.add(Factories.component.camera(camera));

        Env.game.getEngine().addEntity(entity);

        return entity;
    }

    /**
     * The bar fill uses the plain "bright" region. health is the maximum, offsetX goes through to
     * the health component, and position and parent are left to the caller.
     */
    public Entity createHealthbar(int health, float offsetX) {
        Entity entity = new Entity();

        entity.add(Factories.component.transform());
        entity.add(Factories.component.health(health, offsetX));

        entity.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("bright")));
        entity.add(Factories.component.color());

        Env.game.getEngine().addEntity(entity);

        return entity;
    }

    public Entity createHealthbarBorder(String variation) {
        Entity entity = new Entity();
        entity.add(Factories.component.transform());

        // The region is "healthbar_" + variation + "_border", so variation "boss" gives
        // healthbar_boss_border.
        entity.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("healthbar_" + variation + "_border")));
        entity.add(Factories.component.color());

        Env.game.getEngine().addEntity(entity);

        return entity;
    }

    public Entity createHealthbarBg() {
        Entity entity = new Entity();
        entity.add(Factories.component.transform());

        entity.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("bright")));
        // Uses the same bright region as the bar, tinted dark grey (0.2 per channel) at full
        // opacity.
        ColorComponent color = Factories.component.color();
        color.color.set(0.2f, 0.2f, 0.2f, 1f);
        entity.add(color);

        Env.game.getEngine().addEntity(entity);

        return entity;
    }

    public Entity createTurn(int turns, int turn) {
        Entity entity = new Entity();
        entity.add(Factories.component.transform());

        // A turn of zero or less starts at the full count. With turns 3, a turn of 0 gives 3 and a
        // turn of 2 gives 2.
        entity.add(Factories.component.turn(turns, turn > 0 ? turn : turns));

        // The texture component is created without a region here, unlike the other widgets in this
        // class.
        entity.add(Factories.component.texture());
        entity.add(Factories.component.color(Env.COLOR_BRIGHT));

        Env.game.getEngine().addEntity(entity);

        return entity;
    }

    public Entity createWeakness(Operator operator) {
        Entity entity = new Entity();

        TransformComponent transform = Factories.component.transform();
        // The icon is drawn at half scale.
        transform.scaleX = 0.5f;
        transform.scaleY = 0.5f;
        entity.add(transform);

        entity.add(Factories.component.weakness(operator));

        // String concatenation appends the operator's toString form to the region name.
        entity.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("ui_icon_weakness_" + operator)));
        entity.add(Factories.component.color());

        Env.game.getEngine().addEntity(entity);

        return entity;
    }

    /**
     * Always registers an entity holding the xp and the loot. Only a non-null loot gets a
     * transform, a sprite and a drop animation, so with null loot the entity carries only the loot
     * component.
     */
    public Entity createLoot(TransformComponent parentTransform, Vector3 parentOffset, int xp, BattleLoot loot) {
        Entity entity = new Entity();

        entity.add(Factories.component.loot(xp, loot));

        if(loot != null) {
            // Copies the offset so the caller's vector is left unchanged, then starts 0.125 above
            // it.
            Vector3 localParentOffset = new Vector3(parentOffset);
            localParentOffset.y += 0.125f;

            TransformComponent transform = Factories.component.transform(
                    parentTransform.position.x + localParentOffset.x,
                    parentTransform.position.y + localParentOffset.y,
                    parentTransform.position.z + localParentOffset.z);
            transform.setParent(parentTransform);
            transform.parentOffset.set(localParentOffset);
            transform.scaleX = 0.75f;
            transform.scaleY = 0.75f;
            entity.add(transform);

            SpriteComponent sprite = new SpriteComponent();
            // The animation regions are "loot_" plus the enum constant's name.
            sprite.animations.put(State.LOOT.getName(),
                    new Animation<>(State.LOOT.getDuration(),
                            Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("loot_" + loot.name()),
                            State.LOOT.getPlayMode()));
            entity.add(sprite);

            entity.add(Factories.component.state(State.LOOT));
            entity.add(Factories.component.texture());
            entity.add(Factories.component.color());

            // Grows from 0.75 to full scale while the offset drops by 0.25 with a bounce, both
            // over 0.25 s. A parentOffset y of 1 starts at 1.125 and lands at 0.875.
            entity.add(Factories.component.tween(Timeline.createParallel()
                    .push(Tween.to(entity, EntityAccessor.Scale, 0.25f).target(1f, 1f))
                    .push(Tween.to(entity, EntityAccessor.ParentOffset, 0.25f)
                            .targetRelative(0f, -0.25f, 0f)
                            .ease(Bounce.OUT))));
        }

        Env.game.getEngine().addEntity(entity);

        return entity;
    }
}
