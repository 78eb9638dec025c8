/*
 * Lets the user edit the recognised text of one page in a text field and write it back to the
 * DocContext. showOcrText loads the text for an index, focuses the field and raises the keyboard.
 * confirmEdit drops focus, hides the keyboard, stores the text under the same index and notifies
 * the context. Keyboard handling only works when the DocContext is an Activity.
 */
package com.hihonor.android.notepad.scandocument.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.android.notepad.scandocument.control.DocContext;
import com.hihonor.notepad.R;

/**
 * Text-on-screen editing
 *
 *
 */
public class DrOcrEditView extends RelativeLayout {
    EditText editText;
    DocContext mContext;
    /**
     * Index of the page being edited; showOcrText sets it and confirmEdit uses it to store the
     * text.
     */
    int currentIndex = 0;

    public DrOcrEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Soft keyboard, the focus of input, will automatically pull up the soft keyboard.
     *
     * @param view edittext
     * @param visible need se visible
     */
    final void setSoftInputVisible(View view, boolean visible) {
        if (view == null || mContext == null || !(mContext instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mContext;
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            // Showing is skipped when IntentUtils.shouldSkipSoftInput says so for this activity;
            // hiding is never skipped.
            if (IntentUtils.shouldSkipSoftInput(activity)) {
                return;
            }
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reveal text
     *
     * @param index current view index
     */
    public void showOcrText(int index) {
        if (editText != null && mContext != null) {
            currentIndex = index;
            editText.setText(mContext.getOcrText(index));

            // Focusing and calling up softkeyboard should be completed as a whole, indispensable.
            editText.setFocusableInTouchMode(true);
            editText.setFocusable(true);
            editText.requestFocus();
            setSoftInputVisible(editText, true);
            // Clearing the fullscreen flag is posted so it runs after the focus and keyboard
            // requests.
            editText.post(() -> {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            });
        }
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // The top system inset is dropped before the default handling, so only the other sides are
        // applied.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }

    /**
     * Finish editing to process data
     */
    public void confirmEdit() {
        if (!(mContext instanceof Activity) || editText == null) {
            return;
        }
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.clearFocus();
        setSoftInputVisible(editText, false);
        // The text is written back under currentIndex, the index set by the last showOcrText.
        mContext.setOcrText(currentIndex, editText.getText()
                .toString());
        mContext.setDisplayMode(2);
        mContext.sendMessage(473, 1, currentIndex,
                false);
    }

    public void focusEditText() {
        ActivityHelper.setFocus(editText, true);
    }

    /**
     * hideKeyboardForMode
     */
    public void hideKeyboardForMode() {
        // The keyboard is hidden only in display mode 3; in any other mode this does nothing.
        if (mContext.getDisplayMode() == 3) {
            setSoftInputVisible(editText, false);
        }
    }

    public void scheduleFocus() {
        // FocusRunnable requests focus 200 ms after this call, not at once.
        this.postDelayed(new FocusRunnable(this), 200L);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (editText == null) {
            // The layout must contain the field with this id, since the watcher is added right
            // after it without a null check.
            editText = findViewById(R.id.dr_ocr_edit_ocr_text_content);
        }
        editText.addTextChangedListener(new EditTextWatcher(this));
        focusEditText();
    }

    public void setContext(DocContext context) {
        this.mContext = context;
    }
}
