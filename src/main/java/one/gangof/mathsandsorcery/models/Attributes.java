/*
 * Derives the hero's current stats. Each base value comes from a Strategies curve for the hero's
 * level, and each bonus is recalculated by update() from the bonuses of the companions in the save
 * game plus an optional consumable bonus. The constructor subscribes the two observers to the save
 * game's level and companion values, so any change re-runs update(), which then notifies the
 * registered listeners. Weakness and Xp bonuses are not folded into the stored bonus fields;
 * attackByWeakness() and xpDroppedByLevel() apply them on demand from the list gathered by the
 * last update(). dispose() must be called to drop the subscriptions.
 */
package one.gangof.mathsandsorcery.models;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.balancing.Strategies;
import one.gangof.mathsandsorcery.expressions.Operator;
import one.gangof.mathsandsorcery.models.bonus.Bonus;
import one.gangof.mathsandsorcery.models.bonus.BonusCategory;
import one.gangof.mathsandsorcery.savegame.ValueObserver;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;
import one.gangof.mathsandsorcery.savegame.values.StringValue;

/**
 * Combines all hero attributes like health, attack etc.
 * This is a convenient way to get its current values and bonuses.
 */
public class Attributes implements Disposable {
    protected Logger logger;
    /**
     * Bonuses gathered by the last update(). They are rebuilt from scratch on each call and read
     * by the weakness and Xp filters.
     */
    private Array<Bonus> bonusList;
    private int level;
    private int healthBonus;
    private float timeBonus;
    private int attackBonus;
    private int luckBonus;
    private int healBonus;
    /**
     * Set from outside and kept across updates; null means none.
     */
    private Bonus consumableBonus;

    private Array<AttributesListener> listeners;

    public Attributes() {
        // At ERROR level, the info message in the level observer is not printed.
        this.logger = new Logger(this.getClass().getSimpleName(), Logger.ERROR);
        this.bonusList = new Array<>();
        this.listeners = new Array<>();
        // The level must be read before update(), because the base values that the bonuses are
        // percentages of depend on it.
        this.level = Env.saveGame().hero().level().get();

        Env.saveGame().hero().level().subscribe(levelObserver);
        for (StringValue companion : Env.saveGame().hero().getCompanions()) {
            companion.subscribe(companionObserver);
        }

        update();
    }

    public int level() {
        return level;
    }

    public int healthBase() {
        return Strategies.health().get(level);
    }

    public int healthBonus() {
        return healthBonus;
    }

    public int health() {
        return healthBase() + healthBonus();
    }

    public float timeBase() {
        return Strategies.time().get(level);
    }

    public float timeBonus() {
        return timeBonus;
    }

    public float time() {
        return timeBase() + timeBonus();
    }

    public int attackBase() {
        return Strategies.attack().get(level);
    }

    public int attackBonus() {
        return attackBonus;
    }

    public int attack() {
        return attackBase() + attackBonus();
    }

    public int attackByWeakness(Operator weakness) {
        // Starts from the full attack, including category bonuses, then compounds each matching
        // weakness bonus on the running total and rounds each step up: attack 20 with one bonus of
        // 25 gives 20 + ceil(5) = 25.
        float result = attackBase() + attackBonus();

        // multiplicative bonus
        for (Bonus bonus : getBonusListByWeakness(weakness)) {
            float bonusFactor = bonus.getProvider().get() * 0.01f;
            result += Math.ceil(result * bonusFactor);
        }

        return (int) Math.ceil(result);
    }

    public int healBase() {
        return Strategies.heal().get(level);
    }

    public int healBonus() {
        return healBonus;
    }

    public int heal() {
        return healBase() + healBonus();
    }

    public int luckBase() {
        return Strategies.luck().get(level);
    }

    public int luckBonus() {
        return luckBonus;
    }

    public int luck() {
        return luckBase() + luckBonus();
    }

    public int xpDroppedByLevel(int level) {
        // The level parameter, not the hero's level, picks the base drop. Each Xp bonus then
        // compounds on the running result, so 40 with a bonus of 25 becomes 40 + ceil(10) = 50.
        int result = Strategies.xpDropped().get(level);

        // multiplicative bonus
        for (Bonus bonus : getXpBonusList()) {
            float bonusFactor = bonus.getProvider().get() * 0.01f;
            result += (int)Math.ceil(result * bonusFactor);
        }

        return result;
    }

    public int scrollsMax() {
        return Strategies.scrollsMax().get(level);
    }

    @Override
    public void dispose() {
        // Without this, the save game values keep their references to the observers and go on
        // calling this instance's update().
        Env.saveGame().hero().level().unsubscribe(levelObserver);
        for (StringValue companion : Env.saveGame().hero().getCompanions()) {
            companion.unsubscribe(companionObserver);
        }
    }

