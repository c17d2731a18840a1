/*
 * Drives the stage flow with real key taps, as a player would. It covers starting stages, clearing
 * them, the ending, losing, pausing and quitting, and saving to and loading from slots. Each test
 * starts from GameHost.newGame and writes the unlock it needs straight into stageUnlocked, then
 * navigates the stage screen. A clear is forced by moving the wave counters and the tick past the
 * last wave instead of playing it out. The save tests delete the kbz record store first so that
 * every slot begins empty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

public class StageFlowTest
{
	Object canvas, game;

	/**
	 * Taps Right once per hero and Down once per stage from hero 0, stage 1, and the level then
	 * must equal stage*3 + hero, so start(1, 1) gives 4.
	 */
	void start(int hero, int stage) throws Exception
	{
		canvas = GameHost.newGame();
		game = GameHost.get(canvas, "game");
		synchronized (canvas)
		{
			((boolean[][]) GameHost.get(canvas, "stageUnlocked"))[hero][stage] = true;
		}
		for (int i = 0; i < hero; i++)
			GameHost.key(GameHost.RIGHT);
		for (int i = 0; i < stage; i++)
			GameHost.key(GameHost.DOWN);
		GameHost.key(GameHost.FIRE);
		assertEquals(7, GameHost.screen());
		assertEquals(stage * 3 + hero, level());
	}

	// the last wave has come and gone
	void lastWaveGone() throws Exception
	{
		synchronized (canvas)
		{
			byte[][] waves = (byte[][]) GameHost.get(game, "waves");
			// Sets the last wave with its spawn index past its final enemy and the tick far ahead,
			// so the stage can end without waiting for any wave.
			GameHost.set(game, "waveIndex", waves.length - 1);
			GameHost.set(game, "spawnIndex", waves[waves.length - 1].length);
			GameHost.set("GameCanvasMain", "tick", 1000);
		}
	}

	int level() throws Exception
	{
		return GameHost.getInt("GameCanvasMain", "level");
	}

	boolean open(int hero, int stage) throws Exception
	{
		// isOpen also counts a loaded level as open: hero level%3 with stages up to level/3.
		return (Boolean) GameHost.call(canvas, "isOpen", hero, stage);
	}

	// the save or load screen's cursor on the given slot
	void chooseSlot(int slot) throws Exception
	{
		// selection[6] is the slot the save screen points at, and adding 4 before the modulo keeps
		// the count positive, so going from slot 3 to slot 0 taps Down (0-3+4)%4 = 1 time.
		int from = ((int[]) GameHost.get("GameMenuScreen", "selection"))[6];
		for (int i = 0; i < (slot - from + 4) % 4; i++)
			GameHost.key(GameHost.DOWN);
	}

	void load(int slot) throws Exception
	{
		// The left soft key on the stage screen opens the load screen (31), and Fire there loads
		// and returns to the stages.
		GameHost.key(GameHost.SOFT_LEFT);
		assertEquals(31, GameHost.screen());
		chooseSlot(slot);
		GameHost.key(GameHost.FIRE);
		assertEquals(1, GameHost.screen());
	}

	@Test
	public void clearingAStageOpensTheNextAndSavesIt() throws Exception
	{
		start(0, 0);
		lastWaveGone();
		GameHost.waitFor(() -> GameHost.screen() == 1, 5000);
		assertTrue(((boolean[][]) GameHost.get(canvas, "stageCleared"))[0][0]);
		// Clearing hero 0's stage 1 raises the level from 0 to 3, which isOpen reads as hero 0
		// with stages up to 3/3 = 1 open.
		assertEquals(3, level());
		assertTrue(open(0, 1));
		int slot = ((int[]) GameHost.get("GameMenuScreen", "selection"))[6];

		// A new game clears the unlocks, so the reopened stage can only come back from the slot.
		GameHost.call(canvas, "resetGameData");
		assertFalse(open(0, 1));
		load(slot);
		assertEquals("the save made on clearing", 3, level());
		// Down selects stage 2, and Fire starts it at level 1*3 + 0 = 3.
		GameHost.key(GameHost.DOWN);
		GameHost.key(GameHost.FIRE);
		assertEquals(7, GameHost.screen());
		assertEquals(3, level());
	}

	@Test
	public void clearingTheLastStageShowsTheEndingAndAKeyLeadsBack() throws Exception
	{
		start(0, 4);
		lastWaveGone();
		// Stage 5 is the last, so clearing it shows the ending screen (2) instead of the stages.
		GameHost.waitFor(() -> GameHost.screen() == 2, 5000);
		GameHost.key(GameHost.FIRE);
		assertEquals(1, GameHost.screen());
	}

	@Test
	public void losingAllLivesReturnsToTheStagesWithLivesAndGoldAsAtTheStart() throws Exception
	{
		start(0, 0);
		Object cursor = GameHost.get("GameCanvasMain", "cursor");
		synchronized (canvas)
		{
			GameHost.set(cursor, "lives", 1);
			GameHost.set(game, "gold", 50);
			// the last wave, whose enemies outlast the hero's blows
			GameHost.set(game, "waveIndex", 19);
		}
		// With one life left, the first leak from the last wave ends the stage, and a minute
		// leaves time for the walk.
		GameHost.waitFor(() -> GameHost.screen() == 1, 60000);
		// Lives and gold are back at the stage's starting 20 and 200, not left at 1 and 50.
		assertEquals(20, GameHost.getInt(cursor, "lives"));
		assertEquals(200, GameHost.getInt(game, "gold"));
	}

	@Test
	public void pauseHoldsThePlayAndLeavingStartsTheNextStageClean() throws Exception
	{
		start(0, 0);
		// The first Fire opens the build menu on the free cell (3,3), and the second builds the
		// choice it shows.
		GameHost.cursorTo(3, 3);
		GameHost.key(GameHost.FIRE);
		GameHost.key(GameHost.FIRE);
		assertEquals(1, ((Vector<?>) GameHost.get(game, "towers")).size());

		GameHost.key(GameHost.SOFT_LEFT);
		assertEquals(3, GameHost.screen());
		// The loop updates the game only on screen 7, so on the pause screen the tick must not
		// move in 300 ms.
		int tick = GameHost.getInt("GameCanvasMain", "tick");
		Thread.sleep(300);
		assertEquals("paused", tick, GameHost.getInt("GameCanvasMain", "tick"));
		GameHost.key(GameHost.FIRE);
		assertEquals(7, GameHost.screen());

		// Pause first, then the right soft key quits to the stage screen and stops the game.
		GameHost.key(GameHost.SOFT_LEFT);
		GameHost.key(GameHost.SOFT_RIGHT);
		assertEquals(1, GameHost.screen());
		assertFalse((Boolean) GameHost.get("GameCanvasMain", "running"));
		GameHost.key(GameHost.FIRE);
		assertEquals(7, GameHost.screen());
		// The next start must carry over no tower, enemy or effect, and the built cell must be
		// free again (-1).
		assertEquals(0, ((Vector<?>) GameHost.get(game, "towers")).size());
		assertEquals(0, ((Vector<?>) GameHost.get(game, "enemies")).size());
		assertEquals(0, ((Vector<?>) GameHost.get("GameCanvasMain", "effects")).size());
		assertEquals(-1, ((byte[]) GameHost.get(GameHost.get("GameCanvasMain", "screen"), "cellFlags"))[3 * 15 + 3]);
	}

	void noSaves() throws Exception
	{
		try
		{
			// Deleting the store empties every slot, and a missing store already means there are
			// no saves.
			RecordStore.deleteRecordStore("kbz");
		}
		catch (RecordStoreNotFoundException noSavesYet)
		{
		}
	}

	@Test
	public void aSlotSavedInPauseRestoresTheLevelInAFreshStart() throws Exception
	{
		noSaves();
		start(1, 1);
		// The first left soft key pauses the game, and the second opens the save screen (30) from
		// the pause screen.
		GameHost.key(GameHost.SOFT_LEFT);
		GameHost.key(GameHost.SOFT_LEFT);
		assertEquals(30, GameHost.screen());
		chooseSlot(2);
		GameHost.key(GameHost.FIRE);
		// Slot 3 is index 2, and a nonzero byte at index 1 of its record shows that the save was
		// written.
		assertTrue("slot 3 holds a date", ((byte[][]) GameHost.get("GameMenuScreen", "saves"))[2][1] != 0);
		// The right soft key backs out from the save screen to the pause screen, and then from the
		// pause screen to the stages.
		GameHost.key(GameHost.SOFT_RIGHT);
		assertEquals(3, GameHost.screen());
		GameHost.key(GameHost.SOFT_RIGHT);
		assertEquals(1, GameHost.screen());

		GameHost.call(canvas, "resetGameData");
		assertFalse(open(1, 1));
		// Opening the load screen and leaving it with the right soft key must load nothing.
		GameHost.key(GameHost.SOFT_LEFT);
		GameHost.key(GameHost.SOFT_RIGHT);
		assertEquals("the load screen left", 1, GameHost.screen());
		load(2);
		// Level 4 is hero 1's stage 2: isOpen(1, 1) holds since 4%3 = 1 and 1 <= 4/3.
		assertEquals(4, level());
		assertTrue(open(1, 1));
		load(0);
		// Slot 0 was never written after the store was deleted, so loading it gives a new game at
		// level 0.
		assertEquals("the first save leaves the other slots empty", 0, level());
	}

	@Test
	public void anEmptySlotStartsANewGame() throws Exception
	{
		canvas = GameHost.newGame();
		noSaves();
		synchronized (canvas)
		{
			// Level 7 alone would open hero 1's stages up to 7/3 = 2, so after loading an empty
			// slot neither that nor the direct unlock of hero 2's stage 4 may stay open.
			GameHost.set("GameCanvasMain", "level", (byte) 7);
			((boolean[][]) GameHost.get(canvas, "stageUnlocked"))[2][3] = true;
		}
		load(0);
		assertEquals(0, level());
		assertFalse(open(2, 3));
		assertFalse(open(1, 2));
	}
}
