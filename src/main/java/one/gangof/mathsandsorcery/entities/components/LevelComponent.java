/*
 * Holds a single int level value, which is zero until assigned.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;

public class LevelComponent implements Component {

    public int value;
}
