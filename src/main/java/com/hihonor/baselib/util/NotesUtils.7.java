/*
 * Static helpers for a notes app. They locate and clear attachment, image, thumbnail and task
 * files in app storage, work out how much attachment quota a note has left, run small SQLite
 * checks, build strings for SQL IN clauses, and read or write a few preference values. The
 * directory helpers build on each other: getAttachDir uses getHistoryDir, which uses getNotesDir,
 * and getHistoryFileOrNull and getAttachContentUri find files through getAttachDir, which creates
 * the folder if needed. downloadHttpImage fetches, decodes and re-encodes an image on the calling
 * thread and reports the result through DownloadCallback. No fields hold state; shared state lives
 * in preferences and on the file system.
 */
package com.hihonor.baselib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import com.hihonor.android.widget.EditText;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.notes.ui.UriImage;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import lang.LanguageUtils;
import app.notes.util.NoteLog;
import logging2.NotePadLog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Utilities used by both the Notes and Todo parts of notepad
 *
 */
public class NotesUtils {

    /**
     * Receives the result of downloadHttpImage: dowFail gets a reason or an exception message, and
     * downSuccess gets the written file. A null callback is skipped.
     */
    public interface DownloadCallback {
        void dowFail(String message);

        /**
         * mimeType is "image/jpeg" or "image/png". uuid is the newly generated id that is also
         * embedded in the file name.
         */
        void downSuccess(String mimeType, File file, String uuid);
    }

    /**
     * Calls ensureTodoAttachFileDirExists before building the path. The returned File names the
     * tasks folder under the files directory; this method does not create that folder itself.
     */
    public static File getTasksDir(Context context) {
        ensureTodoAttachFileDirExists(context);
        String filesPath = CommonUtils2.getFilesDirPath(context);
        return new File(filesPath, "/tasks/");
    }

    /**
     * Returns true when FileMimeTypeUtil gives a non-empty category for the text; a null or empty
     * category gives false.
     */
    public static boolean hasValidText(String text) {
        return !TextUtils.isEmpty(FileMimeTypeUtil.getMimeCategory(text));
    }

    /**
     * Mode 0 is a private preference file. apply() writes to disk asynchronously, but reads in the
     * same process see the new value at once.
     */
    private static void saveNavPosition(Activity activity, int position) {
        activity.getSharedPreferences("com.android.notepad", 0).edit().putInt("nav_shared_key_name", position).apply();
    }

    /**
     * Gives, for example, "abc_<millis>_html_content.html" for prefix "abc". Two calls in the same
     * millisecond return the same name.
     */
    public static String buildHtmlFileName(String attachmentPrefix) {
        return attachmentPrefix + "_" + System.currentTimeMillis() + "_html_content.html";
    }

    /**
     * The trailing underscore in the prefix stops partial matches: uuid "n1" removes "n1_2.jpg"
     * but not "n12_2.jpg". A failed delete is logged and the loop goes on; a null listing deletes
     * nothing.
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
     * Only graffiti and draw images carry an index; other names give 0. Trace: in
     * "note_3_draw.jpg" the text between the first and last underscore is "3", so the result is 3.
     * In "note_3_7_graffiti.jpg" that text is "3_7", and only the first part, 3, is used.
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
        // A negative parsed value is clamped, so "-2" gives 0.
        if (index < 0) {
            return 0;
        }
        return index;
    }

    /**
     * mkdir creates only the last level, so the tasks folder must already exist. A failed mkdir is
     * ignored and the File is returned anyway.
     */
    public static File getOrCreateTaskDir(Context context, String name) {
        File dir = new File(getTasksDir(context) + "/" + name);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * Only newlines and plain spaces count as blank. "\n  \n" gives false, while a string holding
     * only a tab gives true.
     */
    public static boolean hasNonBlankText(String rawText) {
        if (TextUtils.isEmpty(rawText)) {
            return false;
        }
        return rawText.replace("\n", "").replace(" ", "").equals("") ? false : true;
    }

    /**
     * The flag lives in its own preference file. A null context or null preferences does nothing.
     */
    public static void setOcrFirstTipsShown(Context context, boolean state) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("ocr_first_tips", 0);
        if (sp == null) {
            return;
        }
        sp.edit().putBoolean("ocr_first_tips_flag", state).apply();
    }

