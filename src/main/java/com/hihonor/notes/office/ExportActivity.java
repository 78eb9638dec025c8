/*
 * Lets a calling office app pick one note and returns it as an exported HTML document through the
 * activity result. onCreate rejects any other caller, reads the launch intent, builds a bottom
 * sheet and loads notes and folders from the database on a worker thread. The load sorts notes
 * into shared lists and drops default notes, handwritten notes, locked notes and notes with video
 * or drawing attachments. The sheet then moves through three states held in offlineStatus (0
 * panel, 1 folder list, 2 note list), and updateBottomSheet applies each state to the views.
 * Tapping a note passes its uuid to HtmlMaker, and the export callback sets the result and
 * finishes.
 */
package com.hihonor.notes.office;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.BaseBlurActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.FolderPopAdapter;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.folder.holder.BaseHolder;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.offlinecollect.view.CollectionNoteAdapter;
import com.hihonor.notes.offlinecollect.view.CollectFloatWindow;
import com.hihonor.notes.print.HtmlMaker;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.share.WebShareManager;
import com.hihonor.notes.widget.CardUtils;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.mht.CollectUtils;
import app.collect.SafetyLevel;
import app.collect.ShareChannel;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

/**
 * Bottom sheet that lets the office app pick a note to export.
 */
public class ExportActivity extends BaseBlurActivity implements View.OnClickListener, KeyBoardListenerHelper.OnKeyBoardChangeListener {

