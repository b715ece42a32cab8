/*
 * Lets the tween engine animate libGDX scene2d actors. getValues copies the property chosen by a
 * type constant into the engine's array and returns how many slots it filled. setValues writes
 * interpolated values back in the same slot order. Any other type reads nothing, returns 0 and
 * sets nothing.
 */
package one.gangof.mathsandsorcery.tweens.accessors;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * {@link Actor} {@link Tween}
 */
public class ActorAccessor implements TweenAccessor<Actor> {

  /**
   * Tween type ids. Position, Scale and Size use two slots (x/y or width/height), Color uses four
   * (r, g, b, a), and the rest use one.
   */
  public final static int Position = 1;
  public final static int Scale = 2;
  public final static int ScaleX = 3;
  public final static int ScaleY = 4;
  public final static int Rotation = 5;
  public final static int Color = 6;
  public final static int ColorAlpha = 7;
  public final static int Size = 8;

  @Override
  public int getValues(Actor target, int tweenType, float[] returnValues) {
    // Stays 0 for an unknown type, so the engine sees no values to tween.
    int returnValuesCount = 0;

    switch (tweenType) {
    case Position:
      returnValues[0] = target.getX();
      returnValues[1] = target.getY();
      returnValuesCount = 2;
      break;
    case Scale:
      returnValues[0] = target.getScaleX();
      returnValues[1] = target.getScaleY();
      returnValuesCount = 2;
      break;
    case ScaleX:
      returnValues[0] = target.getScaleX();
      returnValuesCount = 1;
      break;
    case ScaleY:
      returnValues[0] = target.getScaleY();
      returnValuesCount = 1;
      break;
    case Rotation:
      returnValues[0] = target.getRotation();
      returnValuesCount = 1;
      break;
    case Color:
      returnValues[0] = target.getColor().r;
      returnValues[1] = target.getColor().g;
      returnValues[2] = target.getColor().b;
      returnValues[3] = target.getColor().a;
      returnValuesCount = 4;
      break;
    case ColorAlpha:
      returnValues[0] = target.getColor().a;
      returnValuesCount = 1;
      break;
    case Size:
      returnValues[0] = target.getWidth();
      returnValues[1] = target.getHeight();
      returnValuesCount = 2;
      break;
    default:
      break;
    }

    return returnValuesCount;
  }

  @Override
  public void setValues(Actor target, int tweenType, float[] newValues) {
    switch (tweenType) {
    case Position:
      target.setX(newValues[0]);
      target.setY(newValues[1]);
      break;
    case Scale:
      target.setScaleX(newValues[0]);
      target.setScaleY(newValues[1]);
      break;
    case ScaleX:
      target.setScaleX(newValues[0]);
      break;
    case ScaleY:
      target.setScaleY(newValues[0]);
      break;
    case Rotation:
      target.setRotation(newValues[0]);
      break;
    case Color:
      // Writes straight into the Color instance the actor returns, changing its tint in place
      // without a setter call.
      target.getColor().r = newValues[0];
      target.getColor().g = newValues[1];
      target.getColor().b = newValues[2];
      target.getColor().a = newValues[3];
      break;
    case ColorAlpha:
      // Only alpha changes here, so a fade keeps the actor's current RGB.
      target.getColor().a = newValues[0];
      break;
    case Size:
      target.setWidth(newValues[0]);
      target.setHeight(newValues[1]);
      break;
    default:
      break;
    }
  }
}
