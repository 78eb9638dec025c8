/*
 * Abstract base for the note and to-do list screens: it builds the view with an expandable app
 * bar, wires the add button, bottom menu, swipe callbacks and folder dialog, and leaves list work
 * to abstract hooks. onCreateView inflates the layout, then initValue and init run
 * initParamsAndTools, queryListData, setupActionBar, initAddButton and initContentView in that
 * order. Searches become a SearchSelection passed to restartLoader, and startLoader fills the tag
 * lists through this class's own loader callbacks. Folder moves load folders on a worker thread,
 * then post mShowDialog on the static FRAGEMENT_HANDLER. onAttach sets mContext, and onDestroy
 * releases loaders, dialogs, the observer, the menu manager and the presenter.
 */
package com.hihonor.baselib.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Insets;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.PathInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwImmersiveMode;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.appbar.HwExpandedAppbarController;
import com.hihonor.baselib.util.AnimationHelper;
import com.hihonor.baselib.animation.FloatingButtonAnimator;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.rollback.RollbackListener;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.util.StreamListener;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.DeviceFeatures;
import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.baselib.utils.WeakReferenceHandler;
import com.hihonor.notepad.R;
import com.hihonor.notepad.loader.NoteListLoaderCallbacks;
import com.hihonor.notepad.db.data.DataContract;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.db.data.Param;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.notes.NoteListPresenter;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.FolderConst;
import com.hihonor.notes.folder.FolderDeleteUtil;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.folder.FoldersEditActivity;
import com.hihonor.notes.folder.ui.AddTagDialogFragment;
import com.hihonor.notes.folder.ui.FolderManageActivity;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.list.NoteSearchListActivity;
import com.hihonor.notes.list.NotesRecyclerAdapter;
import com.hihonor.notes.list.presenter.NoteDataListPresenter;
import com.hihonor.notes.locked.view.LockedTabMaskView;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.view.NoteRecyclerGridView;
import com.hihonor.notes.note.view.NoteRecyclerListView;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.SettingsActivity;
import com.hihonor.notes.supercontinue.TalroRelManager;
import com.hihonor.notes.cloudsync.other.CloudSyncJobController;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwLinkageViewInfoCallBack;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOnOverScrollListener;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.hihonor.uikit.hwrecyclerview.widget.HwLinkedViewCallBack;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.cloud.codec.CloudSyncUtils;
import feature.AsrFeatureChecker;
import screen.FoldScreenUtils2;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base Fragment of note list
 */
