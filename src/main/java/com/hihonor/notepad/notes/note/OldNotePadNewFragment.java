package com.hihonor.notepad.notes.note;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;
import androidx.lifecycle.w_2;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.coauth.fusion.FusionAuthType;
import com.hihonor.baselib.fusionauth.DeviceSecureManager;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.fusionauth.FusionAuthInfo;
import com.hihonor.baselib.ui.SearchViewWrapper;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.migration.MigrationProcessDialog;
import com.hihonor.notepad.todo.OldBaseMainListFragment;
import com.hihonor.notes.cloudsync.other.CloudSyncManager;
import com.hihonor.notes.folder.HnRecycleViewDragShadowBuilder;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.folder.ui.FolderLayoutForPhone;
import com.hihonor.notes.hishare.ShareCallback;
import com.hihonor.notes.list.NoteListFragment;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.list.presenter.NoteDataListPresenter;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.NoteListModel;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwPositionPair;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwsearchanimation.anim.HwSearchAnimation;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import java.util.ArrayList;
import java.util.List;
import logging2.NotePadLog;
import notes.host.NoteListHost;
import ui.editor.EditorModeController;
import app.ellipsize.NoteHost;

/**
 * Legacy note list screen. It handles search, swipe and batch delete (with unlock checks for
 * locked notes), drag of items into folders, and the delete confirmation dialog. Several callbacks
 * below are fields, so they exist before any view is created.
 */
