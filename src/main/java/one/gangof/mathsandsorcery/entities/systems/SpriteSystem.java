/*
 * Each frame, picks the animation whose key matches the name of the entity's current state,
 * restarts the animation clock whenever that choice changes, and advances the clock unless paused.
 * It then writes the matching key frame into the TextureComponent's region, which is what gets
 * drawn.
 */
package one.gangof.mathsandsorcery.entities.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.components.SpriteComponent;
import one.gangof.mathsandsorcery.entities.components.StateComponent;
import one.gangof.mathsandsorcery.entities.components.TextureComponent;

/**
 * Updates any {@link SpriteComponent}. Changes the {@link TextureComponent} region.
 */
public class SpriteSystem extends IteratingSystem {

	private Logger logger = new Logger (getClass ().getSimpleName (), Logger.ERROR);

	public SpriteSystem() {
		super (Family.all (SpriteComponent.class, TextureComponent.class, StateComponent.class).get ());
	}

	@Override
	public void processEntity(Entity entity, float deltaTime) {
		SpriteComponent sprite = Mappers.sprite.get (entity);
		TextureComponent texture = Mappers.texture.get (entity);
		StateComponent state = Mappers.state.get (entity);

		Animation animation = null;
		// A state with no matching animation sets the animation to null, which stops region
		// updates and leaves the last frame showing.
		if (sprite.animations.containsKey (state.state.getName ()))
			animation = sprite.animations.get (state.state.getName ());

		// The check compares object identity, so staying in the same state keeps the clock
		// running, while any switch starts the new animation at time 0.
		if (animation != sprite.animation) {
			sprite.animation = animation;
			sprite.time = 0;
		}

		if (!sprite.paused)
			sprite.time += deltaTime;

		if (sprite.animation != null)
			texture.region = (TextureRegion) sprite.animation.getKeyFrame (sprite.time);
	}
}
