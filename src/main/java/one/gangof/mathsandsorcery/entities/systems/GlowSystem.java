/*
 * Makes a glow's width rise and fall between its minimum and maximum, moving by widthAlpha per
 * second of frame time.
 */
package one.gangof.mathsandsorcery.entities.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.components.GlowComponent;

public class GlowSystem extends IteratingSystem {
    private Logger logger = new Logger(getClass().getSimpleName(), Logger.ERROR);

    public GlowSystem() {
        super(Family.all(GlowComponent.class).get());
    }

    @Override
    public void processEntity(final Entity entity, float deltaTime) {
        GlowComponent glow = Mappers.glow.get(entity);

        // The sign is set rather than flipped. If the width overshoots a bound, it keeps moving
        // back toward the range instead of switching direction every frame.
        if (glow.width <= glow.minWidth) {
            glow.widthAlpha = Math.abs(glow.widthAlpha);
        } else if (glow.width >= glow.maxWidth) {
            glow.widthAlpha = -Math.abs(glow.widthAlpha);
        }

        glow.width += glow.widthAlpha * deltaTime;
    }

}
