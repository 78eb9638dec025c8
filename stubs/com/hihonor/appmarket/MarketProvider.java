/*
 * Stand-in for the app market's update provider (package com.hihonor.appmarket, authority
 * com.hihonor.appmarket.provider), which the update SDK calls (queryAppUpdateInfo) to learn whether the market holds a
 * newer version of the calling package. It answers from the versions published to it (publish): result 0 with the
 * version's details when it holds one newer than the caller's, result 1 otherwise.
 */
package com.hihonor.appmarket;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MarketProvider extends ContentProvider {
    private static final Map<String, JSONObject> PUBLISHED = new ConcurrentHashMap<>();

    /** A publisher puts a version of its app on the market. */
    public static void publish(String packageName, long versionCode, String versionName) throws JSONException {
        PUBLISHED.put(packageName, new JSONObject().put("pkgName", packageName)
                .put("versionCode", String.valueOf(versionCode)).put("versionName", versionName));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        String packageName = extras == null ? null : extras.getString("packageName");
        JSONObject published = packageName == null ? null : PUBLISHED.get(packageName);
        long installed;
        try {
            installed = getContext().getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            installed = Long.MAX_VALUE;
        }
        if ("queryAppUpdateInfo".equals(method) && published != null
                && Long.parseLong(published.optString("versionCode")) > installed) {
            result.putInt("resultCode", 0);
            result.putString("resultData", published.toString());
        } else {
            result.putInt("resultCode", 1);
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
