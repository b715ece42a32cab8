/*
 * Builds the catalogue of offers once: food for every companion plus a potion, all paid in gems,
 * and three gem packs paid in mana, all indexed together by id. The corner shop keeps only an id
 * and a stock count per slot in the save game, across three slots. refreshCornerShopPurchasables
 * picks new offers by commonness and writes them to those slots. getCornerShopPurchasables
 * rebuilds the wrapped offers from the saved slots.
 */
package one.gangof.mathsandsorcery.models.purchasables;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.balancing.Strategies;
import one.gangof.mathsandsorcery.models.Commonness;
import one.gangof.mathsandsorcery.models.Companion;
import one.gangof.mathsandsorcery.savegame.ShopItemValue;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;

public class Purchasables {

    private Array<Purchasable> withGems = new Array<Purchasable>();
    private Array<Purchasable> withMana;
    private ObjectMap<String, Purchasable> byId;

    public Purchasables() {
        for (Companion companion : Env.game.getCompanions().getAll()) {
            withGems.add(new FoodPurchasable(companion));
        }
        withGems.add(new PotionPurchasable());

        withMana = new Array<Purchasable>();
        withMana.add(new GemPurchasable(100, 200, "shop_gems1", "ui_shop_gems1", -2));
        withMana.add(new GemPurchasable(200, 500, "shop_gems2", "ui_shop_gems2", 0));
        withMana.add(new GemPurchasable(500, 1500, "shop_gems3", "ui_shop_gems3", 2));

        // Later entries overwrite earlier ones with the same id, so when two offers share an id
        // only the last one can be looked up.
        byId = new ObjectMap<String, Purchasable>();
        for (Purchasable purchasable : withGems) {
            byId.put(purchasable.getId(), purchasable);
        }
        for (Purchasable purchasable : withMana) {
            byId.put(purchasable.getId(), purchasable);
        }
    }

    public Array<Purchasable> withGems() {
        return withGems;
    }

    public Array<Purchasable> withMana() {
        return withMana;
    }

    public Array<Purchasable> getCornerShopPurchasables() {
        Array<Purchasable> list = new Array<Purchasable>();

        // Always returns three entries, one per slot, with null for an empty slot or one whose
        // saved id is unknown, so list positions line up with slot numbers.
        for (int i = 0; i < 3; i++) {
            ShopItemValue shopItem = Env.saveGame().shop().item(i);
            String id = shopItem.id().get();
            IntegerValue stock = shopItem.stock();

            if (id != null && id.length() > 0 && byId.containsKey(id)) {
                Purchasable source = byId.get(id);
                list.add(new CornerShopPurchasable(source, stock));
            } else {
                list.add(null);
            }
        }

        return list;
    }

    public void refreshCornerShopPurchasables() {
        Array<Commonness> available = new Array<Commonness>();
        for (Companion companion : Env.game.getCompanions().getAll()) {
            // Candidates are the food offers for visible companions below max level, plus the
            // potion; the gem packs are never candidates.
            if (!companion.hasMaxLevelReached() && companion.isVisible()) {
                available.add(byId.get(companion.getFood().getId()));
            }
        }
        available.addAll(byId.get("potion"));

        // Fewer than three picks are tolerated, because the loop below clears any slot that has no
        // pick.
        Array<Commonness> picked = Strategies.commonness().get(available, 3, true, true);

        for (int i = 0; i < 3; i++) {
            Commonness item = i < picked.size ? picked.get(i) : null;
            ShopItemValue shopItem = Env.saveGame().shop().item(i);

            if (item != null) {
                shopItem.id().set(((Purchasable) item).getId());
                // Each filled slot gets fresh stock from MathUtils.random(4, 9), which includes
                // both ends, so between 4 and 9 units.
                shopItem.stock().set(MathUtils.random(4, 9));
            } else {
                // An empty id and zero stock mark a cleared slot, which getCornerShopPurchasables
                // then returns as null.
                shopItem.id().set("");
                shopItem.stock().set(0);
            }
        }

        Env.saveGame().save();
    }

}
