/*
 * Creates, rebuilds and checks the preset introduction note, which is pinned to the top of the
 * list. generatePresetNotes fills a new EntityNote with a localized title, summary and HTML from
 * buildHtmlContent, which formats an asset template with MessageFormat, then hands storage to a
 * background task in insertPresetNote. Storage copies each preset asset image into the note's
 * directory, wraps it as an EntityAttach carrying an HMAC hash, inserts the note and attachments,
 * indexes them for search and sets the preset flags in settings. refreshPresetNote compares the
 * stored hash of the first attachment with a fresh copy of its asset and rebuilds the note when
 * the file is missing or the hash differs. Static helpers read strings in the stored preset locale
 * and swap attachment URIs in HTML for asset URIs.
 */
package com.hihonor.notepad.db.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.android.hncloud.sync.util.LogUtil;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.search.MagicSearchDispatcher;
import logging2.NotePadLog;
import app.cloud.codec.FileHmacUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Generate preset note
 */
public class PresetNotesHelper {

    /**
     * Urls of the pictures in the preset note
     */
    public static String[] PRESET_IMAGE_URIS = new String[] {
        "file:///android_asset/preset_ai_pad.webp",
        "file:///android_asset/preset_recording_pad.webp",
        "file:///android_asset/preset_folder_pad.webp",
        "file:///android_asset/preset_scan_pad.webp",
        "file:///android_asset/preset_handwriting.webp"
    };

    /**
     * The list of preset attachments
     */
    private List<EntityAttach> presetAttaches = new ArrayList<>();

    /**
     * UUIDs of the attachments in the preset note
     */
    private String[] PRESET_UUIDS = new String[] {
        "f7786e99$b223$4dbc$b362$16f2342a3c1e",
        "49c0fc38$0d6c$4785$a951$dd1341650b74",
        "e7dc8162$f49c$4ad5$80c4$c7dafb03d831",
        "b41841bd$884b$4cb8$b994$73ac6d259546",
        "343f71aa$b457$4d07$b687$361e0b789dca"
    };

    /**
     * Asset file names of the preset attachments
     */
    private String[] PRESET_ASSET_NAMES = new String[] {
        "preset_ai.webp", "preset_recording.webp",
        "preset_folder.webp", "preset_scan.webp",
        "preset_handwriting.webp"
    };

    // introduction content IDs
    private int[] presetContentIds = new int[] {
        R.string.preset_note_content_1,
        R.string.preset_note_note_content4_new,
        R.string.preset_know,
        R.string.ai_note,
        R.string.preset_note_ai_content,
        R.string.subtab_recording,
        R.string.preset_note_Recording_content,
        R.string.preset_note_folder_title,
        R.string.preset_note_folder_content_1,
        R.string.preset_note_Scan_title,
        R.string.preset_note_scan_content_1,
        R.string.preset_note_scribble_title,
        R.string.preset_note_Handwriting_content,
        R.string.notepad_refer_to_the_actual
    };

    /**
     * Content IDs of the preset note for the space layout, in the order of the
     * placeholders in html_content_space.txt.
     */
    private int[] presetSpaceContentIds = new int[] {
        R.string.preset_note_content_1,        // Default text
        R.string.preset_note_Recording_title,  // Recording
        R.string.preset_note_Recording_content,// Introduction to recording
        R.string.preset_note_folder_title,     // Files
        R.string.preset_note_folder_content,   // Introduction to files
        R.string.preset_note_PDF_title,        // PDF
        R.string.preset_note_PDF_content,      // Introduction to PDF
        R.string.preset_note_Scan_title,       // Scan
        R.string.preset_note_Scan_content,     // Introduction to scan
        R.string.preset_note_Handwriting_title, // Handwriting
        R.string.preset_note_Handwriting_content, // Introduction to handwriting
        R.string.notepad_refer_to_the_actual   // Refer to the actual product
    };

    /**
     * Gathers the text of each placeholder value that buildHtmlContent appends;
     * generatePresetNotes and fillPresetNote store it as the note's search content, so it must be
     * read only after buildHtmlContent has run.
     */
    private String searchContent = "";


