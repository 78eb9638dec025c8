/*
 * Fetches store detail data for one installed package and turns the JSON reply into an
 * AppDetailResponse. requestAppInfo builds the request body in buildRequestBody from the installed
 * version plus device and locale data. It posts that body to the host given by
 * AppStoreHostResolver with common headers, then hands any non-empty reply to parseAppInfo.
 * parseAppInfo fills at most one AppDetailInfo, applies the packageStrategy force flag, and runs
 * the installed version through isInVersionRange to decide whether push data is copied. Every
 * method catches Throwable, so callers always get a value back; transport failures and empty
 * bodies come back as code "-1".
 */
package app.appmarket;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import appinfo.AppDetailInfo;
import appinfo.AppDetailResponse;
import appinfo.DiffApkInfo;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import app.update.util.DeviceInfo2;
import app.update.util.JsonUtil2;
import app.update.util.LanguageUtil;
import app.update.util.Logger2;
import app.update.util.PackageInfoUtils;
import app.update.util.SystemInfo;
import app.util.SystemInfoUtil;

import http.HttpClientProvider;
import http.RequestHeaders;
import http.TraceLog;

/**
 * get app detail info Request.
 *
 */
public class AppDetailRequest {

    /**
     * 构建请求应用详情的请求体
     */
    private static String buildRequestBody(Context context, String packageName){
        // The object is filled step by step inside one try, so if a lookup throws part way, the
        // keys already added are still serialized and sent.
        JSONObject jsonObject = new JSONObject();
        try {
            // The installed version code of the target package is read once here and sent twice,
            // as oldVercode and as terminalInfo.thirdApkVer.
            long oldVersionCode = PackageInfoUtils.parseVersionCode(PackageInfoUtils.getVersionCode(PackageInfoUtils.getPackageInfo(context, packageName)));
            jsonObject.put("packageName", packageName);
            jsonObject.put("oldVercode", oldVersionCode);
            jsonObject.put("oldIdentifier", PackageInfoUtils.getIdentifier(context, packageName));

            // terminalInfo groups the device, locale, system-version and market-app version data
            // into one nested object under a single key.
            JSONObject terminalInfo = new JSONObject();
            terminalInfo.put("", PackageInfoUtils.parseVersionCode(PackageInfoUtils.getVersionCode(PackageInfoUtils.getPackageInfo(context, "com.hihonor.appmarket"))));
            terminalInfo.put("apkVerName", PackageInfoUtils.getVersionName(PackageInfoUtils.getPackageInfo(context, "com.hihonor.appmarket")));
            terminalInfo.put("country", DeviceInfo2.getCountry(context));
            terminalInfo.put("htype", SystemInfoUtil.getDeviceType());
            terminalInfo.put("language", LanguageUtil.getMappedLanguage());
            terminalInfo.put("languageTag", DeviceInfo2.getLanguageTag());
            terminalInfo.put("magicVersion", DeviceInfo2.getMagicVersion());
            terminalInfo.put("magicSysVersion", SystemInfo.getMagicSysVersion());
            terminalInfo.put("sysVersionPhysical", SystemInfo.getPhysicalSysVersion());
            terminalInfo.put("", DeviceInfo2.getTerminalProperty());
            terminalInfo.put("pName", "com.hihonor.appmarket");
            terminalInfo.put("thirdApkVer", oldVersionCode);
            terminalInfo.put("thirdApkVerName", PackageInfoUtils.getVersionName(PackageInfoUtils.getPackageInfo(context, packageName)));
            terminalInfo.put("thirdPkgName", packageName);
            // The timestamp is taken when the body is built, so two requests for the same package
            // never send identical bodies.
            terminalInfo.put("timestamp", System.currentTimeMillis());
            terminalInfo.put("userType", SystemInfoUtil.getUserType());
            terminalInfo.put("telecomOper", SystemInfo.getTelecomOperator());
            terminalInfo.put("deliveryCountry", SystemInfo.getDeliveryCountry());
            terminalInfo.put("androidApiVersion", DeviceInfo2.getAndroidApiVersion());
            // requestSource is the fixed value 9 on every request from this class.
            terminalInfo.put("requestSource", 9);

            // terminalInfo is attached only after all of its fields were put; if any of them
            // throws, the body goes out without terminalInfo at all.
            jsonObject.put("terminalInfo", terminalInfo);
        } catch (Throwable throwable) {
            Logger2.logWarning("AppMarketDetailRequest", "create params error");
        }

        // JSONObject.toString gives compact JSON; on an early failure it can be as small as an
        // empty object.
        return jsonObject.toString();
    }

