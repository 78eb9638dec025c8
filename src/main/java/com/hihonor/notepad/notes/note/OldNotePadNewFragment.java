/*
 * Lists notes kept in the older note format and lets the user open, search, multi-select, delete,
 * lock, favorite or drag them into folders, migrating them on the way. The loader callbacks refill
 * mRecyclerList in place and then refresh OldNotesRecyclerAdapter. Under NotePadActivity the list
 * keeps notes that still need migration; under other hosts it keeps only the notes that no longer
 * do. mParam holds the shared state: state 1 is the plain list and state 3 is multi-select, along
 * with the selected, locked and exchange id lists that the click, dialog and authentication paths
 * read and write. A folder drop runs moveNotes, then the convert dialog, then convertData or
 * MigrationProcessDialog, and finally handleConvertSuccess.
 */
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
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.coauth.fusion.FusionAuthType;
import com.hihonor.baselib.fusionauth.DeviceSecureManager;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.fusionauth.FusionAuthInfo;
import com.hihonor.baselib.ui.SearchViewWrapper;
import com.hihonor.baselib.utils.CommonUtils2;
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
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notepad.NoteAnimator;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.notes.ui.ConvertedActivity;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.list.holder.ListViewHolder;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.writenote.NoteTemplateActivity;
import com.hihonor.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import screen.FoldScreenUtils2;
import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import android.animation.ValueAnimator;
import android.database.Cursor;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.db.data.Data5Entrty;
import com.hihonor.notepad.migration.MigrationManager;
import com.hihonor.notepad.migration.notes.MigrationNote;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notes.locked.presenter.LockedDataPresenterImpl;
import com.hihonor.notes.locked.view.LockedResultCallback;
import java.util.Map;
import android.content.ClipData;
import android.content.res.Resources;
import android.view.accessibility.AccessibilityEvent;
import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.notepad.ConvertMap;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import java.util.Optional;
import android.content.ClipDescription;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewStub;
import android.widget.PopupMenu;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import android.content.Context;
import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.notes.HnNotePadApplication;
import java.util.concurrent.CopyOnWriteArrayList;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.todo.OldParam;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.note.view.NoteRecyclerGridView;
import com.hihonor.notes.widget.WidgetUtils;
import feature.AsrFeatureChecker;
import android.content.Loader;
import android.os.Handler;
import com.hihonor.android.os.VibratorEx;
import com.hihonor.baselib.ui.RefreshableView;
import com.hihonor.notepad.db.data.TagViewData;
import com.hihonor.notepad.todo.NoteCursorLoader;
import com.hihonor.notepad.todo.OldNotesCursorLoader;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import app.viewmodel.BaseListViewModel;
import query.ListParam;
import android.net.Uri;
import com.hihonor.baselib.util.CardTransitionAnimationUtils;
import com.hihonor.notepad.db.data.DataContract;
import android.content.res.Configuration;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MenuInflater;
import androidx.lifecycle.Observer;
import com.hihonor.android.coauth.fusion.FusionAuth;
import com.hihonor.android.widget.SearchViewEx;
import com.hihonor.baselib.utils.DockUtils;
import com.hihonor.notes.folder.FolderCreateActivity;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.utils.DialogUtils2;
import android.widget.PopupWindow;
import com.hihonor.notepad.migration.utils.MigrateUtils;
import com.hihonor.notes.folder.IFolderItemClickListener;
import java.lang.ref.WeakReference;
import java.util.stream.Collectors;

/**
 * Besides showing the list, the fragment acts as its own NoteListHost, share callback, overscroll
 * edge checker and editor mode controller. Several of the host methods further down return null,
 * zero or do nothing. mParam, mContext, mPresenter, mCallBacks, the toolbar fields and
 * FRAGEMENT_HANDLER are inherited from OldBaseMainListFragment.
 */
