package one.gangof.mathsandsorcery.models.loot;

/**
 * Holds the range a loot container rolls the collected amount in.
 */
public abstract class AbstractLoot {

	private int min;
	private int max;

	/**
	 * Both ends are stored as given and stay fixed for the loot's lifetime.
	 */
	public AbstractLoot(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
