/*
 * Save-game hero progress: level, current xp, total xp, the number of unlocked companion slots and
 * four saved companion ids. Slot ids are resolved to game companions only when asked for. Level-up
 * readiness compares current xp with the balancing strategy's requirement for the next level.
 */
package one.gangof.mathsandsorcery.savegame;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.balancing.Strategies;
import one.gangof.mathsandsorcery.models.Companion;
import one.gangof.mathsandsorcery.savegame.values.AbstractNode;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;
import one.gangof.mathsandsorcery.savegame.values.StringValue;

public class HeroValue extends AbstractNode {

    private IntegerValue level;
    private IntegerValue xp;
    private IntegerValue xpTotal;
    private IntegerValue companionsMaxSlots;
    private Array<StringValue> companions;

    public HeroValue(Preferences prefs, AbstractNode parent, String name) {
        super(prefs, parent, name);
        level = new IntegerValue(prefs, this, "level", 1);
        xp = new IntegerValue(prefs, this, "xp", 0);
        xpTotal = new IntegerValue(prefs, this, "xpTotal", 0);
        companionsMaxSlots = new IntegerValue(prefs, this, "companionsMaxSlots", 2);
        companions = new Array<StringValue>();
        // Exactly four slot strings always exist, whatever companionsMaxSlots says; that value
        // only limits how many of them count as unlocked.
        for (int i = 0; i < 4; i++) {
            companions.add(new StringValue(prefs, this, "companion" + i, null));
        }
    }

    public IntegerValue level() {
        return level;
    }

    public IntegerValue xp() {
        return xp;
    }

    public IntegerValue xpTotal() {
        return xpTotal;
    }

    public IntegerValue companionsMaxSlots() {
        return companionsMaxSlots;
    }

    public Array<StringValue> getCompanions() {
        return companions;
    }

    public Companion[] getCompanionsArray() {
        Companion[] list = new Companion[4];
        for (int i = 0; i < 4; i++) {
            StringValue companionId = getCompanion(i);
            // An empty slot, or an index beyond the slot list, gives null at that position of the
            // array.
            list[i] = companionId != null && companionId.get() != null ? Env.game.getCompanions().getById(companionId.get()) : null;
        }
        return list;
    }

    public StringValue getCompanion(int slot) {
        return slot < companions.size ? companions.get(slot) : null;
    }

    public boolean canLevelUp() {
        // Example: a hero at level 3 is compared with the requirement for level 4, and xp equal to
        // that requirement is enough.
        return xp().get() >= Strategies.xpNeeded().get(level().get() + 1);
    }

    public boolean isCompanionSlotUnlocked(int i) {
        // Slots are numbered from zero, so with the default of 2 only slots 0 and 1 are unlocked.
        return i < companionsMaxSlots().get();
    }

}
