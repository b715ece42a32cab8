/*
 * Lets the tween engine animate entities through their components. Position, scale, rotation and
 * parent offset come from the TransformComponent found with Mappers.transform, and color comes
 * from the ColorComponent found with Mappers.color. getValues fills the engine's array for the
 * chosen type and returns the slot count. setValues writes interpolated values back into the same
 * fields in the same order, mutating the components in place. The entity must carry the component
 * its type reads. An unknown type returns 0 and sets nothing.
 */
package one.gangof.mathsandsorcery.tweens.accessors;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.components.ColorComponent;
import one.gangof.mathsandsorcery.entities.components.TransformComponent;

/**
 * {@link Entity} {@link Component} {@link Tween}
 */
public class EntityAccessor implements TweenAccessor<Entity> {

  /**
   * Type ids. Position and Scale use two slots (x, y), Rotation uses one, ParentOffset uses three
   * (x, y, z) and Color uses four (r, g, b, a).
   */
  public static final int Position = 1;
  public static final int Rotation = 2;
  public static final int Scale = 3;
  public static final int Color = 4;
  public static final int ParentOffset = 5;
  private Logger logger = new Logger(getClass().getSimpleName(), Logger.ERROR);

  @Override
  public int getValues(Entity target, int tweenType, float[] returnValues) {
    // Left at 0 when no branch matches, so the engine sees no values to tween.
    int returnValuesCount = 0;

    if (tweenType == Position) {
      TransformComponent transformComponent = Mappers.transform.get(target);

      returnValues[0] = transformComponent.position.x;
      returnValues[1] = transformComponent.position.y;
      returnValuesCount = 2;
    }
    else if (tweenType == Scale) {
      TransformComponent transformComponent = Mappers.transform.get(target);

      returnValues[0] = transformComponent.scaleX;
      returnValues[1] = transformComponent.scaleY;
      returnValuesCount = 2;
    }
    else if (tweenType == Rotation) {
      TransformComponent transformComponent = Mappers.transform.get(target);

      // The angle is tweened as a plain float, so going from 350 to 10 runs back through 180
      // rather than the short way round.
      returnValues[0] = transformComponent.angle;
      returnValuesCount = 1;
    }
    else if(tweenType == Color) {
      ColorComponent colorComponent = Mappers.color.get(target);

      returnValues[0] = colorComponent.color.r;
      returnValues[1] = colorComponent.color.g;
      returnValues[2] = colorComponent.color.b;
      returnValues[3] = colorComponent.color.a;
      returnValuesCount = 4;
    }
    else if (tweenType == ParentOffset) {
      TransformComponent transformComponent = Mappers.transform.get(target);

      returnValues[0] = transformComponent.parentOffset.x;
      returnValues[1] = transformComponent.parentOffset.y;
      returnValues[2] = transformComponent.parentOffset.z;
      returnValuesCount = 3;
    }

    return returnValuesCount;
  }

  @Override
  public void setValues(Entity target, int tweenType, float[] newValues) {
    if (tweenType == Position) {
      TransformComponent transformComponent = Mappers.transform.get(target);

      transformComponent.position.x = newValues[0];
      transformComponent.position.y = newValues[1];
    }
    else if (tweenType == Scale) {
      TransformComponent transformComponent = Mappers.transform.get(target);

      transformComponent.scaleX = newValues[0];
      transformComponent.scaleY = newValues[1];
    }
    else if (tweenType == Rotation) {
      TransformComponent transformComponent = Mappers.transform.get(target);

      transformComponent.angle = newValues[0];
    }
    else if (tweenType == Color) {
      ColorComponent colorComponent = Mappers.color.get(target);

      colorComponent.color.r = newValues[0];
      colorComponent.color.g = newValues[1];
      colorComponent.color.b = newValues[2];
      colorComponent.color.a = newValues[3];
    }
    else if (tweenType == ParentOffset) {
      TransformComponent transformComponent = Mappers.transform.get(target);

      // Unlike Position, the z component is tweened too, which is why ParentOffset reports three
      // slots.
      transformComponent.parentOffset.x = newValues[0];
      transformComponent.parentOffset.y = newValues[1];
      transformComponent.parentOffset.z = newValues[2];
    }
  }
}
