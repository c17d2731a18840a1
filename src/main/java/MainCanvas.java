import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The game's canvas: its loop, its screens and the key routing between them
public class MainCanvas extends Canvas implements Runnable
{
	// milliseconds per tick of the game loop
	static final int TICK = 60;

	static final String[] HEROES = { "Zhou Yu", "Xiahou Dun", "Guan Yu" };

	static MainCanvas instance;

	static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	static int frameCount;

	// 1 stages, 2 ending, 3 paused, 7 playing, 23 tower menu, 30 save, 31 load
	static byte screenState;

	static byte lastScreenState;

	// keys held down, one bit per key code
	static int heldKeys;

	static int[][] mapGrid;

	static int selectedUnit;

	static int groupIndex;

	static int bonusType;

	static boolean menuLocked;

	// tutorial step counters; no tutorial advances them, so they start past their gates
	static int[] itemCounts = {2, 2, 2, 2};

	static int[] stateCounts = {2, 2};

	boolean[][] stageCleared;

	boolean[][] stageUnlocked;

	// stage chosen on the stage screen
	int stage;

	GameCanvasMain game;

	GameMenuScreen menu;

	// ticks since the last key press; the cursor steps every second tick while a key is held,
	// so a tap released sooner is let go after two ticks, or at the next key if that comes first: one step per tap
	int pressTicks;

	int releasedKey;

	boolean releasePending;

	public MainCanvas()
	{
		// Set first, because fillBackground reads the size through instance.
		instance = this;
		setFullScreenMode(true);
		DataLoader.loadResources();
		game = new GameCanvasMain();
		menu = new GameMenuScreen(game);
		menu.initCostTables();
		resetGameData();
		// the date, time and level of each saved slot
		for (int i = 0; i < 4; i++)
		{
			menu.loadGame(i, false);
		}
		setScreen((byte) 1);
	}

	public void run()
	{
		while (true)
		{
			long start = System.currentTimeMillis();
			// The same monitor as paint and the key handlers, so a tick never interleaves with a
			// key event or a frame.
			synchronized (this)
			{
				frameCount++;
				if (screenState == 7)
				{
					game.update();
				}
				// A release that came too early is delivered here, once two ticks have passed
				// since the press.
				if (++pressTicks >= 2 && releasePending)
				{
					releasePending = false;
					keyReleased(releasedKey);
				}
			}
			repaint();
			// Blocks until the frame is painted, so each tick draws at most one frame.
			serviceRepaints();
			// Sleeps the rest of the 60 ms tick. A tick of 45 ms sleeps 15. A late tick still
			// sleeps 1 ms so other threads run.
			long wait = TICK - (System.currentTimeMillis() - start);
			try
			{
				Thread.sleep(wait > 0 ? wait : 1);
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the loop for good.
				return;
			}
		}
	}

	static void setScreen(byte screen)
	{
		lastScreenState = screenState;
		screenState = screen;
	}

	static void fillBackground(Graphics g, int color)
	{
		g.setColor(color);
		g.fillRect(0, 0, instance.getWidth(), instance.getHeight());
	}

	static void setFlag(int key)
	{
		// Only the low 5 bits are used, so key codes 32 apart share a bit. For example, -1 & 31 is
		// 31 and -5 & 31 is 27.
		heldKeys |= 1 << (key & 31);
	}

	static boolean isFlagSet(int key)
	{
		return (heldKeys & 1 << (key & 31)) != 0;
	}

	static void clearFlag(int key)
	{
		heldKeys &= ~(1 << (key & 31));
	}

	void saveGame()
	{
		menu.saveGame(GameMenuScreen.selection[6]);
	}

	// a new game: level 0, the first stage of each hero open
	void resetGameData()
	{
		GameCanvasMain.level = 0;
		stageCleared = new boolean[3][5];
		stageUnlocked = new boolean[3][5];
		for (int u = 0; u < 3; u++)
		{
			stageUnlocked[u][0] = true;
		}
		GameMenuScreen.inventory = new byte[40][30];
		GameMenuScreen.units = new byte[3][30];
		GameCanvasMain.cursor.level = 0;
		GameCanvasMain.cursor.resourceA = 0;
		GameCanvasMain.cursor.resourceB = 0;
		GameCanvasMain.cursor.resourceC = 0;
	}

