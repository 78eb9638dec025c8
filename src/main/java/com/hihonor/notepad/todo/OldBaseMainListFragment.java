/*
 * Abstract base for the notes and to-do list screens: it inflates the portrait or landscape
 * layout, wraps it in an expandable app bar controller, and wires up the menu manager, presenter
 * and navigation-bar observer before subclasses fill in content through the abstract hooks called
 * from onCreateView. List rows come from two loaders. The shared OldNotesLoaderCallbacks run under
 * NOTE_PAD_LOADER_ID and are restarted by handSearchWithType and restartLoader with a selection
 * built in QueryHolder and getTypeSelection. The fragment itself handles LOADER_TAG_ID_ALL, which
 * refills the tag name, tag data and color lists. mIsLoaderRunning blocks further restarts until a
 * result or reset clears it. The remaining helpers fit toolbar, app bar, popup and spinner
 * geometry to split, multi-window, notch, fold and landscape modes and build delete-dialog titles,
 * and onDestroy unregisters the observer, releases the presenter and drops the activity and view
 * references.
 */
package com.hihonor.notepad.todo;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwImmersiveMode;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.appbar.HwExpandedAppbarController;
import com.hihonor.baselib.util.AnimationHelper;
import com.hihonor.baselib.ui.rollback.RollbackListener;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.MultiWindowHelper;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.ui.BaseMainListFragment;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.DataContract;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.db.data.TagViewData;
import com.hihonor.notepad.notes.note.OldNotePadNewFragment;
import com.hihonor.notepad.notes.note.OldNoteRecyclerListView;
import com.hihonor.notepad.notes.note.OldNotesRecyclerAdapter;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notepad.notes.ui.ConvertedActivity;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.cloudsync.other.CloudSyncJobController;
import com.hihonor.notes.cloudsync.other.CloudSyncManager;
import com.hihonor.notes.cloudsync.other.UnstructDownloadTask;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.folder.FoldersEditActivity;
import com.hihonor.notes.folder.ui.FolderManageActivity;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.view.NoteRecyclerGridView;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.QueryConditionsBean;
import com.hihonor.notes.search.SearchCallback2;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.notes.settings.SettingsActivity;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwLinkageViewInfoCallBack;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOnOverScrollListener;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.hihonor.uikit.hwrecyclerview.widget.HwLinkedViewCallBack;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import feature.AsrFeatureChecker;
import logging2.NotePadLog;
import app.ellipsize.PermissionHost;
import screen.FoldScreenUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base class of main fragment
 */

