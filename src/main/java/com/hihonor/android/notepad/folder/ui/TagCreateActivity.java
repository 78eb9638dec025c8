/*
 * Runs the screen that creates, edits or deletes one note or to-do tag: it picks a layout, reads
 * the tag's current values from the launching intent, shows a name field and a row of eight color
 * swatches, and returns the outcome to the caller through setResult. onCreate must fill the
 * palette list before initViews, because initViews reads the intent and may choose a default color
 * from that list. Typing goes through TagNameWatcher, which keeps mTagNameInput and the save
 * button in step with the field. Save and delete each run an AsyncTask that reads the same fields
 * the UI thread writes, calls TagManager, and finishes the activity on success.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.ColorResolver;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.widget.WidgetNotifier;
import com.hihonor.android.notepad.BaseWideColorActivity;
import com.hihonor.android.notepad.data.tag.TagManager;
import com.hihonor.android.notepad.locked.account.LockedAccountManager;
import com.hihonor.android.notepad.locked.verify.LockDialogInfo;
import com.hihonor.android.notepad.locked.verify.LockManager;
import com.hihonor.android.notepad.locked.verify.LockStateManager;
import com.hihonor.android.notepad.locked.verify.LockVerifier;
import com.hihonor.notepad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for the save, cancel and delete buttons, as touch listener for the
 * content and bottom layouts, and as a TagChangeListener.
 */
public class TagCreateActivity extends BaseWideColorActivity implements View.OnClickListener, View.OnTouchListener, TagChangeListener {

    private static final String TAG = "TagCreateActivity";

    private static final String TAG_COLOR_1 = "#FA2A2D";//红

    private static final String TAG_COLOR_2 = "#FF7500";//橙

    private static final String TAG_COLOR_3 = "#FFBF00";//黄

    private static final String TAG_COLOR_4 = "#47CC47";//绿

    private static final String TAG_COLOR_5 = "#00BFC9";//青

    private static final String TAG_COLOR_6 = "#00AAEE";//蓝

    private static final String TAG_COLOR_7 = "#8A2BE2";//紫

    private static final String TAG_COLOR_8 = "#3F56EA";// 靛青

    private static final String WHITE = "#FFFFFF";

    private static final String KEY_FOLDER_TYPE = "folder_type";

    private static final String KEY_EDIT_TYPE = "edit_type";

    private static final String KEY_TAG_EDIT_ID = "tag_edit_id";

    private static final String KEY_TAG_EDIT_UUID = "tag_edit_uuid";

    private static final String KEY_TAG_EDIT_NAME = "tag_edit_name";

    private static final String KEY_TAG_EDIT_COLOR = "tag_edit_color";

    private static final String KEY_FOLDER_UUID = "folder_uuid";

    /**
     * Values put under KEY_EDIT_TYPE in the result intent, so the caller can tell an edit from a
     * delete when both come back with RESULT_TAG_CHANGED.
     */
    private static final int KEY_EDIT_TYPE_EDIT = 2;

    private static final int KEY_EDIT_TYPE_DELETE = 3;

    /**
     * Result code shared by a successful edit and a successful delete; a newly created tag returns
     * RESULT_OK instead.
     */
    private static final int RESULT_TAG_CHANGED = 7;

    private static final int REQUEST_CODE_DEL_UNLOCK = 11;

    /**
     * Alpha of the save button while it is disabled; FULL_TRANS is used once it is enabled.
     */
    private static final float MIDDLE_TRANS = 0.38F;

    private static final float FULL_TRANS = 1.0F;

    private static final int E_DELETE_NOTE = 445;

    private static final int E_EDIT_NOTE = 450;

    private static final int E_NEW_NOTE = 451;

    private static final int COMPLETE = 1;

    private static final int CANCEL = 2;

    /**
     * Codes returned by SaveTagTask.doInBackground; a negative id from TagManager is passed
     * through as well, so a caller-visible failure can also be any other negative value.
     */
    private static final int SAVE_SUCCESS = 0;

    private static final int SAVE_FAIL_EMPTY = -20;

    private static final int SAVE_FAIL_EXIST = -21;

    private static final int SAVE_FAIL_DEFAULT_COLOR = -22;

    /**
     * Upper bound on the tag name length; the watcher starts showing a counter five characters
     * earlier, at 45.
     */
    private static final int MAX_TAG_NOTE_NAME_LENGTH = 50;

    private static final String SORT_INDEX_DEFAULT = "0";

    // Red color resource provided by the system framework.
    private static final int FUNCTIONAL_RED_COLOR_ID = 33882523;

    /**
     * Shared by every instance of this class, so two instances never read intent extras into their
     * fields at the same time.
     */
    private final static Object LOCK = new Object();

