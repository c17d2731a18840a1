/*
 * Loads a tile map from a binary resource and runs the camera that views it. loadLevel builds the
 * resource name from the level id. loadMap then fills the row-major tiles and cellFlags arrays and
 * sets the tile and map size. Next the camera is clamped to the map and an off-screen buffer is
 * created; this order matters because the clamps and the buffer size read the tile and map size.
 * Camera, view size, tile size and map size are static, so every instance and the static draw
 * helpers share them. Tiles reach the screen either as images queued through GraphicsUtil or by
 * painting a wraparound buffer that is copied to the screen.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap
{
	/**
	 * Only asks the VM for a collection; loadLevel calls it before loadMap allocates the new
	 * arrays.
	 */
	public void collectGarbage()
	{
		System.gc();
	}

	/**
	 * The view size is stored in static fields, so building a second instance changes it for the
	 * first as well.
	 */
	public TileMap(int viewW, int viewH, GameCanvasMain canvasGame)
	{
		viewWidth = viewW;
		viewHeight = viewH;
		setCamera(0, 0);
		this.game = canvasGame;
	}

	/**
	 * Sets the shared camera without any clamping; the clamps live in centerCamera, followTarget
	 * and updateScroll.
	 */
	public static void setCamera(int in_x, int in_y)
	{
		cameraX = in_x;
		cameraY = in_y;
	}

	/**
	 * The id is cast to byte, so ids above 127 wrap to negative values and change the file name
	 * built below. For example, level 3 loads /mapdat/m3.dat.
	 */
	public void loadLevel(int levelId)
	{
		mapId = (byte)levelId;
		collectGarbage();
		bounded = false;
		loaded = false;
		onTick();
		loadMap((new StringBuffer()).append("m").append(mapId).append(".dat").toString());
		cameraX = game.cursor.positionX - centerX;
		cameraX = (short)Math.max(cameraX, 0);
		cameraX = (short)Math.min(cameraX, mapSize[0] * tileWidth - viewWidth);
		// Must run after loadMap, because the clamp bounds read mapSize and the tile size that the
		// file supplies.
		centerCamera(game.cursor.positionX, game.cursor.positionY, game.cursor.facingLeft);
		bufferDirty = true;
		// Allocates only while buffer is null, so the buffer size is fixed by the tile size of the
		// first map that is loaded.
		createBuffer();
	}

	/**
	 * Puts the hero at (centerX, centerY) in the view, then clamps the camera to [0, map pixels
	 * minus view]. Example: a 40-column map with 16-pixel tiles is 640 px wide; with a 320 view,
	 * hero x 100 gives -60 and then 0, and hero x 600 gives 440 and then 320. The min comes last,
	 * so a map smaller than the view leaves the camera negative.
	 */
	public void centerCamera(int heroX, int heroY, boolean facingLeft)
	{
		cameraX = (short)(heroX - centerX);
		cameraX = (short)Math.max(cameraX, 0);
		cameraX = (short)Math.min(cameraX, mapSize[0] * tileWidth - viewWidth);
		cameraY = (short)(heroY - centerY);
		cameraY = (short)Math.max(cameraY, 0);
		cameraY = (short)Math.min(cameraY, mapSize[1] * tileHeight - viewHeight);
	}

	// 根据目标所在方向求绕始终点触碰圆边界点函数 obj_pointingX,obj_pointingY-指定目标(如玩家对象或者注视目标或者指示目标)
	public short[] findEdgePoint(int center_X, int center_Y, int r, int obj_pointingX, int obj_pointingY, boolean isSmall, int small_r)
	{
		// The box (center_X, center_Y, r) is the top-left and size of a square whose inscribed
		// circle has radius r/2. The result is a point on that circle, returned in absolute
		// coordinates. Example: r 100 at (0,0), target (150,50) and small_r 0 gives (100,50), the
		// circle's rightmost point, because the loop below never runs.
		short cross_xy[] = { -1, -1 };
		// 指定目标相对r圆心坐标
		int tempx = obj_pointingX - center_X - r / 2;
		int tempy = obj_pointingY - center_Y - r / 2;
		int y = tempy;
		int x = tempx;
		// 目标靠近水平方向时沿y轴移动, 否则沿x轴移动
		if (y > -r * 7 / 20 && y < r * 7 / 20)
		{
			boolean isUp = x < 0;
			// 联立方程 x^2 + y^2 = (r/2)^2
			x = isqrt(r * r / 4 - y * y);
			if (isUp)
			{
				x = -x;
			}
			// Each pass moves the point one pixel. The step goes one way when the side flag equals
			// isSmall and the other way otherwise. The other coordinate is then recomputed on the
			// circle with that side's sign, and walking stops once the point is at least small_r
			// away from the target.
			while ((y - tempy) * (y - tempy) + (x - tempx) * (x - tempx) < small_r * small_r)
			{
				if (y >= r / 2)
				{
					isUp = true;
					y = r / 2;
				}
				if (y <= -r / 2)
				{
					isUp = false;
				}

				if (isUp == isSmall)
				{
					y = y - 1;
				}
				else
				{
					y = y + 1;
				}
				// 联立方程 x^2 + y^2 = (r/2)^2
				x = isqrt(r * r / 4 - y * y);
				if (isUp)
				{
					x = -x;
				}
			}
		}
		else
		{
			boolean isRight = y > 0;

			if (x >= r / 2)
			{
				isRight = true;
				x = r / 2;
			}
			if (x <= -r / 2)
			{
				isRight = false;
			}
			// For x beyond ±r/2 the radicand is negative, and isqrt returns 0 for it.
			y = isqrt(r * r / 4 - x * x);
			if (isRight == false)
			{
				y = -y;
			}
			while ((x - tempx) * (x - tempx) + (y - tempy) * (y - tempy) < small_r * small_r)
			{
				if (x >= r / 2)
				{
					isRight = true;
					x = r / 2;
				}
				if (x <= -r / 2)
				{
					isRight = false;
				}

				if (isRight == isSmall)
				{
					x = x - 1;
				}
				else
				{
					x = x + 1;
				}
				// 联立方程 x^2 + y^2 = (r/2)^2
				y = isqrt(r * r / 4 - x * x);
				if (isRight == false)
				{
					y = -y;
				}
			}
		}

		cross_xy[0] = (short)(x + center_X + r / 2);
		cross_xy[1] = (short)(y + center_Y + r / 2);
		return cross_xy;
	}

	// 求整数平方根函数
	public final static int isqrt(int n)
	{
		// Computes 100·√n in fixed point by Newton's method on n·10000. It starts from n·100,
		// which lies above the root for n ≥ 1, and stops when the estimate no longer falls, then
		// truncates. Example with n 25: 2500, 1300, 746, 540, 501, 500, 500, which returns 5. Zero
		// and negative n return 0.
		if (n > 0)
		{
			long xn = n * 10000L;
			xn = n * 100L;
			while (true)
			{
				long xt = xn;
				xn = ((n * 10000L / xn) + xn) >> 1;
				if (xn >= xt)
				{
					return (int) (xt / 100);
				}
			}
		}
		return 0;
	}

	/**
	 * Has an empty body; loadLevel calls it between resetting the flags and loading the map.
	 */
	public void onTick()
	{
	}

	/**
	 * scrollX is static, so every call moves one shared offset left by the rate, whichever image
	 * is drawn. Once it reaches -width it jumps back by one width: with width 100 and rate 3 it
	 * goes -99, -102, then -2. Adding cameraX to five side-by-side copies keeps them fixed to the
	 * view. Anchor 20 is TOP|LEFT.
	 */
	public static void drawBackground(int bgIndex, int y, int m_backgroundHeroOffsetRate, int align)
	{
		Image bg = GameResources.getImage(bgIndex);
		int width = bg.getWidth();
		int height = bg.getHeight();
		scrollX -= m_backgroundHeroOffsetRate;
		if (scrollX <= -width)
			scrollX += width;
		for (int i = 0; i < 5; i++)
			GraphicsUtil.enqueueImage(bgIndex, scrollX + i * width + cameraX, y, 20, (byte)0, align);

	}

	/**
	 * Linear search; the position found selects image id 300 + position in drawTiles and
	 * fillBuffer. -1 means the value is not in uniqueTiles.
	 */
	int indexOfTile(int index)
	{
		for (int i = 0; i < uniqueTiles.length; i++) if (uniqueTiles[i] == index)
			return i;
		return -1;
	}

	/**
	 * Covers the visible tiles plus two extra columns and rows for partly shown tiles. Example:
	 * cameraX 100 with 16-pixel tiles starts at column 6 and draws 320/16+2 = 22 columns. Tiles
	 * are queued at map pixel positions, and cells holding -1 are skipped.
	 */
	public void drawTiles(int color)
	{
		int tx = cameraX / tileWidth;
		int ty = cameraY / tileHeight;
		int start = (ty) * (mapSize[0]) + tx;
		int xCount = (viewWidth / tileWidth + 2);
		int yCount = (viewHeight / tileHeight + 2);

		for (int y = 0; y < yCount; y++)
		{
			for (int x = start + y * (mapSize[0]); x < start + xCount + y * (mapSize[0]); x++)
			{
				if (x < tiles.length && x >= 0 && tiles[x] != -1)
				{
					int mapj = x / (mapSize[0]);
					int mapi = x % (mapSize[0]);
					byte trans = tileTransAt(x);
					if (indexOfTile(tileValueAt(x)) == -1)
						System.out.println("in");
					else 
					GraphicsUtil.enqueueImageScaled(300 + indexOfTile(tileValueAt(x)), 
							mapi * tileWidth, mapj * tileHeight, 0, 0, tileWidth, tileHeight, 20, trans, 11);
				}
			}
		}
	}

	public void renderMap(Graphics g, boolean isStaticScene, boolean refresh)
	{
		if (isStaticScene)
		{
			if (tiles != null)
			{
				drawTiles(0);
			}
		}
	}

	/**
	 * step must be positive; zero throws ArithmeticException. The offset cycles with the frame
	 * counter: with viewHeight 240 and step 8 it is frameCount % 30 · 8, in 0..232. Copies stack
	 * upward from the bottom of the view.
	 */
	public static void drawVerticalStrip(int imageId, int x, int step, int align, boolean repeat)
	{
		int height = GameResources.getImage(imageId).getHeight();
		int dy = viewHeight / height * 2 + 4;
		int offsetY = MainCanvas.frameCount % (viewHeight / step) * step;
		if (offsetY >= viewHeight)
			offsetY = cameraY;
		for (int i = 0; i < dy; i++)
			GraphicsUtil.enqueueImage(imageId, x, cameraY + offsetY - i * height + viewHeight, 20, (byte)0, align);

	}

	public void drawOverlay(Graphics g)
	{
		if (!bounded && !game.flagCleared && (MainCanvas.screenState == 7))
		{
		}
		switch (mapId)
		{
		}
	}

	/**
	 * layers[layerIndex] supplies the x offset in [1], the y offset in [2] and the transform in
	 * [3], and z is added to a base depth of 10; loadMap does not fill layers.
	 */
	void drawFrame(int index, int layerIndex, int frameData[], int x, int y, int z)
	{
		GraphicsUtil.enqueueInts(index, x + layers[layerIndex][1], y + layers[layerIndex][2], frameData, 36, (byte)layers[layerIndex][3], 10 + z);
	}

	public void updateScroll()
	{
		// Moves the camera 4 pixels up or down according to the parity of the tick, once per call,
		// until shakeCount runs out. The clamp that follows keeps the shake inside the map.
		if (shakeCount > 0)
		{
			shakeCount--;
			cameraY = (GameCanvasMain.tick % 2 == 0) ? (short)(cameraY + 4) : (short)(cameraY - 4);
		}
		cameraY = (short)Math.max(cameraY, 0);
		cameraY = (short)Math.min(cameraY, mapSize[1] * tileHeight - viewHeight);
	}

	public void scrollToBottom()
	{
		// Not clamped, so a map shorter than the view gives a negative camera.
		cameraY = mapSize[1] * tileHeight - viewHeight;
	}

	/**
	 * Snaps the camera when the target is within 32 px of the anchor column, and otherwise moves
	 * the camera 32 px per call toward it. Facing left, the anchor is at viewWidth−160; otherwise
	 * it is at 160, and both match for a 320 view. Example: cameraX 0 and x 300 give 300−160 = 140
	 * > 32, so cameraX becomes 32, then 64, until it is within range.
	 */
	public void followTarget(int x, int y, boolean facingLeft)
	{
		short centerItemX = 160;
		short centerItemY = 120;
		if (facingLeft)
		{
			int align = cameraX + viewWidth - centerItemX;
			if (Math.abs(x - align) <= 32)
			{
				cameraX = x - (viewWidth - centerItemX);
			}
			else
			{
				if (x - cameraX < viewWidth - centerItemX)
				{
					cameraX -= 32;
				}
				if (x - cameraX > viewWidth - centerItemX)
				{
					cameraX += 32;
				}
			}
		}
		else
		{
			int referenceX = cameraX + centerItemX;
			if (Math.abs(x - referenceX) <= 32)
			{
				cameraX = x - centerItemX;
			}
			else
			{
				if (x - cameraX > centerItemX)
				{
					cameraX += 32;
				}
				if (x - cameraX < centerItemX)
				{
					cameraX -= 32;
				}
			}
		}
		// When bounded, the camera stays in [minX, maxX−320] before the usual clamp to the map's
		// right edge.
		if (bounded)
		{
			cameraX = (short)Math.max(cameraX, minX);
			cameraX = (short)Math.min(cameraX, maxX - 320);
		}
		else
		{
			cameraX = (short)Math.max(cameraX, 0);
		}
		cameraX = (short)Math.min(cameraX, mapSize[0] * tileWidth - viewWidth);
		if (Math.abs(y - cameraY - centerItemY) <= 32)
		{
			cameraY = (short)(y - centerItemY);
		}
		else
		{
			// Vertical follow works the same way but with a fixed 120-px anchor: a snap within 32
			// px, and otherwise a 32-px step down when below it and up in every other case.
			if (y - cameraY - centerItemY >= 32)
			{
				cameraY += 32;
			}
			else
			{
				cameraY -= 32;
			}
		}
		cameraY = (short)Math.max(cameraY, 0);
		cameraY = (short)Math.min(cameraY, mapSize[1] * tileHeight - viewHeight);
	}

	/**
	 * Takes pixels; cellFlagAt and indexOfCell take tile coordinates instead.
	 */
	int cellIndexAt(int x, int y)
	{
		int mapi = x / (tileWidth);
		int mapj = y / (tileHeight);
		return mapj * mapSize[0] + mapi;
	}

	int cellFlagAt(int x, int y)
	{
		int index = (y) * (mapSize[0]) + (x);
		return cellFlags[index];
	}

	int indexOfCell(int x, int y)
	{
		return y * mapSize[0] + x;
	}

	/**
	 * Because each kind is tested, a cell is passable only when its flag is 0. Flags 1–3 match
	 * wall, water or trap, and any other flag maps to -1. With no map loaded, or outside the map,
	 * tileTypeAt returns -1, which counts as blocked. That check comes first, so cellIndexAt never
	 * indexes outside the map.
	 */
	public boolean isBlocked(int x, int y)
	{
		if (tiles == null)
		{
			return true;
		}
		if (tileTypeAt(x, y) != -1
				&& !matchesKind(cellIndexAt(x, y), kindDoor)
				&& !matchesKind(cellIndexAt(x, y), kindTrap)
				&& !matchesKind(cellIndexAt(x, y), kindWater)
				&& !matchesKind(cellIndexAt(x, y), kindWall)
				&& !matchesKind(cellIndexAt(x, y), -1)
			)
		{
			return false;
		}
		else
			return true;
	}

	// 返回像素坐标处的图块值, 超出地图范围返回-1
	public short tileTypeAt(int x, int y)
	{
		// Integer division truncates toward zero, so pixels -1 down to −(tileWidth−1) map to
		// column or row 0 and are not rejected.
		int mapi = (x) / (tileWidth);
		int mapj = (y) / (tileHeight);
		if (mapi < 0 || mapi >= mapSize[0])
		{
			return -1;
		}
		if (mapj < 0 || mapj >= mapSize[1])
		{
			return -1;
		}
		int index = mapj * mapSize[0] + mapi;
		short ret = 0;
		try
		{
			ret = tiles[index];
			// Values above 255 keep only their low 8 bits, dropping the flip bits, so 0x205 reads
			// as 5; -1 passes through unchanged. The catch returns 0 when tiles is null or shorter
			// than the map size.
			if (ret > 255)
			{
				ret = (short)(tiles[index] & ((1 << 8) - 1));
			}

		}
		catch (Exception e)
		{
			System.out.println("inMapData");
		}
		return ret;

	}

	/**
	 * Widens a signed byte to 0..255, so -1 becomes 255.
	 */
	static int toUnsigned(byte b)
	{
		int ret = b;
		if (b < 0)
		{
			ret += 256;
		}
		return ret;
	}

	public static void drawHorizontalStrip(int imageId, int y, int rate, int align, boolean untransformed)
	{
		int width = GameResources.getImage(imageId).getWidth();
		int count = viewWidth / width + 2;
		// The offset is cameraX·rate/80, and it then advances whole widths until the first copy
		// starts less than one width left of the camera. Example: cameraX 400, rate 8 and width
		// 100 give 40, then 140, 240 and 340, and 340..740 is covered by 320/100+2 = 5 copies.
		// Transform 1 is used unless untransformed is true.
		int offsetX = cameraX * rate * 10 / 800;
		for (; cameraX - offsetX >= width; offsetX += width)
		{
		}
		for (int i = 0; i < count; i++)
			GraphicsUtil.enqueueImage(imageId, offsetX + i * width, cameraY, 20, untransformed ? (byte)0 : (byte)1, align);
	}

	public void refreshArea(int x, int y, boolean force)
	{
	}

	// reached only by effect 13, which nothing queues
	public void spawnFx(int x, int y, int type, int value)
	{
	}

	/**
	 * Reads two shorts (format, flags), tile height and width as signed bytes (so 1..127), then
	 * row count and column count. After that come rows·cols tile shorts and rows·cols flag bytes,
	 * all in row-major order. tiles is cleared first, so an IOException leaves it null; isBlocked
	 * then reports everything blocked and renderMap draws nothing.
	 */
	public void loadMap(String fileName)
	{
		tiles = null;
		DataInputStream stream = new DataInputStream(getClass()
				.getResourceAsStream((new StringBuffer()).append("/mapdat/").append(fileName).toString()));
		try
		{
			mapFormat = stream.readShort();
			mapFlags = stream.readShort();
			tileHeight = stream.readByte();
			tileWidth = stream.readByte();
			mapSize[1] = stream.readShort();
			mapSize[0] = stream.readShort();
			int count = mapSize[0] * mapSize[1];
			tiles = new short[count];
			cellFlags = new byte[count];
			MainCanvas.mapGrid = new int[mapSize[1]][mapSize[0]];
			for (int i = 0; i < tiles.length; i++)
			{
				tiles[i] = stream.readShort();
			}
			for (int i = 0; i < cellFlags.length; i++)
			{
				cellFlags[i] = stream.readByte();
				MainCanvas.mapGrid[i / mapSize[0]][i % mapSize[0]] = cellFlags[i];
			}
			// 收集地图中用到的不重复图块值
			Vector vector = new Vector();
			for (int i = 0; i < tiles.length; i++)
			{
				int value = valueIfAbsent(vector, tileValueAt(i));
				if (value != -1)
				{
					vector.addElement(new Integer(value));
				}
			}
			uniqueTiles = new int[vector.size()];
			for (int i = 0; i < uniqueTiles.length; i++)
			{
				uniqueTiles[i] = ((Integer)vector.elementAt(i)).intValue();
			}
			GameResources.loadTileImages(uniqueTiles, mapId);
		}
		catch (IOException e)
		{
			System.out.println("load map error");
			tiles = null;
		}
		finally
		{
			try
			{
				stream.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	// 已包含时返回-1, 否则返回原值
	int valueIfAbsent(Vector vector, int value)
	{
		// Linear scan, so the whole map pass is quadratic in the number of distinct tiles.
		for (int i = 0; i < vector.size(); i++)
		{
			if (((Integer)vector.elementAt(i)).intValue() == value)
			{
				return -1;
			}
		}
		return value;
	}

	/**
	 * Same masking as tileTypeAt, but by cell index and with no bounds check.
	 */
	short tileValueAt(int index)
	{
		short value = tiles[index];
		if (value > 255)
		{
			value &= 0xff;
		}
		return value;
	}

	// 高位0x300保存图块翻转方式
	byte tileTransAt(int index)
	{
		int trans;
		// Both bits give 3, only 0x200 gives 1, only 0x100 gives 2, and neither gives 0. Example:
		// 0x105 gives 2.
		if ((tiles[index] & 0x300) == 768)
		{
			trans = 3;
		}
		else if ((tiles[index] & 0x200) == 512)
		{
			trans = 1;
		}
		else if ((tiles[index] & 0x100) == 256)
		{
			trans = 2;
		}
		else
		{
			trans = 0;
		}
		return (byte)trans;
	}

	public static final byte kindEmpty = 0;

	public static final byte kindWall = 1;

	public static final byte kindWater = 2;

	public static final byte kindTrap = 3;

	public static final byte kindDoor = 4;

	public static final byte kindSpawn = 5;

	/**
	 * Flags 0–3 map to themselves, and any other value, 4 and 5 included, maps to -1. A query for
	 * kindDoor or kindSpawn therefore returns false, and a query for -1 matches every flag outside
	 * 0–3.
	 */
	boolean matchesKind(int index, int kinds)
	{
		int retValue = kindEmpty;

		int flag = cellFlags[index];

		switch (flag)
		{
			case 0:

				retValue = 0;
				break;

			case -1:

				retValue = -1;
				break;

			case 1:

				retValue = kindWall;
				break;

			case 2:

				retValue = kindWater;
				break;

			case 3:

				retValue = kindTrap;
				break;

			default:

				retValue = -1;
		}
		return retValue == kinds;
	}

	/**
	 * The buffer is the view rounded down to whole tiles plus two tiles on each axis. For example,
	 * 320×240 with 16-pixel tiles gives 352×272, and a 24-pixel width gives 312+48 = 360.
	 */
	void createBuffer()
	{
		if (buffer == null)
		{
			bufferDirty = true;
			bufferWidth = viewWidth - viewWidth % tileWidth + tileWidth * 2;
			bufferHeight = viewHeight - viewHeight % tileHeight + tileHeight * 2;
			buffer = Image.createImage(bufferWidth, bufferHeight);
		}
	}

	/**
	 * Clips to the destination rectangle and offsets the whole buffer so that (srcX, srcY) lands
	 * on (destX, destY), then restores the full-view clip.
	 */
	void drawBufferPart(Graphics g, int srcX, int srcY, int width, int height, int destX, int destY)
	{
		g.setClip(destX, destY, width, height);
		g.drawImage(buffer, destX - srcX, destY - srcY, 20);
		g.setClip(0, 0, viewWidth, viewHeight);
	}

	/**
	 * Needs createBuffer to have run. Tile (col,row) always lives at (col·tileWidth mod
	 * bufferWidth, row·tileHeight mod bufferHeight), so scrolling repaints only the newly exposed
	 * columns or rows. Example: a cached range of columns 5..26 that moves to 6..27 repaints only
	 * column 27.
	 */
	void drawBuffered(Graphics g, int viewX, int viewY)
	{
		Graphics bufferGraphics = buffer.getGraphics();
		int startCol = viewX / tileWidth;
		int endCol = startCol + viewWidth / tileWidth + 1;
		int startRow = viewY / tileHeight;
		int endRow = startRow + viewHeight / tileHeight + 1;
		if (bufferDirty)
		{
			bufferDirty = false;
			fillBuffer(bufferGraphics, startCol, startRow, endCol, endRow);
			cachedX = startCol;
			cachedY = startRow;
			cachedRight = endCol;
			cachedBottom = endRow;
		}
		// 只重绘新进入视野的列
		if (cachedX != startCol)
		{
			int from;
			int to;
			if (cachedX < startCol)
			{
				from = cachedRight + 1;
				to = endCol;
			}
			else
			{
				from = startCol;
				to = cachedX - 1;
			}
			fillBuffer(bufferGraphics, from, startRow, to, endRow);
			cachedX = startCol;
			cachedRight = endCol;
		}
		// 只重绘新进入视野的行
		if (cachedY != startRow)
		{
			int from;
			int to;
			if (cachedY < startRow)
			{
				from = cachedBottom + 1;
				to = endRow;
			}
			else
			{
				from = startRow;
				to = cachedY - 1;
			}
			// Runs with the updated column range, so after a diagonal move the new rows use the
			// current columns.
			fillBuffer(bufferGraphics, startCol, from, endCol, to);
			cachedY = startRow;
			cachedBottom = endRow;
		}
		// 缓冲区循环使用, 跨越边界时分块绘制
		int srcX = viewX % bufferWidth;
		int srcY = viewY % bufferHeight;
		int wrapX = (viewX + viewWidth) % bufferWidth;
		int wrapY = (viewY + viewHeight) % bufferHeight;
		// Copies the view out of the ring buffer in up to four pieces. Example: bufferWidth 352
		// and viewX 100 give srcX 100 and wrapX 68; 252 px come from buffer x 100 and the last 68
		// px from buffer x 0, drawn at screen x 252.
		if (wrapX > srcX)
		{
			if (wrapY > srcY)
			{
				drawBufferPart(g, srcX, srcY, viewWidth, viewHeight, 0, 0);
			}
			else
			{
				drawBufferPart(g, srcX, srcY, viewWidth, viewHeight - wrapY, 0, 0);
				drawBufferPart(g, srcX, 0, viewWidth, wrapY, 0, viewHeight - wrapY);
			}
		}
		else if (wrapY > srcY)
		{
			drawBufferPart(g, srcX, srcY, viewWidth - wrapX, viewHeight, 0, 0);
			drawBufferPart(g, 0, srcY, wrapX, viewHeight, viewWidth - wrapX, 0);
		}
		else
		{
			drawBufferPart(g, srcX, srcY, viewWidth - wrapX, viewHeight - wrapY, 0, 0);
			drawBufferPart(g, srcX, 0, viewWidth - wrapX, wrapY, 0, viewHeight - wrapY);
			drawBufferPart(g, 0, srcY, wrapX, viewHeight - wrapY, viewWidth - wrapX, 0);
			drawBufferPart(g, 0, 0, wrapX, wrapY, viewWidth - wrapX, viewHeight - wrapY);
		}
	}

	/**
	 * Ranges are inclusive and stop at the map edge. Destination positions wrap at the buffer size
	 * to match the layout drawBuffered reads. Tiles missing from uniqueTiles are filled with
	 * black. Drawn tiles also queue their cell flag as text at the buffer position.
	 */
	void fillBuffer(Graphics g, int startCol, int startRow, int endCol, int endRow)
	{
		int destY = startRow * tileHeight % bufferHeight;
		for (int row = startRow; row <= endRow && row < mapSize[1]; row++)
		{
			int destX = startCol * tileWidth % bufferWidth;
			for (int col = startCol; col <= endCol && col < mapSize[0]; col++)
			{
				int tileIndex = indexOfTile(tileTypeAt(col * tileWidth, row * tileHeight));
				int cell = row * mapSize[0] + col;
				byte trans = 0;
				try
				{
					trans = tileTransAt(cell);
				}
				catch (Exception e)
				{
					System.out.println((new StringBuffer()).append("mapIndex").append(tileIndex).append("   j:").append(col)
							.append("   ").append(cell).append("   i:").append(row).append("   mapSize[0]:").append(mapSize[0])
							.append("   trans:").append(trans).append("  ").append(tileWidth).append("   ").append(tileHeight).toString());
				}
				if ((byte)tileIndex != -1)
				{
					g.setClip(destX, destY, tileWidth, tileHeight);
					GameResources.drawImageRegion(g, 300 + tileIndex, destX, destY, 0, 0, tileWidth, tileHeight, 20, trans);
					GraphicsUtil.enqueueText((byte)4, (new StringBuffer()).append("").append(cellFlags[cell]).toString(), destX, destY, 20, 0, 15);
					g.setClip(cameraX, cameraY, 320, 240);
				}
				else
				{
					g.setClip(destX, destY, tileWidth, tileHeight);
					g.setColor(0);
					g.fillRect(destX, destY, tileWidth, tileHeight);
					g.setClip(cameraX, cameraY, 320, 240);
				}
				destX += tileWidth;
				if (destX >= bufferWidth)
				{
					destX -= bufferWidth;
				}
			}
			destY += tileHeight;
			if (destY >= bufferHeight)
			{
				destY -= bufferHeight;
			}
		}
	}

	/**
	 * Shared scroll offset for drawBackground, always in (-width, 0] of the image last drawn.
	 */
	static int scrollX = 0;

	static int viewWidth;
	static int viewHeight;

	static byte tileWidth;
	static byte tileHeight;

	/**
	 * Index 0 holds the column count and index 1 the row count, as read by loadMap.
	 */
	static int[] mapSize = new int[2];

	String[] labels;

	static byte mapId;

	static int cameraX;

	static int cameraY;

	static byte shakeCount = 0;

	/**
	 * Row-major cells: the low 8 bits hold the tile value, bits 0x100 and 0x200 hold the flip, and
	 * -1 marks an empty cell.
	 */
	short[] tiles;

	short[][] layers;

	GameCanvasMain game;

	public static byte anchor = 20;

	short[][] overlay = null;

	static final int ZERO = 0;

	public static final byte cellSize = 32;

	/**
	 * When true, followTarget keeps cameraX within minX and maxX−320; loadLevel resets it to
	 * false.
	 */
	boolean bounded;

	boolean loaded;

	int centerX = 160;

	int centerY = 120;

	short[][] collisionMap;

	int viewportX;

	int minX, maxX;

	int drawCounter, spareCount;

	byte cellFlags[];

	boolean dirty = true;

	int mapFormat;

	public static final byte dirNone = -1;

	public static final byte dirStop = 0;

	public static final byte dirUp = 1;

	public static final byte dirRight = 2;

	public static final byte dirDown = 3;

	public static final byte dirLeft = 4;

	int mapFlags;

	int uniqueTiles[];

	Image buffer;

	int bufferWidth;

	int bufferHeight;

	boolean bufferDirty;

	/**
	 * Column and row range currently painted in the buffer; drawBuffered compares the new view
	 * range against it to find what to repaint.
	 */
	int cachedX, cachedY, cachedRight, cachedBottom;
}
