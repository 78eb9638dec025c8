/*
 * Static helpers for a notes app with no instance state. They read flags and sets from shared
 * preferences, sum and delete attachment folders, choose a display title for a note, and start
 * camera and gallery activities. They also build HTML fragments for note content and wrap number
 * and string conversions so that bad input gives a fallback value instead of an exception. The
 * gallery methods share one intent layout, and viewImageInGallery forwards to
 * viewFileImageInGallery. The only shared field is the SVG MIME list, which isImageSupported
 * consults.
 */
package com.hihonor.baselib.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.AttachmentRecord;
import com.hihonor.notepad.folder.AssociationData;
import com.hihonor.notepad.notes.ui.UriImage;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.quicknote.QuickNoteManager;
import com.hihonor.notes.writenote.IntArrayDeserializer;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PageBackgroundTypeAdapter;

import logging2.NotePadLog;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

public class NotesUtils {
    /**
     * MIME types that isImageSupported rejects even though they begin with "image/".
     */
    private static String[] SVG_MIME_TYPES = {"image/svg+xml"};

    /**
     * A null context returns false. Otherwise the "guidePage" flag is read from the app context's
     * "com.android.notepad" preferences, and its default of true means the guide counts as needed
     * until false is stored.
     */
    public static boolean isGuidePageNeeded(Context context) {
        if (context == null) {
            return false;
        }
        return CommonUtils2.getAppContext(context).getSharedPreferences("com.android.notepad", 0).getBoolean("guidePage", true);
    }

