package com.hihonor.notes.pdfviewer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumTurnPageMode;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notes.aiadapter.AssociateCorrectExecutor;
import com.hihonor.notes.aiadapter.AssociateCorrectExecutorManager;
import com.hihonor.notes.cloudsync.honor.history.HistoryFileUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.locked.utils.LockHelper;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PenkitNoteTitleLayout;
import com.hihonor.notes.note.edit.ui.PopWindowSelector;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.painttoolbar.BaseTopTool;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.PictureCallbackAdapter;
import com.hihonor.notes.pdfviewer.lasso.LassoHelper;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.math.MathHelper;
import com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoPresenter;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.reminder.NotePadAlertManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.HSearchLayout;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NoteCoverViewLayout;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PaperSize;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import ui.editor.EditorModeController;
import pdf.thumbnail.PdfConstants;
import notes.host.NoteFragmentHost;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import logging2.NotePadLog;

import org.beltalia.androidpdfium.PdfcoreSDK;

import pdftool.PageParamsProvider;
import pdftool.PdfToolBarListener;
import pdftool.PdfViewerCallback;
import support.FragmentSupport;

/**
 * Fragment that shows a PDF-backed handwritten note. It hosts the note engine and the page list,
 * and it implements the toolbar, preview, lock, search and autosave callbacks. Much of its state
 * is reached through the static accessors below, which take the fragment as their first argument.
 */
