package com.hihonor.notes.pdfviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;
import com.hihonor.featurelayer.sharedfeature.note.view.IHnNoteView;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.HandPresetNotesHelper;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.cloudsync.honor.history.view.HistoryVerActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PopWindowSelector;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.AIBox;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.pdfviewer.draft.DraftManager;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.PictureCallbackAdapter;
import com.hihonor.notes.pdfviewer.ink.InkRestorationHelper;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.math.MathHelper;
import com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoPresenter;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.pdfviewer.view.grid.GridAnimationManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.cloud.codec.CloudSyncUtils;
import callback.PageParamsProvider;
import callback.PdfActionListener;
import callback.PdfToolBarListener;
import logging2.NotePadLog;
import notes.host.NoteFragmentHost;
import org.beltalia.androidpdfium.PdfcoreSDK;
import pdf.thumbnail.PdfThumbnails;
import ui.editor.EditorModeController;

public class PdfFragment extends BaseLifecycleFragment
    implements NoteFragmentHost<PdfFragment>,
        PreviewFlingLayout.PreviewFlingListener,
        LockedResultCallback,
        DialogEventCallBack,
        PdfActionListener,
        PdfToolBarListener,
        IPageDataInitListener,
        IPenColor,
        NoteDataAutoSaveManager.AutoSaveListener,
        OnCanvasTouchListener,
        OnImageEditListener,
        KeyBoardListenerHelper.OnKeyBoardChangeListener,
        PageParamsProvider,
        ShareProvider.ShareDocTypeListener,
        PdfBackgroundAdapter.StylusAdapterListener,
        ForegroundNoteAdapter.ForegroundListener,
        ISlideToAddListener,
        NotePreviewLayout.OperateListener,
        OnPageScrollChangeListener,
        OnCanvasTouchMathListener,
        OnMathEditListener,
        EditorModeController {
    private HwPopupWindow bottomPopup;
    private long lastClickTime;
    public MathHelper pdfDocument;
    private HwImageView aiNotesTipsCancel;
    private long lastSaveTime;
    private IHnNoteEngine noteEngine;
    private Activity activity;
    private DraftManager draftManager;
    private IHnNoteView noteView;
    private RelativeLayout appbarLockLayout;
    private RelativeLayout rootLayout;
    private TopToolBar topToolBar;
    private PdfUndoRedoPresenter undoRedoManager;
    private boolean isViewCreated;
    private NotePreviewLayout previewLayout;
    private NotePreviewLayout secondPreviewLayout;
    private View accessibilityView;
    private PictureCallbackAdapter pictureCallbackAdapter;
    private InkRestorationHelper inkManager;
    private boolean favorite;
    private View.OnLayoutChangeListener layoutChangeListener;
    private String pdfPath;
    private EntityNote note;
    private AsyncDialog asyncDialog;
    private View bottomBarView;
    private HonorReceiver honorReceiver;
    private Context context;
    private Uri pdfUri;
    private PopWindowSelector popWindowSelector;
    private boolean shouldHideRootLayout;
    private boolean isFirstLoad;
    private final int marginTop;
    private final int marginBottom;
    private final int pageSpacing;
    private final int pageOffset;
    private final int edgeMargin;
    private final int toolbarMargin;
    private final int[] pageSizes;
    boolean needRefresh;
    PdfBackgroundAdapter backgroundAdapter;
    private int pageIndex;
    private boolean isReadOnlyBySelect;
    private HwPopupWindow importPopupWindow;
    private HwPopupWindow morePopupWindow;
    private EnumNoteMode noteMode;
    private boolean hasPageChanged;
    private SaveType saveTriggerType;
    private EnumNoteMode noteMode2;
    private boolean isSupportPen;
    private int scrollState;
    private long enterTime;
    private Handler delayHandler;
    private PdfcoreSDK pdfSdk;
    private boolean finishing;
    private final FusionAuthHelper.AuthCallback authCallback;
    LockViewWrapper.UnLockClkListener unLockClkListener;
    private final Runnable restoreFinishRunnable;
    private final Runnable deleteFinishRunnable;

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
        CommonUtils2.startActivityForResult(this, intent, 10091);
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
            topToolBar.getTopSettingContainer().getPenColorBox().dismiss();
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
                    if (getNoteEngine(PdfFragment.this) != null && getListeners(PdfFragment.this) != null) {
                        getNoteEngine(PdfFragment.this)
                            .jump(((PdfPageState) getListeners(PdfFragment.this).get(0)).getEntityPage().uuid);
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
                    protected PageParams doInBackground(Object[] objArr) {
                        PageParams addPage =
                            FileOperationManager.getInstance()
                                .addPage(
                                    beforeCurrentPage,
                                    notePageParams,
                                    getNoteUuid2(PdfFragment.this),
                                    insertIndex,
                                    getListeners(PdfFragment.this),
                                    pageBackground);
                        if (getListeners(PdfFragment.this) != null
                            && getListeners(PdfFragment.this).size() > 0
                            && addPage != null) {
                            // Position of the inserted page in the page list: the insert index
                            // itself when adding before the current page, otherwise the slot after
                            // it. For example insertIndex 2 gives 2 before and 3 after.
                            final int newPageIndex =
                                beforeCurrentPage ? insertIndex : insertIndex + 1;
                            // Guards the list lookup below; an out-of-range position aborts with
                            // null, so onPostExecute adds no page and only runs the popup refresh
                            // and the wait-dialog or runnable step.
                            if (newPageIndex >= getListeners(PdfFragment.this).size()
                                || newPageIndex < 0) {
                                NotePadLog.warn(
                                    "PdfFragment",
                                    "addNewPage: newPageIndex = "
                                        + newPageIndex
                                        + ", list size = "
                                        + getListeners(PdfFragment.this).size());
                                return null;
                            }
                            PdfPageState pdfPageState =
                                (PdfPageState) getListeners(PdfFragment.this).get(newPageIndex);
                            if (pdfPageState != null) {
                                EntityPage pageState = pdfPageState.getEntityPage();
                                // The new page takes over the background stored on its page
                                // entity, and the same background uuid is written into the
                                // returned PageParams so the editor draws it when the page is
                                // added.
                                PageBackgroundParams parseBackgroundParams =
                                    FileOperationManager.getInstance()
                                        .parseBackgroundParams(pageState.backgroundUuid);
                                applyPageBackground(
                                    PdfFragment.this,
                                    pageState.uuid,
                                    parseBackgroundParams);
                                addPage.setBackgroundContent(pageState.backgroundUuid);
                            }
                        }
                        final PdfFragment pdfFragment = PdfFragment.this;
                        // Runs on every path that reaches here, including when addPage returned
                        // null, so the background adapter order always follows the current page
                        // list.
                        pdfFragment.backgroundAdapter.setEntityPageListOrder(getListeners(pdfFragment));
                        return addPage;
                    }

                    @Override
                    protected void onPostExecute(Object obj) {
                        super.onPostExecute(obj);
                        if (obj instanceof PageParams) {
                            PageParams pageParams = (PageParams) obj;
                            if (getNoteEngine(PdfFragment.this) != null) {
                                // The jump-aware editor call is used only when a refresh runnable
                                // was passed and the engine reports the method exists; otherwise
                                // the plain addPage path always selects the new page.
                                if (onlyRefreshPageList != null
                                    && PdfThumbnails.isFunctionValid(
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
                                        setTurnPageIndex(
                                            PdfFragment.this,
                                            beforeCurrentPage ? insertIndex : insertIndex + 1);
                                    }
                                } else {
                                    getNoteEngine(PdfFragment.this)
                                        .getNoteEditor()
                                        .addPage(pageParams);
                                    getNoteEngine(PdfFragment.this)
                                        .getNoteEditor()
                                        .setSelectPage(beforeCurrentPage ? insertIndex : insertIndex
                                            + 1);
                                    setTurnPageIndex(
                                        PdfFragment.this,
                                        beforeCurrentPage ? insertIndex : insertIndex + 1);
                                }
                                ensurePopWindowSelector();
                                refreshPageList(PdfFragment.this);
                                updatePageViews(PdfFragment.this);
                                // Reads the background of the last page in the list, not
                                // necessarily of the page just inserted; type 4 triggers a page
                                // params change on the engine.
                                String content =
                                    ((PdfPageState)
                                        getListeners(PdfFragment.this).get(
                                            getListeners(PdfFragment.this).size()
                                                - 1))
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
                                getPreviewLayout(PdfFragment.this).refreshPreview();
                            }
                            if (getSecondPreviewLayout(PdfFragment.this) != null) {
                                PdfFragment.getSecondPreviewLayout(PdfFragment.this).refreshPreview();
                            }
                        }
                        // Either hands control to the caller's runnable on the main handler or
                        // closes the wait dialog itself, never both, so a passed runnable is
                        // responsible for dismissing the dialog.
                        Runnable runnable = onlyRefreshPageList;
                        if (runnable != null) {
                            getMainHandler(PdfFragment.this).post(runnable);
                        } else {
                            invokeCancelWaitDialog(PdfFragment.this);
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
                        protected Void doInBackground(Void[] objArr) {
                            AppDatabase.getDatabase()
                                .noteDao()
                                .updateFavoriteByUuid(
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
    public void onDocumentReady() {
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
            updateEditState(false);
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
                    setNoteDeleted(fragment, getNoteUuid2(fragment), false);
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
                    if (!getUnlockResult(PdfFragment.this)) {
                        PdfFragment fragment = PdfFragment.this;
                        setNoteDeleted(fragment, getNoteUuid2(fragment), true);
                        if (CloudSyncUtils.isSwitchOpened()
                            && CloudSyncUtils.isSyncSupported()
                            && !isExchanging(PdfFragment.this)) {
                            PreferenceUtil2.resetFirstDeleteStatus();
                        }
                        return;
                    }
                    PdfFragment fragment = PdfFragment.this;
                    applyStringUpdate(fragment, getNoteUuid2(fragment));
                    // 最近删除详情，删除
                    NotePadReporter.reportRecentDeletedNotesDetailDelete(currentContext);
                }
            },
            deleteFinishRunnable,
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
        String[] strArr = {"_data"};
        Context currentContext = context;
        if (currentContext == null) {
            return "";
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = currentContext.getContentResolver().query(uri, strArr, null, null, null);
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
}
