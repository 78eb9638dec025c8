/*
 * Shows a rename dialog for one recorded audio item. showRenameDialog inflates the layout, wires
 * the edit field and the two buttons, and shows a separate AlertDialog built from that view and
 * kept in renameDialog; the class itself, though an AlertDialog, is never shown here. Callers must
 * pass the item through setSelectAudioFileInfo first, because its file path seeds the edit text,
 * and may set a listener and the back-from-spinner flag. While the user types, a watcher updates a
 * length counter against a limit of 15 and enables Save only for non-blank text. Save asks the
 * listener about duplicates before handing the name back, and both buttons dismiss the dialog and
 * may then send the caller back to the spinner list.
 */
package com.hihonor.notepad.record.spinner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.widget.EditText;
import com.hihonor.android.widget.pattern.HwDialogTitle;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.MultiWindowHelper;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.text.NumberFormat;

/**
 * @Description 音频改名弹窗页面
 */
public class AudioRenameDialog extends AlertDialog {

    /**
     * The dialog actually on screen; it is set in showRenameDialog and set back to null on each
     * dismiss here, so the null checks stop a second dismiss.
     */
    private AlertDialog renameDialog;
    private EditText renameEditText;
    private HwTextView countTipView;
    private HwButton cancelButton;
    private HwButton saveButton;
    private View dividerView;
    /**
     * Starting name, taken from the selected item's file path; it must be non-null before
     * showRenameDialog because setupEditText trims it.
     */
    private String originalName;
    private int textLength;
    private Activity activity;
    private Context context;
    private AudioRenameListener renameListener;
    private StopStepsData selectedAudio;
    /**
     * When true, closing through Cancel or Save calls onBackAudioSpinnerListDiag once, after which
     * dispatchBackSpinnerListDiag resets it.
     */
    private boolean isBackFromSpinner = false;

    public AudioRenameDialog(Activity activity, Context context) {
        super(context);
        this.activity = activity;
        this.context = context;
    }

    /**
     * Callbacks to the owner: go back to the spinner list, keep a new name, and report whether a
     * name is already taken, where true blocks the save.
     */
    public interface AudioRenameListener {
        void onBackAudioSpinnerListDiag();
        void onClickRenameSave(String audioName, StopStepsData audioInfo);
        boolean onCheckDuplicateAudioName(String audioName);
    }

    /**
     * Fires only when both the flag and a listener are set, and clears the flag so a later close
     * does not return to the list a second time.
     */
    private void dispatchBackSpinnerListDiag() {
        if (isBackFromSpinner && renameListener != null) {
            Log.i("AudioRenameDialog", "backAudioSpinnerListDiag.");
            renameListener.onBackAudioSpinnerListDiag();

            isBackFromSpinner = false;
        }
    }

