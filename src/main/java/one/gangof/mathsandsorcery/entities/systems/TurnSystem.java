/*
 * Shows turn markers for entities that carry a turn, transform, texture and colour but are neither
 * enemy nor hero, and acts only when the turn number has changed. On a change it kills the
 * marker's running tween, then either shows a red notification icon or the turn digit drawn from
 * the medium font. It builds a drop-in timeline and attaches it as a TweenComponent, which
 * TweenSystem later starts. createTurnTween changes alpha and offset at once, so the timeline it
 * returns must be attached straight away.
 */
package one.gangof.mathsandsorcery.entities.systems;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.common.FontSize;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.components.ColorComponent;
import one.gangof.mathsandsorcery.entities.components.EnemyComponent;
import one.gangof.mathsandsorcery.entities.components.HeroComponent;
import one.gangof.mathsandsorcery.entities.components.TextureComponent;
import one.gangof.mathsandsorcery.entities.components.TransformComponent;
import one.gangof.mathsandsorcery.entities.components.TurnComponent;
import one.gangof.mathsandsorcery.entities.components.TweenComponent;
import one.gangof.mathsandsorcery.tweens.accessors.EntityAccessor;

/**
 * Updates turn numbers and applies tweens to denote turns
 */
public class TurnSystem extends IteratingSystem {
    private Logger logger = new Logger (getClass ().getSimpleName (), Logger.ERROR);

    public TurnSystem() {
        super (Family.all (TurnComponent.class, TransformComponent.class,
                TextureComponent.class, ColorComponent.class).exclude (EnemyComponent.class, HeroComponent.class).get ());
    }

    @Override
    public void processEntity(Entity entity, float deltaTime) {
        TurnComponent turnComp = Mappers.turn.get (entity);

        // Comparing with previous means the work runs once per change; setting the same number
        // again does not restart the animation.
        if (turnComp.turn != turnComp.previous) {
            turnComp.previous = turnComp.turn;

            // Kills the old tween first, including an endless pulse, so that two tweens never
            // drive the same colour and offset.
            clearTween (entity);

            Timeline tween = Timeline.createSequence ();

            // Turns 0 and 1 show the notification icon with a white drop-in; turn 2 and above show
            // the digit in the bright colour.
            if (turnComp.turn < 2) {
                setNotification (entity);

                tween.push (createTurnTween (entity, Color.WHITE))
                        .push(Tween.call (new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                entity.add(Factories.component.tween (createTurnNotificationTween (entity)));
                            }
                        }));

            } else {
                setChar (entity);
                tween.push (createTurnTween (entity, Env.COLOR_BRIGHT));
            }

            entity.add (Factories.component.tween (tween));
        }
    }

    private void setChar(Entity entity) {
        TurnComponent turnComponent = Mappers.turn.get (entity);
        TransformComponent transform = Mappers.transform.get (entity);
        TextureComponent texture = Mappers.texture.get (entity);

        // forDigit gives a character only for values 0 to 9; for 10 or more it returns the null
        // character.
        char c = Character.forDigit(turnComponent.turn, 10);
        BitmapFont font = Env.game.getSkin().getFont(FontSize.Medium.getName());
        BitmapFont.BitmapFontData fontData = font.getData ();

        BitmapFont.Glyph glyph = fontData.getGlyph (c);
        // If the font has no glyph, the previous region and scale stay as they were, but the
        // colour is still set to bright.
        if (glyph != null) {
            TextureRegion charRegion = font.getRegion(glyph.page);
            // The glyph's texture coordinates on its font page form the region, drawn with flipY
            // and the font's own scale.
            texture.region = new TextureRegion(charRegion.getTexture(), glyph.u, glyph.v, glyph.u2, glyph.v2);
            texture.flipY = true;
            transform.scaleX = fontData.scaleX;
            transform.scaleY = fontData.scaleY;
        }

        Mappers.color.get (entity).color.set (Env.COLOR_BRIGHT);
    }

    private void setNotification(Entity entity) {
        TransformComponent transform = Mappers.transform.get (entity);
        // Scale and flipY are reset because the same entity may have shown a font glyph earlier,
        // with the font's scale and the flip.
        transform.scaleX = 1f;
        transform.scaleY = 1f;

        TextureComponent textureComponent = Mappers.texture.get (entity);
        textureComponent.region = Env.game.getAssets ().getAtlasRegion ("ui_notification_red");
        textureComponent.flipY = false;

        Mappers.color.get (entity).color.a = 1f;
    }

    private void clearTween(Entity entity) {
        if (Mappers.tween.get (entity) != null) {
            Mappers.tween.get (entity).tween.kill ();
            entity.remove (TweenComponent.class);
        }
    }

    //set turn update tween but does not apply it to engine yet
    private Timeline createTurnTween(Entity entity, Color c) {
        // Sets the start state: fully transparent and raised 0.25 above the current offset. The
        // timeline then eases the offset back down by 0.25 over 0.25s with Back.OUT overshoot,
        // while the colour fades to c over 0.125s. An offset y of 0.5 starts at 0.75 and ends at
        // 0.5.
        Mappers.color.get (entity).color.a = 0;
        Mappers.transform.get (entity).parentOffset.y = Mappers.transform.get (entity).parentOffset.y + .25f;

        return Timeline.createSequence ()
                .beginParallel ()
                    .push (Tween.to (entity, EntityAccessor.ParentOffset, .25f)
                            .targetRelative (0, -.25f, 0)
                            .ease (Back.OUT))
                    .push(Tween.to (entity, EntityAccessor.Color, .125f).target (c.r, c.g, c.b, c.a))
                .end ();
    }

    /**
     * Pulses alpha down to 0.25 over 0.25s and back to 1 over 0.75s. repeat(-1) makes it loop
     * forever, so it never finishes on its own and stops only when clearTween kills it.
     */
    private Timeline createTurnNotificationTween(Entity entity) {
        return Timeline.createSequence ()
                .push (Tween.to(entity, EntityAccessor.Color, .25f).target (1, 1, 1, .25f))
                .push (Tween.to(entity, EntityAccessor.Color, .75f).target (1, 1, 1, 1))
                .repeat (-1, 0);
    }

}
