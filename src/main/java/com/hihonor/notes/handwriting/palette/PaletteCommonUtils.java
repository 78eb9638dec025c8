/*
 * Keeps the colour-picker state shared by the palette views in static fields and supplies
 * preference and screenshot helpers. takeScreenshot renders the activity's decor view, crops it to
 * the visible window frame and keeps both the frame and the crop; ShaderView then reads
 * windowFrame, getScreenshotPixel and getPreviewColor to sample colours under the finger.
 * SquarePalette sets colorPickerActive, reads getCurrentOpaqueColor, and saves hue and saturation
 * through putPrefFloat under the keys given to setPrefKeys, which start as null until that setter
 * runs.
 */
package com.hihonor.notes.handwriting.palette;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.note.edit.ui.HiNoteScrollView;

import logging2.NotePadLog;

public class PaletteCommonUtils {
    private static int currentColor;

    private static int previewColor;

    /**
     * Visible window frame in screen coordinates, filled by takeScreenshot even when it later
     * returns early; coordinates into the stored screenshot are measured from its left and top.
     */
    public static Rect windowFrame = new Rect();

    /**
     * Crop of the last successful screenshot; stays null until one succeeds.
     */
    private static Bitmap screenshotBitmap;

    private static boolean colorPickerActive;

    public static String hueKey;

    public static String saturationKey;

    private static boolean screenshotReady;

    /**
     * Colour at the centre of the uncropped screenshot from the last takeScreenshot that passed
     * its first size check.
     */
    public static int backgroundPixel = 0;

    public static int getCurrentAlpha() {
        return Color.alpha(currentColor);
    }

    public static int getCurrentColor() {
        return currentColor;
    }

    public static int getPreviewColor() {
        return previewColor;
    }

    /**
     * Coordinates are relative to the cropped screenshot; before any screenshot exists the result
     * is black.
     */
    public static int getScreenshotPixel(int moveX, int moveY) {
        if (screenshotBitmap == null) {
            return Color.BLACK;
        }
        return screenshotBitmap.getPixel(moveX, moveY);
    }

    public static int getCurrentOpaqueColor() {
        // Drops the alpha so the colour can be matched against the opaque palette colours.
        return Color.argb(255, Color.red(currentColor), Color.green(currentColor),
            Color.blue(currentColor));
    }

    public static boolean isColorPickerActive() {
        return colorPickerActive;
    }

    public static boolean isScreenshotReady() {
        return screenshotReady;
    }

    /**
     * Obtain sharedPreferences.
     */
    public static float getPrefFloat(Context context, String key, float defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        // Reads only the storage-context copy; putPrefFloat writes that one and a device-protected
        // copy.
        SharedPreferences sharedPreferences =
            CommonUtils2.getStorageContext(context).
                getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public static void setCurrentColor(int color) {
        currentColor = color;
    }

    public static void setPreviewColor(int color) {
        previewColor = color;
    }

    public static void setPrefKeys(String hueKey, String saturationKey) {
        PaletteCommonUtils.hueKey = hueKey;
        PaletteCommonUtils.saturationKey = saturationKey;
    }

    public static void setColorPickerActive(boolean colorPickerActive) {
        PaletteCommonUtils.colorPickerActive = colorPickerActive;
    }

    public static void setScreenshotReady(boolean screenshotReady) {
        PaletteCommonUtils.screenshotReady = screenshotReady;
    }

    public static void takeScreenshot(Activity activity, HiNoteScrollView.ShotCallBack callback) {
        if (activity == null) {
            NotePadLog.error("PaletteCommonUtils", "startScreenShot activity is null");
            return;
        }
        // Each failure below logs and returns without calling callback, so onShot runs only after
        // screenshotBitmap has been replaced.
        View content = activity.getWindow().getDecorView();
        content.getWindowVisibleDisplayFrame(windowFrame);
        int viewWidth = content.getWidth();
        int viewHeight = content.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            NotePadLog.error("PaletteCommonUtils",
                "viewWidth: " + viewWidth + ", viewHeight: " + viewHeight);
            return;
        }
        Bitmap screenshot = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(screenshot);
        content.draw(canvas);
        int[] location = new int[2];
        // Screen position of the decor view, needed to turn the screen-based windowFrame into
        // bitmap coordinates.
        content.getLocationOnScreen(location);

        int startX = location[0];
        int startY = location[1];

        // 获取截图中心点的颜色
        backgroundPixel = screenshot.getPixel(screenshot.getWidth() / 2, screenshot.getHeight() / 2);

        // When the frame is smaller than the bitmap on an axis, its edge is moved into bitmap
        // space: a view at screen (0, 0) sized 1080 x 2340 with a frame starting at top 80 and
        // 2260 high crops rows 80 to 2339. The checks below stop a crop that would run past the
        // bitmap.
        int x = windowFrame.width() >= screenshot.getWidth() ? 0 : windowFrame.left - startX;
        int y = windowFrame.height() >= screenshot.getHeight() ? 0 : windowFrame.top - startY;
        int bitmapWidth = Math.min(windowFrame.width(), screenshot.getWidth());
        int bitmapHeight = Math.min(windowFrame.height(), screenshot.getHeight());
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            NotePadLog.error("PaletteCommonUtils",
                "bitmapWidth: " + bitmapWidth + ", bitmapHeight: " + bitmapHeight);
            return;
        }
        if (x + bitmapWidth > screenshot.getWidth()) {
            NotePadLog.error("PaletteCommonUtils", "startX: "
                + x
                + ", bitmapWidth: "
                + bitmapWidth
                + ", bitmap.getWidth(): "
                + screenshot.getWidth());
            return;
        }
        if (y + bitmapHeight > screenshot.getHeight()) {
            NotePadLog.error("PaletteCommonUtils", "startY: "
                + y
                + ", bitmapHeight: "
                + bitmapHeight
                + ", bitmap.getHeight(): "
                + screenshot.getHeight());
            return;
        }
        screenshotBitmap = Bitmap.createBitmap(screenshot, x, y, bitmapWidth, bitmapHeight);
        callback.onShot();
    }

    /**
     * save sharedPreferences.
     *
     * @param context current context
     * @param key key
     * @param value  value
     */
    public static void putPrefFloat(Context context, String key, float value) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences =
            CommonUtils2.getStorageContext(context).
                getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE);
        // apply writes asynchronously; the second write mirrors the value into device-protected
        // storage.
        sharedPreferences.edit().putFloat(key, value).apply();

        Context deviceProtectedContext = context.createDeviceProtectedStorageContext();
        SharedPreferences deviceSharedPreferences =
            deviceProtectedContext.getSharedPreferences(
                "com.android.notepad", Context.MODE_PRIVATE);
        deviceSharedPreferences.edit().putFloat(key, value).apply();
    }
}
