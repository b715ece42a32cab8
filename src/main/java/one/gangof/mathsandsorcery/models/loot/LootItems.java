/*
 * Builds two candidate lists once, one for battle rewards and one for chest rewards, each with one
 * food loot per companion plus gems, mana, potions and scrolls, with larger amounts in the chest
 * list. Companions are read from the game at construction, so they must exist before this is
 * created, and companions added later are not included.
 */
package one.gangof.mathsandsorcery.models.loot;

import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.models.Commonness;
import one.gangof.mathsandsorcery.models.Companion;

public class LootItems {


	private Array<Commonness> battleLootItems;

	private Array<Commonness> chestLootItems;

	public LootItems() {
		battleLootItems = createBattleLootItems();
		chestLootItems = createChestLootItems();
	}

	public Array<Commonness> getBattleLootCommonnesses() {
		return battleLootItems;
	}

	public Array<Commonness> getChestLootCommonnesses() {
		return chestLootItems;
	}

	private Array<Commonness> createBattleLootItems() {
		Array<Loot> loots = new Array<>();

		for (Companion companion : Env.game.getCompanions().getAll()) {
			loots.add(new FoodLoot(1, 1, companion));
		}

		loots.add(new GemLoot(4, 8));
		loots.add(new ManaLoot(2, 4));
		loots.add(new PotionLoot(1, 1));
		loots.add(new ScrollLoot(1, 2));

		// Copies the loots into an Array typed as Commonness.
		return new Array<Commonness>(loots);
	}

	/**
	 * Same entries as the battle list, with a wider range for each amount.
	 */
	private Array<Commonness> createChestLootItems() {
		Array<Loot> loots = new Array<>();

		for (Companion companion : Env.game.getCompanions().getAll()) {
			loots.add(new FoodLoot(1, 2, companion));
		}

		loots.add(new GemLoot(10, 20));
		loots.add(new ManaLoot(5, 10));
		loots.add(new PotionLoot(1, 2));
		loots.add(new ScrollLoot(4, 8));

		return new Array<Commonness>(loots);
	}


}
