/*
 * Pairs a bonus category with the provider that computes its amount and text, and an operator; all
 * three are fixed at construction.
 */
package one.gangof.mathsandsorcery.models.bonus;

import one.gangof.mathsandsorcery.expressions.Operator;

public class Bonus {

	private BonusCategory category;
	private BonusProvider provider;
	private Operator weakness;

	public Bonus(BonusCategory category, BonusProvider provider, Operator weakness) {
		this.category = category;
		this.provider = provider;
		this.weakness = weakness;
	}

	public BonusCategory getCategory() {
		return category;
	}

	public BonusProvider getProvider() {
		return provider;
	}

	public Operator getWeakness() {
		return weakness;
	}
}
