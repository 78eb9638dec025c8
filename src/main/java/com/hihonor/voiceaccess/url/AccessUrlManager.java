/*
 * Resolves the four gateway URLs for one process-wide instance, trying sources in priority order:
 * a system property that sets all four to one value, then a JSON file in the app's files
 * directory, then a blocking GRS lookup by country. initAccessUrl is synchronized and returns at
 * once when accessUrl is set, so concurrent first callers run the lookup once. Each source writes
 * accessUrl last, and that field alone decides whether the next source is tried.
 */
package com.hihonor.voiceaccess.url;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.hihonor.voiceaccess.utils.EnvironmentUtil;
import com.hihonor.voiceaccess.utils.log.RunLog;
import com.hihonor.voiceaccess.utils.properties.SystemPropertiesUtils;
import com.hihonor.voiceaccess.utils.tools.FileManager;
import com.hihonor.voiceaccess.utils.tools.GsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessUrlManager extends AbstractUrlManager {
    private static final String LOG_TAG = "AccessUrlManager";

    private static final String TAIL_OPEN_AI = "_openAI";

    private static final String TAIL_DATA_PLATFORM = "_dp";

    /**
     * files目录下的URL配置文件
     */
    private static final String URLCONFIG_TXT = "urlConfig.txt";

    private static final String TAIL_VOICE = "_voice";

    /**
     * Assets中的配置好的URL配置文件
     */
    private static final String FILE_NAME_OF_URL_CONFIG = "voice_cloud_url_conf.json";

    private static final String PROP_ACCESS_URL_KEY = "intelli_cloud_access_url";

    private String dataPlatformAccessUrl = "";

    private AccessUrlManager() {
    }

    /**
     * Holder idiom: the instance is created when AccessUrlManagerHolder is first loaded, which the
     * JVM does once, on the first call.
     */
    public static AccessUrlManager getInstance() {
        return AccessUrlManager.AccessUrlManagerHolder.instance;
    }

    @Override
    protected String getDataPlatformUrl() {
        return dataPlatformAccessUrl;
    }

    @Override
    protected synchronized void initAccessUrl() {
        // Checking again inside the lock lets a thread that waited behind another initialiser
        // return without repeating the lookup.
        if (!TextUtils.isEmpty(accessUrl)) {
            return;
        }

        // 1. get accessUrl from Properties
        String propUrl = SystemPropertiesUtils.getProp(PROP_ACCESS_URL_KEY, "");
        if (!TextUtils.isEmpty(propUrl)) {
            dataPlatformAccessUrl = propUrl;
            voiceUrl = propUrl;
            openAccessUrl = propUrl;
            // accessUrl is volatile and written after the other three, so a reader that sees it
            // non-empty also sees the others.
            accessUrl = propUrl;
            RunLog.i(LOG_TAG, "get url from system prop:" + accessUrl);
            return;
        }

        // 2. get accessUrl from config file
        getUrlFromFiles();
        // getString throws on the first missing key, so fields read before it keep their file
        // values; accessUrl is read last, so any missing key sends control on to GRS.
        if (!TextUtils.isEmpty(accessUrl)) {
            RunLog.i(LOG_TAG, "get url from files:" + accessUrl);
            return;
        }

        // 3. get accessUrl from GRS
        getUrlByGrs();
        // With a serving, all four fields are overwritten; after a failed query they come back
        // null, so accessUrl counts as empty and getAccessUrl retries later.
        RunLog.i(LOG_TAG, "get url from grs:" + accessUrl);
    }

    /**
     * 从文件中获取url
     */
    private void getUrlFromFiles() {
        FileManager fileManager = new FileManager(EnvironmentUtil.getAppContext());
        // 从文件获取url
        try {
            // The path is the canonical files directory plus "urlConfig.txt"; an empty Optional
            // leaves every field untouched.
            Optional<String> optionalString = fileManager.readUrlConfigFile(EnvironmentUtil.getAppContext().getFilesDir().getCanonicalPath() + File.separator + URLCONFIG_TXT);
            if (optionalString.isPresent()) {
                JSONObject configJSON = new JSONObject(optionalString.get());
                dataPlatformAccessUrl = configJSON.getString("dataPlatformGateway");
                openAccessUrl = configJSON.getString("openAiGateway");
                voiceUrl = configJSON.getString("voiceGateway");
                accessUrl = configJSON.getString("businessGateway");
            }
        } catch (IOException | JSONException e) {
            RunLog.e(LOG_TAG, "getAccessUrlFromFiles Exception", e);
        }
    }

    /**
     * 从grs获取url
     */
    private void getUrlByGrs() {
        GrsHelper grsHelper = new GrsHelper();
        // The country may still be empty here; GrsHelper then resolves a code for the request
        // itself.
        GrsHelper.GrsServing grsServing = grsHelper.getGrsServing(getCountriesOrAreas());
        if (grsServing != null) {
            openAccessUrl = grsServing.getOpenAccessUrl();
            voiceUrl = grsServing.getVoiceUrl();
            dataPlatformAccessUrl = grsServing.getDataPlatformAccessUrl();
            accessUrl = grsServing.getAccessUrl();
        }
    }

    /**
     * 从assets中获取URL。
     */
    private void getUrlFormAssets() {
        Context context = EnvironmentUtil.getAppContext();
        if (context == null) {
            return;
        }
        FileManager fileManager = new FileManager(context);

        try {
            // The lambda receives the stream for the assets file; an IOException is logged and
            // swallowed.
            fileManager.read(FILE_NAME_OF_URL_CONFIG, inputStream -> handleAssetsConfigFile(inputStream));
        } catch (IOException e) {
            RunLog.e(LOG_TAG, "getAccessUrlFormAssets IOException ", e);
        }
    }

    /**
     * 处理urlConfig文件
     *
     * @param inputStream 输入流
     * @throws IOException IO异常
     */
    private void handleAssetsConfigFile(InputStream inputStream) throws IOException {
        // 文件流读取
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String line;
        // Lines are joined without separators, which is harmless for JSON because line breaks
        // there are only whitespace.
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line);
        }
        // json字符串 --> Bean
        String urlConfigJSONStr = stringBuilder.toString();
        UrlConfig urlConfig = null;
        try {
            urlConfig = GsonUtils.createInstanceByDefault()
                    .fromJson(urlConfigJSONStr, UrlConfig.class);
        } catch (JsonSyntaxException e) {
            RunLog.e(LOG_TAG, "init url config bean JsonSyntaxException", e);
        }

        // Gson returns null for empty input, and a syntax error also leaves urlConfig null, so
        // both end here with the fields unchanged.
        if (urlConfig == null) {
            RunLog.e(LOG_TAG, "urlConfig is null after parse json");
            return;
        }

        // Keys are the matched group id plus a suffix: for id "A1" they are "A1", "A1_openAI",
        // "A1_voice" and "A1_dp".
        accessUrl = urlConfig.getUrlByLocale("");
        openAccessUrl = urlConfig.getUrlByLocale(TAIL_OPEN_AI);
        voiceUrl = urlConfig.getUrlByLocale(TAIL_VOICE);
        dataPlatformAccessUrl = urlConfig.getUrlByLocale(TAIL_DATA_PLATFORM);
    }

    private static class AccessUrlManagerHolder {
        private static AccessUrlManager instance = new AccessUrlManager();
    }
}
