/*
 * Checks the stage data in two ways. The first test lets a last-wave enemy enter at the spawn and
 * walk until a leak costs one life. The second test follows each of the 15 maps by hand. It steps
 * from the spawn cell along the direction stored in each cell flag, one cell a step. It expects to
 * reach that level's goal from the recorded cell before it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class StageDataTest
{
	@Test
	public void enemiesSpawnWalkThePathAndCostALifeAtTheGoal() throws Exception
	{
		Object canvas = GameHost.newGame();
		// Fire on the stage screen starts hero 0's stage 1, which newGame has already chosen.
		GameHost.key(GameHost.FIRE);
		Object game = GameHost.get(canvas, "game");
		Object cursor = GameHost.get("GameCanvasMain", "cursor");
		synchronized (canvas)
		{
			assertEquals(7, GameHost.screen());
			assertEquals(0, GameHost.getInt(game, "waveIndex"));
			// A stage opens at wave 0 of 20, with 200 gold and 20 lives.
			assertEquals(20, GameHost.getInt(game, "waveCount"));
			assertEquals(200, GameHost.getInt(game, "gold"));
			assertEquals(20, GameHost.getInt(cursor, "lives"));
			// the last wave, whose enemies outlast the hero's blows
			GameHost.set(game, "waveIndex", 19);
		}
		Vector<?> enemies = (Vector<?>) GameHost.get(game, "enemies");
		GameHost.waitFor(() -> enemies.size() > 0, 10000);
		synchronized (canvas)
		{
			Object first = enemies.elementAt(0);
			// Pixels divided by 32 give the spawn cell (2, 1), the top of level 0's path.
			assertEquals(2, GameHost.getInt(first, "positionX") / 32);
			assertEquals(1, GameHost.getInt(first, "positionY") / 32);
		}
		// Allows up to a minute for an enemy to walk the whole path, and a single leak must cost
		// exactly one life.
		GameHost.waitFor(() -> GameHost.getInt(cursor, "lives") < 20, 60000);
		assertEquals(19, GameHost.getInt(cursor, "lives"));
		// All tests share one running game, so this leaves a fresh game on the stage screen for
		// the next test.
		GameHost.newGame();
	}

	@Test
	public void everyMapLeadsFromItsSpawnAlongItsFlagsToItsGoal() throws Exception
	{
		Object canvas = GameHost.newGame();
		synchronized (canvas)
		{
			Object map = GameHost.get("GameCanvasMain", "screen");
			// One goal cell per level, as column then row.
			int[][] goals = (int[][]) GameHost.get("Actor", "PATROL_B");
			for (int level = 0; level < 15; level++)
			{
				GameHost.set("GameCanvasMain", "level", (byte) level);
				GameHost.call(map, "loadMap", "m" + level + ".dat");
				byte[] flags = (byte[]) GameHost.get(map, "cellFlags");
				// The actor made from 50 supplies the spawn cell and first facing, and the one
				// made from 32 supplies the hero's start cell.
				Object enemy = GameHost.type("Actor").getConstructor(byte.class).newInstance((byte) 50);
				Object unit = GameHost.type("Actor").getConstructor(byte.class).newInstance((byte) 32);
				int heroX = GameHost.getInt(unit, "altCellX");
				int heroY = GameHost.getInt(unit, "altCellY");
				// The map is 15 cells wide, so a cell's flag sits at row*15 + column, and a
				// positive flag marks a path cell.
				assertTrue("hero start on the path, level " + level, flags[heroY * 15 + heroX] > 0);
				assertTrue("left of the hero on the path, level " + level, flags[heroY * 15 + heroX - 1] > 0);
				int x = GameHost.getInt(enemy, "cellX");
				int y = GameHost.getInt(enemy, "cellY");
				int dir = GameHost.getInt(enemy, "facing");
				int[] beforeGoal = ((int[][]) GameHost.get(enemy, "patrolTable"))[level];
				int steps = 0;
				int lastX = x, lastY = y;
				while (x != goals[level][0] || y != goals[level][1])
				{
					// A flag outside 1 to 4 means the walk left the path, and more steps than the
					// 15 by 13 cells means it is going round in a loop.
					assertTrue("a direction on the path, level " + level, dir >= 1 && dir <= 4 && steps++ < 15 * 13);
					lastX = x;
					lastY = y;
					x += dir == 2 ? 1 : dir == 4 ? -1 : 0;
					y += dir == 3 ? 1 : dir == 1 ? -1 : 0;
					dir = flags[y * 15 + x];
				}
				// Packing column*100 + row compares both coordinates of the cell before the goal
				// in one assert.
				assertEquals("cell before the goal, level " + level, beforeGoal[0] * 100 + beforeGoal[1], lastX * 100 + lastY);
			}
		}
		GameHost.newGame();
	}
}
