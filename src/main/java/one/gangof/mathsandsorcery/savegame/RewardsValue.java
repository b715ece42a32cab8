/*
 * Save-game reward state: a countdown for the timed chest, a chestNotified flag, and per-chapter
 * reward flags that are created lazily by chapter id.
 */
package one.gangof.mathsandsorcery.savegame;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Date;

import one.gangof.mathsandsorcery.areas.Chapter;
import one.gangof.mathsandsorcery.savegame.values.AbstractNode;
import one.gangof.mathsandsorcery.savegame.values.BooleanValue;
import one.gangof.mathsandsorcery.savegame.values.CountdownValue;

public class RewardsValue extends AbstractNode {

	private CountdownValue chestLastUpdate;
    private BooleanValue chestNotified;
	private ObjectMap<String, BooleanValue> chapters;
	
    public RewardsValue(Preferences prefs, AbstractNode parent, String name) {
        super(prefs, parent, name);
        // The duration works out to 1000 × 60 × 60 × 8 = 28,800,000 ms, eight hours, and the
        // current time is passed as the starting value.
        chestLastUpdate = new CountdownValue(prefs, this, "chestLastUpdate", new Date(), 1000 * 60 * 60 * 8); // 8 hours in ms
        chestNotified = new BooleanValue(prefs, this, "chestNotified", false);
        chapters = new ObjectMap<String, BooleanValue>();
    }

    public CountdownValue chestLastUpdate() {
        return chestLastUpdate;
    }

    public BooleanValue chestNotified() {
        return chestNotified;
    }

    public BooleanValue chapter(Chapter chapter) {
    	if (!chapters.containsKey(chapter.id)) {
    		// Each flag is stored under the key chapter.<id> and starts as false, while the cache
    		// itself is keyed by the bare id.
    		chapters.put(chapter.id, new BooleanValue(getPreferences(), this, "chapter." + chapter.id, false));
    	}
    	return chapters.get(chapter.id);
    }

}
