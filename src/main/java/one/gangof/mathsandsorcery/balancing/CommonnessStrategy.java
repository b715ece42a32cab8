/*
 * Draws a number of entries from a list, weighted by commonness. A negative commonness marks
 * static loot, which can be returned ahead of any weighted draw.
 */
package one.gangof.mathsandsorcery.balancing;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.models.Commonness;

public class CommonnessStrategy {
    public Array<Commonness> get(Array<Commonness> commonnessList, int amount, boolean ensureUniqueness, boolean includeStaticLootAsFallback) {
        final Array<Commonness> available = new Array<>();

        for (Commonness c : commonnessList)
            if (c.isAvailable())
                available.add(c);

        final Array<Commonness> result = new Array<>(amount);
        for (int i = 0; i < amount; i++) {
            final Commonness pick = pick(available, includeStaticLootAsFallback);
            // Static-loot picks are always removed, so each one is returned at most once per call.
            // Weighted picks are removed only when uniqueness is requested.
            if (pick != null)
                if (ensureUniqueness || pick.getCommonness() < 0)
                    available.removeValue(pick, true);

            // A null pick from an emptied pool is still added, so the result always holds amount
            // entries.
            result.add(pick);
        }

        result.shuffle();

        return result;
    }

    private Commonness pick(Array<Commonness> commonnessList, boolean includeStaticLoot) {
        if (commonnessList.size <= 0)
            return null;

        if (includeStaticLoot)
            for (final Commonness commonness : commonnessList)
                if (commonness.getCommonness() < 0)
                    return commonness;

        final int totalCommonness = getTotalCommonness(commonnessList);
        // Both bounds are inclusive. With weights 3 and 5 the total is 8 and r runs 0..8; r from 0
        // to 3 selects the first entry and r from 4 to 8 selects the second.
        final int randomCommonness = MathUtils.random(0, totalCommonness);
        int offset = 0;
        for (Commonness commonness : commonnessList) {
            if (randomCommonness >= offset && randomCommonness <= offset + commonness.getCommonness()) {
                return commonness;
            }
            offset += commonness.getCommonness();
        }

        return null;
    }

    private int getTotalCommonness(Array<Commonness> commonnessList) {
        int total = 0;
        for (Commonness commonness : commonnessList)
            total += commonness.getCommonness();

        return total;
    }
}
