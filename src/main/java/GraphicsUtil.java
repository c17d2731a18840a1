/**
 * Fixed-point trigonometry and square-root helpers, plus routines that break numbers, text and
 * sprite frames into image clip regions and queue them as draw entries. Trigonometry uses whole
 * degrees and values scaled by 65536, all read from the one sine table. Every draw routine ends in
 * an enqueue method, which writes one slot across the parallel arrays in GameResources at index
 * objectCount and then calls advanceQueue. advanceQueue logs that slot in objectIds and steps
 * objectCount around a ring of 800 slots. Most enqueue methods first ask GameResources.isOnScreen
 * and queue nothing when it returns false.
 */
public class GraphicsUtil {
	// sine of 0..90 degrees, scaled by 65536
	private static final int[] sinTable = { 0, 1143, 2287, 3429, 4571, 5711, 6850, 7986, 9120, 10252, 11380, 12504,
			13625, 14742, 15854, 16961, 18064, 19160, 20251, 21336, 22414, 23486, 24550, 25606, 26655, 27696, 28729,
			29752, 30767, 31772, 32767, 33753, 34728, 35693, 36647, 37589, 38521, 39440, 40347, 41243, 42125, 42995,
			43852, 44695, 45525, 46340, 47142, 47929, 48702, 49460, 50203, 50931, 51643, 52339, 53019, 53683, 54331,
			54963, 55577, 56175, 56755, 57319, 57864, 58393, 58903, 59395, 59870, 60326, 60763, 61183, 61583, 61965,
			62328, 62672, 62997, 63302, 63589, 63856, 64103, 64331, 64540, 64729, 64898, 65047, 65176, 65286, 65376,
			65446, 65496, 65526, 65536 };

	/**
	 * Folds any angle into 0..359, then reads the table by quadrant using sine symmetry, e.g.
	 * sin(200) gives -sinTable[20] = -22414 and sin(120) gives sinTable[60].
	 */
	public static int sin(int deg) {
		// Adds whole turns until the angle is non-negative, since the modulo below keeps the sign
		// of a negative operand.
		while (deg < 0)
			deg += 360;
		deg %= 360;
		if (deg <= 90)
			return sinTable[deg];
		if (deg <= 180)
			return sinTable[180 - deg];
		if (deg <= 270)
			return -sinTable[deg - 180];
		return -sinTable[360 - deg];
	}

	/**
	 * Holds the reference angle from the latest atan2 call; each call overwrites it.
	 */
	static int angleResult = 0;

	/**
	 * Returns degrees counter-clockwise from the positive x axis, with positive y at 90. When atX
	 * is 0 the result is 90 for positive atY and 270 otherwise, so (0, 0) gives 270.
	 */
	public static final int atan2(int atX, int atY) {
		if (atX == 0) {
			if (atY > 0)
				return 90;
			return 270;
		}
		// |atY| * 65536 / hypotenuse is the sine of the angle to the x axis on the table's scale,
		// and the table search turns it back into degrees. Example (3, 4): sqrt(25) = 5, 4 * 65536
		// / 5 = 52428, which lies between sinTable[53] = 52339 and sinTable[54] = 53019, so the
		// reference angle is 53.
		angleResult = searchAngleIndex(Math.abs(atY * 65536 / sqrt(atX * atX + atY * atY)), 0);
		// Places the 0..90 reference angle in its quadrant: (3, 4) gives 53, (3, -4) gives 307,
		// (-3, 4) gives 127 and (-3, -4) gives 233.
		if (atX > 0 && atY >= 0)
			return angleResult;
		if (atX > 0 && atY < 0)
			return 360 - angleResult;
		if (atX < 0 && atY >= 0)
			return 180 - angleResult;
		return 180 + angleResult;
	}

