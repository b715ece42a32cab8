/*
 * Stores current and maximum health as ints plus a horizontal offset, all zero by default.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;

public class HealthComponent implements Component {

    public int current;
    public int max;
    public float offsetX;
}
