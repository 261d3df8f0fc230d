/*
 * Loads a level's rows of glyph images from packed resource files and shows them as a column of
 * six slots that slide into place. The constructor reads /d/<levelNum>.dat as big-endian ids split
 * into rows by 0xFF marker bytes, decodes each id's bitmap from the index and data files, and
 * reports progress through the canvas. paint eases the slots toward targetY in a staggered
 * cascade. Once all slots settle, onSettled either flags pendingStart or, after select sent them
 * off screen, resets the layout and fades to nextScreen. scrollUp and scrollDown shift which rows
 * the slots show.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelSelect {
    public int levelNum, baseY, index, visibleCount, targetY[], currentY[], frame, tick, ticksPerStep, settled;
    public Image levelImages[][];
    public int widths[];
    public GameCanvas canvas;
    public int nextScreen;
    public boolean animating, pendingStart = false;

    public LevelSelect(int levelNum, int color, GameCanvas c) throws Exception {
        c.loadTotal = 0;
        c.loadProgress = 0;
        this.levelNum = levelNum;
        InputStream levelStream = Runtime.getRuntime().getClass().getResourceAsStream("/d/" + levelNum + ".dat");
        InputStream indexStream = null;
        InputStream dataStream = null;
        byte buf[] = new byte[levelStream.available()];
        levelStream.read(buf);
        levelStream.close();
        int rowCount = 0;
        // A 0xFF byte ends a row; the decrement makes the next pair start right after it, so each
        // id takes two bytes and each marker one.
        for (int i = 0; i < buf.length; i += 2) {
            if (buf[i] == 0xFFFFFFFF) {
                rowCount++;
                i--;
            }
        }
        int levelData[][] = new int[rowCount][];
        levelImages = new Image[rowCount][];
        widths = new int[rowCount];
        int row = 0;
        int len = 0;
        // Sizes each row and adds its length to the canvas load total; a row is only allocated
        // when its closing marker is reached, so every row, including the last, must end with one.
        for (int pos = 0; pos < buf.length; pos += 2) {
            if (buf[pos] == 0xffffffff) {
                levelData[row] = new int[len];
                levelImages[row] = new Image[len];
                c.loadTotal += len;
                len = 0;
                row++;
                pos--;
                continue;
            }
            len++;
        }
        row = 0;
        len = 0;
        // Fills the rows in file order, reading each id big-endian.
        for (int pos = 0; pos < buf.length; pos += 2) {
            if (buf[pos] == 0xffffffff) {
                row++;
                len = 0;
                pos--;
                continue;
            }
            levelData[row][len] = readUnsignedShort(buf[pos], buf[pos + 1]);
            len++;
        }

        for (int r = 0; r < rowCount; r++) {
            widths[r] = 0;
            for (int col = 0; col < levelData[r].length; col++) {
                if (indexStream != null) {
                    indexStream.close();
                }
                if (dataStream != null) {
                    dataStream.close();
                }
                indexStream = Runtime.getRuntime().getClass().getResourceAsStream("/d/itx.dat");
                // itx.dat holds two bytes per id, a big-endian offset into the data file; ids 0 to
                // 79 use dx0.dat, 80 to 159 dx1.dat and so on, so id 85 skips 170 index bytes and
                // reads dx1.dat.
                indexStream.skip(levelData[r][col] * 2);

                dataStream = Runtime.getRuntime().getClass().getResourceAsStream("/d/dx" + levelData[r][col] / 80 + ".dat");
                dataStream.skip(packNumber(indexStream.read(), indexStream.read()));
                // Each bitmap starts with its width, its height, the row to start drawing on, and
                // the count of code bytes that follow.
                int imageWidth = dataStream.read();
                int imageHeight = dataStream.read();
                int imageYOffset = dataStream.read();
                int lineCommands = dataStream.read();
                int pixels[] = new int[imageWidth * imageHeight];
                IntQueue q = new IntQueue();
                System.gc();
                // Each pass reads three bytes holding eight 3-bit codes; the extra += 2 makes
                // lineCommands count bytes, not triples.
                for (int cmd = 0; cmd < lineCommands; cmd++) {
                    int codes[] = splitBits(dataStream.read(), dataStream.read(), dataStream.read());
                    cmd += 2;
                    for (int j = 0; j < codes.length; j++) {
                        q.add(codes[j]);
                    }
                }
                // Drawing starts at the first pixel of row imageYOffset and runs left to right,
                // wrapping across rows through the flat array.
                int pixel = imageYOffset * imageWidth;
                for (int n = 0; n < q.size; n++) {
                    int code = q.next();
                    // a zero code is followed by a skip count of transparent pixels
                    if (code == 0) {
                        // Skip counts are read here, after all code bytes, in the order their zero
                        // codes appear.
                        pixel += dataStream.read();
                    } else {
                        // Codes 1 to 7 set one pixel of the given color at an alpha from alphaOf;
                        // unset pixels stay 0 and so stay transparent.
                        pixels[pixel] = (alphaOf(code) << 24) + color;
                        pixel++;
                    }
                }
                levelImages[r][col] = Image.createRGBImage(pixels, imageWidth, imageHeight, true);
                widths[r] += imageWidth;
                // Repainting inside the constructor lets the canvas draw loadProgress against
                // loadTotal while loading runs.
                c.loadProgress++;
                c.repaint();
                c.serviceRepaints();
            }

        }
        if (indexStream != null) {
            indexStream.close();
            dataStream.close();
        }
        this.canvas = c;
        baseY = 30;
        index = 0;
        visibleCount = 6;
        // Slots start below the screen at 345 and rise to baseY + i * 40; frame -1 keeps every
        // slot still until the first ticksPerStep ticks pass.
        animating = true;
        targetY = new int[visibleCount];
        currentY = new int[visibleCount];
        layoutSlots();
        for (int i = 0; i < visibleCount; i++) {
            currentY[i] = 345;
        }
        frame = -1;
        tick = 0;
        ticksPerStep = 15;
        c.fadeToScreen(4);
    }

    public final void paint(Graphics g) {
        // The count is rebuilt on each paint; tick advances once per slot per paint, and each
        // ticksPerStep ticks let one more slot start moving.
        settled = 0;
        
        for (int i = 0; i < visibleCount; i++) {
            drawLevelRow(i, currentY[i], g);
            if (animating) {
                if (frame < visibleCount) {
                    tick++;
                }
                if (tick % ticksPerStep == 0) {
                    tick = 0;
                    frame++;
                }
                if (i <= frame) {
                    // Each move covers a third of the remaining distance, e.g. 345 toward 30 goes
                    // to 240; within 2 pixels integer division makes the step 0, which is why
                    // under 3 counts as settled.
                    currentY[i] = currentY[i] - ((currentY[i] - targetY[i]) / 3);
                    if (Math.abs(currentY[i] - targetY[i]) < 3) {
                        settled++;
                    }
                }
            }
        }

        if (settled == visibleCount) {
            onSettled();
        }
    }

    /**
     * Only accepted once the slots are at rest; it sends every slot up to -60 so that the next
     * settle takes the off-screen branch of onSettled.
     */
    public final void select(int nextScreen) {
        if (!animating) {
            pendingStart = false;
            this.nextScreen = nextScreen;
            ticksPerStep = 15;
            for (int i = 0; i < visibleCount; i++) {
                targetY[i] = -60;
                animating = true;
            }
        }
    }

    private void onSettled() {
        animating = false;
        frame = 0;
        // Slot 0's target tells the two settles apart: on screen means the column has arrived,
        // otherwise it has left after select.
        if (targetY[0] < 320 && targetY[0] > 0) {
            pendingStart = true;
        } else {
            relayout();
            canvas.fadeToScreen(nextScreen);
        }
    }

    /**
     * Entered from onSettled with animating just cleared, so the slots are reset below the screen
     * at 350 and re-laid out to rise again.
     */
    private void relayout() {
        if (!animating) {
            pendingStart = false;
            ticksPerStep = 15;
            for (int i = 0; i < visibleCount; i++) {
                currentY[i] = 350;
                animating = true;
            }
            layoutSlots();
        }
    }

    private void layoutSlots() {
        for (int i = 0; i < visibleCount; i++) {
            targetY[i] = baseY + i * 40;
        }
        animating = true;
        frame = 0;
    }

    /**
     * After index moves back, the row now in slot i was in slot i - 1, so it starts from that spot
     * and eases down 40 pixels while the new top row drops in from -60; ticksPerStep 4 speeds up
     * the cascade.
     */
    public final void scrollUp() {
        if (index > 0) {
            index--;
            for (int i = 1; i < visibleCount; i++) {
                currentY[i] = baseY - 40 + i * 40;
            }
            currentY[0] = -60;
            animating = true;
            frame = 0;
            ticksPerStep = 4;
        }
    }

    public final void scrollDown() {
        // The bound keeps slot + index inside levelImages for all six slots; drawLevelRow needs at
        // least visibleCount rows.
        if (index < levelImages.length - visibleCount) {
            index++;
            for (int i = 0; i < visibleCount - 1; i++) {
                currentY[i] = baseY + 40 + i * 40;
            }
            currentY[visibleCount - 1] = 350;
            animating = true;
            frame = 0;
            ticksPerStep = 4;
        }
    }

    /**
     * Reads two bytes as a big-endian unsigned value, e.g. 0x01 and 0xFF (stored as -1) give 1 *
     * 256 + 255 = 511.
     */
    private static int readUnsignedShort(byte b1, byte b2) {
        int v1, v2;
        if (b1 < 0) {
            v1 = 256 + b1;
        } else {
            v1 = b1;
        }
        if (b2 < 0) {
            v2 = 256 + b2;
        } else {
            v2 = b2;
        }
        return v1 * 256 + v2;
    }

    /**
     * InputStream.read gives each byte as 0 to 255, so this forms a big-endian 16-bit offset.
     */
    private static int packNumber(int a, int b) {
        return a * 256 + b;
    }

    /**
     * Splits 24 bits into eight 3-bit codes, most significant first; codes 2 and 5 straddle byte
     * boundaries, e.g. p1 = 3 and p2 = 128 give sub[2] = 3 * 2 + 1 = 7.
     */
    private static int[] splitBits(int p1, int p2, int p3) {
        int sub[] = new int[8];
        sub[0] = p1 / 32;
        sub[1] = p1 % 32 / 4;
        sub[2] = p1 % 4 * 2 + p2 / 128;
        sub[3] = p2 % 128 / 16;
        sub[4] = p2 % 16 / 2;
        sub[5] = p2 % 2 * 4 + p3 / 64;
        sub[6] = p3 % 64 / 8;
        sub[7] = p3 % 8;
        return sub;
    }

    /**
     * Maps codes 1 to 7 to rising alpha values, 7 being fully opaque; any other value gives 0.
     */
    private static int alphaOf(int value) {
        if (value == 7) {
            return 0xff;
        }
        if (value == 6) {
            return 0xc0;
        }
        if (value == 5) {
            return 0xa0;
        }
        if (value == 4) {
            return 0x80;
        }
        if (value == 3) {
            return 0x60;
        }
        if (value == 2) {
            return 0x40;
        }
        if (value == 1) {
            return 0x20;
        }
        return 0;
    }

    private void drawLevelRow(int slot, int y, Graphics g) {
        // offsetX starts at the right edge of the centered row and each image is drawn left of the
        // previous one, so image 0 is rightmost; a 100-pixel row starts at 170, and a 30-pixel
        // first image lands at 140.
        int offsetX = (240 - (240 - widths[slot + index]) / 2);
        for (int i = 0; i < levelImages[slot + index].length; i++) {
            offsetX -= levelImages[slot + index][i].getWidth();
            g.drawImage(levelImages[slot + index][i], offsetX, y, 0);
        }
    }
}
