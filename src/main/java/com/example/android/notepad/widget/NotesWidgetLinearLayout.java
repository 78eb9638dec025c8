/*
 * Draws the widget background, either as the widget_bg drawable when a live wallpaper is reported
 * or as a blurred, saturated, masked crop of the static wallpaper. getWallpaperBitmap builds that
 * bitmap on a background executor and calls postInvalidate. onDraw then crops the part under this
 * view, using the parent offsets stored by onLayout scaled down by BLUR_SCALE, and clips it to
 * rounded corners. A WidgetWallpaperReceiver is registered on attach and unregistered on detach.
 */
package com.example.android.notepad.widget;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.widget.WidgetWallpaperReceiver;
import com.hihonor.android.widget.effect.engine.HwBlurEngine;
import com.hihonor.notepad.R;

/**
 * Linear layout of widget
 */
public class NotesWidgetLinearLayout extends LinearLayout {
    private static final String TAG = "NotesWidgetLinearLayout";
    /**
     * onDraw divides view coordinates by this factor to index the blurred bitmap, so it must match
     * the scale passed to the blur engine.
     */
    private static final int BLUR_SCALE = 20;

    private WidgetWallpaperReceiver wallpaperReceiver;
    private boolean wallpaperSet;
    /**
     * Written from the background task and read in onDraw; while it is null nothing custom is
     * drawn.
     */
    private Bitmap blurredBitmap;
    private int leftOffset;
    private int topOffset;

    public NotesWidgetLinearLayout(Context context) {
        super(context);
        // Required because LinearLayout skips onDraw by default, and the blurred background is
        // painted there.
        setWillNotDraw(false);
    }

