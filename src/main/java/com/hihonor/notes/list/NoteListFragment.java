/*
 * Shows notes in a multi-select list. Selected notes can be moved to a folder, deleted, restored,
 * favorited or locked, or long-pressed and dragged out as a stack of animated copies. Presenter
 * callbacks (setRecyclerList for plain lists, updateSearchUI for searches) refill mNotesListData,
 * which the adapter renders, and a LiveData observer and a debounced ContentObserver trigger
 * reloads through handleSearchNotes. SelectedNote keeps parallel uuid, deleted, locked and
 * old-format lists in step for the batch operations. Delete and lock may first wait on a device or
 * PIN check returning through mFusionAuthCallback or onActivityResult, and old-format notes may
 * first be converted, after which handleConvertSuccess resumes the pending step.
 */
package com.hihonor.notes.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.coauth.fusion.FusionAuthType;
import com.hihonor.android.os.VibratorEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.animation.AnimatedViews;
import com.hihonor.baselib.fusionauth.DeviceSecureManager;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.fusionauth.FusionAuthInfo;
import com.hihonor.baselib.fusionauth.LockStatus;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.RefreshableView;
import com.hihonor.baselib.ui.SearchViewWrapper;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.DataContract;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.migration.MigrationManager;
import com.hihonor.notepad.migration.MigrationProcessDialog;
import com.hihonor.notepad.notes.note.OldNotesRecyclerAdapter;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.FolderConst;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.HnRecycleViewDragShadowBuilder;
import com.hihonor.notes.folder.ui.AddTagDialogFragment;
import com.hihonor.notes.folder.ui.FolderManageActivity;
import com.hihonor.notes.list.holder.ListViewHolder;
import com.hihonor.notes.list.holder.OldFormatNotesHolder;
import com.hihonor.notes.list.holder.SimpleListViewHolder;
import com.hihonor.notes.list.presenter.NoteDataListPresenter;
import com.hihonor.notes.locked.presenter.LockedDataPresenterImpl;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.NoteListModel;
import com.hihonor.notes.note.edit.ui.WrapLinearLayoutManager;
import com.hihonor.notes.note.view.NoteRecyclerListView;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.QueryConditionsBean;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.cloud.codec.CloudSyncUtils;
import ui.editor.ContainerController;
import ui.editor.ItemClickListener;
import logging2.NotePadLog;
import screen.FoldScreenUtils2;
import app.viewmodel.BaseListViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class NoteListFragment extends BaseLifecycleFragment
        implements NoteDataListPresenter.ListPresenterCallback, NoteRecyclerListView.NoteListViewCallback,
        NotesRecyclerAdapter.NoteListAdapterCallBack, LockedResultCallback, NoteDataListener,
        ContainerController {
    /**
     * Tolerance used by handlerRestorResult to treat the search layout's translationY as equal to
     * minus 40dp despite float rounding.
     */
    private static final double MIN_MOVE_PATH = 1E-6;

    private static final int COUNT = 1;

    private static final int COUNT_ONE = 1;

    /**
     * At 100 characters or more, onQueryTextChange shows a toast and cuts the visible query to its
     * first 99 characters.
     */
    private static final int MAX_QUERY_STRING_LENGTH = 100;

    private static final int TAGS_DEFAULT_COLOR = 0;

    private static final String TAG = "NoteListFragment";

    /**
     * What EntityNoteBeanContentObserver sends to mHandler; at most one is kept pending, so rapid
     * database changes collapse into one reload.
     */
    private static final int MSG_LOAD_OLD_DATA = 1;

    /**
     * At most this many of the last overlay views are handed to the drag shadow builder, see
     * getViewsDrawShadow.
     */
    private static final int DRAG_SHADOW_ITEM_COUNT = 3;

    /**
     * Duration in milliseconds of the overlay scale and move animations; hideMaskView uses half of
     * it, 200ms.
     */
    private static final int DRAG_ITEM_JOIN_ANIMATION_DURATION = 400;

    /**
     * Scale of the pressed item during the drag-in animation; each further step multiplies by
     * 0.95, giving 0.7125 for the next overlay and 0.676875 for all the rest.
     */
    private static final float DRAG_ITEM_SCALE_FIRST = 0.75f;

    private static final float DRAG_ITEM_SCALE_SECOND = 0.7125f;

    private static final float DRAG_ITEM_SCALE_THIRD = 0.676875f;

    /**
     * getAnimateOffsetY compares a child index with count minus this value plus 2 and plus 1,
     * which are the second and third overlays from the end.
     */
    private static final int DRAG_SECONDARY_ITEM_OFFSET = 4;

    private static final int RESULT_OK = Activity.RESULT_OK;

    /**
     * Haptic effect name tried first by vibrate; PRESS_FEEDBACK_FOR_PAD is used only when the
     * device does not support this one.
     */
    private String PRESS_FEEDBACK = "haptic.common.long_press_select";

    private String PRESS_FEEDBACK_FOR_PAD = "haptic.common.long_press";

    private NoteRecyclerListView mNotesRecyclerListView = null;

    /**
     * Folder shared by the selected notes, set in handleMenuMove and passed to the tag dialog as
     * its preselection; null when the selection spans several folders.
     */
    private String mCurrentFolderId;

    private FusionAuthContext mFusionContext;

    private ItemClickListener mListener;

    private NotesRecyclerAdapter mRecyclerAdapter;

    private RelativeLayout mSearchViewContainer;

    /**
     * LiveData observer registered in handleNoteData and removed again in onDestroyView.
     */
    private Observer mObserver;

    private BaseListViewModel mViewModel;

    private ContentObserver mContentObserver;

    /**
     * Count of old-format notes reported with the last plain list, kept only for content type 1;
     * when positive, correctPosition subtracts one more from adapter positions.
     */
    private int mOldNotesNumber;

    /**
     * Trimmed current query; empty or null means the plain list is shown, and every reload path
     * reads it to choose between getAllNote and getSearchNote.
     */
    private String mSearchString;

    /**
     * Starts true and is not reassigned in this class, so checkboxes, the bottom menu and title
     * updates are always active.
     */
    private boolean mIsInEditMode = true;

    /**
     * Folder whose notes are listed; showAllNotes sets it to null and showNotesInFolder to the
     * folder's uuid.
     */
    private String mFoldId = null;

    /**
     * Background colour read from resources; it is a start or end colour of the toolbar animations
     * and what getTopContainerBackgroundColor returns.
     */
    private int mListColor;

    private LinearLayout mSearchViewLayout;

    private Activity mActivity;

    /**
     * Which list is shown; 1 until showAllNotes or showNotesInFolder (which sets 100) changes it.
     * Values 10 and 12 load deleted-state data, and values 1 and 10 shift indexes in
     * correctPosition.
     */
    private int mCurrentContentType = 1;

    private SearchViewWrapper mRealSearchView;

    private InputMethodManager mInputMethodManager = null;

    private EditMenuManager mMenuManager;

    /**
     * Selection state; its add, clear and remove methods keep the id lists in step, and the batch
     * operations read those lists.
     */
    private SelectedNote mSelectedNotes;

    /**
     * Operation waiting on authentication: lockSelectedNotes sets 1 and the delete dialog sets 2;
     * mFusionAuthCallback and handleActivityResult read it to resume the matching operation.
     */
    private int mAuthStatus;

    private NoteListViewCallback mNoteListViewCallback;

    /**
     * Press point relative to the pressed card, set in handleLongClickMotion and then shifted by
     * the shadow padding in adjustPivot; it is the scale pivot and the shadow's touch point.
     */
    private float mItemTouchPositionX;

    private float mItemTouchPositionY;

    /**
     * Folder list loaded in handleMenuMove and given to a newly created tag dialog.
     */
    private List<EntityFolder> mListTags;

    /**
     * True when every selected note is in the same folder; passed to the tag dialog with
     * setIsSame.
     */
    private boolean mIsSelectTagSame = false;

    private ViewGroup mRootContainer;

    private View mDragPlaceHolderView;

    /**
     * Overlays of the current drag-in animation, with the pressed item added last;
     * clearAfterAnimation empties it by moving its entries into the cache.
     */
    private List<DragAnimatedViewHolder> mDragAnimatedViewHolderList = new ArrayList<>();

    /**
     * Overlays kept for reuse; getItemAnimateView takes from the front before building a new one,
     * and init and onConfigurationChanged empty it.
     */
    private List<DragAnimatedViewHolder> mDragAnimatedViewHolderCache = new ArrayList<>();

    private HnRecycleViewDragShadowBuilder mHnRecycleViewDragShadowBuilder;

    /**
     * The running drag-in animation; cancelDragViewAnimation stops it without letting it start a
     * system drag.
     */
    private AnimatorSet mDragViewAnimation;

    private View mDragView;

    /**
     * Set when the conversion dialog is shown and cleared when it is declined, cancelled or
     * conversion finishes; while set, moveNotes returns early and the favorite and lock tasks skip
     * converted uuids and keep the selection.
     */
    private boolean mIsConverting;

    private AlertDialog mConvertDialog = null;

    /**
     * Target folder for the pending move; moveNotes(int) sets it to an empty string. It is passed
     * to migrateOneNote and the migration dialog so converted notes go there.
     */
    private String mFinalDropFolderId;

    /**
     * Step that handleConvertSuccess resumes after conversion: 100 after moveNotes(String), 13
     * calls addSelectedNotesToFavorite and 15 calls lockSelectedNotes, as set by the two moveNotes
     * overloads.
     */
    private int mFinalDropFolderType;

    private View mBottomMenuBar;

    private View mRootView;

    private AddTagDialogFragment mDialogFragment;

    /**
     * Reset on each ACTION_DOWN and set by onTouchMovingInCheckBox; while true a long press
     * neither selects nor starts a drag.
     */
    private boolean mIsTouchMoving;

    /**
     * True when the number of selected notes equals the number of selected, listed notes reporting
     * getIsExchange; it then switches the delete dialog to its non-cloud layout and texts.
     */
    private boolean mIsSelectAllExchange;

    private MigrationProcessDialog mMigrationProcessDialog;

    /**
     * Dimming layer shown under the drag-in animation; its touch listener hides it on touch unless
     * a system drag is running.
     */
    private View mMaskView;

    private View mMenuMove;

    private View mMenuDelete;

    private View mMenuSelectAll;

    private View mMenuRestore;

    private HwToolbar mToolBar;

    private RelativeLayout mEmptyView;

    private AlertDialog mDeleteDialog = null;

    private NoteDataListPresenter mNoteListPresenter;

    /**
     * Drives the select-all menu state and the "all" wording in the convert dialog; recomputed by
     * updateSelectedStates and handleLoadResult.
     */
    private boolean mIsAllNotesSelected = false;

    /**
     * True between ACTION_DRAG_STARTED and ACTION_DRAG_ENDED on the root view; while set, touching
     * the mask does not hide it.
     */
    private boolean mIsDraggingShadow = false;

    /**
     * Delete dialog's positive button; when the cloud confirmation checkbox is shown it is enabled
     * only while that box is ticked.
     */
    private Button mPositiveButton;

    private HwCheckBox mDeleteDialogCB;

    /**
     * Rows of the current list or search, indexed like corrected adapter positions. The same
     * instance is passed to the adapter in initListView, and it is only ever refilled in place.
     */
    private List<EntityNoteBean> mNotesListData = new ArrayList<>();

    /**
     * Bottom menu clicks dispatched by view id; delete is skipped when FastClickGuard reports a
     * fast click, so a quick double tap does not build a second dialog.
     */
    private View.OnClickListener mToolBarClickListener = view -> {
        int id = view.getId();
        switch (id) {
            case R.id.menu_move:
                handleMenuMove();
                break;
            case R.id.menu_delete:
                if (!FastClickGuard.isFastClick()) {
                    handleMenuDelete();
                }
                break;
            case R.id.menu_select_all:
                handleMenuSelectAll();
                break;
            case R.id.menu_restore_icon:
                handleRestore();
                break;
            default:
                NotePadLog.warn(TAG, "mToolBarClickListener,unsupported view id:" + id);
                break;
        }
    };

    /**
     * Main-looper handler that receives the debounced MSG_LOAD_OLD_DATA from the content observer
     * and the delayed post-authentication action.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOAD_OLD_DATA) {
                NotePadLog.info(TAG, "old note list change");
                // Re-runs the current query, or the plain list when the query is empty, then lets
                // the host refresh its own data.
                handleSearchNotes(mSearchString);
                if (mNoteListViewCallback != null) {
                    mNoteListViewCallback.refreshData();
                }
            }
        }
    };

    private SearchView.OnQueryTextListener mQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String searchText) {
            NotePadLog.debug(TAG, "onQueryTextChange, searchText = " + searchText);
            // A null query counts as empty. Example: a 120-character paste shows the toast and
            // sets the field to its first 99 characters without submitting.
            String searchTextTemp = searchText == null ? "" : searchText;
            if (searchTextTemp != null && mActivity != null
                    && searchTextTemp.length() >= MAX_QUERY_STRING_LENGTH) {
                Toast toast = Toast.makeText(mActivity.getBaseContext(), R.string.Toast_maximum_limit, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                if (mRealSearchView != null) {
                    ((SearchView) mRealSearchView)
                            .setQuery(searchTextTemp.substring(0, MAX_QUERY_STRING_LENGTH - 1), false);
                }
                toast.show();
            }
            // A search starts only when the trimmed text differs, so adding trailing spaces does
            // not query again.
            String text = searchTextTemp.trim();
            if (!TextUtils.equals(text, mSearchString)) {
                mSearchString = text;
                handleSearchNotes(mSearchString);
            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submitting only hides the keyboard, because the search already ran as the text
            // changed.
            hideSoftInputAndClearFocus();
            return false;
        }
    };

    public NoteListFragment() {
        mSelectedNotes = new SelectedNote();
        mListTags = new ArrayList<>();
    }

    /**
     * Drops a running drag-in animation and both overlay lists; emptying the cache makes the next
     * drag build overlays sized from the current cards. When isSplitMode is false it also closes
     * the tag and delete dialogs and the keyboard, and clears the selection.
     */
    public void onConfigurationChanged() {
        cancelDragViewAnimation();
        mDragAnimatedViewHolderList.clear();
        mDragAnimatedViewHolderCache.clear();
        if (!isSplitMode()) {
            if (mDialogFragment != null && mDialogFragment.isAdded()) {
                mDialogFragment.dismiss();
            }
            if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
                mDeleteDialog.dismiss();
            }
            KeyBoardUtils.hideKeyboard(mActivity);
            clearSelectedState();
        }
    }

    /**
     * The tag dialog is closed on every pause, so a move has to be started again from the menu
     * afterwards.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mDialogFragment != null && mDialogFragment.isAdded()) {
            mDialogFragment.dismiss();
        }
        NotePadLog.debug(TAG, "onPause");
    }

    @Override
    public void updateFavoriteStateUI() {
    }

    /**
     * Acitivity attach fragment prepare to do something
     *
     * @param activity activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // init needs mActivity; without it init logs an error and builds no views.
        this.mActivity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NotePadLog.info(TAG, "onActivityResult requestCode = " + requestCode);
        handleActivityResult(requestCode, resultCode);
    }

    /**
     * Request 11 is the lock-screen settings screen opened from the PIN dialogs. With RESULT_OK
     * the operation chosen by mAuthStatus runs and the password is marked valid; otherwise lock
     * goes through lockSelectedNotes again and delete reopens the delete dialog. Request 14 with
     * RESULT_OK deletes through the adapter's deleteAfterCheck.
     */
    private void handleActivityResult(int requestCode, int resultCode) {
        if (requestCode == 11) {
            if (mAuthStatus == 1) {
                if (resultCode == RESULT_OK) {
                    doBatchLockOperation();
                    PasswordAuthManager.getInstance().setPasswordValid(true);
                    return;
                }
                lockSelectedNotes();
                return;
            }
            if (mAuthStatus == 2) {
                if (resultCode == RESULT_OK) {
                    doBatchDeleteOperation();
                    PasswordAuthManager.getInstance().setPasswordValid(true);
                    return;
                }
                handleMenuDelete();
            }
        } else if (requestCode == 14) {
            if (resultCode != RESULT_OK) {
                NotePadLog.warn(TAG, "REQUEST_CODE_SET_PIN_SWIPE if fail do nothing");
                return;
            }
            if (mRecyclerAdapter != null) {
                mRecyclerAdapter.deleteAfterCheck();
                PasswordAuthManager.getInstance().setPasswordValid(true);
            }
        }
    }

    /**
     * fragment create view and access to the parent activity set up after
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NotePadLog.info(TAG, "onCreateView");
        // Without a launch intent the activity is finished and no view is returned.
        if (getActivity().getIntent() == null) {
            getActivity().finish();
            return null;
        }
        mRootView = inflater.inflate(R.layout.layout_blur_pattern, container, false);
        View contentView = mRootView.findViewById(R.id.hn_blur_content_view);
        inflater.inflate(R.layout.note_list, (ViewGroup) contentView, true);
        // EditMenuManager is created before init because initActionBar calls updateSelectedStates,
        // which uses mMenuManager.
        mMenuManager = new EditMenuManager(getActivity(), mRootView, mToolBarClickListener, this);
        init(savedInstanceState);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsDraggingShadow = false;
        // if mContentObserver is not null, need to unregister this observer.
        if (mContentObserver instanceof EntityNoteBeanContentObserver && mActivity != null) {
            mActivity.getContentResolver().unregisterContentObserver(mContentObserver);
            ((EntityNoteBeanContentObserver) mContentObserver).release();
            mContentObserver = null;
        }
        // Removing the observer stops LiveData reloads into a fragment without a view;
        // handleNoteData registers a new one on the next onCreateView.
        if (mViewModel != null && mObserver != null) {
            mViewModel.getLiveDataList().removeObserver(mObserver);
            mObserver = null;
        }
    }

    @Override
    public void lockedResult(boolean result, LockStatus errorCode) {
        switch (errorCode) {
            default:
                break;
        }
    }

    /**
     * mask view is initialized for the drag animation
     */
    private void initDragMastView() {
        mIsDraggingShadow = false;
        mMaskView = mRootView.findViewById(R.id.mask_view);
        // The mask hides on touch only while no system drag is running; returning false leaves the
        // touch to the mask's normal handling.
        mMaskView.setOnTouchListener((view, event) -> {
            if (!mIsDraggingShadow) {
                mMaskView.setVisibility(View.GONE);
            }
            return false;
        });
        Resources resources = getResources();
        if (resources != null) {
            mListColor = resources.getColor(R.color.notepad_fragment_background_color);
        }
    }

    /**
     * Order matters: views first, then the drag listener on mRootView, then the presenter, which
     * handleNoteData needs for its first load.
     */
    private void init(Bundle savedInstanceState) {
        if (mActivity == null) {
            NotePadLog.error(TAG, "init, mActivity is null,do nothing");
            return;
        }
        Object object = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (object instanceof InputMethodManager) {
            mInputMethodManager = (InputMethodManager) object;
        }
        mRootContainer = mRootView.findViewById(R.id.hn_blur_content_view);
        RelativeLayout listRoot = mRootView.findViewById(R.id.note_list_root_container);
        listRoot.setBackground(new ColorDrawable(Color.TRANSPARENT));
        initViews();

        RefreshableView.setDisplayStatus(2);
        registerDragListener();
        mNoteListPresenter = new NoteDataListPresenter();
        handleNoteData();
        mDragAnimatedViewHolderCache.clear();
        mDragAnimatedViewHolderList.clear();
    }

    /**
     * Starts an immediate list load, then creates the view model and observes its LiveData for
     * later changes with this fragment as lifecycle owner. It also registers a content observer on
     * DataContract.NOTES_URI including descendant URIs.
     */
    private void handleNoteData() {
        mNoteListPresenter.getAllNote(this, mCurrentContentType, mFoldId, NotesUtils.getSortMode(mActivity), false, false,
                false, null);
        mViewModel = new ViewModelProvider.AndroidViewModelFactory(HnNotePadApplication.getInstance())
                .create(NoteListModel.class);
        // An active search is re-run only while resumed. Otherwise the plain list is reloaded, and
        // content types 10 and 12 ask for deleted-state data.
        mObserver = new Observer<List<?>>() {
            @Override
            public void onChanged(List<?> list) {
                NotePadLog.info(TAG, "note getLiveDataList onChanged");
                if (!TextUtils.isEmpty(mSearchString)) {
                    if (isResumed()) {
                        handleSearchNotes(mSearchString);
                    }
                } else {
                    if (mCurrentContentType == 10 || mCurrentContentType == 12) {
                        mNoteListPresenter.getAllNote(NoteListFragment.this, mCurrentContentType, mFoldId,
                                NotesUtils.getSortMode(mActivity),
                                true, false, false, null);
                    } else {
                        mNoteListPresenter.getAllNote(NoteListFragment.this, mCurrentContentType,
                                mFoldId, NotesUtils.getSortMode(mActivity),
                                false, false, false, null);
                    }
                }
            }
        };
        mViewModel.getLiveDataList().observe(this, mObserver);
        // The observer is given mHandler, so its onChange is dispatched on the main looper.
        mContentObserver = new EntityNoteBeanContentObserver(this, mHandler);
        if (mActivity != null) {
            mActivity.getContentResolver().registerContentObserver(DataContract.NOTES_URI, true,
                    mContentObserver);
        }
    }

    /**
     * Fades the mask to transparent and the toolbar colour from the resource colour back to
     * mListColor over 200ms, then sets the mask GONE. A mask that is already GONE returns at once,
     * so the calls from every ACTION_UP and drag end do nothing then.
     */
    private void hideMaskView() {
        if (mMaskView.getVisibility() == View.GONE) {
            return;
        }

        int listColor = mActivity.getResources().getColor(R.color.notepad_fragment_background_color);
        ObjectAnimator maskAnimator = ObjectAnimator.ofFloat(mMaskView, View.ALPHA, 0f).setDuration(DRAG_ITEM_JOIN_ANIMATION_DURATION / 2);
        ObjectAnimator toolbarAnimator = ObjectAnimator.ofObject(mToolBar,
                "backgroundColor", new ArgbEvaluator(), listColor, mListColor).setDuration(DRAG_ITEM_JOIN_ANIMATION_DURATION / 2);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(maskAnimator, toolbarAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mMaskView.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    /**
     * position is an index into mNotesListData; out-of-range values are logged and ignored.
     * Checking adds the bean (a repeated uuid is ignored by SelectedNote.add), unchecking removes
     * it by uuid. The toolbar then announces its updated title for accessibility services.
     */
    private void handleItemCheck(int position, boolean checked) {
        if (position < 0 || position >= mNotesListData.size()) {
            NotePadLog.error(TAG, "handleItemClick, invalid position");
            return;
        }
        EntityNoteBean entityNoteBean = mNotesListData.get(position);
        if (checked) {
            mSelectedNotes.add(entityNoteBean);
        } else {
            mSelectedNotes.remove(entityNoteBean.uuid);
        }
        updateSelectedStates();
        if (mToolBar != null) {
            mToolBar.announceForAccessibility(mToolBar.getTitle());
        }
    }

    /**
     * Collects the distinct folders of the selected notes in list order; mCurrentFolderId ends as
     * the last distinct one and is cleared when there are two or more. Example: notes in folders
     * A, A and B give two folders, so no preselection and mIsSelectTagSame is false.
     */
    private void handleMenuMove() {
        NotePadLog.info(TAG, "handleMenuMove");
        if (mSelectedNotes.isEmpty()) {
            NotePadLog.warn(TAG, "handleMenuMove,no note selected,nothing can do");
            return;
        }
        List<String> folderUuidList = new ArrayList<>();
        for (EntityNote entityNote : mNotesListData) {
            if (!mSelectedNotes.contains(entityNote.uuid)) {
                continue;
            }
            String folderUuid = entityNote.folderUuid;
            if (!folderUuidList.contains(folderUuid)) {
                folderUuidList.add(folderUuid);
                mCurrentFolderId = folderUuid;
            }
        }
        mIsSelectTagSame = mSelectedNotes.size() > 0 && folderUuidList.size() == 1;
        if (folderUuidList.size() > 1) {
            mCurrentFolderId = null;
        }
        // Folders are read off the main thread; the result replaces mListTags and mShowDialog is
        // posted to mHandler, so the dialog is built on the main looper.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, List<EntityFolder>>() {
            @Override
            protected List<EntityFolder> doInBackground(Void... voids) {
                return new FolderDataController().getAllSortData(1,
                        "default_account_uuid", 1003);
            }

            @Override
            protected void onPostExecute(List<EntityFolder> entityFolders) {
                mListTags.clear();
                mListTags.addAll(entityFolders);
                if (mHandler != null && mShowDialog != null) {
                    mHandler.post(mShowDialog);
                }
            }
        });
    }

    /**
     * Toggles between selecting every listed note and clearing. The flag assigned here overrides
     * the value updateSelectedStates computed inside those calls.
     */
    private void handleMenuSelectAll() {
        if (!mIsAllNotesSelected) {
            selectAllNotes();
            mIsAllNotesSelected = true;
        } else {
            clearSelectedState();
            mIsAllNotesSelected = false;
        }
        if (mToolBar != null) {
            mToolBar.announceForAccessibility(mToolBar.getTitle());
        }
        setSelectAllView();
    }

    /**
     * Maps an adapter layout position to an index in mNotesListData by subtracting rows ahead of
     * it. Search lists lose one leading row, plus one more for positions past localSearchCount
     * when both magicSearchCount and localSearchCount are positive. Plain lists lose one row when
     * old-format notes are counted in content type 1, and one in content type 10. Example: search
     * with localSearchCount 3 and magicSearchCount 2, position 5 becomes 4, then 3 because 4 is
     * past 3.
     */
    private int correctPosition(int position) {
        if (isSearchType()) {
            position = position - 1;
        }
        if (isSearchType() && mRecyclerAdapter != null && mNotesListData != null
                && mRecyclerAdapter.magicSearchCount > 0
                && mRecyclerAdapter.localSearchCount > 0
                && position > mRecyclerAdapter.localSearchCount) {
            position = position - 1;
        }
        if (!isSearchType() && mOldNotesNumber > 0 && mCurrentContentType == 1) {
            position = position - 1;
        }
        if (!isSearchType()
                && mCurrentContentType == 10) {
            position = position - 1;
        }
        return position;
    }

    private boolean isSearchType() {
        return mRecyclerAdapter != null
                && mRecyclerAdapter.isSearchType();
    }

    /**
     * Only a FolderManageActivity host can report non-split mode; any other host counts as split.
     */
    private boolean isSplitMode() {
        if (mActivity instanceof FolderManageActivity) {
            return ((FolderManageActivity) mActivity).getSplitMode();
        }
        return true;
    }

    /**
     * Writes the plural "selected" title with the count, or the not-selected text, enables the
     * menu only when something is selected, and recomputes mIsAllNotesSelected. Plain lists
     * compare sizes; searches check each result by uuid, since the selection survives a search and
     * can hold notes outside the results. Example: 5 selected with 3 results all selected is true
     * in a search, where a size test would fail.
     */
    private void updateSelectedStates() {
        if (!mIsInEditMode) {
            return;
        }
        NotePadLog.info(TAG, "updateSelectedCountInTitle,count=" + mSelectedNotes.size());
        String titleStr = "";
        if (mSelectedNotes.size() > 0) {
            String selectedTitle = getResources()
                    .getQuantityString(R.plurals.ToolBar_MultiSelect_Selected_618,
                            mSelectedNotes.size());
            titleStr = String.format(Locale.ROOT, selectedTitle, mSelectedNotes.size());
        } else {
            titleStr = getResources().getString(R.string.ActionBar_MultiSelect_NotSelected);
        }
        mActivity.getActionBar().setTitle(titleStr);
        mMenuManager.setMenuEnable(mSelectedNotes.size() > 0);
        if (isSearchType()) {
            mIsAllNotesSelected = isAllSelectedInSearch();
        } else {
            if (mSelectedNotes.size() > 0 && mSelectedNotes.size() == mNotesListData.size()) {
                mIsAllNotesSelected = true;
            } else {
                mIsAllNotesSelected = false;
            }
        }
        setSelectAllView();
    }

    /**
     * True only when the list is non-empty, the selection is at least as large, and every non-null
     * row's uuid is selected; null rows are skipped rather than counted as unselected.
     */
    private boolean isAllSelectedInSearch() {
        boolean isAllSelected = true;
        if (mSelectedNotes.size() >= mNotesListData.size() && mNotesListData.size() > 0) {
            for (EntityNoteBean noteItem : mNotesListData) {
                if (noteItem != null && !mSelectedNotes.contains(noteItem.uuid)) {
                    isAllSelected = false;
                    break;
                }
            }
        } else {
            isAllSelected = false;
        }
        return isAllSelected;
    }

    private void setSelectAllView() {
        if (mMenuManager != null) {
            mMenuManager.setSelectAllView(mIsAllNotesSelected, isAdded());
        }
    }

    /**
     * Completions after mFusionContext was cleared are ignored. Result 0 runs the pending delete
     * (status 2) or lock (status 1) through mHandler; any other result drops it. The context is
     * cleared after every completion, so one authentication leads to at most one operation.
     */
    private final FusionAuthHelper.AuthCallback mFusionAuthCallback = new FusionAuthHelper.AuthCallback() {
        @Override
        public void onAuthCompleted(int result) {
            NotePadLog.info(TAG, "onAuthCompleted  " + result + "  mAuthStatus " + mAuthStatus);
            if (mFusionContext == null) {
                return;
            }
            if (result == 0) {
                // run the pending operation on the main thread after 350ms
                mHandler.postDelayed(() -> {
                    if (mAuthStatus == 2) {
                        doBatchDeleteOperation();
                    } else if (mAuthStatus == 1) {
                        doBatchLockOperation();
                    }
                }, 350);
            }
            mFusionContext = null;
        }

        @Override
        public void onQueryCompleted(boolean isSupported, FusionAuthType type) {
            // not used
        }
    };

    /**
     * Positive button of the delete dialog. Deletion runs directly only when
     * getSelectLockedNotesNum is zero. Otherwise mAuthStatus becomes 2; when isDeviceSecure2
     * holds, fusion authentication starts with mode 1 for one selected note or 6 for several, and
     * otherwise a PIN dialog offers the lock-screen settings, whose result returns as request 11.
     */
    private DialogInterface.OnClickListener mDeleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            int lockCnt = getSelectLockedNotesNum();
            int movingCnt = mSelectedNotes.size();
            if (lockCnt > 0) {
                mAuthStatus = 2;
                if (DeviceSecureManager.isDeviceSecure2(getContext())) {
                    mFusionContext = FusionAuthHelper.startFusionAuth(getActivity(), mFusionAuthCallback,
                            movingCnt == 1 ? 1 : 6, -1, "");
                    return;
                }
                if (NotesUtils.isActivityActive(NoteListFragment.this)) {
                    FusionAuthInfo info = DeviceSecureManager.getInstance()
                            .createDialogTips(3, getActivity(), null, null);
                    DeviceSecureManager.getInstance()
                            .showPinDialog(getActivity(), info.getDescription(), info.getTitle(),
                                    (dialog12, which) -> {
                                        Intent intent = LockedUtils.createLockScreenSettingsIntent();
                                        CommonUtils2.startActivityForResultSafely(NoteListFragment.this, intent,
                                                11);
                                    }).show();
                }
            } else {
                doBatchDeleteOperation();
            }
        }
    };

    /**
     * Flags the adapter as deleting, then either deletes through deleteSelectedNotesForever in
     * recently-deleted content types or sets the delete mark to 1, first calling
     * setKeyUserIfDeleteNoteValue when cloud sync is supported and switched on. Selection and
     * title are reset afterwards.
     */
    private void doBatchDeleteOperation() {
        NotePadLog.info(TAG, "do batch delete operation ");
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.isDataDeleting = true;
        }
        boolean isCloudSyncOn = false;
        Context context = getContext();
        if (context != null) {
            isCloudSyncOn = CloudSyncUtils.isSyncSupported()
                    && CloudSyncUtils.isSwitchOpened();
        }
        if (CommonUtils2.isRecentlyDeletedType(mCurrentContentType)) {
            deleteSelectedNotesForever();
        } else {
            if (isCloudSyncOn) {
                NotesUtils.setKeyUserIfDeleteNoteValue(mActivity);
            }
            markDeleteSelectedNotes(1);
        }
        clearSelectedState();
        updateSelectedStates();
    }

    /**
     * Does nothing until initSearchView has found the search view.
     */
    public void hideSoftInputAndClearFocus() {
        if (mRealSearchView != null) {
            mInputMethodManager.hideSoftInputFromWindow(mRealSearchView.getWindowToken(), 0);
            mRealSearchView.clearFocus();
        }
    }

    private final View.OnClickListener mDialogCheckOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mDeleteDialogCB != null) {
                mDeleteDialogCB.setChecked(!mDeleteDialogCB.isChecked());
            }
        }
    };

    /**
     * Installed only for the cloud delete layout. When the cloud delete tip is enabled and the
     * checkbox exists, the positive button starts disabled with the disabled colour and
     * mOnCheckedChangeListener toggles it; otherwise it is enabled with the delete colour.
     */
    private final DialogInterface.OnShowListener mDialogOnShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if (dialog == null || mDeleteDialog == null) {
                return;
            }
            mPositiveButton = mDeleteDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            boolean isCloudSyncOn = CloudSyncUtils.isSyncSupported()
                    && CloudSyncUtils.isSwitchOpened();
            if (isCloudSyncOn && mPositiveButton != null) {
                if (NotesUtils.isDeleteNoteEnabled() && mDeleteDialogCB != null) {
                    mPositiveButton.setEnabled(false);
                    setPositiveButtonTextColor(mPositiveButton, R.color.red_icon_disable_color);
                    mDeleteDialogCB.setOnCheckedChangeListener(mOnCheckedChangeListener);
                } else {
                    mPositiveButton.setEnabled(true);
                    setPositiveButtonTextColor(mPositiveButton, R.color.delete_text_color);
                }
            }
        }
    };

    /**
     * The Button parameter shadows the field of the same name; nothing is changed while the
     * fragment is detached or has no activity.
     */
    private void setPositiveButtonTextColor(Button mPositiveButton, int delete_text_color) {
        Context context = getActivity();
        if (context != null && isAdded() && mPositiveButton != null) {
            mPositiveButton.setTextColor(context.getResources().getColor(delete_text_color));
        }
    }

    /**
     * Enables the positive button only while the confirmation checkbox is ticked, with the colour
     * following the enabled state.
     */
    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            NotePadLog.info(TAG, "setOnCheckedChangeListener = " + isChecked);
            if (isChecked) {
                mPositiveButton.setEnabled(true);
                setPositiveButtonTextColor(mPositiveButton, R.color.delete_text_color);
            } else {
                mPositiveButton.setEnabled(false);
                setPositiveButtonTextColor(mPositiveButton, R.color.red_icon_disable_color);
            }
        }
    };

    /**
     * Empty selections do nothing. If getSelectLockedNotesNum is positive and
     * LockedPreferenceUtils reports no device support, an event is reported and a toast replaces
     * the dialog. Otherwise the cloud layout, with content text and optional confirmation
     * checkbox, is used when cloud sync is on, the list is not a recently-deleted one and
     * mIsSelectAllExchange is false; the plain layout shows only the title text.
     */
    private void handleMenuDelete() {
        if (mSelectedNotes == null || mSelectedNotes.size() == 0) {
            return;
        }
        if (getSelectLockedNotesNum() > 0
                && !LockedPreferenceUtils.isDeviceSupported(getActivity())) {
            NotePadReporter.reportOnceEventCount(getActivity(), 538);
            Toast.makeText(getActivity(), R.string.notepad_lock_device_support, Toast.LENGTH_SHORT).show();
            return;
        }
        Resources res = getResources();
        if (res != null) {
            int selectedNotesCount = mSelectedNotes.size();
            boolean isAllSelected = mNotesListData != null
                    && selectedNotesCount == mNotesListData.size();
            // Example: 2 selected notes that both report getIsExchange give true; 2 selected with
            // one such note give false.
            mIsSelectAllExchange = selectedNotesCount == getExchangeSelectNotesNum();
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_notepad_delete, null, false);
            boolean isRecentlyDeleted = CommonUtils2.isRecentlyDeletedType(mCurrentContentType);
            boolean isCloudSyncOn = false;
            if (CloudSyncUtils.isSyncSupported() && CloudSyncUtils.isSwitchOpened()) {
                isCloudSyncOn = true;
            }
            String titleString = getTitleString(res, selectedNotesCount, isAllSelected,
                    mCurrentContentType);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String deleteText = res.getString(R.string.Dialog_MultiSelect_Delete);
            builder.setView(inflate);
            builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null)
                    .setPositiveButton(deleteText, mDeleteListener);
            mDeleteDialog = builder.create();
            if (isCloudSyncOn && !isRecentlyDeleted && !mIsSelectAllExchange) {
                mDeleteDialog.setOnShowListener(mDialogOnShowListener);
                HwTextView tipsTextTitle = inflate.findViewById(R.id.confirm_delete);
                tipsTextTitle.setVisibility(View.GONE);
                HwTextView tipsContent = inflate.findViewById(R.id.confirm_delete_content);
                tipsContent.setVisibility(View.VISIBLE);
                tipsContent.setText(titleString);
                if (NotesUtils.isDeleteNoteEnabled()) {
                    HwTextView tipsText = inflate.findViewById(R.id.confirm_delete_tip);
                    tipsText.setVisibility(View.VISIBLE);
                    tipsText.setText(getContext().getString(R.string.hn_dialog_cloud_delete_tip));
                    RelativeLayout tipCheckBox = inflate.findViewById(R.id.dialog_content_read_rl);
                    tipCheckBox.setVisibility(View.VISIBLE);
                    mDeleteDialogCB = inflate.findViewById(R.id.dialog_content_read_cb);
                    tipCheckBox.setOnClickListener(mDialogCheckOnClickListener);
                }
            } else {
                HwTextView tipsTextTitle = inflate.findViewById(R.id.confirm_delete);
                tipsTextTitle.setText(titleString);
            }
            // The dialog is shown only while the activity is active, the selection is non-empty
            // and mNotesRecyclerListView.isUp() holds; otherwise it is built and kept in
            // mDeleteDialog without showing.
            if (NotesUtils.isActivityActive(this) && !mDeleteDialog.isShowing()
                    && mSelectedNotes != null && mSelectedNotes.size() > 0
                    && mNotesRecyclerListView != null && mNotesRecyclerListView.isUp()) {
                mDeleteDialog.show();
            }
            // getButton can return null for a dialog that has not been shown, hence the null check
            // before colouring.
            mPositiveButton = mDeleteDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (mPositiveButton != null) {
                setPositiveButtonTextColor(mPositiveButton, R.color.delete_text_color);
            }
        }
    }

    /**
     * Uses the "all" texts when every listed note is selected, else the single or multi texts.
     * Recently-deleted lists have their own strings; cloud wording applies when sync is on and
     * mIsSelectAllExchange is false.
     */
    private String getTitleString(Resources res, int selectedNotesCount, boolean isAllSelected,
                                  int findNotesType) {
        if (res == null) {
            return "";
        }
        boolean isCloudSyncOn = CloudSyncUtils.isSyncSupported() && CloudSyncUtils.isSwitchOpened();
        boolean isRecentlyDeletedType = CommonUtils2.isRecentlyDeletedType(findNotesType);
        if (isAllSelected) {
            return getSelectAllTitleString(res, isCloudSyncOn, isRecentlyDeletedType);
        } else {
            return getSelectTitleString(res, selectedNotesCount, isCloudSyncOn, isRecentlyDeletedType);
        }
    }

    private String getSelectTitleString(Resources res, int selectedNotesCount,
                                boolean isCloudSyncOn, boolean isRecentlyDeleted) {
        String titleString = "";
        if (res == null) {
            return titleString;
        }
        if (selectedNotesCount == COUNT_ONE) {
            titleString = getSingleTitleString(res, isCloudSyncOn, isRecentlyDeleted);
        } else {
            titleString = getMultiTitleString(res, selectedNotesCount, isCloudSyncOn, isRecentlyDeleted);
        }
        return titleString;
    }

    private String getSelectAllTitleString(Resources res, boolean isCloudSyncOn,
                               boolean isRecentlyDeleted) {
        String titleString = "";
        if (res == null) {
            return titleString;
        }
        if (isRecentlyDeleted) {
            return res.getString(R.string.dialog_recently_deleted_note_all);
        } else if (isCloudSyncOn && !mIsSelectAllExchange) {
            titleString = getString(R.string.hn_dialog_cloud_delete_all_note);
        } else {
            titleString = getString(R.string.dialog_delete_all_note);
        }
        return titleString;
    }

    /**
     * Example: 3 of 5 notes selected with sync on and no exchange selection gives the
     * hn_dialog_cloud_delete_selection_note plural formatted with 3.
     */
    private String getMultiTitleString(Resources res, int selectedNotesCount,
                              boolean isCloudSyncOn, boolean isRecentlyDeleted) {
        if (res == null) {
            return "";
        }
        if (isRecentlyDeleted) {
            return res.getString(R.string.dialog_recently_deleted_note_multi,
                    res.getQuantityString(R.plurals.dialog_notes_multi_format, selectedNotesCount,
                            selectedNotesCount));
        } else if (isCloudSyncOn && !mIsSelectAllExchange) {
            return String.format(Locale.ROOT,
                    res.getQuantityString(R.plurals.hn_dialog_cloud_delete_selection_note,
                            selectedNotesCount, selectedNotesCount));
        } else {
            return String.format(Locale.ROOT,
                    res.getQuantityString(R.plurals.dialog_delete_selection_note,
                            selectedNotesCount, selectedNotesCount));
        }
    }

    private String getSingleTitleString(Resources res, boolean isCloudSyncOn,
                                        boolean isRecentlyDeleted) {
        if (res == null) {
            return "";
        }
        if (isRecentlyDeleted) {
            return res.getString(R.string.dialog_recently_deleted_note_single);
        } else if (isCloudSyncOn && !mIsSelectAllExchange) {
            return res.getString(R.string.hn_dialog_cloud_delete_note);
        } else {
            return res.getString(R.string.dialog_delete_note);
        }
    }

    /**
     * Works on a copy of the list. Each non-empty selected uuid goes to normalUuids unless
     * isSelectOld claims it, in which case its numeric id was collected instead; one presenter
     * call is made per id kind, skipped when that list is empty.
     */
    private void deleteSelectedNotesForever() {
        NotePadLog.info(TAG, "deleteSelectedNotesForever ");
        if (mSelectedNotes == null || mSelectedNotes.size() == 0) {
            return;
        }
        List<String> normalUuids = new ArrayList<>();
        List<Long> oldIds = new ArrayList<>();
        ArrayList<EntityNoteBean> dataCopy = new ArrayList<>();
        dataCopy.addAll(mNotesListData);
        for (String noteId : mSelectedNotes.mNoteIds) {
            if (TextUtils.isEmpty(noteId) || isSelectOld(dataCopy, noteId, oldIds)) {
                continue;
            }
            normalUuids.add(noteId);
        }
        if (oldIds.size() > 0) {
            mNoteListPresenter.deleteNotes(mActivity, oldIds);
        }
        if (normalUuids.size() > 0) {
            String[] noteUuids = new String[normalUuids.size()];
            mNoteListPresenter.deleteNotes(mActivity, normalUuids.toArray(noteUuids));
        }
    }

    /**
     * Scans dataArray in order. A null entry or one with deleteFlag 0 ends the scan with true; a
     * deleted old-format entry with a matching uuid adds its id to oldIds and returns true;
     * reaching the end returns false. Example: [deleted new A, deleted old B] with noteId B adds
     * B's id and returns true.
     */
    private boolean isSelectOld(ArrayList<EntityNoteBean> dataArray, String noteId, List<Long> oldIds) {
        for (EntityNoteBean note : dataArray) {
            if (note != null && note.deleteFlag != 0) {
                if (TextUtils.equals(noteId, note.uuid) && note.getIsOld()) {
                    oldIds.add((long) note.id);
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Picking a tag moves the selection into selectedTagId; the folder and label id lists passed
     * in are not read.
     */
    class MyTagItemClickListener implements AddTagDialogFragment.TagItemClickListener {
        @Override
        public void onTagItemClick(ArrayList<String> folderDataId, ArrayList<String> labelDataId,
                String selectedTagId, Activity activity) {
            moveNotes(selectedTagId);
        }

        @Override
        public void onDismiss(Activity activity) {
            // not used
        }
    }

    /**
     * Posted by handleMenuMove. A dialog already registered under "tag_dialog" is reused with only
     * its selection inputs updated; otherwise a new one gets the loaded folders and a
     * MyTagItemClickListener. It is shown only when not already added, and an
     * IllegalStateException from showing is logged. chooseContainer(0) then reports the selected
     * container to a NotePadActivity host.
     */
    private Runnable mShowDialog = new Runnable() {
        @Override
        public void run() {
            FragmentManager fm = getFragmentManager();
            Fragment tmpFragment = null;
            if (fm != null) {
                tmpFragment = fm.findFragmentByTag("tag_dialog");
            }
            ArrayList<String> dataId = new ArrayList<>(mSelectedNotes.mNoteIds);
            ArrayList<String> folderDataId = new ArrayList<>();
            ArrayList<String> labelDataId = new ArrayList<>();
            if (tmpFragment instanceof AddTagDialogFragment) {
                mDialogFragment = (AddTagDialogFragment) tmpFragment;
                mDialogFragment.setIsSame(mIsSelectTagSame);
                if (mCurrentFolderId != null) {
                    mDialogFragment.setCurrentSelectId(mCurrentFolderId);
                }
                mDialogFragment.setCurrentDataId(dataId);
                mDialogFragment.setCurrentFolderDataId(folderDataId);
                mDialogFragment.setDisableFolders(labelDataId);
            } else {
                mDialogFragment = new AddTagDialogFragment();
                mDialogFragment.setListData(mListTags);
                if (mCurrentFolderId != null) {
                    mDialogFragment.setCurrentSelectId(mCurrentFolderId);
                }
                mDialogFragment.setCurrentDataId(dataId);
                mDialogFragment.setCurrentFolderDataId(folderDataId);
                mDialogFragment.setIsSame(mIsSelectTagSame);
                mDialogFragment.setDisableFolders(labelDataId);
                mDialogFragment.setOnTagItemClickListener(new MyTagItemClickListener());
            }
            if (!mDialogFragment.isAdded() && fm != null) {
                try {
                    mDialogFragment.show(fm, "tag_dialog");
                } catch (IllegalStateException e) {
                    NotePadLog.error(TAG, "activity was destroyed when showing dialog");
                }
            }
            chooseContainer(0);
        }
    };

    private void chooseContainer(int from) {
        if (getActivity() instanceof NotePadActivity
                && ((NotePadActivity) getActivity()).getFragmentContainer() != null) {
            ((NotePadActivity) getActivity()).getFragmentContainer()
                    .setSelectedContainer(from);
        }
    }

    /**
     * Deleted selected notes are restored first, then every selected uuid is moved to folderId. If
     * old-format notes are selected the convert dialog starts and the selection is kept for the
     * migration into mFinalDropFolderId; otherwise the selection is cleared.
     */
    public void moveNotes(String folderId) {
        if (mNoteListPresenter == null) {
            mNoteListPresenter = new NoteDataListPresenter();
        }
        if (mSelectedNotes == null) {
            clearSelectedState();
            return;
        }
        mFinalDropFolderType = 100;
        mFinalDropFolderId = folderId;
        restoreDeletedNotesIfNecessary();

        ArrayList<String> dataId = new ArrayList<>(mSelectedNotes.mNoteIds);
        mNoteListPresenter.updateNoteFolderByUuid(dataId, folderId);
        if (mSelectedNotes.mOldNoteIds.size() > 0) {
            convertOldNotesIfNecessary();
            if (mIsConverting) {
                return;
            }
        }
        clearSelectedState();
    }

    /**
     * Presenter callback for plain lists, ignored once detached. The adapter gets the folder id
     * ("all_note" for content type 1) and the old-format count, which is kept only for type 1, and
     * mNotesListData is refilled. An empty result with no old-format notes shows the empty view;
     * anything else shows the list. entitySubFolderList must not be null, since its size is
     * logged.
     */
    @Override
    public void setRecyclerList(List<EntityNoteBean> noteList, List<EntityFolder> folderList,
            int oldNumber, List<EntityFolder> entitySubFolderList,
            int searchResultCount) {
        NotePadLog.info(TAG, "setRecyclerList");
        if (getActivity() == null || !isAdded()) {
            NotePadLog.error(TAG, "setRecyclerList activity is null or fragment is not added");
            return;
        }
        if (mRecyclerAdapter != null) {
            if (mCurrentContentType == 1) {
                mRecyclerAdapter.setCurFoldId("all_note");
            } else {
                mRecyclerAdapter.setCurFoldId(mFoldId);
            }
        }
        mOldNotesNumber =
                mCurrentContentType == 1 ? oldNumber : 0;
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setOldFormatsNumber(mOldNotesNumber);
        }

        mNotesListData.clear();
        mNotesListData.addAll(noteList);

        mMenuManager.setMenuSelectAll(mNotesListData.size() > 0);
        boolean isEmpty = mNotesListData.size() == 0;
        NotePadLog.info(TAG, "setRecyclerList mNotesListData size:" + mNotesListData.size()
                + ",entitySubFolderList size:" + entitySubFolderList.size());
        // Always 0 here, so both result handlers run in plain-list mode.
        int isLoadingEmpty = 0;
        if (isEmpty && oldNumber == 0) {
            handlerEmptyLoadResult(isLoadingEmpty);
        } else {
            handleLoadResult(isLoadingEmpty, folderList);
        }
        handlerFinalLoaderResult();
    }

    /**
     * Adds every listed note (repeated uuids are ignored), ticks the checkboxes of attached rows,
     * updates title and flags, then asks the adapter to rebind. getChildAt returns null for
     * indexes past the attached children, and those are skipped.
     */
    private void selectAllNotes() {
        if (mRecyclerAdapter == null || mSelectedNotes == null) {
            return;
        }

        if (mNotesListData == null || mNotesListData.size() <= 0) {
            return;
        }

        for (EntityNoteBean noteBean : mNotesListData) {
            mSelectedNotes.add(noteBean);
        }
        if (mNotesRecyclerListView != null) {
            int count = mNotesListData.size();
            for (int i = 0; i < count; i++) {
                View view = mNotesRecyclerListView.getChildAt(i);
                if (view == null) {
                    continue;
                }
                RecyclerView.ViewHolder holder = mNotesRecyclerListView.getChildViewHolder(view);
                if (holder instanceof ListViewHolder) {
                    ListViewHolder viewHolder = (ListViewHolder) holder;
                    viewHolder.checkBox.setChecked(true);
                } else if (holder instanceof SimpleListViewHolder) {
                    SimpleListViewHolder viewHolder = (SimpleListViewHolder) holder;
                    viewHolder.checkBox.setChecked(true);
                }
            }
        }
        updateSelectedStates();
        mRecyclerAdapter.notifyDatasetChanged();
    }

    /**
     * The selection is emptied first, so it takes effect even when the list is empty, in which
     * case title and flags are not refreshed. Otherwise attached checkboxes are unticked, the
     * title updated and the adapter rebinds.
     */
    public void clearSelectedState() {
        if (mRecyclerAdapter == null || mSelectedNotes == null) {
            return;
        }
        mSelectedNotes.clear();
        if (mNotesListData == null || mNotesListData.size() <= 0) {
            return;
        }
        if (mNotesRecyclerListView != null) {
            int count = mNotesListData.size();
            for (int i = 0; i < count; i++) {
                View view = mNotesRecyclerListView.getChildAt(i);
                if (view == null) {
                    continue;
                }
                RecyclerView.ViewHolder holder = mNotesRecyclerListView.getChildViewHolder(view);
                if (holder instanceof ListViewHolder) {
                    ((ListViewHolder) holder).checkBox.setChecked(false);
                } else if (holder instanceof SimpleListViewHolder) {
                    ((SimpleListViewHolder) holder).checkBox.setChecked(false);
                }
            }
        }
        updateSelectedStates();
        mRecyclerAdapter.notifyDatasetChanged();
    }

    /**
     * Static, so it reaches the fragment only through a field that release nulls after
     * unregistering. Changes are ignored unless the fragment is resumed; otherwise any pending
     * MSG_LOAD_OLD_DATA is dropped and a new one sent 500ms later. Example: three changes 100ms
     * apart give one reload 500ms after the last.
     */
    private static class EntityNoteBeanContentObserver extends ContentObserver {
        private NoteListFragment mFragment;

        private Handler mHandler;

        EntityNoteBeanContentObserver(NoteListFragment fragment, Handler handler) {
            super(handler);
            mHandler = handler;
            mFragment = fragment;
        }

        @Override
        public void onChange(boolean selfChange) {
            if (mFragment == null || !mFragment.isResumed()) {
                return;
            }
            NotePadLog.info(TAG, "old note database onChanged");
            if (mHandler.hasMessages(MSG_LOAD_OLD_DATA)) {
                mHandler.removeMessages(MSG_LOAD_OLD_DATA);
            }
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_OLD_DATA, 500);
        }

        public void release() {
            mFragment = null;
        }
    }

    /**
     * Sets the delete mark to 0 off the main thread. In onPostExecute the clear is posted instead
     * of run directly, so handlerRestorResult, which runs first, can still count mSelectedNotes
     * for its toast.
     */
    private void handleRestore() {
        if (mSelectedNotes.mNoteIds.size() == 0) {
            return;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        clearSelectedState();
                        updateSelectedStates();
                    }
                });
                handlerRestorResult();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                markDeleteSelectedNotes(0);
                return null;
            }
        });
    }

    /**
     * handle the result if restoring the note
     */
    private void handlerRestorResult() {
        // Reloads the plain list, snaps the search layout back to 0 when it sits at minus 40dp,
        // and toasts the "all" text when the restored count equals the list size, the single text
        // for one, else the multi text. Example: 3 of 7 restored gives the multi text built from
        // the plural for 3.
        handleSearchNotes("");
        if (!isAdded()) {
            return;
        }
        Resources res = getResources();
        if (res == null) {
            return;
        }
        if (mSearchViewLayout != null) {
            int Y = (int) res.getDimension(R.dimen.dimen_40dp);
            // Only that exact offset is reset; MIN_MOVE_PATH absorbs float rounding instead of an
            // equality test.
            if (Math.abs(mSearchViewLayout.getTranslationY() + Y) < MIN_MOVE_PATH) {
                mSearchViewLayout.setTranslationY(0);
            }
        }
        int restoreNotesCount = 0;
        if (mSelectedNotes != null) {
            restoreNotesCount = mSelectedNotes.mNoteIds.size();
        }
        String message = "";
        if (mNotesListData != null && restoreNotesCount == mNotesListData.size()) {
            message = res.getString(R.string.toast_recently_restore_note_all);
        } else if (restoreNotesCount == COUNT_ONE) {
            message = res.getString(R.string.toast_recently_restore_note_single);
        } else {
            message = res.getString(R.string.toast_recently_restore_note_multi,
                    res.getQuantityString(R.plurals.dialog_notes_multi_format, restoreNotesCount,
                            restoreNotesCount));
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Type 0 inflates the empty-view stub on first use, tints its text's top drawable and swaps
     * the list for it; type 1 hides both; other types are only logged.
     */
    private void showEmptyView(int type) {
        NotePadLog.info(TAG, "showEmptyView,type=" + type);
        if (type == 0) {
            if (mEmptyView == null) {
                initEmptyView();
            }
            View view = mEmptyView.findViewById(R.id.no_notes_textview);
            if (view instanceof HwTextView) {
                TextView tv = (HwTextView) view;
                tv.setCompoundDrawablesRelative(null,
                        CommonUtils2.tintDrawable(tv.getCompoundDrawablesRelative()[1], getContext()), null,
                        null);
            }
            setViewVisibility(mEmptyView, View.VISIBLE);
            setViewVisibility(mNotesRecyclerListView, View.GONE);
        } else if (type == 1) {
            setViewVisibility(mNotesRecyclerListView, View.GONE);
            setViewVisibility(mEmptyView, View.GONE);
        } else {
            NotePadLog.warn(TAG, "showEmptyView,not supported type:" + type);
        }
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Clears the rendered data and rebinds before switching views. Type 0 from setRecyclerList
     * shows the empty view; type 1 from updateSearchUI hides both list and empty view.
     */
    private void handlerEmptyLoadResult(int type) {
        if (mRecyclerAdapter == null) {
            NotePadLog.error(TAG, "handlerEmptyLoadResult,mRecyclerAdapter is null,return");
            return;
        }
        if (mNotesListData != null) {
            mNotesListData.clear();
        }
        mRecyclerAdapter.notifyDataSetChanged();
        showEmptyView(type);
    }

    /**
     * Tag colour mode 1 while a folder is shown, 0 otherwise.
     */
    private void handlerFinalLoaderResult() {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setTagTypeColor(!TextUtils.isEmpty(mFoldId) ? 1 : 0);
        }
    }

    /**
     * Type 0 is a plain list, type 1 a search result. After showing the list, a plain list with
     * more rows than selected notes loses the select-all flag, and a search whose results are all
     * selected gains it. Type 0 resets the adapter's search text and may pass folders; type 1
     * passes mSearchString.
     */
    private void handleLoadResult(int type, List<EntityFolder> folderList) {
        NotePadLog.info(TAG, "handlerLoaderResult");
        if (mRecyclerAdapter == null) {
            NotePadLog.error(TAG, "handlerLoaderResult, mRecyclerAdapter is null,nothing to do");
            return;
        }

        setViewVisibility(mEmptyView, View.GONE);
        setViewVisibility(mNotesRecyclerListView, View.VISIBLE);

        if (type == 0 && mIsAllNotesSelected && mNotesListData.size() > mSelectedNotes.size()) {
            mIsAllNotesSelected = false;
            setSelectAllView();
        } else if (type == 1 && !mIsAllNotesSelected && isAllSelectedInSearch()) {
            mIsAllNotesSelected = true;
            setSelectAllView();
        }

        if (type == 0) {
            mRecyclerAdapter.setContentType(mCurrentContentType);
            mRecyclerAdapter.setSearchText("");
            if (folderList != null) {
                mRecyclerAdapter.setListFolderData(folderList);
            }
        } else if (type == 1) {
            mRecyclerAdapter.setSearchText(mSearchString);
        }
        mRecyclerAdapter.calcSearchCount();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Counts listed, selected notes that report getIsExchange; selected notes outside the current
     * list are not counted.
     */
    private int getExchangeSelectNotesNum() {
        int exchangeNum = 0;
        if (mNotesListData == null) {
            return exchangeNum;
        }
        for (EntityNoteBean entityNote : mNotesListData) {
            if (entityNote.getIsExchange() && mSelectedNotes.contains(entityNote.uuid)) {
                exchangeNum++;
            }
        }
        return exchangeNum;
    }

    /**
     * Counts listed, selected notes for which LockedUtils.isNoteLocked returns false; the delete
     * dialog and its listener branch on whether this is positive.
     */
    private int getSelectLockedNotesNum() {
        int lockNotesNums = 0;
        if (mNotesListData == null) {
            return lockNotesNums;
        }
        for (EntityNote entityNote : mNotesListData) {
            if (!LockedUtils.isNoteLocked(entityNote)
                    && mSelectedNotes.contains(entityNote.uuid)) {
                lockNotesNums++;
            }
        }
        return lockNotesNums;
    }

    /**
     * The hint is edit_search_default_text formatted with the list or folder name.
     */
    private void setDefaultSearchText(String contentName) {
        String defaultSearchText = getResources()
                .getString(R.string.edit_search_default_text, contentName);
        if (mRealSearchView != null) {
            mRealSearchView.setQueryHint(defaultSearchText);
        }
    }

    /**
     * Order matters: the mask step also caches mListColor, the search layout must exist before
     * initListView hands it to the list view, and the action bar comes after the adapter so
     * updateSelectedStates can query it.
     */
    private void initViews() {
        initDragMastView();
        initSearchView();
        initListView();
        initActionBar();
        initToolBar();
    }

    /**
     * Makes the blur layout's toolbar the activity action bar without a navigation icon and writes
     * the initial title.
     */
    private void initActionBar() {
        if (mIsInEditMode) {
            mToolBar = mRootView.findViewById(R.id.hn_blur_toolbar);
            mActivity.setActionBar(mToolBar);
            mToolBar.setNavigationIcon(null);
            updateSelectedStates();
        }
    }

    /**
     * All four bottom menu items share mToolBarClickListener, which dispatches on view id.
     */
    private void initToolBar() {
        if (!mIsInEditMode) {
            return;
        }
        mBottomMenuBar = mRootView.findViewById(R.id.bottom_menu_bar);
        mMenuMove = mRootView.findViewById(R.id.menu_move);
        mMenuDelete = mRootView.findViewById(R.id.menu_delete);
        mMenuSelectAll = mRootView.findViewById(R.id.menu_select_all);
        mMenuRestore = mRootView.findViewById(R.id.menu_restore_icon);
        mMenuMove.setOnClickListener(mToolBarClickListener);
        mMenuDelete.setOnClickListener(mToolBarClickListener);
        mMenuSelectAll.setOnClickListener(mToolBarClickListener);
        mMenuRestore.setOnClickListener(mToolBarClickListener);
    }

    private void initEmptyView() {
        if (mRootView != null) {
            View view = ((ViewStub) mRootView.findViewById(R.id.empty_view_stub)).inflate();
            if (view instanceof RelativeLayout) {
                mEmptyView = (RelativeLayout) view;
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The hint starts with the all-notes name, and the recently-deleted text is hidden.
     */
    private void initSearchView() {
        mSearchViewLayout = mRootView.findViewById(R.id.search_layout);
        if (mSearchViewLayout == null) {
            NotePadLog.error(TAG, "mSearchViewLayout is null");
            return;
        }
        mSearchViewLayout.setVisibility(View.VISIBLE);
        mSearchViewContainer = mSearchViewLayout.findViewById(R.id.search_view_layout);
        if (mSearchViewContainer != null) {
            mSearchViewContainer.setBackgroundResource(R.color.notepad_fragment_background_color);
        }

        mRealSearchView = mSearchViewLayout.findViewById(R.id.real_search_view);
        if (mRealSearchView != null) {
            setDefaultSearchText(mActivity.getResources().getString(R.string.list_drawer_all_note));
            mRealSearchView.setOnQueryTextListener(mQueryTextListener);
        }
        View textView = mSearchViewLayout.findViewById(R.id.recent_delete_text_search);
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * initialize note recycler list and set listener for item
     */
    private void initListView() {
        mRecyclerAdapter = new NotesRecyclerAdapter(getActivity(), mNotesListData,
                new ArrayList<>(), null);
        mRecyclerAdapter.setHelper(new HwListDeleteAnimationHelper());
        mRecyclerAdapter.disableTipsShow();
        if (mIsInEditMode) {
            mRecyclerAdapter.showCheckBox();
            mRecyclerAdapter.setCallBack(this);
        }
        mNotesRecyclerListView = mRootView.findViewById(R.id.notes_listview);
        if (mNoteListPresenter == null) {
            return;
        }
        mNotesRecyclerListView.setLayoutManager(new WrapLinearLayoutManager(getContext()));
        mNotesRecyclerListView.setHasFixedSize(true);

        mNotesRecyclerListView.setAdapter(mRecyclerAdapter);
        mNotesRecyclerListView.setCurrentContentAdapter(mRecyclerAdapter);
        mNotesRecyclerListView.setSearchViewWrap(mSearchViewLayout);
        mNotesRecyclerListView.setNotePadFragment(this);
        mNotesRecyclerListView.setIsItemLongClicked(true);

        // ACTION_DOWN clears mIsTouchMoving so each press starts fresh; ACTION_UP cancels a
        // drag-in animation that is still running, so lifting early never starts a drag, and hides
        // the keyboard.
        OnRecyclerItemClickListener itemListener = new OnRecyclerItemClickListener(mNotesRecyclerListView) {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mIsTouchMoving = false;
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    cancelDragViewAnimation();
                    hideSoftInputAndClearFocus();
                }
                return super.onInterceptTouchEvent(rv, e);
            }

            @Override
            public void handleLongClickMotion(RecyclerView.ViewHolder vh, MotionEvent e) {
                // Converts the press point into card coordinates. Example: press at x 300 in the
                // list, item at x 0, card at x 24 inside it, gives mItemTouchPositionX 276.
                mItemTouchPositionX = e.getX() - vh.itemView.getX();
                mItemTouchPositionY = e.getY() - vh.itemView.getY();
                if (vh instanceof ListViewHolder) {
                    ListViewHolder listViewHolder = (ListViewHolder) vh;
                    View view = listViewHolder.cardContainerView;
                    mItemTouchPositionX = mItemTouchPositionX - view.getX();
                    mItemTouchPositionY = mItemTouchPositionY - view.getY();
                    return;
                }
                if (vh instanceof SimpleListViewHolder) {
                    SimpleListViewHolder simpleListViewHolder = (SimpleListViewHolder) vh;
                    View view = simpleListViewHolder.cardContainerView;
                    mItemTouchPositionX = mItemTouchPositionX - view.getX();
                    mItemTouchPositionY = mItemTouchPositionY - view.getY();
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int motionEvent, int position) {
                handleItemClick(vh, motionEvent, position);
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                handleListItemLongClick(vh);
            }
        };
        itemListener.setNeedPress(false);
        mNotesRecyclerListView.addOnItemTouchListener(itemListener);
    }

    /**
     * Plays the first haptic effect the device supports; with neither supported nothing happens.
     */
    private void vibrate() {
        VibratorEx vibratorEx = new VibratorEx();
        if (vibratorEx.isSupportHwVibrator(PRESS_FEEDBACK)) {
            vibratorEx.setHwVibrator(PRESS_FEEDBACK);
        } else {
            if (vibratorEx.isSupportHwVibrator(PRESS_FEEDBACK_FOR_PAD)) {
                vibratorEx.setHwVibrator(PRESS_FEEDBACK_FOR_PAD);
            }
        }
    }

    /**
     * One intent per dragged note; an empty title falls back to the summary, and is_hi_note_type
     * is true for type 2.
     */
    private Intent constructDragIntent(EntityNoteBean item) {
        Intent intent = new Intent();
        intent.putExtra("is_from_notePad", true);
        intent.putExtra("is_drag_note", true);
        intent.putExtra("is_hi_note_type", item.type == 2);
        intent.putExtra("note_uuid", item.uuid);
        if (TextUtils.isEmpty(item.title)) {
            intent.putExtra("note_title", item.summary);
        } else {
            intent.putExtra("note_title", item.title);
        }
        return intent;
    }

    /**
     * Returns data unchanged when no selected note is in the list. Otherwise the clip label is
     * JSON naming this package and the distinct note types, the first item is the first selected
     * note in list order, and each further selected note adds one item.
     */
    private ClipData handleDragToCollection(ClipData data) {
        List<EntityNoteBean> entityNotesList = new ArrayList<>();
        for (EntityNoteBean entityNote : mNotesListData) {
            if (mSelectedNotes.mNoteIds.contains(entityNote.uuid)) {
                entityNotesList.add(entityNote);
            }
        }
        HashSet<Integer> noteTypes = new HashSet<>();
        if (CollectionUtils.isNotEmpty(entityNotesList)) {
            for (int i = 0; i < entityNotesList.size(); i++) {
                if (!noteTypes.contains(entityNotesList.get(i).type)) {
                    noteTypes.add(entityNotesList.get(i).type);
                }
            }
            EntityNoteBean note = entityNotesList.get(0);
            Intent intent = constructDragIntent(note);
            DragLabelBean label = new DragLabelBean(getContext().getPackageName(), noteTypes);
            data = ClipData.newIntent(label.toJson(), intent);
            for (int i = 1; i < entityNotesList.size(); i++) {
                EntityNoteBean item = entityNotesList.get(i);
                Intent itemIntent = constructDragIntent(item);
                data.addItem(new ClipData.Item(itemIntent));
            }
        }
        return data;
    }

    /**
     * Builds one AnimatorSet: overlays of the checked attached cards shrink and gather, the mask
     * fades to 0.75 and the toolbar colour changes. Only when it ends normally does the system
     * drag start from the last overlay; a cancel removes the overlays and hides the mask.
     */
    private void handleDragAction(RecyclerView.ViewHolder vh) {
        // if isDraggingShadow is true,mask view will not hide
        mIsDraggingShadow = false;
        // Alpha is zeroed before making the mask visible so the fade starts from transparent.
        mMaskView.setVisibility(View.VISIBLE);
        mMaskView.setAlpha(0);
        ObjectAnimator maskAnimator = ObjectAnimator.ofFloat(mMaskView, View.ALPHA, 0f, 0.75f)
                .setDuration(150);
        int listColor = mActivity.getResources().getColor(R.color.notepad_fragment_background_color);
        ObjectAnimator toolbarAnimator = ObjectAnimator.ofObject(mToolBar,
                "backgroundColor", new ArgbEvaluator(), mListColor, listColor)
                .setDuration(150);

        List<Animator> animators = getItemAnimatorList(vh,
                new Point((int) mItemTouchPositionX, (int) mItemTouchPositionY));
        animators.add(maskAnimator);
        animators.add(toolbarAnimator);
        mDragViewAnimation = new AnimatorSet();
        mDragViewAnimation.playTogether(animators);

        mDragViewAnimation.addListener(new AnimatorListenerAdapter() {
            // cancelDragViewAnimation removes this listener before cancelling, so this path ends
            // without starting a drag.
            @Override
            public void onAnimationCancel(Animator animation) {
                NotePadLog.info(TAG, "onAnimationCancel");
                cancelDragViewAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                NotePadLog.info(TAG, "onAnimationEnd");
                // The last overlay was added last by getItemAnimatorList for the pressed item; it
                // carries the badge and becomes the drag source.
                if (!mDragAnimatedViewHolderList.isEmpty()) {
                    DragAnimatedViewHolder lastAnimatedViewHolder = mDragAnimatedViewHolderList.get(
                            mDragAnimatedViewHolderList.size() - 1);
                    View mDragView = lastAnimatedViewHolder.mAnimatedView;
                    if (AccessibilityUtils.isTalkBackEnabled(mActivity)) {
                        Resources res = getResources();
                        if (res != null) {
                            mDragView.setContentDescription(res.getQuantityString(
                                    R.plurals.drag_notes,
                                    mSelectedNotes.mNoteIds.size(), mSelectedNotes.mNoteIds.size()));
                            mDragView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        }
                    }

                    List<View> viewList = getViewsDrawShadow();
                    mHnRecycleViewDragShadowBuilder = new HnRecycleViewDragShadowBuilder(
                            mDragView, mItemTouchPositionX, mItemTouchPositionY, viewList);
                    // DRAG_FLAG_GLOBAL lets the drag leave this app; the loop below may replace it
                    // with 0.
                    int defaultMode = View.DRAG_FLAG_GLOBAL;
                    ClipData data = new ClipData("", new String[]{}, new ClipData.Item(""));
                    data = handleDragToCollection(data);
                    // deleted or locked notes may only be dragged within the app
                    for (EntityNoteBean entityNoteBean : mNotesListData) {
                        if (mSelectedNotes.mNoteIds.contains(entityNoteBean.uuid)
                                && (entityNoteBean.isDeleted() || entityNoteBean.lockStatus == 1)) {
                            defaultMode = 0;
                            break;
                        }
                    }
                    mDragView.startDragAndDrop(data, mHnRecycleViewDragShadowBuilder, null, defaultMode);
                }
                // Overlays leave the layout right after startDragAndDrop returns; the shadow
                // builder already holds their views.
                clearAfterAnimation();
            }

        });
        mDragViewAnimation.start();
    }

    /**
     * Takes up to the last three overlays in order. Example: 5 overlays give indexes 2, 3 and 4; 2
     * overlays give 0 and 1.
     */
    private List<View> getViewsDrawShadow() {
        List<View> viewList = new ArrayList<>();
        int size = mDragAnimatedViewHolderList.size();
        int length = size < DRAG_SHADOW_ITEM_COUNT ? size : DRAG_SHADOW_ITEM_COUNT;
        for (int index = size - length; index < size; index++) {
            viewList.add(mDragAnimatedViewHolderList.get(index).mAnimatedView);
        }
        return viewList;
    }

    private List<View> getSelectItemViewHolder() {
        List<View> viewList = new ArrayList<>();
        int childCount = mNotesRecyclerListView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mNotesRecyclerListView.getChildAt(i);
            RecyclerView.ViewHolder vh = mNotesRecyclerListView.getChildViewHolder(view);
            if (vh instanceof ListViewHolder) {
                if (((ListViewHolder) vh).checkBox.isChecked() && view != mDragView) {
                    viewList.add(view);
                }
            } else if (vh instanceof SimpleListViewHolder
                    && ((SimpleListViewHolder) vh).checkBox.isChecked() && view != mDragView) {
                viewList.add(view);
            }
        }
        return viewList;
    }

    /**
     * Creates overlays for checked attached rows in child order, then for the pressed holder,
     * shifts the touch point by the last overlay's shadow padding and returns animators for all of
     * them. Checked notes scrolled off screen get no overlay. At least one overlay must exist,
     * since the last entry is read unconditionally.
     */
    private List<Animator> getItemAnimatorList(RecyclerView.ViewHolder selectViewHolder, Point point) {
        int childCount = mNotesRecyclerListView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mNotesRecyclerListView.getChildAt(i);
            RecyclerView.ViewHolder vh = mNotesRecyclerListView.getChildViewHolder(view);
            if (vh instanceof ListViewHolder) {
                ListViewHolder holder = (ListViewHolder) vh;
                if (holder.checkBox.isChecked() && holder != selectViewHolder) {
                    getAndStoreAnimatedView(holder, false);
                }
            } else if (vh instanceof SimpleListViewHolder) {
                SimpleListViewHolder simpleHolder = (SimpleListViewHolder) vh;
                if (simpleHolder.checkBox.isChecked() && simpleHolder != selectViewHolder) {
                    getAndStoreAnimatedView(simpleHolder, false);
                }
            }
        }
        getAndStoreAnimatedView(selectViewHolder, true);
        int selectCount = mDragAnimatedViewHolderList.size();
        View selectedView = mDragAnimatedViewHolderList.get(selectCount - 1).mAnimatedView;
        adjustPivot(mDragAnimatedViewHolderList.get(selectCount - 1));
        Point selectedViewPoint = new Point((int) selectedView.getX(), (int) selectedView.getY());
        List<Animator> animators = new ArrayList<>();
        addItemViewAnimators(animators, selectedViewPoint, point);
        return animators;
    }

    /**
     * For each overlay from last to first: scale about the touch point, fade in the badge of the
     * last one, and move its Y to point.y plus a stacking offset, all with mDragInterpolator.
     * point holds the touch position from before adjustPivot.
     */
    private void addItemViewAnimators(List<Animator> animators, Point selectedViewPoint, Point point) {
        int count = mDragAnimatedViewHolderList.size();
        int selectPosition = count - 1;
        for (int position = count - 1; position >= 0; position--) {
            DragAnimatedViewHolder aniHolder = mDragAnimatedViewHolderList.get(position);
            addItemScaleAnimator(animators, aniHolder.mAnimatedView, position, count);
            if (position == selectPosition) {
                addFadeOutAnimator(animators, aniHolder.mBadgeView);
            }
            float destY = point.y + getAnimateOffsetY(position, count);
            Animator itemAnimator = ObjectAnimator.ofFloat(aniHolder.mAnimatedView, View.Y, destY)
                    .setDuration(DRAG_ITEM_JOIN_ANIMATION_DURATION);
            itemAnimator.setInterpolator(mDragInterpolator);
            animators.add(itemAnimator);
        }
    }

    /**
     * Example: with 5 overlays, index 3 moves 5.614035dp lower, index 2 moves 11.819021dp lower,
     * and indexes 0, 1 and 4 get 0.
     */
    private float getAnimateOffsetY(int childIndex, int count) {
        if (childIndex == count - DRAG_SECONDARY_ITEM_OFFSET + 2) {
            return CommonUtils2.dpToPx(mActivity, 5.614035f);
        } else if (childIndex == count - DRAG_SECONDARY_ITEM_OFFSET + 1) {
            return CommonUtils2.dpToPx(mActivity, 11.819021f);
        }
        return 0;
    }

    /**
     * Pivot is the touch point, so cards shrink toward the finger.
     */
    private void addItemScaleAnimator(List<Animator> animators, View view, int childIndex, int count) {
        view.setPivotX(mItemTouchPositionX);
        view.setPivotY(mItemTouchPositionY);
        Animator scaleAnimatorX = ObjectAnimator.ofFloat(view, View.SCALE_X, getAnimateScale(childIndex, count))
                .setDuration(DRAG_ITEM_JOIN_ANIMATION_DURATION);
        scaleAnimatorX.setInterpolator(mDragInterpolator);
        animators.add(scaleAnimatorX);

        Animator scaleAnimatorY = ObjectAnimator.ofFloat(view, View.SCALE_Y, getAnimateScale(childIndex, count))
                .setDuration(DRAG_ITEM_JOIN_ANIMATION_DURATION);
        scaleAnimatorY.setInterpolator(mDragInterpolator);
        animators.add(scaleAnimatorY);
    }

    private void addTranslationXAnimator(List<Animator> animators, View childView, int childIndex, int count,
            Point point) {
        if (childIndex != count - 1) {
            float destX = childView.getWidth() / 2 - mItemTouchPositionX + point.x;
            Animator translationXAnimator =
                    ObjectAnimator.ofFloat(childView, View.X, destX).setDuration(DRAG_ITEM_JOIN_ANIMATION_DURATION);
            translationXAnimator.setInterpolator(mDragInterpolator);
            animators.add(translationXAnimator);
        }
    }

    /**
     * Sets the view transparent and animates its alpha from 0 to 1 over 400ms.
     */
    private void addFadeOutAnimator(List<Animator> selectAnimators, View view) {
        view.setAlpha(0);
        Animator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(DRAG_ITEM_JOIN_ANIMATION_DURATION);
        alpha.setInterpolator(mDragInterpolator);
        selectAnimators.add(alpha);
    }

    /**
     * Example: with 4 overlays, index 3 gets 0.75, index 2 gets 0.7125, indexes 0 and 1 get
     * 0.676875.
     */
    private float getAnimateScale(int childIndex, int count) {
        if (childIndex == count - 1) {
            return DRAG_ITEM_SCALE_FIRST;
        } else if (childIndex == count - 2) {
            return DRAG_ITEM_SCALE_SECOND;
        }
        return DRAG_ITEM_SCALE_THIRD;
    }

    /**
     * The card sits inside the shadow layout's padding, so the touch point is shifted by that
     * padding; it runs once per drag, after all overlays exist.
     */
    private void adjustPivot(DragAnimatedViewHolder animatedViewHolder) {
        float adjustX = (float) animatedViewHolder.mShadowLayout.getPaddingLeft();
        float adjustY = (float) animatedViewHolder.mShadowLayout.getPaddingTop();
        mItemTouchPositionX = mItemTouchPositionX + adjustX;
        mItemTouchPositionY = mItemTouchPositionY + adjustY;
    }

    /**
     * Cubic Bézier easing shared by the overlay scale, move and badge animators.
     */
    private Interpolator mDragInterpolator = new PathInterpolator(0.31f, 0.98f, 0.33f, 1f);

    /**
     * Null overlays from unsupported holder types are left out of the list.
     */
    private void getAndStoreAnimatedView(RecyclerView.ViewHolder vh, boolean isDragItem) {
        DragAnimatedViewHolder animatedViewHolder = getItemAnimateView(vh, isDragItem);
        if (animatedViewHolder != null) {
            mDragAnimatedViewHolderList.add(animatedViewHolder);
        }
    }

    /**
     * Takes a cached overlay or builds one, sets its badge, places it over the source card, binds
     * the note at the same layout position and hides its checkbox, so the copy shows the card's
     * content without the checkbox.
     */
    private DragAnimatedViewHolder getItemAnimateView(RecyclerView.ViewHolder vh, boolean isDragItem) {
        int childVhPosition = vh.getLayoutPosition();
        DragAnimatedViewHolder aniViewHolder;
        if (mDragAnimatedViewHolderCache.isEmpty()) {
            aniViewHolder = createAnimatedViewHolder(vh, childVhPosition);
        } else {
            aniViewHolder = mDragAnimatedViewHolderCache.remove(0);
        }
        if (aniViewHolder == null) {
            return aniViewHolder;
        }
        updateBadgeView(aniViewHolder, isDragItem);
        if (vh instanceof ListViewHolder) {
            addAnimatedView(aniViewHolder, ((ListViewHolder) vh).cardContainerView);
        } else if (vh instanceof SimpleListViewHolder) {
            addAnimatedView(aniViewHolder, ((SimpleListViewHolder) vh).cardContainerView);
        }
        mRecyclerAdapter.onBindViewHolder(aniViewHolder.mViewHolder, childVhPosition);
        if (aniViewHolder.mViewHolder instanceof ListViewHolder) {
            ((ListViewHolder) aniViewHolder.mViewHolder).checkBox.setVisibility(View.GONE);
        } else if (aniViewHolder.mViewHolder instanceof SimpleListViewHolder) {
            ((SimpleListViewHolder) aniViewHolder.mViewHolder).checkBox.setVisibility(View.GONE);
        }
        return aniViewHolder;
    }

    /**
     * Only the pressed item's badge is visible, showing the selection size.
     */
    private void updateBadgeView(DragAnimatedViewHolder holder, boolean isDragItem) {
        View badgeView = holder.mBadgeView;
        if (badgeView == null) {
            return;
        }
        if (isDragItem) {
            holder.mBadgeView.setVisibility(View.VISIBLE);
            holder.mBadgeView.setCount(mSelectedNotes.size());
        } else {
            holder.mBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the overlay to the root content view and places it over the source card. Example: card
     * at screen x 100, width 400, scale 0.9, root at screen x 0, shadow padding 20: desX = 100 -
     * 400 * 0.1 / 2 - 0 - 20 = 60.
     */
    private void addAnimatedView(DragAnimatedViewHolder animatedViewHolder, View value) {
        int width = value.getWidth();
        int height = value.getHeight();
        float paddingLeft = (float) animatedViewHolder.mShadowLayout.getPaddingLeft();
        float paddingTop = (float) animatedViewHolder.mShadowLayout.getPaddingTop();
        float scaledValue = value.getScaleX();
        float scaledValueY = value.getScaleY();
        int[] itemLocation = new int[2];
        value.getLocationOnScreen(itemLocation);
        int[] animatedLayoutLocation = new int[2];
        mRootContainer.getLocationOnScreen(animatedLayoutLocation);
        mRootContainer.addView(animatedViewHolder.mAnimatedView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float desX = (float) itemLocation[0] - width * (1f - scaledValue) / 2 - animatedLayoutLocation[0]
                - paddingLeft;
        float desY = (float) itemLocation[1] - height * (1f - scaledValueY) / 2 - animatedLayoutLocation[1]
                - paddingTop;
        animatedViewHolder.mAnimatedView.setX(desX);
        animatedViewHolder.mAnimatedView.setY(desY);
        // With an RTL layout, fold state 1 and a large or narrow screen, the left edge is pulled
        // by a quarter of the padding before X and Y are set again.
        int screenType = FoldScreenUtils2.getFoldState(mActivity);
        if (NotesUtils.isRtlLayout() && screenType == 1
                && (CommonUtils2.isLargeScreen()
                || CommonUtils2.isNarrowScreen(mActivity))) {
            int paddingCorrect = (int) (desX - paddingLeft * 0.25);
            animatedViewHolder.mAnimatedView.setLeft(paddingCorrect);
        }
        animatedViewHolder.mAnimatedView.setX(desX);
        animatedViewHolder.mAnimatedView.setY(desY);
        animatedViewHolder.mAnimatedView.setScaleX(scaledValue);
        animatedViewHolder.mAnimatedView.setScaleY(scaledValueY);
    }

    /**
     * Builds a detached card copy: a fresh holder of the same view type has its card removed from
     * magic_card_effect_view_id, given the on-screen card's width and height, and placed into the
     * shadow layout of note_drag_animated_layout. Holder types other than the two list holders
     * give null.
     */
    private DragAnimatedViewHolder createAnimatedViewHolder(RecyclerView.ViewHolder vh, int childVhPosition) {
        int viewType = mRecyclerAdapter.getItemViewType(childVhPosition);
        RecyclerView.ViewHolder dragViewHolder = mRecyclerAdapter.onCreateViewHolder(null, viewType);
        if (!(dragViewHolder instanceof ListViewHolder) && !(dragViewHolder instanceof SimpleListViewHolder)) {
            return null;
        }
        View animatedView;
        ViewGroup dragViewShadowLayout;
        HwEventBadge dragViewBadge;
        if (vh instanceof ListViewHolder) {
            ListViewHolder dragListViewHolder = (ListViewHolder) dragViewHolder;
            ViewGroup magicContainer =
                    dragListViewHolder.itemView.findViewById(R.id.magic_card_effect_view_id);
            magicContainer.removeView(dragListViewHolder.cardContainerView);
            ListViewHolder listViewHolder = (ListViewHolder) vh;
            ViewGroup.LayoutParams cardLayoutParams = listViewHolder.cardContainerView.getLayoutParams();
            ViewGroup.LayoutParams copyLp = new ViewGroup.LayoutParams(cardLayoutParams);
            copyLp.width = listViewHolder.cardContainerView.getWidth();
            copyLp.height = listViewHolder.cardContainerView.getHeight();
            dragListViewHolder.cardContainerView.setLayoutParams(copyLp);
            animatedView = LayoutInflater.from(mActivity).inflate(R.layout.note_drag_animated_layout, null);
            dragViewShadowLayout = animatedView.findViewById(R.id.note_drag_view_shadow_layout);
            dragViewShadowLayout.addView(dragListViewHolder.cardContainerView, dragListViewHolder.cardContainerView.getLayoutParams());
            dragViewBadge = animatedView.findViewById(R.id.note_drag_view_badge);
            return new DragAnimatedViewHolder(animatedView, dragViewShadowLayout, dragViewBadge, dragListViewHolder);
        } else {
            SimpleListViewHolder dragListViewHolder = (SimpleListViewHolder) dragViewHolder;
            ViewGroup magicContainer =
                    dragListViewHolder.itemView.findViewById(R.id.magic_card_effect_view_id);
            magicContainer.removeView(dragListViewHolder.cardContainerView);
            SimpleListViewHolder listViewHolder = (SimpleListViewHolder) vh;
            ViewGroup.LayoutParams cardLayoutParams = listViewHolder.cardContainerView.getLayoutParams();
            ViewGroup.LayoutParams copyLp = new ViewGroup.LayoutParams(cardLayoutParams);
            copyLp.width = listViewHolder.cardContainerView.getWidth();
            copyLp.height = listViewHolder.cardContainerView.getHeight();
            dragListViewHolder.cardContainerView.setLayoutParams(copyLp);
            animatedView = LayoutInflater.from(mActivity).inflate(R.layout.note_drag_animated_layout, null);
            dragViewShadowLayout = animatedView.findViewById(R.id.note_drag_view_shadow_layout);
            dragViewShadowLayout.addView(dragListViewHolder.cardContainerView, dragListViewHolder.cardContainerView.getLayoutParams());
            dragViewBadge = animatedView.findViewById(R.id.note_drag_view_badge);
            return new DragAnimatedViewHolder(animatedView, dragViewShadowLayout, dragViewBadge, dragListViewHolder);
        }
    }

    public void handleDropAndDragEnd(boolean isNormalNote, float x, float y) {
        // default controller no need to do something
    }

    /**
     * Listeners are removed before cancel, so no end callback starts a drag; overlays then go to
     * the cache and the mask fades out. Does nothing before the first drag.
     */
    private void cancelDragViewAnimation() {
        if (mDragViewAnimation != null) {
            mDragViewAnimation.removeAllListeners();
            mDragViewAnimation.cancel();
            clearAfterAnimation();
            hideMaskView();
        }
    }

    /**
     * Overlays are detached from the root container and moved into the cache for reuse; skipped
     * while there is no root view.
     */
    private void clearAfterAnimation() {
        NotePadLog.info(TAG,
                "clearAfterAnimation,mDragAnimatedViewHolderList size=" + mDragAnimatedViewHolderList.size());
        if (mRootView != null) {
            for (DragAnimatedViewHolder holder : mDragAnimatedViewHolderList) {
                mRootContainer.removeView(holder.mAnimatedView);
            }
            mDragAnimatedViewHolderCache.addAll(mDragAnimatedViewHolderList);
            mDragAnimatedViewHolderList.clear();
        }
    }

    /**
     * Ignored while a touch moves over a checkbox and for rows other than the two note holders;
     * otherwise selects the note, hides the keyboard, vibrates and starts the drag-in animation.
     */
    private void handleListItemLongClick(RecyclerView.ViewHolder vh) {
        if (mIsTouchMoving) {
            NotePadLog.info(TAG, "handleListItemLongClick,touch moving,return");
            return;
        }
        if (!(vh instanceof ListViewHolder) && !(vh instanceof SimpleListViewHolder)) {
            return;
        }
        handleItemSelection(vh);
        hideSoftInputAndClearFocus();
        vibrate();
        handleDragAction(vh);
    }

    /**
     * In edit mode the row's checkbox is ticked; otherwise the selection is replaced by this note.
     * Invalid indexes stop before anything changes.
     */
    private void handleItemSelection(RecyclerView.ViewHolder vh) {
        int position = correctPosition(vh.getLayoutPosition());
        if (position < 0 || position >= mNotesListData.size()) {
            NotePadLog.error(TAG, "handleListItemLongClick, invalid position");
            return;
        }
        EntityNoteBean entityNoteBean = mNotesListData.get(position);
        if (mIsInEditMode) {
            if (vh instanceof ListViewHolder) {
                ((ListViewHolder) vh).checkBox.setChecked(true);
            } else if (vh instanceof SimpleListViewHolder) {
                ((SimpleListViewHolder) vh).checkBox.setChecked(true);
            }
        } else {
            mSelectedNotes.clear();
        }
        mSelectedNotes.add(entityNoteBean);
        updateSelectedStates();
    }

    /**
     * A tap toggles the row's checkbox and syncs the selection with its new state, using the
     * holder's layout position through correctPosition rather than the position argument.
     * Old-format rows call onOldNoteItemClick.
     */
    private void handleItemClick(RecyclerView.ViewHolder vh, int motionEvent, int position) {
        if (!mIsInEditMode) {
            return;
        }
        if (vh instanceof ListViewHolder) {
            ListViewHolder listViewHolder = (ListViewHolder) vh;
            listViewHolder.checkBox.setChecked(!listViewHolder.checkBox.isChecked());
            handleItemCheck(correctPosition(listViewHolder.getLayoutPosition()),
                    listViewHolder.checkBox.isChecked());
        }
        if (vh instanceof SimpleListViewHolder) {
            SimpleListViewHolder simpleHolder = (SimpleListViewHolder) vh;
            simpleHolder.checkBox.setChecked(!simpleHolder.checkBox.isChecked());
            handleItemCheck(correctPosition(simpleHolder.getLayoutPosition()),
                    simpleHolder.checkBox.isChecked());
        }
        if (vh instanceof OldFormatNotesHolder) {
            if (mNoteListViewCallback != null) {
                mNoteListViewCallback.onOldNoteItemClick();
            }
        }
    }

    @Override
    public boolean isItemChecked(String uuid) {
        return mSelectedNotes.contains(uuid);
    }

    /**
     * The position is passed to handleItemCheck as received, without correctPosition.
     */
    @Override
    public void setListItemToggle(int position, boolean checked, boolean isFolder) {
        handleItemCheck(position, checked);
    }

    @Override
    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Set while a touch moves across a checkbox; blocks long-press selection and drag meanwhile.
     */
    @Override
    public void onTouchMovingInCheckBox(boolean isTouchMoving) {
        mIsTouchMoving = isTouchMoving;
    }

    @Override
    public void onFolderItemClick(int position, HwCheckBox checkBox, View view,
            boolean isInEditMode, boolean isFolderSelected) {
    }

    @Override
    public void onFoldersItemLongClick(int position, HwCheckBox checkBox, View view,
            boolean isInEditMode) {
    }

    @Override
    public void onNotesItemClick(int position, HwCheckBox checkBox, View view,
            boolean isDelMode, boolean isInEditMode,
            RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onNotesItemLongClick(int position, HwCheckBox checkBox, View view,
            boolean isInEditMode) {
    }

    /**
     * Presenter callback for searches, ignored once detached; null results count as none.
     * Non-empty results show the list in mode 1, empty ones hide both list and empty view.
     */
    @Override
    public void updateSearchUI(List<EntityNoteBean> searchResults,
            List<SearchResultBean> searchResultConversations, QueryConditionsBean conditions) {
        if (getActivity() == null || !isAdded()) {
            NotePadLog.error(TAG, "updateSearchUI activity is null or fragment is not added");
            return;
        }
        mNotesListData.clear();
        if (searchResults != null) {
            mNotesListData.addAll(searchResults);
        }

        mMenuManager.setMenuSelectAll(mNotesListData.size() > 0);
        if (mNotesListData.size() > 0) {
            handleLoadResult(1, null);
        } else {
            handlerEmptyLoadResult(1);
        }
        handlerFinalLoaderResult();
    }

    /**
     * A null or blank query reloads the full list for the current content type and folder, asking
     * for deleted-state data in content types 10 and 12; otherwise the search is limited to
     * mFoldId when one is set. This fragment is passed as the presenter's callback.
     */
    private void handleSearchNotes(String queryText) {
        if (mSearchViewLayout != null) {
            NotePadLog.info(TAG,
                    "handleSearchNotes: searchLayout: " + mSearchViewLayout.getMeasuredHeight());
        } else {
            NotePadLog.info(TAG, "handleSearchNotes: searchLayout is null");
        }
        if (queryText != null) {
            queryText = queryText.trim();
        }
        boolean isLoadRecentlyDeleteDataType =
                mCurrentContentType == 10 || mCurrentContentType == 12;
        // True when there is nothing to search for.
        boolean isSearchType = TextUtils.isEmpty(queryText);
        if (isSearchType) {
            // display all note filtered by contentType and folderId
            mNoteListPresenter.getAllNote(this, mCurrentContentType, mFoldId, NotesUtils.getSortMode(mActivity),
                    isLoadRecentlyDeleteDataType, false, false, null);
        } else {
            List<String> folderIds = new ArrayList<>();
            if (!TextUtils.isEmpty(mFoldId)) {
                folderIds.add(mFoldId);
            }
            mNoteListPresenter.getSearchNote(this, NotesUtils.getSortMode(mActivity), queryText, folderIds,
                    mCurrentContentType, isLoadRecentlyDeleteDataType, false, null, true);
        }
    }

    @Override
    public void showDialogInNeed(int position, int from) {

    }

    @Override
    public void intentToEditer(EntityNoteBean beanNote, AnimatedViews animatedViews) {

    }

    @Override
    public void intentToPdf(EntityNoteBean beanNote, Boolean aCreateMode, AnimatedViews animatedViews) {

    }

    @Override
    public BaseListViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * True only when the current list or search has rows.
     */
    @Override
    public boolean hasData() {
        if (mNotesListData == null) {
            return false;
        }
        return mNotesListData.size() > 0;
    }

    @Override
    public int getTopContainerBackgroundColor() {
        return mListColor;
    }

    /**
     * Host hooks: refreshData after each debounced database change, onOldNoteItemClick for taps on
     * old-format rows.
     */
    public interface NoteListViewCallback {
        /**
         * utility usage: callback to refresh note list data
         */
        void refreshData();

        /**
         * utility usage: callback to upack old format note
         */
        void onOldNoteItemClick();
    }

    public void setNoteListViewCallback(NoteListViewCallback listViewCallback) {
        this.mNoteListViewCallback = listViewCallback;
    }

    /**
     * ArrayList of selected beans with parallel indexes: all uuids, deleted uuids, locked uuids,
     * old-format numeric ids and uuids, and uuids expected after conversion. Only add, clear and
     * the two remove methods keep these in step; other mutators such as addAll or remove(Object)
     * change the beans only.
     */
    public static class SelectedNote extends ArrayList<EntityNoteBean> {
        public List<String> mNoteIds = new ArrayList<>();

        public List<String> mDeletedIds = new ArrayList<>();

        public List<String> mLockedIds = new ArrayList<>();

        public List<Long> mOldNoteIds = new ArrayList<>();

        public List<String> mOldNoteUUids = new ArrayList<>();

        public List<String> mConvertedNewUuids = new ArrayList<>();

        public SelectedNote() {
            // do nothing
        }

        @Override
        public void clear() {
            super.clear();

            mNoteIds.clear();
            mDeletedIds.clear();
            mLockedIds.clear();
            mOldNoteIds.clear();
            mOldNoteUUids.clear();
            mConvertedNewUuids.clear();
        }

        /**
         * Overload, not contains(Object): matches a uuid in mNoteIds.
         */
        public boolean contains(String uuid) {
            return mNoteIds.contains(uuid);
        }

        /**
         * A uuid already present returns false without change. Example: uuid n1 with modifyTime
         * 1000 gives converted uuid n11000, or n11001 when the note is deleted.
         */
        @Override
        public boolean add(EntityNoteBean note) {
            if (mNoteIds.contains(note.uuid)) {
                return false;
            }

            mNoteIds.add(note.uuid);

            if (note.isDeleted()) {
                mDeletedIds.add(note.uuid);
            }

            if (note.lockStatus == 1) {
                mLockedIds.add(note.uuid);
            }

            if (note.getIsOld()) {
                mOldNoteIds.add((long) note.id);
                mOldNoteUUids.add(note.uuid);
                if (note.isDeleted()) {
                    // a deleted old note is converted with its modify time plus one
                    long newModifyTime = note.modifyTime + 1;
                    mConvertedNewUuids.add(note.uuid + newModifyTime);
                } else {
                    mConvertedNewUuids.add(note.uuid + note.modifyTime);
                }
            }
            return super.add(note);
        }

        /**
         * Removes the first bean with this uuid and its index entries, rebuilding the converted
         * uuid the same way add built it; null or unknown uuids return false.
         */
        public boolean remove(String uuid) {
            if (uuid == null) {
                return false;
            }
            Iterator<EntityNoteBean> iterator = iterator();
            while (iterator.hasNext()) {
                EntityNoteBean note = iterator.next();
                if (note != null && uuid.equals(note.uuid)) {
                    iterator.remove();
                    mNoteIds.remove(note.uuid);
                    mDeletedIds.remove(note.uuid);
                    mLockedIds.remove(note.uuid);
                    // Boxing with Long.valueOf selects List.remove(Object), so the id value is
                    // removed rather than an index.
                    mOldNoteIds.remove(Long.valueOf((long) note.id));
                    mOldNoteUUids.remove(note.uuid);
                    boolean isReallyDeletedOldNote =
                            note.isDeleted() && note.getIsOld();
                    if (isReallyDeletedOldNote) {
                        long newModifyTime = note.modifyTime + 1;
                        mConvertedNewUuids.remove(note.uuid + newModifyTime);
                    } else {
                        mConvertedNewUuids.remove(note.uuid + note.modifyTime);
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * Index removal keeps the parallel lists in step the same way remove(String) does.
         */
        @Override
        public EntityNoteBean remove(int position) {
            EntityNoteBean note = super.remove(position);
            if (note != null) {
                mNoteIds.remove(note.uuid);
                mDeletedIds.remove(note.uuid);
                mLockedIds.remove(note.uuid);
                mOldNoteIds.remove(Long.valueOf((long) note.id));
                mOldNoteUUids.remove(note.uuid);
                boolean isReallyDeletedOldNote =
                        note.isDeleted() && note.getIsOld();
                if (isReallyDeletedOldNote) {
                    long newModifyTime = note.modifyTime + 1;
                    mConvertedNewUuids.remove(note.uuid + newModifyTime);
                } else {
                    mConvertedNewUuids.remove(note.uuid + note.modifyTime);
                }
            }

            return note;
        }
    }

    /**
     * One overlay: the inflated root added to the content view, the shadow layout whose padding
     * offsets positions and pivots, the count badge, and the holder bound with note data. The
     * second constructor stores an old-adapter holder and leaves mViewHolder null.
     */
    public static class DragAnimatedViewHolder {
        public View mAnimatedView;

        public View mShadowLayout;

        public HwEventBadge mBadgeView;

        public RecyclerView.ViewHolder mViewHolder;

        public OldNotesRecyclerAdapter.ListViewHolder mOldViewHolder;

        public DragAnimatedViewHolder(View animatedView, View shadowLayout, HwEventBadge badgeView,
                RecyclerView.ViewHolder viewHolder) {
            this.mAnimatedView = animatedView;
            this.mShadowLayout = shadowLayout;
            this.mBadgeView = badgeView;
            this.mViewHolder = viewHolder;
        }

        View getAnimatedView() {
            return mAnimatedView;
        }

        View getBadgeView() {
            return mBadgeView;
        }

        RecyclerView.ViewHolder getViewHolder() {
            return mViewHolder;
        }

        public DragAnimatedViewHolder(View animatedView, ViewGroup shadowLayout, HwEventBadge badgeView,
                OldNotesRecyclerAdapter.ListViewHolder oldViewHolder) {
            this.mAnimatedView = animatedView;
            this.mShadowLayout = shadowLayout;
            this.mBadgeView = badgeView;
            this.mOldViewHolder = oldViewHolder;
        }
    }

    /**
     * Returning true for ACTION_DRAG_STARTED keeps the root receiving this drag's later events,
     * including ACTION_DRAG_ENDED, which clears the flag and fades the mask.
     */
    private void registerDragListener() {
        mRootView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                int action = event.getAction();
                switch (action) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        mIsDraggingShadow = true;
                        return true;
                    case DragEvent.ACTION_DRAG_ENDED:
                        mIsDraggingShadow = false;
                        hideMaskView();
                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Resumes the step recorded in mFinalDropFolderType. After a folder move the clear is posted
     * only for several old notes; for one, convertData has already cleared the selection.
     */
    public void handleConvertSuccess() {
        mIsConverting = false;
        if (mFinalDropFolderType == 100) {
            if (mSelectedNotes.mOldNoteUUids.size() > 1) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        clearSelectedState();
                    }
                });
            }
        } else if (mFinalDropFolderType == 13) {
            addSelectedNotesToFavorite();
        } else if (mFinalDropFolderType == 15) {
            lockSelectedNotes();
        }
    }

    /**
     * Only when a deleted note is selected: sets delete mark 0 for the deleted uuids and for every
     * selected old-format id, deleted or not.
     */
    private void restoreDeletedNotesIfNecessary() {
        if (mSelectedNotes.mDeletedIds.size() > 0) {
            ArrayList<String> dataId = new ArrayList<>(mSelectedNotes.mDeletedIds);
            ArrayList<Long> oldIds = new ArrayList<>(mSelectedNotes.mOldNoteIds);
            mNoteListPresenter.markDeleteNotes(dataId, oldIds, 0);
        }
    }

    private void deleteSelectedNotes() {
        handleMenuDelete();
    }

    /**
     * Splits listed selected notes by format and sends both lists with the given mark: 1 from
     * doBatchDeleteOperation, 0 from handleRestore.
     */
    private void markDeleteSelectedNotes(int deleteMark) {
        NotePadLog.info(TAG, "NoteListFragment markDeleteSelectedNotes deleteSelectedNotes");

        if (mSelectedNotes == null || mSelectedNotes.size() == 0) {
            return;
        }
        List<String> noteUuid = new ArrayList<>();
        List<Long> noteId = new ArrayList<>();
        splitSelectNotes(noteUuid, noteId);
        mNoteListPresenter.markDeleteNotes(noteUuid, noteId, deleteMark);
    }

    /**
     * mIsConverting keeps a second dialog from opening while one is pending.
     */
    private void convertOldNotesIfNecessary() {
        if (mSelectedNotes.mOldNoteIds.size() > 0 && !mIsConverting) {
            mIsConverting = true;
            showConvertDialog();
        }
    }

    /**
     * Only a showing dialog is cancelled; that also clears mIsConverting.
     */
    private void cancelConvertDialog() {
        if (mConvertDialog != null && mConvertDialog.isShowing()) {
            mIsConverting = false;
            mConvertDialog.cancel();
            mConvertDialog = null;
        }
    }

    /**
     * Message: the one-note text when the only selected note is one old note, the "all" text when
     * everything is selected, else a plural for the old-note count. Example: 4 selected including
     * 2 old, not all, gives the plural for 2. Declining clears mIsConverting; accepting converts
     * one note directly or opens the migration progress dialog for several.
     */
    private void showConvertDialog() {
        if (mSelectedNotes == null || mSelectedNotes.size() <= 0) {
            return;
        }
        Resources res = getResources();
        if (res == null) {
            return;
        }

        cancelConvertDialog();
        if (mActivity == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        int count = mSelectedNotes.mOldNoteUUids.size();
        String message = "";
        if (count == 1 && mSelectedNotes.mNoteIds.size() == mSelectedNotes.mOldNoteUUids.size()) {
            // only 1 old notes selected
            message = res.getString(R.string.dialog_migration_one_note);
        } else if (mIsAllNotesSelected) {
            message = res.getString(R.string.dialog_migration_all_note);
        } else {
            message = res.getQuantityString(R.plurals.dialog_migration_batch_note, count, count);
        }
        builder.setMessage(message);

        builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                (dialog, which) -> mIsConverting = false)
                .setPositiveButton(R.string.convert, (dialogInterface, who) -> {
                    cancelConvertDialog();
                    if (mSelectedNotes.mOldNoteUUids.size() == 1) {
                        convertData();
                    } else {
                        showMigrationProcessDialog();
                    }
                });

        mConvertDialog = builder.create();
        if (NotesUtils.isActivityActive(this) && !mConvertDialog.isShowing()) {
            mConvertDialog.show();
            SettingsUtils.setIsOpenedOldNoteDetails(mActivity);
        }
    }

    /**
     * Migrates the single old note into mFinalDropFolderId off the main thread; any other count
     * returns -1 and does nothing. The selection is cleared here only after a folder move, since
     * favorite and lock still read it in handleConvertSuccess.
     */
    private void convertData() {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                // only deal with one old format note at a time
                if (mSelectedNotes.mOldNoteUUids.size() <= 0) {
                    return -1;
                }
                if (mSelectedNotes.mOldNoteUUids.size() == 1) {
                    String oldNoteUuId = String.valueOf(mSelectedNotes.mOldNoteUUids.get(0));
                    MigrationManager.getInstance().migrateOneNote(mActivity, oldNoteUuId, mFinalDropFolderId);
                    return 0;
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Integer errCode) {
                if (mFinalDropFolderType == 100) {
                    clearSelectedState();
                }
                if (errCode == 0) {
                    handleConvertSuccess();
                }
            }
        });
    }

    /**
     * Reuses one dialog instance, handing it the selected old uuids and the target folder.
     */
    public void showMigrationProcessDialog() {
        if (mMigrationProcessDialog == null) {
            mMigrationProcessDialog = new MigrationProcessDialog(mActivity);
        }
        mMigrationProcessDialog.setType(5);
        mMigrationProcessDialog.setMigrationList(mSelectedNotes.mOldNoteUUids);
        mMigrationProcessDialog.setFolderId(mFinalDropFolderId);
        mMigrationProcessDialog.showMigrationProcessDialog(mActivity, null);
    }

    /**
     * Label 12 opens the delete dialog. Other labels restore deleted selected notes, then wait for
     * conversion when old notes are selected, else apply favorite for 13 or lock for 15.
     */
    public void moveNotes(int tagLabel) {
        mFinalDropFolderType = tagLabel;
        mFinalDropFolderId = "";

        if (mFinalDropFolderType == 12) {
            deleteSelectedNotes();
        } else {
            restoreDeletedNotesIfNecessary();
            convertOldNotesIfNecessary();
            if (mIsConverting) {
                // if has old format note,should covert old format to new format first
                return;
            }
            if (mFinalDropFolderType == 13) {
                addSelectedNotesToFavorite();
            } else if (mFinalDropFolderType == 15) {
                lockSelectedNotes();
            }
        }
    }

    /**
     * split new or converted old Uuids and selected new Ids and converted old Ids
     *
     * @param selectNoteUuId list of selected note Uuid
     * @param selectNoteOldId list of selected old note Uuid
     */
    private void splitSelectNotes(List<String> selectNoteUuId, List<Long> selectNoteOldId) {
        // Old-format notes are addressed by numeric id and the rest by uuid; selected notes
        // missing from the current list are skipped.
        for (EntityNoteBean entityNote : mNotesListData) {
            if (entityNote == null) {
                continue;
            }
            if (!mSelectedNotes.contains(entityNote.uuid)) {
                continue;
            }
            if (entityNote.getIsOld()) {
                selectNoteOldId.add((long) entityNote.id);
            } else {
                selectNoteUuId.add(entityNote.uuid);
            }
        }
    }

    /**
     * Favorites the selected uuids off the main thread, plus the converted uuids when no
     * conversion is pending; the selection is kept while mIsConverting is set.
     */
    private void addSelectedNotesToFavorite() {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<String> dataId = new ArrayList<>(mSelectedNotes.mNoteIds);
                AppDatabase.getDatabase().noteDao().updateFavoriteStatus(dataId, 1);
                if (mSelectedNotes.mConvertedNewUuids.size() > 0 && !mIsConverting) {
                    ArrayList<String> newUuids = new ArrayList<>(mSelectedNotes.mConvertedNewUuids);
                    AppDatabase.getDatabase().noteDao().updateFavoriteStatus(newUuids, 1);
                    mIsConverting = false;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (!mIsConverting) {
                    clearSelectedState();
                }
            }
        });
    }

    /**
     * Locks directly while PasswordAuthManager reports a valid password. Otherwise records
     * mAuthStatus 1 and starts fusion authentication with mode 2 when isDeviceSecure2 holds, or
     * shows the PIN dialog whose settings screen returns as request 11.
     */
    private void lockSelectedNotes() {
        mSelectedNotes.size();
        if (!PasswordAuthManager.getInstance().isPasswordValid()) {
            mAuthStatus = 1;
            if (DeviceSecureManager.isDeviceSecure2(getContext())) {
                mFusionContext = FusionAuthHelper.startFusionAuth(getActivity(), mFusionAuthCallback,
                        2, -1, "");
                return;
            }
            if (NotesUtils.isActivityActive(this)) {
                FusionAuthInfo info = DeviceSecureManager.getInstance().createDialogTips(1,
                        getActivity(), null, null);
                DeviceSecureManager.getInstance()
                        .showPinDialog(getActivity(), info.getDescription(), info.getTitle(),
                                (dialog12, which) -> {
                                    Intent intent = LockedUtils.createLockScreenSettingsIntent();
                                    CommonUtils2.startActivityForResultSafely(this, intent,
                                            11);
                                }).show();
            }
        } else {
            doBatchLockOperation();
        }
    }

    /**
     * Locks each selected uuid off the main thread, and the converted uuids too when old notes
     * were selected and no conversion is pending.
     */
    private void doBatchLockOperation() {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                LockedDataPresenterImpl presenter = new LockedDataPresenterImpl(NoteListFragment.this);
                ArrayList<String> dataId = new ArrayList<>(mSelectedNotes.mNoteIds);
                for (String uuid : dataId) {
                    presenter.lockData(uuid, null);
                }
                if (mSelectedNotes.mOldNoteUUids.size() > 0 && !mIsConverting) {
                    ArrayList<String> newUuids =
                            new ArrayList<>(mSelectedNotes.mConvertedNewUuids);
                    for (String newUuid : newUuids) {
                        presenter.lockData(newUuid, null);
                    }
                    mIsConverting = false;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (!mIsConverting) {
                    clearSelectedState();
                }
            }
        });
    }

    /**
     * Moves the search view fully into view using its wrap height.
     */
    public void showSearchView() {
        mNotesRecyclerListView.updateSearchViewTranslationY(mNotesRecyclerListView.getmSearchViewWrapHeight());
    }

    /**
     * Folders with an empty uuid are ignored; otherwise the hint uses the folder's display name.
     */
    public void updateColorAndSearchText(EntityFolder folder) {
        if (folder == null) {
            NotePadLog.error(TAG, "folder is null");
            return;
        }
        String folderId = folder.uuid;
        if (TextUtils.isEmpty(folderId)) {
            NotePadLog.warn(TAG, "updateColorAndSearchText, folderId is null, nothing to do");
            return;
        }
        setDefaultSearchText(folder.getDisplayName());
        int color = FolderDataController.parseColor(folder.color);
        refreshNoteBackgroundColor(color);
    }

    /**
     * get the head title
     *
     * @param contentType the get head title
     * @return String
     */
    private String getHeadTitle(int contentType) {
        // Types outside the listed cases fall back to the all-notes title; without an activity an
        // empty string is returned.
        String headTitle = "";
        if (mActivity == null) {
            return "";
        }
        headTitle = mActivity.getResources().getString(R.string.list_drawer_all_note);
        switch (contentType) {
            case FolderConst.GroupType.ITEM_TYPE_ALL:
                headTitle = mActivity.getResources().getString(R.string.list_drawer_all_note);
                break;
            case FolderConst.GroupType.ITEM_TYPE_HANDWRITE:
                headTitle = mActivity.getResources().getString(R.string.text_title_default_handwriting);
                break;
            case FolderConst.GroupType.ITEM_TYPE_TEXT:
                headTitle = mActivity.getResources().getString(R.string.text_title_text_handwriting);
                break;
            case FolderConst.GroupType.ITEM_TYPE_DEL:
                headTitle = mActivity.getResources().getString(R.string.appbar_notepad_recently_deleted);
                break;
            case FolderConst.GroupType.ITEM_TYPE_FAV:
                headTitle = mActivity.getResources().getString(R.string.ToolBar_NoteDetail_Favorites_880);
                break;
            case FolderConst.GroupType.ITEM_TYPE_OLD:
                headTitle = mActivity.getResources().getString(R.string.hn_notepad_older_note);
                break;
            case FolderConst.GroupType.ITEM_TYPE_LOCK:
                headTitle = mActivity.getResources().getString(R.string.folder_name_locked_note);
                break;
            default:
                break;
        }
        return headTitle;
    }

    /**
     * set the content type
     *
     * @param contentType the content type
     */
    public void showAllNotes(int contentType) {
        // Leaves the current folder and re-runs the current query under the new content type, then
        // resets the menus and select-all state; the selection itself is not cleared.
        setDefaultSearchText(getHeadTitle(contentType));
        mFoldId = null;
        mCurrentContentType = contentType;
        mMenuManager.setFolderType(contentType);
        handleSearchNotes(mSearchString);
        refreshNoteBackgroundColor(0);
        mMenuManager.initMenuWhileChangeFolder();
        mMenuManager.setSelectAllView(false, isAdded());
    }

    /**
     * set show the notes in folder
     *
     * @param folder EntityFolder
     */
    public void showNotesInFolder(EntityFolder folder) {
        // Switches to content type 100 for this folder and re-runs whatever query the search field
        // holds.
        if (folder == null) {
            NotePadLog.error(TAG, "folder is null");
            return;
        }
        NotePadLog.info(TAG, "showNotesInFolder,folderName=" + folder.displayName);
        String folderId = folder.uuid;
        if (TextUtils.isEmpty(folderId)) {
            NotePadLog.warn(TAG, "showNotesInFolder, folderId is null, nothing to do");
            return;
        }
        mFoldId = folderId;
        mCurrentContentType = 100;
        mMenuManager.setFolderType(mCurrentContentType);
        String searchText = "";
        if (mRealSearchView != null) {
            setDefaultSearchText(folder.getDisplayName());
            searchText = mRealSearchView.getQueryText();
        }
        handleSearchNotes(searchText);
        mMenuManager.initMenuWhileChangeFolder();
        refreshNoteBackgroundColor(FolderDataController.parseColor(folder.color));
    }

    /**
     * In view mode 2 resets the search, root and bottom bar backgrounds; in every case re-reads
     * mListColor and passes it to the ItemClickListener.
     */
    private void refreshNoteBackgroundColor(int color) {
        Resources res = getResources();
        if (res == null) {
            return;
        }
        if (NoteSettingsManager.getInstance(mActivity).getViewMode() == 2) {
            if (mSearchViewContainer != null) {
                mSearchViewContainer
                        .setBackgroundResource(R.color.notepad_fragment_background_color);
            }
            if (mRootContainer != null) {
                mRootContainer.setBackgroundResource(R.color.notepad_fragment_background_color);
            }
            if (mBottomMenuBar != null) {
                mBottomMenuBar.setBackgroundResource(R.color.notepad_fragment_background_color);
            }
        }
        mListColor = res.getColor(R.color.notepad_fragment_background_color);
        if (mListener != null) {
            mListener.onItemClick(this, mListColor);
        }
    }
}
