/*
 * Holds one int luck value, which is zero until the creating code sets it.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;

public class LuckComponent implements Component {

    public int value;

}
