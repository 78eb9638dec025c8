/*
 * Shows a popup window that lists note or to-do folders in a scrolling tree, with a folder-manager
 * entry, a placeholder area that closes the window when touched, and a one-time help bubble. The
 * constructor inflates and wires the views, but the list stays empty until initNoteTag or
 * initTodoTag builds an adapter and starts a background load from the folder database. When the
 * load finishes on the main thread, the adapter gets the data, the list scrolls to the selected
 * folder and the window height is refreshed. User actions in the adapter, the overflow menu and
 * the placeholder are passed to the IFolderItemClickListener from setOnPopupWindowClickLister,
 * which must be set before the user touches the window. Expanding a folder writes its flag to the
 * database and counts its visible descendants in the background, so the adapter can animate just
 * those rows.
 */
package com.hihonor.notes.folder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.android.notepad.rollback.DecisionServiceClient;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.ui.FolderMinPopupHelper;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import screen.FoldScreenUtils2;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FolderPopWindow extends HwPopupWindow implements View.OnClickListener, NoteDataListener {
    private static final int BOTTOM_MARGIN = 18;
    private static final int COLOR_LIST_COUNT = 3;
    /**
     * Default-preferences key that records whether the edit-entrance help bubble has been shown;
     * it is set to true before the first showing.
     */
    private static final String EDIT_ENTRANCE_HELP_TIPS = "key_edit_entrance_help_tips";
    private static final int HALF = 2;
    private static final String HN_NOTEPAD_IS_USED = "hwNotePadUsed";
    private static final int ITEM_BIG_HEIGHT = 68;
    private static final int ITEM_DRAWER_LIST_HEIGHT = 104;
    private static final int ITEM_SMALL_HEIGHT = 56;
    /**
     * Boolean key in the HN_NOTEPAD_IS_USED preferences file; bindDecisionService binds only while
     * it is false or missing.
     */
    private static final String KEY_IS_USED = "isUsed";
    private static final int MENU_ITEM_EDIT_FOLDER = 2;
    private static final int MENU_ITEM_NEW_FOLDER = 1;
    private static final int OUTLINE_SIZE = 16;
    private static final String TAG = "TagPopWindow";

    private HnBubblePop mEditEntranceHelpTips;
    private FolderHnDefaultItemAnimator mItemAnimator;
    private IFolderItemClickListener mListener;
    private FolderPopAdapter.ItemClickListener mOnItemClkListener;
    private FolderPopAdapter mTagAdapter;
    private HwRecyclerView mTagListView;
    private FolderPopAdapter mTodoTagAdapter;
    /**
     * Running total written by countChildCount; expand tasks on other threads reset and read it
     * only while synchronized on this window.
     */
    private int mVisibleChildCount;

    /**
     * Pairs each constant with a fixed int, SET with 0 and UPDATE with 1, that getLocationType
     * returns.
     */
    public enum LocationType {
        SET(0),
        UPDATE(1);
        private final int type;

        LocationType(int i) {
            this.type = i;
        }

        public int getLocationType() {
            return this.type;
        }
    }
    private Context mContext;

    private int mMaxHeight = 0;
    /**
     * Background tint for the list container; it starts as the card-view colour and setBackground
     * replaces it.
     */
    private int mMorandiColor = 0;
    /**
     * Height given to the placeholder view each time refreshPopWindowHeight runs; it stays 0 until
     * setPlaceHolderHeight is called.
     */
    private int mPlaceHolderHeight = 0;
    private PopWindowHelperView mPlaceHolderView;
    private HwScrollbarView mListHnScrollbarView = null;
    private int mNotchDistance = 0;
    private int mCurvedScreenRightPadding = 0;
    private int mCutoutEndPadding = 0;
    /**
     * Overflow menu of the folder manager; it is non-null only while shown, and
     * dismissFolderPopMenu clears it.
     */
    private PopupMenu mFolderPopMenu = null;
    private View mTagSpinnerListView;
    private View mFolderManager;
    private View mTransparentView;
    private RelativeLayout mTagListViewContainer;
    private String mCurrentTitle;
    /**
     * Folder to highlight and scroll to; updateAdapterData can replace it, and it is passed on for
     * new-folder and level checks.
     */
    private String mSelectedFolderId;
    private boolean mIsNew;
    private boolean mIsToDoList;
    private FolderDataController mFolderDataController;
    private DecisionServiceClient mDecisionServiceClient;

    /**
     * Builds the window around the inflated layout. With a null context nothing is set up and
     * every view field stays null.
     */
    public FolderPopWindow(Context context, boolean isToDoList, boolean isNew, String currentTitle,
        String selectedFolderId, int marginNotch, int marginCutout) {
        if (context != null) {
            this.mNotchDistance = marginNotch;
            this.mCutoutEndPadding = marginCutout;
            this.mCurrentTitle = currentTitle;
            this.mSelectedFolderId = selectedFolderId;
            this.mContext = context;
            // Looked up before the corner drawable is loaded, so setCornerBackground can tint it.
            this.mMorandiColor = context.getResources().getColor(
                R.color.magic_color_bg_cardview);
            Context ownerContext = this.mContext;
            if (ownerContext instanceof NotePadActivity) {
                // Only a NotePadActivity owner supplies the curved-screen right padding; for any
                // other context it stays 0 and the adapters get 0.
                this.mCurvedScreenRightPadding = ((NotePadActivity) ownerContext).getCurvedScreenMarginRightNum();
            }
            this.mIsToDoList = isToDoList;
            this.mIsNew = isNew;
            LayoutInflater from = LayoutInflater.from(this.mContext);
            View inflate = from.inflate(R.layout.layout_tagspiner_popwindow, null);
            this.mTagSpinnerListView = inflate.findViewById(R.id.tag_view);
            // Must run before the adapters are built, because initNoteTag and initTodoTag attach
            // them to the list view created here.
            initTagListView(from, inflate);
            this.mTransparentView = inflate.findViewById(R.id.transparent_view);
            this.mTransparentView.setOnClickListener(this);
            this.mPlaceHolderView = inflate.findViewById(R.id.place_holder_view);
            AccessibilityUtils.setAccessibilityClassName(this.mPlaceHolderView, Button.class.getName());
            ((View) this.mPlaceHolderView).setOnTouchListener(new View.OnTouchListener() {
                @Override // android.view.View.OnTouchListener
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    FolderPopWindow.this.dismissFolderPopMenu();
                    FolderPopWindow.this.mListener.closePopupWindow();
                    return true;
                }
            });
            this.mFolderManager = inflate.findViewById(R.id.folder_manager);
            // The placeholder is given the folder-manager view as its child, so the two are linked
            // before any height change.
            this.mPlaceHolderView.setChildView(this.mFolderManager);
            if (CommonUtils2.isLargeScreen(this.mContext)) {
                this.mPlaceHolderView.setPaddingRelative(this.mPlaceHolderView.getPaddingStart(), 0,
                        this.mPlaceHolderView.getPaddingEnd(), this.mPlaceHolderView.getBottom());
            }
            // A tap on the manager opens folder editing through the listener and then closes any
            // open overflow menu.
            this.mFolderManager.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    FolderPopWindow.this.mListener.onTagHeaderEditClick();
                    FolderPopWindow.this.dismissFolderPopMenu();
                }
            });
            // Lets the popup extend past the screen edges, and focusable lets it take key events
            // and outside touches.
            setClippingEnabled(false);
            setFocusable(true);
            setSoftInputMode(0);
            setContentView(inflate);
            this.mFolderDataController = new FolderDataController();
            this.mTagListViewContainer = inflate.findViewById(R.id.tag_listview_container);
            // On curved screens the list container gets 12 dp side padding so rows stay clear of
            // the curved edges.
            if (CurvedScreenUtils.isCurvedScreen()) {
                this.mTagListViewContainer.setPadding(
                        CommonUtils2.dpToPx(this.mContext, 12.0d), 0,
                        CommonUtils2.dpToPx(this.mContext, 12.0d), 0);
            }
            setCornerBackground();
            // Must come after mFolderManager is found, because the bubble anchors to it.
            showEditEntranceHeloTipsIfNeed();
        }
    }

    public FolderPopAdapter getTagAdapter() {
        return this.mTagAdapter;
    }

    public FolderPopAdapter getTodoTagAdapter() {
        return this.mTodoTagAdapter;
    }

    @Override // com.hihonor.android.widget.HwPopupWindow
    public void dismiss() {
        HnBubblePop hnBubblePop = this.mEditEntranceHelpTips;
        if (hnBubblePop != null) {
            hnBubblePop.dismiss();
            this.mEditEntranceHelpTips = null;
        }
        super.dismiss();
        dismissFolderPopMenu();
    }

    private void dismissFolderPopMenu() {
        if (this.mFolderPopMenu != null) {
            this.mFolderPopMenu.dismiss();
            this.mFolderPopMenu = null;
        }
    }

    /**
     * Toggles the expanded state of the folder at a visible position and animates just the rows
     * that appear or disappear. Positions out of range, null rows and folders without children are
     * ignored. The new flag is written to the database on one thread while another task counts the
     * rows, and the adapter is updated when that count arrives on the main thread.
     */
    private void expandOrCollapse(final int position) {
        // Read on the calling thread and held by the task; in onPostExecute the visible set is
        // rebuilt from this full list, using the toggled showChild flag.
        final List<EntityFolder> allNodes = this.mTagAdapter.getAllNodes();
        List<EntityFolder> visibleNodes = this.mTagAdapter.getVisibleNodes();
        if (visibleNodes != null && position >= 0 && position < visibleNodes.size()) {
            final EntityFolder tagNode = visibleNodes.get(position);
            if (tagNode != null) {
                if (!tagNode.hasChild) {
                    return;
                }
                tagNode.showChild = !tagNode.showChild;
                ThreadManager.getInstance().submit(() -> {
                    AppDatabase.getDatabase().folderDao().updateShowChild(
                            tagNode.uuid, tagNode.showChild);
                });
                // The row count must come from the database rather than the adapter, because the
                // adapter's visible set is rebuilt only after counting.
                ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
                    int mChildCount = 0;

                    public Void doInBackground(Void[] voidArr) {
                        // The shared count is reset and read under a lock, and this task keeps its
                        // own copy for the insert or remove notification.
                        synchronized (FolderPopWindow.this) {
                            FolderPopWindow.this.mVisibleChildCount = 0;
                            if (FolderPopWindow.this.mTagListView != null) {
                                // Counts every row that will show under this folder. For two
                                // collapsed children and one expanded child with three collapsed
                                // children, mVisibleChildCount ends at 2 + 1 + 3 = 6.
                                FolderPopWindow.this.countChildCount(tagNode.uuid, tagNode.uuid);
                            }
                            this.mChildCount = FolderPopWindow.this.mVisibleChildCount;
                        }
                        return null;
                    }

                    public void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        // A list that is scrolling or in a layout pass is left untouched for this
                        // toggle. The new showChild value has still been saved, so a later reload
                        // shows it.
                        if (FolderPopWindow.this.mTagListView.getScrollState() != 0 || FolderPopWindow.this.mTagListView.isComputingLayout()) {
                            return;
                        }
                        FolderPopWindow.this.mTagAdapter.setVisibleNodesSet(
                                FolderDataController.getVisibleNote(allNodes));
                        // The parent row changes to redraw its arrow, and the descendants are
                        // inserted or removed as one range just below it. For a folder at position
                        // 3 with six visible descendants, rows 4 through 9 change.
                        FolderPopWindow.this.mTagAdapter.notifyItemChanged(position);
                        if (tagNode.showChild) {
                            FolderPopWindow.this.mTagAdapter.notifyItemRangeInserted(position + 1, this.mChildCount);
                        } else {
                            FolderPopWindow.this.mTagAdapter.notifyItemRangeRemoved(position + 1, this.mChildCount);
                        }
                    }
                });
            }
            // Posts the height refresh at once, so it does not wait for the counting task above.
            refreshPopWindowHeight();
        }
    }

    /**
     * Returns the height from the manager's layout params, not a measured height, and 0 when the
     * view or context is missing.
     */
    public int getFolderManagerHeight() {
        View view = this.mFolderManager;
        if (view == null || this.mContext == null) {
            return 0;
        }
        return view.getLayoutParams().height;
    }

    /**
     * Builds and shows the to-do overflow menu anchored at the given view. Item 1 creates a folder
     * and item 2 edits folders; their ids must match the checks in setMenuItemClickListener.
     */
    private void initFolderPopMenu(View anchor) {
        this.mFolderPopMenu = new PopupMenu(this.mContext, anchor);
        this.mFolderPopMenu.setGravity(Gravity.TOP);
        Menu menu = this.mFolderPopMenu.getMenu();
        menu.removeGroup(0);
        if (this.mIsToDoList) {
            menu.add(0, 1, 0, R.string.notepad_folder_new_todo);
        } else {
            menu.add(0, 1, 0, R.string.create_new_folders);
        }
        // English locales use a literal label; all others use the string resource.
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "en")) {
            menu.add(0, 2, 0, "Edit");
        } else {
            menu.add(0, 2, 0, R.string.OverFlowMenu_NoteDetail_KeyWordEdit_382);
        }
        // With a selected folder, its level is looked up in the background. A level of 4 or more,
        // or a negative one, disables item 1 after the menu is already on screen.
        if (!TextUtils.isEmpty(this.mSelectedFolderId)) {
            ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Integer>(new Void[0]) {
                public Integer doInBackground(Void[] voidArr) {
                    return Integer.valueOf(FolderDataController.getLevelByUuid(FolderPopWindow.this.mSelectedFolderId));
                }

                public void onPostExecute(Integer num) {
                    super.onPostExecute(num);
                    if (num.intValue() >= 4 || num.intValue() < 0) {
                        menu.findItem(1).setEnabled(false);
                    }
                }
            });
        }
        // The listener has to be attached before show, so the first tap is handled.
        setMenuItemClickListener();
        this.mFolderPopMenu.show();
    }

    /**
     * Adds to mVisibleChildCount one for each folder that would show under parentUuid. It walks
     * down only through folders whose showChild flag is set, and a collapsed folder counts as one
     * row with nothing below it. The starting folder is not counted, because parentUuid equals
     * currentUuid only on the first call. It runs a database query for each expanded level, so it
     * belongs on a background thread.
     */
    private void countChildCount(String parentUuid, String currentUuid) {
        if (!TextUtils.equals(parentUuid, currentUuid)) {
            this.mVisibleChildCount++;
        }
        List<EntityFolder> allFolderList =
                AppDatabase.getDatabase().folderDao().getFoldersByParentTypeName(
                        parentUuid, 1, "default_account_uuid");
        // A folder with no children in the query adds nothing more and ends this branch.
        if (!CollectionUtils.isEmpty(allFolderList)) {
            for (EntityFolder folder : allFolderList) {
                if (folder.showChild) {
                    countChildCount(folder.uuid, currentUuid);
                } else {
                    this.mVisibleChildCount++;
                }
            }
        }
    }

    /**
     * Attaches a vertical layout manager and binds the custom scrollbar to the list. With a null
     * inflater or view it only logs, and the list stays null.
     */
    private void initTagListView(LayoutInflater inflater, View contentView) {
        if (inflater == null || contentView == null) {
            NotePadLog.error(TAG, "initTagListView -  inflater or drawerGroup be null.");
            return;
        }
        this.mTagListView = contentView.findViewById(R.id.tag_listview);
        this.mTagListView.setLayoutManager(new LinearLayoutManager(this.mContext));
        this.mListHnScrollbarView = contentView.findViewById(R.id.tag_scroll_bar);
        HwScrollbarHelper.bindRecyclerView(this.mTagListView, this.mListHnScrollbarView, false);
    }

    /**
     * Decides whether saved preferences point at a notebook to scroll to. The to-do "unclassified"
     * title always means no, and otherwise the answer is yes only when the content type equals
     * 100. The isNote argument does not change the result.
     */
    private boolean isSelectedNotebook(boolean isNote, int currentContentType, String currentTitle) {
        if (!TextUtils.isEmpty(currentTitle) && currentTitle.equals(this.mContext.getResources().getString(
                R.string.text_to_dos_unclassified))) {
            NotePadLog.info(TAG, "select unclassified return.");
            return false;
        } else if (currentContentType == 100) {
            return true;
        } else {
            NotePadLog.info(TAG, "note not select notebook return.");
            return false;
        }
    }

    /**
     * Forwards the head row's folder type to the listener.
     */
    private void onDrawerItemClick(HeadData headData) {
        this.mListener.onNavigationDrawerItemSelected(headData.folderType);
    }

    /**
     * Scrolls the list to the given folder, or to the folder saved in preferences when the uuid is
     * empty. mIsNote selects the note adapter and "notepad_sp", or the to-do adapter and
     * "task_sp". It stops early when the list or the chosen adapter's visible nodes are missing.
     */
    private void scrollToSelectedNotebook(String uuid, boolean mIsNote) {
        SharedPreferences sharedPreferences;
        boolean isTodoAdapterNull = false;
        boolean isNoteAdapterNull = mIsNote && (this.mTagAdapter == null || this.mTagAdapter.getVisibleNodes() == null);
        if (!mIsNote && (this.mTodoTagAdapter == null || this.mTodoTagAdapter.getVisibleNodes() == null)) {
            isTodoAdapterNull = true;
        }
        if (this.mTagListView == null || isNoteAdapterNull || isTodoAdapterNull) {
            NotePadLog.error(TAG, "parameters are null.");
            return;
        }
        String selectUuid = uuid;
        if (TextUtils.isEmpty(uuid)) {
            Context context = CommonUtils2.getStorageContext(this.mContext);
            if (context == null) {
                NotePadLog.error(TAG, "context is null.");
                return;
            }
            if (mIsNote) {
                sharedPreferences = context.getSharedPreferences("notepad_sp", 0);
            } else {
                sharedPreferences = context.getSharedPreferences("task_sp", 0);
            }
            // Without saved values the content type defaults to 1, which is not 100, so nothing
            // scrolls.
            if (!isSelectedNotebook(mIsNote, sharedPreferences.getInt("currentContentType", 1),
                    sharedPreferences.getString("title", ""))) {
                NotePadLog.info(TAG, "not select notebook return.");
                return;
            }
            // An empty saved uuid falls through to the database lookup. No folder is found, so no
            // scroll happens.
            selectUuid = sharedPreferences.getString("tagUuid", "");
        }
        final String finalSelectId = selectUuid;
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, EntityFolder>(new Void[0]) {
            public EntityFolder doInBackground(Void[] voidArr) {
                return AppDatabase.getDatabase().folderDao().getFolderByUuid(
                        finalSelectId);
            }

            public void onPostExecute(EntityFolder tag) {
                if (tag != null) {
                    final int position;
                    if (mIsNote) {
                        // The folder is located with indexOf in the adapter's visible list. A
                        // folder inside a collapsed parent gives -1, so position + 1 scrolls to
                        // row 0.
                        position = FolderPopWindow.this.mTagAdapter.getVisibleNodes().indexOf(tag);
                    } else {
                        position = FolderPopWindow.this.mTodoTagAdapter.getVisibleNodes().indexOf(tag);
                    }
                    ThreadManager.getInstance().postToMain(new Runnable() {
                        public void run() {
                            // The target is one row past the index in the visible-node list.
                            FolderPopWindow.this.mTagListView.smoothScrollToPosition(position + 1);
                        }
                    });
                }
            }
        });
    }

    /**
     * Replaces the container background with a corner drawable tinted with mMorandiColor. The
     * plain drawable is used only on large screens that do not need round corners, and the rounded
     * one everywhere else. If the drawable cannot be loaded, the current background stays.
     */
    private void setCornerBackground() {
        Context context = this.mContext;
        if (context == null || this.mTagListViewContainer == null) {
            return;
        }
        Drawable drawable;
        boolean isPad = CommonUtils2.isLargeScreen(context);
        if (!isPad || CommonUtils2.needRoundCorners()) {
            drawable = ResourcesCompat.getDrawable(
                    this.mTagListViewContainer.getResources(),
                    R.drawable.folder_spinner_popwindow_bg_corners,
                    this.mContext.getTheme());
        } else {
            drawable = ResourcesCompat.getDrawable(
                    this.mTagListViewContainer.getResources(),
                    R.drawable.folder_spinner_popwindow_bg_corners_no,
                    this.mContext.getTheme());
        }
        if (drawable != null) {
            drawable.setTint(this.mMorandiColor);
            this.mTagListViewContainer.setBackground(drawable);
        }
    }

    private void setMenuItemClickListener() {
        // Item 1 passes the selected folder id to onNewTagClick, and item 2 reports event 440
        // before opening editing. Both need the listener to be non-null. The menu is closed and
        // cleared after every click, whatever the item. Returning false marks the click as not
        // consumed.
        this.mFolderPopMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override // android.widget.PopupMenu.OnMenuItemClickListener
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id != 1) {
                    if (id == 2) {
                        if (FolderPopWindow.this.mListener != null) {
                            NotePadReporter.reportOnceEventCount(FolderPopWindow.this.mContext, 440);
                            FolderPopWindow.this.mListener.onTagHeaderEditClick();
                        }
                    }
                } else if (FolderPopWindow.this.mListener != null) {
                    FolderPopWindow.this.mListener.onNewTagClick(FolderPopWindow.this.mSelectedFolderId);
                }
                FolderPopWindow.this.dismissFolderPopMenu();
                return false;
            }
        });
    }

    /**
     * Shows the edit-entrance help bubble once per install. It is skipped when the context is not
     * an Activity or the flag is already set.
     */
    private void showEditEntranceHeloTipsIfNeed() {
        if (!(this.mContext instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) this.mContext;
        if (activity == null || activity.getResources() == null) {
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
        if (sharedPreferences.getBoolean(EDIT_ENTRANCE_HELP_TIPS, false)) {
            return;
        }
        NotePadLog.info(TAG, "edit entrance help tips have not show, so show tips.");
        // The flag is written before the bubble is shown, so if the activity finishes before the
        // post runs, the tip is still never offered again.
        sharedPreferences.edit().putBoolean(EDIT_ENTRANCE_HELP_TIPS, true).apply();
        this.mEditEntranceHelpTips = new HnBubblePop(activity, 258);
        this.mEditEntranceHelpTips.setOnClickListener(
                view -> {
                    if (mEditEntranceHelpTips != null) {
                        mEditEntranceHelpTips.dismiss();
                        mEditEntranceHelpTips = null;
                    }
                });
        HnBubblePop paramRecord = this.mEditEntranceHelpTips;
        paramRecord.setMessage(activity.getResources().getString(R.string.edit_entrance_help_tips));
        if (this.mIsToDoList) {
            // The to-do message overwrites the note message set just above.
            paramRecord.setMessage(activity.getResources().getString(R.string.todo_edit_entrance_help_tips));
        }
        paramRecord.setBubbleTouchable(true);
        paramRecord.setOutsideTouchable(true);
        paramRecord.setAnchorView(this.mFolderManager);
        paramRecord.setArrowDirection(HnBubbleStyle.ArrowDirection.AUTO);
        Context context = this.mContext;
        // A 4 dp offset, adjusted by getRtlOffset for layout direction, is used for the vertical
        // lift and for the horizontal shift in the orientation-2 and RTL branches.
        int offsetRtl = CommonUtils2.getRtlOffset(context, context.getResources().getDimensionPixelOffset(R.dimen.dimen_4dp));
        // Posting to the manager view delays the show until that view is attached and laid out, so
        // the anchor has a position.
        this.mFolderManager.post(() -> {
            if (!activity.isFinishing() && mEditEntranceHelpTips != null) {
                mEditEntranceHelpTips.showAsDropDown(mFolderManager, 0, 0, 8388611);
                NotePadLog.info(TAG, "show edit entrance help tips.");
                // With orientation value 2 the arrow is centred, and the bubble is moved left by
                // half its measured width. For a 200 px bubble and a 4 px offset, the x shift is
                // -100 + 4 = -96.
                if (CommonUtils2.getOrientation(mContext) == 2) {
                    mEditEntranceHelpTips.setArrowInCenter(true);
                    mEditEntranceHelpTips.updateBubble(mFolderManager,
                            -(mEditEntranceHelpTips.getMeasuredWidth() / 2) + offsetRtl, -offsetRtl);
                } else if (CommonUtils2.isRtlLayout()) {
                    mEditEntranceHelpTips.updateBubble(mFolderManager, -offsetRtl, -offsetRtl);
                } else {
                    mEditEntranceHelpTips.updateBubble(mFolderManager, 0, -offsetRtl);
                }
            }
        });
    }

    /**
     * Builds the note-folder adapter and starts loading note and account folders. It does nothing
     * with a null context. The adapter is constructed before mOnItemClkListener is assigned, and
     * the setItemClickListener call below is what gives it the listener.
     */
    public void initNoteTag() {
        if (this.mContext != null) {
            this.mTagAdapter = new FolderPopAdapter(
                    this.mContext, this.mCurrentTitle, this.mSelectedFolderId, this.mOnItemClkListener);
            this.mOnItemClkListener = new FolderPopAdapter.ItemClickListener() {
                @Override // com.hihonor.notes.folder.FolderPopAdapter.ItemClickListener
                public void onFolderItemClk(int position) {
                    EntityFolder tag;
                    // The adapter is chosen by the list type, so the same listener also works for
                    // to-do rows if initTodoTag passes it on.
                    if (!FolderPopWindow.this.mIsToDoList) {
                        tag = FolderPopWindow.this.mTagAdapter.getItem(position);
                    } else {
                        tag = FolderPopWindow.this.mTodoTagAdapter.getItem(position);
                    }
                    if (tag != null && FolderPopWindow.this.mListener != null) {
                        // The last argument is true for notes and false for to-dos, so the uuid is
                        // saved in the matching store.
                        CommonUtils2.saveSelectedFolderUuid(FolderPopWindow.this.mContext, tag.uuid, true ^ FolderPopWindow.this.mIsToDoList);
                        if (!FolderPopWindow.this.mIsToDoList) {
                            // For notes the folder path stack is reset before the new folder is
                            // selected; to-dos skip both steps.
                            FolderPopWindow.this.mListener.resetFolderPathStack();
                            FolderPopWindow.this.mListener.onNavigationDrawerTagItemSelect(tag);
                            return;
                        }
                        FolderPopWindow.this.mListener.onNavigationDrawerItemToDoSelected(tag);
                    }
                }

                @Override // com.hihonor.notes.folder.FolderPopAdapter.ItemClickListener
                public void onNewFolderItemClk(int position) {
                }

                @Override // com.hihonor.notes.folder.FolderPopAdapter.ItemClickListener
                public void onShowChildClk(int position) {
                    FolderPopWindow.this.expandOrCollapse(position);
                }

                @Override // com.hihonor.notes.folder.FolderPopAdapter.ItemClickListener
                public void onHeadItemClk(HeadData headData) {
                    FolderPopWindow.this.onDrawerItemClick(headData);
                }

                @Override // com.hihonor.notes.folder.FolderPopAdapter.ItemClickListener
                public void onTodoFolderItemClk(int position) {
                }

                // Reports event 438 on every tap. Note lists then open folder editing, and to-do
                // lists replace any open overflow menu with a new one anchored at the tapped view.
                public void onManagerClk(View v) {
                    NotePadReporter.reportOnceEventCount(FolderPopWindow.this.mContext, 438);
                    if (FolderPopWindow.this.mListener != null) {
                        if (!FolderPopWindow.this.mIsToDoList) {
                            FolderPopWindow.this.mListener.onTagHeaderEditClick();
                            return;
                        }
                        FolderPopWindow.this.dismissFolderPopMenu();
                        FolderPopWindow.this.initFolderPopMenu(v);
                    }
                }

                @Override // com.hihonor.notes.folder.FolderPopAdapter.ItemClickListener
                public void onNoteFolderItemLongClk(View view) {
                    // The long-press menu only opens in new mode, and only when the owner is a
                    // NotePadActivity.
                    if ((FolderPopWindow.this.mContext instanceof NotePadActivity)
                            && FolderPopWindow.this.mIsNew) {
                        FolderMinPopupHelper.initFolderPopMenu(view, (Activity) FolderPopWindow.this.mContext,
                                true, null, FolderPopWindow.this.mTagListView);
                    }
                }
            };
            this.mTagAdapter.setItemClickListener(this.mOnItemClkListener);
            this.mTagAdapter.setCurvedScreenRightPadding(this.mCurvedScreenRightPadding);
            this.mTagAdapter.setCutoutEndPadding(this.mCutoutEndPadding);
            if (this.mTagListView != null) {
                this.mTagListView.setAdapter(this.mTagAdapter);
                this.mItemAnimator = new FolderHnDefaultItemAnimator();
                this.mTagAdapter.setItemAnimator(this.mItemAnimator);
                this.mTagListView.setItemAnimator(this.mItemAnimator);
                // With fold state 1 and not in portrait, the notch gap becomes list start padding
                // and the adapter's notch height is 0. In every other case the adapter applies the
                // gap itself.
                if (FoldScreenUtils2.getFoldState(
                        this.mContext) == 1 && !CommonUtils2.isPortraitMode(this.mContext)) {
                    this.mTagListView.setPaddingRelative(this.mNotchDistance, this.mTagListView.getPaddingTop(),
                            this.mTagListView.getPaddingEnd(), this.mTagListView.getPaddingBottom());
                    this.mTagAdapter.setNotchHeight(0);
                } else {
                    this.mTagAdapter.setNotchHeight(this.mNotchDistance);
                }
            }
            // Empty uuids and needScroll true load everything and scroll to the folder already
            // selected.
            updateAdapterData("", "", true);
        }
    }

    /**
     * Builds the to-do adapter and starts loading to-do folders, reusing mOnItemClkListener as it
     * stands. Unlike the note list, no item animator is set, and there is no null-context check
     * here.
     */
    public void initTodoTag() {
        NotePadLog.info(TAG, "start updateTodoTag");
        this.mTodoTagAdapter = new FolderPopAdapter(
                this.mContext, this.mCurrentTitle, this.mSelectedFolderId, this.mOnItemClkListener);
        this.mTodoTagAdapter.setCurvedScreenRightPadding(this.mCurvedScreenRightPadding);
        this.mTodoTagAdapter.setCutoutEndPadding(this.mCutoutEndPadding);
        if (this.mTagListView != null) {
            this.mTagListView.setAdapter(this.mTodoTagAdapter);
            if (FoldScreenUtils2.getFoldState(
                    this.mContext) == 1 && !CommonUtils2.isPortraitMode(this.mContext)) {
                this.mTagListView.setPaddingRelative(this.mNotchDistance, this.mTagListView.getPaddingTop(),
                        this.mTagListView.getPaddingEnd(), this.mTagListView.getPaddingBottom());
                this.mTodoTagAdapter.setNotchHeight(0);
            } else {
                this.mTodoTagAdapter.setNotchHeight(this.mNotchDistance);
            }
        }
        updateTodoAdapterData("", "");
        NotePadLog.info(TAG, "end updateTodoTag");
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() != R.id.transparent_view) {
            return;
        }
        dismiss();
    }

    /**
     * Posts the layout changes to the main thread, so it can be called from any thread. It does
     * nothing until the note adapter exists. It clears the list's bottom padding, gives the
     * container 14 dp bottom padding, sizes the placeholder to mPlaceHolderHeight, and resizes a
     * window that is showing.
     */
    public void refreshPopWindowHeight() {
        if (this.mTagAdapter == null) {
            return;
        }
        ThreadManager.getInstance().postToMain(new Runnable() {
            public void run() {
                if (FolderPopWindow.this.mTagListView != null && FolderPopWindow.this.mTagListViewContainer != null
                        && FolderPopWindow.this.mPlaceHolderView != null) {
                    FolderPopWindow.this.mTagListView.setPaddingRelative(FolderPopWindow.this.mTagListView.getPaddingStart(),
                            FolderPopWindow.this.mTagListView.getPaddingTop(), FolderPopWindow.this.mTagListView.getPaddingEnd(), 0);
                    FolderPopWindow.this.mTagListViewContainer.setPaddingRelative(0, 0, 0,
                            HnNotePadApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dimen_14dp));
                    FolderPopWindow.this.mPlaceHolderView.setLayoutParams(new LinearLayout.LayoutParams(-1, FolderPopWindow.this.mPlaceHolderHeight));
                    int height = CommonUtils2.getScreenHeight(FolderPopWindow.this.mContext);
                    // The window height is 90% of the screen height, for example 2160 px on a 2400
                    // px screen, and the width stays as it is.
                    int popHeight = (int) (((float) height) * 0.9f);
                    if (FolderPopWindow.this.isShowing()) {
                        FolderPopWindow folderPopWindow = FolderPopWindow.this;
                        folderPopWindow.update(folderPopWindow.getWidth(), popHeight);
                    }
                }
            }
        });
    }

    /**
     * Falls back to the application context when the window has none. The flat colour only stays
     * when setCornerBackground cannot load a drawable, because that call replaces the background
     * with a drawable tinted with the same colour.
     */
    public void setBackground(int colorId) {
        Context context = this.mContext;
        if (context == null) {
            context = HnNotePadApplication.getAppContext();
        }
        this.mMorandiColor = context.getColor(colorId);
        View view = this.mTagListViewContainer;
        if (view != null) {
            view.setBackgroundColor(this.mMorandiColor);
        }
        setCornerBackground();
    }

    public void setMaxHeight(int maxHeight) {
        this.mMaxHeight = maxHeight;
    }

    public void setOnPopupWindowClickLister(IFolderItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Takes effect the next time refreshPopWindowHeight runs; it does not resize the placeholder
     * at once.
     */
    public void setPlaceHolderHeight(int height) {
        this.mPlaceHolderHeight = height;
    }

    /**
     * Reloads note folders in the background and hands them to the adapter on the main thread. It
     * does nothing until initNoteTag has made the adapter.
     */
    public void updateAdapterData(final String uuid, final String selectedId, final boolean needScroll) {
        if (this.mTagAdapter == null) {
            NotePadLog.error(TAG, "updateTagAdapterData invalid params.");
            return;
        }
        // Computed from the old mSelectedFolderId before the overwrite below. It is true only when
        // selectedId matches the folder selected before this call.
        final boolean needExtend = !TextUtils.isEmpty(selectedId) && selectedId.equals(this.mSelectedFolderId);
        if (!TextUtils.isEmpty(uuid) && needScroll) {
            // The new uuid becomes the selection only when scrolling is wanted; the expand walk
            // then starts from this new value.
            this.mSelectedFolderId = uuid;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, List<EntityFolder>>(new Void[0]) {
            List<HeadData> mHeadData = new ArrayList();

            // Marks a folder and each of its parents as expanded, walking up until a lookup
            // returns null. This way the selected folder is visible after reload.
            private void expandAllParentFolder(String uuid) {
                EntityFolder folder =
                        AppDatabase.getDatabase().folderDao().getFolderByUuid(uuid);
                if (folder != null) {
                    AppDatabase.getDatabase().folderDao().setFolderExpanded(uuid, true);
                    expandAllParentFolder(folder.parentUuid);
                }
            }

            public List<EntityFolder> doInBackground(Void[] voidArr) {
                if (needExtend) {
                    expandAllParentFolder(FolderPopWindow.this.mSelectedFolderId);
                }
                ArrayList<EntityFolder> oNote = new ArrayList();
                // Head rows are filled into mHeadData here, and a copy of it is passed to the
                // adapter later.
                FolderPopWindow.this.mFolderDataController.getAllNoteData(oNote, this.mHeadData, FolderPopWindow.this.mContext, false, false);
                FolderPopWindow.this.mFolderDataController.getAllAccountData(oNote, 1);
                return oNote;
            }

            public void onPostExecute(List<EntityFolder> folderList) {
                if (!TextUtils.isEmpty(uuid)) {
                    // A non-empty uuid is passed as well, so the adapter receives a specific
                    // folder id with the data.
                    FolderPopWindow.this.mTagAdapter.setData(folderList, new ArrayList(this.mHeadData), uuid);
                } else {
                    FolderPopWindow.this.mTagAdapter.setData(folderList, new ArrayList(this.mHeadData));
                }
                if (needScroll) {
                    FolderPopWindow.this.scrollToSelectedNotebook(FolderPopWindow.this.mSelectedFolderId, true);
                }
                FolderPopWindow.this.refreshPopWindowHeight();
            }
        });
    }

    /**
     * Reloads to-do folders of type 2 in the background. The head list stays empty. The uuid
     * argument is not used, and an empty newFolderUuid makes the scroll fall back to the to-do
     * preferences.
     */
    public void updateTodoAdapterData(final String newFolderUuid, final String uuid) {
        if (this.mTodoTagAdapter == null) {
            return;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, List<EntityFolder>>(new Void[0]) {
            List<HeadData> mHeadData = new ArrayList();

            public List<EntityFolder> doInBackground(Void[] voidArr) {
                ArrayList<EntityFolder> oToDo = new ArrayList();
                FolderPopWindow.this.mFolderDataController.getAllAccountData(oToDo, 2);
                return oToDo;
            }

            public void onPostExecute(List<EntityFolder> folderList) {
                // For to-dos, the loaded list is handed to the adapter before the scroll and
                // height refresh.
                FolderPopWindow.this.mTodoTagAdapter.setData(folderList, new ArrayList(this.mHeadData));
                FolderPopWindow.this.scrollToSelectedNotebook(newFolderUuid, false);
                FolderPopWindow.this.refreshPopWindowHeight();
            }
        });
    }

    /**
     * Describes a fixed head row of the folder list: a title, a count, two drawables and the
     * folder type that onDrawerItemClick forwards.
     */
    public static class HeadData {
        public int folderType;
        public int noteDrawable;
        public int noteSize;
        public String noteTitle;
        public int noteUnSelectDrawable;

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj instanceof HeadData) {
                HeadData data = (HeadData) obj;
                if (data.noteTitle.equals(this.noteTitle) && data.noteSize == this.noteSize && data.noteDrawable == this.noteDrawable
                        && data.folderType == this.folderType && data.noteUnSelectDrawable == this.noteUnSelectDrawable) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Binds the decision service while the popup shows, as long as the "isUsed" flag in
     * hwNotePadUsed is false or missing; unbindDecisionService releases it.
     */
    public void bindDecisionService() {
        if (mContext != null && !mContext.getSharedPreferences(HN_NOTEPAD_IS_USED, Context.MODE_PRIVATE)
                .getBoolean(KEY_IS_USED, false)) {
            // Creating, binding and unbinding all use the application context, so the binding does
            // not belong to the activity that shows the popup.
            mDecisionServiceClient = new DecisionServiceClient(mContext.getApplicationContext());
            mDecisionServiceClient.bindDecisionService(mContext.getApplicationContext());
        }
    }

    /**
     * Releases the decision service bound by bindDecisionService; a second call does nothing.
     */
    public void unbindDecisionService() {
        if (mDecisionServiceClient != null && mContext != null) {
            mDecisionServiceClient.unbindDecisionService(mContext.getApplicationContext());
            mDecisionServiceClient = null;
        }
    }
}
