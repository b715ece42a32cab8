/*
 * Describes how a texture region is drawn. Wrap modes default to ClampToEdge on both axes, both
 * flip flags default to false, and offset starts as a zero Vector2 built in the constructor.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class TextureComponent implements Component {

    public TextureRegion region;
    public TextureWrap uWrap = TextureWrap.ClampToEdge;
    public TextureWrap vWrap = TextureWrap.ClampToEdge;
    public boolean flipX = false;
    public boolean flipY = false;
    public Vector2 offset;

    public TextureComponent() {
        offset = new Vector2();
    }

}
