/*
 * Builds a random bonus for a consumable. One of seven categories is drawn uniformly, and the
 * bonus strength level comes from the entity level. A weakness category triggers a second,
 * weighted draw over the operators the given enemy waves are weak to, which favours the operator
 * most enemies share. Each bonus wraps an IntegerBonusProvider that holds the matching Strategies
 * instance and the clamped level. The result is null when a weakness category is drawn but the
 * waves hold no enemies.
 */
package one.gangof.mathsandsorcery.balancing;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import one.gangof.mathsandsorcery.areas.Character;
import one.gangof.mathsandsorcery.expressions.Operator;
import one.gangof.mathsandsorcery.models.bonus.Bonus;
import one.gangof.mathsandsorcery.models.bonus.BonusCategory;
import one.gangof.mathsandsorcery.models.bonus.IntegerBonusProvider;

public class ConsumableBonusStrategy {
    /**
     * Each candidate is drawn with equal chance, so the four weakness entries together make a
     * weakness bonus four times as likely as Health.
     */
    private static BonusCategory[] bonusCandidates = new BonusCategory[]{
            BonusCategory.Health,
            BonusCategory.Time,
            BonusCategory.Attack,
            BonusCategory.WeaknessADD,
            BonusCategory.WeaknessSUBTRACT,
            BonusCategory.WeaknessMULTIPLY,
            BonusCategory.WeaknessDIVIDE,
    };

    public Bonus get(final int entityLevel, Array<Array<Character>> enemies) {
        final BonusCategory categoryCandidate = bonusCandidates[MathUtils.random(0, bonusCandidates.length - 1)];
        // ceil(level / 4) clamped to 5..10: level 12 gives 3, raised to 5; level 30 gives 8; level
        // 60 gives 15, capped at 10.
        final int levelForBonus = Math.max(5, Math.min(10, (int) Math.ceil(entityLevel * 0.25f)));
        // The same quarter level, clamped to 2..5 and used only for luck bonuses: level 12 gives
        // 3.
        final int levelForBonusLuck = Math.max(2, Math.min(5, (int) Math.ceil(entityLevel * 0.25f)));

        Bonus bonus = null;

        switch (categoryCandidate) {
            case WeaknessADD:
            case WeaknessSUBTRACT:
            case WeaknessMULTIPLY:
            case WeaknessDIVIDE:
                // The drawn weakness category only triggers this branch; the final category comes
                // from the operator picked below.
                final ObjectMap<Operator, Integer> weaknessOccurrences = getWeaknessOccurrences(enemies);

                if (weaknessOccurrences.size > 0) {
                    Array<Operator> sortedWeaknesses = new Array<Operator>();

                    // each weakness is added once per occurrence, weighting the random pick
                    for (ObjectMap.Entry<Operator, Integer> weaknessEntry : weaknessOccurrences)
                        for (int i = 0; i < weaknessEntry.value; i++)
                            sortedWeaknesses.add(weaknessEntry.key);

                    // With three enemies weak to ADD and one weak to DIVIDE, the list holds four
                    // entries and ADD is picked three times in four.
                    final Operator weakness = sortedWeaknesses.get(MathUtils.random(0, sortedWeaknesses.size - 1));

                    // Every weakness bonus scales with the attack-bonus strategy. An operator
                    // outside these four cases leaves bonus null.
                    switch (weakness) {
                        case ADD:
                            bonus = new Bonus(BonusCategory.WeaknessADD, new IntegerBonusProvider(Strategies.bonusAttack(), levelForBonus), weakness);
                            break;
                        case SUBTRACT:
                            bonus = new Bonus(BonusCategory.WeaknessSUBTRACT, new IntegerBonusProvider(Strategies.bonusAttack(), levelForBonus), weakness);
                            break;
                        case MULTIPLY:
                            bonus = new Bonus(BonusCategory.WeaknessMULTIPLY, new IntegerBonusProvider(Strategies.bonusAttack(), levelForBonus), weakness);
                            break;
                        case DIVIDE:
                            bonus = new Bonus(BonusCategory.WeaknessDIVIDE, new IntegerBonusProvider(Strategies.bonusAttack(), levelForBonus), weakness);
                            break;
                    }
                }

                break;
            case Time:
                bonus = new Bonus(categoryCandidate, new IntegerBonusProvider(Strategies.bonusTime(), levelForBonus), null);
                break;
            case Attack:
                bonus = new Bonus(categoryCandidate, new IntegerBonusProvider(Strategies.bonusAttack(), levelForBonus), null);
                break;
            case Luck:
                bonus = new Bonus(categoryCandidate, new IntegerBonusProvider(Strategies.bonusLuck(), levelForBonusLuck), null);
                break;
            case Health:
                bonus = new Bonus(categoryCandidate, new IntegerBonusProvider(Strategies.bonusHealth(), levelForBonus), null);
                break;
            case Heal:
                bonus = new Bonus(categoryCandidate, new IntegerBonusProvider(Strategies.bonusHeal(), levelForBonus), null);
                break;
            case Xp:
                bonus = new Bonus(categoryCandidate, new IntegerBonusProvider(Strategies.bonusXp(), levelForBonus), null);
                break;
        }

        return bonus;
    }

    /**
     * Counts enemies per weakness operator across all waves. An empty input, or waves with no
     * enemies, gives an empty map.
     */
    private ObjectMap<Operator, Integer> getWeaknessOccurrences(Array<Array<Character>> enemies) {
        final ObjectMap<Operator, Integer> weaknessOccurrences = new ObjectMap<>();

        for(Array<Character> wave : enemies)
            for(final Character enemy : wave) {
                if (!weaknessOccurrences.containsKey(enemy.type.getWeakness()))
                    weaknessOccurrences.put(enemy.type.getWeakness(), 0);

                weaknessOccurrences.put(enemy.type.getWeakness(), weaknessOccurrences.get(enemy.type.getWeakness()) + 1);
            }

        return weaknessOccurrences;
    }
}
