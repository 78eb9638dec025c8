package com.hihonor.notes.notification;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class RingtoneInfo {
    public String ringtoneTitle;
    boolean isPlayable = false;
    boolean isLocal = false;
    boolean isEmbedded = false;
    boolean isDefault = false;
    public String displayTitle;
    public Uri contentUri;
    private String displayName;
    /** A picked video's sound; the following-notification and following-ringtone entries. */
    public boolean isVideo;
    public boolean followNotification;
    public boolean followRingtone;

    /**
     * True only when the theme ringtone provider resolves; any lookup error counts as absent.
     */
    private static boolean isThemePluginInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            boolean z = true;
            if (context.getPackageManager().resolveContentProvider(
                    "com.android.settings.thememanager.ringtone.RingtoneProvider", 0) == null) {
                z = false;
            }
            Log.i("RingInfo", "checkThemePluginInstall = " + z);
            return z;
        } catch (Exception unused) {
            Log.e("RingInfo", "checkThemePluginInstall causeException");
            return false;
        }
    }

    /**
     * Asks the theme provider for a display title and falls back to the input title on any failure
     * or empty result.
     */
    private static String queryThemeRingtoneTitle(Context context, String str) {
        if (context == null || str == null) {
            return null;
        }
        if (!isThemePluginInstalled(context)) {
            return str;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", str);
        bundle.putInt("is_alarm", 1);
        BaseBundle bundleCall;
        try {
            bundleCall = context.getContentResolver().call(Uri.parse(
                            "content://com.android.settings.thememanager.ringtone.RingtoneProvider"),
                            "get_ringtone_title", "", bundle);
        } catch (IllegalArgumentException e) {
            Log.w("RingInfo", "getRingtoneIdByTitle: IllegalArgumentException." + e);
            return str;
        } catch (Exception unused) {
            Log.w("RingInfo", "getRingtoneIdByTitle: Exception.");
            return str;
        }
        if (bundleCall == null) {
            Log.w("RingInfo", "getRingtoneIdByTitle: result is null");
            return str;
        }
        String string = bundleCall.getString("title");
        Log.i("RingInfo", "getRingtoneIdByTitle, resultTitle = " + string);
        if (string != null && !TextUtils.isEmpty(string)) {
            return string;
        }
        Log.w("RingInfo", "resultTitle is null or empty.");
        return str;
    }

    public static String getLocalizedRingtoneTitle(Context context, String str) {
        if (context == null || str == null) {
            return str;
        }
        // A title may hold two variants separated by ';': the first for zh, ug and bo, the second otherwise
        String[] strArrSplit = str.split(";");
        // With no ';' the whole title goes to the theme provider lookup.
        if (strArrSplit.length == 1) {
            return queryThemeRingtoneTitle(context, str);
        }
        String language = Locale.getDefault().getLanguage();
        Log.i("RingInfo", "the current Locale is: " + language);
        return ("zh".equals(language) || "ug".equals(language) || "bo".equals(language))
                ? strArrSplit[0]
                : strArrSplit[1];
    }

    public RingtoneInfo() {
    }

    public String getRingtoneTitle() {
        return ringtoneTitle;
    }

    public void setRingtoneTitle(String ringtoneTitle) {
        this.ringtoneTitle = ringtoneTitle;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public void setContentUri(Uri contentUri) {
        this.contentUri = contentUri;
    }

    /**
     * Reads column 0 as the id and column 2 as the base URI; a missing column leaves fields unset
     * and only logs.
     */
    public RingtoneInfo(Context context, Cursor cursor) {
        try {
            if (cursor != null) {
                String ringTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                Log.i("RingInfo", "ringTitle:" + ringTitle);
                this.displayTitle = getLocalizedRingtoneTitle(context, ringTitle);
                this.contentUri = ContentUris.withAppendedId(
                                Uri.parse(cursor.getString(2)), cursor.getLong(0));
                this.displayName = cursor.getString(
                                cursor.getColumnIndexOrThrow("_display_name"));
            }
            this.isPlayable = false;
            this.isLocal = false;
            this.isEmbedded = false;
            this.isDefault = false;
        } catch (IllegalArgumentException unused) {
            Log.e("RingInfo", "RingInfo IllegalArgumentException");
        }
    }
}
