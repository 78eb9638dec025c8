/*
 * Two static helpers that replace a view's background: a gradient bitmap clipped to 18dp rounded
 * corners, or a SweepGlowDrawable configured with fixed colours, stops and dp sizes. Both do
 * nothing for a null view.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

public class AigcBackgroundUtils {
    /**
     * 设置 AIGC 渐变背景到 rootView
     */
    public static void applyGradientBackground(View rootView) {
        if (rootView == null) return;
        
        Context context = rootView.getContext();
        Resources res = context.getResources();

        // The bitmap is decoded at resource density and wrapped as-is; the rounded drawable clips
        // its corners.
        Bitmap gradientBitmap = BitmapFactory.decodeResource(res, R.drawable.bg_aigc_gradient);

        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(res, gradientBitmap);
        // 18dp matches the corner value passed to the animated border below, so either background
        // gives the same outline.
        drawable.setCornerRadius(CommonUtils2.dpToPx(context, 18.0));

        rootView.setBackground(drawable);
    }

    public static void applyAnimatedBorder(View rootView) {
        if (rootView == null) return;

        Context ctx = rootView.getContext();

        SweepGlowDrawable drawable = new SweepGlowDrawable();

        int blue = Color.parseColor("#7EC8FF");
        int purple = Color.parseColor("#D5A2FF");

        // Seven colours pair with seven positions; the first and last colours are the same pink,
        // and the blue is repeated to span from 0.1111 to 0.4028. The three sizes are converted
        // from dp (1, 18 and 4), while 0, 2000 and the layout direction are passed as given.
        drawable.updateConfig(
                new int[]{Color.parseColor("#FF8FA5"), blue, blue,
                        Color.parseColor("#6DAAFF"), purple, Color.parseColor("#FFD777"),
                Color.parseColor("#FF8FA5")},
                new float[]{-0.0278f, 0.1111f, 0.4028f, 0.5222f, 0.6556f, 0.85f, 0.9722f},
                CommonUtils2.dpToPxF(ctx, 1.0f),
                CommonUtils2.dpToPxF(ctx, 18.0f),
                CommonUtils2.dpToPxF(ctx, 4.0f),
                0,
                2000,
                CommonUtils2.isRtlLayout()
        );

        rootView.setBackground(drawable);

    }

}
