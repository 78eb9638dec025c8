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

public class NotesUtils {
    private static final String ALL_ABILITY_DIVIDER = ",";

    private static final String ALL_NAMES_DIR = "AsrNames";

    private static final String ANIMATION_DIR = "file:///android_asset/aianim/";

    private static final String COL_MIME_TYPE = "mime_type";

    private static final String COL_MIME_TYPE_WFR = "mimetype";

    private static final String GATEWAY_QUERY_INQUIRE_SINGLE_PAGE = "inquireSinglePage";

    private static final String GATEWAY_QUERY_PAGE_NAME_PRE = "?pageName=";

    private static final String GATEWAY_QUERY_URI = "queryUri";

    private static final String GATEWAY_SINGLE_PAGE_URI = "content://com.hihonor.lens.provider.LensSupportProvider/home/inquireSinglePage";

    private static final String GATEWAY_SYNC_RESULT_IS_VALID = "sync_result_is_valid";

    private static final String GATEWAY_SYNC_RESULT_IS_VALID_ALL = "sync_result_is_valid_all";

    private static final String GATEWAY_SYNC_RESULT_IS_VALID_START = "sync_result_is_valid_";

    private static final int MAX_BOUNDARY_SIZE = 2400;

    private static final String OCR_FIRST_TIPS_SP = "ocr_first_tips";

    private static final String OCR_FIRST_TIPS_SP_KEY = "ocr_first_tips_flag";

    private static final float RATIO_OPTION = 0.2f;

    private static final String SET_DATA_IMPORT = "_import";

    private static final String SUFFIX_VIDEOFIRSTFRAME = "videoFirstFrame";

    private static final String TABLE_HTML = "TableHtml";

    private static final String TAG = "NotesUtils";

    private static boolean isCloudSwitchOpen = false;

    private static final String oemName = SystemPropertiesEx.get("msc.sys.oemName", "");

    public static final byte[] EMPTY_BYTES = new byte[0];

    private static String[] SVG_MIME_TYPES = { "image/svg+xml" };

    /**
     * File names embed position, length and the current time in milliseconds; two calls in the
     * same millisecond with equal arguments produce the same name.
     */
    public static String buildSelfDrawFileName(final CharSequence name, final int pos, final int length) {
        return new StringBuffer(16).append(name).append("_").append(pos).append("_").append(length).append("_")
                .append(System.currentTimeMillis()).append("self").append("ent").append(".draw").toString();
    }

    public static String buildTxtFileName(final CharSequence name, final int pos, final int length) {
        return new StringBuffer(16).append(name).append("_").append(pos).append("_").append(length).append("_")
                .append(System.currentTimeMillis()).append(".txt").toString();
    }

    public static String buildEntTxtName(final CharSequence name, final int pos, final int length) {
        return new StringBuffer(16).append(name).append("_").append(pos).append("_").append(length).append("_")
                .append(System.currentTimeMillis()).append("ent").append(".txt").toString();
    }

    public static String buildTextFileName(final CharSequence name, final int pos, final int length) {
        return new StringBuffer(16).append(name).append("_").append(pos).append("_").append(length).append("_")
                .append(System.currentTimeMillis()).append("ent.txt").toString();
    }

    public static String buildMathFileName(final CharSequence name, final int pos, final int length) {
        return new StringBuffer(16).append(name).append("_").append(pos).append("_").append(length).append("_")
                .append(System.currentTimeMillis()).append("ent.math").toString();
    }

    public static String buildDrawFileName(final CharSequence name, final int pos, final int length) {
        return new StringBuffer(16).append(name).append("_").append(pos).append("_").append(length).append("_")
                .append(System.currentTimeMillis()).append("ent").append(".draw").toString();
    }

    public static String buildVideoFrameName(final CharSequence name, final int pos, final int length) {
        return new StringBuffer(16).append(name).append("_").append(pos).append("_").append(length).append("_")
                .append(System.currentTimeMillis()).append("_").append(SUFFIX_VIDEOFIRSTFRAME).append(SET_DATA_IMPORT)
                .append(".jpg").toString();
    }

    public static String buildTimestampedName(final CharSequence prefix, final int width, final int height, final String extension) {
        return new StringBuffer(16).append(prefix).append("_").append(width).append("_").append(height).append("_")
                .append(System.currentTimeMillis()).append('.').append(extension).toString();
    }

