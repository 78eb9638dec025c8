/*
 * Exports a voice-card AI result, in one of the four ShareAIType kinds, as a JPEG image, a PDF, a
 * Word document or an hdoc package, and hands it to the system chooser or to an app that opens it.
 * setShareTypeAndName should come before prepare, because rendering and the load callbacks branch
 * on mShareType. prepare registers the export-result receiver and loads the JSON content into an
 * off-screen WebView. JavaScript callbacks then copy the rendered HTML into mShareEntity and
 * resize the view to its real height. share dispatches by document type; each path builds its file
 * off the main thread and returns through mHandler, which also drives the loading dialog.
 */
package com.hihonor.notes.note.voicecard.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.ContentHandler;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.hishare.NoteShareModel;
import com.hihonor.notes.note.collectcenter.CollectCenterHelper;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.webview.BaseWebView;
import com.hihonor.notes.note.edit.webview.I18nMap;
import com.hihonor.notes.note.edit.webview.JsConfiguration;
import com.hihonor.notes.note.edit.webview.JsSaveData;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy;
import com.hihonor.notes.print.PdfMaker;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.share.ShareProvider.ShareDocType;
import com.hihonor.notes.share.ShareProvider.ShareDocTypeListener;
import com.hihonor.notes.share.WebShareManager;
import com.hihonor.notes.share.ShareAsDocumentTask;

import logging2.NotePadLog;

import wps.SignCheck;
import wps.WpsDomUtils;

import snackbar.ExportSnackBar;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ShareProvider document-type listener: sharePrivate registers this instance, and
 * onChangeShareDocType re-enters share with the share window shown.
 */
public class VoiceAIShareHelper implements ShareDocTypeListener {

    private final static String TAG = "VoiceAIShareHelper";

    /**
     * Intent extra key for the folder name that the share panel uses when saving; doInBackground
     * fills it with a region-dependent folder path.
     */
    private static final String SHARE_PANEL_INTENT_KEY_SAVE_PATH = "CUSTOM_SAVE_PATH";

    /**
     * The three message codes below are handled by mHandler on the main looper: show the spinner,
     * report an export failure, or just close the spinner.
     */
    private static final int LOADING_DAILOG_MESSAGE = 1;

    private static final int NOTE_EXPORT_HTML_FAIL = 2;

    private static final int CANCEL_DAILOG_MESSAGE = 3;

    private final Activity mActivity;

    /**
     * Off-screen WebView used only for rendering and capture; it is never attached to a layout
     * here, and it is rebuilt on each initWebView and torn down in destroy.
     */
    private BaseWebView mShareWebView;

    /**
     * UUID given to the exported note entity and used to look up its attachments in the database.
     */
    private final String mNoteUuid;

    /**
     * Note link IDs read from the rendered content; they are passed to hdoc generation and are set
     * to null by resetShareData until the next load fills them.
     */
    private List<String> mAppendNoteList = new ArrayList<>();

    /**
     * Built from the WebView's saved HTML in onLoadedContent; each export path except image checks
     * it for null and stops if the load has not finished.
     */
    private EntityNote mShareEntity;

    private JsWebBridge mShareJsWebBridge;

    /**
     * Cleaned note title taken from the rendered content; it feeds file names and the Word export,
     * and the receiver drops a successful export when it is empty.
     */
    private String mShareTitle;

    /**
     * Single spinner dialog shared by every export path; it is created and closed only from
     * mHandler messages or from main-thread callbacks.
     */
    private ProgressDialog waitDialog = null;

    /**
     * When false, finished files are opened directly instead of being offered through the chooser;
     * it also decides whether the loading dialog appears inside the share space.
     */
    private boolean mShowShareWindow = true;

    /**
     * Values accepted by setShareTypeAndName; getShareFileName maps each of them to a label
     * string, and the mind type also changes how content is rendered and when loading counts as
     * done.
     */
    public interface ShareAIType {
        int SHARE_FOR_SUMMARY = 1; // 会议纪要分享
        int SHARE_FOR_COHERENCE = 2; // 文本连贯分享
        int SHARE_FOR_OVERVIEW = 3; // 章节概览分享
        int SHARE_FOR_MIND = 4; // 思维导图分享
    }

    // 是否已注册荣耀Office
    boolean mHasRegisterHnOffice = false;

    /**
     * One-time tokens for Word exports still waiting for a result: a token is added when the
     * export intent is sent and removed on its first matching broadcast, so a repeated broadcast
     * for the same token is rejected.
     */
    private final Set<String> mHnOfficeTokenSet = new HashSet<>();

    // 待分享的语音分享类型（会议纪要&文本连贯&章节概览&思维导图）
    private int mShareType;

    /**
     * Voice name used in place of the title when a share type is set, combined with the type label
     * in getShareFileName.
     */
    private String mShareVoiceName;

    /**
     * Passed to restoreApp so that, after a successful restore, doAgreeRestoreApp opens the
     * exported file.
     */
    private static final int RESTORE_APP_TYPE_FILE_MANAGER = 1;

    /**
     * Install paths compared against the package manager's scan-install list; a match means the
     * file manager app must be restored before the exported file can be shown.
     */
    private static final List<String> FILE_MANAGER_PATH = new ArrayList<>(Arrays.asList(
            "/system/app/FileManagerClient",
            "/system/app/HwFileManager",
            "/product_h/region_comm/china/app/HwFileManager"
    ));

    /**
     * Kept so restoreApp can skip building a second dialog while one is still showing.
     */
    private AlertDialog mRestoreAppDialog;

    /**
     * Writes the export HTML file and its media for the Word path in
     * toSaveWordAndPdfByHonorOffice.
     */
    private final ContentHandler mContentHandler =
            new ContentHandler.Builder().build();

    /**
     * Holds the activity for dialogs, receivers, file providers and starting activities; nothing
     * is loaded until prepare is called.
     */
    public VoiceAIShareHelper(Activity activity, String noteUuid) {
        mActivity = activity;
        mNoteUuid = noteUuid;
    }

    // 初始化，第一步，加载内容到webview
    public void prepare(String shareContent, int contentWidth) {
        // Empty content aborts before any state is reset, so a previous load stays usable. The
        // order below matters: the data is cleared first, so a stale entity is not shared while
        // the new page loads.
        if (TextUtils.isEmpty(shareContent)) {
            NotePadLog.error(TAG, "prepare title or content is empty");
            return;
        }
        NotePadLog.info(TAG, "prepare");
        // 1、初始化分享数据
        resetShareData();
        // 2、注册荣耀office导出广播接收器
        registerHonorOfficeReceiver();
        // 3、加载html到ShareWebView
        initWebView(shareContent, contentWidth);
    }

    /**
     * 重置
     */
    private void resetShareData() {
        mShareTitle = "";
        mShareEntity = null;
        mAppendNoteList = null;
    }