    /**
     * Returns true when the strategy has no targetVersionInfos array or the array is empty, so an
     * absent range means no filtering. Otherwise it returns true only if some entry's inclusive
     * start..end range holds the version. Example: entries {start:100,end:200} and
     * {start:300,end:400} accept 150 and 300 but reject 250 and 401.
     */
    private static boolean isInVersionRange(JSONObject packageStrategy, long currentVersionCode) {
        JSONArray targetVersionInfos = JsonUtil2.getJsonArray(packageStrategy, "targetVersionInfos");
        if (targetVersionInfos == null || targetVersionInfos.length() == 0) {
            return true;
        }
        for (int index = 0; index < targetVersionInfos.length(); index++) {
            // Entries that cannot be read as objects are logged and skipped, and the scan goes on
            // to the next index.
            JSONObject versionInfo = null;
            try {
                versionInfo = targetVersionInfos.getJSONObject(index);
            } catch (Throwable throwable) {
                Logger2.logWarning("AppMarketDetailRequest", "checkIsInRange, parse Info error " + throwable);
            }
            if (versionInfo == null) {
                continue;
            }
            // A missing start or end defaults to -1, which the next check treats as an unusable
            // entry.
            long range_from = JsonUtil2.getLong(versionInfo, "start", -1L);
            long range_to = JsonUtil2.getLong(versionInfo, "end", -1L);
            // Both bounds are inclusive, so version 200 matches {start:100,end:200}.
            if (range_from < 0 || range_to < 0 || currentVersionCode < range_from || currentVersionCode > range_to) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * 解析json响应内容
     */
    private static AppDetailResponse parseAppInfo(Context context, String packageName, String result){
        // The same response object is returned on every path, including a parse failure, and keeps
        // whatever fields were set before the throw.
        AppDetailResponse response = new AppDetailResponse();
        try {
            JSONObject reposeJson = new JSONObject(result);

            // errorCode and errorMessage are copied as strings without checking them, so the
            // caller decides what counts as success.
            response.setCode(JsonUtil2.getString(reposeJson, "errorCode"));
            response.setMessage(JsonUtil2.getString(reposeJson, "errorMessage"));

            // The list is attached before "data" is checked, so a reply without data still gives a
            // non-null, empty list.
            List<AppDetailInfo> dataList = new ArrayList<>();
            response.setData(dataList);

            JSONObject appInfoJson = JsonUtil2.getJsonObject(reposeJson, "data");
            if (appInfoJson == null) {
                Logger2.logWarning("AppMarketDetailRequest", "data is null");
                return response;
            }

            // A reply holds one app object, so the list never has more than one entry.
            AppDetailInfo detailInfo = new AppDetailInfo();
            dataList.add(detailInfo);

            detailInfo.setAppName(JsonUtil2.getString(appInfoJson, "appName"));
            detailInfo.setPkgName(JsonUtil2.getString(appInfoJson, "packageName"));
            detailInfo.setAppDetail(JsonUtil2.getString(appInfoJson, ""));
            detailInfo.setIconAddr(JsonUtil2.getString(appInfoJson, "iconUrl"));
            detailInfo.setAppExtra(JsonUtil2.getString(appInfoJson, ""));
            detailInfo.setApkSize(JsonUtil2.getLongOrZero(appInfoJson, "fileSize"));
            detailInfo.setPkgChannel(JsonUtil2.getString(appInfoJson, "pkgChannel"));
            detailInfo.setSubChannel(JsonUtil2.getString(appInfoJson, "subChannel"));
            // Silent update is always off and notification display always on for entries built
            // here.
            detailInfo.setSilentUpdate(false);  // 默认非静默更新
            detailInfo.setShowNotification(true);   // 设置更新模式，默认通知栏展示

            // 是否存在增量包
            JSONObject diffInfoJson = JsonUtil2.getJsonObject(appInfoJson, "diffApk");
            // A diffApk object switches the entry to diff mode 1 and records only the patch size;
            // without it, patch info stays unset.
            if (diffInfoJson != null) {
                DiffApkInfo diffApkInfo = new DiffApkInfo();
                detailInfo.setPatchInfo(diffApkInfo);
                detailInfo.setDiffMode(1);

                diffApkInfo.setPatchSize(JsonUtil2.getLongOrZero(diffInfoJson, "fileSize"));
            }

            boolean isFroce = false;
            String forcedStr = JsonUtil2.getString(appInfoJson, "forced");
            Logger2.logInfo("AppMarketDetailRequest", "forcedStr=" + forcedStr);
            if ("".equalsIgnoreCase(forcedStr)) {
                isFroce = true;
            }

            // 校验升级策略
            boolean isAllow2Push = true;
            // Stays 0 when there is no packageStrategy and is then used only in the log message at
            // the end.
            long currentVersionCode = 0;
            JSONObject packageStrategy = JsonUtil2.getJsonObject(appInfoJson, "packageStrategy");
            if (packageStrategy != null) {
                if (packageStrategy.has("forceUpdate")) {
                    // When forceUpdate is present it replaces the result of the "forced" string
                    // check: 0 means forced, and any other value, including the default 1, means
                    // not forced. Example: forceUpdate 0 gives isFroce true, and forceUpdate 2
                    // gives false.
                    int forceUpdate = JsonUtil2.getInt(packageStrategy, "forceUpdate", 1);  // 默认是1
                    Logger2.logInfo("AppMarketDetailRequest", "force flag=" + forceUpdate);
                    isFroce = (forceUpdate == 0);
                }

                // 升级指定版本的升级策略：版本更新策略
                currentVersionCode = PackageInfoUtils.parseVersionCode(PackageInfoUtils.getVersionCode(PackageInfoUtils.getPackageInfo(context, packageName)));
                // The installed version is read again here rather than taken from the request
                // body, so it reflects the device at parse time.
                isAllow2Push = isInVersionRange(packageStrategy, currentVersionCode);
            } else {
                Logger2.logInfo("AppMarketDetailRequest", "package strategy is null"); // 不进行业务升级策略过滤
            }

            // 设置强制升级标记
            detailInfo.setForced(isFroce ? "" : "");
            // 根据业务升级策略设置是否支持推送
            if (isAllow2Push) {
                detailInfo.setPushData(JsonUtil2.getString(appInfoJson, ""));
            } else {
                // Outside the range only push data is left unset; the detail entry itself is still
                // returned.
                Logger2.logInfo("AppMarketDetailRequest", "current version not in range, " + currentVersionCode);
            }
        } catch (Throwable throwable) {
            Logger2.logError("AppMarketDetailRequest", "parse App Info error " + throwable);
        }

        return response;
    }

    /**
     * 远程获取应用程序详情信息
     */
    public static AppDetailResponse requestAppInfo(Context context, String packageName) {
        // Runs the whole round trip on the calling thread, because the call below is OkHttp's
        // blocking execute.
        Logger2.logInfo("AppMarketDetailRequest", "request app info " + packageName);
        try {
            String requestBody = buildRequestBody(context, packageName);
            TraceLog.log("requestBody:" + requestBody);
            MediaType mediaType = MediaType.parse("application/json");
            OkHttpClient httpClient  = HttpClientProvider.getClient();

            // The body is sent as JSON text from buildRequestBody, even when that text is partial.
            RequestBody body = RequestBody.create(requestBody, mediaType);
            Request.Builder requestBuilder = new Request.Builder()
                    .url(AppStoreHostResolver.getHost(context) + "/distapi/updatersdkapi/v1/detail/base/query")
                    .post(body);
            // The common headers must be added before build(), because the built Request is
            // immutable.
            RequestHeaders.addCommonHeaders(context, requestBuilder);

            Response response = httpClient.newCall(requestBuilder.build()).execute();
            // Only the HTTP status is logged; it is not checked, so an error status with a body is
            // still parsed like a success.
            Logger2.logInfo("AppMarketDetailRequest", "code=" + response.code());
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // string() reads the whole body into memory, which can only be done once per
                // response.
                String responseBodyString = responseBody.string();
                TraceLog.log("responseBody:" + responseBodyString);
                // An empty body falls through to the generic "-1" response at the end.
                if (!TextUtils.isEmpty(responseBodyString)) {
                    return parseAppInfo(context, packageName, responseBodyString);
                }
            } else {
                Logger2.logInfo("AppMarketDetailRequest", "response body is null");
            }
        } catch (Throwable throwable) {
            Logger2.logError("AppMarketDetailRequest", "execute error " + throwable);
            // Any throw, from host lookup through network I/O, becomes code "-1" with the
            // throwable's text as the message.
            AppDetailResponse response = new AppDetailResponse();
            response.setCode(String.valueOf(-1));
            response.setMessage(throwable.toString());
            return response;
        }
        // Reached only when the body is null or empty.
        Logger2.logInfo("AppMarketDetailRequest", "response data is null");
        AppDetailResponse response1 = new AppDetailResponse();
        response1.setCode(String.valueOf(-1));
        response1.setMessage("response data is null");
        return response1;
    }

}
