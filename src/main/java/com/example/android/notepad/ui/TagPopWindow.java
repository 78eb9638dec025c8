package com.example.android.notepad.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.TagListAdapter;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.data.db.QuickNoteUris;
import com.example.android.notepad.quicknote.data.db.TaskDataHelper;
import com.example.android.notepad.rollback.DecisionServiceClient;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.hihonor.android.notepad.data.folder.ExpandStateHelper;
import com.hihonor.android.notepad.data.tag.TagManager;
import com.hihonor.android.notepad.locked.databases.LockedDataDatabase;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.hwscrollbarview.widget.d;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * Type tag spinner info.
 */
public class TagPopWindow extends PopupWindow implements View.OnClickListener, TagChangeListener {
    /**
     * Callback receiving the drawer's selections; nothing is forwarded until
     * setOnPopupWindowClickLister has set it.
     */
    public interface OnTagClickListener {
        void onDismiss();

        void onTagsUpdated();

        void onMenuItemSelected(int menuId, TagViewData tagViewData);

        void onTodoTagClick(TagViewData tagData);

        void onNoteTagClick(TagViewData tagData);
    }

    /**
     * The int codes here are the values countNotesByType compares its argument against.
     */
    public enum QueryType {
        ALL(0),
        UNCLASSIFIED(1),
        FAVOURITES(2);
        private final int type;

        QueryType(int type) {
            this.type = type;
        }
    }

    private static final String TAG = "TagPopWindow";

    /**
     * Stays null when the constructor receives a null context; most methods check it before doing
     * any work.
     */
    Context mContext;

    private View tagView;

    HwRecyclerView tagRecyclerView;

    TagListAdapter todoAdapter;

    private TagListAdapter noteAdapter;

    private String searchKeyword;

    private HwScrollbarView scrollBarView = null;

    /**
     * Kept parallel to noteTagTitles and noteCounts, so index i of each list describes the same
     * fixed row.
     */
    ArrayList<Integer> noteTypeIcons = new ArrayList<>();

    ArrayList<Integer> todoTypeIcons = new ArrayList<>();

    /**
     * Refilled on every updateTodoTag from the caller's list.
     */
    private ArrayList<Integer> todoTagTypes = new ArrayList<>();

    /**
     * Has four entries, or five when locked notes exist; this must match the number of placeholder
     * rows built in setTagList.
     */
    private ArrayList<String> noteTagTitles = new ArrayList<>();

    // todo弹出框tag数据
    private ArrayList<TagData> todoTagData = new ArrayList<>();

    /**
     * Always three entries, matching the three placeholder rows updateTodoTag puts before the
     * header.
     */
    private ArrayList<String> todoTagTitles = new ArrayList<>();

    private ArrayList<Integer> todoTagIds = new ArrayList<>();

    private ArrayList<Integer> todoCounts = new ArrayList<>();

    /**
     * Ordered all, unclassified, favourites, optionally locked, then deleted, in line with
     * noteTagTitles.
     */
    private ArrayList<Integer> noteCounts = new ArrayList<>();

    /**
     * Caller-supplied tag list, kept by reference as the last value given to setTagList.
     */
    private List<TagViewData> tagList = new ArrayList<>();

    private int leftPadding = 0;

    /**
     * Holds the activity's curved-edge width, not a top inset; it is added to the end padding of
     * the header and passed to the adapters.
     */
    private int topPadding = 0;

    private int rightPadding = 0;

    /**
     * Read once at construction, so the presence of the locked row is fixed for the lifetime of
     * this window even if locked notes change later.
     */
    private int lockedNoteCount;

    /**
     * At most one tag menu is kept open; showTagMenu and dismissTagMenu dismiss it and clear the
     * reference.
     */
    PopupMenu tagPopupMenu = null;

    /**
     * View to darken background when popupWindow is shown.
     */
    private View transparentView;

    private View headerView;

    private DecisionServiceClient decisionServiceClient;

    /**
     * Chooses which adapter, icon list and preference file every later call uses; it is fixed at
     * construction.
     */
    boolean isTodoMode;

    OnTagClickListener mListener;

    private ContentResolver mContentResolver;

    /**
     * Folders and tags loaded by updateTodoTag; each carries its task count set through setNumber.
     */
    private List<TagViewData> folderTagList = new ArrayList<>();

    // current tag id of drawer
    private String currentTagUuid;

