/**
 * Gives each phone key a small custom integer so input code can switch on a fixed set: digits
 * equal their own numeral, and the other keys take consecutive values from 10 to 66, with the
 * channel keys apart at 0x43.
 */
public final class KeyCodes
{

	//切换频道时使用0x43

	public static final int KEYCODE_CHANNEL_UP = 0x43;
	/**
	 * Both channel constants equal 0x43, so the value alone cannot tell up from down, and one
	 * switch cannot use both as case labels.
	 */
	public static final int KEYCODE_CHANNEL_DOWN = 0x43;

	public static final int KEY_NONE = 0;

	//数字键 0-9 值=自身数字

	public static final int KEY_ZERO_ALT = 0;
	/**
	 * KEY_ZERO, KEY_ZERO_ALT and KEY_NONE all equal 0, so a zero key reads the same as no key, and
	 * only one of them can be a case label in a switch.
	 */
	public static final int KEY_ZERO = KEY_ZERO_ALT;
	public static final int KEY_ONE = 1;
	public static final int KEY_TWO = 2;
	public static final int KEY_THREE = 3;
	public static final int KEY_FOUR = 4;
	public static final int KEY_FIVE = 5;
	public static final int KEY_SIX = 6;
	public static final int KEY_SEVEN = 7;
	public static final int KEY_EIGHT = 8;
	public static final int KEY_NINE = 9;

	//特殊符号

	public static final int KEY_STAR = 10;
	public static final int KEY_POUND = 11;

	//方向和功能键 自定义键值

	public static final int KEY_UP = 12;
	public static final int KEY_DOWN = 13;
	public static final int KEY_LEFT = 14;
	public static final int KEY_RIGHT = 15;
	public static final int KEY_FIRE = 16;
	public static final int KEY_SOFT_LEFT = 17;
	public static final int KEY_SOFT_RIGHT = 18;

	//其他按键 自定义键值
	public static final int KEY_MENU = 19;
	public static final int KEY_BACK = 20;

	public static final int KEY_CALL = 21;//拨号键
	public static final int KEY_END = 22; //结束键
	public static final int KEY_CLEAR = 23;//清除键
	public static final int KEY_HELP = 24;
	public static final int KEY_VOLUME_UP = 25;
	public static final int KEY_VOLUME_DOWN = 26;
	public static final int KEY_MUTE = 27;
	public static final int KEY_CAMERA = 28;

	//手机游戏功能键

	public static final int KEY_SELECT = 29;
	public static final int KEY_START = 30;
	public static final int KEY_PAUSE = 31;
	public static final int KEY_GAME_A = 32;
	public static final int KEY_GAME_B = 33;
	public static final int KEY_GAME_C = 34;
	public static final int KEY_GAME_D = 35;

	/**
	 * Modifier, editing and function keys continue the sequence from 36 to 66 with no gaps, ending
	 * at KEY_MARK, one below the channel value 0x43.
	 */
	public static final int KEY_SHIFT = 36;
	public static final int KEY_CTRL = 37;
	public static final int KEY_ALT = 38;
	public static final int KEY_SYM = 39;
 	public static final int KEY_SPACE = 40;
	public static final int KEY_ENTER = 41;
	public static final int KEY_TAB = 42;
	public static final int KEY_DEL = 43;
	public static final int KEY_ESC = 44;
	public static final int KEY_CAPS = 45;
	public static final int KEY_HOME = 46;
	public static final int KEY_PAGE_UP = 47;
	public static final int KEY_PAGE_DOWN = 48;
	public static final int KEY_INSERT = 49;
	public static final int KEY_BACKSPACE = 50;
	public static final int KEY_F1 = 51;
	public static final int KEY_F2 = 52;
	public static final int KEY_F3 = 53;
	public static final int KEY_F4 = 54;
	public static final int KEY_F5 = 55;
	public static final int KEY_F6 = 56;
	public static final int KEY_F7 = 57;
	public static final int KEY_F8 = 58;
	public static final int KEY_F9 = 59;
	public static final int KEY_F10 = 60;
	public static final int KEY_F11 = 61;
	public static final int KEY_F12 = 62;
	public static final int KEY_PRINT = 63;
	public static final int KEY_SCROLL = 64;
	public static final int KEY_BREAK = 65;
	public static final int KEY_MARK = 66;
}
