/*
 * Hosts the note list and the to-do list as a left pane, with note or to-do details as an optional
 * right pane; mFragmentIndex chooses the tab (0 notes, 1 to-dos). onCreate takes the tab from the
 * start intent, builds ConvertedFragmentManager (which creates and holds every fragment) and
 * NotePresenter, then inflates the root layout and, through initFragment, a
 * NotePadFragmentContainer whose split mode depends on the device's split type. mLastId records
 * the last focused note; onResume, setNoteLastId and the showNoteDetail overloads use it to reopen
 * that note in the right pane. Window-inset, cutout and curved-screen callbacks recompute the
 * padding of the root layout and of every managed fragment. mHandler runs the delayed UI steps,
 * and onDestroy tears all of it down in one place.
 */
package com.hihonor.notepad.notes.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.Toast;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.android.widget.HwImmersiveMode;
import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.ui.rollback.RollbackListener;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.MultiWindowHelper;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.db.data.SyncDeviceDataUtils;
import com.hihonor.notepad.notes.note.OldNotePadNewFragment;
import com.hihonor.notepad.widget.BaseFragmentContainer;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.clone.NotesBackupContentProvider;
import com.hihonor.notes.cloudsync.other.CloudTipPreferences;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.hishare.ReceiveCallback;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.widget.WidgetUtils;
import com.hihonor.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;

import app.cloud.codec.CloudSyncUtils;
import com.hihonor.baselib.util.ScreenCompat;
import screen.FoldScreenUtils2;
import base.BaseFragmentView;
import base.BaseListView;
import query.ListParam;
import locked.LockedDataManager;
import logging2.NotePadLog;
import notes.host.NoteFragmentHost;
import notes.host.NoteListHost;
import app.ellipsize.PermissionHost;
import presenter.NotePresenter;
import app.notes.view.FolderView;
import app.notes.view.IntentReceiver;

import java.util.ArrayList;
import java.util.Optional;

/**
 * Activity hosting the note and todo list fragments.
 */
