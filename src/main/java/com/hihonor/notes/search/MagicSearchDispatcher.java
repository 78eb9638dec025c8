/*
 * Holds one process-wide dispatcher that decides once, at construction, whether the device's
 * search service supports multi-modal search, AI knowledge and picture search. Based on that
 * decision, it sends callers to the new or the legacy index and query managers. It owns a single
 * SearchServiceClient: getOrCreateClient builds it lazily, preInitSearchAsync initialises it for
 * the notepad package on the search thread, and closeClientAsync either releases it at once or
 * posts a close message 30 seconds ahead. Client creation is synchronized on the instance, while
 * initialisation and release share the lock object. Requesting the client while a close is pending
 * cancels that close and initialises the client again.
 */
package com.hihonor.notes.search;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.search.magicsearch.SearchIndexManager;
import com.hihonor.notes.search.magicsearch.SearchQueryManager;
import com.hihonor.notes.search.magicsearch.SearchThreadManager;
import com.hihonor.notes.search.mmsearch.SearchIndexManagerOld;
import com.hihonor.notes.search.mmsearch.SearchQueryManagerOld;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.searchservice.tool.SearchServiceTool;

import feature.AsrFeatureChecker;
import logging2.NotePadLog;

import java.util.Locale;

/**
 * 多模搜索调度角色
 *
 */
public class MagicSearchDispatcher {
    private static final String TAG = "MagicSearchDispatch";
    /**
     * Delay before a scheduled close fires: 30 * 1000 ms = 30 seconds, restarted by each new
     * schedule.
     */
    private static final long MAX_TIME = 30 * 1000L; // 节约30S关闭一次服务

    /**
     * Marks the pending delayed close on mHandler; getOrCreateClient also tests for it to know a
     * close was about to happen.
     */
    private static final int MSG_CLOSE_SEARCH = 121; // 节约30S关闭一次服务

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile MagicSearchDispatcher sInstance;

    /**
     * Held around initSearch and release so the two never run at the same time.
     */
    private final Object lock = new Object();

    private SearchServiceClient searchClient;

    /**
     * Set from the result of initSearch in preInitSearch and cleared when the client is released;
     * the initSearch call inside getOrCreateClient does not update it.
     */
    private volatile boolean searchInitialized;

    /**
     * Decided once in the constructor and false if that probe throws, which turns both async entry
     * points into no-ops and routes to the legacy managers.
     */
    private boolean supportsMagicSearch = false;

    /**
     * Set from a global setting read once at construction; isAiKnowledgeSupported also requires
     * the China region.
     */
    private volatile boolean supportAiKnowledge = false;

    /**
     * Set true when the installed search service's version name contains "M" in any case, or when
     * its long version code reaches the constructor's threshold.
     */
    private boolean searchKitUpToDate = false; // 搜索版本是否支持多模搜索

