package com.hihonor.notes.offlinecollect.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.FileUtils2;
import app.io.IOUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.NoteManager;
import com.hihonor.notes.aigc.SummaryTaskQueue;
import com.hihonor.notes.cloudsync.other.BraneTixHelper;
import com.hihonor.notes.offlinecollect.bean.ImageBean;
import com.hihonor.notes.offlinecollect.config.AppParseRuleInfo;
import com.hihonor.notes.offlinecollect.config.CollectionConfigManager;
import com.hihonor.notes.offlinecollect.config.CollectionCotaCfgManager;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.offlinecollect.manager.CollectionManager;
import com.hihonor.notes.offlinecollect.manager.OfflineCollectManager;
import com.hihonor.notes.offlinecollect.manager.TemplateUrlParser;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;
import app.collect2.CollectTask;
import app.mht.CollectUtils;
import app.collect.CollectError;
import app.collect.ShareChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CollectionTaskLoader {

    private static final String TAG = "CollectionTaskLoader";

    /**
     * Script file name; used both in the injected script's src URL and in the URL match that
     * serves it from assets/static/js.
     */
    private static final String READABILITY = "Readability.js";

    private static final String XIAOHONGSHU_HOSTNAME = "www.xiaohongshu.com";

    private static final String GRAB_ARTICLE_1 =
            "var newScript = document.createElement(\"script\");"
                    + "newScript.src=\"https://";

    private static final String GRAB_ARTICLE_2 =
            "/Readability.js\";"
                    + "document.body.appendChild(newScript);"
                    + "console.log('offline collect newScript.onreadystatechange'); "
                    + "newScript.onload = newScript.onreadystatechange = function() {"
                    + "if (!newScript.readyState "
                    + "|| newScript.readyState == 'loaded' "
                    + "|| newScript.readyState == 'complete') {";

    /**
     * Inside the load callback, waits 2000 ms, clones the document and constructs Readability with
     * the character threshold appended next.
     */
    private static final String GRAB_ARTICLE_3 =
            "setTimeout(function(){var documentClone = document.cloneNode(true);"
                    + "var article = new Readability(documentClone, {charThreshold: ";

    /**
     * Closes the options object and opens parse with a double-quoted first argument, the check
     * value.
     */
    private static final String GRAB_ARTICLE_3_1 =
            "}).parse(\"";

    /**
     * Closes the check-value string; the parse-rule JSON follows as the second argument.
     */
    private static final String GRAB_ARTICLE_4 =
            "\" , ";

    /**
     * Ends the parse call and, only for a non-null article, hands its eight fields to
     * OfflineCollectJSInterface.completeTask in that exact order, which must match the Java
     * signature.
     */
    private static final String GRAB_ARTICLE_5 =
            ");"
                    + "if (article!=null) {"
                    + "window.offlineCollectJs.completeTask("
                    + "article.content, "
                    + "article.title, "
                    + "article.textContent, "
                    + "article.imgString, "
                    + "article.imgUuidString, "
                    + "article.checkValue, "
                    + "article.onlyOnlineCard, "
                    + "article.iframeUrl);"
                    + "}},2000)}}";

    /**
     * Readability charThreshold for every host except the one below.
     */
    private static final int DEFAULT_CHAR_THRESHOLD = 500;

    /**
     * Larger threshold used only when mHostname equals XIAOHONGSHU_HOSTNAME exactly.
     */
    private static final int XIAOHONGSHU_CHAR_THRESHOLD = 2000;

    /**
     * Attribute read from each start tag of the blacklist XML.
     */
    private static final String ATTRIBUTE_LINK = "link";

    /**
     * Plain-text length below which a page without images counts as too short.
     */
    private static final int MIN_ARTICLE_LENGTH = 20;

    /**
     * Watchdog delay in milliseconds: 1000 * 25 = 25000.
     */
    private static final long MAX_LOAD_TIME = 1000 * 25;

    /**
     * Initial capacity of the check-value set, not a limit.
     */
    private static final int CHECK_VALUE_SET_SIZE = 16;

    private CollectionManager mCollectionManager;

    private WebView mContentWebView;

    private Context mContext;

    /**
     * Host of the task's origin URL; empty until a task loads, and reset to empty after a second
     * renderer loss. Used to build and to match the Readability.js URL.
     */
    private String mHostname = "";

    /**
     * Parse rule of the current task as a string, or null when no rule matched;
     * StringBuilder.append writes a null reference as the text null, so the script then passes a
     * JavaScript null.
     */
    private String mParseRuleJsonStr = null;

    /**
     * Counts renderer losses; the first triggers a reload, the second resets it to 0 without
     * reloading.
     */
    private int mLoadCount = 0;

    /**
     * Tokens issued by onPageFinished and consumed by completeTask; synchronized because
     * completeTask runs on the JavaScript bridge thread.
     */
    private Set<String> mCheckValueSet = Collections.synchronizedSet(new HashSet<>(CHECK_VALUE_SET_SIZE));

    /**
     * Scheme-less URL prefixes read lazily from the config file; filled only under mLock.
     */
    private List<String> mCollectionBlackList = new ArrayList<>();

    /**
     * Guards the lazy fill and the scan of mCollectionBlackList.
     */
    private Lock mLock = new ReentrantLock();

    private CollectionCallback mLoadWebViewListener;

    /**
     * Recreated by every startTimer call and cancelled by stopTimer.
     */
    private Timer mTimer;

    /**
     * Non-null while the current task is unclaimed; whoever sets it to null under the loader's
     * monitor, the timer or completeTask, owns finishing the task.
     */
    private TimerTask mTimerTask;

    /**
     * Task being loaded; callbacks read it without null checks in several places, so it must be
     * set before any page callback fires.
     */
    private CollectTask mLoadingTask;

    /**
     * Redirects handled for the current task; reset to 0 by loadTask.
     */
    private int mOverrideLoadingTimes;

    /**
     * Process-wide service-worker controller; its client serves Readability.js to service-worker
     * fetches as well.
     */
    private ServiceWorkerController swController;

    /**
     * CollectionTaskLoader
     *
     * @param context context
     * @param webView webView
     * @param collectionManager collectionManager
     */
    public CollectionTaskLoader(Context context, WebView webView,
            CollectionManager collectionManager) {
        // Context must be stored before initWebView, whose callbacks read mContext.
        this.mContext = context;
        this.mCollectionManager = collectionManager;
        initWebView(webView);
        initAIGCAgent(context);
    }

    private String addTimeToUrl(String url) {
        Uri uri = Uri.parse(url);
        String fragment = uri.getFragment();
        String query = uri.getQuery();
        if (fragment != null) {
            if (query != null) {
                // 截取出不带fragment的url
                String urlWithoutFragment = url.substring(0, url.indexOf("#"));
                // 给url添加时间参数
                urlWithoutFragment += "&time=" + System.currentTimeMillis();
                // 把fragment加在url后边
                urlWithoutFragment += "#" + fragment;
                return urlWithoutFragment;
            } else {
                // 截取出不带fragment的url
                String urlWithoutFragment = url.substring(0, url.indexOf("#"));
                // 给url添加时间参数
                urlWithoutFragment += "?time=" + System.currentTimeMillis();
                // 把fragment加在url后边
                urlWithoutFragment += "#" + fragment;
                return urlWithoutFragment;
            }
        }
        return url;
    }

    /**
     * Starts translation in SummaryTaskQueue only when all three conditions hold: China region,
     * offline collection enabled and the Yoyo AIGC setting checked.
     */
    private void initAIGCAgent(Context context) {
        if (CommonUtils.isChinaRegion()
                && OfflineCollectConfig.getInstance().isEnabled()
                && SettingsUtils.isAigcYoyoChecked(context)) {
            SummaryTaskQueue.getInstance().initTranslation();
        }
    }

    /**
     * Reads the blacklist XML named by the COTA config manager; every start tag with at least one
     * attribute adds its link attribute, which may be null when the tag lacks one. Missing path or
     * file, or a read or parse error, only logs, so the list stays empty or partly filled and, if
     * empty, is read again on the next check.
     */
    private void initBlackList() {
        if (mContext == null || mContext.getResources() == null) {
            return;
        }
        String path = CollectionCotaCfgManager.getInstance().getCollectionFilterConfigFile();
        NotePadLog.info(TAG, "initBlackList path=" + path);
        if (TextUtils.isEmpty(path)) {
            NotePadLog.error(TAG, "initBlackList defConfigFile is null.");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            NotePadLog.error(TAG, "initBlackList Unable to find config file");
            return;
        }
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            XmlPullParser parser;
            parser = Xml.newPullParser();
            parser.setInput(is, null);
            // Walks every event until END_DOCUMENT; only start tags are considered, regardless of
            // tag name.
            for (int nextTag = parser.next(); nextTag != XmlPullParser.END_DOCUMENT;
                    nextTag = parser.next()) {
                if (nextTag == XmlPullParser.START_TAG) {
                    if (parser.getAttributeCount() == 0) {
                        continue;
                    }
                    String url = parser.getAttributeValue(null, ATTRIBUTE_LINK);
                    mCollectionBlackList.add(url);
                }
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "init black list occur IOException.");
        } catch (XmlPullParserException e) {
            NotePadLog.error(TAG, "init black list occur XmlPullParserException.");
        } finally {
            // Runs on success and on both caught exceptions, so the stream is closed on every exit
            // path.
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * A null WebView leaves mContentWebView null and installs no clients; loadTask would then fail
     * on its first WebView call.
     */
    private void initWebView(WebView webView) {
        if (webView == null) {
            NotePadLog.error(TAG, "WebView is null.");
            return;
        }
        mContentWebView = webView;

        Optional.ofNullable(mContentWebView)
                .map(WebView::getSettings)
                .ifPresent(settings -> {
                    // JavaScript must be on for the injected extraction script and the
                    // offlineCollectJs bridge.
                    settings.setJavaScriptEnabled(true);
                    CookieManager.getInstance().setAcceptThirdPartyCookies(mContentWebView, true);
                    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    settings.setMediaPlaybackRequiresUserGesture(true);
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

                    // Network images are blocked; the extraction script receives image data in
                    // string form instead.
                    settings.setBlockNetworkImage(true);
                    settings.setLoadWithOverviewMode(true);
                    settings.setAllowFileAccess(false);

                    settings.setAllowUniversalAccessFromFileURLs(false);
                    settings.setAllowFileAccessFromFileURLs(false);
                    settings.setDomStorageEnabled(true);
                    settings.setGeolocationEnabled(false);
                    settings.setAllowContentAccess(true);
                    // Remote debugging follows the app's FLAG_DEBUGGABLE bit: on for debuggable
                    // builds, off otherwise.
                    WebView.setWebContentsDebuggingEnabled(
                            (mContentWebView.getContext().getApplicationInfo().flags
                                    & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                    // The bridge name must match window.offlineCollectJs in GRAB_ARTICLE_5.
                    mContentWebView.addJavascriptInterface(new OfflineCollectJSInterface(),
                            "offlineCollectJs");
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                });

        mContentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire for intermediate loads, so the script is injected only
                // at full progress.
                if (mContentWebView.getProgress() == 100) {
                    // load readability
                    NotePadLog.info(TAG, "collect website load finish.");
                    CollectUtils.logStep(
                            mLoadingTask.getCollectEnter(), "parse - onPageFinished");
                    StringBuilder sb = new StringBuilder();
                    int heightPixel = mContext.getResources().getDisplayMetrics().heightPixels;
                    String checkValue = NotesUtils.generateNoteUuid()
                            + "|"
                            + mHostname
                            + "|"
                            + heightPixel;
                    mCheckValueSet.add(checkValue);

                    int charThreshold = DEFAULT_CHAR_THRESHOLD;
                    if (TextUtils.equals(mHostname, XIAOHONGSHU_HOSTNAME)) {
                        charThreshold = XIAOHONGSHU_CHAR_THRESHOLD;
                    }

                    sb.append(GRAB_ARTICLE_1)
                            .append(mHostname)
                            .append(GRAB_ARTICLE_2)
                            .append(GRAB_ARTICLE_3)
                            .append(charThreshold)
                            .append(GRAB_ARTICLE_3_1)
                            .append(checkValue)
                            .append(GRAB_ARTICLE_4)
                            .append(mParseRuleJsonStr)
                            .append(GRAB_ARTICLE_5);
                    mContentWebView.evaluateJavascript(sb.toString(), null);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                    WebResourceError error) {
                if (mLoadingTask == null || mLoadingTask.getOriginUrl().startsWith("content://")) {
                    // mht not support
                    return;
                }
                // Errors of sub-resources are ignored; only URLs the task has recorded, such as
                // those added in shouldOverrideUrlLoading, affect it.
                if (request != null && request.getUrl() != null
                    && !TextUtils.isEmpty(request.getUrl().toString()) &&
                    mLoadingTask != null && !mLoadingTask.isUrlCollected(request.getUrl().toString())) {
                    NotePadLog.info(TAG, "not important url, return. Error:" + error.getErrorCode());
                    return;
                }
                int errorCode = error.getErrorCode();
                // The stored code is read again in completeTask to override the fail reason.
                mLoadingTask.setErrorCode(errorCode);
                NotePadLog.error(TAG, "offline collect onReceivedError" + errorCode);

                switch (errorCode) {
                    case WebViewClient.ERROR_CONNECT:
                    case WebViewClient.ERROR_TIMEOUT:
                    case WebViewClient.ERROR_REDIRECT_LOOP:
                        // For connect, timeout and redirect-loop errors, saves the online link
                        // with an empty title when the task needs an online save; the task itself
                        // is not finished here.
                        if (CollectUtils.isOnlineSaveNeeded(mLoadingTask)) {
                            mCollectionManager.updateCollectInfo("",
                                    mLoadingTask.getOriginUrl());
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (detail != null) {
                    NotePadLog.debug(TAG, "onRenderProcessGone "
                            + detail.rendererPriorityAtExit());
                    // A crashed renderer is reported with code 100 and false is returned, so the
                    // loss is not treated as handled.
                    if (detail.didCrash()) {
                        NotePadReporter.reportUserCollectFailed(
                                mContext, 100, ((mLoadingTask != null)
                                        ? mLoadingTask.getParseRuleKey() : "")
                                        + ":webview oom");
                        return false;
                    }
                }
                // For a non-crash loss: the first occurrence reloads the task's load URL; a second
                // resets the counter to 0 and clears mHostname so the Readability URL no longer
                // matches.
                mLoadCount++;
                if (mLoadCount > 1) {
                    mLoadCount = 0;
                    mHostname = "";
                } else {
                    if (mLoadingTask != null) {
                        mContentWebView.loadUrl(mLoadingTask.getLoadUrl());
                    }
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                    WebResourceRequest request) {
                String url = request.getUrl()
                        .toString();
                // Empty URLs and loopback hosts get an empty JavaScript response whose data stream
                // is null, so the page cannot reach local servers.
                if (isLocalHost(url)) {
                    return new WebResourceResponse("text/javascript", "UTF-8", null);
                }
                if (url.equalsIgnoreCase("https://" + mHostname + "/" + READABILITY)) {
                    try {
                        NotePadLog.info(TAG, "Readability.js start to parse");
                        CollectUtils.logStep(mLoadingTask.getCollectEnter(),
                                "parse - Readability.js - start");
                        return new WebResourceResponse("text/javascript", "UTF-8",
                                mContext.getAssets()
                                        .open("static/js/" + READABILITY));
                    } catch (FileNotFoundException e) {
                        NotePadLog.error(TAG,
                                "offline collect shouldInterceptRequest occur FileNotFoundException");
                    } catch (IOException e) {
                        NotePadLog.error(TAG,
                                "offline collect shouldInterceptRequest occur IOException");
                    }
                    // Reached only when the asset could not be opened; null lets the WebView
                    // perform the request itself.
                    return null;
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    // From the fifth redirect on, returns false so the WebView navigates itself;
                    // the failure is reported only once, when the count equals exactly 5.
                    mOverrideLoadingTimes++;
                    if (mOverrideLoadingTimes >= 5) {
                        NotePadLog
                                .info(TAG, "offline collect override url more than 5 times.");
                        if (mOverrideLoadingTimes == 5) {
                            NotePadReporter.reportUserCollectFailed(
                                    mContext, 110,
                                    mLoadingTask.getParseRuleKey()
                                            + ":override url more than 5 times");
                        }
                        return false;
                    }
                    String url = request.getUrl().toString();
                    // Network URLs are recorded on the task so that onReceivedError treats their
                    // errors as relevant, then loaded explicitly; non-network schemes are
                    // swallowed by returning true.
                    if (URLUtil.isNetworkUrl(url)) {
                        NotePadLog.info(TAG, "offline collect override url loading.");
                        mLoadingTask.addUrl(url);
                        view.loadUrl(url);
                    }
                    return true;
                } catch (Exception e) {
                    NotePadLog
                            .error(TAG, "offline collect override url occur exception.");
                    return false;
                }
            }
        });

        // Returning true from each handler consumes console output and alert, confirm and prompt
        // dialogs so nothing is shown for the hidden page.
        mContentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                    JsResult result) {
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                    String defaultValue, JsPromptResult result) {
                return true;
            }
        });

        swController = ServiceWorkerController.getInstance();
        swController.setServiceWorkerClient(new ServiceWorkerClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                if (request.getUrl().toString()
                        .equalsIgnoreCase("https://" + mHostname + "/" + READABILITY)) {
                    try {
                        NotePadLog.info(TAG, "Readability.js from ServiceWorker start to parse");
                        return new WebResourceResponse("text/javascript", "UTF-8",
                                mContext.getAssets()
                                        .open("static/js/" + READABILITY));
                    } catch (FileNotFoundException e) {
                        NotePadLog.error(TAG,
                                "offline collect shouldInterceptRequest occur FileNotFoundException");
                    } catch (IOException e) {
                        NotePadLog.error(TAG,
                                "offline collect shouldInterceptRequest occur IOException");
                    }
                }
                return null;
            }
        });
        // The WebView only renders in the background and stays hidden.
        mContentWebView.setVisibility(View.GONE);
    }

    /**
     * isLocalHost
     *
     * @param url url
     * @return isLocalHost
     */
    private boolean isLocalHost(String url) {
        // Empty or null URLs count as local so shouldInterceptRequest blocks them too.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        return url.startsWith("http://127.0.0.1") || url.startsWith("http://localhost") || url
                .startsWith("https://127.0.0.1") || url.startsWith("https://localhost");
    }

    private boolean isUrlInBlackList(String url) {
        try {
            mLock.lock();
            if (TextUtils.isEmpty(url)) {
                NotePadLog.error(TAG, "collect url is null");
                return false;
            }
            if (mCollectionBlackList.isEmpty()) {
                initBlackList();
            }
            url = url.replaceFirst("(https://)|(http://)", "");
            for (String blackListUrl : mCollectionBlackList) {
                if (TextUtils.isEmpty(blackListUrl)) {
                    continue;
                }
                if (url.startsWith(blackListUrl)) {
                    return true;
                }
            }
            return false;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Logs at debug level in segments of at most 3 * 1024 = 3072 characters; a null or empty tag
     * or message logs nothing.
     */
    private void logger(String tag, String msg) {
        if (tag == null || tag.length() == 0 || msg == null
                || msg.length() == 0) {
            return;
        }
        int segmentSize = 1024 * 3;
        long length = msg.length();
        if (length <= segmentSize) {
            NotePadLog.debug(tag, msg);
        } else {
            while (msg.length() > segmentSize) {
                String logContent = msg.substring(0, segmentSize);
                msg = msg.replace(logContent, "");
                NotePadLog.debug(tag, logContent);
            }
            NotePadLog.debug(tag, msg);
        }
    }

    /**
     * Claims collection resources, then schedules a one-shot task after MAX_LOAD_TIME; stopTimer
     * releases them.
     */
    private void startTimer() {
        NotePadLog.info(TAG, "start timer");
        BraneTixHelper.getInstance().applyForResourceUseForCollection(mContext);
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Claims the task; if completeTask or a newer startTimer already replaced or
                // cleared mTimerTask, this run does nothing.
                synchronized (CollectionTaskLoader.this) {
                    if (mTimerTask != this) {
                        return;
                    }
                    mTimerTask = null;
                }
                stopTimer();
                // load over time, set as save failed.
                NotePadReporter.reportUserCollectFailed(mContext,
                        108,
                        mLoadingTask.getParseRuleKey()
                                + ":task time over 15s");
                CollectUtils.logStep(
                        mLoadingTask.getCollectEnter(), "parse - end - timeout");

                if (mLoadingTask.getOriginUrl().startsWith("content://")) {
                    mLoadingTask.setFailReason(CollectError.WEBSITE_NOT_SUPPORT_MHT);
                    NotePadLog.info(TAG, "Load timeout. Not support gesture collection.");
                } else {
                    mLoadingTask.setFailReason(CollectError.BAD_NETWORK);
                    NotePadLog.info(TAG, "Load timeout. Save online card.");
                }

                mLoadingTask.setFinished(true);
                mCollectionManager.onTaskFinished(true);
                CollectUtils.logStep(mLoadingTask.getCollectEnter(), "save note - start");
                OfflineCollectManager.getInstance().notifyTaskChanged();
                // Unlike completeTask, no null check is made on the listener here.
                mLoadWebViewListener.onLoadFinished();
            }
        };
        mTimer.schedule(mTimerTask, MAX_LOAD_TIME);
    }

    /**
     * Uses the parse rule's template URL when one is produced and non-empty, else the given URL,
     * then adds the time parameter and stores the result as the task's load URL.
     */
    private void updateLoadingUrl(String url, AppParseRuleInfo appParseRuleInfo) {
        String loadUrl = null;
        if (appParseRuleInfo != null) {
            loadUrl = TemplateUrlParser.collectByUrl(appParseRuleInfo, null, url);
        }
        String urlWithTime = addTimeToUrl((!TextUtils.isEmpty(loadUrl)) ? loadUrl : url);
        mLoadingTask.setLoadUrl(urlWithTime);
    }

    /**
     * Also re-entered from completeTask for an iframe URL, reusing the same task and listener;
     * each call starts a fresh timer and resets the redirect count.
     */
    public void loadTask(CollectTask task, CollectionCallback listener) {
        if (task == null) {
            NotePadLog.error(TAG, "task is null");
            return;
        }
        CollectUtils.logStep(task.getCollectEnter(), "parse - load task - init");

        // Started before mLoadingTask is assigned; safe only because the timer body reads the
        // field 25 s later.
        startTimer();
        mLoadingTask = task;
        mLoadWebViewListener = listener;

        mHostname = CollectUtils.getHostName(task.getOriginUrl());
        // Bare zhihu.com is replaced by a host from string resources, so the Readability URL uses
        // that host.
        if ("zhihu.com".equals(mHostname) && mContext != null) {
            mHostname = mContext.getString(R.string.zhihu_host);
        }

        // init overrideLoadingTimes to 0
        mOverrideLoadingTimes = 0;

        AppParseRuleInfo info = null;
        if (task.getParseRuleKey() != null) {
            // Only the part before the first # selects the parse rule, together with the source
            // package, e.g. key a#b looks up a.
            String[] curArr = task.getParseRuleKey().split("#");
            info = CollectionConfigManager.getInstance()
                    .getAppParseRuleInfoObj(curArr[0], mLoadingTask.getSourcePackageName());
        }
        if (info != null) {
            mParseRuleJsonStr = CollectionConfigManager.getInstance()
                    .appParseRuleInfoToStr(info);
        } else {
            mParseRuleJsonStr = null;
        }

        // Rule-specific user agent when set; otherwise the default is restored so an earlier
        // task's agent does not persist.
        if (info != null && !TextUtils.isEmpty(info.getUserAgent())) {
            NotePadLog.info(TAG, "set User Agent");
            mContentWebView.getSettings().setUserAgentString(info.getUserAgent());
        } else {
            mContentWebView.getSettings().setUserAgentString(
                    WebSettings.getDefaultUserAgent(mContext));
        }
        updateLoadingUrl(task.getLoadUrl(), info);

        CollectUtils.logStep(
                task.getCollectEnter(), "parse - load task - start");
        // asynchronous task, to check if website url is in black list.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Boolean>(new Void[0]) {
            @Override
            protected Boolean doInBackground(Void[] params) {
                // Runs off the main thread since the first check may read and parse the blacklist
                // file.
                return isUrlInBlackList(mLoadingTask.getLoadUrl());
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // A blacklisted URL only gets a fail reason and a report; the page is still loaded
                // below, and the reason later routes completeTask or the timeout to the failure
                // path.
                if (result) {
                    NotePadLog.info(TAG, "this url is in black list");
                    mLoadingTask.setFailReason(CollectError.NOT_SUPPORT_LINK);
                    NotePadReporter.reportUserCollectUnSuccessOtherReasons(mContext,
                            107,
                            mLoadingTask.getParseRuleKey()
                                    + ":url is in black list");
                }
                mContentWebView.loadUrl(mLoadingTask.getLoadUrl());
            }
        });
    }

    /**
     * Releases resources, cancels the pending task and the timer, and posts stopLoading to the
     * main thread since this can be called from the timer or bridge thread.
     */
    public void stopTimer() {
        BraneTixHelper.getInstance().unapplyForResourceUseForCollection(mContext);
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mContentWebView != null) {
            ThreadManager.getInstance().postToMain(() -> mContentWebView.stopLoading());
        }
    }

    /**
     * Object exposed to page JavaScript as offlineCollectJs; its annotated methods run on a
     * WebView background thread, not the main thread.
     */
    public class OfflineCollectJSInterface {

        /**
         * completeTask
         *
         * @param content content
         * @param title title
         * @param contentPlain contentPlain
         * @param imgString img string
         * @param imgUuidString img uuid string
         * @param checkValue checkValue
         * @param onlyOnlineCard onlyOnlineCard
         * @param iframeUrl iframeUrl
         */
        @JavascriptInterface
        public void completeTask(String content, String title, String contentPlain,
                String imgString, String imgUuidString,
                String checkValue, boolean onlyOnlineCard, String iframeUrl) {
            // Images are separated by |$|; e.g. a|$|b|$|c gives 3, an empty or null string 0.
            int imgNum = TextUtils.isEmpty(imgString) ? 0 : imgString.split("\\|\\$\\|").length;
            NotePadLog.info(TAG, "completeTask, imageNum:" + imgNum + " onlyOnlineCard:"
                    + onlyOnlineCard);
            NotePadLog.info(TAG, "completeTask, summary:" + contentPlain.length());

            // Claims the task against the timer; a late or second callback finds mTimerTask null
            // and is dropped.
            synchronized (CollectionTaskLoader.this) {
                if (mTimerTask == null) {
                    NotePadLog.info(TAG, "completeTask ignored, task already finished");
                    return;
                }
                mTimerTask = null;
            }
            CollectUtils.logStep(mLoadingTask.getCollectEnter(), "parse - end - success");
            stopTimer();
            if (mCollectionManager == null) {
                return;
            }

            // A value not issued by onPageFinished, or already consumed, fails the collection;
            // removing it makes each value usable once.
            if (checkValue == null || !mCheckValueSet.contains(checkValue)) {
                NotePadLog.error(TAG, "check value is illegal");
                mCollectionManager.notifyCollectFailed();
                return;
            }
            mCheckValueSet.remove(checkValue);

            // the page has an iframe, load the iframe url as a new task
            if (!TextUtils.isEmpty(iframeUrl) && URLUtil
                .isNetworkUrl(iframeUrl)) {
                NotePadLog.info(TAG, "load iframe url");
                ThreadManager.getInstance().postToMain(() -> {
                    mLoadingTask.setLoadUrl(iframeUrl);
                    loadTask(mLoadingTask, mLoadWebViewListener);
                });
                return;
            }

            // user assigned title has the highest priority
            if (TextUtils.isEmpty(mLoadingTask.getTitle())) {
                if (TextUtils.isEmpty(title)) {
                    // readability found no title, set title from content text
                    mLoadingTask.setTitleFromContent(true);
                    title = NoteManager.getRealTitle(contentPlain);
                    if (!TextUtils.isEmpty(title)) {
                        mLoadingTask.setTitle(title);
                    }
                } else {
                    mLoadingTask.setTitle(title);
                }
            }

            if (onlyOnlineCard) {
                mLoadingTask.setFailReason(CollectError.NOT_SUPPORT_LINK);
            } else if (contentPlain.length() < MIN_ARTICLE_LENGTH
                    && TextUtils.isEmpty(imgString)) {
                // content shorter than 20 characters and there is no picture
                if (mLoadingTask.getOriginUrl().startsWith("content://")) {
                    mLoadingTask.setFailReason(CollectError.WEBSITE_NOT_SUPPORT_MHT);
                } else {
                    mLoadingTask.setFailReason(CollectError.CONTENT_TOO_SHORT);
                }
                NotePadReporter.reportUserCollectUnSuccessOtherReasons(mContext,
                        109,
                        mLoadingTask.getParseRuleKey()
                                + ":content less than 20");
            } else {
                mLoadingTask.setContent(content);
                mLoadingTask.setTextContent(contentPlain);
            }

            if (mLoadingTask.getErrorCode() != 0) {
                switch (mLoadingTask.getErrorCode()) {
                    case WebViewClient.ERROR_TIMEOUT:
                        if (mLoadingTask.getOriginUrl()
                                .startsWith("content://")) {
                            NotePadLog.error(TAG,
                                    "global collection error : " + mLoadingTask.getErrorCode());
                            mLoadingTask.setFailReason(CollectError.WEBSITE_NOT_SUPPORT_MHT);
                        } else {
                            mLoadingTask.setFailReason(CollectError.BAD_NETWORK);
                        }
                        NotePadReporter.reportUserCollectFailed(mContext,
                                111,
                                mLoadingTask.getParseRuleKey()
                                        + ":access url over time");
                        break;
                    case WebViewClient.ERROR_CONNECT:
                    case WebViewClient.ERROR_REDIRECT_LOOP:
                        if (mLoadingTask.getOriginUrl()
                                .startsWith("content://")) {
                            NotePadLog.error(TAG,
                                    "global collection error : " + mLoadingTask.getErrorCode());
                            mLoadingTask.setFailReason(CollectError.WEBSITE_NOT_SUPPORT_MHT);
                        } else {
                            mLoadingTask.setFailReason(CollectError.WEBSITE_NOT_ACCESSIBLE);
                        }
                    default:
                        break;
                }
            }
            if (CollectUtils.isOnlineSaveNeeded(mLoadingTask)) {
                mCollectionManager.updateCollectInfo(mLoadingTask.getTitle(), mLoadingTask.getOriginUrl());
            }
            // The task is marked finished and the listener and manager notified before images are
            // attached below.
            mLoadingTask.setFinished(true);
            if (mLoadWebViewListener != null) {
                mLoadWebViewListener.onLoadFinished();
            }
            mCollectionManager.onTaskFinished(true);

            // Any fail reason skips the image handling and goes straight to final processing.
            if (mLoadingTask.getFailReason() != CollectError.DEFAULT) {
                procCompleteTask(mLoadingTask);
                return;
            }

            if (!TextUtils.isEmpty(imgString) && !TextUtils.isEmpty(imgUuidString)) {
                String[] imgList = imgString.split("\\|\\$\\|");
                String[] imgUuidList = imgUuidString.split(",");
                List<ImageBean> bean = new ArrayList<>();
                // Images pair with UUIDs by index, e.g. a|$|b with u1,u2 gives (a,u1) and (b,u2);
                // on a count mismatch an empty list is set.
                if (imgList.length == imgUuidList.length) {
                    for (int i = 0; i < imgList.length; i++) {
                        ImageBean imageBean = new ImageBean(imgList[i], imgUuidList[i]);
                        bean.add(imageBean);
                    }
                } else {
                    NotePadLog.error(TAG, "imgList and imgUuidList length error.");
                }
                mLoadingTask.setImages(bean);
            }
            procCompleteTask(mLoadingTask);
        }

        private void procCompleteTask(CollectTask task) {
            if (task.isLoaded()) {
                NotePadLog.info(TAG, "The task has been loaded.");
            } else {
                task.setLoaded(true);
                if (task.getCollectEnter() == ShareChannel.GESTURE_SHARE) {
                    ThreadPoolManager.getInstance().execute(() -> {
                        String url = mLoadingTask.getOriginUrl();
                        if (!url.startsWith("content://")) {
                            return;
                        }

                        String fileName =
                                url.split("/")[url.split("/").length - 1];
                        FileUtils2
                                .deleteFileQuietly(
                                        new File(mContext.getExternalFilesDir("collect")
                                                + "/source/" + fileName));
                    });
                }
                CollectUtils.logStep(mLoadingTask.getCollectEnter(), "save note - start");
                OfflineCollectManager.getInstance().notifyTaskChanged();
            }
        }

        /**
         * getUniqueUuid
         *
         * @return String uuid
         */
        @JavascriptInterface
        public String getUniqueUuid() {
            return NotesUtils.generateNoteUuid();
        }
    }
}
