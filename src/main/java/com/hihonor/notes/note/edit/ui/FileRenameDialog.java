/*
 * Shows a rename prompt for one file: the name is split into a base and a suffix through MimeType,
 * only the base is editable, and the suffix is appended back before the result goes to the
 * RenameDialogInterface set with setClickListener. showDialog inflates the layout, binds its
 * views, wires the buttons and the edit text, then wraps that view in a separate AlertDialog built
 * from the same Activity and shows it. Every text change refreshes a length counter and the save
 * button's enabled state. Saving asks the listener about duplicates unless the name is unchanged.
 */
package com.hihonor.notes.note.edit.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.widget.EditText;
import com.hihonor.android.widget.pattern.HwDialogTitle;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.text.NumberFormat;

public class FileRenameDialog extends AlertDialog {

    /**
     * Initial capacity for the counter text, which holds two numbers and a separator, e.g.
     * "12/50".
     */
    private static final int CHAR_NUM = 5;

    /**
     * At this length or more the counter turns red; an initial name longer than this also starts
     * with save disabled.
     */
    private static final int MAX_CONTENT_COUNT = 50;

    private static final String MAX_SEPARATOR = "/";

    private static final String TAG = "BaseRenameDialog";

    private HwButton mBtnCancel;

    private HwButton mBtnSave;

    private EditText mContentEditText;

    private Context mContext;

    /**
     * The dialog that is actually shown and dismissed; it is created in createDialog, so it stays
     * null until showDialog has run.
     */
    private AlertDialog mDialog;

    private RenameDialogInterface mDialogInterface;

    private HwDialogTitle mDialogTitle;

    private View mDividerView;

    private String mFileName;

    private String mSuffix;

    private HwTextView mTipsTextView;

    public FileRenameDialog(Activity activity, String fileName) {
        super(activity);
        this.mContext = activity;
        this.mFileName = MimeType.getFileName(fileName);
        this.mSuffix = MimeType.getFileSuffix(fileName);
    }

    private void createDialog() {
        if (mContext == null) {
            return;
        }
        View fileRename = View.inflate(this.mContext, R.layout.layout_rename_dialog, null);
        mDialogTitle = fileRename.findViewById(R.id.rename_title);
        mContentEditText = fileRename.findViewById(R.id.rename_content_edittext);
        mBtnSave = fileRename.findViewById(R.id.rename_tag_btn_save);
        mBtnCancel = fileRename.findViewById(R.id.rename_tag_btn_cancel);
        mDividerView = fileRename.findViewById(R.id.rename_divider_line);
        mTipsTextView = fileRename.findViewById(R.id.rename_number_error_tip);
        ChangeViewColorController
                .updateCursorAndSelectHandleColor(mContentEditText);
        initEventListener();
        initContentEditText();
        mDialog = new Builder(this.mContext).setView(fileRename).create();
        mDialog.setCanceledOnTouchOutside(false);
        // View fields are bound and listeners set even when the Activity is finishing; only the
        // show call is skipped then.
        if (this.mContext instanceof Activity && !((Activity) this.mContext).isFinishing()) {
            mDialog.show();
        }
    }

