/*
 * Draws falling flake particles, spawning one per frame up to capacity, drifting them with a
 * shared wind and recycling them at the top once they pass the clip bottom. When landing is on,
 * flakes near groundY between minX and maxX are pinned so they rest on that line.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SnowEffect	{
    public boolean landing;
    public int minX, maxX, groundY, capacity, liveCount, xs[], ys[], wind, fallSpeed;
    public Random random;
    public Image flake;

    public SnowEffect(Image flake, int capacity, int fallSpeed)	{
        random = new Random();
        random.setSeed(System.currentTimeMillis());
        this.flake = flake;
        this.capacity = capacity;
        liveCount = 0;
        landing = false;
        this.fallSpeed = fallSpeed;

        xs = new int[capacity];
        ys = new int[capacity];
        minX = 50;
        maxX = 190;
        groundY = 250;
    }

    public final void render(Graphics g)	{
        if(liveCount < capacity) {    
            spawn(g.getClipWidth());
        }
        // The candidate wind is -4 to 2 and is taken only within 1 of the current wind, so drift
        // changes gradually.
        int newWind = random.nextInt(7) - 4;

        if (Math.abs(newWind - wind) <= 1) {
            wind = newWind;
        }
        for (int i = 0; i < liveCount; i++)	{
            // wiggle is -2 to 0, slowing the fall and nudging left.
            int wiggle = random.nextInt(3) - 2;
            xs[i] += wind + wiggle;
            ys[i] += fallSpeed + wiggle;

            if (ys[i] > g.getClipHeight()) {
                resetParticle(i, g.getClipWidth());
            }
            if(xs[i] < 0) {
                xs[i] += 240;
            }
            if(landing && Math.abs(ys[i] - groundY) < 10) {	
                if (xs[i] < maxX && xs[i] > minX) {
                    // Pinned each frame after moving, so a flake stays at rest until sideways
                    // drift takes it out of the range.
                    ys[i] = (groundY - flake.getHeight()) + 1;
                }
            }
            g.drawImage(flake, xs[i], ys[i], 0);
        }
    }

    private void spawn(int width)	{
        xs[liveCount] = random.nextInt(width);
        ys[liveCount] = 0;
        liveCount++;
    }

    private void resetParticle(int i, int width) {
        xs[i] = random.nextInt(width);
        ys[i] = 0;
    }
}
