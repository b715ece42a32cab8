/*
 * Loot that adds the collected amount to the saved gem count, shown with a gem icon and no
 * animation.
 */
package one.gangof.mathsandsorcery.models.loot;

import one.gangof.mathsandsorcery.Env;

public class GemLoot extends AbstractLoot implements Loot {

	public GemLoot(int min, int max) {
		super(min, max);
	}

	@Override
	public int getCommonness() {
		// Fixed at 20, the highest of the constant commonness values among these loot types.
		return 20;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void collect(int value) {
		Env.saveGame().gems().add(value);
	}

	@Override
	public String getId() {
		return "gems";
	}

	@Override
	public String getName() {
		return Env.game.getMessages().get("gems");
	}

	@Override
	public String getTextureName() {
		return "ui_icon_gem";
	}

	@Override
	public String getAnimationName() {
		return null;
	}
}