public class OldNotePadNewFragment extends OldBaseMainListFragment implements
        ShareCallback, HwOverScrollCheckListener, NoteHost, NoteListHost<OldNotePadNewFragment, OldNotesRecyclerAdapter,
        NoteKey.LongNoteKey>, EditorModeController {

    private static final String TAG = "OldNotePadNewFragment";

    private static final int DEFAULT_WIDTH = 64;

    private static final float DRAG_ITEM_SCALE_FIRST = 0.75f;

    private static final float DRAG_ITEM_SCALE_SECOND = 0.7125f;

    /**
     * Each drag scale step is the previous one times 0.95: 0.75 * 0.95 = 0.7125, and 0.7125 * 0.95
     * = 0.676875. Keep that ratio if one value changes.
     */
    private static final float DRAG_ITEM_SCALE_THIRD = 0.676875f;

    private static final String EXTRA_KEY_SAVEDINSTANCE_STATE = "extra_savedinstance_state_note";

    public static final long HEADER_TYPE = 0;

    public static final long CONVERT_TYPE = Long.MAX_VALUE;

    private static final int DRAG_SECONDARY_ITEM_OFFSET = 4;

    /**
     * This is static, so every instance of this fragment shares it.
     */
    private static boolean isLongClicking = false;

    private static final int DELAY_TIME = 200;

    private static final int TYPE_ROLL_TOP = 101;

    private static final int TYPE_STAY_CURRENT = 102;

    private static final int MAX_QUERY_STRING_LENGTH = 100;

    /**
     * This is static, so the last search text outlives the instance and is shared between
     * instances.
     */
    private static String mSearchText = "";

    private static final int SEARCH_MARGIN = 24;

    private static final int SEARCH_PADDING = 12;

    /**
     * The number of characters kept when a query reaches MAX_QUERY_STRING_LENGTH. For example, a
     * 120-character query is cut to its first 99 characters.
     */
    private static final int THE_MAX_INDEX_IN_SEARCH_TEXT = 99;

    private static final int SEARCHVIEW_INITIAL_POSITON = 0;

    private static final float UNABLE_SEARCH_ALPHA = 0.3f;

    private static final int MAX_TOP_MARGIN = 131;

    protected NoteDataListPresenter noteListPresenter;

    private final int ANIMATED_HEIGHT = 300;

    private RelativeLayout mSearchViewContainer;

    private HwSearchAnimation mSearchAnimation;

    private OldNotesRecyclerAdapter.ListViewHolder mListViewHolder;

    private Activity mActivity = null;

    private static final int MINIMUM_HEIGHT = 740;

    private static final int MAX_HEIGHT = 1500;

    private HwSearchAnimation.AnimationParams mSearchParams;

    private MigrationProcessDialog mMigrationProcessDialog;

    private static final int ZERO_HEIGHT = 0;

    private static final int RESULT_OK = 1;

    private static final int MIN_CURSOR_VALUE = -1;

    private static final int DIRECTION_TOP = -1;

    private static final int DIRECTION_BOTTOM = 1;

    private FusionAuthContext mFusionContext;

    private List<NoteListFragment.DragAnimatedViewHolder>
            mDragAnimatedViewHolderList = new ArrayList<>();

    private Animator mMoveAnimation;

    private AnimatorSet mDragViewAnimation;

    private HnRecycleViewDragShadowBuilder mHnRecycleViewDragShadowBuilder;

    private Interpolator mDragInterpolator = new PathInterpolator(0.31f, 0.98f, 0.33f, 1.0f);

    private String PRESS_FEEDBACK = "haptic.common.long_press_select";

    private String PRESS_FEEDBACK_FOR_PAD = "haptic.common.long_press";

    private static final double MIN_MOVE_PATH = 0.000001d;

    private static final int DRAG_ITEM_JOIN_ANIMATION_DURATION = 400;

    private NoteListFragment.SelectedNote mSelectedNotes = new NoteListFragment.SelectedNote();

    private float mItemTouchPositionX;

    private float mItemTouchPositionY;

    private int mFinalDropFolderType;

    private Animator mBackAnimation;

    private View mBackView;

    private String mFinalDropFolderId;

    private NoteListModel mViewModel;

    private List<NoteListFragment.DragAnimatedViewHolder>
            mDragAnimatedViewHolderCache = new ArrayList<>();

    boolean mIsBeing;

    private AlertDialog mConvertDialog = null;

    /**
     * -1 means that no item is focused yet. Search changes reset the last id back to this value.
     */
    private NoteKey.LongNoteKey mCurrentFocusItemId = NoteKey.forLong(MIN_CURSOR_VALUE);

    private int mLastContentType = MIN_CURSOR_VALUE;

    private OldNoteRecyclerListView mNotesRecyclerListView = null;

    private HwScrollbarView mListHnScrollbarView = null;

    private View mScrollEmptyView = null;

    private HwListDeleteAnimationHelper mHnListDeleteAnimationHelper
            = new HwListDeleteAnimationHelper();

    private SearchViewWrapper mRealSearchView = null;

    private EditText mSearchEditText = null;

    private RelativeLayout mListHeaderView = null;

    private AlertDialog mSortModeDialog;

    private long mPreCount = -1;

    private boolean mIsOpenPopupWindow = false;

    private boolean mScrolling;

    private int mOldNotesNumber;

    private boolean mHasAnimation = true;

    private volatile boolean isAnimationMoveed = false;

    private ArrayList<NoteData> mSelectNotes = new ArrayList<NoteData>();

    private  List<NoteData> mRecyclerList = new ArrayList<>();

    private LinearLayout mEmptyViewRemain = null;

    private OldNotesRecyclerAdapter mRecyclerAdapter = null;

    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    private InputMethodManager mInputMethodManager = null;

    private FolderLayout mSlideLayout;

    private FolderLayoutForPhone mSlideLayoutForPhone;

    /**
     * The toolbar height is recomputed on every insets dispatch, such as a split-screen resize.
     * The insets are returned unchanged so other views still receive them.
     */
    private View.OnApplyWindowInsetsListener mToolbarWindowInsetsListener =
            new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    adaptSplitScreenToolbarHeight();
                    return insets;
                }
            };

    private View.OnTouchListener mTouchListener = (view, event) ->
            handleTouch(view, event);

    private boolean mIsTouchMoving;

    private HwRecyclerView mCurrentShowingRecyclerView = null;

    private boolean mIsStartFolderManagerActivity;

    private LinearLayout mSearchViewLayout = null;

    SearchView.OnQueryTextListener mQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            hideSoftInputOf(OldNotePadNewFragment.this);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String searchText) {
            // The raw text is stored in the shared static before any null check or trimming, so it
            // can be null.
            NotePadLog.debug(TAG, "onQueryTextChange ; searchText = " + searchText);
            notifySearchTextChanged(searchText);
            // A null query is treated as empty, so the trim() calls below never see null.
            if (searchText == null) {
                searchText = "";
            } else if (mContext == null || searchText.length() < MAX_QUERY_STRING_LENGTH) {
            } else {
                // Over-long query: warn and cut the text back to the allowed length
                Toast toast = Toast.makeText(mContext.getBaseContext(),
                        R.string.Toast_maximum_limit, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                if (getRealSearchViewFrom(OldNotePadNewFragment.this) != null) {
                    ((SearchView) getRealSearchViewFrom(OldNotePadNewFragment.this)).setQuery(
                            searchText.substring(0, THE_MAX_INDEX_IN_SEARCH_TEXT), false);
                }
                toast.show();
            }
            if (mParam != null) {
                // The comparison uses trimmed text, so typing or deleting only leading or trailing
                // spaces does not start a new search.
                if (!TextUtils.equals(mParam.getSearchQuery(), searchText.trim())) {
                    mParam.setSearchQuery(searchText.trim());
                    handleSearchNotes(mParam.getSearchQuery());
                    if (getSearchViewLayout(OldNotePadNewFragment.this) != null) {
                        getSearchViewLayout(OldNotePadNewFragment.this).setVisibility(View.GONE);
                    }
                    // A changed query changes the result list, so the remembered focus item is
                    // cleared.
                    getCurrentFocusItemId2(OldNotePadNewFragment.this).setLastId(MIN_CURSOR_VALUE);
                }
                // An empty query counts as leaving search, and any item left swiped open is shut
                // without animation.
                boolean isSearchTextEmpty = TextUtils.isEmpty(mParam.getSearchQuery());
                if (isSearchTextEmpty && getRecyclerAdapter2(OldNotePadNewFragment.this) != null
                        && getRecyclerAdapter2(OldNotePadNewFragment.this).getIsSwipeLayoutOpen()) {
                    getRecyclerAdapter2(OldNotePadNewFragment.this)
                            .closeAllItemWithoutAnimator(false);
                }
                if (mCallBacks != null) {
                    mCallBacks.onSearchTextChange(isSearchTextEmpty);
                }
            }
            return false;
        }

        private void notifySearchTextChanged(String searchText) {
            OldNotePadNewFragment.setSearchText(searchText);
        }
    };

    private boolean mIsFristObserver = true;

    private View.OnClickListener mNotesStyle = v ->
            handleNotesStyleClick(v);
    private FrameLayout mRootView;
    private boolean mIsConverting;
    private EditorModeController.ModeChangeListener mModeChangeListener;
    private w_2 mObserver;
    private ContentObserver mContentObserver;
    private boolean mIsDelectClick;
    private Button mPositiveButton;
    private HwRecyclerView.DeleteAnimatorCallback mDeleteCallback =
            new HwRecyclerView.DeleteAnimatorCallback() {
        @Override
        public int getItemPosition(Object anchorEntity) {
            // -1 is the answer for a null entity or one that is not an HwPositionPair. Otherwise
            // the answer is the pair's first position.
            int anchorPosition = -1;
            if (anchorEntity == null || !(anchorEntity instanceof HwPositionPair)) {
                return anchorPosition;
            }
            HwPositionPair mPositionPair = (HwPositionPair) anchorEntity;
            anchorPosition = mPositionPair.first;
            return anchorPosition;
        }

        @Override
        public int getPositionByView(View childView) {
            if (childView == null) {
                return -1;
            }
            Object tag = childView.getTag();
            // Item views carry their item id as a Long tag. Views with any other tag, or no tag,
            // resolve to -1.
            if (tag instanceof Long) {
                long targetId = (long) tag;
                if (getRecyclerAdapter2(OldNotePadNewFragment.this) == null) {
                    return -1;
                }
                int itemCount = getRecyclerAdapter2(OldNotePadNewFragment.this).getItemCount();
                // This is a linear scan over all adapter items, matching on stable item id. Its
                // cost grows with list length.
                for (int index = 0; index < itemCount; index++) {
                    if (targetId == getRecyclerAdapter2(OldNotePadNewFragment.this).getItemId(index)) {
                        NotePadLog.error(TAG, " getPositionByView " + index);
                        return index;
                    }
                }
                NotePadLog
                        .error(TAG, "getPositionByView: fail to get position by view: itemid "
                        + targetId);
            }
            return -1;
        }

        @Override
        public void remove(Object anchorEntity) {
            // The removed range is recorded only for position pairs, so the delete animation
            // helper knows which rows went away.
            if (getHnListDeleteAnimationHelper(OldNotePadNewFragment.this) != null
                    && anchorEntity instanceof HwPositionPair) {
                getHnListDeleteAnimationHelper(OldNotePadNewFragment.this)
                        .recordRemovedItemRange((HwPositionPair) anchorEntity);
            }
        }

        @Override
        public void notifyResult(boolean isItemRemoved) {
            NotePadLog.info(TAG, "notify delete result: isSuccess " + isItemRemoved);
            // The batch delete runs whether or not the animation reported removal. After that the
            // delete-click flag is cleared and every swiped item is closed.
            callDoBatchDeleteOperation(OldNotePadNewFragment.this);
            setDelectClick(OldNotePadNewFragment.this, false);
            if (getRecyclerAdapter2(OldNotePadNewFragment.this) != null) {
                getRecyclerAdapter2(OldNotePadNewFragment.this).closeAll();
            }
        }
    };

    private HwCheckBox mDeleteDialogCB;

    private View.OnClickListener mDialogCheckOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getDeleteDialogCheckBox(OldNotePadNewFragment.this) != null) {
                getDeleteDialogCheckBox(OldNotePadNewFragment.this)
                        .setChecked(!getDeleteDialogCheckBox(OldNotePadNewFragment.this)
                                .isChecked());
            }
        }
    };

    private FusionAuthHelper.AuthCallback mFusionAuthCallback = new FusionAuthHelper.AuthCallback() {
        @Override
        public void onAuthCompleted(int i) {
            NotePadLog.info(TAG, "onAuthCompleted  " + i + "  mAuthStatus "
                    + mAuthStatus);
            // A null context means the auth session was already cleared, so late callbacks are
            // ignored.
            if (getFusionContext(OldNotePadNewFragment.this) == null) {
                return;
            }
            // Only a result of 0 runs the pending operation. mAuthStatus, set before auth started,
            // picks which one: 2 deletes, 9 clears all, and 1 locks.
            if (i == 0) {
                // The operation runs after 350 ms on the fragment handler. mAuthStatus is read
                // when the delayed task runs, not when the callback fires.
                FRAGEMENT_HANDLER.postDelayed(() -> {
                    if (mAuthStatus == 2) {
                        callDeleteAfterCheck(OldNotePadNewFragment.this);
                    }
                    if (mAuthStatus == 9) {
                        callClearAllNote(OldNotePadNewFragment.this);
                    }
                    if (mAuthStatus == 1) {
                        callDoBatchLockOperation(OldNotePadNewFragment.this);
                    }
                }, 350);
            }
            // The auth context is dropped on every outcome, success or not, so the next request
            // starts a new session.
            setFusionContext2(OldNotePadNewFragment.this, null);
        }

        @Override
        public void onQueryCompleted(boolean z, FusionAuthType fusionAuthType) {
        }
    };

    private android.content.DialogInterface.OnClickListener mDeleteListener =
            new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming ends edit mode before the delete starts.
                    NotePadNewFragment.mIsEditStatus = false;
                    if (CommonUtils2.isPadDevice(mContext)
                            && getSlideLayout(OldNotePadNewFragment.this) != null) {
                        getSlideLayout(OldNotePadNewFragment.this).initData();
                    }
                    // mParam is used without a null check here. This dialog is expected to be
                    // shown only after a selection exists.
                    int numsOfLockedNotes = mParam.getSelectedLockedNotes().size();
                    int numsOfDeletedNotes = mParam.getSelectedNoteList().size();
                    // When any selected note is locked, the delete waits for authentication.
                    // Unlocked selections are deleted at once and reported.
                    if (numsOfLockedNotes > 0) {
                        mAuthStatus = 2;
                        // Auth mode 1 is used when exactly one note is being deleted. Any other
                        // count, including zero, uses mode 6.
                        int fusionAuthMode = (numsOfDeletedNotes != 1) ? 6 : 1;
                        // On a device with a secure lock, fusion auth starts and its result
                        // arrives in mFusionAuthCallback.
                        if (DeviceSecureManager.isDeviceSecure2(getContext())) {
                            setFusionContext2(OldNotePadNewFragment.this,
                                    FusionAuthHelper.startFusionAuth(getActivity(),
                                            getFusionAuthCallback(OldNotePadNewFragment.this),
                                            fusionAuthMode, -1, ""));
                        } else {
                            // Without a secure lock, a dialog offers the lock-screen settings
                            // instead. It appears only while the activity is active, and settings
                            // open with request code 11.
                            if (NotesUtils.isActivityActive(OldNotePadNewFragment.this)) {
                                FusionAuthInfo info = DeviceSecureManager.getInstance()
                                        .createDialogTips(3, getActivity(), null, null);
                                DeviceSecureManager.getInstance().showPinDialog(getActivity(),
                                        info.getDescription(), info.getTitle(), (dialog1, which1) -> {
                                            Intent intent = LockedUtils.createLockScreenSettingsIntent();
                                            CommonUtils2.startActivityForResult(
                                                    OldNotePadNewFragment.this, intent, 11);
                                        }).show();
                            }
                        }
                    } else {
                        callDeleteAfterCheck(OldNotePadNewFragment.this);
                        NotePadReporter.reportOldFormatBatchDel(mContext, 0,
                                mReportDeloperate, 1);
                    }
                }
            };

    private DialogInterface.OnShowListener mDialogOnShowListener =
            new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // The dialog fields must exist first, because the positive button is taken
                    // from mDeleteDialog after it is shown.
                    if (dialogInterface == null || mDeleteDialog == null) {
                        return;
                    }
                    setPositiveButton2(OldNotePadNewFragment.this,
                            mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE));
                    // Sync counts as not allowed when there is no context.
                    boolean isSyncAllowed = mContext != null ?
                            CloudSyncManager.getInstance(mContext.getApplicationContext())
                                    .isSyncAllowed(mContext.getApplicationContext())
                            : false;
                    // When sync is not allowed, the positive button keeps its default state and
                    // color.
                    if (isSyncAllowed && getPositiveButtonFrom(OldNotePadNewFragment.this) != null) {
                        // If the delete-note option is on and the confirm checkbox exists, delete
                        // stays disabled, shown in the disabled red color, until the box is
                        // checked.
                        if (NotesUtils.isDeleteNoteEnabled()
                                && getDeleteDialogCheckBox(OldNotePadNewFragment.this) != null) {
                            getPositiveButtonFrom(OldNotePadNewFragment.this).setEnabled(false);
                            applyPositiveButtonTextColor(OldNotePadNewFragment.this,
                                    getPositiveButtonFrom(OldNotePadNewFragment.this),
                                    R.color.red_icon_disable_color);
                            getDeleteDialogCheckBox(OldNotePadNewFragment.this)
                                    .setOnCheckedChangeListener(getOnCheckedChangeListener(OldNotePadNewFragment.this));
                        } else {
                            // Otherwise no confirmation is needed, and delete is enabled straight
                            // away with the normal delete color.
                            getPositiveButtonFrom(OldNotePadNewFragment.this).setEnabled(true);
                            applyPositiveButtonTextColor(OldNotePadNewFragment.this,
                                    getPositiveButtonFrom(OldNotePadNewFragment.this),
                                    R.color.delete_text_color);
                        }
                    }
                }
            };

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    NotePadLog.info(TAG, "setOnCheckedChangeListener = " + isChecked);
                    // The enabled state and text color always follow the checkbox. This relies on
                    // onShow having already stored the positive button, because it is used without
                    // a null check.
                    if (isChecked) {
                        getPositiveButtonFrom(OldNotePadNewFragment.this).setEnabled(true);
                        applyPositiveButtonTextColor(OldNotePadNewFragment.this,
                                getPositiveButtonFrom(OldNotePadNewFragment.this), R.color.delete_text_color);
                    } else {
                        getPositiveButtonFrom(OldNotePadNewFragment.this).setEnabled(false);
                        applyPositiveButtonTextColor(OldNotePadNewFragment.this,
                                getPositiveButtonFrom(OldNotePadNewFragment.this), R.color.red_icon_disable_color);
                    }
                }
            };
}
