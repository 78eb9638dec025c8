/*
 * A content provider whose only working entry point is call: for the check method, it maps a
 * settings entry title to whether settings search should offer that entry. The title is compared
 * with localized string resources, and each known entry is answered by a feature switch, a device
 * check or a stored preference. onCreate reports success, and the data operations return null or
 * zero.
 */
package com.example.android.notepad.search;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.example.android.notepad.feature.FeatureSwitch;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.LocationPrivacyUtils;
import com.hihonor.notepad.R;

/**
 * Answers settings search requests about which entries are supported.
 */
public class SettingSearchProvider extends ContentProvider {
    private static final String TAG = "SettingSearchProvider";

    /**
     * Key of the boolean placed in the result bundle.
     */
    private static final String RESULT_IS_SUPPORT = "IS_SUPPORT";

    /**
     * The only method name that call answers with a bundle.
     */
    private static final String METHOD_CHECK_RESS = "checkResIsSupportToSearch";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Checks whether the entry with the given title is supported by the search.
     *
     * @param method the method name of res
     * @param title the title name of res
     * @param bundle extras of the call
     * @return a bundle telling whether the title is supported, or null for other methods.
     */
    @Override
    public Bundle call(String method, String title, Bundle bundle) {
        // The parent's result is discarded; this method builds its own bundle.
        super.call(method, title, bundle);
        boolean isSupported = false;
        Log.w(TAG, "method = " + method + " arg = " + title);
        // TextUtils.isEmpty covers both null and empty, so a missing or other method name, or an
        // empty title, returns null instead of a bundle.
        if (!TextUtils.isEmpty(method) && METHOD_CHECK_RESS.equals(method)
                && !TextUtils.isEmpty(title)) {
            Log.w(TAG, "checkRessIsSupportToSearch title = " + title);
            Context context = getContext();
            // With no context the flag stays false, so the bundle reports the entry as
            // unsupported.
            if (context != null) {
                // Titles are compared with strings in the current locale, so a title that matches
                // none of them reaches the final else.
                if (title.equals(context.getResources().getString(R.string.quick_record))) {

                    isSupported = FeatureSwitch.isQuickNoteSupported();
                } else if (title.equals(
                        context.getResources().getString(R.string.settings_service_notice_location))) {

                    isSupported = LocationPrivacyUtils.isLocationNoticeSupported(context);
                } else if (title.equals(
                        context.getResources().getString(R.string.settings_service_notice_title))) {

                    isSupported = DeviceUtils.isServiceNoticeSupported() && FeatureSwitch.serviceNoticeEnabled;
                } else if (title.equals(
                        context.getResources().getString(R.string.list_settings_quick_record_entrance))
                        || title.equals(context.getResources()
                        .getString(R.string.list_settings_quick_record_hide_1))) {

                    // Requires both the feature and the stored quick_note_switch, which reads as
                    // false when it was never written.
                    SharedPreferences sp = context.getSharedPreferences("quick_note", 0);
                    isSupported = FeatureSwitch.isQuickNoteSupported() && sp.getBoolean("quick_note_switch", false);
                } else {
                    // Any title not listed above is reported as supported.
                    isSupported = true;
                }
            }
            Bundle bundleResult = new Bundle();
            bundleResult.putBoolean(RESULT_IS_SUPPORT, isSupported);
            return bundleResult;
        }
        return null;
    }

    /**
     * Data requests are not served: query, getType and insert return null, and delete and update
     * report zero rows.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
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
