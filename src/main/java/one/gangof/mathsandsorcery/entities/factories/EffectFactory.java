/*
 * Creates visual effects as engine entities and as Universal Tween Engine timelines: camera
 * shakes, a knock-back nudge, particle emitters, one-shot sprite animations, per-character
 * animated text, spell casts and spawn flashes. Particle and fx entities are added to the engine
 * at once. Spell and spawn entities are added only when the returned timeline's first callback
 * fires, so nothing appears until the caller starts that timeline. Text characters are added at
 * once but stay at alpha 0 until their timeline fades them in. Entities that should disappear get
 * a RemovalComponent, either when built or from a timeline callback.
 */
package one.gangof.mathsandsorcery.entities.factories;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.common.FontSize;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.State;
import one.gangof.mathsandsorcery.entities.components.CameraComponent;
import one.gangof.mathsandsorcery.entities.components.SpriteComponent;
import one.gangof.mathsandsorcery.entities.components.TextureComponent;
import one.gangof.mathsandsorcery.entities.components.TransformComponent;
import one.gangof.mathsandsorcery.models.ParticleType;
import one.gangof.mathsandsorcery.tweens.accessors.EntityAccessor;

public class EffectFactory extends BaseFactory {

    /**
     * Per-character timing for createText, in seconds: the delay between starts, the length of
     * each move-and-fade, and the time shown before hiding when autoHide is set.
     */
    public enum TextSpeed {
        Slow(0.05f, 0.3f, 1.0f),
        Medium(0.05f, 0.2f, 0.5f),
        Fast(0.05f, 0.1f, 0.25f);

        private final float charDelay;
        private final float charAnimationTime;
        private final float charVisibleTime;

        TextSpeed(float charDelay, float charAnimationTime, float charVisibleTime) {
            this.charDelay = charDelay;
            this.charAnimationTime = charAnimationTime;
            this.charVisibleTime = charVisibleTime;
        }
    }

    /**
     * A scene2d action, not an entity: it pulses an actor's alpha between 0.35 and 1, half a
     * second each way, forever.
     */
    public Action createNotification() {
        return Actions.forever(Actions.sequence(
                Actions.alpha(0.35f, 0.5f),
                Actions.alpha(1, 0.5f)
        ));
    }

    /**
     * Nudges the entity 0.25 left and then back, 0.125 s each with Back.OUT easing, for a net move
     * of zero. Adding the TweenComponent replaces any tween component the entity already has,
     * since Ashley keeps one component per class.
     */
    public void createMiss(final Entity entity) {
        entity.add(Factories.component.tween(
                Timeline.createSequence()
                        .push(Tween.to(entity, EntityAccessor.Position, 0.125f).targetRelative(-0.25f, 0).ease(Back.OUT))
                        .push(Tween.to(entity, EntityAccessor.Position, 0.125f).targetRelative(0.25f, 0).ease(Back.OUT))));
    }

    /**
     * Dips 0.125 down in 0.05 s and comes back in 0.1 s; the timeline is returned unstarted and
     * unattached, so the caller decides where it runs.
     */
    public Timeline createShake(final Entity entity) {
        return Timeline.createSequence()
                .push(Tween.to(entity, EntityAccessor.Position, 0.05f).targetRelative(0, -0.125f).ease(Back.OUT))
                .push(Tween.to(entity, EntityAccessor.Position, 0.1f).targetRelative(0, 0.125f).ease(Back.OUT));
    }

    /**
     * Each particle helper differs only in its ParticleType, and each adds its entity to the
     * engine before returning it.
     */
    public Entity createHealParticles(float x, float y, float z) {
        Entity particles = new Entity();
        particles.add(Factories.component.transform(x, y, z));
        particles.add(Factories.component.particle(ParticleType.Heal));
        Env.game.getEngine().addEntity(particles);
        return particles;
    }

