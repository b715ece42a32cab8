package one.gangof.mathsandsorcery.entities.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.components.CameraComponent;
import one.gangof.mathsandsorcery.entities.components.TransformComponent;

/**
 * Moves each camera to the position of its entity, so tweening the entity (a screen shake) moves
 * the view. The camera keeps its own z.
 */
public class CameraSystem extends IteratingSystem {

    public CameraSystem() {
        // Only entities with both a camera and a transform are processed.
        super(Family.all(CameraComponent.class, TransformComponent.class).get());
    }

    @Override
    public void processEntity(Entity entity, float deltaTime) {
        Vector3 position = Mappers.transform.get(entity).position;
        OrthographicCamera camera = Mappers.camera.get(entity).camera;
        camera.position.x = position.x;
        // camera.update() is not called here; the camera's matrices change only when it is.
        camera.position.y = position.y;
    }
}