    /**
     * Walks the index-aligned arrays PRESET_UUIDS and PRESET_ASSET_NAMES. For each i it stages
     * asset i in the cache dir, copies it into notes/<noteUuid> under the data dir with a file
     * name derived from UUID i, and appends the resulting attachment to presetAttaches, which the
     * callers insert with insertAll.
     */
    private void addPresetAttaches(Context context, String noteUuid) {
        for (int i = 0; i < PRESET_UUIDS.length; i++) {
            File originAssetFile = getPresetFile(context, PRESET_ASSET_NAMES[i]);
            // The name comes from NotesUtils, using the attachment UUID and the sizes 1000 and
            // 1600; the copy below keeps the asset bytes unchanged.
            String scaledFileName = NotesUtils.getJpgFileNameWithSize(PRESET_UUIDS[i], 1000, 1600);
            File dirFile = new File(context.getDataDir(), "/notes/" + noteUuid);
            // A failed mkdirs is only logged, and the loop goes on to the copy step.
            if (!dirFile.exists() && !dirFile.mkdirs()) {
                NotePadLog.debug("PresetNotesHelper", "make notes dir failed");
            }
            EntityAttach attach = createPresetAttach(context, copyFile(originAssetFile, dirFile, scaledFileName), 
                PRESET_UUIDS[i], noteUuid);
            presetAttaches.add(attach);
        }
    }

    /**
     * Get the resource string in the preset preset language
     *
     * @param context Context
     * @param resId String resources ID
     * @return Resource string
     */
    public static String getLocalizedString(Context context, int resId) {
        // A null context or a non-positive id yields an empty string rather than an exception.
        if (context == null || resId <= 0) {
            return "";
        }
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        // Country and language come from the stored preferences, defaulting to US and en, so the
        // string follows the preset locale instead of the device locale.
        String country = getPresetCountry(context);
        String language = getPresetLanguage(context);
        Locale targetLocale = new Locale(language, country);
        String appPackName = context.getPackageName();
        Resources result = getLocalizedResources(packageManager, appPackName, targetLocale);
        // Null means the package lookup in getLocalizedResources failed.
        if (result == null) {
            return "";
        }

        try {
            // The string comes from a separate Resources object configured for the preset locale.
            return result.getString(resId);
        } catch (Resources.NotFoundException e) {
            NotePadLog.error("PresetNotesHelper", "Get know string the resources not found.");
        }

        return "";
    }

    /**
     * Builds a Resources object for the given locale by copying the app's configuration, setting
     * the locale on the copy and creating a configuration context from it. It returns null only
     * when getResourcesForApplication throws NameNotFoundException; otherwise it returns the
     * localized Resources.
     */
    private static Resources getLocalizedResources(PackageManager packageManager, String appPackName, Locale locale) {
        Resources result = null;
        try {
            result = packageManager.getResourcesForApplication(appPackName);
            // The locale is applied to a copy of the configuration, so the shared application
            // Resources object keeps its own locale.
            Configuration conf = new Configuration(result.getConfiguration());
            conf.setLocale(locale);
            result = HnNotePadApplication.getAppContext().createConfigurationContext(conf).getResources();
        } catch (PackageManager.NameNotFoundException e) {
            NotePadLog.error("PresetNotesHelper", "Get application resource exception.");
        }

        return result;
    }

    /**
     * Pairs attachments and asset URIs by position: the i-th image attachment's content URI in the
     * HTML becomes PRESET_IMAGE_URIS[i]. For example, with three image attachments only the first
     * three asset URIs are used, and with seven only the first five attachments are replaced. A
     * null context, bean or attachment list returns the HTML unchanged.
     */
    public static String replaceImageUris(Context context, HiNoteBean bean, String htmlContent) {
        if (context == null || bean == null || bean.getImageAttaches() == null) {
            return htmlContent;
        }

        int length = PRESET_IMAGE_URIS.length;
        // Works on a copy of the list, so the loop reads a snapshot of the bean's attachments.
        List<EntityAttach> attaches = new ArrayList<>(bean.getImageAttaches());
        int imgSize = attaches.size();
        for (int i = 0; i < imgSize && i < length; i++) {
            htmlContent = htmlContent.replace(attaches.get(i).contentUri, PRESET_IMAGE_URIS[i]);
        }

        return htmlContent;
    }

