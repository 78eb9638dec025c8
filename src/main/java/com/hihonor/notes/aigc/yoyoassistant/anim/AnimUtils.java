/*
 * Captures an on-screen view and its note background into an ARGB bitmap, and replaces the alpha
 * channel of a bitmap's top or bottom rows with a linear ramp. convertViewToBitmap paints a
 * background first (a stretched resource drawable, the fragment's background view, or plain black
 * or white) and then the view's own content. SweepDownAnimView.prepareBackground runs both fade
 * methods on its 600-row background band.
 */
package com.hihonor.notes.aigc.yoyoassistant.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.note.edit.background.FeaturedThemesColorUtil;
import com.hihonor.notes.note.fragment.EditWebFragment;

import notes.background.BackgroundItem;

import java.util.Arrays;
import java.util.List;

public class AnimUtils {
    private static final String TAG = "AnimUtils";
    /**
     * Background ids in this list skip the stretched resource drawable and are painted from the
     * fragment's background view instead, like solid colours.
     */
    private static final List<Integer> specialBackgroundIds = Arrays.asList(12);

    /**
     * Works on the top min(height, bitmap height) rows. Alpha rises by 255/height before each row,
     * so the first row is already slightly opaque and the last row is close to 255. For example,
     * height 300 gives a step of 0.85: row 0 gets (int)0.85 = 0, row 1 gets 1, and the last row
     * about 255. The bitmap must be mutable for setPixels.
     */
    public static void applyFadeBottom(Bitmap bitmap, int height) {
        if (bitmap == null || height <= 0) {
            return;
        }
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        if (height > h) {
            height = h;
        }
        int[] pixels = new int[w * height];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), height);
        float alpha = 0.0f;
        float alphaStep = 255.0f / height;
        for (int i = 0; i < pixels.length; i++) {
            if (i % w == 0) {
                alpha += alphaStep;
            }
            // The shift pair clears the old alpha byte and keeps RGB, so the source alpha is
            // replaced, not multiplied.
            pixels[i] = ((int) alpha) << 24 | ((pixels[i] << 8) >>> 8);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, height);
    }

    /**
     * Works on the last `height` rows, from y = h - height. Alpha starts at 255 and drops by one
     * step before each row, so the first affected row is just under opaque and the bottom row ends
     * near 0. On a 600-row bitmap with height 300, rows 300 to 599 fade out.
     */
    public static void applyFadeTop(Bitmap bitmap, int height) {
        if (bitmap == null || height <= 0) {
            return;
        }
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        if (height > h) {
            height = h;
        }
        int[] pixels = new int[w * height];
        int y = h - height;
        bitmap.getPixels(pixels, 0, w, 0, y, w, height);
        float alpha = 255.0f;
        float alphaStep = 255.0f / height;
        for (int i = 0; i < pixels.length; i++) {
            if (i % w == 0) {
                alpha -= alphaStep;
            }
            pixels[i] = ((int) alpha) << 24 | ((pixels[i] << 8) >>> 8);
        }
        bitmap.setPixels(pixels, 0, w, 0, y, w, height);
    }

    /**
     * Returns the window-space top of the view's visible rectangle, or 0 for a null view.
     */
    public static int getVisibleTop(View view) {
        if (view == null) {
            return 0;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.top;
    }

    /**
     * Returns null if either argument is null. The bitmap is view width wide and (screen height
     * minus the view's visible top) + 50 rows high. The top is only subtracted when that
     * difference stays positive. For example, screen 2400 and top 200 give 2250 rows.
     */
    public static Bitmap convertViewToBitmap(View view, int startY, EditWebFragment fragment) {
        if (view == null || fragment == null) {
            return null;
        }
        long start = System.currentTimeMillis();
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int height = CommonUtils2.getScreenHeight(view.getContext());
        if (height - rect.top > 0) {
            height -= rect.top;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height + 50, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int backgroundId = fragment.getBackgroundId();
        View bgView = fragment.getBusinessBgView();
        // Positive ids and featured themes get a themed background; anything else gets the
        // dark-mode or light-mode plain colour.
        if (backgroundId > 0 || FeaturedThemesColorUtil.isFeaturedTheme(backgroundId)) {
            if (!specialBackgroundIds.contains(backgroundId) && !FeaturedThemesColorUtil.isSolidColor(backgroundId)) {
                int resId = BackgroundItem.getDrawableResByName(BackgroundItem.getNameByIndex(backgroundId));
                Drawable drawable = AppCompatResources.getDrawable(view.getContext(), resId);
                if (drawable != null) {
                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    drawable.draw(canvas);
                }
            } else {
                drawBackgroundView(canvas, fragment.getBackgroundView(), rect);
            }
            if (bgView != null && bgView.getVisibility() == 0) {
                Rect bgRect = new Rect();
                bgView.getGlobalVisibleRect(bgRect);
                canvas.save();
                // Maps bgView's window position into bitmap coordinates, whose origin is the
                // captured view's visible top-left.
                canvas.translate(bgRect.left - rect.left, bgRect.top - rect.top);
                bgView.draw(canvas);
                canvas.restore();
            }
        } else {
            canvas.drawColor(CommonUtils2.isDarkMode(view.getContext()) ? Color.BLACK : Color.WHITE);
        }
        // The content alone moves down by startY; the background painted above stays at the
        // origin.
        canvas.translate(0.0f, startY);
        view.draw(canvas);
        Log.e(TAG, "convertViewToBitmap cost:" + (System.currentTimeMillis() - start) + ",startY:" + startY);
        return bitmap;
    }

    /**
     * Draws the background view's drawable at its current bounds, shifted vertically by (drawable
     * top - rect top) so it lines up with the captured view; no horizontal shift is applied.
     */
    private static void drawBackgroundView(Canvas canvas, View backgroundView, Rect rect) {
        if (canvas == null || backgroundView == null || rect == null) {
            return;
        }
        Drawable drawable = backgroundView.getBackground();
        canvas.save();
        canvas.translate(0.0f, drawable.getBounds().top - rect.top);
        drawable.draw(canvas);
        canvas.restore();
    }
}