public abstract class OldBaseMainListFragment extends BaseLifecycleFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    protected static final int BATCH_DELETE = 2;
    protected static final int CLEAR_RECENT = 3;
    /**
     * TAG
     */
    private static final String TAG = "OldBaseMainListFragment";
    /**
     * FRAGEMENT_HANDLER
     */
    public static final Handler FRAGEMENT_HANDLER = new FragmentHandler();
    public static final int UPDATE_LOCATION_DELAY_TIME = 100;
    // LONGPRESS DELAY TIME
    protected static final int LONGPRESS_DELAY_TIME = 100;
    /**
     * These bundle and preference keys are shared with subclasses; a value saved under one string
     * is only found again under the same string, so changing a key makes earlier saved values
     * unreadable.
     */
    protected static final String DIALOG_IS_SHOW = "dialog_isShow";
    protected static final String NOTE_SPINNER_IS_SHOW = "note_spinner_is_show";
    protected static final String TODO_SPINNER_IS_SHOW = "todo_spinner_is_show";
    protected static final String PREFERENCE_FOCUS_ID = "currentFocusItemId";

    protected static final int INVALID_POSITION = -1;
    protected static final int DIRTY_NUMBER = 1;
    protected static final int ANIMATION_OUT = 1;
    protected static final int ANIMATION_IN = 2;
    protected static final int ICON2_HEIGHT_DP_VALUE = 48;
    protected static final int ICON2_WIDTH_DP_VALUE = 36;
    protected static final int POST_ICON_DELAY = 60;
    /**
     * Public -1 sentinel so other classes can compare against the same "no category selected"
     * value.
     */
    public static final long DEFAULT_SELECTED_CATEGORY_ID = -1L;
    protected static final int SEPARATO_INDEX = 2;
    // autoincrease number
    protected static final int AUTO_INCREASE_ONE = 1;
    /**
     * Zero-based menu indexes: POSITON_ONE is index 0, so each name is one ahead of its value.
     */
    protected static final int MENU_POSITON_ONE = 0;
    protected static final int MENU_POSITON_TWO = 1;
    protected static final int MENU_POSITION_THREE = 2;
    protected static final int MENU_POSITION_FOUR = 3;
    protected static final int MENU_POSITION_FIVE = 4;
    /**
     * PREFERENCE_CURRENT_TYPE
     */
    public static final String PREFERENCE_CURRENT_TYPE = "currentContentType";
    protected static final String EXTRA_ID = "id";
    public static final String PREFERENCE_TITLE = "title";
    protected static final String PREFERENCE_NUMBER = "numbers";
    protected static final String PREFERENCE_CATEGORY_ID = "categoryId";
    protected static final String PREFERENCE_TAG_COLOR = "tagColor";
    protected static final String PREFERENCE_FOLDID = "foldId";
    protected static final String PREFERENCE_NOTES_FOLDER = "notesFolderUuid";
    protected static final String PREFERENCE_TODO_FOLDER = "todosFolderUuid";
    protected static final String SELECT_SORT_MODE = "sortMode";
    protected static final String SEPARATOR = "|";
    protected static final String SPACE_SEPARATOR = " | ";
    protected static final int COUNT = 1;
    protected static final int TAGS_DEFAULT_COLOR = 0;
    // default value is -1
    protected static final int EXTRA_INVALID_ID = -1;
    /**
     * Compared with the callbacks' sortMode in onLoadFinished. restartLoader stores its searchType
     * there, which handSearchWithType sets to 1 for a non-empty key and 0 otherwise, so value 1
     * selects the search-service path.
     */
    protected static final int SORT_BY_MODIFIED_TIME = 1;
    /**
     * Passed to setSubTitleBehavior when leaving batch delete mode.
     */
    protected static final int HIDE_SUBTITLE = 1;
    protected static final int LIST_MODE = 1;
    // one hundred milliseconds
    protected static final int ONE_HUNDRED_MILLISECONDS = 100;
    protected static final int NOTEPAD_NEW_FRAGMENT_TYPE = 0;
    protected static final int NOTEPAD_TODO_FRAGMENT_TYPE = 1;
    protected static final float VALUE_ALPHA = 1f;
    /**
     * Fraction used by getSpinnerHeight on fold or large-screen devices, e.g. (2400 screen - 100
     * navigation bar) * 0.9 = 2070 px.
     */
    protected static final float VALUE_PERCENTAGE = 0.9f;
    protected static final int DEL_OPRERATE_FROME_SETTING = 0;
    protected static final int DEL_OPRERATE_FROME_LONG_CLICK = 1;
    protected static final int SETTINGS = 4;
    private static final String EXPAND_SETTING_TIPS = "key_extend_setting_tips";
    protected static final String SELECT_COLOR = "select_color";
    protected static final int SORT_MODE = 5;
    protected static final int UPDATE_DELAY_TIME = 2000;

    /**
     * Appbar layout instance
     */
    protected View mAppbarLayout;
    protected RelativeLayout mContainner;
    protected RelativeLayout mListContainer;
    /**
     * Created in adaptPortExtendAppbar during onCreateView. onActivityCreated and
     * AppbarLinkageViewInfoCallBack dereference it without a null check, so it must exist before
     * either runs.
     */
    protected HwExpandedAppbarController mHnExpandedAppbarController;
    /**
     * Set in onAttach and set to null in destroyReleaseRecourse; the many helpers that return
     * early on a null context do nothing after onDestroy.
     */
    protected Activity mContext;
    /**
     * Set only when the host activity implements RollbackListener, otherwise left null; cleared
     * again in destroyReleaseRecourse.
     */
    protected RollbackListener mCallBacks;
    protected RelativeLayout mEmptyView;
    protected HwTextView mExtendAppbarTitle;
    protected HwToolbar mHnToolbar;
    // spinner padding taken from the container view
    protected int mSpinnerPaddingStart = 0;
    protected int mSpinnerPaddingEnd = 0;
    protected AsyncDialog mAsyncDialog;
    /**
     * Filled by subclasses in initParamsAndTools; most helpers here return early or skip their
     * work while it is null.
     */
    protected OldParam mParam;
    protected int mAuthStatus;
    /**
     * Built in onCreateView only when mContext is non-null. It receives mClickListener, so bottom
     * edit-bar clicks come back to the abstract handlers here.
     */
    protected MenuViewManager mMenuManager;
    // record whether ongoing batch animation is running
    public boolean mIsBatchAniRunning;
    protected boolean mIsCurrentShow = false;
    /**
     * Recreated in initValue, with any previous instance released first, and released in
     * onDestroy. QueryHolder, getTypeSelection and isDataBaseEmpty query through it and treat null
     * as nothing to query.
     */
    protected TodoListPresenter mPresenter;
    protected ArrayList<Integer> mToDoListTagDrawables = new ArrayList<>();
    // List of label colors used
    protected ArrayList<String> mListUseColors = new ArrayList<>();
    protected ArrayList<Long> mAllIDs = new ArrayList<>();
    // create folder popupwindow tool object
    protected FolderPopWindow mTagPopWindow;
    // check whether the tag is selected
    protected boolean mIsSelectTagSame = false;
    protected int mCurrentContentType = 3;
    protected int mCurrentType = 1;
    protected View mCustomTitleView;

    protected View mSpinnerButton;
    protected View mBottomViewContainer;
    /**
     * Time of the last accepted add-note click, with 0 meaning none yet; addNoteAfterPermission
     * compares the current time against it to drop repeat clicks.
     */
    protected long mFirstClickTime = 0L;
    protected HwOverScrollLayout mHnOverScrollLayout;
    // list tags size
    protected ArrayList<Integer> mToDoListTagSize = new ArrayList<>();
    // observes the navigation bar setting
    private ContentObserver mUpdateViewContentObserver;
    /**
     * Set after restartLoader starts the notes loader and cleared when a result is handled or the
     * loader resets. While it is true, restartLoader only updates the sort mode and returns, so a
     * query requested during a load is not applied.
     */
    protected boolean mIsLoaderRunning = false;
    /**
     * Root view returned from onCreateView; set to null in destroyReleaseRecourse, after which
     * helpers that need it return early.
     */
    protected View mContainerView;
    protected ViewGroup mAppMainEditBar;
    protected boolean mIsAllNotesSelected = false;
    /**
     * the height of main extend toolbar before entering search mode
     */
    protected int mCurrentAppbarHeight = 0;
    protected ArrayList<TagData> mToDoListTagText = new ArrayList<>();
    // record the height of the bottom toolbar
    protected int mBottomAppBarHeight = 0;
    /**
     * Created once in initLoaderCallBackAndStart and reused for every restart; filter, query, list
     * type and sort mode are written onto this same instance before each restart.
     */
    protected OldNotesCursorLoader.OldNotesLoaderCallbacks mLoaderCallbacks = null;
    /**
     * Color chosen in the tag color dialog; restoreDialog falls back to this "#FFFFFF" default
     * when the saved value is missing or empty.
     */
    protected String mSelectColor = "#FFFFFF";

    /**
     * Dismissed and cleared both in onDestroy and in destroyReleaseRecourse.
     */
    protected AlertDialog mDeleteDialog = null;

    protected long mSelectId = 0L;
    protected int mTagType = 0;
    /**
     * addNoteAfterPermission asks for pen/voice creation only when this is true and ASR is
     * supported.
     */
    protected boolean mIsPenClick = false;
    /**
     * This field stores all the tag names
     */
    protected ArrayList<String> mAllTagNames = new ArrayList<>();
    /**
     * use for record list tag datas
     */
    protected ArrayList<TagData> mListTagData = new ArrayList<>();
    /**
     * FoldId
     */
    protected String mFoldId = null;
    protected int mReportDeloperate = 0;
    /**
     * When true, the delete-dialog title helpers use the plain delete strings even if cloud sync
     * is allowed.
     */
    protected boolean mIsSelectAllExchange;
    /**
     * Read from the system 24-hour setting in initValue each time the view is created.
     */
    protected boolean mIs24H = false;
    // title string
    protected String mTitle = "";
    // subtitle String
    protected String mSubTitle = "";
    protected String mSubFoldTitle = "";
    // whether the popwindow is showing
    protected boolean mIsPopupWindowShow = false;
    /**
     * Cached in initValue from the 56 dp dimension, and also copied into
     * mRecyclerViewTopForRecentDelete.
     */
    protected int mRecyclerViewTop;
    /**
     * Computed in initValue: the bottom bar height plus the navigation bar height, or the bar
     * alone in a two-pane layout.
     */
    protected int mRecyclerViewMarginBottom = 0;
    /**
     * Dismissed and cleared by resetDialog.
     */
    private AlertDialog mDialog;
    protected List<TagViewData> mListTags = new ArrayList<>();
    protected boolean mIsDialogShow = false;
    protected boolean isNeedOpenSpinner = false;
    protected ArrayList<String> mToDoColorList = new ArrayList<>();
    /**
     * True from onResume to onStop; showExpandSettingTipsIfNeed shows the settings bubble only
     * while it is true.
     */
    private boolean mIsNeedShowTipsPopWindow = true;
    protected int mRecyclerViewTopForRecentDelete;
    protected boolean mIsEditMode;
    protected boolean mIsVerticalScreen;
    protected String mCurrentSelectTagName;
    protected String mFolderUuid = "";
    /**
     * OnSwipeLayoutOpenedListener
     */
    protected OldNotesRecyclerAdapter.OnSwipeLayoutOpenedListener mOnSwipeLayoutOpenedListener =
            new OldNotesRecyclerAdapter.OnSwipeLayoutOpenedListener() {
                @Override
                public void onSwipeLayoutOpened() {
                    // Each adapter swipe callback forwards to the abstract hook of the same
                    // meaning, so subclasses decide what opening, closing, tag clicks and delete
                    // clicks do.
                    swipeLayoutOpened();
                }

                @Override
                public void onSwipeLayoutClose() {
                    swipeLayoutClose();
                }

                @Override
                public void onSwipeTagClick(int pos) {
                    swipeTagClick(pos);
                }

                @Override
                public void onSwipeDeleteClick() {
                    swipeDeleteClick();
                }
            };

    /**
     * Clears the recently deleted items
     */
    protected DialogInterface.OnClickListener mClearAllDeleted =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is cancelled first; the clearing itself is left to the subclass's
                    // clearRecentDelete.
                    dialog.cancel();
                    clearRecentDelete();
                }
            };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Routes bottom edit-bar clicks by view id to the subclass handlers; any other id is
            // ignored.
            switch (view.getId()) {
                case R.id.app_bar_delete_icon:
                    showDeleteNotesDialog(view);
                    return;
                case R.id.app_bar_restore_icon:
                    handleRestore();
                    return;
                case R.id.app_bar_select_all:
                    handleOnSelectAllButtonClick();
                    return;
                case R.id.app_bar_share_icon_enable:
                    handleShareDataOption();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Returned by AppbarLinkedViewCallBack for both height and state while the app bar controller
     * does not exist yet.
     */
    private static final int RETURN_CONSTANT_TYPE_INT = -1;
    // Minimum interval between two add clicks
    private static final long CONSECUTIVE_CLICK_TIME = 1000L;
    /**
     * Format used by getRemainTipsString to turn the fixed 30 into localized digits.
     */
    private static final String DATA_FORMAT = "%d";
    protected boolean mIsStatusChange = false;
    private HnBubblePop mExpandSettingTips;
    protected boolean mIsExchange;
    private static final int MAGIC_11_0_0 = 25;
    protected TagData mClickTagData;
    protected boolean mIsDelayBackAnimation;
    private static final int GRIDVIEW_SPACING = 4;
    private boolean lastIsExpand = true;
    private boolean lastLongClicking = false;
    /**
     * Control points of the path interpolator in getAlphaAnimation are (0.2, 0.5) and (0.8, 0.5),
     * shared by the fade-in and fade-out.
     */
    private static final float PATHINTERPOLATOR_CONTROL_X1 = 0.2f;
    private static final float PATHINTERPOLATOR_CONTROL_X2 = 0.8f;
    private static final float PATHINTERPOLATOR_CONTROL_Y1 = 0.5f;
    private static final int FAB_BUTTON_SHADOW_INDEX = 2;
    private static final int FAB_ADD_BUTTON_COLOR_DELAY = 200;
    private static final int FAB_ADD_BUTTON_COLOR_TIMEOUT_EVENT = 0;
    /**
     * getAlphaAnimation uses these two as the start and end of a fade-out and swaps them for a
     * fade-in.
     */
    private static final float ALPHAANIMATION_FROM_ALPHA = 1.0f;
    private static final float ALPHAANIMATION_TOALPHA = 0.0f;
    /**
     * Duration in milliseconds of the curin view fade-in and fade-out.
     */
    private static final int SPINNER_ANIMATION_DURATION = 300;
    private static final int DELAY_TIME = 200;
    protected LinearLayout mFabContainner;
    /**
     * Top margin that setContainerTopMarginInMultiWindow writes to the container in landscape
     * multi-window.
     */
    private static final int CONTAINNER_TOP_MAGRGIN = 0;
    private static final float EXTEND_ICON_RORATION_OPEN_FROM = 0.0f;
    private static final float EXTEND_ICON_RORATION_OPEN_TO = 180.0f;
    private static final float EXTEND_ICON_RORATION_CLOSE_FROM = 180.0f;
    private static final float EXTEND_ICON_RORATION_CLOSE_TO = 0.0f;
    private static final int COLOR_LIST_COUNT = 3;
    private static final int STATE_LIST_COUNT = 2;
    private static final int SEARCH_FIRST_KEY_SIZE = 2;
    private static final int SEARCH_SECOND_KEY_SIZE = 4;
    private static final int LOCATION_REC = 2;
    private static final int LOCATION_DIMENSION_SIZE = 2;
    private static final int NUM_VULUE_THREE_HUNDRED = 300;
    /**
     * Loader id of the tag query that this fragment handles itself through startLoader and
     * onCreateLoader. It differs from NOTE_PAD_LOADER_ID, which uses mLoaderCallbacks, so
     * restarting one never replaces the other in the LoaderManager.
     */
    private static final int LOADER_TAG_ID_ALL = 2;
    protected static final int NOTE_PAD_LOADER_ID = 1;
    private AlertDialog mQuickNoteTipDialog;
    protected boolean isBatchDelete;
    private final int HEIGHT_48_DP = 48;
    private final int HEIGHT_56_DP = 56;

    /**
     * Detaches the toolbar's icon layout from its parent ViewGroup, and does nothing when the
     * toolbar, its icon layout or the parent is missing; hideMoreMenu runs it before changing the
     * end icon.
     */
    protected static void removeToolbarIconLayoutParent(HwToolbar toolBar) {
        if (toolBar != null) {
            View iconLayout1 = toolBar.getIconLayout();
            ViewParent parent = null;
            if (iconLayout1 != null) {
                parent = iconLayout1.getParent();
            }

            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup parentLayout = (ViewGroup) parent;
                parentLayout.removeView(iconLayout1);
            }
        }
    }

    /**
     * Listen to the rolling state of the message list and notifies the extended toolbar of the rolling state change
     */
    public class AppbarOverScrollListener implements HwOnOverScrollListener {
        @Override
        public void onRightOverScroll(int fingerOffsetX) {
        }

        @Override
        public void onLeftOverScroll(int fingerOffsetX) {
        }

        @Override
        public void onTopOverScroll(int fingerOffsetY) {
            // Only top overscroll is passed on, with the finger offset, so the expandable app bar
            // follows a pull-down past the list top; overscroll at the other edges is ignored.
            if (mHnExpandedAppbarController != null) {
                mHnExpandedAppbarController.notifyContentOverScroll(fingerOffsetY);
            }
        }

        @Override
        public void onBottomOverScroll(int fingerOffsetY) {
        }
    }

    /**
     * Reports the expandable app bar's visible height and expanded status to the linked recycler
     * view, and returns -1 for both while the controller is null.
     */
    public class AppbarLinkedViewCallBack implements HwLinkedViewCallBack {
        @Override
        public int linkedViewHeight() {
            if (mHnExpandedAppbarController != null) {
                return mHnExpandedAppbarController.getCurrentVisibleHeight();
            }
            return RETURN_CONSTANT_TYPE_INT;
        }

        @Override
        public int linkedViewState() {
            if (mHnExpandedAppbarController != null) {
                return mHnExpandedAppbarController.getExpandedStatus();
            }
            return RETURN_CONSTANT_TYPE_INT;
        }
    }

    /**
     * linkage status callback interface
     */
    public class AppbarLinkageViewInfoCallBack implements HwLinkageViewInfoCallBack {
        @Override
        public boolean hasLinkageView() {
            // Always reports that a linkage view exists; the two getters below rely on
            // mHnExpandedAppbarController already being set.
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
     * Mutable pair of SQL selection and arguments for the notes loader. getTypeSelection and
     * setTodoSelection write its fields directly, and handSearchWithType passes the finished pair
     * to restartLoader.
     */
    class QueryHolder {
        private String selection;
        private String[] selectionArgs;

        /**
         * Constructor function
         */
        QueryHolder() {
            // Starts from the presenter's default selection, to which search variants append " and
            // ..." clauses; without a presenter the selection stays null.
            if (mPresenter != null) {
                selection = mPresenter.getDefaultTitle();
            }
            selectionArgs = null;
        }

        /**
         * Setting filter method
         *
         * @param selection
         *            The filter condition
         * @param selectionArgs
         *            The filter condition parameter
         */
        void setSelectionAndArgs(String selection, String[] selectionArgs) {
            this.selection = selection;
            this.selectionArgs = selectionArgs;
        }

        /**
         * Setting filter parameters method
         *
         * @param searchKey
         *            the filter rule
         */
        void setSearchArgs(String searchKey) {
            if (mPresenter == null) {
                return;
            }
            // Only the arguments change: they become the ids the presenter finds for the key, with
            // a null second filter, while the selection set earlier stays as it was.
            String[] selectionNoteIds = mPresenter.queryNoteIds(searchKey, null);
            this.selectionArgs = selectionNoteIds;
        }
    }

    public HwTextView getExtendAppbarTitle() {
        return mExtendAppbarTitle;
    }

    /**
     * Tints the tag popup background with the color mapped from the current tag color; nothing
     * happens without a param or while the fragment is detached.
     */
    protected void refreshMorandiColorSpinner() {
        if (mParam == null || !isAdded()) {
            return;
        }
        int colorId = getMorandiColorByTagColor(mParam.getTagColor());
        if (mTagPopWindow != null) {
            mTagPopWindow.setBackground(colorId);
        }
    }

    /**
     * Watches the global "navigationbar_is_min" setting registered in initValue. On every change
     * it redoes the notch layout when in multi-window and recomputes the list's bottom margin in
     * all cases, with callbacks delivered through FRAGEMENT_HANDLER.
     */
    private class NavigationBarObserver extends ContentObserver {
        NavigationBarObserver(Handler handle) {
            super(handle);
        }

        @Override
        public void onChange(boolean selfChange) {
            if (isInMultiWindow()) {
                resetLayoutForNotchScreen();
            }

            updateViewMarginBottom();
        }
    }

    /**
     * Posted by rollBackToTop onto the list's message queue. It clears the list's touch flag for
     * either the list or the grid view type, then scrolls smoothly to position 0.
     */
    private static class ScrollToTopRunnable implements Runnable {
        private HwRecyclerView recyclerView;

        ScrollToTopRunnable(HwRecyclerView listView) {
            recyclerView = listView;
        }

        @Override
        public void run() {
            if (recyclerView != null) {
                if (recyclerView instanceof OldNoteRecyclerListView) {
                    ((OldNoteRecyclerListView) recyclerView).setOnTouchFlag(false);
                }
                if(recyclerView instanceof NoteRecyclerGridView){
                    ((NoteRecyclerGridView) recyclerView).setOnTouchFlag(false);
                }
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Handles no messages of its own and serves only to run posted Runnables; built with the
     * no-argument Handler constructor, it uses the Looper of the thread that initializes this
     * class.
     */
    private static class FragmentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Reads the "first_create_note" flag, defaulting to true when it has never been written;
     * setAlreadyCreateNoteFlag writes false.
     */
    private boolean isFistStartNotePad() {
        SharedPreferences preference = PreferenceUtil2.getCommonPreferences(getActivity());
        boolean isFistStartNotePad = preference.getBoolean("first_create_note", true);
        NotePadLog.info(TAG, " check is fist start notepad " + isFistStartNotePad);
        return isFistStartNotePad;
    }

    /**
     * apply() commits the preference change asynchronously, so the call returns before the write
     * reaches disk.
     */
    private void setAlreadyCreateNoteFlag() {
        PreferenceUtil2.getCommonPreferences(getActivity()).edit().putBoolean("first_create_note", false).apply();
    }

    /**
     * Requests calendar read and write with request code 118 when needed. If a request is made,
     * adding is deferred to the registered callback; otherwise the note is added and the
     * first-note flag set at once.
     */
    private void requestCalendarPermission() {
        if (!PermissionUtils.requestPermissionsIfNeeded(getActivity(),
                new String[] {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, 118)) {
            ((PermissionHost) getActivity()).addPermissionCallback(new PermissionHost.PermissionCallback() {
                @Override
                public void onRequestPermissionsGrant(int requestCode, String[] permissions, int[] grantResults) {
                }

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    // Results for other request codes or with an empty permission array are
                    // ignored; for code 118 both grant and refusal go on to
                    // addNoteAfterPermission.
                    if (permissions != null && permissions.length > 0 && requestCode == 118) {
                        PermissionUtils.handleRequestResult(getActivity(), permissions, grantResults,
                                new PermissionUtils.PermissionGrantedListener() {
                                    @Override
                                    public void onPermissionGranted(String permission) {
                                        addNoteAfterPermission();
                                    }
                                }, new PermissionUtils.NegativeClickListener() {
                                    @Override
                                    public void onNegativeOnClick() {
                                        addNoteAfterPermission();
                                    }
                                });
                        // The first-note flag is written after the result is handled, so
                        // isFistStartNotePad reads false from then on.
                        setAlreadyCreateNoteFlag();
                    }
                }
            });
            return;
        }
        addNoteAfterPermission();
        setAlreadyCreateNoteFlag();
    }

    /**
     * Accepts a click when none was recorded, when at least 1000 ms have passed, or when the clock
     * has gone backwards. For example, with the last click at 5000 ms a click at 5600 is dropped
     * and one at 6000 is accepted. The reporter call runs for dropped clicks too.
     */
    private void addNoteAfterPermission() {
        long currentTime = System.currentTimeMillis();
        // ignore repeated clicks within the click interval
        if (mFirstClickTime == 0L || currentTime - mFirstClickTime >= CONSECUTIVE_CLICK_TIME
                || currentTime - mFirstClickTime < 0L) {
            // Pen/voice creation is requested only when the pen was clicked and ASR is supported;
            // the other two arguments are fixed.
            addNote(mIsPenClick && AsrFeatureChecker.isSupported, false, null);
            mFirstClickTime = currentTime;
        }
        NotePadReporter.reportEnterAddTagForNote(getActivity());
    }

    /**
     * Selects the fragment container index on NotePadActivity or ConvertedActivity hosts that have
     * a container; any other host is left alone.
     */
    private void chooseContainer(int index) {
        if (getActivity() instanceof NotePadActivity) {
            if (((NotePadActivity) getActivity()).getFragmentContainer() != null) {
                ((NotePadActivity) getActivity()).getFragmentContainer().setSelectedContainer(index);
            }
        } else if (getActivity() instanceof ConvertedActivity
                && ((ConvertedActivity) getActivity()).getFragmentContainer() != null) {
            ((ConvertedActivity) getActivity()).getFragmentContainer().setSelectedContainer(index);
        }
    }

    /**
     * mutate() gives this drawable its own state, so tinting it does not recolor other drawables
     * loaded from the same resource; returns null without a context.
     */
    private Drawable getColorDrawable(Context context, int color, boolean isSelected) {
        NotePadLog.debug(TAG, "getColorDrawable");
        if (context != null) {
            Drawable drawable = context.getDrawable(R.drawable.ic_tag_new_add).mutate();
            drawable.setTint(color);
            return drawable;
        }
        return null;
    }

    /**
     * Builds the selection for list types 4, 5, 15, 3 and 6. With a search key, the type's filter
     * is appended to the default selection and the arguments come from the presenter's id search
     * with that filter's value; without one, the filter replaces the selection. For example, type
     * 4 with no key yields "favorite = ?" with ["1"].
     */
    private QueryHolder getTypeSelection(QueryHolder queryHolder, boolean hasSearchKey, String searchKey,
            int type) {
        if (queryHolder == null || mPresenter == null) {
            return null;
        }
        switch (type) {
            case 4:
                if (hasSearchKey) {
                    queryHolder.selection = queryHolder.selection + " and favorite = ?";
                    queryHolder.selectionArgs = mPresenter.queryNoteIds(searchKey, "1");
                    return queryHolder;
                }
                queryHolder.selection = "favorite = ?";
                queryHolder.selectionArgs = new String[] {"1"};
                return queryHolder;
            case 5:
                if (hasSearchKey) {
                    queryHolder.selection = queryHolder.selection + " and fold_id = ?";
                    // String.valueOf turns a null folder id into the text "null", both here and in
                    // the no-key branch.
                    queryHolder.selectionArgs = mPresenter.queryNoteIds(searchKey, String.valueOf(mFoldId));
                    return queryHolder;
                }
                queryHolder.selection = "fold_id = ? ";
                queryHolder.selectionArgs = new String[] {String.valueOf(mFoldId)};
                return queryHolder;
            // Restricts rows to those whose prefix_uuid appears in locked_data; without a key no
            // arguments are needed, so the null arguments from the QueryHolder constructor remain.
            case 15:
                if (hasSearchKey) {
                    queryHolder.selection = queryHolder.selection
                            + " and prefix_uuid in (select data_uuid from locked_data)";
                    queryHolder.selectionArgs = mPresenter.queryNoteIds(searchKey, null);
                    return queryHolder;
                }
                queryHolder.selection = "prefix_uuid in (select data_uuid from locked_data)";
                return queryHolder;
            // For 3 and 6, a search key leaves the default selection as it is; without one, the
            // category filter from setTodoSelection applies.
            case 3:
            case 6:
                if (!hasSearchKey) {
                    setTodoSelection(queryHolder);
                }
                return queryHolder;
            default:
                return queryHolder;
        }
    }

    /**
     * Without a param or a category, clears both fields so the loader applies no filter. Category
     * id 0 also matches id 1, e.g. id 0 yields "categories_id = ?OR categories_id = ?" with ["0",
     * "1"], while id 7 yields "categories_id = ?" with ["7"].
     */
    private void setTodoSelection(QueryHolder queryHolder) {
        if (mParam == null) {
            queryHolder.setSelectionAndArgs(null, null);
            return;
        }
        if (mParam.getCategory() == null) {
            queryHolder.setSelectionAndArgs(null, null);
            return;
        }
        long id = mParam.getCategory().getId();
        if (id == 0L) {
            queryHolder.selection = "categories_id = ?OR categories_id = ?";
            queryHolder.selectionArgs = new String[] {"0", "1"};
            return;
        }
        queryHolder.selection = "categories_id = ?";
        queryHolder.selectionArgs = new String[] {String.valueOf(id)};
    }

    /**
     * Rebuilds the tag lists from the tag cursor: the names list starts with the unclassified
     * label when an activity exists, then each row whose type is not 0 adds its short name and
     * TagData. Its color is normalized and added once unless it is "#FFFFFF". The finally block
     * closes the cursor after an empty, complete or failed pass.
     */
    private void handleNonEmpty(Cursor cursor) {
        NotePadLog.info(TAG, "handleNonEmpty");
        if (mAllTagNames == null || mListTagData == null || mListUseColors == null) {
            NotePadLog.error(TAG, "tag list is null");
            return;
        }
        mAllTagNames.clear();
        mListTagData.clear();
        mListUseColors.clear();
        if (getActivity() != null) {
            mAllTagNames.add(getActivity().getString(R.string.text_to_dos_unclassified));
        }
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            do {
                if (cursor.getInt(cursor.getColumnIndex("type")) != 0) {
                    TagData tagData = new TagData(cursor);
                    mAllTagNames.add(tagData.getShortDisplayName(getActivity()));
                    mListTagData.add(tagData);
                    String color = tagData.getColor();
                    // The comparison runs before normalization, so only the exact text "#FFFFFF"
                    // is skipped.
                    if (!"#FFFFFF".equals(color)) {
                        addObject(mListUseColors, NotesUtils.normalizeColor(color));
                    }
                }
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            NotePadLog.error(TAG, "handle cursor occur exception");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }

    /**
     * Applies only in landscape multi-window outside PC mode, with a RelativeLayout parent. A
     * freeform window that is not at the screen top is left alone; otherwise, unless there are two
     * panes, the container's top margin becomes 0 and its parent is painted with the fragment
     * background.
     */
    private void setContainerTopMarginInMultiWindow(View anchorView, View container) {
        if (anchorView != null && container != null && container.getParent() instanceof RelativeLayout
                && isInMultiWindow() && CommonUtils2.isLandscapeOrientation(getActivity())
                && !HnNotePadApplication.isPcMode(getActivity())) {
            if (!CommonUtils2.isInScreenTop(getActivity(), CommonUtils2.getLocationOnScreen(anchorView))
                    && CommonUtils2.isFreeformMode(getActivity())) {
                return;
            }
            if (CommonUtils2.getPaneCount(getActivity()) != 2) {
                ((RelativeLayout.LayoutParams) container.getLayoutParams()).topMargin = CONTAINNER_TOP_MAGRGIN;
                container.requestLayout();
                ((RelativeLayout) container.getParent())
                        .setBackgroundColor(getResources().getColor(R.color.notepad_fragment_background_color));
            }
        }
    }

    /**
     * Sets the toolbar height to 48 dp in a split window and 56 dp otherwise, only when its params
     * are FrameLayout params; at density 3 that is 144 or 168 px.
     */
    public void adaptSplitScreenToolbarHeight() {
        if (mContext == null) {
            return;
        }
        if (mHnToolbar != null && mHnToolbar.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mHnToolbar.getLayoutParams();
            if (CommonUtils2.isInSplitWindow(mContext)) {
                layoutParams.height = CommonUtils2.dpToPx(mContext, 48.0f);
            } else {
                layoutParams.height = CommonUtils2.dpToPx(mContext, 56.0f);
            }
            mHnToolbar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Copies the root view's start and end padding so the spinner can be sized to the same insets;
     * the values stay 0 until the root exists.
     */
    protected void calculateSpinnerWidth() {
        if (mContainerView != null) {
            mSpinnerPaddingStart = mContainerView.getPaddingStart();
            mSpinnerPaddingEnd = mContainerView.getPaddingEnd();
        }
    }

    /**
     * Paints the root with the mapped background color and hides the bottom navigation when hosted
     * in a ConvertedActivity that has a note layout. It then refreshes the edit bar and the
     * activity navigation bar with the same tag color; isFont is only passed on.
     */
    protected void commonRefreshMandiColor(int colorId, int isFont) {
        if (!isAdded()) {
            NotePadLog.warn(TAG, "commonRefreshMandiColor: but fragment is not added");
            return;
        }
        final Resources resources = getResources();
        if (resources == null) {
            return;
        }
        int newColor = getMorandiColorByTagColor(colorId);
        if (mContainerView != null) {
            mContainerView.setBackgroundColor(resources.getColor(newColor));
        }
        if (mContext instanceof ConvertedActivity
                && ((ConvertedActivity) mContext).getmNoteFragmentLayout() != null) {
            ConvertedActivity convertedActivity = (ConvertedActivity) mContext;
            setVisibility(convertedActivity.getmNoteFragmentLayout().getHnBottomNavigationView(), View.GONE);
        } else {
            NotePadLog.warn(TAG, "other activity.");
        }
        refreshAppMainEditBar(colorId);
        refreshActivityNavigationBar(colorId, isFont);
    }

    /**
     * Maps a tag color to a background color resource; here every tag color maps to the fragment
     * background, and subclasses may override it.
     */
    protected int getMorandiColorByTagColor(int tagColor) {
        return R.color.notepad_fragment_background_color;
    }

    /**
     * Colors the edit bar only when it is a LinearLayout, and hides it whenever a param exists
     * with a state other than 3.
     */
    protected void refreshAppMainEditBar(int colorId) {
        if (!isAdded()) {
            NotePadLog.warn(TAG, "refreshAppMainEditBar: but fragment is not added");
            return;
        }
        int newColor = getMorandiColorByTagColor(colorId);
        if (mAppMainEditBar instanceof LinearLayout) {
            if (getResources() != null) {
                mAppMainEditBar.setBackgroundColor(getResources().getColor(newColor));
                if (mParam != null) {
                    if (mParam.getState() != 3) {
                        mAppMainEditBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Turns off navigation-bar blur in portrait when the host is a NotePadActivity with an
     * immersive mode; in landscape or with another host nothing changes apart from a log line.
     */
    protected void refreshActivityNavigationBar(int navigationBarColor, int isFont) {
        Activity activity = getActivity();
        if (!isAdded() || activity == null || mContext == null) {
            NotePadLog.warn(TAG,
                    "refreshActivityNavigationBar: fragment is not added = " + !isAdded()
                            + " activity = " + activity + " mContext = " + mContext);
            return;
        }

        Window window = activity.getWindow();
        if (window == null || getResources() == null) {
            NotePadLog.warn(TAG, "refreshActivityNavigationBar: window is null = " + (window == null)
                    + " getResources() is null " + getResources());
            return;
        }
        boolean checkActivityNotePad = activity instanceof NotePadActivity;
        if (checkActivityNotePad && ((NotePadActivity) activity).getHnImmersiveMode() != null) {
            HwImmersiveMode hnImmersiveMode = ((NotePadActivity) activity).getHnImmersiveMode();
            if (hnImmersiveMode == null) {
                NotePadLog.warn(TAG, "refreshActivityNavigationBar hnImmersiveMode is null");
                return;
            }
            if (!CommonUtils2.isLandscapeOrientation(mContext)) {
                hnImmersiveMode.setNavigationBarBlurEnable(false);
            }
        } else {
            NotePadLog.warn(TAG, "refreshActivityNavigationBar: activity instanceof NotePadActivity = "
                    + checkActivityNotePad);
        }
    }

    public boolean isStatusChange() {
        return mIsStatusChange;
    }

    public void setStatusChange(boolean statusChange) {
        mIsStatusChange = statusChange;
    }

    /**
     * Decides whether the show-style switch is offered. In a two-pane portrait layout it is
     * supported only when the fold state is active and the screen is not large; otherwise it is
     * supported unless there is a single pane with split type 2. That result is returned only on a
     * narrow non-large screen or a large-screen context, and every other screen gets false.
     */
    protected boolean isSupportSwitchShowStyle() {
        int screenMode = CommonUtils2.getPaneCount(getActivity());
        boolean isSupport = true;
        boolean isNotSplitMode = screenMode != 1 || CommonUtils2.getSplitType(getActivity()) != 2;
        if (CommonUtils2.getPaneCount(getActivity()) == 2
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!CommonUtils2.isFoldStateActive() || CommonUtils2.isLargeScreen()) {
                isSupport = false;
            }
        } else {
            isSupport = isNotSplitMode;
        }
        if (!CommonUtils2.isLargeScreen() && CommonUtils2.isNarrowScreen(getActivity())
                || CommonUtils2.isLargeScreen(getActivity())) {
            return isSupport;
        }
        return false;
    }

    /**
     * Get the peer loader information
     *
     * @param id The Loader ID
     * @param args The additional information
     * @return The peer loader
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every note row whose type is not 3, ordered by user_order from highest to
        // lowest; the id and args are ignored, and startLoader registers this callback under
        // LOADER_TAG_ID_ALL.
        return new CursorLoader(
                getActivity(),
                DataContract.NOTES_URI,
                null,
                "type!=?",
                new String[] {String.valueOf(3)},
                "user_order DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // handleNonEmpty consumes and closes the cursor, and the loader is then destroyed, so each
        // startLoader call loads once instead of watching for later changes.
        handleNonEmpty(cursor);
        getLoaderManager().destroyLoader(loader.getId());
    }

    /**
     * Reset the Loader to initial state
     *
     * @param arg0 The provided Loader information
     */
    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        NotePadLog.info(TAG, "onLoaderReset");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a launching intent the host is finished and no view is created.
        if (getActivity().getIntent() == null) {
            getActivity().finish();
            return null;
        }
        NotePadLog.info(TAG, "onCreateView");
        if (CommonUtils2.isLandscapeOrientation(mContext)) {
            mContainerView = inflater.inflate(getLayoutLandScapeResourceId(), container, false);
            adaptLandExtendAppbar(inflater);
            mHnOverScrollLayout = (HwOverScrollLayout) mContainerView.findViewById(R.id.notepad_layout);
        } else {
            mContainerView = inflater.inflate(getLayoutVerticalResourceId(), container, false);
            adaptPortExtendAppbar(inflater);
            mHnOverScrollLayout = (HwOverScrollLayout) mContainerView.findViewById(R.id.notepad_layout);
        }

        mAppMainEditBar = (ViewGroup) mContainerView.findViewById(R.id.app_bar_menu_editor);
        mContainner = (RelativeLayout) mContainerView.findViewById(R.id.container);
        mBottomViewContainer = mContainerView.findViewById(R.id.app_main_toolbar_bottom);
        // The bottom toolbar starts hidden for ConvertedActivity hosts;
        // setToolbarNavgitonIconAndTitle can show it again later.
        if (mContext instanceof ConvertedActivity) {
            setVisibility(mBottomViewContainer, View.GONE);
        }
        mFabContainner = (LinearLayout) mContainerView.findViewById(R.id.app_bar_menu);
        mListContainer = (RelativeLayout) mContainner.findViewById(R.id.list_container);
        if (mContext != null) {
            mMenuManager = new MenuViewManager(mContext, mContainerView, mClickListener, this);
        } else {
            NotePadLog.error(TAG, "View Container cannot be null");
            getActivity().finish();
        }
        initValue();
        init(savedInstanceState);
        super.onCreateView(inflater, container, savedInstanceState);
        initExclusiveTreatment();
        // update Extend Appbar State
        updateExtendAppbarState(getResources().getConfiguration());
        updateHnToolBarPadding();
        return mContainerView;
    }

    protected abstract void initExclusiveTreatment();

    /**
     * Sets up the list's curtain (the pull-down layer); a list without one keeps this empty hook.
     */
    protected void initCurtain() {
    }

    /**
     * Fixed order: subclass params first, then the shared loader callbacks, then the action bar
     * and content view.
     */
    private void init(Bundle savedInstanceState) {
        initParamsAndTools(savedInstanceState);
        // Initialize the loader callbacks
        initLoaderCallBackAndStart();
        setupActionBar();
        initContentView();
    }

    /**
     * Initializes the loader callbacks.
     */
    private void initLoaderCallBackAndStart() {
        NotePadLog.info(TAG, "initLoaderCallBackAndStart");
        if (mLoaderCallbacks == null) {

            mLoaderCallbacks = new OldNotesCursorLoader.OldNotesLoaderCallbacks(getActivity()) {
                @Override
                public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
                    NotePadLog.info(TAG, "loadmanager--->onLoadFinished:" + sortMode);
                    // When sortMode is 1 (a search key was given) and the search service is
                    // available, the loaded cursor is not processed. The service is queried with
                    // the current filter, query flag 6 and old notes only, and mIsLoaderRunning is
                    // cleared in its success callback instead.
                    if (sortMode == SORT_BY_MODIFIED_TIME
                            && MagicSearchDispatcher.getInstance().isMagicSearchSupported()) {
                        NotePadLog.info(TAG, "query by search");
                        QueryConditionsBean qcb = new QueryConditionsBean();
                        qcb.setNoteType(sortMode);
                        qcb.setOnlyOld(true);
                        qcb.setSearchKey(getFilter());
                        qcb.setSelectUuid(null);
                        qcb.setFolderEdit(false);
                        qcb.setQueryFlag(6);
                        MagicSearchDispatcher.getInstance()
                                .getQueryManager()
                                .query(
                                        qcb,
                                        new SearchCallback2() {
                                            @Override
                                            public void onSuccess(
                                                    List<EntityNoteBean> list,
                                                    List<SearchResultBean> recommendList,
                                                    QueryConditionsBean searchBean) {
                                                mIsLoaderRunning = false;
                                                handleSearchLoadedResult(list, recommendList);
                                            }
                                        });
                        return;
                    }
                    processLoadedCursor(loader, cursor);
                }

                // Routes an empty or non-empty cursor to the matching subclass hook, then the
                // final hook, and destroys the loader so it stops watching until the next restart.
                // The finally block closes the cursor and clears mIsLoaderRunning, including after
                // a logged SQL or index error.
                private void processLoadedCursor(Loader<Cursor> loader, Cursor cursor) {
                    try {
                        if (cursor != null && loader != null) {
                            if (cursor.getCount() <= 0) {
                                // Cursor object is empty, program processing action
                                handleEmptyLoadedResult(sortMode, this);
                            } else {
                                // Cursor object non-empty, program processing action
                                handleNonEmptyLoadedResult(cursor, loader, sortMode);
                            }
                            NotePadLog.info(TAG, "onLoadFinished cursor count = " + cursor.getCount());
                            handleFinalLoaderResult(cursor, loader);
                            // Destroy the finished loader
                            getLoaderManager().destroyLoader(loader.getId());
                        } else {
                            NotePadLog.info(TAG, "onLoadFinished cursor == null" + (cursor == null));
                        }
                    } catch (SQLException exception) {
                        NotePadLog.error(TAG, "onLoadFinished Exception ");
                    } catch (IndexOutOfBoundsException e) {
                        NotePadLog.error(TAG, "onLoadFinished Exception ");
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        mIsLoaderRunning = false;
                    }
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                    // restartLoader will re-load the data after reset data
                    NotePadLog.warn(TAG, "onLoaderReset");
                    // Clearing the flag here lets the next restartLoader call proceed.
                    mIsLoaderRunning = false;
                }
            };
        }
    }

    /**
     * handSearchWithType passes the negation as isTodo, and the dialog title helpers choose note
     * or to-do strings from it.
     */
    public abstract boolean isNote();

    protected abstract void refreshViewAfterDrag();

    protected abstract int getLayoutVerticalResourceId();

    protected abstract int getLayoutLandScapeResourceId();

    protected abstract void selectShowNoteFragment();

    protected abstract void clearRecentDelete();

    protected abstract void initContentView();

    protected abstract int getNestScrollContentView();

    protected abstract void initParamsAndTools(Bundle savedInstanceState);

    protected abstract void setupActionBar();

    protected abstract void handleFinalLoaderResult(Cursor cursor, Loader<Cursor> loader);

    protected abstract void handleSearchLoadedResult(List<EntityNoteBean> list,
            List<SearchResultBean> recommendList);

    protected abstract void handleNonEmptyLoadedResult(Cursor cursor,
            Loader<Cursor> loader, int sortMode);

    protected abstract void handleEmptyLoadedResult(int sortMode,
            OldNotesCursorLoader.OldNotesLoaderCallbacks notesLoaderCallbacks);

    protected abstract void initToolbar();

    /**
     * Landscape uses exactly the same app bar setup as portrait.
     */
    private void adaptLandExtendAppbar(LayoutInflater inflater) {
        adaptPortExtendAppbar(inflater);
    }

    /**
     * Inflates the controller's layout for mode 2, finds its appbar_layout and inserts it at index
     * 0 of the container, so it is drawn before later children. It then hands the nested scroll
     * content to the controller and installs the custom title view with the title text and spinner
     * button. mContainerView must already be inflated.
     */
    private void adaptPortExtendAppbar(LayoutInflater inflater) {
        if (inflater == null) {
            return;
        }
        mHnExpandedAppbarController = new HwExpandedAppbarController(getActivity());
        int collapseLayout = mHnExpandedAppbarController.getLayoutRes(2);
        View layout = inflater.inflate(collapseLayout, null);
        // The id is looked up by name in the androidhnext package because it is not part of this
        // app's R class.
        mAppbarLayout = layout.findViewById(getResources().getIdentifier("appbar_layout", "id", "androidhnext"));
        mAppbarLayout.setBackgroundColor(
                getResources().getColor(R.color.notepad_fragment_background_color));
        View container = mContainerView.findViewById(R.id.container);
        RelativeLayout.LayoutParams layoutOldParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(layout, 0, layoutOldParams);
        }

        mHnExpandedAppbarController.setContentView(getNestScrollContentView(), container);
        int customLayout = R.layout.appbar_title_view;
        mCustomTitleView = inflater.inflate(customLayout, null);
        mHnExpandedAppbarController.setCustomView(mCustomTitleView);
        mExtendAppbarTitle = (HwTextView) mCustomTitleView.findViewById(R.id.extend_appbar_title);
        mSpinnerButton = mCustomTitleView.findViewById(R.id.edit_extend_appbar_button);
        setTitleBigModeHeight(mExtendAppbarTitle);
    }

    /**
     * For Uyghur ("ug") or Tibetan ("bo") with large fonts, waits for the first layout that has a
     * height, removes the listener so it runs once, adds 6 dp to the height and scales the text to
     * 80%, e.g. 30 px text becomes 24 px.
     */
    private void setTitleBigModeHeight(final HwTextView textView) {
        if (textView == null) {
            return;
        }
        String language = CommonUtils2.getLanguage(getContext());
        boolean isUg = "ug".equals(language);
        boolean isBo = "bo".equals(language);
        if ((isUg || isBo) && CommonUtils2.isBigFontMode(mContext)) {
            textView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Layout passes before measuring report 0, so the listener stays
                            // registered until a real height arrives.
                            if (textView.getMeasuredHeight() == 0) {
                                return;
                            }
                            textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            textView.setHeight(textView.getMeasuredHeight() + CommonUtils2
                                    .dpToPx(getContext(), 6));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    textView.getTextSize() * 0.8f);
                        }
                    });
        }
    }

    protected abstract void updateViewMarginBottom();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHnExpandedAppbarController.setTitle("");
        mHnExpandedAppbarController.setOnDragListener(
                new HwExpandedAppbarController.OnDragListener() {
                    @Override
                    public void onDrag(int offsetX, int offsetY) {
                        if (!CommonUtils2.isNarrowScreen(mContext)) {
                            updateAppbarTitleState();
                        }
                        handleOverScroll(mHnExpandedAppbarController.getExpandedStatus());
                        refreshViewAfterDrag();
                    }
                });
    }

    protected abstract void handleOverScroll(int expandedStatus);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        if (activity instanceof RollbackListener) {
            mCallBacks = (RollbackListener) activity;
        }
    }

    protected abstract void swipeLayoutOpened();

    protected abstract void swipeLayoutClose();

    protected abstract void swipeDeleteClick();

    protected abstract void swipeTagClick(int pos);

    @Override
    public void onStart() {
        super.onStart();
        if (NotesUtils.canCloudSync(getActivity().getApplicationContext())) {
            new UnstructDownloadTask(getActivity()).execute();
        }
        resetLayoutForNotchScreen();
    }

    protected abstract void resetLayoutForNotchScreen();

    protected boolean isNotchScreen() {
        return FoldScreenUtils2.isNotchSupported()
                && FoldScreenUtils2.isNotchEnabled(getActivity());
    }

    /**
     * True only for a non-PC device whose display is rotated 90 degrees and has an enabled notch;
     * a null activity, window manager or display gives false.
     */
    protected boolean isNeedAdaptNotChWhenListEmpty() {
        return (getActivity() != null)
                && !HnNotePadApplication.isPcMode(getActivity())
                && (getActivity().getWindowManager() != null)
                && (getActivity().getWindowManager().getDefaultDisplay() != null)
                && (getActivity().getWindowManager().getDefaultDisplay().getRotation()
                == Surface.ROTATION_90)
                && isNotchScreen();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        Activity activity = getActivity();
        boolean checkActivityNotepad = activity instanceof NotePadActivity;
        if (checkActivityNotepad) {
            HwImmersiveMode hnImmersiveMode = ((NotePadActivity)activity).getHnImmersiveMode();
            if (hnImmersiveMode != null) {
                hnImmersiveMode.setMultiWindowModeChanged(isInMultiWindowMode);
                return;
            }
        }
        NotePadLog.warn(TAG,
                "onMultiWindowModeChanged: activity instanceof NotePadActivity = "
                        + checkActivityNotepad);
    }

    /**
     * Fragments get no onNewIntent callback, so the host must call this. It replaces the
     * activity's intent so later getIntent calls see the new one.
     */
    protected void onNewIntent(Intent intent) {
        if (getActivity() != null && intent != null) {
            getActivity().setIntent(intent);
            NotePadLog.debug(TAG, "onNewIntent");
        }
    }

    protected boolean isSplitModeInPc() {
        return HnNotePadApplication.isPcMode(getActivity())
                && CommonUtils2.getSplitType(getActivity()) == 2;
    }

    protected boolean isInMultiWindow() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        return activity.isInMultiWindowMode();
    }

    /**
     * Registers the navigation-bar observer again, unregistering a previous one first so repeated
     * view creation does not stack observers, and recreates the presenter. It then caches sizes:
     * the list bottom margin is the 126 dp bar plus the navigation bar height, e.g. 378 + 132 =
     * 510 px, or the bar alone in a two-pane layout.
     */
    private void initValue() {
        if (mContext != null && mUpdateViewContentObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mUpdateViewContentObserver);
        }
        mUpdateViewContentObserver = new NavigationBarObserver(FRAGEMENT_HANDLER);
        if (mContext != null) {
            Uri uri = Settings.Global.getUriFor("navigationbar_is_min");
            mContext.getContentResolver().registerContentObserver(uri, false,
                    mUpdateViewContentObserver);
            destroyReleasePresentRecourse();
            mPresenter = new TodoListPresenter(mContext);
            mPresenter.start();
        }
        mBottomAppBarHeight =
                getResources().getDimensionPixelOffset(R.dimen.dimen_126dp);
        mIs24H = DateFormat.is24HourFormat(getActivity());
        mRecyclerViewTop = getResources().
                getDimensionPixelSize(R.dimen.dimen_56dp);
        if (CommonUtils2.getPaneCount(getContext()) != 2) {
            mRecyclerViewMarginBottom = mBottomAppBarHeight
                    + NavigationBarUtils.getNavigationBarHeight(mContext);
        } else {
            mRecyclerViewMarginBottom = mBottomAppBarHeight;
        }
        mRecyclerViewTopForRecentDelete = mRecyclerViewTop;
    }

    @Override
    public void onResume() {
        super.onResume();
        NotePadLog.info(TAG, "onResume");
        if (mHnExpandedAppbarController != null && mHnExpandedAppbarController.getAppbar() != null
                && getResources() != null) {
            mHnExpandedAppbarController.getAppbar().setBackgroundColor(getResources().getColor
                    (android.R.color.transparent));
        }
        mIsNeedShowTipsPopWindow = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        NotePadLog.info(TAG, "onStop");
        dismissExpandSettingTips();
        mIsNeedShowTipsPopWindow = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mExpandSettingTips != null) {
            mExpandSettingTips.dismiss();
            mExpandSettingTips = null;
        }
    }

    /**
     * Unlike onConfigurationChanged, this keeps a bubble reference that is not currently showing.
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
        // Creates a new bubble only between resume and stop, and only when none is showing.
        if (mIsNeedShowTipsPopWindow && (mExpandSettingTips == null || !mExpandSettingTips.isShowing())) {
            mExpandSettingTips = BaseMainListFragment.showExpandSettingTips(getActivity(), anchorView);
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (NullPointerException ex) {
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

        try {
            if (getLoaderManager().getLoader(NOTE_PAD_LOADER_ID) != null) {
                getLoaderManager().destroyLoader(NOTE_PAD_LOADER_ID);
            }

            if (getLoaderManager().getLoader(LOADER_TAG_ID_ALL) != null) {
                getLoaderManager().destroyLoader(LOADER_TAG_ID_ALL);
            }
        } catch (NullPointerException ex) {
            NotePadLog.error(TAG, "the loaderinfo of LoaderManager may be null");
        }
        destroyReleaseRecourse();
        if (mQuickNoteTipDialog != null) {
            mQuickNoteTipDialog.dismiss();
            mQuickNoteTipDialog = null;
        }
    }

    /**
     * After this runs, mContext and mContainerView are null, so later helpers that check them
     * return early.
     */
    private void destroyReleaseRecourse() {
        // Unregister a content observer from a content provider.
        if (mContext != null) {
            if (mUpdateViewContentObserver != null) {
                mContext.getContentResolver().unregisterContentObserver(mUpdateViewContentObserver);
                mUpdateViewContentObserver = null;
            }
        }

        if (mMenuManager != null) {
            mMenuManager.release();
        }
        mCallBacks = null;
        if (mContainerView != null) {
            // here we need release container view, we can not recover it .
            mContainerView = null;
        }

        if (mAsyncDialog != null) {
            mAsyncDialog = null;
        }
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
            mDeleteDialog = null;
        }
        mContext = null;
        destroyReleasePresentRecourse();
    }

    /**
     * Synchronized on the fragment so two callers cannot both release the same presenter; nulling
     * the field makes a second call a no-op.
     */
    private synchronized void destroyReleasePresentRecourse() {
        if (mPresenter != null) {
            mPresenter.release();
            mPresenter = null;
        }
    }

    protected abstract void closeTagPopupWindow();

    protected boolean hiddenImm() {
        return (NotesUtils.hideSoftInput(getActivity()));
    }

    /**
     * Deletes cached images on a new background thread so the file work does not block the calling
     * thread.
     */
    protected void clearImageCacheFileInSdcard() {
        new Thread() {
            @Override
            public void run() {
                NotesUtils.deleteImageFileInSdCard(getActivity());
            }
        }.start();
    }

    protected abstract void addNote(boolean penClick, boolean regularIconIsShow,
            Bundle extraData);

    protected abstract void handleRestore();

    protected abstract void handleOnSelectAllButtonClick();

    protected abstract void showDeleteNotesDialog(View view);

    protected abstract void showSpinner();

    protected abstract void handleShareDataOption();

    protected abstract void dialogDismiss(Activity mActivity);

    /**
     * The extra tells SettingsActivity that it was opened from the notepad list; nothing happens
     * without an activity.
     */
    protected void openSettingsActivity() {
        if (getActivity() != null) {
            Intent intent =
                    new Intent(getActivity(), SettingsActivity.class);
            intent.putExtra("is_from_notepad", true);
            CommonUtils2.startActivitySafely(getActivity(), intent);
        }
    }

    /**
     * Does nothing in a ConvertedActivity. A title click opens the folders editor for to-do tags
     * with request code 7, so the result returns to this fragment, and reports the event; any
     * other click opens the folder manager. The title path casts mContext to NotePadActivity, so
     * it assumes that host.
     */
    protected void headerEditClick(boolean isTitleCLickParament) {
        Activity activityHeader = getActivity();
        if (activityHeader != null && isAdded()) {
            if (activityHeader instanceof ConvertedActivity) {
                return;
            } else if (isTitleCLickParament) {
                // to enter the CategoriesEditActivity view to edit
                Intent intent;
                intent = new Intent(activityHeader, FoldersEditActivity.class);
                intent.putExtra("edit_tags_type", 1);
                intent.putExtra("edit_notes_tags", false);
                intent.putExtra("curved_padding",
                        ((NotePadActivity)mContext).getCurvedScreenMarginRightNum());
                NotePadLog.info(TAG, "onActivityResult tag_header_edit CategoriesEditActivity");
                CommonUtils2.startActivityForResultSafely(this, intent, 7);
                NotePadReporter.reportEditToDoSubscription(activityHeader);
            } else {
                CommonUtils2.startActivitySafely(getActivity(), new Intent(activityHeader,
                        FolderManageActivity.class));
            }
        } else {
            NotePadLog.error(TAG, "activity is null with headerEditClick");
        }
    }

    protected abstract void loadData(TagData tagData, long i);

    /**
     * Builds a query for the list type and key, stores the key as the loader filter and restarts
     * the notes loader, with searchType 1 when a key is present. Types 3, 4, 5, 6 and 15 go
     * through getTypeSelection, 10 and 11 load everything, and others use the default selection
     * with id arguments or no filter. E.g. type 5 with no key gives "fold_id = ? " with [mFoldId].
     */
    public void handSearchWithType(String searchKey, int type) {
        NotePadLog.info(TAG, "handSearchWithType type = " + type);
        if (mPresenter == null || mParam == null) {
            return;
        }
        boolean hasSearchKey = !TextUtils.isEmpty(searchKey);
        // Built after the presenter check, so the constructor can read the default selection.
        QueryHolder queryHolder = new QueryHolder();
        if (type == 3 || type == 4 || type == 5 || type == 6 || type == 15) {
            queryHolder = getTypeSelection(queryHolder, hasSearchKey, searchKey, type);
        } else if (type == 10 || type == 11) {
            queryHolder.setSelectionAndArgs(null, null);
        } else if (hasSearchKey) {
            queryHolder.selection = mPresenter.getDefaultTitle();
            queryHolder.setSearchArgs(searchKey);
        } else {
            queryHolder.selection = null;
            queryHolder.selectionArgs = null;
        }
        if (mLoaderCallbacks != null) {
            mLoaderCallbacks.setFilter(searchKey);
        }
        restartLoader(queryHolder.selection, queryHolder.selectionArgs, hasSearchKey ? 1 : 0,
                !isNote(), type);
    }

    /**
     * Records the sort mode even while a load is running, but skips everything else until
     * mIsLoaderRunning clears. Otherwise it sets query, note flag (the negation of isTodo), list
     * type and sort, then restarts loader 1 with the shared callbacks. When the fragment is
     * detached, getLoaderManager throws IllegalStateException and the flag stays false.
     */
    protected void restartLoader(String strSelection, String[] strSelectArgs,
            int searchType, boolean isTodo, int startReturnType) {
        NotePadLog.info(TAG, "restartLoader isTodo = " + isTodo);
        if (mLoaderCallbacks == null) {
            return;
        }
        mLoaderCallbacks.setSortMode(searchType);
        if (mIsLoaderRunning) {
            return;
        }
        mLoaderCallbacks.setQuery(strSelection, strSelectArgs, !isTodo);
        mLoaderCallbacks.setListType(startReturnType);
        mLoaderCallbacks.applySort(isTodo);
        try {
            getLoaderManager().restartLoader(NOTE_PAD_LOADER_ID, null, mLoaderCallbacks).startLoading();
            mIsLoaderRunning = true;
        } catch (IllegalStateException e) {
            NotePadLog.info(TAG, "not attached to Activity");
        }
    }

    /**
     * Set the whether is select all flag
     *
     * @param isSelected
     *            The whether is select all flag
     */
    protected void setIsMoreSelect(boolean isSelected) {
        // The select-all state is kept in the param's pinned field; without a param it is not
        // stored.
        if (mParam != null) {
            mParam.setPinned(isSelected);
        }
    }

    /**
     * Pushes the current select-all flag and whether the fragment is attached to the menu manager.
     */
    protected void setSelectAllView() {
        if (mMenuManager != null) {
            mMenuManager.setSelectAllView(mIsAllNotesSelected, isAdded());
        }
    }

    // Whether multiple selections
    protected boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * Whether cloud sync is in progress
     *
     * @return Bool
     */
    protected boolean isSyning() {
        boolean refreshing = CloudSyncJobController.getInstance(getContext()).isInProcess2();
        AnimationHelper.setFastMode(refreshing);
        return refreshing;
    }

    public boolean isBatchAniRunning() {
        return mIsBatchAniRunning;
    }

    /**
     * Undoes gotoExtendAppbarBatchDelMode: enables the title again, leaves long-click mode and
     * restores the saved subtitle with the hide behavior.
     */
    protected void exitExtendAppbarBatchDelMode() {
        if (!isAdded()) {
            NotePadLog.warn(TAG, "exitExtendAppbarBatchDelMode:but fragment is not added");
            return;
        }
        mCustomTitleView.setEnabled(true);
        OldNotePadNewFragment.setLongClickMode(false);
        NotePadLog.info(TAG, "exitExtendAppbarBatchDelMode mSubTitle=" + mSubTitle);
        mHnExpandedAppbarController.setSubTitle(mSubTitle);
        mHnExpandedAppbarController.setSubTitleBehavior(HIDE_SUBTITLE);
    }

    /**
     * Shows the "not selected" text for zero ids; otherwise it formats the plural string with the
     * count, e.g. 3 ids pick the plural form for 3 and insert 3. It then marks the collapsing
     * toolbar as not important for accessibility.
     */
    protected void setBatchDeleteStateTitle() {
        if (mExtendAppbarTitle == null || mParam == null || mParam.getSelectedNotesIds() == null) {
            return;
        }
        if (mParam.getSelectedNotesIds().size() == 0) {
            mExtendAppbarTitle.setText(R.string.ActionBar_MultiSelect_NotSelected);
        } else {
            String quantityString = getResources().getQuantityString(
                    R.plurals.ToolBar_MultiSelect_Selected_618, mParam.getSelectedNotesIds().size());
            mExtendAppbarTitle.setText(String.format(quantityString, mParam.getSelectedNotesIds().size()));
        }
        setCollapsingFocusForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Disables the title view and clears the subtitle for batch delete mode.
     */
    protected void gotoExtendAppbarBatchDelMode() {
        mCustomTitleView.setEnabled(false);
        mHnExpandedAppbarController.setSubTitle("");
        mHnExpandedAppbarController.setSubTitle(null);
    }

    /**
     * Counts rows with a fresh presenter cursor: alerts for return type 12, notes otherwise. No
     * presenter counts as empty, while a null cursor or a failed count counts as not empty. The
     * cursor is closed after the count is taken.
     */
    protected boolean isDataBaseEmpty(int returnType) {
        if (mPresenter == null) {
            return true;
        }
        Cursor cursor = (returnType == 12) ? mPresenter.getAlertsCursor() :
                mPresenter.getNotesCursor();
        if (cursor != null) {
            try {
                return cursor.getCount() == 0;
            } catch (SQLiteException e) {
                NotePadLog.info(TAG, "close cursor failed message");
            } finally {
                IoUtils2.closeQuietly(cursor);
            }
        }
        return false;
    }

    protected void updateToolbarVisibility(int visibility) {
        setVisibility(mBottomViewContainer, visibility);
    }

    /**
     * Hides the custom title. Except in narrow landscape, it saves the visible app bar height,
     * collapses with animation and deactivates the controller; exitExtendAppbarSearchMode expands
     * back to that height and resets it to 0.
     */
    protected void gotoExtendAppbarSearchMode() {
        if (!isAdded()) {
            NotePadLog.warn(TAG, "gotoExtendAppbarSearchMode:but fragment is not added");
            return;
        }
        mExtendAppbarTitle.setText(null);
        mCustomTitleView.setVisibility(View.GONE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                || !CommonUtils2.isNarrowScreen(mContext)) {
            if (mHnExpandedAppbarController != null) {
                mCurrentAppbarHeight = mHnExpandedAppbarController.getCurrentVisibleHeight();
                mHnExpandedAppbarController.setExpanded(false, true);
                mHnExpandedAppbarController.setActived(false);
            }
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
            mHnExpandedAppbarController.expand(mCurrentAppbarHeight, true);
        }
        mCurrentAppbarHeight = 0;
    }

    /**
     * Builds a 100 ms fade with the shared interpolator: ANIMATION_IN fades from 0 to 1 after a
     * 100 ms start offset, and ANIMATION_OUT fades from 1 to 0 at once. Any other value returns
     * null.
     */
    protected AlphaAnimation getAlphaAnimation(int operateAni) {
        AlphaAnimation apAnimation = null;
        PathInterpolator interpolator = new PathInterpolator(PATHINTERPOLATOR_CONTROL_X1,
                PATHINTERPOLATOR_CONTROL_Y1, PATHINTERPOLATOR_CONTROL_X2,
                PATHINTERPOLATOR_CONTROL_Y1);
        switch (operateAni) {
            case ANIMATION_IN:
                apAnimation = new AlphaAnimation(ALPHAANIMATION_TOALPHA, ALPHAANIMATION_FROM_ALPHA);
                // add alpha animation for extend appbar ,time is 100ms
                apAnimation.setDuration(ONE_HUNDRED_MILLISECONDS);
                apAnimation.setStartOffset(ONE_HUNDRED_MILLISECONDS);
                break;
            case ANIMATION_OUT:
                apAnimation = new AlphaAnimation(ALPHAANIMATION_FROM_ALPHA, ALPHAANIMATION_TOALPHA);
                // add alpha animation for extend appbar ,time is 100ms
                apAnimation.setDuration(ONE_HUNDRED_MILLISECONDS);
                break;
            default:
                break;
        }
        if (apAnimation != null) {
            apAnimation.setInterpolator(interpolator);
        }
        return apAnimation;
    }

    public View getAppbarLayout() {
        return mAppbarLayout;
    }

    /**
     * Created on first use and reused afterwards; returns null while no activity is attached and
     * none was created before.
     */
    protected AsyncDialog getAsyncDialog() {
        Activity activity = getActivity();
        if (mAsyncDialog == null && activity != null) {
            mAsyncDialog = new AsyncDialog(activity);
        }
        return mAsyncDialog;
    }

    protected void resetLastIdWhenSwitchItem() {
        getActivity();
    }

    protected String getNoteTagTitle() {
        return mCurrentSelectTagName;
    }

    /**
     * invalidateOptionsMenu makes the host rebuild its options menu for the new mode.
     */
    public void setEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
        if (mContext != null) {
            mContext.invalidateOptionsMenu();
        }
    }

    /**
     * Fades the host's curin view out over 300 ms and sets it GONE in the same step; hosts other
     * than the two activity types are left alone.
     */
    protected void setCurinViewOutAnimation() {
        View view = null;
        if (mContext != null) {
            if (mContext instanceof NotePadActivity) {
                view = ((NotePadActivity)mContext).getCurinView();
            } else if (mContext instanceof ConvertedActivity) {
                view = ((ConvertedActivity)mContext).getCurinView();
            }
        }
        if (view != null) {
            Animation animation = new AlphaAnimation(1.0f, 0);
            animation.setDuration(SPINNER_ANIMATION_DURATION);
            view.startAnimation(animation);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the given view in over 300 ms and makes a click on it close the tag popup.
     */
    protected void setCurinViewInAnimationAndClick(View curinView) {
        if (curinView != null) {
            Animation fadeInAnimation = new AlphaAnimation(0, 1.0f);
            fadeInAnimation.setDuration(SPINNER_ANIMATION_DURATION);
            curinView.startAnimation(fadeInAnimation);
            curinView.setVisibility(View.VISIBLE);
            curinView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeTagPopupWindow();
                }
            });
        }
    }

    /**
     * In a ConvertedActivity whose param state is not 3, shows a back arrow and hides the bottom
     * toolbar; otherwise it shows the title, no navigation icon and the bottom toolbar. The first
     * branch reads mParam, so a ConvertedActivity host needs it set. Navigation clicks go to
     * appBarOnclick or to back press.
     */
    protected void setToolbarNavgitonIconAndTitle() {
        if (mHnToolbar == null) {
            return;
        }
        if (mContext instanceof ConvertedActivity && mParam.getState() != 3) {
            ActionBarEx.setStartIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_back);
            mHnToolbar.setNavigationIcon(drawable);
            mHnToolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
            updateToolbarVisibility(View.GONE);
        } else {
            mExtendAppbarTitle.setText(mTitle);
            setCollapsingFocusForAccessibility(TextUtils.isEmpty(mSubTitle)
                    ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            mHnToolbar.setNavigationIcon(null);
            updateToolbarVisibility(View.VISIBLE);
        }
        mHnToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity context = mContext;
                if (context != null && context instanceof NotePadActivity) {
                    ((NotePadActivity) context).appBarOnclick(view);
                    return;
                }
                if (context instanceof ConvertedActivity) {
                    context.onBackPressed();
                    return;
                }
                NotePadLog.info(TAG, "other activity");
            }
        });
        View icon2 = mHnToolbar.findViewById(android.R.id.icon2);
        if (icon2 != null) {
            ViewGroup.LayoutParams layoutParams = icon2.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = CommonUtils2.dpToPx(mContext, 36.0f);
                // Existing params are changed in place without setLayoutParams, so the 36 dp width
                // takes effect at the next layout; a view without params gets new 36 x 48 dp
                // params.
                return;
            }
            icon2.setLayoutParams(new ViewGroup.LayoutParams(CommonUtils2.dpToPx(mContext, 36.0f),
                    CommonUtils2.dpToPx(mContext, 48.0f)));
        }
    }

    /**
     * Start loader
     */
    protected void startLoader() {
        NotePadLog.info(TAG, "restartLoader");
        getLoaderManager().restartLoader(LOADER_TAG_ID_ALL, null, this).startLoading();
    }

    /**
     * Places the view below the visible app bar. On large-screen notch devices at rotation 0 it
     * also adds the status bar height, e.g. 600 + 96 = 696 px. The view must have RelativeLayout
     * params.
     */
    protected void setEmptyViewRemainMargin(View view) {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams1 =
                (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams1.topMargin = getExtendAppbarHeight();
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        boolean isNotchScreen = FoldScreenUtils2.isNotchSupported() && FoldScreenUtils2.isNotchEnabled(getActivity());
        if (CommonUtils2.isLargeScreen(mContext) && rotation == Surface.ROTATION_0 && isNotchScreen) {
            layoutParams1.topMargin += CommonUtils2.getStatusBarHeight(mContext);
        }
        view.requestLayout();
    }

    /**
     * 0 while no controller exists.
     */
    public int getExtendAppbarHeight() {
        return (mHnExpandedAppbarController == null ? 0 : mHnExpandedAppbarController
                .getCurrentVisibleHeight());
    }

    public void rollBackToTop(final HwRecyclerView listView) {
        if (listView == null) {
            return;
        }
        listView.post(new ScrollToTopRunnable(listView));
    }

    /**
     * True when a controller exists and its expanded status is anything other than 2.
     */
    public boolean getExpandedStatus() {
        return (mHnExpandedAppbarController == null ? false : (!(mHnExpandedAppbarController
                .getExpandedStatus() == 2)));
    }

    /**
     * set extend appbar height
     */
    public void setExtendAppbarHeight(int currentAppbarHeight) {
        // Skipped in landscape; otherwise it expands to the given height without animation.
        if(mHnExpandedAppbarController == null || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            return;
        }
        mHnExpandedAppbarController.expand(currentAppbarHeight, false);
    }

    public HwOverScrollLayout getHnOverScrollLayout() {
        return mHnOverScrollLayout;
    }

    /**
     * Only applies to NotePadActivity hosts and OldNotePadNewFragment instances: in long-click
     * mode the app bar state and expand view are hidden, otherwise they are shown.
     */
    public void updateAppbarTitleState() {
        if (!(getActivity() instanceof NotePadActivity)) {
            return;
        }
        if (this instanceof OldNotePadNewFragment) {
            OldNotePadNewFragment fragment = (OldNotePadNewFragment) this;
            if (OldNotePadNewFragment.getLongClickMode()) {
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
     * Removes the icon layout from its parent before the end icon is cleared; nothing happens
     * without a toolbar.
     */
    protected void hideMoreMenu() {
        if (mHnToolbar == null) {
            return;
        }

        removeToolbarIconLayoutParent(mHnToolbar);
        ActionBarEx.setEndIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
    }

    /**
     * Safe to call repeatedly; after the first call the field is null.
     */
    public void resetDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Restores the chosen color from the saved state, falling back to "#FFFFFF" for a missing or
     * empty value; without saved state the current color stays.
     */
    protected void restoreDialog(Bundle savedInstanceState, boolean isDialogShow) {
        if (savedInstanceState != null) {
            mSelectColor = savedInstanceState.getString(SELECT_COLOR);
            if (TextUtils.isEmpty(mSelectColor)) {
                mSelectColor = "#FFFFFF";
            }
        }
    }

    /**
     * Formats 30 with the default locale's digits through "%d", so locales with their own numerals
     * show them in the deleted-items tip.
     */
    protected String getRemainTipsString(boolean isTodo) {
        Resources resources = getResources();
        if (resources == null) {
            return "";
        }
        return resources.getString(isTodo ? R.string.text_notepad_deleted_todo_list
                : R.string.text_notepad_deleted_note_list,
                String.format(Locale.getDefault(), DATA_FORMAT, 30L));
    }

    /**
     * Picks one of three plural messages: recently deleted, cloud delete when sync is allowed and
     * select-all exchange is off, or plain delete. The count is both the plural selector and the
     * format argument, e.g. 3 notes with sync allowed gives the cloud-delete notes plural filled
     * with 3.
     */
    protected String getMultiTitleString(Resources res, int selectItemCount, boolean canCloudSync,
            boolean isRecentDelFolder) {
        if (res == null) {
            return "";
        }
        if (isRecentDelFolder) {
            return res.getString(R.string.dialog_recently_deleted_note_multi,
                    res.getQuantityString(!isNote() == true ? R.plurals.dialog_todos_multi_format
                            : R.plurals.dialog_notes_multi_format, selectItemCount,
                            selectItemCount));
        } else if (canCloudSync && !mIsSelectAllExchange) {
            return String.format(res.getQuantityString(
                    !isNote() == true ? R.plurals.dialog_cloud_delete_selection_todos
                            : R.plurals.dialog_cloud_delete_selection_note, selectItemCount,
                    selectItemCount));
        } else {
            return String.format(res.getQuantityString(
                    !isNote() == true ? R.plurals.dialog_delete_selection_todos
                            : R.plurals.dialog_delete_selection_note, selectItemCount,
                    selectItemCount));
        }
    }

    /**
     * Singular variants of the same three cases, chosen for notes or to-dos by isNote.
     */
    protected String getSingleTitleString(Resources res, boolean canCloudSync, boolean isRecentDelFolder) {
        if (res == null) {
            return "";
        }
        if (isRecentDelFolder) {
            return res.getString(!isNote() == true ? R.string.dialog_recently_deleted_todo_single
                    : R.string.dialog_recently_deleted_note_single);
        } else if (canCloudSync && !mIsSelectAllExchange) {
            return res.getString(!isNote() == true ? R.string.dialog_cloud_delete_todos
                    : R.string.dialog_cloud_delete_note);
        } else {
            return res.getString(!isNote() == true ? R.string.dialog_delete_todos
                    : R.string.dialog_delete_note);
        }
    }

    /**
     * Select-all variants of the same three cases; the two non-recent cases read through the
     * fragment's getString instead of res.
     */
    protected String getSelectAllTitleString(Resources res, boolean canCloudSync, boolean isRecentDelFolder) {
        if (res == null) {
            return "";
        }
        if (isRecentDelFolder) {
            return res.getString(!isNote() == true ? R.string.dialog_recently_deleted_todo_all
                    : R.string.dialog_recently_deleted_note_all);
        } else if (canCloudSync && !mIsSelectAllExchange) {
            return  getString(!isNote() == true ? R.string.dialog_cloud_delete_all_todos
                    : R.string.dialog_cloud_delete_all_note);
        } else {
            return  getString(!isNote() == true ? R.string.dialog_delete_all_todos
                    : R.string.dialog_delete_all_note);
        }
    }

    /**
     * A count of exactly 1 uses the singular strings; any other count, including 0, uses the
     * plural ones.
     */
    protected String getSelectTitleString(Resources res, int selectItemCount, boolean canCloudSync,
            boolean isRecentDelFolder) {
        if (res == null) {
            return "";
        }
        if (selectItemCount == 1) {
            return getSingleTitleString(res, canCloudSync, isRecentDelFolder);
        } else {
            return getMultiTitleString(res, selectItemCount, canCloudSync, isRecentDelFolder);
        }
    }

    /**
     * Works out whether cloud sync is allowed and whether the status is a recently deleted folder,
     * then picks select-all or count-based titles. Without mParam it returns an empty string, and
     * without a context cloud sync counts as not allowed.
     */
    protected String getTitleString(Resources res, int selectItemCount, boolean isAllNotesSelect,
            int currentStatus) {
        if (res == null) {
            return "";
        }
        Context context = mContext;
        boolean canCloudSync = false;
        if (context != null) {
            canCloudSync = CloudSyncManager.getInstance(mContext.getApplicationContext())
                    .isSyncAllowed(mContext.getApplicationContext());
        }
        boolean isRecentDelFolder = CommonUtils2.isRecentlyDeletedType(currentStatus);
        String title = "";
        if (mParam == null) {
            return title;
        }

        if (isAllNotesSelect) {
            return getSelectAllTitleString(res, canCloudSync, isRecentDelFolder);
        } else {
            return getSelectTitleString(res, selectItemCount, canCloudSync, isRecentDelFolder);
        }
    }

    /**
     * Delays the end-icon refresh by POST_ICON_DELAY (60 ms) on the shared handler.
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

    protected abstract void refreshEndIconDelay();

    /**
     * Looks up the collapsing toolbar by name in the androidhnext package inside the app bar
     * layout and sets its accessibility importance; a missing layout or view is skipped.
     */
    protected void setCollapsingFocusForAccessibility(int mode) {
        int collapsingAppId = getResources().getIdentifier("collapsing_toolbar", "id", "androidhnext");
        if (mAppbarLayout != null) {
            View view = mAppbarLayout.findViewById(collapsingAppId);
            if (view != null) {
                view.setImportantForAccessibility(mode);
            }
        }
    }

    /**
     * Sets the title from a string resource id when the title view exists.
     */
    protected void setConvertedTitle(int extraString) {
        if (mExtendAppbarTitle != null) {
            mExtendAppbarTitle.setText(extraString);
        }
    }

    // update popup window location after add tag
    public void updatePopupWindowLocation() {
        if (FRAGEMENT_HANDLER == null) {
            NotePadLog.error(TAG, "FRAGEMENT_HANDLER is null.");
            return;
        }
        FRAGEMENT_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again when the runnable fires 100 ms later, because by then the fragment
                // may be detached or the popup closed.
                boolean isAdded = mContext != null && isAdded() && !mContext.isFinishing();
                boolean isShowing = mTagPopWindow != null && mTagPopWindow.isShowing() && mContainerView != null;
                if (!isAdded || !isShowing) {
                    return;
                }
                // Calculate the origin of the popup window
                NotePadLog.info(TAG, "reinitialize popup window location after add folder.");
                setTagPopWindowLocation(mContext, mContainerView, mTagPopWindow,
                        FolderPopWindow.LocationType.UPDATE.getLocationType());
                hideMoreMenu();
            }
        }, UPDATE_LOCATION_DELAY_TIME);
    }

    /**
     * Finds the app bar in the container and shows or moves the popup to its x and computed y. SET
     * always uses showAtLocation, while other types update an already showing popup (keeping its
     * size via -1, -1) or show it. In left-to-right layouts SET uses x 0 instead of the app bar's
     * x.
     */
    public void setTagPopWindowLocation(Context context, View container, FolderPopWindow popWindow,
            int type) {
        if (context == null || (context instanceof Activity && ((Activity)context).isFinishing())
                || (getActivity() != null && getActivity().isFinishing())
                || container == null || popWindow == null) {
            return;
        }
        int mainAppBarId = context.getResources().getIdentifier("appbar_layout", "id", "androidhnext");
        int[] location = new int[LOCATION_DIMENSION_SIZE];
        View view = container.findViewById(mainAppBarId);
        // location[0] receives the x and location[1] the y of the app bar in window coordinates.
        view.getLocationInWindow(location);
        int appBarLayoutHeight = view.getHeight();
        if (NotesUtils.isRtlLayout()) {
            if (type == FolderPopWindow.LocationType.SET.getLocationType()) {

                int getY = getYLocation(location[1], appBarLayoutHeight, type, popWindow);
                ((PopupWindow)popWindow).showAtLocation(view, Gravity.NO_GRAVITY,
                        location[0], getY);
            } else {
                int getY = getYLocation(location[1], appBarLayoutHeight, type, popWindow);
                if (((PopupWindow) popWindow).isShowing()) {
                    ((PopupWindow) popWindow).update(location[0], getY, -1, -1);
                } else {
                    ((PopupWindow)popWindow).showAtLocation(view, Gravity.NO_GRAVITY,
                            location[0], getY);
                }
            }
        } else {
            if (type == FolderPopWindow.LocationType.SET.getLocationType()) {
                ((PopupWindow) popWindow).showAtLocation(view, Gravity.NO_GRAVITY, 0,
                        getYLocation(location[1], appBarLayoutHeight, type, popWindow));
            } else {
                int getY = getYLocation(location[1], appBarLayoutHeight, type, popWindow);
                if (((PopupWindow) popWindow).isShowing()) {
                    ((PopupWindow) popWindow).update(location[0], getY, -1, -1);
                } else {
                    ((PopupWindow)popWindow).showAtLocation(view, Gravity.NO_GRAVITY,
                            location[0],  getY);
                }
            }
        }
    }

    // The Y position of the PopupWindow relative to the appbar
    private int getYLocation(int locationTop, int appBarHeight, int type, FolderPopWindow
            popWindow) {
        if (!CommonUtils2.isNarrowScreen(mContext) && CommonUtils2.isLargeScreen(mContext)
                && !CommonUtils2.isGestureNavigation(mContext)) {
            return locationTop + appBarHeight - popWindow.getFolderManagerHeight();
        }
        if (locationTop >= 0) {
            return locationTop;
        }
        if (!CommonUtils2.isLandscapeOrientation(mContext)) {
            return CommonUtils2.getStatusBarHeight(mContext);
        }
        return locationTop + appBarHeight - popWindow.getFolderManagerHeight();
    }

    /**
     * Despite the parameter names, these set the top and bottom padding; start and end padding are
     * kept.
     */
    protected void setViewPadding(View view, int startPadding, int endPadding) {
        if (view == null) {
            return;
        }
        view.setPaddingRelative(view.getPaddingStart(), startPadding, view.getPaddingEnd(),
                endPadding);
    }

    /**
     * Adds the status bar height as top padding when the screen is not narrow or uses gesture
     * navigation, multi-window optimization is on or the screen is not large, and PC mode is off.
     * Other padding is kept.
     */
    private void updateHnToolBarPadding() {
        if (mContext == null || mContainerView == null) {
            return;
        }
        if ((!CommonUtils2.isNarrowScreen(mContext)
                || (CommonUtils2.isNarrowScreen(mContext)
                && CommonUtils2.isGestureNavigation(mContext)))
                && (MultiWindowHelper.multiWindowOptimization
                || !CommonUtils2.isLargeScreen(mContext))
                &&
                !HnNotePadApplication.isPcMode(mContext)) {
            mContainerView.setPaddingRelative(
                    mContainerView.getPaddingStart(),
                    CommonUtils2.getStatusBarHeight(mContext),
                    mContainerView.getPaddingEnd(),
                    mContainerView.getPaddingBottom());
        }
    }


    /**
     * Use to refresh extend toolbar state
     *
     * @param newConfig
     *            Configuration object
     */
    private void updateExtendAppbarState(Configuration newConfig) {
        // Collapsed and inactive in multi-window or in narrow landscape, expanded and active
        // otherwise, all without animation.
        if (mHnExpandedAppbarController == null) {
            return;
        }
        if (isInMultiWindow()) {
            mHnExpandedAppbarController.setExpanded(false, false);
            mHnExpandedAppbarController
                    .setActived(
                            false);
        } else if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
                && CommonUtils2.isNarrowScreen(mContext)) {
            mHnExpandedAppbarController.setExpanded(false, false);
            mHnExpandedAppbarController
                    .setActived(
                            false);
        } else {
            mHnExpandedAppbarController.setExpanded(true, false);
            mHnExpandedAppbarController
                    .setActived(
                            true);
        }
    }

    public boolean isCurrentShow() {
        return mIsCurrentShow;
    }

    public void setCurrentShow(boolean currentShow) {
        this.mIsCurrentShow = currentShow;
    }


    /**
     * Null views are skipped, so callers can pass views that a layout variant does not contain.
     */
    protected void setVisibility(View view, int type) {
        if (view != null) {
            view.setVisibility(type);
        }
    }

    /**
     * Calculate spinner height
     *
     * @return Spinner high
     */
    public int getSpinnerHeight() {
        // Picks a height by device class. Fold or large screens get 90% of screen minus navigation
        // bar, and PC mode gets window height minus bottom inset. The no-argument large-screen
        // check gives the container height once laid out, else screen height. Other devices get
        // screen height in portrait; in landscape, minus the status bar when there is no
        // navigation bar and minus twice the curved side margin, e.g. 1080 - 2 * 40 = 1000.
        if (mContext != null && (CommonUtils2.isFoldDevice(mContext)
                || CommonUtils2.isLargeScreen(mContext))) {
            return (int) ((CommonUtils2.getScreenHeight(mContext)
                    - CommonUtils2.getNavigationBarHeight(mContext)) * VALUE_PERCENTAGE);
        } else if ((mContext != null) && (HnNotePadApplication.isPcMode(mContext))) {
            return (mContext.getWindow().getDecorView().getHeight()
                    - (CommonUtils2.getBottomInset(getActivity())));
        } else if (CommonUtils2.isLargeScreen()) {
            int screenHeight = CommonUtils2.getScreenHeight(mContext);
            if (mContainerView != null && mContainerView.getHeight() > 0) {
                return mContainner.getHeight();
            }
            return screenHeight;
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int height = CommonUtils2.getScreenHeight(getContext());
                height
                        -= (CommonUtils2.hasNavigationBar(mContext)) ? 0
                        : CommonUtils2.getStatusBarHeight(mContext);
                return height - 2 * CurvedScreenUtils.getSideMargin();
            } else {
                return CommonUtils2.getScreenHeight(getContext());
            }
        }
    }

    /**
     * Updates the delete menu only when both the menu manager and the param exist, passing the
     * param's current menu state.
     */
    protected void setDeleteMenuEnable(List<Long> selectNotes, int selectableNotesNum,
            boolean isAllNotesSelected) {
        if (null != mMenuManager && null != mParam) {
            mMenuManager.updateMenu(selectNotes, selectableNotesNum,
                    mParam.getMenuState(), isAllNotesSelected);
        }
    }

    public TodoListPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Appends a name only when it is absent, so the list stays free of duplicates; a null list is
     * ignored.
     */
    protected void addObject(ArrayList<String> list, String name) {
        if (list != null && !list.contains(name)) {
            list.add(name);
        }
    }

}
