/*
 * Removes each entity that carries a RemovalComponent once its timer has reached the set duration,
 * or at once when it has no timer, and calls dispose on every Disposable component just before the
 * entity leaves the engine. The entity list and the engine are stored by addedToEngine, so update
 * can only run after the system has been added to an engine.
 */
package one.gangof.mathsandsorcery.entities.systems;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.components.RemovalComponent;

/**
 * Removes entities with {@link RemovalComponent} after they run out of time
 * Also frees any {@link Disposable} Components (if not cleaned up)
 */
public class RemovalSystem extends EntitySystem {

    private Engine engine;

    private Logger logger = new Logger (getClass ().getSimpleName (), Logger.ERROR);

    /**
     * Live family view kept current by the engine; it stays null until addedToEngine runs.
     */
    private ImmutableArray<Entity> toRemove;

    @Override
    public void addedToEngine(Engine engine) {
        this.engine = engine;
        toRemove = engine.getEntitiesFor (Family.all (RemovalComponent.class).get ());
    }

    @Override
    public void update(float deltaTime) {
        super.update (deltaTime);

        for (int i = 0; i < toRemove.size (); i++) {
            Entity entity = toRemove.get (i);
            if (entity != null) {
                RemovalComponent removal = Mappers.removal.get (entity);
                // A null chrono means removal on the next update; otherwise removal waits for
                // elapsed seconds to reach duration, e.g. with duration 2 the entity goes once the
                // chrono reports 2.0 or more.
                if (removal.chrono == null || removal.chrono.getSeconds () >= removal.duration) {
                    // Components are disposed while the entity is still attached, before it is
                    // handed back to the engine.
                    for (int j = 0; j < entity.getComponents ().size (); j++) {
                        Component component = entity.getComponents ().get (j);
                        if (component instanceof Disposable) {
                            ((Disposable)component).dispose ();
                        }
                    }
                    engine.removeEntity(entity);
                }
            }
        }
    }
}