    public Entity createDeathParticles(float x, float y, float z) {
        Entity particles = new Entity();
        particles.add(Factories.component.transform(x, y, z));
        particles.add(Factories.component.particle(ParticleType.Death));
        Env.game.getEngine().addEntity(particles);
        return particles;
    }

    public Entity createBackgroundParticles(float x, float y, float z) {
        Entity particles = new Entity();
        particles.add(Factories.component.transform(x, y, z));
        particles.add(Factories.component.particle(ParticleType.Background));
        Env.game.getEngine().addEntity(particles);
        return particles;
    }

    public Entity createSelectionParticles(float x, float y, float z) {
        Entity particles = new Entity();
        particles.add(Factories.component.transform(x, y, z));
        particles.add(Factories.component.particle(ParticleType.Selection));
        Env.game.getEngine().addEntity(particles);
        return particles;
    }

    /**
     * Lays out one entity per glyph, centred on x, and returns a timeline that reveals them one
     * after another. The entity array is attached as user data, including null slots at its end
     * for characters the font has no glyph for.
     */
    public Timeline createText(FontSize fontSize, String text, float x, float y, float z, final Color color, TextSpeed textSpeed, boolean autoHide) {
        BitmapFont bitmapFont = Env.game.getSkin().getFont(fontSize.getName());
        BitmapFont.BitmapFontData bitmapFontData = bitmapFont.getData();
        float scale = bitmapFontData.scaleX;
        // Each glyph starts this far below its rest height and rises by this amount while fading
        // in.
        float offsetY = fontSize.getSize() * 0.1f;

        char[] characters = text.toCharArray();
        final Entity[] charEntities = new Entity[characters.length];
        float totalWidth = 0;
        float currentWidth = 0;
        int charIndex = 0;

        for (char character : characters) {
            BitmapFont.Glyph glyph = bitmapFontData.getGlyph(character);

            // Skipped characters do not advance charIndex, so the filled entries stay contiguous
            // and any nulls sit at the end.
            if (glyph == null) {
                continue;
            }

            TextureRegion fontRegion = bitmapFont.getRegion(glyph.page);
            // A sub-region of the font page texture, bounded by the glyph's u/v coordinates.
            TextureRegion region = new TextureRegion(fontRegion.getTexture(), glyph.u, glyph.v, glyph.u2, glyph.v2);
            // Glyph metrics are converted from font pixels to world units through the font scale
            // and Env.pixelToMeter.
            float width = glyph.xadvance * scale * Env.pixelToMeter;
            float height = glyph.height * scale * Env.pixelToMeter;
            float xoffset = glyph.xoffset * scale * Env.pixelToMeter;
            float yoffset = glyph.yoffset * scale * Env.pixelToMeter;

            // currentWidth advances by half a glyph to reach its centre, then by the other half.
            // For two glyphs 1 wide with no xoffset, the centres land at x+0.5 and x+1.5 and
            // totalWidth is 2, so the shift of -1 below puts them at x-0.5 and x+0.5.
            currentWidth += 0.5f * width + xoffset;
            // y places the glyph centre using its height and yoffset, lowered by offsetY.
            charEntities[charIndex] = createTextChar(region, x + currentWidth, y + 0.5f * height + yoffset - offsetY, z, color, scale);
            currentWidth += 0.5f * width;
            totalWidth += width;
            charIndex++;
        }

        // Shift by half the total width so the text is centered on x.
        float startOffset = -totalWidth * 0.5f;

        Timeline timeline = Timeline.createSequence();
        Timeline sequence = timeline.beginParallel();
        float startTime = 0;

        // All character sequences run in parallel inside the outer sequence; the staggered start
        // comes from each one's own delay.
        for (Entity charEntity : charEntities) {
            if (charEntity == null) continue;

            // Align text.
            Mappers.transform.get(charEntity).position.x += startOffset;

            Color charColor = Mappers.color.get(charEntity).color;
            // Alpha is zeroed on the component's own copy, so the caller's color stays intact, and
            // the fade-in targets the original r, g and b.
            charColor.a = 0;

            // Character i waits i times charDelay, then rises by offsetY and fades to alpha 1
            // together over charAnimationTime; with Medium, the third character starts at 0.1 s
            // and is fully shown at 0.3 s.
            Timeline charSequence = Timeline.createSequence()
                    .delay(startTime)
                    .beginParallel()
                    .push(Tween.to(charEntity, EntityAccessor.Position, textSpeed.charAnimationTime).targetRelative(0, offsetY).ease(Back.OUT))
                    .push(Tween.to(charEntity, EntityAccessor.Color, textSpeed.charAnimationTime).target(charColor.r, charColor.g, charColor.b, 1))
                    .end();

            // With autoHide, after charVisibleTime the character rises a further offsetY with
            // Back.IN while fading out, then gets a RemovalComponent; with Medium each character
            // lasts 0.2 + 0.5 + 0.2 = 0.9 s after its delay. Without autoHide, characters stay
            // until the caller removes them through the user data.
            if (autoHide) {
                charSequence
                        .pushPause(textSpeed.charVisibleTime)
                        .beginParallel()
                        .push(Tween.to(charEntity, EntityAccessor.Position, textSpeed.charAnimationTime).targetRelative(0, offsetY).ease(Back.IN))
                        .push(Tween.to(charEntity, EntityAccessor.Color, textSpeed.charAnimationTime).target(charColor.r, charColor.g, charColor.b, 0)).end()
                        .push(Tween.call(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                charEntity.add(Factories.component.removal());
                            }
                        }));
            }