	// integer square root by Newton iteration, computed on a value scaled by 10000
	public static final int sqrt(int value) {
		// Works on value * 10000 so Newton's method finds 100 * sqrt(value), keeping two decimals
		// until the final divide by 100. Zero and negative input return 0.
		if (value > 0) {
			long scaled = value * 10000L;
			// The start guess value * 100 is never below the root of the scaled value for value >=
			// 1, so the guesses fall until they settle.
			long guess = value * 100L;
			do {
				long previous = guess;
				guess = ((scaled / guess) + guess) >> 1;
				// Stops at the first step that does not decrease. Trace for 25: 2500, 1300, 746,
				// 540, 501, 500, then 500 again, so it returns 500 / 100 = 5.
				if (guess >= previous) {
					return (int) (previous / 100);
				}
			} while (true);
		}
		return 0;
	}

	/**
	 * Recursive linear scan from degree k for the degree whose table entry is at or below value
	 * while the next entry is above it. A value at or past sinTable[89]'s range end reaches k = 90
	 * and returns 90. Called from 0, it recurses at most 91 deep.
	 */
	public static int searchAngleIndex(int value, int k) {
		if (k + 1 > 90)
			return 90;
		if (value >= sinTable[k] && value < sinTable[k + 1])
			return k;
		return searchAngleIndex(value, k + 1);
	}

	/**
	 * Adding 3600 keeps angles down to -3600 non-negative before the modulo. Then cos(d) = sin(d +
	 * 90), wrapped as sin(d - 270) above 270, so cos(300) = sin(30) = 32767.
	 */
	public static int cos(int deg) {
		deg = (deg + 3600) % 360;
		if (deg <= 270)
			return sin(deg + 90);
		return sin(deg - 270);
	}

	/**
	 * Digits come out least significant first into a 10-slot array, which is enough for any int.
	 * Value 0 still yields one digit. Each digit's source x in the strip is digit * digitWidth on
	 * row clipY. Example: 407 stores [7, 0, 4] and draws 4, 0, 7 from x to the right, each step
	 * digitWidth + spacing. The digit count is returned whether or not draw is set.
	 */
	public static int drawNumber(int imageId, int value, int x, int y, int digitWidth, int spacing, int flags,
			int scale, int digitHeight, int clipY, boolean draw) {
		int count = 0;
		int digits[] = new int[10];
		do {
			digits[count] = value % 10;
			value /= 10;
			count++;
		} while (value > 0);
		if (draw) {
			for (int n = 0; n < count; n++)
				enqueueImageScaled(imageId, x + n * (digitWidth + spacing), y, digits[(count - 1) - n] * digitWidth,
						clipY, digitWidth, digitHeight, flags, (byte) 0, scale);

			return count;
		}
		return count;
	}

	/**
	 * Same layout as drawNumber, but clipXOffset is added to each digit's source x, so the digit
	 * strip may start partway across the image.
	 */
	public static int drawNumberRight(int imageId, int value, int x, int y, int digitWidth, int spacing, int flags,
			int scale, int digitHeight, int clipXOffset, int clipY, boolean draw) {
		int count = 0;
		int digits[] = new int[10];
		do {
			digits[count] = value % 10;
			value /= 10;
			count++;
		} while (value > 0);
		if (draw) {
			for (int n = 0; n < count; n++)
				enqueueImageScaled(imageId, x + n * (digitWidth + spacing), y,
						digits[(count - 1) - n] * digitWidth + clipXOffset, clipY, digitWidth, digitHeight, flags,
						(byte) 0, scale);

			return count;
		}
		return count;
	}

	public static void drawNumberCentered(int imageId, int value, int x, int y, int digitWidth, int digitHeight,
			int scale, int flags) {
		// The first call runs with draw false only to count digits, then x moves left by half of
		// count * digitWidth. Example: three digits of width 8 start at x - 12. Spacing 1 is used
		// for the real draw but is left out of the centring width.
		drawNumber(imageId, value,
				x - (digitWidth * drawNumberRightAligned(imageId, value, x, y, digitWidth, 1, flags, scale,
						digitHeight, 0, false)) / 2,
				y, digitWidth, 1, flags, scale, digitHeight, 0, true);
	}