public abstract class BaseMainListFragment extends BaseLifecycleFragment
    implements NoteDataListener, LoaderManager.LoaderCallbacks<Cursor>,
    NotePadActivity.StatusBarClickListener {
    /**
     * Presenter
     */
    protected NoteListPresenter mPresenter;
    /**
     * Tag for show log
     */
    private static final String TAG = "BaseMainListFragment";
    /**
     * Handler
     */
    public static final Handler FRAGEMENT_HANDLER = new FragmentHandler();

    protected boolean isBatchDelete;

    /**
     * extra id
     */
    protected static final String EXTRA_ID = "id";

    /**
     * extra invalid id
     */
    protected static final int EXTRA_INVALID_ID = -1;

    /**
     * extra uuid
     */
    protected static final String EXTRA_UUID = "uuid";

    /**
     * update delay time
     */
    protected static final int UPDATE_DELAY_TIME = 2000;

    protected static final float VALUE_ALPHA = 1.0f;

    /**
     * Share of the usable screen height that getSpinnerHeight gives the spinner on large and
     * medium screens; for example (2400 - 100) px times 0.9 is 2070 px.
     */
    protected static final float VALUE_PERCENTAGE = 0.9f;

    /**
     * Delay in milliseconds before refreshEndIcon runs refreshEndIconDelay on FRAGEMENT_HANDLER.
     */
    protected static final int POST_ICON_DELAY = 60;

    protected static final int ONE_HUNDRED_MILLISECONDS = 100;

    protected static final int COUNT = 1;

    /**
     * Edit note fragment type
     */
    protected static final int NOTEPAD_NEW_FRAGMENT_TYPE = 0;

    /**
     * Edit todo fragment type
     */
    protected static final int NOTEPAD_TODO_FRAGMENT_TYPE = 1;

    /**
     * Settings menu item
     */
    protected static final int SETTINGS = 4;

    /**
     * note list's load data id
     */
    protected static final int NOTE_PAD_LOADER_ID = 1;

    /**
     * hide sub title
     */
    protected static final int HIDE_SUBTITLE = 1;

    /**
     * Delete
     */
    protected static final int BATCH_DELETE = 2;

    /**
     * clear recent
     */
    protected static final int CLEAR_RECENT = 3;

    /**
     * List batch menu state
     */
    protected static final int LIST_MODE = 1;

    /**
     * Default tag color
     */
    protected static final int TAGS_DEFAULT_COLOR = 0;

    /**
     * key for preference, is used for getting preference
     */
    protected static final String PREFERENCE_TAG_COLOR = "tagColor";
    public static final String PREFERENCE_TITLE = "title";

    /**
     * key for preference, is used for getting preference
     */
    protected static final String PREFERENCE_TODO_FOLDER = "todosFolderUuid";

    /**
     * key for preference, is used for getting preference
     */
    protected static final String PREFERENCE_FOCUS_ID = "currentFocusItemId2";

    /**
     * key for preference save folderdui id
     */
    public static final String PREFERENCE_FOLDUUID = "foldUUId";

    /**
     * key for preference save note folder uuid
     */
    public static final String PREFERENCE_NOTES_FOLDER = "notesFolderUuid";

    /**
     * key for preference save folder expand status
     */
    public static final String PREFERENCE_FOLDER_EXPAND_STATUS_SET = "folderExpandStatusSet";

    /**
     * key for preference, is used for getting preference
     */
    public static final String PREFERENCE_TAG_POSITION = "tagUuid";

    /**
     * key for preference, is used for getting preference
     */
    public static final String PREFERENCE_CURRENT_TYPE = "currentContentType";

    /**
     * Height of the toolbar icon2 view in dp
     */
    protected static final int ICON2_HEIGHT_DP_VALUE = 48;
    private static final int STATE_LIST_COUNT = 2;

    /**
     * record extra uuid
     */
    protected ArrayList<String> mClickNoteId;

    /**
     * clicked folder ids
     */
    protected ArrayList<String> mClickFolderId;

    /**
     * Width of the toolbar icon2 view in dp
     */
    protected static final int ICON2_WIDTH_DP_VALUE = 36;

    /**
     * slect sort mode
     */
    protected static final String SELECT_SORT_MODE = "sortMode";

    protected static final int SEPARATO_INDEX = 2;

    /**
     * Selection count that getSelectTitleString treats as a single item, so it picks the singular
     * wording of getSingleTitleString.
     */
    protected static final int DIRTY_NUMBER = 1;

    /**
     * Inner container holding the list container; the bottom menu's StreamListener is built on it,
     * and adaptPortExtendAppbar adds the app bar to the view with this id before this field is
     * assigned.
     */
    protected RelativeLayout mContainner;
    protected RelativeLayout mListContainer;
    protected LinearLayout mFabContainner;
    protected View mCustomTitleView;
    /**
     * NotePad Activity
     */
    protected Activity mContext;
    /**
     * Top offset for the list, read from the 56dp dimension in initValue;
     * mRecyclerViewTopForRecentDelete starts out with the same value.
     */
    protected int mRecyclerViewTop;
    protected int mRecyclerViewTopForRecentDelete;
    private static final int CONTAINNER_TOP_MAGRGIN = 0;

    /**
     * Root view of the fragment
     */
    protected View mContainerView;

    /**
     * text show when list is empty
     */
    protected RelativeLayout mEmptyView;

    /**
     * List to save the tag
     */
    protected List<EntityFolder> mListTags = new ArrayList<>();

    /**
     *when swipe menu to move, recode tags should be disable
     */
    protected ArrayList<String> mDisableFolders = new ArrayList<>();

    /**
     * extended title bar
     */
    protected View mAppbarLayout;
    /**
     * Edit bar whose visibility updateAppbarTitleState checks and whose background
     * refreshAppMainEditBar tints, but only when it is a LinearLayout.
     */
    protected ViewGroup mAppMainEditBar;
    /**
     * Over-scroll layout found by R.id.notepad_layout in onCreateView and exposed through
     * getHnOverScrollLayout.
     */
    protected HwOverScrollLayout mHnOverScrollLayout;

    /**
     * expandable app bar controller
     */
    protected HwExpandedAppbarController mHnExpandedAppbarController;
    /**
     * Bottom app bar height in pixels, read from the 126dp dimension in initValue.
     */
    protected int mBottomAppBarHeight;
    /**
     * Bottom margin for the list, set in initValue: the bottom app bar height plus the navigation
     * bar height, or the bar height alone when two panes are shown.
     */
    protected int mRecyclerViewMarginBottom;

    /**
     * noteid record selected
     */
    protected ArrayList<String> mSelectNoteIds = new ArrayList<>();

    /**
     * folderid record selected
     */
    protected ArrayList<String> mSelectFolderIds = new ArrayList<>();

    /**
     * Set in onAttach only when the activity is a RollbackListener, otherwise left null; cleared
     * again in destroyReleaseRecourse.
     */
    protected RollbackListener mCallBacks;

    protected int mVoiceType;

    /**
     * Edit mode flag; setEditMode also invalidates the options menu so the menu is rebuilt for the
     * new mode.
     */
    protected boolean mIsEditMode = false;

    /**
     * loader
     */
    private static final int LOADER_TAG_ID_ALL = 2;
    /**
     * While true, restartLoader only updates the loader type and starts no new load; restartLoader
     * sets it after a successful start and never clears it itself.
     */
    protected boolean mIsLoaderRunning = false;

    protected boolean mIsExchange;
    protected boolean mIsOnlyOperateOld;
    /**
     * When true, the delete prompt wording skips the cloud variant even in cloud mode, as checked
     * by the title string methods.
     */
    protected boolean mIsSelectAllExchange;

    protected boolean mIsDelayBackAnimation;

    /**
     * list all note folder data
     */
    protected ArrayList<String> mAllNoteIDs = new ArrayList<>();
    protected ArrayList<String> mAllFolderIDs = new ArrayList<>();
    protected ArrayList<String> mAllIDs = new ArrayList<>();

    //The current status of the list
    public int mCurrentContentType = FolderConst.GroupType.ITEM_TYPE_ALL;

    protected int mTagType = 0;

    protected boolean mIsStatusChange = false;

    /**
     * Set on each touch down on the add button: true when the first pointer is a stylus; together
     * with AsrFeatureChecker.enabled it makes addNote pass isExpand as true.
     */
    protected boolean mIsPenClick = false;
    /**
     * Set to true by selectTagClick when every matched item shares one folder, and handed to the
     * folder dialog through setIsSame.
     */
    protected boolean mIsSelectTagSame = false;

    /**
     * Whether the device uses a 24-hour clock, read once in initValue.
     */
    protected boolean mIs24H = false;

    /**
     * Start padding of the root view captured by calculateSpinnerWidth; stays zero until that
     * method runs with a root view.
     */
    protected int mSpinnerPaddingStart = 0;

    protected int mSpinnerPaddingEnd = 0;

    //The current label name
    protected String mTitle = "";
    /**
     * Subtitle restored by exitExtendAppbarBatchDelMode; when empty,
     * setToolbarNavgitonIconAndTitle hides the collapsing toolbar from accessibility.
     */
    protected String mSubTitle = "";

    protected String mSubFoldTitle = "";
    protected String mSubNoteTitle = "";
    /**
     * Add button found in initAddButton; null until then.
     */
    protected HwFloatingActionButton mFabAddButton = null;
    protected HwFloatingActionButton mFabAddWebButton = null;
    /**
     * Applies the add button's style in initAddButton.
     */
    protected FloatingButtonAnimator mFabAnimationManager = new FloatingButtonAnimator();
    /**
     * Default preference key whose true value makes showExpandSettingTips show the bubble; the
     * method writes false back after showing, so it shows once per setting.
     */
    private static final String EXPAND_SETTING_TIPS = "key_extend_setting_tips";

   /**
     * select all note
     */
    protected boolean mIsAllNotesSelected = false;

    /**
     * more menu
     */
    protected boolean mIsPopupWindowShow = false;
    /**
     * True from onResume until onStop, so the settings tip bubble only opens while the fragment is
     * in the foreground.
     */
    private boolean mIsNeedShowTipsPopWindow = true;

    protected HwToolbar mHnToolbar;
    protected HwTextView mExtendAppbarTitle;
    /**
     * Folder popup window; updatePopupWindowLocation repositions it only while it is showing.
     */
    protected FolderPopWindow mTagPopWindow;
    /**
     * App bar height saved by gotoExtendAppbarSearchMode and restored, then reset to zero, by
     * exitExtendAppbarSearchMode.
     */
    protected int mCurrentAppbarHeight = 0;

    /**
     * Folder id used as the fold_id argument of the folder-type search selection.
     */
    protected String mFoldId;
    /**
     * Tag rows loaded by handleNonEmpty, in cursor order.
     */
    protected ArrayList<TagData> mListTagData = new ArrayList<TagData>();
    /**
     * Folder id of the current selection
     */
    protected String mCurrentFolderId;
    protected String mDesFolderId;
    protected static final String DIALOG_IS_SHOW = "dialog_isShow";
    protected boolean mIsDialogShow = false;
    protected static final String SELECT_COLOR = "select_color";
    /**
     * Selected colour; restoreDialog restores it from saved state and falls back to "#FFFFFF" when
     * the entry is missing or empty.
     */
    protected String mSelectColor = "#FFFFFF";

    /**
     * Guards against double clicks
     */
    protected long mFirstClickTime = 0;
    /**
     * Minimum gap in milliseconds between two accepted add-note clicks in addNoteAfterPermission.
     */
    private static final long CONSECUTIVE_CLICK_TIME = 1000;
    protected static final String NOTE_SPINNER_IS_SHOW = "note_spinner_is_show";
    protected static final String TODO_SPINNER_IS_SHOW = "todo_spinner_is_show";

    protected static final String SEPARATOR = "|";
    protected static final String SPACE_SEPARATOR = " | ";
    /**
     * Format that getRemainTipsString uses to print its number with the default locale.
     */
    private static final String DATA_FORMAT = "%d";
    public static final int ERROR_TAG_ID = -1;
    public static final long DEFAULT_SELECTED_CATEGORY_ID = -1L;
    public static final long INSERT_FOLDER_FAILED_ERROR = -12L;
    public static final long UPDATE_FOLDER_FAILED_ERROR = -13L;
    public static final long TAG_NAME_EMPTY_ERROR = -20L;
    public static final long TAG_NAME_EXIST_ERROR = -21L;
    public static final long TAG_COLOR_EXIST_ERROR = -22L;
    public static final long FOLDER_SUCCESS = 0L;
    /**
     * Tag display names filled by handleNonEmpty; when the activity is attached, index 0 holds the
     * unclassified label.
     */
    protected ArrayList<String> mAllTagNames = new ArrayList<>();
    /**
     * Returned by getNoteTagTitle when mParam is set.
     */
    protected String mCurrentSelectTagName;

    /**
     * Is tag selected
     */
    protected boolean mIsTagSelect = false;

    /**
     * Folder dialog created or reused by mShowDialog.
     */
    protected AddTagDialogFragment mDialogFragment;
    /**
     * Set by handleSelectTagColor and passed to the dialog through setIsMoveFolder.
     */
    protected boolean mIsMoveFolder = false;

    /**
     * Interface for swiping tag operation
     */
    protected NotesRecyclerAdapter.OnSwipeLayoutOpenedListener mOnSwipeLayoutOpenedListener = new NotesRecyclerAdapter
        .OnSwipeLayoutOpenedListener() {
        // Each callback forwards to the abstract swipe hook of the same name, so the concrete list
        // decides what a swipe does.
        @Override
        public void onSwipeDeleteClick() {
            swipeDeleteClick();
        }

        @Override
        public void onSwipeLayoutOpened() {
            swipeLayoutOpened();
        }

        @Override
        public void onSwipeLayoutClose() {
            swipeLayoutClose();
        }

        @Override
        public void onSwipeTagClick(int position) {
            swipeTagClick(position);
        }

        @Override
        public void onSwipeFolderClick(EntityFolder entityFolder) {
            swipeFolderClick(entityFolder);
        }
    };

    /**
     * Shows the dialog for moving items into a folder
     */
    protected Runnable mShowDialog = new Runnable() {
        @Override
        public void run() {
            FragmentManager fragmentManager = getFragmentManager();
            // Nothing is shown until mParam is set.
            if (mParam == null) {
                return;
            }
            // An existing dialog under the tag_dialog tag, such as one restored by the
            // FragmentManager, is reused so only one folder dialog exists; it gets fresh selection
            // state but keeps its own list data and click listener.
            Fragment fragment = fragmentManager != null ? fragmentManager.findFragmentByTag("tag_dialog") : null;
            if (fragment instanceof AddTagDialogFragment) {
                mDialogFragment = (AddTagDialogFragment) fragment;
                mDialogFragment.setIsSame(mIsSelectTagSame);
                mDialogFragment.setCurrentSelectId(mCurrentFolderId);
                mDialogFragment.setCurrentDataId(mSelectNoteIds);
                mDialogFragment.setCurrentFolderDataId(mSelectFolderIds);
                mDialogFragment.setDisableFolders(mDisableFolders);
                mDialogFragment.setIsMoveFolder(mIsMoveFolder);
            } else {
                // A new dialog gets the folder list loaded by handleSelectTagColor and a
                // TagItemClickHandler, which routes picks to tagItemClick and dismissals to
                // dialogDismiss.
                mDialogFragment = new AddTagDialogFragment();
                mDialogFragment.setListData(mListTags);
                if (mSelectNoteIds != null) {
                    mDialogFragment.setCurrentSelectId(mCurrentFolderId);
                }
                mDialogFragment.setCurrentDataId(mSelectNoteIds);
                mDialogFragment.setCurrentFolderDataId(mSelectFolderIds);
                mDialogFragment.setIsSame(mIsSelectTagSame);
                mDialogFragment.setDisableFolders(mDisableFolders);
                mDialogFragment.setOnTagItemClickListener(new TagItemClickHandler());
                mDialogFragment.setIsMoveFolder(mIsMoveFolder);
            }
            // show is skipped when the dialog is already added; an IllegalStateException from show
            // is only logged, so the runnable still reaches chooseContainer.
            if (!mDialogFragment.isAdded() && fragmentManager != null) {
                try {
                    mDialogFragment.show(fragmentManager, "tag_dialog");
                } catch (IllegalStateException e) {
                    NotePadLog.error(TAG, "activity was destroyed when showing dialog");
                }
            }
            // Selects container 0 of the activity's fragment container on every run, whether or
            // not the dialog was shown.
            chooseContainer(0);
        }
    };

    /**
     * Click listener of the bottom menu items
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches by view id; every branch except the lock button hands off to a single
            // handler.
            switch (view.getId()) {
                case R.id.app_bar_delete_icon:
                    handleDelete(view);
                    return;
                case R.id.app_bar_lock:
                    NotePadLog.info(TAG, "mClickListener onClick app_bar_lock");
                    // The lock button's label decides the action: text equal to the lock string
                    // calls handleLockMenu(1), any other text handleLockMenu(0); a view that is
                    // not an HwTextView, or has null text, does nothing.
                    String lockText = getResources().getString(R.string.notepad_menu_lock);
                    if (view instanceof HwTextView) {
                        CharSequence text = ((HwTextView) view).getText();
                        if (text != null) {
                            if (TextUtils.equals(lockText, text.toString())) {
                                handleLockMenu(1);
                                return;
                            }
                            handleLockMenu(0);
                        }
                    }
                    break;
                case R.id.app_bar_more_icon:
                    handleMoreMenu(view);
                    return;
                case R.id.app_bar_restore_icon:
                    handleRestore();
                    return;
                case R.id.app_bar_select_all:
                    handleOnSelectAllButtonClick();
                    return;
                case R.id.app_bar_share_icon:
                    handleShareDataOption();
                    return;
                case R.id.app_bar_tag_icon:
                    selectTagClick();
                    return;
                default:
                    break;
            }
        }
    };

    /**
     * Fragment Current Loader Task
     */
    protected NoteListLoaderCallbacks mLoaderCallbacks = null;
    protected static final int INVALID_POSITION = -1;

    private static final int GRIDVIEW_SPACING = 4;
    protected static final int ANIMATION_OUT = 1;
    protected static final int ANIMATION_IN = 2;
    protected static final int SORT_BY_MODIFIED_TIME = 1;
    /**
     * Dismissed and cleared both in onDestroy and again in destroyReleaseRecourse.
     */
    protected AlertDialog mDeleteDialog = null;
    /**
     * Set to true before each addNote from the add button and sent along as the iswebnote extra.
     */
    private boolean isNewNote = false;

    /**
     * The delay time of the long press operation
     */
    protected static final int LONGPRESS_DELAY_TIME = 100;

    /**
     *current order state remember
     */
    protected static final int SORT_MODE = 5;

    protected boolean mIsVerticalScreen;

    /**
     * Colors already used by tags
     */
    protected ArrayList<String> mListUseColors = new ArrayList<String>();
    protected static final int MENU_POSITION_ONE = 0;
    protected static final int MENU_POSITION_TWO = 1;
    protected static final int MENU_POSITION_THREE = 2;
    protected static final int MENU_POSITION_FOUR = 3;
    protected static final int MENU_POSITION_FIVE = 4;
    /**
     * smart cover menu item
     */
    protected static final int MENU_SMART_COVER = 10;
    protected static final int GRID_MODE = 0;
    /**
     * Delay in milliseconds before updatePopupWindowLocation repositions the folder popup.
     */
    public static final int UPDATE_LOCATION_DELAY_TIME = 100;
    protected static final int AUTO_INCREASE_ONE = 1;
    private boolean lastIsExpand = true;
    private boolean lastLongClicking = false;
    protected static final int FAVOURITE = 6;
    protected static final int CANCEL_FAVOURITE = 8;
    protected static final int TOP = 7;
    protected static final int CANCEL_TOP = 9;
    private static final int NUM_VULUE_THREE_HUNDRED = 300;
    private static final int RETURN_CONSTANT_TYPE_INT = -1;
    /**
     * AlertDialog
     */
    private AlertDialog mDialog;
    private static final int COLOR_LIST_COUNT = 3;
    private static final int SEARCH_FIRST_KEY_SIZE = 2;
    private static final int SEARCH_SECOND_KEY_SIZE = 4;
    /**
     * Dismissed and cleared in onDestroy.
     */
    private AlertDialog mQuickNoteTipDialog;
    /**
     * BottomMenuManager
     */
    protected StreamListener mMenuManager;
    public boolean mIsBatchAniRunning = false;

    /**
     * Observer of the global navigationbar_is_min setting, created in initValue and unregistered
     * in destroyReleaseRecourse; initValue unregisters any earlier one first, so a recreated view
     * keeps a single registration.
     */
    private ContentObserver mUpdateViewContentObserver;

    /**
     * Positive action of the clear-all dialog: it cancels the dialog before clearRecentDelete
     * runs.
     */
    protected DialogInterface.OnClickListener mClearAllDeleted = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            clearRecentDelete();
        }
    };

    private static final int MAGIC_11_0_0 = 25;
    protected WebView mOfflineCollectWebView;
    /**
     * Presenter created anew in init each time the view is created.
     */
    protected NoteDataListPresenter noteListPresenter = null;
    protected NoteDataListPresenter mNoteDataListPresenter;
    protected LockedTabMaskView mLockedTabMaskView;

    /**
     * Holds the list's search and selection state; many methods here return early or fall back to
     * empty results while it is null.
     */
    public Param mParam;

    /**
     * Control points of the PathInterpolator built in getAlphaAnimation: (0.2, 0.5) and (0.8,
     * 0.5).
     */
    private static final float PATHINTERPOLATOR_CONTROL_X1 = 0.2f;
    private static final float PATHINTERPOLATOR_CONTROL_Y1 = 0.5f;

    /**
     * AlphaAnimation initial alpha value
     */
    private static final float ALPHAANIMATION_FROM_ALPHA = 1.0f;

    /**
     * AlphaAnimation target alpha value
     */
    private static final float ALPHAANIMATION_TOALPHA = 0.0f;
    /**
     * Duration in milliseconds of the curin view fade in and fade out.
     */
    private static final int SPINNER_ANIMATION_DURATION = 300;
    private static final float PATHINTERPOLATOR_CONTROL_X2 = 0.8f;
    private static final float EXTEND_ICON_RORATION_OPEN_FROM = 0.0f;
    private static final float EXTEND_ICON_RORATION_OPEN_TO = 180.0f;
    private static final float EXTEND_ICON_RORATION_CLOSE_FROM = 180.0f;
    private static final float EXTEND_ICON_RORATION_CLOSE_TO = 0.0f;

    protected int mAuthStatus;

    /**
     * List of locations
     */
    private static final int LOCATION_DIMENSION_SIZE = 2;
    private static final int LOCATION_REC = 2;
    /**
     * Created lazily by getAsyncDialog once an activity is attached; cleared in
     * destroyReleaseRecourse.
     */
    protected AsyncDialog mAsyncDialog;
    protected String mFolderParentId = "";
    /**
     * Settings tip bubble; dismissed and cleared on configuration change, on stop while showing,
     * and on destroy.
     */
    private HnBubblePop mExpandSettingTips;
    protected boolean mIsCurrentShow = false;
    private static final int FAB_BUTTON_SHADOW_INDEX = 2;

    private static final int FAB_ADD_BUTTON_COLOR_TIMEOUT_EVENT = 0;
    private static final int FAB_ADD_BUTTON_COLOR_DELAY = 200;

    /**
     * AlphaAnimation duration
     */
    private static final int DELAY_TIME = 200;

    /**
     * toolbar height in split screen mode
     */
    private final int HEIGHT_48_DP = 48;

    /**
     * default toolbar height
     */
    private final int HEIGHT_56_DP = 56;

    /**
     * Restores mSelectColor from the saved bundle; a null bundle leaves the current value, and a
     * missing or empty entry falls back to "#FFFFFF".
     */
    protected void restoreDialog(Bundle inState, boolean restored) {
        if (inState != null) {
            mSelectColor = inState.getString(SELECT_COLOR);
            if (TextUtils.isEmpty(mSelectColor)) {
                mSelectColor = "#FFFFFF";
            }
        }
        return;
    }

    /**
     * Tints the folder popup with the colour getMorandiColorByTagColor maps from mParam's
     * position; skipped when mParam is null or the fragment is detached.
     */
    protected void refreshMorandiColorSpinner() {
        if (mParam == null || !isAdded()) {
            return;
        }

        int morandiColor = getMorandiColorByTagColor(mParam.getPosition());
        if (mTagPopWindow != null) {
            mTagPopWindow.setBackground(morandiColor);
        }
    }

    /**
     * Resets the last note id on NotePadActivity, and only when this fragment is a
     * NotePadNewFragment.
     */
    protected void resetLastIdWhenSwitchItem() {
        Activity act = getActivity();
        if (act instanceof NotePadActivity) {
            if (this instanceof NotePadNewFragment) {
                ((NotePadActivity) act).setLastNoteId();
            }
        }
    }

    /**
     * Finishes the activity and returns no view when the activity has no intent; otherwise the
     * layout is chosen by landscape orientation, and the app bar is attached right after inflation
     * because adaptPortExtendAppbar reads mContainerView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity().getIntent() == null) {
            getActivity().finish();
            return null;
        }
        NotePadLog.info(TAG, "onCreateView");
        // mIsVerticalScreen is true only for a narrow screen in portrait; every other combination
        // sets it false.
        if (CommonUtils2.isNarrowScreen(getActivity())
            && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            NotePadLog.error(TAG, "isPhone and Vertical screen");
            mIsVerticalScreen = true;
        } else {
            mIsVerticalScreen = false;
        }
        // Both orientations attach the app bar the same way, since adaptLandExtendAppbar just
        // delegates to adaptPortExtendAppbar.
        if (CommonUtils2.isLandscapeOrientation(mContext)) {
            mContainerView = inflater.inflate(getLayoutLandScapeResourceId(), container, false);
            adaptLandExtendAppbar(inflater);
        } else {
            mContainerView = inflater.inflate(getLayoutVerticalResourceId(), container, false);
            adaptPortExtendAppbar(inflater);
        }
        mHnOverScrollLayout = (HwOverScrollLayout) mContainerView.findViewById(R.id.notepad_layout);
        mContainner = (RelativeLayout) mContainerView.findViewById(R.id.container);
        mFabContainner = (LinearLayout) mContainerView.findViewById(R.id.app_bar_menu);
        mListContainer = (RelativeLayout) mContainner.findViewById(R.id.list_container);
        if (mContext == null) {
            NotePadLog.error(TAG, "View Container cannot be null");
            getActivity().finish();
        }
        // initValue runs before init so that mPresenter and the layout metrics already exist when
        // init calls the abstract hooks.
        initValue();
        init(savedInstanceState);
        // The base class's onCreateView runs after init and its return value is not used; the root
        // built here is what is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        initExclusiveTreatment();
        // The app bar's expanded state is set last, once the view tree and the mContext-based
        // checks are available.
        updateExtendAppbarState();
        return mContainerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on adaptPortExtendAppbar having created the controller during onCreateView.
        mHnExpandedAppbarController.setTitle("");
        // After every drag of the app bar, wider screens refresh the title state, then
        // handleOverScroll receives the new expanded status and refreshViewAfterDrag runs, in that
        // order.
        mHnExpandedAppbarController.setOnDragListener(new HwExpandedAppbarController.OnDragListener() {
            public void onDrag(int dragStart, int dragEnd) {
                if (!CommonUtils2.isNarrowScreen(mContext)) {
                    updateAppbarTitleState();
                }
                handleOverScroll(mHnExpandedAppbarController.getExpandedStatus());
                refreshViewAfterDrag();
            }
        });
    }

    @Override
    public void onDestroy() {
        // A NullPointerException from the base onDestroy, logged as a missing loader entry, is
        // swallowed so the cleanup below still runs.
        try {
            super.onDestroy();
        } catch (NullPointerException e) {
            NotePadLog.error(TAG, "the loaderinfo of LoaderManager may be null");
        }
        if (mExpandSettingTips != null) {
            mExpandSettingTips.dismiss();
            mExpandSettingTips = null;
        }
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
            mDeleteDialog = null;
        }
        // Each loader is destroyed only when present, and both sit under the same
        // NullPointerException guard.
        try {
            if (getLoaderManager().getLoader(NOTE_PAD_LOADER_ID) != null) {
                getLoaderManager().destroyLoader(NOTE_PAD_LOADER_ID);
            }
            if (getLoaderManager().getLoader(LOADER_TAG_ID_ALL) != null) {
                getLoaderManager().destroyLoader(LOADER_TAG_ID_ALL);
            }
        } catch (NullPointerException e) {
            NotePadLog.error(TAG, "the loaderinfo of LoaderManager may be null");
        }
        // Releases the observer, menu manager, dialogs and presenter and clears mContext, so
        // anything running on this fragment afterwards sees a null mContext.
        destroyReleaseRecourse();
        if (mQuickNoteTipDialog != null) {
            mQuickNoteTipDialog.dismiss();
            mQuickNoteTipDialog = null;
        }
    }

    private void destroyReleaseRecourse() {
        // The observer is unregistered while mContext is still set, since mContext is cleared
        // further down.
        if (mContext != null && mUpdateViewContentObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mUpdateViewContentObserver);
            mUpdateViewContentObserver = null;
        }
        if (mMenuManager != null) {
            mMenuManager.release();
        }
        mCallBacks = null;
        mContainerView = null;
        if (mAsyncDialog != null) {
            mAsyncDialog = null;
        }
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
            mDeleteDialog = null;
        }
        // mContext becomes null here, before the presenter is closed.
        mContext = null;
        destroyReleasePresentRecourse();
    }

    /**
     * Closes and clears the presenter under the fragment's lock; initValue calls it before
     * creating a new presenter, so the old one is closed first.
     */
    private synchronized void destroyReleasePresentRecourse() {
        if (mPresenter != null) {
            mPresenter.close();
            mPresenter = null;
        }
    }

    /**
     * Builds a fresh list presenter, lets the subclass read its parameters, then queries data;
     * handlerNotedata runs 500 ms later on the main thread, after setupActionBar, initAddButton
     * and initContentView have run.
     */
    private void init(Bundle savedInstanceState) {
        noteListPresenter = new NoteDataListPresenter();
        initParamsAndTools(savedInstanceState);
        queryListData();
        initListNotesData();
        setupActionBar();
        initAddButton();
        initContentView();
    }

    private void initListNotesData() {
        ThreadManager.getInstance().postDelayedToMain(() -> handlerNotedata(), 500L);
    }

    /**
     * Landscape uses the same app bar setup as portrait.
     */
    private void adaptLandExtendAppbar(LayoutInflater inflater) {
        adaptPortExtendAppbar(inflater);
    }

    /**
     * Adds the expandable app bar to the container
     *
     * @param inflater layout inflater
     */
    private void adaptPortExtendAppbar(LayoutInflater inflater) {
        if (inflater == null) {
            return;
        }
        // A new controller is created per view creation, and its layout from getLayoutRes(2) is
        // inflated without a parent.
        mHnExpandedAppbarController = new HwExpandedAppbarController(getActivity());
        View appbarView = inflater.inflate(mHnExpandedAppbarController.getLayoutRes(2), null);
        // The app bar view is looked up by name in the androidhnext package; a null result here
        // would throw on the next line.
        mAppbarLayout = appbarView.findViewById(getResources().getIdentifier("appbar_layout", "id", "androidhnext"));
        mAppbarLayout.setBackgroundColor(getResources().getColor(R.color.notepad_fragment_background_color));
        View container = mContainerView.findViewById(R.id.container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The app bar is inserted at index 0 of the container with match_parent size, so it comes
        // before the container's other children.
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(appbarView, 0, params);
        }
        // Links the content view whose id getNestScrollContentView returns with the container
        // inside the controller.
        mHnExpandedAppbarController.setContentView(getNestScrollContentView(), container);
        // The custom title view holds the extended title text view, which setTitleBigModeHeight
        // may enlarge.
        mCustomTitleView = inflater.inflate(R.layout.appbar_title_view, null);
        mHnExpandedAppbarController.setCustomView(mCustomTitleView);
        mExtendAppbarTitle = (HwTextView) mCustomTitleView.findViewById(R.id.extend_appbar_title);
        setTitleBigModeHeight(mExtendAppbarTitle);
    }

    private void updateExtendAppbarState() {
        if (mHnExpandedAppbarController == null) {
            return;
        }
        // Two panes in NotePadActivity count as a split window; in any multi-window mode, or a
        // split window in phone split mode, the bar is collapsed with setExpanded(false, false)
        // and deactivated.
        boolean isSplitWindow = mContext instanceof NotePadActivity && CommonUtils2.getPaneCount(mContext) == 2;
        if (isInMultiWindow() || (isSplitWindow && CommonUtils2.isPhoneSplitMode(mContext))) {
            mHnExpandedAppbarController.setExpanded(false, false);
            mHnExpandedAppbarController.setActived(false);
            return;
        }
        // The bar also collapses for a window that is both short and narrow, and in the search
        // activity; every other case expands and activates it with setExpanded(true, false).
        if (mContext != null && CommonUtils2.isSmallHeightWindow(mContext) && CommonUtils2.isNarrowScreen(mContext)) {
            mHnExpandedAppbarController.setExpanded(false, false);
            mHnExpandedAppbarController.setActived(false);
            return;
        }
        if (mContext instanceof NoteSearchListActivity) {
            mHnExpandedAppbarController.setExpanded(false, false);
            mHnExpandedAppbarController.setActived(false);
            return;
        }
        mHnExpandedAppbarController.setExpanded(true, false);
        mHnExpandedAppbarController.setActived(true);
    }

    private void updateContainerPadding() {
        if (mContext != null && mContainerView != null
            && (!CommonUtils2.isNarrowScreen(mContext)
            || CommonUtils2.isNarrowScreen(mContext) && CommonUtils2.isThreeColumnLayout(mContext))
            && (DeviceFeatures.padTopPaddingEnabled || !CommonUtils2.isLargeScreen(mContext))
            && !HnNotePadApplication.isPcMode(mContext)) {
            mContainerView.setPaddingRelative(mContainerView.getPaddingStart(),
                CommonUtils2.getStatusBarHeight(mContext), mContainerView.getPaddingEnd(),
                mContainerView.getPaddingBottom());
        }
    }

    private boolean isFistStartNotePad() {
        boolean isFirst = PreferenceUtil2.getCommonPreferences(getActivity()).getBoolean("first_create_note", true);
        NotePadLog.info(TAG, " check is fist start notepad " + isFirst);
        return isFirst;
    }

    private void setAlreadyCreateNoteFlag() {
        PreferenceUtil2.getCommonPreferences(getActivity()).edit().putBoolean("first_create_note", false).apply();
    }

    private void initValue() {
        // Drops an earlier observer before creating a new one, so a recreated view does not leave
        // two registered.
        if (mContext != null && mUpdateViewContentObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mUpdateViewContentObserver);
        }
        // The observer delivers its changes through a WeakReferenceHandler of this fragment.
        mUpdateViewContentObserver = new ContentChangeObserver(new WeakReferenceHandler<>(this));
        if (mContext != null) {
            mContext.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor("navigationbar_is_min"),
                false, mUpdateViewContentObserver);
            // Any earlier presenter is closed before a new one is started; with no mContext, none
            // is created and mPresenter keeps its current value.
            destroyReleasePresentRecourse();
            mPresenter = new NoteListPresenter(mContext);
            mPresenter.start();
        }
        // Worked example: a 126dp bar at density 3 is 378 px; with a 90 px navigation bar the
        // list's bottom margin is 468 px, or 378 px when two panes are shown.
        mBottomAppBarHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_126dp);
        mIs24H = DateFormat.is24HourFormat(getActivity());
        mRecyclerViewTop = getResources().getDimensionPixelSize(R.dimen.dimen_56dp);

        if (CommonUtils2.getPaneCount(getContext()) != 2) {
            mRecyclerViewMarginBottom = NavigationBarUtils.getNavigationBarHeight(mContext)
                + mBottomAppBarHeight;
        } else {
            mRecyclerViewMarginBottom = mBottomAppBarHeight;
        }
        mRecyclerViewTopForRecentDelete = mRecyclerViewTop;
    }

    /**
     * Captures the root's start and end padding for spinner sizing; does nothing before the root
     * exists.
     */
    protected void calculateSpinnerWidth() {
        if (mContainerView != null) {
            mSpinnerPaddingStart = mContainerView.getPaddingStart();
            mSpinnerPaddingEnd = mContainerView.getPaddingEnd();
        }
    }

    @SuppressLint("RestrictedApi")
    protected void initAddButton() {
        // Needs both the root and the activity, and returns before touching the button otherwise.
        if (mContainerView == null || mContext == null) {
            return;
        }
        mFabAddButton = mContainerView.findViewById(R.id.fab_add);
        //Adapt to new navigation bar
        if (CommonUtils2.isNarrowScreen(mContext)
            && mFabAddButton.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            // On narrow screens with LinearLayout params, the button gets the maximum end margin
            // and a 16dp start margin, then setMargins sets a 16dp top and the fixed bottom
            // offset.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFabAddButton.getLayoutParams();
            int bottomFab = mContainerView.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.magic_dimens_default_bottom_fixed);
            int rightFab = mContainerView.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.magic_dimens_max_end);
            int horMarginFab = mContainerView.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.dimen_16dp);
            lp.setMarginEnd(rightFab);
            lp.setMarginStart(horMarginFab);
            lp.setMargins(0, horMarginFab, 0, bottomFab);
            mFabAddButton.setLayoutParams(lp);
        }
        // Applies the add button style through the shared animator before the listeners are
        // attached.
        mFabAnimationManager.applyFabStyle(mContext, mFabAddButton, 1);
        // On touch down the pointer type is recorded for addNote; in multi-window mode the down
        // event is consumed, so the button's own click handling does not begin, but the touch up
        // still reaches this listener.
        mFabAddButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mIsPenClick = event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS;
                    if (isInMultiWindow()) {
                        return true;
                    }
                }
                // A note is added on every touch up, wherever the finger is lifted; returning
                // false lets the button handle the event as well.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isNewNote = true;
                    addNote();
                }
                return false;
            }
        });

        // A click adds a note only with TalkBack on, where activation arrives as a click instead
        // of the touch events above; otherwise the touch up has already added it.
        mFabAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessibilityUtils.isTalkBackEnabled(mContext)) {
                    isNewNote = true;
                    addNote();
                }
            }
        });
    }

    /**
     * Creates the bottom menu once; later calls keep the first StreamListener, which is served by
     * mClickListener.
     */
    protected void initBottomMenu() {
        if (mMenuManager != null) {
            return;
        }
        mMenuManager = new StreamListener(mContext, mContainner, mClickListener, this);
    }

    /**
     * Enlarges the title height for the Uyghur and Tibetan languages
     *
     * @param mExtendAppbarTitle title view
     */
    private void setTitleBigModeHeight(final HwTextView mExtendAppbarTitle) {
        if (mExtendAppbarTitle == null) {
            return;
        }
        //Add compatibility with the uyghur and tibetan languages
        String languageCode = CommonUtils2.getLanguage(getContext());
        final boolean isLanguageUyghur = "ug".equals(languageCode);
        final boolean isLanguageTibetan = "bo".equals(languageCode);
        if (!(isLanguageUyghur || isLanguageTibetan)) {
            return;
        }
        if (!CommonUtils2.isBigTitleSupported(mContext)) {
            return;
        }
        // Waits for a layout pass with a measured height, then removes itself so the change
        // applies once; for example a 60 px title at density 3 becomes 60 + 18 = 78 px tall, and a
        // 40 px font becomes 32 px.
        mExtendAppbarTitle.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // A zero height means the title has not been measured yet, so the listener
                    // stays for the next pass.
                    if (mExtendAppbarTitle.getMeasuredHeight() == 0) {
                        return;
                    }
                    // In case the callback is triggerd later
                    mExtendAppbarTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Add extra height for the language
                    mExtendAppbarTitle.setHeight(
                        mExtendAppbarTitle.getMeasuredHeight() + CommonUtils2.dpToPx(getContext(), 6));
                    // Adjust the font size
                    mExtendAppbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mExtendAppbarTitle.getTextSize() * 0.8f);
                }
            });
    }

    /**
     * Shows or hides the add button for the given list type
     *
     * @param type list type
     */
    protected void hideOrShowFab(int type) {
        if (mContainerView == null) {
            return;
        }
        View fabAdd = mContainerView.findViewById(R.id.fab_add);
        // Hidden for the recently deleted list and for types CommonUtils2 marks as hiding it;
        // shown otherwise only when mParam is set and not in search, else its visibility is left
        // as it was.
        if (CommonUtils2.isRecentlyDeletedType(type) || CommonUtils2.isFabHiddenType(type)) {
            fabAdd.setVisibility(View.GONE);
            return;
        }
        if (mParam != null && !mParam.isInSearch()) {
            fabAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Whether the device is a fold screen in fold screen mode
     *
     * @return true if so
     */
    protected boolean isNotchScreen() {
        // Both conditions must hold: the device supports the mode and it is enabled for this
        // activity.
        boolean isValmeBex = FoldScreenUtils2.isNotchSupported();
        boolean isSubScreen = FoldScreenUtils2.isNotchEnabled(getActivity());
        return isValmeBex && isSubScreen;
    }

    /**
     * @param aniMode ANIMATION_OUT or ANIMATION_IN
     * @return AlphaAnimation, or null for other modes
     */
    protected AlphaAnimation getAlphaAnimation(int aniMode) {
        // With DELAY_TIME 200, fade out goes from 1 to 0 in 100 ms; fade in also lasts 100 ms but
        // starts after a 100 ms offset, so an out and an in started together finish at 200 ms
        // without overlapping.
        AlphaAnimation anim = null;
        PathInterpolator pathInterpolator = new PathInterpolator(PATHINTERPOLATOR_CONTROL_X1,
            PATHINTERPOLATOR_CONTROL_Y1, PATHINTERPOLATOR_CONTROL_X2, PATHINTERPOLATOR_CONTROL_Y1);
        switch (aniMode) {
            case ANIMATION_OUT:
                anim = new AlphaAnimation(ALPHAANIMATION_FROM_ALPHA, ALPHAANIMATION_TOALPHA);
                anim.setDuration(DELAY_TIME / 2);
                anim.setInterpolator(pathInterpolator);
                break;
            case ANIMATION_IN:
                anim = new AlphaAnimation(ALPHAANIMATION_TOALPHA, ALPHAANIMATION_FROM_ALPHA);
                anim.setDuration(DELAY_TIME / 2);
                anim.setStartOffset(DELAY_TIME / 2);
                anim.setInterpolator(pathInterpolator);
                break;
            default:
                break;
        }
        return anim;
    }

    /**
     * Adapts the toolbar height in split screen mode
     */
    public void adaptSplitScreenToolbarHeight() {
        // Needs FrameLayout params on the toolbar; the height is 48dp in phone split mode and 56dp
        // otherwise, for example 144 px or 168 px at density 3.
        if (mContext == null || mHnToolbar == null || !(mHnToolbar.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) mHnToolbar.getLayoutParams();
        if (CommonUtils2.isPhoneSplitMode(mContext)) {
            lps.height = CommonUtils2.dpToPx(mContext, HEIGHT_48_DP);
        } else {
            lps.height = CommonUtils2.dpToPx(mContext, HEIGHT_56_DP);
        }

        mHnToolbar.setLayoutParams(lps);
    }

    /**
     * Posts the scroll so it runs later on the list's message queue rather than immediately; a
     * null list is ignored.
     */
    public void rollBackToTop(HwRecyclerView list) {
        if (list == null) {
            return;
        }
        list.post(new ScrollToTopTask(list));
    }

    public void resetDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Reapplies the notch layout adjustments each time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        resetLayoutForNotchScreen();
    }

    /**
     * Forwards the new mode to the activity's immersive mode; any other activity, or a missing
     * immersive mode, only logs a warning.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        Activity act = getActivity();
        boolean isNotePadActivity = act instanceof NotePadActivity;
        if (isNotePadActivity) {
            HwImmersiveMode hwImmersiveMode = ((NotePadActivity) act).getHnImmersiveMode();
            if (hwImmersiveMode != null) {
                hwImmersiveMode.setMultiWindowModeChanged(isInMultiWindowMode);
                return;
            }
        }
        NotePadLog.warn(TAG,
            "onMultiWindowModeChanged: activity instanceof NotePadActivity = " + isNotePadActivity
                );
    }

    /**
     * mContext is set here and cleared during onDestroy, so it is non-null only between the two.
     */
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        mContext = act;
        if (mContext instanceof RollbackListener) {
            mCallBacks = (RollbackListener) mContext;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NotePadLog.info(TAG, "onResume");
        // The app bar background is made transparent on each resume.
        if (mHnExpandedAppbarController != null && mHnExpandedAppbarController.getAppbar() != null
                && getResources() != null) {
            mHnExpandedAppbarController.getAppbar().setBackgroundColor(
                getResources().getColor(android.R.color.transparent));
        }
        // Re-activates sharing when notes are still selected, matching the deactivation done in
        // onStop.
        if (mParam != null) {
            List<String> noteUuids = mParam.getSelectedNotesIds();
            if (noteUuids != null && !noteUuids.isEmpty()) {
                activateShareIntention();
            }
        }
        mIsNeedShowTipsPopWindow = true;
    }

    /**
     * Recomputes the app bar state for the new configuration and drops the tip bubble.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateExtendAppbarState();
        if (mExpandSettingTips != null) {
            mExpandSettingTips.dismiss();
            mExpandSettingTips = null;
        }
    }

    /**
     * Hides the tip bubble and stops sharing for selected notes; mIsNeedShowTipsPopWindow stays
     * false until the next onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        NotePadLog.info(TAG, "onStop");
        dismissExpandSettingTips();
        if (mParam != null) {
            List<String> selectNoteUuids = mParam.getSelectedNotesIds();
            if (selectNoteUuids != null && !selectNoteUuids.isEmpty()) {
                deactivateShareIntention();
            }
        }
        mIsNeedShowTipsPopWindow = false;
    }

    /**
     * Returns the fragment background colour resource for every tag colour here; since it is
     * protected and not final, a subclass can override the mapping.
     */
    protected int getMorandiColorByTagColor(int tagColor) {
        return R.color.notepad_fragment_background_color;
    }

    /**
     * Called from onStart and, in multi-window mode, from the content observer.
     */
    public abstract void resetLayoutForNotchScreen();

    /**
     * Loads every row of DataContract.CONTENT_URI whose type is not 3, highest user_order first,
     * for the tag lists that handleNonEmpty builds.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), DataContract.CONTENT_URI, null, "type!=?",
            new String[]{String.valueOf(3)}, "user_order DESC");
    }

    /**
     * Builds the tag lists, then destroys the loader by id, so each startLoader call delivers a
     * single result.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        handleNonEmpty(data);
        getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        NotePadLog.info(TAG, "onLoaderReset");
    }

    /**
     * Notify whether spinner menu item has been changed or not
     */
    public boolean isStatusChange() {
        return mIsStatusChange;
    }

    /**
     * Set whether spinner menu item has been changed
     *
     * @param isStatusChange changed or not
     */
    public void setStatusChange(boolean isStatusChange) {
        mIsStatusChange = isStatusChange;
    }

    /**
     * Obtains a category by calling the proxy interface,
     * and stores the category name and data into the list
     *
     * @param cursor Tag_NAME cursor
     */
    private void handleNonEmpty(Cursor cursor) {
        NotePadLog.info(TAG, "handleNonEmpty");
        if (null == mAllTagNames || null == mListTagData || null == mListUseColors) {
            NotePadLog.error(TAG, "tag list is null");
            return;
        }
        // The three lists are rebuilt from scratch on each load.
        mAllTagNames.clear();
        mListTagData.clear();
        mListUseColors.clear();
        // The unclassified label goes first only when an activity is attached, so tag name i + 1
        // matches mListTagData entry i.
        if (getActivity() != null) {
            mAllTagNames.add(getActivity().getString(R.string.text_to_dos_unclassified));
        }
        Cursor oCursor = cursor;
        try {
            if (oCursor != null && oCursor.moveToFirst()) {
                do {
                    // Rows of type 0 are skipped; every other row becomes a TagData read from the
                    // cursor's current position.
                    int type = oCursor.getInt(oCursor.getColumnIndex("type"));
                    if (type == 0) { //Folder type!=0
                        continue;
                    }

                    TagData tagData = new TagData(cursor);
                    mAllTagNames.add(tagData.getShortDisplayName(getActivity()));
                    mListTagData.add(tagData);

                    // Collect all colors used by tags
                    String color = tagData.getColor();
                    // Colours other than "#FFFFFF" are normalised and added once each; two tags
                    // with the same colour add a single entry.
                    if (!"#FFFFFF".equals(color)) {
                        addObject(mListUseColors, NotesUtils.normalizeColor(color));
                    }
                } while (oCursor.moveToNext());
            }
        } catch (SQLException e) {
            // An SQLException ends the scan with whatever was collected so far; the cursor is
            // closed either way.
            NotePadLog.error(TAG, "handle cursor occur exception");
        } finally {
            IoUtils2.closeQuietly(oCursor);
        }
    }

    /**
     * Loads the folders in the background and then shows the folder dialog
     *
     * @param isMoveFolder whether folders are being moved
     * @param needExcludeCurrent whether some folders should be disabled
     */
    public void handleSelectTagColor(final boolean isMoveFolder, final boolean needExcludeCurrent) {
        // mIsMoveFolder is set before the load starts, so mShowDialog later passes the current
        // value.
        mIsMoveFolder = isMoveFolder;
        ThreadManager.getInstance().submitWithExecutor(
            new BaseAsyncTask<Void, Void, List<EntityFolder>>(new Void[0]) {
            @Override
            protected List<EntityFolder> doInBackground(Void... params) {
                // Runs on the executor: loads the sorted folder list and rebuilds mDisableFolders
                // there, clearing it even when needExcludeCurrent is false.
                List<EntityFolder> folderList = new FolderDataController()
                    .getAllSortData(1, "default_account_uuid", 1003);
                mDisableFolders.clear();
                if (needExcludeCurrent) {
                    mDisableFolders.addAll(getDisableFolders(folderList));
                }
                return folderList;
            }

            @Override
            protected void onPostExecute(List<EntityFolder> folders) {
                // In onPostExecute mListTags is replaced by the loaded folders,
                // NotePadNewFragment's edit status is cleared, and the dialog is posted on
                // FRAGEMENT_HANDLER.
                mListTags.clear();
                mListTags.addAll(folders);
                if (FRAGEMENT_HANDLER != null && mShowDialog != null) {
                    NotePadNewFragment.mIsEditStatus = false;
                    FRAGEMENT_HANDLER.post(mShowDialog);
                }
            }
        });
    }

    /**
     * Runs on the background thread of handleSelectTagColor; its result becomes the contents of
     * mDisableFolders.
     */
    public abstract List<String> getDisableFolders(List<EntityFolder> folderList);

    private class ContentChangeObserver extends ContentObserver {
        ContentChangeObserver(Handler handler) {
            super(handler);
        }

        /**
         * On a change of the observed setting, the notch layout is redone in multi-window mode,
         * and the list's bottom margin is always recomputed.
         */
        @Override
        public void onChange(boolean selfChange) {
            if (isInMultiWindow()) {
                resetLayoutForNotchScreen();
            }
            updateViewMarginBottom();
        }
    }

    /**
     * Called whenever the observed navigation bar setting changes.
     */
    public abstract void updateViewMarginBottom();

    /**
     * Sets up the list's curtain (the pull-down layer); a list without one keeps this empty hook.
     */
    public void initCurtain() {
    }

    private static class ScrollToTopTask implements Runnable {
        private HwRecyclerView recyclerView;

        ScrollToTopTask(HwRecyclerView list) {
            recyclerView = list;
        }

        @Override
        public void run() {
            // Clears the touch flag on a note list or grid view before scrolling; other list types
            // just scroll to the top.
            if (recyclerView != null) {
                if (recyclerView instanceof NoteRecyclerListView) {
                    ((NoteRecyclerListView) recyclerView).setOnTouchFlag(false);
                }
                if (recyclerView instanceof NoteRecyclerGridView) {
                    ((NoteRecyclerGridView) recyclerView).setOnTouchFlag(false);
                }
                recyclerView.scrollToTop();
            }
        }
    }

    /**
     * Handles no messages itself; it serves as the shared queue for posted runnables such as
     * mShowDialog, the end icon refresh and the popup repositioning.
     */
    private static class FragmentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Run by refreshEndIcon after the delay on FRAGEMENT_HANDLER.
     */
    public abstract void refreshEndIconDelay();

    protected void setToolbarNavgitonIconAndTitle(boolean isInSearch) {
        if (mHnToolbar == null) {
            return;
        }
        // The title is left alone during search; the collapsing toolbar is hidden from
        // accessibility when there is no subtitle.
        if (!isInSearch) {
            mExtendAppbarTitle.setText(mTitle);
        }
        setCollapsingFocusForAccessibility(TextUtils.isEmpty(mSubTitle) ? View.IMPORTANT_FOR_ACCESSIBILITY_NO
            : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // The icon2 view is set to 36dp wide, or given new 36 by 48dp params when it has none.
        View iconLayout = mHnToolbar.findViewById(android.R.id.icon2);
        if (iconLayout != null) {
            ViewGroup.LayoutParams params = iconLayout.getLayoutParams();
            if (params != null) {
                params.width = CommonUtils2.dpToPx(mContext, ICON2_WIDTH_DP_VALUE);
            } else {
                iconLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    CommonUtils2.dpToPx(mContext, ICON2_WIDTH_DP_VALUE),
                    CommonUtils2.dpToPx(mContext, ICON2_HEIGHT_DP_VALUE)));
            }
        }
    }

    public abstract void initWebView();

    /**
     * Posted from init to run 500 ms later on the main thread.
     */
    public abstract void handlerNotedata();

    /**
     * Defers refreshEndIconDelay to the shared handler; each call posts its own runnable, so rapid
     * calls run it several times.
     */
    public void refreshEndIcon() {
        if (FRAGEMENT_HANDLER != null) {
            FRAGEMENT_HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshEndIconDelay();
                }
            }, POST_ICON_DELAY);
        }
    }

    private void addNote() {
        addNoteAfterPermission();
    }

    /**
     * add note
     */
    private void addNoteAfterPermission() {
        long currentTime = System.currentTimeMillis();
        // Debounce: the first click, a gap of at least 1000 ms, or a negative gap (clock moved
        // back) passes; after a click at 10,000 ms, one at 10,400 ms is ignored and one at 11,000
        // ms passes.
        if (mFirstClickTime == 0 || currentTime - mFirstClickTime >= CONSECUTIVE_CLICK_TIME
            || currentTime - mFirstClickTime < 0) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("iswebnote", isNewNote);
            bundle.putBoolean("isNewByFab", true);
            // isExpand is true only for a stylus touch while AsrFeatureChecker.enabled holds;
            // mFirstClickTime moves only for accepted clicks.
            addNote(mIsPenClick && AsrFeatureChecker.enabled, false, bundle);
            mFirstClickTime = currentTime;
        }
        // The report is sent on every call, including clicks dropped by the debounce.
        NotePadReporter.reportEnterAddTagForNote(getActivity());
    }

    /**
     * Receives the stylus flag, false for long clicking, and a bundle carrying iswebnote and
     * isNewByFab from the add button.
     */
    public abstract void addNote(boolean isExpand, boolean isLongClicking, Bundle bundle);

    /**
     * Id of the content view the app bar controller is linked with in adaptPortExtendAppbar.
     */
    public abstract int getNestScrollContentView();

    public abstract void initToolbar();

    private Drawable getColorDrawable(Context context, int color, boolean equals) {
        NotePadLog.debug(TAG, "getColorDrawable");
        if (context != null) {
            Drawable drawable = context.getDrawable(R.drawable.ic_tag_new_add).mutate();
            drawable.setTint(color);
            return drawable;
        }
        return null;
    }

    public abstract void showSpinner();

    /**
     * Detaches the toolbar's icon layout from its parent, since an Android view that still has a
     * parent cannot be added to another; nothing happens without a ViewGroup parent.
     */
    protected static void removeToolbarIconLayoutParent(HwToolbar hnToolbar) {
        if (hnToolbar == null) {
            return;
        }
        View iconLayout = hnToolbar.getIconLayout();
        ViewParent viewParent = iconLayout != null ? iconLayout.getParent() : null;
        if (viewParent == null || !(viewParent instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) viewParent).removeView(iconLayout);
    }

    /**
     * Only for NotePadActivity with a fragment container; selects the container at the given
     * index.
     */
    private void chooseContainer(final int position) {
        if (!(getActivity() instanceof NotePadActivity)) {
            return;
        }
        if (((NotePadActivity) getActivity()).getFragmentContainer() != null) {
            ((NotePadActivity) getActivity()).getFragmentContainer().setSelectedContainer(position);
        }
    }

    /**
     * restartLoader replaces any earlier tag loader with this id, and this class's callbacks
     * destroy it after its one result.
     */
    protected void startLoader() {
        NotePadLog.info(TAG, "restartLoader");
        getLoaderManager().restartLoader(LOADER_TAG_ID_ALL, null, this).startLoading();
    }

    /**
     * Restarts the note list loader
     */
    protected void restartLoader(String queryString, String[] queryArgs, int type,
                                 boolean isTodo, int sortMode) {
        NotePadLog.info(TAG, "restartLoader isTodo = " + isTodo);
        // Without loader callbacks set by the subclass, nothing happens.
        if (mLoaderCallbacks == null) {
            return;
        }
        // The type is updated even when a load is already running and the new query is dropped.
        mLoaderCallbacks.setType(type);
        if (!mIsLoaderRunning) {
            mLoaderCallbacks.setSelection(queryString, queryArgs);
            mLoaderCallbacks.setSortMode(sortMode);
            mLoaderCallbacks.setTodo(isTodo);
            // An IllegalStateException, which getLoaderManager throws when the fragment has no
            // activity, is logged and mIsLoaderRunning stays false.
            try {
                getLoaderManager().restartLoader(NOTE_PAD_LOADER_ID, null, mLoaderCallbacks)
                    .startLoading();
                mIsLoaderRunning = true;
                return;
            } catch (IllegalStateException e) {
                NotePadLog.info(TAG, "not attached to Activity");
                return;
            }
        }
    }

    /**
     * After 100 ms, repositions the folder popup with the UPDATE location type and hides the more
     * menu, but only while the activity is alive, the fragment is added and the popup is still
     * showing.
     */
    public void updatePopupWindowLocation() {
        if (FRAGEMENT_HANDLER == null) {
            NotePadLog.error(TAG, "FRAGEMENT_HANDLER is null.");
            return;
        }
        FRAGEMENT_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean activityIsValid = (mContext != null && isAdded() && !mContext.isFinishing());
                boolean popupIsShow = (mTagPopWindow != null && mTagPopWindow.isShowing() && mContainerView != null);
                if (activityIsValid && popupIsShow) {
                    NotePadLog.info(TAG, "reinitialize popup window location after add folder.");
                    setTagPopWindowLocation(mContext, mContainerView, mTagPopWindow,
                        FolderPopWindow.LocationType.UPDATE.getLocationType());
                    hideMoreMenu();
                }
            }
        }, UPDATE_LOCATION_DELAY_TIME);
    }

    /**
     * Shows the folder popup window below the app bar
     */
    public void setTagPopWindowLocation(Context context, View view, FolderPopWindow window, int locationType) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())
            || (getActivity() != null && getActivity().isFinishing()) || view == null || window == null) {
            return;
        }
        int appbarId = context.getResources().getIdentifier("appbar_layout", "id", "androidhnext");
        int[] location = new int[LOCATION_DIMENSION_SIZE];
        // The keyboard is hidden before the app bar's window position and height are read.
        KeyBoardUtils.hideKeyboard(getActivity());
        // view must contain the app bar, since a null result from findViewById would throw on the
        // next line.
        View appbar = view.findViewById(appbarId);
        appbar.getLocationInWindow(location);
        int height = appbar.getHeight();
        // On a large screen a SET request shows the window at the bar's x, and an UPDATE moves a
        // showing window or shows it; elsewhere SET shows at x 0 while UPDATE behaves the same
        // way.
        if (CommonUtils2.isLargeScreen()) {
            if (locationType == FolderPopWindow.LocationType.SET.getLocationType()) {
                int yLocation = getYLocation(location[1], height, locationType, window);
                window.showAtLocation(appbar, 0, location[0], yLocation);
                return;
            }
            int yLocation = getYLocation(location[1], height, locationType, window);
            if (window.isShowing()) {
                window.update(location[0], yLocation, -1, -1);
            } else {
                window.showAtLocation(appbar, 0, location[0], yLocation);
            }
            return;
        }
        if (locationType == FolderPopWindow.LocationType.SET.getLocationType()) {
            window.showAtLocation(appbar, 0, 0, getYLocation(location[1], height, locationType, window));
            return;
        }
        int yLocation = getYLocation(location[1], height, locationType, window);
        if (window.isShowing()) {
            window.update(location[0], yLocation, -1, -1);
        } else {
            window.showAtLocation(appbar, 0, location[0], yLocation);
        }
    }

    /**
     * Computes the y position of the folder popup window
     */
    private int getYLocation(int anchorY, int anchorHeight, int locationType, FolderPopWindow window) {
        // Wide large screens outside the three-column layout put the window's top
        // getFolderManagerHeight above the bar's bottom: anchor 100, bar 200 and manager 50 give
        // 250.
        if (!CommonUtils2.isNarrowScreen(mContext) && CommonUtils2.isLargeScreen(mContext)
            && !CommonUtils2.isThreeColumnLayout(mContext)) {
            return anchorY + anchorHeight - window.getFolderManagerHeight();
        }
        // Elsewhere a non-negative anchor y is used as it is; a negative one falls back to the
        // landscape formula, or else to the largest top inset among system windows, status bar and
        // cutout.
        if (anchorY >= 0) {
            return anchorY;
        }
        if (CommonUtils2.isLandscapeOrientation(mContext)) {
            return anchorY + anchorHeight - window.getFolderManagerHeight();
        }
        // Fall back to the top inset of the window
        WindowInsets rootWindowInsets = mContext.getWindow().getDecorView().getRootWindowInsets();
        // With no root insets available yet, the status bar height is the last fallback.
        if (rootWindowInsets != null) {
            Insets statusBarInsets = rootWindowInsets.getInsets(WindowInsets.Type.statusBars());
            Insets cutoutInsets = rootWindowInsets.getInsets(WindowInsets.Type.displayCutout());
            return Math.max(rootWindowInsets.getSystemWindowInsets().top,
                Math.max(statusBarInsets.top, cutoutInsets.top));
        }
        return CommonUtils2.getStatusBarHeight(mContext);
    }

    /**
     * Called when the curin view is tapped.
     */
    public abstract void closeTagPopupWindow();

    /**
     * Fades the activity's curin view out over 300 ms and sets it gone at the same time; only
     * NotePadActivity supplies that view.
     */
    protected void setCurinViewOutAnimation() {
        if (mContext == null || !(mContext instanceof NotePadActivity)) {
            return;
        }
        View applyCurinView = ((NotePadActivity) mContext).getCurinView();
        if (applyCurinView != null) {
            Animation anim = new AlphaAnimation(ALPHAANIMATION_FROM_ALPHA, ALPHAANIMATION_TOALPHA);
            anim.setDuration(SPINNER_ANIMATION_DURATION);
            applyCurinView.startAnimation(anim);
            applyCurinView.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the view in over 300 ms and makes a tap on it close the folder popup.
     */
    protected void setCurinViewInAnimationAndClick(final View applyCurinView) {
        if (applyCurinView == null) {
            return;
        }
        Animation anim = new AlphaAnimation(ALPHAANIMATION_TOALPHA, ALPHAANIMATION_FROM_ALPHA);
        anim.setDuration(SPINNER_ANIMATION_DURATION);
        applyCurinView.startAnimation(anim);
        applyCurinView.setVisibility(View.VISIBLE);

        applyCurinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeTagPopupWindow();
            }
        });
    }

    public abstract void setupActionBar();

    /**
     * Called from handleDelete when only notes are selected.
     */
    public abstract void showDeleteNotesDialog(View anchor);

    /**
     * Enter batch delete mode on the expanded app bar
     */
    protected void gotoExtendAppbarBatchDelMode() {
        // Disables the custom title and clears the subtitle while batch delete is active; the
        // title view and the controller must already exist.
        mCustomTitleView.setEnabled(false);
        mHnExpandedAppbarController.setSubTitle("");
        mHnExpandedAppbarController.setSubTitle(null);

    }

    /**
     * Exit batch delete mode on the expanded app bar
     */
    protected void exitExtendAppbarBatchDelMode() {
        if (!isAdded()) {
            NotePadLog.warn(TAG, "exitExtendAppbarBatchDelMode:but fragment is not added");
            return;
        }
        // Re-enables the title, leaves long-click mode, restores mSubTitle and stops sharing.
        mCustomTitleView.setEnabled(true);
        NotePadNewFragment.setLongClickMode(false);
        NotePadLog.info(TAG, "exitExtendAppbarBatchDelMode mSubTitle=" + mSubTitle);
        mHnExpandedAppbarController.setSubTitle(mSubTitle);
        mHnExpandedAppbarController.setSubTitleBehavior(1);
        deactivateShareIntention();
    }

    protected void gotoExtendAppbarSearchMode() {
        if (!isAdded()) {
            NotePadLog.warn(TAG, "gotoExtendAppbarSearchMode:but fragment is not added");
            return;
        }
        mExtendAppbarTitle.setText(null);
        mCustomTitleView.setVisibility(View.GONE);
        // Narrow screens outside portrait keep the bar as it is, so nothing is saved.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
            && CommonUtils2.isNarrowScreen(mContext)) {
            return;
        }
        if (mHnExpandedAppbarController != null) {
            // The visible height is saved so that exitExtendAppbarSearchMode can expand back to
            // it.
            mCurrentAppbarHeight = mHnExpandedAppbarController.getCurrentVisibleHeight();
            mHnExpandedAppbarController.setExpanded(false, true);
            mHnExpandedAppbarController.setActived(false);
        }
    }

    protected void exitExtendAppbarSearchMode() {
        if (!isAdded()) {
            NotePadLog.warn(TAG, "exitExtendAppbarSearchMode:but fragment is not added");
            return;
        }
        mCustomTitleView.setVisibility(View.VISIBLE);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
            && CommonUtils2.isNarrowScreen(mContext)) {
            return;
        }
        if (mHnExpandedAppbarController != null) {
            mHnExpandedAppbarController.setActived(true);
            // Expands to the height saved on entering search, then forgets it.
            mHnExpandedAppbarController.expand(mCurrentAppbarHeight, true);
        }
        mCurrentAppbarHeight = 0;
    }

    /**
     * Reports false when the fragment has no activity.
     */
    protected boolean isInMultiWindow() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        return activity.isInMultiWindowMode();
    }

    /**
     * Applies the colour mapped from navColor to the root background and the edit bar, then
     * updates the navigation bar; stops when the fragment is detached.
     */
    protected void commonRefreshMandiColor(final int navColor, final int color) {
        if (!isAdded()) {
            NotePadLog.warn(TAG, "commonRefreshMandiColor: but fragment is not added");
            return;
        }
        Resources res = getResources();
        if (res == null) {
            return;
        }
        int morandiColor = getMorandiColorByTagColor(navColor);
        if (mContainerView != null) {
            mContainerView.setBackgroundColor(res.getColor(morandiColor));
        }
        refreshAppMainEditBar(navColor);
        refreshActivityNavigationBar(navColor, color);
    }

    protected void refreshAppMainEditBar(final int color) {
        if (!isAdded()) {
            NotePadLog.warn(TAG, "refreshAppMainEditBar: but fragment is not added");
            return;
        }
        int morandiColor = getMorandiColorByTagColor(color);
        if (mAppMainEditBar instanceof LinearLayout && getResources() != null) {
            mAppMainEditBar.setBackgroundColor(getResources().getColor(morandiColor));
        }
    }

    protected void refreshActivityNavigationBar(final int navColor, final int color) {
        Activity act = getActivity();
        if ((!isAdded()) || act == null || mContext == null) {
            NotePadLog.warn(TAG, "refreshActivityNavigationBar: fragment is not added = " + !isAdded() + " activity = " + act +
                " mContext = " + mContext);
            return;
        }
        Window window = act.getWindow();
        if ((window == null) || getResources() == null) {
            NotePadLog.warn(TAG, "refreshActivityNavigationBar: window is null = " + (window == null) + " getResources() is null " +
                getResources());
            return;
        }

        boolean isNotePadActivity = act instanceof NotePadActivity;
        if (isNotePadActivity) {
            HwImmersiveMode hwImmersiveMode = ((NotePadActivity) act).getHnImmersiveMode();
            if (hwImmersiveMode != null) {
                if (hwImmersiveMode == null) {
                    NotePadLog.warn(TAG, "refreshActivityNavigationBar hnImmersiveMode is null");
                    return;
                }

                // Outside landscape, navigation bar blur is turned off; the method returns here
                // for any NotePadActivity with an immersive mode, and only other activities reach
                // the warning below.
                if (!CommonUtils2.isLandscapeOrientation(mContext)) {
                    hwImmersiveMode.setNavigationBarBlurEnable(false);

                }
                return;
            }
        }

        NotePadLog.warn(TAG, "refreshActivityNavigationBar: activity instanceof NotePadActivity = " + isNotePadActivity
            );

    }

    protected void headerEditClick(boolean isEdit) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            NotePadLog.error(TAG, "activity is null with headerEditClick");
            return;
        }
        // isEdit opens the folder edit screen for result with request code 7, passing the
        // activity's curved screen margin, so mContext must then be a NotePadActivity; otherwise
        // folder management opens.
        if (isEdit) {
            Intent intent = new Intent(activity, FoldersEditActivity.class);
            intent.putExtra("edit_tags_type", 1);
            intent.putExtra("edit_notes_tags", false);
            intent.putExtra("curved_padding", ((NotePadActivity) mContext)
                .getCurvedScreenMarginRightNum());
            NotePadLog
                .info(TAG, "onActivityResult tag_header_edit CategoriesEditActivity");
            CommonUtils2.startActivityForResultSafely(BaseMainListFragment.this,
                intent, 7);
            NotePadReporter.reportEditToDoSubscription(activity);
        } else {
            Intent intent = new Intent(activity, FolderManageActivity.class);
            CommonUtils2.startActivitySafely(activity, intent);
        }
    }

    /**
     * Reports the app bar's visible height and expanded status to the linked list; -1 means there
     * is no controller yet.
     */
    public class LinkedViewCallback implements HwLinkedViewCallBack {
        @Override
        public int linkedViewHeight() {
            if (mHnExpandedAppbarController != null) {
                return mHnExpandedAppbarController.getCurrentVisibleHeight();
            }
            return -1;
        }

        @Override
        public int linkedViewState() {
            if (mHnExpandedAppbarController != null) {
                return mHnExpandedAppbarController.getExpandedStatus();
            }
            return -1;
        }
    }

    public void handleDelete(View view) {
        NotePadLog.info(TAG, "handleDelete");
        if (FastClickGuard.isFastClick()) {
            return;
        }
        // All three selection lists must exist before any dialog is chosen.
        if (mParam == null || mParam.getSelectedFoldersIds() == null || mParam.getSelectedNotesIds() == null
            || mParam.getSelectedAllIds() == null) {
            return;
        }
        // Notes and folders together: the folder delete dialog gets the size of all selected ids,
        // for example 2 notes and 1 folder give 3.
        if (mParam.getSelectedNotesIds().size() != 0 && mParam.getSelectedFoldersIds().size() != 0) {
            NotePadReporter.reportDelete(mContext, 4);
            FolderDeleteUtil.deleteDialog(mContext, mParam.getSelectedFoldersIds(), mParam.getSelectedNotesIds(),
                mParam.getSelectedAllIds().size(), true);
            return;
        }
        // Folders alone pass 0 as the count; notes alone open the subclass's notes dialog instead.
        if (mParam.getSelectedFoldersIds().size() != 0) {
            NotePadReporter.reportDelete(mContext, 4);
            FolderDeleteUtil.deleteDialog(mContext, mParam.getSelectedFoldersIds(), mParam.getSelectedNotesIds(),
                0, true);
            return;
        }
        if (mParam.getSelectedNotesIds().size() != 0) {
            showDeleteNotesDialog(view);
        }
    }

    /**
     * Receives 1 when the lock button shows the lock text and 0 otherwise.
     */
    public abstract void handleLockMenu(int index);

    public abstract void handleMoreMenu(View anchor);

    public abstract void handleShareDataOption();

    public abstract void handleRestore();

    public abstract void handleOnSelectAllButtonClick();

    /**
     * The empty view must have RelativeLayout params; its top margin is the extended app bar
     * height, plus the status bar height on a large screen at rotation 0 with the notch mode on,
     * for example 300 px plus 100 px giving 400 px.
     */
    protected void setEmptyViewRemainMargin(View emptyView) {
        if (emptyView == null) {
            return;
        }

        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        lps.topMargin = getExtendAppbarHeight();
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        boolean isSubScreen = FoldScreenUtils2.isNotchSupported()
            && FoldScreenUtils2.isNotchEnabled(
            getActivity());
        if (CommonUtils2.isLargeScreen(mContext) && rotation == 0 && isSubScreen) {
            int statusBarHeight = CommonUtils2.getStatusBarHeight(mContext);
            lps.topMargin += statusBarHeight;
        }
        emptyView.requestLayout();
    }

    /**
     * Base top margin used by setEmptyViewRemainMargin.
     */
    public abstract int getExtendAppbarHeight();

    /**
     * Always reports a linkage view; height and state come from the controller, which must exist
     * whenever these are called.
     */
    public class LinkageViewInfoCallback implements HwLinkageViewInfoCallBack {
        @Override
        public boolean hasLinkageView() {
            return true;
        }

        @Override
        public int getLinkageViewHeight() {
            return mHnExpandedAppbarController.getAppbar().getHeight();
        }

        @Override
        public int getLinkageViewState() {
            return mHnExpandedAppbarController.getExpandedStatus();
        }
    }

    /**
     * base overscrolllistener
     */
    public class OverScrollListener implements HwOnOverScrollListener {
        /**
         * Passes the top over-scroll distance to the app bar controller; the other directions are
         * ignored.
         */
        @Override
        public void onTopOverScroll(int distance) {
            if (mHnExpandedAppbarController != null) {
                mHnExpandedAppbarController.notifyContentOverScroll(distance);
            }
        }

        @Override
        public void onBottomOverScroll(int distance) {
            // not expected to handle
        }

        @Override
        public void onLeftOverScroll(int distance) {
            // not expected to handle
        }

        @Override
        public void onRightOverScroll(int distance) {
            // not expected to handle
        }
    }

    /**
     * Called near the end of onCreateView, after init and the base onCreateView.
     */
    public abstract void initExclusiveTreatment();

    /**
     * Asks the cloud sync controller whether a sync is in progress and sets AnimationHelper's fast
     * mode to the same value on each call.
     */
    protected boolean isSyning() {
        boolean isSyning = CloudSyncJobController.getInstance(getContext()).isInProcess2();
        AnimationHelper.setFastMode(isSyning);
        return isSyning;
    }

    /**
     * Start share
     */
    protected void activateShareIntention() {
        // Only NotePadActivity takes part in sharing; any other activity is ignored.
        if (getActivity() instanceof NotePadActivity) {
            TalroRelManager.getInstance().activateShareIntention((NotePadActivity) getActivity());
        }

    }

    /**
     * stop share
     */
    protected void deactivateShareIntention() {
        if (getActivity() instanceof NotePadActivity) {
            TalroRelManager.getInstance().deactivateShareIntention((NotePadActivity) getActivity());
        }
    }

    /**
     * Stores the flag through mParam.setSearchContent; has no effect without mParam.
     */
    protected void setIsMoreSelect(boolean isMoreSelect) {
        if (mParam != null) {
            mParam.setSearchContent(isMoreSelect);
        }
    }

    public void setEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
        if (mContext != null) {
            mContext.invalidateOptionsMenu();
        }
    }

    protected boolean isEditMode() {
        return mIsEditMode;
    }

    public abstract void swipeDeleteClick();

    /**
     * swipeTagClick
     *
     * @param index index
     */
    public abstract void swipeTagClick(int index);

    public abstract void swipeFolderClick(EntityFolder entityFolder);

    public abstract void swipeLayoutOpened();

    public abstract void swipeLayoutClose();

    /**
     * Collects the selected notes or todos and records their common folder
     *
     * @param isText whether the items are todos
     * @param inIds selected ids
     * @param queryLists items to search in
     * @return the matched items
     */
    protected List selectTagClick(boolean isText, List<String> inIds, List queryLists) {
        if (mPresenter == null) {
            return new ArrayList<Object>(0);
        }
        if (inIds == null || queryLists == null) {
            return new ArrayList<Object>(0);
        }
        int idSize = inIds.size();
        // Each id is compared with every item, so an id listed twice in inIds adds its item twice.
        List iDList = new ArrayList(); // matched items
        int noteCount = queryLists.size();
        Object object;
        String uuid = "";
        String folderUuid = "";
        // mSelectNoteIds is replaced with the given ids before matching, whatever is then found.
        mSelectNoteIds.clear();
        mSelectNoteIds.addAll(inIds);
        ArrayList<String> folderList = new ArrayList<String>();
        for (int row = 0; row < idSize; row++) {
            for (int j = 0; j < noteCount; j++) {
                object = queryLists.get(j);
                if (isText && object instanceof EntityTask) {
                    uuid = ((EntityTask) object).uuid;
                    folderUuid = ((EntityTask) object).folderUuid;
                } else if (!isText && object instanceof EntityNoteBean) {
                    uuid = ((EntityNoteBean) object).uuid;
                    folderUuid = ((EntityNoteBean) object).folderUuid;
                } else {
                    continue;
                }
                if (TextUtils.equals(uuid, inIds.get(row))) {
                    iDList.add(object);
                    // folderUuid is for moving to a certain folder.
                    // Judge weather the selected notes have different folder and store the common one.
                    if (!folderList.contains(folderUuid)) {
                        folderList.add(folderUuid);
                        mCurrentFolderId = folderUuid;
                    }
                }
            }
        }
        // With ids a and b both in folder F, one folder is recorded, so the flag becomes true and
        // mCurrentFolderId is F; with b in G, mCurrentFolderId ends as G and the flag keeps its
        // earlier value.
        if (iDList.size() > 0 && folderList.size() == 1) {
            mIsSelectTagSame = true;
        }
        return iDList;
    }

    protected List<EntityFolder> selectTagClick(List<String> inIds, List<EntityFolder> queryLists) {
        if (mPresenter == null) {
            return new ArrayList<EntityFolder>(0);
        }
        if (inIds == null || queryLists == null) {
            return new ArrayList<EntityFolder>(0);
        }
        int idSize = inIds.size();
        List<EntityFolder> iDList = new ArrayList<EntityFolder>(); // matched folders
        int noteCount = queryLists.size();
        Object object;
        String folderUuid = "";
        // mSelectFolderIds is replaced with the given ids; each folder whose uuid equals one of
        // them is returned, once per matching id.
        mSelectFolderIds.clear();
        mSelectFolderIds.addAll(inIds);
        ArrayList<String> folderList = new ArrayList<String>();
        for (int row = 0; row < idSize; row++) {
            for (int j = 0; j < noteCount; j++) {
                object = queryLists.get(j);
                if (object instanceof EntityFolder) {
                    folderUuid = ((EntityFolder) object).uuid;
                }
                if (TextUtils.equals(folderUuid, inIds.get(row))) {
                    iDList.add((EntityFolder) object);
                }
            }
        }
        if (iDList.size() > 0 && folderList.size() == 1) {
            mIsSelectTagSame = true;
        }
        return iDList;
    }

    /**
     * Detaches the icon layout first, then clears the toolbar end icon through ActionBarEx with no
     * icon or listener.
     */
    protected void hideMoreMenu() {
        if (mHnToolbar == null) {
            return;
        }
        removeToolbarIconLayoutParent(mHnToolbar);
        ActionBarEx.setEndIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
        return;
    }

    protected void handSearchWithType(String searchContent, int type) {
        NotePadLog.info(TAG, "handSearchWithType type = " + type);
        if (mPresenter == null || mParam == null) {
            return;
        }
        boolean isNotEmpty = !TextUtils.isEmpty(searchContent);
        SearchSelection searchSelection = new SearchSelection();
        switch (type) {
            case FolderConst.GroupType.ITEM_TYPE_DEL:
                if (mParam.isTodo()) {
                    searchSelection.setSelectionAndArgs(null, null);
                    break;
                }
            default:
                if (isNotEmpty) {
                    searchSelection.selection = mPresenter.getNoteSearchSelection();
                    searchSelection.applySearchArgs(searchContent);
                } else {
                    searchSelection.selection = null;
                    searchSelection.selectionArgs = null;
                }
                break;
            // All, favourite, locked, ITEM_TYPE_VOICE_CENTER and folder types refine the selection
            // in getTypeSelection.
            case FolderConst.GroupType.ITEM_TYPE_ALL:
            case FolderConst.GroupType.ITEM_TYPE_FAV:
            case FolderConst.GroupType.ITEM_TYPE_LOCK:
            case FolderConst.GroupType.ITEM_TYPE_VOICE_CENTER:
            case FolderConst.GroupType.ITEM_TYPE_FOLDER:
                getTypeSelection(searchSelection, isNotEmpty, searchContent, type);
                break;
        }
        // The stored sort mode is read on each search and cast to int before the loader restarts.
        restartLoader(searchSelection.selection, searchSelection.selectionArgs, type, mParam.isTodo(),
            (int) NotesUtils.getSortMode(mContext));
    }

    /**
     * Query and sort by type
     *
     * @param searchSelection filter query
     * @param isNotEmpty Is the search keyword empty
     * @param searchContent search key
     * @param type the list's FolderConst.GroupType item type: all, favorites, locked notes or a
     *             folder
     * @return the selection, or null if it or the presenter is null
     */
    private SearchSelection getTypeSelection(SearchSelection searchSelection, boolean isNotEmpty,
                                             String searchContent, int type) {
        if (searchSelection == null || mPresenter == null) {
            return null;
        }
        switch (type) {
            case FolderConst.GroupType.ITEM_TYPE_ALL:
                if (mParam.isTodo() && !isNotEmpty) {
                    setTodoSelection(searchSelection);
                }
                break;
            case FolderConst.GroupType.ITEM_TYPE_FAV:
                if (isNotEmpty) {
                    // Text "abc" in favourites gives the presenter's search selection plus " and
                    // favorite = ?", with arguments built from "abc" and "1"; empty text gives
                    // "favorite = ?" with the single argument "1".
                    searchSelection.selection = searchSelection.selection + " and favorite = ?";
                    searchSelection.selectionArgs = mPresenter.getSearchSelectionArgs(searchContent, "1");
                } else {
                    searchSelection.selection = "favorite = ?";
                    searchSelection.selectionArgs = new String[]{"1"};
                }
                break;
            case FolderConst.GroupType.ITEM_TYPE_LOCK:
                // Locked items are those whose prefix_uuid appears in locked_data; the empty-text
                // case needs no arguments.
                if (isNotEmpty) {
                    searchSelection.selection = searchSelection.selection
                        + " and prefix_uuid in (select data_uuid from locked_data)";
                    searchSelection.selectionArgs = mPresenter.getSearchSelectionArgs(searchContent, null);
                } else {
                    searchSelection.selection = "prefix_uuid in (select data_uuid from locked_data)";
                }
                break;
            case FolderConst.GroupType.ITEM_TYPE_FOLDER:
                if (isNotEmpty) {
                    // The folder case filters on fold_id, with mFoldId as the extra argument.
                    searchSelection.selection = searchSelection.selection + " and fold_id = ?";
                    searchSelection.selectionArgs =
                        mPresenter.getSearchSelectionArgs(searchContent, String.valueOf(mFoldId));
                } else {
                    searchSelection.selection = "fold_id = ? ";
                    searchSelection.selectionArgs = new String[]{String.valueOf(mFoldId)};
                }
                break;
            default:
                break;
        }
        return searchSelection;
    }

    /**
     * Builds the category selection for todos
     *
     * @param searchSelection filter query
     */
    private void setTodoSelection(SearchSelection searchSelection) {
        if (mParam == null) {
            searchSelection.setSelectionAndArgs(null, null);
            return;
        }
        if (mParam.getCategory() == null) {
            searchSelection.setSelectionAndArgs(null, null);
            return;
        }
        long categoriesId = mParam.getCategory().getId();
        if (categoriesId == 0L) {
            // Unclassified todos include categories 0 and 1
            searchSelection.selection = "categories_id = ?OR categories_id = ?";
            searchSelection.selectionArgs = new String[]{"0", "1"};
        } else {
            searchSelection.selection = "categories_id = ?";
            searchSelection.selectionArgs = new String[]{String.valueOf(categoriesId)};
        }
    }

    /**
     * Define selection object for search
     */
    class SearchSelection {
        private String selection;
        private String[] selectionArgs;

        /**
         * Starts from the presenter's note search selection, or null without a presenter, and with
         * no arguments.
         */
        SearchSelection() {
            if (mPresenter != null) {
                selection = mPresenter.getNoteSearchSelection();
            }
            selectionArgs = null;
        }

        void setSelectionAndArgs(String selection, String[] selectionArgs) {
            this.selection = selection;
            this.selectionArgs = selectionArgs;
        }

        /**
         * Builds arguments for the text with no extra value; leaves them unchanged when there is
         * no presenter.
         */
        void applySearchArgs(String arg) {
            if (mPresenter == null) {
                return;
            }
            selectionArgs = mPresenter.getSearchSelectionArgs(arg, null);
        }
    }

    protected void setBatchDeleteStateTitle() {
        if (mParam == null) {
            return;
        }
        if (mExtendAppbarTitle != null
            && mParam.getSelectedFoldersIds() != null
            && mParam.getSelectedNotesIds() != null) {
            // For 2 notes and 1 folder the count is 3, shown through the plural string; a count of
            // 0 shows the not-selected text instead.
            int count = mParam.getSelectedNotesIds().size() + mParam.getSelectedFoldersIds().size();
            if (count == 0) {
                mExtendAppbarTitle.setText(R.string.ActionBar_MultiSelect_NotSelected);
                deactivateShareIntention();
            } else {
                String title = getResources().getQuantityString(
                    R.plurals.ToolBar_MultiSelect_Selected_618, count);
                mExtendAppbarTitle.setText(String.format(title, count));
                // Sharing is only available when notes are selected
                List<String> uuids = mParam.getSelectedNotesIds();
                if (!uuids.isEmpty()) {
                    activateShareIntention();
                } else {
                    deactivateShareIntention();
                }
            }
        }
        // The collapsing toolbar is hidden from accessibility in batch mode, even when the title
        // was not updated above.
        setCollapsingFocusForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Finds the collapsing toolbar by name in the androidhnext package inside the app bar; nothing
     * happens when either view is missing.
     */
    protected void setCollapsingFocusForAccessibility(int focusMode) {
        int collapsingToolbarId = getResources()
            .getIdentifier("collapsing_toolbar", "id", "androidhnext");
        if (mAppbarLayout != null) {
            View collapsingToolbar = mAppbarLayout.findViewById(collapsingToolbarId);
            if (collapsingToolbar != null) {
                collapsingToolbar.setImportantForAccessibility(focusMode);
            }
        }
    }

    protected boolean hiddenImm() {
        return NotesUtils.hideSoftKeyboard(getActivity());
    }

    /**
     * Marks the intent with is_from_notepad so the settings screen knows it was opened from the
     * list.
     */
    protected void openSettingsActivity() {
        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        intent.putExtra("is_from_notepad", true);
        CommonUtils2.startActivitySafely(getActivity(), intent);
    }

    /**
     * Passes the selection, total, search-title state and the open and home-page values to the
     * menu manager; needs both the manager and mParam.
     */
    protected void setDeleteMenuEnable(List<String> noteIds, List<String> folderIds, int totalCount,
                                       boolean open, int setHomePage) {
        if (mMenuManager != null && mParam != null) {
            mMenuManager.updateDeleteMenuState(noteIds, folderIds, totalCount,
                mParam.isSearchTitle(), open, setHomePage);
        }
    }

    /**
     * The to-do list's form: delete is on while isEnabled holds and ids are selected; the recently
     * deleted list (by content type) offers restore instead of share; the lock button is left as it is.
     */
    protected void setDeleteMenuEnable(List<String> noteIds, List<String> folderIds, int contentType,
                                       boolean isEnabled) {
        if (mMenuManager != null && mParam != null) {
            mMenuManager.updateDeleteMenuState(isEnabled ? noteIds : new ArrayList<>(), folderIds,
                contentType, mParam.isSearchTitle(), false, -1);
        }
    }

    protected void setSelectAllView() {
        if (mMenuManager != null) {
            mMenuManager.setSelectAllView(mIsAllNotesSelected, isAdded());
        }
    }

    /**
     * Adds the value to the list if it is not already present
     */
    protected void addObject(ArrayList<String> datas, String object) {
        // Keeps datas free of duplicates; the contains check walks the list, so each add costs the
        // list's length.
        if (datas == null) {
            return;
        }
        if (!datas.contains(object)) {
            datas.add(object);
        }
    }

    /**
     * False when detached, in landscape on a narrow screen, or with no text view.
     */
    public boolean checkCanShowLockedTips(HwTextView lockedTextView) {
        if (!isAdded()) {
            return false;
        }
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE
            && CommonUtils2.isNarrowScreen(mContext)) {
            return false;
        }
        return lockedTextView != null;
    }

    protected void showClearAllDeletedRecentDialog() {
        if (mContext != null) {
            AlertDialog.Builder builder;
            AlertDialog deleteDialog = null;
            String emptyAll = null;
            View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_notepad_delete, null, false);
            // The layout's confirm_delete view must be an HwTextView, since it is cast to one.
            TextView confirmDeleteText = (HwTextView) view.findViewById(R.id.confirm_delete);
            Resources resources = getResources();
            if (resources == null || getActivity() == null) {
                return;
            }
            if (mParam != null) {
                confirmDeleteText.setText(resources.getString(mParam.isTodo()
                    ? R.string.dialog_recently_deleted_clear_todo_all
                    : R.string.dialog_recently_deleted_clear_note_all));
                builder = new AlertDialog.Builder(getActivity());
                emptyAll = resources.getString(R.string.empty_all_history);
                builder.setView(view);
                builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null).
                    setPositiveButton(emptyAll, mClearAllDeleted);
                deleteDialog = builder.create();
                // The dialog is shown only while the activity is active; getButton returns null
                // until an AlertDialog is shown, so the error colour only reaches a shown dialog.
                if (NotesUtils.isActivityActive(this)) {
                    if (!deleteDialog.isShowing()) {
                        deleteDialog.show();
                        ChangeViewColorController.updateAlertDialogButtonColor(mContext, deleteDialog);
                    }
                }

                TextView btn = deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (btn != null) {
                    btn.setTextColor(CommonUtils2.getAttrColor(mContext, android.R.attr.colorError));
                }
            }
        }
    }

    /**
     * Return the string value which is shown at the title.
     *
     * @param resources The resource object
     * @param selectCount The number of selected notes
     * @param isSelectAll Indicates select all is called or not
     * @param currentType The current list type
     */
    protected String getTitleString(Resources resources, int selectCount, boolean isSelectAll, int currentType) {
        // Returns empty text without resources or mParam; cloud mode needs mContext plus the sync
        // switch open and sync supported, and recycle bin mode comes from the list type.
        if (resources == null) {
            return "";
        }

        boolean isCloudMode = mContext != null && CloudSyncUtils.isSwitchOpened()
            && CloudSyncUtils.isSyncSupported();
        final boolean isInRecycleBin = CommonUtils2.isRecentlyDeletedType(currentType);
        if (mParam == null) {
            return "";
        }

        // Select-all wording takes precedence over the count.
        if (isSelectAll) {
            return getSelectAllTitleString(resources, isCloudMode, isInRecycleBin);
        } else {
            return getSelectTitleString(resources, selectCount, isCloudMode, isInRecycleBin);
        }
    }

    /**
     * Return select notes operation string
     *
     * @param resources The resource object
     * @param selectCount The number of selected notes
     * @param isCloudMode Check in cloud mode or not
     * @param isInRecycleBin Check current list in recycle bin or not
     */
    protected String getSelectTitleString(Resources resources, int selectCount,
                                          boolean isCloudMode, boolean isInRecycleBin) {
        if (resources == null) {
            return "";
        }

        // Exactly one selected item gets singular wording; any other count, zero included, gets
        // plural wording.
        if (selectCount == DIRTY_NUMBER) {
            return getSingleTitleString(resources, isCloudMode, isInRecycleBin);
        } else {
            return getMultiTitleString(resources, selectCount, isCloudMode, isInRecycleBin);
        }
    }

    /**
     * Return mutitle operation string
     *
     * @param resources The resource object
     * @param selectCount The number of selected notes
     * @param isCloudMode Check in cloud mode or not
     * @param isInRecycleBin Check current list in recycle bin or not
     */
    protected String getMultiTitleString(Resources resources, int selectCount,
                                         boolean isCloudMode, boolean isInRecycleBin) {
        if (resources == null) {
            return "";
        }

        String multiStr = "";
        String deleteStr = "";

        if (isInRecycleBin) {
            multiStr = mParam.isTodo()
                ? resources.getQuantityString(R.plurals.dialog_todos_multi_format, selectCount, selectCount)
                : resources.getQuantityString(R.plurals.dialog_notes_multi_format, selectCount, selectCount);
            deleteStr = resources.getString(R.string.dialog_recently_deleted_note_multi, multiStr);
        } else if (isCloudMode && !mIsSelectAllExchange) {
            multiStr = mParam.isTodo()
                ? resources.getQuantityString(R.plurals.hn_dialog_cloud_delete_selection_todos, selectCount,
                selectCount)
                : resources.getQuantityString(R.plurals.hn_dialog_cloud_delete_selection_note, selectCount,
                selectCount);
            deleteStr = String.format(multiStr);
        } else {
            multiStr = mParam.isTodo()
                ? resources.getQuantityString(R.plurals.dialog_delete_selection_todos, selectCount, selectCount)
                : resources.getQuantityString(R.plurals.dialog_delete_selection_note, selectCount, selectCount);
            deleteStr = String.format(multiStr);
        }
        return deleteStr;
    }

    /**
     * Return single operation string
     *
     * @param resources The resource object
     * @param isCloudMode Check in cloud mode or not
     * @param isInRecycleBin Check current list in recycle bin or not
     */
    protected String getSingleTitleString(Resources resources, boolean isCloudMode, boolean isInRecycleBin) {
        if (resources == null) {
            return "";
        }

        // Same order of checks as the plural case: recycle bin first, then cloud mode unless
        // mIsSelectAllExchange, then the plain delete text.
        String delStr = "";
        if (isInRecycleBin) {
            delStr = mParam.isTodo()
                ? resources.getString(R.string.dialog_recently_deleted_todo_single)
                : resources.getString(R.string.dialog_recently_deleted_note_single);
        } else if (isCloudMode && !mIsSelectAllExchange) {
            delStr = mParam.isTodo()
                ? resources.getString(R.string.hn_dialog_cloud_delete_todos)
                : resources.getString(R.string.hn_dialog_cloud_delete_note);
        } else {
            delStr = mParam.isTodo()
                ? resources.getString(R.string.dialog_delete_todos)
                : resources.getString(R.string.dialog_delete_note);
        }

        return delStr;
    }

    /**
     * Return select all operation string
     *
     * @param resources The resource object
     * @param isCloudMode Check in cloud mode or not
     * @param isInRecycleBin Check current list in recycle bin or not
     */
    protected String getSelectAllTitleString(Resources resources, boolean isCloudMode, boolean isInRecycleBin) {
        if (resources == null) {
            return "";
        }

        String allStr = "";
        if (isInRecycleBin) {
            allStr = mParam.isTodo()
                ? resources.getString(R.string.dialog_recently_deleted_todo_all)
                : resources.getString(R.string.dialog_recently_deleted_note_all);
        } else if (isCloudMode && !mIsSelectAllExchange) {
            allStr = mParam.isTodo()
                ? getString(R.string.hn_dialog_cloud_delete_all_todos)
                : getString(R.string.hn_dialog_cloud_delete_all_note);
        } else {
            allStr = mParam.isTodo()
                ? getString(R.string.dialog_delete_all_todos)
                : getString(R.string.dialog_delete_all_note);
        }

        return allStr;
    }

    /**
     * Keeps start and end padding and sets the top to rightState and the bottom to leftState,
     * following the parameter order.
     */
    protected void setViewPadding(View root, int rightState, int leftState) {
        if (root == null) {
            return;
        }
        int startPadding = root.getPaddingStart();
        int endPadding = root.getPaddingEnd();
        root.setPaddingRelative(startPadding, rightState, endPadding, leftState);
    }

    protected void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public View getAppbarLayout() {
        return mAppbarLayout;
    }

    /**
     * Created once per fragment when an activity is attached; returns null before that.
     */
    protected AsyncDialog getAsyncDialog() {
        Activity activity = getActivity();
        if (mAsyncDialog == null && activity != null) {
            mAsyncDialog = new AsyncDialog(activity);
        }
        return mAsyncDialog;
    }

    public NoteListPresenter getPresenter() {
        return mPresenter;
    }

    public boolean isBatchAniRunning() {
        return mIsBatchAniRunning;
    }

    public boolean isNeedShowTipsPopWindow() {
        return mIsNeedShowTipsPopWindow;
    }

    /**
     * Clears the reference only when the bubble was showing; a hidden bubble keeps its reference.
     */
    protected void dismissExpandSettingTips() {
        if (mExpandSettingTips != null && mExpandSettingTips.isShowing()) {
            mExpandSettingTips.dismiss();
            mExpandSettingTips = null;
        }
    }

    /**
     * Shows the settings tip over the list's title once the welcome pages have asked for it.
     */
    protected void showExpandSettingTipsIfNeed(HwTextView anchorView) {
        // Opens the bubble only while in the foreground and when none is showing; the stored
        // result may be null when the tip is not due.
        if (mIsNeedShowTipsPopWindow && (mExpandSettingTips == null || !mExpandSettingTips.isShowing())) {
            mExpandSettingTips = showExpandSettingTips(getActivity(), anchorView);
        }
    }

    /**
     * Shows the bubble that points from the anchor to the settings when the welcome pages have set
     * the tip's flag, and clears the flag so that it shows once; null when it is not due.
     */
    public static HnBubblePop showExpandSettingTips(Activity activity, View anchorView) {
        if (activity == null || anchorView == null) {
            return null;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        if (!preferences.getBoolean(EXPAND_SETTING_TIPS, false)) {
            return null;
        }
        HnBubblePop tips = new HnBubblePop(activity, 258);
        tips.setMessage(activity.getString(R.string.expand_setting_tips)).setAnchorView(anchorView);
        tips.show();
        // The flag is cleared after showing, so later calls return null until it is set true
        // again.
        preferences.edit().putBoolean(EXPAND_SETTING_TIPS, false).apply();
        return tips;
    }

    public HwTextView getExtendAppbarTitle() {
        return mExtendAppbarTitle;
    }

    protected boolean isNeedAdaptNotChWhenListEmpty() {
        if (getActivity() == null) {
            return false;
        }
        // Only a 90-degree rotation counts, outside PC mode, on a fold-screen device in fold-screen
        // mode.
        return !HnNotePadApplication.isPcMode(getActivity())
            && getActivity().getWindowManager() != null
            && getActivity().getWindowManager().getDefaultDisplay() != null
            && getActivity().getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90
            && FoldScreenUtils2.isNotchSupported()
            && FoldScreenUtils2.isNotchEnabled(getActivity());
    }

    /**
     * True only in PC mode with two panes shown.
     */
    protected boolean isSplitModeInPc() {
        return HnNotePadApplication.isPcMode(getActivity()) && CommonUtils2.getPaneCount(getActivity()) == 2;
    }

    public abstract void selectShowNoteFragment();

    protected boolean isSupportSwitchShowStyle() {
        // Starts true unless device type 1 shows two panes; device type 2 in portrait instead
        // requires an active fold state and no large screen.
        boolean isLayoutSwitch = CommonUtils2.getDeviceType(getActivity()) != 1
            || CommonUtils2.getPaneCount(getActivity()) != 2;
        if (CommonUtils2.getDeviceType(getActivity()) == 2
            && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLayoutSwitch = CommonUtils2.isFoldStateActive() && !CommonUtils2.isLargeScreen();
        }
        // A large or wide window that the activity check does not count as large turns it off, and
        // two panes turn it off at this stage.
        if ((CommonUtils2.isLargeScreen() || !CommonUtils2.isNarrowScreen(getActivity()))
            && !CommonUtils2.isLargeScreen(getActivity())) {
            isLayoutSwitch = false;
        }

        if (CommonUtils2.getPaneCount(getActivity()) == 2) {
            isLayoutSwitch = false;
        }

        if (CommonUtils2.isLargeScreen()) {
            if (CommonUtils2.isCompactLayout()
                && CommonUtils2.isLandscapeOrientation(getActivity())
                && CommonUtils2.getPaneCount(getActivity()) == 2) {
                isLayoutSwitch = false;
            } else {
                isLayoutSwitch = true;
            }
        }

        // Whenever isLargeScreen() holds the result is true, overriding the earlier steps;
        // otherwise, in multi-window mode, the activity's large-screen check decides.
        if (CommonUtils2.isLargeScreen()) {
            isLayoutSwitch = true;
        } else {

            if (!CommonUtils2.isLargeScreen()) {
                if (isInMultiWindow()) {
                    if (CommonUtils2.isLargeScreen(getActivity())) {
                        isLayoutSwitch = true;
                    } else {
                        isLayoutSwitch = false;
                    }
                }
            }
        }
        return isLayoutSwitch;
    }

    public int getSpinnerHeight() {
        // Large or medium screens use 90% of the screen height minus the bottom inset.
        if (mContext != null && (CommonUtils2.isLargeScreen(mContext) || CommonUtils2.isMediumScreen(mContext))) {
            return (int) ((CommonUtils2.getScreenHeight(mContext) - CommonUtils2.getBottomInset(mContext))
                * VALUE_PERCENTAGE);
        }
        int height;
        int offset;
        // PC mode uses the decor view height minus the action bar size.
        if (mContext != null && HnNotePadApplication.isPcMode(mContext)) {
            height = mContext.getWindow().getDecorView().getHeight();
            offset = CommonUtils2.getActionBarSize(getActivity());
        } else {
            // A large screen uses the container height once the root has been laid out with a
            // positive height, and the screen height before that.
            if (CommonUtils2.isLargeScreen()) {
                int screenHeight = CommonUtils2.getScreenHeight(mContext);
                if (mContainerView != null && mContainerView.getHeight() > 0) {
                    return mContainner.getHeight();
                }
                return screenHeight;
            }
            // Portrait returns the full screen height.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                return CommonUtils2.getScreenHeight(getContext());
            }
            // Landscape subtracts the status bar (unless full screen) and both side margins, for
            // example 1080 - 80 - 2 x 24 = 952.
            height = CommonUtils2.getScreenHeight(getContext())
                - (CommonUtils2.isFullScreenWindow(mContext) ? 0 : CommonUtils2.getStatusBarHeight(mContext));
            offset = CurvedScreenUtils.getSideMargin() * 2;
        }
        return height - offset;
    }

    /**
     * Only for a NotePadNewFragment in NotePadActivity: a visible edit bar hides the app bar title
     * and expand view, otherwise both are shown.
     */
    public void updateAppbarTitleState() {
        if (!(getActivity() instanceof NotePadActivity)) {
            return;
        }
        if (this instanceof NotePadNewFragment) {
            NotePadNewFragment fragment = (NotePadNewFragment) this;
            if (mAppMainEditBar != null && mAppMainEditBar.getVisibility() == View.VISIBLE) {
                fragment.updateAppbarState(false);
                fragment.updateExpandViewVisiable(false);
                return;
            }
            fragment.updateAppbarState(true);
            fragment.updateExpandViewVisiable(true);
            return;
        }
        NotePadLog.error(TAG, "updateAppbarTitleState null fragment");
    }

    /**
     * Empty without mParam; otherwise the selected tag name, which may be null.
     */
    protected String getNoteTagTitle() {
        if (mParam == null) {
            return "";
        }
        return mCurrentSelectTagName;

    }

    protected String getRemainTipsString(boolean isTaskOrNote) {
        Resources res = getResources();

        if (res == null) {
            return "";
        }
        return res.getString(isTaskOrNote ? R.string.text_notepad_deleted_todo_list
            : R.string.text_notepad_deleted_note_list,
            String.format(Locale.getDefault(), DATA_FORMAT, 30L));
    }

    /**
     * True for any controller status other than 2, and false without a controller.
     */
    public boolean getExpandedStatus() {
        if (mHnExpandedAppbarController == null) {
            return false;
        }
        return mHnExpandedAppbarController.getExpandedStatus() != 2;
    }

    public HwOverScrollLayout getHnOverScrollLayout() {
        return mHnOverScrollLayout;
    }

    /**
     * Routes the folder dialog's dismissal and picks to the subclass's dialogDismiss and
     * tagItemClick.
     */
    class TagItemClickHandler implements AddTagDialogFragment.TagItemClickListener {
        @Override
        public void onDismiss(Activity activity) {
            dialogDismiss(activity);
        }

        @Override
        public void onTagItemClick(ArrayList<String> inIds, ArrayList<String> entityFolderUUIds,
                                   String desUuid, Activity activity) {
            tagItemClick(inIds, entityFolderUUIds, desUuid, activity);
        }
    }

    /**
     * Called after each app bar drag, once handleOverScroll has run.
     */
    public abstract void refreshViewAfterDrag();

    public abstract void initContentView();

    /**
     * Called by init before queryListData and initContentView, so it sets up the parameters they
     * use.
     */
    public abstract void initParamsAndTools(Bundle savedInstanceState);

    /**
     * The two layout ids are chosen between by orientation in onCreateView.
     */
    public abstract int getLayoutVerticalResourceId();

    public abstract int getLayoutLandScapeResourceId();

    protected abstract void queryListData();

    /**
     * Called for the bottom menu's tag button.
     */
    public abstract void selectTagClick();

    /**
     * Moves the selected notes and folders into the destination folder
     *
     * @param noteIds selected note ids
     * @param folderIds selected folder ids
     * @param destUuid destination folder uuid
     * @param activity activity
     */
    public abstract void tagItemClick(ArrayList<String> noteIds, ArrayList<String> folderIds,
                                      String destUuid, Activity activity);

    public abstract void startWisdomCover();

    /**
     * cancel dialog
     */
    public abstract void dialogDismiss(Activity activity);

    /**
     * Clears the recently deleted items
     */
    public abstract void clearRecentDelete();

    public abstract void loadData(EntityFolder entityFolder, String highLightId);

    /**
     * Turns the spinner's triangle beside the title down (expanded) or back up.
     */
    protected void playTriangleAnimation(boolean isExpand) {
        // Looks up the expand button inside the custom title view, passing null when that view is
        // absent, and leaves the turning to the two-argument overload.
        playTriangleAnimation(mCustomTitleView == null ? null
                : mCustomTitleView.findViewById(R.id.edit_extend_appbar_button), isExpand);
    }

    /**
     * Receives the app bar's expanded status after each drag.
     */
    public abstract void handleOverScroll(int expandStatus);
}
