package com.hihonor.baselib.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.notepad.db.data.AttachmentDataHelper;
import com.hihonor.notepad.db.data.AttachmentRecord;
import com.hihonor.notepad.db.data.Data5Entrty;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.notes.ui.UriImage;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.settings.NoteSettingsManager;

import feature.AsrFeatureChecker;
import logging2.NotePadLog;
import text.TextJoiner;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.res.Resources;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Process;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.WindowInsets;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ColorSelectController;
import com.hihonor.notes.note.edit.background.FeaturedThemesColorUtil;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import android.content.ActivityNotFoundException;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notepad.notes.note.NoteElement;
import com.hihonor.notepad.notes.note.OldNotesRecyclerAdapter;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notepad.notes.richedit.Html;
import com.hihonor.notes.list.NotesRecyclerAdapter;

import broadcast.LocalBroadcastHelper;
import java.util.Comparator;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.notes.richedit.ForegroudColorSearchSpan;
import com.hihonor.notes.note.edit.search.SearchIndexRange;

import android.app.AlertDialog;
import android.app.Dialog;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.notes.cloudsync.other.CloudSyncJobController;
import com.hihonor.notes.cloudsync.other.CloudSyncManager;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.quicknote.floatwindow.FloatWindowService;
import com.hihonor.notes.scan.LensSupportItem;
import com.hihonor.notes.search.SearchResultBean;

import app.notes.util.NoteLog;
import java.util.Locale;

import android.content.ClipData;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.ResultReceiver;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.notepad.folder.AssociationData;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.quicknote.QuickNoteManager;
import com.hihonor.notes.writenote.IntArrayDeserializer;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PageBackgroundTypeAdapter;

import java.math.BigDecimal;
import java.util.Optional;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import com.hihonor.android.widget.EditText;
import com.hihonor.notes.settings.NoteSettingsManager;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import android.content.ClipDescription;
import android.content.ContentUris;
import android.os.BaseBundle;
import com.hihonor.baselib.animation.SpringAnimationSupport;
import com.hihonor.notepad.notes.richedit.helper.TabSpanHelper;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.KeyBoardUtils;

