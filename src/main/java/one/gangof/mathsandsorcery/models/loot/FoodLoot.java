/*
 * Loot for one companion's food: commonness, id, name and texture all come from that food, and
 * collecting adds the amount to the food's balance.
 */
package one.gangof.mathsandsorcery.models.loot;

import one.gangof.mathsandsorcery.models.Companion;

public class FoodLoot extends AbstractLoot implements Loot {

	private Companion companion;

	public FoodLoot(int min, int max, Companion companion) {
		super(min, max);
		this.companion = companion;
	}

	@Override
	public int getCommonness() {
		return companion.getFood().getCommonness();
	}

	@Override
	public boolean isAvailable() {
		// Available only while the companion is visible and not maxed out.
		return companion.isVisible() && !companion.isMaxedOut();
	}

	@Override
	public void collect(int value) {
		companion.getFood().getBalance().add(value);
	}

	@Override
	public String getId() {
		return companion.getFood().getId();
	}

	@Override
	public String getName() {
		return companion.getFood().getName();
	}

	@Override
	public String getTextureName() {
		return companion.getFood().getTexturePrefix();
	}

	@Override
	public String getAnimationName() {
		return null;
	}

	public Companion getCompanion() {
		return companion;
	}
}
