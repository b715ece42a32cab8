/*
 * Lets the tween engine animate the color held in a ColorComponent. The RGBA type reads r, g, b
 * and a into slots 0 to 3 and writes interpolated values back into the same color object in that
 * order. Any other type reads nothing, returns 0 and changes nothing.
 */
package one.gangof.mathsandsorcery.tweens.accessors;

import aurelienribon.tweenengine.TweenAccessor;

import one.gangof.mathsandsorcery.entities.components.ColorComponent;

/**
 * {@link ColorComponent} {@link Component} {@link Tween}
 */
public class ColorAccessor implements TweenAccessor<ColorComponent> {

  public static final int RGBA = 1;

  @Override
  public int getValues(ColorComponent target, int tweenType, float[] returnValues) {
    int returnValuesCount = 0;

    switch (tweenType) {
    case RGBA:
      returnValues[0] = target.color.r;
      returnValues[1] = target.color.g;
      returnValues[2] = target.color.b;
      returnValues[3] = target.color.a;
      returnValuesCount = 4;
      break;
    default:
      break;
    }

    return returnValuesCount;
  }

  @Override
  public void setValues(ColorComponent target, int tweenType, float[] newValues) {
    switch (tweenType) {
    case RGBA:
      target.color.r = newValues[0];
      target.color.g = newValues[1];
      target.color.b = newValues[2];
      target.color.a = newValues[3];
      break;
    default:
      break;
    }
  }
}