    public NotesWidgetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public NotesWidgetLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    /**
     * get blurred bitmap
     */
    public void getWallpaperBitmap () {
        BackgroundExecutor.getInstance().execute(() -> {
            Context context = getContext();
            if (context == null) {
                AppLogger.error(TAG, "context is null");
                return;
            }

            Bitmap bitmap = DeviceUtils.loadWallpaper(context);
            if (bitmap == null) {
                AppLogger.error(TAG, "bitmap is null");
                return;
            }

            // The wallpaper is first stretched to the screen size so that screen-relative offsets
            // line up with it before blurring.
            float xScale = DeviceUtils.getScreenWidth(context, 0)/ (float) bitmap.getWidth();
            float yScale = DeviceUtils.getScreenHeight(context)/ (float) bitmap.getHeight();
            Matrix m = new Matrix();
            m.postScale(xScale, yScale);
            Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

            int radius = context.getResources().getDimensionPixelSize(R.dimen.wallpaper_blur_radius);
            Bitmap finalBitmap = HwBlurEngine.blur(dstBitmap, radius, BLUR_SCALE);

            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 2.4 boosts the colours of the blurred image; the mask colour is then
            // drawn over the whole bitmap.
            colorMatrix.setSaturation(2.4f);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(colorMatrixColorFilter);

            blurredBitmap = Bitmap.createBitmap(finalBitmap.getWidth(), finalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (null != blurredBitmap) {
                Canvas canvas = new Canvas(blurredBitmap);
                canvas.drawBitmap(finalBitmap, 0, 0, paint);
                // mask color
                canvas.drawColor(context.getColor(R.color.wallpaper_blur_default_mask));
                // The bitmap is ready off the UI thread, so postInvalidate schedules the redraw.
                postInvalidate();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppLogger.info(TAG, "onAttachedToWindow");
        if (null == getContext()) {
            AppLogger.error(TAG, "context is null");
            return;
        }

        if (null == WallpaperManager.getInstance(getContext())) {
            wallpaperSet = false;
        } else {
            // A non-null getWallpaperInfo means a live wallpaper is reported, and no blurred
            // bitmap is built for it.
            wallpaperSet = WallpaperManager.getInstance(getContext()).getWallpaperInfo() != null;
        }
        if (!wallpaperSet) {
            getWallpaperBitmap();
        }

        // The receiver is created only if missing. Detach clears it, so each attach registers a
        // fresh one.
        if (wallpaperReceiver == null) {
            wallpaperReceiver = new WidgetWallpaperReceiver();
            wallpaperReceiver.setLayout(this);
        }
        if (getContext() != null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
            // Configuration changes are also listened for when DeviceUtils reports support for
            // them.
            if (DeviceUtils.supportsConfigChange()) {
                filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            }
            getContext().registerReceiver(wallpaperReceiver, filter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppLogger.info(TAG, "onDetachedFromWindow");
        if (wallpaperReceiver != null && getContext() != null) {
            getContext().unregisterReceiver(wallpaperReceiver);
            wallpaperReceiver = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AppLogger.info(TAG, "onDraw");
        Context context = getContext();

        if (null == context) {
            AppLogger.error(TAG, "context is null");
            return;
        }

        if (null == WallpaperManager.getInstance(getContext())) {
            wallpaperSet = false;
        } else {
            // Re-checked on every draw, so switching to a live wallpaper switches the view to the
            // widget_bg drawable.
            wallpaperSet = WallpaperManager.getInstance(getContext()).getWallpaperInfo() != null;
        }

        if (wallpaperSet) {
            setBackgroundResource(R.drawable.widget_bg);
            return;
        }

        if (null == blurredBitmap) {
            AppLogger.error(TAG, "mBitmapEnd is null");
            return;
        }

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        Rect viewRect = new Rect(0, 0, viewWidth, viewHeight);
        // set border radius
        Paint paint = new Paint();
        RectF rect = new RectF(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // Draws into an offscreen layer: first a white rounded rect, then the bitmap with SRC_IN,
        // so the bitmap shows only inside the rounded corners.
        int saveCount = canvas.saveLayer(rect, null);
        canvas.drawARGB(0, 0, 0, 0);
        float cornerRadius = DeviceUtils.getCornerRadius(context, 33620212);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Maps the view's area into blurred-bitmap coordinates. For example, leftOffset 100 and
        // width 400 with scale 20 give a source range of 5 to 25.
        int localeft = leftOffset / BLUR_SCALE;
        int localtop = topOffset / BLUR_SCALE;
        int localright = (leftOffset + viewRect.width()) / BLUR_SCALE;
        int localbottom = (topOffset + viewRect.height()) / BLUR_SCALE;
        Rect originRect = new Rect(localeft, localtop, localright, localbottom);
        canvas.drawBitmap(blurredBitmap, originRect, viewRect, paint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        AppLogger.info(TAG, "onFinishInflate");
    }

    @Override
    protected void onLayout(boolean op1, int op2, int op3, int op4, int op5) {
        super.onLayout(op1, op2, op3, op4, op5);
        ViewParent parent = getParent();
        int offsetXParent;
        int offsetYParent;
        offsetXParent = 0;
        offsetYParent = 0;

        if (parent != null) {
            // The horizontal offset is the parent's left minus the grandparent's left. For
            // example, 60 and 20 give 40. A negative result, such as 60 and 80, keeps the parent's
            // left of 60, and no grandparent gives 0.
            offsetXParent = ((parent instanceof View) ? ((View) parent).getLeft() : 0);
            ViewParent ancestorParent = parent.getParent();
            if (ancestorParent != null) {
                int x = offsetXParent - ((ancestorParent instanceof View) ? ((View) ancestorParent).getLeft() : 0);
                offsetXParent = x >= 0 ? x : offsetXParent;
            } else {
                offsetXParent = 0;
            }
        }

        if (parent != null) {
            // The vertical offset is worked out the same way, using top positions instead of left.
            offsetYParent = ((parent instanceof View) ? ((View) parent).getTop() : 0);
            ViewParent grandParent = (parent).getParent();
            if (grandParent != null) {
                int y = offsetYParent - ((grandParent instanceof View) ? ((View) grandParent).getTop() : 0);
                offsetYParent = y >= 0 ? y : offsetYParent;
            } else {
                offsetYParent = 0;
            }
        }

        // leftOffset and topOffset take the parent offsets from the latest layout.
        leftOffset = offsetXParent;
        topOffset = offsetYParent;
    }
}
