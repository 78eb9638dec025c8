/*
 * Static helpers for the notepad app: reading settings from shared preferences, reading intent
 * extras with fallbacks, measuring system bars, building storage paths and timestamped attachment
 * file names, encoding and decoding bitmaps, and checking text for blankness or a clickable span
 * under a touch. The class keeps no mutable state; its only field is the OEM name read once when
 * the class loads. Methods are independent of one another, except that the directory getters first
 * call an ensure helper and then build the path, and the async methods hand the work to a shared
 * thread pool and return at once.
 */
package com.hihonor.baselib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.AttachmentRecord;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.edit.background.ColorSelectController;
import com.hihonor.notes.note.edit.background.FeaturedThemesColorUtil;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class NotesUtils {
    /**
     * Read once at class load from the system property, with an empty string when it is unset, so
     * later property changes are not seen by isPnmDevice.
     */
    private static final String oemName = SystemPropertiesEx.get("msc.sys.oemName", "");

    /**
     * Reads the stored delete-note setting from the common preferences; missing preferences count
     * as disabled.
     */
    public static boolean isDeleteNoteEnabled() {
        SharedPreferences preference =
                SettingsUtils.getCommonPreferences(HnNotePadApplication.getAppContext());
        if (preference == null) {
            NotePadLog.error("NotesUtils", "preference is null");
            return false;
        }
        // The stored value defaults to 1, and only the value 3 turns deletion off: 1, 2 or any
        // other value gives true, and 3 gives false.
        int intDeleteNoteEnabled = preference.getInt("if_delete_note", 1);
        boolean booleandDeleteNoteEnabled = (3 != intDeleteNoteEnabled);
        return booleandDeleteNoteEnabled;
    }

    /**
     * Returns true only when a running service in this app's own uid has a class name containing
     * "CloudSyncService". A null context, a null list or any exception during the lookup gives
     * false.
     */
    public static boolean isCloudSyncServiceRunning(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ActivityManager manager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service, so no match is cut off by a cap on
            // the list size.
            List<RunningServiceInfo> list = manager
                    .getRunningServices(Integer.MAX_VALUE);
            if (list == null) {
                return false;
            }
            int uid = Process.myUid();
            for (RunningServiceInfo info : list) {
                // Checking the uid first keeps services of other apps with a similar class name
                // from matching.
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

    public static boolean isSyncAllowed(Context context) {
        // Sync is allowed only when the device reports no voice capability and does report SMS
        // capability; any other combination gives false.
        return !hasVoiceCapability(context) && isSmsCapable(context);
    }

    /**
     * Returns null only for a null intent. Otherwise it prefers the "select-item-list" array
     * extra, falls back to a one-item list holding the intent's data Uri, and gives an empty list
     * when neither is present.
     */
    public static ArrayList<Uri> getSelectedUris(Intent data) {
        if (data == null) {
            return null;
        }
        ArrayList<Uri> results = new ArrayList<Uri>();
        try {
            // getParcelableArrayListExtra can return null, so the assignment is checked on the
            // next line before the list is used.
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
     * Runs saveNote on the shared thread pool so the calling thread is not blocked; all four
     * arguments are passed unchanged to saveNote.
     */
    public static void saveNoteAsync(final Activity activity, final
            AttachmentRecord addAttach, final int oldPosition, final Handler handler) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NotesUtils.saveNote(activity, addAttach, oldPosition, handler);
            }
        });
    }

    public static void resizeImageAsync(Context context, TransferParams params) {
        NotePadLog.info("NotesUtils", "resizeImageAsync");
        // A null context or null params is dropped without logging beyond the entry message, and
        // no task is queued.
        if (context == null || params == null) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new ResizeImageRunnable(context, params,
                false, null));
    }

    /**
     * Sums the status bar height and the bottom system bar height, in pixels; a null activity
     * gives 0.
     */
    public static int getSystemBarsHeight(Activity activity) {
        int systemBarsHeight = 0;
        if (activity != null) {
            Resources resources = activity.getResources();

            int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");

            int navigationBarHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

            // The live bottom inset is preferred. It is 0 when the window has no insets yet, and
            // then the platform's navigation_bar_height dimension is used instead. For example, a
            // status bar of 72, an inset of 0 and a navigation dimension of 126 give 198.
            int currentNavigationBarHeightOnGetInsets = getSystemBarsBottomInset(activity);
            systemBarsHeight = resources.getDimensionPixelSize(statusBarHeightId)
                    + (currentNavigationBarHeightOnGetInsets == 0
                    ? resources.getDimensionPixelSize(navigationBarHeightId)
                    : currentNavigationBarHeightOnGetInsets);
        }

        return systemBarsHeight;
    }

    /**
     * Returns the bottom inset of the system bars from the decor view's root insets. It is 0 when
     * the activity, its window or its decor view is missing, or when the view is not yet attached
     * and has no root insets.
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
     * Builds the notes directory under the storage path after calling ensureAttachFileDirExists;
     * this method does not create the directory itself.
     */
    public static File getNotesDir(Context context) {
        ensureAttachFileDirExists(context);
        String path = CommonUtils2.getStoragePath(context);
        // The leading slash does not make the child absolute, because File(String, String) joins
        // it onto the parent path.
        File dir = new File(path, "/notes/");
        return dir;
    }

    /**
     * Returns the attachment file from the image directory only when it exists and is non-empty;
     * an empty name, a zero-length file or a missing file all give null, each logged apart.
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
     * Names starting with "collctcenter" go to getCollectCenterFile. Any other name, including an
     * empty one, becomes a subdirectory of the notes directory.
     */
    public static File getNotesSubDir(Context context, String name) {
        if (!TextUtils.isEmpty(name) && name.startsWith("collctcenter")) {
            return getCollectCenterFile(context, name);
        } else {
            File dir = new File(getNotesDir(context) + "/" + name);
            if (!dir.exists()) {
                // mkdir creates only the last path element, and its result is not checked, so the
                // returned File may not exist if creation fails.
                dir.mkdir();
            }
            return dir;
        }
    }

    /**
     * Falls back to defaultValue for a null intent, and also when reading the extras throws, for
     * example when the extras bundle cannot be unparcelled.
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
     * Same fallback as getLongExtraSafely, but for boolean extras.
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
     * Returns the text after the last slash. "a/b/c" gives "c", and "a/b/" gives "b" because split
     * drops trailing empty strings.
     */
    public static String getLastPathSegment(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String[] result = path.split("/");
        // A path made only of slashes, such as "/", splits into an empty array, so this check
        // returns null instead of indexing past the array.
        if (result.length >= 1) {
            return result[result.length - 1];
        }
        return null;
    }

    /**
     * Color.parseColor accepts forms like "#RRGGBB", "#AARRGGBB" or a known color name. "#FF0000"
     * gives 0xFFFF0000, while "#12" throws IllegalArgumentException and the default is returned.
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
     * adds it. Adding an id twice or removing an absent one leaves the set unchanged.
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
        // commit writes to disk synchronously, so the new state is persisted before the method
        // returns.
        editor.commit();
    }

    /**
     * Returns the numeric second and third underscore-separated fields of a name that passes
     * isCardFileName. For example, "a_12_34" splits into "a", "12" and "34", giving {12, 34}; any
     * other name gives null.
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
     * The name format is user_width_height_millis.json. For user "u", width 100, height 200 and a
     * clock of 123 ms, the result is "u_100_200_123.json". A null user is appended as the text
     * "null".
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
     * The same prefix as the JSON name, but the suffix follows the millis with no separator:
     * "u_100_200_123graffiti.jpg".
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
     * There is no extension here: user "u" at 123 ms gives "u_123_handwrite_bg".
     */
    public static String getHandwriteBgFileName(CharSequence user) {
        StringBuffer sb = new StringBuffer(16);
        sb.append(user).append("_");
        sb.append(System.currentTimeMillis()).append("_")
                .append("handwrite_bg");
        return sb.toString();
    }

    /**
     * The suffix joins the millis directly, like the graffiti name: "u_100_200_123draw.jpg".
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
     * Gives user_millis.jpg, for example "u_123.jpg"; unlike getPngFileName, a null user becomes
     * "null_123.jpg".
     */
    public static String getJpgFileName(CharSequence user) {
        StringBuffer sb = new StringBuffer(16);
        sb.append(user).append("_");
        sb.append(System.currentTimeMillis()).append(".jpg");
        return sb.toString();
    }

    /**
     * Matches the JSON name layout with a .jpg extension: "u_100_200_123.jpg".
     */
    public static String getJpgFileNameWithSize(CharSequence user, int width, int height) {
        StringBuffer sb = new StringBuffer(16);
        sb.append(user).append("_");
        sb.append(width).append("_");
        sb.append(height).append("_");
        sb.append(System.currentTimeMillis()).append(".jpg");
        return sb.toString();
    }

    public static String getPngFileName(CharSequence user) {
        // A null user returns an empty string instead of a name starting with "null".
        if (user == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(user).append("_");
        sb.append(System.currentTimeMillis()).append(".png");
        return sb.toString();
    }

    /**
     * Writes the bitmap as PNG only when createNewFile actually creates the file. If a file
     * already exists at the path, nothing is written and false is returned.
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
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(format, 100, fos);
                fos.flush();
                return true;
            }
        } catch (IOException e) {
            NotePadLog.errorWithThrowable("NotesUtils", "save bitmap thumbnail failed.", e);
        } finally {
            // The stream is handed to closeSecure on every path, including the early return and
            // the exception.
            IoUtils.closeSecure(fos);
        }
        return false;
    }

    /**
     * Unlike saveBitmapToPath, this opens the file for writing directly, so an existing file is
     * replaced. The stream is handed to closeSecure in the finally block.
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
            IoUtils.closeSecure(fos);
        }
        return false;
    }

    public static File getRecordDir(Context context) {
        // The audio directory helper is called with the context before the null check below.
        NotesUtils.ensureAudioFileDirExists(context);
        if (context == null) {
            return null;
        }
        // The record directory sits under the app's private data directory, not under the storage
        // path used for notes and images.
        File dir = new File(context.getApplicationInfo().dataDir, "/record/");
        return dir;
    }

    /**
     * Builds a path in the external cache directory named from the current time, for example
     * ".../20240101_093015123.JPG" in the pattern's layout. It returns null when the context or
     * uri is null, when external storage has no cache directory, or when the canonical path cannot
     * be resolved. The uri is only checked for null.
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

    public static boolean isRtlLanguage(Context context) {
        if (context == null) {
            NotePadLog.warn("NotesUtils", "isDeviceUsingRtlLanguage, context is null, return false");
            return false;
        }
        // The answer comes from the device_using_ldrtl resource boolean, so it follows the
        // resource configuration rather than inspecting the locale here.
        return context.getResources().getBoolean(R.bool.device_using_ldrtl);
    }

    /**
     * Light text is chosen on any dark background. It is also chosen in night mode when the
     * background is neither the blue background nor a solid featured-theme color.
     */
    public static boolean shouldUseLightText(Context context, int backgroundColor) {
        boolean nightMode = CommonUtils2.isNightMode(context);
        return (nightMode && !ColorSelectController.isBlueBg(backgroundColor)
                && !FeaturedThemesColorUtil.isSolidColor(backgroundColor))
                || ColorSelectController.isDarkBg(backgroundColor);
    }

    public static boolean isLargeImageData(byte[] imageData) {
        if (null == imageData) {
            return false;
        }

        // 512000 bytes is 500 × 1024, so data of 500 KiB or more counts as large; null counts as
        // not large.
        return imageData.length >= 512000;
    }

    /**
     * check whether is Pnm device.
     * @return true when is Pnm device.
     */
    public static boolean isPnmDevice() {
        String deviceName = oemName;
        NotePadLog.info("NotesUtils", "deviceName: " + deviceName);
        // Matches when the OEM name contains "PNM-" anywhere; an unset property gives an empty
        // name and so false.
        return (!TextUtils.isEmpty(deviceName) && deviceName.contains("PNM-"));
    }

    public static String getModuleName(boolean isFormCloud) {
        // Cloud-sourced items use the "collectcenter" module name, and all others use "notepad".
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
        // A Uri whose text ends in lowercase ".jpg" is not queried and gives null. This check is
        // case-sensitive, so ".JPG" still goes to the query.
        if (context == null || originURI == null || originURI.toString().endsWith(".jpg")) {
            return null;
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                // An SQLException is logged and leaves the cursor null, which the next check turns
                // into a null result.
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
                        // The result of moveToFirst is not checked. On an empty cursor, getString
                        // throws CursorIndexOutOfBoundsException, which is caught so that null is
                        // returned. The finally block closes the cursor in every case.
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
            // Each scale is rounded up. For a 4000x3000 image on a 1080x2340 screen, the height
            // scale is ceil(3000/2340) = 2 and the width scale is ceil(4000/1080) = 4, so the
            // sample size is 4.
            int heightScale = (int) Math.ceil((float) bitmapHeight / (float) squareHeight);
            int widthScale = (int) Math.ceil((float) bitmapWidth / (float) squareWidth);
            Bitmap bitmap = null;
            int scale = Math.max(heightScale, widthScale);
            if (scale > 1) {
                op.inSampleSize = scale;
            }
            op.inJustDecodeBounds = false;
            // The first stream was consumed by the bounds pass, so a fresh stream is opened for
            // the real decode.
            viewInputStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(viewInputStream, null, op);
            return bitmap;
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
        String content = charSequence.toString();
        String replacement = "";
        // The pattern removes every run of whitespace, so "  \n\t" becomes empty and counts as
        // blank. In Java, \s matches only ASCII whitespace by default, so text made of
        // non-breaking spaces is not blank.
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
        // Takes x and y as screen coordinates. It returns true only when the touch lands on a
        // ClickableSpan inside the drawn text, and not in the empty area past the end of a line.
        if (content == null) {
            return false;
        }
        int[] location = new int[]{0, 0};
        content.getLocationOnScreen(location);
        Layout layout = content.getLayout();
        if (layout == null) {
            return false;
        }
        // Only the left and bottom bounds of the view are checked here; touches above the text
        // resolve to the first line through getLineForVertical.
        if (x >= location[0] && y <= location[1] + content.getHeight()) {
            // Converts screen coordinates to layout coordinates: subtract the view's screen
            // position and padding, then add the scroll so that scrolled text still maps to the
            // right character.
            x = x - location[0] - content.getTotalPaddingStart() + content.getScrollX();
            y = y - location[1] - content.getTotalPaddingTop() + content.getScrollY();
            int startLine = layout.getLineForVertical(y);
            if (startLine >= layout.getLineCount()) {
                return false;
            }
            int offset = layout.getOffsetForHorizontal(startLine, x);
            // This is the character offset at the end of the previous line, or 0 on the first
            // line. It is used below to reject RTL touches at the start of a wrapped line.
            int startLineend = startLine > 0
                    ? layout.getOffsetForHorizontal(startLine - 1, content.getWidth()) : 0;
            int rightEdge = layout.getOffsetForHorizontal(startLine, content.getWidth());
            if (content.getTextDirection() == View.TEXT_DIRECTION_LOCALE && NotesUtils.isRtlLayout(content)) {
                // With locale text direction in an RTL layout, the right edge becomes the line's
                // end offset rather than the offset at the view's full width.
                rightEdge = layout.getLineEnd(startLine);
            }
            if (content.getText() instanceof Spannable) {
                ClickableSpan[] linkSpans = ((Spannable) content.getText()).getSpans(offset,
                        offset, ClickableSpan.class);
                if (linkSpans.length > 0 && offset <= rightEdge) {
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
     * Calls ensureImageFileDirExists first, then builds the file path under the storage path's
     * notes directory; the file's existence is not checked.
     */
    public static File getImageFile(Context context, String fileName) {
        NotesUtils.ensureImageFileDirExists(context);
        String path = CommonUtils2.getStoragePath(context);
        File file = new File(path, "/notes//" + fileName);
        return file;
    }

}
