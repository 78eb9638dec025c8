package com.hihonor.notes.pdfviewer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.GestureDeleteListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ITextEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.expand.ISaveStatusListenerEx;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.NoteParams;
import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;
import com.hihonor.featurelayer.sharedfeature.note.params.SaveResultParams;
import com.hihonor.featurelayer.sharedfeature.note.view.IHnNoteView;
import com.hihonor.featurelayer.sharedfeature.note.view.IUndoRedoObserver;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnScaleListener;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.db.data.HandPresetNotesHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.handwriting.palette.PaletteCommonUtils;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PenkitNoteTitleLayout;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.painttoolbar.AIBox;
import com.hihonor.notes.painttoolbar.BaseTopTool;
import com.hihonor.notes.painttoolbar.BottomTextToolBar;
import com.hihonor.notes.painttoolbar.PenColorBox;
import com.hihonor.notes.painttoolbar.PenHelper;
import com.hihonor.notes.painttoolbar.RulerTool;
import com.hihonor.notes.painttoolbar.TopOtherContainer;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.penbox.FloatPenBoxManager;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkManager;
import com.hihonor.notes.pdfviewer.draft.DraftManager;
import com.hihonor.notes.pdfviewer.impl.EditModeCallbackManager;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.impl.ForeGroundPictureListenerImpl;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.NoteEngineManager;
import com.hihonor.notes.pdfviewer.impl.NoteEngineManagerRegistry;
import com.hihonor.notes.pdfviewer.impl.PageDataManager;
import com.hihonor.notes.pdfviewer.impl.PictureCallbackAdapter;
import com.hihonor.notes.pdfviewer.impl.PictureLoadManager;
import com.hihonor.notes.pdfviewer.ink.InkRestorationHelper;
import com.hihonor.notes.pdfviewer.lasso.LassoHelper;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PageBitmapCache;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoPresenter;
import com.hihonor.notes.pdfviewer.view.PdfViewParentLayout;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.pdfviewer.view.grid.GridAnimationManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.report.ReportManager;
import com.hihonor.notes.settings.services.SmartHandwritingServiceManager;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import callback.PageParamsProvider;
import callback.PageStateListener;
import callback.PdfToolBarListener;
import editmode.EditModeStateCallback;
import notes.host.NoteFragmentHost;
import logging2.NotePadLog;
import reporter.ReporterManager;
import app.search.SearchManagerImpl;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class PdfFragment extends BaseLifecycleFragment implements NoteFragmentHost<PdfFragment>,
        PreviewFlingLayout.PreviewFlingListener, LockedResultCallback, DialogEventCallBack, PageStateListener,
        PdfToolBarListener, IPageDataInitListener, IPenColor, NoteDataAutoSaveManager.AutoSaveListener,
        OnCanvasTouchListener, OnImageEditListener, KeyBoardListenerHelper.OnKeyBoardChangeListener, PageParamsProvider,
        ShareProvider.ShareCallback, PdfBackgroundAdapter.StylusAdapterListener, ForegroundNoteAdapter.ForegroundListener,
        ISlideToAddListener, NotePreviewLayout.Fragment, OnPageScrollChangeListener, OnCanvasTouchMathListener,
        OnMathEditListener, EditModeStateCallback {
    private HwPopupWindow popupWindow;
    private PenkitNoteTitleLayout titleLayout;
    private LinearLayout scaleLockLayout;
    private String noteUuid;
    private LassoHelper lassoController;
    private String aiNoteId;
    private String noteTitle;
    private String fileName;
    private ContentObserver contentObserver;
    private HwImageView aiNotesTipsCancel;
    private NotePageParams pageParams;
    private EditWebFragment.SaveCallBack saveCallBack;
    private FrameLayout customViewContainer;
    private boolean flagM;
    private boolean skipJumpToOffset;
    private IHnNoteEngine noteEngine;
    private Activity activity;
    private ReporterManager ioHelper;
    private ValueAnimator valueAnimator;
    private DraftManager draftManager;
    private FloatPenBoxManager penBoxManager;
    private PdfViewParentLayout parentLayout;
    private IHnNoteView noteView;
    private RelativeLayout relativeContainer;
    private TopToolBar topToolBar;
    private KeyBoardListenerHelper keyBoardHelper;
    private PdfUndoRedoPresenter undoRedoManager;
    private BottomTextToolBar bottomTextToolBar;
    private boolean flagT2;
    private LockViewWrapper lockViewWrapper;
    private PageDataManager pageChangeNotifier;
    private NotePreviewLayout secondPreviewLayout;
    private NoteDataAutoSaveManager autoSaveManager;
    private HandlerThread handlerThread;
    private EditModeCallbackManager engineDataProvider;
    private Handler threadHandler;
    private PopupMenu popupMenu;
    private View anchorView;
    private PictureCallbackAdapter pictureCallbackAdapter;
    private InkRestorationHelper inkManager;
    private ForeGroundPictureListenerImpl foreGroundPictureListener;
    private SearchManagerImpl searchManager;
    private int currentPageIndex;
    private ProgressDialog progressDialog;
    private BookmarkManager bookmarkManager;
    private EntityNote note;
    private String defaultTitle;
    private PictureLoadManager pageListAdapter;
    private PageBitmapCache pageDataSource;
    private FrameLayout canvasContainer;
    private Runnable pendingRunnable;
    private int currentPageNum;
    private boolean flagN3;
    private String exportPath;
    private String folderColor;
    private View rootView;
    private View bottomOverlay;
    private HonorReceiver honorReceiver;
    private RelativeLayout editLayout;
    private View overlayView;
    private View coverView;
    private Context context;
    private Uri exportUri;
    private SmartHandwritingServiceManager serviceHelper;
    private RelativeLayout topToolRoot;
    private FrameLayout contentFrame;
    private HwPopupWindow popupWindow2;
    private boolean flagZ3;
    private final int stateIdle;
    private final int pageSpacing;
    private final int marginTop;
    private final int marginBottom;
    private final int showAnimLimit;
    private final int errorCode;
    private final float zoomScale;
    private final int maxPageCount;
    private long lastSaveTime;
    private final int[] pageSizes;
    boolean flagM2;
    PdfBackgroundAdapter backgroundAdapter;
    ForegroundNoteAdapter foregroundAdapter;
    private final CopyOnWriteArrayList<PdfPageState> pageList;
    private final List<PdfPageState> allPageList;
    private boolean pageOffsetRestored;
    private Boolean editMode;
    private int lastPageIndex;
    private BottomTextToolBar.VisibilityCallback toolBarListener;
    private EnumNoteMode noteMode;
    private boolean flagE2;
    private int pendingToolWidth;
    private int pendingToolHeight;
    private final Handler mainHandler;
    private int scrollOffset;
    private long lastClickTime;
    private Handler delayHandler;
    private final Handler uiHandler;
    LockViewWrapper.UnLockClkListener unlockListener;
    BookmarkManager.BookmarkChangeListener bookmarkListener;

    private static class PdfSaveStatusListener extends ISaveStatusListenerEx {
        private final PdfFragment fragment;

        @Override
        public void onFinishSave(String path, boolean isSuccess) {
            PdfFragment pdfFragment = fragment;
            if (pdfFragment != null) {
                PdfFragment.handleFinishSave(pdfFragment, path, isSuccess);
            }
        }

        @Override
        public void onStartSave() {
            PdfFragment pdfFragment = fragment;
            if (pdfFragment != null) {
                PdfFragment.handleStartSave(pdfFragment);
            }
        }

        private PdfSaveStatusListener(PdfFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onFinishSave(SaveResultParams params) {
            PdfFragment pdfFragment = fragment;
            if (pdfFragment != null) {
                PdfFragment.handleSaveResult(pdfFragment, params);
            }
        }
    }

    private static class DeleteWaitListener extends GestureDeleteListener {
        private final PdfFragment fragment;
        private final Context context;

        @Override
        public void cancelDeleteWaitDialog() {
            PdfFragment pdfFragment = fragment;
            if (pdfFragment != null) {
                PdfFragment.dismissWaitDialog(pdfFragment);
            }
        }

        @Override
        public void showDeleteWaitDialog() {
            PdfFragment pdfFragment = fragment;
            if (pdfFragment != null) {
                PdfFragment.showWaitDialog(pdfFragment, context, com.hihonor.notepad.R.string.loading);
            }
        }

        private DeleteWaitListener(PdfFragment fragment, Context context) {
            this.fragment = fragment;
            this.context = context;
        }
    }

    /**
     * Builds the note engine, adapters, listeners and toolbars for the current note. It returns
     * early, with nothing created, when the fragment is not attached, the uuid is empty, there is
     * no activity, or the page params are missing. It can run more than once, so each helper it
     * recreates is released first.
     */
    private void initNoteView() {
        if (!isAdd()) {
            NotePadLog.info("PdfFragment", "realInitNoteView fragment not attach.");
            return;
        }
        NotePadLog.info("PdfFragment", "realInitNoteView mUuid=" + this.noteUuid);
        if (TextUtils.isEmpty(this.noteUuid) || this.activity == null) {
            return;
        }
        if (this.pageParams == null) {
            NotePadLog.error("PdfFragment", "realInitNoteView mTempParams is null return");
            return;
        }
        // The default page for new pages copies the width, height, direction and background from
        // the note's page params.
        PageParams pp = new PageParams();
        pp.setWidth(this.pageParams.getPageWidth());
        pp.setHeight(this.pageParams.getPageHeight());
        pp.setDirection(this.pageParams.getPageDirection());
        pp.setBackgroundContent(FileOperationManager.getInstance()
                .buildBackgroundContent(this.pageParams.getPageBackgroundParams()));
        NoteParams nm = new NoteParams();
        nm.setName(this.noteTitle);
        nm.setDefaultPage(pp);
        this.pageDataSource = new PageBitmapCache();
        this.undoRedoManager.setTitleText(this.noteTitle);
        this.titleLayout.setRealTitleStr(this.noteTitle);
        // The old background adapter, foreground loader and picture loaders are released before
        // new ones replace them, so a repeated init does not leave the previous instances holding
        // resources.
        PdfBackgroundAdapter pdfBackgroundAdapter = this.backgroundAdapter;
        if (pdfBackgroundAdapter != null) {
            pdfBackgroundAdapter.releaseResources();
        }
        this.backgroundAdapter = new PdfBackgroundAdapter(this.activity, this.getFragment());
        ForegroundNoteAdapter foregroundNoteAdapter = this.foregroundAdapter;
        if (foregroundNoteAdapter != null) {
            foregroundNoteAdapter.releaseLoader();
        }
        this.foregroundAdapter = new ForegroundNoteAdapter(this.context.getApplicationContext(), this.pageDataSource, this.noteUuid);
        PictureLoadManager pictureLoadManager = this.pageListAdapter;
        if (pictureLoadManager != null) {
            pictureLoadManager.closeAllSdks();
        }
        this.backgroundAdapter.setNoteParams(this.pageParams, this.noteUuid);
        // The picture load manager and the foreground adapter share the new page bitmap cache, and
        // both are built before the callbacks that wrap the picture load manager are created
        // below.
        PictureLoadManager pdfListAdapter = new PictureLoadManager(this.context, this.pageDataSource, this.pageList);
        this.pageListAdapter = pdfListAdapter;
        nm.setWorkSpasePath(NotesUtils.getNotesSubDir(this.context, this.noteUuid).getPath());
        this.backgroundAdapter.setEntityPageListOrder(this.pageList);
        this.backgroundAdapter.setStylusAdapterListener(this);
        AlphaFadeController alphaController = new AlphaFadeController(this.anchorView);
        this.backgroundAdapter.setScaleAndScrollListener(new PdfBackgroundAdapter.ScaleScrollListener() {
            long lastZoomTime = 0;
            Runnable hideRunnable = new Runnable() {
                @Override
                public void run() {
                    alphaController.fadeIn();
                    lastZoomTime = 0;
                }
            };

            @Override
            public void onViewportChanged() {
                if (PdfFragment.getScrollHandler(PdfFragment.this).hasCallbacks(hideRunnable)) {
                    PdfFragment.getScrollHandler(PdfFragment.this).removeCallbacks(hideRunnable);
                }

                // Every viewport change re-arms a 300 ms timer, so the anchor view fades back in
                // only after 300 ms with no further scroll or zoom events; removing the pending
                // runnable first keeps a single timer alive.
                PdfFragment.getScrollHandler(PdfFragment.this).postDelayed(hideRunnable, 300);

                // A value of -1 marks that the view is already faded out, so further events only
                // push back the fade-in until the timer fires and resets the value to 0.
                if (lastZoomTime == -1L){
                    return;
                }

                long now = System.currentTimeMillis();
                // A gap of more than 1000 ms since the recorded time, or the first event after a
                // reset to 0, starts a new burst; the current time becomes its start and nothing
                // is hidden yet.
                if (now - lastZoomTime > 1000){
                    lastZoomTime = now;
                    return;
                }
                // Inside the first 300 ms of a burst nothing is hidden, so short flicks leave the
                // view visible. For example, a burst started at t=0 and an event at t=450 falls in
                // the 300 to 1000 ms window and fades the view out.
                if (now - lastZoomTime < 300){
                    return;
                }
                // Scrolling or zooming kept going for a while: hide the view until it settles
                lastZoomTime = -1L;
                alphaController.fadeOut();
            }
        });
        this.foregroundAdapter.setItems(this.allPageList);
        NotePadLog.info("PdfFragment", "realInitNoteView allPdfListOrder size: " + this.allPageList.size());
        this.foregroundAdapter.setForeBackGroundAdapterListener(this);
        if (this.note != null) {
            showDeletedNoteTime(this.note.deleteFlag, this.note.deleteTime);
        }

        this.pageChangeNotifier = new PageDataManager(this.context, this.noteUuid, this);
        this.engineDataProvider = new EditModeCallbackManager(this.undoRedoManager, this.editMode);
        this.pictureCallbackAdapter = new PictureCallbackAdapter(this.pageListAdapter);
        this.foreGroundPictureListener = new ForeGroundPictureListenerImpl(this.pageListAdapter);
        this.pageChangeNotifier.setPageDataChangeListener(this);
        // The previous auto-save manager has its listener cleared after release so it can no
        // longer call back into this fragment.
        if (this.autoSaveManager != null){
            this.autoSaveManager.release();
            this.autoSaveManager.setAutoSaveListener((NoteDataAutoSaveManager.AutoSaveListener) null);
        }
        this.autoSaveManager = new NoteDataAutoSaveManager();
        this.autoSaveManager.setAutoSaveListener(this);
        // The engine manager is looked up per activity task, and the engine uuid is the note uuid
        // with the task id appended. The same note opened in two tasks therefore gets two engine
        // ids, for example uuid "abc" in task 12 gives "abc12".
        int oldTaskId = this.activity.getTaskId();
        NoteEngineManager manager = NoteEngineManagerRegistry.getInstance().getOrCreateManager(oldTaskId);
        this.aiNoteId = this.noteUuid.concat(String.valueOf(oldTaskId));
        nm.setNoteUuid(this.noteUuid);
        nm.setEngineUuid(this.aiNoteId);
        // Search data and bookmarks are tied to one engine session, so the old instances are
        // cleared before new ones are made for this engine.
        if (this.searchManager != null){
            this.searchManager.clearAllSearchData();
            this.searchManager = null;
        }
        this.searchManager = new SearchManagerImpl();
        if (this.bookmarkManager != null){
            this.bookmarkManager.release();
            this.bookmarkManager = null;
        }
        this.bookmarkManager = new BookmarkManager(this.context, this.noteUuid);
        this.noteEngine = manager.openNoteEngine(this.context.getApplicationContext(), this.noteUuid, this.aiNoteId, nm,
                this.pageChangeNotifier, this.hashCode(), this.engineDataProvider, this.searchManager,
                this.pictureCallbackAdapter, this.foreGroundPictureListener);
        // Without an engine none of the later wiring can run, so the view stays without a note
        // canvas.
        if (this.noteEngine == null) {
            NotePadLog.error("PdfFragment", "realInitNoteView: mNoteEngine is null.");
            return;
        }
        this.noteEngine.getNoteEditor().setSlideToAddListener(this);
        PenHelper.setNoteEngine(this.noteEngine);
        this.noteEngine.setPenColorGetter(this);
        // Optional engine methods are called only when the checkFuntionValid check reports them
        // present, so an engine that lacks them is not called.
        if (Utils.checkFuntionValid("IHnNoteEngine", "setReporterManager")) {
            this.ioHelper = new ReporterManager(this.context.getApplicationContext());
            this.noteEngine.setReporterManager(this.ioHelper);
            this.ioHelper.setOnPathInfoFinishedListener(new ReporterManager.OnPathInfoFinishedListener() {
                @Override
                public void onPathInfoFinished() {
                    if (ReportManager.getInstance().getStartTime() != 0L) {
                        ReportManager.getInstance().setResultCode(PdfFragment.getListeners(PdfFragment.this).size());
                    }
                }
            });
        }
        // Inside NotePadActivity the note always opens read-only: the editing tool buttons and the
        // top tool root are hidden, and only edit, share and more stay visible.
        if (this.activity instanceof NotePadActivity) {
            this.noteEngine.setNoteMode(EnumNoteMode.READ_ONLY);
            this.undoRedoManager.hideToolbarButtons();
            this.undoRedoManager.setEditAndShareVisibility(View.VISIBLE);
            this.undoRedoManager.setMoreVisibility(View.VISIBLE);
            this.topToolRoot.setVisibility(View.GONE);
            this.anchorView.setVisibility(View.GONE);
        }
        this.noteEngine.setUndoRedoObserver(new IUndoRedoObserver() {

            @Override
            public void onUndoTaskChangedPage(String pageTag) {
                ThreadManager.getInstance().runOnMainThread(() -> onUndoTaskChangedPage2(pageTag));
                PdfFragment.this.savePreloadImage(PdfFragment.getNoteUuid2(PdfFragment.this), pageTag,
                        PdfFragment.getPreloadExtra(PdfFragment.this));
            }

            // Undo and redo buttons are enabled only while their task count is above zero.
            @Override
            public void onUndoTaskChanged(int count) {
                ((View) PdfFragment.getUndoButton(PdfFragment.this)).setEnabled(count > 0);
            }

            @Override
            public void onRedoTaskChanged(int count) {
                ((View) PdfFragment.getImageView(PdfFragment.this)).setEnabled(count > 0);
            }

            private void onUndoTaskChangedPage2(String str) {
                PdfFragment.refreshUndoPage(PdfFragment.this, str);
            }
        });


        this.noteEngine.getNoteEditor().setSaveStatusListener(new PdfSaveStatusListener(this));
        refreshStylusMode(this.noteMode);
        this.noteEngine.setBackgroundAdapter(this.backgroundAdapter);
        if (Utils.checkFuntionValid("IHnNoteEngine", "setForegroundAdapter")) {
            this.noteEngine.setForeGroundAdapter(this.foregroundAdapter);
        }
        // The note page view is created only after the background adapter, and the foreground
        // adapter when supported, have been set on the engine.
        this.noteView = this.noteEngine.initNotePageView();
        setPressEraser(CommonUtils2.isEraserPressureSupported(this.context),
                PaletteCommonUtils.getPrefFloat(this.context, "key_press_eraser_value", 0.5f));
        setEraseMarkOnly(CommonUtils2.getBooleanPref(this.context, "erase_mark_only", false));
        // While the grid animation is showing, the engine is told not to load detailed paths.
        if (this.activity != null && GridAnimationManager.getInstance(this.activity) != null
                && GridAnimationManager.getInstance(this.activity).isShowing() && this.noteEngine != null
                && Utils.checkFuntionValid("IHnNoteEngine", "setIsLoadDetailPath")) {
            this.noteEngine.setIsLoadDetailPath(false);
        }
        if (this.noteView != null) {
            this.noteView.setPagePositionListener(this);
            PenHelper.setNoteView(this.noteView);
        }
        if (CommonUtils2.isChinaRegion() && CommonUtils2.isTabletDevice() && !CommonUtils2.alwaysFalse()) {
            AIBox aiBox = this.topToolBar.getTopSettingContainer().getAIBox();
            aiBox.setNoteView(this.noteView);
            aiBox.setNoteEngine(this.noteEngine);
            aiBox.setEngineUuid(this.aiNoteId);
            if (this.serviceHelper != null) {
                this.serviceHelper.destroy();
            }
            this.serviceHelper = new SmartHandwritingServiceManager(this.activity);
            this.serviceHelper.checkShService((hasFeature) -> PdfFragment.this.refreshIfTrue(hasFeature));
        }
        // The slide-to-add listener was already set right after the engine opened; this sets it
        // again on the same editor.
        this.noteEngine.getNoteEditor().setSlideToAddListener(this);
        if (this.draftManager != null) {
            this.draftManager.attachNoteEngine(this.noteEngine, this.noteUuid);
        }
        if (Utils.checkFuntionValid("INoteEditor", "setGestureDeleteListener")) {
            this.noteEngine.getNoteEditor().setGestureDeleteListener(new DeleteWaitListener(this, this.context));
        }
        this.noteEngine.setRecognizeShapeEnable(CommonUtils2.isShapeRecognizeEnabled(this.context));
        setTurnPageMode();
        this.delayHandler.sendEmptyMessage(0);
        INoteEditor noteEditor = this.noteEngine.getNoteEditor();
        noteEditor.setDragListener((pageId, event) -> handleDragEvent(noteEditor, pageId, event));
        this.topToolBar.setNoteEditor(noteEditor);
        this.backgroundAdapter.attachEditor(noteEditor, this.context);
        this.penBoxManager.setNoteEditor(noteEditor);
        this.penBoxManager.setFragment(this);
        ITextEditor iTextEditor = noteEditor.getElementEditor().getTextEditor();
        this.bottomTextToolBar.setTextEditor(iTextEditor);
        this.bottomTextToolBar.setOnVisibilityChangeCallback(this.toolBarListener);
        this.topToolBar.setTextEditor(iTextEditor);
        this.topToolBar.setFragment(this);
        // The pending tool size is applied once and then reset to -1, which marks that no size is
        // waiting.
        this.topToolBar.setToolSize(this.pendingToolWidth, this.pendingToolHeight);
        this.topToolBar.setFloatPenBoxManager(this.penBoxManager);
        this.pendingToolWidth = -1;
        this.pendingToolHeight = -1;
        if (this.noteView != null && this.noteView.getView() != null) {
            View fetchWebView = this.noteView.getView();
            // The page view gets a transparent background so the container behind it shows
            // through.
            fetchWebView.setBackgroundColor(HnNotePadApplication.getInstance().getResources()
                    .getColor(com.hihonor.notepad.R.color.transparent, getContext().getTheme()));
            this.customViewContainer.removeAllViews();
            this.customViewContainer.addView(fetchWebView);
            this.customViewContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The numbers 0 and 8 are View.VISIBLE and View.GONE. When the page view
                        // gains focus while the title is visible or the top tool is gone, the top
                        // bar is marked as showing and the title is hidden.
                        if (PdfFragment.getUndoRedoManager(PdfFragment.this).getTitleLayoutVisibility(PdfFragment.getTitleLayout(PdfFragment.this)) == 0 ||
                                PdfFragment.getUndoRedoManager(PdfFragment.this).getTopToolVisibility() == 8) {
                            PdfFragment.getUndoRedoManager(PdfFragment.this).setTopBarshowing(true);
                            PdfFragment.getUndoRedoManager(PdfFragment.this).setTitleLayoutVisibility(PdfFragment.getTitleLayout(PdfFragment.this), 8,
                                    !PdfFragment.isFeatureEnabled(PdfFragment.this));
                        }
                    }
                }
            });
            // The layout request is posted so it runs after the page view has been attached to the
            // container.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    fetchWebView.requestLayout();
                }
            });

            if (scaleLockLayout != null) {
                scaleLockLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click toggles the scale lock. The icon, the view's locked state when
                        // supported, and the reported status (0 for locked, 1 for unlocked) all
                        // follow the new flag value.
                        if (!PdfFragment.getPendingFlag(PdfFragment.this)) {
                            PdfFragment.setPendingFlag(PdfFragment.this, true);
                            PdfFragment.getLockIcon(PdfFragment.this).setImageDrawable(CommonUtils2.getTintedDrawable(PdfFragment.this.getContext(),
                                    com.hihonor.notepad.R.drawable.icsvg_public_lock, com.hihonor.notepad.R.color.magic_color_primary));
                            if (Utils.checkFuntionValid("IHnNoteView", "setScaleLockedState")) {
                                PdfFragment.getNoteView(PdfFragment.this).setScaleLockedState(true);
                            }
                            NotePadReporter.reportOnceEventWithIntKey(PdfFragment.getHostContext(PdfFragment.this), 833, "status", 0);
                        } else {
                            PdfFragment.setPendingFlag(PdfFragment.this, false);
                            PdfFragment.getLockIcon(PdfFragment.this).setImageDrawable(CommonUtils2.getTintedDrawable(PdfFragment.this.getContext(),
                                    com.hihonor.notepad.R.drawable.icsvg_public_unlock, com.hihonor.notepad.R.color.magic_color_primary));
                            if (Utils.checkFuntionValid("IHnNoteView", "setScaleLockedState")) {
                                PdfFragment.getNoteView(PdfFragment.this).setScaleLockedState(false);
                            }
                            NotePadReporter.reportOnceEventWithIntKey(PdfFragment.getHostContext(PdfFragment.this), 833, "status", 1);
                        }
                        PdfFragment.delayMessage(PdfFragment.this, 2000L);
                    }
                });
            }
            this.noteView.setScaleListener(new OnScaleListener() {
                @Override
                public void onScale(float scale) {
                    // The scale is shown as a rounded percentage, for example 1.234 gives "123%".
                    PdfFragment.setScalePercent(PdfFragment.this, Math.round(scale * 100.0f));
                    PdfFragment.getScaleTextView(PdfFragment.this).setText(PdfFragment.getScalePercent(PdfFragment.this) + "%");
                }

                @Override
                public void onScaleEnd(float scale) {
                    PdfFragment.delayMessage(PdfFragment.this, 2000L);
                    if (PdfFragment.getTopToolBar(PdfFragment.this) != null) {
                        RulerTool rulerTool = (RulerTool) PdfFragment.getTopToolBar(PdfFragment.this).getTopToolContainer().findTool(RulerTool.class);
                        // The scale event is reported only when a ruler tool exists and the
                        // percent is not zero. Its type is 1 when the ruler is selected.
                        if (rulerTool != null && PdfFragment.getScalePercent(PdfFragment.this) != 0) {
                            String format = String.format(Locale.ROOT, "{scale:%d, type:%d}", new Object[]{Integer.valueOf(PdfFragment.getScalePercent(PdfFragment.this)), Integer.valueOf(rulerTool.isSelected() ? 1 : 0)});
                            NotePadReporter.reportOnceEventWithMsg(PdfFragment.getHostContext(PdfFragment.this), 832, format);
                        }
                    }
                    BaseTopTool aiTool = PdfFragment.getAiTool(PdfFragment.this);
                    if (aiTool != null && aiTool.isActive()) {
                        AIBox aiBox = PdfFragment.getTopToolBar(PdfFragment.this).getTopSettingContainer().getAIBox();
                        PdfFragment.getScaleTipView(PdfFragment.this).setVisibility(View.GONE);
                        // When the AI tool is active, the scale tip is hidden and the AI tip is
                        // restored, with a prompt to pick a picture only when that mode is
                        // selected.
                        if (aiBox == null || !aiBox.isModeSelected(10551297)) {
                            PdfFragment.updateAiTips(PdfFragment.this, 0, 0, "");
                        } else {
                            PdfFragment.updateAiTips(PdfFragment.this, 0, 1, PdfFragment.getHostContext(PdfFragment.this).getString(com.hihonor.notepad.R.string.please_select_picture));
                        }
                    }
                }

                @Override
                public void onScaleStart() {
                    // The scale tip is shown only while the document is not yet loaded, and the AI
                    // tip is hidden while it is up.
                    PdfFragment.getScaleTipView(PdfFragment.this).setVisibility(PdfFragment.isDocLoaded(PdfFragment.this) ? View.GONE : View.VISIBLE);
                    if (PdfFragment.getScaleTipView(PdfFragment.this).getVisibility() == View.VISIBLE) {
                        PdfFragment.updateAiTips(PdfFragment.this, 8, 0, "");
                    }
                }
            });
            // The lasso helper needs the page view, so it and the math cover view exist only when
            // the note view has a view.
            this.lassoController = new LassoHelper(this.context, fetchWebView, noteEditor.getLassoEditor(), this.uiHandler);
            this.lassoController.setTopToolBar(this.topToolBar);
            initMathCoverView();
            if (Utils.checkFuntionValid("IHnNoteView", "setScrollBarVisible")) {
                this.noteView.setScrollBarVisible();
            }
        }
        this.topToolBar.setOnToolClickListener(new TopToolBar.ToolClickListener() {
            @Override
            public void onToolClick(BaseTopTool baseTopTool) {
                PdfFragment.setBaseTopTool(PdfFragment.this, baseTopTool);
                PdfFragment.handleToolBarClick(PdfFragment.this);
            }
        });
        this.topToolBar.setOnPenColorBoxClickListener(new PenColorBox.PenColorBoxClickListener() {
            @Override
            public void onPenColorBoxClick() {
                PdfFragment.handleToolBarClick(PdfFragment.this);
            }
        });
        this.topToolBar.setOnOtherToolClickListener(new TopOtherContainer.OtherToolClickListener() {
            @Override
            public void onImportClick(View anchor) {
                PdfFragment.handleToolBarClick(PdfFragment.this);
                PdfFragment.showAnchoredMenu(PdfFragment.this, anchor);
            }

            @Override
            public void onSearchClick(View anchor) {
                PdfFragment.handleToolBarClick(PdfFragment.this);
            }

            @Override
            public void onSettingsClick(View anchor) {
                PdfFragment.handleToolBarClick(PdfFragment.this);
                PdfFragment.showSettingsMenu(PdfFragment.this, anchor);
            }

            @Override
            public void onNewClick(View anchor) {
                PdfFragment.handleToolBarClick(PdfFragment.this);
                PdfFragment.this.dismissAmplifier();
                PdfFragment.showAnchoredMenu(PdfFragment.this, anchor);
            }
        });
        boolean needScroll;
        // The saved scroll offset is applied once. After it is restored, it is applied again only
        // inside NotePadActivity on an expanded foldable or a pad, where the layout may have
        // changed.
        if (this.pageOffsetRestored && (!(this.activity instanceof NotePadActivity)
                || !CommonUtils2.isValmeBexExpanded(getActivity()) && !CommonUtils2.isPadDevice(getActivity()))){
            needScroll = false;
        } else {
            needScroll = true;
        }
        if (this.note != null && needScroll && !this.skipJumpToOffset){
            String str = this.note.noteDescription;
            if (!TextUtils.isEmpty(str) && noteEngine != null) {
                NotePadLog.info("PdfFragment", "realInitNoteView jumpToPageWithOffset " + needScroll);
                // The note description holds the page offset to return to. The zoom is reset
                // through dynamicSetZoom(0.0f) when supported, and the offset is then marked as
                // restored.
                this.noteEngine.jumpToPageWithOffset(str);
                if (Utils.checkFuntionValid("IHnNoteEngine", "dynamicSetZoom")) {
                    this.noteEngine.dynamicSetZoom(0.0f);
                }
                this.pageOffsetRestored = true;
            }
        }
        // The pen box reopens when its preference is set and the note is not read-only; a floating
        // box is docked first.
        if (CommonUtils2.getBooleanPref(this.context, "pen_box_show", false) && this.noteMode != EnumNoteMode.READ_ONLY && this.penBoxManager != null) {
            if (this.penBoxManager.isFloating()) {
                this.penBoxManager.setFloating(false);
            }
            this.penBoxManager.showPenBox();
        }
        if (HandPresetNotesHelper.isPresetHandwrittenNote(this.note)) {
            NotePadReporter.reportOpenPresetHandwrittenNoteEvent(this.context);
        }
        // The ink helper is built last because it needs the editor, the top toolbar and the engine
        // wired above.
        this.inkManager = new InkRestorationHelper(this.context, noteEditor.getElementEditor(), this.topToolBar, this.uiHandler, this.canvasContainer, this.noteEngine);
        applyInkOptions(CommonUtils2.getBooleanPref(this.context, "key_pen_potential_deletion", false),
                CommonUtils2.getBooleanPref(this.context, "key_automatic_filling", false));
    }
}