    /**
     * 注册荣耀office导出广播接收器
     */
    private void registerHonorOfficeReceiver() {
        // Guard so repeated prepare calls register the receiver only once; destroy clears the flag
        // after unregistering.
        if (mHasRegisterHnOffice) {
            NotePadLog.info(TAG, "registerHonorOfficeReceiver has register");
            return;
        }
        // 初始化 IntentFilter 并添加自定义Action
        IntentFilter intentFilter = new IntentFilter();
        // The action is registered as exported so the external office app can deliver its result;
        // the token check in onReceive decides whether a broadcast is accepted.
        intentFilter.addAction("com.hihonor.hnoffice.transformhtml");
        // 注册广播接收器
        mActivity.registerReceiver(mHonorOfficeExportReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        NotePadLog.info(TAG, "startShare registerReceiver for Honor Office export.");
        mHasRegisterHnOffice = true;
    }

    /**
     * 加载htmlContent到ShareWebView
     */
    private synchronized void initWebView(final String jsonContent, int contentWidth) {
        // Can run on any thread: it clears the ready flag at once and does all WebView work in a
        // task posted to the main looper, since WebView must be built and used there.
        NotePadLog.info(TAG, "initWebView start init");
        mIsShareReady = false;
        mHandler.post(() -> {
            NotePadLog.info(TAG, "initWebView init on main thread");
            // A WebView left over from an earlier prepare is destroyed before it is replaced, so
            // only one rendering view exists at a time.
            if (mShareWebView != null) {
                mShareWebView.destroy();
            }
            mShareWebView = new BaseWebView(mActivity);

            // Saved passwords and file access are turned off, and the three named script
            // interfaces are removed, so only the hinoteAndroid bridge added below is exposed to
            // page scripts.
            mShareWebView.getSettings().setSavePassword(false);
            mShareWebView.getSettings().setAllowFileAccess(false);
            // remove js bridge in webview
            mShareWebView.removeJavascriptInterface("accessibility");
            mShareWebView.removeJavascriptInterface("accessibilityTraversal");
            mShareWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            // Content can only be rendered once the page has finished loading, so renderToWebView
            // is started from onPageFinished and not right after construction.
            mShareWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    NotePadLog.info(TAG, "initWebView init onPageFinished");
                    super.onPageFinished(view, url);
                    renderToWebView(jsonContent);
                }
            });
            // Exposes this object's @JavascriptInterface methods, onLoaded and onElementLoadedAll,
            // to the page under the name hinoteAndroid.
            mShareWebView.addJavascriptInterface(this, "hinoteAndroid");
            // 将撑开高度值设置为 0
            mShareWebView.setPadding(0, 0, 0, 0);
            // 赋值 jsWebBridge 实例
            mShareJsWebBridge = new JsWebBridge(mShareWebView);
            // 设置 WebView 的大小
            NotePadLog.warn(TAG, "initWebView ShareWebView contentWidth:" + contentWidth);
            // Laid out with the caller's width and zero height; getNoteRealHeight later re-lays it
            // out to the full content height so the drawing is not clipped.
            mShareWebView.layout(0, 0, contentWidth, 0);
        });
    }

    /**
     * 渲染到ShareWebView
     */
    private void renderToWebView(String jsonContent) {
        // For a mind map the incoming JSON is an object with id and src, which is turned into a
        // one-node document by getMindJsonContent; the other types pass their JSON to the renderer
        // unchanged.
        if (TextUtils.isEmpty(jsonContent)) {
            NotePadLog.error(TAG, "renderToWebView jsonContent is empty");
            return;
        }
        if (mShareType == ShareAIType.SHARE_FOR_MIND) {
            MindData mindData = JsonUtils2.fromJson2(jsonContent, MindData.class);
            if (mindData == null) {
                NotePadLog.error(TAG, "renderToWebView mindData is null");
                return;
            }
            jsonContent = getMindJsonContent(mindData.getId(), mindData.getSrc());
        }
        // Copied into an effectively final local because jsonContent is reassigned above and the
        // lambda needs a fixed value.
        String finalJsonContent = jsonContent;
        // must run on main thread.
        mHandler.post(() -> {
            // The bridge is read when the posted task runs, so a bridge not yet created at that
            // moment makes the render a no-op.
            if (mShareJsWebBridge == null) {
                NotePadLog.info(TAG, "renderToWebView mShareJsWebBridge is null");
                return;
            }
            NotePadLog.info(TAG, "mShareJsWebBridge.renderHiNotes");
            mShareJsWebBridge.renderHiNotes(true, "",
                    true, false, false,
                    "", true, 0, getConfiguration(),
                    false, "", finalJsonContent,
                    I18nMap.createI18nMap(
                            HnNotePadApplication.getInstance().getApplicationContext()),
                    "WebThumbnailCreator", false, false, null);
        });
    }

    /**
     * 注入 js config 对象
     *
     * @return configuration
     */
    private JsConfiguration getConfiguration() {
        // Builds the rendering settings from the device: font scale, screen scale, a fixed DPI of
        // 1.0, layout direction, the loading text, the secondary color for PDF icons and the
        // system script.
        Context mContext = HnNotePadApplication.getInstance().getApplicationContext();
        int fontSize = CommonUtils2.getFontSizeRate(mContext);
        boolean pad = CommonUtils2.isPhone(mContext);
        JsConfiguration configuration = new JsConfiguration();
        configuration.setFontSizeRate(fontSize);
        configuration.setScale(CommonUtils2.getScreenScale());
        configuration.setDpi(1.0f);
        // The direction value carries its own single quotes, so the text handed over is 'rtl' or
        // 'ltr' with the quotes.
        configuration.setDirection(CommonUtils2.isRtlLayout() ? "'rtl'" : "'ltr'");
        configuration.setLoadingPlaceholder(mContext.getResources().getString(R.string.loading));
        configuration.setPDFIconColor(CommonUtils2.getAttrColor(mContext, android.R.attr.colorSecondary));
        configuration.setSystemScript(CommonUtils2.getSystemScript());
        // isPhone is inverted, so the pad flag is true exactly when the device is not a phone.
        configuration.setPad(!pad);
        configuration.setBeta(true);
        configuration.isSupportHandWrite = true;
        return configuration;
    }


    // 加载完成
    @JavascriptInterface
    public void onLoaded() {
        NotePadLog.info(TAG, "onLoaded");
        // For mind maps the image element loads after the page does, so capture waits for
        // onElementLoadedAll; the other types start capture here.
        if (mShareType == ShareAIType.SHARE_FOR_MIND) {
            // 等待加载完成
            return;
        }
        onLoadedContent();
    }

    // 加载完成
    @JavascriptInterface
    public void onElementLoadedAll() {
        NotePadLog.info(TAG, "onElementLoadedAll");
        // mIsShareReady makes sure that, for a mind map, only the first onElementLoadedAll after
        // initWebView starts capture.
        if (mShareType == ShareAIType.SHARE_FOR_MIND && !mIsShareReady) {
            onLoadedContent();
        }
    }

    // 加载完成后处理
    private boolean mIsShareReady = false;

    /**
     * Marks the view ready, then on the main thread asks the page for two things: the saved HTML
     * with its metadata, which becomes mShareEntity, and the real content height, which resizes
     * the WebView for capture. The two callbacks arrive separately, so mShareEntity may still be
     * null for a short time after this returns.
     */
    private void onLoadedContent() {
        mIsShareReady = true;
        ThreadManager.getInstance().runOnMainThread(() -> {
            if (mShareWebView == null || mShareJsWebBridge == null) {
                NotePadLog.error(TAG, "onLoaded mShareWebView is null");
                return;
            }
            // 获取共创工具中html全文
            // 文本连贯分享的页面类型为7，其他为0
            int pageType = mShareType == ShareAIType.SHARE_FOR_COHERENCE ? 7 : 0;
            // The numeric arguments are passed through to the page unchanged; only pageType
            // depends on the share type, being 7 for the coherence type and 0 otherwise.
            mShareJsWebBridge.combinationSave(100, "'imageToView'", 200, pageType, json -> {
                JsSaveData jsSaveData = JsonUtils2.fromJson2(json, JsSaveData.class);
                if (jsSaveData == null || jsSaveData.getHtmlContent() == null) {
                    NotePadLog.error(TAG, "share combinationSave no html content.");
                    return;
                }
                EntityNote entityNote = new EntityNote();
                // Strips every "1." and then every remaining dot before trimming; for example "1.
                // Agenda." gives " Agenda." and then "Agenda", and "v1.2" gives "v2".
                mShareTitle = jsSaveData.getNoteTitle().replace("1.", "").replace(".", "").trim();
                entityNote.setUuid(mNoteUuid);
                entityNote.setTitle(mShareTitle);
                entityNote.setTitleType("edit");
                entityNote.setHtmlContent(jsSaveData.getHtmlContent());
                entityNote.setSearchContent(jsSaveData.getPlainText());
                ElementInfoBean elementInfoBean = jsSaveData.getNoteElementInfo();
                // Link IDs come from the same element info that sets the attachment flag, and
                // shareAsHdoc later passes them on.
                mAppendNoteList = elementInfoBean.getNoteLinkIds();
                // The note counts as having attachments when any of the five element kinds
                // (picture, ASR text, video, audio, voices) is present.
                boolean hasAttach = elementInfoBean.hasPic()
                        || elementInfoBean.hasAsrText()
                        || elementInfoBean.hasVideo()
                        || elementInfoBean.isHasAudio()
                        || elementInfoBean.hasVoices();
                entityNote.setHasAttach(hasAttach ? 1 : 0);
                mShareEntity = entityNote;
            });
            // 获取高度将webview重新绘制，否则生成的图片有可能显示不全
            mShareJsWebBridge.getNoteRealHeight(height -> {
                // An empty or non-numeric height leaves the view at its earlier size, which
                // shareDataToImage rejects when the height is still zero.
                if (TextUtils.isEmpty(height)) {
                    NotePadLog.error(TAG, "getNoteRealHeight return null");
                    return;
                }
                int h = 0;
                try {
                    h = Integer.parseInt(height);
                } catch (NumberFormatException e) {
                    NotePadLog.warn(TAG, "getNoteRealHeight NumberFormatException is :" + height);
                    return;
                }
                // The page reports its height in dp; it is converted to pixels and paired with the
                // current pixel width before the WebView is laid out again.
                int mCanvasHeight = CommonUtils2.dpToPx(HnNotePadApplication.getInstance(), h);
                // 使用ShareWebView的宽度
                int mCanvasWidth = mShareWebView.getWidth();
                NotePadLog.warn(TAG, "getNoteRealHeight" + " canvasWidth:"
                        + mCanvasWidth + ", canvasHeight: " + mCanvasHeight);
                // 加载完之后，重新设置大小
                mShareWebView.layout(0, 0, mCanvasWidth, mCanvasHeight);
            });

        });
    }

    /**
     * Wraps the mind map image in the document structure the renderer expects: one image-wrapper
     * node holding the officemind image between two empty cursor nodes. id and src are joined into
     * the text as they are, so they must not contain characters that need JSON escaping.
     */
    private String getMindJsonContent(String id, String src) {
        return "[\n" +
                "    {\n" +
                "        \"children\": [\n" +
                "            {\n" +
                "                \"children\": [{\n" +
                "                    \"text\": \"\"\n" +
                "                }],\n" +
                "                \"type\": \"cursor\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"cardType\": \"officemind\",\n" +
                "                \"type\": \"image\",\n" +
                "                \"url\": \"" + src + "\",\n" +
                "                \"id\": \"" + id + "\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"children\": [{\n" +
                "                    \"text\": \"\"\n" +
                "                }],\n" +
                "                \"type\": \"cursor\"\n" +
                "            }\n" +
                "        ],\n" +
                "        \"type\": \"image-wrapper\"\n" +
                "    }\n" +
                "]";
    }

    /**
     * 分享通知监听实现
     *
     * @param docType documentType
     */
    @Override
    public void onChangeShareDocType(ShareDocType docType) {
        // Reached when the share provider reports a new document type, and always shows the share
        // window.
        NotePadLog.info(TAG, "onChangeShareDocType");
        share(docType, true);
    }

    // 第二步，执行分享入口
    public void share(ShareDocType shareDocType, boolean showShareWindow) {
        // 入口判断ShareWebView是否已准备完毕
        NotePadLog.info(TAG, "share start mIsShareReady: " + mIsShareReady);
        // sharePrivate touches views, dialogs and the handler, so a call made from a worker thread
        // is posted to the main thread first.
        if (!ThreadManager.getInstance().isMainThread()) {
            ThreadManager.getInstance().postToMain(() -> sharePrivate(shareDocType, showShareWindow));
        } else {
            sharePrivate(shareDocType, showShareWindow);
        }
    }

    /**
     * 各种分享入口，根据不同的shareDocType走不同的分享导出渠道
     *
     * @param shareDocType document
     */
    private void sharePrivate(ShareDocType shareDocType, boolean showShareWindow) {
        NotePadLog.info(TAG, "share as document type: " + shareDocType);
        // Registers this instance again on each share, so a later type change from the provider
        // comes back to this helper.
        ShareProvider.setShareDocTypeListener(this);
        // Stored before dispatch because the PDF, Word and receiver paths read it after their
        // background work completes.
        mShowShareWindow = showShareWindow;
        // Word and PDF go through the office export or the PDF maker, hdoc through the note share
        // model, and image through a bitmap of the WebView; any other type is only logged.
        if (shareDocType == ShareDocType.SHARE_TYPE_DOCX) {
            shareAsDocx();
        } else if (shareDocType == ShareDocType.SHARE_TYPE_PDF) {
            makePdfForOffice(mActivity);
        } else if (shareDocType == ShareDocType.SHARE_TYPE_HDOC) {
            shareAsHdoc();
        } else if (shareDocType == ShareDocType.SHARE_TYPE_IMAGE) {
            shareDataToImage();
        } else {
            NotePadLog.info(TAG, "un support");
        }
    }

    /**
     * 分享成word
     */
    private void shareAsDocx() {
        NotePadLog.info(TAG, "share as docx");
        // Word export depends on the external office app doing the conversion, so without it the
        // request is dropped after logging.
        if (!WebShareManager.isHonorOfficeInstalled()) {
            NotePadLog.error(TAG, "docx not support");
            return;
        }
        toSaveWordAndPdfByHonorOffice();
    }

    private void shareAsHdoc() {
        // The entity only exists after onLoadedContent's save callback, so sharing before the page
        // has loaded is refused.
        if (mShareEntity == null) {
            NotePadLog.error(TAG, "shareAsHdoc mShareEntity is null");
            return;
        }
        // Storage is checked up front, since the zip and the copy below each write a full copy of
        // the files.
        if (FileUtils2.isStorageFull(mActivity)) {
            Toast.makeText(mActivity,
                    mActivity.getString(R.string.Toast_EditNote_FullStorage_344), Toast.LENGTH_SHORT).show();
            return;
        }
        // File generation, zipping and copying run in the pool; only showShareWindow is posted
        // back to the main thread. The hdoc is named from the share file name with a sanitised
        // .hdoc suffix.
        ThreadPoolManager.getInstance().execute(() -> {
            NoteShareModel model = new NoteShareModel();
            model.prepareShare(mActivity);
            // 1、生成共创内容的hdoc
            ArrayList<File> filesList = model.generateNoteShareFilesByType(mActivity, mShareEntity,
                    mNoteUuid, mAppendNoteList);
            File zipFile = model.zipShareFiles(mActivity, filesList);
            String shareHdocName = FileUtils2.sanitizeFileName(getShareFileName(mShareTitle))
                    + ".hdoc";
            File hdocPath = model.copyToShareDir(mActivity, zipFile, shareHdocName);
            // The URI comes from the app's FileProvider authority, so the receiving app reads the
            // file through a content URI with the grant set by the share intent.
            Uri hdocUri = FileProvider.getUriForFile(mActivity,
                    "com.hihonor.notepad", hdocPath);
            mHandler.post(() -> showShareWindow(hdocUri, "hdoc"));
        });
    }

    /**
     * 分享为图片根据长图
     */
    private void shareDataToImage() {
        NotePadLog.warn(TAG, "shareDataToImage start ");
        if (mShareWebView == null || mShareJsWebBridge == null) {
            NotePadLog.error(TAG, "shareDataToImage not initialized");
            return;
        }
        // A zero size means the height callback never resized the view, so a toast is shown
        // instead of sharing a blank image.
        int width = mShareWebView.getWidth();
        int height = mShareWebView.getHeight();
        if (width <= 0 || height <= 0) {
            NotePadLog.error(TAG, "shareDataToImage mShareWebView error");
            mHandler.post(() ->
                    ToastUtil.showToast(mActivity, R.string.Toast_EditNote_PictureNotAvailable, 1));
            return;
        }

        // The bitmap is the WebView's size plus the padding above and below; for example a 1080 x
        // 2000 view with 72 px padding gives a 1080 x 2144 bitmap, the content drawn 72 px down on
        // the background color.
        int paddingPx = mActivity.getResources().getDimensionPixelOffset(R.dimen.dimen_24dp);
        Bitmap bitmap = Bitmap.createBitmap(mShareWebView.getWidth(),
                mShareWebView.getHeight() + paddingPx * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mActivity.getColor(R.color.magic_color_bg));
        canvas.translate(0, paddingPx);
        mShareWebView.draw(canvas);
        // JPEG encoding and file writing run in the pool; the bitmap was already drawn above, so
        // the worker only reads it.
        ThreadPoolManager.getInstance().execute(() -> {
            String fileNameJpg = getSaveImageToGalleryPathName();
            File cacheDir = mActivity.getCacheDir();
            File fileJpg = new File(cacheDir, fileNameJpg);
            try (FileOutputStream out = new FileOutputStream(fileJpg)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (IOException e) {
                NotePadLog.warn(TAG, "shareDataToImage has IOException");
            }
            // A write that failed or produced zero bytes gives a size warning toast instead of
            // sharing an empty file.
            if (!fileJpg.exists() || fileJpg.length() == 0) {
                NotePadLog.error(TAG, "fileJpg for 0 size.");
                mHandler.post(() -> ToastUtil.showToast(mActivity, R.string.share_img_size_warning, 1));
                return;
            }
            Uri imgUri = FileProvider.getUriForFile(mActivity, "com.hihonor.notepad", fileJpg);
            mHandler.post(() -> showShareWindow(imgUri, "image"));
        });
    }

    /**
     * Builds a cache file name from the title and a timestamp in the pattern yyyyMMddHHmm_ssSSS
     * (12 digits, an underscore, 5 digits). getShareFileName replaces its input whenever
     * mShareType is one of the four known types, so the timestamp and title remain only when no
     * type is set.
     */
    private String getSaveImageToGalleryPathName() {
        long timestamp = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm_ssSSS");
        String imageTitlePrefixDate = simpleDateFormat.format(new Date(timestamp));
        String mDocTitle;
        // With no title the prefix "Notepad_" is used; with a title the timestamp is appended
        // directly, with no separator.
        if (TextUtils.isEmpty(mShareTitle)) {
            mDocTitle = "Notepad" + "_" + imageTitlePrefixDate;
        } else {
            mDocTitle = mShareTitle + imageTitlePrefixDate;
        }
        return FileUtils2.sanitizeFileName(getShareFileName(mDocTitle)) + ".jpg";
    }

    private void makePdfForOffice(Context context) {
        // The spinner is skipped only inside the share space when the share window is off; in
        // every other case a loading message is queued.
        if (mShowShareWindow || !HnNotePadApplication.isInShareSpace()) {
            mHandler.sendEmptyMessage(LOADING_DAILOG_MESSAGE);
        }
        // The PDF name is built from mShareTitle directly rather than from getShareFileName, so an
        // empty title gives ".pdf" and the file helper then makes it unique.
        makePdfForOfficeFileName(context, mShareTitle);
    }

    private void makePdfForOfficeFileName(Context context, String docTitle) {
        NotePadLog.info(TAG, "makePdfForOfficeFileName ");
        String targetFileName = String.format(Locale.ROOT, "%s.pdf", docTitle);
        // Printing reads the entity and starts PdfMaker from the main thread.
        ThreadManager.getInstance().runOnMainThread(() -> {
            makeNoGraffitiPdf(mActivity, targetFileName);
        });
    }

    /**
     * 打印无涂鸦的pdf
     */
    private void makeNoGraffitiPdf(Context context, String targetFileName) {
        NotePadLog.info(TAG, "makeNoGraffitiPdf ");
        // Each early exit closes the spinner so a loading message queued by makePdfForOffice does
        // not stay on screen.
        if (mShareWebView == null || mShareJsWebBridge == null) {
            NotePadLog.error(TAG, "makeNoGraffitiPdf mShareWebView is null");
            cancelWaitDialog();
            return;
        }
        if (mShareEntity == null) {
            NotePadLog.error(TAG, "makeNoGraffitiPdf mShareEntity is null");
            cancelWaitDialog();
            return;
        }
        PdfMaker.printNote(context, mShareEntity, new PdfMaker.PrintCallback() {
            @Override
            public File getStoragePath() {
                // Storage path is resolved only when the maker asks for it, through the
                // unique-export helper, so an existing file with the same name is not overwritten.
                return FileUtils2.getUniqueExportFile(
                        context, targetFileName);
            }

            @Override
            public String getAudioContent() {
                // Empty audio text, so the PDF holds only the rendered note content.
                return "";
            }

            @Override
            public void onWriteFinished(Context context, Uri uri) {
                NotePadLog.info(TAG, "make onWriteFinished: uri: " + uri);
                // Any spinner still queued is removed first. Inside the share space the PDF is
                // closed and shared at once; otherwise the dialog is closed through the handler
                // and the file is opened.
                mHandler.removeMessages(LOADING_DAILOG_MESSAGE);
                if (HnNotePadApplication.isInShareSpace()) {
                    // 取消等待弹框
                    cancelWaitDialog();
                    // 通知进行分享
                    showShareWindow(uri, "pdf");
                } else {
                    mHandler.sendEmptyMessage(CANCEL_DAILOG_MESSAGE);
                    openPdf(context, uri);
                }
            }

            @Override
            public boolean isNeedManualRelease() {
                // Returning false leaves releasing the print resources to PdfMaker.
                return false;
            }

            @Override
            public void onError(int errorCode) {
                // On error the queued loading message is removed, and the failure message closes
                // a dialog already showing and tells the user.
                mHandler.removeMessages(LOADING_DAILOG_MESSAGE);
                mHandler.sendEmptyMessage(NOTE_EXPORT_HTML_FAIL);
            }
        });
    }

    /**
     * 判断是否使用荣耀Office打开，主要是用于分屏之间使用。
     */
    private void openPdf(Context context, Uri uri) {
        // Chooses how to open a finished PDF: the external office app if installed, then the
        // second document app if its feature flag, install and signature check all pass, else the
        // file manager prompt. The office path also shows the file manager prompt for the
        // Documents folder.
        boolean isSupportWps = false;
        // 特性config
        boolean feature = CommonUtils2.isWpsFeatureEnabled() && CommonUtils2.isPackageInstalled(context,
                "cn.wps.moffice_eng");
        // The second document app counts only when the feature is on, its package is installed and
        // its signature check passes.
        if (feature) {
            boolean isSignOk = SignCheck.verifyAppSign(mActivity, 1);
            if (isSignOk) {
                isSupportWps = true;
            }
        }
        boolean isSupportHnOffice = WebShareManager.isHonorOfficeInstalled();
        if (isSupportHnOffice) {
            // 打开pdf
            openHonorOffice(uri);
            // The location offered is the Documents folder on external storage, not the PDF
            // itself.
            String documentPath = Environment.DIRECTORY_DOCUMENTS;
            Uri outPutUri = Uri.parse(Environment.getExternalStorageDirectory() + "/" + documentPath);
            prepareJumpToFileManager(outPutUri);
        } else if (isSupportWps) {
            // 多屏协同，拖出pdf，WPS打开
            WpsDomUtils.startConvertActivity(mActivity, uri, 2);
        } else {
            String documentPath = Environment.DIRECTORY_DOCUMENTS;
            Uri outPutUri = Uri.parse(Environment.getExternalStorageDirectory() + "/" + documentPath);
            prepareJumpToFileManager(outPutUri);
        }
    }

    /**
     * 调起荣耀office导出文件
     */
    private void toSaveWordAndPdfByHonorOffice() {
        // All of the work below runs on a pool thread; the handler carries dialog changes back to
        // the main thread. Steps: prepare the HTML file, map the attachments, write the HTML with
        // its media, then send it to the external office app with a token.
        ThreadPoolManager.getInstance().execute(() -> {
            if (mShowShareWindow || !HnNotePadApplication.isInShareSpace()) {
                mHandler.sendEmptyMessage(LOADING_DAILOG_MESSAGE);
            }
            // In the share space earlier exported files are deleted first, so the cache holds only
            // the current export.
            if (HnNotePadApplication.isInShareSpace()) {
                // 共享空间，删除原先的文件夹文件
                FileUtils2.deleteExportCacheDir(mActivity);
            }
            // 获取导出的html
            Optional<File> excuteHtmlFile = FileUtils2.prepareHtmlFile(mShareTitle);
            // A missing HTML file or entity removes any pending spinner before the failure
            // message; otherwise a queued show could reopen the dialog after the failure toast.
            if (!excuteHtmlFile.isPresent()) {
                mHandler.removeMessages(LOADING_DAILOG_MESSAGE);
                mHandler.sendEmptyMessage(NOTE_EXPORT_HTML_FAIL);
                NotePadReporter.reportTypeFailure(2, 1);
                return;
            }
            if (mShareEntity == null) {
                NotePadLog.error(TAG, "shareAsDocx mShareEntity is null");
                mHandler.removeMessages(LOADING_DAILOG_MESSAGE);
                mHandler.sendEmptyMessage(NOTE_EXPORT_HTML_FAIL);
                return;
            }
            // 1、使用mShareEntity导出，开始
            HashMap<String, String> mediaMap = new HashMap<>();
            DefaultDatabaseStrategy databaseStrategy = new DefaultDatabaseStrategy();
            // Attachments are looked up by the entity's UUID, which onLoadedContent set from
            // mNoteUuid.
            List<EntityAttach> attaches = databaseStrategy.attachDao().getEntityAttachInfoByParentId(mShareEntity.uuid);
            String perStr = "src=\"";
            String htmlContent = mShareEntity.htmlContent;
            CollectCenterHelper collectCenterHelper = new CollectCenterHelper();
            for (EntityAttach entityAttach : attaches) {
                // The condition does not depend on the attachment, so either every attachment is
                // copied and mapped to a provider URI, or every one is mapped to its stored
                // content URI with its reference rewritten in the HTML.
                if (collectCenterHelper.hasNoteDetail()) {
                    File file = CollectCenterHelper.copyAttachFile(mActivity,
                            entityAttach, mShareEntity.uuid);
                    if (file != null) {
                        Uri fileUri = FileProvider.getUriForFile(mActivity,
                                "com.hihonor.notepad", file);
                        if (fileUri != null) {
                            mediaMap.put(entityAttach.uuid, fileUri.toString());
                        }
                    }
                } else {
                    mediaMap.put(entityAttach.uuid, entityAttach.contentUri);

                    // Each exact src="P" for an attachment with content URI P and UUID U becomes
                    // src="cid:U", so the HTML writer can link it to the mediaMap entry keyed by
                    // U.
                    String oldStr = perStr + entityAttach.contentUri + "\"";
                    String newStr = "src=\"cid:" + entityAttach.uuid + "\"";
                    htmlContent = htmlContent.replace(oldStr, newStr);
                }
            }
            boolean isOk;
            File htmlFile = excuteHtmlFile.get();
            // The rewritten HTML is stored back into mShareEntity, so later exports from the same
            // entity see the cid references.
            mShareEntity.htmlContent = htmlContent;
            // The adapter reports no graffiti and no Word bitmap, and ignores the large-file flag,
            // so only the HTML and mapped media are written.
            isOk = mContentHandler.saveHtmlFile(mShareEntity, mediaMap,
                    mActivity, htmlFile, true,
                    new ArrayList<>(), "", null,
                    new NoteWebViewManager.ConvertHtmlInterface() {
                        @Override
                        public void setHasLargeFile(boolean hasLargeFile) {
                        }

                        @Override
                        public boolean isGraffiti() {
                            return false;
                        }

                        @Override
                        public Bitmap getExportWordBitmap() {
                            return null;
                        }
                    });
            // 1、使用mShareEntity导出，结束

            mHandler.removeMessages(LOADING_DAILOG_MESSAGE);
            // The pending spinner was removed above, so the failure message closes a dialog
            // already shown without letting a queued show run afterwards.
            if (!isOk || !htmlFile.exists()) {
                NotePadLog.error(TAG, "save html file failed.");
                mHandler.sendEmptyMessage(NOTE_EXPORT_HTML_FAIL);
                NotePadReporter.reportTypeFailure(2, 2);
                return;
            }
            NotePadLog.info(TAG, "export word start");
            Uri htmlUri = FileProvider.getUriForFile(
                    mActivity, "com.hihonor.notepad", htmlFile);
            // 显式指定荣耀office包名和类名，调起荣耀Office导出
            Intent intentExport = new Intent(Intent.ACTION_VIEW);
            // The activity is named explicitly, so only that app can receive the HTML; the extras
            // ask for a docx transform and carry the time and a token.
            intentExport.setPackage("com.hihonor.hnoffice");
            intentExport.setClassName("com.hihonor.hnoffice",
                    "com.yozo.DispatchActivity");
            intentExport.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intentExport.putExtra("TransformHtml", true);
            intentExport.putExtra("TransformTime", System.currentTimeMillis());
            intentExport.putExtra("TransformType", "docx");
            // A fresh token per export; onReceive accepts only a broadcast that returns a token
            // still in mHnOfficeTokenSet.
            String token = NotesUtils.generateNoteUuid();
            intentExport.putExtra("TransformToken", token);
            mHnOfficeTokenSet.add(token);

            // A failed grant is logged and the launch still goes ahead.
            try {
                mActivity.grantUriPermission("com.hihonor.hnoffice",
                        htmlUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            } catch (Exception e) {
                NotePadLog.error(TAG, "occur Exception");
            }
            intentExport.setData(htmlUri);
            NotePadLog.info(TAG, "export word activity start: " + htmlUri);
            // From here the result comes back asynchronously through mHonorOfficeExportReceiver,
            // which closes the dialog and shares or opens the docx.
            CommonUtils2.startActivitySafely(mActivity, intentExport);
        });
    }

    /**
     * 取消等待弹框
     */
    private void cancelWaitDialog() {
        // Removes a pending show before closing, so a queued loading message cannot reopen the
        // spinner after this.
        mHandler.removeMessages(LOADING_DAILOG_MESSAGE);
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.cancel();
            waitDialog = null;
        }
    }

    /**
     * Should be called when the owning screen goes away: closes the dialog, unregisters the
     * receiver if it was registered, and tears down the WebView. prepare can register the receiver
     * again afterwards.
     */
    public void destroy() {
        // 释放等待弹框
        cancelDialog();
        // 注销广播
        if (mHasRegisterHnOffice) {
            mActivity.unregisterReceiver(mHonorOfficeExportReceiver);
            mHasRegisterHnOffice = false;
        }
        NotePadLog.info(TAG, "unregisterReceiver for Honor Office export.");
        // 释放webview
        if (mShareWebView != null) {
            mShareWebView.clearHistory();
            mShareWebView.clearView();
            mShareWebView.removeAllViews();
            mShareWebView.setWebChromeClient(null);
            mShareWebView.setWebViewClient(null);
            mShareWebView.destroy();
            // The WebView is never added to a parent here, so the parent check only matters if
            // other code attached it.
            if ((ViewGroup) mShareWebView.getParent() != null) {
                ((ViewGroup) mShareWebView.getParent()).removeView(mShareWebView);
            }
            mShareWebView = null;
        }
    }

    /**
     * Unlike cancelWaitDialog, this does not remove queued loading messages, so a message already
     * in the queue can still show the dialog later.
     */
    private void cancelDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    // 通过广播接收器获取荣耀office导出结果
    private final BroadcastReceiver mHonorOfficeExportReceiver = new BroadcastReceiver() {
        // Results of the most recent broadcast; they are overwritten on every accepted receive.
        private int exportResult;
        private Uri exportUri;

        @Override
        public void onReceive(final Context context, Intent intent) {
            NotePadLog.info(TAG, "onReceive");
            // Inside the share space the spinner is closed as soon as any broadcast arrives,
            // before the checks below.
            if (HnNotePadApplication.isInShareSpace()) {
                cancelWaitDialog();
            }
            if (context == null || intent == null) {
                NotePadLog.error(TAG, "onReceive context or intent is null.");
                NotePadReporter.reportTypeFailure(2, 3);
                return;
            }
            String token = IntentUtils.getStringExtra(intent, "TransformToken");
            // A token that is not pending (including null) is rejected and closes the spinner; the
            // failure is reported only while some export is still waiting, so a stray broadcast
            // with nothing outstanding is not counted.
            if (!mHnOfficeTokenSet.contains(token)) {
                NotePadLog.error(TAG, "onReceive not from Honor office.");
                mHandler.sendEmptyMessage(CANCEL_DAILOG_MESSAGE);
                if (!mHnOfficeTokenSet.isEmpty()) {
                    NotePadReporter.reportTypeFailure(2, 4);
                }
                return;
            }
            // Removing the token here makes it one-time, so a second broadcast with the same token
            // fails the check above.
            mHnOfficeTokenSet.remove(token);
            // 荣耀导出广播
            if (!WebShareManager.isHonorOfficeInstalled()) {
                NotePadLog.error(TAG, "onReceive unSupport Honor office.");
                return;
            }
            // A result whose calling package is the lens app is reported and not handled as this
            // helper's export.
            String callingPackage = IntentUtils.getStringExtra(intent, "CallingPackage");
            if (TextUtils.equals(callingPackage, "com.hihonor.lens")) {
                NotePadLog.error(TAG, "onReceive from honor lens.");
                NotePadReporter.reportTypeFailure(2, 5);
                return;
            }
            exportResult = IntentUtils.getIntExtra(intent, "TransformHtmlResult", 0);
            exportUri = (Uri) IntentUtils.getParcelableExtra(intent, "TransformHtmlUri");
            // Success needs result code 1 and a URI; an empty title drops the result without
            // sharing or opening it.
            if (exportResult == 1 && exportUri != null) {
                String shareTitle = mShareTitle;
                if (TextUtils.isEmpty(shareTitle)) {
                    return;
                }
                NotePadLog.info(TAG, "exportUri success");
                // Share space: copy into the export cache under a unique docx name and share.
                // Otherwise: copy into the Documents folder, open it in the office app and offer
                // the file manager. Copying runs in the pool in both branches.
                if (HnNotePadApplication.isInShareSpace()) {
                    // 复制到导出缓存目录后分享
                    ThreadPoolManager.getInstance().execute(() -> {
                        // File name example: shareTitle passed through getShareFileName,
                        // sanitised, with ".docx" appended; getUniqueFileName then avoids clashing
                        // with a file already in the target folder.
                        String fileNameDocx = String.format(Locale.ROOT, "%s.docx",
                                FileUtils2.sanitizeFileName(getShareFileName(shareTitle)));
                        String uniqueFileName = FileUtils2.getUniqueFileName(
                                FileUtils2.getExportCacheDir(mActivity), fileNameDocx);
                        File targetFileDocx = new File(FileUtils2.getExportCacheDir(mActivity), uniqueFileName);
                        Uri fileDocxUri = ShareUtils.copyFile(context, exportUri, targetFileDocx);
                        // The copied file is granted to the office app before it is shared or
                        // opened, since it is a new URI owned by this app.
                        WpsDomUtils.grantOfficeUriPermission(fileDocxUri, context);
                        mHandler.post(() -> {
                            cancelWaitDialog();
                            showShareWindow(fileDocxUri, "docx");
                        });
                    });
                } else {
                    // 复制到文档目录后用荣耀Office打开
                    ThreadPoolManager.getInstance().execute(() -> {
                        String targetFileName = String.format(Locale.ROOT,
                                "%s.docx", FileUtils2.sanitizeFileName(getShareFileName(shareTitle)));
                        String uniqueFileName = FileUtils2.getUniqueFileName(
                                FileUtils2.getDocumentSubDir(""), targetFileName);
                        File targetFile = new File(FileUtils2.getDocumentSubDir(""), uniqueFileName);
                        Uri docxUri = ShareUtils.copyFile(context, exportUri, targetFile);
                        WpsDomUtils.grantOfficeUriPermission(docxUri, context);
                        // Opening is delayed 750 ms on the main thread after the copy; the spinner
                        // is closed inside openHonorOffice through CANCEL_DAILOG_MESSAGE.
                        ThreadManager.getInstance().postDelayedToMain(() -> {
                            openHonorOffice(docxUri);
                            String path = Environment.DIRECTORY_DOCUMENTS;
                            Uri uri = Uri.parse(Environment.getExternalStorageDirectory() + "/" + path);
                            prepareJumpToFileManager(uri);
                        }, 750);
                    });
                }
            } else {
                // Every failure closes the spinner. Result -5 also offers the notification
                // settings of the office app through a permission dialog; -3 and -4 are only
                // reported.
                NotePadLog.error(TAG, "export fail exportResult：" + exportResult);
                cancelWaitDialog();
                if (exportResult == -3) {
                    NotePadReporter.reportTypeFailure(2, 6);
                } else if (exportResult == -4) {
                    NotePadReporter.reportTypeFailure(2, 7);
                } else if (exportResult == -5) {
                    NotePadReporter.reportTypeFailure(2, 8);
                    PermissionUtils.showNotificationPermissionDialog(mActivity, () -> {
                        Intent intent1 = new Intent();
                        intent1.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent1.putExtra(Settings.EXTRA_APP_PACKAGE, "com.hihonor.hnoffice");
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent1);
                    });
                }
            }
        }
    };

    /**
     * 打开荣耀Office
     */
    private void openHonorOffice(Uri uri) {
        // Opens a document URI in the external office app: grants read permission (a failed grant
        // is logged and ignored), closes the spinner through the handler, then starts the
        // activity, logging but not rethrowing a launch failure.
        NotePadLog.info(TAG, "open document start " + System.currentTimeMillis());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.hihonor.hnoffice");
        intent.setClassName("com.hihonor.hnoffice", "com.yozo.DispatchActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            mActivity.grantUriPermission("com.hihonor.hnoffice",
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        } catch (Exception e) {
            NotePadLog.error(TAG, "onWriteFinished:grantUriPermission error");
        }
        intent.setData(uri);
        NotePadLog.info(TAG, "--------pdf activity start");
        try {
            mHandler.sendEmptyMessage(CANCEL_DAILOG_MESSAGE);
            mActivity.startActivity(intent);
            NotePadLog.info(TAG, "open document end " + System.currentTimeMillis());
        } catch (Exception e) {
            NotePadLog.error(TAG, "onWriteFinished:startActivity error");
        }
    }

    /**
     * Runs only from LOADING_DAILOG_MESSAGE on the main thread; a finishing activity shows
     * nothing, and a dialog already showing is replaced, so at most one spinner exists.
     */
    private void showWaitDialogForShare() {
        NotePadLog.info(TAG, "showWaitDialogForShare");
        if (mActivity.isFinishing()) {
            NotePadLog.error(TAG, "error state : activity is finishing...");
            return;
        }
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.cancel();
            waitDialog = null;
        }
        waitDialog = new ProgressDialog(mActivity);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        String loading = mActivity.getResources().getString(R.string.loading);
        waitDialog.setMessage(loading);
        // 设置加载完成前，不允许cancel（返回和点击蒙层消失）
        waitDialog.setCancelable(false);
        // The dialog cannot be cancelled by back or by touching outside; only handler messages or
        // callbacks close it.
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    /**
     * Same as cancelWaitDialog but without removing queued messages; handler cases that need that
     * call removeMessages themselves.
     */
    private void cancelWaitDialogForShare() {
        NotePadLog.info(TAG, "cancelWaitDialogForShare");
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.cancel();
            waitDialog = null;
        }
    }

    /**
     * Bound to the main looper, so pool threads can change the dialog by sending these codes.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOADING_DAILOG_MESSAGE:
                    showWaitDialogForShare();
                    break;
                case NOTE_EXPORT_HTML_FAIL:
                    // Any queued show is dropped first so the spinner cannot reappear after the
                    // failure toast.
                    this.removeMessages(LOADING_DAILOG_MESSAGE);
                    cancelWaitDialogForShare();
                    CommonUtils2.showToast(mActivity, R.string.notepad_export_wps_save_failed);
                    break;
                case CANCEL_DAILOG_MESSAGE:
                    cancelWaitDialogForShare();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Offers the saved location to the user. If the file manager app is listed as needing a scan
     * install, a restore dialog is shown for each matching path (restoreApp skips one while
     * another is showing). Otherwise a snackbar is shown when overlays are allowed, or a toast
     * naming the file manager.
     */
    private void prepareJumpToFileManager(Uri uri) {
        boolean isNeedRestore = false;
        List<String> scanInstallList = PackageManagerEx.getScanInstallList();
        if (scanInstallList != null) {
            NotePadLog.debug(TAG, "prepareJumpToFileManager list size" + scanInstallList.size());
            for (String s : scanInstallList) {
                // Only an exact match with one of the FILE_MANAGER_PATH entries counts; empty
                // entries are skipped.
                if (!TextUtils.isEmpty(s) && FILE_MANAGER_PATH.contains(s)) {
                    NotePadLog.debug(TAG, "prepareJumpToFileManager contains app path");
                    isNeedRestore = true;
                    restoreApp(s, mActivity.getString(R.string.restore_files_tips),
                            RESTORE_APP_TYPE_FILE_MANAGER, uri);
                }
            }
        }
        NotePadLog.info(TAG, "prepareJumpToFileManager isNeedRestore: " + isNeedRestore);
        if (!isNeedRestore) {
            // The snackbar is shown only with the overlay permission; without it a save-success
            // toast is shown and there is no way to open the file.
            if (Settings.canDrawOverlays(mActivity)) {
                // 打开选择打开
                ExportSnackBar.getInstance().showSnackBar(mActivity, uri);
            } else {
                Toast.makeText(CommonUtils2.getAppContext(mActivity), String.format(Locale.ROOT,
                                mActivity.getResources().getString(R.string.notepad_recording_save_success),
                                "\"" + mActivity.getResources().getString(R.string.note_file_manager) + "\""),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Cancel only closes the dialog; confirm restores the app at path and, for the file manager
     * type, opens uri.
     */
    private void restoreApp(String path, String tipsMessage, int appType, Uri uri) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(tipsMessage);
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {

        });
        builder.setPositiveButton(R.string.restore_deleted, (dialog, which) -> {
            doAgreeRestoreApp(path, appType, uri);
        });

        // The builder is always made, but a dialog already showing makes this return before a
        // second one is created.
        if (mRestoreAppDialog != null && mRestoreAppDialog.isShowing()) {
            return;
        }
        mRestoreAppDialog = builder.create();
        mRestoreAppDialog.show();
    }

    private void doAgreeRestoreApp(String path, int appType, Uri uri) {
        // The file is opened only if the scan install reports success and the type is the file
        // manager type.
        if (restoreSystemApp(path)) {
            if (appType == RESTORE_APP_TYPE_FILE_MANAGER) {
                ExportSnackBar.getInstance().openFile(uri);
            } else {
                NotePadLog.warn(TAG, "doAgreeRestoreApp appType wrong");
            }
        } else {
            NotePadLog.error(TAG, "doAgreeRestoreApp fail ");
        }
    }

    private boolean restoreSystemApp(String path) {
        if (TextUtils.isEmpty(path)) {
            NotePadLog.warn(TAG, "restore app path is invalid");
            return false;
        }
        // Asks the package manager extension to scan-install the app at path and returns its
        // success flag; an empty path returns false without a call.
        boolean isSucceed = PackageManagerEx.scanInstallApk(path);
        NotePadLog.info(TAG, "restore app isSucceed " + isSucceed);
        return isSucceed;
    }

    /**
     * 设置分享数据类型
     * @param title 当前会议、文稿的语音名称
     * @param shareType 需要分享的语音AI效果来源(会议纪要&文本连贯&章节概览&思维导图)
     */
    public void setShareTypeAndName(String title, int shareType) {
        // Must be set before prepare so rendering picks the right content form, and it controls
        // the name used for every exported file.
        mShareVoiceName = title;
        mShareType = shareType;
    }

    /**
     * When mShareType is one of the four ShareAIType values the input title is ignored and the
     * name is the midle_dividing_line format of mShareVoiceName and that type's label, for example
     * the chapter overview label for type 3. Any other type, such as the default 0, returns title
     * unchanged.
     */
    private String getShareFileName(String title) {
        if (mActivity == null) {
            LogUtils.error(TAG, "getShareFileName mActivity is null");
            return title;
        }
        String voiceTypeName = "";
        if (mShareType == ShareAIType.SHARE_FOR_SUMMARY) {
            voiceTypeName = mActivity.getString(R.string.note_temp_paper_meeting);
        } else if (mShareType == ShareAIType.SHARE_FOR_OVERVIEW) {
            voiceTypeName = mActivity.getString(R.string.chapter_overview);
        } else if (mShareType == ShareAIType.SHARE_FOR_COHERENCE) {
            voiceTypeName = mActivity.getString(R.string.voice_card_text_coherence);
        } else if (mShareType == ShareAIType.SHARE_FOR_MIND) {
            voiceTypeName = mActivity.getString(R.string.mind_mapping);
        }
        if ((mShareType == ShareAIType.SHARE_FOR_SUMMARY
                || mShareType == ShareAIType.SHARE_FOR_COHERENCE
                || mShareType == ShareAIType.SHARE_FOR_OVERVIEW
                || mShareType == ShareAIType.SHARE_FOR_MIND)) {
            return mActivity.getString(R.string.midle_dividing_line, mShareVoiceName, voiceTypeName);
        }
        return title;
    }

    /**
     * Holds the two mind map fields parsed from the incoming JSON and spliced into
     * getMindJsonContent.
     */
    private static class MindData {
        private String id;
        private String src;

        public String getId() {
            return id;
        }

        public String getSrc() {
            return src;
        }
    }

    /**
     * Builds the share chooser off the main thread, since it queries the package manager, and
     * starts it from doInBackground. The list result is not used by onPostExecute beyond logging.
     */
    private class ShareAsDocumentAsyncTask extends AsyncTask<Void, Void, List> {
        private Uri mUri;
        private String mFormatType;

        ShareAsDocumentAsyncTask(Uri uri, String formatType) {
            mUri = uri;
            mFormatType = formatType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List doInBackground(Void... params) {
            // A null URI ends the task at once without showing a chooser.
            if (mUri == null) {
                NotePadLog.error(TAG, "uri null ");
                return Collections.EMPTY_LIST;
            }
            Intent shareItent = new Intent(Intent.ACTION_SEND);
            setShareMimeType(shareItent, mFormatType);
            shareItent.putExtra(Intent.EXTRA_STREAM, mUri);
            // The save-folder extra has a different folder path in the China region than
            // elsewhere.
            if (CommonUtils2.isChinaRegion()) {
                shareItent.putExtra(SHARE_PANEL_INTENT_KEY_SAVE_PATH, "荣耀笔记/HONOR Share");
            } else {
                shareItent.putExtra(SHARE_PANEL_INTENT_KEY_SAVE_PATH, "HONOR Notes/HONOR Share");
            }
            // Read permission on the stream URI goes with the intent so the chosen target can open
            // the file.
            shareItent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            JSONArray transformTypeArray = new JSONArray();

            Context context = mActivity;
            if (context == null) {
                NotePadLog.error(TAG, "ShareAsDocumentAsyncTask doInBackground context is null");
                return null;
            }

            // Image and hdoc shares offer no alternate formats; for documents the panel may offer
            // docx (only with the office app installed) and pdf, leaving out the format already
            // being shared. For example a pdf share with the office app installed gives one entry
            // with share_type docx.
            if (!TextUtils.equals(mFormatType, "image")
                    && !TextUtils.equals(mFormatType, "hdoc")) {
                if (WebShareManager.isHonorOfficeInstalled()) {
                    addShareFormatType("docx", transformTypeArray);
                }
                addShareFormatType("pdf", transformTypeArray);
            }

            shareItent.putExtra("format_transform", transformTypeArray.toString());
            // Resolved targets are passed to the shared task helper, which picks the components to
            // hide from the chooser.
            List<ResolveInfo> resolveInfos = context.getPackageManager()
                    .queryIntentActivities(shareItent, PackageManager.MATCH_DEFAULT_ONLY);
            List<ComponentName> excludeList = ShareAsDocumentTask.buildExcludedComponents(mActivity, resolveInfos);
            Intent finalIntent = Intent.createChooser(shareItent, mActivity.getResources()
                    .getString(R.string.Dialog_NoteDetail_ShareTo));
            if (!excludeList.isEmpty()) {
                finalIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excludeList
                        .toArray(new ComponentName[0]));
            }
            // NEW_TASK is added so the chooser can be started without depending on the calling
            // task.
            finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 拉起分享
            mActivity.startActivity(finalIntent);
            return null;
        }

        @Override
        protected void onPostExecute(List params) {
            NotePadLog.info(TAG, "on post");
            super.onPostExecute(params);
        }

        private void addShareFormatType(String transformType, JSONArray transFormArray) {
            // Leaves out the format being shared, so the panel only offers conversions to a
            // different type.
            if (mFormatType.equals(transformType)) {
                return;
            }
            JSONObject transForm = new JSONObject();
            try {
                transForm.put("share_type", transformType);
            } catch (JSONException e) {
                NotePadLog.warn(TAG, "share json error");
            }
            transFormArray.put(transForm);
        }

        private void setShareMimeType(Intent shareItent, String formatType) {
            // Unknown format strings leave the intent with no MIME type; hdoc is sent as a generic
            // binary stream and image as any image type.
            if (shareItent == null || formatType == null || TextUtils.isEmpty(formatType)) {
                NotePadLog.error(TAG, "share intent null or format type null");
                return;
            }
            // hdoc等其他格式使用application/octet-stream
            if (formatType.equals("docx")) {
                shareItent.setType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            } else if (formatType.equals("pdf")) {
                shareItent.setType("application/pdf");
            } else if (formatType.equals("html")) {
                shareItent.setType("text/html");
            } else if (formatType.equals("hdoc")) {
                shareItent.setType("application/octet-stream");
            } else if (formatType.equals("txt")) {
                shareItent.setType("text/plain");
            } else if (formatType.equals("image")) {
                shareItent.setType("image/*");
            }
        }
    }

    // 展示分享界面
    private void showShareWindow(Uri uri, String formatType) {
        // Runs the chooser task when the share window is on; otherwise the document opens directly
        // through the shared task helper for its format type.
        if (uri == null || formatType == null) {
            NotePadLog.info(TAG, "uri or format type null");
            return;
        }

        NotePadLog.info(TAG, "show share window:" + mShowShareWindow);
        if (mShowShareWindow) {
            ShareAsDocumentAsyncTask shareAsDocumentAsyncTask = new ShareAsDocumentAsyncTask(uri, formatType);
            shareAsDocumentAsyncTask.execute();
        } else {
            // 不显示分享面板时直接打开文档
            ShareAsDocumentTask.openDocument(mActivity, uri, formatType);
        }
    }
}
