/*
 * Computes a bonus from a strategy at a level fixed at construction, so every call to get or
 * format uses that same level.
 */
package one.gangof.mathsandsorcery.models.bonus;

import one.gangof.mathsandsorcery.balancing.BonusStrategy;

public class IntegerBonusProvider implements BonusProvider {

	private BonusStrategy strategy;
	private int level;

	public IntegerBonusProvider(BonusStrategy strategy, int level) {
		this.strategy = strategy;
		this.level = level;
	}

	@Override
	public Integer get() {
		return strategy.get(level);
	}

	@Override
	public String format() {
		return strategy.format(level);
	}
}
