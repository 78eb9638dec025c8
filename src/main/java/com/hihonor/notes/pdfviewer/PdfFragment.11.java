package com.hihonor.notes.pdfviewer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.animation.NoteCardSharedTransition;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.MultiWindowHelper;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.DfxStore;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.JsonUtils2;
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
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PopSelcetorBean;
import com.hihonor.notes.note.edit.ui.PopWindowSelector;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.BottomTextToolBar;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkManager;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataManager;
import com.hihonor.notes.pdfviewer.impl.PictureCallbackAdapter;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.notes.search.SearchUtils;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import callback.PageActionCallback;
import callback.PageParamsProvider;
import callback.PdfToolBarListener;
import compat.ApiCompat;
import ui.editor.EditorModeController;
import notes.host.NoteFragmentHost;
import logging2.NotePadLog;
import org.beltalia.androidpdfium.PdfcoreSDK;
import wps.SignCheck;

public class PdfFragment extends BaseLifecycleFragment implements NoteFragmentHost<PdfFragment>,
    PreviewFlingLayout.PreviewFlingListener, LockedResultCallback, DialogEventCallBack, PageActionCallback,
    PdfToolBarListener, IPageDataInitListener, IPenColor, NoteDataAutoSaveManager.AutoSaveListener,
    OnCanvasTouchListener, OnImageEditListener, KeyBoardListenerHelper.OnKeyBoardChangeListener,
    PageParamsProvider, ShareProvider.ShareDocTypeListener, PdfBackgroundAdapter.StylusAdapterListener,
    ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener, NotePreviewLayout.OperateListener,
    OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {

    private NoteCardSharedTransition sharedTransition;
    private long importStartTime;
    private long lastEditTime;
    private String backgroundAttachId;
    private String noteTitle;
    private HwImageView aiNotesTipsCancel;
    private NotePageParams pageParams;
    private ValueAnimator leftScrollAnimator;
    private IHnNoteEngine noteEngine;
    private ValueAnimator bottomAnimator;
    private Activity activity;
    private ValueAnimator toolBarAnimator;
    private ValueAnimator fadeAnimator;
    private RelativeLayout rootLayout;
    private TopToolBar topToolBar;
    private Handler handler;
    private PictureCallbackAdapter pictureCallbackAdapter;
    private SearchResultBean searchResult;
    private AlertDialog alertDialog;
    private String searchQuery;
    private boolean editable;
    private HnBlurSwitch blurSwitch;
    private int pageIndex;
    private ProgressDialog progressDialog;
    private boolean searchActive;
    private BookmarkManager bookmarkManager;
    private Bitmap backgroundBitmap;
    private String exportPath;
    private Runnable pendingRunnable;
    private AlertDialog lockDialog;
    private int currentPage;
    private View contentView;
    private int pageCount;
    private RelativeLayout editLayout;
    private Uri contentUri;
    private Context context;
    private Uri exportUri;
    private PopWindowSelector popWindowSelector;
    private HwPopupWindow popupWindow;
    private final int pageSpacing;
    private final int marginTop;
    private final int marginBottom;
    private final int marginStart;
    private final int marginEnd;
    private long lastSaveTime;
    private final int[] pageSizes;
    boolean restoreFinished;
    PdfBackgroundAdapter backgroundAdapter;
    private Intent pendingIntent;
    private List<AlertDialog> dialogList;
    private BottomTextToolBar.VisibilityCallback toolBarListener;
    private boolean dataLoading;
    private PopSelcetorBean popSelectorBean;
    private int pageNum;
    private boolean amplifierOpen;
    private long eventTimeMillis;
    private boolean skipAnimatorCancel;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private PdfcoreSDK pdfSdk;
    private final Handler mainHandler;
    LockViewWrapper.UnLockClkListener unlockClickListener;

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
                PopWindowSelector popWindowSelector = Ua();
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
                if (ApiCompat.isFunctionValid("INoteEditor", "addDragImageByThread")) {
                    ThreadManager.getInstance().submit(() -> {
                        addDragImageAsync(uri, popWindowSelector);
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
        getPrintHelper().hideMenu();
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
                            updateTitle();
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
                                    backgroundAdapter.saveBackgroundBitmap(getSnapshotBitmap(PdfFragment.this),
                                        mBackGroundBitmapName);
                                }
                                // The handwriting background is saved as PNG data, but the file
                                // name ends in ".jpg".
                                File handwriteFile = new File(NoteDataManager.getNoteDir(getNoteUuid(PdfFragment.this)),
                                    NotesUtils.getHandwriteBgFileName(getFilePath(PdfFragment.this)) + ".jpg");
                                File file = FileUtils2.saveBitmapAsPng(handwriteFile.getPath(),
                                    getSnapshotBitmap(PdfFragment.this));
                                importFile(PdfFragment.this, file, mBackGroundBitmapName);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                // Page params are copied and set again before the page is built,
                                // so buildPage sees the updated width and height.
                                setPageParams(PdfFragment.this,
                                    applyPageParams(PdfFragment.this, getPageParams(PdfFragment.this)));
                                triggerNb(PdfFragment.this);
                                EntityPage entityPage = FileOperationManager.getInstance()
                                    .buildPage(getNoteUuid(PdfFragment.this), getNotePageParams(PdfFragment.this),
                                        "start", getNotePageParams(PdfFragment.this).getPageWidth(),
                                        getNotePageParams(PdfFragment.this).getPageHeight(), mBackGroundBitmapName);
                                if (getHandler(PdfFragment.this) != null) {
                                    // The page is written through the worker handler, and the UI
                                    // handler then adds its state and syncs the order. The
                                    // in-memory list therefore changes only after updatePage has
                                    // run. If there is no handler, neither step runs, but the
                                    // dialog is still cancelled and edit mode is set.
                                    getHandler(PdfFragment.this).post(() -> {
                                        FileOperationManager.getInstance().updatePage("receiveShareImage", entityPage);
                                        getUiHandler(PdfFragment.this).post(() -> {
                                            PdfPageState pdfPageState = new PdfPageState();
                                            pdfPageState.setEntityPage(entityPage);
                                            getListeners(PdfFragment.this).add(pdfPageState);
                                            syncPageOrder(PdfFragment.this);
                                        });
                                    });
                                }
                                invokeCancelWaitDialog(PdfFragment.this);
                                setNoteMode(PdfFragment.this, EnumNoteMode.EDIT_ALL);
                                invokeRefreshStylusMode(PdfFragment.this, getNoteMode(PdfFragment.this));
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
            if ("pdf".equals(mimeType)) {
                importPdf(uri, true);
                return;
            }
            // The URI is kept in contentUri, probably so the import can continue after the office
            // app is restored.
            contentUri = uri;
            if (!CommonUtils2.isAppInstalled(context, "com.hihonor.hnoffice")) {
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
        int padding = CommonUtils2.dpToPxInt(context, 32.0F);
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

    static void setExportPath(PdfFragment pdfFragment, String exportPath) {
        pdfFragment.exportPath = exportPath;
    }

    static NotePageParams applyPageParams(PdfFragment pdfFragment, NotePageParams notePageParams) {
        return pdfFragment.copyPageParams(notePageParams);
    }

    static void syncLockState(PdfFragment pdfFragment, SharedPreferences sharedPreferences) {
        pdfFragment.refreshLockState(sharedPreferences);
    }

    /**
     * Despite its name, this accessor only forwards to updateBookmarks.
     */
    static void showSelectionMenu(PdfFragment pdfFragment, ArrayList arrayList, int i2, int i3, boolean z) {
        pdfFragment.updateBookmarks(arrayList, i2, i3, z);
    }

    static void attachLayout(PdfFragment pdfFragment, FrameLayout frameLayout) {
        pdfFragment.resetPreviewLayout(frameLayout);
    }

    static void refreshContent(PdfFragment pdfFragment) {
        pdfFragment.updateContent();
    }

}
