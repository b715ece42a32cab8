/*
 * Lets the tween engine fade a libGDX Music track. The Volume type reads the current volume into
 * slot 0 and returns 1, and each update passes the interpolated value to setVolume. Any other type
 * does nothing and reports 0 values.
 */
package one.gangof.mathsandsorcery.tweens.accessors;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.audio.Music;

/**
 * {@link Music} {@link Tween}
 */
public class MusicAccessor implements TweenAccessor<Music> {

  public final static int Volume = 1;

  @Override
  public int getValues(Music target, int tweenType, float[] returnValues) {
    int returnValuesCount = 0;

    switch (tweenType) {
    case Volume:
      returnValues[0] = target.getVolume();
      returnValuesCount = 1;
      break;
    default:
      break;
    }

    return returnValuesCount;
  }

  @Override
  public void setValues(Music target, int tweenType, float[] newValues) {
    switch (tweenType) {
    case Volume:
      target.setVolume(newValues[0]);
      break;
    default:
      break;
    }
  }
}