public class PdfFragment extends BaseLifecycleFragment
        implements NoteFragmentHost<PdfFragment>,
        PreviewFlingLayout.PreviewFlingListener,
        LockedResultCallback, DialogEventCallBack,
        PdfViewerCallback,
        PdfToolBarListener,
        IPageDataInitListener, IPenColor,
        NoteDataAutoSaveManager.AutoSaveListener,
        OnCanvasTouchListener, OnImageEditListener, KeyBoardListenerHelper.OnKeyBoardChangeListener,
        PageParamsProvider,
        ShareProvider.ShareListener, PdfBackgroundAdapter.StylusAdapterListener,
        ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener, NotePreviewLayout.OperateListener,
        OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {
    private NoteCoverViewLayout coverViewLayout;
    private PenkitNoteTitleLayout titleLayout;
    private String noteUuid;
    private LassoHelper lassoController;
    private long lastClickTime;
    public MathHelper pdfDocument;
    private LinearLayout contentLayout;
    private String originalTitle;
    private String noteTitle;
    private ContentObserver settingsObserver;
    private NotePageParams pageParams;
    private EditWebFragment.SaveCallBack saveCallBack;
    private ValueAnimator animator;
    private long lastTouchTime;
    private long lastOperateTime;
    private AlertDialog alertDialog;
    private long lastRefreshTime;
    private IHnNoteEngine noteEngine;
    private Activity activity;
    private FragmentSupport fragmentSupport;
    private RelativeLayout rootContainer;
    private TopToolBar topToolBar;
    private PdfUndoRedoPresenter undoRedoManager;
    private BaseTopTool baseTopTool;
    private Handler handler;
    private int[] pageIndexes;
    private PictureCallbackAdapter pictureCallbackAdapter;
    private SearchResultBean searchResult;
    private HSearchLayout searchLayout;
    private boolean searchActive;
    private EntityNote note;
    private boolean needRefresh;
    private FrameLayout leftPreviewContainer;
    private FrameLayout secondaryContainer;
    private Runnable pendingRunnable;
    private View rootView;
    private HonorReceiver honorReceiver;
    private Context context;
    private String notePath;
    private PopWindowSelector popWindowSelector;
    private NoteCoverViewLayout coverLayout;
    private final int pageSpacing;
    private final int marginBottom;
    private final int marginTop;
    private final int showAnimLimit;
    private final int loadStartMessage;
    private final int idleState;
    private final int[] pageSizes;
    boolean needReload;
    private Boolean pendingFlag;
    PdfBackgroundAdapter backgroundAdapter;
    private int currentPage;
    private final CopyOnWriteArrayList<PdfPageState> pageList;
    private Intent launchIntent;
    private int containerWidth;
    private HwPopupWindow pagePopupWindow;
    private HwPopupWindow bottomPopupWindow;
    private boolean isEditing;
    private int lastPageIndex;
    private EnumNoteMode noteMode;
    private EnumNoteMode noteMode2;
    private boolean pageDeleting;
    private int deleteIndex;
    private final Map<String, Runnable> pendingSaveTasks;
    private long lastSaveTime3;
    private LockHelper lockUtils;
    private final Map<String, PageBackgroundParams> pageBackgrounds;
    private boolean needEditCover;
    private int lockedPageIndex;
    private boolean needEditContent;
    private boolean isStylusPressed;
    private PdfcoreSDK pdfSdk;
    private final Handler mainHandler;
    private final FusionAuthHelper.AuthCallback authCallback;
    LockViewWrapper.UnLockClkListener unlockClickListener;
    private final View.OnClickListener clickListener;
    private Runnable layoutRunnable;
    private Runnable postRunnable;

    static View getAnchorView(PdfFragment fragment) {
        return fragment.rootView;
    }

    static LinearLayout getContentLayout(PdfFragment fragment) {
        return fragment.contentLayout;
    }

    static void setPageIndexes(PdfFragment fragment, int[] indexes) {
        fragment.pageIndexes = indexes;
    }

    static boolean checkIntent(PdfFragment fragment, Intent intent) {
        return fragment.isShareToHandwrittenNote(intent);
    }

    static void invokeUpdateLockedStatus(PdfFragment fragment, int i4, int i5) {
        fragment.updateLockedStatue(i4, i5);
    }

    /**
     * Removes the note and every row linked to its uuid: the note, attachments, elements and
     * history entries. It also removes the search index entry and the history files, and it sends
     * an exchange sync. The page count is read only so it can be logged.
     */
    private void deletePermanently(String uuid) {
        AppDatabase.getDatabase().noteDao().deleteAllNotesByUuID(uuid);
        NotePadReporter.reportDeleteNote(105, uuid, "", "", 1);
        AppDatabase.getDatabase().attachDao().deleteByUuid(uuid);
        int pageCount =
                AppDatabase.getDatabase()
                        .pageDao()
                        .countByUuid(uuid);
        AppLogger.getInstance().log("PdfFragment", "warning", "delete pdf permanent, uuid: " + uuid + ", "
                + "delete page number: " + pageCount);
        AppDatabase.getDatabase().elementDao().deleteByUuid(uuid);
        ExchangeUtils.sendExchangeSyncByUuid(true, uuid);
        MagicSearchDispatcher.getInstance()
                .getIndexManager()
                .delete(uuid);
        HistoryFileUtils.deleteHistoryEntries(context, new String[]{uuid});
        AppDatabase.getDatabase().historyDao().deleteAllNotesByUuID(uuid);
    }

    /**
     * The current mode is stored in noteMode2 before it is passed on.
     */
    private void refreshEditMode() {
        updateStylusMode();
        refreshStylusMode(noteMode2 = getCurrentNoteMode());
    }

    private void onRecognizeShapeChanged(CompoundButton button, boolean checked) {
        CommonUtils2.setBooleanValue(context, "key_recognize_shape", checked);
        if (noteEngine != null) {
            noteEngine.setRecognizeShapeEnable(checked);
        }
        NotePadReporter.reportOnceEventWithIntKey(context, 827, "type", checked ? 1 : 0);
    }

    /**
     * Soft delete or restore of the current note. It updates the in-memory entity, marks it dirty
     * and writes the flag to the database. It then refreshes alarms, the search category and the
     * exchange sync. Nothing happens when no note is loaded.
     */
    private void markNoteDeleted(String uuid, boolean deleteFlag) {
        if (note == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        EntityNote f11 = note;
        f11.uuid = uuid;
        // modifyTime and deleteTime share one timestamp, even when the delete flag is being
        // cleared.
        f11.modifyTime = currentTimeMillis;
        f11.deleteTime = currentTimeMillis;
        f11.deleteFlag = deleteFlag ? 1 : 0;
        f11.dirty = 1;
        if (deleteFlag) {
            AppDatabase.getDatabase().noteDao().markDeleted(uuid, currentTimeMillis);
            AppLogger.getInstance()
                    .log("PdfFragment", "info",
                            "mark notes handwrite delete: "
                                    + uuid);
        } else {
            AppDatabase.getDatabase().noteDao().clearDeleteFlag(uuid);
        }
        Context v01 = context;
        if (v01 != null) {
            NotePadAlertManager.getInstance(v01)
                    .updateAlertAlarm();
        }
        MagicSearchDispatcher.getInstance()
                .getIndexManager()
                .updateCategory(Collections.singletonList(uuid));
        ExchangeUtils.sendExchangeSyncByUuid(true, uuid);
    }

    private void reportTurnPageModeChange(EnumTurnPageMode mode, EnumTurnPageMode mode1) {
        String s3 =
                String.format(Locale.ROOT,
                        "{oldtype:%d, newtype:%d}",
                        getTurnPageValue(mode),
                        getTurnPageValue(mode1));
        NotePadReporter.reportOnceEventWithMsg(context, 824, s3);
    }

    private void updateTitle3(String title) {
        String formattedTitle = CommonUtils2.getTitleByName(getContext(), title);
        // Both the original and the current title get the formatted name. Because of this, the
        // title does not count as changed right after it is set.
        originalTitle = noteTitle = formattedTitle;
        mainHandler.sendEmptyMessage(1002);
        CommonUtils2.saveNameExtendedSp(getContext());
    }

    static Context getHostContext(PdfFragment fragment) {
        return fragment.context;
    }

    static Boolean getPendingFlag(PdfFragment fragment) {
        return fragment.pendingFlag;
    }

    static void setNeedRefresh(PdfFragment fragment, boolean refresh) {
        fragment.needRefresh = refresh;
    }

    static boolean isFeatureEnabled(PdfFragment fragment) {
        return fragment.isNotePadRefreshable();
    }

    static void refreshNoteList(PdfFragment fragment) {
        fragment.updateNoteListData();
    }

    private void removeBackgroundParams(String uuid) {
        if (uuid == null) {
            return;
        }
        pageBackgrounds.remove(uuid);
    }

    /**
     * Creates a new note with default A4 page params when none are set. The database insert is
     * posted to the handler, so the row may not exist yet when this method returns.
     */
    private void createNewNote() {
        if (pageParams == null) {
            pageParams = createDefaultPageParams();
        }
        noteUuid = NotesUtils.generateNoteUuid();
        noteMode2 = EnumNoteMode.EDIT_ALL;
        originalTitle = noteTitle;
        EntityNote note = FileOperationManager.getInstance()
                .createNote(noteUuid, noteTitle, pageParams);
        note.folderUuid = "eda801b5$0e24$4835$9288$cad0a537274a";
        note.favorite = 0;
        handler.post(() -> AppDatabase.getDatabase().noteDao().insertOrReplace(note));
    }

    /**
     * Switches to turn-page style index 0. The previous index is read before it is overwritten, so
     * the report can include both the old mode and the new one. The continuous flag is left as
     * stored.
     */
    private void selectPageTurnStyle(HwRadioButton horizontal, HwRadioButton vertical, HwSwitch mode,
                                     View location) {
        horizontal.setChecked(true);
        vertical.setChecked(false);
        mode.setEnabled(true);
        int i4 = CommonUtils2.readInt(context, "turn_page_settings_index", 0);
        CommonUtils2.writeInt(context, "turn_page_settings_index", 0);
        int i5 = CommonUtils2.readInt(context, "turn_page_is_continuous", 0);
        reportTurnPageModeChange(getTurnPageMode(i4, i5), getTurnPageMode(0, i5));
        noteEngine.switchTurnPageMode(getTurnPageMode(0, i5));
    }

    /**
     * The left preview container takes the full container width while the cover views are hidden.
     * coverLayout and coverViewLayout must be non-null here.
     */
    private void hideCoverViews() {
        View i01 = leftPreviewContainer;
        if (i01 != null) {
            ViewGroup.LayoutParams layoutParams = i01.getLayoutParams();
            layoutParams.width = containerWidth;
            leftPreviewContainer.setLayoutParams(layoutParams);
        }
        coverLayout.setVisibility(View.GONE);
        coverViewLayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the note view and reloads attach data. Keywords are highlighted again only when a
     * search is active and a result exists. The save time is reset last.
     */
    private void restoreAfterSearch() {
        initNoteView();
        loadPdfAttachData(false);
        if (noteEngine != null
                && searchActive
                && searchResult != null) {
            undoRedoManager.highlightKeywords(searchResult.getTitleKeyList());
        }
        lastSaveTime3 = System.currentTimeMillis();
    }

    static int getCurrentPage2(PdfFragment fragment) {
        return fragment.currentPage;
    }

    static HSearchLayout getSearchLayout(PdfFragment fragment) {
        return fragment.searchLayout;
    }

    static void setPendingRunnable(PdfFragment fragment, Runnable runnable) {
        fragment.pendingRunnable = runnable;
    }

    static void openFileManagerDocumentsOf(PdfFragment fragment) {
        fragment.openFileManagerDocuments();
    }

    static void syncPageOrder(PdfFragment fragment) {
        fragment.syncPageOrderAndNotify();
    }

    private void deletePagesByIndex(int... indexes) {
        // A null or empty index list only logs a warning. In that case no loading message is shown
        // and no task is started.
        if (indexes != null && indexes.length != 0) {
            showLoadingMessage(context, com.hihonor.notepad.R.string.Dialog_EditNote_DeleteNote);
            ThreadManager.getInstance()
                    .submit(
                            new BaseAsyncTask<Void, Void, List<String>>(new Void[0]) {
                                private void notifyPagesSelected(int[] is) {
                                    getPagePopup(PdfFragment.this).onPagesSelected(is);
                                }

                                @Override
                                protected List<String> doInBackground(Void... vs) {
                                    // The uuid of the current page is captured before anything is
                                    // deleted. It is used later to tell whether the page being
                                    // viewed was among the deleted ones.
                                    EntityPage page = getCurrentEntityPage(PdfFragment.this);
                                    String s3 = page != null ? page.uuid : null;
                                    List list = new ArrayList<>();
                                    PdfFragment fragment = PdfFragment.this;
                                    setLoadState(fragment, getSelectedPageIndex(fragment));
                                    // Each index is checked against the live page list, and a bad
                                    // index is logged and skipped. Indexes are read against the
                                    // list before any removal, because the removeIf below runs
                                    // only after the loop. This way, deleting indexes 1 and 3 from
                                    // five pages removes the pages that were at 1 and 3.
                                    for (int i4 : indexes) {
                                        if (i4 >= 0 && i4 < getPageListOf(PdfFragment.this).size()) {
                                            EntityPage page1 =
                                                    ((PdfPageState) getPageListOf(PdfFragment.this).get(i4))
                                                            .getEntityPage();
                                            String uuid = page1.uuid;
                                            // When the deleted page is not the last one, the page
                                            // after it inherits the deleted page's lastPageId.
                                            // This keeps the chain of page links unbroken.
                                            if (i4 != getPageListOf(PdfFragment.this).size() - 1) {
                                                i4++;
                                                // This only fires if the list shrank while the loop
                                                // was running. In that case the pages collected so
                                                // far are returned without the removeIf, the popup
                                                // notice or the current-page handling below.
                                                if (i4 >= getPageListOf(PdfFragment.this).size()) {
                                                    NotePadLog.error(
                                                            "PdfFragment", "index + 1 out of mEntityPageListOrder");
                                                    return list;
                                                }
                                                // the following page takes over the link of the deleted one
                                                ((PdfPageState) getPageListOf(PdfFragment.this).get(i4))
                                                        .getEntityPage().lastPageId = page1.lastPageId;
                                            }
                                            getPdfController(PdfFragment.this).deletePageByUuid(uuid);
                                            invokeRemoveBackgroundParams(PdfFragment.this, uuid);
                                            PageBackgroundParams params =
                                                    FileOperationManager.getInstance()
                                                            .parseBackgroundParams(page1.backgroundUuid);
                                            if (params != null) {
                                                getBackgroundParamsList(PdfFragment.this).add(params);
                                            }
                                            // If the deleted page was the one held for copy, the
                                            // shared copied-page uuid is cleared.
                                            if (TextUtils.equals(
                                                    uuid, FileOperationManager.copiedPageUuid)) {
                                                FileOperationManager.copiedPageUuid = "";
                                            }
                                            list.add(uuid);
                                        } else {
                                            NotePadLog.warn(
                                                    "PdfFragment",
                                                    "deletePageByIndexList: index wrong = "
                                                            + i4
                                                            + ", orderList size = "
                                                            + getPageListOf(PdfFragment.this).size());
                                        }
                                    }
                                    // Removal happens by uuid after the loop, so the indexes used
                                    // above are not shifted during iteration.
                                    getPageListOf(PdfFragment.this).removeIf(
                                            pageState -> list.contains(((PdfPageState) pageState).getEntityPage().uuid));
                                    if (getPagePopup(PdfFragment.this) != null) {
                                        // The popup is updated on the fragment's handler rather
                                        // than on this background thread.
                                        getHandlerOf(PdfFragment.this)
                                                .post(() -> notifyPagesSelected(indexes));
                                    }
                                    handleCurrentPageDeleted(PdfFragment.this, list.contains(s3));
                                    return list;
                                }

                                @Override
                                protected void onPostExecute(List<String> list) {
                                    super.onPostExecute(list);
                                    // The engine's copy is only updated when the background pass
                                    // returned a list. The preview and bottom popups are refreshed
                                    // and the wait dialog is closed in every case.
                                    if (list != null && getNoteEngine(PdfFragment.this) != null) {
                                        getNoteEngine(PdfFragment.this).getNoteEditor().deletePageByUuid(list);
                                        AssociateCorrectExecutor executor =
                                                AssociateCorrectExecutorManager.getInstance()
                                                        .getExecutor(getFilePath2(PdfFragment.this));
                                        if (executor != null) {
                                            executor.removeCachedPages(list);
                                        }
                                        NotePadLog.info(
                                                "PdfFragment",
                                                "deletePageByIndexList mDeleteCurrentPageIndex = "
                                                        + getDeleteIndex(PdfFragment.this));
                                        // Integer.MIN_VALUE means no replacement selection is
                                        // pending. Otherwise the stored index is clamped to the
                                        // range 0 to size-1. For example, a stored index of 4 with
                                        // three pages left selects page 2. The sentinel is then
                                        // reset.
                                        if (getDeleteIndex(PdfFragment.this) != Integer.MIN_VALUE) {
                                            if (getDeleteIndex(PdfFragment.this)
                                                    > getPageListOf(PdfFragment.this).size() - 1) {
                                                int i4 = getPageListOf(PdfFragment.this).size() - 1;
                                                getNoteEngine(PdfFragment.this).getNoteEditor().setSelectPage(i4);
                                                setTurnPageIndex(PdfFragment.this, i4);
                                            } else if (getDeleteIndex(PdfFragment.this) < 0) {
                                                getNoteEngine(PdfFragment.this).getNoteEditor().setSelectPage(0);
                                                setTurnPageIndex(PdfFragment.this, 0);
                                            } else {
                                                getNoteEngine(PdfFragment.this)
                                                        .getNoteEditor()
                                                        .setSelectPage(getDeleteIndex(PdfFragment.this));
                                                setTurnPageIndex(PdfFragment.this, getDeleteIndex(PdfFragment.this));
                                            }
                                            setLoadState(PdfFragment.this, Integer.MIN_VALUE);
                                        }
                                        refreshAfterDelete(PdfFragment.this);
                                        forwardRestoreEditMode(PdfFragment.this);
                                        refreshPageState(PdfFragment.this);
                                    }
                                    if (getPreviewLayout(PdfFragment.this) != null) {
                                        getPreviewLayout(PdfFragment.this).postRefresh();
                                    }
                                    if (getBottomPopup(PdfFragment.this) != null) {
                                        getBottomPopup(PdfFragment.this).postRefresh();
                                    }
                                    invokeCancelWaitDialog(PdfFragment.this);
                                }
                            });
        } else {
            NotePadLog.warn(
                    "PdfFragment",
                    "deletePageByIndexList: indexList is null or size is 0, indexList = "
                            + indexes);
        }
    }

    /**
     * Same as createNewNote, but the folder, favorite and lock state come from the launch intent.
     * An extra that is missing gives a null folder, or 0 for the int fields.
     */
    private void createNoteFromIntent() {
        if (pageParams == null) {
            pageParams = createDefaultPageParams();
        }
        noteUuid = NotesUtils.generateNoteUuid();
        noteMode2 = EnumNoteMode.EDIT_ALL;
        originalTitle = noteTitle;
        EntityNote note = FileOperationManager.getInstance()
                .createNote(noteUuid, noteTitle, pageParams);
        note.folderUuid = launchIntent.getStringExtra("foldId");
        note.favorite = launchIntent.getIntExtra("from_favorite", 0);
        note.lockStatus = launchIntent.getIntExtra("from_lock", 0);
        handler.post(() -> AppDatabase.getDatabase().noteDao().insertOrReplace(note));
    }

    /**
     * Switches to turn-page style index 1. Without the extended turn modes, continuous is forced
     * on by writing 1, and the switch is disabled. Because that write comes first, the later read
     * of the flag sees the forced value.
     */
    private void selectContinuousPageTurn(HwSwitch mode, HwRadioButton horizontal, HwRadioButton vertical,
                                          View location) {
        if (!hasExtendedTurnModes()) {
            mode.setEnabled(false);
            mode.setChecked(false);
            CommonUtils2.writeInt(context, "turn_page_is_continuous", 1);
        }
        horizontal.setChecked(false);
        vertical.setChecked(true);
        int i4 = CommonUtils2.readInt(context, "turn_page_settings_index", 0);
        CommonUtils2.writeInt(context, "turn_page_settings_index", 1);
        int i5 = CommonUtils2.readInt(context, "turn_page_is_continuous", 0);
        reportTurnPageModeChange(getTurnPageMode(i4, i5), getTurnPageMode(1, i5));
        noteEngine.switchTurnPageMode(getTurnPageMode(1, i5));
    }

    /**
     * Default params use an A4 cover and A4 pages, with direction 0 and background type 0 for
     * both.
     */
    private NotePageParams createDefaultPageParams() {
        NotePageParams params = new NotePageParams();
        params.setCoverDirection(0);
        PageBackgroundParams params1 = new PageBackgroundParams();
        params1.setType(0);
        params1.setBackgroundId(0);
        params1.setBackgroundAttachId("");
        params.setCoverBackgroundParams(params1);
        PaperSize n1_ = PaperSize.A4;
        params.setCoverWidth(n1_.getWidth());
        params.setCoverHeight(n1_.getHeight());
        params.setPageDirection(0);
        PageBackgroundParams params2 = new PageBackgroundParams();
        params2.setType(0);
        params2.setBackgroundId(0);
        params2.setBackgroundAttachId("");
        params.setPageBackgroundParams(params2);
        params.setPageWidth(n1_.getWidth());
        params.setPageHeight(n1_.getHeight());
        params.setFeatureCode(PdfConstants.defaultLevels);
        return params;
    }

    /**
     * Does nothing without an activity. Cancel only logs, and restore passes uuid and i4 on to
     * onPageChoiceClick. The dialog is kept in alertDialog.
     */
    private void showRestoreDialog(String uuid, String message, int i4) {
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setNegativeButton(
                com.hihonor.notepad.R.string.cancel,
                (di, i6) -> NotePadLog.info("PdfFragment", "user refuse to restore app = " + i4));
        PdfFragment fragment = this;
        builder.setPositiveButton(
                com.hihonor.notepad.R.string.restore_deleted,
                (di, i6) -> fragment.onPageChoiceClick(uuid, i4, di, i6));
        // The button colors are updated after show().
        alertDialog = builder.create();
        alertDialog.show();
        ChangeViewColorController.updateAlertDialogButtonColor(activity, alertDialog);
    }

    /**
     * The adapter receives the current page order before the editor is told that its data changed.
     */
    private void syncPageOrderAndNotify() {
        PdfBackgroundAdapter o3 = backgroundAdapter;
        if (o3 != null && pageList != null) {
            o3.setEntityPageListOrder(pageList);
        }
        if (noteEngine != null && noteEngine.getNoteEditor() != null) {
            noteEngine.getNoteEditor().notifyDataSetChanged();
        }
    }

    static int getDeleteIndex(PdfFragment fragment) {
        return fragment.deleteIndex;
    }

    static Runnable getPostRunnable(PdfFragment fragment) {
        return fragment.postRunnable;
    }

    static void setPageDeleting(PdfFragment fragment, boolean deleting) {
        fragment.pageDeleting = deleting;
    }

    static void dispatchAttachments(PdfFragment fragment, List list, boolean flag) {
        fragment.attachFiles(list, flag);
    }

    static void scaleBackgroundBitmapOf(PdfFragment fragment) {
        fragment.scaleBackgroundBitmap();
    }

    /**
     * Lasso and pdfDocument are set to null after release, so calling this method again skips
     * them.
     */
    private void releaseResources() {
        if (baseTopTool != null) {
            baseTopTool.dismissPopupWindow();
        }
        if (lassoController != null) {
            lassoController.release();
            lassoController = null;
        }
        if (searchLayout != null) {
            searchLayout.refreshAdapter();
        }
        if (pdfDocument != null) {
            pdfDocument.release2();
            pdfDocument = null;
        }
        if (popWindowSelector != null) {
            popWindowSelector.destory();
        }
        if (titleLayout != null) {
            titleLayout.closePopupWindow();
        }
        dismissPopupWindows();
        dismissPopupWindows2();
    }
}
