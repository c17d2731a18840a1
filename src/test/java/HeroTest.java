/*
 * Runs the hero, the path finder and the star-key skill inside the hosted game, reading and
 * setting game fields by reflection. Each test holds the canvas lock while it reads several fields
 * together. The game loop updates under that same lock, so nothing moves between those reads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class HeroTest
{
	/**
	 * The MIDP code of the star key, the key that fires the hero's skill.
	 */
	static final int STAR = 42;

	@Test
	public void theHeroWaitsAtItsStartThenWalksToTheFirstEnemyAndStrikesIt() throws Exception
	{
		Object canvas = GameHost.startStage();
		Object game = GameHost.get(canvas, "game");
		Object unit = GameHost.get(game, "player");
		Vector<?> enemies = (Vector<?>) GameHost.get(game, "enemies");
		synchronized (canvas)
		{
			assertEquals(0, enemies.size());
			// The hero is expected to start centred on cell (5, 6) of 32-pixel cells: 5*32+16 =
			// 176 and 6*32+16 = 208.
			assertEquals(5 * 32 + 16, GameHost.getInt(unit, "positionX"));
			assertEquals(6 * 32 + 16, GameHost.getInt(unit, "positionY"));
		}
		GameHost.waitFor(() -> enemies.size() > 0, 10000);
		Object first = enemies.elementAt(0);
		// The first enemy's lives falling below 100 marks the first strike.
		GameHost.waitFor(() -> GameHost.getInt(first, "lives") < 100, 10000);
		synchronized (canvas)
		{
			// Dividing a pixel position by 32 gives its cell, and either coordinate off (5, 6)
			// counts as having left.
			assertTrue("the hero left its start", GameHost.getInt(unit, "positionX") / 32 != 5 || GameHost.getInt(unit, "positionY") / 32 != 6);
			int dx = GameHost.getInt(unit, "positionX") - GameHost.getInt(first, "positionX");
			int dy = GameHost.getInt(unit, "positionY") - GameHost.getInt(first, "positionY");
			// Less than one 32-pixel cell apart on both axes.
			assertTrue("the hero stands at the enemy it strikes", Math.abs(dx) < 32 && Math.abs(dy) < 32);
		}
	}

	@Test
	public void thePathFinderStepsAlongABentPathAndGivesMinusOneWhereNoneLeads() throws Exception
	{
		Object canvas = GameHost.newGame();
		synchronized (canvas)
		{
			// Loads the level 0 map that both searches below run over.
			GameHost.call(GameHost.get("GameCanvasMain", "screen"), "loadMap", "m0.dat");
			Object finder = GameHost.get("GameCanvasMain", "pathFinder");
			// level 0: down from (2,1) to (2,6), then right to (8,6)
			GameHost.call(finder, "findPath", 2, 2, 5, 6);
			// The search started at (2,2), so the step from (5,6) one cell nearer to it is left
			// (4), along the bottom leg of the bend.
			assertEquals(4, GameHost.call(finder, "nextDirection", 5, 6, 2, 2));
			// At the corner (2,6) the next cell back toward (2,2) lies up (1).
			assertEquals("round the bend", 1, GameHost.call(finder, "nextDirection", 2, 6, 2, 2));
			// (0,0) is no path cell, so nextDirection gives -1 before it looks at any neighbour.
			assertEquals("off the path", -1, GameHost.call(finder, "nextDirection", 0, 0, 2, 2));
			// A search from a non-path cell returns with every distance still -1, so no cell has a
			// step toward its start.
			GameHost.call(finder, "findPath", 0, 0, 5, 6);
			assertEquals("no path to the target", -1, GameHost.call(finder, "nextDirection", 5, 6, 0, 0));
		}
	}

	@Test
	public void aSkillDamagesTheEnemiesAndASecondPressDuringItsCooldownDoesNothing() throws Exception
	{
		Object canvas = GameHost.startStage();
		Object game = GameHost.get(canvas, "game");
		synchronized (canvas)
		{
			// the last wave, whose enemies outlast the skill
			GameHost.set(game, "waveIndex", 19);
		}
		Vector<?> enemies = (Vector<?>) GameHost.get(game, "enemies");
		// Waits for the second enemy to appear so that it can be watched.
		GameHost.waitFor(() -> enemies.size() >= 2, 10000);
		// the second enemy: the hero strikes only the first
		Object second = enemies.elementAt(1);
		int lives = GameHost.getInt(second, "lives");
		GameHost.key(STAR);
		GameHost.waitFor(() -> GameHost.getInt(second, "lives") < lives, 5000);
		// The blast is expected to take exactly 200 lives from the enemy.
		assertEquals("the blast", lives - 200, GameHost.getInt(second, "lives"));
		// The skill's ready flag drops as soon as it fires.
		assertFalse((Boolean) GameHost.get("Actor", "starSkillReady"));

		GameHost.key(STAR);
		// 1.5 seconds, about 25 ticks of 60 ms, gives a second blast time to land had the press
		// not been ignored.
		Thread.sleep(1500);
		assertEquals("no second blast during the cooldown", lives - 200, GameHost.getInt(second, "lives"));
	}
}
