/*
 * Collects the article shown in another app's foreground activity and hands it to the notepad app
 * over a Messenger, for a copy gesture. copyNode parses a JSON rule from the bundle and tries, in
 * order, HTML or a URL extracted by TemplateUrlParser, then a URL read from the chosen web view,
 * then a saved web archive written into a cache file. Saved archives and HTML are copied through a
 * content-provider call into a granted URI before the collection intent is sent. updateToken must
 * run first, because every path needs mActivity and mToken. provideGestureUris is the static side
 * that creates and grants those URIs.
 */
package com.hihonor.notes.offlinecollect.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.contentsensor.IContentSensorManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.ThreadPoolManager2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.offlinecollect.config.AppParseRuleInfo;
import com.hihonor.notes.offlinecollect.utils.sp.OfflineCollectSp;
import com.hihonor.notes.report.NotePadReporter;
import logging2.NotePadLog;
import app.mht.CollectUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds per-gesture state: updateToken sets the activity and token, and copyNode sets the source
 * app, note id, request type and reply Messenger. The posted runnables and background tasks read
 * these fields later, so a second copyNode before they run can change what an earlier collection
 * sends.
 */
public class GestureCollectionManager implements IContentSensorManager {
    private static final String                          TAG                           = "GestureCollectionManager";
    /**
     * Private status codes for the process* helpers. Only RESULT_FAIL makes copyNode send the
     * unsupported message, and failures inside asynchronous callbacks are only logged and
     * reported.
     */
    private static final int                             RESULT_FAIL                   = -1;
    private static final int                             RESULT_SUCCESS                = 0;
    /**
     * These four fields are filled from the copyNode bundle. processWebView reads them on the UI
     * thread when it builds the collection intent.
     */
    private String                                       mSourceAppName;
    private String                                       mNoteUuid;
    private int                                          contentRequestType;
    /**
     * Reply channel to the requester. When it is null, the animation, collection and unsupported
     * messages are all silently dropped.
     */
    private Messenger                                    mMessenger;
    /**
     * With this constant false, logd never logs, which keeps package and file names out of the log
     * in provideGestureUris.
     */
    private static final boolean                         DEBUG_LOG_ENABLE_FLAG         = false;
    private static final String                          PACKAGE_NAME_KEY              = "com.hihonor.notepad";
    private static final String                          AUTHORITY_FILE_PROVIDER       = "com.hihonor.notepad";
    /**
     * Authority, method and arg of the ContentResolver.call in saveMhtToNotePad. The reply must
     * carry a "url" string that the cache file is copied into.
     */
    private static final String                          AUTHORITY_COLLECT             = "com.hihonor.notepad.collect.provider";
    private static final String                          METHOD_COLLECT                = "getMhtUri";
    private static final String                          ARG_COLLECT                   = "getMhtUriArg";
    private static final int                             INVALID_TITLE_ID              = -1;
    private static final String                          ACTION_GESTURE_COLLECTION     = "com.hihonor.notepad.action.GESTURE_COLLECTION";
    private static final String                          ACTION_GESTURE_ANIMATION      = "com.hihonor.notepad.action.GESTURE_ANIMATION";
    /**
     * Accepts exactly thirteen digits followed by .mht or .html. Cache files built here are named
     * from System.currentTimeMillis() plus one of these suffixes.
     */
    private static final String                          FILE_NAME_PATTERN             = "^[0-9]{13}\\.(mht|html)$";
    private static final int                             URL_SRC_CURRENT_ACTIVITY      = 1;
    private static final int                             URL_SRC_INTENT_VALUE          = 2;
    private static final int                             URL_SRC_INTENT_OBJECT         = 3;
    private static final String                          OBJECT_CLASS                  = "java.lang.Object";
    /**
     * Stays null until updateToken receives a non-null activity. copyNode returns early while it
     * is null.
     */
    private Activity mActivity;
    private int                                          mToken;

    /**
     * Only logs; the token and activity arguments are not stored, so updateToken must still be
     * called before copyNode.
     */
    public GestureCollectionManager(int token, Activity activity) {
        NotePadLog.info(TAG, " CollectionSensorManager ");
    }

    @Override
    public void updateToken(int token, Activity activity) {
        // A null activity leaves the previous activity and token in place rather than clearing
        // them.
        if (activity == null) {
            return;
        }
        this.mActivity = activity;
        this.mToken = token;
    }