    /**
     * If context is null the whole body is skipped, leaving every view and adapter null, which the
     * later null checks tolerate. In note mode the locked icon and title are only added when
     * lockedNoteCount is above zero, so both lists grow by one entry together.
     */
    public TagPopWindow(Context context, boolean isTodoMode, String currentTagId,
                 int leftPadding, int rightPadding) {
        if (context != null) {
            this.leftPadding = leftPadding;
            this.rightPadding = rightPadding;
            this.currentTagUuid = currentTagId;
            this.mContext = context;
            if (this.mContext instanceof NotePadActivity) {
                topPadding = ((NotePadActivity) mContext).getCurvedRightWidth();
            }

            this.isTodoMode = isTodoMode;
            // Must run before the type lists are filled, because it decides whether the locked row
            // exists.
            lockedNoteCount = LockedDataDatabase.getInstance(context).getLockedNoteCount(false);
            if (this.mContext != null) {
                if (this.isTodoMode) {
                    if (todoTypeIcons != null) {
                        todoTypeIcons.add(R.drawable.ic_notepad_notes_0_item);
                        todoTypeIcons.add(R.drawable.ic_unclassified_item);
                        todoTypeIcons.add(R.drawable.ic_delete_drawer);
                    }

                    if (todoTagTitles != null) {
                        todoTagTitles.add(this.mContext.getString(R.string.list_drawer_all_todos));
                        todoTagTitles.add(this.mContext.getString(R.string.text_to_dos_unclassified));
                        todoTagTitles.add(this.mContext.getString(R.string.appbar_notepad_recently_deleted));
                    }
                } else {
                    if (noteTypeIcons != null) {
                        noteTypeIcons.add(R.drawable.ic_notepad_notes_0_item);
                        noteTypeIcons.add(R.drawable.ic_unclassified_item);
                        noteTypeIcons.add(R.drawable.ic_favourites_item);
                        if (lockedNoteCount > 0) {
                            noteTypeIcons.add(R.drawable.ic_menu_lock);
                        }
                        noteTypeIcons.add(R.drawable.ic_delete_drawer);
                    }

                    if (noteTagTitles != null) {
                        noteTagTitles.add(this.mContext.getString(R.string.list_drawer_all_note));
                        noteTagTitles.add(this.mContext.getString(R.string.text_to_dos_unclassified));
                        noteTagTitles.add(this.mContext.getString(R.string.drawer_item_favorite));
                        if (lockedNoteCount > 0) {
                            noteTagTitles.add(this.mContext.getString(R.string.notepad_locked_title));
                        }
                        noteTagTitles.add(this.mContext.getString(R.string.appbar_notepad_recently_deleted));
                    }

                }
            }
            // Count queries in setTagList and updateTodoTag are skipped while this stays null.
            mContentResolver = this.mContext.getContentResolver();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View contentView = layoutInflater.inflate(R.layout.layout_tagspiner_popwindow, null);
            tagView = contentView.findViewById(R.id.tag_view);

            tagRecyclerView = contentView.findViewById(R.id.tag_listview);
            tagRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            scrollBarView = contentView.findViewById(R.id.tag_scroll_bar);
            d.a(tagRecyclerView, scrollBarView, false);
            headerView = layoutInflater.inflate(R.layout.drawer_tag_header, tagRecyclerView, false);
            View headView = headerView.findViewById(R.id.tag_header_layout);
            // The header keeps its own padding and adds the caller's left inset at the start, and
            // both the curved width and right inset at the end.
            headView.setPaddingRelative(headView.getPaddingStart() + this.leftPadding, headView.getPaddingTop(),
                    headView.getPaddingEnd() + topPadding + this.rightPadding,
                    headView.getPaddingBottom());
            TextView headerText = headerView.findViewById(R.id.tag_header);
            DeviceUtils.setHeaderText(headerText, "FOLDERS", R.string.notepad_folder_folders);
            // Item taps are detected by this touch listener, which holds a back reference to this
            // window to dispatch row clicks.
            tagRecyclerView.addOnItemTouchListener(new TagTouchListener(this, tagRecyclerView));
            transparentView = contentView.findViewById(R.id.transparent_view);
            transparentView.setOnClickListener(this);
            // With clipping disabled the popup may be positioned partly outside the screen bounds.
            setClippingEnabled(false);
            // A focusable PopupWindow takes key input, so the back key dismisses it.
            setFocusable(true);
            setContentView(contentView);

        }
    }

