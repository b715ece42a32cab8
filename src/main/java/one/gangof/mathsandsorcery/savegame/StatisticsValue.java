/*
 * Play statistics node with counters for startups, chests, battles, answers and revivals, plus
 * play time, best multiplier and first startup time. Each construction adds 1 to startups. Two
 * helpers turn the won/lost and correct/incorrect pairs into percentages.
 */
package one.gangof.mathsandsorcery.savegame;

import com.badlogic.gdx.Preferences;

import java.util.Date;

import one.gangof.mathsandsorcery.savegame.values.AbstractNode;
import one.gangof.mathsandsorcery.savegame.values.DateTimeValue;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;
import one.gangof.mathsandsorcery.savegame.values.LongValue;

public class StatisticsValue extends AbstractNode {

    private DateTimeValue firstStartup;
    private IntegerValue startups;

    private IntegerValue chestsOpened;

    private IntegerValue battlesWon;
    private IntegerValue battlesLost;

    private IntegerValue answersCorrect;
    private IntegerValue answersIncorrect;

    private IntegerValue revivals;

    private LongValue secondsPlayed;

    private IntegerValue bestMultiplier;

    public StatisticsValue(final Preferences prefs, final AbstractNode parent, final String id) {
        super (prefs, parent, id);

        // The default handed to DateTimeValue is the moment this node is built.
        firstStartup = new DateTimeValue(prefs, this, "firstStartup", new Date());

        startups = new IntegerValue(prefs, this, "startups", 0);

        chestsOpened = new IntegerValue(prefs, this, "chestsOpened", 0);

        battlesWon = new IntegerValue(prefs, this, "battlesWon", 0);
        battlesLost = new IntegerValue(prefs, this, "battlesLost", 0);

        answersCorrect = new IntegerValue(prefs, this, "answersCorrect", 0);
        answersIncorrect = new IntegerValue(prefs, this, "answersIncorrect", 0);

        revivals = new IntegerValue(prefs, this, "revivals", 0);

        secondsPlayed = new LongValue(prefs, this, "secondsPlayed", 0L);

        bestMultiplier = new IntegerValue(prefs, this, "bestMultiplier", 0);

        // Runs on every construction, after startups exists, so building this node more than once
        // in a run counts extra startups; nothing here flushes the new count.
        startups.add(1);
    }

    public DateTimeValue firstStartup() {
        return firstStartup;
    }

    public IntegerValue startups() {
        return startups;
    }

    public IntegerValue chestsOpened() {
        return chestsOpened;
    }

    public IntegerValue battlesWon() {
        return battlesWon;
    }

    public IntegerValue battlesLost() {
        return battlesLost;
    }

    /**
     * Casts won to float before dividing, so 3 won and 1 lost gives 3/4*100 = 75.0 instead of
     * integer 0. With no battles it returns 0 rather than dividing by zero.
     */
    public float getBattlesWonPercentage() {
        int won = battlesWon().get();
        int lost = battlesLost().get();
        int total = won + lost;
        return (total > 0) ? (float) won / total * 100f : 0f;
    }

    public IntegerValue answersCorrect() {
        return answersCorrect;
    }

    public IntegerValue answersIncorrect() {
        return answersIncorrect;
    }

    /**
     * Same rule as the battle percentage: 7 correct and 3 incorrect give 70.0, and 0 answers give
     * 0.
     */
    public float getAnswersCorrectPercentage() {
        int correct = answersCorrect().get();
        int incorrect = answersIncorrect().get();
        int total = correct + incorrect;
        return (total > 0) ? (float) correct / total * 100f : 0f;
    }

    public IntegerValue revivals() {
        return revivals;
    }

    public LongValue secondsPlayed() {
        return secondsPlayed;
    }

    public IntegerValue bestMultiplier() {
        return bestMultiplier;
    }
}
