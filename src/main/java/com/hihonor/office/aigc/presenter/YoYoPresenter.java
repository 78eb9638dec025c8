/*
 * Connects a web-based assistant page to the host document editor, an optional note-app callback,
 * and an AgentProxy that sends service requests. The page calls in through the IJsPresenter
 * methods: questions, translation, history, uploads, and message actions such as insert, copy,
 * share and mind map. These calls are forwarded to agentProxy or to the editor callback, and view
 * work is posted to a main-looper Handler. The expected order is setActivity, setYoyoFragment,
 * setYozoCallBack and setFilePath, then initAI, then onUiReady, which attaches the "Android"
 * bridge and loads the page. windowJsBridgeLoadFinish then marks the page ready and replays any
 * cached polish or document request and any deferred state. Many branches choose between note-app
 * and editor behaviour through GlobalCallUtil.isNoteBusiness().
 */
package com.hihonor.office.aigc.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.fileservice.global.Utils.GlobalCallUtil;
import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.constant.PathConstants;
import com.hihonor.office.aigc.constant.TemplateIdConstants;
import com.hihonor.office.aigc.note.AgentCallback;
import com.hihonor.office.aigc.note.AgentPreloadCallback;
import com.hihonor.office.aigc.service.AgentProxy;
import com.hihonor.office.aigc.service.WelreVikAgentUtils;
import com.hihonor.office.aigc.service.bean.request.CancelRequest;
import com.hihonor.office.aigc.service.bean.request.DocumentQARequest;
import com.hihonor.office.aigc.service.bean.request.HistoryQARequest;
import com.hihonor.office.aigc.service.bean.request.InitRequest;
import com.hihonor.office.aigc.service.bean.request.SaveHistoryQARequest;
import com.hihonor.office.aigc.service.bean.request.TranslationRequest;
import com.hihonor.office.aigc.service.bean.request.UploadDocumentRequest;
import com.hihonor.office.aigc.service.bean.request.WpsPPTOfficeRequest;
import com.hihonor.office.aigc.test.Test;
import com.hihonor.office.aigc.ui.BaseWebView;
import com.hihonor.office.aigc.ui.FeedbackModuleCard;
import com.hihonor.office.aigc.ui.MindMapActivity;
import com.hihonor.office.aigc.ui.YoYoFragment;
import com.hihonor.office.aigc.util.AIServiceResponseUtil;
import com.hihonor.office.aigc.util.CommonUtils;
import com.hihonor.office.aigc.util.DataReportUtil;
import com.hihonor.office.aigc.util.DialogUtils;
import com.hihonor.office.aigc.util.FileUtil;
import com.hihonor.office.aigc.util.ImageUtils;
import com.hihonor.office.aigc.util.LogUtils;
import com.hihonor.office.aigc.util.MindDataHolder;
import com.hihonor.office.aigc.util.SpanUtils;
import com.hihonor.office.aigc.util.WaterMarkUtils;
import com.hihonor.office.aigc.web.IJsPresenter;
import com.hihonor.office.aigc.web.JsAndroidBridge;
import com.hihonor.office.aigc.yozo.YoYoInterfaceCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mWebView, mActivity, mYoyoFragment and mCurrentUrl are not declared here, so they are inherited
 * from BasePresenter; onUiReady calls super.onUiReady before it touches the web view.
 */
public class YoYoPresenter extends BasePresenter<BaseWebView> implements IJsPresenter {
    /**
     * Passed by showFileChooser to startActivityForResult and matched in onActivityResult, which
     * is the only place the chooser flag is cleared after a launch.
     */
    public static final int CHOOSE_FILE_ACTIVITY_REQUEST_CODE = 1;
    /**
     * Read by initAI into mFromPackage, which windowJsBridgeLoadFinish later hands to the page.
     */
    public static final String BUNDLE_KEY_FROM_PACKAGE = "fromPackage";
    public static final String FILE_PROVIDER_TEST = "com.yozo.office.launcher.test.FILE_PROVIDER";
    /**
     * FileProvider authority for images in editor mode; note mode swaps in NOTEPAD_AUTHORITIES for
     * the same file.
     */
    public static final String FILE_PROVIDER = "com.hihonor.hnoffice.FILE_PROVIDER";
    private static final String TAG = "YoYoPresenter";
    private static final String BUNDLE_KEY_FROM_WRITING_TOOLS = "isFromWritingTools";
    public static final String FILE_SP_PROVIDER = "content://com.hihonor.filemanagercenter.fileInfoProvider";
    /**
     * Used as the FileProvider authority when GlobalCallUtil.isNoteBusiness() is true, and by
     * insertMindMapForNote.
     */
    public static final String NOTEPAD_AUTHORITIES = "com.hihonor.notepad";

    // Maximum polish limit
    public static final int MAX_POLISH_THRESHOLD = 10000;

    // 1兆
    public static final long FILE_SIZE_1MB = 1000000;

    /**
     * MIME type set on the share intent when a mind map image is shared.
     */
    public static final String TYPE_PNG = "image/png";
    /**
     * Delay in milliseconds before exitFragment runs when the fragment is a big-screen fold
     * sidebar.
     */
    private static int FOLD_PANEL_CLOSE_DURATION = 300;
    /**
     * Holds only the dialog from showConfirmDialogInAndroid, so hideConfirmDialog can dismiss it;
     * the discard dialog is not stored here.
     */
    private AlertDialog mAlertDialog = null;
    /**
     * Host editor callback that receives inserted content, exports, freeze and banner changes;
     * assigned by setYozoCallBack.
     */
    private YoYoInterfaceCallback mYozoCallBack;

    /**
     * Note-app callback; most calls to it are made only when isNoteBusiness() is true, and each is
     * null-checked.
     */
    private AgentCallback mAgentCallback;
    private AgentPreloadCallback mAgentPreloadCallback;
    /**
     * Bound to the main looper, so every posted lambda runs on the UI thread in post order;
     * onUiDestroy removes all pending ones.
     */
    private final Handler mUiHandler;
    /**
     * -1 means "not yet read"; updateWordCnt only overwrites it with a positive count, so a later
     * zero from the editor keeps the last good value.
     */
    private long curFileWordsNum = -1;
    /**
     * Path or URI string of the front document, set by setFilePath; it also feeds file names, the
     * init request and the front-file report.
     */
    private String curFilePath;
    /**
     * Size from CommonUtils.getFileSizeMb for curFilePath; getFileSize returns it when asked about
     * an empty path.
     */
    private long curFileSize;
    /**
     * Stays false until windowJsBridgeLoadFinish. While false, startDocQA and startPolish cache
     * their request and state 8 is deferred.
     */
    private boolean isWebViewLoadFinish = false;
    //cache question request when webview load not finish
    private QuestionRunnable cacheQuestionRunnable;
    /**
     * Blocks a second file chooser while one is open; cleared in onActivityResult or when the
     * launch throws ActivityNotFoundException.
     */
    private boolean isOpenFileChooser = false;
    /**
     * Refreshed from the editor in onUiReady and windowJsBridgeLoadFinish, then sent with the
     * front file path so the page knows whether the document is new.
     */
    private boolean isNewDoc = false;

    /**
     * Message JSON of the last mind map opened in MindMapActivity; volatile because
     * tryToRefreshMindMessage reads and clears it on resume.
     */
    private volatile String lastMindData;

    /**
     * Last name chosen in the mind map save dialog; offered again only while that file still
     * exists, and cleared on destroy.
     */
    private String lastMindFileName;
    /**
     * Prompt type of the latest question, reported when a request is cancelled; startQuestion
     * leaves it unchanged for "suggestqa".
     */
    private String mCurPromptType = "";
    private String mSrcContent;
    private String mFromPackage;
    /**
     * Mirror of the page's loading status, updated by updateLoadingStatus.
     */
    private int mIsLoading = 0;

    /**
     * When true, curFilePath is treated as a URI string: only its path is sent to the page, and
     * the polish dialog is shown after load.
     */
    private boolean isLaunchedByOtherApp = false;

    /**
     * Cleared by notifyWebViewState(8) and changeBannerLayout; clearing it goes through
     * setBannerState, which recomputes the window layout.
     */
    private boolean isBannerState = false;
    /**
     * Last quote action sent to the page, read back through getQuoteType.
     */
    private String quoteType = "";
    /**
     * State held back by notifyWebViewState until the page has loaded; -1 means nothing is
     * pending, and any value above 0 is replayed.
     */
    private int unProcessWebViewState = -1;

    /**
     * -1 means no error; set to 11 or 12 by showSelectContent and showLLMAnswer, and included in
     * the cancel report.
     */
    private int sidebarError = -1;
    /**
     * Remembers the file name picked in the save dialog so the next mindmap_save can offer
     * overwriting it.
     */
    private final ISaveMindCallback saveMindCallback = new ISaveMindCallback() {
        @Override
        public void onSuccess(String fileName) {
            YoYoPresenter.this.lastMindFileName = fileName;
        }
    };
    /**
     * Given to the editor's language picker; on success the choice is reported and then full
     * translation starts through agentProxy with the editor callback.
     */
    private final LangSelectResultCallback mLangSelectResultCallback = new LangSelectResultCallback() {
        @Override
        public void onSuccess(Bundle result) {
            DataReportUtil.reportFullTranslation(1, result, System.currentTimeMillis());
            agentProxy.startFullTranslation(result, mYozoCallBack);
        }

        @Override
        public void onFailure() {
            LogUtils.info(TAG, "language select cancel");
        }
    };
    /**
     * Final and created once in the constructor; reInitAI destroys and re-initialises this same
     * instance instead of replacing it.
     */
    private final AgentProxy agentProxy;
    private final FeedbackModuleCard feedbackModuleCard;

