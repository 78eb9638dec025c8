/*
 * Toolbar button for inserting pictures into a PDF note. A click first asks for image storage
 * access suited to the Android version, then goes to the base tool handling. Once the tool is
 * selected it shows the editor's image stub in a centred pop-up; otherwise it switches the editor
 * layer to image view mode.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.ui.PopWindowSelector;

public class PictureTool extends BaseTopTool {
    public PictureTool(Context context) {
        this(context, null);
    }

    public PictureTool(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureTool(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PictureTool(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getImageDrawable() {
        return R.drawable.ic_photo_enable_pdf;
    }

    @Override
    public void onClick(BaseTopTool clickedTool) {
        if (this.penBoxTool != null) {
            // Clears the pen box selection with index -1 so a pen does not stay active beside the
            // picture tool.
            this.penBoxTool.selectPenAt(-1);
        }
        PopWindowSelector popWindowSelector;
        if (isSelected()) {
            // showImageStub gives the position data that popCenter uses to place the pop-up over
            // the stub.
            int[] paramsArray = this.noteEditor.showImageStub();
            popWindowSelector = this.pdfFragment.ensurePopWindowSelector();
            popWindowSelector.popCenter(paramsArray, PopWindowSelector.getActivityFromView(this.context));
            return;
        }
        // Unselected path: only the layer mode changes here, and no pop-up is shown.
        this.toolBoxEditor.setLayerMode(EnumEditMode.IMAGE_VIEW);
        popWindowSelector = this.pdfFragment.ensurePopWindowSelector();
    }

    @Override
    public void onClick(View view) {
        // Below Android 13 (TIRAMISU) the write storage permission is requested; from 13 on,
        // READ_MEDIA_IMAGES. Both use request code 105.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionUtils.requestFragmentPermissionIfNeeded(
                    this.pdfFragment,
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    105)) {
                return;
            }
        } else if (!PermissionUtils.requestFragmentPermissionIfNeeded(
                this.pdfFragment,
                "android.permission.READ_MEDIA_IMAGES",
                105)) {
            return;
        }
        // Reached only when the permission helper returned true; otherwise the click is dropped
        // before the base handling.
        super.onClick(view);
    }
}
