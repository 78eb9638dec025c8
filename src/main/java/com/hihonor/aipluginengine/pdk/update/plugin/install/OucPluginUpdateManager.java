/*
 * Turns the asynchronous plugin queries of the OucPluginUpdateAgent singleton into blocking calls,
 * and passes install and uninstall requests through to it. Each query creates a result map and a
 * semaphore with zero permits. The binder callback fills the map while holding the map's lock and
 * then releases a permit, while the calling thread waits up to a fixed timeout and returns a copy
 * of whatever the map holds. A reply that does not cover exactly the requested names is cleared,
 * so callers get either a complete map or an empty one. The install methods encode the instant and
 * kill-process choices as an integer mode for startDownLoadInstall.
 */
package com.hihonor.aipluginengine.pdk.update.plugin.install;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.android.app.pluginmanager.CloudPluginDetailInfo;
import com.hihonor.android.app.pluginmanager.CloudPluginInfo;
import com.hihonor.android.app.pluginmanager.IPluginQueryCallback;
import com.hihonor.android.app.pluginmanager.IPluginQueryDetailCallback;
import com.hihonor.android.app.pluginmanager.IPluginUpdateStateListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * ouc plugin update manager
 */
public class OucPluginUpdateManager {
    private static final String LOG_TAG = "OucPluginUpdateManager";

    /**
     * Upper bound of 60 000 ms (60 s) that each query blocks the calling thread; after it expires,
     * the method returns whatever the map holds at that point.
     */
    private static final long MAX_QUERY_WAIT_TIME_MILLIS = 60000;

    private final Context context;

    public OucPluginUpdateManager(Context context) {
        this.context = context;
    }

    /**
     * True when the name, changelog SHA-256 or changelog URL is null or empty, or when the version
     * code is negative; a detail entry is usable only if all four checks pass.
     */
    private boolean invalidCloudPluginDetailInfo(CloudPluginDetailInfo cloudPluginDetailInfo) {
        return TextUtils.isEmpty(cloudPluginDetailInfo.getPluginName())
                || TextUtils.isEmpty(cloudPluginDetailInfo.getChangelogSha256())
                || TextUtils.isEmpty(cloudPluginDetailInfo.getChangelogUrl())
                || cloudPluginDetailInfo.getVersionCode() < 0;
    }

