/*
 * Blurs bitmaps with the RenderScript intrinsic blur and gives views either a blurred or a plain
 * background. blurBitmap shrinks the image to a twelfth of each side before blurring, and it
 * returns the input bitmap unchanged when any setup step yields null. setBlurBackground uses
 * HnBlurSwitch only when the device reports blur ability and isOn is true.
 */
package com.hihonor.baselib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.hihonor.notepad.R;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;

public class BlurHelper {
    /**
     * Returns a smaller bitmap, not one at the original size; for example, 1200×600 becomes
     * 100×50. blurValue is used as the ScriptIntrinsicBlur radius, which the platform accepts
     * above 0 and up to 25.
     */
    public static Bitmap blurBitmap(Context context, Bitmap blurBitmap, int blurValue) {
        Bitmap bitmap = blurBitmap;
        if (context == null || bitmap == null) {
            return bitmap;
        }
        // Blur a downscaled copy (1/12 of the original size)
        int width = Math.round(((float) bitmap.getWidth()) / 12.0f);
        int height = Math.round(((float) bitmap.getHeight()) / 12.0f);
        // A side shorter than 6 pixels rounds to 0 (width 5 gives round(0.42) = 0), and the
        // original is then returned unblurred.
        if (width == 0 || height == 0) {
            return bitmap;
        }
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        if (inputBitmap == null) {
            return bitmap;
        }
        Bitmap outputBitmap = inputBitmap;
        RenderScript rs = RenderScript.create(context);
        if (rs == null) {
            return bitmap;
        }
        Allocation input = Allocation.createFromBitmap(rs, inputBitmap);
        if (input == null) {
            return bitmap;
        }
        Allocation output = Allocation.createTyped(rs, input.getType());
        if (output == null) {
            return bitmap;
        }
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        if (scriptIntrinsicBlur == null) {
            return bitmap;
        }
        scriptIntrinsicBlur.setInput(input);
        scriptIntrinsicBlur.setRadius((float) blurValue);
        scriptIntrinsicBlur.forEach(output);
        // The blurred pixels are copied back into the scaled copy, so the result is inputBitmap
        // itself.
        output.copyTo(outputBitmap);
        rs.destroy();
        return outputBitmap;
    }

    public static void setBlurBackground(Context context, View view, boolean isOn) {
        if (context == null || view == null) {
            return;
        }
        if (HnBlurSwitch.isDeviceBlurAbilityOn(context) && isOn) {
            // Night mode passes 104 to HnBlurSwitch, otherwise 100.
            int blurValue = CommonUtils.isNightMode(context) ? 104 : 100;
            view.setBackground(new ColorDrawable(Color.TRANSPARENT));
            new HnBlurSwitch(context, view, blurValue).setViewBlurEnable(isOn);
        } else {
            // When blur is off or unavailable, the view gets the fixed colour resource instead.
            view.setBackground(ContextCompat.getDrawable(context, R.color.magic_fab_bg_normal_2));
        }
    }
}
