/*
 * Reads the offline-collection JSON config files, whose paths come from CollectionCotaCfgManager,
 * and answers two kinds of query: which "package#activity" keys map to which collection type, and
 * which parse rule applies to an activity. getActivityListMap and getVideoNoteIdListMap clear
 * their lists and reread the files on every call, so config updates show up without any reset. The
 * three loaders share mConfigData as scratch space, and each one overwrites it with the text of
 * the file it read. Parse rules are read from their own file on demand, and the last rule returned
 * is kept in mAppParseRuleInfo so that an exact activity match can skip the file. The class is a
 * lazily created singleton.
 */
package com.hihonor.notes.offlinecollect.config;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.notes.HnNotePadApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.hihonor.baselib.utils.CommonUtils2;

@annotations.ClassMarker
public class CollectionConfigManager {
    /**
     * Type codes stored as map values by getActivityListMap. A key listed under several types
     * keeps the last one written, in the order picture, web, video: video beats web, and web beats
     * picture.
     */
    private static Integer COLLECTION_TYPE_PICTURE = 3;

    private static Integer COLLECTION_TYPE_VIDEO_NOTE = 2;

    private static Integer COLLECTION_TYPE_WEB = 1;

    /**
     * These keys, together with VIDEO_ID_LIST and APP_INFO, are the JSON names the loaders look up
     * under the top-level "appinfo" object.
     */
    private static String PICTURE_APP_LIST = "picture_applist";

    private static String TAG = "CollectionConfigManager";

    private static String VIDEO_APP_LIST = "video_applist";

    private static String VIDEO_ID_LIST = "video_idlist";

    /**
     * Video entries reach the activity map only while this package is installed;
     * COLLECT_CENTER_PKG_NAME plays the same role for picture entries.
     */
    private static String VIDEO_NOTE_PKG_NAME = "com.hihonor.collect";

    private static String WEB_APP_LIST = "web_applist";

    public static String COLLECT_CENTER_PKG_NAME = "com.hihonor.collectcenter";

    private static String APP_INFO = "appinfo";

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile CollectionConfigManager mCollectionCfgManager;

    /**
     * Text of the most recent file read; readFile sets it and each loader assigns it again, so
     * after a failed read it is null.
     */
    String mConfigData = null;

    /**
     * Rule cache: the last rule returned by getAppParseRuleInfoObj, or whatever
     * setAppParseRuleInfoObj stored; it is checked before the parse rule file is read.
     */
    private AppParseRuleInfo mAppParseRuleInfo;

    /**
     * The three lists and the id map are replaced wholesale by Gson output after a successful
     * load, and they keep their previous (possibly just cleared) contents when a load fails.
     */
    private List<AppListInfo> mPictureAppListInfo = new ArrayList<>();

    private List<AppListInfo> mVideoAppListInfo = new ArrayList<>();

    /**
     * Built from the "video_idlist" JSON object: each key maps to a list of strings.
     */
    private Map<String, ArrayList<String>> mVideoIdListMap = new HashMap<>();

    private List<AppListInfo> mWebAppListInfo = new ArrayList<>();

    private CollectionConfigManager() {
    }

    public static CollectionConfigManager getInstance() {
        // The first check avoids taking the lock once the instance exists; the second check inside
        // the lock stops two threads from both creating one.
        if (mCollectionCfgManager == null) {
            synchronized (CollectionConfigManager.class) {
                if (mCollectionCfgManager == null) {
                    mCollectionCfgManager = new CollectionConfigManager();
                }
            }
        }
        return mCollectionCfgManager;
    }

