package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Runs the real MIDlet c.main in MicroEmulator without a window, presses its keys and reads its fields. */
final class Phone {
	/**
	 * Digits, '*' and '#' are pressed as their character codes, so POUND is '#' as 35.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8, POUND = 35;

	static MIDlet midlet;
	static Object canvas;

	/** Starts c.main (again, in the same emulator), with a new record store if fresh, and waits for its intro. */
	static void start(boolean fresh) throws Exception {
		// The first start launches the headless emulator with a 240 by 320 device; later starts
		// reuse it.
		if (MIDletBridge.getMicroEmulator() == null)
			Headless.main(new String[] {"--resizableDevice", "240", "320", "c.main"});
		else {
			if (fresh)
				RecordStore.deleteRecordStore("hfz");
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		}
		// Must be a new c.main, not the instance from the previous start.
		waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != midlet && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("c.main"));
		midlet = MIDletBridge.getCurrentMIDlet();
		// MicroEmulator's timer thread can miss the wake-up of a task scheduled right after the timer is
		// made, as c.main's is, and then sleep on with it: wake it once the task is in
		waitFor("the timer", () -> !((List<?>) get(get(midlet, "timer"), "tasks")).isEmpty());
		Object tasks = get(get(midlet, "timer"), "tasks");
		synchronized (tasks) {
			tasks.notifyAll();
		}
		// Also sets canvas, which get(String) reads from.
		waitFor("the intro", () -> (canvas = get(midlet, "canvas")) != null && screen() == 0 && (Integer) get("phase") == 1);
	}

	/** Starts the app and presses a key at the intro: the main menu, ready for keys. */
	static void mainMenu() throws Exception {
		start(true);
		// Any key leaves the intro.
		press('0');
		waitForMenu(1);
	}

	static void press(int... keys) {
		for (int key : keys)
			MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
	}

	/** Moves a settled menu down to an item and opens it. */
	static void open(int item) {
		// The menu is taken to start on item 0.
		for (int i = 0; i < item; i++)
			press(DOWN);
		// FIRE is pressed only once the selection has stopped moving, or it may open the wrong
		// item.
		waitFor("menu item " + item, () -> (Integer) get(get("menu"), "selected") == item && !(Boolean) get(get("menu"), "active"));
		press(FIRE);
	}

	/** Opens the main menu's "ghazal by number" and the ghazal of these digits. */
	static void openGhazal(String digits) {
		open(0);
		waitForScreen(5);
		for (char digit : digits.toCharArray())
			press(digit);
		press(FIRE);
		waitForReading();
	}

	/** Waits for a screen to take keys. */
	static void waitForScreen(int screen) {
		waitFor("screen " + screen, () -> screen() == screen && (Integer) get("phase") == 1);
	}

	/** Waits for a menu screen whose items have settled, so that it takes keys. */
	static void waitForMenu(int screen) {
		waitFor("menu " + screen, () -> screen() == screen && (Integer) get("phase") == 1
			&& (Boolean) get(get("menu"), "done") && !(Boolean) get(get("menu"), "active"));
	}

	/** Waits for a ghazal's rows to settle on the reading screen. */
	static void waitForReading() {
		waitFor("reading", () -> screen() == 4 && (Integer) get("phase") == 1 && (Boolean) get(get("board"), "pendingStart")
			&& !(Boolean) get(get("board"), "animating"));
	}

	static int screen() {
		return (Integer) get("screenState");
	}

	/** What is typed in the number or code field. */
	static String inputField() {
		return ((String[]) get("inputFields"))[0];
	}

	static Object get(String name) {
		return get(canvas, name);
	}

	/**
	 * Only fields declared in the object's own class are found; a missing name fails the test.
	 */
	static Object get(Object object, String name) {
		try {
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void waitFor(String what, BooleanSupplier condition) {
		// Polls every 20 ms for up to 30 s.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; LockSupport.parkNanos(20000000)) {
			try {
				// A field still null while the app builds up throws NullPointerException here,
				// which counts as not yet.
				if (condition.getAsBoolean())
					return;
			} catch (NullPointerException e) {
				// not there yet
			}
		}
		fail("waited in vain for " + what);
	}
}