public class OldNotePadNewFragment extends OldBaseMainListFragment implements
        ShareCallback, HwOverScrollCheckListener, NoteHost, NoteListHost<OldNotePadNewFragment, OldNotesRecyclerAdapter,
        NoteKey.LongNoteKey>, EditorModeController {

    private static final String TAG = "OldNotePadNewFragment";

    /**
     * Fallback touch width returned by getCheckBoxTouchWidth. It is converted from dp to pixels
     * only when a context exists but no note row could be measured.
     */
    private static final int DEFAULT_WIDTH = 64;

    /**
     * Scales used by getAnimateScale for the drag stack. The pressed card, which is always the
     * last copy, shrinks to 0.75.
     */
    private static final float DRAG_ITEM_SCALE_FIRST = 0.75f;

    /**
     * Scale for the copy directly below the pressed card; 0.7125 is 0.75 × 0.95.
     */
    private static final float DRAG_ITEM_SCALE_SECOND = 0.7125f;

    /**
     * Scale for every deeper copy; 0.676875 is 0.7125 × 0.95, so each layer is 5% smaller than the
     * one above it.
     */
    private static final float DRAG_ITEM_SCALE_THIRD = 0.676875f;

    /**
     * Bundle key under which saveInstance stores mParam and initParamsAndTools reads it back; both
     * of those methods write the string out directly.
     */
    private static final String EXTRA_KEY_SAVEDINSTANCE_STATE = "extra_savedinstance_state_note";

    public static final long HEADER_TYPE = 0;

    /**
     * Long.MAX_VALUE is also the id that addListOldFormatData gives the placeholder row at index
     * 0. Selection, counting, lock tracking and first-id lookups all skip any note with this id.
     */
    public static final long CONVERT_TYPE = Long.MAX_VALUE;

    private static final int DRAG_SECONDARY_ITEM_OFFSET = 4;

    /**
     * Static, so every instance shares it. It is set when a long press starts outside search mode.
     * setScrollWidth, setWidthOnTouch, changeToBatchDeleteState and onResume read it, and
     * getLongClickMode and setLongClickMode expose it to other classes.
     */
    private static boolean isLongClicking = false;

    private static final int DELAY_TIME = 200;

    /**
     * rollToTop argument that always scrolls back to position 0.
     */
    private static final int TYPE_ROLL_TOP = 101;

    /**
     * rollToTop argument that keeps the first visible row at the top, or uses 0 when no row is
     * visible.
     */
    private static final int TYPE_STAY_CURRENT = 102;

    /**
     * onQueryTextChange treats any query of 100 or more characters as too long and shortens it to
     * the length given by THE_MAX_INDEX_IN_SEARCH_TEXT.
     */
    private static final int MAX_QUERY_STRING_LENGTH = 100;

    /**
     * Static copy of the raw query, stored on every change before trimming or truncation.
     * checkTitle filters rows by it, and handleSearchViewStatus reuses it as the title when the
     * stored key is empty.
     */
    private static String mSearchText = "";

    /**
     * Search-bar margin used by getMarginAnimation; the value goes into the animator as is,
     * without dp conversion.
     */
    private static final int SEARCH_MARGIN = 24;

    /**
     * Edit-frame padding in dp used by getPaddingAnimation, which converts it to pixels (12 dp is
     * 36 px at density 3).
     */
    private static final int SEARCH_PADDING = 12;

    /**
     * Length kept after an over-long query: substring(0, 99) keeps 99 characters, so a
     * 150-character query continues as its first 99 characters.
     */
    private static final int THE_MAX_INDEX_IN_SEARCH_TEXT = 99;

    private static final int SEARCHVIEW_INITIAL_POSITON = 0;

    /**
     * Alpha that updateSearchViewState(false) applies so the search bar looks disabled during
     * multi-select.
     */
    private static final float UNABLE_SEARCH_ALPHA = 0.3f;

    /**
     * Top margin for the empty-view text when the window height reaches MAX_HEIGHT. It is
     * multiplied by the integer screen density, so at density 3 it becomes 393 px.
     */
    private static final int MAX_TOP_MARGIN = 131;

    protected NoteDataListPresenter noteListPresenter;

    private final int ANIMATED_HEIGHT = 300;

    private RelativeLayout mSearchViewContainer;

    private HwSearchAnimation mSearchAnimation;

    private OldNotesRecyclerAdapter.ListViewHolder mListViewHolder;

    private Activity mActivity = null;

    /**
     * At this window height or below, handleConfigurationChange removes the empty-view
     * illustration.
     */
    private static final int MINIMUM_HEIGHT = 740;

    /**
     * At this window height or above, handleConfigurationChange gives the empty-view text
     * MAX_TOP_MARGIN.
     */
    private static final int MAX_HEIGHT = 1500;

    private HwSearchAnimation.AnimationParams mSearchParams;

    private MigrationProcessDialog mMigrationProcessDialog;

    private static final int ZERO_HEIGHT = 0;

    private static final int RESULT_OK = 1;

    /**
     * Marker for "no note", used as the initial focused id and the initial mLastContentType.
     */
    private static final int MIN_CURSOR_VALUE = -1;

    private static final int DIRECTION_TOP = -1;

    private static final int DIRECTION_BOTTOM = 1;

    /**
     * Handle of the running fusion authentication. It is set when an authentication starts,
     * cleared by onAuthCompleted, and cancelled in onDestroy if still present.
     */
    private FusionAuthContext mFusionContext;

    /**
     * Floating copies of the cards taking part in the current drag. Copies of the other checked
     * rows come first and the pressed row is always last; addItemViewAnimators, getViewsDrawShadow
     * and handleDragAction depend on that order.
     */
    private List<NoteListFragment.DragAnimatedViewHolder>
            mDragAnimatedViewHolderList = new ArrayList<>();

    private Animator mMoveAnimation;

    private AnimatorSet mDragViewAnimation;

    private HnRecycleViewDragShadowBuilder mHnRecycleViewDragShadowBuilder;

    /**
     * Cubic Bezier easing shared by every animator in the drag join animation.
     */
    private Interpolator mDragInterpolator = new PathInterpolator(0.31f, 0.98f, 0.33f, 1.0f);

    /**
     * Haptic effect name that vibrate tries first. PRESS_FEEDBACK_FOR_PAD is used only when the
     * device does not support this one.
     */
    private String PRESS_FEEDBACK = "haptic.common.long_press_select";

    private String PRESS_FEEDBACK_FOR_PAD = "haptic.common.long_press";

    private static final double MIN_MOVE_PATH = 0.000001d;

    /**
     * Duration in milliseconds of each scale, move and badge animator in the drag stack.
     */
    private static final int DRAG_ITEM_JOIN_ANIMATION_DURATION = 400;

    /**
     * Selection snapshot used after migration. mNoteIds feeds the favorite update,
     * mConvertedNewUuids collects the uuids created by convertData, and the size of mOldNoteUUids
     * decides whether handleConvertSuccess clears the selection.
     */
    private NoteListFragment.SelectedNote mSelectedNotes = new NoteListFragment.SelectedNote();

    /**
     * Finger position inside the pressed card. handleLongClickMotion computes it and adjustPivot
     * shifts it. It serves as the scale pivot and as the drag shadow's touch point.
     */
    private float mItemTouchPositionX;

    private float mItemTouchPositionY;

    /**
     * Target of the last drop. The value is 100 for a real folder (moveNotes with a uuid);
     * otherwise it is the folder type passed to moveNotes(int), where 12 opens the delete dialog,
     * 13 adds to favorites and 15 locks. convertData and handleConvertSuccess branch on it.
     */
    private int mFinalDropFolderType;

    private Animator mBackAnimation;

    private View mBackView;

    /**
     * Uuid of the folder the drop targets, or an empty string for the typed folders. It is passed
     * to the migration calls.
     */
    private String mFinalDropFolderId;

    /**
     * Created in setFolderDataChangeListener. Its live folder list is observed through mObserver
     * and detached in onDestroyView.
     */
    private NoteListModel mViewModel;

    /**
     * Pool of drag copies that are no longer on screen. clearAfterAnimation moves used copies
     * here, and getItemAnimateView takes from the front of the pool before building new ones.
     */
    private List<NoteListFragment.DragAnimatedViewHolder>
            mDragAnimatedViewHolderCache = new ArrayList<>();

    boolean mIsBeing;

    private AlertDialog mConvertDialog = null;

    /**
     * Id of the note the user last opened or toggled. -1 means none, and handleEmptyLoadedResult
     * stores -2. The static getCurrentFocusItemId(fragment) returns this object itself, while the
     * instance getter returns a copy.
     */
    private NoteKey.LongNoteKey mCurrentFocusItemId = NoteKey.forLong(MIN_CURSOR_VALUE);

    /**
     * Content type seen by the previous handleSearchNotes call.
     */
    private int mLastContentType = MIN_CURSOR_VALUE;

    private OldNoteRecyclerListView mNotesRecyclerListView = null;

    private HwScrollbarView mListHnScrollbarView = null;

    private View mScrollEmptyView = null;

    /**
     * Tracks the removed ranges and the item count for the list delete animation. Both
     * setRecyclerList overloads update the count and clear the record after every load.
     */
    private HwListDeleteAnimationHelper mHnListDeleteAnimationHelper
            = new HwListDeleteAnimationHelper();

    private SearchViewWrapper mRealSearchView = null;

    private EditText mSearchEditText = null;

    private RelativeLayout mListHeaderView = null;

    private AlertDialog mSortModeDialog;

    /**
     * Note count seen by the last setLastId call; a different count resets the focused id. It is
     * -1 before the first load and 0 after an empty load.
     */
    private long mPreCount = -1;

    /**
     * When true, the next closeTagPopupWindow call leaves the popup alone and only resets this
     * flag.
     */
    private boolean mIsOpenPopupWindow = false;

    private boolean mScrolling;

    private int mOldNotesNumber;

    /**
     * Whether setSubTitleNoteCount animates the app bar expansion. After an expansion without
     * animation it is set back to true.
     */
    private boolean mHasAnimation = true;

    /**
     * True while the search open or close animation runs, and moveAnimation refuses to start
     * another while it is set. It is volatile because animator callbacks and static setters write
     * it.
     */
    private volatile boolean isAnimationMoveed = false;

    /**
     * Notes picked through swipeTagClick; swipeLayoutClose passes them to batchUpdateNotesTag.
     */
    private ArrayList<NoteData> mSelectNotes = new ArrayList<NoteData>();

    /**
     * Rows shown by the list, including the optional placeholder at index 0. It is the list handed
     * to the adapter constructor, and it is only ever cleared and refilled, never replaced.
     */
    private  List<NoteData> mRecyclerList = new ArrayList<>();

    private LinearLayout mEmptyViewRemain = null;

    /**
     * Built once in initParamsAndTools and released and nulled in onDestroy.
     */
    private OldNotesRecyclerAdapter mRecyclerAdapter = null;

    /**
     * Touch listener installed by addNoteListViewItemClickListener. swipeLayoutOpened turns its
     * long-press detection off, and swipeLayoutClose turns it back on 100 ms later.
     */
    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    private InputMethodManager mInputMethodManager = null;

    private FolderLayout mSlideLayout;

    private FolderLayoutForPhone mSlideLayoutForPhone;

    /**
     * Recomputes the split-screen toolbar height whenever window insets reach the toolbar. The
     * insets are returned unchanged so other handlers still receive them.
     */
    private View.OnApplyWindowInsetsListener mToolbarWindowInsetsListener =
            new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    adaptSplitScreenToolbarHeight();
                    return insets;
                }
            };

    /**
     * Any touch on the list hides the keyboard. hideKeyboardOnTouch returns false, so the list
     * still handles the event.
     */
    private View.OnTouchListener mTouchListener = (view, event) ->
            hideKeyboardOnTouch(view, event);

    private boolean mIsTouchMoving;

    /**
     * The recycler view currently on screen; changeShowingStyle always points it at
     * mNotesRecyclerListView.
     */
    private HwRecyclerView mCurrentShowingRecyclerView = null;

    /**
     * Set by onTagHeaderEditClick so that the next refreshEndIconDelay skips rebuilding the
     * toolbar end icon once.
     */
    private boolean mIsStartFolderManagerActivity;

    private LinearLayout mSearchViewLayout = null;

    /**
     * Query listener attached by showActionBarSearch and again by onRestoreInstanceState.
     */
    SearchView.OnQueryTextListener mQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submitting only hides the keyboard, because the list already follows every text
            // change.
            hideSoftInputOf(OldNotePadNewFragment.this);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String searchText) {
            NotePadLog.debug(TAG, "onQueryTextChange ; searchText = " + searchText);
            // The static search text receives the raw value, before the null check, trimming or
            // truncation.
            notifySearchTextChanged(searchText);
            if (searchText == null) {
                searchText = "";
            } else if (mContext == null || searchText.length() < MAX_QUERY_STRING_LENGTH) {
            } else {
                // Over-long query: warn and cut the text back to the allowed length
                Toast toast = Toast.makeText(mContext.getBaseContext(),
                        R.string.Toast_maximum_limit, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                // The search view is reset to the shortened text; false keeps that query from
                // being submitted.
                if (getRealSearchViewFrom(OldNotePadNewFragment.this) != null) {
                    ((SearchView) getRealSearchViewFrom(OldNotePadNewFragment.this)).setQuery(
                            searchText.substring(0, THE_MAX_INDEX_IN_SEARCH_TEXT), false);
                }
                toast.show();
                // The local copy is cut the same way, so a 150-character entry continues as its
                // first 99 characters.
                searchText = searchText.substring(0, THE_MAX_INDEX_IN_SEARCH_TEXT);
            }
            if (mParam != null) {
                // Only a change in the trimmed text triggers a reload: going from "abc" to "abc "
                // trims to the same key and leaves the list untouched.
                if (!TextUtils.equals(mParam.getSearchKey(), searchText.trim())) {
                    mParam.setSearchKey(searchText.trim());
                    handleSearchNotes(mParam.getSearchKey());
                    // The search layout stays hidden while the filtered list loads.
                    if (getSearchViewLayout(OldNotePadNewFragment.this) != null) {
                        getSearchViewLayout(OldNotePadNewFragment.this).setVisibility(View.GONE);
                    }
                    // This overload is the static getter, which returns the field itself, so the
                    // call really clears the focused note.
                    getCurrentFocusItemId(OldNotePadNewFragment.this).setLastId((long) MIN_CURSOR_VALUE);
                }
                // An empty key closes any opened swipe row without animation. The host is also
                // told whether the query is now empty.
                boolean isSearchTextEmpty = TextUtils.isEmpty(mParam.getSearchKey());
                if (isSearchTextEmpty && getRecyclerAdapter2(OldNotePadNewFragment.this) != null
                        && getRecyclerAdapter2(OldNotePadNewFragment.this).getIsSwipeLayoutOpen()) {
                    getRecyclerAdapter2(OldNotePadNewFragment.this)
                            .closeAllItemWithoutAnimator(false);
                }
                if (mCallBacks != null) {
                    mCallBacks.onSearchTextChange(isSearchTextEmpty);
                }
            }
            // Returning false leaves the SearchView's own handling in place.
            return false;
        }

        private void notifySearchTextChanged(String searchText) {
            OldNotePadNewFragment.setSearchText(searchText);
        }
    };

    /**
     * True until NoteDataContentObserver handles its first change; initParamsAndTools resets it to
     * true.
     */
    private boolean mIsFristObserver = true;

    /**
     * Click handler for the toolbar end icon; it opens the overflow popup through
     * onMenuButtonClick.
     */
    private View.OnClickListener mNotesStyle = v ->
            onMenuButtonClick(v);
    private FrameLayout mRootView;
    /**
     * True while old notes are being converted. convertOldNotesIfNecessary sets it, and
     * cancelConvertDialog, the dialog's negative button and handleConvertSuccess clear it. While
     * it is set, moveNotes stops early and the favorite and lock tasks skip their converted-uuid
     * step.
     */
    private boolean mIsConverting;
    /**
     * Receives onModeReset whenever updateBottomMenu switches between the normal menu and the edit
     * menu.
     */
    private EditorModeController.ModeChangeListener mModeChangeListener;
    /**
     * Folder list observer created in setFolderDataChangeListener and removed in onDestroyView.
     */
    private Observer<List<?>> mObserver;
    /**
     * Registered on DataContract.CONTENT_URI in initParamsAndTools and unregistered in
     * onDestroyView.
     */
    private ContentObserver mContentObserver;
    /**
     * When true, clearSelectedState skips its adapter refresh; the delete animation's notifyResult
     * clears it.
     */
    private boolean mIsDelectClick;
    /**
     * Positive button of the current delete dialog, captured when the dialog is shown.
     */
    private Button mPositiveButton;
    /**
     * Connects HwRecyclerView's delete animation to this fragment. Positions are read from
     * HwPositionPair anchors or from the item ids tagged on views, removed ranges are recorded,
     * and the real delete runs only after the animation reports its result.
     */
    private HwRecyclerView.DeleteAnimatorCallback mDeleteCallback =
            new HwRecyclerView.DeleteAnimatorCallback() {
        @Override
        public int getItemPosition(Object anchorEntity) {
            int anchorPosition = -1;
            if (anchorEntity == null || !(anchorEntity instanceof HwPositionPair)) {
                // An anchor that is null or not a HwPositionPair maps to -1.
                return anchorPosition;
            }
            HwPositionPair positionPair = (HwPositionPair) anchorEntity;
            // The pair's first value is the start index of the removed range.
            return (Integer) positionPair.first;
        }

        @Override
        public int getPositionByView(View childView) {
            if (childView == null) {
                return -1;
            }
            // Rows are tagged with their note id, so the position comes from a linear scan of the
            // adapter ids. An id held by row 5 returns 5; an untagged view or an unknown id
            // returns -1.
            Object tag = childView.getTag();
            if (tag instanceof Long) {
                long targetId = (long) tag;
                if (getRecyclerAdapter2(OldNotePadNewFragment.this) == null) {
                    return -1;
                }
                int itemCount = getRecyclerAdapter2(OldNotePadNewFragment.this).getItemCount();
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
            if (getHnListDeleteAnimationHelper(OldNotePadNewFragment.this) != null
                    && anchorEntity instanceof HwPositionPair) {
                // Lets the helper remember which range was animated away, so later item counts
                // stay consistent.
                getHnListDeleteAnimationHelper(OldNotePadNewFragment.this)
                        .recordRemovedItemRange((HwPositionPair) anchorEntity);
            }
        }

        @Override
        public void notifyResult(boolean isItemRemoved) {
            NotePadLog.info(TAG, "notify delete result: isSuccess " + isItemRemoved);
            // The delete is committed only once the animation has finished. After that the click
            // flag is cleared and all swipe rows are closed.
            callDoBatchDeleteOperation(OldNotePadNewFragment.this);
            setDelectClick(OldNotePadNewFragment.this, false);
            if (getRecyclerAdapter2(OldNotePadNewFragment.this) != null) {
                getRecyclerAdapter2(OldNotePadNewFragment.this).closeAll();
            }
        }
    };

    private HwCheckBox mDeleteDialogCB;

    /**
     * Clicking anywhere on the checkbox row flips the checkbox. That in turn enables or disables
     * the delete button through mOnCheckedChangeListener.
     */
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

    /**
     * Receives the fusion authentication result. A result of 0 is success: 350 ms later the
     * pending action picked by mAuthStatus runs, where 2 deletes the selection, 9 clears all notes
     * and 1 locks. Any other result runs nothing and only drops the context.
     */
    private FusionAuthHelper.AuthCallback mFusionAuthCallback = new FusionAuthHelper.AuthCallback() {
        @Override
        public void onAuthCompleted(int result) {
            NotePadLog.info(TAG, "onAuthCompleted  " + result + "  mAuthStatus "
                    + mAuthStatus);
            // A missing context means this authentication was already finished or cancelled, so a
            // late callback is ignored.
            if (getFusionContext(OldNotePadNewFragment.this) == null) {
                return;
            }
            if (result == 0) {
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
            // The context is dropped after every result, so a new authentication can start.
            setFusionContext2(OldNotePadNewFragment.this, null);
        }

        @Override
        public void onQueryCompleted(boolean isSupported, FusionAuthType fusionAuthType) {
        }
    };

    /**
     * Positive button of the delete dialog. A selection that contains locked notes must pass
     * authentication first; otherwise the delete runs at once and is reported.
     */
    private android.content.DialogInterface.OnClickListener mDeleteListener =
            new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    NotePadNewFragment.mIsEditStatus = false;
                    if (CommonUtils2.isLargeScreen(mContext)
                            && getSlideLayout(OldNotePadNewFragment.this) != null) {
                        getSlideLayout(OldNotePadNewFragment.this).initData();
                    }
                    // Locked entries come from handleSelectLockedNotesList, which adds checked
                    // notes that are not in the visible state.
                    int numsOfLockedNotes = mParam.getSelectLockedNotesList().size();
                    int numsOfDeletedNotes = mParam.getSelectedNotesIds().size();
                    if (numsOfLockedNotes > 0) {
                        mAuthStatus = 2;
                        // Authentication mode 1 is used when exactly one note is selected, and
                        // mode 6 for any other count.
                        int fusionAuthMode = (numsOfDeletedNotes != 1) ? 6 : 1;
                        // A device with a secure lock screen authenticates directly. Otherwise a
                        // dialog offers the lock screen settings, opened with request code 11 so
                        // that handleActivityResult can continue the delete afterwards.
                        if (DeviceSecureManager.isDeviceSecure2(getContext())) {
                            setFusionContext2(OldNotePadNewFragment.this,
                                    FusionAuthHelper.startFusionAuth(getActivity(),
                                            getFusionAuthCallback(OldNotePadNewFragment.this),
                                            fusionAuthMode, -1, ""));
                        } else {
                            if (NotesUtils.isActivityActive(OldNotePadNewFragment.this)) {
                                FusionAuthInfo info = DeviceSecureManager.getInstance()
                                        .createDialogTips(3, getActivity(), null, null);
                                DeviceSecureManager.getInstance().showPinDialog(getActivity(),
                                        info.getDescription(), info.getTitle(), (dialog1, which1) -> {
                                            Intent intent = LockedUtils.createLockScreenSettingsIntent();
                                            CommonUtils2.startActivityForResultSafely(
                                                    OldNotePadNewFragment.this, intent, 11);
                                        }).show();
                            }
                        }
                    } else {
                        // With no locked notes the delete runs straight away. The final 1 in the
                        // report marks the confirm button; the negative button reports 0.
                        callDeleteAfterCheck(OldNotePadNewFragment.this);
                        NotePadReporter.reportOldFormatBatchDel(mContext, 0,
                                mReportDeloperate, 1);
                    }
                }
            };

    /**
     * Registered only when cloud sync is allowed, the content is not a recently-deleted type, and
     * not every selected note is an exchange note. Once the dialog is shown it captures the
     * positive button and sets its starting state.
     */
    private DialogInterface.OnShowListener mDialogOnShowListener =
            new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (dialogInterface == null || mDeleteDialog == null) {
                        return;
                    }
                    setPositiveButton2(OldNotePadNewFragment.this,
                            mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE));
                    // Sync counts as off when the fragment has no context.
                    boolean isSyncAllowed = mContext != null ?
                            CloudSyncManager.getInstance(mContext.getApplicationContext())
                                    .isSyncAllowed(mContext.getApplicationContext())
                            : false;
                    if (isSyncAllowed && getPositiveButtonFrom(OldNotePadNewFragment.this) != null) {
                        // When the delete-note checkbox is shown, the user must tick it before
                        // confirming, so the button starts disabled in the disabled red color.
                        if (NotesUtils.isDeleteNoteEnabled()
                                && getDeleteDialogCheckBox(OldNotePadNewFragment.this) != null) {
                            getPositiveButtonFrom(OldNotePadNewFragment.this).setEnabled(false);
                            applyPositiveButtonTextColor(OldNotePadNewFragment.this,
                                    getPositiveButtonFrom(OldNotePadNewFragment.this),
                                    R.color.red_icon_disable_color);
                            getDeleteDialogCheckBox(OldNotePadNewFragment.this)
                                    .setOnCheckedChangeListener(getOnCheckedChangeListener(OldNotePadNewFragment.this));
                        } else {
                            // Without the checkbox the button is enabled right away in the delete
                            // color.
                            getPositiveButtonFrom(OldNotePadNewFragment.this).setEnabled(true);
                            applyPositiveButtonTextColor(OldNotePadNewFragment.this,
                                    getPositiveButtonFrom(OldNotePadNewFragment.this),
                                    R.color.delete_text_color);
                        }
                    }
                }
            };

    /**
     * Keeps the delete button enabled and in the delete color only while the confirmation checkbox
     * is checked.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    NotePadLog.info(TAG, "setOnCheckedChangeListener = " + isChecked);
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

    /**
     * Package-level static bridges that let the anonymous listeners and nested classes read and
     * write private members. Several pairs do exactly the same thing, for example
     * accessClearAllNote and callClearAllNote, or accessSetScrolling and setScrolling.
     */
    static RelativeLayout accessSearchViewContainer(OldNotePadNewFragment fragment) {
        return fragment.mSearchViewContainer;
    }

    static LinearLayout accessSearchViewLayout(OldNotePadNewFragment fragment) {
        return fragment.mSearchViewLayout;
    }

    static ArrayList<NoteData> accessSelectNotes(OldNotePadNewFragment fragment) {
        return fragment.mSelectNotes;
    }

    static NoteListFragment.SelectedNote accessSelectedNotes(OldNotePadNewFragment fragment) {
        return fragment.mSelectedNotes;
    }

    static FolderLayout accessSlideLayout(OldNotePadNewFragment fragment) {
        return fragment.mSlideLayout;
    }

    static FolderLayoutForPhone accessSlideLayoutForPhone(OldNotePadNewFragment fragment) {
        return fragment.mSlideLayoutForPhone;
    }

    static void accessSetAnimationMoveed(OldNotePadNewFragment fragment, boolean isAnimationMoveed) {
        fragment.isAnimationMoveed = isAnimationMoveed;
    }

    static void accessSetFusionContext(OldNotePadNewFragment fragment, FusionAuthContext fusionContext) {
        fragment.mFusionContext = fusionContext;
    }

    static void accessSetDragShadowBuilder(OldNotePadNewFragment fragment,
            HnRecycleViewDragShadowBuilder mHnRecycleViewDragShadowBuilder) {
        fragment.mHnRecycleViewDragShadowBuilder = mHnRecycleViewDragShadowBuilder;
    }

    static void accessSetConverting(OldNotePadNewFragment fragment, boolean mIsConverting) {
        fragment.mIsConverting = mIsConverting;
    }

    static void accessSetDelectClick(OldNotePadNewFragment fragment, boolean mIsDelectClick) {
        fragment.mIsDelectClick = mIsDelectClick;
    }

    static void accessSetFristObserver(OldNotePadNewFragment fragment, boolean mIsFristObserver) {
        fragment.mIsFristObserver = mIsFristObserver;
    }

    static void accessSetItemTouchPositionX(OldNotePadNewFragment fragment, float mItemTouchPositionX) {
        fragment.mItemTouchPositionX = mItemTouchPositionX;
    }

    static void accessSetItemTouchPositionY(OldNotePadNewFragment fragment, float mItemTouchPositionY) {
        fragment.mItemTouchPositionY = mItemTouchPositionY;
    }

    static void accessSetListViewHolder(OldNotePadNewFragment fragment,
            OldNotesRecyclerAdapter.ListViewHolder mListViewHolder) {
        fragment.mListViewHolder = mListViewHolder;
    }

    static void accessSetPositiveButton(OldNotePadNewFragment fragment, Button positiveButton) {
        fragment.mPositiveButton = positiveButton;
    }

    static void accessSetScrolling(OldNotePadNewFragment fragment, boolean mScrolling) {
        fragment.mScrolling = mScrolling;
    }

    static void accessBatchUpdateNotesTag(OldNotePadNewFragment fragment, ArrayList<NoteData> list, TagData data) {
        fragment.batchUpdateNotesTag(list, data);
    }

    static void accessCancelDragViewAnimation(OldNotePadNewFragment fragment) {
        fragment.cancelDragViewAnimation();
    }

    static void accessChangeStateModel(OldNotePadNewFragment fragment, int oldState) {
        fragment.changeStateModel(oldState);
    }

    static void accessClearAfterAnimation(OldNotePadNewFragment fragment) {
        fragment.clearAfterAnimation();
    }

    static void accessClearAllNote(OldNotePadNewFragment fragment) {
        fragment.clearAllNote();
    }

    static void accessClearSelectedState(OldNotePadNewFragment fragment) {
        fragment.clearSelectedState();
    }

    static void accessCloseSwipeStatus(OldNotePadNewFragment fragment) {
        fragment.closeSwipeStatus();
    }

    static void accessDeleteAfterCheck(OldNotePadNewFragment fragment) {
        fragment.deleteAfterCheck();
    }

    static void accessDeleyFinishBatch(OldNotePadNewFragment fragment, long delayMillis) {
        fragment.deleyFinishBatch(delayMillis);
    }

    static void accessDoBatchDeleteOperation(OldNotePadNewFragment fragment) {
        fragment.doBatchDeleteOperation();
    }

    static void accessDoBatchLockOperation(OldNotePadNewFragment fragment) {
        fragment.doBatchLockOperation();
    }

    static void accessHandleItemLongClick(OldNotePadNewFragment fragment, RecyclerView.ViewHolder holder,
        boolean scrollWhenItemLongClick, boolean overScrol) {
        // Forwards a long press to handOnLongClick together with the two header flags used to
        // correct the row position.
        fragment.handOnLongClick(holder, scrollWhenItemLongClick, overScrol);
    }

    static void callChangeStateModel(OldNotePadNewFragment fragment, int arg0) {
        fragment.changeStateModel(arg0);
    }

    static void callClearAllNote(OldNotePadNewFragment fragment) {
        fragment.clearAllNote();
    }

    static void callCloseSwipeStatus(OldNotePadNewFragment fragment) {
        fragment.closeSwipeStatus();
    }

    static void callDeleteAfterCheck(OldNotePadNewFragment fragment) {
        fragment.deleteAfterCheck();
    }

    static void callDeleyFinishBatch(OldNotePadNewFragment fragment, long arg0) {
        fragment.deleyFinishBatch(arg0);
    }

    static void callDoBatchDeleteOperation(OldNotePadNewFragment fragment) {
        fragment.doBatchDeleteOperation();
    }

    static void callDoBatchLockOperation(OldNotePadNewFragment fragment) {
        fragment.doBatchLockOperation();
    }

    /**
     * Returns a copy of the focused key, unlike getCurrentFocusItemId(fragment), which returns the
     * field itself.
     */
    static NoteKey.LongNoteKey getCurrentFocusItemId2(OldNotePadNewFragment fragment) {
        return fragment.getCurrentFocusItemId();
    }

    static String getFinalDropFolderId(OldNotePadNewFragment fragment) {
        return fragment.mFinalDropFolderId;
    }

    static HwListDeleteAnimationHelper getHnListDeleteAnimationHelper(OldNotePadNewFragment fragment) {
        return fragment.mHnListDeleteAnimationHelper;
    }

    static Button getPositiveButtonFrom(OldNotePadNewFragment fragment) {
        return fragment.mPositiveButton;
    }

    static SearchViewWrapper getRealSearchViewFrom(OldNotePadNewFragment fragment) {
        return fragment.mRealSearchView;
    }

    static OldNotesRecyclerAdapter getRecyclerAdapter2(OldNotePadNewFragment fragment) {
        return fragment.getRecyclerAdapter();
    }

    static NoteListFragment.SelectedNote getSelectedNotes(OldNotePadNewFragment fragment) {
        return fragment.mSelectedNotes;
    }

    static boolean isScrollingFrom(OldNotePadNewFragment fragment) {
        return fragment.mScrolling;
    }

    static void setAnimationMoveed(OldNotePadNewFragment fragment, boolean value) {
        fragment.isAnimationMoveed = value;
    }

    static void setConverting(OldNotePadNewFragment fragment, boolean value) {
        fragment.mIsConverting = value;
    }

    static void setDelectClick(OldNotePadNewFragment fragment, boolean value) {
        fragment.mIsDelectClick = value;
    }

    /**
     * Goes through the public setFusionContext instead of writing the field directly.
     */
    static void setFusionContext2(OldNotePadNewFragment fragment, FusionAuthContext arg0) {
        fragment.setFusionContext(arg0);
    }

    static void setPositiveButton2(OldNotePadNewFragment fragment, Button value) {
        fragment.mPositiveButton = value;
    }

    static void setScrolling(OldNotePadNewFragment fragment, boolean value) {
        fragment.mScrolling = value;
    }

    static boolean accessIsConverting(OldNotePadNewFragment fragment) {
        return fragment.mIsConverting;
    }

    static float accessItemTouchPositionX(OldNotePadNewFragment fragment) {
        return fragment.mItemTouchPositionX;
    }

    static float accessItemTouchPositionY(OldNotePadNewFragment fragment) {
        return fragment.mItemTouchPositionY;
    }

    static OldNotesRecyclerAdapter.ListViewHolder accessListViewHolder(OldNotePadNewFragment fragment) {
        return fragment.mListViewHolder;
    }

    static List<NoteData> accessRecyclerList(OldNotePadNewFragment fragment) {
        return fragment.mRecyclerList;
    }

    static void callClearSelectedState(OldNotePadNewFragment fragment) {
        fragment.clearSelectedState();
    }

    static LinearLayout getSearchViewLayout(OldNotePadNewFragment fragment) {
        return fragment.mSearchViewLayout;
    }

    static FolderLayout getSlideLayout(OldNotePadNewFragment fragment) {
        return fragment.mSlideLayout;
    }

    static FolderLayoutForPhone getSlideLayoutForPhone(OldNotePadNewFragment fragment) {
        return fragment.mSlideLayoutForPhone;
    }

    /**
     * Places a drag copy in the swipelayout frame exactly over its source card. Returns without
     * adding anything when that frame cannot be found.
     */
    private void addAnimatedView(NoteListFragment.DragAnimatedViewHolder holder, View view) {
        FrameLayout rootLayout = mRootView = (FrameLayout) mNotesRecyclerListView.getParent();
        int[] swipeLocation = new int[2];
        FrameLayout swipeLayout = (FrameLayout) rootLayout.findViewById(R.id.swipelayout);
        if (swipeLayout == null) {
            return;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        float shadowPaddingLeft = holder.mShadowLayout.getPaddingLeft();
        float shadowPaddingTop = holder.mShadowLayout.getPaddingTop();
        float scaleX = view.getScaleX();
        float scaleY = view.getScaleY();
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        swipeLayout.getLocationOnScreen(swipeLocation);
        swipeLayout.addView(holder.mAnimatedView, -2, -2);
        // Position of the scaled item relative to the swipe layout, without the shadow padding
        float animatedX = viewLocation[0] - width * (1.0F - scaleX) / 2.0F - swipeLocation[0] - shadowPaddingLeft;
        // Worked x example: a card reported at screen x 100 with width 400 and scale 0.9, a frame
        // at x 0 and 20 px of shadow padding gives 100 − 20 − 0 − 20 = 60. The middle 20 comes
        // from 400 × 0.1 / 2, which moves the scaled card's reported edge back to its unscaled
        // edge. y follows the same steps with the height.
        float animatedY = viewLocation[1] - height * (1.0F - scaleY) / 2.0F - swipeLocation[1] - shadowPaddingTop;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.mAnimatedView.getLayoutParams();
        // The copy is always laid out 300 px tall, whatever the card's height.
        layoutParams.height = 300;
        holder.mAnimatedView.setX(animatedX);
        holder.mAnimatedView.setY(animatedY);
        holder.mAnimatedView.setLayoutParams(layoutParams);
        int displayMode = HwFoldScreenManagerEx.getDisplayMode();
        // On a large folding screen in display mode 1 the left edge is pulled in by a quarter of
        // the shadow padding. X and Y are set again afterwards because setX and setY position the
        // view relative to its current left and top.
        if (CommonUtils2.isLargeScreen(mContext) && displayMode == 1
                && (CommonUtils2.isFoldStateActive() || CommonUtils2.isFoldLayoutActive(mActivity))) {
            holder.mAnimatedView.setLeft((int) (animatedX - shadowPaddingLeft * 0.25));
        }
        holder.mAnimatedView.setX(animatedX);
        holder.mAnimatedView.setY(animatedY);
        // The copy starts at the card's current scale and shrinks from there during the join
        // animation.
        holder.mAnimatedView.setScaleX(scaleX);
        holder.mAnimatedView.setScaleY(scaleY);
    }

    /**
     * Adds a 400 ms animator that takes the count badge's alpha from 0 to 1 with the drag easing.
     */
    private void addFadeOutAnimator(List<Animator> animators, HwEventBadge badge) {
        Animator animator = ObjectAnimator.ofFloat(badge, View.ALPHA, new float[]{0.0F, 1.0F}).setDuration(DRAG_ITEM_JOIN_ANIMATION_DURATION);
        animator.setInterpolator(mDragInterpolator);
        animators.add(animator);
    }

    /**
     * Adds scale animators for both axes toward getAnimateScale. The pivot is the finger position,
     * so the card shrinks toward the touch point.
     */
    private void addItemScaleAnimator(List<Animator> animators, View view, int index, int count) {
        view.setPivotX(mItemTouchPositionX);
        view.setPivotY(mItemTouchPositionY);
        Animator scaleXAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{getAnimateScale(index, count)})
                .setDuration(DRAG_ITEM_JOIN_ANIMATION_DURATION);
        scaleXAnimator.setInterpolator(mDragInterpolator);
        animators.add(scaleXAnimator);
        Animator scaleYAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{getAnimateScale(index, count)})
                .setDuration(DRAG_ITEM_JOIN_ANIMATION_DURATION);
        scaleYAnimator.setInterpolator(mDragInterpolator);
        animators.add(scaleYAnimator);
    }

    /**
     * Builds the join animation from the last copy down to the first. Each copy scales by its
     * depth and moves to the pressed copy's y plus a depth offset, and only the last copy, the
     * pressed card, animates its badge. With three copies, index 2 ends at 0.75 with no offset,
     * index 1 at 0.7125 about 5.6 dp lower, and index 0 at 0.676875 about 11.8 dp lower.
     */
    private void addItemViewAnimators(List<Animator> animators, Point point, Point point1) {
        int size = mDragAnimatedViewHolderList.size();
        int i;
        int lastIndex = i = size - 1;
        for (; i >= 0; i--) {
            NoteListFragment.DragAnimatedViewHolder holder = mDragAnimatedViewHolderList.get(i);
            addItemScaleAnimator(animators, holder.mAnimatedView, i, size);
            if (i == lastIndex) {
                addFadeOutAnimator(animators, holder.mBadgeView);
            }
            // The copies keep their own x and only travel vertically.
            float targetY = point.y + getAnimateOffsetY(i, size);
            Animator animator = ObjectAnimator.ofFloat(holder.mAnimatedView, View.Y, new float[]{targetY})
                    .setDuration(DRAG_ITEM_JOIN_ANIMATION_DURATION);
            animator.setInterpolator(mDragInterpolator);
            animators.add(animator);
        }
    }

    /**
     * After a load of any type other than 1 under NotePadActivity, puts a placeholder row in front
     * of a non-empty list. List positions then run one ahead of note positions, which
     * correctPosition, isHasNoteData, getFirstId and the all-selected check in
     * handleOnNotesItemClick account for. Search loads pass type 1 and never get this row.
     */
    private void addListOldFormatData(int type) {
        // Placeholder item at the head of the list
        if (type != 1 && mContext instanceof NotePadActivity && mRecyclerList.size() > 0) {
            NoteData data = new NoteData();
            data.setId(Long.MAX_VALUE);
            mRecyclerList.add(0, data);
        }
    }

    /**
     * Opens the note editor for a new note in folder mFoldId. A non-empty foldId in the bundle
     * replaces that folder, and isNewByFab and web_note_com_type are copied when present. After
     * the editor starts, a NotePadActivity host stops audio recording, playback and handwriting.
     */
    private void addNewNote(Bundle bundle, Activity activity) {
        NotePadReporter.reportAddNoteSubscription(activity);
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(activity, NoteEditorActivity.class);
        intent.putExtra("mode", 0);
        intent.putExtra("transit", 1);
        intent.putExtra("new_note", true);
        intent.putExtra("foldId", mFoldId);
        if (bundle != null) {
            intent.putExtra("isNewByFab", bundle.getBoolean("isNewByFab"));
            String foldId = bundle.getString("foldId");
            if (!TextUtils.isEmpty(foldId)) {
                intent.putExtra("foldId", foldId);
            }
            String webNoteComType = bundle.getString("web_note_com_type");
            if (!TextUtils.isEmpty(webNoteComType)) {
                intent.putExtra("web_note_com_type", webNoteComType);
            }
        }
        CommonUtils2.startActivitySafely(getActivity(), intent);
        boolean isNotePadActivity = activity instanceof NotePadActivity;
        if (isNotePadActivity) {
            ((NotePadActivity) activity).stopAudioRecordAndPlay();
        }
        if (isNotePadActivity) {
            ((NotePadActivity) activity).stopHandWriteIfNeed();
        }
    }

    /**
     * Installs the list's touch handler. It records where a long press landed, feeds every touch
     * to setWidthOnTouch, maps clicks to note positions and forwards long presses. Does nothing
     * until the list view exists; the local variable only shadows the field.
     */
    private void addNoteListViewItemClickListener() {
        OldNoteRecyclerListView mNotesRecyclerListView = this.mNotesRecyclerListView;
        if (mNotesRecyclerListView == null) {
            return;
        }
        OnRecyclerItemClickListener listener = mOnRecyclerItemClickListener =
                new OnRecyclerItemClickListener(mNotesRecyclerListView) {
            @Override
            public void handleLongClickMotion(RecyclerView.ViewHolder holder, MotionEvent event) {
                // The finger position is first made relative to the row, and then, for a
                // ListViewHolder, relative to its card container. For example, event x 250, row x
                // 0 and card x 24 give 226.
                super.handleLongClickMotion(holder, event);
                OldNotePadNewFragment.accessSetItemTouchPositionX(OldNotePadNewFragment.this,
                        event.getX() - holder.itemView.getX());
                OldNotePadNewFragment.accessSetItemTouchPositionY(OldNotePadNewFragment.this,
                        event.getY() - holder.itemView.getY());
                if (holder instanceof ListViewHolder) {
                    View cardContainerView = ((ListViewHolder) holder).cardContainerView;
                    OldNotePadNewFragment fragment = OldNotePadNewFragment.this;
                    OldNotePadNewFragment.accessSetItemTouchPositionX(fragment,
                            OldNotePadNewFragment.accessItemTouchPositionX(fragment) - cardContainerView.getX());
                    OldNotePadNewFragment.accessSetItemTouchPositionY(fragment,
                            OldNotePadNewFragment.accessItemTouchPositionY(fragment) - cardContainerView.getY());
                }
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
                // The raw action is passed on so that an ACTION_UP can give touch interception
                // back after a long press.
                OldNotePadNewFragment.applyWidthOnTouch(OldNotePadNewFragment.this, event.getAction());
                return super.onInterceptTouchEvent(view, event);
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position, int viewId) {
                OldNotePadNewFragment fragment = OldNotePadNewFragment.this;
                // Clicks are ignored while the multi-select animation runs or the delete dialog is
                // showing.
                if (!OldNotePadNewFragment.isItemClickNeedReturn(fragment)
                        && holder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                    OldNotePadNewFragment.accessSetListViewHolder(fragment,
                            (OldNotesRecyclerAdapter.ListViewHolder) holder);
                    if (OldNotePadNewFragment.accessListViewHolder(fragment) != null
                            && !OldNotePadNewFragment.accessListViewHolder(fragment).getSwipeLayoutIsOpen()) {
                        int layoutPosition = OldNotePadNewFragment.accessListViewHolder(fragment).getLayoutPosition();
                        // Skip the header item when one is shown
                        int notePosition = fragment.isSearchType()
                                || (isTipsViewShow() || isCloudTipsViewShow()) && layoutPosition > 0
                                ? layoutPosition - 1 : layoutPosition;
                        // Example: in search, or with a tips header shown and row 3 pressed, the
                        // note index is 2. In search even row 0 becomes -1, which this range check
                        // and isEnableHandleOnNotesItem both reject. Outside multi-select the note
                        // is also highlighted as the current one.
                        if (OldNotePadNewFragment.accessRecyclerAdapter(fragment) != null
                                && !OldNotePadNewFragment.accessRecyclerAdapter(fragment).getIsItemOpened()
                                && fragment.mParam.getState() != 3 && notePosition >= 0
                                && notePosition < OldNotePadNewFragment.accessRecyclerList(fragment).size()) {
                            OldNotePadNewFragment.accessRecyclerAdapter(fragment)
                                    .setListColor(OldNotePadNewFragment.accessRecyclerList(fragment)
                                    .get(notePosition).getId(), notePosition, fragment.mIsVerticalScreen);
                        }
                        // The click itself is handled even when the highlight step was skipped.
                        fragment.handleOnNotesItemClick(notePosition,
                                OldNotePadNewFragment.accessListViewHolder(fragment).checkBox, null, false, false);
                    }
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
                // A long press always switches the list into edit status and refreshes the
                // wide-screen folder panel before the selection logic runs.
                NotePadNewFragment.mIsEditStatus = true;
                if (CommonUtils2.isWideScreen(OldNotePadNewFragment.this.mContext)
                        && OldNotePadNewFragment.accessSlideLayout(OldNotePadNewFragment.this) != null) {
                    OldNotePadNewFragment.accessSlideLayout(OldNotePadNewFragment.this).initData();
                }
                OldNotePadNewFragment.accessHandleItemLongClick(OldNotePadNewFragment.this, holder,
                        isTipsViewShow(), isCloudTipsViewShow());
            }
        };
        this.mNotesRecyclerListView.addOnItemTouchListener(listener);
    }

    /**
     * Opens the template picker for folder mFoldId and reports the event.
     */
    private void addNoteTemplate(Activity activity) {
        Intent intent = new Intent(activity, NoteTemplateActivity.class);
        intent.putExtra("foldId", mFoldId);
        CommonUtils2.startActivitySafely(getActivity(), intent);
        NotePadReporter.reportEventWithIntValue(mContext, 727, "TYPE", 0);
    }

    /**
     * Marks the selection as favorite on a background executor. First the ids in mNoteIds are
     * updated; then, if conversion produced new uuids and is no longer running, those uuids are
     * updated too. onPostExecute clears the selection unless a conversion started in the meantime.
     */
    private void addSelectedNotesToFavorite() {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
            @Override
            protected Void doInBackground(Void... params) {
                AppDatabase.getDatabase().noteDao()
                        .updateFavoriteState(new ArrayList<>(
                                OldNotePadNewFragment.accessSelectedNotes(OldNotePadNewFragment.this).mNoteIds), 1);
                if (OldNotePadNewFragment.accessSelectedNotes(OldNotePadNewFragment.this).mConvertedNewUuids.size() > 0
                        && !OldNotePadNewFragment.accessIsConverting(OldNotePadNewFragment.this)) {
                    AppDatabase.getDatabase().noteDao()
                            .updateFavoriteState(new ArrayList<>(OldNotePadNewFragment
                                    .accessSelectedNotes(OldNotePadNewFragment.this).mConvertedNewUuids), 1);
                    OldNotePadNewFragment.accessSetConverting(OldNotePadNewFragment.this, false);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (!OldNotePadNewFragment.accessIsConverting(OldNotePadNewFragment.this)) {
                    OldNotePadNewFragment.accessClearSelectedState(OldNotePadNewFragment.this);
                }
            }
        });
    }

    /**
     * Adds the shadow layout's padding to the touch point, because the drag copy wraps the card in
     * that padding. The point then refers to the copy's own coordinates. The fields themselves are
     * changed, not a copy.
     */
    private void adjustPivot(NoteListFragment.DragAnimatedViewHolder holder) {
        float paddingLeft = holder.mShadowLayout.getPaddingLeft();
        float paddingTop = holder.mShadowLayout.getPaddingTop();
        mItemTouchPositionX += paddingLeft;
        mItemTouchPositionY += paddingTop;
    }

    /**
     * Plays the search bar's closing animation together with padding, margin and list-container
     * animators of the same total duration. The back button hides at once. When the animation
     * ends, the search container shows again and the list reloads with an empty key. Does nothing
     * before the search layout exists.
     */
    private void backAnimation() {
        if (mSearchViewLayout != null) {
            if (mSearchAnimation == null) {
                initSearchAnimation();
            } else {
                setSearchAppbar();
            }

            NotePadLog.info("OldNotePadNewFragment", "back search animation");
            // isAnimationMoveed stays true until the end callback, so moveAnimation cannot start
            // while the bar is closing.
            mBackAnimation = mSearchAnimation.getAnimator(false);
            isAnimationMoveed = true;
            if (mBackAnimation != null) {
                mBackView.setVisibility(View.GONE);
                mBackAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        NotePadLog.info("OldNotePadNewFragment", "backAnimation onAnimationEnd");
                        setVisibility(mSearchViewContainer, View.VISIBLE);
                        handleSearchNotes("");
                        isAnimationMoveed = false;
                    }
                });
                long duration = mBackAnimation.getTotalDuration();
                Animator scrollMarginAnimator = getMarginAnimation(duration, false);
                Animator scrollPaddingAnimator = getPaddingAnimation(duration, false);
                Animator backAnimator = getContainPaddingAnimation(duration);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(mBackAnimation, scrollPaddingAnimator, scrollMarginAnimator, backAnimator);
                animatorSet.start();
            }
        }
    }

    /**
     * Leaves multi-select visually: shows the editor bar, switches the bottom bars, hides the
     * checkboxes and clears the adapter's selection. Under ConvertedActivity the editor bar is
     * hidden again, and that activity's bottom navigation takes part in the switch instead.
     */
    private void backBatchAnimation() {
        if (mRecyclerAdapter != null && mContainerView != null && mContext != null) {
            mAppMainEditBar = mContainerView.findViewById(R.id.app_bar_menu_editor);
            isSyning();
            mAppMainEditBar.setVisibility(View.VISIBLE);
            HwBottomNavigationView mainBottomNav = null;
            if (mContext instanceof ConvertedActivity) {
                mAppMainEditBar.setVisibility(View.GONE);
                mainBottomNav = ((ConvertedActivity) mContext).getmNoteFragmentLayout().getHnBottomNavigationView();
            }
            setVisibility(mainBottomNav, View.GONE);
            NoteAnimator.animateBottomBarSwitch(mAppMainEditBar, mainBottomNav, false, false, mContainerView);
            backBatchListAnimation();
            mRecyclerAdapter.clearSelectInfo();
        }
    }

    /**
     * Builds a hide animator for the checkbox of each visible note row. When one ends, its
     * checkbox is hidden and reset to full alpha, the adapter refreshes and the search layout
     * returns to translation 0. An invisible list skips all of this and only clears the running
     * flag.
     */
    private void backBatchListAnimation() {
        if (mNotesRecyclerListView == null
                || mNotesRecyclerListView.getVisibility() != View.VISIBLE) {
            mIsBatchAniRunning = false;
            return;
        }
        mIsBatchAniRunning = true;
        final int childCount = mNotesRecyclerListView.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = mNotesRecyclerListView.getChildAt(i);
            if (child != null) {
                RecyclerView.ViewHolder view =
                        mNotesRecyclerListView.getChildViewHolder(child);
                if (view instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                    final OldNotesRecyclerAdapter.ListViewHolder listHolder =
                            (OldNotesRecyclerAdapter.ListViewHolder) view;
                    Animator hideAni = NoteAnimator.createHideCheckBoxAnimator(listHolder, mContext);
                    hideAni.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mIsBatchAniRunning = false;
                            listHolder.checkBox.setVisibility(View.GONE);
                            listHolder.checkBox.setAlpha(1.0f);
                            if (OldNotePadNewFragment.this.getRecyclerAdapter() != null) {
                                OldNotePadNewFragment.this.getRecyclerAdapter()
                                        .notifyDataSetChanged();
                            }
                            if (OldNotePadNewFragment.getSearchViewLayout(OldNotePadNewFragment.this) != null) {
                                OldNotePadNewFragment.getSearchViewLayout(OldNotePadNewFragment.this)
                                        .setTranslationY(0);
                            }
                            super.onAnimationEnd(animation);
                        }
                    });
                }
                mIsBatchAniRunning = false;
            }
        }
    }

    /**
     * Moves notes to the tag's folder by writing fold_id, tag_id and dirty=1, with at most 900
     * uuids per update. With 2000 notes, the update runs at i = 899, 1799 and 1999 with 900, 900
     * and 200 uuids. An empty list runs no update at all.
     */
    private void batchUpdateNotesTag(ArrayList<NoteData> notes, TagData tag) {
        ContentValues values = new ContentValues();
        values.put("fold_id", Long.valueOf(tag.getId()));
        values.put("tag_id", tag.getUuid());
        values.put("dirty", Integer.valueOf(1));
        int size = notes.size();
        // Notes are updated in chunks of at most 900 ids
        String[] notesGuids = new String[size >= 900 ? 900 : size];
        int count = 0;
        for (int i = 0; i < size; i++) {
            if (count < 900) {
                notesGuids[count] = String.valueOf(notes.get(i).getPrefixUuid());
                count++;
            }
            // A batch is flushed when it is full or at the last note. The next array is sized for
            // the notes that remain, capped at 900.
            if (count == 900 || i == size - 1) {
                updateNotesTag(values, notesGuids);
                int remaining = size - i - 1;
                if (remaining >= 900) {
                    remaining = 900;
                }
                notesGuids = new String[remaining];
                count = 0;
            }
        }
    }

    static Activity getHostActivity(OldNotePadNewFragment fragment) {
        return fragment.mActivity;
    }

    static void callFinishBatchDeleteState(OldNotePadNewFragment fragment) {
        fragment.finishBatchDeleteState();
    }

    /**
     * Applies the style count from mParam and the list padding. Only when the list is not visible
     * yet does it go on to show the list, attach the adapter if another view had it, record the
     * list as the current view, realign its margin and report the style.
     */
    private void changeShowingStyle(boolean isFromFolder) {
        NotePadLog.info("OldNotePadNewFragment", "changeShowingStyle");
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setStyle(mParam.getCount());
        }
        AlphaAnimation alphaAnimationEx = getAlphaAnimation(1);
        AlphaAnimation alphaAnimationIn = getAlphaAnimation(2);
        if (mNotesRecyclerListView != null) {
            setRecyclerListViewPadding(mRecyclerViewTop);
        }
        // A list that is already visible is left as it is; only the padding above has been
        // updated.
        if (isRecyclerListViewVisible()) {
            return;
        }
        showNoteListView(isFromFolder, alphaAnimationIn, alphaAnimationEx);
        if (mRecyclerAdapter != null
                && mCurrentShowingRecyclerView != mNotesRecyclerListView) {
            mRecyclerAdapter.setRecycleList(mNotesRecyclerListView);
        }
        mCurrentShowingRecyclerView = mNotesRecyclerListView;
        if (mParam != null) {
            updateCurrentShowingRecyclerViewPosition();
        }
        if (mContext != null) {
            NotePadReporter.reportShowingStyle(mContext.getApplicationContext(), 0);
        }
        updateOverScrollState();
    }

    /**
     * Stores the new state in mParam first, because the helpers below read it from there. State 1
     * reloads the full list; state 3 enters multi-select and dims the search bar; any other value
     * only logs. On large screens the state is also passed to the host callbacks.
     */
    private void changeStateModel(int state) {
        if (mParam != null) {
            mParam.setState(state);
        }
        switch (state) {
            case 1:
                changeToAllState(false);
                break;
            case 3:
                changeToBatchDeleteState();
                updateSearchViewState(false);
                break;
            default:
                NotePadLog.info("OldNotePadNewFragment", "other case");
                break;
        }
        if (CommonUtils2.isLargeScreen(getActivity()) && mCallBacks != null) {
            mCallBacks.changeStateModel(state);
        }
        updateOverScrollState();
    }

    /**
     * Switches the action bar, title, delete menu, select-all view and toolbar icons into
     * multi-select. The full adapter refresh is skipped while a long press is in progress.
     */
    private void changeToBatchDeleteState() {
        NotePadLog.debug("OldNotePadNewFragment", "change to batch delete notes model");
        startBatchDeleteState();
        if (mParam != null && mRecyclerAdapter != null) {
            mRecyclerAdapter.setState(mParam.getState());
            setBatchDeleteStateTitle();
            if (mParam.getSelectedNotesIds() != null) {
                setDeleteMenuEnable(mParam.getSelectedNotesIds(), mCurrentContentType,
                        !mParam.getFolderNoteIds().isEmpty());
            }
        }
        setSelectAllView();
        changeToolBarState();
        mIsStatusChange = true;
        if (mRecyclerAdapter != null && !isLongClicking) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * While the fragment is shown, replaces the navigation icon with a close button. The icon
     * layout is removed from its parent first, since an Android view can belong to only one
     * parent. The close button leaves edit status, refreshes the folder panel for the screen size,
     * resets the toolbar margin and then acts as Back.
     */
    private void changeToolBarState() {
        if (mHnToolbar == null || !isCurrentShow()) {
            return;
        }
        View iconLayout = mHnToolbar.getIconLayout();
        ViewParent parent = null;
        if (iconLayout != null) {
            parent = iconLayout.getParent();
        }
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(iconLayout);
        }
        mHnToolbar.setNavigationIcon(null);
        if (mContext != null) {
            Drawable closeIcon = mContext.getResources().getDrawable(R.drawable.ic_close,
                    getContext().getTheme());
            ActionBarEx.setStartIcon(mContext.getActionBar(), mHnToolbar, true, closeIcon, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NotePadNewFragment.mIsEditStatus = false;
                            if (CommonUtils2.isLargeScreen(mContext)) {
                                if (OldNotePadNewFragment.getSlideLayout(OldNotePadNewFragment.this) != null) {
                                    OldNotePadNewFragment.getSlideLayout(OldNotePadNewFragment.this).initData();
                                }
                            } else {
                                if (OldNotePadNewFragment.getSlideLayoutForPhone(OldNotePadNewFragment.this) != null) {
                                    OldNotePadNewFragment.getSlideLayoutForPhone(OldNotePadNewFragment.this)
                                            .initData();
                                }
                            }
                            updateAppbarState(false);
                            mContext.onBackPressed();
                        }
            });
        }
        refreshEndIcon();
    }

    /**
     * Restores the state that was saved as display mode when multi-select began, clears the
     * selection and passes the state to the adapter.
     */
    private void closeBatchDeleteMode() {
        if (mParam != null) {
            mParam.setState(mParam.getDisplayMode());
            if (mRecyclerAdapter != null) {
                clearSelectedState();
                mRecyclerAdapter.setState(mParam.getState());
                // While the multi-select animation runs, its end callbacks refresh the list
                // instead.
                if (mIsBatchAniRunning) {
                    return;
                }
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * In search mode, returns true when the title is null or does not contain the stored search
     * text; outside search it always returns false. With search text "meet", a title "shopping"
     * gives true.
     */
    private boolean checkTitle(String searchTitle) {
        if (mParam != null && mParam.isSearchMode()) {
            return (null == searchTitle) || !searchTitle.contains(mSearchText);
        }
        return false;
    }

    /**
     * Returns to the plain list. It refreshes the action bar, the options menu (unless a folder
     * was just deleted) and the adapter state, then restarts loader 1 with no query and sort mode
     * 0.
     */
    private void changeToAllState(boolean isDeleteFolder) {
        NotePadLog.debug("OldNotePadNewFragment", "change to all notes model");
        setupActionBar();
        if (!isDeleteFolder) {
            getActivity().invalidateOptionsMenu();
        }
        if (mParam != null && mRecyclerAdapter != null) {
            mRecyclerAdapter.setState(mParam.getState());
        }
        if (mLoaderCallbacks != null) {
            mLoaderCallbacks.setQuery(null, null, true);
            mLoaderCallbacks.setSortMode(0);
            getLoaderManager().restartLoader(1, null, mLoaderCallbacks)
                    .startLoading();
        }
    }

    private void cancelSelectAllNotes() {
        NotePadReporter.reportNoteCancleSelectAll(getActivity());
        clearSelectedState();
    }

    /**
     * Empties mSelectedNotes and the selected and trash id lists, unchecks every visible note row
     * and re-enables the convert row. The adapter refresh is skipped while the multi-select
     * animation runs or mIsDelectClick is set.
     */
    private void clearSelectedState() {
        if (mSelectedNotes != null) {
            mSelectedNotes.clear();
        }
        // 遍历childview设置checkbox为false
        if (mRecyclerAdapter == null) {
            return;
        }
        int childCount = mRecyclerAdapter.getItemCount();
        if (mParam != null && mParam.getAllNoteIds() != null) {
            mParam.getSelectedNotesIds().clear();
            if (mAllIDs != null && mAllIDs.size() > 0) {
                mParam.getSelectedNotesIds().addAll(mAllIDs);
                if (mNotesRecyclerListView != null) {
                    // getChildAt returns null past the last visible child, so looping up to the
                    // number of all ids only visits rows that exist.
                    childCount = mAllIDs.size();
                    for (int i = 0; i < childCount; i++) {
                        View view = mNotesRecyclerListView.getChildAt(i);
                        if (view != null) {
                            RecyclerView.ViewHolder viewHolder =
                                    mNotesRecyclerListView.getChildViewHolder(view);
                            if (viewHolder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                                OldNotesRecyclerAdapter.ListViewHolder listHolder =
                                        (OldNotesRecyclerAdapter.ListViewHolder) viewHolder;
                                mNotesRecyclerListView.setIsFirstTouch(true);
                                listHolder.checkBox.setChecked(false);
                            } else if (viewHolder instanceof OldNotesRecyclerAdapter.ConvertHolder) {
                                ((OldNotesRecyclerAdapter.ConvertHolder) viewHolder).setItemEnabled();
                            }
                        }
                    }
                }
            } else {
                // Without loaded ids, the adapter's item count bounds the loop instead.
                clearSelectedStatus(childCount);
            }
            mParam.getSelectedNotesIds().clear();
            mParam.getTrashNoteIds().clear();
            if (mIsBatchAniRunning || mIsDelectClick) {
                return;
            }
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unchecks the visible note rows up to childCount and re-enables the convert row. It also adds
     * each unchecked row's id to the selected list, which clearSelectedState empties again right
     * after.
     */
    private void clearSelectedStatus(int childCount) {
        for (int i = 0; i < childCount; i++) {
            if (mNotesRecyclerListView == null) {
                return;
            }
            View view = mNotesRecyclerListView.getChildAt(i);
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = mNotesRecyclerListView.getChildViewHolder(view);
                if (viewHolder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                    mParam.getSelectedNotesIds().add(mRecyclerAdapter.getItemId(i));
                    OldNotesRecyclerAdapter.ListViewHolder listHolder =
                            (OldNotesRecyclerAdapter.ListViewHolder) viewHolder;
                    listHolder.checkBox.setChecked(false);
                } else if (viewHolder instanceof OldNotesRecyclerAdapter.ConvertHolder) {
                    ((OldNotesRecyclerAdapter.ConvertHolder) viewHolder).setItemEnabled();
                }
            }
        }
    }

    /**
     * Shows the checkboxes of all visible note rows with an animation and disables the convert
     * row. The selected list is filled with every id here; handleBatchDeleteNotes clears it
     * straight after, and handleOnNotesItemLongClick replaces it with the pressed id. Each
     * checkbox animation end switches to state 3.
     */
    private void changeAllCheckBoxAndIconVisibility() {
        if (mRecyclerAdapter == null || mParam == null || mContext == null) {
            return;
        }
        if (mNotesRecyclerListView != null
                && mNotesRecyclerListView.getVisibility() == View.VISIBLE) {
            mIsBatchAniRunning = true;
        }
        if (mAllIDs != null && mAllIDs.size() > 0) {
            if (mParam.getSelectedNotesIds() != null) {
                mParam.getSelectedNotesIds().addAll(mAllIDs);
            }
            if (mNotesRecyclerListView != null) {
                isSyning();
                final Runnable runnable = () -> refreshListAdapter();
                final int count = mNotesRecyclerListView.getChildCount();
                for (int i = 0; i < count; ++i) {
                    View child = mNotesRecyclerListView.getChildAt(i);
                    if (child != null) {
                        RecyclerView.ViewHolder view = mNotesRecyclerListView.getChildViewHolder(child);
                        if (view instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                            OldNotesRecyclerAdapter.ListViewHolder listHolder =
                                    (OldNotesRecyclerAdapter.ListViewHolder) view;
                            listHolder.checkBox.setVisibility(View.VISIBLE);
                            Animator showAni = NoteAnimator.createShowCheckBoxAnimator(listHolder, mContext);
                            showAni.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation, boolean isReverse) {
                                    callChangeStateModel(OldNotePadNewFragment.this, 3);
                                    mIsBatchAniRunning = false;
                                    // Every row shares one runnable, so removing it before posting
                                    // again leaves a single refresh 50 ms after the last animation
                                    // ends.
                                    if (FRAGEMENT_HANDLER.hasCallbacks(runnable)) {
                                        FRAGEMENT_HANDLER.removeCallbacks(runnable);
                                    }
                                    FRAGEMENT_HANDLER.postDelayed(runnable, 50);
                                }
                            });
                        } else if (view instanceof OldNotesRecyclerAdapter.ConvertHolder) {
                            ((OldNotesRecyclerAdapter.ConvertHolder) view).setItemDisabled();
                            mIsBatchAniRunning = false;
                        }
                    }
                }
            }
        }
        // The editor bar is looked up here because updateBottomView uses it.
        mAppMainEditBar = mContainerView.findViewById(R.id.app_bar_menu_editor);
        updateBottomView();
    }

    /**
     * Listeners are removed before cancel, so neither onAnimationCancel, which calls back into
     * this method, nor onAnimationEnd, which would start the drag, runs.
     */
    private void cancelDragViewAnimation() {
        if (mDragViewAnimation != null) {
            mDragViewAnimation.removeAllListeners();
            mDragViewAnimation.cancel();
            // 清理动画后的动态添加的view
            clearAfterAnimation();
        }
    }

    /**
     * Takes every drag copy off the swipelayout frame and moves it to the reuse pool. Does nothing
     * once the list view is gone.
     */
    private void clearAfterAnimation() {
        NotePadLog.info("OldNotePadNewFragment",
                "clearAfterAnimation,mDragAnimatedViewHolderList size="
                        + mDragAnimatedViewHolderList.size());
        if (mNotesRecyclerListView != null) {
              mRootView = (FrameLayout) mNotesRecyclerListView.getParent();
              FrameLayout rootView =
                      (FrameLayout) mRootView.findViewById(R.id.swipelayout);
            for (NoteListFragment.DragAnimatedViewHolder dragAnimatedViewHolder : mDragAnimatedViewHolderList) {
                rootView.removeView(dragAnimatedViewHolder.mAnimatedView);
            }
            mDragAnimatedViewHolderCache.addAll(mDragAnimatedViewHolderList);
            mDragAnimatedViewHolderList.clear();
        }
    }

    /**
     * On a pool thread, collects the ids of all non-null rows and asks the presenter to delete
     * them. The clear event is reported from the calling thread right away.
     */
    private void clearAllNote() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (getRecyclerList(OldNotePadNewFragment.this) != null) {
                        ArrayList<Long> allNoteIds = new ArrayList<>();
                        int size = getRecyclerList(OldNotePadNewFragment.this).size();
                        for (int i = 0; i < size; i++) {
                            if (getRecyclerList(OldNotePadNewFragment.this).get(i) == null) {
                                continue;
                            }
                            allNoteIds.add(((NoteData) getRecyclerList(OldNotePadNewFragment.this).get(i)).getId());
                        }
                        if (mPresenter != null) {
                            mPresenter.deleteNotes(allNoteIds);
                        }
                    }
                }
            });
        if (null != mContext) {
            // 埋点：记录清空最近删除的行为
            NotePadReporter.reportRecentDeletedNotesClear(mContext.getApplicationContext());
        }
    }

    /**
     * Closes every swipe-opened row without animation and then forgets the swipe list.
     */
    private void closeSwipeStatus() {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.closeAllItemWithoutAnimator(true);
            mRecyclerAdapter.closeAllItems();
            mRecyclerAdapter.resetSwipeList();
        }
    }

    // 关闭搜索框
    private void closeSearchViewTransient() {
        NotePadLog.debug("OldNotePadNewFragment", "close search view");
        // Only applies outside search mode. The search layout is pushed up by the 56 dp app bar
        // height through a negative top margin and hidden; showSearchView sets the margin back to
        // 0 when it shows the layout again.
        if (mSearchViewLayout == null || mParam == null || mParam.isSearchMode()) {
            return;
        }
        int offset = 0;
        ViewGroup.MarginLayoutParams params;
        if (mSearchViewLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) mSearchViewLayout.getLayoutParams();
        } else {
            params = null;
        }
        float appBarHeight = getResources().getDimension(R.dimen.dimen_56dp);
        if (params != null) {
            offset = -(int) appBarHeight;
            params.topMargin = offset;
        }
        mSearchViewLayout.requestLayout();
        setVisibility(mSearchViewLayout, View.GONE);
    }

    /**
     * Closing the convert dialog also ends the converting state.
     */
    private void cancelConvertDialog() {
        if (mConvertDialog != null && mConvertDialog.isShowing()) {
            mIsConverting = false;
            mConvertDialog.cancel();
            mConvertDialog = null;
        }
    }

    /**
     * 构造删除条目范围集合
     */
    private List<Object> constructDeleteItemRange() {
        // Groups the checked adapter positions into contiguous ranges. Checked positions 1, 2, 3,
        // 6 and 8 give (1,3), (6,6) and (8,8); no checked item gives an empty list.
        List<Object> delItemRange = new ArrayList<>();
        if (mRecyclerAdapter == null) {
            return delItemRange;
        }
        int firstIndex = -1;
        int lastIndex = -1;
        int selectItems = mRecyclerAdapter.getItemCount();
        for (int i = 0; i < selectItems; i++) {
            if (!mRecyclerAdapter.isItemChecked(i)) {
                continue;
            }
            if (firstIndex == -1) {
                firstIndex = i;
                lastIndex = firstIndex;
                continue;
            }
            if (i == (lastIndex + 1)) {
                ++lastIndex;
            } else {
                delItemRange.add(new HwPositionPair<>(firstIndex, lastIndex));
                firstIndex = i;
                lastIndex = firstIndex;
            }
        }
        // 添加最后一个pair
        if (firstIndex != -1) {
            HwPositionPair<Integer, Integer> pair = new HwPositionPair<>(firstIndex, lastIndex);
            NotePadLog.info("OldNotePadNewFragment", "delete range " + firstIndex + "  end " + lastIndex);
            delItemRange.add(pair);
        }

        return delItemRange;
    }

    /**
     * 转换选中的旧便签
     */
    private void convertData() {
        // Migrates a single selected note on a background executor: the note moves to
        // mFinalDropFolderId and its new uuid is recorded for the favorite or lock step. An empty
        // selection returns -1, and so does a selection of two or more, which confirmConvert sends
        // to MigrationProcessDialog instead.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Integer>(new Void[0]) {
            @Override
            protected Integer doInBackground(Void... voids) {
                int ret = -1;
                if (mParam.getSelectedNotesIds().size() <= 0) {
                    return ret;
                }
                if (mParam.getSelectedNotesIds().size() == 1) {
                    Long idLong = mParam.getSelectedNotesIds().get(0);
                    ret = 0;
                    MigrationManager.getInstance().migrateOneNote(getHostActivity(OldNotePadNewFragment.this),
                        getUuidForOldParam(OldNotePadNewFragment.this, idLong), getFinalDropFolderId(OldNotePadNewFragment.this));
                    String convertedNewUuid = MigrationNote.getNotesNewUuid(MigrationManager.getInstance().getOldNote(mContext,
                            getUuidForOldParam(OldNotePadNewFragment.this, idLong)));
                    getSelectedNotes(OldNotePadNewFragment.this).mConvertedNewUuids.add(convertedNewUuid);
                }

                return ret;
            }

            @Override
            protected void onPostExecute(Integer errCode) {
                // A drop on a real folder needs no follow-up action, so the selection is cleared
                // at once.
                if (getFinalDropFolderType(OldNotePadNewFragment.this) == 100) {
                    callClearSelectedState(OldNotePadNewFragment.this);
                }

                // Result 0 runs the deferred action for the drop type. Whatever the result,
                // multi-select ends 10 ms later.
                if (errCode == 0) {
                    handleConvertSuccess();
                }

                callDeleyFinishBatch(OldNotePadNewFragment.this, 10);
            }
        });
    }

    /**
     * 显示转换弹窗
     */
    private void convertOldNotesIfNecessary() {
        // Opens the convert dialog only once. The flag blocks a second dialog and tells moveNotes
        // to wait for the user's choice.
        if (mParam != null && mParam.getSelectedNotesIds().size() > 0 && !mIsConverting) {
            mIsConverting = true;
            showConvertDialog();
        }
    }

    /**
     * Turns a list position into a note index. It subtracts one in search, one for content type 1
     * when mOldNotesNumber is positive, and one for content type 10 outside search. For example,
     * position 4 in search gives 3.
     */
    private int correctPosition(int position) {
        // search
        int correctPos = position;
        if (isSearchType()) {
            correctPos--;
        }
        if (!isSearchType() && mOldNotesNumber > 0 && mCurrentContentType == 1) {
            correctPos--;
        }
        if (!isSearchType() && mCurrentContentType == 10) {
            correctPos--;
        }

        return correctPos;
    }

    /**
     * Builds a floating copy of a row. The adapter creates a fresh holder; its card container is
     * detached from the effect wrapper, sized like the pressed card and placed inside the drag
     * layout's shadow frame. A holder of any other type returns null.
     */
    private NoteListFragment.DragAnimatedViewHolder createAnimatedViewHolder(
            OldNotesRecyclerAdapter.ListViewHolder holder, int originalPosition) {
        RecyclerView.ViewHolder copyHolder = mRecyclerAdapter.onCreateViewHolder(null,
                mRecyclerAdapter.getItemViewType(originalPosition));
        if (!(copyHolder instanceof OldNotesRecyclerAdapter.ListViewHolder)) {
            return null;
        }
        OldNotesRecyclerAdapter.ListViewHolder animatedHolder = (OldNotesRecyclerAdapter.ListViewHolder) copyHolder;
        ((ViewGroup) animatedHolder.itemView.findViewById(R.id.magic_card_effect_view_id))
                .removeView(animatedHolder.cardContainerView);
        ViewGroup.LayoutParams origParams = holder.cardContainerView.getLayoutParams();
        ViewGroup.LayoutParams newParams = new ViewGroup.LayoutParams(origParams);
        newParams.width = holder.cardContainerView.getWidth();
        newParams.height = holder.cardContainerView.getHeight();
        animatedHolder.cardContainerView.setVisibility(View.VISIBLE);
        animatedHolder.cardContainerView.setLayoutParams(newParams);

        View animatedView = LayoutInflater.from(mActivity)
                .inflate(R.layout.note_drag_animated_layout, null);
        ViewGroup shadowLayout = animatedView.findViewById(R.id.note_drag_view_shadow_layout);
        shadowLayout.addView(animatedHolder.cardContainerView,
                animatedHolder.cardContainerView.getLayoutParams());

        HwEventBadge dragViewBadge = animatedView.findViewById(R.id.note_drag_view_badge);
        return new NoteListFragment.DragAnimatedViewHolder(animatedView, shadowLayout, dragViewBadge, animatedHolder);
    }

    static View getBackView(OldNotePadNewFragment fragment) {
        return fragment.mBackView;
    }

    static List<String> getOldParamIds(OldNotePadNewFragment fragment) {
        return fragment.getIdsOldParams();
    }

    /**
     * 删除需要确认时
     */
    private void deleteAfterCheck() {
        // 退出多选状态
        setIsItemMoreSelect(false);
        // Reached once authentication has passed, or when no locked note is selected.
        doBatchDeleteOperation();
    }

    /**
     * Inside the async dialog, runs the presenter delete for the selected ids. On completion, it
     * puts the search layout back if it sits exactly one 48 dp height above its place; the float
     * comparison uses a tolerance of 1e-6.
     */
    private synchronized void deleteSelectedNotes() {
        NotePadLog.info("OldNotePadNewFragment", "OldNotePadNewFragment deleteSelectedNotes");
        AsyncDialog asyncDialog = getAsyncDialog();
        if (asyncDialog == null) {
            NotePadLog.error("OldNotePadNewFragment", "asyncDialog is null");
            return;
        }
        asyncDialog.runAsync(new Runnable() {
            @Override
            public void run() {
                isDeleteCurrentId();
                NotePadLog.info("OldNotePadNewFragment",
                        "deleteSelectedNotes isRecentDelete mCurrentContentType " + mCurrentContentType);
                if (mPresenter != null) {
                    mPresenter.deleteNotes(mParam.getSelectedNotesIds());
                }
                NotePadReporter.reportRecentDeletedNotesMulDelete(getContext());
                if (CloudSyncManager.getInstance(getContext()).isSyncAllowed(getContext())) {
                    NotePadReporter.reportRecentDeletedNotesCloudOn(getContext());
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // 搜索框恰好被上移一个自身高度时复位
                if (getSearchViewLayout(OldNotePadNewFragment.this) != null) {
                    int searchViewHeight = (int) getActivity().getResources().getDimension(R.dimen.dimen_48dp);
                    if (Math.abs(getSearchViewLayout(OldNotePadNewFragment.this).getTranslationY() + searchViewHeight) < 1e-6) {
                        getSearchViewLayout(OldNotePadNewFragment.this).setTranslationY(0f);
                    }
                }
            }
        }, R.string.Dialog_EditNote_DeleteNote);
    }

    /**
     * Clears the delay flag now. After the given milliseconds it leaves multi-select, clears the
     * selection, rebuilds the toolbar and restores the search bar's full alpha.
     */
    private void deleyFinishBatch(long time) {
        NotePadLog.info("OldNotePadNewFragment", "deley finish batch status " + time);
        mIsDelayBackAnimation = false;
        FRAGEMENT_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                callFinishBatchDeleteState(OldNotePadNewFragment.this);
                callClearSelectedState(OldNotePadNewFragment.this);
                initToolbar();
                applySearchViewState(OldNotePadNewFragment.this, true);
            }
        }, time);
    }

    /**
     * 批量删除操作处理
     */
    private void doBatchDeleteOperation() {
        NotePadLog.info("OldNotePadNewFragment", "do batch delete operation ");
        // The flag makes the next handleFinalLoaderResult refresh the subtitle and call
        // deleyFinishBatch(10). The adapter is marked as deleting until setRecyclerList resets the
        // flag, and the selection is then marked through the presenter.
        mIsDelayBackAnimation = true;
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.isDataDeleting = true;
        }
        setIsItemMoreSelect(false);
        if (getContext() != null && CloudSyncManager.getInstance(getContext()
                .getApplicationContext()).isSyncAllowed(getContext().getApplicationContext())) {
            NotesUtils.setKeyUserIfDeleteNoteValue(getContext());
        }
        markDeleteSelectedNotes();
        com.hihonor.notes.report.NotePadReporter.reportNoteSelectDelete(getActivity());
    }

    /**
     * 批量加密操作
     */
    private void doBatchLockOperation() {
        // Locks the selection on a background executor through a LockedDataPresenterImpl bound to
        // the host's other note fragment, which must be a LockedResultCallback. Without a
        // NotePadActivity host or such a fragment, nothing happens. The old uuids of the selected
        // ids are locked first, then the uuids created by conversion; each list is copied before
        // the loop.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
            @Override
            protected Void doInBackground(Void... v) {
                Activity activity = getActivity();
                NotePadActivity notePadActivity = activity instanceof NotePadActivity ? (NotePadActivity) activity : null;
                if (notePadActivity == null) {
                    return null;
                }
                NoteListHost<?, ?, ?> fragmentRes = notePadActivity.getOtherNoteFragment();
                LockedResultCallback callback = fragmentRes instanceof LockedResultCallback ? (LockedResultCallback) fragmentRes : null;
                if (callback == null) {
                    return null;
                }
                LockedDataPresenterImpl dataPresenter = new LockedDataPresenterImpl(callback);
                if (getUuidListOldParams(OldNotePadNewFragment.this).size() > 0 && !isConverting(OldNotePadNewFragment.this)) {
                    List<String> list = new ArrayList<>(getUuidListOldParams(OldNotePadNewFragment.this));
                    for (String uuid : list) {
                        dataPresenter.lockData(uuid, null);
                    }
                    setConverting(OldNotePadNewFragment.this, false);
                }

                if (getSelectedNotes(OldNotePadNewFragment.this).mConvertedNewUuids.size() > 0 && !isConverting(OldNotePadNewFragment.this)) {
                    List<String> list = new ArrayList<>(getSelectedNotes(OldNotePadNewFragment.this).mConvertedNewUuids);
                    for (String uuid : list) {
                        dataPresenter.lockData(uuid, null);
                    }
                    setConverting(OldNotePadNewFragment.this, false);

                }


                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The selection is kept while a conversion is still running, because the
                // conversion still reads it.
                if (!isConverting(OldNotePadNewFragment.this)) {
                    callClearSelectedState(OldNotePadNewFragment.this);
                }
            }
        });
    }

    /**
     * Returns the field itself, so a caller that calls setLastId on the result changes the
     * fragment's focus.
     */
    static NoteKey.LongNoteKey getCurrentFocusItemId(OldNotePadNewFragment fragment) {
        return fragment.mCurrentFocusItemId;
    }

    /**
     * Looks up the old uuid for one id; the result is an empty string when no row has that id.
     */
    static String getUuidForOldParam(OldNotePadNewFragment fragment, Long id) {
        return fragment.getUuidtoOldParams(id);
    }

    static HwCheckBox getDeleteDialogCheckBox(OldNotePadNewFragment fragment) {
        return fragment.mDeleteDialogCB;
    }

    static List<String> getUuidListOldParams(OldNotePadNewFragment fragment) {
        return fragment.getUuidtoOldParams();
    }

    /**
     * 完成批量删除操作状态
     */
    private void finishBatchDeleteState() {
        // Leaves multi-select. Bottom bars and checkboxes animate back, the state returns to the
        // saved display mode, and the action bar, select-all view and app bar are reset. The
        // search text accepts input again and the overscroll touch insets are cleared. Large
        // screens report state 1 to the host.
        backBatchAnimation();
        mIsAllNotesSelected = false;
        closeBatchDeleteMode();
        setupActionBar();
        setSelectAllView();
        exitExtendAppbarBatchDelMode();
        setSearchTextPasteEnable(true);
        if (mHnOverScrollLayout != null) {
            mHnOverScrollLayout.setBodyChildTouchInsets(new Rect(0, 0, 0, 0));
        }

        if (CommonUtils2.isLargeScreen(getActivity()) && mCallBacks != null) {
            mCallBacks.changeStateModel(1);
        }
        updateOverScrollState();
    }

    static List<NoteListFragment.DragAnimatedViewHolder> getDragAnimatedViewHolderList(OldNotePadNewFragment fragment) {
        return fragment.mDragAnimatedViewHolderList;
    }

    static List<View> getShadowViews(OldNotePadNewFragment fragment) {
        return fragment.getViewsDrawShadow();
    }

    /**
     * Adds the copy for a row to the drag list; rows whose copy cannot be built are skipped.
     */
    private void getAndStoreAnimatedView(OldNotesRecyclerAdapter.ListViewHolder holder, boolean isFromDeleteRange) {
        NoteListFragment.DragAnimatedViewHolder animatedViewHolder = getItemAnimateView(holder, isFromDeleteRange);
        if (animatedViewHolder != null) {
            mDragAnimatedViewHolderList.add(animatedViewHolder);
        }
    }

    /**
     * Vertical offset below the pressed copy: 5.614035 dp for the copy second from the end,
     * 11.819021 dp for the third, and 0 for all others. With five copies, indices 3 and 2 get
     * these offsets, while 1 and 0 stay level with the pressed card.
     */
    private float getAnimateOffsetY(int position, int listScopeDataSize) {
        if (position == listScopeDataSize - 2) {
            return CommonUtils2.dpToPxF(mActivity, 5.614035f);
        }
        if (position == listScopeDataSize - 3) {
            return CommonUtils2.dpToPxF(mActivity, 11.819021f);
        }
        return 0;
    }

    /**
     * Target scale by depth: 0.75 for the last copy, 0.7125 for the next, 0.676875 for all others.
     * With five copies, indices 4 down to 0 get 0.75, 0.7125, then 0.676875 three times.
     */
    private float getAnimateScale(int position, int listScopeDataSize) {
        if (position == listScopeDataSize - 1) {
            return DRAG_ITEM_SCALE_FIRST;
        }
        if (position == listScopeDataSize - 2) {
            return DRAG_ITEM_SCALE_SECOND;
        }
        return DRAG_ITEM_SCALE_THIRD;
    }

    /**
     * Width not covered by the first visible note row, used as a touch inset during a long press.
     * It is the list width (landscape) or the screen width (portrait), minus the row width, minus
     * a fixed dimension resource. For example, a 1080 px screen, a 960 px row and a 24 px
     * dimension give 96 px.
     */
    private int getCheckBoxTouchWidth() {
        int width = DEFAULT_WIDTH;
        if (mNotesRecyclerListView != null && mContext != null && mRecyclerAdapter != null) {
            View view = mNotesRecyclerListView.getChildAt(0);
            if (view != null) {
                RecyclerView.ViewHolder holder = mNotesRecyclerListView.getChildViewHolder(view);
                if (holder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                    if (CommonUtils2.isLandscapeOrientation(getActivity())) {
                        width = mNotesRecyclerListView.getWidth() - ((OldNotesRecyclerAdapter.ListViewHolder) holder).getItemWidth()
                                - CommonUtils2.getDimensionPixelSize(mContext, 33620168);
                    } else {
                        width = CommonUtils2.getScreenWidth(mContext)
                                - ((OldNotesRecyclerAdapter.ListViewHolder) holder).getItemWidth()
                                - CommonUtils2.getDimensionPixelSize(mContext, 33620168);
                    }
                    return width;
                }
            }
            // A width computed from a note row is already in pixels and is returned above; the 64
            // default is treated as dp and turned into pixels here. When the view, context or
            // adapter is null, the 64 above is returned unconverted.
            return CommonUtils2.dpToPx(mContext, width);
        }
        return DEFAULT_WIDTH;
    }

    /**
     * Animates the list container's top padding from its current value to 0 with fast-out-slow-in
     * easing. Returns null when there is no container.
     */
    private Animator getContainPaddingAnimation(long duration) {
        if (mListContainer == null) {
            return null;
        }
        ValueAnimator animator = ValueAnimator.ofInt(mListContainer.getPaddingTop(), 0);
        animator.setDuration(duration);
        animator.setInterpolator(
                AnimationUtils.loadInterpolator(getActivity(), android.R.interpolator.fast_out_slow_in));

        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int mTmpTopPadding = valueAnimator.getAnimatedValue() instanceof Integer ? (int) valueAnimator
                        .getAnimatedValue() : 0;
                if (mListContainer != null) {
                    // The bottom padding is kept as it is.
                    mListContainer.setPaddingRelative(mListContainer.getPaddingStart(),
                            mTmpTopPadding, mListContainer.getPaddingEnd(), mListContainer.getPaddingBottom());
                }
            }
        });
        return animator;
    }

    /**
     * Turns each cursor row into NoteData. Rows are kept only while isAllNotes() holds. In search
     * mode, a note that is not in the visible state is also dropped when the title read from its
     * data5 JSON does not contain the search text; a missing JSON title counts as empty.
     */
    private void getDataByCursor(Cursor cursor, Map<String, Integer> dataCache) {
        boolean isAllNotesId = isAllNotes();
        while (cursor.moveToNext()) {
            NoteData data = new NoteData(cursor, true, dataCache);
            boolean isNoteVisibleSearch = OldLockedUtils.isNoteVisibleState(data);
            Data5Entrty entrty = JsonUtils2.fromJson2(data.getData5(), Data5Entrty.class);
            String title = entrty != null && !TextUtils.isEmpty(entrty.getData1()) ? entrty.getData1() : "";
            if (!isNoteVisibleSearch && checkTitle(title)) {
                continue;
            }

            if (!isAllNotesId) {
                continue;
            }
            mRecyclerList.add(data);
        }
    }

    /**
     * String forms of the selected ids, or an empty list without mParam or a selection.
     */
    private List<String> getIdsOldParams() {
        List<String> ids = new ArrayList<>();
        if (mParam == null || mParam.getSelectedNotesIds().isEmpty()) {
            return ids;
        }
        for (Long id : mParam.getSelectedNotesIds()) {
            ids.add(String.valueOf(id));
        }
        return ids;
    }

    /**
     * Gets a drag copy, reusing one from the pool when possible. The badge is shown only on the
     * pressed card's copy. The copy is positioned over its source card, bound to the note at the
     * same position, and its checkbox is hidden.
     */
    private NoteListFragment.DragAnimatedViewHolder getItemAnimateView(OldNotesRecyclerAdapter.ListViewHolder holder,
            boolean isFadeout) {
        int originalPosition = holder.getLayoutPosition();
        NoteListFragment.DragAnimatedViewHolder animatedHolder;
        if (mDragAnimatedViewHolderCache.isEmpty()) {
            animatedHolder = createAnimatedViewHolder(holder, originalPosition);
        } else {
            animatedHolder = mDragAnimatedViewHolderCache.remove(0);
        }

        if (animatedHolder != null) {
            updateBadgeView(animatedHolder, isFadeout);
            addAnimatedView(animatedHolder, holder.cardContainerView);
            mRecyclerAdapter.onBindViewHolder(animatedHolder.mOldViewHolder, originalPosition);
            animatedHolder.mOldViewHolder.checkBox.setVisibility(View.GONE);
        }
        return animatedHolder;
    }

    /**
     * Long-press entry. In a three-column layout with the panel expanded, pressing a row that is
     * already checked starts a drag. Otherwise the row is selected and multi-select begins, unless
     * a swipe row is open, in which case only a different opened row is closed.
     */
    private void handOnLongClick(RecyclerView.ViewHolder holder, boolean scrollWhenItemLongClick,
        boolean overScrollWhenItemLongClick) {
        // if is split three part column mode then hand item long click
        if (holder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
            mListViewHolder = (OldNotesRecyclerAdapter.ListViewHolder) holder;
            if (CommonUtils2.isThreeColumnLayout(mContext) && mListViewHolder.checkBox.isChecked()) {
                Activity activity = getActivity();
                if (activity instanceof NotePadActivity && ((NotePadActivity) activity).getIsExpand()) {
                    handleListItemLongClick(holder);
                    NotePadReporter.reportThreePartColumnDrag(mContext, 0);
                }
            }
        }
        // When long-click mode is already on, the count is 0 and the finger is still down, nothing
        // more happens.
        if (mNotesRecyclerListView != null && mNotesRecyclerListView.getIsItemLongClicked()
                && mParam.getCount() == 0 && !mNotesRecyclerListView.isUp()) {
            // 长按第二次的时候，即认为是拖拽事件
            return;
        }
        if (holder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
            if (mParam != null && !mParam.isSearchMode()) {// 不是搜索则允许长按置顶
                isLongClicking = true;
            }
            mListViewHolder = (OldNotesRecyclerAdapter.ListViewHolder) holder;
            int position = mListViewHolder.getLayoutPosition();
            // With a header shown, the row position is one ahead of the note index.
            if ((scrollWhenItemLongClick || overScrollWhenItemLongClick) && position > 0) {
                position--;// 垫高之后，偏移量多了一个0
            }

            if (mRecyclerAdapter != null) {
                boolean isSwipeLayoutOpen = mRecyclerAdapter.getIsSwipeLayoutOpen();
                // An open swipe row belonging to another card is closed. The pressed card keeps
                // its swipe state and nothing is selected.
                if (isSwipeLayoutOpen) {
                    if (mRecyclerAdapter.getIsItemOpened()
                        && mRecyclerAdapter.getSwipeLayout() != mListViewHolder.swipelayout) {
                        closeSwipeStatus();
                    }
                } else {
                    if (mContext != null) {
                        NotePadReporter.reportMultiSelect(mContext.getApplicationContext());
                    }
                    if (mRecyclerAdapter.getIsItemOpened()) {
                        closeSwipeStatus();
                    }
                    if (!isSearchType()) {
                        // vibrate once
                        CommonUtils2.dealWithLongClickHaptics(mContext);
                    }
                    handleOnNotesItemLongClick(position, mListViewHolder.checkBox, null);
                    // The overscroll layout stops intercepting touches so the long press is not
                    // taken over; setWidthOnTouch allows interception again on ACTION_UP.
                    if (mHnOverScrollLayout != null) {
                        mHnOverScrollLayout.setDisallowInterceptTouchEvent(true);
                    }
                    // 置顶时使用
                    if (mNotesRecyclerListView != null && mParam != null && !mParam.isSearchMode()) {
                        mNotesRecyclerListView.setIsItemLongClicked(true);
                        mParam.setPinned(true);
                    }
                }
            }
            // The holder reference is dropped once the press has been handled.
            mListViewHolder = null;
        }
    }

    /**
     * Selects the pressed row, hides the keyboard, vibrates and starts the drag animation. It is
     * ignored while a touch move is flagged and for rows that are not notes.
     */
    private void handleListItemLongClick(RecyclerView.ViewHolder holder) {
        if (mIsTouchMoving) {
            NotePadLog.info(TAG, "handleListItemLongClick,touch moving,return");
            return;
        }
        if (!(holder instanceof OldNotesRecyclerAdapter.ListViewHolder)) {
            return;
        }
        OldNotesRecyclerAdapter.ListViewHolder listViewHolder = (OldNotesRecyclerAdapter.ListViewHolder) holder;
        handleItemSelection(listViewHolder);
        // 长按列表触发拖拽的时候，软键盘不弹出
        hideSoftInputAndClearFocus();
        vibrate();

        handleDragAction(listViewHolder);
    }

    /**
     * Checks the pressed row when its corrected position lies inside the list and refreshes the
     * select-all view; an out-of-range position only logs.
     */
    private void handleItemSelection(OldNotesRecyclerAdapter.ListViewHolder listViewHolder) {
        // get item position
        int position = listViewHolder.getLayoutPosition();
        position = correctPosition(position);

        // check the long pressed item
        if (position >= 0 && position < mRecyclerList.size()) {
            listViewHolder.checkBox.setChecked(true);
            updateSelectedStates();
        } else {
            NotePadLog.error(TAG, "handleListItemLongClick, invalid position");
            return;
        }
    }

    // checkbox 拖拽事件
    private void handleDragAction(OldNotesRecyclerAdapter.ListViewHolder listViewHolder) {
        // Plays the join animation for all checked rows. When it ends, the stack is handed to a
        // system drag and the copies are removed. A cancel removes the copies without starting a
        // drag.
        List<Animator> itemAnimatorList = getItemAnimatorList(listViewHolder,
                new Point((int) mItemTouchPositionX, (int) mItemTouchPositionY));
        mDragViewAnimation = new AnimatorSet();
        mDragViewAnimation.playTogether(itemAnimatorList);
        mDragViewAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                NotePadLog.info(TAG, "onAnimationEnd");
                if (!mDragAnimatedViewHolderList.isEmpty()) {
                    View dragView = mDragAnimatedViewHolderList
                        .get(mDragAnimatedViewHolderList.size() - 1).mAnimatedView;
                    // With TalkBack on, the drag view announces how many notes are being dragged.
                    if (AccessibilityUtils.isTalkBackEnabled(getHostActivity())) {
                        // set content 拖拽笔记,TalkBack播报
                        Resources resources = getResources();
                        if (resources != null) {
                            dragView.setContentDescription(resources.getQuantityString(R.plurals.drag_notes,
                                        mParam.getSelectedNotesIds().size(), mParam.getSelectedNotesIds().size()));
                            dragView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        }
                    }

                    // The shadow builder draws the top three copies, using the finger position as
                    // the touch point.
                    List<View> viewsDrawShadow = getViewsDrawShadow();
                    mHnRecycleViewDragShadowBuilder = new HnRecycleViewDragShadowBuilder(dragView,
                            mItemTouchPositionX, mItemTouchPositionY, viewsDrawShadow);
                    ClipData.Item item = new ClipData.Item("uuid");
                    // The clip carries no MIME types, so the search field's drop listener, which
                    // requires text/plain, ignores a dropped note.
                    String[] mimeTypes = {};
                    ClipData dragData = new ClipData("uuid", mimeTypes, item);
                    NotePadReporter.reportDragNoteSuccess(getContext(), 0);
                    dragView.startDragAndDrop(dragData, mHnRecycleViewDragShadowBuilder, null, View.DRAG_FLAG_OPAQUE);
                }
                // This runs after startDragAndDrop has returned, by which time the shadow has
                // already been drawn.
                clearAfterAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                NotePadLog.info(TAG, "onAnimationCancel");
                cancelDragViewAnimation();
            }
        });
        mDragViewAnimation.start();
    }

    // 获取动画列表
    private List<Animator> getItemAnimatorList(OldNotesRecyclerAdapter.ListViewHolder listViewHolder, Point userInput) {
        // Copies of the other checked visible rows are built first and the pressed row's copy
        // last. Then the pivot is moved into copy coordinates and the animators that stack every
        // copy on the pressed one are returned.
        int recyclerChildCount = mNotesRecyclerListView.getChildCount();
        for (int i = 0; i < recyclerChildCount; ++i) {
            View childView = mNotesRecyclerListView.getChildAt(i);
            RecyclerView.ViewHolder holder = mNotesRecyclerListView.getChildViewHolder(childView);
            if (holder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                OldNotesRecyclerAdapter.ListViewHolder itemView = (OldNotesRecyclerAdapter.ListViewHolder) holder;
                if (itemView.checkBox.isChecked() && holder != listViewHolder) {
                    // Select additional views
                    getAndStoreAnimatedView(itemView, false);
                }
            }
        }

        getAndStoreAnimatedView(listViewHolder, true);
        int animatedViewCount = mDragAnimatedViewHolderList.size();
        View clickedAnimatedView = mDragAnimatedViewHolderList.get(animatedViewCount - 1).mAnimatedView;
        adjustPivot(mDragAnimatedViewHolderList.get(animatedViewCount - 1));
        Point clickedViewOrigin = new Point((int) clickedAnimatedView.getX(), (int) clickedAnimatedView.getY());
        ArrayList<Animator> animators = new ArrayList<>();
        addItemViewAnimators(animators, clickedViewOrigin, userInput);
        return animators;
    }

    /**
     * Animates the search field's edit-frame padding, using the same value for both sides. Opening
     * goes from 12 dp to 0 and closing from 0 to 12 dp; top and bottom padding stay as they are.
     */
    private Animator getPaddingAnimation(long duration, final boolean isActive) {
        int paddingValue = CommonUtils2.dpToPx(mContext, SEARCH_PADDING);
        final int paddingRight = isActive ? paddingValue : 0;
        final int paddingLeft = !isActive ? paddingValue : 0;
        final int paddingTop = mRealSearchView.getPaddingTop();
        final int paddingBottom = mRealSearchView.getPaddingBottom();
        ValueAnimator animator = ValueAnimator.ofInt(paddingRight, paddingLeft);

        animator.setDuration(duration);
        animator.setInterpolator(AnimationUtils.loadInterpolator(getActivity(),
                android.R.interpolator.fast_out_slow_in));
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mRealSearchView != null) {
                    int animatedPadding = animation.getAnimatedValue() instanceof Integer
                            ? (int) animation.getAnimatedValue() : 0;
                    mRealSearchView
                        .setEditFramePadding(animatedPadding, paddingTop, animatedPadding, paddingBottom);
                }
            }
        });

        return animator;
    }

    /**
     * Animates the search bar's side margin: opening goes from the curved end-side margin to 24
     * and closing from 24 to 0. Each value is passed to updateSearchMargin. Opening also sets both
     * margins when it starts, and closing zeroes them when it ends.
     */
    private Animator getMarginAnimation(long duration, final boolean isActive) {
        int fromMarginRight;
        int fromMarginLeft;
        if (isActive) {
            fromMarginRight = CurvedScreenUtils.getEndSide();
            fromMarginLeft = SEARCH_MARGIN;
        } else {
            fromMarginRight = SEARCH_MARGIN;
            fromMarginLeft = 0;
        }
        ValueAnimator marginAnimator = ValueAnimator.ofInt(fromMarginRight, fromMarginLeft);
        marginAnimator.setDuration(duration);
        marginAnimator.setInterpolator(AnimationUtils.loadInterpolator(getActivity(),
                android.R.interpolator.fast_out_slow_in));
        marginAnimator.setDuration(duration);
        marginAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isActive) {
                    setSearchMargin(mRealSearchView, CurvedScreenUtils.getEndSide(), false);
                    setSearchMargin(mRealSearchView, CurvedScreenUtils.getStartSide(), true);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isActive) {
                    setSearchMargin(mRealSearchView, 0, false);
                    setSearchMargin(mRealSearchView, 0, true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int marginAnimationValue = 0;
                if (animation.getAnimatedValue() instanceof Integer) {
                    marginAnimationValue = (int) animation.getAnimatedValue();
                }
                updateSearchMargin(isActive, marginAnimationValue);
            }
        });
        return marginAnimator;
    }

    /**
     * Overflow-menu route into multi-select. It closes swipe rows, shows all checkboxes, empties
     * the selection, saves the current state as display mode and sets the hidden flag.
     * mReportDeloperate 0 marks this route, while a long press sets 1.
     */
    private void handleBatchDeleteNotes() {
        if (mRecyclerAdapter != null && mRecyclerAdapter.getIsItemOpened()) {
            closeSwipeStatus();
        }
        setIsItemMoreSelect(true);
        if (mRecyclerAdapter != null) {
            changeAllCheckBoxAndIconVisibility();
        }
        if (mParam != null) {
            if (mParam.getSelectedNotesIds() != null) {
                mParam.getSelectedNotesIds().clear();
            }
            mParam.setDisplayMode(mParam.getState());
            mIsAllNotesSelected = false;
            mParam.setHidden(true);
        }

        if (!mIsBatchAniRunning) {
            changeStateModel(3);
        }
        updateToolbarVisibility(View.VISIBLE);
        NotePadReporter.reportMenuBatchDeleteNotes(getContext());
        mReportDeloperate = 0;
    }

    /**
     * @param activityResultCode resultcode of application confirm
     * @param requestCode        request code of application confirmation
     */
    private void handleActivityResult(int requestCode, int activityResultCode) {
        // Request 11 continues a batch delete after a PIN was set, or shows the delete dialog
        // again when that did not succeed. Request 14 continues a swipe delete in the adapter, and
        // 15 clears all notes. Success is a result of 1, and each success also marks the password
        // as valid.
        switch (requestCode) {
            case 11:
                if (activityResultCode == 1) {
                    deleteAfterCheck();
                    PasswordAuthManager.getInstance().setPasswordValidity(true);
                } else {
                    showDeleteNotesDialog(null);
                }
                break;
            case 14: {
                if (activityResultCode == 1) {
                    if (mRecyclerAdapter != null) {
                        mRecyclerAdapter.deleteAfterCheck();
                        PasswordAuthManager.getInstance()
                            .setPasswordValidity(true);
                    }
                } else {
                    NotePadLog.warn(TAG, "REQUEST_CODE_SET_PIN_SWIPE if fail do nothing");
                }
                break;
            }
            case 15: {
                if (activityResultCode == 1) {
                    if (mRecyclerAdapter != null) {
                        clearAllNote();
                        PasswordAuthManager.getInstance()
                            .setPasswordValidity(true);
                    }
                } else {
                    NotePadLog.warn(TAG, "REQUEST_CODE_SET_PIN_CLEAR if fail do nothing");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Keeps mParam's folder-note ids in step with checked notes whose extend field is "exchange".
     * Unchecking a note, or checking one that is not an exchange note, removes its id if present.
     */
    private void handleExchangeSelectNotesList(boolean isChecked, NoteData folderNote) {
        if (folderNote == null) {
            return;
        }
        long currentId = folderNote.getId();
        boolean isExchange = "exchange".equals(folderNote.getExtendFields());
        if (isChecked && isExchange) {
            mParam.getFolderNoteIds().add(currentId);
        } else if (mParam.getFolderNoteIds().contains(currentId)) {
            mParam.getFolderNoteIds().remove(currentId);
        }
    }

    /**
     * Returns the last three copies at most; with five copies these are indices 2, 3 and 4.
     */
    private List<View> getViewsDrawShadow() {
        List<View> viewsDrawShadow = new ArrayList<>();
        int animatedViewHolderCount = mDragAnimatedViewHolderList.size();
        int debugCount = Math.min(animatedViewHolderCount, 3);
        int startIndex = animatedViewHolderCount - debugCount;
        int endIndex = animatedViewHolderCount;
        for (int i = startIndex; i < endIndex; i++) {
            viewsDrawShadow.add(mDragAnimatedViewHolderList.get(i).mAnimatedView);
        }
        return viewsDrawShadow;
    }

    /**
     * Reads the "CONVERT_MAP" ConvertMap from the cursor extras and returns its list. A null
     * cursor, missing extras or a value of another type all give an empty list.
     */
    private List<String> getListByCursor(Cursor msg) {
        return Optional.ofNullable(msg).map(cursor -> Optional.ofNullable(cursor.getExtras())
            .map(it -> it.getSerializable("CONVERT_MAP")).filter(it -> it instanceof ConvertMap)
            .map(it -> (ConvertMap) it).map(ConvertMap::getList)
            .orElse(new ArrayList<>(0)))
            .orElse(new ArrayList<>(0));
    }

    /**
     * Converts search results to NoteData. The title is the note title followed by a newline and
     * the search content, when that content is not empty. Notes with lock status 1 also get their
     * uuid and data version 1 in the LockedData.
     */
    private List<NoteData> getListByEntityNote(List<EntityNoteBean> listNote) {
        List<NoteData> noteDatas = new ArrayList<>();
        for (EntityNote entityNote : listNote) {
            NoteData noteData = new NoteData();
            String title = entityNote.getTitle();
            StringBuilder builder = new StringBuilder();
            builder.append(title);
            String content = entityNote.getSearchContent();
            if (!TextUtils.isEmpty(content)) {
                builder.append('\n');
                builder.append(content);
            }
            noteData.setContent(content);
            noteData.setId(entityNote.id);
            noteData.setTitle(builder.toString());
            noteData.setFirstAttachName(entityNote.firstAttachUuid);
            noteData.setLastModifiedTime(entityNote.getModifyTime());
            noteData.setCreatedTime(entityNote.getCreateTime());
            noteData.setHasTodo(entityNote.hasTodo == 1);
            noteData.setTagId(entityNote.getFolderUuid());
            noteData.setPrefixUuid(entityNote.uuid);
            noteData.setHasAttachment(entityNote.hasAttach == 1);
            LockedData lockedData = new LockedData();
            lockedData.setLockedStatus(entityNote.getLockStatus());
            if (entityNote.getLockStatus() == 1) {
                lockedData.setDataUuid(entityNote.uuid);
                lockedData.setLockedDataVersion(1);
            }
            noteData.setLockedData(lockedData);
            noteDatas.add(noteData);
        }
        return noteDatas;
    }

    /**
     * Recreates the empty view when needed, applies the curved-screen margins in portrait on small
     * screens and reattaches the list adapter. It then fits the empty view's illustration and
     * margin to the window height.
     */
    private void handleConfigurationChange() {
        if (mEmptyView == null) {
            initEmptyView();
        }
        if (!CommonUtils2.isLandscapeOrientation(getContext()) && !CommonUtils2.isLargeScreen(getContext())
            && CurvedScreenUtils.isCurvedScreen()) {
            setSearchMargin(mRealSearchView, CurvedScreenUtils.getEndSide(), false);
        }
        setSearchMargin(mBackView,
                CurvedScreenUtils.getStartSide() + getResources().getDimensionPixelOffset(R.dimen.dimen_12dp), true);
        hanldeNoteListViewOrGirdViewConfiguationChange();

        if (mEmptyView == null) {
            return;
        }
        HwTextView textView = (HwTextView) mEmptyView.findViewById(R.id.no_notes_textview);
        Drawable topDrawable = textView.getCompoundDrawablesRelative()[1];
        textView.setCompoundDrawablesRelative(null,
                CommonUtils2.adaptDrawable(topDrawable, getContext()), null, null);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        Activity activity = getActivity();
        if (activity != null) {
            int density = (int) activity.getResources().getDisplayMetrics().density;
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            // A height of up to 740 px drops the picture; from 1500 px the text gets
            // MAX_TOP_MARGIN times the integer density; in between only the picture is set.
            if (height <= MINIMUM_HEIGHT) {
                textView.setCompoundDrawables(null, null, null, null);
            } else {
                Drawable drawable = activity.getDrawable(R.drawable.ic_note_list_empty);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                topDrawable = drawable;
                textView.setCompoundDrawablesRelative(null, CommonUtils2.adaptDrawable(topDrawable, getContext()),
                        null, null);
                if (height >= MAX_HEIGHT) {
                    params.topMargin = MAX_TOP_MARGIN * density;
                } else {
                    NotePadLog.warn(TAG, "height is not more or max");
                }
            }
        } else {
            NotePadLog.warn(TAG, "onconfiguration activity is null");
        }
        textView.requestLayout();
        textView.setText(R.string.text_no_notes);
    }

    public static boolean getLongClickMode() {
        return isLongClicking;
    }

    public static String getSearchText() {
        return mSearchText;
    }

    /**
     * Linear search of the rows for the id, compared by value. Returns the row's prefix uuid as a
     * string, or an empty string when no row matches.
     */
    private String getUuidtoOldParams(Long id) {
        if (mRecyclerList != null && !mRecyclerList.isEmpty()) {
            for (NoteData info : mRecyclerList) {
                if (info.getId() == id) {
                    return String.valueOf(info.getPrefixUuid());
                }
            }
        }
        return "";
    }

    /**
     * Removes the note from the same-account locked list; the placeholder id is ignored.
     */
    private void handleLockedNoteSameAccountList(boolean isLockAccount, NoteData noteData) {
        if (noteData == null) {
            return;
        }
        long noteId = noteData.getId();
        if (noteId == Long.MAX_VALUE) {
            return;
        }
        if (mParam.getLockedNoteSameAccountList().contains(noteId)) {
            mParam.getLockedNoteSameAccountList().remove(Long.valueOf(noteId));
        }
    }

    /**
     * Runs after a search load. It restores the title from the stored search text when the key is
     * empty and shows the search view. The list is then hidden when nothing was found; otherwise
     * it shows and the result beans go to the adapter.
     */
    private void handleSearchViewStatus(List<SearchResultBean> results) {
        if (mParam != null) {
            if (!TextUtils.isEmpty(mSearchText) && TextUtils.isEmpty(mParam.getSearchKey())) {
                mParam.setTitle(mSearchText);
            }
            showSearchView();
            if (isShowNoSearchResultText(mParam.getSearchKey())) {
                setVisibility(mCurrentShowingRecyclerView, View.GONE);
            } else {
                setVisibility(mCurrentShowingRecyclerView, View.VISIBLE);
                showSearchResults(mParam.getSearchKey());
                if (mRecyclerAdapter != null) {
                    mRecyclerAdapter.setSearchResultBean(results);
                }
            }
        }
    }

    /**
     * Adds a checked note that is not in the visible state to the locked selection, once.
     * Unchecking, or a note in the visible state, removes it. The placeholder is ignored.
     */
    private void handleSelectLockedNotesList(boolean isLockAccount, NoteData noteData) {
        if (noteData == null) {
            return;
        }
        long noteId = noteData.getId();
        if (noteId == Long.MAX_VALUE) {
            return;
        }
        boolean isNoteVisibleState = OldLockedUtils.isNoteVisibleState(noteData);
        if (isLockAccount && !isNoteVisibleState) {
            if (!mParam.getSelectLockedNotesList().contains(noteId)) {
                mParam.getSelectLockedNotesList().add(noteId);
            }
        } else if (mParam.getSelectLockedNotesList().contains(noteId)) {
            mParam.getSelectLockedNotesList().remove(Long.valueOf(noteId));
        }
    }

    /**
     * handle NoteListView Or GirdView Configuration Change
     */
    private void hanldeNoteListViewOrGirdViewConfiguationChange() {
        // Saving and restoring the hierarchy state around reattaching the adapter keeps the scroll
        // position through a configuration change.
        if (mNotesRecyclerListView == null) {
            return;
        }
        SparseArray<Parcelable> array = new SparseArray<>();
        mNotesRecyclerListView.saveHierarchyState(array);
        if (mNotesRecyclerListView.getAdapter() == null && mRecyclerAdapter != null) {
            mNotesRecyclerListView.setAdapter(mRecyclerAdapter);
        }
        mNotesRecyclerListView.restoreHierarchyState(array);
    }

    private void hideSoftInputAndClearFocus() {
        // Acts only once the search view exists.
        if (mRealSearchView != null) {
            mInputMethodManager.hideSoftInputFromWindow(mRealSearchView.getWindowToken(), 0);
            mRealSearchView.clearFocus();
        }
    }

    static int getFinalDropFolderType(OldNotePadNewFragment fragment) {
        return fragment.mFinalDropFolderType;
    }

    static void hideSoftInputOf(OldNotePadNewFragment fragment) {
        fragment.hideSoftInputAndClearFocus();
    }

    /**
     * Hides the recently-deleted hint inside the search layout.
     */
    private void initRecentDelteTips() {
        if (mSearchViewLayout == null) {
            return;
        }
        HwTextView hwTextView = mSearchViewLayout.findViewById(R.id.recent_delete_text_search);
        hwTextView.setVisibility(View.GONE);
    }

    /**
     * True while the multi-select animation runs or the delete dialog is showing.
     */
    private boolean ifItemClickNeedReturn() {
        if (mIsBatchAniRunning) {
            return true;
        }
        return mDeleteDialog != null && mDeleteDialog.isShowing();
    }

    /**
     * A ViewStub can be inflated only once, so callers check mEmptyView for null before calling
     * this.
     */
    private void initEmptyView() {
        if (mContainerView == null) {
            return;
        }
        ViewStub stub = (ViewStub) mContainerView.findViewById(R.id.empty_view_stub);
        mEmptyView = (RelativeLayout) stub.inflate();
        mEmptyView.setVisibility(View.GONE);
        ViewStub stubRemind = (ViewStub) mContainerView.findViewById(R.id.empty_remain_tips);
        mEmptyViewRemain = (LinearLayout) stubRemind.inflate();
        mEmptyViewRemain.setVisibility(View.GONE);
        setEmptyViewRemainMargin(mEmptyViewRemain);
    }

    /**
     * Inflates the list stub and wires up the scrollbar, padding, touch, click and scroll
     * listeners. Any scroll state other than idle closes opened swipe rows, and outside search
     * each scroll step moves the search bar.
     */
    private void initRecyclerListView() {
        FrameLayout listStub = (FrameLayout) ((ViewStub) mContainerView.findViewById(R.id.list_stub)).inflate();
        mNotesRecyclerListView = listStub.findViewById(R.id.notes_listview);
        mListHeaderView = (RelativeLayout) listStub.findViewById(R.id.pull_to_refresh_head);
        mListHnScrollbarView = listStub.findViewById(R.id.scroll_bar);
        mNotesRecyclerListView.setHnScrollbarView(mListHnScrollbarView);
        mScrollEmptyView = mContainerView.findViewById(R.id.no_notes_view);
        HwScrollbarHelper.bindRecyclerView(mNotesRecyclerListView, mListHnScrollbarView, false);
        setRecyclerListViewPadding(mRecyclerViewTop);
        if (mTouchListener != null) {
            mNotesRecyclerListView.setOnTouchListener(mTouchListener);
        }
        mNotesRecyclerListView.setNotePadFragment(this);
        addNoteListViewItemClickListener();
        mNotesRecyclerListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                setScrolling(OldNotePadNewFragment.this, state != RecyclerView.SCROLL_STATE_IDLE);
                if (!isScrollingFrom(OldNotePadNewFragment.this)
                        || getRecyclerAdapter2(OldNotePadNewFragment.this) == null) {
                    return;
                }
                getRecyclerAdapter2(OldNotePadNewFragment.this).closeAllItems();
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (!mParam.isSearchMode()) {
                    applyRollBackSearchView(OldNotePadNewFragment.this,
                            getNotesRecyclerListView(OldNotePadNewFragment.this), dy);
                }
            }
        });
        mNotesRecyclerListView.setSearchViewWrap(mSearchViewLayout);
        boolean fixed = !isSplitModeInPc();
        CommonUtils2.updateRecyclerViewState(mNotesRecyclerListView, fixed);
        updateOverScrollState();
    }

    /**
     * Creates the HwSearchAnimation over the search field, back button and shown list, and blocks
     * app-bar expansion in multi-window or phone landscape. The animation is also allowed to
     * toggle the search field's background. Nothing happens until a list is shown.
     */
    private void initSearchAnimation() {
        if (mCurrentShowingRecyclerView == null) {
            return;
        }
        mSearchParams = new HwSearchAnimation.AnimationParams(mRealSearchView, null, null,
                mBackView, mCurrentShowingRecyclerView);

        mSearchAnimation = new HwSearchAnimation(mHnExpandedAppbarController,
                mHnExpandedAppbarController.getAppbar(), mSearchParams);
        setSearchAppbar();
        mSearchAnimation.setAnimationCallBack(new HwSearchAnimation.AnimationCallBack() {
            @Override
            public void setSearchViewExtendEnable(boolean enable) {
                getRealSearchViewFrom(OldNotePadNewFragment.this).setBackGroundEx(enable);
            }
        });
    }

    /**
     * Inflates the search layout once and finds the SearchView's internal EditText through the
     * platform id search_src_text. The idle bar then behaves like a button: dropping plain text on
     * it, or lifting a finger on it, enters search.
     */
    private void initSearchView() {
        if (mContainerView == null || mContext == null) {
            return;
        }

        NotePadLog.info("OldNotePadNewFragment", "initSearchView");
        ViewStub stub = mContainerView.findViewById(R.id.search_layout);
        mSearchViewLayout = (LinearLayout) stub.inflate();
        mSearchViewContainer = mSearchViewLayout.findViewById(R.id.search_view_layout);
        // decide search panel position
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSearchViewContainer.getLayoutParams();
        params.topMargin = 0;
        mSearchViewContainer.requestLayout();
        initRecentDelteTips();

        mRealSearchView = (SearchViewWrapper) mSearchViewLayout.findViewById(R.id.real_search_view);
        int resID = mContext.getResources().getIdentifier("android:id/search_src_text", null, null);
        View textView = mRealSearchView.findViewById(resID);
        if (textView instanceof EditText) {
            mSearchEditText = (EditText) textView;
            ChangeViewColorController.updateCursorAndSelectHandleColor(mSearchEditText);
        }

        // Returning false means the field never consumes a drag event.
        textView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (v == null || event == null) {
                    return false;
                }
                ClipDescription clipDescription = event.getClipDescription();
                boolean isNotSearching = mParam != null && !mParam.isSearchMode();
                if (event.getAction() == DragEvent.ACTION_DROP && clipDescription != null
                        && clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) && isNotSearching) {
                    NotePadLog.info("OldNotePadNewFragment", " search drag enter state");
                    enterSearchShowState();
                }
                return false;
            }
        });
        mBackView = mSearchViewLayout.findViewById(R.id.tmp_collapsebtn);
        setSearchViewOnClickListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    enterSearchShowState();
                }
                return false;
            }
        });
    }

    /**
     * Builds the folder popup for either host activity. Its start padding is shifted by the
     * curved-screen margin and its width equals the host's left pane size; any other host only
     * logs.
     */
    private void initTagPopWindow() {
        Activity activity = mContext;
        if (activity instanceof NotePadActivity) {
            mTagPopWindow = new FolderPopWindow(mContext, false, false, mTitle,
                    null, mSpinnerPaddingStart + ((NotePadActivity) activity).getCurvedScreenMarginLeftNum(),
                    mSpinnerPaddingEnd);
            mTagPopWindow.setOnPopupWindowClickLister(new FolderItemClickListener(this));
            int width = ((NotePadActivity) mContext).getLeftSize();
            NotePadLog.info("OldNotePadNewFragment", "width:" + width);
            mTagPopWindow.setWidth(width);
            setCurinViewInAnimationAndClick(((NotePadActivity) mContext).getCurinView());
        } else if (activity instanceof ConvertedActivity) {
            mTagPopWindow = new FolderPopWindow(mContext, false, false, mTitle,
                    null, mSpinnerPaddingStart + ((ConvertedActivity) activity).getCurvedScreenMarginLeftNum(),
                    mSpinnerPaddingEnd);
            mTagPopWindow.setOnPopupWindowClickLister(new FolderItemClickListener(this));
            int width = ((ConvertedActivity) mContext).getLeftSize();
            NotePadLog.info("OldNotePadNewFragment", "width:" + width);
            mTagPopWindow.setWidth(width);
            setCurinViewInAnimationAndClick(((ConvertedActivity) mContext).getCurinView());
        } else {
            NotePadLog.error("OldNotePadNewFragment", "show spinner in note fragment:but context is not NotePadActivity");
        }
    }

    /**
     * False only without mParam or when the sort type is 5; sort type 1 and every other value give
     * true.
     */
    private boolean isAllNotes() {
        if (mParam == null) {
            return false;
        }
        return 1 == mParam.getSortType() || 5 != mParam.getSortType();
    }

    /**
     * True when a swipe close must not move notes to a tag: no activity, no clicked tag, no
     * mParam, or the adapter did not register a tag click.
     */
    private boolean isBreakSwipeLayoutClose(Activity activity) {
        boolean isContextNull = (activity == null);
        boolean isTagClickInvalid = (mClickTagData == null);
        boolean isParamNull = (mParam == null);
        boolean isAdapterTagInvalid = (mRecyclerAdapter == null || !(mRecyclerAdapter.isTagClick()));
        return (isContextNull || isTagClickInvalid || isParamNull || isAdapterTagInvalid);
    }

    /**
     * Returns true when a click must be ignored: a missing list, mParam or presenter, an empty
     * list, or a position outside the list.
     */
    private boolean isEnableHandleOnNotesItem(int position) {
        boolean isDataAndParamInvalid = (mRecyclerList == null || mParam == null);
        boolean isPresenterInvalid = (mPresenter == null);
        if (isDataAndParamInvalid || isPresenterInvalid) {
            return true;
        }
        boolean isPositionInvalid = (position < 0 || position >= mRecyclerList.size());
        return ((mRecyclerList.size() == 0 || isPositionInvalid));
    }

    /**
     * Long presses are handled only outside multi-select.
     */
    private boolean isHandleNotesItemLongClick() {
        // state 3 is the batch delete mode
        return (mParam == null || mParam.getState() != 3);
    }

    /**
     * True when the list holds at least one real note. A list that holds only the placeholder
     * gives false, which hides the batch-delete menu entry.
     */
    private boolean isHasNoteData() {
        for (NoteData data : mRecyclerList) {
            if (data.getId() == Long.MAX_VALUE) {
                continue;
            }
            return true;
        }
        return false;
    }

    private boolean isRecyclerListViewVisible() {
        return mNotesRecyclerListView != null && mNotesRecyclerListView.getVisibility() == View.VISIBLE;
    }

    /**
     * True when the overscroll body cannot scroll further in the given direction; -1 checks the
     * top and 1 the bottom.
     */
    private boolean isRecyclerViewEdgeReached(int direction) {
        if (mHnOverScrollLayout == null) {
            return false;
        }
        View view = mHnOverScrollLayout.getBodyChild();
        if (view == null) {
            return false;
        }
        return !view.canScrollVertically(direction);
    }

    private boolean isSearchAnimationRun() {
        return (mMoveAnimation != null && mMoveAnimation.isRunning())
                || (mBackAnimation != null && mBackAnimation.isRunning());
    }

    /**
     * True when a non-blank query produced no rows.
     */
    private boolean isShowNoSearchResultText(String searchText) {
        return (mRecyclerAdapter == null || mRecyclerAdapter.getItemCount() == 0)
                && searchText != null && !"".equals(searchText.trim());
    }

    /**
     * True when a long press must stop: missing state, the adapter's forbid flag, search mode,
     * multi-select, or a position outside the list.
     */
    private boolean isStopItemLongClick(int position) {
        boolean isItemInValid = (mParam == null || mRecyclerList == null || mRecyclerAdapter == null);
        if (isItemInValid) {
            return true;
        }
        boolean isPositionError = (mRecyclerAdapter.mForbid || mParam.isSearchMode()
                || position < 0 || position >= mRecyclerList.size());
        return !isHandleNotesItemLongClick() || isPositionError;
    }

    static FusionAuthHelper.AuthCallback getFusionAuthCallback(OldNotePadNewFragment fragment) {
        return fragment.mFusionAuthCallback;
    }

    static boolean isItemClickNeedReturn(OldNotePadNewFragment fragment) {
        return fragment.ifItemClickNeedReturn();
    }

    private void judgeBackPress() {
        // state 3 is the batch delete mode
        if (mParam == null || mParam.getState() != 3) {
            return;
        }
        isBatchDelete = true;
        finishBatchDeleteState();
        initToolbar();
        updateSearchViewState(true);
    }

    static FusionAuthContext getFusionContext(OldNotePadNewFragment fragment) {
        return fragment.mFusionContext;
    }

    static void quitSelectStatusOf(OldNotePadNewFragment fragment) {
        fragment.quitSelectStatus();
    }

    static HwListDeleteAnimationHelper getListDeleteAnimationHelper(OldNotePadNewFragment fragment) {
        return fragment.mHnListDeleteAnimationHelper;
    }

    static void setPositiveButtonTextColorOf(OldNotePadNewFragment fragment, Button button, int colorId) {
        fragment.setPositiveButtonTextColor(button, colorId);
    }

    private void refreshListAdapter() {
        updateListAdapter();
    }

    private boolean hideKeyboardOnTouch(View v, MotionEvent event) {
        hideSoftInputAndClearFocus();
        return false;
    }

    /**
     * Runs the chosen overflow action; the settings entry closes the folder popup before opening
     * settings.
     */
    private boolean onMenuItemClick(PopupMenu menu, MenuItem item) {
        // menu ids: 2 is batch delete, 4 is settings
        switch (item.getItemId()) {
            case 2:
                handleBatchDeleteNotes();
                break;
            case 4:
                closeTagPopupWindow();
                openSettingsActivity();
                if (mContext != null) {
                    NotePadReporter.reportDrawerSettings(mContext.getApplicationContext());
                }
                break;
            default:
                NotePadLog.warn("OldNotePadNewFragment", "menu id is error");
        }
        menu.dismiss();
        return false;
    }

    /**
     * Builds the overflow menu at the end icon: batch delete only when a real note exists,
     * settings always. Nothing opens in search mode, and an opened swipe row is closed first.
     */
    private void onMenuButtonClick(View view) {
        if (mParam != null && mParam.isSearchMode()) {
            return;
        }
        if (mRecyclerAdapter != null && mRecyclerAdapter.getIsItemOpened()) {
            closeSwipeStatus();
        }
        Activity activity = mContext;
        if (activity != null) {
            PopupMenu menu = new PopupMenu(activity, view);
            Menu menu1 = menu.getMenu();
            if (isHasNoteData()) {
                menu1.add(Menu.NONE, 2, 2, getString(R.string.batch_delete));
            }
            menu1.add(Menu.NONE, 4, 4, getString(R.string.OverFlowMenu_NoteList_NoteSettings));
            if (menu1.hasVisibleItems()) {
                menu.setGravity(Gravity.END);
                menu.setOnMenuItemClickListener(item1 -> onMenuItemClick(menu, item1));
                menu.show();
            }
        }
    }

    private void switchTagFromCardIntent(Intent intent) {
        switchTagFromCard(intent);
    }

    private void resetConvertingFlag(DialogInterface dialog, int which) {
        mIsConverting = false;
    }

    /**
     * A single note converts in place through convertData; larger selections go to the migration
     * progress dialog.
     */
    private void confirmConvert(DialogInterface dialog, int which) {
        cancelConvertDialog();
        if (mParam.getSelectedNotesIds().size() == 1) {
            convertData();
        } else {
            showMigrationProcessDialog();
        }
    }

    private void startLockScreenSettings(DialogInterface dialog, int which) {
        // Request code 11 returns the result to handleActivityResult.
        CommonUtils2.startActivityForResultSafely(this, LockedUtils.createLockScreenSettingsIntent(), 11);
    }

    /**
     * Attached to the delete dialog's negative button; the final 0 tells this report apart from
     * the confirm report.
     */
    private void reportDeleteDialogOk(DialogInterface dialog, int whichButton) {
        NotePadReporter.reportOldFormatBatchDel(mContext, 0, mReportDeloperate, 0);
    }

    /**
     * Locks the selection right away while the password is still valid. Otherwise it sets status 1
     * and authenticates with mode 2, or offers the lock screen settings when the device has no
     * secure lock. In the authenticated case, the lock runs from the authentication callback.
     */
    private void lockSelectedNotes() {
        if (!PasswordAuthManager.getInstance().isPasswordValid()) {
            mAuthStatus = 1;
            if (DeviceSecureManager.isDeviceSecure2(getContext())) {
                mFusionContext = FusionAuthHelper.startFusionAuth(getActivity(),
                        mFusionAuthCallback, 2, -1, "");
                return;
            }
            if (NotesUtils.isActivityActive(this)) {
                FusionAuthInfo info = DeviceSecureManager.getInstance().createDialogTips(
                        1, getActivity(), null, null);
                DeviceSecureManager.getInstance()
                        .showPinDialog(getActivity(), info.getDescription(),
                                info.getTitle(), (dialog, which) -> startLockScreenSettings(dialog, which)).show();
            }
            return;
        }
        doBatchLockOperation();
    }

    /**
     * Copies the ids to decimal strings, keeping their order.
     */
    private List<String> longToString(CopyOnWriteArrayList<Long> ids) {
        List<String> list = new ArrayList<>();
        for (Long i : ids) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    static void setSearchText(String searchText) {
        OldNotePadNewFragment.mSearchText = searchText;
    }

    static HnRecycleViewDragShadowBuilder getHnRecycleViewDragShadowBuilder(OldNotePadNewFragment fragment) {
        return fragment.mHnRecycleViewDragShadowBuilder;
    }

    static void applySearchMargin(OldNotePadNewFragment fragment, View view, int margin, boolean isStart) {
        fragment.setSearchMargin(view, margin, isStart);
    }

    /**
     * Inside the async dialog's executor, marks the selected notes through
     * presenter.updateStatus(ids, false). On completion, it puts the search layout back if it sits
     * exactly one 48 dp height up.
     */
    private synchronized void markDeleteSelectedNotes() {
        NotePadLog.info("OldNotePadNewFragment", "OldNotePadNewFragment markDeleteSelectedNotes deleteSelectedNotes");
        AsyncDialog asyncDialog = getAsyncDialog();
        if (asyncDialog == null) {
            NotePadLog.error("OldNotePadNewFragment", "asyncDialog is null");
            return;
        }
        asyncDialog.runAsyncWithExecutor(new Runnable() {
            @Override
            public void run() {
                isDeleteCurrentId();
                NotePadLog.info("OldNotePadNewFragment", "deleteSelectedNotes not isRecentDelete mCurrentContentType "
                        + mCurrentContentType);
                if (mPresenter != null) {
                    mPresenter.updateStatus(mParam.getSelectedNotesIds(), false);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (getSearchViewLayout(OldNotePadNewFragment.this) != null) {
                    int height = (int) getActivity().getResources().getDimension(R.dimen.dimen_48dp);
                    if (Math.abs(getSearchViewLayout(OldNotePadNewFragment.this).getTranslationY() + height)
                            < 1.0E-6) {
                        getSearchViewLayout(OldNotePadNewFragment.this).setTranslationY(0f);
                    }
                }
            }
        }, R.string.Dialog_EditNote_DeleteNote);
    }

    /**
     * Opens the search bar. Any running open animation is cancelled, then a new one plays with
     * padding and margin animators of the same duration, after the starting margins are set.
     * Nothing starts while isAnimationMoveed is already true.
     */
    private void moveAnimation() {
        if (mMoveAnimation != null && mMoveAnimation.isRunning()) {
            mMoveAnimation.cancel();
        }
        mMoveAnimation = mSearchAnimation.getAnimator(true);
        if (mMoveAnimation != null && !isAnimationMoveed) {
            isAnimationMoveed = true;
            NotePadLog.info("OldNotePadNewFragment", "move search animation");
            mMoveAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    NotePadLog.info("OldNotePadNewFragment", "moveAnimation onAnimationEnd");
                    setAnimationMoveed(OldNotePadNewFragment.this, false);
                    // In landscape or split mode the curved-screen margins are left unchanged.
                    if (CommonUtils2.isLandscapeOrientation(getContext())
                            || CommonUtils2.isSplitMode(getContext())) {
                        return;
                    }
                    if (CurvedScreenUtils.isCurvedScreen()
                            && getBackView(OldNotePadNewFragment.this).getLayoutParams()
                            instanceof RelativeLayout.LayoutParams) {
                        setSearchMargin(getBackView(OldNotePadNewFragment.this),
                                CurvedScreenUtils.getStartSide() + getResources().getDimensionPixelOffset(R.dimen.dimen_12dp),
                                true);
                        setSearchMargin(getRealSearchView(OldNotePadNewFragment.this),
                                CurvedScreenUtils.getEndSide(), false);
                    }
                }

                @Override
                public void onAnimationPause(Animator animation) {
                    // A pause also releases the flag, so a later open is not blocked.
                    super.onAnimationPause(animation);
                    NotePadLog.info("OldNotePadNewFragment", "onAnimationPause");
                    setAnimationMoveed(OldNotePadNewFragment.this, false);
                }
            });
            long totalDuration = mMoveAnimation.getTotalDuration();
            Animator margin = getMarginAnimation(totalDuration, true);
            Animator padding = getPaddingAnimation(totalDuration, true);
            AnimatorSet set = new AnimatorSet();
            setSearchMargin(mBackView,
                    CurvedScreenUtils.getStartSide() + getResources().getDimensionPixelOffset(R.dimen.dimen_12dp), true);
            setSearchMargin(mRealSearchView, CurvedScreenUtils.getEndSide(), false);
            setSearchMargin(mRealSearchView, CurvedScreenUtils.getStartSide(), true);
            set.playTogether(mMoveAnimation, padding, margin);
            set.start();
        }
    }

    static boolean isConverting(OldNotePadNewFragment fragment) {
        return fragment.mIsConverting;
    }

    static void applyWidthOnTouch(OldNotePadNewFragment fragment, int width) {
        fragment.setWidthOnTouch(width);
    }

    static boolean isFirstObserver(OldNotePadNewFragment fragment) {
        return fragment.mIsFristObserver;
    }

    static void refreshAdapterData(OldNotePadNewFragment fragment) {
        fragment.updateAdapterData();
    }

    /**
     * Opens the converted-notes screen, but only from a NotePadActivity host.
     */
    private void openConvertedActivity() {
        Activity activity = getActivity();
        if (!(activity instanceof NotePadActivity)) {
            return;
        }
        Intent intent = new Intent(activity, ConvertedActivity.class);
        intent.putExtra("converted_key", 0);
        CommonUtils2.startActivitySafely(activity, intent);
        NotePadReporter.reportOldFormatConveredList(mContext, 0);
    }

    static float getItemTouchPositionX(OldNotePadNewFragment fragment) {
        return fragment.mItemTouchPositionX;
    }

    static void rollBackSearchView(OldNotePadNewFragment fragment, HwRecyclerView view, int dy) {
        fragment.updateRollBackSearchView(view, dy);
    }

    static float getItemTouchPositionY(OldNotePadNewFragment fragment) {
        return fragment.mItemTouchPositionY;
    }

    static void changeSearchMargin(OldNotePadNewFragment fragment, boolean isSpecialScreen, int leftMargin) {
        fragment.updateSearchMargin(isSpecialScreen, leftMargin);
    }

    static OldNotesRecyclerAdapter.ListViewHolder getListViewHolder(OldNotePadNewFragment fragment) {
        return fragment.mListViewHolder;
    }

    static void changeSearchViewState(OldNotePadNewFragment fragment, boolean isSearchAnimationRun) {
        fragment.updateSearchViewState(isSearchAnimationRun);
    }

    static void applySearchViewState(OldNotePadNewFragment fragment, boolean isSearchAnimationRun) {
        fragment.updateSearchViewState(isSearchAnimationRun);
    }

    static void applyPositiveButtonTextColor(OldNotePadNewFragment fragment, Button positiveBtn, int colorId) {
        fragment.setPositiveButtonTextColor(positiveBtn, colorId);
    }

    static void applyRollBackSearchView(OldNotePadNewFragment fragment, HwRecyclerView recyclerView, int dy) {
        fragment.updateRollBackSearchView(recyclerView, dy);
    }

    static OldNoteRecyclerListView getNotesRecyclerListView(OldNotePadNewFragment fragment) {
        return fragment.mNotesRecyclerListView;
    }

    public static void setLongClickMode(boolean isLongClicking) {
        OldNotePadNewFragment.isLongClicking = isLongClicking;
    }

    /**
     * In two-pane, tiny-fold or PC-cast single-window layouts, tells the host which note to show.
     * listLength is used as a row index: a positive currentMode picks that row's id through
     * setLastId, otherwise id 0 is sent.
     */
    private void setNoteLastId(Activity activity, int currentMode, int listLength) {
        if ((activity instanceof NotePadActivity) || (activity instanceof ConvertedActivity)) {
            boolean isNarrowScreenFlag = CommonUtils2.isNarrowScreen(mContext);
            boolean isInTinyFoldMode = false;
            if (!isNarrowScreenFlag && CommonUtils2.getFoldState(mContext) == 2) {
                isInTinyFoldMode = true;
            }
            boolean isFoldInnerScreen = CommonUtils2.isFoldLayoutActive(activity);
            boolean isFoldNormalScreen = HnNotePadApplication.isFoldNormalScreen(activity);
            boolean isTwoPane = isFoldInnerScreen || isFoldNormalScreen || isInTinyFoldMode;
            boolean isInPcModeSingleTask = false;
            if (HwPCManagerEx.isInWindowsCastMode()) {
                isInPcModeSingleTask = CommonUtils2.isInPcCastWindow(activity);
            }
            if (!isHidden() && (activity instanceof NotePadActivity)) {
                ((NotePadActivity) activity).setNoteLastId(true);
            }
            long noteId = 0;
            if (isTwoPane || isInPcModeSingleTask) {
                if (currentMode > 0) {
                    noteId = setLastId(currentMode, mRecyclerList.get(listLength).getId(), activity);
                }
                if ((activity instanceof NotePadActivity)) {
                    ((NotePadActivity) activity).setNoteLastId(currentMode, noteId);
                } else {
                    ((ConvertedActivity) activity).setNoteLastId(currentMode, noteId);
                }
            }
        }
    }

    /**
     * Prefers the focused id over the given row id. The focus resets when favorites are shown in
     * content type 4, or when the count differs from the previous call. For example, a count going
     * from 5 to 4 drops the focus, so the row id wins.
     */
    private long setLastId(long currentMode, long listId, Activity activity) {
        long notesId = listId;
        boolean isFavorite = false;
        if (activity instanceof NotePadActivity) {
            isFavorite = ((NotePadActivity) activity).getFavoriteState();
        }
        NotePadLog.debug("OldNotePadNewFragment", "isFavorite = " + isFavorite);
        if (isFavorite && mCurrentContentType == 4) {
            mCurrentFocusItemId.setLastId(Long.valueOf(-1));
        }
        if (mPreCount != currentMode) {
            mCurrentFocusItemId.setLastId(Long.valueOf(-1));
            mPreCount = currentMode;
        }
        if (mCurrentFocusItemId.getLastId() != -1) {
            notesId = mCurrentFocusItemId.getLastId();
        }
        NotePadLog.debug("OldNotePadNewFragment", "notesId = " + notesId);
        return notesId;
    }

    /**
     * When returning to a single window, a wide landscape screen reloads the list with the current
     * key.
     */
    private void reLoadNewFragment(boolean isInMultiWindowMode) {
        if (!isInMultiWindowMode) {
            NotePadLog.info("OldNotePadNewFragment", "reload new fragment when multiple window to single window");
            Context context = getContext();
            if (!CommonUtils2.isNarrowScreen(context) && CommonUtils2.isLandscapeOrientation(context)) {
                if (mParam != null) {
                    handleSearchNotes(mParam.getSearchKey());
                } else {
                    handleSearchNotes(null);
                }
            }
        }
    }

    /**
     * Shows the list, and in state 1 with editing allowed also the search view.
     */
    private void refreshNonEmptyNotesOnLoadFinished() {
        if (mParam != null) {
            showNotesListLayout();
            boolean isStateNormalAndAllowEdit = mParam.getState() == 1 && mParam.isAllowEdit();
            if (isStateNormalAndAllowEdit) {
                showSearchView();
            }
        }
    }

    /**
     * Skipped while a search animation runs. Otherwise it resets the list's top margin and,
     * outside search, reapplies the top padding and keeps the first visible row in place.
     */
    private void refreshNotesRecycleViewMargin() {
        if (isSearchAnimationRun()) {
            return;
        }
        if (mCurrentShowingRecyclerView != null) {
            refreshNotesRecycleViewTopMargin(0);
        }
        if (mParam != null && mParam.isSearchMode()) {
            return;
        }
        int paddingTop = mRecyclerViewTop;
        if (mNotesRecyclerListView != null) {
            setRecyclerListViewPadding(paddingTop);
        }
        rollToTop(TYPE_STAY_CURRENT);
    }

    /**
     * Sets the shown list's top margin; the list must have margin layout params.
     */
    private void refreshNotesRecycleViewTopMargin(int margin) {
        if (mCurrentShowingRecyclerView != null) {
            ((ViewGroup.MarginLayoutParams) (mCurrentShowingRecyclerView.getLayoutParams())).topMargin = margin;
            mCurrentShowingRecyclerView.requestLayout();
        }
    }

    /**
     * The title is always the old-notes string, with title state 0.
     */
    private void refreshTitle() {
        mTitle = getString(R.string.hn_notepad_older_note);
        if (mParam != null) {
            mParam.setTitleState(0);
        }
        setTitleForToolbar();
    }

    /**
     * 沉浸式状态栏：重置顶部margin值为0
     */
    private void resetTopMargin() {
        // A visible list loses its top margin, and a visible pull header gets a top margin of
        // minus its own height, which places it just above the list.
        boolean noFavoriteViewNoNeedReset = mNotesRecyclerListView != null && mNotesRecyclerListView.getVisibility() == View.VISIBLE
                && mNotesRecyclerListView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ;
        if (noFavoriteViewNoNeedReset) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mNotesRecyclerListView.getLayoutParams();
            layoutParams.topMargin = 0;
            mNotesRecyclerListView.setLayoutParams(layoutParams);
        }
        if (mListHeaderView != null && mListHeaderView.getVisibility() == View.VISIBLE
                && mListHeaderView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams headerLayoutParams = (ViewGroup.MarginLayoutParams) mListHeaderView.getLayoutParams();
            headerLayoutParams.topMargin = -mListHeaderView.getHeight();
        }
    }

    /**
     * Marks container 0 as selected in whichever host activity is present.
     */
    private void selectLeftLayout() {
        if (mContext != null && mContext instanceof NotePadActivity) {
            NotePadLog.debug("OldNotePadNewFragment", "mContext instanceof NotePadActivity");
            ((NotePadActivity) mContext).getFragmentContainer().setSelectedContainer(0);
        }
        if (mContext instanceof ConvertedActivity) {
            NotePadLog.debug("OldNotePadNewFragment", "mContext instanceof ConvertedNotesActivity");
            ((ConvertedActivity) mContext).getFragmentContainer().setSelectedContainer(0);
        }
    }

    private void quitSelectStatus() {
        clearSelectedState();
    }

    private void selectAllNotes() {
        setAllNotesSelectState();
        NotePadReporter.reportNoteSelectAll(getActivity());
    }

    /**
     * Keeps the list's long-click flag and mParam's pinned flag equal.
     */
    private void setIsItemMoreSelect(boolean isSelected) {
        if (mNotesRecyclerListView != null) {
            mNotesRecyclerListView.setIsItemLongClicked(isSelected);
        }
        if (mParam != null) {
            mParam.setPinned(isSelected);
        }
    }

    /**
     * Select all. With loaded ids, all of them are added and the visible rows are checked while
     * positions 0 to n−1 are toggled in the adapter; setItemToggle finds the ids already present,
     * so none is added twice. Without loaded ids, the visible rows supply the ids.
     */
    private void setAllNotesSelectState() {
        if (mRecyclerAdapter == null) {
            return;
        }
        if (mParam == null) {
            return;
        }
        int count = mRecyclerAdapter.getItemCount();
        if (mParam.getSelectedNotesIds() != null) {
            mParam.getSelectedNotesIds().clear();
            if (mAllIDs != null && mAllIDs.size() > 0) {
                mParam.getSelectedNotesIds().addAll(mAllIDs);
                if (mNotesRecyclerListView != null) {
                    final int size = mAllIDs.size();
                    for (int position = 0; position < size; position++) {
                        setItemToggle(position, true);
                        View itemChild = mNotesRecyclerListView.getChildAt(position);
                        if (itemChild == null) {
                            continue;
                        }
                        RecyclerView.ViewHolder itemViewHolder = mNotesRecyclerListView
                                .getChildViewHolder(itemChild);
                        if (itemViewHolder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                            ((OldNotesRecyclerAdapter.ListViewHolder) itemViewHolder).checkBox.setChecked(true);
                        } else if (itemViewHolder instanceof OldNotesRecyclerAdapter.ConvertHolder) {
                            ((OldNotesRecyclerAdapter.ConvertHolder) itemViewHolder).setItemDisabled();
                        }
                    }
                }
            } else {
                setNotesSelectState(count);
            }
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks each visible note row up to count and adds its adapter id; the convert row is
     * disabled instead.
     */
    private void setNotesSelectState(int count) {
        for (int i = 0; i < count; i++) {
            if (mNotesRecyclerListView == null) {
                continue;
            }
            View itemChild = mNotesRecyclerListView.getChildAt(i);
            if (itemChild == null) {
                continue;
            }
            RecyclerView.ViewHolder itemViewHolder = mNotesRecyclerListView.getChildViewHolder(itemChild);
            if (itemViewHolder instanceof OldNotesRecyclerAdapter.ListViewHolder) {
                mParam.getSelectedNotesIds().add(mRecyclerAdapter.getItemId(i));
                ((OldNotesRecyclerAdapter.ListViewHolder) itemViewHolder).checkBox.setChecked(true);
            } else if (itemViewHolder instanceof OldNotesRecyclerAdapter.ConvertHolder) {
                ((OldNotesRecyclerAdapter.ConvertHolder) itemViewHolder).setItemDisabled();
            }
        }
    }

    /**
     * Raises the search field's start margin to the curved start side when it is smaller than
     * that.
     */
    private void setDefaultSearchMargin(RelativeLayout.LayoutParams params) {
        int start = params.getMarginStart();
        if (start < CurvedScreenUtils.getStartSide()) {
            setSearchMargin(mRealSearchView, CurvedScreenUtils.getStartSide(), true);
        }
    }

    private void setPositiveButtonTextColor(Button positiveBtn, int colorId) {
        // Needs an attached fragment with an activity.
        Context context = getActivity();
        if (context == null || !isAdded()) {
            return;
        }
        if (positiveBtn != null) {
            positiveBtn.setTextColor(context.getResources().getColor(colorId));
        }
    }

    /**
     * Search-path refill: replaces the rows with the converted search results and adds the
     * placeholder as the type requires. It shows the empty view when there are no rows, resets the
     * delete helper and refreshes unless a checkbox animation is running.
     */
    private void setRecyclerList(List<EntityNoteBean> list, int currentMode) {
        if (mRecyclerList == null) {
            return;
        }
        mRecyclerList.clear();
        List<NoteData> temp = getListByEntityNote(list);
        mRecyclerList.addAll(temp);
        setVisibility(mScrollEmptyView, View.GONE);
        addListOldFormatData(currentMode);
        if (mRecyclerList.isEmpty()) {
            showEmptyView();
        }
        if (mRecyclerAdapter != null && mHnListDeleteAnimationHelper != null) {
            mHnListDeleteAnimationHelper.updateItemCount(mRecyclerList.size());
            mRecyclerAdapter.clearSelectInfo();
            mHnListDeleteAnimationHelper.clearRemovedItemsRecord();
            mRecyclerAdapter.isDataDeleting = false;
        }
        NotePadLog.info("OldNotePadNewFragment", "set recycler list " + mIsBatchAniRunning);
        if (mRecyclerAdapter != null && !mIsBatchAniRunning) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * display note list and notes search results
     */
    private void showNotesListLayout() {
        // Hides both empty views and shows the list.
        setVisibility(mEmptyView, View.GONE);
        setVisibility(mEmptyViewRemain, View.GONE);
        if (mParam != null) {
            changeShowingStyle(AsrFeatureChecker.showingStyle);
        }
        setVisibility(mCurrentShowingRecyclerView, View.VISIBLE);
    }

    /**
     * show/update search view
     */
    private void showSearchView() {
        NotePadLog.debug("OldNotePadNewFragment", "show search view");
        if (mSearchViewLayout == null) {
            initSearchView();
        }
        if (mSearchViewLayout != null) {
            if (mRecyclerList != null && !mRecyclerList.isEmpty()) {
                mSearchViewLayout.setVisibility(View.VISIBLE);
            }
            final ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) mSearchViewLayout.getLayoutParams();
            boolean needToReset = layoutParams.topMargin == 0;
            if (mParam != null) {
                if (mParam.isSearchMode()) {
                    if (needToReset) {
                        layoutParams.topMargin = -(int) getResources().getDimension(
                                R.dimen.dimen_56dp);
                        mSearchViewLayout.requestLayout();
                    }
                } else {
                    if (!needToReset) {
                        layoutParams.topMargin = 0;
                        mSearchViewLayout.requestLayout();
                        resetTopMargin();
                    }
                }
                updateSearchViewState(mParam.getState() != 3);
            }
        }
    }

    /**
     * Skipped during a search animation. In search mode the top padding is the search view's
     * measured height minus the toolbar's, for example 120 − 56 = 64 px. Otherwise, a single row
     * under NotePadActivity hides the search container and gets no top padding, and the scrollbar
     * receives the same top padding.
     */
    private void setRecyclerListViewPadding(int listPadding) {
        if (isSearchAnimationRun()) {
            return;
        }
        if (mCurrentShowingRecyclerView != null) {
            refreshNotesRecycleViewTopMargin(0);
        }
        if (mParam != null && mParam.isSearchMode()) {
            int searchHeight = ((View) mRealSearchView).getMeasuredHeight() - mHnToolbar
                    .getMeasuredHeight();
            mNotesRecyclerListView.setPaddingRelative(0, searchHeight, 0,
                    mNotesRecyclerListView.getPaddingBottom());
            return;
        } else if (mNotesRecyclerListView != null) {
            if (mContext instanceof NotePadActivity && mRecyclerList.size() == 1) {
                mSearchViewContainer.setVisibility(View.GONE);
                listPadding = 0;
            } else {
                mSearchViewContainer.setVisibility(View.VISIBLE);
            }
            mNotesRecyclerListView.setPaddingRelative(0, listPadding, 0,
                    mRecyclerViewMarginBottom);
        }
        if (mListHnScrollbarView != null && isAdded()) {
            if (mContext instanceof NotePadActivity
                    || mContext instanceof ConvertedActivity) {
                setViewPadding(mListHnScrollbarView, listPadding, 0);
            }
        }
    }

    /**
     * With accessibility off, touching the scrollbar clears the list's touch flag, so
     * updateRollBackSearchView keeps following the scroll; with accessibility on the listener is
     * removed.
     */
    private void setScrollBarOnTouchListener(HwScrollbarView sp, HwRecyclerView rView) {
        if (sp == null || rView == null) {
            NotePadLog.error("OldNotePadNewFragment", "setScrollBarOnTouchListener error");
            return;
        }
        if (!CommonUtils2.isAccessibilityEnabled(getContext())) {
            sp.setOnTouchListener((v, event) -> {
                if (rView instanceof OldNoteRecyclerListView) {
                    ((OldNoteRecyclerListView) rView).setOnTouchFlag(false);
                }
                if (rView instanceof NoteRecyclerGridView) {
                    ((NoteRecyclerGridView) rView).setOnTouchFlag(false);
                }
                return false;
            });
        } else {
            sp.setOnTouchListener(null);
        }
    }

    /**
     * During a long press, reserves a right inset of getCheckBoxTouchWidth() pixels on the
     * overscroll body, unless the layout already reports that width.
     */
    private void setScrollWidth() {
        if (mHnOverScrollLayout != null) {
            if (isLongClicking
                    && mHnOverScrollLayout.getScrollBarWide() != getCheckBoxTouchWidth()) {
                mHnOverScrollLayout.setBodyChildTouchInsets(
                        new Rect(0, 0, getCheckBoxTouchWidth(), 0));
            }
        }
    }

    /**
     * Multi-window or phone landscape disables app-bar expansion during the search animation.
     */
    private void setSearchAppbar() {
        if (mContext != null && mSearchAnimation != null) {
            if (isInMultiWindow() || (CommonUtils2.isLandscapeOrientation(mContext)
                    && CommonUtils2.isPhone(mContext))) {
                mSearchAnimation.setAppbarExpandable(false);
            }
        }
    }

    /**
     * Changes only views with RelativeLayout params; isStart selects the start margin, otherwise
     * the end margin.
     */
    private void setSearchMargin(View view, int margins, boolean isStart) {
        if (view != null && view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (isStart) {
                lp.setMarginStart(margins);
            } else {
                lp.setMarginEnd(margins);
            }
            view.setLayoutParams(lp);
        }
    }

    /**
     * A disabled field cannot be typed or pasted into, which is how multi-select blocks the search
     * box.
     */
    private void setSearchTextPasteEnable(boolean isEnable) {
        if (mSearchEditText == null) {
            NotePadLog.error("OldNotePadNewFragment",
                    "setSearchTextPasteEnable mSearchEditText is null");
            return;
        }
        mSearchEditText.setEnabled(isEnable);
    }

    /**
     * A non-null listener makes the field and search view non-focusable, so a touch only reaches
     * the listener. Null makes them editable again, with a single-line search IME action.
     */
    private void setSearchViewOnClickListener(View.OnTouchListener touchListener) {
        if (mContext == null || mRealSearchView == null) {
            NotePadLog.error("OldNotePadNewFragment", "setSearchViewOnClickListener error");
            return;
        }
        Resources resources = mContext.getResources();
        int searchTextViewId = resources
                .getIdentifier("android:id/search_src_text", null, null);
        View searchField = ((View) mRealSearchView).findViewById(searchTextViewId);
        EditText searchTextView = searchField instanceof EditText ? (EditText) searchField : null;
        if (searchTextView == null) {
            NotePadLog.error("OldNotePadNewFragment",
                    "setSearchViewOnClickListener cant find edittext");
            return;
        }
        if (touchListener != null) {
            searchTextView.setFocusable(false);
            searchTextView.setFocusableInTouchMode(false);
            ((View) mRealSearchView).setFocusable(false);
            ((View) mRealSearchView).setFocusableInTouchMode(false);
            searchTextView.setOnTouchListener(touchListener);
        } else {
            searchTextView.setFocusable(true);
            searchTextView.setFocusableInTouchMode(true);
            searchTextView.setImeOptions(
                    EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEARCH);
            searchTextView.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            ((View) mRealSearchView).setFocusable(true);
            ((View) mRealSearchView).setFocusableInTouchMode(true);
            searchTextView.setOnTouchListener(null);
        }
    }

    /**
     * Toggles the focused note in the selection. With both flags false, as from a normal click,
     * this is a plain toggle. With isTabletOrPad true, a selected note is removed only when
     * selectedNoteContains is false, and an unselected note is added only when it is true.
     */
    private void setSelectedNotes(HwCheckBox checkBox, View cbArea, boolean isTabletOrPad,
            boolean selectedNoteContains, int intentPosition) {
        if (mParam.getSelectedNotesIds().contains(mCurrentFocusItemId.getLastId())) {
            if (!isTabletOrPad || !selectedNoteContains) {
                mParam.getSelectedNotesIds().remove(mCurrentFocusItemId.getLastId());
                if (checkBox != null) {
                    setItemToggle(intentPosition, false);
                    checkBox.setChecked(false);
                }
                setVisibility(cbArea, View.INVISIBLE);
            }
        } else {
            if (!isTabletOrPad || selectedNoteContains) {
                mParam.getSelectedNotesIds().add(mCurrentFocusItemId.getLastId());
                if (checkBox != null) {
                    setItemToggle(intentPosition, true);
                    checkBox.setChecked(true);
                }
                setVisibility(cbArea, View.VISIBLE);
            }
        }
    }

    /**
     * Counts migrated notes under ConvertedActivity and pending ones under other hosts, and shows
     * the count as the subtitle. Multi-window or phone landscape collapses the app bar; a count of
     * 0 expands it with no subtitle.
     */
    private void setSubTitleNoteCount(List<String> guidList) {
        int total;
        if (mContext instanceof ConvertedActivity) {
            total = new NotesDataHelper(mContext).queryMigratedNotesSize(guidList);
        } else {
            total = new NotesDataHelper(mContext).queryMigrationNotesCount(guidList);
        }
        NotePadLog.info("OldNotePadNewFragment", "setSubTitleNoteCount :" + (guidList != null
                ? guidList.size() : 0) + ", count :" + total);
        if (mHnExpandedAppbarController != null) {
            mSubTitle = total == 0 ? "" : getResources().getQuantityString(
                    R.plurals.dialog_notes_multi_format, total, total) + mSubFoldTitle;
            if (isInMultiWindow() || (CommonUtils2.isLandscapeOrientation(mContext)
                    && CommonUtils2.isPhone(mContext))) {
                mHnExpandedAppbarController.setExpanded(false, false);
                mHnExpandedAppbarController.setActived(false);
            } else if (total != 0) {
                mHnExpandedAppbarController.setActived(true);
                mHnExpandedAppbarController.setSubTitle(mSubTitle);
                mHnExpandedAppbarController.setSubTitleBehavior(1);
            } else {
                mHnExpandedAppbarController.setExpanded(true, mHasAnimation);
                mHnExpandedAppbarController.setActived(false);
                mHnExpandedAppbarController.setSubTitle(null);
                if (!mHasAnimation) {
                    mHasAnimation = true;
                }
            }
        }
    }

    /**
     * Outside search, a ConvertedActivity host shows the migrated title, a pinned list shows the
     * selection title, and otherwise mTitle is shown.
     */
    private void setTitleForToolbar() {
        if (mParam == null || mHnToolbar == null || mPresenter == null
                || mParam.isSearchMode()) {
            return;
        }

        if (mContext instanceof ConvertedActivity) {
            setConvertedTitle(R.string.old_note_migrated);
        } else if (mParam.isPinned()) {
            setBatchDeleteStateTitle();
        } else {
            mExtendAppbarTitle.setText(mTitle);
        }
    }

    /**
     * A finger lifted during a long press gives touch interception back to the overscroll layout.
     * The touch inset is checked on every event.
     */
    private void setWidthOnTouch(int action) {
        boolean isLongPressUp = mHnOverScrollLayout != null
                && action == MotionEvent.ACTION_UP;
        if (isLongClicking && isLongPressUp) {
            mHnOverScrollLayout.setDisallowInterceptTouchEvent(false);
        }
        setScrollWidth();
    }

    /**
     * Passes the state to the adapter, then applies the list style.
     */
    private void setupNoteContent() {
        if (mParam == null) {
            return;
        }
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setState(mParam.getState());
        }
        changeShowingStyle(AsrFeatureChecker.showingStyle);
    }

    /**
     * Enters search. With showSoftKeyboard, it plays the open animation and makes the field
     * editable. It then reloads with the stored key, informs the host, hides the container, wires
     * the back and query listeners, focuses the field and restores the key. Ignored while the
     * close animation runs.
     */
    private void showActionBarSearch(boolean showSoftKeyboard) {
        if (mParam == null || mBackView == null || mRealSearchView == null) {
            return;
        }

        if (mBackAnimation != null && mBackAnimation.isRunning()) {
            return;
        }
        NotePadReporter.reportSearchNotesSubscription(getContext());
        if (showSoftKeyboard && !mParam.isSearchMode()) {
            initSearchAnimation();
            moveAnimation();
            setSearchViewOnClickListener(null);
        }

        mParam.setNeedSync(true);
        handleSearchNotes(mParam.getSearchKey());
        boolean isEmpty = TextUtils.isEmpty(mParam.getSearchKey());

        if (mCallBacks != null) {
            mCallBacks.onSearchTextChange(isEmpty);
        }
        mParam.setNeedSync(true);
        mSearchViewContainer.setVisibility(View.GONE);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideActionBarSearch();
            }
        });
        mRealSearchView.setOnQueryTextListener(mQueryTextListener);
        ((View) mRealSearchView).requestFocus();
        if (showSoftKeyboard) {
            NotesUtils.showSoftInput(((View) mRealSearchView).findFocus());
        }
        ((SearchView) mRealSearchView).setQuery(mParam.getSearchKey(), false);
        updateBottomVisible(false);
        updateOverScrollState();
    }

    /**
     * Asks whether to convert, with a message for one note, for all notes, or for a count. The
     * negative button clears the converting flag and the positive one continues in confirmConvert.
     * The dialog shows only for an active activity, and showing it records that old-note details
     * were opened.
     */
    private void showConvertDialog() {
        if (mParam.getSelectedNotesIds() == null
                || mParam.getSelectedNotesIds().size() <= 0) {
            return;
        }
        Resources res = getResources();
        if (res == null) {
            return;
        }
        cancelConvertDialog();
        if (mActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            String message;
            int selectNum = mParam.getSelectedNotesIds().size();
            if (selectNum == 1) {
                message = res.getString(R.string.dialog_migration_one_note);
            } else {
                if (mIsAllNotesSelected) {
                    message = res.getString(R.string.dialog_migration_all_note);
                } else {
                    message = res
                            .getQuantityString(R.plurals.dialog_migration_batch_note, selectNum,
                                    selectNum);
                }
            }
            builder.setMessage(message)
                    .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, (
                                    dialog, id) ->
                            resetConvertingFlag(dialog, id))
                    .setPositiveButton(R.string.convert, (dialog, id) ->
                            confirmConvert(dialog, id));
            mConvertDialog = builder.create();

            if (NotesUtils.isActivityActive(this) && !mConvertDialog.isShowing()) {
                mConvertDialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(mActivity,
                        mConvertDialog);
                SettingsUtils.setIsOpenedOldNoteDetails(mActivity);
            }
        }
    }

    /**
     * Creates the list on first use and attaches the adapter with a new LinearLayoutManager and
     * fixed size. It copies the pinned flag and plays animationIn only when animEnabled is false.
     */
    private void showNoteListView(boolean animEnabled, Animation animationIn,
            Animation animation) {
        if (mNotesRecyclerListView == null) {
            initRecyclerListView();
        }
        setScrollBarOnTouchListener(mListHnScrollbarView, mNotesRecyclerListView);
        if (mNotesRecyclerListView != null && mRecyclerAdapter != null) {
            mNotesRecyclerListView.setAdapter(mRecyclerAdapter);
            if (mParam != null) {
                mNotesRecyclerListView.setIsItemLongClicked(mParam.isPinned());
            }
            mNotesRecyclerListView.setLayoutManager(new LinearLayoutManager(getContext()));
            mNotesRecyclerListView.setHasFixedSize(true);
            mNotesRecyclerListView.setCurrentContentAdapter(mRecyclerAdapter);
            if (!animEnabled) {
                mNotesRecyclerListView.setAnimation(animationIn);
            }
            mNotesRecyclerListView.setVisibility(View.VISIBLE);
        }
        updateOverScrollState();
    }

    /**
     * A blank key clears the adapter's highlight text and any other key sets it; the style is
     * applied again afterwards.
     */
    private void showSearchResults(String searchText) {
        NotePadLog.verbose("OldNotePadNewFragment", "showSearchResults()");
        if (searchText == null || "".equals(searchText.trim())) {
            if (mRecyclerAdapter != null) {
                mRecyclerAdapter.setSearchText(null);
            }
        } else {
            if (mRecyclerAdapter != null) {
                mRecyclerAdapter.setSearchText(searchText);
            }
        }
        changeShowingStyle(AsrFeatureChecker.showingStyle);
    }

    /**
     * Action bar, app bar and search box all switch to multi-select.
     */
    private void startBatchDeleteState() {
        setupActionBar();
        gotoExtendAppbarBatchDelMode();
        setSearchTextPasteEnable(false);
    }

    /**
     * For a card intent that did not come from a web source, a folder with an account uuid selects
     * that folder; otherwise the card's head_item_type (default 1) is chosen as the drawer item.
     */
    private void switchTagFromCard(Intent intent) {
        if (intent == null) {
            return;
        }
        NotePadLog.info("OldNotePadNewFragment", "note switchTagFromCard");
        boolean isHeader = IntentUtils.getBooleanExtra(intent, "isCard", false);
        int comeFrom = IntentUtils.getIntExtra(intent, "detail_come_from", 0);
        boolean isFromTodo = WidgetUtils.isWebSourceType(comeFrom);
        int type = IntentUtils.getIntExtra(intent, "head_item_type", 1);
        NotePadLog.info("OldNotePadNewFragment", "note isHeader:" + isHeader + "  " +
                "isFromTodo:" + isFromTodo + " type:" + type);
        if (isHeader && !isFromTodo) {
            Parcelable selectedFolder = IntentUtils
                    .getParcelableExtra(intent, "extra_card_state_note");
            if (selectedFolder instanceof EntityFolder) {
                EntityFolder folder = (EntityFolder) selectedFolder;
                if (!TextUtils.isEmpty(folder.accountUuid)) {
                    onNavigationDrawerTagItemSelect(folder);
                    return;
                }
            }
            onNavigationDrawerItemSelected(type);
        }
    }

    static CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener(
            OldNotePadNewFragment fragment) {
        return fragment.mOnCheckedChangeListener;
    }

    static OnRecyclerItemClickListener getOnRecyclerItemClickListener(
            OldNotePadNewFragment fragment) {
        return fragment.mOnRecyclerItemClickListener;
    }

    /**
     * Reloads whichever folder panels exist.
     */
    private void updateAdapterData() {
        if (mSlideLayout != null) {
            mSlideLayout.initData();
        }
        if (mSlideLayoutForPhone != null) {
            mSlideLayoutForPhone.initData();
        }
    }

    /**
     * Shows the badge with the selected count on the pressed copy only.
     */
    private void updateBadgeView(NoteListFragment.DragAnimatedViewHolder viewHolder,
            boolean visible) {
        if (viewHolder.mBadgeView == null) {
            return;
        }
        if (visible) {
            viewHolder.mBadgeView.setVisibility(View.VISIBLE);
            viewHolder.mBadgeView.setCount(mParam.getSelectedNotesIds().size());
        } else {
            viewHolder.mBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Under ConvertedActivity, replaces that activity's bottom navigation with the editor bar
     * using an animation.
     */
    private void updateBottomView() {
        if (this.mContext instanceof ConvertedActivity
                && ((ConvertedActivity) mContext).getmNoteFragmentLayout()
                .getHnBottomNavigationView() != null) {
            ((ConvertedActivity) mContext).getmNoteFragmentLayout().getHnBottomNavigationView()
                    .setVisibility(View.GONE);
            mAppMainEditBar.setVisibility(View.GONE);
            if (mParam != null) {
                refreshAppMainEditBar(mParam.getLayoutType());
            }
            NoteAnimator.animateBottomBarSwitch(
                    ((ConvertedActivity) mContext).getmNoteFragmentLayout()
                            .getHnBottomNavigationView(),
                    mAppMainEditBar, true, false, mContainerView);
        }
    }

    private void updateBottomVisible(boolean visible) {
        if (mContainerView != null && mCallBacks != null) {
            mCallBacks.updateNoteBottomViewVisibility(visible);
        }
    }

    private void updateCurrentShowingRecyclerViewPosition() {
        if (mCurrentShowingRecyclerView == null) {
            return;
        }
        if (mParam != null && mParam.isSearchMode()) {
            return;
        }
        refreshNotesRecycleViewMargin();
    }

    /**
     * Updates the notes whose prefix uuid is in the array, with one placeholder per uuid.
     */
    private void updateNotesTag(ContentValues values, String[] tagIds) {
        String where = "prefix_uuid IN ( " + NotesUtils.buildPlaceholders(tagIds.length) + " ) ";
        NotesDataHelper notesDataHelper = new NotesDataHelper(mContext);
        notesDataHelper.updateNotesTableOnly(values, where, tagIds);
    }

    /**
     * In search mode the overscroll body is the list with no app-bar link. Otherwise the search
     * container is the head child and scrolls with the list only in state 1, and the app bar
     * follows overscroll only on small, unfolded screens.
     */
    private void updateOverScrollState() {
        HwRecyclerView notesRecyclerListView = mNotesRecyclerListView;
        HwOverScrollLayout hwOverScrollLayout = mHnOverScrollLayout;
        if (notesRecyclerListView == null || hwOverScrollLayout == null || mParam == null) {
            return;
        }

        if (mParam.isSearchMode()) {
            NotePadLog.info("OldNotePadNewFragment", "update Over Scroll State: search");
            hwOverScrollLayout.setDisallowInterceptTouchEvent(true);
            hwOverScrollLayout.setBodyChild(notesRecyclerListView);
            hwOverScrollLayout.setHwOverScrollCheckListener(null);
            notesRecyclerListView.setLinkedViewCallBack(null);
            notesRecyclerListView.enableOverScroll(true);
        } else {
            RefreshableView.setSearchShow(false);
            NotePadLog.info("OldNotePadNewFragment", "update Over Scroll State: normal");
            hwOverScrollLayout.setDisallowInterceptTouchEvent(false);
            hwOverScrollLayout.setHeadChild(mSearchViewContainer);
            notesRecyclerListView.enablePhysicalFling(false);
            notesRecyclerListView.setLinkedViewCallBack(new AppbarLinkedViewCallBack());
            hwOverScrollLayout.setBodyChild(notesRecyclerListView);
            if (mParam.getState() == 1) {
                notesRecyclerListView.enableOverScroll(true);
                hwOverScrollLayout.setHeadChildScrollWithBodyChildEnable(true);
            } else {
                notesRecyclerListView.enableOverScroll(false);
                hwOverScrollLayout.setHeadChildScrollWithBodyChildEnable(false);
            }
            hwOverScrollLayout.setHwOverScrollCheckListener(this);
            hwOverScrollLayout.isHeadChildHideAdaptationEnable(false);
            hwOverScrollLayout.setNestedScrollingEnabled(true);
            hwOverScrollLayout.setLinkageViewInfoCallBack(new AppbarLinkageViewInfoCallBack());
            if (!CommonUtils2.isLargeScreen(getContext())
                    && !CommonUtils2.isFoldExpanded()) {
                hwOverScrollLayout.setOnHwOverScrollListener(new AppbarOverScrollListener());
            } else {
                hwOverScrollLayout.setOnHwOverScrollListener(null);
            }
        }
    }

    /**
     * Outside search animations and while the view is not being touched, records the scroll
     * direction: dy < 0 gives 2, dy > 0 gives 1, and 0 gives 0. The list view also moves the
     * search bar by −dy; the grid view only records the direction.
     */
    private void updateRollBackSearchView(HwRecyclerView recyclerView, int dy) {
        if (recyclerView == null) {
            return;
        }

        if (!isSearchAnimationRun()) {
            if (recyclerView instanceof OldNoteRecyclerListView) {
                OldNoteRecyclerListView listView = (OldNoteRecyclerListView) recyclerView;
                if (!listView.isOnTouchFlag()) {
                    if (dy < 0) {
                        listView.setLastUpDownState(2);
                    } else if (dy > 0) {
                        listView.setLastUpDownState(1);
                    } else {
                        listView.setLastUpDownState(0);
                    }
                    listView.updateSearchViewTranslationY(-dy);
                }
            }

            if (recyclerView instanceof NoteRecyclerGridView) {
                NoteRecyclerGridView gridView = (NoteRecyclerGridView) recyclerView;
                if (!gridView.isOnTouchFlag()) {
                    if (dy < 0) {
                        gridView.setLastUpDownState(2);
                    } else if (dy > 0) {
                        gridView.setLastUpDownState(1);
                    } else {
                        gridView.setLastUpDownState(0);
                    }
                }
            }

        }
    }

    /**
     * Gives the back button a 12 dp start margin. Special screens put leftMargin (0 on flat
     * screens) as the end margin and enforce the minimum start margin. Otherwise both margins are
     * 0 when the search view's third ancestor is a LinearLayout, and curved-side margins are used
     * when it is not.
     */
    private void updateSearchMargin(boolean isSpecialScreen, int leftMargin) {
        if (mRealSearchView == null || mBackView == null) {
            return;
        }

        if (!(((View) mRealSearchView).getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((View) mRealSearchView).getLayoutParams();
        int marginLeft = getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
        setSearchMargin(mBackView, marginLeft, true);
        if (isSpecialScreen) {
            if (!CurvedScreenUtils.isCurvedScreen()) {
                leftMargin = 0;
            }
            setSearchMargin(mRealSearchView, leftMargin, false);
            setDefaultSearchMargin(params);
        } else {
            if (((View) mRealSearchView).getParent().getParent().getParent() instanceof LinearLayout) {
                setSearchMargin(mRealSearchView, 0, false);
                setSearchMargin(mRealSearchView, 0, true);
            } else {
                setDefaultSearchMargin(params);
                setSearchMargin(mRealSearchView, CurvedScreenUtils.getSideMargin(), false);
            }
        }
    }

    /**
     * The flag only chooses the alpha: true gives full alpha, false gives 0.3; multi-select passes
     * false.
     */
    private void updateSearchViewState(boolean isSearchAnimationRun) {
        if (mRealSearchView == null) {
            NotePadLog.error("OldNotePadNewFragment", "Update search view state mRealSearchView.");
            return;
        }
        float alpha = isSearchAnimationRun ? 1.0f : UNABLE_SEARCH_ALPHA;
        mRealSearchView.setAlpha(alpha);
    }

    /**
     * Logs the selected count and refreshes the select-all view.
     */
    private void updateSelectedStates() {
        NotePadLog.info("OldNotePadNewFragment",
                "updateSelectedCountInTitle,count=" + mParam.getSelectedNotesIds().size());
        setSelectAllView();
    }

    static Button getPositiveButton(OldNotePadNewFragment fragment) {
        return fragment.mPositiveButton;
    }

    static SearchViewWrapper getRealSearchView(OldNotePadNewFragment fragment) {
        return fragment.mRealSearchView;
    }

    static OldNotesRecyclerAdapter accessRecyclerAdapter(OldNotePadNewFragment fragment) {
        return fragment.mRecyclerAdapter;
    }

    static List getRecyclerList(OldNotePadNewFragment fragment) {
        return fragment.mRecyclerList;
    }

    static boolean isScrolling(OldNotePadNewFragment fragment) {
        return fragment.mScrolling;
    }

    public OldNoteRecyclerListView getmNotesRecyclerListView() {
        return mNotesRecyclerListView;
    }

    public SearchViewWrapper getActionBarSearchView() {
        return mRealSearchView;
    }

    @Override
    public int getCurrentContentType() {
        return mCurrentContentType;
    }

    public OldNotesRecyclerAdapter getRecyclerAdapter() {
        return mRecyclerAdapter;
    }

    /**
     * Several NoteListHost members are stubs here: getViewModel, getNoteManager and getNotesList
     * return null, and the widget, folder and tag edits do nothing.
     */
    @Override
    public BaseListViewModel getViewModel() {
        return null;
    }

    @Override
    public ListParam getParam() {
        return this.mParam;
    }

    @Override
    public NoteManager getNoteManager() {
        return null;
    }

    @Override
    public List<EntityNoteBean> getNotesList() {
        return null;
    }

    @Override
    public void addNoteByWidget(Bundle data) {

    }

    @Override
    public void editFolder(Intent data) {

    }

    @Override
    public void editTag(Intent data) {

    }

    @Override
    public void addNote(boolean animate, boolean gotoSettings, Bundle bundle) {
        // Adding a note through this entry only logs; new notes start from handlePhotoOption.
        NotePadLog.warn("OldNotePadNewFragment", "add note");
    }

    /**
     * A folder entity drops into that folder by uuid, and an Integer drops into a typed folder;
     * anything else only logs.
     */
    public void dropInFolder(Object viewTag) {
        if (viewTag instanceof EntityFolder) {
            moveNotes(((EntityFolder) viewTag).uuid);
        } else if (viewTag instanceof Integer) {
            moveNotes(((Integer) viewTag).intValue());
        } else {
            NotePadLog.error("OldNotePadNewFragment", "view Tag is not EntityFolder or sort folder");
        }
    }

    public void closePopupWindow() {
        closeTagPopupWindow();
    }

    @Override
    public OldNotePadNewFragment getFragment() {
        return this;
    }

    @Override
    public void closeAndResetSwipeList() {
        // Acts only while a swipe row is open.
        if (getRecyclerAdapter() != null && getRecyclerAdapter().getIsItemOpened()) {
            getRecyclerAdapter().closeAllItems();
            getRecyclerAdapter().resetSwipeList();
        }
    }

    public void closeSearchView() {
        // Closes the idle search bar and allows editing again.
        closeSearchViewTransient();
        if (mParam != null) {
            mParam.setAllowEdit(true);
        }
    }

    @Override
    protected void handleEmptyLoadedResult(int count, OldNotesCursorLoader.OldNotesLoaderCallbacks loaderCallback) {
        // Empty load. The focus becomes -2, the search layout is hidden on the UI thread, the rows
        // are cleared and the empty view is shown. The toolbar is visible only when count is 0
        // outside ConvertedActivity; search callers pass 1, so the toolbar hides for them.
        // mPreCount becomes 0 and the overscroll layout stops intercepting.
        NotePadLog.debug("OldNotePadNewFragment", "handleEmptyLoadedResult");
        Activity activity = getActivity();
        mCurrentFocusItemId.setLastId(-2L);
        if (activity != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (OldNotePadNewFragment.getSearchViewLayout(OldNotePadNewFragment.this) != null) {
                        OldNotePadNewFragment.getSearchViewLayout(OldNotePadNewFragment.this)
                                .setVisibility(View.GONE);
                    }
                }
            });
        }
        if (mRecyclerList != null && mRecyclerAdapter != null) {
            mRecyclerList.clear();
            mRecyclerAdapter.notifyDataSetChanged();
        }
        if ((count == 0) && !(mContext instanceof ConvertedActivity)) {
            updateToolbarVisibility(View.VISIBLE);
        } else {
            updateToolbarVisibility(View.GONE);
        }
        showEmptyView();
        mPreCount = 0L;

        if (mHnOverScrollLayout != null) {
            mHnOverScrollLayout.setDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    protected void handleFinalLoaderResult(Cursor cursor, Loader<Cursor> loader) {
        // Runs after every load. It refreshes the end icon and counts migrated and pending notes
        // among the uuids in the cursor's convert map. It then updates the subtitle and the host's
        // focused note, reports tags, reopens the spinner if asked, and finishes a delayed
        // multi-select.
        if (isVisible()) {
            refreshEndIcon();
            if (mRealSearchView != null) {
                mRealSearchView.reapplyEditFramePadding();
            }
        }
        List<String> existList = getListByCursor(cursor);
        NotePadLog.info("OldNotePadNewFragment", "existList " + (existList != null ? existList.size() : 0));
        int noteCount = new NotesDataHelper(mContext).queryMigratedNotesSize(existList);
        int migrationCount = new NotesDataHelper(mContext).queryMigrationNotesCount(existList);
        int migrationTypeCount;
        if (mContext instanceof ConvertedActivity) {
            migrationTypeCount = 0;
        } else {
            // number of kinds present: pending migration notes and already migrated notes
            migrationTypeCount = (migrationCount > 0 ? 1 : 0) + (noteCount > 0 ? 1 : 0);
            // Example under NotePadActivity: 3 pending and 2 migrated notes give a type count of 2
            // and a note count of 3. Under ConvertedActivity the count stays at the migrated
            // number and the type count is 0.
            noteCount = migrationCount;
        }
        if ((mParam != null && mParam.getState() != 3 && !mParam.isSearchMode()) || mIsDelayBackAnimation) {
            setSubTitleNoteCount(existList);
        }
        setNoteLastId(getActivity(), noteCount, migrationTypeCount);
        if (mRecyclerAdapter != null && mContext != null) {
            NotePadReporter.reportNoteCount(mContext.getApplicationContext(), noteCount);
            ArrayList<TagViewData> tagList = ((OldNotesCursorLoader) loader).getTagViews();
            mRecyclerAdapter.setListTagData(tagList);
            if (mParam != null) {
                mRecyclerAdapter.setTagTypeColor(mParam.getTagColor());
            }
            int size = tagList.size();
            NotePadReporter.reportTagCount(mContext.getApplicationContext(), size);
            for (int index = 0; index < size; index++) {
                String tagName = tagList.get(index).getDisplayName(mContext.getApplicationContext());
                String tagUuid = tagList.get(index).getUuid();
                // Only tags of type 0 or 1 are reported by name.
                if (tagList.get(index).getType() == 0 || tagList.get(index).getType() == 1) {
                    NotePadReporter.reportTagInfo(mContext.getApplicationContext(), tagName, tagUuid);
                }
            }
        }
        if (isNeedOpenSpinner || mIsPopupWindowShow) {
            isNeedOpenSpinner = false;
            showSpinner();
        }
        if (mIsDelayBackAnimation) {
            deleyFinishBatch(10L);
        }
        updatePopupWindowLocation();
    }

    @Override
    public void enterSearchShowState() {
        // Search opens only outside multi-select and only when this fragment is the host's current
        // note fragment. Swipe rows close, the search opens with the keyboard, and on narrow
        // screens the NotePadActivity expand button hides.
        if (mParam == null || mParam.getState() == 3) {
            return;
        }
        if (mContext != null && mContext instanceof NotePadActivity) {
            if (!((NotePadActivity) mContext).isCurrentShowNoteFragment()) {
                NotePadLog.error("OldNotePadNewFragment", "search click not current newfragment");
                return;
            }
        }
        if (mContext != null && mContext instanceof ConvertedActivity) {
            if (!((ConvertedActivity) mContext).isCurrentShowNoteFragment()) {
                NotePadLog.error("OldNotePadNewFragment", "search click not current newfragment");
                return;
            }
        }
        if (mRecyclerAdapter != null) {
            closeSwipeStatus();
        }
        RefreshableView.setSearchShow(true);
        showActionBarSearch(true);
        if (!CommonUtils2.isWideScreen(mContext) && mContext != null && mContext instanceof NotePadActivity) {
            View buttonExpand = ((NotePadActivity) mContext).getPhoneExpandBtn();
            if (buttonExpand != null) {
                buttonExpand.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void dealWithFragmentBackEvent() {

        // Back clears the long-click and multi-select flags, and leaves multi-select if it is
        // active.
        if (mNotesRecyclerListView != null) {
            mNotesRecyclerListView.setIsItemLongClicked(false);
        }
        setIsMoreSelect(false);
        judgeBackPress();
    }

    @Override
    public void dealWithFragmentCancelLongClick() {
        // The same as the back handling, but only while a long click is active.
        if (mNotesRecyclerListView != null && mNotesRecyclerListView.getIsItemLongClicked()) {
            mNotesRecyclerListView.setIsItemLongClicked(false);
            setIsMoreSelect(false);
            judgeBackPress();
        }
    }

    public boolean deleteSwipeWithAnimator(HwRecyclerView.DeleteAnimatorCallback callback) {
        // Starts the animated delete of the checked rows. Returns false when a piece is missing or
        // nothing is checked; the callback receives positions and the final result.
        if (callback == null || mNotesRecyclerListView == null || mRecyclerAdapter == null) {
            NotePadLog.error("OldNotePadNewFragment", "deleteSwipeWithAnimator param invalid ");
            return false;
        }
        mRecyclerAdapter.setRecycleList(mNotesRecyclerListView);
        List<Object> deleteItemRanges = constructDeleteItemRange();
        if (deleteItemRanges.isEmpty()) {
            NotePadLog.warn("OldNotePadNewFragment", "deleteSwipeWithAnimator: deleteItemRanges.size isEmpty");
            return false;
        }
        mNotesRecyclerListView.deleteItemsWithAnimator(deleteItemRanges, callback);
        mRecyclerAdapter.setSwipeDelAniRunning(true);
        return true;
    }

    @Override
    protected void dialogDismiss(Activity activity) {
        // Dismissing a dialog closes the swipe rows and marks the swipe layout as closed.
        if (mRecyclerAdapter != null) {
            closeSwipeStatus();
            mRecyclerAdapter.setIsSwipeLayoutOpen(false);
            return;
        }
        NotePadLog.debug("OldNotePadNewFragment", "Notes is null");
    }

    @Override
    public void closeTagPopupWindow() {
        // Dismisses and drops the folder popup, unless mIsOpenPopupWindow asks to keep it this one
        // time.
        if (mTagPopWindow != null && !mIsOpenPopupWindow) {
            if (mTagPopWindow.isShowing()) {
                mIsPopupWindowShow = false;
                mTagPopWindow.dismiss();
            }
            mTagPopWindow = null;
        }
        if (mIsOpenPopupWindow) {
            mIsOpenPopupWindow = false;
        }
    }

    @Override
    protected void clearRecentDelete() {

    }

    public List<EntityTask> getToDoList() {
        return null;
    }

    @Override
    public EntityNoteBean getFirstNote() {
        return null;
    }

    @Override
    public int getLockedData(String noteUuid) {
        return 0;
    }

    @Override
    protected int getLayoutVerticalResourceId() {
        return R.layout.old_layout_fragment_notepad;
    }

    @Override
    protected int getLayoutLandScapeResourceId() {
        return R.layout.old_layout_fragment_notepad;
    }

    @Override
    public void fitCurvedScreen() {
        CurvedScreenUtils.adaptCurvedSide(getHnOverScrollLayout(), true);
        CurvedScreenUtils.adaptCurvedSide(mFabContainner, true);
        CurvedScreenUtils.adaptCurvedSide(getAppbarLayout(), true);
    }

    @Override
    protected int getNestScrollContentView() {
        return R.layout.note_nest_scroll_content_old;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    private void vibrate() {
        VibratorEx vibratorEx = new VibratorEx();
        // Tries the long-press-select effect first, then the plain long-press effect; stays silent
        // when neither is supported.
        if (vibratorEx.isSupportHwVibrator(PRESS_FEEDBACK)) {
            vibratorEx.setHwVibrator(PRESS_FEEDBACK);
        } else if (vibratorEx.isSupportHwVibrator(PRESS_FEEDBACK_FOR_PAD)) {
            vibratorEx.setHwVibrator(PRESS_FEEDBACK_FOR_PAD);
        }
    }

    public void handleConvertSuccess() {
        // Runs the action deferred by the drop once conversion succeeded. A folder drop with more
        // than one old uuid posts a selection clear; 13 adds to favorites; 15 locks.
        mIsConverting = false;
        switch (mFinalDropFolderType) {
            case 100:
                if (mSelectedNotes.mOldNoteUUids.size() > 1) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            OldNotePadNewFragment.callClearSelectedState(OldNotePadNewFragment.this);
                        }
                    });
                }
                break;
            case 13:
                addSelectedNotesToFavorite();
                break;
            case 15:
                lockSelectedNotes();
                break;
            default:
                break;
        }
    }

    /**
     * Registered with descendants on DataContract.CONTENT_URI and delivered on FRAGEMENT_HANDLER.
     * Every change reloads the list for the current content type.
     */
    private class NoteDataContentObserver extends ContentObserver {

        NoteDataContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // When isFristObserver reports true, the flag is set to false and the adapter is
            // reloaded with an empty query. Otherwise the search is run again with whatever text
            // is in the action-bar search view, so a data change keeps the current filter.
            if (isFirstObserver(OldNotePadNewFragment.this)) {
                accessSetFristObserver(OldNotePadNewFragment.this, false);
                refreshAdapterData(OldNotePadNewFragment.this);
                handSearchWithType("", mCurrentContentType);
                return;
            }
            String query = "";
            if (getActionBarSearchView() != null) {
                query = getActionBarSearchView().getQueryText();
            }
            handSearchWithType(query, mCurrentContentType);
        }
    }

    @Override
    protected void handleNonEmptyLoadedResult(Cursor data, Loader<Cursor> loader, int listType) {
        // Non-search load. A NoteCursorLoader supplies all ids and first-image names. The empty
        // view hides, the search layout shows (except for type 1) and the rows are refilled; an
        // empty result goes to the empty handling, otherwise the list and search state are shown
        // and the toolbar visibility is set.
        if (data == null || loader == null
                || mRecyclerAdapter == null) {
            return;
        }
        // Search mode always loads as type 1, so no placeholder row is added.
        if (mParam != null && mParam.isSearchMode()) {
            listType = 1;
        }

        if (loader instanceof NoteCursorLoader) {
            NoteCursorLoader noteLoader = (NoteCursorLoader)loader;
            mAllIDs = noteLoader.getNoteIds();
            mRecyclerAdapter.setFirstImageNames(noteLoader.getNoteTitles());
        }
        if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (listType != 1 && mSearchViewLayout != null
                && mSearchViewLayout.getVisibility() == View.GONE) {
            mSearchViewLayout.setVisibility(View.VISIBLE);
        }

        mRecyclerAdapter.setContentType(mCurrentContentType);
        setRecyclerList(data, listType);

        if (mRecyclerList.size() <= 0) {
            mAllIDs.clear();
            handleEmptyLoadedResult(listType, mLoaderCallbacks);
        } else {
            if (listType == 0) {
                mRecyclerAdapter.setSearchText("");
                refreshNonEmptyNotesOnLoadFinished();
            }
            if (listType == 1) {
                handleSearchViewStatus(null);
            }
            if (mParam != null && mParam.isFavorite()) {
                mParam.setFavorite(false);
            }
            if (mParam != null) {
                int toolbarVisibility = View.GONE;
                if (!(mContext instanceof ConvertedActivity)
                        || mParam.getState() == 3) {
                    toolbarVisibility = View.VISIBLE;
                }
                updateToolbarVisibility(toolbarVisibility);
            }
            updateOverScrollState();
        }
    }

    public void handleOnNotesItemClick(final int position, HwCheckBox box, View clickedView,
            boolean isOpenBuinessNote, boolean isFolderNote) {
        // Click on a note. In state 1 the click opens the note, unless a swipe row is open, in
        // which case it only closes that row. In split windows with more than one pane the host
        // shows the detail in place. In state 3 the click toggles the selection and refreshes the
        // title, delete menu and select-all state.
        if (isEnableHandleOnNotesItem(position)) {
            return;
        }
        if (mParam != null && mRecyclerList != null
                && mRecyclerAdapter != null) {
            NotePadLog.debug("OldNotePadNewFragment", "note item click");
            if (position >= 0 && position < mRecyclerList.size()
                    && mRecyclerList.get(position) != null) {
                mCurrentFocusItemId.setLastId(mRecyclerList.get(position)
                        .getId());
            }
            int currentState = mParam.getState();

            switch (currentState) {
                case 1:
                    if (mTitle != null && mTitle.equals(getString(R.string.ToolBar_NoteDetail_Favorites_880))) {
                        NotePadReporter.reportEnterMyFavouriteSubscription(getActivity());
                    }
                    if (mRecyclerAdapter.getIsItemOpened()) {
                        if (mListViewHolder != null
                                && mRecyclerAdapter.getSwipeLayout()
                                != mListViewHolder.swipelayout) {
                            mRecyclerAdapter.closeAllItems();
                        }
                        mRecyclerAdapter.resetSwipeList();
                        mListViewHolder = null;
                        return;
                    }
                    if (mContext != null) {
                        NotePadReporter.reportViewOneNoteOnceWithCache(mContext.getApplicationContext(), 0,
                                CommonUtils2.getPaneCount(mContext), "");
                    }
                    Activity parentActivity = getActivity();
                    if (parentActivity == null) {
                        NotePadLog.error("OldNotePadNewFragment","activity is null");
                        return;
                    }
                    // Multi-pane split windows show the detail next to the list; otherwise the
                    // detail opens with a card transition.
                    if (CommonUtils2.getPaneCount(parentActivity) != 1
                            && CommonUtils2.isInSplitWindow(parentActivity)) {
                        if (mCallBacks != null) {
                            mCallBacks.showNoteDetail(
                                    mCurrentFocusItemId.getLastId(), true);
                        }
                        selectLeftLayout();
                    } else {
                        if (mPresenter != null) {
                            CardTransitionAnimationUtils.setCardTransitionTarget(mContext,
                                    mListViewHolder.cardContainerView, mParam.getLayoutType(),
                                    mListViewHolder.clickRect, false);
                            mPresenter.openNoteDetails(
                                    mCurrentFocusItemId.getLastId(),
                                    mParam.getSearchKey(),
                                    mContext instanceof ConvertedActivity,
                                    mParam.getSearchResults());
                        }
                        // A single-pane split window also tells the host 200 ms later, using the
                        // focused id at that moment.
                        if (CommonUtils2.getPaneCount(parentActivity) == 1
                                && CommonUtils2.isInSplitWindow(parentActivity)
                                && (com.hihonor.baselib.utils.CommonUtils2.isActivityAlive(parentActivity))) {
                            if (mCallBacks != null && FRAGEMENT_HANDLER != null) {
                                FRAGEMENT_HANDLER.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCallBacks.showNoteDetail(
                                                getCurrentFocusItemId2(OldNotePadNewFragment.this).getLastId(),
                                                false);
                                    }
                                }, 200);
                            }
                        }
                    }
                    break;
                case 3:
                    if (mParam.getSelectedNotesIds() != null) {
                        setSelectedNotes(box, clickedView, isOpenBuinessNote, isFolderNote, position);
                        setBatchDeleteStateTitle();
                        setDeleteMenuEnable(mParam.getSelectedNotesIds(), mCurrentContentType,
                                !mParam.getFolderNoteIds().isEmpty());
                        // The list counts as fully selected when the placeholder leads it and
                        // every other row is selected; the placeholder plus 4 notes with 4
                        // selected gives true.
                        if (!mRecyclerList.isEmpty() && mRecyclerList.get(0).getId() == Long.MAX_VALUE
                                && (mRecyclerList.size() - 1) == mParam.getSelectedNotesIds().size()) {
                            mIsAllNotesSelected = true;
                        } else {
                            mIsAllNotesSelected = false;
                        }
                        setSelectAllView();
                        updateToolbarVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    mListViewHolder = null;
                    break;
            }
            updateOverScrollState();
        }
    }

    public void handleOnNotesItemLongClick(int position, HwCheckBox box,
            View clickedView) {
        // Long press on a note. It clears leftover delete and selection records, checks the
        // pressed row, pins the list, shows all checkboxes and makes the pressed note the only
        // selection. Multi-select is entered here only when no checkbox animation runs; otherwise
        // the animation end does it.
        if (isStopItemLongClick(position)) {
            return;
        }
        if (null != mHnListDeleteAnimationHelper) {
            mHnListDeleteAnimationHelper.clearRemovedItemsRecord();
        }
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.clearSelectInfo();
        }
        if (mParam.getFolderNoteIds() != null) {
            mParam.getFolderNoteIds().clear();
        }
        if (mParam.getTrashNoteIds() != null) {
            mParam.getTrashNoteIds().clear();
        }
        if (mParam.getRecentNoteIds() != null) {
            mParam.getRecentNoteIds().clear();
        }
        setItemToggle(position, true);
        mParam.setPinned(true);
        long selectedId = 0L;

        NotePadLog.debug("OldNotePadNewFragment", "note item long click");
        if (position >= 0 && position < mRecyclerList.size()
                && mRecyclerList.get(position) != null) {
            selectedId = mRecyclerList.get(position).getId();
        }
        changeAllCheckBoxAndIconVisibility();
        if (mParam.getSelectedNotesIds() != null && box != null) {
            mParam.getSelectedNotesIds().clear();
            mParam.getSelectedNotesIds().add(selectedId);
            box.setChecked(true);
            setVisibility(clickedView, View.VISIBLE);
            // The state before multi-select is saved so closeBatchDeleteMode can return to it.
            mParam.setDisplayMode(mParam.getState());
            mParam.setHidden(false);
            mIsAllNotesSelected = mRecyclerList.size() == mParam
                    .getSelectedNotesIds().size();
        }

        if (!mIsBatchAniRunning) {
            changeStateModel(3);
        }
        updateToolbarVisibility(View.VISIBLE);
        mReportDeloperate = 1;
    }

    @Override
    protected void handleOnSelectAllButtonClick() {
        // Ignored when the count is 0 and the finger is still down.
        if (mParam != null && mParam.getCount() == 0 && mNotesRecyclerListView != null && !mNotesRecyclerListView.isUp()) {
            return;
        }
        if (!mIsAllNotesSelected) {
            selectAllNotes();
            mIsAllNotesSelected = true;
        } else {
            cancelSelectAllNotes();
            mIsAllNotesSelected = false;
        }
        setBatchDeleteStateTitle();
        if (mParam != null && mParam.getSelectedNotesIds() != null) {
            setDeleteMenuEnable(mParam.getSelectedNotesIds(), mCurrentContentType,
                    !mParam.getFolderNoteIds().isEmpty());
        }
        setSelectAllView();
    }

    @Override
    protected void handleOverScroll(int scrollStatus) {

    }

    public void handlePhotoOption(Bundle bundle, Activity activitySub, int optionId) {
        // Option 1 opens the template picker and option 0 opens a new note; any other option does
        // nothing.
        switch (optionId) {
            case 1:
                NotePadReporter.reportOnceEventCount(mContext, 726);
                addNoteTemplate(activitySub);
                break;
            case 0:
                addNewNote(bundle, activitySub);
            default:
                break;
        }
    }

    @Override
    protected void handleRestore() {
        NotePadLog.warn("OldNotePadNewFragment", "handleRestore");
    }

    @Override
    protected void handleSearchLoadedResult(List<EntityNoteBean> data, List<SearchResultBean> resultBeans) {
        // Search load. An empty result takes the empty path with type 1. Otherwise the rows are
        // refilled without a placeholder, the search state and toolbar are updated, the result
        // beans are kept in mParam, the host's last id is reset and the focus is recomputed from
        // row 0.
        NotePadLog.info("OldNotePadNewFragment", "handleSearchLoadedResult");
        if (mRecyclerAdapter == null) {
            return;
        }
        if (data == null || data.size() == 0) {
            mAllIDs.clear();
            handleEmptyLoadedResult(1, mLoaderCallbacks);
            return;
        }
        if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
        mRecyclerAdapter.setContentType(mCurrentContentType);
        setRecyclerList(data, 1);

        if (mRecyclerList.size() > 0) {
            handleSearchViewStatus(resultBeans);
            if (mParam != null && mParam.isFavorite()) {
                mParam.setFavorite(false);
            }
            if (mParam != null) {
                int toolbarVisibility = View.GONE;
                if (!(mContext instanceof ConvertedActivity)
                        || mParam.getState() == 3) {
                    toolbarVisibility = View.VISIBLE;
                }
                updateToolbarVisibility(toolbarVisibility);
                if (resultBeans != null) {
                    mParam.setSearchResults(resultBeans);
                }
            }


            if (mActivity instanceof NotePadActivity) {
                NotePadActivity mainActivity = (NotePadActivity) mActivity;
                mainActivity.resetNoteLastId(true);
            } else {
                ConvertedActivity mainActivity = (ConvertedActivity) mActivity;
                mainActivity.resetNoteLastId();
            }
            updateOverScrollState();
            setNoteLastId(getActivity(), data.size(), 0);
            rollToTop(TYPE_STAY_CURRENT);
        } else {
            mAllIDs.clear();
            handleEmptyLoadedResult(1, mLoaderCallbacks);
        }
    }

    /**
     * The title uses the trimmed key with null turned into an empty string, while the search
     * itself receives the key as passed.
     */
    protected void handleSearchNotes(String key) {
        String innerKey = key;
        if (key == null) {
            innerKey = "";
        }

        if (mParam != null) {
            mParam.setTitle(innerKey.trim());
        }
        handSearchWithType(key, mCurrentContentType);
        if (mLastContentType != mCurrentContentType) {
            mLastContentType = mCurrentContentType;
        } else {
            NotePadLog.debug("OldNotePadNewFragment", "handleSearchNotes : type is not changed");
        }
    }

    @Override
    protected void handleShareDataOption() {
        NotePadLog.warn("OldNotePadNewFragment", "handleShareDataOption");

    }

    @Override
    public void hideActionBarSearch() {
        // Closes search. It is ignored while the open animation runs, and a running close is
        // cancelled and started again. The query, keyboard, search view, host flags, title,
        // toolbar, expand button and bottom bar are all restored, and the field goes back to
        // acting as a button.
        RefreshableView.setSearchShow(false);
        if (null != mMoveAnimation && mMoveAnimation.isRunning()) {
            return;
        }
        if ( mBackAnimation != null && mBackAnimation.isRunning()) {
            mBackAnimation.cancel();
        }
        backAnimation();
        if (mParam != null) {
            mParam.setNeedSync(false);
        }
        if (mRealSearchView != null) {
            mRealSearchView.setQuery("", false);
        }
        hideSoftInputAndClearFocus();
        if (mRecyclerList != null && !mRecyclerList.isEmpty()) {
            showSearchView();
        }
        if (mCallBacks != null) {
            mCallBacks.onSearchTextChange(false);
        }
        updateCurrentShowingRecyclerViewPosition();
        if (mExtendAppbarTitle != null) {
            mExtendAppbarTitle.setText(mTitle);
        }
        initToolbar();
        if (!CommonUtils2.isLargeScreen(mContext)) {
            if (mContext instanceof NotePadActivity) {
                View phoneExpandBtn = ((NotePadActivity) mContext).getPhoneExpandBtn();
                if (phoneExpandBtn != null) {
                    phoneExpandBtn.setVisibility(View.VISIBLE);
                }
            }
        }
        updateBottomVisible(true);
        updateOverScrollState();

        setSearchViewOnClickListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    enterSearchShowState();
                }
                return false;
            }
        });
    }

    @Override
    protected void initContentView() {
        // Shows the search view when editing is allowed, re-enters multi-select if the restored
        // state is 3, and applies the list content.
        if (mParam == null) {
            return;
        }
        if (mParam.isAllowEdit()) {
            showSearchView();
        }

        if (mParam.getState() == 3) {
            changeStateModel(mParam.getState());
        }
        setupNoteContent();
    }

    @Override
    protected void initExclusiveTreatment() {
        // A launch intent carrying a note id opens that note and finishes the activity. Afterwards
        // the image cache is cleaned and the list padding is set for split mode.
        Intent intent = getActivity().getIntent();
        long id = -1;
        if (intent != null) {
            id = IntentUtils.getLongExtra(intent, "id", -1L);
        }
        if (-1 != id && mPresenter != null) {
            String search = mParam != null ? mParam.getSearchKey() : null;
            mPresenter.openNoteDetails(id, search, mContext instanceof ConvertedActivity,
                    mParam != null ? mParam.getSearchResults() : null);
            getActivity().finish();
        }

        clearImageCacheFileInSdcard();
        boolean paddingSplit = !isSplitModeInPc();
        CommonUtils2.setListPaddingForSplit(mNotesRecyclerListView, paddingSplit);
    }

    @Override
    protected void initParamsAndTools(Bundle savedInstance) {
        // Creates the adapter once and registers the content observer. It restores mParam and the
        // selection flags from a saved state, or starts a fresh OldParam. The sort type is always
        // forced to 1, which keeps isAllNotes true.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new OldNotesRecyclerAdapter(getActivity(), mRecyclerList);
            mRecyclerAdapter.setHelper(mHnListDeleteAnimationHelper);
            mRecyclerAdapter.setOnSwipeLayoutOpenedListener(mOnSwipeLayoutOpenedListener);
            if(mHnOverScrollLayout!=null){
                mRecyclerAdapter.setOverScrollLayout(mHnOverScrollLayout);
            }
        }
        mIsFristObserver = true;
        mContentObserver = new NoteDataContentObserver(FRAGEMENT_HANDLER);
        if (mContext != null) {
            mContext.getContentResolver().registerContentObserver(DataContract.CONTENT_URI,
                    true, mContentObserver);
        }
        mCurrentContentType = 1;
        mInputMethodManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (savedInstance != null) {
            mIsPopupWindowShow = savedInstance.getBoolean("note_spinner_is_show");
            Parcelable parcelable;
            try {
                parcelable = savedInstance
                        .getParcelable("extra_savedinstance_state_note");
            } catch (Exception e) {
                NotePadLog.info("OldNotePadNewFragment", "savedInstance getParcelable EXTRA_KEY_SAVEDINSTANCE_STATE exception");
                parcelable = null;
            }
            mParam = parcelable instanceof OldParam ? (OldParam) parcelable : null;
            NotePadLog.debug("OldNotePadNewFragment", "initParamsAndTools mParam");
            if (mParam != null) {
                // The favorite flag is set after a restore, so the SEARCH intent branch below is
                // skipped; handleNonEmptyLoadedResult clears the flag again.
                mParam.setFavorite(true);
                mCurrentContentType = mParam.getSortType();
                mParam.setLocked(false);
            }

            NotePadLog.debug("OldNotePadNewFragment", "initParamsAndTools mTitle = " + mTitle);
            mIsAllNotesSelected = savedInstance.getBoolean("isSelectAll");
            NotePadLog.debug("OldNotePadNewFragment", "initParamsAndTools mIsAllNotesSelected = "
                    + mIsAllNotesSelected);
            mCurrentSelectTagName = savedInstance.getString("foldName");

        }
        if (mParam == null) {
            mParam = new OldParam();
            mParam.setLocked(false);
        }
        mParam.setSortType(1);

        setCurrentFocusItemId(NoteKey.forLong(-1L));
        mTagType = 0;

        mTitle = getString(R.string.hn_notepad_older_note);
        mCurrentContentType = 1;
        mParam.setLayoutType(0);
        Intent intent = getActivity().getIntent();
        if (intent != null && "android.intent.action.SEARCH".equals(intent.getAction())
                && !mParam.isFavorite()) {
            Uri uri = intent.getData();
            String key = IntentUtils.getStringExtra(intent, "user_query");
            if (uri != null) {
                mParam.setTitle(key);
            }
            // The SEARCH intent is replaced with an empty one, so it is handled only once.
            getActivity().setIntent(new Intent());
        }

        if (!TextUtils.isEmpty(mParam.getSearchKey())) {
            mParam.setAllowEdit(true);
        }

        mRecyclerAdapter.updateSelectedNotesIds(mParam);
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.list_drawer_all_note);
        }
        initToolbar();
    }

    @Override
    public boolean isRevealed() {
        return mIsBeing;
    }

    public void initSearchViewPosition() {
        // Brings the search layout back to translation 0 and hides it when no rows exist.
        if (mSearchViewLayout == null) {
            return;
        }
        mSearchViewLayout.setVisibility(View.VISIBLE);
        if (mRecyclerList == null || mRecyclerList.size() == 0) {
            mSearchViewLayout.setVisibility(View.GONE);
        }
        mSearchViewLayout.setTranslationY(0);
        updateOverScrollState();
    }

    @Override
    protected void initToolbar() {
        // The toolbar is looked up once by its resource name. While shown outside multi-select, it
        // becomes the action bar with its icons, content description, title and tag color
        // refreshed.
        if (mHnToolbar == null && mContainerView != null) {
            int toolbarId = getResources().getIdentifier("toolbar", "id", "androidhnext");
            mHnToolbar = mContainerView.findViewById(toolbarId);
            mHnToolbar.setBackgroundColor(getResources()
                    .getColor(R.color.notepad_fragment_background_color,
                            getActivity().getTheme()));
        }
        if (isCurrentShow() && mParam != null && null != mContext && null != mHnToolbar) {
            mHnToolbar.setOnApplyWindowInsetsListener(mToolbarWindowInsetsListener);
            mContext.setActionBar(mHnToolbar);
            OldBaseMainListFragment.removeToolbarIconLayoutParent(mHnToolbar);
            if (mHnToolbar != null && mParam.getState() != 3) {
                if (CommonUtils2.isNarrowScreen(mContext) || CommonUtils2.getScreenType(mContext) != 0
                    || !mParam.isSearchMode()) {
                    if (!CommonUtils2.isNarrowScreen(mContext)
                        && CommonUtils2.getScreenType(mContext) != 0 && !mParam.isSyncing()) {
                        mParam.setSyncing(true);
                    }

                    if (mHnToolbar.getIconLayout() != null
                        && mHnToolbar.getIconLayout().getParent() instanceof ViewGroup) {
                        ((ViewGroup) mHnToolbar.getIconLayout().getParent()).removeView(mHnToolbar.getIconLayout());
                    }
                    ActionBarEx.setStartIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
                } else {
                    mContext.setActionBar(mHnToolbar);
                }
                if (mContext instanceof NotePadActivity || mContext instanceof ConvertedActivity) {
                    ActionBarEx.setEndContentDescription(
                        mHnToolbar, getString(R.string.ContentDescription_more));
                }
                if (mContext instanceof ConvertedActivity) {
                    mCustomTitleView.setEnabled(false);
                }
                refreshEndIcon();
                refreshTitle();
                refreshNoteTagMorandiColor(mParam.getLayoutType());
                setToolbarNavgitonIconAndTitle();
            }
        }
    }

    @Override
    protected void loadData(TagData data, long mLoadTagPosition) {
        NotePadLog.warn("OldNotePadNewFragment", "loadData");
    }

    @Override
    public void migrateCompleted() {

    }

    /**
     * The class is checked by name first, so devices without SearchViewEx report false.
     */
    public boolean isSearchViewFocus() {
        if (CommonUtils2.isClassAvailable("com.hihonor.android.widget.SearchViewEx")
            && mRealSearchView != null) {
            return SearchViewEx.isSearchViewFocused(mRealSearchView);
        }
        return false;
    }

    public boolean isSearchType() {
        if (mRecyclerAdapter != null) {
            return mRecyclerAdapter.isSearchType();
        }
        return false;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // A popup that was open before the mode change is shown again.
        if (mIsPopupWindowShow) {
            showSpinner();
        }

        reLoadNewFragment(isInMultiWindowMode);

    }

    @Override
    public boolean isOld() {
        return true;
    }

    @Override
    public boolean isNote() {
        return true;
    }

    /**
     * The attached activity is kept for dialogs and drag layouts.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Outside search and only in edit mode, refreshes the delete menu and select-all view when
        // the menu is built.
        if (mParam != null && !mParam.isSearchMode() && isEditMode()
                && CommonUtils2.isActivityAlive(getActivity())) {
            setDeleteMenuEnable(mParam.getSelectedNotesIds(), mCurrentContentType,
                    mIsExchange);
            setSelectAllView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding closes the folder popup; showing makes this fragment's toolbar the action bar
        // again.
        if (isHidden()) {
            closeTagPopupWindow();
        } else {
            if (mContext != null) {
                if (mHnToolbar != null) {
                    mContext.setActionBar(mHnToolbar);
                }

            }
            initToolbar();
            refreshTitle();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any running authentication, drops animator listeners and detaches and releases
        // the adapter and lists. FRAGEMENT_HANDLER is static on OldBaseMainListFragment, so
        // removeCallbacksAndMessages(null) clears everything posted to it.
        super.onDestroy();
        if (mFusionContext != null) {
            FusionAuth.getInstance().cancelAuth(mFusionContext);
            mFusionContext = null;
        }
        if (mBackAnimation != null) {
            mBackAnimation.removeAllListeners();
            mBackAnimation = null;
        }
        if (mMoveAnimation != null) {
            mMoveAnimation.removeAllListeners();
            mMoveAnimation = null;
        }
        if (mNotesRecyclerListView != null) {
            mNotesRecyclerListView.setAdapter(null);
            mNotesRecyclerListView.setCurrentContentAdapter(null);
            mNotesRecyclerListView = null;
        }
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.release();
            mRecyclerAdapter = null;
        }
        if (mCurrentShowingRecyclerView != null) {
            mCurrentShowingRecyclerView.setAdapter(null);
            mCurrentShowingRecyclerView = null;
        }
        if (mSortModeDialog != null) {
            mSortModeDialog.dismiss();
            mSortModeDialog = null;
        }
        mSearchViewLayout = null;
        mRealSearchView = null;
        mHnToolbar = null;
        closeTagPopupWindow();
        resetDialog();
        OldBaseMainListFragment.FRAGEMENT_HANDLER.removeCallbacksAndMessages(null);
    }

    protected void isDeleteCurrentId() {
        // Resets the focus to -1 when the focused note is among those being deleted.
        if (mParam != null && mParam.getSelectedNotesIds() != null) {
            if (mParam.getSelectedNotesIds().contains(mCurrentFocusItemId.getLastId())) {
                mCurrentFocusItemId = NoteKey.forLong(-1L);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops observing content changes and the folder list once the view is gone.
        super.onDestroyView();
        if (mContentObserver != null && mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
        if (mViewModel != null && mObserver != null) {
            mViewModel.getLiveDataList().removeObserver(mObserver);
            mObserver = null;
            mViewModel = null;
        }
    }

    public void onNavigationDrawerItemSelected(int type) {
        // Ignored under ConvertedActivity. Type 10 keeps this screen and sets note type 1. Any
        // other type asks the NotePadActivity host to replace the fragment; wide screens replace
        // twice when this fragment is the host's current note fragment.
        NotePadLog.info("OldNotePadNewFragment", "onNavigationDrawerItemSelected: type: " + type);
        closeSwipeStatus();
        if (mContext instanceof ConvertedActivity) {
            return;
        }
        if (type == 10) {
            mTitle = getString(R.string.hn_notepad_older_note);
            mParam.setNoteType(1);
        } else {
            if (getActivity() == null) {
                return;
            }
            NotePadActivity activity = (NotePadActivity) getActivity();
            if (CommonUtils2.isWideScreen(mContext)) {
                activity.replaceFragment(type);
                if (((NotePadActivity) getActivity()).getNotePadFragment() == getFragment()) {
                    ((NotePadActivity) getActivity()).replaceFragment(false, type);
                }
            } else {
                activity.replaceFragment(false, type);
            }
        }
        closeTagPopupWindow();
    }

    public void onNavigationDrawerItemToDoSelected(EntityFolder entityTodoTag) {

    }

    public void onNavigationDrawerTagItemSelect(final EntityFolder entityTag) {
        // Ignored under ConvertedActivity; otherwise resets the last id, closes the popup and lets
        // the host open the chosen folder.
        closeSwipeStatus();
        if (mContext instanceof ConvertedActivity) {
            return;
        }
        resetLastIdWhenSwitchItem();
        closeTagPopupWindow();
        if (entityTag == null || mContext == null) {
            return;
        }
        ((NotePadActivity) getActivity()).replaceFragment(false, entityTag);
    }

    @Override
    public void setIntent(Intent intent) {
        if (getActivity() != null) {
            getActivity().setIntent(intent);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The intent is stored right away, and the card switch runs 200 ms later.
        if (getActivity() == null || intent == null) {
            return;
        }
        getActivity().setIntent(intent);
        NotePadLog.info("OldNotePadNewFragment", "onNewIntent");
        if (OldBaseMainListFragment.FRAGEMENT_HANDLER != null) {
            OldBaseMainListFragment.FRAGEMENT_HANDLER.postDelayed(() -> switchTagFromCardIntent(intent),
                    200L);
        }
    }

    public void onNewTagClick(String tagName) {
        // Opens folder creation for a new tag with request code 6.
        if (mContext == null) {
            NotePadLog.error("OldNotePadNewFragment", "mContext is null");
            return;
        }
        NotePadReporter.reportOnceEventWithIntValue(mContext, 443, "NEW_TAG", 1);
        Intent intent = new Intent(mContext, FolderCreateActivity.class);
        intent.putExtra("folder_type", true);
        intent.putExtra("edit_type", "newTag");
        intent.putExtra("FOLDER_PARENTID", "presetFolder");
        CommonUtils2.startActivityForResultSafely(this, intent, 6);
        mContext.overridePendingTransition(R.anim.activity_open, 0);
        NotePadReporter.reportAddTagsFromDrawer(mContext.getApplicationContext());
    }

    @Override
    public void onPause() {
        // Pausing closes any open swipe rows.
        super.onPause();
        if (mRecyclerAdapter != null && mRecyclerAdapter.getIsItemOpened()) {
            mRecyclerAdapter.closeAllItems();
            mRecyclerAdapter.resetSwipeList();
        }
        NotePadLog.debug("OldNotePadNewFragment", "onPause");

    }

    @Override
    public boolean isBatchDelete() {
        return isBatchDelete;
    }

    @Override
    public boolean isBottomMenuBarShow() {
        return mAppMainEditBar != null
                && mAppMainEditBar.getVisibility() == View.VISIBLE;
    }

    public void onRestart() {
        // Shows the search view when ids are loaded, then refreshes like onStart.
        NotePadLog.debug("OldNotePadNewFragment", "onRestart ");
        if (mAllIDs != null && mAllIDs.size() > 0) {
            showSearchView();
        }
        selectShowNoteFragment();
    }

    @Override
    public void onRestoreInstanceState() {
        if (mRealSearchView != null && mQueryTextListener != null) {
            mRealSearchView.setOnQueryTextListener(mQueryTextListener);
        }
    }

    @Override
    public void onResume() {
        // Refreshes the dock state, reapplies configuration handling in multi-window, and
        // refreshes rows when the 24-hour setting changed. In search mode it re-opens search
        // without the keyboard and without animation. The expand button is hidden in search,
        // during a long press or when folded.
        super.onResume();
        DockUtils.refreshDockQuickNoteState(getContext());
        if (isInMultiWindow()) {
            handleConfigurationChange();
        }
        setScrollBarOnTouchListener(mListHnScrollbarView, mNotesRecyclerListView);
        boolean cacheIs24H = DateFormat.is24HourFormat(getActivity());
        if (cacheIs24H != mIs24H) {
            mIs24H = cacheIs24H;
            if (mRecyclerAdapter != null) {
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }
        if (mParam != null) {
            if (mRecyclerAdapter != null && mParam.getState() == 1) {
                mRecyclerAdapter.notifyDataSetChanged();
            }
            refreshTitle();
            if (mParam.isSearchMode()) {
                if (mSearchViewLayout != null && mAppbarLayout != null) {
                    if (mSearchViewLayout.getLayoutParams()
                            instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams params =
                                (ViewGroup.MarginLayoutParams) mSearchViewLayout.getLayoutParams();
                        // In search mode the search layout sits above the list by the measured app
                        // bar height.
                        mAppbarLayout.measure(0, 0);
                        params.topMargin = -mAppbarLayout.getMeasuredHeight();
                        mSearchViewLayout.setLayoutParams(params);
                        mSearchViewLayout.requestLayout();
                    }
                    NotePadLog.debug("OldNotePadNewFragment", "onResume, need show action bar search view");
                    setSearchViewOnClickListener(null);
                    showActionBarSearch(false);
                }
            }

            if (mRecyclerAdapter != null) {
                mRecyclerAdapter.setId(0L);
            }
        }
        updateViewMarginBottom();
        mFirstClickTime = 0L;
        updateOverScrollState();
        if (mContext instanceof NotePadActivity) {
            View morelayout = ((NotePadActivity) mContext).getPhoneExpandBtn();
            boolean isHwFolded = CommonUtils2.isFolded(getHostActivity());
            if (morelayout != null) {
                if (mParam.isSearchMode()) {
                    morelayout.setVisibility(View.GONE);
                } else if (isLongClicking) {
                    morelayout.setVisibility(View.GONE);
                } else if (isHwFolded) {
                    morelayout.setVisibility(View.GONE);
                } else {
                    morelayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // saveInstance decides what is kept.
        super.onSaveInstanceState(outState);
        saveInstance(outState);
    }

    @Override
    public void onShareFail() {
        NotePadLog.error("OldNotePadNewFragment", "share fail");
    }

    @Override
    public void onShareSuccess() {
        NotePadLog.info("OldNotePadNewFragment", "share success");
    }

    @Override
    public boolean onNotePadKeyDown(int keyCode, KeyEvent event) {
        if (mNotesRecyclerListView != null) {
            mNotesRecyclerListView.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean isForbidGlobalGesture() {
        return false;
    }

    @Override
    public boolean isLeftEdgeReached() {
        return false;
    }

    @Override
    public boolean isRightEdgeReached() {
        return false;
    }

    @Override
    public boolean isBottomEdgeReached() {
        return isRecyclerViewEdgeReached(1);
    }

    @Override
    public boolean isTopEdgeReached() {
        return isRecyclerViewEdgeReached(-1);
    }

    @Override
    public boolean isAdd() {
        return isAdded();
    }

    /**
     * Drop on a real folder. The folder is updated through the presenter with the selected ids as
     * strings. The convert dialog then opens; while it is up the selection stays for convertData,
     * otherwise it is cleared.
     */
    public void moveNotes(String targetFolderId) {
        if (noteListPresenter == null) {
            noteListPresenter = new NoteDataListPresenter();
        }
        if (mSelectedNotes == null) {
            quitSelectStatus();
            return;
        }
        mFinalDropFolderType = 100;
        mFinalDropFolderId = targetFolderId;
        if (mParam != null && mParam.getSelectedNotesIds() != null) {
            ArrayList<String> strings = new ArrayList<>(longToString(mParam.getSelectedNotesIds()));
            noteListPresenter.updateNoteFolderByUuid(strings, targetFolderId);
            if (mParam.getSelectedNotesIds().size() > 0) {
                convertOldNotesIfNecessary();
                if (mIsConverting) {
                    return;
                }
            }
        }
        quitSelectStatus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Handles a card launch: a folder with an account uuid opens that folder, any other card
        // replaces the fragment. In both cases the intent is rewritten so the card is not handled
        // again.
        super.onActivityCreated(savedInstanceState);
        if (mContext instanceof NotePadActivity) {
            Intent intent = mContext.getIntent();
            if (intent != null) {
                boolean isCard = IntentUtils.getBooleanExtra(intent,
                        "isCard", false);
                boolean isFromTodo = WidgetUtils.isWebSourceType(IntentUtils.getIntExtra(intent,
                        "detail_come_from", 0));
                NotePadLog.info("OldNotePadNewFragment",
                        "onActivityCreated note isHeader:" + isCard + "  isFromTodo:" + isFromTodo);
                if (isCard && !isFromTodo) {
                    Parcelable cardState = IntentUtils.getParcelableExtra(intent,
                            "extra_card_state_note");
                    if (cardState instanceof EntityFolder) {
                        EntityFolder entityTag = (EntityFolder) cardState;
                        if (!TextUtils.isEmpty(entityTag.accountUuid)) {
                            onNavigationDrawerTagItemSelect(entityTag);
                            intent.putExtra("isCard", false);
                            intent.putExtra("old_to_new", true);
                            mContext.setIntent(intent);
                            return;
                        }
                    }
                    ((NotePadActivity) mContext).replaceFragment(false);
                    intent.putExtra("isCard", false);
                    intent.putExtra("old_to_new", true);
                    mContext.setIntent(intent);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code decides how the result continues.
        super.onActivityResult(requestCode, resultCode, data);
        NotePadLog.info("OldNotePadNewFragment", "onActivityResult requestCode = " + requestCode);

        handleActivityResult(requestCode, resultCode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes close the folder popup.
        super.onConfigurationChanged(newConfig);
        closePopupWindow();
    }

    @Override
    public void onStart() {
        // Each start reloads with the current key and refreshes title and icons.
        super.onStart();
        selectShowNoteFragment();
    }

    /**
     * In multi-select a transparent start icon takes the navigation slot; otherwise the start icon
     * is removed.
     */
    public void removeTransparentIcon(boolean isMultiSelectState) {
        removeToolbarIconLayoutParent(mHnToolbar);
        if (isMultiSelectState) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_transparent, mContext.getTheme());
            ActionBarEx.setStartIcon(mContext.getActionBar(), mHnToolbar, true, drawable, null);
        } else {
            ActionBarEx.setStartIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
        }
    }

    /**
     * Tag editing
     */
    public void onTagHeaderEditClick() {
        // The flag stops the next end-icon refresh from rebuilding the icon while folder
        // management opens.
        mIsStartFolderManagerActivity = true;
        closeTagPopupWindow();
        headerEditClick(false);
    }

    @Override
    public void setContainerViewPadding(int leftPadding, int rightPadding) {
        // Large screens outside split mode drop the top padding; other layouts keep it.
        if (mContainerView != null && mContext != null) {
            if (CommonUtils2.isLargeScreen(mContext) && !CommonUtils2.isSplitMode(mContext)) {
                mContainerView.setPaddingRelative(leftPadding, 0, rightPadding, mContainerView.getPaddingBottom());
            } else {
                mContainerView.setPaddingRelative(leftPadding, mContainerView.getPaddingTop(), rightPadding, mContainerView.getPaddingBottom());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After a restore in search mode, the search is shown without animation. 100 ms later the
        // list container gets the difference between the measured search view and app bar heights
        // as top padding. mSearchAnimation exists in that branch because initSearchAnimation needs
        // the same shown list.
        super.onViewCreated(view, savedInstanceState);
        initSearchAnimation();
        if (mParam != null && mParam.isSearchMode() && mRealSearchView != null && mCurrentShowingRecyclerView != null) {
            mRealSearchView.setPaddingRelative(0,
                    mRealSearchView.getPaddingTop(),
                    ((View) mRealSearchView).getPaddingEnd(),
                    ((View) mRealSearchView).getPaddingBottom());
            NotePadLog.info("OldNotePadNewFragment", "searchview without animator");
            mSearchAnimation.setStatusWithoutAnimator(true);
            FRAGEMENT_HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAppbarLayout != null && mListContainer != null && mRealSearchView != null) {
                        mAppbarLayout.measure(0, 0);
                        ((View) mRealSearchView).measure(0, 0);
                        int offset = ((View) mRealSearchView).getMeasuredHeight() -
                                mAppbarLayout.getMeasuredHeight();
                        mListContainer.setPaddingRelative(mListContainer.getPaddingStart(), offset,
                                mListContainer.getPaddingEnd(), mListContainer.getPaddingBottom());
                        mListContainer.requestLayout();
                    }
                }
            }, 100);
        }
        restoreDialog(savedInstanceState, true);
    }

    @Override
    public void quiteNote() {
        // Nothing need do
    }

    @Override
    public void resetStatus() {
        refreshNoteTagMorandiColor(0);
    }

    @Override
    protected void setupActionBar() {
        // The bottom menu shows the edit bar exactly in state 3.
        if (mParam != null) {
            updateBottomMenu(mParam.getState() == 3);
        }
    }

    @Override
    protected void refreshViewAfterDrag() {
    }

    /**
     * Stores the phone folder panel, routes its clicks back here and starts observing folder
     * changes.
     */
    public void setSlideLayoutForPhone(FolderLayoutForPhone slideLayout) {
        this.mSlideLayoutForPhone = slideLayout;
        if (mSlideLayoutForPhone != null) {
            mSlideLayoutForPhone.setLayoutOldClickLister(new FolderItemClickListener(this));
        }
        setFolderDataChangeListener();
    }

    /**
     * Stores the large-screen folder panel, routes its clicks back here and starts observing
     * folder changes.
     */
    public void setSlideLayout(FolderLayout slideLayout) {
        this.mSlideLayout = slideLayout;
        if (mSlideLayout != null) {
            mSlideLayout.setLayoutOldClickLister(new FolderItemClickListener(this));
        }
        setFolderDataChangeListener();
    }

    /**
     * Observes the folder list for this fragment's lifecycle; a change seen by either panel
     * reloads the notes.
     */
    public void setFolderDataChangeListener() {
        mViewModel = new ViewModelProvider.AndroidViewModelFactory(HnNotePadApplication.getInstance())
                .create(NoteListModel.class);
        mObserver = new Observer<List<?>>() {
            @Override
            public void onChanged(List<?> folderList) {
                if (mSlideLayout != null && mSlideLayout.isFolderDataChange(folderList)) {
                    refreshNotePadFragment();
                }
                if (mSlideLayoutForPhone != null && mSlideLayoutForPhone.isFolderDataChange(folderList)) {
                    refreshNotePadFragment();
                }
            }
        };
        mViewModel.getLiveDataList().observe(this, mObserver);
    }

    public void refreshNoteTagMorandiColor(int checkNoteTagUuid) {
        // Colors the search container and field for the given tag color, creating the search view
        // first if needed.
        int morandiColorId = getMorandiColorByTagColor(checkNoteTagUuid);
        if (mSearchViewLayout == null) {
            initSearchView();
        }
        if (mSearchViewContainer != null && getResources() != null) {
            mSearchViewContainer.setBackgroundColor(getResources().getColor(
                    morandiColorId));
        }
        if (mRealSearchView != null && getResources() != null) {
            ((View) mRealSearchView).setBackgroundColor(getResources().getColor(
                    morandiColorId));
        }
        commonRefreshMandiColor(checkNoteTagUuid, 0);
    }

    @Override
    public void refreshFragment() {
        refreshNotePadFragment();
    }

    public void refreshNotePadFragment() {
        // Reloads with the current search key.
        if (mParam != null) {
            handleSearchNotes(mParam.getSearchKey());
        }
    }

    @Override
    public void resetFolder(EntityFolder folder) {
    }

    public void resetFolderPathStack() {

    }

    @Override
    public void resetLayoutForNotchScreen() {
    }

    @Override
    public void resetTag(int tag) {
    }

    public void rollBackToTop() {
        // Scrolls a visible list back to the top through the base helper.
        if (getmNotesRecyclerListView() != null && getmNotesRecyclerListView().getVisibility() == View.VISIBLE) {
            rollBackToTop(getmNotesRecyclerListView());
        }
    }

    public void rollToTop(int type) {
        if (mNotesRecyclerListView != null) {
            // Posted so that it runs after pending layout. With the first visible row at 7,
            // TYPE_STAY_CURRENT pins row 7 at the top; TYPE_ROLL_TOP, or no visible row, goes to
            // row 0.
            mNotesRecyclerListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mNotesRecyclerListView != null
                            && mNotesRecyclerListView.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager =
                                (LinearLayoutManager) mNotesRecyclerListView.getLayoutManager();
                        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        // TYPE_ROLL_TOP always goes back to the very first item
                        layoutManager.scrollToPositionWithOffset(firstVisiblePosition == -1 || type == TYPE_ROLL_TOP ? 0
                                : firstVisiblePosition, 0);
                        return;
                    }
                    NotePadLog.debug("OldNotePadNewFragment", "When roll to top, mNotesRecyclerListView is null");
                }
            }, 0L);
        }
    }

    public void saveInstance(Bundle bundle) {
        // Saves state only when the host's bottom navigation is on index 0, including the search
        // focus, content type and title inside mParam.
        if (bundle != null && NotePadActivity.readBottomNavIndex(mContext) == 0) {
            if (mParam != null) {
                mParam.setSearchViewFocused(mRealSearchView != null && mRealSearchView.isFocused());
                mParam.setContentType(mCurrentContentType);
                mParam.setTitle(mTitle);
                bundle.putParcelable("extra_savedinstance_state_note", mParam);
            }
            bundle.putBoolean("dialog_isShow", mIsDialogShow);
            bundle.putBoolean("note_spinner_is_show", mIsPopupWindowShow);
            bundle.putBoolean("isSelectAll", mIsAllNotesSelected);
            NotePadLog.info("OldNotePadNewFragment", "saveInstance mIsAllNotesSelected = " + mIsAllNotesSelected);
        }
    }

    @Override
    public void selectShowNoteFragment() {
        // Resets the search layout position, restores the query in search mode, reloads and
        // refreshes the title.
        if (mParam != null) {
            refreshEndIcon();
            if (mSearchViewLayout != null && mSearchViewLayout.getTranslationY() != 0.0F) {
                initSearchViewPosition();
            }
        }
        if (mParam != null && mParam.isSearchMode() && mRealSearchView != null) {
            mRealSearchView.setQuery(mParam.getSearchKey(), false);
        }
        if (mParam != null) {
            handleSearchNotes(mParam.getSearchKey());
            refreshTitle();
        }
    }

    @Override
    public void setBatchDelete(boolean isBatchDelete) {
        this.isBatchDelete = isBatchDelete;
    }

    @Override
    public int setChildViewScrollDirection() {
        return 1;
    }

    @Override
    public void setThreeColumsCurrentItem(EntityFolder folder, int index) {
        if (folder != null && folder.uuid != null) {
            onNavigationDrawerTagItemSelect(folder);
        } else {
            onNavigationDrawerItemSelected(index);
        }
    }

    /**
     * Shows the note list in place of the empty view.
     */
    @Override
    public void showRecyclerView() {
        setVisibility(mEmptyView, View.GONE);
        setVisibility(mCurrentShowingRecyclerView, View.VISIBLE);
    }

    /**
     * Shows the empty view in place of the note list.
     */
    public void showEmptyView() {
        // Shows the empty view, creating it first if needed. In state 1 it closes a shown search
        // view and sets the no-notes text.
        if (this.mEmptyView == null) {
            initEmptyView();
        }
        if (this.mParam != null && mEmptyView != null) {
            HwTextView textview = (HwTextView) mEmptyView.findViewById(
                    R.id.no_notes_textview);
            Drawable topDrawable = CommonUtils2.adaptDrawable(textview.getCompoundDrawablesRelative()[1],
                    getContext());
            textview.setCompoundDrawablesRelative(null, topDrawable, null, null);

            mEmptyView.setVisibility(View.VISIBLE);
            setVisibility(mScrollEmptyView, View.GONE);
            setVisibility(mCurrentShowingRecyclerView, View.GONE);

            if (this.mParam != null && this.mParam.getState() == 1) {
                if (this.mParam.isSearchViewShown()) {
                    // when there is no data and the empty view is shown, reset the search view
                    closeSearchView();
                }
                textview.setText(R.string.text_no_notes);
            }
        }
    }

    @Override
    public void refreshEndIconDelay() {
        // Outside search, while shown and not in edit mode, the tinted more icon opens the
        // overflow menu. mRecyclerList is never null, so that icon is always chosen here. It skips
        // once after folder management was opened.
        if (mParam != null && mContext != null && mHnToolbar != null && !mParam.isSearchMode() &&
                mIsCurrentShow) {
            if (mIsStartFolderManagerActivity) {
                mIsStartFolderManagerActivity = false;
                return;
            }
            View view = mHnToolbar.getIconLayout();
            ViewParent parent = null;
            if (view != null) {
                parent = view.getParent();
            }
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }

            if (isEditMode()) {
                ActionBarEx.setEndIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
            } else if (mRecyclerList != null || isSupportSwitchShowStyle()) {
                Drawable drawable = mContext.getDrawable(R.drawable.icsvg_public_toolbar_more12);
                drawable.mutate();
                drawable.setTint(mContext.getColor(R.color.magic_color_primary));
                ActionBarEx.setEndIcon(mContext.getActionBar(), mHnToolbar, true, drawable, mNotesStyle);
            } else {
                ActionBarEx.setEndIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
            }
        }
    }

    /**
     * show delete notes dialog.
     *
     * @param v view
     */
    @Override
    protected void showDeleteNotesDialog(View v) {
        NotePadLog.debug("OldNotePadNewFragment", "show delete notes dialog");
        // Delete confirmation. Locked notes on an unsupported device only show a toast. The title
        // counts the selection. With sync on, the cloud tip and confirmation checkbox appear and
        // the show listener manages the button. The dialog shows only for an active activity with
        // a non-empty selection, and select mode 0 also needs the finger lifted.
        if (mParam != null && mParam.getSelectLockedNotesList() != null && mParam.getSelectLockedNotesList().size() != 0 &&
                !LockedPreferenceUtils.isDeviceSupported(getActivity())) {
            NotePadReporter.reportOnceEventCount(getActivity(), 538);
            Toast.makeText(getActivity(), R.string.notepad_lock_device_support, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (mContext == null) {
            return;
        }
        Resources resources = mContext.getResources();
        if (resources == null) {
            return;
        }
        View delCheckbox = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_notepad_delete, null, false);
        HwTextView confirmDeleteView = (HwTextView) delCheckbox.findViewById(R.id
                .confirm_delete);

        int selectCount = 0;
        if (mParam != null && mParam.getSelectedNotesIds() != null) {
            selectCount = mParam.getSelectedNotesIds().size();
        }
        boolean itemSelectAll = mRecyclerList != null && (selectCount == mRecyclerList.size());

        if (mParam != null && mParam.getSelectedExchangeIds() != null) {
            mIsSelectAllExchange = (selectCount == mParam.getSelectedExchangeIds().size());
        }

        confirmDeleteView.setText(getTitleString(resources, selectCount, itemSelectAll,
                mCurrentContentType));

        AlertDialog.Builder delDialogBuilder = new AlertDialog.Builder(getActivity());
        String deletString = resources.getString(R.string.Dialog_MultiSelect_Delete);
        delDialogBuilder.setView(delCheckbox);
        delDialogBuilder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                (dialog, which) -> reportDeleteDialogOk(dialog, which))
                .setPositiveButton(deletString, mDeleteListener);

        mDeleteDialog = delDialogBuilder.create();

        boolean isPrivate = CommonUtils2.isRecentlyDeletedType(mCurrentContentType);
        if (CloudSyncManager.getInstance(mContext.getApplicationContext())
                .isSyncAllowed(mContext.getApplicationContext()) && !isPrivate &&
                !mIsSelectAllExchange) {
            if (NotesUtils.isDeleteNoteEnabled()) {
                HwTextView deleteTipView = (HwTextView) delCheckbox.findViewById(
                        R.id.confirm_delete_tip);
                deleteTipView.setVisibility(View.VISIBLE);
                deleteTipView.setText(getString(R.string.hn_dialog_cloud_delete_tip));
                RelativeLayout dialogCheckbox = (RelativeLayout) delCheckbox.findViewById(
                        R.id.dialog_content_read_rl);
                dialogCheckbox.setVisibility(View.VISIBLE);
                mDeleteDialogCB = (HwCheckBox) delCheckbox.findViewById(
                        R.id.dialog_content_read_cb);
                dialogCheckbox.setOnClickListener(mDialogCheckOnClickListener);
            }
            mDeleteDialog.setOnShowListener(mDialogOnShowListener);
        }

        if (NotesUtils.isActivityActive(this) && !mDeleteDialog.isShowing() &&
                mParam.getSelectedNotesIds() != null && mParam.getSelectedNotesIds().size() > 0) {
            if (mParam.getSelectMode() == 0) {
                if (mNotesRecyclerListView != null && mNotesRecyclerListView.isUp()) {
                    DialogUtils2.setAnchorView(mDeleteDialog, v);
                    mDeleteDialog.show();
                }
            } else {
                DialogUtils2.setAnchorView(mDeleteDialog, v);
                mDeleteDialog.show();
            }
            ChangeViewColorController.updateAlertDialogButtonColor(mContext, mDeleteDialog, true);
        }
        TextView textView = mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (textView != null) {
            textView.setTextColor(CommonUtils2.getAttrColor(mContext, android.R.attr.colorError));
        }
    }

    public void setFusionContext(FusionAuthContext context) {
        this.mFusionContext = context;
    }

    public void setItemToggle(int selectedIndex, boolean checked) {
        // Always updates the adapter's checked state. The selection lists change only with a
        // presenter, rows, mParam's lists and an index inside the list.
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setItemChecked(selectedIndex, checked);
        }

        if (mPresenter == null || mRecyclerList == null) {
            return;
        }

        if (mParam == null || mParam.getSelectedExchangeIds() == null || mParam.getSelectLockedNotesList() == null) {
            return;
        }
        if (selectedIndex >= mRecyclerList.size() || selectedIndex < 0) {
            return;
        }

        NoteData note = mRecyclerList.get(selectedIndex);
        handleExchangeSelectNotesList(checked, note);
        handleSelectLockedNotesList(checked, note);
        handleLockedNoteSameAccountList(checked, note);
        setSelectedNotes(checked, note);
    }

    @Override
    public void setModeChangeListener(EditorModeController.ModeChangeListener listener) {
        this.mModeChangeListener = listener;
    }

    @Override
    public void setRevealed(boolean isBeing) {
        this.mIsBeing = isBeing;
    }

    public void showMigrationProcessDialog() {
        // Hands the old uuids and target folder to the progress dialog with type 5. The list is
        // built before the selection is cleared.
        if (mMigrationProcessDialog == null) {
            mMigrationProcessDialog = new MigrationProcessDialog(mActivity);
        }
        mMigrationProcessDialog.setType(5);
        mMigrationProcessDialog.setMigrationList(getUuidtoOldParams());
        mMigrationProcessDialog.setFolderId(mFinalDropFolderId);
        mMigrationProcessDialog.showMigrationProcessDialog(mActivity, null);
        clearSelectedState();
    }

    @Override
    protected void showSpinner() {
        if (mContext != null) {
            NotePadReporter.reportOperDrawerMenu(mContext.getApplicationContext());
        }
        if (mParam == null || !mParam.isHidden()) {
            closeTagPopupWindow();
            if (mTagPopWindow == null && mContext != null) {
                calculateSpinnerWidth();
                initTagPopWindow();
                int appBarHeight = getExtendAppbarHeight();
                mTagPopWindow.setPlaceHolderHeight(appBarHeight);
                ((PopupWindow) mTagPopWindow).setAnimationStyle(R.style.popwin_anim_style_exit);
                mTagPopWindow.setMaxHeight(getSpinnerHeight());
                mTagPopWindow.initNoteTag();
                ((PopupWindow) mTagPopWindow).setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mCallBacks != null) {
                            setCurinViewOutAnimation();
                            mCallBacks.onSearchTextChange(false);
                            refreshEndIconDelay();
                            callCloseSwipeStatus(OldNotePadNewFragment.this);
                        }
                    }
                });
                if (mCallBacks != null) {
                    mCallBacks.onSearchTextChange(true);
                }
                if (!((PopupWindow) mTagPopWindow).isShowing() && mContainerView != null) {
                    setTagPopWindowLocation(mContext, mContainerView, mTagPopWindow,
                            FolderPopWindow.LocationType.SET.getLocationType());
                    hideMoreMenu();
                }
                refreshMorandiColorSpinner();
            }
        }
    }

    @Override
    protected void swipeDeleteClick() {
        // Outside search animations, when the first row sits below the top, the list scrolls the
        // search bar fully open.
        if (mParam != null && !isSearchAnimationRun()) {
            if (mNotesRecyclerListView == null) {
                return;
            }

            if (mNotesRecyclerListView.getChildCount() > 0) {
                View firstChild = mNotesRecyclerListView.getChildAt(0);
                if (firstChild != null && firstChild.getTop() > 0) {
                    int searchViewMaxHeight = mNotesRecyclerListView.getmSearchViewWrapHeight();
                    // 触发滚动，使 SearchView 展开
                    mNotesRecyclerListView.updateSearchViewTranslationY(searchViewMaxHeight);
                }
            }
        }
    }

    @Override
    protected void swipeLayoutClose() {
        // Long-press detection comes back 100 ms later. A valid tag drop then resets long click,
        // toolbar and search alpha and posts the tag update for the swiped notes.
        if (mParam == null || FRAGEMENT_HANDLER == null) {
            return;
        }
        FRAGEMENT_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOnRecyclerItemClickListener != null) {
                    mOnRecyclerItemClickListener.setIsLongpressEnabled(true);
                }
            }
        }, 100L);
        if (isBreakSwipeLayoutClose(getActivity())) {
            return;
        }
        setIsItemMoreSelect(false);
        if (!mParam.isHidden()) {
            initToolbar();
        }
        updateSearchViewState(true);
        if (mParam.isHidden()) {
            updateBottomVisible(false);
        }
        FRAGEMENT_HANDLER.post(new Runnable() {

            @Override
            public void run() {
                if (accessRecyclerAdapter(OldNotePadNewFragment.this) != null) {
                    accessRecyclerAdapter(OldNotePadNewFragment.this).setIsUpdateFromNotePadFragment(true);
                }
                if (accessSelectNotes(OldNotePadNewFragment.this) != null && mClickTagData != null) {
                    accessBatchUpdateNotesTag(OldNotePadNewFragment.this,
                            accessSelectNotes(OldNotePadNewFragment.this), mClickTagData);
                }
                mClickTagData = null;
                NotePadReporter.reportNoteTagMove(getActivity());
            }
        });
    }

    @Override
    protected void swipeLayoutOpened() {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.mForbid = false;
        }
        hideSoftInputAndClearFocus();
        if (mOnRecyclerItemClickListener != null) {
            mOnRecyclerItemClickListener.setIsLongpressEnabled(false);
        }
    }

    @Override
    protected void swipeTagClick(int pos) {
        // Records the swiped note and its folder id from the presenter for the tag move.
        mIsSelectTagSame = true;
        if (mRecyclerList == null || mSelectNotes == null || pos < 0 || pos >= mRecyclerList.size()) {
            return;
        }
        mSelectNotes.clear();
        if (mPresenter != null && mPresenter.getNote(mRecyclerList.get(pos).getId()) != null) {
            mSelectId = mPresenter.getNote(mRecyclerList.get(pos).getId()).getFoldId();
        }
        mSelectNotes.add(mRecyclerList.get(pos));
        hiddenImm();
    }

    public void updateAppbarState(boolean isEdit) {
        // In edit mode the toolbar gets a 48 dp start margin; otherwise 0. It is applied only when
        // the value changes.
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams)mHnToolbar.getLayoutParams();
        if (isEdit) {
            int startMargin = getResources().getDimensionPixelSize(
                    R.dimen.dimen_48dp);
            if (params.getMarginStart() != startMargin) {
                params.setMarginStart(startMargin);
                mHnToolbar.setLayoutParams(params);
            }
        } else {
            if (params.getMarginStart() != 0) {
                params.setMarginStart(0);
                mHnToolbar.setLayoutParams(params);
            }
        }
    }

    protected void updateBottomMenu(boolean isEditMode) {
        // Parsed as (ConvertedActivity and not edit) or not shown: ConvertedActivity leaving edit
        // mode returns here, and so does any host while this fragment is not shown.
        if (mContext instanceof ConvertedActivity && !isEditMode || !mIsCurrentShow) {
            return;
        }

        OldNotesRecyclerAdapter adpter = getRecyclerAdapter();
        if (adpter != null) {
            int status = isEditMode ? 3 : 0;
            getRecyclerAdapter().setmListStatus(status);
        }

        if (mContainerView == null) {
            return;
        }
        View menuBar = mContainerView.findViewById(R.id.app_bar_menu);
        mAppMainEditBar = (ViewGroup) mContainerView.findViewById(R.id.app_bar_menu_editor);
        setVisibility(menuBar, isEditMode ? View.GONE : View.VISIBLE);
        setVisibility(mAppMainEditBar, isEditMode ? View.VISIBLE : View.GONE);
        if (mModeChangeListener != null) {
            mModeChangeListener.onModeReset();
        }
        setEditMode(isEditMode);
        if (mCallBacks != null && mCallBacks instanceof NotePadActivity) {
            mCallBacks.updateNoteBottomViewVisibility(!isEditMode);
        } else if (mCallBacks != null && mCallBacks instanceof ConvertedActivity) {
            mCallBacks.updateNoteBottomViewVisibility(!isEditMode);
        }

    }

    public void updateExpandViewVisiable(boolean isShow) {
        // Hides the expand button when asked, in hidden state, or in landscape split mode.
        if (mContext instanceof NotePadActivity) {
            View phoneExpandBtn = ((NotePadActivity) mContext).getPhoneExpandBtn();
            boolean isSplitModeEnable = CommonUtils2.isSplitMode(getHostActivity());
            if (phoneExpandBtn != null) {
                if (!isShow) {
                    phoneExpandBtn.setVisibility(View.GONE);
                    return;
                }

                if (mParam.isHidden()) {
                    phoneExpandBtn.setVisibility(View.GONE);
                } else if (isSplitModeEnable
                        && CommonUtils2.getOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
                    phoneExpandBtn.setVisibility(View.GONE);
                } else {
                    phoneExpandBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void updateListAdapter() {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void updateViewMarginBottom() {
    }

    @Override
    public OldNotesRecyclerAdapter getAdapter() {
        return mRecyclerAdapter;
    }

    @Override
    public NoteKey.LongNoteKey getCurrentFocusItemId() {
        mCurrentFocusItemId = Optional.ofNullable(mCurrentFocusItemId).orElse(NoteKey.forLong(-1L));
        return NoteKey.forLong(mCurrentFocusItemId.getLastId());
    }

    @Override
    public NoteKey.LongNoteKey getFirstId() {
        // First note that is not the placeholder and has a non-zero id, or -1.
        Long id = Optional.ofNullable(mRecyclerList)
                .flatMap(list -> list.stream()
                        .filter(note -> note.getId() != Long.MAX_VALUE && note.getId() != 0L)
                        .findFirst())
                .map(NoteData::getId)
                .orElse(-1L);
        return NoteKey.forLong(id);
    }

    @Override
    public boolean isLastIdInSameCategory(NoteKey lastId) {
        // Asks the adapter whether the note id is present.
        long noteId = (Long) lastId.getLastId();
        return NotesUtils.isNoteInOldAdapter(mRecyclerAdapter, noteId);
    }

    @Override
    public void setCurrentFocusItemId(NoteKey.LongNoteKey lastId) {
        // Null is ignored; otherwise a copy is stored.
        if (lastId == null) {
            return;
        }
        mCurrentFocusItemId = NoteKey.forLong(lastId.getLastId());
    }

    @Override
    public void updateListFocusItem(NoteKey.LongNoteKey lastId) {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.updateListFocusItem(lastId.getLastId());
        }
    }

    private List<String> getUuidtoOldParams() {
        // Old uuids for each selected id, in order, with an empty string for ids not in the rows.
        List<String> uuids = new ArrayList<>();
        if (mParam == null || mParam.getSelectedNotesIds().isEmpty()) {
            return uuids;
        }
        for (Long id : mParam.getSelectedNotesIds()) {
            uuids.add(getUuidtoOldParams(id));
        }
        return uuids;
    }

    private void setSelectedNotes(boolean isSelected, NoteData note) {
        // Adds or removes the note id; the placeholder is never added. All-selected means the
        // selection size equals the row count.
        long id = note.getId();
        if (mParam.getSelectedNotesIds().contains(id)) {
            if (!isSelected) {
                mParam.getSelectedNotesIds().remove(Long.valueOf(id));
            }
        } else {
            if (isSelected && (id != Long.MAX_VALUE)) {
                mParam.getSelectedNotesIds().add(Long.valueOf(id));
            }
        }
        setBatchDeleteStateTitle();
        setDeleteMenuEnable(mParam.getSelectedNotesIds(), mCurrentContentType, !mParam.getFolderNoteIds().isEmpty());
        mIsAllNotesSelected = mRecyclerList.size() == mParam.getSelectedNotesIds().size();
        setSelectAllView();
    }

    public void moveNotes(int folderType) {
        // Drop on a typed folder: 12 opens the delete dialog. Other types convert first; 13 then
        // adds to favorites and 15 locks when no conversion is pending.
        mFinalDropFolderType = folderType;
        mFinalDropFolderId = "";
        if (folderType == 12) {
            showDeleteNotesDialog(null);
            return;
        }

        convertOldNotesIfNecessary();
        if (mIsConverting) {
            return;
        }

        if (folderType == 13) {
            addSelectedNotesToFavorite();
        } else if (folderType == 15) {
            lockSelectedNotes();
        }
    }

    protected void setRecyclerList(Cursor newCursor, int position) {
        // Cursor refill. moveToFirst checks for rows and moveToPosition(-1) rewinds so the loop
        // starts at row 0. Preset notes are dropped, and under NotePadActivity only notes still
        // needing migration stay, under other hosts only those that do not. A cursor window error
        // leaves the list as far as it was filled.
        if (mRecyclerList == null || newCursor == null) {
            return;
        }
        mRecyclerList.clear();
        List<String> oldNoteData = getListByCursor(newCursor);
        if (newCursor.moveToFirst()) {
            newCursor.moveToPosition(-1);
            Map<String, Integer> columnIndexMap = NoteData.buildColumnIndexMap(newCursor);
            try {
                getDataByCursor(newCursor, columnIndexMap);
                List<NoteData> newDatas;
                if (mContext instanceof NotePadActivity) {
                    newDatas = mRecyclerList.stream()
                            .filter(note -> !TextUtils.equals(note.getExtendFields(), "preset"))
                            .filter(note -> MigrateUtils.isNoteNeedMigration(oldNoteData, note))
                            .collect(Collectors.toList());
                } else {
                    newDatas = mRecyclerList.stream()
                            .filter(note -> !TextUtils.equals(note.getExtendFields(), "preset"))
                            .filter(note -> !MigrateUtils.isNoteNeedMigration(oldNoteData, note))
                            .collect(Collectors.toList());
                }
                mRecyclerList.clear();
                mRecyclerList.addAll(newDatas);
                setVisibility(mScrollEmptyView, View.GONE);
                addListOldFormatData(position);
                if (mRecyclerList.isEmpty()) {
                    showEmptyView();
                }
                if (mRecyclerAdapter != null && mHnListDeleteAnimationHelper != null) {
                    mHnListDeleteAnimationHelper.updateItemCount(mRecyclerList.size());
                    mRecyclerAdapter.clearSelectInfo();
                    mHnListDeleteAnimationHelper.clearRemovedItemsRecord();
                    mRecyclerAdapter.isDataDeleting = false;
                }
            } catch (IllegalStateException ex) {
                NotePadLog.warn("OldNotePadNewFragment", "IllegalStateException for CursorWindow");
            }
        }
        NotePadLog.info("OldNotePadNewFragment", "setRecyclerList " + mIsBatchAniRunning);
        if (mRecyclerAdapter != null && !mIsBatchAniRunning) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Routes folder popup and panel clicks to the fragment through a weak reference, so the
     * listener does not keep the fragment alive; after the fragment is collected every call does
     * nothing.
     */
    private static class FolderItemClickListener implements IFolderItemClickListener {
        private WeakReference<OldNotePadNewFragment> weakReference;

        public FolderItemClickListener(OldNotePadNewFragment noteFragment) {
            weakReference = new WeakReference<>(noteFragment);
        }

        private OldNotePadNewFragment getOldNoteFragment() {
            if (weakReference == null) {
                return null;
            }

            return weakReference.get();
        }

        @Override
        public void closePopupWindow() {
            OldNotePadNewFragment fragment = getOldNoteFragment();
            if (fragment != null) {
                fragment.closePopupWindow();
            }
        }

        @Override
        public void dropInFolder(Object data) {
            OldNotePadNewFragment fragment = getOldNoteFragment();
            if (fragment != null) {
                fragment.dropInFolder(data);
            }
        }

        @Override
        public void onNavigationDrawerItemSelected(int position) {
            OldNotePadNewFragment fragment = getOldNoteFragment();
            if (fragment != null) {
                fragment.onNavigationDrawerItemSelected(position);
            }
        }

        @Override
        public void onNavigationDrawerItemToDoSelected(EntityFolder entityFolder) {
            OldNotePadNewFragment fragment = getOldNoteFragment();
            if (fragment != null) {
                fragment.onNavigationDrawerItemToDoSelected(entityFolder);
            }
        }

        @Override
        public void onNavigationDrawerTagItemSelect(EntityFolder entityFolder) {
            OldNotePadNewFragment fragment = getOldNoteFragment();
            if (fragment != null) {
                fragment.onNavigationDrawerTagItemSelect(entityFolder);
            }
        }

        @Override
        public void onNewTagClick(String name) {
            OldNotePadNewFragment fragment = getOldNoteFragment();
            if (fragment != null) {
                fragment.onNewTagClick(name);
            }
        }

        @Override
        public void onTagHeaderEditClick() {
            OldNotePadNewFragment fragment = getOldNoteFragment();
            if (fragment != null) {
                fragment.onTagHeaderEditClick();
            }
        }

        @Override
        public void resetFolderPathStack() {
            OldNotePadNewFragment fragment = getOldNoteFragment();
            if (fragment != null) {
                fragment.resetFolderPathStack();
            }
        }
    }
}
