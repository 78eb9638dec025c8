/*
 * Shows a bottom sheet where the user picks where material shared from another app is collected:
 * the remembered folder, another folder, an existing note or a new note. onCreate builds the
 * views, loads the remembered folder and the folder and note lists on background threads, and
 * registers a broadcast receiver. The mode field picks which panel refreshStatusUi shows, and
 * status records the chosen destination kind. Confirming reads the launching intent's
 * exportContent JSON, sends it to the legacy or the newer parser by its version, hands the result
 * to GlobalExportMaterialManager and finishes. Leaving through home, recent apps, cancel, back or
 * a collapsed sheet reports a negative result through notifyGlobalWrite.
 */
package com.hihonor.notes.globalcollect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.BasePrivacyActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.brain.BrainLogger;
import com.hihonor.notepad.R;
import com.hihonor.notes.annotation.AnnotationManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.FolderPopAdapter;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.folder.FooterFolderPopAdapter;
import com.hihonor.notes.globalcollect.struct.SharedMaterials;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.offlinecollect.view.CollectionNoteAdapter;
import com.hihonor.notes.offlinecollect.view.TransparentActivity;
import com.hihonor.notes.widget.CardUtils;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.mht.CollectUtils;
import app.notes.util.NoteLog;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the cancel, finish and default-path views, and as the
 * keyboard listener registered in initListener.
 */
