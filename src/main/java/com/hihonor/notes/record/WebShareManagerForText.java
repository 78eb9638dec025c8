/*
 * Shares or exports a note from the editor or from preset text as an image, PDF, Word document,
 * HTML, plain text or packaged hdoc file. startShare first builds an EntityNote, either from the
 * editor page's JSON or from preset HTML and plain text. It then registers a broadcast receiver
 * for office conversion results and loads the note into a separate BaseWebView, whose real height
 * comes back through the onLoaded JavaScript callback. Format requests arrive through
 * shareAsDocument or the export-type dialog; heavy work runs on pool threads, and UI steps return
 * to the main thread through mainHandler or task callbacks. Word export hands an HTML file to the
 * office app with a one-time token and finishes when a matching broadcast returns the converted
 * file. Large screens end in the system share chooser, while most phone paths open the saved file
 * and point the user to the file manager.
 */
package com.hihonor.notes.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.HtmlConverter;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.ContentHandler;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.yoyoassistant.manager.AgentWebViewWrapper;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.hishare.NoteShareModel;
import com.hihonor.notes.note.collectcenter.CollectCenterHelper;
import com.hihonor.notes.note.edit.ui.ShareTagAdapter;
import com.hihonor.notes.note.edit.webview.BaseWebView;
import com.hihonor.notes.note.edit.webview.I18nMap;
import com.hihonor.notes.note.edit.webview.JsConfiguration;
import com.hihonor.notes.note.edit.webview.JsSaveData;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy;
import com.hihonor.notes.print.PdfMaker;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.share.ShareAsDocumentTask;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.share.WebShareManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging2.NotePadLog;
import snackbar.ExportSnackBar;
import wps.SignCheck;
import wps.WpsDomUtils;
import wps.WpsHtmlConverter;

/**
 * 文本内容的分享与导出
 */
public class WebShareManagerForText implements ShareProvider.ShareDocTypeListener {
    private static final String TAG = "WebShareManagerForText";

    /**
     * Broadcast action on which the office app reports a finished HTML-to-docx conversion;
     * startShare registers transformResultReceiver for it at most once.
     */
    private static final String OFFICE_EXPORT_ACTION = "com.hihonor.hnoffice.transformhtml";

    /**
     * Install paths of file manager apps. When one of them appears in
     * PackageManagerEx.getScanInstallList, jumpToFileManager offers to restore that app instead of
     * showing the saved-file hint.
     */
    private static final List<String> FILE_MANAGER_PATHS = new ArrayList<>(
            Arrays.asList(
                    "/system/app/FileManagerClient",
                    "/system/app/HwFileManager",
                    "/product_h/region_comm/china/app/HwFileManager"
            )
    );

    /**
     * Handler message codes. Work that finishes removes a queued SHOW message, so a spinner that
     * was requested but not yet shown never appears after the result.
     */
    private static final int MSG_SHOW_WAIT_DIALOG = 0x1;

    private static final int MSG_SHOW_ERROR_DIALOG = 0x2;

    private static final int MSG_DISMISS_WAIT_DIALOG = 0x3;

    /**
     * Editor WebView passed in by the caller; only its width is read, to size shareWebView, and
     * onLoaded needs it to be non-null before querying the height.
     */
    private com.hihonor.office.aigc.ui.BaseWebView agentWebView;

    private final Activity activity;


    /**
     * Uuid given to both entity builders' notes; it is also the key for the attachment lookup in
     * Word export and for the hdoc package.
     */
    private final String noteUuid;

    /**
     * Picks the localized file-name template in getShareFileName: values 1 to 6 wrap the title,
     * and any other value leaves it unchanged. It is written only by setShareType.
     */
    private int shareType;

    private AlertDialog mWpsTipsDialog;

    /**
     * Bound to the main looper, so spinner and toast requests posted from pool threads run on the
     * UI thread. The error case first drops a pending show so that no spinner appears after the
     * failure toast.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_ERROR_DIALOG:
                    mainHandler.removeMessages(MSG_SHOW_WAIT_DIALOG);
                    cancelWaitDialogForShare();
                    CommonUtils2.showToast(activity, R.string.notepad_export_wps_save_failed);
                    break;
                case MSG_SHOW_WAIT_DIALOG:
                    showWaitDialogForShare();
                    break;
                case MSG_DISMISS_WAIT_DIALOG:
                    cancelWaitDialogForShare();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Bridge to the editor page: it supplies the note JSON when a note is built and the page
     * height in onLoaded. When it is null, sharing from the editor yields no note and onLoaded
     * returns early.
     */
    private AgentWebViewWrapper agentWebViewWrapper;

    private int defaultShareMode = 1;

    /**
     * Tokens of docx conversions started by exportWordDocument and not yet answered. A broadcast
     * is acted on only if its TransformToken is in this set, and the token is removed on first
     * use, so a repeated broadcast is ignored.
     */
    private final Set<String> pendingTransformTokens = new HashSet<>();

    /**
     * 构造方法
     *
     * @param vWebView webView
     * @param activity 分享Activity
     */
    public WebShareManagerForText(com.hihonor.office.aigc.ui.BaseWebView vWebView, Activity activity, String noteUuid,
                                  AgentWebViewWrapper agentWebViewWrapper) {
        // Both views are required at construction; noteUuid and the wrapper are not checked and
        // may be null.
        if (vWebView == null || activity == null) {
            throw new NullPointerException("invalid params.");
        }
        this.agentWebView = vWebView;
        this.agentWebViewWrapper = agentWebViewWrapper;
        this.activity = activity;
        this.noteUuid = noteUuid;
    }

    /**
     * Current spinner; it is replaced on each show and set to null when cancelled, so a null check
     * tells whether one is up.
     */
    private ProgressDialog mWaitDialog = null;

    private AlertDialog mShareTypeDialog;

    private AlertDialog mRestoreDialog;

    /**
     * Note being shared, set in startShare's callback; most export paths return early while it is
     * null, but makePdfForOffice reads its title first, so it must be set before a PDF export.
     */
    private EntityNote note;

    /**
     * WebView that renders the note for image capture; initWebViewOnMainThread creates it and
     * applyNoteRealHeight lays it out.
     */
    private BaseWebView shareWebView;

    private JsWebBridge jsWebBridge;

