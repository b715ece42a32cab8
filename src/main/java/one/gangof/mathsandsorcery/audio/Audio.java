/*
 * Plays one background track at a time, optionally an intro followed by an endless loop, and plays
 * one-shot sound effects scaled by the saved volume settings. playMusic(GameMusic) disposes the
 * previous streams, opens the new ones and hands off to the private overload, which starts the
 * intro and schedules a tween that later starts the loop. update(delta) has to run each frame: it
 * eases the playing stream's volume toward base volume times the saved music volume, which is how
 * tracks fade in from zero. stop() and dispose() release the streams and forget the current track,
 * so the same track can be started again.
 */
package one.gangof.mathsandsorcery.audio;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.Env;

public class Audio implements Disposable {

    protected Logger logger = new Logger(this.getClass().getSimpleName(), Logger.ERROR);

    private Music intro, loop, currentMusic;
    private float currentMusicBaseVolume;
    private Tween currentIntroTween;
    private Float introLength;
    private GameMusic currentMusicSource;

    public void playMusic(final GameMusic music) {
        // Requesting the track that is already playing leaves it running without a restart.
        if (currentMusicSource == music) return;

        if (intro != null) {
            intro.dispose();
            intro = null;
        }
        if (loop != null) {
            loop.dispose();
            loop = null;
        }
        currentMusic = null;
        // A pending intro switch of the old track would start the new loop at full volume.
        if (currentIntroTween != null) {
            currentIntroTween.kill();
            currentIntroTween = null;
        }

        currentMusicBaseVolume = music.getBaseVolume();

        final String loopPath = "audio/music/" + music.getFilename() + "_loop.mp3";
        loop = Gdx.audio.newMusic(Gdx.files.internal(loopPath));
        loop.setLooping(true);
        // Started and then paused, so it stays paused until the private overload calls play.
        loop.play();
        loop.pause();

        if (music.getIntroLength() != null) {
            introLength = music.getIntroLength();
            final String introPath = "audio/music/" + music.getFilename() + "_intro.mp3";
            intro = Gdx.audio.newMusic(Gdx.files.internal(introPath));
            intro.play();
            intro.pause();
        }

        // Starts the intro if one was loaded, otherwise starts the loop at volume zero for
        // update() to fade in.
        playMusic(true, false);

        // Recorded only after the streams are opened.
        currentMusicSource = music;
    }

    private void playMusic(final boolean isIntroMode, boolean withIntro) {
        if (intro != null && isIntroMode) {
            intro.setVolume(0);
            intro.play();
            currentMusic = intro;

            // When the introLength delay elapses on the game's tween manager, the loop starts
            // straight at its target volume instead of fading in.
            currentIntroTween = Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    playMusic(false, true);
                }
            }).delay(introLength).start(Env.game.getTweenManager());
        } else if (loop != null) {
            if (withIntro)
                loop.setVolume(currentMusicBaseVolume * Env.saveGame().audio().musicvolume().get());
            else
                loop.setVolume(0);

            loop.play();
            currentMusic = loop;
        }
    }

    public void pause() {
        if (currentMusic != null)
            currentMusic.pause();
    }

    public void resume() {
        if (currentMusic != null)
            currentMusic.play();
    }

    public void stop() {
        dispose();
    }

    /**
     * Plays a sound, using the SaveGame-stored SFX-Volume
     */
    public void playSound(GameSound sound) {
        playSound(sound, Env.saveGame().audio().sfxvolume().get());
    }

    /**
     * Plays a sound using a custom volume
     */
    public void playSound(GameSound sound, float volume) {
        // The path comes from the constant name, so battle_hit gives audio/sounds/battle_hit.mp3.
        // The sound plays at base volume times volume, so 1.0 * 0.5 plays at 0.5.
        Sound s = Env.game.getAssets().get("audio/sounds/" + sound.name() + ".mp3", Sound.class);
        s.play(sound.getBaseVolume() * volume);
    }

    public void update(float delta) {
        float musicVolume = currentMusicBaseVolume * Env.saveGame().audio().musicvolume().get();
        if (currentMusic != null && currentMusic.getVolume() != musicVolume) {
            // Moves a fraction delta of the way to the target each call. With delta 0.016, a
            // stream at 0 heading for 0.75 is at 0.012 after one frame.
            float vOld = 1 - delta;
            currentMusic.setVolume(currentMusic.getVolume() * vOld + musicVolume * delta);
        }
    }

    @Override
    public void dispose() {
        if (intro != null) {
            intro.dispose();
            intro = null;
        }
        if (loop != null) {
            loop.dispose();
            loop = null;
        }
        if (currentIntroTween != null) {
            currentIntroTween.kill();
            currentIntroTween = null;
        }
        currentMusicSource = null;
        currentMusic = null;
    }
}
