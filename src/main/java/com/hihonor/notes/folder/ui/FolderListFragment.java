/*
 * Runs the folder-management list: a RecyclerView of sort-folder headers and nested user folders,
 * backed by FolderEditAdapter. Data is loaded on a background task through
 * FolderDataController.getAllData, and reloaded 500 ms after the last change reported by
 * NoteListModel's live data. Taps, popup-menu actions, system drag-and-drop drops and header
 * selections go to the host as FolderManageActivity calls, guarded by instanceof checks. Folder
 * edits open FolderCreateActivity. Long presses prime ItemMergeCallback for reordering. Expanding
 * or collapsing a folder stores its showChild flag, counts the rows that appear or vanish on a
 * worker thread, and then notifies the adapter with that exact range.
 */
package com.hihonor.notes.folder.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderConst;
import com.hihonor.notes.folder.FolderCreateActivity;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.FolderDeleteUtil;
import com.hihonor.notes.folder.FolderEditAdapter;
import com.hihonor.notes.folder.FolderHnCardDefaultItemAnimator;
import com.hihonor.notes.folder.FolderPopAdapter;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.folder.ItemMergeCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.NoteListModel;
import com.hihonor.notes.note.edit.ui.WrapLinearLayoutManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnItemTouchHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import app.viewmodel.BaseListViewModel;
import logging2.NotePadLog;
import screen.FoldScreenUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Left-pane fragment that owns the folder list. It keeps the selection state: a folder uuid, or a
 * header type when the uuid is empty. The host reads that state and is told about each change.
 */
public class FolderListFragment extends BaseLifecycleFragment implements NoteDataListener {
    /**
     * Intent extra read in initIntentAndBundle as the adapter's right padding for curved screens,
     * falling back to DEFAULT_CURVE_PADDING.
     */
    public static final String CURVED_PADDING = "curved_padding";

    /**
     * Intent extra copied into mIsNotes, defaulting to true. When it is false, item clicks and
     * item-button clicks do nothing.
     */
    public static final String EDIT_NOTES_TAGS = "edit_notes_tags";

    /**
     * Intent extra that initIntentAndBundle strips from the host intent, so it is not read again
     * on later creations.
     */
    public static final String EDIT_TAGS_TYPE = "edit_tags_type";

    public static final int ITEM_ANI_TIME = 1000;

    public static final int MAX_NAME_LENGTH = 50;

    public static final float BUTTON_OPACITY_ALPHA = 1.0f;

    public static final float BUTTON_HALF_ALPHA = 0.38f;

    /**
     * Palette that collectAllColor passes through NotesUtils.normalizeColor into mAllColor, in
     * this order.
     */
    public static final String TAG_COLOR_1 = "#FA2A2D";

    public static final String TAG_COLOR_2 = "#FF7500";

    public static final String TAG_COLOR_3 = "F2B500";

    public static final String TAG_COLOR_4 = "#47CC47";

    public static final String TAG_COLOR_5 = "#00BFC9";

    public static final String TAG_COLOR_6 = "#00AAEE";

    public static final String TAG_COLOR_7 = "#8A2BE2";

    public static final String TAG_COLOR_8 = "#3F56EA";

    private static final int TAGS_DEFAULT_COLOR = 0;

    public static final int EDIT_TAGS = 1;

    /**
     * Saved-state key for mSelectIds, stored as a long array and written only when the list is
     * non-empty.
     */
    private static final String KEY_SELECT_IDS = "select_ids";

    private static final String KEY_IS_SELECT_ALL = "is_select_all";

    private static final String KEY_NEW_TAG_COLOR_SAVED = "key_new_tag_color_saved";

    private static final String KEY_IS_SHOW_HEAD = "is_show_head";

    private static final int LOADER_TAG_ID_ALL = 2;

    private static final String TAG = "FolderListFragment";

    /**
     * Message code for mHandler. Each delivery runs initData, and pending copies are cancelled
     * before a new one is queued.
     */
    private static final int MSG_LOAD_DATA = 1;

    /**
     * Curve padding used when the launching intent has no CURVED_PADDING extra.
     */
    private static int DEFAULT_CURVE_PADDING = 24;

    private Activity mContext;

    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    private FolderEditAdapter mTagsEditAdapter;

    private FolderHnCardDefaultItemAnimator mItemAnimator;

    /**
     * Header type chosen last. 0 means none is recorded, and checkLastSelectFolderExists then
     * skips its check.
     */
    private int mSelectedFolderType;

    private View.OnClickListener mOnItemButtonClkListener;

    private HwRecyclerView mListView;

    private View.OnClickListener mOnItemClkListener;

    private ArrayList<String> mAllColor = new ArrayList<>();

    private HwToolbar mHnToolbar;

    /**
     * Ids restored from and written back to the saved instance state, so they survive recreation.
     */
    private ArrayList<Long> mSelectIds = new ArrayList<>();

    /**
     * At most one popup is kept here. A new popup dismisses the old one, and onResume and
     * onConfigurationChanged dismiss and clear it.
     */
    private PopupMenu mFolderPopMenu = null;

    /**
     * Uuid of the folder last opened in split mode. The empty string means a sort-folder header is
     * selected instead.
     */
    private String mSelectedFolderId = "";

    /**
     * Set when any item view receives ACTION_DROP and cleared on ACTION_DRAG_STARTED. It is passed
     * to the host when the drag ends so the host knows whether the drop landed on a folder.
     */
    private boolean mIsDropInView;

    /**
     * ACTION_DRAG_ENDED reaches every item view that accepted the drag. This flag ensures
     * dropAndDrogEnd runs only once per drag.
     */
    private boolean mIsHandleDropEnd;

    private HwScrollbarView mScrollBar;

