/*
 * Computes a bonus from a strategy at a level read from a saved integer value on each call, so
 * results follow later changes to that value.
 */
package one.gangof.mathsandsorcery.models.bonus;

import one.gangof.mathsandsorcery.balancing.BonusStrategy;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;

public class IntegerValueBonusProvider implements BonusProvider {

	private BonusStrategy strategy;
	private IntegerValue level;

	public IntegerValueBonusProvider(BonusStrategy strategy, IntegerValue level) {
		this.strategy = strategy;
		this.level = level;
	}

	@Override
	public Integer get() {
		return strategy.get(level.get());
	}

	@Override
	public String format() {
		// Reads the level again, apart from get, so the two can differ if the value changes
		// between calls.
		return strategy.format(level.get());
	}


}