    /**
     * Intent extra key whose value is stored in url.
     */
    private static final String STR_COLLECT_URL = "collect_url";
    /**
     * Message codes handled by handler; onDestroy removes all three.
     */
    private static final int MSG_COLLECT_RISK_URL = 0;
    private static final int MSG_HIDE_PROGRESS = 1;
    private static final int MSG_FINISH_OFFLINE_COLLECTION = 2;
    private static final String TAG = "ExportActivity";
    private FolderDataController folderDataController;
    /**
     * Last measured width of defaultPathCard; comparing against it keeps layoutListener from
     * resetting the title width on every layout pass.
     */
    private int cardWidth = 0;
    /**
     * Launch URL from the intent. When it is non-empty its host is shown in contentView, and it is
     * also passed, through CollectUtils, to every report call.
     */
    private String url = "";
    private HwBottomSheet bottomSheet;
    private ViewGroup emptyView;
    private EntityFolder selectedFolder;
    private HwProgressBar progressBar;
    private HwCardView riskTipLayout;
    private LinearLayout defaultLayout;
    private HnListCardLayout defaultPathCard;
    private LinearLayout checkboxLine;
    private HwTextView titleView;
    private HwTextView contentView;
    private HwTextView subHeaderTitle;
    private com.hihonor.android.widget.ImageView riskIcon;
    private HwEditText inputNote;
    private HwTextView folderNameView;
    private HwTextView noteTitleView;
    /**
     * Built anew on the worker thread in updateAdapterData and null until then, which is why
     * updateFolderList returns early when it is null.
     */
    private List<EntityFolder> folders;
    private HwRecyclerView folderListView;
    private FolderPopAdapter folderAdapter;
    /**
     * Last tapped note; updateCheckboxState uses it to restore the card text when selectionType is
     * 2.
     */
    private EntityListNote selectedNote;
    /**
     * Header row last tapped (all, favorites or non-handwritten), or one built in
     * onListItemSelected from a note title; it supplies the folder-name text.
     */
    private FolderPopWindow.HeadData headData;
    private HwRecyclerView noteListView;
    private HwToolbar toolbar;
    private CollectionNoteAdapter noteAdapter;
    /**
     * Header rows filled by getAllNoteDate; in non-offline mode the list is replaced by a copy
     * holding only types 1, 2 and 13.
     */
    private List<FolderPopWindow.HeadData> headDataList = new ArrayList<>();
    private Context context;
    private NestedScrollView scrollContainer;
    private HwSubHeader subHeader;
    private View paddingView;
    /**
     * the state of the bottom sheet
     * status 0: bottom panel
     * status 1: selecting a folder
     * status 2: selecting a note
     */
    private int offlineStatus = 0;
    private boolean isCollapsedState = false;
    /**
     * Set only when the risk check reports UNSAFE; in state 0, updateBottomSheet shows
     * riskTipLayout only while this is true.
     */
    private boolean isRiskUrl = false;
    /**
     * Chooses the YOYO_SHARE channel over SYSTEM_SHARE in every report call.
     */
    private boolean isFromAssistant = false;
    /**
     * The click listeners set 1 after a folder is picked and 2 after a note is picked;
     * updateCheckboxState reads it to choose which text to restore.
     */
    private int selectionType = 0;
    /**
     * Scratch list that collectChildFolders appends to. Callers clear it before each walk;
     * otherwise results from an earlier folder would be counted again.
     */
    private final List<EntityFolder> childFolders = new ArrayList<>();
    /**
     * Note uuid to folder uuid for every note that the load leaves out. Counts subtract entries
     * found here, and updateHeaderCount subtracts its size.
     */
    private Map<String, String> excludedNoteFolders = new HashMap<>();
    /**
     * Filled on the worker thread by updateAdapterData; the head-row click copies one of these
     * three lists into noteAdapter.
     */
    private List<EntityListNote> allNotes = new ArrayList<>();
    private List<EntityListNote> favoriteNotes = new ArrayList<>();
    private List<EntityListNote> nonHandwrittenNotes = new ArrayList<>();
    /**
     * Caps the note title at two thirds of the card width; for example, a 900 px card gives a 600
     * px maximum. It runs only when the width changes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (cardWidth != defaultPathCard.getWidth()) {
                cardWidth = defaultPathCard.getWidth();
                noteTitleView.setMaxWidth((2 * cardWidth) / 3);
            }
        }
    };
    /**
     * Bound to the main looper so that the cases can touch views directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 carries a SafetyLevel index. SAFE shows the safe icon, UNSAFE shows the
                // risk icon and redraws the sheet so the tip appears, and any other value hides
                // the icon.
                case MSG_COLLECT_RISK_URL:
                    NotePadLog.info(TAG, "url risk checkResult = " + msg.arg1);
                    riskIcon.setVisibility(View.VISIBLE);
                    if (msg.arg1 == SafetyLevel.SAFE.getIndex()) {
                        riskIcon.setImageResource(R.drawable.ic_safe_icon);
                    } else if (msg.arg1 == SafetyLevel.UNSAFE.getIndex()) {
                        riskIcon.setImageResource(R.drawable.ic_risk_icon);
                        isRiskUrl = true;
                        updateBottomSheet();
                    } else {
                        riskIcon.setVisibility(View.GONE);
                    }
                    break;
                // The bundle keys foldId, id and notedataid feed the collection toast. The
                // activity finishes whether or not the toast is shown.
                case MSG_FINISH_OFFLINE_COLLECTION:
                    Bundle bundle = msg.getData();
                    if (folderNameView != null && bundle != null) {
                        NotePadLog.info(TAG, "FINISH_OFFLINE_COLLECTION show");
                        String foldId = bundle.getString("foldId");
                        int id = bundle.getInt("id");
                        String noteDataId = bundle.getString("notedataid");
                        CollectFloatWindow.getInstance().showCollectionToast(foldId, id, noteDataId, false);
                    }
                    finish();
                    break;
                case MSG_HIDE_PROGRESS:
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    private HwCheckBox checkBox;

    private FolderPopAdapter.ItemClickListener folderClickListener = new FolderPopAdapter.ItemClickListener() {
        @Override
        public void onFolderItemClk(int position) {
            NotePadLog.info(TAG, "onFolderItemClk: position: " + position);
            // getItem may return null for a position with no folder; the click is then ignored.
            EntityFolder data = folderAdapter.getItem(position);
            if (data == null) {
                return;
            }
            selectedFolder = data;

            // isOfflineCollection is false in this class, so a folder tap opens that folder's
            // notes. The other branch returns to the panel with the folder chosen as the
            // destination.
            if (!isOfflineCollection()) {
                getCategoryByUuid(data);
            } else {
                updateCurrentTitle(true);
                folderNameView.setText(data.getDisplayName());
                noteTitleView.setText(R.string.offline_collection_cardview_title);
                offlineStatus = 0;
                selectionType = 1;
                updateBottomSheet();
                noteAdapter.setSelectedUuid(null);
            }
        }

        @Override
        public void onNewFolderItemClk(int position) {
        }

        @Override
        public void onTodoFolderItemClk(int position) {
        }

        // Picks the note list by header type: 1 all notes, 13 favorites, 2 non-handwritten. Any
        // other type keeps whatever data the adapter already had.
        @Override
        public void onHeadItemClk(FolderPopWindow.HeadData headData) {
            NotePadLog.info(TAG, "onHeadItemClk: headData " + headData.noteTitle);
            if (toolbar != null) {
                toolbar.setTitle(headData.noteTitle);
            }
            ExportActivity.this.headData = headData;
            if (headData.folderType == 1) {
                noteAdapter.setData(allNotes);
            }
            if (headData.folderType == 13) {
                noteAdapter.setData(favoriteNotes);
            }
            if (headData.folderType == 2) {
                noteAdapter.setData(nonHandwrittenNotes);
            }
            offlineStatus = 2;
            updateBottomSheet();
            if (noteAdapter.getItemCount() == 0) {
                // A ViewStub can be inflated only once, so the inflated view is kept in emptyView
                // and reused on later empty lists.
                if (emptyView == null) {
                    View stub = ExportActivity.this.findViewById(R.id.empty_view_stub);
                    if (stub instanceof ViewStub) {
                        View view = ((ViewStub) stub).inflate();
                        if (view instanceof ViewGroup) {
                            emptyView = (ViewGroup) view;
                        }
                    }
                }
                if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onManagerClk(View view) {
        }

        @Override
        public void onShowChildClk(int position) {
            ExportActivity.this.expandOrCollapse(position);
        }
    };

    private CollectionNoteAdapter.ItemClickListener noteClickListener = new CollectionNoteAdapter.ItemClickListener() {
        @Override
        public void onItemClk(EntityListNote note) {
            NotePadLog.info(TAG, "onItemClk: note: " + note);
            selectedNote = note;
            noteTitleView.setText(note.title);
            // In export mode a tap leads straight to the HTML export. The else branch instead
            // records the note as the destination and goes back to the panel.
            if (!isOfflineCollection()) {
                onListItemSelected(note);
            } else {
                folderNameView.setText(headData.noteTitle);
                updateCurrentTitle(false);
                offlineStatus = 0;
                selectionType = 2;
                updateBottomSheet();
            }
        }
    };

    /**
     * Reads the launch intent before any view is built. initView relies on url being set here.
     */
    private void initIntent() {
        Intent it = getIntent();
        if (it == null) {
            NotePadLog.info(TAG, "getIntent == null");
            finish();
            return;
        }
        Bundle bundle = IntentUtils.getExtras(it);
        // A COMPONENT_NAME extra equal to the assistant package marks the launch as coming from
        // the assistant; a missing extra defaults to "" and leaves the flag false.
        if (bundle != null && TextUtils.equals(IntentUtils.getString(bundle, "android.intent.extra.COMPONENT_NAME", ""),
                "com.hihonor.assistant")) {
            isFromAssistant = true;
        }
        url = IntentUtils.getStringExtra(it, STR_COLLECT_URL);
    }