    /**
     * Compares the title with three localized built-in folder titles and swaps in the matching
     * display string. Any other title, including null, is returned unchanged.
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

    public static void deleteThumbnails(Context context, String attachmentPrefix) {
        if (TextUtils.isEmpty(attachmentPrefix) || context == null) {
            NotePadLog.warn("NotesUtils", "deletethumbImage attachmentPrefix is null.");
            return;
        }
        // Builds dataDir + "/thumbs//listitem_" + prefix; File collapses the doubled separator.
        // Only the one file with this exact name is removed, unlike the substring match in
        // deleteThumbsContaining.
        StringBuffer sb = new StringBuffer(16);
        sb.append(context.getApplicationInfo().dataDir).append("/thumbs/").append("/")
            .append("listitem_").append(attachmentPrefix);
        File tempFile = new File(sb.toString());
        FileUtils2.deleteFileQuietly(tempFile);
    }

    /**
     * Estimates how many text lines fit in editHeight pixels, using the first line's height as the
     * unit; a single-line field adds 21 px to that unit. Example: line height 40 in a two-line
     * field with editHeight 130 gives 130/40 = 3.25, rounded up to 4, plus one = 5.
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
     * Joins ids as quoted, comma-separated text for an SQL IN list: ["a","b"] becomes "a" and "b"
     * each in quotes with a comma between. An empty list gives "", and a null element becomes the
     * text null.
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
     * Opening with append set to false truncates the file first, so an IOException after opening
     * can leave it empty or partial. The stored value is the current layout mode from
     * NoteSettingsManager.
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
     * Clamps a [start, end] pair in place into 0..length with start <= end. With length 5, [-3, 9]
     * becomes [0, 5] and [7, 2] becomes [2, 2]. Null input or the wrong array size is only logged,
     * and the array is left unchanged.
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
     * Matching is by substring anywhere in the name, so a short value can remove thumbnails that
     * belong to other attachments.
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
     * Going through getAttachDir creates the history folder as a side effect. Only an existing
     * non-empty file is returned; a zero-length file logs an extra error, and both a missing and
     * an empty file give null.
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
     * Returns true only when both the voice check (a framework boolean read through
     * getBooleanResource) and isSmsCapable report false.
     */
    public static boolean isNonTelephonyDevice(Context context) {
        return !hasVoiceCapability(context) && !isSmsCapable(context);
    }

    /**
     * Stores 3 under "if_delete_note" in the common preferences. A null context is ignored.
     */
    public static void setKeyUserIfDeleteNoteValue(Context context) {
        if (context == null) {
            return;
        }
        SettingsUtils.getCommonPreferences(context).edit().putInt("if_delete_note", 3).apply();
    }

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
        // Sets an explicit direction taken from CommonUtils2.isRtlLanguage instead of leaving it
        // inherited, so direction follows the language setting rather than the text content.
        if (textView == null) {
            return;
        }
        if (CommonUtils2.isRtlLanguage()) {
            textView.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            textView.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
    }

    /**
     * Selects only the named column with limit 1. SQLite rejects an unknown column or table with
     * an SQLException, which is caught and turned into false. The cursor is closed on every path.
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
     * Runs blocking network and file I/O on the caller's thread, so it must not be called on the
     * main thread. Android's main-thread network check throws a runtime exception that none of
     * these catch blocks handle.
     */
    public static void downloadHttpImage(Context context, String noteUuid, String imageUrl,
        DownloadCallback callback) {
        FileOutputStream output = null;
        InputStream input = null;
        try {
            input = new URL(imageUrl).openConnection().getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            // decodeStream fills outMimeType; it can be null when the stream cannot be identified.
            String outMimeType = options.outMimeType;
            String uuid = generateNoteUuid();
            // If the image fails to decode or has zero size, or if no file could be created,
            // dowFail is invoked.
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                // Example: "image/webp" becomes "webp", which is not "jpeg", so the image is
                // encoded as PNG and the extension is forced to "png". A null or empty mime type
                // is treated as JPEG.
                String fileFormat = (TextUtils.isEmpty(outMimeType) ? "image/jpeg" : outMimeType)
                    .replace("image/", "");
                Bitmap.CompressFormat compressFormat = "jpeg".equals(fileFormat)
                    ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
                if (compressFormat == Bitmap.CompressFormat.PNG) {
                    fileFormat = "png";
                }
                File file = createImageFile(context, noteUuid,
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
            // Both streams are closed on every handled path. output stays null when no file was
            // opened.
            IoUtils2.closeOutputStream(output);
            IoUtils2.closeInputStream(input);
        }
    }

    /**
     * Only builds the path string notesDir/history/parentUuid and does not create anything. A null
     * parentUuid yields a folder literally named "null".
     */
    public static String getHistoryDir(Context context, String parentUuid) {
        return String.valueOf(getNotesDir(context)) + File.separator + "history" + File.separator + parentUuid;
    }

    /**
     * Takes the top activity of the first task that ActivityManager reports. Since Android 5.0
     * getRunningTasks returns only the caller's own tasks to ordinary apps.
     */
    public static String getTopActivityClassName(Context context) {
        if (context == null) {
            return null;
        }
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService("activity"))
            .getRunningTasks(1);
        if (runningTasks != null && runningTasks.size() > 0) {
            return runningTasks.get(0).topActivity.getClassName();
        }
        return null;
    }

