/*
 * Shows lassoed text in a full-screen, focusable popup whose layout depends on whether a fold
 * state is active or the screen is wide, and lets the user edit, copy or replace that text.
 * bindViews wires the buttons, edit field and hint of whichever layout is inflated, and each
 * action reports an action code plus the current text to the listener. The field resultCode is
 * shared between the click handlers and the dismiss callback so that the dismissal that ends a
 * replace or a layout switch does not also report the close code. refreshLayoutForOrientation
 * re-inflates and rebinds when the layout kind changes, keeping the edited text.
 */
package com.hihonor.notes.pdfviewer.lasso;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 套索取字结果页
 */
public class LassoBottomSheetHost extends HwPopupWindow {
    private final Context context;
    private final View anchorView;
    private String text;

    /**
     * Fixed in the constructor and recomputed only by refreshLayoutForOrientation; comparing old
     * and new values is how a layout swap is detected.
     */
    private boolean useBottomSheet;
    /**
     * Zero means no action has claimed the dismissal yet; any other value suppresses the close
     * report in onDismissed.
     */
    private int resultCode = 0;

    private LassoTextContainer textContainer;
    private LassoTextBottomSheetContainer bottomSheetContainer;
    private OnLassoTextActionListener listener;

    public LassoBottomSheetHost(Context context, View anchorView, String text) {
        this.context = context;
        this.anchorView = anchorView;
        this.text = text;

        View contentView;
        // The context is cast to Activity here, so the constructor requires an Activity context.
        if (CommonUtils2.isFoldStateActive() || CommonUtils2.isWideScreen((Activity) context)) {
            useBottomSheet = true;
            contentView = LayoutInflater.from(context).inflate(R.layout.lasso_text_popup_window_bottomsheet_layout, null, false);
        } else {
            useBottomSheet = false;
            contentView = LayoutInflater.from(context).inflate(R.layout.lasso_text_popup_window_layout, null, false);
        }

        setContentView(contentView);

        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);

