package com.hihonor.notes.pdfviewer;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.CommonUtils2;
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
import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notepad.widget.ExpandAnimation;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PenkitNoteTitleLayout;
import com.hihonor.notes.note.edit.ui.PopWindowSelector;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.BottomTextToolBar;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.painttoolbar.TopToolContainer;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkManager;
import com.hihonor.notes.pdfviewer.impl.EditModeCallbackManager;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.PageDataManager;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.view.PdfViewParentLayout;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.BackgroundUtils;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import notes.host.NoteFragmentHost;
import ui.editor.EditorModeController;
import callbacks.PageParamsProvider;
import callbacks.PdfToolBarListener;
import callbacks.PdfViewCallbacks;
import logging2.NotePadLog;
import note.pageparams.UpdatePageParamsTask;
import pdf.thumbnail.BitmapUtils2;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.beltalia.androidpdfium.PdfcoreSDK;

public class PdfFragment extends BaseLifecycleFragment
        implements NoteFragmentHost<PdfFragment>, PreviewFlingLayout.PreviewFlingListener,
        LockedResultCallback, DialogEventCallBack, PdfViewCallbacks, PdfToolBarListener,
        IPageDataInitListener, IPenColor, NoteDataAutoSaveManager.AutoSaveListener,
        OnCanvasTouchListener, OnImageEditListener, KeyBoardListenerHelper.OnKeyBoardChangeListener,
        PageParamsProvider, ShareProvider.ShareDocTypeListener, PdfBackgroundAdapter.StylusAdapterListener,
        ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener, NotePreviewLayout.OperateListener,
        OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {
    private AudioAdjustSizeEditText audioEditText;
    private PenkitNoteTitleLayout titleLayout;
    private long importStartTime;
    private String noteUuid;
    private long lastEditTime;
    private HwTextView hintTextView;
    private long elapsedTime;
    private String noteTitle;
    private String defaultTitle;
    private NotePageParams pageParams;
    private long lastSaveTime;
    private IHnNoteEngine mNoteEngine;
    private Activity activity;
    private PdfViewParentLayout parentLayout;
    private RelativeLayout bottomBar;
    private TopToolBar topToolBar;
    private BottomTextToolBar bottomTextToolBar;
    private boolean isShared;
    private NotePreviewLayout previewLayout;
    private EditModeCallbackManager engineDataProvider;
    private NotePreviewLayout secondPreviewLayout;
    private NoteDataAutoSaveManager autoSaveManager;
    private HandlerThread handlerThread;
    private AnimatorSet animatorSet;
    private PageDataManager pageChangeNotifier;
    private Handler mainHandler;
    // 处理分享行为的 PopupMenu 引用
    private PopupMenu popupMenu;
    private int[] pageIndexes;
    private SearchResultBean searchResult;
    private ExpandAnimation exitDialog;
    private FrameLayout leftPreviewContainer;
    private FrameLayout secondaryContainer;
    private Runnable pendingRunnable;
    private ImageView undoIcon;
    private int currentPage;
    private String folderId;
    private int tabletMinWidth;
    private int splitMinWidth;
    private long exportTimeStamp;
    private HonorReceiver honorReceiver;
    private Uri importUri;
    private Context context;
    private Uri exportUri;
    private RelativeLayout topToolRoot;
    private PopWindowSelector popWindowSelector;
    private final int pdfMainToolBarHeight;
    private final int pdfSecondToolBarHeight;
    private final int pdfBottomToolBarHeight;
    private final int pdfMarginStartEnd;
    private final float zoomScale;
    private final int showAnimLimit;
    private long talebackTimes;
    private final int[] pageSizes;
    boolean isFromMultiWinSplit;
    PdfBackgroundAdapter backgroundAdapter;
    ForegroundNoteAdapter foregroundAdapter;
    private final CopyOnWriteArrayList<PdfPageState> mEntityPageListOrder;
    private Intent launchIntent;
    private HwPopupWindow pagePopup;
    private HwPopupWindow bottomPopup;
    private int currentPageIndex;
    private EnumNoteMode noteMode;
    private final Handler uiHandler;
    private boolean isFirstLoad;
    private long lastClickTime;
    private final Map<String, PageBackgroundParams> pageBackgrounds;
    private Handler delayHandler;
    private boolean isFirstInMultiWin;
    private boolean isShareLongPicDialog;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private PdfcoreSDK pdfSdk;
    private Map<String, PdfcoreSDK> mPdfCoreMap;
    private boolean isImporting;
    private final Handler refreshHandler;
    LockViewWrapper.UnLockClkListener unLockClkListener;
    BookmarkManager.BookmarkListener bookmarkListener;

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
                toolContainer.refreshToolState();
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
        pdfFragment.refreshViews();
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

    private void putPageBackground(String pageUuid, PageBackgroundParams params) {
        // A null page uuid is ignored instead of being stored as a map key.
        if (pageUuid == null) {
            return;
        }
        pageBackgrounds.put(pageUuid, params);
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
            View container = secondaryContainer;
            if (container != null && container.getVisibility() == View.VISIBLE) {
                updatePreviewContainer(secondaryContainer);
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
                        deleteBackgroundAttach(oldCoverBgParams, PdfFragment.getNoteUuid2(PdfFragment.this));
                    }
                    if (newCoverBgParams.getType() == 1 || newCoverBgParams.getType() == 4) {
                        BackgroundUtils.saveImageAttach(PdfFragment.this.getContext(),
                                PdfFragment.getNoteUuid2(PdfFragment.this), newCoverBgParams);
                    }
                }

                PageBackgroundParams oldPageBgParams = oldParams.getPageBackgroundParams();
                PageBackgroundParams newPageBgParams = newParams.getPageBackgroundParams();
                if (isBackgroundChanged(oldPageBgParams, newPageBgParams)) {
                    // For page background type 1, an attachment already stored under the same
                    // common uuid is reused by id. A new attachment is saved only when none
                    // matches, so the same image is not stored twice.
                    if (newPageBgParams.getType() == 1) {
                        String existAttachId = findAttachIdByCommonUuid(PdfFragment.getAttachMap(PdfFragment.this),
                                newPageBgParams.getCommonUuid());
                        if (existAttachId != null) {
                            newPageBgParams.setBackgroundAttachId(existAttachId);
                        } else {
                            BackgroundUtils.saveBackgroundAttach(PdfFragment.this.getContext(),
                                    PdfFragment.getNoteUuid2(PdfFragment.this), newPageBgParams);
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
                updateNoteParams(PdfFragment.getNoteUuid2(PdfFragment.this), newParams);
                deleteBackgroundAttachesAsync(PdfFragment.getAttachMap(PdfFragment.this),
                        PdfFragment.getAttachList(PdfFragment.this), PdfFragment.getNoteUuid2(PdfFragment.this));
                // Direction and size are read back from the current params after the change. The
                // page is redrawn only when they differ from the copy taken before the change.
                boolean isDirectionChanged = PdfFragment.getCurrentNotePageParams(PdfFragment.this).getPageDirection()
                        != oldParams.getPageDirection();
                boolean isBackGroundColorChanged = newPageBgParams.getNewColor() != oldPageBgParams.getNewColor();
                boolean isPageSizeChanged = PdfFragment.getCurrentNotePageParams(PdfFragment.this).getPageWidth()
                        != oldParams.getPageWidth()
                        || PdfFragment.getCurrentNotePageParams(PdfFragment.this).getPageHeight()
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
                                PdfFragment.notifyGlobalParamsChanged(PdfFragment.this);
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
                            PdfFragment.invokeRefreshPage(PdfFragment.this, currentId);
                        }
                    });
                }
                return null;
            }
        });
    }

    static HwPopupWindow getPagePopup(PdfFragment pdfFragment) {
        return pdfFragment.pagePopup;
    }

    static RelativeLayout getTopToolRoot(PdfFragment pdfFragment) {
        return pdfFragment.topToolRoot;
    }

    static void invokeChangeCurrentParams(PdfFragment pdfFragment, PageParams pageParams) {
        pdfFragment.changeCurrentPageParams(pageParams);
    }

    static void invokeShareLongImage(PdfFragment pdfFragment, boolean z, int[] iArr) {
        pdfFragment.shareLongImage(z, iArr);
    }

    private void afterShareInserted(int result) {
        NotePadLog.info("PdfFragment", "afterShareInserted");
        // Clear the share flag so a later reload of this intent does not treat the note as a fresh
        // share again.
        launchIntent.putExtra("shareToHandwrittenNote", false);
        // A non-zero result reloads the title from the export uri and shows it in the title field.
        if (result != 0) {
            loadTitleFromUri(exportUri);
            ((TextView) audioEditText).setText(noteTitle);
        }
        // The page order list is cleared before the attachment data is reloaded, so pages are not
        // listed twice.
        mEntityPageListOrder.clear();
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
        int showAnimaTime = activity.getSharedPreferences("show_tool_bar_anima_time_name", 0).getInt("show_tool_bar_anima_time_key", 0);
        activity.getSharedPreferences("show_tool_bar_anima_time_name", 0).edit().putInt("show_tool_bar_anima_time_key", showAnimaTime + 1).apply();
    }

    private boolean isCompactLayoutNeeded() {
        // The compact layout applies on a narrow tablet or untrimmed screen, in a fold-interactive
        // state, below the width thresholds for tablet or horizontal split, or on any large
        // screen.
        boolean isFoldInteractiveState = CommonUtils2.isFoldStateActive() && (CommonUtils2.isInMultiWindow(getActivity()) || (!CommonUtils2.isHorizontalSplitCapable() && !CommonUtils2.isLandscapeOrientation(getActivity())));
        boolean isTablet = CommonUtils2.isTabletDevice() && parentLayout.getWidth() < tabletMinWidth;
        boolean isHorizontalMultiWindow = CommonUtils2.isHorizontalSplitCapable() && parentLayout.getWidth() < splitMinWidth;
        return (CommonUtils2.isNarrowScreen(getActivity()) && CommonUtils2.isTabletOrUntrimmed(
                getActivity())) || isFoldInteractiveState || isHorizontalMultiWindow || isTablet
                || CommonUtils2.isLargeScreen(getActivity());
    }

    private void handleSizeChange(FrameLayout container) {
        // Visibility 0 is View.VISIBLE. Size changes of a hidden container are ignored.
        if (container.getVisibility() != 0) {
            return;
        }
        NotePadLog.info("PdfFragment", "setOnSizeChangeListener refreshHandler.sendEmptyMessage ");
        // The layout refresh is posted, so it runs after the layout params are updated below.
        refreshHandler.post(() -> onLayoutSizeChanged());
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
                    getPreviewLayout(PdfFragment.this).cancelSelection();
                }
                if (getSecondPreviewLayout(PdfFragment.this) != null) {
                    getSecondPreviewLayout(PdfFragment.this).cancelSelection();
                }
                int viewId = item.getItemId();
                switch (viewId) {
                    case com.hihonor.notepad.R.id.share_menu_document:
                        // Document and hdoc sharing register this fragment for the doc-type
                        // callback and clear the page-deleting flag first.
                        ShareProvider.setShareDocTypeListener(PdfFragment.this);
                        setPageDeleting(PdfFragment.this, false);
                        if (isDocument) {
                            invokeShareDocument(PdfFragment.this);
                        } else {
                            invokeSharePages(PdfFragment.this, pageNums);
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
                        PdfFragment.invokeShareNote(PdfFragment.this, false);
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

    static void invokeHandleResultCode(PdfFragment pdfFragment, int i, String str) {
        pdfFragment.handleResultCode(i, str);
    }

    private boolean isFromFloatMenu() {
        if (launchIntent != null) {
            return IntentUtils.getBooleanExtraSafely(launchIntent, "isFromFloatMenu", false);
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
        if (AppDatabase.getDatabase().noteDao().getNoteCount(fromFolderList) > 1) {
            if (activity == null) {
                return;
            }
            activity.getSharedPreferences("show_tool_bar_anima_time_name", 0).edit().putInt("show_tool_bar_anima_time_key", 3).apply();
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
                            if (pageNum >= getListeners(PdfFragment.this).size()) {
                                NotePadLog.error("PdfFragment", "pageNum out of mEntityPageListOrder");
                                return imageUris;
                            }
                            PdfPageState page = (PdfPageState) getListeners(PdfFragment.this).get(pageNum);
                            int dpi = getRenderDpi(PdfFragment.this);
                            Bitmap bitmap = BitmapUtils2.getPageThumbnail(page.getPageUuid(),
                                    page.getNoteUuid(), noteEditor, BitmapUtils2.BitmapType.TYPE_FOR_PDF,
                                    dpi, Boolean.TRUE, null);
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
                                                getImportPath(PdfFragment.this)
                                        ) + "(" + (pageNum + 1) + ")" + ".png");
                            } else {
                                file = new File(
                                        getHostContext(PdfFragment.this).getCacheDir() + "/"
                                                + FileUtils2.sanitizeFileName(
                                                getImportPath(PdfFragment.this)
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
                        invokeCancelWaitDialog(PdfFragment.this);
                    }
                });
    }

    static String getFolderId(PdfFragment pdfFragment) {
        return pdfFragment.folderId;
    }

    static ImageView getUndoButton(PdfFragment pdfFragment) {
        return pdfFragment.undoIcon;
    }

}
