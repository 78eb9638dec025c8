/*
 * Edits the recognised text of one scanned page. showTextAt loads the text for a page index,
 * focuses the field and opens the keyboard, and the text watcher reports each edit to the
 * controller under that index. finishEditing removes focus, hides the keyboard, saves the text and
 * moves the controller to page state 2. Keyboard and window calls do nothing unless the controller
 * is also an Activity.
 */
package com.hihonor.notes.scandocument.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.EditText;
import com.hihonor.baselib.util.DeviceTypeHelper;
import com.hihonor.baselib.util.DeviceUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.scandocument.control.ScanController;

/**
 * DrOcrEditView
 */
public class DrOcrEditView extends RelativeLayout {
    private ScanController controller;
    private EditText editText;
    /**
     * Index of the page being edited; the watcher and finishEditing both use it.
     */
    private int currentIndex = 0;

    public DrOcrEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void clearFullscreenFlag() {
        if (controller instanceof Activity) {
            Activity activity = (Activity) controller;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && controller != null) {
                    controller.onOcrTextChanged(s.toString(), currentIndex);
                }
            }
        });
    }

    private void toggleSoftInput(View editText, boolean shouldOpen) {
        if (editText != null && controller != null
                && controller instanceof Activity) {
            Activity activity = (Activity) controller;
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (shouldOpen) {
                boolean isTabletMode = DeviceUtils.isTabletMode(activity);
                // Opening the keyboard is skipped in tablet mode; closing it still works there.
                if (isTabletMode) {
                    return;
                }
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            } else {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    public void finishEditing() {
        if (controller instanceof Activity && editText != null) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();

            toggleSoftInput(editText, false);
            controller.saveOcrText(currentIndex, editText.getText().toString());
            controller.setPageState(2);
            controller.sendMessage(473, 1,
                    currentIndex, false);
        }
    }

    public void setupEditText() {
        DeviceTypeHelper.configEditText(editText, true);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // Zeroes the top inset before the default handling, so the view is not padded down for the
        // status bar.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }

    public void hideKeyboardIfEditing() {
        // Hides the keyboard only while the controller's page state is 3.
        if (controller.getPageState() == 3) {
            toggleSoftInput(editText, false);
        }
    }

    public void showKeyboardDelayed() {
        // After 200 ms the page state is checked again, and the keyboard opens only if it is still
        // 3.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int mode = controller.getPageState();
                if (mode == 3) {
                    toggleSoftInput(editText, true);
                }
            }
        }, 200L);
    }

    public void showTextAt(int index) {
        if (editText == null || controller == null) {
            return;
        }

        // The index is set before setText because setText triggers the watcher, which reports the
        // loaded text to the controller under currentIndex.
        this.currentIndex = index;
        editText.setText(controller.getOcrText(index));
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.requestFocus();

        toggleSoftInput(editText, true);
        // Posted, so the fullscreen flag is cleared after the focus and keyboard requests above.
        editText.post(() -> clearFullscreenFlag());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The watcher and field setup are attached here once; showTextAt and finishEditing return
        // early until the field has been found.
        if (editText == null) {
            editText = (EditText) findViewById(R.id.dr_ocr_edit_ocr_text_content);
        }
        addTextWatcher();
        setupEditText();
    }

    public void setContext(ScanController con) {
        this.controller = con;
    }
}