        setOutsideTouchable(true);
        // Returning true for an outside event consumes it before the popup's own outside handling,
        // so a tap on the anchor view does not dismiss the popup; other outside taps still do.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return isPointInsideView(
                            anchorView,
                            (int)event.getRawX(),
                            (int)event.getRawY()
                    );
                }
                return false;
            }

            private boolean isPointInsideView(View targetView, int screenX, int screenY) {
                if (targetView == null) {
                    return false;
                }

                Rect viewRect = new Rect();
                targetView.getDrawingRect(viewRect);

                // The drawing rect is in local coordinates, so left and top are replaced by the
                // screen position and the size is shifted by it; for example a view at screen
                // (100, 200) with drawing rect (0, 0, 300, 50) becomes (100, 200, 400, 250).
                int[] targetLocation = new int[2];
                targetView.getLocationOnScreen(targetLocation);
                viewRect.left = targetLocation[0];
                viewRect.top = targetLocation[1];
                viewRect.right += viewRect.left;
                viewRect.bottom += viewRect.top;

                return viewRect.contains(screenX, screenY);
            }
        });

        // The popup needs the soft keyboard for the edit field, while ADJUST_NOTHING leaves
        // resizing to the containers, which receive the keyboard height through
        // onKeyboardStateChanged.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setAnimationStyle(R.style.popup_animation);

        bindViews(contentView, text);
    }

    /**
     * Runs again on every layout swap, so all listeners are attached to the newly inflated views
     * and the old views are dropped.
     */
    private void bindViews(View rootView, String textContent){
        if (rootView == null) {
            return;
        }

        rootView.findViewById(R.id.lasso_text_cancel).setOnClickListener(this::onCancelClick);

        HwButton copyAllButton = rootView.findViewById(R.id.lasso_text_copy_all);
        HwButton replaceButton = rootView.findViewById(R.id.lasso_text_replace);

        copyAllButton.setOnClickListener(this::onCopyAllClick);
        replaceButton.setOnClickListener(this::onReplaceClick);

        HwEditText editText = rootView.findViewById(R.id.lasso_text_edit_text);
        ChangeViewColorController.updateCursorAndSelectHandleColor(editText);

        // Turns the sheet container's touch handling off from press to release while the finger is
        // on the edit field; returning false lets the field still handle the touch itself.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (bottomSheetContainer != null) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        bottomSheetContainer.setTouchEnable(false);
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        bottomSheetContainer.setTouchEnable(true);
                    }
                }
                return false;
            }
        });

        HwTextView editHint = rootView.findViewById(R.id.lasso_text_edit_text_hint);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Copy and replace send this field, so edits made here are what they report.
                text = editable.toString();

                if (TextUtils.isEmpty(text)) {
                    copyAllButton.setEnabled(false);
                    replaceButton.setEnabled(false);
                } else {
                    copyAllButton.setEnabled(true);
                    replaceButton.setEnabled(true);
                }

                if (listener != null) {
                    // Action code 5 is sent on every edit; because this watcher is attached before
                    // setText below, filling the field also fires it, though in the constructor
                    // the listener is still null.
                    listener.onLassoTextAction(5, text);
                }
            }
        });

        // With no text the field is hidden behind a hint and both buttons start disabled; tapping
        // the hint reveals the field and opens the keyboard.
        if (TextUtils.isEmpty(textContent)) {
            copyAllButton.setEnabled(false);
            replaceButton.setEnabled(false);

            editText.setVisibility(View.GONE);
            editHint.setVisibility(View.VISIBLE);

            editHint.setOnClickListener(v -> showEditText(editHint, editText, v));
        } else {
            copyAllButton.setEnabled(true);
            replaceButton.setEnabled(true);

            editText.setText(textContent);
            editText.setSelection(textContent.length());
            editText.setVisibility(View.VISIBLE);
            editHint.setVisibility(View.GONE);
        }

        // Either lookup returns null when the inflated layout lacks that id, which is why every
        // use of these containers checks for null.
        textContainer = rootView.findViewById(R.id.lasso_text_container);
        bottomSheetContainer = rootView.findViewById(R.id.lasso_text_bottomsheet_container);
        if (bottomSheetContainer != null) {
            bottomSheetContainer.setOnDismissListener(new BottomSheetDismissDelegate(this));
        }

        setOnDismissListener(() -> {
            onDismissed();
        });
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onCopyAllClick(View v) {
        if (listener != null) {
            listener.onLassoTextAction(2, text);
        }
        // Copying leaves the popup open, so resultCode stays zero and a later dismissal still
        // reports the close code.
        resultCode = 0;
    }

    private void onReplaceClick(View v) {
        if (listener != null) {
            listener.onLassoTextAction(3, text);
        }
        // A nonzero code makes the dismissal triggered next skip the close report, so replace is
        // reported once with code 3.
        resultCode = 3;
        dismiss();
    }

    private void showEditText(HwTextView editHint, HwEditText editText, View v) {
        editHint.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);

        editText.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
    }

    /**
     * Reports code 4 only for a plain close, then resets resultCode so the next showing starts
     * clean.
     */
    private void onDismissed() {
        // 仅在未执行其他操作时通知监听器关闭
        if (resultCode == 0 && listener != null) {
            listener.onLassoTextAction(4, text);
        }
        resultCode = 0;
    }

    public void hideKeyboard() {
        View contentView = getContentView();
        if (contentView != null) {
            // Looked up from the current content view, so it finds the field of whichever layout
            // is bound now.
            HwEditText editText = contentView.findViewById(R.id.lasso_text_edit_text);
            if (editText != null) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    /**
     * The configuration argument is not read; the text container hides its dialog and the keyboard
     * is closed.
     */
    public void onConfigurationChanged(Configuration configuration) {
        if (textContainer != null) {
            textContainer.hideDialog();
        }

        hideKeyboard();
    }

    /**
     * Forwards to whichever container the current layout has.
     */
    public void onKeyboardStateChanged(boolean shown, int keyboardHeight) {
        if (textContainer != null) {
            textContainer.onKeyBoardChange2(shown, keyboardHeight);
        }
        if (bottomSheetContainer != null) {
            bottomSheetContainer.onKeyboardChange(shown, keyboardHeight);
        }
    }

    public void setLassoLocation(RectF rectF) {
        if (textContainer != null) {
            textContainer.setLassoLocationRectF(rectF);
        }
    }

    public void setOnLassoTextActionListener(OnLassoTextActionListener listener) {
        this.listener = listener;
    }

    public void resetContainer() {
        if (textContainer != null) {
            textContainer.showDialogIfHidden();
        }
    }

    public void refreshLayoutForOrientation() {
        boolean oldUseBottomSheet = useBottomSheet;
        if (CommonUtils2.isFoldStateActive() || CommonUtils2.isWideScreen((Activity) context)) {
            useBottomSheet = true;

        } else {
            useBottomSheet = false;
        }

        if (useBottomSheet != oldUseBottomSheet) {
            // 切换布局时关闭窗口，不通知监听器
            resultCode = 100;
            dismiss();

            View contentView;
            if (useBottomSheet) {
                contentView = LayoutInflater.from(context).inflate(R.layout.lasso_text_popup_window_bottomsheet_layout, null, false);
            } else {
                contentView = LayoutInflater.from(context).inflate(R.layout.lasso_text_popup_window_layout, null, false);
            }

            setContentView(contentView);

            // Rebinding with the saved text carries edits into the new layout; the popup is not
            // shown again here.
            bindViews(contentView, text);
        }
    }

    /**
     * 取字结果操作回调
     */
    public interface OnLassoTextActionListener {
        /**
         * action is the numeric code chosen by the host and text is the popup's current text,
         * possibly empty after edits.
         */
        void onLassoTextAction(int action, String text);
    }
}
