package com.hihonor.notes.pdfviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.animation.NoteCardSharedTransition;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.DeviceUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.view.IHnNoteView;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.HandPresetNotesHelper;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notepad.widget.BaseFragmentContainer;
import com.hihonor.notepad.widget.HwNoteFragmentFrameLayout;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PenkitNoteTitleLayout;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.AIBox;
import com.hihonor.notes.painttoolbar.AITool;
import com.hihonor.notes.painttoolbar.BaseTopTool;
import com.hihonor.notes.painttoolbar.BottomTextToolBar;
import com.hihonor.notes.painttoolbar.PenHelper;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkManager;
import com.hihonor.notes.pdfviewer.draft.DraftManager;
import com.hihonor.notes.pdfviewer.draft.view.container.ContainerSheetView;
import com.hihonor.notes.pdfviewer.draft.view.container.ContainerWindowView;
import com.hihonor.notes.pdfviewer.impl.ForeGroundPictureListenerImpl;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataManager;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.math.MathHelper;
import com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoPresenter;
import com.hihonor.notes.pdfviewer.view.PdfViewParentLayout;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.pdfviewer.view.WaitingView;
import com.hihonor.notes.penbox.FloatPenBoxManager;
import com.hihonor.notes.search.HSearchLayout;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.CameraUtils;
import com.hihonor.notes.writenote.NoteCoverViewLayout;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import ui.editor.EditorModeController;
import notes.host.NoteFragmentHost;
import logging2.NotePadLog;
import app.search.SearchManagerImpl;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import pdfedit.PageParamsProvider;
import pdfedit.PdfEditListener;
import pdfedit.PdfToolBarListener;

/**
 * Note screen hosting a PDF viewer with a handwriting layer. It implements many editor, toolbar,
 * preview and stylus callbacks so that one object receives every event from its child components.
 */