    /**
     * Returns the whole file as UTF-8 text, or null when the path is empty, the file is missing or
     * reading fails.
     */
    private String readFile(String defConfigFile) {
        Log.i(TAG, "readFile defConfigFile=" + defConfigFile);
        if (TextUtils.isEmpty(defConfigFile)) {
            Log.w(TAG, "readFile defConfigFile is null.");
            return null;
        }
        File readFile = new File(defConfigFile);
        if (!readFile.exists()) {
            Log.w(TAG, "Unable to find config file");
            return null;
        }
        FileInputStream fileInputStream = null;
        try {
            try {
                fileInputStream = new FileInputStream(readFile);
                // The buffer is sized from available() and filled by a single read; the string is
                // then decoded from all size bytes as UTF-8.
                int size = fileInputStream.available();
                byte[] buffer = new byte[size];
                fileInputStream.read(buffer);
                String content = new String(buffer, 0, size, "UTF-8");
                mConfigData = content;
                return content;
            } catch (IOException unused) {
                Log.w(TAG, "failed to read asset file");
                return null;
            }
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException unused2) {
                    Log.w(TAG, "failed to close ios");
                }
            }
        }
    }

    /**
     * Replaces the rule cache, so a later lookup whose activity exactly matches this rule's list
     * returns this object without reading the file.
     */
    public void setAppParseRuleInfoObj(AppParseRuleInfo appParseRuleInfo) {
        mAppParseRuleInfo = appParseRuleInfo;
    }

    /**
     * A null or empty activity gives null. For a cache hit, the cached rule must have a non-empty
     * activity list and either no package name or one equal to packageName, and activityName must
     * equal one of its comma-separated entries exactly: with "a.Main,a.Web" cached, "a.Web" hits
     * but "a.WebX" does not.
     */
    public AppParseRuleInfo getAppParseRuleInfoObj(String activityName, String packageName) {
        if (activityName == null || activityName.isEmpty()) {
            Log.e(TAG, "parse rule object, activity is null");
            return null;
        }
        AppParseRuleInfo appParseRuleInfo = mAppParseRuleInfo;
        if (appParseRuleInfo != null && !TextUtils.isEmpty(appParseRuleInfo.getActivityInfo()) && (TextUtils.isEmpty(mAppParseRuleInfo.getPackageName()) || (!TextUtils.isEmpty(packageName) && packageName.equals(mAppParseRuleInfo.getPackageName())))) {
            for (String cachedActivity : mAppParseRuleInfo.getActivityInfo().split(",")) {
                if (activityName.equals(cachedActivity)) {
                    Log.i(TAG, "get parseRule for collect center");
                    return mAppParseRuleInfo;
                }
            }
        }
        // On a cache miss the rule file is read again on every call; a missing or unreadable file
        // gives null.
        String ruleJson = FileUtils2.readStringFromFile(CollectionCotaCfgManager.getInstance().getParseRuleConfigFile());
        if (ruleJson == null) {
            Log.e(TAG, "parse rule info is null");
            return null;
        }
        try {
            // Gson returns null for empty input, which gives a null result here.
            CollectionParseRuleJson collectionParseRuleJson = new Gson().fromJson(ruleJson, CollectionParseRuleJson.class);
            if (collectionParseRuleJson == null) {
                return null;
            }
            List<String> userAgentList = collectionParseRuleJson.getUserAgentList();
            AppParseRuleInfo matchedRule = new AppParseRuleInfo();
            Boolean matched = Boolean.FALSE;
            // Every rule is scanned and there is no exit from the outer loop, so the last matching
            // rule wins; the break only ends the scan of the current rule's activities.
            Iterator<AppParseRuleInfo> it = collectionParseRuleJson.getAppParseRuleInfo().iterator();
            while (it.hasNext()) {
                AppParseRuleInfo rule = it.next();
                // Unlike the cache check, this uses substring matching: the rule entry
                // "WebActivity" matches "com.x.WebActivityV2". An empty activityInfo splits to a
                // single empty string, which every name contains, so such a rule matches any
                // activity.
                for (String ruleActivity : rule.getActivityInfo().split(",")) {
                    if (activityName.contains(ruleActivity)) {
                        // The package filter passes when the rule names no package, when the
                        // caller gives none, or when the two are equal.
                        if (TextUtils.isEmpty(rule.getPackageName()) || TextUtils.isEmpty(packageName) || packageName.equals(rule.getPackageName())) {
                            matched = Boolean.TRUE;
                            // The user agent index is 1-based: index 2 selects
                            // userAgentList.get(1), while 0 or any value above the list size
                            // leaves the user agent untouched.
                            if (rule.getUserAgentIndex() > 0 && rule.getUserAgentIndex() <= userAgentList.size()) {
                                rule.setUserAgent(userAgentList.get(rule.getUserAgentIndex() - 1));
                            }
                            // The returned rule is the parsed object itself, so its user agent and
                            // lists are set on that instance.
                            matchedRule = rule;
                            break;
                        } else {
                            Log.i(TAG, "get parse rule, package names are not the same, continue");
                        }
                    }
                }
            }
            Log.i(TAG, "get parseRule " + matched);
            List<String> webViewList = collectionParseRuleJson.getWebViewList();
            List<String> forceMhtList = collectionParseRuleJson.getForceMhtList();
            List<String> validUrlWebViews = collectionParseRuleJson.getValidUrlWebViews();
            // The global lists are attached even when nothing matched, so a failed match returns a
            // fresh AppParseRuleInfo that carries only these lists.
            matchedRule.setWebViewList(webViewList);
            matchedRule.setForceMhtList(forceMhtList);
            matchedRule.setValidUrlWebViews(validUrlWebViews);
            // The result is cached whether or not it matched.
            mAppParseRuleInfo = matchedRule;
            return matchedRule;
        } catch (JsonSyntaxException unused) {
            Log.e(TAG, "parse rule json convert to object failed!");
            return null;
        }
    }

    /**
     * Returns "" for an empty activity or when no rule object is produced, and otherwise the rule
     * serialized to JSON by Gson.
     */
    public String getParseRulePattern(String activityName, String packageName) {
        if (activityName == null || activityName.isEmpty()) {
            Log.e(TAG, "Parse rule pattern, activity is null");
            return "";
        }
        return appParseRuleInfoToStr(getAppParseRuleInfoObj(activityName, packageName));
    }

    /**
     * A null rule gives "" rather than Gson's "null".
     */
    public String appParseRuleInfoToStr(AppParseRuleInfo appParseRuleInfo) {
        if (appParseRuleInfo == null) {
            return "";
        }
        try {
            return new Gson().toJson(appParseRuleInfo);
        } catch (JsonSyntaxException unused) {
            Log.e(TAG, "parse rule object convert to string failed!");
            return "";
        }
    }

    // Keys are "packageName#activityName", values the collection type.
    public Map<String, Integer> getActivityListMap() {
        // The lists are cleared before loading, and the loaders assign only on success, so a file
        // that is missing or malformed contributes no entries instead of stale ones.
        Log.i(TAG, "getActivityListMap.");
        ConcurrentHashMap activityTypeMap = new ConcurrentHashMap();
        mWebAppListInfo.clear();
        mVideoAppListInfo.clear();
        mPictureAppListInfo.clear();
        String gestureConfigFile = CollectionCotaCfgManager.getInstance().getGestureConfigFile();
        String videoGestureConfigFile = CollectionCotaCfgManager.getInstance().getVideoGestureConfigFile();
        String pictureGestureConfigFile = CollectionCotaCfgManager.getInstance().getPictureGestureConfigFile();
        loadConfig(gestureConfigFile);
        loadVideoNoteConfig(videoGestureConfigFile);
        loadPictureConfig(pictureGestureConfigFile);
        HnNotePadApplication application = HnNotePadApplication.getInstance();
        // Picture entries are added only when the collect-center package is installed; entries
        // with a null activity list are skipped.
        if (mPictureAppListInfo == null || application == null || !CommonUtils2.isPackageInstalled(application, COLLECT_CENTER_PKG_NAME)) {
            Log.w(TAG, "getActivityListMap mPictureAppListInfo is null");
        } else {
            Log.i(TAG, "getActivityListMap mPictureAppListInfo=" + mPictureAppListInfo.size());
            for (AppListInfo appListInfo : mPictureAppListInfo) {
                List<String> activityList = appListInfo.getActivityList();
                String packageName = appListInfo.getPackageName();
                if (activityList != null) {
                    Iterator<String> it = activityList.iterator();
                    while (it.hasNext()) {
                        // Example: package "com.a" with activity "Main" gives the key "com.a#Main"
                        // with the value 3.
                        activityTypeMap.put(packageName + "#" + it.next(), COLLECTION_TYPE_PICTURE);
                    }
                } else {
                    Log.w(TAG, "getActivityListMap activityList is null");
                }
            }
        }
        // Web entries are added whatever packages are installed, and they overwrite picture
        // entries with the same key.
        if (mWebAppListInfo != null) {
            Log.i(TAG, "getActivityListMap mAppListInfo=" + mWebAppListInfo.size());
            for (AppListInfo webAppInfo : mWebAppListInfo) {
                List<String> webActivityList = webAppInfo.getActivityList();
                String webPackageName = webAppInfo.getPackageName();
                if (webActivityList != null) {
                    Iterator<String> webIt = webActivityList.iterator();
                    while (webIt.hasNext()) {
                        activityTypeMap.put(webPackageName + "#" + webIt.next(), COLLECTION_TYPE_WEB);
                    }
                } else {
                    Log.w(TAG, "getActivityListMap activityList is null");
                }
            }
        } else {
            Log.w(TAG, "getActivityListMap mAppListInfo is null");
        }
        // Video entries are written last, so they overwrite web or picture entries with the same
        // key.
        if (mVideoAppListInfo == null || application == null || !CommonUtils2.isPackageInstalled(application, VIDEO_NOTE_PKG_NAME)) {
            Log.w(TAG, "getActivityListMap mVideoAppListInfo is null");
        } else {
            Log.i(TAG, "getActivityListMap mVideoAppListInfo=" + mVideoAppListInfo.size());
            for (AppListInfo videoAppInfo : mVideoAppListInfo) {
                List<String> videoActivityList = videoAppInfo.getActivityList();
                String videoPackageName = videoAppInfo.getPackageName();
                if (videoActivityList != null) {
                    Iterator<String> videoIt = videoActivityList.iterator();
                    while (videoIt.hasNext()) {
                        activityTypeMap.put(videoPackageName + "#" + videoIt.next(), COLLECTION_TYPE_VIDEO_NOTE);
                    }
                } else {
                    Log.w(TAG, "getActivityListMap activityList is null");
                }
            }
        }
        Log.i(TAG, "getActivityListMap size" + activityTypeMap.size());
        return activityTypeMap;
    }

    /**
     * Reloading the video file also replaces mVideoAppListInfo. The returned map is the field
     * itself, not a copy, and it stays empty if the load fails.
     */
    public Map<String, ArrayList<String>> getVideoNoteIdListMap() {
        Log.i(TAG, "getVideoIdListMap.");
        mVideoIdListMap.clear();
        loadVideoNoteConfig(CollectionCotaCfgManager.getInstance().getVideoGestureConfigFile());
        return mVideoIdListMap;
    }

    /**
     * Extracts appinfo.web_applist; if either key is missing, a JSONException is logged and
     * mWebAppListInfo is left as it was.
     */
    private void loadConfig(String configFile) {
        Log.i(TAG, "loadConfig.");
        mConfigData = readFile(configFile);
        if (TextUtils.isEmpty(mConfigData)) {
            Log.w(TAG, "loadConfig mConfigData is null.");
            return;
        }
        try {
            // org.json locates the nested array, and its text is handed to Gson so that the
            // entries bind to typed AppListInfo objects.
            String appListJson = new JSONObject(mConfigData).getJSONObject(APP_INFO).getJSONArray(WEB_APP_LIST).toString();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // AppListInfo elements and not maps.
            Type listType = new TypeToken<List<AppListInfo>>() {
            }.getType();
            mWebAppListInfo = (List) new Gson().fromJson(appListJson, listType);
        } catch (JSONException unused) {
            Log.w(TAG, "exception while loading config file");
        }
    }

    /**
     * Same flow as loadConfig, for appinfo.picture_applist and mPictureAppListInfo.
     */
    private void loadPictureConfig(String configFile) {
        Log.i(TAG, "loadPictureConfig.");
        mConfigData = readFile(configFile);
        if (TextUtils.isEmpty(mConfigData)) {
            Log.w(TAG, "loadPictureConfig mConfigData is null.");
            return;
        }
        try {
            String appListJson = new JSONObject(mConfigData).getJSONObject(APP_INFO).getJSONArray(PICTURE_APP_LIST).toString();
            Type listType = new TypeToken<List<AppListInfo>>() {
            }.getType();
            mPictureAppListInfo = (List) new Gson().fromJson(appListJson, listType);
        } catch (JSONException unused) {
            Log.w(TAG, "exception while loading Picture config file");
        }
    }

    /**
     * Both JSON extractions run before either field is assigned, so if either key is missing
     * neither mVideoIdListMap nor mVideoAppListInfo changes.
     */
    private void loadVideoNoteConfig(String configFile) {
        Log.i(TAG, "loadVideoNoteConfig.");
        mConfigData = readFile(configFile);
        if (TextUtils.isEmpty(mConfigData)) {
            Log.w(TAG, "loadVideoNoteConfig mConfigData is null.");
            return;
        }
        try {
            JSONObject configJson = new JSONObject(mConfigData);
            String videoIdListJson = configJson.getJSONObject(APP_INFO).getJSONObject(VIDEO_ID_LIST).toString();
            String videoAppListJson = configJson.getJSONObject(APP_INFO).getJSONArray(VIDEO_APP_LIST).toString();
            Type idMapType = new TypeToken<Map<String, ArrayList<String>>>() {
            }.getType();
            Type appListType = new TypeToken<List<AppListInfo>>() {
            }.getType();
            mVideoIdListMap = (Map) new Gson().fromJson(videoIdListJson, idMapType);
            mVideoAppListInfo = (List) new Gson().fromJson(videoAppListJson, appListType);
        } catch (JSONException unused) {
            Log.w(TAG, "exception while loading VideoNote config file");
        }
    }
}