    private void setupEditText() {
        renameEditText.setSelectAllOnFocus(true);
        renameEditText.selectAll();
        // A blank or whitespace-only name leaves the field empty, but the counter below still uses
        // the untrimmed length, so "   " counts as 3.
        if ("".equals(originalName.trim())) {
            renameEditText.setText(null);
        } else {
            renameEditText.setText(originalName);
        }
        // The watcher is added further down, after setText, so the initial text never reaches it;
        // that is why the counter is set here directly.
        updateCountStyle(originalName.length());
        // Puts the cursor at the end of the text that was really set, which is position 0 when the
        // name was blank.
        renameEditText.setSelection(renameEditText.getText().toString().length());

        renameEditText.setFocusable(true);
        renameEditText.setFocusableInTouchMode(true);
        renameEditText.requestFocus();
        NotesUtils.showSoftInput(renameEditText);
        renameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                // Each edit refreshes the counter and the Save state; for example, typing up to 12
                // characters shows a gray "12/15", and clearing the field disables Save.
                textLength = s.toString().length();
                updateCountStyle(textLength);
                updateSaveEnabled(s.toString());
            }
        });
    }

    /**
     * Acts only when a window exists and the device is not both in an active fold state and
     * capable of horizontal split.
     */
    private void adjustWindowForKeyboard(HwDialogTitle title, AlertDialog dialog) {
        Window window = dialog.getWindow();
        if (window != null && (!CommonUtils2.isFoldStateActive()
                || !CommonUtils2.isHorizontalSplitCapable())) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // On a narrow screen in landscape, the title is shown or hidden on every layout pass
            // so that the keyboard leaves room for the edit field.
            if (CommonUtils2.isNarrowScreen(this.getContext()) && CommonUtils2.isLandscapeOrientation(this.getContext())) {
                window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    private Rect visibleFrame = new Rect();

                    @Override
                    public void onGlobalLayout() {
                        if (title != null && visibleFrame != null) {
                            window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                            WindowManager windowManager = activity.getWindowManager();
                            DisplayMetrics metrics = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(metrics);
                            // Example: with a display height of 1080 and a visible frame bottom of
                            // 600, the keyboard is taken to be covering part of the screen, so the
                            // title is hidden unless the narrow multi-window check below holds.
                            int heightPixels = metrics.heightPixels;
                            int windowMode = MultiWindowHelper.getInstance().getActivityWindowMode(activity);
                            boolean isNarrowMultiWindow = CommonUtils2.isNarrowScreen(activity) && windowMode == 102;
                            // Hide the title while the soft keyboard shrinks the visible area
                            if (heightPixels <= visibleFrame.bottom || isNarrowMultiWindow) {
                                title.setVisibility(View.VISIBLE);
                            } else {
                                title.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
            if (HnNotePadApplication.isAdjustResizeNeeded(activity)) {
                // 16 is SOFT_INPUT_ADJUST_RESIZE, so the window resizes when the soft keyboard
                // appears.
                window.setSoftInputMode(16);
            }
        }
    }

    /**
     * Hides the keyboard only when the helper allows it and it is showing, then dismisses; the
     * back dispatch and the usage report run even if the dialog was already gone.
     */
    private void onCancelClick(View v) {
        if (renameDialog != null) {
            if (CommonUtils2.shouldHideSoftInput(activity) && KeyBoardUtils.isSoftInputShowing(activity)) {
                KeyBoardUtils.hideSoftInput(activity, ((EditText) renameEditText));
            }
            renameDialog.dismiss();
            renameDialog = null;
        }
        dispatchBackSpinnerListDiag();
        NotePadReporter.reportOnceEventWithIntValue(this.getContext(), 621, "type", 1);
    }

    private void onSaveClick(View v) {
        String name = renameEditText.getText().toString();

        if (renameListener != null) {
            // The duplicate check runs only when an item is selected; on a duplicate the dialog
            // stays open, the counter area shows the error in red, and Save stays disabled until
            // the next edit.
            if ((selectedAudio != null) && renameListener.onCheckDuplicateAudioName(name)) {
                showDuplicateNameError();
                return;
            }
            // Without a listener the typed name is not passed anywhere, but the dialog still
            // closes.
            renameListener.onClickRenameSave(name, selectedAudio);
        }
        if (renameDialog != null) {
            if (CommonUtils2.shouldHideSoftInput(activity) && KeyBoardUtils.isSoftInputShowing(activity)) {
                KeyBoardUtils.hideSoftInput(activity, ((EditText) renameEditText));
            }
            renameDialog.dismiss();
            renameDialog = null;
        }

        dispatchBackSpinnerListDiag();
    }

    /**
     * Save is enabled only for text with at least one non-whitespace character; "  " disables it
     * just as an empty field does.
     */
    private void updateSaveEnabled(CharSequence text) {
        if (saveButton == null) {
            return;
        }

        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.toString().trim())) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
    }

    /**
     * Shows the counter as "count/15" with locale digits from NumberFormat, and in a right-to-left
     * layout appends the two numbers in reverse order.
     */
    private void updateCountView(int color, int textLength) {
        if (dividerView == null || countTipView == null) {
            return;
        }

        dividerView.setBackgroundColor(color);

        StringBuilder builder = new StringBuilder(5);
        NumberFormat nf = NumberFormat.getIntegerInstance();
        String count = nf.format(textLength);
        int max = 15;
        String maxFormat = nf.format(max);
        boolean rtl = NotesUtils.isRtlLayout();
        builder.append(rtl ? maxFormat : count).append("/").append(rtl ? count : maxFormat);
        countTipView.setText(builder.toString());
        countTipView.setTextColor(color);
        countTipView.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the duplicate-name message in the counter view and disables Save by passing an empty
     * string; the next edit brings back both the counter and the Save state through the watcher.
     */
    private void showDuplicateNameError() {
        if (countTipView != null) {
            countTipView.setText(context.getResources().getString(R.string.audio_perform_rename_duplicate_name));
            countTipView.setTextColor(context.getResources().getColor(R.color.magic_functional_red));
            countTipView.setVisibility(View.VISIBLE);
        }
        updateSaveEnabled("");
    }

    /**
     * Below 10 characters the counter is hidden and the divider is gray, from 10 to 14 the counter
     * is gray, and from 15 up it is red; for example, 9 hides it, 10 shows a gray "10/15" and 16
     * shows a red "16/15".
     */
    private void updateCountStyle(int length) {
        if (length >= 10 && length < 15) {
            updateCountView(context.getResources().getColor(R.color.magic_color_gray_10), length);
        } else if (length >= 15) {
            updateCountView(context.getResources().getColor(R.color.magic_functional_red), length);
        } else {
            if (dividerView == null || renameEditText == null) {
                return;
            }

            dividerView.setBackgroundColor(context.getResources().getColor(R.color.magic_color_gray_10));
            countTipView.setVisibility(View.GONE);
        }
    }

    public void showRenameDialog() {
        View dialogView = View.inflate(activity, R.layout.layout_audio_file_rename_dialog, null);

        renameEditText = (EditText) dialogView.findViewById(R.id.audio_rename_content_edittext);
        ChangeViewColorController.updateCursorAndSelectHandleColor(renameEditText);
        dividerView = dialogView.findViewById(R.id.audio_rename_divider_line);
        countTipView = (HwTextView) dialogView.findViewById(R.id.audio_rename_number_error_tip);
        cancelButton = (HwButton) dialogView.findViewById(R.id.audio_rename_tag_btn_cancel);
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        saveButton = (HwButton) dialogView.findViewById(R.id.audio_rename_tag_btn_save);
        saveButton.setOnClickListener(v -> onSaveClick(v));
        HwDialogTitle title = (HwDialogTitle) dialogView.findViewById(R.id.audio_rename_title);
        title.setElementText(context.getString(R.string.audio_perform_tool_bar_rename), 1);

        if (renameEditText != null) {
            setupEditText();
        }

        Builder builder = new Builder(activity);
        renameDialog = builder.setView(dialogView).create();
        renameDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown only while the activity is not finishing, but the window adjustments
        // below are applied in both cases.
        if (!activity.isFinishing()) {
            renameDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(activity, renameDialog);
        }

        adjustWindowForKeyboard(title, renameDialog);
    }

    /**
     * Dismisses without hiding the keyboard, reporting, or calling back to the spinner list,
     * unlike the two buttons.
     */
    public void hideRenameDialog() {
        if (renameDialog != null) {
            renameDialog.dismiss();
            renameDialog = null;
        }
    }

    public void setBackFromSpinnerList(boolean isBack) {
        Log.i("AudioRenameDialog", "setIsBackSpinnerListDiag isBack:" + isBack);

        isBackFromSpinner = isBack;
    }

    public void setAudioRenameClickLister(AudioRenameListener speakerListener) {
        this.renameListener = speakerListener;
    }

    /**
     * Keeps the item and uses its file path as the starting name; file must be non-null.
     */
    public void setSelectAudioFileInfo(StopStepsData file) {
        selectedAudio = file;
        originalName = file.getFilePath();
    }
}
