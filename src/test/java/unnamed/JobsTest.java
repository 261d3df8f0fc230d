/*
 * Drives the real MIDlet through Phone, one test per job, and checks each job by reading the
 * canvas's private fields. Each test starts the app itself, mostly through mainMenu, which deletes
 * the record store first. The static midlet and canvas in Phone are only set by that start, so
 * every get depends on it. A test presses keys only after waitForScreen, waitForMenu or
 * waitForReading reports that the screen takes keys. Because fields are read by name, renaming one
 * in the app breaks these tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test a job of ../shared/JOBS.md, each through the running MIDlet. */
public class JobsTest {
	/**
	 * Returns a javax.microedition Player state constant, such as Player.STARTED, taken from the
	 * player held by the canvas's soundPlayer.
	 */
	private static int playerState() {
		return ((Player) get(get("soundPlayer"), "player")).getState();
	}

	/**
	 * levelNum is zero-based against the typed number: typing "7" gives 6 and typing "10" gives 9.
	 */
	private static int level() {
		return (Integer) get(get("board"), "levelNum");
	}

	@Test
	public void startShowsTheIntroWithMusicThenTheMainMenu() throws Exception {
		// A fresh start wipes the saved settings, so sound starts on by default.
		start(true);
		assertTrue((Boolean) get("soundOn"));
		assertEquals(Player.STARTED, playerState());
		// FIRE leaves the intro here, and mainMenu uses '0' instead, so either key reaches menu 1.
		press(FIRE);
		waitForMenu(1);
	}

	@Test
	public void mainMenuMovesAndOpensWithEnterCodeWhileUnregistered() throws Exception {
		mainMenu();
		assertEquals(6, ((String[]) get(get("menu"), "labels")).length);
		// From item 0, DOWN goes to 1 and '8' goes to 2, so '8' also moves down.
		press(DOWN, '8');
		waitFor("the third item", () -> (Integer) get(get("menu"), "selected") == 2);
		press(UP);
		waitFor("the second item", () -> (Integer) get(get("menu"), "selected") == 1 && !(Boolean) get(get("menu"), "active"));
		// '5' opens the selected item 1 and reaches screen 6, the same screen that open(1) reaches
		// in the random test.
		press('5');
		waitForScreen(6);
	}

	@Test
	public void ghazalByNumberOpensItOrAsksForTheCode() throws Exception {
		mainMenu();
		open(0);
		waitForScreen(5);
		// The first FIRE, pressed on an empty field, does not leave screen 5, as the two checks
		// after the wait show.
		press(FIRE, '1', '5');
		waitFor("two digits", () -> "15".equals(inputField()));
		assertEquals(5, screen());
		assertEquals(1, get("phase"));
		press(FIRE);
		waitForScreen(10);
		// From screen 10, POUND returns to the main menu.
		press(POUND);
		waitForMenu(1);
		openGhazal("7");
		assertEquals(6, level());
	}

	@Test
	public void randomOpensOneOfTheFirstTenGhazals() throws Exception {
		mainMenu();
		open(1);
		waitForScreen(6);
		press(FIRE);
		waitForReading();
		assertTrue(level() >= 0 && level() < 10);
		assertTrue((Integer) get("loadTotal") > 0);
		// Once the rows have settled, the loading counter has reached its total.
		assertEquals(get("loadTotal"), get("loadProgress"));
	}

	@Test
	public void readingShowsTheRowsInTheColourAndScrolls() throws Exception {
		mainMenu();
		openGhazal("2");
		// The board is read once so that the lambdas below poll this same object.
		Object board = get("board");
		Image[][] rows = (Image[][]) get(board, "levelImages");
		assertTrue(rows.length > 6);
		Image image = rows[0][0];
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		int inked = 0;
		for (int pixel : pixels) {
			// Only pixels with nonzero alpha are checked; their RGB must equal the saved colour
			// whatever their alpha.
			if (pixel >>> 24 != 0) {
				assertEquals(get("savedColor"), pixel & 0xFFFFFF);
				inked++;
			}
		}
		assertTrue(inked > 0);
		press(DOWN);
		waitFor("a row down", () -> (Integer) get(board, "index") == 1);
		// '2' moves up a row, as UP would.
		press('2');
		waitFor("a row up", () -> (Integer) get(board, "index") == 0);
		// The rows must settle before SOFT_RIGHT can take the reader back to menu 1.
		waitForReading();
		press(SOFT_RIGHT);
		waitForMenu(1);
	}