    /**
     * Swatch view ids; entry i pairs with TAG_COLORS[i], which is what lets a palette index select
     * the matching view.
     */
    private static final int[] TAG_COLOR_IDS = {
            R.id.tag_color_1, R.id.tag_color_2, R.id.tag_color_3,
            R.id.tag_color_4, R.id.tag_color_5, R.id.tag_color_6,
            R.id.tag_color_7, R.id.tag_color_8,};

    private static final String[] TAG_COLORS = {
            IntentUtils.normalizeColor(TAG_COLOR_1), IntentUtils.normalizeColor(TAG_COLOR_2),
            IntentUtils.normalizeColor(TAG_COLOR_3), IntentUtils.normalizeColor(TAG_COLOR_4),
            IntentUtils.normalizeColor(TAG_COLOR_5), IntentUtils.normalizeColor(TAG_COLOR_6),
            IntentUtils.normalizeColor(TAG_COLOR_7), IntentUtils.normalizeColor(TAG_COLOR_8)
    };

    final int[] mColorIds = TAG_COLOR_IDS.clone();

    private final String[] mColorValues = TAG_COLORS.clone();

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new TitleLayoutListener(this);

    /**
     * Stays -1 while creating a new tag until SaveTagTask stores the id that createTag returns;
     * DeleteTagTask refuses to run while it is -1.
     */
    private long mTagId = -1;

    String mTagUuid;

    private String mTagName;

    /**
     * Live text of the name field, written by the watcher and read by SaveTagTask on its
     * background thread.
     */
    String mTagNameInput = "";

    private EditText mNameEdit;

    ImageView mTagView;

    TextView mTitleView;

    TagViewData mCurrentTag;

    private TagNameWatcher mNameWatcher;

    private Button mCancelButton;

    private Button mSaveButton;

    private TextView mExistText;

    private ImageView mDeleteButton;

    private View mDivider;

    private TextView mTipsText;

    /**
     * White means no palette color has been picked; SaveTagTask refuses to save while it is still
     * white.
     */
    String mTagColor = "#FFFFFF";

    private String mFolderUuid;

    // folderType is Note.
    boolean mIsNote = true;

    /**
     * Either "newTag" or "editTag" as read from the intent; it drives the title, the delete
     * button's visibility, the analytics events and whether save creates or updates.
     */
    String mEditType;

    Activity mContext;

    private List<TagViewData> mTagList;

    /**
     * Working copy of the palette that chooseDefaultColor trims down and initColorList then
     * restores.
     */
    private ArrayList<String> mColorList = new ArrayList<>();

    private ArrayList<String> mUsedColors = new ArrayList<>();

    private Dialog mDeleteDialog;

    private AlertDialog mDialog;

    private AlertDialog mAlertDialog;

    private RelativeLayout mContentLayout;

    private RelativeLayout mBottomLayout;

    /**
     * Created lazily in onPause and dropped once it has been released.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Rebuilds the palette in swatch order; chooseDefaultColor removes entries from this list, so
     * it must be called again afterwards.
     */
    private void initColorList() {
        mColorList.clear();
        mColorList.add(IntentUtils.normalizeColor(TAG_COLOR_1));
        mColorList.add(IntentUtils.normalizeColor(TAG_COLOR_2));
        mColorList.add(IntentUtils.normalizeColor(TAG_COLOR_3));
        mColorList.add(IntentUtils.normalizeColor(TAG_COLOR_4));
        mColorList.add(IntentUtils.normalizeColor(TAG_COLOR_5));
        mColorList.add(IntentUtils.normalizeColor(TAG_COLOR_6));
        mColorList.add(IntentUtils.normalizeColor(TAG_COLOR_7));
        mColorList.add(IntentUtils.normalizeColor(TAG_COLOR_8));
    }

    /**
     * Marks exactly one swatch as selected and clears the rest; an index outside 0..7, such as the
     * -1 that initViews uses for an unknown color, leaves every swatch as it was.
     */
    final void selectColorView(int pos) {
        if (pos < 0 || pos >= mColorIds.length) {
            return;
        }
        for (int x = 0; x < mColorIds.length; ++x) {
            View tagColorView = findViewById(mColorIds[x]);
            if (tagColorView != null) {
                if (x == pos) {
                    tagColorView.setSelected(true);
                } else {
                    tagColorView.setSelected(false);
                }
            }
        }
    }

