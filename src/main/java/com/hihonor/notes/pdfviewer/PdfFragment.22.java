package com.hihonor.notes.pdfviewer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.fusionauth.FusionAuthInfo;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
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
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.handwriting.views.HnHorizontalScrollView;
import com.hihonor.notes.locked.presenter.LockedDataPresenterImpl;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PopWindowSelector;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.BottomTextToolBar;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataManager;
import com.hihonor.notes.pdfviewer.impl.PictureCallbackAdapter;
import com.hihonor.notes.pdfviewer.ink.InkRestorationHelper;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.pdfviewer.view.WaitingView;
import com.hihonor.notes.pdfviewer.view.grid.GridAnimationView;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.HSearchLayout;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.magicsearch.MagicSearchByNoteListener;
import com.hihonor.notes.search.magicsearch.QueryResultBean;
import com.hihonor.notes.search.magicsearch.QueryTaskManager;
import com.hihonor.notes.settings.services.SmartHandwritingServiceManager;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.CameraUtils;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;

import ui.editor.EditorModeController;
import notes.host.NoteFragmentHost;
import pdf.thumbnail.LoadingDialogController;
import app.search.local.LocalSearchManager;
import logging2.NotePadLog;
import notehelper.NoteHelper;
import pdfcallback.PageParamsProvider;
import pdfcallback.PdfToolBarListener;
import pdfcallback.PdfViewCallback;
import app.search.SearchLogger;
import app.search.SearchResultConvert;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PdfFragment extends BaseLifecycleFragment implements NoteFragmentHost<PdfFragment>, PreviewFlingLayout.PreviewFlingListener, LockedResultCallback, DialogEventCallBack, PdfViewCallback, PdfToolBarListener, IPageDataInitListener, IPenColor, NoteDataAutoSaveManager.AutoSaveListener, OnCanvasTouchListener, OnImageEditListener, KeyBoardListenerHelper.OnKeyBoardChangeListener, PageParamsProvider, ShareProvider.ShareListener, PdfBackgroundAdapter.StylusAdapterListener, ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener, NotePreviewLayout.OperateListener, OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {
    private String noteUuid;
    private float amplifierScale;
    private float amplifierPanelHeight;
    private NotePageParams pageParams;
    private ValueAnimator animator;
    private WaitingView waitingProgress;
    private boolean waitingLocked;
    private IHnNoteEngine noteEngine;
    private ValueAnimator scrollOutAnimator;
    private ValueAnimator scrollBackAnimator;
    private LockedDataPresenterImpl lockPresenter;
    private TopToolBar topToolBar;
    private BottomTextToolBar bottomTextToolBar;
    private NotePreviewLayout previewLayout;
    private NotePreviewLayout fullPreviewLayout;
    private Handler handler;
    private PictureCallbackAdapter pictureCallbackAdapter;
    private InkRestorationHelper inkRestorationHelper;
    private LoadingDialogController loadingController;
    private HSearchLayout searchLayout;
    private int previewOffset;
    private CameraUtils cameraUtils;
    private Runnable pendingRunnable;
    private View previewView;
    private HonorReceiver honorReceiver;
    private Context context;
    private Uri pdfUri;
    private SmartHandwritingServiceManager handwritingServiceManager;
    private PopWindowSelector popWindowSelector;
    private boolean noteLoaded;
    private HwPopupWindow popupWindow;
    private GridAnimationView gridAnimationView;
    private HwPopupWindow popupWindow2;
    private boolean pageItemCanMove;
    private final int defaultMargin;
    private final int smallMargin;
    private final int largeMargin;
    private final int previewItemWidth;
    private final int previewItemHeight;
    private final int previewColumnCount;
    private final float previewScale;
    private final int animationDuration;
    private final int[] location;
    boolean isFirstLoad;
    PdfBackgroundAdapter backgroundAdapter;
    private final CopyOnWriteArrayList<PdfPageState> pageList;
    private Intent intent;
    private NoteHelper noteHelper;
    private boolean isEditMode;
    private int pageCount;
    private EnumNoteMode noteMode;
    private int orientation;
    private boolean isScrolling;
    private int selectPage;
    private long lastClickTime;
    private boolean needRefresh;
    private int rightToolBarScrollRange;
    private boolean rightToolBarAnimating;
    private boolean rightToolBarAnimCanceled;
    private final Handler mainHandler;
    LockViewWrapper.UnLockClkListener unlockClickListener;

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
            if (needShowPreview() && previewView.getVisibility() != 0) {
                mainHandler.postDelayed(() -> showPreview(), 50L);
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
                    PdfFragment.setRightToolBarAnimating(PdfFragment.this, true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!PdfFragment.isRightToolBarAnimCanceled(PdfFragment.this)) {
                        PdfFragment.getScrollBackAnimator(PdfFragment.this).start();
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
                    if (!PdfFragment.isRightToolBarAnimCanceled(PdfFragment.this)) {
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

    static NotePageParams getPageParams(PdfFragment fragment) {
        return fragment.pageParams;
    }

    static void setRightToolBarAnimCanceled(PdfFragment fragment, boolean canceled) {
        fragment.rightToolBarAnimCanceled = canceled;
    }

    static void accessRefreshToolBarState(PdfFragment fragment) {
        fragment.refreshToolBarState();
    }

    static void accessDismissAllPopup(PdfFragment fragment) {
        fragment.dismissAllPopup();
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
        dealWithPreVeryDialogClick(info.getClickType());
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
        loadNote(isSameNote);
        setLockStatus();
    }

    private void exportNoteFile(String uuid) {
        String timeString = NotesUtils.getCurrentTimeString();
        saveNoteFile(uuid, new File(FileOperationManager.getNoteDir(uuid), NotesUtils.getPdfFileName(timeString)), 2);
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

    static void accessOpenPdf(PdfFragment fragment, Uri uri, boolean z3) {
        fragment.openPdf(uri, z3);
    }

    static void accessShowMorePopup(PdfFragment fragment, View view) {
        fragment.showMorePopup(view);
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
        if (previewParent.getVisibility() == 8) {
            return;
        }
        // The slide direction follows the layout direction.
        ObjectAnimator slideAnimator = !NotesUtils.isLayoutRtl()
                ? ObjectAnimator.ofFloat(previewParent, "translationX", new float[]{0.0F, -offset})
                : ObjectAnimator.ofFloat(previewParent, "translationX", new float[]{0.0F, offset});
        AnimatorSet set = new AnimatorSet();
        set.setDuration(400L);
        set.setInterpolator(AnimationUtils.loadInterpolator(getContext(), 34078893));
        // A bottom-docked preview slides down by the offset; a side preview slides sideways
        // instead.
        if (isPreviewAtBottom()) {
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
                    PdfFragment.setSelectPageIndex(PdfFragment.this, -1);
                }
                // For a docked preview the content widens to MATCH_PARENT (-1) and slides from
                // half the offset back to 0, e.g. offset 400 gives a 200 px slide. The sign flips
                // under RTL.
                if (!PdfFragment.isPreviewFloating(PdfFragment.this)) {
                    if (PdfFragment.getContentContainer(PdfFragment.this) != null) {
                        ViewGroup.LayoutParams layoutParams = PdfFragment.getContentContainer(PdfFragment.this).getLayoutParams();
                        layoutParams.width = -1;
                        PdfFragment.getContentContainer(PdfFragment.this).setLayoutParams(layoutParams);
                    }
                    ObjectAnimator contentAnimator = !NotesUtils.isLayoutRtl()
                            ? ObjectAnimator.ofFloat(PdfFragment.getContentContainer(PdfFragment.this), "translationX",
                            new float[]{offset / 2, 0.0F})
                            : ObjectAnimator.ofFloat(PdfFragment.getContentContainer(PdfFragment.this), "translationX",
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
                PdfFragment.onPreviewClosed(PdfFragment.this, previewParent);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PdfFragment.onPreviewClosed(PdfFragment.this, previewParent);
            }
        });
        set.start();
        NotePadReporter.reportEvent(context, 732);
    }

    private void handleFailedShare() {
        // Only a share intent or share mode falls back to a new page; otherwise the failure is
        // just logged.
        if (!isShareIntent(intent) && !isShareMode()) {
            NotePadLog.warn(TAG, "error, but not share to handWriting view");
            return;
        }
        if (pageParams == null) {
            NotePadLog.warn(TAG, "mPageParams is null, return");
            return;
        }
        // The page is created on the calling thread and opened later through the handler.
        EntityPage page = NoteDataManager.getInstance().createPage(noteUuid, "start", pageParams);
        handler.post(() -> openFailedSharePage(page));
    }

    private void showConfirmDialog() {
        Dialog dialog = createAlertDialog(true, false);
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
            view.setVisibility(show ? 0 : 8);
            setToolBarEnabled(!show);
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
            layout.refreshItemState();
            previewLayout.setPageItemCanMove(canMove);
            if (!canMove) {
                previewLayout.cancelItemMove();
            }
        }
        NotePreviewLayout fullLayout = fullPreviewLayout;
        if (fullLayout != null) {
            fullLayout.refreshItemState();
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
                List beanList = new LocalSearchManager().searchLocalByNoteId(PdfFragment.getListeners(PdfFragment.this),
                        PdfFragment.getNoteUuid2(PdfFragment.this), keyword);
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
                    PdfFragment.applySearchResult(PdfFragment.this, pageSearchBeanMap, keyword);
                } else if (searchType == 1) {
                    PdfFragment.applyNextSearchResult(PdfFragment.this, pageSearchBeanMap, keyword);
                } else {
                    SearchLogger.logWarning(TAG, "search type error: searchType = " + searchType);
                }
            }

            private void handleLocalNoResult(int searchType) {
                SearchLogger.logDebug(TAG, "local search no result");
                // Type 1 misses are handled separately; type 0 cancels message 1000, resets state
                // and shows the empty view without the loading view.
                if (searchType == 1) {
                    PdfFragment.handleLocalSearchMiss(PdfFragment.this);
                    return;
                }

                if (searchType == 0) {
                    PdfFragment.getMainHandler(PdfFragment.this).removeMessages(1000);
                    PdfFragment.resetSearchState(PdfFragment.this, searchType);
                    if (PdfFragment.getSearchLayout(PdfFragment.this) != null) {
                        PdfFragment.getSearchLayout(PdfFragment.this).setEmptyViewVisible(true);
                        PdfFragment.getSearchLayout(PdfFragment.this).setLoadingVisible(false);
                    }
                }
            }

            private void dispatchKitResult(int searchType, Map pageSearchBeanMap, String keyword) {
                if (searchType == 0) {
                    PdfFragment.applySearchResult(PdfFragment.this, pageSearchBeanMap, keyword);
                } else if (searchType == 1) {
                    PdfFragment.applyNextSearchResult(PdfFragment.this, pageSearchBeanMap, keyword);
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
}