	@Test
	public void ghazalMenuGoesToNextAndPreviousUpToTheTenth() throws Exception {
		mainMenu();
		openGhazal("10");
		// SOFT_LEFT, FIRE and '*' each open menu 2 from the reading screen.
		press(SOFT_LEFT);
		waitForMenu(2);
		open(1);
		waitForReading();
		// Item 1 goes back a ghazal: from the tenth (level 9) to level 8.
		assertEquals(8, level());
		press(FIRE);
		waitForMenu(2);
		open(0);
		waitForReading();
		assertEquals(9, level());
		press('*');
		waitForMenu(2);
		// SOFT_RIGHT closes menu 2 without a change, so the level stays 9.
		press(SOFT_RIGHT);
		waitForReading();
		assertEquals(9, level());
		press(SOFT_LEFT);
		waitForMenu(2);
		open(0);
		// Next from the tenth ghazal leads to screen 10 instead of another reading screen.
		waitForScreen(10);
	}

	@Test
	public void optionsSwitchSoundAndSnowAndSaveTheColour() throws Exception {
		mainMenu();
		int color = (Integer) get("savedColor");
		open(2);
		waitForMenu(7);
		open(0);
		waitForMenu(1);
		assertFalse((Boolean) get("soundOn"));
		assertNotEquals(Player.STARTED, playerState());
		open(2);
		waitForMenu(7);
		open(1);
		waitForMenu(1);
		assertFalse((Boolean) get("decorVisible"));
		open(2);
		waitForMenu(7);
		open(2);
		waitForScreen(8);
		// SOFT_RIGHT leaves without saving, so the RIGHT step is dropped.
		press(RIGHT, SOFT_RIGHT);
		waitForMenu(7);
		assertEquals(color, get("savedColor"));
		open(2);
		waitForScreen(8);
		press(RIGHT, '6', '8', LEFT, FIRE);
		waitForMenu(1);
		// RIGHT and '6' each raise red, '8' moves down to green and LEFT lowers it. With the
		// default 185,255,80 the result is red 195 and green 250.
		assertEquals(color + (10 << 16) - (5 << 8), get("savedColor"));
	}

	@Test
	public void aboutMovesOnToThePictureAndTheIntro() throws Exception {
		mainMenu();
		open(3);
		waitForScreen(14);
		press(FIRE);
		waitForScreen(12);
		// The cached picture is the full height of the 240x320 device that Phone starts.
		assertEquals(320, ((Image) get("cachedScreen")).getHeight());
		press(FIRE);
		waitForScreen(0);
		press(FIRE);
		waitForMenu(1);
	}

	@Test
	public void registrationCodeNeedsSixDigitsAndRefusesAWrongOne() throws Exception {
		mainMenu();
		open(5);
		waitForScreen(9);
		// A fresh store already holds a six-digit code in the third field.
		assertTrue(((String[]) get("inputFields"))[2].matches("[0-9]{6}"));
		// FIRE after only five digits is ignored, so the sixth digit still completes the field.
		press('1', '2', '3', '4', '5', FIRE, '6');
		waitFor("six digits", () -> "123456".equals(inputField()));
		assertEquals(9, screen());
		assertEquals("0", get("expectedCode"));
		press(FIRE);
		waitForScreen(10);
		assertEquals("123456", get("expectedCode"));
	}

	@Test
	public void exitTypesTheTitleAndEndsTheMidlet() throws Exception {
		mainMenu();
		open(4);
		Object title = get("titleScreen");
		// The title is fetched before waiting, so its phase is polled on that one object.
		waitFor("the title", () -> screen() == 13 && (Integer) get(title, "phase") == 2);
		// The MIDlet has ended once the emulator's current MIDlet is no longer the one that start
		// recorded.
		waitFor("the end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	@Test
	public void settingsAndCodeAreKeptAcrossStarts() throws Exception {
		mainMenu();
		open(2);
		waitForMenu(7);
		open(0);
		waitForMenu(1);
		open(5);
		waitForScreen(9);
		press('6', '5', '4', '3', '2', '1', FIRE);
		waitForScreen(10);
		int color = (Integer) get("savedColor");
		// start(false) keeps the record store, so the sound switch, colour and code entered above
		// must come back. Decor was never switched and stays on.
		start(false);
		assertFalse((Boolean) get("soundOn"));
		assertTrue((Boolean) get("decorVisible"));
		assertEquals(color, get("savedColor"));
		assertEquals("654321", get("expectedCode"));
	}
}
