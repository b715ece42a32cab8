/*
 * Creates one save-game companion node for each companion the game knows when this node is built,
 * so the game's companion list must already exist at that point. Lookups by object or by id return
 * null for any id that was not present then, instead of creating a node.
 */
package one.gangof.mathsandsorcery.savegame;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.ObjectMap;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.models.Companion;
import one.gangof.mathsandsorcery.savegame.values.AbstractNode;

public class CompanionsValue extends AbstractNode {

    private ObjectMap<String, CompanionValue> companions;

    public CompanionsValue(Preferences prefs, AbstractNode parent, String name) {
        super(prefs, parent, name);

        companions = new ObjectMap<String, CompanionValue>();
        for (Companion companion : Env.game.getCompanions().getAll()) {
            companions.put(companion.getId(), new CompanionValue(prefs, this, companion.getId()));
        }
    }

    public CompanionValue companion(Companion companion) {
        // Delegates to the id lookup, so both overloads always give the same result.
        return companion(companion.getId());
    }

    public CompanionValue companion(String id) {
        return companions.containsKey(id) ? companions.get(id) : null;
    }

}
