/*
 * Tracks thirty tutorial steps as BooleanValue flags under one node, grouped as main play, hero,
 * area and level select, companions, level preview and battle. The constructor creates every flag
 * with default false and the id given there. Each getter returns that single instance, so a caller
 * reads or sets a step through it. Adding a step takes a field, a constructor line and a getter,
 * with an id no other flag here uses.
 */
package one.gangof.mathsandsorcery.savegame;

import com.badlogic.gdx.Preferences;

import one.gangof.mathsandsorcery.savegame.values.AbstractNode;
import one.gangof.mathsandsorcery.savegame.values.BooleanValue;

public class TutorialValue extends AbstractNode {

    private BooleanValue mainPlay;

    /**
     * Seven hero flags, one per hero topic, all built and read the same way.
     */
    private BooleanValue heroXp;
    private BooleanValue heroHealth;
    private BooleanValue heroAttack;
    private BooleanValue heroHeal;
    private BooleanValue heroTime;
    private BooleanValue heroLuck;
    private BooleanValue heroCompanions;

    /**
     * Level select has two flags, so the scrolls step and the first-level step are tracked
     * separately.
     */
    private BooleanValue areaSelect;
    private BooleanValue levelSelectScrolls;
    private BooleanValue levelSelectFirst;

    /**
     * Five companion flags; companionLevel is the one whose stored id differs from its field name.
     */
    private BooleanValue companionsOverview;
    private BooleanValue companionsSelect;
    private BooleanValue companionLevel;
    private BooleanValue companionBonus;
    private BooleanValue companionFood;

    private BooleanValue levelPreviewEngage;

    /**
     * Thirteen flags built together at the end of the constructor; quickLoot carries no battle
     * prefix but is handled the same way as the battle flags.
     */
    private BooleanValue battleEnemy;
    private BooleanValue battleEnemyTurns;
    private BooleanValue battleEnemyWeakness;
    private BooleanValue battleEnemyHealth;
    private BooleanValue battleEnemySelectOne;
    private BooleanValue battleEnemySelectMultiple;
    private BooleanValue battleAttack;
    private BooleanValue battleMultiplier;
    private BooleanValue battleHealth;
    private BooleanValue battleTime;
    private BooleanValue battleExpression;
    private BooleanValue battleResult;
    private BooleanValue quickLoot;

    /**
     * Every flag gets this node as parent and default false; the id strings, not the field names,
     * are what each value is created under.
     */
    public TutorialValue(final Preferences prefs, final AbstractNode parent, final String id) {
        super (prefs, parent, id);

        mainPlay = new BooleanValue(prefs, this, "mainPlay", false);

        heroXp = new BooleanValue(prefs, this, "heroXp", false);
        heroHealth = new BooleanValue(prefs, this, "heroHealth", false);
        heroAttack = new BooleanValue(prefs, this, "heroAttack", false);
        heroHeal = new BooleanValue(prefs, this, "heroHeal", false);
        heroTime = new BooleanValue(prefs, this, "heroTime", false);
        heroLuck = new BooleanValue(prefs, this, "heroLuck", false);
        heroCompanions = new BooleanValue(prefs, this, "heroCompanions", false);

        areaSelect = new BooleanValue(prefs, this, "areaSelect", false);
        levelSelectScrolls = new BooleanValue(prefs, this, "levelSelectScrolls", false);
        levelSelectFirst = new BooleanValue(prefs, this, "levelSelectFirst", false);

        companionsOverview = new BooleanValue(prefs, this, "companionsOverview", false);
        companionsSelect = new BooleanValue(prefs, this, "companionsSelect", false);
        // The id here is "companionsLevel" while the field and getter say companionLevel; renaming
        // the string would build the value under another id.
        companionLevel = new BooleanValue(prefs, this, "companionsLevel", false);
        companionBonus = new BooleanValue(prefs, this, "companionBonus", false);
        companionFood = new BooleanValue(prefs, this, "companionFood", false);

        levelPreviewEngage = new BooleanValue(prefs, this, "levelPreviewEngage", false);

        battleEnemy = new BooleanValue(prefs, this, "battleEnemy", false);
        battleEnemyTurns = new BooleanValue(prefs, this, "battleEnemyTurns", false);
        battleEnemyWeakness = new BooleanValue(prefs, this, "battleEnemyWeakness", false);
        battleEnemyHealth = new BooleanValue(prefs, this, "battleEnemyHealth", false);
        battleEnemySelectOne = new BooleanValue(prefs, this, "battleEnemySelectOne", false);
        battleEnemySelectMultiple = new BooleanValue(prefs, this, "battleEnemySelectMultiple", false);
        battleAttack = new BooleanValue(prefs, this, "battleAttack", false);
        battleMultiplier = new BooleanValue(prefs, this, "battleMultiplier", false);
        battleHealth = new BooleanValue(prefs, this, "battleHealth", false);
        battleTime = new BooleanValue(prefs, this, "battleTime", false);
        battleExpression = new BooleanValue(prefs, this, "battleExpression", false);
        battleResult = new BooleanValue(prefs, this, "battleResult", false);
        quickLoot = new BooleanValue(prefs, this, "quickLoot", false);
    }

