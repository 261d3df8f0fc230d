/*
 * Starts the MIDlet: on the first start it builds a GameCanvas, makes it the full-screen current
 * display, and fills its image, icon, splash, glyph and decor fields from bundled resources. It
 * then selects screen 0 and starts a Timer that requests a repaint every 50 ms. A later startApp,
 * such as after a pause, only puts the existing canvas back on the display, so loading happens
 * once. destroyApp stops the timer, and pauseApp leaves it running.
 */
package c;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.FadeEffect;
import unnamed.GameCanvas;
import unnamed.SnowEffect;
import unnamed.SpriteSheet;

public class main extends MIDlet
{
	public GameCanvas canvas; 
	public Timer timer;
	public void startApp()
	{
		if (this.canvas == null)
		{
			try
			{
				this.canvas = new GameCanvas(); 
				this.canvas.midlet = this;
				this.canvas.setFullScreenMode(true);
				Display.getDisplay(this).setCurrent(this.canvas);
				this.canvas.background = Image.createImage("/i/0.jpg");
				this.canvas.frameImage = Image.createImage("/i/1.jpg");
				this.canvas.icons = new Image[13];
				for (int i = 0; i < 13; i++)
				{
					this.canvas.icons[i] = Image.createImage("/i/i" + i + ".png");
				}
				this.canvas.splash = new FadeEffect(Image.createImage("/i/snn.gif"), 10);
				// Five slots are allocated, but the loop fills only indices 0 to 2, from 1.png to
				// 3.png.
				this.canvas.images = new Image[5];
				for (int i = 1; i <= 3; i++)
				{
					this.canvas.images[i - 1] = Image.createImage("/i/" + i + ".png");
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			// Both sheets read the same resource through separate streams and differ only in the
			// int constant passed.
			this.canvas.glyphsLight = new SpriteSheet(Runtime.getRuntime().getClass().getResourceAsStream("/d/f.dat"), 0xFFEEB633);
			this.canvas.glyphsDark = new SpriteSheet(Runtime.getRuntime().getClass().getResourceAsStream("/d/f.dat"), 0x99FFFFFF);
			this.canvas.decorA = new SnowEffect(this.canvas.images[2], 50, 6);
			this.canvas.decorB = new SnowEffect(this.canvas.images[1], 25, 12);
			this.canvas.decorC = new SnowEffect(this.canvas.images[0], 100, 3);
			this.canvas.setScreen(0);
			timer = new Timer();
			// Delay 0 and period 50 mean fixed-delay runs from now on, about 20 repaint requests a
			// second.
			timer.schedule(new TimerTask()
			{
				public final void run()
				{
					if (canvas != null)
					{
						canvas.repaint();
					}
				}
			}, 0, 50);
		}
		else
		{
			Display.getDisplay(this).setCurrent(this.canvas);
		}
	}
	
	public void pauseApp() {}

	public void destroyApp(boolean unconditional)
	{
		if (timer != null)
		{
			timer.cancel();
		}
	}
}
