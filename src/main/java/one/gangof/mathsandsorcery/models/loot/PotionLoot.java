/*
 * Loot that adds the collected amount to the saved potion count, shown with a potion icon and no
 * animation.
 */
package one.gangof.mathsandsorcery.models.loot;

import one.gangof.mathsandsorcery.Env;

public class PotionLoot extends AbstractLoot implements Loot {

	public PotionLoot(int min, int max) {
		super(min, max);
	}

	@Override
	public int getCommonness() {
		// Commonness 1, below scrolls at 2 and gems at 20.
		return 1;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void collect(int value) {
		Env.saveGame().potions().add(value);
	}

	@Override
	public String getId() {
		return "potions";
	}

	@Override
	public String getName() {
		return Env.game.getMessages().get("potions");
	}

	@Override
	public String getTextureName() {
		return "ui_icon_potion";
	}

	@Override
	public String getAnimationName() {
		return null;
	}
}