	/**
	 * Like drawNumber with draw always on, so every digit is queued and the count is returned for
	 * placing what follows.
	 */
	public static int drawNumberAt(int imageId, int value, int x, int y, int digitWidth, int spacing, int flags,
			int scale, int digitHeight, int clipY) {
		int count = 0;
		int digits[] = new int[10];
		do {
			digits[count] = value % 10;
			value /= 10;
			count++;
		} while (value > 0);
		for (int n = 0; n < count; n++)
			enqueueImageScaled(imageId, x + n * (digitWidth + spacing), y, digits[(count - 1) - n] * digitWidth,
					clipY, digitWidth, digitHeight, flags, (byte) 0, scale);

		return count;
	}

	public static void drawTimeDisplay(int imageId, int leftValue, int rightValue, int x, int y, int digitWidth,
			int digitHeight, int scale, int flags, int clipY) {
		// separator glyph sits after the ten digits in the strip
		enqueueImageScaled(imageId, x, y, digitWidth * 10, clipY, digitWidth, digitHeight, flags, (byte) 0, scale);
		// The left value ends at x and the right value starts at x + digitWidth, so the separator
		// queued at x sits between the two numbers.
		drawNumberRightAligned(imageId, leftValue, x, y, digitWidth, 0, flags, scale, digitHeight, clipY, true);
		drawNumberAt(imageId, rightValue, x + digitWidth, y, digitWidth, 0, flags, scale, digitHeight, clipY);
	}

	public static void drawLabel(int leftValue, int rightValue, int x, int y, int digitWidth, int digitHeight,
			int scale, int flags) {
		// Image 35 and clip row 0 are fixed. The returned digit count places the separator 2
		// pixels after the left number and the right value 3 pixels after the separator's start
		// plus one digit width. Example: count 2 and width 6 put the separator at x + 14 and the
		// right number at x + 21.
		int count = drawNumberAt(35, leftValue, x, y, digitWidth, 1, flags, scale, digitHeight, 0);
		enqueueImageScaled(35, x + digitWidth * count + 2, y, digitWidth * 10, 0, digitWidth, digitHeight, flags,
				(byte) 0, scale);
		drawNumberAt(35, rightValue, x + digitWidth * (count + 1) + 3, y, digitWidth, 1, flags, scale, digitHeight,
				0);
	}

	// draws the digits so that the last one ends at x
	public static int drawNumberRightAligned(int imageId, int value, int x, int y, int digitWidth, int spacing,
			int flags, int scale, int digitHeight, int clipY, boolean draw) {
		int count = 0;
		int digits[] = new int[10];
		do {
			digits[count] = value % 10;
			value /= 10;
			count++;
		} while (value > 0);
		// n runs downward, so (count - 1 - n) counts 0, 1, 2 and digits[0], the lowest digit, is
		// placed first, one cell left of x. Example: 407 at width 8 with spacing 0 puts 7 at x -
		// 8, 0 at x - 16 and 4 at x - 24.
		for (int n = count - 1; n >= 0; n--) {
			if (draw) {
				enqueueImageScaled(imageId, x - (count - 1 - n) * (digitWidth + spacing) - digitWidth, y,
						digits[count - 1 - n] * digitWidth, clipY, digitWidth, digitHeight, flags, (byte) 0, scale);
			}
		}
		return count;
	}

	public static final void drawText(int x, int y, String text, int maxWidth) {
		// Every character gets a cell as wide as this one wide glyph, so mixed text lays out on a
		// fixed grid.
		int charWidth = MainCanvas.font.charWidth('\u5B57');
		int fontHeight = MainCanvas.font.getHeight();

		// maxWidth must be at least one cell wide; a charsPerLine of 0 makes the n % charsPerLine
		// below throw ArithmeticException.
		int charsPerLine = maxWidth / charWidth;
		char chars[] = text.toCharArray();

		// Each character is queued as its own text entry. Its column is n % charsPerLine, its row
		// n / charsPerLine, rows sit fontHeight + 2 apart, and x is moved to the cell's centre.
		for (int n = 0; n < chars.length; n++)
			enqueueText((byte) 4, text.substring(n, n + 1), x + (n % charsPerLine) * charWidth + charWidth / 2,
					y + (n / charsPerLine) * (fontHeight + 2), 17, 0, 30);

	}

