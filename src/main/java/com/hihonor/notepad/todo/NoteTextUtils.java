package com.hihonor.notepad.todo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.Data5Entrty;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.other.CloudSyncManager;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.cloud.convert.RemoteDataConvertUtils;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;

public class NoteTextUtils {
    /**
     * A shared zero-length array that callers can return instead of allocating a new empty array
     * each time.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    private static String[] SVG_MIME_TYPES = {"image/svg+xml"};
    private static boolean sEnabled = false;

    /**
     * get plain text from HTML
     *
     * @param contents is HTML string
     * @return plain text
     */
    public static String getPlainText(String contents) {
        if (TextUtils.isEmpty(contents)) {
            return contents;
        }

        // The converted text is split on the "<>><><<<" marker into items; only items starting
        // with "Bullet|" or "Text|" are kept, each followed by a newline, and all others are
        // dropped. Empty input, or an empty conversion, returns the input unchanged.
        String plainText = RemoteDataConvertUtils.htmlToHnTxt(contents);
        if (!TextUtils.isEmpty(plainText)) {
            String[] sub = plainText.split("<>><><<<");
            int bulletItemPrefixLen = 8; // Bullet|
            int textItemPrefixLen = 5; // Text|
            if (sub.length == 0) {
                return contents;
            }
            StringBuilder text = new StringBuilder();
            for (String item : sub) {
                // A bullet item must be longer than 8 characters and loses its first 8; for
                // example, a 12-character item contributes its characters 8 to 11.
                if (item.startsWith("Bullet|") && item.length() > bulletItemPrefixLen) {
                    int len = item.length();
                    text.append(NotesUtils.safeSubstring(item, bulletItemPrefixLen, len));
                    text.append("\n");
                }
                // A text item loses its first 5 characters, the length of "Text|", so "Text|abc"
                // appends "abc" and a bare "Text|" appends only a newline.
                if (item.startsWith("Text|")) {
                    int len = item.length();
                    text.append(NotesUtils.safeSubstring(item, textItemPrefixLen, len));
                    text.append("\n");
                }
            }
            // The result keeps a trailing newline after the last kept item.
            return text.toString();
        }
        return contents;
    }

    /**
     * get application
     *
     * @param context context
     * @return application
     */
    public static HnNotePadApplication getApplication(Context context) {
        // Always returns the application singleton; the context argument is not read.
        return HnNotePadApplication.getInstance();
    }

    /**
     * parse data5 string to data5 entity
     *
     * @param json data5 json
     */
    public static Data5Entrty parseData5(String json) {
        Data5Entrty data5Entrty = null;

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // Malformed JSON is logged and yields null, the same result as empty input.
        try {
            Gson gson = new Gson();
            data5Entrty = gson.fromJson(json, Data5Entrty.class);
        } catch (JsonSyntaxException e) {
            NotePadLog.error("NotePadDateUtils", "JsonSyntaxException : data5 is format failed");
        }

        if (data5Entrty == null) {
            return null;
        } else {
            return data5Entrty;
        }
    }

    /**
     * Removes each entry of the images directory under the external cache and then the directory
     * itself. File.delete refuses non-empty directories, so any entry left behind makes the final
     * delete fail, which is only logged. The elapsed time in milliseconds is logged at the end.
     */
    public static void deleteImageFileInSdCard(Context context) {
        if (context == null) {
            NotePadLog.warn("NotesUtils", "deleteImageFileInSdCard : context is null");
            return;
        }
        File imagePath = new File(context.getExternalCacheDir(), "/images/");
        if (!imagePath.exists()) {
            return;
        }
        long beforeDeleteTime = System.currentTimeMillis();
        File[] imagePathFiles = imagePath.listFiles();
        if (imagePathFiles != null) {
            for (File file : imagePathFiles) {
                if (!file.delete()) {
                    NotePadLog.warn("NotesUtils", "deleteImageFileInSdCard : "
                            + "delete image file in sdcard failed");
                }
            }
        }
        if (!imagePath.delete()) {
            NotePadLog.warn("NotesUtils", "deleteImageFileInSdCard : "
                    + "delete image dir in sdcard failed");
        }
        NotePadLog.info("NotesUtils", "deleteImageFileInSdCard : "
                + "delete image file in sdcard, usage: " + (System.currentTimeMillis() - beforeDeleteTime));
    }

