/*
 * Manages the life of the tween held in each TweenComponent. A tween that has not started is
 * started on the game's tween manager, and a finished tween is disposed along with its component.
 * Each step happens on the first update after the condition holds.
 */
package one.gangof.mathsandsorcery.entities.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.components.TweenComponent;

/**
 * Starts pending tweens and disposes finished ones.
 */
public class TweenSystem extends IteratingSystem {

    private Logger logger = new Logger (getClass ().getSimpleName (), Logger.ERROR);

    public TweenSystem() {
        super (Family.all (TweenComponent.class).get ());
    }

    @Override
    public void processEntity(Entity entity, float deltaTime) {
        TweenComponent tweenComponent = Mappers.tween.get (entity);

        // A component with a null tween is left in place and never removed here.
        if (tweenComponent.tween != null) {
            // The finished check comes first, so a finished tween is never started again.
            // Endlessly repeating tweens never reach this branch.
            if (tweenComponent.tween.isFinished ()) {
                tweenComponent.dispose ();
                entity.remove (TweenComponent.class);
            } else if(!tweenComponent.tween.isStarted ()) {
                // The isStarted guard keeps a running tween from being started a second time.
                tweenComponent.tween.start (Env.game.getTweenManager ());
            }
        }
    }


}
