/*
 * Steps through all three heroes on the stage screen. For each one it checks that stage 1 is open
 * and that Fire on the locked stage 2 leaves the stage screen showing. The Right taps wrap from
 * hero 2 back to hero 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StageScreenTest
{
	@Test
	public void eachHeroHasTheFirstStageOpenAndTheSecondLocked() throws Exception
	{
		Object canvas = GameHost.newGame();
		for (int hero = 0; hero < 3; hero++)
		{
			assertEquals(1, GameHost.screen());
			assertEquals(hero, GameHost.getInt("MainCanvas", "selectedUnit"));
			assertTrue((Boolean) GameHost.call(canvas, "isOpen", hero, 0));
			GameHost.key(GameHost.DOWN);
			GameHost.key(GameHost.FIRE);
			assertEquals("a locked stage does not start", 1, GameHost.screen());
			GameHost.key(GameHost.UP);
			GameHost.key(GameHost.RIGHT);
		}
		assertEquals(0, GameHost.getInt("MainCanvas", "selectedUnit"));
	}
}
