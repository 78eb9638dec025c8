/*
 * Applies style commands to the text of the currently attached DragEditTextView and keeps a
 * pending style in step with it. Each style setter changes spans on the selection through
 * TextStyleUtil inside recordUndoRedoTask, so every change becomes one edit-mode undo step. When
 * TextStyleUtil.isSelectedNone is true, the setter also updates mTextStyleParams, which the text
 * watcher applies to newly inserted characters. Selection changes read the style back into
 * mTextStyleParams and pass it to the registered ITextStyleListeners. setEditText moves the
 * selection listener, the text watcher and any pending width step from the old view to the new
 * one.
 */
package com.hihonor.penkit.impl.note.editor;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.android.widget.EditText;
import com.hihonor.featurelayer.sharedfeature.note.editor.ITextEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.ITextStyleListener;
import com.hihonor.featurelayer.sharedfeature.note.params.TextStyleParams;
import com.hihonor.penkit.impl.note.element.undoredo.task.edit.EditTextChangeUndoRedoAble;
import com.hihonor.penkit.impl.note.element.view.edittext.CustomStyleEditText;
import com.hihonor.penkit.impl.note.element.view.edittext.DragEditTextView;
import com.hihonor.penkit.impl.utils.Logger;
import com.hihonor.penkit.impl.utils.TextStyleUtil;
import com.hihonor.penkit.impl.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * ElementEditor owns one instance and points it at each text view being edited through
 * setEditText, so all state here belongs to whichever view is attached.
 */
public class EditTextEditor implements ITextEditor {

    private static final String TAG = "EditTextEditor";

    /**
     * A single onTextChanged must insert at least this many characters before width growth starts,
     * so typing a few characters at a time never triggers it.
     */
    private static final int MIN_COUNT_INVOKE_AUTO_CHANGE_WIDTH = 100;

    // 每次自动调整宽度之间的延迟（毫秒）
    private static final int AUTO_CHANGE_INTERVAL = 60;

    /**
     * These three dp values are converted to pixels in startAutoChangeWidth: the left shift per
     * round, the width added per round, and the margin taken off each side of the parent.
     */
    private static final int TRANSACTION_STEP_DP = 16;
    private static final int WIDTH_STEP_DP = 10;
    /**
     * With a 1080 px parent at density 3, the margin is 48 px, so paperWidth is 1080 - 96 = 984
     * px.
     */
    private static final int MARGIN_LEFT_AND_RIGHT = 16;
    /**
     * Both limits are captured once per growth run, and adjustEditTextSize compares against them
     * without reading the parent again.
     */
    private int paperBottom;
    private int paperWidth;
    /**
     * Pending style for inserted text. resetState clears it on construction and on every
     * setEditText, setters update it when nothing is selected, and onEditTextSelectChange replaces
     * it outright.
     */
    private TextStyleParams mTextStyleParams = new TextStyleParams();

    private DragEditTextView mDragEditTextView;

    /**
     * Created on the first registration. Duplicates are kept, and null entries are skipped on
     * dispatch.
     */
    private List<ITextStyleListener> mTextStyleListenerList;

    public EditTextEditor() {
        // Passing true also sets the color to black, unlike the later resets in setEditText, which
        // keep the last color.
        resetState(true);
    }

    /**
     * Runs from the post in autoChangeWidth, after the text change that triggered it has returned.
     * It stops if no view is attached or the parent is not a View; otherwise it records the limits
     * and step sizes, then makes the first check.
     */
    private void startAutoChangeWidth(CustomStyleEditText customStyleEditText) {
        if (mDragEditTextView == null) {
            return;
        }
        Logger.i(TAG, "START editText's width :  " + ((EditText) customStyleEditText).getWidth() + ", height : "
            + ((EditText) customStyleEditText).getHeight());
        if (!(mDragEditTextView.getParent() instanceof View)) {
            return;
        }
        View parentView = (View) mDragEditTextView.getParent();
        // 可用宽度为父布局宽度减去左右两侧边距
        paperWidth = parentView.getWidth() - Utils.dipToPx(mDragEditTextView.getContext(), MARGIN_LEFT_AND_RIGHT) * 2;
        paperBottom = parentView.getBottom();
        step = Utils.dipToPx(mDragEditTextView.getContext(), WIDTH_STEP_DP);
        translateStep = Utils.dipToPx(mDragEditTextView.getContext(), TRANSACTION_STEP_DP);
        adjustEditTextSize();
    }

