/*
 * Holds a bitmap and image data pair from before an image edit and another from after it, and
 * hands one pair or the other to the drag image view's replaceEditImage. Undo uses the old pair
 * and redo the new one. Both pairs are stored as given, without checks or copies.
 */
package com.hihonor.penkit.impl.note.element.undoredo.task.edit;

import android.graphics.Bitmap;

import com.hihonor.penkit.impl.note.data.ImageData;
import com.hihonor.penkit.impl.note.element.view.edittext.image.DragImageView;

/**
 * 编辑图片改变
 *
 */
public class ImageUndoRedoAble extends AbsEditModeUndoRedoTask {
    private final DragImageView mDragView;
    private Bitmap oldBitmap;
    private Bitmap newBitmap;
    private ImageData oldImageData;
    private ImageData newImageData;

    public ImageUndoRedoAble(DragImageView dragImageView) {
        this.mDragView = dragImageView;
    }

    /**
     * 记录变更后的内容
     */
    public void recordAfter(Bitmap bitmap, ImageData imageData) {
        newBitmap = bitmap;
        newImageData = imageData;
    }

    /**
     * 记录变更前的内容
     */
    public void recordBefore(Bitmap bitmap, ImageData imageData) {
        oldBitmap = bitmap;
        oldImageData = imageData;
    }

    /**
     * 还原
     */
    @Override
    public void redo() {
        // Redo passes whatever recordAfter last stored, with true as the third argument; both
        // fields start as null.
        this.mDragView.replaceEditImage(newBitmap, newImageData, true);
    }

    /**
     * 撤回前一个状态的内容
     */
    @Override
    public void undo() {
        this.mDragView.replaceEditImage(oldBitmap, oldImageData, true);
    }
}
