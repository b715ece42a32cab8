/*
 * For each entity with a transform, copies its position onto every child transform whose
 * parentActive flag is set, then adds that child's parentOffset, so attached children follow their
 * parent each update. Children whose flag is cleared keep their own position.
 */
package one.gangof.mathsandsorcery.entities.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.components.TransformComponent;

/**
 * Updates {@link TransformComponent}s that have children and their child transforms
 */
public class TransformSystem extends IteratingSystem {

    private Logger logger = new Logger (getClass ().getSimpleName (), Logger.ERROR);

    public TransformSystem() {
        super (Family.all (TransformComponent.class).get ());
    }

    @Override
    public void processEntity(Entity entity, float deltaTime) {
        TransformComponent parentTransform = Mappers.transform.get (entity);
        for (TransformComponent childTransform : parentTransform.children) {
            if (childTransform.parentActive) {
                // All three axes are copied before the offset is added: a parent at (3,4,1) with
                // an offset of (0,0.25,0) puts the child at (3,4.25,1). A grandchild picks up the
                // new position in the same update only if its parent entity is processed before
                // it.
                childTransform.position.x = parentTransform.position.x;
                childTransform.position.y = parentTransform.position.y;
                childTransform.position.z = parentTransform.position.z;
                childTransform.position.add (childTransform.parentOffset);
            }
        }
    }
}