    /**
     * The Handler uses the main looper explicitly, so the presenter can be built on any thread.
     */
    public YoYoPresenter() {
        this.mUiHandler = new Handler(Looper.getMainLooper());
        this.agentProxy = new AgentProxy();
        this.feedbackModuleCard = new FeedbackModuleCard();
    }

    /**
     * Copies to the clipboard and returns true only after the "copied" toast. For type "mind",
     * messageJson is image data that is saved to a file and copied as a content URI. Otherwise it
     * is JSON whose "content" object holds the HTML text under the key named by type. Parse errors
     * and missing keys throw RuntimeExceptions, which are caught and turned into false.
     */
    private boolean copyContent(Context context, String messageJson, String type) {
        if (context == null || TextUtils.isEmpty(messageJson)) {
            LogUtils.error(TAG, "copyContent context is null");
            return false;
        }
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (TextUtils.equals("mind", type) && !TextUtils.isEmpty(messageJson)) {
                String path = FileUtil.saveImageToDirectory(context, messageJson, getFileName(curFilePath),
                        true);
                if (TextUtils.isEmpty(path)) {
                    LogUtils.error(TAG, "copyContent path = \"\"");
                    Toast.makeText(context, R.string.copy_error_empty_path, Toast.LENGTH_SHORT).show();
                    return false;
                }
                File file = new File(path);
                // getUriForFile throws IllegalArgumentException if the saved path lies outside the
                // provider's roots; the catch below turns that into a false return.
                Uri imageUri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
                if (GlobalCallUtil.isNoteBusiness()) {
                    imageUri = FileProvider.getUriForFile(context, NOTEPAD_AUTHORITIES, file);
                }
                // The clip label is empty; the URI is what receivers read.
                ClipData clipData = ClipData.newUri(context.getContentResolver(), "", imageUri);
                cmb.setPrimaryClip(clipData);
            } else {
                if (TextUtils.isEmpty(messageJson)) {
                    return false;
                }
                // Here "content" is parsed as a nested object, for example
                // {"content":{"summary":"<b>Hi</b>"}}; sendContentResponse expects it as a JSON
                // string instead.
                JsonObject jsonObject = JsonParser.parseString(messageJson).getAsJsonObject();
                JsonObject content = jsonObject.get("content").getAsJsonObject();
                if (content != null) {
                    String text = content.get(type).getAsString();
                    // Html.fromHtml strips the markup, so "<b>Hi</b>" becomes "Hi" and serves as
                    // the plain-text fallback of the HTML clip.
                    String plainText = String.valueOf(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
                    // The note app receives the raw HTML string as plain text; the editor receives
                    // an HTML clip that has the stripped text as its alternative.
                    if (GlobalCallUtil.isNoteBusiness()) {
                        ClipData clipData = ClipData.newPlainText("simple text", text);
                        cmb.setPrimaryClip(clipData);
                    } else {
                        ClipData clipData = ClipData.newHtmlText("HTML", plainText, text);
                        cmb.setPrimaryClip(clipData);
                    }
                } else {
                    return false;
                }
            }
            Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show();
            return true;
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "copyContent RuntimeException");
            return false;
        }
    }

    /**
     * Returns the last path segment up to its first dot, or "" if there is no usable name. For
     * example, "/sdcard/Doc/report.v2.docx" gives "report". A path ending in "/", a name with no
     * dot, or a name starting with a dot such as ".cfg" all give "".
     */
    private String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int fileNameEnd = filePath.lastIndexOf("/") + 1;
        if (fileNameEnd < filePath.length()) {
            String fileName = filePath.substring(fileNameEnd);
            if (TextUtils.isEmpty(fileName)) {
                return "";
            }
            int index = fileName.indexOf(".");
            if (index > 0) {
                return fileName.substring(0, index);
            }
        }
        return "";
    }

    /**
     * Builds the service init request from curFilePath and the "businessTag" argument, which
     * defaults to "agi-hnoffice". The same random webViewId is put on both the JS bridge and the
     * request, so the page and the service refer to the same id. If the web view is not attached
     * yet, only the request carries the id.
     */
    private void initAIService(Bundle args) {
        InitRequest initRequest = new InitRequest();
        if (!TextUtils.isEmpty(curFilePath)) {
            initRequest.setFileUri(Uri.parse(curFilePath));
        }
        String tag = "agi-hnoffice";
        if (args != null) {
            tag = args.getString("businessTag", "agi-hnoffice");
        }
        initRequest.setBusinessTag(tag);
        String webViewId = WelreVikAgentUtils.randomWebViewId();

        if (mWebView != null) {
            mWebView.getJsAndroidBridge().setWebViewId(webViewId);
        }
        initRequest.setWebViewId(webViewId);
        if (agentProxy != null) {
            agentProxy.init(initRequest, mWebView);
            agentProxy.setAgentCallback(mAgentCallback);
        }
    }

    /**
     * messageJson must hold "imgData" and "mindData"; getString throws JSONException if either is
     * missing. An empty save path throws RuntimeException. Both are caught by the mindmap_insert
     * branch of processMessageAction and reported as failures. The image gets a name derived from
     * the front file, and its content URI is passed to the editor as a "mindMap" insert.
     */
    private void insertMindMap(Context context, String messageJson) throws JSONException {
        JSONObject object = new JSONObject(messageJson);
        String imgData = object.getString("imgData");
        String data = object.getString("mindData");
        String path = FileUtil.saveImageToDirectory(context, imgData, getFileName(curFilePath),
                false);
        if (TextUtils.isEmpty(path)) {
            LogUtils.error(TAG, "insertMindMap save path = \"\"");
            throw new RuntimeException();
        }
        File file = new File(path);
        Uri contentUri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
        MindDataHolder.updateMindData(context, data);
        LogUtils.info(TAG, "insertMindMap message: " + object);
        mYozoCallBack.onContentCallback(contentUri.toString(), "mindMap", "insert");
    }

    /**
     * Note-mode variant: the image name is the whole curFilePath, the URI uses the notepad
     * authority, and the result goes to mAgentCallback with the caller's action ("insert" or
     * "insert_voice").
     */
    private void insertMindMapForNote(Context context, String messageJson, String action) throws JSONException {
        JSONObject object = new JSONObject(messageJson);
        String imgData = object.getString("imgData");
        String data = object.getString("mindData");
        String path = FileUtil.saveImageToDirectory(context, imgData, curFilePath,
                false);
        if (TextUtils.isEmpty(path)) {
            LogUtils.error(TAG, "insertMindMap save path = \"\"");
            throw new RuntimeException();
        }
        File file = new File(path);
        Uri contentUri = FileProvider.getUriForFile(context, NOTEPAD_AUTHORITIES, file);
        MindDataHolder.updateMindData(context, data);
        LogUtils.info(TAG, "insertMindMapForNote");
        if (mAgentCallback != null) {
            mAgentCallback.onContentCallback(contentUri.toString(), "mindMap", action);
        }
    }

    private boolean isWordsAvailable(String promptType, ArrayList<String> fileList) {
        if ("DocHelper".equals(TemplateIdConstants.getFeatureByPromptType(promptType))) {
            if (!fileList.contains(curFilePath)) {
                return true;
            } else {
                if (curFileWordsNum < 0) {
                    updateWordCnt();
                }
                if (curFileWordsNum <= 200) {
                    final String key =
                            fileList.size() == 1 ? "littleTextError" : "littleTextCmpError";
                    mUiHandler.post(() -> AIServiceResponseUtil.parseLocalError(mWebView, key, -1));
                    return false;
                }
            }
        }
        return true;
    }

    private void openGalleryWithImage(Context context, String imgData, String type) {
        if (imgData == null) {
            LogUtils.warn(TAG, "openGalleryWithImage imageData is null");
            return;
        }
        String path = FileUtil.saveImageToDirectory(context, imgData,
                getFileName(curFilePath), true);
        File file = new File(path);
        Uri contentUri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
        WeakReference<Context> weakReference = new WeakReference<>(context);
        ImageUtils.viewImagesInGallery(weakReference, contentUri);
    }

    /**
     * Reads a field from the "content" value, which itself holds a JSON string. Returns null for
     * empty input and "" when any parse step fails; exportAsWord passes the result straight to the
     * editor.
     */
    private String parseJsonMessage(String messageJson, String type) {

        String value = null;
        if (TextUtils.isEmpty(messageJson)) {
            LogUtils.error(TAG, "messageJson is null");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(messageJson);
            String content = jsonObject.getString("content");
            JSONObject contentJsonObject = new JSONObject(content);
            value = contentJsonObject.getString(type);
        } catch (JSONException e) {
            LogUtils.error(TAG, "JSONException");
            value = "";
        }
        return value;
    }

    /**
     * replace file path
     *
     * @param requestJson history json array
     * @return correct file path return null if error
     */
    private String replaceFilePath(String requestJson) {
        JSONArray historyArray;
        try {
            historyArray = new JSONArray(requestJson);
            int size = historyArray.length();
            if (size > 0) {
                // only replace when historyQAJson isn't empty
                if (historyArray.getJSONObject(0).has("promptType")) {
                    // Only runs when the first entry has "promptType"; then every entry's "path"
                    // becomes the editor's unique file key. For example,
                    // [{"promptType":"x","path":"/a"}] is saved with "path" set to that key.
                    // Returns null on any failure and the input unchanged for an empty array.
                    if (mYozoCallBack == null) {
                        LogUtils.error(TAG, "mYozoCallBack is null or fileUniqueKey is empty");
                        return null;
                    }
                    String fileUniqueKey = mYozoCallBack.getCurrentFileUniqueKey();
                    if (TextUtils.isEmpty(fileUniqueKey)) {
                        LogUtils.error(TAG, "mYozoCallBack is null or fileUniqueKey is empty");
                        return null;
                    }
                    // traversal array and save
                    for (int i = 0; i < size; i++) {
                        // Every entry is overwritten, including later ones that lack "promptType";
                        // only the first entry decides whether replacement happens.
                        historyArray.getJSONObject(i).put("path", fileUniqueKey);
                    }
                    LogUtils.info(TAG, "replaced file path:" + fileUniqueKey);
                    return historyArray.toString();
                }
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "replaceFilePath: JSONException ");
            return null;
        }
        LogUtils.info(TAG, "no need replace");
        return requestJson;
    }

    /**
     * Sends generated text to the editor with action "insert", whatever the page's action was.
     * Abstract types get a localized heading and a line separator in front of them. The listed
     * layout types are sent as "html" and everything else as "text". Nothing is sent when there is
     * no editor callback.
     */
    private void response(String content, String type) {
        if (mYozoCallBack != null) {
            LogUtils.info(TAG, "send onContentCallback messageType = " + type);
            if ("docabstract".equals(type) || "textabstract".equals(type)) {
                content = mActivity.getString(R.string.aigc_doc_abstract_insert) + System.lineSeparator() + content;
            }
            // 特定type的文本，需要按照type=html传递
            if (type.equals("layoutwork") || type.equals("layoutpaper") || type.equals(
                    "layoutsection") || type.equals("layoutsection_doc") || type.equals(
                    "layoutpaper_doc") || type.equals("layoutwork_doc")) {
                mYozoCallBack.onContentCallback(content, "html",
                        "insert");
            } else {
                mYozoCallBack.onContentCallback(content, "text",
                        "insert");
            }
        }
    }

    /**
     * Returns false, which leads processMessageAction to report a failure, when the input is
     * empty, there is no editor callback, or a JSON step fails. For example,
     * {"content":"{\"docabstract\":\"abc\"}"} with type "docabstract" inserts the heading, a
     * newline, then "abc".
     */
    private boolean sendContentResponse(String messageJson, String type) {
        if (TextUtils.isEmpty(messageJson) || mYozoCallBack == null) {
            LogUtils.error(TAG, "messageJson or mYozoCallBack is null");
            return false;
        }
        // content字段本身是一个JSON字符串，需要再解析一次
        try {
            JSONObject jsonObject = new JSONObject(messageJson);
            String content = jsonObject.getString("content");
            JSONObject contentJsonObject = new JSONObject(content);
            String value = contentJsonObject.getString(type);
            response(value, type);
        } catch (JSONException e) {
            LogUtils.error(TAG, "JSONException");
            return false;
        }
        return true;
    }

    /**
     * Follows the same input rules as copyContent but builds an ACTION_SEND intent. A mind map is
     * sent as a PNG stream with read permission granted on its URI. comparearticle and the layout
     * types are shared as HTML-stripped text, and other types are shared as trimmed text. Any
     * RuntimeException, including a missing chooser target, returns false.
     */
    private boolean shareContent(Context context, String messageJson, String type) {
        if (context == null || TextUtils.isEmpty(messageJson)) {
            LogUtils.error(TAG, "copyContent context is null");
            return false;
        }
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            if (TextUtils.equals("mind", type) && !TextUtils.isEmpty(messageJson)) {
                String path = FileUtil.saveImageToDirectory(context, messageJson, getFileName(curFilePath),
                        true);
                if (TextUtils.isEmpty(path)) {
                    LogUtils.error(TAG, "shareContent path = \"\"");
                    Toast.makeText(context, R.string.share_error_empty_path, Toast.LENGTH_SHORT).show();
                    return false;
                }
                shareIntent.setType(TYPE_PNG);
                File file = new File(path);
                Uri imageUri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
                if (GlobalCallUtil.isNoteBusiness()) {
                    imageUri = FileProvider.getUriForFile(context, NOTEPAD_AUTHORITIES, file);
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // 添加读写权限让接受分享的应用程序临时对 URI 获得权限，避免出现没有权限从用户的数据读取相关 URI 的问题
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                if (TextUtils.isEmpty(messageJson)) {
                    return false;
                }
                JsonObject jsonObject = JsonParser.parseString(messageJson).getAsJsonObject();
                JsonObject content = jsonObject.get("content").getAsJsonObject();
                if (content != null) {
                    String shareContent = content.get(type).getAsString();
                    shareIntent.setType("text/plain");
                    switch (type) {
                        case "comparearticle":
                        case "layoutwork":
                        case "layoutpaper":
                        case "layoutsection":
                        case "layoutwork_doc":
                        case "layoutpaper_doc":
                        case "layoutsection_doc":
                            String plainText = String.valueOf(Html.fromHtml(shareContent, Html.FROM_HTML_MODE_LEGACY));
                            shareIntent.putExtra(Intent.EXTRA_TEXT, plainText);
                            break;
                        default:
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent.trim());
                            break;
                    }
                } else {
                    return false;
                }
            }
            // The chooser has an empty title; in note mode it also excludes the note app's own
            // share receiver.
            Intent chooserIntent = Intent.createChooser(shareIntent, "");
            if (GlobalCallUtil.isNoteBusiness()) {
                // 排除笔记自身的分享接收组件
                ComponentName componentName = new ComponentName("com.hihonor.notepad",
                        "com.hihonor.notes.note.UnifyReceiveShareActivity");
                chooserIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, new ComponentName[]{componentName});
            }
            context.startActivity(chooserIntent);
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "shareContent RuntimeException");
            return false;
        }
        return true;
    }

    /**
     * Posted to the UI thread because reportBigData, which calls this for "dislike", may run off
     * it.
     */
    private void showUnLinkDialog(String unLinkInfo) {
        mUiHandler.post(
                () -> feedbackModuleCard.showSelectYoYoTipDialog(mActivity, unLinkInfo, mWebView));
    }

    /**
     * The null check runs on the caller's thread; the adjustment itself is posted to the UI
     * thread.
     */
    public void adjustDirectionalArrow(int progress, int offset) {
        if (mWebView == null) {
            LogUtils.warn(TAG, "adjustDirectionalArrow mWebView is null");
            return;
        }
        mUiHandler.post(() -> mWebView.adjustDirectionalArrow(progress, offset));
    }

    /**
     * Note mode first tells the note app to cancel. The cancel report uses the stored prompt type
     * and sidebar error from before this request, and only then does the proxy cancel.
     */
    @Override
    public void cancelRequest(CancelRequest cancelRequest) {
        if (GlobalCallUtil.isNoteBusiness() && mAgentCallback != null) {
            mAgentCallback.cancelRequest();
        }
        DataReportUtil.reportCancelRequest(mActivity, mCurPromptType, cancelRequest.getFilePath(),
                sidebarError);
        agentProxy.cancelRequest(cancelRequest);
    }

    /**
     * The posted block clears banner state, which recomputes the fold or margin layout, and
     * removes "directJump" from the fragment arguments before the editor switches its banner
     * layout.
     */
    @Override
    public void changeBannerLayout(int type) {
        LogUtils.info(TAG, "changeBannerLayout type:" + type);
        if (mYoyoFragment == null || mYozoCallBack == null) {
            LogUtils.warn(TAG, "changeBannerLayout mYoyoFragment or mYozoCallBack is null");
            return;
        }
        mUiHandler.post(() -> {
            setBannerState(false);
            Bundle bundle = mYoyoFragment.getArguments();
            if (bundle != null) {
                bundle.remove("directJump");
            }
            mYozoCallBack.changeBannerLayout(type);
        });
    }

    public void checkStateAndStart() {
        agentProxy.checkStateAndStart();
    }

    /**
     * Passes the fragment twice, as the caller and as the permission host; mYoyoFragment must be
     * set.
     */
    @Override
    public boolean checkTranslationPermission(Boolean needUpdate) {
        return mYoyoFragment.checkTranslationPermission(mActivity, mYoyoFragment, needUpdate);
    }

    /**
     * Runs on the caller's thread without posting, unlike most web view calls here.
     */
    public void discardGeneratedContent(String replaceContent) {
        if (mWebView == null) {
            LogUtils.warn(TAG, "discardGeneratedContent mWebView is null");
            return;
        }
        mWebView.discardGeneratedContent(replaceContent);
    }

    public void exportHTMLAsWord(String content) {
        mYozoCallBack.exportHtmlAsOfficeFile(content, "word");
    }

    public void finishFragment() {
        if (mYoyoFragment != null) {
            mYoyoFragment.finishFragment();
        }
    }

    @Override
    public void generatePPT(WpsPPTOfficeRequest wpsPPTOfficeRequest) {
        LogUtils.info(TAG, "yoyoPresenter generatePPT");
        agentProxy.generatePPT(wpsPPTOfficeRequest);
    }

    public boolean getBannerState() {
        LogUtils.warn(TAG, "getBannerState isBannerState:" + isBannerState);
        return isBannerState;
    }

    /**
     * Returns 0 when no editor callback is set.
     */
    @Override
    public long getDocWordsNumFromWebView() {
        if (mYozoCallBack != null) {
            return mYozoCallBack.getDocWordsNum();
        }
        return 0;
    }

    /**
     * Asks the editor for document text with a limit of 50000. The reply may arrive on another
     * thread, so it is posted before being shown as a "maxDocsQuote" quote.
     */
    @Override
    public void getDocumentContentForYoYo(String promptType) {
        LogUtils.info(TAG, "getDocumentContentForYoYo" + " promptType:" + promptType);
        if (mYozoCallBack != null) {
            mYozoCallBack.getDocumentContentText(50000, (content) -> {
                mUiHandler.post(() -> {
                    if (mWebView != null) {
                        mWebView.showSelectDocsText(content, "maxDocsQuote");
                    }
                });
            });
        }
    }

    /**
     * An empty path means the front document, whose size was cached by setFilePath; any other path
     * is measured now.
     */
    @Override
    public long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? curFileSize : CommonUtils.getFileSizeMb(path);
    }

    /**
     * Returns the lowercased text after the last dot, so "/a/Report.DOCX" gives "docx". A dot that
     * comes first or last gives "".
     */
    public String getFileType() {
        if (TextUtils.isEmpty(curFilePath)) {
            return "";
        }
        int pos = curFilePath.lastIndexOf(".");
        if (pos < 0 || pos == (curFilePath.length() - 1) || pos == 0) {
            return "";
        }
        String ext = curFilePath.substring(pos + 1);
        if (TextUtils.isEmpty(ext)) {
            return "";
        }
        return ext.trim().toLowerCase();
    }

    public int getLoadingStatus() {
        return mIsLoading;
    }

    @Override
    public String getQuoteType() {
        return quoteType;
    }

    @Override
    public int getSidebarError() {
        return sidebarError;
    }

    @Override
    public String getSrcContent() {
        return mSrcContent;
    }

    @Override
    public void setWebviewBackgroundColor(boolean needTransparent) {

    }

    @Override
    public int getWindowHeight() {
        return mYoyoFragment.getWindowHeight();
    }

    @Override
    public int getWindowWidth(String direction) {
        return mYoyoFragment.getWindowWidth(direction);
    }

    /**
     * In editor mode the panel closes first: a fold sidebar exits after the 300 ms delay,
     * otherwise a direction panel finishes or the panel hides with animation. The editor's
     * fragmentBack then runs in either mode, and note mode also notifies the agent callback.
     */
    @Override
    public void handleExitBtnClick() {
        if (!GlobalCallUtil.isNoteBusiness()) {
            if (mYoyoFragment != null) {
                if (mYoyoFragment.isBigScreenFolderSidebar()) {
                    mUiHandler.postDelayed(() -> mYoyoFragment.exitFragment(), FOLD_PANEL_CLOSE_DURATION);
                } else {
                    mUiHandler.post(() -> {
                        if (mYoyoFragment.isDirectionPanel()) {
                            mYoyoFragment.finishDirectionPanel();
                        } else {
                            mYoyoFragment.hidePanelAnimation();
                        }
                    });
                }
            }
        }
        LogUtils.info(TAG, "mYozoCallBack = " + mYozoCallBack);
        if (mYozoCallBack != null) {
            LogUtils.info(TAG, "fragmentBack start");
            mYozoCallBack.fragmentBack();
            LogUtils.info(TAG, "fragmentBack end");
        }
        if (GlobalCallUtil.isNoteBusiness() && mAgentCallback != null) {
            mAgentCallback.fragmentBack();
        }
    }

    /**
     * The dialog is checked on the UI thread, so a dialog that showConfirmDialogInAndroid has
     * already posted is seen.
     */
    public void hideConfirmDialog() {
        mUiHandler.post(() -> {
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * Note mode only tells the agent callback. Editor mode resets both panel states to 0 before
     * posting the hide animation. fragmentBack is sent to the editor in both modes.
     */
    @Override
    public void hidePanelAnimation() {
        if (GlobalCallUtil.isNoteBusiness() && mAgentCallback != null) {
            mAgentCallback.hidePanelAnimation();
        }

        if (mYoyoFragment != null && !GlobalCallUtil.isNoteBusiness()) {
            mYoyoFragment.setCurrentPanelState(0);
            mYoyoFragment.setLastPanelState(0);
            mUiHandler.post(() -> mYoyoFragment.hidePanelAnimation());
        }
        if (mYozoCallBack != null) {
            LogUtils.warn(TAG, "hidePanelAnimation fragmentBack");
            mYozoCallBack.fragmentBack();
        }
    }

    /**
     * The posted block checks the web view and activity again because either can go away before it
     * runs.
     */
    public void hideWaterMark() {
        if (mWebView == null) {
            LogUtils.warn(TAG, "hideWaterMark mWebView is null");
            return;
        }
        mUiHandler.post(() -> {
            if (mWebView != null && mActivity != null && !mActivity.isFinishing()) {
                mWebView.hideWaterMark();
            }
        });
    }

    /**
     * Order matters: the init request reads curFilePath, so setFilePath must come first, and
     * updateWordCnt needs the editor callback to already be set.
     */
    public void initAI(Bundle arguments) {
        initAIService(arguments);
        updateWordCnt();
        if (arguments != null) {
            mFromPackage = arguments.getString(BUNDLE_KEY_FROM_PACKAGE, "");
        }
    }

    public void initYoyoPage() {
        if (mWebView == null) {
            LogUtils.warn(TAG, "Enter initYoyoPage mWebView is null");
            return;
        }
        mWebView.initYoyoPage();
    }

    /**
     * An exact string match, so a URL with a query or fragment does not count.
     */
    public boolean isMindMapUrl() {
        return mCurrentUrl != null && mCurrentUrl.equals("file:///android_asset/js/mindmap/index.html");
    }

    public boolean isScrollable() {
        if (mWebView == null) {
            LogUtils.warn(TAG, "isScrollable mWebView is null");
            return false;
        }
        return mWebView.isScrollable();
    }

    @Override
    public boolean isSidebarSummary() {
        return "AISummary".equals(mYoyoFragment.getClipAppType());
    }

    /**
     * Only cancels the keep-screen-on request; page readiness is handled by
     * windowJsBridgeLoadFinish.
     */
    @Override
    public void jsLoadFinish(String loadFinishUrl) {
        agentProxy.cancelKeepScreenOn();
    }

    @Override
    public void loadHistory(HistoryQARequest request) {
        agentProxy.getHistoryQA(request);
    }

    /**
     * State 8 always clears banner state, even when it is deferred. Other states are passed on at
     * once, whether or not the page has loaded.
     */
    public void notifyWebViewState(final int state) {
        if (mWebView == null) {
            LogUtils.warn(TAG, "Enter notifyWebViewState mWebView is null");
            return;
        }
        if (state == 8) {
            setBannerState(false);
        }
        // state 8 arriving before the page finished loading is replayed in windowJsBridgeLoadFinish
        if (state == 8 && !isWebViewLoadFinish) {
            unProcessWebViewState = state;
            return;
        }
        mWebView.notifyWebViewState(state);
    }

    /**
     * The chooser flag is cleared on every result for this request code, including cancel. The
     * "return-paths" extra must be an ArrayList; each element is turned into a string and posted
     * to the page's input.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtils.info(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (requestCode == CHOOSE_FILE_ACTIVITY_REQUEST_CODE) {
            isOpenFileChooser = false;
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return;
            }
            Object object = intent.getSerializableExtra("return-paths");
            if (object instanceof ArrayList) {
                ArrayList<String> localFileList = ((ArrayList<?>) object).stream()
                        .map(Objects::toString)
                        .collect(Collectors.toCollection(ArrayList::new));
                mUiHandler.post(() -> mWebView.setFileListToInput(localFileList));
                LogUtils.debug(TAG, "onActivityResult: " + localFileList);
            }
        }
    }

    /**
     * Posted, and skipped if the web view is gone by the time it runs.
     */
    public void onAndroidProcessAction(String info) {
        mUiHandler.post(() -> {
            if (mWebView != null) {
                mWebView.onAndroidProcessAction(info);
            }
        });
    }

    /**
     * The null check happens now, but the call runs later on the UI thread.
     */
    public void onTranslationPermissionChecked(String granted) {
        if (mWebView == null) {
            LogUtils.warn(TAG, "discardGeneratedContent mWebView is null");
            return;
        }
        mUiHandler.post(() -> {
            mWebView.onTranslationPermissionChecked(granted);
        });
    }

    /**
     * Pending posts are removed first so that none runs against the torn-down view. The proxy is
     * destroyed, the feedback dialog is closed, and the web view's back-reference is cleared so it
     * no longer calls this presenter.
     */
    @Override
    public void onUiDestroy(BaseWebView webView) {
        mUiHandler.removeCallbacksAndMessages(null);
        lastMindFileName = "";
        exitWebView();
        agentProxy.destroy();
        feedbackModuleCard.onCloseDialog();
        webView.setYoYoPresenter(null);
        DataReportUtil.destroy();
    }

    /**
     * super.onUiReady runs first so the base state is set before the bridge is created. The bridge
     * is exposed to page scripts under the name "Android".
     */
    @Override
    public void onUiReady(BaseWebView webView, String webUrl) {
        super.onUiReady(webView, webUrl);
        webView.setYoYoPresenter(this);
        JsAndroidBridge jsAndroidBridge = new JsAndroidBridge(this);
        webView.setJsAndroidBridge(jsAndroidBridge);
        webView.addJavascriptInterface(jsAndroidBridge, "Android");
        if (GlobalCallUtil.isNoteBusiness() && mAgentCallback != null) {
            mAgentCallback.onUiReady();
        }
        // Only asset URLs are loaded here, after relative parts are filtered out; other URLs are
        // left for the caller to load.
        if (!TextUtils.isEmpty(webUrl) && webUrl.startsWith("file:///android_asset/")) {
            webUrl = FileUtil.filterRelativePath(webUrl);
            webView.loadUrl(webUrl);
        }
        if (mYozoCallBack != null) {
            isNewDoc = mYozoCallBack.isNewDocument();
        }

        // report
        if (mYoyoFragment.isFromWritingTools()) {
            DataReportUtil.reportOpenWritingTools(mActivity, mYoyoFragment.getCallingPackage(),
                    mYoyoFragment.getSelectContentLength(), mYoyoFragment.getFullContentLength(),
                    mYoyoFragment.getSceneValue(), mYoyoFragment.isTextEditable());
        }
        DataReportUtil.reportOpenAIAssistant(mActivity, curFilePath, isNewDoc);
    }

    /**
     * Forwards page state changes to the editor; without an editor callback the change is only
     * logged.
     */
    @Override
    public void onWebViewStateChanged(int state) {
        if (mYozoCallBack != null) {
            mYozoCallBack.onWebViewStateChanged(state);
        } else {
            LogUtils.warn(TAG, "startPolishFromYoYo mYozoCallBack is null");
        }
    }

    /**
     * WebView.pauseTimers affects every WebView in the process, so only editor mode pauses them;
     * note mode leaves timers running.
     */
    @Override
    public void pause(BaseWebView webView) {
        if (mWebView == null) {
            return;
        }
        LogUtils.info(TAG, "pause……");
        agentProxy.pause();
        mWebView.onPause();
        if (!GlobalCallUtil.isNoteBusiness()) {
            mWebView.pauseTimers();
        }

        DataReportUtil.pause();
    }

    /**
     * Dispatches a page action on the message. messageType is both the kind of content and the key
     * of the field to read inside "content". Each failed operation is reported with code 0. Every
     * action except mindmap_save is reported before dispatch.
     */
    @Override
    public void processMessageAction(String messageJson, String messageType, String action, String extra) {
        LogUtils.info(TAG,
                "processMessageAction " + " messageType=" + messageType + " action=" + action + " messageJson="
                        + LogUtils.strictEncodeString(messageJson));
        // Writing-tools inserts report the "ANUM" count, which stays 0 if it is missing. The
        // calling package falls back to the source package when it is empty.
        if ("intelligent_creation".equals(messageType) && (
                "replace".equals(action) || "inserttext".equals(action))) {
            int anum = 0;
            try {
                JSONObject jsonObject = new JSONObject(messageJson);
                anum = jsonObject.getInt("ANUM");
            } catch (JSONException e) {
                LogUtils.error(TAG, "JSONException");
            }
            String callingPackage = TextUtils.isEmpty(mYoyoFragment.getCallingPackage()) ?
                    mYoyoFragment.getSourcePackage() :
                    mYoyoFragment.getCallingPackage();
            DataReportUtil.reportWritingToolsInert(mActivity, callingPackage, anum);
        }

        if (!TextUtils.equals(action, "mindmap_save")) {
            DataReportUtil.reportProcessMessageAction(mActivity, messageType, action);
        }

        switch (action) {
            case "replace", "inserttext" -> {
                if (!sendContentResponse(messageJson, messageType)) {
                    DataReportUtil.reportOperationFailYoYoData(mActivity, messageType, action, 0);
                }
            }
            case "sender" -> {
                LogUtils.info(TAG, "handle copy content");
                if (!copyContent(mActivity, messageJson, messageType)) {
                    DataReportUtil.reportOperationFailYoYoData(mActivity, messageType, action, 0);
                }
            }
            case "mindmap_copy" -> {
                LogUtils.info(TAG, "handle copy mindmap image");
                if (!copyContent(mActivity, messageJson, messageType)) {
                    DataReportUtil.reportOperationFailYoYoData(mActivity, messageType, action, 0);
                }
            }
            // The earlier file name is offered only while that file still exists on disk;
            // otherwise the dialog gets "" and just the generated name.
            case "mindmap_save" -> {
                LogUtils.info(TAG, "handle save mindmap image");
                String mindFileName = FileUtil.getMindFileName(getFileName(curFilePath));
                if (!TextUtils.isEmpty(lastMindFileName) && FileUtil.isExist(
                        FileUtil.getMindFilePath(lastMindFileName))) {
                    DialogUtils.showMindMapSaveDialog(getActivity(), lastMindFileName, mindFileName, messageJson,
                            messageType, action, saveMindCallback);
                } else {
                    DialogUtils.showMindMapSaveDialog(getActivity(), "", mindFileName, messageJson,
                            messageType, action, saveMindCallback);
                }
            }
            case "share" -> {
                LogUtils.info(TAG, "handle share content");
                if (!shareContent(mActivity, messageJson, messageType)) {
                    DataReportUtil.reportOperationFailYoYoData(mActivity, messageType, action, 0);
                }
            }
            case "mindmap_insert" -> {
                LogUtils.info(TAG, "handle insert mindmap image");
                try {
                    if (GlobalCallUtil.isNoteBusiness()) {
                        insertMindMapForNote(mActivity, messageJson, "insert");
                    } else {
                        insertMindMap(mActivity, messageJson);
                    }
                } catch (Exception e) {
                    DataReportUtil.reportOperationFailYoYoData(mActivity, messageType, action, 0);
                }
            }
            case "mindmap_insert_voice" -> {
                LogUtils.info(TAG, "handle insert mindmap image to voice");
                try {
                    insertMindMapForNote(mActivity, messageJson, "insert_voice");
                } catch (Exception e) {
                    LogUtils.error(TAG, "failed to insert mind");
                }
            }
            // lastMindData is stored so that tryToRefreshMindMessage, on resume, can tell whether
            // MindMapActivity changed the data in MindDataHolder. Note mode passes the full path
            // instead of the base name.
            case "mindmap_show" -> {
                LogUtils.info(TAG, "handle show mindmap image");
                try {
                    lastMindData = messageJson;
                    MindDataHolder.updateMindData(mActivity, messageJson);
                    boolean jsMessageVisible = mYoyoFragment.isJsMessageVisible();
                    if (GlobalCallUtil.isNoteBusiness()) {
                        MindMapActivity.start(mActivity, curFilePath, jsMessageVisible);
                    } else {
                        MindMapActivity.start(mActivity, getFileName(curFilePath), jsMessageVisible);
                    }
                } catch (Exception e) {
                    DataReportUtil.reportOperationFailYoYoData(mActivity, messageType, action, 0);
                }
            }
            // parseJsonMessage may return null or ""; either is passed to the editor export
            // unchanged.
            case "exportAsWord" -> {
                String content = parseJsonMessage(messageJson, messageType);
                LogUtils.info(TAG, "export Html As Word ");
                exportHTMLAsWord(content);
            }
            // The key is read as "herf", exactly as spelled, and the URL is opened only when
            // SpanUtils.findPrefix returns 1.
            case "click_link" -> {
                try {
                    JSONObject jsonObject = new JSONObject(messageJson);
                    String url = jsonObject.getString("herf");
                    int findState = SpanUtils.findPrefix(url);
                    if (findState == 1) {
                        SpanUtils.launchUrl(url, mActivity);
                    }
                } catch (JSONException e) {
                    LogUtils.error(TAG, "click link message get JSONException");
                }
            }
            // For this action messageJson is the URL itself, not JSON; the empty check returns
            // from the whole method.
            case "redirect" -> {
                if (TextUtils.isEmpty(messageJson)) {
                    LogUtils.error(TAG, "messagejson to url is empty");
                    return;
                }
                Intent openHomeIntent = new Intent(Intent.ACTION_VIEW);
                openHomeIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                openHomeIntent.setData(Uri.parse(messageJson));
                try {
                    mActivity.startActivity(openHomeIntent);
                } catch (ActivityNotFoundException e) {
                    LogUtils.error(TAG, "redirect no activity found");
                }
            }
            case "inserthtml" -> {
                if (!sendContentResponse(messageJson, messageType)) {
                    DataReportUtil.reportOperationFailYoYoData(mActivity, messageType, action, 0);
                }
            }
            default -> {
                LogUtils.info(TAG, "default");
            }
        }
    }

    @Override
    public void processNoteMeetingAction(String actionType, String actionName, String arg2) {
        if (mAgentCallback != null) {
            mAgentCallback.processNoteMeetingAction(actionType, actionName, arg2);
        }
    }

    /**
     * Reuses the same proxy: it is destroyed and its unique id cleared before initAI runs again
     * with the new arguments.
     */
    public void reInitAI(Bundle arguments) {
        if (agentProxy == null) {
            initAI(arguments);
            return;
        }
        agentProxy.destroy();
        agentProxy.setUniqueId("");
        initAI(arguments);
    }

    /**
     * "dislike" opens the feedback dialog and is not reported; every other type is reported along
     * with the summary-mode flag.
     */
    @Override
    public void reportBigData(String uniqueId, String type, String errorCode) {
        if (TextUtils.equals("dislike", type)) {
            showUnLinkDialog(uniqueId);
            return;
        }
        boolean isSidebarSummary = "AISummary".equals(mYoyoFragment.getClipAppType());
        DataReportUtil.reportBigData(mActivity, uniqueId, type, false, isSidebarSummary);
    }

    /**
     * The proxy resumes before the web view. Any mind map edits made while paused are pushed back
     * to the page.
     */
    @Override
    public void resume(BaseWebView webView) {
        LogUtils.info(TAG, "resume……");
        agentProxy.resume();

        if (mWebView != null) {
            mWebView.onResume();
            if (!GlobalCallUtil.isNoteBusiness()) {
                mWebView.resumeTimers();
            }
        }
        tryToRefreshMindMessage();
        DataReportUtil.resume();
    }

    /**
     * Stops without saving when replaceFilePath returns null or "", for example when the editor
     * has no file key.
     */
    @Override
    public void saveHistory(SaveHistoryQARequest request) {
        LogUtils.debug(TAG, "saveHistory: " + request);
        String fileReplaceResult = replaceFilePath(request.getHistoryQAJson());
        if (TextUtils.isEmpty(fileReplaceResult)) {
            LogUtils.debug(TAG, "saveHistory replacedHistroy is null");
            return;
        }
        request.setHistoryQAJson(fileReplaceResult);
        agentProxy.saveHistoryQA(request);
    }

    @Override
    public void selectTranslationLanguage(String translateFrom, String translateTo) {
        LogUtils.info(TAG, "selectTranslationLanguage");
        mUiHandler.post(
                () -> DialogUtils.showSelectLanguageDialog(mActivity, mYoyoFragment, mWebView, translateFrom,
                        translateTo));
    }

    /**
     * Test data is loaded as soon as an activity is assigned.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
        Test.loadTestData(activity);
    }

    public void setAgentCallback(AgentCallback agentCallback) {
        LogUtils.info(TAG, "setAgentCallback ");
        this.mAgentCallback = agentCallback;
    }

    public void setAgentPreloadCallback(AgentPreloadCallback agentCallback) {
        LogUtils.info(TAG, "setAgentPreloadCallback ");
        this.mAgentPreloadCallback = agentCallback;
    }

    /**
     * Only clearing the state changes layout: the fold window mode is recomputed, then the fold or
     * margin adjustment is posted to the UI thread.
     */
    public void setBannerState(boolean state) {
        this.isBannerState = state;
        if (!isBannerState && mYoyoFragment != null) {
            mYoyoFragment.calculateWindowModeInFold();
            if (mYoyoFragment.isBigScreenFolderSidebar()) {
                mUiHandler.post(() -> mYoyoFragment.adjustToFoldMode());
            } else {
                mUiHandler.post(() -> mYoyoFragment.adapterMargin());
            }
        }
    }

    /**
     * Runs on the caller's thread.
     */
    public void setCallingInfo(String path, String info) {
        if (mWebView == null) {
            LogUtils.warn(TAG, "mWebView is null");
            return;
        }
        mWebView.setCallingInfo(path, info);
    }

    /**
     * Posted, with the web view checked when it runs.
     */
    public void setEditable(int editable) {
        mUiHandler.post(() -> {
            if (mWebView != null) {
                mWebView.setEditable(editable);
            }
        });
    }

    /**
     * An empty path is ignored and the previous path stays. The size is measured at once; the word
     * count is not refreshed here.
     */
    public void setFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.error(TAG, "init(), ERROR, path is empty,return");
            return;
        }
        curFilePath = filePath;
        curFileSize = CommonUtils.getFileSizeMb(curFilePath);
        LogUtils.info(TAG,
                "setCurFilePath " + LogUtils.encodeFilePath(curFilePath) + ", curFileSize=" + curFileSize +
                        ", curFileWordsNum=" + curFileWordsNum);
    }

    @Override
    public void setFreeze(String freezeType, boolean canReset) {
        if (mYozoCallBack != null) {
            mYozoCallBack.setFreeze(freezeType, canReset);
        }
    }

    /**
     * Sends curFilePath as stored; windowJsBridgeLoadFinish sends only the URI path when launched
     * by another app.
     */
    public void setFrontFilePath() {
        if (mWebView == null) {
            LogUtils.error(TAG, "setFrontFilePath mWebView or mActivity is null");
            return;
        }
        mWebView.setFrontFilePath(curFilePath, String.valueOf(curFileSize), isNewDoc);
    }

    public void setIsLaunchedByOtherApp(boolean isLaunchedByOtherApp) {
        this.isLaunchedByOtherApp = isLaunchedByOtherApp;
    }

    public void setKeyboardVisibility(boolean isKeyboardShow) {
        if (mWebView == null) {
            LogUtils.warn(TAG, "discardGeneratedContent mWebView is null");
            return;
        }
        mUiHandler.post(() -> {
            mWebView.setKeyboardVisibility(isKeyboardShow);
        });
    }

    public void setSidebarError(int uiError) {
        this.sidebarError = uiError;
    }

    public void setYoyoFragment(YoYoFragment fragment) {
        this.mYoyoFragment = fragment;
    }

    /**
     * Reads from the callback at once, so the argument must be non-null; the values read are only
     * logged.
     */
    public void setYozoCallBack(YoYoInterfaceCallback yoyoInterfaceCallback) {
        mYozoCallBack = yoyoInterfaceCallback;
        long wordCount = mYozoCallBack.getDocWordsNum();

        boolean newDocument = mYozoCallBack.isNewDocument();
        LogUtils.info(TAG,
                "setYoYoInterfaceCallback " + yoyoInterfaceCallback + ",getDocWordsNum " + wordCount +
                        ",isNewDocument " + newDocument);
    }

    /**
     * Stored on the UI thread so hideConfirmDialog, which is also posted, sees it.
     */
    @Override
    public void showConfirmDialogInAndroid(String from) {
        mUiHandler.post(() -> {
            mAlertDialog = DialogUtils.showConfirmDialog(mActivity, mYoyoFragment, from, "");
        });
    }

    /**
     * The first source argument is fixed as "js" and the page's value goes second; this dialog is
     * not stored.
     */
    @Override
    public void showDiscardDialogInAndroid(String from) {
        mUiHandler.post(() -> DialogUtils.showConfirmDialog(mActivity, mYoyoFragment, "js", from));
    }

    @Override
    public void showErrorMsgInAndroid(String function, String message) {
        mUiHandler.post(() -> {
            DialogUtils.showErrorDialog(mActivity, function);
        });
    }

    /**
     * Launches the file manager's pick activity by class name, wrapped in a chooser. It allows up
     * to count files, with suffixes pdf, docx, doc and txt and a max_file_size extra of 10000000.
     * The guard flag is set before launch and cleared if no activity is found.
     */
    @Override
    public void showFileChooser(final int count) {
        if (isOpenFileChooser) {
            LogUtils.warn(TAG, "Enter showFileChooser open chooser file,return");
            return;
        }
        DataReportUtil.reportStartImportFile(mActivity);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra("return-paths", true);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.putExtra("support-multipick-items", true);
        intent.putExtra("return-uris-for-multipick", true);
        intent.putExtra("max_count", count);
        intent.putExtra("max_file_size", 10000000L);
        intent.putExtra("support_suffixes",
                new ArrayList<String>(Arrays.asList("pdf", "docx", "doc", "txt")));
        intent.setClassName("com.hihonor.filemanager",
                "com.hihonor.honorcloud.view.activity.category.PickPathActivity");
        try {
            isOpenFileChooser = true;
            mYoyoFragment.startActivityForResult(Intent.createChooser(intent, ""), CHOOSE_FILE_ACTIVITY_REQUEST_CODE);
        } catch (android.content.ActivityNotFoundException e) {
            isOpenFileChooser = false;
            Toast.makeText(mActivity, R.string.install_file_manager, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the file manager's picker at the documents path without waiting for a result; a
     * missing activity is only logged.
     */
    public void showHonorFileChooser() {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.hihonor.filemanager",
                "com.hihonor.honorcloud.view.activity.picker.FilePickerActivity");
        intent.setComponent(componentName);
        intent.setAction("com.hihonor.honorcloud.action.PICK_PATH");
        String path = PathConstants.getMyDocumentPath();
        intent.putExtra("EXPAND_DEFAULT_PATH", path);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException ignore) {
            LogUtils.debug(TAG, "open by other app not found activity");
        }
    }

    /**
     * In AISummary mode a "NetworkTimeout" error records sidebar error 12 before the answer is
     * forwarded.
     */
    public void showLLMAnswer(String result, String error, int suggestQuota) {
        if ("AISummary".equals(mYoyoFragment.getClipAppType()) && !TextUtils.isEmpty(
                error) && error.equals("NetworkTimeout")) {
            setSidebarError(12);
        }
        if (mWebView != null) {
            mWebView.showLLMAnswer(result, error, suggestQuota);
        }
    }

    /**
     * Maps inputs to the page's input action. type "intelligent_creation" wins over any action,
     * then "autoQuote", "sidebarSummaryQuote" and "sidebarSummaryUrl", with "question" as the
     * default. A summary quote with empty content records sidebar error 11, and quoteType keeps
     * the raw action.
     */
    public void showSelectContent(String selectContent, String type, String action) {
        if (mWebView == null) {
            return;
        }
        String inputAction = "question";
        if (!TextUtils.isEmpty(type) && type.equals("intelligent_creation")) {
            inputAction = "intelligent_creation";
        } else if (!TextUtils.isEmpty(action) && action.equals("autoQuote")) {
            inputAction = "autoQuote";
        } else if (!TextUtils.isEmpty(action) && action.equals(
                "sidebarSummaryQuote")) {
            if (TextUtils.isEmpty(selectContent)) {
                setSidebarError(11);
            }
            inputAction = "sidebarSummaryQuote";
        } else if (!TextUtils.isEmpty(action) && action.equals("sidebarSummaryUrl")) {
            inputAction = "sidebarSummaryUrl";
        }
        quoteType = action;
        mWebView.showSelectContent(selectContent, type, inputAction);
        LogUtils.info(TAG,
                "showSelectContent type = " + type + ", action = " + action + ", content = " + LogUtils.strictEncodeString(
                        selectContent));
    }

    /**
     * Not shown in note mode. The device id and hint are read on the calling thread and applied on
     * the UI thread.
     */
    public void showWaterMark() {
        if (mWebView == null || mActivity == null) {
            LogUtils.warn(TAG, "showWaterMark mWebView or mActivity is null");
            return;
        }
        if (GlobalCallUtil.isNoteBusiness()) {
            return;
        }
        String nickName = WaterMarkUtils.getDeviceId(mActivity);
        String hint = mActivity.getString(R.string.water_mark_second_row);
        mUiHandler.post(() -> {
            if (mWebView != null && mActivity != null && !mActivity.isFinishing()) {
                mWebView.showWaterMark(nickName, hint);
            }
        });
    }

    /**
     * Before the page loads, only one request is cached, and a newer startDocQA or startPolish
     * replaces an older one.
     */
    public void startDocQA(String filePath, String promptType) {
        LogUtils.info(TAG, "Enter startDocQA promptType:" + promptType);
        if (!isWebViewLoadFinish) {
            //cache command
            cacheQuestionRunnable = new QuestionRunnable(filePath, "", promptType, "");
        } else {
            if (mWebView == null) {
                LogUtils.warn(TAG, "Enter startDocQA mWebView is null");
                return;
            }
            mWebView.startDocQA(filePath, promptType);
        }
    }

    /**
     * The click is reported before the permission check, so denied attempts are counted too.
     */
    @Override
    public void startFullTranslationLangSelect() {
        DataReportUtil.reportClickFullTranslation();
        if (!checkTranslationPermission(true) || mYozoCallBack == null) {
            return;
        }
        LogUtils.info(TAG, "startFullTranslationLangSelect");
        mYozoCallBack.startFullTranslationLangSelect(mLangSelectResultCallback);
    }

    /**
     * Posted because the page calls this from the bridge thread.
     */
    @Override
    public void startPanelAnimation(int state, int direction) {
        mUiHandler.post(() -> {
            if (mYoyoFragment != null) {
                android.util.Log.i(TAG, "js startPanelAnimation state = " + state);
                mYoyoFragment.startPanelAnimation(state, direction);
            }
        });
    }

    /**
     * Content longer than 10000 characters is cut, so 12000 characters become the first 10000.
     * Before load, empty content is not cached. promptType "text" shows the content as a quote
     * instead of starting polish.
     */
    public void startPolish(String filePath, String selectContent, String promptType, String action) {
        LogUtils.info(TAG, "Enter startPolish promptType:" + promptType + ",action:" + action);
        String polishContent;
        if (!TextUtils.isEmpty(selectContent) && selectContent.length() > MAX_POLISH_THRESHOLD) {
            polishContent = selectContent.substring(0, MAX_POLISH_THRESHOLD);
        } else {
            polishContent = selectContent;
        }
        if (!isWebViewLoadFinish) {
            //cache command
            if (!TextUtils.isEmpty(polishContent)) {
                cacheQuestionRunnable = new QuestionRunnable(filePath, polishContent, promptType, action);
            }
        } else {
            if (mWebView == null) {
                LogUtils.warn(TAG, "Enter startPolish mWebView is null");
                return;
            }
            if ("text".equals(promptType)) {
                quoteType = action;
                mWebView.showSelectContent(polishContent, promptType, action);
            } else {
                mWebView.startPolish(filePath, polishContent, promptType, action);
            }
        }
    }

    /**
     * The auto-select report is sent even when there is no editor callback.
     */
    @Override
    public void startPolishFromYoYo(String filePath, String selectContent) {
        if (mYozoCallBack != null) {
            mYozoCallBack.startPolishFromYoYo(filePath, selectContent);
        } else {
            LogUtils.warn(TAG, "startPolishFromYoYo mYozoCallBack is null");
        }

        DataReportUtil.reportStartAutoSelect(mActivity, selectContent);
    }

    /**
     * A pending re-upload happens only on the China version, but the flag is cleared either way.
     * After dispatch, a question about the front document alone refreshes the page's word count on
     * the UI thread; getFileList must not be null.
     */
    @Override
    public void startQuestion(DocumentQARequest documentQARequest) {
        if (mYoyoFragment != null && mYoyoFragment.needUploadDocAgain()) {
            if (CommonUtils.isChinaVersion()) {
                uploadFrontFile(mYozoCallBack.getFilePath());
            }
            mYoyoFragment.setNeedUploadDocAgain(false);
        }
        if (!TextUtils.equals(documentQARequest.getPromptType(), "suggestqa")) {
            mCurPromptType = documentQARequest.getPromptType();
        }

        if (TextUtils.equals(documentQARequest.getPromptType(), "ai_screen_write")
                && mYoyoFragment != null) {
            documentQARequest.setCallingPackage(mYoyoFragment.getCallingPackage());
            documentQARequest.setCallingActivity(mYoyoFragment.getCallingActivity());
        }

        agentProxy.startDocumentQA(documentQARequest);
        ArrayList<String> fileList = documentQARequest.getFileList();
        if (fileList.size() == 1 && fileList.contains(curFilePath)) {
            // 当是单文档对话时,更新字数缓存
            mUiHandler.post(() -> {
                if (mYozoCallBack != null && mWebView != null) {
                    //update words
                    long docWordsNum = mYozoCallBack.getDocWordsNum();
                    mWebView.getDocWordsNum(docWordsNum);
                }
            });
        }
    }

    /**
     * Unlike startQuestion, the stored prompt type is updated for every type, including
     * "suggestqa".
     */
    @Override
    public void startQuestionAgain(final DocumentQARequest documentQARequest) {
        String promptType = documentQARequest.getPromptType();
        mCurPromptType = promptType;

        if (mYoyoFragment != null && TextUtils.equals(promptType, "ai_screen_write")) {
            documentQARequest.setCallingPackage(mYoyoFragment.getCallingPackage());
            documentQARequest.setCallingActivity(mYoyoFragment.getCallingActivity());
        }

        agentProxy.startDocumentQAAgain(documentQARequest);
    }

    /**
     * The web container is hidden before the editor starts captions; both fragment and callback
     * are required.
     */
    @Override
    public void startSmartCaptions() {
        LogUtils.info(TAG, "startSmartCaptions");
        if (mYoyoFragment != null && mYozoCallBack != null) {
            mYoyoFragment.goneWebContainer();
            mYozoCallBack.startSmartCaptions();
        }
    }

    @Override
    public void startTextTranslation(TranslationRequest request) {
        LogUtils.info(TAG, "startTextTranslation request: " + request);
        agentProxy.startTextTranslation(request);
    }

    /**
     * Posted, and skipped if the web view is gone by then.
     */
    public void startVoiceAsk(String question, String promptType) {
        LogUtils.info(TAG, "startVoiceAsk: " + question);
        mUiHandler.post(() -> {
            if (mWebView != null) {
                mWebView.startVoiceAsk(question, promptType);
            }
        });
    }

    /**
     * Runs on resume. If the holder still holds what was shown, nothing changed and the marker is
     * cleared. Otherwise the first comma must sit at index 36, for example "<36-char id>,{...}",
     * or IllegalArgumentException is thrown and lastMindData is kept. The id and the rest refresh
     * that message in the page.
     */
    public void tryToRefreshMindMessage() {
        if (TextUtils.isEmpty(lastMindData)) {
            return;
        }

        String mindData = MindDataHolder.getMindData(mActivity);
        if (lastMindData.equals(mindData)) {
            lastMindData = null;
            return;
        }

        // mind data is "<36-char msgId>,<mind map info>"
        int expectedSplitIndex = 36;
        int splitIndex = mindData.indexOf(",");
        if (splitIndex != expectedSplitIndex) {
            throw new IllegalArgumentException("msgId data is error.");
        }

        String msgId = mindData.substring(0, splitIndex);
        String mindMapInfo = mindData.substring(splitIndex + 1);
        if (mWebView != null) {
            mWebView.refreshMessageContentByMsgId(msgId, "mind", mindMapInfo);
        }
        lastMindData = null;
    }

    @Override
    public void unSelectContent() {
        if (mYozoCallBack != null) {
            mYozoCallBack.unSelectContent();
        }
    }

    /**
     * The note-app callback is told of every change.
     */
    @Override
    public void updateLoadingStatus(int loadingStatus) {
        mIsLoading = loadingStatus;
        if (mAgentCallback != null) {
            mAgentCallback.updateLoadingStatus(loadingStatus);
        }
    }

    @Override
    public void updateMessageVisible(boolean visible) {
        mYoyoFragment.updateMessageVisible(visible);
    }

    @Override
    public void updateOpenQAModel(String openqaAgent) {
        agentProxy.updateOpenQAModel(openqaAgent);
    }

    public void updateSrcContent(String src) {
        this.mSrcContent = src;
    }

    /**
     * The editor's raw count goes to the page, but only a positive count updates the cache. For
     * example, with 500 cached and a new count of 0, the page gets 0 and 500 is returned.
     */
    public long updateWordCnt() {
        if (mYozoCallBack != null) {
            long wordCount = mYozoCallBack.getDocWordsNum();
            LogUtils.info(TAG, "update words count=" + wordCount);
            curFileWordsNum = wordCount > 0 ? wordCount : curFileWordsNum;
            if (mWebView != null) {
                mWebView.getDocWordsNum(wordCount);
            }
        }
        return curFileWordsNum;
    }

    /**
     * Reports each URI with its path as the type and its size, then hands the whole request to the
     * proxy in one call.
     */
    @Override
    public void uploadFileList(UploadDocumentRequest uploadDocumentRequest) {
        LogUtils.info(TAG, "uploadFileList");
        ArrayList<Uri> documentUriList = uploadDocumentRequest.getDocumentUriList();
        for (Uri uri : documentUriList) {
            String docType = uri.getPath();
            DataReportUtil.reportUploadFile(mActivity, curFilePath, docType, 0, CommonUtils.getFileSizeMb(uri));
        }
        agentProxy.uploadDocument(uploadDocumentRequest);
    }

    /**
     * The uri only has to be non-empty; the proxy uploads the front file without it.
     */
    @Override
    public void uploadFrontFile(String uri) {
        if (TextUtils.isEmpty(uri)) {
            LogUtils.warn(TAG, "uploadFrontFile path is empty,return");
            return;
        }
        agentProxy.uploadFrontFile();
    }

    /**
     * Runs once the page's bridge is ready: it notifies the editor and note callbacks, then pushes
     * theme, source package, chip support and the front file to the page. The ready flag is set
     * before the cached request is posted, so when that request runs on the UI thread it calls the
     * page directly instead of caching itself again. A deferred state and the editable flag are
     * applied last.
     */
    @Override
    public void windowJsBridgeLoadFinish(String windowJsBridgeUrl) {
        if (mYozoCallBack != null) {
            mYozoCallBack.windowJsBridgeLoadFinish();
            isNewDoc = mYozoCallBack.isNewDocument();
        }
        if (GlobalCallUtil.isNoteBusiness()) {
            if (mAgentCallback != null) {
                mAgentCallback.windowJsBridgeLoadFinish();
            }
            if (mAgentPreloadCallback != null) {
                mAgentPreloadCallback.windowJsBridgeLoadFinish();
            }
        }

        if (mWebView == null) {
            LogUtils.error(TAG, "showWaterMark mWebView or mActivity is null");
            return;
        }
        if (mActivity != null) {
            // Night mode is read from the activity's uiMode mask and sent as "dark" or "light".
            boolean isDarkMode =
                    (mActivity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                            Configuration.UI_MODE_NIGHT_YES;
            mUiHandler.post(() -> {
                if (mWebView == null) {
                    LogUtils.error(TAG, "windowJsBridgeLoadFinish mWebView is null");
                    return;
                }
                mWebView.getThemeFun(isDarkMode ? "dark" : "light");
                mWebView.getFromPackage(mFromPackage);
                mWebView.setChipsSupport(!WelreVikAgentUtils.isOldAigcService());
                // The polish dialog appears only when launched by another app with arguments; a
                // missing "action_type" reads as 0.
                if (!isLaunchedByOtherApp || mYoyoFragment.getArguments() == null) {
                    return;
                }
                int actionType = mYoyoFragment.getArguments().getInt("action_type");
                String intent = mYoyoFragment.getArguments().getString("intent");
                mWebView.showPolishDialog(actionType, intent);
            });
        }

        if (!TextUtils.isEmpty(curFilePath)) {
            mUiHandler.post(() -> {
                if (mWebView == null) {
                    LogUtils.error(TAG,
                            "windowJsBridgeLoadFinish curFilePath mWebView is null");
                    return;
                }
                // When launched by another app, curFilePath is a URI string and only its path part
                // is sent.
                if (isLaunchedByOtherApp) {
                    Uri uri = Uri.parse(curFilePath);
                    mWebView.setFrontFilePath(uri.getPath(), String.valueOf(curFileSize), isNewDoc);
                } else {
                    mWebView.setFrontFilePath(curFilePath, String.valueOf(curFileSize), isNewDoc);
                }

                // When no file-service binding is needed, the front file is reported as uploaded
                // at "100" right away.
                if (GlobalCallUtil.noNeedBindFileService()) {
                    mWebView.reportFileUploadStatus(curFilePath, "succeed", -1, "100", "", false);
                }

                // The word count is sent only after a positive count has been cached.
                if (curFileWordsNum > 0) {
                    mWebView.getDocWordsNum(curFileWordsNum);
                }
            });

            Test.testSendFakeFirstUpload(mWebView, curFilePath);
        }
        if (mYoyoFragment != null && mYoyoFragment.isFromWritingTools()) {
            mUiHandler.post(() -> {
                mYoyoFragment.showSelectContent();
                mYoyoFragment.setCallingInfo();
            });
        }
        if (GlobalCallUtil.isNoteBusiness() && mYoyoFragment != null) {
            mUiHandler.post(() -> mYoyoFragment.setCallingInfoFromNote());
        }
        // Set before the cached runnable is posted, so the replay goes straight to the page.
        isWebViewLoadFinish = true;
        if (mYoyoFragment != null) {
            if (mYoyoFragment.isPhoneMode()) {
                mUiHandler.post(() -> mYoyoFragment.adjustToPhoneMode());
            } else if (mYoyoFragment.isBigScreenFolderSidebar() && !GlobalCallUtil.isNoteBusiness()) {
                mUiHandler.post(() -> mYoyoFragment.adjustToFoldMode());
            }
        }
        if (cacheQuestionRunnable != null) {
            //execute cache question request
            mUiHandler.post(cacheQuestionRunnable);
            // Cleared so the cached request runs only once.
            cacheQuestionRunnable = null;
        }
        showWaterMark();
        // The default -1 means no state is pending; the posted block resets it after replay.
        if (unProcessWebViewState > 0) {
            mUiHandler.post(() -> {
                if (mWebView != null) {
                    mWebView.notifyWebViewState(unProcessWebViewState);
                }
                unProcessWebViewState = -1;
            });
        }

        // mYoyoFragment must be set here, since it is dereferenced without a check.
        setEditable(mYoyoFragment.isTextEditable());
    }

    /**
     * Implemented by mLangSelectResultCallback and passed to the editor's language picker.
     */
    public interface LangSelectResultCallback {
        /**
         * success
         *
         * @param result arguments
         */
        void onSuccess(Bundle result);

        /**
         * cancel
         */
        void onFailure();
    }

    /**
     * Holds a request made before the page loaded and replays it through the normal entry points.
     * "text" is shown as a quote directly, a DocHelper feature goes to startDocQA, and everything
     * else to startPolish. It is an inner class so it can read the presenter's web view and set
     * quoteType.
     */
    public class QuestionRunnable implements Runnable {
        private final String path;
        private final String selectContent;
        private final String promptType;
        private final String action;

        public QuestionRunnable(String path, String selectContent, String promptType, String action) {
            this.path = path;
            this.selectContent = selectContent;
            this.promptType = promptType;
            this.action = action;
        }

        @Override
        public void run() {
            LogUtils.debug(TAG, "promptType: " + promptType);
            // With no web view, a "text" request falls through to startPolish, which logs and
            // returns.
            if ("text".equals(promptType)
                    && mWebView != null) {
                quoteType = action;
                mWebView.showSelectContent(selectContent, promptType, action);
                return;
            }

            if ("DocHelper".equals(
                    TemplateIdConstants.getFeatureByPromptType(promptType))) {
                startDocQA(path, promptType);
            } else {
                startPolish(path, selectContent, promptType, action);
            }
        }
    }
}
