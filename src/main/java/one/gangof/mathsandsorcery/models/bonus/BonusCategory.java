/*
 * Lists the bonus kinds, each carrying an icon name and a message key for its description text.
 */
package one.gangof.mathsandsorcery.models.bonus;

public enum BonusCategory {

	Health("ui_icon_health", "bonus_health_description"),
	Time("ui_icon_time", "bonus_time_description"),
	Attack("ui_icon_attack", "bonus_attack_description"),
	Luck("ui_icon_luck", "bonus_luck_description"),
	Heal("ui_icon_potion", "bonus_heal_description"),
	/**
	 * These four operator categories differ only in their icon; all of them share one description
	 * key.
	 */
	WeaknessADD("ui_icon_weakness_ADD", "bonus_weakness_description"),
	WeaknessSUBTRACT("ui_icon_weakness_SUBTRACT", "bonus_weakness_description"),
	WeaknessMULTIPLY("ui_icon_weakness_MULTIPLY", "bonus_weakness_description"),
	WeaknessDIVIDE("ui_icon_weakness_DIVIDE", "bonus_weakness_description"),
	Xp("ui_icon_xp", "bonus_xp_description");
	private final String iconName;
	private final String descriptionKey;

	/**
	 * The second argument is stored as a message key to look up, not as display text.
	 */
	BonusCategory(String iconName, String description) {
		this.iconName = iconName;
		this.descriptionKey = description;
	}

	public String getIconName() {
		return iconName;
	}

	public String getDescriptionKey() {
		return descriptionKey;
	}
}
