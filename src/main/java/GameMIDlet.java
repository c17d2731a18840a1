/*
 * Builds the game canvas and starts its loop thread only on the first startApp, so a later
 * startApp just shows the same canvas again.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The start: shows MainCanvas and runs its loop
public class GameMIDlet extends MIDlet
{
	MainCanvas canvas;

	protected void startApp()
	{
		if (canvas == null)
		{
			canvas = new MainCanvas();
			new Thread(canvas).start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}
}