    /**
     * Handles the conversion result. In order, it checks the context and intent, the pending
     * token, that the office app is installed, and the caller package, then the result code and
     * Uri. Only after all of these pass does it copy the docx on a pool thread.
     */
    private final BroadcastReceiver transformResultReceiver = new BroadcastReceiver() {
        // Kept as fields so that the copy helpers running on pool threads read the Uri of the most
        // recently accepted broadcast.
        private int transformResult;
        private Uri transformUri;

        @Override
        public void onReceive(Context context, Intent intent) {
            NotePadLog.info(TAG, "onReceive");
            // On large screens the spinner closes as soon as any broadcast arrives, before any
            // validation.
            if (CommonUtils2.isLargeScreen()) {
                dismissWaitDialog();
            }
            if (context == null || intent == null) {
                NotePadLog.error(TAG, "onReceive context or intent is null.");
                NotePadReporter.reportTypeFailure(2, 3);
                return;
            }
            String pickupToken = IntentUtils.getStringExtra(intent, "TransformToken");
            // A token missing from the set, including a null token, marks a broadcast this object
            // did not start; a failure is reported only while some conversion is still pending.
            if (!pendingTransformTokens.contains(pickupToken)) {
                NotePadLog.error(TAG, "onReceive not from Honor office.");
                mainHandler.sendEmptyMessage(MSG_DISMISS_WAIT_DIALOG);
                if (!pendingTransformTokens.isEmpty()) {
                    NotePadReporter.reportTypeFailure(2, 4);
                }
                return;
            }
            pendingTransformTokens.remove(pickupToken);
            if (!WebShareManager.isHonorOfficeInstalled()) {
                NotePadLog.error(TAG, "onReceive unSupport Honor office.");
                return;
            }
            String pickupCallerPackage = IntentUtils.getStringExtra(intent, "CallingPackage");
            if (TextUtils.equals(pickupCallerPackage, "com.hihonor.lens")) {
                NotePadLog.error(TAG, "onReceive from honor lens.");
                NotePadReporter.reportTypeFailure(2, 5);
                return;
            }
            // Success needs result 1 and a Uri; a missing result extra defaults to 0 and counts as
            // failure. Code -5 opens the notification permission prompt for the office package,
            // while -3 and -4 are only reported.
            transformResult = IntentUtils.getIntExtra(intent, "TransformHtmlResult", 0);
            transformUri = (Uri) IntentUtils.getParcelableExtra(intent, "TransformHtmlUri");
            if (transformResult != 1 || transformUri == null) {
                NotePadLog.error(TAG, "export fail exportResult：" + transformResult);
                dismissWaitDialog();
                // 通知栏未开启
                if (transformResult == -5) {
                    NotePadReporter.reportTypeFailure(2, 8);
                    PermissionUtils.showNotificationPermissionDialog(activity, this::openNotificationSettings);
                } else if (transformResult == -3) {
                    NotePadReporter.reportTypeFailure(2, 6);
                } else if (transformResult == -4) {
                    NotePadReporter.reportTypeFailure(2, 7);
                }
                return;
            }
            // Needs the title set by the entity builders, which also names the copied file.
            String title = noteTitle;
            if (TextUtils.isEmpty(title)) {
                return;
            }
            NotePadLog.info(TAG, "exportUri success");
            // Large screens copy the file into the export cache and open the share chooser; phones
            // copy it into the Documents subfolder and open it. Both copies run on a pool thread.
            if (CommonUtils2.isLargeScreen()) { // 平板
                ThreadPoolManager.getInstance().execute(() -> copyDocxToExportCache(title, context));
                return;
            }
            ThreadPoolManager.getInstance().execute(() -> copyDocxToDocumentSubDir(title, context));
        }

        // Builds the name "title.docx" through getShareFileName and sanitizeFileName and makes it
        // unique in the export cache. It then copies the converted file there and grants the
        // office app access before posting the chooser to the main thread.
        private void copyDocxToExportCache(String noteTitle, Context context) {
            String exportName = String.format(Locale.ROOT, "%s.docx",
                    FileUtils2.sanitizeFileName(getShareFileName(noteTitle)));
            File exportCacheDir = FileUtils2.getExportCacheDir(activity);
            String uniqueFileName = FileUtils2.getUniqueFileName(exportCacheDir, exportName);
            File destCacheFile = new File(FileUtils2.getExportCacheDir(activity), uniqueFileName);
            Uri cacheCopiedUri = ShareUtils.copyFile(context, transformUri, destCacheFile);
            WpsDomUtils.grantOfficeUriPermission(cacheCopiedUri, context);
            mainHandler.post(() -> onDocxReady(cacheCopiedUri));
        }

        private void onDocxReady(Uri uri) {
            dismissWaitDialog();
            showShareChooser(uri, "docx");
        }

        // Same copy, but into the documents subdirectory; the result is opened on the main thread
        // after a 750 ms delay.
        private void copyDocxToDocumentSubDir(String noteTitle, Context context) {
            // 手机，存储到Documents下的子目录中
            String exportName = String.format(Locale.ROOT, "%s.docx",
                    FileUtils2.sanitizeFileName(getShareFileName(noteTitle)));
            String uniqueFileName = FileUtils2.getUniqueFileName(FileUtils2.getDocumentSubDir(""), exportName);
            File destCacheFile = new File(FileUtils2.getDocumentSubDir(""), uniqueFileName);
            Uri uriSave = ShareUtils.copyFile(context, transformUri, destCacheFile);
            WpsDomUtils.grantOfficeUriPermission(uriSave, context);
            ThreadManager.getInstance().postDelayedToMain(() -> openDocumentsFolder(uriSave), 750L);
        }

        // Opens the copied docx in the office app, then points to the Documents folder, where
        // jumpToFileManager may instead offer to restore a removed file manager.
        private void openDocumentsFolder(Uri uri) {
            startOpenDocumentActivity(uri);
            String documentDir = Environment.DIRECTORY_DOCUMENTS;
            final Uri uriPdf = Uri.parse(Environment.getExternalStorageDirectory() + "/" + documentDir);
            jumpToFileManager(uriPdf);
        }

        // 打开通知设置
        private void openNotificationSettings() {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, "com.hihonor.hnoffice");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    };

    /**
     * Guards the single registerReceiver call in startShare so that repeated shares do not
     * register the receiver twice.
     */
    boolean receiverRegistered = false;

    /**
     * Note-link ids from the editor JSON, handed to the hdoc builder; building a note from preset
     * text leaves the previous value in place.
     */
    private List<String> noteLinkIds = new ArrayList<>();

    /**
     * 根据页面的真实高度重新布局webview
     *
     * @param height 响应
     */
    private void applyNoteRealHeight(String height) {
        if (TextUtils.isEmpty(height)) {
            NotePadLog.error(TAG, "getNoteRealHeight return null");
        } else {
            try {
                // The page reports the height as a dp string. It is converted with dpToPx, and
                // shareWebView is laid out at the editor view's width, so shareAsImage can draw
                // the whole note. A non-numeric value is only logged.
                int heightInt = Integer.parseInt(height);
                int noteHeight = CommonUtils2.dpToPx(HnNotePadApplication.getInstance(), heightInt);
                int canvasWidth = agentWebView.getWidth();
                int canvasHeight = noteHeight;
                NotePadLog.warn(TAG, "heightResponse canvasWidth:" + canvasWidth + ", canvasHeight: " + canvasHeight);
                shareWebView.layout(0, 0, canvasWidth, canvasHeight);
            } catch (NumberFormatException e) {
                NotePadLog.warn(TAG, "heightResponse is :" + height);
            }
        }
    }

    /**
     * One converter shared by HTML and Word export; it writes the note and its images to an HTML
     * file.
     */
    private final ContentHandler contentHandler = new ContentHandler.Builder().build();

    /**
     * Reinstalls the app at the given path through PackageManagerEx.scanInstallApk; an empty path
     * returns false without trying.
     */
    private boolean installRestoredApp(String path) {
        if (TextUtils.isEmpty(path)) {
            NotePadLog.warn(TAG, "restore app path is invalid");
            return false;
        }
        boolean result = PackageManagerEx.scanInstallApk(path);
        NotePadLog.info(TAG, "restore app isSucceed " + result);
        return result;
    }

    /**
     * Preset plain text. Together with htmlContent it lets share type 7 skip the editor query, and
     * its first 11 characters form the title.
     */
    private String plainText;

    /**
     * Dispatches every document format and is reached on the main thread. It registers this object
     * with ShareProvider, so a later format switch comes back through onChangeShareDocType, and
     * stores the progress flag read by later steps.
     */
    private void shareByDocType(ShareProvider.ShareDocType shareProfile, boolean progress) {
        NotePadLog.info(TAG, "share as document type: " + shareProfile);
        ShareProvider.setShareDocTypeListener(this);
        this.showProgress = progress;
        if (shareProfile == ShareProvider.ShareDocType.SHARE_TYPE_DOCX) {
            shareAsDocx();
        } else if (shareProfile == ShareProvider.ShareDocType.SHARE_TYPE_PDF) {
            makePdfForOffice(activity);
        } else if (shareProfile == ShareProvider.ShareDocType.SHARE_TYPE_HDOC) {
            shareAsHdoc();
        } else if (shareProfile == ShareProvider.ShareDocType.SHARE_TYPE_IMAGE) {
            shareAsImage("");
        } else {
            NotePadLog.info(TAG, "un support");
        }
    }

    /**
     * Docx needs the office app; without it the request is only logged.
     */
    private void shareAsDocx() {
        NotePadLog.info(TAG, "share as docx");
        if (!WebShareManager.isHonorOfficeInstalled()) {
            NotePadLog.error(TAG, "docx not support");
            return;
        }
        exportDocx();
    }

