/*
 * Builds up to 143 single-color frame images from a byte stream, where byte 0 is the shared height
 * and byte 4 the first frame's width. From byte 5 on, 20 closes the current frame and reads the
 * next width, 21 moves to the next column, and any other byte is a row to color in the current
 * column.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class SpriteSheet	{
    public Image frames[];

    public SpriteSheet(InputStream stream, int color)	{
        try	{
            byte data[] = new byte[stream.available()];
            stream.read(data);
            frames = new Image[143];
            int k = 0;
            int x = 0;
            byte width = data[4];
            int view[] = new int[data[4] * 18];
            byte height = data[0];
            
            for (int pos = 5; pos < data.length; pos++) 	{
                switch(data[pos]) {
                    case 20:	
                        frames[k] = Image.createRGBImage(view, width, height, true);
                        width = data[++pos];
                        view = new int[data[pos] * 18];

                        x = 0;
                        k++;
                    break;

                    case 21:	
                        x++;
                    break;

                    default:	
                        // Columns count from 1, so a 21 must come before a frame's first pixel;
                        // unset pixels stay 0 and transparent.
                        view[data[pos] * width + x - 1] = color;
                    break;
                }
            }
            frames[k] = Image.createRGBImage(view, width, height, true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
