package com.hihonor.baselib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.db.data.Data5Entrty;
import com.hihonor.notepad.notes.richedit.ForegroudColorSearchSpan;
import com.hihonor.notes.note.edit.search.SearchIndexRange;

import logging2.NotePadLog;
import feature.AsrFeatureChecker;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class NotesUtils {

    public static File getCommonNotesDir(Context context) {
        ensureTodoAttachFileDirExists(context);
        String rootPath = CommonUtils2.getStorageRootPath(context);
        return new File(rootPath, "/notes/common/");
    }

    /**
     * The audio file is copied into the record folder before the source is deleted. A failed
     * delete is only logged, so the cache copy may stay behind.
     */
    private static void moveCacheAudioFile(Context context, String recordTag, File recordFile) {
        if (recordFile != null && recordFile.getName().contains(recordTag)) {
            copyFile(recordFile, new File(getRecordDir(context), recordFile.getName()));
            boolean isDelete = recordFile.delete();
            if (!isDelete) {
                NotePadLog.debug("NotesUtils", "delete cache audio file failed");
            }
        }
    }

    /**
     * For example, uuids [a, b] and field "uuid" give "uuid in (" followed by the quoted list and
     * ")".
     */
    public static String buildInClause(List<String> uuids, String fieldName) {
        return new StringBuilder(fieldName).append(" in (").append(buildQuotedUuidsFromList(uuids))
                .append(")").toString();
    }

    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Background-highlights every keyword match and records each match's range in positionList,
     * tagged with itemPosition when it is 0 or more. The match equal to currentRange gets
     * activeColor and all others get normalColor. Returns with nothing changed when source or
     * keywords are empty or the spannable is null.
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
                .map(kw -> escapeRegex(kw.toLowerCase(Locale.getDefault())).replace("ς", "σ"))
                .collect(Collectors.toList()));
        // Source and keywords are lowercased with the same locale and folded the same way, so
        // matching ignores case. Offsets come from this normalized copy but are applied to the
        // original spannable.
        String normalizedSource = source.toLowerCase(Locale.getDefault())
                .replace("ς", "σ");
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
     * Writes data into the attachment folder for imageUuid and returns the file's canonical path.
     * Returns null if context or data is null, storage is full, the file cannot be created, or
     * writing fails.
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
            // With no file name given, the current date string is used as the name.
            String cleanFileName = TextUtils.isEmpty(fileName) ? new Date().toString() : fileName;
            File attachFile = createAttachFile(context, imageUuid, cleanFileName);
            if (attachFile == null) {
                return null;
            }
            fos = new FileOutputStream(attachFile);
            int length = data.length;
            fos.write(data, 0, length);
            // Read and write permission is given to the owner only.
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
        // Timing is logged only on the failure path, since success returns inside the try.
        long endTime = System.currentTimeMillis();
        NotePadLog.info("NotesUtils", "Copy image bytes to file, usage: " + (endTime - startTime));
        return null;
    }

    public static File getCopyGraffitiNewDir(Context context) {
        ensureCopyGraffitiNewFileDirExists(context);
        String rootPath = CommonUtils2.getStorageRootPath(context);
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
        if (realHeight > usableHeight) {
            navigationBarHeight = realHeight - usableHeight;
        }
        return navigationBarHeight;
    }

    /**
     * Returns true when this note's attachment folder would exceed 500 MiB (524288000 = 500 × 1024
     * × 1024 bytes). The total counts other files on disk, minus the size EntityAttachManager
     * records for imageUuid, plus the current and fresh files. A missing or empty folder always
     * gives false.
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
            // The current file is left out of the folder sum because its size is added separately
            // below through currentLength.
            if (TextUtils.equals(imageFile.getName(), currentFile.getName())) {
                continue;
            }
            // Merged recording files are not counted toward the limit.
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
        // Logged in whole MiB. Integer division truncates, so 1.9 MiB logs as 1.
        NotePadLog.info("NotesUtils", "isLimitReached  totalCount = " + otherTotalLength / 1024 / 1024);
        if (otherTotalLength > 524288000L) {
            return true;
        }
        return false;
    }

    public static void highlightForegroundMatches(SpannableStringBuilder spannableStringBuilder,
                                                  String source, List<String> keywords, int color) {
        if (TextUtils.isEmpty(source) || CollectionUtils.isEmpty(keywords) || spannableStringBuilder == null) {
            return;
        }
        String regex = String.join("|", keywords.stream()
                .sorted(Comparator.comparing(String::length).reversed())
                .filter(kw -> !TextUtils.isEmpty(kw))
                .map(kw -> escapeRegex(kw.toLowerCase(Locale.getDefault())).replace("ς", "σ"))
                .collect(Collectors.toList()));
        String normalizedSource = source.toLowerCase(Locale.getDefault())
                .replace("ς", "σ");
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
     * Same as saveImageBytesToCache, but writes into the shared image folder instead of a per-note
     * subfolder.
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
     * A zero-length file is treated as missing: it is logged and null is returned.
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
     * The value is stored as an int but returned as a long. It is 0 when no context or preferences
     * are available.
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
     * SDK level 38 and above are treated as MagicOS 8.0 or later.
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

    public static void highlightActiveSearchMatch(SpannableString spannable, String source,
            List<String> keywords, int activeColor, SearchIndexRange currentRange, int normalColor) {
        if (TextUtils.isEmpty(source) || CollectionUtils.isEmpty(keywords) || spannable == null) {
            return;
        }
        String regex = String.join("|", keywords.stream()
                .sorted(Comparator.comparing(String::length).reversed())
                .filter(kw -> !TextUtils.isEmpty(kw))
                .map(kw -> escapeRegex(kw.toLowerCase(Locale.getDefault())).replace("ς", "σ"))
                .collect(Collectors.toList()));
        String normalizedSource = source.toLowerCase(Locale.getDefault())
                .replace("ς", "σ");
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
     * Passes false to copyFileChannel, meaning an existing destFile is not overwritten.
     */
    public static boolean copyFileNoOverwrite(File sourceFile, File destFile) {
        boolean result = FileUtils2.copyFileChannel(sourceFile, destFile, false);
        return result;
    }

    /**
     * Same as getCurAttachFile, but resolves the folder through getOrCreateSubDir.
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

    public static String getEmptyParagraphHtml() {
        return "<p class=\"Nb h_n\"><br v=\"1\"></p>";
    }

    /**
     * Returns true unless the intent is the note-edit action for the note already open. For that
     * case the "newIntentRefreshSameNote" extra decides, with true as the default.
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
     * Marks every case-insensitive occurrence of target. isHighlight chooses a background span;
     * otherwise a ForegroudColorSearchSpan is used.
     */
    public static void highlightAllOccurrences(SpannableString spannableString, String source, String target,
            int color, boolean isHighlight) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(target) || spannableString == null) {
            return;
        }
        final String normalizedSource = source.toLowerCase(Locale.getDefault())
                .replace("ς", "σ");
        final String normalizedTarget = target.toLowerCase(Locale.getDefault())
                .replace("ς", "σ");
        int start = normalizedSource.indexOf(normalizedTarget);
        final int targetLength = normalizedTarget.length();
        while (start >= 0) {
            // Keeps the span inside the original text when lowercasing has made the normalized
            // copy longer than source.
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
            // The next search begins at the end of this match, so matches never overlap. For
            // example, "aa" in "aaaa" is marked at 0–2 and 2–4 only.
            start = normalizedSource.indexOf(normalizedTarget, end);
        }
    }

    public static void copyFile(File sourceFile, File destFile) {
        FileUtils2.copyFile(sourceFile, destFile);
    }

    /**
     * Returns null for empty or malformed JSON, so callers must check for null.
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
     * Returns "" only when intent is null. Otherwise it returns whatever getStringExtra gives,
     * including null; a failed read is logged and also leaves "".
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
     * Two notes are the same only when the "bundle" extra holds a "notedataid" equal to
     * currentNoteUuid. A missing bundle counts as a different note.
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
     * Only a SpannableStringBuilder is styled; any other CharSequence is left untouched. Each
     * keyword is handled on its own, so spans from different keywords can overlap.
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
        String source = charSequence.toString().toLowerCase(Locale.getDefault())
                .replace("ς", "σ");
        for (String keyword : keywords) {
            final String normalizedKeyword = keyword.toLowerCase(Locale.getDefault())
                    .replace("ς", "σ");
            String[] split = CommonUtils2.splitByKeyword(source, normalizedKeyword);
            if (split.length <= 0) {
                continue;
            }
            // startIndex walks the text by adding each split piece's length and then the keyword's
            // length. This only lines up if the pieces are the text between consecutive
            // occurrences, in order.
            int startIndex = 0;
            for (String s : split) {
                startIndex += s.length();
                // Skips the position after the last piece, where no keyword follows, and any span
                // that would run past the end of the text.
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
     * Writes the flag asynchronously with apply(), so a read right after may still see the old
     * value.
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
     * folder.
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
            // Compares canonical paths so that a name containing ".." or a link cannot place the
            // copy outside the cache folder.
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
        } catch (IOException ex) {
            NotePadLog.warn("NotesUtils", "copyImageFileToSdCard : copy image file not success.");
        } catch (SecurityException ex) {
            NotePadLog.warn("NotesUtils", "copyImageFileToSdCard : get file permission deny");
        } finally {
            IoUtils2.closeQuietly(outStream);
            IoUtils2.closeQuietly(inStream);
        }
        long endTimeStamp = System.currentTimeMillis();
        NotePadLog.info("NotesUtils", "copyImageFileToSdCard : Copy image file to sdcard, usage: "
                + (endTimeStamp - startTimeStamp));
        // The path is resolved whenever the target File was built, even if an exception above
        // ended the copy early.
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
}
