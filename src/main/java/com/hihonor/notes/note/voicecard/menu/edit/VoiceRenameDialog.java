/*
 * Shows a rename dialog for a voice record. onCreateDialog inflates the layout, fills the edit
 * field from the name stored by setSelectVoiceFileInfo, builds an AlertDialog with cancel and OK
 * buttons, and adjusts its window. setSelectVoiceFileInfo must run first, because the field setup
 * calls trim on mDisplayName. A text watcher keeps the length counter and the OK button's enabled
 * state in step with the input. On OK, the listener is asked whether the name is taken. If it is,
 * a red warning appears and the dialog stays open; otherwise the listener gets the new name and
 * the dialog closes.
 */
package com.hihonor.notes.note.voicecard.menu.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.hihonor.android.widget.EditText;
import com.hihonor.android.widget.pattern.HwDialogTitle;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.MultiWindowHelper;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.text.NumberFormat;

public class VoiceRenameDialog extends AlertDialog {
    private static final String TAG = "VoiceRenameDialog";
    /**
     * Length at which the counter appears in gray; below it the counter and its container are
     * hidden (see showError).
     */
    private static final int BEGIN_CONTENT_COUNT = 10;
    // 允许最大输入字符串
    private static final int MAX_CONTENT_COUNT = 15;
    private static final String MAX_SEPARATOR = "/";
    /**
     * Initial capacity of the counter text builder; a value such as "10/15" is five characters
     * long.
     */
    private static final int CHAR_NUM = 5;

    private final Context mContext;
    private final Activity mActivity;
    private VoiceStopSubRecord data;
    private String mDisplayName;

    private View mDividerView;
    private HwTextView mTipsTextView;
    private View mTipsTextViewContainer;
    private View mBtnContainer;
    private EditText mContentEditText;
    private AlertDialog mDialog;

    private VoiceRenameOnClickLister mVoiceRenameOnClickLister;
    /**
     * Text length after the latest edit, written by the text watcher.
     */
    private int mInputContent;

    /**
     * 构造函数
     *
     * @param activity 关联的activity
     * @param context 上下文
     */
    public VoiceRenameDialog(Activity activity, Context context) {
        super(context);
        mActivity = activity;
        mContext = context;
    }

