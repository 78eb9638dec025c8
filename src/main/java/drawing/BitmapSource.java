/*
 * Abstracts one or more bitmaps that can be picked by coordinate, sized and freed.
 */
package drawing;

import android.graphics.Bitmap;

public interface BitmapSource {
    // 释放bitmap或bitmap数组内存
    public void release();

    // 根据坐标获取bitmap
    public Bitmap getBitmap(int x, int y);

    // 获取bitmap所占大小的字节数
    public int getByteSize();
}
