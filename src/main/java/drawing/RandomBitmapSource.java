/*
 * Holds several same-colour texture bitmaps and hands back one per coordinate, picked by a random
 * generator seeded from that coordinate so the pick is repeatable. Its byte size is the sum over
 * all its bitmaps, and release recycles each of them.
 */
package drawing;

import android.graphics.Bitmap;

import java.util.Random;

public class RandomBitmapSource implements BitmapSource {
    private final Random random = new Random();
    private final Bitmap[] bitmaps;

    public RandomBitmapSource(Bitmap[] sourceBitmaps) {
        this.bitmaps = sourceBitmaps;
    }

    @Override
    public void release() {
        if (bitmaps == null || bitmaps.length == 0) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public Bitmap getBitmap(int x, int y) {
        if (bitmaps == null || bitmaps.length == 0) {
            return null;
        }
        // Seeding on every call makes the choice depend only on x and y: x 3 and y 2 give seed
        // 20003 every time.
        random.setSeed(x + y * 10000L);
        int index = random.nextInt(bitmaps.length);
        return bitmaps[index];
    }

    @Override
    public int getByteSize() {
        int byteCount = 0;
        if (bitmaps == null || bitmaps.length == 0) {
            return byteCount;
        }
        for (Bitmap bitmap : bitmaps) {
            byteCount += bitmap.getByteCount();
        }
        return byteCount;
    }
}
