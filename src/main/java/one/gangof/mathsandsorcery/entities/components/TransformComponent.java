/*
 * Holds an entity's position, scale, angle and optional origin, plus a parent link and a child
 * list that join transforms into a tree. The constructor starts at the origin with scale 1, angle
 * 0, null origin values and parentActive true.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class TransformComponent implements Component {

    public Vector3 position;
    public TransformComponent parent;
    public Vector3 parentOffset;
    public Array<TransformComponent> children;
    public boolean parentActive;
    public float scaleX, scaleY;
    public float angle;
    public Float originX, originY;

    public TransformComponent() {
        position = new Vector3();
        parentOffset = new Vector3();
        children = new Array<>();
        position.set(0, 0, 0);
        scaleX = 1f;
        scaleY = 1f;
        angle = 0f;
        originX = null;
        originY = null;
        children.clear();
        parentOffset.set(0, 0, 0);
        parentActive = true;
    }

    /**
     * angle is kept in radians and converted here; for example, an angle of π/2 returns 90.
     */
    public float rotation() {
        return angle * MathUtils.radiansToDegrees;
    }

    /**
     * Sets parent and appends this to the parent's children list; component must be non-null,
     * because its list is written.
     */
    public void setParent(TransformComponent component) {
        parent = component;
        component.children.add(this);
    }

}