    /**
     * Prefills the field, sets the initial counter, focuses the field and opens the keyboard, then
     * attaches the watcher. Because the watcher is added after setText, the prefill does not
     * trigger it, so the explicit showError call sets the first counter state.
     */
    private void initAudioRenameDialog() {
        mContentEditText.setSelectAllOnFocus(true);
        mContentEditText.selectAll();

        // A name that is blank after trimming leaves the field empty instead of showing only
        // whitespace.
        if (mDisplayName.trim().isEmpty()) {
            mContentEditText.setText(null);
        } else {
            mContentEditText.setText(mDisplayName);
        }

        // Uses the length of the text in the field, so the counter matches what is shown.
        showError(mContentEditText.getText().length());
        // Puts the cursor after the last character of the prefilled name.
        mContentEditText.setSelection(mContentEditText.getText().toString().length());
        // 请求焦点
        mContentEditText.setFocusable(true);
        mContentEditText.setFocusableInTouchMode(true);
        mContentEditText.requestFocus();

        NotesUtils.showSoftInputDelayed(mContentEditText);

        mContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (null == editable) {
                    return;
                }
                // Example: typing the tenth character turns on a gray counter, and the fifteenth
                // turns it red. OK stays enabled for any non-blank text.
                mInputContent = editable.toString().length();
                showError(mInputContent);
                setBtnSaveStatus(editable.toString());
            }
        });
    }

    /**
     * Changes the dialog window unless the device is folded with horizontal split support. In that
     * case it makes the window fullscreen. On narrow screens where CommonUtils2.isContentUriString
     * also holds, it hides the title while the visible frame is shorter than the screen, and it
     * may switch the keyboard to resize mode. Returns early if the dialog has no window.
     */
    private void initAudioRenameWindow(HwDialogTitle hwDialogTitle, AlertDialog dialog) {
        Window activityWindow = dialog.getWindow();
        if (activityWindow == null) {
            return;
        }
        boolean isFolded = CommonUtils2.isFoldStateActive() && CommonUtils2.isHorizontalSplitCapable();
        if (!isFolded) {
            activityWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (CommonUtils2.isNarrowScreen(getContext()) && CommonUtils2.isContentUriString(getContext())) {
                ViewTreeObserver vto = activityWindow.getDecorView().getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Reused on every layout pass, so no new Rect is allocated each time.
                    private final Rect rect = new Rect();

                    @Override
                    public void onGlobalLayout() {
                        if (hwDialogTitle == null) {
                            return;
                        }

                        activityWindow.getDecorView().getWindowVisibleDisplayFrame(rect);
                        WindowManager wm = mActivity.getWindowManager();
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(outMetrics);
                        int screenHeight = outMetrics.heightPixels;
                        int activityWindowMode = MultiWindowHelper.getInstance()
                                .getActivityWindowMode(mActivity);
                        boolean isSplitOrFloat = CommonUtils2.isNarrowScreen(mActivity)
                                && activityWindowMode == 102;
                        // When the visible frame ends above the screen height, the title is hidden
                        // to free vertical space, unless the screen is narrow and the window mode
                        // is 102. For example, rect.bottom 1500 on a 2400-pixel screen hides it,
                        // and a bottom of 2400 shows it again.
                        if (screenHeight > rect.bottom && !isSplitOrFloat) {
                            hwDialogTitle.setVisibility(View.GONE);
                        } else {
                            hwDialogTitle.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            if (HnNotePadApplication.isAdjustResizeNeeded(mActivity)) {
                activityWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    /**
     * Enables OK only when the text is non-blank after trimming, so "  " disables it. Returns
     * early while mDialog is null, which is the case during the first field setup.
     */
    private void setBtnSaveStatus(CharSequence text) {
        if (mDialog == null) {
            return;
        }
        if (mDialog.getButton(DialogInterface.BUTTON_POSITIVE) == null ||
                TextUtils.isEmpty(text) || TextUtils.isEmpty(text.toString().trim())) {
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else {
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    /**
     * Paints the divider and counter in the given color and shows the counter as length and
     * maximum, formatted with the locale's integer format. In right-to-left layouts the two
     * numbers swap places: length 12 gives "12/15", or "15/12" when the layout is right-to-left.
     */
    private void setColor(int color, int length) {
        if (mDividerView == null || mTipsTextView == null) {
            return;
        }
        mDividerView.setBackgroundColor(color);

        StringBuilder digitTotal = new StringBuilder(CHAR_NUM);
        NumberFormat numberFormat = NumberFormat.getIntegerInstance();
        String digitLength = numberFormat.format(length);
        String magics = numberFormat.format(MAX_CONTENT_COUNT);
        boolean rtlLayout = NotesUtils.isRtlLayout();
        digitTotal.append(rtlLayout ? magics : digitLength);
        digitTotal.append(MAX_SEPARATOR);
        digitTotal.append(!rtlLayout ? magics : digitLength);
        mTipsTextView.setText(digitTotal.toString());
        mTipsTextView.setTextColor(color);

        mTipsTextView.setVisibility(View.VISIBLE);
        if (mTipsTextViewContainer != null) {
            mTipsTextViewContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives both buttons the shared text color selector; the null checks skip any button the
     * dialog has not created.
     */
    private static void setDialogBtnColor(AlertDialog alertDialog) {
        if (alertDialog == null || alertDialog.getContext() == null) {
            return;
        }
        if (alertDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColorStateList(alertDialog.getContext(), R.color.selector_button_text));
        }
        if (alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColorStateList(alertDialog.getContext(), R.color.selector_button_text));
        }
    }

    /**
     * Replaces the counter with the red duplicate-name message and disables OK by passing empty
     * text. The next edit runs the watcher, which restores the counter state and enables OK again
     * for non-blank input.
     */
    private void setDuplicateNameState() {
        if (mTipsTextView != null) {
            mTipsTextView.setText(mContext.getResources().getString(R.string.audio_perform_rename_duplicate_name));
            mTipsTextView.setTextColor(mContext.getResources().getColor(R.color.magic_functional_red));
            mTipsTextView.setVisibility(View.VISIBLE);
            if (mTipsTextViewContainer != null) {
                mTipsTextViewContainer.setVisibility(View.VISIBLE);
            }
        }
        // 重命名时，重名则保存按钮置灰
        setBtnSaveStatus("");
    }

    /**
     * Chooses the counter state from the length. Below 10, the counter is hidden and the divider
     * is gray; from 10 to 14, a gray counter shows; at 15 or more, the counter is red. For
     * example, 9 hides it, 12 shows a gray "12/15" and 15 shows a red "15/15".
     */
    private void showError(int inputContent) {
        if (inputContent >= BEGIN_CONTENT_COUNT && inputContent < MAX_CONTENT_COUNT) {
            setColor(mContext.getResources().getColor(R.color.magic_color_gray_10), inputContent);
        } else if (inputContent >= MAX_CONTENT_COUNT) {
            setColor(mContext.getResources().getColor(R.color.magic_functional_red), inputContent);
        } else {
            if (mDividerView == null || mContentEditText == null) {
                return;
            }
            mDividerView.setBackgroundColor(mContext.getResources().getColor(R.color.magic_color_gray_10));
            mTipsTextView.setVisibility(View.GONE);
            if (mTipsTextViewContainer != null) {
                mTipsTextViewContainer.setVisibility(View.GONE);
            }
        }
    }


    public void onCreateDialog() {
        NotePadLog.info(TAG, "onCreateDialog");
        // Inflate the audio file rename layout
        View view = View.inflate(mActivity, R.layout.layout_audio_file_rename_dialog, null);
        mContentEditText = view.findViewById(R.id.audio_rename_content_edittext);
        ChangeViewColorController.updateCursorAndSelectHandleColor(mContentEditText);
        mDividerView = view.findViewById(R.id.audio_rename_divider_line);
        mTipsTextView = view.findViewById(R.id.audio_rename_number_error_tip);
        mTipsTextViewContainer = view.findViewById(R.id.audio_rename_number_error_tip_container);
        if (mTipsTextViewContainer != null) {
            // The counter container starts hidden; showError reveals it once the text reaches 10
            // characters.
            mTipsTextViewContainer.setVisibility(View.GONE);
        }
        mBtnContainer = view.findViewById(R.id.audio_rename_tag_btn_layout);
        mBtnContainer.setVisibility(View.GONE);
        // 语音重命名弹窗标题
        HwDialogTitle hwDialogTitle = view.findViewById(R.id.audio_rename_title);
        hwDialogTitle.setElementText(mContext.getString(R.string.audio_perform_tool_bar_rename), 1);
        // Field setup runs before the dialog is built, so on first creation its setBtnSaveStatus
        // call finds mDialog null and returns. The button state is therefore set after show
        // instead.
        if (mContentEditText != null) {
            initAudioRenameDialog();
        }
        mDialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (mDialog != null) {
                        if (CommonUtils2.isKeyboardHideRequired(mActivity)
                                && KeyBoardUtils.isSoftInputShown(mActivity)) {
                            KeyBoardUtils.hideSoftInput(mActivity, mContentEditText);
                        }
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    NotePadReporter.reportEvent(getContext(), 621, "type", 1);
                })
                .setPositiveButton(android.R.string.ok, null)
                .setOnCancelListener((dialogInterface) -> {
                    // Empty implementation for cancel listener
                })
                .create();
        // Touching outside does not close the dialog, which leaves the buttons and the back key as
        // the ways out.
        mDialog.setCanceledOnTouchOutside(false);
        // A finishing activity skips show and the OK wiring, but the window setup below still runs
        // on the created dialog.
        if (!mActivity.isFinishing()) {
            mDialog.show();
            // The button exists only once the dialog is shown, so its first enabled state is set
            // here from the prefilled text.
            setBtnSaveStatus(mContentEditText.getText());
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                String displayName = mContentEditText.getText().toString();
                if (mVoiceRenameOnClickLister != null) {
                    // The duplicate check runs only when a record was set. Without a listener, OK
                    // simply closes the dialog without saving.
                    if (data != null && mVoiceRenameOnClickLister.onVoiceCheckDuplicateAudioName(displayName)) {
                        setDuplicateNameState();
                        return;
                    } else {
                        mVoiceRenameOnClickLister.onVoiceClickRenameSave(displayName, data);
                    }
                }
                if (mDialog != null) {
                    if (CommonUtils2.isKeyboardHideRequired(mActivity)
                            && KeyBoardUtils.isSoftInputShown(mActivity)) {
                        KeyBoardUtils.hideSoftInput(mActivity, mContentEditText);
                    }
                    mDialog.dismiss();
                    mDialog = null;
                }
            });
        }
        initAudioRenameWindow(hwDialogTitle, mDialog);
        setDialogBtnColor(mDialog);
    }

    /**
     * Dismisses an open dialog and clears the reference; it does nothing if the dialog was never
     * built or a button already closed it.
     */
    public void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 设置当前被修改的VoiceStopSubRecord
     *
     * @param voiceStopSubRecord = VoiceStopSubRecord
     */
    public void setSelectVoiceFileInfo(VoiceStopSubRecord voiceStopSubRecord) {
        // Must run before onCreateDialog, which reads the name. A null record fails here when
        // getDisplayName is called.
        data = voiceStopSubRecord;
        mDisplayName = data.getDisplayName();
    }

    /**
     * 重命名接口监听器
     */
    public interface VoiceRenameOnClickLister {
        /**
         * Returns true when displayName clashes with an existing name; OK then shows the warning
         * instead of saving.
         */
        boolean onVoiceCheckDuplicateAudioName(String displayName);

        /**
         * Receives the field text and the record stored by setSelectVoiceFileInfo, which is null
         * if none was set; the dialog closes after this call.
         */
        void onVoiceClickRenameSave(String displayName, VoiceStopSubRecord data);
    }

    public void setVoiceRenameClickLister(VoiceRenameOnClickLister lister) {
        mVoiceRenameOnClickLister = lister;
    }
}
