/*
 * Supplies the concrete gateway URLs as a lazily created singleton. initAccessUrl fills the fields
 * from the first source that yields data: a system property that sets all five gateways to one
 * URL, then urlConfig.txt in the app's files directory holding a JSON object keyed by gateway
 * name, then the JSON read through FileManager. That last one is parsed by Gson into a UrlConfig
 * and resolved by device region and a per-gateway suffix. Once accessUrl is non-empty, later calls
 * return at once and keep that result; an empty accessUrl lets getAccessUrl trigger another
 * attempt.
 */
package com.hihonor.intellianalytics.unifiedaccess.url;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intelligent.util.FileUtils;
import com.hihonor.intelligent.util.SystemPropertiesUtils;
import com.hihonor.intellianalytics.utils.tools.FileManager;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * url管理类
 */
public class AccessUrlManager extends AbstractUrlManager {
    private static final String LOG_TAG = "AccessUrlManager";

    /**
     * System property that, when non-empty, overrides every gateway URL with its own value.
     */
    private static final String PROP_ACCESS_URL_KEY = "intelli_cloud_access_url";
    private static final String FILE_NAME_OF_URL_CONFIG = "intelli_cloud_url_conf.json";

    private static final String URLCONFIG_TXT = "urlConfig.txt";

    /**
     * Suffixes are appended to the matched region group id to form the serviceUrl key; with a
     * group id "G1" this one looks up "G1_openAI", and the business gateway uses an empty suffix.
     */
    private static final String TAIL_OPEN_AI = "_openAI";

    private static final String TAIL_DATA_PLATFORM = "_dp";

    private static final String TAIL_VOICE = "_voice";
    private static final String TAIL_OFFICE = "_office";

    /**
     * getArea returns this constant regardless of which config was loaded.
     */
    private static final String CHINA_ZONE = "DR1";

    private String dataPlatformAccessUrl = "";

    /**
     * 单例
     *
     * @return 单例
     */
    public static AccessUrlManager getInstance() {
        return AccessUrlManagerHolder.instance;
    }

    /**
     * 区域
     *
     * @return 区域
     */
    public String getArea() {
        return CHINA_ZONE;
    }

    @Override
    protected String getDataPlatformUrl() {
        return dataPlatformAccessUrl;
    }

    @Override
    protected synchronized void initAccessUrl() {
        if (!TextUtils.isEmpty(accessUrl)) {
            return;
        }
        String propUrl = SystemPropertiesUtils.getProp(PROP_ACCESS_URL_KEY, "");
        if (!TextUtils.isEmpty(propUrl)) {
            dataPlatformAccessUrl = propUrl;
            voiceUrl = propUrl;
            officeUrl = propUrl;
            openAccessUrl = propUrl;
            // accessUrl is assigned last in each path because it is volatile and its being
            // non-empty is what ends further initialization.
            accessUrl = propUrl;
            RunLog.i(LOG_TAG, "get url from system prop: " + accessUrl);
            return;
        }
        FileManager fileManager = new FileManager(EnvironmentUtil.getAppContext());
        try {
            String urlConfigPath = EnvironmentUtil.getAppContext().getFilesDir().getCanonicalPath()
                    + File.separator + URLCONFIG_TXT;
            Optional<String> urlConfig = FileUtils.readUrlConfigFile(urlConfigPath);
            if (urlConfig.isPresent()) {
                JSONObject object = new JSONObject(urlConfig.get());
                // getString throws if a key is missing; fields assigned before that keep their new
                // values while accessUrl stays empty, so a later call retries.
                dataPlatformAccessUrl = object.getString("dataPlatformGateway");
                openAccessUrl = object.getString("openAiGateway");
                voiceUrl = object.getString("voiceGateway");
                officeUrl = object.getString("officeGateway");
                accessUrl = object.getString("businessGateway");
                RunLog.d(LOG_TAG, "success readUrlConfigFile");
            } else {
                // handle is the callback that receives the config file's stream.
                fileManager.read(FILE_NAME_OF_URL_CONFIG, this::handle);
            }
        } catch (IOException | JSONException e) {
            RunLog.e(LOG_TAG, "fileManager to load intelli_cloud_url_conf.json IOException | JSONException ", e);
        }
    }

    private void handle(InputStream inputStream) {
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            // readLine drops line breaks and lines are joined without a separator, which suits
            // JSON whose breaks only separate tokens.
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            RunLog.e(LOG_TAG, "readFile IOException:", e);
        }
        // Parsing runs even after a read error; Gson returns null for empty input, which
        // parseUrlConfig handles.
        parseUrlConfig(content.toString());
    }

    private void parseUrlConfig(String jsonStr) {
        UrlConfig urlConfig = null;
        try {
            urlConfig = GsonUtils.createInstanceByDefault().fromJson(jsonStr, UrlConfig.class);
        } catch (JsonSyntaxException e) {
            RunLog.e(LOG_TAG, "init url config bean JsonSyntaxException", e);
        }

        if (urlConfig == null) {
            RunLog.e(LOG_TAG, "urlConfig is null after parse json");
            return;
        }
        openAccessUrl = urlConfig.getUrlByLocale(TAIL_OPEN_AI);
        voiceUrl = urlConfig.getUrlByLocale(TAIL_VOICE);
        dataPlatformAccessUrl = urlConfig.getUrlByLocale(TAIL_DATA_PLATFORM);
        officeUrl = urlConfig.getUrlByLocale(TAIL_OFFICE);
        // The empty suffix looks up the bare group id as the business gateway key.
        accessUrl = urlConfig.getUrlByLocale("");
    }

    private static class AccessUrlManagerHolder {
        /**
         * The holder is initialized on the first getInstance call, and JVM class initialization
         * makes that creation lazy and thread-safe.
         */
        private static AccessUrlManager instance = new AccessUrlManager();
    }

    private AccessUrlManager() {
        // 空实现。
    }
}