    private int step;
    private int translateStep;

    /**
     * One check of the growth loop. adjustRunnable is scheduled only while the view's bottom is
     * below paperBottom and its width is under paperWidth, so the loop ends as soon as either
     * fails. For example, width 600 and bottom 2000 against limits 984 and 1900 schedules another
     * round.
     */
    private void adjustEditTextSize() {
        if (mDragEditTextView == null) {
            return;
        }
        final int editTextBottom = mDragEditTextView.getBottom();
        final int editTextWidth = mDragEditTextView.getWidth();
        if (editTextBottom > paperBottom && editTextWidth < paperWidth) {
            mDragEditTextView.postDelayed(adjustRunnable, AUTO_CHANGE_INTERVAL);
        }
    }

    /**
     * Kept as a single final instance so that setEditText can cancel a pending round with
     * removeCallbacks.
     */
    private final Runnable adjustRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDragEditTextView != null) {
                EditText editText = mDragEditTextView.getEditText();
                if (editText != null) {
                    final ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
                    layoutParams.width += step;
                    // With wrap_content height, the box can get shorter as the wider text wraps
                    // onto fewer lines, which is what lets its bottom rise above paperBottom and
                    // end the loop.
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    editText.setLayoutParams(layoutParams);
                    editText.requestLayout();
                    // The next check is made right after requestLayout, before the new layout
                    // pass, so it sees the previous bounds. The 60 ms delay gives the layout time
                    // to settle before the next round.
                    adjustEditTextSize();
                    Logger.i(TAG,
                        "MODIFY editText's width :  " + editText.getWidth() + ", height : " + editText.getMeasuredHeight());
                }

                if (mDragEditTextView.getParent() instanceof View) {
                    final View parentView = (View) mDragEditTextView.getParent();
                    // The view moves left only while its right edge extends past the parent's
                    // right edge.
                    if (mDragEditTextView.getRight() <= parentView.getRight()) {
                        return;
                    }
                    if (mDragEditTextView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        final FrameLayout.LayoutParams layoutParams1 =
                            (FrameLayout.LayoutParams) mDragEditTextView.getLayoutParams();
                        // Each round takes another translateStep (48 px at density 3) off the
                        // start margin, so repeated rounds keep shifting the view left.
                        layoutParams1.setMarginStart(layoutParams1.getMarginStart() - translateStep);
                        mDragEditTextView.setLayoutParams(layoutParams1);
                    }
                }
            }
        }
    };

    private void autoChangeWidth(final CustomStyleEditText customStyleEditText) {
        if (customStyleEditText == null) {
            Logger.i(TAG, "customStyleEditText is null.");
            return;
        }
        ((EditText) customStyleEditText).post(() -> startAutoChangeWidth(customStyleEditText));
    }

    private void dispatchEditTextSelectChange(int start, int end) {
        Logger.i(TAG, "Invoke onEditTextSelectChange().");
        onEditTextSelectChange(start, end);
    }

    private void invokeTextStyleListener(TextStyleParams params) {
        if (mTextStyleListenerList == null || mTextStyleListenerList.size() <= 0) {
            return;
        }
        for (int i = 0; i < mTextStyleListenerList.size(); i++) {
            final ITextStyleListener listener = mTextStyleListenerList.get(i);
            if (listener != null) {
                listener.onTextSelected(params);
            }
        }
    }

    /**
     * Builds a fresh TextStyleParams from the spans at the view's current selection. The size from
     * TextStyleUtil is relative, so it is multiplied by the view's base size: relative 1.5 on a
     * base of 20 gives 30, the inverse of the division in setTextSize. Later toggles with no
     * selection start from this state.
     */
    private void onEditTextSelectChange(int start, int end) {
        if (mDragEditTextView == null) {
            return;
        }
        final CustomStyleEditText customStyleEditText = mDragEditTextView.getEditText();
        final boolean isStrikethrough = TextStyleUtil.isStrikethrough(customStyleEditText);
        final boolean isUnderLine = TextStyleUtil.isUnderLine(customStyleEditText);
        final boolean isBold = TextStyleUtil.isStyleSpanWhitType(customStyleEditText, Typeface.BOLD);
        final boolean isItalic = TextStyleUtil.isStyleSpanWhitType(customStyleEditText, Typeface.ITALIC);
        final int color = TextStyleUtil.getColor(customStyleEditText);
        final float textSize = TextStyleUtil.getTextSize(customStyleEditText);
        final TextStyleParams params = new TextStyleParams();
        params.setBold(isBold);
        params.setItalic(isItalic);
        params.setUnderLine(isUnderLine);
        params.setStrikeThrough(isStrikethrough);
        params.setColor(color);
        params.setTextSize(textSize * customStyleEditText.getTextSizeDp());
        mTextStyleParams = params;
        invokeTextStyleListener(mTextStyleParams);
    }

    /**
     * Snapshots the view before and after the runnable and pushes the pair onto the view's
     * edit-mode undo list. With no view attached, the runnable runs without being recorded.
     */
    private void recordUndoRedoTask(Runnable runnable) {
        if (mDragEditTextView == null) {
            runnable.run();
            return;
        }
        final EditTextChangeUndoRedoAble undoRedoAble = new EditTextChangeUndoRedoAble(mDragEditTextView);
        undoRedoAble.recordBefore();
        runnable.run();
        undoRedoAble.recordAfter();
        mDragEditTextView.addEditModeUndoRedoTask(undoRedoAble);
    }

    @Override
    public void removeTextStyleListener() {
        // Clears every registered listener; the list itself is kept for later registrations.
        if (mTextStyleListenerList != null) {
            mTextStyleListenerList.clear();
        }
    }

    @Override
    public void setBold() {
        if (mDragEditTextView == null) {
            return;
        }
        final CustomStyleEditText customStyleEditText = mDragEditTextView.getEditText();
        // The pending flag is flipped before the span change, so bold typed next at an empty
        // selection follows the toggle.
        if (mTextStyleParams != null && TextStyleUtil.isSelectedNone(customStyleEditText)) {
            mTextStyleParams.setBold(!mTextStyleParams.isBold());
        }
        // If the selection already reads as bold, bold is cleared from it; otherwise bold is
        // added. Adjacent spans are then merged where TextStyleUtil finds it needed.
        recordUndoRedoTask(() -> {
            boolean isBold = TextStyleUtil.isStyleSpanWhitType(customStyleEditText, Typeface.BOLD);
            if (isBold) {
                TextStyleUtil.clearStyleSpanWhitType(customStyleEditText, Typeface.BOLD);
            } else {
                TextStyleUtil.addStyleSpanWhitType(customStyleEditText, Typeface.BOLD);
            }
            TextStyleUtil.mergeSpanIfNeed(((EditText) customStyleEditText).getText());
        });
    }

    @Override
    public void setColor(int color) {
        if (mDragEditTextView == null) {
            return;
        }
        final CustomStyleEditText customStyleEditText = mDragEditTextView.getEditText();
        // Color is set rather than toggled, both in the pending style and on the selection.
        if (mTextStyleParams != null && TextStyleUtil.isSelectedNone(customStyleEditText)) {
            mTextStyleParams.setColor(color);
        }
        recordUndoRedoTask(() -> {
            TextStyleUtil.setTextColor(customStyleEditText, color);
            TextStyleUtil.mergeSpanIfNeed(((EditText) customStyleEditText).getText());
        });
    }

    @Override
    public void setGravity(int alignmentMode) {
    }

    public void setEditText(DragEditTextView dragEditText) {
        // Runs even when the same view is passed again. It keeps the current color but returns
        // size and flags to their defaults.
        resetState(false);
        if (dragEditText != null) {
            // Only a different previous view is detached, which removes its listeners and any
            // pending width round so that view stops growing.
            if (mDragEditTextView != null && mDragEditTextView != dragEditText) {
                mDragEditTextView.getEditText().setSelectChangeListener(null);
                mDragEditTextView.getEditText().removeTextChangedListener(mTextWatcher);
                mDragEditTextView.removeCallbacks(adjustRunnable);
            }
            mDragEditTextView = dragEditText;
            // Listeners receive the freshly reset pending style when the new view's text is empty,
            // and null when it already has text.
            invokeTextStyleListener(TextUtils.isEmpty(dragEditText.getEditText().getText()) ? mTextStyleParams : null);
            dragEditText.getEditText()
                .setSelectChangeListener((selStart, selEnd) -> dispatchEditTextSelectChange(selStart, selEnd));
            dragEditText.getEditText().addTextChangedListener(mTextWatcher);
        } else {
            // Detaching with null clears the view and tells the listeners null, after which the
            // style setters return without doing anything.
            if (mDragEditTextView != null) {
                mDragEditTextView.getEditText().setSelectChangeListener(null);
                mDragEditTextView.getEditText().removeTextChangedListener(mTextWatcher);
                mDragEditTextView.removeCallbacks(adjustRunnable);
                mDragEditTextView = null;
            }
            invokeTextStyleListener(null);
        }
    }

    /**
     * Only the constructor passes true; setEditText passes false so the chosen color carries over
     * between text views. The default size is in the same absolute units that setTextSize
     * receives.
     */
    private void resetState(boolean needResetColor) {
        if (mTextStyleParams != null) {
            if (needResetColor) {
                mTextStyleParams.setColor(Color.BLACK);
            }
            // 设置为默认大小
            mTextStyleParams.setTextSize(20);
            mTextStyleParams.setBold(false);
            mTextStyleParams.setItalic(false);
            mTextStyleParams.setStrikeThrough(false);
            mTextStyleParams.setUnderLine(false);
        }
    }

    @Override
    public void setItalic() {
        if (mDragEditTextView == null) {
            return;
        }
        final CustomStyleEditText customStyleEditText = mDragEditTextView.getEditText();
        // Flipped in the pending style first; the selection then has italic cleared if present or
        // added if not, as in setBold.
        if (mTextStyleParams != null && TextStyleUtil.isSelectedNone(customStyleEditText)) {
            mTextStyleParams.setItalic(!mTextStyleParams.isItalic());
        }
        recordUndoRedoTask(() -> {
            boolean isItalic = TextStyleUtil.isStyleSpanWhitType(customStyleEditText, Typeface.ITALIC);
            if (isItalic) {
                TextStyleUtil.clearStyleSpanWhitType(customStyleEditText, Typeface.ITALIC);
            } else {
                TextStyleUtil.addStyleSpanWhitType(customStyleEditText, Typeface.ITALIC);
            }
            TextStyleUtil.mergeSpanIfNeed(((EditText) customStyleEditText).getText());
        });

    }

    @Override
    public void setStrikeThrough() {
        if (mDragEditTextView == null) {
            return;
        }
        final CustomStyleEditText customStyleEditText = mDragEditTextView.getEditText();
        // Same toggle pattern as setBold, using the strikethrough helpers of TextStyleUtil.
        if (mTextStyleParams != null && TextStyleUtil.isSelectedNone(customStyleEditText)) {
            mTextStyleParams.setStrikeThrough(!mTextStyleParams.isStrikeThrough());
        }
        recordUndoRedoTask(() -> {
            boolean isStrikethrough = TextStyleUtil.isStrikethrough(customStyleEditText);
            if (isStrikethrough) {
                TextStyleUtil.clearStrikethrough(customStyleEditText);
            } else {
                TextStyleUtil.addStrikethrough(customStyleEditText);
            }
            TextStyleUtil.mergeSpanIfNeed(((EditText) customStyleEditText).getText());
        });
    }

    @Override
    public void setTextSize(float textSize) {
        if (mDragEditTextView == null) {
            return;
        }
        final CustomStyleEditText customStyleEditText = mDragEditTextView.getEditText();
        // The argument is absolute, while spans store a size relative to the view's base size. For
        // example, 30 on a base of 20 becomes 1.5. The pending style keeps the absolute 30.
        final float newRelativeSize = textSize / customStyleEditText.getTextSizeDp();
        if (mTextStyleParams != null && TextStyleUtil.isSelectedNone(customStyleEditText)) {
            mTextStyleParams.setTextSize(textSize);
        }
        recordUndoRedoTask(() -> {
            TextStyleUtil.setTextSize(customStyleEditText, newRelativeSize);
            TextStyleUtil.mergeSpanIfNeed(((EditText) customStyleEditText).getText());
        });
    }

    @Override
    public void setTextStyleListener(ITextStyleListener listener) {
        // The list starts with room for two listeners and is not checked for repeats.
        if (mTextStyleListenerList == null) {
            mTextStyleListenerList = new ArrayList<>(2);
        }
        mTextStyleListenerList.add(listener);
    }

    @Override
    public void setUnderLine() {
        if (mDragEditTextView == null) {
            return;
        }
        final CustomStyleEditText customStyleEditText = mDragEditTextView.getEditText();
        // Same toggle pattern as setBold, using the underline helpers of TextStyleUtil.
        if (mTextStyleParams != null && TextStyleUtil.isSelectedNone(customStyleEditText)) {
            mTextStyleParams.setUnderLine(!mTextStyleParams.isUnderLine());
        }
        recordUndoRedoTask(() -> {
            boolean isUnderLine = TextStyleUtil.isUnderLine(customStyleEditText);
            if (isUnderLine) {
                TextStyleUtil.clearUnderLine(customStyleEditText);
            } else {
                TextStyleUtil.addUnderLine(customStyleEditText);
            }
            TextStyleUtil.mergeSpanIfNeed(((EditText) customStyleEditText).getText());
        });
    }

    /**
     * Pairs beforeTextChanged with onTextChanged so that each text change, including the styling
     * applied to it, becomes one undo step. The undoRedoAble field carries the before-snapshot
     * between the two callbacks.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        EditTextChangeUndoRedoAble undoRedoAble;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mDragEditTextView != null) {
                // A new record is started for every change and replaces any earlier one.
                undoRedoAble = new EditTextChangeUndoRedoAble(mDragEditTextView);
                undoRedoAble.recordBefore();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mTextStyleParams != null && mDragEditTextView != null) {
                final CustomStyleEditText customStyleEditText = mDragEditTextView.getEditText();
                // Only insertions are styled. For example, typing one character at index 5 styles
                // the range 5 to 6. Deletions are only recorded for undo.
                if (count > 0) {
                    Logger.i(TAG, "Invoke handleInputStr().");
                    TextStyleUtil.handleInputStr(customStyleEditText, start, start + count, mTextStyleParams);
                    if (count >= MIN_COUNT_INVOKE_AUTO_CHANGE_WIDTH) {
                        autoChangeWidth(customStyleEditText);
                    }
                }
            }
            // The after-snapshot is taken once handleInputStr has run, so undo restores both the
            // text and its style in one step.
            if (undoRedoAble != null && mDragEditTextView != null) {
                undoRedoAble.recordAfter();
                mDragEditTextView.addEditModeUndoRedoTask(undoRedoAble);
            }
            // Cleared so that an onTextChanged without a matching beforeTextChanged cannot push a
            // stale record.
            undoRedoAble = null;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