    public Bonus getConsumableBonus() {
        return consumableBonus;
    }

    public void setConsumableBonus(Bonus consumableBonus) {
        // Passing null here is the same as resetConsumableBonus().
        this.consumableBonus = consumableBonus;
        update();
    }

    public void resetConsumableBonus() {
        this.consumableBonus = null;
        update();
    }

    public boolean hasConsumableBonus() {
        return consumableBonus != null;
    }

    public void addListener(AttributesListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AttributesListener listener) {
        // Compares by identity, so only the exact listener instance that was added is removed.
        listeners.removeValue(listener, true);
    }

    public void update() {
        // Bonuses are zeroed first, so health() and the other totals return plain base values
        // while the first bonus is applied.
        healthBonus = 0;
        timeBonus = 0;
        attackBonus = 0;
        luckBonus = 0;
        healBonus = 0;
        bonusList.clear();

        // companions
        for (StringValue companionId : Env.saveGame().hero().getCompanions()) {
            // Skips empty companion slots. Ids with no registered companion are skipped as well,
            // since getById returns null for them.
            if (companionId != null && companionId.get() != null) {
                Companion<?> companion = Env.game.getCompanions().getById(companionId.get());

                if (companion != null) {
                    Bonus companionBonus = companion.getBonus();

                    if (companionBonus != null) {
                        bonusList.add(companionBonus);
                    }
                }
            }
        }

        // consumable
        if (consumableBonus != null) {
            // Added after the companions, so it compounds on top of their bonuses.
            bonusList.add(consumableBonus);
        }

        // Apply bonus
        for (Bonus bonus : bonusList) {
            // Bonuses compound, since each is a percentage of the total including bonuses already
            // applied. With base health 100 and two bonuses of 50, the first adds ceil(50) = 50
            // and the second adds ceil(150 * 0.5) = 75, so healthBonus is 125. Integer categories
            // round each step up, while time stays fractional. Xp and weakness bonuses match no
            // branch here.
            float bonusFactor = bonus.getProvider().get() * 0.01f;

            if (bonus.getCategory() == BonusCategory.Health) {
                healthBonus += (int)Math.ceil(health() * bonusFactor);
            } else if (bonus.getCategory() == BonusCategory.Time) {
                timeBonus += time() * bonusFactor;
            } else if (bonus.getCategory() == BonusCategory.Attack) {
                attackBonus += (int)Math.ceil(attack() * bonusFactor);
            } else if (bonus.getCategory() == BonusCategory.Luck) {
                luckBonus += (int)Math.ceil(luck() * bonusFactor);
            } else if (bonus.getCategory() == BonusCategory.Heal) {
                healBonus += (int)Math.ceil(heal() * bonusFactor);
            }
        }

        notifyListeners();
    }

    // ---------------------
    // Events
    // ---------------------

    private void notifyListeners() {
        for (AttributesListener listener : listeners) {
            listener.onHeroAttributesChange();
        }
    }

    // ---------------------
    // Internal
    // ---------------------

    private Array<Bonus> getBonusListByWeakness(Operator weakness) {
        // Matches on the weakness operator by reference and builds a new array on every call.
        Array<Bonus> result = new Array<>();

        for (Bonus bonus : bonusList) {
            if (bonus.getWeakness() == weakness) {
                result.add(bonus);
            }
        }

        return result;
    }

    private Array<Bonus> getXpBonusList() {
        Array<Bonus> result = new Array<>();

        for (Bonus bonus : bonusList) {
            // Picks only Xp bonuses, which update() never folds into a stored field.
            if (bonus.getCategory() == BonusCategory.Xp) {
                result.add(bonus);
            }
        }

        return result;
    }

    // ---------------------
    // Observers
    // ---------------------

    private ValueObserver<IntegerValue> levelObserver = new ValueObserver<IntegerValue>() {
        @Override
        public void update(IntegerValue value) {
            // The bonuses are percentages of the level's base values, so update() recomputes them
            // for the new level and notifies the listeners.
            level = value.get();
            Attributes.this.update();
            logger.info("Level changed to " + String.valueOf(value.get()));
        }
    };

    private ValueObserver<StringValue> companionObserver = new ValueObserver<StringValue>() {
        @Override
        public void update(StringValue value) {
            // Any change to a companion slot re-gathers the bonus list from the save game.
            Attributes.this.update();
        }
    };

    // ---------------------
    // Inner classes
    // ---------------------

    public interface AttributesListener {
        void onHeroAttributesChange();
    }
}