    /**
     * query plugin basic info from ouc
     *
     * @param pluginNames the list of plugin names to query
     * @return A map where keys are plugin names and values are their basic information;
     * Returns an empty map if the query fails or pluginNames is null or empty
     */
    public Map<String, CloudPluginInfo> queryPluginBasicInfo(List<String> pluginNames) {
        // Shared between the calling thread and the binder callback thread, so every read and
        // write of it synchronizes on the map itself.
        final Map<String, CloudPluginInfo> result = new HashMap<>();
        if (pluginNames == null || pluginNames.isEmpty()) {
            RunLog.w(LOG_TAG, "pluginNames is empty when queryPluginBasicInfo");
            return result;
        }
        try {
            // Starts with zero permits, so tryAcquire below blocks until a callback calls release
            // or the timeout passes.
            final Semaphore lock = new Semaphore(0, true);
            OucPluginUpdateAgent.getInstance(context).queryPluginBasicInfoByName(pluginNames,
                    new IPluginQueryCallback.Stub() {
                        @Override
                        public void onStatus(int requestId, int status, String msg) {
                            // A status of zero or a positive status only logs and keeps waiting
                            // for onResult; only a negative status releases the waiter early,
                            // leaving the map empty.
                            if (status == 0) {
                                RunLog.i(LOG_TAG, "queryPluginBasicInfo, plugin query success");
                            } else if (status < 0) {
                                RunLog.e(LOG_TAG, "queryPluginBasicInfo, plugin query failed");
                                lock.release();
                            } else {
                                RunLog.d(LOG_TAG, "queryPluginBasicInfo, status:" + status);
                            }
                        }

                        @Override
                        public void onResult(int requestId, List<CloudPluginInfo> cloudPluginInfoList) {
                            RunLog.d(LOG_TAG, "on result queryPluginBasicInfo: " + requestId);
                            if (cloudPluginInfoList == null || cloudPluginInfoList.isEmpty()) {
                                RunLog.e(LOG_TAG, "onResult, invalid cloudPluginInfoList");
                                lock.release();
                                return;
                            }
                            synchronized (result) {
                                // Entries are keyed by plugin name, so when a name appears twice
                                // in the reply, the later entry overwrites the earlier one.
                                cloudPluginInfoList.forEach(cloudPluginInfo -> result.put(
                                        cloudPluginInfo.getPluginName(), cloudPluginInfo));
                                // check if queried data matched
                                if (pluginNames.size() != result.size() || !pluginNames.stream()
                                        .allMatch(result::containsKey)) {
                                    // Any mismatch empties the map, so the caller never receives a
                                    // partial answer. For a request of [a,b], a reply of [a,b,c]
                                    // gives size 3 against 2 and is cleared. For a request of
                                    // [a,a], a reply of [a] gives size 1 against 2 and is also
                                    // cleared.
                                    RunLog.e(LOG_TAG, "onResult, data is not matched");
                                    result.clear();
                                }
                            }
                            // Released only after the map is final, so the waiting thread never
                            // copies a half-filled map.
                            lock.release();
                        }
                    });
            // The boolean result is ignored: a timeout and a release both fall through to
            // returning a copy of the map.
            lock.tryAcquire(MAX_QUERY_WAIT_TIME_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ie) {
            // An interrupt also falls through to returning whatever the map holds at that moment.
            RunLog.e(LOG_TAG, "queryPluginBasicInfo InterruptedException", ie);
        }
        synchronized (result) {
            // The copy is taken under the lock, so a callback that arrives late, after a timeout,
            // cannot change the map already handed to the caller.
            return new HashMap<>(result);
        }
    }

    /**
     * query plugin detail info from ouc
     *
     * @param pluginNames the list of plugin names to query
     * @return A map where keys are plugin names and values are their detail information;
     * Returns an empty map if the query fails or pluginNames is null or empty, or check the detail info failed
     */
    public Map<String, CloudPluginDetailInfo> queryPluginDetailInfo(List<String> pluginNames) {
        // Follows the same blocking pattern as queryPluginBasicInfo, and also checks each detail
        // entry with invalidCloudPluginDetailInfo.
        final Map<String, CloudPluginDetailInfo> result = new HashMap<>();
        if (pluginNames == null || pluginNames.isEmpty()) {
            RunLog.w(LOG_TAG, "pluginNames is empty when queryPluginDetailInfo");
            return result;
        }
        try {
            final Semaphore lock = new Semaphore(0, true);
            OucPluginUpdateAgent.getInstance(context).queryPluginDetailInfoByName(pluginNames,
                    new IPluginQueryDetailCallback.Stub() {
                        @Override
                        public void onStatus(int requestId, int status, String msg) {
                            RunLog.d(LOG_TAG, "query detail status " + status);
                            // Only a negative status ends the wait early; every other status is
                            // just logged.
                            if (status < 0) {
                                RunLog.e(LOG_TAG, "queryPluginDetailInfo, plugin query failed: " + status);
                                lock.release();
                            }
                        }

                        @Override
                        public void onResult(int requestId, List<CloudPluginDetailInfo> cloudPluginDetailInfoList) {
                            RunLog.d(LOG_TAG, "on result queryPluginDetailInfo: " + requestId);
                            if (cloudPluginDetailInfoList == null || cloudPluginDetailInfoList.isEmpty()) {
                                RunLog.e(LOG_TAG, "onResult, invalid detailInfoList");
                                lock.release();
                                return;
                            }
                            synchronized (result) {
                                for (CloudPluginDetailInfo pluginDetailInfo : cloudPluginDetailInfoList) {
                                    // The first invalid entry stops the loop, and the entries
                                    // after it are never added. For a request of [a,b] where b is
                                    // invalid, the map is {a}, the size check fails and the map is
                                    // cleared. For a reply of [a,b,x] where only x is invalid, the
                                    // map {a,b} still matches and is returned.
                                    if (invalidCloudPluginDetailInfo(pluginDetailInfo)) {
                                        RunLog.w(LOG_TAG, "onResult, check detail info failed: "
                                                + pluginDetailInfo.getPluginName());
                                        break;
                                    }
                                    result.put(pluginDetailInfo.getPluginName(), pluginDetailInfo);
                                }
                                // check if queried data matched
                                if (pluginNames.size() != result.size() || !pluginNames.stream()
                                        .allMatch(result::containsKey)) {
                                    RunLog.e(LOG_TAG, "onResult, detailInfo data is not matched");
                                    result.clear();
                                }
                            }
                            // Released after validation and the match check, so the caller sees
                            // either the full valid map or an empty one.
                            lock.release();
                        }
                    });
            // As in the basic query, a timeout is not told apart from a normal release.
            lock.tryAcquire(MAX_QUERY_WAIT_TIME_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ie) {
            RunLog.e(LOG_TAG, "queryPluginDetailInfo InterruptedException", ie);
        }
        synchronized (result) {
            return new HashMap<>(result);
        }
    }

    /**
     * install single plugin
     *
     * @param pluginName    single plugin name
     * @param callback      callback to notify plugin state
     * @param isInstantMode true to start and install immediately, otherwise false
     */
    public void startInstall(String pluginName, IPluginUpdateStateListener callback, boolean isInstantMode) {
        // do not kill process when install
        OucPluginUpdateAgent.getInstance(context).startDownLoadInstall(Collections.singletonList(pluginName),
                isInstantMode ? 1 : 3, callback);
    }

    /**
     * Passes mode 0 when instant and 2 otherwise, while startInstall passes 1 and 3; these are the
     * only values that separate the kill-process variant from startInstall.
     */
    public void startInstallAndKillProcess(String pluginName, IPluginUpdateStateListener callback,
                                           boolean isInstantMode) {
        OucPluginUpdateAgent.getInstance(context).startDownLoadInstall(Collections.singletonList(pluginName),
                isInstantMode ? 0 : 2, callback);
    }

    /**
     * Always passes mode 1, whatever mode the caller has used for installs.
     */
    public void startUninstall(String pluginName, IPluginUpdateStateListener callback) {
        // should be instant mode when uninstall
        OucPluginUpdateAgent.getInstance(context).startUninstall(Collections.singletonList(pluginName), 1, callback);
    }

    /**
     * Same mode choice as the single-name startInstall, 1 when instant and 3 otherwise, but
     * applied to the whole list in a single agent call.
     */
    public void startInstall(List<String> pluginNames, IPluginUpdateStateListener callback, boolean isInstantMode) {
        // do not kill process when install
        OucPluginUpdateAgent.getInstance(context).startDownLoadInstall(pluginNames, isInstantMode ? 1 : 3, callback);
    }

    /**
     * List form of the kill-process install, using modes 0 and 2 as the single-name version does.
     */
    public void startInstallAndKillProcess(List<String> pluginNames, IPluginUpdateStateListener callback,
                                           boolean isInstantMode) {
        OucPluginUpdateAgent.getInstance(context).startDownLoadInstall(pluginNames, isInstantMode ? 0 : 2, callback);
    }

    /**
     * List form of uninstall, always using mode 1.
     */
    public void startUninstall(List<String> pluginNames, IPluginUpdateStateListener callback) {
        // should be instant mode when uninstall
        OucPluginUpdateAgent.getInstance(context).startUninstall(pluginNames, 1, callback);
    }
}
