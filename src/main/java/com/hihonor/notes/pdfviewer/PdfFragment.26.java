package com.hihonor.notes.pdfviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.MultiWindowHelper;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aiadapter.AssociateCorrectExecutor;
import com.hihonor.notes.aiadapter.AssociateCorrectExecutorManager;
import com.hihonor.notes.locked.presenter.LockedDataPresenterImpl;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.NoteListModel;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PopWindowSelector;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.BaseTopTool;
import com.hihonor.notes.painttoolbar.EraserTool;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.penbox.FloatPenBoxManager;
import com.hihonor.notes.pdfviewer.draft.DraftManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.lasso.LassoHelper;
import com.hihonor.notes.pdfviewer.main.NotificationClickReceiver;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.math.MathHelper;
import com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoPresenter;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.search.HSearchLayout;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.supercontinue.ContinueManager;
import com.hihonor.notes.widget.CardUtils;
import com.hihonor.notes.writenote.NoteCoverViewLayout;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import ui.editor.EditorModeController;
import valmebex.ValmeBexUtils2;
import notes.host.NoteFragmentHost;
import java.util.concurrent.CopyOnWriteArrayList;
import logging2.NotePadLog;
import pdflistener.PageParamsProvider;
import pdflistener.PdfEventListener;
import pdflistener.PdfToolBarListener;

/**
 * Editor fragment for PDF-backed handwritten notes. It is the host for many listener roles,
 * covering canvas touch, math and image edits, share type, preview, paging and auto-save. The note
 * engine, lasso, draft and math helpers are created lazily or elsewhere, so every use of them
 * outside onCreate is guarded against null.
 */