    /**
     * NoSuchMethodError is caught so that a platform without the virtual-input query counts as not
     * in that mode. The keyboard is only requested for a non-null view outside virtual input mode.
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
            // The receiver's Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, normally the UI thread. The retry call passes no receiver, so a
            // hidden result triggers at most one more request.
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
     * Sums File.length of the folder's direct children only, without descending into
     * subdirectories, and skips names starting with "record_merge_". An empty path, a missing
     * folder or an empty listing gives 0. The log shows whole MiB: 1048576 is 1024*1024, so
     * 3,500,000 bytes logs as 3.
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
     * Uses the same summing rule as getAttachmentDirSize, but on a path taken as given rather than
     * resolved under the notes folder. Null entries and merged record files are skipped, and a
     * missing path, a non-directory or an empty listing returns 0.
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
     * Sort mode 0, which is also the default and the fallback when preferences are null, selects
     * modifyTime. Any other stored value selects createTime. A null note or context logs and
     * returns 0.
     */
    public static long getSortTime(EntityNoteBean note, Context context) {
        long sortTime = 0;
        if (note != null) {
            if (context != null) {
                SharedPreferences sharedPreferences = CommonUtils2.getAppContext(context).getSharedPreferences("notepad_sp", 0);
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

    /**
     * Returns whatever getBooleanResource reports for the "config_sms_capable" resource name with
     * the given package arguments.
     */
    private static boolean isSmsCapable(Context context) {
        return getBooleanResource(context, "config_sms_capable", "com.android.internal", "android");
    }

    /**
     * Clamps instead of throwing. An empty source, a negative bound or start > end gives "", and
     * bounds past the length are cut to the length. "hello",2,10 gives "llo", and "hello",7,9
     * clamps both bounds to 5 and gives "".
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
     * inJustDecodeBounds makes the decode read only the image header, so no pixel memory is
     * allocated. Width goes to slot 0 and height to slot 1, but only when the array has at least
     * two slots, and null data leaves the array untouched.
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
     * BigDecimal(double) keeps the exact binary value of each factor, so the product is rounded to
     * float only once at the end. NaN or infinite input makes the BigDecimal constructor throw
     * NumberFormatException, which yields 0.0f.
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
     * time fills the time-label attribute inside double quotes and timeInHtml becomes the
     * paragraph body with fixed 38% black text. Both strings are concatenated exactly as given.
     */
    public static String buildTimeDivHtml(String time, String timeInHtml) {
        return "<div class=\"time-normal\" time-label=\"" + time + "\"><p style=\"color: rgba(0, 0, 0, 0.38);\">" + timeInHtml + "</p></div>";
    }

    /**
     * A keyboard pushes up the bottom of the visible frame. With a 2400 px decor view and a 120 px
     * nav bar, a visible bottom of 1500 gives 1620 < 2400, so true; a bottom of 2280 gives 2400,
     * which is not less, so false.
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
     * The camera writes its result to a FileProvider URI for the temporary picture file under the
     * "com.hihonor.notepad" authority. The method returns false if no temp file is available,
     * shows a long toast when no camera app exists, and only logs when getUriForFile rejects a
     * file outside the configured roots.
     */
    public static boolean startImageCapture(Fragment fragment, int requestCode) {
        if (fragment == null) {
            return false;
        }
        try {
            if (FileUtils2.getTempPictureFileFromFragment(fragment) == null) {
                return false;
            }
            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            cameraIntent.putExtra("output", FileProvider.getUriForFile(fragment.getActivity(), "com.hihonor.notepad", FileUtils2.getTempPictureFileFromFragment(fragment)));
            CommonUtils2.startFragmentActivityForResult(fragment, cameraIntent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.Toast_EditNote_CamereUnable), 1).show();
            return false;
        } catch (IllegalArgumentException e1) {
            NotePadLog.warn("NotesUtils", "maybe Failed to find configured root that contains");
            return false;
        }
    }


    static float[] getClipDataFloats(ClipData clipData) {
        return getDragImageSize(clipData);
    }


    /**
     * Deletes the folder's direct children and then the folder itself, ignoring each delete
     * result. File.delete cannot remove a non-empty subdirectory, so the folder is only gone if
     * every child could be deleted.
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
     * Going through BigDecimal means NaN or infinity raises NumberFormatException and returns
     * 0.0f, whereas a plain cast would keep NaN.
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
     * Uses the title first, then the summary, and otherwise "". note must not be null.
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
     * Splits the name on "_". "a_b_c_d" has four parts, so true; "a_b_c_d_card" has five parts and
     * contains "_card", so true; "a_b_c_d_e" has five parts without "_card", so false.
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
     * Ends the app's own process right after logging, without running any lifecycle callbacks.
     */
    public static void killCurrentProcess() {
        NotePadLog.error("NotesUtils", " terminateProcess ");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    static String getFileNameFromUri(Context context, Uri uri) {
        return buildNewAttachmentName(context, uri);
    }

    /**
     * Applies the same one-level delete as deleteDirectory to each folder name. A null or empty
     * array does nothing.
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
     * Returns the stored "folderExpandStatusSet", or a new empty HashSet when the context, the
     * preferences or the key is missing. The SharedPreferences contract forbids modifying a set it
     * returns, so callers should copy it before making changes.
     */
    public static Set<String> getFolderExpandStatus(Context context) {
        Set<String> folderStatusList = new HashSet<>();
        if (context == null) {
            NotePadLog.info("NotesUtils", "getFolderStatusFromSp mContext is null or parameter is error.");
            return folderStatusList;
        }
        SharedPreferences sharedPreferences = CommonUtils2.getNamedPreferences(context, "notepad_sp");
        if (sharedPreferences == null) {
            NotePadLog.error("NotesUtils", "addNewFolderStatusToSp sharedPreferences is null.");
            return folderStatusList;
        }
        return sharedPreferences.getStringSet("folderExpandStatusSet", folderStatusList);
    }

    /**
     * Uses the title first. Next comes the summary with a leading two-character "√ " or "- "
     * marker removed, so "- buy milk" becomes "buy milk". In search mode a non-blank searchContent
     * comes next, and otherwise the result is "".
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
     * Two nulls count as equal, and exactly one null does not. For lists of the same size, each
     * element of the first must be contained in the second, so order is ignored and duplicates are
     * not counted: ["a","a"] against ["a","b"] returns true.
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
        for (String str1 : stringList1) {
            if (!stringList2.contains(str1)) {
                return false;
            }
        }


        return true;
    }

    /**
     * Nothing happens without a gallery package. With a non-empty URI, the intent targets that
     * package, carries read permission through flag 1 (FLAG_GRANT_READ_URI_PERMISSION) and passes
     * the URI string itself as the hash extra. With a null URI, a bare VIEW intent is started with
     * no package or data. Launch failures are logged and not rethrown.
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
            Intent it = new Intent("android.intent.action.VIEW");
            it.putExtra("view-as-uri-image", true);
            it.putExtra("view_from_notepad", true);
            if (image != null && !TextUtils.isEmpty(image.toString())) {
                it.setPackage(packageName);
                it.addFlags(1);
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
        } catch (IllegalArgumentException e1) {
            NotePadLog.warn("NotesUtils", "maybe Failed to find configured root that contains");
        } catch (SecurityException e2) {
            NotePadLog.warn("NotesUtils", "Permission Denial: starting Intent");
        }
    }

    static void runHandlerTask(Context context, Handler handler) {
        showUnsupportedPicDialog(context, handler);
    }

    /**
     * Deletes every file in the record folder whose name contains noteTitle as a substring.
     * Because String.contains("") is true, an empty title matches every file. Failed deletions are
     * only logged.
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
     * Empty input and malformed JSON both give an empty Optional. The JSON text "null" parses to
     * null and also gives an empty Optional.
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
     * Returns the first line that is non-blank after trimming, cut to 200 characters. If every
     * line is blank, the original text comes back unchanged, so "\n  \n" returns itself. A
     * trailing "\r" from CRLF text is removed by trim.
     */
    public static String getSummaryLine(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        for (String str : text.split("\n")) {
            str = str.trim();
            if (!TextUtils.isEmpty(str)) {
                if (str.length() > 200) {
                    return str.substring(0, 200);
                }
                return str;
            }
        }
        return text;
    }

    /**
     * The MIME type is looked up only for content and file schemes, and any other scheme keeps "".
     * The result is whatever hasValidText reports for that type.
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

    public static void viewImageInGallery(Activity context, File attachment, int requestCode, boolean isFromAppBar) {
        viewFileImageInGallery(context, attachment, null, requestCode, isFromAppBar);
    }

    /**
     * The column is added only when hasColumn reports it missing. The default clause is appended
     * only for a non-empty defaultValue. All parts are concatenated into the SQL text as given, so
     * defaultValue must already be an SQL literal such as 0 or 'x'.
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
     * Only an existing zero-length file is deleted, and the log is written only when deletion
     * succeeds.
     */
    public static void deleteEmptyFile(File file) {
        if (file != null && file.exists() && file.length() == 0 && file.delete()) {
            NotePadLog.info("NotesUtils", "deleteEmptyFile  delete size is 0 file: " + file.getName());
        }
    }

    /**
     * id appears twice, as the hid attribute and as the "cid:" image source, which ties the
     * drawing block to an attachment referenced by content ID.
     */
    public static String buildImageHtml(String id) {
        return "<div class=\"Nk h_n Ai\"><div class=\"Ni h_n\" void=\"1\" hid=\"" + id + "\" hcardtype=\"draw\" style=\"width: calc(100% - 18px); " + " flex: 1000 1000 auto;" + "\"><div spacer=\"1\" style=\"height: 0px; color: transparent; outline: none; position: absolute;\">" +
                "<br v=\"1\"></div><div class=\"\"><img src=\"cid:" + id + "\" style=\"width: 100%; z-index: 1; box-shadow: none; background-color: unset; height: auto; padding-top: 0px;\"></div></div></div>";
    }

    /**
     * data2 is parsed as page params with custom adapters for int arrays and page backgrounds, and
     * any parse exception is logged and skipped. The priority order is the smart cover title, then
     * the title, then the summary without marker stripping, then non-blank searchContent in search
     * mode, and finally "".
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
     * The checks run in order. An octet-stream type whose source starts with ".com.google.chrome"
     * is accepted. Any "image/" type is accepted unless it is HEIF on a device without HEIF
     * support or is SVG, so "image/png" gives true and "image/svg+xml" gives false. Other types
     * pass only as a content URI holding a JPEG.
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
            } else if (isContentUri(uri) && isJpegImage(uri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The file becomes a FileProvider URI, and read access is granted to the gallery package both
     * directly and through flag 1 on the intent. The file's hash is computed, and the time taken
     * is logged, before it goes out as an extra. getUriForFile throws IllegalArgumentException for
     * files outside the configured roots, and that exception is caught and logged.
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
            Intent it = new Intent("android.intent.action.VIEW");
            it.putExtra("view-as-uri-image", true);
            it.putExtra("view_from_notepad", true);
            if (image != null) {
                Uri imageUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", image);
                it.setPackage(packageName);
                context.grantUriPermission(packageName, imageUri, 1);
                it.addFlags(1);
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
        } catch (IllegalArgumentException e1) {
            NotePadLog.warn("NotesUtils", "maybe Failed to find configured root that contains");
        } catch (SecurityException e2) {
            NotePadLog.warn("NotesUtils", "Permission Denial: starting Intent");
        }
    }

    /**
     * Every picture record whose URI matches gets the new path, and then the handler, if any,
     * receives message 2. Once all pictures exist, the paths are joined with a trailing ";" each,
     * so "/a.jpg" and "/b.jpg" become "/a.jpg;/b.jpg;". The result is written synchronously with
     * commit.
     */
    private static void updateQuickNotePath(Context context, Uri uri, Handler handler, String string) {
        QuickNoteManager quickNoteManager = QuickNoteManager.getInstance(context);
        int size = quickNoteManager.getPictures().size();
        for (int i = 0; i < size; i++) {
            if (((AttachmentRecord) quickNoteManager.getPictures().get(i)).getUri() == uri) {
                ((AttachmentRecord) quickNoteManager.getPictures().get(i)).setPath(string);
            }
        }
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
        if (quickNoteManager.allPicturesExist() && context != null) {
            SharedPreferences.Editor locSharedPreferences = context.getSharedPreferences("QuickNoteManager", 0).edit();
            int mAttSize = quickNoteManager.getPictures().size();
            StringBuffer locPictureStr = new StringBuffer(16);
            for (int i2 = 0; i2 < mAttSize; i2++) {
                locPictureStr.append(((AttachmentRecord) quickNoteManager.getPictures().get(i2)).getPath()).append(";");
            }
            locSharedPreferences.putString("NewPicturePaths", locPictureStr.toString());
            locSharedPreferences.commit();
        }
    }

    /**
     * The target is the note's folder plus "/images", and it is handed to deleteFileTree with its
     * flag set to true. A null context does nothing.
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
     * Only names ending in "graffiti.jpg" or "draw.jpg" are parsed, and anything else returns 0. A
     * negative parsed index is also turned into 0, so "n_x_-2_draw.jpg" parses -2 and returns 0. A
     * null name throws NullPointerException.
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
        // underscores returns 0, and a non-numeric segment throws NumberFormatException.
        String elemIndex = splitIndex[1];
        int imageIndex = Integer.parseInt(elemIndex);
        if (imageIndex < 0) {
            return 0;
        }
        return imageIndex;
    }
}