    /**
     * Set once by initPicCapability; isPicSearchSupported adds further conditions.
     */
    private boolean picSearchCapable = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    // 30秒后关闭多模服务
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the close message is acted on, and since the handler uses the main looper the
            // release then runs on the main thread.
            if (msg.what == MSG_CLOSE_SEARCH) {
                releaseFromHandler(MagicSearchDispatcher.this);
            }
        }
    };

    /**
     * Instantiates a new Magic search dispatcher.
     */
    private MagicSearchDispatcher() {
        // Any exception in this probe is caught and logged, leaving the flags set before it as
        // they were and the rest at their false defaults.
        try {
            Context context = CommonUtils2.getAppContext(HnNotePadApplication.getAppContext());
            supportsMagicSearch = SearchServiceTool.judgingService(context);
            NotePadLog.info(TAG, "is support magic search:" + supportsMagicSearch);
            initSupportAiKnowledge(context);
            initPicCapability();

            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                // The version of the search service package decides searchKitUpToDate; a missing
                // package only logs and leaves it false.
                packageInfo = pm.getPackageInfo("com.hihonor.searchservice", 0);
            } catch (PackageManager.NameNotFoundException e) {
                NotePadLog.error(TAG, "not get packageInfo version info");
            }

            if (packageInfo == null) {
                searchKitUpToDate = false;
            } else {
                String versionNumStr = packageInfo.versionName;
                // A version name containing M is treated as current and returns before the numeric
                // version code is checked.
                if (!TextUtils.isEmpty(versionNumStr) && versionNumStr.toUpperCase(Locale.ROOT).contains("M")) {
                    searchKitUpToDate = true;
                    NotePadLog.info(TAG, "is master branch, support.");
                    return;
                }

                // Otherwise the long version code must reach the fixed threshold; a code one below
                // it gives false, and isUsingOldSearch then returns true when magic search is
                // supported.
                long versionNum = packageInfo.getLongVersionCode();
                if (versionNum >= 1402001025) {
                    searchKitUpToDate = true;
                } else {
                    searchKitUpToDate = false;
                }
                NotePadLog.info(TAG, "search kit version is version:" + versionNum + " , " + searchKitUpToDate);
            }
        } catch (Exception e) {
            NotePadLog.error(TAG, "service client create error");
        }
    }

    private static void releaseFromHandler(MagicSearchDispatcher closer) {
        closer.closeSearchClient();
    }

    /**
     * The field is read once before locking; release does not clear the field, so a later
     * getOrCreateClient returns this same instance.
     */
    private void closeSearchClient() {
        SearchServiceClient client = this.searchClient;
        if (client == null) {
            NotePadLog.info(TAG, "client is null");
            return;
        }
        synchronized (lock) {
            try {
                NotePadLog.info(TAG, "closeSearchClient");
                client.released();
                searchInitialized = false;
            } catch (Exception e) {
                NotePadLog.info(TAG, "client release error");
            }
        }
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static MagicSearchDispatcher getInstance() {
        // Double-checked locking: the unsynchronized test avoids locking once the instance exists.
        if (sInstance == null) {
            synchronized (MagicSearchDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new MagicSearchDispatcher();
                }
            }
        }
        return sInstance;
    }

    private void initSupportAiKnowledge(Context context) {
        // A missing setting defaults to 0, meaning unsupported; any positive value enables it.
        int aiKnowledge = Settings.Global.getInt(context.getContentResolver(),
                "com_hihonor_aipluginengine_info_management_notepad", 0);
        NotePadLog.info(TAG, "is support ai knowledge: " + aiKnowledge);
        supportAiKnowledge = aiKnowledge > 0;
    }

    private void initPicCapability() {
        // The China region is always capable; elsewhere the SDK version must exceed 41, so 42
        // passes and 41 does not.
        boolean isChinaRegion = CommonUtils2.isChinaRegion();
        if (isChinaRegion) {
            picSearchCapable = true;
        } else {
            long featureVersion = AsrFeatureChecker.getMagicSdkVersion();
            picSearchCapable = featureVersion > 41;
        }
    }

    /**
     * Close client.
     *
     * @param closeRightNow true 直接关闭，false延迟关闭
     */
    private void closeClient(boolean closeRightNow) {
        NotePadLog.info(TAG, "close client");
        // An immediate close releases on the calling thread, which is the search thread when
        // reached through closeClientAsync; otherwise only the delayed message is posted.
        if (closeRightNow) {
            closeSearchClient();
        } else {
            scheduleClientClose();
        }
    }

    private void preInitSearch() {
        synchronized (lock) {
            // Creates the client or, when a delayed close is pending, cancels it and initialises
            // once there before the initSearch below runs again.
            getOrCreateClient();
            SearchServiceClient client = searchClient;
            if (client == null) {
                return;
            }
            NotePadLog.info(TAG, "preGallaTec start:" + searchInitialized);
            try {
                String[] packageName = new String[]{"com.hihonor.notepad"};
                // An exception leaves searchInitialized at its previous value.
                searchInitialized = client.initSearch(packageName);
                NotePadLog.info(TAG, "preGallaTec end,is success:" + searchInitialized);
            } catch (Exception e) {
                NotePadLog.error(TAG, "initSearch error");
            }
        }
    }

    /**
     * Close client for multi search service
     *
     * @param immediate true - close immediately; false - delayed 30s closing
     */
    public void closeClientAsync(boolean immediate) {
        if (!supportsMagicSearch) {
            return; // 无多模能力的设备不需要做关闭服务操作
        }
        // Closing runs on the search thread pool, so the caller returns before the release
        // finishes.
        SearchThreadManager.getInstance().execute(() -> closeClient(immediate));
    }

    /**
     * Schedule Close multi search service after delay.
     */
    public void scheduleClientClose() {
        if (mHandler != null) {
            // Removing the pending close first pushes the deadline out: calls at 0 s and again at
            // 20 s close at 50 s, not at 30 s.
            if (mHandler.hasMessages(MSG_CLOSE_SEARCH)) {
                mHandler.removeMessages(MSG_CLOSE_SEARCH);
            }
            mHandler.sendEmptyMessageDelayed(MSG_CLOSE_SEARCH, MAX_TIME);
        }
    }

    /**
     * Gets index manager.
     *
     * @return the index manager
     */
    public SearchIndexWriter getIndexManager() {
        // The choice comes from the flag fixed at construction and does not consult
        // isUsingOldSearch.
        if (supportsMagicSearch) {
            return SearchIndexManager.getInstance();
        }
        return SearchIndexManagerOld.getInstance();
    }

    /**
     * Gets query manager.
     *
     * @return the query manager
     */
    public NoteSearchCallback getQueryManager() {
        if (supportsMagicSearch) {
            return SearchQueryManager.getInstance();
        }
        return SearchQueryManagerOld.getInstance();
    }

    /**
     * 多模服务初始化
     */
    public synchronized SearchServiceClient getOrCreateClient() {
        // Synchronized on the instance so concurrent callers share one client. A new client is
        // created without initSearch; initSearch runs here only when a delayed close was pending,
        // and that close is cancelled.
        if (searchClient == null) {
            NotePadLog.info(TAG, "init search service client");
            searchClient = new SearchServiceClient(HnNotePadApplication.getAppContext());
        } else {
            if (mHandler.hasMessages(MSG_CLOSE_SEARCH)) { // 当已经探测到延迟关闭，且使用了多模服务，必须重新进行初始化操作
                mHandler.removeMessages(MSG_CLOSE_SEARCH);
                searchClient.initSearch(new String[]{"com.hihonor.notepad"});
            }
        }
        return searchClient;
    }

    /**
     * Is using old search service
     *
     * @return if magic search is not disable, but kit is out of date, return true(use old service)
     */
    public boolean isUsingOldSearch() {
        // True when magic search is supported but the search service failed the constructor's
        // version check.
        return supportsMagicSearch && !searchKitUpToDate;
    }

    public boolean isAiKnowledgeSupported() {
        // Region is checked on every call, while the setting was read only once at construction.
        if (CommonUtils2.isChinaRegion() && supportAiKnowledge) {
            return true;
        }
        return false;
    }

    public boolean isMagicSearchSupported() {
        return supportsMagicSearch;
    }

    public boolean isPicSearchCapable() {
        return picSearchCapable;
    }

    public boolean isPicSearchSupported() {
        // Image search must be needed and the device must be pic capable and support magic search;
        // if either of the first two fails, false is logged and returned.
        if (CommonUtils2.isImageSearchNeeded() && picSearchCapable) {
            return supportsMagicSearch;
        }
        NotePadLog.info(TAG, "is not support pic: " + picSearchCapable);
        return false;
    }

    /**
     * preInit search for multi search service
     */
    public void preInitSearchAsync() {
        if (!supportsMagicSearch) {
            return; // 无多模能力的设备不需要做预初始化多模
        }
        // Initialisation runs on the search thread; see preInitSearch for the locking.
        SearchThreadManager.getInstance().execute(MagicSearchDispatcher.this::preInitSearch);
    }
}
