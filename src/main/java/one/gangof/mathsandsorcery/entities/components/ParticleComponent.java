/*
 * Takes a particle effect from the game's pools, keyed by the type's path, and resets it on
 * construction. dispose frees it under that same path and nulls both fields, so a second dispose
 * skips the free call.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.utils.Disposable;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.models.ParticleType;

/**
 * Holds a pooled particle effect, which is returned to the pool on dispose.
 */
public class ParticleComponent implements Component, Disposable {
    public ParticleType type;
    public ParticleEffectPool.PooledEffect effect;

    public ParticleComponent(ParticleType type) {
        this.type = type;
        effect = Env.game.getParticles().obtain(type.getPath());
        effect.reset();
    }

    @Override
    public void dispose() {
        if (effect != null) {
            // The free call uses type's path, so type must still be set here; it is nulled only
            // afterwards.
            Env.game.getParticles().free(type.getPath(), effect);
        }
        type = null;
        effect = null;
    }
}
