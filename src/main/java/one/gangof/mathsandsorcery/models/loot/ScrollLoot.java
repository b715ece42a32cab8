/*
 * Loot that adds the collected amount to the balance of the saved scrolls entry, shown with a
 * scroll icon and no animation.
 */
package one.gangof.mathsandsorcery.models.loot;

import one.gangof.mathsandsorcery.Env;

public class ScrollLoot extends AbstractLoot implements Loot {

	public ScrollLoot(int min, int max) {
		super(min, max);
	}

	@Override
	public int getCommonness() {
		// Commonness 2, between potions at 1 and gems at 20.
		return 2;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void collect(int value) {
		Env.saveGame().scrolls().balance().add(value);
	}

	@Override
	public String getId() {
		return "scrolls";
	}

	@Override
	public String getName() {
		return Env.game.getMessages().get("scrolls");
	}

	@Override
	public String getTextureName() {
		return "ui_icon_scrolls";
	}

	@Override
	public String getAnimationName() {
		return null;
	}
}
