/*
 * Holds the entity's current State, which is null until assigned.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;

import one.gangof.mathsandsorcery.entities.State;

public class StateComponent implements Component {

    public State state;

}
