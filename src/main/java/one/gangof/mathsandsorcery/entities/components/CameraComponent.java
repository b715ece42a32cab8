/*
 * Attaches a libGDX OrthographicCamera to an entity; the field is null until assigned.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.OrthographicCamera;

public class CameraComponent implements Component {

    public OrthographicCamera camera;

}
