/*
 * Holds named animations in an ObjectMap that starts empty, the current animation, a time value
 * and a paused flag; animation is null until one is chosen.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.utils.ObjectMap;

public class SpriteComponent implements Component {

    public ObjectMap<String, Animation> animations;
    public Animation animation;
    public float time;
    public boolean paused;

    public SpriteComponent() {
        animations = new ObjectMap<>();
    }

}