    @Override
    public void copyNode(Bundle bundle) {
        try {
            NotePadLog.info(TAG, "global collection start processCollection");
            if (mActivity == null) {
                NotePadLog.warn(TAG, "mActivity is null");
                unSupportToast();
                return;
            }
            if (bundle == null) {
                NotePadLog.warn(TAG, "bundle data is null");
                unSupportToast();
                NotePadReporter.reportUserCollectFailed(mActivity.getApplicationContext(),
                     106, mActivity + ":bundle data is null");
                return;
            }
            // Missing keys default to an empty string or 0, so the intents built later never carry
            // a null app name or note id from here.
            mSourceAppName = bundle.getString("appName", "");
            mNoteUuid = bundle.getString("noteUuid", "");
            contentRequestType = bundle.getInt("contentRequestType", 0);
            mMessenger = bundle.getParcelable("messenger");
            // A missing or empty rule string gives a null rule. Every later rule check then falls
            // back to defaults: position 0, hidden views disallowed, and no native or pay
            // handling.
            AppParseRuleInfo appParseRuleInfo = getAppRuleInfo(bundle.getString(
                    "appParseRuleInfo"));
            ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(
                    android.R.id.content);
            // A visible view whose resource entry name equals the rule's disable view id stops
            // collection. A present but hidden one does not.
            View payNodeView = getPayNodeById(decorView, appParseRuleInfo);
            if (payNodeView != null && payNodeView.getVisibility() == View.VISIBLE) {
                NotePadLog.warn(TAG, "payNodeView is VISIBLE");
                unSupportToast();
                NotePadReporter.reportUserCollectUnSuccessOtherReasons(mActivity.getApplicationContext(),
                        112, mActivity + ":native the article need to pay");
                return;
            }
            String titleViewId = "";
            String title = null;
            // The title is looked up only when the rule names a title view id. Otherwise it stays
            // null and the receiver gets no title.
            if (appParseRuleInfo != null) {
                titleViewId =  appParseRuleInfo.getTitleViewId();
            }
            if (decorView != null && !TextUtils.isEmpty(titleViewId)) {
                title = getArticleTitleNode(decorView, titleViewId);
            }

            // Native rule path. TemplateUrlParser returns either a two-element list with content
            // at index 0 and title at index 1, or something else, in which case the URL extraction
            // below is tried.
            if (appParseRuleInfo != null && appParseRuleInfo.getNativeUrlRule() != null) {
                List<String> htmlContentAndTitle = TemplateUrlParser.collectByHtmlUri(appParseRuleInfo, mActivity, decorView);

                if (htmlContentAndTitle != null && htmlContentAndTitle.size() == 2) {
                    NotePadLog.info(TAG, "copyNode by htmlContent");
                    String htmlContent = htmlContentAndTitle.get(0);
                    String htmlTitle = htmlContentAndTitle.get(1);

                    // Both content and title must be non-empty. Either empty ends collection here
                    // without trying the URL path or the web view search.
                    if (!TextUtils.isEmpty(htmlContent) && !TextUtils.isEmpty(htmlTitle)) {
                        int result = processSaveHtmlToNotePadDiRect(htmlContent, null, htmlTitle);
                        if (result == RESULT_FAIL) {
                            NotePadLog.warn(TAG, "copyNode process htmlContent failed");
                            unSupportToast();
                        }
                        return;
                    } else {
                        NotePadLog.warn(TAG, "copyNode process htmlContent failed");
                        unSupportToast();
                        return;
                    }
                }
                // When no URL can be built, only a report is filed and control falls through to
                // the web view search below, so a native rule does not exclude web collection.
                String oriUrl = TemplateUrlParser.collectByUrl(appParseRuleInfo, mActivity, "");
                if (!TextUtils.isEmpty(oriUrl)) {
                    processWebView(mActivity, oriUrl, null, title);
                    return;
                } else {
                    NotePadReporter.reportUserCollectFailed(mActivity.getApplicationContext(),
                         102, mActivity + ":native can not find url");
                }
            }

            // Checked only here because the native path above can succeed without a content view.
            if (decorView == null) {
                NotePadLog.warn(TAG, "view is null");
                unSupportToast();
                NotePadReporter.reportUserCollectFailed(mActivity.getApplicationContext(),
                     101, mActivity + ":can not find webview");
                return;
            }

            ArrayList<View> webViewList = getWebViewNode(decorView, appParseRuleInfo);
            if ((webViewList == null) || (webViewList.isEmpty())) {
                NotePadLog.warn(TAG, "webViewList is null and cannot get valid url");
                unSupportToast();
                NotePadReporter.reportUserCollectFailed(mActivity.getApplicationContext(),
                     101, mActivity + ":can not find webview");
                return;
            }

            // check if main webview exists
            ArrayList<View> mainWebViewList = getMainWebViewList(webViewList, appParseRuleInfo);
            int webViewPos = (appParseRuleInfo != null) ? appParseRuleInfo.getWebViewPos() : 0;
            // Hidden views count toward the position only when the rule allows it. With no rule,
            // the position is 0 and the first found view is taken.
            View curWebView = getCurView(webViewPos, mainWebViewList,
                    appParseRuleInfo == null ? false : appParseRuleInfo.isAllowWebViewHide());
            if ((curWebView == null)) {
                NotePadLog.warn(TAG, "no webView,return");
                unSupportToast();
                NotePadReporter.reportUserCollectFailed(mActivity.getApplicationContext(),
                            101, mActivity + ":can not find webview");
                return;
            }
            // Null or a non-http(s) value from getUrl is passed on to normalizeUrl, so url may
            // come back empty.
            String url = parseUrl(curWebView);
            NotePadLog.info(TAG, "global collection url, packageName : " + mActivity.getPackageName()
                    + " curWebView isWebView? " + (curWebView instanceof WebView));
            int result = RESULT_SUCCESS;
            // For a real WebView, an archive is saved when there is no usable URL, no rule, no
            // force list, or the app is on the force list. Otherwise only the URL is sent, so the
            // receiver loads the page itself.
            if (curWebView instanceof WebView) {
                if (TextUtils.isEmpty(url) || appParseRuleInfo == null
                        || appParseRuleInfo.getForceMhtList() == null
                        || appParseRuleInfo.getForceMhtList().contains(mActivity.getPackageName())) {
                    result = processSaveWebToNotePadDiRect((WebView) curWebView, url, title);
                } else {
                    result = processWebView(mActivity, url, null, title);
                }
            } else {
                // Non-WebView views send the URL only when their class, or a superclass, is listed
                // as giving valid URLs.
                if (!TextUtils.isEmpty(url) && checkValidUrlWebView(appParseRuleInfo, curWebView.getClass())) {
                    NotePadLog.info(TAG, "curWebView is not webview, but url is valid");
                    result = processWebView(mActivity, url, null, null);
                } else {
                    // Activities whose configured name ends with this suffix go through the
                    // URL-and-filter path instead of reflection saving.
                    if (appParseRuleInfo != null && !TextUtils.isEmpty(appParseRuleInfo.getActivityInfo())
                            && appParseRuleInfo.getActivityInfo().endsWith("browser.BrowserMainActivity")) {
                        String urlFilter = appParseRuleInfo.getUrlFilter();
                        result = processHwBrowserToNotePad(mActivity, curWebView, urlFilter, url);
                        if (result == RESULT_FAIL) {
                            NotePadReporter.reportUserCollectFailed(mActivity.getApplicationContext(),
                                        104, mActivity + ":reflection call failed");
                        }
                    } else {
                        NotePadLog.info(TAG, "curWebView is not webview, and url is not valid");
                        // Last resort: the view is asked reflectively to save an archive.
                        result = processSaveWebToNotePadUnDiRect(curWebView, url, title);
                    }
                }
            }
            // A success here means the work was started. The archive callback and provider copy
            // can still fail later without any unsupported message.
            if (result == RESULT_FAIL) {
                unSupportToast();
            }
        } catch (Throwable e) {
            NotePadLog.warn(TAG, "gesture collection copyNode Exception e=" + e.getMessage());
            unSupportToast();
            NotePadReporter.reportUserCollectFailed(mActivity.getApplicationContext(),
                    105,
                    mActivity + ":third process error");
        }
    }

