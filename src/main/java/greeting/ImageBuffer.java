/*
 * Pairs a Bitmap with a pixel array; both are stored and returned by reference.
 */
package greeting;

import android.graphics.Bitmap;

public class ImageBuffer {
  private Bitmap image;
  private int[]  pixels;

  public ImageBuffer(Bitmap image, int[] pixels) {
    this.image = image;
    this.pixels = pixels;
  }

  public int[] getPixels() {
    return pixels;
  }

  public Bitmap getImage() {
    return image;
  }
}
