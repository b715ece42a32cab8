/*
 * Builds the fixed set of fifteen companions and indexes them by id; Attributes resolves the ids
 * stored in the hero's companion slots through getById(). The counters and hasNotification() read
 * each companion's saved state, so their results change as the save game changes while the list
 * itself stays the same.
 */
package one.gangof.mathsandsorcery.models;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.balancing.Strategies;
import one.gangof.mathsandsorcery.expressions.Operator;
import one.gangof.mathsandsorcery.models.bonus.BonusCategory;

public class Companions {
    private Array<Companion> companions;
    private ObjectMap<String, Companion> byId;

    public Companions() {
        companions = new Array<>();
        // Arguments in order are id, name, food id, max level, unlock threshold, bonus category,
        // bonus strategy, weakness operator and visible-when-locked. Every food id here matches an
        // item in Food, which getFood() relies on.
        companions.add(new Companion("donkey", "Henry", "apples",5, 10, BonusCategory.Luck, Strategies.bonusLuck(),null, false));
        companions.add(new Companion("dog", "Milo", "bones", 5, 10, BonusCategory.Attack, Strategies.bonusAttack(), null, true));
        companions.add(new Companion("bunny", "Maxwell", "carrots", 5, 10, BonusCategory.Heal, Strategies.bonusHeal(), null, true));
        companions.add(new Companion("panda", "Hurley", "bamboo", 5, 10, BonusCategory.Health, Strategies.bonusHealth(), null, true));
        companions.add(new Companion("snail", "Virgil", "salad", 5, 10, BonusCategory.Time, Strategies.bonusTime(), null, true));
        companions.add(new Companion("duck", "Raymond", "bread", 10, 20, BonusCategory.Luck, Strategies.bonusLuck(), null, true));

        // These four unlock at a threshold of 0 and stay hidden until unlocked. They are the only
        // companions with a weakness operator, one for each arithmetic operator.
        companions.add(new Companion("parrot", "Polly", "seed", 10, 0, BonusCategory.WeaknessADD, Strategies.bonusWeakness(), Operator.ADD, false));
        companions.add(new Companion("cat", "Alice", "milk", 10, 0, BonusCategory.WeaknessSUBTRACT, Strategies.bonusWeakness(), Operator.SUBTRACT, false));
        companions.add(new Companion("beaver", "Norman", "wood", 10, 0, BonusCategory.WeaknessMULTIPLY, Strategies.bonusWeakness(), Operator.MULTIPLY, false));
        companions.add(new Companion("bee", "Scotty", "honey", 10, 0, BonusCategory.WeaknessDIVIDE, Strategies.bonusWeakness(), Operator.DIVIDE, false));

        companions.add(new Companion("squirrel", "Nibbles", "nuts", 10, 20, BonusCategory.Xp, Strategies.bonusXp(), null, true));
        companions.add(new Companion("monkey", "Diego", "bananas", 10, 20, BonusCategory.Attack, Strategies.bonusAttack(), null, true));
        companions.add(new Companion("sheep", "Agnes", "hawkbit", 10, 20, BonusCategory.Heal, Strategies.bonusHeal(), null, true));
        companions.add(new Companion("mouse", "Gilbert", "cheese", 10, 20, BonusCategory.Health, Strategies.bonusHealth(), null, true));
        companions.add(new Companion("elephant", "Roscoe", "straw", 10, 20, BonusCategory.Time, Strategies.bonusTime(), null, true));

        byId = new ObjectMap<>();
        for (Companion companion : companions) {
            // Ids are keys, so a duplicate id would replace the earlier entry in the map while
            // both stayed in the list.
            byId.put(companion.getId(), companion);
        }
    }

    public Array<Companion> getAll() {
        return companions;
    }

    public Companion getById(String id) {
        // Unknown ids give null rather than an error.
        return byId.containsKey(id) ? byId.get(id) : null;
    }

    public int getUnlockedCount() {
        int count = 0;

        for (Companion companion : companions) {
            if (companion.isUnlocked().get()) {
                count += 1;
            }
        }

        return count;
    }

    public int getMaxedOutCount() {
        int count = 0;

        for (Companion companion : companions) {
            if (companion.isMaxedOut()) {
                count += 1;
            }
        }

        return count;
    }

    public boolean hasNotification() {
        // Scans the registry held by Env.game and returns true at the first visible companion that
        // can be unlocked or levelled up.
        for (Companion item : Env.game.getCompanions().getAll()) {
            if (item.isVisible() && item.hasNotification()) {
                return true;
            }
        }

        return false;
    }
}