    /**
     * Replaces the URI of the fifth image attachment (index length - 1 = 4), which
     * replaceImageUris pairs with the handwriting asset, with the dark-theme asset. With fewer
     * than five image attachments the HTML is returned as is.
     */
    public static String replaceHandwritingDarkUri(Context context, HiNoteBean bean, String htmlContent) {
        if (context == null || bean == null || bean.getImageAttaches() == null) {
            return htmlContent;
        }

        int length = PRESET_IMAGE_URIS.length;
        List<EntityAttach> attaches = new ArrayList<>(bean.getImageAttaches());
        if (attaches.size() >= length) {
            htmlContent = htmlContent.replace(attaches.get(length - 1).contentUri,
                    "file:///android_asset/preset_handwriting_dark.webp");
        }

        return htmlContent;
    }

    /**
     * Copies srcFile to destDir/destFileName, overwriting any file already there, and returns the
     * destination file; an I/O failure is logged and returns null.
     */
    private static File copyFile(File srcFile, File destDir, String destFileName) {
        try {
            File destFile = new File(destDir, destFileName);
            Files.copy(srcFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return destFile;
        } catch (FileNotFoundException e) {
            NotePadLog.error("PresetNotesHelper", "copyFile FileNotFoundException");
            return null;
        } catch (IOException e) {
            NotePadLog.error("PresetNotesHelper", "copyFile IOException");
            return null;
        }
    }

    /**
     * Looks up the preset note by uuid and, if it is gone, creates a brand-new preset note
     * instead. Otherwise it deletes the note's attachment rows and its file directory before
     * fillPresetNote writes fresh content and attachments, so files from the old attachments do
     * not remain beside the new ones.
     */
    private void rebuildPresetNote(Context context, String uuid, File dir) {
        EntityNote note = AppDatabase.getDatabase().noteDao().getNoteByUuidAndDefaultNote(uuid, "preset");
        if (note == null) {
            // If the note with this UUID cannot be found, generate a new preset note.
            NotePadLog.debug("PresetNotesHelper", "delete preset note fail, uuid: " + uuid);
            // generatePresetNotes gives the new note a freshly generated uuid; the uuid passed in
            // here is not reused.
            generatePresetNotes(context);
            return;
        }

        // delete attach
        AppDatabase.getDatabase().attachDao().deleteAttachByParentUuid(uuid);

        // delete file
        FileUtils2.deleteFileQuietly(dir);

        // rebuild preset note and attaches
        fillPresetNote(context, note);
    }

    /**
     * Resets an existing note to the preset state by clearing its delete flag and refreshing its
     * title, summary, HTML and search text. It then runs the same storage steps as
     * insertPresetNote while keeping the note's uuid, createTime and any other field not set here.
     * It runs on its caller's thread, which is the ThreadManager task when reached from
     * refreshPresetNote.
     */
    private void fillPresetNote(Context context, EntityNote note) {
        note.modifyTime = System.currentTimeMillis();
        note.deleteFlag = 0;
        note.setDefaultNote("preset");
        // The title is fixed as the first content in the text: preset_note_title_1
        note.setTitle(context.getString(R.string.preset_note_title_1));
        note.setTitleType("edit");
        // Abstract: The first content in the body text.
        note.setSummary(context.getString(R.string.preset_note_content_1));
        note.setHtmlContent(buildHtmlContent(context));
        // searchContent is filled by the buildHtmlContent call on the line above, so this line has
        // to come after it.
        note.setSearchContent(searchContent);
        AppDatabase.getDatabase().noteDao().insertOrReplace(note);

        // addPresetAttaches must run before insertAll, because it is the step that fills
        // presetAttaches for this note's uuid.
        addPresetAttaches(context, note.uuid);
        AppDatabase.getDatabase().attachDao().insertAll(presetAttaches);

        CommonUtils2.setPresetNoteId(HnNotePadApplication.getAppContext());
        MagicSearchDispatcher.getInstance().getIndexManager().insert(note, presetAttaches, null);
        SettingsUtils.markPresetNote();
        SettingsUtils.markPresetNoteUpdated();
        NotePadLog.debug("PresetNotesHelper", "create preset note success");
    }

    /**
     * Reads the whole HTML template from assets in 2048-byte chunks, using html_content_space.txt
     * for the space edition and html_content.txt otherwise. An IOException returns an empty
     * string.
     */
    private String getAssetContent(Context context) {
        InputStream open = null;
        try {
            if (CommonUtils2.isSpaceEdition()) {
                open = context.getAssets().open("html_content_space.txt");
            } else {
                open = context.getAssets().open("html_content.txt");
            }
            byte[] buffer = new byte[2048];
            StringBuffer stringBuffer = new StringBuffer();
            while (true) {
                int len = open.read(buffer);
                if (len == -1) {
                    break;
                }
                stringBuffer.append(new String(buffer, 0, len));
            }
            return stringBuffer.toString();
        } catch (IOException e) {
            NotePadLog.error("PresetNotesHelper", "getAssetContent IOException");
        } finally {
            // Runs in finally, so the asset stream is closed on both the success path and the
            // error path.
            IoUtils2.closeQuietly(open);
        }

        return "";
    }

    /**
     * Every preset check compares against the literal marker "preset", which fillPresetNote and
     * generatePresetNotes set through setDefaultNote.
     */
    public static boolean isPresetDefaultNote(String defaultNote) {
        return "preset".equals(defaultNote);
    }

    /**
     * For NoteData the marker is read from the extend fields; null data returns false.
     */
    public static boolean isPresetNoteData(NoteData data) {
        if (data != null) {
            return "preset".equals(data.getExtendFields());
        }

        return false;
    }

    public static boolean isPresetEntityNote(EntityNote note) {
        if (note != null) {
            return "preset".equals(note.defaultNote);
        }

        return false;
    }

    /**
     * Get the preset language
     *
     * @param context  Context
     * @return preset language
     */
    public static String getPresetLanguage(Context context) {
        // A null context falls back to en, which matches the preference default.
        if (context == null) {
            return "en";
        } else {
            return SettingsUtils.getCommonPreferences(context).getString("preset_language", "en");
        }
    }

    /**
     * Get the preset region
     *
     * @param context Context
     * @return Preset region
     */
    public static String getPresetCountry(Context context) {
        // Same fallback pattern as getPresetLanguage, with US as the default region.
        if (context == null) {
            return "US";
        } else {
            return SettingsUtils.getCommonPreferences(context).getString("preset_country", "US");
        }
    }

    /**
     * Writes the named asset to a file of the same name in the cache dir and returns that File. It
     * returns null only for a null context; copy errors are logged and the File is still returned,
     * which is why refreshPresetNote checks it with FileUtils2.isValidFile before hashing.
     */
    private File getPresetFile(Context context, String presetFileName) {
        if (context == null) {
            return null;
        }
        // write the assets file to the cache directory for subsequent hash verification and file copying.
        File localFile = new File(context.getCacheDir(), presetFileName);
        FileOutputStream out = null;
        InputStream open = null;
        try {
            byte[] buffer = new byte[2048];
            open = context.getAssets().open(presetFileName);
            out = new FileOutputStream(localFile);
            while (true) {
                int len = open.read(buffer);
                if (len == -1) {
                    // The flush happens once read reports end of data, before the finally block
                    // closes both streams.
                    out.flush();
                    break;
                }
                out.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            NotePadLog.error("PresetNotesHelper", "getPresetFile FileNotFoundException");
        } catch (IOException e) {
            NotePadLog.error("PresetNotesHelper", "getPresetFile, IOException");
        } finally {
            IoUtils2.closeQuietly(open);
            IoUtils2.closeQuietly(out);
        }

        return localFile;
    }

    /**
     * Storage half of generatePresetNotes, run on a ThreadManager task. It inserts the note row,
     * builds and inserts its attachments, records the preset note id, adds the note with its
     * attachments to the search index, and marks the preset note as created and updated.
     */
    private void insertPresetNote(EntityNote note, Context context, String uuid) {
        AppDatabase.getDatabase().noteDao().insertOrReplace(note);

        addPresetAttaches(context, uuid);
        AppDatabase.getDatabase().attachDao().insertAll(presetAttaches);

        CommonUtils2.setPresetNoteId(HnNotePadApplication.getAppContext());
        MagicSearchDispatcher.getInstance().getIndexManager().insert(note, presetAttaches, null);
        SettingsUtils.markPresetNote();
        SettingsUtils.markPresetNoteUpdated();
        NotePadLog.debug("PresetNotesHelper", "create preset note success");
    }

    /**
     * Returns true whenever getLocalizedResources yields a Resources object, and that depends only
     * on the package lookup succeeding.
     */
    public static boolean isLocaleSupported(Context context, Locale locale) {
        if (context == null || locale == null) {
            return false;
        }

        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        String appPackName = context.getPackageName();
        Resources result = getLocalizedResources(packageManager, appPackName, locale);

        return result != null;
    }

    /**
     * Fills the asset template's MessageFormat arguments with localized strings in array order, so
     * the i-th id feeds argument {i}. It uses presetSpaceContentIds (12 strings) for the space
     * edition and presetContentIds (14 strings) otherwise.
     */
    public String buildHtmlContent(Context context) {
        String content = getAssetContent(context);
        List<String> replaceStrings = new ArrayList<>();
        String replaceContent;
        // space edition layout
        if (CommonUtils2.isSpaceEdition()) {
            for (int i = 0; i < presetSpaceContentIds.length; i++) {
                // Outside the compact layout the string at index 1 gets a trailing space, and that
                // padded text is also what goes into searchContent.
                if (i == 1 && !(CommonUtils2.isCompactLayout())) {
                    replaceStrings.add(context.getString(presetSpaceContentIds[i]) + " ");
                } else {
                    replaceStrings.add(context.getString(presetSpaceContentIds[i]));
                }
                searchContent += replaceStrings.get(i);
            }
            // MessageFormat treats braces in the template as argument slots and single quotes as
            // quoting. The array is sized to the id count, so every id supplies exactly one
            // argument.
            replaceContent = MessageFormat.format(content, replaceStrings.toArray(new String[presetSpaceContentIds.length]));
        } else {
            // regular content
            for (int i = 0; i < presetContentIds.length; i++) {
                if (i == 1 && !(CommonUtils2.isCompactLayout())) {
                    replaceStrings.add(context.getString(presetContentIds[i]) + " ");
                } else {
                    replaceStrings.add(context.getString(presetContentIds[i]));
                }
                  searchContent += replaceStrings.get(i);
            }
            // Same formatting as the space branch, using the regular template's argument list.
            replaceContent = MessageFormat.format(content, replaceStrings.toArray(new String[presetContentIds.length]));
        }
        LogUtil.i("PresetNotesHelper", "adapterHtmlContent end ");
        return replaceContent;
    }

    /**
     * Builds the new preset note on the calling thread, including reading the template and the
     * localized strings. Only the database and file work goes to ThreadManager.
     */
    public void generatePresetNotes(Context context) {
        // Create and generate preset experience notes in the default categories/modules
        EntityNote note = new EntityNote();
        // A fresh uuid for each call; addPresetAttaches also uses it to name the note's attachment
        // directory.
        String uuid = NotesUtils.generateNoteUuid();
        note.setUuid(uuid);
        note.createTime = System.currentTimeMillis();
        note.modifyTime = System.currentTimeMillis();
        note.hasTodo = 0;
        note.hasRecord = 0;
        // hasAttach is 1 because the five preset images are attached later in insertPresetNote.
        note.hasAttach = 1;
        note.type = 2;
        // Pin the preset note to the top.
        note.isTop = 1;
        note.setBackground(2);
        note.folderUuid = "eda801b5$0e24$4835$9288$cad0a537274a";
        note.setDefaultNote("preset");

        note.setTitle(context.getString(R.string.preset_note_title_1));
        note.setTitleType("edit");
        note.setSummary(context.getString(R.string.preset_note_content_1));
        note.setHtmlContent(buildHtmlContent(context));
        note.setSearchContent(searchContent);

        // The lambda captures note, context and uuid; the insert runs later on the ThreadManager
        // thread, so the note may not be stored yet when this method returns.
        ThreadManager.getInstance().submit(() -> insertPresetNote(note, context, uuid));
    }

    /**
     * Create attachments based on the file
     *
     * @param context Context
     * @param file The file to be transformed into an attachment
     * @param uuid The UUID of the attachment
     * @param parentUuid The UUID of the note associated with the attachment
     * @return EntityAttach
     */
    public EntityAttach createPresetAttach(Context context, File file, String uuid, String parentUuid) {
        // Every preset attachment gets type 2 and the image/jpeg mime type. Its content URI comes
        // from the FileProvider authority com.hihonor.notepad, and its hash is an HMAC-SHA256 of
        // the file, which refreshPresetNote later compares against a fresh asset copy.
        EntityAttach attach = new EntityAttach();
        attach.fileName = file.getName();
        attach.uuid = uuid;
        attach.parentUuid = parentUuid;
        attach.attachType = 2;
        attach.mimetype = "image/jpeg";
        attach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", file).toString();
        attach.hash = FileHmacUtils.hmacSha256File(file);
        // The file length is cast to int once, and both size and downloadedSize receive that same
        // value.
        attach.size = attach.downloadedSize = (int) (file.length());
        attach.createTime = System.currentTimeMillis();
        return attach;
    }

    /**
     * Asynchronous update preset notes
     *
     */
    public synchronized void refreshPresetNote(Context context) {
        // All checks run inside the submitted task, so synchronized covers only the submit call,
        // not the checks themselves.
        ThreadManager.getInstance().submit(() -> {
            if (context == null) {
                return;
            }

            // check preset note exist
            EntityAttach presetAttach = AppDatabase.getDatabase().attachDao().getAttachByUuid(
                    PRESET_UUIDS[0]);
            // With no row for that attachment, a new preset note is created.
            if (presetAttach == null) {
                NotePadLog.debug("PresetNotesHelper", "preset note is not exist");
                generatePresetNotes(context);
                return;
            }

            // check current file valid
            File notesDir = NotesUtils.getNoteFileDir(context, presetAttach.parentUuid);
            File currentFile = new File(notesDir, presetAttach.fileName);
            boolean foundFile = FileUtils2.isValidFile(currentFile);
            // The first attachment's file is missing or invalid on disk, so the note is rebuilt
            // under its existing uuid.
            if (!foundFile) {
                NotePadLog.debug("PresetNotesHelper", "current file is invalid");
                rebuildPresetNote(context, presetAttach.parentUuid, notesDir);
                return;
            }

            // check local file valid
            File localFile = getPresetFile(context, PRESET_ASSET_NAMES[0]);
            if (!FileUtils2.isValidFile(localFile)) {
                FileUtils2.deleteFileQuietly(localFile);
                NotePadLog.debug("PresetNotesHelper", "local file is invalid");
                return;
            }

            // check preset note if is new
            String localHash = FileHmacUtils.hmacSha256File(localFile);
            // The cache copy is deleted right after hashing, whether or not the hashes match.
            FileUtils2.deleteFileQuietly(localFile);
            // Equal hashes mean the stored note already carries the current asset, so only the
            // updated flag is set.
            if (TextUtils.equals(localHash, presetAttach.hash)) {
                NotePadLog.debug("PresetNotesHelper", "preset note is new");
                SettingsUtils.markPresetNoteUpdated();
                return;
            }

            // Different hashes mean the asset has changed, so the note is rebuilt to replace its
            // attachments with the new images.
            rebuildPresetNote(context, presetAttach.parentUuid, notesDir);
            NotePadLog.debug("PresetNotesHelper", "update preset note end");
        });
    }
}
