/*
 * Runs one tower-defence stage: enemies spawn from per-level wave tables, walk toward an exit cell
 * that costs a life, and towers in state 9 attack any enemy inside their radius. setState resets
 * groups of fields by numbered phase, and phase 8 loads the map, the wave table and the player.
 * update advances spawning, enemies, shots, towers, particles and the camera. paint draws map, HUD
 * and actors, ages particles, runs the collision checks through updateAll and then draws effects.
 * Effects, shots, particles and pickups are Vectors of int arrays whose slot layout is fixed by
 * addEffect and addParticle; most state is static and reached through instance, cursor and screen.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameCanvasMain {
	static MainCanvas game;
	/**
	 * Map renderer sized 320x240 and given this instance; it also holds the camera position and
	 * shake counter that paint and the HUD read.
	 */
	static TileMap screen;
	/**
	 * Entries use the addParticle layout; advanceParticles moves them on update and
	 * updateParticles culls them on paint.
	 */
	static Vector particles;
	/**
	 * Selects both the map and the wave table, and level / 3 indexes the cleared and unlocked
	 * stage flags, so levels 0-2, 3-5, 6-8 and 9-11 share one slot each.
	 */
	static byte level = 0;
	static byte mode = 0;
	static Random random = new Random();
	/**
	 * Counts paint calls, not update calls; processSpawns times spawns and the wave end from it,
	 * and it is reset to 0 at each new wave and in phase 8.
	 */
	static int tick = 0;
	/**
	 * Set when effect 49 finishes; updatePulse then spawns bursts until pulseTimer passes 10 and
	 * clears it again.
	 */
	static boolean pulsing = false;
	int pulseTimer = 0;
	/**
	 * Set by the constructor so static code can reach the running game.
	 */
	static GameCanvasMain instance;

	/**
	 * Starting funds; reset to 200 in phase 8 and again when lives run out, and shown in the HUD's
	 * middle panel.
	 */
	int gold = 200;
	int gaugeMax = 1000;
	int maxEnergy = 1000;
	int timerMax = 1000;

	Actor[] entities;
	boolean paused = false;

	// while above zero the map is not redrawn and the HUD is hidden
	int hideTimer;

	/**
	 * Holds lives, skill cooldowns, the position the camera follows outside boss fights, and the
	 * animation counter used by checkPlayerAttacks.
	 */
	static Actor cursor;

	boolean flagCleared;

	int bonusA, bonusB, bonusC;
	boolean finished;
	static PathFinder pathFinder = new PathFinder();

	public GameCanvasMain() {
		// instance is assigned first because TileMap and Actor receive this while it is being
		// built.
		instance = this;
		game = MainCanvas.instance;
		screen = new TileMap(320, 240, this);
		cursor = new Actor(this);
		init();
	}

	void init() {

	}

	/**
	 * Partial Fisher-Yates shuffle done in place on values: step i swaps values[i] with a random
	 * values[j], j in [i, length), and records the new values[i]. Example: values {10,20,30},
	 * count 2, first j = 2 gives values {30,20,10} and picked[0] = 30. count must not exceed
	 * values.length, and the caller's array is left reordered.
	 */
	public static int[] shuffle(int count, int[] values) {
		int[] picked = new int[count];

		for (int i = 0; i < count; i++) {
			int j = randomRange(i, values.length);
			picked[i] = values[i];
			values[i] = values[j];
			values[j] = picked[i];
			picked[i] = values[i];
		}

		return picked;
	}

	/**
	 * Each phase number resets its own group of fields; values with no case change nothing. Phase
	 * 5 must run before enemies or towers are used, and phase 2 before paint, because paint reads
	 * pickups.
	 */
	public void setState(int nstate) {
		switch (nstate) {
			case 2:
				pickups = new Vector();
				hideTimer = 0;
				offsetX = 0;
				if (level == 0) {
					// Only on level 0, adds a HERO_A unit to the inventory at the slot after the
					// active ones.
					GameMenuScreen.addUnit(GameMenuScreen.countActive(GameMenuScreen.inventory), GameMenuScreen.inventory, Actor.HERO_A, (byte) 0);
				}
				break;
			case 4:
				paused = false;
				effects.removeAllElements();
				GameResources.releaseAllImages();
				shots = new Vector();
				particles = new Vector();
				break;
			case 5:
				enemies = new Vector();
				towers = new Vector();
				break;
			case 6:
				cursor.setDifficulty(level);
				break;
			case 7:
				flagCleared = false;
				cursor.dying = false;
				break;
			case 8:
				// Order matters here: the map loads before the wave table, both read level, and
				// spawnPlayer builds the player from heroType, so setHeroType must have run
				// earlier.
				waveIndex = 0;
				gold = 200;
				cursor.lives = 20;
				tick = 0;
				screen.loadLevel(level);
				loadLevel();
				spawnPlayer(1);
				break;
			case 9:
				MainCanvas.heldKeys = 0;
				MainCanvas.clearFlag(54);
				MainCanvas.clearFlag(-4);
				MainCanvas.clearFlag(52);
				MainCanvas.clearFlag(-3);
				// Level 0's map is reloaded only when another level is loaded.
				if (level != 0) {
					screen.loadLevel(0);
				}
				break;
		}
	}

	/**
	 * Returns count distinct values from 0..itemCount-1 in random order. It swaps every position
	 * of an identity array with a random index, then copies the first count entries. itemCount
	 * must be positive because it is used as a modulus, and count must not exceed itemCount. The
	 * >>> 1 clears the sign bit so the remainder is never negative.
	 */
	public static int[] pickRandomSubset(int itemCount, int count) {
		int[] base = new int[itemCount];
		for (int i = 0; i < itemCount; i++) {
			base[i] = i;
		}

		int x = (random.nextInt() >>> 1) % itemCount;

		for (int i = 0; i < base.length; i++) {
			x = (random.nextInt() >>> 1) % base.length;

			int temp = base[i];
			base[i] = base[x];
			base[x] = temp;
		}

		int[] result = new int[count];
		for (int k1 = 0; k1 < result.length; k1++) {
			result[k1] = base[k1];
		}

		return result;
	}

	public void noop(int someflagA) {
		switch (someflagA) {
			default:
				return;
		}
	}

	byte heroType;

	/**
	 * Maps kinds 7, 8 and 9 to the three hero types; any other kind leaves heroType as it was.
	 */
	void setHeroType(int kind) {
		switch (kind) {
			case 7:
				heroType = Actor.HERO_A;
				break;
			case 8:
				heroType = Actor.HERO_B;
				break;
			case 9:
				heroType = Actor.HERO_C;
				break;
		}
	}

	/**
	 * Both are null until phase 5 creates them, which is why most methods test for null first.
	 */
	Vector enemies, towers;
	/**
	 * One row per wave; each byte is passed to the Actor constructor as one enemy, and an empty
	 * row is a wave with no spawns.
	 */
	byte[][] waves;
	byte[] pendingBytes;
	/**
	 * Next entry of the current wave row to spawn; loadLevel resets it to 0.
	 */
	int spawnIndex = 0;
	int hitBoxWidth = 0;
	int hitBoxHeight = 0;
	byte displace;
	byte lastFacing;
	int frameCount = 0;
	byte stageKind;
	static short dayTime = 0;
	/**
	 * Zero-based current wave; the HUD shows waveIndex + 1 out of waveCount.
	 */
	int waveIndex;
	int waveCount;
	int way;

	public static final byte TYPE_0 = 0;
	public static final byte TYPE_1 = 1;
	public static final byte TYPE_2 = 2;
	public static final byte FX_1 = 1;
	public static final byte FX_2 = 2;
	public static final byte FX_3 = 3;
	public static final byte FX_6 = 6;
	public static final byte FX_8 = 8;
	public static final byte FX_13 = 13;
	public static final byte FX_15 = 15;
	public static final byte FX_19 = 19;
	public static final byte FX_20 = 20;
	public static final byte FX_21 = 21;
	public static final byte FX_22 = 22;
	public static final byte FX_44 = 44;
	public static final byte FX_45 = 45;
	public static final byte FX_46 = 46;
	public static final byte FX_47 = 47;
	public static final byte FX_48 = 48;
	public static final byte FX_49 = 49;
	public static final byte FX_50 = 50;
	public static final byte FX_51 = 51;
	public static final byte IMG_30 = 30;
	public static final byte IMG_31 = 31;
	public static final byte IMG_32 = 32;
	public static final byte IMG_33 = 33;
	public static final byte IMG_34 = 34;
	public static final byte IMG_35 = 35;
	public static final byte IMG_36 = 36;
	public static final byte IMG_37 = 37;
	public static final byte IMG_38 = 38;
	public static final byte IMG_39 = 39;
	public static final byte IMG_40 = 40;
	public static final byte IMG_42 = 42;
	public static final byte IMG_43 = 43;
	public static final byte IMG_44 = 44;

	/**
	 * Rebuilds the wave table for the current level, with each group of three levels sharing a
	 * table; levels 12, 13 and 14 each end in a one-enemy wave. processSpawns also calls this at
	 * every wave change, just to reset spawnIndex. A level outside 0-14 keeps whatever table was
	 * there before, so level must be in range on the first call.
	 */
	void loadLevel() {

		switch (level) {
			case 0:
			case 1:
			case 2:
				waves = new byte[][] {
						{ 50, 50, 50, 50, 50, 51, 51, 51, 51 },
						{ 51, 51, 51, 50, 50, 50 },
						{ 51, 51, 51, 51, 51, 53, 53, 53, 53, 53 },
						{ 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53 },
						{ 50, 50, 50, 51, 51, 51, 51, 51 },
						{ 53, 53, 53 },
						{ 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{ 50, 50, 50, 50, 50 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 }
				};
				break;
			case 3:
			case 4:
			case 5:
				waves = new byte[][] {
						{ 51, 51, 51, 51, 51, 51, 51 },
						{ 50, 50, 50, 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53 },
						{ 50, 50, 50, 50, 50 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{ 50, 50, 50, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{ 50, 50, 50, 50, 50 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
				};
				break;
			case 6:
			case 7:
			case 8:
				waves = new byte[][] {
						{ 53, 53, 53, 53, 53 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{ 50, 50, 50, 50, 50 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53 },
						{ 51, 51, 51, 51, 51, 51, 51 },
						{ 50, 50, 50, 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53 },
						{ 50, 50, 50, 50, 50 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 }
				};
				break;
			case 9:
			case 10:
			case 11:
				waves = new byte[][] {
						{},
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53 },
						{ 51, 51, 51, 51, 51, 51, 51 },
						{ 50, 50, 50, 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53 },
						{ 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{ 50, 50, 50, 50, 50 },
						{ 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53 },
						{ 50, 50, 50, 50, 50 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 }
				};
				break;
			case 12:
				waves = new byte[][] {
						{ 51, 51, 51, 51, 51, 51, 51 },
						{ 50, 50, 50, 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53 },
						{ 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51 },
						{ 53, 53, 53 },
						{ 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53 },
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 66 }
				};
				break;
			case 13:
				waves = new byte[][] {
						{ 51, 51, 51, 51, 51, 51, 51 },
						{ 50, 50, 50, 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53 },
						{ 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51 },
						{ 53, 53, 53 },
						{ 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53 },
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 65 }
				};
				break;
			case 14:
				waves = new byte[][] {
						{ 51, 51, 51, 51, 51, 51, 51 },
						{ 50, 50, 50, 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53 },
						{ 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51 },
						{ 53, 53, 53 },
						{ 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53 },
						{ 51, 51, 51, 51, 51 },
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{ 53, 53, 53, 53, 53, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51, 51, 51, 51, 51, 51 },
						{},
						{ 51, 51, 51, 51, 51 },
						{ 67 }
				};
				break;
		}

		spawnIndex = 0;
		// waveCount is recomputed every call but depends only on level, so it changes only when
		// level changes.
		waveCount = waves.length;
	}

	/**
	 * Spawns one enemy every 15 ticks once tick passes 15, so the first arrives at tick 30. The
	 * wave ends once tick exceeds 100 + 10 per row entry and no enemy remains. Example: a 9-entry
	 * row spawns at ticks 30, 45 ... 150 and may end after tick 190; an empty row ends after tick
	 * 100 once the field is clear.
	 */
	void processSpawns() {
		if (MainCanvas.screenState == 14) {
			return;
		}
		int waveLength = waves[waveIndex].length;

		if ((tick % 15 == 0) && tick > 15) {
			if (spawnIndex < waveLength) {
				Actor newActor = new Actor(waves[waveIndex][spawnIndex]);
				enemies.addElement(newActor);
				spawnIndex++;
			}
		}
		if (tick > 100 + (waveLength * 10)) {
			if (enemies.size() < 1) {
				tick = 0;
				waveIndex++;
				if (waveIndex < waveCount) {
					// The call resets spawnIndex so the next row starts from its first entry.
					loadLevel();
				} else {
					// Steps back so waves[waveIndex] and the HUD stay in range after the last
					// wave.
					waveIndex--;
					// Levels below 12 move to the next group of three. Example: clearing level 9
					// marks slot 3, sets level to 12, unlocks slot 4 and saves. Levels 12-14
					// release images and go to screen 2 instead.
					if (level < 12) {
						// stage finished: mark it and unlock the next one
						game.stageCleared[MainCanvas.selectedUnit][level / 3] = true;
						level += 3;
						game.stageUnlocked[MainCanvas.selectedUnit][level / 3] = true;
						game.saveGame();
						waveIndex = 0;
						// Cooldown counters and ready flags are reset so the next stage starts
						// with all three skills usable.
						cursor.zeroSkillCooldown = 0;
						cursor.starSkillCooldown = 0;
						cursor.poundSkillCooldown = 0;
						Actor.zeroSkillReady = true;
						Actor.starSkillReady = true;
						Actor.poundSkillReady = true;
						MainCanvas.setScreen((byte) 1);
					} else {
						GameResources.releaseAllImages();
						MainCanvas.setScreen((byte) 2);
					}
				}
			}
		}
	}

	/**
	 * Replaces any previous player with a new Actor of heroType; the team argument is not read.
	 */
	public void spawnPlayer(int team) {
		player = new Actor(heroType);
	}

	public int findLevelIndex() {
		int idx = -1;
		switch (level) {

		}
		return idx;
	}

	/**
	 * True when the given tile equals the column and row pair that Actor.PATROL_B stores for the
	 * current level; updateEnemies treats this tile as the exit.
	 */
	boolean matchesCell(int col, int row) {
		if (col == Actor.PATROL_B[level][0]) {
			if (row == Actor.PATROL_B[level][1]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks the list backwards so removeElementAt does not skip the next element. Dead enemies
	 * (state 8) stay until their effects list is empty, so pending hit effects can finish. An
	 * enemy on the exit tile costs one life; at zero lives, lives, gold and wave reset and screen
	 * 1 is shown.
	 */
	public void updateEnemies() {
		if (enemies != null) {
			for (int i = enemies.size() - 1; i >= 0; i--) {
				Actor entity = (Actor) enemies.elementAt(i);
				if (entity.state == 8 && entity.effects.size() == 0) {
					entity.effects = null;
					enemies.removeElementAt(i);
				} else {
					if (matchesCell(entity.positionX / TileMap.tileWidth, entity.positionY / TileMap.tileWidth)) {
						enemies.removeElementAt(i);

						cursor.lives--;
						if (cursor.lives <= 0) {
							cursor.lives = 20;
							gold = 200;
							waveIndex = 0;
							MainCanvas.setScreen((byte) 1);
						}

					} else if (!Actor.poundSkillA) {
						entity.update();
					}
				}
			}
		}
	}

	/**
	 * True when the pixel rectangle overlaps the map area; touching an edge counts as outside.
	 * Example: x = -10, width = 10 gives x + width = 0, so false.
	 */
	boolean overlapsRect(int x, int y, int width, int height) {
		if (x + width <= 0 || x >= TileMap.mapSize[0] * TileMap.tileWidth ||
				y + height <= 0 || y >= TileMap.mapSize[1] * TileMap.tileHeight) {
			return false;
		}
		return true;
	}

	/**
	 * Enemies in state 19 are skipped.
	 */
	public void paintEnemies(Graphics g) {
		if (enemies != null) {
			for (int i = 0; i < enemies.size(); i++) {
				Actor entity = (Actor) enemies.elementAt(i);
				if (entity != null && entity.state != 19) {
					entity.draw();
				}
			}
		}
	}

	Actor player;

	/**
	 * Updates every tower, then the player.
	 */
	public void tickOthers() {
		if (towers != null) {
			for (int i = 0; i < towers.size(); i++) {
				Actor actor = (Actor) towers.elementAt(i);
				actor.update();
			}
		}
		if (player != null) {
			player.update();
		}
	}

	/**
	 * Returns the index of the first tower whose tile (pixel position divided by tile size) equals
	 * x, y, or -1 when none matches or towers is null.
	 */
	int findTowerAt(int x, int y) {
		if (towers != null) {
			for (int i = 0; i < towers.size(); i++) {
				Actor2 actor = (Actor) towers.elementAt(i);
				if ((actor.positionX / TileMap.tileWidth) == x && (actor.positionY / TileMap.tileHeight) == y) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	/**
	 * The player is drawn after all towers; actors in state 19 are skipped.
	 */
	public void paintTowers(Graphics g) {

		if (towers != null) {
			for (int i = 0; i < towers.size(); i++) {
				Actor entity = (Actor) towers.elementAt(i);
				if (entity != null && entity.state != 19) {
					entity.draw();
				}
			}
		}

		if (player != null) {
			if (player != null) {
				if (player.state != 19) {
					player.draw();
				}
			}
		}
	}

	static boolean running;

	/**
	 * tick is advanced here, so spawn timing follows the paint rate. Collision checks run through
	 * updateAll after particles are aged and before effects are drawn, so an effect added by a hit
	 * is drawn in the same frame.
	 */
	public void paint(Graphics g, boolean main) {
		tick++;
		// While hideTimer is above zero or the screen shakes, fillBackground(g, 0) is called;
		// during a shake the map is rendered before it.
		if (!(hideTimer < 1) || TileMap.shakeCount > 0) {
			if (TileMap.shakeCount > 0) {
				screen.renderMap(g, true, false);
			}
			MainCanvas.fillBackground(g, 0);
		} else {
			screen.renderMap(g, true, true);
		}

		if (cursor != null) {
			cursor.draw();
		}

		if (hideTimer < 1) {
			drawHud(g, TileMap.cameraX, TileMap.cameraY);
		}

		paintEnemies(g);
		paintTowers(g);

		// Shots and particles are culled and aged here as well as being moved in update.
		updateParticles(shots);
		updateParticles(particles);
		clearEffects(g);

		updateAll();

		drawEffects(g);
	}

	public void onPauseChanged(boolean tf) {
	}

	public void onHide() {
	}

	/**
	 * running gates the simulation, while the timers, cursor, camera, pulse and scroll keep
	 * updating. In boss fights the camera follows the player and cursor.paused is not cleared.
	 */
	public void update() {

		if (running) {
			processSpawns();
			updateEnemies();
			advanceParticles(shots);
			tickOthers();
			advanceParticles(particles);
		}

		if (hideTimer > 0) {
			hideTimer--;
		}

		// The cursor is frozen on screen state 10.
		if (MainCanvas.screenState != 10) {
			cursor.update();
		}

		if (!Actor.isBossFight) {
			followCursorCamera();
			cursor.paused = false;
		} else {
			followPlayerCamera();
		}

		updatePulse();

		screen.updateScroll();

		onPauseChanged(false);

	}

	/**
	 * On even ticks adds an effect 51 burst at a random spot inside the view (x offset 20-299, y
	 * offset 20-199). Timer values 0, 2 ... 10 each add one, six bursts in all, and pulsing stops
	 * when the timer reaches 11.
	 */
	void updatePulse() {
		if (pulsing) {
			if (pulseTimer % 2 == 0) {
				addEffect(TileMap.cameraX + randomRange(20, 300), TileMap.cameraY + randomRange(20, 200), (byte) 51, 0, 0, 0);
			}
			pulseTimer++;

			if (pulseTimer > 10) {
				pulseTimer = 0;
				pulsing = false;
			}
		}
	}

	/**
	 * The cursor's position is multiplied by the tile size, so it is held in tiles; the player's
	 * position in followPlayerCamera is already in pixels.
	 */
	public void followCursorCamera() {
		screen.followTarget(cursor.positionX * TileMap.tileWidth, cursor.positionY * TileMap.tileHeight, cursor.facingLeft);
	}

	public void followPlayerCamera() {
		screen.followTarget(player.positionX, player.positionY, cursor.facingLeft);
	}

	/**
	 * Returns early while the cursor is dead or in one of the listed states. Otherwise it tests
	 * the cursor's box against every shot, using slots 0, 1, 6 and 7 (x, y, width, height) from
	 * addParticle. Each overlapping shot calls takeDotDamage(15, 0) whatever its type, and both
	 * rectangles are queued for drawing each pass.
	 */
	private void checkPlayerHits() {
		if (cursor.state == 51) {
			return;
		}
		if (cursor.lives > 0) {
			if (!(cursor.state == 35 ||
					cursor.state == 17 ||
					cursor.state == 19 ||
					cursor.state == 8)) {

				if (cursor.state != 45 &&
						cursor.state != 12 &&
						cursor.state != 13 &&
						cursor.state != 11 &&
						cursor.state != 20) {

					int[] hurtBox = null;

					for (int i = shots.size() - 1; i >= 0; i--) {
						int[] shot = (int[]) shots.elementAt(i);
						int shotLeft = shot[0];
						int shotTop = shot[1];
						int shotWidth = shot[6];
						int shotHeight = shot[7];

						GraphicsUtil.enqueueFlagged((byte) 1, shotLeft, shotTop, shotWidth, shotHeight, false, 36, 0xffff, 100);
						GraphicsUtil.enqueueFlagged((byte) 1, (cursor.positionX + hurtBox[0]), (cursor.positionY + hurtBox[1]), hurtBox[2], hurtBox[3], false, 36, 0x88ffff, 100);

						if (GameResources.rectsOverlap(
							cursor.positionX + hurtBox[0], cursor.positionY + hurtBox[1], hurtBox[2], hurtBox[3],
							shotLeft, shotTop, shotWidth, shotHeight)) {
							switch (shot[2]) {
								default:
									int damage = 15;
									cursor.takeDotDamage(damage, 0);
									break;

							}
						}

					}
				}
			}
		}
	}

	/**
	 * Only the first living enemy in the list can make the player attack: a 20x20 box at
	 * Actor.lastX, lastY is tested against a 20x20 box around the enemy. Every 4th overlap frame
	 * sets the player to state 13 (HERO_C with poundSkillC) or 10. A return taken when hasBoots or
	 * hasBlade is set ends the whole method, so later enemies are not checked that frame.
	 */
	private void checkPlayerAttacks() {
		if (towers != null) {
			if (enemies != null) {
				for (int i = 0; i < enemies.size(); i++) {
					Actor actor = (Actor) enemies.elementAt(i);
					if (actor.lives > 0) {
						for (int e = 0; e < towers.size(); e++) {
							Actor tower = (Actor) towers.elementAt(e);
							// Each tower in state 9 sets this enemy's hurt box height to 15, the
							// same value checkTowerAttacks uses.
							if (tower.state == 9) {
								actor.hurtBox[3] = 15;
							}
						}
						if (GameResources.rectsOverlap(
								Actor.lastX - 10, Actor.lastY, 20, 20,
								actor.positionX - 10, actor.positionY + 10, 20, 20)) {

							if (i == 0) {
								cursor.animTick++;
								if ((cursor.animTick % 4) == 0) {
									if (Actor.poundSkillC) {
										switch (player.unitType) {
											case Actor.HERO_C:
												if (Actor.hasBoots) return;
												player.setState((short) 13);
												break;
										}
									} else {
										switch (player.unitType) {
											case Actor.HERO_A:
												player.setState((short) 10);
												break;
											case Actor.HERO_B:
												if (Actor.hasBlade) return;
												player.setState((short) 10);
												break;
											case Actor.HERO_C:
												if (Actor.hasBoots) return;
												player.setState((short) 10);
												break;
										}
									}
								}
								if (actor.state != 8 && i == 0) {
									Actor.useDirTable = false;
								}
							}
						}

					}
				}
			}
		}
	}

	/**
	 * Every tower in state 9 tests every living enemy, with no limit per frame, so one enemy can
	 * take several hits at once. The hurt box is placed with its top at positionY + hurtBox[1] -
	 * hurtBox[3], so it extends upward from the enemy's feet. A hit turns the tower toward the
	 * enemy and queues effect kinds 0 to 3 on that enemy, carrying the tower's damage and level.
	 */
	private void checkTowerAttacks() {
		if (towers != null) {
			if (enemies != null) {
				for (int i = 0; i < enemies.size(); i++) {
					Actor enemy = (Actor) enemies.elementAt(i);
					if (enemy.lives > 0) {
						for (int e = 0; e < towers.size(); e++) {
							Actor tower = (Actor) towers.elementAt(e);
							if (tower.state == 9) {
								enemy.hurtBox[3] = 15;
								if (GameResources.circleHitsRect(
										tower.drawX, tower.drawY, tower.drawRadius,
										enemy.positionX + enemy.hurtBox[0], enemy.positionY + enemy.hurtBox[1] - enemy.hurtBox[3], enemy.hurtBox[2], enemy.hurtBox[3])) {
									// kind 24 ignores targets inside its inner circle
									if (!(GameResources.circleHitsRect(
											tower.drawX + 63, tower.drawY + 63, 96,
											enemy.positionX + enemy.hurtBox[0], enemy.positionY + enemy.hurtBox[1] - enemy.hurtBox[3], enemy.hurtBox[2], enemy.hurtBox[3])
											&& tower.unitType == Actor.TOWER_SPECIAL)) {
										// Facing codes from directionOf: 1 up, 2 right, 3 down, 4
										// left.
										byte facing = directionOf(enemy.positionX - tower.positionX, enemy.positionY - tower.positionY);
										switch (tower.unitType) {
											case Actor.TOWER_SWORD:
												tower.setState((short) 10);
												tower.setFacing(facing);
												enemy.addEffect(tower.positionX, tower.positionY, 0, facing, 5, 5, 5, tower.attackDamage, 0, tower.towerLevel);
												break;
											case Actor.TOWER_BOW:
												tower.setState((short) 10);
												tower.setFacing(facing);
												enemy.addEffect(tower.positionX, tower.positionY - 4, 1, facing, 5, 5, 5, tower.attackDamage, 0, tower.towerLevel);
												break;
											case Actor.TOWER_SPEAR:
												tower.setState((short) 10);
												tower.setFacing(facing);
												// The spear passes towerLevel - 1 where the other
												// kinds pass 5, and it starts 44 pixels above the
												// tower.
												enemy.addEffect(tower.positionX, tower.positionY - 44, 2, facing, 5, 5, tower.towerLevel - 1, tower.attackDamage, 0, tower.towerLevel);
												break;
											case Actor.TOWER_SPECIAL:
												tower.setState((short) 10);
												tower.setFacing(facing);
												// The special tower's shot origin depends on facing
												// so it leaves from the matching side of the sprite.
												switch (facing) {
													case 1:
														enemy.addEffect(tower.positionX+10, tower.positionY-31, 3, facing, 5, 5, 5, tower.attackDamage, 0, tower.towerLevel);
														break;
													case 2:
														enemy.addEffect(tower.positionX+23, tower.positionY-31, 3, facing, 5, 5, 5, tower.attackDamage, 0, tower.towerLevel);
														break;
													case 3:
														enemy.addEffect(tower.positionX+12, tower.positionY-23, 3, facing, 5, 5, 5, tower.attackDamage, 0, tower.towerLevel);
														break;
													case 4:
														enemy.addEffect(tower.positionX-21, tower.positionY-31, 3, facing, 5, 5, 5, tower.attackDamage, 0, tower.towerLevel);
														break;
												}
												break;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Maps an angle in degrees to one of eight 45-degree sectors centred on 0, 45 ... 315.
	 * Example: 90 falls in 67-111 and gives 1; 0-21 and 337 and above both give 2, and negative
	 * angles also give 2. The four axis codes match directionOf's.
	 */
	byte directionOfAngle(int angle) {
		int direct = 0;
		if (!(angle < 22)) {
			if (!(angle < 67)) {
				if (!(angle < 112)) {
					if (!(angle < 157)) {
						if (!(angle < 202)) {
							if (!(angle < 247)) {
								if (!(angle < 292)) {
									if (!(angle < 337)) {
										direct = 2;
									} else {
										direct = 6;
									}
								} else {
									direct = 3;
								}
							} else {
								direct = 7;
							}
						} else {
							direct = 4;
						}
					} else {
						direct = 8;
					}
				} else {
					direct = 1;
				}
			} else {
				direct = 5;
			}
		} else {
			direct = 2;
		}
		return (byte) direct;
	}

	/**
	 * Picks the dominant axis with integer division: |yOff / xOff| < 1 exactly when |yOff| <
	 * |xOff|. Example: (10, -9) gives -9/10 = 0, so 2 (right); (10, -10) gives -1, so vertical,
	 * and yOff < 0 gives 1 (up). Ties go vertical, and (0, 0) gives 2.
	 */
	byte directionOf(int xOff, int yOff) {
		int direct = 0;
		if (yOff == 0) {
			if (xOff < 0) {
				direct = 4;
			} else {
				direct = 2;
			}
		} else if (xOff == 0) {
			if (yOff < 0) {
				direct = 1;
			} else {
				direct = 3;
			}
		} else if (xOff > 0) {
			if (Math.abs(yOff / xOff) < 1) {
				direct = 2;
			} else {
				if (yOff > 0) {
					direct = 3;
				} else {
					direct = 1;
				}
			}
		} else {
			if (Math.abs(yOff / xOff) < 1) {
				direct = 4;
			} else {
				if (yOff > 0) {
					direct = 3;
				} else {
					direct = 1;
				}
			}
		}
		return (byte) direct;
	}

	/**
	 * Tower attacks are skipped during boss fights; player attacks and hits are always checked, in
	 * that order.
	 */
	public void updateAll() {
		updateUnits();
		if (!Actor.isBossFight) {
			checkTowerAttacks();
		}
		checkPlayerAttacks();
		checkPlayerHits();
	}

	public void updateUnits() {
		if (enemies != null) {
			final int length = enemies.size();
			for (int i = 0; i < length; i++) {
				Actor actor = (Actor) enemies.elementAt(i);
				if (actor.lives > 0) {
					if (actor.state != 35 &&
							actor.state != 17 &&
							actor.state != 19 &&
							actor.state != 8) {
						if (actor.state == 45) {

						}
					}
				}

			}
		}
	}

	/**
	 * Each entry is {x, y, frame, anim, flip, fxType, fxValue} as built by addEffect; drawEffects
	 * advances the frame and removes the entry at the end of its sequence.
	 */
	public static Vector effects = new Vector();

	/**
	 * Clamps the cursor's lives to maxLives and level to coins, then draws three panels (wave x of
	 * y, gold, lives) and the skill icons. Positions add the camera offset x, y so the HUD stays
	 * fixed on screen. Skill cooldowns advance only inside this method, so they stop while the HUD
	 * is hidden or the screen state is 23.
	 */
	public void drawHud(Graphics g, int x, int y) {

		if (cursor.lives >= cursor.maxLives) {
			cursor.lives = cursor.maxLives;
		}
		if (cursor.level >= cursor.coins) {
			cursor.level = cursor.coins;
		}

		/***************************
		 * Wave counter
		 ***************************/

		final int TIME_BAR_HEIGHT = 20 + 12;
		final int TIME_IMAGE_WIDTH = 20;
		// Source rectangles {x, y, width, height} drawn from image 30: a panel frame and three
		// panel icons.
		final int[][] IMAGES = new int[][] {
				{ 0, 0, 80, TIME_BAR_HEIGHT },
				{ 0, 33, 27, 25 },
				{ 31, 33, 17, 18 },
				{ 49, 33, 16, 19 }
		};

		int[] pointsA = new int[] { x + 20 - TIME_IMAGE_WIDTH, y + TIME_BAR_HEIGHT };
		GraphicsUtil.enqueueInts(30, pointsA[0], pointsA[1], IMAGES[0], 36, (byte) 0, 900);
		pointsA = new int[] { x + 28 - TIME_IMAGE_WIDTH, y + TIME_BAR_HEIGHT - 8 };
		GraphicsUtil.enqueueInts(30, pointsA[0], pointsA[1], IMAGES[2], 36, (byte) 0, 900);
		// digits
		pointsA = new int[] { x + 65 - 16, y + 28 };
		// Shows the wave as waveIndex + 1 out of waveCount.
		GraphicsUtil.drawTimeDisplay(35, waveIndex + 1, waveCount, pointsA[0], pointsA[1], 0x8, 12, 900, 0x24, 0);

		/***************************
		 * Gauge
		 ***************************/

		pointsA = new int[] { x + 120 - TIME_IMAGE_WIDTH * 2, y + TIME_BAR_HEIGHT };
		GraphicsUtil.enqueueInts(30, pointsA[0], pointsA[1], IMAGES[0], 36, (byte) 0, 900);
		pointsA = new int[] { x + 123 - TIME_IMAGE_WIDTH * 2, y + TIME_BAR_HEIGHT - 4 };
		GraphicsUtil.enqueueInts(30, pointsA[0], pointsA[1], IMAGES[1], 36, (byte) 0, 900);
		// digits
		pointsA = new int[] { x + 152 - TIME_IMAGE_WIDTH - 10, y + 27 };
		GraphicsUtil.drawNumberAt(35, gold, pointsA[0], pointsA[1], 8, 0, 0x24, 900, 12, 0);

		/***************************
		 * Lives
		 ***************************/

		pointsA = new int[] { x + 220 - TIME_IMAGE_WIDTH * 3, y + TIME_BAR_HEIGHT };
		GraphicsUtil.enqueueInts(30, pointsA[0], pointsA[1], IMAGES[0], 36, (byte) 0, 900);
		pointsA = new int[] { x + 228 - TIME_IMAGE_WIDTH * 3, y + TIME_BAR_HEIGHT - 6 };
		GraphicsUtil.enqueueInts(30, pointsA[0], pointsA[1], IMAGES[3], 36, (byte) 0, 900);
		// digits
		pointsA = new int[] { x + 255 - 50, y + 27 };
		GraphicsUtil.drawNumberAt(35, cursor.lives, pointsA[0], pointsA[1], 8, 0, 0x24, 900, 12, 0);

		// icon bar
		final int INFO_BAR_WIDTH = 32;
		final int INFO_BAR_HEIGHT = 33;

		GraphicsUtil.enqueueImageScaled(30, x + 285, y + 100, 0, 0, INFO_BAR_WIDTH, INFO_BAR_HEIGHT, 0x24, (byte) 0, 900);
		GraphicsUtil.enqueueImageScaled(30, x + 285, y + 100 + 42, 0, 0, INFO_BAR_WIDTH, INFO_BAR_HEIGHT, 0x24, (byte) 0, 900);
		GraphicsUtil.enqueueImageScaled(30, x + 285, y + 100 + 42 * 2, 0, 0, INFO_BAR_WIDTH, INFO_BAR_HEIGHT, 0x24, (byte) 0, 900);
		final int PORTRAIT_SIZE = 26;

		// Seven 26-pixel cells in one row of image 51; cell n starts at x = 26 * n.
		final int[][] PORTRAITS = new int[][] {
				{ PORTRAIT_SIZE * 0, 0, PORTRAIT_SIZE, PORTRAIT_SIZE },
				{ PORTRAIT_SIZE * 1, 0, PORTRAIT_SIZE, PORTRAIT_SIZE },
				{ PORTRAIT_SIZE * 2, 0, PORTRAIT_SIZE, PORTRAIT_SIZE },
				{ PORTRAIT_SIZE * 3, 0, PORTRAIT_SIZE, PORTRAIT_SIZE },
				{ PORTRAIT_SIZE * 4, 0, PORTRAIT_SIZE, PORTRAIT_SIZE },
				{ PORTRAIT_SIZE * 5, 0, PORTRAIT_SIZE, PORTRAIT_SIZE },
				{ PORTRAIT_SIZE * 6, 0, PORTRAIT_SIZE, PORTRAIT_SIZE },
		};

		final int[][] PORTRAIT_MISC = new int[][] {
				{ 0, 0, 6, 9 },
				{ 7, 0, 7, 8 },
				{ 15, 0, 8, 8 },
		};

		// The first skill's portrait always uses the first cell of image 51; the unit switch below
		// chooses the other two.
		GraphicsUtil.enqueueImageScaled(51, x + 287, y + 181 - (PORTRAIT_SIZE), 0, 0, PORTRAIT_SIZE, PORTRAIT_SIZE, 20, (byte) 0, 900);

		// cooldown overlay shrinks as the counter runs up to 208
		if (Actor.zeroSkillReady == false) {
			// Worked example: the overlay is 26 - cooldown / 8 pixels tall and starts cooldown / 8
			// lower, so cooldown 0 covers all 26 pixels, 104 covers 13 and 208 none. The count
			// resets and the skill becomes ready at 209, after 209 HUD frames.
			GraphicsUtil.enqueueImageScaled(56, x + 288, y + 181 - PORTRAIT_SIZE + (cursor.zeroSkillCooldown / 8), 0, 0, 26, 26 - (cursor.zeroSkillCooldown / 8), 0x14, (byte) 0, 1000);
			if (MainCanvas.screenState != 23) {
				if (++cursor.zeroSkillCooldown > 208) {
					cursor.zeroSkillCooldown = 0;
					Actor.zeroSkillReady = true;
				}
			}
		}
		GraphicsUtil.enqueueInts(52, x + 287, y + 71, PORTRAIT_MISC[1], 36, (byte) 0, 1000);
		GraphicsUtil.enqueueInts(52, x + 287, y + 113, PORTRAIT_MISC[2], 36, (byte) 0, 1000);
		GraphicsUtil.enqueueInts(52, x + 287, y + 155, PORTRAIT_MISC[0], 36, (byte) 0, 900);

		// Unit 0 uses portrait cells 3 and 4, unit 1 cells 1 and 2, and unit 2 cells 5 and 6. Any
		// other value draws neither portrait and does not advance those two cooldowns.
		switch (MainCanvas.selectedUnit) {
			case 0: {
				GraphicsUtil.enqueueInts(51, x + 288, y + 69, PORTRAITS[3], 20, (byte) 0, 900);
				if (Actor.starSkillReady == false) {
					GraphicsUtil.enqueueImageScaled(56, x + 288, y + 69 + cursor.starSkillCooldown / 8, 0, 0, 26, 26 - (cursor.starSkillCooldown / 8), 0x14, (byte) 0, 1000);
					if (MainCanvas.screenState != 23) {
						if (++cursor.starSkillCooldown > 208) {
							cursor.starSkillCooldown = 0;
							Actor.starSkillReady = true;
						}
					}
				}
				GraphicsUtil.enqueueInts(51, x + 287, y + 112, PORTRAITS[4], 20, (byte) 0, 900);
				if (Actor.poundSkillReady == false) {
					GraphicsUtil.enqueueImageScaled(56, x + 288, y + 112 + cursor.poundSkillCooldown / 8, 0, 0, 26, 26 - (cursor.poundSkillCooldown / 8), 0x14, (byte) 0, 900);
					if (MainCanvas.screenState != 23) {
						if (++cursor.poundSkillCooldown > 208) {
							cursor.poundSkillCooldown = 0;
							Actor.poundSkillReady = true;
						}
					}
				}
				break;
			}
			case 1: {
				GraphicsUtil.enqueueInts(51, x + 288, y + 69, PORTRAITS[1], 20, (byte) 0, 900);

				if (Actor.starSkillReady == false) {
					GraphicsUtil.enqueueImageScaled(56, x + 288, y + 69 + cursor.starSkillCooldown / 8, 0, 0, 26, 26 - (cursor.starSkillCooldown / 8), 0x14, (byte) 0, 900);
					if (MainCanvas.screenState != 23) {
						if (++cursor.starSkillCooldown > 208) {
							cursor.starSkillCooldown = 0;
							Actor.starSkillReady = true;
						}
					}
				}

				GraphicsUtil.enqueueInts(51, x + 287, y + 112, PORTRAITS[2], 20, (byte) 0, 900);

				if (Actor.poundSkillReady == false) {
					GraphicsUtil.enqueueImageScaled(56, x + 288, y + 112 + cursor.poundSkillCooldown / 8, 0, 0, 26, 26 - (cursor.poundSkillCooldown / 8), 0x14, (byte) 0, 900);
					if (MainCanvas.screenState != 23) {
						if (++cursor.poundSkillCooldown > 208) {
							cursor.poundSkillCooldown = 0;
							Actor.poundSkillReady = true;
						}
					}
				}
				break;
			}
			case 2: {
				GraphicsUtil.enqueueInts(51, x + 288, y + 69, PORTRAITS[5], 20, (byte) 0, 900);

				if (Actor.starSkillReady == false) {
					GraphicsUtil.enqueueImageScaled(56, x + 288, y + 69 + cursor.starSkillCooldown / 8, 0, 0, 26, 26 - (cursor.starSkillCooldown / 8), 0x14, (byte) 0, 900);
					if (MainCanvas.screenState != 23) {
						if (++cursor.starSkillCooldown > 208) {
							cursor.starSkillCooldown = 0;
							Actor.starSkillReady = true;
						}
					}
				}

				GraphicsUtil.enqueueInts(51, x + 287, y + 112, PORTRAITS[6], 20, (byte) 0, 900);

				if (Actor.poundSkillReady == false) {
					GraphicsUtil.enqueueImageScaled(56, x + 288, y + 112 + cursor.poundSkillCooldown / 8, 0, 0, 26, 26 - (cursor.poundSkillCooldown / 8), 0x14, (byte) 0, 900);
					if (MainCanvas.screenState != 23) {
						if (++cursor.poundSkillCooldown > 208) {
							cursor.poundSkillCooldown = 0;
							Actor.poundSkillReady = true;
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * pickups must already exist (phase 2 creates it), since paint calls this every frame.
	 */
	public static void clearEffects(Graphics g) {
		for (int pk = 0; pk < pickups.size(); pk++) {
			int[] pickup = (int[]) pickups.elementAt(pk);
		}
	}

	/**
	 * Removes each pickup whose 20x20 box overlaps a box at the cursor's position, sized velocityX
	 * by velocityY - 2. pk is stepped back after a removal so the element shifted into that slot
	 * is still checked.
	 */
	public void removeCollectedPickups() {
		for (int pk = 0; pk < pickups.size(); pk++) {
			int[] pickup = (int[]) pickups.elementAt(pk);

			if (GameResources.rectsOverlap(
				cursor.positionX, cursor.positionY, cursor.velocityX, cursor.velocityY - 2,
				pickup[0], pickup[1], 20, 20)) {
				pickups.removeElementAt(pk);
				pk--;
			}
		}
	}

	/**
	 * Hostile projectiles in the addParticle layout; checkPlayerHits tests them against the
	 * cursor.
	 */
	static Vector shots;

	public static void drawNothing(Graphics g) {
	}

	public void onDestroy() {
	}

	/**
	 * Splits the move from (x, y) to (x2, y2) into per-step deltas over units steps, truncated
	 * toward zero. Example: (0,0) to (100,50) over 10 gives {10, 5}, while (0,0) to (5,5) over 10
	 * truncates to {0, 0} and becomes {15, 15}. units must not be zero.
	 */
	public static int[] computeStep(int x, int y, int x2, int y2, int units) {
		int[] step = new int[2];
		step[0] = (x2 - x) / units;
		step[1] = (y2 - y) / units;
		if (step[0] == 0 && step[1] == 0) {
			step[0] = 15;
			step[1] = 15;
		}
		return step;
	}

	/**
	 * For each effect, draws the frame chosen by effect[2] from its kind's sequence, advances
	 * effect[2] and removes the entry when the sequence ends. e is stepped back after a removal so
	 * no entry is skipped. Effects added during the loop go to the end and are drawn in the same
	 * pass.
	 */
	public void drawEffects(Graphics g) {
        for (int e = 0; e < effects.size(); e++) {
            int[] effect = (int[]) effects.elementAt(e);
            short[][] images = null;
            boolean flipped = effect[4] == 0;
            switch (effect[3]) {
                case 2:
                    // The sequence starts at 1, so the first rectangle is never shown.
                    byte[] sequenceB = { 1, 2, 3 };
                    images = new short[][] {
                        {124, 17, 23, 18},
                        {96, 10, 27, 27},
                        {0, 0, 48, 45},
                        {49, 6, 46, 39},

                    };
                    GraphicsUtil.enqueueShorts(8, effect[0], effect[1], images[sequenceB[effect[2]]], 3, (byte) 0, 900);
                    if (++effect[2] == sequenceB.length) {
                        effects.removeElementAt(e);
                        e--;
                    }
                    break;
                case 3:
                    byte[] sequenceC = { 16, 17, 18, };
                    GraphicsUtil.drawPicture(47, sequenceC[effect[2]], effect[0], effect[1], DataLoader.skillFrames, DataLoader.skillIndex, false, false, 0x384);
                    if (++effect[2] == sequenceC.length) {
                        effects.removeElementAt(e);
                        e--;
                    }
                    break;
                case 8:
                    byte[] sequenceD = { 0, 1, 2, 3 };
                    images = new short[][] {
                        {1, 6, 20, 21},
                        {25, 4, 29, 26},
                        {56, 1, 31, 30},
                        {90, 0, 33, 32},
                        {1, 32, 37, 38},
                        {44, 31, 42, 40},
                    };
                    // Frames are indexed directly by effect[2], and the sequence length of 4 shows
                    // only the first four of the six rectangles.
                    GraphicsUtil.enqueueShorts(9, effect[0], effect[1], images[effect[2]], 3, (byte) 0, 900);
                    if (++effect[2] == sequenceD.length) {
                        effects.removeElementAt(e);
                        e--;
                    }
                    break;
                case 13:
                    screen.spawnFx(0, 0, effect[5], effect[6]);
                    // Lasts 50 frames when fxType is 3, otherwise 15, calling spawnFx with fxType
                    // and fxValue each frame.
                    if (++effect[2] == ((effect[5] == 3) ? 50 : 15)) {
                        effects.removeElementAt(e);
                        e--;
                    }
                    break;
                case 22:
                    byte[] seqA = new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17 };
                    GraphicsUtil.drawPicture(57, seqA[effect[2]], effect[0], effect[1], DataLoader.longFrames, DataLoader.longIndex, false, false, 900);
                    if (++effect[2] == seqA.length) {
                        effects.removeElementAt(e);
                        e--;
                    }
                    break;
                case 39:
                    byte[] seq = new byte[] { 0, 1, 2 } ;
                    GraphicsUtil.drawPicture(10, seq[effect[2]] , effect[0], effect[1], DataLoader.iceFrames, DataLoader.iceIndex, false, false, 900);
                    if (++effect[2] == seq.length) {
                        effects.removeElementAt(e);
                        e--;
                    }
                    break;
                case 40:
                    byte[] seq0 = new byte[] { 0, 1, 2, 3, 4, 5 };
                    GraphicsUtil.drawPicture(10, seq0[effect[2]],  effect[0], effect[1], DataLoader.iceFrames, DataLoader.iceIndex, false, false, 900);
                    if (++effect[2] == seq0.length) {
                        effects.removeElementAt(e);
                        e--;
                    }
                    break;
                case 44:
                    byte[] seqA8 = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
                    GraphicsUtil.drawPicture(24, seqA8[effect[2]], effect[0], effect[1],
                        DataLoader.daoFrames, DataLoader.daoIndex, false, false, 1000);
                    if (++effect[2] == seqA8.length) {
                        // the finished blast damages every enemy and shakes the screen
                        for (int uge = 0; uge < enemies.size(); uge++) {
                            ((Actor) enemies.elementAt(uge)).takeDamage(100, 0);
                        }
                        TileMap.shakeCount = 10;
                        effects.removeElementAt(e);
                        e--;
                    }
                    break;
                case 45:
                    byte[] sequenceB2 = { 0, 1, 2, 3, };
                    images = new short[][] { { 0, 0, 17, 17 },
                        { 17, 0, 11, 17 },
                        { 28, 0, 5, 17 },
                        { 34, 0, 10, 17 } };
                    // Drawn at Actor.lastX, 60 pixels above Actor.lastY, not at the effect's
                    // stored position.
                    GraphicsUtil.enqueueShorts(21, Actor.lastX, Actor.lastY-60, images[sequenceB2[effect[2]]], 3, (byte) 0, 900);
                    if (++effect[2] == sequenceB2.length) {
                        effects.removeElementAt(e);
                        e--;
                    }
                    break;
                case 46:
                    byte[] sequenceB3 = { 0, 1 };
                    images = new short[][] {
                        { 0, 0, 14, 21 },
                        { 15, 0, 14, 21 },
                    };
                    GraphicsUtil.enqueueShorts(59, effect[0], effect[1], images[sequenceB3[effect[2]]], 3, (byte) 0, 900);
                    if (++effect[2] == sequenceB3.length) {
                        effects.removeElementAt(e);
                        e--;
                    }
                    break;
                case 47:
                    byte[] sequenceB4 = { 0, 1 };
                    images = new short[][] {
                        { 0, 0, 15, 19 },
                        { 15, 0, 15, 19 },
                    };
                    GraphicsUtil.enqueueShorts(61, effect[0], effect[1], images[sequenceB4[effect[2]]], 3, (byte) 0, 900);
                    if (++effect[2] == sequenceB4.length) {
                        effects.removeElementAt(e);
                        e--;
                    }
                    break;
                case 48: {
                    byte[] sequenceE = { 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, };
                    // The image moves 10 pixels down per frame, and a marker is drawn at its final
                    // spot, 120 pixels below the start (12 frames x 10).
                    GraphicsUtil.drawPicture(62, sequenceE[effect[2]], effect[0], effect[1] + (effect[2] * 10), DataLoader.eff5Frames, DataLoader.eff5Index, false, false, 1000);
                    GraphicsUtil.enqueueImage(7, effect[0], effect[1] + (sequenceE.length * 10), 20, (byte) 0, 1000);
                    if (++effect[2] == sequenceE.length) {
                        // Spawns a kind-50 blast where the column ends; the list then damages
                        // every enemy by 100 and shakes the screen for 10.
                        addEffect(effect[0], effect[1] + (effect[2] * 10), (byte) 50, 0, 0, 0);
                        for (int uge = 0; uge < enemies.size(); uge++) {
                            ((Actor) enemies.elementAt(uge)).takeDamage(100, 0);
                        }
                        TileMap.shakeCount = 10;
                        effects.removeElementAt(e);
                        e--;
                    }
                } break;

                case 49: {
                    byte[] sequenceG = { 0, 0, 0, 1, 1, 1, 2 };
                    GraphicsUtil.drawPicture(6, sequenceG[effect[2]], effect[0], effect[1] + (effect[2] * 10), DataLoader.upFrames, DataLoader.upIndex, false, false, 1000);
                    if (++effect[2] == sequenceG.length) {
                        // Besides the blast damage, starts updatePulse's bursts and a 20-frame
                        // shake, twice the shake of kinds 44 and 48.
                        pulsing = true;
                        pulseTimer = 0;
                        for (int uge = 0; uge < enemies.size(); uge++) {
                            ((Actor) enemies.elementAt(uge)).takeDamage(100, 0);
                        }

                        TileMap.shakeCount = 20;
                        effects.removeElementAt(e);
                        e--;
                    }
					break;
                }

                case 50: {
                    images = new short[][] {
                        { 0, 0, 30, 30 },
                        { 31, 0, 35, 36 },
                        { 67, 0, 46, 42 },
                        { 0, 43, 48, 48 },
                        { 49, 43, 51, 41 },
                    };
                    byte[] sequenceA7 = { 0, 1, 2, 3, 4 };
                    // The same frame is queued twice at the same spot and priority.
                    GraphicsUtil.enqueueShorts(23, effect[0], effect[1], images[sequenceA7[effect[2]]], 3, (byte) 0, 1001);
                    GraphicsUtil.enqueueShorts(23, effect[0], effect[1], images[sequenceA7[effect[2]]], 3, (byte) 0, 1001);
                    if (++effect[2] == sequenceA7.length) {
                        effects.removeElementAt(e);
                        e--;
                    }
                } break;

                case 51: {
                    images = new short[][] {
                        { 1, 0, 62, 56 },
                        { 68, 0, 86, 63 },
                        { 155, 0, 97, 57 },
                        { 2, 65, 101, 62 },
                        { 107, 63, 106, 56 },
                        { 220, 57, 76, 66 },
                        { 256, 7, 58, 46 },
                    };
                    byte[] sequenceA9 = { 0, 1, 2, 3, 4, 5, 6 };
                    GraphicsUtil.enqueueShorts(16, effect[0], effect[1], images[sequenceA9[effect[2]]], 3, (byte) 0, 1001);
                    if (++effect[2] == sequenceA9.length) {
                        effects.removeElementAt(e);
                        e--;
                    }
                } break;

            }
        }

    }

	/**
	 * Every effect starts at frame 0; anim chooses the drawEffects case, and fxType and fxValue
	 * are read only by kind 13.
	 */
	public static void addEffect(int x, int y, byte anim, int flip, int fxType, int fxValue) {
		effects.addElement(new int[] { x, y, 0, anim, flip, fxType, fxValue });
	}

	/**
	 * Layout: {x, y, type, layer (-1 front, 1 back), dx, dy, width, height, frame};
	 * checkPlayerHits reads slots 0, 1, 6 and 7 as a shot's box.
	 */
	public static void addParticle(int x, int y, int type, boolean front,
			int dx, int dy, int width, int height, int frame, Vector list) {
		int[] particle = new int[9];
		particle[0] = x;
		particle[1] = y;
		particle[2] = type;
		particle[3] = (front ? -1 : 1);
		particle[4] = dx;
		particle[5] = dy;
		particle[6] = width;
		particle[7] = height;
		particle[8] = frame;
		list.addElement(particle);
	}

	/**
	 * Walks backwards so removals are safe. A particle is dropped when x leaves [cameraX - 100,
	 * cameraX + 360] or y leaves [cameraY - 40, cameraY + 280]. Type 0 also advances slot 8 here
	 * and is removed when it reaches exactly 7. advanceParticles advances the same counter and
	 * removes at exactly 20, so the two limits interact.
	 */
	public void updateParticles(Vector tbl) {
		for (int g = tbl.size() - 1; g >= 0; g--) {
			int[] particle = (int[]) tbl.elementAt(g);
			// drop particles that left the visible area
			if (particle[0] > TileMap.cameraX + 320 + 40 || particle[0] < TileMap.cameraX - 100
					|| particle[1] > TileMap.cameraY + 240 + 40 || particle[1] < TileMap.cameraY - 40) {
				tbl.removeElementAt(g);
			} else {
				boolean front = particle[3] == -1;
				switch (particle[2]) {
					case 0: {
						byte[] frames = new byte[] { 0, 0, 1, 1, 2, 2, 3, };
						if (++particle[8] == frames.length) {
							tbl.removeElementAt(g);
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Type-0 particles stay still until their frame counter is above 1, then move by dx, dy each
	 * call; they are removed when the counter reaches exactly 20. Other types are left untouched.
	 */
	public void advanceParticles(Vector vec) {
		for (int i = vec.size() - 1; i >= 0; i--) {
			int[] particle = (int[]) vec.elementAt(i);
			boolean front = particle[3] == -1;
			switch (particle[2]) {
				case 0:
					if (particle[8] > 1) {
						particle[0] += particle[4];
						particle[1] += particle[5];
					}
					if (++particle[8] == 20) {
						vec.removeElementAt(i);
					}
					break;
			}
		}
	}

	public void paintNothing() {}

	/**
	 * Clamps p to 1-99, so chance(0) is still true 1 time in 100 and chance(100) is false 1 time
	 * in 100.
	 */
	public static boolean chance(int p) {
		if (p > 99) {
			p = 99;
		}
		if (p < 1) {
			p = 1;
		}

		return (random.nextInt() >>> 1) % 100 < p;
	}

	/**
	 * Returns a value in [0, val); val must be positive.
	 */
	public int randomInt(int val) {
		int xl = (random.nextInt() >>> 1) % val;
		return xl;
	}

	/**
	 * Half-open range after swapping the bounds when needed: randomRange(20, 300) gives 20-299,
	 * and randomRange(1, -320) gives -320 to 0. Equal bounds return min without drawing a number.
	 */
	public static int randomRange(int min, int max) {
		if (min == max) {
			return min;
		}

		int temp = 0;
		if (min > max) {
			temp = max;
			max = min;
			min = temp;
		}

		int c = (random.nextInt() >>> 1) % (max - min);

		return c + min;
	}

	/**
	 * updateEnemies, paintEnemies, updateUnits and the attack checks skip a null list.
	 * processSpawns and the blast effects in drawEffects use it directly, so they must not run
	 * until phase 5 builds it again.
	 */
	public void clearEnemies() {
		enemies = null;
	}

	public static Vector pickups;
	static byte stage = 0;
	static boolean isComplete = false;

	public static final byte BACKDROP = 0;

	boolean fillFlag;

	/**
	 * Number of stars created by initStars, and the length of all three star arrays.
	 */
	public static byte bufferSize = 40;
	public static int starPositions[][], starVelocities[][];
	public static byte starSpeed = 20;
	int screenHeight = 240;
	int screenWidth = 320;
	int offsetX = 0;
	byte fillSeed;
	byte[] starKind = new byte[bufferSize];

	/**
	 * Scatters bufferSize stars on the side the cursor faces. Facing left sets starSpeed 25 and x
	 * offsets 1-319; otherwise starSpeed is -25 and x offsets run from -320 upward. Even stars get
	 * y = -(cameraY + 1..19) and odd ones a y within the screen height. Velocities are 2 +
	 * starSpeed across (27 or -23) and 27 down, and the kind is 0, 1 or 2.
	 */
	public void initStars() {
		starPositions = new int[bufferSize][2];
		starVelocities = new int[bufferSize][2];
		starKind = new byte[bufferSize];
		int range = 320;
		if (cursor.facingLeft) {
			starSpeed = 25;
		} else {
			starSpeed = -25;
			range = -320;
		}
		for (int i = 0; i < bufferSize; i++) {
			if (i % 2 == 0) {
				starPositions[i][0] = (short) (TileMap.cameraX + randomRange(1, range));
				starPositions[i][1] = -(short) (TileMap.cameraY + randomRange(1, 20));
			} else {
				starPositions[i][0] = (short) (TileMap.cameraX + randomRange(20, range));
				starPositions[i][1] = (short) (TileMap.cameraY + randomRange(1, screenHeight));
			}
			starVelocities[i][0] = (byte) (2 + starSpeed);
			starVelocities[i][1] = (byte) (2 + Math.abs(starSpeed));
			starKind[i] = (byte) (Math.abs(random.nextInt()) % 3);
		}
	}
}