public class PdfFragment extends BaseLifecycleFragment implements NoteFragmentHost<PdfFragment>,
        PreviewFlingLayout.PreviewFlingListener, LockedResultCallback, DialogEventCallBack, PdfEditListener,
        PdfToolBarListener, IPageDataInitListener, IPenColor, NoteDataAutoSaveManager.AutoSaveListener,
        OnCanvasTouchListener, OnImageEditListener, KeyBoardListenerHelper.OnKeyBoardChangeListener,
        PageParamsProvider, ShareProvider.ShareListener, PdfBackgroundAdapter.StylusAdapterListener,
        ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener, NotePreviewLayout.OperateListener,
        OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {

    private static final String PARAMS_KEY_OPEN_NOTE = "notetitle";
    private static final String PARAMS_KEY_EDIT_STYLUS = "editStylus";
    private static final String PARAMS_KEY_NOTE_UUID = "noteUuid";
    private static final String PARAMS_KEY_PDF_EDIT_MODE = "pdf_edit_mode";
    private static final String PARAMS_KEY_FROM_NEW_NOTE = "isFromNewNote";
    private static final String FOLDER_ID = "foldId";
    /**
     * Used as the folder id when the launch intent does not carry FOLDER_ID.
     */
    private static final String DEFAULT_FOLDER_ID = "eda801b5$0e24$4835$9288$cad0a537274a";
    private static final String FOLDER_PROPERTY_NAME = "folder_name";
    private static final String FOLDER_PROPERTY_COLOR = "folder_color";
    private static final String BUNDLE_PARAMS_SHOW_IN_RIGHT = "isShowInRightContainer";
    private static final String BUNDLER_PARAMS_ENGINEUUID = "mEngineUuid";
    private static final String TAG = "PdfFragment";

    private NoteCoverViewLayout titleCoverView;
    private AudioAdjustSizeEditText audioEditText;
    private NoteCardSharedTransition sharedTransition;
    private PenkitNoteTitleLayout titleLayout;
    private LinearLayout scaleLockContainer;
    private HwImageView scaleLockView;
    private String noteUuid;
    private long lastSaveTime;
    private HwTextView scaleShowText;
    public MathHelper mathHelper;
    private LinearLayout contentLayout;
    private LinearLayout aiNotesTipsLayout;
    private String noteTitle;
    private float scaleFactor;
    private Intent resultIntent;
    private HwImageView aiNotesTipsLock;
    private HwTextView aiNotesTipsText;
    private String defaultTitle;
    private ContentObserver settingsObserver;
    private HwImageView aiNotesTipsCancel;
    private FrameLayout customViewContainer;
    private WaitingView waitingView;
    private boolean pdfEditMode;
    private boolean isReady;
    private ContainerWindowView containerWindowView;
    private ContainerSheetView containerSheetView;
    private Activity activity;
    private DraftManager draftManager;
    private FloatPenBoxManager penBoxManager;
    private PdfViewParentLayout parentLayout;
    private IHnNoteView noteView;
    private RelativeLayout versionNotRender;
    private RelativeLayout appbarLockLayout;
    private TopToolBar topToolBar;
    private PdfUndoRedoPresenter undoRedoManager;
    private FrameLayout lockContainer;
    private View previewButton;
    private ImageView appbarLockView;
    private BottomTextToolBar bottomTextToolBar;
    private boolean isScaled;
    private NotePreviewLayout previewLayout;
    private LockViewWrapper lockViewWrapper;
    private View searchButton;
    private View previewButtonLayout;
    private View previewView;
    private ForeGroundPictureListenerImpl foregroundPictureListener;
    private HSearchLayout searchLayout;
    private String pendingText;
    private SearchManagerImpl searchManager;
    private BookmarkManager bookmarkManager;
    private CameraUtils cameraUtils;
    private FrameLayout leftPreviewContainer;
    private FrameLayout rightContainer;
    private FrameLayout bottomSheetContainer;
    private ImageView undoButton;
    private ImageView redoButton;
    private boolean isLoaded;
    private String folderId;
    private String folderColor;
    private View contentView;
    private int largePreviewWidth;
    private String folderName;
    private View rootView;
    private int mediumPreviewWidth;
    private View anchorView;
    private RelativeLayout editLayout;
    private View coverView;
    private View coverEnterView;
    private Context context;
    private Uri exportUri;
    private FrameLayout topToolsContainer;
    private HwTextView deletedNoteDetailView;
    private String engineUuid;
    private RelativeLayout topToolRoot;
    private FrameLayout contentFrame;
    private NoteCoverViewLayout toolCoverView;
    private boolean isAnimating;
    private final int idleState;
    private final int bookmarkReadyMessage;
    private final int showAnimLimit;
    private final int marginTop;
    private final int marginBottom;
    private long lastEditTime;
    private final int[] backgroundIds;
    PdfBackgroundAdapter backgroundAdapter;
    private final HashMap<String, EntityAttach> attachCache;
    private Intent launchIntent;
    private int containerWidth;
    private int restoreFromFavorite;
    private boolean isShowInRightContainer;
    private int lastMeasuredHeight;
    private boolean isPresetNote;
    private boolean isFromNewNote;
    private EnumNoteMode noteMode;
    private int topToolBarSelectedIndex;
    private int topToolBoxSelectedIndex;
    private boolean isLocked;
    private long lastClickTime;
    private final List<PageBackgroundParams> pageBackgroundList;
    private Handler delayHandler;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private final Handler mainHandler;
    LockViewWrapper.UnLockClkListener unlockClickListener;
    private final View.OnClickListener expandClickListener;

    /**
     * Inflates the layout and decides which note to show. Saved state wins over the launch intent,
     * so a recreated fragment reopens the same note instead of running the create-note branches
     * again. It then binds views and wires listeners, and the final load refresh runs off the main
     * thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NotePadLog.info(TAG, "onCreateView--------------");
        rootView = inflater
                .inflate(R.layout.pdfnote_fragment, container, false);
        editLayout = rootView.findViewById(R.id.pdf_title_layout);
        defaultTitle = getResources().getString(R.string.text_title_default_handwriting);
        // The title field is looked up with an id from the lottie R class, not the app's own R.
        // The cast and the calls below assume the view exists, so it must be present in
        // pdfnote_fragment.
        audioEditText = (AudioAdjustSizeEditText) rootView.findViewById(com.airbnb.lottie.R.id.title);
        // The shared element transition can only be bound once the title view exists. If
        // sharedTransition was never set, the transition is skipped.
        if (sharedTransition != null) {
            sharedTransition.setSharedView(audioEditText);
        }
        View back = rootView.findViewById(R.id.toolbar_back);
        if (back != null) {
            back.setVisibility((DeviceUtils.isNoteEditorScreen(activity)) ? View.VISIBLE
                    : View.GONE);
        }
        // setHandwritingBoundsOffsets only exists from API 34 (UPSIDE_DOWN_CAKE). Calling it on
        // older releases would throw NoSuchMethodError.
        if (audioEditText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            audioEditText.setHandwritingBoundsOffsets(0.0F, 0.0F, 0.0F, 0.0F);
        }
        ChangeViewColorController.updateCursorAndSelectHandleColor(audioEditText);
        // Unlike the null-checked calls above, this line dereferences audioEditText directly. If
        // the view is missing it fails with a NullPointerException.
        audioEditText.getPaint().setFakeBoldText(true);

        context = getContext();

        if (context != null) {
            // Stylus support depends on a device-specific system feature. On devices without that
            // feature it is false.
            this.setStylusSupported(context.getPackageManager().hasSystemFeature("hihonor.android.hardware.stylus"));
            // The observer is registered only once. Repeated onCreateView calls, for example after
            // the view is recreated, would otherwise stack duplicate registrations for the same
            // URIs.
            if (this.settingsObserver == null) {
                this.settingsObserver = new PenObserver(this.mainHandler, this);
                // One observer watches both the pen connection state and the stylus enable
                // setting. Either change triggers the same onContentChanged refresh.
                context.getContentResolver().registerContentObserver(
                        Settings.Global.getUriFor("honor_bt_pencil_connection_state"), true,
                        this.settingsObserver);
                context.getContentResolver()
                        .registerContentObserver(Settings.System.getUriFor("stylus_enable"), true,
                                this.settingsObserver);
            }
        }

        // Restores the keys written to the saved instance state. Values that were never saved fall
        // back to Bundle defaults: null, false or 0. engineUuid is read with an explicit null
        // default.
        if (savedInstanceState != null) {
            noteUuid = savedInstanceState.getString(PARAMS_KEY_NOTE_UUID);
            isShowInRightContainer = savedInstanceState.getBoolean(BUNDLE_PARAMS_SHOW_IN_RIGHT);
            pdfEditMode = savedInstanceState.getBoolean(PARAMS_KEY_PDF_EDIT_MODE);
            restoreFromFavorite = savedInstanceState.getInt("RESTORE_KEY_FROM_FAVORITE");
            topToolBarSelectedIndex = savedInstanceState.getInt("topToolBarSelectedIndex");
            topToolBoxSelectedIndex = savedInstanceState.getInt("topToolBoxSelectedIndex");
            engineUuid = savedInstanceState.getString(BUNDLER_PARAMS_ENGINEUUID, null);
        } else if (launchIntent != null) {
            if (isCreateHandNote()) {
                isFromNewNote = true;
                createHandNote();
                refreshEditMode();
            } else if (isNewNoteIntent(launchIntent)) {
                isFromNewNote = true;
                createNewNote();
                refreshEditMode();
            } else if (isCreateFromIntent()) {
                isFromNewNote = true;
                createNoteFromIntent();
                refreshEditMode();
            } else {
                // get params
                BaseBundle extras = IntentUtils.getExtras(launchIntent);
                if (extras != null) {
                    this.noteUuid = extras.getString(PARAMS_KEY_NOTE_UUID);
                    noteTitle = extras.getString(PARAMS_KEY_OPEN_NOTE);
                    boolean editStylus = extras.getBoolean(PARAMS_KEY_EDIT_STYLUS, false);
                    isFromNewNote = extras.getBoolean(PARAMS_KEY_FROM_NEW_NOTE, false);
                    updateStylusMode();
                    // This value is immediately passed through resolveNoteMode. The stylus flag
                    // only seeds the mode, and the resolved mode is what gets stored.
                    noteMode = editStylus ? EnumNoteMode.EDIT_ALL :  EnumNoteMode.READ_ONLY;
                    noteMode = resolveNoteMode();
                    pdfEditMode = extras.getBoolean(PARAMS_KEY_PDF_EDIT_MODE, false);
                    folderId = NotesUtils.getStringExtraOrDefault(launchIntent, FOLDER_ID, DEFAULT_FOLDER_ID);
                    folderColor = IntentUtils.getStringExtra(launchIntent, FOLDER_PROPERTY_COLOR);
                    folderName = IntentUtils.getStringExtra(launchIntent, FOLDER_PROPERTY_NAME);
                    parseSearchIntent(launchIntent, this.noteUuid);
                }
            }
            // Default state is applied only for a fresh launch. It is not applied when restoring
            // from saved state.
            applyDefaultState();
        }

        this.contentView = rootView.findViewById(R.id.fragment_pdfviewer);
        // Inside NotePadActivity the bottom tool view is hidden.
        if (isInNotePadActivity()) {
            hideBottomToolView();
        }
        previewLayout = rootView.findViewById(R.id.preview_container);
        previewView = rootView
                .findViewById(R.id.preview_layout);
        searchLayout = rootView.findViewById(R.id.search_container);
        searchButton = rootView.findViewById(R.id.btn_search);
        previewButtonLayout = rootView
                .findViewById(R.id.btn_preview_layout);
        leftPreviewContainer = rootView.findViewById(R.id.left_part);
        // Preview widths are measured in thumbnail columns: 4 for large and 2 for medium. On
        // phones the left container is forced to a one-column width. On tablets the container
        // width is recorded as two columns, but the container's layout params are left as they
        // are.
        if (previewLayout != null) {
            largePreviewWidth = previewLayout.getExpandedWidth(4);
            mediumPreviewWidth = previewLayout.getExpandedWidth(2);
            if (!DeviceUtils.isTabletDevice()) {
                containerWidth = previewLayout.getExpandedWidth(1);
                ViewGroup.LayoutParams layoutParams = leftPreviewContainer.getLayoutParams();
                layoutParams.width = containerWidth;
                leftPreviewContainer.setLayoutParams(layoutParams);
            } else {
                containerWidth = previewLayout.getExpandedWidth(2);
            }
        }
        rightContainer = rootView.findViewById(R.id.right_part);
        bottomSheetContainer = rootView.findViewById(R.id.pdf_bottom_sheet_container);
        // The guide bar takes focus so it can receive events. It also acts as the drag handle
        // through onDragHandleTouch.
        rootView.findViewById(R.id.guide_bar_view).requestFocus();
        rootView.findViewById(R.id.guide_bar_view)
                .setOnTouchListener(this::onDragHandleTouch);
        previewButton = rootView.findViewById(R.id.btn_preview);

        if (DeviceUtils.isRtlLayout()) {
            // Mirror the buttons in right-to-left layouts
            previewButton.setScaleX(-1.0F);
            searchButton.setScaleX(-1.0F);
        }
        appbarLockView = (ImageView) rootView
                .findViewById(R.id.detail_tool_appbar_lock_view);
        deletedNoteDetailView = rootView.findViewById(
                R.id.notes_detail_remain_time_tips);
        appbarLockLayout = rootView.findViewById(R.id.tool_appbar_lock_layout);
        lockContainer = rootView.findViewById(R.id.lock_container);
        lockViewWrapper = new LockViewWrapper(context, unlockClickListener);

        coverView = rootView.findViewById(R.id.cover_layout);
        coverEnterView = rootView.findViewById(R.id.cover_enter_layout);
        versionNotRender = rootView.findViewById(
                R.id.version_not_render);
        topToolRoot = rootView.findViewById(R.id.top_tool_root);
        contentFrame = rootView.findViewById(R.id.viewer_content);
        toolCoverView = rootView.findViewById(R.id.tool_cover_view);
        titleCoverView = rootView.findViewById(R.id.title_cover_view);
        topToolsContainer = rootView.findViewById(R.id.layout_top_tools);
        titleLayout = rootView.findViewById(R.id.view_edit_title);
        bottomTextToolBar = rootView.findViewById(R.id.bottom_text_tool_layout);
        contentLayout = rootView.findViewById(R.id.layout_scal_show);
        aiNotesTipsLayout = rootView.findViewById(R.id.ai_notes_tips_show);
        aiNotesTipsLock = rootView.findViewById(R.id.ai_notes_tips_lock);
        aiNotesTipsText = rootView.findViewById(R.id.tv_ai_notes_tips_show);
        aiNotesTipsCancel = rootView.findViewById(R.id.ai_notes_tips_cancel);
        scaleLockContainer = rootView.findViewById(R.id.scale_lock_container);
        scaleLockView = rootView.findViewById(R.id.scale_lock);
        scaleShowText = rootView.findViewById(R.id.tv_scale_show);
        parentLayout = rootView.findViewById(R.id.stylus_parent);
        customViewContainer = rootView.findViewById(R.id.layout_content_stylus);
        waitingView = rootView.findViewById(R.id.waiting_progress);
        containerWindowView = rootView.findViewById(R.id.window_container);
        containerSheetView = rootView.findViewById(R.id.window_container_full);
        // The draft manager exists only when the engine reports draft support. Later users, such
        // as aiTool.setDraftManager, may receive null.
        if (HnEngineFactory.checkDraftAvailable()) {
            draftManager = new DraftManager(getActivity(), this, containerWindowView,
                    containerSheetView);
            draftManager.setDraftEditListener(this::onDraftEditRequest);
        }
        // Curved screens get 12dp of side padding on the content so strokes stay clear of the
        // curved edges. The preview button is also moved 24dp in from its start edge.
        if (CurvedScreenUtils.isCurvedScreen()) {
            customViewContainer.setPadding(
                    DeviceUtils.dpToPx(getActivity(), 12.0), 0,
                    DeviceUtils.dpToPx(getActivity(), 12.0), 0);
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) previewButtonLayout.getLayoutParams();
            marginLayoutParams.setMarginStart(DeviceUtils.dpToPx(getActivity(), 24.0));
            previewButtonLayout.setLayoutParams(marginLayoutParams);
        }
        // penBoxManager is dereferenced without a null check, so it must be assigned before
        // onCreateView runs.
        penBoxManager.attachTo(customViewContainer);
        PenHelper.setFloatPenBoxManager(penBoxManager);
        topToolBar = new TopToolBar(context);
        AITool aiTool = getAiTool();
        if (aiTool != null) {
            aiTool.setDraftManager(draftManager);
            aiTool.setShowTipsStateChangeListener(new BaseTopTool.ShowTipsStateChangeListener() {
                @Override
                public void onShowTipsStateChanged(boolean showTips) {
                    // The tip callback can arrive when the layout or toolbar is not ready. In that
                    // case it does nothing rather than crash.
                    if (PdfFragment.getAiTipsLayout(PdfFragment.this) == null
                            || PdfFragment.getTopToolBar(PdfFragment.this) == null
                            || PdfFragment.getTopToolBar(PdfFragment.this).getTopSettingContainer() == null) {
                        return;
                    }
                    PdfFragment.getAiTipsLayout(PdfFragment.this).setVisibility(View.GONE);
                    AIBox aiBox = PdfFragment.getTopToolBar(PdfFragment.this).getTopSettingContainer().getAIBox();
                    // The two AI box items take different tip paths. The first shows a "select
                    // picture" hint with mode 1. The second hides the content layout and shows
                    // mode 0 with no text. Any other selection hides the tips.
                    if (null != aiBox && aiBox.isItemSelected(10551297)) {
                        if (showTips) {
                            PdfFragment.applyToolVisibility(PdfFragment.this, View.VISIBLE, 1,
                                    PdfFragment.getHostContext(PdfFragment.this)
                                            .getString(R.string.please_select_picture));
                        } else {
                            PdfFragment.applyToolVisibility(PdfFragment.this, View.GONE, 1,
                                    "");
                        }
                    } else if (null != aiBox
                            && aiBox.isItemSelected(10551298)) {
                        if (showTips) {
                            PdfFragment.getContentLayout(PdfFragment.this).setVisibility(View.GONE);
                            PdfFragment.applyToolVisibility(PdfFragment.this, View.VISIBLE, 0,
                                    "");
                        } else {
                            PdfFragment.applyToolVisibility(PdfFragment.this, View.GONE, 0,
                                    "");
                        }
                    } else {
                        PdfFragment.applyToolVisibility(PdfFragment.this, View.GONE, 1, "");
                    }
                }
            });
        }
        cameraUtils = new CameraUtils(this);
        // The top toolbar must be created, and its AI tool wired, before it is added to the
        // container.
        topToolsContainer.addView(topToolBar);
        undoButton = (ImageView) rootView.findViewById(R.id.toolbar_undo);
        redoButton = (ImageView) rootView.findViewById(R.id.toolbar_redo);

        rootView.getRootView()
                .setBackground(getResources().getDrawable(R.drawable.background_defualtstyle));

        this.undoRedoManager = new PdfUndoRedoPresenter(this.rootView, activity);
        parentLayout.setOnSingleTapUpListener(this);
        // Only inside NotePadActivity does the fragment follow size changes of the right pane and
        // allow parentLayout to jump. Other hosts disable jumping.
        if (activity instanceof NotePadActivity) {
            NotePadActivity noteActivity = (NotePadActivity) getActivity();
            BaseFragmentContainer fragmentContainer = noteActivity.getFragmentContainer();
            if (fragmentContainer != null) {
                FrameLayout rightLayout = fragmentContainer.getRightLayout();
                if (rightLayout instanceof HwNoteFragmentFrameLayout) {
                    ((HwNoteFragmentFrameLayout) rightLayout).setOnSizeChangeListener(
                            () -> onRightSizeChanged(rightLayout));
                }
            }
            parentLayout.setNeedJump(true);
        } else {
            parentLayout.setNeedJump(false);
        }
        if (getActivity() instanceof NotePadActivity) {
            // The full-screen expand control is set up except when the screen mode is 1. The icon
            // reflects the current full-screen state.
            if (DeviceUtils.getScreenMode(getActivity()) != 1) {
                boolean isShow = DeviceUtils.isFullScreen(getActivity());
                if (undoRedoManager != null) {
                    undoRedoManager.setExpandListener(expandClickListener);
                    undoRedoManager.updateFullScreenIcon(context, isShow);
                }
            }
        }

        // This listener is constructed but never attached to any view. Its height tracking, hide
        // message and lasso resize therefore never run from here.
        new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                    int oldTop, int oldRight, int oldBottom) {
                if (PdfFragment.getNoteView(PdfFragment.this) == null) {
                    return;
                }
                final View view = PdfFragment.getNoteView(PdfFragment.this).getView();
                if (view == null) {
                    return;
                }
                int measuredHeight = view.getMeasuredHeight();
                if (!NotesUtils.isKeyboardShowing(PdfFragment.this.getActivity())
                        && (PdfFragment.getLassoController(PdfFragment.this) == null
                        || !PdfFragment.getLassoController(PdfFragment.this).isLassoActive())) {
                    // A change in measured height, while neither the keyboard nor a lasso is
                    // active, sends message 0 to hide transient UI. The stored height is updated
                    // only under those same conditions.
                    if (measuredHeight != PdfFragment.getLastMeasuredHeight(PdfFragment.this)) {
                        PdfFragment.getHideHandler(PdfFragment.this).sendEmptyMessage(0);
                    }

                    PdfFragment.setLastMeasuredHeight(PdfFragment.this, measuredHeight);
                }
                PdfFragment.refreshToolLayout(PdfFragment.this);
                // The lasso is resized in a post so that it reads measurements after the current
                // layout pass completes.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PdfFragment.getLassoController(PdfFragment.this) != null) {
                            PdfFragment.getLassoController(PdfFragment.this)
                                    .onViewSizeChanged(view.getMeasuredWidth(), view.getMeasuredHeight());
                        }
                    }
                });
            }
        };

        scheduleNoteUpdate(true, true);
        bindClickListeners();
        titleLayout.setUpdateTitleListener(new PenkitNoteTitleLayout.UpdateTitleListener() {
            @Override
            public void changingTitle() {
                PdfFragment fragment = PdfFragment.this;
                // The changing-title flag is set to whether this note is a hand preset note.
                PdfFragment.setChangingTitleFlag(fragment,
                        HandPresetNotesHelper.isHandPresetNote(PdfFragment.getNote(fragment)));
            }

            @Override
            public void updateTitle(String title) {
                PdfFragment.setFileName(PdfFragment.this, title);
                // The title is first set on the fragment, then persisted asynchronously for the
                // current note uuid.
                NoteDataManager.updateNoteAsync(PdfFragment.getNoteUuid(PdfFragment.this), title);
            }

        });
        undoRedoManager.setTitleViewTextChangeListener(titleLayout);
        undoRedoManager.setTopBarListener(titleLayout);

        // Opening from a grid item plays the grid-open fade. It also broadcasts the animation
        // action so the list side can run its matching half.
        if (IntentUtils.getBooleanExtra(launchIntent, "isGridItemClick", false)) {
            hideGridContentAlphaAnimator(coverEnterView);
            NotesUtils.sendShortcutBroadcast(context, "com.hihonor.notepad.action.animation.grid_open");
        }
        // The post-load refresh runs on a worker thread. Anything it touches on views must be
        // marshalled back to the main thread.
        ThreadManager.getInstance()
                        .submit(() -> refreshAfterLoad());

        return rootView;
    }

    /**
     * Holds the fragment only weakly, so the registered observer does not keep a destroyed
     * fragment alive. Changes that arrive after the fragment is collected are ignored.
     */
    private static class PenObserver extends ContentObserver {

        private WeakReference<PdfFragment> fragmentRef;

        PenObserver(Handler handler, PdfFragment fragment) {
            super(handler);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onChange(boolean selfChange) {
            NotePadLog.info(PdfFragment.TAG, "UpdatePenObserver onChange");
            PdfFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                fragment.onContentChanged();
            }
        }
    }
}
