/*
 * Links the hero to its health entity. dispose marks that entity for removal with a new
 * RemovalComponent and clears the reference, so repeated calls add nothing.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Disposable;

import one.gangof.mathsandsorcery.entities.Factories;

public class HeroComponent implements Disposable, Component {

    public Entity health;

    @Override
    public void dispose() {
        if (health != null) {
            health.add(Factories.component.removal());
            health = null;
        }
    }
}
