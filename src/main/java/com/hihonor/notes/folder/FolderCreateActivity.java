/*
 * Lets the user create a folder or change an existing folder's name, colour or both, then writes
 * the change to the database and returns a result to the caller. onCreate copies the intent extras
 * into fields, picks a layout, fills the colour palette and calls initViews. initViews opens one
 * of three AlertDialogs (rename, recolour, new folder) or fills a bottom-sheet layout, depending
 * on mEditType. TagTextWatcher keeps mCurrentName in step with the name field, caps it at 50
 * characters and enables the save button; the colour listener updates mColor. SaveEditTag
 * validates both fields, writes them off the main thread, then sets the activity result and closes
 * the screen.
 */
package com.hihonor.notes.folder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.baselib.ui.BaseWideColorActivity;
import com.hihonor.baselib.util.CategorySpinnerUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as its own click, touch, data, keyboard and insets-animation listener, so each widget and
 * helper set up below reports back into this one object and its shared fields.
 */
public class FolderCreateActivity extends BaseWideColorActivity
        implements View.OnClickListener, View.OnTouchListener, NoteDataListener, KeyBoardListenerHelper.OnKeyBoardChangeListener,
        TranslateDeferringInsetsAnimationCallback.InsetsAnimationListener {
    /**
     * Values expected in the KEY_EDIT_TYPE extra. Any other value, including a missing one,
     * selects the full bottom-sheet layout instead of a dialog.
     */
    public static final String EDIT_FOLDER = "editTag";
    public static final String EDIT_FOLDER_NAME = "editTagName";
    public static final String EDIT_FOLDER_COLOR = "editTagColor";
    public static final String NEW_FOLDER = "newTag";
    /**
     * Extra keys written into the result intent on a successful save, next to KEY_RESULT_FOLDERID
     * and KEY_FOLDER_PARENTID.
     */
    public static final String KEY_TAG_NAME = "tag_edit_name";
    public static final String KEY_TAG_COLOR = "KEY_TAG_COLOR";
    /**
     * Intent extra keys read by getIntent(Intent); the boolean and int extras fall back to the
     * defaults given there when absent.
     */
    public static final String KEY_EDIT_STATUS = "edit_status";
    public static final String KEY_EDIT_TYPE = "edit_type";
    public static final String KEY_EDIT_RESULT = "KEY_EDIT_RESULT";
    public static final String KEY_FOLDER_UUID = "KEY_FOLDER_UUID";
    public static final String KEY_FOLDER_NAME = "KEY_FOLDER_NAME";
    public static final String KEY_RESULT_FOLDERID = "KEY_RESULT_FOLDERID";
    public static final String KEY_SUBFOLDER = "subfolder";
    public static final String KEY_FOLDER_PARENTID = "FOLDER_PARENTID";
    public static final String KEY_FOLDER_TYPE = "folder_type";
    public static final String KEY_NEW_FOLDER_TYPE = "KEY_NEW_FOLDER_TYPE";
    /**
     * Values put under KEY_EDIT_RESULT; only EDIT_RESULT_EDIT is written, on a successful
     * edit-mode save.
     */
    public static final int EDIT_RESULT_EDIT = 2;
    public static final int EDIT_RESULT_DEL = 3;
    /**
     * The counter appears at 45 characters and turns red at 50; text longer than 50 characters is
     * cut back by setChangeText.
     */
    public static final int MAX_LENGTH_SHOW_TIPS = 50;
    public static final int MIN_LENGTH_SHOW_TIPS = 45;
    /**
     * Appended to the live character count, so 47 characters shows "47/50".
     */
    public static final String LINE_NUM_SUFFIX = "/50";
    private static final String TRANSLATION_Y = "translationY";
    private static final String TAG = "TagCreateActivity";
    private static final String KEY_LAST_FOLDER_NAME = "KEY_LAST_FOLDER_NAME";
    private static final String KEY_LAST_FOLDER_COLOR = "KEY_LAST_FOLDER_COLOR";
    private static final String KEY_LAST_SAVE_BUTTON_STATUS = "KEY_LAST_SAVE_BUTTON_STATUS";
    /**
     * Serialises the intent-reading and random-colour steps in getIntent(Intent) and initColor.
     */
    private static final Object AUTO_SAVE_LOCK = new Object();
    private static final String TAG_NAME_DEFAULT = "";
    /**
     * Colour swatch ids in the bottom-sheet layout; position i matches colour i in
     * SUB_MENU_COLOR_VALUE.
     */
    private static final int[] FONT_MENU_COLOR_BUTTON_ID = new int[]{
            R.id.tag_color_1, R.id.tag_color_2, R.id.tag_color_3, R.id.tag_color_4,
            R.id.tag_color_5, R.id.tag_color_6, R.id.tag_color_7, R.id.tag_color_8
    };
    /**
     * Colour swatch ids in the recolour and new-folder dialog layouts, in the same order as
     * FONT_MENU_COLOR_BUTTON_ID.
     */
    private static final int[] RELATIVE_LAYOUT_COLOR_ID = new int[]{
            R.id.r_tag_color_1, R.id.r_tag_color_2, R.id.r_tag_color_3, R.id.r_tag_color_4,
            R.id.r_tag_color_5, R.id.r_tag_color_6, R.id.r_tag_color_7, R.id.r_tag_color_8,
    };
    /**
     * The eight selectable folder colours, normalised once; findIndexByColor searches a copy of
     * this array.
     */
    private static final String[] SUB_MENU_COLOR_VALUE = new String[]{
            NotesUtils.normalizeColor("#FC716A"), NotesUtils.normalizeColor("#FA8E50"), NotesUtils.normalizeColor("#F2B500"),
            NotesUtils.normalizeColor("#6AD481"), NotesUtils.normalizeColor("#4AD1D4"), NotesUtils.normalizeColor("#93C9F0"),
            NotesUtils.normalizeColor("#5CB5FF"), NotesUtils.normalizeColor("#A37EF7")
    };
    private static final int ZERO = 0;
    /**
     * Minimum gap in milliseconds between two accepted back presses; see dealBackPress and
     * onBackPressed.
     */
    private static final long CLICK_THROTTLE = 500;
    private static final long ANIM_DURATION = 350;
    private static final long ANIM_DELAY = 30;
    private static final int COLOR_YELLOW_POSITION = 2;
    private HwTextView mExistText;
    private View mDivider;
    private HwTextView mTips;
    private Activity mContext;
    private int mEditFolderStatus;
    private HwImageView mTagIcon;
    private HwEditText mTagEditText;
    private PowerManager.WakeLock mWakeLock;
    private ImageView mBtnDelete;
    private HwButton mBtnCancel;
    private TextView mBtnSave;
    private Button mChangeNameBtnSave;
    private AlertDialog mChangeNameDialog;
    private View mChangeColorContent;
    private AlertDialog mChangeColorDialog;
    private View mNewFolderContent;
    private Button mNewFileBtnSave;
    private AlertDialog mNewFileDialog;
    /**
     * Latest text of the name field. The watcher updates it on every change and SaveEditTag reads
     * it. It starts as the folder name from the intent, so a save made without typing uses that
     * name.
     */
    private String mCurrentName = TAG_NAME_DEFAULT;
    private HwTextView mTagTitleView;
    private String mTagName;
    private String mTagId;
    private String mParentId;
    private long mThrottle;
    private boolean mSubfolder;
    /**
     * "#FFFFFF" means no palette colour chosen yet; SaveEditTag refuses to save it and returns
     * -22.
     */
    private String mColor = "#FFFFFF";
    private String mEditType;
    private EntityFolder mTagViewData;
    private TagTextWatcher mTagTextWatcher;
    /**
     * Passed to the delete dialog, the duplicate-name check and the list refresh; read from
     * KEY_FOLDER_TYPE with a default of true.
     */
    private boolean mIsNotes = true;
    private HwBottomSheet hwBottomSheet;
    /**
     * Last keyboard event seen, used by onKeyBoardChange to drop repeats with the same state and
     * height.
     */
    private boolean lastKeyBoardState = false;
    private int mLastKeyBoardHeight = -1;
    private TranslateDeferringInsetsAnimationCallback mBottomSheetInsetsAnimation;
    private RelativeLayout mSheetContainer;
    private LinearLayout mainDrag;
    private ArrayList<String> mAllColor = new ArrayList<>();
    private ArrayList<String> mListUseColors = new ArrayList<>();
    /**
     * Per-instance copies of the static tables, used by findIndexByViewId, updateSelectedItem and
     * findIndexByColor.
     */
    private final int[] mTextStyleBtIds = FONT_MENU_COLOR_BUTTON_ID.clone();
    private final String[] mTextColorList = SUB_MENU_COLOR_VALUE.clone();
    private int mNewFolderType;

    /**
     * Once a layout pass shows the title wrapped past one line, its size is set to the 15sp
     * dimension in pixels, so a long title in a large system font fits again.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            if (mTagTitleView != null && mTagTitleView.getLineCount() > 1) {
                // 标题超过1行时将字号以sp为单位适配其它手机设置的字号进行跟字号设定
                mTagTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_15sp));
            }
        }
    };
    /**
     * Runs adaptContentView again each time window insets are dispatched to the decor view, then
     * passes the insets on unchanged.
     */
    private View.OnApplyWindowInsetsListener mFolderCreateWindowInsetsListener = new View.OnApplyWindowInsetsListener() {
        @Override
        public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
            adaptContentView();
            return insets;
        }
    };
    private View dragView;

    public FolderCreateActivity() {
    }

    /**
     * In the three dialog modes no content view is set, because the AlertDialog supplies the UI.
     * Otherwise the portrait layout is used in multi-window or non-landscape mode unless the
     * screen is wide. For example, a landscape phone not in multi-window gets
     * bottom_edit_tag_land, and so does any wide screen.
     */
    private void adaptContentView() {
        if (EDIT_FOLDER_NAME.equals(mEditType) || EDIT_FOLDER_COLOR.equals(mEditType) || NEW_FOLDER.equals(mEditType)) {
            NotePadLog.info(TAG, "adaptContentView edit name or color");
        } else {
            NotePadLog.info(TAG, "adaptContentView create or edit folder");
            if ((isInMultiWindowMode() || !CommonUtils2.isLandscapeOrientation(this)) && !CommonUtils2.isWideScreen(this)) {
                setContentView(R.layout.bottom_edit_tag);
            } else {
                setContentView(R.layout.bottom_edit_tag_land);
            }
        }
    }

    public ViewGroup bindBottomSheetView() {
        return null;
    }

    public ViewGroup bindScrollableView() {
        return null;
    }

    /**
     * Back presses closer together than CLICK_THROTTLE are dropped. When a bottom sheet exists it
     * is force-collapsed, and the sheet listener in initBottomSheet then hides the keyboard and
     * finishes the activity. Only without a sheet does the parent handling run.
     */
    @Override
    public void dealBackPress(boolean isBack) {
        if (System.currentTimeMillis() - mThrottle < CLICK_THROTTLE) {
            return;
        }
        mThrottle = System.currentTimeMillis();

        if (hwBottomSheet != null) {
            hwBottomSheet.collapseByForce();
            return;
        }
        dealParentBackPress();
    }


    /**
     * Expects getIntent(Intent) and collectAllColor to have run, since it branches on mEditType
     * and may pick a colour from mAllColor. Each dialog mode returns right after opening its
     * dialog; the rest of the method wires the bottom-sheet layout.
     */
    public void initViews() {
        NotePadLog.info(TAG, "initViews");
        Intent intent = getIntent();
        // 如果是编辑文件夹名称
        if (EDIT_FOLDER_NAME.equals(mEditType)) {
            NotePadLog.info(TAG, "initViews EDIT_FOLDER_NAME showChangeNameDialog");
            showChangeNameDialog();
            return;
        } else if (EDIT_FOLDER_COLOR.equals(mEditType)) {
            NotePadLog.info(TAG, "initViews EDIT_FOLDER_COLOR showChangeColorDialog");
            showChangeColorDialog();
            return;
        } else if (NEW_FOLDER.equals(mEditType)) {
            NotePadLog.info(TAG, "initViews NEW_FOLDER showNewFileDialog");
            showNewFileDialog();
            return;
        }
        // 如果是新建或修改文件夹
        initColor(intent);
        mTagTitleView = (HwTextView) findViewById(R.id.tag_title);
        if (mTagTitleView != null) {
            if (NEW_FOLDER.equals(mEditType)) {
                if (mSubfolder) {
                    mTagTitleView.setText(R.string.folder_manager_add_child);
                } else {
                    mTagTitleView.setText(R.string.create_new_folders);
                }
            } else {
                mTagTitleView.setText(R.string.notepad_folder_edit_folder);
            }
            if (mGlobalLayoutListener != null) {
                mTagTitleView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
            }
        }
        mTagEditText = (HwEditText) findViewById(R.id.tag_name);
        ChangeViewColorController.updateCursorAndSelectHandleColor(mTagEditText);
        mTips = (HwTextView) findViewById(R.id.tv_new_tags_tips);

        // Prefills the field when an existing name was passed; select-all below lets the first
        // keystroke replace it.
        if (!TextUtils.isEmpty(mTagName)) {
            mTagEditText.setText(mTagName);
        }

        mTagIcon = (HwImageView) findViewById(R.id.tag_view);
        mTagEditText.requestFocus();
        mTagEditText.selectAll();
        NotesUtils.showSoftInputDelayed(mTagEditText);
        // Holds the display name that TagTextWatcher keeps current as the user types.
        mTagViewData = new EntityFolder();
        String name = mTagViewData.displayName = mTagName;
        mTagViewData.uuid = mTagId;
        mTagTextWatcher = new TagTextWatcher(mTagViewData, name, mTagEditText);
        mTagEditText.addTextChangedListener(mTagTextWatcher);

        // 初始化底部bottomsheet弹窗
        initBottomSheet();

        // 检查颜色是否合法,合法更新界面颜色
        updateSelectedItem(findIndexByColor(mColor));
        if (null != mTagIcon) {
            mTagIcon.setBackground(CategorySpinnerUtils.getFolderIcon(mContext, mColor, false, false));
        }

        mExistText = (HwTextView) findViewById(R.id.tag_exist_text);
        mDivider = findViewById(R.id.divider);
        final int[] mBtnIds = new int[]{
                R.id.tag_color_1, R.id.tag_color_2, R.id.tag_color_3, R.id.tag_color_4,
                R.id.tag_color_5, R.id.tag_color_6, R.id.tag_color_7, R.id.tag_color_8
        };
        // Every swatch in this layout shares mTagColorListener, which tells them apart by view id.
        for (int btnId : mBtnIds) {
            ImageView Button = (ImageView) findViewById(btnId);
            if (Button != null) {
                Button.setOnClickListener(mTagColorListener);
            }
        }

        mBtnDelete = (ImageView) findViewById(R.id.tag_btn_delete);
        mBtnCancel = (HwButton) findViewById(R.id.tag_btn_cancel);
        mBtnSave = (TextView) findViewById(R.id.tag_btn_save);
        mBtnDelete.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);

        if (NEW_FOLDER.equals(mEditType)) {
            mBtnDelete.setVisibility(View.GONE);
        }
        // Save starts disabled; TagTextWatcher enables it once the field holds non-blank text, and
        // so does a colour click when mCurrentName is non-blank.
        mBtnSave.setEnabled(false);
    }


    /**
     * For request code 11 both outcomes report the deletion and open the delete dialog for this
     * folder; result code 1 also marks the password as valid before returning.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NotePadLog.info(TAG, "onActivityResult requestCode = " + requestCode + ",resultCode =" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            List<String> list = new ArrayList<String>();
            list.add(mTagId);
            if (resultCode == 1) {
                NotePadReporter.reportDeleteFolder(mContext, 3);
                FolderDeleteUtil.deleteDialog(this, list, null, 0, mIsNotes);
                PasswordAuthManager.getInstance().setPasswordValidity(true);
                return;
            }
            NotePadReporter.reportDeleteFolder(mContext, 3);
            FolderDeleteUtil.deleteDialog(this, list, null, 0, mIsNotes);
        }
    }

    @Override
    public void onAnimationEnd(int anim) {
    }

    @Override
    public void onAnimationPrePare() {
    }

    /**
     * Same throttle as dealBackPress: two presses 300 ms apart leave the second ignored. With a
     * sheet, collapsing it ends the activity through the sheet listener rather than through super.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - mThrottle < CLICK_THROTTLE) {
            return;
        }
        mThrottle = System.currentTimeMillis();

        if (hwBottomSheet != null) {
            hwBottomSheet.collapseByForce();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Delete opens the confirmation dialog for mTagId. Cancel reports which flow was abandoned,
     * sets result code 6 and collapses the sheet, whose listener then finishes. Save starts a new
     * SaveEditTag task per click.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.tag_btn_delete:

                List<String> selectedFolders = new ArrayList<String>();
                selectedFolders.add(mTagId);
                NotePadReporter.reportDeleteFolder(mContext, 3);
                FolderDeleteUtil.deleteDialog(this, selectedFolders, null, 0, mIsNotes);
                break;
            case R.id.tag_btn_cancel:
                if (EDIT_FOLDER.equals(mEditType)) {
                    NotePadReporter.reportEditFolder(mContext, 2);
                } else {
                    NotePadReporter.reportNewFolderCancel(mContext, mNewFolderType);
                }
                Intent intentResult = new Intent();
                setResult(6, intentResult);
                if (hwBottomSheet != null) {
                    hwBottomSheet.collapseByForce();
                }
                break;
            case R.id.tag_btn_save:
                new SaveEditTag().execute();
                break;
            default:
                break;
        }
    }

    /**
     * Reports 1 for landscape and 2 for any other orientation, then reapplies the window style for
     * the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        NotePadLog.info(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            NotePadReporter.reportConfigurationChanged(this, 1);
        } else {
            NotePadReporter.reportConfigurationChanged(this, 2);
        }
        setStatusBarStatus();
    }

    /**
     * Order matters here. mContext is set first because every dialog builder checks it. The intent
     * is read before adaptContentView because mEditType chooses the layout. The palette is
     * collected before initViews because initColor draws from mAllColor.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        NotePadLog.info(TAG, "onCreate");
        mContext = this;
        super.onCreate(savedInstanceState);
        getIntent(getIntent());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            CommonUtils2.applyWindowStyle(window, this);
            View decorView = window.getDecorView();
            decorView.setOnApplyWindowInsetsListener(mFolderCreateWindowInsetsListener);
        }

        adaptContentView();
        // mSheetContainer is looked up only in multi-window or non-landscape mode and stays null
        // otherwise.
        if (isInMultiWindowMode() || !CommonUtils2.isLandscapeOrientation(this)) {
            mSheetContainer = (RelativeLayout) findViewById(R.id.sheet_container);
        }

        collectAllColor();
        initViews();
        setStatusBarStatus();
        // 曲面屏适配
        if (CurvedScreenUtils.isCurvedScreen()) {
            CurvedScreenUtils.fitCurvedScreen(this);
        }

    }

    /**
     * Showing dialogs are dismissed before the activity goes so their windows do not outlive it,
     * and the title's layout listener is removed from its tree observer.
     */
    @Override
    protected void onDestroy() {
        NotePadLog.info(TAG, "onDestroy");
        if (null != mChangeNameDialog) {
            if (mChangeNameDialog.isShowing()) {
                mChangeNameDialog.dismiss();
            }
            mChangeNameDialog = null;
        }
        if (null != mChangeColorDialog) {
            mChangeColorDialog = null;
        }
        if (null != mNewFileDialog) {
            if (mNewFileDialog.isShowing()) {
                mNewFileDialog.dismiss();
            }
            mNewFileDialog = null;
        }
        if (mTagTitleView != null && mGlobalLayoutListener != null) {
            mTagTitleView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        super.onDestroy();
    }

    /**
     * Ignored in landscape outside multi-window, where no sheet offset is applied, and for a
     * repeat of the last state and height. This listener is registered only in initBottomSheet,
     * which also assigns mainDrag.
     */
    @Override
    public void onKeyBoardChange(boolean down, int height) {
        if ((!isInMultiWindowMode() && CommonUtils2.isLandscapeOrientation(this))
                || (lastKeyBoardState == down && mLastKeyBoardHeight == height)) {
            return;
        }
        lastKeyBoardState = down;
        if (down) {
            mainDrag.setVisibility(View.VISIBLE);
        }
        mLastKeyBoardHeight = height;
        dealSoftKeyBoardBlockView(down, height);
    }

    /**
     * Esc goes through the throttled back handling, then the key is still passed to the default
     * handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            NotePadLog.info(TAG, "esc key event occur");
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passing true releases the wake lock if it is held and drops it, and logs otherwise.
     */
    @Override
    protected void onPause() {
        NotePadLog.info(TAG, "onPause");
        setScreenAutoPower(true);
        super.onPause();
    }

    /**
     * Skipped unless the name field, save button and icon all exist, so the recolour dialog
     * restores nothing. The text is set before the saved button state so the stored enabled flag
     * overrides whatever the watcher computes from the restored text.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mContext == null || mTagEditText == null || mBtnSave == null || mTagIcon == null) {
            return;
        }
        mTagEditText.setText(savedInstanceState.getString(KEY_LAST_FOLDER_NAME));
        boolean isBtnSaveStatus = savedInstanceState.getBoolean(KEY_LAST_SAVE_BUTTON_STATUS);
        mBtnSave.setEnabled(isBtnSaveStatus);
        mColor = savedInstanceState.getString(KEY_LAST_FOLDER_COLOR);
        updateSelectedItem(findIndexByColor(mColor));
        mTagIcon.setBackground(CategorySpinnerUtils.getFolderIcon(mContext, mColor, false, false));
    }

    @Override
    protected void onResume() {
        NotePadLog.info(TAG, "onResume");
        super.onResume();
    }

    /**
     * Stores the typed name, the save button state and the chosen colour for
     * onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        NotePadLog.info(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        if (mTagEditText == null || mBtnSave == null) {
            return;
        }
        outState.putString(KEY_LAST_FOLDER_NAME, mTagEditText.getText().toString());
        outState.putBoolean(KEY_LAST_SAVE_BUTTON_STATUS, mBtnSave.isEnabled());
        outState.putString(KEY_LAST_FOLDER_COLOR, mColor);
    }


    /**
     * Returning false leaves every touch to the view's own handling.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Runs only when no colour extra was supplied. getRandomInt(8) picks an index into the
     * eight-entry mAllColor, and the size check guards an empty list. For example, index 2 selects
     * the normalised "#F2B500" and the third swatch.
     */
    private void initColor(Intent intent) {
        if (null == intent) {
            return;
        }
        synchronized (AUTO_SAVE_LOCK) {
            // 如果是新建，随机赋予一种颜色
            if (IntentUtils.getStringExtra(intent, KEY_TAG_COLOR) == null) {
                int index = NotesUtils.getRandomInt(8); // 随机生成颜色
                if (mAllColor.size() > index) {
                    mColor = mAllColor.get(index);
                    updateSelectedItem(findIndexByColor(mColor));
                    if (null != mTagIcon) {
                        mTagIcon.setBackground(CategorySpinnerUtils.getFolderIcon(mContext, mColor,
                                FolderDataController.isDefaultFolder(mTagId), false));
                    }
                }
            }
        }
    }

    /**
     * Copies every extra into fields. Boolean extras default to true for the folder type and false
     * for subfolder, the new-folder type defaults to 1, and the edit status defaults to 0. mColor
     * keeps "#FFFFFF" when no colour is passed.
     */
    private void getIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        synchronized (AUTO_SAVE_LOCK) {
            mIsNotes = IntentUtils.getBooleanExtra(intent, KEY_FOLDER_TYPE, true);
            mEditType = IntentUtils.getStringExtra(intent, KEY_EDIT_TYPE);
            NotePadLog.info(TAG, "getIntent mEditType: " + mEditType);
            mSubfolder = IntentUtils.getBooleanExtra(intent, KEY_SUBFOLDER, false);
            mParentId = IntentUtils.getStringExtra(intent, KEY_FOLDER_PARENTID);
            mTagId = IntentUtils.getStringExtra(intent, KEY_FOLDER_UUID);
            mTagName = IntentUtils.getStringExtra(intent, KEY_FOLDER_NAME);
            mNewFolderType = IntentUtils.getIntExtra(intent, KEY_NEW_FOLDER_TYPE, 1);
            mCurrentName = mTagName;
            if (IntentUtils.getStringExtra(intent, KEY_TAG_COLOR) != null) {
                mColor = IntentUtils.getStringExtra(intent, KEY_TAG_COLOR);
            }
            mEditFolderStatus = IntentUtils.getIntExtra(intent, KEY_EDIT_STATUS, 0);
        }
    }


    /**
     * Trims pasted or typed text so the field holds at most MAX_LENGTH_SHOW_TIPS (50) characters.
     * Only the newly inserted run, text[startIndex, startIndex+count), is cut. textLength is the
     * total length after the insert. Example: total 58 with 10 new characters gives an overflow of
     * 8, so the first 2 new characters are kept.
     */
    private void setChangeText(CharSequence text, int startIndex, HwEditText editText, int count, int textLength) {
        if (startIndex >= 0 && startIndex + count <= textLength) { // 验证输入框
            CharSequence tmp = text.subSequence(startIndex, startIndex + count);
            String insertedText = tmp.toString();
            int length = insertedText.length();
            // When the overflow is larger than the inserted run, this insertion alone cannot be
            // trimmed to fit, so the text is left as it is. For example, a total of 58 with 5 new
            // characters gives an overflow of 8, which exceeds 5.
            if (textLength - MAX_LENGTH_SHOW_TIPS > length && editText != null) {
                return;
            }
            if (editText != null) {
                int selection = editText.getSelectionStart();
                // Keeps the first length minus overflow inserted characters and splices them
                // between the untouched text before and after the insertion.
                String keptText = insertedText.substring(0, length - (textLength - MAX_LENGTH_SHOW_TIPS));
                tmp = text.subSequence(0, startIndex).toString() + keptText + text.subSequence(startIndex + count, textLength).toString();
                mCurrentName = tmp.toString();
                // setText fires onTextChanged again with a length of at most 50, which does not
                // trigger another trim.
                editText.setText(tmp.toString()); // 输入框中显示+当前文字
                // Called after setText because replacing the text resets the cursor.
                setEditTextSelection(selection, length, keptText, tmp.toString(), editText);
            }
        }
    }

    private void setStatusBarStatus() {
        CommonUtils2.applyWindowStyle(getWindow(), this);
    }

    /**
     * Builds the new-folder dialog and rebinds mTagIcon, mTagEditText, mExistText, mTips and
     * mDivider to its views, so the shared watcher and save code act on the dialog. Both Cancel
     * and cancelling the dialog finish the activity.
     */
    private void showNewFileDialog() {
        if (mContext == null) {
            NotePadLog.error(TAG, "showChangeNameDialog mContext is null");
        } else {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // 加载dialog菜单选项布局
            mNewFolderContent = inflater.inflate(R.layout.bottom_add_newfolder, null, false);
            mTagIcon = (HwImageView) mNewFolderContent.findViewById(R.id.dialog_folder_icon);
            mTagEditText = (HwEditText) mNewFolderContent.findViewById(R.id.dialog_folder_name);
            if (!TextUtils.isEmpty(mTagName) && mTagEditText != null) {
                mTagEditText.setText(mTagName);
            }
            ChangeViewColorController.updateCursorAndSelectHandleColor(mTagEditText);
            mTagEditText.requestFocus();
            mTagEditText.selectAll(); // 选中全部文本
            NotesUtils.showSoftInputDelayed(mTagEditText);
            mTagViewData = new EntityFolder();
            String name = mTagViewData.displayName = mTagName;
            mTagViewData.uuid = mTagId;
            mTagTextWatcher = new TagTextWatcher(mTagViewData, name, mTagEditText);
            mTagEditText.addTextChangedListener(mTagTextWatcher);
            mExistText = (HwTextView) mNewFolderContent.findViewById(R.id.tag_exist_text);
            mTips = (HwTextView) mNewFolderContent.findViewById(R.id.tv_new_tags_tips);
            mDivider = mNewFolderContent.findViewById(R.id.divider);
            AlertDialog.Builder alerDialogBuilder = new AlertDialog.Builder(mContext);
            alerDialogBuilder.setTitle(mSubfolder ? R.string.folder_manager_add_child : R.string.create_new_folders)
                    .setView(mNewFolderContent)
                    .setPositiveButton(R.string.dialog_notedetail_savechange, null)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (null == mContext) {
                                return;
                            }
                            mContext.finish();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, id) -> {
                        if (null == mContext) {
                            return;
                        }
                        mContext.finish();
                    });
            // Dismisses any earlier instance so only one new-folder dialog is on screen.
            if (null != mNewFileDialog && mNewFileDialog.isShowing() && !this.isFinishing()) {
                mNewFileDialog.dismiss();
            }
            mNewFileDialog = alerDialogBuilder.create();
            if (null != mNewFileDialog && !this.isFinishing()) {
                mNewFileDialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(mContext, mNewFileDialog);
            }

            // getButton returns the positive button only after show(). mBtnSave is pointed at it
            // so setBtnSaveStatus and the duplicate-name path drive this button. Its listener is
            // set here rather than in the builder, so a click runs the save without the dialog
            // closing itself.
            mBtnSave = mNewFileDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            mBtnSave.setTextColor(getColorStateList(R.color.selector_button_text));
            mBtnSave.setEnabled(false);
            mNewFileDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> new SaveEditTag().execute());
            // Runs after the views exist so a random colour also paints the icon and selects its
            // swatch.
            initColor(getIntent());

            //颜色选择点击事件
            for (int id : RELATIVE_LAYOUT_COLOR_ID) {
                RelativeLayout btn = (RelativeLayout) mNewFolderContent.findViewById(id);
                if (btn != null) {
                    btn.setOnClickListener(mTagColorListener);
                }
            }
        }
    }

    /**
     * Maps a colour string to one of the eight palette entries by matching literal strings and the
     * integer from TagData.parseColor against fixed values. Checks run in order and a later match
     * overwrites an earlier one. A colour that matches nothing yields "#FFFFFF"; for example
     * "#ffff5848" yields the normalised "#FC716A".
     */
    private String getColorType(String color) {
        TagData tagData = new TagData();
        int type = tagData.parseColor(color);
        String mString = "#FFFFFF"; // 设置默认颜色

        if (color.equals("#ffff5848") || type == -382419 || type == -42936 || type == -52448) {
            mString = NotesUtils.normalizeColor("#FC716A");
        }
        if (type == -35584) {
            mString = NotesUtils.normalizeColor("#FA8E50");
        }
        if (color.equals("#fff2b500") || type == -16640 || type == -151258 || type == -17893) {
            mString = NotesUtils.normalizeColor("#F2B500");
        }

        if (color.equals("#ff2ed19f") || type == -12071865 || type == -13708897 || type == -3934976) {
            mString = NotesUtils.normalizeColor("#6AD481");
        }

        if (color.equals("#ff3ed8ff") || type == -16728119) {
            mString = NotesUtils.normalizeColor("#4AD1D4");
        }

        if (type == -16733458 || type == -12658433) {
            mString = NotesUtils.normalizeColor("#93C9F0");
        }

        if (type == -12626198) {
            mString = NotesUtils.normalizeColor("#5CB5FF");
        }

        if (type == -7722014 || type == -56684) {
            mString = NotesUtils.normalizeColor("#A37EF7");
        }

        return mString;
    }

    // 获取状态栏高度
    private int getStatusBarHeight() {
        int mResult = 0;
        int heightResourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (heightResourceId > 0) {
            mResult = getResources().getDimensionPixelSize(heightResourceId);
        }
        return mResult;
    }

    /**
     * Whitespace-only text counts as empty, so "   " keeps save disabled while " a " enables it.
     */
    private void setBtnSaveStatus(CharSequence text) {
        if (mBtnSave == null) {
            NotePadLog.error(TAG, "setBtnSaveStatus mBtnSave is null");
            return;
        }
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.toString().trim())) {
            mBtnSave.setEnabled(true);
        } else {
            mBtnSave.setEnabled(false);
        }
    }

    /**
     * The colour is first mapped through getColorType. When that gives a palette entry the mapped
     * value is matched, otherwise the raw input is. The match against the palette ignores case,
     * and -1 means no swatch. For example, "#fff2b500" maps to the normalised "#F2B500" and
     * returns 2.
     */
    private int findIndexByColor(String color){
        String mBackgroundColor = getColorType(color);
        if (TextUtils.isEmpty(mBackgroundColor)) {
            return -1;
        }
        if (!mBackgroundColor.equalsIgnoreCase("#FFFFFF")) {
            color = mBackgroundColor;
        }
        for (int i = 0, length = mTextColorList.length; i < length; i++) {
            if (color.equalsIgnoreCase(mTextColorList[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Bottom-sheet swatch ids are tried first. Dialog swatch ids count only in the recolour and
     * new-folder modes, so r_tag_color_3 returns 2 there and -1 in EDIT_FOLDER mode.
     */
    private int findIndexByViewId(int id) {
        int mIndex;
        for (mIndex = 0; mIndex < mTextStyleBtIds.length; ++mIndex) {
            if (mTextStyleBtIds[mIndex] == id) {
                return mIndex;
            }
        }

        if (EDIT_FOLDER_COLOR.equals(mEditType) || NEW_FOLDER.equals(mEditType)) {
            for (int i = 0; i < RELATIVE_LAYOUT_COLOR_ID.length; i++) {
                if (RELATIVE_LAYOUT_COLOR_ID[i] == id) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Same blank-text rule as setBtnSaveStatus, applied to the rename dialog's own positive
     * button.
     */
    private void setChangeNameBtnSaveStatus(CharSequence text) {
        if (mChangeNameBtnSave == null) {
            NotePadLog.error(TAG, "setChangeNameBtnSaveStatus mChangeNameBtnSave is null");
            return;
        }
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.toString().trim())) {
            mChangeNameBtnSave.setEnabled(true);
        } else {
            mChangeNameBtnSave.setEnabled(false);
        }
    }

    /**
     * Below 50 characters the cursor goes to the end. Otherwise it moves back by the number of
     * trimmed characters and is clamped to the new length. For example, a cursor at 58 after
     * pasting 10 characters of which 2 were kept moves back 8 to 50; if none were kept it moves
     * back the whole pasted length.
     */
    private void setEditTextSelection(int selection, int length, String keptText, String newText, HwEditText editText) {
        if (mCurrentName != null && mCurrentName.length() < MAX_LENGTH_SHOW_TIPS) {
            selection = newText.length();
            editText.setSelection(selection);
        } else {
            int newSelection = selection - (!TextUtils.isEmpty(keptText) ? length - keptText.length() : length);
            if (newSelection > newText.length()) {
                newSelection = newText.length();
            }
            editText.setSelection(newSelection);
        }
    }

    /**
     * Creates the wake lock on first use. Passing true releases a held lock and clears the field;
     * passing false acquires the lock if it is not held; any other combination only logs.
     */
    private void setScreenAutoPower(boolean screenOn) {
        if (mWakeLock == null) {
            mWakeLock = getSystemService(PowerManager.class).newWakeLock(PowerManager.ON_AFTER_RELEASE |
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TagCreateActivity");
        }
        if (screenOn && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        } else if (!screenOn && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        } else {
            NotePadLog.warn(TAG, "WakeLock is no change");
        }
    }

    /**
     * Builds the rename dialog and rebinds the shared views to it, like showNewFileDialog. It uses
     * mChangeNameBtnSave, which onTextChanged updates in this mode. Save starts enabled only if
     * the prefilled name is non-empty.
     */
    public void showChangeNameDialog() {
        if (null == mContext) {
            NotePadLog.error(TAG, "showChangeNameDialog mContext is null");
        } else {

            LayoutInflater inflater = LayoutInflater.from(mContext);
            // 加载dialog菜单选项布局
            View mDialogContent = inflater.inflate(R.layout.bottom_edit_folder_name, null, false);
            mTagIcon = (HwImageView) mDialogContent.findViewById(R.id.dialog_folder_icon);
            if (mTagIcon != null) {
                mTagIcon.setBackground(CategorySpinnerUtils.getFolderIcon(mContext, mColor, false, false));
            }
            mTagEditText = (HwEditText) mDialogContent.findViewById(R.id.dialog_folder_name);
            if (!TextUtils.isEmpty(mTagName) && mTagEditText != null) {
                mTagEditText.setText(mTagName);
            }
            ChangeViewColorController.updateCursorAndSelectHandleColor(mTagEditText);
            mTagEditText.requestFocus();
            mTagEditText.selectAll(); // 选中全部文本
            NotesUtils.showSoftInputDelayed(mTagEditText);
            mTagViewData = new EntityFolder();
            String name = mTagViewData.displayName = mTagName;
            mTagViewData.uuid = mTagId;
            mTagTextWatcher = new TagTextWatcher(mTagViewData, name, mTagEditText);
            mTagEditText.addTextChangedListener(mTagTextWatcher);
            mExistText = (HwTextView) mDialogContent.findViewById(R.id.tag_exist_text);
            mTips = (HwTextView) mDialogContent.findViewById(R.id.tv_new_tags_tips);
            mDivider = mDialogContent.findViewById(R.id.divider);
            AlertDialog.Builder alerDialogBuilder = new AlertDialog.Builder(mContext);
            alerDialogBuilder.setTitle(R.string.audio_perform_tool_bar_rename).setView(mDialogContent)
                    .setPositiveButton(R.string.dialog_notedetail_savechange, null)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (null == mContext) {
                                return;
                            }
                            mContext.finish();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, id) -> {
                        if (null == mContext) {
                            return;
                        }
                        mContext.finish();
                    });
            // Replaces any rename dialog already on screen before building the new one.
            if (null != mChangeNameDialog && mChangeNameDialog.isShowing() && !this.isFinishing()) {
                mChangeNameDialog.dismiss();
            }
            mChangeNameDialog = alerDialogBuilder.create();
            if (null != mChangeNameDialog && !this.isFinishing()) {
                mChangeNameDialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(mContext, mChangeNameDialog);
            }

            mChangeNameBtnSave = mChangeNameDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (mChangeNameBtnSave != null) {
                mChangeNameBtnSave.setTextColor(getColorStateList(R.color.selector_button_text));
                mChangeNameBtnSave.setEnabled(mTagEditText != null && !TextUtils.isEmpty(mTagEditText.getText()));
            }
            // Set after show() so a click runs the save without the dialog closing itself;
            // onPostExecute finishes the activity on success.
            mChangeNameDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setOnClickListener(v -> new SaveEditTag().execute());
        }
    }

    /**
     * Builds the recolour dialog. The name is shown in a plain text view, so no watcher runs and
     * mCurrentName keeps the intent's name for the save checks. The positive button uses a builder
     * listener, so the dialog closes on click while SaveEditTag runs.
     */
    public void showChangeColorDialog() {
        if (null == mContext) {
            NotePadLog.error(TAG, "showChangeColorDialog mContext is null");
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // 加载dialog菜单选项布局
        mChangeColorContent = inflater.inflate(R.layout.bottom_edit_folder_color, null, false);
        if (mChangeColorContent == null) {
            NotePadLog.error(TAG, "showChangeColorDialog mChangeColorContent is null");
            return;
        }
        mTagIcon = (HwImageView) mChangeColorContent.findViewById(R.id.dialog_folder_icon);
        if (mTagIcon != null) {
            mTagIcon.setBackground(CategorySpinnerUtils.getFolderIcon(mContext, mColor, false, false));
        }

        HwTextView mTagNameView = (HwTextView) mChangeColorContent.findViewById(R.id.dialog_folder_name);
        if (!TextUtils.isEmpty(mTagName) && mTagNameView != null) {
            mTagNameView.setText(mTagName);
        }

        AlertDialog.Builder alerDialogBuilder = new AlertDialog.Builder(mContext);
        alerDialogBuilder.setTitle(R.string.folder_change_color).setView(mChangeColorContent)
                .setPositiveButton(R.string.dialog_notedetail_savechange, (dialog, id) -> new SaveEditTag().execute())
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (null == mContext) {
                            return;
                        }
                        mContext.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, id) -> {
                    if (null == mContext) {
                        return;
                    }
                    mContext.finish();
                });
        if (null != mChangeColorDialog && mChangeColorDialog.isShowing() && !this.isFinishing()) {
            mChangeColorDialog.dismiss();
        }
        mChangeColorDialog = alerDialogBuilder.create();
        if (null != mChangeColorDialog && !this.isFinishing()) {
            mChangeColorDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(mContext, mChangeColorDialog);
        }
        // Run after show() so the swatch views are looked up in the dialog content that
        // updateSelectedItem searches in this mode.
        updateSelectedItem(findIndexByColor(mColor));
        for (int id : RELATIVE_LAYOUT_COLOR_ID) {
            RelativeLayout btn = (RelativeLayout) mChangeColorContent.findViewById(id);
            if (btn != null) {
                btn.setOnClickListener(mTagColorListener);
            }
        }
    }

    //颜色选择点击事件
    private View.OnClickListener mTagColorListener = (clickedView) -> {
        String mBackgroundColor = "#9E000000"; // 设置默认颜色
        switch (clickedView.getId()) {
            case R.id.tag_color_1:
            case R.id.r_tag_color_1:
                mBackgroundColor = "#FC716A";

                break;
            case R.id.tag_color_2:
            case R.id.r_tag_color_2:
                mBackgroundColor = "#FA8E50";

                break;
            case R.id.tag_color_3:
            case R.id.r_tag_color_3:
                mBackgroundColor = "#F2B500";

                break;
            case R.id.tag_color_4:
            case R.id.r_tag_color_4:
                mBackgroundColor = "#6AD481";
                break;
            case R.id.tag_color_5:
            case R.id.r_tag_color_5:
                mBackgroundColor = "#4AD1D4";
                break;
            case R.id.tag_color_6:
            case R.id.r_tag_color_6:
                mBackgroundColor = "#93C9F0";
                break;
            case R.id.tag_color_7:
            case R.id.r_tag_color_7:
                mBackgroundColor = "#5CB5FF";
                break;
            case R.id.tag_color_8:
            case R.id.r_tag_color_8:
                mBackgroundColor = "#A37EF7";
                break;
            default:
                break;
        }
        if (null != mTagIcon) {
            mTagIcon.setBackground(CategorySpinnerUtils.getFolderIcon(mContext, mBackgroundColor,
                    FolderDataController.isDefaultFolder(mTagId), false));
        }
        int colorId = clickedView.getId();
        int mIndex = findIndexByViewId(colorId);
        LinkedHashMap<String, Object> viewMap = new LinkedHashMap<>();
        if (EDIT_FOLDER.equals(mEditType) || EDIT_FOLDER_NAME.equals(mEditType) || EDIT_FOLDER_COLOR.equals(mEditType)) {
            viewMap.put("enter", 0);
            viewMap.put("color", mIndex);
        } else {
            viewMap.put("enter", 1);
            viewMap.put("color", mIndex);
        }
        NotePadReporter.reportOnceEventWithMap(mContext, 444, viewMap);
        updateSelectedItem(mIndex);
        if (!TextUtils.equals(NotesUtils.normalizeColor(mBackgroundColor), mColor)) {
        }
        // Lets a colour click re-enable save in the bottom-sheet and new-folder modes whenever the
        // current name is non-blank.
        setBtnSaveStatus(mCurrentName);
        mColor = NotesUtils.normalizeColor(mBackgroundColor);
    };

    /**
     * An index outside 0 to 7 is logged and ignored. Otherwise the matching swatch is searched in
     * the recolour dialog, the new-folder dialog or the activity layout, by mode. Exactly the
     * swatch at index is marked selected and missing views are skipped.
     */
    private void updateSelectedItem(int index) {
        if (index < 0 || index >= mTextStyleBtIds.length) {
            NotePadLog.error(TAG, "updateSelectedItem index error: " + index);
            return;
        }

        for (int i = 0; i < mTextStyleBtIds.length; i++) {
            View view;
            if (EDIT_FOLDER_COLOR.equals(mEditType) && mChangeColorContent != null) {
                view = mChangeColorContent.findViewById(mTextStyleBtIds[i]);
            } else if (NEW_FOLDER.equals(mEditType) && mNewFolderContent != null) {
                view = mNewFolderContent.findViewById(mTextStyleBtIds[i]);
            } else {
                view = findViewById(mTextStyleBtIds[i]);
            }
            if (view == null) {
                NotePadLog.error(TAG, "updateSelectedItem view is null");
                continue;
            }
            if (i == index) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    /**
     * Sets up the bottom sheet of the full layout. Entrance and exit animation are off, and the
     * sheet's own keyboard tracking is replaced by a KeyBoardListenerHelper that reports to
     * onKeyBoardChange. Reaching COLLAPSED or HIDDEN hides the keyboard and finishes, which is how
     * back, cancel and save all close this layout.
     */
    private void initBottomSheet() {
        hwBottomSheet = findViewById(R.id.sliding_layout);
        // Posted so it runs after the decor view is attached, when getRootWindowInsets can return
        // insets; the spacer view then takes the navigation bar's bottom inset as its height.
        getWindow().getDecorView().post(() -> {
            View bottomSheetNavigationBarView = findViewById(R.id.bottom_sheet_navigation_bar);
            if (bottomSheetNavigationBarView != null && bottomSheetNavigationBarView.getRootWindowInsets() != null) {
                Insets insets = bottomSheetNavigationBarView.getRootWindowInsets()
                        .getInsets(WindowInsets.Type.navigationBars());
                ViewGroup.LayoutParams lp = bottomSheetNavigationBarView.getLayoutParams();
                lp.height = insets.bottom;
                bottomSheetNavigationBarView.setLayoutParams(lp);
            }
        });

        mainDrag = findViewById(R.id.main_drag);
        hwBottomSheet.setAnimateWhenCreate(false);
        hwBottomSheet.setAnimateWhenExit(false);
        hwBottomSheet.setEnableKeyboardListen(false);
        hwBottomSheet.setIsShrinkToBottom(true);
        hwBottomSheet.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        KeyBoardListenerHelper keyBoardListenerHelper = new KeyBoardListenerHelper(this, true);
        keyBoardListenerHelper.setOnKeyBoardChangeListener(this);

        // The drag handle becomes visible 200 ms after setup, or earlier through onKeyBoardChange.
        mainDrag.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainDrag.setVisibility(View.VISIBLE);
            }
        }, 200);
        hwBottomSheet.addSheetSlideListener(new com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View view, float v) {

            }

            @Override
            public void onSheetStateChanged(View view, com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState oldState,
                                            com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState newState) {
                if (newState == com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState.COLLAPSED
                        || newState == com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState.HIDDEN) {
                    KeyBoardUtils.hideKeyboard(FolderCreateActivity.this);
                    finish();
                }
            }
        });

        // Insets animation events for the sheet are passed to this activity through
        // onAnimationPrePare and onAnimationEnd.
        mBottomSheetInsetsAnimation = new TranslateDeferringInsetsAnimationCallback(hwBottomSheet,
                WindowInsets.Type.systemBars(), WindowInsets.Type.ime(),
                WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP, this);

        hwBottomSheet.setWindowInsetsAnimationCallback(mBottomSheetInsetsAnimation);
    }


    /**
     * Does nothing without a sheet or when CommonUtils2.shouldAdjustResize is false. A false down
     * resets the offset. A true down with a positive height lifts the sheet by the keyboard height
     * plus the navigation bar height; for example 800 px plus 120 px gives a translationY of -920.
     */
    private void dealSoftKeyBoardBlockView(boolean down, int keyBoardHeight) {
        if (hwBottomSheet == null) {
            return;
        }
        //键盘适配
        if (!CommonUtils2.shouldAdjustResize(mContext)) {
            //不需要适配键盘
            return;
        }
        if (!down) {
            hwBottomSheet.setTranslationY(0);
        }
        if (down && keyBoardHeight > 0) {
            //往上移动距离：键盘高度加上导航栏高度
            int offset = keyBoardHeight;
            offset += NavigationBarUtils.getNavigationBarHeight(mContext);
            // 往上移动contentView偏移距离
            hwBottomSheet.setTranslationY(-offset);
        }
    }


    //文本框监听
    private class TagTextWatcher implements TextWatcher {
        private EntityFolder mTagViewData;
        private HwEditText mTagNameView;

        private String mTagName;

        public TagTextWatcher(EntityFolder tagViewData, String tagName, HwEditText editView) {
            this.mTagViewData = tagViewData;
            this.mTagName = tagName;
            this.mTagNameView = editView;
        }

        public void afterTextChanged(Editable editable) {
            if (mTagViewData != null && editable != null) {
                if (!mCurrentName.equals(mTagName) && !TextUtils.isEmpty(mCurrentName)) {
                    if (!TextUtils.isEmpty(mCurrentName.trim())) {
                    }
                }

                // An emptied field leaves the original name as the display name rather than an
                // empty string.
                mTagViewData.displayName = "".equals(mCurrentName) ? mTagName : mCurrentName;
                int confirm = editable.toString().length();

                // The counter appears at 45 characters and turns red at 50; for example, 47
                // characters shows "47/50" in gray. Below 45 it hides and the divider takes the
                // normal colour again.
                if (mTips != null && mDivider != null) {
                    // 当前进度/50字 达到45字展示
                    if (confirm >= MIN_LENGTH_SHOW_TIPS) {
                        mTips.setVisibility(View.VISIBLE);
                        mTips.setText(confirm + LINE_NUM_SUFFIX);
                        mTips.setTextColor(confirm >= MAX_LENGTH_SHOW_TIPS
                                ? getResources().getColor(R.color.magic_functional_red)
                                : getResources().getColor(R.color.magic_color_gray_5));
                        mDivider.setBackgroundColor(confirm >= MAX_LENGTH_SHOW_TIPS
                                ? getColor(33882523)
                                : getColor(R.color.new_todo_list_divider_color));
                    } else {
                        mTips.setVisibility(View.GONE);
                        mDivider.setBackgroundColor(getColor(R.color.new_todo_list_divider_color));
                    }
                }
            }
        }


        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        /**
         * mCurrentName is updated before any trim. Text past 50 characters shows a toast and is
         * cut back through setChangeText. The rename and recolour modes then update
         * mChangeNameBtnSave; every other mode updates mBtnSave.
         */
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            if (text != null) {
                int mLength = text.length();
                mCurrentName = text.toString();
                if (mLength > MAX_LENGTH_SHOW_TIPS && mContext != null) {
                    CommonUtils2.showToast(mContext, R.string.Toast_maximum_limit);
                    setChangeText(text, start, mTagNameView, count, mLength);
                }
            }
            if (EDIT_FOLDER_COLOR.equals(mEditType) || EDIT_FOLDER_NAME.equals(mEditType)) {
                setChangeNameBtnSaveStatus(text);
            } else {
                setBtnSaveStatus(text);
            }
        }
    }

    //保存点击事件
    private class SaveEditTag extends AsyncTask<Void, Void, Long> {

        @Override
        protected Long doInBackground(Void... voids) {
            long res = 0;
            // 如果文本去掉空格后是空的，则不让保存
            if (TextUtils.isEmpty(mCurrentName) || TextUtils.isEmpty(mCurrentName.toString().trim())) {
                res = -20;
                return res;
            }
            if (!TextUtils.isEmpty(mColor) && mColor.equalsIgnoreCase("#FFFFFF")) { // 默认颜色不允许保存
                res = -22;
                return res;
            }
            boolean isExistSameNoteBook = FolderDataController.isExistSameNoteBook(mCurrentName, mParentId, mIsNotes,
                    mTagId);
            if (isExistSameNoteBook) {
                NotePadReporter.reportNewFolderResult(mContext, mNewFolderType, -1, -1, 1);
                res = -21;
                return res;
            }
            // In each edit mode, an edit status of 1 returns 0 before any database call, so
            // onPostExecute still reports an edit result.
            if (EDIT_FOLDER.equals(mEditType)) {
                if (mEditFolderStatus == 1) {
                    return res;
                }
                int ret = AppDatabase.getDatabase().folderDao().updateNameAndColor(mTagId, mCurrentName, mColor,
                        System.currentTimeMillis());
                if (ret < 0) {
                    return Long.valueOf(ret);
                }
                NotePadReporter.reportEditFolder(mContext, 1);
            } else if (EDIT_FOLDER_NAME.equals(mEditType)) {
                if (mEditFolderStatus == 1) {
                    return res;
                }
                // In rename mode the name check calls countFoldersByName, and only a negative
                // return counts as failure.
                int ret = AppDatabase.getDatabase().folderDao().countFoldersByName(mTagId, mCurrentName);
                NotePadLog.info(TAG, "SaveEditTag edit folder name ret: " + ret);
                if (ret < 0) {
                    return Long.valueOf(ret);
                }
                NotePadReporter.reportEditFolder(mContext, 1);
            } else if (EDIT_FOLDER_COLOR.equals(mEditType)) {

                if (mEditFolderStatus == 1) {
                    return res;
                }
                int ret = AppDatabase.getDatabase().folderDao().updateColor(mTagId, mColor);
                NotePadLog.info(TAG, "SaveEditTag edit folder color ret: " + ret);
                if (ret < 0) {
                    return Long.valueOf(ret);
                }
                NotePadReporter.reportEditFolder(mContext, 1);
            } else {
                // New folder: inserted with type 1 and the default account uuid under mParentId.
                // The parent is then set to show its children, and the new folder's level and
                // sibling count go into the report. mTagId takes the new id so the result intent
                // carries it.
                EntityFolder newEntityFolder = new EntityFolder();
                newEntityFolder.displayName = mCurrentName;
                newEntityFolder.color = NotesUtils.normalizeColor(mColor);
                newEntityFolder.type = 1;
                newEntityFolder.accountUuid = "default_account_uuid";
                String folderid = FolderDataController.insertFolder(newEntityFolder, mParentId);
                if (TextUtils.isEmpty(folderid)) {
                    return Long.valueOf(-1);
                }
                EntityFolder parentFolder = AppDatabase.getDatabase().folderDao().getFolderByUuid(mParentId);
                if (parentFolder != null && !parentFolder.showChild) {
                    AppDatabase.getDatabase().folderDao().updateShowChild(mParentId, true);
                }
                int level = FolderDataController.getLevelByUuid(folderid);
                int sort =
                        AppDatabase.getDatabase().folderDao().countFoldersByNameAndType(mParentId, 1, "default_account_uuid");
                NotePadReporter.reportNewFolderResult(mContext, mNewFolderType, level, sort, 0);
                mTagId = folderid;
            }
            return res;
        }

        /**
         * On -21 the exists message shows in red and the first save button that exists is
         * disabled. On 0 the result intent is filled: edit modes and edit status 1 return code 7
         * with EDIT_RESULT_EDIT, otherwise RESULT_OK, and the parent is marked expanded. The sheet
         * is collapsed, which finishes through its listener, while the dialog modes finish
         * directly.
         */
        @Override
        protected void onPostExecute(Long value) {
            NotePadLog.info(TAG, "SaveEditTag onPostExecute " + value);
            if (value == -21) {
                if ((mExistText == null || mDivider == null)) {
                    NotePadLog.error(TAG, "SaveEditTag onPostExecute mExistText or mDivider is null");
                    return;
                }
                mExistText.setVisibility(View.VISIBLE);
                mExistText.setText(getResources().getString(R.string.folder_name_exists));
                mDivider.setBackgroundColor(getResources().getColor(33882523));
                if (mBtnSave != null) {
                    mBtnSave.setEnabled(false);
                } else if (mChangeNameBtnSave != null) {
                    mChangeNameBtnSave.setEnabled(false);
                } else {
                    NotePadLog.error(TAG, "SaveEditTag save button not find error.");
                }

            } else if (value == 0) {
                Intent intentResult = new Intent();
                intentResult.putExtra(KEY_TAG_NAME, mCurrentName);
                intentResult.putExtra(KEY_TAG_COLOR, mColor);
                intentResult.putExtra(KEY_RESULT_FOLDERID, mTagId);
                intentResult.putExtra(KEY_FOLDER_PARENTID, mParentId);
                if (EDIT_FOLDER.equals(mEditType) || EDIT_FOLDER_NAME.equals(mEditType) || EDIT_FOLDER_COLOR.equals(mEditType)
                        || mEditFolderStatus == 1) {
                    intentResult.putExtra(KEY_EDIT_RESULT, EDIT_RESULT_EDIT);
                    setResult(7, intentResult);
                } else {
                    intentResult.putExtra(KEY_EDIT_TYPE, NEW_FOLDER);
                    setResult(Activity.RESULT_OK, intentResult);
                    FolderDataController.addFolderExpandSet(mIsNotes, FolderCreateActivity.this, mParentId);
                }
                CategorySpinnerUtils.refreshCategoryList(getApplicationContext(), mIsNotes);
                if (hwBottomSheet != null) {
                    hwBottomSheet.collapseByForce();
                }
                if ((EDIT_FOLDER_NAME.equals(mEditType) || EDIT_FOLDER_COLOR.equals(mEditType)
                        || NEW_FOLDER.equals(mEditType)
                ) && mContext != null) {
                    mContext.finish();
                }
            } else {
                NotePadLog.error(TAG, "SaveEditTag other error: " + value);
            }
        }
    }

    /**
     * Refills mAllColor with the eight palette colours in the order of SUB_MENU_COLOR_VALUE, so a
     * random index in initColor matches a swatch index.
     */
    private void collectAllColor() {
        mAllColor.clear();
        addObject(mAllColor, NotesUtils.normalizeColor("#FC716A"));
        addObject(mAllColor, NotesUtils.normalizeColor("#FA8E50"));
        addObject(mAllColor, NotesUtils.normalizeColor("#F2B500"));
        addObject(mAllColor, NotesUtils.normalizeColor("#6AD481"));
        addObject(mAllColor, NotesUtils.normalizeColor("#4AD1D4"));
        addObject(mAllColor, NotesUtils.normalizeColor("#93C9F0"));
        addObject(mAllColor, NotesUtils.normalizeColor("#5CB5FF"));
        addObject(mAllColor, NotesUtils.normalizeColor("#A37EF7"));
    }

    /**
     * Adds only absent values, so repeated calls keep the list free of duplicates; contains makes
     * each add linear in the list size.
     */
    private void addObject(ArrayList<String> arrayList, String object) {
        if (!arrayList.contains(object)) {
            arrayList.add(object);
        }
    }

}
