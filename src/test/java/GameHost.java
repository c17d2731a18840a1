import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the game in MicroEmulator's Headless runner, once for all tests, and reaches its state
// through the MIDlet's own class loader.
public class GameHost
{
	/**
	 * The key codes MainCanvas switches on.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	static Object canvas;

	static synchronized Object canvas() throws Exception
	{
		if (canvas == null)
		{
			// The emulator runs on its own thread so this thread can wait for the canvas.
			new Thread(() -> Headless.main(new String[] { "--appclasspath", "target/classes", "GameMIDlet" })).start();
			waitFor(() -> MIDletBridge.getMIDletAccess() != null && MIDletBridge.getMIDletAccess().getDisplayAccess() != null
					&& MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() != null, 30000);
			canvas = display().getCurrent();
		}
		return canvas;
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	// a key tap as the emulator sends it, returning once the game has handled it
	static void key(int code) throws Exception
	{
		display().keyPressed(code);
		display().keyReleased(code);
		settle();
	}

	// waits until the events queued so far have been handled
	static void settle() throws Exception
	{
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after the events already queued. A timeout of 5 s returns without
		// throwing.
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(done::countDown);
		done.await(5, TimeUnit.SECONDS);
	}

	interface Condition
	{
		boolean holds() throws Exception;
	}

	static void waitFor(Condition condition, long millis) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	static Class<?> type(String name) throws Exception
	{
		// Loads through the MIDlet's own loader. A class from the test's loader would have
		// separate statics.
		return Class.forName(name, true, canvas().getClass().getClassLoader());
	}

	static Field field(Class<?> c, String name) throws Exception
	{
		// Searches superclasses too, and the first field with the name wins.
		for (; c != null; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				if (f.getName().equals(name))
				{
					f.setAccessible(true);
					return f;
				}
			}
		}
		throw new NoSuchFieldException(name);
	}

	// a static field of a game class, or a field of a game object
	static Object get(Object owner, String name) throws Exception
	{
		// A String owner names a class, and its static field is read.
		return owner instanceof String ? field(type((String) owner), name).get(null) : field(owner.getClass(), name).get(owner);
	}

	static int getInt(Object owner, String name) throws Exception
	{
		return ((Number) get(owner, name)).intValue();
	}

	static void set(Object owner, String name, Object value) throws Exception
	{
		if (owner instanceof String)
			field(type((String) owner), name).set(null, value);
		else
			field(owner.getClass(), name).set(owner, value);
	}

	static Object call(Object owner, String name, Object... args) throws Exception
	{
		Class<?> c = owner instanceof String ? type((String) owner) : owner.getClass();
		for (; c != null; c = c.getSuperclass())
		{
			for (Method m : c.getDeclaredMethods())
			{
				// Matched by name and argument count only. invoke unboxes the arguments to
				// primitives.
				if (m.getName().equals(name) && m.getParameterCount() == args.length)
				{
					m.setAccessible(true);
					return m.invoke(owner instanceof String ? null : owner, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	static int screen() throws Exception
	{
		return getInt("MainCanvas", "screenState");
	}

	// a new game's first stage of hero 0 (level 0) in play
	static Object startStage() throws Exception
	{
		Object canvas = newGame();
		key(FIRE);
		return canvas;
	}

	// the cursor on cell (x, y)
	static void cursorTo(int x, int y) throws Exception
	{
		Object cursor = get("GameCanvasMain", "cursor");
		// Holds the canvas monitor, so no game tick sees a half-moved cursor.
		synchronized (canvas())
		{
			set(cursor, "positionX", x);
			set(cursor, "positionY", y);
		}
	}

	// back on the stage screen with a new game, hero 0 and stage 1 chosen
	static Object newGame() throws Exception
	{
		Object canvas = canvas();
		synchronized (canvas)
		{
			// Leaves a stage the way the pause menu's quit does.
			if (screen() != 1)
			{
				call(get(canvas, "game"), "setState", 9);
				set("GameCanvasMain", "running", false);
				call("MainCanvas", "setScreen", (byte) 1);
			}
			call(canvas, "resetGameData");
			set(canvas, "stage", 0);
			set("MainCanvas", "selectedUnit", 0);
		}
		return canvas;
	}
}
