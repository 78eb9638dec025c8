/*
 * Swaps a flat-state icon between a pressed and a light drawable. The last state is kept in a
 * lazily created shared instance, so the image is replaced only when the state actually changes.
 */
package pdf.thumbnail;

import android.content.Context;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import logging2.NotePadLog;

public class DragBarUtils {
    private static DragBarUtils sDragBarUtils;
    /**
     * Starts true, so a first call with true leaves the view untouched while a first call with
     * false switches it to the light icon.
     */
    private boolean isFlat = true;

    public static DragBarUtils getInstance() {
        if (sDragBarUtils == null) {
            sDragBarUtils = new DragBarUtils();
        }
        return sDragBarUtils;
    }

    public void setFlatState(Context context, boolean isFlat, HwImageView imageViewFlat) {
        if (context == null) {
            NotePadLog.error("DragBarUtils", "setImageViewFlatState: context == null");
            return;
        }
        if (imageViewFlat == null) {
            NotePadLog.error("DragBarUtils", "setImageViewFlatState: imageViewFlat == null");
            return;
        }
        if (isFlat) {
            if (!this.isFlat) {
                imageViewFlat.setImageDrawable(context.getDrawable(R.drawable.ic_flat_pressed));
                this.isFlat = true;
            }
        } else {
            if (this.isFlat) {
                imageViewFlat.setImageDrawable(context.getDrawable(R.drawable.ic_flat_light));
                this.isFlat = false;
            }
        }

    }

}
