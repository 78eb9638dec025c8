package com.hihonor.notes.pdfviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.baselib.fusionauth.DeviceSecureManager;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.fusionauth.FusionAuthInfo;
import com.hihonor.baselib.fusionauth.LockStatus;
import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.baselib.ui.ParentBackPressHandler;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPagePasteListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumTurnPageMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.R;
import com.hihonor.notepad.widget.ExpandAnimation;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.locked.presenter.LockedDataPresenterImpl;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.NoteListModel;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.clicktext.JsCLickTextInfo;
import com.hihonor.notes.note.edit.keyevent.KeyEventListener;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PenkitNoteTitleLayout;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.pdfviewer.draft.DraftManager;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoPresenter;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.print.NotesPrintHelper;
import com.hihonor.notes.search.HSearchLayout;
import com.hihonor.notes.settings.services.SmartHandwritingServiceManager;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NoteCoverViewLayout;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import pdf.thumbnail.LoadingDialogController;
import ui.editor.EditorModeController;
import notes.host.NoteFragmentHost;
import listener.PageParamsProvider;
import listener.PdfPageListener;
import listener.PdfToolBarListener;
import logging2.NotePadLog;
import app.search.SearchLogger;
import app.viewmodel.BaseListViewModel;

import java.util.concurrent.CopyOnWriteArrayList;

