import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The draw queue that GraphicsUtil fills each frame, and the images it draws from
public final class GameResources
{
	/**
	 * Each queued entry keeps its fields at one shared index n across these parallel arrays, and
	 * objectIds lists those indices.
	 */
	static final int QUEUE_SIZE = 800;

	static byte[] kinds = new byte[QUEUE_SIZE];
	static short[] imageIds = new short[QUEUE_SIZE];
	static short[] posX = new short[QUEUE_SIZE];
	static short[] posY = new short[QUEUE_SIZE];
	static short[] clipX = new short[QUEUE_SIZE];
	static short[] clipY = new short[QUEUE_SIZE];
	static short[] clipWidth = new short[QUEUE_SIZE];
	static short[] clipHeight = new short[QUEUE_SIZE];
	static short[] sizeWidth = new short[QUEUE_SIZE];
	static short[] sizeHeight = new short[QUEUE_SIZE];
	static short[] arcWidth = new short[QUEUE_SIZE];
	static short[] arcHeight = new short[QUEUE_SIZE];
	static int[] flags = new int[QUEUE_SIZE];
	static int[] colors = new int[QUEUE_SIZE];
	static byte[] alignments = new byte[QUEUE_SIZE];
	static short[] scales = new short[QUEUE_SIZE];
	static boolean[] filled = new boolean[QUEUE_SIZE];
	static String[] texts = new String[QUEUE_SIZE];
	// queued entries in queue order
	static int[] objectIds = new int[QUEUE_SIZE];
	static int objectCount;
	static int lastObjectIndex;

	// images by id; tiles of the current map from 300 on
	static Image[] images = new Image[400];

	/**
	 * Loads on first use and caches the result. A failed load stays null and is tried again on the
	 * next call. id must be below 400.
	 */
	public static Image getImage(int id)
	{
		if (images[id] == null)
		{
			images[id] = loadImage("/img/" + id + ".png");
		}
		return images[id];
	}

	static Image loadImage(String name)
	{
		try
		{
			return Image.createImage(name);
		}
		catch (IOException e)
		{
			// A missing image prints its name and gives null instead of stopping the game.
			System.out.println("image:" + name);
			return null;
		}
	}

	public static void releaseAllImages()
	{
		// Drops every cached image, tiles included.
		images = new Image[images.length];
	}

	public static void loadTileImages(int[] tiles, int mapId)
	{
		for (int i = 0; i < tiles.length; i++)
		{
			// Tile i goes to slot 300 + i, so at most 100 tiles fit before the array ends.
			images[300 + i] = loadImage("/tile/" + tiles[i] + ".png");
		}
	}

	public static void drawImageRegion(Graphics g, int id, int x, int y, int srcX, int srcY, int width, int height, int anchor, int transform)
	{
		g.drawRegion(getImage(id), srcX, srcY, width, height, transform, x, y, anchor);
	}

	// left edge of a box of the given width placed at x with the anchor
	static int anchoredX(int x, int width, int anchor)
	{
		// HCENTER is checked before RIGHT, and LEFT or no bit leaves x unchanged. For example, x
		// 100, width 40, HCENTER gives 80.
		if ((anchor & Graphics.HCENTER) != 0)
			return x - width / 2;
		if ((anchor & Graphics.RIGHT) != 0)
			return x - width;
		return x;
	}

	static int anchoredY(int y, int height, int anchor)
	{
		if ((anchor & Graphics.VCENTER) != 0)
			return y - height / 2;
		if ((anchor & Graphics.BOTTOM) != 0)
			return y - height;
		return y;
	}

	public static boolean isOnScreen(int x, int y, int width, int height, int anchor)
	{
		// Positions are world pixels, tested against the camera's view rectangle.
		return rectsOverlap(anchoredX(x, width, anchor), anchoredY(y, height, anchor), width, height,
				TileMap.cameraX, TileMap.cameraY, TileMap.viewWidth, TileMap.viewHeight);
	}

	public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		// The comparisons are strict, so boxes that only share an edge do not overlap. For
		// example, x1 0, w1 10 and x2 10 gives false.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	// the circle of radius r whose bounding box starts at (x, y) meets the rectangle
	public static boolean circleHitsRect(int x, int y, int r, int rx, int ry, int rw, int rh)
	{
		int cx = x + r;
		int cy = y + r;
		// Clamping the centre into the rectangle gives its nearest point. For example, r 10 at (0,
		// 0) has its centre at (10, 10).
		int dx = cx - Math.max(rx, Math.min(cx, rx + rw));
		int dy = cy - Math.max(ry, Math.min(cy, ry + rh));
		return dx * dx + dy * dy <= r * r;
	}

	// draws the queue in ascending scale, equal scales in queue order, then empties it
	public static void render(Graphics g)
	{
		// This is an insertion sort that moves an entry only past strictly greater scales, so
		// equal scales keep their queue order.
		for (int i = 1; i < lastObjectIndex; i++)
		{
			int id = objectIds[i];
			int j = i - 1;
			while (j >= 0 && scales[objectIds[j]] > scales[id])
			{
				objectIds[j + 1] = objectIds[j];
				j--;
			}
			objectIds[j + 1] = id;
		}
		// The counters are reset before drawing, so the next frame queues into an empty list.
		int count = lastObjectIndex;
		lastObjectIndex = 0;
		objectCount = 0;
		for (int i = 0; i < count; i++)
		{
			int n = objectIds[i];
			// Screen position is world position minus the camera.
			int x = posX[n] - TileMap.cameraX;
			int y = posY[n] - TileMap.cameraY;
			g.setColor(colors[n]);
			switch (kinds[n])
			{
			case 1:
				x = anchoredX(x, sizeWidth[n], flags[n]);
				y = anchoredY(y, sizeHeight[n], flags[n]);
				if (filled[n])
					g.fillRect(x, y, sizeWidth[n], sizeHeight[n]);
				else
					g.drawRect(x, y, sizeWidth[n], sizeHeight[n]);
				break;
			case 2:
				x = anchoredX(x, sizeWidth[n], flags[n]);
				y = anchoredY(y, sizeHeight[n], flags[n]);
				if (filled[n])
					g.fillArc(x, y, sizeWidth[n], sizeHeight[n], arcWidth[n], arcHeight[n]);
				else
					g.drawArc(x, y, sizeWidth[n], sizeHeight[n], arcWidth[n], arcHeight[n]);
				break;
			case 4:
				// Text is not shifted by anchoredX or anchoredY. Its flags go to drawString as the
				// anchor.
				g.setFont(MainCanvas.font);
				g.drawString(texts[n], x, y, flags[n]);
				break;
			case 5:
				// an empty region (a health bar run out) draws nothing
				if (clipWidth[n] > 0 && clipHeight[n] > 0)
					drawImageRegion(g, imageIds[n], x, y, clipX[n], clipY[n], clipWidth[n], clipHeight[n], flags[n], alignments[n]);
				break;
			}
		}
	}
}