public class PdfFragment extends BaseLifecycleFragment
    implements NoteFragmentHost<PdfFragment>,
        PreviewFlingLayout.PreviewFlingListener,
        LockedResultCallback,
        DialogEventCallBack,
        PdfEventListener,
        PdfToolBarListener,
        IPageDataInitListener,
        IPenColor,
        NoteDataAutoSaveManager.AutoSaveListener,
        OnCanvasTouchListener,
        OnImageEditListener,
        KeyBoardListenerHelper.OnKeyBoardChangeListener,
        PageParamsProvider,
        ShareProvider.ShareListener,
        PdfBackgroundAdapter.StylusAdapterListener,
        ForegroundNoteAdapter.ForegroundListener,
        ISlideToAddListener,
        NotePreviewLayout.OperateListener,
        OnPageScrollChangeListener,
        OnCanvasTouchMathListener,
        OnMathEditListener,
        EditorModeController {
    @NonNull
    private final CopyOnWriteArrayList<PdfPageState> pageList;
    private PdfUndoRedoPresenter undoRedoManager;
    private BaseTopTool baseTopTool;
    private TopToolBar topToolBar;
    private NotePreviewLayout previewLayout;
    private NotePreviewLayout secondPreviewLayout;
    private LassoHelper lassoController;
    private HandlerThread handlerThread;
    private Handler handler;
    private DraftManager draftManager;
    private IHnNoteEngine noteEngine;
    private PopupMenu popupMenu;
    private View accessibilityView;
    private FloatPenBoxManager penBoxManager;
    private LockViewWrapper lockViewWrapper;
    private LockedDataPresenterImpl lockPresenter;
    private FrameLayout contentFrame;
    private boolean aiToolClicked;
    private int[] pageIndexes;
    private boolean finishing;
    private boolean shareTypeChanged;
    private HonorReceiver honorReceiver;
    /**
     * Broadcast notification bar click events
     */
    private NotificationClickReceiver clickReceiver;
    private Activity activity;
    private NoteListModel noteListModel;
    private Observer liveDataObserver;
    private int currentPageIndex;
    private SearchResultBean searchResult;
    private String noteUuid;
    private boolean searchActive;
    private final int configValue;
    private final int configOffset;
    private final int configMargin;
    private final int configPadding;
    private final float configScale;
    private final int configCount;
    private boolean deviceSupported;
    private View rootView;
    private boolean onlyPenChecked;
    private boolean stylusSettingsEnabled;
    private int currentPage2;
    private int pageCount2;
    private int layoutMode;
    private int layoutState;
    private int pendingMode;
    private boolean dirty;
    /**
     * frameLayout Container
     */
    private FrameLayout frameLayout2;
    private FrameLayout frameLayout;
    private Handler delayHandler;
    private boolean engineAttached;
    private HwPopupWindow pagePopup;
    private HwPopupWindow bottomPopup;
    private HwPopupWindow popupWindow2;
    private int currentPageIndex4;
    LockViewWrapper.UnLockClkListener unlockClickListener;
    private final Handler mainHandler2;
    private EnumNoteMode noteMode2;
    public MathHelper pdfDocument;
    private String aiNoteId;
    private PopupMenu popupMenu2;
    private NoteCoverViewLayout noteCoverView;
    private HwImageView imageView;
    private HwImageView imageView2;
    private Context context;
    private PopWindowSelector popWindowSelector;
    private HSearchLayout searchLayout;
    private Intent launchIntent;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof NoteEditorActivity && this.rootView.getRootView() != null) {
            this.rootView.getRootView().setBackground(getResources().getDrawable(R.drawable.background_defualtstyle));
        }
        // Shared-to-handwriting and imported documents are built from the intent before search
        // state is restored, so any search applies to the built content.
        if (isShareToHandwrittenNote(this.launchIntent)) {
            buildFromIntent(this.launchIntent);
        }
        if (isImportDocNote()) {
            initImportDocNote();
        }
        // On a fresh start, search state comes from the launch intent. On recreation it comes from
        // the saved bundle and the intent is ignored.
        if (savedInstanceState == null) {
            Intent intent;
            // In the full note-editor screen, the activity intent is used; otherwise, the intent
            // handed to this fragment is used.
            if (CommonUtils2.isNoteEditorScreen(getActivity())) {
                intent = getActivity().getIntent();
            } else {
                intent = this.launchIntent;
            }
            BaseBundle bundle = IntentUtils.getExtras(intent);
            if (intent != null) {
                parseSearchIntent(intent, this.noteUuid);
            }
            if (bundle != null) {
                // Search counts as active if the caller flagged an outside search, or if parsing
                // the intent produced a search result.
                this.searchActive = bundle.getBoolean("isFromOutSearch", false) || this.searchResult != null;
            }
            return;
        }
        this.searchResult = savedInstanceState.getParcelable("RESTORE_KEY_QUERY_WORD");
        this.searchActive = savedInstanceState.getBoolean("RESTORE_KEY_QUERY_STATE", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment's own result handling runs before the superclass dispatch.
        handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        NotePadLog.info("PdfFragment", "onAttach-------");
        this.context = context;
        registerPreferenceChangeListener();
    }

    @Override
    public void onCanvasTouch(MotionEvent event, String imageUUID) {
        // The selector is created on first touch when onCreate's instance is missing.
        if (popWindowSelector == null) {
            createPopWindowSelector();
        }
        popWindowSelector.showPop(event, PopWindowSelector.getActivityFromView(context), imageUUID);
    }

    @Override
    public void onCanvasTouchMath(MotionEvent event, String mathId) {
        // The math cover view is created lazily. The cover is visible only while in pen-edit mode.
        if (pdfDocument == null) {
            initMathCoverView();
        }
        pdfDocument.setCoverVisible(noteMode2 == EnumNoteMode.EDIT_BY_PEN);
        pdfDocument.showPopupAt(event, mathId);
    }

    @Override
    public void onChangeShareDocType(ShareProvider.ShareDocType type) {
        // The flag is set for every requested type, including the unsupported ones that are only
        // logged.
        shareTypeChanged = true;
        switch (type) {
            case SHARE_TYPE_PDF:
                // A PDF share of selected pages is used when a non-empty page selection exists;
                // otherwise, the whole note is refreshed by its type.
                if (this.pageIndexes != null && this.pageIndexes.length != 0) {
                    sharePreViewPdf(this.pageIndexes);
                    return;
                }
                refreshByNoteType();
                return;
            case SHARE_TYPE_HDOC:
                shareAsHdoc(false);
                return;
            default:
                NotePadLog.warn("PdfFragment", "onChangeShareDocType not support such type:" + type);
                return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NotePadLog.info("PdfFragment", "onConfigurationChanged");
        // All configuration handling is gated on lockViewWrapper existing; before it is set, a
        // configuration change only runs the superclass handling.
        if (this.lockViewWrapper != null) {
            if (this.pagePopup != null) {
                this.pagePopup.dismiss();
            }
            if (this.bottomPopup != null) {
                this.bottomPopup.dismiss();
            }
            if (this.popupMenu2 != null) {
                this.popupMenu2.dismiss();
            }
            if (this.accessibilityView != null) {
                this.accessibilityView.setImportantForAccessibility(1);
            }
            if (undoRedoManager != null) {
                undoRedoManager.updateMenuPadding();
            }
            if (!NotesUtils.isKeyboardShowing(getActivity())) {
                // The layout refresh is posted 200 ms later and only when the soft keyboard is
                // hidden, so it runs after the new configuration has been laid out.
                this.delayHandler.sendEmptyMessageDelayed(0, 200);
                updateBottomMargin();
            }
            int mode = MultiWindowHelper.getInstance().getActivityWindowMode(getActivity());
            // Fold states 0 and 2 both count as folded here; this must match the same expression
            // in onCreate, or the first configuration change would report a spurious change.
            boolean isFolded = ValmeBexUtils2.getFoldState(this.context) == 0
                    || 2 == ValmeBexUtils2.getFoldState(this.context);
            // Non-foldable devices always report display mode 0, both here and in onCreate.
            int displayMode = 0;
            if (HwFoldScreenManagerEx.isFoldable()) {
                displayMode = HwFoldScreenManagerEx.getDisplayMode();
            }
            // Stylus pen box popups are dismissed only when the window mode, fold state or fold
            // display mode changed since the last snapshot. A plain rotation with all three
            // unchanged keeps them open.
            if (this.currentPageIndex4 != mode || this.dirty != isFolded || this.pageCount2 != displayMode) {
                if (this.penBoxManager != null) {
                    this.penBoxManager.dismissPopups();
                }
            }
            // The snapshot is refreshed after the comparison above; refreshing it first would make
            // the check always see no change. The names are misleading: pageCount2 holds the fold
            // display mode, dirty holds the folded flag and currentPageIndex4 holds the
            // multi-window mode.
            this.pageCount2 = displayMode;
            this.dirty = isFolded;
            this.currentPageIndex4 = mode;
            this.lockViewWrapper.setLockViewPadding(getActivity());
            updateNoteMode();
            restoreEditMode();
            dismissPopupWindows2();
            dismissPopupWindows();
            if (popWindowSelector != null) {
                popWindowSelector.dismissPop();
            }
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
            // A preview panel is reset only when its container is visible (0 is View.VISIBLE);
            // hidden panels keep their state.
            if (secondPreviewLayout != null && frameLayout2 != null && frameLayout2.getVisibility() == 0) {
                secondPreviewLayout.dismissPageMenu();
                secondPreviewLayout.dismissBookmarkMenu();
                resetPreviewLayout(frameLayout2);
            }
            if (previewLayout != null && frameLayout != null && frameLayout.getVisibility() == 0) {
                previewLayout.dismissPageMenu();
                previewLayout.dismissBookmarkMenu();
                resetPreviewLayout(frameLayout);
            }
            if (lassoController != null) {
                lassoController.onConfigurationChanged(newConfig);
            }
            // Bottom padding is also recalculated 200 ms later, after the new layout pass, instead
            // of from the pre-change measurements.
            mainHandler2.postDelayed(() -> updateBottomPadding(), 200);
            if (searchLayout != null) {
                searchLayout.applySoftInputMode(CommonUtils2.getSoftInputMode(activity));
            }
            if (pdfDocument != null) {
                pdfDocument.onConfigurationChanged(newConfig);
            }
            if (draftManager != null) {
                draftManager.onConfigurationChanged(newConfig);
            }
            dismissAmplifier();
            refreshLayoutAfterConfigChange();
            // The AI correction executor is looked up per note id on each change; when none is
            // registered for aiNoteId, the step is skipped.
            AssociateCorrectExecutor executor = AssociateCorrectExecutorManager.getInstance().getExecutor(aiNoteId);
            if (executor != null) {
                executor.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Re-syncs the mode-dependent UI after content or stylus settings change. The engine is told
     * about a mode only when it differs from the current one and the engine exists, so repeated
     * calls do not reset it.
     */
    public void onContentChanged() {
        updateStylusMode();
        EnumNoteMode mode = resolveNoteMode();
        if (mode != noteMode2 && noteEngine != null) {
            noteMode2 = mode;
            noteEngine.setNoteMode(noteMode2);
        }

        if (draftManager != null) {
            // Eraser and math cover state follow pen-edit mode, and are reapplied even when the
            // mode did not change.
            draftManager.setEraseMode(noteMode2 == EnumNoteMode.EDIT_BY_PEN);
        }

        if (pdfDocument != null) {
            pdfDocument.setCoverVisible(noteMode2 == EnumNoteMode.EDIT_BY_PEN);
        }

        // The open style popup is updated in place, so its switches reflect the current stylus
        // settings without reopening it.
        if (popupWindow2 != null && popupWindow2.isShowing()) {
            View contentView = popupWindow2.getContentView();
            HwTextView styleTitle = contentView.findViewById(R.id.style_title);
            HwSwitch onlyPen = contentView.findViewById(R.id.only_pen);
            if (styleTitle != null) {
                styleTitle.setEnabled(stylusSettingsEnabled);
            }
            if (onlyPen != null) {
                onlyPen.setEnabled(stylusSettingsEnabled);
                onlyPen.setChecked(onlyPenChecked);
            }
        }

        if (baseTopTool instanceof EraserTool) {
            EraserTool eraserTool = (EraserTool) baseTopTool;
            eraserTool.setPressEraserVisible(stylusSettingsEnabled);
        }

        if (topToolBar != null && topToolBar.getTopToolContainer() != null) {
            topToolBar.getTopToolContainer().refreshToolState();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NotePadLog.info("PdfFragment", "onCreate-------------");
        this.activity = getActivity();
        // The task id is stored, despite the field name.
        this.currentPageIndex = activity.getTaskId();
        // Uses the context saved in onAttach, which runs before onCreate.
        this.deviceSupported = LockedPreferenceUtils.isDeviceSupported(this.context);
        this.lockPresenter = new LockedDataPresenterImpl(this);
        this.noteListModel = new ViewModelProvider.AndroidViewModelFactory(HnNotePadApplication.getInstance())
                .create(NoteListModel.class);
        this.liveDataObserver = new Observer() {
            @Override
            public void onChanged(Object any) {
                NotePadLog.info("PdfFragment", "PdfFragment  getLiveDataList onChanged ");
                CardUtils.notifyNotesProvider(PdfFragment.this.getActivity());
            }
        };

        setHasOptionsMenu(true);
        // Observation is tied to this fragment's lifecycle, so it stops when the fragment is
        // destroyed. Every list change refreshes the notes provider for widgets.
        this.noteListModel.getLiveDataList().observe(this, this.liveDataObserver);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.hnoffice.exportpdf");
        this.honorReceiver = new HonorReceiver();
        // Flag 2 registers the receiver as exported, so broadcasts from other apps such as the
        // office export can reach it.
        this.activity.registerReceiver(this.honorReceiver, intentFilter, 2);
        this.popWindowSelector = createPopWindowSelector();
        registerBroadCastStylus(getContext());
        // A background looper is used for work posted through handler. The thread keeps running
        // until it is quit.
        this.handlerThread = new HandlerThread("sub_thread");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());

        this.penBoxManager = new FloatPenBoxManager();
        // This is the initial snapshot of window mode, fold state and display mode that
        // onConfigurationChanged compares against.
        this.currentPageIndex4 = MultiWindowHelper.getInstance().getActivityWindowMode(getActivity());
        this.dirty = ValmeBexUtils2.getFoldState(this.context) == 0
                || 2 == ValmeBexUtils2.getFoldState(this.context);
        this.pageCount2 = HwFoldScreenManagerEx.isFoldable() ? HwFoldScreenManagerEx.getDisplayMode() : 0;
        if (!ContinueManager.getInstance().isInitialized()) {
            ContinueManager.getInstance().initialize();
        }
        // The AI-tool click flag is read only when the AI tool setting is enabled; otherwise, it
        // stays false.
        if (SettingsUtils.isAiToolEnabled()) {
            this.aiToolClicked = IntentUtils.getBooleanExtra(getActivity().getIntent(), "is_ai_tool_click", false);
        }

        //广播监听通知栏点击事件
        clickReceiver = new NotificationClickReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.hihonor.notepad.action.STYLUS_PURCHASE_LINK_CLICK");
        // Registration is skipped when no context has been attached.
        if (this.context != null) {
            this.context.registerReceiver(clickReceiver, intent, 2);
        }

        // The superclass onCreate runs last, after all the fields above are initialised.
        super.onCreate(savedInstanceState);
    }

}
