package com.hihonor.notes.pdfviewer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import app.cloud.codec.CloudSyncUtils;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.IAIHandWritingListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ILassoEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPagePasteListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.locked.view.LockedSettingNaviActivity;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.penbox.FloatPenBoxManager;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.PictureLoadManager;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.pdfviewer.view.WaitingView;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NoteCoverViewLayout;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import ui.editor.EditorModeController;
import notes.host.NoteFragmentHost;
import logging2.NotePadLog;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import callbacks.PdfEventListener;

/**
 * Editor fragment for a PDF-backed note. It implements many listener interfaces, so the engine,
 * toolbar, preview and paste code can all call back into this one object. Most static helpers
 * below take the fragment as their first argument, giving anonymous inner classes access to its
 * private state.
 */
public class PdfFragment extends BaseLifecycleFragment implements NoteFragmentHost<PdfFragment>,
        PreviewFlingLayout.PreviewFlingListener,
        com.hihonor.notes.locked.view.LockedResultCallback, DialogEventCallBack, PdfEventListener,
        callbacks.PdfToolBarListener, IPageDataInitListener, IPenColor, NoteDataAutoSaveManager.AutoSaveListener,
        OnCanvasTouchListener, OnImageEditListener,
        KeyBoardListenerHelper.OnKeyBoardChangeListener, callbacks.PageParamsProvider, ShareProvider.ShareListener,
        PdfBackgroundAdapter.StylusAdapterListener,
        com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener,
        NotePreviewLayout.OperateListener, OnPageScrollChangeListener,
        OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {
    private HwPopupWindow importPopupWindow;
    private String noteUuid;
    private long lastClickTime;
    private String aiNoteId;
    private LinearLayout aiNotesTipsLayout;
    private HwImageView aiNotesTipsLock;
    private HwTextView aiNotesTipsText;
    private HwImageView aiNotesTipsCancel;
    private WaitingView waitingView;
    private long enterTime;
    private IHnNoteEngine noteEngine;
    private Activity activity;
    private ValueAnimator animator2;
    private FloatPenBoxManager penBoxManager;
    private RelativeLayout rootLayout;
    private TopToolBar mTopToolBar;
    private boolean isKeyboardShown;
    private AnimatorSet animatorSet;
    private int[] pageRange;
    private String pendingAction;
    private HnBlurSwitch blurSwitch;
    private String sourcePath;
    private EntityNote note;
    private boolean isNoteChanged;
    private PictureLoadManager pictureLoadManager;
    private EntityFolder folder;
    private long lastSaveTime;
    private View maskView;
    private View rootView;
    private HonorReceiver honorReceiver;
    private Uri deferredImportUri;
    protected RelativeLayout lockedDetailMaskLayout;
    private View bottomBarView;
    private Context context;
    private Uri pdfUri;
    private AlertDialog alertDialog;
    private String importUuid;
    private RelativeLayout mTopToolRoot;
    private FrameLayout mViewerContent;
    private NoteCoverViewLayout coverLayout;
    private boolean hasDrawn;
    private final int firstMessageId;
    private final int secondMessageId;
    private final int thirdMessageId;
    private final int fourthMessageId;
    private final int[] viewLocation;
    boolean isVisibleToUser;
    private boolean isFirstLoad;
    private HwPopupWindow morePopupWindow;
    private HwPopupWindow pageMenuPopupWindow;
    private int currentPageIndex;
    private EnumNoteMode noteMode;
    private boolean isPagePasting;
    private boolean isPdfLoaded;
    private EnumNoteMode lastNoteMode;
    private int scrollOffset;
    private final Handler mainHandler;
    private final boolean isTablet;
    private boolean isFullScreen;
    private int pageCount;
    private long lastScrollTime;
    private final Map<String, PageBackgroundParams> pageBackgroundMap;
    private boolean loading;
    private boolean lockedForEdit;
    private boolean skipOpenTopTool;
    private final Handler delayHandler;
    LockViewWrapper.UnLockClkListener unLockClickListener;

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
        int offset = CommonUtils2.dp2px(context, 48.0F);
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
                if (getTitleEditText(PdfFragment.this) != null && getTitleEditText(PdfFragment.this).hasFocus()) {
                    getTopToolRoot(PdfFragment.this).setVisibility(View.GONE);
                } else {
                    getTopToolRoot(PdfFragment.this).setVisibility(View.VISIBLE);
                    onTopToolRootShown(PdfFragment.this);
                }
                getPaintToolBar(PdfFragment.this).getTopToolContainer().refreshLayout();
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
                        (RelativeLayout.LayoutParams) getViewerContent(PdfFragment.this).getLayoutParams();
                layoutParams.setMargins(0, 0, 0, offset);
                getViewerContent(PdfFragment.this).setLayoutParams(layoutParams);
            }
        });
        // The bar is made visible and placed at the start offset before start(). Without this, it
        // would flash at its resting place for one frame before the animation's first value
        // applies.
        mTopToolRoot.setVisibility(View.VISIBLE);
        mTopToolRoot.setTranslationY(startTranslationY);
        showSet.start();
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
                            getHideHandler(PdfFragment.this).removeCallbacks(getPendingTask(PdfFragment.this));
                            applyFoldMode(PdfFragment.this,
                                    com.hihonor.notepad.R.string.please_circle_the_handwritten_text);
                        }

                        @Override
                        public void onSelectNonHandwrittenText() {
                            applyFoldMode(PdfFragment.this,
                                    com.hihonor.notepad.R.string.circle_selection_content_is_not_handwritten_text);
                            // The revert runnable is created once and then reused. Because it is
                            // the same object, removeCallbacks in onSelectLassoStart can cancel
                            // it, and each new warning restarts the 3 second timer.
                            if (getPendingTask(PdfFragment.this) == null) {
                                setPendingRunnable(PdfFragment.this, new Runnable() {
                                    @Override
                                    public void run() {
                                        applyFoldMode(PdfFragment.this,
                                                com.hihonor.notepad.R.string.please_circle_the_handwritten_text);
                                    }
                                });
                            }
                            getHideHandler(PdfFragment.this).postDelayed(getPendingTask(PdfFragment.this), 3000L);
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
                    showTip(com.hihonor.notepad.R.string.please_circle_the_handwritten_text);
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
            CommonUtils2.safeStartActivity(this,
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

    static void delayMessage(PdfFragment pdfFragment, long j) {
        pdfFragment.sendDelayedMessage(j);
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
        dismissImportDialog();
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
                return database.attachDao().getAttachListByType(
                        getNoteUuid2(PdfFragment.this),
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

    private void pastePdfPage(INoteEditor iNoteEditor,
                              List list, float f, float f2, String str) {

        dragImagesIntoEditor(iNoteEditor, list, f, f2, str);
    }

    /**
     * Pastes a page at index i. When both the async listener method and the async editor method
     * exist, the isPagePasting flag is set here and the finish step is left to pasteListener.
     * Otherwise the paste is synchronous and finishPasteAction runs right after.
     */
    private void pasteOnePage(int i, Context context, IPagePasteListener pasteListener) {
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
                        return FileOperationManager.getInstance().pastePage(i, getTopToolBar(PdfFragment.this), context,
                                getNoteUuid2(PdfFragment.this));
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        // A result that is not PageParams, or a missing engine, counts as a failed
                        // paste. The pending verify state is reset so later actions are not
                        // blocked.
                        if (!(o instanceof PageParams) || getEngine(PdfFragment.this) == null) {
                            NotePadLog.error("PdfFragment", "paste fail, mNoteEngine = "
                                    + getEngine(PdfFragment.this));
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
                            if (getEngine(PdfFragment.this) != null) {
                                // The pasted page goes after the source page, so both the
                                // selection and the turn-page index move to i + 1.
                                getEngine(PdfFragment.this).getNoteEditor().setSelectPage(i + 1);
                                setTurnPageIndex(PdfFragment.this, i + 1);
                            }
                            if (isIpagePasteListenerMethodValid && isIPageEditorMethodValid) {
                                getEngine(PdfFragment.this).getNoteEditor().pastePageOnAsync(pageParams, pasteListener);
                            } else {
                                getEngine(PdfFragment.this).getNoteEditor().pastePage(pageParams);
                            }
                            if (getPagePopup(PdfFragment.this) != null) {
                                getPagePopup(PdfFragment.this).updateNoteMode(getNoteMode(PdfFragment.this));
                                if (getPreviewLayout(PdfFragment.this) != null) {
                                    getPreviewLayout(PdfFragment.this).refreshPageList();
                                }
                                if (getBottomPopup(PdfFragment.this) != null) {
                                    getBottomPopup(PdfFragment.this).refreshPageList();
                                }
                            }
                            notifyPasteFinished(PdfFragment.this);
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
        View findViewById = view.findViewById(com.hihonor.notepad.R.id.import_image);
        findViewById.measure(0, 0);
        view.measure(0, 0);
        // A negative y offset moves the popup up over its anchor. With blur enabled it moves 15 dp
        // further up.
        int intValue = -findViewById.getMeasuredHeight();
        if (BlurUtils.isBlurEnabled()) {
            intValue -= CommonUtils2.dp2px(context, 15.0f);
        }
        int dp2px3 = computePopupWidth() - (BlurUtils.isBlurEnabled()
                ? CommonUtils2.dp2px(context, 24.0f) : CommonUtils2.dp2px(context, 12.0f));
        // In right-to-left layouts, the x offset is the negative popup width, so the popup aligns
        // to the anchor's other side. Without blur, 12 dp is added back.
        int i = CommonUtils2.isRtlLayout()
                ? -computePopupWidth() + (!BlurUtils.isBlurEnabled() ? CommonUtils2.dp2px(context, 12.0f) : 0)
                : dp2px3;
        this.importPopupWindow.showAsDropDown(findViewById, i, intValue);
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

    static void reloadData(PdfFragment pdfFragment) {
        pdfFragment.returnToNotePad();
    }

    static void importFile(PdfFragment pdfFragment, File file, String str) {
        pdfFragment.saveAttachFile(file, str);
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
    private void getPdfData(final boolean z) {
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
                                        .getEntityAttachInfoByParentId(getNoteUuid2(PdfFragment.this));
                        EntityNote entityNote = database.noteDao()
                                .getNoteByUuid(getNoteUuid2(PdfFragment.this));

                        HiNoteBean hiNoteBean = new HiNoteBean();
                        PdfFragment.setAwaitingSave(PdfFragment.this, false);

                        if (entityNote != null) {
                            setNoteEntity(PdfFragment.this, entityNote);
                            setNoteFolder(PdfFragment.this, database.folderDao().getFolderByUuid(entityNote.folderUuid));
                            // The importing flag is true only when the folder exists and belongs
                            // to an exchange account.
                            setImporting(PdfFragment.this, getFolder(PdfFragment.this) != null
                                    && ExchangeUtils
                                    .isExchangeData(getFolder(PdfFragment.this).accountUuid));
                            hiNoteBean.syncNoteMainData(entityNote);
                        } else {
                            NotePadLog.error("PdfFragment", "getPdfData entityNote is null");
                        }

                        hiNoteBean.syncImageAttaches(entityPdfAttaches);
                        // 更新删除状态
                        setDeletedFlag(PdfFragment.this, hiNoteBean.isDeleted());
                        return hiNoteBean;
                    }

                    @Override
                    protected void onPostExecute(HiNoteBean hiNoteBean) {
                        super.onPostExecute(hiNoteBean);
                        if (hiNoteBean == null) {
                            return;
                        }

                        applyPageState(PdfFragment.this, true, z);

                        setBackground(PdfFragment.this, hiNoteBean.background);
                        setFavorite(PdfFragment.this, hiNoteBean.favorite == 1);
                        setModifyTime(PdfFragment.this, hiNoteBean.modifyTime);
                        setFolderUuid(PdfFragment.this, hiNoteBean.folderUuid);
                        invokeUpdateLockedStatus(PdfFragment.this, hiNoteBean.lockStatus, hiNoteBean.lockVersion);

                        // Jumps to the saved position, stored in noteDescription, only on a normal
                        // open. The jump is skipped in multi-window or magic-window mode within
                        // NotePadActivity, and when there is no engine.
                        if (!isSkipPageJump(PdfFragment.this)
                                && !isFromShareFlag(PdfFragment.this)) {
                            String siteEntityId = hiNoteBean.noteDescription;

                            boolean shouldSkipNavigation = getNoteActivity(PdfFragment.this) instanceof NotePadActivity
                                    && (CommonUtils2.isInMultiWindow(PdfFragment.this.getActivity())
                                    || CommonUtils2.isInMagicWindow(PdfFragment.this.getActivity()));

                            if (!TextUtils.isEmpty(siteEntityId)
                                    && getEngine(PdfFragment.this) != null
                                    && !shouldSkipNavigation) {
                                NotePadLog.info("PdfFragment", "getPdfData jumpToPageWithOffset " + isFromShareFlag(PdfFragment.this));
                                getEngine(PdfFragment.this).jumpToPageWithOffset(siteEntityId);
                            }
                        }
                        // The bean is applied after the page jump, so the jump is issued before
                        // the rest of the note data is applied.
                        applyNoteBean(PdfFragment.this, hiNoteBean);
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
        CommonUtils2.safeStartActivity(this, intent);
    }
}
