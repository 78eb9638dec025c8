/*
 * Static helpers for the notepad app cover navigation back to the main list, row-existence
 * queries, note file and directory paths, and thumbnail generation. Other helpers build HTML
 * fragments and image names and format colours and durations. The nested ResizeImageRunnable takes
 * the items of a drag or a list of picked URIs and turns each image into resized bytes. It reports
 * each result, OCR text or failure back through the Handler and listener held in its
 * TransferParams. Most of its paths end by sending an empty message whose what is the params'
 * index, so the handler can count finished items.
 */
package com.hihonor.baselib.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.Toast;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.baselib.animation.SpringAnimationSupport;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.richedit.ForegroudColorSearchSpan;
import com.hihonor.notepad.notes.richedit.helper.TabSpanHelper;
import com.hihonor.notepad.notes.ui.UriImage;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class NotesUtils {
    /**
     * Read once when the class loads, with an empty string when the system property is not set.
     */
    private static final String oemName = SystemPropertiesEx.get("msc.sys.oemName", "");

    /**
     * Shared zero-length array, so callers can return or compare an empty result without
     * allocating.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    private static String[] SVG_MIME_TYPES = new String[]{"image/svg+xml"};

    private static boolean isCloudSwitchOpen = false;

    /**
     * Does nothing when activity is null; otherwise it leaves the current screen and goes back to
     * NotePadActivity.
     */
    public static void returnToNotePad(Activity activity) {
        if (activity == null) {
            return;
        }
        // The navigation position is saved as 0 before the new activity starts, so NotePadActivity
        // can read it when it opens.
        saveNavPosition(activity, 0);
        Intent intent = new Intent(activity, NotePadActivity.class);
        intent.setFlags(67108864);
        CommonUtils2.startActivitySafely(activity, intent);
        // Finished only after the start request, so the activity's context is still usable for
        // startActivitySafely.
        activity.finish();
    }

    /**
     * Builds "SELECT column FROM table WHERE where", with args binding any placeholders in where,
     * and is true only when the query returns at least one row.
     */
    public static boolean rowExists(SQLiteDatabase db, String table, String column, String where, String[] args) {
        Cursor cursor = null;
        String strSql = null;
        try {
            strSql = new StringBuilder(64).append("SELECT ")
                    .append(column).append(" FROM ").append(table).append(" WHERE ").append(where).toString();
            // A null database gives false after the SQL text has been built but before any query
            // runs.
            if (db == null) {
                return false;
            }
            cursor = db.rawQuery(strSql, args);
            if (cursor == null) {
                return false;
            }
            // moveToFirst is false for an empty result, which is how "no row" becomes false.
            return cursor.moveToFirst();
        } catch (SQLException sqle) {
            NotePadLog.error("NotesUtils", "checkTodoTagsExists SQLException");
            return false;
        } finally {
            // Runs on every return path, including the early ones, so the cursor is closed even
            // after a false result or an SQLException.
            IoUtils2.closeQuietly(cursor);
        }
    }

    /**
     * Cuts at the last dot, so "a.b.txt" gives "a.b", "noext" is returned whole, ".hidden" gives
     * "", and null or empty input gives "".
     */
    public static String removeExtension(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }

        int extensionPos = filename.lastIndexOf('.');
        return extensionPos > -1 ? filename.substring(0, extensionPos) : filename;
    }

    public static File getImageDir(Context context) {
        // The directory is made to exist first, so callers receive a path that can be written to
        // at once.
        ensureImageFileDirExists(context);
        String imageDirName = CommonUtils2.getAppDataPath(context);
        return new File(imageDirName, "/images/");
    }


    /**
     * Sums the sizes of files directly inside the note's sub-directory and does not recurse; a
     * missing, non-directory or empty folder gives 0.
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
            // Matches ".pdf" anywhere in the name, not only as the ending, and leaves out any file
            // whose name contains "mixture".
            if (f != null && f.getName().contains(".pdf") && !f.getName().contains("mixture")) {
                totalFileLength += f.length();
            }
        }
        return totalFileLength;
    }

    public static void showNoteLockedToast(Activity activity) {
        if (activity == null) {
            NotePadLog.error("NotesUtils", "notesLockedToast activity is null");
            return;
        }
        // A data show type of 2 selects the message formatted with the locked-folder name and
        // returns before the other two messages are considered.
        if (com.hihonor.baselib.fusionauth.LockedPreferenceUtils
                .getDataShowType(HnNotePadApplication.getAppContext()) == 2) {
            Toast.makeText(activity, String.format(activity.getResources().getString(R.string.note_locked_view_toast),
                    activity.getResources().getString(R.string.folder_name_locked_note)),Toast.LENGTH_SHORT).show();
            return;
        }
        // Otherwise the static featureState picks the message: 0 shows one string and every other
        // value shows the other.
        if (feature.AsrFeatureChecker.featureState == 0) {
            Toast.makeText(activity, R.string.notepad_note_locked, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.notepad_note_safe_lock_added, Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Only a SpannableStringBuilder is changed in place; any other CharSequence, or an empty one,
     * is left as it is.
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
     * Seconds are truncated by toSeconds and then split into parts, so 3725 seconds gives 1 hour,
     * 2 minutes and 5 seconds, "1:02:05", while 125 seconds gives "02:05".
     */
    public static String formatDuration(long duration, TimeUnit unit) {
        int totalSeconds = (int)unit.toSeconds(duration);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        // The hours field appears only when it is non-zero, and then it has no zero padding.
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Returns {width, height} only for a clip whose label is "drag_note_pad_attachment" and whose
     * extras hold both size strings; any other case gives null.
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
            // Float.valueOf throws NumberFormatException if either extra is not numeric text.
            return new float[]{Float.valueOf(widthStr), Float.valueOf(heightStr)};
        }
        return null;
    }

    public static String generateNoteUuid() {
        // A random UUID with each '-' replaced by '$', so the value keeps 36 characters with four
        // '$' signs.
        return UUID.randomUUID().toString().replace("-", "$");
    }

    /**
     * Forwards the intent only when its extras name "com.hihonor.assistant" under
     * EXTRA_COMPONENT_NAME; null input, missing extras or any other value only logs and returns.
     */
    public static void openYoYoAssistant(Activity activity, Intent intent) {
        NotePadLog.info("NotesUtils", "openYoYoAssistant");
        if (activity == null || intent == null) {
            NotePadLog.warn("NotesUtils", "openYoYoAssistant activity or intent is null");
            return;
        }
        Bundle extras = IntentUtils.getIntentExtras(intent);
        if (extras == null) {
            NotePadLog.warn("NotesUtils", "openYoYoAssistant: extras is null");
            return;
        }
        String componentPackage = IntentUtils.getStringExtra(extras, Intent.EXTRA_COMPONENT_NAME, "");
        if (!TextUtils.equals(componentPackage, "com.hihonor.assistant")) {
            NotePadLog.info("NotesUtils", "not support export assistant package");
            return;
        }
        // The current screen is finished before the intent starts; an editor closes through its
        // own finish method, any other activity through finish.
        if (activity instanceof NoteEditorActivity) {
            NoteEditorActivity noteEditorActivity = (NoteEditorActivity) activity;
            noteEditorActivity.finishNoteEditorActivity(false);
            // The editor's identity is added as "isMirrorAnnotation" only on devices where spring
            // animation is not supported.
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
        // Null gives 0; otherwise the result is 100 when the full-quality JPEG fits, or else 90,
        // 80 or 70, with 70 returned even if the file is still too large.
        int sourceQuality = 100;
        if (bitmap == null) {
            return 0;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        byte[] byteArray = output.toByteArray();
        // The byte count is divided by 1024 twice as integers, so the loop continues while the
        // data is above 5120 KB. The compressed bytes are only measured, and the caller receives
        // just the quality.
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
     * Decodes the file scaled between the given pixel bounds and writes it to the thumbnail path
     * for thumbnailName. Being static synchronized, it shares the class lock with
     * generateThumbnailWithOption, so thumbnails are written one at a time.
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

    public static String buildSnapshotImageTag(String imageName) {
        // The "cid:" source refers to an attached image by its name, and the tag's height is
        // fixed.
        return "<img class=\"snapshot\" src=\"cid:" + imageName + "\" style=\"height: 250.4px;\">";
    }

    public static String generateRandomKey() {
        // Built exactly like generateNoteUuid: a random UUID with '$' in place of each '-'.
        return UUID.randomUUID().toString().replace("-", "$");
    }

    /**
     * Rewrites any colour that Color.parseColor accepts as a lowercase ARGB hex string, so "red"
     * gives "#ffff0000". Null, empty or unparseable input is returned unchanged.
     */
    public static String normalizeColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return color;
        }
        try {
            int colorInt = Color.parseColor(color);
            String hexColor = "#"+Integer.toHexString(Color.argb(
                    Color.alpha(colorInt),Color.red(colorInt),Color.green(colorInt),Color.blue(colorInt)));
            return hexColor;
        } catch (IllegalArgumentException e) {
            NotePadLog.warn("NotesUtils", "getColor format exception");
            return color;
        }
    }

    /**
     * Joins the name, size and current time, so "photo", 100 and 200 give
     * "photo_100_200_<millis>back.jpg". The timestamp is followed directly by "back.jpg", with no
     * separator between them.
     */
    public static String buildBackImageName(CharSequence fileName, int width, int height) {
        return new StringBuffer(16)
                .append(fileName).append("_").append(width)
                .append("_").append(height).append("_")
                .append(System.currentTimeMillis())
                .append("back.jpg").toString();
    }

    /**
     * Same as generateThumbnail except for the decoder, which also receives the longSpread flag;
     * the same class lock orders the writes.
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
     * The image name appears twice in the markup: as the hid attribute of the wrapper and as the
     * "cid:" source of the img.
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
     * Creates one directory level named videoName under the notes directory and an empty file
     * named uuid inside it. The File is returned even when creation failed, so it may not exist on
     * disk.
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
     * Reads the last path segment as a number, so a URI ending in "/42" gives 42. Null, opaque or
     * non-numeric URIs give defaultValue.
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
     * Receives dragged content that is not an image: text through dragText, and a single-element
     * URI list per supported file through dragFile.
     */
    public interface DragCallback {
        void dragFile(ArrayList<Uri> uris);

        void dragText(CharSequence text);
    }

    /**
     * In notifyResizeResult, setIsEntImg is called before onResizeResult on the handler's thread,
     * so the attachment is already known when the bytes arrive.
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
     * Handles either the items of a drag ClipData or the URIs and labels of a TransferParams, and
     * posts each result to the params' handler. A null params makes run log and return at once.
     */
    static class ResizeImageRunnable implements Runnable {
        private Context context;

        private boolean dragMode;

        private NotesUtils.DragCallback dragListener;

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
            // The original path decides the decoding path: non-HEIF images are read straight from
            // the URI.
            String originPath = NotesUtils.getOriginPath(context, uri);
            UriImage uriImage;
            if (!HeifUtils.isHeifImage(originPath)) {
                uriImage = new UriImage(context, uri);
            } else {
                NotePadLog.info("NotesUtils", "isHeifFormatImage");
                // Without a HEIF decoder, the handler task is run and null is returned, so the
                // caller shows a toast and reports the failure.
                if (!HeifUtils.isHeifDecoderAvailable()) {
                    NotesUtils.runHandlerTask(context, resizeParams.getHandler());
                    return null;
                }
                // Starts at -1 so that an IOException counts as a failed conversion. Only 0 means
                // the JPEG was written to srcPath.
                int result = -1;
                try {
                    result = HeifUtils.convertHeifToJpeg(originPath, srcPath);
                } catch (IOException e) {
                    NotePadLog.error("NotesUtils", "IOException");
                }
                // A failed conversion falls back to the original URI, while a success reads the
                // converted file. A success with a null src gives null.
                if (result != 0) {
                    uriImage = new UriImage(context, uri);
                } else if (src != null) {
                    uriImage = new UriImage(context, Uri.fromFile(src));
                } else {
                    uriImage = null;
                }
            }
            // The params' cancelled and ready flags are copied onto the image before it is
            // returned.
            if (uriImage != null && resizeParams != null) {
                uriImage.setSmartValvoNo(resizeParams.isCancelled());
                uriImage.setOfficeMind(resizeParams.isReady());
            }
            return uriImage;
        }

        private void resizeAndSaveImage(int[] imageSize, Uri uri, String label, float[] dragImageSize) {
            // The path is both the target for HEIF conversion and the file behind any converted
            // image; an empty path stops with a toast and a failure notice.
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
            // Unsupported images trigger the handler task and a failure notice, and never reach
            // resizing.
            if (!NotesUtils.isImageSupported(uriImage)) {
                NotesUtils.runHandlerTask(context, resizeParams.getHandler());
                notifyFailure();
                return;
            }
            Uri resizeUri = uriImage.getUri();
            byte[] data = NotesUtils.getResizedImageBytes(context, uriImage, resizeUri);
            // Fills imageSize in place with the size decoded from the resized bytes.
            NotesUtils.decodeImageSize(context, data, imageSize);
            EntityAttach ent = null;
            String imgUri = uri.toString();
            EntityAttach entAttach = AppDatabase.getDatabase().attachDao().getAttachByUri(imgUri);
            // If the URI already belongs to an attachment, the attachments sharing its uuid are
            // scanned, and the first with attachType 13 is passed on with the result.
            if (entAttach != null) {
                List<EntityAttach> tabrecords = AppDatabase.getDatabase().attachDao().getAttachesByUuid(entAttach.uuid);
                for (EntityAttach record : tabrecords) {
                    if (record != null && record.attachType == 13) {
                        ent = record;
                        NotePadLog.info("NotesUtils", "deal with ent img from drag in thread.");
                        break;
                    }
                }
            }
            // A copy of imageSize is posted, because the array is reused for the next image before
            // the posted task runs.
            postResizeResult(imageSize.clone(), data, label, uri, ent, dragImageSize);
        }

        /**
         * Joins the labels with line separators on the handler's thread, so ["a", "b"] becomes "a"
         * and "b" on separate lines. A null list gives "", and nothing is posted without a handler
         * or callback.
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
            // The size is taken before posting; the lambda reads the list itself later, when it
            // runs.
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
         * Signals that the item at this index has finished, whatever its outcome.
         */
        private void notifyComplete() {
            resizeParams.getHandler().sendEmptyMessage(resizeParams.getIndex());
        }

        private void notifyResizeResult(byte[] data, EntityAttach ent, int[] imageSize, String label,
                                          Uri uri, float[] dragImageSize) {
            // Empty bytes show a save-failure toast and null bytes are only logged; both are still
            // passed on to the callback.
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
         * Posts the completion signal rather than sending it directly. When there is no handler,
         * no signal is sent at all.
         */
        private void notifyFailure() {
            if (resizeParams.getHandler() == null) {
                return;
            }
            resizeParams.getHandler().post(this::notifyComplete);
        }

        private void postResizeResult(int[] imageSize, byte[] data, String label,
                                        Uri uri, EntityAttach ent, float[] imageScopeSize) {
            // With no handler or no callback, nothing is posted and no completion message is sent
            // for this image.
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
         * Posted to the main looper so the toast can be requested from any thread; a null context
         * shows nothing.
         */
        private void showImageNotAvailableToast(Context context) {
            if (context != null) {
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(context, R.string.Toast_EditNote_PictureNotAvailable, Toast.LENGTH_SHORT).show());
            }
        }

        @Override
        public void run() {
            // One two-element size array is shared by all images in this run.
            int[] imageSize = new int[2];
            if (resizeParams == null) {
                NotePadLog.error("NotesUtils", "mResizeImageParams is null");
                return;
            }
            int count = 0;
            if (dragMode) {
                ClipData clipData = resizeParams.getClipData();
                // Drag mode expects getClipData to be non-null.
                count = clipData.getItemCount();
                float[] clipDataFloats = NotesUtils.getClipDataFloats(clipData);
                for (int i = 0; i < count; ++i) {
                    ClipData.Item item = clipData.getItemAt(i);
                    if (item == null) {
                        continue;
                    }
                    CharSequence text = item.getText();
                    if (text != null) {
                        if (dragListener != null && resizeParams.getHandler() != null) {
                            // With multiple items, text is not handed to dragText, but its
                            // completion message is still sent.
                            if (!resizeParams.isMultiple()) {
                                dragListener.dragText(text);
                            }
                            resizeParams.getHandler().sendEmptyMessage(resizeParams.getIndex());
                        } else {
                            notifyFailure();
                        }
                    } else {
                        Uri uri = item.getUri();
                        if (uri != null) {
                            // A supported image is resized and reported, while any other URI is
                            // tried as a file. Items with neither text nor a URI send no
                            // completion message.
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
                // When there are no URIs but there are labels, only the joined OCR text is posted
                // and no image is processed.
                if (count == 0 && labelSize != 0) {
                    postOcrText(ocrTextList);
                    NotePadLog.info("NotesUtils", "handle Only Text");
                    return;
                }
                NotePadLog.info("NotesUtils", "ResizeImageRunnable handleImageUri");
                for (int i = 0; i < count; ++i) {
                    String label = "";
                    // Labels are matched to URIs by index, so a non-empty label list must have at
                    // least as many entries as uriList.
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
}
