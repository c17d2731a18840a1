/*
 * Tests the cursor and the tower life cycle by tapping keys in hero 0's first stage, which starts
 * with 200 gold. The life cycle covers building, upgrading and selling. It also tests shots
 * landing on an enemy and the gold that kills pay. The helpers read the gold, the towers vector
 * and a cell's flag, where -1 is a free cell and a tower code marks a built one.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class TowerTest
{
	/**
	 * Tower codes, which a built cell's flag also holds, and code 23 used below is three steps
	 * past the sword.
	 */
	static final int SWORD = 20, BOW = 21;

	Object canvas, game, cursor;

	void start() throws Exception
	{
		canvas = GameHost.startStage();
		game = GameHost.get(canvas, "game");
		cursor = GameHost.get("GameCanvasMain", "cursor");
	}

	// Fire on a free cell, then the build menu's choice (it remembers the last one) moved to the given tower
	void openBuildMenuAt(int x, int y, int tower) throws Exception
	{
		GameHost.cursorTo(x, y);
		GameHost.key(GameHost.FIRE);
		// Four Lefts take the remembered choice back to the sword, so the Rights that follow count
		// from it.
		for (int i = 0; i < 4; i++)
			GameHost.key(GameHost.LEFT);
		for (int i = SWORD; i < tower; i++)
			GameHost.key(GameHost.RIGHT);
	}

	int gold() throws Exception
	{
		return GameHost.getInt(game, "gold");
	}

	int cell(int x, int y) throws Exception
	{
		// 15 columns per row, the same layout the map's cell flags use.
		return ((byte[]) GameHost.get(GameHost.get("GameCanvasMain", "screen"), "cellFlags"))[y * 15 + x];
	}

	Vector<?> towers() throws Exception
	{
		return (Vector<?>) GameHost.get(game, "towers");
	}

	@Test
	public void theCursorStepsOneCellPerTapAndStaysOnTheMap() throws Exception
	{
		start();
		GameHost.cursorTo(0, 0);
		// From (0,0), Left and Up must leave the cursor where it is and Right moves it one cell.
		// The emulator sends the press and release together, and MainCanvas holds the release for
		// two 60 ms ticks so a tap makes one step. The 400 ms wait, over six ticks, would show any
		// extra step.
		GameHost.key(GameHost.LEFT);
		GameHost.key(GameHost.UP);
		GameHost.key(GameHost.RIGHT);
		Thread.sleep(400);
		assertEquals(1, GameHost.getInt(cursor, "positionX"));
		assertEquals(0, GameHost.getInt(cursor, "positionY"));
		GameHost.key(GameHost.DOWN);
		Thread.sleep(400);
		assertEquals(1, GameHost.getInt(cursor, "positionX"));
		assertEquals(1, GameHost.getInt(cursor, "positionY"));
	}

	@Test
	public void buildingTakesTheCostAndMarksTheCellOnlyWithGoldEnough() throws Exception
	{
		start();
		openBuildMenuAt(3, 3, BOW);
		assertEquals(23, GameHost.screen());
		GameHost.key(GameHost.FIRE);
		assertEquals(7, GameHost.screen());
		// The bow costs 45.
		assertEquals(200 - 45, gold());
		assertEquals(BOW, cell(3, 3));
		assertEquals(1, towers().size());
		openBuildMenuAt(3, 5, 23);
		GameHost.key(GameHost.FIRE);
		// Tower code 23 costs 35.
		assertEquals(200 - 45 - 35, gold());

		synchronized (canvas)
		{
			// With only 30 gold, the 35-gold sword below must be refused.
			GameHost.set(game, "gold", 30);
		}
		openBuildMenuAt(3, 4, SWORD);
		GameHost.key(GameHost.FIRE);
		// A refused build keeps the menu open and leaves the gold, the free cell (-1) and the
		// tower count untouched.
		assertEquals("too little gold builds nothing", 23, GameHost.screen());
		assertEquals(30, gold());
		assertEquals(-1, cell(3, 4));
		assertEquals(2, towers().size());
		// The right soft key closes the menu without building anything.
		GameHost.key(GameHost.SOFT_RIGHT);
		assertEquals(7, GameHost.screen());
	}

	@Test
	public void upgradesRaiseTheLevelAndItsDamageAndASaleRefundsByLevel() throws Exception
	{
		start();
		openBuildMenuAt(3, 3, SWORD);
		GameHost.key(GameHost.FIRE);
		assertEquals(SWORD, cell(3, 3));
		Object tower = towers().elementAt(0);
		assertEquals(1, GameHost.getInt(tower, "towerLevel"));
		assertEquals(10, GameHost.getInt(tower, "attackDamage"));

		// Fire on a built tower opens its menu, and Right picks the upgrade, which costs 35 and
		// raises the sword's damage from 10 to 20.
		GameHost.key(GameHost.FIRE);
		GameHost.key(GameHost.RIGHT);
		GameHost.key(GameHost.FIRE);
		assertEquals(200 - 35 - 35, gold());
		assertEquals(2, GameHost.getInt(tower, "towerLevel"));
		assertEquals("damage of the new level", 20, GameHost.getInt(tower, "attackDamage"));

		// Left picks the sale: a level 2 sword refunds 50 and frees its cell.
		GameHost.key(GameHost.FIRE);
		GameHost.key(GameHost.LEFT);
		GameHost.key(GameHost.FIRE);
		assertEquals(200 - 35 - 35 + 50, gold());
		assertEquals(-1, cell(3, 3));
		assertEquals(0, towers().size());
	}

	@Test
	public void theRightSoftKeyLeavesTheTowerMenuUnchanged() throws Exception
	{
		start();
		openBuildMenuAt(3, 3, SWORD);
		GameHost.key(GameHost.FIRE);
		GameHost.key(GameHost.FIRE);
		assertEquals(23, GameHost.screen());
		GameHost.key(GameHost.SOFT_RIGHT);
		assertEquals(7, GameHost.screen());
		assertEquals(200 - 35, gold());
		assertEquals(SWORD, cell(3, 3));
		assertEquals(1, GameHost.getInt(towers().elementAt(0), "towerLevel"));
	}

	@Test
	public void aTowerAtLevelThreeCanOnlyBeSold() throws Exception
	{
		start();
		openBuildMenuAt(3, 3, SWORD);
		GameHost.key(GameHost.FIRE);
		// Three rounds of Fire, Right and Fire, but the gold shows only the build and two upgrades
		// paid, 35*3, so the round at level 3 costs nothing.
		for (int i = 0; i < 3; i++)
		{
			GameHost.key(GameHost.FIRE);
			GameHost.key(GameHost.RIGHT);
			GameHost.key(GameHost.FIRE);
		}
		assertEquals(3, GameHost.getInt(towers().elementAt(0), "towerLevel"));
		assertEquals(200 - 35 * 3, gold());
		GameHost.key(GameHost.FIRE);
		GameHost.key(GameHost.LEFT);
		GameHost.key(GameHost.FIRE);
		// A level 3 sale refunds 75, against 50 at level 2, which is 25 per level.
		assertEquals(200 - 35 * 3 + 75, gold());
		assertEquals(0, towers().size());
	}

	@Test
	public void shotsAimAtTheirTargetHitOnTheirOwnTickAndADeadEnemyPaysOnce() throws Exception
	{
		start();
		Vector<?> enemies = (Vector<?>) GameHost.get(game, "enemies");
		GameHost.waitFor(() -> enemies.size() > 0, 10000);
		synchronized (canvas)
		{
			Object enemy = enemies.elementAt(0);
			Vector<?> shots = (Vector<?>) GameHost.get(enemy, "effects");
			shots.removeAllElements();
			int x = GameHost.getInt(enemy, "positionX");
			int y = GameHost.getInt(enemy, "positionY");
			// an arrow 150 pixels left of and below its target turns up and right (45 degrees)
			GameHost.call(enemy, "addEffect", x - 150, y + 150, 1, 0, 0, 0, 0, 5, 3, 0);
			// One move is expected to set the shot's fourth value to 1 for this heading.
			GameHost.call(enemy, "moveEffects", shots);
			assertEquals(1, ((int[]) shots.elementAt(0))[3]);

			shots.removeAllElements();
			// One life left, so any shot that lands kills.
			GameHost.set(enemy, "lives", 1);
			int gold = gold();
			GameHost.call(enemy, "addEffect", x, y, 1, 0, 0, 0, 0, 5, 0, 0);
			// a spear shot that lands after the kill
			GameHost.call(enemy, "addEffect", x, y, 2, 0, 0, 0, 0, 5, 4, 0);
			GameHost.call(enemy, "addEffect", x, y, 1, 0, 0, 0, 0, 5, 4, 0);
			GameHost.call(enemy, "addEffect", x, y, 1, 0, 0, 0, 0, 5, 4, 0);
			// After one update only one of the four shots may remain, and the kill must pay
			// exactly 1 gold however many shots reach the enemy.
			GameHost.call(enemy, "updateEffects", shots);
			assertEquals("the shot still in flight flies on", 1, shots.size());
			assertEquals("a dead enemy pays once", gold + 1, gold());
			assertEquals("and stays dead", 8, GameHost.getInt(enemy, "state"));
		}
	}

	@Test
	public void aTowerKillsAnEnemyInItsRangeAndGoldRises() throws Exception
	{
		start();
		synchronized (canvas)
		{
			// no hero unit on the path: only the tower can kill
			GameHost.set(game, "player", null);
			GameHost.set("Actor", "lastX", -1000);
		}
		// A bow at (3,1), next to the spawn column of level 0's path, costs 45, leaving 200 - 45 =
		// 155.
		openBuildMenuAt(3, 1, BOW);
		GameHost.key(GameHost.FIRE);
		assertEquals(155, gold());
		GameHost.waitFor(() -> gold() > 155, 20000);
		// One kill pays exactly 1 gold, as in the shot test.
		assertEquals(156, gold());
	}
}
