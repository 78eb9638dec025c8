/*
 * Resolves the cloud base URL and caches it in one shared instance, which the holder class
 * creates. getAccessUrl returns the cached value when it is non-empty and otherwise runs
 * initAccessUrl. That method tries three sources in order: the system property, then the
 * openAiGateway entry of the JSON file urlConfig.txt in the app files directory, then the
 * open_ai_url entry of domain.properties in the assets. If every source yields nothing, the field
 * stays empty and the next call searches again.
 */
package com.hihonor.intelligent.util;

import android.text.TextUtils;

import com.hihonor.intelligent.voicekit.VoiceKitContext;

import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseUrl配置项管理
 */
public class AccessUrlManager {
    private static final String LOG_TAG = "AccessUrlManager";

    private static final String PROP_ACCESS_URL_KEY = "intelli_cloud_access_url";

    private static final String URL_CONFIG_FILE = "domain.properties";

    private static final String AI_OPEN_CONFIG = "open_ai_url";

    private String accessUrl = "";

    private AccessUrlManager() {
    }

    /**
     * Returns an empty string when the files directory is missing, the file is absent, or reading
     * or parsing fails. A JSON object without openAiGateway also ends here, because getString
     * throws JSONException.
     */
    private String getAccessUrlFromConfigFile() {
        try {
            File filesDir = VoiceKitContext.getInstance()
                    .getContext().getFilesDir();
            if (filesDir == null) {
                LogUtil.warning(LOG_TAG, "filesDir is null");
                return "";
            }
            Optional<String> configResult = FileUtils.readUrlConfigFile(
                    filesDir.getCanonicalPath()
                            + File.separator + "urlConfig.txt");
            if (!configResult.isPresent()) {
                return "";
            }

            return (new JSONObject(configResult.get())).getString("openAiGateway");
        } catch (IOException | JSONException e) {
            LogUtil.warning(LOG_TAG, "get url from urlConfig exception:" + e.getMessage());
            return "";
        }
    }

    public static AccessUrlManager getInstance() {
        return AccessUrlManagerHolder.instance;
    }

    /**
     * Synchronized so that concurrent first calls do not interleave their writes to accessUrl.
     * Each step returns as soon as its source gives a non-empty value, so later sources are only
     * read when earlier ones are empty.
     */
    private synchronized void initAccessUrl() {
        accessUrl = SystemPropertiesUtils.getProp(PROP_ACCESS_URL_KEY, "");
        if (!TextUtils.isEmpty(accessUrl)) {
            LogUtil.info(LOG_TAG, "get url from system prop: " + accessUrl);
            return;
        }
        accessUrl = getAccessUrlFromConfigFile();
        if (!TextUtils.isEmpty(accessUrl)) {
            LogUtil.info(LOG_TAG, "get url from urlConfig:" + accessUrl);
            return;
        }
        Properties properties = FileUtils.loadAssetsProperties(VoiceKitContext
                .getInstance().getContext().getAssets(), URL_CONFIG_FILE);
        if (properties == null) {
            LogUtil.warning(LOG_TAG, "get properties fail:" + accessUrl);
            return;
        }
        // If the key is absent, getProperty returns null, so getAccessUrl can return null;
        // TextUtils.isEmpty treats null as empty, so the next call retries.
        accessUrl = properties.getProperty(AI_OPEN_CONFIG);
        LogUtil.info(LOG_TAG, "set url open url:" + StringUtil.getSecureString(accessUrl));
    }

    public String getAccessUrl() {
        if (!TextUtils.isEmpty(accessUrl)) {
            return accessUrl;
        }
        initAccessUrl();
        return accessUrl;
    }

    private static class AccessUrlManagerHolder {
        private static AccessUrlManager instance = new AccessUrlManager();
    }
}
