package com.hihonor.notes.pdfviewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.SearchView;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.HnThreadUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.NoteUtil;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.SaveResultParams;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.ui.PenkitNoteTitleLayout;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkManager;
import com.hihonor.notes.pdfviewer.draft.DraftManager;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataManager;
import com.hihonor.notes.pdfviewer.impl.NoteEngineManagerRegistry;
import com.hihonor.notes.pdfviewer.impl.PictureCallbackAdapter;
import com.hihonor.notes.pdfviewer.impl.PictureLoadManager;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfForegroundHelper;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.math.MathHelper;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.pdfviewer.view.WaitingView;
import com.hihonor.notes.pdfviewer.view.grid.GridAnimationView;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.uikit.hnsnackbar.widget.HnSnackBar;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import ui.editor.EditorModeController;
import notes.host.NoteFragmentHost;
import logging2.NotePadLog;
import pdf.thumbnail.LoadingDialogController;
import pdf.thumbnail.PdfPageThumbnails;
import print.PrintHelper;
import search.HnNoteSearchManager;
import search.NoteEditLogUtils;
import app.search.PageSearchResult;
import app.search.SearchResultConvert;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.beltalia.androidpdfium.PdfcoreSDK;
import org.beltalia.androidpdfium.util.PdfBookmark;

import pdfview.PageParamsProvider;
import pdfview.PdfToolBarListener;
import pdfview.PdfViewCallback;

/**
 * Fragment that shows an imported PDF note with handwriting, search, bookmarks, locking and
 * export. It implements many host and listener interfaces, so the note engine, preview layouts,
 * dialogs and toolbars all call back into this one instance.
 */
