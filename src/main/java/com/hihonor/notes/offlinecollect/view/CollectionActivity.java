/*
 * Shows a bottom sheet that saves the page at the collect_url extra into notes, either as an
 * offline card in a folder (checkbox checked) or as an online card added to an existing note or
 * created under a header. onCreate reads the intent, builds the views, gives the WebView to
 * ShareCollectionManager to build the collection task, then loads notes and folders on a
 * background executor into a folder adapter and a note adapter. pageStatus picks one of three
 * pages (default, folder picker, note list) and collectType records which target was chosen;
 * startCollection reads both, plus the checkbox, to choose the save call. The manager reports
 * through collectCallback, which only posts coded messages to a main-looper Handler; the Handler
 * then updates the risk icon or the status title, or shows a toast and finishes.
 */
package com.hihonor.notes.offlinecollect.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.BaseBlurActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.IntentUtils;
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
import com.hihonor.notes.offlinecollect.manager.OfflineCollectManager;
import com.hihonor.notes.offlinecollect.manager.ShareCollectionManager;
import com.hihonor.notes.report.NotePadReporter;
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

import app.collect.CardType;
import app.collect.CollectError;
import app.collect.SafetyLevel;
import app.collect.ShareChannel;
import app.mht.CollectUtils;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity for collection h5 to note
 */
