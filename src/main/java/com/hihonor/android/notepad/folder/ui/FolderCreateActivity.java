/*
 * Runs the screen for creating a folder or for renaming or deleting an existing one, with the
 * mode, folder type, id, uuid and name read from the launching intent in initViews. A text watcher
 * copies the name field into mFolderNameInput, caps it at 50 characters and drives the save button
 * and a length counter. Save runs SaveFolderTask off the main thread, which rejects blank,
 * reserved or duplicate names before asking TagManager to rename or create. Delete goes through a
 * confirmation dialog and, once verification returns through onActivityResult, DeleteFolderTask.
 * Both tasks report back with setResult and notify ColorResolver before finishing.
 */
package com.hihonor.android.notepad.folder.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.ColorResolver;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.hihonor.android.notepad.BaseWideColorActivity;
import com.hihonor.android.notepad.data.manager.TagManager;
import com.hihonor.android.notepad.locked.account.LockedAccountManager;
import com.hihonor.android.notepad.locked.verify.AccountVerifier;
import com.hihonor.android.notepad.locked.verify.LockManager;
import com.hihonor.android.notepad.locked.verify.LockPromptHelper;
import com.hihonor.android.notepad.locked.verify.PromptInfo;
import com.hihonor.notepad.R;

import java.util.List;

/**
 * defined folder create activity
 *
 */