public class PdfFragment extends BaseLifecycleFragment implements
        NoteFragmentHost<PdfFragment>, PreviewFlingLayout.PreviewFlingListener, LockedResultCallback,
        DialogEventCallBack, PdfViewCallback, PdfToolBarListener, IPageDataInitListener,
        IPenColor, NoteDataAutoSaveManager.AutoSaveListener, OnCanvasTouchListener, OnImageEditListener,
        KeyBoardListenerHelper.OnKeyBoardChangeListener, PageParamsProvider, ShareProvider.ShareListener,
        PdfBackgroundAdapter.StylusAdapterListener, PdfForegroundHelper.ForegroundListener,
        ISlideToAddListener, NotePreviewLayout.OperateListener, OnPageScrollChangeListener,
        OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {

    /**
     * Install paths of the system file manager. prepareJumpToFileManager matches them against the
     * scan-install list to decide whether the file manager must be restored before the export
     * snackbar can offer a jump to it.
     */
    public static final List<String> SYSTEM_FILE_MANAGER_PATHS = new ArrayList<>(Arrays.asList(new String[]{
            "/system/app/FileManagerClient", "/system/app/HwFileManager",
            "/product_h/region_comm/china/app/HwFileManager"}));
    private PenkitNoteTitleLayout titleLayout;
    private HwImageView coverImageView;
    private String noteUuid;
    public MathHelper mathHelper;
    private String noteTitle;
    private String defaultTitle;
    private FrameLayout customViewContainer;
    private NotePageParams pageParams;
    private WaitingView waitingView;
    private long editStartTime;
    private IHnNoteEngine noteEngine;
    private Activity activity;
    private DraftManager draftManager;
    private int currentPageIndex;
    private RelativeLayout rootLayout;
    private ImageView appbarLockView;
    private NotePreviewLayout previewLayout;
    private NotePreviewLayout secondPreviewLayout;
    private FusionAuthContext fusionAuthContext;
    private PictureCallbackAdapter pictureCallbackAdapter;
    private String pendingSearchKeyword;
    private ProgressDialog progressDialog;
    private boolean hasPendingChange;
    private BookmarkManager bookmarkManager;
    private String searchKeywords;
    private String hitPageId;
    private long lastLockClickTime;
    private boolean needCloudSync;
    private PictureLoadManager pictureLoadManager;
    private boolean needReload;
    private FrameLayout leftPreviewContainer;
    private long enterTime;
    private String exportPath;
    private String folderId;
    private int pageCount;
    private View contentView;
    private String folderColor;
    private long lastSaveTime;
    private RelativeLayout editLayout;
    private Context context;
    private Uri exportUri;
    private HwPopupWindow popupWindow;
    private GridAnimationView gridAnimationView;
    private final int pageLayoutWidth;
    private final int pageLayoutHeight;
    private final int[] pageSizes;
    private final CopyOnWriteArrayList<PdfPageState> pageList;
    private final HashMap<String, EntityAttach> attachCache;
    private Intent launchIntent;
    private boolean needThumbnail;
    private SaveType saveTriggerType;
    private EnumNoteMode noteMode;
    private boolean onlyPenChecked;
    private boolean onlyPenEnabled;
    private final Handler mainHandler;
    private int pageIndex;
    private boolean isAmplifierOpen;
    private int currentPosition;
    private long lastClickTime;
    private int saveState;
    private PdfcoreSDK pdfSdk;
    private Map<String, PdfcoreSDK> pdfCoreMap;
    private final Handler uiHandler;
    private final View.OnClickListener clickListener;
    private final Runnable deleteRunnable;
    private final Runnable restoreRunnable;
    private Runnable pendingRunnable;
    BookmarkManager.BookmarkListener bookmarkListener;

    /**
     * Offers a restore dialog for the first scan-install entry found in
     * NoteDataListener.honorOfficePaths, then returns. If the list is null, or no entry matches,
     * message 64 goes to uiHandler instead, so exactly one of the two outcomes happens.
     */
    private void restoreHonorOffice() {
        List scanInstallList = PackageManagerEx.getScanInstallList();
        if (scanInstallList != null) {
            for (String s : (List<String>) scanInstallList) {
                if (TextUtils.isEmpty(s) || !NoteDataListener.honorOfficePaths.contains(s)) {
                    continue;
                }
                showRestoreDialog(s, getResources().getString(R.string.restore_honor_office_tips), 2);
                return;
            }
            NotePadLog.warn("PdfFragment", "cant restore honor office, not in systemApps");
            uiHandler.sendEmptyMessage(64);
            return;
        }
        uiHandler.sendEmptyMessage(64);
        NotePadLog.error("PdfFragment", "cant restore honor office, systemApps is empty");
    }

    //显示外搜结果
    private void showOutSearchData(Map<String, PageSearchResult> searchResult, String keyword) {
        // Results for a keyword other than the one now being searched are stale, so they are
        // dropped without touching the search manager.
        if (!TextUtils.equals(keyword, searchKeywords)) {
            NoteEditLogUtils.logWarning("PdfFragment", "showOutSearchData search result not match");
            return;
        }
        getSearchManager().setOutSearchData(searchResult);
        if (noteEngine != null && HnNoteSearchManager.isSearchSupported()) {
            NoteEditLogUtils.logDebug("PdfFragment", "show search result");
            noteEngine.showSearchResult();
        }
        // A hit page passed in from the launching search takes priority. The first hit in the
        // results is used only when no page id came in.
        if (TextUtils.isEmpty(hitPageId)) {
            hitPageId = SearchResultConvert.getSearchFirstHitPageId(searchResult, copyPageList());
        }
        // 跳转到命中页
        if (!TextUtils.isEmpty(hitPageId) && noteEngine != null) {
            NoteEditLogUtils.logDebug("PdfFragment", "jump to page:" + hitPageId);
            noteEngine.jump(hitPageId);
        }
        // The search state is reset only after the jump, because the jump reads hitPageId.
        resetSearchState();
        NoteEditLogUtils.logDebug("PdfFragment", "===end out search===");
    }

    /**
     * The static access* helpers expose private state and methods to the anonymous inner classes
     * and other callers that take the fragment as a parameter.
     */
    static FrameLayout accessLeftPreviewContainer(PdfFragment fragment) {
        return fragment.leftPreviewContainer;
    }

    static void accessSetExportPath(PdfFragment fragment, String exportPath) {
        fragment.exportPath = exportPath;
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
                    .saveHandwriteBitmap(HnNotePadApplication.getInstance().getApplicationContext(),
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
        NotePadReporter.reportOnceEventWithIntKey(context, isFinger ? 529 : 528, "oper", 0);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showContentView() {
        contentView.setVisibility(View.VISIBLE);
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
            progressDialog = createProgressDialog();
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
        if (LockedPreferenceUtils.isSpecialContentType()) {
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
        NoteEngineManagerRegistry.getInstance().forPage(currentPageIndex).setReported(false);

        NotePadLog.info("PdfFragment", "onFinishSave params start");
        String uuid = params.getNoteId();
        EntityPage entityPage = AppDatabase.getDatabase().pageDao().getPageByTag("start", uuid);
        // A thumbnail is made only when the note has a "start" page and either the engine supplied
        // a start-page thumbnail, or one was requested and the note has no title.
        if (entityPage != null && (params.getStartPageThumb() != null || (needThumbnail
                && TextUtils.isEmpty(AppDatabase.getDatabase().noteDao().getNoteTitleById(uuid))))) {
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
        onFinishSave3(uuid);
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
        HnThreadUtils.getInstance().submit(new BaseAsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                NotePadLog.info("PdfFragment", "checkNoteCloudSync : startCloudSync start");
                // If marking takes longer than 300 ms the delayed runnable fires. onPostExecute
                // removes it, so a fast mark never triggers it.
                accessHandler(PdfFragment.this).postDelayed(accessDelayedRunnable(PdfFragment.this), 300L);
                NoteDataManager.markNoteForCloudSync(accessNoteUuid(PdfFragment.this));
                // Cleared here so that later calls take the direct path.
                accessSetNeedCloudSync(PdfFragment.this, false);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                accessHandler(PdfFragment.this).removeCallbacks(accessDelayedRunnable(PdfFragment.this));
                accessOnCloudSyncFinished(PdfFragment.this);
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
        NotePadReporter.reportOnceEventWithIntKey(context, isFinger ? 529 : 528, "oper", 1);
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

    /**
     * Closes the main PDF document, stylus resources, the picture SDKs and the shared SDK cache.
     * Instances in pdfCoreMap are not closed here.
     */
    private void releaseResources() {
        if (pdfSdk != null) {
            pdfSdk.closeDocument();
        }

        releaseStylusResources();

        if (pictureLoadManager != null) {
            pictureLoadManager.closeAllSdks();
        }

        FileOperationManager.getInstance().releaseSdkCache();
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
            showSettingsPopup(view);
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
            if (HandWritingView.isShapeRecognizeSupported()) {
                com.hihonor.uikit.hwswitch.widget.HwSwitch shapeSwitch =
                        (HwSwitch) childView.findViewById(R.id.switch_recognize_shape);
                if (shapeSwitch != null) {
                    shapeSwitch.setChecked(CommonUtils2.isShapeRecognizeOn(context));
                }
            }
            int popupWidth = measurePopupWidth(childView);
            // With blur enabled the popup is shifted up 10 dp to overlap the anchor. Otherwise it
            // drops 12 dp below it.
            int yOffSet = BlurUtils.isBlurEnabled() ? -CommonUtils2.dpToPxF(context, 10.0F) : CommonUtils2.dpToPxF(context, 12.0F);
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
        return fragment.getContentContainer();
    }

    static void accessUpdateViews(PdfFragment fragment) {
        fragment.updateViews();
    }

    private void resetSearchView(NotePreviewLayout layout, boolean isJumpToSearch) {
        if (layout != null) {
            if (isJumpToSearch) {
                layout.jumpToSearch2();
            } else {
                layout.searchBack();
            }
            // Clears the query without submitting it, so no new search starts.
            SearchView searchView = layout.findViewById(R.id.sv);
            searchView.setQuery("", false);
        }
    }

    private void parseSearchBundle() {
        Bundle bundle = IntentUtils.getExtrasBundle(launchIntent);
        if (bundle != null) {
            ArrayList<String> hitPicIds = bundle.getStringArrayList("hitPicAttachIds");
            String searchKeyWords = bundle.getString("searchKeyWords");
            String searchHitPageId = bundle.getString("searchHitPageId");
            // A keyword stored from outside the editor is used only when the intent itself brings
            // no search data. It is consumed once in every case.
            if (activity instanceof NoteEditorActivity && !TextUtils.isEmpty(pendingSearchKeyword) && CollectionUtils.isEmpty(hitPicIds)
                    && TextUtils.isEmpty(searchKeyWords) && TextUtils.isEmpty(searchHitPageId)) {
                searchKeyWords = pendingSearchKeyword;
                NoteEditLogUtils.logDebug("PdfFragment", "search form outside notes");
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
                previewLayout.postRefresh();
            }
            if (secondPreviewLayout != null) {
                secondPreviewLayout.postRefresh();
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
            snackBar.setMarginBottom(CommonUtils2.dpToPxF(context, 72.0F));
        }
        snackBar.setFirstAction(getResources().getString(R.string.go_files_view), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accessJumpToFileManager(PdfFragment.this);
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
        fragment.updatePageViews(pages);
    }
}
