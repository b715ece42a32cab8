/*
 * Roots the savegame tree on one libGDX Preferences object. The constructor builds every child
 * node, nested groups and plain currency, setting and ad values, each with the same prefs, this
 * node as parent and its own id string. Getters hand out those same instances, and callers change
 * values through them. save stamps version and flushes the Preferences to storage, while reset
 * clears every entry, runs the inherited reset, then saves.
 */
package one.gangof.mathsandsorcery.savegame;

import com.badlogic.gdx.Preferences;

import java.util.Date;

import one.gangof.mathsandsorcery.savegame.values.AbstractNode;
import one.gangof.mathsandsorcery.savegame.values.BooleanValue;
import one.gangof.mathsandsorcery.savegame.values.IntegerValue;
import one.gangof.mathsandsorcery.savegame.values.LongValue;
import one.gangof.mathsandsorcery.savegame.values.StringValue;

public class SaveGame extends AbstractNode {

    /**
     * Defaults to 0L; save overwrites it with Date.getTime, so of two saves the later one carries
     * the larger number.
     */
    private LongValue version;

    private HeroValue hero;

    private ScrollsValue scrolls;
    private IntegerValue gems;

    private IntegerValue mana;
    private IntegerValue potions;

    private IntegerValue fish;

    private AudioValue audio;

    private LevelsValue levels;

    private FoodValue food;

    private CompanionsValue companions;

    private StatisticsValue statistics;

    private RewardsValue rewards;

    private ShopValue shop;

    private StoryValue story;

    private TutorialValue tutorial;

    private AchievementsValue achievements;

    private BooleanValue isGameCenterEnabled;

    private StringValue locale;

    private BooleanValue isAdsEnabled;

    private LongValue secondsSinceAd;
    private BooleanValue askRateEnabled;
    private IntegerValue askedRateGame;

    private DebugValue debug;

	/**
	 * Every child receives the same prefs and this as parent, so all of them work against the one
	 * Preferences object that save flushes and reset clears.
	 */
	public SaveGame(Preferences prefs, final AbstractNode parent, final String id) {
        super(prefs, parent, id);

		version = new LongValue(prefs, this, "version", 0L);

		hero = new HeroValue(prefs, this, "hero");

        scrolls = new ScrollsValue(prefs, this, "scrolls");
		gems = new IntegerValue(prefs, this, "gems", 0);

		mana = new IntegerValue(prefs, this, "mana", 0);
        potions = new IntegerValue(prefs, this, "potions", 0);

		fish = new IntegerValue(prefs, this, "fish", 0);

		audio = new AudioValue(prefs, this, "audio");

		levels = new LevelsValue(prefs, this, "levels");

        food = new FoodValue(prefs, this, "food");

        companions = new CompanionsValue(prefs, this, "companions");

        statistics = new StatisticsValue(prefs, this, "statistics");

        rewards = new RewardsValue(prefs, this, "rewards");

        shop = new ShopValue(prefs, this, "shop");

        story = new StoryValue(prefs, this, "story");

        tutorial = new TutorialValue(prefs, this, "tutorial");

        achievements = new AchievementsValue(prefs, this, "achievements");

        isGameCenterEnabled = new BooleanValue(prefs, this, "isGameCenterEnabled", false);

        // Locale defaults to null rather than a string, so code reading it must allow for null.
        locale = new StringValue(prefs, this, "locale", null);
        // Ads and the rate prompt default to enabled (true), while the counters beside them start
        // at 0.
        isAdsEnabled = new BooleanValue(prefs, this, "isAdsEnabled", true);
        secondsSinceAd = new LongValue(prefs, this, "secondsSinceAd", 0L);
        askRateEnabled = new BooleanValue(prefs, this, "askRateEnabled", true);
        askedRateGame = new IntegerValue(prefs, this, "askedRateGame", 0);

        debug = new DebugValue(prefs, this, "debug");
	}

	/**
	 * Each getter returns the field set in the constructor, so repeated calls give the same node
	 * and a change made through it is seen by every holder.
	 */
	public HeroValue hero() {
	    return hero;
	}

	public ScrollsValue scrolls() {
	    return scrolls;
	}

	// basic currencies

	public IntegerValue gems() {
		return gems;
	}

	public IntegerValue mana() {
		return mana;
	}

	public IntegerValue potions() {
	    return potions;
	}

	// special currencies

	public IntegerValue fish() {
		return fish;
	}

	// savegame structure

    public AudioValue audio() {
		return audio;
	}

    public LevelsValue levels() {
        return levels;
    }

    public FoodValue food() {
        return food;
    }

    public CompanionsValue companions() {
        return companions;
    }

	public StatisticsValue statistics() {
		return statistics;
	}

	public RewardsValue rewards() {
		return rewards;
	}

	public ShopValue shop() {
		return shop;
	}

	public StoryValue story() {
	    return story;
    }

	public TutorialValue tutorial() {
	    return tutorial;
    }

	public AchievementsValue achievements() {
        return achievements;
    }

	public BooleanValue isGameCenterEnabled() {
		return isGameCenterEnabled;
	}

	public StringValue locale() {
	    return locale;
    }

	public BooleanValue isAdsEnabled() {
        return isAdsEnabled;
    }

    public LongValue secondsSinceAd() {
        return secondsSinceAd;
    }

    public BooleanValue askRateEnabled() {
        return askRateEnabled;
    }

    public IntegerValue askedRateGame() {
        return askedRateGame;
    }

    public DebugValue debug() {
	    return debug;
    }

    /**
     * Sets the version stamp before flushing so the stamp goes out in the same flush as every
     * other pending change; flushing first would leave the new stamp unwritten until a later
     * flush.
     */
    public void save() {
        // update the version on save so we can determine the newest savegame
        version.set(new Date().getTime());

        // write all changes into the savegame
        getPreferences().flush();
    }

    /**
     * Order matters: clear drops every stored entry, the inherited reset then runs, and save comes
     * last so the wiped state is flushed with a fresh version stamp rather than left only in
     * memory.
     */
    @Override
	public void reset() {
        // clear all entries from the preferences
        getPreferences().clear();
        // call the generic implementation
        super.reset();
        // save and flush the preferences
        save();
	}
}