public class CollectionItemPicActivity extends BasePrivacyActivity
        implements View.OnClickListener, KeyBoardListenerHelper.OnKeyBoardChangeListener {
    private static final String TAG = "CollectionItemPicActivity";

    /**
     * 默认收藏路径容器
     */
    private HnListCardLayout defaultPathLayout;

    /**
     * 默认收藏路径-收藏夹名称
     */
    private HwTextView folderNameView;

    /**
     * 默认收藏路径-笔记名称
     */
    private HwTextView noteTitleView;

    /**
     * folder列表
     */
    private HwRecyclerView folderListView;

    /**
     * 笔记列表
     */
    private HwRecyclerView noteListView;

    /**
     * subheader
     */
    private HwSubHeader subHeader;

    /**
     * subheader的标题TextView
     */
    private HwTextView subHeaderLeftTitle;

    /**
     * 所有笔记
     */
    private List<EntityListNote> allNotes = new ArrayList<>();

    /**
     * 收藏的笔记
     */
    private List<EntityListNote> favoriteNotes = new ArrayList<>();

    /**
     * 手写笔记
     */
    private List<EntityListNote> handwrittenNotes = new ArrayList<>();

    /**
     * 类型为2的笔记
     */
    private List<EntityListNote> textNotes = new ArrayList<>();

    /**
     * Special entries (all notes, text/handwriting, favorites) followed by account folders, built
     * by initData on a worker thread; null until that finishes, so showFolderList does nothing
     * before then.
     */
    private List<EntityFolder> allFolders;
    /**
     * Destination for SAVE_TO_PREVIOUS and SAVE_TO_FOLDER; when null, the export falls back to
     * DEFAULT_BUILD_FOLDER_UUID.
     */
    private EntityFolder selectedFolder;
    private FolderDataController folderDataController;
    private FolderPopAdapter folderPopAdapter;
    /**
     * Filled by initData, then replaced by a list holding only header types 1, 2 and 13; handed to
     * folderPopAdapter with the folder list.
     */
    private List<FolderPopWindow.HeadData> headDataList = new ArrayList<>();
    /**
     * Target note for SAVE_TO_NOTE, set only by a tap in the note list.
     */
    private EntityListNote selectedNote;
    private CollectionNoteAdapter noteAdapter;
    private Context context;
    private GlobalExportMaterialManager collectManager = null;
    private HwBottomSheet bottomSheet;
    private HwTextView bottomSheetTitle;
    private ImageView cancelButton;
    private ImageView finishButton;
    private HwCardView riskTipLayout;
    private LinearLayout defaultCollectLayout;
    /**
     * One of the MODE_ constants; decides which panel, sheet title and button icons are shown and
     * what the cancel and finish buttons do.
     */
    private int mode = MODE_DEFAULT_PATH;
    /**
     * Set before the first export so later confirms are ignored even if finish has not yet taken
     * effect.
     */
    private boolean collecting = false;
    /**
     * Read only by refreshStatusUi to decide whether the risk tip card is visible in the
     * default-path panel.
     */
    private boolean showRiskTip = false;
    // 取消时是否通知收藏管理器
    private boolean needCancelCallback = false;
    private boolean sheetInitialized = false;
    /**
     * One of the SAVE_TO_ constants; chooses which export call handleNewVersion and
     * handleOldVersion make.
     */
    private int status = SAVE_TO_PREVIOUS;
    private NestedScrollView scrollContainer;
    private HwEditText onlineInputNote;
    private View paddingView;
    /**
     * Header whose note list is open; read when a note is picked or a new note is confirmed, so
     * those steps assume a header tap came first.
     */
    private FolderPopWindow.HeadData selectedHeadData;
    private Drawable confirmIcon;
    private Drawable backIcon;
    private AnnotationManager dataRepository;
    private String action;
    /**
     * MODE_ values say which panel is on screen, while the SAVE_TO_ values below say where the
     * material goes; the two are tracked separately in mode and status.
     */
    private static final int MODE_DEFAULT_PATH = 0;
    private static final int MODE_FOLDER_LIST = 1;
    private static final int MODE_NOTE_LIST = 2;
    private static final int SAVE_TO_PREVIOUS = 0;
    private static final int SAVE_TO_FOLDER = 1;
    private static final int SAVE_TO_NOTE = 2;
    private static final int SAVE_TO_NEW_NOTE = 3;
    private HwTextView titleTagView;
    private boolean keyboardShowing = false;
    /**
     * Last width of the default-path card seen by globalLayoutListener, kept so the note title
     * width is recomputed only when that width changes.
     */
    private int layoutWidth = 0;
    /**
     * Folder key used when no folder has been selected.
     */
    private static final String DEFAULT_BUILD_FOLDER_UUID = "6221fdbe$1410$47ff$b6cf$8e5c5d5237e0";
    /**
     * Preference key under which the chosen folder's uuid is saved; loadDefaultFolder switches it
     * to a separate key for the collect-center export action, and later saves use the switched
     * key.
     */
    private String folderUuid = "global_collect_folder_uuid_system";
    /**
     * Set from the legacy parser's result count and passed on to TransparentActivity after a
     * successful export.
     */
    private boolean moreThanOneAnnotation = false;
    private HomeKeyReceiver homeKeyReceiver = null;
    private HwEditText titleEditText;
    private View titleEditLayout;

    /**
     * Registered for three actions but acts only on ACTION_CLOSE_SYSTEM_DIALOGS; a reason of
     * homekey or recentapps reports a negative result and closes the sheet, while any other reason
     * is only logged.
     */
    private class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                NoteLog.info(TAG, "onReceive action is null");
                return;
            }
            NoteLog.info(TAG, "HomeKeyEvent action:" + action);

            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = null;
                // Reading extras from a broadcast can throw BadParcelableException on a malformed
                // parcel; the catches log it and leave reason null, so the broadcast is then
                // ignored.
                try {
                    reason = intent.getStringExtra("reason");
                } catch (BadParcelableException e) {
                    NoteLog.error(TAG, "onReceive getStringExtra BadParcelableException.");
                } catch (Exception e) {
                    NoteLog.error(TAG, "onReceive getStringExtra Exception:" + HomeKeyReceiver.this.getClass());
                }

                if (reason != null) {
                    NoteLog.info(TAG, "HomeKeyEvent reason:" + reason);
                    if ("homekey".equals(reason)
                            || "recentapps".equals(reason)) {
                        notifyGlobalWrite(false);
                        closeActivity();
                    }
                }
            }
        }
    }

    /**
     * Caps the note title at two thirds of the path card width so the folder name beside it keeps
     * room; a card 900 px wide gives a 600 px maximum. Removed again in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (layoutWidth != defaultPathLayout.getWidth()) {
                        layoutWidth = defaultPathLayout.getWidth();
                        noteTitleView.setMaxWidth(layoutWidth * 2 / 3);
                    }
                }
            };
    /**
     * Result callback from GlobalExportMaterialManager. On success, TransparentActivity is started with the
     * annotation uuid, page count and note data id, and the caller is notified before this
     * activity finishes. On failure the activity just finishes.
     */
    private GlobalExportMaterialManager.LoadListener collectListener = new GlobalExportMaterialManager.LoadListener() {
        @Override
        public void onLoadedGlobalCollect(boolean result, String annotationUuid, String noteUuid, int totalPage, String noteDataId) {
            if (result) {
                if (folderNameView != null) {
                    NotePadLog.info("CollectionItemPicActivity", "FINISH_GLOBAL_COLLECTION show");
                    Intent intent = new Intent(context, TransparentActivity.class);
                    // The key names do not match what they carry: foldId holds the annotation uuid
                    // and id holds the total page count.
                    intent.putExtra("foldId", annotationUuid);
                    intent.putExtra("id", totalPage);
                    intent.putExtra("notedataid", noteDataId);
                    intent.putExtra("isMoreThanOneAnnotation", moreThanOneAnnotation);
                    if (context != null) {
                        context.startActivity(intent);
                    }
                }
                // On success the caller is notified even if folderNameView was null and
                // TransparentActivity was skipped.
                notifyGlobalWrite(true);
                finish();
            } else {
                finish();
            }
        }

    };

    private FolderPopAdapter.ItemClickListener folderClickListener =
            new FolderPopAdapter.ItemClickListener() {
                @Override
                public void onManagerClk(View view) {

                }

                @Override
                public void onFolderItemClk(int position) {
                    EntityFolder clickFolder = folderPopAdapter.getItem(position);
                    if (clickFolder == null) {
                        return;
                    }

                    selectedFolder = clickFolder;
                    refreshFolderTitle(true);
                    folderNameView.setText(clickFolder.getDisplayName());
                    noteTitleView.setText(R.string.offline_collection_cardview_title);
                    mode = CollectionItemPicActivity.MODE_DEFAULT_PATH;
                    status = CollectionItemPicActivity.SAVE_TO_FOLDER;
                    refreshStatusUi();
                    noteAdapter.setSelectedUuid(null);
                    collectManager.saveFolderUuid(clickFolder.uuid, folderUuid);
                }

                @Override
                public void onTodoFolderItemClk(int position) {

                }

                @Override
                public void onShowChildClk(int position) {
                    // Only toggles folders that have children; see expandOrCollapse.
                    expandOrCollapse(position);
                }

                @Override
                public void onNewFolderItemClk(int position) {

                }

                @Override
                public void onHeadItemClk(FolderPopWindow.HeadData headData) {
                    // 不支持收藏到手写笔记
                    if (headData.folderType == 6) {
                        NotePadLog.error(TAG, "Sharing to handwritten notes is not supported");
                        return;
                    }

                    bottomSheetTitle.setText(headData.noteTitle);
                    selectedHeadData = headData;
                    if (headData.folderType == 1) {
                        noteAdapter.setData(allNotes);
                    }
                    if (headData.folderType == 13) {
                        noteAdapter.setData(favoriteNotes);
                    }
                    if (headData.folderType == 2) {
                        noteAdapter.setData(textNotes);
                    }
                    if (headData.folderType == 6) {
                        noteAdapter.setData(handwrittenNotes);
                    }
                    mode = CollectionItemPicActivity.MODE_NOTE_LIST;
                    refreshStatusUi();
                }
            };

    private CollectionNoteAdapter.ItemClickListener noteClickListener =
            new CollectionNoteAdapter.ItemClickListener() {
                @Override
                public void onItemClk(EntityListNote note) {
                    if (note.type == 6) {
                        NotePadLog.error(TAG, "Sharing to handwritten notes is not supported");
                        return;
                    }

                    selectedNote = note;
                    noteTitleView.setText(note.title);
                    folderNameView.setText(selectedHeadData.noteTitle);
                    refreshFolderTitle(false);
                    mode = CollectionItemPicActivity.MODE_DEFAULT_PATH;
                    status = CollectionItemPicActivity.SAVE_TO_NOTE;
                    refreshStatusUi();
                    noteAdapter.setSelectedUuid(note.uuid);
                }
            };

    @Override
    public ViewGroup bindBottomSheetView() {
        return findViewById(R.id.bottomsheet_file_picker);
    }

    @Override
    public ViewGroup bindScrollableView() {
        return findViewById(R.id.folder_listview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tags the launch intent with this class name before the base class's onCreate runs.
        setClassName();
        super.onCreate(savedInstanceState);
        NotePadLog.info(TAG, "onCreate start");
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getAction();
        }
        // collectManager must be set before initView, because initView starts loadDefaultFolder,
        // which returns at once when the manager is null.
        collectManager = GlobalExportMaterialManager.getInstance();
        dataRepository = AnnotationManager.getInstance();
        folderDataController = new FolderDataController();
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CommonUtils2.applyWindowStyle(getWindow(), this);
        CommonUtils2.setupWindow(this);
        setContentView(R.layout.bottomsheet_global_collect);
        initView();
        // Registers collectListener so export results come back to this activity.
        collectManager.initGlobalCollectManager(collectListener);
        finishButton.setEnabled(true);
        initNoteTag();
        initListener();
        // Needs the layout in place, since it looks up the title views by id.
        handleExportAction();
        homeKeyReceiver = new HomeKeyReceiver();
        registerHomeKeyReceiver();
    }

    /**
     * Only for the collect-center export action with a non-empty fromApp extra. It shows the
     * editable title field, fills it with a source line, and keeps GlobalExportMaterialManager's title in step with
     * every edit.
     */
    private void handleExportAction() {
        if (!TextUtils.isEmpty(action) && action.equals("com.hihonor.collectcenter.ACTION_EXPORT_DATA")) {
            String fromAppName = IntentUtils.getStringExtra(getIntent(), "fromApp");
            if (fromAppName == null || fromAppName.isEmpty()) {
                NoteLog.info(TAG, "fromAppName is null");
                return;
            }
            titleEditLayout = findViewById(R.id.annotation_title_layout);
            titleEditText = findViewById(R.id.annotation_title);
            ChangeViewColorController.updateCursorAndSelectHandleColor(titleEditText);
            titleTagView = findViewById(R.id.title_tag);
            // Any missing view leaves the title field hidden and the manager's title unset.
            if (titleEditLayout == null || titleEditText == null || titleTagView == null) {
                NoteLog.error(TAG, "mTitleEditLayout is null");
                return;
            }
            showNoteTitleTag();
            showAnnotationSource(fromAppName);
        }
    }

    /**
     * Reapplies the window style set in onCreate; called after configuration changes.
     */
    private void setStatusBarStatus() {
        CommonUtils2.applyWindowStyle(getWindow(), this);
    }

    private void initListener() {
        cancelButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        defaultPathLayout.setOnClickListener(this);
        new KeyBoardListenerHelper(this).setOnKeyBoardChangeListener(this);
        // In the default panel the sheet may be dragged only while the content is scrolled to the
        // top, so every scroll re-evaluates that.
        scrollContainer.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                refreshBottomSheetState();
            }
        });
    }

    /**
     * Creates both list adapters and starts the background load; it relies on initView having
     * found the list views, and does nothing without a context.
     */
    private void initNoteTag() {
        if (context != null) {
            folderPopAdapter = new FooterFolderPopAdapter(context, null, null, folderClickListener, true);
            folderPopAdapter.setCutoutEndPadding(0);
            if (folderListView != null) {
                folderListView.setAdapter(folderPopAdapter);
                folderListView.enableOverScroll(false);
            }
            noteAdapter = new CollectionNoteAdapter(context, noteClickListener);
            noteListView.setAdapter(noteAdapter);
            noteListView.enableOverScroll(false);
            updateAdapterData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the layout listener added in initView so the destroyed views are no longer
        // called back.
        if (defaultPathLayout != null && defaultPathLayout.getViewTreeObserver() != null) {
            defaultPathLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }

        if (homeKeyReceiver != null) {
            BrainLogger.info(TAG, "unregister HomeKey event receiver");
            unregisterReceiver(homeKeyReceiver);
            // Cleared so the receiver is unregistered at most once.
            homeKeyReceiver = null;
        }
        collectListener = null;
    }

    private void initView() {
        bottomSheet = findViewById(R.id.bottomsheet_file_picker);
        bottomSheet.setDragViewBackgroundColor(getColor(R.color.bottomsheet_bg));
        setupBottomSheet();
        bottomSheetTitle = findViewById(R.id.bottomsheet_title);
        cancelButton = findViewById(R.id.cancel_choice_pick);
        finishButton = findViewById(R.id.finish_choice_pick);
        finishButton.setEnabled(false);
        riskTipLayout = findViewById(R.id.risk_tip_layout);
        // Background alpha 13 out of 255 makes the risk tip card almost transparent.
        riskTipLayout.getBackground().setAlpha(13);
        defaultCollectLayout = findViewById(R.id.bottom_sheet_collect_default);
        defaultPathLayout = findViewById(R.id.collect_note_default_path);
        defaultPathLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        folderNameView = findViewById(R.id.collect_note_folder);
        noteTitleView = findViewById(R.id.collect_note_title);
        folderListView = findViewById(R.id.folder_listview);
        folderListView.setLayoutManager(new LinearLayoutManager(context));
        noteListView = findViewById(R.id.note_listview);
        noteListView.setLayoutManager(new LinearLayoutManager(context));
        subHeader = findViewById(R.id.sub_header);
        scrollContainer = findViewById(R.id.view_container);
        onlineInputNote = findViewById(R.id.online_collect_input_note);
        View subHeaderView = LayoutInflater.from(context)
                .inflate(R.layout.hwsubheader_title_more_icon, null, false);
        subHeaderLeftTitle = subHeaderView.findViewById(R.id.hwsubheader_title_left);
        subHeaderView.findViewById(R.id.hwsubheader_more_arrow_container)
                .setVisibility(View.GONE);
        // Runs on a worker thread; the folder label and selection are filled in later by its
        // onPostExecute.
        loadDefaultFolder();
        if (getResources() != null) {
            subHeaderView.setBackgroundColor(getResources().getColor(R.color.bottomsheet_bg));
        }
        subHeader.addView(subHeaderView);
        paddingView = findViewById(R.id.padding);
        confirmIcon = getResources().getDrawable(R.drawable.ic_comfirm);
        backIcon = getResources().getDrawable(R.drawable.ic_back);
        finishButton.setEnabled(true);
        HwToolbar toolbar = findViewById(R.id.style_toolbar);
        toolbar.setTitle(R.string.global_collection_title);
        ChangeViewColorController.updateHwToolbarStyle(toolbar, cancelButton, bottomSheetTitle);
        toolbar.setVisibility(View.GONE);
        // Must run last, after every view it touches has been found; mode is still
        // MODE_DEFAULT_PATH here.
        refreshStatusUi();
    }

    /**
     * index counts visible rows only; an out-of-range index or a folder without children changes
     * nothing. Toggling showChild and rebuilding the visible list from all nodes expands or
     * collapses that subtree.
     */
    private void expandOrCollapse(int index) {
        List<EntityFolder> allFolder = folderPopAdapter.getAllNodes();
        List<EntityFolder> visibleFolder = folderPopAdapter.getVisibleNodes();
        if (visibleFolder == null || index < 0 || index >= visibleFolder.size()) {
            return;
        }
        EntityFolder folderVisible = visibleFolder.get(index);
        if (folderVisible == null) {
            return;
        }
        if (folderVisible.hasChild) {
            folderVisible.showChild = !folderVisible.showChild;
            List<EntityFolder> resultFolder = FolderDataController.getVisibleNote(allFolder);
            folderPopAdapter.setVisibleNodes(resultFolder);
        }
    }

    /**
     * Newer payloads are parsed into SharedMaterials and routed by status: the previous or chosen
     * folder (or the fallback key), the chosen note, or a new note under a fixed folder key. The
     * activity finishes right after handing the data over, without waiting for the manager.
     */
    private void handleNewVersion(JSONObject json) {
        SharedMaterials shareMaterials = GlobalCollectHandler.parseMaterials(json);
        if (!collecting) {
            if (collectManager == null) {
                return;
            }
            collecting = true;
            NotePadLog.info(TAG, "handleNewVersion Start collection, status is " + status);
            GlobalExportMaterialManager.getInstance().setExportType(1);
            boolean isFavoriteNote = false;
            // Marks a new note as a favorite only when the destination is a new note and the
            // folder label shows the favorites title, which onHeadItemClk sets when the favorites
            // header is opened.
            if (folderNameView != null
                    && TextUtils.equals(folderNameView.getText(),
                    getString(R.string.ToolBar_NoteDetail_Favorites_880))
                    && status == SAVE_TO_NEW_NOTE) {
                isFavoriteNote = true;
            }
            switch (status) {
                case SAVE_TO_PREVIOUS:
                case SAVE_TO_FOLDER:
                    collectManager.exportSharedMaterials(selectedFolder == null
                            ? DEFAULT_BUILD_FOLDER_UUID : selectedFolder.uuid, null, shareMaterials);
                    break;
                case SAVE_TO_NOTE:
                    collectManager.exportSharedMaterials(null, selectedNote == null ? null : selectedNote.uuid, shareMaterials);
                    break;
                case SAVE_TO_NEW_NOTE:
                    collectManager.collectToNewNote("eda801b5$0e24$4835$9288$cad0a537274a", null, shareMaterials, isFavoriteNote);
                    break;
                default:
                    break;
            }
            finish();
        }
    }

    /**
     * Legacy payloads are parsed into CollectStructData entries; imagesInfo starts empty, is
     * passed to handleShareIntent and then handed to exportStructList with its result. Routing by
     * status matches handleNewVersion, except that a new note also goes through exportStructList.
     */
    private void handleOldVersion(JSONObject json) {
        HashMap<Integer, List<CollectStructData.RelationOfGC>> imagesInfo = new HashMap<>();
        ArrayList<CollectStructData> datas = GlobalCollectHandler.handleShareIntent(json, imagesInfo);
        // Computed before the collecting guard, so a repeated confirm still updates it.
        moreThanOneAnnotation = datas != null && datas.size() > 1;
        if (!collecting) {
            if (collectManager == null) {
                return;
            }
            collecting = true;
            NotePadLog.info(TAG, "Start collection, status is " + status);
            GlobalExportMaterialManager.getInstance().setExportType(1);
            switch (status) {
                case SAVE_TO_PREVIOUS:
                case SAVE_TO_FOLDER:
                    collectManager.exportStructList(selectedFolder == null
                            ? DEFAULT_BUILD_FOLDER_UUID : selectedFolder.uuid, null, datas, imagesInfo);
                    break;
                case SAVE_TO_NOTE:
                    collectManager.exportStructList(null, selectedNote == null ? null : selectedNote.uuid, datas, imagesInfo);
                    break;
                case SAVE_TO_NEW_NOTE:
                    collectManager.exportStructList("eda801b5$0e24$4835$9288$cad0a537274a", null, datas, imagesInfo);
                    break;
                default:
                    break;
            }
            finish();
        }
    }

    /**
     * In the default panel the finish button starts the export; in the note list it is the
     * new-note button, so it selects a new note in the open header's category and returns to the
     * default panel. The folder list hides the button, so nothing happens there.
     */
    private void confirmCollection() {
        switch (mode) {
            case MODE_DEFAULT_PATH:
                parseIntentData();
                break;
            case MODE_NOTE_LIST:
                mode = MODE_DEFAULT_PATH;
                status = SAVE_TO_NEW_NOTE;
                noteTitleView.setText(R.string.offline_collection_cardview_title);
                folderNameView.setText(selectedHeadData.noteTitle);
                refreshFolderTitle(false);
                refreshStatusUi();
                noteAdapter.setSelectedUuid(null);
                break;
            case MODE_FOLDER_LIST:
            default:
                break;
        }
    }

    /**
     * Acts only when the intent's fromPackage extra names the package checked here; it calls that
     * package's provider with annotation_exit after a success and show_stage_window otherwise,
     * each time with an empty bundle.
     */
    private void notifyGlobalWrite(boolean result) {
        String fromPackage = IntentUtils.getStringExtra(getIntent(), "fromPackage");
        if ("com.hihonor.globalwrite".equals(fromPackage)) {
            Uri uri = Uri.parse("content://com.hihonor.globalwrite.collectcenterprovider");
            Bundle bundle = new Bundle();
            if (result) {
                getContentResolver().call(uri, "annotation_exit", null, bundle);
            } else {
                getContentResolver().call(uri, "show_stage_window", null, bundle);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_choice_pick) {
            // The cancel button exits in the default panel and goes back one step elsewhere: note
            // list to folder list, folder list to default panel.
            switch (mode) {
                case MODE_DEFAULT_PATH:
                    notifyGlobalWrite(false);
                    if (needCancelCallback && collectManager != null) {
                        collectManager.cancelCollect();
                    }
                    finish();
                    break;
                case MODE_FOLDER_LIST:
                    mode = MODE_DEFAULT_PATH;
                    refreshStatusUi();
                    break;
                case MODE_NOTE_LIST:
                    mode = MODE_FOLDER_LIST;
                    refreshStatusUi();
                    break;
                default:
                    break;
            }
        } else if (id == R.id.collect_note_default_path) {
            mode = MODE_FOLDER_LIST;
            refreshStatusUi();
        } else if (id == R.id.finish_choice_pick) {
            // A true result means the flow can go on at once; otherwise it resumes in
            // onRequestPermissionsResult under request code 1100.
            boolean needPreProcess = PermissionUtils.requestPermissionsIfNeeded(this,
                    new String[]{"android.permission.READ_MEDIA_IMAGES"}, 1100);
            if (needPreProcess) {
                confirmCollection();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NotePadLog.debug(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        if (permissions == null || permissions.length <= 0) {
            NotePadLog.warn(TAG,
                    "onRequestPermissionsResult permissions is null or permissions.length:" + permissions.length);
            return;
        }
        // 1100 must match the request code used in onClick.
        switch (requestCode) {
            case 1100:
                if (grantResults != null) {
                    // Every requested permission must be granted; one denial or a null result
                    // array reports a negative result while the sheet stays open.
                    boolean allGranted = true;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            NotePadLog.warn(TAG, "onRequestPermissionsResult grantResult:" + grantResult);
                            allGranted = false;
                            break;
                        }
                    }
                    if (allGranted) {
                        confirmCollection();
                        return;
                    }
                }
                notifyGlobalWrite(false);
                NotePadLog.warn(TAG, "onRequestPermissionsResult has permission not granted.");
                break;
            default:
                break;
        }
    }

    /**
     * Reads the exportContent extra and picks a parser by its version field: exactly 1.0.0 goes to
     * handleOldVersion, any other value to handleNewVersion. Missing extras, an empty string or
     * text that is not a JSON object return without exporting and leave the sheet open.
     */
    private void parseIntentData() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        String jsonData = intent.getExtras().getString("exportContent");
        if (TextUtils.isEmpty(jsonData)) {
            NotePadLog.warn(TAG, "saveNote: jsonData is empty.");
            return;
        }

        JSONObject json;
        String version;
        try {
            json = new JSONObject(jsonData);
            version = JSONHelper.getStringFromJson(json, "version");
        } catch (JSONException e) {
            NotePadLog.error(TAG, "[getVersion] data is not array.");
            return;
        }
        if ("1.0.0".equals(version)) {
            handleOldVersion(json);
        } else {
            handleNewVersion(json);
        }
    }

    private void setupBottomSheet() {
        // Keyboard listening on the sheet is turned off because onKeyBoardChange drives the sheet
        // state itself.
        bottomSheet.setIsShrinkToBottom(true);
        bottomSheet.setEnableKeyboardListen(false);
        bottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View child, float slideOffset) {
                // do nothing
            }

            @Override
            public void onSheetStateChanged(View sheet, HwBottomSheet.SheetState oldState,
                    HwBottomSheet.SheetState newState) {
                // A collapsed or hidden sheet counts as cancel: the pending collection is
                // cancelled, a negative result is reported and the activity finishes. Other states
                // such as EXPANDED or ANCHORED are ignored.
                if (newState != HwBottomSheet.SheetState.COLLAPSED
                        && newState != HwBottomSheet.SheetState.HIDDEN) {
                    return;
                }
                if (collectManager != null) {
                    collectManager.cancelCollect();
                }
                notifyGlobalWrite(false);
                finish();
            }
        });
    }

    private void showNoteTitleTag() {
        if (titleTagView.getVisibility() != View.VISIBLE) {
            titleTagView.setVisibility(View.VISIBLE);
        }
        // The label is the two strings joined with no separator.
        String tagStr = getResources().getString(R.string.tab_note)
                + getResources().getString(R.string.note_title_hint);
        titleTagView.setText(tagStr);
    }

    /**
     * Fills the title field with a default naming the source app and pushes it to the manager; the
     * watcher then copies each edit, so the manager holds the current text when the export runs.
     */
    private void showAnnotationSource(String appName) {
        if (titleEditLayout.getVisibility() != View.VISIBLE) {
            titleEditLayout.setVisibility(View.VISIBLE);
        }
        String title = getResources().getString(R.string.annotation_note_come_from_location, appName);
        titleEditText.setText(title);
        GlobalExportMaterialManager.getInstance().setTitle(title);
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                GlobalExportMaterialManager.getInstance().setTitle(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Looks up the starting folder on a worker thread. For the collect-center export action the
     * uuid comes from GlobalCollectPrefs under a separate key, otherwise from the manager's saved
     * value. If no folder matches, a default uuid (from AnnotationManager for the export action,
     * else from the manager) is saved under folderUuid and looked up instead.
     */
    private void loadDefaultFolder() {
        if (collectManager == null) {
            return;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, EntityFolder>(new Void[0]) {
            @Override
            protected EntityFolder doInBackground(Void[] objects) {
                if (collectManager == null) {
                    return AppDatabase.getDatabase().folderDao()
                            .getFolderByKey("eda801b5$0e24$4835$9288$cad0a537274a");
                }
                EntityFolder folder = null;
                if (!TextUtils.isEmpty(action) && action.equals("com.hihonor.collectcenter.ACTION_EXPORT_DATA")) {
                    // Also changes the key that onFolderItemClk later saves under, so the export
                    // action keeps its own remembered folder.
                    folderUuid = "global_annotation_folder_uuid_system";
                    String uuid = GlobalCollectPrefs.getInstance().getString(folderUuid, "");
                    if (!TextUtils.isEmpty(uuid)) {
                        folder = AppDatabase.getDatabase().folderDao()
                                .getFolderByKey(uuid);
                    }
                } else {
                    folder = AppDatabase.getDatabase().folderDao()
                            .getFolderByKey(collectManager.getSavedFolderUuid());
                }
                if (folder == null) {
                    String defaultFolderId;
                    if (!TextUtils.isEmpty(action) && action.equals("com.hihonor.collectcenter.ACTION_EXPORT_DATA")) {
                        defaultFolderId = dataRepository.getDefaultFolderUuid(CollectionItemPicActivity.this.context);
                    } else {
                        defaultFolderId = collectManager.getDefaultFolderUuid();
                    }
                    collectManager.saveFolderUuid(defaultFolderId, folderUuid);
                    return AppDatabase.getDatabase().folderDao()
                            .getFolderByKey(defaultFolderId);
                }
                return folder;
            }

            @Override
            protected void onPostExecute(EntityFolder folder) {
                super.onPostExecute(folder);
                if (folderNameView != null) {
                    // The result becomes the selected folder and its name the label; the selection
                    // is highlighted in the folder list.
                    selectedFolder = folder;
                    folderNameView.setText(folder.getDisplayName());
                    refreshFolderTitle(true);
                }
            }
        });
    }

    /**
     * Sets visibility, title and the sheet's scroll target for the current mode, then refreshes
     * the drag state and buttons. The note-list title is set beforehand by onHeadItemClk.
     */
    private void refreshStatusUi() {
        switch (mode) {
            case MODE_DEFAULT_PATH:
                bottomSheetTitle.setText(R.string.global_collection_title);
                subHeaderLeftTitle.setText(R.string.notes_save_to);
                subHeader.setVisibility(View.VISIBLE);
                scrollContainer.setVisibility(View.VISIBLE);
                bottomSheet.setScrollableView(scrollContainer);
                folderListView.setVisibility(View.GONE);
                defaultCollectLayout.setVisibility(View.VISIBLE);
                riskTipLayout.setVisibility(showRiskTip
                        ? View.VISIBLE : View.GONE);
                noteListView.setVisibility(View.GONE);
                paddingView.setVisibility(View.GONE);
                break;
            case MODE_FOLDER_LIST:
                bottomSheetTitle.setText(R.string.offline_collection_pick_path);
                subHeader.setVisibility(View.GONE);
                scrollContainer.setVisibility(View.GONE);
                // Shows the folder list only once allFolders has loaded.
                showFolderList();
                bottomSheet.setScrollableView(folderListView);
                defaultCollectLayout.setVisibility(View.GONE);
                riskTipLayout.setVisibility(View.GONE);
                noteListView.setVisibility(View.GONE);
                break;
            case MODE_NOTE_LIST:
                subHeader.setVisibility(View.GONE);
                scrollContainer.setVisibility(View.GONE);
                folderListView.setVisibility(View.GONE);
                noteListView.setVisibility(View.VISIBLE);
                bottomSheet.setScrollableView(noteListView);
                paddingView.setVisibility(View.VISIBLE);
                // While the manager is collecting, the note list skips the drag-state and button
                // refresh below.
                if (collectManager.isCollecting()) {
                    return;
                }
                break;
            default:
                NotePadLog.error(TAG, "Unexpected status");
                break;
        }
        refreshBottomSheetState();
        refreshActionButtons();
    }

    private void refreshBottomSheetState() {
        // In the default panel dragging is enabled only at scroll position 0; at scrollY 40 it is
        // disabled so the gesture scrolls the content instead of moving the sheet.
        if (mode == MODE_DEFAULT_PATH) {
            bottomSheet.setEnabled(scrollContainer.getScrollY() == 0);
        } else {
            bottomSheet.setEnabled(true);
        }
    }

    private void showFolderList() {
        if (allFolders == null) {
            return;
        }
        paddingView.setVisibility(View.VISIBLE);
        folderPopAdapter.setVisibleNodes(allFolders);
        folderListView.setVisibility(View.VISIBLE);
    }

    /**
     * Writes this class's name into the launch intent under key_activity_name.
     */
    private void setClassName() {
        Intent clearTopIntent = getIntent();
        if (clearTopIntent == null) {
            clearTopIntent = new Intent();
        }
        clearTopIntent.putExtra(
                "key_activity_name", CollectionItemPicActivity.class.getName());
    }

    private void refreshActionButtons() {
        // The note-list case leaves the cancel button untouched, so it keeps the back icon set
        // when the folder list was shown.
        switch (mode) {
            case MODE_DEFAULT_PATH:
                cancelButton.setImageResource(R.drawable.ic_exit_btn);
                cancelButton.setContentDescription(getResources().getString(R.string.notepad_devices_signout));
                finishButton.setImageDrawable(confirmIcon);
                finishButton.setVisibility(View.VISIBLE);
                finishButton.setContentDescription(getResources().getString(R.string.notepad_notes_done));
                break;
            case MODE_FOLDER_LIST:
                cancelButton.setImageDrawable(backIcon);
                cancelButton.setContentDescription(getResources().getString(R.string.notepad_talkback_action_bar_up));
                finishButton.setVisibility(View.GONE);
                break;
            case MODE_NOTE_LIST:
                finishButton.setImageResource(R.drawable.ic_create_note);
                finishButton.setVisibility(View.VISIBLE);
                finishButton.setContentDescription(getResources().getString(R.string.btn_new));
                break;
            default:
                NotePadLog.error(TAG, "Unexpected status");
                break;
        }
    }

    /**
     * true highlights the selected folder, or the fallback folder key with the default collect
     * folder name when none is selected; false shows the open header's title, so it needs
     * selectedHeadData. The adapter is refreshed in both cases.
     */
    private void refreshFolderTitle(boolean showFolder) {
        if (showFolder) {
            if (selectedFolder != null) {
                folderPopAdapter.setCurrentFolderId(selectedFolder.uuid);
                folderPopAdapter.setCurrentTitle(selectedFolder.getDisplayName());
            } else {
                folderPopAdapter.setCurrentFolderId(CollectionItemPicActivity.DEFAULT_BUILD_FOLDER_UUID);
                folderPopAdapter.setCurrentTitle(getString(R.string.global_collect_folder_name));
            }
        } else {
            folderPopAdapter.setCurrentTitle(selectedHeadData.noteTitle);
        }
        folderPopAdapter.notifyDataSetChanged();
    }

    private void updateAdapterData() {
        if (folderPopAdapter == null || noteAdapter == null) {
            NotePadLog.error(TAG, "updateTagAdapterData invalid params.");
            return;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, List<EntityFolder>>(new Void[0]) {
            @Override
            protected List<EntityFolder> doInBackground(Void... objects) {
                // Notes are queried by modify time with a type list holding only 0.
                List<Integer> types = new ArrayList<>();
                types.add(0);
                List<EntityListNote> notes = AppDatabase.getDatabase()
                        .noteDao().getNotesByModifyTime(0, types);
                if (notes != null) {
                    for (EntityListNote note : notes) {
                        // 跳过默认笔记和加锁笔记
                        if (!TextUtils.isEmpty(note.defaultNote) ||
                                note.lockStatus != 0) {
                            continue;
                        }
                        // A note can land in several buckets; a favorite text note is in allNotes,
                        // favoriteNotes and textNotes.
                        allNotes.add(note);
                        if (note.favorite == 1) { // 收藏的笔记
                            favoriteNotes.add(note);
                        }
                        if (note.type == 2) {
                            textNotes.add(note);
                        }
                        if (note.type == 6) { // 手写笔记
                            handwrittenNotes.add(note);
                        }
                    }
                }
                // Builds allFolders and headDataList on this same worker thread; onPostExecute
                // then hands both to the adapter on the main thread.
                initData();
                return allFolders != null ? allFolders : new ArrayList<>();
            }

            @Override
            protected void onPostExecute(List<EntityFolder> folders) {
                folderPopAdapter.setData(folders, headDataList);
            }
        });
    }

    /**
     * Collects note headers and account folders, then keeps only header types 1, 2 and 13, adding
     * one special folder entry per kept header in header order. Special entries come before
     * account folders in allFolders.
     */
    private void initData() {
        if (context == null) {
            return;
        }
        final ArrayList<EntityFolder> allFolder = new ArrayList<>();
        final List<EntityFolder> folders = new ArrayList<>();
        folderDataController.getAllNoteData(allFolder, headDataList, context, true,
                false);
        FolderDataController.initCardNoteHeadData(headDataList, context, 0,
                true);
        folderDataController.getAllAccountData(allFolder, 1);
        Iterator<FolderPopWindow.HeadData> iterator = headDataList.listIterator();
        List<FolderPopWindow.HeadData> filterHeadData = new ArrayList<>();
        while (iterator.hasNext()) {
            FolderPopWindow.HeadData next = iterator.next();
            if (next == null) {
                continue;
            }
            if (next.folderType == 1) {
                CardUtils.addSpecialFolder(context.getResources(),
                        R.string.list_drawer_all_note, folders);
                filterHeadData.add(next);
            } else if (next.folderType == 2) {
                CardUtils.addSpecialFolder(context.getResources(),
                        R.string.text_title_text_handwriting, folders);
                filterHeadData.add(next);
            } else if (next.folderType == 13) {
                CardUtils.addSpecialFolder(context.getResources(),
                        R.string.ToolBar_NoteDetail_Favorites_880, folders);
                filterHeadData.add(next);
            }
        }
        headDataList = filterHeadData;
        folders.addAll(allFolder);
        allFolders = folders;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports a negative result after the base class handles back.
        notifyGlobalWrite(false);
    }

    public void closeActivity() {
        finish();
    }

    @Override
    public void dealBackPress(boolean needAsync) {
        super.dealBackPress(needAsync);
        // Reports a negative result after the base class's back handling, like onBackPressed.
        notifyGlobalWrite(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch down outside the focused edit text hides the keyboard; the event is still
        // dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View currentView = getCurrentFocus();
            if (isTouchOutsideEditText(currentView, ev)) {
                NotesUtils.hideSoftKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an HwEditText and the touch lies outside its
     * window bounds. The bounds are strict: with left 100 and width 200, only x between 101 and
     * 299 counts as inside, so edge touches count as outside.
     */
    private boolean isTouchOutsideEditText(View view, MotionEvent ev) {
        if (view != null && view instanceof HwEditText) {
            int[] lidowLocation = {0, 0};
            view.getLocationInWindow(lidowLocation);
            int left = lidowLocation[0];
            int top = lidowLocation[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onKeyBoardChange(boolean isShow, int keyboardHeight) {
        // Repeated reports of the same keyboard state are ignored.
        if (bottomSheet == null || keyboardShowing == isShow) {
            return;
        }
        keyboardShowing = isShow;
        // Portrait or multi-window: expand while the keyboard shows and anchor when it hides.
        // Full-screen landscape: only expand from ANCHORED when it shows, leaving the state alone
        // when it hides.
        if (isInMultiWindowMode() || !CommonUtils2.isLandscapeOrientation(this)) {
            if (isShow) {
                bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
            } else {
                bottomSheet.setSheetState(HwBottomSheet.SheetState.ANCHORED);
            }
        } else {
            if (isShow && bottomSheet.getSheetState() == HwBottomSheet.SheetState.ANCHORED) {
                bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the window style for the new configuration.
        setStatusBarStatus();
    }

    /**
     * Listens for three actions, but HomeKeyReceiver acts only on ACTION_CLOSE_SYSTEM_DIALOGS. The
     * receiver is exported, and only senders holding the named permission can reach it.
     */
    private void registerHomeKeyReceiver() {
        NoteLog.error(TAG, "registerHomeKeyEventListener");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qeexo.syswideactions.KNOCK_DOWN");
        intentFilter.addAction("com.hihonor.navigationbar.statuschange");
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, intentFilter,
                "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM", null,
                Context.RECEIVER_EXPORTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full-screen landscape opens the sheet fully; portrait or multi-window starts it
        // anchored. onKeyBoardChange adjusts it from there.
        if (!this.isInMultiWindowMode() && CommonUtils2.isLandscapeOrientation(this)) {
            bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
        } else {
            bottomSheet.setSheetState(HwBottomSheet.SheetState.ANCHORED);
        }
    }
}
