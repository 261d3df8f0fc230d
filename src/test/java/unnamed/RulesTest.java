/*
 * Checks the pieces that the jobs rely on. Some tests use TextCodec, IntQueue and SaveStore
 * directly, or call private static methods of LevelSelect and SaveStore through call. The other
 * tests run the MIDlet through Phone and read the canvas's fields. Any test that calls start(true)
 * or mainMenu deletes the record store first, so each of those tests sees the defaults.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.lang.reflect.Method;
import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rules that the jobs rest on. */
public class RulesTest {
	/**
	 * Matches by name alone, so it invokes the first declared method with that name whatever its
	 * parameters. It passes null as the receiver, so the method must be static. Reflection wraps
	 * any exception the method throws in InvocationTargetException.
	 */
	private static Object call(Class<?> type, String name, Object... args) throws Exception {
		for (Method method : type.getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	@Test
	public void textCodecShapesLettersByTheirPlaceAndTurnsDigitRunsRound() {
		// One codec is reused, and each encode replaces codes. Every result ends in 126.
		TextCodec codec = new TextCodec();
		codec.encode("n");
		assertArrayEquals(new int[] {11, 126}, codec.codes);
		codec.encode("nnn");
		// A lone "n" gives 11, but in "nnn" the three copies give 8, 9 and 10, so a letter's code
		// depends on its place.
		assertArrayEquals(new int[] {8, 9, 10, 126}, codec.codes);
		codec.encode("lnl");
		assertArrayEquals(new int[] {1, 8, 0, 126}, codec.codes);
		codec.encode("DnE");
		assertArrayEquals(new int[] {62, 8, 65, 126}, codec.codes);
		codec.encode("abc");
		// "c" alone is 118, and the run is reversed: c 118, b 117, a 116. In "nabVc" the run "ab"
		// likewise comes out as 117 then 116, and "V" yields 126 inside the array.
		assertArrayEquals(new int[] {118, 117, 116, 126}, codec.codes);
		codec.encode("nabVc");
		assertArrayEquals(new int[] {11, 117, 116, 126, 118, 126}, codec.codes);
	}

	@Test
	public void glyphFontHasEveryFrameOfItsOwnWidth() throws Exception {
		start(true);
		Image[] frames = (Image[]) get(get("glyphsLight"), "frames");
		// Per the checks below, byte 0 of the font file is every frame's height and byte 4 is the
		// first frame's width. Each later byte equal to 20 is followed by the next frame's width.
		byte[] font = new byte[8192];
		int length = getClass().getResourceAsStream("/d/f.dat").read(font);
		assertEquals(143, frames.length);
		int frame = 0;
		assertEquals(font[4], frames[frame].getWidth());
		for (int i = 5; i < length; i++) {
			if (font[i] == 20) {
				frame++;
				assertEquals(font[++i], frames[frame].getWidth());
				assertEquals(font[0], frames[frame].getHeight());
			}
		}
		// The frame counter starts at 0 and ends at 142, which accounts for all 143 frames.
		assertEquals(142, frame);
		int[] pixels = new int[frames[0].getWidth() * frames[0].getHeight()];
		frames[0].getRGB(pixels, 0, frames[0].getWidth(), 0, 0, frames[0].getWidth(), frames[0].getHeight());
		assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel == 0xFFEEB633));
	}