	// a loaded slot plays on from the level it reached
	boolean isOpen(int unit, int s)
	{
		// For example, level 4 opens stages 0 and 1 of unit 1 (4 % 3 = 1, 4 / 3 = 1).
		return stageUnlocked[unit][s] || unit == GameCanvasMain.level % 3 && s <= GameCanvasMain.level / 3;
	}

	void startStage()
	{
		// For example, stage 1 of hero 1 gives level 4.
		GameCanvasMain.level = (byte) (stage * 3 + selectedUnit);
		game.setHeroType(7 + selectedUnit);
		game.setState(2);
		game.setState(4);
		game.setState(5);
		game.setState(6);
		game.setState(7);
		game.setState(8);
		GameCanvasMain.running = true;
		// The screen turns to play only after every setState has run, so the loop never updates a
		// half-prepared stage.
		setScreen((byte) 7);
	}

	protected synchronized void paint(Graphics g)
	{
		switch (screenState)
		{
		case 1:
			fillBackground(g, 0);
			drawLine(g, "< " + HEROES[selectedUnit] + " >", 20, 0xffffff);
			for (int s = 0; s < 5; s++)
			{
				drawLine(g, "Stage " + (s + 1) + ": " + (stageCleared[selectedUnit][s] ? "cleared" : isOpen(selectedUnit, s) ? "open" : "locked"),
						60 + s * 25, s == stage ? 0xffff00 : 0xffffff);
			}
			drawLine(g, "F1: load", getHeight() - 20, 0x888888);
			break;
		case 2:
			fillBackground(g, 0);
			drawLine(g, "All stages cleared!", getHeight() / 2, 0xffffff);
			break;
		case 3:
			fillBackground(g, 0);
			drawLine(g, "Paused: Fire resume, F1 save, F2 quit", getHeight() / 2, 0xffffff);
			break;
		case 7:
			game.paint(g, true);
			GameResources.render(g);
			break;
		case 23:
			menu.paint(g);
			GameResources.render(g);
			break;
		case 30:
		case 31:
			fillBackground(g, 0);
			// render subtracts the camera, so the slot position adds it back to land at screen x
			// width / 2 - 90.
			menu.drawSaveSlots(TileMap.cameraX + getWidth() / 2 - 90, TileMap.cameraY, 20);
			GameResources.render(g);
			break;
		}
	}

	void drawLine(Graphics g, String text, int y, int color)
	{
		g.setFont(font);
		g.setColor(color);
		g.drawString(text, getWidth() / 2, y, Graphics.TOP | Graphics.HCENTER);
	}

	protected synchronized void keyPressed(int keyCode)
	{
		// A tap held back by keyReleased is let go now, so a quick second tap counts as its own
		// step.
		if (releasePending)
		{
			releasePending = false;
			clearFlag(releasedKey);
			GameCanvasMain.cursor.stopMoving(releasedKey);
		}
		pressTicks = 0;
		switch (screenState)
		{
		case 1:
			switch (keyCode)
			{
			case -1:
				// Adding 4 steps back with a wrap from 0 to 4 and never goes negative.
				stage = (stage + 4) % 5;
				break;
			case -2:
				stage = (stage + 1) % 5;
				break;
			case -3:
				selectedUnit = (selectedUnit + 2) % 3;
				break;
			case -4:
				selectedUnit = (selectedUnit + 1) % 3;
				break;
			case -5:
				// A locked stage ignores Fire.
				if (isOpen(selectedUnit, stage))
				{
					startStage();
				}
				break;
			case -6:
				setScreen((byte) 31);
				break;
			}
			break;
		case 2:
			setScreen((byte) 1);
			break;
		case 3:
			switch (keyCode)
			{
			case -5:
				setScreen((byte) 7);
				break;
			case -6:
				setScreen((byte) 30);
				break;
			case -7:
				// Quitting stops the stage before the stage screen shows, so the next start begins
				// clean.
				game.setState(9);
				GameCanvasMain.running = false;
				setScreen((byte) 1);
				break;
			}
			break;
		case 7:
			GameCanvasMain.cursor.handleKey(keyCode);
			break;
		case 23:
			menu.handleKey(keyCode);
			break;
		case 30:
		case 31:
			menu.handleSaveKey(keyCode);
			break;
		}
	}

	protected synchronized void keyReleased(int keyCode)
	{
		// A release within two ticks of its press is held back and delivered by run or the next
		// keyPressed.
		if (pressTicks < 2)
		{
			releasedKey = keyCode;
			releasePending = true;
			return;
		}
		clearFlag(keyCode);
		GameCanvasMain.cursor.stopMoving(keyCode);
	}
}