    /**
     * Unknown animation names return "" rather than null.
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
     * Scaling a float in [0,1) by bound gives a value from 0 to bound - 1 for a positive bound,
     * e.g. 0.73 * 10 gives 7.
     */
    public static int getRandomInt(int bound) {
        return (int) (new Random().nextFloat() * bound);
    }

    public static HnNotePadApplication getApplication(Context context) {
        return HnNotePadApplication.getInstance();
    }

    /**
     * Reading a malformed extra can throw while unparcelling, so any exception falls back to
     * defaultValue.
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

    public static void grantUriPermissionToSystemApps(Context context, Uri uri) {
        if (context != null && uri != null) {
            PackageManager packageManager = context.getPackageManager();
            // 3: read and write uri permission
            if (PackageUtils2.isPackageInstalled(packageManager, "com.hihonor.filemanager")) {
                context.grantUriPermission("com.hihonor.filemanager", uri, 3);
            }
            if (PackageUtils2.isPackageInstalled(packageManager, "com.hihonor.desktop.explorer")) {
                context.grantUriPermission("com.hihonor.desktop.explorer", uri, 3);
            }
            if (PackageUtils2.isPackageInstalled(packageManager, "com.hihonor.desktop.systemui")) {
                context.grantUriPermission("com.hihonor.desktop.systemui", uri, 3);
            }
            if (PackageUtils2.isPackageInstalled(packageManager, "com.hihonor.virtualinput")) {
                context.grantUriPermission("com.hihonor.virtualinput", uri, 3);
            }
        }
    }

    public static File getAsrNameCacheFile(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), ALL_NAMES_DIR);
        // The cache subdirectory is created on demand; null is returned when it cannot be made, so
        // callers must check.
        if (!dir.exists() && !dir.mkdirs()) {
            NotePadLog.debug(TAG, "RecentName cache dir make failed");
            return null;
        }
        return new File(dir, fileName);
    }

    /**
     * Returns null, not an empty list, when the directory is missing or cannot be listed.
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

    public static boolean hideSoftInput(Activity activity) {
        if (activity == null) {
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getWindow().getCurrentFocus();
        // Focus is cleared only when the keyboard is shown; the result is whether the keyboard was
        // hidden.
        if (currentFocus != null && isSoftInputShowing(activity)) {
            currentFocus.clearFocus();
            return inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Moves data3 out of the note's data5 JSON: the note is rewritten without data3 and the old
     * value is returned; null when data5 is empty, unparsable or has no data3, and the note is
     * then left unchanged.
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
     * Fills data3 with the note's attachments JSON; when data5 cannot be parsed the input string
     * is returned untouched.
     */
    public static String buildData5WithData3(Context context, String data5, String nodeUuid) {
        AttachmentDataHelper attachmentHelper = AttachmentDataHelper.getInstance(context);
        Data5Entrty data5Entity = parseData5Entity(data5);
        if (data5Entity != null) {
            data5Entity.setData3(attachmentHelper.getAttachmentsJsonByNote(nodeUuid));
            return new Gson().toJson(data5Entity);
        }
        return data5;
    }

    /**
     * Ready when the provider reports any ability, or when the system is not MagicOS 8.0; on
     * MagicOS 8.0 an empty ability string means not ready.
     */
    public static boolean isIntelligentAbilityReady(Context context, String abilityKey) {
        return !TextUtils.isEmpty(getIntelligentAbility(context, abilityKey)) || !isMagicOs80();
    }

    /**
     * Like isIntelligentAbilityReady, but off MagicOS 8.0 it also needs an ASR SDK version of at
     * least 37.
     */
    public static boolean isIntelligentAbilityReady2(Context context, String abilityKey) {
        return !TextUtils.isEmpty(getIntelligentAbility(context, abilityKey)) ? true
                : (isMagicOs80() ? false : (AsrFeatureChecker.getSdkVersion() >= 37));
    }

    public static boolean isIntelligentAbilityAvailable(Context context, String abilityKey) {
        return !TextUtils.isEmpty(getIntelligentAbility(context, abilityKey)) ? true : !isMagicOs80();
    }

    public static boolean isTableHtmlSupported(Context context, String abilityKey) {
        String abilities = getIntelligentAbility(context, abilityKey);
        if (TextUtils.isEmpty(abilities)) {
            return false;
        }
        // A plain substring test, so any ability name that contains "TableHtml" also counts.
        return abilities.contains(TABLE_HTML);
    }