    /**
     * Requires a SEND action whose extras carry a component-name string equal to one fixed package
     * name. A missing bundle or any other action gives false.
     */
    public static boolean isSharedFromAssistant(Intent intent) {
        if (intent != null && TextUtils.equals(intent.getAction(), "android.intent.action.SEND")) {
            Bundle bundle = IntentUtils.getExtras(intent);
            if (bundle == null) {
                return false;
            }
            return TextUtils.equals(IntentUtils.getString(bundle, "android.intent.extra.COMPONENT_NAME", ""),
                "com.hihonor.assistant");
        }
        return false;
    }

    /**
     * && binds tighter than ||. A note counts as voice if data1 is a .txt that does not end in
     * "_import.txt", or if data2 ends in ".wav". Example: data1 "a_import.txt" with data2 "b.wav"
     * gives true; with empty data2 it gives false.
     */
    public static boolean isVoiceNote(Noteable noteable) {
        if (noteable == null) {
            return false;
        }
        return !TextUtils.isEmpty(noteable.getData1()) && noteable.getData1().endsWith(".txt")
            && !noteable.getData1().endsWith("_import.txt")
            || !TextUtils.isEmpty(noteable.getData2()) && noteable.getData2().endsWith(".wav");
    }

    /**
     * Backslash is escaped first so the escapes added for later operators are not escaped again;
     * "a.b" becomes "a\.b". The loop bound 14 matches the array length. Text that
     * LanguageUtils.hasText rejects is returned unchanged.
     */
    private static String escapeRegex(String raw) {
        if (LanguageUtils.hasText(raw)) {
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
     * mkdir creates one level only. If the history or notes folder is missing, creation fails
     * silently and a File for a folder that does not exist is returned.
     */
    public static File getAttachDir(Context context, String parentUuid) {
        File dir = new File(getHistoryDir(context, parentUuid));
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * Sums file sizes in the note's folder, skipping record_merge_ files, then subtracts the
     * length recorded by AttachSizeRecorder before taking the result from the cap. Example: 100 MB
     * of files with 30 MB recorded gives 500 - 70 = 430 MB. A missing folder, a non-folder or an
     * empty listing returns the full cap. The result is negative once usage passes the cap.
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
            remaining = 524288000L - (total - AttachSizeRecorder.getInstance().getRecordedLength(noteUuid));
        }
        return remaining;
    }

    /**
     * Builds SQL bind placeholders: 3 gives "?,?,?" and 1 gives "?". The builder is sized to the
     * exact length 2n-1, and a size below 1 returns null.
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
     * Compares the installed version code of one fixed package, from CommonUtils2, with the value
     * stored in the "common" preferences of the storage context. It writes only when the two
     * differ; a missing stored value reads as 0.
     */
    public static void updateSpIntelligentVersion(Context context) {
        if (context == null) {
            NotePadLog.error("NotesUtils", "updateSpIntelligentVersion context is null");
            return;
        }
        long hivisionVersionCode = CommonUtils2.getAppVersionCode(context, "com.hihonor.lens");
        NotePadLog.info("NotesUtils", "updateSpIntelligentVersion lensVersionCode: " + hivisionVersionCode);
        Context storageContext = CommonUtils2.getStorageContext(context);
        SharedPreferences commonSp = storageContext.getSharedPreferences("common", 0);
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
     * COUNT(*) always returns one row, so the count decides the result. The name is bound as a
     * query argument rather than joined into the SQL. SQLite errors are caught and give false.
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
     * Keeps the supported URIs in their original order and shows a single short toast if any were
     * dropped. Null input gives null; an empty list gives an empty list.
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
                Toast.makeText(context, R.string.toast_for_more_type_files, 0).show();
            }
            return supported;
        }
        return null;
    }

    /**
     * Uses the stored contentUri when NoteUtil.isAttachUriValid accepts it. Otherwise it builds a
     * FileProvider URI for the file in the folder of the entity's own parentUuid, not the
     * parentUuid argument. getUriForFile throws IllegalArgumentException when the file lies
     * outside the provider's configured paths.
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
            File file = getAttachDir(context, entity.parentUuid);
            File file2 = new File(file, entity.fileName);
            Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad",
                file2);
            return uri.toString();
        }
    }

    /**
     * Unlike getRemainingQuota, this counts only files whose name prefix before the first
     * underscore appears in either list, and it ignores recorded lengths. Example: "u1_a.jpg" of
     * 10 MB and "u2_b.jpg" of 5 MB with excludeUuid ["u1"] give 500 - 10 = 490 MB. A name with no
     * underscore uses the whole name as its prefix.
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
}