	/**
	 * frames[frame] is a flat list of 4-short records: module index, transform code, x offset, y
	 * offset. modules holds 4 shorts per module: source x, source y, width, height. Any exception,
	 * such as a bad index, is caught and logged; parts queued before it stay queued.
	 */
	public static final void drawPicture(int imageId, int frame, int x, int y, short[][] frames, short[] modules,
			boolean flipX, boolean unusedFlag, int scale) {
		try {
			short[] parts = frames[frame];
			for (int n = 0; n < parts.length; n += 4) {
				// Shifting by 2 multiplies by 4, the stride of one module record.
				int moduleIndex = parts[n] << 2;
				int transform = parts[n + 1];
				int clipX = modules[moduleIndex];
				int clipY = modules[moduleIndex + 1];
				int clipWidth = modules[moduleIndex + 2];
				int clipHeight = modules[moduleIndex + 3];
				int drawX = x;
				int drawY = y;
				// map the stored transform code to the renderer's code
				switch (transform) {
				case 1:
					transform = 2;
					break;

				case 2:
					transform = 1;
					break;

				case 3:
					transform = 3;
					break;

				case 4:
					transform = 6;
					break;

				case 5:
					transform = 4;
					break;

				case 6:
					transform = 7;
					break;

				case 7:
					transform = 5;
					break;
				}
				// Mirroring negates the x offset and toggles bit 1 of the remapped code, so the
				// second switch picks the mirrored variant.
				if (flipX) {
					drawX -= parts[n + 2];
					drawY += parts[n + 3];
					transform ^= 2;
				} else {
					drawX += parts[n + 2];
					drawY += parts[n + 3];
				}
				// Moves the anchor by the part's size for each code and converts to the final
				// code. Cases 5 to 7 subtract clipWidth from y and clipHeight from x, treating the
				// drawn box as having width and height swapped. Example: code 0 mirrored becomes
				// 2, so the part is drawn at x - offset - clipWidth with final code 1.
				switch (transform) {
				case 1:
					drawY -= clipHeight;
					transform = 2;
					break;

				case 2:
					drawX -= clipWidth;
					transform = 1;
					break;

				case 3:
					drawX -= clipWidth;
					drawY -= clipHeight;
					transform = 3;
					break;

				case 4:
					transform = 5;
					break;

				case 5:
					drawY -= clipWidth;
					transform = 7;
					break;

				case 6:
					drawX -= clipHeight;
					transform = 4;
					break;

				case 7:
					drawX -= clipHeight;
					drawY -= clipWidth;
					transform = 6;
					break;
				}
				enqueueImageScaled(imageId, drawX, drawY, clipX, clipY, clipWidth, clipHeight, 20, (byte) transform,
						scale);
			}

			return;
		} catch (Exception exception) {
			// The log shows the frame count, the requested frame and the image id to locate the
			// bad record.
			System.out.println((new StringBuffer()).append("PIC_DETAIL_INFO:::").append(frames.length).toString());
			System.out.println(
					(new StringBuffer()).append("err:").append(frame).append("   ").append(imageId).toString());
			exception.printStackTrace();
		}
		return;
	}

	/**
	 * parts holds 5-short records: module index, x offset, y offset, x offset for the mirrored
	 * case, and a flag. Module values are bytes read as 0..255. The queued alignment is 1 exactly
	 * when the flag is non-zero or flipX is set, but not both.
	 */
	public static void drawPackedSprite(int imageId, int x, int y, boolean flipX, short[] parts, byte modules[][],
			int scale) {
		for (int n = 0; n < parts.length; n += 5)
			enqueueImageScaled(imageId, x + parts[n + (flipX ? 3 : 1)], y + parts[n + 2],
					toUnsigned(modules[parts[n]][0]), toUnsigned(modules[parts[n]][1]),
					toUnsigned(modules[parts[n]][2]), toUnsigned(modules[parts[n]][3]), 36,
					flipX ? parts[n + 4] != 0 ? (byte) 0 : (byte) 1 : parts[n + 4] != 0 ? (byte) 1 : (byte) 0, scale);

	}

	/**
	 * Reads a byte as 0..255, e.g. -1 becomes 255.
	 */
	public static int toUnsigned(byte value) {
		return (value >= 0 ? value : value + 256);
	}

