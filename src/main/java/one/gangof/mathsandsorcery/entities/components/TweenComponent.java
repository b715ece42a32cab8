/*
 * Owns a Universal Tween Engine tween. dispose kills it and clears the field, so a second call
 * does nothing.
 */
package one.gangof.mathsandsorcery.entities.components;

import aurelienribon.tweenengine.BaseTween;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Disposable;

public class TweenComponent implements Component, Disposable {

    public BaseTween<?> tween;

    @Override
    public void dispose() {
        if (tween != null) {
            tween.kill();
            tween = null;
        }
    }
}
