/*
 * Pairs a BattleLoot with an xp amount. toString prints both, giving for example "LootComponent {
 * xp: 5, loot: null }" when loot is unset.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;

import one.gangof.mathsandsorcery.models.BattleLoot;

public class LootComponent implements Component {

    public BattleLoot loot;
    public int xp;

    @Override
    public String toString() {
        String className = getClass().getSimpleName() + " ";
        String values = "xp: " + xp + ", loot: " + loot;
        return className + "{ " + values + " }";
    }
}