    /**
     * Counts matching rows in the note table with a count(*) projection. Returns 0 when there is
     * no context or resolver, when the cursor has no row, or when an SQLException is caught. For
     * FAVOURITES the selection becomes "favorite = ? and delete_flag = 0" with argument "1".
     */
    private int countNotesByType(int type) {
        String[] selectionArgs = null;
        int count = 0;
        if (mContext == null) {
            AppLogger.w(TAG, "queryTypesNotesCount context = null");
            return count;
        }

        StringBuffer buffer = new StringBuffer();
        Cursor cursor = null;
        // Every branch restricts to delete_flag = 0, so notes in the recycle bin are not counted
        // here; queryNotesDeleted counts those.
        if (QueryType.FAVOURITES.type == type) {
            buffer.append("favorite");
            buffer.append(" = ? and ");

            buffer.append("delete_flag");
            buffer.append(" = ");
            buffer.append(0);
            selectionArgs = new String[]{String.valueOf(1)};
        } else if (QueryType.UNCLASSIFIED.type == type) {
            buffer.append("tag_id");
            buffer.append(" = ? and ");
            buffer.append("delete_flag");
            buffer.append(" = ");
            buffer.append(0);
            // Unclassified notes are matched by a fixed tag id value, not by an empty tag column.
            selectionArgs = new String[]{"03141cec$4dc2$4fc7$b312$b7f83bf79db3"};
        } else if (QueryType.ALL.type == type) {
            buffer.append("delete_flag");
            buffer.append(" = ");
            buffer.append(0);
        } else {
            AppLogger.e(TAG, "queryTypesNotesCount type error.");
        }

        // cursor stays null if the query throws, so the finally block is given null in that case.
        if (mContentResolver != null) {
            try {
                cursor =
                    mContentResolver.query(QuickNoteUris.NOTE_URI, new String[]{"count(*)"},
                            buffer.toString(), selectionArgs, null);

                // moveToFirst is false on an empty cursor, leaving count at 0.
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                    AppLogger.i(TAG, "count = " + count);
                }
            } catch (SQLException exception) {
                AppLogger.e(TAG, "SQLException in queryTypesNotesCount");
            } finally {
                androidx.core.app.b_2.b(cursor);
            }
        }

