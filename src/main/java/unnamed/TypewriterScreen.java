/*
 * Types a title and then a subtitle one character per paint, centered on x 120, then slides a logo
 * up into place. phase advances from 0 to 2 as each text completes; phase 2 draws everything and
 * halves logoY on each paint.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TypewriterScreen {
    public String title;
    public String subtitle;
    public String visiblePart;
    public int titleLength;
    public int subtitleLength;
    public int charIndex;
    public int phase;
    public int textY;
    public Image logo;
    public int logoY = 320;

    public TypewriterScreen(String title, String subtitle, int textY) throws IOException {
        this.title = title;
        this.subtitle = subtitle;
        phase = 0;
        titleLength = title.length();
        subtitleLength = subtitle.length();
        this.textY = textY;
        logoY = 320 - textY - 50;
        logo = Image.createImage("/i/snn.png");
    }

    public final void paint(Graphics g) {
        switch (phase) {
            case 0: {
                // charIndex starts at 0, so the first frame draws nothing; the frame that reaches
                // the full length still draws it before the phase changes.
                visiblePart = title.substring(0, charIndex);
                g.drawString(visiblePart, 120 - g.getFont().stringWidth(visiblePart) / 2, textY, 0);
                if (charIndex < titleLength) {
                    charIndex++;
                } else {
                    phase++;
                    charIndex = 0;
                }
            }
            return;
            case 1: {
                g.drawString(title, 120 - g.getFont().stringWidth(title) / 2, textY, 0);
                visiblePart = subtitle.substring(0, charIndex);
                g.drawString(visiblePart, 120 - g.getFont().stringWidth(visiblePart) / 2, textY + 20, 0);
                if (charIndex < subtitleLength) {
                    charIndex++;
                } else {
                    phase++;
                }
            }
            return;
            case 2: {
                g.drawString(title, 120 - g.getFont().stringWidth(title) / 2, textY, 0);
                g.drawString(subtitle, 120 - g.getFont().stringWidth(subtitle) / 2, textY + 20, 0);
                // The logo's y eases toward 340 - textY as logoY halves to 0; with textY 100,
                // logoY starts at 170 and y goes 410, 325, 282 and on down to 240.
                g.drawImage(logo, 120 - logo.getWidth() / 2, 320 - textY + 20 + logoY, 0);
                if (logoY > 0) {
                    logoY /= 2;
                }
                break;
            }
            default:
                break;
        }
    }
}
