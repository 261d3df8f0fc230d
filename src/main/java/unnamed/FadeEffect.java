/*
 * Fades an image in by copying its ARGB pixels once, then on each advance raising a shared alpha
 * by step and rebuilding the image with that alpha on every pixel.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class FadeEffect	{
    public int alpha, step, steps, stepCount;
	public Image image;
	public int pixels[];

    public FadeEffect(Image image, int step) {
		this.image = image;

		pixels = new int[image.getWidth() * image.getHeight()];

		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		alpha = 0;
	    this.step = step;
		// Step must be positive; step 16 gives 15 advances ending at alpha 240.
		steps = 0xff / step;
		stepCount = 0;
    }

	public final void advance() {
	    if (stepCount < steps) {
			stepCount++;
			alpha += step;

			int alpha2 = alpha;

			if (alpha2 > 0xff) {
				alpha2 = 0xff - (alpha2 - 0xff);
			}
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = (0xffffff & pixels[i]) + (alpha2 << 24);
			}
			image = Image.createRGBImage(pixels, image.getWidth(), image.getHeight(), true);
	    }
	}
}
