/*
 * Battle screen for one story level. It builds the battle scene that matches the area's background
 * id. It hands out the level's enemy waves in their listed order and counts how many have gone
 * out, for the wave titles.
 */
package one.gangof.mathsandsorcery.ui.screens;

import com.badlogic.gdx.utils.Array;

import java.util.Stack;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.areas.Character;
import one.gangof.mathsandsorcery.areas.Level;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.models.BattleData;

public class StoryBattleScreen extends BaseBattleScreen {
	private Level level;
	private Stack<Array<Character>> waves;
	private int waveNumber;
	private int numWaves;

	public StoryBattleScreen(Level level) {
		super(level.parent.parent, new BattleData(level));
		this.level = level;

		waves = new Stack<>();
		// Waves are pushed in reverse so that the first pop returns wave 0.
		for (int i = this.level.enemies.size - 1; i >= 0; i--)
			waves.add(this.level.enemies.get(i));
		waveNumber = 0;
		// The total is fixed here, so titles keep the same n while waves are popped.
		numWaves = waves.size();
	}

	@Override
	protected void createLevel() {
		// The ground height is 3 meters plus the bottom screen inset in meters, plus half the gap
		// between the virtual height and the viewport height, which keeps the scene centered when
		// the two differ.
		float y = 3f +
				Env.game.getPlatformService().getScreenInset().getBottom() * Env.pixelToMeter +
				(Env.virtualHeight * Env.pixelToMeter - Env.game.getViewport().getWorldHeight()) * 0.5f;

		// A background id that matches none of these four values creates no environment.
		if ("bg_library".equals(level.parent.parent.background))
			Factories.environment.createLibraryBattle(getCenterX(), y);
		else if ("bg_forest".equals(level.parent.parent.background))
			Factories.environment.createForestBattle(getCenterX(), y);
		else if ("bg_beach".equals(level.parent.parent.background))
			Factories.environment.createBeachBattle(getCenterX(), y);
		else if ("bg_castle".equals(level.parent.parent.background))
			Factories.environment.createCastleBattle(getCenterX(), y);
	}

	@Override
	protected Level getLevel() {
		return level;
	}

	@Override
	public boolean hasNextWave() {
		return !waves.empty();
	}

	@Override
	public Array<Character> getNextWave() {
		Array<Character> wave = null;
		if (!waves.empty()) {
			// The count goes up only when a wave is actually popped. After the first wave the
			// titles read 1 of n; an empty stack returns null and leaves the count unchanged.
			waveNumber++;
			wave = waves.pop();
		}
		return wave;
	}

	@Override
	public String getWaveNumberTitle() {
		return Env.game.getMessages().format("battle_wave_m_of_n", waveNumber, numWaves);
	}

	@Override
	public String getWaveNumberNofM() {
		return String.format("%d/%d", waveNumber, numWaves);
	}
}
