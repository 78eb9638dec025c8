package com.hihonor.notes.pdfviewer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.BaseTopTool;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataManager;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.NoteToolbarPopup;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.pdf.PdfCreateTask;
import com.hihonor.notes.pdfviewer.pdf.SaveTaskManager;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.HSearchLayout;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.search.SearchResultConvert;
import history.HistoryDateManager;
import logging2.NotePadLog;
import notes.host.NoteFragmentHost;
import ui.editor.EditorModeController;
import wps.SignCheck;
import pdfcallback.PageParamsProvider;
import pdfcallback.PdfPageListener;
import pdfcallback.PdfToolBarListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import org.beltalia.androidpdfium.PdfcoreSDK;

public class PdfFragment extends BaseLifecycleFragment implements NoteFragmentHost<PdfFragment>,
        PreviewFlingLayout.PreviewFlingListener, LockedResultCallback, DialogEventCallBack, PdfPageListener,
        PdfToolBarListener, IPageDataInitListener, IPenColor, NoteDataAutoSaveManager.AutoSaveListener,
        OnCanvasTouchListener, OnImageEditListener, KeyBoardListenerHelper.OnKeyBoardChangeListener,
        PageParamsProvider, ShareProvider.ShareDocTypeListener, PdfBackgroundAdapter.StylusAdapterListener,
        ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener,
        NotePreviewLayout.OperateListener, OnPageScrollChangeListener, OnCanvasTouchMathListener,
        OnMathEditListener, EditorModeController {
    private String noteUuid;
    private long elapsedTime;
    private float scaleFactor;
    private String noteTitle;
    private float previewScale;
    private Intent resultIntent;
    private HwTextView tvTopTitle;
    private NotePageParams pageParams;
    private boolean needSaveHandwriting;
    private ValueAnimator scrollAnimator;
    private IHnNoteEngine noteEngine;
    private Activity activity;
    private ValueAnimator previewAnimator;
    private TopToolBar topToolBar;
    private BaseTopTool baseTopTool;
    private NotePreviewLayout secondPreviewLayout;
    private PopupMenu popupMenu;
    private View contentView;
    private NoteToolbarPopup toolbarPopup;
    private int[] pageIndexes;
    private View accessibilityView;
    private HSearchLayout searchLayout;
    private int pageCount;
    private BookmarkManager bookmarkManager;
    private View.OnLayoutChangeListener layoutChangeListener;
    private String pdfPath;
    private EntityNote noteEntity;
    private FrameLayout canvasContainer;
    private Runnable delayedRunnable;
    private int savedPosition;
    private RelativeLayout titleLayout;
    private Uri contentUri;
    private Context context;
    private Uri exportUri;
    private RelativeLayout contentLayout;
    private final int modeSharePdf;
    private final int modeExportImage;
    private final int modeExportPdf;
    private final int modeShareMixture;
    private final int modeShareLongImage;
    private final int requestCodeImportAction;
    private final int requestCodeViewPhoto;
    private final int[] shareModes;
    boolean isLoaded;
    private Boolean lockedState;
    PdfBackgroundAdapter backgroundAdapter;
    ForegroundNoteAdapter foregroundAdapter;
    private List<String> searchAttachIds;
    private final CopyOnWriteArrayList<PdfPageState> pageList;
    private Intent launchIntent;
    private HwPopupWindow morePopupWindow;
    private HwPopupWindow insertPopupWindow;
    private int lastOrientation;
    private boolean fileImported;
    private boolean specialEntry;
    private EnumNoteMode noteMode;
    private boolean onlyPenChecked;
    private long lastSaveTime;
    private boolean needRefresh;
    private final Map<String, PageBackgroundParams> pageBackgrounds;
    private Handler workHandler;
    private boolean viewCreated;
    private PdfcoreSDK pdfCoreSdk;
    private Map<String, PdfcoreSDK> mPdfCoreMap;
    private final Handler mainHandler;
    private final Runnable restoreRunnable;

    private void saveHandwritingFile(File exportFile) {
        Context activityContext = getActivity();
        if (FileUtils2.isStorageFull(activityContext)) {
            Toast.makeText(activityContext,
                    activityContext.getString(com.hihonor.notepad.R.string.Toast_EditNote_FullStorage_344), 0).show();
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
        if (Build.VERSION.SDK_INT < 33) {
            if (!PermissionUtils.requestFragmentPermissionIfNeeded(getFragment(), "android.permission.WRITE_EXTERNAL_STORAGE", 126)) {
                return;
            }
        } else if (!PermissionUtils.requestFragmentPermissionIfNeeded(getFragment(), "android.permission.READ_MEDIA_IMAGES", 126)) {
            return;
        }
        try {
            String galleryPackageName = PackageUtils.getGalleryPackageName(context);
            if (TextUtils.isEmpty(galleryPackageName)) {
                Toast.makeText(context, com.hihonor.notepad.R.string.Toast_run_galleryunable, 0).show();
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
            CommonUtils2.startFragmentForResult(getFragment(), intent, 1008666);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, com.hihonor.notepad.R.string.Toast_run_galleryunable, 0).show();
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
        Map<String, PdfcoreSDK> map = mPdfCoreMap;
        if (map != null) {
            map.values().forEach(pdfcoreSDK -> {
                if (pdfcoreSDK != null) {
                    pdfcoreSDK.closeDocument();
                }
            });
            mPdfCoreMap.clear();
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
                PdfFragment.onPdfCreateFailed(PdfFragment.this, mode, pdfCreateTask.getNoteId());
            }

            @Override
            public void onSuccess(File pdfFile) {
                NotePadLog.info("PdfFragment", "createPdfFile :  onPdfCreatedSuccess");
                PdfFragment.onPdfCreateSuccess(PdfFragment.this, pdfFile, mode, pdfCreateTask.getNoteId());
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
            CommonUtils2.startFragmentForResult(getFragment(), intent, 100865);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(),
                    getActivity().getString(com.hihonor.notepad.R.string.Toast_EditNote_CamereUnable), 1).show();
        } catch (IllegalArgumentException e) {
            NotePadLog.warn("PdfFragment", "maybe Failed to find configured root that contains");
        }
        dismissPopupWindows();
    }

    private void dismissPopupsAndChangeParams(View view) {
        dismissAmplifier();
        dismissMorePopup();
        startChangePageParams();
    }

    /**
     * This runs off the main thread because it queries the database. Only the first search
     * attachment's data1 becomes pdfPath, and the map is shown on the main thread.
     */
    private void loadSearchResultsAsync() {
        final Map map = SearchResultConvert.buildResultByPicIds(searchAttachIds);
        if (searchAttachIds != null && !searchAttachIds.isEmpty()) {
            EntityAttach attachByUuid = AppDatabase.getDatabase().attachDao().getAttachByUuid(searchAttachIds.get(0));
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
        new PdfCreateTask(noteUuid, 1, file).createPdfForSelectPages(file, new PdfCreateTask.PdfCreatedCallback() {
            @Override
            public void onFailure() {
                NotePadLog.error("PdfFragment", "shareSelectPagePdf :  onSelectPdfCreatedFailed");
                // The page selection is cleared on failure only; after a success pageIndexes keeps
                // its value.
                setPageIndexes(PdfFragment.this, null);
                ThreadManager.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        invokeCancelWaitDialog(PdfFragment.this);
                    }
                });
            }

            @Override
            public void onSuccess(final File pdfFile) {
                NotePadLog.info("PdfFragment", "shareSelectPagePdf :  onSelectPdfCreatedSuccess");
                ThreadManager.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        invokeCancelWaitDialog(PdfFragment.this);
                        // The content URI uses the "com.hihonor.notepad" FileProvider authority,
                        // the same one openCamera uses.
                        Uri uriForFile = FileProvider.getUriForFile(getHostContext(PdfFragment.this), "com.hihonor.notepad", pdfFile);
                        if (uriForFile != null) {
                            ShareUtils.setSpecialUriPermission(uriForFile, getHostContext(PdfFragment.this));
                            shareUri(PdfFragment.this, uriForFile, "pdf");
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
            if (NotesUtils.getPdfTotalSize(context, noteUuid) + length >= 629145600) {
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
        showTurnPagePopup();
        handleViewClick(view);
    }

    private void openLockScreenSettings(DialogInterface dialogInterface, int which) {
        CommonUtils2.startFragmentForResult(this, LockedUtils.createLockScreenSettingsIntent(), 11);
    }

    /**
     * pageCount holds the index of the current page in pageList and falls back to the last index
     * when no entry matches the editor's page uuid. An empty pageList gives -1.
     */
    private void updateCurrentPageIndex() {
        String currentPageUuid = noteEngine.getNoteEditor().getCurrentPageUuid();
        PdfPageState pageState = (PdfPageState) pageList.stream()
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
        if (CommonUtils2.isAppInstalled(context, "com.hihonor.hnoffice")) {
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
        dismissMorePopup();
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
                        + AppDatabase.getDatabase().pageDao().countPagesByType(PdfFragment.getNoteUuid(PdfFragment.this), "start"));
                EntityPage entityPageRepairStartPage = NoteDataManager.repairStartPage(PdfFragment.getNoteUuid(PdfFragment.this));
                List<EntityPage> pagesByNoteUuid = AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(PdfFragment.getNoteUuid(PdfFragment.this));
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
                        if (map.containsKey(entityPage.lastPageId) && NoteDataManager.repairErrorPageCase1(PdfFragment.getNoteUuid(PdfFragment.this), map, pagesByNoteUuid)) {
                            break;
                        }
                        map.put(entityPage.lastPageId, entityPage);
                    }
                    NotePadLog.info("PdfFragment", "loadFiles entityPageMap size:" + map.size() + " entityPages size:" + pagesByNoteUuid.size());
                }
                // The attach map is replaced only when there is at least one attachment, so an
                // empty list keeps the previous entries.
                if (attachments.size() > 0 && PdfFragment.getAttachMap(PdfFragment.this) != null) {
                    PdfFragment.getAttachMap(PdfFragment.this).clear();
                    for (EntityAttach entityAttach : attachments) {
                        PdfFragment.getAttachMap(PdfFragment.this).put(entityAttach.uuid, entityAttach);
                    }
                }
                // The page list was only needed to build the map, so it is cleared before the
                // ordered list is built from the map and the start page.
                pagesByNoteUuid.clear();
                if (PdfFragment.getListeners(PdfFragment.this) == null) {
                    NotePadLog.warn("PdfFragment", "loadFiles mEntityPageListOrder is null");
                    return null;
                }
                PdfFragment.putPageEntity(PdfFragment.this, map, entityPageRepairStartPage);
                NotePadLog.info("PdfFragment", "loadFiles mEntityPageListOrder size = " + PdfFragment.getListeners(PdfFragment.this).size());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // An empty ordered list stops here without any refresh; with toFlag set the wait
                // dialog is also dismissed. Both branches return.
                if (PdfFragment.getListeners(PdfFragment.this).size() == 0) {
                    NotePadLog.warn("PdfFragment", "loadFiles: mEntityPageListOrder is null");
                    if (toFlag) {
                        PdfFragment.invokeCancelWaitDialog(PdfFragment.this);
                        return;
                    }
                    return;
                }
                // The refresh steps run in this order: content, page views, note list, restore
                // runnable, adapters, then the loaded callback. The bookmarks are saved last, only
                // with toFlag.
                PdfFragment.refreshContent(PdfFragment.this);
                PdfFragment.updatePageViews(PdfFragment.this);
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
}
