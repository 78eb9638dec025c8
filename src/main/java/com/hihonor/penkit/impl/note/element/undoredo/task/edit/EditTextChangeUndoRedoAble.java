/*
 * Stores two copies of an edit text's content, spans included, and writes one back on undo or
 * redo. recordBefore and recordAfter each copy whatever text the view holds at the moment they are
 * called. A copy that was never taken stays null, and the matching undo or redo then does nothing.
 * Each restore sets the text with the change listener blocked and puts the cursor at the end.
 */
package com.hihonor.penkit.impl.note.element.undoredo.task.edit;

import android.text.Editable;
import android.text.ParcelableSpan;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.hihonor.penkit.impl.note.element.view.edittext.CustomStyleEditText;
import com.hihonor.penkit.impl.note.element.view.edittext.DragEditTextView;

/**
 * 编辑控件字符改变
 */
public class EditTextChangeUndoRedoAble extends AbsEditModeUndoRedoTask {
    private final DragEditTextView mDragView;
    private SpannableStringBuilder mBefore;
    private SpannableStringBuilder mAfter;

    public EditTextChangeUndoRedoAble(DragEditTextView editText) {
        mDragView = editText;
    }

    /**
     * 记录变更后的内容
     */
    public void recordAfter() {
        Editable editable = mDragView.getEditText().getText();
        // A new builder gives the copy its own buffer, apart from the live Editable, and
        // copySpansFrom then carries every ParcelableSpan over the whole range 0..length into it
        // at offset 0.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                editable);
        TextUtils.copySpansFrom(editable, 0, editable.length(), ParcelableSpan.class,
                spannableStringBuilder, 0);
        mAfter = spannableStringBuilder;
    }

    /**
     * 记录变更前的内容
     */
    public void recordBefore() {
        Editable editable = mDragView.getEditText().getText();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                editable);
        TextUtils.copySpansFrom(editable, 0, editable.length(), ParcelableSpan.class,
                spannableStringBuilder, 0);
        mBefore = spannableStringBuilder;
    }

    /**
     * 还原
     */
    @Override
    public void redo() {
        if (mAfter != null) {
            CustomStyleEditText customStyleEditText = mDragView.getEditText();
            // Blocking with true before setText and unblocking with false after it brackets the
            // restore, so the text change listener is held off only for this write.
            customStyleEditText.blockTextChangeListener(true);
            customStyleEditText.setText(mAfter, TextView.BufferType.EDITABLE);
            // The cursor goes to the end of the restored text; for example, after restoring "abc"
            // the selection is at 3.
            customStyleEditText.setSelection(mAfter.length());
            customStyleEditText.blockTextChangeListener(false);
        }
    }

    /**
     * 撤回前一个状态的内容
     */
    @Override
    public void undo() {
        // Mirrors redo but uses the before copy, so an undo that runs before recordBefore has been
        // called leaves the text as it is.
        if (mBefore != null) {
            CustomStyleEditText customStyleEditText = mDragView.getEditText();
            customStyleEditText.blockTextChangeListener(true);
            customStyleEditText.setText(mBefore, TextView.BufferType.EDITABLE);
            customStyleEditText.setSelection(mBefore.length());
            customStyleEditText.blockTextChangeListener(false);
        }
    }
}
