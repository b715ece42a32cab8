/*
 * Drives each particle effect: every frame it moves the effect to the entity's transform position
 * and advances it by the frame time. Once the effect reports that it is complete, the entity gets
 * a removal component.
 */
package one.gangof.mathsandsorcery.entities.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.components.ParticleComponent;
import one.gangof.mathsandsorcery.entities.components.TransformComponent;

public class ParticleSystem extends IteratingSystem {

    private Logger logger = new Logger(getClass().getSimpleName(), Logger.ERROR);

    public ParticleSystem() {
        super(Family.all(ParticleComponent.class, TransformComponent.class).get());
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        ParticleComponent particle = Mappers.particle.get(entity);
        TransformComponent transform = Mappers.transform.get(entity);

        // The position is set before the update, so particles emitted this frame start where the
        // entity is now.
        particle.effect.setPosition(transform.position.x, transform.position.y);
        particle.effect.update(deltaTime);
        // When the effect is complete, a removal component is added to the entity; the check runs
        // on every frame the entity is still in this system.
        if (particle.effect.isComplete()) {
            logger.info("Particle is done. remove");
            entity.add(Factories.component.removal());
        }
    }
}