	/**
	 * Same 5-field records as drawPackedSprite, but stored in bytes. The module index is read
	 * unsigned (0..255) while the offsets stay signed (-128..127). Mirroring toggles only bit 0 of
	 * the stored alignment byte.
	 */
	public static void drawByteSprite(int imageId, int x, int y, boolean flipX, short modules[][], byte parts[],
			int scale) {
		for (int n = 0; n < parts.length; n += 5)
			enqueueImageScaled(imageId, x + parts[n + (flipX ? 3 : 1)], y + parts[n + 2],
					modules[toUnsigned(parts[n])][0], modules[toUnsigned(parts[n])][1],
					modules[toUnsigned(parts[n])][2], modules[toUnsigned(parts[n])][3], 36,
					flipX ? (byte) (parts[n + 4] ^ 1) : parts[n + 4], scale);

	}

	/**
	 * Short records index short modules directly. Mirroring toggles bit 0 of the record's last
	 * field.
	 */
	public static void drawShortSprite(int imageId, int x, int y, boolean flipX, short modules[][], short parts[],
			int scale) {
		for (int n = 0; n < parts.length; n += 5)
			enqueueImageScaled(imageId, x + parts[n + (flipX ? 3 : 1)], y + parts[n + 2], modules[parts[n]][0],
					modules[parts[n]][1], modules[parts[n]][2], modules[parts[n]][3], 36,
					flipX ? (byte) (parts[n + 4] ^ 1) : (byte) parts[n + 4], scale);
	}

	/**
	 * Queues one kind-2 entry with 0 and 360 in its arc fields, filled, with color 0 and flags 36.
	 * It goes through enqueueEntry's on-screen test with the given box.
	 */
	public static void drawArc(int x, int y, int width, int height, int scale) {
		enqueueEntry((byte) 2, x, y, width, height, 0, 360, true, 36, 0, scale);
	}

	/**
	 * Both the record bytes used as the index and the module bytes are read unsigned, so module
	 * numbers and clip values range 0..255, while the offsets stay signed.
	 */
	public static void drawByteTable(int imageId, int x, int y, boolean flipX, byte modules[][], byte parts[],
			int scale) {
		for (int n = 0; n < parts.length; n += 5)
			enqueueImageScaled(imageId, x + parts[n + (flipX ? 3 : 1)], y + parts[n + 2],
					toUnsigned(modules[toUnsigned(parts[n])][0]), toUnsigned(modules[toUnsigned(parts[n])][1]),
					toUnsigned(modules[toUnsigned(parts[n])][2]), toUnsigned(modules[toUnsigned(parts[n])][3]), 36,
					flipX ? (byte) (parts[n + 4] ^ 1) : parts[n + 4], scale);
	}

	/**
	 * Short records index byte modules, whose clip values are read as 0..255.
	 */
	public static void drawShortTable(int imageId, int x, int y, boolean flipX, byte modules[][], short parts[],
			int scale) {
		for (int n = 0; n < parts.length; n += 5)
			enqueueImageScaled(imageId, x + parts[n + (flipX ? 3 : 1)], y + parts[n + 2],
					toUnsigned(modules[parts[n]][0]), toUnsigned(modules[parts[n]][1]),
					toUnsigned(modules[parts[n]][2]), toUnsigned(modules[parts[n]][3]), 36,
					flipX ? (byte) (parts[n + 4] ^ 1) : (byte) parts[n + 4], scale);
	}

	/**
	 * Must run after a slot's fields are written, because it moves objectCount on. objectIds then
	 * lists slot numbers in the order they were queued. At 800 the index wraps to 0 and old slots
	 * are reused. Each enqueue method writes only its own fields, so a reused slot's other arrays
	 * keep values left by its earlier entry.
	 */
	public static void advanceQueue() {
		GameResources.objectIds[GameResources.lastObjectIndex++] = GameResources.objectCount;
		if (++GameResources.objectCount == 800)
			GameResources.objectCount = 0;
	}

