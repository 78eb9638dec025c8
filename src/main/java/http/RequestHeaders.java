/*
 * Adds a fixed set of headers to an OkHttp Request.Builder: device model, Android and system
 * versions, region, trace and uuid identifiers, and version codes of a fixed market package and of
 * the calling app. The caller still sets the URL, the method and the body, and builds the request.
 */
package http;

import android.content.Context;

import okhttp3.Request;

import app.update.util.DeviceInfo2;
import app.update.util.IdentityInfo;
import app.update.util.PackageInfoUtils;
import app.update.util.SystemInfo;

import com.dorbebex.updater.upsdk.UpdateSdkConstants;

/**
 * Adds the common device and app headers to a request.
 */

public class RequestHeaders {
    /**
     * Every value is joined to "" so that a null result is sent as the text "null" rather than
     * being passed to addHeader as null. addHeader appends and does not replace, so calling this
     * twice on one builder sends each header twice. apkVer reads a fixed package name, while
     * thirdApkVer and thirdPkgName describe the app that owns the context.
     */
    public static void addCommonHeaders(Context context, Request.Builder builder) {
        builder.addHeader("androidVersion", "" + DeviceInfo2.getAndroidVersion())
                .addHeader("apkVer", "" + PackageInfoUtils.getVersionCode(PackageInfoUtils.getPackageInfo(context, "com.hihonor.appmarket")))
                .addHeader("areaId", "" + DeviceInfo2.getCountry(context))
                .addHeader("model", "" + DeviceInfo2.getModel())
                .addHeader("modelReal", "" + SystemInfo.getRealModel())
                .addHeader("sysVersion", "" + DeviceInfo2.getSysVersion())
                .addHeader("magicSysVersion", "" + SystemInfo.getMagicSysVersion())
                .addHeader("sysVersionPhysical", "" + SystemInfo.getPhysicalSysVersion())
                .addHeader("thirdApkVer", "" + PackageInfoUtils.getVersionCode(PackageInfoUtils.getPackageInfo(context, context.getPackageName()))).addHeader("traceId", "" + IdentityInfo.getTraceId())
                .addHeader("x-uuid", "" + IdentityInfo.getUuid(context))
                .addHeader("unionSdkVer", "" + UpdateSdkConstants.sdkId)
                .addHeader("unionSdkPkg", "com.dorbebex.updater.upsdk")
                .addHeader("thirdPkgName", "" + context.getPackageName());
    }

}
