/*
 * Carries a duration and a Chrono created in the constructor; it is added to entities that are
 * marked for removal.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;

import one.gangof.mathsandsorcery.common.Chrono;

public class RemovalComponent implements Component {

    public float duration;
    public Chrono chrono;

    public RemovalComponent() {
        chrono = new Chrono();
    }
}