@SuppressLint("ValidFragment")
public class ConvertedActivity extends BaseCurvedScreenActivity
        implements NoteDataListener, RollbackListener, EditWebFragment.CallBacks, ReceiveCallback, PermissionHost {

    /**
     * CONVERTED_KEY_NAME
     */
    public static final String CONVERTED_KEY_NAME = "converted_key";

    /**
     * FRAGMENT_LAYOUT_ID
     */
    private static final int FRAGMENT_LAYOUT_ID = 655360;

    private static final String TAG = "ConvertedActivity";

    /**
     * Window in milliseconds used by checkDoubleClick: a second launch of the same target within
     * this time is dropped.
     */
    private static final int TIME_DURATION_500 = 500;

    /**
     * Delay in milliseconds for the handler messages and for the note-to-to-do conversion, which
     * gives the fragments time to attach first.
     */
    private static final int DELAY_TIME = 200;

    /**
     * Handler message that returns a single-pane screen to the list: the right layout is hidden,
     * the left is shown and selected.
     */
    private static final int PORT_QUIT_EDITOR = 1;

    // switch to shopping mode
    private static final int SWITCH_TO_SHOPPING = 2;

    // switch to shopping tag view
    private static final int SWITCH_TO_VIEW = 3;

    /**
     * Extra key of the ACTION_CLOSE_SYSTEM_DIALOGS broadcast; when its value equals
     * SYSTEM_DIALOG_REASON_HOME_KEY, the home receiver treats the broadcast as a Home press.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    /**
     * Boolean flags written by onSaveInstanceState to record which tab was showing; exactly one of
     * the two is put per save.
     */
    private static final String TAG_SAVE_TODO = "save_todo";

    private static final String TAG_SAVE_NOTE = "save_note";

    /**
     * Bundle key under which mLastId is serialized; it is skipped in freeform mode.
     */
    private static final String LAST_ID = "lastId";

    // Setting shared preferences name
    private static final String NAV_SHARED_PREFERENCE_NAME = "com.android.notepad";

    // Setting shared preferences |Key| name
    private static final String NAV_SHARED_KEY_NAME = "nav_shared_key_name";

    // special focus item ids
    private static final String NEED_SHOW_EMPTY_DETAIL = "NEED_SHOW_EMPTY_DETAIL";

    /**
     * Marker stored as a string focus id; showNoteDetails replaces it with the presenter's first
     * note id.
     */
    private static final String NEED_FIRST_ITEM_INDEX = "NEED_FIRST_ITEM_INDEX";

    /**
     * Debounce window in milliseconds shared by openOldEditor and openNewEditor through
     * mLastClick.
     */
    private static final long CLICK_TIME = 800;

    /**
     * Static lock, so tab-selection handling never runs twice at once, even across instances of
     * this activity.
     */
    private static final Object TAB_LOCK = new Object();

    /**
     * Created lazily by registerHomeKeyReceiver. It is registered in onResume and unregistered in
     * onPause; the same instance is reused until onDestroy clears it.
     */
    private BroadcastReceiver mHomeReceiver = null;

    /**
     * NoteFragmentContainer
     */
    private NotePadFragmentContainer mContainer;

    /**
     * current select state
     */
    private int mSelectState = 1;
    /**
     * ConvertedFragmentManager
     */
    private ConvertedFragmentManager mMainFragmentManager;
    /**
     * The bundle onCreate received, possibly null; exposed to fragments through
     * getSaveInstanceState.
     */
    private Bundle mSaveNotePad = null;
    /**
     * This activity, kept so the background task in showNoteDetail(String, boolean) can reach it,
     * because inside the anonymous class "this" is the task.
     */
    private Context mContext;
    /**
     * Created in onCreate with mHandler, so onChange is delivered through that handler;
     * unregistered in onDestroy.
     */
    private ContentObserver mContentObserver;

    /**
     * Created in onCreate and also lazily by the editor openers. It builds detail intents and
     * supplies note ids and counts, and onDestroy destroys it and nulls it.
     */
    private NotePresenter mNotePresenter;

    /**
     * last shown note key
     */
    private NoteKey mLastId = NoteKey.empty();

    /**
     * is from save instance?
     */
    private boolean mIsFromSaveInstance = false;

    /**
     * is from save instance?
     */
    private boolean mIsFromSaveInstanceTodo = false;

    /**
     * is from save instance?
     */
    private boolean mIsFromsaveInstanceNote = false;

    /**
     * whether todo count is non-zero
     */
    private boolean mIsToDoCount = false;

    /**
     * whether note count is non-zero
     */
    private boolean mIsNoteCount = false;

    /**
     * is favorite changed?
     */
    private boolean mIsFavorite = false;

    /**
     * is quit preview?
     */
    private boolean mIsQuitPreview = false;

    /**
     * is app quit?
     */
    private boolean mIsQuitApp = false;

    /**
     * is back press finish?
     */
    private boolean mIsBackPressFinish = false;

    /**
     * Makes mMainFragmentManager.setBeingFragment run once, on the first tab selection only.
     */
    private boolean mIsFirst = true;

    /**
     * Wall-clock time of the last accepted editor open; compared against CLICK_TIME.
     */
    private long mLastClick = 0;

    // fragment index :0->note,1->todo
    private int mFragmentIndex = 0;

    // container root layout
    private NotePadFrameLayout mFrameLayout;

    /**
     * Taken from mNoteFragmentLayout in initHnBottomNavigationView and hidden by
     * updateBottomViewVisibility; it stays null when initFragment met an unknown split type.
     */
    private HwBottomNavigationView mHnBottomNavigationView;

    /**
     * PermissionHost.PermissionCallback
     */
    private ArrayList<PermissionHost.PermissionCallback> mPermissionCallback = new ArrayList<>();

    // freeform mode
    private boolean mIsFreeformMode = false;

    /**
     * NoteFragmentLayout
     */
    private NoteFragmentLayout mNoteFragmentLayout;

    /**
     * curved screen
     */
    private int mCurvedScreenMarginLeftNum = 0;

    /**
     * curved screen
     */
    private int mCurvedScreenMarginRightNum = 0;

    // tag data
    private EntityFolder mTagData = null;

    // tag recovery flag on resume
    private boolean mIsNewTagOnResume = false;

    /**
     * Class name or action of the last intent passed to startActivityForResult; compared by
     * checkDoubleClick.
     */
    private String mActivityJumpTag;

    /**
     * Uptime in milliseconds when mActivityJumpTag was recorded.
     */
    private long mClickTime;

    /**
     * Its navigation-bar blur is turned off in onDestroy before the field is released.
     */
    private HwImmersiveMode mHnImmersiveModeNavi;

    /**
     * Created on the thread that builds the activity, so its messages run there. onDestroy removes
     * every pending message and nulls the field, and noteConvertTodo checks it for null for that
     * reason.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case PORT_QUIT_EDITOR:
                    // The container can be null here, for an unknown split type or once onDestroy
                    // has run.
                    if (mContainer != null) {
                        mContainer.getRightLayout().setVisibility(View.GONE);
                        mContainer.getLeftLayout().setVisibility(View.VISIBLE);
                        // Index 0 is the left (list) container, the same index selectLeftLayout
                        // uses.
                        mContainer.setSelectedContainer(0);
                    }
                    break;
                case SWITCH_TO_SHOPPING:
                    if (mHnBottomNavigationView != null) {
                        // The to-do tab is checked first, and SWITCH_TO_VIEW follows DELAY_TIME
                        // later, so the tag view switch runs against a list that is already
                        // showing.
                        mHnBottomNavigationView.setItemChecked(1);
                        mHandler.sendEmptyMessageDelayed(SWITCH_TO_VIEW, DELAY_TIME);
                    }
                    break;
                case SWITCH_TO_VIEW:
                    // Without a selected tag there is nothing to switch to, so the message is
                    // dropped.
                    if (mTagData != null) {
                        getTodoListOptional()
                            .ifPresent(t -> t.switchToShoppingTagView(mTagData));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * False until the first tab selection finishes; openLeftContainer passes it to switchFragment,
     * so only the first switch sees false.
     */
    private boolean mIsInitial = false;

    /**
     * Added to the decor view in initCutoutModeSetting and removed in onDestroy; on each layout
     * pass it restores focus to the view_focus view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            requestViewFocus();
        }
    };

    /**
     * Returns whether a launch may go ahead. The target is the component's class name or, failing
     * that, the action; an intent with neither is always allowed and not tracked, and a null
     * intent is refused. A launch is refused when its target equals the last one and the last one
     * was within 500 ms. Example: editor opened at uptime 10000, again at 10300: 10000 >= 9800, so
     * it is refused; at 10600: 10000 >= 10100 is false, so it is allowed.
     */
    private boolean checkDoubleClick(Intent intent) {
        if (intent != null) {
            String jumpTag = null;
            if (intent.getComponent() != null) {
                jumpTag = intent.getComponent().getClassName();
            } else if (intent.getAction() != null) {
                jumpTag = intent.getAction();
            } else  {
                return true;
            }
            boolean isClickInvalid = TextUtils.equals(jumpTag, mActivityJumpTag) &&
                mClickTime >= SystemClock.uptimeMillis() - TIME_DURATION_500;
            // The tag and time are stored even for a refused launch, so each repeated tap restarts
            // the 500 ms window.
            mActivityJumpTag = jumpTag;
            mClickTime = SystemClock.uptimeMillis();
            return !isClickInvalid;
        } else {
            NotePadLog.error(TAG, "intent is null");
        }
        return false;
    }

    /**
     * Runs only when isNoteConvertTodo accepts the intent and the handler still exists. After
     * DELAY_TIME it asks the to-do list to add an entry built from the intent's extras.
     */
    private void noteConvertTodo(final Intent intent) {
        if (!isNoteConvertTodo(intent) || mHandler == null) {
            return;
        }
        NotePadLog.info(TAG, "Note convert todo.");
        mHandler.postDelayed(() -> {
            try {
                // The to-do list fragment must already be added; otherwise the conversion is
                // skipped silently.
                if (getIntent() != null && getTodoListOptional()
                    .map(list -> list.getFragment().isAdded()).orElse(false)) {
                    getTodoListOptional().ifPresent(callback -> callback
                        .addNote(false, true, intent.getExtras()));
                    // The flag is removed from the activity's own intent, so a later check on
                    // getIntent() does not convert a second time.
                    getIntent().removeExtra("note_convert_todo");
                }
            } catch (Exception e) {
                NotePadLog.error(TAG, "NoteConvertTodo exception");
            }
        }, DELAY_TIME);
    }

    private boolean isNoteConvertTodo(Intent intent) {
        // This checks that the note tab is active and the intent asks for the conversion.
        return mFragmentIndex == 0 && IntentUtils.getBooleanExtra(intent, "note_convert_todo", false);
    }

    /**
     * refresh layout
     */
    @Override
    public void refreshLayoutOnFrament() {
        // Reapplies the stored select state, which shows or hides the detail cover.
        changeStateModel(mSelectState);
    }

    private void dealWithNonSplitFragmentShow() {
        // Non-split layouts only need the tab bar; no editor fragment is created here.
        initHnBottomNavigationView();
    }

    private void initHnBottomNavigationView() {
        // Requires mNoteFragmentLayout, so it only works after initFragment has created it. It
        // then applies the current tab.
        mHnBottomNavigationView = mNoteFragmentLayout.getHnBottomNavigationView();
        onBottomNavItemSelected(mFragmentIndex);
    }

    /**
     * Called with the tab index to show. While the note search bar is open, the bar is forced back
     * to notes and nothing switches. Details are shown only in a two-pane layout.
     */
    private void onBottomNavItemSelected(int position) {
        if (isActionBarSearchShowed() && mHnBottomNavigationView != null) {
            mHnBottomNavigationView.setItemChecked(0);
            NotePadLog.error(TAG, "onBottomNavItemSelected return");
            return;
        }
        boolean isShowDetails = CommonUtils2.getPaneCount(this) == 2;
        if (mIsFirst) {
            mIsFirst = false;
            // First-time manager setup, done before the first fragment switch.
            mMainFragmentManager.setBeingFragment();
        }
        synchronized (TAB_LOCK) {
            dealWithNavSelectedEvent(position, isShowDetails, false);
        }
        // Set after the first switch, so only that first call passes false to switchFragment.
        if (!mIsInitial) {
            mIsInitial = true;
        }
    }

    /**
     * Needs both the container and the presenter. The chosen list goes into the left container,
     * the other list has its open swipe item closed and its app bar height reset, and only the
     * notes tab in two panes also fills the right pane. Positions other than 0 and 1 only log.
     */
    private void dealWithNavSelectedEvent(int position, boolean isShowDetails, boolean isAnim) {
        if (mContainer == null || mNotePresenter == null) {
            return;
        }
        if (position == 0) {
            swichLeftContainer(getNotePadFragment());
            getTodoListOptional().ifPresent(BaseListView::closeAndResetSwipeList);
            restoreExtendAppbarHeight(getNotePadTodoFragment());
        } else if (position == 1) {
            swichLeftContainer(getNotePadTodoFragment());
            getNoteListOptional().ifPresent(BaseListView::closeAndResetSwipeList);
            restoreExtendAppbarHeight(getNotePadFragment());
        } else {
            NotePadLog.info(TAG, "other position: " + position);
        }
        if (isShowDetails && position == 0) {
            showNoteDetails();
        } else {
            NotePadLog.info(TAG, "other branch, position :" + position + " show details: " + isShowDetails);
        }
        // Narrow screens in landscape get their padding recomputed for the new content, with no
        // cutout.
        if (CommonUtils2.isNarrowScreen(this) && CommonUtils2.isLandscapeOrientation(this)) {
            fitSystemWindows(null);
        }
    }

    private void swichLeftContainer(BaseListView listView) {
        if (listView != null) {
            // The list is marked as shown before it is swapped in.
            listView.setCurrentShow(true);
            openLeftContainer(listView);
        }
    }

    private void openLeftContainer(BaseListView listView) {
        if (listView != null && mContainer != null) {
            mContainer.switchFragment(listView.getFragment(), mIsInitial);
        }
    }

    /**
     * Only in portrait: the hidden list's extended app bar is collapsed to 0, and in landscape it
     * is left as is.
     */
    private void restoreExtendAppbarHeight(BaseListView listView) {
        if (listView == null
            || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        listView.setExtendAppbarHeight(0);
    }

    /**
     * Reads the note list's focused key. String keys: the empty-detail marker opens an empty page,
     * the first-item marker resolves to the presenter's first note, and any other value is opened
     * as an id. Long keys: -2 opens an empty page, -1 means the list's first id, and other values
     * are opened directly. Either key type then selects the left container; other key types only
     * log.
     */
    private void showNoteDetails() {
        NoteKey focusId = getNoteListOptional().map(BaseListView::getCurrentFocusItemId)
            .orElse(NoteKey.empty());
        if (focusId instanceof NoteKey.StringNoteKey) {
            String lastId = ((NoteKey.StringNoteKey) focusId).getLastId();
            if (NEED_SHOW_EMPTY_DETAIL.equals(lastId)) {
                openEmptyDetail();
            } else if (NEED_FIRST_ITEM_INDEX.equals(lastId)) {
                showNoteDetail(mNotePresenter.getFirstNoteId(), true);
            } else {
                showNoteDetail(lastId, true);
            }
            selectLeftLayout();
            return;
        }
        if (focusId instanceof NoteKey.LongNoteKey) {
            Long lastId = ((NoteKey.LongNoteKey) focusId).getLastId();
            // -2 and -1 are sentinels; resetNoteLastId stores -1 to request the first item.
            if (lastId.longValue() == -2L) {
                openEmptyDetail();
            } else if (lastId.longValue() == -1L) {
                // fall back to the first item of the list
                showNoteDetail(Optional.ofNullable(getNotePadFragment()).map(BaseListView::getFirstId)
                    .filter(key -> key instanceof NoteKey.LongNoteKey)
                    .map(key -> (NoteKey.LongNoteKey) key)
                    .map(NoteKey.LongNoteKey::getLastId).orElse(-1L).longValue(), false);
            } else {
                showNoteDetail(lastId.longValue(), false);
            }
            selectLeftLayout();
            return;
        }
        NotePadLog.info(TAG, "other type");
    }

    /**
     * Only for the notes tab. The editor is created, handed an intent flagged emptyDetail in mode
     * 2, and opened in the right pane; in single-pane mode its split action bar is made visible.
     */
    private void openEmptyDetail() {
        Intent intent = new Intent();
        intent.putExtra("emptyDetail", true);
        if (mFragmentIndex == 0) {
            intent.putExtra("mode", 2);
            initEditorFragment();
            getNoteDetailsOptional().ifPresent(editor -> editor.setIntent(intent));
            openRightContainer(getEditorFragment());
            if (CommonUtils2.getPaneCount(this) == 1) {
                NotePadLog.info(TAG, "(!Utils.isLandScape(this)");
                getNoteDetailsOptional().ifPresent(editor -> editor.setSplitActionBarVisibility(View.VISIBLE));
            }
        }
    }

    private void dealWithSplitModeFragmentShow(Bundle bundle) {
        // The tab is selected before the editor fragment is created; the bundle is not read.
        initHnBottomNavigationView();
        initEditorFragment();
    }

    private void dealWithTodoFragmentBackEvent() {
        getTodoListOptional().ifPresent(fragmentView -> fragmentView.dealWithFragmentBackEvent());
    }

    /**
     * isNotify picks where a default back goes: true (a fragment asked, through dealBackPress)
     * calls dealParentBackPress, false (system back) calls super.onBackPressed. Notes steps, in
     * order: the fragment's own back handling, leaving batch delete, closing an open swipe item,
     * then default back when there is no container or the window is freeform and not two-pane,
     * otherwise finish. Tab indexes other than 0 and 1 do nothing.
     */
    private void doBackPress(boolean isNotify) {
        BaseListView fragment = mFragmentIndex == 0
            ? getNotePadFragment() : getNotePadTodoFragment();
        if (fragment == null) {
            return;
        }
        if (mFragmentIndex == 0) {
            if (dealWithNoteFragmentBackPressEvent()) {
                return;
            }
            if (fragment.isBatchDelete()) {
                fragment.setBatchDelete(false);
                return;
            }
            if (fragment instanceof OldNotePadNewFragment) {
                OldNotePadNewFragment newFragment = (OldNotePadNewFragment) fragment;
                if (newFragment.getRecyclerAdapter() != null && newFragment.getRecyclerAdapter()
                    .getIsItemOpened()) {
                    fragment.closeAndResetSwipeList();
                    return;
                }
            }
            if (mContainer == null) {
                if (isNotify) {
                    dealParentBackPress();
                } else {
                    super.onBackPressed();
                }
                return;
            }
            // The condition reduces to freeform mode with a pane count other than 2; such windows
            // take the default back instead of finishing.
            if (CommonUtils2.isFreeformMode(this) && !(CommonUtils2.isFreeformMode(this)
                && CommonUtils2.getPaneCount(this) == 2)) {
                if (isNotify) {
                    dealParentBackPress();
                } else {
                    super.onBackPressed();
                }
            } else {
                // Recorded before finish so terminateSelf can tell a back-press exit from other
                // exits; the to-do path below finishes without setting it.
                mIsBackPressFinish = true;
                finish();
            }
        } else if (mFragmentIndex == 1) {
            // The to-do list always gets its back event first; unlike the note path, that event
            // cannot stop the rest of the steps.
            dealWithTodoFragmentBackEvent();
            if (fragment.isBatchDelete()) {
                fragment.setBatchDelete(false);
                return;
            }
            if (mContainer == null) {
                if (isNotify) {
                    dealParentBackPress();
                } else {
                    super.onBackPressed();
                }
                return;
            }
            if (CommonUtils2.isFreeformMode(this) && !(CommonUtils2.isFreeformMode(this)
                && CommonUtils2.getPaneCount(this) == 2)) {
                if (isNotify) {
                    dealParentBackPress();
                } else {
                    super.onBackPressed();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Returns true when the back press is used up: when the note list is missing, or when an open
     * search bar was closed. Otherwise the list's own back handling runs and false lets
     * doBackPress go on.
     */
    private boolean dealWithNoteFragmentBackPressEvent() {
        NoteListHost noteFragment = getNotePadFragment();
        if (noteFragment == null) {
            return true;
        }
        if (noteFragment.getParam() != null
            && noteFragment.getParam().isSearchViewShown()) {
            noteFragment.hideActionBarSearch();
            return true;
        }
        noteFragment.dealWithFragmentBackEvent();
        return false;
    }

    /**
     * Used for Ctrl+N. It adds to whichever list matches the tab, and the result tells onKeyDown
     * whether the key was handled.
     */
    private boolean addNoteOrTodo() {
        if (mFragmentIndex == 0) {
            Optional<NoteListHost> fragment = getNoteListOptional();
            if (fragment.isPresent()) {
                fragment.get().addNote(false, false, null);
                return true;
            }
        } else if (mFragmentIndex == 1) {
            Optional<FolderView> fragment = getTodoListOptional();
            if (fragment.isPresent()) {
                fragment.get().addNote(false, false, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Null-safe accessor: empty when the manager is null (after onDestroy) or has not created the
     * fragment. The three accessors below work the same way.
     */
    private Optional<FolderView> getTodoListOptional() {
        return Optional.ofNullable(mMainFragmentManager)
            .flatMap(manager -> Optional.ofNullable(manager.getTodoListFragment()));
    }

    private Optional<NoteListHost> getNoteListOptional() {
        return Optional.ofNullable(mMainFragmentManager)
            .flatMap(manager -> Optional.ofNullable(manager.getNoteListFragment()));
    }

    private Optional<NoteFragmentHost> getNoteDetailsOptional() {
        return Optional.ofNullable(mMainFragmentManager)
                .flatMap(manager -> Optional.ofNullable(manager.getNoteEditorFragment()));
    }

    private Optional<IntentReceiver> getToDoDetailsOptional() {
        return Optional.ofNullable(mMainFragmentManager)
                .flatMap(manager -> Optional.ofNullable(manager.getToDoEditorFragment()));
    }

    /**
     * unRegisterHomeKeyReceiver
     */
    private void unRegisterHomeKeyReceiver() {
        // unregist home key
        if (mHomeReceiver != null) {
            // The receiver object is kept after unregistering, so the next onResume registers the
            // same instance again.
            NotePadLog.info(TAG, " unregist android.intent.action.CLOSE_SYSTEM_DIALOGS receiver ");
            unregisterReceiver(mHomeReceiver);
        }
    }

    /**
     * get favorite state
     */
    public boolean getFavoriteState() {
        return mIsFavorite;
    }

    private void setSpiltLineBackgroundColor() {
        // Requires the container's split line to be a View; called by both setNoteLastId
        // overloads.
        if (mContainer != null) {
            ((View) mContainer.getSplitLine())
                    .setBackgroundColor(getResources().getColor(R.color.color_splitline));
        }
    }

    /**
     * fitCurvedScreen
     *
     * @param left  start
     * @param right end
     */
    @Override
    public void fitCurvedScreen(int left, int right) {
        // Stores the side widths, publishes them as global curved-screen settings with the side
        // margin equal to the left width, then asks both lists to refit. Called by
        // dealWithCurvedScreen with sides 0 and 2.
        NotePadLog.info(TAG, "is CurvedScreen");
        mCurvedScreenMarginLeftNum = left;
        mCurvedScreenMarginRightNum = right;
        CurvedScreenUtils.setCurvedFlag(true);
        CurvedScreenUtils.setStartSide(left);
        CurvedScreenUtils.setEndSide(right);
        CurvedScreenUtils.setSideMargin(left);
        getNoteListOptional().ifPresent(t -> t.fitCurvedScreen());
        getTodoListOptional().ifPresent(t -> t.fitCurvedScreen());
    }

    private void initFragment(Bundle saveInstanceState) {
        NotePadLog.info(TAG, "initFragmentTest");
        // The manager creates the list fragments for the current tab and returns the
        // FragmentManager the container will use.
        FragmentManager fManager = mMainFragmentManager.createNoteAndTodoFragment(mFragmentIndex);
        float layoutRatio = CommonUtils2.getDisplayRate(this);
        int mode = CommonUtils2.getSplitType(this);
        // Split type 0 never splits, 1 splits only in landscape, 2 splits in both orientations
        // with split mode 3. For any other value no container is created and mContainer stays
        // null, which most methods check for. This must run after initView because it adds to
        // mFrameLayout.
        switch (mode) {
            case 0:
                NotePadLog.info(TAG, "initFragments SPLIT_NONE");
                mNoteFragmentLayout = getNoteFragmentLayout(layoutRatio);
                mContainer = new NotePadFragmentContainer(this, mNoteFragmentLayout, fManager);
                if (mFrameLayout != null) {
                    mFrameLayout.addView(mContainer.getFragmentLayout());
                }
                dealWithNonSplitFragmentShow();
                break;
            case 1:
                NotePadLog.info(TAG, "initFragments SPLIT_ONLY_LAND");
                judgeShowMask();
                mNoteFragmentLayout = getNoteFragmentLayout(layoutRatio);
                mContainer = new NotePadFragmentContainer(this, mNoteFragmentLayout, fManager);
                if (mFrameLayout != null) {
                    mFrameLayout.addView(mContainer.getFragmentLayout());
                }
                // Orientation at creation time decides the layout; onConfigurationChanged only
                // refreshes padding.
                if (CommonUtils2.isLandscapeOrientation(this)) {
                    dealWithSplitModeFragmentShow(saveInstanceState);
                } else {
                    NotePadLog.info(TAG, "initFragments SPLIT_ONLY_LAND   not isLandScape");
                    dealWithNonSplitFragmentShow();
                }
                break;
            case 2:
                NotePadLog.info(TAG, "initFragments SPLIT_LAND_AND_PORT");
                judgeShowMask();
                mNoteFragmentLayout = getNoteFragmentLayout(layoutRatio);
                mContainer = new NotePadFragmentContainer(this, mNoteFragmentLayout, fManager);
                if (mFrameLayout != null) {
                    mFrameLayout.addView(mContainer.getFragmentLayout());
                }
                mContainer.setSplitMode(3);
                dealWithSplitModeFragmentShow(saveInstanceState);
                break;
            default:
                break;
        }
    }

    private NoteFragmentLayout getNoteFragmentLayout(float layoutRatio) {
        NoteFragmentLayout noteFragmentLayout = new NoteFragmentLayout(
                this, layoutRatio, false, false);
        // A fixed view id; Android saves and restores view hierarchy state only for views that
        // have an id.
        noteFragmentLayout.setId(FRAGMENT_LAYOUT_ID);
        return noteFragmentLayout;
    }

    /**
     * isViewVisibility
     *
     * @param view view
     */
    private boolean isViewVisibility(View view) {
        // A null view counts as not visible.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private void judgeShowMask() {
        if (mFrameLayout != null) {
            // The listener removes itself on the first layout pass, so it runs once per call.
            mFrameLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mFrameLayout != null) {
                            mFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            NotePadLog.warn(TAG, "judgeShowMask: onGlobalLayout: mFrameLayout == null");
                        }
                    }
                });
        }
    }

    @Override
    public void changeStateModel(int state) {
        // The state is always stored. Only 1 (cover hidden) and 3 (cover shown) change the detail
        // panes.
        mSelectState = state;
        if (state == 1) {
            showConver(false);
        } else if (state == 3) {
            showConver(true);
        }
    }

    @Override
    public void updateNoteBottomViewVisibility(boolean isList) {
        // Both bottom-view callbacks ignore their argument; updateBottomViewVisibility hides the
        // bottom bar either way.
        updateBottomViewVisibility();
    }

    @Override
    public void updateTodoBottomViewVisibility(boolean isVisible) {
        updateBottomViewVisibility();
    }

    /**
     * The to-do tapped in the split window opens in the to-do detail pane.
     */
    @Override
    public void showSplitTodoDetail(String uuid, boolean isOldTask) {
        // A null or empty uuid opens the empty to-do detail; otherwise the uuid is passed to the
        // to-do editor through onNewIntent.
        Intent intent = new Intent();
        if (TextUtils.isEmpty(uuid)) {
            intent.putExtra("emptyDetail", true);
        } else {
            intent.putExtra("todo_data_uuid", uuid);
        }
        getToDoDetailsOptional().ifPresent(editor -> editor.onNewIntent(intent));
    }

    @Override
    public void showNoteById(EntityNote entityNote, boolean isOld,
        boolean autoPlay) {

    }

    @Override
    public void refreshNoteFragment() {
        getNoteListOptional().ifPresent(noteList -> noteList.refreshFragment());
    }

    public void showNoteById(EntityNote entityNote, boolean isOld, int showPosition) {

    }

    @Override
    public void deleteNotesOnMore(boolean isAll) {
        // Only a single-pane screen is switched back to the list; two panes keep both layouts as
        // they are.
        if (CommonUtils2.getPaneCount(this) == 1
            && mContainer != null) {
            mContainer.getRightLayout().setVisibility(View.GONE);
            mContainer.getLeftLayout().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void docClick(String fileName, int fileType) {
    }

    private void setViewFitsSystemWindows(boolean cutoutMode, DisplayCutout displayCutout) {
        // cutoutMode true chooses among four cases: a curved screen outside multi-window gets
        // manual padding, a curved full-screen layout gets no system fitting, other large screens
        // get manual padding, and the rest let the system fit. Fragment side padding is then
        // zeroed. cutoutMode false computes padding from the cutout in fitSystemWindows.
        if (cutoutMode) {
            if (CurvedScreenUtils.isCurvedScreen() && !isInMultiWindowMode()) {
                mFrameLayout.setFitsSystemWindows(false);
                fitThreeGestureNavigation(displayCutout);
            } else if (CurvedScreenUtils.isCurvedScreen() && CommonUtils2.isFullScreenLayout(this)) {
                mFrameLayout.setFitsSystemWindows(false);
            } else if (CommonUtils2.isLargeScreen()) {
                fitThreeGestureNavigation(displayCutout);
            } else {
                mFrameLayout.setFitsSystemWindows(true);
            }
            Optional.ofNullable(mMainFragmentManager)
                    .flatMap(ConvertedFragmentManager::getFragmentList)
                    .ifPresent(set -> set.forEach(t -> t.setContainerViewPadding(0, 0)));
        } else {
            fitSystemWindows(displayCutout);
        }
    }

    private void fitThreeGestureNavigation(DisplayCutout displayCutout) {
        // Large screens: with a navigation bar, fold states 0 and 2 pad the bottom by the bar
        // height and other states keep only the current bottom padding. Without a bar, the padding
        // is cleared when the notch is enabled, in fold state 0, or when there is no cutout;
        // otherwise the bottom is padded by the status bar height. Other screens pad the top by
        // the status bar and the bottom by the navigation bar unless the bar height is 0 without
        // gesture navigation.
        if (CommonUtils2.isLargeScreen()) {
            if (NavigationBarUtils.getNavigationBarHeight(this) != 0) {
                if (FoldScreenUtils2.getFoldState(this) != 0
                        && FoldScreenUtils2.getFoldState(this) != 2) {
                    mFrameLayout.setPaddingRelative(0, 0, 0, mFrameLayout.getPaddingBottom());
                } else {
                    mFrameLayout.setPaddingRelative(0, 0, 0,
                            NavigationBarUtils.getNavigationBarHeight(this));
                }
            } else {
                if (FoldScreenUtils2.isNotchEnabled(this)) {
                    mFrameLayout.setPaddingRelative(0, 0, 0, 0);
                } else if (FoldScreenUtils2.getFoldState(this) == 0) {
                    mFrameLayout.setPaddingRelative(0, 0, 0, 0);
                } else if (FoldScreenUtils2.getFoldState(this) != 0
                        && displayCutout == null) {
                    mFrameLayout.setPaddingRelative(0, 0, 0, 0);
                } else {
                    mFrameLayout.setPaddingRelative(0, 0, 0, getStatusBarHeight());
                }
            }
        } else {
            if (!CommonUtils2.isGestureNavigation(this)
                    && NavigationBarUtils.getNavigationBarHeight(this) == 0) {
                mFrameLayout.setPaddingRelative(0, getStatusBarHeight(), 0, 0);
            } else {
                mFrameLayout.setPaddingRelative(0, getStatusBarHeight(), 0,
                        NavigationBarUtils.getNavigationBarHeight(this));
            }
        }
    }

    private int getStatusBarHeight() {
        // Looks the framework dimension up by name; getIdentifier returns 0 when it is missing,
        // and the height then stays 0.
        int statusBarHeight = 0;
        int resourceId = getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    private void fitSystemWindows(DisplayCutout displayCutout) {
        // The root layout is reset to no fitting and zero padding, and the insets are applied to
        // the fragment containers instead.
        mFrameLayout.setFitsSystemWindows(false);
        int paddingLeft = 0;
        int paddingRight = 0;
        int paddingBottom = 0;
        mFrameLayout.setPaddingRelative(0, 0, 0, 0);
        // With a cutout: left is the safe left inset, and right is the safe right inset only with
        // button navigation on a non-wide screen.
        if (displayCutout != null) {
            paddingLeft = displayCutout.getSafeInsetLeft();
            paddingRight = !CommonUtils2.isGestureNavigation(this) && !CommonUtils2
                    .isWideScreen(this) ? displayCutout.getSafeInsetRight() : 0;
            paddingBottom = !CommonUtils2.isGestureNavigation(this) ?
                displayCutout.getSafeInsetRight() : 0;
        } else {
            // Without a cutout, only an expanded foldable with notch support gets side padding.
            // Fold state 1 pads the left by the bottom inset and state 3 pads the right, each
            // unless the layout is full screen. Example: state 1, bottom inset 96 px, not full
            // screen: left 96, right 0.
            if (FoldScreenUtils2.isNotchSupported() && ScreenCompat.isFoldExpanded(this)) {
                int currentFoldState = FoldScreenUtils2.getFoldState(this);
                switch (currentFoldState) {
                    case 1:
                        paddingLeft = CommonUtils2.isFullScreenLayout(this)
                            ? 0 : CommonUtils2.getBottomInset(this);
                        break;
                    case 3:
                        paddingRight = !CommonUtils2.isGestureNavigation(this) && !CommonUtils2
                            .isWideScreen(this) && !CommonUtils2.isFullScreenLayout(this) ?
                            CommonUtils2.getBottomInset(this) : 0;
                        paddingBottom = !CommonUtils2.isGestureNavigation(this) && !CommonUtils2
                            .isFullScreenLayout(this) ? CommonUtils2.getBottomInset(this) : 0;
                        break;
                    default:
                        break;
                }
            }
        }
        updateFragmentPadding(paddingLeft, paddingRight, paddingBottom);
    }

    private void updateFragmentPadding(int paddingLeft, int paddingRight, int paddingBottom) {
        // On wide screens in a right-to-left layout, the status of the visible list is reset.
        boolean isRtl = NotesUtils.isRtlLayout();
        if (CommonUtils2.isWideScreen(this)) {
            if (isRtl) {
                if (isCurrentShowNoteFragment()) {
                    getNoteListOptional().ifPresent(t -> t.resetStatus());
                } else {
                    getTodoListOptional().ifPresent(t -> t.resetStatus());
                }
            }
            if (isRtl) {
                if (isCurrentShowNoteFragment()) {
                    getNoteListOptional().ifPresent(t -> t.resetStatus());
                } else {
                    getTodoListOptional().ifPresent(t -> t.resetStatus());
                }
            }
        }
        // Right-to-left layouts drop both side paddings. Example: left 80, right 0 gives (80, 0)
        // left-to-right and (0, 0) right-to-left, applied to every fragment the manager lists.
        final int finalPaddingLeft = isRtl ? 0 : paddingLeft;
        final int finalPaddingRight = isRtl ? 0 : paddingRight;
        Optional.ofNullable(mMainFragmentManager)
            .flatMap(ConvertedFragmentManager::getFragmentList)
            .ifPresent(set -> set.forEach(t -> t.setContainerViewPadding(
                finalPaddingLeft, finalPaddingRight)));
    }

    /**
     * set detailPage conver visibility state
     *
     * @param visible true,conver visible,false, conver invisible.
     */
    private void showConver(boolean visible) {
        // Both detail panes receive the same cover state; an absent pane is skipped.
        getNoteDetailsOptional().ifPresent(t -> t.showConver(visible));
        getToDoDetailsOptional().ifPresent(t -> t.showConver(visible));
    }

    /**
     * get LeftSize
     */
    public int getLeftSize() {
        // Returns the left layout's width parameter, which may be a MATCH_PARENT or WRAP_CONTENT
        // constant instead of pixels. Without a container it falls back to the available width.
        if (mContainer != null) {
            return mContainer.getLeftLayout().getLayoutParams().width;
        }
        return CommonUtils2.getAvailableWidth(mContext,
            ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * is current show note fragment?
     */
    public boolean isCurrentShowNoteFragment() {
        // Tab 0 is notes; every other index is treated as the to-do tab.
        return mFragmentIndex == 0;
    }

    /**
     * registerHomeKeyReceiver
     */
    public void registerHomeKeyReceiver() {
        // The receiver turns a system-dialog close whose reason is "homekey" into onHomePressed;
        // it does nothing while the hide-notch setting is on. It is exported so the system
        // broadcast can reach it. onResume catches the IllegalStateException this may throw.
        if (mHomeReceiver == null) {
            mHomeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (context == null || intent == null) {
                        return;
                    }
                    if (CommonUtils2.isHideNotchEnabled(context)) {
                        return;
                    }
                    String action = intent.getAction();
                    if (action != null
                        && action
                        .equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        String reason = IntentUtils.getStringExtra(intent, SYSTEM_DIALOG_REASON_KEY);
                        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                            // home key
                            NotePadLog.info(TAG, "on home press");
                            onHomePressed();
                        }
                    }
                }
            };
        }

        IntentFilter iFilter = new IntentFilter(
            Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeReceiver, iFilter, Context.RECEIVER_EXPORTED);
        NotePadLog.info(TAG, " regist android.intent.action.CLOSE_SYSTEM_DIALOGS receiver ");
    }

    /**
     * Turns Home into a back press unless a list is busy: the note search bar is open, a list
     * state is not 1 (logged as delete mode), or a list content type is not 1 (logged as category
     * mode). A secondary display also skips it. A missing list passes every check.
     */
    private void onHomePressed() {
        NotePadLog.info(TAG, " onHomePressed ");
        if (isCurrentShowNoteFragment()) {
            if (getNoteListOptional().map(BaseListView::getParam)
                .map(ListParam::isSearchViewShown).orElse(false)) {
                NotePadLog.info(TAG, " onHomePressed searchview is shown , retun");
                return;
            }
            if (getNoteListOptional().map(BaseListView::getParam)
                .map(ListParam::getState).map(s -> s != 1)
                .orElse(false)) {
                NotePadLog.info(TAG, " onHomePressed notepad is in delete mode , retun");
                return;
            }
            if (getNoteListOptional().map(BaseListView::getCurrentContentType)
                .map(s -> s != 1).orElse(false)) {
                NotePadLog.info(TAG, " onHomePressed notepad is in cate mode , return ");
                return;
            }
        } else {
            if (getTodoListOptional().map(BaseListView::getParam)
                .map(ListParam::getState).map(s -> s != 1)
                .orElse(false)) {
                NotePadLog.info(TAG, " onHomePressed notepad is in delete mode , retun");
                return;
            }
            if (getTodoListOptional().map(BaseListView::getCurrentContentType)
                .map(s -> s != 1).orElse(false)) {
                NotePadLog.info(TAG, " onHomePressed notepad is in cate mode , return ");
                return;
            }
        }
        if (HnNotePadApplication.isSecondaryDisplay(this)) {
            NotePadLog.info(TAG, "onHomePressed notepad is running in PCScreen , return ");
            return;
        }
        onBackPressed();
    }

    /**
     * isInSplitMode
     */
    public boolean isInSplitMode() {
        // True only with two columns; false when there is no container.
        return mContainer != null && mContainer.getColumnsNumber() == 2;
    }

    /**
     * Acts only in split mode, on the notes tab, with the editor fragment added. A null id sends
     * an empty-detail intent; otherwise an edit intent with the string id and an empty folder id
     * is sent, provided the list has its parameters.
     */
    private void showNotesDetails(NoteListHost fragment, String lastId,
                                  NoteKey.StringNoteKey lastNoteKey) {
        if (isInSplitMode()
                && mFragmentIndex == 0
                && getNoteDetailsOptional().map(NoteFragmentHost::isAdd).orElse(false)) {
            if (lastId == null) {
                Intent intent = showEmptyDetail();
                getNoteDetailsOptional().ifPresent(editor -> editor.onNewIntent(intent));
            } else if (fragment.getParam() != null) {
                initEditorFragment();
                Intent intent = new Intent("android.hihonor.intent.action.note.edit");
                intent.setClass(this, ConvertedActivity.class);
                intent.putExtra("mode", 2);
                Bundle bundle = new Bundle();
                bundle.putString("notedataid", lastNoteKey.getLastId());
                intent.putExtra("iswebnote", false);
                intent.putExtra("bundle", bundle);
                intent.putExtra("foldId", "");
                getNoteDetailsOptional().ifPresent(editor -> editor.onNewIntent(intent));
            }
        }
    }

    /**
     * Only builds the intent; the caller delivers it to the editor.
     */
    private Intent showEmptyDetail() {
        Intent intent = new Intent();
        intent.putExtra("emptyDetail", true);
        intent.putExtra("mode", 2);
        return intent;
    }

    @Override
    public void openOldEditor() {
        // Debounce: a click less than 800 ms after the last accepted one is ignored. The "> 0"
        // part lets a clock that moved backwards through. Example: last click 5000, now 5500 gives
        // 500 < 800, ignored; at 5900 it gives 900 and proceeds.
        if (System.currentTimeMillis() - mLastClick < CLICK_TIME
                && System.currentTimeMillis() - mLastClick > 0) {
            return;
        }
        mLastClick = System.currentTimeMillis();
        if (mNotePresenter == null) {
            mNotePresenter = new NotePresenter(this);
        }
        // The first note's id is taken unless the last key is an old-style long key, so the cast below
        // always succeeds.
        if (mLastId == null || !mLastId.isOld() || !(mLastId instanceof NoteKey.LongNoteKey)) {
            mLastId = NoteKey.forLong(mNotePresenter.getFirstNoteId());
        }
        Intent intent = new Intent();
        intent.setClass(this, NoteEditorActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("iswebnote", false);
        intent.putExtra("mode", 2);
        bundle.putLong("notedataid", ((NoteKey.LongNoteKey) mLastId).getLastId());
        intent.putExtra("bundle", bundle);
        // The editor is opened for result with request code 0; onActivityResult passes results to
        // the editor fragment.
        CommonUtils2.startActivityForResultSafely(this, intent, 0);
        // On a single pane the list is brought back after DELAY_TIME, once the new activity has
        // been launched.
        if (CommonUtils2.getPaneCount(this) == 1) {
            mHandler.sendEmptyMessageDelayed(PORT_QUIT_EDITOR, DELAY_TIME);
        }
    }

    @Override
    public void openNewEditor(EntityNote data) {
        // Same steps as openOldEditor and the same mLastClick, so a tap on either blocks both for
        // 800 ms.
        if (System.currentTimeMillis() - mLastClick < CLICK_TIME
                && System.currentTimeMillis() - mLastClick > 0) {
            return;
        }
        mLastClick = System.currentTimeMillis();
        if (mNotePresenter == null) {
            mNotePresenter = new NotePresenter(this);
        }
        if (mLastId == null || !mLastId.isOld() || !(mLastId instanceof NoteKey.LongNoteKey)) {
            mLastId = NoteKey.forLong(mNotePresenter.getFirstNoteId());
        }
        Intent intent = new Intent();
        intent.setClass(this, NoteEditorActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("iswebnote", false);
        intent.putExtra("mode", 2);
        bundle.putLong("notedataid", ((NoteKey.LongNoteKey) mLastId).getLastId());
        intent.putExtra("bundle", bundle);
        CommonUtils2.startActivityForResultSafely(this, intent, 0);
        if (CommonUtils2.getPaneCount(this) == 1) {
            mHandler.sendEmptyMessageDelayed(PORT_QUIT_EDITOR, DELAY_TIME);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every launch through this method passes the double-click check; a refused launch is
        // dropped silently.
        boolean canDoClick = checkDoubleClick(intent);
        if (!canDoClick) {
            return;
        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * show note detail
     *
     * @param noteId note id
     */
    @Override
    public void showNoteById(long noteId) {
        // Checks the notes tab item and then starts the full editor activity with a plain start,
        // not for result.
        NotePadLog.info(TAG, "show note id = " + noteId);
        if (mHnBottomNavigationView != null) {
            mHnBottomNavigationView.setItemChecked(0);
        }
        Intent intent = new Intent();
        intent.setClass(this, NoteEditorActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("iswebnote", false);
        intent.putExtra("mode", 2);
        bundle.putLong("notedataid", noteId);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    public void setSelectItemChange(boolean progressHide) {
        // Passes the flag unchanged to the to-do list's progress visibility.
        getTodoListOptional().ifPresent(t -> t.setProgressVisible(progressHide));
    }

    @Override
    public void showNoteDetail(long id, boolean goSplit) {
        // The activity's intent is marked before the tab check, so it is marked even when nothing
        // is shown.
        if (goSplit) {
            setSplitAnimIntent();
        }
        if (!isCurrentShowNoteFragment()) {
            return;
        }
        NoteListHost fragment = getNotePadFragment();
        // Only for old-style lists. mLastId and the list focus are updated before the lock check,
        // so a locked note is still the one onResume reopens.
        if (fragment != null && fragment.isOld()) {
            // set lastId for check if need to add select effect
            mLastId = NoteKey.forLong(id);
            fragment.updateListFocusItem(mLastId);
            if (needOpenLockDetail(id)) {
                return;
            }
            initEditorFragment();
            NoteFragmentHost editorFragment = getEditorFragment();
            // The presenter builds the detail intent from the id and the list's parameters; the
            // final false is the to-do flag that openTodoDetails sets to true.
            editorFragment.setIntent(mNotePresenter.buildDetailIntent(NoteKey.forLong(id), this,
                    fragment.getParam(), false));
            openRightContainer(editorFragment);
            if (CommonUtils2.getPaneCount(this) == 1) {
                NotePadLog.info(TAG, "(!Utils.isLandScape(this)");
                // On a single pane a secondary display hides the split action bar and other
                // displays show it.
                if (HnNotePadApplication.isSecondaryDisplay(this)) {
                    mMainFragmentManager.getNoteEditorFragment().setSplitActionBarVisibility(View.GONE);
                } else {
                    mMainFragmentManager.getNoteEditorFragment().setSplitActionBarVisibility(View.VISIBLE);
                }
            }
        }
    }

    private boolean needOpenLockDetail(long id) {
        // A note that cannot be found is not treated as locked, and the normal detail path runs.
        Noteable noteable = new NotesDataHelper(this).querySepecifiedNote(id);
        if (null == noteable) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClass(this, ConvertedActivity.class);
        intent.putExtra("mode", 2);
        Bundle bundle = new Bundle();
        bundle.putLong("notedataid", id);
        intent.putExtra("iswebnote", false);
        intent.putExtra("bundle", bundle);
        // No lock page when the note has no prefix uuid, when that uuid is not locked, or when the
        // password is still valid. The intent built above is used only when the page is needed.
        if (TextUtils.isEmpty(noteable.getPrefixUuid()) ||
            !LockedDataManager.getInstance(this).isLocked(
                            noteable.getPrefixUuid().toString())
                            || PasswordAuthManager.getInstance().isPasswordValid()) {
            return false;
        }
        intent.putExtra("lockDetail", true);
        initEditorFragment();
        NoteFragmentHost fragment = mMainFragmentManager.getNoteEditorFragment();
        fragment.setIntent(intent);
        openRightContainer(fragment);
        if (CommonUtils2.getPaneCount(this) == 1) {
            getNoteDetailsOptional().ifPresent(noteDetails -> noteDetails.setSplitActionBarVisibility(View.VISIBLE));
        }
        // The left container stays selected while the lock page sits on the right.
        mContainer.setSelectedContainer(0);
        return true;
    }

    @Override
    public void showNoteDetail(String noteId, boolean lock) {
        // Only for new-style lists (isOld false) on the notes tab.
        if (!isCurrentShowNoteFragment()) {
            return;
        }
        NoteListHost noteFragment = getNotePadFragment();
        if (noteFragment == null || noteFragment.isOld()) {
            return;
        }
        mLastId = NoteKey.forString(noteId);
        String id = noteId;
        noteFragment.updateListFocusItem(mLastId);
        if (needOpenLockDetail(noteId, noteFragment.getLockedData(noteId))) {
            return;
        }
        // The folder uuid is read from the database off the calling thread; the editor intent is
        // built and opened in onPostExecute with it as "foldId".
        ThreadManager.getInstance().submitWithExecutor(
                new BaseAsyncTask<String, String, String>(new String[0]) {
            @Override
            protected String doInBackground(String... strings) {
                return AppDatabase.getDatabase().noteDao().getNoteFolderUuid(id);
            }

            @Override
            protected void onPostExecute(String o) {
                initEditorFragment();
                Intent intent = new Intent("android.hihonor.intent.action.note.edit");
                intent.setClass(mContext, ConvertedActivity.class);
                intent.putExtra("mode", 2);
                intent.putExtra("iswebnote", false);
                Bundle bundle = new Bundle();
                bundle.putString("notedataid", id);
                intent.putExtra("bundle", bundle);
                intent.putExtra("foldId", o);
                getNoteDetailsOptional().ifPresent(editor -> {
                    editor.setIntent(intent);
                    openRightContainer(editor);
                    if (CommonUtils2.getPaneCount(mContext) == 1) {
                        NotePadLog.info(TAG, "(!Utils.isLandScape(this)");
                        if (HnNotePadApplication.isSecondaryDisplay(mContext)) {
                            editor.setSplitActionBarVisibility(View.GONE);
                        } else {
                            editor.setSplitActionBarVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Used for Ctrl+F; the to-do tab never enters search, so the key is not handled there.
     */
    private boolean enterSearchState() {
        if (mFragmentIndex == 0) {
            Optional<NoteListHost> fragment = getNoteListOptional();
            if (fragment.isPresent()) {
                fragment.ifPresent(t -> t.enterSearchShowState());
                return true;
            }
        }
        return false;
    }

    /**
     * isLockData 1 marks a locked note; it opens the lock page only while the password is not
     * valid. Any other value returns false.
     */
    private boolean needOpenLockDetail(String id, int isLockData) {
        Intent intent = new Intent();
        intent.setClass(this, ConvertedActivity.class);
        intent.putExtra("mode", 2);
        Bundle bundle = new Bundle();
        bundle.putString("notedataid", id);
        intent.putExtra("iswebnote", false);
        intent.putExtra("bundle", bundle);
        if (isLockData == 1 && !PasswordAuthManager.getInstance().isPasswordValid()) {
            intent.putExtra("lockDetail", true);
            initEditorFragment();
            getNoteDetailsOptional().ifPresent(editor -> editor.setIntent(intent));
            openRightContainer(getEditorFragment());
            if (CommonUtils2.getPaneCount(this) == 1) {
                getNoteDetailsOptional().ifPresent(noteDetails
                    -> noteDetails.setSplitActionBarVisibility(View.VISIBLE));
            }
            mContainer.setSelectedContainer(0);
            return true;
        }
        return false;
    }

    private void openRightContainer(BaseFragmentView fragmentView) {
        // Nothing opens while mIsNewTagOnResume is set. An IllegalStateException from the fragment
        // transaction is logged and the right pane stays as it was.
        if (fragmentView != null && mContainer != null && !mIsNewTagOnResume) {
            try {
                mContainer.openRightClearStack(fragmentView.getFragment());
            } catch (IllegalStateException e) {
                NotePadLog.warn(TAG, "open right container IllegalStateException");
            }
        }
    }

    @Override
    public void showNoteDetail(EntityNoteBean data) {

    }

    @Override
    public void setQuitPicturePreview() {

    }

    /**
     * The to-do list's focused to-do, kept as the last shown id (as NotePadActivity keeps it).
     */
    public void setTodoLastId(int todoCount, long todoId) {
        // The to-do id is stored as a long key in the same mLastId the notes use; the count is not
        // read.
        mLastId = NoteKey.forLong(todoId);
    }

    private void openTodoDetails(final FolderView fragment, long id, NoteKey.LongNoteKey lastShowId) {
        // A positive id with list parameters opens that to-do; zero or a negative id opens the
        // empty detail. Missing parameters open nothing.
        if (id > 0) {
            if (fragment.getParam() == null) {
                return;
            }
            Intent intent = mNotePresenter.buildDetailIntent(lastShowId, getBaseContext(), fragment.getParam(), true);
            getToDoDetailsOptional().ifPresent(editor -> editor.onNewIntent(intent));
        } else {
            Intent intent = new Intent();
            intent.putExtra("emptyDetail", true);
            getToDoDetailsOptional().ifPresent(editor -> editor.onNewIntent(intent));
        }
    }

    @Override
    public void onBackPressed() {
        NotePadLog.info(TAG, "Back key Pressed");
        // System back: default handling goes to super.onBackPressed.
        doBackPress(false);
    }

    @Override
    public void dealBackPress(boolean needFinish) {
        // A fragment's back request: needFinish true sends default handling to
        // dealParentBackPress.
        doBackPress(needFinish);
    }

    public boolean isActionBarSearchShowed() {
        NoteListHost fragment = getNotePadFragment();
        // False when the note list or its parameters are missing.
        if (fragment != null && fragment.getParam() != null) {
            return fragment.getParam().isSearchViewShown();
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the detail intent for mLastId and delivers it to the note editor. It needs the
     * list, the presenter and the list's parameters; a null intent or a missing editor leaves the
     * pane alone.
     */
    private void refreshRightFragment() {
        NoteListHost fragment = getNotePadFragment();
        if (fragment == null) {
            return;
        }
        if (mNotePresenter == null) {
            return;
        }
        if (fragment.getParam() != null) {
            Intent intent = mNotePresenter.buildDetailIntent(mLastId, getBaseContext(), fragment.getParam(), false);
            if (intent != null && getEditorFragment() != null) {
                getNoteDetailsOptional().ifPresent(editor -> editor.onNewIntent(intent));
            }
        }
    }

    @Override
    public void onSearchTextChange(boolean isBackPress) {
        showConver(false);
    }

    /**
     * onActivityResult
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
        Intent data) {
        // The result is passed to the editor fragment, the only fragment here that gets results.
        super.onActivityResult(requestCode, resultCode, data);
        getNoteDetailsOptional().map(NoteFragmentHost::getFragment)
                .ifPresent(fragment -> fragment.onActivityResult(requestCode, resultCode, data));
    }


    /**
     * terminateSelf
     */
    private void terminateSelf() {
        // Kills the process only after a notes back-press exit, and only when nothing else needs
        // it: no pending alert, running service, widget or clone job, checked in that order.
        if (!mIsBackPressFinish) {
            NotePadLog.info(TAG, " terminateSelf is not back press return ");
            return;
        }
        if (CommonUtils2.hasUnNotePadAlert(getApplicationContext())) {
            NotePadLog.info(TAG, " terminateSelf has unalert return ");
            return;
        }
        if (NotesUtils.hasOtherRunningService(getApplicationContext())) {
            NotePadLog.info(TAG, " terminateSelf has running service return ");
            return;
        }
        if (WidgetUtils.hasAnyWidget(getApplicationContext())) {
            NotePadLog.info(TAG, "terminateSelf has widget return.");
            return;
        }
        if (NotesBackupContentProvider.isCloneRunning()) {
            NotePadLog.info(TAG, "terminateSelf has cloning job return.");
            return;
        }
        NotesUtils.killCurrentProcess();
    }

    /**
     * setContentViewMarkVisible
     */
    private void setContentViewMarkVisible() {
        // Makes the mark view fully transparent and GONE; nothing happens when the layout has no
        // such view.
        View contentMarkView = findViewById(R.id.note_pad_mark_view);
        if (contentMarkView != null) {
            contentMarkView.setAlpha(0);
            contentMarkView.setVisibility(View.GONE);
        }
    }

    /**
     * get note FragmentContainer
     */
    public BaseFragmentContainer getFragmentContainer() {
        // Null before initFragment, for an unknown split type, and after onDestroy.
        return mContainer;
    }

    /**
     * getSaveInstanceState
     */
    public Bundle getSaveInstanceState() {
        return mSaveNotePad;
    }

    /**
     * get note fragment
     */
    public NoteListHost getNotePadFragment() {
        // Unlike the Optional accessors, these four read mMainFragmentManager directly, so they
        // may only be called between onCreate and onDestroy.
        return mMainFragmentManager.getNoteListFragment();
    }

    /**
     * get todo list fragment
     */
    private FolderView getNotePadTodoFragment() {
        return mMainFragmentManager.getTodoListFragment();
    }

    /**
     * get edit fragment
     */
    private NoteFragmentHost getEditorFragment() {
        return mMainFragmentManager.getNoteEditorFragment();
    }

    private IntentReceiver getToDoEditorFragment() {
        return mMainFragmentManager.getToDoEditorFragment();
    }

    /**
     * getmNoteFragmentLayout
     */
    public NoteFragmentLayout getmNoteFragmentLayout() {
        return mNoteFragmentLayout;
    }

    @Override
    public void onReceiveSuccess() {
        NotePadLog.info(TAG, "receive success");
    }

    @Override
    public void onReceiveFail() {
        NotePadLog.error(TAG, "receive fail");
        // Failure is shown to the user as a short toast; success is only logged.
        Toast.makeText(this, getString(R.string.note_load_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        NotePadLog.info(TAG, "onCreate");
        mContext = this;
        // Starts as a string key, so onResume takes the string branch until a note gains focus.
        mLastId = NoteKey.forString("");
        if (HwFoldScreenManagerEx.isFoldable()) {
            CommonUtils2.setFoldGestureEnabled(false);
            CommonUtils2.setFoldInputEnabled(false);
        }

        Intent startIntent = getIntent();
        if (startIntent != null) {
            // The start intent's extra picks the tab, defaulting to notes; the saved preference is
            // read only without a start intent.
            mFragmentIndex = startIntent.getIntExtra(CONVERTED_KEY_NAME, 0);
        } else {
            mFragmentIndex = readBottomNavIndex(this);
        }
        // The manager must exist before initFragment and every fragment accessor; its flag says
        // whether notes is the starting tab.
        mMainFragmentManager = new ConvertedFragmentManager(this, mFragmentIndex == 0);
        mNotePresenter = new NotePresenter(this);
        mNotePresenter.init();

        // Device data is synced only once the user is unlocked.
        if (CommonUtils2.isUserUnlocked2(this)) {
            NotePadLog.info(TAG, "syndata ");
            SyncDeviceDataUtils syncDeviceDataUtils = new SyncDeviceDataUtils(this);
            syncDeviceDataUtils.syncDeviceData();
        }
        mSaveNotePad = saveInstanceState;
        // notch screen
        initCutoutModeSetting();
        NotePadLog.info(TAG, "onRestoreInstanceState   ConvertedNotesActivity");
        setContentView(R.layout.notepadmain_split);
        mContentObserver = new UpdateViewContentObserver(mHandler);
        // initView must come first: initFragment adds the container to the root layout it finds.
        initView();
        initFragment(saveInstanceState);
        mHnImmersiveModeNavi = new HwImmersiveMode(this);

        mIsFreeformMode = CommonUtils2.isFreeformMode(this);
        setContentViewMarkVisible();
        // A start intent that asks for note-to-to-do conversion is handled once fragments exist.
        noteConvertTodo(startIntent);
    }

    private void initCutoutModeSetting() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Registers the focus-restoring layout listener; onDestroy removes it.
        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mListener);
        CommonUtils2.applyCutoutMode(window, this);
        // Only narrow or large screens with notch support listen to insets. Curved side regions
        // feed fitCurvedScreen, and the cutout feeds the padding logic.
        if ((CommonUtils2.isNarrowScreen(this) || CommonUtils2.isLargeScreen())
                && FoldScreenUtils2.isNotchSupported()) {
            window.getDecorView().setOnApplyWindowInsetsListener(
                    new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (v != null && v.getRootWindowInsets() != null) {
                        DisplaySideRegionEx displaySideRegionEx = WindowManagerEx.
                            LayoutParamsEx.getDisplaySideRegion(insets);
                        dealWithCurvedScreen(displaySideRegionEx);
                    }
                    if (v != null && insets != null) {
                        requestViewFocus();
                        DisplayCutout displayCutout = insets.getDisplayCutout();
                        updateCutoutFragmentView(displayCutout);
                        // The insets are still given to the view's default handling, so normal
                        // dispatch goes on.
                        return v.onApplyWindowInsets(insets);
                    }
                    return insets;
                }
            });
        }
    }

    /**
     * Acts only when the focused view is a view_focus view of this activity. findViewById returns
     * the first view with that id, and that view gets focus when it is a different one.
     */
    private void requestViewFocus() {
        Window window = getWindow();
        if (window == null || window.getCurrentFocus() == null) {
            return;
        }
        View currentFocus = window.getCurrentFocus();
        if (currentFocus.getId() != R.id.view_focus
            || !(currentFocus.getContext() instanceof ConvertedActivity)) {
            return;
        }
        View editFocus = window.findViewById(R.id.view_focus);
        if (editFocus != null && editFocus != currentFocus) {
            editFocus.requestFocus();
        }
    }

    private void updateCutoutFragmentView(DisplayCutout displayCutout) {
        // In landscape with a cutout, gesture navigation with a right safe inset keeps the
        // cutout-mode handling; other landscape cases pad from the cutout. Portrait or no cutout
        // uses cutout mode.
        if (displayCutout != null && CommonUtils2.isLandscapeOrientation(this)) {
            if (CommonUtils2.isGestureNavigation(this) && displayCutout.getSafeInsetRight() != 0) {
                setViewFitsSystemWindows(true, displayCutout);
                return;
            }
            setViewFitsSystemWindows(false, displayCutout);
        } else {
            setViewFitsSystemWindows(true, displayCutout);
        }
    }

    private void dealWithCurvedScreen(DisplaySideRegionEx displaySideRegionEx) {
        if (displaySideRegionEx == null) {
            NotePadLog.info(TAG, "is not Curved Screen ");
            return;
        }
        NotePadLog.info(TAG, "is Curved Screen ");
        // Side widths 0 and 2 are used as the left and right margins.
        fitCurvedScreen(displaySideRegionEx.getSideWidth(0),
            displaySideRegionEx.getSideWidth(2));
    }

    private void initView() {
        NotePadLog.info(TAG, "init view");
        mFrameLayout = (NotePadFrameLayout) findViewById(R.id.note_pad_root_view);
        if (getResources() != null) {
            // Portrait on a non-wide screen gets the card background; landscape or wide screens
            // are transparent.
            if (!CommonUtils2.isLandscapeOrientation(this) && !CommonUtils2.isWideScreen(this)) {
                mFrameLayout.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
            } else {
                mFrameLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    private void initEditorFragment() {
        // Called before every use of the note editor; it does nothing when the manager is gone.
        if (mMainFragmentManager == null) {
            NotePadLog.warn(TAG, "initEditorFragment mMainFragmentManager is null,so return");
            return;
        }
        mMainFragmentManager.initNoteDetailsFragment(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotePadLog.info(TAG, "onDestroy");
        CommonUtils2.fixInputMethodManagerLeak(this);
        // The listeners are removed so the decor view no longer calls back into this activity.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mListener);
        mContainer = null;
        // The manager is cleared before it is released; later Optional accessors return empty, but
        // the direct getters would fail.
        mMainFragmentManager.clear();
        mMainFragmentManager = null;
        if (mNotePresenter != null) {
            mNotePresenter.destroy();
            mNotePresenter = null;
        }
        if (mContentObserver != null) {
            getContentResolver().unregisterContentObserver(mContentObserver);
        }
        mHnBottomNavigationView = null;
        mHomeReceiver = null;
        if (mHandler != null) {
            // Pending delayed messages are dropped; the null handler also makes noteConvertTodo
            // return early.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mHnImmersiveModeNavi != null) {
            mHnImmersiveModeNavi.setNavigationBarBlurEnable(false);
            mHnImmersiveModeNavi = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        NotePadLog.info(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotePadLog.info(TAG, "onResume");
        // Records that cloud sync was on at some point, when sync is both enabled and supported.
        if (CloudSyncUtils.isSwitchOpened() && CloudSyncUtils.isSyncSupported()) {
            SharedPreferences sharedPreferences = CloudTipPreferences.getCloudTipPreferences(this);
            sharedPreferences.edit().putBoolean("hncloud_switch_opened_before",
                    true).apply();
        }
        try {
            registerHomeKeyReceiver();
        } catch (IllegalStateException e) {
            NotePadLog.warn(TAG, "registerHomeKeyReceiver may cause IllegalStateException");
        }
        updateBottomViewVisibility();
        updateViewFitsSystemWindows();
        // Reopens the last note only on the notes tab in split mode, and not when the app is
        // coming back from the launcher (mIsQuitApp). Old long keys use the long overload; string
        // keys use the string overload.
        if (!mIsFromSaveInstance) {
            if (mLastId != null && isCurrentShowNoteFragment() && !mIsQuitApp && isInSplitMode()) {
                if (mLastId.isOld() && mLastId instanceof NoteKey.LongNoteKey) {
                    showNoteDetail(((NoteKey.LongNoteKey) mLastId).getLastId().longValue(), false);
                } else if (mLastId instanceof NoteKey.StringNoteKey) {
                    showNoteDetail(((NoteKey.StringNoteKey) mLastId).getLastId(), true);
                }

                // Cleared only after the reopen attempt; while it is set, openRightContainer
                // refuses to open.
                mIsNewTagOnResume = false;
                selectLeftLayout();
            }
        }
        // Reset so only the resume right after the launcher skips the reopen.
        mIsQuitApp = false;
        if (isCurrentShowNoteFragment()) {
            getNoteListOptional().ifPresent(BaseListView::resetStatus);
        } else {
            getTodoListOptional().ifPresent(BaseListView::resetStatus);
        }

        // Narrow landscape screens recompute padding with no cutout, the same as after a tab
        // switch.
        if (CommonUtils2.isNarrowScreen(this) && CommonUtils2.isLandscapeOrientation(this)) {
            fitSystemWindows(null);
        }
    }

    private void updateBottomViewVisibility() {
        if (mNoteFragmentLayout != null) {
            // The bottom view and the tab bar are always hidden here.
            mNoteFragmentLayout.setNeedShowBottomView(false);
        }
        if (mHnBottomNavigationView != null) {
            mHnBottomNavigationView.setVisibility(View.GONE);
        }
    }

    public int readBottomNavIndex(Context context) {
        if (context == null) {
            return 0;
        }
        // The tab comes from a private preference file with default 0 (notes); a null context also
        // gives 0.
        return context.getSharedPreferences(
            NAV_SHARED_PREFERENCE_NAME,
            Context.MODE_PRIVATE).getInt(NAV_SHARED_KEY_NAME, 0);
    }

    private void selectLeftLayout() {
        if (getFragmentContainer() != null) {
            getFragmentContainer()
                .setSelectedContainer(0);
        }
    }

    private void updateViewFitsSystemWindows() {
        // Narrow screens are skipped; their padding comes from the inset listener and
        // fitSystemWindows.
        if (mFrameLayout == null || CommonUtils2.isNarrowScreen(this)) {
            return;
        }
        // Without multi-window optimization and with the notch enabled, the system fits the
        // insets. Otherwise only the bottom is padded, by the navigation bar height, in portrait
        // with the notch off. Example: portrait, notch off, bar 126 px gives (0, 0, 0, 126);
        // landscape gives 0.
        if (!MultiWindowHelper.multiWindowOptimization
                && FoldScreenUtils2.isNotchEnabled(this)) {
            mFrameLayout.setFitsSystemWindows(true);
        } else {
            mFrameLayout.setFitsSystemWindows(false);
            int paddingLeft = 0;
            int paddingTop = 0;
            int paddingRight = 0;
            int paddingBottom = !CommonUtils2.isLandscapeOrientation(this) && !FoldScreenUtils2.isNotchEnabled(this)
                ? NavigationBarUtils.getNavigationBarHeight(this) : 0;
            mFrameLayout.setPaddingRelative(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isCurrentShowNoteFragment()) {
            outState.putBoolean(TAG_SAVE_NOTE, true);
        } else {
            outState.putBoolean(TAG_SAVE_TODO, true);
        }
        if (!mIsFreeformMode) {
            // NoteKey goes into the bundle as a Serializable; it is not saved in freeform mode.
            outState.putSerializable(LAST_ID, mLastId);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle saveInstanceState) {
        super.onRestoreInstanceState(saveInstanceState);
        // Only the note list is told about the restore; the saved keys are not read here.
        getNoteListOptional().ifPresent(t -> t.onRestoreInstanceState());
    }

    @Override
    protected void onPause() {
        super.onPause();
        NotePadLog.info(TAG, "onPause");
        // True when the launcher is the top activity at pause; onResume then skips reopening the
        // detail.
        mIsQuitApp = TextUtils.equals(NotesUtils.getTopActivityClassName(this),
                "com.hihonor.android.launcher.unihome.UniHomeLauncher");
        // Paired with registration in onResume, so Home presses are handled only while the
        // activity is in the foreground.
        unRegisterHomeKeyReceiver();
        if (FoldScreenUtils2.isNotchEnabled(this) && CommonUtils2.hasNotchCutout(this)) {
            resetLayoutForNotchScreen();
        }
    }

    @Override
    public void resetLayoutForNotchScreen() {
        // After the base reset, any tag popup on either list is closed.
        super.resetLayoutForNotchScreen();
        adaptForNotchScreen();
    }

    private void adaptForNotchScreen() {
        getNoteListOptional().ifPresent(t -> t.closeTagPopupWindow());
        getTodoListOptional().ifPresent(t -> t.closeTagPopupWindow());
    }

    @Override
    protected void onStop() {
        super.onStop();
        NotePadLog.info(TAG, "onStop");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        NotePadLog.debug(TAG, "onNewIntent");
        // The base method does not replace getIntent(), so the conversion flag below is read from
        // the new intent.
        super.onNewIntent(intent);

        // add or find any note
        if (isCurrentShowNoteFragment()) {
            getNoteListOptional().ifPresent(fragment -> fragment.onNewIntent(intent));
            // The editor also gets the intent when add-detail is enabled, notes exist and the
            // editor is added. mIsNoteCount and mIsToDoCount are refreshed only in onKeyDown.
            if (CommonUtils2.isAddDetailEnabled(this) && mIsNoteCount
                    && getNoteDetailsOptional().map(NoteFragmentHost::isAdd).orElse(false)) {
                getNoteDetailsOptional().ifPresent(fragment -> fragment.onNewIntent(intent));
            }
        } else {
            getTodoListOptional().ifPresent(fragment -> fragment.onNewIntent(intent));
            if (CommonUtils2.isAddDetailEnabled(this) && mIsToDoCount
                    && getToDoDetailsOptional().map(IntentReceiver::isAdd).orElse(false)) {
                getToDoDetailsOptional().ifPresent(fragment -> fragment.onNewIntent(intent));
            }
        }
        // change note to todo
        noteConvertTodo(intent);
    }

    @Override
    protected void onRestart() {
        NotePadLog.info(TAG, "onRestart");
        super.onRestart();

        // The editor detail for the current tab is restarted with the activity's current intent.
        if (isCurrentShowNoteFragment()) {
            if (CommonUtils2.isAddDetailEnabled(this)
                && getNoteDetailsOptional().map(NoteFragmentHost::isAdd).orElse(false)) {
                getNoteDetailsOptional().ifPresent(fragment -> {
                    fragment.onRestart();
                    fragment.setIntent(getIntent());
                });
            }
        } else if (CommonUtils2.isAddDetailEnabled(this)
            && getToDoDetailsOptional().map(IntentReceiver::isAdd).orElse(false)) {
            getToDoDetailsOptional().ifPresent(fragment -> fragment.setIntent(getIntent()));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NotePadLog.info(TAG, "onConfigurationChanged");
        // A configuration change only refreshes the root padding; the layout keeps the split
        // chosen in onCreate.
        updateViewFitsSystemWindows();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // call fragment permission deal method
        if (mPermissionCallback != null) {
            // Every registered callback gets the result, in the order they were added.
            for (PermissionHost.PermissionCallback callback : mPermissionCallback) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * add PermissionCallback
     *
     * @param permissionCallback permissionCallback
     */
    @Override
    public void addPermissionCallback(PermissionHost.PermissionCallback permissionCallback) {
        // Null callbacks are ignored; a callback added twice is called twice.
        if (permissionCallback != null) {
            mPermissionCallback.add(permissionCallback);
        }
    }

    @Override
    public void judgeQuit() {
        if (mContainer != null) {
            // Same as PORT_QUIT_EDITOR, done at once: shows and selects the list.
            mContainer.getLeftLayout().setVisibility(View.VISIBLE);
            mContainer.getRightLayout().setVisibility(View.GONE);
            mContainer.setSelectedContainer(0);
        }
    }

    // key down handling for rotary-encoder on pc screen.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only on a secondary display: DPAD_DOWN takes focus away from the date text, and ESC is
        // sent on as BACK.
        if (HnNotePadApplication.isSecondaryDisplay(this)) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                View notesText = findViewById(R.id.notecontent_date_text);
                if (notesText != null && notesText.hasFocus()) {
                    notesText.clearFocus();
                }
            }

            // ESC KEY response to trigger KEYCODE_BACK function
            if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                // Every field is copied except the key code, so down/up pairing, repeat count and
                // source stay the same.
                KeyEvent backDownEvent = new KeyEvent(event.getDownTime(), event.getEventTime(),
                        event.getAction(), KeyEvent.KEYCODE_BACK, event.getRepeatCount(),
                        event.getMetaState(), event.getDeviceId(), event.getScanCode(),
                        event.getFlags(), event.getSource());
                return super.dispatchKeyEvent(backDownEvent);
            }
        }
        // Enter is passed to the note list and then still goes through normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            getNoteListOptional().ifPresent(fragment -> fragment.onNotePadKeyDown(event.getKeyCode(), event));
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // ESC triggers back and then falls through to the remaining checks and the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            NotePadLog.info(TAG, "esc key event occur");
            onBackPressed();
        }
        // Ctrl+N
        if (keyCode == KeyEvent.KEYCODE_N && event.isCtrlPressed()) {
            return addNoteOrTodo();
        }
        // Ctrl+F
        if (keyCode == KeyEvent.KEYCODE_F && event.isCtrlPressed()) {
            return enterSearchState();
        }

        // Refreshes the non-empty flags that onNewIntent reads, only for detail panes that exist.
        if (mNotePresenter != null) {
            getToDoDetailsOptional().ifPresent(t
                -> mIsToDoCount = mNotePresenter.getToDoCount() != 0);
            getNoteDetailsOptional().ifPresent(t
                -> mIsNoteCount = mNotePresenter.getNoteCount() != 0);
        }

        // When only the detail pane shows, the note editor handles Back; with no editor the key
        // counts as not handled.
        if (KeyEvent.KEYCODE_BACK == keyCode && isOnlyRightLayout()) {
            return getNoteDetailsOptional().map(t -> t.onKeyDown(keyCode, event)).orElse(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isOnlyRightLayout() {
        // True only when the left layout is hidden and the right is visible; false without a
        // container.
        return mContainer != null && !isViewVisibility(mContainer.getLeftLayout())
            && isViewVisibility(mContainer.getRightLayout());
    }

    @Override
    public void isFavoriteNoteRefresh() {

    }

    @Override
    public void refreshSplitFavorite(String id, boolean isFavorite) {

    }

    /**
     * get current view of the note fragment layout
     */
    public View getCurinView() {
        // Null before the layout exists.
        return mNoteFragmentLayout != null ? mNoteFragmentLayout.getCurinView() : null;
    }

    public int getCurvedScreenMarginLeftNum() {
        return mCurvedScreenMarginLeftNum;
    }

    private void setSplitAnimIntent() {
        // Marks the activity's intent with isItemChanged, for fragments that read it.
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("isItemChanged", true);
            setIntent(intent);
        }
    }

    public void resetNoteLastId() {
        // -1 asks showNoteDetails for the list's first item.
        mLastId = NoteKey.forLong(-1L);
    }

    private void refreshSearchResult() {
    }

    /**
     * Called with the list's count and focused id for old-style lists. A pending restore first
     * refocuses the saved key and may end there. For an old long key, a favorite change with a
     * real id refocuses and refreshes the right pane, and a quit from preview only clears its
     * flag. Otherwise the id is adopted and, with more than one pane, focused and opened. Example:
     * count 0, id 0, two panes, split notes tab: focus is untouched and the editor gets the empty
     * detail.
     */
    public void setNoteLastId(int count, long id) {
        if (mNotePresenter == null) {
            return;
        }
        final NoteListHost fragment = getNotePadFragment();
        if (fragment == null || mContainer == null || !fragment.isOld()) {
            return;
        }
        setSpiltLineBackgroundColor();
        // The restore path clears both flags. It returns on screens that are neither narrow nor
        // large, or with two panes when the saved key is in the shown category; otherwise the
        // update goes on.
        if (mIsFromsaveInstanceNote && null != mLastId && (count > 0)) {
            fragment.updateListFocusItem(mLastId);
            refreshSearchResult();
            mIsFromSaveInstance = false;
            mIsFromsaveInstanceNote = false;
            if (!CommonUtils2.isNarrowScreen(this) && !CommonUtils2.isLargeScreen()
                || (CommonUtils2.getPaneCount(this) == 2
                && fragment.isLastIdInSameCategory(mLastId))) {
                return;
            }
        }
        if (null != mLastId && mLastId.isOld() && mLastId instanceof NoteKey.LongNoteKey) {
            NoteKey.LongNoteKey tmpId = ((NoteKey.LongNoteKey) mLastId);
            if (mIsFavorite && (id > 0) && (count > 0)) {
                // setLastId changes the key in place, and tmpId is mLastId, so the stored last id
                // changes too.
                tmpId.setLastId(id);
                mIsFavorite = false;
                fragment.updateListFocusItem(tmpId);
                if (mContainer.getColumnsNumber() == 2) {
                    refreshRightFragment();
                }
            } else if (mIsQuitPreview) {
                mIsQuitPreview = false;
            } else {
                tmpId.setLastId(id);
                if (CommonUtils2.getPaneCount(this) != 1) {
                    if (count > 0) {
                        fragment.setCurrentFocusItemId(tmpId);
                        fragment.updateListFocusItem(tmpId);
                    }
                    mIsFromSaveInstance = false;
                    // The editor is updated only in split mode on the notes tab with the editor
                    // added; a positive id shows that note, anything else the empty detail.
                    if (isInSplitMode()
                            && mFragmentIndex == 0
                            && getNoteDetailsOptional().map(NoteFragmentHost::isAdd).orElse(false)) {
                        if (id > 0) {
                            if (fragment.getParam() != null) {
                                initEditorFragment();
                                Intent intent = mNotePresenter.buildDetailIntent(mLastId, getBaseContext(), fragment.getParam(), false);
                                getNoteDetailsOptional().ifPresent(editor -> editor.onNewIntent(intent));
                            }
                        } else {
                            Intent intent = showEmptyDetail();
                            getNoteDetailsOptional().ifPresent(editor -> editor.onNewIntent(intent));
                        }
                    }
                }
            }
        }
    }

    /**
     * The string version of the overload above, for new-style lists; it goes through the same
     * steps and hands the right pane to showNotesDetails, where a null id gives the empty detail.
     */
    public void setNoteLastId(int count, String id) {
        if (mNotePresenter == null) {
            return;
        }
        final NoteListHost fragment = getNotePadFragment();
        if (fragment == null || mContainer == null || fragment.isOld()) {
            return;
        }
        setSpiltLineBackgroundColor();
        if (mIsFromsaveInstanceNote && null != mLastId && (count > 0)) {
            fragment.updateListFocusItem(mLastId);
            refreshSearchResult();
            mIsFromSaveInstance = false;
            mIsFromsaveInstanceNote = false;
            if (!CommonUtils2.isNarrowScreen(this) && !CommonUtils2.isLargeScreen()
                    || (CommonUtils2.getPaneCount(this) == 2
                    && fragment.isLastIdInSameCategory(mLastId))) {
                return;
            }
        }
        // Only a string key that is not old-style is updated; other key types leave everything as
        // is.
        if (null != mLastId && !mLastId.isOld() && mLastId instanceof NoteKey.StringNoteKey) {
            NoteKey.StringNoteKey tmpId = (NoteKey.StringNoteKey) mLastId;
            if (mIsFavorite && (id != null) && (count > 0)) {
                tmpId.setLastId(id);
                mIsFavorite = false;
                fragment.updateListFocusItem(tmpId);
                if (mContainer.getColumnsNumber() == 2) {
                    refreshRightFragment();
                }
            } else if (mIsQuitPreview) {
                mIsQuitPreview = false;
            } else {
                tmpId.setLastId(id);
                if (CommonUtils2.getPaneCount(this) != 1) {
                    if (count > 0) {
                        fragment.setCurrentFocusItemId(tmpId);
                        fragment.updateListFocusItem(tmpId);
                    }
                    mIsFromSaveInstance = false;
                    showNotesDetails(fragment, id, tmpId);
                }
            }
        }
    }

    /**
     * Outside multi-window it does nothing; in multi-window each change reruns the notch reset,
     * which closes the tag popups on both lists.
     */
    private class UpdateViewContentObserver extends ContentObserver {
        UpdateViewContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean isSelfChange) {
            if (isInMultiWindowMode()) {
                resetLayoutForNotchScreen();
            }
        }
    }
}