    /**
     * Must run before updateOfflineView, whose performClick on defaultPathCard only has an effect
     * once the click listener below is set.
     */
    private void initListener() {
        defaultPathCard.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        new KeyBoardListenerHelper(this).setOnKeyBoardChangeListener(this);
        // Rechecks on every scroll whether the sheet may be dragged; see updateSheetEnabled.
        scrollContainer.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateSheetEnabled();
            }
        });
    }

    /**
     * Creates both adapters and starts the background load. It needs the list views found by
     * initView, and does nothing when context is null.
     */
    private void initNoteTag() {
        if (context != null) {
            folderAdapter = new com.hihonor.notes.offlinecollect.view.FolderHeaderAdapter(context, 
                    null, null, folderClickListener, new BaseHolder.AbsCountManager() {
                @Override
                public int getCount(EntityFolder folder) {
                    // Counts the folder and all its subfolders, minus excluded notes, through
                    // countNotesInFolder.
                    return countNotesInFolder(folder);
                }

                @Override
                public boolean updateFolderCount(EntityFolder entityData, HwTextView countView) {
                    // Fills the count view asynchronously. The false return tells the adapter
                    // nothing was set synchronously.
                    loadFolderCount(entityData, countView);
                    return false;
                }

                // Favorites and type 2 use their own list sizes; any other header uses count minus
                // the excluded total. Example: count 10 with 3 excluded gives 7, while count 2
                // with 5 excluded gives -3, so the raw 2 is returned instead.
                @Override
                public int updateHeaderCount(Integer count, int folderType) {
                    int syncFolderId = folderType == 13 ? favoriteNotes.size() : (
                            folderType == 2 ? nonHandwrittenNotes.size() : count - excludedNoteFolders.size());
                    if (syncFolderId < 0) {
                        return count;
                    }
                    return syncFolderId;
                }
            });
            folderAdapter.setIsOfflineCollection(true);
            folderAdapter.setCutoutEndPadding(0);
            ((com.hihonor.notes.offlinecollect.view.FolderHeaderAdapter) folderAdapter).setDefaultBackground(false);
            if (folderListView != null) {
                folderListView.setAdapter(folderAdapter);
                folderListView.enableOverScroll(false);
            }
            noteAdapter = new CollectionNoteAdapter(context, noteClickListener);
            noteAdapter.setImageLimitEnabled(false);
            noteListView.setAdapter(noteAdapter);
            noteListView.enableOverScroll(false);
            updateAdapterData();
        }
    }

    /**
     * Back navigation walks the states in reverse: 2 goes to 1 and restores the title; 1 cancels
     * the result and finishes in export mode; 0 reports a user cancel and finishes.
     */
    private void initToolBar() {
        toolbar = findViewById(R.id.hwtoolbar);
        if (toolbar == null) {
            return;
        }
        setActionBar(toolbar);
        toolbar.setTitle(R.string.office_select_note_title);
        Drawable navigationIcon = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (offlineStatus == 0) {
                    NotePadReporter.reportUserCancelCollect(context, isFromAssistant ?
                            ShareChannel.YOYO_SHARE.getIndex() : ShareChannel.SYSTEM_SHARE.getIndex(), CollectUtils.getReportUrl(url));
                    finish();
                } else if (offlineStatus == 1) {
                    offlineStatus = 0;
                    // In export mode the folder list is the first screen, so leaving it returns
                    // RESULT_CANCELED to the caller.
                    if (!isOfflineCollection()) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                    updateBottomSheet();
                } else if (offlineStatus == 2) {
                    offlineStatus = 1;
                    if (toolbar != null) {
                        toolbar.setTitle(R.string.office_select_note_title);
                    }
                    updateBottomSheet();
                }
            }
        });
        ActionBarEx.setStartIcon(getActionBar(), toolbar, false, null, null);
    }

    /**
     * Looks up every view that updateBottomSheet touches; that call at the end would fail if any
     * of these were missing.
     */
    private void initView() {
        bottomSheet = findViewById(R.id.bottomsheet_file_picker);
        bottomSheet.setDragViewBackgroundColor(getColor(R.color.bottomsheet_bg));
        setupBottomSheet();
        progressBar = findViewById(R.id.collect_progress);
        riskIcon = findViewById(R.id.item_risk);

        riskTipLayout = findViewById(R.id.risk_tip_layout);
        // Background alpha 13 out of 255 leaves the tip card about 5% opaque.
        riskTipLayout.getBackground().setAlpha(13);

        defaultLayout = findViewById(R.id.bottom_sheet_collect_default);

        defaultPathCard = findViewById(R.id.collect_note_default_path);
        defaultPathCard.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        titleView = findViewById(R.id.item_title);
        contentView = findViewById(R.id.item_content);
        folderNameView = findViewById(R.id.collect_note_folder);
        noteTitleView = findViewById(R.id.collect_note_title);
        folderListView = findViewById(R.id.folder_listview);
        folderListView.setLayoutManager(new LinearLayoutManager(context));
        noteListView = findViewById(R.id.note_listview);
        noteListView.setLayoutManager(new LinearLayoutManager(context));
        subHeader = findViewById(R.id.sub_header);
        scrollContainer = findViewById(R.id.view_container);
        checkBox = findViewById(R.id.online_collect_note_card_checkbox);
        checkboxLine = findViewById(R.id.online_collect_line);
        inputNote = findViewById(R.id.online_collect_input_note);
        ChangeViewColorController.updateCursorAndSelectHandleColor(inputNote);

        // Inflated with no parent; subHeader.addView attaches it and gives it layout parameters.
        View subHeaderLeftView = LayoutInflater.from(context).
                inflate(R.layout.hwsubheader_title_more_icon, null, false);
        subHeaderTitle = subHeaderLeftView.findViewById(R.id.hwsubheader_title_left);
        subHeaderLeftView.findViewById(R.id.hwsubheader_more_arrow_container).setVisibility(View.GONE);
        if (getResources() != null) {
            subHeaderLeftView.setBackgroundColor(getResources().getColor(R.color.bottomsheet_bg));
        }
        subHeader.addView(subHeaderLeftView);
        paddingView = findViewById(R.id.padding);
        // Only the host part of the URL is displayed.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            contentView.setText(uri.getHost());
        }
        updateBottomSheet();
    }

    /**
     * Shows every folder unless the checkbox container is visible and checked. In that case only
     * view types 1002 and 1004, type 1001 in export mode, and one fixed folder uuid are kept.
     */
    private void updateFolderList() {
        if (folders == null) {
            return;
        }
        View checkBoxContainer = findViewById(R.id.checkbox_container);
        boolean isChecked = checkBox.isChecked();
        if (checkBoxContainer == null || checkBoxContainer.getVisibility() != View.VISIBLE || !isChecked) {
            paddingView.setVisibility(View.GONE);
            folderAdapter.setVisibleNodes(folders);
        } else {
            paddingView.setVisibility(View.GONE);
            List<EntityFolder> entityDataList = new ArrayList<>();
            for (EntityFolder folder : folders) {
                int viewType = folder.viewType;
                if (viewType == 1002 || viewType == 1004 || (viewType == 1001 && !isOfflineCollection()) ||
                        TextUtils.equals(folder.uuid, 
                                "eda801b5$0e24$4835$9288$cad0a537274a")) {
                    entityDataList.add(folder);
                }
            }
            folderAdapter.setVisibleNodes(entityDataList);
        }
        folderListView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after each state change. On return to the folder list in export mode, it clears the
     * note highlight and hides the empty view, which getCategoryByUuid never hides itself.
     */
    private void updateImageView() {
        NotePadLog.info(TAG, "updateImageView: mOfflineCollectionStatus: " + offlineStatus);
        switch (offlineStatus) {
            case 0:
                break;
            case 1:
                if (!isOfflineCollection()) {
                    noteAdapter.setSelectedUuid(null);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                isOfflineCollection();
                break;
            default:
                NotePadLog.error(TAG, "Unexpected status");
                break;
        }
    }

    /**
     * Checked hides the input line and shows the chosen folder as the destination. Unchecked shows
     * the input and restores the note or header text by selectionType.
     */
    private void updateCheckboxState() {
        if (checkBox.isChecked()) {
            checkboxLine.setVisibility(View.GONE);
            inputNote.setVisibility(View.GONE);
            if (selectedFolder != null) {
                noteTitleView.setText(R.string.offline_collection_cardview_title);
                folderNameView.setText(selectedFolder.getDisplayName());
            }
        } else {
            checkboxLine.setVisibility(View.VISIBLE);
            inputNote.setVisibility(View.VISIBLE);
            if (selectionType == 2) {
                if (selectedNote != null && headData != null) {
                    noteTitleView.setText(selectedNote.title);
                    folderNameView.setText(headData.noteTitle);
                }
            } else if (selectionType == 3) {
                if (headData != null) {
                    folderNameView.setText(headData.noteTitle);
                }
            }
        }
    }

    /**
     * With no folder chosen, highlights a fixed folder id under the default collection title. The
     * note branch reads headData, so it must not be null there.
     */
    private void updateCurrentTitle(boolean isFolder) {
        if (isFolder) {
            if (selectedFolder != null) {
                folderAdapter.setCurrentFolderId(selectedFolder.uuid);
                folderAdapter.setCurrentTitle(selectedFolder.getDisplayName());
            } else {
                folderAdapter.setCurrentFolderId("57673149$72fd$48b3$a511$047c9d320a1b");
                folderAdapter.setCurrentTitle(getString(R.string.offline_collection_folder_name));
            }
        } else {
            folderAdapter.setCurrentTitle(headData.noteTitle);
        }
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles the tapped folder's showChild flag, then rebuilds the visible rows from the full
     * node list so the folder's children appear or disappear. Out-of-range positions and folders
     * without children are ignored.
     */
    private void expandOrCollapse(int position) {
        List<EntityFolder> entityDataList = folderAdapter.getAllNodes();
        List<EntityFolder> nodes = folderAdapter.getVisibleNodes();
        if (nodes == null || position < 0 || position >= nodes.size()) {
            return;
        }
        EntityFolder data = nodes.get(position);
        if (data == null) {
            return ;
        }
        if (!data.hasChild) {
            return ;
        }
        data.showChild = !data.showChild;
        entityDataList = FolderDataController.getVisibleNote(entityDataList);
        folderAdapter.setVisibleNodes(entityDataList);
    }

    /**
     * Runs inside doInBackground and expects folders to be a fresh non-null list. It fills
     * headDataList and the account folders, and then appends the account folders after any special
     * folders added here.
     */
    private void getAllNoteDate() {
        List<EntityFolder> cardNoteList = new ArrayList<>();
        folderDataController.getAllNoteData(cardNoteList, headDataList, context, true, false);
        FolderDataController.initCardNoteHeadData(headDataList, context, 0, true);
        folderDataController.getAllAccountData(cardNoteList, 1);

        // Keeps only header types 1, 2 and 13, and adds a matching special folder entry to folders
        // for each one it finds.
        if (!isOfflineCollection()) {
            List<FolderPopWindow.HeadData> newHeadData = new ArrayList<>();
            ListIterator<FolderPopWindow.HeadData> headIterator = headDataList.listIterator();
            while (headIterator.hasNext()) {
                FolderPopWindow.HeadData headDatas = headIterator.next();
                if (headDatas == null) {
                    continue;
                }
                int folderType = headDatas.folderType;
                if (folderType == 1) {
                    CardUtils.addSpecialFolder(context.getResources(), 
                            R.string.list_drawer_all_note, folders);
                    newHeadData.add(headDatas);
                } else if (folderType == 2) {
                    CardUtils.addSpecialFolder(context.getResources(), 
                            R.string.text_title_text_handwriting, folders);
                    newHeadData.add(headDatas);
                } else if (folderType == 13) {
                    CardUtils.addSpecialFolder(context.getResources(), 
                            R.string.ToolBar_NoteDetail_Favorites_880, folders);
                    newHeadData.add(headDatas);
                }
            }
            headDataList = newHeadData;
        }
        folders.addAll(cardNoteList);
    }

    /**
     * Moves to state 2 and lists only notes whose folderUuid equals this folder's uuid. Notes in
     * its subfolders are not included, unlike in the counts shown in the folder list.
     */
    private void getCategoryByUuid(EntityFolder entityData) {
        NotePadLog.info(TAG, "onFolderItemClk: data: " + entityData);
        offlineStatus = 2;
        if (toolbar != null) {
            toolbar.setTitle(FolderDataController.getDefaultFolderName(this, entityData.uuid, entityData.displayName));
        }
        List<EntityListNote> noteList = new ArrayList<>(allNotes);
        Iterator<EntityListNote> iterator = noteList.iterator();
        while (iterator.hasNext()) {
            EntityListNote noteData = iterator.next();
            if (noteData == null) {
                continue;
            }
            if (!TextUtils.equals(noteData.folderUuid, entityData.uuid)) {
                iterator.remove();
            }
        }
        noteAdapter.setData(noteList);
        updateBottomSheet();

        if (noteList.isEmpty()) {
            if (emptyView == null) {
                View stub = ExportActivity.this.findViewById(R.id.empty_view_stub);
                if (stub instanceof ViewStub) {
                    View view = ((ViewStub) stub).inflate();
                    if (view instanceof ViewGroup) {
                        emptyView = (ViewGroup) view;
                    }
                }
            }
            if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts on the shared executor and writes the result on the main thread. A negative count
     * falls back to the folder's stored count.
     */
    private void loadFolderCount(EntityFolder data, HwTextView textView) {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Integer>(new Void[0]) {
            @Override
            protected Integer doInBackground(Void... voids) {
                return countNotesInFolder(data);
            }

            @Override
            protected void onPostExecute(Integer count) {
                super.onPostExecute(count);
                if (textView != null) {
                    textView.setText(String.format(Locale.getDefault(), "%d", count < 0 ? data.count : count));
                }
            }
        });
    }

    /**
     * On each ACTION_DOWN outside the focused edit field, hides the soft keyboard. The event is
     * still passed on to super in every case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideEditText(view, ev)) {
                NotesUtils.hideSoftKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Tapping the destination card opens the folder list in state 1; tapping the checkbox updates
     * the card text and the input.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.collect_note_default_path) {
            offlineStatus = 1;
            updateBottomSheet();
        } else if (id == R.id.online_collect_note_card_checkbox) {
            updateCheckboxState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate is called before the caller check, so finish can run safely.
        super.onCreate(savedInstanceState);
        NotePadLog.info(TAG, "onCreate start");
        // Only the office package may open this screen, and only when it is installed with a
        // passing signature check; anything else finishes before any view is built.
        String callingPackage = getCallingPackage();
        // getCallingPackage returns a package only when the activity was started for a result,
        // which is also how the export result reaches the caller.
        if (!TextUtils.equals(callingPackage, "com.hihonor.hnoffice") || !WebShareManager.isHonorOfficeInstalled()) {
            NotePadLog.warn(TAG, "onCreate: not hnoffice or not own app, finish!");
            finish();
            return;
        }
        context = this;
        folderDataController = new FolderDataController();
        initIntent();
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CommonUtils2.setupWindow(this);
        setContentView(R.layout.bottomsheet_office_export);
        initView();
        // Needs the list views from initView; it also starts the asynchronous load that later
        // fills the folder list.
        initNoteTag();
        initListener();
        // Always true in this class, so the sheet opens straight onto the folder list.
        if (!isOfflineCollection()) {
            updateOfflineView();
        }
        initToolBar();
    }

    /**
     * Removing the layout listener and pending messages keeps the handler from touching views
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (defaultPathCard != null && defaultPathCard.getViewTreeObserver() != null) {
            defaultPathCard.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        handler.removeMessages(MSG_COLLECT_RISK_URL);
        handler.removeMessages(MSG_HIDE_PROGRESS);
        handler.removeMessages(MSG_FINISH_OFFLINE_COLLECTION);
    }

    /**
     * When no header row was tapped, headData is built from the note title so that the folder-name
     * text and updateCurrentTitle(false) have a non-null title. Only then does the export start.
     */
    private void onListItemSelected(EntityListNote data) {
        if (headData == null) {
            headData = new FolderPopWindow.HeadData();
            headData.noteTitle = data.title;
        }
        folderNameView.setText(headData.noteTitle);
        updateCurrentTitle(false);
        offlineStatus = 2;
        selectionType = 2;
        if (!isOfflineCollection()) {
            loadExportHtml(data.uuid);
        }
    }

    /**
     * HtmlMaker reports the note and each attachment to this listener before onExportReady. The
     * listener's flags therefore reflect the whole note by the time the result is built.
     */
    private void loadExportHtml(String noteId) {
        HtmlMaker.makeHtml(this, noteId, new HtmlMaker.ExportListener() {
            boolean hasEvenLayout = false;
            boolean hasPdfAttach = false;
            boolean hasDrawAttach = false;

            @Override
            public void onHandleEntityNote(EntityNote entityNote) {
                // Flags the note when its HTML contains an element whose hid attribute starts with
                // "EVEN-".
                hasEvenLayout = !TextUtils.isEmpty(entityNote.htmlContent) && entityNote.htmlContent.contains("hid=\"EVEN-");
            }

            @Override
            public void onHandleAttach(EntityAttach entityAttach) {
                // Attachment type 1, or a file name containing graffiti.jpg or ent.txt, counts as
                // a drawing; type 12 with a PDF mime type counts as a PDF.
                if (entityAttach.attachType == 1
                    || (entityAttach.fileName != null && (entityAttach.fileName.contains("graffiti.jpg")
                    || entityAttach.fileName.contains("ent.txt")))) {
                    hasDrawAttach = true;
                } else if (entityAttach.attachType == 12 && TextUtils.equals(entityAttach.mimetype, "application/pdf")) {
                    hasPdfAttach = true;
                }
            }

            @Override
            public void onExportReady(Intent itnent, Uri uri) {
                // "unsupport" is 1 when the even-layout marker was found and 0 otherwise; together
                // with the export uri it goes back to the caller as RESULT_OK.
                int hex = hasEvenLayout ? 1 : 0;
                itnent.putExtra("unsupport", hex);
                itnent.putExtra("uri", uri);
                setResult(RESULT_OK, itnent);
                finish();
                NotePadLog.info(TAG, "convertHtmlToString: hex: " + hex);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Removes the folder matching both a fixed uuid and the name default_video_record when it has
     * no countable notes, and removes its subfolders with it. A subfolder is removed only if it
     * comes after that folder in the list, because the uuids to drop are gathered when the folder
     * is reached.
     */
    private void filterVideoFolders() {
        Iterator<EntityFolder> iterator = folders.iterator();
        List<String> filtredDataUuids = new ArrayList<>();
        while (iterator.hasNext()) {
            EntityFolder folder = iterator.next();
            if (folder == null) {
                continue;
            }
            if (TextUtils.equals(folder.uuid, 
                    "a927b026$cc01$45d9$adb9$ad1bd8ee138a") 
                    && TextUtils.equals(folder.displayName, "default_video_record")
            ) {
                // countNotesInFolder clears and refills childFolders, so the list is cleared again
                // below before the subfolder uuids are gathered.
                int count = countNotesInFolder(folder);
                NotePadLog.info(TAG, "filterVideoFolders: count: " + count);
                if (count <= 0) {
                    iterator.remove();
                    if (folder.hasChild) {
                        childFolders.clear();
                        collectChildFolders(folder);
                    }
                    if (CollectionUtils.isNotEmpty(childFolders)) {
                        childFolders.forEach(child -> filtredDataUuids.add(child.uuid));
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(filtredDataUuids) && filtredDataUuids.contains(folder.uuid)) {
                iterator.remove();
            }
        }
    }

    /**
     * Gathers the folder and all its subfolders, queries their notes in one call, and subtracts
     * each note found in excludedNoteFolders. Example: 5 notes, 2 of them locked, gives 3. The
     * database is queried on the calling thread.
     */
    private int countNotesInFolder(EntityFolder data) {
        if (data == null) {
            return 0;
        }
        childFolders.clear();
        collectChildFolders(data);
        List<EntityFolder> allFolders = new ArrayList<>(childFolders);
        allFolders.add(data);
        List<String> folders = new ArrayList<>();
        for (EntityFolder folder : allFolders) {
            if (folder != null) {
                folders.add(folder.uuid);
            }
        }
        if (CollectionUtils.isEmpty(folders)) {
            return allFolders.size();
        }
        List<EntityNote> notes = AppDatabase.getDatabase().noteDao()
                .getNotesByFolderUuids(folders.toArray(new String[0]));
        if (CollectionUtils.isEmpty(notes)) {
            return notes.size();
        }
        int validNotesCount = notes.size();
        for (EntityNote note : notes) {
            if (note == null) {
                continue;
            }
            if (excludedNoteFolders.containsKey(note.uuid)) {
                validNotesCount--;
            }
        }
        return validNotesCount;
    }

    /**
     * Walks down through children with matching parent uuid, type 1 and the default account,
     * appending them to the childFolders field as it recurses. It returns the direct children of
     * data, or null when there are none.
     */
    private List<EntityFolder> collectChildFolders(EntityFolder data) {
        if (data == null) {
            return null;
        }
        List<EntityFolder> childFolders = AppDatabase.getDatabase().folderDao().getFoldersByParentTypeName(data.uuid, 
                1, 
                "default_account_uuid");
        if (CollectionUtils.isEmpty(childFolders)) {
            return null;
        }
        try {
            childFolders.forEach(child -> this.childFolders.add(child));
            for (EntityFolder child : childFolders) {
                List<EntityFolder> newChildren = collectChildFolders(child);
                if (CollectionUtils.isNotEmpty(newChildren)) {
                    newChildren.forEach(newChild -> this.childFolders.add(newChild));
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            NotePadLog.error(TAG, "getFolders " + "arrayIndexOutOfBoundsException");
        }
        return childFolders;
    }

    /**
     * Reloads everything on the executor; onPostExecute then hands the result to the folder
     * adapter on the main thread. It returns early when either adapter is missing.
     */
    private void updateAdapterData() {
        if (folderAdapter == null || noteAdapter == null) {
            NotePadLog.error(TAG, "updateTagAdapterData invalid params.");
            return;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, List<EntityFolder>>(new Void[0]) {
            @Override
            protected List<EntityFolder> doInBackground(Void... voids) {
                List<Integer> undeletedList = new ArrayList<>();
                undeletedList.add(0);
                List<EntityListNote> isAllNotes = AppDatabase.getDatabase().noteDao()
                        .getNotesByModifyTime(0, undeletedList);
                List<EntityAttach> attaches = AppDatabase.getDatabase().attachDao().getAll();
                // Maps a note uuid to an attachment that is an mp4 video or that has a
                // drawing-related file name; notes found here are left out below.
                Map<String, EntityAttach> voiceRecorderMap = new HashMap<>();
                for (EntityAttach at : attaches) {
                    if (at == null) {
                        continue;
                    }
                    if (TextUtils.equals(at.mimetype, "video/mp4")) {
                        voiceRecorderMap.put(at.parentUuid, at);
                    }
                    if (!TextUtils.isEmpty(at.fileName) &&
                        (at.fileName.contains("graffiti.jpg") ||
                        at.fileName.contains("ent.txt") ||
                        at.fileName.contains("ent.draw") ||
                        at.fileName.contains("draw.jpg"))) {
                        voiceRecorderMap.put(at.parentUuid, at);
                    }
                }

                // A null query result leaves every list as it was. Otherwise all four collections
                // are rebuilt from scratch.
                if (isAllNotes != null) {
                    excludedNoteFolders.clear();
                    allNotes.clear();
                    favoriteNotes.clear();
                    nonHandwrittenNotes.clear();
                    for (EntityListNote data : isAllNotes) {
                        // A note is left out when it has a defaultNote value, is handwritten, has
                        // a mapped attachment, or has a non-zero lockStatus. Because handwritten
                        // notes are already skipped, every note in allNotes also lands in
                        // nonHandwrittenNotes.
                        if (!TextUtils.isEmpty(data.defaultNote)) {
                            excludedNoteFolders.put(data.uuid, data.folderUuid);
                            continue;
                        }
                        if (FolderDataController.isHandwrittenNote(data.type)) {
                            excludedNoteFolders.put(data.uuid, data.folderUuid);
                            continue;
                        }
                        if (voiceRecorderMap.containsKey(data.uuid)) {
                            excludedNoteFolders.put(data.uuid, data.folderUuid);
                            continue;
                        }
                        if (data.lockStatus == 0) {
                            allNotes.add(data);
                            if (data.favorite == 1) {
                                favoriteNotes.add(data);
                            }
                            if (!FolderDataController.isHandwrittenNote(data.type)) {
                                nonHandwrittenNotes.add(data);
                            }
                        } else {
                            excludedNoteFolders.put(data.uuid, data.folderUuid);
                        }
                    }
                }
                // The folder list is rebuilt, then filled with header and account folders, then
                // stripped of an empty video folder. This order matters because filterVideoFolders
                // works on what getAllNoteDate added.
                folders = new ArrayList<>();
                getAllNoteDate();
                filterVideoFolders();
                return folders;
            }

            @Override
            protected void onPostExecute(List<EntityFolder> folders) {
                folderAdapter.setData(folders, headDataList);
                if (!isOfflineCollection()) {
                    updateFolderList();
                }
            }
        });
    }

    /**
     * True only when the focused view is an HwEditText and the touch falls outside its window
     * bounds. Example: a field at (40, 300) sized 600 by 120 treats a touch at x 700 as outside,
     * since x must be below 640.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if (v == null || !(v instanceof HwEditText)) {
            return false;
        }
        int[] location = {0, 0};
        v.getLocationInWindow(location);
        int leftPos = location[0];
        int topPos = location[1];
        int bottomPos = topPos + v.getHeight();
        int rightPos = leftPos + v.getWidth();
        return !(ev.getX() > leftPos) || !(ev.getX() < rightPos) || !(ev.getY() > topPos)
                || !(ev.getY() < bottomPos);
    }

    /**
     * The sheet shrinks to the bottom and ignores the keyboard itself; onKeyBoardChange handles
     * keyboard expansion.
     */
    private void setupBottomSheet() {
        bottomSheet.setIsShrinkToBottom(true);
        bottomSheet.setEnableKeyboardListen(false);
        bottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetStateChanged(View arg0, HwBottomSheet.SheetState oldSheetState, HwBottomSheet.SheetState newSheetState) {
                // sheet dismissed: report the cancel and close
                if (newSheetState == HwBottomSheet.SheetState.COLLAPSED || newSheetState == HwBottomSheet.SheetState.HIDDEN) {
                    NotePadReporter.reportUserCancelCollect(ExportActivity.this.context, isFromAssistant
                        ? ShareChannel.YOYO_SHARE.getIndex() : ShareChannel.SYSTEM_SHARE.getIndex(),
                            CollectUtils.getReportUrl(url));
                    finish();
                }
            }

            @Override
            public void onSheetSlide(View arg0, float arg1) { //NOSONAR
            }
        });
    }

    /**
     * Shows the panel, folder list or note list for the current state, and points the sheet's drag
     * handling at the view that scrolls in that state. It then refreshes drag permission and
     * selection state.
     */
    private void updateBottomSheet() {
        NotePadLog.info(TAG, "updateBottomSheet: mOfflineCollectionStatus: " + offlineStatus);
        switch (offlineStatus) {
            case 0:
                subHeaderTitle.setText(R.string.offline_collection_hint);
                subHeader.setVisibility(View.VISIBLE);
                scrollContainer.setVisibility(View.VISIBLE);
                bottomSheet.setScrollableView(scrollContainer);
                folderListView.setVisibility(View.GONE);
                defaultLayout.setVisibility(View.VISIBLE);
                riskTipLayout.setVisibility(isRiskUrl ? View.VISIBLE : View.GONE);
                noteListView.setVisibility(View.GONE);
                paddingView.setVisibility(View.GONE);
                break;
            case 1:
                subHeader.setVisibility(View.GONE);
                scrollContainer.setVisibility(View.GONE);
                updateFolderList();
                // updateFolderList runs before this line so the list is visible and filled when it
                // becomes the sheet's scrollable view.
                bottomSheet.setScrollableView(folderListView);
                defaultLayout.setVisibility(View.GONE);
                riskTipLayout.setVisibility(View.GONE);
                noteListView.setVisibility(View.GONE);
                break;
            case 2:
                subHeader.setVisibility(View.GONE);
                scrollContainer.setVisibility(View.GONE);
                folderListView.setVisibility(View.GONE);
                noteListView.setVisibility(View.VISIBLE);
                bottomSheet.setScrollableView(noteListView);
                paddingView.setVisibility(View.VISIBLE);
                break;
            default:
                NotePadLog.error(TAG, "Unexpected status");
                break;
        }
        updateSheetEnabled();
        updateImageView();
    }

    /**
     * In the panel state the sheet can be dragged only while the content is scrolled to the top.
     * This keeps an upward content scroll from moving the sheet; the lists always allow dragging.
     */
    private void updateSheetEnabled() {
        if (offlineStatus == 0) {
            bottomSheet.setEnabled(scrollContainer.getScrollY() == 0);
        }else {
            bottomSheet.setEnabled(true);
        }
    }

    @Override
    public ViewGroup bindBottomSheetView() {
        return findViewById(R.id.bottomsheet_file_picker);
    }

    /**
     * Returns the folder list by id; updateBottomSheet later switches the sheet's scrollable view
     * as the state changes.
     */
    @Override
    public ViewGroup bindScrollableView() {
        return findViewById(R.id.folder_listview);
    }

    /**
     * Reports a UI exposure on every resume, including returns from other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NotePadReporter.reportOfflineCollectUiExposure(context, isFromAssistant ? ShareChannel.YOYO_SHARE.getIndex() : ShareChannel.SYSTEM_SHARE.getIndex(), CollectUtils.getReportUrl(url));
    }

    /**
     * When the keyboard opens for the note input while the sheet is anchored, the sheet expands so
     * the field stays above the keyboard.
     */
    @Override
    public void onKeyBoardChange(boolean isShowing, int keyboardHeight) {
        if (isShowing && bottomSheet != null && inputNote.isFocused()) {
            if (bottomSheet.getSheetState() == HwBottomSheet.SheetState.ANCHORED) {
                bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
            }
        }
    }

    /**
     * Returns false in this class; subclasses may override it, and each branch that tests it takes
     * the export path here.
     */
    protected boolean isOfflineCollection() {
        return false;
    }

    /**
     * Hides the collect-only checkbox, the card and the hint. It then clicks the destination card,
     * which through onClick opens the folder list in state 1.
     */
    protected void updateOfflineView() {
        View checkboxContainer = findViewById(R.id.checkbox_container);
        if (checkboxContainer != null) {
            checkboxContainer.setVisibility(View.GONE);
        }
        View collectNoteCard = findViewById(R.id.collect_note_card);
        if (collectNoteCard != null) {
            collectNoteCard.setVisibility(View.GONE);
        }
        if (subHeaderTitle != null) {
            subHeaderTitle.setVisibility(View.GONE);
        }
        if (noteTitleView != null) {
            noteTitleView.setText(R.string.offline_collection_cardview_title);
        }
        if (defaultPathCard != null) {
            defaultPathCard.performClick();
        }
    }
}