import logging2.NotePadLog;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class NotesUtils {
    /**
     * Separator used when a provider's ability list is flattened into one preference string.
     * isTableHtmlSupported later searches that string with contains, so the separator itself never
     * matters to that check.
     */
    private static final String ALL_ABILITY_DIVIDER = ",";

    /**
     * Cache subfolder shared by getAsrNameCacheFile, which creates it, and getAsrNameCacheFiles,
     * which only lists it.
     */
    private static final String ALL_NAMES_DIR = "AsrNames";

    /**
     * Asset folder prefix for two of the three animations in getAiAnimationUrl; the loading
     * animation uses full literal asset paths instead.
     */
    private static final String ANIMATION_DIR = "file:///android_asset/aianim/";

    /**
     * First column getMimeTypeFromContentUri reads. When a provider lacks it, COL_MIME_TYPE_WFR is
     * tried, then ContentResolver.getType.
     */
    private static final String COL_MIME_TYPE = "mime_type";

    private static final String COL_MIME_TYPE_WFR = "mimetype";

    /**
     * Method name passed to ContentResolver.call for a single-function ability query in
     * getIntelligentAbility.
     */
    private static final String GATEWAY_QUERY_INQUIRE_SINGLE_PAGE = "inquireSinglePage";

    /**
     * Query part placed between GATEWAY_SINGLE_PAGE_URI and the function name, so function "ocr"
     * is queried as the base URI followed by "?pageName=ocr".
     */
    private static final String GATEWAY_QUERY_PAGE_NAME_PRE = "?pageName=";

    /**
     * Bundle key under which the full query URI is handed to the provider call.
     */
    private static final String GATEWAY_QUERY_URI = "queryUri";

    /**
     * Base URI for single-page queries; getIntelligentAbility appends GATEWAY_QUERY_PAGE_NAME_PRE
     * and the function name to it.
     */
    private static final String GATEWAY_SINGLE_PAGE_URI = "content://com.hihonor.lens.provider.LensSupportProvider/home/inquireSinglePage";

    /**
     * Boolean key read from the provider's reply to tell whether the returned ability list can be
     * used.
     */
    private static final String GATEWAY_SYNC_RESULT_IS_VALID = "sync_result_is_valid";

    /**
     * Preference flag written by getIntelligentAllAbility. While it is true, getIntelligentAbility
     * answers every function from the cached strings without calling the provider.
     */
    private static final String GATEWAY_SYNC_RESULT_IS_VALID_ALL = "sync_result_is_valid_all";

    /**
     * Prefix of the per-function validity flag; for function "ocr" the preference key becomes
     * "sync_result_is_valid_ocr".
     */
    private static final String GATEWAY_SYNC_RESULT_IS_VALID_START = "sync_result_is_valid_";

    /**
     * Image width in pixels above which computeResizeWidth never takes its landscape branch.
     */
    private static final int MAX_BOUNDARY_SIZE = 2400;

    /**
     * Preferences file holding the one-time OCR tip flag; setOcrFirstTipsShown writes the same
     * file and key through literal strings.
     */
    private static final String OCR_FIRST_TIPS_SP = "ocr_first_tips";

    private static final String OCR_FIRST_TIPS_SP_KEY = "ocr_first_tips_flag";

    /**
     * Factor in computeResizeWidth: an image counts as narrow when imageRatio is below width times
     * 0.2, e.g. below 200 for a width of 1000.
     */
    private static final float RATIO_OPTION = 0.2f;

    /**
     * Suffix placed before the extension of video first-frame names built by buildVideoFrameName.
     */
    private static final String SET_DATA_IMPORT = "_import";

    private static final String SUFFIX_VIDEOFIRSTFRAME = "videoFirstFrame";

    /**
     * Token isTableHtmlSupported looks for inside the cached ability string of a function.
     */
    private static final String TABLE_HTML = "TableHtml";

    private static final String TAG = "NotesUtils";

    /**
     * Process-wide cloud switch state, written only by setCloudSwitchStatus and read by
     * getCloudSwitchStatus. It is not persisted, so every new process starts with false.
     */
    private static boolean isCloudSwitchOpen = false;

    /**
     * System property read once when the class loads, empty when unset; isPnmDevice tests it
     * without reading the property again.
     */
    private static final String oemName = SystemPropertiesEx.get("msc.sys.oemName", "");

    /**
     * Shared zero-length result of getResizedImageBytes for missing input or too-wide images.
     * notifyResizeResult shows a save-failure toast when it receives an array of length 0.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Content types rejected by isImageSupported even though they start with "image/".
     */
    private static String[] SVG_MIME_TYPES = { "image/svg+xml" };

    /**
     * Name shape name_pos_length_<millis>selfent.draw; ("n", 3, 5) gives
     * "n_3_5_<millis>selfent.draw". It differs from buildDrawFileName only in the "self" part.
     */
    public static String buildSelfDrawFileName(final CharSequence name, final int pos, final int length) {
        return new StringBuffer(16).append(name).append("_").append(pos).append("_").append(length).append("_")
                .append(System.currentTimeMillis()).append("self").append("ent").append(".draw").toString();
    }

    /**
     * Name shape name_pos_length_<millis>.txt, with the millis read at call time, so two calls in
     * the same millisecond give the same name.
     */
    public static String buildTxtFileName(final CharSequence name, final int pos, final int length) {
        return new StringBuffer(16).append(name).append("_").append(pos).append("_").append(length).append("_")
                .append(System.currentTimeMillis()).append(".txt").toString();
    }

    /**
     * Name shape name_pos_length_<millis>ent.txt; this returns the same string buildTextFileName
     * does for the same inputs.
     */
    public static String buildEntTxtName(final CharSequence name, final int pos, final int length) {
        return new StringBuffer(16).append(name).append("_").append(pos).append("_").append(length).append("_")
                .append(System.currentTimeMillis()).append("ent").append(".txt").toString();
    }

    /**
     * Identical output to buildEntTxtName, with the suffix appended in one piece.
     */
    public static String buildTextFileName(final CharSequence name, final int pos, final int length) {
        return new StringBuffer(16).append(name).append("_").append(pos).append("_").append(length).append("_")
                .append(System.currentTimeMillis()).append("ent.txt").toString();
    }

    /**
     * Name shape name_pos_length_<millis>ent.math.
     */
    public static String buildMathFileName(final CharSequence name, final int pos, final int length) {
        return new StringBuffer(16).append(name).append("_").append(pos).append("_").append(length).append("_")
                .append(System.currentTimeMillis()).append("ent.math").toString();
    }

    /**
     * Name shape name_pos_length_<millis>ent.draw, the same as buildSelfDrawFileName without
     * "self".
     */
    public static String buildDrawFileName(final CharSequence name, final int pos, final int length) {
        return new StringBuffer(16).append(name).append("_").append(pos).append("_").append(length).append("_")
                .append(System.currentTimeMillis()).append("ent").append(".draw").toString();
    }

    /**
     * Name shape name_pos_length_<millis>_videoFirstFrame_import.jpg; ("v", 0, 4) gives
     * "v_0_4_<millis>_videoFirstFrame_import.jpg".
     */
    public static String buildVideoFrameName(final CharSequence name, final int pos, final int length) {
        return new StringBuffer(16).append(name).append("_").append(pos).append("_").append(length).append("_")
                .append(System.currentTimeMillis()).append("_").append(SUFFIX_VIDEOFIRSTFRAME).append(SET_DATA_IMPORT)
                .append(".jpg").toString();
    }

    /**
     * Name shape prefix_width_height_<millis>.<extension>; the dot is added here, so extension
     * must come without one.
     */
    public static String buildTimestampedName(final CharSequence prefix, final int width, final int height, final String extension) {
        return new StringBuffer(16).append(prefix).append("_").append(width).append("_").append(height).append("_")
                .append(System.currentTimeMillis()).append('.').append(extension).toString();
    }

    /**
     * Maps three fixed animation keys to asset URLs. Only "ai-tab-loading" depends on isDarkMode,
     * and its two files sit in different asset folders. Any other key yields an empty string,
     * which callers must handle.
     */
    public static String getAiAnimationUrl(String fileName, boolean isDarkMode) {
        if ("insertAbstractBg".equals(fileName)) {
            return ANIMATION_DIR + "insert_abstract_bg.webm";
        }
        if ("strearmerLoadingBg".equals(fileName)) {
            return ANIMATION_DIR + "streamer_loading_bg.webm";
        }
        if ("ai-tab-loading".equals(fileName)) {
            if (isDarkMode) {
                return "file:///android_asset/js/yoyo/swdt_waiting_dark.webm";
            }
            return "file:///android_asset/aianim/voice_card_ai_loading_light.webm";
        }
        return "";
    }

    /**
     * Scales a float from [0, 1) by bound and truncates, so a positive bound gives 0 to bound-1;
     * with bound 10, a float of 0.95 gives 9. A bound of 0 always gives 0.
     */
    public static int getRandomInt(int bound) {
        return (int) (new Random().nextFloat() * bound);
    }

    /**
     * The corner radius, in pixels, that note thumbnails are clipped to: twice the large button radius.
     */
    public static int getClipOption(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_button_large) * 2;
    }

    /**
     * The context is ignored; the application singleton is returned. getNotePadApplication and
     * getInstance are plain aliases of this.
     */
    public static HnNotePadApplication getApplication(Context context) {
        return HnNotePadApplication.getInstance();
    }

    public static HnNotePadApplication getNotePadApplication(Context context) {
        return getApplication(context);
    }

    public static HnNotePadApplication getInstance(Context context) {
        return getApplication(context);
    }

    /**
     * The text with HTML's special characters (<, >, &, quotes) written as entities.
     */
    public static String escapeHtml(String text) {
        // A null text yields an empty string instead of reaching TextUtils.htmlEncode.
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    /**
     * Alias of generateNoteUuid: a random UUID with each '-' replaced by '$'.
     */
    public static String generateUuid() {
        return generateNoteUuid();
    }

    /**
     * Alias of hideSoftInput; returns false when nothing was hidden.
     */
    public static boolean hideSoftKeyboard(Activity activity) {
        return hideSoftInput(activity);
    }

    public static boolean isSoftInputShowing(Activity activity) {
        return KeyBoardUtils.isKeyboardShowing(activity);
    }

    /**
     * Tests only the view's own layout direction, unlike isRtlLayout(View), which also counts an
     * RTL locale language.
     */
    public static boolean isLayoutRtl(View view) {
        return view != null && view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The note's directory for attachments, created when missing.
     */
    public static File getNoteAttachDir(Context context, String noteUuid) {
        // The folder is notes/history/<uuid> through getAttachDir and getHistoryDir, not
        // notes/<uuid>.
        return getAttachDir(context, noteUuid);
    }

    /**
     * The directory of this name under the notes directory, created when missing.
     */
    public static File getOrCreateSubDir(Context context, String name) {
        // A name starting with "collctcenter" is routed to the collect-center cache folder instead
        // of the notes folder.
        return getNotesSubDir(context, name);
    }

    /**
     * A null intent or any exception thrown while the extra is read gives defaultValue, so a
     * caller never sees an exception from here.
     */
    public static int getIntExtraSafely(Intent intent, String name, int defaultValue) {
        if (intent != null) {
            try {
                return intent.getIntExtra(name, defaultValue);
            } catch (Exception e) {
                NotePadLog.debug(TAG, "Intent get int Exception");
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Each of four fixed system packages is checked on its own and gets read and write access to
     * the uri only when installed; a missing package just skips its grant. A null context or uri
     * does nothing.
     */
    public static void grantUriPermissionToSystemApps(Context context, Uri uri) {
        if (context != null && uri != null) {
            PackageManager packageManager = context.getPackageManager();
            // 3: read and write uri permission
            if (PackageUtils.isPackageInstalled(packageManager, "com.hihonor.filemanager")) {
                context.grantUriPermission("com.hihonor.filemanager", uri, 3);
            }
            if (PackageUtils.isPackageInstalled(packageManager, "com.hihonor.desktop.explorer")) {
                context.grantUriPermission("com.hihonor.desktop.explorer", uri, 3);
            }
            if (PackageUtils.isPackageInstalled(packageManager, "com.hihonor.desktop.systemui")) {
                context.grantUriPermission("com.hihonor.desktop.systemui", uri, 3);
            }
            if (PackageUtils.isPackageInstalled(packageManager, "com.hihonor.virtualinput")) {
                context.grantUriPermission("com.hihonor.virtualinput", uri, 3);
            }
        }
    }

    /**
     * Returns cache/AsrNames/<fileName>, creating the folder when needed but not the file. Null
     * comes back for a null context or when the folder cannot be made.
     */
    public static File getAsrNameCacheFile(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), ALL_NAMES_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            NotePadLog.debug(TAG, "RecentName cache dir make failed");
            return null;
        }
        return new File(dir, fileName);
    }

    /**
     * Null, not an empty list, when the context is null, the folder is missing or listing fails;
     * an empty folder gives an empty list. Arrays.asList returns a fixed-size list, so callers
     * cannot add or remove entries.
     */
    public static List<File> getAsrNameCacheFiles(Context context) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), ALL_NAMES_DIR);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return null;
            }
            return Arrays.asList(files);
        }
        return null;
    }

    /**
     * Acts only when a view holds focus and isSoftInputShowing reports a visible keyboard; the
     * result is what InputMethodManager returns, otherwise false.
     */
    public static boolean hideSoftInput(Activity activity) {
        if (activity == null) {
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getWindow().getCurrentFocus();
        if (currentFocus != null && isSoftInputShowing(activity)) {
            // currentFocus still refers to the view after clearFocus, so its window token can be
            // used on the next line.
            currentFocus.clearFocus();
            return inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Reverses buildData5WithData3: data3 is read out of the note's data5 JSON, cleared, and the
     * JSON without it is written back to the note. The note changes only when data5 parses and
     * data3 is non-empty; otherwise null comes back and data5 is left alone.
     */
    public static String extractAndClearData3(Noteable note) {
        if (note != null && !TextUtils.isEmpty(note.getData5())) {
            String data5 = note.getData5();
            Data5Entrty data5Entity = null;
            try {
                data5Entity = new Gson().fromJson(data5, Data5Entrty.class);
            } catch (JsonSyntaxException e) {
                NotePadLog.error("NotePadDateUtils", "JsonSyntaxException : data5 is format failed");
            }
            if (data5Entity == null || TextUtils.isEmpty(data5Entity.getData3())) {
                return null;
            }
            String data3 = data5Entity.getData3();
            data5Entity.setData3(null);
            note.setData5(new Gson().toJson(data5Entity));
            return data3;
        }
        return null;
    }

    /**
     * Puts the JSON of the note's attachments into data3 of the parsed data5. Empty or unparseable
     * data5 is returned unchanged, so the attachments are only added when a data5 entry already
     * exists.
     */
    public static String buildData5WithData3(Context context, String data5, String nodeUuid) {
        AttachmentDataHelper attachmentHelper = AttachmentDataHelper.getInstance(context);
        Data5Entrty data5Entity = parseData5Entry(data5);
        if (data5Entity != null) {
            data5Entity.setData3(attachmentHelper.getAttachmentsJsonByNote(nodeUuid));
            return new Gson().toJson(data5Entity);
        }
        return data5;
    }

    /**
     * True when the provider lists abilities for abilityKey, or when the SDK version is below 38
     * (isMagicOs80 false), so on older systems this is true whatever the cache holds.
     */
    public static boolean isIntelligentAbilityReady(Context context, String abilityKey) {
        return !TextUtils.isEmpty(getIntelligentAbility(context, abilityKey)) || !isMagicOs80();
    }

    /**
     * Without cached abilities the answer depends on the SDK version: 38 or above gives false, and
     * below 38 it needs at least 37, so only version 37 exactly gives true.
     */
    public static boolean isIntelligentAbilityReady2(Context context, String abilityKey) {
        return !TextUtils.isEmpty(getIntelligentAbility(context, abilityKey)) ? true
                : (isMagicOs80() ? false : (AsrFeatureChecker.getMagicSdkVersion() >= 37));
    }

    /**
     * Same logic as isIntelligentAbilityReady, written as a conditional expression.
     */
    public static boolean isIntelligentAbilityAvailable(Context context, String abilityKey) {
        return !TextUtils.isEmpty(getIntelligentAbility(context, abilityKey)) ? true : !isMagicOs80();
    }

    /**
     * A plain substring test on the comma-joined ability string, so any ability whose name
     * contains "TableHtml" counts.
     */
    public static boolean isTableHtmlSupported(Context context, String abilityKey) {
        String abilities = getIntelligentAbility(context, abilityKey);
        if (TextUtils.isEmpty(abilities)) {
            return false;
        }
        return abilities.contains(TABLE_HTML);
    }

    /**
     * Lookup order: the cached value when the global validity flag is set, then the cached value
     * when this function's own flag is set, and only then a provider call whose answer is cached.
     * A null context, empty name, missing preferences or caught exception all give an empty
     * string.
     */
    public static String getIntelligentAbility(Context context, String functionName) {
        String result = "";
        if (context == null || TextUtils.isEmpty(functionName)) {
            NotePadLog.error(TAG, "getIntelligentSingleAbility context or function is null");
            return "";
        }
        NotePadLog.info(TAG, "getIntelligentSingleAbility function: " + functionName);
        // The preferences file read here is the one getIntelligentAllAbility clears and refills.
        SharedPreferences sp = CommonUtils2.getAppContext(context).getSharedPreferences("com.hihonor.lens", Context.MODE_PRIVATE);
        if (sp == null) {
            NotePadLog.error(TAG, "getIntelligentSingleAbility sp is null.");
            return "";
        }
        try {
            boolean isSyncResultValidAll = sp.getBoolean(GATEWAY_SYNC_RESULT_IS_VALID_ALL, false);
            boolean isSyncResultValidSingle = sp.getBoolean(GATEWAY_SYNC_RESULT_IS_VALID_START + functionName, false);
            NotePadLog.info(TAG, "getIntelligentSingleAbility function: " + functionName + " isSyncResultValidAll: "
                    + isSyncResultValidAll + " isSyncResultValidSingle: " + isSyncResultValidSingle);
            // After a successful full sync, every function is answered from the cache, even one
            // the full sync did not list, which then reads as "".
            if (isSyncResultValidAll) {
                result = sp.getString(functionName, "");
                NotePadLog.info(TAG, "getIntelligentSingleAbility " + functionName + " all result: " + result);
                return result;
            }
            if (isSyncResultValidSingle) {
                result = sp.getString(functionName, "");
                NotePadLog.info(TAG, "getIntelligentSingleAbility " + functionName + " single result: " + result);
                return result;
            }
            // Single-page query: the request URI carries the function name as its pageName
            // parameter.
            Bundle extras = new Bundle();
            extras.putString(GATEWAY_QUERY_URI, GATEWAY_SINGLE_PAGE_URI + GATEWAY_QUERY_PAGE_NAME_PRE + functionName);
            Bundle resultSingle = context.getContentResolver().call("com.hihonor.lens.provider.LensSupportProvider",
                    GATEWAY_QUERY_INQUIRE_SINGLE_PAGE, null, extras);
            if (resultSingle == null) {
                NotePadLog.error(TAG, "getIntelligentSingleAbility resultSingle is null");
                return "";
            }
            boolean isResultValid = resultSingle.getBoolean(GATEWAY_SYNC_RESULT_IS_VALID);
            NotePadLog.info(TAG, "getIntelligentSingleAbility function: " + functionName + " isSyncResultValidSingle: "
                    + isResultValid);
            SharedPreferences.Editor editor = sp.edit();
            if (editor == null) {
                NotePadLog.error(TAG, "getIntelligentSingleAbility editor is null.");
                return "";
            }
            editor.putBoolean(GATEWAY_SYNC_RESULT_IS_VALID_START + functionName, isResultValid);
            // An invalid reply returns "" at once, without writing an ability string for this
            // function.
            if (!isResultValid) {
                NotePadLog.error(TAG, "getIntelligentSingleAbility isSyncResultValidSingle is false");
                return "";
            }
            // The list of the reply's "pageAbility" entry is joined with commas, so ["A", "B"] is
            // stored and returned as "A,B" under the function's name; a missing list stores "".
            ArrayList<String> abilities = resultSingle.getStringArrayList("pageAbility");
            if (abilities == null) {
                editor.putString(functionName, "");
                editor.apply();
                return "";
            }
            String abilityArrayString = TextJoiner.join(abilities, ALL_ABILITY_DIVIDER);
            NotePadLog.info(TAG, "getIntelligentAllAbility function: " + functionName + ", abilityArrayString: "
                    + abilityArrayString);
            editor.putString(functionName, abilityArrayString);
            editor.apply();
            return abilityArrayString;
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "getIntelligentSingleAbility happen IllegalArgumentException");
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "getIntelligentSingleAbility happen SecurityException");
        } catch (ClassCastException e) {
            NotePadLog.error(TAG, "getIntelligentSingleAbility happen ClassCastException");
        }
        return result;
    }

    /**
     * Receives drag results from ResizeImageRunnable. dragFile gets a one-element list for each
     * dropped non-image file that isSupportedFile accepts, and dragText gets dropped text unless
     * the transfer params mark the drop as multiple. Both are called from the pool thread that
     * runs the runnable.
     */
    public interface DragCallback {
        void dragFile(ArrayList<Uri> files);

        void dragText(CharSequence textStream);
    }

    /**
     * Drag-mode entry point: the work runs on the thread pool and results come back through the
     * callback and the params' handler. A null context or params does nothing.
     */
    public static void resizeImageAsync(Context context, TransferParams properties, DragCallback callback) {
        NotePadLog.info(TAG, "resizeImageAsync");
        if (context == null || properties == null) {
            return;
        }
        ResizeImageRunnable resizeImageRunnable = new ResizeImageRunnable(context, properties, true, callback);
        ThreadPoolManager.getInstance().execute(resizeImageRunnable);
    }

    /**
     * Imports one picked image for an AttachmentRecord. A HEIF source is first converted into a
     * JPEG at a fresh external-cache path when the platform supports it; other sources are read
     * from the uri. A supported image is resized, saved to the note folder, and reported to the
     * handler as what 4 carrying the record, after which an untouched copy is saved and the
     * quick-note pictures are updated. Missing pieces return early without a message.
     */
    public static void resizeImage(Context context, AttachmentRecord record, int index, Handler handler) {
        NotePadLog.info(TAG, "resizeImage");
        if (context == null || record == null) {
            return;
        }
        Uri uri = record.getUri();
        if (uri == null) {
            return;
        }
        String newPath = getNewAttachmentNameByUri(context, uri);
        if (newPath == null) {
            return;
        }
        File newFile = new File(newPath);
        String originPath = getOriginPath(context, uri);
        // Stays -1 for non-HEIF sources, which sends the original uri into getResizedImageBytes
        // below.
        int convertResult = -1;
        UriImage uriImage;
        if (HeifUtils.isHeifFormat(originPath)) {
            NotePadLog.info(TAG, "isHeifFormatImage");
            // An unsupported HEIF source ends the import with no handler message at all.
            if (!HeifUtils.isHeifSupported()) {
                return;
            }
            try {
                convertResult = HeifUtils.convertHeifToJpeg(originPath, newPath);
            } catch (IOException e) {
                NotePadLog.debug(TAG, "IOException");
            }
            NotePadLog.debug(TAG, "result = " + convertResult);
            // Only a result of 0 switches the source to the converted JPEG; any other value or an
            // IOException falls back to the original uri.
            if (convertResult == 0) {
                uriImage = new UriImage(context, Uri.fromFile(newFile));
            } else {
                uriImage = new UriImage(context, uri);
            }
        } else {
            uriImage = new UriImage(context, uri);
        }
        NotePadLog.debug(TAG, "getContentType():" + uriImage.getContentType());
        if (isImageSupported(uriImage)) {
            String path = resolveImageData(context, new int[2],
                    convertResult == 0 ? getResizedImageBytes(context, uriImage, Uri.fromFile(newFile))
                            : getResizedImageBytes(context, uriImage, uri), record);
            // What 2 reports failure and what 4 carries the updated record; with no handler a null
            // path still continues to setFilePath.
            if (path == null && handler != null) {
                handler.sendEmptyMessage(2);
                return;
            }
            record.setFilePath(path);
            Message message = Message.obtain();
            message.obj = record;
            message.what = 4;
            if (handler != null) {
                handler.sendMessage(message);
            }
            // The untouched source is copied beside the resized file, at the path
            // FileUtils2.toOriginalPath derives from it.
            String imagePath = FileUtils2.toOriginalPath(path);
            FileUtils2.copyFromUri(context, uri, new File(imagePath));
            updateQuickNotePath(context, uri, handler, path);
        }
    }

    /**
     * Looks up the attachment row by uuid, resolves its file in notes/<nodeUuid> through
     * getCurAttachFile, and returns what FileUtils2.readStringFromFile gives for that path. Any
     * missing input, row or non-empty file gives an empty string.
     */
    public static String getAttachFilePath(Context context, String attrUuid, String nodeUuid) {
        if (context == null || TextUtils.isEmpty(attrUuid) || TextUtils.isEmpty(nodeUuid)) {
            return "";
        }
        EntityAttach entityAttach = AppDatabase.getDatabase().attachDao().getAttachByUuid(attrUuid);
        if (entityAttach == null) {
            return "";
        }
        File attachFile = getCurAttachFile(context, nodeUuid, entityAttach.fileName);
        if (attachFile == null) {
            return "";
        }
        return FileUtils2.readStringFromFile(attachFile.getPath());
    }

    /**
     * Resolves the file in notes/history/<noteUuid> through getAttachDir, which creates that
     * folder, using the application instance rather than a caller context.
     */
    public static File getAttachFile(String noteUuid, EntityAttach attach) {
        return new File(getAttachDir(CommonUtils2.getAppContext(HnNotePadApplication.getInstance()), noteUuid),
                attach.fileName);
    }

    /**
     * Returns the text before the first underscore: "abc_1_2.jpg" gives "abc", a name without
     * underscores gives itself, and "_abc" gives "". A string made only of underscores splits into
     * an empty array and gives "".
     */
    public static String getImageUuid(String attachmentUuid) {
        if (TextUtils.isEmpty(attachmentUuid)) {
            NotePadLog.error(TAG, "getImageUuidByFileName fileName is null");
            return "";
        }
        String[] parts = attachmentUuid.split("_");
        if (parts.length == 0) {
            NotePadLog.error(TAG, "getImageUuidByFileName strArr.length == 0");
            return "";
        }
        return parts[0];
    }

    /**
     * The default width comes from a 434dp cap: an image up to the cap keeps its width, or half of
     * it when narrow (imageRatio below width times 0.2); a wider one gets 434dp, or 217dp when
     * narrow. At density 3 the cap is 1302px, so width 1000 with imageRatio 150 gives 500.
     * Landscape phones override this for widths up to 2400.
     */
    public static int computeResizeWidth(int imageWidth, Context context, float imageRatio) {
        if (context == null) {
            return 0;
        }
        int maxResizeImageWidth = CommonUtils2.dpToPx(context, (float) 434.0);
        int resizeWidth = (imageWidth <= maxResizeImageWidth)
                ? (imageRatio < imageWidth * RATIO_OPTION ? (imageWidth / 2) : imageWidth)
                : (imageRatio < imageWidth * RATIO_OPTION ? (CommonUtils2.dpToPx(context, (float) 217.0)) : maxResizeImageWidth);

        // Landscape only on screens that are not large: narrow images get 300dp, others 600dp, or
        // their own width in split or two-pane mode.
        if (CommonUtils2.isLandscapeOrientation(context) && (imageWidth <= MAX_BOUNDARY_SIZE) && !CommonUtils2.isLargeScreen(context)) {
            if (imageRatio < imageWidth * RATIO_OPTION) {
                return CommonUtils2.dpToPx(context, (float) 300.0);
            }
            maxResizeImageWidth = CommonUtils2.dpToPx(context, (float) 600.0);
            // In split mode the image keeps its own width, which may be larger than 600dp.
            if (CommonUtils2.isSplitMode(context) || CommonUtils2.getPaneCount(context) == 2) {
                return imageWidth;
            }
            return maxResizeImageWidth;
        }

        return resizeWidth;
    }

    /**
     * False until setOcrFirstTipsShown has stored true, and also for a null context.
     */
    public static boolean isOcrFirstTipsShown(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(OCR_FIRST_TIPS_SP, Context.MODE_PRIVATE);
        if (sp == null) {
            return false;
        }
        return sp.getBoolean(OCR_FIRST_TIPS_SP_KEY, false);
    }

    /**
     * True only when the fragment is attached and its activity exists and is not finishing; each
     * failing case is logged.
     */
    public static boolean isActivityActive(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            NotePadLog.error(TAG, "isActivityActive fragment is null or is not added.");
            return false;
        }
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            NotePadLog.error(TAG, "isActivityActive activity is null or is finished.");
            return false;
        }
        return true;
    }

    /**
     * Reads the "layout_mode" property saved by saveLayoutMode and passes it to
     * NoteSettingsManager. I/O errors and a missing or non-numeric value are logged and leave the
     * setting unchanged.
     */
    public static void loadLayoutModeFromFile(File layoutModeFile, Context context) {
        if ((layoutModeFile == null) || (context == null)) {
            return;
        }
        FileInputStream inputStream = null;
        try {
            Properties props = new Properties();
            inputStream = new FileInputStream(layoutModeFile.getCanonicalFile());
            props.load(inputStream);
            String layoutMode = props.getProperty("layout_mode");
            // parseInt throws NumberFormatException, which is caught below, when the property is
            // missing or not a number.
            NoteSettingsManager.getInstance(context).setLayoutMode(Integer.parseInt(layoutMode));
        } catch (IOException e) {
            NotePadLog.error(TAG, "io exception.");
        } catch (NumberFormatException e) {
            NotePadLog.error(TAG, "layout mode format exception.");
        } finally {
            IoUtils2.closeQuietly(inputStream);
        }
    }

    /**
     * Renames each file in the record folder that PrefixFileFilter accepts for srcPrefix. An empty
     * srcPrefix does nothing.
     */
    public static void renameFilesWithPrefix(Context context, String srcPrefix, String destPrefix) {
        if (!TextUtils.isEmpty(srcPrefix)) {
            File[] files = getRecordDir(context).listFiles(new PrefixFileFilter(srcPrefix));
            if (files != null) {
                for (File file : files) {
                    renameAudioFile(context, file, srcPrefix, destPrefix);
                }
            }
        }
    }

    /**
     * String.replace swaps every occurrence, not only the prefix: with srcPrefix "a" and
     * destPrefix "b", "a_ab.wav" becomes "b_bb.wav". A failed rename is only logged.
     */
    private static void renameAudioFile(Context context, File orifile, String srcPrefix, String destPrefix) {
        if (orifile != null) {
            File destFile = new File(getRecordDir(context), orifile.getName().replace(srcPrefix, destPrefix));
            if (!orifile.renameTo(destFile)) {
                NotePadLog.warn(TAG, "rename audio name failed.");
            }
        }
    }

    /**
     * Queries the uri with all columns and expects exactly one row. The type comes from
     * "mime_type", else "mimetype", else ContentResolver.getType; provider, argument and
     * permission errors are logged and give "". The result can be null when the column holds null
     * or getType finds no type.
     */
    public static String getMimeTypeFromContentUri(Uri uri) {
        HnNotePadApplication application = HnNotePadApplication.getInstance();
        ContentResolver contentResolver = application.getContentResolver();
        String mimeType = "";
        Cursor c = null;
        try {
            if (uri == null) {
                NotePadLog.error(TAG, "initFromContentUri uri is null");
                return "";
            }
            c = contentResolver.query(uri, null, null, null, null);
            if (c == null) {
                NotePadLog.error(TAG, "initFromContentUri c is null");
                return "";
            }
            if (c.getCount() != 1 || !c.moveToFirst()) {
                NotePadLog.error(TAG, "initFromContentUri c is illegal");
                return "";
            }
            try {
                mimeType = c.getString(c.getColumnIndexOrThrow(COL_MIME_TYPE));
            } catch (IllegalArgumentException e) {
                try {
                    mimeType = c.getString(c.getColumnIndexOrThrow(COL_MIME_TYPE_WFR));
                } catch (IllegalArgumentException ex) {
                    mimeType = contentResolver.getType(uri);
                }
            }
        } catch (SQLiteException e) {
            NotePadLog.error(TAG, "initFromContentUri couldn't load image uri: ");
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "initFromContentUri couldn't load image uri: illegail argus");
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "Permission Denial: opening provider");
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return mimeType;
    }

    /**
     * Derives the type from the path's extension. It returns "" for a null uri or empty path, and
     * the result of getMimeTypeFromExtension, possibly null, otherwise.
     */
    public static String getMimeTypeFromFile(Uri uri) {
        String path;
        if (uri == null) {
            NotePadLog.error(TAG, "initFromFile uri is null");
            return "";
        }
        path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            NotePadLog.error(TAG, "initFromFile path is null");
            return "";
        }
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (TextUtils.isEmpty(extension)) {
            // 46 is the character code of '.'. The fallback takes the text after the last dot when
            // the dot is not the final character, so "/a/b.c" gives "c" and "/a/b." gives no
            // extension.
            int dotPos = path.lastIndexOf(46);
            if (0 <= dotPos && dotPos < path.length() - 1) {
                extension = path.substring(dotPos + 1);
            }
        }
        return mime.getMimeTypeFromExtension(extension);
    }


    /**
     * The stored int defaults to 1 and only the value 3 disables deletion;
     * setKeyUserIfDeleteNoteValue and setKeyUserIfDeleteTodoValue both write that 3.
     */
    public static boolean isDeleteNoteEnabled() {
        SharedPreferences preference =
                SettingsUtils.getCommonPreferences(HnNotePadApplication.getAppContext());
        if (preference == null) {
            NotePadLog.error("NotesUtils", "preference is null");
            return false;
        }
        int intDeleteNoteEnabled = preference.getInt("if_delete_note", 1);
        return 3 != intDeleteNoteEnabled;
    }


    /**
     * Scans running services for one owned by this process's uid whose class name contains
     * "CloudSyncService". Any exception, including a null manager, is logged and gives false.
     */
    public static boolean isCloudSyncServiceRunning(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ActivityManager manager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningServiceInfo> list = manager
                    .getRunningServices(Integer.MAX_VALUE);
            if (list == null) {
                return false;
            }
            int uid = Process.myUid();
            for (RunningServiceInfo info : list) {
                if (info.uid == uid) {
                    if (info.service.getClassName()
                            .contains("CloudSyncService")) {
                        NotePadLog.info("NotesUtils", "CloudSyncService is running");
                        return true;
                    }
                }
            }
            NotePadLog.info("NotesUtils", "CloudSyncService is not running");
        } catch (Exception e) {
            NotePadLog.error("NotesUtils", "CloudSyncService is error");
        }
        return false;
    }


    /**
     * True only on devices without voice capability that still report SMS capability. Both values
     * fall back to true when the platform resource is missing, which makes this false.
     */
    public static boolean isSyncAllowed(Context context) {
        return !hasVoiceCapability(context) && isSmsCapable(context);
    }


    /**
     * Prefers the multi-pick list in "select-item-list" and falls back to the intent's single data
     * uri. A non-null intent gives a list, possibly empty; only a null intent gives null.
     */
    public static ArrayList<Uri> getSelectedUris(Intent data) {
        if (data == null) {
            return null;
        }
        ArrayList<Uri> results = new ArrayList<Uri>();
        try {
            results = data.getParcelableArrayListExtra("select-item-list");
            if (results == null || results.isEmpty()) {
                results = new ArrayList<Uri>();
                if (data.getData() != null) {
                    results.add(data.getData());
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // keep whatever has been collected so far
        }
        return results;
    }


    /**
     * Runs resizeImage on the thread pool; results reach the handler as what 2 or what 4 messages.
     */
    public static void saveNoteAsync(final Activity activity, final
            AttachmentRecord addAttach, final int oldPosition, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NotesUtils.resizeImage(activity, addAttach, oldPosition, handler);
            }
        });
    }


    /**
     * Non-drag entry point: no DragCallback, so results travel only through the params' own
     * callback and handler.
     */
    public static void resizeImageAsync(Context context, TransferParams params) {
        NotePadLog.info("NotesUtils", "resizeImageAsync");
        if (context == null || params == null) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new ResizeImageRunnable(context, params,
                false, null));
    }


    /**
     * Status bar height plus the bottom system-bar inset, or the navigation-bar dimension when
     * that inset is 0; 80 plus a dimension of 130 with a zero inset gives 210.
     */
    public static int getSystemBarsHeight(Activity activity) {
        int systemBarsHeight = 0;
        if (activity != null) {
            Resources resources = activity.getResources();

            int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");

            int navigationBarHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

            int currentNavigationBarHeightOnGetInsets = getSystemBarsBottomInset(activity);
            systemBarsHeight = resources.getDimensionPixelSize(statusBarHeightId)
                    + (currentNavigationBarHeightOnGetInsets == 0
                    ? resources.getDimensionPixelSize(navigationBarHeightId)
                    : currentNavigationBarHeightOnGetInsets);
        }

        return systemBarsHeight;
    }


    /**
     * Bottom of the systemBars insets, which is 0 while the decor view has no root insets, e.g.
     * before it is attached.
     */
    public static int getSystemBarsBottomInset(Activity activity) {
        int bottomHeight = 0;
        if (activity != null && activity.getWindow() != null) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                WindowInsets systemWindowInsets = decorView.getRootWindowInsets();
                if (systemWindowInsets != null) {
                    Insets systemInsets = systemWindowInsets.getInsets(WindowInsets.Type.systemBars());
                    bottomHeight = systemInsets.bottom;
                }
            }
        }
        return bottomHeight;
    }


    /**
     * Creates the notes folder under both the app data path and the data directory, then returns
     * the one under the app data path.
     */
    public static File getNotesDir(Context context) {
        ensureAttachFileDirExists(context);
        String path = CommonUtils2.getAppDataPath(context);
        return new File(path, "/notes/");
    }


    /**
     * Looks only in the images folder and returns the file only when it exists and is non-empty;
     * an empty file and a missing file are logged differently but both give null.
     */
    public static File getOldAttachFile(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File dir = getImageDir(context);
        File attach = new File(dir, fileName);
        if (attach.exists() && attach.length() > 0) {
            return attach;
        } else if (attach.exists() && attach.length() == 0) {
            NotePadLog.error("NotesUtils",
                    "getOldAttachFile the file is error length is 0 fileName:"
                            + fileName);
            return null;
        } else {
            NotePadLog.error("NotesUtils", "getOldAttachFile, attach not fond, file name:" + fileName);
            return null;
        }
    }


    /**
     * Names starting with "collctcenter" go to the collect-center cache. Others become
     * notes/<name>, made with a single mkdir since getNotesDir has already created the parent. A
     * null name becomes the folder "null" through string concatenation.
     */
    public static File getNotesSubDir(Context context, String name) {
        if (!TextUtils.isEmpty(name) && name.startsWith("collctcenter")) {
            return getCollectCenterNoteDir(context, name);
        } else {
            File dir = new File(getNotesDir(context) + "/" + name);
            if (!dir.exists()) {
                dir.mkdir();
            }
            return dir;
        }
    }


    /**
     * Same contract as getIntExtraSafely for long extras: a null intent or any exception gives
     * defaultValue.
     */
    public static long getLongExtraSafely(Intent intent, String name, long defaultValue) {
        long result = defaultValue;
        if (intent != null) {
            try {
                result = intent.getLongExtra(name, defaultValue);
            } catch (Exception emsg) {
                NotePadLog.debug("NotesUtils", "Intent get long Exception");
            }
        }
        return result;
    }


    /**
     * Same contract as getIntExtraSafely for boolean extras.
     */
    public static boolean getBooleanExtraSafely(Intent intent, String name, boolean defaultValue) {
        boolean result = defaultValue;
        if (intent != null) {
            try {
                result = intent.getBooleanExtra(name, defaultValue);
            } catch (Exception emsg) {
                NotePadLog.debug("NotesUtils", "Intent get boolean Exception");
            }
        }
        return result;
    }


    /**
     * Text after the last '/'. split drops trailing empty parts, so "a/b/" gives "b", while "/"
     * splits into an empty array and gives null.
     */
    public static String getLastPathSegment(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String[] result = path.split("/");
        if (result.length >= 1) {
            return result[result.length - 1];
        }
        return null;
    }


    /**
     * Accepts whatever Color.parseColor does, such as "#RRGGBB", "#AARRGGBB" or a color name;
     * empty or unparseable input gives defaultColor.
     */
    public static int parseColorOrDefault(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        int result = defaultColor;
        try {
            result = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesUtils", e.getMessage());
        }
        return result;
    }


    /**
     * The stored set holds the ids of expanded folders: collapsing removes the id and expanding
     * adds it. commit writes synchronously before returning.
     */
    public static void saveFolderExpandStatus(Context context, String id,
                                              boolean isCollapse) {
        if (context == null) {
            NotePadLog.error("NotesUtils", "saveFolderStatusToSp mContext is null.");
            return;
        }
        if (TextUtils.isEmpty(id)) {
            NotePadLog.error("NotesUtils", "saveFolderStatusToSp parameter is error.");
            return;
        }
        SharedPreferences sharedPreferences = CommonUtils2.getSharedPreferences(context, "notepad_sp");
        if (sharedPreferences == null) {
            NotePadLog.error("NotesUtils", "saveFolderStatusToSp sharedPreferences is null.");
            return;
        }
        // The set returned by getStringSet must not be modified in place, so work on a copy
        Set<String> folderStatusSet = new HashSet<String>(sharedPreferences.getStringSet(
                "folderExpandStatusSet", new HashSet<String> ()));
        if (isCollapse) {
            folderStatusSet.remove(id);
        } else {
            folderStatusSet.add(id);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            NotePadLog.error("NotesUtils", "saveFolderStatusToSp editor is null.");
            return;
        }
        editor.putStringSet("folderExpandStatusSet", folderStatusSet);
        editor.commit();
    }


    /**
     * For a name isCardFileName accepts, the second and third underscore-separated parts are
     * parsed as longs; for getJsonFileName's "u_100_200_<millis>.json" that is [100, 200].
     */
    public static long[] parseFileTimes(String fileName) {
        if (TextUtils.isEmpty(fileName) || !isCardFileName(fileName)) {
            NotePadLog.warn("NotesUtils", "Bad file format Exception.");
            return null;
        }
        String[] nameSplice = fileName.split("_");
        long times[] = new long[2];
        for (int i = 1; i < 3; i++) {
            times[i - 1] = CommonUtils2.parseLong(nameSplice[i]);
        }
        return times;
    }


    /**
     * Name shape user_width_height_<millis>.json, which splits into four parts, so isCardFileName
     * and parseFileTimes accept it.
     */
    public static String getJsonFileName(CharSequence user, int width, int height) {
        StringBuffer sb = new StringBuffer(16);
        sb.append(user).append("_");
        sb.append(width).append("_");
        sb.append(height).append("_");
        sb.append(System.currentTimeMillis()).append(".json");
        return sb.toString();
    }


    /**
     * Name shape user_width_height_<millis>graffiti.jpg; the "graffiti.jpg" ending is what
     * getPictureIndex and parseImageIndex look for.
     */
    public static String getGraffitiFileName(CharSequence user, int width,
                                             int height) {
        StringBuffer sb = new StringBuffer(16);
        sb.append(user).append("_");
        sb.append(width).append("_");
        sb.append(height).append("_");
        sb.append(System.currentTimeMillis())
                .append("graffiti").append(".jpg");
        return sb.toString();
    }


    /**
     * Name shape user_<millis>_handwrite_bg, with no file extension.
     */
    public static String getHandwriteBgFileName(CharSequence user) {
        StringBuffer sb = new StringBuffer(16);
        sb.append(user).append("_");
        sb.append(System.currentTimeMillis()).append("_")
                .append("handwrite_bg");
        return sb.toString();
    }


    /**
     * Name shape user_width_height_<millis>draw.jpg, the other ending getPictureIndex and
     * parseImageIndex accept.
     */
    public static String getDrawFileName(CharSequence user, int width, int height) {
        StringBuffer sb = new StringBuffer(16);
        sb.append(user).append("_");
        sb.append(width).append("_");
        sb.append(height).append("_");
        sb.append(System.currentTimeMillis())
                .append("draw").append(".jpg");
        return sb.toString();
    }


    /**
     * Name shape user_<millis>.jpg.
     */
    public static String getJpgFileName(CharSequence user) {
        StringBuffer sb = new StringBuffer(16);
        sb.append(user).append("_");
        sb.append(System.currentTimeMillis()).append(".jpg");
        return sb.toString();
    }


    /**
     * Name shape user_width_height_<millis>.jpg; resolveImageData builds resized image names this
     * way from the decoded size.
     */
    public static String getJpgFileNameWithSize(CharSequence user, int width, int height) {
        StringBuffer sb = new StringBuffer(16);
        sb.append(user).append("_");
        sb.append(width).append("_");
        sb.append(height).append("_");
        sb.append(System.currentTimeMillis()).append(".jpg");
        return sb.toString();
    }


    /**
     * Name shape user_<millis>.png, or "" for a null user.
     */
    public static String getPngFileName(CharSequence user) {
        if (user == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(user).append("_");
        sb.append(System.currentTimeMillis()).append(".png");
        return sb.toString();
    }


    /**
     * Writes only when createNewFile makes a new file, so an existing file gives false and is
     * never overwritten; generateThumbnail therefore reports false for a thumbnail that is already
     * there. PNG is lossless, so the quality of 100 has no effect.
     */
    public static boolean saveBitmapToPath(String filePath, Bitmap bitmap) {
        if (bitmap == null || filePath == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            if (file.createNewFile()) {
                fos = new FileOutputStream(file);
                Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                bitmap.compress(format, 100, fos);
                fos.flush();
                return true;
            }
        } catch (IOException e) {
            NotePadLog.errorWithThrowable("NotesUtils", "save bitmap thumbnail failed.", e);
        } finally {
            IoUtils2.closeQuietly(fos);
        }
        return false;
    }


    /**
     * Unlike saveBitmapToPath, this opens the file directly and overwrites any existing content.
     */
    public static boolean saveBitmapAsPng(File file, Bitmap bitmap) {
        if (bitmap == null || file == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            return true;
        } catch (IOException ioException) {
            NotePadLog.errorWithThrowable("NotesUtils", "save bitmap thumbnail failed.", ioException);
        } finally {
            IoUtils2.closeQuietly(fos);
        }
        return false;
    }


    /**
     * The folder is created before the null check, which is harmless because
     * ensureAudioFileDirExists itself returns on a null context.
     */
    public static File getRecordDir(Context context) {
        NotesUtils.ensureAudioFileDirExists(context);
        if (context == null) {
            return null;
        }
        return new File(context.getApplicationInfo().dataDir, "/record/");
    }


    /**
     * Builds a path in the external cache named from the current time with pattern
     * yyyyMMdd_hhmmssSSS and ".JPG". The uri is only checked for null, and no file is created.
     */
    private static String getNewAttachmentNameByUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            NotePadLog.error("NotesUtils", "getNewAttachmentNameByUri file is null");
            return null;
        }
        try {
            return externalCacheDir.getCanonicalPath() + "/"
                    + new SimpleDateFormat("yyyyMMdd_hhmmssSSS", Locale.US).format(new Date()) + ".JPG";
        } catch (IOException e) {
            NotePadLog.error("NotesUtils", "getNewAttachmentNameByUri, getCanonicalPath IOException.");
            return null;
        }
    }


    /**
     * Read from a boolean resource of the app, not derived from the locale as
     * isRtlLanguage(String) is.
     */
    public static boolean isRtlLanguage(Context context) {
        if (context == null) {
            NotePadLog.warn("NotesUtils", "isDeviceUsingRtlLanguage, context is null, return false");
            return false;
        }
        return context.getResources().getBoolean(R.bool.device_using_ldrtl);
    }


    /**
     * Light text is chosen in dark mode unless the background is blue or a featured solid color,
     * and on a dark background in any mode.
     */
    public static boolean shouldUseLightText(Context context, int backgroundColor) {
        boolean nightMode = CommonUtils2.isDarkMode(context);
        return (nightMode && !ColorSelectController.isBlueBg(backgroundColor)
                && !FeaturedThemesColorUtil.isSolidColor(backgroundColor))
                || ColorSelectController.isDarkBg(backgroundColor);
    }


    /**
     * Threshold of 512000 bytes, which is 500 KiB; a null array counts as not large.
     */
    public static boolean isLargeImageData(byte[] imageData) {
        if (null == imageData) {
            return false;
        }

        return imageData.length >= 512000;
    }


    /**
     * check whether is Pnm device.
     * @return true when is Pnm device.
     */
    public static boolean isPnmDevice() {
        // A plain substring test on the OEM name read at class load; an unset property gives
        // false.
        String deviceName = oemName;
        NotePadLog.info("NotesUtils", "deviceName: " + deviceName);
        return (!TextUtils.isEmpty(deviceName) && deviceName.contains("PNM-"));
    }


    /**
     * Selects between two fixed module names by source.
     */
    public static String getModuleName(boolean isFormCloud) {
        if (isFormCloud) {
            return "collectcenter";
        } else {
            return "notepad";
        }
    }


    /**
     * get original path by Uri.
     *
     * @param context of
     * @param originURI of
     * @return string
     */
    public static String getOriginPath(Context context,  Uri originURI) {
        // Values ending in ".jpg" are skipped and give null, as does a null context or uri.
        if (context == null || originURI == null || originURI.toString().endsWith(".jpg")) {
            return null;
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(originURI, new String[]{MediaStore.Images
                        .Media.DATA}, null, null, null);
            } catch (SQLException ex) {
                NotePadLog.error("NotesUtils", "SQLException in getOriginPath");
            }
            if (cursor == null) {
                return null;
            } else {
                String absolutePath = null;
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                try {
                    if (columnIndex > -1) {
                        // The result of moveToFirst is not checked; on an empty cursor getString
                        // throws CursorIndexOutOfBoundsException, which is caught and leaves the
                        // path null.
                        cursor.moveToFirst();
                        absolutePath = cursor.getString(columnIndex);
                    }
                } catch (CursorIndexOutOfBoundsException ex) {
                    NotePadLog.debug("NotesUtils", "CursorIndexOutOfBoundsException");
                } finally {
                    cursor.close();
                }
                return absolutePath;
            }
        }
    }


    /**
     * resize image bitmap.
     */
    public static Bitmap decodeScaledBitmap(Context context, Uri uri) {
        // Two passes over the uri: the first reads only the bounds, the second decodes with a
        // sample size. The sample is the larger of ceil(height/screen height) and
        // ceil(width/screen width), so 4000x3000 on a 1080x2400 screen gives max(2, 4) = 4.
        InputStream inputStream = null;
        InputStream viewInputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options op= new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null ,op);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int squareHeight = displayMetrics.heightPixels;
            int squareWidth = displayMetrics.widthPixels;
            int bitmapHeight = op.outHeight;
            int bitmapWidth = op.outWidth;
            int heightScale = (int) Math.ceil((float) bitmapHeight / (float) squareHeight);
            int widthScale = (int) Math.ceil((float) bitmapWidth / (float) squareWidth);
            int scale = Math.max(heightScale, widthScale);
            if (scale > 1) {
                op.inSampleSize = scale;
            }
            op.inJustDecodeBounds = false;
            // A second stream is opened because the bounds pass has already consumed the first.
            viewInputStream = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(viewInputStream, null, op);
        } catch (FileNotFoundException e) {
            NotePadLog.error("NotesUtils","occur FileNotFoundException");
        } catch (IOException e) {
            NotePadLog.error("NotesUtils","occur IOException");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (viewInputStream != null) {
                    viewInputStream.close();
                }
            } catch (IOException e) {
                NotePadLog.error("NotesUtils","occur IOException");
            }
        }
        return null;
    }


    /**
     * The result arrives through onActivityResult; the return value is false on every path,
     * including a successful launch.
     */
    public static boolean pickImageFromFragment(Fragment fragment, int requestCode, int maxStart) {
        NotePadLog.info("NotesUtils", "Request to get some image data to use in the notepad editor");
        final String mimeType = "image/*";
        return selectMediaByType(fragment, requestCode, mimeType, maxStart);
    }


    /**
     * check blank text.
     *
     * @param charSequence of
     * @return boolean of text is blank
     */
    public static boolean isBlankText(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            return true;
        }
        // \s in a Java regex covers only ASCII whitespace by default, so a full-width space U+3000
        // remains and the text counts as not blank.
        String content = charSequence.toString();
        String replacement = "";
        String blankContent = content.replaceAll("\\s*", replacement);
        return TextUtils.isEmpty(blankContent);
    }


    /**
     * whether click clickable span.
     *
     * @param content of item
     * @param x of event
     * @param y of event
     * @return boolean result
     */
    public static boolean isClickableSpanAt(HwTextView content, int x, int y) {
        // Converts screen coordinates to layout coordinates and looks for a ClickableSpan at the
        // character offset there. Touches past the end of a line's text, and RTL touches at offset
        // 0 or at the first character after the previous line, are excluded.
        if (content == null) {
            return false;
        }
        int[] location = new int[]{0, 0};
        content.getLocationOnScreen(location);
        Layout layout = content.getLayout();
        if (layout == null) {
            return false;
        }
        // Only the left edge and the bottom edge of the view are checked before the conversion.
        if (x >= location[0] && y <= location[1] + content.getHeight()) {
            x = x - location[0] - content.getTotalPaddingStart() + content.getScrollX();
            y = y - location[1] - content.getTotalPaddingTop() + content.getScrollY();
            int startLine = layout.getLineForVertical(y);
            if (startLine >= layout.getLineCount()) {
                return false;
            }
            int offset = layout.getOffsetForHorizontal(startLine, x);
            // Offset at the end of the previous line, used to exclude the first character of this
            // line in RTL layouts.
            int startLineend = startLine > 0
                    ? layout.getOffsetForHorizontal(startLine - 1, content.getWidth()) : 0;
            int rightEdge = layout.getOffsetForHorizontal(startLine, content.getWidth());
            // With locale text direction in an RTL layout, the line end replaces the offset at the
            // view's full width as the right edge.
            if (content.getTextDirection() == View.TEXT_DIRECTION_LOCALE && NotesUtils.isRtlLayout(content)) {
                rightEdge = layout.getLineEnd(startLine);
            }
            if (content.getText() instanceof Spannable) {
                ClickableSpan[] linkSpans = ((Spannable) content.getText()).getSpans(offset,
                        offset, ClickableSpan.class);
                if (linkSpans.length > 0 && offset <= rightEdge) {
                    // A touch that maps to the right edge but lies beyond the line's drawn width,
                    // measured from the right side in RTL, falls in the empty space after the
                    // text.
                    boolean textLeft = NotesUtils.isRtlLayout(content) ?
                            (offset == rightEdge && (content.getWidth() - x >
                                    layout.getLineWidth(startLine)))
                            : (offset == rightEdge && (x > layout.getLineWidth(startLine)));
                    return !((NotesUtils.isRtlLayout(content) && (offset == 0
                            || offset == startLineend + 1)) || textLeft);
                }
            }
        }
        return false;
    }


    /**
     * ensureImageFileDirExists creates the images and thumbs folders, but the returned file sits
     * in the notes folder; java.io.File collapses the doubled slash.
     */
    public static File getImageFile(Context context, String fileName) {
        NotesUtils.ensureImageFileDirExists(context);
        String path = CommonUtils2.getAppDataPath(context);
        return new File(path, "/notes//" + fileName);
    }


    /**
     * Fixed side of the target box passed to UriImage.getResizedImageData from
     * getResizedImageBytes; the other side is scaled from OUTPUT_IMAGE_PX.
     */
    private static final int BITMAP_MAX_HEIGHT = 1024;


    /**
     * Base length of the scaled side in getResizedImageBytes, multiplied by the aspect scale of 1
     * to 10.
     */
    private static final int OUTPUT_IMAGE_PX = 1920;


    /**
     * Widest image in pixels getResizedImageBytes accepts; wider ones give EMPTY_BYTES.
     */
    private static final int MAX_INPUT_IMG_LEN = 10240;


    /**
     * Width limit used instead of MAX_INPUT_IMG_LEN when the image's isOfficeMind flag is set.
     */
    private static final int MAX_INPUT_IMG_LEN_MIND = 20480;


    /**
     * Aspect ratio, long side over short side, above which getResizedImageBytes stretches the
     * target box.
     */
    private static final float MIN_INPUT_IMG_RATIO = 2f;


    /**
     * Upper bound of that stretch factor: ratios of 10 or more use 10.
     */
    private static final int MAX_INPUT_IMG_RATIO = 10;


    /**
     * build the original file name with the given extension
     */
    public static String buildOriginalFileName(CharSequence name, int width, int height, String extension) {
        return new StringBuffer(16).append(name).append("_").append(width).append("_").append(height).append("_")
                .append(System.currentTimeMillis()).append("_original").append('.').append(extension).toString();
    }


    /*
     * Method to get content from intent
     */
    public static Bundle getIntentBundle(Intent intent, String key) {
        Bundle result = null;
        try {
            // A null intent or any exception, such as one thrown while the extras are unpacked,
            // gives null.
            if (intent != null) {
                result = intent.getBundleExtra(key);
            }
        } catch (Exception e) {
            NotePadLog.e("NotesUtils", "Intent get bundle Exception");
        }
        return result;
    }


    /**
     * get package name
     *
     * @param context context
     * @return package name
     */
    public static String getAppPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }


    /**
     * Check whether enable export file manager
     */
    public static boolean isExportFileManagerAvailable() {
        // Available from SDK version 37, read through a CommonUtils2 class in another package.
        NotePadLog.d("NotesUtils", "isExportFileManagerAvailable ProductConfig.getMagicSdkVersion = " + app.voice.util.CommonUtils2.getMagicSdkVersion());
        boolean result = app.voice.util.CommonUtils2.getMagicSdkVersion() >= 37;
        NotePadLog.d("NotesUtils", "isExportFileManagerAvailable: " + result);
        return result;
    }


    /**
     * Targets the gallery package with a GET_CONTENT intent for the given type, with multi-pick
     * extras and maxSelectCount as the limit. A missing gallery package or a failed launch shows a
     * toast; the return value is false in every case.
     */
    private static boolean selectMediaByType(Fragment fragment, int reqCode, String type, int maxSelectCount) {
        if (fragment != null && fragment.isAdded()) {
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

                String pkgName = PackageUtils.getGalleryPackageName(fragment.getActivity());
                Log.d("NotesUtils", "selectMediaByType: " + fragment.getActivity());
                Log.d("NotesUtils", "selectMediaByType: hjhjhjhj" + pkgName);
                if (TextUtils.isEmpty(pkgName)) {
                    Toast.makeText(fragment.getActivity(), R.string.Toast_run_galleryunable, Toast.LENGTH_SHORT).show();
                    return false;
                }
                NotePadLog.d("NotesUtils", "open the image");
                intent.setPackage(pkgName);
                intent.setType(type);
                intent.putExtra("support-multipick-items", true);
                intent.putExtra("max-select-count", maxSelectCount);
                intent.putExtra("return-uris-for-multipick", true);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                CommonUtils2.startActivityForResultSafely(fragment, intent, reqCode);
                return false;
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(fragment.getActivity(), R.string.Toast_run_galleryunable, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return false;
    }


    /**
     * build the original jpg file name
     */
    public static String buildOriginalJpgFileName(CharSequence name, int width, int height) {
        return new StringBuffer(16).append(name).append("_").append(width).append("_").append(height).append("_")
                .append(System.currentTimeMillis()).append("_original.jpg").toString();
    }


    /**
     * get intent extras
     *
     * @param intent input intent
     * @return bundle
     */
    public static Bundle getIntentExtras(Intent intent) {
        // A null intent or any exception while reading the extras gives null.
        Bundle result = null;
        try {
            if (intent != null) {
                result = intent.getExtras();
            }
        } catch (Exception e) {
            NotePadLog.e("NotesUtils", "Intent get bundle Exception");
        }
        return result;
    }


    /**
     * get the default icon size in pixels
     */
    public static int getDefaultIconSize(Context context) {
        // Both screen-size branches give 48dp in pixels; only a null context yields the bare
        // number 48.
        if (context == null) {
            return 48;
        }
        if (CommonUtils2.isLargeScreen(context)) {
            return CommonUtils2.dpToPx(context, 48.0F);
        }
        return CommonUtils2.dpToPx(context, 48.0F);
    }


    /**
     * Whether the launch source is widget
     *
     * @param intent intent
     * @return true if the widget sources, vice versa
     */
    public static boolean isWidgetIntent(Intent intent) {
        // Compares the action exactly; a null intent or null action gives false.
        return (intent != null) && TextUtils.equals(intent.getAction(), "android.hihonor.intent.action.note.widget");
    }


    /**
     * Method to send broadcast message for Launcher Shortcuts.
     */
    public static void sendShortcutBroadcast(Context context, String action) {
        // Sent through LocalBroadcastHelper, so only receivers registered with that helper see it;
        // a null context or empty action sends nothing.
        NotePadLog.d("NotesUtils", "ShortCuts send broadcast message,context: " + context);
        if (context == null || TextUtils.isEmpty(action)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }


    /**
     * build the file name of an imported file from its mime type
     */
    public static String buildImportFileName(String mimeType, String name) {
        // Name shape name_<millis>_import.<format>, with the format taken from
        // MimeType.getFormatName; either input empty gives "".
        if (!TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(name)) {
            String formatName = MimeType.getFormatName(mimeType);
            return new StringBuffer(16).append(name).append("_").append(System.currentTimeMillis()).append("_import")
                    .append(".").append(formatName).toString();
        }
        return "";
    }


    /**
     * get the record cache directory
     */
    public static File getRecordCacheDir(Context context) {
        // cache/record/, returned even when mkdirs fails; only the failure is logged.
        if (context == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "/record/");
        if (!file.exists() && !file.mkdirs()) {
            NotePadLog.e("NotesUtils", "Record File cache dir mk failed");
        }
        return file;
    }


    /**
     * get the default icon size in pixels on a wide screen
     */
    public static int getDefaultIconSizeForWideScreen(Context context) {
        // Same result as getDefaultIconSize: 48dp in pixels on both branches, and 48 for a null
        // context.
        if (context == null) {
            return 48;
        }
        if (CommonUtils2.isWideScreen(context)) {
            return CommonUtils2.dpToPx(context, 48.0F);
        }
        return CommonUtils2.dpToPx(context, 48.0F);
    }


    /**
     * whether the editor element json contains a table
     */
    public static boolean hasTableElement(String elementJson) {
        // Parses the JSON as an EditorElement and reports whether any checkEdit entry contains
        // "table"; empty or unparseable JSON gives false.
        if (TextUtils.isEmpty(elementJson)) {
            return false;
        }
        ElementInfoBean.EditorElement element = JsonUtils2.fromJson2(elementJson, ElementInfoBean.EditorElement.class);
        if (element == null) {
            return false;
        }
        List<String> checkEdit = element.getCheckEdit();
        if (com.hihonor.baselib.utils.CollectionUtils.isEmpty(checkEdit)) {
            return false;
        }
        for (String item : checkEdit) {
            if (item != null && item.contains("table")) {
                return true;
            }
        }
        return false;
    }


    /**
     * set the cloud switch status
     */
    public static void setCloudSwitchStatus(boolean cloudSwitchOpen) {
        // Sets the static flag that getCloudSwitchStatus returns; nothing is persisted.
        NotePadLog.d("NotesUtils", "setCloudSwitchStatus isCloudSwitchOpen " + cloudSwitchOpen);
        isCloudSwitchOpen = cloudSwitchOpen;
    }


    /**
     * build the file name of an imported file with the given format
     */
    public static String buildImportFileNameWithFormat(String mimeType, String name, String format) {
        // mimeType is only checked for emptiness; the extension is the caller's format, giving
        // name_<millis>_import.<format>.
        if (!TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(name)) {
            return new StringBuffer(16).append(name).append("_").append(System.currentTimeMillis()).append("_import")
                    .append(".").append(format).toString();
        }
        return "";
    }


    /**
     * get the recovery backup directory of the given name
     */
    public static File getRecoveryBackupDir(Context context, String name) {
        // cache/note_recovery_backup/<name>, with both levels created as needed; failures are
        // logged and the File is still returned.
        File file = new File(context.getCacheDir(), "/note_recovery_backup/");
        if (!file.exists() && !file.mkdirs()) {
            NotePadLog.e("NotesUtils", "Record File Backup dir mk failed");
        }
        File backupDir = new File(file, name);
        if (!backupDir.exists() && !backupDir.mkdirs()) {
            NotePadLog.e("NotesUtils", "Record File Backup dir mk failed");
        }
        return backupDir;
    }


    /**
     * convert the text with \n to one note one paragraph with style
     */
    public static String convertTextToHtml(String text) {
        // Each line becomes one styled paragraph with the text inserted unescaped. split drops
        // trailing empty parts, so "a\n\n" gives one paragraph and "a\n\nb" gives three, the
        // middle one empty.
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        if (!text.contains("\n")) {
            return wrapInParagraph(text);
        }

        String[] paragraphs = text.split("\n");
        StringBuilder htmlContent = new StringBuilder();
        for (String paragraph : paragraphs) {
            htmlContent.append("<p class=\"Nb h_n\"><h-text><font>").
                    append(paragraph)
                    .append("</font></h-text></p>");
        }
        return htmlContent.toString();
    }


    /**
     * whether intelligent version change
     *
     * @param context context
     * @return changed
     */
    public static boolean isIntelligentVersionChange(Context context) {
        // Compares the installed provider app's version code with the one
        // updateSpIntelligentVersion stored. A null context or missing preferences count as
        // changed, so callers fall back to refreshing.
        if (context == null) {
            NotePadLog.w("NotesUtils", "isIntelligentVersionChange context is null");
            return true;
        }
        long lensVersionCode = CommonUtils2.getVersionCode(context, "com.hihonor.lens");
        NotePadLog.d("NotesUtils", "isIntelligentVersionChange lensVersionCode: " + lensVersionCode);
        final SharedPreferences sharedPreferences = CommonUtils2.getAppContext(context).
                getSharedPreferences("common", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            NotePadLog.w("NotesUtils", "isIntelligentVersionChange sp is null.");
            return true;
        }
        long spVersionCode = sharedPreferences.getLong("com.hihonor.lens.versionCode", 0);
        NotePadLog.d("NotesUtils", "isIntelligentVersionChange spVersionCode: " + spVersionCode);
        if (lensVersionCode != spVersionCode) {
            NotePadLog.d("NotesUtils", "isIntelligentVersionChange lensVersionCode not equal to spVersionCode");
            return true;
        }
        return false;
    }


    /*
     * Method to get default title according to the input notes info
     *
     * @param note Note
     */
    public static String getDefaultTitle(EntityNoteBean note, Context context) {
        // The record title is used when the note has a recording (hasRecord 1) and no first
        // attachment; every other note gets the image title.
        if (note == null || context == null) {
            NotePadLog.w("NotesUtils", "Get default title but note is null.");
            return "";
        }
        String defaultTitle;
        if (note.hasRecord == 1 && TextUtils.isEmpty(note.firstAttachUuid)) {
            defaultTitle = context.getString(R.string.text_title_default_record);
        } else {
            defaultTitle = context.getString(R.string.text_title_default_img);
        }
        return defaultTitle;
    }


    /**
     * build the file name of a mixture pdf
     */
    public static String buildMixturePdfFileName(CharSequence name) {
        // Name shape name_<millis>_mixture.pdf; getTotalPdfLength leaves out names containing
        // "mixture".
        return new StringBuffer(16).append(name).append("_").append(System.currentTimeMillis()).append("_")
                .append("mixture").append(".pdf").toString();
    }


    /**
     * get the drag cache directory
     */
    public static File getDragCacheDir(Context context) {
        // cache/drag/, returned even when it could not be created.
        if (context == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "/drag/");
        if (!file.exists() && !file.mkdirs()) {
            NotePadLog.e("NotesUtils", "drag File cache dir mk failed");
        }
        return file;
    }


    /**
     * Looks the bool up in defPackage, then in specPackage. When neither has it, or the lookup
     * throws NotFoundException, the answer is true, so an unknown capability counts as present.
     */
    private static boolean getBooleanResource(Context context, String id, String defPackage, String specPackage) {
        if (context == null) {
            return false;
        }
        boolean ret;
        try {
            Resources res = context.getResources();
            int identifier = res.getIdentifier(id, "bool", defPackage);
            if (identifier > 0) {
                ret = res.getBoolean(identifier);
            } else {
                identifier = res.getIdentifier(id, "bool", specPackage);
                ret = identifier > 0 ? res.getBoolean(identifier) : true;
            }
        } catch (Resources.NotFoundException e) {
            ret = true;
            NotePadLog.w("NotesUtils", "NotFoundException");
        }
        return ret;
    }


    /**
     * whether the uri of the image is a content uri
     */
    public static boolean isContentUriImage(UriImage image) {
        if (image == null) {
            return false;
        }
        if (image.getUri() == null) {
            return false;
        }
        String uriString = image.getUri().toString();
        if (uriString == null) {
            return false;
        }
        return uriString.startsWith("content://");
    }


    /**
     * append attachment info to content
     */
    public static void appendAttachmentToContent(StringBuffer toAppendPath, Noteable note) {
        // Builds the older content format, where elements are joined by "<>><><<<" and each is
        // "Type|value". The result is the summary, then an Attachment element with the path, then
        // an empty Text element and a line separator. An empty summary is first replaced by an
        // empty Text element.
        if (TextUtils.isEmpty(toAppendPath) || note == null) {
            return;
        }
        String summary = note.getSummary();
        // if content is null will be add enter at first
        if (TextUtils.isEmpty(summary)) {
            StringBuffer tmpBuffer = new StringBuffer(NoteElement.Type.Text.toString())
                    .append("|")
                    .append(System.lineSeparator());
            summary = tmpBuffer.toString();
        }
        // append attachment message to content
        StringBuilder contentBuilder = new StringBuilder(summary)
                .append("<>><><<<")
                .append(NoteElement.Type.Attachment.toString())
                .append("|")
                .append(toAppendPath)
                .append("<>><><<<")
                .append(NoteElement.Type.Text.toString())
                .append("|")
                .append(System.lineSeparator());
        // The content is rebuilt from the summary, not from any earlier content, and then replaces
        // it.
        note.setContent(contentBuilder.toString());
    }


    /**
     * build the thumbnail file name
     */
    public static String buildThumbnailFileName(CharSequence name, int width, int height) {
        // Name shape name_width_height_<millis>_thumbnail.jpg.
        return new StringBuffer(16).append(name).append("_").append(width).append("_").append(height).append("_")
                .append(System.currentTimeMillis()).append("_thumbnail.jpg").toString();
    }


    /**
     * get the preview cache directory
     */
    public static File getPreviewCacheDir(Context context) {
        // cache/preview/, returned even when it could not be created.
        if (context == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "/preview/");
        if (!file.exists() && !file.mkdirs()) {
            NotePadLog.e("NotesUtils", "preview File cache dir mk failed");
        }
        return file;
    }


    /**
     * get resize image bytes
     *
     * @param context context
     * @param image   input image
     * @param uri     uri
     * @return bytes
     */
    public static byte[] getResizedImageBytes(Context context, UriImage image, Uri uri) {
        // Chooses a target box from the aspect ratio and hands it to UriImage.getResizedImageData
        // with a 10485760-byte (10 MiB) limit. Images wider than 10240px, or 20480px for
        // office-mind images, give EMPTY_BYTES. A zero width or height keeps the scale at 1.
        NotePadLog.d("NotesUtils", "getResizeImageBytes");
        if (context == null || image == null || uri == null) {
            return EMPTY_BYTES;
        }
        int width = image.getWidth();
        int height = image.getHeight();

        if (image.isOfficeMind()) {
            if (width > MAX_INPUT_IMG_LEN_MIND) {
                return EMPTY_BYTES;
            }
        } else {
            if (width > MAX_INPUT_IMG_LEN) {
                return EMPTY_BYTES;
            }
        }
        float imageScale = 1.0F;
        if (height != 0 && width != 0) {
            float imageRatio;
            if (height > width) {
                imageRatio = (float) height / (float) width;
            } else {
                imageRatio = (float) width / (float) height;
            }
            // Only ratios strictly above 2 stretch the box: the scale becomes the ratio itself,
            // capped at 10. A 1000x3000 image has ratio 3 and scale 3; 1200x1000 has 1.2 and keeps
            // scale 1.
            if (Float.compare(imageRatio, MIN_INPUT_IMG_RATIO) > 0) {
                imageScale = MAX_INPUT_IMG_RATIO;
                if (!(imageRatio >= MAX_INPUT_IMG_RATIO)) {
                    NotePadLog.w("NotesUtils", "getResizeImageBytes set height Scale default 1.");
                    imageScale = imageRatio;
                }
            }
        }
        // heightScale is at least 1920 and so always above 1024, which reduces the test to
        // orientation. A portrait image keeps heightScale and gets widthScale 1024; 1000x3000 gets
        // 5760 and 1024. A landscape or square image gets widthScale = scale times 1920 and
        // heightScale 1024.
        int heightScale = (int) (imageScale * OUTPUT_IMAGE_PX);
        int widthScale;
        if (heightScale != BITMAP_MAX_HEIGHT && (height > width) == (heightScale > BITMAP_MAX_HEIGHT)) {
            widthScale = BITMAP_MAX_HEIGHT;
        } else {
            widthScale = heightScale;
            heightScale = BITMAP_MAX_HEIGHT;
        }
        return UriImage.getResizedImageData(width, height, heightScale, widthScale,
            10485760, uri, context, image.isIsSmartValvoNo(),
                image.getContentType());
    }


    /**
     * whether the string is a content uri
     */
    public static boolean isContentUri(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return false;
        }
        return uriString.startsWith("content://");
    }


    /**
     * append attachment info to HTML content
     */
    public static void appendAttachmentToHtml(StringBuffer toAppendPath, Noteable note) {
        // When the HTML ends with "</note>", the text before the first "</note>" is kept and the
        // attachment element, an empty Text element and a new "</note>" are appended. Empty HTML
        // becomes a new <note> holding just those parts.
        if (TextUtils.isEmpty(toAppendPath) || note == null) {
            return;
        }
        String htmlInput = note.getHtmlContent();

        // build html content to append
        StringBuffer toAppendHtmlBuffer = new StringBuffer("<element type=\"Attachment\">").
                append(toAppendPath).
                append("</element>").
                append("<element type=\"Text\"><br></element>").
                append("</note>");

        String end = "</note>";
        String htmlString = null;
        if (!TextUtils.isEmpty(htmlInput) && htmlInput.endsWith(end)) {
            String[] array = htmlInput.split(end);
            htmlString = new StringBuffer(array[0]).append(toAppendHtmlBuffer).toString();
        }
        String tmpString = (TextUtils.isEmpty(htmlInput)) ?
                new StringBuffer(64).append("<note>").append(toAppendHtmlBuffer).toString() : htmlString;
        note.setHtmlContent(tmpString);
    }


    /**
     * build the video file name
     */
    public static String buildVideoFileName(CharSequence name) {
        // Name shape name_<millis>.mp4.
        return new StringBuffer(16).append(name).append("_").append(System.currentTimeMillis()).append(".mp4")
                .toString();
    }


    /**
     * get the cloud switch status
     */
    public static boolean getCloudSwitchStatus() {
        // Returns the flag set by setCloudSwitchStatus, false since the process started otherwise.
        NotePadLog.d("NotesUtils", "getCloudSwitchStatus sCloudSwitchStatus " + isCloudSwitchOpen);
        return isCloudSwitchOpen;
    }


    /**
     * Decodes only the bounds of the bytes into imgWidthHeight. A positive width and height lead
     * to a save as attachId_width_height_<millis>.jpg into the note folder named by the record's
     * file type, returning the saved path; an undecodable or empty array gives null.
     */
    private static String resolveImageData(Context context, int[] imgWidthHeight, byte[] dataBytes, AttachmentRecord attach) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        CommonUtils2.decodeByteArrayWide(dataBytes, 0, dataBytes.length, opts);
        imgWidthHeight[0] = opts.outWidth;
        imgWidthHeight[1] = opts.outHeight;
        if (imgWidthHeight[0] > 0 && imgWidthHeight[1] > 0) {
            return saveImageBytesToCache(context, dataBytes, getJpgFileNameWithSize(attach.getAttachId(), imgWidthHeight[0], imgWidthHeight[1]), attach.getFileType());
        }
        return null;
    }


    /**
     * Check whether the file is image
     *
     * @param uImage uImage
     * @return true or false
     */
    public static boolean isJpegImage(UriImage uImage) {
        // Decided by the source name's suffix, compared lower-case, so "A.JPEG" counts.
        if (uImage == null) {
            return false;
        }
        String path = uImage.getSrc();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase(Locale.ENGLISH);
        return path.endsWith(".jpg") || path.endsWith(".jpeg");
    }


    /**
     * Obtain the keyword.
     *
     * @param titleContent note title
     * @param noteContent  note content
     * @return keyword.
     */
    public static String findMatchingKeyword(String titleContent, List<String> noteContent) {
        // Joins the keywords longest first into one alternation and searches the folded title. The
        // match is cut from the original title, which works because foldCase keeps the length.
        // Keywords ["ab", "abc"] on "XABCD" build "abc|ab" and return "ABC". If every keyword is
        // empty the pattern is empty, matches at 0 and returns "".
        if (TextUtils.isEmpty(titleContent) || com.hihonor.baselib.utils.CollectionUtils.isEmpty(noteContent)) {
            return "";
        }
        String keyWord = "";
        String pattern = noteContent.stream()
                .sorted(Comparator.comparing(String::length).reversed())
                .filter(s -> !TextUtils.isEmpty(s))
                .map(s -> escapeRegex(foldCase(s)))
                .collect(Collectors.joining("|"));
        // Obtains a compiled regular expression pattern object.
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(foldCase(titleContent));
        if (matcher.find()) {
            keyWord = titleContent.substring(matcher.start(), matcher.end());
        }
        return keyWord;
    }


    /**
     * build the video snapshot file name
     */
    public static String buildVideoSnapshotFileName(CharSequence name, int width, int height) {
        // Name shape name_width_height_<millis>videosnapshot.jpg.
        return new StringBuffer(16).append(name).append("_").append(width).append("_").append(height).append("_")
                .append(System.currentTimeMillis()).append("videosnapshot").append(".jpg").toString();
    }

    /**
     * get the collect center cache directory of a note
     */
    public static File getCollectCenterNoteDir(Context context, String noteId) {
        // Only the first "collctcenter" is removed, so "collctcenter123" maps to
        // cache/collectCenter/123; other ids are used as they are.
        String dirName = !TextUtils.isEmpty(noteId) && noteId.startsWith("collctcenter")
                ? noteId.replaceFirst("collctcenter", "") : noteId;
        File file = new File(getCollectCenterCacheDir(context), dirName);
        if (!file.exists() && !file.mkdirs()) {
            NotePadLog.e("NotesUtils", "collectCenter note cache dir cache dir mk failed");
        }
        return file;
    }


    /**
     * get the extra small corner radius scaled to the stable device density
     */
    public static int getScaledCornerRadius(Context context) {
        // Scales the dimension by stable density over current density, so the radius tracks
        // display-size changes: 12px with stable 480 and current 420 gives 12 x 480 / 420 = 13.7,
        // truncated to 13.
        float densityRatio = DisplayMetrics.DENSITY_DEVICE_STABLE * 1.0F / context.getResources().getDisplayMetrics().densityDpi;
        return (int) (CommonUtils2.getContext(context).getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_xsmal) * densityRatio);
    }


    /**
     * whether the adapter holds a note with the given id
     */
    public static boolean isNoteInOldAdapter(OldNotesRecyclerAdapter adapter, long id) {
        // Linear scan of the adapter's data for a matching numeric id; null entries are skipped.
        if (adapter != null && adapter.getDatas() != null) {
            for (NoteData data : adapter.getDatas()) {
                if (data == null || data.getId() != id) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Attach the first attach image to note
     *
     * @param context context
     * @param note    note
     */
    public static void attachFirstAttachToNote(Context context, Noteable note) {
        // The path is images folder + "/" + the note's first attachment name, appended to both the
        // plain content and the HTML content.
        if (context == null || note == null) {
            return;
        }
        String firstAttachUuid = note.getFirstAttachName();
        if (TextUtils.isEmpty(firstAttachUuid)) {
            return;
        }
        StringBuffer attachMentBuffer = new StringBuffer(64);
        attachMentBuffer.append(NotesUtils.getImageDir(context).getPath()).
                append("/").append(firstAttachUuid);
        appendAttachmentToContent(attachMentBuffer, note);
        appendAttachmentToHtml(attachMentBuffer, note);
    }


    /**
     * get the plain text of the bullet and text elements of a note content
     */
    public static String getPlainTextFromContent(String content) {
        // Keeps only Bullet and Text elements, one per line. Bullet elements drop their first
        // eight characters, the seven of "Bullet|" and one more; Text elements drop the five of
        // "Text|". Input that parses to nothing is returned as it came.
        if (!TextUtils.isEmpty(content)) {
            String elementContent = Html.parseHnTxtContentFromHtml(content);
            if (!TextUtils.isEmpty(elementContent)) {
                String[] elements = elementContent.split("<>><><<<");
                if (elements.length != 0) {
                    StringBuilder builder = new StringBuilder();
                    for (String element : elements) {
                        if (element.startsWith("Bullet|") && element.length() > 8) {
                            builder.append(safeSubstring(element, 8, element.length()));
                            builder.append("\n");
                        }
                        if (element.startsWith("Text|")) {
                            builder.append(safeSubstring(element, 5, element.length()));
                            builder.append("\n");
                        }
                    }
                    return builder.toString();
                }
            }
        }
        return content;
    }


    /**
     * get the collect center cache directory
     */
    public static File getCollectCenterCacheDir(Context context) {
        // cache/collectCenter/, returned even when it could not be created; null for a null
        // context.
        if (context == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "/collectCenter/");
        if (!file.exists() && !file.mkdirs()) {
            NotePadLog.e("NotesUtils", "collectCenter note cache dir cache dir mk failed");
        }
        return file;
    }


    /**
     * get the file to save a screenshot image to, creating it if needed
     */
    /**
     * The root of the screenshot directories, under the notes directory.
     */
    public static File getScreenShotRootDir(Context context) {
        return getNotesSubDir(context, "screenshot");
    }

    /**
     * Creates screenshot/<dirName> and an empty file <name> in it when missing. A failed file
     * creation is only logged, and the File is still returned.
     */
    public static File getScreenShotImgSaveFile(Context context, String name, String dirName) {
        File screenShotDir = new File(getScreenShotRootDir(context), dirName);
        if (!screenShotDir.exists()) {
            screenShotDir.mkdir();
        }
        File dataName = new File(screenShotDir, name);
        if (!dataName.exists()) {
            try {
                dataName.createNewFile();
            } catch (IOException e) {
                NotePadLog.w("NotesUtils", "getScreenShotImgSaveFile occur IOException.");
            }
        }
        return dataName;
    }


    /**
     * whether the adapter holds a note with the given uuid
     */
    public static boolean isNoteInAdapter(NotesRecyclerAdapter adapter, String uuid) {
        // Scans the adapter's data for a matching uuid; null entries are skipped.
        if (adapter != null && adapter.getDatas() != null) {
            Iterator<EntityNoteBean> iterator = adapter.getDatas().iterator();
            while (iterator.hasNext()) {
                EntityNote note = iterator.next();
                if (note != null && TextUtils.equals(note.uuid, uuid)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * set KeyWords Bold
     *
     * @param context        context
     * @param searchKeyWords searchKeyWords
     * @param content        note content
     * @param spannableStr   spannable String
     */
    public static void setKeyWordsBold(final Context context, String searchKeyWords,
                                       String content, SpannableStringBuilder spannableStr) {
        // null check
        if (TextUtils.isEmpty(searchKeyWords) || TextUtils.isEmpty(content)) {
            NotePadLog.d("NotesUtils", "setKeyWordsBold : input content is null");
            return;
        }
        if (spannableStr == null || context == null) {
            NotePadLog.d("NotesUtils", "setKeyWordsBold : input parameter is null");
            return;
        }
        final int beginIndex = content.indexOf(searchKeyWords);
        if (beginIndex < 0) {
            NotePadLog.d("NotesUtils", "setKeyWordsBold : index is illegality");
            return;
        }
        spannableStr.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                if (textPaint == null) {
                    return;
                }
                TypedValue color = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, color, true);
                int colorId = color.resourceId;
                textPaint.setColor(context.getResources().getColor(colorId));
                textPaint.setFakeBoldText(true);
                textPaint.setUnderlineText(false);
            }
        },
                beginIndex, beginIndex + searchKeyWords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new TypefaceSpan("?androidhnext:attr/textFontFamilyMedium"),
                beginIndex, beginIndex + searchKeyWords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * ensureTodoAttachFileDirExists creates the tasks folders; notes/common itself is returned
     * without being created here.
     */
    public static File getCommonNotesDir(Context context) {
        ensureTodoAttachFileDirExists(context);
        String rootPath = CommonUtils2.getAppDataPath(context);
        return new File(rootPath, "/notes/common/");
    }


    /**
     * Copies a cached recording whose name contains recordTag into the record folder and deletes
     * the source only when the copy exists with the same length; otherwise both stay in place.
     */
    private static void moveCacheAudioFile(Context context, String recordTag, File recordFile) {
        if (recordFile != null && recordFile.getName().contains(recordTag)) {
            File destFile = new File(getRecordDir(context), recordFile.getName());
            copyFile(recordFile, destFile);
            if (!destFile.exists() || destFile.length() != recordFile.length()) {
                NotePadLog.debug("NotesUtils", "copy cache audio file failed");
                return;
            }
            boolean isDelete = recordFile.delete();
            if (!isDelete) {
                NotePadLog.debug("NotesUtils", "delete cache audio file failed");
            }
        }
    }


    /**
     * With ["a", "b"] and "uuid" this gives uuid in ("a","b"); an empty or null list gives "uuid
     * in ()".
     */
    public static String buildInClause(List<String> uuids, String fieldName) {
        return new StringBuilder(fieldName).append(" in (").append(buildQuotedUuidsFromList(uuids))
                .append(")").toString();
    }


    /**
     * Decided from the default locale alone, with no view involved.
     */
    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }


    /**
     * Every match gets a background span, normalColor by default and activeColor when it equals
     * currentRange exactly. Each span's range is added to positionList, which must not be null,
     * tagged with itemPosition when it is not negative. An offset out of range ends the loop.
     */
    public static void highlightSearchMatches(SpannableString spannableString, String source,
            List<String> keywords, int activeColor, SearchIndexRange currentRange,
            int normalColor, int itemPosition, List<SearchIndexRange> positionList) {
        if (TextUtils.isEmpty(source) || CollectionUtils.isEmpty(keywords) || spannableString == null) {
            return;
        }
        // Longer keywords first so they win over their prefixes; final sigma is folded to sigma
        String regex = String.join("|", keywords.stream()
                .sorted(Comparator.comparing(String::length).reversed())
                .filter(kw -> !TextUtils.isEmpty(kw))
                .map(kw -> escapeRegex(foldCase(kw)))
                .collect(Collectors.toList()));
        // Source and keywords are folded the same way, one char for one, so matching ignores case
        // and offsets from this normalized copy fit the original spannable.
        String normalizedSource = foldCase(source);
        Matcher m = Pattern.compile(regex).matcher(normalizedSource);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            try {
                int color = normalColor;
                if (currentRange != null) {
                    if (currentRange.getIndexStart() == start && currentRange.getIndexEnd() == end) {
                        color = activeColor;
                    }
                }
                spannableString.setSpan(new BackgroundColorSpan(color), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SearchIndexRange range = new SearchIndexRange(start, end);
                if (itemPosition >= 0) {
                    range.setRecyclerViewItemPosition(itemPosition);
                }
                positionList.add(range);
            } catch (IndexOutOfBoundsException e) {
                NotePadLog.error("NotesUtils", "NotesUtils.setSelect() error");
                break;
            }
        }
    }


    /**
     * Writes into notes/<imageUuid>, the fourth argument naming the folder, through
     * createAttachFile, and returns the canonical path. A full storage, null data or failed file
     * creation gives null. An empty name falls back to Date.toString. The file is made readable
     * and writable by the owner only.
     */
    public static String saveImageBytesToCache(Context context, byte[] data,
            String fileName, String imageUuid) {
        long startTime = System.currentTimeMillis();
        if (context == null) {
            return null;
        }
        if (FileUtils2.isStorageFull(context)) {
            return null;
        }
        if (data == null) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            String cleanFileName = TextUtils.isEmpty(fileName) ? new Date().toString() : fileName;
            File attachFile = createAttachFile(context, imageUuid, cleanFileName);
            if (attachFile == null) {
                return null;
            }
            fos = new FileOutputStream(attachFile);
            int length = data.length;
            fos.write(data, 0, length);
            attachFile.setReadable(true, true);
            boolean isSetWritableSuccess = attachFile.setWritable(true, true);
            if (!isSetWritableSuccess) {
                NotePadLog.info("NotesUtils", "set image file permission failed");
            }
            return attachFile.getCanonicalPath();
        } catch (FileNotFoundException ex) {
            NotePadLog.warn("NotesUtils", "copyBytesToCache, FileNotFoundException");
        } catch (IOException ex) {
            NotePadLog.warn("NotesUtils", "copyBytesToCache, IOException");
        } finally {
            IoUtils2.closeQuietly(fos);
        }
        // Only paths that did not return inside the try reach this timing log, so it runs after a
        // failure.
        long endTime = System.currentTimeMillis();
        NotePadLog.info("NotesUtils", "Copy image bytes to file, usage: " + (endTime - startTime));
        return null;
    }


    /**
     * Creates the folder under both the app data path and the data directory, then returns the one
     * under the app data path.
     */
    public static File getCopyGraffitiNewDir(Context context) {
        ensureCopyGraffitiNewFileDirExists(context);
        String rootPath = CommonUtils2.getAppDataPath(context);
        return new File(rootPath, "/copy_graffiti_new/");
    }


    // get bottom bar navigation height
    private static int getNavigationBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        int navigationBarHeight = 0;
        int usableHeight = 0;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 可用显示大小的绝对高度（以像素为单位）
        usableHeight = dm.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // 屏幕的绝对高度（以像素为单位）
        int realHeight = dm.heightPixels;
        // The gap between the real display height and the usable height counts as the navigation
        // bar; no gap gives 0.
        if (realHeight > usableHeight) {
            navigationBarHeight = realHeight - usableHeight;
        }
        return navigationBarHeight;
    }


    /**
     * Sums the note folder's files except currentFile's name and record_merge_ files, takes off
     * what EntityAttachManager holds for the note, and adds currentFile and freshFile. A total
     * above 524288000 bytes (500 MiB) is over the limit: 300 MiB others, 50 MiB held, 100 MiB
     * current and 200 MiB fresh give 550 MiB.
     */
    public static boolean isStorageLimitReached(Context context, String imageUuid, File currentFile, File freshFile) {
        File attachDir = getNotesSubDir(context, imageUuid);
        if (!attachDir.exists()) {
            return false;
        }
        if (!attachDir.isDirectory()) {
            return false;
        }
        long totalLength = 0;
        File[] imageFiles = attachDir.listFiles();
        if (imageFiles == null || imageFiles.length <= 0) {
            return false;
        }
        for (File imageFile : imageFiles) {
            if (currentFile != null && TextUtils.equals(imageFile.getName(), currentFile.getName())) {
                continue;
            }
            if (imageFile.getName().startsWith("record_merge_")) {
                NotePadLog.warn("NotesUtils", "isLimitReached record merged file, skip length:" + imageFile.length());
                continue;
            }
            totalLength += imageFile.length();
        }
        long currentLength = currentFile != null && currentFile.exists() ? currentFile.length() : 0;
        long freshLength = freshFile != null && freshFile.exists() ? freshFile.length() : 0;
        long newTotalLength = currentLength + freshLength;
        long otherTotalLength = totalLength - EntityAttachManager.getInstance().getAttachSize(imageUuid)
                + newTotalLength;
        NotePadLog.info("NotesUtils", "isLimitReached  totalCount = " + otherTotalLength / 1024 / 1024);
        if (otherTotalLength > 524288000L) {
            return true;
        }
        return false;
    }


    /**
     * Same matching as highlightSearchMatches, but every match gets a foreground color and no
     * positions are recorded.
     */
    public static void highlightForegroundMatches(SpannableStringBuilder spannableStringBuilder,
                                                  String source, List<String> keywords, int color) {
        if (TextUtils.isEmpty(source) || CollectionUtils.isEmpty(keywords) || spannableStringBuilder == null) {
            return;
        }
        String regex = String.join("|", keywords.stream()
                .sorted(Comparator.comparing(String::length).reversed())
                .filter(kw -> !TextUtils.isEmpty(kw))
                .map(kw -> escapeRegex(foldCase(kw)))
                .collect(Collectors.toList()));
        String normalizedSource = foldCase(source);
        Matcher m = Pattern.compile(regex).matcher(normalizedSource);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            try {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
                NotePadLog.error("NotesUtils", "NotesUtils.setSelect() error");
                break;
            }
        }
    }


    /**
     * Like saveImageBytesToCache but writes straight into the images folder, overwriting any file
     * of that name.
     */
    public static String saveImageBytesToFile(Context context, byte[] imgBytes, String fileName) {
        long startTime = System.currentTimeMillis();
        if (context == null) {
            return null;
        }
        if (FileUtils2.isStorageFull(context)) {
            return null;
        }
        if (imgBytes == null) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            String curFileName = TextUtils.isEmpty(fileName) ? new Date().toString() : fileName;
            File attachFile = new File(getImageDir(context), curFileName);
            fos = new FileOutputStream(attachFile);
            int length = imgBytes.length;
            fos.write(imgBytes, 0, length);
            attachFile.setReadable(true, true);
            boolean isSetWritableSuccess = attachFile.setWritable(true, true);
            if (!isSetWritableSuccess) {
                NotePadLog.info("NotesUtils", "set image file permission failed");
            }
            return attachFile.getCanonicalPath();
        } catch (FileNotFoundException ex) {
            NotePadLog.warn("NotesUtils", "copyBytesToCache, FileNotFoundException");
        } catch (IOException ex) {
            NotePadLog.warn("NotesUtils", "copyBytesToCache, IOException");
        } finally {
            IoUtils2.closeQuietly(fos);
        }
        long endTime = System.currentTimeMillis();
        NotePadLog.info("NotesUtils", "Copy image bytes to file, usage: " + (endTime - startTime));
        return null;
    }


    /**
     * Looks in notes/<parentUuid>, creating the folder if needed, and returns the file only when
     * it exists and is not empty.
     */
    public static File getCurAttachFile(Context context, String parentUuid, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File attachFile = new File(getNotesSubDir(context, parentUuid), fileName);
        if (attachFile.exists() && attachFile.length() > 0) {
            return attachFile;
        }
        if (attachFile.exists() && attachFile.length() == 0) {
            NotePadLog.error("NotesUtils", "getCurAttachFile the file is error length is 0 fileName:" + fileName);
        }
        NotePadLog.error("NotesUtils", "getCurAttachFile  attach has  created but not fond current parentUuid:"
                + parentUuid);
        return null;
    }


    /**
     * The stored int is returned widened to long; 0 when nothing is stored or no preferences are
     * available.
     */
    public static long getSortMode(Context context) {
        long sortMode = 0;
        if (context == null || CommonUtils2.getAppContext(context) == null) {
            return sortMode;
        }
        SharedPreferences sp = CommonUtils2.getAppContext(context).getSharedPreferences("notepad_sp",
                Context.MODE_PRIVATE);
        if (sp == null) {
            return sortMode;
        }
        return sp.getInt("sortMode", 0);
    }


    /**
     * 38 is the threshold this method compares the SDK version against.
     */
    public static boolean isMagicOs80() {
        int sdkVersion = AsrFeatureChecker.getMagicSdkVersion();
        NotePadLog.info("NotesUtils", "isMagicOs80 ProductConfig.getMagicSdkVersion = "
                + sdkVersion);
        final int magicOsVersion80 = 38;
        boolean result = sdkVersion >= magicOsVersion80;
        NotePadLog.info("NotesUtils", "isMagicOs80: " + result);
        return result;
    }


    /**
     * Same coloring as highlightSearchMatches, without collecting match positions.
     */
    public static void highlightActiveSearchMatch(SpannableString spannable, String source,
            List<String> keywords, int activeColor, SearchIndexRange currentRange, int normalColor) {
        if (TextUtils.isEmpty(source) || CollectionUtils.isEmpty(keywords) || spannable == null) {
            return;
        }
        String regex = String.join("|", keywords.stream()
                .sorted(Comparator.comparing(String::length).reversed())
                .filter(kw -> !TextUtils.isEmpty(kw))
                .map(kw -> escapeRegex(foldCase(kw)))
                .collect(Collectors.toList()));
        String normalizedSource = foldCase(source);
        Matcher m = Pattern.compile(regex).matcher(normalizedSource);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            try {
                int color = normalColor;
                if (currentRange != null) {
                    if (currentRange.getIndexStart() == start && currentRange.getIndexEnd() == end) {
                        color = activeColor;
                    }
                }
                spannable.setSpan(new BackgroundColorSpan(color), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
                NotePadLog.error("NotesUtils", "setSearchActiveSelectNotAddList error");
                break;
            }
        }
    }


    /**
     * Delegates to FileUtils2.copyFileChannel with false as its third argument.
     */
    public static boolean copyFileNoOverwrite(File sourceFile, File destFile) {
        return FileUtils2.copyFileChannel(sourceFile, destFile, false);
    }


    /**
     * getOrCreateSubDir resolves to getNotesSubDir, so this checks the same folder as
     * getCurAttachFile.
     */
    public static File getCurTodoAttachFile(Context context, String parentUuid, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File attachFile = new File(getOrCreateSubDir(context, parentUuid), fileName);
        if (attachFile.exists() && attachFile.length() > 0) {
            return attachFile;
        }
        if (attachFile.exists() && attachFile.length() == 0) {
            NotePadLog.error("NotesUtils", "getCurTodoAttachFile the file is error length is 0 fileName:" + fileName);
        }
        NotePadLog.error("NotesUtils", "getCurTodoAttachFile  attach has  created but not fond current parentUuid:"
                + parentUuid);
        return null;
    }


    /**
     * An empty paragraph in the editor's markup.
     */
    public static String getEmptyParagraphHtml() {
        return "<p class=\"Nb h_n\"><br v=\"1\"></p>";
    }


    /**
     * Refresh is skipped only for the edit action, the same note uuid and a
     * "newIntentRefreshSameNote" extra that is explicitly false; every other case refreshes.
     */
    public static boolean shouldRefreshNote(Intent intent, String currentNoteUuid) {
        if (intent == null) {
            return true;
        }
        if (!"android.hihonor.intent.action.note.edit".equals(intent.getAction())) {
            return true;
        }

        if (TextUtils.isEmpty(currentNoteUuid)) {
            return true;
        }
        if (!isSameNoteIntent(intent, currentNoteUuid)) {
            return true;
        }
        return IntentUtils.getBooleanExtra(intent, "newIntentRefreshSameNote", true);
    }


    /**
     * Non-overlapping matches in the folded text, each search resuming at the previous end, so
     * "aaa" with target "aa" gets one span at 0 to 2. isHighlight chooses a background span or a
     * ForegroudColorSearchSpan, which removeForegroundColorSpans later clears.
     */
    public static void highlightAllOccurrences(SpannableString spannableString, String source, String target,
            int color, boolean isHighlight) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(target) || spannableString == null) {
            return;
        }
        final String normalizedSource = foldCase(source);
        final String normalizedTarget = foldCase(target);
        int start = normalizedSource.indexOf(normalizedTarget);
        final int targetLength = normalizedTarget.length();
        while (start >= 0) {
            int end = start + targetLength;
            if (end > source.length()) {
                end = source.length();
            }
            try {
                if (isHighlight) {
                    spannableString.setSpan(new BackgroundColorSpan(color), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(new ForegroudColorSearchSpan(color), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (IndexOutOfBoundsException e) {
                NotePadLog.error("NotesUtils", "NotesUtils.setSelect() error");
                break;
            }
            start = normalizedSource.indexOf(normalizedTarget, end);
        }
    }


    /**
     * Thin delegate to FileUtils2.copyFile; moveCacheAudioFile and moveCacheFileWithPrefix copy
     * through it.
     */
    public static void copyFile(File sourceFile, File destFile) {
        FileUtils2.copyFile(sourceFile, destFile);
    }


    /**
     * Empty input gives null without parsing; malformed JSON is logged and also gives null.
     */
    public static Data5Entrty parseData5Entry(String data5) {
        if (TextUtils.isEmpty(data5)) {
            return null;
        }
        Data5Entrty data5Entry;
        try {
            data5Entry = new Gson().fromJson(data5, Data5Entrty.class);
        } catch (JsonSyntaxException e) {
            NotePadLog.error("NotePadDateUtils", "JsonSyntaxException : data5 is format failed");
            data5Entry = null;
        }
        return data5Entry;
    }


    /**
     * "" only for a null intent or an exception; an intent without the extra gives null.
     */
    public static String getIntentString(Intent intent, String key) {
        String value = "";
        if (intent != null) {
            try {
                value = intent.getStringExtra(key);
            } catch (Exception e) {
                NotePadLog.debug("NotesUtils", "Intent get string Exception");
            }
        }
        return value;
    }


    /**
     * Compares the "notedataid" string of the intent's "bundle" extra with the current uuid; a
     * missing bundle counts as a different note.
     */
    private static boolean isSameNoteIntent(Intent intent, String currentNoteUuid) {
        if (TextUtils.isEmpty(currentNoteUuid)) {
            return false;
        }

        Bundle intentBundle = getIntentBundle(intent, "bundle");
        boolean isSameNoteUuid = false;
        if (intentBundle != null) {
            String incomingNoteUuid = IntentUtils.getString(intentBundle, "notedataid", "");
            isSameNoteUuid = TextUtils.equals(incomingNoteUuid, currentNoteUuid);
        }

        return isSameNoteUuid;
    }


    /**
     * Works only on a SpannableStringBuilder and handles each keyword separately. Offsets are
     * rebuilt by adding each piece's length, then the keyword's length, so the spans line up only
     * when the pieces from splitByKeyword are the text between consecutive occurrences. A span
     * that would run past the end is skipped.
     */
    public static void highlightSplitWords(CharSequence charSequence,
            List<String> keywords, int color) {
        if (!(charSequence instanceof SpannableStringBuilder)) {
            return;
        }
        if (keywords == null || keywords.size() == 0) {
            return;
        }
        SpannableStringBuilder ssb = (SpannableStringBuilder) charSequence;
        String source = foldCase(charSequence.toString());
        for (String keyword : keywords) {
            final String normalizedKeyword = foldCase(keyword);
            String[] split = CommonUtils2.splitByKeyword(source, normalizedKeyword);
            if (split.length <= 0) {
                continue;
            }
            int startIndex = 0;
            for (String s : split) {
                startIndex += s.length();
                if (startIndex < 0 || startIndex + normalizedKeyword.length() > source.length()) {
                    continue;
                }
                ssb.setSpan(new ForegroundColorSpan(color), startIndex, startIndex + normalizedKeyword.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startIndex += normalizedKeyword.length();
            }
        }
    }


    /**
     * Stores false under "guidePage", which isGuidePageNeeded reads with a default of true.
     */
    public static void closeShowGuidePage(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = CommonUtils2.getAppContext(context).getSharedPreferences(
                "com.android.notepad", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("guidePage", false).apply();
    }


    /**
     * Copies imageFile into the external image cache under the same name. Returns the canonical
     * path, or null when the context or file is missing or the target would lie outside the cache
     * folder, or when the copy fails.
     */
    public static String copyImageToSdCard(Context context, File imageFile) {
        String cachePath = null;
        File attachFile = null;
        FileOutputStream outStream = null;
        FileInputStream inStream = null;
        if (context == null || imageFile == null || !imageFile.exists()) {
            NotePadLog.warn("NotesUtils", "copyImageFileToSdCard : intent to copy file but the " +
                    "context or the file is null!");
            return cachePath;
        }
        NotePadLog.info("NotesUtils", "copyImageFileToSdCard: " + imageFile.getName());
        long startTimeStamp = System.currentTimeMillis();
        try {
            String dstPath = getExternalCacheImageDir(context).getCanonicalPath();
            attachFile = new File(dstPath, imageFile.getName());
            if (!attachFile.getCanonicalPath().startsWith(dstPath)) {
                NotePadLog.warn("NotesUtils", "warning ! file path manipulation");
                return cachePath;
            }
            inStream = new FileInputStream(imageFile);
            outStream = new FileOutputStream(attachFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }
            outStream.flush();
        } catch (FileNotFoundException ex) {
            NotePadLog.warn("NotesUtils", "copyImageFileToSdCard : image file not found.");
            attachFile = null;
        } catch (IOException ex) {
            NotePadLog.warn("NotesUtils", "copyImageFileToSdCard : copy image file not success.");
            attachFile = null;
        } catch (SecurityException ex) {
            NotePadLog.warn("NotesUtils", "copyImageFileToSdCard : get file permission deny");
            attachFile = null;
        } finally {
            IoUtils2.closeQuietly(outStream);
            IoUtils2.closeQuietly(inStream);
        }
        long endTimeStamp = System.currentTimeMillis();
        NotePadLog.info("NotesUtils", "copyImageFileToSdCard : Copy image file to sdcard, usage: "
                + (endTimeStamp - startTimeStamp));
        // The path is resolved only when the copy ran to the end without an exception.
        if (attachFile != null) {
            try {
                cachePath = attachFile.getCanonicalPath();
            } catch (IOException ex) {
                NotePadLog.warn("NotesUtils", "copyImageFileToSdCard");
            } catch (SecurityException ex) {
                NotePadLog.warn("NotesUtils", "copyImageFileToSdCard : get file path permission deny");
            }
        }
        return cachePath;
    }

    /**
     * AR, FA, UI, UR and IW hold the language codes isRtlLanguage(String) looks for with contains;
     * UI holds "ug".
     */
    private static final String AR = "ar";

    /**
     * Cache subfolder shared by getDisAudioWavFile, which creates it, and listDisAudioFiles, which
     * only lists it.
     */
    private static final String AUDIO_CACHE_DIR = "DisAudios";

    /**
     * Folder under the data directory, used by ensureAudioFileDirExists and getRecordDir.
     */
    private static final String AUDIO_DIR = "/record/";

    private static final String COPY_GRAFFITI_NEW_DIR = "/copy_graffiti_new/";

    public static final String FA = "fa";

    /**
     * Used under the app data path by getImageDir and under the external cache by
     * getExternalCacheImageDir and deleteImageFileInSdCard.
     */
    private static final String IMAGE_FILE_DIR = "/images/";

    public static final String IW = "iw";

    private static final String LASSO_DRAG_DIR = "/lassos/drag/";

    private static final String LASSO_SHARE_DIR = "/lassos/share/";

    /**
     * Notes folder suffix used by ensureAttachFileDirExists and getNoteFileDir.
     */
    private static final String NOTE_FILE_DIR = "/notes/";

    private static final String PDF_SHARE_CACHE_DIR = "/pdf/share/";

    /**
     * ensureImageFileDirExists and getThumbFilePath use this under the data directory, while
     * getThumbDir uses it under the app data path.
     */
    private static final String THUMB_IMAGE_FILE_DIR = "/thumbs/";

    /**
     * Tasks folder suffix created by ensureTodoAttachFileDirExists under both the app data path
     * and the data directory.
     */
    private static final String TODO_FILE_DIR = "/tasks/";

    private static final String UI = "ug";

    private static final String UR = "ur";


    /**
     * Returns cache/DisAudios/<fileName>.wav, creating the folder but not the file; null when the
     * folder cannot be made.
     */
    public static File getDisAudioWavFile(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        File cacheFile = new File(context.getCacheDir(), AUDIO_CACHE_DIR);
        if (!cacheFile.exists()) {
            boolean mkDirs = cacheFile.mkdirs();
            if (!mkDirs) {
                NotePadLog.debug(TAG, "RecentName cache dir make failed");
                return null;
            }
        }
        return new File(cacheFile, fileName + ".wav");
    }


    /**
     * Unlike getIntentString, an empty or missing string is also replaced by defaultValue.
     */
    public static String getStringExtraOrDefault(Intent intent, String key, String defaultValue) {
        String content = defaultValue;
        try {
            if (intent != null) {
                content = intent.getStringExtra(key);
            }
        } catch (Exception e) {
            NotePadLog.debug(TAG, "Intent get string Exception");
        }
        if (TextUtils.isEmpty(content)) {
            content = defaultValue;
        }
        return content;
    }


    /**
     * Uses contains, not equality, so any code containing one of the five listed codes counts;
     * "ar" and "fa" give true, "en" false.
     */
    private static boolean isRtlLanguage(String language) {
        boolean isArDefaultLanguage = language.contains(AR) || language.contains(FA);
        boolean isUrDefaultLanguage = language.contains(UI) || language.contains(UR) || language.contains(IW);
        boolean isRtlLanguagesArray = isArDefaultLanguage || isUrDefaultLanguage;
        if (isRtlLanguagesArray) {
            return true;
        }
        return false;
    }


    /**
     * Applies a font-family span to the first exact occurrence only. The family name comes from a
     * theme attribute given by a numeric id when the theme resolves it, else from the app's
     * medium-font string.
     */
    public static void highlightKeyword(Context context, String searchKey, String content,
                                        SpannableStringBuilder contentBuilder) {
        if (TextUtils.isEmpty(searchKey) || TextUtils.isEmpty(content)) {
            NotePadLog.info(TAG, "setKeyWordsBold : input content is null");
            return;
        }
        if (contentBuilder != null && context != null) {
            int index = content.indexOf(searchKey);
            if (index < 0) {
                NotePadLog.info(TAG, "setKeyWordsBold : index is illegality");
                return;
            }
            TypedValue typedValue = new TypedValue();
            String fontFamilyName;
            boolean checkResult = context.getTheme().resolveAttribute(33620208, typedValue, true);
            if (checkResult) {
                fontFamilyName = context.getResources().getString(typedValue.resourceId);
            } else {
                fontFamilyName = context.getString(R.string.magic_text_font_family_medium);
            }
            TypefaceSpan fontSize = new TypefaceSpan(fontFamilyName);
            contentBuilder.setSpan(fontSize, index, index + searchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return;
        }
        NotePadLog.info(TAG, "setKeyWordsBold : input parameter is null");
    }


    /**
     * Deletes the files directly inside the external image cache folder, then the folder. The
     * folder delete fails, and is logged, while any subfolder remains.
     */
    public static void deleteImageFileInSdCard(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "deleteImageFileInSdCard : context is null");
            return;
        }
        File fileDir = new File(context.getExternalCacheDir(), IMAGE_FILE_DIR);
        if (!fileDir.exists()) {
            return;
        }
        long startTime = System.currentTimeMillis();
        File[] files = fileDir.listFiles();
        if (files != null) {
            for (File file : files) {
                boolean deleteResult = file.delete();
                if (!deleteResult) {
                    NotePadLog.warn(TAG, "deleteImageFileInSdCard : delete image file in sdcard failed");
                }
            }
        }
        boolean deleteDirResult = fileDir.delete();
        if (!deleteDirResult) {
            NotePadLog.warn(TAG, "deleteImageFileInSdCard : delete image dir in sdcard failed");
        }
        long endTime = System.currentTimeMillis();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("deleteImageFileInSdCard : delete image file in sdcard, usage: ");
        stringBuilder.append((endTime - startTime));
        NotePadLog.info(TAG, stringBuilder.toString());
    }


    /**
     * Deletes only top-level files of the images folder whose canonical path ends in ".json".
     */
    public static void deleteJsonFile(Context context) {
        if (context == null) {
            return;
        }
        File imageDir = getImageDir(context);
        File[] vjsonFiles = imageDir.listFiles();
        if (vjsonFiles == null) {
            return;
        }
        for (File jsonFile : vjsonFiles) {
            try {
                String path = jsonFile.getCanonicalPath();
                if (path.endsWith(".json")) {
                    boolean deleteResult = jsonFile.delete();
                    if (!deleteResult) {
                        NotePadLog.info(TAG, "delete related audio file failed");
                    }
                }
            } catch (IOException e) {
                NotePadLog.error(TAG, " delete falied cause of IOException");
            }
        }
    }


    /**
     * Removes one fixed-name image from the cache folder, then asks FileUtils2 to clear four other
     * groups of temporary files.
     */
    public static void deleteTempFile(Context context) {
        if (context == null) {
            return;
        }
        File tempFile = new File(context.getCacheDir(), "DADKKWPOGJKA.jpg");
        if (!tempFile.exists()) {
            NotePadLog.debug(TAG, "share file result does note exists");
        } else {
            boolean deleteResult = tempFile.delete();
            NotePadLog.debug(TAG, "delete result is " + deleteResult);
        }
        FileUtils2.removeTempPictureFile(context);
        NotePadLog.info(TAG, "deleteTempFile remove cache temp file");
        FileUtils2.removeTempExShareTemp(context);
        FileUtils2.removeBakFile(context);
        FileUtils2.removeTempMindMapFile(context);
    }


    // Moves a cached file whose name starts with "<prefix>_" into the image dir.
    private static void moveCacheFileWithPrefix(Context context, String prefix, File file) {
        if (file == null) {
            return;
        }
        String fileName = file.getName();
        if (!fileName.startsWith(prefix + "_")) {
            return;
        }
        // The file keeps its name in the images folder; the cached source is deleted after the
        // copy call.
        File goalFile = new File(getImageDir(context), file.getName());
        NotesUtils.copyFile(file, goalFile);
        boolean isDelete = file.delete();
        if (!isDelete) {
            NotePadLog.info(TAG, "delete cache image file failed + " + file.getName());
        }
    }


    /**
     * Null, not an empty list, when the context is null or the folder is missing or unreadable.
     */
    public static List<File> listDisAudioFiles(Context context) {
        if (context == null) {
            return null;
        }
        File cacheDir = new File(context.getCacheDir(), AUDIO_CACHE_DIR);
        if (!cacheDir.exists()) {
            return null;
        }
        File[] fileArray = cacheDir.listFiles();
        if (fileArray == null) {
            return null;
        }
        return Arrays.asList(fileArray);
    }


    /**
     * Finds this activity's task among the visible tasks and returns that task's top activity
     * class name; null when the task is not visible.
     */
    public static String getTopActivityClassName(Activity activity) {
        if (activity == null) {
            return null;
        }
        List<ActivityManager.RunningTaskInfo> visibleTasks = ActivityManagerEx.getVisibleTasks();
        int currentActivityId = activity.getTaskId();
        if (visibleTasks != null && visibleTasks.size() > 0) {
            for (ActivityManager.RunningTaskInfo runningTaskInfo : visibleTasks) {
                if (runningTaskInfo.taskId == currentActivityId) {
                    return runningTaskInfo.topActivity.getClassName();
                }
            }
        }
        return null;
    }


    /**
     * True when the locale language matches one of the RTL codes or the view's layout direction is
     * 1, View.LAYOUT_DIRECTION_RTL.
     */
    public static boolean isRtlLayout(View view) {
        if (view == null) {
            return false;
        }
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        boolean isRtlLanguages = isRtlLanguage(language);
        int layoutDirection = view.getLayoutDirection();
        if (!isRtlLanguages && layoutDirection != 1) {
            return false;
        }
        return true;
    }


    /**
     * "Notepad_" plus the time with pattern yyyyMMddHHmm_ssSSS, so a time of 14:05:07.089 ends the
     * name with "1405_07089".
     */
    public static String generateNoteName() {
        String dateStr = new SimpleDateFormat("yyyyMMddHHmm_ssSSS").format(new Date());
        return "Notepad_" + dateStr;
    }


    /**
     * Creates the notes folder under both the app data path and the data directory; failures are
     * only logged.
     */
    private static void ensureAttachFileDirExists(Context context) {
        if (context == null) {
            return;
        }
        String imagePath = CommonUtils2.getAppDataPath(context);
        File file = new File(imagePath, NOTE_FILE_DIR);
        if (!file.exists()) {
            boolean isOk = file.mkdirs();
            if (!isOk) {
                NotePadLog.info(TAG, "mk image dir failed");
            }
        }
        File cacheFileDir = new File(context.getApplicationInfo().dataDir, NOTE_FILE_DIR);
        if (!cacheFileDir.exists()) {
            boolean thumbFileDir = cacheFileDir.mkdirs();
            if (!thumbFileDir) {
                NotePadLog.info(TAG, "make THUMB_IMAGE_FILE_DIR failed");
            }
        }
    }


    /**
     * Creates the record folder under the data directory; getRecordDir calls this first.
     */
    public static void ensureAudioFileDirExists(Context context) {
        if (context == null) {
            return;
        }
        File file = new File(context.getApplicationInfo().dataDir, AUDIO_DIR);
        if (!file.exists()) {
            boolean isOk = file.mkdirs();
            if (!isOk) {
                NotePadLog.info(TAG, "mk audio dir failed");
            }
        }
    }


    /**
     * Creates the copy_graffiti_new folder under both roots; getCopyGraffitiNewDir returns the
     * app-data one.
     */
    private static void ensureCopyGraffitiNewFileDirExists(Context context) {
        if (context == null) {
            return;
        }
        String imagePath = CommonUtils2.getAppDataPath(context);
        File file = new File(imagePath, COPY_GRAFFITI_NEW_DIR);
        if (!file.exists()) {
            boolean isOk = file.mkdirs();
            if (!isOk) {
                NotePadLog.info(TAG, "mk image dir failed");
            }
        }
        File cacheFileDir = new File(context.getApplicationInfo().dataDir, COPY_GRAFFITI_NEW_DIR);
        if (!cacheFileDir.exists()) {
            boolean thumbFileDir = cacheFileDir.mkdirs();
            if (!thumbFileDir) {
                NotePadLog.info(TAG, "make THUMB_IMAGE_FILE_DIR failed");
            }
        }
    }


    /**
     * Creates images under the app data path and thumbs under the data directory.
     */
    private static void ensureImageFileDirExists(Context context) {
        if (context == null) {
            return;
        }
        String imagePath = CommonUtils2.getAppDataPath(context);
        File file = new File(imagePath, IMAGE_FILE_DIR);
        if (!file.exists()) {
            boolean isOk = file.mkdirs();
            if (!isOk) {
                NotePadLog.info(TAG, "mk image dir failed");
            }
        }
        File thumbFile = new File(context.getApplicationInfo().dataDir, THUMB_IMAGE_FILE_DIR);
        if (!thumbFile.exists()) {
            boolean thumbFileDir = thumbFile.mkdirs();
            if (!thumbFileDir) {
                NotePadLog.info(TAG, "make THUMB_IMAGE_FILE_DIR failed");
            }
        }
    }


    /**
     * Creates lassos/drag under the data directory.
     */
    public static void ensureLassoDragPicDirExists(Context context) {
        if (context == null) {
            return;
        }
        File file = new File(context.getApplicationInfo().dataDir, LASSO_DRAG_DIR);
        if (!file.exists()) {
            boolean isOk = file.mkdirs();
            if (!isOk) {
                NotePadLog.info(TAG, "mk lasso drag dir failed");
            }
        }
    }


    /**
     * Creates lassos/share under the data directory.
     */
    public static void ensureLassoSharePicDirExists(Context context) {
        if (context == null) {
            return;
        }
        File fileShare = new File(context.getApplicationInfo().dataDir, LASSO_SHARE_DIR);
        if (!fileShare.exists()) {
            boolean isOk = fileShare.mkdirs();
            if (!isOk) {
                NotePadLog.info(TAG, "mk lasso share dir failed");
            }
        }
    }


    /**
     * Creates pdf/share under the cache folder.
     */
    public static void ensurePdfSingleShareCacheDirExists(Context context) {
        if (context == null) {
            return;
        }
        File file = new File(context.getCacheDir(), PDF_SHARE_CACHE_DIR);
        if (!file.exists()) {
            boolean isOk = file.mkdirs();
            if (!isOk) {
                NotePadLog.info(TAG, "mk pdf single share dir failed");
            }
        }
    }


    /**
     * Creates tasks under both roots; getCommonNotesDir and getTasksDir call it.
     */
    private static void ensureTodoAttachFileDirExists(Context context) {
        if (context == null) {
            return;
        }
        String imagePath = CommonUtils2.getAppDataPath(context);
        File file = new File(imagePath, TODO_FILE_DIR);
        if (!file.exists()) {
            boolean isOk = file.mkdirs();
            if (!isOk) {
                NotePadLog.info(TAG, "mk image dir failed");
            }
        }
        File thumbFile = new File(context.getApplicationInfo().dataDir, TODO_FILE_DIR);
        if (!thumbFile.exists()) {
            boolean thumbFileDir = thumbFile.mkdirs();
            if (!thumbFileDir) {
                NotePadLog.info(TAG, "make THUMB_IMAGE_FILE_DIR failed");
            }
        }
    }


    /**
     * Moves files from the record cache into the record folder through moveCacheAudioFile, which
     * matches by contains, not prefix, and deletes a source only after a verified copy.
     */
    public static void deleteFilesWithPrefix(Context context, String prefix) {
        File cacheDir = getRecordCacheDir(context);
        if (!cacheDir.exists()) {
            return;
        }
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            moveCacheAudioFile(context, prefix, file);
        }
    }


    /**
     * Builds File objects in notes/<noteUuid> through the storage context without checking that
     * they exist; null attachments are skipped.
     */
    public static List<File> getAttachFiles(String noteUuid, List<EntityAttach> attaches) {
        List<File> files;
        if (TextUtils.isEmpty(noteUuid) || CollectionUtils.isEmpty(attaches)) {
            return null;
        }
        files = new ArrayList<>();
        for (EntityAttach attach : attaches) {
            if (attach == null) {
                continue;
            }
            File file = new File(NotesUtils.getNotesSubDir(
                    CommonUtils2.getStorageContext(HnNotePadApplication.getAppContext()), noteUuid), attach.fileName);
            files.add(file);
        }
        return files;
    }


    /**
     * The text is inserted unescaped into a fixed textarea of at most 50 characters.
     */
    public static String wrapInTextarea(String childView) {
        return "<textarea id=\"_hinote-video-extract\" class=\"comment\" placeholder=\"\" spellcheck=\"false\" maxlength=\"50\" style=\"height: 26px;\">"
                + childView + "</textarea>";
    }


    /**
     * Compares the top activity of the first running task with this package name and one other
     * fixed package prefix; either match counts as foreground.
     */
    public static boolean isAppInForeground(Context context) {
        String packageName = getAppPackageName(context);
        String topActivityClassName = NotesUtils.getTopActivityClassName(context);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("packageName = ");
        stringBuilder.append(packageName);
        stringBuilder.append(" ,topActivityClassName = ");
        stringBuilder.append(topActivityClassName);
        NotePadLog.info(TAG, stringBuilder.toString());
        if (packageName != null && topActivityClassName != null && (topActivityClassName.startsWith(packageName)
                || topActivityClassName.startsWith("com.hihonor.notes"))) {
            NotePadLog.debug(TAG, "isRunningForeGround");
            return true;
        }
        NotePadLog.debug(TAG, "isRunningBackGround");
        return false;
    }


    /**
     * Code -1 shows nothing, 1 shows the no-network toast, 2 to 5 show the service toast, and any
     * other code shows nothing.
     */
    public static void showAsrErrorToast(Context context, int errorCod) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("showAsrErrorToast code: ");
        stringBuilder.append(errorCod);
        NotePadLog.info(TAG, stringBuilder.toString());
        if (context == null || errorCod == -1) {
            return;
        }
        if (errorCod == 1) {
            Toast.makeText(context, R.string.notepad_translate_tips_no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        if (errorCod == 2 || errorCod == 3 || errorCod == 4 || errorCod == 5) {
            Toast.makeText(context, R.string.notepad_translate_tips_no_service_device, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Moves cached files whose names start with prefix and "_" into the images folder, through
     * moveCacheFileWithPrefix.
     */
    public static void deleteCacheFilesByPrefix(Context context, String prefix) {
        File cacheDir = FileUtils2.getImageCacheDir(context);
        if (!cacheDir.exists()) {
            return;
        }
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            moveCacheFileWithPrefix(context, prefix, file);
        }
    }


    /**
     * Creates the images folder under the external cache; mkdirs failure is logged and the File
     * still returned.
     */
    public static File getExternalCacheImageDir(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "getExternalCacheImageFileDir : context is null");
            return null;
        }
        File cacheFileDir = new File(context.getExternalCacheDir(), IMAGE_FILE_DIR);
        if (!cacheFileDir.exists()) {
            boolean isOk = cacheFileDir.mkdirs();
            if (!isOk) {
                NotePadLog.warn(TAG, "getExternalCacheImageFileDir : External image cache dir mk failed");
            }
        }
        return cacheFileDir;
    }


    /**
     * The text is inserted unescaped between the paragraph tags.
     */
    public static String wrapInParagraph(String childView) {
        return "<p class=\"Nb h_n\"><h-text><font>" + childView + "</font></h-text></p>";
    }


    /**
     * Two nulls are equal, and one null equals a result with no title or description keys.
     * Otherwise the uuids must match and both key lists must pass isSameStringList.
     */
    public static boolean isSameSearchResult(SearchResultBean item, SearchResultBean note) {
        if ((item == null) && (note == null)) {
            return true;
        }
        else if (item == null) {
            return CollectionUtils.isEmpty(note.getTitleKeyList())
                    && CollectionUtils.isEmpty(note.getDescKeyList());
        }
        else if (note == null) {
            return CollectionUtils.isEmpty(item.getTitleKeyList())
                    && CollectionUtils.isEmpty(item.getDescKeyList());
        }
        String uuid1 = item.getUuidText();
        String uuid2 = note.getUuidText();
        boolean isSameResult = false;
        if (TextUtils.equals(uuid1, uuid2)) {
            isSameResult = isSameStringList(item.getTitleKeyList(), note.getTitleKeyList()) &&
                    isSameStringList(item.getDescKeyList(), note.getDescKeyList());
        }
        return isSameResult;
    }


    /**
     * The keyboard request is posted 100 ms later on the view's queue; a missing input manager
     * skips it.
     */
    public static void showSoftInputDelayed(final View editTextView) {
        if (editTextView == null || editTextView.getContext() == null) {
            return;
        }
        editTextView.postDelayed(() -> {
            InputMethodManager inputMethodManager = (InputMethodManager) editTextView
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(editTextView, 0);
            }
        }, 100);
    }


    /**
     * Queries all pages at once and rebuilds the cache that getIntelligentAbility reads. The whole
     * preferences file is cleared with commit first, dropping flags and values of earlier
     * single-page queries. On a valid reply each named item's abilities are stored comma-joined,
     * so item "ocr" with ["A", "B"] stores "A,B", then the provider version is recorded.
     */
    public static void getIntelligentAllAbility(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "getIntelligentAllAbility context is null");
            return;
        }
        Bundle params = new Bundle();
        params.putString("queryUri", "content://com.hihonor.lens.provider.LensSupportProvider/home/inquireMultiPages");
        try {
            Bundle resultAll = context.getContentResolver()
                    .call("com.hihonor.lens.provider.LensSupportProvider",
                            "inquireMultiPages", null, params);
            if (resultAll != null) {
                boolean isSyncResultValidAll = resultAll.getBoolean("sync_result_is_valid");
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("getIntelligentAllAbility isSyncResultValidAll: ");
                stringBuilder.append(isSyncResultValidAll);
                NotePadLog.info(TAG, stringBuilder.toString());
                Context spInfo = CommonUtils2.getStorageContext(context);
                SharedPreferences sharedPreferences = spInfo
                        .getSharedPreferences("com.hihonor.lens", Context.MODE_PRIVATE);
                if (sharedPreferences == null) {
                    NotePadLog.error(TAG, "getIntelligentAllAbility sp is null.");
                    return;
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor == null) {
                    NotePadLog.error(TAG, "getIntelligentAllAbility editor is null.");
                    return;
                }
                // commit here is synchronous, so the clear is on disk before the new values are
                // put.
                editor.clear().commit();
                editor.putBoolean("sync_result_is_valid_all", isSyncResultValidAll);
                if (isSyncResultValidAll) {
                    String resultAllString = resultAll.getString("lensAbility");
                    StringBuilder logBuilder = new StringBuilder();
                    logBuilder.append("getIntelligentAllAbility supportPages: ");
                    logBuilder.append(resultAllString);
                    NotePadLog.info(TAG, logBuilder.toString());
                    if (!TextUtils.isEmpty(resultAllString)) {
                        Gson gson = new GsonBuilder().create();
                        List<LensSupportItem> allItems = gson.fromJson(resultAllString,
                                new TypeToken<List<LensSupportItem>>() {}.getType());
                        for (int index = 0; index < allItems.size(); index++) {
                            LensSupportItem allItem = allItems.get(index);
                            if (allItem == null) {
                                NotePadLog.error(TAG, "getIntelligentAllAbility supportItem is null");
                                continue;
                            }
                            String abilityName = allItem.getName();
                            StringBuilder stringBuilder1 = new StringBuilder();
                            stringBuilder1.append("getIntelligentAllAbility name: ");
                            stringBuilder1.append(abilityName);
                            NotePadLog.info(TAG, stringBuilder1.toString());
                            if (TextUtils.isEmpty(abilityName)) {
                                continue;
                            }
                            String[] abilityArray = allItem.getAbility();
                            if (abilityArray != null) {
                                String abilityArrayString = TextUtils.join(",", abilityArray);
                                StringBuilder stringBuilder2 = new StringBuilder();
                                stringBuilder2.append("getIntelligentAllAbility abilityArrayString: ");
                                stringBuilder2.append(abilityArrayString);
                                NotePadLog.info(TAG, stringBuilder2.toString());
                                editor.putString(abilityName, abilityArrayString);
                            }
                        }
                    }
                    editor.apply();
                    updateSpIntelligentVersion(context);
                    return;
                }
                NotePadLog.warn(TAG, "getIntelligentAllAbility isSyncResultValidAll is false");
                return;
            }
            NotePadLog.error(TAG, "getIntelligentAllAbility resultAll is null");
        } catch (IllegalArgumentException illegalArgumentException) {
            NotePadLog.error(TAG, "getIntelligentAllAbility happen IllegalArgumentException");
        } catch (SecurityException securityException) {
            NotePadLog.error(TAG, "getIntelligentAllAbility happen SecurityException");
        } catch (JsonSyntaxException jsonSyntaxException) {
            NotePadLog.error(TAG, "getIntelligentAllAbility happen JsonSyntaxException");
        }
    }


    /**
     * Requires a network, no sync already running and an allowed sync switch, checked in that
     * order; the first failing check is logged.
     */
    public static boolean canCloudSync(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "context is null.");
            return false;
        }
        if (!CloudSyncJobController.getInstance(context).isNetworkAvailable()) {
            NotePadLog.warn(TAG, "network is not usable.");
            return false;
        }
        if (CloudSyncJobController.getInstance(context).isInProcess2()) {
            NotePadLog.warn(TAG, "cloud is syncing.");
            return false;
        }
        if (!CloudSyncManager.getInstance(context).isSyncAllowed(context)) {
            NotePadLog.warn(TAG, "sync switch is close.");
            return false;
        }
        NotePadLog.info(TAG, "cloud could to be sync.");
        return true;
    }


    /**
     * notes/<uuid>/ under the app data path, created with mkdirs when missing.
     */
    public static File getNoteFileDir(Context context, String uuid) {
        ensureImageFileDirExists(context);
        String filePath = CommonUtils2.getAppDataPath(context);
        File file = new File(filePath, NOTE_FILE_DIR + uuid + "/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    /**
     * Synchronized on the class so concurrent thumbnail writers do not race on creating the thumbs
     * folder. Returns the canonical path of thumbs/<fileName> under the data directory without
     * creating the file.
     */
    public static synchronized String getThumbFilePath(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName) || context == null) {
            return null;
        }
        File file = new File(context.getApplicationInfo().dataDir + THUMB_IMAGE_FILE_DIR);
        if (!file.exists()) {
            boolean isMkdir = file.mkdirs();
            if (isMkdir) {
                NotePadLog.info(TAG, "make dirs success !");
            }
        }
        String absolutePath = null;
        try {
            File absoluteFile = new File(file, fileName);
            absolutePath = absoluteFile.getCanonicalPath();
        } catch (IOException e) {
            NotePadLog.warn(TAG, "getThumbFileByName");
        } catch (SecurityException exception) {
            NotePadLog.warn(TAG, "getThumbFileByName : get file permission deny");
        }
        return absolutePath;
    }


    /**
     * True when any service owned by this uid is something other than FloatWindowService; any
     * exception gives false.
     */
    public static boolean hasOtherRunningService(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningServiceInfo> serviceInfoList = activityManager.getRunningServices(Integer.MAX_VALUE);
            if (serviceInfoList == null) {
                return false;
            }
            int currentUid = Process.myUid();
            boolean hasOtherServiceRunning = false;

            for (ActivityManager.RunningServiceInfo serviceinfo : serviceInfoList) {
                if (serviceinfo.uid == currentUid) {
                    String className = serviceinfo.service.getClassName();
                    if (!FloatWindowService.class.getName().equals(className)) {
                        hasOtherServiceRunning = true;
                        break;
                    }
                }
            }
            return hasOtherServiceRunning;
        } catch (Exception exception) {
            NotePadLog.error(TAG, "isServiceExisted is error");
        }
        return false;
    }


    /**
     * The dialog is built inside the posted task, so it is created and shown on the handler's
     * thread.
     */
    private static void showUnsupportedPicDialog(Context context, Handler handler) {
        if (context == null || handler == null) {
            return;
        }
        handler.post(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.Dialog_EditNote_UnsupportedPic);
            builder.setMessage(R.string.Dialog_EditNote_ChoosePic);
            String text = context
                    .getResources().getString(R.string.Dialog_EditNote_UnsupportedOK);
            builder.setNegativeButton(text, null);
            Dialog dialog = builder.create();
            if (dialog != null) {
                dialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(context, dialog);
            }
        });
    }


    /**
     * An existing file is returned as it is; creation is attempted only when missing, and an
     * IOException gives null.
     */
    public static File createAttachFile(Context context, String uuid, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(getNotesSubDir(context, uuid), fileName);
        if (!file.exists()) {
            try {
                boolean isCreate = file.createNewFile();
                NotePadLog.info(TAG, "createCurAttachFile success = " + isCreate);
            } catch (IOException e) {
                NoteLog.error(TAG, "createCurAttachFile  attach create fail");
                file = null;
            }
        }
        return file;
    }


    /**
     * Starts from getRemainingQuota and subtracts the size of each listed attachment found in
     * notes/history/<uuid>; missing files are skipped.
     */
    public static long getRemainingDirSize(List<EntityAttach> attachments,
                                           Context context, String uuid) {
        long maxSize = getRemainingQuota(context, uuid);
        if (CollectionUtils.isEmpty(attachments)) {
            return maxSize;
        }
        for (EntityAttach attachment : attachments) {
            if (attachment == null) {
                continue;
            }
            File attachFile = getAttachFile(uuid, attachment);
            if (!(attachFile.exists() && attachFile.isFile())) {
                continue;
            }
            maxSize -= attachFile.length();
        }
        return maxSize;
    }


    /**
     * thumbs under the app data path, while getThumbFilePath builds paths under the data
     * directory.
     */
    public static File getThumbDir(Context context) {
        ensureImageFileDirExists(context);
        String imagePath = CommonUtils2.getAppDataPath(context);
        return new File(imagePath, THUMB_IMAGE_FILE_DIR);
    }


    /**
     * True until closeShowGuidePage stores false; false for a null context.
     */
    public static boolean isGuidePageNeeded(Context context) {
        if (context == null) {
            return false;
        }
        return CommonUtils2.getAppContext(context).getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE).getBoolean("guidePage", true);
    }


    /**
     * Skipped in virtual input mode. NoSuchMethodError from that query means the platform lacks
     * it, and the mode counts as off.
     */
    public static void showSoftInput(final View et) {
        boolean isVirtualMode;
        try {
            isVirtualMode = HwPCManagerEx.isInVirtualInputMode();
        } catch (NoSuchMethodError e) {
            NotePadLog.warn("NotesUtils", "no such method");
            isVirtualMode = false;
        }

        if (et != null && !isVirtualMode) {
            final InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, 0, new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // Ask again when the keyboard stayed hidden
                    if (resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN
                            || resultCode == InputMethodManager.RESULT_HIDDEN) {
                        imm.showSoftInput(et, 0);
                    }
                }
            });
        }
    }


    /**
     * Sums the top-level files of notes/<folderPath>, leaving out record_merge_ files.
     * getNotesSubDir creates the folder if needed, so a missing one gives 0.
     */
    public static long getAttachmentDirSize(Context context, String folderPath) {
        long totalSize = 0;
        if (!TextUtils.isEmpty(folderPath)) {
            File fileDirPath = getNotesSubDir(context, folderPath);
            if (fileDirPath.exists() && fileDirPath.isDirectory()) {
                File[] file = fileDirPath.listFiles();
                if (file != null && file.length > 0) {
                    for (File file2 : file) {
                        if (file2 != null) {
                            if (file2.getName().startsWith("record_merge_")) {
                                NotePadLog.warn("NotesUtils", "currentAttachmentSize record merged file, skip length:" + file2.length());
                            } else {
                                totalSize += file2.length();
                            }
                        }
                    }
                    NotePadLog.info("NotesUtils", "currentAttachmentSize  totalCount = " + (totalSize / 1048576L));
                }
            }
        }
        return totalSize;
    }


    /**
     * Same sum for any folder path, skipping null entries and record_merge_ files; a missing path
     * or non-folder gives 0.
     */
    public static long getFileSizeByPath(String rootDirPath) {
        File rootDir = new File(rootDirPath);

        // 判断指定路径是否存在
        if (!rootDir.exists()) {
            NotePadLog.warn("NotesUtils", "getFileSizeByUri rootDir is not exist");
            return 0;
        }

        // 判断指定路径是否为文件夹
        if (!rootDir.isDirectory()) {
            NotePadLog.warn("NotesUtils", "getFileSizeByUri rootDir is not Directory");
            return 0;
        }

        // 获取所有的文件和文件夹
        File[] files = rootDir.listFiles();
        if (files == null || files.length <= 0) {
            NotePadLog.warn("NotesUtils", "getFileSizeByUri rootDir has not file");
            return 0;
        }
        long dirSize = 0;
        for (File file : files) {
            if (file == null || file.getName().startsWith("record_merge_")) {
                NotePadLog.warn("NotesUtils", "getFileSizeByPath record merged file, skip length:");
                continue;
            }
            dirSize += file.length();
        }
        return dirSize;
    }


    /**
     * Sort mode 0 sorts by modify time and any other value by create time; a null note or context
     * gives 0.
     */
    public static long getSortTime(EntityNoteBean note, Context context) {
        long sortTime = 0;
        if (note != null) {
            if (context != null) {
                SharedPreferences sharedPreferences = CommonUtils2.getAppContext(context).getSharedPreferences("notepad_sp", Context.MODE_PRIVATE);
                int sortMode = 0;
                if (sharedPreferences != null) {
                    sortMode = sharedPreferences.getInt("sortMode", 0);
                }
                if (sortMode == 0) {
                    sortTime = note.modifyTime;
                } else {
                    sortTime = note.createTime;
                }
                return sortTime;
            }
        }
        NotePadLog.error("NotesUtils", "note or context is null");
        return 0;
    }


    private static boolean isSmsCapable(Context context) {
        return getBooleanResource(context, "config_sms_capable", "com.android.internal", "android");
    }


    /**
     * Negative bounds or start after end give ""; bounds past the end are clamped. ("abc", 1, 10)
     * gives "bc" and ("abc", 5, 9) clamps to (3, 3) and gives "".
     */
    public static String safeSubstring(String source, int start, int end) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        int len = source.length();
        if (start < 0 || end < 0 || start > end) {
            return "";
        }
        if (start > len) {
            start = len;
        }
        if (end > len) {
            end = len;
        }
        return source.substring(start, end);
    }


    /**
     * Reads only the image bounds into imageSize[0] and [1] when the array holds at least two
     * slots; null data leaves it untouched.
     */
    public static void decodeImageSize(Context context, byte[] data, int[] imageSize) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        if (data != null) {
            CommonUtils2.decodeByteArrayWide(data, 0, data.length, o);
            if (imageSize != null && imageSize.length >= 2) {
                imageSize[0] = o.outWidth;
                imageSize[1] = o.outHeight;
            }
        }
    }


    /**
     * BigDecimal multiplies the exact binary values before rounding to float once. NaN or infinite
     * inputs make BigDecimal throw NumberFormatException, which gives 0.
     */
    public static float multiplyToFloat(float firstFactor, double secondFactor) {
        try {
            return new BigDecimal((double) firstFactor).multiply(new BigDecimal(secondFactor)).floatValue();
        } catch (NumberFormatException e) {
            NotePadLog.error("NotesUtils", "getFloatFromMultiplyValue float transfer fail, arg1:" + firstFactor + ", arg2:" + secondFactor);
            return 0.0f;
        }
    }

    /**
     * Both values are inserted unescaped, the first into an attribute.
     */
    public static String buildTimeDivHtml(String time, String timeInHtml) {
        return "<div class=\"time-normal\" time-label=\"" + time + "\"><p style=\"color: rgba(0, 0, 0, 0.38);\">" + timeInHtml + "</p></div>";
    }


    /**
     * The keyboard counts as showing when the visible frame's bottom plus the navigation-bar
     * height is below the decor height: 2400 high, no bar and a bottom at 1500 give true.
     */
    public static boolean isKeyboardShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return getNavigationBarHeight(activity) + rect.bottom < screenHeight;
    }

    /**
     * Sends the camera a FileProvider uri for the temporary picture file.
     * IllegalArgumentException, from a file outside the provider's roots, and a missing camera app
     * both give false.
     */
    public static boolean startImageCapture(Fragment fragment, int requestCode) {
        if (fragment == null) {
            return false;
        }
        try {
            if (FileUtils2.getTempPictureFileFromFragment(fragment) == null) {
                return false;
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(fragment.getActivity(), "com.hihonor.notepad", FileUtils2.getTempPictureFileFromFragment(fragment)));
            CommonUtils2.startActivityForResultSafely(fragment, cameraIntent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.Toast_EditNote_CamereUnable), Toast.LENGTH_LONG).show();
            return false;
        } catch (IllegalArgumentException e) {
            NotePadLog.warn("NotesUtils", "maybe Failed to find configured root that contains");
            return false;
        }
    }



    /**
     * Package-level alias of getDragImageSize for ResizeImageRunnable.
     */
    static float[] getClipDataFloats(ClipData clipData) {
        return getDragImageSize(clipData);
    }



    /**
     * getNotesSubDir creates the folder if needed; then its top-level files and the folder itself
     * are deleted. A subfolder makes the folder delete fail silently.
     */
    public static void deleteDirectory(Context context, String folderPath) {
        if (context != null) {
            File dir = getNotesSubDir(context, folderPath);
            if (dir != null && dir.listFiles() != null && dir.exists() && dir.isDirectory()) {
                for (File file : dir.listFiles()) {
                    file.delete();
                }
                dir.delete();
            }
        }
    }


    /**
     * BigDecimal conversion; NaN or infinite values throw NumberFormatException and give 0.
     */
    public static float doubleToFloat(double value) {
        float valueF = 0.0f;
        try {
            return new BigDecimal(value).floatValue();
        } catch (NumberFormatException e) {
            NotePadLog.error("NotesUtils", "getFloatValueFromDouble float transfer fail, arg:" + value);
            return valueF;
        }
    }


    /**
     * Title if non-empty, else summary, else "".
     */
    public static String getListNoteTitle(EntityListNote note) {
        if (!TextUtils.isEmpty(note.title)) {
            return note.title;
        }
        if (!TextUtils.isEmpty(note.summary)) {
            return note.summary;
        }
        if (TextUtils.isEmpty(note.title)) {
            return "";
        }
        return note.title;
    }


    /**
     * Four underscore parts, or five when the name contains "_card", count as a card name:
     * "u_1_2_<millis>.json" and "u_1_2_<millis>_card.json" both pass. An empty string splits into
     * one part and fails.
     */
    public static boolean isCardFileName(String fileName) {
        boolean isCard = false;
        String[] nameSplitList = fileName.split("_");
        if (!TextUtils.isEmpty(fileName) && (nameSplitList.length == 4 || (nameSplitList.length == 5 && fileName.contains("_card")))) {
            isCard = true;
        }
        return isCard;
    }


    /**
     * Kills this process immediately, so nothing after the call runs.
     */
    public static void killCurrentProcess() {
        NotePadLog.error("NotesUtils", " terminateProcess ");
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * Package-level alias returning a fresh time-stamped JPG path in the external cache.
     */
    static String getFileNameFromUri(Context context, Uri uri) {
        return getNewAttachmentNameByUri(context, uri);
    }


    /**
     * Same clean-up as deleteDirectory for each name in the array.
     */
    public static void deleteDirectories(Context context, String[] folerList) {
        if (context != null && folerList != null && folerList.length > 0) {
            for (int i = 0; i < folerList.length; i++) {
                File dir = getNotesSubDir(context, folerList[i]);
                if (dir != null && dir.exists() && dir.isDirectory()) {
                    if (dir.listFiles() != null) {
                        for (File file : dir.listFiles()) {
                            file.delete();
                        }
                    }
                    dir.delete();
                }
            }
        }
    }


    /**
     * SharedPreferences expects the returned set to stay unmodified; saveFolderExpandStatus works
     * on a copy before changing it.
     */
    public static Set<String> getFolderExpandStatus(Context context) {
        Set<String> folderStatusList = new HashSet<>();
        if (context == null) {
            NotePadLog.info("NotesUtils", "getFolderStatusFromSp mContext is null or parameter is error.");
            return folderStatusList;
        }
        SharedPreferences sharedPreferences = CommonUtils2.getSharedPreferences(context, "notepad_sp");
        if (sharedPreferences == null) {
            NotePadLog.error("NotesUtils", "addNewFolderStatusToSp sharedPreferences is null.");
            return folderStatusList;
        }
        return sharedPreferences.getStringSet("folderExpandStatusSet", folderStatusList);
    }


    /**
     * Title, else summary with a leading "√ " or "- " removed, so "- buy milk" gives "buy milk".
     * Only in search does non-blank search content come next; otherwise the result is "".
     */
    public static String getNoteDisplayTitle(EntityNote note, boolean isSearch) {
        if (!TextUtils.isEmpty(note.title)) {
            return note.title;
        }
        if (!TextUtils.isEmpty(note.summary)) {
            if (note.summary.startsWith("\u221a ") || note.summary.startsWith("- ")) {
                return note.summary.substring(2);
            }
            return note.summary;
        } else if (isSearch && !TextUtils.isEmpty(note.searchContent) && !isBlankText(note.searchContent)) {
            return note.searchContent;
        } else {
            if (TextUtils.isEmpty(note.title)) {
                return "";
            }
            return note.title;
        }
    }


    /**
     * Equal size plus every item of the first list found in the second, so duplicates are not
     * counted: ["a", "a"] and ["a", "b"] compare equal.
     */
    public static boolean isSameStringList(List<String> stringList1, List<String> stringList2) {
        if (stringList1 == null && stringList2 == null) {
            return true;
        }

        if (stringList1 == null || stringList2 == null) {
            return false;
        }

        if (stringList1.size() == stringList2.size() && stringList2.size() == 0) {
            return true;
        }

        if (stringList1.size() != stringList2.size()) {
            return false;
        }
        for (String item : stringList1) {
            if (!stringList2.contains(item)) {
                return false;
            }
        }


        return true;
    }


    /**
     * Views a content uri in the gallery app. The "notepad_image_hash" extra carries the uri
     * string itself, unlike viewFileImageInGallery, which hashes the file. Launch, uri and
     * permission errors are logged.
     */
    public static void viewImagesInGalleryByUri(Activity context, Uri image, ArrayList<String> imageUriList, int requestCode, boolean isFromAppBar) {
        if (context == null) {
            NotePadLog.warn("NotesUtils", "viewImagesInGallery : context is null");
            return;
        }
        String packageName = PackageUtils.getGalleryPackageName(context);
        if (TextUtils.isEmpty(packageName)) {
            NotePadLog.error("NotesUtils", "The gallery packageName is empty.");
            return;
        }
        try {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.putExtra("view-as-uri-image", true);
            it.putExtra("view_from_notepad", true);
            // Gallery-specific extras and the package are set only for a non-empty image Uri.
            // Without one, a bare VIEW intent is still started.
            if (image != null && !TextUtils.isEmpty(image.toString())) {
                it.setPackage(packageName);
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                it.setDataAndType(image, "image/*");
                if (imageUriList != null && !imageUriList.isEmpty()) {
                    it.putStringArrayListExtra("key-item-uri-list", imageUriList);
                }

                if (isFromAppBar) {
                    it.putExtra("enableEditBtn", true);
                } else {
                    it.putExtra("enableEditBtn", false);
                }
                IntentExEx.addHwFlags(it, 16);
                long timebegin = System.currentTimeMillis();
                NotePadLog.info("NotesUtils", "viewImagesInGallery hashForFile need time : " + (System.currentTimeMillis() - timebegin));
                it.putExtra("notepad_image_hash", image.toString());
            }
            context.startActivityForResult(it, requestCode);
        } catch (ActivityNotFoundException e) {
            NotePadLog.warn("NotesUtils", "viewImagesInGallery:can't open attachment.");
        } catch (IllegalArgumentException e) {
            NotePadLog.warn("NotesUtils", "maybe Failed to find configured root that contains");
        } catch (SecurityException e) {
            NotePadLog.warn("NotesUtils", "Permission Denial: starting Intent");
        }
    }


    /**
     * Package-level alias that posts the unsupported-picture dialog to the given handler.
     */
    static void runHandlerTask(Context context, Handler handler) {
        showUnsupportedPicDialog(context, handler);
    }


    /**
     * Deletes every file in the record folder whose name contains noteTitle; failures are logged.
     */
    public static void deleteAudioFilesContaining(Context context, CharSequence noteTitle) {
        File dir = getRecordDir(context);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().contains(noteTitle) && !file.delete()) {
                    NotePadLog.info("NotesUtils", "delete related audio file failed");
                }
            }
        }
    }


    /**
     * Empty input and malformed JSON both give an empty Optional.
     */
    public static Optional<AssociationData> parseFoldsData(String jsonString) {
        NotePadLog.info("NotesUtils", "getFoldsData3Entrty begin");
        if (TextUtils.isEmpty(jsonString)) {
            NotePadLog.error("NotesUtils", "getFoldsData3Entrty invalid parameter");
            return Optional.empty();
        }
        AssociationData foldsData = null;
        Gson gson = new Gson();
        try {
            foldsData = gson.fromJson(jsonString, AssociationData.class);
        } catch (JsonSyntaxException e) {
            NotePadLog.error("NotePadDateUtils", " getFoldsData2Entrty JsonSyntaxException : data5 is format failed");
        }
        NotePadLog.info("NotesUtils", "getFoldsData3Entrty end");
        return Optional.ofNullable(foldsData);
    }


    /**
     * First non-blank line, trimmed and cut to 200 characters, so "\n  hi  \nx" gives "hi"; when
     * all lines are blank the original text is returned.
     */
    public static String getSummaryLine(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        for (String line : text.split("\n")) {
            line = line.trim();
            if (!TextUtils.isEmpty(line)) {
                if (line.length() > 200) {
                    return line.substring(0, 200);
                }
                return line;
            }
        }
        return text;
    }


    /**
     * Takes the mime type from the provider for content uris and from the extension for file uris;
     * other schemes keep "". The final decision rests on hasValidText.
     */
    public static boolean isSupportedFile(Uri uri) {
        if (uri == null) {
            NotePadLog.error("NotesUtils", "isSupportFile uri is null");
            return false;
        }
        boolean isSupportFile;
        String scheme = uri.getScheme();
        String mimeType = "";
        if ("content".equals(scheme)) {
            mimeType = getMimeTypeFromContentUri(uri);
        } else if ("file".equals(scheme)) {
            mimeType = getMimeTypeFromFile(uri);
        }
        if (hasValidText(mimeType)) {
            isSupportFile = true;
        } else {
            isSupportFile = false;
        }
        return isSupportFile;
    }


    /**
     * Opens a single file with no list of neighbouring images.
     */
    public static void viewImageInGallery(Activity context, File attachment, int requestCode, boolean isFromAppBar) {
        viewFileImageInGallery(context, attachment, null, requestCode, isFromAppBar);
    }


    /**
     * defaultValue is inserted as written, so a text default must carry its own SQL quotes, e.g.
     * "'none'"; an empty one adds the column without a default.
     */
    public static void addColumnIfAbsent(SQLiteDatabase db, String tableName, String columnName, String columnType, String defaultValue) {
        if (!hasColumn(db, tableName, columnName) && db != null) {
            if (TextUtils.isEmpty(defaultValue)) {
                db.execSQL("alter table " + tableName + " add column " + columnName + " " + columnType + ";");
            } else {
                db.execSQL("alter table " + tableName + " add column " + columnName + " " + columnType + " default " + defaultValue + ";");
            }
        }
    }


    /**
     * Deletes the file only when it exists and has length 0; other files are untouched.
     */
    public static void deleteEmptyFile(File file) {
        if (file != null && file.exists() && file.length() == 0 && file.delete()) {
            NotePadLog.info("NotesUtils", "deleteEmptyFile  delete size is 0 file: " + file.getName());
        }
    }


    /**
     * Builds a draw card block whose hid and image cid both use id.
     */
    public static String buildImageHtml(String id) {
        return "<div class=\"Nk h_n Ai\"><div class=\"Ni h_n\" void=\"1\" hid=\"" + id + "\" hcardtype=\"draw\" style=\"width: calc(100% - 18px); " + " flex: 1000 1000 auto;" + "\"><div spacer=\"1\" style=\"height: 0px; color: transparent; outline: none; position: absolute;\">" +
                "<br v=\"1\"></div><div class=\"\"><img src=\"cid:" + id + "\" style=\"width: 100%; z-index: 1; box-shadow: none; background-color: unset; height: auto; padding-top: 0px;\"></div></div></div>";
    }


    /**
     * Prefers the smart cover title stored in data2 JSON, parsed with custom adapters for int
     * arrays and page backgrounds; a parse error falls through. Then title, summary and, in
     * search, non-blank search content.
     */
    public static String getCoverOrNoteTitle(EntityNote note, boolean isSearch) {
        if (note.getData2() != null) {
            NotePageParams notePageParams = null;
            try {
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(int[].class, new IntArrayDeserializer())
                        .registerTypeAdapter(PageBackgroundParams.class, new PageBackgroundTypeAdapter())
                        .create();
                notePageParams = gson.fromJson(note.data2, NotePageParams.class);
            } catch (Exception e) {
                NotePadLog.error("NotesUtils", "get title exception: " + e.getMessage());
            }
            if (notePageParams != null && notePageParams.getCoverBackgroundParams() != null) {
                String title = notePageParams.getCoverBackgroundParams().getSmartCoverTitle();
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
            }
        }

        if (!TextUtils.isEmpty(note.title)) {
            return note.title;
        }

        if (!TextUtils.isEmpty(note.summary)) {
            return note.summary;
        }

        if (isSearch && !TextUtils.isEmpty(note.searchContent) && !isBlankText(note.searchContent)) {
            return note.searchContent;
        }

        if (TextUtils.isEmpty(note.title)) {
            return "";
        }

        return note.title;
    }


    /**
     * Accepts octet-stream content from sources starting ".com.google.chrome", then image/ types
     * except SVG and HEIF on platforms without HEIF support, then content uris whose source name
     * ends in .jpg or .jpeg.
     */
    public static boolean isImageSupported(UriImage uri) {
        if (uri != null) {
            boolean isCtsType;
            String contenttype = uri.getContentType();
            if (contenttype != null && contenttype.startsWith("application/octet-stream")) {
                isCtsType = true;
            } else {
                isCtsType = false;
            }
            if (uri.getSrc() != null && isCtsType && uri.getSrc().toLowerCase(Locale.ENGLISH).startsWith(".com.google.chrome")) {
                return true;
            }
            if (contenttype != null && contenttype.startsWith("image/")) {
                if (contenttype.startsWith("image/heif") && !HeifUtils.isHeifSupported()) {
                    NotePadLog.debug("NotesUtils", "down version note support heif");
                    return false;
                }
                for (String equals : SVG_MIME_TYPES) {
                    if (contenttype.equals(equals)) {
                        return false;
                    }
                }
                return true;
            } else if (isContentUriImage(uri) && isJpegImage(uri)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Exposes the file through the app's FileProvider, grants the gallery read access, and sends a
     * hash of the file as "notepad_image_hash"; a null image still launches a bare VIEW intent.
     */
    public static void viewFileImageInGallery(Activity context, File image, ArrayList<String> imageFileList, int requestCode, boolean isFromAppBar) {
        if (context == null) {
            NotePadLog.warn("NotesUtils", "viewImagesInGallery : context is null");
            return;
        }
        String packageName = PackageUtils.getGalleryPackageName(context);
        if (TextUtils.isEmpty(packageName)) {
            NotePadLog.error("NotesUtils", "The gallery packageName is empty.");
            return;
        }
        try {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.putExtra("view-as-uri-image", true);
            it.putExtra("view_from_notepad", true);
            if (image != null) {
                Uri imageUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", image);
                it.setPackage(packageName);
                context.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                it.setDataAndType(imageUri, "image/*");
                if (imageFileList != null && !imageFileList.isEmpty()) {
                    it.putStringArrayListExtra("key-item-uri-list", imageFileList);
                }

                if (isFromAppBar) {
                    it.putExtra("enableEditBtn", true);
                } else {
                    it.putExtra("enableEditBtn", false);
                }
                IntentExEx.addHwFlags(it, 16);
                long timebegin = System.currentTimeMillis();
                String imageHash = CommonUtils2.computeFileHash(image);
                NotePadLog.info("NotesUtils", "viewImagesInGallery hashForFile need time : " + (System.currentTimeMillis() - timebegin));
                it.putExtra("notepad_image_hash", imageHash);
            }
            context.startActivityForResult(it, requestCode);
        } catch (ActivityNotFoundException e) {
            NotePadLog.warn("NotesUtils", "viewImagesInGallery:can't open attachment.");
        } catch (IllegalArgumentException e) {
            NotePadLog.warn("NotesUtils", "maybe Failed to find configured root that contains");
        } catch (SecurityException e) {
            NotePadLog.warn("NotesUtils", "Permission Denial: starting Intent");
        }
    }


    /**
     * Sets the saved path on quick-note pictures holding the very same Uri object and sends what 2
     * to the handler. When every picture exists, all paths are stored joined by ';' with a
     * trailing one, so ["a", "b"] is stored as "a;b;".
     */
    private static void updateQuickNotePath(Context context, Uri uri, Handler handler, String filePath) {
        QuickNoteManager quickNoteManager = QuickNoteManager.getInstance(context);
        int size = quickNoteManager.getPictures().size();
        for (int i = 0; i < size; i++) {
            if (quickNoteManager.getPictures().get(i).getUri() == uri) {
                quickNoteManager.getPictures().get(i).setFilePath(filePath);
            }
        }
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
        if (quickNoteManager.allPicturesExist() && context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("QuickNoteManager", Context.MODE_PRIVATE).edit();
            int pictureCount = quickNoteManager.getPictures().size();
            StringBuffer picturePaths = new StringBuffer(16);
            for (int i = 0; i < pictureCount; i++) {
                picturePaths.append(quickNoteManager.getPictures().get(i).getFilePath()).append(";");
            }
            editor.putString("NewPicturePaths", picturePaths.toString());
            editor.commit();
        }
    }


    /**
     * Deletes notes/<noteGuid>/images through FileUtils2.deleteFileTree.
     */
    public static void deleteImagesDir(String noteGuid, Context context) {
        if (context == null) {
            return;
        }
        File imagesPath = new File(getNoteFileDir(context, noteGuid) + "/images");
        NotePadLog.info("NotesUtils", "delete images:" + imagesPath);
        FileUtils2.deleteFileTree(imagesPath, true);
    }


    /**
     * Only names ending in graffiti.jpg or draw.jpg are read; any other name gives index 0.
     */
    public static int getPictureIndex(String imageName) {
        if (!imageName.endsWith("graffiti.jpg") && !imageName.endsWith("draw.jpg")) {
            return 0;
        }
        int startIndex = imageName.indexOf("_");
        if (startIndex < 0) {
            return 0;
        }
        int endIndex = imageName.lastIndexOf("_");
        if (endIndex <= startIndex) {
            return 0;
        }
        String strIndex = imageName.substring(startIndex + 1, endIndex);
        String[] splitIndex = strIndex.split("_");
        if (splitIndex.length <= 1) {
            return 0;
        }
        // Index 1 exists only when at least two underscore segments sit between the first and last
        // underscore. "a_b_3_draw.jpg" yields "b_3" and then 3. A name with only one or two
        // underscores returns 0, and a non-numeric segment
        // throws NumberFormatException.
        String elemIndex = splitIndex[1];
        int imageIndex = Integer.parseInt(elemIndex);
        if (imageIndex < 0) {
            return 0;
        }
        return imageIndex;
    }


    /**
     * downloadHttpImage reports through this: downSuccess with the written format's mime type, the
     * file and the new uuid, or dowFail with a reason, which may be an exception message.
     */
    public interface DownloadCallback {
        void dowFail(String message);

        void downSuccess(String mimeType, File file, String uuid);
    }


    /**
     * tasks under the files folder, after ensureTodoAttachFileDirExists has created tasks under
     * both other roots.
     */
    public static File getTasksDir(Context context) {
        ensureTodoAttachFileDirExists(context);
        String filesPath = CommonUtils2.getFilesDirPath(context);
        return new File(filesPath, "/tasks/");
    }


    /**
     * True when FileMimeTypeUtil maps the text, a mime type here, to a non-empty category.
     */
    public static boolean hasValidText(String text) {
        return !TextUtils.isEmpty(FileMimeTypeUtil.getMimeCategory(text));
    }


    /**
     * Stores the drawer position that returnToNotePad resets to 0.
     */
    private static void saveNavPosition(Activity activity, int position) {
        activity.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE).edit().putInt("nav_shared_key_name", position).apply();
    }


    /**
     * Name shape prefix_<millis>_html_content.html.
     */
    public static String buildHtmlFileName(String attachmentPrefix) {
        return attachmentPrefix + "_" + System.currentTimeMillis() + "_html_content.html";
    }


    /**
     * Deletes images whose names start with noteUuid and "_"; failures are logged.
     */
    public static void deleteImagesWithPrefix(Context context, CharSequence noteUuid) {
        String tempPrefix = noteUuid + "_";
        File folder = getImageDir(context);
        File[] files = folder.listFiles();
        String tempName;
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File f = files[i];

                tempName = f.getName();
                if (tempName.startsWith(tempPrefix) && !f.delete()) {
                    NotePadLog.info("NotesUtils", "delete related image file failed");
                }
            }
        }
    }


    /**
     * Reads the first segment between the first and last underscore, so "a_2_draw.jpg" gives 2,
     * while getPictureIndex reads the second segment.
     */
    public static int parseImageIndex(String fileName) {
        if (!fileName.endsWith("graffiti.jpg") && !fileName.endsWith("draw.jpg")) {
            return 0;
        }
        int pos = fileName.indexOf("_");
        if (pos < 0) {
            return 0;
        }
        String lastIndexOfName = fileName.substring(pos + 1, fileName.lastIndexOf("_"));
        String[] nameSplits = lastIndexOfName.split("_");
        if (nameSplits.length <= 0) {
            return 0;
        }
        int index = Integer.parseInt(nameSplits[0]);
        if (index < 0) {
            return 0;
        }
        return index;
    }


    /**
     * tasks/<name>, made with a single mkdir when missing.
     */
    public static File getOrCreateTaskDir(Context context, String name) {
        File dir = new File(getTasksDir(context) + "/" + name);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }


    /**
     * Only '\n' and ' ' are removed before the test, so a lone tab counts as text.
     */
    public static boolean hasNonBlankText(String rawText) {
        if (TextUtils.isEmpty(rawText)) {
            return false;
        }
        return rawText.replace("\n", "").replace(" ", "").equals("") ? false : true;
    }


    /**
     * Stores the flag isOcrFirstTipsShown reads; a null context does nothing.
     */
    public static void setOcrFirstTipsShown(Context context, boolean state) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("ocr_first_tips", Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }
        sp.edit().putBoolean("ocr_first_tips_flag", state).apply();
    }


    /**
     * Maps three folder titles to other display strings; any other title is returned unchanged.
     */
    public static String translateNoteTitle(String title, Context context) {
        if (TextUtils.equals(title, context.getString(R.string.list_drawer_old_note))) {
            title = context.getString(R.string.hn_notepad_older_note);
        } else if (TextUtils.equals(title, context.getString(R.string.drawer_item_favorite_note))) {
            title = context.getString(R.string.ToolBar_NoteDetail_Favorites_880);
        } else if (TextUtils.equals(title, context.getString(R.string.notepad_locked_title))) {
            title = context.getString(R.string.folder_name_locked_note);
        }
        return title;
    }


    /**
     * Deletes the single file thumbs/listitem_<prefix> under the data directory.
     */
    public static void deleteThumbnails(Context context, String attachmentPrefix) {
        if (TextUtils.isEmpty(attachmentPrefix) || context == null) {
            NotePadLog.warn("NotesUtils", "deletethumbImage attachmentPrefix is null.");
            return;
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(context.getApplicationInfo().dataDir).append("/thumbs/").append("/")
            .append("listitem_").append(attachmentPrefix);
        File tempFile = new File(sb.toString());
        FileUtils2.deleteFileQuietly(tempFile);
    }


    /**
     * Divides editHeight by the first line's height, with 21px added for a single-line field. 300
     * at line height 50 gives 6 + 1 = 7 lines; as a single line the divisor is 71, so 300/71 = 4.2
     * rounds up to 5, plus 1 gives 6.
     */
    public static int calculateEditLines(EditText et, int editHeight) {
        if (et == null) {
            NotePadLog.warn("NotesUtils", "editText is null");
            return 0;
        }
        Rect bounds = new Rect();
        ((TextView) et).getLineBounds(0, bounds);
        int lineHeight = bounds.height();
        int editMiniheight = 1 == ((TextView) et).getLineCount() ? lineHeight + 21 : lineHeight;
        // 向上取整后再加一行
        return (int) ((double) editHeight / editMiniheight + 0.9999999999) + 1;
    }


    /**
     * ["a", "b"] gives "a","b" with each item in double quotes; an empty list gives "" and null
     * gives "".
     */
    public static String buildQuotedUuids(ArrayList<String> todoList) {
        if (todoList == null) {
            return "";
        }
        int size = todoList.size();
        NotePadLog.info("NotesUtils", "getTodoListUuids, size = " + size);
        StringBuilder builder = new StringBuilder(16);
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                builder.append("\"");
                builder.append(String.valueOf(todoList.get(i)));
                builder.append("\"");
            } else {
                builder.append("\"");
                builder.append(String.valueOf(todoList.get(i)));
                builder.append("\",");
            }
        }
        return builder.toString();
    }


    private static boolean hasVoiceCapability(Context context) {
        return getBooleanResource(context, "config_voice_capable",
            "com.android.internal", "android");
    }


    /**
     * Overwrites the file with a properties file holding the current layout mode under
     * "layout_mode", which loadLayoutModeFromFile reads back.
     */
    public static void saveLayoutMode(File layoutFile, Context context) {
        if (layoutFile == null || context == null) {
            return;
        }
        Properties prop = new Properties();
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(layoutFile.getCanonicalFile(), false);
            prop.setProperty("layout_mode", String.valueOf(NoteSettingsManager.getInstance(context).getLayoutMode()));
            prop.store(output, "layout_mode");
        } catch (IOException e) {
            NotePadLog.error("NotesUtils", "io exception.");
        } finally {
            IoUtils2.closeQuietly(output);
        }
    }


    /**
     * Clamps in place: [-3, 50] on text of length 10 becomes [0, 10], and [8, 5] becomes [5, 5].
     */
    public static void clampRange(int[] range, CharSequence content) {
        if (content == null || range == null) {
            NotePadLog.error("NotesUtils", "NotesUtils: Check the range, while the target is illegal");
            return;
        } else if (range.length != 2) {
            NotePadLog.error("NotesUtils", "NotesUtils: Check the range, while the target is illegal");
            return;
        }
        if (range[0] < 0) {
            range[0] = 0;
        }
        if (range[1] < 0) {
            range[1] = 0;
        }
        if (range[1] > content.length()) {
            range[1] = content.length();
        }
        if (range[0] > range[1]) {
            range[0] = range[1];
        }
    }


    /**
     * Deletes every file in the thumbs folder whose name contains the attachment text.
     */
    public static void deleteThumbsContaining(Context context, CharSequence attachment) {
        if (TextUtils.isEmpty(attachment) || context == null) {
            NotePadLog.warn("NotesUtils", "deletethumbImage attachmentPrefix is null.");
            return;
        }
        File folder = new File(context.getApplicationInfo().dataDir + "/thumbs/");

        File[] files = folder.listFiles();
        String name;
        if (files != null) {
            int i = files.length;
            for (int j = 0; j < i; j++) {
                File f = files[j];
                name = f.getName();
                if (name.contains(attachment) && !f.delete()) {
                    NotePadLog.info("NotesUtils", "delete related image file failed");
                }
            }
        }
    }


    /**
     * Looks in notes/history/<parentUuid> and returns the file only when it exists and is not
     * empty.
     */
    public static File getHistoryFileOrNull(Context context, String parentUuid, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(getAttachDir(context, parentUuid), fileName);
        if (file.exists() && file.length() > 0) {
            return file;
        }
        if (file.exists() && file.length() == 0) {
            NotePadLog.error("NotesUtils", "get history, the file is error length is 0 fileName:" + fileName);
        }
        NotePadLog.error("NotesUtils", "get history, attach has created but not fond current parentUuid:" + parentUuid);
        return null;
    }


    /**
     * Same output as buildQuotedUuids for any List; buildInClause wraps it.
     */
    public static String buildQuotedUuidsFromList(List<String> todoList) {
        if (todoList == null) {
            return "";
        }
        int size = todoList.size();
        NotePadLog.info("NotesUtils", "getTodoListUuids, size = " + size);
        StringBuilder builder = new StringBuilder(16);
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                builder.append("\"");
                builder.append(todoList.get(i));
                builder.append("\"");
            } else {
                builder.append("\"");
                builder.append(todoList.get(i));
                builder.append("\",");
            }
        }
        return builder.toString();
    }


    /**
     * True only when the device reports neither voice nor SMS capability.
     */
    public static boolean isNonTelephonyDevice(Context context) {
        return !hasVoiceCapability(context) && !isSmsCapable(context);
    }


    /**
     * Writes 3, the value that makes isDeleteNoteEnabled return false.
     */
    public static void setKeyUserIfDeleteNoteValue(Context context) {
        if (context == null) {
            return;
        }
        SettingsUtils.getCommonPreferences(context).edit().putInt("if_delete_note", 3).apply();
    }


    /**
     * Writes the same key and value as setKeyUserIfDeleteNoteValue.
     */
    public static void setKeyUserIfDeleteTodoValue(Context context) {
        if (context == null) {
            return;
        }
        SettingsUtils.getCommonPreferences(context).edit().putInt("if_delete_note", 3).apply();
    }


    /**
     * 此处让TextView的镜像与系统保持一致
     */
    public static void setTextAdaptMirror(HwTextView textView) {
        if (textView == null) {
            return;
        }
        // The direction follows CommonUtils2.isRtlLayout rather than the text's content.
        if (CommonUtils2.isRtlLayout()) {
            textView.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            textView.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
    }


    /**
     * Selects the column with a limit of one row; a missing column or table raises SQLException,
     * which gives false.
     */
    public static boolean hasColumn(SQLiteDatabase database, String table, String column) {
        Cursor cursor = null;
        try {
            if (database == null) {
                return false;
            }
            cursor = database.query(table, new String[]{column}, null, null, null, null, null, " 1");
            if (cursor == null || cursor.getColumnIndex(column) == -1) {
                return false;
            }
            return true;
        } catch (SQLException e) {
            NotePadLog.error("NotesUtils", "checkColumnExists SQLException");
            return false;
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }


    /**
     * Opens the connection and decodes on the calling thread. JPEG sources stay JPEG and
     * everything else becomes PNG in the note's folder, named as an original file of the decoded
     * size.
     */
    public static void downloadHttpImage(Context context, String noteUuid, String imageUrl,
        DownloadCallback callback) {
        FileOutputStream output = null;
        InputStream input = null;
        try {
            input = new URL(imageUrl).openConnection().getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            String outMimeType = options.outMimeType;
            String uuid = generateNoteUuid();
            // If the image fails to decode or has zero size, or if no file could be created,
            // dowFail is invoked.
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                // A missing decoded mime type counts as JPEG; "image/webp" gives "webp", which is
                // not "jpeg", so the file is written as PNG and the format renamed "png".
                String fileFormat = (TextUtils.isEmpty(outMimeType) ? "image/jpeg" : outMimeType)
                    .replace("image/", "");
                Bitmap.CompressFormat compressFormat = "jpeg".equals(fileFormat)
                    ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
                if (compressFormat == Bitmap.CompressFormat.PNG) {
                    fileFormat = "png";
                }
                File file = createAttachFile(context, noteUuid,
                    buildOriginalFileName(uuid, bitmap.getWidth(), bitmap.getHeight(), fileFormat));
                if (file != null) {
                    output = new FileOutputStream(file);
                    // JPEG sources are written as JPEG and all others as PNG, at quality 95. The
                    // file name and the mime type passed to the callback match the written format.
                    bitmap.compress(compressFormat, 95, output);
                    if (callback != null) {
                        callback.downSuccess("image/" + fileFormat, file, uuid);
                    }
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } else if (callback != null) {
                    callback.dowFail("create image file failed");
                }
            } else if (callback != null) {
                callback.dowFail("decode image failed");
            }
        } catch (FileNotFoundException e) {
            NoteLog.error("NotesUtils", "downHttpImages  file not exception");
            if (callback != null) {
                callback.dowFail(e.getMessage());
            }
        } catch (MalformedURLException e) {
            NoteLog.error("NotesUtils", "downHttpImages  mal formed url exception");
            if (callback != null) {
                callback.dowFail(e.getMessage());
            }
        } catch (IOException e) {
            NoteLog.error("NotesUtils", "downHttpImages  io exception");
            if (callback != null) {
                callback.dowFail(e.getMessage());
            }
        } finally {
            IoUtils2.closeOutputStream(output);
            IoUtils2.closeInputStream(input);
        }
    }


    /**
     * Returns the path notes/history/<parentUuid> as a string without creating anything.
     */
    public static String getHistoryDir(Context context, String parentUuid) {
        return String.valueOf(getNotesDir(context)) + File.separator + "history" + File.separator + parentUuid;
    }


    /**
     * Uses the first running task from getRunningTasks(1); null when there is none.
     */
    public static String getTopActivityClassName(Context context) {
        if (context == null) {
            return null;
        }
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
            .getRunningTasks(1);
        if (runningTasks != null && runningTasks.size() > 0) {
            return runningTasks.get(0).topActivity.getClassName();
        }
        return null;
    }


    /**
     * True for ACTION_SEND intents whose EXTRA_COMPONENT_NAME string equals one fixed assistant
     * package.
     */
    public static boolean isSharedFromAssistant(Intent intent) {
        if (intent != null && TextUtils.equals(intent.getAction(), Intent.ACTION_SEND)) {
            Bundle bundle = IntentUtils.getExtras(intent);
            if (bundle == null) {
                return false;
            }
            return TextUtils.equals(IntentUtils.getString(bundle, Intent.EXTRA_COMPONENT_NAME, ""),
                "com.hihonor.assistant");
        }
        return false;
    }


    /**
     * && binds before ||, so this is (data1 ends ".txt" but not "_import.txt") or (data2 ends
     * ".wav").
     */
    public static boolean isVoiceNote(Noteable noteable) {
        if (noteable == null) {
            return false;
        }
        return !TextUtils.isEmpty(noteable.getData1()) && noteable.getData1().endsWith(".txt")
            && !noteable.getData1().endsWith("_import.txt")
            || !TextUtils.isEmpty(noteable.getData2()) && noteable.getData2().endsWith(".wav");
    }


    private static String foldCase(String text) {
        // One char for one, so indexes in the folded text still fit the original text.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = Character.toLowerCase(text.charAt(i));
            // Character.toLowerCase works char by char and ignores the locale, unlike
            // String.toLowerCase, which can change the length for some characters.
            sb.append(ch == 'ς' ? 'σ' : ch);
        }
        return sb.toString();
    }


    /**
     * Backslash is handled first, so backslashes added for later operators are not escaped again;
     * "a.b" becomes "a\.b".
     */
    private static String escapeRegex(String raw) {
        if (!TextUtils.isEmpty(raw)) {
            String[] operators = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (int i = 0; i < 14; i++) {
                String operator = operators[i];
                if (raw.contains(operator)) {
                    raw = raw.replace(operator, "\\" + operator);
                }
            }
        }
        return raw;
    }


    /**
     * notes/history/<parentUuid>, made with a single mkdir when missing.
     */
    public static File getAttachDir(Context context, String parentUuid) {
        File dir = new File(getHistoryDir(context, parentUuid));
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }


    /**
     * Starts from a 500 MiB cap; a missing folder, a non-folder or an empty folder leave it whole.
     * 120 MiB of files with 20 MiB held by EntityAttachManager leaves 400 MiB.
     */
    public static long getRemainingQuota(Context context, String noteUuid) {
        File dir = getNotesSubDir(context, noteUuid);
        // 附件总上限 500MB
        long remaining = 524288000L;
        if (!dir.exists()) {
            return 524288000L;
        }
        if (!dir.isDirectory()) {
            return 524288000L;
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            long total = 0L;
            for (File file : files) {
                if (file != null && !file.getName().startsWith("record_merge_")) {
                    total += file.length();
                } else {
                    NotePadLog.warn("NotesUtils", "getTotalLengthByNoteUuid record merged file, skip length:");
                }
            }
            // The size EntityAttachManager holds for this note is taken off the directory total
            // before it is subtracted from the cap, as isLimitReached does; those bytes therefore
            // do not count against the quota.
            remaining = 524288000L - (total - EntityAttachManager.getInstance().getAttachSize(noteUuid));
        }
        return remaining;
    }


    /**
     * 3 gives "?,?,?", and sizes below 1 give null.
     */
    public static String buildPlaceholders(int size) {
        if (size < 1) {
            return null;
        }
        StringBuilder qs = new StringBuilder(size * 2 - 1);
        qs.append("?");
        for (int i = 1; i < size; i++) {
            qs.append(",?");
        }
        return qs.toString();
    }


    /**
     * Stores the provider app's version code only when it differs from the stored one, for
     * isIntelligentVersionChange to compare later.
     */
    public static void updateSpIntelligentVersion(Context context) {
        if (context == null) {
            NotePadLog.error("NotesUtils", "updateSpIntelligentVersion context is null");
            return;
        }
        long hivisionVersionCode = CommonUtils2.getVersionCode(context, "com.hihonor.lens");
        NotePadLog.info("NotesUtils", "updateSpIntelligentVersion lensVersionCode: " + hivisionVersionCode);
        Context storageContext = CommonUtils2.getStorageContext(context);
        SharedPreferences commonSp = storageContext.getSharedPreferences("common", Context.MODE_PRIVATE);
        if (commonSp == null) {
            NotePadLog.error("NotesUtils", "updateSpIntelligentVersion sp is null.");
            return;
        }
        long ssHivisionVersionCode = commonSp.getLong("com.hihonor.lens.versionCode", 0);
        NotePadLog.info("NotesUtils", "updateSpIntelligentVersion spVersionCode: " + ssHivisionVersionCode);
        if (hivisionVersionCode != ssHivisionVersionCode) {
            NotePadLog.info("NotesUtils", "updateSpIntelligentVersion update spVersionCode: " + hivisionVersionCode);
            SharedPreferences.Editor editor = commonSp.edit();
            editor.putLong("com.hihonor.lens.versionCode", hivisionVersionCode).apply();
        }
    }


    /**
     * The table name is bound as a parameter of the sqlite_master query; a count above 0 means it
     * exists.
     */
    public static boolean tableExists(SQLiteDatabase db, String dbname) {
        if (db == null || TextUtils.isEmpty(dbname)) {
            NotePadLog.error("NotesUtils", " checkTablesExists db == null || TextUtils.isEmpty(table) ");
            return false;
        }
        String sql = "SELECT COUNT(*)  FROM sqlite_master where type='table' and name = ?";
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = db.rawQuery(sql, new String[]{dbname});
            if (cursor == null || cursor.getCount() == 0) {
                NotePadLog.error("NotesUtils", " isContentsTableExist cursor == null || cursor.getCount() == 0 ");
                return false;
            }
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            if (count > 0) {
                return true;
            }
            NotePadLog.error("NotesUtils", dbname + " not exist");
            return false;
        } catch (SQLiteException e) {
            NotePadLog.error("NotesUtils", " checkTablesExists SQLiteException ");
            return false;
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }


    /**
     * Keeps the uris isImageSupported accepts, in order, and shows one toast when any were dropped
     * and showToast is set.
     */
    public static ArrayList<Uri> filterSupportedImages(Context context, ArrayList<Uri> uris, boolean showToast) {
        if (context != null && uris != null) {
            ArrayList<Uri> supported = new ArrayList<>(10);
            int size = uris.size();
            for (int i = 0; i < size; i++) {
                if (isImageSupported(new UriImage(context, uris.get(i)))) {
                    supported.add(uris.get(i));
                }
            }
            if (showToast && supported.size() < size) {
                Toast.makeText(context, R.string.toast_for_more_type_files, Toast.LENGTH_SHORT).show();
            }
            return supported;
        }
        return null;
    }


    /**
     * Uses the stored content uri when NoteUtil accepts it; otherwise builds a FileProvider uri
     * for the file in the attachment's history folder.
     */
    public static String getAttachContentUri(Context context, EntityAttach entity, String parentUuid) {
        if (entity == null) {
            NotePadLog.error("NotesUtils", "get content uri fail, attach is empty.");
            return "";
        } else if (NoteUtil.isAttachUriValid(entity, parentUuid)) {
            return entity.contentUri;
        } else {
            if (context == null || TextUtils.isEmpty(entity.fileName)) {
                NotePadLog.error("NotesUtils", "get content uri fail, file name is empty.");
                return "";
            }
            File attachDir = getAttachDir(context, entity.parentUuid);
            File attachFile = new File(attachDir, entity.fileName);
            Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad",
                attachFile);
            return uri.toString();
        }
    }


    /**
     * Sums only files whose name prefix before the first underscore appears in either list,
     * leaving out record_merge_ files. With ["a"], a 10 MiB "a_1.jpg" and a 30 MiB "b_2.jpg" give
     * 500 - 10 = 490 MiB.
     */
    public static long getRemainingQuotaExcluding(Context context, String noteUuid, List<String> excludeUuid,
        List<String> excludeHtmlImageUuids) {
        File dir = getNotesSubDir(context, noteUuid);
        long remaining = 524288000L;
        if (!dir.exists()) {
            return 524288000L;
        }
        if (!dir.isDirectory()) {
            return 524288000L;
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            long total = 0L;
            for (File file : files) {
                if (file != null && !file.getName().startsWith("record_merge_")) {
                    if (file.getName().split("_") != null) {
                        String prefix = file.getName().split("_")[0];
                        if (excludeUuid != null && excludeUuid.contains(prefix)
                            || excludeHtmlImageUuids != null && excludeHtmlImageUuids.contains(prefix)) {
                            total += file.length();
                        }
                    }
                } else {
                    NotePadLog.warn("NotesUtils", "getTotalLengthByNoteUuid record merged file, skip length:");
                }
            }
            remaining = 524288000L - total;
        }
        return remaining;
    }


    /**
     * Resets the stored drawer position to 0 before returning to the main activity.
     */
    public static void returnToNotePad(Activity activity) {
        if (activity == null) {
            return;
        }
        saveNavPosition(activity, 0);
        Intent intent = new Intent(activity, NotePadActivity.class);
        // Clears activities above an existing NotePadActivity instead of stacking a new one, and
        // the caller finishes itself afterwards.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CommonUtils2.startActivitySafely(activity, intent);
        activity.finish();
    }


    /**
     * table, column and where are concatenated into the SQL; only args are bound, to the ? marks
     * in where. True when at least one row exists.
     */
    public static boolean rowExists(SQLiteDatabase db, String table, String column, String where, String[] args) {
        Cursor cursor = null;
        String strSql = null;
        try {
            strSql = new StringBuilder(64).append("SELECT ")
                    .append(column).append(" FROM ").append(table).append(" WHERE ").append(where).toString();
            if (db == null) {
                return false;
            }
            cursor = db.rawQuery(strSql, args);
            if (cursor == null) {
                return false;
            }
            return cursor.moveToFirst();
        } catch (SQLException sqle) {
            NotePadLog.error("NotesUtils", "checkTodoTagsExists SQLException");
            return false;
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }


    /**
     * Cuts at the last dot anywhere in the string: "a.tar.gz" gives "a.tar" and ".bashrc" gives
     * "".
     */
    public static String removeExtension(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }

        int extensionPos = filename.lastIndexOf('.');
        return extensionPos > -1 ? filename.substring(0, extensionPos) : filename;
    }


    /**
     * images under the app data path, created together with the thumbs folder.
     */
    public static File getImageDir(Context context) {
        ensureImageFileDirExists(context);
        String imageDirName = CommonUtils2.getAppDataPath(context);
        return new File(imageDirName, "/images/");
    }



    /**
     * Sums the top-level files of notes/<rootId> whose names contain ".pdf" but not "mixture".
     */
    public static int getTotalPdfLength(Context mContext, String rootId) {
        int totalFileLength = 0;
        File rootDir = getNotesSubDir(mContext, rootId);
        if (!rootDir.exists()) {
            NotePadLog.warn("NotesUtils", "getTotalPdfLengthByNoteUuid rootDir is not exist");
            return 0;
        }
        if (!rootDir.isDirectory()) {
            NotePadLog.warn("NotesUtils", "getTotalPdfLengthByNoteUuid rootDir is not Directory");
            return 0;
        }
        File[] childF = rootDir.listFiles();
        if (childF == null || childF.length <= 0) {
            NotePadLog.warn("NotesUtils", "getTotalPdfLengthByNoteUuid rootDir has not file");
            return 0;
        }
        for (File f : childF) {
            if (f != null && f.getName().contains(".pdf") && !f.getName().contains("mixture")) {
                totalFileLength += f.length();
            }
        }
        return totalFileLength;
    }


    /**
     * Data show type 2 shows the formatted locked-folder toast; otherwise lockMode 0 shows the
     * locked toast and any other mode the safe-lock toast.
     */
    public static void showNoteLockedToast(Activity activity) {
        if (activity == null) {
            NotePadLog.error("NotesUtils", "notesLockedToast activity is null");
            return;
        }
        if (com.hihonor.baselib.fusionauth.LockedPreferenceUtils
                .getDataShowType(HnNotePadApplication.getAppContext()) == 2) {
            Toast.makeText(activity, String.format(activity.getResources().getString(R.string.note_locked_view_toast),
                    activity.getResources().getString(R.string.folder_name_locked_note)),Toast.LENGTH_SHORT).show();
            return;
        }
        if (feature.AsrFeatureChecker.lockMode == 0) {
            Toast.makeText(activity, R.string.notepad_note_locked, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.notepad_note_safe_lock_added, Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Removes only the ForegroudColorSearchSpan spans that highlightAllOccurrences adds when not
     * highlighting; other text types are left alone.
     */
    public static void removeForegroundColorSpans(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (text instanceof SpannableStringBuilder) {
            TabSpanHelper.removeSpans((SpannableStringBuilder) text, ForegroudColorSearchSpan.class);
        }
    }


    /**
     * 3725 seconds gives "1:02:05" and 65 seconds gives "01:05"; sub-second parts are truncated.
     */
    public static String formatDuration(long duration, TimeUnit unit) {
        int totalSeconds = (int)unit.toSeconds(duration);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }


    /**
     * Only clips labelled "drag_note_pad_attachment" with both size strings in the description
     * extras give a {width, height} pair; all others give null.
     */
    private static float[] getDragImageSize(ClipData clipData) {
        if (clipData == null) {
            return null;
        }
        ClipDescription clipDescription = clipData.getDescription();
        if (clipDescription == null) {
            return null;
        }
        if (!TextUtils.equals(clipDescription.getLabel(), "drag_note_pad_attachment")) {
            return null;
        }
        BaseBundle extras = clipDescription.getExtras();
        if (extras == null) {
            return null;
        }
        String widthStr = extras.getString("image_width_key");
        String heightStr = extras.getString("image_height_key");
        if (!TextUtils.isEmpty(widthStr) && !TextUtils.isEmpty(heightStr)) {
            return new float[]{Float.valueOf(widthStr), Float.valueOf(heightStr)};
        }
        return null;
    }


    /**
     * A random UUID with its four '-' replaced by '$', still 36 characters.
     */
    public static String generateNoteUuid() {
        return UUID.randomUUID().toString().replace("-", "$");
    }


    /**
     * Acts only when the intent's component-name extra is the assistant package. An editor
     * activity is finished through its own method and, when spring animation is unsupported, its
     * identity is added to the intent before it is started.
     */
    public static void openYoYoAssistant(Activity activity, Intent intent) {
        NotePadLog.info("NotesUtils", "openYoYoAssistant");
        if (activity == null || intent == null) {
            NotePadLog.warn("NotesUtils", "openYoYoAssistant activity or intent is null");
            return;
        }
        Bundle extras = IntentUtils.getExtras(intent);
        if (extras == null) {
            NotePadLog.warn("NotesUtils", "openYoYoAssistant: extras is null");
            return;
        }
        String componentPackage = IntentUtils.getString(extras, Intent.EXTRA_COMPONENT_NAME, "");
        if (!TextUtils.equals(componentPackage, "com.hihonor.assistant")) {
            NotePadLog.info("NotesUtils", "not support export assistant package");
            return;
        }
        if (activity instanceof NoteEditorActivity) {
            NoteEditorActivity noteEditorActivity = (NoteEditorActivity) activity;
            noteEditorActivity.finishNoteEditorActivity(false);
            if (!SpringAnimationSupport.isSpringAnimationSupported(activity)) {
                intent.putExtra("isMirrorAnnotation", noteEditorActivity.getActivityIdentity());
            }
        } else {
            activity.finish();
        }
        CommonUtils2.startActivitySafely(activity, intent);
    }


    // Lowers the JPEG quality in steps of 10 while the output exceeds 5 MB, stopping at 70.
    public static int getCompressQuality(Bitmap bitmap) {
        int sourceQuality = 100;
        if (bitmap == null) {
            return 0;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        byte[] byteArray = output.toByteArray();
        // Sizes are compared in whole KiB, so 5242880 bytes is 5120 KiB and stops the loop;
        // quality drops at most to 70, which is returned even if the output is still larger.
        while (byteArray.length / 1024 > 5 * 1024) {
            sourceQuality -= 10;
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, sourceQuality, output);
            byteArray = output.toByteArray();
            if (sourceQuality <= 70) {
                break;
            }
        }
        NotePadLog.info("NotesUtils", "image compress options is " + sourceQuality);
        return sourceQuality;
    }


    /**
     * Synchronized on the class with getThumbFilePath. It decodes, builds the thumbs path and
     * saves through saveBitmapToPath, which gives false when the thumbnail file already exists.
     */
    public static synchronized boolean generateThumbnail(Context context,
                         String filePath, String thumbnailName, int minPixels, int maxPixels) {
        final Bitmap bitmap = IntelligentDataManager.decodeScaledBitmap(filePath, minPixels, maxPixels);
        String saveThumbnailPath = getThumbFilePath(context, thumbnailName);
        boolean result = saveBitmapToPath(saveThumbnailPath, bitmap);
        if (!result) {
            NotePadLog.warn("NotesUtils", "save thumbnail Bitmap(" + thumbnailName + ") failed.");
        }
        NotePadLog.info("NotesUtils", "generateThumbnail-result = " + result);
        return result;
    }


    /**
     * Image tag with a fixed height, referring to imageName through a cid source.
     */
    public static String buildSnapshotImageTag(String imageName) {
        return "<img class=\"snapshot\" src=\"cid:" + imageName + "\" style=\"height: 250.4px;\">";
    }


    /**
     * Same construction as generateNoteUuid.
     */
    public static String generateRandomKey() {
        return UUID.randomUUID().toString().replace("-", "$");
    }


    /**
     * Rewrites a parseable color in lower-case hex: "red" gives "#ffff0000" and "#80FF0000" gives
     * "#80ff0000". Unparseable input is returned unchanged.
     */
    public static String normalizeColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return color;
        }
        try {
            int colorInt = Color.parseColor(color);
            return "#"+Integer.toHexString(Color.argb(
                    Color.alpha(colorInt),Color.red(colorInt),Color.green(colorInt),Color.blue(colorInt)));
        } catch (IllegalArgumentException e) {
            NotePadLog.warn("NotesUtils", "getColor format exception");
            return color;
        }
    }


    /**
     * Name shape name_width_height_<millis>back.jpg.
     */
    public static String buildBackImageName(CharSequence fileName, int width, int height) {
        return new StringBuffer(16)
                .append(fileName).append("_").append(width)
                .append("_").append(height).append("_")
                .append(System.currentTimeMillis())
                .append("back.jpg").toString();
    }


    /**
     * Same flow as generateThumbnail, using the decoder variant that takes longSpread.
     */
    public static synchronized boolean generateThumbnailWithOption(Context context,
                   String filePath, String thumbnailName, int minPixels, int maxPixels, boolean longSpread) {
        final Bitmap bitmap = IntelligentDataManager.decodeBitmapFromFileWithBounds(filePath, minPixels, maxPixels, longSpread);
        String saveThumbnailPath = getThumbFilePath(context, thumbnailName);
        boolean result = saveBitmapToPath(saveThumbnailPath, bitmap);
        if (!result) {
            NotePadLog.warn("NotesUtils", "save thumbnail Bitmap(" + thumbnailName + ") failed.");
        }
        NotePadLog.info("NotesUtils", "generateThumbnail-result = " + result);
        return result;
    }


    /**
     * Same block as buildImageHtml without the draw card type attribute.
     */
    public static String buildImageNoteHtml(String imageName) {
        return "<div class=\"Nk h_n Ai\">"
                + "<div class=\"Ni h_n\" void=\"1\" hid=\""
                + imageName
                + "\" style=\"width: calc(100% - 18px); flex: 1000 1000 auto;\">"
                + "<div spacer=\"1\" style=\"height: 0px; color: transparent; outline: none; position: absolute;\">"
                + "<br v=\"1\"></div><div class=\"\">"
                + "<img src=\"cid:"
                + imageName
                + "\" style=\"width: 100%; z-index: 1; box-shadow: none; background-color: unset; "
                + "height: auto; padding-top: 0px;\"></div></div></div>";
    }


    /**
     * Creates notes/<videoName> and an empty file <uuid> inside it; a failed file creation is only
     * logged.
     */
    public static File getVideoSaveFile(Context context, String uuid, String videoName) {
        File mKVideo = new File(NotesUtils.getNotesDir(context), videoName);
        if (!mKVideo.exists()) {
            mKVideo.mkdir();
        }
        File mVideo = new File(mKVideo, uuid);
        if (!mVideo.exists()) {
            try {
                mVideo.createNewFile();
            } catch (IOException ioe) {
                NotePadLog.error("NotesUtils", "getVideoSaveFile occur IOException.");
            }
        }
        return mVideo;
    }


    /**
     * Parses the uri's last segment as an id; non-numeric or unsupported uris give defaultValue.
     */
    public static long parseUriId(Uri uri, long defaultValue) {
        if (uri == null) {
            return defaultValue;
        }
        long result;
        try {
            result = ContentUris.parseId(uri);
        } catch (UnsupportedOperationException | NumberFormatException e) {
            NotePadLog.error("NotesUtils", e.getMessage());
            return defaultValue;
        }
        return result;
    }


    /**
     * Callback for ResizeImageRunnable, invoked on the params' handler thread. setIsEntImg gets an
     * attachType 13 record or null just before onResizeResult receives the bytes, a copy of the
     * size, the pending flag, label, uri and drag size. handleOcrText gets the labels joined by
     * line separators when there are no uris.
     */
    public interface ResizeResultListener {
        void onResizeResult(byte[] data, int[] imageSize,
                            boolean needSwitch, String type, Uri uri, float[] dragImageSize);

        void handleOcrText(String text);

        void setIsEntImg(EntityAttach ent);
    }


    public interface DownloadCallback2 {
        void dowFail(String path);

        void downSuccess(String url, File file, String str);
    }


    /**
     * Runnable run on the thread pool for both import modes. Drag mode walks the ClipData items
     * and sends text, files or images onwards; list mode resizes each uri with its label. Every
     * item ends in a handler message whose what is the params' index, whether through a result, a
     * drag callback or notifyFailure.
     */
    static class ResizeImageRunnable implements Runnable {
        /**
         * Used for UriImage construction, database-free file paths and toasts.
         */
        private Context context;

        /**
         * Chooses between the ClipData path and the uri-list path in run.
         */
        private boolean dragMode;

        /**
         * Receives text and file drops; null outside drag mode, and in drag mode a null listener
         * turns those drops into failures.
         */
        private NotesUtils.DragCallback dragListener;

        /**
         * Supplies the handler, callback, index, clip data, uris, labels and flags for the whole
         * run.
         */
        private TransferParams resizeParams;

        ResizeImageRunnable(Context context, TransferParams imgParams, boolean isDragMode,
                                   DragCallback listener) {
            this.context = context;
            this.dragMode = isDragMode;
            this.dragListener = listener;
            this.resizeParams = imgParams;
        }

        /**
         * This returns null without reporting a failure. The caller treats null as
         * "image not available" and reports the failure in that case.
         */
        private UriImage createUriImage(Uri uri, File src, String srcPath) {
            // Only HEIF originals take the conversion path.
            String originPath = NotesUtils.getOriginPath(context, uri);
            UriImage uriImage;
            if (!HeifUtils.isHeifImage(originPath)) {
                uriImage = new UriImage(context, uri);
            } else {
                NotePadLog.info("NotesUtils", "isHeifFormatImage");
                // Without a HEIF decoder the unsupported-picture dialog is posted and null
                // returned.
                if (!HeifUtils.isHeifDecoderAvailable()) {
                    NotesUtils.runHandlerTask(context, resizeParams.getHandler());
                    return null;
                }
                int result = -1;
                try {
                    result = HeifUtils.convertHeifToJpeg(originPath, srcPath);
                } catch (IOException e) {
                    NotePadLog.error("NotesUtils", "IOException");
                }
                // A failed conversion falls back to the original uri; success reads the converted
                // file.
                if (result != 0) {
                    uriImage = new UriImage(context, uri);
                } else if (src != null) {
                    uriImage = new UriImage(context, Uri.fromFile(src));
                } else {
                    uriImage = null;
                }
            }
            // The params' isCancelled and isReady values are copied onto the image; isOfficeMind
            // later raises the width limit of getResizedImageBytes to 20480.
            if (uriImage != null && resizeParams != null) {
                uriImage.setSmartValvoNo(resizeParams.isCancelled());
                uriImage.setOfficeMind(resizeParams.isReady());
            }
            return uriImage;
        }

        /**
         * Gets a fresh temp path, builds the image and checks support, then resizes and decodes
         * the size into the shared array. An attachment stored with this uri as its remote path is
         * looked up, and its first child of attachType 13 is passed along. Missing path or image
         * shows a toast; every failure still ends in notifyFailure.
         */
        private void resizeAndSaveImage(int[] imageSize, Uri uri, String label, float[] dragImageSize) {
            String srcPathStr = NotesUtils.getFileNameFromUri(context, uri);
            if (TextUtils.isEmpty(srcPathStr)) {
                NotePadLog.error("NotesUtils", "The image path is null");
                showImageNotAvailableToast(context);
                notifyFailure();
                return;
            }

            File dstFile = new File(srcPathStr);
            UriImage uriImage = createUriImage(uri, dstFile, srcPathStr);
            if (uriImage == null) {
                NotePadLog.error("NotesUtils", "The image is null");
                showImageNotAvailableToast(context);
                notifyFailure();
                return;
            }
            if (!NotesUtils.isImageSupported(uriImage)) {
                NotesUtils.runHandlerTask(context, resizeParams.getHandler());
                notifyFailure();
                return;
            }
            Uri resizeUri = uriImage.getUri();
            byte[] data = NotesUtils.getResizedImageBytes(context, uriImage, resizeUri);
            NotesUtils.decodeImageSize(context, data, imageSize);
            EntityAttach ent = null;
            String imgUri = uri.toString();
            EntityAttach entAttach = AppDatabase.getDatabase().attachDao().getAttachByRemotePath(imgUri);
            if (entAttach != null) {
                List<EntityAttach> tabrecords = AppDatabase.getDatabase().attachDao().getAttachByParentUuid(entAttach.uuid);
                for (EntityAttach record : tabrecords) {
                    if (record != null && record.attachType == 13) {
                        ent = record;
                        NotePadLog.info("NotesUtils", "deal with ent img from drag in thread.");
                        break;
                    }
                }
            }
            postResizeResult(imageSize.clone(), data, label, uri, ent, dragImageSize);
        }

        /**
         * Joins the labels with line separators on the handler thread, so ["a", "b"] arrives as
         * "a", a line separator and "b"; a missing handler or callback drops them.
         */
        private void postOcrText(ArrayList<String> ocrTextList) {
            int size = 0;
            if (ocrTextList != null) {
                size = ocrTextList.size();
            }
            if (resizeParams.getHandler() == null) {
                return;
            }
            if (resizeParams.getCallback() == null) {
                return;
            }
            final int finalSize = size;
            resizeParams.getHandler().post(() -> {
                String text = "";
                for (int i = 0; i < finalSize; i++) {
                    text = text + ocrTextList.get(i);
                    if (i < finalSize - 1) {
                        text = text + System.lineSeparator();
                    }
                }
                resizeParams.getCallback().handleOcrText(text);
            });
        }

        /**
         * Sends the params' index as the message's what, the same signal a finished item sends.
         */
        private void notifyComplete() {
            resizeParams.getHandler().sendEmptyMessage(resizeParams.getIndex());
        }

        /**
         * Runs on the handler thread. An empty array shows the save-failure toast and a null one
         * is only logged; both are still passed to the callback before the index message.
         */
        private void notifyResizeResult(byte[] data, EntityAttach ent, int[] imageSize, String label,
                                          Uri uri, float[] dragImageSize) {
            if (data != null && data.length == 0) {
                Toast.makeText(context, R.string.note_toast_save_pic_fail, Toast.LENGTH_SHORT).show();
            }
            if (data == null) {
                NotePadLog.error("NotesUtils", "The bytes is null");
            }
            resizeParams.getCallback().setIsEntImg(ent);
            resizeParams.getCallback().onResizeResult(data, imageSize,
                    resizeParams.isPending(), label, uri, dragImageSize);
            resizeParams.getHandler().sendEmptyMessage(resizeParams.getIndex());
        }

        /**
         * Posting notifyComplete makes a failed item send the same index message a finished one
         * does; with no handler nothing is sent.
         */
        private void notifyFailure() {
            if (resizeParams.getHandler() == null) {
                return;
            }
            resizeParams.getHandler().post(this::notifyComplete);
        }

        /**
         * Posts the result to the handler thread; a missing handler or callback drops it silently.
         */
        private void postResizeResult(int[] imageSize, byte[] data, String label,
                                        Uri uri, EntityAttach ent, float[] imageScopeSize) {
            if (resizeParams.getHandler() == null) {
                return;
            }
            if (resizeParams.getCallback() == null) {
                return;
            }
            resizeParams.getHandler().post(() ->
                    notifyResizeResult(data, ent, imageSize, label, uri, imageScopeSize));
        }

        /**
         * Posted to the main looper because this runnable executes on a pool thread.
         */
        private void showImageNotAvailableToast(Context context) {
            if (context != null) {
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context,
                        R.string.Toast_EditNote_PictureNotAvailable, Toast.LENGTH_SHORT).show());
            }
        }

        /**
         * Drag mode handles each clip item; list mode handles the uris, or only the labels when
         * there are no uris.
         */
        @Override
        public void run() {
            int[] imageSize = new int[2];
            if (resizeParams == null) {
                NotePadLog.error("NotesUtils", "mResizeImageParams is null");
                return;
            }
            int count = 0;
            if (dragMode) {
                ClipData clipData = resizeParams.getClipData();
                count = clipData.getItemCount();
                float[] clipDataFloats = NotesUtils.getClipDataFloats(clipData);
                for (int i = 0; i < count; ++i) {
                    ClipData.Item item = clipData.getItemAt(i);
                    if (item == null) {
                        notifyFailure();
                        continue;
                    }
                    CharSequence text = item.getText();
                    if (text != null) {
                        if (dragListener != null && resizeParams.getHandler() != null) {
                            // Text from a multiple-item drop is not passed to dragText, but its
                            // index message is still sent.
                            if (!resizeParams.isMultiple()) {
                                dragListener.dragText(text);
                            }
                            resizeParams.getHandler().sendEmptyMessage(resizeParams.getIndex());
                        } else {
                            notifyFailure();
                        }
                    } else {
                        Uri uri = item.getUri();
                        // A null URI on a non-text item is reported as a failure.
                        if (uri != null) {
                            if (context != null && NotesUtils.isImageSupported(new UriImage(context, uri))) {
                                resizeAndSaveImage(imageSize, uri, "", clipDataFloats);
                                NotePadReporter.reportDragImage(context, 1);
                            } else if (NotesUtils.isSupportedFile(uri)) {
                                ArrayList<Uri> uris = new ArrayList<Uri>();
                                uris.add(uri);
                                if (dragListener != null && resizeParams.getHandler() != null) {
                                    dragListener.dragFile(uris);
                                    resizeParams.getHandler().sendEmptyMessage(resizeParams.getIndex());
                                } else {
                                    notifyFailure();
                                }
                            } else {
                                notifyFailure();
                            }
                        } else {
                            notifyFailure();
                        }
                    }
                }
            } else {
                ArrayList<Uri> uriList = resizeParams.getUris();
                ArrayList<String> ocrTextList = resizeParams.getLabels();
                if (uriList != null) {
                    count = uriList.size();
                }
                int labelSize = 0;
                if (ocrTextList != null) {
                    labelSize = ocrTextList.size();
                }
                // With no uris but some labels, only the OCR text is delivered and the loop is
                // skipped.
                if (count == 0 && labelSize != 0) {
                    postOcrText(ocrTextList);
                    NotePadLog.info("NotesUtils", "handle Only Text");
                    return;
                }
                NotePadLog.info("NotesUtils", "ResizeImageRunnable handleImageUri");
                for (int i = 0; i < count; ++i) {
                    String label = "";
                    if (ocrTextList != null && ocrTextList.size() > 0) {
                        label = ocrTextList.get(i);
                    }
                    // The same imageSize array is reused for every image. Each result callback is
                    // posted later with its own copy of the values.
                    resizeAndSaveImage(imageSize, uriList.get(i), label, null);
                }
            }
        }
    }

    /**
     * The file a new attachment named fileName takes in the note's own folder; the file itself is
     * not created.
     */
    public static File getNewAttachFile(Context context, String fileName, String noteUuid) {
        return new File(getNotesSubDir(context, noteUuid), fileName);
    }

    /**
     * The name of a copied attachment file: the new uuid with the old file's extension, if it has one.
     */
    public static String buildFileName(String oldFileName, String newUuid) {
        // A null old name is treated as "". When FileUtils2.getFileExtension gives "jpg" for
        // "pic.jpg", uuid "u1" yields "u1.jpg"; an empty extension yields "u1" alone.
        String extension = FileUtils2.getFileExtension(new File(oldFileName == null ? "" : oldFileName));
        return TextUtils.isEmpty(extension) ? newUuid : newUuid + "." + extension;
    }

    /**
     * The name of a live shot's snapshot, built like the video snapshot's name.
     */
    public static String buildLiveShotName(CharSequence name, int width, int height) {
        // Name shape name_width_height_<millis>liveshot.jpg.
        return new StringBuffer(16).append(name).append("_").append(width).append("_").append(height).append("_")
                .append(System.currentTimeMillis()).append("liveshot").append(".jpg").toString();
    }

    /**
     * The fragment is added to a screen that is not going away, so a dialog may be shown for it.
     */
    public static boolean isFragmentValid(Fragment fragment) {
        // All four conditions are checked in order, so a null fragment or activity gives false
        // before any call on it.
        return fragment != null && fragment.isAdded() && fragment.getActivity() != null
                && !fragment.getActivity().isFinishing();
    }
}