	/**
	 * Queued with no on-screen test. Coordinates and scale are cut to 16 bits.
	 */
	public static void enqueueText(byte kind, String text, int x, int y, int flags, int color, int scale) {
		GameResources.texts[GameResources.objectCount] = text;
		GameResources.kinds[GameResources.objectCount] = kind;
		GameResources.posX[GameResources.objectCount] = (short) x;
		GameResources.posY[GameResources.objectCount] = (short) y;
		GameResources.flags[GameResources.objectCount] = flags;
		GameResources.colors[GameResources.objectCount] = color;
		GameResources.scales[GameResources.objectCount] = (short) scale;
		advanceQueue();
	}

	/**
	 * Same as enqueueText, but also stores a clip rectangle, cut to 16 bits.
	 */
	public static void enqueueTextFull(byte kind, String text, int x, int y, int clipX, int clipY, int clipWidth,
			int clipHeight, int flags, int color, int scale) {
		GameResources.texts[GameResources.objectCount] = text;
		GameResources.kinds[GameResources.objectCount] = kind;
		GameResources.posX[GameResources.objectCount] = (short) x;
		GameResources.posY[GameResources.objectCount] = (short) y;
		GameResources.flags[GameResources.objectCount] = flags;
		GameResources.colors[GameResources.objectCount] = color;
		GameResources.scales[GameResources.objectCount] = (short) scale;
		GameResources.clipX[GameResources.objectCount] = (short) clipX;
		GameResources.clipY[GameResources.objectCount] = (short) clipY;
		GameResources.clipWidth[GameResources.objectCount] = (short) clipWidth;
		GameResources.clipHeight[GameResources.objectCount] = (short) clipHeight;
		advanceQueue();
	}

	public static void enqueueEntry(byte kind, int x, int y, int width, int height, int arcWidth, int arcHeight,
			boolean filled, int flags, int color, int scale) {
		// An entry that fails the on-screen test takes no slot, so objectCount and objectIds are
		// left unchanged.
		if (GameResources.isOnScreen(x, y, width, height, flags)) {
			GameResources.kinds[GameResources.objectCount] = kind;
			GameResources.posX[GameResources.objectCount] = (short) x;
			GameResources.posY[GameResources.objectCount] = (short) y;
			GameResources.sizeWidth[GameResources.objectCount] = (short) width;
			GameResources.sizeHeight[GameResources.objectCount] = (short) height;
			GameResources.arcWidth[GameResources.objectCount] = (short) arcWidth;
			GameResources.arcHeight[GameResources.objectCount] = (short) arcHeight;
			GameResources.filled[GameResources.objectCount] = filled;
			GameResources.flags[GameResources.objectCount] = flags;
			GameResources.colors[GameResources.objectCount] = color;
			GameResources.scales[GameResources.objectCount] = (short) scale;
			advanceQueue();
		}
	}

	/**
	 * Queued without an on-screen test. Only the clip x is written, and the image id is a byte.
	 */
	public static void enqueueByteEntry(byte kind, byte imageId, int x, int y, int clipX, int flags, byte alignment,
			int scale) {
		GameResources.imageIds[GameResources.objectCount] = imageId;
		GameResources.posX[GameResources.objectCount] = (short) x;
		GameResources.posY[GameResources.objectCount] = (short) y;
		GameResources.clipX[GameResources.objectCount] = (short) clipX;
		GameResources.flags[GameResources.objectCount] = flags;
		GameResources.alignments[GameResources.objectCount] = alignment;
		GameResources.scales[GameResources.objectCount] = (short) scale;
		GameResources.kinds[GameResources.objectCount] = kind;
		advanceQueue();
	}

	/**
	 * Culled by the given box; stores size, color and scale but no filled flag.
	 */
	public static void enqueueChecked(byte kind, int x, int y, int width, int height, int flags,
			int color, int scale) {
		if (GameResources.isOnScreen(x, y, width, height, flags)) {
			GameResources.kinds[GameResources.objectCount] = kind;
			GameResources.posX[GameResources.objectCount] = (short) x;
			GameResources.posY[GameResources.objectCount] = (short) y;
			GameResources.sizeWidth[GameResources.objectCount] = (short) width;
			GameResources.sizeHeight[GameResources.objectCount] = (short) height;
			GameResources.flags[GameResources.objectCount] = flags;
			GameResources.colors[GameResources.objectCount] = color;
			GameResources.scales[GameResources.objectCount] = (short) scale;
			advanceQueue();
		}
	}

