// Breadth-first search over the path cells of MainCanvas.mapGrid
public class PathFinder
{
	// column and row step of the directions 1 up, 2 right, 3 down, 4 left
	static final int[] STEP_X = { 0, 0, 1, 0, -1 };
	static final int[] STEP_Y = { 0, -1, 0, 1, 0 };

	// cells from the start of the last search, -1 where it did not reach
	int[][] distances;

	boolean isPath(int x, int y)
	{
		int[][] grid = MainCanvas.mapGrid;
		// Only cells holding 1 to 16 are path. The row length is checked per row.
		return y >= 0 && y < grid.length && x >= 0 && x < grid[y].length && grid[y][x] >= 1 && grid[y][x] <= 16;
	}

	// searches from (fromX, fromY) until (toX, toY) is reached
	public void findPath(int fromX, int fromY, int toX, int toY)
	{
		int rows = MainCanvas.mapGrid.length;
		// Cells are queued as y * cols + x, using row 0's width for every row.
		int cols = MainCanvas.mapGrid[0].length;
		distances = new int[rows][cols];
		for (int y = 0; y < rows; y++)
		{
			for (int x = 0; x < cols; x++)
			{
				distances[y][x] = -1;
			}
		}
		if (!isPath(fromX, fromY))
		{
			// A start off the path leaves every distance at -1.
			return;
		}
		// Each cell is queued at most once, so rows * cols slots always suffice.
		int[] queue = new int[rows * cols];
		int head = 0;
		int tail = 0;
		distances[fromY][fromX] = 0;
		queue[tail++] = fromY * cols + fromX;
		while (head < tail)
		{
			int x = queue[head] % cols;
			int y = queue[head++] / cols;
			// The search stops at the target, so cells beyond it may still read -1.
			if (x == toX && y == toY)
			{
				return;
			}
			for (int dir = 1; dir <= 4; dir++)
			{
				int nx = x + STEP_X[dir];
				int ny = y + STEP_Y[dir];
				if (isPath(nx, ny) && distances[ny][nx] == -1)
				{
					distances[ny][nx] = distances[y][x] + 1;
					queue[tail++] = ny * cols + nx;
				}
			}
		}
	}

	// the step from (x, y) one cell nearer to the target, where the last search started; -1 when there is none
	public int nextDirection(int x, int y, int targetX, int targetY)
	{
		// A distance of 0 is the search start itself, and -1 is unreached. On ties, the first
		// direction in the order up, right, down, left wins.
		if (!isPath(x, y) || distances[y][x] <= 0)
		{
			return -1;
		}
		for (int dir = 1; dir <= 4; dir++)
		{
			int nx = x + STEP_X[dir];
			int ny = y + STEP_Y[dir];
			if (isPath(nx, ny) && distances[ny][nx] == distances[y][x] - 1)
			{
				return dir;
			}
		}
		return -1;
	}
}