    /**
     * Like every getter here, returns the instance built in the constructor, never a copy, so a
     * set on it changes the one flag this node holds.
     */
    public BooleanValue mainPlay() {
        return mainPlay;
    }

    public BooleanValue heroXp() {
        return heroXp;
    }

    public BooleanValue heroHealth() {
        return heroHealth;
    }

    public BooleanValue heroAttack() {
        return heroAttack;
    }

    public BooleanValue heroHeal() {
        return heroHeal;
    }

    public BooleanValue heroTime() {
        return heroTime;
    }

    public BooleanValue heroLuck() {
        return heroLuck;
    }

    public BooleanValue heroCompanions() {
        return heroCompanions;
    }

    public BooleanValue areaSelect() {
        return areaSelect;
    }

    public BooleanValue levelSelectScrolls() {
        return levelSelectScrolls;
    }

    public BooleanValue levelSelectFirst() {
        return levelSelectFirst;
    }

    public BooleanValue companionsOverview() {
        return companionsOverview;
    }

    public BooleanValue companionsSelect() {
        return companionsSelect;
    }

    /**
     * Returns the flag created under the id "companionsLevel".
     */
    public BooleanValue companionLevel() {
        return companionLevel;
    }

    public BooleanValue companionBonus() {
        return companionBonus;
    }

    public BooleanValue companionFood() {
        return companionFood;
    }

    public BooleanValue levelPreviewEngage() {
        return levelPreviewEngage;
    }

    /**
     * Each battle getter maps one-to-one to a flag whose id equals its name.
     */
    public BooleanValue battleEnemy() {
        return battleEnemy;
    }

    public BooleanValue battleEnemyTurns() {
        return battleEnemyTurns;
    }

    public BooleanValue battleEnemyWeakness() {
        return battleEnemyWeakness;
    }

    public BooleanValue battleEnemyHealth() {
        return battleEnemyHealth;
    }

    public BooleanValue battleEnemySelectOne() {
        return battleEnemySelectOne;
    }

    public BooleanValue battleEnemySelectMultiple() {
        return battleEnemySelectMultiple;
    }

    public BooleanValue battleAttack() {
        return battleAttack;
    }

    public BooleanValue battleMultiplier() {
        return battleMultiplier;
    }

    public BooleanValue battleHealth() {
        return battleHealth;
    }

    public BooleanValue battleTime() {
        return battleTime;
    }

    public BooleanValue battleExpression() {
        return battleExpression;
    }

    public BooleanValue battleResult() {
        return battleResult;
    }

    /**
     * Last flag built and last getter; its id is "quickLoot".
     */
    public BooleanValue quickLoot() {
        return quickLoot;
    }
}