	@Test
	public void ghazalImagesDecodeCodesAlphasSkipsAndRows() throws Exception {
		// 001 010 011 100 101 110 111 000
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 0}, (int[]) call(LevelSelect.class, "splitBits", 0x29, 0xCB, 0xB8));
		// Codes 0 to 6 step alpha by 0x20, and code 7 is fully opaque.
		int[] alphas = {0, 0x20, 0x40, 0x60, 0x80, 0xA0, 0xC0, 0xFF};
		for (int code = 0; code < 8; code++)
			assertEquals(alphas[code], call(LevelSelect.class, "alphaOf", code));

		mainMenu();
		openGhazal("1");
		Image[][] rows = (Image[][]) get(get("board"), "levelImages");
		int[] lengths = new int[rows.length];
		for (int r = 0; r < rows.length; r++)
			lengths[r] = rows[r].length;
		// /d/0.dat: eight rows of 3, 4 and 5 images, each ended by 0xFF
		assertArrayEquals(new int[] {3, 4, 5, 3, 4, 5, 3, 4}, lengths);
		// its first image, id 0: 12 wide, from row 6: a skip of 1, ten codes 4, a skip of 1; then rows of codes 7
		Image image = rows[0][0];
		// Reads a 12x8 block from row 6, so indices 0 to 11 are row 6 and index 12 starts row 7.
		int[] pixels = new int[12 * 8];
		image.getRGB(pixels, 0, 12, 0, 6, 12, 8);
		int color = (Integer) get("savedColor");
		assertEquals(0, pixels[0] >>> 24);
		// Code 4 maps to alpha 0x80 in the table above, so the pixel is the saved colour at half
		// alpha.
		assertEquals(0x80000000 | color, pixels[1]);
		assertEquals(0x80000000 | color, pixels[10]);
		assertEquals(0, pixels[11] >>> 24);
		assertEquals(0, pixels[12] >>> 24);
		assertEquals(0xFF000000 | color, pixels[13]);
	}

	@Test
	public void intQueueGivesItsValuesInOrder() {
		IntQueue queue = new IntQueue();
		queue.add(5);
		queue.add(7);
		queue.add(9);
		// size counts the values added, all three of them, before any is taken.
		assertEquals(3, queue.size);
		assertEquals(5, queue.next());
		assertEquals(7, queue.next());
		assertEquals(9, queue.next());
	}

	@Test
	public void saveStoreWritesTheFirstRecordsAndReadsBackWhatIsSet() throws Exception {
		// Each of 100 calls, spaced a millisecond apart, must give 1 followed by five digits.
		for (int i = 0; i < 100; i++) {
			assertTrue(((String) call(SaveStore.class, "deriveCode")).matches("1[0-9]{5}"));
			Thread.sleep(1);
		}
		start(true);
		RecordStore records = RecordStore.openRecordStore("hfz", false);
		String[] first = new String[7];
		// Record ids start at 1, so records 1 to 7 are read.
		for (int i = 0; i < 7; i++)
			first[i] = new String(records.getRecord(i + 1));
		records.closeRecordStore();
		assertArrayEquals(new String[] {"1", "1", "185", "255", "080", "0"}, Arrays.copyOf(first, 6));
		assertTrue(first[6].matches("1[0-9]{5}"));

		SaveStore store = new SaveStore();
		assertEquals(first[6], store.getBackupCode());
		// Records 3 to 5 hold "185", "255" and "080", which are 0xB9, 0xFF and 0x50.
		assertEquals(0xB9FF50, store.getColor());
		store.setColor("0", "128", "255");
		// The strings "0", "128" and "255" pack to 0x00, 0x80 and 0xFF, which gives 0x0080FF.
		assertEquals(0x0080FF, store.getColor());
		store.setSoundOn("0");
		assertFalse(store.isSoundOn());
		store.setDecorVisible("0");
		assertFalse(store.isDecorVisible());
		store.setCode("246810");
		assertEquals("246810", store.getCode());
	}

	@Test
	public void colourStepsStayWithin0And255() throws Exception {
		mainMenu();
		open(2);
		waitForMenu(7);
		open(2);
		waitForScreen(8);
		// This is the live array, so the wait below sees each key's change.
		int[] values = (int[]) get("menuValues");
		for (int i = 0; i < 16; i++)
			press(RIGHT);
		press(DOWN, DOWN, DOWN);
		for (int i = 0; i < 17; i++)
			press(LEFT);
		waitFor("blue at 0", () -> values[5] == 0);
		assertEquals(255, values[3]);
		assertEquals(2, values[1]);
	}

	@Test
	public void numberAndCodeFieldsKeepTheirLengthsAndZeroOpensTheFirstGhazal() throws Exception {
		mainMenu();
		open(0);
		waitForScreen(5);
		press('1', '2', '3', '4');
		// The fourth digit is dropped because the number field holds at most three.
		waitFor("three digits", () -> "123".equals(inputField()));
		press(CLEAR);
		waitFor("two digits", () -> "12".equals(inputField()));
		// The third CLEAR falls on an empty field. Then '0' opens level 0, the same level as
		// typing 1.
		press(CLEAR, CLEAR, CLEAR, '0', FIRE);
		waitForReading();
		assertEquals(0, get(get("board"), "levelNum"));
		press(SOFT_RIGHT);
		waitForMenu(1);
		open(5);
		waitForScreen(9);
		press('1', '2', '3', '4', '5', '6', '7');
		// The code field keeps six digits and drops the seventh.
		waitFor("six digits", () -> "123456".equals(inputField()));
		press(CLEAR);
		waitFor("five digits", () -> "12345".equals(inputField()));
	}
}
