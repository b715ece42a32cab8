/*
 * Updates the health bar entities: those with health, transform, texture and color that are
 * neither enemy nor hero. Each frame the bar's width is set to a share of 17 from the health
 * fraction, its offset from the parent is shifted to match that width, and its color is set from
 * the same fraction.
 */
package one.gangof.mathsandsorcery.entities.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.common.Utils;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.components.ColorComponent;
import one.gangof.mathsandsorcery.entities.components.EnemyComponent;
import one.gangof.mathsandsorcery.entities.components.HealthComponent;
import one.gangof.mathsandsorcery.entities.components.HeroComponent;
import one.gangof.mathsandsorcery.entities.components.TextureComponent;
import one.gangof.mathsandsorcery.entities.components.TransformComponent;

public class HealthSystem extends IteratingSystem {

    public HealthSystem() {
        super(Family.all(HealthComponent.class, TransformComponent.class, TextureComponent.class, ColorComponent.class)
                .exclude(EnemyComponent.class, HeroComponent.class).get());
    }

    @Override
    public void processEntity(Entity entity, float deltaTime) {
        HealthComponent health = Mappers.health.get(entity);
        TransformComponent transform = Mappers.transform.get(entity);
        ColorComponent color = Mappers.color.get(entity);

        float percentage = health.current / (float) health.max;
        // Clamps to 0..1, so health above max or below zero still gives a bar width between 0 and
        // 17.
        percentage = Math.max(0, Math.min(1, percentage));

        // Rounded up, so any health above zero shows at least a width of 1. Example: half health
        // gives 8.5, rounded to 9.
        float actualWidth = (float) Math.ceil(17 * percentage);
        transform.scaleX = actualWidth;
        // Shifts the bar left by half its lost width less half a pixel, converted to meters, and
        // then by offsetX. A 9-wide bar moves (17 - 9 - 1) * 0.5 = 3.5 pixels; a full 17-wide bar
        // moves -0.5 pixels, that is, half a pixel right.
        transform.parentOffset.x = -(((17 - actualWidth) - 1) * 0.5f * Env.pixelToMeter) - health.offsetX;

        Utils.setColorForProgress(color.color, percentage);
    }
}