	/**
	 * Same as enqueueChecked, plus the filled flag.
	 */
	public static void enqueueFlagged(byte kind, int x, int y, int width, int height, boolean filled,
			int flags, int color, int scale) {
		if (GameResources.isOnScreen(x, y, width, height, flags)) {
			GameResources.kinds[GameResources.objectCount] = kind;
			GameResources.posX[GameResources.objectCount] = (short) x;
			GameResources.posY[GameResources.objectCount] = (short) y;
			GameResources.sizeWidth[GameResources.objectCount] = (short) width;
			GameResources.sizeHeight[GameResources.objectCount] = (short) height;
			GameResources.flags[GameResources.objectCount] = flags;
			GameResources.colors[GameResources.objectCount] = color;
			GameResources.filled[GameResources.objectCount] = filled;
			GameResources.scales[GameResources.objectCount] = (short) scale;
			advanceQueue();
		}
	}

	public static void enqueueImage(int imageId, int x, int y, int flags, byte alignment, int scale)
  {
    // Culls and clips by the whole image's size, which is read from GameResources.getImage on each
    // use.
    if(GameResources.isOnScreen(x, y, GameResources.getImage(imageId).getWidth(), GameResources.getImage(imageId).getHeight(), flags))
    {
      GameResources.imageIds[GameResources.objectCount] = (short)imageId;
      GameResources.posX[GameResources.objectCount] = (short)x;
      GameResources.posY[GameResources.objectCount] = (short)y;
      GameResources.clipX[GameResources.objectCount] = 0;
      GameResources.clipY[GameResources.objectCount] = 0;
      GameResources.clipWidth[GameResources.objectCount] = (short)GameResources.getImage(imageId).getWidth();
      GameResources.clipHeight[GameResources.objectCount] = (short)GameResources.getImage(imageId).getHeight();
      GameResources.flags[GameResources.objectCount] = flags;
      GameResources.alignments[GameResources.objectCount] = alignment;
      GameResources.scales[GameResources.objectCount] = (short)scale;
      GameResources.kinds[GameResources.objectCount] = 5;
      advanceQueue();
    }
  }

	/**
	 * Most drawing above ends here. Culling uses the clip size, not the full image size. Entries
	 * are kind 5.
	 */
	public static void enqueueImageScaled(int imageId, int x, int y, int clipX, int clipY, int clipWidth,
			int clipHeight, int flags, byte alignment, int scale)
  {
    if(GameResources.isOnScreen(x, y, clipWidth, clipHeight, flags))
    {
      GameResources.imageIds[GameResources.objectCount] = (short)imageId;
      GameResources.posX[GameResources.objectCount] = (short)x;
      GameResources.posY[GameResources.objectCount] = (short)y;
      GameResources.clipX[GameResources.objectCount] = (short)clipX;
      GameResources.clipY[GameResources.objectCount] = (short)clipY;
      GameResources.clipWidth[GameResources.objectCount] = (short)clipWidth;
      GameResources.clipHeight[GameResources.objectCount] = (short)clipHeight;
      GameResources.flags[GameResources.objectCount] = flags;
      GameResources.alignments[GameResources.objectCount] = alignment;
      GameResources.scales[GameResources.objectCount] = (short)scale;
      GameResources.kinds[GameResources.objectCount] = 5;
      advanceQueue();
    }
  }

	public static void enqueueBytes(int imageId, int x, int y, byte clip[], int flags, byte alignment, int scale)
  {
    // Clip values come from a byte array and are read signed, so only -128..127 pass through
    // unchanged.
    if(GameResources.isOnScreen(x, y, clip[2], clip[3], flags))
    {
      GameResources.imageIds[GameResources.objectCount] = (short)imageId;
      GameResources.posX[GameResources.objectCount] = (short)x;
      GameResources.posY[GameResources.objectCount] = (short)y;
      GameResources.clipX[GameResources.objectCount] = (short)clip[0];
      GameResources.clipY[GameResources.objectCount] = (short)clip[1];
      GameResources.clipWidth[GameResources.objectCount] = (short)clip[2];
      GameResources.clipHeight[GameResources.objectCount] = (short)clip[3];
      GameResources.flags[GameResources.objectCount] = flags;
      GameResources.alignments[GameResources.objectCount] = alignment;
      GameResources.scales[GameResources.objectCount] = (short)scale;
      GameResources.kinds[GameResources.objectCount] = 5;
      advanceQueue();
    }
  }

