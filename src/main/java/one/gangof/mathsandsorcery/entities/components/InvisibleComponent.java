/*
 * Marker component with no fields; an entity either carries it or not.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;

public class InvisibleComponent implements Component {

}
