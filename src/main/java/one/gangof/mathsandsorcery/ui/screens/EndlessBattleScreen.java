/*
 * Runs an endless battle in the castle environment. Waves never run out, and each wave holds one
 * or two random enemies. Enemy level starts at the hero level, at least 1, and rises by one after
 * every wave.
 */
package one.gangof.mathsandsorcery.ui.screens;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.areas.Area;
import one.gangof.mathsandsorcery.areas.Character;
import one.gangof.mathsandsorcery.areas.Enemy;
import one.gangof.mathsandsorcery.areas.Level;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.models.BattleData;
import one.gangof.mathsandsorcery.models.CharacterType;

public class EndlessBattleScreen extends BaseBattleScreen {

	private int waveNumber = 0;
	private int heroLevel;
	private int enemyLevel;

	public EndlessBattleScreen(Area area, int heroLevel) {
		super(area, new BattleData());

		this.heroLevel = heroLevel;
		// Clamped so a hero level of 0 still produces level-1 enemies.
		this.enemyLevel = Math.max(1, heroLevel);
	}

	@Override
	protected void createLevel() {
		float y = 3 + (Env.virtualHeight * Env.pixelToMeter - Env.game.getViewport().getWorldHeight()) * 0.5f;
		// All four random results fall to the default branch, so every endless battle uses the
		// castle scene.
		switch (MathUtils.random(0, 3)) {
			default:
				Factories.environment.createCastleBattle(getCenterX(), y);
				break;
		}
	}

	@Override
	protected Level getLevel() {
		return null;
	}

	@Override
	public boolean hasNextWave() {
		return true;
	}

	@Override
	public Array<Character> getNextWave() {
		Array<Character> wave = new Array<>();
		// MathUtils.random is inclusive at both ends, giving one or two enemies.
		int n = MathUtils.random(1, 2);
		for (int i = 0; i < n; i++) {
			wave.add(getRandomEnemy(enemyLevel));
		}
		// Both counters advance after the wave is built, so the first wave uses the starting level
		// and the wave title then reads 1.
		enemyLevel++;
		waveNumber++;
		return wave;
	}

	@Override
	public String getWaveNumberTitle() {
		return Env.game.getMessages().format("battle_wave_n", waveNumber);
	}

	@Override
	public String getWaveNumberNofM() {
		return String.format("%d", waveNumber);
	}

	private Enemy getRandomEnemy(int level) {
		logger.info("Creating character with levelOffset " + level);
		// Inclusive range 0–4 maps onto the five cases below.
		int r = MathUtils.random(0, 4);
		CharacterType type;
		switch (r) {
			case 0:
				type = CharacterType.Ant;
				break;
			case 1:
				type = CharacterType.Book;
				break;
			case 2:
				type = CharacterType.Bug;
				break;
			case 3:
				type = CharacterType.Golem;
				break;
			case 4:
				type = CharacterType.Knight;
				break;
			default:
				type = CharacterType.Octopus;
				break;
		}

		Enemy enemy = new Enemy();
		enemy.level = level;
		enemy.type = type;
		// Between one and three turns, inclusive.
		enemy.turns = MathUtils.random(1,3);

		return enemy;
	}
}
