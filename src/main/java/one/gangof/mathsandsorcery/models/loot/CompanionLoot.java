/*
 * Loot that unlocks a companion instead of adding to a count: collecting ignores the rolled value,
 * marks the companion unlocked and saves the game at once.
 */
package one.gangof.mathsandsorcery.models.loot;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.models.Companion;

public class CompanionLoot extends AbstractLoot implements Loot {

	private Companion companion;

	public CompanionLoot(Companion companion) {
		super(0, 0);
		this.companion = companion;
	}

	@Override
	public int getCommonness() {
		return 0;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void collect(int value) {
		companion.isUnlocked().set(true);
		Env.saveGame().save();
	}

	@Override
	public String getId() {
		return companion.getId();
	}

	@Override
	public String getName() {
		return companion.getName();
	}

	@Override
	public String getTextureName() {
		// Has no static texture; it is shown through the companion's animation instead.
		return null;
	}

	@Override
	public String getAnimationName() {
		// A texture prefix X gives the animation name X_front_idle.
		return companion.getTexturePrefix() + "_front_idle";
	}
}
