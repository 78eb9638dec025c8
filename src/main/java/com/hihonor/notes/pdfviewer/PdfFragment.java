package com.hihonor.notes.pdfviewer;

import app.pelrivex.util.UiUtils2;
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
import android.os.Looper;
import android.os.HandlerThread;
import android.transition.Transition;
import android.transition.TransitionListenerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.coauth.fusion.FusionAuthType;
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
import com.hihonor.notes.pdfviewer.main.PagePopup;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;
import pdf.thumbnail.LoadingDialogController;
import org.beltalia.androidpdfium.PdfcoreSDK;
import pdfcallback.PageParamsProvider;
import pdfcallback.PageStateListener;
import asr.AsrSettingsWindow;
import pdfcallback.PdfToolBarListener;
import pensettings.PenSettingsHelper;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.pdfviewer.impl.EditModeCallbackManager;
import com.hihonor.notes.pdfviewer.impl.ForeGroundPictureListenerImpl;
import com.hihonor.notes.pdfviewer.impl.PictureCallbackAdapter;
import logging2.NotePadLog;
import app.collect.anim.CollectDrawable;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.animation.AnimationUtils;
import androidx.core.content.FileProvider;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import feature.Function;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.pdfviewer.impl.NoteDataManager;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.pdf.PdfCreateTask;
import com.hihonor.notes.pdfviewer.pdf.SaveTaskManager;
import com.hihonor.notes.report.NotePadReporter;
import app.search.SearchResultConvert;
import history.HistoryDateManager;
import wps.SignCheck;
import java.io.IOException;
import java.util.Locale;
import java.util.Optional;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumTurnPageMode;
import com.hihonor.notes.aiadapter.AssociateCorrectExecutor;
import com.hihonor.notes.aiadapter.AssociateCorrectExecutorManager;
import com.hihonor.notes.cloudsync.honor.history.HistoryFileUtils;
import com.hihonor.notes.reminder.NotePadAlertManager;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.writenote.PaperSize;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import pdf.thumbnail.PdfConstants;
import java.util.Collections;
import support.FragmentSupport;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.baselib.fusionauth.FusionAuthInfo;
import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.handwriting.recognization.RecognitionTaskGroup;
import com.hihonor.notes.handwriting.recognization.RecognizeHelper;
import com.hihonor.notes.painttoolbar.TopToolContainer;
import com.hihonor.notes.pdfviewer.impl.NoteEngineManagerRegistry;
import com.hihonor.notes.pdfviewer.pdf.PageChangedUtils;
import com.hihonor.notes.search.magicsearch.SearchIndexManager;
import com.hihonor.notes.writenote.IntArrayDeserializer;
import com.hihonor.notes.writenote.PageBackgroundTypeAdapter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.provider.MediaStore;
import com.hihonor.baselib.utils.CollectionUtils;
import app.cloud.codec.FileHmacUtils;
import app.util3.DocumentUtils;
import report.ReporterManager;
import pdf.thumbnail.BitmapUtils2;
import pdf.thumbnail.PdfPageThumbnails;
import android.view.MotionEvent;
import com.hihonor.featurelayer.sharedfeature.note.params.SaveResultParams;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.pdfviewer.ink.InkHelper;
import com.hihonor.notes.pdfviewer.main.PageChangeCallback;
import android.view.MenuItem;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.notes.writenote.BackgroundUtils;
import note.pageparams.UpdatePageParamsTask;
import java.math.BigDecimal;
import android.animation.AnimatorListenerAdapter;
import android.os.BaseBundle;
import android.view.KeyEvent;
import com.hihonor.baselib.util.ExportLongImageManager;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ReturnNavigator;
import com.hihonor.notepad.db.data.HandPresetNotesHelper;
import com.hihonor.notes.painttoolbar.AITool;
import android.content.ContentResolver;
import android.os.Parcelable;
import android.util.Log;
import com.hihonor.baselib.util.MultiWindowHelper;
import com.hihonor.baselib.utils.DfxStore;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.search.SearchUtils;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import java.util.Comparator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notes.writenote.PageParamsExpanded;
import com.hihonor.notes.writenote.PageParamsExpandedTypeAdapter;
import com.hihonor.notes.share.ShareAsDocumentTask;
import org.beltalia.androidpdfium.util.Size;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import com.hihonor.baselib.ui.RefreshableView;
import com.hihonor.baselib.util.CategorySpinnerUtils;
import com.hihonor.notes.note.edit.ui.EditTagPopupWindow;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.util.Set;
import java.util.stream.Collectors;
import app.cloud.codec.CloudSyncUtils;
import com.hihonor.featurelayer.sharedfeature.note.editor.IAIHandWritingListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ILassoEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPagePasteListener;
import com.hihonor.notes.locked.view.LockedSettingNaviActivity;
import android.content.ClipData;
import android.view.DragEvent;
import androidx.core.app.ActivityCompat;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.notepad.notes.ui.UriImage;
import com.hihonor.notes.pdfviewer.main.PreviewPageItem;
import app.search.PageSearchResult;
import app.search.SearchLogger;
import app.search.SearchManagerImpl;
import java.util.Iterator;
import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.android.widget.SearchView;
import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.baselib.util.NoteUtil;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.uikit.hnsnackbar.widget.HnSnackBar;
import print.PrintHelper;
import java.io.ByteArrayOutputStream;
import org.beltalia.androidpdfium.util.PdfBookmark;
import android.content.IntentFilter;
import com.hihonor.baselib.fusionauth.DeviceSecureManager;
import com.hihonor.notes.painttoolbar.AIBox;
import com.hihonor.notes.settings.NoteSettingsManager;
import android.view.Window;
import android.view.WindowManager;
import com.hihonor.notes.widget.CardUtils;
import notes.background.BackgroundItem;
import com.hihonor.featurelayer.sharedfeature.note.editor.GestureDeleteListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ITextEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.expand.ISaveStatusListenerEx;
import com.hihonor.featurelayer.sharedfeature.note.params.NoteParams;
import com.hihonor.featurelayer.sharedfeature.note.view.IUndoRedoObserver;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnScaleListener;
import com.hihonor.notes.handwriting.palette.PaletteCommonUtils;
import com.hihonor.notes.painttoolbar.PenColorBox;
import com.hihonor.notes.painttoolbar.PenHelper;
import com.hihonor.notes.painttoolbar.RulerTool;
import com.hihonor.notes.painttoolbar.TopOtherContainer;
import com.hihonor.notes.pdfviewer.impl.NoteEngineManager;
import com.hihonor.notes.pdfviewer.view.grid.GridAnimationManager;
import com.hihonor.notes.report.ReportManager;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.notes.handwriting.views.HnHorizontalScrollView;
import com.hihonor.notes.list.NoteSearchListActivity;
import com.hihonor.notes.settings.services.SmartBookmarkNoticeDialog;
import com.hihonor.notes.writenote.NoteTemplateActivity;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.notes.search.magicsearch.MagicSearchByNoteListener;
import com.hihonor.notes.search.magicsearch.QueryResultBean;
import com.hihonor.notes.search.magicsearch.QueryTaskManager;
import com.hihonor.notes.writenote.CameraUtils;
import app.search.local.LocalSearchManager;
import notehelper.NoteHelper;
import android.content.res.Resources;
import android.view.ViewParent;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkAigcManager;
import com.hihonor.notes.search.magicsearch.QueryThreadManager;
import com.hihonor.notes.blur.presenter.BaseBlurPresenter;
import com.hihonor.notes.supercontinue.TalroRelManager;
import screen.FoldScreenUtils2;
import java.lang.ref.WeakReference;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import com.hihonor.notes.cloudsync.honor.history.view.HistoryVerActivity;
import android.content.res.Configuration;
import com.hihonor.baselib.fusionauth.LockStatus;
import com.hihonor.baselib.ui.ParentBackPressHandler;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.note.edit.clicktext.JsCLickTextInfo;
import com.hihonor.notes.note.edit.keyevent.KeyEventListener;
import com.hihonor.notes.print.NotesPrintHelper;
import app.viewmodel.BaseListViewModel;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import com.hihonor.notes.painttoolbar.EraserTool;
import com.hihonor.notes.supercontinue.ContinueManager;
import screen.FoldScreenUtils2;
import android.provider.Settings;
import com.hihonor.notepad.widget.BaseFragmentContainer;
import com.hihonor.notepad.widget.HwNoteFragmentFrameLayout;
import com.hihonor.android.app.HwMultiWindowEx;
import com.hihonor.notes.painttoolbar.PenIconHelper;
import android.view.Menu;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.notes.locked.utils.ScreenStateListener;
import com.hihonor.notes.pdfviewer.view.grid.GridAnimationListener;
import model2.PositionInfo;
import com.hihonor.notes.painttoolbar.AmplifierTool;
import com.hihonor.notes.pdfviewer.main.NotificationHelper;
import wps.WpsDomUtils;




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
        PageParamsProvider, ShareProvider.ShareDocTypeListener, PdfBackgroundAdapter.StylusAdapterListener,
        ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener,
        NotePreviewLayout.OperateListener, AsrSettingsWindow, OnPageScrollChangeListener, OnCanvasTouchMathListener,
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
            NotePadLog.d("PdfFragment", "onReceive StylusBroadCastReceiver : "
                    + PdfFragment.getStylusReceiver(PdfFragment.this));
            // All state handling lives in the fragment. The receiver only forwards the event, so
            // any change in behaviour belongs in refreshEditMode rather than here.
            PdfFragment.this.refreshEditMode();
        }
        private StylusBroadcastReceiver() {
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
    private Observer liveDataObserver;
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
    private SearchManagerImpl searchManager;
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
    private int pageMode;
    private ImageView undoButton;
    private int selectorPosition;
    private int entryPageIndex;
    private AlertDialog lockDialog;
    private ImageView redoButton;
    private boolean isScrolling;
    private boolean isDeleting;
    private String searchLayoutQuery;
    private boolean isPageLoading;
    private String tempFilePath;
    private int deleteCount;

    private RelativeLayout topToolRoot;
    private int screenWidth;
    private String coverPath;
    private View bottomToolRoot;
    private int screenHeight;
    private long importStartTime;
    private HonorReceiver honorReceiver;
    private RelativeLayout editLayout;
    private Uri sourceUri;
    private View divider;
    private Uri exportUri;
    private RelativeLayout appbarLockLayout;
    private View emptyView;
    private Context context;
    private Uri contentUri;
    private AlertDialog singleTipDialog;
    private HwTextView deletedNoteDetailView;
    private boolean isLockCallback;
    private String draftNoteId;
    private SmartHandwritingServiceManager smartHandwritingServiceManager;
    private RelativeLayout titleBarLayout;
    private PopupMenu popupMenu;
    private PopWindowSelector popWindowSelector;
    private FrameLayout customViewContainer;
    private ExpandAnimation exitDialog;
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
    private final int pageSpacing = 52428800;
    private final int marginTop = -1;
    private final int marginBottom = 1001;
    private int maxPageCount;
    private int minimumFlingVelocity;
    private int animDuration;
    private int thumbnailWidth;
    private final float zoomScale = 1.5F;
    private int thumbnailHeight;
    private long lastBackPressTime;
    /**
     * The array reference is final, but its elements can still be written.
     */
    private final int[] pageSizes = new int[]{33620163, 33620166, 33620159, 33620157, 33620156, 33620161, 33882538};
    private boolean needRefresh;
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
    private final CopyOnWriteArrayList<PdfPageState> pageList = new CopyOnWriteArrayList<>();
    /**
     * A plain list, unlike pageList. Only pageList gets copy-on-write iteration semantics.
     */
    private List<PdfPageState> deleteList;
    /**
     * Keyed by String, so a later put for the same key replaces the earlier attachment rather than
     * adding a duplicate.
     */
    private final HashMap<String, EntityAttach> attachCache = new HashMap<>();
    private Intent pendingIntent;
    private int requestCode;
    private boolean isFoldMode;
    private boolean isShare;
    /**
     * Final reference to a queue of dialogs. The queue itself is never replaced, so code holding
     * it always sees the same instance.
     */
    private final Queue<AlertDialog> dialogQueue = new LinkedList<>();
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
    private SaveType pendingSaveType = SaveType.TYPE_INVALID;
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
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        /**
         * Import and loading results. Each failure dismisses the loading dialog and shows its
         * message while a host context is still present.
         */
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 16:
                    invokeReturnToNotePad(PdfFragment.this);
                    return;
                case 17:
                    cancelWaitDialog();
                    if (context != null) {
                        Toast.makeText(context, R.string.import_file_fail, Toast.LENGTH_SHORT).show();
                    }
                    dismissLoading();
                    return;
                // Import finished: obj is the index the imported pages start at, arg1 whether
                // they came from another app's document (its name becomes the title).
                case 32:
                    if (msg.obj instanceof Integer) {
                        lastPageIndex = (Integer) msg.obj;
                    }
                    Bundle data = msg.getData();
                    ArrayList bookmarks = data.getParcelableArrayList("bookmark");
                    updateBookmarks(bookmarks, lastPageIndex,
                            data.getInt("totalCount", 0), data.getBoolean("isNeedDeleteFirstPage"));
                    afterShareInserted(msg.arg1);
                    return;
                case 64:
                case 80:
                    cancelWaitDialog();
                    if (context != null) {
                        Toast.makeText(context, R.string.import_file_fail, Toast.LENGTH_SHORT).show();
                    }
                    return;
                case 96:
                    cancelWaitDialog();
                    if (context != null) {
                        Toast.makeText(context, String.format(context.getResources()
                                .getString(R.string.import_file_fial_page_limit), 200), Toast.LENGTH_SHORT).show();
                    }
                    return;
                case 112:
                    cancelWaitDialog();
                    if (context != null) {
                        Toast.makeText(context, R.string.not_support_encrypted_documents, Toast.LENGTH_LONG).show();
                    }
                    dismissLoading();
                    return;
                case 128:
                    cancelWaitDialog();
                    if (context != null) {
                        ToastUtil.getInstance().showToastText(context, String.format(context.getResources()
                                .getString(R.string.load_file_cannot_exceed_size), 300));
                    }
                    return;
                case 144:
                    NotePadLog.debug("PdfFragment", "cancel import dialog");
                    dismissLoading();
                    if (context != null) {
                        Toast.makeText(context, R.string.import_file_fail, Toast.LENGTH_SHORT).show();
                    }
                    return;
                case 1000:
                    if (searchLayout != null) {
                        searchLayout.setLoadingVisible(true);
                        searchLayout.setEmptyViewVisible(false);
                    }
                    return;
                case 1001:
                    contentLayout.setVisibility(View.GONE);
                    return;
                case 1002:
                    ((TextView) audioEditText).setText(noteTitle);
                    return;
                case 1005:
                    NotePadLog.debug("PdfFragment", "MSG_UPDATE_PICTURE");
                    if (noteEngine != null) {
                        savePreloadImage(noteUuid, noteEngine.getNoteEditor().getCurrentPageUuid(), noteEngine);
                    }
                    return;
                case 1006:
                    if ("0".equals(msg.obj)) {
                        updateLassoHintView(View.VISIBLE, 1, context.getString(R.string.please_select_picture));
                    } else {
                        updateLassoHintView(View.GONE, 1, "");
                    }
                    return;
                default:
                    return;
            }
        }
    };
    private boolean isTablet;
    private boolean isSearchActive;
    private int mergeImageCount;
    private int mergeImageTotal;
    /**
     * Keyed by String, so posting a second save task under an existing key replaces the earlier
     * Runnable in the map.
     */
    private final Map<String, Runnable> pendingSaveTasks = new HashMap<>();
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
    private Map<String, PageBackgroundParams> backgroundParamsMap;
    private List<PageBackgroundParams> backgroundParamsList;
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
    /**
     * Both auth callbacks are final, so the same callback objects are passed on every
     * authentication request made by this fragment.
     */
    private final FusionAuthHelper.AuthCallback authCallback = new FusionAuthHelper.AuthCallback() {
        @Override
        public void onAuthCompleted(int result) {
            // Verified for locking: the note is locked as lockNoteProcess does with a valid password.
            fusionAuthContext = null;
            if (result == FusionAuthHelper.RESULT_SUCCESS && lockPresenter != null) {
                lockPresenter.lockData(noteUuid, null);
                updateLockViewAndPref();
                NotesUtils.showNoteLockedToast(getActivity());
            }
        }

        @Override
        public void onQueryCompleted(boolean isSupported, FusionAuthType type) {
        }
    };
    private FusionAuthHelper.AuthCallback lockAuthCallback;
    LockViewWrapper.UnLockClkListener unLockClkListener;
    private View.OnClickListener backClickListener;
    /**
     * Final Runnable, so the same instance can be passed to removeCallbacks to cancel a pending
     * post of it. A new lambda would not match the one already queued.
     */
    private Runnable hideToolBarRunnable;
    /**
     * Same rule as hideToolBarRunnable: reuse this instance when posting and when cancelling, or
     * the cancel will not find the queued task.
     */
    private Runnable saveRunnable;
    private final Runnable restoreRunnable = () -> restoreFinished = true;
    BookmarkManager.BookmarkDataStateCallback bookmarkCallback;
    private Runnable layoutRunnable;
    private PenkitNoteTitleLayout.OnEditTitleClickListener titleClickListener;
    private HwPopupWindow menuPopupWindow;
    private long lastTouchTime;
    private float editViewHeight;
    private HwImageView iconImageView;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private ValueAnimator translateAnimator;
    private ValueAnimator alphaAnimator;
    private boolean toolbarHidden;
    private boolean layoutChanged;
    private NotePreviewLayout notePreviewLayout;
    private PictureCallbackAdapter pictureCallbackAdapter;
    private EditModeCallbackManager editModeCallbackManager;
    private NoteToolbarPopup noteToolbarPopup;
    private ForeGroundPictureListenerImpl foreGroundPictureListener;
    private long loadStartTime;
    private int animationOffset;
    private int scrollOffset;
    private Uri pictureUri;
    private Uri cameraUri;
    private HwPopupWindow optionPopupWindow;
    private boolean hasMeasured;
    private final int STATE_IDLE = 0;
    private final int MSG_LOAD_START = 1000;
    /**
     * 设置标题
     */
    private final int MSG_SET_TITLE = 1002;

    private final int MSG_BOOKMARK_READY = 2000;
    private final int SHOW_ANIM_LIMIT = 3;
    boolean pageLoaded = false;
    private Boolean importFinished = Boolean.FALSE;
    private int currentPage;
    private List<String> pathList = new ArrayList<>();
    private final List<PdfPageState> allPageList = new ArrayList<>();
    private int containerWidth;
    private boolean firstResume = true;
    private boolean isPaused;
    private int selectedPageIndex = -1;
    private boolean isRegistered = false;
    private int lastOrientation = -1;
    private boolean keyboardShown = false;
    private int bottomInset;
    private boolean isRestoring = false;
    private CollectDrawable collectDrawable = null;
    private boolean isDeleted = false;
    private PagePopup pagePopup;
    private HwPopupWindow bottomPopup;
    private boolean isFirstShow = true;
    private int lastPageIndex;
    private BottomTextToolBar.OnActionListener bottomToolBarListener = new BottomTextToolBar.OnActionListener() {
        @Override
        public void onAction() {
            PdfFragment.callEnterEditModeIfReadOnly(PdfFragment.this);
        }
    };
  private boolean editableFlag;
    private boolean isSliding = false;
    private boolean isScaling = false;
    private SaveType saveTriggerType = SaveType.TYPE_INVALID;
    private EnumNoteMode previousNoteMode = EnumNoteMode.READ_ONLY;
    private boolean isMathMode = false;

    // whether only the pen may write
    private boolean onlyPenChecked;
    private boolean isImageEditing = false;
    private boolean engineReady;
    private int dialogOrder;
    private PopSelcetorBean popSelectorBean;
    private int selectedColorIndex = -1;
    private int currentPageNum;

    private final boolean allowEdit = true;
    private boolean isPenDown = false;
    private int scrollState = 0;
    private boolean engineAttached;
    private int loadedPageCount = 0;
    private long lastRefreshTime = 0L;
    private LockHelper lockUtils;
    private boolean awaitingSave;

    private final Map<String, PageBackgroundParams> pageBackgrounds = new HashMap<>();

    private final List<PageBackgroundParams> pageBackgroundList = new ArrayList<>();
    /**
     * Message 0 defers refreshVisibleSize through a post on the note view, so it runs after the
     * view's pending layout pass. Nothing happens when the note view or its view is gone.
     */
    private Handler delayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message message) {
            super.handleMessage(message);
            if (message.what == 0 && PdfFragment.getNoteView(PdfFragment.this) != null
                    && PdfFragment.getNoteView(PdfFragment.this).getView() != null) {
                PdfFragment.getNoteView(PdfFragment.this).getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (PdfFragment.getNoteEngine(PdfFragment.this) != null) {
                            PdfFragment.getNoteEngine(PdfFragment.this).refreshVisibleSize();
                        }
                    }
                });
            }
        }
    };
    private boolean isKeyboardVisible = false;
    private int keyboardHeight = 0;
    private boolean isMultiWindow = false;
    private boolean isInSplitMode = false;
    private PdfcoreSDK pdfSdk;
    private Map<String, PdfcoreSDK> mPdfCoreMap;
    private boolean isClosing = false;
    private final FusionAuthHelper.AuthCallback authHelper = new FusionAuthHelper.AuthCallback() {
        @Override
        public void onAuthCompleted(int result) {
            // Verified for unlocking: the mask goes as doLockNote removes it after an unlock.
            fusionAuthContext = null;
            if (result == FusionAuthHelper.RESULT_SUCCESS) {
                setLockedMaskView(false);
                updateLockIconState();
            }
        }

        @Override
        public void onQueryCompleted(boolean isSupported, FusionAuthType type) {
        }
    };

    LockViewWrapper.UnLockClkListener unlockClickListener;
    private View.OnClickListener clickListener;
    /**
     * Outside NoteEditorActivity with callbacks present, the note list is updated. Inside the
     * editor the activity finishes; in any other case the data reloads.
     */
    private final Runnable deleteRunnable = new Runnable() {
        @Override
        public void run() {
            if (!(PdfFragment.getHostActivity(PdfFragment.this) instanceof NoteEditorActivity)
                    && PdfFragment.getCallBacks(PdfFragment.this) != null) {
                PdfFragment.accessDealExpandClick(PdfFragment.this);
                PdfFragment.getCallBacks(PdfFragment.this).deleteNotesOnMore(true);
            } else if (getActivity() instanceof NoteEditorActivity) {
                ((NoteEditorActivity) getActivity()).finishNoteEditorActivity(false);
            } else {
                PdfFragment.invokeReturnToNotePad(PdfFragment.this);
            }
        }
    };
    BookmarkManager.BookmarkDataStateCallback bookmarkListener = new BookmarkSuccessCallback(this);
    private Runnable postRunnable;

    private HwPopupWindow popupWindow;

    private HwPopupWindow secondPopupWindow;

    // uuid of note
    private String noteUuid;

    private long elapsedTime;

    private LassoHelper lassoController;

    private String filePath;

    private LinearLayout tipsLayout;

    private long modifyTime;
    private PdfUndoRedoPresenter undoRedoManager;

    private boolean favorite;

    private int insertPageIndex;

    // whether the note's folder belongs to an exchange account
    private volatile boolean exchanging;

    private int pageNumber;

    private long exportTimeStamp;

    private int toolbarHeight;

    private int pageLimit;

    private int retryLimit;

    private int[] viewLocation;

    boolean isPrepared;

    private CopyOnWriteArrayList<com.hihonor.notes.pdfviewer.main.PdfPageState> pageStates;

    private int backgroundId;

    private Boolean deleted;

    private boolean isNoteLoaded;

    private boolean isToolbarHidden;

    // whether a stylus is connected
    private boolean stylusConnected;

    private boolean skipLoadingDialog;

    private boolean isFirstLoad;

    private int scrollPosition;


    static LinearLayout getTipsLayout(PdfFragment fragment) {
        return fragment.tipsLayout;
    }

    static com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoPresenter getUndoRedoManager(PdfFragment fragment) {
        return fragment.undoRedoManager;
    }

    static void setNoteMode(PdfFragment fragment, EnumNoteMode noteMode) {
        fragment.noteMode = noteMode;
    }

    static void invokeInitLockedDetailMaskView(PdfFragment fragment) {
        fragment.initLockedDetailMaskView();
    }

    static void invokeShowLoadingMessage(PdfFragment fragment, Context context, int messageRes) {
        fragment.showLoadingMessage(context, messageRes);
    }

    /**
     * Returns whether the keyboard was showing when this was called. It is read first because the
     * steps below may hide the keyboard.
     */
    private boolean hideToolbarAndKeyboard() {
        final boolean isKeyboardShowing = NotesUtils.isKeyboardShowing(getActivity());

        // At most one preview container is closed per call, and the left one is checked first.
        if (previewLayout != null && leftPreviewContainer != null && leftPreviewContainer.getVisibility() == View.VISIBLE) {
            setViewersVisible(false);
        } else if (secondPreviewLayout != null && bottomSheetContainer != null && bottomSheetContainer.getVisibility() == View.VISIBLE) {
            setViewersVisible(false);
        }

        if (NotesUtils.isKeyboardShowing(getActivity())) {
            KeyBoardUtils.hideKeyboard(getActivity());
        }

        return isKeyboardShowing;
    }

    private void exportPdf(boolean isShared) {
        // A full storage aborts the export with a toast, before the timer starts or any loading
        // message is shown.
        if (activity != null && FileUtils2.isStorageFull(activity)) {
            Toast.makeText(activity,
                getString(com.hihonor.notepad.R.string.Toast_EditNote_FullStorage_344), Toast.LENGTH_SHORT).show();
            return;
        }
        exportStartTime = System.currentTimeMillis();
        if (!skipLoadingDialog) {
            showLoadingMessage(context, com.hihonor.notepad.R.string.loading);
        }
        File note;
        // a shared export goes to the cache, otherwise to the public documents folder
        int exportNote = isShared ? 0 : 1;
        // A null context always takes this branch, whatever isShared is, because the other branch
        // needs context.getCacheDir().
        if (isShared || context == null) {
            File subDir = FileUtils2.getNotePadDocumentDir();
            // Without a documents directory the export stops here, and exportPdfToFile is never
            // called.
            if (subDir == null) {
                Toast.makeText(getActivity(), com.hihonor.notepad.R.string.notepad_export_failed, Toast.LENGTH_SHORT).show();
                NotePadLog.error("PdfFragment", "get sub document file failed.");
                return;
            }
            String outPath = noteTitle;
            // The note title is sanitized before it becomes a file name, so characters that are
            // invalid in paths are not used directly.
            note = new File(subDir, "/" + FileUtils2.sanitizeFileName(outPath) + ".pdf");
        } else {
            note = new File(context.getCacheDir(), "/" + FileUtils2.sanitizeFileName(noteTitle) + ".pdf");
        }
        createPdfFile(noteUuid, note, exportNote);
    }

    private void removeAndSaveEditor(String pageId, final INoteEditor editor, final String attachId) {
        // The pending task for this page is removed before the merged bitmap is saved, so the map
        // no longer holds an entry for a page whose save has been issued.
        pendingSaveTasks.remove(pageId);
        pageListAdapter.saveMergedBitmap(pageId, editor, attachId);
    }

    private void shareHdoc(Activity activity, List pageIds, final boolean needSaveTo) {
        com.hihonor.notes.hishare.NoteShareModel model = new com.hihonor.notes.hishare.NoteShareModel();
        model.prepareShare(activity);
        // The share files are generated, zipped and copied on the calling thread. Only the
        // hand-off to another app is posted to messageHandler.
        final Uri uri = FileProvider.getUriForFile(activity, "com.hihonor.notepad",
            model.copyToShareDir(activity,
                model.zipShareFiles(activity, model.generateShareFiles(activity, pageIds, pageIndexes)),
                FileUtils2.sanitizeFileName(noteTitle) + ".hdoc"));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onHdocFileReady(needSaveTo, uri);
            }
        });
    }

    /**
     * Reads the photo from a fixed file in the app's external files directory, through a
     * FileProvider uri for the "com.hihonor.notepad" authority. The decoded bitmap is used only to
     * check that the image is readable. The editor is given the uri, not the bitmap.
     */
    private void insertTakenPhoto() {
        if (context == null || noteEngine == null) {
            NotePadLog.error("PdfFragment", "onPhotoTaken mContext or mNoteEngine is null.");
            return;
        }
        InputStream in = null;
        try {

            File outFile = new File(context.getExternalFilesDir(null), "notepad_pdf_out_img.jpg");

            Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", outFile);

            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // A null, empty or recycled bitmap only shows a toast. Nothing is inserted.
            if (bitmap == null || bitmap.getByteCount() == 0 || bitmap.isRecycled()) {
                NotePadLog.error("PdfFragment", "onPhotoTaken bitmap is null.");
                Toast.makeText(context, com.hihonor.notepad.R.string.note_toast_save_pic_fail, Toast.LENGTH_SHORT).show();

            } else {

                // The threaded add is used only when the engine reports support for
                // addImageByThread. Otherwise the image is added synchronously on the current
                // thread. In both cases -1 is passed for both coordinates.
                if (Function.isFunctionValid("INoteEditor", "addImageByThread")) {
                    ThreadManager.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            addImageAsync(uri);
                        }
                    });
                } else {
                    noteEngine.getNoteEditor().addImage(uri, -1.0F, -1.0F);
                }
            }
        } catch (FileNotFoundException e) {
            NotePadLog.error("PdfFragment", "onPhotoTaken FileNotFoundException.");
        } catch (SecurityException e) {
            NotePadLog.error("PdfFragment", "onPhotoTaken SecurityException.");
        } finally {
            // The stream is closed on every path. It is still null if opening the uri failed.
            IoUtils2.closeInputStream(in);
        }
    }

    static Activity getHostActivity(PdfFragment fragment) {
        return fragment.activity;
    }

    static int getPageCount(PdfFragment fragment) {
        return fragment.pageCount;
    }

    static void setModifyTime(PdfFragment fragment, long modifyTime) {
        fragment.modifyTime = modifyTime;
    }

    static void invokeInitNoteView(PdfFragment fragment, boolean showProgress, boolean isSameNote) {
        fragment.initNoteView(showProgress, isSameNote);
    }

    static void invokeStartLeftToolBarAnimation(PdfFragment fragment) {
        fragment.startLeftToolBarAnimation();
    }

    private void hideBottomToolView() {
        if (accessibilityView != null && accessibilityView.getVisibility() == View.VISIBLE) {
            accessibilityView.setVisibility(View.INVISIBLE);
        }
    }

    private void applyNoteBean(HiNoteBean noteBean, boolean needRender) {
        // A null bean leaves every field unchanged and does not initialise the view.
        if (noteBean == null) {
            return;
        }
        // The view is initialised before the note fields are copied from the bean.
        initNoteView(true, needRender);
        backgroundId = noteBean.background;
        // Only the value 1 counts as favourite; any other value is false.
        favorite = noteBean.favorite == 1 ? true : false;
        modifyTime = noteBean.modifyTime;
        folderId = noteBean.folderUuid;

        updateLockedStatue(noteBean.lockStatus, noteBean.lockVersion);
        initDateAndFolderByData(noteBean);
    }

    private void autoSave() {
        saveData(SaveType.TYPE_AUTO_SAVE);
    }

    /**
     * Hands an office file to the office app, which exports it as a PDF into the NotePad documents folder.
     *
     * @param uri     uri
     * @param context context
     */
    private void importMsFile(Uri uri, Context context) {
        // The office app is asked to export the file as a PDF into Documents/NotePad. Every
        // failure path here sends message 64 to messageHandler and shows no loading message.
        NotePadLog.info("PdfFragment", "this is ms file, start import");
        if (uri != null && context != null) {
            Intent exportPdf = new Intent(Intent.ACTION_VIEW);
            exportPdf.setClassName("com.hihonor.hnoffice",
                "com.yozo.DispatchActivity");
            exportPdf.putExtra("ExportPdf", true);
            String path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOCUMENTS + "/NotePad";
            exportPdf.putExtra("ExportPdfDirectory", path);
            // The timestamp is kept in exportTimeStamp and also passed to the office app as
            // "ExportTime".
            exportTimeStamp = System.currentTimeMillis();
            NotePadLog.info("PdfFragment", "transMsToPdf timeStamp = " + exportTimeStamp);
            exportPdf.putExtra("ExportTime", exportTimeStamp);
            exportPdf.putExtra("SpecialUI", true);
            try {
                // Read access to the uri must be granted before the activity starts. If the grant
                // throws, the intent is never sent.
                context.grantUriPermission("com.hihonor.hnoffice", uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException exception) {
                NotePadLog.error("PdfFragment", "transMsToPdf: get permission SecurityException");
                mainHandler.sendEmptyMessage(64);
                return;
            }
            exportPdf.setData(uri);
            try {
                startActivity(exportPdf);
                // The loading message is shown only after startActivity has returned without
                // throwing, and only while the activity is still valid.
                if (CommonUtils2.isActivityAlive(activity)) {
                    showLoadingMessage(activity, com.hihonor.notepad.R.string.importing);
                }
            } catch (ActivityNotFoundException exception) {
                NotePadLog.error("PdfFragment", "transMsToPdf activity not found!");
                mainHandler.sendEmptyMessage(64);
            }
        } else {
            NotePadLog.error("PdfFragment", "transMsToPdf uri or context is null");
            mainHandler.sendEmptyMessage(64);
        }
    }

    static Bitmap getBackgroundBitmap(PdfFragment fragment) {
        return fragment.backgroundBitmap;
    }

    static SearchResultBean getSearchResult(PdfFragment fragment) {
        return fragment.searchResult;
    }

    static void setNoteTitle(PdfFragment fragment, String noteTitle) {
        fragment.noteTitle = noteTitle;
    }

    static void invokeInitPageListOrder(PdfFragment fragment, HashMap map, EntityPage page) {
        fragment.initPageListOrder(map, page);
    }

    static void invokeRefreshPageViews(PdfFragment fragment) {
        fragment.refreshEngine();
    }

    private void closeTopToolbar() {
        // Checks getContext(), but the 48dp height below is computed from the cached context
        // field.
        if (getContext() == null) {
            NotePadLog.error("PdfFragment", "closeTopToolRootView: context is null, return.");
            return;
        }
        float translationY = 0.0F;
        if (topToolRoot != null && contentFrame != null) {
            // A toolbar that is already GONE is left as it is, so no second animation starts.
            if (topToolRoot.getVisibility() == View.GONE) {
                return;
            }
            // The toolbar moves up by one toolbar height and fades out. At the same time the
            // content moves from +height to 0. For example, with a 48dp height on a 3x screen the
            // toolbar goes from 0 to -144px and the content from 144px to 0px.
            int height = CommonUtils2.dpToPx(context, 48.0F);
            ObjectAnimator upAnim = ObjectAnimator.ofFloat(topToolRoot, "TranslationY", new float[]{0.0F, -height});
            ObjectAnimator outAnim = ObjectAnimator.ofFloat(topToolRoot, "alpha", new float[]{1.0F, 0.0F});
            ObjectAnimator downAnim = ObjectAnimator.ofFloat(contentFrame, "TranslationY", new float[]{height, translationY});
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(500L);
            animatorSet.setInterpolator(AnimationUtils.loadInterpolator(getContext(), 34078893));
            animatorSet.playTogether(new Animator[]{upAnim, outAnim, downAnim});
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();
                    // The content margins are cleared when the animation starts. The content's
                    // starting translation of +height keeps it visually in place while it then
                    // slides up.
                    layoutParams.setMargins(0, 0, 0, 0);
                    contentFrame.setLayoutParams(layoutParams);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The translations are reset after hiding, so the toolbar and content start
                    // from 0 the next time they are shown.
                    topToolRoot.setVisibility(View.GONE);
                    topToolRoot.setTranslationY(translationY);
                    contentFrame.setTranslationY(translationY);
                }
            });
            animatorSet.start();
        } else {
            NotePadLog.error("PdfFragment", "mTopToolRoot or mViewerContent null return");
        }
    }

    /**
     * Shows or hides the editor and the page previews.
     *
     * @param flag whether the previews stay open
     */
    private void setViewersVisible(boolean flag) {
        // The page and bookmark menus of both preview layouts are dismissed only when hiding.
        if (!flag) {
            if (previewLayout != null) {
                previewLayout.dismissPageMenu();
                previewLayout.dismissBookmarkMenu();
            }
            if (secondPreviewLayout != null) {
                secondPreviewLayout.dismissPageMenu();
                secondPreviewLayout.dismissBookmarkMenu();
            }
        }

        if (accessibilityView != null) {
            // Accessibility importance is the inverse of flag.
            accessibilityView.setImportantForAccessibility(flag ? View.IMPORTANT_FOR_ACCESSIBILITY_NO
                : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        // With the keyboard open, the layout change is deferred by 200ms through messageHandler.
        // If messageHandler is null, the keyboard is hidden but the previews are never adjusted.
        if (NotesUtils.isKeyboardShowing(getActivity())) {
            KeyBoardUtils.hideKeyboard(getActivity());
            if (mainHandler == null) {
                return;
            }
            // wait for the keyboard to close first
            mainHandler.postDelayed(() -> adjustPreviewLayout(flag), 200L);
        } else {
            adjustPreviewLayout(flag);
        }
    }

    /**
     * The database is read on the calling thread. Only applyNoteBean is posted to messageHandler.
     */
    private void loadNoteFromDb(final boolean needRender) {
        List<EntityAttach> attachs = AppDatabase.getDatabase().attachDao().getEntityAttachInfoByParentId(noteUuid);

        EntityNote entityNote = AppDatabase.getDatabase().noteDao().getNoteByUuid(noteUuid);
        final HiNoteBean noteBean = new HiNoteBean();

        checkHandwrittenNoteAttach(false);

        // When the note row is missing, note, folder and exchanging keep their previous values.
        // The bean still receives the attachments and the deleted flag.
        if (entityNote != null) {
            note = entityNote;

            folder = AppDatabase.getDatabase().folderDao().getFolderByUuid(entityNote.folderUuid);
            // Set here and read elsewhere, which is why exchanging is volatile. A missing folder
            // counts as not exchanging.
            exchanging = folder != null && ExchangeUtils.isExchangeData(folder.accountUuid);
            noteBean.syncNoteMainData(entityNote);

        } else {
            NotePadLog.error("PdfFragment", "getPdfDataSerial entityNote is null");
        }
        noteBean.syncImageAttaches(attachs);
        deleted = noteBean.isDeleted();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                applyNoteBean(noteBean, needRender);
            }
        });
    }

    private void finishImageAdd() {
        loadingDialogController.reset();
    }

    static String getFilePath(PdfFragment fragment) {
        return fragment.filePath;
    }

    static StylusBroadcastReceiver getStylusReceiver(PdfFragment fragment) {
        return fragment.stylusReceiver;
    }

    static void setScrollPosition(PdfFragment fragment, int scrollPosition) {
        fragment.scrollPosition = scrollPosition;
    }

    static void invokeApplyBackgroundParams(PdfFragment fragment, String path, PageBackgroundParams params) {
        fragment.putPageBackground(path, params);
    }

    static void invokeStartSearch(PdfFragment fragment, String title, int index) {
        fragment.startSearch(title, index);
    }

    /**
     * A null params falls back to the default page params. The page background is rebuilt field by
     * field, so it is never shared with the source. The cover background params are copied by
     * reference. The source must have non-null page background params.
     */
    private NotePageParams copyPageParams(NotePageParams params) {
        NotePageParams copy = new NotePageParams();
        if (params == null) {
            params = createDefaultPageParams();
        }
        copy.setCoverDirection(params.getCoverDirection());
        copy.setCoverBackgroundParams(params.getCoverBackgroundParams());
        copy.setCoverWidth(params.getCoverWidth());
        copy.setCoverHeight(params.getCoverHeight());
        copy.setPageDirection(params.getPageDirection());
        PageBackgroundParams background = new PageBackgroundParams();
        background.setType(params.getPageBackgroundParams().getType());
        background.setColorId(params.getPageBackgroundParams().getColorId());
        background.setNewColor(params.getPageBackgroundParams().getNewColor());
        background.setBackgroundId(params.getPageBackgroundParams().getBackgroundId());
        background.setBackgroundAttachId(params.getPageBackgroundParams().getBackgroundAttachId());
        background.setImageSourcePath(params.getPageBackgroundParams().getImageSourcePath());
        copy.setPageBackgroundParams(background);
        copy.setPageWidth(params.getPageWidth());
        copy.setPageHeight(params.getPageHeight());
        copy.setFeatureCode(params.getFeatureCode());
        return copy;
    }

    private void addNewPage(String title, Runnable callback) {
        if (noteEngine == null) {
            NotePadLog.error("PdfFragment", "mNoteEngine is null.");
            cancelWaitDialog();
            return;
        }
        // When a callback is given and addPageAndIsJump is supported, a note with one page is
        // prepared anew, a note with more pages inserts one past the current insertPageIndex, and
        // a page count of 0 leaves the index untouched. Every other case prepares the page first.
        if (callback != null && Function.isFunctionValid("INoteEditor", "addPageAndIsJump")) {
            if (pageCount == 1) {
                prepareNewPage();
            } else if (pageCount > 1) {
                insertPageIndex++;
            }
        } else {
            prepareNewPage();
        }
        addNewPage(false, insertPageIndex, pageParams, title, callback);
    }

    /**
     * The new page goes after the page the editor shows; without a match, after the last page.
     */
    private void prepareNewPage() {
        String uuid = noteEngine.getNoteEditor().getCurrentPageUuid();
        insertPageIndex = pageList.size() - 1;
        for (int i = 0; i < pageList.size(); i++) {
            if (TextUtils.equals(pageList.get(i).getEntityPage().uuid, uuid)) {
                insertPageIndex = i;
                break;
            }
        }
    }

    private void dispatchSelectedImages(int requestCode, Intent intent, float posX, float posY, String path) {
        handleSelectedImages(requestCode, intent, posX, posY, path);
    }

    private void addImageAsync(Uri uri) {
        if (noteEngine == null) {
            return;
        }
        loadingDialogController.scheduleShowDialog();
        // The loading dialog is shown before the threaded add and dismissed by the add's
        // completion callback.
        noteEngine.getNoteEditor().addImageByThread(uri, -1.0F, -1.0F, () -> finishImageAdd());
    }

    private void releaseResourcesInBackground() {
        // Release runs on the serial executor, so it is ordered with other serial submissions.
        ThreadManager.getInstance().submit(() -> releaseSdkResources());
    }

    private void updateStylusMode() {
        // When isPaused() returns false, both flags are reset and no stylus check is made.
        if (!isPaused()) {
            onlyPenChecked = false;
            stylusConnected = false;
            return;
        }
        stylusConnected = CommonUtils2.isStylusConnected(context);
        com.hihonor.notes.pdfviewer.main.NotificationHelper.setStylusConnected(context, stylusConnected);
        if (stylusConnected) {
            // An "onlyPen" value of -1 means the preference was never set. A stored 1, or device
            // support for only-pen mode, is needed to consider the mode at all.
            int onlyPen = CommonUtils2.getIntSetting(context, "onlyPen", -1);
            if (onlyPen == 1
                || CommonUtils2.isOnlyPenSupported(context)) {
                if (onlyPen == -1) {
                    // With no stored preference, only-pen mode is turned on when the device
                    // supports it.
                    onlyPenChecked = true;
                } else if (HwFoldScreenManagerEx.getDisplayMode() == 2
                    && !CommonUtils2.isPencilSleepEnabled()) {
                    onlyPenChecked = false;
                } else {
                    onlyPenChecked = onlyPen == 1;
                }
            } else {
                onlyPenChecked = false;
            }
        } else {
            onlyPenChecked = false;
        }
    }

    static EditWebFragment.CallBacks getCallBacks(PdfFragment fragment) {
        return fragment.callBacks;
    }

    static ImageView getRedoButton(PdfFragment fragment) {
        return fragment.redoButton;
    }

    static void setCurrentPageMode(PdfFragment fragment, int currentPageMode) {
        fragment.currentPageMode = currentPageMode;
    }

    static boolean invokeCheckLockStatus(PdfFragment fragment) {
        return fragment.isNoteLocked();
    }

    static void invokeRefreshFoldLayout(PdfFragment fragment, int foldMode) {
        refreshLayoutDelayed(fragment);
    }
    private float previewScale;
    private Intent resultIntent;
    private HwTextView tvTopTitle;
    private boolean needSaveHandwriting;
    private ValueAnimator scrollAnimator;
    private ValueAnimator previewAnimator;
    private EntityNote noteEntity;
    private Runnable delayedRunnable;
    private int savedPosition;
    private int modeSharePdf;
    private int modeExportImage;
    private int modeExportPdf;
    private int modeShareMixture;
    private int modeShareLongImage;
    private int requestCodeImportAction;
    private int requestCodeViewPhoto;
    private int[] shareModes;
    boolean isLoaded;
    private Boolean lockedState;
    private List<String> searchAttachIds;
    private HwPopupWindow insertPopupWindow;
    private boolean fileImported;
    private boolean specialEntry;
    private boolean viewCreated;
    private PdfcoreSDK pdfCoreSdk;

    private void saveHandwritingFile(File exportFile) {
        Context activityContext = getActivity();
        if (FileUtils2.isStorageFull(activityContext)) {
            Toast.makeText(activityContext,
                    activityContext.getString(com.hihonor.notepad.R.string.Toast_EditNote_FullStorage_344), Toast.LENGTH_SHORT).show();
            return;
        }
        // The handwriting note is generated only when saving was requested and the region check
        // passes. A full storage aborts first, with a toast.
        if (needSaveHandwriting && CommonUtils2.isChinaRegion()) {
            HistoryDateManager.generateHandwritingNote(noteEntity, exportFile, false, null, null, noteTitle);
        }
    }

    private void pickImagesFromGallery() {
        // Below API 33 the write-storage permission is requested; from API 33 READ_MEDIA_IMAGES is
        // requested instead. If a request is still pending, the method returns without opening the
        // gallery and without dismissing the popups.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionUtils.requestFragmentPermissionIfNeeded(getFragment(), "android.permission.WRITE_EXTERNAL_STORAGE", 126)) {
                return;
            }
        } else if (!PermissionUtils.requestFragmentPermissionIfNeeded(getFragment(), "android.permission.READ_MEDIA_IMAGES", 126)) {
            return;
        }
        try {
            String galleryPackageName = PackageUtils.getGalleryPackageName(context);
            if (TextUtils.isEmpty(galleryPackageName)) {
                Toast.makeText(context, com.hihonor.notepad.R.string.Toast_run_galleryunable, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setPackage(galleryPackageName);
            intent.setType("image/*");
            intent.putExtra("support-multipick-items", true);
            // The gallery is asked for up to 10 images returned as URIs, using both its own
            // multipick extras and the standard ALLOW_MULTIPLE extra.
            intent.putExtra("max-select-count", 10);
            intent.putExtra("return-uris-for-multipick", true);
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
            CommonUtils2.startActivityForResultSafely(getFragment(), intent, 1008666);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, com.hihonor.notepad.R.string.Toast_run_galleryunable, Toast.LENGTH_SHORT).show();
        }
        // The popups are dismissed on every path that gets past the permission check, including
        // when no gallery is found.
        dismissPopupWindows();
    }

    private void applyPreviewLayout(boolean adjust) {
        adjustPreviewLayout(adjust);
    }

    private void showSearchDataMap(Map map) {
        showOutSearchData(map, null);
    }

    /**
     * Each open document is closed before the map is cleared, so no SDK instance is dropped while
     * still open. Null entries are skipped.
     */
    private void closeAllPdfSdks() {
        Map<String, PdfcoreSDK> map = pdfCoreMap;
        if (map != null) {
            map.values().forEach(pdfcoreSDK -> {
                if (pdfcoreSDK != null) {
                    pdfcoreSDK.closeDocument();
                }
            });
            pdfCoreMap.clear();
        }
    }

    private void showTitleText(int textResId) {
        HwTextView hwTextView = tvTopTitle;
        if (hwTextView != null) {
            hwTextView.setText(textResId);
        }
    }

    /**
     * This and the other static methods below give code outside the instance access to private
     * fields and methods.
     */
    static BookmarkManager getBookmarkManager(PdfFragment pdfFragment) {
        return pdfFragment.bookmarkManager;
    }

    static ValueAnimator getPreviewAnimator(PdfFragment pdfFragment) {
        return pdfFragment.previewAnimator;
    }

    static void setNeedRefresh(PdfFragment pdfFragment, boolean needRefresh) {
        pdfFragment.needRefresh = needRefresh;
    }

    static boolean checkOpenFromNoteList(PdfFragment pdfFragment) {
        return pdfFragment.isOpenFromNoteList();
    }

    static void callEnterEditModeIfReadOnly(PdfFragment pdfFragment) {
        pdfFragment.enterEditModeIfReadOnly();
    }

    private void createPdfFile(String uuid, File file, int mode) {
        final PdfCreateTask pdfCreateTask = new PdfCreateTask(uuid, mode, file);
        pdfCreateTask.setOnPdfCreatedCallback(new PdfCreateTask.PdfCreatedCallback() {
            @Override
            public void onFailure() {
                NotePadLog.error("PdfFragment", "createPdfFile :  onPdfCreatedFailed");
                PdfFragment.invokeHandleResultCode(PdfFragment.this, mode, pdfCreateTask.getNoteId());
            }

            @Override
            public void onSuccess(File pdfFile) {
                NotePadLog.info("PdfFragment", "createPdfFile :  onPdfCreatedSuccess");
                PdfFragment.invokeHandleFileResult(PdfFragment.this, pdfFile, mode, pdfCreateTask.getNoteId());
                // The bookmark state is marked unsaved after every successful PDF creation, once
                // the success handler has run.
                if (PdfFragment.getBookmarkManager(PdfFragment.this) != null) {
                    PdfFragment.getBookmarkManager(PdfFragment.this).setSaved(false);
                }
            }
        });
        SaveTaskManager.getInstance().startSave(pdfCreateTask);
    }

    private void openCamera() {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The capture is always written to the same file in app-specific external storage, so
            // each new photo overwrites the last. A failed createNewFile is only logged.
            File file = new File(context.getExternalFilesDir(null), "notepad_import_out_img.jpg");
            try {
                file.createNewFile();
            } catch (IOException e) {
                NotePadLog.error("PdfFragment", "openCamera error: ");
            }
            intent.putExtra("output", FileProvider.getUriForFile(context, "com.hihonor.notepad", file));
            CommonUtils2.startActivityForResultSafely(getFragment(), intent, 100865);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(),
                    getActivity().getString(com.hihonor.notepad.R.string.Toast_EditNote_CamereUnable), Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException e) {
            NotePadLog.warn("PdfFragment", "maybe Failed to find configured root that contains");
        }
        dismissPopupWindows();
    }

    private void dismissPopupsAndChangeParams(View view) {
        dismissAmplifier();
        dismissToolbarPopup();
        startChangePageParams();
    }

    /**
     * This runs off the main thread because it queries the database. Only the first search
     * attachment's data1 becomes pdfPath, and the map is shown on the main thread.
     */
    private void loadSearchResultsAsync() {
        final Map map = SearchResultConvert.buildResultByPicIds(searchHitPicList);
        if (searchHitPicList != null && !searchHitPicList.isEmpty()) {
            EntityAttach attachByUuid = AppDatabase.getDatabase().attachDao().getAttachByUuid(searchHitPicList.get(0));
            if (attachByUuid != null) {
                pdfPath = attachByUuid.data1;
            }
        }
        ThreadManager.getInstance().postToMain(() -> showSearchDataMap(map));
    }

    private void dismissToolbarPopup() {
        NoteToolbarPopup noteToolbarPopup = toolbarPopup;
        if (noteToolbarPopup != null) {
            noteToolbarPopup.dismiss();
            toolbarPopup = null;
        }
    }

    /**
     * Edit mode is entered only from READ_ONLY; other modes and a missing engine are left
     * unchanged.
     */
    private void enterEditModeIfReadOnly() {
        IHnNoteEngine iHnNoteEngine = noteEngine;
        if (iHnNoteEngine != null && iHnNoteEngine.getNoteMode() == EnumNoteMode.READ_ONLY) {
            enterEditMode();
        }
    }

    static NotePreviewLayout getSecondPreview(PdfFragment pdfFragment) {
        return pdfFragment.secondPreviewLayout;
    }

    static FrameLayout getCanvasContainer(PdfFragment pdfFragment) {
        return pdfFragment.canvasContainer;
    }

    static void setSavedPosition(PdfFragment pdfFragment, int savedPosition) {
        pdfFragment.savedPosition = savedPosition;
    }

    static boolean checkImportDocNote(PdfFragment pdfFragment) {
        return pdfFragment.isImportDocNote();
    }

    static void refreshLockIcon(PdfFragment pdfFragment) {
        pdfFragment.updateLockIconState();
    }

    private void shareSelectedPagesPdf() {
        if (pageIndexes == null || pageIndexes.length == 0) {
            NotePadLog.error("PdfFragment", "createPdfForPreView : mSelectPageNum == null");
            cancelWaitDialog();
            return;
        }
        File file = getPdfFile(false);
        if (file == null) {
            cancelWaitDialog();
            return;
        }
        if (file.exists()) {
            file.delete();
        }
        // The old file was deleted above, so the selected pages are always written to a new file.
        // Both callbacks post to the main thread before touching the dialog or the share UI.
        new PdfCreateTask(noteUuid, 1, file).createPdfForSelectPage(file, new PdfCreateTask.PdfCreatedCallback() {
            @Override
            public void onFailure() {
                NotePadLog.error("PdfFragment", "shareSelectPagePdf :  onSelectPdfCreatedFailed");
                // The page selection is cleared on failure only; after a success pageIndexes keeps
                // its value.
                setPageIndexes(PdfFragment.this, null);
                ThreadManager.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        accessCancelWaitDialog(PdfFragment.this);
                    }
                });
            }

            @Override
            public void onSuccess(final File pdfFile) {
                NotePadLog.info("PdfFragment", "shareSelectPagePdf :  onSelectPdfCreatedSuccess");
                ThreadManager.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        accessCancelWaitDialog(PdfFragment.this);
                        // The content URI uses the "com.hihonor.notepad" FileProvider authority,
                        // the same one openCamera uses.
                        Uri uriForFile = FileProvider.getUriForFile(getHostContext(PdfFragment.this), "com.hihonor.notepad", pdfFile);
                        if (uriForFile != null) {
                            ShareUtils.setSpecialUriPermission(uriForFile, getHostContext(PdfFragment.this));
                            shareFile(uriForFile, "pdf");
                        } else {
                            NotePadLog.error("PdfFragment", "shareMixturePdf share pdf is error  uri  is null");
                        }
                    }
                });
            }
        }, pageIndexes);
    }

    private void importFileFromUri(Uri uri, boolean isExportUri) {
        if (uri == null) {
            cancelWaitDialog();
            NotePadLog.error("PdfFragment", "importFile uri null.");
            return;
        }
        File fileFromUri = CommonUtils2.getFileFromUri(uri, context);
        if (fileFromUri == null) {
            cancelWaitDialog();
            mainHandler.sendEmptyMessage(17);
            NotePadReporter.reportErrorCodeType(2, "word");
            NotePadLog.error("PdfFragment", "importFile file null.");
            return;
        }
        // Size limits are checked before any state changes, so a rejected file leaves exportUri,
        // elapsedTime and fileImported untouched.
        long length = fileFromUri.length();
        // One file stays below 300,000,000 bytes, all PDFs of a note below 600 MB
        if (length >= 300000000) {
            mainHandler.sendEmptyMessage(128);
            cancelWaitDialog();
            NotePadLog.warn("PdfFragment", "importFile one pdf file size has been limit, size = " + length);
        } else {
            // The note-wide check adds the new file's length to the PDFs already stored for this
            // note; 629145600 bytes is 600 * 1024 * 1024, and the toast shows the same 600.
            if (NotesUtils.getTotalPdfLength(context, noteUuid) + length >= 629145600) {
                ToastUtil.getInstance().showToastText(context, String.format(Locale.ROOT,
                        context.getResources().getString(com.hihonor.notepad.R.string.toast_note_total_pdf_limit), 600));
                cancelWaitDialog();
                NotePadLog.warn("PdfFragment", "importFile pdf file size has been limit, size = " + length);
                return;
            }
            if (isExportUri) {
                exportUri = uri;
            }
            // elapsedTime is given the imported file's byte length here rather than a time.
            elapsedTime = length;
            showLoadingMessage(getContext(), com.hihonor.notepad.R.string.loading);
            IHnNoteEngine iHnNoteEngine = noteEngine;
            String currentPageUuid = null;
            if (iHnNoteEngine != null && iHnNoteEngine.getNoteEditor() != null) {
                currentPageUuid = noteEngine.getNoteEditor().getCurrentPageUuid();
            }
            // currentPageUuid stays null when the engine or its editor is missing, so
            // insertPdfData must cope with a null current page.
            FileOperationManager.getInstance().insertPdfData(context, fileFromUri, mainHandler, noteUuid, pageList, isExportUri, currentPageUuid);
            // fileImported is set as soon as the insert is handed off, before insertPdfData has
            // finished.
            fileImported = true;
        }
    }

    private void onPopupMenuItemClick(View view, View anchorView) {
        dismissAmplifier();
        initTurnPagePopup();
        showTurnPagePopupWindow(view);
    }

    private void openLockScreenSettings(DialogInterface dialogInterface, int which) {
        CommonUtils2.startActivityForResultSafely(this, LockedUtils.createLockScreenSettingsIntent(), 11);
    }

    /**
     * pageCount holds the index of the current page in pageList and falls back to the last index
     * when no entry matches the editor's page uuid. An empty pageList gives -1.
     */
    private void updateCurrentPageIndex() {
        String currentPageUuid = noteEngine.getNoteEditor().getCurrentPageUuid();
        PdfPageState pageState = pageList.stream()
                .filter(state -> TextUtils.equals(state.getEntityPage().uuid, currentPageUuid)).findFirst().orElse(null);
        pageCount = pageList.size() - 1;
        if (pageState != null) {
            pageCount = pageList.indexOf(pageState);
        }
    }

    static View getAccessibilityView(PdfFragment pdfFragment) {
        return pdfFragment.accessibilityView;
    }

    static int getSavedPosition(PdfFragment pdfFragment) {
        return pdfFragment.savedPosition;
    }

    static void setLockedState(PdfFragment pdfFragment, Boolean lockedState) {
        pdfFragment.lockedState = lockedState;
    }

    static boolean checkDeviceStateValid(PdfFragment pdfFragment) {
        return pdfFragment.isDeviceStateValid();
    }

    static void refreshLockViewAndPref(PdfFragment pdfFragment) {
        pdfFragment.updateLockViewAndPref();
    }

    /**
     * Returns null when there is no activity. The dialog can't be cancelled by the user, so
     * callers must dismiss it themselves.
     */
    private ProgressDialog createSaveProgressDialog() {
        if (this.activity == null) {
            return null;
        }
        ProgressDialog progressDialog = new ProgressDialog(this.activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(0);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setOwnerActivity(this.activity);
        progressDialog.setMessage(this.activity.getText(com.hihonor.notepad.R.string.Dialog_EditNote_SaveNote));
        return progressDialog;
    }

    /**
     * The order is: data URI, mime type, PDF import, then office import. A PDF goes straight to
     * importFileFromUri with isExportUri true. Other types need the office app installed with a
     * valid signature, or a restore is started.
     */
    private void importFromIntent() {
        Uri data = launchIntent.getData();
        if (data == null) {
            NotePadLog.error("PdfFragment", "import FromIntent uri is null");
            mainHandler.sendEmptyMessage(64);
            return;
        }
        // Default page params are created before any import path runs, so later steps can rely on
        // pageParams being non-null.
        if (pageParams == null) {
            pageParams = createDefaultPageParams();
        }
        String mimeType = CommonUtils2.getMimeType(data, context);
        NotePadLog.info("PdfFragment", "import FromImport: mimeType = " + mimeType);
        if (!CommonUtils2.isImportFileTypeValid(mimeType)) {
            NotePadLog.warn("PdfFragment", "import FromImport uri mimeType is invalid");
            mainHandler.sendEmptyMessage(64);
            return;
        }
        if ("pdf".equals(mimeType)) {
            importFileFromUri(data, true);
            return;
        }
        contentUri = data;
        if (CommonUtils2.isPackageInstalled(context, "com.hihonor.hnoffice")) {
            if (SignCheck.verifyAppSign(context, 2)) {
                importMsFile(data, context);
                return;
            } else {
                NotePadLog.warn("PdfFragment", "buildFromIntent APP exist, but sign error");
                mainHandler.sendEmptyMessage(64);
                return;
            }
        }
        NotePadLog.info("PdfFragment", "honor office do not exist, need restore it");
        restoreHonorOffice();
    }

    private void openStylusIntroduce(View view) {
        dismissToolbarPopup();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.stylus.floatmenu",
                "com.hihonor.stylus.floatmenu.IntroduceMainActivity"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            NotePadLog.error("PdfFragment", "IntroduceMainActivity start error");
        }
    }

    /**
     * pageList and pageBackgrounds are cleared on the calling thread before the background task
     * starts, so views reading them see empty data until onPostExecute refreshes.
     */
    private void loadFiles(final List<EntityAttach> attachments, final boolean toFlag) {
        Optional.ofNullable(pageList).ifPresent(List::clear);
        Optional.ofNullable(pageBackgrounds).ifPresent(Map::clear);
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
            @Override
            protected Void doInBackground(Void... voids) {
                PdfFragment.preparePageLoading(PdfFragment.this);
                NotePadLog.info("PdfFragment", "loadFiles start page count:"
                        + AppDatabase.getDatabase().pageDao().countPagesByParentAndType(PdfFragment.this.noteUuid, "start"));
                EntityPage entityPageRepairStartPage = NoteDataManager.repairStartPage(PdfFragment.this.noteUuid);
                List<EntityPage> pagesByNoteUuid = AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(PdfFragment.this.noteUuid);
                if (entityPageRepairStartPage == null) {
                    NotePadLog.warn("PdfFragment", "loadFiles startPage is null");
                    return null;
                }
                HashMap map = new HashMap();
                // Pages are keyed by lastPageId, the id of the page before them. A second page
                // with the same lastPageId means the chain forks; if repairErrorPageCase1 reports
                // a repair, the loop stops and the map is left as built so far.
                if (pagesByNoteUuid.size() > 0) {
                    for (EntityPage entityPage : pagesByNoteUuid) {
                        if (map.containsKey(entityPage.lastPageId) && NoteDataManager.repairErrorPageCase1(PdfFragment.this.noteUuid, map, pagesByNoteUuid)) {
                            break;
                        }
                        map.put(entityPage.lastPageId, entityPage);
                    }
                    NotePadLog.info("PdfFragment", "loadFiles entityPageMap size:" + map.size() + " entityPages size:" + pagesByNoteUuid.size());
                }
                // The attach map is replaced only when there is at least one attachment, so an
                // empty list keeps the previous entries.
                if (attachments.size() > 0 && PdfFragment.accessAttachMap(PdfFragment.this) != null) {
                    PdfFragment.accessAttachMap(PdfFragment.this).clear();
                    for (EntityAttach entityAttach : attachments) {
                        PdfFragment.accessAttachMap(PdfFragment.this).put(entityAttach.uuid, entityAttach);
                    }
                }
                // The page list was only needed to build the map, so it is cleared before the
                // ordered list is built from the map and the start page.
                pagesByNoteUuid.clear();
                if (PdfFragment.this.pageList == null) {
                    NotePadLog.warn("PdfFragment", "loadFiles mEntityPageListOrder is null");
                    return null;
                }
                PdfFragment.invokeInitPageListOrder(PdfFragment.this, map, entityPageRepairStartPage);
                NotePadLog.info("PdfFragment", "loadFiles mEntityPageListOrder size = " + PdfFragment.this.pageList.size());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // An empty ordered list stops here without any refresh; with toFlag set the wait
                // dialog is also dismissed. Both branches return.
                if (PdfFragment.this.pageList.size() == 0) {
                    NotePadLog.warn("PdfFragment", "loadFiles: mEntityPageListOrder is null");
                    if (toFlag) {
                        PdfFragment.accessCancelWaitDialog(PdfFragment.this);
                        return;
                    }
                    return;
                }
                // The refresh steps run in this order: content, page views, note list, restore
                // runnable, adapters, then the loaded callback. The bookmarks are saved last, only
                // with toFlag.
                PdfFragment.refreshContent(PdfFragment.this);
                PdfFragment.invokeRefreshPageViews(PdfFragment.this);
                PdfFragment.refreshNoteList(PdfFragment.this);
                PdfFragment.invokeRestoreRunnable(PdfFragment.this);
                PdfFragment.refreshPageAdapters(PdfFragment.this);
                PdfFragment.onPagesLoaded(PdfFragment.this);
                if (toFlag && PdfFragment.getBookmarkManager(PdfFragment.this) != null) {
                    PdfFragment.getBookmarkManager(PdfFragment.this).saveBookmarks();
                }
            }
        });
    }

    /**
     * The checks run in priority order, so the first matching source decides the reported type. A
     * hand_note_from_type other than 0, including the -1 default, reports 1, or 7 for a special
     * entry.
     */
    private void reportEntryType() {
        int entryType;
        if (IntentUtils.getBooleanExtra(launchIntent, "key_click_grid", false)) {
            entryType = 5;
        } else if (isOpenFromNoteList()) {
            entryType = 2;
        } else if (isOpenFromHandwritingShortcut()) {
            entryType = 6;
        } else if (isShareToHandwrittenNote(launchIntent)) {
            entryType = 3;
        } else if (isFromWidgetOrDetail(launchIntent)) {
            entryType = 4;
        } else if (IntentUtils.getIntExtra(launchIntent, "hand_note_from_type", -1) != 0) {
            entryType = specialEntry ? 7 : 1;
        } else {
            entryType = 0;
        }
        NotePadReporter.reportSingleTypeEvent(entryType);
    }

    /**
     * READ_ONLY takes priority over the pen-only setting. Otherwise the mode is pen-only editing
     * or full editing.
     */
    private EnumNoteMode resolveNoteMode() {
        if (noteMode == EnumNoteMode.READ_ONLY) {
            return EnumNoteMode.READ_ONLY;
        }
        if (onlyPenChecked) {
            return EnumNoteMode.EDIT_BY_PEN;
        }
        return EnumNoteMode.EDIT_ALL;
    }
    public MathHelper pdfDocument;
    private String originalTitle;
    private ContentObserver settingsObserver;
    private ValueAnimator animator;
    private long lastOperateTime;
    private AlertDialog alertDialog;
    private FragmentSupport fragmentSupport;
    private RelativeLayout rootContainer;
    private Handler handler;
    private boolean searchActive;
    private String notePath;
    private final int showAnimLimit = SHOW_ANIM_LIMIT;
    private final int loadStartMessage = MSG_LOAD_START;
    private final int idleState = STATE_IDLE;
    boolean needReload;
    private Boolean pendingFlag;
    private HwPopupWindow pagePopupWindow;
    private HwPopupWindow bottomPopupWindow;
    private boolean isEditing;
    private EnumNoteMode noteMode2;
    private boolean pageDeleting;
    private long lastSaveTime3;
    private boolean needEditCover;
    private int lockedPageIndex;
    private boolean needEditContent;
    private boolean isStylusPressed;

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

    static void invokeUpdateLockedStatus(PdfFragment fragment, int lockStatus, int lockVersion) {
        fragment.updateLockedStatue(lockStatus, lockVersion);
    }

    /**
     * Removes the note and every row linked to its uuid: the note, attachments, elements and
     * history entries. It also removes the search index entry and the history files, and it sends
     * an exchange sync. The page count is read only so it can be logged.
     */
    private void deletePermanently(String uuid) {
        AppDatabase.getDatabase().noteDao().deleteAllNotesByUuID(uuid);
        NotePadReporter.reportDeleteNote(105, uuid, "", "", 1);
        AppDatabase.getDatabase().attachDao().deleteAttachByUuid(uuid);
        int pageCount =
                AppDatabase.getDatabase()
                        .pageDao()
                        .countPagesByUuids(uuid);
        AppLogger.getInstance().log("PdfFragment", "warning", "delete pdf permanent, uuid: " + uuid + ", "
                + "delete page number: " + pageCount);
        AppDatabase.getDatabase().elementDao().clearElementPaths(uuid);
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
        refreshStylusMode(noteMode2 = resolveNoteMode());
    }

    private void onRecognizeShapeChanged(CompoundButton button, boolean checked) {
        CommonUtils2.putBoolean(context, "key_recognize_shape", checked);
        if (noteEngine != null) {
            noteEngine.setRecognizeShapeEnable(checked);
        }
        NotePadReporter.reportOnceEventWithIntValue(context, 827, "type", checked ? 1 : 0);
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
        EntityNote deletedNote = note;
        deletedNote.uuid = uuid;
        // modifyTime and deleteTime share one timestamp, even when the delete flag is being
        // cleared.
        deletedNote.modifyTime = currentTimeMillis;
        deletedNote.deleteTime = currentTimeMillis;
        deletedNote.deleteFlag = deleteFlag ? 1 : 0;
        deletedNote.dirty = 1;
        if (deleteFlag) {
            AppDatabase.getDatabase().noteDao().markDeleted(uuid, currentTimeMillis);
            AppLogger.getInstance()
                    .log("PdfFragment", "info",
                            "mark notes handwrite delete: "
                                    + uuid);
        } else {
            AppDatabase.getDatabase().noteDao().markRestored(uuid);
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

    private void reportTurnPageModeChange(EnumTurnPageMode oldMode, EnumTurnPageMode newMode) {
        String eventMsg =
                String.format(Locale.ROOT,
                        "{oldtype:%d, newtype:%d}",
                        mapTurnPageMode(oldMode),
                        mapTurnPageMode(newMode));
        NotePadReporter.reportOnceEventWithMsg(context, 824, eventMsg);
    }

    private void updateTitle3(String title) {
        String formattedTitle = CommonUtils2.getTitleByName(getContext(), title);
        // Both the original and the current title get the formatted name. Because of this, the
        // title does not count as changed right after it is set.
        originalTitle = noteTitle = formattedTitle;
        mainHandler.sendEmptyMessage(1002);
        HandPresetNotesHelper.saveNameExtendedSp(getContext());
    }

    static Context getHostContext(PdfFragment fragment) {
        return fragment.context;
    }

    static Boolean getPendingFlag(PdfFragment fragment) {
        return fragment.pendingFlag;
    }

    static boolean invokeIsNotePadRefreshable(PdfFragment fragment) {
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
        int oldIndex = CommonUtils2.getIntSetting(context, "turn_page_settings_index", 0);
        CommonUtils2.putIntSetting(context, "turn_page_settings_index", 0);
        int isContinuous = CommonUtils2.getIntSetting(context, "turn_page_is_continuous", 0);
        reportTurnPageModeChange(getTurnPageMode(oldIndex, isContinuous), getTurnPageMode(0, isContinuous));
        noteEngine.switchTurnPageMode(getTurnPageMode(0, isContinuous));
    }

    /**
     * The left preview container takes the full container width while the cover views are hidden.
     * toolCoverView and titleCoverView must be non-null here.
     */
    private void hideCoverViews() {
        View previewContainer = leftPreviewContainer;
        if (previewContainer != null) {
            ViewGroup.LayoutParams layoutParams = previewContainer.getLayoutParams();
            layoutParams.width = containerWidth;
            leftPreviewContainer.setLayoutParams(layoutParams);
        }
        toolCoverView.setVisibility(View.GONE);
        titleCoverView.setVisibility(View.GONE);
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
            undoRedoManager.highlightAsrSearch(searchResult.getTitleKeyList());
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
                    .submitWithExecutor(
                            new BaseAsyncTask<Void, Void, List<String>>(new Void[0]) {
                                private void notifyPagesSelected(int[] is) {
                                    getPagePopup(PdfFragment.this).onPagesSelected(is);
                                }

                                @Override
                                protected List<String> doInBackground(Void... vs) {
                                    // The uuid of the current page is captured before anything is
                                    // deleted. It is used later to tell whether the page being
                                    // viewed was among the deleted ones.
                                    EntityPage page = accessCurrentPage(PdfFragment.this);
                                    String currentPageUuid = page != null ? page.uuid : null;
                                    List list = new ArrayList<>();
                                    PdfFragment fragment = PdfFragment.this;
                                    setDeleteIndex(fragment, getSelectPage(fragment));
                                    // Each index is checked against the live page list, and a bad
                                    // index is logged and skipped. Indexes are read against the
                                    // list before any removal, because the removeIf below runs
                                    // only after the loop. This way, deleting indexes 1 and 3 from
                                    // five pages removes the pages that were at 1 and 3.
                                    for (int index : indexes) {
                                        if (index >= 0 && index < PdfFragment.this.pageList.size()) {
                                            EntityPage page1 =
                                                    PdfFragment.this.pageList.get(index)
                                                            .getEntityPage();
                                            String uuid = page1.uuid;
                                            // When the deleted page is not the last one, the page
                                            // after it inherits the deleted page's lastPageId.
                                            // This keeps the chain of page links unbroken.
                                            if (index != PdfFragment.this.pageList.size() - 1) {
                                                index++;
                                                // This only fires if the list shrank while the loop
                                                // was running. In that case the pages collected so
                                                // far are returned without the removeIf, the popup
                                                // notice or the current-page handling below.
                                                if (index >= PdfFragment.this.pageList.size()) {
                                                    NotePadLog.error(
                                                            "PdfFragment", "index + 1 out of mEntityPageListOrder");
                                                    return list;
                                                }
                                                // the following page takes over the link of the deleted one
                                                PdfFragment.this.pageList.get(index)
                                                        .getEntityPage().lastPageId = page1.lastPageId;
                                            }
                                            PdfFragment.this.pageChangeNotifier.deletePageByUuid(uuid);
                                            PdfFragment.this.removeBackgroundParams(uuid);
                                            PageBackgroundParams params =
                                                    FileOperationManager.getInstance()
                                                            .parseBackgroundParams(page1.backgroundUuid);
                                            if (params != null) {
                                                getPageBackgroundList(PdfFragment.this).add(params);
                                            }
                                            // If the deleted page was the one held for copy, the
                                            // shared copied-page uuid is cleared.
                                            if (TextUtils.equals(
                                                    uuid, FileOperationManager.copyPageUuid)) {
                                                FileOperationManager.copyPageUuid = "";
                                            }
                                            list.add(uuid);
                                        } else {
                                            NotePadLog.warn(
                                                    "PdfFragment",
                                                    "deletePageByIndexList: index wrong = "
                                                            + index
                                                            + ", orderList size = "
                                                            + PdfFragment.this.pageList.size());
                                        }
                                    }
                                    // Removal happens by uuid after the loop, so the indexes used
                                    // above are not shifted during iteration.
                                    PdfFragment.this.pageList.removeIf(
                                            pageState -> list.contains(pageState.getEntityPage().uuid));
                                    if (getPagePopup(PdfFragment.this) != null) {
                                        // The popup is updated on the fragment's handler rather
                                        // than on this background thread.
                                        getHandler(PdfFragment.this)
                                                .post(() -> notifyPagesSelected(indexes));
                                    }
                                    handleCurrentPageDeleted(PdfFragment.this, list.contains(currentPageUuid));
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
                                                        .getExecutor(getFilePath(PdfFragment.this));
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
                                                    > PdfFragment.this.pageList.size() - 1) {
                                                int lastIndex = PdfFragment.this.pageList.size() - 1;
                                                getNoteEngine(PdfFragment.this).getNoteEditor().setSelectPage(lastIndex);
                                                PdfFragment.this.selectPage = lastIndex;
                                            } else if (getDeleteIndex(PdfFragment.this) < 0) {
                                                getNoteEngine(PdfFragment.this).getNoteEditor().setSelectPage(0);
                                                PdfFragment.this.selectPage = 0;
                                            } else {
                                                getNoteEngine(PdfFragment.this)
                                                        .getNoteEditor()
                                                        .setSelectPage(getDeleteIndex(PdfFragment.this));
                                                PdfFragment.this.selectPage = getDeleteIndex(PdfFragment.this);
                                            }
                                            setDeleteIndex(PdfFragment.this, Integer.MIN_VALUE);
                                        }
                                        invokeRefreshPageViews(PdfFragment.this);
                                        callRestoreEditMode(PdfFragment.this);
                                        accessRefreshPageState(PdfFragment.this);
                                    }
                                    if (getPreviewLayout(PdfFragment.this) != null) {
                                        getPreviewLayout(PdfFragment.this).notifyAdapterChanged();
                                    }
                                    if (getSecondPreview(PdfFragment.this) != null) {
                                        getSecondPreview(PdfFragment.this).notifyAdapterChanged();
                                    }
                                    accessCancelWaitDialog(PdfFragment.this);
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
            CommonUtils2.putIntSetting(context, "turn_page_is_continuous", 1);
        }
        horizontal.setChecked(false);
        vertical.setChecked(true);
        int oldIndex = CommonUtils2.getIntSetting(context, "turn_page_settings_index", 0);
        CommonUtils2.putIntSetting(context, "turn_page_settings_index", 1);
        int isContinuous = CommonUtils2.getIntSetting(context, "turn_page_is_continuous", 0);
        reportTurnPageModeChange(getTurnPageMode(oldIndex, isContinuous), getTurnPageMode(1, isContinuous));
        noteEngine.switchTurnPageMode(getTurnPageMode(1, isContinuous));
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
        PaperSize paperSize = PaperSize.A4;
        params.setCoverWidth(paperSize.getWidth());
        params.setCoverHeight(paperSize.getHeight());
        params.setPageDirection(0);
        PageBackgroundParams params2 = new PageBackgroundParams();
        params2.setType(0);
        params2.setBackgroundId(0);
        params2.setBackgroundAttachId("");
        params.setPageBackgroundParams(params2);
        params.setPageWidth(paperSize.getWidth());
        params.setPageHeight(paperSize.getHeight());
        params.setFeatureCode(PdfConstants.defaultLevels);
        return params;
    }

    /**
     * Does nothing without an activity. Cancel only logs, and restore passes uuid and type on to
     * onPageChoiceClick. The dialog is kept in alertDialog.
     */
    private void showRestoreDialog(String uuid, String message, int type) {
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setNegativeButton(
                com.hihonor.notepad.R.string.cancel,
                (dialog, which) -> NotePadLog.info("PdfFragment", "user refuse to restore app = " + type));
        PdfFragment fragment = this;
        builder.setPositiveButton(
                com.hihonor.notepad.R.string.restore_deleted,
                (dialog, which) -> fragment.onPageChoiceClick(uuid, type, dialog, which));
        // The button colors are updated after show().
        alertDialog = builder.create();
        alertDialog.show();
        ChangeViewColorController.updateAlertDialogButtonColor(activity, alertDialog);
    }

    /**
     * The adapter receives the current page order before the editor is told that its data changed.
     */
    private void syncPageOrderAndNotify() {
        PdfBackgroundAdapter adapter = backgroundAdapter;
        if (adapter != null && pageList != null) {
            adapter.setEntityPageListOrder(pageList);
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
        fragment.loadFiles(list, flag);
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

    /**
     * Closes the main PDF document, stylus resources, the picture SDKs and the shared SDK cache.
     * Instances in pdfCoreMap are not closed here.
     */
    private void releaseSdkResources() {
        if (pdfSdk != null) {
            pdfSdk.closeDocument();
        }

        releaseStylusResources();

        if (pageListAdapter != null) {
            pageListAdapter.closeAllSdks();
        }

        FileOperationManager.getInstance().releaseSdkCache();
    }

    public static final List<String> SYSTEM_FILE_MANAGER_PATHS =
            new ArrayList<>(Arrays.asList(new String[]{"/system/app/FileManagerClient",
            "/system/app/HwFileManager", "/product_h/region_comm/china/app/HwFileManager"}));

    /**
     * This field is static, so it is shared by every PdfFragment instance in the process.
     */
    public static boolean editImageInProgress = false;
    private HwImageView aiNotesTipsLock;
    private HwTextView aiNotesTipsText;
    private String defaultTitle;
    private HwImageView aiNotesTipsCancel;
    private long lastDeleteTime;
    private ValueAnimator valueAnimator;
    private RelativeLayout mainLayout;
    private boolean needGapPlaceholder;
    private boolean isAutoSaved;
    private int extraMargin;
    private int edgeMargin;
    private boolean isPreviewShown;
    private boolean hasUnsavedChanges;
    private boolean needSave;
    private boolean hasLoaded;
    private PenkitNoteTitleLayout.OnEditTitleClickListener editTitleClickListener;

    /**
     * 导入图片的弹窗：拍照或从图库选择
     */
    private void showImportImagePopup() {

        View contentView = View.inflate(context, R.layout.import_image, null);
        View takePhoto = contentView.findViewById(R.id.take_photo);
        View importImage = contentView.findViewById(R.id.pickPhoto);


        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop when the camera permission still has to be requested. Request code 125
                // returns the grant result to this fragment.
                if (!PermissionUtils.requestFragmentPermissionIfNeeded(getFragment(),
                        "android.permission.CAMERA", 125)) {
                    return;
                }
                PdfFragment.this.openCamera();
            }
        });
        importImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PdfFragment.this.pickImagesFromGallery();

            }
        });
        importPopupWindow = new HwPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        BlurUtils.applyBlurContentPadding(importPopupWindow, false);
        importPopupWindow.setOutsideTouchable(true);
        importPopupWindow.setAnimationStyle(R.style.popup_animation);
    }


    private void toggleContinuousPageMode(HwSwitch hwSwitch, View anchorView) {
        int modePrev = CommonUtils2.getIntSetting(context, "turn_page_settings_index", 0);
        boolean isModePrevContinuous = (modePrev == 1);
        // The toggle runs when extended turn modes exist, or when the stored mode index is not 1.
        // The index pref is read but never changed. Only the continuous flag flips between 0 and
        // 1.
        if (hasExtendedTurnModes() || !isModePrevContinuous) {
            int modePrev1 = CommonUtils2.getIntSetting(context, "turn_page_settings_index", 0);
            int isModePrevContinuous1 = CommonUtils2.getIntSetting(context, "turn_page_is_continuous", 0);
            // Invert the stored flag: 0 becomes 1, and any non-zero value becomes 0.
            int isModePostContinuous1 = isModePrevContinuous1 == 0 ? 1 : 0;
            // The switch is checked when the new flag is 0, so its checked state is the opposite
            // of the stored value.
            hwSwitch.setChecked(isModePostContinuous1 != 1);
            CommonUtils2.putIntSetting(context, "turn_page_is_continuous", isModePostContinuous1);
            // Old and new modes are both derived from the same index, so the report records only
            // the change in the continuous flag.
            EnumTurnPageMode modePre = getTurnPageMode(modePrev1, isModePrevContinuous1);
            EnumTurnPageMode modePost = getTurnPageMode(modePrev1, isModePostContinuous1);
            reportTurnPageModeChange(modePre, modePost);
            noteEngine.switchTurnPageMode(getTurnPageMode(modePrev1, isModePostContinuous1));
        }
    }

    // 刷新当前显示的预览
    private void closeVisiblePreviews() {
        // Only previews that exist and are on screen are reloaded. Hidden ones are skipped.
        if (previewLayout != null && leftPreviewContainer != null && leftPreviewContainer.getVisibility() == View.VISIBLE) {
            previewLayout.reloadPreviewAdapter();
        }
        if (secondPreviewLayout != null && bottomSheetContainer != null && bottomSheetContainer.getVisibility() == View.VISIBLE) {
            secondPreviewLayout.reloadPreviewAdapter();
        }
    }


    /**
     * Writing the PNG and importing it run off the main thread. The follow-up runs on the main
     * thread only after the import.
     */
    private void saveBitmapAsync(Bitmap bitmap, File file, String uuid, Runnable followUp) {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
            @Override
            protected Void doInBackground(Void... strings) {
                File bitmapFile = FileUtils2.saveBitmapAsPng(file.getPath(), bitmap);
                accessSaveAttachFile(PdfFragment.this, bitmapFile, uuid);
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                if (followUp != null) {
                    followUp.run();
                }
            }
        });
    }

    private void updateNoteMode() {
        updateStylusMode();
        EnumNoteMode curMode = resolveNoteMode();
        // Push the mode to the engine only when it changed and an engine exists. Draft and cover
        // visibility are still synced every call.
        if (noteEngine != null && curMode != noteMode) {
            noteMode = curMode;
            noteEngine.setNoteMode(curMode);
        }
        if (draftManager != null) {
            draftManager.setEraseMode(noteMode == EnumNoteMode.EDIT_BY_PEN);
        }
        if (pdfDocument != null) {
            // The cover is visible only in pen-edit mode.
            pdfDocument.setCoverVisible(noteMode == EnumNoteMode.EDIT_BY_PEN);
        }
    }


    static RelativeLayout getAppbarLockLayout(PdfFragment fragment) {
        return fragment.appbarLockLayout;
    }

    static NotePreviewLayout getPreviewLayout(PdfFragment fragment) {
        return fragment.previewLayout;
    }

    static void invokeSetupKeyboardListener(PdfFragment instance) {
        instance.registerKeyBoardListener();
    }

    static void invokeMarkNoteDeleted(PdfFragment instance, String noteId, boolean isRetry) {
        instance.markNoteDeleted(noteId, isRetry);
    }

    static void invokeUpdatePreviewData(PdfFragment instance) {
        instance.updatePreviewData();
    }

    /**
     * 隐藏弹窗
     */
    private void dismissPopupWindows() {
        if (importPopupWindow != null && importPopupWindow.isShowing()) {
            importPopupWindow.dismiss();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 选项弹窗：添加页面、导入图片、导入文档、导入草稿
     */
    private void showImportPopup(View anchorView) {
        View contentView = View.inflate(context, R.layout.import_popup_window, null);
        View addPage = contentView.findViewById(R.id.add_page);
        View addDraft = contentView.findViewById(R.id.import_draft);
        View draftDivider = contentView.findViewById(R.id.import_draft_container);
        View addImage = contentView.findViewById(R.id.import_image);
        View addFile = contentView.findViewById(R.id.import_document);

        addPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickGuard.isFastClick() || (getNoteEngine(PdfFragment.this) == null)) {
                    NotePadLog.error("PdfFragment", "add new page fast click or NoteEngine is null return.");
                    return;
                }
                String uuid = getNoteEngine(PdfFragment.this).getNoteEditor().getCurrentPageUuid();
                // Find the page the editor currently shows by uuid. If none matches, insert at the
                // last index.
                PdfPageState currentPage = PdfFragment.this.pageList.stream()
                        .filter(page -> TextUtils.equals(page.getEntityPage().uuid, uuid))
                        .findFirst()
                        .orElse(null);
                int lastIndex = PdfFragment.this.pageList.size() - 1;
                // The insert index is the current page's own index. The first argument of
                // insertPage decides whether the new page lands before or after that position.
                int insertIndex = (currentPage != null)
                        ? PdfFragment.this.pageList.indexOf(currentPage)
                        : lastIndex;
                // Each added page gets a fresh uuid, so it never collides with an existing page
                // background key.
                String newPageUuid = NotesUtils.generateNoteUuid();
                addNewPage(false, insertIndex,
                        getPageParams(PdfFragment.this), newPageUuid, null);
                NotePadReporter.reportOnceEventWithIntValue(getHostContext(PdfFragment.this), 739,
                        "TYPE", 1);
                PdfFragment.this.dismissPopupWindows();
            }
        });

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi-window mode the gallery opens directly, skipping the camera choice
                // menu.
                if (CommonUtils2.isInSplitWindow(getActivity())) {
                    PdfFragment.this.pickImagesFromGallery();
                } else {
                    PdfFragment.this.showImportImagePopup();
                }
            }
        });

        addFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 629145600 字节即 600 MB
                if (NotesUtils.getTotalPdfLength(getHostContext(PdfFragment.this), PdfFragment.this.noteUuid)
                        >= 629145600) {
                    // The toast text takes the limit in MB as its format argument. Locale.ROOT
                    // keeps the digits consistent.
                    String message = String.format(Locale.ROOT,
                            getHostContext(PdfFragment.this).getResources().getString(R.string.toast_note_total_pdf_limit),
                            Integer.valueOf(600));
                    ToastUtil.getInstance().showToastText(getHostContext(PdfFragment.this), message);
                    NotePadLog.warn("PdfFragment", "onImportClick pdf file size has been limit");
                    return;
                }
                // The size limit is checked before the fast-click guard, so a note at its limit
                // always shows the toast.
                if (FastClickGuard.isFastClick()) {
                    NotePadLog.warn("PdfFragment", "onImportClick fast click");
                    return;
                }
                NotePadReporter.reportOnceEventCount(getHostContext(PdfFragment.this), 740);

                // Import state is prepared before the activity check. If the activity is gone, the
                // state stays prepared but no picker opens.
                prepareDocumentImport(PdfFragment.this, false);
                if (getHostActivity(PdfFragment.this) == null) {
                    return;
                }

                // Request code 48 identifies this PDF pick in the activity's result handling.
                FileOperationManager.getInstance()
                        .pickPdfFile(getHostActivity(PdfFragment.this), 48);
                PdfFragment.this.dismissPopupWindows();
            }
        });

        // The draft entry is shown only on pad or foldable devices that have the stylus feature
        // and draft support. Otherwise its container is hidden.
        if (!(CommonUtils2.isLargeScreen() || CommonUtils2.isFoldDevice(context))
                || !HnEngineFactory.isHnStylusFeatureExist()
                || !HnEngineFactory.checkDraftAvailable()) {
            draftDivider.setVisibility(View.GONE);
        }

        addDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Draft erase mode mirrors pen-edit mode, the same rule updateNoteMode applies.
                if (getNoteEngine(PdfFragment.this) != null && getDraftEditor(PdfFragment.this) != null) {
                    getDraftEditor(PdfFragment.this).startNewDraft();
                    getDraftEditor(PdfFragment.this).setEraseMode(getNoteMode(PdfFragment.this) == EnumNoteMode.EDIT_BY_PEN);
                }
                if (getTopToolBar(PdfFragment.this) != null) {
                    TopToolContainer topToolContainer = getTopToolBar(PdfFragment.this).getTopToolContainer();
                    if (topToolContainer != null) {
                        topToolContainer.dismissSubLayer();
                    }
                }
                PdfFragment.this.dismissPopupWindows();
            }
        });

        // Measuring with unspecified specs gives the content a size before the wrap-content popup
        // is built.
        contentView.measure(0, 0);
        popupWindow = new HwPopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        BlurUtils.applyBlurContentPadding(popupWindow, false);
        popupWindow.setOutsideTouchable(true);
        setPopupTouchInterceptor(anchorView, popupWindow);
        popupWindow.setAnimationStyle(R.style.popup_animation);
    }

    private void insertEmptyNoteAndPage(EntityNote entityNote, EntityPage note) {
        updateTitle3(defaultTitle);
        entityNote.title = noteTitle;
        // The title is applied before the note row is written, so the stored note carries the
        // default title. insertOrReplace overwrites a row with the same key.
        AppDatabase.getDatabase().noteDao().insertOrReplace(entityNote);
        FileOperationManager.getInstance().updatePage("insertEmptyNoteAndPage", note);
    }


    /**
     * Runs for every save path. A missing engine resets the trigger to invalid and cancels the
     * wait on the main thread, so no waiting UI stays stuck.
     */
    private void onFinishSave(String fileId) {
        if (null == noteEngine) {
            saveTriggerType = SaveType.TYPE_INVALID;
            ThreadManager.getInstance().postToMain(() -> cancelWaitAndReset());
            NotePadLog.error("PdfFragment", "onFinishSave mNoteEngine is null.");
            return;
        }
        // Auto-saves do not touch the note's modify time. Only explicit saves such as back, pause
        // or the button do, and isAutoSaved records which kind this was.
        if (saveTriggerType != SaveType.TYPE_AUTO_SAVE) {
            NoteDataManager.updateNoteModifyTime(fileId);
            isAutoSaved = false;
        } else {
            isAutoSaved = true;
        }
        Context appContext = HnNotePadApplication.getInstance().getApplicationContext();
        // Handwriting recognition runs over the pages read back from storage. The search index is
        // refreshed only after recognition completes, so indexing sees the recognised text.
        RecognizeHelper.recognizeNotePages(
                appContext, fileId, PageChangedUtils.readPages(appContext, fileId), new RecognitionTaskGroup.TaskCallback() {
                    @Override
                    public void onComplete() {
                        NotePadLog.info("PdfFragment", "onFinishSave onRecognizeFinished");
                        SearchIndexManager.getInstance().update(fileId);
                    }
                });
        notifySaveFinished(fileId);
        NoteDataManager.updateSavedNoteInSp(appContext, fileId);
        // The dirty flags are cleared before afterFinishSave is posted to the main thread, so that
        // callback sees the note as saved.
        hasUnsavedChanges = false;
        needSave = false;
        NotePadLog.info("PdfFragment", "onFinishSave end");
        ThreadManager.getInstance().postToMain(() -> onFinishSave2());
        checkHandwrittenNoteAttach(true);
    }

    /**
     * A null uuid is ignored, so the background map never holds a null key.
     */
    private void putPageBackground(String uuid, PageBackgroundParams params) {
        if (uuid == null) {
            return;
        }
        pageBackgrounds.put(uuid, params);
    }

    static DraftManager getDraftEditor(PdfFragment fragment) {
        return fragment.draftManager;
    }

    static FrameLayout getCustomViewContainer(PdfFragment fragment) {
        return fragment.customViewContainer;
    }

    static void invokeHandleIndexChange(PdfFragment instance, int size) {
        instance.updateCurrentPageIndex();
    }

    static void invokeCloseVisiblePreviews(PdfFragment instance) {
        instance.closeVisiblePreviews();
    }

    static void invokeUpdateBottomPadding(PdfFragment instance) {
        instance.updateBottomPadding();
    }

    /**
     * 关闭进度条
     * */
    private void dismissProgressDialog() {
        // Dismiss only a dialog that is currently showing. A null or closed dialog is left alone.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initNoteView(final boolean showProgress, final boolean isSameNote) {
        NotePadLog.info("PdfFragment", "initNoteView mUuid=" + noteUuid);
        if (TextUtils.isEmpty(noteUuid)) {
            NotePadLog.error("PdfFragment", "initNoteView mNoteUuid is empty");
            return;
        }
        if (note == null) {
            NotePadLog.error("PdfFragment", "initNoteView mEntityNote is null");
            return;
        }
        Activity currentActivity = getActivity();
        String topActivityName = NotesUtils.getTopActivityClassName(currentActivity);
        String currName = currentActivity != null ? currentActivity.getClass().getName() : "";
        // Abort when another editor or main activity of this app sits on top of the task.
        // Initialising from a background instance would rebuild the engine for a note that is not
        // visible. A null top name lets init continue.
        if (!currName.equals(topActivityName) && topActivityName != null
                && (NoteEditorActivity.class.getName().equals(topActivityName)
                || NotePadActivity.class.getName().equals(topActivityName))) {
            NotePadLog.error("PdfFragment", "realInitNoteView topActivityName:" + topActivityName + " currName:" + currName);
            return;
        }
        // Page params are parsed once per fragment. Later calls reuse them even if the note's
        // data2 changes.
        if (pageParams == null) {
            noteTitle = note.getTitle();
            String data2 = note.getData2();
            if (TextUtils.isEmpty(data2)) {
                pageParams = createDefaultPageParams();
            } else {
                // data2 holds JSON page parameters. Int arrays and backgrounds need the custom
                // adapters, so a plain Gson instance would not read them.
                try {
                    Gson gson = new GsonBuilder()
                           .registerTypeAdapter(int[].class, new IntArrayDeserializer())
                           .registerTypeAdapter(PageBackgroundParams.class, new PageBackgroundTypeAdapter())
                           .create();
                    pageParams = gson.fromJson(data2, NotePageParams.class);
                } catch (Exception e) {
                    NotePadLog.error("PdfFragment", "get from json exception:" + e.getMessage());
                }
            }
            // A parse failure or a JSON "null" leaves pageParams null, so fall back to defaults.
            // The rest of init can then assume pageParams is set.
            if (pageParams == null) {
                pageParams = createDefaultPageParams();
            }
        }
        long dirtyTime = note.modifyTime - lastTouchTime;
        // A null container counts as not empty here, so a fragment without a canvas container
        // never takes the dirty-time early return for being empty.
        boolean isStylusEmpty = customViewContainer != null && customViewContainer.getChildCount() == 0;
        NotePadLog.info("PdfFragment", "initNoteView dirtyTime=" + dirtyTime + " isStylusEmpty " + isStylusEmpty
                + " mIsNeedReFresh:" + needRefresh + "  mIsNeedReQuery:" + searchActive);
        // Skip re-init only when the caller asked for progress and the stored modify time equals
        // the last touch time or is one millisecond past it. The canvas must also be non-empty,
        // with no pending refresh and no active search. Example: modifyTime 1000 and lastTouchTime
        // 999 give dirtyTime 1, so the view is not rebuilt.
        if (showProgress && (dirtyTime == 0 || dirtyTime == 1) && !isStylusEmpty
                && !needRefresh && !searchActive) {
            NotePadLog.error("PdfFragment", "initNoteView dirtyTime return");
            return;
        }
        // The same-note shortcut applies only in the main activity and only when the window mode
        // is not 1. A cloud-sync callback, a refresh or search flag, or an empty canvas still
        // forces a rebuild.
        if (getActivity() instanceof NotePadActivity && CommonUtils2.getPaneCount(getActivity()) != 1) {
            if (launchIntent != null) {
                boolean isSyncCallBack = NotesUtils.getBooleanExtraSafely(launchIntent,
                        "isCloudSyncCallBack", false);
                if (isSameNote && !isSyncCallBack
                        && !needRefresh && !searchActive
                        && customViewContainer != null && customViewContainer.getChildCount() != 0) {
                    NotePadLog.error("PdfFragment", "Same note init return");
                    return;
                }
            }
        }
        // Previews are hidden after showing the waiting view because their page lists may no longer
        // match the reloaded note.
        setWaitingView(false, true);
        if (leftPreviewContainer != null && leftPreviewContainer.getVisibility() == View.VISIBLE) {
            setViewersVisible(false);
        } else if (bottomSheetContainer != null && bottomSheetContainer.getVisibility() == View.VISIBLE) {
            setViewersVisible(false);
        }
        // Without an attached activity there is no task id to find the engine manager, so the
        // refresh and the search restore are skipped.
        if (activity == null) {
            return;
        }
        int taskId = activity.getTaskId();
        NoteEngineManagerRegistry.getInstance().getOrCreateManager(taskId).resetCurrentIndex();
        restoreAfterSearch();
    }

    private void onPreVeryDialogClick(FusionAuthInfo fusionAuthInfo, DialogInterface dialog, int which) {
        dealWithPreVeryDialogClick(fusionAuthInfo.getCode());
    }

    private void refreshPreviewLayouts(String updatedUuids) {
        // Only visible previews get the changed-page notice. Hidden ones are not updated here.
        if (previewLayout != null && leftPreviewContainer != null && leftPreviewContainer.getVisibility() == View.VISIBLE) {
            previewLayout.notifyPreviewPageChanged(updatedUuids);
        }
        if (secondPreviewLayout != null && bottomSheetContainer != null && bottomSheetContainer.getVisibility() == View.VISIBLE) {
            secondPreviewLayout.notifyPreviewPageChanged(updatedUuids);
        }
    }
    private NotePageParams pageParams2;
    private String backgroundAttachId;
    private float editViewWidth;
    private boolean flagT1;
    private boolean flagZ1;
    private HwPopupWindow continuousPopWindow;
    private ReporterManager ioHelper;
    private ValueAnimator animator2;
    private boolean flagQ2;
    private String backgroundUuid;
    private View bottomBarView2;

    private void saveThumbAttach(String uuid, String thumbName, String pageUuid) {
        EntityNote entityNote = AppDatabase.getDatabase().noteDao().getNoteByUuid(uuid);
        if (TextUtils.isEmpty(thumbName) || (entityNote == null)) {
            return;
        }
        // Assumes thumbName starts with a 36-character id (UUID length), reused as the attachment
        // uuid; a shorter non-empty name throws StringIndexOutOfBoundsException.
        String fileId = thumbName.substring(0, 36);
        String oldThumbName = null;
        // Only one thumbnail attachment is kept per note: the previous one's row is deleted here,
        // and its file is deleted only after the new row is stored.
        if (entityNote.firstAttachUuid != null) {
            oldThumbName = AppDatabase.getDatabase().attachDao().getPathByUuid(entityNote.firstAttachUuid);
            AppDatabase.getDatabase().attachDao().deleteAttachByUuid(entityNote.firstAttachUuid);
        }
        Context context = HnNotePadApplication.getInstance().getApplicationContext();
        File file = new File(NotesUtils.getNotesSubDir(context, uuid), thumbName);
        Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", file);
        EntityAttach attach = new EntityAttach();
        attach.contentUri = (uri.toString());
        attach.fileName = (thumbName);
        attach.attachType = (2);
        attach.mimetype = ("image/jpg");
        attach.uuid = (fileId);
        attach.parentUuid = (uuid);
        attach.hash = (FileHmacUtils.hmacSha256File(file));
        // The file length is cast to int, so a file over 2 GB would wrap to a negative size.
        attach.size = ((int) file.length());
        attach.createTime = (System.currentTimeMillis());
        attach.data1 = (pageUuid);
        // The note is pointed at the new attachment before the row is inserted, so firstAttachUuid
        // always names the thumbnail just written.
        entityNote.firstAttachUuid = fileId;
        AppDatabase.getDatabase().noteDao().update(entityNote);
        AppDatabase.getDatabase().attachDao().insert(attach);
        // The old file goes last, so a failure earlier leaves the previous thumbnail file on disk
        // rather than a note with no image file.
        NoteDataManager.deleteNoteFile(context, uuid, oldThumbName);
        NotePadLog.warn("PdfFragment", "save pdf thumb: " + uuid);
    }

    private void scaleBackgroundBitmap() {
        if (backgroundBitmap == null) {
            return;
        }
        PageBackgroundParams bgParams = pageParams.getPageBackgroundParams();
        bgParams.setType(4);
        bgParams.setBackgroundAttachId(backgroundAttachId);
        bgParams.setImageSourcePath("");
        pageParams.setPageBackgroundParams(bgParams);
        // Captures the height before any swap, since the swap below overwrites it.
        int localPageHeight = pageParams.getPageHeight();
        // Orients the page to match the bitmap: a portrait bitmap forces height >= width, a
        // landscape or square one forces width >= height, by exchanging the two dimensions.
        if (backgroundBitmap.getHeight() > backgroundBitmap.getWidth()) {
            if (pageParams.getPageHeight() < pageParams.getPageWidth()) {
                pageParams.setPageHeight(pageParams.getPageWidth());
                pageParams.setPageWidth(localPageHeight);
            }
        } else {
            if (pageParams.getPageHeight() > pageParams.getPageWidth()) {
                pageParams.setPageHeight(pageParams.getPageWidth());
                pageParams.setPageWidth(localPageHeight);
            }
        }
        // Target is 1.5 times the page size in each axis; scale is the smaller ratio so the bitmap
        // fits both. For example, a 1000x1400 page and a 3000x4200 bitmap give min(1500/3000,
        // 2100/4200) = 0.5.
        float xScale = 1.5f * pageParams.getPageWidth();
        float yScale = 1.5f * pageParams.getPageHeight();
        float scale = Math.min(xScale / backgroundBitmap.getWidth(), yScale / backgroundBitmap.getHeight());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = (Bitmap.Config.RGB_565);
        // Redraws the source into an RGB_565 copy (2 bytes per pixel), halving memory against
        // ARGB_8888 and dropping alpha.
        Bitmap tmpBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), opts.inPreferredConfig);
        Canvas canvas = new Canvas(tmpBitmap);
        Paint paint = new Paint();
        Matrix matrix = new Matrix();
        canvas.drawBitmap(backgroundBitmap, matrix, paint);
        // 50 << 20 is a 50 MB cap on the bitmap's byte count.
        int maxsize = 50 << 20;
        // maxScale is an area ratio for the byte limit but a linear ratio for the fit, and the
        // smaller one wins. For example, a 4000x4000 RGB_565 bitmap is 32,000,000 bytes, giving a
        // byte ratio of about 1.64; with a fit scale of 0.5 the result is 0.5.
        double maxScale = Math.min((1.0f * maxsize) / tmpBitmap.getByteCount(), scale);
        // Only shrinks; when both ratios are at least 1 the RGB_565 copy is kept at full size, so
        // nothing is ever enlarged.
        if (maxScale < 1.0) {
            // The square root turns an area ratio into a per-side factor. For example, 0.25 gives
            // 0.5 per side, a quarter of the pixels.
            backgroundBitmap = DocumentUtils.scaleBitmap(tmpBitmap, ((float) Math.sqrt(maxScale)));
        } else {
            backgroundBitmap = tmpBitmap;
        }
    }

    static String getBackgroundUuid(PdfFragment fragment) {
        return fragment.backgroundUuid;
    }

    static PdfViewParentLayout getParentLayout(PdfFragment fragment) {
        return fragment.parentLayout;
    }

    static void callAssociationDialogAndToast(PdfFragment fragment) {
        fragment.associationDialogAndToast();
    }

    static void callRefreshPreviewLayouts(PdfFragment fragment, String uuid) {
        fragment.refreshPreviewLayouts(uuid);
    }

    static void callValidStateForUnLock(PdfFragment fragment, int state) {
        fragment.validStateForUnLock(state);
    }

    private void dismissDialog() {
        if ((alertDialog != null) && (alertDialog).isShowing()) {
            (alertDialog).dismiss();
        }
        alertDialog = null;
    }

    /**
     * Rebuilds pageList by walking a linked list: each page is looked up in the map by the uuid of
     * the page before it, and the first page is stored under the key "start".
     */
    private void initPageListOrder(HashMap<String, EntityPage> entityPageMap, EntityPage entityPage) {
        CopyOnWriteArrayList<PdfPageState> uuidList = new CopyOnWriteArrayList<>();
        NotePadLog.info("PdfFragment", "initPageListOrder entityPageMap size:" + entityPageMap.size());
        String lastPageUuid = "start";
        // The loop runs at most map-size times, so a cycle in the links cannot loop forever.
        for (int pageIndex = 0; pageIndex < entityPageMap.size(); pageIndex++) {
            PdfPageState pdfPageState = new PdfPageState();
            EntityPage page = entityPageMap.get(lastPageUuid);
            // A broken link is handed to the repair routine with the last page reached; if repair
            // fails, the list is truncated at this point rather than aborting.
            if (page == null) {
                page = NoteDataManager.repairErrorPageCase2(noteUuid, entityPage);
                if (page == null) {
                    NotePadLog.error("PdfFragment", "initPageListOrder error, lastPageId:" + lastPageUuid + " pageIndex:" + pageIndex
                            + " map size:" + entityPageMap.size());
                    break;
                }
            }
            pdfPageState.setEntityPage(page);
            // Pages without an imported file get a parsed background, while imported pages get a
            // PDF renderer instead.
            if (TextUtils.isEmpty(page.importFileUuid)) {
                putPageBackground(page.uuid, FileOperationManager.getInstance().parseBackgroundParams(page.backgroundUuid));
            } else {
                pdfPageState.setPdfSdk(getPdfSdk(page));
            }
            ensureWidthExist(pdfPageState);
            uuidList.add(pdfPageState);
            lastPageUuid = page.uuid;
            // Keeps the last good page so a later repair continues from the correct predecessor.
            entityPage = page;
        }
        // Replaces the contents rather than the reference, because pageList is final and the
        // bookmark manager is given the same list.
        pageList.clear();
        pageList.addAll(uuidList);
        if (bookmarkManager != null) {
            bookmarkManager.setPageItems(pageList);
            bookmarkManager.loadIfEmpty();
        }
    }

    private void onUnlockSettingConfirm(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
            jumpToLockedSettingNaviActivity();
        }
    }

    //恢复可编辑状态
    private void restoreEditMode() {
        // Does nothing unless a preview is in select mode, so calling it again is harmless.
        if (!isAnyPreviewInSelectMode()) {
            return;
        }
        if (rootView != null) {
            View mCustomMenu = rootView.findViewById(R.id.toolbar_custom_menu);
            if (mCustomMenu != null) {
                mCustomMenu.setVisibility(View.VISIBLE);
            }
        }
        if (undoRedoManager != null) {
            undoRedoManager.setMoreEnabled(true);
        }
        if (noteEngine != null) {
            // Returns the stylus to the mode recorded in noteMode; any other value is only logged
            // and noteMode2 is left unchanged.
            if (noteMode == EnumNoteMode.READ_ONLY) {
                noteMode2 = EnumNoteMode.READ_ONLY;
                refreshStylusMode(noteMode2);
            } else if (noteMode == EnumNoteMode.EDIT_BY_PEN) {
                noteMode2 = EnumNoteMode.EDIT_BY_PEN;
                refreshStylusMode(noteMode2);
            } else if (noteMode == EnumNoteMode.EDIT_ALL) {
                noteMode2 = EnumNoteMode.EDIT_ALL;
                refreshStylusMode(noteMode2);
            } else {
                NotePadLog.info("PdfFragment", "mLastMode is error");
            }
        }

        flagT1 = false;
        if (previewLayout != null) {
            previewLayout.hideSelectViews();
        }
        if (secondPreviewLayout != null) {
            secondPreviewLayout.hideSelectViews();
        }
        // accessibilityView is dereferenced without a null check, so it must be set before this
        // runs.
        accessibilityView.setVisibility(View.GONE);
    }

    private void regeneratePdfAfterDelete(boolean generateThumb) {
        try {
            NotePadLog.info("PdfFragment", "deletePageByIndexList regenerate pdf");
            // A fresh uuid gives the regenerated PDF a new file name instead of overwriting the
            // current file.
            String uuid = NotesUtils.generateNoteUuid();
            File exportPdfFile = new File(NoteDataManager.getNoteDir(noteUuid), NotesUtils.buildMixturePdfFileName(uuid));
            PdfCreateTask task = new PdfCreateTask(noteUuid, 2, exportPdfFile);
            task.setOnPdfCreatedCallback(new PdfCreateTask.PdfCreatedCallback() {
                @Override
                public void onSuccess(File pdfFile) {
                    NoteDataManager.saveMixturePdfDataInfo(getHostContext(PdfFragment.this), PdfFragment.this.noteUuid, pdfFile);
                }

                @Override
                public void onFailure() {
                    NotePadLog.error("PdfFragment", "savePdfAndThumb: onPdfCreatedFailed fail");
                }
            });
            // PDF creation is queued; the thumbnail below is built right away and does not wait
            // for it.
            SaveTaskManager.getInstance().startSave(task);
            if (generateThumb && noteEngine != null) {
                EntityPage entityPage = getFirstPage();
                if (entityPage != null) {
                    NotePadLog.info("PdfFragment", "deletePageByIndexList regenerate thumb bitmap");
                    Bitmap bitmap = PdfPageThumbnails.getMergedBitmap(getPdfSdk(entityPage), pageParams,
                            entityPage, noteEngine.getNoteEditor(), BitmapUtils2.BitmapType.TYPE_FOR_THUMBNAIL);
                    String imgName = saveThumbnail(noteUuid, bitmap);
                    // The bitmap is recycled after saveThumbnail has used it and before the
                    // attachment is recorded, which only needs the name.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    saveThumbAttach(noteUuid, imgName, entityPage.uuid);
                }
            }
        } catch (Exception e) {
            NotePadLog.error("PdfFragment", "setContentFileForSave exception");
        } catch (OutOfMemoryError e) {
            NotePadLog.error("PdfFragment", "setContentFileForSave oom error");
        }
    }

    private void updatePreviewData() {
        if (noteEngine == null) {
            NotePadLog.error("PdfFragment", "updatePreviewData: mNoteEngine is null");
            return;
        }
        loadPdfPreview(noteEngine.getNoteEditor());
    }

    static EntityFolder getFolder(PdfFragment fragment) {
        return fragment.folder;
    }

    static Handler getHandler(PdfFragment fragment) {
        return fragment.handler;
    }

    static AlertDialog callCreateLockDialog(PdfFragment fragment, boolean locked, boolean split) {
        return fragment.createLockDialog(locked, split);
    }

    static void callOnClickSplitAndDetailLockIcon(PdfFragment fragment, boolean lock) {
        fragment.onClickSplitAndDetailLockIcon(lock);
    }

    private void dismissPopupWindows2() {
        if (continuousPopWindow != null && (continuousPopWindow).isShowing()) {
            (continuousPopWindow).dismiss();
        }
        if (settingsPopupWindow != null && (settingsPopupWindow).isShowing()) {
            (settingsPopupWindow).dismiss();
        }
    }

    private void setBottomBarVisible(boolean isVisible) {
        if (bottomBarView2 == null) {
            return;
        }
        bottomBarView2.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void onEditImageResult(int resultCode, Intent intent) {
        ArrayList<Uri> uris = NotesUtils.getSelectedUris(intent);
        // Leaves editImageInProgress set when the result is cancelled or empty.
        if (!CollectionUtils.isNotEmpty(uris) || resultCode != Activity.RESULT_OK) {
            return;
        }

        Uri newImageUri = uris.get(0);
        try {
            if (noteEngine != null) {
                // The decoded bitmap is discarded; the call only makes an unreadable URI throw
                // IOException before the editor image is replaced.
                MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), newImageUri);
                noteEngine.getNoteEditor().replaceEditImage(newImageUri, editViewWidth, editViewHeight);
                NotePadLog.info("PdfFragment", "onEditFinsh editViewWScale: " + editViewWidth
                        + "onEditFinsh editViewHScale: " + editViewHeight);
                editImageInProgress = false;
            } else {
                NotePadLog.error("PdfFragment", "onEditFinsh mNoteEngine is null.");
            }
        } catch (IOException exception) {
            NotePadLog.error("PdfFragment", "onEditFinsh error: " + exception.getMessage());
        }
    }

    private void updateUndoRedoVisibility() {
        if (undoRedoManager == null) {
            return;
        }
        // flagZ1 always hides undo/redo; otherwise it is shown only in READ_ONLY mode.
        if (flagZ1) {
            undoRedoManager.setEditAndShareVisibility(View.GONE);
        } else {
            if (noteMode2 == EnumNoteMode.READ_ONLY) {
                undoRedoManager.setEditAndShareVisibility(View.VISIBLE);
            } else {
                undoRedoManager.setEditAndShareVisibility(View.GONE);
            }
        }
    }

    private void updateBottomPadding() {
        // Padding is applied through whichever preview layout exists, the first one taking
        // precedence.
        View anchor = previewLayout != null ? previewLayout : secondPreviewLayout;
        if (anchor == null) {
            return;
        }
        View bottomBlurLayout = anchor.findViewById(R.id.buttom_blur_layout);
        View searchLayout = anchor.findViewById(R.id.rv_search);
        ViewGroup actionBar = getSplitActionBar();
        // 当operationbar显示时，底部留出其高度的占位
        if (actionBar != null && actionBar.getVisibility() == View.VISIBLE && CommonUtils2.isNoteEditorScreen(getActivity())) {
            // Posted so the action bar has been measured before its height is used as padding.
            actionBar.post(new Runnable() {
                @Override
                public void run() {
                    // bottomBlurLayout is assumed present; only searchLayout is null-checked.
                    bottomBlurLayout.setPadding(bottomBlurLayout.getPaddingLeft(), bottomBlurLayout.getPaddingTop(),
                            bottomBlurLayout.getPaddingRight(), actionBar.getMeasuredHeight());
                    if (searchLayout != null) {
                        searchLayout.setPadding(searchLayout.getPaddingLeft(), searchLayout.getPaddingTop(),
                                searchLayout.getPaddingRight(), actionBar.getMeasuredHeight());
                    }
                }
            });
        } else {
            bottomBlurLayout.setPadding(bottomBlurLayout.getPaddingLeft(), bottomBlurLayout.getPaddingTop(),
                    bottomBlurLayout.getPaddingRight(), 0);
            if (searchLayout != null) {
                searchLayout.setPadding(searchLayout.getPaddingLeft(), searchLayout.getPaddingTop(),
                        searchLayout.getPaddingRight(), 0);
            }
        }
    }

    static EntityNote getNote(PdfFragment fragment) {
        return fragment.note;
    }

    static void callSavePresetNote(PdfFragment fragment, String uuid) {
        fragment.savePresetNote(uuid);
    }

    static void callRestoreEditMode(PdfFragment fragment) {
        fragment.restoreEditMode();
    }
    private AudioAdjustSizeEditText titleEditText;
    private int engineIndex;
    private InkHelper inkHelper;
    private int touchStartY;
    private View layoutView;
    private int dragOffsetY;
    private int startHeight;
    private boolean isPanelExpanded;
    private boolean isScrollCollapsing;
    private HwPopupWindow settingsPopupWindow;
    private HwPopupWindow turnPagePopupWindow;
    private boolean isMarked;
    private int topMargin;
    private int bottomMargin;
    private int leftMargin;
    private int rightMargin;
    private int itemSpacing;
    private int minHeight;
    private int maxHeight;
    private int[] location;
    private final CopyOnWriteArrayList<PageChangeCallback> pageCallbacks = new CopyOnWriteArrayList<>();
    private boolean isOnlyPenEnabled;
    private boolean isStylusEnabled;
    private int lastWidth;
    private int lastHeight;
    private PdfcoreSDK pdfcoreSdk;

    /**
     * Adds dropped images to the editor, each shifted 50 px right and down from the previous one,
     * e.g. a drop at (100, 200) places three images at (100, 200), (150, 250) and (200, 300).
     */
    private void addDragImages(INoteEditor editor, List<Uri> uris, float x, float y, String pageId) {
        getPrintHelper().scheduleShowDialog();
        int i = 0;
        float imageX = x;
        float imageY = y;
        while (i < uris.size()) {
            Uri uri = uris.get(i);
            String path = uriToPath(uri);
            try {
                Bitmap bitmap;
                // Media store URIs are decoded straight from the resolved file path; any other URI
                // is read through the content resolver.
                if (uri.toString().startsWith(MediaStore.AUTHORITY_URI.toString())) {
                    bitmap = BitmapFactory.decodeFile(path);
                } else {
                    bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                }
                // Only the last image goes through the drag-image path that triggers a save or
                // clears the busy mark; earlier images are added directly, so the busy state set
                // above is cleared once per batch.
                if (i == uris.size() - 1) {
                    // The threaded editor call is used only when the editor exposes it; otherwise
                    // the same work is submitted to the thread pool here.
                    if (PdfPageThumbnails.isFunctionValid("INoteEditor", "addDragImageByThread")) {
                        editor.addDragImageByThread(uri, imageX, imageY, pageId, () -> requestSave());
                    } else {
                        final INoteEditor finalEditor = editor;
                        final Uri finalUri = uri;
                        final float finalX = imageX;
                        final float finalY = imageY;
                        final String finalPageId = pageId;
                        final Bitmap finalBitmap = bitmap;
                        ThreadManager.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                finalEditor.addDragImage(finalUri, finalX, finalY, finalBitmap, finalPageId);
                                // The busy mark set at the start is cleared only after the last
                                // image is added, on the worker thread.
                                PdfFragment.this.getPrintHelper().reset();
                            }
                        });
                    }
                } else {
                    editor.addImageElement(uri, imageX, imageY, bitmap, pageId);
                }
                // Each further image is placed with an offset from the previous one
                imageX += 50.0f;
                imageY += 50.0f;
            } catch (IOException unused) {
                NotePadLog.error("PdfFragment", "Drag image causes IOException.");
            } catch (SecurityException unused2) {
                NotePadLog.error("PdfFragment", "Drag image causes SecurityException.");
            }
            // An empty list adds nothing, and the busy mark set above is then never cleared by
            // this method.
            i++;
        }
    }

    private void handleRestoreAppAgreement(String app, int appType) {
        if (!restoreSystemApp(app)) {
            // For type 2 a failed restore is also reported through the main handler message, so
            // the import flow can react.
            if (appType == 2) {
                mainHandler.sendEmptyMessage(64);
            }
            NotePadLog.warn("PdfFragment", "doAgreeRestoreApp: restore fail, app = " + appType);
            return;
        }
        // Type 1 continues with opening documents and type 2 with importing the pending content
        // URI; any other type is only logged.
        if (appType == 1) {
            openFileManagerDocuments();
            return;
        }
        if (appType == 2) {
            importMsFile(contentUri, context);
            return;
        }
        NotePadLog.warn("PdfFragment", "doAgreeRestoreApp appType wrong");
    }

    private void showToolBarSettingsPopup(View anchor) {
        // Only one settings popup is shown at a time; while it exists, further requests are
        // ignored.
        if (settingsPopupWindow != null) {
            return;
        }
        View contentView = View.inflate(context, com.hihonor.notepad.R.layout.tool_bar_settings_popup_window_layout, null);
        contentView.findViewById(com.hihonor.notepad.R.id.background).setOnClickListener(v -> dismissPopupsAndChangeParams(v));
        View turnPageView = contentView.findViewById(com.hihonor.notepad.R.id.turn_page);
        turnPageView.setOnClickListener(v -> onPopupMenuItemClick(contentView, v));
        View onlyStylusView = contentView.findViewById(com.hihonor.notepad.R.id.only_stylus);
        View stylusGestureView = contentView.findViewById(com.hihonor.notepad.R.id.layout_stylus_gesture);
        stylusGestureView.setOnClickListener(v -> openStylusIntroduce(v));
        if (HnEngineFactory.isHnStylusFeatureExist()) {
            HwSwitch onlyPenSwitch = (HwSwitch) contentView.findViewById(com.hihonor.notepad.R.id.only_pen);
            setOnlyPenOnCheckedChangeListener(onlyPenSwitch);
            View styleTitle = contentView.findViewById(com.hihonor.notepad.R.id.style_title);
            if (styleTitle != null) {
                styleTitle.setEnabled(isStylusEnabled);
            }
            if (onlyPenSwitch != null) {
                // On a fold screen in display mode 2 on a non-tablet device the only-pen switch is
                // forced off and disabled regardless of the saved setting.
                if (HwFoldScreenManagerEx.getDisplayMode() == 2 && !CommonUtils2.isLargeScreen()) {
                    NotePadLog.info("PdfFragment", "HwFoldScreenManagerEx getDisplayMode DISPLAY_MODE_MAIN");
                    onlyPenSwitch.setEnabled(false);
                    onlyPenSwitch.setChecked(false);
                } else {
                    onlyPenSwitch.setEnabled(isStylusEnabled);
                    onlyPenSwitch.setChecked(isOnlyPenEnabled);
                    NotePadLog.info("PdfFragment",
                            "HwFoldScreenManagerEx getDisplayMode DISPLAY_MODE_FULL or DISPLAY_MODE_UNKNOWN");
                }
            }
        } else {
            if (onlyStylusView != null) {
                onlyStylusView.setVisibility(View.GONE);
            }
            stylusGestureView.setVisibility(View.GONE);
            View stylusLine = contentView.findViewById(com.hihonor.notepad.R.id.stylus_line);
            View stylusGestureLine = contentView.findViewById(com.hihonor.notepad.R.id.stylus_gesture_line);
            if (stylusLine != null) {
                stylusLine.setVisibility(View.GONE);
            }
            if (stylusGestureLine != null) {
                stylusGestureLine.setVisibility(View.GONE);
            }
        }
        View shapeLayout = contentView.findViewById(com.hihonor.notepad.R.id.shape_layout);
        if (HandWritingView.isShapeSupported()) {
            HwSwitch recognizeShapeSwitch = (HwSwitch) contentView.findViewById(com.hihonor.notepad.R.id.switch_recognize_shape);
            if (recognizeShapeSwitch != null) {
                recognizeShapeSwitch.setOnCheckedChangeListener((button, isChecked) -> onRecognizeShapeChanged(button, isChecked));
                recognizeShapeSwitch.setChecked(CommonUtils2.isShapeRecognizeEnabled(context));
            }
        } else {
            View shapeLine = contentView.findViewById(com.hihonor.notepad.R.id.shape_line);
            if (shapeLayout != null) {
                shapeLayout.setVisibility(View.GONE);
            }
            if (shapeLine != null) {
                shapeLine.setVisibility(View.GONE);
            }
        }
        // The turn page item becomes the last one when both items below it are hidden
        if (onlyStylusView != null && onlyStylusView.getVisibility() == View.GONE
                && shapeLayout != null && shapeLayout.getVisibility() == View.GONE) {
            turnPageView.setBackground(context.getDrawable(com.hihonor.notepad.R.drawable.eraser_button_bg_bottom));
        }
        // The content is measured with unspecified size so its dimensions are known before the
        // popup is placed at the anchor.
        contentView.measure(0, 0);
        // A value of -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
        settingsPopupWindow = new HwPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        BlurUtils.blurHwPopupWindow(settingsPopupWindow);
        settingsPopupWindow.showAsDropDown(anchor);
        settingsPopupWindow.setOutsideTouchable(true);
        settingsPopupWindow.setAnimationStyle(com.hihonor.notepad.R.style.popup_animation);
    }

    private void markPageChanged(int bookmark, String pageUuid) {
        // Both the page and its note are flagged with 1, so the change is visible at page and note
        // level.
        AppDatabase.getDatabase().pageDao().updatePageStatus(bookmark, pageUuid, 1);
        AppDatabase.getDatabase().noteDao().updateNotesFlag(Collections.singletonList(note.uuid), 1);
    }

    private void saveStartPageThumbnail(String noteId, boolean z) {
        // The saving flag is reset first so that a save requested during thumbnail work is not
        // blocked.
        NoteEngineManagerRegistry.getInstance().getOrCreateManager(engineIndex).setBusy(false);
        IHnNoteEngine engine = noteEngine;
        if (engine != null) {
            INoteEditor noteEditor = engine.getNoteEditor();
            if (noteEditor != null) {
                NotePadLog.info("PdfFragment", "onFinishSave start");
                EntityPage page = AppDatabase.getDatabase().pageDao().getPageByNoteAndTitle("start", noteId);
                boolean hasCachingThumbnailMethod = PdfPageThumbnails.isFunctionValid("INoteEditor", "getStartPageThumbnail");
                NotePadLog.info("PdfFragment", "onFinishSave hasCachingThumbnailMethod : " + hasCachingThumbnailMethod);
                // A thumbnail is built only when a start page exists and either the editor can
                // cache one and has it, the editor cannot cache one, or a new note has no stored
                // thumbnail path yet.
                if (page != null && (hasCachingThumbnailMethod && noteEditor.getStartPageThumbnail() != null
                        || !hasCachingThumbnailMethod
                        || isNewNote && TextUtils.isEmpty(AppDatabase.getDatabase().noteDao().getThumbnailPath(noteId)))) {
                    Bitmap bitmap = PdfPageThumbnails.saveNoteThumbnail(noteId, page, noteEditor.getStartPageThumbnail(),
                            noteEditor.getStartPageContentRange());
                    String fileName = saveThumbnail(noteId, bitmap);
                    if (bitmap != null) {
                        // The bitmap is recycled right after it is written to a file, so it must
                        // not be used after this point.
                        bitmap.recycle();
                    }
                    saveThumbAttach(noteId, fileName, page.uuid);
                    // Cached thumbnail data is cleared only on editors that support the call, so
                    // the next save does not reuse a stale image.
                    if (PdfPageThumbnails.isFunctionValid("INoteEditor", "clearStartPageThumbnail")) {
                        noteEditor.clearStartPageThumbnail();
                    }
                    if (PdfPageThumbnails.isFunctionValid("INoteEditor", "clearStartPageContentRange")) {
                        noteEditor.clearStartPageContentRange();
                    }
                    NotePadLog.info("PdfFragment", "onFinishSave create thumb end");
                }
            }
        }
        // Listeners are told the save finished even when no thumbnail was created or no engine is
        // present.
        notifySaveFinished(noteId);
    }

    private void saveAttachFile(File file, String data1) {
        // Only a non-null file that does not exist is rejected; a null file is passed through to
        // the attachment helper.
        if (file != null && !file.exists()) {
            NotePadLog.warn("PdfFragment", "saveFile is null");
            return;
        }
        EntityAttach attach = com.hihonor.notes.annotation.AnnotationManager.getInstance().buildAttach(file,
                NotesUtils.generateNoteUuid(), noteUuid, 11, "image/png");
        if (attach != null) {
            attach.data1 = data1;
            AppDatabase.getDatabase().attachDao().insert(attach);
            return;
        }
        NotePadLog.error("PdfFragment", "entityAttach is null");
    }

    /**
     * Static accessors let nested and anonymous classes reach private members of a given fragment
     * instance.
     */
    static CopyOnWriteArrayList accessPageCallbacks(PdfFragment fragment) {
        return fragment.pageCallbacks;
    }

    static PenkitNoteTitleLayout accessTitleLayout(PdfFragment fragment) {
        return fragment.titleLayout;
    }

    static void accessRefreshState(PdfFragment fragment) {
        fragment.refreshEditMode();
    }

    static void accessOnFinishSave(PdfFragment fragment, SaveResultParams params) {
        fragment.onFinishSave(params);
    }

    private void addDragText(INoteEditor editor, List<CharSequence> texts, float x, float y, String pageId) {
        String text = "";
        for (int i = 0; i < texts.size(); i++) {
            // Items are joined with a newline between them but not after the last; an empty list
            // adds an empty string.
            text = (text + texts.get(i)) + (i != texts.size() - 1 ? "\n" : "");
        }
        editor.addDragEditText(text, x, y, pageId);
    }

    private void initTurnPagePopup() {
        turnPagePopupWindow = new HwPopupWindow(View.inflate(context,
                com.hihonor.notepad.R.layout.turn_page_settings_popup_window_layout, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        BlurUtils.blurHwPopupWindow(turnPagePopupWindow);
        turnPagePopupWindow.setOutsideTouchable(true);
        turnPagePopupWindow.setAnimationStyle(com.hihonor.notepad.R.style.popup_animation);
        View contentView = turnPagePopupWindow.getContentView();
        HwRadioButton verticalButton = (HwRadioButton) contentView.findViewById(com.hihonor.notepad.R.id.vertical_button);
        HwRadioButton horizontalButton = (HwRadioButton) contentView.findViewById(com.hihonor.notepad.R.id.horizontal_button);
        HwSwitch continuousSwitch = (HwSwitch) contentView.findViewById(com.hihonor.notepad.R.id.continuous_button);
        int turnPageIndex = CommonUtils2.getIntSetting(context, "turn_page_settings_index", 0);
        int continuousIndex = CommonUtils2.getIntSetting(context, "turn_page_is_continuous", 0);
        // Index 0 is vertical turning, which always allows the continuous switch; horizontal
        // disables it on devices that do not support horizontal continuous turning.
        if (turnPageIndex == 0) {
            verticalButton.setChecked(true);
            horizontalButton.setChecked(false);
            continuousSwitch.setEnabled(true);
        } else {
            verticalButton.setChecked(false);
            horizontalButton.setChecked(true);
            if (!hasExtendedTurnModes()) {
                continuousSwitch.setEnabled(false);
                continuousSwitch.setChecked(false);
            }
        }
        // This applies the stored continuous setting after the branch above, so it overrides the
        // unchecked state set for unsupported horizontal mode.
        continuousSwitch.setChecked(continuousIndex == 0);
        // A stored index of 2 is reset to vertical continuous turning and the settings are
        // rewritten so the value is not read again.
        if (turnPageIndex == 2) {
            verticalButton.setChecked(true);
            horizontalButton.setChecked(false);
            continuousSwitch.setChecked(true);
            CommonUtils2.putIntSetting(context, "turn_page_is_continuous", 0);
            CommonUtils2.putIntSetting(context, "turn_page_settings_index", 0);
        }
        View verticalView = contentView.findViewById(com.hihonor.notepad.R.id.turn_page_vertical);
        View horizontalView = contentView.findViewById(com.hihonor.notepad.R.id.turn_page_horizontal);
        View continuousView = contentView.findViewById(com.hihonor.notepad.R.id.continuous_turn_page);
        verticalView.setOnClickListener(v -> selectPageTurnStyle(verticalButton, horizontalButton, continuousSwitch, v));
        horizontalView.setOnClickListener(v -> selectContinuousPageTurn(continuousSwitch, verticalButton, horizontalButton, v));
        continuousView.setOnClickListener(v -> toggleContinuousPageMode(continuousSwitch, v));
    }

    private boolean onDragHandleTouch(View view, MotionEvent event) {
        int action = event.getAction();
        ViewGroup.LayoutParams layoutParams = bottomSheetContainer.getLayoutParams();
        // Action codes are MotionEvent constants: 0 is ACTION_DOWN, 1 is ACTION_UP, 2 is
        // ACTION_MOVE; any other action (such as cancel) changes nothing but is still consumed.
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    // Positive offset means the finger moved down; the panel height shrinks by the
                    // same amount, e.g. start 1200, drag 300 down gives 900.
                    dragOffsetY = (int) event.getRawY() - touchStartY;
                    layoutParams.height = startHeight - dragOffsetY;
                    // Resize while above half of the screen, scroll the content below that
                    if (layoutParams.height > CommonUtils2.getScreenHeight(context) / 2) {
                        bottomSheetContainer.setLayoutParams(layoutParams);
                        isScrollCollapsing = false;
                    } else {
                        isScrollCollapsing = true;
                        if (isPanelExpanded) {
                            // When the panel started expanded, the scroll is shifted by half the
                            // screen so scrolling continues from where resizing stopped instead of
                            // jumping.
                            bottomSheetContainer.setScrollY(-dragOffsetY + CommonUtils2.getScreenHeight(context) / 2);
                        } else {
                            bottomSheetContainer.setScrollY(-dragOffsetY);
                        }
                    }
                }
            } else {
                // On release the direction of the whole drag decides the final state: down
                // collapses, up expands, and no movement toggles the current state.
                int offset = dragOffsetY;
                if (offset > 0) {
                    // A downward drag that only resized the expanded panel collapses it through
                    // the normal path; one that reached the scrolling phase instead restores the
                    // frame to its measured height.
                    if (isPanelExpanded && !isScrollCollapsing) {
                        isPanelExpanded = false;
                        animateLayoutHeight(false);
                    } else {
                        isPanelExpanded = false;
                        setFrameHeight(bottomSheetContainer, bottomSheetContainer.getMeasuredHeight());
                    }
                } else if (offset < 0) {
                    isPanelExpanded = true;
                    animateLayoutHeight(true);
                } else if (isPanelExpanded) {
                    isPanelExpanded = false;
                    animateLayoutHeight(false);
                } else {
                    isPanelExpanded = true;
                    animateLayoutHeight(true);
                }
            }
        } else {
            // Raw coordinates are used so the offset stays correct while the container itself is
            // being resized under the finger.
            touchStartY = (int) event.getRawY();
            dragOffsetY = 0;
            startHeight = bottomSheetContainer.getMeasuredHeight();
        }
        // Every event is consumed so the drag handle keeps receiving the rest of the gesture.
        return true;
    }

    private void setEditEnabled(boolean enabled) {
        PdfUndoRedoPresenter manager = undoRedoManager;
        if (manager != null) {
            manager.setEditEnabled(enabled);
        }
        View undo = undoButton;
        // Disabled controls are drawn at 38 percent opacity; enabled ones are fully opaque.
        float disabledAlpha = 0.38F;
        if (undo != null) {
            undo.setEnabled(enabled);
            undoButton.setAlpha(enabled ? 1.0F : 0.38F);
        }
        View redo = redoButton;
        if (redo != null) {
            redo.setEnabled(enabled);
            redoButton.setAlpha(enabled ? 1.0F : 0.38F);
        }
        View titleView = titleEditText;
        if (titleView != null) {
            titleView.setEnabled(enabled);
            titleEditText.setClickable(enabled);
            titleEditText.setAlpha(enabled ? 1.0F : disabledAlpha);
        }
    }

    static HashMap accessAttachMap(PdfFragment fragment) {
        return fragment.attachCache;
    }

    static AudioAdjustSizeEditText accessTitleEditText(PdfFragment fragment) {
        return fragment.titleEditText;
    }

    static void accessCancelWaitDialog(PdfFragment fragment) {
        fragment.cancelWaitDialog();
    }

    static void accessSaveStartPageThumbnail(PdfFragment fragment, String noteId, boolean z) {
        fragment.saveStartPageThumbnail(noteId, z);
    }

    private void registerKeyBoardListener() {
        KeyBoardListenerHelper helper = keyBoardListenerHelper;
        if (helper != null) {
            // The old helper's listener is detached before replacing it so that stale keyboard
            // callbacks do not reach this fragment twice.
            helper.setOnKeyBoardChangeListener(null);
        }
        keyBoardListenerHelper = new KeyBoardListenerHelper(getActivity(), true);
        keyBoardListenerHelper.setOnKeyBoardChangeListener(this);
    }
    private IHnNoteEngine mNoteEngine;
    private RelativeLayout bottomBar;
    private boolean isShared;
    private EditModeCallbackManager engineDataProvider;
    private PageDataManager pageChangeNotifier;
    private int tabletMinWidth;
    private int splitMinWidth;
    private Uri importUri;
    private int pdfMainToolBarHeight;
    private int pdfSecondToolBarHeight;
    private int pdfBottomToolBarHeight;
    private int pdfMarginStartEnd;
    private long talebackTimes;
    boolean isFromMultiWinSplit;
    private boolean isFirstInMultiWin;
    private boolean isShareLongPicDialog;
    private boolean isImporting;

    private void createNoteAndPage() {

        // Fall back to the default params only when none are set, so params chosen before creation
        // are kept.
        if (pageParams == null) {
            pageParams = createDefaultPageParams();
        }

        noteUuid = NotesUtils.generateNoteUuid();
        noteMode = EnumNoteMode.EDIT_ALL;
        noteTitle = defaultTitle;

        // Create the note entity
        EntityNote note = FileOperationManager.getInstance().createNote(noteUuid, defaultTitle, pageParams);
        // Every note created here is put in this fixed folder and marked as not a favorite.
        note.folderUuid = "eda801b5$0e24$4835$9288$cad0a537274a";
        note.favorite = 0;

        // Create the initial empty page entity
        EntityPage page = FileOperationManager.getInstance().buildNewPage(noteUuid, "start", pageParams);

        // The note and its first page are built on the calling thread. Inserting them is posted to
        // the main handler, so the insert runs after this method returns.
        mainHandler.post(() -> insertEmptyNoteAndPage(note, page));

    }

    private void refreshTopToolContainer() {
        // Refreshing the tools from read-only mode switches into edit mode first, so the refreshed
        // state matches an editable note.
        if (noteMode == EnumNoteMode.READ_ONLY) {

            enterEditMode();
        }
        if (topToolBar != null) {
            TopToolContainer toolContainer = topToolBar.getTopToolContainer();
            if (toolContainer != null) {
                toolContainer.refreshToolViews();
            }
        }
    }

    static ExpandAnimation getExitDialog(PdfFragment pdfFragment) {
        return pdfFragment.exitDialog;
    }

    static TopToolBar getTopToolBar(PdfFragment pdfFragment) {
        return pdfFragment.topToolBar;
    }

    static void invokeRefreshViews(PdfFragment pdfFragment) {
        pdfFragment.updateView();
    }

    static void invokeSharePicture(PdfFragment pdfFragment, int[] pageNums) {
        pdfFragment.sharePagesAsImages(pageNums);
    }

    // 设置顶部工具栏图标可点击状态
    private void setTopToolsEnabled(boolean enable) {
        if (topToolBar != null) {
            topToolBar.getTopSettingContainer().setSettingBoxEnable(enable);
            topToolBar.getTopToolContainer().setToolsEnabled(enable);
        }
    }

    private void onLayoutSizeChanged() {
        if (!isFromMultiWinSplit && mNoteEngine != null) {
            // A message goes to the delay handler after 200 ms. Zoom is reset at once only when
            // the engine reports that dynamicSetZoom is available. Neither step runs in
            // multi-window split.
            delayHandler.sendEmptyMessageDelayed(0, 200L);
            if (Utils.checkFuntionValid("IHnNoteEngine", "dynamicSetZoom")) {
                mNoteEngine.dynamicSetZoom(0.0F);
            }
        }
        if (secondPreviewLayout != null) {
            // Each preview container is resized only while it is visible, so hidden previews keep
            // their old layout.
            View container = bottomSheetContainer;
            if (container != null && container.getVisibility() == View.VISIBLE) {
                updatePreviewContainer(bottomSheetContainer);
            }
        }
        if (previewLayout != null) {
            View container = leftPreviewContainer;
            if (container != null && container.getVisibility() == View.VISIBLE) {
                updatePreviewContainer(leftPreviewContainer);
            }
        }
    }

    // 应用页面设置页返回的新参数，并在后台更新背景附件与页面
    private void onNoteTempParamsChanged(Intent data, final int resultCode) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            NotePadLog.error("PdfFragment", "onNoteTempParamsChanged data is null");
            return;
        }
        NotePageParams newParams = (NotePageParams) IntentUtils.getParcelableExtra(data, "extra_note_params");
        if (newParams == null) {
            NotePadLog.error("PdfFragment", "onNoteTempParamsChanged EXTRA_NOTE_PARAMS is null");
            return;
        }

        // Copy the current params before replacing them. The background task compares old and new
        // cover and page backgrounds, direction and size, and without this copy it would be
        // comparing the new params with themselves.
        final NotePageParams oldParams = new NotePageParams(pageParams);
        pageParams = newParams;

        showLoadingMessage(context, com.hihonor.notepad.R.string.loading);
        // onPostExecute is empty, so the loading message shown above is not dismissed by this
        // task.
        ThreadManager.getInstance().submitWithExecutor(new UpdatePageParamsTask() {
            @Override
            protected void onPostExecute(Void result) {
            }

            @Override
            protected Void doInBackground(Void... empty) {
                PageBackgroundParams oldCoverBgParams = oldParams.getCoverBackgroundParams();
                PageBackgroundParams newCoverBgParams = newParams.getCoverBackgroundParams();
                boolean isCoverBgChanged = isCoverBackgroundChanged(oldParams, newParams);
                if (isCoverBgChanged) {
                    // For cover types 1 and 4 the old cover attachment is deleted before the new
                    // one is saved. Other types own no attachment here, so nothing is removed for
                    // them.
                    if (oldCoverBgParams.getType() == 1 || oldCoverBgParams.getType() == 4) {
                        deleteBackgroundAttach(oldCoverBgParams, PdfFragment.this.noteUuid);
                    }
                    if (newCoverBgParams.getType() == 1 || newCoverBgParams.getType() == 4) {
                        BackgroundUtils.saveImageAttach(PdfFragment.this.getContext(),
                                PdfFragment.this.noteUuid, newCoverBgParams);
                    }
                }

                PageBackgroundParams oldPageBgParams = oldParams.getPageBackgroundParams();
                PageBackgroundParams newPageBgParams = newParams.getPageBackgroundParams();
                if (isBackgroundChanged(oldPageBgParams, newPageBgParams)) {
                    // For page background type 1, an attachment already stored under the same
                    // common uuid is reused by id. A new attachment is saved only when none
                    // matches, so the same image is not stored twice.
                    if (newPageBgParams.getType() == 1) {
                        String existAttachId = findAttachIdByCommonUuid(PdfFragment.accessAttachMap(PdfFragment.this),
                                newPageBgParams.getCommonUuid());
                        if (existAttachId != null) {
                            newPageBgParams.setBackgroundAttachId(existAttachId);
                        } else {
                            BackgroundUtils.saveBackgroundAttach(PdfFragment.this.getContext(),
                                    PdfFragment.this.noteUuid, newPageBgParams);
                        }
                    }
                }
                PageParams params = convertToPageParams(newParams);
                // The global flag is read from the result intent inside the background task. It
                // decides both which params-change path runs and whether every page is notified
                // later.
                final boolean isGlobalChanged = data.getBooleanExtra("extra_note_params_is_global", false);
                if (isGlobalChanged) {
                    PdfFragment.invokeChangeGlobalParams(PdfFragment.this, params);
                } else {
                    PdfFragment.invokeChangeCurrentParams(PdfFragment.this, params);
                }

                // Persist the new params first, then remove background attachments that are no
                // longer referenced.
                updateNoteParams(PdfFragment.this.noteUuid, newParams);
                deleteBackgroundAttachesAsync(PdfFragment.getPageBackgrounds(PdfFragment.this),
                        PdfFragment.getPageBackgroundList(PdfFragment.this), PdfFragment.this.noteUuid);
                // Direction and size are read back from the current params after the change. The
                // page is redrawn only when they differ from the copy taken before the change.
                boolean isDirectionChanged = PdfFragment.getPageParams(PdfFragment.this).getPageDirection()
                        != oldParams.getPageDirection();
                boolean isBackGroundColorChanged = newPageBgParams.getNewColor() != oldPageBgParams.getNewColor();
                boolean isPageSizeChanged = PdfFragment.getPageParams(PdfFragment.this).getPageWidth()
                        != oldParams.getPageWidth()
                        || PdfFragment.getPageParams(PdfFragment.this).getPageHeight()
                        != oldParams.getPageHeight();

                // Redraw only when something visible changed. A change to other fields saves the
                // params but leaves the canvas alone.
                if (isBackgroundChanged(oldPageBgParams, newPageBgParams) || isDirectionChanged
                        || isBackGroundColorChanged || isGlobalChanged || isPageSizeChanged) {
                    ThreadManager.getInstance().postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // A global change notifies all pages and returns, so the single-page
                            // refresh below does not also run.
                            if (isGlobalChanged) {
                                PdfFragment.this.refreshEngine();
                                return;
                            }
                            if (PdfFragment.getNoteEngine(PdfFragment.this) == null) {
                                NotePadLog.error("UpdatePageParamsEventTask", "onNoteTempParamsChanged: mNoteEngine is null");
                                return;
                            }
                            String currentId = PdfFragment.getNoteEngine(PdfFragment.this).getNoteEditor()
                                    .getCurrentPageUuid();
                            // With no current page uuid there is nothing to refresh, so the redraw
                            // is skipped and only logged.
                            if (TextUtils.isEmpty(currentId)) {
                                NotePadLog.error("UpdatePageParamsEventTask", "onNoteTempParamsChanged refresh currentId is null");
                                return;
                            }
                            PdfFragment.callRefreshPreviewLayouts(PdfFragment.this, currentId);
                        }
                    });
                }
                return null;
            }
        });
    }

    static PagePopup getPagePopup(PdfFragment pdfFragment) {
        return pdfFragment.pagePopup;
    }

    static RelativeLayout getTopToolRoot(PdfFragment pdfFragment) {
        return pdfFragment.topToolRoot;
    }

    static void invokeChangeCurrentParams(PdfFragment pdfFragment, PageParams pageParams) {
        pdfFragment.changeCurrentPageParams(pageParams);
    }

    static void invokeShareLongImage(PdfFragment pdfFragment, boolean shareAll, int[] pageNums) {
        pdfFragment.shareLongImage(shareAll, pageNums);
    }

    private void afterShareInserted(int result) {
        NotePadLog.info("PdfFragment", "afterShareInserted");
        // Clear the share flag so a later reload of this intent does not treat the note as a fresh
        // share again.
        launchIntent.putExtra("shareToHandwrittenNote", false);
        // A non-zero result reloads the title from the export uri and shows it in the title field.
        if (result != 0) {
            updateTitleFromUri(exportUri);
            ((TextView) audioEditText).setText(noteTitle);
        }
        // The page order list is cleared before the attachment data is reloaded, so pages are not
        // listed twice.
        pageList.clear();
        loadPdfAttachData(true);
        long now = System.currentTimeMillis();
        lastEditTime = now;
        // Load time is the milliseconds from the import start to now.
        long loadTime = now - importStartTime;
        float sizeF = elapsedTime / 1000000.0f;
        // The value is divided by one million and rounded to two decimals; mode 4 is BigDecimal's
        // half-up rounding, so 2345678 becomes 2.345678 and is reported as 2.35.
        float fileSizeF = new BigDecimal(sizeF).setScale(2, 4).floatValue();
        NotePadReporter.reportPdfImportedCompleted(context);
        NotePadReporter.reportPdfImportFileSizeAndLoadTime(context, fileSizeF, loadTime);
    }

    private void updateToolBarAnimaTime() {
        if (activity == null) {
            return;
        }
        // The layout listener is removed before the counter is bumped, so the count rises once per
        // call rather than on every layout pass.
        if (topToolBar != null && topToolBar.getTopToolContainer() != null && topToolBar.getTopToolContainer().getViewTreeObserver() != null && globalLayoutListener != null) {
            topToolBar.getTopToolContainer().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        // This count of toolbar animation shows is stored in shared preferences and raised by one
        // on each call.
        int showAnimaTime = activity.getSharedPreferences("show_tool_bar_anima_time_name", Context.MODE_PRIVATE).getInt("show_tool_bar_anima_time_key", 0);
        activity.getSharedPreferences("show_tool_bar_anima_time_name", Context.MODE_PRIVATE).edit().putInt("show_tool_bar_anima_time_key", showAnimaTime + 1).apply();
    }

    private boolean isCompactLayoutNeeded() {
        // The compact layout applies on a narrow tablet or untrimmed screen, in a fold-interactive
        // state, below the width thresholds for tablet or horizontal split, or on any large
        // screen.
        boolean isFoldInteractiveState = CommonUtils2.isFoldStateActive() && (CommonUtils2.isInSplitWindow(getActivity()) || (!CommonUtils2.isLargeScreen() && !CommonUtils2.isLandscapeOrientation(getActivity())));
        boolean isTablet = CommonUtils2.isLargeScreen() && parentLayout.getWidth() < tabletMinWidth;
        boolean isHorizontalMultiWindow = CommonUtils2.isLargeScreen() && parentLayout.getWidth() < splitMinWidth;
        return (CommonUtils2.isNarrowScreen(getActivity()) && CommonUtils2.isLargeScreen(
                getActivity())) || isFoldInteractiveState || isHorizontalMultiWindow || isTablet
                || CommonUtils2.isLargeScreen(getActivity());
    }

    private void handleSizeChange(FrameLayout container) {
        // Visibility 0 is View.VISIBLE. Size changes of a hidden container are ignored.
        if (container.getVisibility() != View.VISIBLE) {
            return;
        }
        NotePadLog.info("PdfFragment", "setOnSizeChangeListener refreshHandler.sendEmptyMessage ");
        // The layout refresh is posted, so it runs after the layout params are updated below.
        mainHandler.post(() -> onLayoutSizeChanged());
        updateLayoutParams();
    }

    private void showShareMenu(View anchor, final boolean isDocument, final int... pageNums) {
        if (anchor == null) {
            // Without an anchor there is no menu to show, so the pages are shared directly as
            // images.
            sharePagesAsImages(pageNums);
            return;
        }
        // Clear the page selection left over from an earlier share. Only the hdoc item sets it
        // again.
        pageIndexes = null;
        // 创建 PopupMenu
        popupMenu = new PopupMenu(context, anchor);
        popupMenu.getMenuInflater().inflate(com.hihonor.notepad.R.menu.pdf_share_menu, popupMenu.getMenu());
        MenuItem pictureItem = popupMenu.getMenu().findItem(com.hihonor.notepad.R.id.share_menu_picture);
        MenuItem longPictureItem = popupMenu.getMenu().findItem(com.hihonor.notepad.R.id.share_menu_long_picture);
        // The multiple-picture title and the long-picture item apply only to more than one page.
        // Above 10 pages the long picture stays visible but cannot be chosen.
        if (pageNums != null && pageNums.length > 1) {
            // 多图时，将"图片"改为"多图"
            pictureItem.setTitle(com.hihonor.notepad.R.string.notepad_share_type_multiple_picture);
            // 显示"长图"菜单项
            longPictureItem.setVisible(true);
            // 当图片数量大于10时，禁用"长图"
            if (pageNums.length > 10) {
                longPictureItem.setEnabled(false);
            }
        }

        popupMenu.show();
        // 点击事件
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any menu choice ends the selection in both preview layouts before sharing
                // starts.
                if (getPreviewLayout(PdfFragment.this) != null) {
                    getPreviewLayout(PdfFragment.this).hideSelectViews();
                }
                if (getSecondPreview(PdfFragment.this) != null) {
                    getSecondPreview(PdfFragment.this).hideSelectViews();
                }
                int viewId = item.getItemId();
                switch (viewId) {
                    case com.hihonor.notepad.R.id.share_menu_document:
                        // Document and hdoc sharing register this fragment for the doc-type
                        // callback and clear the page-deleting flag first.
                        ShareProvider.setShareDocTypeListener(PdfFragment.this);
                        setPageDeleting(PdfFragment.this, false);
                        if (isDocument) {
                            PdfFragment.this.sharePdf(true);
                        } else {
                            PdfFragment.this.sharePreViewPdf(pageNums);
                        }
                        break;
                    case com.hihonor.notepad.R.id.share_menu_long_picture:
                        invokeShareLongImage(PdfFragment.this, isDocument, pageNums);
                        break;
                    case com.hihonor.notepad.R.id.share_menu_picture:
                        invokeSharePicture(PdfFragment.this, pageNums);
                        break;
                    case com.hihonor.notepad.R.id.share_menu_hdoc:
                        ShareProvider.setShareDocTypeListener(PdfFragment.this);
                        setPageDeleting(PdfFragment.this, false);
                        setPageIndexes(PdfFragment.this, pageNums);
                        PdfFragment.accessShareAsHdoc(PdfFragment.this, false);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    static long getExportTimeStamp(PdfFragment pdfFragment) {
        return pdfFragment.exportTimeStamp;
    }

    static HwTextView getHintTextView(PdfFragment pdfFragment) {
        return pdfFragment.hintTextView;
    }

    static void invokeChangeGlobalParams(PdfFragment pdfFragment, PageParams pageParams) {
        pdfFragment.changeGlobalParams(pageParams);
    }

    static void invokeHandleResultCode(PdfFragment pdfFragment, int type, String noteId) {
        pdfFragment.handleResultCode(type, noteId);
    }

    private boolean isFromFloatMenu() {
        if (launchIntent != null) {
            return IntentUtils.getBooleanExtra(launchIntent, "isFromFloatMenu", false);
        }
        return false;
    }

    private void setupToolBarLayoutListener() {
        List<Integer> fromFolderList = new ArrayList<>();
        // When the data show type is 1, notes in folders 0 and 1 are counted; otherwise only
        // folder 0 is counted.
        if (LockedPreferenceUtils.getDataShowType(context) == 1) {
            fromFolderList.add(0);
            fromFolderList.add(1);
        } else {
            fromFolderList.add(0);
        }
        // With more than one note the animation count is set straight to 3 and no layout listener
        // is added.
        if (AppDatabase.getDatabase().noteDao().countAllNotesIncludeHidden(fromFolderList) > 1) {
            if (activity == null) {
                return;
            }
            activity.getSharedPreferences("show_tool_bar_anima_time_name", Context.MODE_PRIVATE).edit().putInt("show_tool_bar_anima_time_key", 3).apply();
            return;
        }
        topToolBar.getTopSettingContainer().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private void sharePagesAsImages(final int... pageNums) {
        // A null or empty page list returns before any loading message is shown.
        if (pageNums == null || pageNums.length == 0) {
            return;
        }

        showLoadingMessage(context, com.hihonor.notepad.R.string.loading);
        ThreadManager.getInstance()
                .submitWithExecutor(new BaseAsyncTask<Void, Void, ArrayList<Uri>>(new Void[0]) {

                    @Override
                    protected ArrayList<Uri> doInBackground(Void... empty) {
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        // Without an engine an empty list is returned. onPostExecute then shares
                        // nothing but still closes the wait dialog.
                        if (getNoteEngine(PdfFragment.this) == null) {
                            NotePadLog.error("PdfFragment", "onPageShareClick mNoteEngine is null.");
                            return imageUris;
                        }
                        INoteEditor noteEditor = getNoteEngine(PdfFragment.this).getNoteEditor();
                        for (int pageNum : pageNums) {
                            // The first page number outside the page list stops the loop. Pages
                            // already rendered are still shared.
                            if (pageNum >= PdfFragment.this.pageList.size()) {
                                NotePadLog.error("PdfFragment", "pageNum out of mEntityPageListOrder");
                                return imageUris;
                            }
                            PdfPageState page = PdfFragment.this.pageList.get(pageNum);
                            // Shared page images are drawn on a white page background.
                            int bgColor = android.graphics.Color.WHITE;
                            Bitmap bitmap = BitmapUtils2.getPageThumbnail(page.getPdfSdk(),
                                    page.getEntityPage(), noteEditor, BitmapUtils2.BitmapType.TYPE_FOR_PDF,
                                    bgColor, Boolean.TRUE, null);
                            if (getHostContext(PdfFragment.this) == null) {
                                NotePadLog.error("PdfFragment", "onPageShareClick mContext is null.");
                                return imageUris;
                            }
                            File file;
                            // With several pages each file name gets a one-based page suffix, so
                            // page 0 becomes "(1)". A single page uses the bare name.
                            if (pageNums.length > 1) {
                                file = new File(
                                        getHostContext(PdfFragment.this).getCacheDir() + "/"
                                                + FileUtils2.sanitizeFileName(
                                                PdfFragment.this.noteTitle
                                        ) + "(" + (pageNum + 1) + ")" + ".png");
                            } else {
                                file = new File(
                                        getHostContext(PdfFragment.this).getCacheDir() + "/"
                                                + FileUtils2.sanitizeFileName(
                                                PdfFragment.this.noteTitle
                                        ) + ".png");
                            }
                            // A page whose thumbnail is null is skipped. A failed PNG write adds
                            // no uri, but the bitmap is still recycled.
                            if (bitmap != null) {
                                if (NotesUtils.saveBitmapAsPng(file, bitmap)) {
                                    // The uri comes from the FileProvider with the
                                    // "com.hihonor.notepad" authority, so the receiving app reads
                                    // the cache file through the provider.
                                    Uri uri = FileProvider.getUriForFile(
                                            getHostContext(PdfFragment.this),
                                            "com.hihonor.notepad",
                                            file);
                                    imageUris.add(uri);
                                }
                                bitmap.recycle();
                            }
                        }
                        return imageUris;
                    }

                    @Override
                    protected void onPostExecute(ArrayList<Uri> imageUris) {
                        super.onPostExecute(imageUris);
                        // The share sheet opens only when at least one image was written. The wait
                        // dialog is closed in every case.
                        if (CollectionUtils.isNotEmpty(imageUris)) {
                            PdfFragment.this.startShareByType("image/*", imageUris);
                        }
                        accessCancelWaitDialog(PdfFragment.this);
                    }
                });
    }

    static String getFolderId(PdfFragment pdfFragment) {
        return pdfFragment.folderId;
    }

    static ImageView getUndoButton(PdfFragment pdfFragment) {
        return pdfFragment.undoButton;
    }
    private boolean loadDeferred;
    private RelativeLayout lockLayout;
    private ImageView appbarLockView;
    private InkRestorationHelper inkManager;
    private ForeGroundPictureListenerImpl childFragment;
    private String pendingTitle;
    private int marginStart;
    private int marginEnd;
    private int spacing;
    private BottomTextToolBar.VisibilityCallback toolBarListener;
    private int pendingJumpIndex;
    private boolean isEditable;
    private long saveTimestamp;

    static void invokeContinueImport(PdfFragment fragment) {
        fragment.continueImportFile();
    }

    static void invokeHandleFileResult(PdfFragment fragment, File file, int type, String noteId) {
        fragment.handleFileResult(file, type, noteId);
    }

    /**
     * Animates a 0 to 1 fraction over 400 ms; the height captured at start is the base for each
     * frame in applyHeightAnimation.
     */
    private void animateLayoutHeight(boolean expand) {
        ViewGroup.LayoutParams layoutParams = bottomSheetContainer.getLayoutParams();
        int height = layoutParams.height;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(animator2 -> PdfFragment.this.applyHeightAnimation(expand, height, layoutParams, animator2));
        animator.setDuration(400L);
        animator.setInterpolator(AnimationUtils.loadInterpolator(getContext(), 34078893));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
            }
        });
        animator.start();
    }

    // 返回笔记列表并关闭当前页面
    private void backToNoteList() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), NotePadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CommonUtils2.startActivitySafely(context, intent);
        // The return type is set and the activity finished after the list activity starts;
        // CLEAR_TOP reuses an existing list instance below this one.
        new ReturnNavigator(getActivity()).setReturnType(2);
        getActivity().finish();
    }

    /**
     * True only for launches tagged as a document import; a null launch intent counts as not an
     * import.
     */
    private boolean isImportDocNote() {
        Intent launchIntent = this.launchIntent;
        if (launchIntent != null) {
            return TextUtils.equals("come_type_import_doc",
                    IntentUtils.getStringExtra(launchIntent, "web_note_com_type"));
        }
        return false;
    }

    /**
     * A pending index outside the page list is kept rather than cleared, so a later call can retry
     * once pages are loaded; -1 means nothing is pending.
     */
    private void jumpToPendingPage() {
        if (noteEngine != null) {
            int index = pendingJumpIndex;
            if (index >= 0 && index < pageList.size()) {
                noteEngine.jump(pageList.get(pendingJumpIndex).getEntityPage().uuid);
                pendingJumpIndex = -1;
            }
        }
    }

    /**
     * With shareAll false, pageNums are sorted so pages appear in ascending order in the image,
     * and indexes outside pageList are skipped silently.
     */
    private void shareLongImage(boolean shareAll, int... pageNums) {
        if (noteEngine == null) {
            NotePadLog.error("PdfFragment", "OnPageShareLongImage mNoteEngine is null.");
            return;
        }
        Context context = this.context;
        if (context == null) {
            NotePadLog.error("PdfFragment", "OnPageShareLongImage mContext is null.");
            return;
        }
        // The loading dialog is shown before validation, so each early return after this point
        // must cancel it.
        showLoadingMessage(context, com.hihonor.notepad.R.string.loading);
        INoteEditor noteEditor = noteEngine.getNoteEditor();
        List<PdfPageState> selectedPages = new ArrayList<>();
        if (shareAll) {
            selectedPages.addAll(pageList);
        } else {
            if (pageNums == null || pageNums.length == 0) {
                NotePadLog.error("PdfFragment", "OnPageShareLongImage pageNums is null.");
                cancelWaitDialog();
                return;
            }
            Arrays.sort(pageNums);
            for (int pageNum : pageNums) {
                if (pageNum >= 0 && pageNum < pageList.size()) {
                    selectedPages.add(pageList.get(pageNum));
                }
            }
        }
        // The image goes to the cache directory named after the note title made file safe; a later
        // export with the same title overwrites it.
        File file = new File(this.context.getCacheDir() + "/" + FileUtils2.toSafeFileName(noteTitle) + ".png");
        if (noteEditor != null && selectedPages.size() > 0) {
            ExportLongImageManager.getInstance().exportLongImage(file, selectedPages, noteEditor,
                    new ExportLongImageManager.ExportCallback() {
                private void dismissLoading() {
                    PdfFragment.accessCancelWaitDialog(PdfFragment.this);
                }

                private void shareImage(File imageFile) {
                    ArrayList<Uri> uris = new ArrayList<>();
                    uris.add(FileProvider.getUriForFile(PdfFragment.getHostContext(PdfFragment.this),
                            "com.hihonor.notepad", imageFile));
                    // The wait dialog is cancelled only after the share has been started.
                    PdfFragment.this.startShareByType("image/*", uris);
                    PdfFragment.accessCancelWaitDialog(PdfFragment.this);
                }

                @Override
                public void onSuccess(File imageFile) {
                    NotePadLog.info("PdfFragment", "OnPageShareLongImage :  onLongPictureCreatedSuccess");
                    // Export callbacks may arrive off the main thread, so sharing and dismissing
                    // the dialog are posted to the main thread.
                    ThreadManager.getInstance().postToMain(() -> shareImage(imageFile));
                }

                @Override
                public void onFailure() {
                    NotePadLog.error("PdfFragment", "OnPageShareLongImage :  onLongPictureCreatedFailed");
                    ThreadManager.getInstance().postToMain(() -> dismissLoading());
                }
            });
            return;
        }
        NotePadLog.error("PdfFragment", "OnPageShareLongImage noteEditor is null or selectPageList.size() = 0.");
        cancelWaitDialog();
    }

    // 设置按钮点击监听并初始化锁状态
    private void bindClickListeners() {
        com.hihonor.baselib.util.AccessibilityUtils.setAccessibilityClassName(previewButtonLayout, ImageView.class.getName());
        com.hihonor.baselib.util.AccessibilityUtils.setAccessibilityClassName(previewButton, ImageView.class.getName());
        previewButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons do nothing once isDocLoaded reports true; they differ only in the
                // pre-verify flag passed before the preview panel opens.
                if (PdfFragment.isLoading(PdfFragment.this)) {
                    return;
                }
                PdfFragment.setPreVerifyPending(PdfFragment.this, false);
                refreshPreviewLayout(0);
                setViewersVisible(true);
            }
        });

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PdfFragment.isLoading(PdfFragment.this)) {
                    return;
                }
                PdfFragment.setPreVerifyPending(PdfFragment.this, true);
                refreshPreviewLayout(0);
                setViewersVisible(true);
            }
        });

        appbarLockView.setOnClickListener(this::onLockIconClicked);

        updateLockView();
        setLockStatus();

        // Loads PDF data now only when no binding dialog is needed and the note is not opened from
        // a share or a document import; those flows defer loading and only post an update.
        if (!needsBindingDialog() && !isShareToHandwrittenNote(launchIntent)
                && !isImportDocNote()) {
            loadDeferred = false;
            getPdfData(false);
        } else {
            postUpdate(false);
        }
        lockViewWrapper.setLockViewPadding(getActivity());
        setViewVisibility(appbarLockLayout, View.GONE);
    }

    static FusionAuthContext getFusionAuthContext(PdfFragment fragment) {
        return fragment.fusionAuthContext;
    }

    static FrameLayout getContentFrame(PdfFragment fragment) {
        return fragment.contentFrame;
    }

    static void invokeCheckHandwrittenNote(PdfFragment fragment, boolean attach) {
        fragment.checkHandwrittenNoteAttach(attach);
    }

    static void invokeStartSave2(PdfFragment fragment) {
        fragment.startSave();
    }

    private void handleImportResult(Intent intent, int resultCode) {
        // Any result other than RESULT_OK drops the import without reporting it.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        importStartTime = System.currentTimeMillis();
        int fileType = 0;
        NotePadReporter.reportPdfImportSource(context, 0);
        Uri uri = intent.getData();
        if (uri == null) {
            NotePadLog.error("PdfFragment", "buildFromImport uri is null");
            return;
        }
        BaseBundle extras = IntentUtils.getExtras(intent);
        if (extras != null) {
            try {
                // A missing or non-Integer "key_pick_sp" extra is caught and leaves fileType at 0,
                // which skips saving the pick type.
                fileType = (Integer) extras.get("key_pick_sp");
                NotePadLog.info("PdfFragment", "fileManager file type = " + fileType);
            } catch (Exception e) {
                NotePadLog.error("PdfFragment", "buildFromImport intent extras parse error");
            }

            if (fileType != 0) {
                SettingsUtils.setHandWritingPickType(fileType);
            }
        }

        checkImportStatus(uri);
    }

    private AITool getAiTool() {
        if (topToolBar != null) {
            BaseTopTool baseTopTool =
                    topToolBar.getTopToolContainer().findTool(AITool.class);
            if (baseTopTool instanceof AITool) {
                return (AITool) baseTopTool;
            }
        }
        return null;
    }

    // 判断是否是从快捷方式进入
    private boolean isOpenFromHandwritingShortcut() {
        Intent launchIntent = this.launchIntent;
        return launchIntent != null
                && IntentUtils.getBooleanExtra(launchIntent, "OpenHandwritingNoteFromShortcut", false);
    }

    private void openIntentTarget(Intent intent, String intentJson) {
        resetNoteData(intent, intentJson);
    }

    private void handleResultCode(int type, String noteId) {
        // Called when no usable file was produced: types 0 and 1 only end the wait, type 2 only
        // marks the note for sync, other types do nothing.
        if (type != 0 && type != 1) {
            if (type != 2) {
                return;
            }
            NoteDataManager.markNoteForCloudSync(noteId);
            return;
        }
        ThreadManager.getInstance().postToMain(() -> dismissWaitAfterDelay());
    }

    private void setPopupTouchInterceptor(View view, HwPopupWindow popupWindow) {
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            // 判断当前点击的位置与指定的View是否重合
            private boolean isInsideView(View mView, int x, int y) {
                if (mView == null) {
                    return false;
                }

                Rect rect = new Rect();
                mView.getDrawingRect(rect);
                int[] location = new int[2];
                mView.getLocationOnScreen(location);
                rect.left = location[0];
                rect.top = location[1];
                // The drawing rect starts at (0,0) with the view size, so adding the screen origin
                // gives screen coordinates that match getRawX/getRawY.
                rect.right += rect.left;
                rect.bottom += rect.top;
                return rect.contains(x, y);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v != null && event != null) {
                    // Only touches outside the popup are checked; returning true consumes an
                    // outside touch that lands on the given view, so that touch does not dismiss
                    // the popup.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return isInsideView(view,
                                (int) event.getRawX(), (int) event.getRawY());
                    }
                }
                return false;
            }
        });
    }

    static Handler getMainHandler(PdfFragment fragment) {
        return fragment.mainHandler;
    }

    static List getPageBackgroundList(PdfFragment fragment) {
        return fragment.pageBackgroundList;
    }

    static void invokeClearPendingState(PdfFragment fragment) {
        fragment.pendingTask = null;
    }

    static void invokeOpenAmplifierPanel(PdfFragment fragment) {
        fragment.openAmplifier();
    }

    /**
     * Returns null when there is no context. Any dialog created is added to dialogList when that
     * list exists, and it cannot be cancelled by back press or outside touch.
     */
    private AlertDialog createLockDialog(boolean isPinReset, boolean reserved) {
        Intent settingsIntent = LockedUtils.createLockScreenSettingsIntent();
        if (getContext() == null) {
            NotePadLog.error("PdfFragment", "getContext is null");
            return null;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        // isPinReset chooses between a PIN-reset prompt that opens lock screen settings and a
        // verify prompt that starts fusion auth; the reserved parameter is not read.
        if (isPinReset) {
            dialogBuilder.setTitle(com.hihonor.notepad.R.string.notepad_lock_close);
            dialogBuilder.setMessage(com.hihonor.notepad.R.string.notepad_pin_reset_ask);
        } else {
            dialogBuilder.setTitle(com.hihonor.notepad.R.string.notepad_lock_unverify);
            dialogBuilder.setMessage(com.hihonor.notepad.R.string.notepad_pin_verify);
        }

        if (isPinReset) {
            dialogBuilder.setNegativeButton(com.hihonor.notepad.R.string.Dialog_NoteDetail_DiscardChange,
                    (dialogInterface, which) -> dismissWithReport(dialogInterface, which))
                    .setPositiveButton(com.hihonor.notepad.R.string.hn_grantpermission_dlg_set,
                    (dialogInterface, which) -> startActivityWithReport(settingsIntent, dialogInterface, which));
        } else {
            dialogBuilder.setNegativeButton(com.hihonor.notepad.R.string.Dialog_NoteDetail_DiscardChange,
                    (dialogInterface, which) -> {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }).setPositiveButton(com.hihonor.notepad.R.string.notepad_goto_verify,
                    (dialogInterface, which) -> startFusionAuth(dialogInterface, which));
        }
        dialogBuilder.setCancelable(false);
        AlertDialog dialog = dialogBuilder.create();
        if (dialogList != null) {
            dialogList.add(dialog);
        }
        return dialog;
    }

    /**
     * Returns a copy, so callers can iterate or change it without affecting pageList; an empty or
     * null source gives an empty list.
     */
    private List<PdfPageState> copyPageList() {
        CopyOnWriteArrayList<PdfPageState> list = new CopyOnWriteArrayList<>();
        if (CollectionUtils.isNotEmpty(pageList)) {
            list.addAll(pageList);
        }
        return list;
    }

    /**
     * A missing engine counts as not editable.
     */
    private boolean isNoteEditable() {
        return noteEngine != null
                && noteEngine.getNoteMode() != EnumNoteMode.READ_ONLY;
    }

    // 等待框至少显示 500ms 后再关闭
    private void dismissWaitAfterDelay() {
        // Remaining time for the wait dialog to reach 500 ms since lastSaveTime; e.g. saved 120 ms
        // ago gives 380, so the close is posted 380 ms later. lastSaveTime then holds this delay,
        // not a timestamp, until it is reset to 0.
        long delay = 500L
                - (System.currentTimeMillis() - lastSaveTime);
        lastSaveTime = delay;
        // When 500 ms or more have already passed the delay is zero or negative and the dialog
        // closes at once.
        if (delay > 0L) {
            mainHandler.postDelayed(new PdfFragmentResetTask1(this), lastSaveTime);
            return;
        }
        lastSaveTime = 0L;
        cancelWaitDialog();
    }

    private void handleFileResult(File file, int type, String noteId) {
        // A missing or empty output file skips the per-type handling; types 0 and 1 still close
        // the wait dialog and type 2 still marks the note for cloud sync.
        if (file == null || !file.exists() || file.length() == 0L) {
            handleResultCode(type, noteId);
            return;
        }
        // Type 1 shares the file as PDF, type 0 closes the wait dialog and refreshes, and type 2
        // stores the mixed PDF data, marks the note for sync, clears saved pages and opens the
        // file; any other type is ignored.
        if (type != 1) {
            if (type != 0) {
                if (type == 2) {
                    Context context = HnNotePadApplication.getInstance().getApplicationContext();
                    NoteDataManager.saveMixturePdfDataInfo(context, noteId, file);
                    NoteDataManager.markNoteForCloudSync(noteId);
                    PageChangedUtils.clearPages(context, noteId);
                    ThreadManager.getInstance().postToMain(() -> finishWaitAndRefresh());
                }
            } else if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                ThreadManager.getInstance()
                        .postToMain(() -> finishWaitAndRefresh());
            }
        } else {
            ThreadManager.getInstance()
                    .postToMain(() -> sharePdf(file));
        }
    }

    private void refreshNoteTitle() {
        // The preset title is applied only when no save is pending, so a save in progress is not
        // overwritten.
        if (!awaitingSave) {
            String presetTitle = HandPresetNotesHelper.buildPresetTitle(context);
            noteTitle = presetTitle;
            titleLayout.setRealTitleStr(presetTitle);
            note.setTitle(noteTitle);
            mainHandler.sendEmptyMessage(1002);
        }
    }

    static IHnNoteView getNoteView(PdfFragment fragment) {
        return fragment.noteView;
    }

    static Map getPageBackgrounds(PdfFragment fragment) {
        return fragment.pageBackgrounds;
    }

    static void invokeClearSearchData(PdfFragment fragment, int index) {
        fragment.clearSearchData(index);
    }

    static void invokeShareFile(PdfFragment fragment, Uri uri, String type) {
        fragment.shareFile(uri, type);
    }

    /**
     * The preset flag and top state are updated only when the stored string changes, so repeated
     * calls with the same value do nothing.
     */
    private void savePresetNote(String handWritingStr) {
        if (!handWritingStr.equals(CommonUtils2
                .getString(context, "create_preset_note", ""))) {
            CommonUtils2.putString(context,
                    "create_preset_note", handWritingStr);
            SettingsUtils.setPresetHandwritingNote(false);
            CommonUtils2.updateTopState(HnNotePadApplication.getInstance(),
                    note.getIsTop());
        }
    }

    /**
     * Returns Integer.MIN_VALUE when there is no engine or the current page uuid matches no entry
     * in pageList, so callers must check for it before using it as an index.
     */
    private int getCurrentPageIndex() {
        if (noteEngine == null) {
            NotePadLog.error("PdfFragment", "getCurrentPageIndex: mNoteEngine is null");
            return Integer.MIN_VALUE;
        }
        String uuid = noteEngine.getNoteEditor().getCurrentPageUuid();
        PdfPageState focusedPage = pageList.stream()
                .filter(pdfPageState -> TextUtils.equals(pdfPageState.getEntityPage().uuid, uuid))
                .findFirst().orElse(null);

        if (focusedPage != null) {
            int focusedPageIndex = pageList.indexOf(focusedPage);
            if (focusedPageIndex != -1) {
                return focusedPageIndex;
            }
        }

        return Integer.MIN_VALUE;
    }

    /**
     * Either a "detail_come_from" extra other than -1 or the widget flag counts; a null intent
     * gives false.
     */
    private boolean isFromWidgetOrDetail(Intent intent) {
        boolean fromWidgetOrDetail = false;
        if (intent != null) {
            fromWidgetOrDetail = IntentUtils
                    .getIntExtra(intent, "detail_come_from", -1) != -1
                    || IntentUtils
                    .getBooleanExtra(intent, "isFromWidget", false);
        }

        return fromWidgetOrDetail;
    }

    private void finishWaitAndRefresh() {
        // Same 500 ms minimum display rule as dismissWaitAfterDelay; lastSaveTime is overwritten
        // with the delay here too.
        lastSaveTime = 500L - (System.currentTimeMillis() - lastSaveTime);
        if (lastSaveTime > 0L) {
            mainHandler.postDelayed(new PdfFragmentResetTask2(this),
                    lastSaveTime);
        } else {
            lastSaveTime = 0L;
            cancelWaitDialog();
        }

        // Runs whether the dialog closes now or later, so it does not wait for the delayed close.
        prepareJumpToFileManager();
    }

    // Ctrl 组合键控制文本工具栏
    private boolean onPdfKeyDown(int keyCode, KeyEvent event) {
        int metaState = event.getMetaState();
        // 0x7000 covers the Ctrl meta bits (CTRL_ON and both sides); without any of them the key
        // is not a shortcut and is left to the default handling.
        if ((metaState & 0x7000) == 0) {
            NotePadLog.info("PdfFragment", "onPdfKeyDown metaState is false");
            return false;
        }
        // Shortcuts apply only while the text toolbar is shown; otherwise false lets the key reach
        // other handlers.
        if (bottomTextToolBar == null
                || bottomTextToolBar.getVisibility() != View.VISIBLE) {
            NotePadLog.info("PdfFragment", "onPdfKeyDown bottomTextToolBar is false");
            return false;
        }
        // Ctrl+B toggles bold only when no Shift bit is set, so Ctrl+Shift+B falls through and
        // returns false for other handlers.
        if (keyCode == KeyEvent.KEYCODE_B
                && (metaState & (KeyEvent.META_SHIFT_ON
                | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON)) == 0) {
            if (bottomTextToolBar != null) {
                bottomTextToolBar.toggleBold();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_I) {
            if (bottomTextToolBar != null) {
                bottomTextToolBar.toggleItalic();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_U) {
            if (bottomTextToolBar != null) {
                bottomTextToolBar.toggleUnderLine();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_COMMA) {
            if (bottomTextToolBar != null) {
                bottomTextToolBar.increaseTextSize();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_PERIOD) {
            if (bottomTextToolBar != null) {
                bottomTextToolBar.decreaseTextSize();
            }
            return true;
        }

        return false;
    }

    static NotePageParams getPageParams(PdfFragment fragment) {
        return fragment.pageParams;
    }

    static Handler getDelayHandler(PdfFragment fragment) {
        return fragment.delayHandler;
    }

    static void invokeRefreshPreview(PdfFragment fragment, int index) {
        fragment.refreshPreviewLayout(index);
    }
    private ValueAnimator toolBarAnimator;
    private String searchQuery;
    private boolean editable;
    private int pageIndex;
    boolean restoreFinished;
    private boolean dataLoading;
    private boolean amplifierOpen;
    private long eventTimeMillis;
    private boolean skipAnimatorCancel;

    private void sharePdf(File pdfFile) {
        // Stores the time still left in a 500 ms minimum wait, not a timestamp. If lastSaveTime
        // held the moment the wait dialog opened, 200 ms ago, this gives 300, so the dialog is
        // dismissed 300 ms later. If 700 ms have passed, the value is negative and the dialog
        // closes at once.
        lastSaveTime = 500L - (System.currentTimeMillis() - lastSaveTime);
        if (lastSaveTime > 0) {
            mainHandler.postDelayed(new PdfFragmentResetTask3(this), lastSaveTime);
        } else {
            // Resets to zero so a negative remainder is not carried into the next share.
            lastSaveTime = 0;
            cancelWaitDialog();
        }
        // The authority string has to match the FileProvider declared for this app. The same
        // authority is used in handlePhotoTaken.
        Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", pdfFile);
        if (uri != null) {
            // The URI permission is granted before the share intent is built, so the receiving app
            // can read the file.
            ShareUtils.setSpecialUriPermission(uri, context);
            shareFile(uri, "pdf");
        } else {
            NotePadLog.error("PdfFragment", "shareMixturePdf share pdf is error  uri  is null");
        }
    }

    /**
     * requestCode 1 is the only value that is reported to NotePadReporter, on both success and
     * failure.
     */
    private void handlePhotoTaken(int requestCode) {
        Log.d("PdfFragment", "onPhotoTaken: typeNumber" + requestCode);
        if (context == null || noteEngine == null) {
            NotePadLog.error("PdfFragment", "onPhotoTaken mContext or mNoteEngine is null.");
            return;
        }
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            // Always reads the one fixed capture file in the external files directory. Each
            // capture overwrites the previous one.
            File file = new File(context.getExternalFilesDir(null), "notepad_pdf_out_img.jpg");
            Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", file);
            inputStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
            // Zero-byte and recycled bitmaps are treated the same as a failed decode, so the user
            // sees the save-failed toast.
            if (bitmap != null && bitmap.getByteCount() != 0 && !bitmap.isRecycled()) {
                PopWindowSelector popWindowSelector = ensurePopWindowSelector();
                // If the selector has no touch page of its own, it takes its page id and position
                // from popSelectorBean. That bean is only a fallback.
                if (popWindowSelector.getTouchPageId() == null && popSelectorBean != null) {
                    popWindowSelector.setTouchPageId(popSelectorBean.getTouchPageId());
                    popWindowSelector.setShowX(popSelectorBean.getShowX());
                    popWindowSelector.setShowY(popSelectorBean.getShowY());
                }
                if (requestCode == 1) {
                    NotePadReporter.reportDisPictureStatus(context, 0, 1, 0);
                }
                // When the editor supports threaded insertion, the image is added by URI on a
                // worker thread and the decoded bitmap is not used. Otherwise the bitmap decoded
                // here is passed in on the current thread.
                if (Function.isFunctionValid("INoteEditor", "addDragImageByThread")) {
                    ThreadManager.getInstance().submit(() -> {
                        noteEngine.getNoteEditor().addDragImageByThread(uri, popWindowSelector.getShowX(),
                            popWindowSelector.getShowY(), popWindowSelector.getTouchPageId(), () -> finishImageAdd());
                    });
                } else {
                    noteEngine.getNoteEditor().addDragImage(uri, popWindowSelector.getShowX(),
                        popWindowSelector.getShowY(), bitmap, popWindowSelector.getTouchPageId());
                }
                // On success the method returns here, so the failure toast and report below run
                // only for an unusable bitmap.
                return;
            }
            NotePadLog.error("PdfFragment", "onPhotoTaken bitmap is null.");
            Toast.makeText(context, com.hihonor.notepad.R.string.note_toast_save_pic_fail, Toast.LENGTH_SHORT).show();
            if (requestCode == 1) {
                NotePadReporter.reportDisPictureStatus(context, 1, 1, 0);
            }
        } catch (FileNotFoundException exception) {
            NotePadLog.error("PdfFragment", "onPhotoTaken error.");
        } finally {
            IoUtils2.closeInputStream(inputStream);
        }
    }

    private void associationDialogAndToast() {
        if (getActivity() == null || getResources() == null) {
            return;
        }
        // The flag from isLockNote is named isFirstUseLock, and the log prints its negation. When
        // it is false, biometric setup is offered. When it is true, only a toast is shown.
        final boolean isFirstUseLock = LockedPreferenceUtils.isLockNote(context);
        NotePadLog.info("PdfFragment", "associationDialogAndToast isFirstUseLock: " + !isFirstUseLock);
        if (!isFirstUseLock) {
            dealWithFingerIdAndFaceId();
        } else {
            NotesUtils.showNoteLockedToast(getActivity());
        }
    }

    private void dismissAlertDialog() {
        // The field is cleared only when the dialog was showing. A dialog that exists but is
        // hidden keeps its reference.
        if (lockDialog != null && lockDialog.isShowing()) {
            lockDialog.dismiss();
            lockDialog = null;
        }
    }

    /**
     * The public document directory is used when outFileCache is true, and also whenever context
     * is null, because the cache directory needs a context. Returns null only when the document
     * directory cannot be obtained. The toast is shown in that case.
     */
    private File getPdfFile(boolean outFileCache) {
        File file;
        if (outFileCache || context == null) {
            file = FileUtils2.getNotePadDocumentDir();
            if (file == null) {
                Toast.makeText(getActivity(), com.hihonor.notepad.R.string.notepad_export_failed,
                    Toast.LENGTH_SHORT).show();
                NotePadLog.error("PdfFragment", "get sub document file failed.");
                return null;
            }
            // The title is passed through sanitizeFileName so that it is usable as a file name. A
            // second export with the same title resolves to the same path.
            file = new File(file, "/" + FileUtils2.sanitizeFileName(noteTitle) + ".pdf");
        } else {
            file = new File(context.getCacheDir(), "/" + FileUtils2.sanitizeFileName(noteTitle) + ".pdf");
        }
        return file;
    }

    private void cancelAnimators() {
        // While skipAnimatorCancel is set, nothing is torn down, including the global layout
        // listener.
        if (skipAnimatorCancel) {
            return;
        }
        // Each animator is cancelled and then nulled, so calling this method again does nothing.
        if (toolBarAnimator != null) {
            toolBarAnimator.cancel();
            toolBarAnimator = null;
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        if (leftScrollAnimator != null) {
            leftScrollAnimator.cancel();
            leftScrollAnimator = null;
        }
        if (bottomAnimator != null) {
            bottomAnimator.cancel();
            bottomAnimator = null;
        }
        // The listener is removed only when every link in the chain is present. Otherwise it stays
        // attached.
        if (topToolBar != null && topToolBar.getTopToolContainer() != null
            && topToolBar.getTopToolContainer().getViewTreeObserver() != null && globalLayoutListener != null) {
            topToolBar.getTopToolContainer().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    private boolean isDeviceStateValid() {
        if (activity == null) {
            return false;
        }
        int multiWindowMode = MultiWindowHelper.getInstance().getActivityWindowMode(activity);
        // Only window modes 100 and 101 from MultiWindowHelper count as valid. A null activity is
        // always invalid.
        return multiWindowMode == 100 || multiWindowMode == 101;
    }

    private void hideMenu() {
        getPrintHelper().reset();
    }

    /**
     * A ready-made "queryResult" extra takes priority, and the hitTerms and query extras are then
     * ignored.
     */
    private void parseSearchIntent(Intent intent, String guid) {
        searchResult = SearchUtils.getSearchResultExtra(intent, "queryResult");
        if (searchResult != null) {
            return;
        }
        try {
            String paramsStr = IntentUtils.getStringExtra(intent, "hitTerms");
            // The hitTerms JSON is read as a plain Map, so its values are assumed to be string
            // lists without being checked.
            Map<String, List<String>> map = JsonUtils2.fromJson2(paramsStr, Map.class);
            searchQuery = IntentUtils.getStringExtra(intent, "query");
            if (!TextUtils.isEmpty(searchQuery)) {
                // A non-empty query sets a query-only result first. If the hit map has titles or
                // descriptions, that result is replaced below.
                searchResult = new SearchResultBean(guid, searchQuery);
            }
            if (map == null) {
                NotePadLog.info("PdfFragment", "hit is null use query string.");
                return;
            }
            List<String> titles = map.get("title");
            List<String> descriptions = map.get("description");
            // One non-null list is enough. The other one may be null.
            if (titles != null || descriptions != null) {
                searchResult = new SearchResultBean(guid, null, titles, descriptions, -1);
                return;
            }
            NotePadLog.info("PdfFragment", "title list and description list is null.");
        } catch (Exception e) {
            NotePadLog.error("PdfFragment", "get search result fail.");
        }
    }

    private AlertDialog buildFingerAndFaceDialog(View view, boolean isFaceId) {
        String title = getTitleString(view, isFaceId);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title).setView(view)
            .setNegativeButton(com.hihonor.notepad.R.string.Dialog_NoteDetail_DiscardChange, (dialog, which) -> {
                removeViewAndReport(view, isFaceId, dialog, which);
            }).setPositiveButton(com.hihonor.notepad.R.string.notepad_dialog_bind, (dialog, which) -> {
            onBindDialogClick(isFaceId, view, dialog, which);
        });
        // The dialog cannot be cancelled, so it can only be closed with the discard or bind
        // buttons.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // Dialogs are tracked in dialogList only when the list exists.
        if (dialogList != null) {
            dialogList.add(dialog);
        }
        return dialog;
    }

    private void buildFromIntent(Intent intent) {
        NotePadLog.info("PdfFragment", "buildFromIntent");
        if (intent == null) {
            NotePadLog.error("PdfFragment", "buildFromIntent intent null");
            return;
        }

        String action = intent.getAction();
        String mimeType = intent.getType();
        Bundle extras = IntentUtils.getExtras(intent);
        // Both extras and a MIME type are required, even for ACTION_VIEW, which takes its URI from
        // getData().
        if (extras == null || TextUtils.isEmpty(mimeType)) {
            NotePadLog.warn("PdfFragment", "buildFromIntent: extras: " + (extras == null)
                + ",type: " + TextUtils.isEmpty(mimeType));
            return;
        }

        // Default page params are created only if none are set yet, so earlier params are kept.
        if (pageParams == null) {
            pageParams = createDefaultPageParams();
        }
        boolean isIntentActionSend = Intent.ACTION_SEND.equals(action);
        boolean isIntentActionView = Intent.ACTION_VIEW.equals(action);
        boolean isSendOrView = isIntentActionSend || isIntentActionView;
        // Images shared through SEND or VIEW become the page background. Other SEND or VIEW types
        // go through document import. Every other action is rejected with message 64.
        if (isSendOrView && mimeType.startsWith("image/")) {
            if (extras.containsKey(Intent.EXTRA_STREAM)) {
                Parcelable uriExtra = extras.getParcelable(Intent.EXTRA_STREAM);
                if (uriExtra instanceof Uri) {
                    Uri imageUri = (Uri) uriExtra;
                    try {
                        if (context != null) {
                            // Read permission is granted to this app's own package. A
                            // SecurityException here aborts the import with message 64.
                            context.grantUriPermission(context.getPackageName(), imageUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    } catch (SecurityException securityException) {
                        NotePadLog.error("PdfFragment", "buildFromIntent grantPermissionToSelf get permission error");
                        // Message 64 on mainHandler is the shared failure signal for every
                        // rejected import path in this method.
                        mainHandler.sendEmptyMessage(64);
                        return;
                    }
                    if (!checkImageUri(imageUri)) {
                        mainHandler.sendEmptyMessage(64);
                        return;
                    }
                    try {
                        ContentResolver cr = getContext().getContentResolver();
                        // getBitmap can throw IOException. In that case the field keeps its
                        // earlier value, and the check below decides whether to continue.
                        backgroundBitmap = MediaStore.Images.Media.getBitmap(cr, imageUri);
                    } catch (IOException exception) {
                        NotePadLog.error("PdfFragment", "buildFromIntent mBackGroundBitmap IOException");
                    }
                    if (backgroundBitmap == null || backgroundBitmap.getByteCount() == 0
                        || backgroundBitmap.isRecycled()) {
                        mainHandler.sendEmptyMessage(64);
                        return;
                    }
                    // Images below the size checked by isBitmapLargeEnough are rejected with a
                    // toast and failure message 64.
                    if (!isBitmapLargeEnough(backgroundBitmap)) {
                        Toast.makeText(context, context.getString(com.hihonor.notepad.R.string.import_image_size_too_small),
                            Toast.LENGTH_SHORT).show();
                        mainHandler.sendEmptyMessage(64);
                        return;
                    }
                    showLoadingMessage(context, com.hihonor.notepad.R.string.loading);
                    if (handler != null) {
                        handler.post(() -> {
                            updateTitle2();
                        });
                    }
                    // The attach id and the bitmap name are created on the calling thread before
                    // the background task starts, so both phases use the same name.
                    backgroundAttachId = NotesUtils.generateRandomKey();
                    final String mBackGroundBitmapName = NotesUtils.generateNoteUuid();
                    ThreadManager.getInstance().submitWithExecutor(
                        new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                if (backgroundAdapter != null) {
                                    backgroundAdapter.saveBackgroundBitmap(getBackgroundBitmap(PdfFragment.this),
                                        mBackGroundBitmapName);
                                }
                                // The handwriting background is saved as PNG data, but the file
                                // name ends in ".jpg".
                                File handwriteFile = new File(NoteDataManager.getNoteDir(PdfFragment.this.noteUuid),
                                    NotesUtils.getHandwriteBgFileName(getFilePath(PdfFragment.this)) + ".jpg");
                                File file = FileUtils2.saveBitmapAsPng(handwriteFile.getPath(),
                                    getBackgroundBitmap(PdfFragment.this));
                                accessSaveAttachFile(PdfFragment.this, file, mBackGroundBitmapName);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                // Page params are copied and set again before the page is built,
                                // so buildPage sees the updated width and height.
                                accessSetPageParams(PdfFragment.this,
                                    applyPageParams(PdfFragment.this, getPageParams(PdfFragment.this)));
                                scaleBackgroundBitmapOf(PdfFragment.this);
                                EntityPage entityPage = FileOperationManager.getInstance()
                                    .buildPage(PdfFragment.this.noteUuid, getPageParams(PdfFragment.this),
                                        "start", getPageParams(PdfFragment.this).getPageWidth(),
                                        getPageParams(PdfFragment.this).getPageHeight(), mBackGroundBitmapName);
                                if (getHandler(PdfFragment.this) != null) {
                                    // The page is written through the worker handler, and the UI
                                    // handler then adds its state and syncs the order. The
                                    // in-memory list therefore changes only after updatePage has
                                    // run. If there is no handler, neither step runs, but the
                                    // dialog is still cancelled and edit mode is set.
                                    getHandler(PdfFragment.this).post(() -> {
                                        FileOperationManager.getInstance().updatePage("receiveShareImage", entityPage);
                                        PdfFragment.this.mainHandler.post(() -> {
                                            PdfPageState pdfPageState = new PdfPageState();
                                            pdfPageState.setEntityPage(entityPage);
                                            PdfFragment.this.pageList.add(pdfPageState);
                                            syncPageOrder(PdfFragment.this);
                                        });
                                    });
                                }
                                accessCancelWaitDialog(PdfFragment.this);
                                setNoteMode(PdfFragment.this, EnumNoteMode.EDIT_ALL);
                                accessRefreshStylusMode(PdfFragment.this, getNoteMode(PdfFragment.this));
                            }
                        });
                }
            }
        } else if (isSendOrView) {
            importStartTime = System.currentTimeMillis();
            NotePadReporter.reportPdfImportSource(context, 1);
            Uri uri = null;
            if (extras.containsKey(Intent.EXTRA_STREAM)) {
                Parcelable uriExtra = extras.getParcelable(Intent.EXTRA_STREAM);
                if (uriExtra instanceof Uri) {
                    uri = (Uri) uriExtra;
                }
            }
            // For VIEW, getData() always replaces any EXTRA_STREAM value.
            if (isIntentActionView) {
                uri = intent.getData();
            }
            if (uri == null) {
                NotePadLog.error("PdfFragment", "buildFromIntent uri is null");
                mainHandler.sendEmptyMessage(64);
                return;
            }
            // mimeType is replaced with the type resolved from the URI. The intent's own type is
            // used only for the image check above.
            mimeType = CommonUtils2.getMimeType(uri, context);
            NotePadLog.info("PdfFragment", "buildFromIntent: mimeType = " + mimeType);
            if (!CommonUtils2.isImportFileTypeValid(mimeType)) {
                NotePadLog.warn("PdfFragment", "buildFromIntent uri mimeType is invalid");
                mainHandler.sendEmptyMessage(64);
                return;
            }
            // PDFs are imported directly. Other valid types are handed to the office app.
            if ("application/pdf".equals(mimeType)) {
                importFileFromUri(uri, true);
                return;
            }
            // The URI is kept in contentUri, probably so the import can continue after the office
            // app is restored.
            contentUri = uri;
            if (!CommonUtils2.isPackageInstalled(context, "com.hihonor.hnoffice")) {
                NotePadLog.info("PdfFragment", "honor office do not exist, need restore it");
                restoreHonorOffice();
            } else if (SignCheck.verifyAppSign(context, 2)) {
                importMsFile(uri, context);
            } else {
                NotePadLog.warn("PdfFragment", "buildFromIntent APP exist, but sign error");
                mainHandler.sendEmptyMessage(64);
            }
        } else {
            NotePadLog.warn("PdfFragment", "buildFromIntent action error or mimeType is wrony"
                + ", mimetype = " + mimeType);
            mainHandler.sendEmptyMessage(64);
        }

    }

    private int computePopupWidth() {
        List<String> menuTitle = new ArrayList<>();
        menuTitle.add(getResources().getString(com.hihonor.notepad.R.string.take_photo));
        menuTitle.add(getResources().getString(com.hihonor.notepad.R.string.pickPhoto));
        // longString.get() is safe here because the list always holds two entries.
        Optional<String> longString = menuTitle.stream().max(Comparator.comparing(String::length));
        Paint paint = new TextPaint();
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // 16 sp text, scaled by the user's font-size setting.
        paint.setTextSize(scaledDensity * 16.0F);
        int width = (int) paint.measureText(longString.get());
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        columnSystem.setColumnType(10);
        int padding = CommonUtils2.dpToPx(context, 32.0F);
        // Text width plus 32 dp of padding, limited to the column system's range. For example, 180
        // px of text plus 96 px of padding gives 276, which is then kept between the minimum and
        // maximum column width.
        return Math.min(Math.max(width + padding, columnSystem.getMinColumnWidth()), columnSystem.getMaxColumnWidth());
    }

    private boolean shouldReportAttachment(String attachTypeName, long changeTime) {
        if (context == null) {
            return false;
        }
        long lastReportTime = DfxStore.getStore(context, "dfx_report").getLong("ATTACH_REPORT_" + attachTypeName, 0L);
        // Reports are allowed at most once per 24 hours, 86,400,000 ms, for each attachment type.
        // A missing record reads as 0, so the first report always passes.
        boolean isShouldReport = (changeTime - lastReportTime) > 86400000L;
        if (!isShouldReport) {
            NotePadLog.info("PdfFragment", "Attachment too many is recently reported, last report time: "
                + lastReportTime);
        }
        return isShouldReport;
    }

    /**
     * Static accessors give the async tasks and inner classes access to private state.
     */
    static Intent getPendingIntent(PdfFragment pdfFragment) {
        return pdfFragment.pendingIntent;
    }

    static Runnable getPendingTask(PdfFragment pdfFragment) {
        return pdfFragment.pendingRunnable;
    }

    static boolean isAmplifierOpen(PdfFragment pdfFragment) {
        return pdfFragment.amplifierOpen;
    }

    static void setSearchLayoutQuery(PdfFragment pdfFragment, String searchLayoutQuery) {
        pdfFragment.searchLayoutQuery = searchLayoutQuery;
    }

    static NotePageParams applyPageParams(PdfFragment pdfFragment, NotePageParams notePageParams) {
        return pdfFragment.copyPageParams(notePageParams);
    }

    static void syncLockState(PdfFragment pdfFragment, SharedPreferences sharedPreferences) {
        pdfFragment.refreshLockState(sharedPreferences);
    }

    static void invokeUpdateBookmarks(PdfFragment pdfFragment, ArrayList bookmarks, int fromIndex, int offset, boolean isTriggerByImportButton) {
        pdfFragment.updateBookmarks(bookmarks, fromIndex, offset, isTriggerByImportButton);
    }

    static void invokeOnPreviewAnimationEnd(PdfFragment pdfFragment, FrameLayout frameLayout) {
        pdfFragment.onPreviewAnimationEnd(frameLayout);
    }

    static void refreshContent(PdfFragment pdfFragment) {
        pdfFragment.showContentView();
    }
  private static final String TAG = "PdfFragment";
  private RelativeLayout layoutRoot;
  private long lastActionTime;
  private AlertDialog quitDialog;
  private NotificationClickReceiver clickReceiver;
  private boolean contentChanged;

  private void addDragImage(Uri uri, PopWindowSelector popWindowSelector) {
    if (noteEngine == null) {
      return;
    }
    getPrintHelper().scheduleShowDialog();
    noteEngine
        .getNoteEditor()
        .addDragImageByThread(
            uri,
            popWindowSelector.getShowX(),
            popWindowSelector.getShowY(),
            popWindowSelector.getTouchPageId(),
            () -> hideMenu());
  }

  private void handleSelectedImages(int resultCode, Intent data, float x, float y, String pageId){
    if (noteEngine == null) {
      NotePadLog.error(TAG, "onSelectFinish mNoteEngine is null.");
      return;
    }
    // Without a page id there is nowhere to place the images, so nothing is added.
    if (TextUtils.isEmpty(pageId)) {
      NotePadLog.error(TAG, "onSelectFinish pageId is null.");
      return;
    }
    final ArrayList<Uri> selectedUris = NotesUtils.getSelectedUris(data);
    try {
      // Images are added only when the picker returned RESULT_OK and at least one Uri; otherwise
      // only the finally block runs.
      if (CollectionUtils.isNotEmpty(selectedUris) && resultCode == Activity.RESULT_OK) {
        getPrintHelper().scheduleShowDialog();
        // Every image except the last is added directly with addImageElement. Only the last one
        // goes through the threaded drag path, whose callback refreshes the editor once after the
        // whole batch.
        for (int i = 0; i < selectedUris.size(); i++) {
          // The bitmap is decoded for every image, including the last one where the threaded path
          // takes only the Uri. A failed decode throws and stops the remaining images.
          Bitmap imageBitmap =
                  MediaStore.Images.Media.getBitmap(
                          getContext().getContentResolver(), selectedUris.get(i));
          if (i == selectedUris.size() - 1) {
            // addDragImageByThread is called only when the engine reports it is available.
            // Otherwise the image is added on the main thread with the bitmap decoded here.
            if (Function.isFunctionValid("INoteEditor", "addDragImageByThread")) {
              noteEngine
                      .getNoteEditor()
                      .addDragImageByThread(selectedUris.get(i), x, y, pageId, () -> finishImageAdd());
            } else {
              // Loop variables are copied into final locals so the lambda sees this iteration's
              // index and position, not later values.
              final int index = i;
              final float imageX = x;
              final float imageY = y;
              ThreadManager.getInstance().runOnMainThread(
                      () -> addDragImageToEditor(selectedUris, index, imageX, imageY, imageBitmap, pageId));
            }
          } else {
            noteEngine
                    .getNoteEditor()
                    .addImageElement(selectedUris.get(i), x, y, imageBitmap, pageId);
          }
          // Offset each following image so they do not overlap.
          x += 50;
          y += 50;
        }
      }
    } catch (Exception e) {
      // Any failure ends the batch. Images added before the failure stay in the editor.
      NotePadLog.error(TAG, "onSelectFinish Exception error.");
    } finally {
      // Runs on every path after the dialog was scheduled, including the exception path, so the
      // wait state is always cleared.
      getPrintHelper().reset();
    }
  }

  private void cancelWaitDialog() {
    getPrintHelper().dismissDialog();
  }

  private void updateLockIconVisibility(boolean isAnimating) {
    if (appbarLockLayout != null) {
      if (isAnimating || isNoteLocked()) {
        if (isNoteLocked()) {
          CommonUtils2.setViewVisibility(appbarLockLayout, View.VISIBLE);
          if (appbarLockView != null) {
            if (LockedUtils.isNoteLockedByState(noteUuid)) {
              NotePadLog.info(TAG, "setSplitAndDetailLockIconVisible: ic_unlock");
              appbarLockView.setImageResource(R.drawable.ic_unlock);
            } else {
              NotePadLog.info(TAG, "setSplitAndDetailLockIconVisible: ic_lock");
              appbarLockView.setImageResource(R.drawable.ic_menu_lock);
            }
          }
        }
      } else {
        CommonUtils2.setViewVisibility(appbarLockLayout, View.GONE);
      }
    }
  }

  private void changeCurrentPageParams(PageParams pageParams) {
    if (noteEngine == null) {
      NotePadLog.error(TAG, "changeCurrentPageParams noteEngine is null");
      return;
    }
    final INoteEditor noteEditor = noteEngine.getNoteEditor();
    String currentId = noteEditor.getCurrentPageUuid();
    if (TextUtils.isEmpty(currentId)) {
      NotePadLog.error(TAG, "changeCurrentPageParams currentId is null");
      return;
    }
    // This mutates the caller's PageParams so that the engine call below targets the current page.
    pageParams.setId(currentId);

    // Finds the page state whose entity uuid matches the editor's current page. If none matches,
    // nothing is changed.
    final PdfPageState page =
        pageList
            .stream()
            .filter(pdfPage -> TextUtils.equals(pdfPage.getEntityPage().uuid, currentId))
            .findFirst()
            .orElse(null);
    if (page == null) {
      NotePadLog.error(TAG, "changeCurrentPageParams page is null");
      return;
    }
    EntityPage entityPage = page.getEntityPage();
    if (entityPage == null) {
      NotePadLog.error(TAG, "changeCurrentPageParams entityPage is null");
      return;
    }
    // The old background string must be read before it is overwritten, so the previous background
    // can be parsed and kept in pageBackgroundList below.
    String backgroundId = entityPage.backgroundUuid;
    entityPage.backgroundUuid =
        FileOperationManager.getInstance()
            .serializeBackground(this.pageParams.getPageBackgroundParams());
    String entityPage_data2 = entityPage.data2;
    final Gson gson = new Gson();
    // data2 is read with a plain Gson and written back with the PageParamsExpanded type adapter.
    // Only width, height and direction are replaced; other fields pass through the round trip.
    PageParamsExpanded pageParamsExpanded = gson.fromJson(entityPage_data2, PageParamsExpanded.class);
    pageParamsExpanded.setWidth(this.pageParams.getPageWidth());
    pageParamsExpanded.setHeight(this.pageParams.getPageHeight());
    pageParamsExpanded.setDirection(this.pageParams.getPageDirection());
    entityPage.data2 =
        new GsonBuilder()
            .registerTypeAdapter(PageParamsExpanded.class, new PageParamsExpandedTypeAdapter())
            .create()
            .toJson(pageParamsExpanded);
    final PageBackgroundParams pageBackgroundParams =
        FileOperationManager.getInstance().parseBackgroundParams(entityPage.backgroundUuid);
    // The background parsed from the new serialized string is registered for this page id, so the
    // adapter and the stored entity agree.
    putPageBackground(currentId, pageBackgroundParams);
    PageBackgroundParams oldBackgroundParams =
        FileOperationManager.getInstance().parseBackgroundParams(backgroundId);
    // The old background is kept only if its string parses to non-null params.
    if (oldBackgroundParams != null) {
      pageBackgroundList.add(oldBackgroundParams);
    }
    backgroundAdapter.setNoteParams(this.pageParams, noteUuid);
    // The engine is updated only when it reports changePageParams as available. The local entity
    // and background changes above apply either way.
    if (Utils.checkFuntionValid("IHnNoteEngine", "changePageParams")) {
      noteEngine.changePageParams(pageParams);
    }
  }

  /**
   * Does the same work as changeCurrentPageParams, but for every page. Null pages and pages
   * without an entity are skipped and keep their old values.
   */
  private void changeGlobalParams(PageParams pageParams) {
    if (noteEngine == null) {
      NotePadLog.error(TAG, "changeGlobalParams: mNoteEngine is null");
      return;
    }
    if (this.pageParams == null) {
      NotePadLog.error(TAG, "changeGlobalParams: mPageParams is null");
      return;
    }
    // Each page gets the same serialized background and size from this.pageParams. The argument is
    // passed to the engine only after the loop.
    for (PdfPageState pdfPage : pageList) {
      if (pdfPage == null) {
        continue;
      }
      final EntityPage entityPage = pdfPage.getEntityPage();
      if (entityPage == null) {
        continue;
      }
      // Read before the overwrite so the previous background is not lost.
      String backgroundId = entityPage.backgroundUuid;
      entityPage.backgroundUuid =
          FileOperationManager.getInstance()
              .serializeBackground(this.pageParams.getPageBackgroundParams());

      String pageData2 = entityPage.data2;

      final Gson gson = new Gson();
      PageParamsExpanded expandedParams = gson.fromJson(pageData2, PageParamsExpanded.class);
      expandedParams.setWidth(this.pageParams.getPageWidth());
      expandedParams.setHeight(this.pageParams.getPageHeight());
      expandedParams.setDirection(this.pageParams.getPageDirection());
      entityPage.data2 =
          new GsonBuilder()
              .registerTypeAdapter(PageParamsExpanded.class, new PageParamsExpandedTypeAdapter())
              .create()
              .toJson(expandedParams);

      final PageBackgroundParams pageBackgroundParams =
          FileOperationManager.getInstance().parseBackgroundParams(entityPage.backgroundUuid);
      putPageBackground(entityPage.uuid, pageBackgroundParams);
      PageBackgroundParams oldBackgroundParams =
          FileOperationManager.getInstance().parseBackgroundParams(backgroundId);
      backgroundAdapter.setNoteParams(this.pageParams, noteUuid);
      if (oldBackgroundParams != null) {
        pageBackgroundList.add(oldBackgroundParams);
      }
    }
    // The engine is told once, after all local page entities have been rewritten, and only if it
    // reports changeGlobalParams as available.
    if (Utils.checkFuntionValid("IHnNoteEngine", "changeGlobalParams")) {
      noteEngine.changeGlobalParams(pageParams);
    }
  }

  /**
   * Builds, but does not show, the quit dialog for a hand-preset note. The negative button
   * discards the note; the positive button saves it with the given save type.
   */
  private void createHandPresetNoteQuitDialog(SaveType type) {
    if (activity != null) {
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      SpannableStringBuilder saveText =
          new SpannableStringBuilder(
              this.getActivity()
                  .getResources()
                  .getString(R.string.dialog_notedetail_savechange));
      // Both button labels are spans in the functional colour across their full length, so the
      // labels are styled in place of plain strings.
      saveText.setSpan(
          new ForegroundColorSpan(context.getColor(R.color.notepad_magic_functional)),
          0,
          saveText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      SpannableStringBuilder exitText =
          new SpannableStringBuilder(
              this.getActivity().getResources().getString(R.string.btn_dialog_quickrecord_back));
      exitText.setSpan(
          new ForegroundColorSpan(context.getColor(R.color.notepad_magic_functional)),
          0,
          exitText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      if (this.getActivity() == null || this.getActivity().getResources() == null) {
        return;
      }
      quitDialog =
          builder
              .setMessage(this.getActivity().getResources().getString(R.string.handpreset_note_quit))
              .setNegativeButton(
                  exitText,
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      // The discard path sets the delete flag before deleting, then switches to
                      // read-only mode. It also marks hand-preset generation as running and clears
                      // the save flag so no later save revives the note.
                      PdfFragment.this.deleted = Boolean.TRUE;
                      PdfFragment.this.confirmDeleteNote();
                      PdfFragment.accessRefreshStylusMode(PdfFragment.this, EnumNoteMode.READ_ONLY);
                      PdfFragment.callSavePresetNote(
                          PdfFragment.this, PdfFragment.getNote(PdfFragment.this).uuid);
                      HandPresetNotesHelper.setGenerating(true);
                      PdfFragment.setNeedSave(PdfFragment.this, false);
                    }
                  })
              .setPositiveButton(
                      saveText,
                      new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          PdfFragment.callSavePresetNote(
                              PdfFragment.this, PdfFragment.getNote(PdfFragment.this).uuid);
                          final String text =
                              ((EditText) PdfFragment.accessTitleEditText(PdfFragment.this)).getText().toString();
                          // If the title still equals the default preset title, the title is left
                          // unchanged and the save flag is cleared. Any other text becomes the
                          // note title.
                          if (PdfFragment.getHostContext(PdfFragment.this) != null) {
                            if (PdfFragment.getHostContext(PdfFragment.this)
                                .getString(R.string.preset_hand_note_title).equals(text)) {
                              PdfFragment.setNeedSave(PdfFragment.this, false);
                            } else {
                              PdfFragment.getNote(PdfFragment.this).setTitle(text);
                            }
                          }
                          // The reset and save are posted to the handler rather than run inside
                          // the click callback.
                          PdfFragment.getHandler(PdfFragment.this).post(() -> resetAndSave(type));
                        }

                        // Detaches the note from the preset state (default note, default account,
                        // not pinned, current folder). Page state is updated first, then the note
                        // row, then the save with the original type.
                        private void resetAndSave(SaveType type) {
                          PdfFragment.getNote(PdfFragment.this).setDefaultNote("");
                          PdfFragment.getNote(PdfFragment.this).setAccountUuid("default_account_uuid");
                          PdfFragment.getNote(PdfFragment.this).setIsTop(0);
                          PdfFragment.getNote(PdfFragment.this)
                              .setFolderUuid(PdfFragment.getFolderId(PdfFragment.this));
                          PdfFragment.invokeRefreshNoteTitle(PdfFragment.this);
                          AppDatabase.getDatabase().noteDao().update(PdfFragment.getNote(PdfFragment.this));
                          PdfFragment.saveDataWithType(PdfFragment.this, type);
                          PdfFragment.setNeedSave(PdfFragment.this, false);
                        }
                      })
              .create();
    }
  }

  /**
   * These static accessors let the anonymous dialog listeners and other package classes reach
   * private state through the fragment instance.
   */
  static boolean isPageLoaded(PdfFragment fragment) {
    return fragment.pageLoaded;
  }

  static void setNeedSave(PdfFragment fragment, boolean mNeedSave) {
    fragment.needSave = mNeedSave;
  }

  static void accessCreatePdfFile(PdfFragment pdfFragment, String uuid, File file, int mode) {
    pdfFragment.createPdfFile(uuid, file, mode);
  }

  static void invokeResetLockMaskViewStatus(PdfFragment fragment, boolean expanded) {
    fragment.resetLockMaskViewStatus(expanded);
  }

  private void changeBrushByDoubleClick() {
    NotePadLog.info(TAG, "changeBrushByDoubleClick");
    Activity activity = getActivity();
    // A missing setting defaults to 1, so double tap is treated as enabled unless the setting is
    // explicitly 0.
    int doubleClickSwitchState =
        SettingsUtils.getGlobalInt(getContext(), "key_double_tap_to_switch", 1);
    if (activity == null || doubleClickSwitchState == 0) {
      NotePadLog.error(TAG, "DoubleClick switch state = " + doubleClickSwitchState);
      return;
    }
    // The popup is refreshed even when the window has no focus. Only the tool switch below needs
    // focus and the toolbar.
    if (pdfDocument != null) {
      pdfDocument.refreshPopup();
    }
    if (!activity.hasWindowFocus()) {
      NotePadLog.error(TAG, "DoubleClick !activity.hasWindowFocus()");
      return;
    }
    if (topToolBar == null) {
      NotePadLog.error(TAG, "onBrushDoubleClick false.");
      return;
    }
    NotePadLog.info(TAG, "onBrushDoubleClick Start");
    NotePadReporter.reportDoubleClickSwitch(context);
    topToolBar.updateToolState();
  }


  /**
   * The popup is sized to its longest label by character count, measured at 16sp, plus 48dp, and
   * clamped to the column system's limits. Example: a 200px label at density 3 gives 200 + 144 =
   * 344px before clamping.
   */
  private int calculatePopupWidth() {
    ArrayList<String> popupItems = new ArrayList<>();
    popupItems.add(getResources().getString(R.string.handwritingnote_add_page));
    // The draft item appears only when the stylus feature exists and drafts are available, so the
    // width matches the items actually shown.
    if (HnEngineFactory.isHnStylusFeatureExist() && HnEngineFactory.checkDraftAvailable()) {
      popupItems.add(getResources().getString(R.string.import_draft));
    }
    popupItems.add(getResources().getString(R.string.import_image));
    popupItems.add(getResources().getString(R.string.import_document));
    String longestItem =
        popupItems.stream()
            .max(Comparator.comparing(String::length))
            .get();
    final TextPaint textPaint = new TextPaint();
    textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    int maxWidth = (int) textPaint.measureText(longestItem);
    HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
    // Column type 10 sets which column width bounds the popup uses.
    hwColumnSystem.setColumnType(10);
    return Math.min(
        Math.max(maxWidth + CommonUtils2.dpToPx(context, 48), hwColumnSystem.getMinColumnWidth()),
        hwColumnSystem.getMaxColumnWidth());
  }

  /**
   * needSave short-circuits. Otherwise any editor change, local content change, active stylus
   * draft or saved bookmark counts as unsaved.
   */
  private boolean hasUnsavedChanges() {
    if (needSave) {
      return true;
    }
    boolean isDocumentChanged = false;
    if (noteEngine != null && noteEngine.getNoteEditor() != null) {
      isDocumentChanged = noteEngine.getNoteEditor().isChanged();
    }

    boolean hasActiveStylus = false;
    if (draftManager != null) {
      hasActiveStylus = draftManager.isStylusActive();
    }

    boolean hasBookmarkSaved = false;
    if (bookmarkManager != null) {
      hasBookmarkSaved = bookmarkManager.isSaved();
    }
    return isDocumentChanged || contentChanged || hasActiveStylus || hasBookmarkSaved;
  }

  private void enableToolBarImage(String text) {
    topToolBar.refreshTools();
    topToolBar.setImageEnable(true);
  }

  private void startSave() {
    NotePadLog.info(TAG, "PdfFragment : onStartSave");
    // The timestamp is recorded before any work, so it marks the start of the save even if merging
    // fails.
    lastSaveTime = System.currentTimeMillis();
    if (noteEngine != null) {
      final INoteEditor noteEditor = noteEngine.getNoteEditor();
      // Changed pages are merged first, before the draft is saved.
      PageChangedUtils.mergePages(context, noteUuid, noteEditor.getChangedPages());
    }

    if (draftManager != null) {
      // The second argument is true only for auto save.
      draftManager.saveDraft(true, saveTriggerType == SaveType.TYPE_AUTO_SAVE);
      // Pause and auto save keep the draft open for further editing. Every other save type closes
      // it.
      if (saveTriggerType != SaveType.TYPE_ON_PAUSE && saveTriggerType != SaveType.TYPE_AUTO_SAVE) {
        draftManager.closeDraft2();
      }
    }
  }

  /**
   * Only acts in a full-screen activity. There, the icon is updated to the not-full-screen state
   * and the exit animation starts.
   */
  private void dealExpandClick() {
    final boolean isFullScreenActivity = CommonUtils2.isFullScreenWindow(getActivity());
    final boolean notFullScreen = !isFullScreenActivity;
    if (isFullScreenActivity) {
      if (undoRedoManager != null) {
        undoRedoManager.updateFullScreenIcon(context, notFullScreen);
      }
      // The animation object is created once and reused. A click while it is running does not
      // restart it.
      if (exitDialog == null) {
        exitDialog = new ExpandAnimation();
      }
      if (!exitDialog.isAnimating()) {
        exitDialog.startAnimation(activity, notFullScreen);
      }
    }
  }
    private String pdfDocPath;
    private String pdfAttachDir;
    private String aiNoteId;
    private boolean isPageLoaded;
    private boolean isNeedRefresh;
    private long lastAttachReportTime;
    private RelativeLayout overlayLayout;
    private AlertDialog preVerifyDialog;
    private boolean isKeyboardShowing;
    private Uri pdfUri;
    private boolean isToLockNote;
    private int previewItemWidth;
    private int previewItemHeight;
    private int previewMargin;
    private int maxPreviewCount;
    private boolean isDeviceSupportLock;
    private Boolean isEditableState;
    private boolean isTouchingCanvas;
    private boolean isSearchMode;
    private boolean isExportEnable;
    private boolean isOnForeground;
    private int previewWidth;
    private boolean isShareDirect;
    private int currentOrientation;

    private void dealWithClickUnLock(int a) {
        if (getActivity() != null && context != null && lockPresenter != null) {
            ThreadManager.getInstance()
                    .submitWithExecutor(new BaseAsyncTask<Void, Void, EntityNote>(new Void[0]) {
                @Override
                protected EntityNote doInBackground(Void[] params) {
                    // Runs on a worker thread because the note is read from the database by uuid.
                    return AppDatabase.getDatabase().noteDao().getNoteByUuid(PdfFragment.this.noteUuid);
                }

                @Override
                protected void onPostExecute(EntityNote note) {
                    super.onPostExecute(note);
                    // The fragment may have detached while the query ran, so the activity is
                    // checked again on the main thread.
                    if (note != null && PdfFragment.this.getActivity() != null) {
                        int lockUnsupported;
                        // A lockVersion above 1 is treated as a lock this path cannot open. The
                        // user gets a tip instead of the unlock flow.
                        if (note.lockVersion > 1) {
                            lockUnsupported = 1;
                        } else {
                            lockUnsupported = 0;
                        }
                        // Unlocking starts only for a lock version of 1 or less on a device that
                        // supports locking. After that, a non-empty noteDescription is treated as
                        // a saved position and the engine jumps there.
                        if (lockUnsupported == 0 && PdfFragment.accessDeviceSupportLock(PdfFragment.this)) {
                            PdfFragment.callValidStateForUnLock(PdfFragment.this, a);
                            if (!TextUtils.isEmpty(note.noteDescription) && PdfFragment.getNoteEngine(PdfFragment.this) != null) {
                                // The jumping flag is raised before jumpToPageWithOffset, so
                                // scroll callbacks fired by the jump can tell it apart from a user
                                // scroll.
                                PdfFragment.this.pageOffsetRestored = true;
                                NotePadLog.info("PdfFragment", "dealWithClickUnLock jumpToPageWithOffset......");
                                PdfFragment.getNoteEngine(PdfFragment.this).jumpToPageWithOffset(note.noteDescription);
                                return;
                            }
                        } else {
                            // Lack of device support is checked before the version, so an
                            // unsupported device always gets the support toast, whatever the
                            // lockVersion.
                            if (!PdfFragment.accessDeviceSupportLock(PdfFragment.this)) {
                                NotePadReporter.reportOnceEventCount(PdfFragment.this.getActivity(), 538);
                                Toast.makeText(PdfFragment.this.getActivity(),
                                        com.hihonor.notepad.R.string.notepad_lock_device_support, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (lockUnsupported != 0) {
                                NotePadReporter.reportOnceEventCount(PdfFragment.getHostContext(PdfFragment.this), 539);
                                PdfFragment fragment = PdfFragment.this;
                                Toast.makeText(fragment.getActivity(),
                                        com.hihonor.notepad.R.string.notepad_locked_note_content, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            NotePadLog.warn("PdfFragment", "dealWithClickUnLock invalid branch");
                        }
                    }
                }
            });
        }
    }

    private void dealWithFingerIdAndFaceId() {
        if (dialogQueue != null) {
            // Both views are inflated even when neither prompt is needed.
            View fingerView = getLayoutInflater().inflate(com.hihonor.notepad.R.layout.dialog_bind_finger_id, null, false);
            View faceView = getLayoutInflater().inflate(com.hihonor.notepad.R.layout.dialog_bind_face_id, null, false);
            // The bind prompts are queued in a fixed order: fingerprint, then face, then the lock
            // guide. A prompt is added only when the sensor exists but has nothing enrolled.
            if (LockedPreferenceUtils.hasFingersAbility(context) && !LockedPreferenceUtils.isFingersBound(context)) {
                AlertDialog dialog = buildFingerAndFaceDialog(fingerView, true);
                // A dialog is queued only when it could be built. If the queue refuses one, the
                // rest of the sequence is abandoned and nothing is shown.
                if (dialog != null && !dialogQueue.offer(dialog)) {
                    return;
                }
            }
            if (LockedPreferenceUtils.hasFacesAbility(context) && !LockedPreferenceUtils.isFacesBound(context)) {
                AlertDialog dialog = buildFingerAndFaceDialog(faceView, false);
                if (dialog != null && !dialogQueue.offer(dialog)) {
                    return;
                }
            }
            AlertDialog dialog = lockedGuideDialog();
            // The dialogs start showing only after the lock guide has been queued, so the guide is
            // always last in the sequence.
            if (dialogQueue.offer(dialog)) {
                showDialogsInOrder();
                return;
            }
        }
    }

    private void dealWithPreVeryDialogClick(int which) {
        Intent intent = LockedUtils.createLockScreenSettingsIntent();
        // Only button value 3 starts verification. Every other value returns without reporting or
        // launching anything.
        if (which != 3) {
            return;
        }
        NotePadReporter.reportOnceEventWithIntValue(context, 524, "oper", 1);
        // Uses request code 11, which doLockNote handles when the result comes back.
        CommonUtils2.startActivityForResultSafely(this, intent, 11);
    }

    private void disMissPreVerifyDialog() {
        Dialog dialog = preVerifyDialog;
        if (dialog != null) {
            dialog.dismiss();
            // The field is cleared after dismissal, so a repeated call does nothing.
            preVerifyDialog = null;
        }
    }

    private void doLockNote(int requestCode, int resultCode) {
        if (requestCode == 11) {
            if (resultCode == 1) {
                NotePadReporter.reportOnceEventCount(context, 526);
                // Verified-note bookkeeping runs only when fusion auth is enabled and this is an
                // unlock, not a lock. Because of the !isToLockNote check, the remove branches
                // below cannot run from here.
                if (DeviceSecureManager.isDeviceSecure(context) && !isToLockNote) {
                    // Face mode and fingerprint mode keep separate verified-note sets. Only face
                    // mode also marks the manager as verified before its state is reset.
                    if (!LockedPreferenceUtils.isFacesBound(context)) {
                        boolean toLock = isToLockNote;
                        if (!toLock) {
                            HnNotePadApplication.getInstance().addVerifiedNote(noteUuid);
                        } else if (toLock) {
                            HnNotePadApplication.getInstance().removeVerifiedNote(noteUuid);
                        }
                    } else {
                        boolean toLock = isToLockNote;
                        if (!toLock) {
                            HnNotePadApplication.getInstance().addFaceVerifiedNote(noteUuid);
                        } else if (toLock) {
                            HnNotePadApplication.getInstance().removeFaceVerifiedNote(noteUuid);
                        }
                        PasswordAuthManager.getInstance().setPasswordValidity(true);
                    }
                    PasswordAuthManager.getInstance().toggleValidityChangeValue();
                }
                // The pre-verify dialog is dismissed whenever the result succeeds, for both
                // locking and unlocking.
                disMissPreVerifyDialog();
                NotePadLog.info("PdfFragment", "doLockNote mIsToLockNote: " + isToLockNote);
                // On success, isToLockNote decides the direction. Locking applies the lock and
                // shows the mask. Unlocking removes the mask and updates the menu.
                if (isToLockNote) {
                    lockPresenter.lockData(noteUuid, null);
                    associationDialogAndToast();
                    updateLockViewAndPref();
                    setLockedMaskView(true);
                    return;
                }
                setLockedMaskView(false);
                updateLockIconState();
            } else if (isToLockNote) {
                disMissPreVerifyDialog();
                // The 350 ms delay lets the returning activity and the dismissed dialog settle
                // before the guide appears.
                mainHandler.postDelayed(() -> showLockDialog(), 350L);
            } else {
                NotePadLog.debug("PdfFragment", "doLockNote do nothing");
            }
        }
        // Request code 12 is checked separately from code 11. On success it only marks fusion auth
        // as verified, and only when auth is enabled.
        if (requestCode == 12) {
            if (resultCode == 1) {
                if (DeviceSecureManager.isDeviceSecure(context)) {
                    PasswordAuthManager.getInstance().setPasswordValidity(true);
                    return;
                }
            } else {
                // Any result other than 1 for request 12 shows the unlock failure guide after the
                // same 350 ms delay.
                mainHandler.postDelayed(() -> showConfirmDialog(), 350L);
            }
        }
    }

    static Boolean accessEditableState(PdfFragment fragment) {
        return fragment.isEditableState;
    }

    static void accessSetTouchingCanvas(PdfFragment fragment, boolean isTouching) {
        fragment.isTouchingCanvas = isTouching;
    }

    static void accessDealExpandClick(PdfFragment fragment) {
        fragment.dealExpandClick();
    }

    static void accessRefreshToolBar(PdfFragment fragment) {
        fragment.refreshTopToolContainer();
    }

    /**
     * Returns true if either preview list is in select mode. A null layout counts as not
     * selecting.
     */
    private boolean isAnyPreviewInSelectMode() {
        NotePreviewLayout layout = previewLayout;
        if (layout == null || !layout.getSelectMode()) {
            NotePreviewLayout secondLayout = secondPreviewLayout;
            if (secondLayout == null || !secondLayout.getSelectMode()) {
                return false;
            }
        }
        return true;
    }

    private void disableImageInsert() {
        topToolBar.setImageEnable(false);
    }

    public void openAmplifier() {
        if (noteEngine == null) {
            NotePadLog.error("PdfFragment", "openAmp: mNoteEngine is null");
            return;
        }
        if (activity != null) {
            // Float.parseFloat throws NumberFormatException if the stored preference is not
            // numeric. Only NaN is handled below.
            float scale = Float.parseFloat(CommonUtils2.getString(getContext(), "Amplifier_scale", "3.0"));
            float panelHeight = Float.parseFloat(CommonUtils2.getString(getContext(), "Amplifier_panel_height", "0.5"));
            boolean isPad = CommonUtils2.isLargeScreen();
            boolean isLandscape = CommonUtils2.isLandscapeOrientation(context);
            // On phones the panel height is capped at 0.55 of the screen, and in landscape it is
            // also raised to at least 0.35. For example, 0.2 becomes 0.35 and 0.7 becomes 0.55.
            // Pads keep the stored value.
            if (!isPad) {
                panelHeight = Math.min(0.55F, panelHeight);
                if (isLandscape) {
                    panelHeight = Math.max(0.35F, panelHeight);
                }
            }
            // The scale is clamped into 2.0 to 5.0. A stored value of "8" becomes 5.0 and "1"
            // becomes 2.0.
            float clampedScale = Math.max(2.0F, Math.min(5.0F, scale));
            // Math.max and Math.min pass NaN through, so a stored "NaN" would survive the clamp.
            // It is reset to the 3.0 default here.
            if (Float.isNaN(clampedScale)) {
                clampedScale = 3.0F;
            }
            // The newer overload that also passes the minimum page size is used only when the
            // engine reports both functions as available. Otherwise the older three-argument call
            // is used.
            if (Utils.checkFuntionValid("IHnNoteEngine", "openAmplifier")
                    && Utils.checkFuntionValid("INoteEditor", "getPageMinSize")) {
                IHnNoteEngine engine = noteEngine;
                engine.openAmplifier(clampedScale, panelHeight, engine.getNoteEditor().getPageMinSize(), activity.getTaskId());
            } else {
                noteEngine.openAmplifier(clampedScale, panelHeight, activity.getTaskId());
            }
            // The flag is set only after the engine call, and only when an activity exists. An
            // early return leaves it false.
            isAmplifierOpen = true;
            // The bottom overlay is hidden while the amplifier is open. It is not restored here.
            if (bottomSheetContainer.getVisibility() == View.VISIBLE) {
                bottomSheetContainer.setVisibility(View.GONE);
            }
            AssociateCorrectExecutor aiAdapter = AssociateCorrectExecutorManager.getInstance().getExecutor(aiNoteId);
            if (aiAdapter != null) {
                aiAdapter.setSuspended(true);
            }
        }
    }

    private void setTurnPageMode() {
        EnumTurnPageMode mode = getTurnPageMode(CommonUtils2.getIntSetting(context, "turn_page_settings_index", 0),
                CommonUtils2.getIntSetting(context, "turn_page_is_continuous", 0));
        NotePadLog.info("PdfFragment", "setTurnPageMode index = " + mode);
        noteEngine.switchTurnPageMode(mode);
    }

    private void ensureWidthExist(PdfPageState holder) {
        // A page that already has data2 keeps it untouched, so this only fills missing values and
        // can run repeatedly without rewriting the database.
        if (!TextUtils.isEmpty(holder.getEntityPage().data2)) {
            return;
        }
        PdfcoreSDK sdk = holder.getPdfSdk();
        int height;
        if (sdk != null) {
            // importFilePage is 1-based while the SDK page index is 0-based, hence the minus one.
            Size size = sdk.getPageSize(holder.getEntityPage().importFilePage - 1);
            int width = size.getWidth();
            height = size.getHeight();
            // scale the height to the default page width of 1322
            if (width != 0) {
                // Integer math on purpose: height is multiplied by 1322 before dividing by width,
                // so a 612 x 792 page becomes 792 * 1322 / 612 = 1710 rather than losing precision
                // to an early division. A zero width leaves the raw height, which avoids a divide
                // by zero.
                height = (int) (height * 1322 * 1.0F / width);
            }
        } else {
            // Without a PDF SDK there is no source size, so a fixed 1322 x 1870 default is stored
            // instead.
            height = 1870;
        }
        PageParamsExpanded expanded = new PageParamsExpanded();
        expanded.setWidth(1322);
        expanded.setHeight(height);
        expanded.setDirection(0);
        // The dedicated type adapter is registered so the JSON written into data2 matches the
        // format that PageParamsExpandedTypeAdapter reads back.
        GsonBuilder builder = new GsonBuilder()
                .registerTypeAdapter(PageParamsExpanded.class, new PageParamsExpandedTypeAdapter());
        holder.getEntityPage().data2 = builder.create().toJson(expanded);
        // Runs a synchronous database update, so callers should keep this off the main thread.
        AppDatabase.getDatabase().pageDao().update(holder.getEntityPage());
    }

    static boolean accessDeviceSupportLock(PdfFragment fragment) {
        return fragment.isDeviceSupportLock;
    }

    static void accessSetLastClickTime(PdfFragment fragment, long time) {
        fragment.lastClickTime = time;
    }

    static void accessDealWithClickUnLock(PdfFragment fragment, int type) {
        fragment.dealWithClickUnLock(type);
    }

    static void accessRefreshStylusMode(PdfFragment fragment, EnumNoteMode mode) {
        fragment.refreshStylusMode(mode);
    }

    /**
     * A null intent is treated as not shared to a handwritten note.
     */
    private boolean isShareToHandwrittenNote(Intent intent) {
        return intent != null ? IntentUtils.getBooleanExtra(intent, "shareToHandwrittenNote", false) : false;
    }

    private void dismissLoading() {
        loadingDialogController.reset();
    }

    private void postRefreshPadLayout(boolean forceRefresh, boolean withAnimation) {
        if (activity instanceof NotePadActivity) {
            // The refresh is posted through the thread pool rather than run inline, and only
            // inside NotePadActivity.
            ThreadPoolManager.getInstance().execute(() -> refreshLayoutDelayed(this));
        }
    }

    static boolean accessNeedRefresh(PdfFragment fragment) {
        return fragment.isNeedRefresh;
    }

    static void accessSetLastPageIndex(PdfFragment fragment, int pageIndex) {
        fragment.lastPageIndex = pageIndex;
    }

    static void accessUpdateNoteTitle(PdfFragment fragment, String value) {
        fragment.updateTitle3(value);
    }

    static void accessRefreshPageState(PdfFragment fragment) {
        fragment.updateCurrentPageIndex();
    }

    /**
     * The title changes only when the file resolves and yields a non-empty name. A null uri, an
     * unresolved file or an empty title leaves everything as it was.
     */
    private void updateTitleFromUri(Uri uri) {
        if (uri == null) {
            NotePadLog.error("PdfFragment", "uri is null");
            return;
        }
        File file = CommonUtils2.getFileFromUri(uri, context);
        if (file == null) {
            NotePadLog.error("PdfFragment", "file null.");
            return;
        }
        String title = CommonUtils2.getTitleByName(context, file.getName());
        if (title != null && title.length() != 0) {
            noteTitle = title;
            titleLayout.setRealTitleStr(title);
            // The new title is saved under this note's uuid, so the database matches the title
            // bar.
            NoteDataManager.updateNoteTitleAsync(noteUuid, noteTitle);
        }
    }

    /**
     * Counts attach type 12 as documents and 11 as pictures. Other types are ignored, and textbox
     * is always reported as 0.
     */
    private void reportAttachStats(List<EntityAttach> list) {
        int documentCount;
        int pictureCount;
        if (!list.isEmpty()) {
            documentCount = 0;
            pictureCount = 0;
            for (int index = 0; index < list.size(); index++) {
                int attachType = list.get(index).attachType;
                if (attachType != 11) {
                    if (attachType == 12) {
                        documentCount++;
                    }
                } else {
                    pictureCount++;
                }
            }
        } else {
            documentCount = 0;
            pictureCount = 0;
        }
        // The report time is stored before sending, including when the list is empty and both
        // counts are zero.
        lastAttachReportTime = System.currentTimeMillis();
        // Locale.ROOT keeps the digits ASCII whatever the device locale.
        String content = String.format(Locale.ROOT, "{document:%d, textbox:%d, picture:%d}", Integer.valueOf(documentCount),
                Integer.valueOf(0), Integer.valueOf(pictureCount));
        NotePadReporter.reportHiEventByContext(context, 744, content);
    }

    private boolean isInNotePadActivity() {
        return CommonUtils2.isWideScreen(activity) && activity instanceof NotePadActivity;
    }

    private void addDragImageToEditor(ArrayList uris, int index, float x, float y, Bitmap bitmap, String request) {
        // The uris list is raw, so each element is cast to Uri. An index outside the list throws
        // before the loading dialog is dismissed.
        noteEngine.getNoteEditor().addDragImage((Uri) uris.get(index), x, y, bitmap, request);
        loadingDialogController.reset();
    }

    private void shareFile(Uri uri, String sharePath) {
        Context appContext = context;
        if (appContext == null) {
            return;
        }
        // Direct sharing skips the task and sends the single path immediately. Otherwise a
        // one-element path list is built for ShareAsDocumentTask.
        if (isShareDirect) {
            ShareAsDocumentTask.sendUpdateUri(appContext, uri, sharePath);
            return;
        }
        List<String> pathList = new ArrayList<>(1);
        pathList.add(sharePath);
        new ShareAsDocumentTask(context, uri, sharePath, pathList).execute(new Void[0]);
    }

    /**
     * Created lazily once and then reused. It returns null while the fragment has no activity.
     */
    private AsyncDialog getAsyncDialog() {
        Activity currentActivity = getActivity();
        if (asyncDialog == null && currentActivity != null) {
            asyncDialog = new AsyncDialog(currentActivity);
        }
        return asyncDialog;
    }

    /**
     * Returns the bind title and, as a side effect, sets the tips text inside the given view. A
     * null view gives an empty title.
     */
    private String getTitleString(View view, boolean isFinger) {
        if (view == null) {
            return "";
        }
        if (isFinger) {
            String title = getResources().getString(com.hihonor.notepad.R.string.notepad_bind_finger);
            ((HwTextView) view.findViewById(com.hihonor.notepad.R.id.tips_text))
                    .setText(getResources().getString(com.hihonor.notepad.R.string.notepad_finger_ask));
            return title;
        }
        String title = getResources().getString(com.hihonor.notepad.R.string.notepad_bind_face);
        ((HwTextView) view.findViewById(com.hihonor.notepad.R.id.tips_text))
                .setText(com.hihonor.notepad.R.string.notepad_face_ask);
        return title;
    }

    static boolean accessPageLoaded(PdfFragment fragment) {
        return fragment.isPageLoaded;
    }

    static void accessSetBaseTopTool(PdfFragment fragment, BaseTopTool tool) {
        fragment.baseTopTool = tool;
    }

    static void accessUpdateNotePath(PdfFragment fragment, String value) {
        fragment.notePath = value;
    }

    static void accessResetLockMaskViewStatus(PdfFragment fragment, boolean isLocked) {
        fragment.resetLockMaskViewStatus(isLocked);
    }

    /**
     * Only index 0 or 1 combined with continuous=1 maps to a paged mode. Any other pair rewrites
     * both preferences to 0 and falls back to continuous vertical.
     */
    private EnumTurnPageMode getOldPageMode(int index, int isContinuous) {
        NotePadLog.info("PdfFragment", "getOldPageMode index: " + index + ", isContinuous: " + isContinuous);
        if (index == 0 && isContinuous == 1) {
            return EnumTurnPageMode.TURN_VERTICALLY;
        }
        if (index == 1 && isContinuous == 1) {
            return EnumTurnPageMode.TURN_HORIZONTALLY;
        }
        CommonUtils2.putIntSetting(context, "turn_page_is_continuous", 0);
        CommonUtils2.putIntSetting(context, "turn_page_settings_index", 0);
        return EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY;
    }

    private boolean isSplitOrFloating() {
        return CommonUtils2.isInSplitWindow(activity) || CommonUtils2.isFreeformMode(context);
    }

    private void onRefreshPageLayout() {
        refreshLayoutDelayed(this);
    }

    private void openPreview(FrameLayout layout, int offset) {
        if (layout == null) {
            NotePadLog.error("PdfFragment", "openPreview: previewParent is null");
            return;
        }
        // An already visible preview is not animated again.
        if (layout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (getContext() == null) {
            NotePadLog.error("PdfFragment", "openPreview: context is null, return.");
            return;
        }
        NotePadLog.info("PdfFragment", "openPreview------isBottomSheetPreview = " + useBottomSheetPreview());
        // slide in from the leading edge, which is on the right in RTL layouts
        ObjectAnimator animator = !NotesUtils.isRtlLayout()
                ? ObjectAnimator.ofFloat(layout, "translationX", new float[]{-offset, 0.0F})
                : ObjectAnimator.ofFloat(layout, "translationX", new float[]{offset, 0.0F});
        AnimatorSet set = new AnimatorSet();
        set.setDuration(400L);
        set.setInterpolator(AnimationUtils.loadInterpolator(getContext(), 34078893));
        // The bottom-sheet layout slides up from below, and the side layout slides horizontally.
        // Only one of the two animators is played.
        if (useBottomSheetPreview()) {
            set.play(ObjectAnimator.ofFloat(layout, "translationY", new float[]{offset, 0.0F}));
        } else {
            set.play(animator);
        }
        set.addListener(new SlideAnimatorListener(this, layout, offset));
        // The entry point is hidden before the 400 ms animation starts, so it cannot be tapped
        // again while the preview opens.
        setPreviewEntryVisible(false);
        set.start();
        NotePadReporter.reportOnceEventCount(context, 731);
    }

    private static final int LOCK_NOTE_REQUEST_CODE = 11;

    private static final int UNLOCK_NOTE_REQUEST_CODE = 12;

    private static final int SAVE_ENDNOTE_REQUEST_CODE = 500;

    private static final int REQUEST_EXPORT_IMAGE = 1008666;

    private EditModeCallbackManager editModeManager;

    private String searchKeywords;

    private boolean noteLocked;

    private String folderColor;

    protected RelativeLayout lockedDetailMaskLayout;

    boolean editFlag;

    private boolean initialized;

    private int pageState;

    LockViewWrapper.UnLockClkListener unLockClickListener;

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        NotePadLog.info(TAG, "handleActivityResult  requestCode =" + requestCode + " resultCode: " + resultCode);
        switch (requestCode) {
            // Lock and unlock share one handler, which tells them apart by requestCode.
            case LOCK_NOTE_REQUEST_CODE:
            case UNLOCK_NOTE_REQUEST_CODE:
                doLockNote(requestCode, resultCode);
                break;
            case 19:
                PopWindowSelector selector = popWindowSelector;
                if (selector != null) {
                    // The waiting dialog is closed for every result code, so it never stays on
                    // screen after the picker returns.
                    selector.closeDisInfoWaitingAlertDialog();
                }
                if (resultCode == Activity.RESULT_OK) {
                    handlePhotoTaken(1);
                } else if (resultCode == -2) {
                    Toast.makeText(context, R.string.note_toast_save_pic_fail, Toast.LENGTH_SHORT).show();
                    NotePadReporter.reportDisPictureStatus(context, 1, 1, 0);
                }
                break;
            case 48:
                handleImportResult(data, resultCode);
                break;
            case SAVE_ENDNOTE_REQUEST_CODE:
                onNoteTempParamsChanged(data, resultCode);
                break;
            case REQUEST_EXPORT_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    handleImportResult(REQUEST_EXPORT_IMAGE, data);
                }
                break;
            case 100861:
                if (resultCode == Activity.RESULT_OK) {
                    onEditImageResult(resultCode, data);
                }
                break;
            case 100862:
                if (resultCode == Activity.RESULT_OK) {
                    handlePhotoTaken(0);
                }
                break;
            case 100863:
                if (resultCode == Activity.RESULT_OK) {
                    PopWindowSelector popSelector = ensurePopWindowSelector();
                    if (popSelector == null) {
                        NotePadLog.error(TAG, "onSelectFinish popWindowSelector is null.");
                        return;
                    }
                    float x = popSelector.getShowX();
                    float y = popSelector.getShowY();
                    String viewId = popSelector.getTouchPageId();
                    // Position and page id are read from the selector here, on the calling thread,
                    // before the work moves to the background. The task then keeps the values it
                    // was given even if the selector changes later.
                    ThreadManager.getInstance()
                        .submit(() -> handleSelectedImages(resultCode, data, x, y, viewId));
                }
                break;
            case 100864:
                if (resultCode == Activity.RESULT_OK) {
                    insertTakenPhoto();
                }
                break;
            case 100865:
                if (resultCode == Activity.RESULT_OK) {
                    handleImportResult(100865, data);
                }
                break;
            default:
                break;
        }
    }

    private void sharePdf(boolean flag) {
        // 内存不足不允许修改笔记
        if (activity != null && FileUtils2.isStorageFull(activity)) {
            Toast.makeText(activity, getString(R.string.Toast_EditNote_FullStorage_344),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The share start time is recorded even when the storage or file checks below return
        // early.
        lastSaveTime = System.currentTimeMillis();
        if (!skipLoadingDialog) {
            showLoadingMessage(context, R.string.loading);
        }
        final File cacheFile = getPdfFile(flag);
        if (cacheFile == null) {
            return;
        }
        // Delete any earlier copy so the copy below can succeed and a stale export is never
        // shared.
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        if (noteUuid != null) {
            ThreadManager.getInstance()
                .submitWithExecutor(new BaseAsyncTask<String, String, File>(new String[0]) {
                    @Override
                    protected File doInBackground(String... ps) {
                        EntityAttach entityAttach = AppDatabase.getDatabase().attachDao()
                                .getByParentId(PdfFragment.this.noteUuid, 12);
                        Set<String> changedPageList = PageChangedUtils.readPages(getHostContext(PdfFragment.this), PdfFragment.this.noteUuid);
                        if (entityAttach == null || TextUtils.isEmpty(entityAttach.fileName)) {
                            NotePadLog.error(TAG, "shareMixturePdf : entityAttach is null");
                            return null;
                        }
                        String notesDir = NotesUtils.getNotesSubDir(getHostContext(PdfFragment.this), PdfFragment.this.noteUuid).getPath();
                        File cache = new File(notesDir + "/" + entityAttach.fileName);
                        if (cache.exists()) {
                            // With changed pages or a queued save, the stored PDF may not match
                            // the current content. In that case the deleted cache file is returned
                            // as is, so onPostExecute sees a missing file and falls through to
                            // loadPageFile, which rebuilds it.
                            if (!changedPageList.isEmpty() || SaveTaskManager.getInstance().isTaskQueued(PdfFragment.this.noteUuid)) {
                                return cacheFile;
                            }
                            try {
                                // Files.copy without REPLACE_EXISTING throws if the target exists.
                                // That is why the cache file is deleted before this task starts.
                                Files.copy(cache.toPath(), cacheFile.toPath());
                            } catch (IOException ie) {
                                NotePadLog.error(TAG, "shareMixturePdf : copy file error");
                                return null;
                            } catch (InvalidPathException e) {
                                NotePadLog.error(TAG, "shareMixturePdf : exportFile:" + cacheFile.getName());
                                return null;
                            }
                            return cacheFile;
                        } else {
                            return cacheFile;
                        }
                    }

                    @Override
                    protected void onPostExecute(File result) {
                        // A missing or zero-length file means nothing usable was produced, so the
                        // PDF is loaded or generated again instead of sharing an empty file.
                        if (result != null && result.exists() && result.length() != 0) {
                            // The boolean flag maps to a share type: true gives 0, false gives 1.
                            // The same mapping is used in the fallback branch.
                            invokeHandleFileResult(PdfFragment.this, result, flag ? 0 : 1, PdfFragment.this.noteUuid);
                        } else {
                            PdfFragment.this.createPdfFile(PdfFragment.this.noteUuid, cacheFile, flag ? 0 : 1);
                        }
                    }
                });
        }
    }

    private void hideGridContentAlphaAnimator(View targetView) {
        if (targetView == null) {
            return;
        }
        // The view fades from opaque to transparent over 450 ms and is made visible at the start,
        // so the fade shows even if the view was hidden.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1, 0);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Cancel also hides the view, so an interrupted fade never leaves it half
                // transparent and still laid out.
                targetView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                targetView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                targetView.setVisibility(View.VISIBLE);
            }
        });
        objectAnimator.setDuration(450L);
        objectAnimator.start();
    }

    /**
     * Static accessors such as this one let the anonymous tasks and listeners reach private state
     * through the fragment instance they are given.
     */
    static boolean isExchanging(PdfFragment fragment) {
        return fragment.exchanging;
    }

    static void setDeleteIndex(PdfFragment fragment, int index) {
        fragment.deleteIndex = index;
    }

    static void runDismissPopupWindows(PdfFragment fragment) {
        fragment.dismissPopupWindows();
    }

    static void saveDataWithType(PdfFragment fragment, SaveType type) {
        fragment.saveData(type);
    }

    private void reportTooManyAttaches(List<EntityAttach> entityAttaches) {
        final int maxAttachCount = 500;
        final int entityAttachCount = entityAttaches.size();
        // Only notes with more than 500 attachments are reported. For example, 501 attaches are
        // reported and 500 are not.
        if (entityAttachCount > maxAttachCount) {
            long now = System.currentTimeMillis();
            // Reports are throttled per note. The timestamp saved below under "ATTACH_REPORT_"
            // plus the note uuid is what this check compares against.
            if (!shouldReportAttachment(noteUuid, now)) {
                return;
            }

            // 生成attachType和数量的统计列表
            StringBuilder attachTypeListBuilder = new StringBuilder();
            // The summary lists each attachType with its count, for example "1: 480 3: 30 ", with
            // a trailing space after each entry.
            entityAttaches.stream().collect(Collectors.groupingBy(attach -> attach.attachType))
                    .forEach((k, v) -> {
                        attachTypeListBuilder.append(k).append(": ").append(v.size()).append(" ");
                    });
            NotePadLog.info(TAG, "reportAttachTooManyDFXHiEvent, attachment count = " + entityAttaches.size());
            NotePadReporter.reportAttachmentCount(entityAttaches.size(), attachTypeListBuilder.toString(), "handwrite");
            // The time is stored only after a report is sent, so a skipped report does not reset
            // the throttle.
            DfxStore.getInstance(context, "dfx_report").putLong("ATTACH_REPORT_" + noteUuid, now);
        }
    }

    private EnumTurnPageMode getTurnPageMode(int index, int isContinuous) {
        EnumTurnPageMode enumTurnPageMode;
        NotePadLog.info(TAG, "getPageMode index: " + index + ", isContinuous: " + isContinuous);
        // Without extended turn modes, the older mapping decides the mode from the same two
        // values.
        if (!hasExtendedTurnModes()) {
            enumTurnPageMode = getOldPageMode(index, isContinuous);
        } else if (index == 0 && isContinuous == 1) {
            enumTurnPageMode = EnumTurnPageMode.TURN_VERTICALLY;
        } else if (index == 1 && isContinuous == 1) {
            enumTurnPageMode = EnumTurnPageMode.TURN_HORIZONTALLY;
        } else if (index == 0 && isContinuous == 0) {
            enumTurnPageMode = EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY;
        } else if (index == 1 && isContinuous == 0) {
            enumTurnPageMode = EnumTurnPageMode.CONTINUOUS_TURN_HORIZONTALLY;
        } else {
            // An unknown pair of stored values is overwritten with 0 and 0, so the next read
            // returns continuous vertical without logging this error again.
            NotePadLog.error(TAG, "Invalid index and isContinuous combination.");
            // 重置数据，返回持续纵向浏览
            CommonUtils2.putIntSetting(context, "turn_page_is_continuous", 0);
            CommonUtils2.putIntSetting(context, "turn_page_settings_index", 0);
            enumTurnPageMode = EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY;
        }
        return enumTurnPageMode;
    }

    private boolean isNotePadLandscape() {
        // Only a NotePadActivity host can report landscape. Any other context always returns
        // false.
        boolean landscape = CommonUtils2.getFoldState(getActivity()) == 1;
        return (context instanceof NotePadActivity) ? landscape : false;
    }

    private void loadNextPreview(int fullDurationInMs, ArrayList<Uri> imageUris, int fgColor) {
        // The third argument is passed on incremented by one.
        importImageUris(fullDurationInMs, imageUris, fgColor + 1);
    }

    private void selectAllPages(View contentView) {
        if (context == null) {
            return;
        }
        // Builds the index list 0 to size minus 1. For example, three pages give {0, 1, 2}.
        int[] allPageIndexes = new int[pageList.size()];
        int startPageIndex = 0;
        for (int totalPageIndex = 0; totalPageIndex < pageList.size(); totalPageIndex++) {
            allPageIndexes[startPageIndex++] = totalPageIndex;
        }
        showShareMenu(contentView, true, allPageIndexes);
    }

    private void sharePreViewPdf(int... selectedIndexes) {
        // An empty or null selection does nothing, so no loading dialog is shown for it.
        if (selectedIndexes == null || selectedIndexes.length == 0) {
            NotePadLog.error(TAG, "sharePreViewPdf pageNums is null.");
            return;
        }
        if (activity != null && FileUtils2.isStorageFull(activity)) {
            Toast.makeText(activity, getString(R.string.Toast_EditNote_FullStorage_344),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The indexes are stored before saving, because the save path finishes the share later and
        // needs to know which pages to send.
        this.pageIndexes = selectedIndexes;
        if (!skipLoadingDialog) {
            showLoadingMessage(context, R.string.loading);
        }
        // 预览模式下，直接分享pdf文件,只有编辑才保存数据
        if ((isNoteEditable() && hasUnsavedChanges())
                || noteMode != EnumNoteMode.READ_ONLY) {
            saveData(SaveType.TYPE_PREVIEW_SHARE);
        } else {
            shareSelectedPagesPdf();
        }
    }

    private void initDateAndFolderByData(HiNoteBean noteBean) {
        PenkitNoteTitleLayout tempTitleLayout = titleLayout;
        if (tempTitleLayout == null) {
            return;
        }
        tempTitleLayout.setOnEditTitleClickListener(titleClickListener);
        titleLayout.setPopupClickListener(
                new EditTagPopupWindow.OnPopupWindowClickLister() {
                    @Override
                    public void onNavigationDrawerTagItemSelect(EntityFolder entityFolder) {
                        if (entityFolder != null) {
                            CommonUtils2.saveSelectedFolderUuid(getHostContext(PdfFragment.this), entityFolder.uuid, true);
                            accessTitleLayout(PdfFragment.this).setAppbarTitle(entityFolder.getDisplayName());
                            final int folderTintColor;
                            if (!TextUtils.isEmpty(entityFolder.color)) {
                                // This folder colour is replaced with white before the tint is
                                // computed. The change is made on the passed entity itself.
                                if ((entityFolder.color).equals("#9E000000")) {
                                    entityFolder.color = "#FFFFFFFF";
                                }
                                folderTintColor = CategorySpinnerUtils.getFolderTintColor(getHostContext(PdfFragment.this),
                                        entityFolder.color, FolderDataController.isDefaultFolder(entityFolder.uuid));
                            } else {
                                // A folder without a colour falls back to the primary theme colour
                                // with alpha applied.
                                int primaryColor = getHostContext(PdfFragment.this).getResources().getColor(R.color.magic_color_primary);
                                folderTintColor = CategorySpinnerUtils.withAlpha(getHostContext(PdfFragment.this), primaryColor);
                            }
                            if (getHostContext(PdfFragment.this) != null) {
                                // mutate() keeps the tint on this drawable only, so other users of
                                // the same drawable resource are not tinted.
                                Drawable temp = getHostContext(PdfFragment.this).getDrawable(R.drawable.shape_edit_folder_spinner_background).mutate();
                                temp.setTint(folderTintColor);
                                accessTitleLayout(PdfFragment.this).setAppbarBackground(temp);
                            }
                            accessTitleLayout(PdfFragment.this).setSpinnerColor(getHostActivity(PdfFragment.this));
                            // 文件夹发生变化时更新
                            if (!TextUtils.equals(getFolderId(PdfFragment.this),
                                    entityFolder.uuid)) {
                                PdfFragment.this.folderId = entityFolder.uuid;
                                NoteDataManager.updateNoteTitleAsync(entityFolder.uuid, PdfFragment.this.noteUuid);
                            }
                            accessTitleLayout(PdfFragment.this).closePopupWindow();

                        }
                    }
                });
        titleLayout.setDateText(noteBean);
        // When both the colour and the name are already known, the pull-down is set up at once.
        // Otherwise initPullDown loads the folder from the database.
        if (!TextUtils.isEmpty(folderColor) && !TextUtils.isEmpty(fileName)) {
            titleLayout.initWebPullDown(folderColor, fileName, FolderDataController.isDefaultFolder(noteBean.folderUuid));
            return;
        }
        initPullDown();
    }

    private void initLockedDetailMaskView() {
        NotePadLog.info(TAG, "initLockedDetailMaskView");
        if (activity == null) {
            NotePadLog.error(TAG, "initLockedDetailMaskView mActivity == null");
            return;
        }
        gridAnimationView = activity.findViewById(R.id.note_container_rootview);
        if (gridAnimationView == null) {
            return;
        }
        lockedDetailMaskLayout = activity.findViewById(R.id.locked_detail_mask_layout);
        // An existing mask layout is reused, so calling this again never adds a second mask to the
        // container.
        if (lockedDetailMaskLayout == null) {
            NotePadLog.info(TAG, "initLockedMaskView add mLockedDetailMaskView");
            lockedDetailMaskLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.notepad_locked_detail_mask_view,
                    null, false);
            gridAnimationView.addView(lockedDetailMaskLayout);
        } else {
            NotePadLog.info(TAG, "initLockedMaskView has mLockedDetailMaskView");
        }
        lockedDetailMaskLayout.setVisibility(View.VISIBLE);
        // The empty click listener keeps taps on the mask from reaching the views beneath it while
        // the note is locked.
        lockedDetailMaskLayout.setOnClickListener(view
                -> NotePadLog.debug(TAG, "setLockedMaskView: empty"));
    }

    private void initPullDown() {
        // Nothing is loaded without a folder id, because the query below is keyed by it.
        if (context == null || titleLayout == null || TextUtils.isEmpty(folderId)) {
            return;
        }
        // 耗时操作交给异步任务
        ThreadManager.getInstance()
                .submitWithExecutor(new BaseAsyncTask<Void, Void, EntityFolder>(new Void[0]) {
                    @Override
                    protected EntityFolder doInBackground(Void... values) {
                        // 根据文件夹ID获取文件夹实体
                        EntityFolder entityFolder = AppDatabase.getDatabase().folderDao()
                                .getFolderByUuid(getFolderId(PdfFragment.this));
                        NotePadLog.info(TAG, "query end, is exchange: " + isExchanging(PdfFragment.this));
                        return entityFolder;
                    }

                    @Override
                    protected void onPostExecute(EntityFolder entityFolder) {
                        super.onPostExecute(entityFolder);
                        // The query finishes asynchronously, so the fragment may be detached or
                        // the title layout gone by then. Both cases are checked before touching
                        // the UI.
                        if (!isAdd() || entityFolder == null || accessTitleLayout(PdfFragment.this) == null) {
                            NotePadLog.warn(TAG, "initPullDown onPostExecute: " +
                                    "not attached to activityor entityFolder == null");
                            return;
                        }
                        accessTitleLayout(PdfFragment.this).initWebPullDown(entityFolder.color,
                                entityFolder.getDisplayName(),
                                FolderDataController.isDefaultFolder(entityFolder.uuid));
                    }
                });
    }

    private boolean isNoteLocked() {
        // Only lockStatus 1 counts as locked, and a null note is never treated as locked.
        return note != null && note.lockStatus == 1;
    }

    static boolean isSearchActive(PdfFragment fragment) {
        return fragment.searchActive;
    }

    static void setCurrentPage(PdfFragment fragment, int page) {
        fragment.currentPage = page;
    }

    static void runDismissProgressDialog(PdfFragment fragment) {
        fragment.dismissProgressDialog();
    }

    static void applyRegeneratePdf(PdfFragment fragment, boolean deleteTargetIndex6) {
        fragment.regeneratePdfAfterDelete(deleteTargetIndex6);
    }

    private boolean checkImageUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        // The MIME type comes from the content resolver, so the check uses the type the provider
        // reports, not the file name.
        ContentResolver cr = getActivity().getContentResolver();
        String mimeType = cr.getType(uri);
        if (!TextUtils.equals("image/jpeg", mimeType)
                && !TextUtils.equals("image/png", mimeType)) {
            Toast.makeText(context, context.getString(R.string.import_image_only_supports),
                    Toast.LENGTH_SHORT).show();
            NotePadLog.error(TAG, "The image format is not jpeg/png!");
            return false;
        }
        ParcelFileDescriptor fd = null;
        try {
            fd = cr.openFileDescriptor(uri, "r");
            long fileSizeBytes = fd != null ? fd.getStatSize() : -1;
            // The limit is 10485760 bytes, which is 10 × 1024 × 1024 and matches the 10 passed to
            // the message below. If no descriptor is returned, the size is -1.
            if (fileSizeBytes <= 10485760L) {
                return true;
            }
            String msg = String.format(context.getResources()
                            .getString(R.string.load_file_cannot_exceed_size),
                    10);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            NotePadLog.error(TAG, "Picture larger than 10M!");
            return false;

        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, " checkBackGroundBitmap FileNotFoundException!");
            return false;
        } finally {
            // The descriptor is closed on every path, including the early returns and the
            // FileNotFoundException case.
            IoUtils2.closeParcelFileDescriptor(fd);
        }
    }

    private int measureContinuousTurnPageWidth() {
        HwTextView textView =
                ((PopupWindow) continuousPopWindow).getContentView().findViewById(R.id.continuous_turn_page_textView);
        int textWidth = (int) textView.getPaint().measureText(textView.getText().toString());
        // The popup width is the measured text width plus 96 dp of padding, converted to pixels
        // for this context.
        int paddingEnd = CommonUtils2.dpToPx(context, 96.0F);
        return textWidth + paddingEnd;
    }

    private boolean isNotePadRefreshable() {
        // Refreshable only when hosted by NotePadActivity while search is shown.
        return (getActivity() instanceof NotePadActivity && RefreshableView.isSearchShow());
    }

    private void refreshIfTrue(Boolean isAiAssistantOpened) {
        // A false value does nothing. A null Boolean would throw when it is unboxed here.
        if (isAiAssistantOpened) {
            initAiAssistant();
        }
    }
    private LinearLayout aiNotesTipsLayout;
    private TopToolBar mTopToolBar;
    private boolean isKeyboardShown;
    private int[] pageRange;
    private String pendingAction;
    private String sourcePath;
    private boolean isNoteChanged;
    private View maskView;
    private Uri deferredImportUri;
    private RelativeLayout mTopToolRoot;
    private FrameLayout mViewerContent;
    private boolean hasDrawn;
    private int firstMessageId;
    private int secondMessageId;
    private int thirdMessageId;
    private int fourthMessageId;
    boolean isVisibleToUser;
    private HwPopupWindow pageMenuPopupWindow;
    private boolean isPagePasting;
    private boolean isPdfLoaded;
    private boolean isFullScreen;
    private Map<String, PageBackgroundParams> pageBackgroundMap;
    private boolean loading;
    private boolean lockedForEdit;
    private boolean skipOpenTopTool;

    /**
     * Slides the top tool bar in from above while pushing the viewer content down by the same 48
     * dp. If the bar is already visible, it returns with no animation, so repeated calls do
     * nothing.
     */
    private void openTopToolRootView() {
        if (getContext() == null) {
            NotePadLog.error("PdfFragment", "openTopToolRootView: context is null, return.");
            return;
        }
        // A one-shot suppression flag. It absorbs exactly one open request and is cleared here, so
        // the next call opens the bar normally.
        if (skipOpenTopTool) {
            skipOpenTopTool = false;
            return;
        }
        // Cancels a show or hide set that is still running before starting a new one. Otherwise
        // two sets would animate the same views toward different end states.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        if (mTopToolRoot == null || mViewerContent == null) {
            NotePadLog.error("PdfFragment", "mTopToolRoot or mViewerContent null return");
            return;
        }
        if (mTopToolRoot.getVisibility() == View.VISIBLE) {
            return;
        }
        // The bar starts one offset above its resting place, and the content ends one offset
        // lower. For example, with 48 dp at density 3, the bar moves from -144 px to 0 and the
        // content from 0 to 144 px.
        int offset = CommonUtils2.dpToPx(context, 48.0F);
        float startTranslationY = -offset;
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(mTopToolRoot, "TranslationY",
                new float[]{startTranslationY, 0.0F});
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mTopToolRoot, "alpha", new float[]{0.0F, 1.0F});
        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(mViewerContent, "TranslationY",
                new float[]{0.0F, offset});
        AnimatorSet showSet = new AnimatorSet();
        showSet.setDuration(500L);
        showSet.setInterpolator(AnimationUtils.loadInterpolator(getContext(), 34078893));
        showSet.playTogether(translateAnimator, alphaAnimator, contentAnimator);
        showSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // If the title field took focus while the animation ran, the bar is hidden again.
                // This lets title editing win over a show request that was still in flight.
                getTopToolRoot(PdfFragment.this).setTranslationY(0.0F);
                if (accessTitleEditText(PdfFragment.this) != null && accessTitleEditText(PdfFragment.this).hasFocus()) {
                    getTopToolRoot(PdfFragment.this).setVisibility(View.GONE);
                } else {
                    getTopToolRoot(PdfFragment.this).setVisibility(View.VISIBLE);
                    onTopToolRootShown(PdfFragment.this);
                }
                getTopToolBar(PdfFragment.this).getTopToolContainer().refreshToolViews();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            // The bottom margin is set when the animation starts, not when it ends. The content is
            // translated down by the same offset, so a matching margin stops its lower edge from
            // moving off the parent during the slide.
            @Override
            public void onAnimationStart(Animator animator) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) PdfFragment.this.mViewerContent.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, offset);
                PdfFragment.this.mViewerContent.setLayoutParams(layoutParams);
            }
        });
        // The bar is made visible and placed at the start offset before start(). Without this, it
        // would flash at its resting place for one frame before the animation's first value
        // applies.
        mTopToolRoot.setVisibility(View.VISIBLE);
        mTopToolRoot.setTranslationY(startTranslationY);
        showSet.start();
    }

    static void onTopToolRootShown(PdfFragment fragment) {
        fragment.isToolbarHidden = false;
    }

    /**
     * While a page transition runs, the fragment claims the whole touch stream of its activity.
     */
    public boolean isInterceptingTouch() {
        return isTransitionRunning;
    }

    /**
     * Shows or hides the handwriting lasso hint. Status 0 sets up the hint and installs the
     * listener; status 1 only replaces the text with hintText. Any visibility other than VISIBLE
     * removes the listener so lasso events stop updating the hint.
     */
    private void updateLassoHintView(int visibility, int currentStatus, String hintText) {
        if (aiNotesTipsLayout == null) {
            return;
        }
        ILassoEditor lassoEditor = null;
        if (noteEngine != null && noteEngine.getNoteEditor() != null && noteEngine.getNoteEditor().getLassoEditor() != null) {
            lassoEditor = noteEngine.getNoteEditor().getLassoEditor();
        }
        if (visibility == View.VISIBLE) {
            if (currentStatus == 0) {
                // The engine may not offer setAIHandWritingListener, so the method is probed
                // before it is called. Without the check the call could fail on engines that lack
                // it.
                if (lassoEditor != null && Utils.checkFuntionValid("ILassoEditor", "setAIHandWritingListener")) {
                    lassoEditor.setAIHandWritingListener(new IAIHandWritingListener() {
                        @Override
                        public void onSelectLassoStart() {
                            // A new lasso start cancels any pending revert, so an earlier
                            // non-handwriting warning cannot overwrite the fresh prompt later.
                            getMainHandler(PdfFragment.this).removeCallbacks(getPendingTask(PdfFragment.this));
                            accessUpdateLassoHintView(PdfFragment.this, View.VISIBLE, 1,
                                    PdfFragment.this.getString(com.hihonor.notepad.R.string.please_circle_the_handwritten_text));
                        }

                        @Override
                        public void onSelectNonHandwrittenText() {
                            accessUpdateLassoHintView(PdfFragment.this, View.VISIBLE, 1,
                                    PdfFragment.this.getString(com.hihonor.notepad.R.string.circle_selection_content_is_not_handwritten_text));
                            // The revert runnable is created once and then reused. Because it is
                            // the same object, removeCallbacks in onSelectLassoStart can cancel
                            // it, and each new warning restarts the 3 second timer.
                            if (getPendingTask(PdfFragment.this) == null) {
                                setPendingRunnable(PdfFragment.this, new Runnable() {
                                    @Override
                                    public void run() {
                                        accessUpdateLassoHintView(PdfFragment.this, View.VISIBLE, 1,
                                    PdfFragment.this.getString(com.hihonor.notepad.R.string.please_circle_the_handwritten_text));
                                    }
                                });
                            }
                            getMainHandler(PdfFragment.this).postDelayed(getPendingTask(PdfFragment.this), 3000L);
                        }
                    });
                }
                if (aiNotesTipsLock != null) {
                    aiNotesTipsLock.setVisibility(View.GONE);
                }
                if (aiNotesTipsCancel != null) {
                    aiNotesTipsCancel.setVisibility(View.GONE);
                }
                if (aiNotesTipsText != null) {
                    aiNotesTipsText.setText(com.hihonor.notepad.R.string.please_circle_the_handwritten_text);
                }
            }
            if (currentStatus == 1 && aiNotesTipsText != null) {
                aiNotesTipsText.setText(hintText);
            }
        } else {
            if (lassoEditor != null && Utils.checkFuntionValid("ILassoEditor", "setAIHandWritingListener")) {
                lassoEditor.setAIHandWritingListener(null);
            }
        }
        aiNotesTipsLayout.setVisibility(visibility);
    }

    /**
     * Opens the lock settings screen. If no activity is attached it does nothing, and a missing
     * target activity is logged rather than thrown.
     */
    private void jumpToLockedSettingNaviActivity() {
        NotePadLog.info("PdfFragment", "jumpToLockedSettingNaviActivity");
        if (activity == null) {
            NotePadLog.error("PdfFragment", "jumpToLockedSettingNaviActivity mActivity is null");
            return;
        }
        try {
            CommonUtils2.startActivitySafely(context,
                    new Intent(activity, LockedSettingNaviActivity.class));
        } catch (ActivityNotFoundException e) {
            NotePadLog.error("PdfFragment", "jumpToLockedSettingNaviActivity ActivityNotFoundException");
        }
    }

    static boolean isLoading(PdfFragment pdfFragment) {
        return pdfFragment.loading;
    }

    static void setNoteFolder(PdfFragment pdfFragment, EntityFolder entityFolder) {
        pdfFragment.folder = entityFolder;
    }

    static void refreshPdfView(PdfFragment pdfFragment) {
        pdfFragment.updateView();
    }

    private void clearOverlayViews() {
        if (overlayLayout != null) {
            overlayLayout.removeAllViews();
        }
        overlayView = null;
    }

    private void setPreviewEntryVisible(boolean visible) {
        if (previewButton != null) {
            previewButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void updateView() {
        if (noteView != null) {
            noteView.getView().invalidate();
        }
    }

    static void delayMessage(PdfFragment pdfFragment, long delay) {
        pdfFragment.sendDelayedMessage(delay);
    }

    /**
     * Resumes an import that was deferred. It runs only when the stored importUuid matches
     * aiNoteId and a deferred URI exists. Both fields are cleared after use, so the import runs at
     * most once.
     */
    private void continueImportFile() {
        if (TextUtils.isEmpty(importUuid)) {
            return;
        }
        if (!importUuid.equals(aiNoteId)) {
            return;
        }
        if (deferredImportUri == null) {
            return;
        }
        NotePadLog.info("PdfFragment", "continue import file");
        if (importDialog != null) {
            importDialog.dismiss();
        }
        checkImportStatus(deferredImportUri);
        importUuid = null;
        deferredImportUri = null;
    }

    /**
     * Loads this note's attachments of type 2 with the PDF MIME type on a worker thread. The
     * results are delivered only if the fragment is still added, which avoids touching views after
     * it is detached.
     */
    private void loadPdfAttachData(final boolean z) {
        NotePadLog.info("PdfFragment", "getPdfAttachData: uuid = " + noteUuid);
        if (noteUuid == null) {
            return;
        }

        ThreadManager.getInstance().submitWithExecutor(
                new BaseAsyncTask<String, String, List<EntityAttach>>(new String[0]) {

            @Override
            protected List<EntityAttach> doInBackground(String... strings) {
                AppDatabase database = AppDatabase.getDatabase();
                return database.attachDao().getAttachesByParentTypePath(
                        PdfFragment.this.noteUuid,
                        2, "application/pdf");
            }

            @Override
            protected void onPostExecute(List<EntityAttach> result) {
                if (!PdfFragment.this.isAdd()) {
                    return;
                }
                NotePadLog.info("PdfFragment", "getPdfAttachData entityAttachs size = " + result.size());
                dispatchAttachments(PdfFragment.this, result, z);
            }
        });
    }

    private void pastePdfPage(INoteEditor editor,
                              List uris, float x, float y, String pageId) {

        addDragImages(editor, uris, x, y, pageId);
    }

    /**
     * Pastes a page at index. When both the async listener method and the async editor method
     * exist, the isPagePasting flag is set here and the finish step is left to pasteListener.
     * Otherwise the paste is synchronous and finishPasteAction runs right after.
     */
    private void pasteOnePage(int index, Context context, IPagePasteListener pasteListener) {
        boolean isIpagePasteListenerMethodValid = Utils
                .checkFuntionValid("IPagePasteListener", "onFinishPaste");

        boolean isIPageEditorMethodValid = Utils.checkFuntionValid("INoteEditor",
                "pastePageOnAsync");
        if (isIpagePasteListenerMethodValid && isIPageEditorMethodValid) {
            isPagePasting = true;
            NotePadLog.info("PdfFragment", "pasteOnePage: set isPagePasting true");
        }
        ThreadManager.getInstance()
                .submitWithExecutor(new BaseAsyncTask() {
                    @Override
                    protected PageParams doInBackground(Object[] objectArr) {
                        return FileOperationManager.getInstance().pastePage(index, PdfFragment.this.pageList, context,
                                PdfFragment.this.noteUuid);
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        // A result that is not PageParams, or a missing engine, counts as a failed
                        // paste. The pending verify state is reset so later actions are not
                        // blocked.
                        if (!(o instanceof PageParams) || getNoteEngine(PdfFragment.this) == null) {
                            NotePadLog.error("PdfFragment", "paste fail, mNoteEngine = "
                                    + getNoteEngine(PdfFragment.this));
                            setPreVerifyPending(PdfFragment.this, false);
                            Toast.makeText(PdfFragment.this.getActivity(),
                                    com.hihonor.notepad.R.string.paste_fial,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            PageParams pageParams = (PageParams) o;
                            // An empty page id means the PDF size limit was reached. The toast
                            // shows the number 600 as the limit.
                            if (TextUtils.isEmpty(pageParams.getId())) {
                                setPreVerifyPending(PdfFragment.this, false);
                                ToastUtil.getInstance().showToastText(getHostContext(PdfFragment.this), String.format(Locale.ROOT,
                                        getHostContext(PdfFragment.this).getResources().getString(
                                    com.hihonor.notepad.R.string.toast_note_total_pdf_limit),
                                Integer.valueOf(600)));
                                NotePadLog.error("PdfFragment", "pasteOnePage: pdf file size has been limit");
                                return;
                            }
                            if (getNoteEngine(PdfFragment.this) != null) {
                                // The pasted page goes after the source page, so both the
                                // selection and the turn-page index move to i + 1.
                                getNoteEngine(PdfFragment.this).getNoteEditor().setSelectPage(index + 1);
                                PdfFragment.this.selectPage = index + 1;
                            }
                            if (isIpagePasteListenerMethodValid && isIPageEditorMethodValid) {
                                getNoteEngine(PdfFragment.this).getNoteEditor().pastePageOnAsync(pageParams, pasteListener);
                            } else {
                                getNoteEngine(PdfFragment.this).getNoteEditor().pastePage(pageParams);
                            }
                            if (getPagePopup(PdfFragment.this) != null) {
                                getPagePopup(PdfFragment.this).updateNoteMode(getNoteMode(PdfFragment.this));
                                if (getPreviewLayout(PdfFragment.this) != null) {
                                    getPreviewLayout(PdfFragment.this).notifyAdapterChanged();
                                }
                                if (getSecondPreview(PdfFragment.this) != null) {
                                    getSecondPreview(PdfFragment.this).notifyAdapterChanged();
                                }
                            }
                            setPreVerifyPending(PdfFragment.this, false);
                            // This must be the exact inverse of the check that set isPagePasting.
                            // That way, exactly one of finishPasteAction or pasteListener ends the
                            // paste.
                            if (!isIpagePasteListenerMethodValid || !isIPageEditorMethodValid) {
                                finishPasteAction(PdfFragment.this);
                            }
                        }
                    }
                });
    }

    /**
     * Shows or toggles the import popup, anchored under the import_image view. A second tap while
     * the popup is showing closes it.
     */
    private void showImportPopup2(View view) {
        if (importPopupWindow == null) {
            showImportImagePopup();
        }
        if (importPopupWindow.isShowing()) {
            this.importPopupWindow.dismiss();
            return;
        }
        View importImageItem = view.findViewById(com.hihonor.notepad.R.id.import_image);
        importImageItem.measure(0, 0);
        view.measure(0, 0);
        // A negative y offset moves the popup up over its anchor. With blur enabled it moves 15 dp
        // further up.
        int yOffset = -importImageItem.getMeasuredHeight();
        if (BlurUtils.isBlurEnabled()) {
            yOffset -= CommonUtils2.dpToPx(context, 15.0f);
        }
        int ltrXOffset = computePopupWidth() - (BlurUtils.isBlurEnabled()
                ? CommonUtils2.dpToPx(context, 24.0f) : CommonUtils2.dpToPx(context, 12.0f));
        // In right-to-left layouts, the x offset is the negative popup width, so the popup aligns
        // to the anchor's other side. Without blur, 12 dp is added back.
        int xOffset = CommonUtils2.isRtlLayout()
                ? -computePopupWidth() + (!BlurUtils.isBlurEnabled() ? CommonUtils2.dpToPx(context, 12.0f) : 0)
                : ltrXOffset;
        this.importPopupWindow.showAsDropDown(importImageItem, xOffset, yOffset);
        ViewGroup.LayoutParams layoutParams = this.importPopupWindow.getContentView().getLayoutParams();
        // The content width is set after showAsDropDown, so the content view's layout params exist
        // by this point.
        layoutParams.width = computePopupWidth();
        this.importPopupWindow.getContentView().setLayoutParams(layoutParams);
    }

    static boolean isLockedForEdit(PdfFragment pdfFragment) {
        return pdfFragment.lockedForEdit;
    }

    static void setNoteEntity(PdfFragment pdfFragment, EntityNote entityNote) {
        pdfFragment.note = entityNote;
    }

    static void invokeReturnToNotePad(PdfFragment pdfFragment) {
        NotesUtils.returnToNotePad(pdfFragment.activity);
    }

    static void accessSaveAttachFile(PdfFragment pdfFragment, File file, String data1) {
        pdfFragment.saveAttachFile(file, data1);
    }

    /**
     * Runs database queries directly, so it must not be called on the main thread. It returns
     * early if the note or its attachments are missing, and reports too many attachments only when
     * alertSwitchClosed is true.
     */
    private void checkHandwrittenNoteAttach(boolean alertSwitchClosed) {
        AppDatabase db = AppDatabase.getDatabase();
        EntityNote note = db.noteDao().getNoteByUuid(this.noteUuid);
        if (note == null) {
            NotePadLog.error("PdfFragment", "checkHandwrittenNoteAttach entityNote is null");
            return;
        }
        List<EntityAttach> entityPdfAttaches = db.attachDao().getEntityAttachInfoByParentId(this.noteUuid);
        if (entityPdfAttaches == null || entityPdfAttaches.isEmpty()) {
            NotePadLog.error("PdfFragment", "checkHandwrittenNoteAttach entityPdfAttaches is null or empty.");
            return;
        }

        CloudSyncUtils.isSwitchOpened();
        if (alertSwitchClosed) {
            reportTooManyAttaches(entityPdfAttaches);
        }
    }

    /**
     * Loads the note, its folder and its attachments on a worker thread, then applies them to the
     * UI. Fields are assigned from the background thread, before onPostExecute runs.
     */
    private void getPdfData(final boolean isSameNote) {
        if (TextUtils.isEmpty(noteUuid)) {
            return;
        }

        ThreadManager.getInstance()
                .submitWithExecutor(new BaseAsyncTask<Void, Void, HiNoteBean>(new Void[0]) {
                    @Override
                    protected HiNoteBean doInBackground(Void... voids) {
                        AppDatabase database = AppDatabase.getDatabase();

                        List<EntityAttach> entityPdfAttaches =
                                database.attachDao()
                                        .getEntityAttachInfoByParentId(PdfFragment.this.noteUuid);
                        EntityNote entityNote = database.noteDao()
                                .getNoteByUuid(PdfFragment.this.noteUuid);

                        HiNoteBean hiNoteBean = new HiNoteBean();
                        PdfFragment.this.awaitingSave = false;

                        if (entityNote != null) {
                            setNoteEntity(PdfFragment.this, entityNote);
                            setNoteFolder(PdfFragment.this, database.folderDao().getFolderByUuid(entityNote.folderUuid));
                            // The importing flag is true only when the folder exists and belongs
                            // to an exchange account.
                            PdfFragment.this.exchanging = getFolder(PdfFragment.this) != null
                                    && ExchangeUtils
                                    .isExchangeData(getFolder(PdfFragment.this).accountUuid);
                            hiNoteBean.syncNoteMainData(entityNote);
                        } else {
                            NotePadLog.error("PdfFragment", "getPdfData entityNote is null");
                        }

                        hiNoteBean.syncImageAttaches(entityPdfAttaches);
                        // 更新删除状态
                        PdfFragment.this.deleted = hiNoteBean.isDeleted();
                        return hiNoteBean;
                    }

                    @Override
                    protected void onPostExecute(HiNoteBean hiNoteBean) {
                        super.onPostExecute(hiNoteBean);
                        if (hiNoteBean == null) {
                            return;
                        }

                        invokeInitNoteView(PdfFragment.this, true, isSameNote);

                        PdfFragment.this.backgroundIndex = hiNoteBean.background;
                        PdfFragment.this.favorite = hiNoteBean.favorite == 1;
                        setModifyTime(PdfFragment.this, hiNoteBean.modifyTime);
                        PdfFragment.this.folderId = hiNoteBean.folderUuid;
                        invokeUpdateLockedStatus(PdfFragment.this, hiNoteBean.lockStatus, hiNoteBean.lockVersion);

                        // Jumps to the saved position, stored in noteDescription, only on a normal
                        // open. The jump is skipped in multi-window or magic-window mode within
                        // NotePadActivity, and when there is no engine.
                        if (!PdfFragment.this.skipJumpToOffset
                                && !PdfFragment.this.isFromShare) {
                            String siteEntityId = hiNoteBean.noteDescription;

                            boolean shouldSkipNavigation = getHostActivity(PdfFragment.this) instanceof NotePadActivity
                                    && (CommonUtils2.isInSplitWindow(PdfFragment.this.getActivity())
                                    || CommonUtils2.isInMagicWindow(PdfFragment.this.getActivity()));

                            if (!TextUtils.isEmpty(siteEntityId)
                                    && getNoteEngine(PdfFragment.this) != null
                                    && !shouldSkipNavigation) {
                                NotePadLog.info("PdfFragment", "getPdfData jumpToPageWithOffset " + PdfFragment.this.isFromShare);
                                getNoteEngine(PdfFragment.this).jumpToPageWithOffset(siteEntityId);
                            }
                        }
                        // The bean is applied after the page jump, so the jump is issued before
                        // the rest of the note data is applied.
                        PdfFragment.this.applyNoteBean(hiNoteBean, isSameNote);
                    }
                });
    }

    /**
     * Opens the file manager app at Documents/NotePad on external storage. safeStartActivity is
     * used because that app may not be installed.
     */
    private void openFileManagerDocuments() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.hihonor.filemanager");
        String subFolder = Environment.DIRECTORY_DOCUMENTS + "/NotePad/";
        intent.setDataAndType(
                Uri.parse(Environment.getExternalStorageDirectory() + "/" + subFolder),
                "filemanager.dir/*");
        CommonUtils2.startActivitySafely(context, intent);
    }
    private IHnNoteEngine iHnNoteEngine;
    private ValueAnimator heightAnimator;
    private int popupWidth;
    private ImageView imageView2;
    private boolean dirty;
    private View topBarView;
    private long lastOpenTime;
    private boolean isFinish;
    private int previewSpacing;
    private boolean isPdfDocMode;
    private boolean isRotated;
    private Boolean isEngineDeleted;

    /**
     * Handles each drag phase over the canvas; returning true for the non-drop actions keeps this
     * view receiving the rest of the drag. Preset hand notes accept every event but never insert
     * anything.
     */
    private boolean handleDragEvent(INoteEditor editor, String pageId, DragEvent dragEvent) {
        if (HandPresetNotesHelper.isHandPresetNote(this.note)) {
            return true;
        }
        switch (dragEvent.getAction()) {
            // These actions are accepted with no work, so only ACTION_DROP inserts content.
            case DragEvent.ACTION_DRAG_STARTED:
            case DragEvent.ACTION_DRAG_LOCATION:
            case DragEvent.ACTION_DRAG_ENDED:
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_EXITED:
                return true;
            // From here on, any early false return rejects the whole drop.
            case DragEvent.ACTION_DROP:
                if (isEngineDeleted) {
                    NotePadLog.warn("PdfFragment", "Can not drag, mNoteEngine is deleted.");
                    return false;
                } else if (!isNoteEditable()) {
                    if (iHnNoteEngine == null) {
                        NotePadLog.error("PdfFragment", "Can not drag, mNoteEngine is null.");
                        return false;
                    }
                    noteMode = EnumNoteMode.EDIT_ALL;
                    refreshStylusMode(noteMode);
                }
                // Read access to the dropped URIs must be granted before the clip data is read. A
                // failure rejects the drop.
                try {
                    ActivityCompat.requestDragAndDropPermissions(getActivity(), dragEvent);
                } catch (Exception e) {
                    NotePadLog.error("PdfFragment", "handle drop data exception");
                    return false;
                }
                ClipData clipData = dragEvent.getClipData();
                if (clipData == null) {
                    NotePadLog.error("PdfFragment", "ClipData is null.");
                    return false;
                }
                int itemCount = clipData.getItemCount();
                if (itemCount == 0) {
                    NotePadLog.error("PdfFragment", "ClipData.getItemCount() is 0.");
                    return false;
                }
                List<CharSequence> texts = new ArrayList<>();
                List<Uri> imageUris = new ArrayList<>();
                List<Uri> docUris = new ArrayList<>();
                boolean hasUnsupportedUri = false;
                // Items with text count as text even when they also carry a URI. Items that are
                // null, or have neither text nor a URI, are skipped without comment.
                for (int i = 0; i < itemCount; i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    if (item != null) {
                        CharSequence text = item.getText();
                        if (text != null) {
                            texts.add(text);
                        } else if (item.getUri() != null) {
                            Uri uri = item.getUri();
                            // Images are checked before documents, so a URI that passes both
                            // checks is treated as an image. Without a context, every URI is
                            // unsupported.
                            if (context != null && NotesUtils.isImageSupported(new UriImage(context, uri))) {
                                // If storage permission is not yet held, the whole drop is
                                // abandoned rather than keeping the other items.
                                if (!PermissionUtils.requestStoragePermission(this)) {
                                    return false;
                                }
                                imageUris.add(uri);
                            } else if (context != null && FileOperationManager.getInstance().isSupportedDocType(CommonUtils2.getFilePath(uri, context))) {
                                docUris.add(uri);
                            } else {
                                hasUnsupportedUri = true;
                            }
                        }
                    }
                }
                // A single unsupported URI rejects the whole drop, even if the other items are
                // valid.
                if (hasUnsupportedUri) {
                    showUnSupportPhoneToast();
                    return false;
                }
                // Text, images and documents may not be mixed in one drop
                int kindCount = texts.size() != 0 ? 1 : 0;
                if (imageUris.size() != 0) {
                    kindCount++;
                }
                if (docUris.size() != 0) {
                    kindCount++;
                }
                // kindCount counts how many content kinds are present. For example, two images and one
                // text give 2, which is rejected. Zero kinds happens when every item was skipped,
                // and that is rejected too.
                if (kindCount != 1) {
                    showUnSupportPhoneToast();
                    NotePadLog.error("PdfFragment", "Only support single format drag&drop.");
                    return false;
                } else if (docUris.size() != 0) {
                    // Only one document can be imported per drop. More than one, or a null entry,
                    // is refused.
                    if (docUris.size() != 1 || docUris.get(0) == null) {
                        NotePadLog.warn("PdfFragment", "insertDropFiles file number over max 1.");
                        showUnSupportPhoneToast();
                        return false;
                    }
                    checkImportStatus(docUris.get(0));
                    return true;
                } else {
                    // Shifts the drop point up and left by half of a 58dp square, so the inserted
                    // item is centred on the finger. For example, 58dp at a 3.0 density is 174px,
                    // giving an offset of 87px.
                    int dpToPx = DocumentUtils.dpToPx(58.0f, context);
                    float x = dragEvent.getX() - dpToPx / 2.0f;
                    float y = dragEvent.getY() - dpToPx / 2.0f;
                    // With no images and no text there is nothing to insert. The drop is still
                    // reported as handled.
                    if (imageUris.size() == 0) {
                        if (texts.size() != 0) {
                            editor.getToolBoxEditor().setLayerMode(EnumEditMode.EDIT_TEXT);
                            addDragText(editor, texts, x, y, pageId);
                            return true;
                        }
                        return true;
                    } else if (50 - editor.getPageEditor().getImageCount(pageId) <= 0) {
                        Toast.makeText(context, com.hihonor.notepad.R.string.Toast_EditNote_ImageMaximum, Toast.LENGTH_SHORT).show();
                        return false;
                    } else if (imageUris.size() > 10) {
                        Context context = this.context;
                        if (context != null) {
                            Toast.makeText(context, com.hihonor.notepad.R.string.Toast_EditNote_ImageMaximum, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    // The layer mode is set on the caller's thread before the paste runs on a
                    // worker thread.
                    editor.getToolBoxEditor().setLayerMode(EnumEditMode.IMAGE_VIEW);
                    ThreadManager.getInstance().submit(() -> pastePdfPage(editor, imageUris, x, y, pageId));
                    return true;
                }
            default:
                return false;
        }
    }

    /**
     * Adds the page only to an empty page list, so a page that is already loaded is never
     * duplicated.
     */
    private void addFailedSharePage(EntityPage entityPage) {
        if (pageList.size() != 0) {
            NotePadLog.warn("PdfFragment", "mEntityPageListOrder size is not 0, it is " + pageList.size());
            return;
        }
        PdfPageState pdfPageState = new PdfPageState();
        pdfPageState.setEntityPage(entityPage);
        pageList.add(pdfPageState);
        syncPageOrderAndNotify();
    }

    /**
     * Updates storage on the calling thread, then adds the page through the main handler.
     */
    private void updateFailedSharePage(EntityPage entityPage) {
        FileOperationManager.getInstance().updatePage("handleFailedShare", entityPage);
        mainHandler.post(() -> addFailedSharePage(entityPage));
    }

    /**
     * Clearing the current dialog lets the next queued dialog be shown.
     */
    private void onDialogDismissed(DialogInterface dialogInterface) {
        currentDialog = null;
        showDialogsInOrder();
    }

    /**
     * Opens the popup if it is closed and closes it if it is open. The popup is created on first
     * use.
     */
    private void toggleMoreMenu(View view) {
        if (popupWindow == null) {
            showImportPopup(view);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        View contentView = popupWindow.getContentView();
        // Measures with unspecified constraints so the popup width is known before it is
        // positioned.
        contentView.measure(0, 0);
        // With blur enabled the popup is raised by 10dp to overlap the anchor. Otherwise it is
        // lowered by 12dp.
        int dpToPixel = BlurUtils.isBlurEnabled() ? -CommonUtils2.dpToPx(context, 10.0f) : CommonUtils2.dpToPx(context, 12.0f);
        int measuredWidth = contentView.getMeasuredWidth();
        int width = view.getWidth();
        // Center the popup horizontally under the anchor view
        popupWindow.showAsDropDown(view, -(measuredWidth / 2 - width / 2), dpToPixel);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The final width is applied after showing, so the centring above uses the measured width,
        // not this one.
        layoutParams.width = calculatePopupWidth();
        contentView.setLayoutParams(layoutParams);
    }

    /**
     * Builds the preview items off the main thread, then passes them to both preview layouts.
     */
    private void loadPdfPreview(final INoteEditor editor) {
        NotePadLog.debug("PdfFragment", "loadPdfPreview--------------");
        final CopyOnWriteArrayList<PdfPageState> pdfPageStateList = pageList;
        if (pdfPageStateList == null) {
            NotePadLog.error("PdfFragment", "loadPdfPreview: mEntityPageListOrder is null");
            return;
        }
        // The page count is taken once. The loop checks the live list each time in case the list
        // shrinks meanwhile.
        final int size = pdfPageStateList.size();
        ThreadManager.getInstance().submitWithExecutor(
                new BaseAsyncTask<Void, Integer, CopyOnWriteArrayList<PreviewPageItem>>(new Void[0]) {
            private final CopyOnWriteArrayList<PreviewPageItem> results = new CopyOnWriteArrayList<>();

            @Override
            protected CopyOnWriteArrayList<PreviewPageItem> doInBackground(Void... voidArr) {
                results.clear();
                try {
                    // Any missing list, short list, null page or detached fragment stops the loop
                    // and returns the items built so far.
                    for (int i = 0; i < size; i++) {
                        if (CollectionUtils.isEmpty(PdfFragment.this.pageList)) {
                            NotePadLog.error("PdfFragment", "mEntityPageListOrder == null");
                            return results;
                        } else if (i >= PdfFragment.this.pageList.size()) {
                            NotePadLog.error("PdfFragment", "mEntityPageListOrder size error");
                            return results;
                        } else {
                            EntityPage entityPage = PdfFragment.this.pageList.get(i)
                                    .getEntityPage();
                            if (entityPage == null) {
                                NotePadLog.error("PdfFragment", "entityPage is null");
                                return results;
                            }
                            PreviewPageItem previewPageItem = new PreviewPageItem();
                            previewPageItem.setPdfSdk(PdfFragment.this.pageList.get(i)
                                    .getPdfSdk());
                            boolean hasGraffiti = true;
                            previewPageItem.setMark(entityPage.bookmark == 1);
                            // A page has content only when the editor reports it as not empty.
                            if (editor.getPageEditor().isEmpty(entityPage.uuid)) {
                                hasGraffiti = false;
                            }
                            previewPageItem.setHasGraffiti(hasGraffiti);
                            previewPageItem.setPageUuid(entityPage.uuid);
                            previewPageItem.setPageNum(i);
                            results.add(i, previewPageItem);
                            if (!PdfFragment.this.isAdd()) {
                                NotePadLog.error("PdfFragment", "fragment not add");
                                return results;
                            }
                        }
                    }
                } catch (Exception e) {
                    NotePadLog.error("PdfFragment", "get preview image list error：" + e.getMessage());
                }
                return results;
            }

            @Override
            protected void onPostExecute(CopyOnWriteArrayList<PreviewPageItem> copyOnWriteArrayList) {
                if (getPreviewLayout(PdfFragment.this) != null) {
                    getPreviewLayout(PdfFragment.this).updatePreviewList(copyOnWriteArrayList, getNoteEngine(PdfFragment.this));
                }
                if (getSecondPreview(PdfFragment.this) != null) {
                    getSecondPreview(PdfFragment.this).updatePreviewList(copyOnWriteArrayList, getNoteEngine(PdfFragment.this));
                }
            }
        });
    }

    /**
     * Builds the locked-note guide dialog and adds it to the dialog queue. Returns null without a
     * context.
     */
    private AlertDialog lockedGuideDialog() {
        NotePadLog.debug("PdfFragment", "lockedGuideDialog");
        AlertDialog.Builder builder;
        if (context == null) {
            NotePadLog.error("PdfFragment", "lockedGuideDialog mContext == null");
            return null;
        }
        builder = new AlertDialog.Builder(getActivity());
        builder.setNegativeButton(com.hihonor.notepad.R.string.cs_confirm, (dialogInterface, i) -> {
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton(com.hihonor.notepad.R.string.hn_grantpermission_dlg_set, this::onUnlockSettingConfirm);
        builder.setCancelable(false);
        builder.setTitle(com.hihonor.notepad.R.string.notepad_note_locked_title);
        String guideText = context.getResources().getString(com.hihonor.notepad.R.string.locked_new_user_guide_dialog_content);
        int isShowType = LockedPreferenceUtils.getDataShowType(activity);
        NotePadLog.debug("PdfFragment", "lockedGuideDialog isShowType: " + isShowType);
        // Show type 1 selects the guide text for existing users. Any other value keeps the
        // new-user text.
        if (isShowType == 1) {
            guideText = context.getResources().getString(com.hihonor.notepad.R.string.locked_old_user_guide_dialog_content);
        }
        builder.setMessage(guideText);
        AlertDialog create = builder.create();
        List<AlertDialog> list = dialogList;
        if (list != null) {
            list.add(create);
        }
        return create;
    }

    static LassoHelper getLassoController(PdfFragment pdfFragment) {
        return pdfFragment.lassoHelper;
    }

    static void setExpandAnimation(PdfFragment pdfFragment, ExpandAnimation expandAnimation) {
        pdfFragment.expandAnimation = expandAnimation;
    }

    static AITool getAiTool(PdfFragment pdfFragment) {
        return pdfFragment.getAiTool();
    }

    static void updateLockedMask(PdfFragment pdfFragment, boolean showMask) {
        pdfFragment.setLockedMaskView(showMask);
    }

    /**
     * A bitmap qualifies only at 150px wide or more and 200px high or more.
     */
    private boolean isBitmapLargeEnough(Bitmap bitmap) {
        if (bitmap.getHeight() < 200) {
            return false;
        }
        return bitmap.getWidth() >= 150;
    }

    /**
     * Without a note uuid nothing is loaded.
     */
    private void postUpdate(boolean exists) {
        if (TextUtils.isEmpty(noteUuid)) {
            return;
        }
        handler.post(() -> loadNoteFromDb(exists));
    }

    private void requestSave() {
        getPrintHelper().reset();
    }

    /**
     * An empty read position is not stored, so an earlier saved position is kept.
     */
    private void saveReadPosition() {
        String pdfReadPosition = iHnNoteEngine.getPdfReadPosition();
        if (!pdfReadPosition.isEmpty()) {
            AppDatabase.getDatabase().noteDao().updateReadPosition(noteUuid, pdfReadPosition);
        }
    }

    /**
     * The background part of quitting: the reading position of the document is stored.
     */
    private void handleQuitInBackground() {
        if (iHnNoteEngine != null) {
            saveReadPosition();
        }
    }

    /**
     * Runs the save task that saveRunnable holds, if one is set.
     */
    private void runSaveTask() {
        if (saveRunnable != null) {
            saveRunnable.run();
        }
    }

    private void initAiAssistant() {
        boolean readBooleanPreference = CommonUtils2.getBoolPref(context, "key_wisdom_corrects_mistakes", true);
        boolean readBooleanPreference2 = CommonUtils2.getBoolPref(context, "key_smart_association", true);
        NotePadLog.debug("PdfFragment", "initAssocCorrectProcess isOpenCorrect=" + readBooleanPreference + ",isOpenAssoc=" + readBooleanPreference2);
        // On an unsupported platform both features are turned off, whatever the preferences say.
        boolean platformSupported = CommonUtils2.isSupportedPlatform(context.getApplicationContext());
        if (!platformSupported) {
            readBooleanPreference = false;
            readBooleanPreference2 = false;
        }
        if (readBooleanPreference || readBooleanPreference2) {
            // The executor is looked up or created only when at least one feature is enabled.
            AssociateCorrectExecutor orCreateExecutor = AssociateCorrectExecutorManager.getInstance().getOrCreateExecutor(aiNoteId, iHnNoteEngine, noteView);
            if (orCreateExecutor == null) {
                NotePadLog.debug("PdfFragment", "assocAndCorrectExecutor is null.");
                return;
            }
            // Scene type: 3 = correction and association, 2 = correction only, 1 = association only
            int sceneType = 1;
            if (readBooleanPreference && readBooleanPreference2) {
                sceneType = 3;
            } else if (readBooleanPreference) {
                sceneType = 2;
            }
            orCreateExecutor.setSceneType(sceneType);
            orCreateExecutor.exec(context);
        }
    }

    /**
     * Drops pending message 1000 first. Results for a keyword other than the current one are
     * ignored.
     */
    private void showInSearchData(Map<String, PageSearchResult> map, String keyword) {
        mainHandler.removeMessages(1000);
        if (!TextUtils.equals(keyword, searchLayoutQuery)) {
            SearchLogger.logWarning("PdfFragment", "showInSearchData search result not match");
            return;
        }
        getSearchManager().setInSearchData(map);
        if (!(iHnNoteEngine == null || !SearchManagerImpl.isSearchSupported())) {
            SearchLogger.logDebug("PdfFragment", "show search result");
            iHnNoteEngine.showSearchResult();
        }
        CopyOnWriteArrayList searchPages = new CopyOnWriteArrayList<>();
        // Keeps only pages with a uuid that has a result. Each page records its position in the
        // page list and its order among the matches.
        if (map != null && map.size() > 0) {
            Iterator<PdfPageState> it = pageList.iterator();
            while (it.hasNext()) {
                PdfPageState next = it.next();
                if (!(next == null || next.getEntityPage() == null || TextUtils.isEmpty(next.getEntityPage().uuid) || map.get(next.getEntityPage().uuid) == null)) {
                    EntityPage entityPage = next.getEntityPage();
                    PreviewPageItem previewPageItem = new PreviewPageItem();
                    previewPageItem.setPageUuid(entityPage.uuid);
                    boolean isMarked = true;
                    if (entityPage.bookmark != 1) {
                        isMarked = false;
                    }
                    previewPageItem.setMark(isMarked);
                    previewPageItem.setPdfSdk(next.getPdfSdk());
                    previewPageItem.setPageNum(pageList.indexOf(next));
                    previewPageItem.setSearchPos(searchPages.size());
                    searchPages.add(previewPageItem);
                }
            }
        }
        SearchLogger.logDebug("PdfFragment", "search preview page size:" + searchPages.size());
        if (searchLayout != null) {
            SearchLogger.logDebug("PdfFragment", "refresh search preview pages");
            searchLayout.setSearchPages(searchPages);
        } else {
            SearchLogger.logWarning("PdfFragment", "mSearchLayout is null when refresh search preview pages");
        }
        SearchLogger.logDebug("PdfFragment", "===end in search===");
    }

    static ValueAnimator getHeightAnimator(PdfFragment pdfFragment) {
        return pdfFragment.heightAnimator;
    }

    static void setLastOpenTime(PdfFragment pdfFragment, long lastOpenTime) {
        pdfFragment.lastOpenTime = lastOpenTime;
    }

    static List getLoadedPages(PdfFragment pdfFragment) {
        return pdfFragment.copyPageList();
    }

    static void invokeRefreshNoteTitle(PdfFragment pdfFragment) {
        pdfFragment.refreshNoteTitle();
    }

    /**
     * Imports after the last page. If a save is in progress, the import waits instead.
     */
    private void checkImportStatus(Uri uri) {
        if (uri == null) {
            NotePadLog.error("PdfFragment", "checkImportStatus uri is null");
            return;
        }
        NotePadLog.debug("PdfFragment", "checkImportStatus mSaveTriggerType: " + saveTriggerType);
        // The URI is kept so the import can resume once the pending save finishes.
        contentUri = uri;
        // Removing message 144 cancels any earlier wait timeout before a new one may be set.
        mainHandler.removeMessages(144);
        if (saveTriggerType == SaveType.TYPE_INVALID) {
            if (CollectionUtils.isEmpty(pageList)) {
                NotePadLog.error("PdfFragment", "checkImportStatus mEntityPageListOrder is empty");
                // With no pages loaded yet, the URI is stored so the import can run after loading.
                // The early return keeps it from being cleared below.
                deferredImportUri = uri;
                return;
            }
            PdfPageState lastPage = pageList.get(pageList.size() - 1);
            if (lastPage == null || lastPage.getEntityPage() == null || TextUtils.isEmpty(lastPage.getEntityPage().uuid)) {
                NotePadLog.error("PdfFragment", "checkImportStatus last page is error");
                return;
            }
            String lastPageUuid = lastPage.getEntityPage().uuid;
            ThreadManager.getInstance().submit(() -> queryLastPageAndImport(lastPageUuid, uri));
        } else {
            // A save is in progress: show loading and time out after two minutes
            Context context2 = getContext();
            showLoadingMessage(context2, com.hihonor.notepad.R.string.loading);
            mainHandler.sendEmptyMessageDelayed(144, 120000L);
            NotePadLog.debug("PdfFragment", "checkImportStatus wait saving ");
        }
        // Reached after an import starts or while waiting for a save, so a stored import is not
        // repeated.
        deferredImportUri = null;
    }

    /**
     * Animates the container height from height toward full screen height when expanding (less the
     * bottom inset when rotated), or toward half the screen height when collapsing. For example,
     * with height=800 and a 2400px screen, expanding at fraction 0.5 gives 800 + 1600 × 0.5 = 1600.
     */
    private void applyHeightAnimation(boolean expand, int height, ViewGroup.LayoutParams layoutParams, ValueAnimator valueAnimator) {
        float fraction = (Float) valueAnimator.getAnimatedValue();
        if (expand) {
            int screenHeight = CommonUtils2.getScreenHeight(context) - height;
            if (isRotated) {
                screenHeight -= bottomInset;
            }
            layoutParams.height = (int) (height + screenHeight * fraction);
        } else {
            layoutParams.height = (int) (height - (fraction * (height - (CommonUtils2.getScreenHeight(context) / 2))));
        }
        bottomSheetContainer.setLayoutParams(layoutParams);
    }

    /**
     * Removing the callback first stops the same runnable from being queued twice. The str
     * argument is not used.
     */
    private void postRunnable(String str, Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
        mainHandler.post(runnable);
    }
    private long editStartTime;
    private String pendingSearchKeyword;
    private boolean hasPendingChange;
    private String hitPageId;
    private long lastLockClickTime;
    private boolean needCloudSync;
    private int pageLayoutWidth;
    private int pageLayoutHeight;
    private boolean needThumbnail;
    private boolean onlyPenEnabled;
    private int saveState;
    private final Map<String, PdfcoreSDK> pdfCoreMap = new ConcurrentHashMap<>();

    /**
     * Offers a restore dialog for the first scan-install entry found in
     * NoteDataListener.HN_OFFICE_PATHS, then returns. If the list is null, or no entry matches,
     * message 64 goes to uiHandler instead, so exactly one of the two outcomes happens.
     */
    private void restoreHonorOffice() {
        List scanInstallList = PackageManagerEx.getScanInstallList();
        if (scanInstallList != null) {
            for (String s : (List<String>) scanInstallList) {
                if (TextUtils.isEmpty(s) || !NoteDataListener.HN_OFFICE_PATHS.contains(s)) {
                    continue;
                }
                showRestoreDialog(s, getResources().getString(R.string.restore_honor_office_tips), 2);
                return;
            }
            NotePadLog.warn("PdfFragment", "cant restore honor office, not in systemApps");
            mainHandler.sendEmptyMessage(64);
            return;
        }
        mainHandler.sendEmptyMessage(64);
        NotePadLog.error("PdfFragment", "cant restore honor office, systemApps is empty");
    }

    //显示外搜结果
    private void showOutSearchData(Map<String, PageSearchResult> searchResult, String keyword) {
        // Results for a keyword other than the one now being searched are stale, so they are
        // dropped without touching the search manager.
        if (!TextUtils.equals(keyword, searchKeywords)) {
            NotePadLog.warn("PdfFragment", "showOutSearchData search result not match");
            return;
        }
        getSearchManager().setOutSearchData(searchResult);
        if (noteEngine != null && SearchManagerImpl.isSearchSupported()) {
            NotePadLog.debug("PdfFragment", "show search result");
            noteEngine.showSearchResult();
        }
        // A hit page passed in from the launching search takes priority. The first hit in the
        // results is used only when no page id came in.
        if (TextUtils.isEmpty(hitPageId)) {
            hitPageId = SearchResultConvert.getSearchFirstHitPageId(searchResult, copyPageList());
        }
        // 跳转到命中页
        if (!TextUtils.isEmpty(hitPageId) && noteEngine != null) {
            NotePadLog.debug("PdfFragment", "jump to page:" + hitPageId);
            noteEngine.jump(hitPageId);
        }
        // The search state is reset only after the jump, because the jump reads hitPageId.
        clearOutSearchHitData();
        NotePadLog.debug("PdfFragment", "===end out search===");
    }

    /**
     * The static access* helpers expose private state and methods to the anonymous inner classes
     * and other callers that take the fragment as a parameter.
     */
    static FrameLayout accessLeftPreviewContainer(PdfFragment fragment) {
        return fragment.leftPreviewContainer;
    }

    static void accessSetSearchLayoutQuery(PdfFragment fragment, String searchLayoutQuery) {
        fragment.searchLayoutQuery = searchLayoutQuery;
    }

    static int accessCurrentPageIndex(PdfFragment fragment) {
        return fragment.getCurrentPageIndex();
    }

    static void accessUpdateLockIconVisibility(PdfFragment fragment, boolean visible) {
        fragment.updateLockIconVisibility(visible);
    }

    /**
     * Writes the bitmap as a PNG attachment file and returns its name. It returns null for an
     * empty uuid or a null bitmap, and an empty string when saveHandwriteBitmap reports no result.
     */
    private String saveThumbnail(String uuid, Bitmap bitmap) {
        if (TextUtils.isEmpty(uuid) || bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        String fileName = "";
        try {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] rawData = stream.toByteArray();
            // The file name embeds the bitmap's width and height, so it has to be built before
            // recycle() below.
            String pngFileName = NotesUtils.getGraffitiFileName(NoteUtil.generateUniqueId(), bitmap.getWidth(), bitmap.getHeight());
            // The bitmap is recycled here, after its bytes were copied into rawData. Callers must
            // not draw it again. onFinishSave recycles it a second time after this call.
            bitmap.recycle();
            String result = HandWritingView
                    .writeBytesToCache(HnNotePadApplication.getInstance().getApplicationContext(),
                            rawData, pngFileName, uuid);
            if (!TextUtils.isEmpty(result)) {
                fileName = pngFileName;
            }
        } finally {
            IoUtils2.closeOutputStream(stream);
        }
        return fileName;
    }

    private void removeViewAndReport(View view, boolean isFinger, DialogInterface dialog, int which) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        NotePadReporter.reportOnceEventWithIntValue(context, isFinger ? 529 : 528, "oper", 0);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showContentView() {
        accessibilityView.setVisibility(View.VISIBLE);
    }

    /**
     * Every matching file-manager path opens its own restore dialog, so two matching paths give
     * two dialogs. The snackbar is shown only when nothing needs restoring.
     */
    private void prepareJumpToFileManager() {
        List scanInstallList = PackageManagerEx.getScanInstallList();
        boolean isNeedRestore = false;
        if (scanInstallList != null) {
            NotePadLog.debug("PdfFragment", "prepareJumpToFileManager list size" + scanInstallList.size());
            for (String s : (List<String>) scanInstallList) {
                if (!TextUtils.isEmpty(s) && SYSTEM_FILE_MANAGER_PATHS.contains(s)) {
                    NotePadLog.debug("PdfFragment", "prepareJumpToFileManager contains app path");
                    showRestoreDialog(s,
                            getResources().getString(R.string.restore_files_tips),
                            1);
                    isNeedRestore = true;
                }
            }
        }
        NotePadLog.info("PdfFragment", "prepareJumpToFileManager isNeedRestore: " + isNeedRestore);
        if (!isNeedRestore) {
            showExportSnackbar();
        }

    }

    private void showSaveDialog() {
        // A dialog shown while the fragment is not resumed could outlive its window, so the call
        // is skipped instead.
        if (!isResumed()) {
            NotePadLog.info("PdfFragment", "show save dialog, isResumed " + isResumed());
            return;
        }
        if (progressDialog == null) {
            progressDialog = createSaveProgressDialog();
        }
        // createProgressDialog may return null, and a finishing activity cannot host a dialog. The
        // isShowing check stops a second show on repeated saves.
        if (progressDialog != null && activity != null && !activity.isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * With clickUnLock true, taps less than 1000 ms after the last one are ignored. For a note
     * that is locked for the current user the click starts the unlock flow; any other call locks
     * the note.
     */
    private void onClickSplitAndDetailLockIcon(boolean clickUnLock) {
        if (appbarLockView == null) {
            return;
        }
        long clickTime = System.currentTimeMillis();
        if (clickUnLock) {
            if (clickTime - lastLockClickTime < 1000L) {
                NotePadLog.warn("PdfFragment", "onClickSplitAndDetailLockIcon too fast");
                return;
            }
            lastLockClickTime = clickTime;
        }
        // Only an unlock click can reach the unlock path. A call with clickUnLock false always
        // locks.
        boolean isLocked = clickUnLock && LockedUtils.isLockedForCurrentUser(noteUuid);
        if (isLocked) {
            dealWithClickUnLock(8);
            return;
        }

        // The editor is quit first, so that nothing is written to the note after it is locked.
        quitInBackground();
        if (LockedPreferenceUtils.isPrivacyMode()) {
            HnNotePadApplication.getInstance().lockNoteInSpace(noteUuid);
        } else {
            HnNotePadApplication.getInstance().lockNote(noteUuid);
        }
        // Toggling the validity value makes other screens treat earlier password authentication as
        // stale once this note is locked.
        PasswordAuthManager.getInstance().toggleValidityChangeValue();
        NotePadReporter.reportOnceEventCount(context, 531);
        setLockedMaskView(true);
        updateLockIconVisibility(true);
    }

    private void onFinishSave(SaveResultParams params) {
        // getSavePageNum is called only after checking that this SaveResultParams provides it.
        if (PdfPageThumbnails.isFunctionValid("SaveResultParams", "getSavePageNum")) {
            NotePadReporter.reportTypeDurationPages(NotePadReporter.toPdfExitCode(saveTriggerType), enterTime, params.getSavePageNum());
        }
        // Clears the reported flag on the current page's manager so the next save reports again.
        NoteEngineManagerRegistry.getInstance().getOrCreateManager(currentPageIndex).setBusy(false);

        NotePadLog.info("PdfFragment", "onFinishSave params start");
        String uuid = params.getNoteId();
        EntityPage entityPage = AppDatabase.getDatabase().pageDao().getPageByNoteAndTitle("start", uuid);
        // A thumbnail is made only when the note has a "start" page and either the engine supplied
        // a start-page thumbnail, or one was requested and the note has no title.
        if (entityPage != null && (params.getStartPageThumb() != null || (needThumbnail
                && TextUtils.isEmpty(AppDatabase.getDatabase().noteDao().getNoteTitleByUuid(uuid))))) {
            Bitmap thumbnail = PdfPageThumbnails.saveNoteThumbnail(uuid, entityPage, params.getStartPageThumb(),
                    params.getStartPageContentRect());
            String fileName = saveThumbnail(uuid, thumbnail);
            if (thumbnail != null) {
                thumbnail.recycle();
            }
            saveThumbAttach(uuid, fileName, entityPage.uuid);
            NotePadLog.info("PdfFragment", "onFinishSave create thumb end");
        }

        // onFinishSave3 runs whether or not a thumbnail was produced.
        onFinishSave(uuid);
    }

    static HwImageView accessCoverImageView(PdfFragment fragment) {
        return fragment.coverImageView;
    }

    static void accessSetFusionAuthContext(PdfFragment fragment, FusionAuthContext context) {
        fragment.fusionAuthContext = context;
    }

    static void accessParseSearchBundle(PdfFragment fragment) {
        fragment.parseSearchBundle();
    }

    static void accessShareAsHdoc(PdfFragment fragment, boolean isHdoc) {
        fragment.shareAsHdoc(isHdoc);
    }

    /**
     * 需要云同步时先在后台标记同步，再执行回调
     *
     * @param runnable 回调
     */
    private void checkNoteCloudSync(Runnable runnable) {
        if (!needCloudSync) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                NotePadLog.info("PdfFragment", "checkNoteCloudSync : startCloudSync start");
                // If marking takes longer than 300 ms the delayed runnable fires. onPostExecute
                // removes it, so a fast mark never triggers it.
                getHandler(PdfFragment.this).postDelayed(PdfFragment.this.delayedRunnable, 300L);
                NoteDataManager.markNoteForCloudSync(PdfFragment.this.noteUuid);
                // Cleared here so that later calls take the direct path.
                PdfFragment.this.needCloudSync = false;
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                getHandler(PdfFragment.this).removeCallbacks(PdfFragment.this.delayedRunnable);
                dismissProgressDialog();
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Opens at most one PdfcoreSDK per attachment uuid, reusing the cached instance from
     * pdfCoreMap. It returns null when the page's import file has no cached attachment or the file
     * cannot be opened.
     */
    private PdfcoreSDK getPdfSdk(EntityPage entityPage) {
        EntityAttach pdfAttach = attachCache.get(entityPage.importFileUuid);
        PdfcoreSDK pdfCoreSdk = null;
        if (pdfAttach == null) {
            NotePadLog.error("PdfFragment", "getPdfSdkWithPage pdfAttach is null");
            return null;
        }
        if (pdfCoreMap.containsKey(pdfAttach.uuid)) {
            return pdfCoreMap.get(pdfAttach.uuid);
        }
        File file = new File(NotesUtils.getNotesSubDir(context, noteUuid).getPath()
                + "/" + pdfAttach.fileName);
        try {
            // The canonical path resolves ".." and links in fileName before opening read-only.
            ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(
                    new File(file.getCanonicalPath()), ParcelFileDescriptor.MODE_READ_ONLY);
            pdfCoreSdk = new PdfcoreSDK();
            pdfCoreSdk.openDocument(parcelFileDescriptor);
            // The SDK is cached only after openDocument succeeds, so a failed open is retried on
            // the next call.
            pdfCoreMap.put(pdfAttach.uuid, pdfCoreSdk);
            return pdfCoreSdk;
        } catch (FileNotFoundException e) {
            NotePadLog.error("PdfFragment", "pdf file not found.");
        } catch (IOException e) {
            NotePadLog.error("PdfFragment", "pdf sdk init error.");
        }
        return pdfCoreSdk;
    }

    /**
     * Reports event 529 for fingerprint and 528 for face with oper=1, where removeViewAndReport
     * uses oper=0. It stores the bind flag and then removes the view's parent, not the view
     * itself.
     */
    private void onBindDialogClick(boolean isFinger, View view, DialogInterface dialog, int which) {
        NotePadReporter.reportOnceEventWithIntValue(context, isFinger ? 529 : 528, "oper", 1);
        if (isFinger) {
            LockedPreferenceUtils.setBooleanPreferenceSafe(context, "LOCK_PREFERENCE_FINGERS_BIND", true);
            Toast.makeText(getContext(), R.string.notepad_finger_has_bind, Toast.LENGTH_SHORT).show();
        } else {
            LockedPreferenceUtils.setBooleanPreferenceSafe(context, "LOCK_PREFERENCE_FACES_BIND", true);
            Toast.makeText(getContext(), R.string.notepad_face_has_bind, Toast.LENGTH_SHORT).show();
        }
        if (view instanceof ViewGroup && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void printPdf() {
        PrintHelper.getInstance().print2(context, pageList, noteEngine, 0, getPrintHelper().getProgressDialog());
    }

    /**
     * The popup is created lazily on first use. After this point popupWindow is expected to be
     * non-null.
     */
    private void togglePopupWindow(View view) {
        if (popupWindow == null) {
            showToolBarSettingsPopup(view);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            updateStylusMode();

            EnumNoteMode newNoteMode = resolveNoteMode();
            // Noting the mode change avoids an engine call when the mode is unchanged. Erase mode
            // and the math cover follow pen-only editing.
            if (newNoteMode != noteMode) {
                noteMode = newNoteMode;
                noteEngine.setNoteMode(newNoteMode);
            }
            if (draftManager != null) {
                draftManager.setEraseMode(noteMode == EnumNoteMode.EDIT_BY_PEN);
            }
            if (mathHelper != null) {
                mathHelper.setCoverVisible(noteMode == EnumNoteMode.EDIT_BY_PEN);
            }
            View childView = popupWindow.getContentView();
            // Measuring with unspecified specs gives the content's natural size, which
            // measurePopupWidth depends on.
            childView.measure(0, 0);
            HwTextView titleView = childView.findViewById(R.id.style_title);
            HwSwitch hs = childView.findViewById(R.id.only_pen);
            if (titleView != null) {
                titleView.setEnabled(onlyPenEnabled);
            }
            if (hs != null) {
                hs.setEnabled(onlyPenEnabled);
                hs.setChecked(onlyPenChecked);
            }
            if (HandWritingView.isShapeSupported()) {
                com.hihonor.uikit.hwswitch.widget.HwSwitch shapeSwitch =
                        (HwSwitch) childView.findViewById(R.id.switch_recognize_shape);
                if (shapeSwitch != null) {
                    shapeSwitch.setChecked(CommonUtils2.isShapeRecognizeEnabled(context));
                }
            }
            int popupWidth = getTurnPagePopupWidth(childView);
            // With blur enabled the popup is shifted up 10 dp to overlap the anchor. Otherwise it
            // drops 12 dp below it.
            int yOffSet = BlurUtils.isBlurEnabled() ? -CommonUtils2.dpToPx(context, 10.0) : CommonUtils2.dpToPx(context, 12.0);
            // Centers the popup under the anchor. For example, a 300 px popup on a 100 px view
            // gives xOffset -(150-50) = -100.
            int xOffset = -(popupWidth / 2 - view.getWidth() / 2);
            popupWindow.showAsDropDown(view, xOffset, yOffSet);
            // The measured width is set on the layout params after showing, so the content keeps
            // that width.
            ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
            layoutParams.width = popupWidth;
            childView.setLayoutParams(layoutParams);
        }
    }

    static Handler accessMainHandler(PdfFragment fragment) {
        return fragment.mainHandler;
    }

    static void accessSetPageParams(PdfFragment fragment, NotePageParams params) {
        fragment.pageParams = params;
    }

    static ViewGroup accessContentContainer(PdfFragment fragment) {
        return fragment.contentFrame;
    }

    static void accessUpdateViews(PdfFragment fragment) {
        fragment.updateView();
    }

    private void resetSearchView(NotePreviewLayout layout, boolean isJumpToSearch) {
        if (layout != null) {
            if (isJumpToSearch) {
                layout.jumpToSearch2();
            } else {
                layout.onSearchBack();
            }
            // Clears the query without submitting it, so no new search starts.
            SearchView searchView = layout.findViewById(R.id.sv);
            searchView.setQuery("", false);
        }
    }

    private void parseSearchBundle() {
        Bundle bundle = IntentUtils.getExtras(launchIntent);
        if (bundle != null) {
            ArrayList<String> hitPicIds = bundle.getStringArrayList("hitPicAttachIds");
            String searchKeyWords = bundle.getString("searchKeyWords");
            String searchHitPageId = bundle.getString("searchHitPageId");
            // A keyword stored from outside the editor is used only when the intent itself brings
            // no search data. It is consumed once in every case.
            if (activity instanceof NoteEditorActivity && !TextUtils.isEmpty(pendingSearchKeyword) && CollectionUtils.isEmpty(hitPicIds)
                    && TextUtils.isEmpty(searchKeyWords) && TextUtils.isEmpty(searchHitPageId)) {
                searchKeyWords = pendingSearchKeyword;
                NotePadLog.debug("PdfFragment", "search form outside notes");
            }
            pendingSearchKeyword = null;
            updateSearchResult(searchKeyWords, searchHitPageId, hitPicIds);
        }
    }

    private void updateTitle2() {
        updateTitle3(this.defaultTitle);
        if (titleLayout != null) {
            titleLayout.setRealTitleStr(noteTitle);
        }
        NoteDataManager.updateNoteAsync(noteUuid, noteTitle);
    }

    private void onPageChoiceClick(String url, int type, DialogInterface dialog, int which) {
        handleRestoreAppAgreement(url, type);
    }

    /**
     * An import from the button replaces all bookmarks. Existing bookmarks are first shifted by
     * offset from fromIndex, and the imported ones are then placed starting at fromIndex.
     */
    private void updateBookmarks(ArrayList<PdfBookmark> bookmarks, int fromIndex, int offset, boolean isTriggerByImportButton) {
        BookmarkManager bookmarkManager = this.bookmarkManager;
        if (bookmarkManager != null) {
            if (isTriggerByImportButton) {
                bookmarkManager.clearBookmarks();
            }
            this.bookmarkManager.onPageOffset(fromIndex, offset);
            this.bookmarkManager.importPdfBookmarks(bookmarks, fromIndex);
            if (previewLayout != null) {
                previewLayout.notifyBookmarkChanged();
            }
            if (secondPreviewLayout != null) {
                secondPreviewLayout.notifyBookmarkChanged();
            }
        }
    }

    //显示导出成功提示，可跳转到文件管理
    private void showExportSnackbar() {
        if (customViewContainer == null) {
            NotePadLog.error("PdfFragment", "showSnackbar mStylusLayout is null");
            return;
        }
        // The duration -1 is passed straight to HnSnackBar.make.
        HnSnackBar snackBar = HnSnackBar.make(customViewContainer, getResources().getString(R.string.export_succeeded),
                -1);
        // In portrait the snackbar is raised 72 dp, presumably to clear a bottom toolbar.
        if (context != null && !CommonUtils2.isLandscapeOrientation(context)) {
            snackBar.setMarginBottom(CommonUtils2.dpToPx(context, 72.0));
        }
        snackBar.setFirstAction(getResources().getString(R.string.go_files_view), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFileManagerDocumentsOf(PdfFragment.this);
            }
        });
        snackBar.show();
    }

    static GridAnimationView accessGridAnimationView(PdfFragment fragment) {
        return fragment.gridAnimationView;
    }

    static void accessSetNeedReload(PdfFragment fragment, boolean needReload) {
        fragment.needReload = needReload;
    }

    static EntityPage accessCurrentPage(PdfFragment fragment) {
        return fragment.getCurrentPage();
    }

    static void accessUpdatePageViews(PdfFragment fragment, int[] pages) {
        fragment.refreshEngine();
    }
    private HwImageView titleIconView;
    private NotePageParams currentPageParams;
    private NotePageParams newPageParams;
    private int importIndex;
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    private String searchHitText;
    private PageBitmapCache pageDataSource;
    private Runnable pendingTask;
    private boolean pendingLock;
    private final int setTitleMessage = MSG_SET_TITLE;
    boolean isDataChanged;
    private List<String> searchHitList;
    private boolean isTopToolFloating;
    private boolean lockScreenShown;
    private boolean lockMaskEnabled;
    private boolean isListSelected;
    private long modeStartTime;

    /**
     * Resets every per-document cache so a later load starts empty: adapters lose their page order
     * and items, page lists and background params are cleared, the copied page marker is reset and
     * both preview layouts drop their previews.
     */
    private void clearCache() {
        NotePadLog.d("PdfFragment", "clear cache.");
        if (backgroundAdapter != null) {
            backgroundAdapter.setEntityPageListOrder(null);
            backgroundAdapter.clearCache();
        }
        if (foregroundAdapter != null) {
            foregroundAdapter.setItems(null);
            foregroundAdapter.clearCache();
        }
        if (pageDataSource != null) {
            pageDataSource.clear();
        }
        if (pageList != null) {
            pageList.clear();
        }
        if (allPageList != null) {
            allPageList.clear();
        }
        if (pageBackgrounds != null) {
            pageBackgrounds.clear();
        }
        // The copied page marker is a static field, so it is reset here as well; otherwise a page
        // copied from this document would still count as copied after the caches are gone.
        FileOperationManager.copyPageUuid = "";
        if (previewLayout != null) {
            previewLayout.releaseResources();
        }
        if (secondPreviewLayout != null) {
            secondPreviewLayout.releaseResources();
        }
    }

    /**
     * Creates the search manager lazily on first use. It is attached to the note engine only if
     * the engine already exists and search is supported. If the engine is still null at that
     * moment, the manager is never attached later by this method.
     */
    private SearchManagerImpl getSearchManager() {
        if (searchManager == null) {
            searchManager = new SearchManagerImpl();
            if (noteEngine != null && SearchManagerImpl.isSearchSupported()) {
                noteEngine.setSearchManager(searchManager);
            }
        }
        return searchManager;
    }

    /**
     * Reports operation 0 only when there is a dialog to dismiss.
     */
    private void dismissWithReport(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            NotePadReporter.reportOnceEventWithIntValue(context, 527, "oper", 0);
            dialogInterface.dismiss();
        }
    }

    private void loadAttachments() {
        List<EntityAttach> entityAttachInfoByParentId = AppDatabase.getDatabase().attachDao()
                .getEntityAttachInfoByParentId(noteUuid);
        if (entityAttachInfoByParentId != null) {
            reportAttachStats(entityAttachInfoByParentId);
        }
    }

    // Imports the selected images one after another as page backgrounds.
    private void importImageUris(int requestCode, ArrayList<Uri> uris, int index) {
        if (index >= uris.size()) {
            finishImageAdd();
            return;
        }
        int nextIndex = index + 1;
        // Stores the next index before any work is done, so the field already points past the
        // current uri while its bitmap is decoded and saved.
        importIndex = nextIndex;
        Uri uri = uris.get(index);
        // Uris that fail the check are skipped without touching the bitmap field.
        if (!checkImageUri(uri)) {
            importImageUris(requestCode, uris, nextIndex);
            return;
        }
        // This request code decodes the raw stream directly; other codes go through MediaStore. A
        // missing file only logs, leaving the bitmap field as it was before.
        if (requestCode == 100865) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                backgroundBitmap = BitmapFactory.decodeStream(stream);
            } catch (FileNotFoundException ex) {
                NotePadLog.e("PdfFragment", " pageImageOfBigSize FileNotFoundException!");
            } finally {
                // The stream is closed on every path, including when opening it threw and it is
                // still null.
                IoUtils2.closeQuietly(stream);
            }
        } else {
            try {
                backgroundBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
            } catch (IOException ex) {
                NotePadLog.e("PdfFragment", " pageImageOfBigSize IOException");
            }
        }
        // A bitmap is used only if it is non-null, has bytes and is not recycled. Failing that,
        // the uri is logged as a null bitmap and skipped.
        if (backgroundBitmap != null && backgroundBitmap.getByteCount() != 0 && !backgroundBitmap.isRecycled()) {
            // Images below the accepted size show a toast and are skipped. The next uri is still
            // processed, so one small image does not stop the batch.
            if (!isBitmapLargeEnough(backgroundBitmap)) {
                Toast.makeText(context, context.getString(com.hihonor.notepad.R.string.import_image_size_too_small),
                        Toast.LENGTH_SHORT).show();
                NotePadLog.e("PdfFragment", "Image size is too small");
                importImageUris(requestCode, uris, nextIndex);
                return;
            }
            String bitmapId = NotesUtils.generateUuid();
            backgroundAttachId = NotesUtils.generateUuid();
            // New page params are copied from the current page before the background is added, so
            // the imported page takes over the current page settings.
            newPageParams = copyPageParams(currentPageParams);
            updatePageParams();
            if (backgroundAdapter != null) {
                backgroundAdapter.saveBackgroundBitmap(backgroundBitmap, bitmapId);
            }
            // The background file is named from the attach id and stored in this note's directory
            // with a .jpg suffix.
            File file = new File(NoteDataManager.getNoteDir(noteUuid),
                    FileUtils2.toSafeFileName(backgroundAttachId) + ".jpg");
            // The callback passes the current index rather than nextIndex; moving on to the
            // following uri is left to loadNextPreview after the save finishes.
            saveBitmapAsync(backgroundBitmap, file, bitmapId, () -> loadNextPreview(requestCode, uris, index));
            return;
        }
        NotePadLog.e("PdfFragment", "bitmap is null!");
        importImageUris(requestCode, uris, nextIndex);
    }

    private void showTurnPagePopupWindow(View view) {
        if (turnPagePopupWindow == null) {
            NotePadLog.e("PdfFragment", "TurnPagePopupWindow is null.");
            return;
        }
        // The popup is anchored to the turn page view and raised by that view's measured height,
        // with an extra 15 dp on large screens. This places the popup above the anchor.
        View turnPageView = view.findViewById(com.hihonor.notepad.R.id.turn_page);
        int yOffset = -turnPageView.getMeasuredHeight()
                - (CommonUtils2.isLargeScreen() ? CommonUtils2.dpToPx(context, 15.0F) : 0);
        // The horizontal offset is the popup width minus 24 dp on large screens or 12 dp
        // otherwise. For example, a 260 dp popup on a phone is offset by 248 dp.
        int xOffset = getTurnPagePopupWidth(view) - (CommonUtils2.isLargeScreen()
                ? CommonUtils2.dpToPx(context, 24.0F) : CommonUtils2.dpToPx(context, 12.0F));
        // In right-to-left layouts the popup is shifted left by the width of the turn page menu.
        int offsetX = CommonUtils2.isRtlLayout() ? -measureContinuousTurnPageWidth()
                + (!CommonUtils2.isLargeScreen() ? CommonUtils2.dpToPx(context, 12.0F) : 0) : xOffset;
        turnPagePopupWindow.showAsDropDown(turnPageView, offsetX, yOffset);
    }

    /**
     * Returns early if the note is already locked by state, clearing the mask. Otherwise the lock
     * status is checked on a background thread, and the screen security flag is applied on the
     * main thread.
     */
    private void refreshLockState(SharedPreferences sharedPreferences) {
        if (sharedPreferences == null) {
            return;
        }
        if (LockedUtils.isNoteLockedByState(noteUuid)) {
            setLockedMaskView(false);
            return;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Boolean>(new Void[0]) {
            @Override
            protected Boolean doInBackground(Void[] voidArr) {
                if (PdfFragment.getLockPresenter(PdfFragment.this) == null) {
                    return Boolean.FALSE;
                }
                return PdfFragment.getLockPresenter(PdfFragment.this)
                        .checkLockStatus(PdfFragment.this.noteUuid);
            }

            @Override
            protected void onPostExecute(Boolean bool) {
                super.onPostExecute(bool);
                LockedUtils.setScreenSecurityFlag(PdfFragment.getHostActivity(PdfFragment.this), bool);
                // The mask is only ever turned on here. A false result sets the security flag but
                // does not remove an existing mask.
                if (bool) {
                    PdfFragment.updateLockedMask(PdfFragment.this, true);
                }
            }
        });
    }

    /**
     * Runs only while a pre-verify dialog exists. Once the device is secure the dialog is
     * dismissed, and either the pending lock is applied or the mask is cleared.
     */
    private void refreshPreVarifyDialog() {
        if (lockDialog == null) {
            return;
        }
        if (DeviceSecureManager.isDeviceSecure2(context)) {
            disMissPreVerifyDialog();
            if (pendingLock) {
                if (lockPresenter != null) {
                    lockPresenter.lockData(noteUuid, null);
                }
                // Password validity is set after the lock request so later checks see the lock as
                // verified.
                PasswordAuthManager.getInstance().setPasswordValidity(true);
                associationDialogAndToast();
                updateLockViewAndPref();
            } else {
                setLockedMaskView(false);
                updateLockIconVisibility(true);
            }
        } else {
            // If the device is still not secure, the dialog is refreshed with new tips and shown
            // again if the activity is active. The click listeners are re-bound either way.
            FusionAuthInfo createDialogTips = DeviceSecureManager.getInstance().createDialogTips(1, getActivity(), null, null);
            // The description goes into the title and the title into the message, exactly as
            // written.
            lockDialog.setTitle(createDialogTips.getDescription());
            lockDialog.setMessage(createDialogTips.getTitle());
            if (NotesUtils.isActivityActive(this) && lockDialog != null && !lockDialog.isShowing()) {
                lockDialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(context, lockDialog);
            }
            setPreVerifyDialogOnClickListener();
        }
    }

    /**
     * Switches the whole UI between read-only and editing. Nothing happens until both the note
     * engine and the undo/redo presenter exist.
     */
    private void refreshStylusMode(EnumNoteMode mode) {
        NotePadLog.d("PdfFragment", "refreshStylusMode is read:" + (mode == EnumNoteMode.READ_ONLY));
        if (noteEngine == null || undoRedoManager == null) {
            return;
        }

        // Elapsed time is reported before the engine mode changes, because the report compares the
        // old engine mode with the requested one.
        reportEditOrReadTime(mode);
        AITool aiTool = getAiTool();
        AIBox aIBox = null;
        if (topToolBar != null && topToolBar.getTopSettingContainer() != null) {
            aIBox = topToolBar.getTopSettingContainer().getAIBox();
        }
        // AI tips are toggled only while the AI tool and one of the two listed AI box items are
        // selected.
        if (aiTool != null && aiTool.isSelected() && aIBox != null
                && (aIBox.isItemSelected(10551298) || aIBox.isItemSelected(10551297))) {
            if (mode == EnumNoteMode.READ_ONLY) {
                aiTool.setIsShowTips(false);
            } else {
                aiTool.setIsShowTips(true);
            }
        }
        updateUndoRedoVisibility();

        if (mode == EnumNoteMode.READ_ONLY) {
            if (lockMaskEnabled || lockScreenShown) {
                undoRedoManager.setEditAndShareVisibility(View.GONE);
            } else {
                undoRedoManager.setEditAndShareVisibility(View.VISIBLE);
            }
        } else {
            undoRedoManager.setEditAndShareVisibility(View.GONE);
        }
        // In landscape only the title focus, engine binding and More button are updated. The
        // engine mode itself is not changed on this branch.
        if (isNotePadLandscape()) {
            undoRedoManager.setTitleFocusable(false, !isNotePadRefreshable());
            // The engine and toolbar listener are bound once, the first time the presenter has no
            // engine.
            if (undoRedoManager.getNoteEngine() == null) {
                undoRedoManager.setHnNoteEngine(noteEngine);
                undoRedoManager.setToolBarListener(this);
            }
            undoRedoManager.setMoreEnabled(true);
        } else {
            if (undoRedoManager.getNoteEngine() == null) {
                undoRedoManager.setHnNoteEngine(noteEngine);
                undoRedoManager.setToolBarListener(this);
            }
            if (!CommonUtils2.isNoteEditorScreen(activity)) {
                if (mode == EnumNoteMode.READ_ONLY) {
                    if (!isNoteLocked() || !lockMaskEnabled) {
                        undoRedoManager.setEditAndShareVisibility(View.VISIBLE);
                    }
                }
            }
            // The engine mode is set before the executor, draft manager and document are updated,
            // so they all follow the same mode.
            noteEngine.setNoteMode(mode);
            AssociateCorrectExecutor executor = AssociateCorrectExecutorManager.getInstance().getExecutor(aiNoteId);
            if (executor != null) {
                executor.setNoteMode(mode);
                executor.refreshAllHandWriting();
            }
            if (draftManager != null) {
                draftManager.setEraseMode(mode == EnumNoteMode.EDIT_BY_PEN);
            }
            if (pdfDocument != null) {
                pdfDocument.setCoverVisible(mode == EnumNoteMode.EDIT_BY_PEN);
            }
            // The accessibility view is hidden whenever the note is masked, the lock screen is
            // shown, or either preview container is visible.
            if ((!isNoteLocked() || !lockMaskEnabled) && !lockScreenShown) {
                if (leftPreviewContainer != null && leftPreviewContainer.getVisibility() == View.VISIBLE) {
                    accessibilityView.setVisibility(View.GONE);
                } else if (bottomSheetContainer != null && bottomSheetContainer.getVisibility() == View.VISIBLE) {
                    accessibilityView.setVisibility(View.GONE);
                } else {
                    accessibilityView.setVisibility(View.VISIBLE);
                }
            } else {
                accessibilityView.setVisibility(View.GONE);
            }
            if (!isNoteLocked() || !lockMaskEnabled) {
                audioEditText.setVisibility(View.VISIBLE);
            }
            if (mode == EnumNoteMode.READ_ONLY) {
                if (!lockScreenShown) {
                    undoRedoManager.setEditAndShareVisibility(View.VISIBLE);
                }
                undoRedoManager.hideToolbarButtons();
                undoRedoManager.setTitleFocusable(false, !isNotePadRefreshable());
                titleLayout.closeTranslateAnimation(titleLayout);
                if (isNoteLocked()) {
                    CommonUtils2.setViewVisibility(appbarLockLayout, View.VISIBLE);
                }
                // Auto-save stops in read-only mode and starts in edit mode, so saving only runs
                // while editing.
                if (autoSaveManager != null) {
                    autoSaveManager.stopAutoSave();
                }
                updateBottomPadding();
                if (isTopToolFloating) {
                    setToolbarVisible(false);
                } else {
                    closeTopToolbar();
                }
            } else {
                // Entering edit mode records the click time used for later timing checks.
                lastClickTime = System.currentTimeMillis();
                undoRedoManager.setUndoRedoSaveVisibility(false);
                undoRedoManager.setTitleFocusable(true, !isNotePadRefreshable());
                if (isTopToolFloating) {
                    setToolbarVisible(true);
                } else {
                    openTopToolRootView();
                }
                titleLayout.closeTranslateAnimation(titleLayout);
                undoRedoManager.setEditAndShareVisibility(View.GONE);
                if (isNoteLocked()) {
                    CommonUtils2.setViewVisibility(appbarLockLayout, View.GONE);
                }
                if (autoSaveManager != null) {
                    autoSaveManager.startAutoSave();
                }
            }
            if (CommonUtils2.isNoteEditorScreen(activity)) {
                undoRedoManager.getBackButton().setVisibility(View.VISIBLE);
            } else {
                undoRedoManager.getBackButton().setVisibility(View.GONE);
            }

            updateNoteMode();
        }
    }

    /**
     * Registers the stylus double-click receiver as exported so the system stylus broadcast can
     * reach it. A null context skips registration.
     */
    private void registerBroadCastStylus(Context context) {
        if (context == null) {
            return;
        }
        NotePadLog.d("PdfFragment", "registerBroadCastStylus");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.stylus.action.STYLUS_DOUBLE_CLICK");
        context.registerReceiver(stylusReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Creates the listener once and registers it with both the lock preferences and the password
     * preferences. Calling this again registers the same instance again.
     */
    private void registerPreferenceChangeListener() {
        if (prefsListener == null) {
            prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (key != null) {
                        // A password validity change rechecks the lock state and then refreshes
                        // the lock UI.
                        if (key.equals("pw_validity_change_value")) {
                            PdfFragment.syncLockState(PdfFragment.this, sharedPreferences);
                            PdfFragment.refreshLockIcon(PdfFragment.this);
                        }
                        if (key.equals("LOCK_PREFERENCE_NOTE_IS_LOCKED")) {
                            if (getActivity() != null) {
                                PdfFragment.setLockedState(PdfFragment.this,
                                        LockedPreferenceUtils.isNoteLocked(getActivity()));
                            } else {
                                // Without an activity the note is treated as unlocked.
                                PdfFragment.setLockedState(PdfFragment.this, false);
                            }
                        }
                    }
                }
            };
        }
        if (getActivity() != null) {
            LockedPreferenceUtils.getLockPreferences(getActivity()).registerOnSharedPreferenceChangeListener(prefsListener);
        }
        Optional<SharedPreferences> preferences = PasswordAuthManager.getInstance().getPreferences();
        if (preferences.isPresent()) {
            preferences.get().registerOnSharedPreferenceChangeListener(prefsListener);
        }
    }

    /**
     * Reports how long the previous mode lasted when the mode really changes, and only after a
     * start time has been recorded. Type 0 means read-only and 1 means any edit mode; the duration
     * is in milliseconds cast to int.
     */
    private void reportEditOrReadTime(EnumNoteMode enumNoteMode) {
        EnumNoteMode noteMode = noteEngine.getNoteMode();
        if (noteMode != null && enumNoteMode != noteMode && modeStartTime != 0) {
            int i = noteMode == EnumNoteMode.READ_ONLY ? 0 : 1;
            String format = String.format(Locale.ROOT, "{type:%d, duration:%d}", i,
                    (int) (System.currentTimeMillis() - modeStartTime));
            NotePadReporter.reportOnceEventWithMsg(context, 868, format);
            // The timer restarts only when a report is sent.
            modeStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Shows the detailed lock mask only for content type 15 with the list mask status set to 1. In
     * NotePadActivity it also requires either a grid display type (1 or 3) or a collapsed layout.
     * In every other case a visible mask is hidden.
     */
    private void resetLockMaskViewStatus(boolean isExpanded) {
        NotePadLog.d("PdfFragment", "resetLockMaskViewStatus");
        if (activity == null) {
            NotePadLog.e("PdfFragment", "resetLockMaskViewStatus mActivity == null");
            return;
        }
        Context unwrapContext = CommonUtils2.unwrapContext(getContext());
        int currentContentType = unwrapContext.getSharedPreferences("notepad_sp", Context.MODE_PRIVATE).getInt("currentContentType", 1);
        int listMaskStatus = LockedPreferenceUtils.getListMaskStatus(context);
        // Outside NotePadActivity isNeedShow stays false, so the mask is never shown there.
        boolean isNeedShow = false;
        boolean isGrid = NoteSettingsManager.getInstance(context).getDisplayType() == 1
                || NoteSettingsManager.getInstance(context).getDisplayType() == 3;
        if (activity instanceof NotePadActivity) {
            if (isGrid || !isExpanded) {
                isNeedShow = true;
            }
        }
        NotePadLog.d("PdfFragment", "resetLockMaskViewStatus mCurrentContentType: " + currentContentType + " lockedMask\uff1a "
                + listMaskStatus + " isGrid: " + isGrid + " isExpanded: " + isExpanded + " isNeedShow: " + isNeedShow);
        if (currentContentType == 15 && listMaskStatus == 1 && isNeedShow) {
            NotePadLog.d("PdfFragment", "resetLockMaskViewStatus initLockedDetailMaskView");
            initLockedDetailMaskView();
        } else if (lockedDetailMaskLayout != null && lockedDetailMaskLayout.getVisibility() == View.VISIBLE) {
            NotePadLog.d("PdfFragment", "resetLockMaskViewStatus mLockedDetailMaskView GONE");
            lockedDetailMaskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An empty path fails at once. Otherwise the result of the package scan-install is returned as
     * is.
     */
    private boolean restoreSystemApp(String path) {
        if (TextUtils.isEmpty(path)) {
            NotePadLog.w("PdfFragment", "restore app path is invalid");
            return false;
        }
        boolean scanInstallApk = PackageManagerEx.scanInstallApk(path);
        NotePadLog.d("PdfFragment", "restore app isSucceed " + scanInstallApk);
        return scanInstallApk;
    }

    /**
     * The static accessors below give other code in the package access to private members through
     * the fragment instance.
     */
    static IHnNoteEngine getNoteEngine(PdfFragment fragment) {
        return fragment.noteEngine;
    }

    static void setLockScreenShown(PdfFragment fragment, Boolean shown) {
        fragment.lockScreenShown = shown;
    }

    static int accessContentWidth(PdfFragment fragment) {
        return fragment.containerWidth;
    }

    static void accessUpdateLassoHintView(PdfFragment fragment, int x, int y, String hint) {
        fragment.updateLassoHintView(x, y, hint);
    }

    private void clearOutSearchHitData() {
        SearchLogger.logDebug("PdfFragment", "clearOutSearchHitData");
        searchHitText = null;
        searchKeyword = null;
        if (searchHitList != null) {
            searchHitList.clear();
        }
        searchActive = false;
    }

    /**
     * The popup width is capped at the maximum column width. It uses the view's measured width
     * when the stylus gesture layout is gone, and 260 dp otherwise.
     */
    private int getTurnPagePopupWidth(View view) {
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        columnSystem.setColumnType(10);
        if (view.findViewById(com.hihonor.notepad.R.id.layout_stylus_gesture).getVisibility() == View.GONE) {
            return Math.min(columnSystem.getMaxColumnWidth(), view.getMeasuredWidth());
        }
        return Math.min(columnSystem.getMaxColumnWidth(), CommonUtils2.dpToPx(context, 260.0F));
    }

    /**
     * Reports operation 1 before starting the activity with request code 11; the dialog itself is
     * not dismissed here.
     */
    private void startActivityWithReport(Intent intent, DialogInterface dialogInterface, int which) {
        NotePadReporter.reportOnceEventWithIntValue(context, 527, "oper", 1);
        CommonUtils2.startActivityForResultSafely(this, intent, 11);
    }


    private boolean authPassed;
    private boolean lockedMaskShown;
    private boolean pendingSave;
    private PdfViewParentLayout parentView;
    private RelativeLayout relativeContainer;
    private boolean previewExpanded;
    private AlertDialog handPresetQuitDialog;
    private int backgroundIndex;
    private NotesDialogFragment noteDialogFragment;
    private boolean finishing;
    private boolean lockVerified;
    private boolean viewOnly;

    private void cancelWaitAndReset() {
        cancelWaitDialog();
        dismissProgressDialog();
    }
    /**
     * Request code 100865 reads a fixed file from the app's external files directory, which the
     * camera wrote. Any other code takes the URIs from the result intent. If the file is missing
     * or the list is empty, nothing is imported.
     */
    private void handleImportResult(int requestCode, Intent data) {
        ArrayList<Uri> uriList;
        // 100865: image taken with the camera for import
        if (requestCode == 100865) {
            File importFile = new File(context.getExternalFilesDir(null), "notepad_import_out_img.jpg");
            if (!importFile.exists()) {
                return;
            }
            // The authority is the package name, so the FileProvider must be declared under that
            // name.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), importFile);
            uriList = new ArrayList<>();
            uriList.add(uri);
        } else {
            uriList = NotesUtils.getSelectedUris(data);

        }
        if (CollectionUtils.isEmpty(uriList)) {
            NotePadLog.error("PdfFragment", "uriList is null");
            return;
        }
        getPrintHelper().scheduleShowDialog();
        importImageUris(requestCode, uriList,0);
    }
    /**
     * Only one save runs at a time, and saveTriggerType is the guard. If a user-driven save
     * arrives while another is running, it is kept in pendingSaveType, and onFinishSave2 replays
     * it once the running save has ended.
     */
    private void saveData(SaveType type) {
        // On a demo build, hand notes are never saved, and no callback fires.
        if (CommonUtils2.isDemoVersion()) {
            if (HandPresetNotesHelper.isHandNote(note)) {
                return;
            }
        }

        // Hand-preset notes are never written. The save callback is still told the save ended, so
        // a caller waiting on it does not hang.
        if (HandPresetNotesHelper.isHandPresetNote(note)) {
            if (type == SaveType.TYPE_SAVE_BUTTON || type == SaveType.TYPE_BACK) {
                showHandPresetNoteGuideDialog(type);
            }
            if (saveCallBack != null) {
                saveCallBack.onSaveEnd();
                saveCallBack = null;
            }
            return;
        }

        boolean needSaveDraft = false;
        // Cleared before the guard, so a queued type is never replayed twice.
        pendingSaveType = SaveType.TYPE_INVALID;

        if (saveTriggerType == SaveType.TYPE_INVALID) {
            // While data is loading, a new save is dropped, not queued.
            if (dataLoading) {
                NotePadLog.debug("PdfFragment", "saveData : data is saving or loading, can't saved again");
                return;
            }

            NotePadLog.info("PdfFragment", "saveData : saveTriggerType = " + type);
            // Set before any work starts, so a re-entrant call takes the busy branch.
            saveTriggerType = type;

            if (noteEngine != null) {
                INoteEditor noteEditor = noteEngine.getNoteEditor();
                // The save flag is set on the manager for the current page. onFinishSave2 removes
                // that manager by the same index, so the index must not change between the two.
                NoteEngineManagerRegistry.getInstance().getOrCreateManager(currentPageIndex).setBusy(true);

                if (saveTriggerType == SaveType.TYPE_BACK || saveTriggerType == SaveType.TYPE_SAVE_BUTTON || saveTriggerType == SaveType.TYPE_SHOW_DETAIL) {
                    // postRunnable is armed only for user-driven saves, with a 300 ms delay.
                    // onFinishSave2 removes it, so it runs only if the save takes longer than
                    // that.
                    mainHandler.postDelayed(postRunnable, 300L);
                }

                if (draftManager != null) {
                    // Only the auto-save path passes true as the second argument. The draft is
                    // saved before the editor save.
                    draftManager.saveDraft(false, saveTriggerType == SaveType.TYPE_AUTO_SAVE);
                }

                refreshDoSavePreloadImageTasks();

                if (editImageInProgress) {
                    noteEditor.save(true);
                } else {
                    noteEditor.save(saveTriggerType == SaveType.TYPE_AUTO_SAVE);
                }
            } else {
                NotePadLog.error("PdfFragment", "saveData mNoteEngine is null,not need save");
                // With no engine there is nothing to save. The state is reset here so the next
                // call is not treated as busy.
                saveTriggerType = SaveType.TYPE_INVALID;
                pendingSaveType = SaveType.TYPE_INVALID;
                dismissProgressDialog();
            }
            // runSaveTask is queued on the pool whether or not an engine was present.
            ThreadPoolManager.getInstance().execute(this::runSaveTask);
        } else {
            // An auto, pause or share request that arrives during a running save is dropped. Only
            // the user-driven types are queued, and each one also shows the save dialog.
            if (type == SaveType.TYPE_BACK || type == SaveType.TYPE_SAVE_BUTTON || type == SaveType.TYPE_SHOW_DETAIL) {
                needSaveDraft = true;
            }
            NotePadLog.info("PdfFragment", "saveData last type:" + saveTriggerType + " current type:" + type);
            if (needSaveDraft) {
                pendingSaveType = type;
                showSaveDialog();
            }
        }
    }
    private void showLoadingMessage(Context context, int messageId) {
        if (context == null) {
            return;
        }
        getPrintHelper().showDialog(context, messageId);
    }

    /**
     * Removing first leaves at most one pending 1001 message. Each call restarts the delay instead
     * of adding a second message.
     */
    private void sendDelayedMessage(long delay) {
        if (mainHandler.hasMessages(1001)) {
            mainHandler.removeMessages(1001);
        }
        mainHandler.sendEmptyMessageDelayed(1001, delay);
    }
    /**
     * The lock status is read off the main thread. The UI state and the screen security flag are
     * applied in onPostExecute. A missing presenter counts as unlocked.
     */
    private void setLockStatus() {
        ThreadManager.getInstance().submitWithExecutor(
                new BaseAsyncTask<Void, Void, Boolean>(new Void[0]) {
                    @Override
                    protected Boolean doInBackground(Void[] voidArr) {
                        if (getLockPresenter(PdfFragment.this) == null) {
                            return false;
                        }
                        return getLockPresenter(PdfFragment.this).checkLockStatus(PdfFragment.this.noteUuid);
                    }

                    @Override
                    protected void onPostExecute(Boolean bool) {
                        super.onPostExecute(bool);
                        setLockedState(PdfFragment.this, bool);
                        LockedUtils.setScreenSecurityFlag(getHostActivity(PdfFragment.this),bool);
                    }
                });
    }

    /**
     * z true shows the lock mask and hides the editable content, the toolbar and the options menu.
     * z false restores them. Nothing happens unless the lock container, its root view and the
     * activity all exist.
     */
    private void setLockedMaskView(boolean showMask) {
        if (lockContainer != null && lockContainer.getRootView() != null && getActivity() != null) {
            lockedMaskShown = showMask;

            updateUndoRedoVisibility();
            if (showMask) {
                adjustPreviewLayout(false);
            }
            if (showMask || viewOnly || noteMode != EnumNoteMode.READ_ONLY) {
                undoRedoManager.setEditAndShareVisibility( View.GONE);
                // If the note is locked while in full edit mode, changes are flushed first and
                // then resources are released.
                if (showMask && noteMode == EnumNoteMode.EDIT_ALL) {
                    saveData(SaveType.TYPE_SAVE_BUTTON);
                    releaseResources();
                }
            } else {
                undoRedoManager.setEditAndShareVisibility(View.VISIBLE);
            }

            setViewVisibility(audioEditText, showMask ? View.GONE : View.VISIBLE);
            setViewVisibility(parentView, showMask ? View.INVISIBLE : View.VISIBLE);
            setViewVisibility(deletedNoteDetailView,
                    !showMask && (note == null || note.deleteFlag == 1) ? View.VISIBLE : View.GONE);


            if (getActivity() instanceof NotePadActivity) {
                if (!showMask) {
                    if (secondPreviewLayout == null || (bottomSheetContainer != null && bottomSheetContainer.getVisibility() == View.VISIBLE
                            && !secondPreviewLayout.getIfExpandState())) {
                        setToolbarVisible(true);
                    }
                } else if (noteView != null && noteView.getView() != null
                        && noteView.getView().getLayoutParams() instanceof FrameLayout.LayoutParams
                        && CommonUtils2.getDefaultInt(context, "turn_page_settings_index", 0) == 1) {
                    mainHandler.sendEmptyMessage(0);
                }
            }
            if (showMask || viewOnly || (leftPreviewContainer != null && leftPreviewContainer.getVisibility() == View.VISIBLE)) {
                setViewVisibility(accessibilityView, View.GONE);
            } else {
                setViewVisibility(accessibilityView, View.VISIBLE);
            }

            setHasOptionsMenu(!showMask);
            if (!viewOnly) {
               setToolbarVisible(!showMask);
            }
            if (showMask) {

                lockContainer.getRootView().setBackgroundColor(getActivity().getColor(R.color.magic_color_bg_cardview));
            } else if (backgroundIndex != -1) {
                lockContainer.getRootView().setBackground(getResources().getDrawable(BackgroundItem.getDrawableResByName(BackgroundItem.getNameByIndex(backgroundIndex))));
            } else {
                NotePadLog.debug("PdfFragment", "setLockedMaskView invalid branch");
            }


            Window window = getActivity().getWindow();
            if (getActivity() != null && window != null) {
                if (showMask) {
                    getResources().getColor(R.color.magic_color_bg_cardview);
                    // While locked, the keyboard does not resize the layout.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                } else {
                    getResources().getColor(R.color.transparent);
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
            updateBottomPadding();

            if (lockViewWrapper != null) {
                // The lock view is attached only once. Adding a view that already has a parent
                // throws.
                if (lockViewWrapper.getRootView().getParent() == null) {
                    lockContainer.addView(lockViewWrapper.getRootView());
                }
                lockViewWrapper.showView(showMask, authPassed, getActivity());

                CardUtils.notifyNotesProvider(getActivity());
                NotePadLog.info("PdfFragment", "setLockedMaskView  " + showMask);
            }
        }
    }

    private void setOnlyPenOnCheckedChangeListener(HwSwitch compoundButton) {
        if (compoundButton == null) {
            NotePadLog.error("PdfFragment", "setOnlyPenOnCheckedChangeListener onlyPen is null. ");
            return;
        }

        // The stylus mode is refreshed before the switch is set, so the switch shows the current
        // onlyPenChecked value. The listener is attached afterwards, so setChecked does not fire
        // it.
        updateStylusMode();
        compoundButton.setChecked(onlyPenChecked);
        compoundButton.setOnCheckedChangeListener(this::onOnlyPenCheckedChanged);
    }

    private void setPreVerifyDialogOnClickListener() {

        if (lockDialog != null) {
            FusionAuthInfo instance = DeviceSecureManager.getInstance().createDialogTips(1, getActivity(), null, null);
            // getButton returns null until the dialog has been shown, which is why both are
            // checked.
            View button = lockDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (button != null) {
                button.setOnClickListener(this::onPreVerifyDialogCancel);
            }
            View button2 = lockDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button2 != null) {
                button2.setOnClickListener(view -> onPreVerifyDialogClick(instance, view));
            }
        }
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void shareAsHdoc(boolean needSaveTo) {
        Activity activity = getActivity();
        if (FileUtils2.isStorageFull(activity)) {
            int i = R.string.Toast_EditNote_FullStorage_344;
            Toast.makeText(activity, activity.getString(i), Toast.LENGTH_SHORT).show();
            return;
        }
        // skipLoadingDialog suppresses only the loading indicator. The share still runs on the
        // pool.
        if (!skipLoadingDialog) {
            showLoadingMessage(context, R.string.loading);
        }
        List<String> pageIds = new ArrayList<>();
        pageIds.add(noteUuid);
        ThreadPoolManager.getInstance().execute(() -> shareHdoc(activity, pageIds, needSaveTo));
    }

    private void showDialogFragment(int titleType, int type, View view) {
        if (activity != null) {
            NotePadLog.info("PdfFragment", "showDialogFragment");
            // An existing fragment tagged "dialog" is reused only when a fragment manager exists
            // and the activity is alive. Otherwise a new one is built with the current viewOnly
            // and exchanging flags.
            if (getFragmentManager() == null || getFragmentManager().findFragmentByTag("dialog") == null || !CommonUtils2.isActivityAlive(getActivity())) {
                noteDialogFragment = NotesDialogFragment.newInstance(titleType, type, viewOnly, exchanging);
            } else {
                noteDialogFragment = (NotesDialogFragment) getFragmentManager().findFragmentByTag("dialog");
            }
            noteDialogFragment.setCallBack(this);
            try {
                if (!noteDialogFragment.isAdded()) {
                    noteDialogFragment.setActivity(activity);
                    noteDialogFragment.setAnchorView(view);
                    noteDialogFragment.show(getFragmentManager(), "dialog");
                }
            } catch (IllegalStateException unused) {
                NotePadLog.warn("PdfFragment", "IllegalStateException caught");
            } catch (Exception unused2) {
                NotePadLog.warn("PdfFragment", "Exception caught");
            }
        }
    }

    /**
     * Only one queued dialog shows at a time, while currentDialog is null. The dismiss listener is
     * expected to clear it and show the next. A polled dialog that is not shown is never
     * re-queued.
     */
    private void showDialogsInOrder() {
        if (dialogQueue != null && !dialogQueue.isEmpty() && currentDialog == null) {
            currentDialog = dialogQueue.poll();
            AlertDialog alertDialog = currentDialog;
            if (alertDialog != null && !alertDialog.isShowing() && NotesUtils.isActivityActive(this)) {
                currentDialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(activity, currentDialog);
                currentDialog.setOnDismissListener(this::onDialogDismissed);
            }
        }
    }

    private void showHandPresetNoteGuideDialog(SaveType saveType) {
        // The dialog is built once and keeps the save type from its first creation.
        if (handPresetQuitDialog == null) {
            createHandPresetNoteQuitDialog(saveType);
        }
        if (!handPresetQuitDialog.isShowing()) {
            handPresetQuitDialog.show();
        }
    }

    private void showUnSupportPhoneToast() {
        Object[] formatArgs = {getActivity().getString(R.string.text_title_default_handwriting)};
        Toast.makeText(getActivity(), String.format(getActivity().getString(R.string.notepad_notes_drag_fail), formatArgs), Toast.LENGTH_SHORT).show();
    }

    private void showViewFailDialog(CharSequence charSequence) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(charSequence).setNegativeButton(R.string.Dialog_EditNote_UnsupportedOK, (DialogInterface.OnClickListener) null);
        builder.setCancelable(true);
        AlertDialog create = builder.create();
        if (dialogList != null) {
            dialogList.add(create);
        }
        if (NotesUtils.isActivityActive(this)) {
            create.show();
            ChangeViewColorController.updateAlertDialogButtonColor(activity, create);
        }
    }


    static EnumNoteMode getNoteMode(PdfFragment fragment) {
        return fragment.noteMode;
    }
    static void setPendingSave(PdfFragment fragment, boolean pendingSave) {
        fragment.pendingSave = pendingSave;
    }

    static void invokePendingTasks(PdfFragment fragment) {
        if (fragment.pendingTask != null) {
            fragment.pendingTask.run();
        }
    }

    static void invokeShowImportPopup(PdfFragment fragment, View view) {
        fragment.showImportPopup2(view);
    }

    /**
     * Mode 0 clears in-note search results and the search box. Mode 1 clears outside results.
     * Merged data is always cleared, and the warning is logged for every mode other than 0 with a
     * layout.
     */
    private void clearSearchData(int searchType) {
        if (searchType != 0) {
            if (searchType == 1) {
                getSearchManager().clearOutSearchData();
            }
        } else {
            getSearchManager().clearInSearchData();
        }
        getSearchManager().clearMergedSearchData();
        if (noteEngine != null && SearchManagerImpl.isSearchSupported()) {
            noteEngine.showSearchResult();
        }
        HSearchLayout hSearchLayout = searchLayout;
        if (hSearchLayout != null && searchType == 0) {
            hSearchLayout.clearSearch();
            return;
        }
        SearchLogger.logWarning("PdfFragment", "mSearchLayout is null when clear search data");
    }

    private ViewGroup getSplitActionBar() {
        Activity activity2 = activity;
        if (activity2 != null && !activity2.isFinishing() && !activity.isDestroyed()) {
            try {
                // split_action_bar is looked up as a framework id at runtime, and 0 means the
                // platform does not define it. A null view is still returned, after it is logged.
                int identifier = getResources().getIdentifier("split_action_bar", "id", "android");
                if (identifier == 0) {
                    NotePadLog.error("PdfFragment", "split_action_bar id not found");
                    return null;
                }
                ViewGroup viewGroup = (ViewGroup) activity.findViewById(identifier);
                if (viewGroup == null) {
                    NotePadLog.error("PdfFragment", "split_action_bar view not found in layout");
                }
                return viewGroup;
            } catch (Exception e) {
                NotePadLog.error("PdfFragment", "getSplitView Error getting split view");
                return null;
            }
        } else {
            NotePadLog.error("PdfFragment", "getSplitView Activity is invalid");
            return null;
        }
    }

    private void startFusionAuth(DialogInterface dialogInterface, int which) {
        fusionAuthContext = FusionAuthHelper.startFusionAuth(getActivity(), authCallback, 2, -1, "");
    }
    /**
     * This ends the save started in saveData. It releases the page manager, cancels the delayed
     * runnable, handles the trigger type, and then replays any save queued meanwhile.
     */
    private void onFinishSave2() {
        // A pending message 144 means an import is waiting for the save to finish. It is read
        // first, because the replayed save below could change the handler state.
        boolean hasMessages = mainHandler.hasMessages(144);
        boolean isImageAddDialogShowing = getPrintHelper().isLoadingShown();
        NotePadLog.info("PdfFragment", "onFinishSave isNeedImport:" + hasMessages + "  isImageAddDialogShowing:" + isImageAddDialogShowing);
        NoteEngineManagerRegistry.getInstance().removeManager(currentPageIndex);
        mainHandler.removeCallbacks(postRunnable);
        // The dialogs are kept up while a replay is queued, so the next save continues under the
        // same indicator. An import, an open image-add dialog or a preview share keeps the wait
        // dialog.
        if (pendingSaveType == SaveType.TYPE_INVALID) {
            if (hasMessages || isImageAddDialogShowing || saveTriggerType == SaveType.TYPE_PREVIEW_SHARE) {
                NotePadLog.info("PdfFragment", "PdfFragment : onFinishSave not need cancel dialog");
            } else {
                cancelWaitDialog();
            }
            dismissProgressDialog();
        }
        if (saveTriggerType == SaveType.TYPE_SHOW_DETAIL && saveCallBack != null) {
            saveCallBack.onSaveEnd();
            saveCallBack = null;
        }
        if (saveTriggerType == SaveType.TYPE_BACK) {
            Activity activity = getActivity();
            // When a widget opened the editor to go back to home, the app returns to the note
            // list. Otherwise the activity finishes unless shouldReturnToHome asks for the list.
            if (!(activity instanceof NoteEditorActivity) || !((NoteEditorActivity) activity).isFromWidgetBackToHome()) {
                if (isFromWidgetOrDetail(launchIntent)) {
                    NotesUtils.returnToNotePad(activity);
                } else if (activity != null) {
                    activity.finish();
                }
            } else {
                NotesUtils.returnToNotePad(activity);
            }
        }
        if (saveTriggerType == SaveType.TYPE_PREVIEW_SHARE) {
            shareSelectedPagesPdf();
        }

        if (saveTriggerType == SaveType.TYPE_BACK || saveTriggerType == SaveType.TYPE_SAVE_BUTTON || saveTriggerType == SaveType.TYPE_SHOW_DETAIL) {
            noteMode = EnumNoteMode.READ_ONLY;
            refreshStylusMode(noteMode);
            setStylusEnabled(false);
        }
        // This must be reset before the replay, or saveData would see itself as busy and queue the
        // save again.
        saveTriggerType = SaveType.TYPE_INVALID;
        if (pendingSaveType != SaveType.TYPE_INVALID) {
            SaveType saveType = pendingSaveType;
            pendingSaveType = SaveType.TYPE_INVALID;
            saveData(saveType);
        }
        if (hasMessages) {
            checkImportStatus(contentUri);
        } else {
            NotePadLog.debug("PdfFragment", "onFinishSave not need import file");
        }

    }
    private LinearLayout scaleLockLayout;
    private boolean flagM;
    private boolean skipJumpToOffset;
    private KeyBoardListenerHelper keyBoardHelper;
    private boolean flagT2;
    private Handler threadHandler;
    private PictureLoadManager pageListAdapter;
    private boolean flagN3;
    private View overlayView;
    private View coverView;
    private SmartHandwritingServiceManager serviceHelper;
    private boolean flagZ3;
    private final int stateIdle = STATE_IDLE;
    boolean flagM2;
    private boolean pageOffsetRestored;
    private boolean flagE2;
    private int pendingToolWidth;
    private int pendingToolHeight;
    LockViewWrapper.UnLockClkListener unlockListener;

    private static class PdfSaveStatusListener extends ISaveStatusListenerEx {
        private final PdfFragment fragment;

        @Override
        public void onFinishSave(String path, boolean isSuccess) {
            PdfFragment pdfFragment = fragment;
            if (pdfFragment != null) {
                pdfFragment.onFinishSave(path);
            }
        }

        @Override
        public void onStartSave() {
            PdfFragment pdfFragment = fragment;
            if (pdfFragment != null) {
                pdfFragment.startSave();
            }
        }

        private PdfSaveStatusListener(PdfFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onFinishSave(SaveResultParams params) {
            PdfFragment pdfFragment = fragment;
            if (pdfFragment != null) {
                PdfFragment.accessOnFinishSave(pdfFragment, params);
            }
        }
    private PdfFragment mHost;
    }

    private static class DeleteWaitListener extends GestureDeleteListener {
        private final PdfFragment fragment;
        private final Context context;

        @Override
        public void cancelDeleteWaitDialog() {
            PdfFragment pdfFragment = fragment;
            if (pdfFragment != null) {
                PdfFragment.runDismissProgressDialog(pdfFragment);
            }
        }

        @Override
        public void showDeleteWaitDialog() {
            PdfFragment pdfFragment = fragment;
            if (pdfFragment != null) {
                PdfFragment.invokeShowLoadingMessage(pdfFragment, context, com.hihonor.notepad.R.string.loading);
            }
        }

        private DeleteWaitListener(PdfFragment fragment, Context context) {
            this.fragment = fragment;
            this.context = context;
        }
    private PdfFragment mHost;
    private Context mContext;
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
                .serializeBackground(this.pageParams.getPageBackgroundParams()));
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
        AlphaFadeController alphaController = new AlphaFadeController(this.topToolsContainer);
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
                if (PdfFragment.getMainHandler(PdfFragment.this).hasCallbacks(hideRunnable)) {
                    PdfFragment.getMainHandler(PdfFragment.this).removeCallbacks(hideRunnable);
                }

                // Every viewport change re-arms a 300 ms timer, so the anchor view fades back in
                // only after 300 ms with no further scroll or zoom events; removing the pending
                // runnable first keeps a single timer alive.
                PdfFragment.getMainHandler(PdfFragment.this).postDelayed(hideRunnable, 300);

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
        this.engineDataProvider = new EditModeCallbackManager(this.undoRedoManager, this.deleted);
        this.pictureCallbackAdapter = new PictureCallbackAdapter(this.pageListAdapter);
        this.foreGroundPictureListener = new ForeGroundPictureListenerImpl(this.pageListAdapter);
        this.pageChangeNotifier.setPageDataChangeListener(this);
        // The previous auto-save manager has its listener cleared after release so it can no
        // longer call back into this fragment.
        if (this.autoSaveManager != null){
            this.autoSaveManager.stopAutoSave();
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
                        ReportManager.getInstance().setResultCode(PdfFragment.this.pageList.size());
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
            this.topToolsContainer.setVisibility(View.GONE);
        }
        this.noteEngine.setUndoRedoObserver(new IUndoRedoObserver() {

            @Override
            public void onUndoTaskChangedPage(String pageTag) {
                ThreadManager.getInstance().runOnMainThread(() -> onUndoTaskChangedPage2(pageTag));
                PdfFragment.this.savePreloadImage(PdfFragment.this.noteUuid, pageTag,
                        PdfFragment.getNoteEngine(PdfFragment.this));
            }

            // Undo and redo buttons are enabled only while their task count is above zero.
            @Override
            public void onUndoTaskChanged(int count) {
                ((View) PdfFragment.getUndoButton(PdfFragment.this)).setEnabled(count > 0);
            }

            @Override
            public void onRedoTaskChanged(int count) {
                ((View) PdfFragment.this.redoButton).setEnabled(count > 0);
            }

            private void onUndoTaskChangedPage2(String pageUuid) {
                PdfFragment.callRefreshPreviewLayouts(PdfFragment.this, pageUuid);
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
        setPressureEraser(CommonUtils2.isEraserPressureSupported(this.context),
                PaletteCommonUtils.getPrefFloat(this.context, "key_press_eraser_value", 0.5f));
        setEraseMarkOnly(CommonUtils2.getBoolPref(this.context, "erase_mark_only", false));
        // While the grid animation is showing, the engine is told not to load detailed paths.
        if (this.activity != null && GridAnimationManager.getInstance(this.activity) != null
                && GridAnimationManager.getInstance(this.activity).isAnimating() && this.noteEngine != null
                && Utils.checkFuntionValid("IHnNoteEngine", "setIsLoadDetailPath")) {
            this.noteEngine.setIsLoadDetailPath(false);
        }
        if (this.noteView != null) {
            this.noteView.setPagePositionListener(this);
            PenHelper.setNoteView(this.noteView);
        }
        if (CommonUtils2.isChinaRegion() && CommonUtils2.isLargeScreen() && !CommonUtils2.isExcludedDevice()) {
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
                        if (PdfFragment.getUndoRedoManager(PdfFragment.this).getTitleLayoutVisibility(PdfFragment.accessTitleLayout(PdfFragment.this)) == 0 ||
                                PdfFragment.getUndoRedoManager(PdfFragment.this).getTopToolVisibility() == 8) {
                            PdfFragment.getUndoRedoManager(PdfFragment.this).setTopBarshowing(true);
                            PdfFragment.getUndoRedoManager(PdfFragment.this).setTitleLayoutVisibility(PdfFragment.accessTitleLayout(PdfFragment.this), 8,
                                    !PdfFragment.invokeIsNotePadRefreshable(PdfFragment.this));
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
                            PdfFragment.this.pendingFlag = true;
                            PdfFragment.this.appbarLockView.setImageDrawable(CommonUtils2.getTintedDrawable(PdfFragment.this.getContext(),
                                    com.hihonor.notepad.R.drawable.icsvg_public_lock, PdfFragment.this.getContext().getColor(com.hihonor.notepad.R.color.magic_color_primary)));
                            if (Utils.checkFuntionValid("IHnNoteView", "setScaleLockedState")) {
                                PdfFragment.getNoteView(PdfFragment.this).setScaleLockedState(true);
                            }
                            NotePadReporter.reportOnceEventWithIntValue(PdfFragment.getHostContext(PdfFragment.this), 833, "status", 0);
                        } else {
                            PdfFragment.this.pendingFlag = false;
                            PdfFragment.this.appbarLockView.setImageDrawable(CommonUtils2.getTintedDrawable(PdfFragment.this.getContext(),
                                    com.hihonor.notepad.R.drawable.icsvg_public_unlock, PdfFragment.this.getContext().getColor(com.hihonor.notepad.R.color.magic_color_primary)));
                            if (Utils.checkFuntionValid("IHnNoteView", "setScaleLockedState")) {
                                PdfFragment.getNoteView(PdfFragment.this).setScaleLockedState(false);
                            }
                            NotePadReporter.reportOnceEventWithIntValue(PdfFragment.getHostContext(PdfFragment.this), 833, "status", 1);
                        }
                        PdfFragment.delayMessage(PdfFragment.this, 2000L);
                    }
                });
            }
            this.noteView.setScaleListener(new OnScaleListener() {
                @Override
                public void onScale(float scale) {
                    // The scale is shown as a rounded percentage, for example 1.234 gives "123%".
                    PdfFragment.this.scalePercent = Math.round(scale * 100.0f);
                    PdfFragment.this.scaleShowText.setText(PdfFragment.this.scalePercent + "%");
                }

                @Override
                public void onScaleEnd(float scale) {
                    PdfFragment.delayMessage(PdfFragment.this, 2000L);
                    if (PdfFragment.getTopToolBar(PdfFragment.this) != null) {
                        RulerTool rulerTool = (RulerTool) PdfFragment.getTopToolBar(PdfFragment.this).getTopToolContainer().findTool(RulerTool.class);
                        // The scale event is reported only when a ruler tool exists and the
                        // percent is not zero. Its type is 1 when the ruler is selected.
                        if (rulerTool != null && PdfFragment.this.scalePercent != 0) {
                            String format = String.format(Locale.ROOT, "{scale:%d, type:%d}", new Object[]{Integer.valueOf(PdfFragment.this.scalePercent), Integer.valueOf(rulerTool.isSelected() ? 1 : 0)});
                            NotePadReporter.reportOnceEventWithMsg(PdfFragment.getHostContext(PdfFragment.this), 832, format);
                        }
                    }
                    BaseTopTool aiTool = PdfFragment.getAiTool(PdfFragment.this);
                    if (aiTool != null && aiTool.isSelected()) {
                        AIBox aiBox = PdfFragment.getTopToolBar(PdfFragment.this).getTopSettingContainer().getAIBox();
                        PdfFragment.this.scaleShowText.setVisibility(View.GONE);
                        // When the AI tool is active, the scale tip is hidden and the AI tip is
                        // restored, with a prompt to pick a picture only when that mode is
                        // selected.
                        if (aiBox == null || !aiBox.isItemSelected(10551297)) {
                            PdfFragment.accessUpdateLassoHintView(PdfFragment.this, 0, 0, "");
                        } else {
                            PdfFragment.accessUpdateLassoHintView(PdfFragment.this, 0, 1, PdfFragment.getHostContext(PdfFragment.this).getString(com.hihonor.notepad.R.string.please_select_picture));
                        }
                    }
                }

                @Override
                public void onScaleStart() {
                    // The scale tip is shown only while the document is not yet loaded, and the AI
                    // tip is hidden while it is up.
                    PdfFragment.this.scaleShowText.setVisibility(PdfFragment.isLoading(PdfFragment.this) ? View.GONE : View.VISIBLE);
                    if (PdfFragment.this.scaleShowText.getVisibility() == View.VISIBLE) {
                        PdfFragment.accessUpdateLassoHintView(PdfFragment.this, 8, 0, "");
                    }
                }
            });
            // The lasso helper needs the page view, so it and the math cover view exist only when
            // the note view has a view.
            this.lassoController = new LassoHelper(this.context, fetchWebView, noteEditor.getLassoEditor(), this.mainHandler);
            this.lassoController.setTopToolBar(this.topToolBar);
            initMathCoverView();
            if (Utils.checkFuntionValid("IHnNoteView", "setScrollBarVisible")) {
                this.noteView.setScrollBarVisible();
            }
        }
        this.topToolBar.setOnToolClickListener(new TopToolBar.ToolClickListener() {
            @Override
            public void onToolClick(BaseTopTool baseTopTool) {
                PdfFragment.accessSetBaseTopTool(PdfFragment.this, baseTopTool);
                PdfFragment.callEnterEditModeIfReadOnly(PdfFragment.this);
            }
        });
        this.topToolBar.setOnPenColorBoxClickListener(new PenColorBox.OnPenColorBoxClickListener() {
            @Override
            public void onPenColorBoxClick() {
                PdfFragment.callEnterEditModeIfReadOnly(PdfFragment.this);
            }
        });
        this.topToolBar.setOnOtherToolClickListener(new TopOtherContainer.OtherToolListener() {
            @Override
            public void onImportClick(View anchor) {
                PdfFragment.callEnterEditModeIfReadOnly(PdfFragment.this);
                PdfFragment.invokeShowImportPopup(PdfFragment.this, anchor);
            }

            @Override
            public void onSearchClick(View anchor) {
                PdfFragment.callEnterEditModeIfReadOnly(PdfFragment.this);
            }

            @Override
            public void onSettingsClick(View anchor) {
                PdfFragment.callEnterEditModeIfReadOnly(PdfFragment.this);
                PdfFragment.this.showToolBarSettingsPopup(anchor);
            }

            @Override
            public void onNewClick(View anchor) {
                PdfFragment.callEnterEditModeIfReadOnly(PdfFragment.this);
                PdfFragment.this.dismissAmplifier();
                PdfFragment.invokeShowImportPopup(PdfFragment.this, anchor);
            }
        });
        boolean needScroll;
        // The saved scroll offset is applied once. After it is restored, it is applied again only
        // inside NotePadActivity on an expanded foldable or a pad, where the layout may have
        // changed.
        if (this.pageOffsetRestored && (!(this.activity instanceof NotePadActivity)
                || !CommonUtils2.isFoldLayoutActive(getActivity()) && !CommonUtils2.isLargeScreen(getActivity()))){
            needScroll = false;
        } else {
            needScroll = true;
        }
        if (this.note != null && needScroll && !this.skipJumpToOffset){
            String pageOffset = this.note.noteDescription;
            if (!TextUtils.isEmpty(pageOffset) && noteEngine != null) {
                NotePadLog.info("PdfFragment", "realInitNoteView jumpToPageWithOffset " + needScroll);
                // The note description holds the page offset to return to. The zoom is reset
                // through dynamicSetZoom(0.0f) when supported, and the offset is then marked as
                // restored.
                this.noteEngine.jumpToPageWithOffset(pageOffset);
                if (Utils.checkFuntionValid("IHnNoteEngine", "dynamicSetZoom")) {
                    this.noteEngine.dynamicSetZoom(0.0f);
                }
                this.pageOffsetRestored = true;
            }
        }
        // The pen box reopens when its preference is set and the note is not read-only; a floating
        // box is docked first.
        if (CommonUtils2.getBoolPref(this.context, "pen_box_show", false) && this.noteMode != EnumNoteMode.READ_ONLY && this.penBoxManager != null) {
            if (this.penBoxManager.isMinimized()) {
                this.penBoxManager.setFloating(false);
            }
            this.penBoxManager.showPenBox();
        }
        if (HandPresetNotesHelper.isHandPresetNote(this.note)) {
            NotePadReporter.reportOpenPresetHandwrittenNoteEvent(this.context);
        }
        // The ink helper is built last because it needs the editor, the top toolbar and the engine
        // wired above.
        this.inkManager = new InkRestorationHelper(this.context, noteEditor.getElementEditor(), this.topToolBar, this.mainHandler, this.canvasContainer, this.noteEngine);
        setDeleteAndFill(CommonUtils2.getBoolPref(this.context, "key_automatic_filling", false),
                CommonUtils2.getBoolPref(this.context, "key_pen_potential_deletion", false));
    }
    private boolean penConnected;
    private EnumNoteMode currentNoteMode;
    private int previewWidthThreshold;
    private AlertDialog otherAlertDialog;
    private boolean authPending;
    private boolean needTemplateBottomLayout;
    private boolean searchMode;
    private boolean hasUnlocked;

    /**
     * Only a "pdf" type loads in place with a loading dialog; other types close the wait dialog
     * and need the china version plus an installed, sign-checked com.hihonor.hnoffice.
     */
    private void importFileFromUri(Uri uri) {
        String fileExt = android.webkit.MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(CommonUtils2.getMimeType(uri, context));
        NotePadReporter.reportOnceEventWithStringValue(context, 741, "type", fileExt);
        if ("pdf".equals(fileExt)) {
            showLoadingMessage(getContext(), R.string.loading);
            importFileFromUri(uri, false);
            return;
        }
        cancelWaitDialog();
        if (!CommonUtils2.isChinaRegion()) {
            NotePadLog.warn("PdfFragment", "oversea version do not support ms file import");
            return;
        }
        if (CommonUtils2.isPackageInstalled(context, "com.hihonor.hnoffice")) {
            if (SignCheck.verifyAppSign(context, 2)) {
                importMsFile(uri, context);
            } else {
                NotePadLog.info("PdfFragment", "buildFromImport APP exist, but sign error");
                // Message 64 is sent when the office app is installed but fails the signature
                // check.
                mainHandler.sendEmptyMessage(64);
            }
        } else {
            NotePadLog.info("PdfFragment", "honor office do not exist, need restore it");
            restoreHonorOffice();
        }
    }

    private void startChangePageParams() {
        IHnNoteEngine engine = noteEngine;
        if (engine == null) {
            NotePadLog.error("PdfFragment", "clickChangePageParams mNoteEngine is null return.");
            return;
        }
        String currentPageUuid = engine.getNoteEditor().getCurrentPageUuid();
        if (TextUtils.isEmpty(currentPageUuid)) {
            NotePadLog.error("PdfFragment", "clickChangePageParams getCurrentPageUuid is null");
            return;
        }
        // Finds the state whose entity page uuid matches the editor's current page; the first
        // match wins if several share the uuid.
        final PdfPageState currentPageState = pageList.stream()
                .filter(pageState -> TextUtils.equals(pageState.getEntityPage().uuid, currentPageUuid))
                .findFirst()
                .orElse(null);
        if (currentPageState == null) {
            NotePadLog.error("PdfFragment", "clickChangePageParams page is null");
            return;
        }
        PageBackgroundParams params = FileOperationManager.getInstance().parseBackgroundParams(currentPageState.getEntityPage().backgroundUuid);
        Intent intent = new Intent(getActivity(), NoteTemplateActivity.class);
        intent.putExtra("note_uuid", noteUuid);
        intent.putExtra("is_editor_activity", CommonUtils2.isNoteEditorScreen(getActivity()));
        // Build default page params when none are set yet.
        if (pageParams == null) {
            pageParams = createDefaultPageParams();
        }
        // A background type of 4 sends the stored or default page params unchanged; any other type
        // first copies this page's background, direction and size from its data2 JSON into them.
        if (params.getType() == 4) {
            intent.putExtra("extra_note_params", pageParams);
        } else {
            pageParams.setPageBackgroundParams(params);
            // Returns before the template screen is started, so a non-4 page with no data2 never
            // opens it, although pageParams already holds the new background.
            if (currentPageState.getEntityPage().data2 == null) {
                NotePadLog.error("PdfFragment", "clickChangePageParams page.data2 is null");
                return;
            }
            Gson gson = new Gson();
            PageParamsExpanded expanded = gson.fromJson(currentPageState.getEntityPage().data2, PageParamsExpanded.class);

            pageParams.setPageDirection(expanded.getDirection());
            pageParams.setPageWidth(expanded.getWidth());
            pageParams.setPageHeight(expanded.getHeight());
            intent.putExtra("extra_note_params", pageParams);
        }
        CommonUtils2.startActivityForResultSafely(this, intent, 500);
        NotePadReporter.reportOnceEventWithIntValue(context, 727, "TYPE", 1);
    }

    /**
     * Returns the entity page of the first entry in pageList, or null when the list is empty or
     * that entry is null.
     */
    private EntityPage getFirstPage() {
        EntityPage firstPage = null;
        if (CollectionUtils.isNotEmpty(pageList)) {
            final PdfPageState firstPageState = pageList.get(0);
            if (firstPageState != null) {
                firstPage = firstPageState.getEntityPage();
            }
        }
        return firstPage;
    }

    /**
     * A null last page means the note has no page to import into, so the import is dropped and
     * message 144 is sent instead.
     */
    private void importWithLastPage(EntityPage lastPage, Uri uri) {
        if (lastPage != null) {
            NotePadLog.info("PdfFragment", "checkImportStatus startImportFile,last page id:" + lastPage.uuid);
            importFileFromUri(uri);
        } else {
            NotePadLog.info("PdfFragment", "checkImportStatus lastPage is null");
            mainHandler.sendEmptyMessage(144);
        }
    }

    /**
     * Ignored while no pen is connected, so neither the setting nor the mode changes then.
     */
    private void onOnlyPenCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!penConnected) {
            NotePadLog.info("PdfFragment", "onCheckedChanged pen connected false");
            return;
        }
        // Stored as 1 or 0 before the mode is recomputed, so computeNoteMode and later reads see
        // the new choice.
        CommonUtils2.putIntSetting(context, "onlyPen", isChecked ? 1 : 0);

        onlyPenChecked = isChecked;
        EnumNoteMode enumNoteMode = resolveNoteMode();
        // Refreshes the stylus mode only when the computed mode differs, which avoids a redundant
        // refresh.
        if (enumNoteMode != currentNoteMode) {
            currentNoteMode = enumNoteMode;
            refreshStylusMode(currentNoteMode);
        }


        if (draftManager != null) {
            draftManager.setEraseMode(isChecked);
        }

        if (null != pdfDocument) {
            pdfDocument.setCoverVisible(isChecked);
        }

    }

    /**
     * Scrolls the top tool bar to its end and back again.
     */
    private void startLeftToolBarAnimation() {
        if (getContext() == null || topToolBar == null) {
            NotePadLog.error("PdfFragment", "startLeftToolBarAnima: context or mTopToolBar is null, return.");
            return;
        }

        // The scroll range is the toolbar layout width minus its container width; a layout of 900
        // in a container of 600 scrolls 0 to 300 and back. No overflow means no animation.
        int moveWidth = topToolBar.getTopToolContainer().getWidth();
        int toolbarLayoutWidth = topToolBar.getTopToolContainer().getToolBarLayout().getWidth();
        int useInPhone = toolbarLayoutWidth - moveWidth;
        if (useInPhone > 0) {
            HnHorizontalScrollView toolBarLayout = topToolBar.getTopToolContainer().getHorizontalScrollView();
            leftScrollAnimator = ValueAnimator.ofInt(0, useInPhone);
            leftScrollAnimator.setInterpolator(AnimationUtils.loadInterpolator(getContext(), 34078893));
            if (CommonUtils.isTabletMode()) {
                leftScrollAnimator.setDuration(900L);
            } else {
                leftScrollAnimator.setDuration(600L);
            }
            bottomAnimator = ValueAnimator.ofInt(useInPhone, 0);
            bottomAnimator.setInterpolator(AnimationUtils.loadInterpolator(getContext(), 34078893));
            // The return animator waits 600 ms; with long animations the first one lasts 900 ms,
            // so the two overlap by 300 ms.
            bottomAnimator.setStartDelay(600L);
            if (CommonUtils.isTabletMode()) {
                bottomAnimator.setDuration(900L);
            } else {
                bottomAnimator.setDuration(600L);
            }
            leftScrollAnimator.addUpdateListener(animation ->
                    toolBarLayout.scrollTo((Integer) animation.getAnimatedValue(), 0));
            bottomAnimator.addUpdateListener(animation ->
                    toolBarLayout.scrollTo((Integer) animation.getAnimatedValue(), 0));
            leftScrollAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Do nothing
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The return animation runs only when the note is not locked for editing;
                    // otherwise the toolbar stays scrolled to its end.
                    if (!isLockedForEdit(PdfFragment.this)) {
                        getHeightAnimator(PdfFragment.this).start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled first pass marks the animation stopped at once, because the
                    // return animator that would do so never starts.
                    PdfFragment.this.rightToolBarAnimating = false;
                    refreshPdfView(PdfFragment.this);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // Do nothing
                }
            });
            bottomAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Do nothing
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    PdfFragment.this.rightToolBarAnimating = false;
                    refreshPdfView(PdfFragment.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    //do nothing
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // Do nothing
                }
            });
            leftScrollAnimator.start();
        }
    }

    private void unLockNote(int validPreTaskId) {
        LockedPreferenceUtils.setUnLockDialogLocation(getActivity(), validPreTaskId);
        // Keeps the returned auth context so the running authentication can be referred to later.
        fusionAuthContext = FusionAuthHelper.startFusionAuth(getActivity(), authHelper, validPreTaskId, 0, noteUuid);
    }

    private void unRegisterBroadCastStylus(Context context) {
        // Unregistering needs both a context and a receiver; with either null nothing happens.
        if (context != null && stylusReceiver != null) {
            NotePadLog.info("PdfFragment", "unRegisterBroadCastStylus");
            context.unregisterReceiver(stylusReceiver);
        }
    }

    private void updateLockIconState() {
        // Reads the note on a worker thread and applies the result in onPostExecute; a missing
        // note hides the lock layout.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, EntityNote>(new Void[0]) {
            @Override
            protected EntityNote doInBackground(Void... voids) {
                return AppDatabase.getDatabase().noteDao().getNoteByUuid(noteUuid);
            }

            @Override
            protected void onPostExecute(EntityNote note) {
                super.onPostExecute(note);
                if (note == null) {
                    CommonUtils2.setViewVisibility(PdfFragment.this.lockLayout, View.GONE);
                    return;
                }
                invokeUpdateLockedStatus(PdfFragment.this, note.lockStatus, note.lockVersion);
            }
        });
    }

    private void updateLockViewAndPref() {
        // The lock-note flag is always written; the note-is-locked flag is written only when no
        // lock is set or context is null.
        LockedPreferenceUtils.setBooleanPreferenceSafe(context, "LOCK_PREFERENCE_LOCK_NOTE", true);
        if (context != null && LockedPreferenceUtils.isNoteLocked(context)) {
            updateLockView();
            return;
        }
        LockedPreferenceUtils.setBooleanPreferenceSafe(context, "LOCK_PREFERENCE_NOTE_IS_LOCKED", true);
    }

    /**
     * Does nothing until appbarLockLayout exists. A lockStatus of 1 marks the note locked and sets
     * the screen security flag; any other value clears it.
     */
    private void updateLockedStatue(int lockStatus, int lockVersion)  {
        if (appbarLockLayout != null) {
            boolean isLockedDeviceSecure = (lockStatus == 1);
            LockedUtils.setScreenSecurityFlag(activity, isLockedDeviceSecure);
            boolean isLockedCurrentUser = false;
            if (isLockedDeviceSecure && LockedUtils.isLockedForCurrentUser(noteUuid)) {
                isLockedCurrentUser = true;
            }
            boolean isLockedNonCurrentUser = false;
            if (isLockedDeviceSecure && LockedUtils.isNoteLockedByState(noteUuid)) {
                isLockedNonCurrentUser = true;
            }
            // Mask a locked note with a newer lock version or one that has not been unlocked
            boolean isShowLockMaskView = isLockedDeviceSecure && lockVersion > 1;
            // A locked note is also masked until it has been unlocked in this fragment.
            isShowLockMaskView = (isShowLockMaskView || (isLockedDeviceSecure && !hasUnlocked));
            if (isLockedDeviceSecure) {
                appbarLockLayout.setVisibility(View.VISIBLE);
            } else {
                appbarLockLayout.setVisibility(View.GONE);
            }
            // The locked icon and mask take priority and return early, so the unlocked-icon branch
            // below is reached only when no mask is needed.
            if (isLockedCurrentUser || isShowLockMaskView) {
                setLockedMaskView(true);
                if (appbarLockView != null) {
                    NotePadLog.info("PdfFragment", "updateLockedStatue: ic_menu_lock");
                    appbarLockView.setImageResource(R.drawable.ic_menu_lock);
                    if (context != null) {
                        appbarLockView.setContentDescription(context.getResources().getString(R.string.notepad_has_locked));
                    }
                }
                return;
            }
            // Shows the unlocked icon but leaves the mask and the lock layout as they are.
            if (isLockedNonCurrentUser) {
                if (appbarLockView != null) {
                    NotePadLog.info("PdfFragment", "updateLockedStatue: ic_unlock");
                    appbarLockView.setImageResource(R.drawable.ic_unlock);
                    if (context != null) {
                        appbarLockView.setContentDescription(context.getResources().getString(R.string.notepad_has_unlocked));
                    }
                }
            } else {
                setLockedMaskView(false);
                CommonUtils2.setViewVisibility(appbarLockLayout, View.GONE);
                setViewVisibility(parentLayout, View.VISIBLE);
                if (lockViewWrapper != null) {
                    lockViewWrapper.showView(false, false, getActivity());
                }
            }
        }
    }

    private void updateNoteListData() {
        // NoteSearchListActivity is excluded even when it is a NotePadActivity, so only the plain
        // list reloads.
        if (activity instanceof NotePadActivity && !(activity instanceof NoteSearchListActivity)) {
            ((NotePadActivity) activity).loadOtherData();
        }
    }

    private void refreshPreviewLayout(int activeIndex) {
        // Fast repeated clicks and a missing engine both drop the request.
        if (FastClickGuard.isFastClick() || noteEngine == null) {
            NotePadLog.error("PdfFragment", "btn_preview occur fast click or mNoteEngine is null.");
            return;
        }
        // Only one preview layout is active; the other reference is cleared so later code can tell
        // which one is shown.
        if (useBottomSheetPreview() && rootView != null) {
            secondPreviewLayout = rootView.findViewById(R.id.bottom_sheet_preview_container);
            if (secondPreviewLayout == null) {
                secondPreviewLayout = new NotePreviewLayout(context, true);
                bottomSheetContainer.addView(secondPreviewLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                secondPreviewLayout.setVisibility(View.VISIBLE);
            }
            secondPreviewLayout.setPreviewData(noteEngine, pageList, noteUuid, activeIndex);
            secondPreviewLayout.setOperateListener(this);
            resetSearchView(secondPreviewLayout, searchMode);
            secondPreviewLayout.setBookMarkManager(bookmarkManager);
            secondPreviewLayout.setSmartBookmarkDialog(new SmartBookmarkNoticeDialog(activity));
            previewLayout = null;
        } else if (rootView != null && leftPreviewContainer != null) {
            previewLayout = rootView.findViewById(R.id.preview_container);
            if (previewLayout == null) {
                previewLayout = new NotePreviewLayout(context, false);
                leftPreviewContainer.addView(previewLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                previewLayout.setVisibility(View.VISIBLE);
            }
            previewLayout.setPreviewData(noteEngine, pageList, noteUuid, activeIndex);
            previewLayout.setOperateListener(this);
            resetSearchView(previewLayout, searchMode);
            previewLayout.setBookMarkManager(bookmarkManager);
            previewLayout.setSmartBookmarkDialog(new SmartBookmarkNoticeDialog(activity));
            secondPreviewLayout = null;
        } else if (rootView != null) {
            // No container holds the preview here: the pages show in the page popup.
            if (pagePopup == null) {
                pagePopup = new PagePopup(context, this);
            }
            pagePopup.setPreviewData(noteEngine, pageList, noteUuid, activeIndex);
            pagePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
        updatePreviewData();
        updateBottomPadding();
        // The containers are made visible only when both exist and neither is visible yet.
        if (leftPreviewContainer == null || leftPreviewContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        if (bottomSheetContainer == null || bottomSheetContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        setViewersVisible(true);
    }

    /**
     * The index is clamped to 0 through 6; anything outside that range, or no attached context,
     * gives pageSizes[6].
     */
    private int getSizeByIndex(int pageSize) {
        if (getContext() == null) {
            return pageSizes[6];
        }
        boolean isValid = pageSize >= 0 && pageSize <= 6;
        return isValid ? pageSizes[pageSize] : pageSizes[6];
    }


    /**
     * Runs the page query on the calling thread and then posts the import to the main thread, so
     * call it off the main thread and let only the posted step touch views.
     */
    private void queryLastPageAndImport(String noteUuid, Uri data) {
        EntityPage lastPage =  AppDatabase.getDatabase()
                .pageDao()
                .queryLastPage(noteUuid);
        ThreadManager.getInstance().postToMain(() -> importWithLastPage(lastPage, data));
    }

    private void onLockIconClicked(View view) {
        onClickSplitAndDetailLockIcon(true);
    }

    private void validStateForUnLock(int dialogLocation) {
        // A secure device goes straight to fusion auth; otherwise a PIN dialog is shown and auth
        // is not marked pending.
        if (DeviceSecureManager.isDeviceSecure(context)) {
            unLockNote(dialogLocation);
            return;
        }
        authPending = false;
        FusionAuthInfo fusionAuthInfo = DeviceSecureManager.getInstance().createDialogTips(2, getActivity(), null, null);
        Dialog pinDialog = DeviceSecureManager.getInstance().showPinDialog(getActivity(), fusionAuthInfo.getDescription(), fusionAuthInfo.getTitle(),
                (dialog, which) -> openLockScreenSettings(dialog, which));
        // The dialog is tracked in dialogList, when that list exists, even if it is never shown.
        if (dialogList != null) {
            ((List) dialogList).add(pinDialog);
        }
        Activity activity = getActivity();
        // Shown only while the fragment is added and the activity is alive, as showing a dialog on
        // a finishing activity can fail.
        if (isAdded() && activity != null && !activity.isFinishing()) {
            pinDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(this.activity, pinDialog);
        }
    }
    private void adjustPreviewLayout(boolean show) {
        if (show) {
            if (useBottomSheetPreview()) {
                // Fixed height of half the screen
                ViewGroup.LayoutParams params = bottomSheetContainer.getLayoutParams();
                // With a screen height of 2400 the sheet is 1200 high.
                params.height = CommonUtils.getScreenHeight(context) / 2;
                bottomSheetContainer.setLayoutParams(params);
                if (secondPreviewLayout != null) {
                    // Display mode 1 is chosen for a parent narrower than previewWidthThreshold,
                    // mode 2 otherwise.
                    if (parentLayout.getWidth() < previewWidthThreshold) {
                        secondPreviewLayout.updateRecyclerView(1);
                    } else {
                        secondPreviewLayout.updateRecyclerView(2);
                    }
                }
                openPreview(bottomSheetContainer, params.height);
            } else {
                openPreview(leftPreviewContainer, containerWidth);
            }
            accessibilityView.setVisibility(View.GONE);
        } else {
            // Collapse preview page
            // There are two preview layouts, but only one is displayed. It can be obtained using the visibility method.
            if (secondPreviewLayout != null && bottomSheetContainer != null && bottomSheetContainer.getVisibility() == View.VISIBLE) {
                // Closes using the current measured size so the animation starts from the size on
                // screen.
                closePreview(bottomSheetContainer, bottomSheetContainer.getMeasuredHeight());
            }
            if (previewLayout != null && leftPreviewContainer != null && leftPreviewContainer.getVisibility() == View.VISIBLE) {
                closePreview(leftPreviewContainer, leftPreviewContainer.getMeasuredWidth());
            }
        }
    }
    private float amplifierScale;
    private float amplifierPanelHeight;
    private WaitingView waitingProgress;
    private boolean waitingLocked;
    private ValueAnimator scrollOutAnimator;
    private ValueAnimator scrollBackAnimator;
    private NotePreviewLayout fullPreviewLayout;
    private LoadingDialogController loadingController;
    private int previewOffset;
    private CameraUtils cameraUtils;
    private SmartHandwritingServiceManager handwritingServiceManager;
    private boolean noteLoaded;
    private boolean pageItemCanMove;
    private int defaultMargin;
    private int smallMargin;
    private int largeMargin;
    private int previewColumnCount;
    private int animationDuration;
    private Intent intent;
    private NoteHelper noteHelper;
    private int selectPage;
    private int rightToolBarScrollRange;
    private boolean rightToolBarAnimating;
    private boolean rightToolBarAnimCanceled;

    private int getInverseForegroundColor() {
        Context appContext = RichTextUtils.getAppContext();
        if (appContext != null) {
            return appContext.getResources().getColor(com.hihonor.notepad.R.color.magic_color_fg_inverse);
        }
        return -1;
    }

    private void saveAmplifierParams(float scale, float panelHeight) {
        CommonUtils2.putString(getContext(), "Amplifier_scale", String.valueOf(scale));
        CommonUtils2.putString(getContext(), "Amplifier_panel_height", String.valueOf(panelHeight));
    }

    private void onPreVerifyDialogCancel(View view) {
        disMissPreVerifyDialog();
    }

    private void refreshEngine() {
        // Both adapter and engine are needed; otherwise the refresh is skipped with a warning and
        // the stylus mode is not refreshed either.
        if (backgroundAdapter != null && noteEngine != null) {
            NotePadLog.info(TAG, "refreshEngine: listSize = " + pageList.size());
            backgroundAdapter.setEntityPageListOrder(pageList);
            noteEngine.getNoteEditor().notifyDataSetChanged();
            // Visibility 0 is View.VISIBLE; the preview is shown only when needed and not already
            // visible, 50 ms later so the editor can apply the new page order first.
            if (needShowPreview() && previewView.getVisibility() != View.VISIBLE) {
                mainHandler.postDelayed(() -> refreshPreviewLayout(0), 50L);
            }
            refreshStylusMode(noteMode);
            return;
        }
        NotePadLog.warn(TAG, "refreshEngine: mNewAdapter or mNoteEngine is null");
    }

    private void startRightToolBarAnimation() {
        // Re-entry guard: the flag is set in onAnimationStart of the scroll-out animator, so a
        // second call during the sequence does nothing.
        if (rightToolBarAnimating) {
            return;
        }
        if (getContext() == null) {
            NotePadLog.error(TAG, "startRightToolBarAnima: context is null, return.");
            return;
        }
        // The hint runs only without an AI tool and with a positive scroll range; with range 0
        // there is nothing to scroll and no animators are created.
        if (getAiTool() == null && rightToolBarScrollRange > 0) {
            HnHorizontalScrollView scrollView = topToolBar.getTopSettingContainer().getHorizontalScrollView();
            // Scroll out to the range end over 600 ms, then scroll back after a 600 ms delay, so
            // the whole hint lasts about 1.8 s once back starts on end of the first.
            scrollOutAnimator = ValueAnimator.ofInt(0, rightToolBarScrollRange);
            scrollOutAnimator.setDuration(600L);
            scrollOutAnimator.setInterpolator(AnimationUtils.loadInterpolator(getContext(), 34078893));
            scrollBackAnimator = ValueAnimator.ofInt(rightToolBarScrollRange, 0);
            scrollBackAnimator.setDuration(600L);
            scrollBackAnimator.setInterpolator(AnimationUtils.loadInterpolator(getContext(), 34078893));
            scrollBackAnimator.setStartDelay(600L);

            scrollOutAnimator.addUpdateListener((animation) -> {
                int scrollTo = (int) animation.getAnimatedValue();
                scrollView.scrollTo(scrollTo, 0);
            });
            scrollBackAnimator.addUpdateListener((animation) -> {
                int scrollTo = (int) animation.getAnimatedValue();
                scrollView.scrollTo(scrollTo, 0);
            });
            scrollOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    PdfFragment.this.rightToolBarAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!PdfFragment.this.rightToolBarAnimCanceled) {
                        PdfFragment.this.scrollBackAnimator.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancel also triggers onAnimationEnd in Android animators, so the flag is set
                    // here first to stop the end callback from starting the back-scroll.
                    rightToolBarAnimCanceled = true;
                    PdfFragment.refreshPdfView(PdfFragment.this);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            scrollBackAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!PdfFragment.this.rightToolBarAnimCanceled) {
                        PdfFragment.invokeRefreshViews(PdfFragment.this);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    rightToolBarAnimCanceled = true;
                    PdfFragment.refreshPdfView(PdfFragment.this);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            scrollOutAnimator.start();
        }
    }

    static BottomTextToolBar getBottomTextToolBar(PdfFragment fragment) {
        return fragment.bottomTextToolBar;
    }

    static void setRightToolBarAnimCanceled(PdfFragment fragment, boolean canceled) {
        fragment.rightToolBarAnimCanceled = canceled;
    }

    static void accessRefreshToolBarState(PdfFragment fragment) {
        fragment.refreshTopToolContainer();
    }

    static void accessDismissAllPopup(PdfFragment fragment) {
        fragment.dismissPopupWindows();
    }

    private int mapTurnPageMode(final EnumTurnPageMode turnPageMode) {
        // Maps the turn mode to an int code: vertical 0, horizontal 1, continuous vertical 2,
        // continuous horizontal 3. Any other value, including null, falls back to 2.
        if (EnumTurnPageMode.TURN_VERTICALLY == turnPageMode) {
            return 0;
        } else if (EnumTurnPageMode.TURN_HORIZONTALLY == turnPageMode) {
            return 1;
        } else if (EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY == turnPageMode) {
            return 2;
        } else if (EnumTurnPageMode.CONTINUOUS_TURN_HORIZONTALLY == turnPageMode) {
            return 3;
        }
        return 2;
    }

    private void saveAmplifierState(float scale, float panelHeight) {
        CommonUtils2.putString(getContext(), "Amplifier_scale", String.valueOf(scale));
        CommonUtils2.putString(getContext(), "Amplifier_panel_height", String.valueOf(panelHeight));
    }

    private void onPreVerifyDialogClick(FusionAuthInfo info, View view) {
        dealWithPreVeryDialogClick(info.getCode());
    }

    private void resetNoteData(Intent newIntent, String newNoteUuid) {
        // Compared before the fields are overwritten, so loadNote learns whether the same note is
        // being reloaded. TextUtils.equals treats two nulls as equal.
        boolean isSameNote = TextUtils.equals(noteUuid, newNoteUuid);
        intent = newIntent;
        noteUuid = newNoteUuid;
        // Page parameters are dropped so they are rebuilt for the new note rather than reused from
        // the previous one.
        pageParams = null;
        postUpdate(isSameNote);
        setLockStatus();
    }

    private void exportNoteFile(String uuid) {
        createPdfFile(uuid, new File(NoteDataManager.getNoteDir(uuid), NotesUtils.buildMixturePdfFileName(uuid)), 2);
    }

    static CameraUtils getCameraUtils(PdfFragment fragment) {
        return fragment.cameraUtils;
    }

    static int getSelectPage(PdfFragment fragment) {
        return fragment.selectPage;
    }

    static void setNoteLoaded(PdfFragment fragment, boolean loaded) {
        fragment.noteLoaded = loaded;
    }

    static void preparePageLoading(PdfFragment fragment) {
        fragment.pageLoaded = false;
    }

    static void refreshPageAdapters(PdfFragment fragment) {
        if (fragment.previewLayout != null) {
            fragment.previewLayout.notifyAdapterChanged();
        }
    }

    static void onPagesLoaded(PdfFragment fragment) {
        fragment.pageLoaded = true;
    }

    static void invokeRestoreRunnable(PdfFragment fragment) {
        fragment.restoreRunnable.run();
    }

    static void accessOpenPdf(PdfFragment fragment, Uri uri, boolean isExportUri) {
        fragment.importFileFromUri(uri, isExportUri);
    }

    static void accessShowMorePopup(PdfFragment fragment, View view) {
        fragment.toggleMoreMenu(view);
    }

    private void closePreview(FrameLayout previewParent, int offset) {
        if (previewParent == null) {
            NotePadLog.error(TAG, "closePreview: previewParent is null");
            return;
        }
        if (getContext() == null) {
            NotePadLog.error(TAG, "closePreview: context is null, return.");
            return;
        }
        // Visibility 8 is View.GONE; a hidden preview is not animated again.
        if (previewParent.getVisibility() == View.GONE) {
            return;
        }
        // The slide direction follows the layout direction.
        ObjectAnimator slideAnimator = !CommonUtils2.isRtlLayout()
                ? ObjectAnimator.ofFloat(previewParent, "translationX", new float[]{0.0F, -offset})
                : ObjectAnimator.ofFloat(previewParent, "translationX", new float[]{0.0F, offset});
        AnimatorSet set = new AnimatorSet();
        set.setDuration(400L);
        set.setInterpolator(AnimationUtils.loadInterpolator(getContext(), 34078893));
        // A bottom-docked preview slides down by the offset; a side preview slides sideways
        // instead.
        if (useBottomSheetPreview()) {
            set.play(ObjectAnimator.ofFloat(previewParent, "translationY", new float[]{0.0F, offset}));
        } else {
            set.play(slideAnimator);
        }
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Page selection is cleared to -1 both in the editor and in this fragment when
                // closing starts, so no page stays selected.
                if (PdfFragment.getNoteEngine(PdfFragment.this) != null
                        && PdfFragment.getNoteEngine(PdfFragment.this).getNoteEditor() != null) {
                    PdfFragment.getNoteEngine(PdfFragment.this).getNoteEditor().setSelectPage(-1);
                    PdfFragment.this.selectPage = -1;
                }
                // For a docked preview the content widens to MATCH_PARENT (-1) and slides from
                // half the offset back to 0, e.g. offset 400 gives a 200 px slide. The sign flips
                // under RTL.
                if (!PdfFragment.this.useBottomSheetPreview()) {
                    if (PdfFragment.getContentFrame(PdfFragment.this) != null) {
                        ViewGroup.LayoutParams layoutParams = PdfFragment.getContentFrame(PdfFragment.this).getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        PdfFragment.getContentFrame(PdfFragment.this).setLayoutParams(layoutParams);
                    }
                    ObjectAnimator contentAnimator = !CommonUtils2.isRtlLayout()
                            ? ObjectAnimator.ofFloat(PdfFragment.getContentFrame(PdfFragment.this), "translationX",
                            new float[]{offset / 2, 0.0F})
                            : ObjectAnimator.ofFloat(PdfFragment.getContentFrame(PdfFragment.this), "translationX",
                            new float[]{-offset / 2, 0.0F});
                    AnimatorSet contentSet = new AnimatorSet();
                    contentSet.setDuration(400L);
                    contentSet.setInterpolator(AnimationUtils.loadInterpolator(PdfFragment.this.getContext(), 34078893));
                    contentSet.play(contentAnimator);
                    contentSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                PdfFragment.this.onPreviewAnimationEnd(previewParent);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PdfFragment.this.onPreviewAnimationEnd(previewParent);
            }
        });
        set.start();
        NotePadReporter.reportEvent(context, 732);
    }

    private void handleFailedShare() {
        // Only a share intent or share mode falls back to a new page; otherwise the failure is
        // just logged.
        if (!isShareToHandwrittenNote(intent) && !isFromShare) {
            NotePadLog.warn(TAG, "error, but not share to handWriting view");
            return;
        }
        if (pageParams == null) {
            NotePadLog.warn(TAG, "mPageParams is null, return");
            return;
        }
        // The page is created on the calling thread and opened later through the handler.
        EntityPage page = FileOperationManager.getInstance().buildNewPage(noteUuid, "start", pageParams);
        handler.post(() -> addFailedSharePage(page));
    }

    private void showConfirmDialog() {
        Dialog dialog = createLockDialog(true, false);
        if (dialog == null) {
            NotePadLog.error(TAG, "dialog is null");
            return;
        }
        Activity activity = getActivity();
        // The dialog is shown only while attached and the activity is not finishing, since showing
        // it on a finishing activity can fail.
        if (isAdded() && activity != null && !activity.isFinishing()) {
            dialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(activity, dialog);
        }
    }

    // A forced request keeps the waiting view until a forced request hides it.
    private void setWaitingView(boolean force, boolean show) {
        View view = waitingProgress;
        if (view == null) {
            NotePadLog.warn(TAG, "setWaitingView mWaitingProgress is null");
            return;
        }
        if (force && show) {
            waitingLocked = true;
        }
        // Unforced requests only take effect while no forced show holds the lock, e.g.
        // force=false, show=false after a forced show leaves the view visible.
        if (!waitingLocked || force) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
            setTopToolsEnabled(!show);
            if (!show) {
                waitingLocked = false;
            }
        }
    }

    /**
     * Both preview layouts get the same movable state; turning movement off also cancels any drag
     * in progress.
     */
    private void setPageItemCanMove(boolean canMove) {
        this.pageItemCanMove = canMove;
        NotePreviewLayout layout = previewLayout;
        if (layout != null) {
            layout.notifyAdapterChanged();
            previewLayout.setPageItemCanMove(canMove);
            if (!canMove) {
                previewLayout.cancelItemMove();
            }
        }
        NotePreviewLayout fullLayout = fullPreviewLayout;
        if (fullLayout != null) {
            fullLayout.notifyAdapterChanged();
            fullPreviewLayout.setPageItemCanMove(canMove);
            if (!canMove) {
                fullPreviewLayout.cancelItemMove();
            }
        }
    }

    private void startSearch(String keyword, int searchType) {
        SearchLogger.logDebug(TAG, "===start search===" + searchType + " keyword.isEmpty : " + TextUtils.isEmpty(keyword) + " mNoteUuid : " + noteUuid);
        // Any pending message 1000 from an earlier search is dropped before a new one starts.
        mainHandler.removeMessages(1000);
        // An empty keyword or a missing note id clears the results for this search type instead of
        // querying.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(noteUuid)) {
            SearchLogger.logWarning(TAG, "start search return. keyword or mNoteUuid is null");
            clearSearchData(searchType);
            return;
        }
        // Type 0 is a fresh search: old results are cleared and message 1000 is posted after 500
        // ms. Type 1 steps to the next result and keeps them.
        if (searchType == 0) {
            if (searchLayout != null) {
                searchLayout.clearResults();
            }
            mainHandler.sendEmptyMessageDelayed(1000, 500L);
        }
        MagicSearchDispatcher.getInstance().getQueryManager().query(keyword, noteUuid, new MagicSearchByNoteListener() {
            @Override
            public void onSuccess(List<QueryResultBean> beanList) {
                // An empty kit result falls through to the local search in onFailed.
                if (CollectionUtils.isNotEmpty(beanList)) {
                    SearchLogger.logDebug(TAG, "kit search size:" + beanList.size());
                    Map pageSearchBeanMap = SearchResultConvert
                        .buildPageSearchResult(PdfFragment.getHostContext(PdfFragment.this),
                                PdfFragment.getLoadedPages(PdfFragment.this), beanList);
                    SearchResultConvert.reportSearchResult(pageSearchBeanMap);
                    // Results are dropped when the current task was canceled or could not be
                    // mapped to pages, so a stale query never updates the UI.
                    if (QueryTaskManager.getInstance().isCurrentTaskNeedCancel() || pageSearchBeanMap == null) {
                        SearchLogger.logWarning(TAG, "onSuccess: canceled internal query task in step8");
                        return;
                    }
                    // Results are built on the callback thread, and only the UI update is posted
                    // to the main thread.
                    ThreadManager.getInstance().postToMain(() -> dispatchKitResult(searchType, pageSearchBeanMap, keyword));
                } else {
                    onFailed();
                }
            }

            @Override
            public void onFailed() {
                SearchLogger.logDebug(TAG, "kit search no result,use local search");
                // The local fallback is skipped when the task is already canceled.
                if (QueryTaskManager.getInstance().isCurrentTaskNeedCancel()) {
                    SearchLogger.logWarning(TAG, "onFailed: current search task canceled step1, return");
                    return;
                }
                List beanList = new LocalSearchManager().searchLocalByNoteId(PdfFragment.this.pageList,
                        PdfFragment.this.noteUuid, keyword);
                if (CollectionUtils.isNotEmpty(beanList)) {
                    SearchLogger.logDebug(TAG, "local search size:" + beanList.size());
                    Map pageSearchBeanMap = SearchResultConvert
                        .buildPageSearchResult(PdfFragment.getHostContext(PdfFragment.this),
                                PdfFragment.getLoadedPages(PdfFragment.this), beanList);
                    SearchResultConvert.reportSearchResult(pageSearchBeanMap);
                    // Unlike the kit path, a local result is not checked for cancellation again
                    // after building; only a null map stops it.
                    if (pageSearchBeanMap == null) {
                        return;
                    }
                    ThreadManager.getInstance().postToMain(() -> dispatchLocalResult(searchType, pageSearchBeanMap, keyword));
                } else {
                    if (QueryTaskManager.getInstance().isCurrentTaskNeedCancel()) {
                        SearchLogger.logWarning(TAG, "onFailed: current search task canceled step3, return");
                        return;
                    }
                    ThreadManager.getInstance().postToMain(() -> handleLocalNoResult(searchType));
                }
            }

            private void dispatchLocalResult(int searchType, Map pageSearchBeanMap, String keyword) {
                if (searchType == 0) {
                    PdfFragment.this.showInSearchData(pageSearchBeanMap, keyword);
                } else if (searchType == 1) {
                    PdfFragment.this.showOutSearchData(pageSearchBeanMap, keyword);
                } else {
                    SearchLogger.logWarning(TAG, "search type error: searchType = " + searchType);
                }
            }

            private void handleLocalNoResult(int searchType) {
                SearchLogger.logDebug(TAG, "local search no result");
                // Type 1 misses are handled separately; type 0 cancels message 1000, resets state
                // and shows the empty view without the loading view.
                if (searchType == 1) {
                    PdfFragment.this.clearOutSearchHitData();
                    return;
                }

                if (searchType == 0) {
                    PdfFragment.getMainHandler(PdfFragment.this).removeMessages(1000);
                    PdfFragment.this.clearSearchData(searchType);
                    if (PdfFragment.getSearchLayout(PdfFragment.this) != null) {
                        PdfFragment.getSearchLayout(PdfFragment.this).setEmptyViewVisible(true);
                        PdfFragment.getSearchLayout(PdfFragment.this).setLoadingVisible(false);
                    }
                }
            }

            private void dispatchKitResult(int searchType, Map pageSearchBeanMap, String keyword) {
                if (searchType == 0) {
                    PdfFragment.this.showInSearchData(pageSearchBeanMap, keyword);
                } else if (searchType == 1) {
                    PdfFragment.this.showOutSearchData(pageSearchBeanMap, keyword);
                } else {
                    // Only types 0 and 1 are valid; other values are logged and ignored.
                    SearchLogger.logWarning(TAG, "search type error: searchType = " + searchType);
                }
            }
        });
    }

    static LockedDataPresenterImpl getLockPresenter(PdfFragment fragment) {
        return fragment.lockPresenter;
    }

    static int getOrientation(PdfFragment fragment) {
        return fragment.orientation;
    }

    static void setRightToolBarScrollRange(PdfFragment fragment, int scrollRange) {
        fragment.rightToolBarScrollRange = scrollRange;
    }

    static void accessInitDateAndFolderByData(PdfFragment fragment, HiNoteBean bean) {
        fragment.initDateAndFolderByData(bean);
    }

    static void accessShowViewFailDialog(PdfFragment fragment, CharSequence sequence) {
        fragment.showViewFailDialog(sequence);
    }
    private LinearLayout innerLayout;
    private boolean previewOpened;
    private boolean locked;
    private boolean firstShown;
    boolean forceScaleReset;
    private List<String> searchHitPicList;
    private boolean lockViewEnabled;
    private boolean pendingRefresh;
    private int pageOffset;
    private boolean mEngineAttached;
    LockViewWrapper.UnLockClkListener mUnLockClkListener;

    /**
     * Runs when the preview closes. Edit mode is restored first, so it happens even when the
     * parent is missing. Each preview layout has its animations cancelled and resources released
     * before it is detached, so no animation callback touches a removed view.
     */
    private void onPreviewAnimationEnd(FrameLayout previewParent) {
        restoreEditMode();
        if (previewParent == null) {
            NotePadLog.warn(TAG, "onAnimationEnd: previewParent is null");
            return;
        }
        previewParent.setVisibility(View.GONE);
        if (leftPreviewContainer != null) {
            leftPreviewContainer.setScrollX(0);
        }
        if (previewLayout != null) {
            previewLayout.cancelAnimations();
            previewLayout.releaseResources();
            previewLayout.removeDataStateCallback();
            previewParent.removeView(previewLayout);
            previewLayout = null;
        }
        if (bottomSheetContainer != null) {
            bottomSheetContainer.setScrollY(0);
        }
        if (secondPreviewLayout != null) {
            secondPreviewLayout.cancelAnimations();
            secondPreviewLayout.releaseResources();
            secondPreviewLayout.removeDataStateCallback();
            previewParent.removeView(secondPreviewLayout);
            secondPreviewLayout = null;
        }
        hideCoverViews();
        // A read-only note goes back to read-only only when it is not deleted. isDeleted is a
        // Boolean and is unboxed here, so it must not be null.
        if (noteMode == EnumNoteMode.READ_ONLY && !isDeleted) {
            setReadOnly(true);
        }
        // The bottom overlay shows only for notes that are not deleted, and is hidden when the
        // note is locked while the lock view is enabled.
        bottomSheetContainer.setVisibility((!isNoteLocked() || !lockViewEnabled) && !isDeleted
            ? View.VISIBLE : View.GONE);
        // Undoes the width and offset the preview applied to the canvas, so the canvas fills its
        // parent again.
        if (canvasContainer != null) {
            ViewGroup.LayoutParams layoutParams = canvasContainer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            canvasContainer.setLayoutParams(layoutParams);
            canvasContainer.setTranslationX(0.0F);
        }
        if (backgroundAdapter != null) {
            backgroundAdapter.refreshBackgroundViews();
        }
        updateNoteViewMargin();
        // The bookmark callback is re-attached only while the bookmark task is still preparing or
        // running. Finished tasks need no listener.
        if (bookmarkManager != null) {
            BookmarkAigcManager.AigcState taskState = bookmarkManager.getAigcState();
            if (taskState == BookmarkAigcManager.AigcState.RUNNING
                || taskState == BookmarkAigcManager.AigcState.PREPARING) {
                bookmarkManager.addDataStateCallback(bookmarkListener);
            }
        }
    }

    private void showLockDialog() {
        Dialog dialog = createLockDialog(true, true);
        if (dialog == null) {
            NotePadLog.error(TAG, "dialog is null");
            return;
        }
        Activity hostActivity = getActivity();
        // The dialog is shown only while the fragment is attached and its activity is not
        // finishing. Showing it on a dead window would fail.
        if (isAdded() && hostActivity != null && !hostActivity.isFinishing()) {
            dialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(hostActivity, dialog);
        }
    }

    private void onHdocFileReady(boolean instantShare, Uri uri) {
        if (instantShare) {
            // The instant-share package gets read access to the URI before the URI is sent to it.
            context.grantUriPermission("com.hihonor.android.instantshare", uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
            TalroRelManager.getInstance().sendShareData(uri);
        } else {
            shareFile(uri, "hdoc");
        }
        // The wait dialog is dismissed on both share paths.
        cancelWaitDialog();
    }

    private void updateNoteViewMargin() {
        IHnNoteView hnNoteView = noteView;
        if (hnNoteView != null) {
            View contentView = hnNoteView.getView();
            if (contentView != null && activity != null) {
                ViewGroup actionBar = getSplitActionBar();
                if (actionBar != null) {
                    // Keeps the note view's bottom margin in step with the navigation bar
                    actionBar.post(new Runnable() {
                        @Override
                        public void run() {
                            if (PdfFragment.getHostContext(PdfFragment.this) != null
                                && PdfFragment.getHostActivity(PdfFragment.this) != null
                                && !PdfFragment.getHostActivity(PdfFragment.this).isFinishing()) {
                                // Screen modes 0 and 2 both count as full display for the inset
                                // check below.
                                boolean fullDisplayMode =
                                    FoldScreenUtils2.getFoldState(PdfFragment.getHostActivity(PdfFragment.this)) == 0
                                    || FoldScreenUtils2.getFoldState(PdfFragment.getHostActivity(PdfFragment.this))
                                    == 2;
                                FrameLayout.LayoutParams layoutParams =
                                    (FrameLayout.LayoutParams) contentView.getLayoutParams();
                                int height = PdfFragment.getHostActivity(PdfFragment.this).getWindow()
                                    .getDecorView().getHeight();
                                Rect rect = new Rect();
                                PdfFragment.getHostActivity(PdfFragment.this).getWindow().getDecorView()
                                    .getWindowVisibleDisplayFrame(rect);
                                int bottomMargin;
                                if (CommonUtils2.isNavigationBarShowing(PdfFragment.getHostActivity(PdfFragment.this))) {
                                    bottomMargin = NavigationBarUtils.getNavigationBarHeight(
                                        PdfFragment.this.getActivity());
                                } else {
                                    bottomMargin = 0;
                                }
                                // On fold devices in magic-window or floating-window mode, the
                                // margin is always 0.
                                if (CommonUtils2.isFoldDevice(context)
                                    && (CommonUtils2.isInMagicWindow(PdfFragment.getHostActivity(PdfFragment.this))
                                    || CommonUtils2.isFreeformMode(
                                    PdfFragment.getHostActivity(PdfFragment.this)))) {
                                    bottomMargin = 0;
                                }
                                if (PdfFragment.needsBottomInset(PdfFragment.this)) {
                                    // A full-display window that reaches the bottom of the decor
                                    // view, or gesture navigation, leaves no bar to clear.
                                    if (fullDisplayMode && rect.bottom == height
                                        || CommonUtils2.isGestureNavigation(
                                        PdfFragment.getHostActivity(PdfFragment.this))) {
                                        bottomMargin = 0;
                                    }
                                    // A visible action bar, bottom text toolbar or soft keyboard
                                    // already covers the bottom, so no extra margin is added.
                                    if (actionBar.getMeasuredHeight() > 0
                                        || PdfFragment.getBottomTextToolBar(PdfFragment.this) != null
                                        && PdfFragment.getBottomTextToolBar(PdfFragment.this).getVisibility()
                                        == View.VISIBLE
                                        || NotesUtils.isSoftInputShowing(PdfFragment.this.getActivity())) {
                                        bottomMargin = 0;
                                    }
                                    // Skips setLayoutParams when nothing changed, which avoids
                                    // requesting another layout pass.
                                    if (layoutParams.bottomMargin == bottomMargin) {
                                        return;
                                    }
                                    layoutParams.setMargins(0, 0, 0, bottomMargin);
                                } else {
                                    if (layoutParams.bottomMargin == 0) {
                                        return;
                                    }
                                    layoutParams.setMargins(0, 0, 0, 0);
                                }
                                contentView.setLayoutParams(layoutParams);
                            }
                        }
                    });
                    // Drops the listener from an earlier call, so repeated calls never stack
                    // listeners on the action bar.
                    View.OnLayoutChangeListener oldListener = layoutChangeListener;
                    if (oldListener != null) {
                        actionBar.removeOnLayoutChangeListener(oldListener);
                    }
                    actionBar.addOnLayoutChangeListener(layoutChangeListener = new View.OnLayoutChangeListener() {
                        // Tracks whether the bar last had a height. Every zero-height layout
                        // refreshes the blur, but a non-zero height refreshes it only on the
                        // change from zero, not on every layout.
                        boolean hasHeight;

                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                            int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if (PdfFragment.getHostActivity(PdfFragment.this) != null
                                && !PdfFragment.getHostActivity(PdfFragment.this).isFinishing()
                                && !PdfFragment.getHostActivity(PdfFragment.this).isDestroyed()) {
                                if (view.getMeasuredHeight() == 0) {
                                    this.hasHeight = false;
                                    BaseBlurPresenter.BlurPresenterFactory.requestInsets(view);
                                }
                                if (view.getMeasuredHeight() > 0 && !this.hasHeight) {
                                    this.hasHeight = true;
                                    BaseBlurPresenter.BlurPresenterFactory.requestInsets(view);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onSingleTap(View view) {

    }

    public void enableForceResetScale() {
        forceScaleReset = true;
        // forceResetScale is called only when the engine reports that the function is available.
        if (noteEngine != null && Utils.checkFuntionValid("IHnNoteEngine", "forceResetScale")) {
            noteEngine.forceResetScale();
        }
    }

    public void hideRuler() {
        // The ruler can only be reached while the engine's content view is attached.
        if (mEngineAttached && topToolBar != null && topToolBar.getTopToolContainer() != null) {
            RulerTool rulerTool = (RulerTool) topToolBar.getTopToolContainer().findTool(RulerTool.class);
            if (rulerTool != null) {
                rulerTool.setRulerShown(false);
            }
        }
    }

    public void disableForceResetScale() {
        forceScaleReset = false;
        if (noteEngine != null && noteEngine != null
            && Utils.checkFuntionValid("IHnNoteEngine", "forceResetScale")) {
            noteEngine.forceResetScale();
        }
    }

    @Override
    public void onCurrentPageChanged(NotePreviewLayout previewView, int position) {
        if (previewView != null) {
            this.previewView = previewView.findViewById(R.id.preview_layout);
            this.searchLayout = previewView.findViewById(R.id.search_container);
        }
        // The search position moves only while the search container is visible. Otherwise only a
        // warning is logged.
        if (searchLayout != null && searchLayout.getVisibility() == View.VISIBLE) {
            this.searchLayout.updateSearchPosition(position);
        } else {
            SearchLogger.logWarning(TAG, "search view is null or not visible");
        }
    }

    /**
     * cancelAnimator anim.
     */
    public void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void unregisterPenObserver() {
        if (context == null) {
            return;
        }
        // The instanceof check also fails on null, so an unregistered observer is never
        // unregistered twice.
        if (settingsObserver instanceof PenObserver) {
            context.getContentResolver().unregisterContentObserver(settingsObserver);
            settingsObserver = null;
        }
    }

    @Override
    public void onCancelSelect() {
        restoreEditMode();
    }

    /**
     * A page of the preview is about to be copied, pasted, inserted or deleted from its page menu:
     * the fragment's own popups are closed first, so none stays over the changed pages.
     */
    @Override
    public void onOperationDone() {
        dismissPopupWindows();
        dismissPopupWindows2();
    }

    /**
     * The preview was dragged shut past its edge: it is closed as the preview button closes it.
     */
    @Override
    public void onExpandStateChanged(boolean isFloating) {
        adjustPreviewLayout(false);
    }

    /**
     * Shows or hides the top toolbar: a single tap on the pages hides it, entering edit mode
     * brings it back.
     */
    @Override
    public void setToolbarVisible(boolean isVisible) {
        if (isVisible) {
            openTopToolRootView();
        } else {
            closeTopToolbar();
        }
    }

    /**
     * The touch sequence on the pages has ended, so the canvas is no longer being touched.
     */
    @Override
    public void onTouchFinished() {
        isTouchingCanvas = false;
    }

    @Override
    public void onSingleTapUp2(boolean editStylus) {
        // Hosted in NotePadActivity, taps only open the editor when the split mode equals 1.
        boolean needCheckSplit
            = getActivity() instanceof NotePadActivity && CommonUtils2.getPaneCount(getActivity()) != 1;
        // isDeleted is unboxed here and must not be null.
        if (context == null || isDeleted || needCheckSplit) {
            NotePadLog.info(TAG,
                "onSingleTapUp mContext null or deleted note or split Can Edit return.");
            return;
        }

        NotePadLog.info(TAG, "onSingleTapUp jump to detail.");

        Bundle bundle = new Bundle();
        bundle.putString("pdfAttachDir", pdfAttachDir);
        bundle.putString("pdfDocPath", pdfDocPath);
        bundle.putString("noteUuid", noteUuid);
        bundle.putBoolean("editStylus", true);

        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.putExtras(bundle);
        intent.setClass(context, NoteEditorActivity.class);
        intent.putExtra("isPdfNote", true);
        intent.putExtra("queryResult", searchResult);
        intent.putExtra("pdf_edit_mode", editStylus);
        CommonUtils2.startActivitySafely(context, intent);
        // The fragment leaves once the editor intent is started.
        leaveAfterEdit();
    }

    /**
     * A detail screen of its own closes once the editor is open; the note list hosting this
     * fragment stays.
     */
    private void leaveAfterEdit() {
        Activity hostActivity = getActivity();
        if (hostActivity != null && !(hostActivity instanceof NotePadActivity)) {
            hostActivity.finish();
        }
    }

    @Override
    public void onRedoClick() {
        if (noteEngine == null) {
            NotePadLog.info(TAG, "onRedoClick mNoteEngine is null.");
            return;
        }

        if (noteEngine.canRedo()) {
            noteEngine.redo();
        }
    }

    public void removeCustomView() {
        NotePadLog.info(TAG, "removeCustomView");
        if (bottomBarView != null) {
            // The attached flag and the view field are cleared only when the bar is detached from
            // a FrameLayout parent. Otherwise both stay as they were.
            ViewParent parent = bottomBarView.getParent();
            if (parent instanceof FrameLayout) {
                ((FrameLayout) parent).removeView(bottomBarView);
                mEngineAttached = false;
                bottomBarView = null;
            }
        }

        if (noteEngine != null) {
            noteEngine.closeRuler();
        }
    }

    public void initMathCoverView() {
        if (noteEngine != null && HandWritingView.isMathAvailable()
            && HandWritingView.isMathFeatureEnabled()) {
            INoteEditor noteEditor = noteEngine.getNoteEditor();
            // Needs noteView to be set whenever the engine exists, because its view is passed to
            // the helper.
            pdfDocument = new MathHelper(context, noteView.getView(), noteEditor, noteUuid);
            noteEditor.setOnCanvasTouchMathListener(this);
            noteEditor.setOnMathEditListener(this);
            // The helper's cover view toggles the bottom bar through setBottomBarVisible.
            pdfDocument.setMathCoverViewListener(this::setBottomBarVisible);
        }
    }

    /**
     * Update the PDF Bookmark list.
     * @param pageUuid pdf pageUuid
     * @param bookmark bookmark value of this page
     *
     */
    public void updateBookmark(String pageUuid, int bookmark) {
        if (pageList == null || pageList.size() <= 0 || noteEngine == null) {
            return;
        }
        // Takes the first page with a matching uuid. Any later duplicates stay unchanged.
        PdfPageState pdfPageState = pageList.stream().filter(
            item -> TextUtils.equals(item.getEntityPage().uuid, pageUuid))
            .findFirst().orElse(null);

        if (pdfPageState == null || pdfPageState.getEntityPage() == null) {
            NotePadLog.error(TAG,
                "notifyChanged mark entityPage null return:entityPage=" + pdfPageState);
            return;
        }
        // Updates the cached page, then the editor. The page-state refresh is posted, so it runs
        // after this call returns.
        pdfPageState.getEntityPage().bookmark = bookmark;
        noteEngine.getNoteEditor().getPageEditor().setPageMark(pageUuid, bookmark);
        handler.post(() -> {
            markPageChanged(bookmark, pageUuid);
            refreshPreviewLayouts(pageUuid);
        });
    }

    public void addCustomView() {
        NotePadLog.info(TAG, "addCustomView");
        // Detaches any previous bar first. addView fails for a view that already has a parent.
        removeCustomView();
        if (noteEngine != null) {
            bottomBarView = noteEngine.getContentView();
            noteEngine.initRuler();
        }
        if (bottomBarView != null) {
            customViewContainer.addView(bottomBarView);
            mEngineAttached = true;
        }
    }

    public void showDeletedNoteTime(int isDeleted, long remainedTime) {
        // Only the value 1 counts as deleted. Any other value hides the detail line.
        if (isDeleted == 1) {
            int[] time = DateFormatUtils.getRemainDayAndHour(remainedTime);
            Resources res = getResources();
            if (res != null) {
                String day = time[0] > 0
                    ? res.getQuantityString(
                    R.plurals.remain_time_day, time[0], time[0])
                    : "";
                String hour = time[1] > 0
                    ? res.getQuantityString(
                    R.plurals.remain_time_hour, time[1], time[1])
                    : "";
                String text = res.getString(
                    R.string.text_notepad_recently_deleted_note_detail, day, hour);
                // When only one unit is non-zero, the single-unit string is used. For example, 0
                // days and 5 hours shows only the hour text. With both non-zero, the combined
                // string stays.
                if (TextUtils.isEmpty(day) && !TextUtils.isEmpty(hour)) {
                    text = res.getString(
                        R.string.text_notepad_deleted_note_detail, hour);
                }
                if (!TextUtils.isEmpty(day) && TextUtils.isEmpty(hour)) {
                    text = res.getString(R.string.text_notepad_deleted_note_detail, day);
                }
                deletedNoteDetailView.setText(text);
            }
            deletedNoteDetailView.setVisibility(View.VISIBLE);
        } else {
            deletedNoteDetailView.setVisibility(View.GONE);
        }
    }

    public void updateSearchResult(String keywords, String pdfPath, List<String> pdfPics) {
        searchKeywords = keywords;
        this.pdfPath = pdfPath;
        searchHitPicList = pdfPics;
        SearchLogger.logDebug(TAG, "out updateSearchResult searchKeywords "
            + (TextUtils.isEmpty(searchKeywords) ? null : "not empty")
            + " searchHitPicAttachList: " + searchHitPicList
            + " searchHitPageId: " + this.pdfPath);
        // Keywords take priority. Picture-only hits are searched only when no keywords are given.
        // With neither, the current query task is cancelled before the search state and data are
        // cleared.
        if (!TextUtils.isEmpty(this.searchKeywords)) {
            SearchLogger.logDebug(TAG, "out need search");
            getSearchManager().setSupportEnabled(true);
            startSearch(this.searchKeywords, 1);
        } else  if (searchHitPicList != null && !searchHitPicList.isEmpty()) {
            SearchLogger.logDebug(TAG, "out only pics hit");
            getSearchManager().setSupportEnabled(true);
            // The picture-only search runs on the query thread, off the caller's thread.
            QueryThreadManager.getInstance().execute(() -> loadSearchResultsAsync());
        } else {
            SearchLogger.logDebug(TAG, "out search clear");
            QueryTaskManager.getInstance().cancelCurrentInternalTask();
            clearOutSearchHitData();
            clearSearchData(1);
            getSearchManager().setSupportEnabled(false);
        }
    }

    public void savePreloadImage(String noteId, String pageId, IHnNoteEngine noteEngine) {
        if (TextUtils.isEmpty(noteId)) {
            NotePadLog.error(TAG, "noteId == null");
            return;
        }
        if (TextUtils.isEmpty(pageId)) {
            NotePadLog.error(TAG, "pageId == null");
            return;
        }
        if (noteEngine == null) {
            NotePadLog.error(TAG, "noteEngine == null");
            return;
        }
        // No preview image is queued while ink restoration is running, and a call skipped here is
        // not retried.
        if (inkManager != null && inkManager.isRestoring()) {
            NotePadLog.info(TAG, "isGenerating return");
            return;
        }
        INoteEditor noteEditor = noteEngine.getNoteEditor();

        // Holds at most one pending save per page id. Entries are overwritten by the put below,
        // not removed here.
        if (pendingSaveTasks.containsKey(pageId)) {
            Runnable previousTask = pendingSaveTasks.get(pageId);
            if (previousTask != null) {
                mainHandler.removeCallbacks(previousTask);
            }
            NotePadLog.debug(TAG, "doSavePreloadImage remove task. pageId: " + pageId);
        } else {
            NotePadLog.info(TAG, "doSavePreloadImage pageId: " + pageId);
        }

        // The editor is captured now, so the delayed task saves through the engine passed to this
        // call even if the fragment's engine changes later.
        Runnable saveRunnable = () -> removeAndSaveEditor(pageId, noteEditor, noteId);

        // Debounces preview saving per page. Each call cancels any earlier task still queued for
        // the same page, so only the last call within 2000 ms runs. For example, calls at 0 ms and
        // 1500 ms for one page give a single save at about 3500 ms.
        mainHandler.postDelayed(saveRunnable, 2000L);
        pendingSaveTasks.put(pageId, saveRunnable);
    }

    public void onEditClick() {
        // When unlocked, editing records the event and starts locking. When locked, it asks the
        // presenter to unlock, but only with a uuid and a presenter.
        if (!isLocked()) {
            NotePadReporter.reportOnceEventCount(context, 522);
            lockNoteProcess();
        } else {
            if (!TextUtils.isEmpty(noteUuid) && lockPresenter != null) {
                lockPresenter.unLockData(noteUuid);
            }
        }
    }

    /**
     * Forwards content changes to the fragment while it is still alive.
     */
    private static class PenObserver extends ContentObserver {

        /**
         * A weak reference, so a registered observer does not keep a destroyed fragment in memory.
         * Changes after collection are dropped.
         */
        private WeakReference<PdfFragment> mFragmentRef;

        PenObserver(Handler handler, PdfFragment fragment) {
            super(handler);
            this.mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onChange(boolean selfChange) {
            NotePadLog.info(TAG, "UpdatePenObserver onChange");
            PdfFragment fragment = this.mFragmentRef.get();
            if (fragment != null) {
                fragment.onContentChanged();
            }
        }

        private WeakReference<PdfFragment> fragmentRef;
    private WeakReference<PdfFragment> mContext;
    }
    private boolean isViewCreated;
    private boolean shouldHideRootLayout;
    private int toolbarMargin;
    private boolean isReadOnlyBySelect;
    private boolean hasPageChanged;
    private boolean isSupportPen;
    private Runnable restoreFinishRunnable;
    private Runnable deleteFinishRunnable;

    public void onMenuHistoryClick() {
        NotePadLog.info("PdfFragment", "onMenuHistoryClick: click history version");
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, HistoryVerActivity.class);
        EntityNote entityNote = this.note;
        if (entityNote == null) {
            NotePadLog.info("PdfFragment", "onMenuHistoryClick mEntityNote is null error");
            return;
        }
        String uuid = entityNote.uuid;
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error("PdfFragment", "click history version, guid is null.");
            return;
        }
        intent.putExtra("uuid", uuid);
        intent.putExtra("HANDWRITE_NOTE_HISTORY", true);
        // The history screen gets the note uuid and a handwriting flag; without a context, note or
        // uuid it is not opened.
        CommonUtils2.startActivityForResultSafely(this, intent, 10091);
    }

    public void setMarkStraight(boolean markStraight) {
        // Optional engine methods are called only after checkFuntionValid confirms them, so an
        // engine without them skips the call while the draft manager is still updated.
        if (noteEngine != null
            && Utils.checkFuntionValid("IHnNoteEngine", "enableMarkStraight")) {
            noteEngine.enableMarkStraight(markStraight);
        }
        if (draftManager != null) {
            draftManager.setSelectMode(markStraight);
        }
    }

    public void setEraseMarkOnly(boolean isErase) {
        if (noteEngine != null) {
            noteEngine.setEraseMarkOnly(isErase);
        }
        if (draftManager != null) {
            draftManager.setPenMode(isErase);
        }
    }

    public void setPressureSensitivity(int value) {
        if (noteEngine != null
            && Utils.checkFuntionValid("IHnNoteEngine", "setPressureSensitivity")) {
            // The toolbar value is a percentage scaled to the engine's 0 to 1 range, for example
            // 75 becomes 0.75f.
            noteEngine.setPressureSensitivity(value / 100.0f);
        }
    }

    public void setPressureEraser(boolean isChecked, float value) {
        if (noteEngine != null
            && Utils.checkFuntionValid("IHnNoteEngine", "setPressureEraserState")) {
            noteEngine.setPressureEraserState(isChecked, value);
        }
    }

    public void setDeleteAndFill(boolean isFillChecked, boolean isChecked) {
        if (noteEngine != null
            && Utils.checkFuntionValid("IHnNoteEngine", "setDeleteAndFillState")) {
            noteEngine.setDeleteAndFillState(isFillChecked, isChecked);
        }
    }

    /**
     * 是否支持手写笔：支持手写笔且不是特殊渠道
     *
     * @param supportPen 是否支持手写笔:true：支持 false：不支持
     */
    public void setSupportPen(boolean supportPen) {
        NotePadLog.info("PdfFragment", "isSupportPen" + supportPen);
        // Pen support is enabled only when the device supports it and CommonUtils2 does not report
        // a special product.
        isSupportPen = supportPen && !CommonUtils2.isSpecialProduct();
    }

    public void hidePenColorBox() {
        if (topToolBar != null
            && topToolBar.getTopSettingContainer() != null
            && topToolBar.getTopSettingContainer().getPenColorBox() != null) {
            topToolBar.getTopSettingContainer().getPenColorBox().dismissPopup();
        }
    }

    /**
     * ai tool click
     */
    public void onAiToolClick() {
        NotePadLog.info("PdfFragment", "aiTool click");
        View aiTool = getAiTool();
        if (aiTool != null) {
            aiTool.performClick();
        }
        if (getView() != null) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 跳转第一页
                    if (getNoteEngine(PdfFragment.this) != null && PdfFragment.this.pageList != null) {
                        getNoteEngine(PdfFragment.this)
                            .jump(PdfFragment.this.pageList.get(0).getEntityPage().uuid);
                    }
                    // The toolbar and its setting container are not null-checked here, unlike in
                    // hidePenColorBox.
                    AIBox aiBox = getTopToolBar(PdfFragment.this)
                        .getTopSettingContainer()
                        .getAIBox();
                    if (aiBox != null) {
                        aiBox.openAiTool();
                    }
                }
            }, 1000L);
        }
    }

    public boolean isInkRestoreActive() {
        return inkManager != null && inkManager.handleBackPressed();
    }

    /**
     * Returns null until the note engine exists; each call rebinds the selector and re-registers
     * this fragment as canvas touch and image edit listener on the current editor.
     */
    public PopWindowSelector ensurePopWindowSelector() {
        if (noteEngine != null) {
            if (popWindowSelector == null) {
                popWindowSelector = new PopWindowSelector();
            }
            INoteEditor iNoteEditor = noteEngine.getNoteEditor();
            popWindowSelector.setNoteEditor(noteEngine.getNoteEditor());
            popWindowSelector.setmFragment(this);
            iNoteEditor.setOnCanvasTouchListener(this);
            iNoteEditor.setOnImageEditListener(this);
            return popWindowSelector;
        }
        return null;
    }

    public void refreshNoteState(boolean shouldRefresh) {
        if (undoRedoManager != null) {
            undoRedoManager.setShareHidden(HandPresetNotesHelper.isHandPresetNote(note));
        }
        // The refresh message and padding update are skipped while the grid animation runs.
        if (activity != null
            && GridAnimationManager.getInstance(activity) != null
            && !GridAnimationManager.getInstance(getActivity()).isAnimating()) {
            delayHandler.sendEmptyMessage(0);
            updateBottomPadding();
        }
    }

    public void addNewPage(
        final boolean beforeCurrentPage,
        final int insertIndex,
        final NotePageParams notePageParams,
        final String pageBackground,
        final Runnable onlyRefreshPageList) {
        ThreadManager.getInstance()
            .submitWithExecutor(
                new BaseAsyncTask() {
                    @Override
                    protected PageParams doInBackground(Object[] params) {
                        PageParams addPage =
                            FileOperationManager.getInstance()
                                .addPage(
                                    beforeCurrentPage,
                                    notePageParams,
                                    PdfFragment.this.noteUuid,
                                    insertIndex,
                                    PdfFragment.this.pageList,
                                    pageBackground);
                        if (PdfFragment.this.pageList != null
                            && PdfFragment.this.pageList.size() > 0
                            && addPage != null) {
                            // Position of the inserted page in the page list: the insert index
                            // itself when adding before the current page, otherwise the slot after
                            // it. For example insertIndex 2 gives 2 before and 3 after.
                            final int newPageIndex =
                                beforeCurrentPage ? insertIndex : insertIndex + 1;
                            // Guards the list lookup below; an out-of-range position aborts with
                            // null, so onPostExecute adds no page and only runs the popup refresh
                            // and the wait-dialog or runnable step.
                            if (newPageIndex >= PdfFragment.this.pageList.size()
                                || newPageIndex < 0) {
                                NotePadLog.warn(
                                    "PdfFragment",
                                    "addNewPage: newPageIndex = "
                                        + newPageIndex
                                        + ", list size = "
                                        + PdfFragment.this.pageList.size());
                                return null;
                            }
                            PdfPageState pdfPageState =
                                PdfFragment.this.pageList.get(newPageIndex);
                            if (pdfPageState != null) {
                                EntityPage newPage = pdfPageState.getEntityPage();
                                // The new page takes over the background stored on its page
                                // entity, and the same background uuid is written into the
                                // returned PageParams so the editor draws it when the page is
                                // added.
                                PageBackgroundParams parseBackgroundParams =
                                    FileOperationManager.getInstance()
                                        .parseBackgroundParams(newPage.backgroundUuid);
                                putPageBackground(newPage.uuid,
                                    parseBackgroundParams);
                                addPage.setBackgroundContent(newPage.backgroundUuid);
                            }
                        }
                        final PdfFragment pdfFragment = PdfFragment.this;
                        // Runs on every path that reaches here, including when addPage returned
                        // null, so the background adapter order always follows the current page
                        // list.
                        pdfFragment.backgroundAdapter.setEntityPageListOrder(pdfFragment.pageList);
                        return addPage;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        if (result instanceof PageParams) {
                            PageParams pageParams = (PageParams) result;
                            if (getNoteEngine(PdfFragment.this) != null) {
                                // The jump-aware editor call is used only when a refresh runnable
                                // was passed and the engine reports the method exists; otherwise
                                // the plain addPage path always selects the new page.
                                if (onlyRefreshPageList != null
                                    && PdfPageThumbnails.isFunctionValid(
                                    "INoteEditor", "addPageAndIsJump")) {
                                    // Jumps only when the note now has a single page; adding to a
                                    // longer note keeps the current view.
                                    boolean shouldJump =
                                        getPageCount(PdfFragment.this) == 1;
                                    getNoteEngine(PdfFragment.this)
                                        .getNoteEditor()
                                        .addPageAndIsJump(pageParams, shouldJump);
                                    if (shouldJump) {
                                        getNoteEngine(PdfFragment.this)
                                            .getNoteEditor()
                                            .setSelectPage(
                                                beforeCurrentPage
                                                    ? insertIndex
                                                    : insertIndex + 1);
                                        PdfFragment.this.selectPage = beforeCurrentPage ? insertIndex : insertIndex + 1;
                                    }
                                } else {
                                    getNoteEngine(PdfFragment.this)
                                        .getNoteEditor()
                                        .addPage(pageParams);
                                    getNoteEngine(PdfFragment.this)
                                        .getNoteEditor()
                                        .setSelectPage(beforeCurrentPage ? insertIndex : insertIndex
                                            + 1);
                                    PdfFragment.this.selectPage = beforeCurrentPage ? insertIndex : insertIndex + 1;
                                }
                                ensurePopWindowSelector();
                                PdfFragment.this.closeVisiblePreviews();
                                invokeRefreshPageViews(PdfFragment.this);
                                // Reads the background of the last page in the list, not
                                // necessarily of the page just inserted; type 4 triggers a page
                                // params change on the engine.
                                String content =
                                    PdfFragment.this.pageList.get(
                                            PdfFragment.this.pageList.size()
                                                - 1)
                                        .getEntityPage()
                                        .backgroundUuid;
                                PageBackgroundParams paramsTmp =
                                    FileOperationManager.getInstance()
                                        .parseBackgroundParams(content);
                                if (paramsTmp.getType() == 4) {
                                    getNoteEngine(PdfFragment.this).changePageParams(pageParams);
                                }
                            }
                        }
                        if (getPagePopup(PdfFragment.this) != null) {
                            getPagePopup(PdfFragment.this)
                                .notifyPageAdded(beforeCurrentPage ? insertIndex : insertIndex + 1);
                            if (getPreviewLayout(PdfFragment.this) != null) {
                                getPreviewLayout(PdfFragment.this).reloadPreviewAdapter();
                            }
                            if (getSecondPreview(PdfFragment.this) != null) {
                                PdfFragment.getSecondPreview(PdfFragment.this).reloadPreviewAdapter();
                            }
                        }
                        // Either hands control to the caller's runnable on the main handler or
                        // closes the wait dialog itself, never both, so a passed runnable is
                        // responsible for dismissing the dialog.
                        Runnable runnable = onlyRefreshPageList;
                        if (runnable != null) {
                            getMainHandler(PdfFragment.this).post(runnable);
                        } else {
                            accessCancelWaitDialog(PdfFragment.this);
                        }
                    }
                });
    }

    /**
     * refresh uuid favourite status
     *
     * @param favorite fav status
     * @param uuid current note uuid
     */
    public void updateFavorite(final String uuid, boolean favorite) {
        // Does nothing when no note is loaded. The entity fields are updated on the calling thread
        // before the background write, which reads them back through getNote, so the stored values
        // match the in-memory ones.
        if (note != null) {
            note.uuid = uuid;
            note.favorite = favorite ? 1 : 0;
            this.favorite = favorite;
            // The note is marked dirty and its modify time is refreshed so the favorite change
            // counts as an edit for sync; an exchange sync is then sent for the uuid.
            note.modifyTime = System.currentTimeMillis();
            note.dirty = 1;
            ThreadManager.getInstance()
                .submitWithExecutor(
                    new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
                        @Override
                        protected Void doInBackground(Void[] params) {
                            AppDatabase.getDatabase()
                                .noteDao()
                                .updateFavorite(
                                    uuid,
                                    getNote(PdfFragment.this).favorite,
                                    getNote(PdfFragment.this).dirty);
                            ExchangeUtils.sendExchangeSyncByUuid(true, uuid);
                            return null;
                        }
                    });
            // The toast reflects the requested state right away, without waiting for the database
            // write to finish.
            if (activity != null) {
                if (this.favorite) {
                    ToastUtil.showToast(
                        activity, R.string.collection_is_successful, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(
                        activity, R.string.cancel_favourite_success, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public void onScrollIdle() {
        // Marks scrolling as finished once the preview fling settles.
        finishing = true;
    }

    /** 缩放开始 */
    @Override
    public void onScaling() {
        if (previewLayout != null) {
            previewLayout.setScaleStatus(true);
        }
        if (secondPreviewLayout != null) {
            secondPreviewLayout.setScaleStatus(true);
        }
    }

    /** 缩放完成 */
    @Override
    public void onScaleEnded() {
        if (previewLayout != null) {
            previewLayout.setScaleStatus(false);
        }
        if (secondPreviewLayout != null) {
            secondPreviewLayout.setScaleStatus(false);
        }
        // The document helper is notified only after scaling ends, not on each scale step.
        if (pdfDocument != null) {
            pdfDocument.onScaleChanged();
        }
    }

    @Override
    public void onSelectionModeEntered() {
        if (noteEngine == null) {
            NotePadLog.error("PdfFragment", "onSelectedMode: mNoteEngine is null");
            return;
        }
        noteMode = noteEngine.getNoteMode();
        // Any editable mode is forced to read-only; isReadOnlyBySelect and noteMode2 record that
        // the switch came from here, and the mode read before the switch stays in noteMode.
        if (noteMode != EnumNoteMode.READ_ONLY) {
            isReadOnlyBySelect = true;
            noteMode2 = EnumNoteMode.READ_ONLY;
            noteEngine.setNoteMode(EnumNoteMode.READ_ONLY);
            setEditEnabled(false);
        }
        updateBottomPadding();
        if (undoRedoManager != null) {
            undoRedoManager.setUndoRedoSaveVisibility(true);
            undoRedoManager.setEditAndShareVisibility(View.GONE);
            undoRedoManager.setTitleAndBackEnabled(false);
        }
        if (rootLayout != null && shouldHideRootLayout) {
            rootLayout.setVisibility(View.GONE);
        }
        // Dereferenced without a null check, so this callback expects the view to have been
        // created.
        accessibilityView.setVisibility(View.GONE);
    }

    public void handleRestore() {
        AsyncDialog currentAsyncDialog = getAsyncDialog();
        if (currentAsyncDialog == null) {
            NotePadLog.error("PdfFragment", "handleRestore asyncDialog is null");
            return;
        }
        currentAsyncDialog.runAsync(
            new Runnable() {
                @Override
                public void run() {
                    PdfFragment fragment = PdfFragment.this;
                    // Clears the deleted flag on the note's uuid, so the note leaves the recently
                    // deleted state; restoreFinishRunnable runs after the dialog task completes.
                    invokeMarkNoteDeleted(fragment, fragment.noteUuid, false);
                    // 最近删除详情，恢复
                    NotePadReporter.reportRecentDeletedNotesDetailRestore(PdfFragment.this.getContext());
                }
            },
            restoreFinishRunnable,
            -1);
    }

    @Override
    public PdfFragment getFragment() {
        return this;
    }

    @Override
    public void chooseContainer(int container) {
        if (activity instanceof NotePadActivity
            && ((NotePadActivity) activity).getFragmentContainer() != null) {
            ((NotePadActivity) activity).getFragmentContainer().setSelectedContainer(container);
        }
    }

    @Override
    public void confirmDeleteNote() {
        NotePadLog.info("PdfFragment", "confirmDeleteNote");
        AsyncDialog currentAsyncDialog = getAsyncDialog();
        if (currentAsyncDialog == null) {
            NotePadLog.error("PdfFragment", "confirmDeleteNote asyncDialog is null");
            return;
        }
        currentAsyncDialog.runAsyncWithExecutor(
            new Runnable() {
                @Override
                public void run() {
                    Context currentContext = PdfFragment.this.getContext();
                    // Without an unlock result the note is only marked deleted, and the
                    // first-delete preference is reset only when cloud sync is switched on,
                    // supported and no exchange is running; otherwise the string update for the
                    // note uuid is applied and the detail delete is reported.
                    if (!Boolean.TRUE.equals(PdfFragment.this.deleted)) {
                        PdfFragment fragment = PdfFragment.this;
                        invokeMarkNoteDeleted(fragment, fragment.noteUuid, true);
                        if (CloudSyncUtils.isSwitchOpened()
                            && CloudSyncUtils.isSyncSupported()
                            && !isExchanging(PdfFragment.this)) {
                            SettingsUtils.resetFirstDeleteStatus();
                        }
                        return;
                    }
                    PdfFragment fragment = PdfFragment.this;
                    fragment.deletePermanently(fragment.noteUuid);
                    // 最近删除详情，删除
                    NotePadReporter.reportRecentDeletedNotesDetailDelete(currentContext);
                }
            },
            deleteRunnable,
            R.string.Dialog_EditNote_DeleteNote);
    }

    /** Resolves a file or content uri to a file system path. */
    public String uriToPath(Uri uri) {
        if (uri == null) {
            return "";
        }
        // A non-file scheme (for example "content") falls through to a content resolver query; a
        // uri with no scheme makes getScheme() return null and this comparison throws.
        if (uri.getScheme().equals("file")) {
            return uri.getPath();
        }
        String[] projection = {"_data"};
        Context currentContext = context;
        if (currentContext == null) {
            return "";
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = currentContext.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int columnIndex = cursor.getColumnIndex("_data");
                // The early close before returning is followed by closeQuietly in the finally
                // block, so the cursor is closed twice on this path; the second close on an
                // already closed cursor has no effect.
                if (columnIndex == -1) {
                    cursor.close();
                    return "";
                }
                // Only the first row is read; any further rows the provider returns are ignored.
                cursor.moveToFirst();
                path = cursor.getString(columnIndex);
            }
        } catch (SQLiteException e) {
            NotePadLog.error("PdfFragment", "uriToPath SQLiteException");
            return null;
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return path;
    }
    private boolean searchShowing;
    private RelativeLayout containerLayout;
    private boolean pageChanged;
    private boolean titleEdited;
    private boolean secondPreviewExpanded;
    private boolean keyboardShowing;
    private View dividerView;
    private AlertDialog confirmDialog;
    private boolean preVerifyShowing;
    private boolean fullScreen;
    private int pageMargin;
    private int titleHeight;
    private int previewPadding;
    private int columnCount;
    private int scrollThreshold;
    boolean firstLoad;
    private boolean backPending;
    private boolean loaded;
    private boolean paused;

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
                previewLayout.updatePreViewExpandState();
                return true;
            } else {
                setViewersVisible(false);
                return true;
            }
        }
        // The secondary preview behaves like the left one, except that its expanded state is
        // tracked here in secondPreviewExpanded and is collapsed by animating the layout height.
        if (secondPreviewLayout != null && (bottomSheetContainer != null && bottomSheetContainer.getVisibility() == View.VISIBLE)) {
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
        boolean isSplitScreenMode = CommonUtils2.isInSplitWindow(currentActivity);
        // On a phone in split screen, back only shows the exit dialog and never leaves the note;
        // it returns true whether or not the dialog was already showing.
        if (!CommonUtils2.isLargeScreen(currentActivity) && isSplitScreenMode) {
            if (undoRedoManager != null) {
                undoRedoManager.updateFullScreenIcon(context, false);
            }
            if (exitDialog == null) {
                exitDialog = new ExpandAnimation();
            }
            if (!exitDialog.isAnimating()) {
                exitDialog.startAnimation(activity, false);
                return true;
            }
            return true;
        }
        // A preview page holding input focus loses the focus first, so the next back press can go
        // on to exit.
        if (previewLayout != null && previewLayout.isCurrentPageFocusedPublic()) {
            previewLayout.clearInputFocus();
            return true;
        }
        if (secondPreviewLayout != null && secondPreviewLayout.isCurrentPageFocusedPublic()) {
            secondPreviewLayout.clearInputFocus();
            return true;
        }
        quitInBackground();
        // This flag is true on pads or on a NotePadActivity showing more than one pane, which are
        // the layouts where the note stays on screen after back, so unsaved changes are saved
        // instead of leaving.
        boolean isLargeOrMultiPane = CommonUtils2.isLargeScreen(currentActivity)
                || (currentActivity instanceof NotePadActivity && CommonUtils2.getPaneCount(currentActivity) != 1);
        // awaitingSave covers a save that was requested but has not finished yet, so back saves
        // even when hasUnsavedChanges reports nothing new.
        if (isLargeOrMultiPane && isNoteEditable() && (hasUnsavedChanges() || awaitingSave)) {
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
                    if (PdfFragment.this.isFromWidgetOrDetail(PdfFragment.this.launchIntent)) {
                        NotesUtils.returnToNotePad(currentActivity);
                    }
                    // A note opened from a widget exits through the Alt+quit key path; otherwise
                    // the parent activity handles its own back.
                    if (NotesUtils.isWidgetIntent(PdfFragment.getHostActivity(PdfFragment.this).getIntent())) {
                        KeyEventListener.onAltAndQuitKeyDown(PdfFragment.getHostActivity(PdfFragment.this));
                    } else if (currentActivity instanceof ParentBackPressHandler) {
                        ((ParentBackPressHandler) currentActivity).dealParentBackPress();
                    }
                }
            }
        });
        // On pads the fragment stays visible after back, so an editable note is moved to read-only
        // stylus mode right away, before the cloud sync callback runs.
        if (CommonUtils2.isLargeScreen(currentActivity) && isNoteEditable()) {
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
    public void onMarkChanged(String pageUuid, int bookmark) {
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
     * Whether the note is locked, as setLockStatus last read it from the database.
     */
    public boolean isLocked() {
        return Boolean.TRUE.equals(lockedState);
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
        if (CommonUtils2.isLargeScreen(getActivity())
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
        if (context != null && CommonUtils2.isInSplitWindow(getActivity())) {
            spinnerHeight = CommonUtils2.getScreenHeight(context)
                    - titleHeight
                    - getExtendAppbarHeight()
                    - CommonUtils2.getStatusBarHeight(context);
        } else {
            Context context = this.context;
            // Freeform windows measure from the decor view height instead of the screen, and they
            // return the full value without the 90% scaling.
            if (context != null && UiUtils2.isInFreeFormMode(context)) {
                Activity activity = this.activity;
                if (activity == null) {
                    return 0;
                }
                return activity.getWindow().getDecorView().getHeight()
                        - titleHeight
                        - CommonUtils2.getTopInset(getActivity());
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape also removes the visible navigation bar and the curved side margins on
                // both sides.
                if (activity == null) {
                    return 0;
                }
                spinnerHeight = CommonUtils2.getScreenHeight(getContext())
                        - titleHeight
                        - getExtendAppbarHeight()
                        - (CommonUtils2.isNavigationBarShowing(activity)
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
                PdfFragment.finishPasteAction(PdfFragment.this);
            }
        });
    }

    public void setShapeSize(int shapeSize) {
        if (topToolBar == null || topToolBar.getTopSettingContainer() == null) {
            return;
        }

        if (topToolBar.getTopSettingContainer().getShapeBox() != null) {
            topToolBar.getTopSettingContainer().getShapeBox().setShapeMode(shapeSize);
        }
    }

    @Override
    public void onColumnCountChanged(NotePreviewLayout previewLayout, int markType) {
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
                || CommonUtils2.isInSplitWindow(getActivity());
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
                putPageBackground(newPage.uuid, background);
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
        searchLayout.setSearchManager(getSearchManager());
        searchLayout.setSearchListener(new HSearchLayout.SearchListener() {
            @Override
            public void query(String query) {
                PdfFragment.setSearchLayoutQuery(PdfFragment.this, query);
                PdfFragment.invokeStartSearch(PdfFragment.this, query, 0);
            }
        });

        searchLayout.setLayoutListener(new HSearchLayout.LayoutCallback() {
            @Override
            public void onBackClick() {
                // Back from search returns to the preview only once the page has loaded; before
                // that it goes through the loaded-page search back path.
                if (PdfFragment.isPageLoaded(PdfFragment.this)) {
                    PdfFragment.this.resetSearchView(previewLayout, false);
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
            if (!CommonUtils2.isLargeScreen(currentActivity)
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
                        if (PdfFragment.this.isFromWidgetOrDetail(PdfFragment.this.launchIntent)) {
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
            if (CommonUtils2.isLargeScreen(currentActivity)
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
        boolean isPrintEnable = NotesPrintHelper.isHonorPrintEnabled(context);
        if (isPrintEnable) {
            showLoadingMessage(context, R.string.loading);
        }
        // Mixed notes (type 6) are printed once the combined PDF has been prepared.
        if (isPrintEnable
                && note != null
                && note.type == 6) {
            printHelper.printMixturePdf(context, noteUuid, getPrintHelper().getProgressDialog(),
                    () -> printPdf());
            return;
        }
        printPdf();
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
    public boolean canPaste() {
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
    public void onInsertPage(boolean isSelect, int index) {
        String newUuid = NotesUtils.generateNoteUuid();
        addNewPage(isSelect, index, pageParams, newUuid, null);
    }

    public boolean isPageChanged() {
        return this.favorite;
    }
    private boolean aiToolClicked;
    private boolean shareTypeChanged;
    private int configValue;
    private int configOffset;
    private int configMargin;
    private int configPadding;
    private float configScale;
    private int configCount;
    private boolean deviceSupported;
    private boolean stylusSettingsEnabled;
    private int currentPage2;
    private int pageCount2;
    private int layoutMode;
    private int layoutState;
    private int pendingMode;
    private int currentPageIndex4;
    private NoteCoverViewLayout noteCoverView;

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
            importFromIntent();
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
            ensurePopWindowSelector();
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
                // otherwise, the whole note is exported and shared as PDF.
                if (this.pageIndexes != null && this.pageIndexes.length != 0) {
                    sharePreViewPdf(this.pageIndexes);
                    return;
                }
                exportPdf(true);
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
            if (this.popupMenu != null) {
                this.popupMenu.dismiss();
            }
            if (this.accessibilityView != null) {
                this.accessibilityView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
            if (undoRedoManager != null) {
                undoRedoManager.updateMenuPadding();
            }
            if (!NotesUtils.isKeyboardShowing(getActivity())) {
                // The layout refresh is posted 200 ms later and only when the soft keyboard is
                // hidden, so it runs after the new configuration has been laid out.
                this.delayHandler.sendEmptyMessageDelayed(0, 200);
                updateBottomPadding();
            }
            int mode = MultiWindowHelper.getInstance().getActivityWindowMode(getActivity());
            // Fold states 0 and 2 both count as folded here; this must match the same expression
            // in onCreate, or the first configuration change would report a spurious change.
            boolean isFolded = FoldScreenUtils2.getFoldState(this.context) == 0
                    || 2 == FoldScreenUtils2.getFoldState(this.context);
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
            if (secondPreviewLayout != null && bottomSheetContainer != null && bottomSheetContainer.getVisibility() == View.VISIBLE) {
                secondPreviewLayout.dismissPageMenu();
                secondPreviewLayout.dismissBookmarkMenu();
                onPreviewAnimationEnd(bottomSheetContainer);
            }
            if (previewLayout != null && leftPreviewContainer != null && leftPreviewContainer.getVisibility() == View.VISIBLE) {
                previewLayout.dismissPageMenu();
                previewLayout.dismissBookmarkMenu();
                onPreviewAnimationEnd(leftPreviewContainer);
            }
            if (lassoController != null) {
                lassoController.onConfigurationChanged(newConfig);
            }
            // Bottom padding is also recalculated 200 ms later, after the new layout pass, instead
            // of from the pre-change measurements.
            mainHandler.postDelayed(() -> updateBottomPadding(), 200);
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
            refreshLayoutDelayed(this);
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
        if (settingsPopupWindow != null && settingsPopupWindow.isShowing()) {
            View contentView = settingsPopupWindow.getContentView();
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
            topToolBar.getTopToolContainer().refreshToolViews();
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
        this.popWindowSelector = ensurePopWindowSelector();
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
        this.dirty = FoldScreenUtils2.getFoldState(this.context) == 0
                || 2 == FoldScreenUtils2.getFoldState(this.context);
        this.pageCount2 = HwFoldScreenManagerEx.isFoldable() ? HwFoldScreenManagerEx.getDisplayMode() : 0;
        if (!ContinueManager.getInstance().isInitialized()) {
            ContinueManager.getInstance().registerAsync();
        }
        // The AI-tool click flag is read only when the AI tool setting is enabled; otherwise, it
        // stays false.
        if (CommonUtils2.isAiToolSupported()) {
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

    private NoteCoverViewLayout titleCoverView;
    private LinearLayout scaleLockContainer;
    private HwImageView scaleLockView;
    private HwTextView scaleShowText;
    // The page scale as a rounded percentage, e.g. 123 for a scale of 1.234; scaleShowText shows it.
    private int scalePercent;
    private boolean pdfEditMode;
    private boolean isReady;
    private RelativeLayout versionNotRender;
    private View previewButton;
    private boolean isScaled;
    private View searchButton;
    private View previewButtonLayout;
    private ForeGroundPictureListenerImpl foregroundPictureListener;
    private String pendingText;
    private FrameLayout rightContainer;
    private FrameLayout bottomSheetContainer;
    private int largePreviewWidth;
    private int mediumPreviewWidth;
    private View coverEnterView;
    private FrameLayout topToolsContainer;
    private String engineUuid;
    private NoteCoverViewLayout toolCoverView;
    private boolean isAnimating;
    private final int bookmarkReadyMessage = MSG_BOOKMARK_READY;
    private int[] backgroundIds;
    private int restoreFromFavorite;
    private boolean isShowInRightContainer;
    private int lastMeasuredHeight;
    private boolean isPresetNote;
    private boolean isFromNewNote;
    private int topToolBarSelectedIndex;
    private int topToolBoxSelectedIndex;
    private final View.OnClickListener expandClickListener = v -> dealExpandClick();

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
            sharedTransition.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionStart(Transition transition) {
                    isTransitionRunning = true;
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    isTransitionRunning = false;
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    isTransitionRunning = false;
                }
            });
        }
        View back = rootView.findViewById(R.id.toolbar_back);
        if (back != null) {
            back.setVisibility((CommonUtils2.isNoteEditorScreen(activity)) ? View.VISIBLE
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
            this.setSupportPen(context.getPackageManager().hasSystemFeature("hihonor.android.hardware.stylus"));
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
            if (isOpenFromHandwritingShortcut()) {
                isFromNewNote = true;
                createNoteAndPage();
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

        this.accessibilityView = rootView.findViewById(R.id.fragment_pdfviewer);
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
            if (!CommonUtils2.isLargeScreen()) {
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

        if (CommonUtils2.isRtlLayout()) {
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
            draftManager.setDraftEditListener(this::enterEditModeIfReadOnly);
        }
        // Curved screens get 12dp of side padding on the content so strokes stay clear of the
        // curved edges. The preview button is also moved 24dp in from its start edge.
        if (CurvedScreenUtils.isCurvedScreen()) {
            customViewContainer.setPadding(
                    CommonUtils2.dpToPx(getActivity(), 12.0), 0,
                    CommonUtils2.dpToPx(getActivity(), 12.0), 0);
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) previewButtonLayout.getLayoutParams();
            marginLayoutParams.setMarginStart(CommonUtils2.dpToPx(getActivity(), 24.0));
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
                    if (PdfFragment.this.aiTipsLayout == null
                            || PdfFragment.getTopToolBar(PdfFragment.this) == null
                            || PdfFragment.getTopToolBar(PdfFragment.this).getTopSettingContainer() == null) {
                        return;
                    }
                    PdfFragment.this.aiTipsLayout.setVisibility(View.GONE);
                    AIBox aiBox = PdfFragment.getTopToolBar(PdfFragment.this).getTopSettingContainer().getAIBox();
                    // The two AI box items take different tip paths. The first shows a "select
                    // picture" hint with mode 1. The second hides the content layout and shows
                    // mode 0 with no text. Any other selection hides the tips.
                    if (null != aiBox && aiBox.isItemSelected(10551297)) {
                        if (showTips) {
                            PdfFragment.accessUpdateLassoHintView(PdfFragment.this, View.VISIBLE, 1,
                                    PdfFragment.getHostContext(PdfFragment.this)
                                            .getString(R.string.please_select_picture));
                        } else {
                            PdfFragment.accessUpdateLassoHintView(PdfFragment.this, View.GONE, 1,
                                    "");
                        }
                    } else if (null != aiBox
                            && aiBox.isItemSelected(10551298)) {
                        if (showTips) {
                            PdfFragment.getContentLayout(PdfFragment.this).setVisibility(View.GONE);
                            PdfFragment.accessUpdateLassoHintView(PdfFragment.this, View.VISIBLE, 0,
                                    "");
                        } else {
                            PdfFragment.accessUpdateLassoHintView(PdfFragment.this, View.GONE, 0,
                                    "");
                        }
                    } else {
                        PdfFragment.accessUpdateLassoHintView(PdfFragment.this, View.GONE, 1, "");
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
                            () -> handleSizeChange(rightLayout));
                }
            }
            parentLayout.setNeedJump(true);
        } else {
            parentLayout.setNeedJump(false);
        }
        if (getActivity() instanceof NotePadActivity) {
            // The full-screen expand control is set up except when the screen mode is 1. The icon
            // reflects the current full-screen state.
            if (CommonUtils2.getPaneCount(getActivity()) != 1) {
                boolean isShow = CommonUtils2.isFullScreenWindow(getActivity());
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
                        || !PdfFragment.getLassoController(PdfFragment.this).isKeyboardShowingWithPopup())) {
                    // A change in measured height, while neither the keyboard nor a lasso is
                    // active, sends message 0 to hide transient UI. The stored height is updated
                    // only under those same conditions.
                    if (measuredHeight != PdfFragment.this.lastMeasuredHeight) {
                        PdfFragment.getMainHandler(PdfFragment.this).sendEmptyMessage(0);
                    }

                    PdfFragment.this.lastMeasuredHeight = measuredHeight;
                }
                PdfFragment.refreshLayoutDelayed(PdfFragment.this);
                // The lasso is resized in a post so that it reads measurements after the current
                // layout pass completes.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PdfFragment.getLassoController(PdfFragment.this) != null) {
                            PdfFragment.getLassoController(PdfFragment.this)
                                    .updatePopupSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                        }
                    }
                });
            }
        };

        setWaitingView(true, true);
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
                PdfFragment.this.fileName = title;
                // The title is first set on the fragment, then persisted asynchronously for the
                // current note uuid.
                NoteDataManager.updateNoteAsync(PdfFragment.this.noteUuid, title);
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
    private static final float INVALID_EDIT_VIEW_SIZE = -1;
    private static final int SCREEN_ROTATION = 1;
    private LinearLayout pdfViewBottomContainer;
    private boolean confirmationVisible;
    private boolean pendingDeletion;
    private int pendingPageIndex;
    private boolean secondaryExpanded;
    private int previousFragmentWidth;
    private View anchorView2;
    private AlertDialog alertDialog3;
    private boolean isSharePending;
    boolean hasMeasuredOnce;
    private boolean lastKeyboardShown;
    private int lastKeyboardHeight;
    private boolean isPageEditable;

    @Override
    public void onDestroy() {
        super.onDestroy();
        finishing = false;
        NotePadLog.info(TAG, "onDestroy-------------");
        setWaitingView(true, false);
        PenIconHelper.changePenIcon(context, 0);
        unregisterPenObserver();
        unRegisterBroadCastStylus(getContext());

        if (CommonUtils2.isLargeScreen(activity) && activity instanceof NotePadActivity) {
            cancelAnimator();
            hideBottomToolView();
        }

        // dismiss未关闭的dialog
        dismissDialog();
        dismissAlertDialog();

        if (activity instanceof NotePadActivity) {
            BaseFragmentContainer container = ((NotePadActivity) getActivity()).getFragmentContainer();
            if (container != null) {
                View rightContainer = container.getRightLayout();
                if (rightContainer instanceof HwNoteFragmentFrameLayout) {
                    ((HwNoteFragmentFrameLayout) rightContainer).setOnSizeChangeListener(null);
                }
            }
        }

        // The custom view is removed only when it was attached and the engine still has a content
        // view. Removing it while noteEngine is still set keeps the engine from holding a view of
        // this fragment.
        if (engineAttached && noteEngine != null && noteEngine.getContentView() != null) {
            removeCustomView();
        }

        if (isAmplifierOpen) {
            dismissAmplifier();
        }

        PenHelper.setNoteEngine(null);
        PenHelper.setNoteView(null);
        PenHelper.setFloatPenBoxManager(null);

        if (pagePopup != null) {
            pagePopup.dismiss();
            pagePopup = null;
        }

        if (bottomPopup != null) {
            bottomPopup.dismiss();
            bottomPopup = null;
        }

        // The engine is detached from the undo/redo presenter before the presenter is dropped, so
        // a late undo callback cannot reach a destroyed engine.
        if (undoRedoManager != null) {
            undoRedoManager.setHnNoteEngine(null);
            undoRedoManager = null;
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        // The receiver is unregistered through the same context field that onDestroy nulls further
        // down. For that reason this step has to run before context is cleared.
        if (clickReceiver != null) {
            if (context != null) {
                context.unregisterReceiver(clickReceiver);
            }
            clickReceiver = null;
        }

        cancelWaitDialog();

        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.cancel();
            }
            confirmDialog = null;
        }
        // Pending posts on both handlers are removed before the worker thread quits. quitSafely
        // still lets messages that are already due finish running, but nothing new is queued after
        // this point.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }

        if (noteView != null) {
            noteView = null;
        }

        // setGestureDeleteListener is called only when Utils.checkFuntionValid reports that the
        // engine's INoteEditor has it. This keeps the call from failing on engines that lack the
        // method.
        if (noteEngine != null) {
            noteEngine.getNoteEditor().setSlideToAddListener(null);
            if (Utils.checkFuntionValid("INoteEditor", "setGestureDeleteListener")) {
                noteEngine.getNoteEditor().setGestureDeleteListener(null);
            }
            noteEngine.setUndoRedoObserver(null);
            noteEngine = null;
        }

        if (penBoxManager != null) {
            penBoxManager.dismissPopups();
            penBoxManager = null;
        }

        if (bottomTextToolBar != null) {
            bottomTextToolBar.clearTextEditor();
            bottomTextToolBar.setOnVisibilityChangeCallback(null);
            toolBarListener = null;
            bottomTextToolBar = null;
        }

        NotesPrintHelper.getInstance().release();

        if (context != null) {
            context = null;
        }
        closeAllPdfSdks();

        if (backgroundAdapter != null) {
            backgroundAdapter.releaseResources();
        }

        if (foregroundAdapter != null) {
            foregroundAdapter.releaseLoader();
            foregroundAdapter.setForeBackGroundAdapterListener(null);
            foregroundAdapter = null;
        }

        // The receiver is unregistered through activity, which onDetach nulls later. A receiver
        // registered without an activity stays registered here.
        if (honorReceiver != null && activity != null) {
            activity.unregisterReceiver(honorReceiver);
        }
        if (blurSwitch != null) {
            blurSwitch = null;
        }
        dismissProgressDialog();

        ShareProvider.setShareDocTypeListener(null);

        // Each dialog in the list is dismissed, and null entries are skipped. The list itself is
        // then dropped so no dialog outlives the fragment.
        if (dialogList != null) {
            for (int i = 0; i < dialogList.size(); i++) {
                if (dialogList.get(i) != null) {
                    dialogList.get(i).dismiss();
                }
            }
            dialogList = null;
        }
        cancelAnimators();

        refreshDoSavePreloadImageTasks();

        if (lockHelper != null) {
            lockHelper.release();
        }

        if (autoSaveManager != null) {
            autoSaveManager.setAutoSaveListener(null);
        }

        if (pageParams != null) {
            pageParams = null;
        }

        // topToolBar is dereferenced with no null check, so onDestroy can only reach this line if
        // the toolbar was created earlier in the fragment's life.
        AIBox aIBox = topToolBar.getTopSettingContainer().getAIBox();
        if (aIBox != null) {
            aIBox.unregisterStatusReceiver();
            aIBox.dismissAiPopup();
        }
        AssociateCorrectExecutor executor = AssociateCorrectExecutorManager.getInstance().getExecutor(this.aiNoteId);
        if (executor != null) {
            executor.dismissPopups();
        }

        // noteEngine was set to null a few lines above, so this condition is false whenever that
        // earlier block ran.
        if (noteEngine != null && noteEngine.getNoteEditor() != null
                && noteEngine.getNoteEditor().getLassoEditor() != null
                && Utils.checkFuntionValid("ILassoEditor", "setAIHandWritingListener")) {
            noteEngine.getNoteEditor().getLassoEditor().setAIHandWritingListener(null);
        }

        releaseResources();
        releaseResourcesInBackground();

        if (keyBoardHelper != null) {
            keyBoardHelper.setOnKeyBoardChangeListener(null);
            keyBoardHelper = null;
        }

        // layoutRunnable was posted on accessibilityView, so it has to be removed from that same
        // view.
        if (accessibilityView != null) {
            accessibilityView.removeCallbacks(layoutRunnable);
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        if (bookmarkManager != null) {
            bookmarkManager.release();
            bookmarkManager = null;
        }
        pageIndexes = null;

        if (inkManager != null) {
            inkManager.release();
            inkManager = null;
        }
        if (serviceHelper != null) {
            serviceHelper.destroy();
        }
        if (aIBox != null) {
            aIBox.releaseAssistant();
        }

        clearOverlayViews();

        // The listener is removed from the split action bar only when that bar can still be found.
        // The field is cleared either way.
        if (layoutChangeListener != null) {
            ViewGroup viewGroup = getSplitActionBar();
            if (viewGroup != null) {
                viewGroup.removeOnLayoutChangeListener(layoutChangeListener);
            }
            layoutChangeListener = null;
        }
    }

    /**
     * activity is cleared only here, which happens after onDestroy. Code in onDestroy that depends
     * on activity therefore still sees it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        NotePadLog.info(TAG, "onDetach-------------");
        activity = null;
    }

    /**
     * The -1 sentinel in INVALID_EDIT_VIEW_SIZE marks an edit view size the editor could not report.
     * Either dimension being -1 stops the image edit before the gallery opens. editImageInProgress
     * is set before this check, so it stays true on that error path.
     */
    @Override
    public void onEdit(String path) {
        if (noteEngine != null) {
            editImageInProgress = true;
            editViewWidth = noteEngine.getNoteEditor().getEditViewContentWidth();
            editViewHeight = noteEngine.getNoteEditor().getEditViewContentHeight();
            if (editViewHeight == INVALID_EDIT_VIEW_SIZE || editViewWidth == INVALID_EDIT_VIEW_SIZE) {
                NotePadLog.error(TAG, "onEdit editImage error");
                return;
            }
            final Activity activity = PopWindowSelector.getActivityFromView(context);
            // 100861 is the request code the gallery result is matched against.
            NotesUtils.viewImageInGallery(activity, new File(path),
                    100861, true);
        } else {
            NotePadLog.error(TAG, "onEdit mNoteEngine is null.");
        }
    }

    /**
     * Loading is marked finished before the jump is posted. The 200 ms delay lets the pages settle
     * before jumpToPendingPage runs.
     */
    @Override
    public void onFinishInit() {
        NotePadLog.debug(TAG, "onFinishInit: finish loading pageData");
        setWaitingView(true, false);
        dataLoading = false;
        if (mainHandler != null) {
            mainHandler.postDelayed(() -> jumpToPendingPage(), 200);
        }
        cancelWaitDialog();
    }

    /**
     * The height of the expanded secondary container is reduced by the keyboard height. For
     * example, on a 2400 px screen a 900 px keyboard leaves 1500 px, and the full 2400 px comes
     * back when the keyboard hides.
     */
    @Override
    public void onKeyBoardChange(boolean keyboardShow, int keyboardHeight) {
        NotePadLog.info(TAG, "onKeyBoardChange()  isKeyBoardShow = "
                + keyboardShow + ", KeyBoardHeight = " + keyboardHeight);
        isKeyboardShown = keyboardShow;
        bottomInset = keyboardHeight;
        if (secondaryExpanded) {
            ViewGroup.LayoutParams params = bottomSheetContainer.getLayoutParams();
            if (keyboardShow) {
                params.height = CommonUtils2.getScreenHeight(context) - keyboardHeight;
            } else {
                params.height = CommonUtils2.getScreenHeight(context);
            }
            bottomSheetContainer.setLayoutParams(params);
        }

        if (backgroundAdapter != null) {
            backgroundAdapter.refreshBackgroundViews();
        }

        // When the lasso consumes the keyboard change, the padding update below is skipped.
        if (lassoController != null && lassoController.onKeyboardChanged(keyboardShow, keyboardHeight)) {
            return;
        }

        // Root padding is adjusted only in NotePadActivity, and never when the rotation equals
        // SCREEN_ROTATION or the window is in multi-window mode.
        if (!(getActivity() instanceof NotePadActivity)
                || CommonUtils2.getScreenRotation(getActivity()) == SCREEN_ROTATION
                || HwMultiWindowEx.isInMultiWindowMode()) {
            return;
        }
        // 防重复处理：若状态未变，直接返回
        if (lastKeyboardShown == keyboardShow && lastKeyboardHeight == keyboardHeight) {
            return;
        }
        lastKeyboardShown = keyboardShow;
        // 键盘高度变化时才更新布局
        if (rootView != null) {
            if (keyboardShow) {
                rootView.setPaddingRelative(
                        rootView.getPaddingStart(),
                        rootView.getPaddingTop(),
                        rootView.getPaddingEnd(),
                        keyboardHeight
                );
            } else {
                rootView.setPaddingRelative(
                        rootView.getPaddingStart(),
                        rootView.getPaddingTop(),
                        rootView.getPaddingEnd(),
                        0
                );
            }
        }
        lastKeyboardHeight = keyboardHeight;
    }

    /**
     * Back and Escape are handled as a chain, where the first handler that consumes the key
     * returns. The order is: ink restore, select mode, the left preview, the secondary preview,
     * the amplifier, the tablet exit animation, clearing page focus, and then saving or exiting.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (inkManager != null && inkManager.handleBackPressed()) {
            return true;
        }
        if (penBoxManager != null && keyCode == KeyEvent.KEYCODE_BACK) {
            penBoxManager.dismissPopups();
        }
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (isAnyPreviewInSelectMode()) {
                restoreEditMode();
                return true;
            }

            final Activity activity = getActivity();
            if (activity == null) {
                NotePadLog.error(TAG, "onKeyDown: activity is null return");
                return false;
            }

            // 处理两个弹窗的关闭
            dismissPopupWindows2();
            dismissPopupWindows();

            if (previewLayout != null) {
                if (leftPreviewContainer != null && leftPreviewContainer.getVisibility() == View.VISIBLE) {
                    previewLayout.dismissPageMenu();
                    if (previewLayout.getIfExpandState()) {
                        previewLayout.updatePreViewExpandState();
                    } else {
                        setViewersVisible(false);
                    }
                    return true;
                }
            }

            if (secondPreviewLayout != null) {
                if (bottomSheetContainer != null && bottomSheetContainer.getVisibility() == View.VISIBLE) {
                    secondPreviewLayout.dismissPageMenu();
                    if (secondaryExpanded) {
                        secondaryExpanded = false;
                        animateLayoutHeight(false);
                    } else {
                        setViewersVisible(false);
                    }
                    return true;
                }
            }

            // A false result from dismissAmplifier means the key is consumed here, which is why
            // the result is negated.
            if (!dismissAmplifier()) {
                return true;
            }

            boolean isLargeScreen = CommonUtils2.isLargeScreen(activity);
            if (!CommonUtils2.isNoteEditorScreen(activity) && isLargeScreen) {
                if (undoRedoManager != null) {
                    undoRedoManager.updateFullScreenIcon(context, false);
                }
                if (exitDialog == null) {
                    exitDialog = new ExpandAnimation();
                }
                if (!exitDialog.isAnimating()) {
                    exitDialog.startAnimation(this.activity, false);
                }
                return true;
            }

            if (previewLayout != null && previewLayout.isCurrentPageFocusedPublic()) {
                previewLayout.clearInputFocus();
                return true;
            }

            if (secondPreviewLayout != null && secondPreviewLayout.isCurrentPageFocusedPublic()) {
                secondPreviewLayout.clearInputFocus();
                return true;
            }

            quitInBackground();

            final boolean isPhoneNoteEditActivity = CommonUtils2.isNoteEditorScreen(activity);
            final boolean isPadFronActivity = activity instanceof NotePadActivity
                    && CommonUtils2.getScreenRotation(activity) != SCREEN_ROTATION;
            final boolean isEditablePadScreen = (isPhoneNoteEditActivity || isPadFronActivity) && isNoteEditable();
            // Unsaved edits or a pending save turn Back into a save with TYPE_BACK, and the exit
            // flow after that is skipped for this key press.
            if (isEditablePadScreen && (hasUnsavedChanges() || awaitingSave)) {
                PdfFragment.this.saveData(SaveType.TYPE_BACK);
                return true;
            }
            // The exit flow runs only after the cloud sync check calls back. Search shown in the
            // action bar blocks leaving the page, and widget intents leave through the Alt+quit
            // path rather than onBackPressed.
            checkNoteCloudSync(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        boolean isActionBarSearchShowed = activity instanceof NotePadActivity
                                && ((NotePadActivity) activity).isActionBarSearchShowed();

                        NotePadLog.info(TAG, "onKeyDown onBackPressed "
                                + "isActionBarSearchShowed: " + isActionBarSearchShowed);
                        if (!isActionBarSearchShowed) {
                            if (PdfFragment.this.isFromWidgetOrDetail(PdfFragment.this.launchIntent)) {
                                NotesUtils.returnToNotePad(activity);
                            }
                            if (NotesUtils.isWidgetIntent(getHostActivity(PdfFragment.this).getIntent())) {
                                KeyEventListener.onAltAndQuitKeyDown(getHostActivity(PdfFragment.this));
                            } else {
                                activity.onBackPressed();
                            }
                        }
                    }
                }
            });

            // 从编辑状态切换到查看状态
            if (isPhoneNoteEditActivity && isNoteEditable()) {
                noteMode2 = EnumNoteMode.READ_ONLY;
                refreshStylusMode(noteMode2);
            }
        }
        // onPdfKeyDown still sees Back and Escape when none of the steps above returned.
        if (onPdfKeyDown(keyCode, event)) {
            return true;
        }

        if (event.isCtrlPressed() && event.getAction() == KeyEvent.ACTION_DOWN) {
            /**
             *非打开可编辑界面不支持快捷键
             */
            if (!isNoteEditable()) {
                return false;
            }

            // ctrl + Z: undo editor
            if (keyCode == KeyEvent.KEYCODE_Z) {
                onUndo();
                return true;
            }

            // ctrl + Y: redo editor
            if (keyCode == KeyEvent.KEYCODE_Y) {
                onRedoClick();
                return true;
            }

            // ctrl + S: save note
            if (keyCode == KeyEvent.KEYCODE_S) {
                saveData(SaveType.TYPE_SAVE_BUTTON);
                return true;
            }

            // This local previewLayout hides the field of the same name. It is the visible
            // preview: the left panel comes first, then the floating one. When it is null, the
            // copy, paste and delete shortcuts are skipped.
            NotePreviewLayout previewLayout = null;
            if (this.previewLayout != null || secondPreviewLayout != null) {
                boolean isPreviewVisible = (leftPreviewContainer != null
                        && leftPreviewContainer.getVisibility() == View.VISIBLE);
                boolean isFloatingVisible = (bottomSheetContainer != null
                        && bottomSheetContainer.getVisibility() == View.VISIBLE);

                if (isPreviewVisible && this.previewLayout != null) {
                    previewLayout = this.previewLayout;
                } else if (isFloatingVisible) {
                    previewLayout = secondPreviewLayout;
                    if (previewLayout == null) {
                        NotePadLog.warn(TAG, "onKeyDown: keyboard operate with no preview");
                    }
                } else {
                    NotePadLog.warn(TAG, "onKeyDown: keyboard operate with no preview");
                }
            }

            // ctrl + C: copy current page
            if (previewLayout != null) {
                if (keyCode == KeyEvent.KEYCODE_C) {
                    String pageUuid = previewLayout.getCurrentPageUuid();
                    if (noteEngine != null && !TextUtils.isEmpty(pageUuid)) {
                        FileOperationManager.copyPageUuid = pageUuid;
                        noteEngine.getNoteEditor().copyPage(pageUuid);
                        NotePadReporter.reportOnceEventWithStringValue(context,
                                738, "type", "3");
                        return true;
                    }
                }

                // ctrl + V: paste one page
                if (keyCode == KeyEvent.KEYCODE_V) {
                    // editableFlag works here as a paste-in-progress guard, so a second Ctrl+V is
                    // consumed while a paste is still running.
                    if (editableFlag) {
                        NotePadLog.error(TAG, "onKeyDown: KEYCODE_V, skip paste page, reason: isPagePasting");
                        return true;
                    }
                    int currentPage = previewLayout.getCurrentPage();
                    // A page index outside 0..pageList.size()-1 consumes the key without pasting
                    // anything.
                    if (currentPage < 0 || currentPage >= pageList.size()) {
                        return true;
                    }
                    // 粘贴
                    pasteOnePage(currentPage, context, new IPagePasteListener() {
                        @Override
                        public void onFinishPaste() {
                            setPreVerifyPending(PdfFragment.this, false);
                            finishPasteAction(PdfFragment.this);
                        }
                    });
                    NotePadReporter.reportOnceEventWithStringValue(context,
                            738, "type", "4");
                    return true;
                }

                // ctrl + delete / forward delete: delete the current page, or the selected ones in select mode
                if (keyCode == KeyEvent.KEYCODE_DEL
                        || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (isAnyPreviewInSelectMode()) {
                            previewLayout.batchDeletePages();
                        } else if (isNoteEditable()) {
                            // The last remaining page is never deleted, though the key is still
                            // consumed. In select mode, batch deletion falls through without
                            // returning true.
                            if (pageList.size() > 1) {
                                deletePagesByIndex(previewLayout.getCurrentPage());
                            }
                            return true;
                        }
                    }
                }

            }
        }
        // While some view has focus, only D-pad keys go to the editor, so typing into a focused
        // field is not stolen. With no focus, every key goes to the editor.
        if (noteEngine != null
                && (rootView.findFocus() != null || getActivity().getCurrentFocus() != null)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                return noteEngine.getNoteEditor().onKeyDown(keyCode, event);
            }
        } else if (noteEngine != null) {
            return noteEngine.getNoteEditor().onKeyDown(keyCode, event);
        }

        return false;
    }

    /**
     * The math cover view is created lazily on first use. The cover shows only in pen edit mode.
     */
    @Override
    public void onMathEdit(int x, int y, String mathId) {
        if (pdfDocument == null) {
            initMathCoverView();
        }
        pdfDocument.setCoverVisible(noteMode2 == EnumNoteMode.EDIT_BY_PEN);
        pdfDocument.showEditPopup(x, y, mathId);
    }

    public void onMenuDelClk(int type, View view) {
        showDialogFragment(type, type, view);
    }
    private ContentObserver mContentObserver;
    private boolean isNeedReFresh;
    private boolean isScreenOffWhenStopped;
    private FrameLayout editorContainer;
    private boolean viewInitialized;
    private int coverOffset;
    private boolean isRecentDetail;
    private int fromFavorite;
    private int toolbarMode;
    private boolean pendingDemoMode;

    @Override
    public void onMultiWindowModeChanged(boolean isInUltimatePro) {
        // The selector's touch page and anchor point are saved before it is destroyed, so the
        // popup position survives the window mode change.
        if (popWindowSelector != null) {
            if (popSelectorBean == null) {
                popSelectorBean = new PopSelcetorBean();
            }
            popSelectorBean.setTouchPageId(popWindowSelector.getTouchPageId());
            popSelectorBean.setShowX(popWindowSelector.getShowX());
            popSelectorBean.setShowY(popWindowSelector.getShowY());
        }
        PopWindowSelector selector = ensurePopWindowSelector();
        if (selector != null) {
            selector.destory();
        }
        this.popWindowSelector = null;

        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        if (secondPreviewLayout != null && bottomSheetContainer != null
                && bottomSheetContainer.getVisibility() == View.VISIBLE) {
            secondPreviewLayout.dismissPageMenu();
            secondPreviewLayout.dismissBookmarkMenu();
            onPreviewAnimationEnd(bottomSheetContainer);
        }
        if (previewLayout != null && leftPreviewContainer != null
                && leftPreviewContainer.getVisibility() == View.VISIBLE) {
            previewLayout.dismissPageMenu();
            previewLayout.dismissBookmarkMenu();
            // Clearing the translation returns the canvas to its resting place once the left
            // preview is reset.
            onPreviewAnimationEnd(leftPreviewContainer);
            canvasContainer.setTranslationX(0.0F);
        }
        if (noteEngine != null) {
            noteEngine.refreshVisibleSize();
            // dynamicSetZoom is called only when the engine reports it is supported; 0.0F is
            // passed as the zoom value after the visible size is refreshed.
            if (Utils.checkFuntionValid("IHnNoteEngine", "dynamicSetZoom")) {
                noteEngine.dynamicSetZoom(0.0F);
            }
        }
        // Both cover layouts are dereferenced without a null check, so they must exist before any
        // window mode change arrives.
        toolCoverView.setVisibility(View.GONE);
        titleCoverView.setVisibility(View.GONE);
        super.onMultiWindowModeChanged(isInUltimatePro);
    }

    @Override
    public void onNewIntent(Intent intent) {
        NotePadLog.info("PdfFragment", "onNewIntent");
        resetLockMaskViewStatus(CommonUtils2.isThreeColumnLayout(getActivity()));
        // Handled again once the fragment resumes
        if (isPaused) {
            pendingIntent = intent;
            return;
        }
        if (rootView == null || intent == null) {
            return;
        }
        if (isFromWidgetOrDetail(intent)) {
            NotePadReporter.reportSingleTypeEvent(4);
        }
        BaseBundle bundle = IntentUtils.getExtras(intent);
        if (bundle == null) {
            return;
        }
        NotePadLog.info("PdfFragment", "onNewIntent has extras.");
        if (activity != null) {
            int taskId = activity.getTaskId();
            int lastFragmentHash = NoteEngineManagerRegistry.getInstance().getOrCreateManager(taskId)
                    .getCurrentIndex();
            // A refresh is forced only when the registry for this task remembers a different
            // fragment; a stored hash of 0 means no earlier fragment, so no refresh is needed.
            isNeedReFresh = lastFragmentHash != 0 && hashCode() != lastFragmentHash;
            NotePadLog.info("PdfFragment",
                    "initNoteView isNeedReFresh =" + isNeedReFresh + " last fragmentHashCode " + lastFragmentHash);
            String uuid = bundle.getString("noteUuid");
            // Reopening the note that is already being edited or selected in a preview is ignored
            // unless a refresh was forced, so unsaved edits are not replaced.
            if ((isNoteEditable() || isAnyPreviewInSelectMode()) && TextUtils.equals(noteUuid, uuid)
                    && !isNeedReFresh) {
                NotePadLog.error("PdfFragment", "Note is editing, do not refresh.");
                return;
            }
            parseSearchIntent(intent, uuid);
            searchActive = bundle.getBoolean("isFromOutSearch", false);
            // Receiving the same search result again switches search mode off, so a repeated
            // intent does not restart the search.
            if (NotesUtils.isSameSearchResult(SearchUtils.getSearchResultExtra(intent, "queryResult"),
                    searchResult)) {
                searchActive = false;
            }
            // Search stays on if the out-search session still holds data, even when the intent did
            // not ask for it.
            if (!searchActive && getSearchManager() != null
                    && getSearchManager().getOutSearchData().size() > 0) {
                searchActive = true;
            }
            if (searchResult != null) {
                undoRedoManager.highlightAsrSearch(searchResult.getTitleKeyList());
            } else {
                undoRedoManager.highlightAsrSearch(null);
            }
            // Without a forced refresh the new note always opens in read-only mode; after a
            // refresh the current mode is kept.
            if (!isNeedReFresh) {
                noteMode = EnumNoteMode.READ_ONLY;
            }
            // In edit mode the current note must be quit first, and the target is opened only from
            // the quit callback, after the current note has been handled.
            if (isNoteEditable()) {
                requestQuit(() -> {
                    openIntentTarget(intent, uuid);
                }, false);
            } else {
                resetNoteData(intent, uuid);
            }
        }
    }

    @Override
    public void onPageScrollChange(int position) {
        // Repeated reports of the same page are ignored, so the editor and both previews are
        // updated only on a real page change.
        if (position == currentPage) {
            return;
        }
        currentPage = position;
        if (noteEngine != null) {
            noteEngine.getNoteEditor().setSelectPage(position);
        }
        if (previewLayout != null) {
            previewLayout.updateCurrentPage(position);
        }
        if (secondPreviewLayout != null) {
            secondPreviewLayout.updateCurrentPage(position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting isPaused makes onNewIntent store intents for onResume; any intent still pending
        // is dropped here.
        isPaused = true;
        pendingIntent = null;
        NotePadLog.info("PdfFragment", "onPause-------------");
        if (autoSaveManager != null) {
            autoSaveManager.stopAutoSave();
        }
        // Any open math session is confirmed first, so the edit is kept, and then released before
        // the data is saved below.
        if (pdfDocument != null) {
            pdfDocument.clickConfirm();
            pdfDocument.release2();
            pdfDocument = null;
        }
        quitInBackground();
        // Data is saved only in edit mode with unsaved changes; otherwise only the cloud sync
        // check runs.
        if (isNoteEditable() && hasUnsavedChanges()) {
            saveData(SaveType.TYPE_ON_PAUSE);
        } else {
            checkNoteCloudSync(null);
        }
        AssociateCorrectExecutorManager.getInstance().saveRequestCounts();
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        setLockStatus();
        // isRecentDetail is never set here, so it stays false and the editor menu group is kept.
        if (isRecentDetail) {
            menu.setGroupVisible(com.hihonor.notepad.R.id.menu_note_editor, false);
            menu.setGroupVisible(com.hihonor.notepad.R.id.menu_note_detail_recent, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NotePadLog.debug("PdfFragment", "onRequestPermissionsResult requestCode = " + requestCode);
        // A null or empty permission array, such as from a cancelled request, is ignored.
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        switch (requestCode) {
            // Request codes match the codes used when asking: 105 image, 128 and 124 camera, 125
            // voice record, 126 gallery.
            case 105:
                PdfFragment fragment = this;
                PermissionUtils.handleRequestResult(getActivity(), permissions, grantResults,
                        path -> fragment.enableToolBarImage(path),
                        () -> fragment.topToolBar.setImageEnable(false));
                break;
            case 128:
                PermissionUtils.onRequestPermissionsResult(getActivity(), permissions, grantResults,
                        new PermissionUtils.PermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted(String permission) {
                                // Permission is checked again inside the grant callback; if still
                                // missing, the request is sent again with the same code and the
                                // action waits.
                                if (!PermissionUtils.requestFragmentPermissionIfNeeded(PdfFragment.this,
                                        "android.permission.CAMERA", 128)) {
                                    return;
                                }
                                PdfFragment.getCameraUtils(PdfFragment.this)
                                        .openCamera(PdfFragment.this.getActivity(), 128, 100864);
                            }
                        });
                break;
            case 124:
                PermissionUtils.onRequestPermissionsResult(getActivity(), permissions, grantResults,
                        new PermissionUtils.PermissionGrantedListener() {
                    @Override
                    public void onPermissionGranted(String permission) {
                        if (!PermissionUtils.requestFragmentPermissionIfNeeded(PdfFragment.this,
                                "android.permission.CAMERA", 124)) {
                            return;
                        }
                        PdfFragment.this.ensurePopWindowSelector().
                                openCamera(PopWindowSelector.
                                        getActivityFromView(PdfFragment.getHostContext(PdfFragment.this)));
                    }
                });
                break;
            case 125:
                PermissionUtils.onRequestPermissionsResult(getActivity(), permissions, grantResults,
                        new PermissionUtils.PermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted(String permission) {
                                if (!PermissionUtils.requestFragmentPermissionIfNeeded(PdfFragment.this,
                                        "android.permission.CAMERA", 125)) {
                                    return;
                                }
                                PdfFragment.this.openCamera();
                            }
                        });
                break;
            case 126:
                PermissionUtils.onRequestPermissionsResult(getActivity(), permissions, grantResults,
                        new PermissionUtils.PermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted(String permission) {
                                // From API 33 gallery access needs READ_MEDIA_IMAGES; older
                                // versions check WRITE_EXTERNAL_STORAGE instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    if (!PermissionUtils.requestFragmentPermissionIfNeeded(PdfFragment.this.getFragment(),
                                            "android.permission.READ_MEDIA_IMAGES", 126)) {
                                        return;
                                    }
                                } else {
                                    if (!PermissionUtils.requestFragmentPermissionIfNeeded(PdfFragment.this.getFragment(),
                                            "android.permission.WRITE_EXTERNAL_STORAGE", 126)) {
                                        return;
                                    }
                                }
                                PdfFragment.this.pickImagesFromGallery();
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Replays an intent held back while paused; isPaused is already false here, so it is
        // handled at once and not stored again.
        if (pendingIntent != null) {
            onNewIntent(pendingIntent);
            pendingIntent = null;
        }
        editImageInProgress = false;
        if (lockViewWrapper != null) {
            lockViewWrapper.setLockViewPadding(getActivity());
        }
        refreshPreVarifyDialog();
        // Auto save runs only outside read-only mode; onPause stops it.
        if (autoSaveManager != null && noteMode != EnumNoteMode.READ_ONLY) {
            autoSaveManager.startAutoSave();
        }
        boolean isExpanded = CommonUtils2.isThreeColumnLayout(getActivity());
        if (topToolBar != null && topToolBar.getTopSettingContainer() != null) {
            topToolBar.getTopSettingContainer().refreshPictureBox();
        }
        if (penBoxManager != null) {
            penBoxManager.refreshViews();
        }
        NotePadLog.info("PdfFragment", "onResume isExpanded: " + isExpanded);
        resetLockMaskViewStatus(isExpanded);
        // Demo mode is applied only on a demo build, and only when it was marked as pending.
        if (CommonUtils2.isDemoVersion() && pendingDemoMode) {
            applyDemoMode();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the keys read back when the state is restored.
        outState.putString("pdfAttachDir", pdfAttachDir);
        outState.putString("pdfDocPath", pdfDocPath);
        outState.putString("noteUuid", noteUuid);
        outState.putBoolean("isShowInRightContainer", isShowInRightContainer);
        outState.putInt("RESTORE_KEY_FROM_FAVORITE", fromFavorite);
        outState.putParcelable("RESTORE_KEY_QUERY_WORD", searchResult);
        outState.putBoolean("RESTORE_KEY_QUERY_STATE", searchActive);
        // Tool indices are saved only when the toolbar and both of its containers exist; otherwise
        // the keys are left out.
        if (topToolBar != null && topToolBar.getTopToolContainer() != null
                && topToolBar.getTopSettingContainer() != null) {
            outState.putInt("topToolBarSelectedIndex", topToolBar.getTopToolContainer().getSelectedToolIndex());
            outState.putInt("topToolBoxSelectedIndex", topToolBar.getTopToolContainer()
                    .indexOfTool(topToolBar.getTopSettingContainer()
                            .getCurrentShowBoxTopTool()));
        }
        outState.putString("mEngineUuid", engineUuid);
    }

    @Override
    public void onSearchBack(NotePreviewLayout layout) {
        QueryTaskManager.getInstance().cancelCurrentInternalTask();
        if (layout != null) {
            previewView = layout.findViewById(com.hihonor.notepad.R.id.preview_layout);
            searchLayout = (HSearchLayout) layout.findViewById(com.hihonor.notepad.R.id.search_container);
        }
        // If no layout was passed and none was found earlier, the search cannot be closed, so
        // nothing changes.
        if (searchLayout == null) {
            NotePadLog.info("PdfFragment", "search view is null");
            return;
        }
        searchLayout.setVisibility(View.GONE);
        // previewView is not null checked; it is expected to be found together with searchLayout.
        previewView.setVisibility(View.VISIBLE);
        searchLayout.clearSearch();
        searchLayout.clearResults();
        restoreAfterSearch();
    }

    @Override
    public void onStartInit() {
        NotePadLog.debug("PdfFragment", "onStartInit: start loading pageData");
        dataLoading = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        List activityList = ActivityManagerEx.getVisibleTasks();
        // No visible tasks when stopped (empty or null list) is taken to mean the screen went off,
        // not that another app took the foreground.
        isScreenOffWhenStopped = activityList == null || activityList.isEmpty();
        NotePadLog.info("PdfFragment", "onStop, set isScreenOffWhenStopped : " + isScreenOffWhenStopped);
        if (popWindowSelector != null) {
            popWindowSelector.onStopClean();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (CommonUtils2.isWideScreen(getActivity())) {
            if (callBacks != null) {
                callBacks.refreshLayoutOnFrament();
            }
        }
        lockHelper = new LockHelper(context);
        lockHelper.setScreenStatusListener(new ScreenStateListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
            }

            @Override
            public void userPresent() {
                // The lock mask is handled only while this fragment is resumed inside
                // NotePadActivity.
                if (!(getHostActivity(PdfFragment.this) instanceof NotePadActivity)
                        || !PdfFragment.this.isResumed()) {
                    NotePadLog.warn("PdfFragment", "onViewCreated userPresent return");
                    return;
                }
                NotePadLog.info("PdfFragment", "onViewCreated userPresent");
                Context context = CommonUtils2.getStorageContext(PdfFragment.this.getContext());
                // The content type defaults to 1 when nothing is stored; only type 15 can show the
                // lock mask.
                int mCurrentContentType = context.getSharedPreferences("notepad_sp",
                        Context.MODE_PRIVATE).getInt("currentContentType", 1);
                boolean isGrid = NoteSettingsManager.getInstance(PdfFragment.getHostContext(PdfFragment.this))
                        .getDisplayMode() == 1
                        || NoteSettingsManager.getInstance(PdfFragment.getHostContext(PdfFragment.this))
                        .getDisplayMode() == 3;
                boolean isExpanded = CommonUtils2.isThreeColumnLayout(PdfFragment.this.getActivity());
                // The mask is shown in grid display modes (1 or 3), or on any screen that is not
                // expanded, and only while the password is not valid.
                boolean isNeedShow = isGrid || !isExpanded;
                NotePadLog.info("PdfFragment", "onViewCreated userPresent mCurrentContentType: " +
                        mCurrentContentType + " isGrid: " + isGrid + " isExpanded: " + isExpanded
                        + " isNeedShow: " + isNeedShow);
                if (mCurrentContentType == 15
                        && !PasswordAuthManager.getInstance().isPasswordValid()
                        && isNeedShow) {
                    NotePadLog.info("PdfFragment", "onViewCreated userPresent initLockedDetailMaskView");
                    PdfFragment.invokeInitLockedDetailMaskView(PdfFragment.this);
                }
            }
        });
        lockHelper.register();
        boolean isExpanded = CommonUtils2.isThreeColumnLayout(getActivity());
        NotePadLog.info("PdfFragment", "onViewCreated resetLockMaskViewStatus isNeedExpand: " + isExpanded);
        resetLockMaskViewStatus(isExpanded);
        // The grid open animation runs only if the activity's manager is animating at this moment.
        if (activity != null && GridAnimationManager
                .getInstance(activity) != null && GridAnimationManager
                .getInstance(activity).isAnimating()) {
            if (gridAnimationView == null) {
                gridAnimationView = (GridAnimationView) rootView
                        .findViewById(com.hihonor.notepad.R.id.note_container_rootview);
            }
            gridAnimationView.setManager(GridAnimationManager.getInstance(activity));
            // Posting delays the start until after the current layout pass; the animation state is
            // checked again because it may have ended in between.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getHostActivity(PdfFragment.this) == null || GridAnimationManager
                            .getInstance(getHostActivity(PdfFragment.this)) == null
                            || !GridAnimationManager
                            .getInstance(getHostActivity(PdfFragment.this)).isAnimating()) {
                        return;
                    }
                    GridAnimationManager
                            .getInstance(getHostActivity(PdfFragment.this))
                            .startAnimation(PdfFragment.accessGridAnimationView(PdfFragment.this), new GridAnimationListener() {
                                @Override
                                public void onAnimationStart() {

                                }

                                @Override
                                public void onAnimationEnd() {
                                    // By the time the animation ends the fragment may be detached,
                                    // so nothing is touched unless it is still added.
                                    if (PdfFragment.this.isAdd()) {
                                        View view = PdfFragment.this.contentFrame;
                                        if (view != null) {
                                            view.setVisibility(View.VISIBLE);
                                            ObjectAnimator animator2 = ObjectAnimator
                                                    .ofFloat(view, "alpha", 0.0F, 1.0F);
                                            // The content fades from transparent to opaque over
                                            // 200 ms.
                                            animator2.setDuration(200L);
                                            animator2.start();
                                        }
                                        if (getNoteEngine(
                                                PdfFragment.this) != null
                                                && getNoteEngine(PdfFragment.this)
                                                .getNoteEditor() != null
                                                && Utils.checkFuntionValid("IHnNoteEngine",
                                                "setIsLoadDetailPath")) {
                                            getNoteEngine(PdfFragment.this)
                                                    .setIsLoadDetailPath(true);
                                            PositionInfo info = null;
                                            if (getNote(PdfFragment.this) != null
                                                    && !TextUtils.isEmpty(
                                                    getNote(PdfFragment.this).noteDescription)) {
                                                // The note description is parsed as a PositionInfo;
                                                // if that works and the editor supports it, only
                                                // that item is refreshed, otherwise the whole data
                                                // set is.
                                                info = JsonUtil2.fromJson(
                                                        getNote(PdfFragment.this).noteDescription,
                                                        PositionInfo.class);

                                            }
                                            if (info != null && PdfPageThumbnails.isFunctionValid("INoteEditor",
                                                    "notifyDataItemChanged")) {
                                                int position = info.getPosition();
                                                NotePadLog.info("PdfFragment",
                                                        "onAnimationEnd refresh pos: " + position);
                                                getNoteEngine(PdfFragment.this)
                                                        .getNoteEditor().
                                                        notifyDataItemChanged(position);
                                            } else {
                                                getNoteEngine(PdfFragment.this)
                                                        .getNoteEditor().notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            });
                }
            });
        }
    }

    @Override
    public void updateTopBarVisibility() {
        // In edit mode the top toolbar is brought back and the title layout hidden, so the two are
        // never shown together.
        if (noteMode != EnumNoteMode.READ_ONLY) {
            if (undoRedoManager.getTopToolVisibility() == View.GONE) {
                undoRedoManager.setTopBarshowing(Boolean.TRUE);
            }
            if (undoRedoManager.getTitleLayoutVisibility(titleLayout) == View.VISIBLE) {
                undoRedoManager.setTitleLayoutVisibility(titleLayout,
                        View.GONE, !isNotePadRefreshable());
            }
        }
    }
  private HwPopupWindow hwPopupWindow;
  private String docUuid;
  private float scale;
  private boolean saveClicked;
  private LockedDataPresenterImpl mLockedPresenter;
  private NoteToolbarPopup moreMenuPopup;
  private View mAccessibilityView;
  private boolean pdfLoaded;
  private Bitmap coverBitmap;
  private View toolbarView;
  private View bottomView;
  private RelativeLayout pdfContainer;
  private FrameLayout noteCanvasContainer;
  private FrameLayout coverCanvasContainer;
  private boolean coverLoaded;
  private float ratio;
  boolean visibleToUser;
  private boolean isDestroyed;
  private boolean mIsAmplifierOpen;
  private boolean forceSave;
  private PdfcoreSDK pdfCore;
  
  @Override
  public void onSelectShare(View view, int... viewIds) {
    showShareMenu(view, false, viewIds);
  }
  
  @Override
  public void onSharePages(View view, int... viewIds) {
    showShareMenu(view, false, viewIds);
  }
  
  @Override
  public void requestQuit(EditWebFragment.SaveCallBack saveCallBack, boolean isQuitForward) {
    boolean isNotePadActivity = getActivity() instanceof NotePadActivity;
    // Background quit work is started on the thread pool before the save decision and runs
    // whichever branch is taken.
    quitInBackground();
    // A save through TYPE_SHOW_DETAIL runs only in NotePadActivity, outside split mode 1, when the
    // note can be edited and has unsaved changes; the stored callback is then expected to be
    // invoked once that save completes.
    if (isNotePadActivity
        && (CommonUtils2.getPaneCount(getActivity()) != 1)
        && isNoteEditable()
        && hasUnsavedChanges()) {
      this.saveCallBack = saveCallBack;
      saveData(SaveType.TYPE_SHOW_DETAIL);
    } else {
      // With nothing to save, the callback still fires, but only after the cloud sync check; a
      // null callback is tolerated.
      checkNoteCloudSync(new Runnable() {
        @Override
        public void run() {
          if (saveCallBack != null) {
            saveCallBack.onSaveEnd();
          }
        }
      });
    }
  }
  
  /**
   * On a narrow screen the page preview opens as a bottom sheet in the secondary container;
   * otherwise it is docked beside the pages in the left preview container.
   */
  boolean useBottomSheetPreview() {
    return context != null && CommonUtils2.isNarrowScreen(context);
  }

  /**
   * The note view keeps a bottom margin for the navigation bar on the note editor screen, as the
   * bottom padding of the previews does.
   */
  static boolean needsBottomInset(PdfFragment fragment) {
    return CommonUtils2.isNoteEditorScreen(fragment.getActivity());
  }

  /**
   * The state of a fresh launch: on a demo build the note opens read-only once the screen resumes.
   */
  private void applyDefaultState() {
    pendingDemoMode = true;
  }

  /**
   * Search results sit centred under the search header while the preview is a single strip, and
   * fill the width once the preview is expanded.
   */
  private boolean shouldShowSearchHeader() {
    return previewLayout != null && !previewLayout.getIfExpandState();
  }

  /**
   * A demo build shows the note read-only, as it never saves it.
   */
  private void applyDemoMode() {
    pendingDemoMode = false;
    noteMode = EnumNoteMode.READ_ONLY;
    refreshStylusMode(noteMode);
  }

  static void setLastStartTime(PdfFragment fragment, long lastSaveTime) {
    fragment.lastSaveTime = lastSaveTime;
  }

  /**
   * Tells the caller waiting in requestQuit that the save of the note has ended; the callback is
   * used once.
   */
  private void notifySaveFinished(String noteId) {
    NotePadLog.info("PdfFragment", "notifySaveFinished " + noteId);
    if (saveCallBack != null) {
      saveCallBack.onSaveEnd();
      saveCallBack = null;
    }
  }

  /**
   * Stops listening for stylus broadcasts and pen setting changes when the pages are released.
   */
  private void releaseStylusResources() {
    unRegisterBroadCastStylus(context);
    unregisterPenObserver();
  }

  /**
   * Ends a page paste: the flag raised in pasteOnePage is cleared, so the next paste key is taken.
   */
  static void finishPasteAction(PdfFragment fragment) {
    fragment.isPagePasting = false;
  }

  static void setPreVerifyPending(PdfFragment fragment, boolean pending) {
    fragment.authPending = pending;
  }

  /**
   * When the page being viewed survived the delete, no replacement page has to be selected, so the
   * stored delete index goes back to the Integer.MIN_VALUE sentinel.
   */
  static void handleCurrentPageDeleted(PdfFragment fragment, boolean currentPageDeleted) {
    if (!currentPageDeleted) {
      fragment.deleteIndex = Integer.MIN_VALUE;
    }
  }

  /**
   * The page the editor shows now, from the page list; null without an engine or when the page is
   * not in the list.
   */
  private EntityPage getCurrentPage() {
    if (noteEngine == null || noteEngine.getNoteEditor() == null) {
      return null;
    }
    String currentPageUuid = noteEngine.getNoteEditor().getCurrentPageUuid();
    for (PdfPageState pageState : pageList) {
      EntityPage entityPage = pageState.getEntityPage();
      if (entityPage != null && TextUtils.equals(entityPage.uuid, currentPageUuid)) {
        return entityPage;
      }
    }
    return null;
  }

  private void setFrameHeight(FrameLayout frameLayout, int height) {
    ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
    layoutParams.height = height;
    frameLayout.setLayoutParams(layoutParams);
  }

  private void setStylusEnabled(boolean enabled) {
    isStylusEnabled = enabled;
  }

  private void setReadOnly(boolean readOnly) {
    setEditEnabled(!readOnly);
  }

  static void refreshLayoutDelayed(PdfFragment fragment) {
    View view = fragment.rootView;
    if (view != null) {
      view.post(view::requestLayout);
    }
  }

  /**
   * A note tapped in the note list opens inside the list activity, beside the list.
   */
  private boolean isOpenFromNoteList() {
    return getActivity() instanceof NotePadActivity;
  }

  @Override
  public FrameLayout getPreviewParent() {
    // The secondary container is used when active, otherwise the left preview container.
    return useBottomSheetPreview() ? bottomSheetContainer : leftPreviewContainer;
  }
  
  @Override
  public void setBacks(Activity activity) {
    if (activity instanceof EditWebFragment.CallBacks) {
      callBacks = (EditWebFragment.CallBacks) activity;
    }
  }
  
  @Override
  public void setIntent(Intent intent) {
    launchIntent = intent;
  }
  
  @Override
  public void setModeChangeListener(EditorModeController.ModeChangeListener modeChangeListener) {
  }
  
  public void setSharedTransition(NoteCardSharedTransition sharedTransition) {
    this.sharedTransition = sharedTransition;
  }
  
  @Override
  public void setSplitActionBarVisibility(int visibility) {
  }
  
  @Override
  public void showConver(boolean state) {
    if (bottomBarView2 != null) {
      NotePadLog.info("PdfFragment", "changeStateModel state = getEditorFragment() show = " + state);
      bottomBarView2.setVisibility(state ? View.VISIBLE : View.GONE);
      if (state) {
        // Showing the cover bar saves pending edits first with the preview share type, so the
        // preview reflects them.
        if (isNoteEditable() && hasUnsavedChanges()) {
          saveData(SaveType.TYPE_PREVIEW_SHARE);
        }
      }
    }
  }
  
  @Override
  public void slideToAddFinish() {
    updatePreviewData();
  }
  
  @Override
  public void exitEditMode() {
    // Set before any branch so later save handling can tell the save was triggered by leaving edit
    // mode.
    saveClicked = true;
    KeyBoardUtils.hideKeyboard(getActivity());
    dismissPopupWindows();
    dismissAmplifier();
    // The sync-and-switch branch is taken on small screens outside NotePadActivity or in split
    // mode 1, or whenever there is nothing unsaved and no forced save; otherwise the save button
    // path saves first.
    if (!CommonUtils2.isLargeScreen(getActivity())
        && (!(getActivity() instanceof NotePadActivity) || CommonUtils2.getPaneCount(getActivity()) == 1)
        || !hasUnsavedChanges() && !forceSave) {
      checkNoteCloudSync(new Runnable() {
        @Override
        public void run() {
          // The note is set to read-only only after the cloud sync check completes, then the draft
          // manager refreshes if present.
          PdfFragment.setNoteMode(PdfFragment.this, EnumNoteMode.READ_ONLY);
          PdfFragment fragment = PdfFragment.this;
          PdfFragment.accessRefreshStylusMode(fragment, PdfFragment.getNoteMode(fragment));
          PdfFragment.this.isEditing = false;
          if (PdfFragment.getDraftEditor(PdfFragment.this) != null) {
            PdfFragment.getDraftEditor(PdfFragment.this).setEraseMode(PdfFragment.getNoteMode(PdfFragment.this) == EnumNoteMode.EDIT_BY_PEN);
          }
        }
      });
    } else {
      saveData(SaveType.TYPE_SAVE_BUTTON);
    }
    // Posted to the main handler so the search highlight is reapplied after the mode change above
    // has been queued.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (PdfFragment.isSearchActive(PdfFragment.this)
            && PdfFragment.getSearchLayout(PdfFragment.this) != null
            && PdfFragment.getSearchResult(PdfFragment.this) != null) {
          PdfFragment.getUndoRedoManager(PdfFragment.this)
              .highlightAsrSearch(PdfFragment.getSearchResult(PdfFragment.this).getTitleKeyList());
        }
      }
    });
    if (penBoxManager != null && penBoxManager.isAttached()) {
      penBoxManager.setPenBoxVisible(false);
    }
  }
  
  public void quitInBackground() {
    ThreadPoolManager.getInstance().execute(() -> handleQuitInBackground());
  }
  
  public void updateLockView() {
    if (mLockedPresenter == null) {
      return;
    }
    mLockedPresenter.setCallBack(new LockedDataPresenterImpl.LockStateListener() {
      @Override
      public void onLocked() {
        if (PdfFragment.getNote(PdfFragment.this) == null) {
          return;
        }
        // lockStatus uses 1 for locked and 0 for unlocked; the secure window flag follows it to
        // keep locked content out of screenshots.
        PdfFragment.getNote(PdfFragment.this).lockStatus = 1;
        LockedUtils.setScreenSecurityFlag(PdfFragment.getHostActivity(PdfFragment.this), true);
        HnNotePadApplication.getInstance().lockNote(PdfFragment.this.noteUuid);
        PdfFragment.refreshLockIcon(PdfFragment.this);
      }
      
      @Override
      public void onUnLocked() {
        if (PdfFragment.getNote(PdfFragment.this) == null) {
          return;
        }
        PdfFragment.getNote(PdfFragment.this).lockStatus = 0;
        LockedUtils.setScreenSecurityFlag(PdfFragment.getHostActivity(PdfFragment.this), false);
        NotePadReporter.reportEvent(PdfFragment.getHostContext(PdfFragment.this), 533);
        Toast.makeText(PdfFragment.this.getActivity(),
            com.hihonor.notepad.R.string.notepad_menu_has_remove_lock, Toast.LENGTH_SHORT).show();
        // When locking is no longer enabled, the lock preference is updated and the per-note
        // preference write below is skipped.
        if (PdfFragment.getHostContext(PdfFragment.this) != null
            && !LockedPreferenceUtils.isNoteLocked(PdfFragment.getHostContext(PdfFragment.this))) {
          LockedPreferenceUtils.setBooleanPreferenceSafe(PdfFragment.getHostContext(PdfFragment.this),
              "LOCK_PREFERENCE_LOCK_NOTE", false);
          return;
        }
        LockedPreferenceUtils.setBooleanPreferenceSafe(PdfFragment.getHostContext(PdfFragment.this),
            "LOCK_PREFERENCE_NOTE_IS_LOCKED", false);
      }
    });
  }
  
  @Override
  public boolean onFlingDismiss(View view) {
    return true;
  }
  
  /**
   * A page of the background list has been bound to its view, so the note shows its pages.
   */
  public void onPageBound() {
    isPageLoaded = true;
  }

  /**
   * The page params built for an imported page (newPageParams) become the fragment's page params,
   * which the page built next takes.
   */
  private void updatePageParams() {
    pageParams = newPageParams;
  }

  /**
   * A new-note intent: the "new_note" extra the list's add-note intents carry, or another app's file shared to a
   * handwritten note, which buildFromIntent imports into the new note.
   */
  private boolean isNewNoteIntent(Intent intent) {
    return IntentUtils.getBooleanExtra(intent, "new_note", false) || isShareToHandwrittenNote(intent);
  }

  /**
   * The launch intent names no note to open but the folder, favourite or lock state of a note to
   * create, which createNoteFromIntent reads.
   */
  private boolean isCreateFromIntent() {
    return launchIntent != null && !launchIntent.hasExtra(PARAMS_KEY_NOTE_UUID)
        && (launchIntent.hasExtra("foldId") || launchIntent.hasExtra("from_favorite")
        || launchIntent.hasExtra("from_lock"));
  }

  /**
   * The pen tool's choice or stroke width changed: the pen box and the pen and mark tools' stroke
   * previews show it again.
   */
  public void refreshPenState() {
    if (penBoxManager != null) {
      penBoxManager.refreshViews();
    }
  }

  public void refreshDoSavePreloadImageTasks() {
    // Each pending save task is re-run through doSavePreloadImageTask with its key; nothing
    // happens when the map is empty.
    if (pendingSaveTasks.isEmpty()) {
      NotePadLog.debug("PdfFragment", "refreshDoSavePreloadImageTasks no save task");
      return;
    }
    new HashMap<>(pendingSaveTasks).forEach((key, runnable) -> ThreadManager.getInstance().submit(runnable));
  }
  
  public void closeAmplifier() {
    if (noteEngine == null) {
      NotePadLog.error("PdfFragment", "openAmp: mNoteEngine is null");
      return;
    }
    // The open flag is cleared together with closing the amplifier so a second call does nothing;
    // the correction executor for this document is resumed because opening the amplifier suspends
    // it.
    if (mIsAmplifierOpen) {
      noteEngine.closeAmplifier((x, y) -> saveAmplifierParams(x, y));
      mIsAmplifierOpen = false;
      // mAccessibilityView is dereferenced without a null check, so it must be set up before the
      // amplifier can be open.
      if (mAccessibilityView.getVisibility() == View.GONE) {
        mAccessibilityView.setVisibility(View.VISIBLE);
      }
      AssociateCorrectExecutor correctExecutor = AssociateCorrectExecutorManager.getInstance().getExecutor(docUuid);
      if (correctExecutor != null) {
        correctExecutor.setSuspended(false);
      }
    }
  }
  
  @Override
  public void enterEditMode() {
    // Edit mode is not entered while any preview is in select mode.
    if (isAnyPreviewInSelectMode()) {
      return;
    }
    noteMode2 = EnumNoteMode.EDIT_ALL;
    refreshEditMode();
    setToolbarVisible(true);
    // Passing null clears the search highlight while editing; exitEditMode reapplies it.
    if (searchActive && noteEngine != null) {
      undoRedoManager.highlightAsrSearch(null);
    }
    // The pen box is shown only if the preference is on and it is not already attached, so
    // repeated calls do not attach it twice.
    if (CommonUtils2.getBoolPref(context, "pen_box_show", false)) {
      if (penBoxManager != null && !penBoxManager.isAttached()) {
        penBoxManager.showPenBox();
      }
    }
    NotificationHelper.showStylusBanner(context, getResources().getString(com.hihonor.notepad.R.string.stylus_purchase_link_title),
        getResources().getString(com.hihonor.notepad.R.string.stylus_purchase_link_content),
        getResources().getString(com.hihonor.notepad.R.string.stylus_purchase_link_button),
        "https://store.example/product/10086919310596.html?prdId=10086919310596&page=productDetail");
  }
  
  /**
   * Returns false when an open amplifier was closed by this call and true when there was nothing
   * to close, so callers can treat true as "event not consumed". The toolbar tool is always
   * deselected.
   */
  public boolean dismissAmplifier() {
    if (topToolBar != null && topToolBar.getTopToolContainer() != null) {
      AmplifierTool tool = (AmplifierTool) topToolBar.getTopToolContainer().findTool(AmplifierTool.class);
      if (tool != null) {
        tool.setSelected(false);
      }
    }
    if (mIsAmplifierOpen && noteEngine != null) {
      noteEngine.closeAmplifier((x, y) -> saveAmplifierState(x, y));
      mIsAmplifierOpen = false;
      if (mAccessibilityView.getVisibility() == View.GONE) {
        mAccessibilityView.setVisibility(View.VISIBLE);
      }
      AssociateCorrectExecutor correctExecutor = AssociateCorrectExecutorManager.getInstance().getExecutor(docUuid);
      if (correctExecutor != null) {
        correctExecutor.setSuspended(false);
      }
      return false;
    }
    return true;
  }
  
  @Override
  public void showMoreMenu() {
    View anchorView = getActivity().findViewById(com.hihonor.notepad.R.id.toolbar_more);
    if (moreMenuPopup == null) {
      moreMenuPopup = new NoteToolbarPopup(context, this);
    }
    // The more-menu is created once and reused; it is restricted for hand preset notes.
    moreMenuPopup.setRestricted(HandPresetNotesHelper.isHandPresetNote(note));
    moreMenuPopup.toggle(anchorView, deleted);
  }
  
  @Override
  public void showShareMenu() {
    if (getActivity() != null) {
      View anchorView = getActivity().findViewById(com.hihonor.notepad.R.id.toolbar_share);
      selectAllPages(anchorView);
    }
  }
  
  /**
   * 处理一碰分享至其他设备
   *
   * @param type share type
   */
  public void handleTalroRel(int type) {
    // A note locked for the current user is not shared; the share status is reported as "-1" and
    // the unlock flow is started instead.
    if (note != null && note.lockStatus == 1 && LockedUtils.isLockedForCurrentUser(noteUuid)) {
      TalroRelManager.getInstance().updateAppStatus("-1");
      dealWithClickUnLock(3);
      return;
    }
    // Types 1 and 4 share the document; type 2 is ignored; any other type is only logged.
    switch (type) {
      case 1:
      case 4: {
        shareAsHdoc(true);
        break;
      }
      case 2:
        return;
      default:
        NotePadLog.info("PdfFragment", "handlerTalroRelToOtherDevice\uff1a " + type);
        break;
    }
  }
  
  public void startShareByType(String intentType, ArrayList<Uri> fileUris) {
    // Both context and activity are needed: the first for package queries and URI grants, the
    // second to start the chooser.
    if (context == null || activity == null) {
      NotePadLog.error("PdfFragment", "startShareByType mContext or mActivity is null");
      return;
    }
    Intent shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
    shareIntent.setType(intentType);
    shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", fileUris);
    shareIntent.putExtra("CUSTOM_SAVE_PATH",
        CommonUtils2.isPresetConfigEnabled() ? "Acme\u7b14\u8bb0/Acme Share" : "Acme Notes/Acme Share");
    // Read permission on the attached Uris is granted through the intent flag, and each Uri is
    // additionally granted to office apps below.
    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // The count is only logged and does not affect the share.
    NotePadLog.info("PdfFragment",
        "resInfoList size: " + context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY).size());
    for (Uri uri : fileUris) {
      WpsDomUtils.grantOfficeUriPermission(uri, context);
    }
    ShareUtils.startActivityFilter(activity, ShareUtils.filterApp(activity, shareIntent));
  }
  
  public class HonorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      NotePadLog.info("PdfFragment", "editFragment Acme Office onReceive");
      // Execution continues after a null intent; the signature check and the IntentUtils lookups
      // below run with the null value.
      if (intent == null) {
        NotePadLog.error("PdfFragment", "HonorReceiver onReceive intent is null");
      }
      // The sender's signature is checked before any extra is read; on failure the handler
      // receives message 80 and the export error is reported with code type 0.
      if (!SignCheck.verifyAppSign(context, 2)) {
        NotePadLog.error("PdfFragment", "HonorReceiver check acme office sign error");
        PdfFragment.accessMainHandler(PdfFragment.this).sendEmptyMessage(80);
        NotePadReporter.reportErrorCodeType(0, null);
        return;
      }
      long exportTime = IntentUtils.getLongExtra(intent, "ExportTime", -1L);
      NotePadLog.info("PdfFragment", "HonorReceiver onReceive exportTime = " + exportTime);
      // A zero export time on either side is rejected, so a broadcast only proceeds when it echoes
      // the non-zero time of the export this fragment is waiting for; stale or foreign broadcasts
      // are dropped.
      if (exportTime == 0L || PdfFragment.getExportTimeStamp(PdfFragment.this) == 0L
          || exportTime != PdfFragment.getExportTimeStamp(PdfFragment.this)) {
        NotePadLog.error("PdfFragment", "HonorReceiver onReceive exportTime not same, return");
        return;
      }
      // Clearing the pending export time here means a duplicate broadcast for the same export
      // fails the check above and is ignored.
      PdfFragment.setLastOpenTime(PdfFragment.this, 0L);
      PdfFragment.accessCancelWaitDialog(PdfFragment.this);
      // Only a result of 1 with a Uri present counts as success; -2 means the page limit was
      // exceeded (message 96), and any other value, including the default 0 when the extra is
      // absent, falls to the generic error path (message 80).
      int exportResult = IntentUtils.getIntExtra(intent, "ExportPdfResult", 0);
      NotePadLog.info("PdfFragment", "HonorReceiver onReceive isAllPageSaveToPdf = "
          + IntentUtils.getBooleanExtra(intent, "IsAllPageSaveToPdf", false)
          + " exportPdfPageCount = " + IntentUtils.getIntExtra(intent, "ExportPdfPageCount", 0));
      Uri uri = null;
      // The Uri is read from the bundle as a plain object and kept only if it really is a Uri, so
      // a missing bundle or a value of another type leaves it null and routes to the error branch.
      BaseBundle bundle = IntentUtils.getExtras(intent);
      Object uriExtra = null;
      if (bundle != null) {
        uriExtra = bundle.get("ExportPdfUri");
      }
      if (uriExtra instanceof Uri) {
        uri = (Uri) uriExtra;
      }
      if (exportResult == 1 && uri != null) {
        // The same condition decides both whether a save is flagged and the flag passed to the
        // opener, so the two always agree.
        if (PdfFragment.checkIntent(PdfFragment.this, PdfFragment.getPendingIntent(PdfFragment.this))
            || PdfFragment.this.hasUnsavedChanges()) {
          PdfFragment.this.needSave = true;
        }
        PdfFragment.accessOpenPdf(PdfFragment.this, uri,
            PdfFragment.checkIntent(PdfFragment.this, PdfFragment.getPendingIntent(PdfFragment.this))
                || PdfFragment.this.hasUnsavedChanges());
      } else if (exportResult == -2) {
        NotePadLog.error("PdfFragment", "trans pdf error, page exceed");
        PdfFragment.accessMainHandler(PdfFragment.this).sendEmptyMessage(96);
        NotePadReporter.reportErrorCodeType(1, null);
      } else {
        NotePadLog.error("PdfFragment", "trans pdf error, exportPdfResult = " + exportResult);
        PdfFragment.accessMainHandler(PdfFragment.this).sendEmptyMessage(80);
        NotePadReporter.reportErrorCodeType(0, null);
      }
    }
  }

    @Override
    public void onUndo() {
        onUndoClick();
    }

    @Override
    public void onRedo() {
        onRedoClick();
    }

    @Override
    public void onBack() {
        onBackKeyPressed();
    }

    @Override
    public void onSave() {
        startSave();
    }

    @Override
    public void onEdit() {
        enterEditMode();
    }

    @Override
    public void onTitleClick() {
        NotePadLog.info(TAG, "onTitleClick");
    }

    @Override
    public void onShare() {
        showShareMenu();
    }

    @Override
    public void onMore() {
        showMoreMenu();
    }

    static void prepareDocumentImport(PdfFragment fragment, boolean importing) {
        fragment.isImporting = importing;
    }

    static void setChangingTitleFlag(PdfFragment fragment, boolean changing) {
        fragment.titleEdited = changing;
    }

    /**
     * The preview panel is open, so its page list is shown again after the pages change.
     */
    private boolean needShowPreview() {
        FrameLayout previewParent = getPreviewParent();
        return previewParent != null && previewParent.getVisibility() == View.VISIBLE;
    }

    /**
     * A bind prompt for fingerprint or face unlock is still waiting in the dialog queue.
     */
    private boolean needsBindingDialog() {
        return !dialogQueue.isEmpty();
    }

    /**
     * Re-applies the open size to a visible preview container, as adjustPreviewLayout sizes it:
     * the bottom sheet takes half the screen height, the side panel the container width.
     */
    private void updatePreviewContainer(FrameLayout container) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (container == bottomSheetContainer) {
            params.height = CommonUtils.getScreenHeight(context) / 2;
        } else {
            params.width = containerWidth;
        }
        container.setLayoutParams(params);
    }

    /**
     * Measures the preview width again after a size change, as onCreateView does: one thumbnail
     * column on phones, applied to the left container; two on large screens.
     */
    private void updateLayoutParams() {
        if (previewLayout == null) {
            return;
        }
        if (!CommonUtils2.isLargeScreen()) {
            containerWidth = previewLayout.getExpandedWidth(1);
            ViewGroup.LayoutParams layoutParams = leftPreviewContainer.getLayoutParams();
            layoutParams.width = containerWidth;
            leftPreviewContainer.setLayoutParams(layoutParams);
        } else {
            containerWidth = previewLayout.getExpandedWidth(2);
        }
    }
}
