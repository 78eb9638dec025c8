/*
 * Shows the folder list for editing and lets the user create, rename, recolor, delete and reorder
 * folders. onCreate reads the launch intent and saved state, then builds the toolbar, list,
 * adapter and drag support. onResume reloads every folder on a background executor and hands the
 * list to the adapter. In notes mode a tap opens a per-folder popup menu; otherwise a tap opens
 * FolderCreateActivity for any non-default folder. All FolderCreateActivity launches use request
 * code 7, and their results are forwarded as this activity's own result.
 */
package com.hihonor.notes.folder;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.BaseActionbarActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.note.edit.ui.WrapLinearLayoutManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnItemTouchHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the folder list from FolderDataController and drives FolderEditAdapter,
 * ItemMergeCallback and FolderCreateActivity.
 */
public class FoldersEditActivity extends BaseActionbarActivity implements NoteDataListener {
    public static final float BUTTON_HALF_ALPHA = 0.38f;

    public static final float BUTTON_OPACITY_ALPHA = 1f;

    /**
     * Public and mutable; used as the curve padding whenever the launch intent has no
     * CURVED_PADDING extra.
     */
    public static int DEFAULT_CURVE_PADDING = 24;

    /**
     * edit tag key with new tag color will be saved
     */
    private static final String KEY_NEW_TAG_COLOR_SAVED = "key_new_tag_color_saved";

    public static final String CURVED_PADDING = "curved_padding";
    private static final int LOADER_TAG_ID_ALL = 2;
    /**
     * Removed from the launch intent in initIntentAndBundle, so a recreated activity does not see
     * it again.
     */
    public static final String EDIT_TAGS_TYPE = "edit_tags_type";
    // Type of request which start this activity
    public static final int EDIT_TAGS = 1;

    /**
     * Launch extra that sets mIsNotes; it defaults to true when absent.
     */
    public static final String EDIT_NOTES_TAGS = "edit_notes_tags";

    // title
    private HwToolbar mHnToolbar;

    // drag list
    private HwRecyclerView mListView;

    private HwScrollbarView mScrollBar;

    private HwPopupWindow mPopupWindow;

    private RelativeLayout mRootView;

    private Activity mContext;

    private ArrayList<String> mAllColor = new ArrayList<String>();

    /**
     * Filled from the saved bundle in initIntentAndBundle and written back in saveInstanceState,
     * so it survives recreation.
     */
    private ArrayList<Long> mSelectIds = new ArrayList<Long>();

    private FolderEditAdapter mTagsEditAdapter;

    private PopupMenu mFolderPopMenu = null;
    private int mCurvePadding;
    public static final int MAX_NAME_LENGTH = 50;
    /**
     * Chooses between the popup menu and a direct edit on tap; also sent as "folder_type" to
     * FolderCreateActivity and passed to ItemMergeCallback.
     */
    private boolean mIsNotes = true;
    private boolean mIsAllNotesSelected = false;

    private static final String KEY_IS_SELECT_ALL = "is_select_all"; // 全选
    private static final String KEY_SELECT_IDS = "select_ids";
    private static final String KEY_IS_SHOW_HEAD = "is_show_head";

    private static final String TAG = "TagsEditActivity";

    private ItemMergeCallback mItemTouchCallback;
    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    /**
     * Set on each list item by the adapter; the item view's tag must hold its EntityFolder, or the
     * casts here and in initFolderPopMenu fail.
     */
    private View.OnClickListener mOnItemClkListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (mIsNotes) {
                initFolderPopMenu(view);
                return;
            }
            EntityFolder data = (EntityFolder) view.getTag();

