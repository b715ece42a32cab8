/*
 * Holds an environment's layer entities in a libGDX Array; the constructor creates it empty, so
 * layers starts non-null.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;

public class EnvironmentComponent implements Component {

    public Array<Entity> layers;

    public EnvironmentComponent() {
        layers = new Array<>();
    }

}
