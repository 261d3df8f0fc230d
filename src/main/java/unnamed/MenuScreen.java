/*
 * Animates a vertical menu of labels separated by horizontal lines and keeps three snow effects'
 * landing state and ground line in step with it. paint eases the lines toward targetY in a
 * cascade. When all lines settle, onSettled either marks the menu done and lets snow land on the
 * selected line, or, after select sent the lines off screen, fades to backScreen and may load a
 * LevelSelect. moveUp and moveDown change the selection and re-spread the lines at once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen {

    public boolean active, done;
    public int count, startY, step, tick, ticksPerStep, settledCount, selected;
    public int backScreen, nextLevel;
    public int iconIndices[], targetY[], currentY[];
    public GameCanvas canvas;
    public String labels[];

    public MenuScreen(String labels[], GameCanvas canvas, int iconIndices[]) {
        this.canvas = canvas;
        this.iconIndices = iconIndices;
        this.labels = labels;

        selected = 0;
        // One more line than labels, so each label sits between line i and line i + 1.
        count = labels.length + 1;
        startY = (320 - labels.length * 20) / 2;
        active = true;
        done = false;
        targetY = new int[count];
        currentY = new int[count];
        layoutTargets();
        for (int i = 0; i < count; i++) {
            currentY[i] = 345;
        }
        step = -1;
        tick = 0;
        ticksPerStep = 15;
    }

    public final void paint(Graphics g) {
        settledCount = 0;

        for (int i = 0; i < count; i++) {
            // Both lines framing the selected label are drawn white.
            if (i == selected || i == selected + 1) {
                g.setColor(0xffffff);
            } else {
                g.setColor(0x777777);
            }
            g.drawLine(50, currentY[i], 190, currentY[i]);
            if(i < labels.length) {
                if (i == selected) {                
                    canvas.drawText(55, currentY[i] + 11, labels[i], g, canvas.glyphsLight);
                } else {
                    canvas.drawTextCentered(currentY[i] + 1, labels[i], g, canvas.glyphsDark);
                }
            }
            if(!active) {
                g.drawImage(canvas.icons[iconIndices[selected]], 50, currentY[selected] + 4, 0);
            }
            if (active) {
                // tick grows once per line per paint, and each ticksPerStep ticks release one more
                // line to move.
                if (step < count) {
                    tick++;
                }
                if (tick % ticksPerStep == 0) {
                    tick = 0;
                    step++;
                }
                if (i <= step) {
                    currentY[i] = currentY[i] - ((currentY[i] - targetY[i]) / 3);
                    // Easing by a third stops moving within 2 pixels under integer division, so
                    // that tolerance counts as settled.
                    if (Math.abs(currentY[i] - targetY[i]) <= 2) {
                        settledCount++;
                    }
                }
            }
        }
        if (settledCount == count) {
            onSettled();
        }
    }

    public final void select(int backScreen, int levelNum) {
        if (!active) {
            this.backScreen = backScreen;
            this.nextLevel = levelNum;
            done = false;
            for (int i = 0; i < count; i++) {
                targetY[i] = -50;
                active = true;
            }
            canvas.decorA.landing = false;
            canvas.decorB.landing = false;
            canvas.decorC.landing = false;
        }
    }

    private void onSettled() {
        active = false;
        step = 0;
        // The selected line's target tells arrival on screen from departure after select sent
        // every line to -50.
        if (targetY[selected] < 320 && targetY[selected] > 0) {
            canvas.decorA.landing = true;
            canvas.decorB.landing = true;
            canvas.decorC.landing = true;
            updateGround();
            done = true;
        } else {
            canvas.decorA.landing = false;
            canvas.decorB.landing = false;
            canvas.decorC.landing = false;
            canvas.fadeToScreen(backScreen);
            canvas.repaint();
            canvas.serviceRepaints();
            try {
                // A nextLevel of -1 skips loading; otherwise the board is dropped and collected
                // before the new LevelSelect loads, and its constructor repaints the load progress
                // itself.
                if (nextLevel != -1) {
                    canvas.board = null;
                    System.gc();
                    canvas.board = new LevelSelect(nextLevel, canvas.savedColor, canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateGround() {
        canvas.decorA.groundY = targetY[selected] + 2;
        canvas.decorB.groundY = targetY[selected] + 2;
        canvas.decorC.groundY = targetY[selected] + 2;
    }

    /**
     * Lines up to the selected one shift up 10 and the rest down 10, opening a gap round the
     * selected label; with three labels and selection 0, startY 130 gives 120, 160, 180, 200.
     */
    private void layoutTargets() {
        int offset = -10;
        for (int i = 0; i < count; i++) {
            targetY[i] = startY + offset + i * 20;
            if (i == selected) {
                offset = 10;
            }
        }
        active = true;
        step = 0;
    }

    private void resetPositions() {
        for (int i = 0; i < count; i++) {
            currentY[i] = startY + i * 20;
        }
    }

    public final void moveUp() {
        if (selected > 0) {
            selected--;
            layoutTargets();
            resetPositions();
            // Setting step to count releases every line at once, and resetPositions starts them
            // from the unspread layout so only the gap animates.
            step = count;
            updateGround();
        }
    }

    public final void moveDown() {
        // The last label index is count - 2.
        if (selected < count - 2) {
            selected++;
            layoutTargets();
            resetPositions();
            step = count;
            updateGround();
        }
    }
}