public class FolderCreateActivity extends BaseWideColorActivity implements View.OnClickListener, View.OnTouchListener,
        TagChangeListener {
    private static final String TAG = "FolderCreateActivity";
    /**
     * Shared by every instance; initViews reads the intent extras and the folder list while
     * holding it.
     */
    private static final Object LOCK = new Object();
    /**
     * Set to this activity at the very start of onCreate, before initViews and the tasks use it.
     */
    Activity mContext;
    private Button mSaveButton;
    private AlertDialog mCreateDialog;
    private AlertDialog mOtherDialog;
    private Dialog mDeleteDialog;
    private ImageView mDeleteButton;
    private PowerManager.WakeLock mWakeLock;
    TextView mTitleView;
    private TextView mExistText;
    private TextView mNewTagsTips;
    private View mDivider;
    private String mFolderName;
    /**
     * Latest text of the name field. It starts empty, becomes the intent's folder name in
     * initViews (which may be null), and is then rewritten by the watcher and trimToLimit.
     * SaveFolderTask reads it on its background thread.
     */
    private String mFolderNameInput = "";
    /**
     * Existing folders of the same type, loaded once in initViews and used by SaveFolderTask to
     * reject a duplicate name.
     */
    private List<TagViewData> mFolderTags;
    /**
     * Tracks whether the typed name differs from the starting one; its selected flag decides
     * whether a rename is written at all.
     */
    private TagViewData mTagData;
    /**
     * -1 when the intent has no folder_id; here it is only logged.
     */
    private long mFolderId;
    String mFolderUuid;
    /**
     * Compared with "newFolder" and "editFolder". Any value other than "editFolder", null
     * included, is saved as a create, while only "newFolder" hides the delete button and picks the
     * new-folder title.
     */
    private String mEditType;
    /**
     * Defaults to true when the intent has no folder_type, and is passed unchanged to every
     * TagManager and ColorResolver call.
     */
    private boolean mFolderType = true;
    /**
     * Only chooses the value sent with the cancel and save events.
     */
    private boolean mFromNewFolder;
    /**
     * Registered on the title view in initViews and removed again in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new TitleLayoutListener(this);

    /**
     * Asks for account verification before the folder is deleted.
     *
     * @param activity the folder screen
     */
    static void verifyAccountForDelete(FolderCreateActivity activity) {
        LockedAccountManager.saveHonorAccountToSp(activity.mContext);
        if (LockPromptHelper.isAccountLoggedIn(activity.mContext)) {
            AccountVerifier.verify(activity.mContext, new DeleteVerifyCallback(activity), 6);
        } else {
            PromptInfo promptInfo = LockPromptHelper.getInstance().getPromptInfo(3, activity, null, null);
            LockPromptHelper.getInstance().createPromptDialog(activity, promptInfo.getTitle(),
                    promptInfo.getSummary(), (dialog, which) -> activity.onAccountLoginConfirmed(dialog, which))
                    .show();
        }
    }

    /**
     * Shows the dialog that confirms deleting the folder.
     *
     */
    private void showDeleteDialog() {
        // The positive label is colored over its whole length with a span. The dialog is shown
        // only while the activity is not finishing, so a call that arrives while the screen is
        // closing does not show it.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_notepad_delete, null, false);
        TextView deleteTips = view.findViewById(R.id.confirm_delete);
        SpannableStringBuilder deleteString = new SpannableStringBuilder(
                getResources().getString(R.string.Dialog_NoteDetail_Delete));
        deleteString.setSpan(new ForegroundColorSpan(getColor(33882523)), 0, deleteString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        deleteTips.setText(getResources().getString(R.string.notepad_folder_delete_folder_tips));
        mDeleteDialog = new AlertDialog.Builder(this).setView(view)
                .setPositiveButton(deleteString, new DeleteConfirmListener(this)).setNegativeButton(
                        R.string.Dialog_NoteDetail_DiscardChange, new DeleteCancelListener(this)).create();
        if (mDeleteDialog != null && !isFinishing()) {
            mDeleteDialog.show();
        }
    }

    /**
     * Enables the save button only for a name that is not blank.
     *
     * @param sequence input text.
     */
    private void updateSaveButton(CharSequence sequence) {
        // Blank text, such as three spaces, disables the button and dims it to 38% alpha; any text
        // with a visible character restores full opacity.
        if (TextUtils.isEmpty(sequence) || TextUtils.isEmpty(sequence.toString().trim())) {
            mSaveButton.setEnabled(false);
            mSaveButton.setAlpha(0.38f);
        } else {
            mSaveButton.setEnabled(true);
            mSaveButton.setAlpha(1f);
        }
    }

    /**
     * Opens the account verification page before deleting the folder.
     *
     * @param dialogInterface dialogInterface
     * @param which which
     */
    public void onAccountLoginConfirmed(DialogInterface dialogInterface, int which) {
        // Request code 11 is the one onActivityResult checks: result 1 there deletes the folder,
        // and any other result reopens the delete dialog.
        Intent intent = LockedAccountManager.getVerifyIntent();
        startActivityForResult(intent, 11);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the close animation to every finish, including those from the tasks, the cancel
        // button and onTouch.
        overridePendingTransition(0, R.anim.activity_close);
    }

    /**
     * Init view
     *
     */
    public void initViews() {
        AppLogger.i(TAG, "initViews");
        Intent intent = getIntent();
        // With a null intent the fields keep their declared defaults (type true, id 0) and
        // mFolderTags stays null, so SaveFolderTask skips its duplicate check.
        if (intent != null) {
            synchronized (LOCK) {
                mFolderType = IntentUtils.getBooleanExtra(intent, "folder_type", true);
                mFromNewFolder = IntentUtils.getBooleanExtra(intent, "folder_from", true);
                mEditType = IntentUtils.getStringExtra(intent, "edit_type");
                mFolderId = IntentUtils.getLongExtra(intent, "folder_id", -1L);
                mFolderUuid = IntentUtils.getStringExtra(intent, "folder_uuid");
                mFolderName = IntentUtils.getStringExtra(intent, "folder_name");
                // The typed name starts out equal to the passed name, so the watcher can tell
                // whether the user really changed it.
                mFolderNameInput = mFolderName;
                mFolderTags = TagManager.getInstance(mContext).getFolderTags(mFolderType, 5);
            }
        }
        mTitleView = findViewById(R.id.folder_title);
        mTitleView.setText("newFolder".equals(mEditType) ? R.string.notepad_folder_new_folder
                : R.string.notepad_folder_edit_folder);
        if (mGlobalLayoutListener != null) {
            mTitleView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        EditText editName = findViewById(R.id.folder_name);
        // Filled before the watcher is attached below, so prefilling does not mark the tag changed
        // or enable save.
        if (!TextUtils.isEmpty(mFolderName)) {
            editName.setText(mFolderName);
        } else {
            editName.setHint(R.string.notepad_folder_name);
        }
        editName.requestFocus();
        IntentUtils.showSoftInput(editName);
        // mTagData starts with the passed name and id; the watcher marks it selected once the text
        // differs.
        mTagData = new TagViewData();
        mTagData.setName(mFolderName);
        mTagData.setId(mFolderId);
        editName.addTextChangedListener(new FolderNameWatcher(mTagData, mFolderName, editName));
        mExistText = findViewById(R.id.folder_exist_text);
        mDivider = findViewById(R.id.divider);
        mDeleteButton = findViewById(R.id.folder_btn_delete);
        mSaveButton = findViewById(R.id.folder_btn_save);
        if ("newFolder".equals(mEditType)) {
            mDeleteButton.setVisibility(View.GONE);
        }
        // Save starts disabled even for a prefilled name and is enabled only after an edit leaves
        // non-blank text.
        mSaveButton.setEnabled(false);
        mSaveButton.setAlpha(0.38f);
        mNewTagsTips = findViewById(R.id.tv_new_tags_tips);
        mDeleteButton.setOnClickListener(this);
        ((Button) findViewById(R.id.folder_btn_cancel)).setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        LinearLayout content = findViewById(R.id.folder_content);
        RelativeLayout bottom = findViewById(R.id.folder_bottom);
        // Both areas send their touches to onTouch, where a press on the bottom area closes the
        // screen.
        content.setOnTouchListener(this);
        bottom.setOnTouchListener(this);
    }

    /**
     * Deletes the folder in the background.
     */
    class DeleteFolderTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Without a uuid there is nothing to delete, so the task reports failure without
            // calling TagManager.
            if (TextUtils.isEmpty(mFolderUuid)) {
                AppLogger.e(TAG, "SaveDeleteFolder mFolderUuId is empty.");
                return false;
            }
            long deleteResult = TagManager.getInstance(mContext).deleteFolder(mFolderType, mFolderUuid);
            // A negative code from TagManager counts as failure; zero or more counts as success.
            if (deleteResult < 0) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On failure the screen stays open with no message; only the keyboard is hidden.
            if (result) {
                Intent intent = new Intent();
                intent.putExtra("folder_uuid", mFolderUuid);
                // A successful rename also returns code 7, but with edit_type 1, so the receiver
                // tells a delete from a rename by edit_type.
                intent.putExtra("edit_type", 4);
                setResult(7, intent);

                ColorResolver.notifyFolderChanged(getApplicationContext(), mFolderType);

                finish();
            }
            IntentUtils.hideSoftInput(mContext);
        }
    }

    /**
     * Watches the folder name input and updates the UI.
     */
    private class FolderNameWatcher implements TextWatcher {

        /**
         * mTagData here is the same object as the activity's, while mFolderName holds the starting
         * name and never changes.
         */
        private TagViewData mTagData;
        private EditText mEditText;
        private String mFolderName;

        /**
         * Watches the folder name input and updates the UI.
         *
         * @param tagData tagData
         * @param folderName folderName
         * @param editText editText
         */
        FolderNameWatcher(TagViewData tagData, String folderName, EditText editText) {
            mTagData = tagData;
            mFolderName = folderName;
            mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        /**
         * Keeps the folder name within 50 characters.
         *
         * @param sequence changed text
         * @param start textStart
         * @param lengthBefore change region length
         * @param lengthAfter  regionLength
         */
        @Override
        public void onTextChanged(CharSequence sequence, int start, int lengthBefore, int lengthAfter) {
            // Each change is copied into mFolderNameInput before the length check, so an over-long
            // value is stored until trimToLimit replaces it.
            if (sequence != null) {
                int newLength = sequence.length();
                mFolderNameInput = sequence.toString();
                // Cutting needs mContext. For example, pasting 10 characters into 45 gives 55, so
                // trimToLimit drops the last 5 of the pasted characters.
                if (newLength > 50) {
                    if (mContext != null) {
                        DeviceUtils.showToast(mContext, R.string.Toast_maximum_limit);
                        trimToLimit(sequence, start, mEditText, lengthAfter, newLength);
                    }
                }
            }
            // This also runs for the setText inside trimToLimit, which calls back into this method
            // with the trimmed text.
            updateSaveButton(sequence);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (mTagData != null && editable != null) {
                // Selected means the name now differs and is not empty. An empty field falls back
                // to the starting name, so the tag is given the original name instead of an empty
                // one.
                mTagData.setSelected(!mFolderNameInput.equals(mFolderName) && !"".equals(mFolderNameInput));
                mTagData.setName("".equals(mFolderNameInput) ? mFolderName : mFolderNameInput);
                if (mTagData.isSelected()) {
                    // A changed name is also marked with data1 "0".
                    mTagData.setData1("0");
                }
                int newLength = editable.toString().length();
                if (mNewTagsTips != null && mDivider != null) {
                    // From 45 characters a counter such as 47/50 is shown. At 50 the counter and
                    // divider switch to warning colors; below 45 the counter is hidden and the
                    // divider goes back to its normal color.
                    if (newLength >= 45) {
                        mNewTagsTips.setVisibility(View.VISIBLE);
                        int maxLength = 50;
                        mNewTagsTips.setText(newLength + "/" + maxLength);
                        mNewTagsTips.setTextColor(newLength >= maxLength ? getResources().getColor(
                                R.color.magic_functional_red) : getResources().getColor(R.color.magic_color_gray_5));
                        mDivider.setBackgroundColor(newLength >= maxLength ? getColor(33882523)
                                : getColor(R.color.new_todo_list_divider_color));
                    } else {
                        mNewTagsTips.setVisibility(View.GONE);
                        mDivider.setBackgroundColor(getColor(R.color.new_todo_list_divider_color));
                    }
                }
            }
        }
    }

    /**
     * Cuts the excess beyond 50 characters out of the just-inserted range only, offset to
     * offset+count. For example, 55 characters with 10 inserted at 40 keeps the first 5 inserted
     * characters: 40 + 5 + 5 = 50. When the excess is larger than the insert, or the offset is
     * negative, nothing is cut.
     */
    private void trimToLimit(CharSequence sequence, int offset, EditText editText, int count, int newLength) {
        if (offset < 0) {
            return;
        }
        int trimLength = offset + count;
        // An insert range that reaches past the end of the text is left alone rather than read.
        if (trimLength > newLength) {
            return;
        }
        String newInput = sequence.subSequence(offset, trimLength).toString();
        int trimInputLength = newInput.length();
        int lostLength = newLength - 50;
        if (lostLength <= trimInputLength && editText != null) {
            int selectPosition = editText.getSelectionStart();
            String leftStr = newInput.substring(0, trimInputLength - lostLength);
            StringBuilder tempStr = new StringBuilder();
            tempStr.append(sequence.subSequence(0, offset)).append(leftStr)
                    .append(sequence.subSequence(trimLength, newLength));
            mFolderNameInput = tempStr.toString();
            // setText calls onTextChanged again with text now within the limit, so that pass only
            // updates state and the save button.
            editText.setText(mFolderNameInput);
            if (mFolderNameInput != null && mFolderNameInput.length() < 50) {
                editText.setSelection(tempStr.length());
            } else {
                // The cursor moves back by the number of removed characters, which is the excess
                // in both branches. For example, a cursor at 50 after dropping 5 goes to 45, right
                // after the kept part of the insert, and is capped at the text length.
                int trimmedPosition = selectPosition;
                if (!TextUtils.isEmpty(leftStr)) {
                    trimmedPosition -= (trimInputLength - leftStr.length());
                } else {
                    trimmedPosition -= trimInputLength;
                }
                editText.setSelection(trimmedPosition > tempStr.length() ? tempStr.length() : trimmedPosition);
            }
        }
    }

    /**
     * SaveFolder
     */
    private class SaveFolderTask extends AsyncTask<Void, Void, Long> {

        @Override
        protected Long doInBackground(Void... voids) {
            // Checks run in order and return negative codes: -10 for a blank name, -11 for the
            // reserved unclassified name or a match with an existing folder, -12 for a failed
            // create and -13 for a failed rename. Only -11 gets its own message in onPostExecute.
            if (TextUtils.isEmpty(mFolderNameInput) || TextUtils.isEmpty(mFolderNameInput.toString().trim())) {
                return -10L;
            }
            String tagUnclassified = getString(R.string.text_to_dos_unclassified);
            if (!TextUtils.isEmpty(tagUnclassified) && tagUnclassified.equals(mFolderNameInput)) {
                return -11L;
            }
            if (mFolderTags != null) {
                for (int i = 0; i < mFolderTags.size(); i++) {
                    // Each folder's trimmed display name is compared with the trimmed input, so
                    // "Work " matches an existing folder shown as "Work".
                    if (mFolderTags.get(i).getTrimmedDisplayName(mContext).equals(mFolderNameInput.trim())) {
                        return -11L;
                    }
                }
            }

            if ("editFolder".equals(mEditType)) {
                // An unchanged name skips the write but still counts as success, so the screen
                // closes with an edit result.
                if (!mTagData.isSelected()) {
                    return 0L;
                }
                long code = TagManager.getInstance(mContext).updateFolderName(mFolderUuid, mFolderNameInput);
                if (code < 0) {
                    AppLogger.e(TAG, "update folder name error. folderId: " + mFolderId);
                    return -13L;
                } else {
                    AppLogger.i(TAG, "update folder name success. folderId: " + mFolderId);
                    return 0L;
                }
            } else {
                // On success, createFolder's non-negative value becomes the task result and is
                // returned to the caller as tag_edit_id.
                long createResultFolder = TagManager.getInstance(mContext).createFolder(mFolderType, mFolderNameInput);
                if (createResultFolder < 0) {
                    AppLogger.e(TAG, "create folder name error.");
                    return -12L;
                } else {
                    AppLogger.i(TAG, "create folder name success.");
                    return createResultFolder;
                }
            }
        }

        @Override
        protected void onPostExecute(Long result) {
            AppLogger.i(TAG, "SaveEditFolder  result " + result);
            // A duplicate shows the exists text, colors the divider and disables save, and the
            // screen stays open. The null checks skip this when the views were never found.
            if (result == -11L) {
                if (mExistText == null || mDivider == null || mSaveButton == null) {
                    return;
                }
                mExistText.setVisibility(View.VISIBLE);
                mExistText.setText(getResources().getString(R.string.text_name_exists_folder));
                mDivider.setBackgroundColor(getResources().getColor(33882523));
                mSaveButton.setEnabled(false);
                mSaveButton.setAlpha(0.38f);
                return;
            }
            // A rename returns code 7 with tag_edit_name, the uuid and edit_type as the int 1. A
            // create returns code 8 with folder_name, the new id and edit_type as the string
            // newFolder, so a reader must fetch edit_type by the matching type.
            if (result >= 0) {
                final Intent intent = new Intent();
                if ("editFolder".equals(mEditType)) {
                    intent.putExtra("tag_edit_name", mFolderNameInput);
                    intent.putExtra("edit_type", 1);
                    intent.putExtra("folder_uuid", mFolderUuid);
                    setResult(7, intent);
                } else {
                    intent.putExtra("folder_name", mFolderNameInput);
                    intent.putExtra("edit_type", "newFolder");
                    intent.putExtra("tag_edit_id", result);
                    setResult(8, intent);
                }

                ColorResolver.notifyFolderChanged(getApplicationContext(), mFolderType);
                finish();
            } else {
                AppLogger.e(TAG, "SaveEditFolder other error: " + result);
                updateSaveButton(mFolderNameInput);
            }
            IntentUtils.hideSoftInput(mContext);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.i(TAG,
                "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 11 from onAccountLoginConfirmed is handled: result 1 starts deletion and
        // marks LockManager verified, and any other result brings the delete dialog back.
        if (requestCode == 11) {
            if (resultCode == 1) {
                new DeleteFolderTask().execute();
                LockManager.getInstance().setVerified(true);
            } else {
                showDeleteDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel reports an event whose values depend on edit mode and origin. It then returns
            // code 8 with edit_type newFolderCancel, in edit mode as well.
            case R.id.folder_btn_cancel:
                if ("editFolder".equals(mEditType)) {
                    OrientationUtils.reportEventWithType(mContext, 449, "EDIT_FOLD_CANCEL",
                            2);
                } else if (mFromNewFolder) {
                    OrientationUtils.reportEventWithType(mContext, 442, "NEW_FOLD_CANCEL",
                            1);
                } else {
                    OrientationUtils.reportEventWithType(mContext, 442, "NEW_FOLD_CANCEL",
                            2);
                }
                IntentUtils.hideSoftInput(mContext);
                Intent intent = new Intent();
                intent.putExtra("edit_type", "newFolderCancel");
                setResult(8, intent);
                finish();
                break;
            case R.id.folder_btn_save:
                if ("editFolder".equals(mEditType)) {
                    OrientationUtils.reportEventWithType(mContext, 449, "EDIT_FOLD_SAVE",
                            1);
                } else if (mFromNewFolder) {
                    OrientationUtils.reportEventWithType(mContext, 441, "NEW_FOLD_SAVE",
                            1);
                } else {
                    OrientationUtils.reportEventWithType(mContext, 441, "NEW_FOLD_SAVE",
                            2);
                }
                // Disabled before the task starts so a second tap cannot start a second save; a
                // failed save re-enables it only through updateSaveButton.
                mSaveButton.setEnabled(false);
                new SaveFolderTask().execute();
                break;
            case R.id.folder_btn_delete:
                // Deleting always starts from the confirmation dialog; verification is reached
                // only through the dialog's listeners.
                OrientationUtils.reportEvent(mContext, 447);
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        AppLogger.i(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(config);
        // Landscape passes 1 and any other orientation passes 2 to OrientationUtils, and then the
        // window layout is recomputed.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            OrientationUtils.setOrientation(this, 1);
        } else {
            OrientationUtils.setOrientation(this, 2);
        }
        DeviceUtils.updateWindowLayout(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.i(TAG, "onCreate");
        // Set before super.onCreate and initViews, both of which can reach code that uses
        // mContext.
        mContext = this;
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // Drops the translucent bar flags and lets the window draw the bar backgrounds, which
            // are then made transparent.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            DeviceUtils.setWindowStyle(window, this);
        }
        setContentView(R.layout.bottom_edit_folder);
        initViews();
        DeviceUtils.updateWindowLayout(this);
        if (ActivityHelper.needsAdaptation()) {
            ActivityHelper.adapt(this);
        }
    }

    @Override
    protected void onDestroy() {
        AppLogger.i(TAG, "onDestroy");
        if (mCreateDialog != null) {
            mCreateDialog = null;
        }
        if (mOtherDialog != null) {
            mOtherDialog = null;
        }
        // Only the delete dialog is dismissed, so it does not outlive the window; the other two
        // dialog fields are just cleared.
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
        }
        // Removes the listener added in initViews so the title's observer no longer holds this
        // activity.
        if (mTitleView != null && mGlobalLayoutListener != null) {
            mTitleView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Escape is handled like back, and the key still goes on to the default handling
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            AppLogger.i(TAG, "esc key event occur");
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        AppLogger.i(TAG, "onPause");
        // A lock is created when none exists; it is released and dropped only if held, and a lock
        // that is not held is kept and only logged.
        if (mWakeLock == null) {
            mWakeLock = getSystemService(PowerManager.class)
                    .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        }
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        } else {
            AppLogger.w(TAG, "WakeLock is no change");
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppLogger.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every touch event is consumed, but only a press (ACTION_DOWN) can act.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        switch (view.getId()) {
            // A press on the bottom area hides the keyboard and closes the screen without setting
            // a result here.
            case R.id.folder_bottom:
                IntentUtils.hideSoftInput(mContext);
                finish();
                break;
            default:
                break;
        }
        return true;
    }
}