public class CollectionActivity extends BaseBlurActivity implements View.OnClickListener,
    KeyBoardListenerHelper.OnKeyBoardChangeListener {
    private static final String TAG ="OfflineCollectActivity";

    /**
     * WebView from the layout, given to collectManager in onCreate before buildTask; the reference
     * is dropped in onDestroy.
     */
    protected WebView webView;

    /**
     * Filled by initIntent before initView runs, so the host label and the report calls see the
     * real URL; stays empty if the intent is missing.
     */
    private String collectUrl = "";

    private Context context;

    /**
     * Last seen width of folderContainer; layoutListener compares against it so the note title
     * width is reset only when the row width really changes.
     */
    private int contentWidth;
    private Drawable okIcon;
    private Drawable backIcon;
    private HwToolbar toolbar;
    private NestedScrollView scrollContainer;
    private LinearLayout defaultLayout;
    private HnListCardLayout folderContainer;
    private HwRecyclerView folderRecyclerView;
    private HwRecyclerView noteRecyclerView;
    private HwTextView subHeaderTitle;
    private HwTextView statusTitleText;
    private HwTextView folderText;
    private HwTextView noteTitleText;
    private HwTextView contentText;
    private com.hihonor.android.widget.ImageView riskIcon;
    private HwCardView riskTipLayout;

    /**
     * Created in initNoteTag as a FolderHeaderAdapter; updateFolderTitle, refreshFolderList and
     * expandOrCollapse all assume it is already set.
     */
    private FolderPopAdapter folderAdapter;
    private CollectionNoteAdapter noteAdapter;
    /**
     * Target folder for new cards; set by loadDefaultFolder or a picker click; when null,
     * startCollection and updateFolderTitle fall back to a fixed folder uuid.
     */
    private EntityFolder selectedFolder;
    /**
     * Note picked on the note-list page; startCollection uses its uuid only when collectType is 2.
     */
    private EntityListNote selectedNote;
    /**
     * Header opened in the picker; its folderType chooses the note list and its noteTitle labels
     * the path; onItemClk, updateFolderTitle(false) and the page-2 create button read it without a
     * null check, relying on the header click that opens page 2.
     */
    private FolderPopWindow.HeadData selectedHead;
    private FolderDataController folderDataController;
    /**
     * Replaced as a whole by getAllNoteDate on a worker thread and read on the main thread;
     * volatile makes the new reference visible, and callers copy it before passing it to the
     * adapter.
     */
    private volatile List<FolderPopWindow.HeadData> headDataList = new ArrayList<>();
    /**
     * Created first in onCreate with collectCallback, so every later step can use it.
     */
    private ShareCollectionManager collectManager = null;
    /**
     * allFolders holds the special header folders followed by accountFolders; both are cleared and
     * refilled on a worker thread while the main thread may iterate them, which is why they are
     * copy-on-write lists.
     */
    private List<EntityFolder> allFolders = new CopyOnWriteArrayList<>();
    private List<EntityFolder> accountFolders = new CopyOnWriteArrayList<>();
    // 0: default view, 1: folder picker, 2: note list
    private int pageStatus = 0;
    /**
     * Set on the first call to startCollection so a second confirm tap cannot start another save.
     */
    private boolean collecting = false;
    /**
     * Set once an UNSAFE result arrives and never cleared; while set, the default page shows
     * riskTipLayout.
     */
    private boolean riskDetected = false;
    private boolean fromAssistant = false;
    /**
     * Set when the cancel message (code 1) is handled.
     */
    private boolean statusShown = false;
    // 0: nothing picked, 1: new note in folder, 2: add to existing note, 3: new note under header
    private int collectType = 0;
    private HwBottomSheet bottomSheet;
    /**
     * Scratch list rebuilt on each countNotesInFolder call, under a lock on the list itself;
     * collectChildFolders appends into it.
     */
    private List<EntityFolder> childFolders = new ArrayList<>();
    /**
     * Maps note uuid to folder uuid for notes that are not offered as targets (non-empty
     * defaultNote, a video or drawing attachment, or a lockStatus other than 0); the count
     * callbacks subtract these.
     */
    private Map<String, String> excludedNotes = new HashMap<>();
    /**
     * Unlocked notes without such attachments, filled by updateAdapterData; favoriteNotes and
     * handwritingNotes are subsets chosen by the favorite flag and by
     * FolderDataController.isHandwrittenNote.
     */
    private List<EntityListNote> defaultNotes = new ArrayList<>();
    private List<EntityListNote> favoriteNotes = new ArrayList<>();
    private List<EntityListNote> handwritingNotes = new ArrayList<>();

    /**
     * Added in initView and removed in onDestroy; for example a 900px wide row caps the note title
     * at 900 * 2 / 3 = 600px.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener =
        new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (contentWidth != folderContainer.getWidth()) {
                contentWidth = folderContainer.getWidth();
                noteTitleText.setMaxWidth(contentWidth * 2 / 3);
            }
        }
    };

    /**
     * Bound to the main looper so results from collectCallback, whatever thread they come from,
     * touch views only on the UI thread. Codes: 0 is a safety result, 1 is a cancel, 2 is a
     * successful collect.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // onProgress passes its value here in arg1, and it is compared against
                    // SafetyLevel indices.
                    NotePadLog.info(TAG,"url risk checkResult = " + msg.arg1);
                    riskIcon.setVisibility(View.VISIBLE);
                    if (msg.arg1 == SafetyLevel.SAFE.getIndex()) {
                        riskIcon.setImageResource(R.drawable.ic_safe_icon);
                    } else if (msg.arg1 == SafetyLevel.UNSAFE.getIndex()) {
                        riskIcon.setImageResource(R.drawable.ic_risk_icon);
                        riskDetected = true;
                        updateViewsByStatus();
                    } else {
                        // Any value other than SAFE or UNSAFE hides the icon.
                        riskIcon.setVisibility(View.GONE);
                    }
                    // After every safety result the end icon is set enabled with the done
                    // description.
                    ActionBarEx.setEndIcon(getActionBar(), toolbar, true, okIcon, CollectionActivity.this);
                    ActionBarEx.setEndContentDescription(toolbar, getResources()
                        .getString(R.string.notepad_notes_done));
                    break;
                case 1:
                    // Sent by onCancel; hides the progress bar and shows the manager's display
                    // title in place of the progress.
                    progressBar.setVisibility(View.GONE);
                    statusTitleText.setText(collectManager.getDisplayTitle(false));
                    statusShown = true;
                    break;
                case 2:
                    // Keys foldId, id and notedataid are written by onCollectResult on success.
                    BaseBundle bundle = msg.getData();
                    if (folderText != null && bundle != null) {
                        NotePadLog.info("OfflineCollectActivity","FINISH_OFFLINE_COLLECTION show");
                        String foldId = bundle.getString("foldId");
                        int id = bundle.getInt("id");
                        String noteDataId = bundle.getString("notedataid");
                        // The toast and the screenshot window's collect run only when
                        // ScreenshotFloatWindow is not already collecting; the activity finishes
                        // in both cases.
                        if (!ScreenshotFloatWindow.isCollecting()) {
                            CollectFloatWindow.getInstance().showCollectionToast(foldId, id,
                                    noteDataId, false);
                            ScreenshotFloatWindow collectView = OfflineCollectManager.getInstance()
                                .getCollectionManager().getScreenshotFloatWindow();
                            // The manager may not hold a screenshot window, so null is skipped.
                            if (collectView != null) {
                                collectView.collect();
                            }
                        }
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each method only posts a message, leaving all view work to the handler.
     */
    private CollectionCallback collectCallback = new CollectionCallback() {
        @Override
        public void onProgress(int progress) {
            Message msg = handler.obtainMessage(0);
            msg.arg1 = progress;
            handler.sendMessage(msg);
        }

        @Override
        public void onCancel() {
            handler.sendMessage(handler.obtainMessage(1));
        }

        @Override
        public void onCollectResult(CollectError error, String folderId, String key,
            int cardId, String uuid, ShareChannel channel) {
            // Only CollectError.DEFAULT counts as success and goes through code 2; any other error
            // finishes at once with no toast.
            if (error == CollectError.DEFAULT) {
                Bundle bundle = new Bundle();
                bundle.putString("foldId", folderId);
                bundle.putInt("id", cardId);
                bundle.putString("notedataid", uuid);

                Message msg = handler.obtainMessage(2);
                msg.arg1 = channel.getIndex();
                msg.setData(bundle);
                handler.sendMessage(msg);
                return;
            }
            finish();
        }
    };

    /**
     * Handles clicks in the folder picker (page 1); only folder, header and expand clicks do
     * anything.
     */
    private FolderPopAdapter.ItemClickListener folderClickListener
        = new FolderPopAdapter.ItemClickListener() {
        @Override
        public void onFolderItemClk(int pos) {
            // A position with no folder item is ignored.
            EntityFolder folder = folderAdapter.getItem(pos);
            if (folder == null) {
                return;
            }
            selectedFolder = folder;
            updateFolderTitle(true);
            folderText.setText(folder.getDisplayName());
            noteTitleText.setText(R.string.offline_collection_cardview_title);
            pageStatus = 0;
            // Picking a folder makes this a new card in that folder (collectType 1), returns to
            // the default page and clears any note highlight; the uuid is also stored through
            // saveSystemFolderUuid.
            collectType = 1;
            updateViewsByStatus();
            noteAdapter.setSelectedUuid(null);
            collectManager.saveSystemFolderUuid(folder.uuid);
        }

        @Override
        public void onTodoFolderItemClk(int pos) {
            // do nothing
        }

        @Override
        public void onManagerClk(View v) {
            // do nothing
        }

        @Override
        public void onNewFolderItemClk(int pos) {
            // do nothing
        }

        // Opens the note list (page 2) for the header: folderType 1 shows defaultNotes, 13
        // favoriteNotes, 2 handwritingNotes; any other type keeps the adapter's previous data.
        @Override
        public void onHeadItemClk(FolderPopWindow.HeadData headData) {
            toolbar.setTitle(headData.noteTitle);
            selectedHead = headData;
            if (headData.folderType == 1) {
                noteAdapter.setData(defaultNotes);
            }
            if (headData.folderType == 13) {
                noteAdapter.setData(favoriteNotes);
            }
            if (headData.folderType == 2) {
                noteAdapter.setData(handwritingNotes);
            }

            pageStatus = 2;
            updateViewsByStatus();
        }

        @Override
        public void onShowChildClk(int position) {
            // The expand arrow toggles a folder's children; see expandOrCollapse.
            expandOrCollapse(position);
        }
    };

    /**
     * Fills the picker for the current mode. Checked (offline): the adapter gets accountFolders
     * with no header rows, and only folders with viewType 1002 or 1004 or the fixed uuid stay
     * visible. Unchecked (online): it gets allFolders with a copy of headDataList and every folder
     * is visible.
     */
    private void refreshFolderList() {
        if (allFolders == null || accountFolders == null) {
            return;
        }
        if (checkBox.isChecked()) {
            paddingView.setVisibility(View.GONE);
            List<EntityFolder> list = new ArrayList<>();
            for (EntityFolder folder : allFolders) {
                int viewType = folder.viewType;
                if (viewType == 1002
                    || viewType == 1004
                    || TextUtils.equals(folder.uuid, "eda801b5$0e24$4835$9288$cad0a537274a")) {
                    list.add(folder);
                }
            }
            // An empty header list means the offline mode shows no header rows.
            folderAdapter.setData(accountFolders, new ArrayList<>());
            folderAdapter.setVisibleNodes(list);
        } else {
            // A copy is passed so the adapter keeps no reference to the list that getAllNoteDate
            // replaces.
            folderAdapter.setData(allFolders, new ArrayList<>(headDataList));
            paddingView.setVisibility(View.GONE);
            folderAdapter.setVisibleNodes(allFolders);
        }
        folderRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Picking a note means the page is added to that note (collectType 2); the path label takes
     * the header title, so selectedHead must already be set by the header click that opened this
     * list.
     */
    private CollectionNoteAdapter.ItemClickListener noteClickListener
        = new CollectionNoteAdapter.ItemClickListener() {
        @Override
        public void onItemClk(EntityListNote entityListNote) {
            selectedNote = entityListNote;
            noteTitleText.setText(entityListNote.title);
            folderText.setText(selectedHead.noteTitle);
            updateFolderTitle(false);
            pageStatus = 0;
            collectType = 2;
            updateViewsByStatus();
            noteAdapter.setSelectedUuid(entityListNote.uuid);
        }
    };

    private HwProgressBar progressBar;
    private View bottomDivider;
    private HwSubHeader subHeader;
    private LinearLayout onlineLine;
    private View paddingView;
    private HwCheckBox checkBox;
    private HwEditText inputEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initIntent must set collectUrl before initView shows its host and before
        // buildTask; requestWindowFeature must come before setContentView; initNoteTag needs the
        // recycler views found in initView.
        super.onCreate(savedInstanceState);
        NotePadLog.info("OfflineCollectActivity","onCreate start");
        context = this;
        collectManager = new ShareCollectionManager(this, collectCallback);
        folderDataController = new FolderDataController();
        initIntent();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CommonUtils2.setupWindow(this);
        setContentView(R.layout.bottomsheet_offline_collect);
        initView();
        webView = findViewById(R.id.html_content);
        collectManager.setWebView(webView);
        // Starts the collection whose safety result, cancel and final result come back through
        // collectCallback.
        collectManager.buildTask(collectUrl, fromAssistant);
        initNoteTag();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Pending messages of all three codes are removed so the handler cannot update views or
        // call finish after destroy.
        super.onDestroy();
        if (webView != null) {
            webView = null;
        }
        if (folderContainer != null && folderContainer.getViewTreeObserver() != null) {
            folderContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    @Override
    public ViewGroup bindBottomSheetView() {
        // Tells BaseBlurActivity which view is the sheet; updateViewsByStatus later swaps the
        // sheet's scrollable view per page.
        return (ViewGroup) findViewById(R.id.bottomsheet_file_picker);
    }

    @Override
    public ViewGroup bindScrollableView() {
        return (ViewGroup) findViewById(R.id.folder_listview);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each touch down outside the focused HwEditText the keyboard is hidden; the event is
        // still passed on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideEditText(view, event)) {
                NotesUtils.hideSoftKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        // Reports an exposure on every resume, so returning from the background reports again,
        // with the YOYO_SHARE index when launched from the assistant and SYSTEM_SHARE otherwise.
        super.onResume();
        NotePadReporter.reportOfflineCollectUiExposure(context,
            fromAssistant ? ShareChannel.YOYO_SHARE.getIndex() : ShareChannel.SYSTEM_SHARE.getIndex(),
            CollectUtils.getReportUrl(collectUrl));
    }

    /**
     * Loads notes and attachments on a worker thread, sorts notes into the lists, rebuilds folders
     * and headers through getAllNoteDate, then on the main thread gives the folders to the adapter
     * and reapplies the mode filter.
     */
    private void updateAdapterData() {
        if (folderAdapter == null || noteAdapter == null) {
            NotePadLog.error(TAG, "updateTagAdapterData invalid params.");
            return;
        }
        ThreadManager.getInstance()
            .submitWithExecutor(new BaseAsyncTask<Void, Void, List<EntityFolder>>() {
                @Override
                protected List<EntityFolder> doInBackground(Void... voids) {
                    List<Integer> typeLists = new ArrayList<>();
                    typeLists.add(0);
                    List<EntityListNote> notes =
                        AppDatabase.getDatabase().noteDao().getNotesByModifyTime(0,
                            typeLists);
                    List<EntityAttach> allAttach = AppDatabase.getDatabase().attachDao().getAll();
                    // Keyed by parent note uuid, so only whether a note has any matching
                    // attachment matters; a later match just replaces the earlier one.
                    Map<String, EntityAttach> listAttach = new HashMap<>();
                    for (EntityAttach attach : allAttach) {
                        if (attach == null) {
                            continue;
                        }
                        if (TextUtils.equals(attach.mimetype, "video/mp4")) {
                            listAttach.put(attach.parentUuid, attach);
                        }
                        // A file name containing any of the listed fragments also marks its parent
                        // note, the same as an mp4 attachment.
                        if (!TextUtils.isEmpty(attach.fileName) && (attach.fileName.contains("graffiti.jpg")
                            || attach.fileName.contains("ent.txt")
                            || attach.fileName.contains("ent.draw")
                            || attach.fileName.contains("draw.jpg"))) {
                            listAttach.put(attach.parentUuid, attach);
                        }
                    }
                    if (notes != null) {
                        // The lists are cleared only when the query returns a list; on null they
                        // keep their previous contents.
                        excludedNotes.clear();
                        defaultNotes.clear();
                        favoriteNotes.clear();
                        handwritingNotes.clear();
                        // Checks run in order: a defaultNote value, then a marked attachment, then
                        // lockStatus 0 (usable), else excluded. A usable note always goes into
                        // defaultNotes and possibly also into favoriteNotes and handwritingNotes.
                        for (EntityListNote note : notes) {
                            if (!TextUtils.isEmpty(note.defaultNote)) {
                                excludedNotes.put(note.uuid, note.folderUuid);
                            } else if (listAttach.containsKey(note.uuid)) {
                                excludedNotes.put(note.uuid, note.folderUuid);
                            } else if (note.lockStatus == 0) {
                                defaultNotes.add(note);
                                if (note.favorite == 1) {
                                    favoriteNotes.add(note);
                                }
                                if (!FolderDataController.isHandwrittenNote(note.type)) {
                                    handwritingNotes.add(note);
                                }
                            } else {
                                excludedNotes.put(note.uuid, note.folderUuid);
                            }
                        }
                    }
                    // Also runs on this worker thread and fills allFolders, accountFolders and
                    // headDataList.
                    getAllNoteDate();
                    if (checkBox != null && checkBox.isChecked()) {
                        return allFolders;
                    } else {
                        return accountFolders;
                    }
                }

                @Override
                protected void onPostExecute(List<EntityFolder> folderList) {
                    folderAdapter.setData(folderList, headDataList);
                    // refreshFolderList sets the adapter data again for the checkbox mode and sets
                    // the visible nodes, so the list set just above is only a first step.
                    refreshFolderList();
                }
            });
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            NotePadLog.info(TAG,"getIntent == null");
            finish();
            return;
        }
        Bundle intentExtras = IntentUtils.getExtras(intent);
        // fromAssistant is true only when the extras carry the assistant's component name under
        // COMPONENT_NAME; a missing key defaults to empty and gives false.
        fromAssistant = intentExtras != null && TextUtils.equals(IntentUtils.getString(
            intentExtras,"android.intent.extra.COMPONENT_NAME",""),
            "com.hihonor.assistant");
        collectUrl = IntentUtils.getStringExtra(intent,"collect_url");
    }

    private void initNoteTag() {
        if (context == null) {
            return;
        }
        // The count manager lets the adapter ask this activity for folder and header counts, so
        // excluded notes are left out of what it shows.
        folderAdapter = new FolderHeaderAdapter(context, null,
            null, folderClickListener, new BaseHolder.AbsCountManager() {
            @Override
            public int getCount(EntityFolder folder) {
                return countNotesInFolder(folder);
            }

            @Override
            public boolean updateFolderCount(EntityFolder folder, HwTextView folderCount) {
                // The count is filled later by the async task, so false is returned at once.
                updateFolderCountAsync(folder, folderCount);
                return false;
            }

            // headliness 13 counts favoriteNotes and 2 counts handwritingNotes; any other header
            // takes the category count minus all excluded notes, which are not split by folder.
            // For example 10 - 12 = -2 is negative, so 10 is shown.
            @Override
            public int updateHeaderCount(Integer orCategoryCount, int headliness) {
                int count = 0;
                if (headliness == 13) {
                    count = favoriteNotes.size();
                } else if (headliness == 2) {
                    count = handwritingNotes.size();
                } else {
                    count = orCategoryCount - excludedNotes.size();
                }
                if (count < 0) {
                    count = orCategoryCount;
                }
                return count;
            }
        });
        ((FolderHeaderAdapter) folderAdapter).setIsOfflineCollection(true);
        folderAdapter.setCutoutEndPadding(0);
        if (folderRecyclerView != null) {
            folderRecyclerView.setAdapter(folderAdapter);
            folderRecyclerView.enableOverScroll(false);
        }

        noteAdapter = new CollectionNoteAdapter(context, noteClickListener);
        noteRecyclerView.setAdapter(noteAdapter);
        noteRecyclerView.enableOverScroll(false);
        // First data load; its result reaches the adapters created just above.
        updateAdapterData();
    }

    private void initView() {
        // The sheet is found first because bottomDockerAdapter and setupSheetListener both need
        // it.
        bottomSheet = (HwBottomSheet) findViewById(R.id.bottomsheet_file_picker);
        bottomSheet.setDragViewBackgroundColor(getColor(R.color.bottomsheet_bg));
        bottomDockerAdapter();
        setupSheetListener();
        progressBar = findViewById(R.id.collect_progress);
        okIcon = getResources().getDrawable(R.drawable.ic_comfirm);
        backIcon = getResources().getDrawable(R.drawable.ic_back);
        // Mirrors the back arrow in right-to-left layouts.
        backIcon.setAutoMirrored(true);
        toolbar = findViewById(R.id.bottom_sheet_toolbar);
        setActionBar(toolbar);
        ActionBarEx.setStartIcon(getActionBar(), toolbar, true, backIcon, this);
        ActionBarEx.setStartContentDescription(toolbar, getResources().getString(R.string.cancel));
        // The done icon starts disabled; updateViewsByStatus at the end of this method sets the
        // page-0 buttons.
        ActionBarEx.setEndIcon(getActionBar(), toolbar, false, okIcon, this);
        ActionBarEx.setEndContentDescription(toolbar, getResources()
            .getString(R.string.Dialog_EditNote_UnsupportedOK));
        riskIcon = findViewById(R.id.item_risk);
        riskTipLayout = findViewById(R.id.risk_tip_layout);
        // 13 out of 255 gives the risk tip background about 5% opacity.
        riskTipLayout.getBackground().setAlpha(13);
        defaultLayout = findViewById(R.id.bottom_sheet_collect_default);
        folderContainer = findViewById(R.id.collect_note_default_path);
        folderContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        statusTitleText = findViewById(R.id.item_title);
        contentText = findViewById(R.id.item_content);
        folderText = findViewById(R.id.collect_note_folder);
        noteTitleText = findViewById(R.id.collect_note_title);
        folderRecyclerView = findViewById(R.id.folder_listview);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        noteRecyclerView = findViewById(R.id.note_listview);
        noteRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        subHeader = findViewById(R.id.sub_header);
        scrollContainer = findViewById(R.id.view_container);
        checkBox = findViewById(R.id.online_collect_note_card_checkbox);
        onlineLine = findViewById(R.id.online_collect_line);
        inputEditText = findViewById(R.id.online_collect_input_note);
        ChangeViewColorController.updateCursorAndSelectHandleColor(inputEditText);
        // The inflated subheader row shows the hint text with its arrow hidden, and takes the
        // sheet background color.
        View view = LayoutInflater.from(context).inflate(R.layout.hwsubheader_title_more_icon,
                null, false);
        subHeaderTitle = view.findViewById(R.id.hwsubheader_title_left);
        view.findViewById(R.id.hwsubheader_more_arrow_container).setVisibility(View.GONE);
        // Runs in the background and fills folderText and selectedFolder when it finishes.
        loadDefaultFolder();
        if (getResources() != null) {
            view.setBackgroundColor(getResources().getColor(R.color.bottomsheet_bg));
        }
        subHeader.addView(view);
        paddingView = findViewById(R.id.padding);
        // Only the host part of the URL is shown as the item content.
        if (!TextUtils.isEmpty(collectUrl)) {
            Uri uri = Uri.parse(collectUrl);
            String host = uri.getHost();
            contentText.setText(host);
        }
        // Needs every view above, paddingView and subHeaderTitle included, so it must stay last.
        updateViewsByStatus();
    }

    private void initListener() {
        folderContainer.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        new KeyBoardListenerHelper(this)
            .setOnKeyBoardChangeListener(this);
        // Scrolling the default page changes whether the sheet may be dragged; see
        // updateBottomSheetState.
        scrollContainer.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int
                scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateBottomSheetState();
            }
        });
    }

    /**
     * Counts the notes of one folder row off the main thread, then writes the number into the
     * row's text view, or folder.count if the result is negative.
     */
    private void updateFolderCountAsync(EntityFolder folder, HwTextView folderCount) {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void[] voids) {
                return countNotesInFolder(folder);
            }

            @Override
            protected void onPostExecute(Integer count) {
                super.onPostExecute(count);
                if (folderCount != null) {
                    folderCount.setText(String.format(Locale.getDefault(),
                        "%d", count < 0 ? folder.count : count));
                }
            }
        });
    }

    /**
     * Counts the notes in the folder and all of its descendants, minus any excluded note. The
     * method runs a database query, so it must run off the main thread. It also rebuilds the
     * shared childFolders field, under a lock so concurrent calls do not interfere.
     */
    private int countNotesInFolder(EntityFolder folder) {
        if (folder == null) {
            return 0;
        }
        List<EntityFolder> folders;
        synchronized (childFolders) {
            childFolders.clear();
            collectChildFolders(folder);
            folders = new ArrayList<>(childFolders);
        }
        // The folder itself is added after the copy, outside the lock, so the shared list holds
        // only descendants.
        folders.add(folder);
        List<String> ids = new ArrayList<>();
        for (EntityFolder entityFolder : folders) {
            if (entityFolder != null) {
                ids.add(entityFolder.uuid);
            }
        }
        if (CollectionUtils.isEmpty(ids)) {
            return folders.size();
        }
        // One query for all collected folder uuids returns their notes.
        List<EntityNote> notes = AppDatabase.getDatabase().noteDao()
            .getNotesByFolderUuids(ids.toArray(new String[0]));
        if (CollectionUtils.isEmpty(notes)) {
            return notes.size();
        }
        // For example 5 notes with 2 of them in excludedNotes gives 3.
        int count = notes.size();
        for (EntityNote note : notes) {
            if (note != null && excludedNotes.containsKey(note.uuid)) {
                count--;
            }
        }
        return count;
    }

    /**
     * Depth-first walk over folders whose parent is the given one (type 1, default account):
     * appends children to childFolders and returns the direct children, or null when there are
     * none. It is called only under the childFolders lock held by countNotesInFolder.
     */
    private List<EntityFolder> collectChildFolders(EntityFolder folder) {
        if (folder == null) {
            return null;
        }
        List<EntityFolder> list = AppDatabase.getDatabase().folderDao()
            .getFoldersByParentTypeName(folder.uuid, 1, "default_account_uuid");
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        list.forEach(entityFolder -> childFolders.add(entityFolder));
        for (EntityFolder child : list) {
            List<EntityFolder> subList = collectChildFolders(child);
            if (CollectionUtils.isNotEmpty(subList)) {
                subList.forEach(entityFolder -> childFolders.add(entityFolder));
            }
        }
        return list;
    }

    /**
     * Returns true when the focused view is an HwEditText and the touch is on or outside its
     * window bounds. For example a field at left 100 with width 200 has right 300, so x = 300
     * counts as outside; any other focused view gives false.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && v instanceof HwEditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * Toggles showChild on a folder that has children and rebuilds the visible rows from all
     * nodes; out-of-range positions and null rows are ignored.
     */
    private void expandOrCollapse(int position) {
        List<EntityFolder> allNodes = folderAdapter.getAllNodes();
        List<EntityFolder> visibleNodes = folderAdapter.getVisibleNodes();
        if (visibleNodes == null) {
            return;
        }
        if (position < 0 || position >= visibleNodes.size()) {
            return;
        }
        EntityFolder folderTag = visibleNodes.get(position);
        if (folderTag == null) {
            return;
        }
        if (folderTag.hasChild) {
            folderTag.showChild = !folderTag.showChild;
            visibleNodes = filterValidFolders(allNodes);
            folderAdapter.setVisibleNodes(visibleNodes);
        }
    }

    /**
     * Computes the visible rows through FolderDataController.getVisibleNote and sets the adapter
     * data for the current mode: no headers when checked, a header copy otherwise. In offline mode
     * rows with viewType 1001 are also removed.
     */
    private List<EntityFolder> filterValidFolders(List<EntityFolder> folders) {
        boolean shouldShowCardFolders = checkBox.isChecked();
        List<EntityFolder> result = FolderDataController.getVisibleNote(folders);
        if (shouldShowCardFolders) {
            folderAdapter.setData(folders, new ArrayList<>());
        } else {
            folderAdapter.setData(folders, new ArrayList<>(headDataList));
        }
        if (shouldShowCardFolders) {
            for (Iterator<EntityFolder> folderIt = result.iterator(); folderIt.hasNext(); ) {
                EntityFolder folder = folderIt.next();
                if (folder != null && folder.viewType == 1001) {
                    folderIt.remove();
                }
            }
        }
        return result;
    }

    private void getAllNoteDate() {
        // Both lists are cleared first, so callers must not rely on them while this runs.
        allFolders.clear();
        accountFolders.clear();
        List<FolderPopWindow.HeadData> loadedHeads = new ArrayList<>();
        folderDataController.getAllNoteData(accountFolders, loadedHeads, context,
            true, false);
        FolderDataController.initCardNoteHeadData(loadedHeads, context, 0, true);
        folderDataController.getAllAccountData(accountFolders, 1);
        // Only headers with folderType 1, 2 or 13 are kept, each adding a matching special folder
        // to allFolders; other header types are dropped.
        ListIterator<FolderPopWindow.HeadData> listIterator = loadedHeads.listIterator();
        List<FolderPopWindow.HeadData> updateHeaderNames = new ArrayList<>();
        while (listIterator.hasNext()) {
            FolderPopWindow.HeadData headData = listIterator.next();
            if (headData == null) {
                continue;
            }
            if (headData.folderType == 1) {
                CardUtils.addSpecialFolder(context.getResources(), R.string.list_drawer_all_note, allFolders);
                updateHeaderNames.add(headData);
            } else if (headData.folderType == 2) {
                CardUtils.addSpecialFolder(context.getResources(), R.string.text_title_text_handwriting, allFolders);
                updateHeaderNames.add(headData);
            } else if (headData.folderType == 13) {
                CardUtils.addSpecialFolder(context.getResources(), R.string.ToolBar_NoteDetail_Favorites_880, allFolders);
                updateHeaderNames.add(headData);
            }
        }
        // Set in one assignment so the main thread sees either the old list or the complete new
        // one.
        headDataList = updateHeaderNames;
        // Account folders follow the special folders in allFolders.
        allFolders.addAll(accountFolders);
    }

    private void startCollection() {
        if (collecting || collectManager == null) {
            return;
        }
        collecting = true;
        // Offline mode saves an offline card into selectedFolder, or the fixed folder when none is
        // selected, ignoring collectType.
        if (checkBox.isChecked()) {
            NotePadLog.info("OfflineCollectActivity","Start offline collection into folder ");
            collectManager.onUserClickSave(CardType.OFFLINE_COLLECT,
                selectedFolder != null ? selectedFolder.uuid : "57673149$72fd$48b3$a511$047c9d320a1b",
                null, null, 0);
        } else {
            String input = inputEditText.getText().toString();
            NotePadLog.info("OfflineCollectActivity","Start online collection, status is " + collectType);
            // collectType 0 and 1 both create a new card in the folder; 2 adds to selectedNote; 3
            // creates under the fixed uuid, passing type 1 when the header's folderType is 13 and
            // 0 otherwise; the typed text goes with each online save.
            switch (collectType) {
                case 0:
                case 1:
                    collectManager.onUserClickSave(CardType.NEW_ONLINE_CARD,
                        selectedFolder != null ? selectedFolder.uuid : "57673149$72fd$48b3$a511$047c9d320a1b",
                        null, input, 0);
                    break;
                case 2:
                    collectManager.onUserClickSave(CardType.ADD_ONLINE_CARD, null,
                        selectedNote == null ? null : selectedNote.uuid, input, 0);
                    break;
                case 3:
                    int type = selectedHead.folderType == 13 ? 1 : 0;
                    collectManager.onUserClickSave(CardType.NEW_ONLINE_CARD, "eda801b5$0e24$4835$9288$cad0a537274a",
                        null, input, type);
                    break;
                default:
                    break;
            }
        }
        // The activity closes right after asking for the save.
        finish();
    }

    /**
     * Collapsing or hiding the sheet counts as a cancel: it reports, notifies the manager when
     * launched from the assistant, and finishes.
     */
    private void setupSheetListener() {
        bottomSheet.setIsShrinkToBottom(true);
        bottomSheet.setEnableKeyboardListen(false);
        bottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View bottomSheet, float slideOffset) {
                // The divider exists only when the taskbar is pinned; sliding to an offset of 0.01
                // or less hides it.
                if (CommonUtils2.isTaskbarPinned() && bottomDivider != null) {
                    if (slideOffset <= 0.01f) {
                        bottomDivider.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onSheetStateChanged(View bottomSheet, HwBottomSheet.SheetState oldState,
                HwBottomSheet.SheetState newState) {
                if (newState == HwBottomSheet.SheetState.COLLAPSED || newState == HwBottomSheet.SheetState.HIDDEN) {
                    NotePadReporter.reportUserCancelCollect(context,
                        fromAssistant ? ShareChannel.YOYO_SHARE.getIndex() : ShareChannel.SYSTEM_SHARE.getIndex(),
                        CollectUtils.getReportUrl(collectUrl));
                    if (fromAssistant && collectManager != null) {
                        collectManager.notifyCancel();
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Looks up the folder uuid stored by the manager; if no folder has it, the manager's default
     * uuid is stored and looked up instead. A null result labels the path with the default folder
     * string and leaves selectedFolder null.
     */
    private void loadDefaultFolder() {
        if (collectManager != null) {
            ThreadManager.getInstance().submitWithExecutor(
                new BaseAsyncTask<Void, Void, EntityFolder>() {
                    @Override
                    protected EntityFolder doInBackground(Void[] voids) {
                        if (collectManager == null) {
                            return AppDatabase.getDatabase().folderDao()
                                .queryFolderByUuid("eda801b5$0e24$4835$9288$cad0a537274a");
                        }
                        EntityFolder currentFolder = AppDatabase.getDatabase()
                            .folderDao().queryFolderByUuid(collectManager.getFolderUuid());
                        if (currentFolder == null) {
                            String folderUuid = collectManager.getDefaultFolderUuid();
                            collectManager.saveSystemFolderUuid(folderUuid);
                            currentFolder = AppDatabase.getDatabase().folderDao().queryFolderByUuid(folderUuid);
                        }
                        return currentFolder;
                    }

                    @Override
                    protected void onPostExecute(EntityFolder entityFolder) {
                        super.onPostExecute(entityFolder);
                        if (folderText != null) {
                            selectedFolder = entityFolder;
                            folderText.setText(entityFolder != null ? entityFolder.getDisplayName()
                                : getString(R.string.offline_collection_folder_name));
                            updateFolderTitle(true);
                        }
                    }
                });
        }
    }

    /**
     * Applies the page in pageStatus: 0 shows the default layout with the scroll container, 1 the
     * folder picker, 2 the note list; each sets the sheet's scrollable view to the list it shows.
     */
    private void updateViewsByStatus() {
        if (pageStatus == 0) {
            bottomBarTitle();
            subHeaderTitle.setText(R.string.offline_collection_hint);
            subHeader.setVisibility(View.VISIBLE);
            scrollContainer.setVisibility(View.VISIBLE);
            bottomSheet.setScrollableView(scrollContainer);
            folderRecyclerView.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.VISIBLE);
            riskTipLayout.setVisibility(riskDetected ? View.VISIBLE : View.GONE);
            noteRecyclerView.setVisibility(View.GONE);
            paddingView.setVisibility(View.GONE);
        } else if (pageStatus == 1) {
            toolbar.setTitle(R.string.offline_collection_pick_path);
            subHeader.setVisibility(View.GONE);
            scrollContainer.setVisibility(View.GONE);
            refreshFolderList();
            bottomSheet.setScrollableView(folderRecyclerView);
            defaultLayout.setVisibility(View.GONE);
            riskTipLayout.setVisibility(View.GONE);
            noteRecyclerView.setVisibility(View.GONE);
        } else if (pageStatus == 2) {
            subHeader.setVisibility(View.GONE);
            scrollContainer.setVisibility(View.GONE);
            folderRecyclerView.setVisibility(View.GONE);
            noteRecyclerView.setVisibility(View.VISIBLE);
            bottomSheet.setScrollableView(noteRecyclerView);
            paddingView.setVisibility(View.GONE);
            // When the collection is done, page 2 skips the sheet-state and button updates.
            if (collectManager.isCollectDone()) {
                return;
            }
        } else {
            // Any other value is only logged, and the sheet and buttons are still refreshed.
            NotePadLog.error(TAG, "Unexpected status");
        }
        updateBottomSheetState();
        updateActionBarButtons();
    }

    /**
     * Page 0 shows exit and an enabled done button; page 1 shows back and a disabled OK; page 2
     * changes only the end icon to a create button, leaving page 1's back icon, since page 2 opens
     * only from the picker.
     */
    private void updateActionBarButtons() {
        switch (pageStatus) {
            case 0:
                ActionBarEx.setStartIcon(getActionBar(), toolbar, true, getDrawable(R.drawable.ic_exit_btn), this);
                ActionBarEx.setStartContentDescription(toolbar, getResources()
                    .getString(R.string.notepad_devices_signout));
                ActionBarEx.setEndIcon(getActionBar(), toolbar, true, okIcon, this);
                ActionBarEx.setEndContentDescription(toolbar, getResources()
                    .getString(R.string.notepad_notes_done));
                break;
            case 2:
                ActionBarEx.setEndIcon(getActionBar(), toolbar, true, getDrawable(R.drawable.ic_create_note), this);
                ActionBarEx.setEndContentDescription(toolbar, getResources()
                    .getString(R.string.btn_new));
                break;
            case 1:
                ActionBarEx.setStartIcon(getActionBar(), toolbar, true, backIcon, this);
                ActionBarEx.setStartContentDescription(toolbar, getResources()
                    .getString(R.string.notepad_talkback_action_bar_up));
                ActionBarEx.setEndIcon(getActionBar(), toolbar, false, okIcon, this);
                ActionBarEx.setEndContentDescription(toolbar, getResources()
                    .getString(R.string.Dialog_EditNote_UnsupportedOK));
                break;
            default:
                NotePadLog.error(TAG, "Unexpected status");
                break;
        }
    }

    /**
     * With a pinned taskbar, adds a divider to the sheet's parent, pinned to the bottom, whose
     * height follows the bottom system inset and whose side margins match the drag layout. Without
     * a pinned taskbar nothing is added and bottomDivider stays null.
     */
    private void bottomDockerAdapter(){
        if (bottomSheet != null && CommonUtils2.isTaskbarPinned()) {
            bottomDivider = new View(this);
            ((ViewGroup) bottomSheet.getParent()).addView(bottomDivider,
                new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT));
            ViewGroup.LayoutParams bottomParams = bottomDivider.getLayoutParams();
            if (bottomParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) bottomParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomDivider.setLayoutParams(bottomParams);
                bottomDivider.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
            }
            int[] location = new int[2];
            // Posted so the drag layout has been laid out before it is measured. For example a
            // 1080px sheet with the drag view at x = 60 and 960px wide gives margins of 60 and 60.
            bottomSheet.getDragOuterLayoutView().post(() -> {
                bottomSheet.getDragOuterLayoutView().getLocationInWindow(location);

                if (bottomParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) bottomParams).leftMargin = location[0];
                    ((RelativeLayout.LayoutParams) bottomParams).rightMargin =
                        bottomSheet.getMeasuredWidth()
                            - location[0] - bottomSheet.getDragOuterLayoutView().getMeasuredWidth();
                    bottomDivider.setLayoutParams(bottomParams);
                }
            });
            bottomSheet.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (bottomDivider != null && bottomSheet != null) {
                        if (bottomParams != null) {
                            // Each insets pass resets the divider to the bottom inset height and
                            // the sheet's width.
                            bottomParams.height = insets.getSystemWindowInsetBottom();
                            bottomParams.width = bottomSheet.getMeasuredWidth();
                            bottomDivider.setLayoutParams(bottomParams);
                        }
                    }
                    return insets;
                }
            });
        }
    }

    private void bottomBarTitle() {
        toolbar.setTitle(R.string.offline_collection_title);
    }

    /**
     * On page 0 the sheet can be dragged only while the content is scrolled to the top, so
     * scrolling the content back up does not move the sheet; other pages always allow it.
     */
    private void updateBottomSheetState() {
        int pageStatus = this.pageStatus;
        if (pageStatus == 0){
            bottomSheet.setEnabled(scrollContainer.getScrollY() == 0);
        } else {
            bottomSheet.setEnabled(true);
        }
    }

    /**
     * Called when the checkbox is tapped: offline mode hides the text input and shows the selected
     * folder; online mode shows the input and restores the note or header labels for collectType 2
     * or 3.
     */
    private void updateTitleViews() {
        if (checkBox.isChecked()) {
            onlineLine.setVisibility(View.GONE);
            inputEditText.setVisibility(View.GONE);
            if (selectedFolder != null) {
                noteTitleText.setText(R.string.offline_collection_cardview_title);
                folderText.setText(selectedFolder.getDisplayName());
            }
        } else {
            onlineLine.setVisibility(View.VISIBLE);
            inputEditText.setVisibility(View.VISIBLE);
            if (collectType == 2 && selectedNote != null && selectedHead != null) {
                noteTitleText.setText(selectedNote.title);
                folderText.setText(selectedHead.noteTitle);
            } else if (collectType == 3 && selectedHead != null) {
                folderText.setText(selectedHead.noteTitle);
            }
        }
    }

    /**
     * true highlights selectedFolder in the picker, or the fixed default folder and name when none
     * is set; false shows the header title and needs selectedHead to be set.
     */
    private void updateFolderTitle(boolean folder) {
        if (folder) {
            if (selectedFolder != null) {
                folderAdapter.setCurrentFolderId(selectedFolder.uuid);
                folderAdapter.setCurrentTitle(selectedFolder.getDisplayName());
            } else {
                folderAdapter.setCurrentFolderId("57673149$72fd$48b3$a511$047c9d320a1b");
                folderAdapter.setCurrentTitle(getString(R.string.offline_collection_folder_name));
            }
        } else {
            folderAdapter.setCurrentTitle(selectedHead.noteTitle);
        }
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Handles the path row, the checkbox and the two toolbar icons; icon1 goes back a page and
        // icon2 confirms.
        switch (view.getId()) {
            case R.id.collect_note_default_path:
                pageStatus = 1;
                updateViewsByStatus();
                break;
            case R.id.online_collect_note_card_checkbox:
                updateTitleViews();
                break;
            case android.R.id.icon1:
                // Back on the default page cancels exactly as collapsing the sheet does.
                if (pageStatus == 0) {
                    NotePadReporter.reportUserCancelCollect(context,
                        fromAssistant ? ShareChannel.YOYO_SHARE.getIndex() : ShareChannel.SYSTEM_SHARE.getIndex(),
                        CollectUtils.getReportUrl(collectUrl));
                    if (fromAssistant && collectManager != null) {
                        collectManager.notifyCancel();
                    }
                    finish();
                } else if (pageStatus == 1) {
                    pageStatus = 0;
                    updateViewsByStatus();
                } else if (pageStatus == 2) {
                    pageStatus = 1;
                    updateViewsByStatus();
                }
                break;
            case android.R.id.icon2:
                // On the default page the end icon saves; on the note list it picks the header
                // itself as target (collectType 3) and clears the note highlight.
                if (pageStatus == 0) {
                    startCollection();
                } else if (pageStatus == 2) {
                    pageStatus = 0;
                    collectType = 3;
                    noteTitleText.setText(R.string.offline_collection_cardview_title);
                    folderText.setText(selectedHead.noteTitle);
                    updateFolderTitle(false);
                    updateViewsByStatus();
                    noteAdapter.setSelectedUuid(null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onKeyBoardChange(boolean isKeyboardActive, int keyboardHeight) {
        // Only keyboard appearance is handled: with the input focused and the sheet anchored, the
        // sheet expands.
        if (isKeyboardActive) {
            if (bottomSheet != null && inputEditText.isFocused() && bottomSheet.getSheetState() == HwBottomSheet.SheetState.ANCHORED) {
                bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
            }
        }
    }
}
