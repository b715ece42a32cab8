/*
 * Lists each animation state with the animation name it maps to, the libGDX PlayMode that decides
 * whether it repeats, and a float duration ranging from 0.075 to 0.4. The values are fixed when
 * the enum loads and are read through three getters.
 */
package one.gangof.mathsandsorcery.entities;

import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;

public enum State {

    IDLE("idle", PlayMode.LOOP, 0.150f),
    DRINK("drink", PlayMode.NORMAL, 0.150f),
    ATTACK("attack", PlayMode.NORMAL, 0.150f),
    CAST("cast", PlayMode.NORMAL, 0.150f),
    TALK("talk", PlayMode.LOOP, 0.150f),
    FX("fx", PlayMode.NORMAL, 0.075f),
    LOOT("loot",PlayMode.NORMAL, 0.150f),
    SPELL("spell",PlayMode.NORMAL, 0.085f),
    SPAWN("spawn", PlayMode.NORMAL, 0.085f),
    READ("read", PlayMode.LOOP, 0.4f),
    SLEEP_LYING("front_lying_sleep", PlayMode.LOOP, 0.3f),
    SLEEP_SITTING("front_sitting_sleep", PlayMode.LOOP, 0.3f),
    /**
     * HERO_SLEEP and SLEEP share the name "sleep" but differ in play mode: NORMAL plays once and
     * holds the last frame, while LOOP repeats. So getName alone does not tell these two apart.
     */
    HERO_SLEEP("sleep", PlayMode.NORMAL, 0.3f),
    SLEEP("sleep", PlayMode.LOOP, 0.3f),
    BACK_WALK("back_walk", PlayMode.LOOP, 0.125f),
    FRONT_WALK("front_walk", PlayMode.LOOP, 0.125f);

    private final String name;
    private final PlayMode playMode;
    private final float duration;

    State(String name, PlayMode playMode, float duration) {
        this.name = name;
        this.playMode = playMode;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public float getDuration() {
        return duration;
    }
}
