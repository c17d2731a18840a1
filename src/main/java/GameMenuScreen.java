/*
 * Runs the in-game tower popups, keeps the shared static tables for units, inventory, slots and
 * save metadata, and saves or loads games through the MIDP record store. setState switches the
 * canvas to screen 23 and records a mode. paint and handleKey then route that mode to the
 * build-menu pair (drawTowerMenu, handleSelectKey) or to the tower pair (drawTowerInfo,
 * handleBuildKey), which change game.gold, game.towers and the map's cellFlags. saveGame writes
 * the metadata row, levels, inventory, units, resources and version in a fixed order into record
 * id slot+1, and loadGame reads them back in exactly that order, so both must change together.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameMenuScreen
{
	/**
	 * Canvas that paints the map under the popups and owns gold, the tower Vector and the tower
	 * lookup by cell.
	 */
	GameCanvasMain game;
	/**
	 * Stats indexed by unit type; applyUnitBonuses reads columns 3, 4 and 6, checkStat column 8
	 * and checkLevel column 0.
	 */
	static short[][] charStats;
	static String[] labels;
	static String[] descriptions;
	/**
	 * unitCosts, upgradeCosts and sellPrices stay null until initCostTables runs, so that call
	 * must come before either tower popup draws or handles keys.
	 */
	static short[] unitCosts;
	static short[] upgradeCosts;
	/**
	 * One row per tower kind in the order sword, bow, magic, spear, special, and one column per
	 * tower level minus one.
	 */
	static short[][] sellPrices;
	
	/**
	 * Written as the last int of each save and replaced by the value read in loadGame.
	 */
	static int saveVersion = 50;
	
	public static final byte maxLevel = 30;
	
	public static final byte idleState = 0;
	public static final byte stateBuild = 1;
	public static final byte stateSell = 2;
	public static final byte stateUpgrade = 3;
	public static final byte stateRepair = 4;
	public static final byte stateSpawn = 5;
	public static final byte stateMove = 6;
	public static final byte stateAttack = 7;
	public static final byte stateDefend = 8;
	public static final byte stateHeal = 11;
	public static final byte slotKind = 12;
	public static final byte stateIdle2 = 13;
	public static final byte stateStun = 14;
	public static final byte placedItems = 15;
	public static final byte typeA = 16;
	public static final byte typeB = 17;
	public static final byte typeC = 18;
	public static final byte typeD = 19;
	public static final byte typeE = 20;
	public static final byte typeF = 21;
	public static final byte typeG = 22;
	public static final byte typeH = 23;
	public static final byte typeI = 24;
	public static final byte typeJ = 25;
	public static final byte typeK = 26;
	public static final byte typeL = 27;
	public static final byte typeM = 28;
	
	String recordStoreName = "kbz";
	
	public static final int slotCount = 10;
	
	/**
	 * Cursor positions shared by several screens: index 1 is the build choice (0 to 4), 2 a units
	 * row, 3 an inventory row and 6 the save slot (0 to 3).
	 */
	static int[] selection = new int[14];
	
	/**
	 * Index in the current group where addSlot writes next; compactSlots recomputes it.
	 */
	static int nextSlot = 0;

	/**
	 * Three groups of eight entries chosen by MainCanvas.groupIndex, where a negative value marks
	 * a free entry.
	 */
	static int[][] slots = new int[][]{
			{-1, -1, -1, -1, -1, -1, -1, -1},
			{-1, -1, -1, -1, -1, -1, -1, -1},
			{-1, -1, -1, -1, -1, -1, -1, -1}};
	
	/**
	 * Searched by containsSlot alongside slots, but never touched by addSlot or compactSlots.
	 */
	static int[][] reservedSlots = new int[][]{{-1, -1}, {-1, -1}, {-1, -1}};
	
	final static byte dirUp = 0;
	final static byte dirDown = 1;
	final static byte dirLeft = 2;
	final static byte dirRight = 3;
	final static byte dirNone = 4;

	final static byte cellEmpty = 5;
	final static byte cellWall = 6;
	final static byte cellPath = 7;
	final static byte cellGoal = 8;

	final static byte cellSpawn = 9;
	final static byte cellTower = 10;
	final static byte cellBlocked = 11;

	final static byte cellExit = 12;
	
	/**
	 * Mode read by paint and handleKey; only modeBuildMenu and modeTowerMenu draw or react here.
	 */
	static int state;
	
	public static final int modeBuildMenu = 0;
	public static final int modeBuild = 1;
	public static final int modeSell = 2;
	public static final int modeMove = 3;
	public static final int modeCharge = 4;
	public static final int modeRepair = 5;
	public static final int modeNull = 6;
	public static final int modeTowerMenu = 7;
	
	/**
	 * Source rectangles {x, y, w, h} of the five overlays laid over unaffordable build buttons, in
	 * selection[1] order.
	 */
	int[][] buttonRects = new int[][]{
			{15,0, 29,37},
			{48,0, 29,37},
			{0, 37,29,37},
			{31,37,29,37},
			{64, 37,29,37}};

	/**
	 * Row of Actor.RANGE_TABLE for each build choice, used to size the range ring.
	 */
	static byte[] towerRanges = new byte[]{0, 1,
		0, 1,
		2,
	};
	
	/**
	 * Recomputed by drawTowerInfo whenever a tower sits under the cursor; otherwise it keeps its
	 * previous value.
	 */
	static boolean upgradeLocked = false;
	
	/**
	 * Unit type created for each build choice; the same value is stored in the map's cellFlags for
	 * that cell.
	 */
	static byte[] towerTypes = new byte[]{20, 21, 22, 23, 24};
	
	/**
	 * 1 means upgrade and 0 means sell in handleBuildKey, and it also indexes the hint positions
	 * in drawTowerInfo.
	 */
	static int buyMode = 1;
	
	boolean flagUnused;
	
	public static final byte ctrlLeft = 0;
	public static final byte ctrlRight = 3;
	public static final byte ctrlUp = 4;
	public static final byte ctrlDown = 5;
	public static final byte ctrlFire = 6;
	public static final byte ctrlSelect = 10;
	public static final byte ctrlStart = 11;
	
	public static final byte textLeft = 0;
	public static final byte textCenter = 1;
	public static final byte textRight = 2;
	
	public static final byte maxCount = 50;
	
	public static final byte tabOne = 0;
	public static final byte tabTwo = 1;
	public static final byte tabThree = 2;
	public static final byte tabFour = 3;

	int[] panelColors = new int[]{
			16777215,
			6514420,
			16515327,
			16776192
	};

	/**
	 * Forty rows of 30 bytes: column 0 is the type, 1 the level and 2 the count. countActive stops
	 * at the first row whose count is below 1, so active rows must stay contiguous at the front.
	 */
	static byte[][] inventory = new byte[40][30];
	static final int gridRows = 4;
	static final int gridCols = 4;
	
	static int startGold = 10;
	
	boolean showHint;
	int pendingCount;

	/**
	 * Same row layout as inventory, with the grade kept in column 10.
	 */
	static byte[][] units = new byte[3][30];

	/**
	 * Metadata for four save slots: year mod 100, month, date, hour, minute, second and level. A
	 * month of 0 marks an empty slot.
	 */
	static byte[][] saves = new byte[4][7];
	
	Calendar calendar;
	RecordStore store;
	
	public GameMenuScreen(GameCanvasMain g)
	{
		game = g;
	}

	/**
	 * The build and upgrade prices repeat the literals 35, 45, 45, 35 and 80 that the key handlers
	 * subtract, and sellPrices repeats the refunds handleBuildKey adds, so a price change needs
	 * both places.
	 */
	public void initCostTables()
	{
		unitCosts = new short[]{35,45,45,35,80};
		upgradeCosts = new short[]{35,45,45,35,80};
		sellPrices =  new short[][]{{20,50,75,95,110},{30,60,80,100,120},{30,60,80,100,120},{10,15,25,40,55},{60,100,130,150,180}};
	}
	
	/**
	 * Stores at nextSlot in the current group and advances by one; once nextSlot reaches 8, a
	 * further call throws ArrayIndexOutOfBoundsException until compactSlots lowers it.
	 */
	static void addSlot(int value)
	{
		slots[MainCanvas.groupIndex][nextSlot] = value;
		nextSlot++;
	}
	
	/**
	 * Linear search of the current group and its reserved pair; looking for -1 returns true
	 * whenever any entry is free.
	 */
	static boolean containsSlot(int value)
	{
		for(int i=0; i<slots[MainCanvas.groupIndex].length; i++)
		{
			if(slots[MainCanvas.groupIndex][i] == value)
			{
				return true;
			}
		}
		for(int i=0; i<reservedSlots[MainCanvas.groupIndex].length; i++)
		{
			if(reservedSlots[MainCanvas.groupIndex][i] == value)
			{
				return true;
			}
		}
		return false;
	}
	
	// moves used slots to the front of the current group and finds the next free slot
	static void compactSlots()
	{
		// A group with no used entry skips the shuffle and only has its first free index found.
		boolean hasAny = false;
		for(int i=0; i<slots[MainCanvas.groupIndex].length; i++)
		{
			if(slots[MainCanvas.groupIndex][i] >= 0)
			{
				hasAny = true;
			}
		}
		if(hasAny)
		{
			int filled = 0;
			// For each free entry, the next used entry to its right is swapped in. Example:
			// {-1,4,-1,7,-1,...} becomes {4,-1,-1,7,...} at i=0 and then {4,7,-1,-1,...} at i=1.
			for(int i=0; i<slots[MainCanvas.groupIndex].length - 1; i++)
			{
				if(slots[MainCanvas.groupIndex][i] < 0)
				{
					for(int j=i+1; j<slots[MainCanvas.groupIndex].length; j++)
					{
						if(slots[MainCanvas.groupIndex][j] >= 0)
						{
							int temp = slots[MainCanvas.groupIndex][i];
							slots[MainCanvas.groupIndex][i] = slots[MainCanvas.groupIndex][j];
							slots[MainCanvas.groupIndex][j] = temp;
							break;
						}
					}
				}
				else
				{
					filled++;
				}
			}
		}
		// nextSlot becomes the first free index, 2 in that example; if the group is full, nextSlot
		// keeps its old value.
		for(int i=0; i<slots[MainCanvas.groupIndex].length; i++)
		{
			if(slots[MainCanvas.groupIndex][i] < 0)
			{
				nextSlot = i;
				break;
			}
		}
	}
	
	public void onTouch(int px, int py, int page)
	{}
	
	public static void setState(int newState)
	{
		// The screen switch comes first, so the canvas routes painting and keys here before the
		// new mode is read.
		MainCanvas.setScreen((byte) 23);
		state = newState;
	}

	public void paint(Graphics g) 
	{
		switch (state)
		{
		case modeBuildMenu :	
			// The map is painted first, and the popup images are queued above it on layers 1000 to
			// 1002.
			game.paint(g, false);
			drawTowerMenu(100 + TileMap.cameraX, 60 + TileMap.cameraY);
			break;
		
		case modeTowerMenu :
			game.paint(g, false);
			
			// Columns 0 and 14 shift the popup 50 px inward so it stays on screen. At column 0 the
			// x is 0 * tileWidth - 16 + 50 = 34.
			if(GameCanvasMain.cursor.positionX == 0)
			{
				drawTowerInfo(GameCanvasMain.cursor.positionX * TileMap.tileWidth - 16 + 50, GameCanvasMain.cursor.positionY * TileMap.tileHeight + 46);
			}
			else
			{
				if(GameCanvasMain.cursor.positionX == 14)
				{
					drawTowerInfo(GameCanvasMain.cursor.positionX * TileMap.tileWidth - 16 - 50, GameCanvasMain.cursor.positionY * TileMap.tileHeight + 46);
				}
				else
				{
					drawTowerInfo(GameCanvasMain.cursor.positionX * TileMap.tileWidth - 16, GameCanvasMain.cursor.positionY * TileMap.tileHeight + 46);
				}
			}
			break;
		}
	}
	
	public void handleKey(int keyCode)
	{
		switch (state)
		{
		case modeBuildMenu :
			handleSelectKey(keyCode);
			break;
		case modeTowerMenu :
			handleBuildKey(keyCode);
			break;
		}
	}

	void drawTowerMenu(int x, int y)
	{
		// Each threshold equals that button's build cost from unitCosts, and the overlay at layer
		// 1001 covers any button the player cannot afford.
		if(game.gold < 35)
		{
			GraphicsUtil.enqueueInts(29, x + 14, y, buttonRects[0], 20, (byte) 0, 1001);
		}
		if(game.gold < 45)
		{
			GraphicsUtil.enqueueInts(29, x + 47, y, buttonRects[1], 20, (byte) 0, 1001);
			GraphicsUtil.enqueueInts(29, x, y + 36, buttonRects[2], 20, (byte) 0, 1001);
		}
		if(game.gold < 35)
		{
			GraphicsUtil.enqueueInts(29, x + 32, y + 36, buttonRects[3], 20, (byte) 0, 1001);
		}
		if(game.gold < 80)
		{
			GraphicsUtil.enqueueInts(29, x + 65, y + 36, buttonRects[4], 20, (byte) 0, 1001);
		}

		GraphicsUtil.enqueueImage(28, x, y, 20, (byte) 0, 1000);
		
		// Arrow offsets for the five buttons, indexed by selection[1].
		int[][] hintPositions = new int[][]{
				{30, -2}, {62, -2},
				{15, 35},{46, 35},{79, 35},
		};
		
		drawHint(x + hintPositions[selection[1]][0], y + hintPositions[selection[1]][1], 1002);

		// Centres the ring on the cursor cell: x goes back by RANGE_TABLE column 2, and y goes
		// back by half of column 3.
		int marginX = ((GameCanvasMain.cursor.positionX) * TileMap.tileWidth + TileMap.tileWidth / 2) - Actor.RANGE_TABLE[towerRanges[selection[1]]][2];
		int marginY = GameCanvasMain.cursor.positionY * TileMap.tileHeight + TileMap.tileHeight / 2 - Actor.RANGE_TABLE[towerRanges[selection[1]]][3] / 2;

		GameCanvasMain.cursor.drawTargetRing(marginX, marginY, towerRanges[selection[1]]);
	}
	
	void drawTowerInfo(int x, int y)
	{
		// Buy or upgrade button lies 58 px right of the sell part of the popup.
		int buyBtnX = x+58;

		GraphicsUtil.enqueueImageScaled(31, x, y - 8, 0, 0, 28, 47, 3, (byte) 0, 1000);
		
		// Yields -1 when no tower stands on the cursor cell, and then only the buttons and hint
		// are drawn.
		int targetTower = game.findTowerAt(GameCanvasMain.cursor.positionX, GameCanvasMain.cursor.positionY);
		
		if(targetTower != -1)
		{
			Actor tower = (Actor) game.towers.elementAt(targetTower);

			switch (tower.unitType)
			{
			case Actor.TOWER_SWORD:
				// Price at x+54 and sell value at x-3 come from the tables; a level outside 1 to 3
				// draws no sell value.
				GraphicsUtil.drawNumberAt(34, unitCosts[0], x + 54, y + 16, 8, 1, 36, 1001, 7, 0);

				if(tower.towerLevel == 1)
				{
					GraphicsUtil.drawNumberAt(34, sellPrices[0][0], x - 3, y + 15, 8, 1, 36, 1001, 7, 0);
				}
				else if(tower.towerLevel == 2)
				{
					GraphicsUtil.drawNumberAt(34, sellPrices[0][1], x - 3, y + 15, 8, 1, 36, 1001, 7, 0);
				}
				else if(tower.towerLevel == 3)
				{
					GraphicsUtil.drawNumberAt(34, sellPrices[0][2], x - 3, y + 15, 8, 1, 36, 1001, 7, 0);
				}
				// Locked when gold is below the upgrade cost or the tower is already at its
				// maximum level.
				upgradeLocked = !(game.gold >= 35 && tower.towerLevel != tower.maxTowerLevel);
				
				break;
			case Actor.TOWER_BOW:
				GraphicsUtil.drawNumberAt(34, unitCosts[1], x + 54, y + 16, 8, 1, 36, 1001, 7, 0);

				if(tower.towerLevel == 1)
				{
					GraphicsUtil.drawNumberAt(34, sellPrices[1][0], x - 3, y + 15, 8, 1, 36, 1001, 7, 0);
				}
				else if(tower.towerLevel == 2)
				{
					GraphicsUtil.drawNumberAt(34, sellPrices[1][1], x - 3, y + 15, 8, 1, 36, 1001, 7, 0);
				}
				else if(tower.towerLevel == 3)
				{
					GraphicsUtil.drawNumberAt(34, sellPrices[1][2], x - 3, y + 15, 8, 1, 36, 1001, 7, 0);
				}
				upgradeLocked = !(game.gold >= 45 && tower.towerLevel != tower.maxTowerLevel);
				
				break;
			case Actor.TOWER_MAGIC:
				GraphicsUtil.drawNumberAt(34, unitCosts[2], x + 54, y + 16, 8, 1, 36, 1001, 7, 0);

				if(tower.towerLevel == 1)
				{
					GraphicsUtil.drawNumberAt(34, sellPrices[2][0], x - 3, y + 15, 8, 1, 36, 1001, 7, 0);
				}
				else if(tower.towerLevel == 2)
				{
					GraphicsUtil.drawNumberAt(34, sellPrices[2][1], x - 3, y + 15, 8, 1, 36, 1001, 7, 0);
				}
				else if(tower.towerLevel == 3)
				{
					GraphicsUtil.drawNumberAt(34, sellPrices[2][2], x - 3, y + 15, 8, 1, 36, 1001, 7, 0);
				}
				upgradeLocked = !(game.gold >= 45 && tower.towerLevel != tower.maxTowerLevel);
				
				break;
			case Actor.TOWER_SPEAR:
				GraphicsUtil.drawNumberAt(34, upgradeCosts[3], x + 54, y + 16, 8, 1, 36, 1001, 7, 0);

				if(tower.towerLevel == 1)
				{
					GraphicsUtil.drawNumberAt(34, sellPrices[3][0], x - 3, y + 15, 8, 1, 36, 1001, 7, 0);
				}
				else if(tower.towerLevel == 2)
				{
					GraphicsUtil.drawNumberAt(34, sellPrices[3][1], x - 3, y + 15, 8, 1, 36, 1001, 7, 0);
				}
				else if(tower.towerLevel == 3)
				{
					GraphicsUtil.drawNumberAt(34, sellPrices[3][2], x - 3, y + 15, 8, 1, 36, 1001, 7, 0);
				}
				upgradeLocked = !(game.gold >= 35 && tower.towerLevel != tower.maxTowerLevel);
				
				break;
			case Actor.TOWER_SPECIAL:
				GraphicsUtil.drawNumberAt(34, unitCosts[4], x + 54, y + 16, 8, 1, 36, 1001, 7, 0);

				if(tower.towerLevel == 1)
				{
					GraphicsUtil.drawNumberAt(34, sellPrices[4][0], x - 3, y + 15, 8, 1, 36, 1001, 7, 0);
				}
				else if(tower.towerLevel == 2)
				{
					GraphicsUtil.drawNumberAt(34, sellPrices[4][1], x - 3, y + 15, 8, 1, 36, 1001, 7, 0);
				}
				else if(tower.towerLevel == 3)
				{
					GraphicsUtil.drawNumberAt(34, sellPrices[4][2], x - 3, y + 15, 8, 1, 36, 1001, 7, 0);
				}
				upgradeLocked = !(game.gold >= 80 && tower.towerLevel != tower.maxTowerLevel);
				
				break;
			}
		}

		// Locked draws the button base and then the overlay cut from source x 58; unlocked draws
		// the base only.
		if(upgradeLocked)
		{
			GraphicsUtil.enqueueImageScaled(31, buyBtnX, y-8, 28, 0, 29, 47, 3, (byte) 0, 1000);
			GraphicsUtil.enqueueImageScaled(31, buyBtnX, y-8, 58, 0, 29, 47, 3, (byte) 0, 1000);
		}
		else
		{
			GraphicsUtil.enqueueImageScaled(31, buyBtnX, y-8, 28, 0, 29, 47, 3, (byte) 0, 1000);
		}

		// Row 0 puts the arrow over the sell part and row 1 over the buy button, following
		// buyMode.
		int[][] hintPositions = new int[][]{
				{0, -18},{59, -17},
		};

		drawHintAbove(x + hintPositions[buyMode][0], y + hintPositions[buyMode][1], 1000);
	}

	/**
	 * Build-menu keys: one case leaves to screen 7 unless MainCanvas.menuLocked is set, two cases
	 * buy, and the others move the choice.
	 */
	public void handleSelectKey(int key)
	{
		switch(key)
		{
		case -7 :
			if(MainCanvas.menuLocked)
			{
				return;
			}
			MainCanvas.setScreen((byte) 7);
			break;
		case -5 :
		case 53 :
			// Buying needs gold of at least unitCosts for the choice. Example: with 50 gold and
			// choice 4 (cost 80) nothing happens and the menu stays open.
			if(game.gold >= unitCosts[selection[1]])
			{
				// The tower is appended, its type is stored in the cell flag, and it is looked up
				// again so the deduction follows its unitType.
				game.towers.addElement(new Actor(GameCanvasMain.cursor.positionX, GameCanvasMain.cursor.positionY, towerTypes[selection[1]]));

				GameCanvasMain.screen.cellFlags[GameCanvasMain.screen.indexOfCell(GameCanvasMain.cursor.positionX, GameCanvasMain.cursor.positionY)] = towerTypes[selection[1]];
				
				int towerIndex = game.findTowerAt(GameCanvasMain.cursor.positionX, GameCanvasMain.cursor.positionY);

				if(towerIndex != -1)
				{
					switch(((Actor) game.towers.elementAt(towerIndex)).unitType)
					{
					case Actor.TOWER_SWORD :
						game.gold -= 35;
						break;
					case Actor.TOWER_BOW :
						game.gold -= 45;
						break;
					case Actor.TOWER_MAGIC :
						game.gold -= 45;
						break;
					case Actor.TOWER_SPEAR :
						game.gold -= 35;
						break;
					case Actor.TOWER_SPECIAL :
						game.gold -= 80;
						break;
					}
				}
				if(game.gold == 0)
				{
					game.gold = 0;
				}
				
				// After a successful buy the popup closes back to screen 7.
				MainCanvas.setScreen((byte) 7);
			}
			break;
		case -4 :
		case 54 :
			// The choice stays within 0 to 4 and does not wrap.
			if(selection[1] < 4)
			{
				selection[1]++;
			}
			break;
		case -3 :
		case 52 :
			if(selection[1] > 0)
			{
				selection[1]--;
			}
			break;
		}
	}
	
	/**
	 * Tower-popup keys: close, confirm, choose upgrade, or choose sell.
	 */
	public void handleBuildKey(int key)
	{
		switch(key)
		{
		case -7 :
			// Closing is refused while MainCanvas.itemCounts[3] is below 2.
			if(MainCanvas.itemCounts[3] < 2)
			{
				return;
			}
			MainCanvas.setScreen((byte) 7);
			break;
		case -5 :
		case 53 :
		{
			// Confirming with no tower under the cursor does nothing and leaves the popup open.
			int targetTower = game.findTowerAt(GameCanvasMain.cursor.positionX, GameCanvasMain.cursor.positionY);

			if(targetTower == -1)
			{
				break;
			}
			
			Actor tower = (Actor) game.towers.elementAt(targetTower);
			
			// a fully upgraded tower can only be sold
			if(tower.towerLevel == tower.maxTowerLevel)
			{
				// At maximum level, confirming in sell mode removes the tower but refunds gold
				// only when its level is 3. In upgrade mode it just closes.
				if(buyMode == 0)
				{
					game.towers.removeElementAt(targetTower);
					GameCanvasMain.screen.cellFlags[GameCanvasMain.screen.indexOfCell(GameCanvasMain.cursor.positionX, GameCanvasMain.cursor.positionY)] = -1;
					
					switch(tower.unitType)
					{
					case Actor.TOWER_SWORD :
						if(tower.towerLevel == 3)
						{
							game.gold += 75;
						}
						break;
					case Actor.TOWER_BOW :
						if(tower.towerLevel == 3)
						{
							game.gold += 80;
						}
						break;
					case Actor.TOWER_MAGIC :
						if(tower.towerLevel == 3)
						{
							game.gold += 80;
						}
						break;
					case Actor.TOWER_SPEAR :
						if(tower.towerLevel == 3)
						{
							game.gold += 25;
						}
						break;
					case Actor.TOWER_SPECIAL :
						if(tower.towerLevel == 3)
						{
							game.gold += 130;
						}
						break;
					}
				}
				MainCanvas.setScreen((byte) 7);
				
				break;
			}

			// Upgrade spends the cost first and then raises the level and calls refreshLevel.
			// Example: a sword tower at level 1 with 40 gold ends at level 2 with 5 gold. With too
			// little gold nothing changes but the popup still closes.
			if(buyMode == 1)
			{
				switch(tower.unitType)
				{
				case Actor.TOWER_SWORD :
					if(game.gold >= 35)
					{
						game.gold -= 35;

						tower.towerLevel++;
						tower.refreshLevel();
					}
					break;
				case Actor.TOWER_BOW :
					if(game.gold >= 45)
					{
						game.gold -= 45;
						tower.towerLevel++;
						tower.refreshLevel();
					}
					break;
				case Actor.TOWER_MAGIC :
					if(game.gold >= 45)
					{
						game.gold -= 45;
						tower.towerLevel++;
						tower.refreshLevel();
					}
					break;
				case Actor.TOWER_SPEAR :
					if(game.gold >= 35)
					{
						game.gold -= 35;
						tower.towerLevel++;
						tower.refreshLevel();
					}
					break;
				case Actor.TOWER_SPECIAL :
					if(game.gold >= 80)
					{
						game.gold -= 80;
						tower.towerLevel++;
						System.out.println("0000===="+tower.towerLevel);
						tower.refreshLevel();
					}
					break;
				}
			}
			else if(buyMode == 0)
			{
				// Sell removes the tower from game.towers and clears the cell flag to -1. It then
				// refunds by level, and these amounts equal the sellPrices entries, such as 20, 50
				// and 75 for sword.
				game.towers.removeElementAt(targetTower);
				GameCanvasMain.screen.cellFlags[GameCanvasMain.screen.indexOfCell(GameCanvasMain.cursor.positionX, GameCanvasMain.cursor.positionY)] = -1;

				switch(tower.unitType)
				{
				case Actor.TOWER_SWORD :
					if(tower.towerLevel == 1)
					{
						game.gold += 20;
					}
					else if(tower.towerLevel == 2)
					{
						game.gold += 50;
					}
					else if(tower.towerLevel == 3)
					{
						game.gold += 75;
					}
					break;
				case Actor.TOWER_BOW :
					if(tower.towerLevel == 1)
					{
						game.gold += 30;
					}
					else if(tower.towerLevel == 2)
					{
						game.gold += 60;
					}
					else if(tower.towerLevel == 3)
					{
						game.gold += 80;
					}
					break;
				case Actor.TOWER_MAGIC :
					if(tower.towerLevel == 1)
					{
						game.gold += 30;
					}
					else if(tower.towerLevel == 2)
					{
						game.gold += 60;
					}
					else if(tower.towerLevel == 3)
					{
						game.gold += 80;
					}
					break;
				case Actor.TOWER_SPEAR :
					if(tower.towerLevel == 1)
					{
						game.gold += 10;
					}
					else if(tower.towerLevel == 2)
					{
						game.gold += 15;
					}
					else if(tower.towerLevel == 3)
					{
						game.gold += 25;
					}
					break;
				case Actor.TOWER_SPECIAL :
					if(tower.towerLevel == 1)
					{
						game.gold += 60;
					}
					else if(tower.towerLevel == 2)
					{
						game.gold += 100;
					}
					else if(tower.towerLevel == 3)
					{
						game.gold += 130;
					}
					break;
				}
			}
			
			// Confirm always returns to screen 7, whether or not anything was bought or sold.
			MainCanvas.setScreen((byte) 7);
			break;
		}
		case -4 :
		case 54 :
			buyMode = 1;
			break;
		case -3 :
		case 52 :
			// Switching to sell is refused while itemCounts[2] is above 1 and itemCounts[3] is
			// below 2.
			if(MainCanvas.itemCounts[2] > 1 && MainCanvas.itemCounts[3] < 2)
			{
				return;
			}
			buyMode = 0;
			break;
		}
	}
	
	public void onPointer(int px, int py, int page)
	{}
	
	public void onPointerDrag(int px, int py)
	{}

	public void onRelease(int px, int py)
	{}
	
	public void onKeyReleased(int keyCode)
	{}
	
	public void applyUnitBonuses()
	{
		// setDifficulty runs first, and the loop then adds bonuses on top of what it sets for the
		// current level.
		GameCanvasMain.cursor.setDifficulty(GameCanvasMain.cursor.level);
		
		for(int i=0; i<units.length; i++)
		{
			byte type = units[i][0];
			// Type / 10 picks the stat: 0 adds attack from column 3, 1 adds defense from column 4,
			// 2 adds range from column 6, and any other category adds nothing.
			int category = type / 10;
			byte grade = units[i][10];
			
			// Rows whose count in column 2 is 0 give no bonus.
			if(units[i][2] > 0)
			{
				// higher grades fall through and also add the lower grades' bonuses
				switch(category)
				{
				case 0:
					switch(grade)
					{
					// With a stat of 10, the total added is 10 at grade 0, 5 + 10 = 15 at grade 1,
					// 5 + 5 + 10 = 20 at grade 2 and 10 + 5 + 5 + 10 = 30 at grade 3. Grades above
					// 3 hit default, and continue skips the row entirely.
					case 0:
						break;
					case 3:
						GameCanvasMain.cursor.attackPower += charStats[type][3];
					case 2:
						GameCanvasMain.cursor.attackPower += charStats[type][3] / 2;
					case 1:
						GameCanvasMain.cursor.attackPower += charStats[type][3] / 2;
						break;
					default:
						continue;
					}
					GameCanvasMain.cursor.attackPower += charStats[type][3];
					break;
				case 1:
					switch(grade)
					{
					case 0:
						break;
					case 3:
						GameCanvasMain.cursor.defense += charStats[type][4];
					case 2:
						GameCanvasMain.cursor.defense += charStats[type][4] / 2;
					case 1:
						GameCanvasMain.cursor.defense += charStats[type][4] / 2;
						break;
					default:
						continue;
					}
					GameCanvasMain.cursor.defense += charStats[type][4];
					break;
				case 2:
					switch(grade)
					{
					case 0:
						break;
					case 3:
						GameCanvasMain.cursor.range += charStats[type][6];
					case 2:
						GameCanvasMain.cursor.range += charStats[type][6] / 2;
					case 1:
						GameCanvasMain.cursor.range += charStats[type][6] / 2;
						break;
					default:
						continue;
					}
					GameCanvasMain.cursor.range += charStats[type][6];
					break;
				}
			}
		}
	}
	
	/**
	 * Returns the first row whose column 0 equals charIndex, or -1. Every row is checked,
	 * including empty rows past the active ones.
	 */
	public static int indexOfRecord(int charIndex, byte[][] repo)
	{
		if(repo.length <= 0) return -1;
		
		for(int i=0; i<repo.length;i++)
		{
			if(repo[i][0] == charIndex)
			{
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Counts leading rows with a count of at least 1 and stops at the first empty row. An
	 * all-empty table gives 0.
	 */
	public static byte countActive(byte[][] repo)
	{
		byte count = 0;
		
		for(int i=0; i<repo.length; i++)
		{
			if(repo[i][2]<1){break;}
			count++;
		}
		
		return count;
	}
	
	public static void removeUnit(int row, byte[][] repo)
	{
		byte count = countActive(repo);
		
		if(count < 1) return;

		// A stacked row loses one from its count and stays in place.
		if(repo[row][2] > 1)
		{
			repo[row][2]--;
			return;
		}

		// When the first inventory row of type 32 lies before selection[3], the cursor moves back
		// one row to follow the shift.
		if(indexOfRecord(32, inventory) < selection[3]
				&& indexOfRecord(32, inventory) != -1)
		{
			selection[3]--;
		}
		// In a full table there is no empty row to copy, so rows from row to count-2 move up and
		// the last row's count is cleared.
		if(count == repo.length)
		{
			for(int i=row; i<count-1; i++)
			{
				for(int j=0; j<30; j++)
				{
					repo[i][j] = repo[i+1][j];
				}
			}
			
			// empty last unit
			repo[count-1][2] = 0;
			
			return;
		}
		
		try
		{
			// Otherwise rows move up through count. The empty row at index count lands on count-1,
			// which clears it. Example: with 3 active rows, removing row 0 moves rows 1, 2 and 3
			// to 0, 1 and 2.
			for(int i=row; i<count; i++)
			{
				for(int j=0; j<30; j++)
				{
					repo[i][j] = repo[i+1][j];
				}
			}
		}
		catch(Exception ex)
		{
			System.out.println("i:");
		}
	}

	/**
	 * Cuts the text into pieces of exactly lineWidth characters without looking for word breaks.
	 * Example: "abcdefghij" with width 4 gives "abcd", "efgh" and "ij". Empty text gives a
	 * zero-length array, and lineWidth must be positive or the text never shrinks.
	 */
	public static String[] wrapText(String text, int lineWidth)
	{
		String[] resultStrings = null;
		
		Vector lines = new Vector();
		
		while(!text.equals(""))
		{
			String localLine = "";
			String remainder = "";
			
			if(text.length() > lineWidth)
			{
				localLine = text.substring(0, lineWidth);
				remainder = text.substring(lineWidth);
				text = remainder;
			}
			else
			{
				localLine = text;
				text = "";
			}

			lines.addElement(localLine);
		}
		
		resultStrings = new String[lines.size()];
		for(int i=0; i<resultStrings.length; i++)
		{
			resultStrings[i] = (String) lines.elementAt(i);
		}

		return resultStrings;
	}
	
	public void drawWrappedText(int px, int py, String text, int width)
	{
		// Line length uses the width of one wide glyph. Example: with width 10 and a glyph width
		// of 12, (176 - 20) / 12 gives 13 characters per line.
		final int charWidth = MainCanvas.font.charWidth('字');
		final int height = MainCanvas.font.getHeight();
		
		String[] lines = wrapText(text, (176 - 2 * width) / charWidth);
		for(int i=0; i<lines.length; i++)
		{
			// Each line is queued twice on layer 30, the second copy one pixel right and down in a
			// different colour. Lines are height + 3 px apart.
			GraphicsUtil.enqueueText((byte) 4, lines[i], px + width, py + (height + 3) * i, 20, 0, 30);
			GraphicsUtil.enqueueText((byte) 4, lines[i], px + width + 1, py + (height + 3) * i + 1, 20, 0xffffff, 30);
		}
	}
	
	public void drawUnitInfo(int px, int py, int fontWidth)
	{
		// Both the stats and the label come from the inventory row at selection[3], so that row
		// must be valid.
		checkStat(px+30,py+60, inventory[selection[3]][0], inventory[selection[3]][1]);
		drawWrappedText(px, py + 125, labels[inventory[selection[3]][0]], 10);
	}

	public void checkStat(int px, int py, int type, int level)
	{
		short value = charStats[type][8];
	}
	
	public void checkLevel(int px, int py, int type, int level)
	{
		int echelon = charStats[type][0] / 10;
	}
	
	/**
	 * Highlighted panels are three nested rectangles on layer 11, and plain panels are two
	 * rectangles on layer 20. The label is queued only when curved is true, centred at px + w / 2,
	 * with fontWidth in the argument slot other calls here use for colour.
	 */
	public void drawPanel(int px, int py, int w, int h, String label, boolean hilite, int fontWidth, boolean curved)
	{
		if(hilite)
		{
			//outside
			GraphicsUtil.enqueueFlagged((byte) 1,
					px, py,
					w,
					h,
					true, 20, 16765566, 11
				);
			
			//middle
			GraphicsUtil.enqueueFlagged((byte) 1,
				px + 1, py + 1,
				w - 3,
				h - 3,
				false, 20, 9193728, 11
			);

			//inside
			GraphicsUtil.enqueueFlagged((byte) 1,
					px + 2, py + 2,
					w - 4,
					h - 4,
					true, 20, 16765566, 11
				);

		}
		else
		{
			//outside
			GraphicsUtil.enqueueFlagged((byte) 1,
					px, py,
					w,
					h,
					true, 20, 9193728, 20
				);

			//middle
			GraphicsUtil.enqueueFlagged((byte) 1,
				px + 1, py + 1,
				w - 2,
				h - 2,
				true, 20, 9193728, 20
			);

		}

		if(curved)
		{
			GraphicsUtil.enqueueText((byte) 4, label, px + w / 2, py + 2, 17, fontWidth, 21);
		}
	}
	
	public void onPointerHold(int x, int y, int index)
	{
	}

	public static void drawTextBlock(int px, int py, String text, int color)
	{
		// Wraps every 8 characters and steps 20 px per line.
		String[] lines = GameMenuScreen.wrapText(text, 8);
		for(int i=0; i<lines.length; i++)
		{
			GraphicsUtil.enqueueText((byte) 4, lines[i], px, py + i * 20, 20, color, 20);
		}
	}
	
	public void recordPurchase()
	{
		// The chosen units row's type is set to idleState before the inventory is searched.
		units[selection[2]][0] = GameMenuScreen.idleState;
		byte count = countActive(inventory);
		// A matching active row of the same type and level just gains one in its count.
		for(int i=0; i<count; i++)
		{
			if(inventory[i][0]>0
					&& inventory[i][0] == units[selection[2]][0]
					&& inventory[i][1] == units[selection[2]][1])
			{
				inventory[i][2]++;
				return;
			}
		}
		
		// Otherwise the item goes into the first empty row, at index count; when all 40 rows are
		// used, nothing is recorded.
		if(count != inventory.length)
		{
			inventory[count][0] = units[selection[2]][0];
			inventory[count][1] = units[selection[2]][1];
			inventory[count][2] = 1;
		}
	}
	
	public void drawSaveSlots(int px, int py, int fontWidth)
	{
		String[] saveNames = new String[]{
				"存档1", "存档2", "存档3", "存档4"
		};
		
		for(int i=0; i<saveNames.length; i++)
		{
			// Four slot panels 40 px apart, with the one at selection[6] highlighted.
			drawPanel(px+12, py+30+40*i, 52, 25, saveNames[i], selection[6] == i, 0, true);
		}

		// Year values below 10 get a leading zero, so 5 shows as "05".
		String[] values = new String[]{
				"存档于",
				(saves[selection[6]][0] < 10 ? "0" : "") + saves[selection[6]][0] + "年" + saves[selection[6]][1] + "月",
				saves[selection[6]][2] + "日" + saves[selection[6]][3] + "时",
				saves[selection[6]][4] + "分",
				"等级:" + saves[selection[6]][6],
		};
		
		int left = 8;
		
		drawPanel(px+70+left, py+30, 82, 145, "", false, 0, true);

		// A month of 0, as in a never-saved slot or one of the zero-filled placeholder records,
		// shows the empty marker instead of the details.
		if(saves[selection[6]][1] == 0)
		{
			drawLabel(px+70+40+left, py+50, "空", fontWidth+2);
		}
		else
		{
			for(int i=0; i<values.length; i++)
			{
				drawLabel(px+80+left, py+50+20*i, values[i], fontWidth+2);
			}
		}
	}
	
	public void drawLabel(int px, int py, String text, int layer)
	{
		// The == test compares references, and it matches the literal passed by drawSaveSlots
		// because identical string literals are interned. That text is centred (anchor 17); all
		// other text is left-aligned (20) one layer up.
		GraphicsUtil.enqueueText((byte) 4, text, px, py + 1, text == "空" ? 17 : 20, 0, layer + 1);
	}
	
	public void handleSaveKey(int keyCode)
	{
		switch(keyCode)
		{
		case -7 :
			// Cancel returns to whatever screen was active before.
			MainCanvas.setScreen(MainCanvas.lastScreenState);
			break;
		case -6 :
		case -5 :
		case 53 :
			// Screen 31 means this list is loading; any other screen saves into the chosen slot.
			if(MainCanvas.screenState == 31)
			{
				loadGame(selection[6], true);

				// After loading an empty slot, the game data is reset before screen 1 starts.
				if(GameMenuScreen.saves[GameMenuScreen.selection[6]][1] == 0)
				{
					GameCanvasMain.game.resetGameData();
				}
					
				MainCanvas.setScreen((byte) 1);
				break;
			}
			saveGame(selection[6]);
			break;
		case -2 :
		case 56 :
			// Up and down wrap through the four slots 0 to 3.
			if(selection[6] < 3)
			{
				selection[6]++;
			}
			else
			{
				selection[6] = 0;
			}
			break;
		case -1 :
		case 50 :
			if(selection[6] > 0)
			{
				selection[6]--;
			}
			else
			{
				selection[6] = 3;
			}
			break;
		}
	}

	private void openStore()
	{
		try
		{
			// Creates the store if it does not exist. On failure store keeps its old value, and
			// the callers' later store calls land in their own catch blocks.
			store = RecordStore.openRecordStore(recordStoreName, true);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void saveGame(int slot)
	{
		openStore();
		
		calendar = Calendar.getInstance();

		try
		{
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			// 年月日时分秒
			saves[slot][0] = (byte)(calendar.get(Calendar.YEAR) % 100);
			// Calendar months start at 0, so adding 1 keeps a saved month nonzero, which
			// drawSaveSlots and loadGame treat as the occupied marker.
			saves[slot][1] = (byte)(calendar.get(Calendar.MONTH) + 1);
			saves[slot][2] = (byte)(calendar.get(Calendar.DATE));
			saves[slot][3] = (byte)(calendar.get(Calendar.HOUR_OF_DAY));
			saves[slot][4] = (byte)(calendar.get(Calendar.MINUTE));
			saves[slot][5] = (byte)(calendar.get(Calendar.SECOND));
			// 等级
			saves[slot][6] = (byte)(GameCanvasMain.cursor.level);
			// Layout: 7 metadata bytes, int level, 40 × 30 inventory bytes, 3 × 30 unit bytes,
			// byte stage, three resource ints and the version int, 1318 bytes in all.
			dos.write(saves[slot]);
			

			dos.writeInt(GameCanvasMain.cursor.level);
			
			//save inventory
			for(int i=0; i<inventory.length; i++)
			{
				dos.write(inventory[i]);
			}
			
			//save units
			for(int i=0; i<units.length; i++)
			{
				dos.write(units[i]);
			}
			
			// 关卡信息
			dos.writeByte(GameCanvasMain.level);
			
			// 资源相关
			dos.writeInt(GameCanvasMain.cursor.resourceA);
			dos.writeInt(GameCanvasMain.cursor.resourceB);
			dos.writeInt(GameCanvasMain.cursor.resourceC);
			
			// 版本号
			dos.writeInt(saveVersion);
			
			// 转为字节数组
			byte[] array = baos.toByteArray();
			
			// 释放资源
			baos.close();
			dos.close();

			// 如果是第一次就添加记录
			try
			{
				// Slot n is kept in record id n + 1.
				store.setRecord(slot + 1, array, 0, array.length);
			}
			catch(Exception ex)
			{
				// When setRecord fails, all four records are added in order. A new store hands out
				// ids 1 to 4, which keeps the n + 1 mapping; unchosen slots get zero-filled 7-byte
				// placeholders.
				for(int i=0; i<saves.length; i++)
				{
					byte[] record = i == slot ? array : new byte[saves[i].length];
					store.addRecord(record, 0, record.length);
				}
			}
			
			// 关闭
			store.closeRecordStore();
                    
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean loadGame(int slot, boolean loadLevel)
	{
		openStore();

		try
		{
			// An empty store resets the game and counts as a successful load.
			if(store.getNumRecords() < 1)
			{
				GameCanvasMain.game.resetGameData();
				System.out.println("getNumRecords()="+store.getNumRecords());
				store.closeRecordStore();
				return true;
			}
		} 
		catch (Exception e1)
		{
			try {
				store.closeRecordStore();
			} catch (RecordStoreException e2) {
			}
			return false;
		}

		//取储存的数据
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(
					store.getRecord(slot + 1));
			DataInputStream dis = new DataInputStream(bais);

			// The 7 metadata bytes are always read; with loadLevel false only saves[slot] is
			// refreshed.
			dis.read(saves[slot]);
			
			if(loadLevel)
			{
				// An empty slot stops after the metadata, so a 7-byte placeholder record is never
				// read past its end.
				if(saves[slot][1] == 0)
				{
					bais.close();
					dis.close();

					// 关闭数据库
					store.closeRecordStore();
					
					return true;
				}

				// 等级
				GameCanvasMain.cursor.level = dis.readInt();
				
				//read inventory
				for(int i=0; i<inventory.length; i++)
				{
					dis.read(inventory[i]);
				}

				//read units
				for(int i=0; i<units.length; i++)
				{
					dis.read(units[i]);
				}
				
				// 关卡信息
				GameCanvasMain.level = dis.readByte();
				
				// 资源相关
				GameCanvasMain.cursor.resourceA = dis.readInt();
				GameCanvasMain.cursor.resourceB = dis.readInt();
				GameCanvasMain.cursor.resourceC = dis.readInt();
				
				// 版本号
				saveVersion = dis.readInt();	

				System.out.println("read db");
			}

			// 释放资源
			bais.close();
			dis.close();

			// 关闭数据库
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try {
				store.closeRecordStore();
			} catch (RecordStoreException e2) {
			}
			// Any read or store failure closes the store and returns false.
			return false;
		}
		
		return true;
	}
	
	public static void addUnit(int row, byte[][] repo, byte charType, byte charLevel)
	{
		// Adds one to the count in column 2 and overwrites the type in column 0 and the grade in
		// column 10.
		repo[row][2]++;
		repo[row][0] = charType;
		repo[row][10] = charLevel;
	}
	
	public static void drawButton(int px, int py, int w, int h, int layer, boolean highlighted, String label, int color)
	{
		// Three stacked rectangles, each 1 px lower and 2 px shorter than the last, with the label
		// centred 6 px down.
		GraphicsUtil.enqueueFlagged((byte) 1, px, py, w, h, true, 20, 6881280, layer);
		GraphicsUtil.enqueueFlagged((byte) 1, px, py + 1, w, h - 2, true, 20, 16739328, layer);
		GraphicsUtil.enqueueFlagged((byte) 1, px, py + 2, w, h - 4, true, 20, 16771230, layer);
		GraphicsUtil.enqueueText((byte) 4, label, px + w / 2 + 1, py + 6, 17, color, layer);
	}
	
	public void onItem(int itemIndex, int menu, int command, int type)
	{}
	
	// the hint arrow bobs by one pixel with the frame counter
	public void drawHint(int px, int py, int layer)
	{
		// frameCount / 2 % 2 gives 0 for frames 0 and 1 and 1 for frames 2 and 3, so the arrow
		// moves every two frames.
		GraphicsUtil.enqueueImage(27, px, py + MainCanvas.frameCount / 2 % 2, 33, (byte) 0, layer);
	}
	
	public void drawHintAbove(int px, int py, int layer)
	{
		// Same bob as drawHint, drawn 20 px higher.
		GraphicsUtil.enqueueImage(27, px, py - 20 + MainCanvas.frameCount / 2 % 2, 33, (byte) 0, layer);
	}
	
	public void onFocus(int page, int nextFocus, boolean needsDirection)
	{}
}
