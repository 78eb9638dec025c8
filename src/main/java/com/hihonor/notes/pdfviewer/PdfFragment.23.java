package com.hihonor.notes.pdfviewer;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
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
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.RulerTool;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkAigcManager;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.ink.InkRestorationHelper;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.math.MathHelper;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.search.HSearchLayout;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.notes.search.magicsearch.QueryTaskManager;
import com.hihonor.notes.search.magicsearch.QueryThreadManager;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NoteCoverViewLayout;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.hihonor.notes.blur.presenter.BaseBlurPresenter;
import com.hihonor.notes.locked.presenter.LockedDataPresenterImpl;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.supercontinue.TalroRelManager;
import app.search.SearchLogger;
import app.collect.anim.CollectDrawable;
import logging2.NotePadLog;
import notes.host.NoteFragmentHost;
import ui.editor.EditorModeController;
import screen.FoldScreenUtils2;
import pdfpage.PageParamsProvider;
import pdfpage.PdfPageCallback;
import pdfpage.PdfToolBarListener;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PdfFragment extends BaseLifecycleFragment implements NoteFragmentHost<PdfFragment>,
    PreviewFlingLayout.PreviewFlingListener, LockedResultCallback, DialogEventCallBack,
    PdfPageCallback, PdfToolBarListener, IPageDataInitListener, IPenColor,
    NoteDataAutoSaveManager.AutoSaveListener, OnCanvasTouchListener, OnImageEditListener,
    KeyBoardListenerHelper.OnKeyBoardChangeListener, PageParamsProvider, ShareProvider.ShareDocTypeListener,
    PdfBackgroundAdapter.StylusAdapterListener, ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener,
    NotePreviewLayout.OperateListener,
    OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {

    private static final String TAG = "PdfFragment";
    private NoteCoverViewLayout coverViewLayout;
    private String pdfAttachDir;
    private LinearLayout contentLayout;
    private String pdfDocPath;
    private String noteUuid;
    private HwImageView coverImageView;
    private HwTextView hintTextView;
    public MathHelper pdfDocument;
    private LinearLayout innerLayout;
    private ContentObserver settingsObserver;
    private FrameLayout customViewContainer;
    private ValueAnimator animator;
    private IHnNoteEngine noteEngine;
    private Activity activity;
    private LockedDataPresenterImpl lockPresenter;
    private IHnNoteView noteView;
    private TopToolBar topToolBar;
    private NotePreviewLayout previewLayout;
    private NotePreviewLayout secondPreviewLayout;
    private Handler handler;
    private View bottomOverlay;
    private InkRestorationHelper inkManager;
    private View previewView;
    private SearchResultBean searchResult;
    private HSearchLayout searchLayout;
    private int pageCount;
    private BookmarkManager bookmarkManager;
    private String searchKeywords;
    private View.OnLayoutChangeListener layoutChangeListener;
    private String pdfPath;
    private FrameLayout leftPreviewContainer;
    private FrameLayout canvasContainer;
    private FrameLayout secondaryContainer;
    private View bottomBarView;
    private int lastPageIndex;
    private boolean previewOpened;
    private int currentPageIndex;
    private View accessibilityView;
    private Context context;
    private HwTextView deletedNoteDetailView;
    private boolean locked;
    private boolean firstShown;
    private final int STATE_IDLE;
    private final int marginTop;
    private final int marginBottom;
    boolean forceScaleReset;
    PdfBackgroundAdapter backgroundAdapter;
    private List<String> searchHitPicList;
    private final CopyOnWriteArrayList<PdfPageState> pageList;
    private Boolean isDeleted;
    private CollectDrawable collectDrawable;
    private boolean lockViewEnabled;
    private boolean pendingRefresh;
    private int pageOffset;
    private EnumNoteMode noteMode;
    private boolean searchActive;
    private final Handler mainHandler;
    private final boolean allowEdit;
    private final Map<String, Runnable> pendingSaveTasks;
    private boolean mEngineAttached;
    private long lastSaveTime;
    private final FusionAuthHelper.AuthCallback authCallback;
    LockViewWrapper.UnLockClkListener mUnLockClkListener;
    BookmarkManager.BookmarkDataStateCallback bookmarkListener;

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
            previewLayout.clearListeners();
            previewParent.removeView(previewLayout);
            previewLayout = null;
        }
        if (secondaryContainer != null) {
            secondaryContainer.setScrollY(0);
        }
        if (secondPreviewLayout != null) {
            secondPreviewLayout.cancelAnimations();
            secondPreviewLayout.releaseResources();
            secondPreviewLayout.clearListeners();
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
        bottomOverlay.setVisibility((!isNoteLocked() || !lockViewEnabled) && !isDeleted.booleanValue()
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
            BookmarkAigcManager.TaskState taskState = bookmarkManager.getTaskState();
            if (taskState == BookmarkAigcManager.TaskState.RUNNING
                || taskState == BookmarkAigcManager.TaskState.PREPARING) {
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
            TalroRelManager.getInstance().sendUri(uri);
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
                                && PdfFragment.getNoteActivity(PdfFragment.this) != null
                                && !PdfFragment.getNoteActivity(PdfFragment.this).isFinishing()) {
                                // Screen modes 0 and 2 both count as full display for the inset
                                // check below.
                                boolean fullDisplayMode =
                                    FoldScreenUtils2.getScreenMode(PdfFragment.getNoteActivity(PdfFragment.this)) == 0
                                    || FoldScreenUtils2.getScreenMode(PdfFragment.getNoteActivity(PdfFragment.this))
                                    == 2;
                                FrameLayout.LayoutParams layoutParams =
                                    (FrameLayout.LayoutParams) contentView.getLayoutParams();
                                int height = PdfFragment.getNoteActivity(PdfFragment.this).getWindow()
                                    .getDecorView().getHeight();
                                Rect rect = new Rect();
                                PdfFragment.getNoteActivity(PdfFragment.this).getWindow().getDecorView()
                                    .getWindowVisibleDisplayFrame(rect);
                                int bottomMargin;
                                if (CommonUtils2.isNavigationBarVisible(PdfFragment.getNoteActivity(PdfFragment.this))) {
                                    bottomMargin = NavigationBarUtils.getNavigationBarHeight(
                                        PdfFragment.this.getActivity());
                                } else {
                                    bottomMargin = 0;
                                }
                                // On fold devices in magic-window or floating-window mode, the
                                // margin is always 0.
                                if (CommonUtils2.isFoldDevice()
                                    && (CommonUtils2.isMagicWindowMode(PdfFragment.getNoteActivity(PdfFragment.this))
                                    || CommonUtils2.isFloatingWindowMode(
                                    PdfFragment.getNoteActivity(PdfFragment.this)))) {
                                    bottomMargin = 0;
                                }
                                if (PdfFragment.needsBottomInset(PdfFragment.this)) {
                                    // A full-display window that reaches the bottom of the decor
                                    // view, or gesture navigation, leaves no bar to clear.
                                    if (fullDisplayMode && rect.bottom == height
                                        || CommonUtils2.isGestureNavigation(
                                        PdfFragment.getNoteActivity(PdfFragment.this))) {
                                        bottomMargin = 0;
                                    }
                                    // A visible action bar, bottom text toolbar or soft keyboard
                                    // already covers the bottom, so no extra margin is added.
                                    if (actionBar.getMeasuredHeight() > 0
                                        || PdfFragment.getBottomTextToolBar(PdfFragment.this) != null
                                        && PdfFragment.getBottomTextToolBar(PdfFragment.this).getVisibility()
                                        == View.VISIBLE
                                        || NotesUtils.isSoftInputShown(PdfFragment.this.getActivity())) {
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
                            if (PdfFragment.getNoteActivity(PdfFragment.this) != null
                                && !PdfFragment.getNoteActivity(PdfFragment.this).isFinishing()
                                && !PdfFragment.getNoteActivity(PdfFragment.this).isDestroyed()) {
                                if (view.getMeasuredHeight() == 0) {
                                    this.hasHeight = false;
                                    BaseBlurPresenter.BlurUpdater.updateBlur(view);
                                }
                                if (view.getMeasuredHeight() > 0 && !this.hasHeight) {
                                    this.hasHeight = true;
                                    BaseBlurPresenter.BlurUpdater.updateBlur(view);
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
    public void scrollSearchToPosition(NotePreviewLayout previewView, int position) {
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
    public void onPreviewClosed() {
        restoreEditMode();
    }

    @Override
    public void onSingleTapUp2(boolean editStylus) {
        // Hosted in NotePadActivity, taps only open the editor when the split mode equals 1.
        boolean needCheckSplit
            = getActivity() instanceof NotePadActivity && CommonUtils2.getSplitMode(getActivity()) != 1;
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
        CommonUtils2.startEditorIntent(this, intent);
        // The fragment leaves once the editor intent is started.
        leaveAfterEdit();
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
        if (noteEngine != null && HandWritingView.isMathRecognitionSupported()
            && HandWritingView.isMathRecognitionEnabled()) {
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
        handler.post(() -> updatePageState(bookmark, pageUuid));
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
            int[] time = DateFormatUtils.splitRemainTime(remainedTime);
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
            QueryThreadManager.getInstance().execute(() -> searchOnlyPics());
        } else {
            SearchLogger.logDebug(TAG, "out search clear");
            QueryTaskManager.getInstance().cancelCurrentInternalTask();
            resetSearchState();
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
        if (!locked) {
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
    }
}