    public static String getIntelligentAbility(Context context, String functionName) {
        String result = "";
        if (context == null || TextUtils.isEmpty(functionName)) {
            NotePadLog.error(TAG, "getIntelligentSingleAbility context or function is null");
            return "";
        }
        NotePadLog.info(TAG, "getIntelligentSingleAbility function: " + functionName);
        SharedPreferences sp = CommonUtils2.getAppContext(context).getSharedPreferences("com.hihonor.lens", Context.MODE_PRIVATE);
        if (sp == null) {
            NotePadLog.error(TAG, "getIntelligentSingleAbility sp is null.");
            return "";
        }
        try {
            // Cached answers are trusted when either the all-abilities flag or this function's own
            // flag was stored as valid; only when both are false is the provider queried.
            boolean isSyncResultValidAll = sp.getBoolean(GATEWAY_SYNC_RESULT_IS_VALID_ALL, false);
            boolean isSyncResultValidSingle = sp.getBoolean(GATEWAY_SYNC_RESULT_IS_VALID_START + functionName, false);
            NotePadLog.info(TAG, "getIntelligentSingleAbility function: " + functionName + " isSyncResultValidAll: "
                    + isSyncResultValidAll + " isSyncResultValidSingle: " + isSyncResultValidSingle);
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
            // The valid flag is put on the editor before the early return below, but it is written
            // only when apply() runs on the later paths, so an invalid result is never persisted.
            SharedPreferences.Editor editor = sp.edit();
            if (editor == null) {
                NotePadLog.error(TAG, "getIntelligentSingleAbility editor is null.");
                return "";
            }
            editor.putBoolean(GATEWAY_SYNC_RESULT_IS_VALID_START + functionName, isResultValid);
            if (!isResultValid) {
                NotePadLog.error(TAG, "getIntelligentSingleAbility isSyncResultValidSingle is false");
                return "";
            }
            // A valid answer with no ability list caches "" so later calls take the cached path
            // instead of calling the provider again.
            ArrayList<String> abilities = resultSingle.getStringArrayList("pageAbility");
            if (abilities == null) {
                editor.putString(functionName, "");
                editor.apply();
                return "";
            }
            // Abilities are stored comma joined, e.g. ["OCR","TableHtml"] becomes "OCR,TableHtml",
            // which is the form isTableHtmlSupported searches.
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
        // Reached only after a caught exception; result is still "" at that point because every
        // assignment to it is followed by a return.
        return result;
    }

    public interface DragCallback {
        void dragFile(ArrayList<Uri> files);

        void dragText(CharSequence textStream);
    }

    public static void resizeImageAsync(Context context, TransferParams properties, DragCallback callback) {
        NotePadLog.info(TAG, "resizeImageAsync");
        if (context == null || properties == null) {
            return;
        }
        ResizeImageRunnable resizeImageRunnable = new ResizeImageRunnable(context, properties, true, callback);
        ThreadPoolManager.getInstance().execute(resizeImageRunnable);
    }

    public static void resizeImage(Context context, AttachmentRecord record, int index, Handler handler) {
        NotePadLog.info(TAG, "resizeImage");
        if (context == null || record == null) {
            return;
        }
        Uri uri = record.getUri();
        if (uri == null) {
            return;
        }
        String newPath = buildNewAttachmentName(context, uri);
        if (newPath == null) {
            return;
        }
        File newFile = new File(newPath);
        String originPath = getOriginPath(context, uri);
        int convertResult = -1;
        UriImage uriImage;
        // HEIF sources are converted to JPEG at newPath first; when HEIF is unsupported the
        // attachment is dropped, and when conversion fails the original uri is used.
        if (HeifUtils.isHeifFormat(originPath)) {
            NotePadLog.info(TAG, "isHeifFormatImage");
            if (!HeifUtils.isHeifSupported()) {
                return;
            }
            try {
                convertResult = HeifUtils.convertHeifToJpeg(originPath, newPath);
            } catch (IOException e) {
                NotePadLog.debug(TAG, "IOException");
            }
            NotePadLog.debug(TAG, "result = " + convertResult);
            // A result of 0 means the converted file is used; the same test below decides which
            // uri is read for resizing.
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
            // path still continues to setFileName.
            if (path == null && handler != null) {
                handler.sendEmptyMessage(2);
                return;
            }
            record.setFileName(path);
            Message message = Message.obtain();
            message.obj = record;
            message.what = 4;
            if (handler != null) {
                handler.sendMessage(message);
            }
            String imagePath = FileUtils2.getImagePath(path);
            // The original uri, not the converted JPEG, is copied to the image path.
            FileUtils2.copyFromUri(context, uri, new File(imagePath));
            onImageResized(context, uri, handler, path);
        }
    }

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

    public static File getAttachFile(String noteUuid, EntityAttach attach) {
        return new File(getAttachDir(CommonUtils2.getAppContext(HnNotePadApplication.getInstance()), noteUuid),
                attach.fileName);
    }

    public static String getImageUuid(String attachmentUuid) {
        if (TextUtils.isEmpty(attachmentUuid)) {
            NotePadLog.error(TAG, "getImageUuidByFileName fileName is null");
            return "";
        }
        // The uuid is the text before the first underscore, e.g. "abc_12_34" gives "abc"; split
        // never returns an empty array for non-empty input without underscores, so the length
        // check only matters for strings made only of underscores.
        String[] strArr = attachmentUuid.split("_");
        if (strArr.length == 0) {
            NotePadLog.error(TAG, "getImageUuidByFileName strArr.length == 0");
            return "";
        }
        return strArr[0];
    }

    /**
     * Returns a pixel width for showing an image; imageRatio is compared with a fifth of the
     * width, so a value below 0.2 * imageWidth picks the narrower choices.
     */
    public static int computeResizeWidth(int imageWidth, Context context, float imageRatio) {
        if (context == null) {
            return 0;
        }
        int maxResizeImageWidth = CommonUtils2.toPx(context, (float) 434.0);
        // Example on a portrait phone with 434dp = 1302px: a 1000px image gives 1000, or 500 when
        // the ratio is under 200; a 2000px image gives 1302, or the 217dp width when the ratio is
        // under 400.
        int resizeWidth = (imageWidth <= maxResizeImageWidth)
                ? (imageRatio < imageWidth * RATIO_OPTION ? (imageWidth / 2) : imageWidth)
                : (imageRatio < imageWidth * RATIO_OPTION ? (CommonUtils2.toPx(context, (float) 217.0)) : maxResizeImageWidth);

        // Landscape non-tablet images up to 2400px ignore the result above: a 300dp width for
        // small ratios, the full image width in split or window mode 2, otherwise 600dp.
        if (CommonUtils2.isLandscape(context) && (imageWidth <= MAX_BOUNDARY_SIZE) && !CommonUtils2.isTabletDevice(context)) {
            if (imageRatio < imageWidth * RATIO_OPTION) {
                return CommonUtils2.toPx(context, (float) 300.0);
            }
            maxResizeImageWidth = CommonUtils2.toPx(context, (float) 600.0);
            if (CommonUtils2.isSplitMode(context) || CommonUtils2.getWindowMode(context) == 2) {
                return imageWidth;
            }
            return maxResizeImageWidth;
        }

        return resizeWidth;
    }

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
            // parseInt throws NumberFormatException, which is not caught, when the property is
            // missing or not a number.
            NoteSettingsManager.getInstance(context).setLayoutMode(Integer.parseInt(layoutMode));
        } catch (IOException e) {
            NotePadLog.error(TAG, "io exception.");
        } finally {
            IoUtils2.closeQuietly(inputStream);
        }
    }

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

    private static void renameAudioFile(Context context, File orifile, String srcPrefix, String destPrefix) {
        if (orifile != null) {
            // replace swaps every occurrence of srcPrefix in the name, not only the leading one.
            File destFile = new File(getRecordDir(context), orifile.getName().replace(srcPrefix, destPrefix));
            if (!orifile.renameTo(destFile)) {
                NotePadLog.warn(TAG, "rename audio name failed.");
            }
        }
    }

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
            // Only a cursor with exactly one row is accepted; zero or several matching rows return
            // "" rather than guessing which row holds the type.
            if (c.getCount() != 1 || !c.moveToFirst()) {
                NotePadLog.error(TAG, "initFromContentUri c is illegal");
                return "";
            }
            // Providers name the column either "mime_type" or "mimetype"; each lookup throws
            // IllegalArgumentException when its column is absent, and the resolver's own getType
            // is the last fallback.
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
            // 46 is the char code of '.', so this takes the text after the last dot when
            // MimeTypeMap finds no extension, e.g. "/a/b/photo.HEIC" gives "HEIC"; a trailing dot
            // or no dot leaves the extension empty.
            int dotPos = path.lastIndexOf(46);
            // A dot at the last index would yield an empty extension, so only a dot with at least
            // one character after it is used.
            if (0 <= dotPos && dotPos < path.length() - 1) {
                extension = path.substring(dotPos + 1);
            }
        }
        return mime.getMimeTypeFromExtension(extension);
    }
}
