/**
 * Sets out the shared numbers and plain public fields for a game actor. These are direction codes
 * 0–8 with a matching label table, state codes, draw-layer codes, and fields for position, motion,
 * animation and stats. There are no methods, so other code reads and writes every field directly,
 * and nothing here checks ranges or keeps the fields consistent.
 */
public abstract class Actor2
{
	/**
	 * Direction codes run from 0 to 8 with no gaps, so they also serve as indices into
	 * directionNames; the four diagonals follow the four straight directions.
	 */
	public static final byte DIR_NONE = 0;

	public static final byte DIR_UP = 1;

	public static final byte DIR_RIGHT = 2;

	public static final byte DIR_DOWN = 3;

	public static final byte DIR_LEFT = 4;

	public static final byte DIR_UP_RIGHT = 5;

	public static final byte DIR_DOWN_RIGHT = 6;

	public static final byte DIR_DOWN_LEFT = 7;

	public static final byte DIR_UP_LEFT = 8;
	/**
	 * Holds nine labels, one per direction code. Because it is an instance field with an
	 * initializer, each actor builds its own array.
	 */
	String directionNames[] =
	{ "0", "\u4e0a", "\u53f3", "\u4e0b", "\u5de6", "\u53f3\u4e0a", "\u53f3\u4e0b", "\u5de6\u4e0b", "\u4f5c\u4e0a" };
	/**
	 * State codes start at 4 and have gaps: 16, 26, 27, 33, 34, 41, 43, 44 and 46–50 are not
	 * assigned, and SPIN (45) comes before GRAB (42). Compare against the constants rather than
	 * walking a range.
	 */
	public static final byte STATE_IDLE = 4;

	public static final byte STATE_WALK = 5;

	public static final byte STATE_RUN = 6;

	public static final byte STATE_JUMP = 7;

	public static final byte STATE_ATTACK = 8;

	public static final byte STATE_HURT = 9;

	public static final byte STATE_DIE = 10;

	public static final byte STATE_STAND = 11;

	public static final byte STATE_CROUCH = 12;

	public static final byte STATE_CLIMB = 13;

	public static final byte STATE_FALL = 14;

	public static final byte STATE_LAND = 15;

	public static final byte STATE_SWIM = 17;

	public static final byte STATE_SHOOT = 18;

	public static final byte STATE_GUARD = 19;

	public static final byte STATE_CAST = 20;

	public static final byte STATE_STUN = 21;

	public static final byte STATE_BLOCK = 22;

	public static final byte STATE_DODGE = 23;

	public static final byte STATE_REST = 24;

	public static final byte STATE_WIN = 25;

	public static final byte STATE_LOSE = 28;

	public static final byte STATE_SPAWN = 29;

	public static final byte STATE_TALK = 30;

	public static final byte STATE_HIDE = 31;

	public static final byte STATE_RELOAD = 32;

	public static final byte STATE_HEAL = 35;

	public static final byte STATE_BUFF = 36;

	public static final byte STATE_DEBUFF = 37;

	public static final byte STATE_PUSH = 38;

	public static final byte STATE_PULL = 39;

	public static final byte STATE_THROW = 40;

	public static final byte STATE_SPIN = 45;

	public static final byte STATE_GRAB = 42;

	public static final byte STATE_RELEASE = 51;

	public static final byte STATE_EAT = 52;

	public static final byte STATE_SLEEP = 53;

	public static final byte STATE_WAKE = 54;

	public static final byte STATE_FLY = 55;

	public static final byte STATE_GLIDE = 56;

	public static final byte STATE_FALL_BACK = 57;

	/**
	 * Holds a STATE_ code; the constants are bytes and widen to short without a cast.
	 */
	public short state;

	public int positionX, positionY;

	public int velocityX, velocityY;

	public int targetX, targetY;

	public int frameIndex, frameCount, animTimer;

	public int lives;
	public int width, height, hitboxSize;

	public int maxLives;

	public int towerLevel = 1;

	public int maxTowerLevel = 3;

	public int level;

	public int coins;

	public int attackDamage;

	public int maxHealth;

	public int stamina;

	public int mana;
	public int energy;

	public int facing;

	public int cooldown;

	public int delay;

	public int priority;

	/**
	 * Layer codes go from back (1) to front (3); layer holds one of them, and its default of 0
	 * matches none.
	 */
	public static final int LAYER_BACK = 1;

	public static final int LAYER_MID = 2;

	public static final int LAYER_FRONT = 3;

	public int layer;
	public int jumpPower = 3;

	public boolean facingLeft;

	public int animStep;

	public short damage;

	public int armor;

	public short kills;

	public short unitType;

	public byte elementType;
}
