package one.gangof.mathsandsorcery;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no EGL (its javax.microedition.khronos classes call into missing natives), so
 * this stands in for libGDX's EGL query of GL ES 2.0 support; AndroidApplication.initialize() then
 * runs. No surface is ever created, so the game's render loop never starts.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    /**
     * Reports GL ES 2.0 as supported without any EGL call, so AndroidApplication.initialize() does
     * not stop on the missing natives.
     */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
