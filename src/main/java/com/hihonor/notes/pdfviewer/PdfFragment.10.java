package com.hihonor.notes.pdfviewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.ExportLongImageManager;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ReturnNavigator;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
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
import com.hihonor.notepad.db.data.HandPresetNotesHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PenkitNoteTitleLayout;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.AITool;
import com.hihonor.notes.painttoolbar.BaseTopTool;
import com.hihonor.notes.painttoolbar.BottomTextToolBar;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkManager;
import com.hihonor.notes.pdfviewer.impl.ForeGroundPictureListenerImpl;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataManager;
import com.hihonor.notes.pdfviewer.impl.PictureCallbackAdapter;
import com.hihonor.notes.pdfviewer.ink.InkRestorationHelper;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.NoteToolbarPopup;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.pdf.PageChangedUtils;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import ui.editor.EditorModeController;
import notes.host.NoteFragmentHost;
import pdf.thumbnail.LoadingDialogController;
import logging2.NotePadLog;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.beltalia.androidpdfium.PdfcoreSDK;

import pdflistener.PageParamsProvider;
import pdflistener.PdfActionListener;
import pdflistener.PdfToolBarListener;

public class PdfFragment extends BaseLifecycleFragment implements
        NoteFragmentHost<PdfFragment>, PreviewFlingLayout.PreviewFlingListener,
        LockedResultCallback, DialogEventCallBack, PdfActionListener,
        PdfToolBarListener, IPageDataInitListener, IPenColor,
        NoteDataAutoSaveManager.AutoSaveListener, OnCanvasTouchListener, OnImageEditListener,
        KeyBoardListenerHelper.OnKeyBoardChangeListener, PageParamsProvider, ShareProvider.ShareListener,
        PdfBackgroundAdapter.StylusAdapterListener, ForegroundNoteAdapter.ForegroundListener,
        ISlideToAddListener, NotePreviewLayout.OperateListener,
        OnPageScrollChangeListener, OnCanvasTouchMathListener,
        OnMathEditListener, EditorModeController {
    private PenkitNoteTitleLayout titleLayout;
    private long importStartTime;
    private String noteTitle;
    private HwImageView aiNotesTipsCancel;
    private NotePageParams pageParams;
    private boolean loadDeferred;
    private IHnNoteEngine noteEngine;
    private IHnNoteView noteView;
    private RelativeLayout lockLayout;
    private RelativeLayout appbarLockLayout;
    private TopToolBar topToolBar;
    private View containerView;
    private ImageView appbarLockView;
    private BottomTextToolBar bottomTextToolBar;
    private LockViewWrapper lockViewWrapper;
    private PopupMenu popupMenu;
    private View longImageShareButton;
    private FusionAuthContext fusionAuthContext;
    private NoteToolbarPopup toolbarPopup;
    private int[] pageIndexes;
    private PictureCallbackAdapter pictureCallbackAdapter;
    private InkRestorationHelper inkManager;
    private ForeGroundPictureListenerImpl childFragment;
    private SearchResultBean searchResult;
    private LoadingDialogController loadingDialogController;
    private String pendingTitle;
    private int errorCode;
    private ProgressDialog progressDialog;
    private BookmarkManager bookmarkManager;
    private EntityNote note;
    private FrameLayout secondaryContainer;
    private View contentView;
    private RelativeLayout editLayout;
    private Context context;
    private FrameLayout contentFrame;
    private final int marginTop;
    private final int marginBottom;
    private final int marginStart;
    private final int marginEnd;
    private final int spacing;
    private long lastSaveTime;
    private final int[] pageSizes;
    PdfBackgroundAdapter backgroundAdapter;
    private final CopyOnWriteArrayList<PdfPageState> pageList;
    private Intent launchIntent;
    private List<AlertDialog> dialogList;
    private int lastPageIndex;
    private BottomTextToolBar.VisibilityCallback toolBarListener;
    private int pendingJumpIndex;
    private final boolean allowEdit;
    private boolean isEditable;
    private int currentPageMode;
    private int pageCount;
    private long saveTimestamp;
    private boolean awaitingSave;
    private final Map<String, PageBackgroundParams> pageBackgrounds;
    private final List<PageBackgroundParams> pageBackgroundList;
    private Handler delayHandler;
    private PdfcoreSDK pdfSdk;
    private final Handler mainHandler;
    LockViewWrapper.UnLockClkListener unlockClickListener;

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
        ViewGroup.LayoutParams layoutParams = secondaryContainer.getLayoutParams();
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
        CommonUtils2.startActivitySafely(this, intent);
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
                noteEngine.jump(pageList.get(pendingJumpIndex).getPage().uuid);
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
        File file = new File(this.context.getCacheDir() + "/" + FileUtils2.getSafeFileName(noteTitle) + ".png");
        if (noteEditor != null && selectedPages.size() > 0) {
            ExportLongImageManager.getInstance().exportLongImage(file, selectedPages, noteEditor,
                    new ExportLongImageManager.LongImageCallback() {
                private void dismissLoading() {
                    PdfFragment.invokeCancelWaitDialog(PdfFragment.this);
                }

                private void shareImage(File imageFile) {
                    ArrayList<Uri> uris = new ArrayList<>();
                    uris.add(FileProvider.getUriForFile(PdfFragment.getHostContext(PdfFragment.this),
                            "com.hihonor.notepad", imageFile));
                    // The wait dialog is cancelled only after the share has been started.
                    PdfFragment.this.startShareByType("image/*", uris);
                    PdfFragment.invokeCancelWaitDialog(PdfFragment.this);
                }

                @Override
                public void onLongPictureCreatedSuccess(File imageFile) {
                    NotePadLog.info("PdfFragment", "OnPageShareLongImage :  onLongPictureCreatedSuccess");
                    // Export callbacks may arrive off the main thread, so sharing and dismissing
                    // the dialog are posted to the main thread.
                    ThreadManager.getInstance().postToMain(() -> shareImage(imageFile));
                }

                @Override
                public void onLongPictureCreatedFailed() {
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
        AccessibilityUtils.setClassName(containerView, ImageView.class.getName());
        AccessibilityUtils.setClassName(longImageShareButton, ImageView.class.getName());
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons do nothing once isDocLoaded reports true; they differ only in the
                // pre-verify flag passed before the preview panel opens.
                if (PdfFragment.isDocLoaded(PdfFragment.this)) {
                    return;
                }
                PdfFragment.setPreVerifyPending(PdfFragment.this, false);
                refreshPreviewLayout(0);
                PdfFragment.showPreviewPanel(PdfFragment.this);
            }
        });

        longImageShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PdfFragment.isDocLoaded(PdfFragment.this)) {
                    return;
                }
                PdfFragment.setPreVerifyPending(PdfFragment.this, true);
                refreshPreviewLayout(0);
                PdfFragment.showPreviewPanel(PdfFragment.this);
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
        fragment.startSave2();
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
                PreferenceUtil2.setHandWritingPickType(fileType);
            }
        }

        checkImportStatus(uri);
    }

    private AITool getAiTool() {
        if (topToolBar != null) {
            BaseTopTool baseTopTool =
                    topToolBar.getTopToolContainer().getTool(AITool.class);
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
        dispatchIntent(intent, intentJson);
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
        fragment.clearPendingState();
    }

    static void invokeOpenAmplifierPanel(PdfFragment fragment) {
        fragment.openAmplifierPanel();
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
                    (dialogInterface, which) -> cancelLockReset(dialogInterface, which))
                    .setPositiveButton(com.hihonor.notepad.R.string.hn_grantpermission_dlg_set,
                    (dialogInterface, which) -> resetLockPin(settingsIntent, dialogInterface, which));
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
            mainHandler.postDelayed(new CancelWaitTask(this), lastSaveTime);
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
                    openImportedFile(file);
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
                .getStringPreference(context, "create_preset_note", ""))) {
            CommonUtils2.putStringPreference(context,
                    "create_preset_note", handWritingStr);
            PreferenceUtil2.setPresetHandwritingNote(false);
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
                .filter(pdfPageState -> TextUtils.equals(pdfPageState.getPage().uuid, uuid))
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
            mainHandler.postDelayed(new FinishWaitTask(this),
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
}
