/*
 * Supplies a bonus amount as an Integer and as formatted text.
 */
package one.gangof.mathsandsorcery.models.bonus;

public interface BonusProvider {
	Integer get();

	String format();
}
