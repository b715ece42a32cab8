/*
 * Loot that adds the collected amount to the saved fish count, with a fixed id, a localized name,
 * a static texture and no animation.
 */
package one.gangof.mathsandsorcery.models.loot;

import one.gangof.mathsandsorcery.Env;

public class FishLoot extends AbstractLoot implements Loot {

	public FishLoot(int min, int max) {
		super(min, max);
	}

	@Override
	public int getCommonness() {
		return 0;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	/**
	 * Unlike CompanionLoot, this does not save the game itself.
	 */
	@Override
	public void collect(int value) {
		Env.saveGame().fish().add(value);
	}

	@Override
	public String getId() {
		return "fish";
	}

	@Override
	public String getName() {
		return Env.game.getMessages().get("fish");
	}

	@Override
	public String getTextureName() {
		return "food_fish";
	}

	@Override
	public String getAnimationName() {
		return null;
	}
}
