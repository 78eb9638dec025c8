/*
 * Wraps one bitmap that is returned for every coordinate. It reports that bitmap's byte count, or
 * 0 when the bitmap is null, and release recycles it if it is not yet recycled.
 */
package drawing;

import android.graphics.Bitmap;

public class SingleBitmapSource implements BitmapSource {

    private final Bitmap bitmap;

    public SingleBitmapSource(Bitmap sourceBitmap) {
        this.bitmap = sourceBitmap;
    }

    @Override
    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public Bitmap getBitmap(int x, int y) {
        return bitmap;
    }

    @Override
    public int getByteSize() {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getByteCount();
    }
}
