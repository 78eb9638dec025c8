/*
 * Checks that AppDetailRequest's private static parseAppInfo compares a version range with the
 * version of the package it was asked about, not with the app's own version. The test installs a
 * second package in Robolectric's package manager and builds a response whose only range fits that
 * package. It then calls parseAppInfo by reflection and reads the private pushData of the first
 * parsed entry.
 */
package app.appmarket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import appinfo.AppDetailInfo;
import appinfo.AppDetailResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class AppDetailRequestTest {
    @Test
    public void versionRangeIsCheckedAgainstTheRequestedPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long own = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // Ten above the app's own version code, so a range of exactly own + 10 fits this package
        // and cannot fit the app itself.
        other.setLongVersionCode(own + 10);
        shadowOf(app.getPackageManager()).installPackage(other);
        JSONObject range = new JSONObject().put("start", own + 10).put("end", own + 10);
        JSONObject strategy = new JSONObject().put("targetVersionInfos", new JSONArray().put(range));
        JSONObject data = new JSONObject().put("packageName", "com.example.other").put("", "push")
                .put("packageStrategy", strategy);
        Method parse = AppDetailRequest.class.getDeclaredMethod("parseAppInfo",
                android.content.Context.class, String.class, String.class);
        parse.setAccessible(true);

        // The receiver is null because the method is static; the third argument is the response
        // body as a JSON string, with the payload under "data".
        AppDetailResponse response = (AppDetailResponse) parse.invoke(null, app, "com.example.other",
                new JSONObject().put("data", data).toString());

        Field pushData = AppDetailInfo.class.getDeclaredField("pushData");
        pushData.setAccessible(true);
        assertEquals("push", pushData.get(response.getData().get(0)));
    }
}
