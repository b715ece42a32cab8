/*
 * Central access point for the balancing strategies. Each static accessor builds its strategy on
 * the first call and caches it in a matching private static field, so later calls get the same
 * instance for the rest of the process. No method clears or replaces these fields, so any state a
 * strategy keeps lasts as long as the class. Callers need no setup order: whichever accessor runs
 * first builds its own instance and leaves the others untouched.
 */
package one.gangof.mathsandsorcery.balancing;

public class Strategies {

    /**
     * Each field stays null until its accessor first runs and is never reassigned after that.
     * Because one instance is shared by all callers, a strategy must not hold per-caller state;
     * TimeStrategy, XpDroppedStrategy and XpNeededStrategy have no fields, so their results depend
     * only on the level passed in.
     */
    private static HeroLevelUpPriceStrategy _heroLevelUpPriceStrategy;

    private static HealthStrategy _health;
    private static EnemyHealthStrategy _enemyHealth;
    private static TimeStrategy _time;
    private static AttackStrategy _attack;
    private static EnemyAttackStrategy _enemyAttack;
    private static HealStrategy _heal;

    private static LuckStrategy _luck;
    private static XpDroppedStrategy _xpDropped;
    private static XpNeededStrategy _xpNeeded;
    private static BonusHealthStrategy _bonusHealth;
    private static BonusTimeStrategy _bonusTime;
    private static BonusAttackStrategy _bonusAttack;
    private static BonusLuckStrategy _bonusLuck;
    private static BonusWeaknessStrategy _bonusWeakness;
    private static BonusHealStrategy _bonusHeal;
    private static BonusXpStrategy _bonusXp;
    private static CommonnessStrategy _commonness;
    private static ScrollsMaxStrategy _scrollsMax;
    private static ConsumableBonusStrategy _consumableBonus;

    /**
     * Every accessor below follows this pattern: check the field, construct with the no-argument
     * constructor only while it is null, then return the cached object.
     */
    public static HeroLevelUpPriceStrategy heroLevelUpPriceStrategy() {
        if (_heroLevelUpPriceStrategy == null) {
            _heroLevelUpPriceStrategy = new HeroLevelUpPriceStrategy();
        }
        return _heroLevelUpPriceStrategy;
    }

    public static HealthStrategy health() {
        if (_health == null) {
            _health = new HealthStrategy();
        }
        return _health;
    }

    public static EnemyHealthStrategy enemyHealth() {
        if (_enemyHealth == null) {
            _enemyHealth = new EnemyHealthStrategy();
        }
        return _enemyHealth;
    }

    public static TimeStrategy time() {
        if (_time == null) {
            _time = new TimeStrategy();
        }
        return _time;
    }

    public static AttackStrategy attack() {
        if (_attack == null) {
            _attack = new AttackStrategy();
        }
        return _attack;
    }

    public static EnemyAttackStrategy enemyAttack() {
        if (_enemyAttack == null) {
            _enemyAttack = new EnemyAttackStrategy();
        }
        return _enemyAttack;
    }

    public static HealStrategy heal() {
        if (_heal == null) {
            _heal = new HealStrategy();
        }
        return _heal;
    }

    public static LuckStrategy luck() {
        if (_luck == null) {
            _luck = new LuckStrategy();
        }
        return _luck;
    }

    /**
     * These two accessors hand out strategies whose code is shown here; for level 2,
     * xpDropped().get gives 2 and xpNeeded().get gives 4.
     */
    public static XpDroppedStrategy xpDropped() {
        if (_xpDropped == null) {
            _xpDropped = new XpDroppedStrategy();
        }
        return _xpDropped;
    }

    public static XpNeededStrategy xpNeeded() {
        if (_xpNeeded == null) {
            _xpNeeded = new XpNeededStrategy();
        }
        return _xpNeeded;
    }

    public static BonusHealthStrategy bonusHealth() {
        if (_bonusHealth == null) {
            _bonusHealth = new BonusHealthStrategy();
        }
        return _bonusHealth;
    }

    public static BonusTimeStrategy bonusTime() {
        if (_bonusTime == null) {
            _bonusTime = new BonusTimeStrategy();
        }
        return _bonusTime;
    }

    public static BonusAttackStrategy bonusAttack() {
        if (_bonusAttack == null) {
            _bonusAttack = new BonusAttackStrategy();
        }
        return _bonusAttack;
    }

    public static BonusLuckStrategy bonusLuck() {
        if (_bonusLuck == null) {
            _bonusLuck = new BonusLuckStrategy();
        }
        return _bonusLuck;
    }

    public static BonusWeaknessStrategy bonusWeakness() {
        if (_bonusWeakness == null) {
            _bonusWeakness = new BonusWeaknessStrategy();
        }
        return _bonusWeakness;
    }

    public static BonusHealStrategy bonusHeal() {
        if (_bonusHeal == null) {
            _bonusHeal = new BonusHealStrategy();
        }
        return _bonusHeal;
    }

    public static BonusXpStrategy bonusXp() {
        if (_bonusXp == null) {
            _bonusXp = new BonusXpStrategy();
        }
        return _bonusXp;
    }

    public static CommonnessStrategy commonness() {
        if (_commonness == null) {
            _commonness = new CommonnessStrategy();
        }
        return _commonness;
    }

    public static ScrollsMaxStrategy scrollsMax() {
        if (_scrollsMax == null) {
            _scrollsMax = new ScrollsMaxStrategy();
        }
        return _scrollsMax;
    }

    /**
     * Adding a strategy means adding both a null-initialised static field and an accessor in this
     * same lazy form.
     */
    public static ConsumableBonusStrategy consumableBonus() {
        if (_consumableBonus == null) {
            _consumableBonus = new ConsumableBonusStrategy();
        }
        return _consumableBonus;
    }
}
