/*
 * Keeps one libGDX particle effect pool per ParticleType, built from effects already loaded in the
 * game's asset manager and keyed by the type's asset path. Callers obtain a pooled effect by path
 * and must free it under the same path; clear and dispose drop the idle effects in every pool.
 */
package one.gangof.mathsandsorcery.models;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.ObjectMap;

import one.gangof.mathsandsorcery.Env;

/**
 * keeps one pool of particle effects per particle type, keyed by asset path
 */

public class Particles implements Disposable {

	private Logger logger = new Logger(getClass().getSimpleName(), Logger.ERROR);

	/**
	 * Filled only in the constructor, so a path that no ParticleType returns never has a pool.
	 */
	private ObjectMap<String, ParticleEffectPool> pools = new ObjectMap<>();

	public Particles() {
		for (ParticleType particleType : ParticleType.values()) {
			ParticleEffect effect = Env.game.getAssets().get(particleType.getPath(), ParticleEffect.class);
			// Each pool starts with room for 5 effects and keeps at most 20 idle ones; effects
			// freed beyond that are discarded.
			pools.put(particleType.getPath(), new ParticleEffectPool(effect, 5, 20));
		}
	}

	public ParticleEffectPool.PooledEffect obtain(String path) {
		// Stays null for an unknown path, so callers must handle a null result.
		ParticleEffectPool.PooledEffect result = null;
		ParticleEffectPool pool = pools.get(path);
		if (pool == null) {
			logger.error("pool not found " + path);
		} else {
			result = pool.obtain();
		}
		return result;
	}

	public void free(String path, ParticleEffectPool.PooledEffect effect) {
		ParticleEffectPool pool = pools.get(path);

		if (pool != null) {
			pool.free(effect);
		} else {
			logger.error("pool not found " + path);
		}
	}

	public void clear() {
		for (ParticleEffectPool pool : pools.values()) {
			pool.clear();
		}
	}

	@Override
	public void dispose() {
		clear();
	}


}
