/*
 * Holds one ringtone row for display: its localized title, content uri and flags. The cursor
 * constructor reads a media row and resolves the title in one of two ways. A title with two
 * ';'-separated variants is chosen by language. A plain title is sent to the theme ringtone
 * provider for a replacement. Whenever the provider is absent, fails or returns nothing, the raw
 * title is kept.
 */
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
     * Counts the provider as installed only when its authority resolves; any exception counts as
     * not installed.
     */
    private static boolean isThemePluginInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            boolean isInstalled = true;
            if (context.getPackageManager().resolveContentProvider(
                    "com.android.settings.thememanager.ringtone.RingtoneProvider", 0) == null) {
                isInstalled = false;
            }
            Log.i("RingInfo", "checkThemePluginInstall = " + isInstalled);
            return isInstalled;
        } catch (Exception unused) {
            Log.e("RingInfo", "checkThemePluginInstall causeException");
            return false;
        }
    }

    /**
     * Asks the provider through its call method, passing the title and an alarm flag. A null
     * context or title gives null. Every failure after that returns the input title unchanged.
     */
    private static String queryThemeRingtoneTitle(Context context, String title) {
        if (context == null || title == null) {
            return null;
        }
        if (!isThemePluginInstalled(context)) {
            return title;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("is_alarm", 1);
        BaseBundle result;
        try {
            result = context.getContentResolver().call(Uri.parse(
                            "content://com.android.settings.thememanager.ringtone.RingtoneProvider"),
                            "get_ringtone_title", "", bundle);
        } catch (IllegalArgumentException e) {
            Log.w("RingInfo", "getRingtoneIdByTitle: IllegalArgumentException." + e);
            return title;
        } catch (Exception unused) {
            Log.w("RingInfo", "getRingtoneIdByTitle: Exception.");
            return title;
        }
        if (result == null) {
            Log.w("RingInfo", "getRingtoneIdByTitle: result is null");
            return title;
        }
        String resultTitle = result.getString("title");
        Log.i("RingInfo", "getRingtoneIdByTitle, resultTitle = " + resultTitle);
        if (resultTitle != null && !TextUtils.isEmpty(resultTitle)) {
            return resultTitle;
        }
        Log.w("RingInfo", "resultTitle is null or empty.");
        return title;
    }

    /**
     * For example, "A;B" gives "A" for zh, ug or bo and "B" for any other language, and with more
     * parts only the first two count. split drops trailing empty strings, so "A;" has one part and
     * goes to the provider as "A;".
     */
    public static String getLocalizedRingtoneTitle(Context context, String title) {
        if (context == null || title == null) {
            return title;
        }
        // A title may hold two variants separated by ';': the first for zh, ug and bo, the second otherwise
        String[] titleVariants = title.split(";");
        if (titleVariants.length == 1) {
            return queryThemeRingtoneTitle(context, title);
        }
        String language = Locale.getDefault().getLanguage();
        Log.i("RingInfo", "the current Locale is: " + language);
        return ("zh".equals(language) || "ug".equals(language) || "bo".equals(language))
                ? titleVariants[0]
                : titleVariants[1];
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

    public RingtoneInfo(Context context, Cursor cursor) {
        try {
            if (cursor != null) {
                String ringTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                Log.i("RingInfo", "ringTitle:" + ringTitle);
                this.displayTitle = getLocalizedRingtoneTitle(context, ringTitle);
                // Relies on fixed column positions: column 2 holds the base uri string and column
                // 0 holds the row id appended to it, so the cursor's projection must keep that
                // order.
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
