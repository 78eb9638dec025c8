package com.hihonor.notes.pdfviewer;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import androidx.lifecycle.w_2;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.animation.NoteCardSharedTransition;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.view.IHnNoteView;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notepad.widget.ExpandAnimation;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.locked.presenter.LockedDataPresenterImpl;
import com.hihonor.notes.locked.utils.LockHelper;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.NoteListModel;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PenkitNoteTitleLayout;
import com.hihonor.notes.note.edit.ui.PopSelcetorBean;
import com.hihonor.notes.note.edit.ui.PopWindowSelector;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.fragment.NotesDialogFragment;
import com.hihonor.notes.painttoolbar.BaseTopTool;
import com.hihonor.notes.painttoolbar.BottomTextToolBar;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.penbox.FloatPenBoxManager;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkManager;
import com.hihonor.notes.pdfviewer.draft.DraftManager;
import com.hihonor.notes.pdfviewer.draft.view.container.ContainerSheetView;
import com.hihonor.notes.pdfviewer.draft.view.container.ContainerWindowView;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.PageDataManager;
import com.hihonor.notes.pdfviewer.impl.PageImportManager;
import com.hihonor.notes.pdfviewer.impl.PageRenderHelper;
import com.hihonor.notes.pdfviewer.impl.PageScrollManager;
import com.hihonor.notes.pdfviewer.impl.PictureLoadManager;
import com.hihonor.notes.pdfviewer.ink.InkRestorationHelper;
import com.hihonor.notes.pdfviewer.lasso.LassoHelper;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.NoteToolbarPopup;
import com.hihonor.notes.pdfviewer.main.NotificationClickReceiver;
import com.hihonor.notes.pdfviewer.main.PageBitmapCache;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.math.MathHelper;
import com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoPresenter;
import com.hihonor.notes.pdfviewer.view.PdfViewParentLayout;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.pdfviewer.view.WaitingView;
import com.hihonor.notes.pdfviewer.view.grid.GridAnimationView;
import com.hihonor.notes.search.HSearchLayout;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.notes.settings.services.SmartHandwritingServiceManager;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NoteCoverViewLayout;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.notes.writenote.NoteWriteHelper;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import audio.AudioTools;
import ui.editor.EditorModeController;
import notes.host.NoteFragmentHost;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import pdf.thumbnail.LoadingDialogController;
import logger.LogUtil;

import org.beltalia.androidpdfium.PdfcoreSDK;

import pdfcallback.PageParamsProvider;
import pdfcallback.PageStateListener;
import pdfcallback.PdfToolBarListener;
import pdfsearch.SearchManager;
import pensettings.PenSettingsHelper;

/**
 * The fragment implements every one of these listener and provider interfaces itself, so it is the
 * single callback target handed to the engine, toolbars, adapters and preview layouts. Removing an
 * interface breaks every place that passes this fragment as that listener type.
 */