            // Taps on default folders are ignored when not in notes mode, because they cannot be
            // edited.
            boolean isDefaultFolder = FolderDataController.isDefaultFolder(data.uuid);
            if (!isDefaultFolder) {
                jumpToEditFolder(data, "editTag");
            }
        }
    };

    private View.OnClickListener mQuitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Clears the list first, so repeated calls still leave exactly the eight normalized colors.
     */
    private void collectAllColor() {
        mAllColor.clear();
        mAllColor.add(NotesUtils.normalizeColor("#FC716A"));
        mAllColor.add(NotesUtils.normalizeColor("#FA8E50"));
        mAllColor.add(NotesUtils.normalizeColor("#F2B500"));
        mAllColor.add(NotesUtils.normalizeColor("#6AD481"));
        mAllColor.add(NotesUtils.normalizeColor("#4AD1D4"));
        mAllColor.add(NotesUtils.normalizeColor("#93C9F0"));
        mAllColor.add(NotesUtils.normalizeColor("#5CB5FF"));
        mAllColor.add(NotesUtils.normalizeColor("#A37EF7"));
    }

    /**
     * New top-level folder: the parent is the fixed "presetFolder" value and the new-folder type
     * is 2, unlike the subfolder path, which sends type 4 and the parent's uuid.
     */
    private void handleCreateFolder() {
        NotePadReporter.reportManageNewFolder(mContext, 2);
        Intent intent = new Intent(this, FolderCreateActivity.class);
        intent.putExtra("folder_type", mIsNotes);
        intent.putExtra("edit_type", "newTag");
        intent.putExtra("FOLDER_PARENTID", "presetFolder");
        intent.putExtra("KEY_NEW_FOLDER_TYPE", 2);
        startActivityForResult(intent, 7);
        // Zero resources turn off the transition animation between the two screens.
        overridePendingTransition(0, 0);
    }

    private void initAdapter() {
        mTagsEditAdapter = new FolderEditAdapter(this, mOnItemClkListener);
        mTagsEditAdapter.setCurvedScreenRightPadding(mCurvePadding);
        mListView.setAdapter(mTagsEditAdapter);
        // A card background is set only when the theme does not ask for a transparent background.
        if (!CommonUtils2.isTransparentBackground(mContext)) {
            mListView.setBackgroundResource(R.color.magic_color_bg_cardview);
        }
        RecyclerView.LayoutManager lm = new WrapLinearLayoutManager(this);
        lm.setItemPrefetchEnabled(false);
        mListView.setLayoutManager(lm);

        // Plain item clicks do nothing here, because taps go through mOnItemClkListener; only long
        // press matters.
        mOnRecyclerItemClickListener = new OnRecyclerItemClickListener(mListView) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int pos, int id) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                if (mTagsEditAdapter == null || mItemTouchCallback == null || mListView == null) {
                    return;
                }

                // Snapshot copy of the adapter data, so the drag callback works on its own list
                // rather than on the adapter's.
                List<EntityFolder> list = new ArrayList<>();
                list.addAll(mTagsEditAdapter.getAllDatas());
                // 长按事件需要拖拽时需要增加判断位置
                mListView.setNestedScrollingEnabled(false);
                mScrollBar.setVisibility(View.GONE);
                mItemTouchCallback.setScrollBar(mScrollBar);
                mItemTouchCallback.setTempNodes(list);
                mItemTouchCallback.setRecyclerView(mListView);
                // The layout position selects the adapter item that becomes the drag source.
                int layoutPosition = vh.getLayoutPosition();
                mItemTouchCallback.setSrcData(mTagsEditAdapter.getItem(layoutPosition));
                mItemTouchCallback.setDragable(1);
                NotePadReporter.reportOnceEventCount(mContext, 643);
            }
        };
        mListView.addOnItemTouchListener(mOnRecyclerItemClickListener);
        mOnRecyclerItemClickListener.setNeedPress(false);

        // Built after the long-press listener, so the null guard in onItemLongClick protects
        // against a long press before this point.
        mItemTouchCallback = new ItemMergeCallback(mTagsEditAdapter, this, mIsNotes);
        HnItemTouchHelper itemTouchHelper = new HnItemTouchHelper(mItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mListView);
        mItemTouchCallback.setItemTouchHelper(itemTouchHelper);
    }

    /**
     * Builds a new menu on every tap. Order values put "add child" first (0), then rename (1),
     * change color (2) and delete (3). Non-default folders get the three edit items, and "add
     * child" appears only below level 4. For example, a level-3 folder offers it, but a level-4
     * folder does not.
     */
    private void initFolderPopMenu(View view) {
        mFolderPopMenu = new PopupMenu(this, view);
        mFolderPopMenu.setGravity(Gravity.TOP | Gravity.END);
        Menu menu = mFolderPopMenu.getMenu();
        menu.removeGroup(Menu.NONE);
        EntityFolder data = (EntityFolder) view.getTag();
        if (!FolderDataController.isDefaultFolder(data.uuid)) {
            menu.add(Menu.NONE, Menu.FIRST + 2, 3, R.string.ToolBar_NoteDetail_Delete);
            menu.add(Menu.NONE, Menu.FIRST + 4, 2, R.string.folder_change_color);
            menu.add(Menu.NONE, Menu.FIRST + 3, 1, R.string.audio_perform_tool_bar_rename);
        }
        if (data.folderLevel < 4) {
            menu.add(Menu.NONE, Menu.FIRST, 0, R.string.folder_manager_add_child);
        }
        setMenuItemClickListener(data);
        mFolderPopMenu.show();
    }

    /**
     * Must run before initView, because initAdapter reads mIsNotes and mCurvePadding.
     */
    private void initIntentAndBundle(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            intent.removeExtra(EDIT_TAGS_TYPE);
            mIsNotes = IntentUtils.getBooleanExtra(intent, EDIT_NOTES_TAGS, true);
            mCurvePadding = IntentUtils.getIntExtra(intent, CURVED_PADDING, DEFAULT_CURVE_PADDING);
        }

        if (savedInstanceState != null) {
            long[] selectIds = null;
            try {
                selectIds = savedInstanceState.getLongArray(KEY_SELECT_IDS);
            } catch (IndexOutOfBoundsException e) {
                NotePadLog.error(TAG, "IndexOutOfBoundsException in initIntentAndBundle");
            }
            // An absent or empty array leaves mSelectIds unchanged.
            if (selectIds != null && selectIds.length > 0) {
                mSelectIds.clear();
                for (int i = 0; i < selectIds.length; i++) {
                    mSelectIds.add(selectIds[i]);
                }
            }
            // Defaults to false when the key was never saved.
            mIsAllNotesSelected = savedInstanceState.getBoolean(KEY_IS_SELECT_ALL);
        }
    }

    private void initView() {
        NotePadLog.info(TAG, "initView");
        findViewById(R.id.hn_blur_content_view);
        mListView = findViewById(R.id.edittags_drag_list);
        mHnToolbar = getHwToolbar();
        mRootView = (RelativeLayout) findViewById(R.id.edit_tag_root_view);
        mScrollBar = findViewById(R.id.tag_edit_scroll_bar);
        // Binds the scrollbar to the list before the adapter exists; the adapter is attached later
        // in initAdapter.
        HwScrollbarHelper.bindRecyclerView(mListView, mScrollBar, false);
        // Must come before updateActionBar, which reads getActionBar().
        setActionBar(mHnToolbar);
        updateActionBar();
        initAdapter();
    }

    /**
     * Passes the folder's color, uuid, parent uuid and display name so FolderCreateActivity opens
     * pre-filled; editType tells it which edit to perform.
     */
    private void jumpToEditFolder(EntityFolder data, String editType) {
        Intent intent = new Intent(this, FolderCreateActivity.class);
        intent.putExtra("folder_type", mIsNotes);
        intent.putExtra("edit_type", editType);
        intent.putExtra("KEY_TAG_COLOR", data.color);
        intent.putExtra("KEY_FOLDER_UUID", data.uuid);
        intent.putExtra("FOLDER_PARENTID", data.parentUuid);
        intent.putExtra("KEY_FOLDER_NAME", data.getDisplayName());
        startActivityForResult(intent, 7);
        overridePendingTransition(0, 0);
    }

    /**
     * Writes the ids only when there are some; the restore side handles the missing key.
     */
    private void saveInstanceState(Bundle outState) {
        if (mSelectIds.size() > 0) {
            long[] selectIds = new long[mSelectIds.size()];
            for (int i = 0; i < mSelectIds.size(); i++) {
                selectIds[i] = mSelectIds.get(i);
            }
            outState.putLongArray(KEY_SELECT_IDS, selectIds);
        }
        outState.putBoolean(KEY_IS_SELECT_ALL, mIsAllNotesSelected);
    }

    /**
     * The listener captures the tapped folder, so each menu acts only on the folder it was opened
     * for.
     */
    private void setMenuItemClickListener(EntityFolder data) {
        mFolderPopMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case Menu.FIRST + 2:
                        List<String> uuidsToDelete = new ArrayList<>();
                        uuidsToDelete.add(data.uuid);
                        NotePadReporter.reportDeleteFolder(mContext, 2);
                        // Deletion goes through the confirmation dialog in FolderDeleteUtil with
                        // just this folder's uuid.
                        FolderDeleteUtil.deleteDialog(mContext, uuidsToDelete, null, 0, true);
                        break;
                    case Menu.FIRST + 3:
                        NotePadReporter.reportEditFolder(mContext, 1);
                        jumpToEditFolder(data, "editTagName");
                        // The edit flag is set after the launch and cleared again in
                        // onActivityResult, whatever the result.
                        mTagsEditAdapter.setmIsShowEditTag(true);
                        break;
                    case Menu.FIRST + 4:
                        NotePadReporter.reportEditFolder(mContext, 1);
                        jumpToEditFolder(data, "editTagColor");
                        mTagsEditAdapter.setmIsShowEditTag(true);
                        break;
                    case Menu.FIRST:
                        NotePadReporter.reportManageNewFolder(mContext, 4);
                        Intent intent = new Intent(FoldersEditActivity.this, FolderCreateActivity.class);
                        // Subfolder creation: type 4, with the tapped folder's uuid as the parent.
                        intent.putExtra("KEY_NEW_FOLDER_TYPE", 4);
                        intent.putExtra("folder_type", mIsNotes);
                        intent.putExtra("subfolder", true);
                        intent.putExtra("edit_type", "newTag");
                        intent.putExtra("FOLDER_PARENTID", data.uuid);
                        startActivityForResult(intent, 7);
                        overridePendingTransition(0, 0);
                        mTagsEditAdapter.setmIsShowEditTag(true);
                        break;
                    default:
                        break;
                }
                // Every choice, including unknown ids, closes and drops the menu; returning false
                // leaves the click unconsumed.
                if (mFolderPopMenu != null) {
                    mFolderPopMenu.dismiss();
                    mFolderPopMenu = null;
                }
                return false;
            }
        });
    }

    /**
     * Update ActionBar, called while the view is initialized in onCreate().
     */
    private void updateActionBar() {
        // Sets up the back arrow, title and transparent background, and adds an end icon that
        // creates a new top-level folder.
        NotePadLog.info(TAG, "setToolBar");
        ActionBarEx.setStartIcon(getActionBar(), mHnToolbar, false, null, null);

        final Drawable deleteDrawable = ContextCompat.getDrawable(this, R.drawable.ic_back);
        // set title
        getActionBar().setTitle(R.string.OverFlowMenu_NoteDetail_KeyWordEdit_382);
        mHnToolbar.setNavigationIcon(deleteDrawable);
        mHnToolbar.setNavigationOnClickListener(mQuitListener);
        mHnToolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        mHnToolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
        ActionBarEx.setEndContentDescription(mHnToolbar, getResources().getString(R.string.create_new_folders));
        ActionBarEx.setEndIcon(getActionBar(), mHnToolbar, true,
                getResources().getDrawable(R.drawable.ic_add_category_toolbar), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleCreateFolder();
                    }
                });
    }

    @Override
    public ViewGroup bindScrollableView() {
        return findViewById(R.id.edittags_drag_list);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Only when a hardware keyboard is connected: arrow up or down hides the soft keyboard and
        // Escape acts as back. The event still reaches super in every case.
        if (HnNotePadApplication.isKeyboardConnected(getApplicationContext())) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                NotesUtils.hideSoftKeyboard(FoldersEditActivity.this);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                onBackPressed();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * loads all folders in the background and hands them to the adapter
     */
    public void initData() {
        // Loads the folders off the main thread and applies them in onPostExecute. Because
        // onResume calls this, the list refreshes after returning from FolderCreateActivity or the
        // delete dialog.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, List<EntityFolder>>(new Void[0]) {
            @Override
            protected List<EntityFolder> doInBackground(Void... voids) {
                return FolderDataController.getAllData(1);
            }

            @Override
            protected void onPostExecute(List<EntityFolder> list) {
                mTagsEditAdapter.setData(list);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the edit flag for every result, including a cancel with no data.
        if (mTagsEditAdapter != null) {
            mTagsEditAdapter.setmIsShowEditTag(false);
        }

        // With no result intent, nothing is forwarded; otherwise the code and the intent become
        // this activity's result for its caller.
        if (data == null) {
            return;
        }
        this.setResult(resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        NotePadLog.debug(TAG, "onConfigurationChanged");
        // Reports 1 for landscape and 2 for portrait.
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            // landscape
            NotePadReporter.reportConfigurationChanged(this, 1);
        } else {
            // portrait
            NotePadReporter.reportConfigurationChanged(this, 2);
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        NotePadLog.info(TAG, "onCreate");
        setContentView(R.layout.edittags);
        // Order matters: colors first, then intent and saved state, then views, because the
        // adapter setup depends on the intent values.
        collectAllColor();
        initIntentAndBundle(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        NotePadLog.info(TAG, "onDestroy");
        super.onDestroy();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        // Lets the drag callback release its handler when the screen goes away.
        if (mItemTouchCallback != null) {
            mItemTouchCallback.releaseHandler();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotePadLog.info(TAG, "onResume...");
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds this activity's fields to the bundle before the base class saves its own state.
        saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void resetLayoutForNotchScreen() {
        super.resetLayoutForNotchScreen();
    }
}