        return count;
    }

    /**
     * Maps a note drawer icon to its list type.
     *
     * @param icon drawable id of the drawer item
     * @return list type
     */
    public int convertToType(int icon) {
        // Maps the drawable used for a note type row to the code given to onMenuItemSelected; for
        // example ic_favourites_item gives 4. An unknown icon logs a warning and falls back to 1,
        // the same code as "all notes".
        if (icon == R.drawable.ic_notepad_notes_0_item) {
            return 1;
        } else if (icon == R.drawable.ic_favourites_item) {
            return 4;
        } else if (icon == R.drawable.ic_delete_drawer) {
            return 12;
        } else if (icon == R.drawable.ic_unclassified_item) {
            return 13;
        } else if (icon == R.drawable.ic_menu_lock) {
            return 15;
        } else {
            AppLogger.w(TAG, "convertToType invalid id");
            return 1;
        }
    }

    /**
     * Maps a todo drawer icon to its list type.
     *
     * @param icon drawable id of the drawer item
     * @return list type
     */
    public int convertToTodoType(int icon) {
        if (icon == R.drawable.ic_delete_drawer) {
            return 11;
        } else if (icon == R.drawable.ic_notepad_notes_0_item) {
            return 3;
        } else if (icon == R.drawable.ic_unclassified_item) {
            return 14;
        } else {
            AppLogger.w(TAG, "convertToTypeTodoes invalid id");
            return 3;
        }
    }

    /**
     * 滚到选中的tag
     *
     * @param isNoteMode true for the note list, false for the todo list
     */
    public void scrollToSelectedTag(boolean isNoteMode) {
        // isNull is reused as a go-ahead flag: it is first true when the adapter or its display
        // list is missing, and later set to true only when the saved content type says a notebook
        // is selected.
        boolean isNull = false;

        if (isNoteMode) {
            isNull = noteAdapter == null || noteAdapter.getDisplayList() == null;
        }

        if (!isNoteMode) {
            isNull = todoAdapter == null || todoAdapter.getDisplayList() == null;
        }

        if (tagRecyclerView == null || isNull) {
            AppLogger.e(TAG, "parameters are null.");
            return;
        }

        // The preferences come from the storage context given by DeviceUtils rather than from
        // mContext directly.
        Context context = DeviceUtils.getStorageContext(mContext);
        if (context == null) {
            AppLogger.e(TAG, "context is null.");
            return;
        }

        String sharedPreName;
        if (isNoteMode) {
            sharedPreName = "notepad_sp";
        } else {
            sharedPreName = "task_sp";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPreName,
                Context.MODE_PRIVATE);

        int CONTENT_TYPE_NONE = 1;
        int CONTENT_TYPE_NOTE_BOOK = 5;
        int CONTENT_TYPE_TODO_BOOK = 6;
        int contentType = sharedPreferences.getInt("currentContentType", CONTENT_TYPE_NONE);
        String currentListTitle = sharedPreferences.getString("title", "");

        // If the saved title equals the localized "unclassified" string, isNull stays false and
        // the method returns below without scrolling.
        if (!TextUtils.isEmpty(currentListTitle)
                && currentListTitle.equals(mContext.getResources().getString(R.string.text_to_dos_unclassified))) {
            AppLogger.i(TAG, "select unclassified return.");
        } else {
            if (isNoteMode) {
                if (contentType != CONTENT_TYPE_NOTE_BOOK) {
                    AppLogger.i(TAG, "note not select notebook return.");
                } else {
                    isNull = true;
                }
            } else {
                if (contentType != CONTENT_TYPE_TODO_BOOK) {
                    AppLogger.i(TAG, "todo not select notebook return.");
                } else {
                    isNull = true;
                }
            }

        }

        // Reaching here with isNull false means either the unclassified list or a non-notebook
        // list is current.
        if (!isNull) {
            AppLogger.i(TAG, "not select notebook return.");
            return;
        }

        // The uuid stored under "tagUuid" is resolved through TagManager; when no tag matches,
        // nothing scrolls.
        String currentTagUuid = sharedPreferences.getString("tagUuid", "");
        Optional<TagViewData> returnData = TagManager.getInstance(mContext).getTagByUuid(currentTagUuid);

        if (returnData.isPresent()) {
            TagData data = returnData.get();
            // The position is the index in the display list plus one; for example a tag at index 4
            // scrolls to position 5, and a tag absent from the list gives -1 + 1 = 0, the top.
            int selectedIndex = 0;
            if (isNoteMode) {
                selectedIndex = noteAdapter.getDisplayList().indexOf(data) + 1;
            } else {
                selectedIndex = todoAdapter.getDisplayList().indexOf(data) + 1;
            }
            tagRecyclerView.smoothScrollToPosition(selectedIndex);
        }

    }

    /**
     * Binds the decision service only while the "isUsed" flag in "hwNotePadUsed" is false or
     * missing; the application context is used for both the client and the binding.
     */
    public void initDecisionService() {
        if (mContext != null && !mContext.getSharedPreferences("hwNotePadUsed", Context.MODE_PRIVATE)
                .getBoolean("isUsed", false)) {
            decisionServiceClient = new DecisionServiceClient(mContext.getApplicationContext());
            decisionServiceClient.bindDecisionService(mContext.getApplicationContext());
        }
    }

    public TagListAdapter getNoteAdapter() {
        return noteAdapter;
    }

    public TagListAdapter getTodoAdapter() {
        return todoAdapter;
    }

    public View getTagView() {
        return tagView;
    }

    /**
     * 释放DecisionService
     */
    public void releaseDecisionService() {
        // Clearing the field makes a second release, or a release without a prior bind, do
        // nothing.
        if (decisionServiceClient != null && mContext != null) {
            decisionServiceClient.unbindDecisionService(mContext.getApplicationContext());
            decisionServiceClient = null;
        }
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    /**
     * 局部刷新便签tag列表
     */
    public void updateNoteTagData(List<TagViewData> list, String tagId) {
        // Ignored until setTagList has created the note adapter.
        if (list == null || noteAdapter == null) {
            AppLogger.e(TAG, "updateTagAdapterData invalid params.");
            return;
        }

        // The true flag and type 0 select the note path in the adapter; the tag id is handed
        // through unchanged.
        noteAdapter.updateTagData(true, list, 0, tagId);
    }

    /**
     * 局部刷新待办tag列表
     */
    public void updateTodoTagData(List<TagViewData> list, String tagId) {
        if (list == null || todoAdapter == null) {
            AppLogger.e(TAG, "updateTagAdapterData invalid params.");
            return;
        }

        todoAdapter.updateTagData(false, list, 0, tagId);
    }

    /**
     * Menu Click.
     */
    public void showTagMenu(View view) {
        // The usage event is reported before the listener check, so it is sent even when no menu
        // is shown.
        OrientationUtils.reportEvent(mContext, 438, "");

        if (mListener == null) {
            return;
        }

        int resId = R.string.notepad_folder_new_folder;

        // Dismisses an earlier menu so that repeated taps never stack two menus.
        if (tagPopupMenu != null) {
            tagPopupMenu.dismiss();
            tagPopupMenu = null;
        }

        OrientationUtils.reportAddReminderSubscription(mContext);
        tagPopupMenu = new PopupMenu(mContext, view);
        tagPopupMenu.setGravity(Gravity.TOP);
        Menu menu = tagPopupMenu.getMenu();
        // Group 0 is cleared before adding, leaving only the two items added below.
        menu.removeGroup(0);

        // Item id 1 is "new folder" and id 2 is "edit"; TagMenuItemClickListener receives these
        // ids.
        menu.add(0, 1, 0, resId);
        String language = Locale.getDefault().getLanguage();
        // For English the label is a literal "Edit"; other languages use the string resource.
        if (TextUtils.equals(language, "en")) {
            menu.add(0, 2, 0, "Edit");
        } else {
            menu.add(0, 2, 0, R.string.OverFlowMenu_NoteDetail_KeyWordEdit_382);
        }

        tagPopupMenu.setOnMenuItemClickListener(new TagMenuItemClickListener(this));
        tagPopupMenu.show();
    }

    /**
     * Called from outside this class; safe to call when no menu is open.
     */
    void dismissTagMenu() {
        if (tagPopupMenu != null) {
            tagPopupMenu.dismiss();
            tagPopupMenu = null;
        }
    }

    @Override
    public void onClick(View view) {
        // The transparent view covers the area around the list, so tapping outside the list
        // dismisses the popup.
        if (view.getId() == R.id.transparent_view) {
            dismiss();
        }
    }

    public void setOnPopupWindowClickLister(OnTagClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Builds the note adapter from scratch on every call. Rows are the placeholders, one header,
     * then the tags in caller order. For example with lockedNoteCount 2 there are five
     * placeholders at positions 0 to 4, the header at 5 and the first tag at 6.
     */
    public void setTagList(List<TagViewData> tagList) {
        if (tagList == null || mContext == null) {
            return;
        }
        this.tagList = tagList;
        List<TagViewData> dataList = new ArrayList<>();
        int noteTag;

        // The placeholder count has to equal the sizes of noteTypeIcons and noteTagTitles, which
        // the constructor sized using the same condition.
        if (lockedNoteCount > 0) {
            noteTag = 5;
        } else {
            noteTag = 4;
        }

        for (int i = 0; i < noteTag; i++) {
            TagViewData tagData = new TagViewData();
            tagData.setKind("drawer_note");
            dataList.add(tagData);
        }

        // The header row is marked only by its kind; its layout is the headerView built in the
        // constructor.
        TagViewData headerData = new TagViewData();
        headerData.setKind("header");
        dataList.add(headerData);
        dataList.addAll(tagList);

        // Counts are rebuilt in row order; without a resolver noteCounts keeps its previous
        // contents.
        if (mContentResolver != null && noteCounts != null) {
            noteCounts.clear();
            // all notes count
            noteCounts.add(countNotesByType(QueryType.ALL.type));
            // unclassified notes count
            noteCounts.add(countNotesByType(QueryType.UNCLASSIFIED.type));
            // favorites notes count
            noteCounts.add(countNotesByType(QueryType.FAVOURITES.type));
            // locked notes count
            if (lockedNoteCount > 0) {
                noteCounts.add(lockedNoteCount);
            }
            // deleted notes count
            noteCounts.add(queryNotesDeleted());
        }
        // Only folders present in the new list are restored as expanded.
        Set<String> expandedFolderIds = getExpandedFolderSet(true, tagList);
        // The adapter is given currentTagUuid from construction and the last keyword passed to
        // setSearchKeyword, so the keyword must be set before this call to take effect.
        noteAdapter = new TagListAdapter(mContext, dataList, 0, expandedFolderIds, currentTagUuid);
        noteAdapter.setSearchKeyword(searchKeyword);
        noteAdapter.setTagChangeListener(this);
        noteAdapter.setType(1);
        noteAdapter.setTodoMode(false);
        noteAdapter.setLeftPadding(leftPadding);
        noteAdapter.setTopPadding(topPadding);
        noteAdapter.setRightPadding(rightPadding);

        // 设置便签标题和num
        noteAdapter.setTypeTitles(noteTagTitles);
        noteAdapter.setTypeCounts(noteCounts);

        // 设置便签icon
        noteAdapter.setTypeIcons(noteTypeIcons);

        // When the recycler view is missing, the adapter is still created and kept for
        // getNoteAdapter.
        if (tagRecyclerView != null) {
            tagRecyclerView.setAdapter(noteAdapter);
            noteAdapter.notifyDataSetChanged();
        }

    }

    /**
     * On Item Click.
     *
     * @param position item position
     */
    void onItemClick(RecyclerView.ViewHolder holder, int position) {
        // position indexes the active adapter's display list.
        AppLogger.i(TAG, "onListItemClick: position: " + position);
        if (isTodoMode && todoAdapter == null || !isTodoMode && noteAdapter == null) {
            return;
        }
        TagViewData tagViewData;
        if (!isTodoMode) {
            tagViewData = noteAdapter.getItem(position);
        } else {
            tagViewData = todoAdapter.getItem(position);
        }
        if (tagViewData == null) {
            return;
        }

        // Three kinds are handled. "folder" toggles expansion, "tag" opens the tag through the
        // listener, and "newTag" creates a folder under the item's parent. The "newTag" branch
        // casts mContext to NotePadActivity, so any other context would throw ClassCastException.
        if ("folder".equals(tagViewData.getKind())) {
            // 给无障碍发送展开通知
            if (holder instanceof TagListAdapter.FolderViewHolder) {
                TagListAdapter.FolderViewHolder headHolder = (TagListAdapter.FolderViewHolder) holder;
                // The announcement uses the state before the toggle below: an unexpanded folder is
                // announced with the "more" string because it is about to open.
                holder.itemView.announceForAccessibility(headHolder.getTagName() + (!tagViewData.isExpanded()
                    ? mContext.getString(R.string.collapse_more) : mContext.getString(R.string.collapse_less)));
                holder.itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
            List<TagViewData> localList;
            List<TagViewData> dataList;
            if (!isTodoMode) {
                localList = noteAdapter.getSourceList();
                dataList = noteAdapter.getDisplayList();
            } else {
                localList = todoAdapter.getSourceList();
                dataList = todoAdapter.getDisplayList();
            }
            // Checked against the display list, because position refers to the visible rows and
            // not to the full source list.
            if (dataList == null || position < 0 || position >= dataList.size()) {
                return;
            }
            TagViewData clickTagViewData = dataList.get(position);
            if (clickTagViewData == null || clickTagViewData.isLeaf()) {
                return;
            }
            // The expand flag is flipped on the displayed item. A copy of the source list made
            // through ExpandStateHelper then replaces the adapter data, and the full refresh
            // redraws all rows.
            clickTagViewData.setExpanded(!clickTagViewData.isExpanded());
            List<TagViewData> newData = ExpandStateHelper.copyList(localList);
            String sharedPreName = "notepad_sp";
            if (!isTodoMode) {
                noteAdapter.updateData(newData);
                noteAdapter.notifyDataSetChanged();
            } else {
                sharedPreName = "task_sp";
                todoAdapter.updateData(newData);
                todoAdapter.notifyDataSetChanged();
            }
            // The clicked folder's new state is persisted under "folderMainExpandStatus", where
            // getExpandedFolderSet reads it when the adapter is next built.
            IntentUtils.saveFolderExpandStatus(mContext, sharedPreName, "folderMainExpandStatus",
                    clickTagViewData, true);
        } else if ("tag".equals(tagViewData.getKind())) {
            if (mListener == null) {
                return;
            }
            DeviceUtils.saveLastTagUuid(mContext, tagViewData.getUuid(), !isTodoMode);

            if (!isTodoMode) {
                mListener.onNoteTagClick(tagViewData);
            } else {
                mListener.onTodoTagClick(tagViewData);
            }
        } else if ("newTag".equals(tagViewData.getKind())) {
            // create a new folder
            if (!isTodoMode) {
                ((NotePadActivity) mContext).getNoteListFragment().createNewFolder(tagViewData.getParentId());
            } else {
                ((NotePadActivity) mContext).getTodoListFragment().createNewFolder(tagViewData.getParentId());
            }

        } else {
            AppLogger.e(TAG, "error type: " + tagViewData.getKind());
        }
    }

    /**
     * Handles a click on one of the fixed type items at the top of the list.
     *
     * @param position item position
     */
    void onTypeItemClick(int position) {
        // Handles taps on the fixed type rows. icon stays -1 when position is past the icon list,
        // so taps outside that range send nothing.
        int icon = -1;
        if (!isTodoMode) {
            if (noteTypeIcons != null && position < noteTypeIcons.size()) {
                icon = noteTypeIcons.get(position);
            }
            // In note mode no item is passed; the listener only gets the converted code.
            if (icon >= 0 && mListener != null) {
                mListener.onMenuItemSelected(convertToType(icon), null);
            }
        } else {
            if (todoTypeIcons != null && position < todoTypeIcons.size()) {
                icon = todoTypeIcons.get(position);
            }
            if (icon >= 0 && mListener != null) {
                TagViewData item = todoAdapter.getItem(position - 1);
                mListener.onMenuItemSelected(convertToTodoType(icon), item);
            }
        }
    }

    public void updateTodoTag(ArrayList<Integer> tagIds, ArrayList<TagData> tagData,
                       ArrayList<Integer> tagTypes) {
        if (tagData == null || tagIds == null || tagTypes == null) {
            return;
        }
        AppLogger.i(TAG, "start updateTodoTag");
        // The fields are cleared and refilled instead of replaced, so the caller's lists are never
        // held directly.
        todoTagData.clear();
        todoTagTypes.clear();
        todoTagIds.clear();
        for (TagData data : tagData) {
            todoTagData.add(data);
        }
        for (Integer type : tagTypes) {
            todoTagTypes.add(type);
        }
        for (Integer tagId : tagIds) {
            todoTagIds.add(tagId);
        }

        folderTagList = TagManager.getInstance(mContext).loadTags(false, 1);

        TaskDataHelper helper = new TaskDataHelper(mContext);
        // Each folder's number comes from its own count query, so the cost grows with the number
        // of folders.
        if (folderTagList.size() > 0) {
            todoTagIds.clear();
            for (TagViewData folderTagViewData : folderTagList) {
                int tagCount = helper.countTasks(folderTagViewData.getId());
                folderTagViewData.setNumber(tagCount);
            }
        }

        if (todoCounts != null) {
            todoCounts.clear();
            int count = 0;
            // all todo count
            if (mContentResolver != null) {
                Cursor cursor = null;
                try {
                    cursor =
                        mContentResolver.query(QuickNoteUris.TASK_URI, new String[]{
                                "count(*)"
                        }, "delete_flag = 0", null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                        AppLogger.i(TAG, "getTaskCounts = " + count);
                    }
                } catch (SQLException exception) {
                    AppLogger.e(TAG, "SQLException in getTaskCounts");
                } finally {
                    androidx.core.app.b_2.b(cursor);
                }
            }
            todoCounts.add(count);

            // unclassified todo count
            count = helper.countTasks(0L);
            // The unclassified count adds the tasks for ids 0 and 1; for example 3 and 2 give 5.
            int unclassifiedCount = helper.countTasks(1L);
            count += unclassifiedCount;
            todoCounts.add(count);

            // 回收站待办 count
            int deletedToDoCount = 0;
            // The recycle-bin count uses delete_flag != 0, the complement of the "all" query
            // above.
            if (mContentResolver != null) {
                Cursor cursor = null;
                try {
                    cursor =
                        mContentResolver.query(QuickNoteUris.TASK_URI, new String[]{
                                "count(*)"
                        }, "delete_flag != 0", null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        deletedToDoCount = cursor.getInt(0);
                        AppLogger.i(TAG, "getTaskDeletedCounts = " + deletedToDoCount);
                    }
                } catch (SQLException exception) {
                    AppLogger.e(TAG, "SQLException in getTaskDeletedCounts ");
                } finally {
                    androidx.core.app.b_2.b(cursor);
                }
            }
            todoCounts.add(deletedToDoCount);
        }

        List<TagViewData> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            TagViewData tagData1 = new TagViewData();
            tagData1.setKind("drawer_note");
            list.add(tagData1);
        }
        TagViewData headerData = new TagViewData();
        headerData.setKind("header");
        list.add(headerData);
        list.addAll(folderTagList);

        Set<String> openFolderIds = getExpandedFolderSet(false, folderTagList);
        // A new adapter is created on every update, replacing the old one and its local expand
        // changes.
        todoAdapter = new TagListAdapter(mContext, list, 0, openFolderIds, currentTagUuid);
        todoAdapter.setSearchKeyword(searchKeyword);
        todoAdapter.setTagChangeListener(this);
        todoAdapter.setType(1);
        todoAdapter.setTodoMode(true);
        todoAdapter.setLeftPadding(leftPadding);
        todoAdapter.setTopPadding(topPadding);
        todoAdapter.setRightPadding(rightPadding);
        // 设置待办标题和num
        todoAdapter.setTypeTitles(todoTagTitles);
        todoAdapter.setTypeCounts(todoCounts);

        // 设置待办icon
        todoAdapter.setTypeIcons(todoTypeIcons);
        if (tagRecyclerView != null) {
            tagRecyclerView.setAdapter(todoAdapter);
            todoAdapter.notifyDataSetChanged();
        }
        AppLogger.i(TAG, "end updateTodoTag");
    }

    /**
     * Defers the scroll to a later message on the handler's queue, after the current layout pass;
     * it does nothing without a handler or recycler view.
     */
    public void postScroll(Handler handler) {
        if (handler == null || tagRecyclerView == null) {
            return;
        }

        handler.post(new TagScrollRunnable(this));
    }

    /**
     * Returns the uuids of folders to show expanded. Stored ids are kept only when they match a
     * "folder" entry in currentTagList. When none match and "openDefaultFolder" is true (the
     * default), the first list entry is expanded if it is a folder. For example stored ids {A, X},
     * with A a folder and X a tag, give {A}.
     */
    private Set<String> getExpandedFolderSet(boolean isNoteMode, List<TagViewData> currentTagList) {
        Set<String> expandedFolderSet = new HashSet<>();
        if (mContext == null) {
            AppLogger.e(TAG, "getFolderExpandSet mContext is null.");
            return expandedFolderSet;
        }

        String currentMode;
        String defaultFolderId;
        // Each mode has its own preference file and its own default folder id.
        if (isNoteMode) {
            currentMode = "notepad_sp";
            defaultFolderId = "5546611e$451b$4836$9100$171972052566";
        } else {
            currentMode = "task_sp";
            defaultFolderId = "5546611e$451b$4836$9100$171972052567";
        }
        SharedPreferences sharedPreferences = DeviceUtils.getStorageContext(mContext)
                .getSharedPreferences(currentMode, Context.MODE_PRIVATE);
        // Copied into a new HashSet so that adding the default id never modifies the set returned
        // by SharedPreferences.
        expandedFolderSet =
                new HashSet<>(sharedPreferences.getStringSet("folderMainExpandStatus", expandedFolderSet));
        boolean openDefaultFolder =
                sharedPreferences.getBoolean("openDefaultFolder", true);
        AppLogger.i(TAG, "open default folder: " + openDefaultFolder);
        // With nothing saved, the default folder id is tried first; it only survives the filter if
        // that folder is in the list.
        if (expandedFolderSet.size() == 0 && openDefaultFolder) {
            expandedFolderSet.add(defaultFolderId);
        }
        // Collects only ids that are both saved and currently folders, so stale or deleted ids are
        // dropped.
        Set<String> realExpandedSet = new HashSet<>();

        if (!expandedFolderSet.isEmpty()) {
            for (TagData singleTag : currentTagList) {
                if (singleTag == null) {
                    continue;
                }

                String itemId = singleTag.getUuid();
                String tagKind = singleTag.getKind();
                if ("folder".equals(tagKind) && expandedFolderSet.contains(itemId)) {
                    realExpandedSet.add(itemId);
                }
            }
        }
        // Saved state takes priority; the first-folder fallback runs only when no saved id
        // matched.
        if (realExpandedSet.size() > 0) {
            return realExpandedSet;
        }
        // The first-folder fallback is also turned off when "openDefaultFolder" is false, leaving
        // every folder collapsed.
        if (currentTagList != null && currentTagList.size() > 0 && openDefaultFolder) {
            boolean isFolder = currentTagList.get(0).getKind().equals("folder");
            if (isFolder) {
                AppLogger.i(TAG, "open first folder");
                realExpandedSet.add(currentTagList.get(0).getUuid());
            }
        }

        return realExpandedSet;
    }

    /**
     * Counts notes in the recycle bin, delete_flag != 0, as the last entry of noteCounts. It
     * returns 0 without a context or resolver, on an empty cursor, or after an SQLException.
     */
    private int queryNotesDeleted() {
        if (mContext == null) {
            AppLogger.w(TAG, "queryNotesDeleted context = null");
            return 0;
        }

        int count = 0;

        Cursor cursor = null;
        StringBuilder selection = new StringBuilder();
        if (mContentResolver != null) {
            try {
                selection.append("delete_flag").append(" != ").append(0);

                cursor =
                        mContentResolver.query(QuickNoteUris.NOTE_URI, new String[]{"count(*)"},
                                selection.toString(), null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                    AppLogger.i(TAG, "count = " + count);
                }
            } catch (SQLException exception) {
                AppLogger.e(TAG, "SQLException in queryNotesDeleted");
            } finally {
                androidx.core.app.b_2.b(cursor);
            }
        }

        return count;
    }

    /**
     * Pairs each location mode with an int code exposed through getLocationType.
     */
    public enum LocationType {
        SET(0),
        UPDATE(1);

        private final int type;

        LocationType(int type) {
            this.type = type;
        }

        public int getLocationType() {
            return type;
        }
    }
}