            sequence.push(charSequence);
            startTime += textSpeed.charDelay;
        }

        // Closes the parallel block opened by beginParallel; the timeline is returned unstarted.
        sequence.end();
        timeline.setUserData(charEntities);
        return timeline;
    }

    /**
     * Scales the character by the font scale, copies the color, marks the texture flipY and adds
     * the entity to the engine straight away.
     */
    private Entity createTextChar(TextureRegion region, float x, float y, float z, Color color, float scale) {
        Entity charEntity = new Entity();

        TransformComponent transform = Factories.component.transform(x, y, z);
        transform.scaleX = scale;
        transform.scaleY = scale;
        charEntity.add(transform);

        charEntity.add(Factories.component.color(color));

        TextureComponent texture = Factories.component.texture(region);
        texture.flipY = true;
        charEntity.add(texture);

        Env.game.getEngine().addEntity(charEntity);
        return charEntity;
    }

    /**
     * The createFx letter variants select the atlas regions fx_a to fx_e.
     */
    public Entity createFxA(float x, float y) {
        return createFx("a", x, y);
    }

    public Entity createFxB(float x, float y) {
        return createFx("b", x, y);
    }

    public Entity createFxC(float x, float y) {
        return createFx("c", x, y);
    }

    public Entity createFxD(float x, float y) {
        return createFx("d", x, y);
    }

    public Entity createFxE(float x, float y) {
        return createFx("e", x, y);
    }

    /**
     * A one-shot animation at Factories.zFx in opaque white, using the FX state's frame duration
     * and play mode; it gets a removal with duration 0.3 and is added to the engine immediately.
     */
    private Entity createFx(String name, float x, float y) {
        Entity fx = new Entity();

        // Transform
        fx.add(Factories.component.transform(x, y, Factories.zFx));

        // Color
        fx.add(Factories.component.color());

        // Sprite
        SpriteComponent spriteComponent = new SpriteComponent();
        spriteComponent.animations.put(State.FX.getName(), new Animation<TextureRegion>(
                State.FX.getDuration(),
                Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("fx_" + name),
                State.FX.getPlayMode()));
        fx.add(spriteComponent);

        // State
        fx.add(Factories.component.state(State.FX));

        // Texture
        fx.add(Factories.component.texture());

        // Cleanup
        fx.add(Factories.component.removal(0.3f));

        Env.game.getEngine().addEntity(fx);
        return fx;
    }

    public Timeline createEnemySpell(String name, float x, float y, TweenCallback callback) {
        // Region names become spell_boss_ plus the name, through createSpell's own spell_ prefix.
        return createSpell("boss_" + name, x, y, callback);
    }

    /**
     * Builds the spell entity now but adds it to the engine, together with the cast sound, only
     * from the timeline's opening callback. The timeline then waits 18 SPELL frame durations,
     * shakes the first camera entity if one exists, runs callback, waits 4 more frame durations
     * and marks the spell for removal.
     */
    public Timeline createSpell(String name, float x, float y, TweenCallback callback) {
        final Entity spell = new Entity();
        // The sprite is drawn 2 pixels left of x and 10 pixels above y, converted to world units.
        float offsetX = -2 * Env.pixelToMeter;
        float offsetY = 10 * Env.pixelToMeter;

        Array<TextureAtlas.AtlasRegion> regions = Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("spell_" + name);

        // Sprite
        SpriteComponent spriteComponent = new SpriteComponent();
        spriteComponent.animations.put(State.SPELL.getName(), new Animation<TextureRegion>(
                State.SPELL.getDuration(),
                regions,
                State.SPELL.getPlayMode()));
        spell.add(spriteComponent);

        // Transform
        spell.add(Factories.component.transform(x + offsetX, y + offsetY, Factories.zSpell));

        // State
        spell.add(Factories.component.state(State.SPELL));

        // Texture
        spell.add(Factories.component.texture());

        // Color
        spell.add(Factories.component.color());

        Timeline timeline = Timeline.createSequence()
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        Env.game.getAudio().playSound(GameSound.battle_cast);
                        Env.game.getEngine().addEntity(spell);
                    }
                }))
                .pushPause(State.SPELL.getDuration() * 18);

        // Cameras are looked up when the timeline is built, not when it plays; with none, the
        // shake is skipped and the timeline is shorter by the shake's 0.15 s.
        ImmutableArray<Entity> cameras = Env.game.getEngine().getEntitiesFor(Family.all(CameraComponent.class, TransformComponent.class).get());
        if (cameras.size() > 0) {
            timeline.push(createShake(cameras.first()));
        }

        // A null callback is allowed and is simply left out.
        if (callback != null) {
            timeline.push(Tween.call(callback));
        }

        timeline.pushPause(State.SPELL.getDuration() * 4)
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        spell.add(Factories.component.removal());
                    }
                }));

        return timeline;
    }

    /**
     * Plays the spawn animation tinted with color, 12 pixels above y at z 40, with a sound; as in
     * createSpell, the entity enters the engine only when the returned timeline's first callback
     * runs.
     */
    public Timeline createSpawn(float x, float y, Color color) {
        final Entity spawn = new Entity();

        Array<TextureAtlas.AtlasRegion> regions = Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("spawn");

        // Sprite
        SpriteComponent spriteComponent = new SpriteComponent();
        spriteComponent.animations.put(State.SPAWN.getName(), new Animation<TextureRegion>(
                State.SPAWN.getDuration(),
                regions,
                State.SPAWN.getPlayMode()));
        spawn.add(spriteComponent);

        // Transform
        spawn.add(Factories.component.transform(x, y + 12 * Env.pixelToMeter, 40f));

        // State
        spawn.add(Factories.component.state(State.SPAWN));

        // Texture
        spawn.add(Factories.component.texture());

        // Color
        spawn.add(Factories.component.color(color));

        Timeline timeline = Timeline.createSequence()
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        Env.game.getAudio().playSound(GameSound.battle_spawn);
                        Env.game.getEngine().addEntity(spawn);
                        // The removal duration is frame duration times frame count, one full pass
                        // of the animation; for 8 regions that is 8 frame durations.
                        spawn.add(Factories.component.removal(State.SPAWN.getDuration() * regions.size));
                    }
                }))
                .pushPause(State.SPAWN.getDuration() * 3);

        // The timeline ends after 3 frame durations, so callers chaining on it continue while the
        // spawn animation is still playing.
        return timeline;
    }
}
