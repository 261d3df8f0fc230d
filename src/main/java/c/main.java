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
	public GameCanvas vv; 
	public Timer timer;
	public void startApp()
	{
		if (this.vv == null)
		{
			try
			{
				this.vv = new GameCanvas(); 
				this.vv.midlet = this;
				this.vv.setFullScreenMode(true);
				Display.getDisplay(this).setCurrent(this.vv);
				this.vv.background = Image.createImage("/i/0.jpg");
				this.vv.frameImage = Image.createImage("/i/1.jpg");
				this.vv.tiles = new Image[13];
				for (int i = 0; i < 13; i++)
				{
					this.vv.tiles[i] = Image.createImage("/i/i" + i + ".png");
				}
				this.vv.splash = new FadeEffect(Image.createImage("/i/snn.gif"), 10);
				this.vv.images = new Image[5];
				for (int i = 1; i <= 3; i++)
				{
					this.vv.images[i - 1] = Image.createImage("/i/" + i + ".png");
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			this.vv.glyphsLight = new SpriteSheet(Runtime.getRuntime().getClass().getResourceAsStream("/d/f.dat"), -1133005); // 0xFFEEB633
			this.vv.glyphsDark = new SpriteSheet(Runtime.getRuntime().getClass().getResourceAsStream("/d/f.dat"), -1711276033); // 0x99FFFFFF
			this.vv.decorA = new SnowEffect(this.vv.images[2], 50, 6);
			this.vv.decorB = new SnowEffect(this.vv.images[1], 25, 12);
			this.vv.decorC = new SnowEffect(this.vv.images[0], 100, 3);
			this.vv.setScreen(0);
			timer = new Timer();
			timer.schedule(new TimerTask()
			{
				public final void run()
				{
					if (vv != null)
					{
						vv.repaint();
					}
				}
			}, 0, 50);
		}
		else
		{
			Display.getDisplay(this).setCurrent(this.vv);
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