    private HnItemTouchHelper mHnItemTouchHelper;

    private boolean mLastIsSplitMode = false;

    /**
     * Null until isSplitMode or onConfigurationChanged asks the host. The value is then cached.
     */
    private Boolean mIsSplitMode;

    private int mCurvePadding;

    /**
     * Running total written by countChildCount. It is only touched while holding mCountLock,
     * because several expand tasks may run at once.
     */
    private int mVisibleChildCount;

    private final Object mCountLock = new Object();

    private BaseListViewModel mViewModel;

    private boolean mIsNotes = true;

    private boolean mIsAllNotesSelected = false;

    private Observer<List<?>> observer;

    private ItemMergeCallback mItemTouchCallback;

    /**
     * Main-looper handler, so initData is always started from the UI thread, whatever thread
     * posted the message.
     */
    private Handler mHandler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only MSG_LOAD_DATA triggers a reload; any other message is ignored.
                    if (msg.what != MSG_LOAD_DATA) {
                        return;
                    }

                    initData();
                }
            };

    /**
     * Toolbar back arrow; it behaves like the system back key on the host activity.
     */
    private View.OnClickListener mQuitListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.onBackPressed();
                }
            };

    private RelativeLayout mRootView;

    /**
     * Shared by every list item through the adapter. The view argument is the item under the drag,
     * and its tag is either an EntityFolder or an Integer sort-folder type.
     */
    private View.OnDragListener mOnDragListener =
            new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {
                    switch (dragEvent.getAction()) {
                        // Highlights the hovered item. Under TalkBack it also announces the
                        // sort-folder name.
                        case DragEvent.ACTION_DRAG_ENTERED:
                            view.setSelected(true);
                            if (AccessibilityUtils.isTalkBackEnabled(mContext)) {
                                announceContentDescription(view);
                            }
                            return true;
                        case DragEvent.ACTION_DRAG_STARTED:
                            // Clears the per-drag flags, so the previous drag's state cannot leak
                            // into this one.
                            if (mIsDropInView) {
                                mIsDropInView = false;
                            }
                            if (mIsHandleDropEnd) {
                                mIsHandleDropEnd = false;
                            }
                            // Detaches the item-touch helper while a system drag is in progress,
                            // so the reorder gesture cannot compete with it. It is attached again
                            // on ACTION_DRAG_ENDED.
                            cancelFoldDragEvent();
                            return true;
                        case DragEvent.ACTION_DRAG_ENDED:

                            // Drop coordinates are forwarded to the host together with whether the
                            // drop hit an item.
                            float x = dragEvent.getX();
                            float y = dragEvent.getY();
                            if (!mIsHandleDropEnd) {
                                mIsHandleDropEnd = true;
                                dropAndDrogEnd(mIsDropInView, x, y);
                            }
                            setFolderDragEvent();
                            return true;

                        // Leaving an item removes its highlight and makes it readable again by
                        // accessibility services.
                        case DragEvent.ACTION_DRAG_EXITED:
                            mTagsEditAdapter.cancelSelectedItem(view);
                            if (AccessibilityUtils.isTalkBackEnabled(mContext)) {
                                setImportantForAccessibility(view);
                            }
                            return true;
                        // Returning true keeps this view receiving drag events.
                        case DragEvent.ACTION_DRAG_LOCATION:
                            return true;
                        // A drop records success, routes the drop by the view's tag, and sets
                        // mIsDropInView so the following ACTION_DRAG_ENDED passes true.
                        case DragEvent.ACTION_DROP:
                            NotePadReporter
                                    .reportDragNoteSuccess(mContext, 1);

                            dropInFolder(view);
                            mIsDropInView = true;
                            mTagsEditAdapter.cancelSelectedItem(view);
                            if (AccessibilityUtils.isTalkBackEnabled(mContext)) {
                                setImportantForAccessibility(view);
                            }
                            return true;
                        default:
                            break;
                    }
                    // Any other action returns false, meaning it is not handled here.
                    return false;
                }
            };

    /**
     * Arrow taps on folder rows expand or collapse the folder at that adapter position.
     */
    private FolderLayout.FolderArrowItemClickListener
            mFolderArrowItemClickListener =
            new FolderLayout.FolderArrowItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    expandOrCollapse(position);
                }
            };

    /**
     * Of these callbacks, only onHeadItemClk does anything; it selects a sort-folder header.
     */
    private FolderPopAdapter.ItemClickListener mHeaderClkListener =
            new FolderPopAdapter.ItemClickListener() {

                @Override
                public void onTodoFolderItemClk(int position) {

                }

                @Override
                public void onFolderItemClk(int position) {

                }

                @Override
                public void onNewFolderItemClk(int position) {
                }

                @Override
                public void onHeadItemClk(FolderPopWindow.HeadData headData) {
                    // Clearing the folder uuid makes the header the current selection, which
                    // checkLastSelectFolderExists relies on.
                    mSelectedFolderId = "";
                    if (mContext instanceof FolderManageActivity) {
                        ((FolderManageActivity) mContext).hideSoftInputAndClearFocus();
                        ((FolderManageActivity) mContext).onSortFolderItemClick(headData.folderType, true);
                        mTagsEditAdapter.setSelectedFolderTitle(headData.noteTitle,
                                headData.folderType);

                        // Recorded so that the next data reload can check this header still
                        // exists.
                        mSelectedFolderType = headData.folderType;
                    }
                }

                @Override
                public void onManagerClk(View view) {

                }

                @Override
                public void onShowChildClk(int position) {

                }
            };

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotePadLog.info(TAG, "onCreate");

        collectAllColor();
        // Baseline for onConfigurationChanged, which acts only on a change from non-split to split
        // mode.
        mLastIsSplitMode = isSplitMode();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list layout is inflated into the blur container's content view, and the outer blur
        // root is returned as the fragment view.
        View rootView = inflater.inflate(R.layout.layout_blur_pattern, container, false);
        inflater.inflate(R.layout.folder_list_fragment,
                rootView.findViewById(R.id.hn_blur_content_view), true);

        // Must run before initView, because initAdapter passes mCurvePadding to the adapter.
        initIntentAndBundle(savedInstanceState);
        initView(rootView);
        CommonUtils2.setupWindow(mContext);
        // Registers with the host so it can reach this fragment directly.
        if (mContext instanceof FolderManageActivity) {
            ((FolderManageActivity) mContext).setLeftFragment(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        NotePadLog.info(TAG, "onDestroy");
        super.onDestroy();
        // Releases the callback's handler and unregisters the live-data observer, so no reload is
        // scheduled after destruction.
        if (mItemTouchCallback != null) {
            mItemTouchCallback.releaseHandler();
        }
        if (null != mViewModel && null != observer) {
            mViewModel.getLiveDataList().removeObserver(observer);
            observer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NotePadLog.info(TAG, "onResume...");
        // A popup tied to the previous view state is discarded before the data reloads.
        if (mFolderPopMenu != null) {
            mFolderPopMenu.dismiss();
            mFolderPopMenu = null;
        }
        // Reloads and re-subscribes every time the fragment resumes, then hands the list view to
        // the adapter.
        loadData();
        mTagsEditAdapter.setListView(mListView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the edit flag that the popup-menu actions set before launching
        // FolderCreateActivity.
        if (mTagsEditAdapter != null) {
            mTagsEditAdapter.setmIsShowEditTag(false);
        }
        // Only results that carry data are forwarded to the host activity as its own result.
        if (data == null) {
            return;
        }
        getActivity().setResult(resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        NotePadLog.debug(TAG, "onConfigurationChanged");
        // Reports landscape as 1 and any other orientation as 2.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            NotePadReporter.reportConfigurationChanged(mContext, 1);
        } else {
            NotePadReporter.reportConfigurationChanged(mContext, 2);
        }
        if (mContext instanceof FolderManageActivity) {
            mIsSplitMode = ((FolderManageActivity) mContext).getSplitMode();
        }

        // Only on a switch from non-split to split, the "all notes" header (type 1) is selected
        // and the host shows it, with needReport false. The opposite switch changes no selection.
        if (!mLastIsSplitMode && mIsSplitMode) {
            setSortFolderSelected(getString(R.string.list_drawer_all_note), 1);

            if (mContext instanceof FolderManageActivity) {
                ((FolderManageActivity) mContext).onSortFolderItemClick(1, false);
            }
        }

        // Stored so that repeated configuration changes in split mode do not reselect "all notes".
        mLastIsSplitMode = mIsSplitMode;

        if (mFolderPopMenu != null) {
            mFolderPopMenu.dismiss();
            mFolderPopMenu = null;
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public BaseListViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Reads launch options from the host intent, then restores the selection state when the
     * fragment is being recreated.
     */
    private void initIntentAndBundle(Bundle savedInstanceState) {
        Intent intent = mContext.getIntent();
        if (intent != null) {
            intent.removeExtra(EDIT_TAGS_TYPE);
            mIsNotes = IntentUtils.getBooleanExtra(intent, EDIT_NOTES_TAGS, true);

            mCurvePadding = IntentUtils.getIntExtra(intent, CURVED_PADDING, DEFAULT_CURVE_PADDING);
        }
        if (savedInstanceState != null) {

            long[] mSelectedIdlong = null;
            // A failed read is logged and treated as "no saved ids", leaving mSelectIds unchanged.
            try {
                mSelectedIdlong = savedInstanceState.getLongArray(KEY_SELECT_IDS);
            } catch (IndexOutOfBoundsException e) {
                NotePadLog.error(TAG,
                        "IndexOutOfBoundsException in initIntentAndBundle");
            }
            // A null or empty array leaves the current ids in place instead of clearing them.
            if (mSelectedIdlong != null && mSelectedIdlong.length > 0) {
                mSelectIds.clear();
                for (int i = 0; i < mSelectedIdlong.length; i++) {
                    mSelectIds.add(mSelectedIdlong[i]);
                }
            }
            mIsAllNotesSelected = savedInstanceState.getBoolean(KEY_IS_SELECT_ALL);
        }
    }

    /**
     * The id array is written only when there are ids. Restore then sees null and keeps its list
     * as is.
     */
    private void saveInstanceState(Bundle outState) {

        if (mSelectIds.size() > 0) {
            long[] mSelectedIdlong = new long[mSelectIds.size()];
            for (int i = 0; i < mSelectIds.size(); i++) {
                mSelectedIdlong[i] = mSelectIds.get(i);
            }
            outState.putLongArray(KEY_SELECT_IDS, mSelectedIdlong);
        }
        outState.putBoolean(KEY_IS_SELECT_ALL, mIsAllNotesSelected);
    }

    /**
     * Loads once at once, then subscribes to NoteListModel's list. The model is created straight
     * from the factory, so it is not shared through a ViewModelStore.
     */
    private void loadData() {

        initData();
        mViewModel =
                new ViewModelProvider.AndroidViewModelFactory(HnNotePadApplication.getInstance())
                        .create(NoteListModel.class);
        observer =
                new Observer<List<?>>() {
                    @Override
                    public void onChanged(final List<?> list) {
                        // Changes while paused are dropped. The next onResume reloads anyway.
                        if (!isResumed()) {
                            return;
                        }
                        NotePadLog.info(TAG, "note getLiveDataList onChanged");
                        // Debounce: each change cancels the pending reload and schedules a new one
                        // 500 ms later. For example, changes at 0, 200 and 400 ms give a single
                        // initData at about 900 ms.
                        if (mHandler.hasMessages(MSG_LOAD_DATA)) {
                            mHandler.removeMessages(MSG_LOAD_DATA);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_LOAD_DATA, 500);
                    }
                };
        mViewModel.getLiveDataList().observe(this, observer);
    }

    private void collectAllColor() {
        mAllColor.clear();
        mAllColor.add(NotesUtils.normalizeColor(TAG_COLOR_1));
        mAllColor.add(NotesUtils.normalizeColor(TAG_COLOR_2));
        mAllColor.add(NotesUtils.normalizeColor(TAG_COLOR_3));
        mAllColor.add(NotesUtils.normalizeColor(TAG_COLOR_4));
        mAllColor.add(NotesUtils.normalizeColor(TAG_COLOR_5));
        mAllColor.add(NotesUtils.normalizeColor(TAG_COLOR_6));
        mAllColor.add(NotesUtils.normalizeColor(TAG_COLOR_7));
        mAllColor.add(NotesUtils.normalizeColor(TAG_COLOR_8));
    }

    /**
     * Binds views, attaches the scrollbar to the list, installs the toolbar as action bar, and
     * then builds the adapter.
     */
    private void initView(View rootView) {
        NotePadLog.info(TAG, "initView");
        mListView = rootView.findViewById(R.id.edittags_drag_list);
        mHnToolbar = (HwToolbar) rootView.findViewById(R.id.hn_blur_toolbar);
        mRootView = rootView.findViewById(R.id.edit_tag_root_view);
        mScrollBar = rootView.findViewById(R.id.tag_edit_scroll_bar);
        HwScrollbarHelper.bindRecyclerView(mListView, mScrollBar, false);
        // Must precede updateActionBar, which works on mContext.getActionBar().
        getActivity().setActionBar(mHnToolbar);
        updateActionBar();
        initAdapter();
    }

    /**
     * Sets the toolbar's back icon, title and accessibility text, and adds an end icon that opens
     * folder creation.
     */
    private void updateActionBar() {

        NotePadLog.info(TAG, "setToolBar");
        ActionBarEx.setStartIcon(mContext.getActionBar(), mHnToolbar, false, null, null);
        Drawable drawable =
                ContextCompat.getDrawable(mContext, R.drawable.ic_back);
        mContext.getActionBar().setTitle(R.string.OverFlowMenu_NoteDetail_KeyWordEdit_382);
        mHnToolbar.setNavigationIcon(drawable);
        mHnToolbar.setNavigationOnClickListener(mQuitListener);
        mHnToolbar.setNavigationContentDescription(
                R.string.notepad_talkback_action_bar_up);
        ActionBarEx.setEndContentDescription(mHnToolbar,
                getResources().getString(R.string.create_new_folders));
        ActionBarEx
                .setEndIcon(mContext.getActionBar(), mHnToolbar, true,
                        getResources().getDrawable(R.drawable.ic_new_folder_toolbar),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mContext instanceof FolderManageActivity) {
                                    ((FolderManageActivity) mContext).hideSoftInputAndClearFocus();
                                }
                                handleCreateFolder();
                            }
                        });
    }

    /**
     * Opens FolderCreateActivity to create a top-level folder under the "presetFolder" parent. The
     * folder_type extra tells it whether this list is for notes.
     */
    private void handleCreateFolder() {
        NotePadReporter.reportManageNewFolder(mContext, 2);
        Intent intent = new Intent(mContext, FolderCreateActivity.class);
        intent.putExtra("folder_type", mIsNotes);
        intent.putExtra("edit_type", "newTag");
        intent.putExtra("FOLDER_PARENTID", "presetFolder");
        intent.putExtra("KEY_NEW_FOLDER_TYPE", 2); //创建顶级文件夹

        // Started on the activity, so the result goes to the activity's onActivityResult.
        // Subfolder and edit launches instead use the fragment's own startActivityForResult.
        mContext.startActivityForResult(intent, 7);
        // Zero animation ids suppress the open transition.
        mContext.overridePendingTransition(0, 0);
    }

    /**
     * Re-enables touch-driven reordering on the list after a system drag ends.
     */
    private void setFolderDragEvent() {
        if (mHnItemTouchHelper != null) {
            mHnItemTouchHelper.attachToRecyclerView(mListView);
        }
    }

    private void cancelFoldDragEvent() {
        if (mHnItemTouchHelper != null) {
            mHnItemTouchHelper.attachToRecyclerView(null);
        }
    }

    /**
     * Creates the adapter and listeners, sets "all notes" as the starting selection, configures
     * the list, and wires long-press and item-touch handling for reordering.
     */
    private void initAdapter() {
        mTagsEditAdapter =
                new FolderEditAdapter(
                        mContext, mSelectedFolderId,
                        mOnItemClkListener,
                        mOnItemButtonClkListener,
                        mHeaderClkListener);

        // The button on a row opens the folder popup menu, but only in notes mode.
        mOnItemButtonClkListener =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mContext instanceof FolderManageActivity) {
                            ((FolderManageActivity) mContext).hideSoftInputAndClearFocus();
                        }
                        if (mIsNotes) {
                            initFolderPopMenu(view);
                        }
                    }
                };

        // In split mode a row tap shows that folder's notes in the right pane. Otherwise it opens
        // the popup menu.
        mOnItemClkListener =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mContext instanceof FolderManageActivity) {
                            ((FolderManageActivity) mContext).hideSoftInputAndClearFocus();
                        }

                        if (mIsNotes) {
                            if (isSplitMode()) {
                                refreshNoteList(view);
                            } else {
                                initFolderPopMenu(view);
                            }
                        }
                    }
                };

        mTagsEditAdapter.setOnItemButtonClkListener(mOnItemButtonClkListener);
        mTagsEditAdapter.setOnItemClkListener(mOnItemClkListener);
        mTagsEditAdapter.setListener(mFolderArrowItemClickListener);
        mTagsEditAdapter.setCurvedScreenRightPadding(mCurvePadding);
        mTagsEditAdapter.setDragListener(mOnDragListener);

        // Starts with the "all notes" header (type 1) selected. This also requires the adapter to
        // exist already.
        setSortFolderSelected(getString(R.string.list_drawer_all_note), 1);

        mListView.setAdapter(mTagsEditAdapter);

        // Card-style animator set to expand mode; used for the range inserts and removals in
        // expandOrCollapse.
        mItemAnimator = new FolderHnCardDefaultItemAnimator(mListView, mContext);

        mItemAnimator.setCardAnimExpandType();

        mListView.setItemAnimator(mItemAnimator);
        RecyclerView.LayoutManager layoutManager = new WrapLinearLayoutManager(mContext);
        // Prefetch is turned off on the wrapping layout manager.
        layoutManager.setItemPrefetchEnabled(false);

        mListView.setLayoutManager(layoutManager);
        mOnRecyclerItemClickListener =
                new OnRecyclerItemClickListener(mListView) {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder vh, int x, int y) {
                    }

                    // A long press prepares the merge callback before the touch helper starts a
                    // drag. It hides the scrollbar, stops nested scrolling, and gives the callback
                    // a snapshot of the rows plus the pressed item.
                    @Override
                    public void onItemLongClick(RecyclerView.ViewHolder vh) {

                        // Returns early if the callback has not been created yet, which is the
                        // case until later in this method.
                        if (null == mTagsEditAdapter || mItemTouchCallback == null || null == mListView) {
                            return;
                        }

                        // A separate list, so the callback's temporary rows are not the adapter's
                        // own list instance.
                        List<EntityFolder> tmpDatas = new ArrayList<EntityFolder>();
                        tmpDatas.addAll(mTagsEditAdapter.getAllDatas());

                        mListView.setNestedScrollingEnabled(false);
                        mScrollBar.setVisibility(View.GONE);
                        mItemTouchCallback.setScrollBar(mScrollBar);
                        mItemTouchCallback.setTempNodes(tmpDatas);
                        mItemTouchCallback.setRecyclerView(mListView);

                        int position = vh.getLayoutPosition();
                        mItemTouchCallback.setSrcData(mTagsEditAdapter.getItem(position));

                        NotePadReporter.reportOnceEventCount(mContext, 643);
                    }
                };
        mListView.addOnItemTouchListener(mOnRecyclerItemClickListener);
        mOnRecyclerItemClickListener.setNeedPress(false);
        // The callback gets the same mIsNotes mode as the rest of the fragment and is linked back
        // to its helper below.
        mItemTouchCallback = new ItemMergeCallback(mTagsEditAdapter, mContext, mIsNotes);
        mHnItemTouchHelper = new HnItemTouchHelper(mItemTouchCallback);
        mHnItemTouchHelper.attachToRecyclerView(mListView);
        mItemTouchCallback.setItemTouchHelper(mHnItemTouchHelper);
    }

    /**
     * Split-mode tap: records the tapped folder's uuid as the selection and asks the host to show
     * it. Rows whose tag is not an EntityFolder are logged and ignored.
     */
    private void refreshNoteList(View view) {
        Object tag = view.getTag();

        if (!(tag instanceof EntityFolder)) {

            NotePadLog.error(TAG, "view Tag is not EntityFolder");
            return;
        }

        EntityFolder item = (EntityFolder) tag;

        mSelectedFolderId = item.uuid;

        if (mContext instanceof FolderManageActivity) {
            ((FolderManageActivity) mContext).onFolderItemClick(item);
        }
    }

    /**
     * Builds a fresh popup anchored on the tapped row. Default folders get no menu. The others get
     * delete, change-color and rename, plus "add child" when depth allows.
     */
    private void initFolderPopMenu(final View view) {
        synchronized (this) {

            if (mFolderPopMenu != null) {
                mFolderPopMenu.dismiss();
            }

            mFolderPopMenu = new PopupMenu(mContext, view);

            Menu menu = mFolderPopMenu.getMenu();
            // Clears the menu's items in the default group before any are added.
            menu.removeGroup(Menu.NONE);

            Object tag = view.getTag();

            if (!(tag instanceof EntityFolder)) {
                NotePadLog.error(TAG, "view Tag is not EntityFolder");
                return;
            }

            final EntityFolder folder = (EntityFolder) tag;

            // For default folders the popup is created but never shown.
            if (FolderDataController.isDefaultFolder(folder.uuid)) {
                return;
            }

            if (!FolderDataController.isDefaultFolder(folder.uuid)) {
                // Ids are FIRST+2 delete, FIRST+4 color and FIRST+3 rename. Their order values 3,
                // 2 and 1, with "add child" at 0, give the display order: add child, rename,
                // color, delete.
                menu.add(Menu.NONE, Menu.FIRST + 2, 3, R.string.ToolBar_NoteDetail_Delete);
                menu.add(Menu.NONE, Menu.FIRST + 4, 2, R.string.folder_change_color);
                menu.add(Menu.NONE, Menu.FIRST + 3, 1,
                        R.string.audio_perform_tool_bar_rename);
            }
            // Subfolders are offered only below level 4, and never for this one fixed uuid. For
            // example, a level-3 folder gets "add child" but a level-4 folder does not.
            if (folder.folderLevel < 4
                    && !TextUtils.equals(folder.uuid, "eda801b5$0e24$4835$9288$cad0a537274a")) {
                menu.add(Menu.NONE, Menu.FIRST, 0, R.string.folder_manager_add_child);
            }

            // The listener captures this folder, so each action applies to the row that opened the
            // menu.
            setMenuItemClickListener(folder);

            mFolderPopMenu.show();
        }
    }

    /**
     * Dispatches the chosen action by item id, then dismisses and clears the popup. Returning
     * false leaves the event unconsumed.
     */
    private void setMenuItemClickListener(final EntityFolder folder) {
        mFolderPopMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Add child: opens FolderCreateActivity with this folder's uuid as parent.
                    // Because the fragment starts it, onActivityResult here later clears the edit
                    // flag set below.
                    case Menu.FIRST:
                        NotePadReporter.reportManageNewFolder(mContext, 4);
                        Intent intent = new Intent(mContext, FolderCreateActivity.class);
                        intent.putExtra("KEY_NEW_FOLDER_TYPE", 4);
                        intent.putExtra("folder_type", mIsNotes);
                        intent.putExtra("subfolder", true);
                        intent.putExtra("edit_type", "newTag");
                        intent.putExtra("FOLDER_PARENTID", folder.uuid);

                        startActivityForResult(intent, 7);
                        mContext.overridePendingTransition(0, 0);
                        mTagsEditAdapter.setmIsShowEditTag(true);
                        break;
                    // Delete: hands a single-uuid list to FolderDeleteUtil, which shows the
                    // confirmation dialog and animates the list.
                    case Menu.FIRST + 2:
                        List<String> nodeids = new ArrayList<>();
                        nodeids.add(folder.uuid);
                        NotePadReporter.reportDeleteFolder(mContext, 2);
                        FolderDeleteUtil.deleteDialogWithAnimator(mContext, nodeids, null,
                                0, true, mListView);
                        break;
                    // Rename and change color share one launcher. Only the edit_type string
                    // differs.
                    case Menu.FIRST + 3:
                        NotePadReporter.reportEditFolder(mContext, 1);
                        jumpToEditFolder(folder, "editTagName");
                        mTagsEditAdapter.setmIsShowEditTag(true);
                        break;
                    case Menu.FIRST + 4:
                        NotePadReporter.reportEditFolder(mContext, 1);
                        jumpToEditFolder(folder, "editTagColor");
                        mTagsEditAdapter.setmIsShowEditTag(true);
                        break;
                    default:
                        break;
                }
                if (mFolderPopMenu != null) {
                    mFolderPopMenu.dismiss();
                    mFolderPopMenu = null;
                }
                return false;
            }
        });
    }

    /**
     * Opens FolderCreateActivity in edit mode, prefilled with the folder's color, uuid, parent
     * uuid and display name, so the editor starts from its current values.
     */
    private void jumpToEditFolder(EntityFolder folder, String type) {
        Intent intent = new Intent(mContext, FolderCreateActivity.class);
        intent.putExtra("folder_type", mIsNotes);
        intent.putExtra("edit_type", type);
        intent.putExtra("KEY_TAG_COLOR", folder.color);
        intent.putExtra("KEY_FOLDER_UUID", folder.uuid);
        intent.putExtra("FOLDER_PARENTID", folder.parentUuid);
        intent.putExtra("KEY_FOLDER_NAME", folder.getDisplayName());
        startActivityForResult(intent, 7);
        mContext.overridePendingTransition(0, 0);

    }

    /**
     * Under TalkBack, announces the sort-folder label of the hovered item during a drag. Folder
     * rows carry an EntityFolder tag, so viewType stays -1 and nothing is announced.
     */
    private void announceContentDescription(View view) {

        // Leaves when getResources() returns null.
        if (getResources() == null) {
            return;
        }

        String tag = "";

        int viewType = -1;

        Object o = view.getTag();

        if (o instanceof Integer) {

            viewType = (int) o;
        }

        switch (viewType) {
            case FolderConst.GroupType.ITEM_TYPE_TEXT:
                tag =
                        mContext
                                .getResources()
                                .getString(R.string.text_title_text_handwriting);
                break;
            case FolderConst.GroupType.ITEM_TYPE_LOCK:
                tag = mContext.getResources().getString(R.string.folder_name_locked_note);
                break;
            case FolderConst.GroupType.ITEM_TYPE_FAV:
                tag = mContext.getResources().getString(R.string.ToolBar_NoteDetail_Favorites_880);
                break;
            case FolderConst.GroupType.ITEM_TYPE_HANDWRITE:
                tag = mContext.getResources().getString(R.string.text_title_default_handwriting);
                break;
            case FolderConst.GroupType.ITEM_TYPE_DEL:
                tag =
                        mContext
                                .getResources()
                                .getString(R.string.appbar_notepad_recently_deleted);
                break;
            default:
                break;
        }
        // The item's own subtree is hidden from accessibility while the label is announced through
        // the list. setImportantForAccessibility undoes this on exit or drop.
        if (!TextUtils.isEmpty(tag)) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            mListView.announceForAccessibility(tag);
        }
    }

    /**
     * Restores accessibility for the same five sort-folder types that announceContentDescription
     * can hide. Other tags are left as they are.
     */
    private void setImportantForAccessibility(View view) {

        if (view != null) {

            Object tag = view.getTag();

            if (tag instanceof Integer) {

                int tagId = (int) tag;
                if ((tagId == FolderConst.GroupType.ITEM_TYPE_FAV)
                        || (tagId == FolderConst.GroupType.ITEM_TYPE_HANDWRITE)
                        || (tagId == FolderConst.GroupType.ITEM_TYPE_TEXT)
                        || (tagId == FolderConst.GroupType.ITEM_TYPE_LOCK)
                        || (tagId == FolderConst.GroupType.ITEM_TYPE_DEL)) {
                    view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            }
        }
    }

    /**
     * Routes a drop by the target's tag: an EntityFolder goes to the host as a folder uuid, and an
     * Integer goes as a sort-folder type. Any other tag is only logged.
     */
    private void dropInFolder(View view) {

        Object o = view.getTag();

        if (o instanceof EntityFolder) {
            String nodeUuid = ((EntityFolder) o).uuid;

            if (mContext instanceof FolderManageActivity) {
                ((FolderManageActivity) mContext).onDropInFolderItem(nodeUuid);
            }
        } else if (o instanceof Integer) {
            int node = (int) o;
            if (mContext instanceof FolderManageActivity) {
                ((FolderManageActivity) mContext).onDropInSortFolder(node);
            }
        } else {
            NotePadLog.error(TAG, "view Tag is not EntityFolder or sort folder");
        }
    }

    /**
     * Tells the host the drag finished, whether it ended on an item, and where.
     */
    private void dropAndDrogEnd(boolean mIsDropIn, float x, float y) {
        if (mContext instanceof FolderManageActivity) {
            ((FolderManageActivity) mContext).onDropAndDragEnd(mIsDropIn, x, y);
        }
    }

    /**
     * Asks the host once and caches the answer. Without a FolderManageActivity host it reports
     * true without caching.
     */
    private boolean isSplitMode() {
        if (mIsSplitMode != null) {
            return mIsSplitMode;
        }

        if (mContext instanceof FolderManageActivity) {
            mIsSplitMode = ((FolderManageActivity) mContext).getSplitMode();
            return mIsSplitMode;
        } else {
            return true;
        }
    }

    /**
     * Marks a header as selected: clears the folder uuid and sets the header title and type on the
     * adapter. It does not update mSelectedFolderType.
     */
    public void setSortFolderSelected(final String notesNum, int headType) {
        mSelectedFolderId = "";

        mTagsEditAdapter.setSelectedHeadList();

        mTagsEditAdapter.setSelectedFolderTitle(notesNum, headType);

        // The full rebind happens only when the type differs from the last recorded header.
        // Reselecting the same type updates the adapter state but does not notify it.
        if (headType != mSelectedFolderType) {
            mTagsEditAdapter.notifyDatasetChanged();
        }
    }

    /**
     * In split mode, pushes the selected folder's entity to the host so it can refresh color and
     * search text. It does nothing without a selection or when the uuid is no longer in the data.
     */
    private void refreshRightColorAndTitle() { // 刷新右侧搜索框和toolbar标题
        List<EntityFolder> allData = mTagsEditAdapter.getAllDatas();
        String selectFolderId = mTagsEditAdapter.getSelectedFolderId();

        if (selectFolderId == null || selectFolderId.isEmpty()) {
            return;
        }

        EntityFolder tempEntityFolder = null;

        // The loop does not break, so if a uuid occurred twice the last match would be used.
        for (EntityFolder folder : allData) {
            if (selectFolderId.equals(folder.uuid)) {
                tempEntityFolder = folder;
            }
        }

        if (tempEntityFolder == null) {
            return;
        }

        if (mContext instanceof FolderManageActivity) {
            ((FolderManageActivity) mContext).updateRightColorAndSearchText(tempEntityFolder);
        }
    }

    /**
     * Fetches all folders and header rows off the UI thread, then installs them in the adapter on
     * the UI thread. Callers include onResume, the debounced observer and MSG_LOAD_DATA.
     */
    public void initData() {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, List<EntityFolder>>(
                new Void[0]
        ) {
            // Per-task buffer: filled in doInBackground and read only in onPostExecute of the same
            // task.
            List<FolderPopWindow.HeadData> mHeadData = new ArrayList<>();

            @Override
            protected List<EntityFolder> doInBackground(Void... voids) {
                ArrayList<EntityFolder> data = new ArrayList<>();
                // 获取左侧拉表所有数据

                FolderDataController.getAllData(
                        1,
                        data,
                        mHeadData,
                        mContext);

                return data;
            }

            @Override
            protected void onPostExecute(List<EntityFolder> arrayLists) {

                // Results that arrive after the fragment is detached are dropped, because the
                // adapter and host may be gone.
                if (!isAdded()) {
                    NotePadLog.info(TAG, "initData onPostExecute: not added,so return");
                    return;
                }

                // The header list is copied before validation and handed to the adapter.
                ArrayList<FolderPopWindow.HeadData> finalHeadData = new ArrayList<>(mHeadData);
                checkLastSelectFolderExists(finalHeadData);
                mTagsEditAdapter.setData(arrayLists, finalHeadData);

                if (isSplitMode()) {
                    refreshRightColorAndTitle();
                }

            }
        });
    }

    /**
     * After a reload, checks that the selected header type still exists. If it is gone, falls back
     * to "all notes" (type 1). This runs only when a header is selected, there are headers, and a
     * type is recorded.
     */
    private void checkLastSelectFolderExists(List<FolderPopWindow.HeadData> headData) {
        if (mSelectedFolderId.equals("") && headData.size() > 0 && mSelectedFolderType != 0) {
            Iterator<FolderPopWindow.HeadData> iterator = headData.iterator();
            // A match ends the method at once. The fallback fires only on the last element. For
            // example, with type 5 recorded and headers 1, 2, 3, nothing matches, so at header 3
            // the host is told to show type 1.
            while (iterator.hasNext()) {
                FolderPopWindow.HeadData head = iterator.next();
                if (head.folderType == mSelectedFolderType) {
                    return;
                } else if (!iterator.hasNext()
                        && head.folderType != mSelectedFolderType) {
                    ((FolderManageActivity) mContext)
                            .onSortFolderItemClick(1, true);
                    setSortFolderSelected(getString(R.string.list_drawer_all_note), 1);
                    mSelectedFolderType = 1;
                }
            }
        }
    }

    /**
     * Toggles the tapped folder's expansion, stores the new flag, recomputes visible rows, and
     * animates exactly the block of rows below it.
     */
    public void expandOrCollapse(int position) {

        final List<EntityFolder> allNodes = mTagsEditAdapter.getAllDatas();
        List<EntityFolder> visiableNodes = mTagsEditAdapter.getVisibleNodes();

        // Positions come from the visible list, so out-of-range or stale taps are ignored.
        if (null == visiableNodes || position < 0 || position >= visiableNodes.size()) {
            return;
        }

        final EntityFolder node = visiableNodes.get(position);

        if (null == node || !node.hasChild) { // 没有子节点不响应点击事件
            return;
        }

        // Flips the flag on the entity shared with the adapter's data, so getVisibleNote below
        // sees the new state.
        node.showChild = !node.showChild;

        // Stores the flag on a worker thread, separate from the counting task, so the UI update
        // does not wait for the write.
        ThreadManager.getInstance().submit(() -> AppDatabase
                .getDatabase()
                .folderDao()
                .updateShowChild(
                        node.uuid,
                        node.showChild));

        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
            private int mTaskChildCount;

            @Override
            protected Void doInBackground(Void... s) {

                // The count is reset before each expand or collapse. The result is copied into
                // this task, and its onPostExecute reads it as the number of rows to insert or
                // remove.
                synchronized (mCountLock) {
                    mVisibleChildCount = 0;

                    if (mListView != null) {
                        countChildCount(node.uuid, node.uuid);
                    }
                    // Copied while holding the lock, so a concurrent expand on another folder
                    // cannot change this task's count.
                    mTaskChildCount = mVisibleChildCount;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);
                // Recomputes visible rows from the full list using the toggled flag.
                List<EntityFolder> data = FolderDataController.getVisibleNote(allNodes);

                mTagsEditAdapter.setVisibleNodesSet(data);

                // Notifications are skipped while scrolling or during layout. In that case only
                // the visible set is updated.
                if (mListView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        && !mListView.isComputingLayout()) {
                    // Rebinds the toggled row so its arrow reflects the new state. The same count
                    // is inserted on expand or removed on collapse, starting just below it.
                    mTagsEditAdapter.notifyItemChanged(position);
                    if (node.showChild) {
                        mTagsEditAdapter.notifyItemRangeInserted(position + 1,
                                mTaskChildCount);
                    } else {
                        mTagsEditAdapter.notifyItemRangeRemoved(position + 1,
                                mTaskChildCount);
                    }
                }
            }
        });
    }

    /**
     * Recursively counts every descendant that is visible when its ancestors up to fatherId are
     * expanded; fatherId itself is never counted. For example, with child B expanded over
     * collapsed C and D, plus a collapsed sibling E, the count is B, C, D and E, which is 4.
     */
    private void countChildCount(String fatherId, String uuid) {
        // The first call passes fatherId twice, so the root does not count itself. Each recursive
        // call counts the expanded child it was made for.
        if (!TextUtils.equals(fatherId, uuid)) {
            mVisibleChildCount++;
        }
        List<EntityFolder> child = AppDatabase
                .getDatabase()
                .folderDao()
                .getFoldersByParentTypeName(
                        uuid,
                        1,
                        "default_account_uuid");

        if (!CollectionUtils.isEmpty(child)) {
            // A collapsed child counts as one row and its subtree is skipped. An expanded child
            // recurses, counting itself and its children.
            for (EntityFolder item : child) {
                if (item.showChild) {
                    countChildCount(fatherId, item.uuid);
                } else {
                    mVisibleChildCount++;
                }
            }
        }
    }

    public String getSelectedFolderId() {
        return mSelectedFolderId;
    }

    /**
     * In RTL with a visible navigation bar, adjusts the root padding based on the fold state. For
     * state 1 the right padding is the bar height. For state 3 it is the bar height plus the notch
     * height. In any other state the bar height goes to the bottom. Without both conditions the
     * padding is left untouched.
     */
    public void refreshFolderPaddingInRtl() {
        int rotation = FoldScreenUtils2.getFoldState(mContext);
        int navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(mContext);
        if (CommonUtils2.isNavigationBarShowing(mContext) && NotesUtils.isRtlLayout()) {
            if (rotation == 1) {
                mRootView.setPadding(mRootView.getPaddingStart(), mRootView.getPaddingTop(),
                        navigationBarHeight, 0);
                return;
            }
            if (rotation == 3) {
                mRootView.setPadding(mRootView.getPaddingStart(), mRootView.getPaddingTop(),
                        navigationBarHeight + CommonUtils2.getNotchHeight(mContext), 0);
                return;
            }
            mRootView.setPadding(0, mRootView.getPaddingTop(), 0, navigationBarHeight);
        }
    }

    /**
     * Host-side operations matching the FolderManageActivity methods this fragment calls for taps,
     * header picks, drops, right-pane refresh and keyboard dismissal.
     */
    public interface FolderListViewCallback {
        void onFolderItemClick(EntityFolder folderBean);

        void onSortFolderItemClick(int sortFolderType, boolean needReport);

        void onDropInFolderItem(String nodeUuid);

        void onDropInSortFolder(int sortFolderType);

        void onDropAndDragEnd(boolean isDropIn, float x, float y);

        void updateRightColorAndSearchText(EntityFolder tempEntityFolder);

        void hideSoftInputAndClearFocus();
    }

    /**
     * Plain holder for one header row: icon resource, title, type and item count.
     */
    public static class HeadData {
        public int folderDrawable;

        public String folderTitle;

        public int folderType;

        public int folderSize;
    }
}
