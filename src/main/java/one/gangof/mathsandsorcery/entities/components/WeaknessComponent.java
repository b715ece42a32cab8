/*
 * Holds one expression Operator, null until it is assigned.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;

import one.gangof.mathsandsorcery.expressions.Operator;

public class WeaknessComponent implements Component {

    public Operator operator;
}
