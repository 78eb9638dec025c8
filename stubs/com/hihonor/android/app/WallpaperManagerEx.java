/* Stand-in for the device's WallpaperManagerEx (outside code, not served): a blurred copy of the part {@code rect} of
 * the wallpaper. The wallpaper comes from the framework's WallpaperManager; the blur is a scale down and up again with
 * filtering. Null when the wallpaper cannot be read. */
package com.hihonor.android.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class WallpaperManagerEx {
    private static final int BLUR_SCALE = 16;

    private WallpaperManagerEx() {
    }

    public static Bitmap getBlurBitmap(WallpaperManager wallpaperManager, Rect rect) {
        if (wallpaperManager == null || rect == null || rect.width() <= 0 || rect.height() <= 0) {
            return null;
        }
        Drawable wallpaper;
        try {
            wallpaper = wallpaperManager.getDrawable();
        } catch (SecurityException e) {
            return null;
        }
        if (wallpaper == null) {
            return null;
        }
        Bitmap part = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(part);
        canvas.translate(-rect.left, -rect.top);
        wallpaper.setBounds(0, 0, Math.max(rect.right, wallpaper.getIntrinsicWidth()),
                Math.max(rect.bottom, wallpaper.getIntrinsicHeight()));
        wallpaper.draw(canvas);
        Bitmap small = Bitmap.createScaledBitmap(part, Math.max(1, rect.width() / BLUR_SCALE),
                Math.max(1, rect.height() / BLUR_SCALE), true);
        return Bitmap.createScaledBitmap(small, rect.width(), rect.height(), true);
    }
}