    /**
     * Verifies the lock before deleting: uses the lock verifier when a lock is set,
     * otherwise shows the lock dialog that leads to the unlock screen.
     */
    static void requestDeleteUnlock(TagCreateActivity activity) {
        // Stores the account state first, then either verifies through LockVerifier when a lock is
        // enabled, or shows a dialog whose confirm button calls onLockDialogConfirm to open the
        // unlock screen.
        LockedAccountManager.saveHonorAccountToSp(activity.mContext);
        if (LockManager.isLockEnabled(activity.mContext)) {
            LockVerifier.verify(activity.mContext, new UnlockVerifyCallback(activity), 6);
        } else {
            LockDialogInfo dialogInfo = LockManager.getInstance().getDialogInfo(3, activity, null, null);
            LockManager.getInstance().createLockDialog(activity, dialogInfo.getTitle(), dialogInfo.getSummary(),
                    (dialog, which) -> activity.onLockDialogConfirm(dialog, which)).show();
        }
    }

    /**
     * Loads the tag's current values from the launching intent. mTagList is fetched before
     * chooseDefaultColor runs, because that method reads it to find colors already in use; an
     * explicit color extra skips the default choice entirely.
     */
    private void getIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        synchronized (LOCK) {
            mIsNote = IntentUtils.getBooleanExtra(intent, KEY_FOLDER_TYPE, true);
            mEditType = IntentUtils.getStringExtra(intent, KEY_EDIT_TYPE);//新建还是编辑
            mTagId = IntentUtils.getLongExtra(intent, KEY_TAG_EDIT_ID, -1L);
            mTagUuid = IntentUtils.getStringExtra(intent, KEY_TAG_EDIT_UUID);
            mTagName = IntentUtils.getStringExtra(intent, KEY_TAG_EDIT_NAME);
            mTagNameInput = mTagName;
            mTagList = TagManager.getInstance(mContext).getTags(mIsNote, 1);
            if (IntentUtils.getStringExtra(intent, KEY_TAG_EDIT_COLOR) == null) {
                chooseDefaultColor();
            } else {
                mTagColor = IntentUtils.getStringExtra(intent, KEY_TAG_EDIT_COLOR);
            }
            mFolderUuid = IntentUtils.getStringExtra(intent, KEY_FOLDER_UUID);
        }
    }

    /**
     * Builds the delete confirmation dialog with a positive button whose whole label is tinted red
     * through a span. The dialog is shown only while the activity is not finishing; the listeners
     * decide what confirm and cancel do next.
     */
    private void showDeleteDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        View dialogView = factory.inflate(R.layout.dialog_notepad_delete, null, false);
        TextView confrimDelete = dialogView.findViewById(R.id.confirm_delete);
        //删除
        SpannableStringBuilder ssb = new SpannableStringBuilder(getResources()
                .getString(R.string.Dialog_NoteDetail_Delete));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getColor(FUNCTIONAL_RED_COLOR_ID));

        ssb.setSpan(colorSpan, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        confrimDelete.setText(getResources().getString(R.string.notepad_folder_delete_notebook_tips));

        mDeleteDialog = new AlertDialog.Builder(this).setView(dialogView)
                .setPositiveButton(ssb, new DeleteConfirmListener(this))
                .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, new DeleteCancelListener(this))
                .create();
        if (null != mDeleteDialog && !isFinishing()) {
            mDeleteDialog.show();
        }
    }

    /**
     * Picks a color for a new tag that no other tag uses yet. Every non-white color from mTagList
     * is normalized into mUsedColors, with four specific stored strings swapped for their palette
     * equivalents. If at least eight colors are in use, a random palette entry is taken; otherwise
     * the used colors are removed from mColorList and the first remaining entry wins. Example: if
     * tags already use palette entries 1 and 2, entry 3 is chosen.
     */
    private void chooseDefaultColor() {
        mUsedColors.clear();
        for (TagViewData tag : mTagList) {
            final String color = tag.getColor();
            if (!WHITE.equals(color)) {
                addIfAbsent(mUsedColors, IntentUtils.normalizeColor(color));
            }
        }
        // Runs only while mTagColor still holds its white starting value, so a color already set
        // is kept.
        if (mTagColor.equals(WHITE)) {
            if (mUsedColors.contains("#ffff5848")) {
                mUsedColors.remove("#ffff5848");
                addIfAbsent(mUsedColors, IntentUtils.normalizeColor(TAG_COLOR_1));
            }
            if (mUsedColors.contains("#ff2ed19f")) {
                mUsedColors.remove("#ff2ed19f");
                addIfAbsent(mUsedColors, IntentUtils.normalizeColor(TAG_COLOR_4));
            }
            if (mUsedColors.contains("#ff3ed8ff")) {
                mUsedColors.remove("#ff3ed8ff");
                addIfAbsent(mUsedColors, IntentUtils.normalizeColor(TAG_COLOR_5));
            }
            if (mUsedColors.contains("#fffdb126")) {
                mUsedColors.remove("#fffdb126");
                addIfAbsent(mUsedColors, IntentUtils.normalizeColor(TAG_COLOR_3));
            }
            // Removing the used colors leaves at least one entry, since fewer than eight are used;
            // mColorList is then restored for any later call.
            final int colorListSize = mColorList.size();
            if (mUsedColors.size() >= colorListSize) {
                mTagColor = mColorList.get(IntentUtils.randomIndex(colorListSize));
            } else {
                for (int i = 0; i < mUsedColors.size(); i++) {
                    mColorList.remove(mUsedColors.get(i));
                }
                if (mColorList.size() > 0) {
                    mTagColor = mColorList.get(0);
                    initColorList();
                }
            }
        }
    }

    /**
     * The save button is enabled only for text that still has characters after trimming, so "   "
     * keeps it disabled.
     */
    final void updateSaveState(CharSequence text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.toString().trim())) {
            mSaveButton.setEnabled(false);
            mSaveButton.setAlpha(MIDDLE_TRANS);
        } else {
            mSaveButton.setEnabled(true);
            mSaveButton.setAlpha(FULL_TRANS);
        }
    }

    /**
     * Opens the unlock screen; its result comes back to onActivityResult under
     * REQUEST_CODE_DEL_UNLOCK.
     */
    public void onLockDialogConfirm(DialogInterface dialog, int which) {
        startActivityForResult(LockedAccountManager.getUnlockIntent(),
                REQUEST_CODE_DEL_UNLOCK);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with R.anim.activity_close.
        overridePendingTransition(0, R.anim.activity_close);
    }

    /**
     * <p/>
     * Init views.
     *
     */
    public void initViews() {
        AppLogger.i(TAG, "initViews");
        // Must run before the views are filled, since the title, name, color and delete button all
        // depend on the extras it reads.
        getIntent(getIntent());
        mTitleView = findViewById(R.id.tag_title);
        mTitleView.setText("newTag".equals(mEditType) ? R.string.notepad_folder_new_notebook : R.string.notepad_folder_edit_notebook);
        if (null != mGlobalLayoutListener) {
            // The listener is removed again in onDestroy.
            mTitleView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        mNameEdit = findViewById(R.id.tag_name);
        //字符限制提示文本
        mTipsText = findViewById(R.id.tv_new_tags_tips);

        if (!TextUtils.isEmpty(mTagName)) {
            mNameEdit.setText(mTagName);
        }

        mTagView = findViewById(R.id.tag_view);
        mNameEdit.requestFocus();
        IntentUtils.showSoftInput(mNameEdit);
        mCurrentTag = new TagViewData();
        mCurrentTag.setName(mTagName);
        mCurrentTag.setId(mTagId);

        // The watcher keeps the initial name so it can tell when the user has changed it.
        mNameWatcher = new TagNameWatcher(mCurrentTag, mTagName, mNameEdit);
        mNameEdit.addTextChangedListener(mNameWatcher);

        //Chose the orign color.
        String usedColorKey = "#FFFFFF";
        // The current color is matched to a palette entry in two ways: by its exact string and by
        // the int that TagData.parseColor returns. The checks below are not exclusive, so when
        // several match, the last one wins.
        int oldColorKey = new TagData().parseColor(mTagColor);
        if (mTagColor.equals("#ffff5848")
                || oldColorKey == -382419 || oldColorKey == -42936 || oldColorKey == -52448) {
            usedColorKey = IntentUtils.normalizeColor(TAG_COLOR_1);
        }
        if (oldColorKey == -35584) {//橙
            usedColorKey = IntentUtils.normalizeColor(TAG_COLOR_2);
        }
        if (mTagColor.equals("#fffdb126") || oldColorKey == -16640 || oldColorKey == -151258 || oldColorKey == -17893) {//黄
            usedColorKey = IntentUtils.normalizeColor(TAG_COLOR_3);
        }
        if (mTagColor.equals("#ff2ed19f") || oldColorKey == -12071865 || oldColorKey == -13708897 || oldColorKey == -3934976) {//绿
            usedColorKey = IntentUtils.normalizeColor(TAG_COLOR_4);
        }

        if (mTagColor.equals("#ff3ed8ff") || oldColorKey == -16728119) {//青
            usedColorKey = IntentUtils.normalizeColor(TAG_COLOR_5);
        }
        if (oldColorKey == -16733458 || oldColorKey == -12658433) {//蓝
            usedColorKey = IntentUtils.normalizeColor(TAG_COLOR_6);
        }

        if (oldColorKey == -7722014 || oldColorKey == -56684) {//紫
            usedColorKey = IntentUtils.normalizeColor(TAG_COLOR_7);
        }
        if (oldColorKey == -12626198) {//靛青
            usedColorKey = IntentUtils.normalizeColor(TAG_COLOR_8);
        }

        // When no mapping applied, the color string itself is looked up in the palette without
        // regard to case; if that also fails, colorPos stays -1 and no swatch is selected.
        int colorPos = -1;
        if (!TextUtils.isEmpty(usedColorKey)) {
            if (usedColorKey.equalsIgnoreCase(WHITE)) {
                usedColorKey = mTagColor;
            }
            for (int x = 0; x < mColorValues.length; ++x) {
                if (usedColorKey.equalsIgnoreCase(mColorValues[x])) {
                    colorPos = x;
                    break;
                }
            }
        }
        selectColorView(colorPos);

        // The preview uses the note or the to-do drawable, depending on the folder type read from
        // the intent.
        if (mTagView != null) {
            mTagView.setBackground(mIsNote ?
                    ColorResolver.getNoteTagDrawable(mContext, mTagColor)
                    : ColorResolver.getTodoTagDrawable(mContext, mTagColor));
        }

        mExistText = findViewById(R.id.tag_exist_text);

        mDivider = findViewById(R.id.divider);
        // Every swatch gets the same listener, which resolves the clicked swatch through
        // findColorIndex.
        final int[] colorIds = {R.id.tag_color_1, R.id.tag_color_2, R.id.tag_color_3,
                R.id.tag_color_4, R.id.tag_color_5, R.id.tag_color_6, R.id.tag_color_7,
                R.id.tag_color_8,};
        for (int x = 0; x < colorIds.length; ++x) {
            final ImageView v = findViewById(colorIds[x]);
            if (v != null) {
                v.setOnClickListener(mColorClickListener);
            }
        }

        mDeleteButton = findViewById(R.id.tag_btn_delete);
        mCancelButton = findViewById(R.id.tag_btn_cancel);
        mSaveButton = findViewById(R.id.tag_btn_save);
        mDeleteButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        // A new tag has nothing to delete, so its delete button is hidden.
        if ("newTag".equals(mEditType)) {
            mDeleteButton.setVisibility(View.GONE);
        }
        // The button starts disabled even when an existing name is filled in; it is enabled once
        // the watcher sees the text change.
        mSaveButton.setEnabled(false);
        mSaveButton.setAlpha(MIDDLE_TRANS);
        mContentLayout = findViewById(R.id.tag_content);
        mBottomLayout = findViewById(R.id.tag_bottom);
        // Both layouts consume touches, and only a press on the bottom layout closes the screen;
        // see onTouch.
        mContentLayout.setOnTouchListener(this);
        mBottomLayout.setOnTouchListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.i(TAG, "onActivityResult requestCode = " + requestCode + ",resultCode =" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_DEL_UNLOCK: {
                // RESULT_FIRST_USER from the unlock screen counts as verified: the tag is deleted
                // and the lock state is marked verified. Any other result shows the delete dialog
                // again.
                if (resultCode == RESULT_FIRST_USER) {
                    new DeleteTagTask().execute();
                    LockStateManager.getInstance().setVerified(true);
                } else {
                    showDeleteDialog();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // Cancel and save both report an analytics event chosen by the edit type before acting.
        switch (v.getId()) {
            case R.id.tag_btn_cancel:
                if ("editTag".equals(mEditType)) {
                    OrientationUtils.reportEvent(mContext, E_EDIT_NOTE,
                            "EDIT_NOTE_CANCEL", CANCEL);
                } else {
                    OrientationUtils.reportEvent(mContext, E_NEW_NOTE,
                            "NEW_NOTE_CANCEL", CANCEL);
                }
                IntentUtils.hideSoftInput(mContext);
                finish();
                break;

            case R.id.tag_btn_save:
                if ("editTag".equals(mEditType)) {
                    OrientationUtils.reportEvent(mContext, E_EDIT_NOTE,
                            "EDIT_NOTE_SAVE", COMPLETE);
                } else {
                    OrientationUtils.reportEvent(mContext, E_NEW_NOTE,
                            "NEW_NOTE_SAVE", COMPLETE);
                }
                // Validation, the duplicate check and the database write all happen inside the
                // task; its onPostExecute decides whether to finish.
                new SaveTagTask().execute();
                break;
            case R.id.tag_btn_delete:
                OrientationUtils.reportClick(mContext, E_DELETE_NOTE);
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Initialized with the other fields, so it is set before onCreate calls initViews, which
     * attaches it to the swatches.
     */
    private final View.OnClickListener mColorClickListener = new ColorClickListener(this);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLogger.i(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Landscape passes 1 (the value of ORIENTATION_PORTRAIT) and otherwise 2, the values the
        // other screens pass to OrientationUtils.setOrientation for the same layouts.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            OrientationUtils.setOrientation(this, Configuration.ORIENTATION_PORTRAIT);
        } else {
            OrientationUtils.setOrientation(this, Configuration.ORIENTATION_LANDSCAPE);
        }
        // Lets the window size adapt to the new orientation; the layout file chosen in onCreate
        // stays the same.
        DeviceUtils.updateWindowLayout(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.i(TAG, "onCreate");
        // Assigned before super.onCreate so that any later use of mContext, including getIntent
        // and the helpers called from initViews, finds it set.
        mContext = TagCreateActivity.this;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            DeviceUtils.setupWindow(window, this);
        }
        // The portrait layout is also used in multi-window mode, even on a landscape screen.
        if ((isInMultiWindowMode()
                || !DeviceUtils.isLandscape(this))) {
            setContentView(R.layout.bottom_edit_tag);
        } else {
            setContentView(R.layout.bottom_edit_tag_land);
        }
        // Must come before initViews, because chooseDefaultColor needs a full palette list.
        initColorList();
        initViews();
        DeviceUtils.updateWindowLayout(this);
        if (ActivityHelper.needsWindowAdjust()) {
            ActivityHelper.adjustWindow(TagCreateActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        AppLogger.i(TAG, "onDestroy");
        if (mDialog != null) {
            mDialog = null;
        }
        if (mAlertDialog != null) {
            mAlertDialog = null;
        }
        // Only the delete dialog is dismissed; the other two dialog fields are just cleared.
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
        }

        if (mTitleView != null && mGlobalLayoutListener != null) {
            mTitleView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Escape behaves like back but is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            AppLogger.i(TAG, "esc key event occur");
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        AppLogger.i(TAG, "onPause");
        // A lock created here is not yet held, so it is kept; only one found held is released and
        // dropped.
        if (mWakeLock == null) {
            PowerManager powerManager = getSystemService(PowerManager.class);
            mWakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE, TAG);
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
        // A press on the bottom area hides the keyboard and closes the screen. Returning true
        // consumes every touch on both layouts.
        if (event.getAction() == MotionEvent.ACTION_DOWN && view.getId() == R.id.tag_bottom) {
            IntentUtils.hideSoftInput(mContext);
            finish();
        }
        return true;
    }

    /**
     * Returns -1 when there is no context; otherwise it reports the save event and returns
     * TagManager's result, the new tag id when it is not negative.
     */
    static int createTag(TagCreateActivity activity, String tagName, String tagColor) {
        Activity context = activity.mContext;
        if (context == null) {
            return -1;
        }
        OrientationUtils.reportToDoNewTagSave(context.getApplicationContext());
        final String tagColorR = IntentUtils.normalizeColor(tagColor);
        return TagManager.getInstance(activity.mContext)
                .createTag(activity.mIsNote, activity.mFolderUuid, tagName, tagColorR, "");
    }

    /**
     * Returns the position of the given color view id, or -1 if it is not a color view.
     */
    static int findColorIndex(TagCreateActivity activity, int viewId) {
        // Scans every entry without stopping early, so with duplicate ids the last match would
        // win; the eight ids are distinct, so the result is the unique position.
        int index = -1;
        for (int x = 0; x < activity.mColorIds.length; ++x) {
            if (activity.mColorIds[x] == viewId) {
                index = x;
            }
        }
        return index;
    }

    /**
     * Validates and writes the tag off the main thread, returning SAVE_SUCCESS, one of the
     * SAVE_FAIL codes, or a negative code passed through from TagManager.
     */
    private class SaveTagTask extends AsyncTask<Void, Void, Long> {
        @Override
        protected Long doInBackground(Void... params) {
            if (TextUtils.isEmpty(mTagNameInput) || TextUtils.isEmpty(mTagNameInput.toString().trim())) {
                return (long) SAVE_FAIL_EMPTY;
            } else {
                // A new tag only stays white if chooseDefaultColor found no free color and the
                // user picked none.
                if (!TextUtils.isEmpty(mTagColor) && mTagColor.equalsIgnoreCase(WHITE)) {
                    return (long) SAVE_FAIL_DEFAULT_COLOR;
                }
                final String unclassified = getString(R.string.text_to_dos_unclassified);
                // A name equal to the localized "unclassified" label is rejected as if it already
                // existed.
                if (!TextUtils.isEmpty(unclassified) && unclassified.equals(mTagNameInput)) {
                    return (long) SAVE_FAIL_EXIST;
                }
                if (mTagList != null) {
                    for (int i = 0; i < mTagList.size(); ++i) {
                        // The trimmed display name of each tag is compared to the trimmed input,
                        // so input with surrounding spaces still matches.
                        final boolean sameName = mTagList.get(i)
                                .getTrimmedDisplayName(mContext).equals(mTagNameInput.trim());

                        // A clash counts only inside the same folder and against another tag; when
                        // editing, the tag's own current name is skipped through the id
                        // comparison.
                        boolean isExist = sameName && mTagList.get(i).getParentId().equals(mFolderUuid)
                                && mTagList.get(i).getId() != mTagId;
                        if (isExist) {
                            return (long) SAVE_FAIL_EXIST;
                        }
                    }
                }

                if ("editTag".equals(mEditType)) {
                    long Result = TagManager.getInstance(mContext)
                            .updateTag(mFolderUuid, mTagId,
                                    mTagNameInput, mTagColor);
                    if (Result < 0) {
                        return Result;
                    }
                } else {
                    long Result = createTag(TagCreateActivity.this, mTagNameInput, mTagColor);
                    if (Result < 0) {
                        return Result;
                    }
                    // The new id is kept so that onPostExecute can return it to the caller.
                    mTagId = Result;
                }
                return (long) SAVE_SUCCESS;
            }
        }

        @Override
        protected void onPostExecute(Long result) {
            AppLogger.i(TAG, "SaveEditTag onPostExecute " + result);
            // A duplicate name shows the exists message, turns the divider red and disables save
            // until the text changes again.
            if (result == SAVE_FAIL_EXIST) {
                mExistText.setVisibility(View.VISIBLE);
                mExistText.setText(mIsNote ? getResources().getString(R.string.text_name_exists_note)
                        : getResources().getString(R.string.text_name_exists_todo));
                mDivider.setBackgroundColor(getResources().
                        getColor(FUNCTIONAL_RED_COLOR_ID));

                mSaveButton.setEnabled(false);
                mSaveButton.setAlpha(0.38f);
                return;
            } else if (result == SAVE_SUCCESS) {

                // The caller gets the final name, color, id and folder; an edit also carries
                // KEY_EDIT_TYPE_EDIT and RESULT_TAG_CHANGED, while a new tag returns RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra(KEY_TAG_EDIT_NAME, mTagNameInput);
                intent.putExtra(KEY_TAG_EDIT_COLOR, mTagColor);
                intent.putExtra(KEY_TAG_EDIT_ID, mTagId);
                intent.putExtra(KEY_FOLDER_UUID, mFolderUuid);
                if ("editTag".equals(mEditType)) {
                    intent.putExtra(KEY_EDIT_TYPE, KEY_EDIT_TYPE_EDIT);
                    setResult(RESULT_TAG_CHANGED, intent);
                } else {
                    setResult(RESULT_OK, intent);
                }
                ColorResolver.notifyTagsChanged(getApplicationContext(), mIsNote);
                finish();
            } else {
                // SAVE_FAIL_EMPTY, SAVE_FAIL_DEFAULT_COLOR and negative TagManager codes arrive
                // here; they are only logged and the screen stays open.
                AppLogger.e(TAG, "SaveEditTag other error: " + result);
            }
            IntentUtils.hideSoftInput(mContext);
        }
    }

    class DeleteTagTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        /**
         * return true, delete is success, else failed.
         */
        protected Boolean doInBackground(Void... params) {
            // Both the id and the uuid are required: the uuid is passed to the widget notifier and
            // both are passed to deleteTag.
            if (mTagId == -1 || TextUtils.isEmpty(mTagUuid)) {
                AppLogger.e(TAG, "SaveDeleteTag mTagId or mTagUuid is error.");
                return false;
            }
            List<String> tagUuids = new ArrayList<String>();
            tagUuids.add(mTagUuid);
            // Widgets are notified before the delete is attempted, so they are told even if
            // deleteTag then fails.
            WidgetNotifier.notifyTagsDeleted(mContext, tagUuids);
            if (TagManager.getInstance(mContext)
                    .deleteTag(mTagId, mTagUuid) < 0) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On failure the screen stays open and only the keyboard is hidden.
            if (result) {
                Intent intent = new Intent();
                intent.putExtra(KEY_TAG_EDIT_ID, mTagId);
                intent.putExtra(KEY_FOLDER_UUID, mFolderUuid);
                intent.putExtra(KEY_EDIT_TYPE, KEY_EDIT_TYPE_DELETE);
                setResult(RESULT_TAG_CHANGED, intent);
                ColorResolver.notifyTagsChanged(getApplicationContext(), mIsNote);
                finish();
            }
            IntentUtils.hideSoftInput(mContext);
        }

    }

    /**
     * Keeps mTagNameInput, the current TagViewData, the length counter and the save button in step
     * with the name field. Android calls onTextChanged before afterTextChanged, so
     * afterTextChanged always sees the updated input.
     */
    private class TagNameWatcher implements TextWatcher {
        private TagViewData mTagData;

        private String mTagName;

        private EditText mNameEditText;

        public TagNameWatcher(TagViewData tagData, String tagName, EditText et) {
            mTagData = tagData;
            mTagName = tagName;
            mNameEditText = et;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mTagData == null || s == null) {
                return;
            }
            // True when the input is non-empty and differs from the starting name.
            boolean isNameEqual =
                    !mTagNameInput.equals(mTagName) && !TextUtils.isEmpty(mTagNameInput);
            boolean isNameSpaceNotEmpty =
                    isNameEqual && TextUtils.isEmpty(mTagNameInput.trim());
            // Once selected, the tag data stays selected, and each later change reapplies
            // SORT_INDEX_DEFAULT.
            if (!mTagData.isSelected()) {
                mTagData.setSelected(isNameSpaceNotEmpty);
            }
            // An emptied field falls back to the starting name for the tag data.
            mTagData.setName("".equals(mTagNameInput) ? mTagName : mTagNameInput);
            if (mTagData.isSelected()) {
                mTagData.setData1(SORT_INDEX_DEFAULT);
            }
            int length = s.toString().length();
            if (mTipsText != null && mDivider != null) {
                // The counter appears at 45 characters and turns red at 50; for example, 47
                // characters show "47/50" in gray with the normal divider.
                if (length >= MAX_TAG_NOTE_NAME_LENGTH - 5) {
                    mTipsText.setVisibility(View.VISIBLE);
                    mTipsText.setText(length + "/" + MAX_TAG_NOTE_NAME_LENGTH);

                    mTipsText.setTextColor(length >= MAX_TAG_NOTE_NAME_LENGTH
                            ? getResources().getColor(R.color.magic_functional_red)
                            : getResources().getColor(R.color.magic_color_gray_5));

                    mDivider.setBackgroundColor(length >= MAX_TAG_NOTE_NAME_LENGTH
                            ? getColor(FUNCTIONAL_RED_COLOR_ID)
                            : getColor(R.color.new_todo_list_divider_color));
                } else {
                    mTipsText.setVisibility(View.GONE);
                    mDivider.setBackgroundColor(getColor(R.color.new_todo_list_divider_color));
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                final int length = s.length();
                // The raw text is stored first, so an overlong value is briefly held before
                // enforceMaxLength replaces it.
                mTagNameInput = s.toString();
                if (length > MAX_TAG_NOTE_NAME_LENGTH) {
                    if (mContext != null) {
                        DeviceUtils.showToast(mContext, R.string.Toast_maximum_limit);
                        // enforceMaxLength calls setText, which calls this method again; the new
                        // text is no longer over the limit, so the recursion stops after one pass.
                        enforceMaxLength(s, start, mNameEditText, count, length);
                    }
                }
            }
            updateSaveState(s);
        }
    }

    private void addIfAbsent(ArrayList<String> usedColors, String color) {
        if (!usedColors.contains(color)) {
            usedColors.add(color);
        }
    }

    /**
     * Cuts the just-inserted run so the text fits the limit exactly. Example: 48 characters plus a
     * 5-character paste at start 10 gives length 53, overLen 3 and lastCnt 5; the first 2 pasted
     * characters are kept, giving 50 characters with the cursor at 15 - 3 = 12.
     */
    private void enforceMaxLength(CharSequence s, int start, EditText editText, int count, int length) {
        if (start < 0 || (start + count) > length) {
            return;
        }
        int end = start + count;
        String lastInputString = s.subSequence(start, end).toString();
        int lastCnt = lastInputString.length();
        int overLen = length - MAX_TAG_NOTE_NAME_LENGTH;
        // When the excess is larger than the inserted run, trimming the run alone cannot reach the
        // limit, so the text is left as it is.
        if (overLen > lastCnt || editText == null) {
            return;
        }

        int selInput = editText.getSelectionStart();
        lastInputString = lastInputString.substring(0, lastCnt - overLen);

        mTagNameInput = s.subSequence(0, start) +
                lastInputString + s.subSequence(end, length);
        editText.setText(mTagNameInput);
        // Text shorter than the limit gets its cursor at the end; at exactly the limit, the cursor
        // moves back by the number of characters removed.
        if (mTagNameInput != null && mTagNameInput.length() < MAX_TAG_NOTE_NAME_LENGTH) {
            editText.setSelection(mTagNameInput.length());
            return;
        }

        // The result is clamped to the new text length so setSelection never gets an index past
        // the end.
        int newSelection = selInput - (!TextUtils.isEmpty(lastInputString) ?
                (lastCnt - lastInputString.length()) : lastCnt);
        editText.setSelection(newSelection > mTagNameInput.length()
                ? mTagNameInput.length() : newSelection);
    }

}