    private void initContentEditText() {
        if (mContentEditText == null) {
            NotePadLog.warn(TAG, "initContentEditText contentEditText is null");
            return;
        }
        mContentEditText.setSelectAllOnFocus(true);
        mContentEditText.selectAll();
        // A blank base, e.g. three spaces, leaves the field empty with save disabled, while
        // showError below still gets the untrimmed length, here 3.
        if (TextUtils.isEmpty(mFileName.trim())) {
            mContentEditText.setText(null);
            setBtnSaveStatus("");
        } else {
            mContentEditText.setText(mFileName);
        }
        int length = mFileName.length();
        showError(length);
        // Passing "" is how save is forced off: a 60-character name is shown in full with a red
        // "60/50" counter and save disabled until the next edit.
        if (mFileName.length() > MAX_CONTENT_COUNT) {
            setBtnSaveStatus("");
        }
        mContentEditText.setSelection(mContentEditText.getText().toString().length());
        mContentEditText.setFocusable(true);
        mContentEditText.setClickable(true);
        mContentEditText.setFocusableInTouchMode(true);
        mContentEditText.requestFocus();
        NotesUtils.showSoftInput(mContentEditText);
        // The watcher is attached after the initial text is set, so the starting counter and save
        // state come from the explicit calls above; from here on every edit re-runs showError and
        // setBtnSaveStatus.
        mContentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                int length = editable.toString().length();
                showError(length);
                setBtnSaveStatus(editable.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int first, int before, int count) {
            }
        });
    }

    private void initEventListener() {
        HwDialogTitle hwDialogTitle = mDialogTitle;
        if (hwDialogTitle != null) {
            hwDialogTitle.setElementText(mContext.getString(R.string.audio_perform_tool_bar_rename), 1);
        }
        View view = mBtnCancel;
        if (view != null) {
            // Cancel notifies the listener first, then dismisses; onClickNative does nothing
            // unless overridden.
            view.setOnClickListener(v -> {
                if (mDialogInterface != null) {
                    mDialogInterface.onClickNative();
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            });
        }
        View view2 = mBtnSave;
        if (view2 != null) {
            view2.setOnClickListener(v -> {
                boolean isSameStr;
                // The suffix is re-appended, so with base "report" and suffix ".pdf", typing
                // "summary" yields "summary.pdf".
                String newName = mContentEditText.getText().toString() + mSuffix;
                // An unchanged name skips the duplicate query and is still passed to
                // onClickPositive, so the listener also receives renames that change nothing.
                if (TextUtils.equals(mFileName + mSuffix, newName)) {
                    isSameStr = true;
                } else {
                    isSameStr = false;
                }
                if (mDialogInterface != null && !isSameStr
                        && mDialogInterface.checkDuplicateName(newName)) {
                    // On a duplicate the dialog stays open with save disabled; the next edit
                    // re-enables save through the watcher and, below the limit, hides the message.
                    setDuplicateNameState();
                } else {
                    if (mDialogInterface != null) {
                        mDialogInterface.onClickPositive(newName);
                    }
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });
        }
    }

    private void setColor(int color, int length) {
        if (mDividerView == null || mTipsTextView == null) {
            return;
        }
        mDividerView.setBackgroundColor(color);
        StringBuilder lengthStr = new StringBuilder(CHAR_NUM);
        NumberFormat format = NumberFormat.getIntegerInstance();
        String curLengthStr = format.format(length);
        String maxStr = format.format(MAX_CONTENT_COUNT);
        boolean isRtl = NotesUtils.isRtlLanguage(mContext);
        // In right-to-left languages the order is swapped, so length 12 shows "12/50"
        // left-to-right and "50/12" when RTL; digits come from the locale's integer format.
        lengthStr.append(isRtl ? maxStr : curLengthStr);
        lengthStr.append(MAX_SEPARATOR);
        lengthStr.append(!isRtl ? maxStr : curLengthStr);
        mTipsTextView.setText(lengthStr.toString());
        mTipsTextView.setTextColor(color);
        mTipsTextView.setVisibility(View.VISIBLE);
    }

    protected void setBtnSaveStatus(String edit) {
        if (mBtnSave == null) {
            return;
        }
        // Whitespace-only input counts as empty.
        if (TextUtils.isEmpty(edit) || TextUtils.isEmpty(edit.trim())) {
            mBtnSave.setEnabled(false);
            // 0.38 alpha gives the dimmed look of a disabled button; enabling restores full
            // opacity.
            mBtnSave.setAlpha(0.38F);
        } else {
            mBtnSave.setEnabled(true);
            mBtnSave.setAlpha(1.0F);
        }
    }

    public void setClickListener(RenameDialogInterface listener) {
        this.mDialogInterface = listener;
    }

    protected void setDuplicateNameState() {
        if (mTipsTextView != null) {
            mTipsTextView.setText(mContext.getString(R.string.file_rename_duplicate_name));
            mTipsTextView.setTextColor(mContext.getResources().getColor(R.color.magic_functional_red));
            mTipsTextView.setVisibility(View.VISIBLE);
        }
        setBtnSaveStatus("");
    }

    public void showDialog() {
        NotePadLog.info(TAG, "showDialog ..... ");
        createDialog();
    }

    protected void showError(int length) {
        // Reaching the limit exactly already counts: 50 characters show a red "50/50" counter,
        // while 49 hide it and reset the divider to gray.
        if (length >= MAX_CONTENT_COUNT) {
            setColor(mContext.getResources().getColor(R.color.magic_functional_red), length);
        } else {
            if (mDividerView == null || mContentEditText == null) {
                return;
            }
            mDividerView.setBackgroundColor(mContext.getResources().getColor(R.color.magic_color_gray_10));
            mTipsTextView.setVisibility(View.GONE);
        }
    }

    public interface RenameDialogInterface {

        /**
         * Return true when newName clashes with an existing file; the save click then shows the
         * duplicate message instead of closing.
         */
        boolean checkDuplicateName(String newName);

        default void onClickNative() {
        }

        void onClickPositive(String newName);
    }
}
