/*
 * Gives an entity a Color that starts as opaque white, because the constructor sets all four
 * channels to 1.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Color;

public class ColorComponent implements Component {

    public Color color;

    public ColorComponent() {
        color = new Color();
        this.color.r = 1f;
        this.color.g = 1f;
        this.color.b = 1f;
        this.color.a = 1f;
    }

}
