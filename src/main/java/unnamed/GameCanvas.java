/*
 * Runs the whole game interface as one Canvas-driven state machine: screenState picks which screen
 * paint draws and how keyPressed reacts, while phase steps each screen through entering, control
 * and leaving. Key handlers mostly call fadeToScreen, which stores nextScreen and sets the leaving
 * phase; that screen's leaving branch in paint then calls setScreen, which switches screenState
 * and raises firstFrame so the new screen's one-time setup runs on its first paint. Settings are
 * copied from SaveStore in the constructor and written back by private setters that re-read the
 * stored value. Text is drawn from glyph sheets using codes produced by the shared TextCodec.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas {
	/**
	 * Screen ids are the values of screenState and nextScreen, the three phase ids are the values
	 * of phase, ROW_COUNT through THIRD_VALUE index into menuValues, and ALL_SELECT is a flag
	 * stored at SECOND_VALUE. The negative KEY_ values are compared with raw keyCode directly,
	 * beside Canvas's KEY_NUM constants.
	 */
	static final int
		STATE_MAIN_WARNING	= -2,
		STATE_LOADING		= -1,
		INTRO_LOGO			=  0,
		MAIN_MENU			=  1,
		LEVEL_MENU			=  2,
		LEVEL_LOADING		=  3,
		GAME_STATE			=  4,
		SUBMENU_ENTER_LEVEL	=  5,
		SUBMENU_RANDOM		=  6,
		SUBMENU_OPTIONS		=  7,
		SUBMENU_COLOR		=  8,
		SUBMENU_CODE		=  9,
		MESSAGE_CODE_INVALID= 10,
		MESSAGE_ALLOWED		= 11,
		INTRO_PICTURE		= 12,
		MENU_EXIT			= 13,
		STORY_SCREEN		= 14,
		
		PHASE_ENTERING		=  0,
		PHASE_CONTROL		=  1,
		PHASE_LEAVING		=  2,
		
		ROW_COUNT			=  0,
		SELECTED_ROW		=  1,
		TOP_Y				=  2,
		FIRST_VALUE			=  3,
		SECOND_VALUE		=  4,
		THIRD_VALUE			=  5,
		ALL_SELECT			= -1,
		
		KEY_UP_ARROW		= -1,
		KEY_DOWN_ARROW		= -2,
		KEY_LEFT_ARROW		= -3,
		KEY_RIGHT_ARROW		= -4,
		KEY_FIRE			= -5,
		KEY_SOFT_LEFT		= -6,
		KEY_SOFT_RIGHT		= -7,
		KEY_CLEAR			= -8;

	/**
	 * Shared scratch encoder: every draw method calls encode, and measureText and measureRest read
	 * whichever text was encoded last, so nothing may encode other text between a draw call's
	 * encode and its loop.
	 */
	public TextCodec textBuffer = new TextCodec();

	/**
	 * Frames are indexed by TextCodec codes. Widths are always measured from glyphsLight, even
	 * when drawing with glyphsDark, so text lines up only if both sheets have matching frame
	 * widths.
	 */
	public SpriteSheet glyphsLight,
	glyphsDark;

	/**
	 * Advanced once per paint on the exit screen and drawn centred on the point (120, 120).
	 */
	public FadeEffect
		splash;

	public MIDlet midlet;

	public Image[] images,
				icons;

	/**
	 * background is drawn first on most screens, frameImage only on the intro logo, and
	 * cachedScreen holds the pre-rendered story page until the story screen swaps in a loaded
	 * image for the intro picture.
	 */
	public Image background,
				frameImage,
				cachedScreen;

	/**
	 * Rendered only while decorVisible is set. The input screens move their groundY and set
	 * landing on entry, and clear landing again when leaving.
	 */
	public SnowEffect
		decorA,
		decorB,
		decorC;

	/**
	 * frameTick cycles 1 to 20, one step per paint, and drives the input caret blink. slideOffset
	 * is a shared animation counter: halved each frame for wipes and counted up to 120 on the exit
	 * screen.
	 */
	public int screenState = STATE_LOADING,
		frameTick = 0,
		phase = PHASE_ENTERING,
		slideOffset = 0,
		nextScreen;

	/**
	 * Encoded text laid out once by the STORY_SCREEN branch; code 126 marks a possible wrap point
	 * and 127 a forced line break.
	 */
	public String storyText = "uQOlNVslHEVNztPVtDQWWAwJoVzwxMQNVNwMVlHxlwVNOQNVmwlQVlOLQNVmlwVuwVJAOwVlIulMVmPVDwlsQVOVoOLQuVNwMVlHxlwVqlOlVmPVtDVNzoFLQIVNMOuPUWuwVlQNVNwMVlHxlwVlxVlLKOwQoMVlmulFQVAwJoVzwxMQNVNwMVlHxlwVNOQNVmwlQVomuQLVMoNVmPVtDVNzoFLQIVuwVJMowQNVsqMVlzoHluPVKwuQuPVJPVslBLVMlPPlVoLlAVoQMVmwNlMPVNOQzlNVMOmlQLVlQNVAwJoVMQmlAuUWeefddicVagbb";

	/**
	 * Read only by the LEVEL_LOADING progress bar; this class never assigns them.
	 */
	public int loadProgress = 0,
		loadTotal = 0;

	/**
	 * firstFrame is raised by setScreen and fadeToScreen and cleared by whichever branch runs its
	 * one-time setup. soundOn and decorVisible mirror the stored settings.
	 */
	public boolean 
		firstFrame = true,
		soundOn,
		decorVisible;

	/**
	 * menuLabels holds the colour row labels. inputFields[0] holds the raw typed digits, [1] their
	 * glyph form rebuilt every paint, and [2] the stored backup code shown on the code screen.
	 */
	public String
		menuLabels[],
		inputFields[];

	/**
	 * Six slots addressed by ROW_COUNT, SELECTED_ROW, TOP_Y and FIRST_VALUE to THIRD_VALUE; the
	 * colour screen keeps its red, green and blue values in the last three.
	 */
	public int[] menuValues;

	public TypewriterScreen
		titleScreen;

	/**
	 * Current level; replaced whenever a level is started from the enter-level or random screens.
	 */
	public LevelSelect board;

	/**
	 * Rebuilt on entering each menu screen; keyPressed acts on it only once its done flag is set.
	 */
	public MenuScreen menu;

	/**
	 * Maps a decimal digit 0 to 9 to the one-character glyph text used for it, so digits can be
	 * drawn with the glyph sheets.
	 */
	public String digitNames[] = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"};

	public SaveStore licenseStore;
	/**
	 * Packed as 0xRRGGBB; the colour screen unpacks it into three channel values.
	 */
	public int savedColor;
	/**
	 * Compared by isCodeValid against digits derived from the stored backup code.
	 */
	public String expectedCode;
	
	public MusicPlayer soundPlayer;
	
	/**
	 * Builds only the player, title screen and store, then copies the saved settings. Images,
	 * glyph sheets, decorations, splash and midlet are left null here and must be set before paint
	 * reaches a screen that uses them.
	 */
	public GameCanvas() throws IOException {
		soundPlayer = new MusicPlayer();
		titleScreen = new TypewriterScreen("Bright Harbor", "Game Works\u2122", 150);
		licenseStore = new SaveStore();

		savedColor = licenseStore.getColor();
		soundOn = licenseStore.isSoundOn();
		decorVisible = licenseStore.isDecorVisible();
		expectedCode = licenseStore.getCode();
	}

	/**
	 * Stores the channels as strings, then re-reads the packed value so savedColor always matches
	 * storage.
	 */
	private void saveColor(int r, int g, int b) {
		licenseStore.setColor(String.valueOf(r), String.valueOf(g), String.valueOf(b));
		savedColor = licenseStore.getColor();
	}

	private void applyCode(String code) {
		licenseStore.setCode(code);
		expectedCode = licenseStore.getCode();
	}

	private void setDecorVisible(boolean visible) {
		String v = visible ? "1" : "0";
		licenseStore.setDecorVisible(v);
		decorVisible = licenseStore.isDecorVisible();
	}

	/**
	 * Besides storing the flag, starts or stops the music right away, so the toggle is heard at
	 * once.
	 */
	private void setSoundOn(boolean on) {
		String v = on ? "1" : "0";
		licenseStore.setSoundOn(v);
		soundOn = licenseStore.isSoundOn();

		if(soundOn)
			soundPlayer.play();
		else
			soundPlayer.stop();
	}
	
	/**
	 * Each paint advances frameTick, requests garbage collection, clears the screen to white and
	 * dispatches on screenState. Most branches follow the same pattern: one-time setup when
	 * firstFrame is set in the entering phase, drawing, then a phase switch that either moves to
	 * control or completes a pending fadeToScreen.
	 */
	public final void paint(Graphics g)
	{
		// Wraps 20 back to 1, so the value stays in 1..20; 1 is the tick the input screens use to
		// re-arm the caret.
		if(frameTick < 20)
			frameTick ++;
		else
			frameTick = 1;
		
		System.gc();
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		switch(screenState)
		{
		case STATE_LOADING:
			g.setColor(0);
			g.drawString("Loading...", getWidth() / 2 - 40, getHeight() / 2 - 10, Graphics.LEFT | Graphics.TOP);
			
			break;
		case INTRO_LOGO:
			// Music starts on the first entering frame of the logo, so returning here from the
			// story restarts it.
			if(firstFrame && phase == PHASE_ENTERING && soundOn)
				soundPlayer.play();

			g.drawImage(frameImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			switch(phase)
			{
			// White band over the top of the logo, shrinking by halves: starting at 320 it goes
			// 160, 80, 40, 20, 10, 5, 2, 1, 0, then control begins.
			case PHASE_ENTERING:
				if(firstFrame)
				{
					firstFrame = false;
					slideOffset = getHeight();
				}
				
				g.fillRect(0, 0, getWidth(), slideOffset);
				if(slideOffset > 0)
					slideOffset /= 2;
				else
				{
					phase = PHASE_CONTROL;
				}
				
				break;
			case PHASE_CONTROL:
				drawTextCentered(getHeight() - 24, "zwxMQNVNwMVlHxlwVNOQN", g, glyphsDark);
				
				break;
			// Reverse wipe: the band height is getHeight() minus slideOffset, so it grows 0, 160,
			// 240 and so on until the screen is covered.
			case PHASE_LEAVING:
				if(firstFrame)
				{
					firstFrame = false;
					slideOffset = getHeight();
				}
				
				g.fillRect(0, 0, getWidth(), getHeight() - slideOffset);
				if(slideOffset > 0)
					slideOffset /= 2;
				else
				{
					// Restoring full height matters because MAIN_MENU's entering wipe halves
					// slideOffset from its current value without resetting it.
					slideOffset = getHeight();
					setScreen(nextScreen);
				}
				
				break;
			}
			
			break;
		case MAIN_MENU:
			// Menu entry order must match the selection indexes handled in keyPressed; the sixth
			// entry, which leads to the code screen, appears only while the code is not valid.
			if(firstFrame && phase == PHASE_ENTERING)
			{
				firstFrame = false;
				if(isCodeValid())
					menu = new MenuScreen(new String[]{"lNotlmVGxL", "HlLVslHE", "oNEQMlo", "uwmlwP", "twOq"}, this, new int[]{4, 1, 2, 0, 12});
				else
					menu = new MenuScreen(new String[]{"lNotlmVGxL", "HlLVslHE", "oNEQMlo", "uwmlwP", "twOq", "pmoVNwMVlHxlw"}, this, new int[]{4, 1, 2, 0, 12, 3});
			}

			g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);

			if (decorVisible) {
				decorA.render(g);
				decorB.render(g);
				decorC.render(g);
			}
			
			switch(phase)
			{
			case PHASE_ENTERING:
				// Two triangles anchored on the top and bottom edges shrink as slideOffset halves,
				// opening the view onto the menu.
				g.fillTriangle(0, 0, getWidth(), 0, getWidth(), slideOffset);
				g.fillTriangle(0, getHeight(), getWidth(), getHeight(), 0, getHeight() - slideOffset);

				if(slideOffset > 0)
					slideOffset /= 2;
				else
					phase = PHASE_CONTROL;

				break;
			case PHASE_CONTROL:
				menu.paint(g);
				if(menu.done)
					drawText(8, getHeight() - 24, "lNotlm", g, glyphsDark);

				break;
			case PHASE_LEAVING:
				// No leaving animation here; the switch happens on the very next paint.
				setScreen(nextScreen);
				break;
			}

			break;
		case LEVEL_MENU:
			// firstFrame is not cleared here, but the same paint moves phase to control, so the
			// menu is still built only once.
			if(firstFrame && phase == PHASE_ENTERING)
				menu = new MenuScreen(new String[]{"GxLVmFuQ", "GxLVImLQ", "lNotlmVGxL"}, this, new int[]{6, 5, 4});
			
			g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);

			if (decorVisible) {
				decorA.render(g);
				decorB.render(g);
				decorC.render(g);
			}
			
			switch(phase)
			{
			case PHASE_ENTERING:
				phase = PHASE_CONTROL;
				break;
			case PHASE_CONTROL:
				menu.paint(g);
				if(menu.done)
				{
					drawText(8, getHeight() - 24, "lNotlm", g, glyphsDark);
					drawTextRightEdge(getHeight() - 24, "FIm", g, glyphsDark);
				}
				break;
			case PHASE_LEAVING:
				setScreen(nextScreen);
				
				break;
			}
			
			break;
		case LEVEL_LOADING:
		{
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			drawTextInsetRight(42, 260, "LDHlVBmwVJNQuUUU", g, glyphsDark);
			
			// progress bar, filled from the right
			g.setColor(0x999999);
			g.drawRect(40, 280, 160, 4);
			g.setColor(0xffffff);
			// Fill width is proportional to progress over 157 pixels; for example 1 of 2 gives 78,
			// drawn from x 121 so the bar grows leftward from x 199.
			int filled = (int) ((float) loadProgress / loadTotal * 157f);
			g.fillRect(199 - filled, 282, filled, 1);
			
			// There is no control case and keyPressed has no case for this screen; it leaves only
			// when phase is set to PHASE_LEAVING.
			switch(phase)
			{
			case PHASE_ENTERING:
				phase = PHASE_CONTROL;
				break;
			case PHASE_LEAVING:
				setScreen(nextScreen);
				break;
			}
			
			break;
		}
		case GAME_STATE:
			// Board first, decorations on top.
			g.drawImage(background, 0, 0, 0);
		
			board.paint(g);

			if (decorVisible) {
				decorA.render(g);
				decorB.render(g);
				decorC.render(g);
			}
			
			switch(phase)
			{
			case PHASE_ENTERING:
				phase = PHASE_CONTROL;
				break;
			case PHASE_CONTROL:
				// The level number is shown one-based while board.levelNum is zero-based.
				if(board.pendingStart)
				{
					drawTextCentered(296, formatNumber(board.levelNum + 1, false), g, glyphsDark);
					drawText(8, getHeight() - 24, "MNO", g, glyphsDark);

					drawTextRightEdge(getHeight() - 24, "FIm", g, glyphsDark);
				}

				break;
			case PHASE_LEAVING:
				setScreen(nextScreen);
				break;
			}
			
			break;
		case SUBMENU_ENTER_LEVEL:
			if(firstFrame && phase == PHASE_ENTERING)
			{
				// FIRST_VALUE becomes the vertical centre of a 40-pixel block, for example 140 on
				// a 320-pixel screen.
				menuValues = new int[6];
				menuValues[ROW_COUNT] = 2;
				menuValues[SELECTED_ROW] = 1;
				menuValues[TOP_Y] = 0;
				menuValues[FIRST_VALUE] = (getHeight() - menuValues[ROW_COUNT] * 20) / 2;
				
				menuValues[SECOND_VALUE] = 0;
				
				menuValues[THIRD_VALUE] = 0;
				
				inputFields = new String[]{"", ""};

				decorA.groundY = 160;
				decorB.groundY = 160;
				decorC.groundY = 160;
				decorA.landing = true;
				decorB.landing = true;
				decorC.landing = true;
			}
			
			g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);

			g.setColor(0x777777);
			
			// Rebuilt every frame from the typed digits, so keyPressed only has to edit
			// inputFields[0].
			if(inputFields[0].length() != 0)
				inputFields[1] = toDisplayDigits(inputFields[0]);
			else
				inputFields[1] = "";

			drawTextInsetRight(50, 140, "AMlwPVGxLVwlVOlwuVJNQu5", g, glyphsDark);
			// The field's prefix alternates between two glyph codes every 10 ticks once
			// SECOND_VALUE holds ALL_SELECT, giving a blinking caret.
			drawTextCentered(160, (menuValues[SECOND_VALUE] == ALL_SELECT)?((frameTick > 10)?("W" + inputFields[1]):("V" + inputFields[1])):("V" + inputFields[1]), g, glyphsLight);
			
			g.drawLine(50, 160, getWidth() - 50, 160);
			g.drawLine(50, 180, getWidth() - 50, 180);

			// Arms the caret once per 20-tick cycle. Digit keys set frameTick to 2, which restarts
			// the cycle.
			if(frameTick == 1)
			{
				menuValues[SECOND_VALUE] = ALL_SELECT;
				menuValues[THIRD_VALUE] = 0;
			}
			
			g.setColor(0xffffff);

			if (decorVisible) {
				decorA.render(g);
				decorB.render(g);
				decorC.render(g);
			}
			
			switch(phase)
			{
			case PHASE_ENTERING:
				phase = PHASE_CONTROL;
				break;
			case PHASE_CONTROL:
				drawText(8, getHeight() - 24, "NMlQA", g, glyphsDark);
				drawTextRightEdge(getHeight() - 24, "FIm", g, glyphsDark);
				
				break;
			case PHASE_LEAVING:
				// Landing is cleared before switching so the decorations stop resting on this
				// screen's line.
				decorA.landing = false;
				decorB.landing = false;
				decorC.landing = false;

				setScreen(nextScreen);
				
				break;
			}
			
			break;
		case SUBMENU_RANDOM:
			g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
			
			drawTextCentered(150, "NQoVJNQuVOVJLQuVwlVHAlwVuPQuUUU", g, glyphsDark);

			if (decorVisible) {
				decorA.render(g);
				decorB.render(g);
				decorC.render(g);
			}
			
			switch(phase)
			{
			case PHASE_ENTERING:
				phase = PHASE_CONTROL;
				break;
			case PHASE_CONTROL:
				drawText(8, getHeight() - 24, "HlL", g, glyphsDark);
				drawTextRightEdge(getHeight() - 24, "FIm", g, glyphsDark);
				
				break;
			case PHASE_LEAVING:
				setScreen(nextScreen);
				break;
			}
			
			break;
		case SUBMENU_OPTIONS:
			if(firstFrame && phase == PHASE_ENTERING)
				menu = new MenuScreen(new String[]{(soundOn)?"IDFVBul":"ntAVkPNK", (decorVisible)?"muONVmwH":"mlwAVmwH"
					, "oGQQwVwNK"}, this, new int[]{
					(soundOn)?8:10, 11, 7});
			
			g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
			if (decorVisible) {
				decorA.render(g);
				decorB.render(g);
				decorC.render(g);
			}
			
			switch(phase)
			{
			case PHASE_ENTERING:
				phase = PHASE_CONTROL;
				break;
			case PHASE_CONTROL:
				menu.paint(g);
				if(menu.done){
					drawText(8, getHeight() - 24, "lNotlm", g, glyphsDark);
					drawTextRightEdge(getHeight() - 24, "FIm", g, glyphsDark);
				}
				break;
			case PHASE_LEAVING:
				setScreen(nextScreen);
				
				break;
			}
			
			break;
		case SUBMENU_COLOR:
			if(firstFrame && phase == PHASE_ENTERING)
			{
				menuValues = new int[6];
				menuValues[ROW_COUNT] = 3;
				menuValues[SELECTED_ROW] = 0;
				// Rows are 30 pixels apart; with 3 rows TOP_Y is (320 - 90) / 2 + 50 = 165, fixed
				// to a 320-pixel height rather than getHeight().
				menuValues[TOP_Y] = (320 - menuValues[ROW_COUNT] * 30) / 2 + 50;
				
				// Unpacks 0xRRGGBB; for 0x3366CC this gives 51, 102 and 204.
				menuValues[FIRST_VALUE] = savedColor >> 16;
				menuValues[SECOND_VALUE] = (savedColor >> 8) % 0x100;
				menuValues[THIRD_VALUE] = savedColor % 0x100;

				menuLabels = new String[]{"IwMx", "zmx", "kmQ"};

				decorA.groundY = menuValues[TOP_Y] - 60;
				decorB.groundY = menuValues[TOP_Y] - 60;
				decorC.groundY = menuValues[TOP_Y] - 60;
				decorA.landing = true;
				decorB.landing = true;
				decorC.landing = true;
			}
			
			g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
			// Preview swatch 60 pixels above the first row, filled with the colour currently being
			// edited.
			g.drawRect(50, menuValues[TOP_Y] - 60, 140, 30);
			g.setColor((menuValues[FIRST_VALUE] << 16) + (menuValues[SECOND_VALUE] << 8) + menuValues[THIRD_VALUE]);
			g.fillRect(51, menuValues[TOP_Y] - 59, 139, 29);
			
			// Each row draws its label and value, a line at TOP_Y + i * 30, and a channel-coloured
			// marker; the selected row uses white and the light sheet, the others grey and the
			// dark sheet.
			for(int i = 0; i < 3; i ++)
			{
				if(i == menuValues[SELECTED_ROW])
				{
					g.setColor(0xffffff);
					drawTextInsetRight(52, menuValues[TOP_Y] - 20 + i * 30, menuLabels[i], g, glyphsLight);
					drawText(45, menuValues[TOP_Y] - 15 + i * 30, formatNumber(menuValues[FIRST_VALUE + i], false), g, glyphsLight);

					g.drawLine(50, menuValues[TOP_Y] + i * 30, 190, menuValues[TOP_Y] + i * 30);
				}
				else
				{
					g.setColor(0x777777);
					drawTextInsetRight(52, menuValues[TOP_Y] - 20 + i * 30, menuLabels[i], g, glyphsDark);
					drawText(45, menuValues[TOP_Y] - 15 + i * 30, formatNumber(menuValues[FIRST_VALUE + i], false), g, glyphsDark);
					
					g.drawLine(50, menuValues[TOP_Y] + i * 30, 190, menuValues[TOP_Y] + i * 30);
				}
				// Maps 0..255 onto the 140-pixel line starting at x 50; for example 102 gives 50 +
				// 56 = 106, and 255 gives 190.
				int x = 50 + (int) ((menuValues[FIRST_VALUE + i] / 255f) * 140);
				
				if(i == 0)
					g.setColor(0xff0000);
				else if(i == 1)
					g.setColor(0x00ff00);
				else
					g.setColor(0x0000ff);
				g.fillTriangle(x, menuValues[TOP_Y] + i * 30 + 1, x - 3, menuValues[TOP_Y] + i * 30 + 7, x + 3, menuValues[TOP_Y] + i * 30 + 7);
			}
			g.setColor(0xffffff);

			if (decorVisible) {
				decorA.render(g);
				decorB.render(g);
				decorC.render(g);
			}
			
			switch(phase)
			{
			case PHASE_ENTERING:
				phase = PHASE_CONTROL;
				break;
			case PHASE_CONTROL:
				drawText(8, getHeight() - 24, "pmo", g, glyphsDark);
				drawTextRightEdge(getHeight() - 24, "lNBwlH", g, glyphsDark);
				
				break;
			case PHASE_LEAVING:
				decorA.landing = false;
				decorB.landing = false;
				decorC.landing = false;

				setScreen(nextScreen);
				
				break;
			}
			
			break;
		case SUBMENU_CODE:
			if(firstFrame && phase == PHASE_ENTERING)
			{
				menuValues = new int[6];
				menuValues[ROW_COUNT] = 2;
				menuValues[SELECTED_ROW] = 1;
				menuValues[TOP_Y] = 0;
				menuValues[FIRST_VALUE] = (getHeight() - menuValues[ROW_COUNT] * 20) / 2;
				
				menuValues[SECOND_VALUE] = 0;
				
				menuValues[THIRD_VALUE] = 0;
				
				// The third field holds the stored backup code, drawn with the system font rather
				// than glyphs.
				inputFields = new String[]{"", "", licenseStore.getBackupCode()};
				
				decorA.groundY = 180;
				decorB.groundY = 180;
				decorC.groundY = 180;
				decorA.landing = true;
				decorB.landing = true;
				decorC.landing = true;
			}
			
			g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
			
			g.setColor(0xffffff);
			drawTextInsetRight(50, 140, "JuVuzoKlP5", g, glyphsDark);
			g.drawString(inputFields[2], 50, 140, 0);
			
			g.setColor(0x777777);
			
			if(inputFields[0].length() != 0)
				inputFields[1] = toDisplayDigits(inputFields[0]);
			else
				inputFields[1] = "";
			
			drawTextInsetRight(50, 160, "JuVHFlLzlxQ5", g, glyphsDark);
			drawTextCentered(180, (menuValues[SECOND_VALUE] == ALL_SELECT)?((frameTick > 10)?("W" + inputFields[1]):("V" + inputFields[1])):("V" + inputFields[1]), g, glyphsLight);
			
			g.drawLine(50, 180, getWidth() - 50, 180);
			g.drawLine(50, 200, getWidth() - 50, 200);
			
			// Same caret arming as the enter-level screen.
			if(frameTick == 1)
			{
				menuValues[SECOND_VALUE] = ALL_SELECT;
				menuValues[THIRD_VALUE] = 0;
			}

			g.setColor(0xffffff);

			if (decorVisible) {
				decorA.render(g);
				decorB.render(g);
				decorC.render(g);
			}
	
			switch(phase)
			{
			case PHASE_ENTERING:
				phase = PHASE_CONTROL;
				break;
			case PHASE_CONTROL:
				drawText(8, getHeight() - 24, "pmo", g, glyphsDark);
				drawTextRightEdge(getHeight() - 24, "FIm", g, glyphsDark);
				
				break;
			case PHASE_LEAVING:
				decorA.landing = false;
				decorB.landing = false;
				decorC.landing = false;

				setScreen(nextScreen);
				
				break;
			}
			
			break;
		case MESSAGE_CODE_INVALID:
			g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
			
			drawTextCentered(140, "NwMVlHxlwVpmoVNAuPVlzo", g, glyphsDark);
			drawTextCentered(160, "oNPlVbaVGxLVlmoulVNMlQAVuluPVMQAOu", g, glyphsDark);

			if (decorVisible) {
				decorA.render(g);
				decorB.render(g);
				decorC.render(g);
			}
			
			switch(phase)
			{
			case PHASE_ENTERING:
				phase = PHASE_CONTROL;
				break;
			case PHASE_CONTROL:
				drawTextRightEdge(getHeight() - 24, "FIm", g, glyphsDark);
				
				break;
			case PHASE_LEAVING:
				setScreen(nextScreen);
				break;
			}
			
			break;
		case MESSAGE_ALLOWED:
			g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
			
			drawTextCentered(140, "mlVoAJwVlxVtwQuVAMl", g, glyphsDark);
			drawTextCentered(160, "NwMVlHxlwVpmoVKwuQu", g, glyphsDark);

			if (decorVisible) {
				decorA.render(g);
				decorB.render(g);
				decorC.render(g);
			}
			
			switch(phase)
			{
			case PHASE_ENTERING:
				phase = PHASE_CONTROL;
				break;
			case PHASE_CONTROL:
				drawTextRightEdge(getHeight() - 24, "FIm", g, glyphsDark);
				
				break;
			case PHASE_LEAVING:
				setScreen(nextScreen);
				
				break;
			}
			
			break;
		// Shows whatever cachedScreen holds; arriving from the story screen this is the image it
		// loaded, and the entering wipe starts from the full height that screen restored.
		case INTRO_PICTURE:
			g.drawImage(cachedScreen, 0, 0, Graphics.LEFT | Graphics.TOP);
			
			switch(phase)
			{
			case PHASE_ENTERING:
				g.fillTriangle(0, 0, getWidth(), 0, getWidth(), slideOffset);
				g.fillTriangle(0, getHeight(), getWidth(), getHeight(), 0, getHeight() - slideOffset);
				
				if(slideOffset > 0)
					slideOffset /= 2;
				else
					phase = PHASE_CONTROL;
				
				break;
			case PHASE_LEAVING:
				if(firstFrame)
				{
					firstFrame = false;
					slideOffset = getHeight();
				}

				g.fillRect(0, 0, getWidth(), getHeight() - slideOffset);
				if(slideOffset > 0)
					slideOffset /= 2;
				else
				{
					slideOffset = getHeight();
					setScreen(nextScreen);
				}
				
				break;
			}
			
			break;
		case MENU_EXIT:
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			
			// The splash advances once per paint, so its animation speed follows the repaint rate.
			splash.advance();
			g.drawImage(splash.image, 120 - splash.image.getWidth() / 2, 120 - splash.image.getHeight() / 2, 0);
			
			g.setColor(0x999999);
			titleScreen.paint(g);
			// The prompt appears only after the typewriter has printed the whole subtitle.
			if(titleScreen.charIndex >= titleScreen.subtitleLength)
				drawTextCentered(300, "zwxMQNVlQuPVPlQVmQNEQw", g, glyphsDark);

			switch(phase)
			{
			case PHASE_ENTERING:
				// Only an entering case exists, so the counter runs for about 120 paints and then
				// the application closes.
				if(firstFrame)
				{
					firstFrame = false;
					slideOffset = 0;
				}

				// leave the application after 120 frames
				if(slideOffset < 120)
					slideOffset ++;
				else
					exitApp();
				
				break;
			}
			
			break;
		case STORY_SCREEN:
			if(firstFrame && phase == PHASE_ENTERING)
			{
				cachedScreen = Image.createImage(240, 320);
				Graphics buffer = cachedScreen.getGraphics();
				buffer.drawImage(background, 0, 0, 0);
	
				int line = 1, x = 0;
				textBuffer.encode(storyText);
				
				// code 126 marks where a line may wrap, code 127 forces a new line
				for(int i = 0; i < textBuffer.codes.length; i ++)
				{
					// Wraps at a 126 code when the following word would pass 200 pixels (for
					// example x 150 plus a 60-pixel word), or as soon as x itself exceeds 200;
					// consecutive 126 codes are then skipped.
					if(textBuffer.codes[i] == 126 && x + measureRest(i) > 200 || x > 200)
					{
						x = 0;
						line ++;
	
						while(textBuffer.codes[i] == 126 && i < textBuffer.codes.length)
							i ++;
					}
					
					while(textBuffer.codes[i] == 127 && i < textBuffer.codes.length)
					{
						x = 0;
						line ++;
						i ++;
					}
					
					if(line > 14)
						break;
					
					buffer.drawImage(glyphsDark.frames[textBuffer.codes[i]], getWidth() - 20 - x - glyphsDark.frames[textBuffer.codes[i]].getWidth(), 20 + (line - 1) * 18, Graphics.LEFT | Graphics.TOP);
					x += glyphsDark.frames[textBuffer.codes[i]].getWidth();
				}
				
				buffer.setColor(0xFFFFFF);
				// Footer line in the system font, centred horizontally.
				buffer.drawString("www.games.example", (getWidth() - buffer.getFont().stringWidth("www.games.example")) / 2, 280, Graphics.LEFT | Graphics.TOP);
			}

			g.drawImage(cachedScreen, 0, 0, Graphics.LEFT | Graphics.TOP);
			
			if (decorVisible) {
				decorA.render(g);
				decorB.render(g);
				decorC.render(g);
			}

			switch(phase)
			{
			case PHASE_ENTERING:
				phase = PHASE_CONTROL;
				
				break;
			case PHASE_CONTROL:
				break;
			case PHASE_LEAVING:
				if(firstFrame)
				{
					firstFrame = false;
					slideOffset = getHeight();
				}

				g.fillRect(0, 0, getWidth(), getHeight() - slideOffset);
				if(slideOffset > 0)
					slideOffset /= 2;
				else
				{
					slideOffset = getHeight();

					try {
						// Replaces the story page with a bundled image before switching, so
						// INTRO_PICTURE shows that image; if loading throws, cachedScreen keeps
						// the story page.
						cachedScreen = Image.createImage("/d/dx98.dat");
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					setScreen(nextScreen);
				}
				
				break;
			}
			
			break;
		}
	}
	
	/**
	 * Needs at least six characters in the backup code, whose first six are read as digits. Six
	 * values are built by chained sums, each reduced mod 10 afterwards, and joined for comparison
	 * with expectedCode. For backup 123456: 1+3+3=7, 2+6+2=10, 3+6+5=14, 4+10+5=19, 5+7+1=13,
	 * 6+13+19=38, giving 704938.
	 */
	private boolean isCodeValid() {
		String validation = licenseStore.getBackupCode();
		if(validation.length() < 6)
			return false;

		int digit1 = Integer.parseInt( validation.substring(0, 1) );
		int digit2 = Integer.parseInt( validation.substring(1, 2) );
		int digit3 = Integer.parseInt( validation.substring(2, 3) );
		int digit4 = Integer.parseInt( validation.substring(3, 4) );
		int digit5 = Integer.parseInt( validation.substring(4, 5) );
		int digit6 = Integer.parseInt( validation.substring(5, 6) );

		int val1 = digit1 + ( digit3 + 3 );
		int val2 = digit2 + ( digit6 + 2 );
		int val3 = digit3 + ( digit6 + digit5 );
		int val4 = digit4 + ( val2 + 5 );
		int val5 = digit5 + ( val1 + 1 );
		int val6 = digit6 + ( val5 + val4 );

		val1 = val1 % 10;
		val2 = val2 % 10;
		val3 = val3 % 10;
		val4 = val4 % 10;
		val5 = val5 % 10;
		val6 = val6 % 10;
		
		if (expectedCode.compareTo("" + val1 + val2 + val3 + val4 + val5 + val6) == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Most screens ignore keys unless phase is control, so presses during wipes are dropped.
	 * Selections usually go through menu.select or fadeToScreen, leaving the actual screen switch
	 * to paint.
	 */
	final public void keyPressed(int keyCode) {
		switch(screenState)
		{
		case STATE_MAIN_WARNING:
			if(phase != PHASE_CONTROL)
				return;
			
			if(keyCode != KEY_SOFT_LEFT && keyCode != KEY_FIRE && keyCode != KEY_NUM5 && keyCode != KEY_STAR)
				break;
			
			fadeToScreen(INTRO_LOGO);
			break;
		case INTRO_LOGO:
			if(phase != PHASE_CONTROL)
				return;
			
			fadeToScreen(MAIN_MENU);
			break;
		case MAIN_MENU:
			if(phase == PHASE_CONTROL && menu.done)
			{
				switch(keyCode)
				{
				case KEY_SOFT_LEFT:
				case KEY_FIRE:
				case KEY_STAR:
				case KEY_NUM5:
					// Indexes match the entry order built in paint; case 5 can only be reached
					// while the longer menu with the code entry is shown.
					switch(menu.selected)
					{
					case 0:
						menu.select(SUBMENU_ENTER_LEVEL, -1);
						break;
					case 1:
						menu.select(SUBMENU_RANDOM, -1);
						break;
					case 2:
						menu.select(SUBMENU_OPTIONS, -1);
						break;
					case 3:
						menu.select(STORY_SCREEN, -1);
						break;
					case 4:
						menu.select(MENU_EXIT, -1);
						break;
					case 5:
						menu.select(SUBMENU_CODE, -1);
						break;
					}
					
					break;
				case KEY_DOWN_ARROW:
				case KEY_NUM8:
					menu.moveDown();
					break;
				case KEY_UP_ARROW:
				case KEY_NUM2:
					menu.moveUp();
					break;
				}
			}
			
			break;
		case LEVEL_MENU:
			if(phase == PHASE_CONTROL && menu.done)
			{
				switch(keyCode)
				{
				case KEY_SOFT_RIGHT:
				case KEY_POUND:
					menu.select(GAME_STATE, -1);
					break;
				case KEY_SOFT_LEFT:
				case KEY_FIRE:
				case KEY_STAR:
				case KEY_NUM5:
					switch(menu.selected)
					{
					case 0:
						// levelNum is zero-based, so next is allowed up to index 494 (level 495).
						// Moving to index 10 or higher, that is level 11 and up, requires a valid
						// code.
						if(board.levelNum < 494)
						{
							if(board.levelNum + 1 > 9 && !isCodeValid())
							{
								menu.select(MESSAGE_CODE_INVALID, -1);
								
								return;
							}
							
							menu.select(LEVEL_LOADING, board.levelNum + 1);
						}
						
						return;
					case 1:
						if(board.levelNum > 0)
						{
							if(board.levelNum - 1 > 9 && !isCodeValid())
							{
								menu.select(MESSAGE_CODE_INVALID, -1);
								
								return;
							}
							
							menu.select(LEVEL_LOADING, board.levelNum - 1);
						}
						
						return;
					case 2:
						menu.select(SUBMENU_ENTER_LEVEL, -1);
						return;
					}
					
					return;
				case KEY_DOWN_ARROW:
				case KEY_NUM8:
					menu.moveDown();
					break;
				case KEY_UP_ARROW:
				case KEY_NUM2:
					menu.moveUp();
					break;
				}
			}
			
			break;
		case GAME_STATE:
			if(phase == PHASE_CONTROL && board.pendingStart)
			{
				switch(keyCode)
				{
				case KEY_SOFT_RIGHT:
				case KEY_POUND:
					board.select(1);
					break;
				case KEY_SOFT_LEFT:
				case KEY_FIRE:
				case KEY_STAR:
					board.select(2);
					break;
				case KEY_DOWN_ARROW:
				case KEY_NUM8:
					board.scrollDown();
					break;
				case KEY_UP_ARROW:
				case KEY_NUM2:
					board.scrollUp();
					break;
				}
			}

            break;
		case SUBMENU_ENTER_LEVEL:
			if(phase != PHASE_CONTROL)
				return;
			
			switch(keyCode)
			{
			case KEY_SOFT_RIGHT:
			case KEY_POUND:
				fadeToScreen(MAIN_MENU);
				
				return;
			case KEY_SOFT_LEFT:
			case KEY_FIRE:
			case KEY_STAR:
				if(inputFields[0].length() != 0)
				{
					// Up to three digits, clamped to 1..495: for example 0 becomes 1 and 999
					// becomes 495. Levels above 10 need a valid code, matching the index 10 limit
					// in the level menu.
					int levelToStart = Integer.parseInt(inputFields[0]);
					
					if(levelToStart > 495)
						levelToStart = 495;
					if(levelToStart < 1)
						levelToStart = 1;

					if(levelToStart > 10 && !isCodeValid()) {
						fadeToScreen(MESSAGE_CODE_INVALID);
						
						return;
					}
					
					try {
						fadeToScreen(LEVEL_LOADING);
						
						// The old board is released and collected before the new one is built, so
						// both are not held in memory at once.
						board = null;
						System.gc();
						board = new LevelSelect(levelToStart - 1, savedColor, this);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				
				return;
			default:
				// MIDP KEY_NUM0 to KEY_NUM9 equal the character codes of '0' to '9', so casting
				// keyCode to char appends the digit typed.
				if(keyCode <= KEY_NUM9 && keyCode >= KEY_NUM0)
				{
					frameTick = 2;
					
					if(inputFields[0].length() < 3)
						inputFields[0] += (char) keyCode;
				}

				if(keyCode == KEY_CLEAR && inputFields[0].length() != 0)
					inputFields[0] = inputFields[0].substring(0, inputFields[0].length() - 1);
				
				return;
			}
		case SUBMENU_RANDOM:
			if(phase != PHASE_CONTROL)
				return;
			
            switch(keyCode)
            {
            case KEY_SOFT_RIGHT:
            case KEY_POUND:
                fadeToScreen(MAIN_MENU);
                break;
            case KEY_SOFT_LEFT:
            case KEY_FIRE:
            case KEY_STAR:
                // Seeded from the clock. Without a valid code the index is 0..9, levels 1 to 10;
                // with one it is 0..494.
                Random rand = new Random();
                rand.setSeed(System.currentTimeMillis());

                try {
	                fadeToScreen(LEVEL_LOADING);
					board = null;
					System.gc();
					if (isCodeValid()) {
	            		board = new LevelSelect(rand.nextInt(495), savedColor, this);
					} else {
						board = new LevelSelect(rand.nextInt(10), savedColor, this);
					}
                } catch(Exception e) {
                	e.printStackTrace();
                }
                
                break;
			}
			
			break;
        case SUBMENU_OPTIONS:
			if(phase == PHASE_CONTROL && menu.done)
			{
				switch(keyCode)
				{
				case KEY_SOFT_RIGHT:
				case KEY_POUND:
					menu.select(MAIN_MENU, -1);
					break;
				case KEY_SOFT_LEFT:
				case KEY_FIRE:
				case KEY_STAR:
				case KEY_NUM5:
					switch(menu.selected)
					{
					case 0:
						setSoundOn(!soundOn);
						menu.select(MAIN_MENU, -1);
						return;
					case 1:
						setDecorVisible(!decorVisible);
						menu.select(MAIN_MENU, -1);
						return;
					case 2:
						menu.select(SUBMENU_COLOR, -1);
						return;
					}
					
					return;
				case KEY_DOWN_ARROW:
				case KEY_NUM8:
					menu.moveDown();
					break;
				case KEY_UP_ARROW:
				case KEY_NUM2:
					menu.moveUp();
					break;
				}
			}
			
			break;
		case SUBMENU_COLOR:
			if(phase != PHASE_CONTROL)
				return;
			
            switch(keyCode)
            {
        	case KEY_SOFT_RIGHT:
        	case KEY_POUND:
        		fadeToScreen(SUBMENU_OPTIONS);
        		break;
			case KEY_SOFT_LEFT:
			case KEY_FIRE:
			case KEY_STAR:
			case KEY_NUM5:
				saveColor(menuValues[FIRST_VALUE], menuValues[SECOND_VALUE], menuValues[THIRD_VALUE]);
				fadeToScreen(MAIN_MENU);
				break;
			case KEY_RIGHT_ARROW:
			case KEY_NUM6:
				// Steps by 5 and clamps to 0..255; for example 252 becomes 257, then 255.
				if(menuValues[menuValues[SELECTED_ROW] + FIRST_VALUE] < 255)
				{
					menuValues[menuValues[SELECTED_ROW] + FIRST_VALUE] += 5;
					if(menuValues[menuValues[SELECTED_ROW] + FIRST_VALUE] > 255)
						menuValues[menuValues[SELECTED_ROW] + FIRST_VALUE] = 255;
				}
				break;
			case KEY_LEFT_ARROW:
			case KEY_NUM4:
				if(menuValues[menuValues[SELECTED_ROW] + FIRST_VALUE] > 0)
				{
					menuValues[menuValues[SELECTED_ROW] + FIRST_VALUE] -= 5;
					if(menuValues[menuValues[SELECTED_ROW] + FIRST_VALUE] < 0)
						menuValues[menuValues[SELECTED_ROW] + FIRST_VALUE] = 0;
				}
				break;
			case KEY_DOWN_ARROW:
			case KEY_NUM8:
				if(menuValues[SELECTED_ROW] < 2)
					menuValues[SELECTED_ROW] ++;
				break;
			case KEY_UP_ARROW:
			case KEY_NUM2:
				if(menuValues[SELECTED_ROW] > 0)
					menuValues[SELECTED_ROW] --;
				break;
			}
			
			break;
		case SUBMENU_CODE:
			if(phase != PHASE_CONTROL)
				return;
			
			switch(keyCode)
			{
			case KEY_SOFT_RIGHT:
			case KEY_POUND:
				fadeToScreen(MAIN_MENU);
				
				break;
			// Confirm keys fall through to the length check below, while digit and clear keys
			// return first, so a code is applied only on confirm with exactly six digits.
			case KEY_SOFT_LEFT:
			case KEY_FIRE:
			case KEY_STAR:
				
				break;
			default:
				if(keyCode <= KEY_NUM9 && keyCode >= KEY_NUM0)
				{
					frameTick = 2;
					
					if(inputFields[0].length() < 6)
						inputFields[0] += (char) keyCode;
				}

				if(keyCode == KEY_CLEAR && inputFields[0].length() != 0)
					inputFields[0] = inputFields[0].substring(0, inputFields[0].length() - 1);
				
				return;
			}
			
			if(inputFields[0].length() == 6) {
				// The typed digits become the stored expectedCode, and isCodeValid then checks
				// them against the value derived from the backup code.
				applyCode(inputFields[0]);
				if (isCodeValid()) {
					fadeToScreen(MESSAGE_ALLOWED);
				} else {
					fadeToScreen(MESSAGE_CODE_INVALID);
				}
				
				return;
			}
			
			break;
		case MESSAGE_CODE_INVALID:
			if(phase != PHASE_CONTROL)
				return;
			
			switch(keyCode)
			{
			case KEY_SOFT_RIGHT:
			case KEY_POUND:
				fadeToScreen(MAIN_MENU);
				break;
			}
			
			break;
		case MESSAGE_ALLOWED:
			if(phase != PHASE_CONTROL)
				return;
			
			switch(keyCode)
			{
			case KEY_SOFT_RIGHT:
			case KEY_POUND:
				fadeToScreen(MAIN_MENU);
				break;
			}
			
			break;
		case INTRO_PICTURE:
			if(phase != PHASE_CONTROL)
				return;
			
			fadeToScreen(INTRO_LOGO);
			
			break;
		case MENU_EXIT:
			if(phase != PHASE_CONTROL)
				return;
			
			soundPlayer.stop();
			exitApp();
			
			break;
		case STORY_SCREEN:
			if(phase != PHASE_CONTROL)
				return;
			
			fadeToScreen(INTRO_PICTURE);
			
			break;
		}
	}
	
	/**
	 * Completes a transition: the new screen starts entering with firstFrame raised so its setup
	 * runs on the next paint.
	 */
	public final void setScreen(int screen)
	{
		this.phase = PHASE_ENTERING;
		screenState = screen;
		firstFrame = true;
	}
	
	/**
	 * Starts a transition only; the screen changes when the current screen's leaving branch in
	 * paint calls setScreen.
	 */
	public final void fadeToScreen(int screen)
	{
		nextScreen = screen;
		this.phase = PHASE_LEAVING;
		firstFrame = true;
	}
	
	/**
	 * x is the left edge. Glyphs run right to left: with widths 5 and 7 (total 12), the first code
	 * is drawn at x + 7 and the second at x. measureText is recomputed for each glyph from the
	 * same encoded text.
	 */
	public final void drawText(int x, int y, String text, Graphics g, SpriteSheet sheet)
	{
		textBuffer.encode(text);
		
		int length = 0;
		for(int i = 0; i < textBuffer.codes.length; i ++)
		{
			length += sheet.frames[textBuffer.codes[i]].getWidth();
			g.drawImage(sheet.frames[textBuffer.codes[i]], x + (measureText() - length), y, Graphics.LEFT | Graphics.TOP);
		}
	}
	
	/**
	 * Right-aligns the text so it ends inset pixels from the right edge.
	 */
	public final void drawTextInsetRight(int inset, int y, String text, Graphics g, SpriteSheet sheet)
	{
		textBuffer.encode(text);
		int x = getWidth() - measureText() -  inset;
		int length = 0;
		for(int i = 0; i < textBuffer.codes.length; i ++)
		{
			length += sheet.frames[textBuffer.codes[i]].getWidth();
			g.drawImage(sheet.frames[textBuffer.codes[i]], x + (measureText() - length), y, Graphics.LEFT | Graphics.TOP);
		}
	}
	
	public final void drawTextCentered(int y, String text, Graphics g, SpriteSheet sheet)
	{
		textBuffer.encode(text);
		int x = (getWidth() - measureText()) / 2;
		int length = 0;
		for(int i = 0; i < textBuffer.codes.length; i ++)
		{
			length += sheet.frames[textBuffer.codes[i]].getWidth();
			g.drawImage(sheet.frames[textBuffer.codes[i]], x + (measureText() - length), y, Graphics.LEFT | Graphics.TOP);
		}
	}
	
	/**
	 * Right-aligned with an 8-pixel margin, used for the right soft key label.
	 */
	private void drawTextRightEdge(int y, String text, Graphics g, SpriteSheet sheet)
	{
		textBuffer.encode(text);
		int x = getWidth() - measureText() - 8;
		int length = 0;
		for(int i = 0; i < textBuffer.codes.length; i ++)
		{
			length += sheet.frames[textBuffer.codes[i]].getWidth();
			g.drawImage(sheet.frames[textBuffer.codes[i]], x + (measureText() - length), y, Graphics.LEFT | Graphics.TOP);
		}
	}
	
	/**
	 * Builds the glyph text digit by digit from the lowest up; for example 42 gives digitNames[4]
	 * + digitNames[2] = "ec". The do-while makes 0 produce "a", and zero pads single digits with a
	 * leading "a".
	 */
	private String formatNumber(int number, boolean zero)
	{
		String numberString = "";
		
		do
			numberString = digitNames[number % 10] + numberString;
		while(0 != (number /= 10));
		
		if(zero && numberString.length() == 1)
			return "a" + numberString;
		
		return numberString;
	}
	
	/**
	 * Maps each decimal character to its glyph text; "105" becomes "bad".
	 */
	private String toDisplayDigits(String number)
	{
		String output = "";
		
		for(int i = 0; i < number.length(); i ++)
			output += digitNames[Integer.parseInt(number.substring(i, i + 1))];
		
		return output;
	}
	
	/**
	 * Held keys repeat the press, so sliders and lists keep moving.
	 */
	final public void keyRepeated(int keyCode) {
		keyPressed(keyCode);
	}

	/**
	 * Runs the MIDlet's destroyApp, clears the current displayable, then tells the platform the
	 * MIDlet has finished.
	 */
	private void exitApp() {
		((c.main) midlet).destroyApp(true);
		Display.getDisplay(midlet).setCurrent(null);
		midlet.notifyDestroyed();
	}
	
	/**
	 * Width of the glyphs after pointer up to the next 126 or 127 code or the end, which is the
	 * length of the upcoming word used for wrapping.
	 */
	private int measureRest(int pointer)
	{
		int length = 0;
		for(int i = pointer + 1; i < textBuffer.codes.length; i ++){
			if(textBuffer.codes[i] == 126 || textBuffer.codes[i] == 127)
				return length;
			
			length += glyphsLight.frames[textBuffer.codes[i]].getWidth();
		}
		
		return length;
	}
	
	/**
	 * Total width of the last encoded text, always from glyphsLight frames.
	 */
	private int measureText()
	{
		int length = 0;
		for(int i = 0; i < textBuffer.codes.length; i ++)
			length += glyphsLight.frames[textBuffer.codes[i]].getWidth();
		
		return length;
	}
}
