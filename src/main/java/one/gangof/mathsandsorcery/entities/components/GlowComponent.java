/*
 * Holds glow settings: a color left null, an alpha of 0.25, and a width starting at 0 with bounds
 * of 0.5 and 1.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Color;

public class GlowComponent implements Component {

    public Color color;
    public float alpha = 0.25f;
    public float width = 0f;
    public float minWidth = 0.5f;
    public float maxWidth = 1f;
    public float widthAlpha = 1f;

}
