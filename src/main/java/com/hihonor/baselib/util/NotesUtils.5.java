package com.hihonor.baselib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.other.CloudSyncJobController;
import com.hihonor.notes.cloudsync.other.CloudSyncManager;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.quicknote.floatwindow.FloatWindowService;
import com.hihonor.notes.scan.LensSupportItem;
import com.hihonor.notes.search.SearchResultBean;

import app.notes.util.NoteLog;
import logging2.NotePadLog;
import textutil.LanguageUtils;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotesUtils {
    private static final String AR = "ar";
    private static final String AUDIO_CACHE_DIR = "DisAudios";
    private static final String AUDIO_DIR = "/record/";
    private static final String COPY_GRAFFITI_NEW_DIR = "/copy_graffiti_new/";
    public static final String FA = "fa";
    private static final String IMAGE_FILE_DIR = "/images/";
    public static final String IW = "iw";
    private static final String LASSO_DRAG_DIR = "/lassos/drag/";
    private static final String LASSO_SHARE_DIR = "/lassos/share/";
    private static final String NOTE_FILE_DIR = "/notes/";
    private static final String PDF_SHARE_CACHE_DIR = "/pdf/share/";
    private static final String TAG = "NotesUtils";
    private static final String THUMB_IMAGE_FILE_DIR = "/thumbs/";
    private static final String TODO_FILE_DIR = "/tasks/";
    private static final String UI = "ug";
    private static final String UR = "ur";

    public static File getDisAudioWavFile(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        // The directory is created on demand; null is returned if it cannot be made, and the
        // ".wav" suffix is always appended to fileName.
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

    public static String getStringExtraOrDefault(Intent intent, String key, String defaultValue) {
        String content = defaultValue;
        try {
            if (intent != null) {
                content = intent.getStringExtra(key);
            }
        } catch (Exception e) {
            NotePadLog.debug(TAG, "Intent get string Exception");
        }
        // An empty extra falls back to the default like a missing one, and so does an exception
        // from reading the intent.
        if (TextUtils.isEmpty(content)) {
            content = defaultValue;
        }
        return content;
    }

    /**
     * Uses substring matching rather than equality, so any language code containing one of these
     * fragments counts as right-to-left.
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

    public static void highlightKeyword(Context context, String searchKey, String content,
                                        SpannableStringBuilder contentBuilder) {
        if (TextUtils.isEmpty(searchKey) || TextUtils.isEmpty(content)) {
            NotePadLog.info(TAG, "setKeyWordsBold : input content is null");
            return;
        }
        if (contentBuilder != null && context != null) {
            // Only the first occurrence of the search key is styled; later matches in the same
            // content get no span.
            int index = content.indexOf(searchKey);
            if (index < 0) {
                NotePadLog.info(TAG, "setKeyWordsBold : index is illegality");
                return;
            }
            TypedValue typedValue = new TypedValue();
            String fontFamilyName;
            // Resolves a theme attribute by its raw numeric id; when the current theme does not
            // define it, the medium font family from app resources is used instead.
            boolean checkResult = context.getTheme().resolveAttribute(33620208, typedValue, true);
            if (checkResult) {
                fontFamilyName = context.getResources().getString(typedValue.resourceId);
            } else {
                fontFamilyName = context.getString(R.string.magic_text_font_family_medium);
            }
            TypefaceSpan fontSize = new TypefaceSpan(fontFamilyName);
            // The span range comes from indexes in content, so contentBuilder must hold the same
            // text, or at least text as long as index plus the key length, or setSpan throws.
            contentBuilder.setSpan(fontSize, index, index + searchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return;
        }
        NotePadLog.info(TAG, "setKeyWordsBold : input parameter is null");
    }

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
        // Only direct children are deleted; if any child is a non-empty directory, the folder
        // delete below fails and is logged.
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
        // Elapsed time is logged in milliseconds.
        stringBuilder.append((endTime - startTime));
        NotePadLog.info(TAG, stringBuilder.toString());
    }

    public static void deleteJsonFile(Context context) {
        if (context == null) {
            return;
        }
        File imageDir = getImageDir(context);
        File[] vjsonFiles = imageDir.listFiles();
        if (vjsonFiles == null) {
            return;
        }
        // Files are matched by the ".json" suffix on their canonical path; a failure to resolve
        // one path skips only that file.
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
        // Callers must pass a non-null context, since the destination is resolved from it.
        String fileName = file.getName();
        // The prefix is matched with an underscore, e.g. prefix "abc" accepts "abc_1.png" but not
        // "abc1.png".
        if (!fileName.startsWith(prefix + "_")) {
            return;
        }
        File goalFile = new File(getImageDir(context), file.getName());
        NotesUtils.copyFile(file, goalFile);
        boolean isDelete = file.delete();
        if (!isDelete) {
            NotePadLog.info(TAG, "delete cache image file failed + " + file.getName());
        }
    }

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
        // Returns null when the context is null, the directory is missing or listing fails, and a
        // fixed-size list otherwise.
        return Arrays.asList(fileArray);
    }

    public static String getTopActivityClassName(Activity activity) {
        if (activity == null) {
            return null;
        }
        List<ActivityManager.RunningTaskInfo> visibleTasks = ActivityManagerEx.getVisibleTasks();
        int currentActivityId = activity.getTaskId();
        // Returns the top activity of this activity's task only when that task is among the
        // visible tasks, and null otherwise.
        if (visibleTasks != null && visibleTasks.size() > 0) {
            for (ActivityManager.RunningTaskInfo runningTaskInfo : visibleTasks) {
                if (runningTaskInfo.taskId == currentActivityId) {
                    return runningTaskInfo.topActivity.getClassName();
                }
            }
        }
        return null;
    }

    public static boolean isRtlLayout(View view) {
        if (view == null) {
            return false;
        }
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        boolean isRtlLanguages = isRtlLanguage(language);
        int layoutDirection = view.getLayoutDirection();
        // Either signal is enough: a right-to-left language, or a view whose layout direction is
        // RTL (value 1), makes this return true.
        if (!isRtlLanguages && layoutDirection != 1) {
            return false;
        }
        return true;
    }

    public static String generateNoteName() {
        // The pattern has minutes, then an underscore, then seconds and milliseconds, e.g.
        // 202401021304_05123, and it uses the default locale.
        String dateStr = new SimpleDateFormat("yyyyMMddHHmm_ssSSS").format(new Date());
        return "Notepad_" + dateStr;
    }

    private static void ensureAttachFileDirExists(Context context) {
        if (context == null) {
            return;
        }
        String imagePath = CommonUtils2.getNoteRootPath(context);
        File file = new File(imagePath, NOTE_FILE_DIR);
        if (!file.exists()) {
            boolean isOk = file.mkdirs();
            if (!isOk) {
                NotePadLog.info(TAG, "mk image dir failed");
            }
        }
        // A second copy of the directory is created under the app data directory, beside the one
        // under the note root path.
        File cacheFileDir = new File(context.getApplicationInfo().dataDir, NOTE_FILE_DIR);
        if (!cacheFileDir.exists()) {
            boolean thumbFileDir = cacheFileDir.mkdirs();
            if (!thumbFileDir) {
                NotePadLog.info(TAG, "make THUMB_IMAGE_FILE_DIR failed");
            }
        }
    }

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

    private static void ensureCopyGraffitiNewFileDirExists(Context context) {
        if (context == null) {
            return;
        }
        String imagePath = CommonUtils2.getNoteRootPath(context);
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

    private static void ensureImageFileDirExists(Context context) {
        if (context == null) {
            return;
        }
        String imagePath = CommonUtils2.getNoteRootPath(context);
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

    private static void ensureTodoAttachFileDirExists(Context context) {
        if (context == null) {
            return;
        }
        String imagePath = CommonUtils2.getNoteRootPath(context);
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

    public static void deleteFilesWithPrefix(Context context, String prefix) {
        // Each file goes through the audio move helper with the given prefix; nothing is deleted
        // here directly.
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

    public static List<File> getAttachFiles(String noteUuid, List<EntityAttach> attaches) {
        List<File> files;
        // Null is returned rather than an empty list when the uuid or the attachment list is
        // empty.
        if (TextUtils.isEmpty(noteUuid) || CollectionUtils.isEmpty(attaches)) {
            return null;
        }
        files = new ArrayList<>();
        for (EntityAttach attach : attaches) {
            if (attach == null) {
                continue;
            }
            // Every path is resolved against the application storage context, whatever context the
            // caller holds.
            File file = new File(NotesUtils.getNotesSubDir(
                    CommonUtils2.getStorageContext(HnNotePadApplication.getAppContext()), noteUuid), attach.fileName);
            files.add(file);
        }
        return files;
    }

    public static String wrapInTextarea(String childView) {
        // The child content is inserted without escaping.
        return "<textarea id=\"_hinote-video-extract\" class=\"comment\" placeholder=\"\" spellcheck=\"false\" maxlength=\"50\" style=\"height: 26px;\">"
                + childView + "</textarea>";
    }

    public static boolean isAppInForeground(Context context) {
        String packageName = getAppPackageName(context);
        String topActivityClassName = NotesUtils.getForegroundActivityClassName(context);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("packageName = ");
        stringBuilder.append(packageName);
        stringBuilder.append(" ,topActivityClassName = ");
        stringBuilder.append(topActivityClassName);
        NotePadLog.info(TAG, stringBuilder.toString());
        // A foreground match needs both values non-null; the second prefix also accepts activities
        // under the fixed notes package when the package name differs.
        if (packageName != null && topActivityClassName != null && (topActivityClassName.startsWith(packageName)
                || topActivityClassName.startsWith("com.hihonor.notes"))) {
            NotePadLog.debug(TAG, "isRunningForeGround");
            return true;
        }
        NotePadLog.debug(TAG, "isRunningBackGround");
        return false;
    }

    public static void showAsrErrorToast(Context context, int errorCod) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("showAsrErrorToast code: ");
        stringBuilder.append(errorCod);
        NotePadLog.info(TAG, stringBuilder.toString());
        // An error code of -1 is logged but shows no toast; codes outside 1 to 5 also show
        // nothing.
        if (context == null || errorCod == -1) {
            return;
        }
        if (errorCod == 1) {
            Toast.makeText(context, R.string.notepad_translate_tips_no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // Codes 2 through 5 all share the same device-or-service message.
        if (errorCod == 2 || errorCod == 3 || errorCod == 4 || errorCod == 5) {
            Toast.makeText(context, R.string.notepad_translate_tips_no_service_device, Toast.LENGTH_SHORT).show();
        }
    }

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

    public static File getExternalCacheImageDir(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "getExternalCacheImageFileDir : context is null");
            return null;
        }
        // Creation failure is only logged; the directory is returned even when it does not exist.
        File cacheFileDir = new File(context.getExternalCacheDir(), IMAGE_FILE_DIR);
        if (!cacheFileDir.exists()) {
            boolean isOk = cacheFileDir.mkdirs();
            if (!isOk) {
                NotePadLog.warn(TAG, "getExternalCacheImageFileDir : External image cache dir mk failed");
            }
        }
        return cacheFileDir;
    }

    public static String wrapInParagraph(String childView) {
        // The child content is inserted without escaping.
        return "<p class=\"Nb h_n\"><h-text><font>" + childView + "</font></h-text></p>";
    }

    public static boolean isSameSearchResult(SearchResultBean item, SearchResultBean note) {
        // Two nulls match; one null matches only a result with no title keys and no description
        // keys.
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
        // Different uuids never match, even when both keyword lists are equal.
        if (TextUtils.equals(uuid1, uuid2)) {
            isSameResult = isSameStringList(item.getTitleKeyList(), note.getTitleKeyList()) &&
                    isSameStringList(item.getDescKeyList(), note.getDescKeyList());
        }
        return isSameResult;
    }

    public static void showSoftInputDelayed(final View editTextView) {
        if (editTextView == null || editTextView.getContext() == null) {
            return;
        }
        // The 100 ms delay lets the view attach and take focus before the keyboard is requested;
        // the view reference is held until the callback runs.
        editTextView.postDelayed(() -> {
            InputMethodManager inputMethodManager = (InputMethodManager) editTextView
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(editTextView, 0);
            }
        }, 100);
    }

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
                        .getSharedPreferences("com.hihonor.lens", 0);
                if (sharedPreferences == null) {
                    NotePadLog.error(TAG, "getIntelligentAllAbility sp is null.");
                    return;
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor == null) {
                    NotePadLog.error(TAG, "getIntelligentAllAbility editor is null.");
                    return;
                }
                // The whole preference file is cleared and committed synchronously before new
                // values are written, so abilities from an earlier query never survive a refresh.
                editor.clear().commit();
                // This flag is written for both outcomes, but apply is only called on the valid
                // path, so a false result leaves just the cleared file on disk.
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
                        // A null from fromJson is not checked here; Gson returns null for an empty
                        // JSON document, so a blank but non-empty string would throw outside the
                        // caught exception types.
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
                                String abilityArrayString = LanguageUtils.join(abilityArray, ",");
                                StringBuilder stringBuilder2 = new StringBuilder();
                                stringBuilder2.append("getIntelligentAllAbility abilityArrayString: ");
                                stringBuilder2.append(abilityArrayString);
                                NotePadLog.info(TAG, stringBuilder2.toString());
                                // Each ability name becomes its own preference key holding a
                                // comma-joined list, e.g. abilities "a" and "b" are stored as
                                // "a,b".
                                editor.putString(abilityName, abilityArrayString);
                            }
                        }
                    }
                    editor.apply();
                    // The version update runs only after a valid result has been stored.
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

    public static boolean canCloudSync(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "context is null.");
            return false;
        }
        // The checks run in this order: network first, then any sync already in progress, then the
        // user's sync switch; the first failing check decides and is logged.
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

    public static File getNoteFileDir(Context context, String uuid) {
        ensureImageFileDirExists(context);
        String filePath = CommonUtils2.getNoteRootPath(context);
        // The uuid is joined into the path as given; an empty uuid resolves to the notes root
        // itself. The mkdirs result is not checked, so the returned directory may not exist.
        File file = new File(filePath, NOTE_FILE_DIR + uuid + "/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Synchronized so concurrent callers do not race on creating the thumbnail directory.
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
            // The canonical path resolves ".." in the file name; on an IO or security failure this
            // returns null.
            absolutePath = absoluteFile.getCanonicalPath();
        } catch (IOException e) {
            NotePadLog.warn(TAG, "getThumbFileByName");
        } catch (SecurityException exception) {
            NotePadLog.warn(TAG, "getThumbFileByName : get file permission deny");
        }
        return absolutePath;
    }

    public static boolean hasOtherRunningService(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            // Integer.MAX_VALUE asks for every running service instead of a capped count.
            List<ActivityManager.RunningServiceInfo> serviceInfoList = activityManager.getRunningServices(Integer.MAX_VALUE);
            if (serviceInfoList == null) {
                return false;
            }
            int currentUid = Process.myUid();
            boolean hasOtherServiceRunning = false;

            for (ActivityManager.RunningServiceInfo serviceinfo : serviceInfoList) {
                // Only services in this app's uid are counted, and the floating window service is
                // ignored, so it alone never counts as another running service.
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

    private static void showUnsupportedPicDialog(Context context, Handler handler) {
        if (context == null || handler == null) {
            return;
        }
        // The dialog is built and shown through the handler so callers can invoke this off the
        // thread the handler belongs to.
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
                // Button colours are updated after show, once the dialog's buttons exist.
                ChangeViewColorController.updateAlertDialogButtonColor(context, dialog);
            }
        });
    }

    public static File createAttachFile(Context context, String uuid, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(getNotesSubDir(context, uuid), fileName);
        // An existing file is returned untouched; a failed creation returns null instead of a path
        // that does not exist.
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

    public static long getRemainingDirSize(List<EntityAttach> attachments,
                                           Context context, String uuid) {
        // The quota is reduced by the size of each attachment that exists as a regular file;
        // missing files and directories cost nothing, and the result can go below zero.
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

    public static File getThumbDir(Context context) {
        // Creating the image directories also creates the thumbnail folder under the app data
        // directory, while the returned path is under the note root path.
        ensureImageFileDirExists(context);
        String imagePath = CommonUtils2.getNoteRootPath(context);
        return new File(imagePath, THUMB_IMAGE_FILE_DIR);
    }
}