    /**
     * Shows a toast and stops when storage is full; otherwise builds the package on a pool thread.
     */
    private void shareAsHdoc() {
        if (FileUtils2.isStorageFull(activity)) {
            Toast.makeText(activity, activity.getString(R.string.Toast_EditNote_FullStorage_344), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        ThreadPoolManager.getInstance().execute(this::buildHdocFile);
    }

    private void showHdocShare(Uri uri) {
        showShareChooser(uri, "hdoc");
    }

    /**
     * Runs off the main thread. NoteShareModel writes the note files, including the linked note
     * ids, and zips them. The zip is copied into the share directory as "title.hdoc" and exposed
     * through the app's FileProvider authority before the chooser opens on the main thread.
     */
    private void buildHdocFile() {
        NoteShareModel shareModel = new NoteShareModel();
        shareModel.prepareShare(activity);
        ArrayList<File> files = shareModel.generateNoteShareFiles(activity, note, noteUuid, noteLinkIds);
        File zipFile = shareModel.zipShareFiles(activity, files);
        String fileName = FileUtils2.sanitizeFileName(getShareFileName(noteTitle)) + ".hdoc";
        File cacheFile = shareModel.copyToShareDir(activity, zipFile, fileName);
        Uri shareUri = FileProvider.getUriForFile(activity, "com.hihonor.notepad", cacheFile);
        mainHandler.post(() -> showHdocShare(shareUri));
    }

    /**
     * Whether the caller wants a spinner. On large screens it decides whether docx, PDF and txt
     * exports show one; phones show one regardless.
     */
    private boolean showProgress = true;

    /**
     * Draws shareWebView into a bitmap on the calling thread, which shareAsDocument keeps on the
     * main thread as View drawing requires, then saves the bitmap on a pool thread.
     */
    private void shareAsImage(String fileTitle) {
        NotePadLog.warn(TAG, "shareDataToImage start ");
        if (shareWebView == null || jsWebBridge == null) {
            NotePadLog.error(TAG, "shareDataToImage not initialized");
            return;
        }
        final int webWidth = shareWebView.getWidth();
        final int webHeight = shareWebView.getHeight();
        // A zero size means the view has not been laid out yet, for example before onLoaded's
        // height reply has been applied.
        if (webWidth <= 0 || webHeight <= 0) {
            NotePadLog.error(TAG, "shareDataToImage mShareWebView error");
            mainHandler.post(this::showPictureNotAvailableToast);
            return;
        }
        // Padding is added above and below the page. A 1080 x 2000 view with 72 px padding gives a
        // 1080 x 2144 image, with the page drawn from y = 72 over the background colour.
        int padding = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_24dp);
        Bitmap bitmap = Bitmap.createBitmap(
                shareWebView.getWidth(), shareWebView.getHeight() + padding * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(activity.getColor(R.color.magic_color_bg));
        canvas.translate(0, padding);
        shareWebView.draw(canvas);
        ThreadPoolManager.getInstance().execute(() -> saveBitmapAsJpeg(bitmap));
    }

    private void showPictureNotAvailableToast() {
        ToastUtil.showToast(activity, R.string.Toast_EditNote_PictureNotAvailable, Toast.LENGTH_LONG);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the app cache directory. If the file is missing
     * or empty after the write, including when compression failed, a size warning is shown instead
     * of the chooser.
     */
    private void saveBitmapAsJpeg(Bitmap bitmap) {
        String jpgFileName = buildJpgFileName();
        File fileJpg = activity.getCacheDir();
        fileJpg = new File(fileJpg, jpgFileName);
        try (FileOutputStream fos = new FileOutputStream(fileJpg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            NotePadLog.warn(TAG, "shareDataToImage has IOException");
        }
        if (fileJpg.exists() && fileJpg.length() != 0) {
            Uri uri = FileProvider.getUriForFile(activity, "com.hihonor.notepad", fileJpg);
            mainHandler.post(() -> shareImageUri(uri));
        } else {
            NotePadLog.error(TAG, "fileJpg for 0 size.");
            mainHandler.post(() -> showImageSizeWarning());
        }
    }

    private void showImageSizeWarning() {
        ToastUtil.showToast(activity, R.string.share_img_size_warning, Toast.LENGTH_LONG);
    }

    private void shareImageUri(Uri uri) {
        showShareChooser(uri, "image");
    }

    /**
     * The name is the title, or "Notepad_" when there is none, followed by a timestamp down to
     * milliseconds. It is then wrapped by getShareFileName, sanitized and given ".jpg".
     */
    private String buildJpgFileName() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm_ssSSS");
        String date = simpleDateFormat.format(new Date());
        String fileTitle = TextUtils.isEmpty(noteTitle) ? "Notepad_" + date : noteTitle + date;
        return FileUtils2.sanitizeFileName(getShareFileName(fileTitle)) + ".jpg";
    }

    /**
     * Title used for the docx, hdoc and image file names; both entity builders set it.
     */
    private String noteTitle;

    /**
     * Output of the alternative editor's converter in convertToWpsFile. showWpsExportOptions
     * treats null, Uri.EMPTY or an empty string as failure, and the Word choice hands it to
     * WpsDomUtils when the office app is missing.
     */
    private Uri convertedFileUri;

    /**
     * Set only when the converter reports image paths; when it is set, the PDF choice runs
     * checkWpsVersion first.
     */
    private Uri convertedFileSourceUri;

    /**
     * Lists the export formats through ShareTagAdapter, always passing the office flag as
     * installed. Picking an item goes to onExportTypeSelected; cancel only reports an event.
     */
    private void showDocumentTypeDialog(Context mContext, final boolean isShowWps) {
        boolean isHonorOfficeInstalled = true;
        final ShareTagAdapter adapter = new ShareTagAdapter(activity, false,
                isShowWps, isHonorOfficeInstalled, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.notepad_export_type_title));
        builder.setAdapter(adapter, (dialog, which) ->
                onExportTypeSelected(adapter, mContext, dialog, which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) ->
                NotePadReporter.reportOnceEventCount(mContext, 422));
        mShareTypeDialog = builder.create();
        mShareTypeDialog.getListView().setDividerHeight(0);
        mShareTypeDialog.getListView().setVerticalScrollBarEnabled(false);
        // Not shown while the activity is finishing or when the dialog is already visible.
        if (!activity.isFinishing() && !mShareTypeDialog.isShowing()) {
            mShareTypeDialog.show();
        }
    }

    /**
     * A null Uri or format ends with a log; otherwise ShareDocumentTask builds and launches the
     * system chooser off the main thread.
     */
    private void showShareChooser(Uri uri, String shareType) {
        if (uri == null || shareType == null) {
            NotePadLog.info(TAG, "uri or format type null");
            return;
        }
        NotePadLog.info(TAG, "show share window:" + showProgress);
        if (showProgress) {
            new ShareDocumentTask(uri, shareType).execute();
        } else {
            new ShareDocumentTask(uri, shareType).execute();
        }
    }


    /**
     * Shows a version toast when the alternative editor's version code is at most 1200. A missing
     * package yields 0 and so also triggers it.
     */
    private void checkWpsVersion() {
        final int version = 1200;
        String appName = "cn.wps.moffice_eng";
        int versionCode = getPackageVersionCode(activity, appName);
        if (version >= versionCode) {
            Toast.makeText(activity, R.string.confirm_WPS_version, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes a queued show first, so a spinner cannot appear after the work has finished.
     */
    private void dismissWaitDialog() {
        mainHandler.removeMessages(MSG_SHOW_WAIT_DIALOG);
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.cancel();
            mWaitDialog = null;
        }
    }

    /**
     * Reached through MSG_SHOW_WAIT_DIALOG. It replaces any visible spinner with a new one that
     * cannot be cancelled by the user, and does nothing while the activity is finishing.
     */
    private void showWaitDialogForShare() {
        NotePadLog.info(TAG, "showWaitDialogForShare");
        // 判断Activity 是否已经被销毁。
        if (activity.isFinishing()) {
            NotePadLog.error(TAG, "error state : activity is finishing...");
            return;
        }

        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.cancel();
            mWaitDialog = null;
        }

        mWaitDialog = new ProgressDialog(activity);
        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mWaitDialog.setMessage(activity.getResources().getString(R.string.loading));
        mWaitDialog.setCancelable(false);
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    /**
     * Reached through the dismiss and error messages; unlike dismissWaitDialog it leaves queued
     * show messages alone.
     */
    private void cancelWaitDialogForShare() {
        NotePadLog.info(TAG, "cancelWaitDialogForShare");
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.cancel();
            mWaitDialog = null;
        }
    }

    /**
     * Writes a .txt file with a unique name on a BaseAsyncTask, then shares or opens it in
     * onPostExecute on the main thread.
     */
    private void exportTxt() {
        if (note == null) {
            return;
        }
        // Phones always get a spinner; large screens get one only when showProgress is set.
        if (showProgress || !CommonUtils2.isLargeScreen()) {
            mainHandler.sendEmptyMessage(MSG_SHOW_WAIT_DIALOG);
        }

        BaseAsyncTask<String, String, File> task = new BaseAsyncTask<String, String, File>(new String[0]) {
            @Override
            protected File doInBackground(String... strings) {
                // 获取记事本标题
                String fileName = note.title;
                // 获取记事本转成的普通文本
                HtmlConverter converter = new HtmlConverter(activity);
                converter.getHtmlUri(note);
                // The content is the title, a line break, then converter.getPlainText(). The file
                // name uses note.title directly, without getShareFileName.
                String pText = new StringBuffer().append(fileName).append("\n").append(converter.getPlainText())
                        .toString();
                // 获取用来保存txt的目录
                File fileDir = null;
                // Large screens keep the file in the export cache for sharing; phones save it
                // under the NotePad documents folder.
                if (CommonUtils2.isLargeScreen()) {
                    fileDir = FileUtils2.getExportCacheDir(activity);
                } else {
                    fileDir = FileUtils2.getNotePadDocumentDir();
                }
                if (fileDir == null) {
                    NotePadLog.error(TAG, "get sub document file failed.");
                    return null;
                }
                // getUniqueFileName keeps an earlier export with the same title from being
                // overwritten; an empty result aborts the export.
                String txtName = FileUtils2.getUniqueFileName(fileDir, String.format(Locale.ROOT, "%s.txt", fileName));
                if (TextUtils.isEmpty(txtName)) {
                    NotePadLog.error(TAG, "get txt file name failed.");
                    return null;
                }
                File txtFile = new File(fileDir, txtName);
                if (FileUtils2.saveStringToTxtFile(activity, txtFile, pText)) {
                    NotePadLog.info(TAG, "save txt file success.");
                    return txtFile;
                }
                NotePadLog.error(TAG, "save txt file failed.");
                return null;
            }

            @Override
            protected void onPostExecute(File file) {
                // Large screens dismiss the spinner, then share through the FileProvider Uri, or
                // show a failure toast when no file was written.
                if (CommonUtils2.isLargeScreen()) {// 平板
                    dismissWaitDialog();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    if (file == null) {
                        Toast.makeText(activity, R.string.notepad_export_wps_save_failed, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Uri uri = FileProvider.getUriForFile(activity, "com.hihonor.notepad", file);
                        if (null != mainHandler) {
                            mainHandler.post(() -> showShareChooser(uri, "txt"));
                        }
                    }
                    return;
                }
                // 手机
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                mainHandler.sendEmptyMessage(MSG_DISMISS_WAIT_DIALOG);
                if (null == file) {
                    Toast.makeText(activity, R.string.notepad_export_wps_save_failed, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        if (WebShareManager.isHonorOfficeInstalled()) {
                            Uri uri = FileProvider.getUriForFile(activity, "com.hihonor.notepad", file);
                            startOpenDocumentActivity(uri);
                            String documentDir = Environment.DIRECTORY_DOCUMENTS + "/NotePad/";
                            final Uri uriPdf = Uri.parse(Environment.getExternalStorageDirectory() + "/" + documentDir);
                            jumpToFileManager(uriPdf);
                        } else {
                            // The save-success string is a format whose placeholder receives the
                            // canonical path; getCanonicalPath can throw, which is caught below.
                            String filePath = String.format(Locale.ROOT,
                                    activity.getResources().getString(R.string.notepad_export_wps_save_success),
                                    file.getCanonicalPath());
                            Toast toast = Toast.makeText(activity, filePath, Toast.LENGTH_LONG);
                            toast.show();
                        }

                    } catch (IOException e) {
                        NotePadLog.error(TAG, "export txt occur IOException");
                    }
                }
            }
        };
        ThreadManager.getInstance().submitWithExecutor(task);
    }

    /**
     * HTML export runs on a pool thread; with no note it does nothing.
     */
    private void exportHtml() {
        if (note == null) {
            return;
        }
        ThreadPoolManager.getInstance().execute(this::exportHtmlFile);
    }

    /**
     * Only app type 1 opens the file after a successful reinstall; jumpToFileManager, the only
     * path into the restore dialog, passes 1.
     */
    private void doRestoreAppAndOpen(String appPath, int type, Uri uri) {
        if (installRestoredApp(appPath)) {
            if (type == 1) {
                ExportSnackBar.getInstance().openFile(uri);
            } else {
                NotePadLog.warn(TAG, "doAgreeRestoreApp appType wrong");
            }
        } else {
            NotePadLog.error(TAG, "doAgreeRestoreApp fail ");
        }
    }


    /**
     * Starts Word export on a pool thread; its result returns later through
     * transformResultReceiver.
     */
    private void exportDocx() {
        if (note == null) {
            return;
        }
        ThreadPoolManager.getInstance().execute(this::exportWordDocument);
    }

    /**
     * Rendering options for the share page, read from the application context. They include font
     * size rate, screen scale, a fixed DPI of 1.0, the text direction as a quoted string, loading
     * text, icon colour, the system script, and pad layout on wide screens.
     */
    private JsConfiguration buildJsConfiguration() {
        Context context = HnNotePadApplication.getInstance().getApplicationContext();
        int fontSizeIndex = CommonUtils2.getFontSizeRate(context);
        boolean isNarrow = CommonUtils2.isNarrowScreen(context);
        JsConfiguration configuration = new JsConfiguration();
        configuration.setFontSizeRate(fontSizeIndex);
        configuration.setScale(CommonUtils2.getScreenScale());
        configuration.setDpi(1.0f);
        configuration.setDirection(CommonUtils2.isRtlLayout() ? "'rtl'" : "'ltr'");
        configuration.setLoadingPlaceholder(context.getResources().getString(R.string.loading));
        configuration.setPDFIconColor(CommonUtils2.getAttrColor(context, android.R.attr.colorSecondary));
        configuration.setSystemScript(CommonUtils2.getSystemScript());
        configuration.setPad(!isNarrow);
        configuration.setBeta(true);
        configuration.isSupportHandWrite = true;
        return configuration;
    }

    /**
     * Posts to the main thread, where WebView has to be created and used; the synchronized block
     * only covers the post itself.
     */
    private synchronized void initWebView(String noteHtml) {
        NotePadLog.info(TAG, "initWebView start init");
        mainHandler.post(() -> initWebViewOnMainThread(noteHtml));
    }

    /**
     * Builds a new share WebView on each call, replacing any earlier one and its bridge. Password
     * saving and file access are turned off, and three built-in JavaScript interfaces are removed
     * before this object is exposed as "hinoteAndroid", which lets the page call onLoaded.
     * InitWebViewClient renders the note HTML once a page finishes loading.
     */
    private void initWebViewOnMainThread(String noteHtml) {
        NotePadLog.info(TAG, "initWebView init on main thread");
        shareWebView = new BaseWebView(activity);
        shareWebView.getSettings().setSavePassword(false);
        shareWebView.getSettings().setAllowFileAccess(false);
        shareWebView.removeJavascriptInterface("accessibility");
        shareWebView.removeJavascriptInterface("accessibilityTraversal");
        shareWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        shareWebView.setWebViewClient(new InitWebViewClient(this, noteHtml));
        shareWebView.addJavascriptInterface(this, "hinoteAndroid");
        shareWebView.setPadding(0, 0, 0, 0);
        jsWebBridge = new JsWebBridge(shareWebView);
    }

    /**
     * Preset HTML for share type 7, set through setHtmlContent.
     */
    private String htmlContent;

    /**
     * Route for the alternative editor when the office app is missing: shows a toast on full
     * storage, otherwise converts on a pool thread.
     */
    private void startWpsConversion() {
        if (note == null) {
            return;
        }
        if (FileUtils2.isStorageFull(activity)) {
            Toast.makeText(activity, activity.getString(R.string.Toast_EditNote_FullStorage_344), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        ThreadPoolManager.getInstance().execute(this::convertToWpsFile);
    }

    /**
     * Parses the editor JSON into JsSaveData; missing data or missing HTML passes null to the
     * consumer, which always receives either null or an EntityNote.
     */
    private void makeFakeEntityNoteFromJson(Consumer consumer, String jsJson) {
        JsSaveData jsSaveData = JsonUtils2.fromJson2(jsJson, JsSaveData.class);
        if (jsSaveData == null || jsSaveData.getHtmlContent() == null) {
            NotePadLog.error(TAG, "makeFakeEntityNote no html content.");
            consumer.accept(null);
            return;
        }
        EntityNote entity = new EntityNote();
        // Title cleanup removes every "1." and every ".", then trims, so " 1. Plan." becomes
        // "Plan". The result is also stored in noteTitle for file names.
        String noteTitle = jsSaveData.getNoteTitle().replace("1.", "").replace(".", "").trim();
        this.noteTitle = noteTitle;
        entity.setUuid(noteUuid);
        entity.setTitle(noteTitle);
        entity.setTitleType("edit");
        entity.setHtmlContent(jsSaveData.getHtmlContent());
        entity.setSearchContent(jsSaveData.getPlainText());
        ElementInfoBean elementInfoBean = jsSaveData.getNoteElementInfo();
        noteLinkIds = elementInfoBean.getNoteLinkIds();
        // Any picture, speech text, video, audio or voice element sets hasAttach to 1; otherwise
        // it is 0.
        boolean hasAttach = elementInfoBean.hasPic() || elementInfoBean.hasAsrText() || elementInfoBean.hasVideo()
                || elementInfoBean.isHasAudio() || elementInfoBean.hasVoices();
        entity.setHasAttach(hasAttach ? 1 : 0);
        consumer.accept(entity);
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    /**
     * Affects only file names, through getShareFileName, and is separate from the type passed to
     * startShare.
     */
    public void setShareType(int type) {
        this.shareType = type;
    }


    /**
     * Public entry point; calls from other threads are re-posted, so format handling, including
     * the View draw in shareAsImage, runs on the main thread.
     */
    public void shareAsDocument(ShareProvider.ShareDocType shareType, boolean showProgress) {
        NotePadLog.info(TAG, "shareAsDocument start");
        if (!ThreadManager.getInstance().isMainThread()) {
            ThreadManager.getInstance().postToMain(() -> shareDocTypeOnMain(shareType, showProgress));
            return;
        }
        shareByDocType(shareType, showProgress);
    }

    private void shareDocTypeOnMain(ShareProvider.ShareDocType shareType, boolean showProgress) {
        shareByDocType(shareType, showProgress);
    }

    /**
     * Must run before any format share. It builds the note, and on success stores it, registers
     * the conversion receiver once and creates the share WebView. A null note stops here with a
     * log. The callback may run later, once the editor page answers.
     */
    public void startShare(int shareType) {
        makeFakeEntityNote(shareType, entity -> {
            if (entity == null) {
                NotePadLog.error(TAG, "startShare get entity failed. ignore.");
                return;
            }
            this.note = entity;
            if (!receiverRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(OFFICE_EXPORT_ACTION);
                // Registered as exported because the reply comes from another app's process; the
                // receiver's token check decides which broadcasts are acted on.
                activity.registerReceiver(transformResultReceiver, filter, Context.RECEIVER_EXPORTED);
                receiverRegistered = true;
                NotePadLog.info(TAG, "startShare registerReceiver for Honor Office export.");
            }
            initWebView(entity.getHtmlContent());
        });
    }

    /**
     * 构造用于分享的便签数据
     *
     * @param shareType shareType
     * @param consumer  接收构造出的便签，失败时为null
     */
    private void makeFakeEntityNote(int shareType, Consumer<EntityNote> consumer) {
        NotePadLog.error(TAG, "makeFakeEntityNote start, shareType " + shareType);
        // Type 7 with both preset strings builds the note locally. Every other case asks the
        // editor page through queryOcr, and its JSON reply arrives in the callback.
        if (shareType == 7 && !TextUtils.isEmpty(htmlContent) && !TextUtils.isEmpty(plainText)) {
            NotePadLog.info(TAG, "makeEntityNote for coherence.");
            makeCoherenceEntityNote(consumer);
            return;
        }
        if (agentWebViewWrapper == null) {
            NotePadLog.error(TAG, "makeFakeEntityNote mAgentWebViewWrapper is null.");
            consumer.accept(null);
            return;
        }
        agentWebViewWrapper.queryOcr(100, "'imageToView'",
                200, shareType, (jsStr) -> makeFakeEntityNoteFromJson(consumer, jsStr));
    }

    /**
     * Builds the note from the preset strings with no attachments; the title is the first 11
     * characters of the plain text, cleaned the same way as on the JSON path.
     */
    private void makeCoherenceEntityNote(Consumer<EntityNote> consumer) {
        EntityNote entity = new EntityNote();
        String noteTitle = truncateTitle(this.plainText).replace("1.", "").replace(".", "").trim();
        this.noteTitle = noteTitle;
        entity.setUuid(noteUuid);
        entity.setTitle(noteTitle);
        entity.setTitleType("edit");
        entity.setHtmlContent(this.htmlContent);
        entity.setSearchContent(this.plainText);
        entity.setHasAttach(0);
        consumer.accept(entity);
    }

    /**
     * "Meeting notes today" (19 characters) becomes "Meeting not"; strings of up to 11 characters
     * pass unchanged, and null or empty gives "".
     */
    private String truncateTitle(String title) {
        if (title == null || title.isEmpty()) {
            return "";
        }
        int len = title.length();
        if (len > 11) {
            title = title.substring(0, 11);
        } else {
            title = title.substring(0, len);
        }
        return title;
    }

    /**
     * 打开分享UI操作
     *
     * @param context context
     */
    private void shareToDocument(Context context) {
        chooseShareTarget();
    }

    /**
     * Returns the installed versionCode, or 0 when the package is not found or the context is
     * null.
     */
    private int getPackageVersionCode(Context context, String packageName) {
        int versionCode = 0;
        if (context != null) {
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    versionCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                NotePadLog.error(TAG, "NameNotFoundException");
            }
        }
        return versionCode;
    }

    /**
     * Wraps the name in the template chosen by shareType: type 4 formats ai_polish_share with the
     * name, while type 0 or 7 returns it untouched. Without an activity the name is returned as
     * is.
     */
    public String getShareFileName(String fileName) {
        if (activity == null) {
            LogUtils.error("WebShareManagerForText", "getShareFileName mActivity is null");
            return fileName;
        }
        Context context = activity;
        switch (shareType) {
            case 1:
                return context.getString(R.string.text_abstract_share, fileName);
            case 2:
                return context.getString(R.string.ai_format_summary_share, fileName);
            case 3:
                return context.getString(R.string.no_ai_ai_meeting_summary_share, fileName);
            case 4:
                return context.getString(R.string.ai_polish_share, fileName);
            case 5:
                return context.getString(R.string.ai_correction_share, fileName);
            case 6:
                return context.getString(R.string.ai_length_rewrite_share, fileName);
            default:
                return fileName;
        }
    }

    /**
     * Offers the app market for the alternative editor when its version is too old; cancel falls
     * back to the format dialog without the editor option.
     */
    private void showWpsVersionTips(Context context) {
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.notepad_version_note).setMessage(R.string.notepad_export_wps_version)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> onWpsCancelClicked(context, dialog, which))
                    .setPositiveButton(R.string.notepad_export_wps_go, (dialog, which) -> {
                        NotePadReporter.reportOnceEventCount(context, 423);
                        CommonUtils2.openAppMarket(context, "cn.wps.moffice_eng");
                    });
            mWpsTipsDialog = builder.create();
            if (!activity.isFinishing() && mWpsTipsDialog != null) {
                mWpsTipsDialog.show();
            }
        }
    }

    /**
     * Decides the export route. With the office app installed, it shows the format dialog with
     * isShowWps true. Otherwise, when the alternative editor is installed and signed in the China
     * region, it shows version tips below version code 870 or converts directly. In all other
     * cases it shows the format dialog without the editor option.
     */
    public void chooseShareTarget() {
        long code = CommonUtils2.getVersionCode(activity, "cn.wps.moffice_eng");
        boolean isWpsSupport = CommonUtils2.isChinaRegion() && CommonUtils2.isPackageInstalled(activity,
                "cn.wps.moffice_eng") && SignCheck.verifyAppSign(activity, 1);
        boolean isHonorOfficeInstalled = WebShareManager.isHonorOfficeInstalled();
        if (isHonorOfficeInstalled) {
            showDocumentTypeDialog(activity, true);
        } else {
            if (isWpsSupport) {
                if (code < 870) {
                    showWpsVersionTips(activity);
                } else {
                    startWpsConversion();
                }
                return;
            }
            showDocumentTypeDialog(activity, false);
        }
    }

    /**
     * Requires note to be set, since its title is read here. The PDF is named after the title and
     * printing starts on the main thread.
     */
    private void makePdfForOffice(Context context) {
        if (showProgress || !CommonUtils2.isLargeScreen()) {
            mainHandler.sendEmptyMessage(MSG_SHOW_WAIT_DIALOG);
        }
        String outPutFileName = this.note.title;
        makePdfForOfficeFileName(context, outPutFileName);
    }

    private void makePdfForOfficeFileName(Context context, String outPutFileName) {
        NotePadLog.info(TAG, "makePdfForOfficeFileName ");
        // "Plan" becomes "Plan.pdf"; getUniqueExportFile picks the actual output file later.
        outPutFileName = String.format(Locale.ROOT, "%s.pdf", outPutFileName);
        String finalOutPutFileName = outPutFileName;
        ThreadManager.getInstance().runOnMainThread(() -> exportPdfToFile(finalOutPutFileName));
    }

    private void exportPdfToFile(String fileName) {
        Context printContext = activity;
        exportPdfFile(printContext, fileName);
    }

    /**
     * Prints through PdfMaker. The callback supplies a unique output file and routes the results:
     * errors lead to the failure toast, and success leads to the chooser on large screens or to
     * opening the file on phones.
     */
    private void exportPdfFile(Context printContext, String fileName) {
        if (note == null) {
            return;
        }
        PdfMaker.PrintCallback printCallback = new PdfMaker.PrintCallback() {
            @Override
            public File getStoragePath() {
                return FileUtils2.getUniqueExportFile(printContext, fileName);
            }

            @Override
            public void onError(int error) {
                // The queued show is dropped, any visible spinner is closed and a failure toast is
                // shown.
                mainHandler.removeMessages(MSG_SHOW_WAIT_DIALOG);
                mainHandler.sendEmptyMessage(MSG_SHOW_ERROR_DIALOG);
            }

            @Override
            public boolean isNeedManualRelease() {
                return false;
            }

            @Override
            public String getAudioContent() {
                return "";
            }

            @Override
            public void onWriteFinished(Context context, Uri uri) {
                NotePadLog.info(TAG, "make onWriteFinished: uri: " + uri);
                // Queued spinner shows are dropped before either branch, so none appears after the
                // file is ready.
                mainHandler.removeMessages(MSG_SHOW_WAIT_DIALOG);
                if (CommonUtils2.isLargeScreen()) {
                    dismissWaitDialog();
                    showShareChooser(uri, "pdf");
                    return;
                }

                mainHandler.sendEmptyMessage(MSG_DISMISS_WAIT_DIALOG);
                openWithWpsOrFileManager(context, uri);
            }
        };
        PdfMaker.printNote(printContext, note, printCallback);
    }

    /**
     * Opens the Uri in the office app's dispatch activity, kept out of recents. A failed
     * permission grant is only logged and the launch is still attempted; the spinner is dismissed
     * right before starting.
     */
    private void startOpenDocumentActivity(Uri uri) {
        NotePadLog.info(TAG, "open document start " + System.currentTimeMillis());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String hwOfficePkg = "com.hihonor.hnoffice";
        intent.setPackage(hwOfficePkg);
        intent.setClassName(hwOfficePkg, "com.yozo.DispatchActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            activity.grantUriPermission(hwOfficePkg, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        } catch (Exception e) {
            NotePadLog.error(TAG, "onWriteFinished:grantUriPermission error");
        }
        intent.setData(uri);
        NotePadLog.info(TAG, "--------pdf activity start");
        try {
            mainHandler.sendEmptyMessage(MSG_DISMISS_WAIT_DIALOG);
            activity.startActivity(intent);
            NotePadLog.info(TAG, "open document end " + System.currentTimeMillis());
        } catch (Exception e) {
            NotePadLog.error(TAG, "onWriteFinished:startActivity error");
        }
    }

    /**
     * Phone path after PDF export. With the office app, the file opens there and the Documents
     * hint is shown; otherwise the alternative editor receives the PDF through
     * startConvertActivity with argument 2; failing both, only the Documents hint is shown.
     */
    private void openWithWpsOrFileManager(Context context, Uri uri) {
        boolean isWpsSupport = CommonUtils2.isChinaRegion() && CommonUtils2.isPackageInstalled(context,
                "cn.wps.moffice_eng") && SignCheck.verifyAppSign(activity, 1);
        boolean isHonorOfficeInstalled = WebShareManager.isHonorOfficeInstalled();
        if (isHonorOfficeInstalled) {
            startOpenDocumentActivity(uri);
            String documentDir = Environment.DIRECTORY_DOCUMENTS;
            final Uri uriPdf = Uri.parse(Environment.getExternalStorageDirectory() + "/" + documentDir);
            jumpToFileManager(uriPdf);
        } else if (isWpsSupport) {
            WpsDomUtils.startConvertActivity(activity, uri, 2);
        } else {
            String documentDir = Environment.DIRECTORY_DOCUMENTS;
            final Uri uriPdf = Uri.parse(Environment.getExternalStorageDirectory() + "/" + documentDir);
            jumpToFileManager(uriPdf);
        }
    }

    /**
     * Looks for a removed file manager from FILE_MANAGER_PATHS in the scan-install list and offers
     * to restore it; while that dialog is visible, showRestoreDialog ignores further matches.
     * Without a match, it shows the export snackbar when overlays are allowed, or else a
     * saved-to-file-manager toast.
     */
    private void jumpToFileManager(Uri uri) {
        int appType = 1;
        boolean isNeedRestore = false;
        List<String> appPathList = PackageManagerEx.getScanInstallList();
        if (appPathList != null) {
            NotePadLog.debug(TAG, "prepareJumpToFileManager list size" + appPathList.size());
            for (String appPath : appPathList) {
                if (TextUtils.isEmpty(appPath) || !FILE_MANAGER_PATHS.contains(appPath)) {
                    continue;
                }
                NotePadLog.debug(TAG, "prepareJumpToFileManager contains app path");
                isNeedRestore = true;
                String message = activity.getString(R.string.restore_files_tips);
                showRestoreDialog(appPath, message, appType, uri);

            }
        }
        NotePadLog.info(TAG, "prepareJumpToFileManager isNeedRestore: " + isNeedRestore);
        if (!isNeedRestore) {
            boolean canDrawOverlays = Settings.canDrawOverlays(activity);
            if (canDrawOverlays) {
                ExportSnackBar.getInstance().showSnackBar(activity, uri);

            } else {
                Context context = CommonUtils2.getAppContext(activity);
                Toast.makeText(context, String.format(Locale.ROOT,
                                activity.getResources().getString(R.string.notepad_recording_save_success),
                                "\"" + activity.getResources().getString(R.string.note_file_manager) + "\""),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called by InitWebViewClient after the page loads; it queues rendering on the main looper.
     */
    void postRenderToWebView(String noteHtml) {
        mainHandler.post(() -> renderToWebView(noteHtml));
    }

    /**
     * Renders the note HTML from startShare through the bridge, with the share configuration and
     * the i18n map; it does nothing until initWebViewOnMainThread has created the bridge.
     */
    private void renderToWebView(String jsJson) {
        if (jsWebBridge == null) {
            NotePadLog.info(TAG, "renderToWebView mShareJsWebBridge is null");
            return;
        }
        NotePadLog.info(TAG, "mShareJsWebBridge.renderHiNotes");
        jsWebBridge.renderHiNotes(true,
                "",
                true,
                false,
                false,
                jsJson,
                true,
                0,
                buildJsConfiguration(),
                false,
                "",
                "",
                I18nMap.createI18nMap(HnNotePadApplication.getInstance().getApplicationContext()),
                "WebThumbnailCreator",
                false,
                false,
                null
        );
    }

    /**
     * Called from the share page through the "hinoteAndroid" interface, which WebView runs on a
     * background thread. It asks the editor for the note's real height and applies it through
     * applyNoteRealHeight.
     */
    @JavascriptInterface
    public void onLoaded() {
        NotePadLog.info(TAG, "onLoaded");
        if (agentWebView == null || agentWebViewWrapper == null) {
            NotePadLog.error(TAG, "onLoaded mAgentWebView is null");
            return;
        }
        agentWebViewWrapper.queryEditState(heightResponse -> applyNoteRealHeight(heightResponse));
    }

    /**
     * Final step of convertToWpsFile: shows a failure toast when there is no converted file,
     * otherwise the format dialog with the editor option.
     */
    private void showWpsExportOptions() {
        if (convertedFileUri == null || convertedFileUri == Uri.EMPTY
                || TextUtils.isEmpty(convertedFileUri.toString())) {
            Context context = activity;
            Toast.makeText(context, context.getResources().getString(R.string.notepad_export_failed),
                    Toast.LENGTH_SHORT).show();
        } else {
            showDocumentTypeDialog(activity, true);
        }
    }

    /**
     * Runs on a pool thread. It converts the note, exports a PDF only when image paths were found,
     * then drops any pending spinner show, dismisses the spinner and opens the options on the main
     * thread.
     */
    private void convertToWpsFile() {
        mainHandler.sendEmptyMessage(MSG_SHOW_WAIT_DIALOG);
        long startTime = System.currentTimeMillis();
        WpsHtmlConverter wpsHtmlConverter = new WpsHtmlConverter();
        convertedFileUri = wpsHtmlConverter.convertNote(activity, note);
        if (null != wpsHtmlConverter.getImagePaths()) {
            convertedFileSourceUri = wpsHtmlConverter.exportPdf();
        }
        NotePadLog.info(TAG, "convert wps file cost time:" +
                (System.currentTimeMillis() - startTime) + "ms");
        mainHandler.removeMessages(MSG_SHOW_WAIT_DIALOG);
        mainHandler.sendEmptyMessage(MSG_DISMISS_WAIT_DIALOG);
        mainHandler.post(() -> showWpsExportOptions());
    }

    /**
     * Runs on a pool thread. It writes the note as HTML through contentHandler with no database
     * strategy. Large screens then share the file; phones show the Documents hint or a toast with
     * the path.
     */
    private void exportHtmlFile() {
        if (!CommonUtils2.isLargeScreen()) {
            mainHandler.sendEmptyMessage(MSG_SHOW_WAIT_DIALOG);
        }

        String title = note.title;
        title = title == null ? "" : title;
        Optional<File> htmlFileOp = FileUtils2.createHtmlFile(activity, title);
        if (!htmlFileOp.isPresent()) {
            mainHandler.removeMessages((MSG_SHOW_WAIT_DIALOG));
            mainHandler.sendEmptyMessage(MSG_SHOW_ERROR_DIALOG);
            return;
        }
        File htmlFile = htmlFileOp.get();
        HashMap<String, String> imageMap = new HashMap<>();
        boolean saveSuccess = contentHandler.saveHtmlFile(note, imageMap, activity, htmlFile,
                true, new ArrayList<>(), "", null,
                new ExportHtmlCallback(this));
        // The spinner show is cancelled whether or not the save worked.
        mainHandler.removeMessages(MSG_SHOW_WAIT_DIALOG);
        if (!saveSuccess || !htmlFile.exists()) {
            NotePadLog.error(TAG, "save html file failed.");
            mainHandler.sendEmptyMessage(MSG_SHOW_ERROR_DIALOG);
            return;
        }
        if (CommonUtils2.isLargeScreen()) {
            Uri htmlUri = FileProvider.getUriForFile(activity, "com.hihonor.notepad", htmlFile);
            mainHandler.post(() -> showHtmlShare(htmlUri));
            return;
        }
        mainHandler.sendEmptyMessage(MSG_DISMISS_WAIT_DIALOG);
        try {
            String openText;
            if (WebShareManager.isHonorOfficeInstalled()) {
                // openText is a folder path when the office app exists and a ready-made message
                // otherwise; openWpsOrToast checks the same condition again to decide how to use
                // it.
                openText = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOCUMENTS + "/NotePad/";
            } else {
                openText = String.format(Locale.ROOT, activity.getString(R.string.notepad_export_wps_save_success),
                        htmlFile.getCanonicalPath());
            }
            mainHandler.post(() -> openWpsOrToast(openText));
        } catch (IOException e) {
            NotePadLog.error(TAG, "save html canonical file failed.");
            mainHandler.sendEmptyMessage(MSG_SHOW_ERROR_DIALOG);
        }
    }

    private void openWpsOrToast(String saveSuccess) {
        if (WebShareManager.isHonorOfficeInstalled()) {
            jumpToFileManager(Uri.parse(saveSuccess));
        } else {
            Toast.makeText(CommonUtils2.getAppContext(activity), saveSuccess, Toast.LENGTH_SHORT).show();
        }
    }

    private void showHtmlShare(Uri uri) {
        showShareChooser(uri, "html");
    }

    /**
     * Runs on a pool thread. It writes the note and its attachments to HTML, then launches the
     * office app with TransformHtml extras and a new token. Nothing is returned here; the docx
     * comes back through transformResultReceiver.
     */
    private void exportWordDocument() {
        boolean showMsgFlag = showProgress || !CommonUtils2.isLargeScreen();
        if (showMsgFlag) {
            mainHandler.sendEmptyMessage(MSG_SHOW_WAIT_DIALOG);
        }
        if (CommonUtils2.isLargeScreen()) {
            // Large screens clear old exports from the cache first, since the converted docx is
            // copied there.
            FileUtils2.deleteExportCacheDir(activity);
        }

        Optional<File> htmlFileOp = FileUtils2.prepareHtmlFile(note.title);
        if (!htmlFileOp.isPresent()) {
            mainHandler.removeMessages((MSG_SHOW_WAIT_DIALOG));
            mainHandler.sendEmptyMessage(MSG_SHOW_ERROR_DIALOG);
            NotePadReporter.reportTypeFailure(2, 1);
            return;
        }

        DefaultDatabaseStrategy defaultDatabaseStrategy = new DefaultDatabaseStrategy();
        List<EntityAttach> attachList = defaultDatabaseStrategy.attachDao().getEntityAttachInfoByParentId(note.uuid);
        String htmlStr = note.htmlContent;
        HashMap<String, String> imageMap = new HashMap<>();
        CollectCenterHelper collectCenterHelper = new CollectCenterHelper();
        // When CollectCenterHelper reports note detail, each attachment is copied and mapped from
        // uuid to its FileProvider Uri. Otherwise the map gets uuid to contentUri, and the
        // matching HTML reference is rewritten to cid:uuid.
        for (EntityAttach entityAttach : attachList) {
            if (collectCenterHelper.hasNoteDetail()) {
                File image = CollectCenterHelper.copyAttachFile(activity, entityAttach, note.uuid);
                if (image != null) {
                    Uri uriImage = FileProvider.getUriForFile(activity,
                            "com.hihonor.notepad", image);
                    if (uriImage != null) {
                        imageMap.put(entityAttach.uuid, uriImage.toString());
                    }
                }
                continue;
            }
            initPadImgMap(imageMap, entityAttach);
            htmlStr = initHtmlStr(htmlStr, entityAttach);
        }

        File htmlFile = htmlFileOp.get();
        // The rewritten HTML is stored back on the shared note, so later exports of the same note
        // see the cid references.
        note.htmlContent = htmlStr;
        boolean saveSuccess = contentHandler.saveHtmlFile(note, imageMap, activity, htmlFile,
                true, new ArrayList<>(), "", defaultDatabaseStrategy,
                new ExportWordHtmlCallback(this));
        mainHandler.removeMessages(MSG_SHOW_WAIT_DIALOG);
        if (!saveSuccess || !htmlFile.exists()) {
            NotePadLog.error(TAG, "save html file failed.");
            mainHandler.sendEmptyMessage(MSG_SHOW_ERROR_DIALOG);
            NotePadReporter.reportTypeFailure(2, 2);
            return;
        }
        NotePadLog.info(TAG, "export word start");
        Uri wordUri = FileProvider.getUriForFile(activity, "com.hihonor.notepad", htmlFile);
        Intent officeIntent = new Intent(Intent.ACTION_VIEW);
        String hwOfficePackage = "com.hihonor.hnoffice";
        String hwOfficeActivity = "com.yozo.DispatchActivity";
        officeIntent.setPackage(hwOfficePackage);
        officeIntent.setClassName(hwOfficePackage, hwOfficeActivity);
        officeIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        officeIntent.putExtra("TransformHtml", true);
        officeIntent.putExtra("TransformTime", System.currentTimeMillis());
        officeIntent.putExtra("TransformType", "docx");
        // The token is recorded before launch, so the receiver acts only on the reply to this
        // request.
        String pickupToken = NotesUtils.generateUuid();
        officeIntent.putExtra("TransformToken", pickupToken);
        pendingTransformTokens.add(pickupToken);
        try {
            activity.grantUriPermission(hwOfficePackage, wordUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        } catch (Exception e) {
            NotePadLog.error(TAG, "occur Exception");
        }
        officeIntent.setData(wordUri);
        NotePadLog.info(TAG, "export word activity start: " + wordUri);
        CommonUtils2.startActivitySafely(activity, officeIntent);
    }

    /**
     * With contentUri X and uuid U, every src="X" becomes src="cid:U"; references written in other
     * forms are left untouched.
     */
    private String initHtmlStr(String htmlStr, EntityAttach entityAttach) {
        String uuidStr = "src=\"cid:" + entityAttach.uuid + "\"";
        String contentStr = "src=\"" + entityAttach.contentUri + "\"";
        return htmlStr.replace(contentStr, uuidStr);
    }

    private void initPadImgMap(HashMap<String, String> imageMap, EntityAttach entityAttach) {
        imageMap.put(entityAttach.uuid, entityAttach.contentUri);
    }

    /**
     * The positive button reinstalls the app and opens the file; cancel does nothing. While a
     * restore dialog is visible, new requests are dropped.
     */
    private void showRestoreDialog(String appPath, String message, int appType, Uri uri) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                });
        builder.setPositiveButton(R.string.restore_deleted, (dialog, which) ->
                onRestoreDeletedClicked(appPath, appType, uri, dialog, which));
        if (mRestoreDialog != null && mRestoreDialog.isShowing()) {
            return;
        }
        mRestoreDialog = builder.create();
        mRestoreDialog.show();
    }

    /**
     * ShareProvider reports a format change; the new format is shared with showProgress off, so
     * large screens show no spinner.
     */
    @Override
    public void onChangeShareDocType(ShareProvider.ShareDocType shareDocType) {
        shareAsDocument(shareDocType, false);
    }

    /**
     * Builds and launches the system chooser for one file. The ACTION_SEND intent carries the Uri
     * with read permission, a custom save path, the mime type and a "format_transform" list of the
     * other formats; some components are excluded from the chooser.
     */
    private class ShareDocumentTask extends AsyncTask<Void, Void, List> {
        private Uri shareUri;
        private String shareFormat;

        ShareDocumentTask(Uri uri, String format) {
            shareUri = uri;
            shareFormat = format;
        }

        /**
         * Skips the format being shared: sharing "pdf" with the office app present yields
         * [{"share_type":"docx"}].
         */
        private void addShareTypeEntry(String shareType, JSONArray dest) {
            if (shareFormat.equals(shareType)) {
                return;
            }
            JSONObject shareExtraData = new JSONObject();
            try {
                shareExtraData.put("share_type", shareType);
            } catch (JSONException e) {
                NotePadLog.warn(TAG, "share json error");
            }
            dest.put(shareExtraData);
        }

        /**
         * Maps the format name to a mime type; a null or empty format leaves the intent unchanged.
         */
        private void setIntentMimeType(Intent intent, String shareFormat) {
            if (intent == null || shareFormat == null || TextUtils.isEmpty(shareFormat)) {
                NotePadLog.error(TAG, "share intent null or format type null");
                return;
            }
            if (shareFormat.equals("docx")) {
                // The docx branch sets the Office Open XML Word mime type; any unknown format leaves
                // the type unset.
                intent.setType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            } else if (shareFormat.equals("pdf")) {
                intent.setType("application/pdf");
            } else if (shareFormat.equals("html")) {
                intent.setType("text/html");
            } else if (shareFormat.equals("hdoc")) {
                intent.setType("application/octet-stream");
            } else if (shareFormat.equals("txt")) {
                intent.setType("text/plain");
            } else {
                if (shareFormat.equals("image")) {
                    intent.setType("image/*");
                }
            }
        }

        @Override
        protected List doInBackground(Void... params) {
            // A null Uri returns the empty list without showing anything.
            Uri uri = shareUri;
            if (uri == null) {
                NotePadLog.error(TAG, "uri null ");
                return Collections.EMPTY_LIST;
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            setIntentMimeType(intent, shareFormat);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra("CUSTOM_SAVE_PATH",
                    CommonUtils2.isPresetConfigEnabled()
                            ? "荣耀笔记/HONOR Share" : "HONOR Notes/HONOR Share");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            JSONArray shareExtraInfoJson = new JSONArray();
            if (activity == null) {
                NotePadLog.error(TAG, "ShareAsDocumentAsyncTask doInBackground context is null");
                return null;
            }
            // Image and hdoc shares offer no conversion; other formats offer docx only when the
            // office app is installed, and always offer pdf.
            if (!TextUtils.equals(shareFormat, "image") && !TextUtils.equals(shareFormat, "hdoc")) {
                if (WebShareManager.isHonorOfficeInstalled()) {
                    addShareTypeEntry("docx", shareExtraInfoJson);
                }
                addShareTypeEntry("pdf", shareExtraInfoJson);
            }

            intent.putExtra("format_transform", shareExtraInfoJson.toString());

            PackageManager packageMgr = activity.getPackageManager();
            List<ResolveInfo> matches = packageMgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Matches are computed for the finished intent, so ShareAsDocumentTask can choose
            // components to hide from the chooser.
            List excluded = ShareAsDocumentTask.buildExcludedComponents(activity, matches);

            Intent choiceIntent = Intent.createChooser(intent,
                    activity.getResources().getString(R.string.Dialog_NoteDetail_ShareTo));
            if (!excluded.isEmpty()) {
                choiceIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS,
                        (Parcelable[]) excluded.toArray(new ComponentName[0]));
            }
            choiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(choiceIntent);
            return null;
        }

        @Override
        protected void onPostExecute(List results) {
            NotePadLog.info(TAG, "on post");
            super.onPostExecute(results);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private void onWpsCancelClicked(Context context, DialogInterface dialog, int which) {
        NotePadReporter.reportOnceEventCount(context, 424);
        showDocumentTypeDialog(activity, false);
    }

    /**
     * Ignores positions outside the adapter and null items. Word shows a spinner and runs
     * exportDocx when the office app exists; otherwise it hands convertedFileUri to the
     * alternative editor with argument 1. PDF first shows the version toast if a source PDF was
     * converted, then runs makePdfForOffice. Txt and HTML run their own exports.
     */
    private void onExportTypeSelected(ShareTagAdapter adapter, Context mContext,
                                      DialogInterface dialog, int which) {
        if (which >= 0 && which < adapter.getCount() && adapter.getItem(which) != null) {
            int item = (int) adapter.getItem(which);
            if (item == R.string.notepad_export_type_word) {
                boolean isHonorOfficeInstalled = WebShareManager.isHonorOfficeInstalled();
                if (isHonorOfficeInstalled) {
                    mainHandler.sendEmptyMessage(MSG_SHOW_WAIT_DIALOG);
                    exportDocx();
                } else {
                    WpsDomUtils.startConvertActivity(activity, convertedFileUri, 1);
                }
                NotePadReporter.reportExportDocumentStatus(mContext, 1, 1);
            } else if (item == R.string.notepad_export_type_pdf) {
                if (convertedFileSourceUri != null) {
                    checkWpsVersion();
                }
                makePdfForOffice(mContext);
            } else if (item == R.string.notepad_export_type_txt) {
                exportTxt();
            } else if (item == R.string.notepad_export_type_html) {
                exportHtml();
            } else {
                NotePadLog.error(TAG, "showDocumentTypeDialog invalid branch");
            }
        }
    }

    private void onRestoreDeletedClicked(String appPath, int appType, Uri uri,
                                         DialogInterface dialog, int which) {
        doRestoreAppAndOpen(appPath, appType, uri);
    }
}
