/*
 * Defines one companion whose changing state is stored elsewhere. Its level and unlock flag are
 * read from the save game entry for this companion, and its xp is the saved balance of its food
 * item. The level-up and unlock checks compare that balance with their thresholds, and getBonus()
 * supplies the bonus that Attributes gathers for each companion slot.
 */
package one.gangof.mathsandsorcery.models;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.balancing.BonusStrategy;
import one.gangof.mathsandsorcery.expressions.Operator;
import one.gangof.mathsandsorcery.models.bonus.Bonus;
import one.gangof.mathsandsorcery.models.bonus.BonusCategory;
import one.gangof.mathsandsorcery.models.bonus.IntegerValueBonusProvider;
import one.gangof.mathsandsorcery.savegame.values.BooleanValue;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;

public class Companion<T> {
    private String id;
    private String name;
    private String foodId;
    private Bonus bonus;
    private int maxLevel;
    private int unlockXpNeeded;
    private BonusCategory bonusCategory;
    private BonusStrategy bonusStrategy;
    private Operator bonusWeakness;
    private boolean isVisibleWhenLocked;

    public Companion(String id, String name, String foodId, int maxLevel, int unlockXpNeeded, BonusCategory bonusCategory, BonusStrategy bonusStrategy, Operator bonusWeakness, boolean isVisibleWhenLocked) {
        this.id = id;
        this.name = name;
        this.foodId = foodId;
        this.maxLevel = maxLevel;
        this.unlockXpNeeded = unlockXpNeeded;
        this.bonusCategory = bonusCategory;
        this.bonusStrategy = bonusStrategy;
        this.bonusWeakness = bonusWeakness;
        this.isVisibleWhenLocked = isVisibleWhenLocked;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public FoodItem getFood() {
        // Looks the food up by id in the game's Food catalogue; an unknown id gives null.
        return Env.game.getFood().getById(this.foodId);
    }

    public IntegerValue getLevel() {
        return Env.saveGame().companions().companion(this).level();
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean isMaxedOut() {
        return getLevel().get() >= getMaxLevel();
    }

    public IntegerValue getXp() {
        return getFood().getBalance();
    }

    public int getLevelUpXpNeeded() {
        // The balance needed is the current level plus half the max level rounded up. With max
        // level 5 the step is ceil(2.5) = 3, so a companion at level 2 needs 5; with max level 10
        // at level 3 it needs 8.
        int levelStep = (int)Math.ceil(maxLevel * 0.5f);
        return Env.saveGame().companions().companion(this).level().get() + levelStep;
    }

    public int getUnlockXpNeeded() {
        return unlockXpNeeded;
    }

    public BooleanValue isUnlocked() {
        return Env.saveGame().companions().companion(this).isUnlocked();
    }

    public boolean canLevelUp() {
        return !isMaxedOut() && getXp().get() >= getLevelUpXpNeeded();
    }

    public boolean canUnlock() {
        // A companion defined with an unlock threshold of 0 needs only a balance of at least 0.
        return !isUnlocked().get() && getXp().get() >= getUnlockXpNeeded();

    }

    public Bonus getBonus() {
        // Built on the first call and reused afterwards, so every update() in Attributes receives
        // the same instance, which wraps the strategy and this companion's saved level value.
        if (this.bonus == null) {
            this.bonus = new Bonus(bonusCategory, new IntegerValueBonusProvider(bonusStrategy, getLevel()), bonusWeakness);
        }

        return this.bonus;
    }

    public String getTexturePrefix() {
        return "companion_" + this.id;
    }

    public boolean hasMaxLevelReached() {
        // Unlike isMaxedOut(), this also requires the companion to be unlocked.
        return isUnlocked().get() && getLevel().get() >= maxLevel;
    }

    public boolean hasNotification() {
        return canUnlock() || (isUnlocked().get() && canLevelUp());
    }

    public boolean isVisible() {
        return isUnlocked().get() || isVisibleWhenLocked;
    }
}
