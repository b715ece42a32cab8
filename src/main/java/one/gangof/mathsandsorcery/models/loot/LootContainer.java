/*
 * Holds one loot and an amount rolled once at construction; collect hands that amount, or one set
 * later, to the loot.
 */
package one.gangof.mathsandsorcery.models.loot;

import com.badlogic.gdx.math.MathUtils;

public class LootContainer {

	private Loot loot;
	private int value;

	public LootContainer(Loot loot) {
		this.loot = loot;
		// MathUtils.random includes both bounds, so a 4 to 8 range can give 4 or 8.
		this.value = MathUtils.random(loot.getMin(), loot.getMax());
	}

	public Loot getLoot() {
		return loot;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void collect() {
		loot.collect(value);
	}
}