public class PdfFragment extends BaseLifecycleFragment implements NoteFragmentHost<PdfFragment>,
        PreviewFlingLayout.PreviewFlingListener, LockedResultCallback, DialogEventCallBack, PdfPageListener,
        PdfToolBarListener, IPageDataInitListener, IPenColor, NoteDataAutoSaveManager.AutoSaveListener,
        OnCanvasTouchListener, OnImageEditListener, KeyBoardListenerHelper.OnKeyBoardChangeListener,
        PageParamsProvider, ShareProvider.ShareListener, PdfBackgroundAdapter.StylusAdapterListener,
        ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener, NotePreviewLayout.OperateListener,
        OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {
    private NoteCoverViewLayout coverViewLayout;
    private PenkitNoteTitleLayout titleLayout;
    private HwImageView aiNotesTipsCancel;
    private String noteUuid;
    private long lastEditTime;
    private float scaleFactor;
    private HwImageView coverImageView;
    private NotePageParams pageParams;
    private IHnNoteEngine noteEngine;
    private Activity activity;
    private DraftManager draftManager;
    private LockedDataPresenterImpl lockPresenter;
    private boolean searchShowing;
    private RelativeLayout containerLayout;
    private TopToolBar topToolBar;
    private PdfUndoRedoPresenter undoRedoManager;
    private NotePreviewLayout previewLayout;
    private NotePreviewLayout secondPreviewLayout;
    private FusionAuthContext fusionAuthContext;
    private NoteListModel noteListModel;
    private View previewView;
    private boolean pageChanged;
    private LoadingDialogController loadingDialogController;
    private HSearchLayout searchLayout;
    private AlertDialog lockDialog;
    private ExpandAnimation exitDialog;
    private boolean titleEdited;
    private EntityNote note;
    private FrameLayout leftPreviewContainer;
    private EntityFolder folder;
    private FrameLayout secondaryContainer;
    private Runnable pendingRunnable;
    private boolean secondPreviewExpanded;
    private boolean keyboardShowing;
    private View rootView;
    private View bottomBar;
    private RelativeLayout editLayout;
    private View maskView;
    private View dividerView;
    private Context context;
    private AlertDialog confirmDialog;
    private boolean preVerifyShowing;
    private SmartHandwritingServiceManager handwritingServiceManager;
    private boolean fullScreen;
    private boolean finishing;
    private final int pageMargin;
    private final int pageSpacing;
    private final int toolbarHeight;
    private final int titleHeight;
    private final int bottomMargin;
    private final int previewPadding;
    private final int columnCount;
    private final float zoomScale;
    private final int scrollThreshold;
    private long lastClickTime;
    private final int[] location;
    boolean firstLoad;
    PdfBackgroundAdapter backgroundAdapter;
    private int currentPage;
    private final CopyOnWriteArrayList<PdfPageState> pageList;
    private boolean backPending;
    private boolean loaded;
    private EnumNoteMode noteMode;
    private boolean editableFlag;
    private EnumNoteMode noteMode2;
    private boolean paused;
    private long lastSaveTime;
    private boolean awaitingSave;
    private final Handler mainHandler;
    private final FusionAuthHelper.AuthCallback authCallback;
    LockViewWrapper.UnLockClkListener unlockClickListener;
    private PenkitNoteTitleLayout.OnEditTitleClickListener editTitleClickListener;

    public enum SaveType {
        TYPE_INVALID,
        TYPE_BACK,
        TYPE_SAVE_BUTTON,
        TYPE_AUTO_SAVE,
        TYPE_ON_PAUSE,
        TYPE_SHOW_DETAIL,
        TYPE_PREVIEW_SHARE
    }

    /**
     * Back handling runs as a priority chain and each consuming step returns true so later steps
     * never run: select mode, preview panels, amplifier, split screen, input focus, then save or
     * exit.
     */
    public boolean dealBackPress() {
        if (isAnyPreviewInSelectMode()) {
            restoreEditMode();
            return true;
        }
        Activity currentActivity = getActivity();
        if (currentActivity == null) {
            NotePadLog.error("PdfFragment", "onKeyDown: activity is null return");
            return false;
        }
        dismissPopupWindows2();
        dismissPopupWindows();
        // The left preview panel closes in two steps: an expanded panel first settles back to its
        // normal size, and only a second back press hides it.
        if (previewLayout != null && (leftPreviewContainer != null && leftPreviewContainer.getVisibility() == View.VISIBLE)) {
            previewLayout.dismissPageMenu();
            if (previewLayout.getIfExpandState()) {
                previewLayout.settleExpandState();
                return true;
            } else {
                setViewersVisible(false);
                return true;
            }
        }
        // The secondary preview behaves like the left one, except that its expanded state is
        // tracked here in secondPreviewExpanded and is collapsed by animating the layout height.
        if (secondPreviewLayout != null && (secondaryContainer != null && secondaryContainer.getVisibility() == View.VISIBLE)) {
            secondPreviewLayout.dismissPageMenu();
            if (secondPreviewExpanded) {
                secondPreviewExpanded = false;
                animateLayoutHeight(false);
                return true;
            } else {
                setViewersVisible(false);
                return true;
            }
        }
        // dismissAmplifier returns false when it consumed the press, so back stops here and the
        // magnifier close counts as the whole action.
        if (!dismissAmplifier()) {
            return true;
        }
        boolean isSplitScreenMode = CommonUtils2.isSplitScreenMode(currentActivity);
        // On a phone in split screen, back only shows the exit dialog and never leaves the note;
        // it returns true whether or not the dialog was already showing.
        if (!CommonUtils2.isPadDevice(currentActivity) && isSplitScreenMode) {
            if (undoRedoManager != null) {
                undoRedoManager.updateFullScreenIcon(context, false);
            }
            if (exitDialog == null) {
                exitDialog = new ExpandAnimation();
            }
            if (!exitDialog.isShowing()) {
                exitDialog.show(activity, false);
                return true;
            }
            return true;
        }
        // A preview page holding input focus loses the focus first, so the next back press can go
        // on to exit.
        if (previewLayout != null && previewLayout.isCurrentPageFocused()) {
            previewLayout.clearInputFocus();
            return true;
        }
        if (secondPreviewLayout != null && secondPreviewLayout.isCurrentPageFocused()) {
            secondPreviewLayout.clearInputFocus();
            return true;
        }
        quitInBackground();
        // Despite its name, this flag is true on pads or on a NotePadActivity showing more than
        // one pane, which are the layouts where the note stays on screen after back, so unsaved
        // changes are saved instead of leaving.
        boolean isPhoneOnlyMode = CommonUtils2.isPadDevice(currentActivity)
                || (currentActivity instanceof NotePadActivity && CommonUtils2.getPaneCount(currentActivity) != 1);
        // awaitingSave covers a save that was requested but has not finished yet, so back saves
        // even when hasUnsavedChanges reports nothing new.
        if (isPhoneOnlyMode && isNoteEditable() && (hasUnsavedChanges() || awaitingSave)) {
            saveData(SaveType.TYPE_BACK);
            return true;
        }
        // Leaving runs only after the cloud sync check calls back, so the navigation inside the
        // runnable can happen after this method has already returned false.
        checkNoteCloudSync(new Runnable() {
            @Override
            public void run() {
                boolean isSearchShowed = false;
                if (currentActivity != null) {
                    if (currentActivity instanceof NotePadActivity
                            && ((NotePadActivity) currentActivity).isActionBarSearchShowed()) {
                        isSearchShowed = true;
                    }
                    NotePadLog.info("PdfFragment", "onKeyDown onBackPressed isActionBarSearchShowed: "
                            + isSearchShowed);
                    // While the action bar search is open, back leaves navigation to the search
                    // and this callback does nothing.
                    if (isSearchShowed) {
                        return;
                    }
                    if (PdfFragment.isCloseOnBack(PdfFragment.this)) {
                        NotesUtils.returnToNotePad(currentActivity);
                    }
                    // A note opened from a widget exits through the Alt+quit key path; otherwise
                    // the parent activity handles its own back.
                    if (NotesUtils.isWidgetIntent(PdfFragment.getNoteActivity(PdfFragment.this).getIntent())) {
                        KeyEventListener.onAltAndQuitKeyDown(PdfFragment.getNoteActivity(PdfFragment.this));
                    } else if (currentActivity instanceof ParentBackPressHandler) {
                        ((ParentBackPressHandler) currentActivity).dealParentBackPress();
                    }
                }
            }
        });
        // On pads the fragment stays visible after back, so an editable note is moved to read-only
        // stylus mode right away, before the cloud sync callback runs.
        if (CommonUtils2.isPadDevice(currentActivity) && isNoteEditable()) {
            this.noteMode2 = EnumNoteMode.READ_ONLY;
            refreshStylusMode(this.noteMode2);
        }
        // False tells the caller that back was not consumed here.
        return false;
    }

    @Override
    public void onClickBack(boolean flag) {
        // Quick repeated taps are dropped so that visibility is not toggled twice.
        if (FastClickGuard.isFastClick()) {
            NotePadLog.error("PdfFragment", "onClickBack occur fast click.");
            return;
        }
        View currentPreviewLayout;
        // flag picks the secondary preview when true and the left preview when false.
        if (flag) {
            currentPreviewLayout = secondPreviewLayout;
        } else {
            currentPreviewLayout = previewLayout;
        }
        if (currentPreviewLayout == null) {
            NotePadLog.warn("PdfFragment", "onClickBack: tempView is null");
            return;
        }
        // A preview that is already gone needs no hiding.
        if (currentPreviewLayout.getVisibility() == View.GONE) {
            return;
        }
        setViewersVisible(false);
    }

    public void dismissPenColorBox() {
        if (topToolBar == null || topToolBar.getTopSettingContainer() == null) {
            return;
        }
        if (topToolBar.getTopSettingContainer().getPenColorBox() != null) {
            topToolBar.getTopSettingContainer().getPenColorBox().dismissPopup();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void editSpecialText(JsCLickTextInfo jsClickTextInfo) {
    }

    @Override
    public void onBookmarkChanged(String pageUuid, int bookmark) {
        updateBookmark(pageUuid, bookmark);
    }

    public void hideEraserBox() {
        if (topToolBar == null || topToolBar.getTopSettingContainer() == null) {
            return;
        }

        if (topToolBar.getTopSettingContainer().getEraserBox() != null) {
            topToolBar.getTopSettingContainer().getEraserBox().dismissPopup();
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * After a reload, the delay before the layout refresh depends on whether the toolbar or
     * keyboard had to be hidden: 600 ms if so, to give that change time to settle, else 400 ms.
     */
    public void refreshAfterLoad() {
        hideRuler();
        boolean restored = hideToolbarAndKeyboard();
        if (draftManager != null && draftManager.isDraftVisible()) {
            draftManager.cancelDraftLoad();
        }
        if (restored) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PdfFragment.refreshLayoutDelayed(PdfFragment.this);
                }
            }, 600L);
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PdfFragment.refreshLayoutDelayed(PdfFragment.this);
            }
        }, 400L);
    }

    /**
     * Auto-save uses the same pad or multi-pane condition as back handling; in single-pane phone
     * layouts this listener never saves.
     */
    @Override
    public void onAutoSave() {
        if (CommonUtils2.isPadDevice(getActivity())
                || getActivity() instanceof NotePadActivity && CommonUtils2.getPaneCount(getActivity()) != 1) {
            if (isNoteEditable() && hasUnsavedChanges()) {
                // The listener may be called off the main thread, so the save is posted to the UI
                // thread.
                getActivity().runOnUiThread(this::autoSave);
            }
        }
    }

    @Override
    public NoteFragmentRouter.NoteType getDetailsType() {
        return NoteFragmentRouter.NoteType.NEW_PDF_NOTE;
    }

    public int getExtendAppbarHeight() {
        if (titleLayout == null) {
            return 0;
        }
        return titleLayout.getMeasuredHeight();
    }

    @Override
    public String getNoteUuid() {
        return noteUuid;
    }

    @Override
    public int getPenColor(int penType) {
        return getSizeByIndex(penType);
    }

    /**
     * The spinner takes 90% of the space left after subtracting title, app bar, status or
     * navigation bars and curved screen margins. Example: 2000 px screen, 48dp title of 144 px and
     * 56 px app bar in portrait gives (2000-144-56)*0.9 = 1620.
     */
    public int getSpinnerHeight() {
        int titleHeight = 0;
        if (getActivity() instanceof NotePadActivity) {
            titleHeight = (int) getActivity().getResources().getDimension(R.dimen.dimen_48dp);
        }
        int spinnerHeight;
        if (context != null && CommonUtils2.isInMultiWindow(getActivity())) {
            spinnerHeight = CommonUtils2.getScreenHeight(context)
                    - titleHeight
                    - getExtendAppbarHeight()
                    - CommonUtils2.getStatusBarHeight(context);
        } else {
            Context context = this.context;
            // Freeform windows measure from the decor view height instead of the screen, and they
            // return the full value without the 90% scaling.
            if (context != null && HnNotePadApplication.isFreeformWindow(context)) {
                Activity activity = this.activity;
                if (activity == null) {
                    return 0;
                }
                return activity.getWindow().getDecorView().getHeight()
                        - titleHeight
                        - CommonUtils2.getDecorTopInset(getActivity());
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape also removes the visible navigation bar and the curved side margins on
                // both sides.
                if (activity == null) {
                    return 0;
                }
                spinnerHeight = CommonUtils2.getScreenHeight(getContext())
                        - titleHeight
                        - getExtendAppbarHeight()
                        - (!CommonUtils2.isNavigationBarHidden(activity)
                        ? CommonUtils2.getNavigationBarHeight(context) : 0)
                        - CurvedScreenUtils.getSideMargin() * 2;
            } else {
                spinnerHeight = CommonUtils2.getScreenHeight(getContext())
                        - titleHeight
                        - getExtendAppbarHeight();
            }
        }
        return (int) ((float) spinnerHeight * 0.9f);
    }

    /**
     * The spinner is 80% of the measured root width, or 0 before the root view exists or is
     * measured.
     */
    public int getSpinnerWidth() {
        if (rootView == null) {
            return 0;
        }
        return (int) (rootView.getMeasuredWidth() * 0.8f);
    }

    @Override
    public BaseListViewModel getViewModel() {
        return noteListModel;
    }

    @Override
    public void onPastePage(int pageIndex) {
        pasteOnePage(pageIndex, context, new IPagePasteListener() {
            @Override
            public void onFinishPaste() {
                PdfFragment.setPreVerifyPending(PdfFragment.this, false);
                PdfFragment.notifyPasteFinished(PdfFragment.this);
            }
        });
    }

    public void setShapeSize(int shapeSize) {
        if (topToolBar == null || topToolBar.getTopSettingContainer() == null) {
            return;
        }

        if (topToolBar.getTopSettingContainer().getShapeBox() != null) {
            topToolBar.getTopSettingContainer().getShapeBox().updateSize(shapeSize);
        }
    }

    @Override
    public void showSearchResult(NotePreviewLayout previewLayout, int markType) {
        if (previewLayout != null) {
            previewView = previewLayout.findViewById(R.id.preview_layout);
            searchLayout = (HSearchLayout) previewLayout.findViewById(R.id.search_container);
        }
        if (searchLayout == null || searchLayout.getVisibility() != View.VISIBLE) {
            SearchLogger.logWarning("PdfFragment", "search view is null or not visible");
        } else {
            searchLayout.updateRecyclerView(markType);
        }
    }

    @Override
    public boolean isAdd() {
        return isAdded();
    }

    @Override
    public boolean isBottomMenuBarShow() {
        return false;
    }

    @Override
    public boolean isForbidGlobalGesture() {
        return finishing
                || CommonUtils2.isSplitScreenMode(getActivity());
    }

    /**
     * Appends a new page after the current last page and selects it, so the selected index equals
     * the old size, for example 5 pages gives new index 5. It returns null when there are no pages
     * yet.
     */
    @Override
    public PageParams buildPageParams() {
        CopyOnWriteArrayList<PdfPageState> currentPages = pageList;
        if (currentPages != null && currentPages.size() != 0) {
            int size = pageList.size();
            int lastIndex = size - 1;
            String newUuid = NotesUtils.generateNoteUuid();
            IHnNoteEngine engine = noteEngine;
            if (engine != null) {
                // Selection is moved before the page is added, so the editor points at the index
                // the new page will take.
                engine.getNoteEditor().setSelectPage(size);
                currentPage = size;
            }
            PageParams params = FileOperationManager.getInstance().addPage(false, pageParams,
                    noteUuid, lastIndex, pageList, newUuid);
            if (pageList != null && pageList.size() > 0) {
                // The page just appended is the last entry, and its background is applied to the
                // view and copied into the returned params.
                EntityPage newPage = pageList.get(pageList.size() - 1).getEntityPage();
                PageBackgroundParams background = FileOperationManager.getInstance()
                        .parseBackgroundParams(newPage.backgroundUuid);
                updatePageBackground(newPage.uuid, background);
                if (params != null) {
                    params.setBackgroundContent(newPage.backgroundUuid);
                }
            }
            return params;
        }
        return null;
    }

    /**
     * Opens search inside the given preview: the preview grid is hidden and the search container
     * shown in its place.
     */
    @Override
    public void jumpToSearch(NotePreviewLayout previewLayout) {
        if (previewLayout != null) {
            previewView = previewLayout.findViewById(R.id.preview_layout);
            searchLayout = (HSearchLayout) previewLayout.findViewById(R.id.search_container);
        }
        if (searchLayout == null) {
            SearchLogger.logWarning("PdfFragment", "search view is null");
            return;
        }
        searchLayout.setVisibility(View.VISIBLE);
        // previewView is set only when previewLayout is non-null, so a null argument relies on
        // values kept from an earlier call.
        previewView.setVisibility(View.GONE);
        searchLayout.setSearchManager(createSearchManager());
        searchLayout.setSearchListener(new HSearchLayout.SearchListener() {
            @Override
            public void query(String query) {
                PdfFragment.setExportPath(PdfFragment.this, query);
                PdfFragment.updateNoteTitle(PdfFragment.this, query, 0);
            }
        });

        searchLayout.setLayoutListener(new HSearchLayout.LayoutCallback() {
            @Override
            public void onBackClick() {
                // Back from search returns to the preview only once the page has loaded; before
                // that it goes through the loaded-page search back path.
                if (PdfFragment.isPageLoaded(PdfFragment.this)) {
                    PdfFragment.handleSearchBack(PdfFragment.this, false);
                    return;
                }
                PdfFragment.this.onSearchBack(previewLayout);
            }

            @Override
            public void onPageMarkStateChanged(String pageUuid, int currentPageMark) {
                if (previewLayout != null) {
                    previewLayout.notifyPreviewMarkChange(pageUuid, currentPageMark);
                    return;
                }
                NotePadLog.error("PdfFragment", "onPageMarkChanged previewLayout is null");
            }
        });
        searchLayout.clearSearch();
        if (previewLayout != null) {
            searchLayout.initSearch(noteEngine, pageList, noteUuid, previewLayout.getColumnCount(),
                    previewLayout.getBottomMargin(), shouldShowSearchHeader());
        }
    }

    @Override
    public void onDeletePages(int... indexes) {
        deletePagesByIndex(indexes);
    }

    /**
     * The turn page enum declares three modes at its base; more than three entries means extended
     * modes exist.
     */
    public boolean hasExtendedTurnModes() {
        EnumTurnPageMode[] modes = EnumTurnPageMode.values();
        return modes.length > 3;
    }

    @Override
    public void onBackKeyPressed() {
        Activity currentActivity = getActivity();
        if (currentActivity != null) {
            quitInBackground();
            // The condition is the negation of the save case in dealBackPress: leave through the
            // cloud sync check unless the layout keeps the note visible, the note is editable and
            // there is something to save.
            if (!CommonUtils2.isPadDevice(currentActivity)
                    && (!(currentActivity instanceof NotePadActivity)
                    || CommonUtils2.getPaneCount(currentActivity) == 1)
                    || !isNoteEditable()
                    || !hasUnsavedChanges() && !awaitingSave) {
                checkNoteCloudSync(new Runnable() {
                    @Override
                    public void run() {
                        if (currentActivity instanceof NoteEditorActivity
                                && ((NoteEditorActivity) currentActivity).isFromWidgetBackToHome()) {
                            NotesUtils.returnToNotePad(currentActivity);
                            return;
                        }
                        if (PdfFragment.isCloseOnBack(PdfFragment.this)) {
                            NotesUtils.returnToNotePad(currentActivity);
                            return;
                        }
                        if (currentActivity != null) {
                            currentActivity.onBackPressed();
                        }
                    }
                });
            } else {
                // Back is consumed by saving, and backPending is cleared so that the save does not
                // also trigger a deferred exit.
                saveData(SaveType.TYPE_BACK);
                backPending = false;
            }
            if (CommonUtils2.isPadDevice(currentActivity)
                    && isNoteEditable()) {
                this.noteMode2 = EnumNoteMode.READ_ONLY;
                refreshStylusMode(noteMode2);
            }
        }
    }

    /**
     * The loading message is shown only when a print service is enabled, since otherwise printing
     * cannot start.
     */
    public void printNote() {
        NotesPrintHelper printHelper = NotesPrintHelper.getInstance();
        boolean isPrintEnable = NotesPrintHelper.isPrintServiceEnabled(context);
        if (isPrintEnable) {
            showLoadingMessage(context, R.string.loading);
        }
        // Mixed notes (type 6) are printed once the combined PDF has been prepared.
        if (isPrintEnable
                && note != null
                && note.type == 6) {
            printHelper.printMixturePdf(context, noteUuid, getPrintHelper().getProgressDialog(),
                    () -> printAfterMixtureReady());
            return;
        }
        performPrint();
    }

    /**
     * Locking follows the available credential: an app password locks immediately, a secure device
     * runs fusion auth, and otherwise a PIN pre-verify dialog is shown first.
     */
    public void lockNoteProcess() {
        if (PasswordAuthManager.getInstance().isPasswordValid()) {
            if (lockPresenter != null) {
                lockPresenter.lockData(noteUuid, null);
            }
            updateLockViewAndPref();
            NotesUtils.showNoteLockedToast(getActivity());
            onClickSplitAndDetailLockIcon(false);
            return;
        } else {
            if (DeviceSecureManager.isDeviceSecure2(context)) {
                fusionAuthContext = FusionAuthHelper.startFusionAuth(getActivity(),
                        authCallback, 2, -1, "");
                return;
            }
            preVerifyShowing = true;
            FusionAuthInfo fusionAuthInfo = DeviceSecureManager.getInstance().createDialogTips(
                    1, getActivity(), null, null);
            lockDialog = DeviceSecureManager.getInstance().showPinDialog(getActivity(),
                    fusionAuthInfo.getDescription(), fusionAuthInfo.getTitle(),
                    (dialog, which) -> onPreVeryDialogClick(fusionAuthInfo, dialog, which));
            Activity currentActivity = getActivity();
            // The dialog is shown only while the fragment is attached and the activity is not
            // finishing, since showing it on a dead window would fail.
            boolean canShow = isAdded() && currentActivity != null && !currentActivity.isFinishing();
            if (lockDialog != null && canShow && !lockDialog.isShowing()) {
                lockDialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(context, lockDialog);
            }
            setPreVerifyDialogOnClickListener();
        }
    }

    /**
     * Lock and unlock results both refresh the lock state; the result flag is not used.
     */
    @Override
    public void lockedResult(boolean result, LockStatus status) {
        switch (status) {
            case LOCK_STATUS_LOCK:
                setLockStatus();
                break;
            case LOCK_STATUS_UNLOCK:
                setLockStatus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUndoClick() {
        IHnNoteEngine engine = noteEngine;
        if (engine == null) {
            NotePadLog.error("PdfFragment", "onUndoClick mNoteEngine is null.");
            return;
        }
        // Undo is only forwarded when the engine reports there is something to undo.
        if (engine.canUndo()) {
            noteEngine.undo();
        }
    }

    @Override
    public boolean isEditable() {
        return this.editableFlag;
    }

    /**
     * The controller is created lazily on first use and kept for reuse, so every print shares one
     * progress dialog.
     */
    public LoadingDialogController getPrintHelper() {
        if (loadingDialogController == null) {
            loadingDialogController = new LoadingDialogController(context, this, mainHandler);
        }
        return loadingDialogController;
    }

    @Override
    public void onEditModeChanged(boolean isSelect, int index) {
        String newUuid = NotesUtils.generateNoteUuid();
        updateEditState(isSelect, index, pageParams, newUuid, null);
    }

    public boolean isPageChanged() {
        return this.pageChanged;
    }
}
