/*
 * Loot that adds the collected amount to the saved mana balance, shown with a mana icon and no
 * animation.
 */
package one.gangof.mathsandsorcery.models.loot;

import one.gangof.mathsandsorcery.Env;

public class ManaLoot extends AbstractLoot implements Loot {

	public ManaLoot(int min, int max) {
		super(min, max);
	}

	@Override
	public int getCommonness() {
		// Returns -1, the only negative constant commonness among these loot types.
		return -1;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void collect(int value) {
		Env.saveGame().mana().add(value);
	}

	@Override
	public String getId() {
		return "mana";
	}

	@Override
	public String getName() {
		return Env.game.getMessages().get("mana");
	}

	@Override
	public String getTextureName() {
		return "ui_icon_mana";
	}

	@Override
	public String getAnimationName() {
		return null;
	}
}