    private static void logd(String tag, String msg) {
        if (DEBUG_LOG_ENABLE_FLAG) {
            NotePadLog.info(tag, msg);
        }
    }

    /**
     * 判断clazz或者其父类是否在规则配置的有效url webview列表中
     */
    private boolean checkValidUrlWebView(AppParseRuleInfo appParseRuleInfo, Class clazz) {
        if (appParseRuleInfo == null || appParseRuleInfo.getValidUrlWebViews() == null) {
            return false;
        }

        if (appParseRuleInfo.getValidUrlWebViews().contains(clazz.getName())) {
            return true;
        }
        Class superClazz = clazz.getSuperclass();
        if (superClazz != null && !OBJECT_CLASS.equals(superClazz.getName())) {
            return checkValidUrlWebView(appParseRuleInfo, superClazz);
        }
        return false;
    }

    /**
     * 解析app页面解析规则
     */
    private AppParseRuleInfo getAppRuleInfo(String appInfo) {
        if (TextUtils.isEmpty(appInfo)) {
            return null;
        }
        return JsonUtils2.fromJson2(appInfo, AppParseRuleInfo.class);
    }

    /**
     * Returns as soon as the asynchronous save is started. The file is handed on only inside the
     * callback, so the result says nothing about whether the archive was written.
     */
    private int processSaveWebToNotePadDiRect(WebView webView, String url, String title) {
        Context context = mActivity.getApplicationContext();
        String fileName = System.currentTimeMillis() + ".mht";
        File file = FileUtils2.createFileIfAbsent(
                context.getExternalFilesDir(".mht_cache") + "/" + fileName);
        if (file == null || !file.exists()) {
            NotePadReporter.reportUserCollectFailed(mActivity.getApplicationContext(),
                    103,
                    mActivity + ":mht save fail");
            return RESULT_FAIL;
        }
        // The animation message goes out before the archive exists, so the requester sees progress
        // even if the save later fails.
        startSendAnimationBroadcast();
        // With autoname false, WebView writes to this exact path. The callback value is not used,
        // and saveMhtToNotePad runs with the pre-created file either way.
        webView.saveWebArchive(file.getAbsolutePath(), false, new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String v) {
                saveMhtToNotePad(file, url, title);
            }
        });

        return RESULT_SUCCESS;
    }

    /**
     * Synchronous twin of the archive path. It writes the extracted HTML as UTF-8 into a
     * timestamped .html cache file, then hands it to saveMhtToNotePad. copyNode passes a null URL
     * here, so the receiver gets only the file name and title.
     */
    private int processSaveHtmlToNotePadDiRect(String htmlContent, String url, String title) {
        NotePadLog.info(TAG, "processSaveHtmlToNotePadDiRect call");
        Context context = mActivity.getApplicationContext();
        String fileName = System.currentTimeMillis() + ".html";
        File file = FileUtils2.createFileIfAbsent(
                context.getExternalFilesDir(".html_cache") + "/" + fileName);
        if (file == null || !file.exists()) {
            NotePadLog.warn(TAG, "processSaveHtmlToNotePadDiRect file not exists");
            NotePadReporter.reportUserCollectFailed(mActivity.getApplicationContext(),
                    103,
                    mActivity + ":html save fail");
            return RESULT_FAIL;
        }
        // Sent before the write, so a write failure follows an animation that was already started.
        startSendAnimationBroadcast();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(htmlContent.getBytes(StandardCharsets.UTF_8));
            fos.flush();
        } catch (IOException e) {
            NotePadLog.error(TAG, "processSaveHtmlToNotePadDiRect writing HTML file IOException");
            NotePadReporter.reportUserCollectFailed(mActivity.getApplicationContext(),
                    103,
                    mActivity + ":html save fail");
            return RESULT_FAIL;
        } catch (Exception e) {
            NotePadLog.error(TAG, "processSaveHtmlToNotePadDiRect writing HTML file Other Exception");
            NotePadReporter.reportUserCollectFailed(mActivity.getApplicationContext(),
                    103,
                    mActivity + ":html save fail");
            return RESULT_FAIL;
        }
        saveMhtToNotePad(file, url, title);
        return RESULT_SUCCESS;
    }

    /**
     * Runs on the thread pool because it performs provider IPC and file copying. It asks the
     * collect provider for a destination URI keyed by package, file name and token, copies the
     * cache file there, notifies the requester, then deletes the cache file. The copy must come
     * before processWebView so the file exists when the receiver is told its name.
     */
    private void saveMhtToNotePad(File file, String url, String title) {
        NotePadLog.info(TAG, "global collection end saveWebArchive success");
        ThreadPoolManager2.getInstance().execute(() -> {
            try {
                if (TextUtils.isEmpty(mActivity.getPackageName())) {
                    NotePadLog.error(TAG, "global collection can not get package name");
                    return;
                }
                Bundle queryBundle = new Bundle();
                queryBundle.putString("packageName", mActivity.getPackageName());
                queryBundle.putString("fileName", file.getName());
                queryBundle.putInt("token", mToken);
                ContentResolver contentResolver = mActivity.getApplicationContext().getContentResolver();
                Bundle uriResult = contentResolver.call(AUTHORITY_COLLECT, METHOD_COLLECT, ARG_COLLECT, queryBundle);
                // A null reply ends quietly, with no report or unsupported message, and leaves the
                // cache file undeleted.
                if (uriResult == null) {
                    return;
                }
                // The keys sent above (packageName, fileName, token) are the ones
                // provideGestureUris reads, and "url" is the key it fills in.
                final String uriString = uriResult.getString("url");
                NotePadLog.debug(TAG, "global collection url from fileProvide");
                FileUtils2.copyFileToContentUri(mActivity.getApplicationContext(), file.getAbsolutePath(), uriString);
                processWebView(mActivity, url, file.getName(), title);
                // Runs only after the copy and the notification were issued. An exception earlier
                // skips it, so the cache file stays.
                FileUtils2.deleteFileQuietly(file);
            } catch (Throwable e) {
                NotePadLog.warn(TAG, "gesture save mht to notepad Exception");
                NotePadReporter.reportUserCollectFailed(mActivity.getApplicationContext(),
                    103, mActivity + ":mht save fail");
            }
        });
    }

    /**
     * Despite the name, nothing is broadcast. The animation intent is wrapped in a Message and
     * sent through mMessenger on the UI thread, and it is dropped when there is no messenger.
     */
    private void startSendAnimationBroadcast() {
        mActivity.runOnUiThread(new Runnable(){
            public void run() {
                try {
                    NotePadLog.info(TAG, "sendAnimationBroadcast");
                    Intent intent = new Intent();
                    intent.putExtra("token", mToken);
                    intent.setAction(ACTION_GESTURE_ANIMATION);
                    intent.setPackage(PACKAGE_NAME_KEY);
                    if (mMessenger != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = intent;
                        try {
                            mMessenger.send(msg);
                        } catch (RemoteException e) {
                            NotePadLog.error(TAG, "startSendAnimationBroadcast RemoteException");
                        }
                    }
                } catch (Throwable e) {
                    NotePadLog.warn(TAG, "gesture sendAnimationBroadcast Exception");
                }
            }
        });
    }

    /**
     * This is the reflection variant for web views that are not android.webkit.WebView but expose
     * the same saveWebArchive signature. It returns FAIL when the cache file could not be
     * created.
     */
    private int processSaveWebToNotePadUnDiRect(View webView, String url, String title) {
        // Uses the root external files directory rather than the .mht_cache subdirectory used by
        // the WebView path.
        Context context = mActivity.getApplicationContext();
        String fileName = System.currentTimeMillis() + ".mht";
        File file = FileUtils2.createFileIfAbsent(context.getExternalFilesDir(null) + "/" + fileName);
        if (file == null || !file.exists()) {
            NotePadReporter.reportUserCollectFailed(mActivity.getApplicationContext(),
                    103,
                    mActivity + ":mht save fail");
            return RESULT_FAIL;
        }
        startSendAnimationBroadcast();
        Class clazz = webView.getClass();
        try {
            // getMethod finds only public methods, inherited ones included, and throws
            // NoSuchMethodException when the signature is absent. That is caught below and turned
            // into RESULT_FAIL after the animation was already sent.
            Method method = clazz.getMethod("saveWebArchive", String.class, boolean.class, ValueCallback.class);
            if (method != null) {
                method.setAccessible(true);
                method.invoke(webView, file.getAbsolutePath(), Boolean.FALSE, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String v) {
                        saveMhtToNotePad(file, url, title);
                    }
                });
            }
        } catch (Throwable e) {
            NotePadLog.warn(TAG, "gesture collection Exception");
            NotePadReporter.reportUserCollectFailed(mActivity.getApplicationContext(),
                    104,
                    mActivity + ":reflection call failed");
            return RESULT_FAIL;
        }
        return RESULT_SUCCESS;
    }

    /**
     * Posts the collection intent to the UI thread and returns success at once, failing only for a
     * null activity. A null fileName means only a URL is being sent, and a non-null one names a
     * file already copied to the provider URI.
     */
    private int processWebView(Activity activity, String url, String fileName, String title) {
        if (activity == null) {
            return RESULT_FAIL;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.putExtra("fileName", fileName);
                    // An empty string when the activity has no component name, so the extra is
                    // never null for a non-null activity.
                    intent.putExtra("activityName", getActivityName(activity));
                    intent.putExtra("title", title);
                    intent.putExtra("isSupportGestureCollection", true);
                    intent.putExtra("appName", mSourceAppName);
                    intent.putExtra("packageName", activity.getPackageName());
                    intent.putExtra("noteUuid", mNoteUuid);
                    intent.putExtra("token", mToken);
                    intent.putExtra("contentRequestType", contentRequestType);
                    intent.setAction(ACTION_GESTURE_COLLECTION);
                    intent.setPackage(PACKAGE_NAME_KEY);
                    if (mMessenger != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = intent;
                        try {
                            mMessenger.send(msg);
                        } catch (RemoteException e) {
                            NotePadLog.error(TAG, "processWebView RemoteException");
                        }
                    }
                    NotePadLog.info(TAG, "processWebView sendBroadcast");
                } catch (Throwable e) {
                    NotePadLog.warn(TAG, "gesture processWebView Exception");
                    NotePadReporter.reportUserCollectFailed(mActivity.getApplicationContext(),
                        105, mActivity + ":third process error");
                }
            }
        });
        return RESULT_SUCCESS;
    }

    /**
     * Reads the URL reflectively so any view class with a public no-argument getUrl works, not
     * just WebView.
     */
    private String parseUrl(View curWebView) {
        String url = "";
        Method onGetUrl = getMethod(curWebView.getClass(), "getUrl");
        if (onGetUrl != null) {
            onGetUrl.setAccessible(true);
            url = getUrl(curWebView, onGetUrl);
        }
        return CollectUtils.normalizeUrl(url);
    }

    /**
     * Looks up a public no-argument method, inherited ones included. It returns null instead of
     * throwing when the method is absent.
     */
    private Method getMethod(Class clazz, String methodName) {
        try {
            Method method = clazz.getMethod(methodName);
            return method;
        } catch (Throwable e) {
            NotePadLog.warn(TAG, "gesture getMethod Exception");
        }
        return null;
    }

    private String getUrl(Object object, Method onGetUrl) {
        try {
            Object url = onGetUrl.invoke(object);
            if (url == null) {
                return null;
            }
            if (URLUtil.isNetworkUrl(url.toString())) {
                return url.toString();
            }
        } catch (Throwable e) {
            NotePadLog.warn(TAG, "gesture getUrl Exception");
        }
        return null;
    }

    /**
     * Depth-first search in child order for a TextView whose resource entry name equals
     * titleViewId and whose left edge is inside the screen width. GONE subtrees are skipped but
     * INVISIBLE ones are searched. The first match wins, and "" means none was found.
     */
    private String getArticleTitleNode(ViewGroup viewGroup, String titleViewId) {
        int childCount = viewGroup.getChildCount();
        String title = "";
        for (int i = 0; i < childCount; i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView != null && childView.getVisibility() != View.GONE) {
                // Views without an id have id -1, View.NO_ID, and are skipped because a resource
                // name cannot be looked up for them.
                if (childView instanceof TextView && childView.getId() != INVALID_TITLE_ID) {
                    try {
                        String resourceName = ((TextView) childView).getResources().getResourceEntryName(
                                childView.getId());
                        if (!TextUtils.isEmpty(resourceName) && resourceName.equals(titleViewId)
                                && !isViewCovered(childView)) {
                            NotePadLog.info(TAG,
                                "title: " + ((TextView) childView).getText() + " resourceName: " + resourceName);
                            return ((TextView) childView).getText().toString();
                        }
                    } catch (Resources.NotFoundException e) {
                        NotePadLog.error(TAG, "getArticleTitleNode exception === " + e);
                    }
                }
                if (childView instanceof ViewGroup) {
                    title = getArticleTitleNode((ViewGroup) childView, titleViewId);
                    if (!TextUtils.isEmpty(title)) {
                        return title;
                    }
                }
            }
        }

        return title;
    }

    /**
     * Depth-first search for the first view whose resource entry name equals the rule's disable
     * view id. Unlike the title search, visibility is not checked here. Id lookups that throw
     * NotFoundException, such as for views without an id, are logged and the search continues into
     * children.
     */
    private View getPayNodeById(ViewGroup viewGroup, AppParseRuleInfo appParseRuleInfo) {
        if (appParseRuleInfo == null) {
            return null;
        }
        if (TextUtils.isEmpty(appParseRuleInfo.getDisableViewId())) {
            return null;
        }
        int childCount = viewGroup.getChildCount();
        String fieldName = appParseRuleInfo.getDisableViewId();
        for (int i = 0; i < childCount; i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView != null) {
                try {
                    String resourceName = childView.getResources().getResourceEntryName(childView.getId());
                    if (!TextUtils.isEmpty(resourceName) && resourceName.equals(fieldName)) {
                        NotePadLog.info(TAG, "resourceName == " + resourceName);
                        return childView;
                    }
                } catch (Resources.NotFoundException e) {
                    NotePadLog.error(TAG, "getPayNodeById exception === " + e);
                }
                if (childView instanceof ViewGroup) {
                    View result = getPayNodeById((ViewGroup) childView, appParseRuleInfo);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Collects candidate web views in depth-first child order. Gone, invisible and horizontally
     * off-screen views are pruned together with their subtrees. With position 0, it returns as
     * soon as the first candidate is found. Otherwise every candidate is gathered for getCurView
     * to choose from.
     */
    private ArrayList<View> getWebViewNode(ViewGroup viewGroup, AppParseRuleInfo appParseRuleInfo) {
        int childCount = viewGroup.getChildCount();
        ArrayList<View> webViewList = new ArrayList<>();
        int webViewPos = (appParseRuleInfo != null) ? appParseRuleInfo.getWebViewPos() : 0;
        for (int i = 0; i < childCount; i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView == null) {
                continue;
            }
            // 跳过不可见或者位于屏幕横向范围外的子view
            if (childView.getVisibility() == View.GONE || childView.getVisibility() == View.INVISIBLE
                    || isViewCovered(childView)) {
                continue;
            }
            if (childView instanceof WebView) {
                // A WebView with zero content height is skipped, and its children are not searched
                // because this branch is taken instead of the ViewGroup one.
                if (((WebView) childView).getContentHeight() > 0) {
                    webViewList.add(childView);
                    if (webViewPos == 0) {
                        return webViewList;
                    }
                }
            } else if (childView instanceof ViewGroup) {
                // A container matching the rule is added and its subtree is still searched, so
                // with a nonzero position the list can hold both a wrapper and a WebView inside
                // it.
                if (isClzOrSupContainWebView(childView.getClass(), appParseRuleInfo)) {
                    webViewList.add(childView);
                    if (webViewPos == 0) {
                        return webViewList;
                    }
                }
                ArrayList<View> webViews = getWebViewNode((ViewGroup) childView, appParseRuleInfo);
                if ((webViews != null) && (!webViews.isEmpty())) {
                    webViewList.addAll(webViews);
                    if (webViewPos == 0) {
                        return webViewList;
                    }
                }
            }
        }
        return webViewList;
    }

    /**
     * 判断clzz或者其父类是否为规则中配置的webview
     *
     * @param appParseRuleInfo app解析规则
     */
    private boolean isClzOrSupContainWebView(Class clzz, AppParseRuleInfo appParseRuleInfo) {
        if (appParseRuleInfo == null) {
            return false;
        }
        List<String> webViewList = appParseRuleInfo.getWebViewList();
        String webViewClazz = appParseRuleInfo.getWebView();
        if ((webViewList != null && webViewList.contains(clzz.getName()))
                || (!TextUtils.isEmpty(webViewClazz) && webViewClazz.equals(clzz.getName()))) {
            NotePadLog.info(TAG, " clss contain webview");
            return true;
        }
        Class superView = clzz.getSuperclass();
        if (superView != null && !OBJECT_CLASS.equals(superView.getName())) {
            return isClzOrSupContainWebView(superView, appParseRuleInfo);
        }
        return false;
    }

    /**
     * Exact class-name filter with no superclass walk. A configured but non-empty list can
     * therefore yield an empty result when no found view has one of the listed classes.
     */
    private ArrayList<View> getMainWebViewList(ArrayList<View> webViewList,
            AppParseRuleInfo appParseRuleInfo) {
        if (appParseRuleInfo == null) {
            return webViewList;
        }
        List<String> mainWebViewList = appParseRuleInfo.getMainWebViews();
        if (null == mainWebViewList || mainWebViewList.isEmpty()) {
            return webViewList;
        }
        ArrayList<View> tempWebViewList = new ArrayList<>();
        if (webViewList == null || webViewList.isEmpty()) {
            return tempWebViewList;
        }
        for (View webView : webViewList) {
            if (webView != null && mainWebViewList.contains(webView.getClass().getName())) {
                tempWebViewList.add(webView);
            }
        }
        return tempWebViewList;
    }

    /**
     * Checks only the horizontal position of the view's left edge in the window. With a width of
     * 1080, x = -5 or x = 1080 counts as covered, while x = 0 or x = 1079 does not. Vertical
     * position and overlap with other views are ignored.
     */
    private boolean isViewCovered(View view) {
        if (view == null) {
            return true;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        Resources resources = mActivity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screeenWidth = dm.widthPixels;
        return location[0] < 0 || location[0] >= screeenWidth;
    }

    /**
     * True when the view is shown and its on-screen rectangle intersects the content root's.
     * Rect.intersect modifies windowRect, which is a local here.
     */
    private boolean isViewVisiable(View mViewToCheck) {
        if (mViewToCheck == null || !mViewToCheck.isShown() || mActivity == null) {
            return false;
        }

        ViewGroup viewGroup = (ViewGroup) mActivity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        if (viewGroup == null) {
            return false;
        }
        Rect windowRect = new Rect();
        viewGroup.getGlobalVisibleRect(windowRect);

        Rect viewRect = new Rect();
        mViewToCheck.getGlobalVisibleRect(viewRect);
        return windowRect.intersect(viewRect);
    }

    /**
     * pos is the rule's web view position. 0 takes the first entry. Positive values are one-based
     * among the visible views, and negative values count back from the end. With three visible
     * views, pos 2 gives index 1 and pos -1 gives index 2. Out-of-range values give null. A
     * single-entry list returns that entry whatever its visibility.
     */
    private View getCurView(int pos, ArrayList<View> viewList, boolean allowViewHide) {

        if (pos == 0) {
            return viewList.get(0);
        }

        NotePadLog.info(TAG, "global collection viewList size:" + viewList.size()
                + " webViewPos:" + pos);
        // Reached only for a nonzero position. The list came from getWebViewNode, which for a
        // nonzero position has already gathered every candidate.
        if (viewList.size() == 1) {
            return viewList.get(0);
        }

        ArrayList<View> visiableWebviewList = new ArrayList<>();
        View cView;

        for (int i = 0; i < viewList.size(); i++) {
            cView = viewList.get(i);
            if (allowViewHide || isViewVisiable(cView)) {
                visiableWebviewList.add(cView);
            }
        }

        NotePadLog.info(TAG, "visiableWebviewList size:" + visiableWebviewList.size());
        if (pos > 0) {
            if (pos <= visiableWebviewList.size()) {
                return visiableWebviewList.get(pos - 1);
            }
        } else {
            int index = pos + visiableWebviewList.size();
            if (index >= 0 && index < visiableWebviewList.size()) {
                return visiableWebviewList.get(index);
            }
        }
        return null;
    }

    /**
     * If the URL parsed earlier is usable, it is sent unless it looks like a video page. Otherwise
     * getUrl is called again without the http(s) check, optionally cut down by the rule's regex,
     * decoded, and sent. Every path ends with either processWebView or RESULT_FAIL.
     */
    private int processHwBrowserToNotePad(Activity activity, View webViewView, String urlFilter, String url) {
        if ((activity == null) || (webViewView == null)) {
            NotePadLog.warn(TAG, "processHwBrowserToNotePad activity or webView is null");
            return RESULT_FAIL;
        }
        if (!TextUtils.isEmpty(url)) {
            NotePadLog.info(TAG, "processHwBrowserToNotePad url is valid, direct use");
            // Either substring marks the page as video, and it is refused rather than collected.
            if (url.contains("video_live") || url.contains("videoChannel")) {
                NotePadLog.info(TAG, "processHwBrowserToNotePad type is video type, return");
                return RESULT_FAIL;
            }
            return processWebView(mActivity, url, null, null);
        } else {
            Method getUrlMethod = getMethod(webViewView.getClass(), "getUrl");
            if (getUrlMethod == null) {
                NotePadLog.warn(TAG, "processHwBrowserToNotePad getMethod is null");
                return RESULT_FAIL;
            }
            getUrlMethod.setAccessible(true);
            try {
                Object gotUrl = getUrlMethod.invoke(webViewView);
                if (gotUrl == null) {
                    NotePadLog.warn(TAG, "processHwBrowserToNotePad getUrl is null");
                    return RESULT_FAIL;
                }
                url = gotUrl.toString();
            } catch (Throwable e) {
                NotePadLog.warn(TAG, "processHwBrowserToNotePad getUrl Exception");
                return RESULT_FAIL;
            }
            if (TextUtils.isEmpty(url)) {
                NotePadLog.warn(TAG, "processHwBrowserToNotePad url is empty");
                return RESULT_FAIL;
            }

            if (!TextUtils.isEmpty(urlFilter)) {
                Pattern compile = Pattern.compile(urlFilter);
                Matcher matcher = compile.matcher(url);
                if (matcher.find()) {
                    url = matcher.group();
                } else {
                    url = "";
                }
            }
            if (!TextUtils.isEmpty(url)) {
                // A decoded value that comes back empty is treated as unparseable and fails
                // instead of sending an empty URL.
                String decodeUrl = CollectUtils.decodeUrl(url);
                if (TextUtils.isEmpty(decodeUrl)) {
                    NotePadLog.warn(TAG, "processHwBrowserToNotePad decodeUrl is empty");
                    return RESULT_FAIL;
                }
                return processWebView(mActivity, decodeUrl, null, null);
            } else {
                NotePadLog.warn(TAG, "processHwBrowserToNotePad url format cant be parsed");
                return RESULT_FAIL;
            }
        }
    }

    /**
     * Tells the requester that this screen cannot be collected by sending the collection action
     * with isSupportGestureCollection false and the current token. It does nothing without an
     * activity or messenger.
     */
    private void unSupportToast() {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("isSupportGestureCollection", false);
                    intent.putExtra("token", mToken);
                    intent.setAction(ACTION_GESTURE_COLLECTION);
                    intent.setPackage(PACKAGE_NAME_KEY);
                    if (mMessenger != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = intent;
                        try {
                            mMessenger.send(msg);
                        } catch (RemoteException e) {
                            NotePadLog.error(TAG, "unSupportToast RemoteException");
                        }
                    }
                    NotePadLog.info(TAG, "unSupportToast message");
                } catch (Throwable e) {
                    NotePadLog.warn(TAG, "gesture unSupportToast Exception");
                }
            }
        });
    }

    private String getActivityName(Activity foregroundActivity) {
        String activityName = "";
        if (foregroundActivity == null || foregroundActivity.getComponentName() == null) {
            return activityName;
        }
        return foregroundActivity.getComponentName().getClassName();
    }

    @Override
    public void processImageAndWebView(Bundle bundle) {

    }

    /**
     * 为调用方创建收藏文件，并返回授权后的uri
     */
    public static Bundle provideGestureUris(Bundle bundle) {
        NotePadLog.info(TAG, "global collection provideGlobalGestureCollectionUris start---------");
        if (bundle == null) {
            return null;
        }
        String packageName = bundle.getString("packageName");
        String fileName = bundle.getString("fileName");
        // 文件名规则： 13位数字 + .mht 或者 .html
        if (!TextUtils.isEmpty(fileName) && !Pattern.matches(FILE_NAME_PATTERN, fileName)) {
            NotePadLog.error(TAG, "global collection fileName invalid,return");
            return null;
        }
        int token = bundle.getInt("token", -1);
        // A missing token defaults to -1 and is rejected even if the stored value is also -1 by
        // default.
        if (token == -1 || token != OfflineCollectSp.getInstance().getInt("offline_collect_token", -1)) {
            NotePadLog.error(TAG, "global collection token invalid,return");
            return null;
        }
        logd(TAG, "global collection packageName:" + packageName + " fileName:" + fileName);
        String uriString = null;
        try {
            Context context = HnNotePadApplication.getAppContext();
            File newFile = new File(context.getExternalFilesDir("collect") + "/" + fileName);
            // createNewFile returns false when the file already exists. A name is therefore
            // granted only once while its file remains, and a repeat request gets null.
            if (newFile.createNewFile()) {
                Uri uri = FileProvider
                        .getUriForFile(context, AUTHORITY_FILE_PROVIDER, newFile);
                logd(TAG, "global collection createNewFile success url : " + uri.toString());
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uriString = uri.toString();
            } else {
                NotePadLog.info(TAG, "createNewFile failure ");
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "create uri failed");
        }
        if (TextUtils.isEmpty(uriString)) {
            NotePadLog.error(TAG, "uriString is null");
            return null;
        }
        // The caller's bundle is modified in place and returned, so the request keys stay in the
        // reply beside "url".
        bundle.putString("url", uriString);
        NotePadLog.info(TAG, "global collection provideJsonGrantedUris end----------");
        return bundle;
    }
}