	public static void enqueueShorts(int imageId, int x, int y, short clip[], int flags, byte alignment, int scale)
  {
    if(GameResources.isOnScreen(x, y, clip[2], clip[3], flags))
    {
      GameResources.imageIds[GameResources.objectCount] = (short)imageId;
      GameResources.posX[GameResources.objectCount] = (short)x;
      GameResources.posY[GameResources.objectCount] = (short)y;
      GameResources.clipX[GameResources.objectCount] = clip[0];
      GameResources.clipY[GameResources.objectCount] = clip[1];
      GameResources.clipWidth[GameResources.objectCount] = clip[2];
      GameResources.clipHeight[GameResources.objectCount] = clip[3];
      GameResources.flags[GameResources.objectCount] = flags;
      GameResources.alignments[GameResources.objectCount] = alignment;
      GameResources.scales[GameResources.objectCount] = (short)scale;
      GameResources.kinds[GameResources.objectCount] = 5;
      advanceQueue();
    }
  }

	/**
	 * Int clip values are cut to short when stored.
	 */
	public static void enqueueInts(int imageId, int x, int y, int clip[], int flags, byte alignment, int scale)
  {
    if(GameResources.isOnScreen(x, y, clip[2], clip[3], flags))
    {
      GameResources.imageIds[GameResources.objectCount] = (short)imageId;
      GameResources.posX[GameResources.objectCount] = (short)x;
      GameResources.posY[GameResources.objectCount] = (short)y;
      GameResources.clipX[GameResources.objectCount] = (short)clip[0];
      GameResources.clipY[GameResources.objectCount] = (short)clip[1];
      GameResources.clipWidth[GameResources.objectCount] = (short)clip[2];
      GameResources.clipHeight[GameResources.objectCount] = (short)clip[3];
      GameResources.flags[GameResources.objectCount] = flags;
      GameResources.alignments[GameResources.objectCount] = alignment;
      GameResources.scales[GameResources.objectCount] = (short)scale;
      GameResources.kinds[GameResources.objectCount] = 5;
      advanceQueue();
    }
  }

	public static void enqueueImageFull(byte kind, int imageId, int x, int y, int width, int height, int arcWidth,
			int arcHeight, int flags, byte alignment, int scale)
      {
        // The caller sets the kind. Culling and clipping use the whole image, while width, height
        // and arc values are stored separately.
        if(GameResources.isOnScreen(x, y, GameResources.getImage(imageId).getWidth(), GameResources.getImage(imageId).getHeight(), flags))
        {
          GameResources.kinds[GameResources.objectCount] = kind;
          GameResources.imageIds[GameResources.objectCount] = (short)imageId;
          GameResources.posX[GameResources.objectCount] = (short)x;
          GameResources.posY[GameResources.objectCount] = (short)y;
          GameResources.sizeWidth[GameResources.objectCount] = (short)width;
          GameResources.sizeHeight[GameResources.objectCount] = (short)height;
          GameResources.arcWidth[GameResources.objectCount] = (short)arcWidth;
          GameResources.arcHeight[GameResources.objectCount] = (short)arcHeight;
          GameResources.clipX[GameResources.objectCount] = 0;
          GameResources.clipY[GameResources.objectCount] = 0;
          GameResources.clipWidth[GameResources.objectCount] = (short)GameResources.getImage(imageId).getWidth();
          GameResources.clipHeight[GameResources.objectCount] = (short)GameResources.getImage(imageId).getHeight();
          GameResources.flags[GameResources.objectCount] = flags;
          GameResources.alignments[GameResources.objectCount] = alignment;
          GameResources.scales[GameResources.objectCount] = (short)scale;
          advanceQueue();
        }
      }
}