    /**
     * Deletes only the files whose canonical path ends in ".json" from the internal images
     * directory. Calling getImageFileDir first also creates the images and thumbs directories if
     * they are absent.
     */
    public static void deleteJsonFile(Context context) {
        if (context == null) {
            return;
        }
        File dir = NoteTextUtils.getImageFileDir(context);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                // An IOException while resolving the canonical path skips just that file and moves
                // on to the next.
                String filePath = file.getCanonicalPath();
                if (filePath.endsWith(".json") && !file.delete()) {
                    NotePadLog.info("NotesUtils", "delete related audio file failed");
                }
            } catch (IOException e) {
                NotePadLog.error("NotesUtils", " delete falied cause of IOException");
            }
        }
    }

    /**
     * Delete img file in cache dir.
     */
    public static void deleteTempFile(Context context) {
        if (context == null) {
            return;
        }
        // Runs on a new thread so that the file work does not block the caller; the given context
        // stays referenced until the thread finishes.
        new Thread(() -> {
            // A fixed-name image in the internal cache directory; the three FileUtils2 cleanups
            // below run whether or not this file existed.
            File tempFile = new File(context.getCacheDir(), "DADKKWPOGJKA.jpg");
            if (tempFile.exists()) {
                boolean isDeleted = tempFile.delete();
                NotePadLog.debug("NotesUtils", "delete result is " + isDeleted);
            } else {
                NotePadLog.debug("NotesUtils", "share file result does note exists");
            }
            Context appContext = context;
            FileUtils2.removeTempPictureFile(appContext);
            FileUtils2.removeTempExShareTemp(appContext);
            FileUtils2.removeBakFile(appContext);
        }).start();
    }

    /**
     * Returns the images folder under CommonUtils2.getAppDataPath after trying to create it and
     * the thumbs folder; the path is returned even if creation failed.
     */
    public static File getImageFileDir(Context context) {
        ensureImageFileDirExists(context);
        String baseDir = CommonUtils2.getAppDataPath(context);
        return new File(baseDir, "/images/");
    }

    /**
     * ensure audio dir exists
     * @param context context
     */
    public static void ensureAudioFileDirExists(Context context) {
        if (context == null) {
            return;
        }
        // Audio lives in "record" under the app's data directory; a failed mkdirs is only logged.
        File audioDir = new File(context.getApplicationInfo().dataDir, "/record/");
        if (!audioDir.exists() && !audioDir.mkdirs()) {
            NotePadLog.info("NotesUtils", "mk audio dir failed");
        }
    }

    /**
     * ensure image dir exists
     *
     * @param context context
     */
    private static void ensureImageFileDirExists(Context context) {
        if (context == null) {
            return;
        }

        // Images go under the app data path from CommonUtils2, while thumbs go under
        // applicationInfo.dataDir; the two base paths are read separately.
        String baseDir = CommonUtils2.getAppDataPath(context);

        File imageDir = new File(baseDir, "/images/");
        if (!imageDir.exists() && !imageDir.mkdirs()) {
            NotePadLog.info("NotesUtils", "mk image dir failed");
        }

        File thumbDir = new File(context.getApplicationInfo().dataDir, "/thumbs/");
        if (!thumbDir.exists() && !thumbDir.mkdirs()) {
            NotePadLog.info("NotesUtils", "make THUMB_IMAGE_FILE_DIR failed");
        }
    }

    /**
     * get sort time by sort mode
     *
     * @param note note data
     * @param context context
     * @return sort time
     */
    public static long getSortTime(NoteData note, Context context) {
        if (note == null || context == null) {
            NotePadLog.error("NotesUtils", "note or context is null");
            return 0;
        }

        SharedPreferences preferences = CommonUtils2.getAppContext(context).getSharedPreferences(
            "notepad_sp", Context.MODE_PRIVATE);
        int sortMode = 0;
        if (preferences != null) {
            sortMode = preferences.getInt("sortMode", 0);
        }
        // Sort mode 0, which is also the default when the preference is absent, picks the last
        // modified time; any other stored value picks the created time. A null note or context
        // returns 0.
        if (sortMode == 0) {
            return note.getLastModifiedTime();
        } else {
            return note.getCreatedTime();
        }
    }

    /**
     * check current content is blank or not
     *
     * @param note     current note
     * @param content content of note
     * @return true when is blank content
     */
    public static boolean isBlankContent(NoteData note, String content) {
        return TextUtils.isEmpty(content)
                || isTodoSymbol(note, content)
                || TextUtils.isEmpty(content.replaceAll("\\s*", "").trim());
    }

    /**
     * Check whether the device is using RTL language.
     *
     * @param context application context
     * @return true if the device is using an RTL language
     */
    public static boolean isRtlLanguage(Context context) {
        if (context == null) {
            NotePadLog.warn("NotesUtils",
                    "isDeviceUsingRtlLanguage, context is null, return false");
            return false;
        }
        // Reads the device_using_ldrtl boolean resource, so the answer follows the resource
        // configuration of the given context.
        return context.getResources().getBoolean(R.bool.device_using_ldrtl);
    }

    /**
     * check current content is default title or not
     *
     * @param textContent current input title
     * @param data5 data5 json of the note
     * @return true when is default title
     */
    public static boolean isAutoGeneratedTitle(String textContent, String data5) {
        if (TextUtils.isEmpty(data5) || TextUtils.isEmpty(textContent)) {
            return false;
        }

        Gson g = new Gson();
        Data5Entrty data5Entrty = null;
        try {
            // Malformed JSON falls back to a new, empty entity instead of null, so the check below
            // still runs against it.
            data5Entrty = g.fromJson(data5, Data5Entrty.class);
        } catch (JsonSyntaxException e) {
            data5Entrty = new Data5Entrty();
            NotePadLog.error("NotesUtils", "Json syntax error.");
        }
        // True only when data2 is exactly "auto" and data1 equals the trimmed input; for example,
        // data1 "Note" matches the input " Note ".
        if (data5Entrty != null && "auto".equals(data5Entrty.getData2())
                && data5Entrty.getData1().equals(textContent.trim())) {
            return true;
        }

        return false;
    }

    public static boolean isTodoSymbol(NoteData note, String content) {
        return (note != null) && !TextUtils.isEmpty(content)
                && note.isHasTodo()
                && ("\u221a".equals(content.trim())
                || "-".equals(content.trim()));
    }

    public static String getDefaultTitle(NoteData note, Context context) {
        String defaultTitle;
        if (note != null && context != null) {
            // A note with data2 set and no first attachment name gets the recording title; every
            // other note, including one with neither value, gets the image title.
            if (!TextUtils.isEmpty(note.getData2()) && TextUtils.isEmpty(note.getFirstAttachName())) {
                defaultTitle = context.getString(R.string.text_title_default_record);
            } else {
                defaultTitle = context.getString(R.string.text_title_default_img);
            }
        } else {
            NotePadLog.error("NotesUtils", "Get default title but note is null.");
            defaultTitle = "";
        }
        return defaultTitle;
    }

    /**
     * substring with the indexes clamped to the string length
     *
     * @param str original string
     * @param fromIndex from index
     * @param toIndex to index
     * @return sub string
     */
    public static String safeSubstring(String str, int fromIndex, int toIndex) {
        String subString = "";

        if (TextUtils.isEmpty(str)) {
            return subString;
        }
        int len = str.length();
        // Negative or reversed indexes give "", while indexes past the end are clamped. For
        // example, ("hello", 2, 10) becomes substring(2, 5), which is "llo", and ("hello", 7, 9)
        // clamps both indexes to 5 and returns "".
        if (fromIndex < 0 || toIndex < 0 || fromIndex > toIndex) {
            return subString;
        }
        if (fromIndex > len) {
            fromIndex = len;
        }
        if (toIndex > len) {
            toIndex = len;
        }
        return str.substring(fromIndex, toIndex);
    }

    /**
     * Shows a dialog with a single button whose null listener only dismisses it; show() has to run
     * on the UI thread.
     */
    private static void showUnsupportedPicDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.Dialog_EditNote_UnsupportedPic);
        builder.setMessage(R.string.Dialog_EditNote_ChoosePic);
        builder.setNegativeButton(context.getResources().getString(R.string.Dialog_EditNote_UnsupportedOK), null);
        builder.show();
    }

    public static void setDeleteValue(Context context) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        // When cloud sync is not allowed, both delete flags are reset to 0, each through its own
        // edit and apply; otherwise they are left as they are.
        if (!CloudSyncManager.getInstance(appContext).isSyncAllowed(appContext)) {
            SettingsUtils.getCommonPreferences(context).edit().
                putInt("if_delete_note", 0).apply();
            SettingsUtils.getCommonPreferences(context).edit().
                putInt("if_delete_todo", 0).apply();
        }
    }

    public static void setKeyUserIfDeleteNoteValue(Context context) {
        if (context == null) {
            return;
        }
        SettingsUtils.getCommonPreferences(context).edit().putInt("if_delete_note",
                3).apply();
    }

    public static void setKeyUserIfDeleteTodoValue(Context context) {
        if (context == null) {
            return;
        }
        SettingsUtils.getCommonPreferences(context).edit().putInt("if_delete_todo",
                3).apply();
    }

    public static void setTextAdaptMirror(HwTextView textContent){
        if ( null == textContent ){
            return;
        }
        // Sets the text direction explicitly from the layout direction, instead of leaving it to
        // the view's own inference.
        if (CommonUtils2.isRtlLayout()){
            textContent.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            textContent.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
    }
}