public class PdfFragment extends BaseLifecycleFragment implements NoteFragmentHost<PdfFragment>,
        PreviewFlingLayout.PreviewFlingListener,
        LockedResultCallback, DialogEventCallBack, PageStateListener, PdfToolBarListener, IPageDataInitListener,
        IPenColor, NoteDataAutoSaveManager.AutoSaveListener,
        OnCanvasTouchListener, OnImageEditListener, KeyBoardListenerHelper.OnKeyBoardChangeListener,
        PageParamsProvider, ShareProvider.ShareListener, PdfBackgroundAdapter.StylusAdapterListener,
        ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener,
        NotePreviewLayout.OperateListener, OnPageScrollChangeListener, OnCanvasTouchMathListener,
        OnMathEditListener, EditorModeController {

    /**
     * Receives stylus state broadcasts and refreshes the fragment accordingly.
     */
    private class StylusBroadcastReceiver extends BroadcastReceiver {
        /**
         * Runs for each stylus broadcast this receiver is registered for. It is an inner class, so
         * it holds a reference to its enclosing fragment for as long as it stays registered.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs the receiver instance the fragment currently holds. The work itself is
            // delegated to the outer fragment through its static helper.
            LogUtil.d("PdfFragment", "onReceive StylusBroadCastReceiver : "
                    + PdfFragment.getStylusReceiver(PdfFragment.this));
            // All state handling lives in the fragment. The receiver only forwards the event, so
            // any change in behaviour belongs in onStylusStateChanged rather than here.
            PdfFragment.onStylusStateChanged(PdfFragment.this);
        }
    }

    /**
     * Records which path asked for a save. It is held in saveType and pendingSaveType, so a save
     * requested while another one is running can be remembered with its cause.
     */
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
     * Wrapped in a new ArrayList because the list returned by Arrays.asList has a fixed size. The
     * copy allows entries to be added or removed at run time. It is public, static and mutable, so
     * a change made anywhere affects every instance in the process.
     */
    public static final List<String> FILE_MANAGER_PATHS = new ArrayList<>(Arrays.asList(new String[]{
            "/system/app/FileManagerClient",
            "/system/app/HwFileManager", "/product_h/region_comm/china/app/HwFileManager"}));
    /**
     * Static, so a single flag is shared by every PdfFragment in the process and survives
     * recreation of any one fragment. Setting it in one instance is visible to the next one
     * created.
     */
    public static boolean sNeedReload = false;
    private NoteCoverViewLayout coverViewLayout;
    private AudioAdjustSizeEditText audioEditText;
    private HwPopupWindow morePopupWindow;
    private NoteCardSharedTransition sharedTransition;
    private PenkitNoteTitleLayout titleLayout;
    private String noteId;
    private HwPopupWindow importPopupWindow;
    private LinearLayout contentLayout;
    private String folderId;
    private long lastClickTime;
    private HwImageView coverImageView;
    private String noteTitle;
    private long lastSaveTime;
    private LassoHelper lassoHelper;
    private HwTextView hintTextView;
    private String pdfPath;
    private long lastEditTime;
    public MathHelper mathHelper;
    private LinearLayout aiTipsLayout;
    private String fileName;
    private float downX;
    private LinearLayout bottomLayout;
    private String folderName;
    private float downY;
    private Intent launchIntent;
    private HwImageView aiTipsIcon;
    private HwTextView aiTipsText;
    private String searchKeyword;
    private ContentObserver contentObserver;
    private HwImageView aiTipsCancel;
    private NotePageParams pageParams;
    private EditWebFragment.SaveCallBack saveCallBack;
    private FrameLayout canvasContainer;
    private NotePageParams lastPageParams;
    private ValueAnimator bottomAnimator;
    private WaitingView waitingView;
    private boolean isNewNote;
    private long enterTime;
    private long lastPageChangeTime;
    private boolean isLocked;
    private boolean isDataLoaded;
    private AlertDialog deleteDialog;
    private long lastScrollTime;
    private ValueAnimator leftScrollAnimator;
    private ContainerWindowView containerWindowView;
    private IHnNoteEngine noteEngine;
    private ValueAnimator fadeAnimator;
    private ContainerSheetView containerSheetView;
    private Activity activity;
    private PenSettingsHelper penSettingsHelper;
    private ValueAnimator nightAnimator;
    private DraftManager draftManager;
    private int pageCount;
    private FloatPenBoxManager penBoxManager;
    private ValueAnimator leftContainerAnimator;
    private PdfViewParentLayout parentLayout;
    private LockedDataPresenterImpl lockPresenter;
    private IHnNoteView noteView;
    private boolean isAmplifierOpen;
    private RelativeLayout appbarLayout;
    private RelativeLayout rootLayout;
    private TopToolBar topToolBar;
    private KeyBoardListenerHelper keyBoardListenerHelper;
    private PdfUndoRedoPresenter undoRedoPresenter;
    private FrameLayout lockContainer;
    private BaseTopTool baseTopTool;
    private View rootView;
    private ImageView backgroundImageView;
    private BottomTextToolBar bottomTextToolBar;
    private boolean isExporting;
    private NotePreviewLayout previewLayout;
    private LockViewWrapper lockViewWrapper;
    private PageDataManager pageDataManager;
    private NotePreviewLayout secondPreviewLayout;
    private NoteDataAutoSaveManager autoSaveManager;
    private HandlerThread handlerThread;
    private AnimatorSet animatorSet;
    private w_2 liveDataObserver;
    private PageRenderHelper pageRenderHelper;
    private Handler workHandler;
    private PopupMenu moreMenu;
    private View previewView;
    private FusionAuthContext fusionAuthContext;
    private NoteToolbarPopup toolbarPopup;
    private int[] pageIndexes;
    private View bottomBarView;
    private NoteListModel noteListModel;
    private PageScrollManager pageScrollManager;
    private InkRestorationHelper inkRestorationHelper;
    private View accessibilityView;
    private boolean isFirstEnter;
    private PageImportManager pageImportManager;
    private SearchResultBean searchResult;
    private LoadingDialogController loadingDialogController;
    private HSearchLayout searchLayout;
    private AlertDialog importDialog;
    private String importUuid;
    private int pageWidth;
    private SearchManager searchManager;
    private boolean isSaving;
    private HnBlurSwitch blurSwitch;
    private int pageHeight;
    private ExpandAnimation expandAnimation;
    private ProgressDialog progressDialog;
    private boolean isNightMode;
    private BookmarkManager bookmarkManager;
    private SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener;
    private Bitmap backgroundBitmap;
    private NotificationClickReceiver notificationClickReceiver;
    private String pdfUuid;
    private NoteWriteHelper noteWriteHelper;
    private View.OnLayoutChangeListener layoutChangeListener;
    private String fromPage;
    private EntityNote note;
    private String actionName;
    private long noteCreateTime;
    private boolean isEditMode;
    private PictureLoadManager pictureLoadManager;
    private boolean isFromShare;
    private PageBitmapCache pageBitmapCache;
    private FrameLayout leftPreviewContainer;
    private EntityFolder folder;
    private FrameLayout bottomContainer;
    /**
     * Volatile because the release state is read from threads other than the one that sets it.
     * Without it, a background task could miss a completed release and keep working on released
     * state.
     */
    private volatile boolean isReleased;
    private FrameLayout contentFrame;
    private long exportStartTime;
    private Runnable pendingRunnable;
    private int currentPageIndex;
    private AsyncDialog asyncDialog;
    private View anchorView;
    private int pageMode;
    private ImageView undoButton;
    private int selectorPosition;
    private int entryPageIndex;
    private AlertDialog lockDialog;
    private ImageView redoButton;
    private boolean isScrolling;
    private boolean isDeleting;
    private String exportPath;
    private boolean isPageLoading;
    private String tempFilePath;
    private int deleteCount;
    private View topToolRoot;
    private int screenWidth;
    private String coverPath;
    private View bottomToolRoot;
    private int screenHeight;
    private long importStartTime;
    private View contentView;
    private HonorReceiver honorReceiver;
    private RelativeLayout editLayout;
    private Uri sourceUri;
    private View divider;
    private Uri exportUri;
    protected RelativeLayout appbarLockLayout;
    private View emptyView;
    private Context context;
    private Uri contentUri;
    private AlertDialog singleTipDialog;
    private FrameLayout secondaryContainer;
    private HwTextView deletedNoteDetailView;
    private boolean isLockCallback;
    private String draftNoteId;
    private SmartHandwritingServiceManager smartHandwritingServiceManager;
    private RelativeLayout titleBarLayout;
    private PopupMenu popupMenu;
    private PopWindowSelector popWindowSelector;
    private FrameLayout customViewContainer;
    private AlertDialog exitDialog;
    private boolean isAutoSaving;
    private HwPopupWindow continuousPopupWindow;
    private GridAnimationView gridAnimationView;
    private NoteCoverViewLayout secondCoverViewLayout;
    private HwPopupWindow penPopupWindow;
    private boolean isTransitionRunning;
    /**
     * This and the other final fields below must each be assigned exactly once in every
     * constructor. After that they cannot change for the fragment's lifetime, including across
     * configuration changes handled by this instance.
     */
    private final int pageSpacing;
    private final int marginTop;
    private final int marginBottom;
    private final int maxPageCount;
    private final int minimumFlingVelocity;
    private final int animDuration;
    private final int thumbnailWidth;
    private final float zoomScale;
    private final int thumbnailHeight;
    private long lastBackPressTime;
    /**
     * The array reference is final, but its elements can still be written.
     */
    private final int[] pageSizes;
    boolean needRefresh;
    /**
     * Boxed Boolean, so null is a third state distinct from true and false. Unboxing it while it
     * is still null throws NullPointerException, so check for null before using it as a plain
     * boolean.
     */
    private Boolean isInMultiWindow;
    PdfBackgroundAdapter backgroundAdapter;
    ForegroundNoteAdapter foregroundAdapter;
    private int orientation;
    private List<String> selectedPaths;
    /**
     * A copy-on-write list, so a loop over pages sees a fixed snapshot and never throws
     * ConcurrentModificationException if pages are added or removed meanwhile. Each add or remove
     * copies the whole array, so it should not be changed one page at a time in a tight loop over
     * a large document.
     */
    private final CopyOnWriteArrayList<PdfPageState> pageList;
    /**
     * A plain list, unlike pageList. Only pageList gets copy-on-write iteration semantics.
     */
    private final List<PdfPageState> deleteList;
    /**
     * Keyed by String, so a later put for the same key replaces the earlier attachment rather than
     * adding a duplicate.
     */
    private final HashMap<String, EntityAttach> attachCache;
    private Intent pendingIntent;
    private int requestCode;
    private boolean isFoldMode;
    private boolean isShare;
    /**
     * Final reference to a queue of dialogs. The queue itself is never replaced, so code holding
     * it always sees the same instance.
     */
    private final Queue<AlertDialog> dialogQueue;
    private AlertDialog currentDialog;
    private List<AlertDialog> dialogList;
    private int authRequestCode;
    private NotesDialogFragment dialogFragment;
    private EditWebFragment.CallBacks callBacks;
    private StylusBroadcastReceiver stylusReceiver;
    private boolean isStylusConnected;
    private int errorCode;
    private boolean isDialogShown;
    private int savePosition;
    private boolean isMergeFile;
    /**
     * Boxed like isInMultiWindow, so it can be null until it has been determined. Read it with a
     * null check rather than by auto-unboxing.
     */
    private Boolean isDarkMode;
    private int renderingStatus;
    private AudioTools audioTools;
    private boolean isSaveFinish;
    private boolean isExitWhenSaving;
    private HwPopupWindow tipsPopupWindow;
    private HwPopupWindow guidePopupWindow;
    private boolean isBackgroundChanged;
    private int currentPageMode;
    private EnumNoteMode noteMode;
    private BottomTextToolBar.VisibilityCallback visibilityCallback;
    private boolean isExportFile;
    private boolean isCollaboration;
    private boolean isFavorite;
    private boolean isDetail;
    private SaveType saveType;
    private SaveType pendingSaveType;
    private EnumNoteMode lastNoteMode;
    private boolean isRotating;
    private boolean isEngineReady;
    private boolean isRemoveView;
    private boolean isNeedMarkSync;
    private int pageNum;
    private PopSelcetorBean selectorBean;
    private int deleteIndex;
    private int deleteTotal;
    /**
     * Final, so the same Handler is used for the whole life of the fragment. Runnables posted to
     * it stay queued until they run or are removed.
     */
    private final Handler mainHandler;
    private final boolean isTablet;
    private boolean isSearchActive;
    private int mergeImageCount;
    private int mergeImageTotal;
    /**
     * Keyed by String, so posting a second save task under an existing key replaces the earlier
     * Runnable in the map.
     */
    private final Map<String, Runnable> pendingSaveTasks;
    private boolean isBackgroundCancel;
    private int currentPosition;
    private boolean isOverwriteInProgress;
    private int newFileSize;
    private long lastUserEditTime;
    private LockHelper lockHelper;
    private boolean isAiNotePageRemoved;
    /**
     * One background entry per String key. A put with an existing key overwrites the previous
     * params.
     */
    private final Map<String, PageBackgroundParams> backgroundParamsMap;
    private final List<PageBackgroundParams> backgroundParamsList;
    private Handler exportHandler;
    private boolean useEngineData;
    private int savedPageIndex;
    private boolean isNeedShowShare;
    private boolean pendingHideToolBar;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private PdfcoreSDK pdfcoreSDK;
    /**
     * Holds one PdfcoreSDK per String key, separate from the single pdfcoreSDK field above.
     */
    private Map<String, PdfcoreSDK> pdfcoreSDKMap;
    private boolean isPdfOpened;
    /**
     * Final like mainHandler. Whatever is posted here must be removed explicitly if it should not
     * run after the fragment is gone.
     */
    private final Handler uiHandler;
    /**
     * Both auth callbacks are final, so the same callback objects are passed on every
     * authentication request made by this fragment.
     */
    private final FusionAuthHelper.AuthCallback authCallback;
    private final FusionAuthHelper.AuthCallback lockAuthCallback;
    LockViewWrapper.UnLockClkListener unLockClkListener;
    private final View.OnClickListener backClickListener;
    /**
     * Final Runnable, so the same instance can be passed to removeCallbacks to cancel a pending
     * post of it. A new lambda would not match the one already queued.
     */
    private final Runnable hideToolBarRunnable;
    /**
     * Same rule as hideToolBarRunnable: reuse this instance when posting and when cancelling, or
     * the cancel will not find the queued task.
     */
    private final Runnable saveRunnable;
    private Runnable restoreRunnable;
    BookmarkManager.BookmarkDataStateCallback bookmarkCallback;
    private Runnable layoutRunnable;
    private PenkitNoteTitleLayout.OnEditTitleClickListener titleClickListener;
}
