package com.hihonor.notes.pdfviewer;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.hihonor.android.coauth.fusion.FusionAuthType;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.widget.ExpandAnimation;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.locked.utils.LockHelper;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PenkitNoteTitleLayout;
import com.hihonor.notes.note.edit.ui.PopSelcetorBean;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.fragment.NotesDialogFragment;
import com.hihonor.notes.painttoolbar.BottomTextToolBar;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkManager;
import com.hihonor.notes.pdfviewer.impl.EditModeCallbackManager;
import com.hihonor.notes.pdfviewer.impl.ForeGroundPictureListenerImpl;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.PageDataManager;
import com.hihonor.notes.pdfviewer.impl.PictureCallbackAdapter;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.NoteToolbarPopup;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.math.MathHelper;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;
import app.collect.anim.CollectDrawable;
import notes.host.NoteFragmentHost;
import ui.editor.EditorModeController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.beltalia.androidpdfium.PdfcoreSDK;

public class PdfFragment extends BaseLifecycleFragment implements NoteFragmentHost<PdfFragment>,
        PreviewFlingLayout.PreviewFlingListener, com.hihonor.notes.locked.view.LockedResultCallback, DialogEventCallBack, zb.PdfViewCallbacks, zb.PdfToolBarListener,
        IPageDataInitListener, IPenColor, NoteDataAutoSaveManager.AutoSaveListener, OnCanvasTouchListener, OnImageEditListener,
        KeyBoardListenerHelper.OnKeyBoardChangeListener, zb.PageParamsProvider, ShareProvider.ShareListener, PdfBackgroundAdapter.StylusAdapterListener,
        ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener, NotePreviewLayout.OperateListener,
        OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {
    private HwPopupWindow menuPopupWindow;
    private HwImageView imageView;
    private long lastClickTime;
    private long lastTouchTime;
    public MathHelper mathHelper;
    private float scaleFactor;
    private ContentObserver contentObserver;
    private HwImageView iconImageView;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private ValueAnimator translateAnimator;
    private ValueAnimator alphaAnimator;
    private boolean toolbarHidden;
    private RelativeLayout rootLayout;
    private BottomTextToolBar bottomTextToolBar;
    private boolean layoutChanged;
    private NotePreviewLayout notePreviewLayout;
    private PictureCallbackAdapter pictureCallbackAdapter;
    private EditModeCallbackManager editModeCallbackManager;
    private NoteToolbarPopup noteToolbarPopup;
    private PageDataManager pageDataManager;
    private ForeGroundPictureListenerImpl foreGroundPictureListener;
    private View.OnLayoutChangeListener layoutChangeListener;
    private long loadStartTime;
    private int animationOffset;
    private int scrollOffset;
    private HonorReceiver honorReceiver;
    private View rootView;
    private Uri pictureUri;
    private Uri cameraUri;
    private HwPopupWindow optionPopupWindow;
    private boolean hasMeasured;

    /**
     * 初始状态
     */
    private final int STATE_IDLE = 0;
    private final int marginTop = -1;
    /**
     * 加载开始
     */
    private final int MSG_LOAD_START = 1000;
    private final int marginBottom = 1001;
    /**
     * 设置标题
     */
    private final int MSG_SET_TITLE = 1002;
    private final int MSG_BOOKMARK_READY = 2000;
    private final int pageSpacing = 52428800;
    private final float zoomScale = 1.5F;
    private final int SHOW_ANIM_LIMIT = 3;
    private long lastSaveTime = 0L;
    /**
     * Fixed ids, used in this order.
     */
    private final int[] pageSizes = new int[]{33620163, 33620166, 33620159, 33620157, 33620156, 33620161, 33882538};
    boolean pageLoaded = false;
    private Boolean importFinished = Boolean.FALSE;
    PdfBackgroundAdapter backgroundAdapter = null;
    ForegroundNoteAdapter foregroundAdapter = null;
    private int currentPage = -1;
    private List<String> pathList = new ArrayList<>();
    /**
     * Copy-on-write list, so iterating over it stays valid while other threads replace pages.
     */
    private final CopyOnWriteArrayList<PdfPageState> pageList = new CopyOnWriteArrayList<>();
    private final List<PdfPageState> allPageList = new ArrayList<>();
    private final HashMap<String, EntityAttach> attachCache = new HashMap<>();
    private Intent launchIntent = new Intent();
    private int containerWidth = 0;
    private boolean firstResume = true;
    private boolean isPaused = false;
    // 弹窗队列
    private final Queue<AlertDialog> dialogQueue = new LinkedList<>();
    private AlertDialog currentDialog = null;
    private List<AlertDialog> dialogList = new ArrayList<>();
    private int selectedPageIndex = -1;
    private NotesDialogFragment dialogFragment = null;
    private EditWebFragment.CallBacks callBacks = null;
    private StylusBroadcastReceiver stylusReceiver = new StylusBroadcastReceiver();
    private boolean isRegistered = false;
    private int lastOrientation = -1;
    private boolean keyboardShown = false;
    private int bottomInset = 0;
    private boolean isRestoring = false;
    private Boolean isLocked = Boolean.FALSE;
    private int authRequestCode = 0;
    private CollectDrawable collectDrawable = null;
    private boolean isSaving = false;
    private boolean isDeleted = false;
    private HwPopupWindow pagePopup = null;
    private HwPopupWindow bottomPopup = null;
    private boolean isFirstShow = true;
    private int lastPageIndex = -1;
    private EnumNoteMode noteMode = EnumNoteMode.READ_ONLY;
    private BottomTextToolBar.OnActionListener bottomToolBarListener = new BottomTextToolBar.OnActionListener() {
        @Override
        public void onAction() {
            PdfFragment.handleBottomToolBarAction(PdfFragment.this);
        }
    };
    private boolean editableFlag = false;
    private boolean isSliding = false;
    private boolean isScaling = false;
    private boolean needRefresh = false;
    private SaveType saveTriggerType = SaveType.TYPE_INVALID;
    private SaveType pendingSaveType = SaveType.TYPE_INVALID;
    private EnumNoteMode previousNoteMode = EnumNoteMode.READ_ONLY;
    private boolean isMathMode = false;
    private boolean onlyPenChecked = false;
    private boolean isImageEditing = false;
    private boolean engineReady = false;
    private int dialogOrder = -1;
    private PopSelcetorBean popSelectorBean = null;
    private int selectedColorIndex = -1;
    private int currentPageNum = -1;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final boolean allowEdit = true;
    private boolean isPenDown = false;
    /**
     * Integer.MIN_VALUE marks that no delete index has been set.
     */
    private int deleteIndex = Integer.MIN_VALUE;
    private int scrollState = 0;
    private final Map<String, Runnable> pendingSaveTasks = new HashMap<>();
    private boolean engineAttached = false;
    private int loadedPageCount = 0;
    private boolean isAmplifierOpen = false;
    private int errorCode = 0;
    private long lastRefreshTime = 0L;
    /**
     * 锁
     */
    private LockHelper lockUtils = null;
    private boolean awaitingSave = false;
    private final Map<String, PageBackgroundParams> pageBackgrounds = new HashMap<>();
    private final List<PageBackgroundParams> pageBackgroundList = new ArrayList<>();
    /**
     * Message 0 defers refreshVisibleSize through a post on the note view, so it runs after the
     * view's pending layout pass. Nothing happens when the note view or its view is gone.
     */
    private Handler delayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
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
    /**
     * Adjusts the toolbar offset only while loading is finished and the top setting container is
     * expanded. The stored animation count must be below 3, so the adjustment stops once that
     * count reaches 3. The offset is the pen color box width minus the container width; for
     * example 400 - 600 gives -200.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (!PdfFragment.isLoading(PdfFragment.this) && PdfFragment.getNoteActivity(PdfFragment.this) != null
                    && PdfFragment.getTopToolBar(PdfFragment.this) != null
                    && PdfFragment.getTopToolBar(PdfFragment.this).getTopSettingContainer() != null
                    && PdfFragment.getTopToolBar(PdfFragment.this).getTopSettingContainer().getPenColorBox() != null
                    && PdfFragment.getTopToolBar(PdfFragment.this).getTopSettingContainer().isExpanded()
                    && PdfFragment.getNoteActivity(PdfFragment.this).getSharedPreferences("show_tool_bar_anima_time_name", 0)
                    .getInt("show_tool_bar_anima_time_key", 0) < 3) {
                int measuredWidth = PdfFragment.getTopToolBar(PdfFragment.this).getTopSettingContainer().getMeasuredWidth();
                int measuredWidth2 = PdfFragment.getTopToolBar(PdfFragment.this).getTopSettingContainer().getPenColorBox()
                        .getMeasuredWidth();
                PdfFragment.adjustToolbarOffset(PdfFragment.this, measuredWidth2 - measuredWidth);
            }
        }
    };
    private PdfcoreSDK pdfSdk = null;
    /**
     * Thread-safe map of PDF core instances keyed by string.
     */
    private Map<String, PdfcoreSDK> mPdfCoreMap = new ConcurrentHashMap<>();
    private boolean isClosing = false;
    /**
     * Main-thread dispatcher for import and loading results. Each case dismisses the loading
     * dialog where one may be showing, and shows a toast only when a host context is still
     * present, so a message that arrives after the fragment has detached does nothing visible.
     */
    private final Handler mainHandler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 16:
                    PdfFragment.reloadData(PdfFragment.this);
                    return;
                case 17:
                    PdfFragment.dismissLoadingDialog(PdfFragment.this);
                    if (PdfFragment.getHostContext(PdfFragment.this) != null) {
                        Toast.makeText(PdfFragment.getHostContext(PdfFragment.this),
                                com.hihonor.notepad.R.string.import_file_fail, Toast.LENGTH_SHORT).show();
                    }
                    PdfFragment.finishImport(PdfFragment.this);
                    return;
                // Import finished. An Integer obj updates the page index before the bookmarks are
                // delivered, and the scroll to msg.arg1 runs last, after onBookmarksLoaded has
                // run. A bundle without "totalCount" gives 0.
                case 32: {
                    Object obj = msg.obj;
                    if (obj instanceof Integer) {
                        PdfFragment.updatePageIndex(PdfFragment.this, (Integer) obj);
                    }
                    Bundle bundleData = msg.getData();
                    int totalCount = bundleData.getInt("totalCount", 0);
                    ArrayList bookmarkList = bundleData.getParcelableArrayList("bookmark");
                    boolean isNeedDeleteFirstPage = bundleData.getBoolean("isNeedDeleteFirstPage");
                    PdfFragment fragment = PdfFragment.this;
                    PdfFragment.onBookmarksLoaded(fragment, bookmarkList, PdfFragment.getImportSource(fragment), totalCount,
                            isNeedDeleteFirstPage);
                    PdfFragment.scrollToPage(PdfFragment.this, msg.arg1);
                    return;
                }
                // Both codes show the same failure toast, but unlike 17 and 144 they do not call
                // finishImport.
                case 64:
                case 80:
                    PdfFragment.dismissLoadingDialog(PdfFragment.this);
                    if (PdfFragment.getHostContext(PdfFragment.this) != null) {
                        Toast.makeText(PdfFragment.getHostContext(PdfFragment.this),
                                com.hihonor.notepad.R.string.import_file_fail, Toast.LENGTH_SHORT).show();
                    }
                    return;
                // The page-limit message is formatted with the fixed count 200, so the text shown
                // does not follow any other limit setting.
                case 96:
                    PdfFragment.dismissLoadingDialog(PdfFragment.this);
                    if (PdfFragment.getHostContext(PdfFragment.this) != null) {
                        String text = String.format(PdfFragment.getHostContext(PdfFragment.this).getResources()
                                .getString(com.hihonor.notepad.R.string.import_file_fial_page_limit),
                                Integer.valueOf(200));
                        Toast.makeText(PdfFragment.getHostContext(PdfFragment.this), text, Toast.LENGTH_SHORT).show();
                    }
                    return;
                case 112:
                    PdfFragment.dismissLoadingDialog(PdfFragment.this);
                    if (PdfFragment.getHostContext(PdfFragment.this) != null) {
                        Toast.makeText(PdfFragment.getHostContext(PdfFragment.this),
                                com.hihonor.notepad.R.string.not_support_encrypted_documents, Toast.LENGTH_LONG)
                                .show();
                    }
                    PdfFragment.finishImport(PdfFragment.this);
                    return;
                // The size-limit message is formatted with the fixed value 300 and goes through
                // ToastUtil instead of a plain Toast.
                case 128:
                    PdfFragment.dismissLoadingDialog(PdfFragment.this);
                    if (PdfFragment.getHostContext(PdfFragment.this) != null) {
                        String text = String.format(PdfFragment.getHostContext(PdfFragment.this).getResources()
                                .getString(com.hihonor.notepad.R.string.load_file_cannot_exceed_size),
                                Integer.valueOf(300));
                        ToastUtil.getInstance().showToast(PdfFragment.getHostContext(PdfFragment.this), text);
                    }
                    return;
                case 144:
                    NotePadLog.debug("PdfFragment", "cancel import dialog");
                    PdfFragment.finishImport(PdfFragment.this);
                    if (PdfFragment.getHostContext(PdfFragment.this) != null) {
                        Toast.makeText(PdfFragment.getHostContext(PdfFragment.this),
                                com.hihonor.notepad.R.string.import_file_fail, Toast.LENGTH_SHORT).show();
                    }
                    return;
                case 1000:
                    if (PdfFragment.getSearchLayout(PdfFragment.this) != null) {
                        PdfFragment.getSearchLayout(PdfFragment.this).setLoadingVisible(true);
                        PdfFragment.getSearchLayout(PdfFragment.this).setEmptyViewVisible(false);
                    }
                    return;
                // The content layout is used without a null check, unlike the search layout in
                // case 1000.
                case 1001:
                    PdfFragment.getContentLayout(PdfFragment.this).setVisibility(View.GONE);
                    return;
                // The edit text is cast to TextView without a null check, so this message must
                // only arrive once the title view exists.
                case 1002:
                    ((TextView) PdfFragment.getEditText(PdfFragment.this))
                            .setText(PdfFragment.getImportTitle(PdfFragment.this));
                    return;
                case 1005:
                    NotePadLog.debug("PdfFragment", "MSG_UPDATE_PICTURE");
                    if (PdfFragment.getNoteEngine(PdfFragment.this) != null) {
                        PdfFragment fragment = PdfFragment.this;
                        fragment.updatePicture(PdfFragment.getNoteUuid(fragment),
                                PdfFragment.getNoteEngine(PdfFragment.this).getNoteEditor().getCurrentPageUuid(),
                                PdfFragment.getNoteEngine(PdfFragment.this));
                    }
                    return;
                // msg.obj must be a String here, otherwise the cast throws. "0" shows the picture
                // hint with visibility 0; anything else hides it with 8.
                case 1006:
                    if ("0".equals((String) msg.obj)) {
                        PdfFragment fragment = PdfFragment.this;
                        PdfFragment.showPickerHint(fragment, 0, 1, PdfFragment.getHostContext(fragment)
                                .getString(com.hihonor.notepad.R.string.please_select_picture));
                        return;
                    } else {
                        PdfFragment.showPickerHint(PdfFragment.this, 8, 1, "");
                        return;
                    }
                default:
                    return;
            }
        }
    };
    /**
     * Unlock result handler. On success (code 0) the note uuid is passed to lockData and the lock
     * icons are refreshed; any other code shows the failure dialog. Both paths are delayed 350 ms,
     * and the pending auth is cleared right away in either case.
     */
    private final FusionAuthHelper.AuthCallback authCallback = new FusionAuthHelper.AuthCallback() {

        private void onUnlockSuccess() {
            PdfFragment.callAssociationDialogAndToast(PdfFragment.this);
            if (PdfFragment.getLockUtils(PdfFragment.this) != null
                    && !TextUtils.isEmpty(PdfFragment.getNoteUuid(PdfFragment.this))) {
                PdfFragment.getLockUtils(PdfFragment.this).lockData(PdfFragment.getNoteUuid(PdfFragment.this), null);
            }
            PdfFragment.refreshLockIcons(PdfFragment.this);
            PdfFragment.updateSplitLockIcon(PdfFragment.this, false);
        }

        // Shows the dialog only while the fragment is added and its activity is alive, so it is
        // never shown on a finishing window.
        private void showAuthFailDialog() {
            Dialog createLockDialog = PdfFragment.createLockDialog(PdfFragment.this, false, false);
            if (createLockDialog == null) {
                NotePadLog.error("PdfFragment", "dialog is null");
                return;
            }
            Activity activity = getActivity();
            if (!isAdded() || activity == null || activity.isFinishing()) {

            } else {
                createLockDialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(activity, createLockDialog);
            }
        }

        @Override
        public void onAuthCompleted(int i) {
            // Without a post handler or dialog host the result is dropped, and the pending auth is
            // then not cleared either.
            if (PdfFragment.getPostHandler(PdfFragment.this) == null || PdfFragment.getDialogHost(PdfFragment.this) == null) {
                NotePadLog.error("PdfFragment", " onAuthCompleted mHandler == null return ");
                return;
            }
            if (i == 0) {
                PdfFragment.getPostHandler(PdfFragment.this).postDelayed(this::onUnlockSuccess, 350L);
            } else {
                PdfFragment.getPostHandler(PdfFragment.this).postDelayed(this::showAuthFailDialog, 350L);
            }
            PdfFragment.clearPendingAuth(PdfFragment.this, null);
        }

        @Override
        public void onQueryCompleted(boolean supported, FusionAuthType type) {}
    };
    /**
     * Lighter unlock callback: only a success (code 0) clears the locked mask and marks the unlock
     * as pending. Failures just clear the pending auth.
     */
    private final FusionAuthHelper.AuthCallback authHelper = new FusionAuthHelper.AuthCallback() {
        private void refreshLockState2() {
            PdfFragment.updateLockedMask(PdfFragment.this, false);
            PdfFragment.setUnlockPending(PdfFragment.this, true);
        }

        @Override
        public void onAuthCompleted(int i) {
            if (i == 0 && PdfFragment.getPostHandler(PdfFragment.this) != null) {
                PdfFragment.getPostHandler(PdfFragment.this).postDelayed(this::refreshLockState2, 350L);
            }
            PdfFragment.clearPendingAuth(PdfFragment.this, null);
        }

        @Override
        public void onQueryCompleted(boolean supported, FusionAuthType type) {}
    };
    LockViewWrapper.UnLockClkListener unlockClickListener = new LockViewWrapper.UnLockClkListener() {
        @Override
        public void onUnlockClick(int i) {
            PdfFragment.invokeDealWithClickUnLock(PdfFragment.this, i);
        }
    };
    /**
     * The flag passed on is the inverse of isWindowCompact, so true means a non-compact window. A
     * new animation is started only when none is running, so repeated taps during an expand or
     * collapse are ignored.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean isWindowCompact2 = !CommonUtils2.isWindowCompact(getActivity());
            if (PdfFragment.getUndoRedoManager(PdfFragment.this) != null) {
                PdfFragment.getUndoRedoManager(PdfFragment.this)
                        .updateLayout(PdfFragment.getHostContext(PdfFragment.this), isWindowCompact2);
            }
            if (PdfFragment.getBottomTextToolBar(PdfFragment.this) == null) {
                PdfFragment.setToolbarWidget(PdfFragment.this, new ExpandAnimation());
            }
            // Detailed path loading is turned off for the duration of the animation and turned
            // back on at its end, and the editor is notified each time.
            PdfFragment.getBottomTextToolBar(PdfFragment.this).setOnAnimStateChangeListener(new ExpandAnimation.AnimStateChangeListener() {
                @Override
                public void onAnimStart() {
                    if (PdfFragment.getNoteEngine(PdfFragment.this) != null) {
                        PdfFragment.getNoteEngine(PdfFragment.this).setIsLoadDetailPath(false);
                        PdfFragment.getNoteEngine(PdfFragment.this).getNoteEditor().notifyDataSetChanged();
                    }
                }

                @Override
                public void onAnimEnd() {
                    if (PdfFragment.getNoteEngine(PdfFragment.this) != null) {
                        PdfFragment.getNoteEngine(PdfFragment.this).setIsLoadDetailPath(true);
                        PdfFragment.getNoteEngine(PdfFragment.this).getNoteEditor().notifyDataSetChanged();
                    }
                }
            });
            if (!PdfFragment.getBottomTextToolBar(PdfFragment.this).isAnimating()) {
                PdfFragment.getBottomTextToolBar(PdfFragment.this)
                        .startAnimation(PdfFragment.getNoteActivity(PdfFragment.this), isWindowCompact2);
                PdfFragment.invokeResetLockMask(PdfFragment.this, isWindowCompact2);
                CommonUtils2.applyDisplayMode(getActivity(), isWindowCompact2);
            }
        }
    };
    /**
     * Shows the restore toast. Outside the editor screen with callbacks present, the note list is
     * refreshed in place; otherwise the activity finishes.
     */
    private final Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            Activity activity = getActivity();
            if (activity == null) {
                NotePadLog.error("PdfFragment", "activity is null");
                return;
            }
            if ((activity instanceof NotePadActivity) && PdfFragment.getCallBacks(PdfFragment.this) != null) {
                PdfFragment.getCallBacks(PdfFragment.this).refreshNoteFragment();
            }

            String string = activity.getString(com.hihonor.notepad.R.string.toast_recently_restore_note_single);
            Toast.makeText(activity, string, Toast.LENGTH_LONG).show();
            if (!CommonUtils2.isNoteEditorScreen(activity) && PdfFragment.getCallBacks(PdfFragment.this) != null) {
                PdfFragment.invokeDealExpandClick(PdfFragment.this);
                PdfFragment.getCallBacks(PdfFragment.this).deleteNotesOnMore(false);
                return;
            }
            activity.finish();
        }
    };
    /**
     * Outside NoteEditorActivity with callbacks present, the note list is updated. Inside the
     * editor the activity finishes; in any other case the data reloads.
     */
    private final Runnable deleteRunnable = new Runnable() {
        @Override
        public void run() {
            if (!(PdfFragment.getNoteActivity(PdfFragment.this) instanceof NoteEditorActivity)
                    && PdfFragment.getCallBacks(PdfFragment.this) != null) {
                PdfFragment.invokeDealExpandClick(PdfFragment.this);
                PdfFragment.getCallBacks(PdfFragment.this).deleteNotesOnMore(true);
            } else if (getActivity() instanceof NoteEditorActivity) {
                ((NoteEditorActivity) getActivity()).finishNoteEditorActivity(false);
            } else {
                PdfFragment.reloadData(PdfFragment.this);
            }
        }
    };
    /**
     * Places the tips popup above its anchor. The text width is capped at two thirds of the
     * fragment's visible width; for example 900 px gives 600. The popup is raised by the laid-out
     * text height plus 32dp.
     */
    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {

            Activity activity = getActivity();
            if (!isAdded() || activity == null || activity.isFinishing()) {
                return;
            }
            Rect rect = new Rect();
            // getView() is used here after the isAdded check, and a negative visible width aborts.
            getView().getGlobalVisibleRect(rect);
            int i = rect.right - rect.left;
            if (PdfFragment.getHostContext(PdfFragment.this) == null || i < 0) {
                return;
            }
            TextView view = (HwTextView) PdfFragment.getContentView2(PdfFragment.this)
                    .findViewById(com.hihonor.notepad.R.id.tv_tips_content);
            if (view == null || PdfFragment.getPopupAnchor(PdfFragment.this) == null
                    || PdfFragment.getTipsPopup(PdfFragment.this) == null) {
                return;
            }
            int i2 = (i * 2) / 3;
            view.setMaxWidth(i2);
            int[] iArr = new int[2];
            PdfFragment.getPopupAnchor(PdfFragment.this).getLocationInWindow(iArr);
            TextPaint paint = view.getPaint();
            // A StaticLayout with the same paint and max width gives the height the text will wrap
            // to before the popup is shown.
            Layout tempLayout = new StaticLayout(view.getText().toString(), paint, i2, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

            int dimension = PdfFragment.getHostContext(PdfFragment.this).getResources()
                    .getDimensionPixelOffset(com.hihonor.notepad.R.dimen.dimen_32dp) + tempLayout.getHeight();
            int width = tempLayout.getWidth();
            int i3 = iArr[0];
            // 从右到左布局时弹窗右边缘对齐锚点右边缘
            if (NotesUtils.isRtlLayout()) {
                i3 = iArr[0] - (width - PdfFragment.getPopupAnchor(PdfFragment.this).getWidth());
            }
            ((PopupWindow) PdfFragment.getTipsPopup(PdfFragment.this))
                    .showAtLocation(PdfFragment.getPopupAnchor(PdfFragment.this), 0, i3, iArr[1] - dimension);
        }
    };
    /**
     * 书签回调
     */
    BookmarkManager.BookmarkDataStateCallback bookmarkListener = new BookmarkSuccessCallback(this);
    private Runnable postRunnable = new Runnable() {
        @Override
        public void run() {
            PdfFragment.refreshPageList(PdfFragment.this);
        }
    };
    private PenkitNoteTitleLayout.OnEditTitleClickListener titleClickListener = new PenkitNoteTitleLayout.OnEditTitleClickListener() {
        @Override
        public void onSpinDownClk(String str, boolean z) {
            // The folder list is loaded only when the flag is false. Folders are read off the main
            // thread, and the popup is shown only if the activity is still attached when the
            // result arrives.
            if (!z) {
                ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, List<EntityFolder>>(new Void[0]) {
                    @Override
                    protected List<EntityFolder> doInBackground(Void... voidArr) {
                        return new FolderDataController().getAllSortData(1, "default_account_uuid", 1004);
                    }

                    @Override
                    protected void onPostExecute(List<EntityFolder> list) {
                        super.onPostExecute(list);
                        if (getActivity() != null) {
                            KeyBoardUtils.hideSoftInput(getActivity());
                            PdfFragment.getTitleLayout(PdfFragment.this).showPenkitPopWindow(list,
                                    PdfFragment.getTitleAnchorView(PdfFragment.this),
                                    PdfFragment.getAnchorView(PdfFragment.this).getPaddingStart(),
                                    PdfFragment.getAnchorView(PdfFragment.this).getPaddingEnd(),
                                    getSpinnerHeight(), getSpinnerWidth());
                        }
                    }
                });
            }
        }

        @Override
        public void afterTextChanged(String str, boolean z) {}
    };

    /**
     * Any stylus broadcast just re-reads the stylus state; the intent content is not looked at.
     */
    private class StylusBroadcastReceiver extends BroadcastReceiver {
        private StylusBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            NotePadLog.debug("PdfFragment", "onReceive StylusBroadCastReceiver : " + PdfFragment.getStylusState(PdfFragment.this));
            PdfFragment.refreshStylusState(PdfFragment.this);
        }
    }

    /**
     * Reason a save was started; saveTriggerType and pendingSaveType both start at TYPE_INVALID,
     * meaning no save has been requested yet.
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

}
