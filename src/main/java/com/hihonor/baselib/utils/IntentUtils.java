/*
 * Reads values from intents and bundles without letting an exception from reading extras reach the
 * caller. Each reader either catches the exception and returns the supplied default or null, or
 * hands the call to a NotesUtils helper. It also decodes a folder entity sent as a JSON string and
 * points date picker intents at the calendar package when it is installed.
 */
package com.hihonor.baselib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.notes.db.entity.EntityFolder;

import logging2.NotePadLog;

import java.io.Serializable;
import java.util.ArrayList;

public class IntentUtils {
    private static final String DATE_PICKER_PACKAGE = "com.hihonor.calendar";

    public static Bundle getExtras(Intent intent) {
        return com.hihonor.baselib.util.NotesUtils.getIntentExtras(intent);
    }

    /**
     * A null bundle, or any exception while reading such as a failure to unparcel its contents,
     * yields defaultValue. The key itself is not checked.
     */
    public static int getInt(Bundle bundle, String key, int defaultValue) {
        if (bundle != null) {
            try {
                return bundle.getInt(key, defaultValue);
            } catch (Exception e) {
                NotePadLog.error("SafeIntent", "Intent get int Exception");
            }
        }
        return defaultValue;
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        if (bundle != null) {
            try {
                return bundle.getBoolean(key, defaultValue);
            } catch (Exception e) {
                NotePadLog.error("SafeIntent", "Intent get boolean Exception");
            }
        }
        return defaultValue;
    }

    /**
     * Bundle.getString also returns defaultValue when the key is absent or maps to null.
     */
    public static String getString(Bundle bundle, String key, String defaultValue) {
        if (bundle != null) {
            try {
                return bundle.getString(key, defaultValue);
            } catch (Exception e) {
                NotePadLog.error("SafeIntent", "Intent get string Exception");
            }
        }
        return defaultValue;
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        return com.hihonor.baselib.util.NotesUtils.getBooleanExtraSafely(intent, key, defaultValue);
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        return com.hihonor.baselib.util.NotesUtils.getIntExtraSafely(intent, key, defaultValue);
    }

    /**
     * Unlike getDoubleExtra, an empty key is rejected up front and gives defaultValue.
     */
    public static float getFloatExtra(Intent intent, String key, float defaultValue) {
        if (intent != null && !TextUtils.isEmpty(key)) {
            try {
                return intent.getFloatExtra(key, defaultValue);
            } catch (Exception e) {
                NotePadLog.warn("SafeIntent", "Intent getFloatExtra Exception");
            }
        }
        return defaultValue;
    }

    public static String getStringExtra(Intent intent, String key) {
        return com.hihonor.baselib.util.NotesUtils.getIntentString(intent, key);
    }

    public static String getStringExtraWithDefault(Intent intent, String key, String defaultValue) {
        return com.hihonor.baselib.util.NotesUtils.getStringExtraOrDefault(intent, key, defaultValue);
    }

    /**
     * Expects the extra to hold the folder as a JSON string and decodes it with Gson. A null
     * intent, an empty or missing string, or JSON that fails to parse all give null.
     */
    public static EntityFolder getFolderEntity(Intent intent, String key) {
        if (intent != null) {
            try {
                String folderData = getStringExtra(intent, key);
                if (!TextUtils.isEmpty(folderData)) {
                    return new Gson().fromJson(folderData, EntityFolder.class);
                }
            } catch (Exception e) {
                NotePadLog.warn("SafeIntent", "getFolderEntity Exception");
            }
        }
        return null;
    }

    /**
     * Gives null for a null intent, an empty key, or a read that throws. The platform getter also
     * returns null for a missing key.
     */
    public static Serializable getSerializableExtra(Intent intent, String key) {
        if (intent != null && !TextUtils.isEmpty(key)) {
            try {
                return intent.getSerializableExtra(key);
            } catch (Exception e) {
                NotePadLog.debug("SafeIntent", "Intent getSerializableExtra Exception");
            }
        }
        return null;
    }

    /**
     * T is inferred at the call site and not checked here, so callers must ask for the type
     * actually stored under key.
     */
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String key) {
        if (intent != null && !TextUtils.isEmpty(key)) {
            try {
                return intent.getParcelableExtra(key);
            } catch (Exception e) {
                NotePadLog.debug("SafeIntent", "Intent getParcelableExtra Exception");
            }
        }
        return null;
    }

    public static ArrayList<Parcelable> getParcelableArrayListExtra(Intent intent, String key) {
        if (intent != null && !TextUtils.isEmpty(key)) {
            try {
                return intent.getParcelableArrayListExtra(key);
            } catch (Exception e) {
                NotePadLog.debug("SafeIntent", "Intent getParcelableExtra Exception");
            }
        }
        return null;
    }

    public static long getLongExtra(Intent intent, String key, long defaultValue) {
        return com.hihonor.baselib.util.NotesUtils.getLongExtraSafely(intent, key, defaultValue);
    }

    /**
     * The key is not checked. A null intent or an exception gives defaultValue.
     */
    public static double getDoubleExtra(Intent intent, String key, double defaultValue) {
        if (intent != null) {
            try {
                return intent.getDoubleExtra(key, defaultValue);
            } catch (Exception e) {
                NotePadLog.error("SafeIntent", "Intent get double Exception");
            }
        }
        return defaultValue;
    }

    public static long[] getLongArrayExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            // Also null when the key is absent.
            return intent.getLongArrayExtra(key);
        } catch (Exception e) {
            NotePadLog.warn("SafeIntent", "Intent getLongArrayExtra Exception");
            return null;
        }
    }

    public static Bundle getBundleExtra(Intent intent, String key) {
        return com.hihonor.baselib.util.NotesUtils.getIntentBundle(intent, key);
    }

    /**
     * Returns a fresh empty list for a null intent or when reading throws. The platform getter
     * returns null when the key is absent, so callers can still receive null.
     */
    public static ArrayList<String> getStringArrayListExtra(Intent intent, String key) {
        ArrayList<String> listIds = new ArrayList<>();
        if (intent == null) {
            return listIds;
        }
        try {
            return intent.getStringArrayListExtra(key);
        } catch (Exception e) {
            NotePadLog.warn("SafeIntent", "Intent getStringListExtra Exception");
            return listIds;
        }
    }

    /**
     * Addresses an intent for the date picker to the calendar app that holds it, when that app is
     * installed; otherwise the intent stays open to any app that answers its action.
     */
    public static void prepareIntent(Context context, Intent intent) {
        // Null inputs are ignored. When the package is missing only a warning is logged.
        if (context == null || intent == null) {
            return;
        }
        if (CommonUtils2.isPackageInstalled(context, DATE_PICKER_PACKAGE)) {
            intent.setPackage(DATE_PICKER_PACKAGE);
        } else {
            NotePadLog.warn("SafeIntent", "date picker package not installed");
        }
    }
}
