/*
 * Accumulates the statistics of one battle: the level fought, the loot and answers collected, and
 * counters for turns, deaths, revivals, seconds played, best multiplier and xp gained. All
 * counters start at zero and only grow through the add methods, except turns, which can also be
 * set directly.
 */
package one.gangof.mathsandsorcery.models;

import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.areas.Level;
import one.gangof.mathsandsorcery.expressions.Answer;

public class BattleData {
    private Level level;
    private Array<BattleLoot> loot;
    private Array<Answer> answers;
    private int turns;
    private int deaths;
    private int revivals;
    private int secondsPlayed;
    private int bestMultiplier;
    private int xpGained;

    public BattleData() {
        // Leaves the level null.
        this(null);
    }

    public BattleData(Level level) {
        this.level = level;
        loot = new Array<>();
        answers = new Array<>();
        turns = 0;
        deaths = 0;
        revivals = 0;
        secondsPlayed = 0;
        bestMultiplier = 0;
        xpGained = 0;
    }

    public Level getLevel() {
        return level;
    }

    public void addLoot(BattleLoot type) {
        loot.add(type);
    }

    /**
     * Returns the stored array itself, so changes made by callers affect this record.
     */
    public Array<BattleLoot> getLoot() {
        return loot;
    }

    public void setTurns(int turns) {
        this.turns = turns;
    }

    public void addTurn() {
        this.turns += 1;
    }

    public int getTurns() {
        return turns;
    }

    public void addDeath() {
        this.deaths += 1;
    }

    public int getDeaths() {
        return deaths;
    }

    public void addRevival() {
        this.revivals += 1;
    }

    public int getRevivals() {
        return revivals;
    }

    public int getSecondsPlayed() {
        return secondsPlayed;
    }

    public void addSecondsPlayed(int secondsPlayed) {
        this.secondsPlayed += secondsPlayed;
    }

    public Array<Answer> getAnswers() {
        return answers;
    }

    public void addAnswers(Array<Answer> answers) {
        // Appends every given answer to the ones already stored.
        this.answers.addAll(answers);
    }

    public int getBestMultiplier() {
        return bestMultiplier;
    }

    public void setBestMultiplierIfBetter(int bestMultiplier) {
        // Keeps only the maximum seen. Since it starts at 0, zero or negative values are never
        // stored.
        if (bestMultiplier > this.bestMultiplier) {
            this.bestMultiplier = bestMultiplier;
        }
    }

    public int getXpGained() {
        return xpGained;
    }

    public void addXpGained(int value) {
        this.xpGained += value;
    }
}
