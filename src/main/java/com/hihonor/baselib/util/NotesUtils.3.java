/*
 * Static helpers for a notes editor that name files, locate cache folders and edit note content.
 * File names are built from a caller name, optional pixel size and the current time in
 * milliseconds. Cache folders sit under the context cache dir and are created on demand.
 * attachFirstAttachToNote builds an image path and passes it to appendAttachmentToContent and then
 * to appendAttachmentToHtml, which add an attachment element to the plain and HTML content. Other
 * helpers pick resize targets for images, match and bold search keywords, and hold a process-wide
 * cloud switch flag.
 */
package com.hihonor.baselib.util;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.AttachmentRecord;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notepad.notes.note.NoteElement;
import com.hihonor.notepad.notes.note.OldNotesRecyclerAdapter;
import com.hihonor.notepad.notes.ui.UriImage;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.list.NotesRecyclerAdapter;

import broadcast.LocalBroadcastHelper;
import config.ProductConfig;
import convert.NoteContentConverter;
import logging2.NotePadLog;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class NotesUtils {
    /**
     * The empty bytes array.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Short-side pixel target in getResizedImageBytes: portrait images get this as their width
     * target, others as their height target.
     */
    private static final int BITMAP_MAX_HEIGHT = 1024;

    /**
     * Base long-side target; getResizedImageBytes multiplies it by the aspect scale (1 up to 10),
     * giving 1920 to 19200.
     */
    private static final int OUTPUT_IMAGE_PX = 1920;

    /**
     * Widest input accepted by getResizedImageBytes for ordinary images; only the width is
     * compared, not the height.
     */
    private static final int MAX_INPUT_IMG_LEN = 10240;

    /**
     * Widest input accepted when image.isOfficeMind() is true, twice the ordinary limit.
     */
    private static final int MAX_INPUT_IMG_LEN_MIND = 20480;

    /**
     * Aspect ratios at or below this keep a scale of 1; only more elongated images get a larger
     * long-side target.
     */
    private static final float MIN_INPUT_IMG_RATIO = 2f;

    /**
     * Upper cap on the aspect scale, so a 1:50 strip is treated like a 1:10 one.
     */
    private static final int MAX_INPUT_IMG_RATIO = 10;

    /**
     * Process-wide flag, written only by setCloudSwitchStatus and read by getCloudSwitchStatus; it
     * starts false and is not persisted, so it resets when the process restarts.
     */
    private static boolean isCloudSwitchOpen = false;

    /**
     * build the original file name with the given extension
     */
    public static String buildOriginalFileName(CharSequence name, int width, int height, String extension) {
        // Produces name_width_height_millis_original.extension, e.g. "img", 100, 200, "png" gives
        // "img_100_200_<millis>_original.png"; the initial capacity of 16 only sizes the buffer,
        // which grows as needed.
        return new StringBuffer(16).append(name).append("_").append(width).append("_").append(height).append("_")
                .append(System.currentTimeMillis()).append("_original").append('.').append(extension).toString();
    }

    /*
     * Method to get content from intent
     */
    public static Bundle getIntentBundle(Intent intent, String key) {
        Bundle result = null;
        // Any exception while reading the extra is logged and null is returned, so callers must
        // handle null both for a null intent and for unreadable extras.
        try {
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
        NotePadLog.d("NotesUtils", "isExportFileManagerAvailable ProductConfig.getMagicSdkVersion = " + ProductConfig.getMagicSdkVersion());
        // The feature is on only when the SDK version reported by ProductConfig is at least 37.
        boolean result = ProductConfig.getMagicSdkVersion() >= 37;
        NotePadLog.d("NotesUtils", "isExportFileManagerAvailable: " + result);
        return result;
    }

    private static boolean selectMediaByType(Fragment fragment, int reqCode, String type, int maxSelectCount) {
        // A fragment that is not attached has no activity to start from or show a toast in, so
        // nothing is launched.
        if (fragment != null && fragment.isAdded()) {
            try {
                Intent intent = new Intent("android.intent.action.GET_CONTENT");

                String pkgName = PackageUtils.getGalleryPackageName(fragment.getActivity());
                Log.d("NotesUtils", "selectMediaByType: " + fragment.getActivity());
                Log.d("NotesUtils", "selectMediaByType: hjhjhjhj" + pkgName);
                // With no gallery package found, a short toast (duration 0 is Toast.LENGTH_SHORT)
                // is shown and the picker is not opened.
                if (TextUtils.isEmpty(pkgName)) {
                    Toast.makeText(fragment.getActivity(), R.string.Toast_run_galleryunable, 0).show();
                    return false;
                }
                NotePadLog.d("NotesUtils", "open the image");
                // Pinning the package sends the request to that gallery only, and the extras ask
                // it for several items up to maxSelectCount with URIs returned.
                intent.setPackage(pkgName);
                intent.setType(type);
                intent.putExtra("support-multipick-items", true);
                intent.putExtra("max-select-count", maxSelectCount);
                intent.putExtra("return-uris-for-multipick", true);
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                CommonUtils2.startActivityForResultSafe(fragment, intent, reqCode);
                // Returns false on every path, including a successful launch; the picked media
                // come back through the request code reqCode.
                return false;
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(fragment.getActivity(), R.string.Toast_run_galleryunable, 0).show();
                return false;
            }
        }
        return false;
    }

    /**
     * build the original jpg file name
     */
    public static String buildOriginalJpgFileName(CharSequence name, int width, int height) {
        // Same layout as buildOriginalFileName with the extension fixed, e.g. "a", 10, 20 gives
        // "a_10_20_<millis>_original.jpg".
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
        Bundle result = null;
        // Reads all extras at once; like getIntentBundle, an exception yields null after logging.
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
        // With no context the raw 48 is returned without dp conversion, so this value is not in
        // pixels like the others.
        if (context == null) {
            return 48;
        }
        // The large-screen branch and the fallback both return 48 dp converted to pixels.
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
        // True only for a non-null intent whose action exactly matches the widget action string; a
        // null action gives false.
        return (intent != null) && TextUtils.equals(intent.getAction(), "android.hihonor.intent.action.note.widget");
    }

    /**
     * Method to send broadcast message for Launcher Shortcuts.
     */
    public static void sendShortcutBroadcast(Context context, String action) {
        NotePadLog.d("NotesUtils", "ShortCuts send broadcast message,context: " + context);
        // The context is logged before this check; a null context or empty action sends nothing.
        if (context == null || TextUtils.isEmpty(action)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        // Sent through LocalBroadcastHelper, so only receivers registered with that provider get
        // it.
        LocalBroadcastHelper.getProvider(context).sendBroadcast(intent);
    }

    /**
     * build the file name of an imported file from its mime type
     */
    public static String buildImportFileName(String mimeType, String name) {
        // Both the MIME type and name must be non-empty, otherwise "" is returned; the extension
        // comes from MimeType.getFormatName, giving name_millis_import.format.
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
        if (context == null) {
            return null;
        }
        // Returns the cacheDir/record File even when mkdirs fails; the failure is only logged, so
        // callers writing here may still hit an I/O error.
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
        // Both branches return 48 dp in pixels; a null context gives the unconverted 48.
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
        if (TextUtils.isEmpty(elementJson)) {
            return false;
        }
        // Parses the JSON into an EditorElement; unparsable JSON gives null, treated as no table.
        ElementInfoBean.EditorElement element = JsonUtils2.fromJson(elementJson, ElementInfoBean.EditorElement.class);
        if (element == null) {
            return false;
        }
        List<String> checkEdit = element.getCheckEdit();
        if (com.hihonor.baselib.utils.CollectionUtils.isEmpty(checkEdit)) {
            return false;
        }
        // Matches any checkEdit entry that contains "table" anywhere as a substring, skipping null
        // entries.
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
        NotePadLog.d("NotesUtils", "setCloudSwitchStatus isCloudSwitchOpen " + cloudSwitchOpen);
        // Only updates the in-memory flag; nothing is saved, so it must be set again after a
        // process restart.
        isCloudSwitchOpen = cloudSwitchOpen;
    }

    /**
     * build the file name of an imported file with the given format
     */
    public static String buildImportFileNameWithFormat(String mimeType, String name, String format) {
        // The MIME type is only tested for emptiness here; the caller-given format is used as the
        // extension unchanged.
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
        // The parent note_recovery_backup folder is created first so that the named subfolder can
        // be made inside it; both failures are only logged.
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
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        // Text without a newline is handled by wrapInParagraph and never split.
        if (!text.contains("\n")) {
            return wrapInParagraph(text);
        }

        // String.split drops trailing empty pieces, so "a\nb\n" gives two paragraphs, "a" and "b",
        // while an inner blank line "a\n\nb" gives three, the middle one empty.
        String[] paragraphs = text.split("\n");
        StringBuilder htmlContent = new StringBuilder();
        for (String paragraph : paragraphs) {
            // Each piece is inserted as is, inside the same p/h-text/font wrapper, with no
            // escaping of markup characters.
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
        if (context == null) {
            NotePadLog.w("NotesUtils", "isIntelligentVersionChange context is null");
            return true;
        }
        // The installed version code of the lens package is compared with the value saved under
        // "com.hihonor.lens.versionCode" in the "common" preferences.
        long lensVersionCode = CommonUtils2.getPackageVersionCode(context, "com.hihonor.lens");
        NotePadLog.d("NotesUtils", "isIntelligentVersionChange lensVersionCode: " + lensVersionCode);
        final SharedPreferences sharedPreferences = CommonUtils2.getAppContext(context).
                getSharedPreferences("common", Context.MODE_PRIVATE);
        // A missing context or preferences object is reported as a change, so callers lean toward
        // refreshing.
        if (sharedPreferences == null) {
            NotePadLog.w("NotesUtils", "isIntelligentVersionChange sp is null.");
            return true;
        }
        // An absent key reads as 0, so the first check after install reports a change unless the
        // version code is also 0; this method only reads the key and never writes it.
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
        if (note == null || context == null) {
            NotePadLog.w("NotesUtils", "Get default title but note is null.");
            return "";
        }
        String defaultTitle;
        // The record title is used only when the note has a recording (hasRecord == 1) and no
        // first attachment; every other note, with or without a recording, gets the image title.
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
        // Gives name_millis_mixture.pdf, e.g. "doc" gives "doc_<millis>_mixture.pdf".
        return new StringBuffer(16).append(name).append("_").append(System.currentTimeMillis()).append("_")
                .append("mixture").append(".pdf").toString();
    }

    /**
     * get the drag cache directory
     */
    public static File getDragCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        // Like the other cache helpers, the File is returned even if mkdirs fails; only a null
        // context returns null.
        File file = new File(context.getCacheDir(), "/drag/");
        if (!file.exists() && !file.mkdirs()) {
            NotePadLog.e("NotesUtils", "drag File cache dir mk failed");
        }
        return file;
    }

    private static boolean getBooleanResource(Context context, String id, String defPackage, String specPackage) {
        if (context == null) {
            return false;
        }
        boolean ret;
        try {
            Resources res = context.getResources();
            // The bool is looked up in defPackage first and in specPackage only when it is not
            // found there.
            int identifier = res.getIdentifier(id, "bool", defPackage);
            if (identifier > 0) {
                ret = res.getBoolean(identifier);
            } else {
                identifier = res.getIdentifier(id, "bool", specPackage);
                // When neither package defines the id, the result defaults to true, as it does on
                // NotFoundException.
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
        note.setContent(contentBuilder.toString());
    }

    /**
     * build the thumbnail file name
     */
    public static String buildThumbnailFileName(CharSequence name, int width, int height) {
        // Gives name_width_height_millis_thumbnail.jpg, e.g. "p", 64, 48 gives
        // "p_64_48_<millis>_thumbnail.jpg".
        return new StringBuffer(16).append(name).append("_").append(width).append("_").append(height).append("_")
                .append(System.currentTimeMillis()).append("_thumbnail.jpg").toString();
    }

    /**
     * get the preview cache directory
     */
    public static File getPreviewCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        // Same pattern as the other cache folders, under cacheDir/preview.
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
        NotePadLog.d("NotesUtils", "getResizeImageBytes");
        if (context == null || image == null || uri == null) {
            return EMPTY_BYTES;
        }
        int width = image.getWidth();
        int height = image.getHeight();

        // Images flagged by isOfficeMind may be up to 20480 pixels wide, all others up to 10240; a
        // wider image yields EMPTY_BYTES and is not resized.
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
        // A zero width or height skips the ratio step and keeps a scale of 1.
        if (height != 0 && width != 0) {
            float imageRatio;
            // The ratio is always long side over short side, so it is at least 1 whatever the
            // orientation.
            if (height > width) {
                imageRatio = (float) height / (float) width;
            } else {
                imageRatio = (float) width / (float) height;
            }
            // Ratios above 2 scale by the ratio itself, capped at 10; e.g. ratio 4 gives 4, ratio
            // 25 gives 10, ratio 1.5 stays 1.
            if (Float.compare(imageRatio, MIN_INPUT_IMG_RATIO) > 0) {
                imageScale = MAX_INPUT_IMG_RATIO;
                if (!(imageRatio >= MAX_INPUT_IMG_RATIO)) {
                    NotePadLog.w("NotesUtils", "getResizeImageBytes set height Scale default 1.");
                    imageScale = imageRatio;
                }
            }
        }
        // Long-side target: 1920 times the scale, e.g. ratio 4 gives 7680; since the scale is at
        // least 1 this is at least 1920.
        int heightScale = (int) (imageScale * OUTPUT_IMAGE_PX);
        int widthScale;
        // heightScale is at least 1920, so it is never 1024 and always above it, and the test
        // reduces to height > width. A 1000x4000 portrait keeps height 7680 and width 1024; a
        // 3000x1000 landscape takes the else branch, width 5760 and height 1024.
        if (heightScale != BITMAP_MAX_HEIGHT && (height > width) == (heightScale > BITMAP_MAX_HEIGHT)) {
            widthScale = BITMAP_MAX_HEIGHT;
        } else {
            widthScale = heightScale;
            heightScale = BITMAP_MAX_HEIGHT;
        }
        // The targets are passed as heightScale then widthScale, together with the image's own
        // size and content type; the returned bytes come straight from
        // UriImage.getResizedImageData.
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
        // Only existing HTML ending in "</note>" is extended: the text before the first "</note>"
        // is kept and the block appended, e.g. "<note>X</note>" becomes "<note>X<element
        // type=\"Attachment\">path</element><element type=\"Text\"><br></element></note>".
        if (!TextUtils.isEmpty(htmlInput) && htmlInput.endsWith(end)) {
            String[] array = htmlInput.split(end);
            htmlString = new StringBuffer(array[0]).append(toAppendHtmlBuffer).toString();
        }
        // Empty HTML starts a new "<note>" document; non-empty HTML without the closing tag leaves
        // htmlString null, and null is stored as the note's HTML.
        String tmpString = (TextUtils.isEmpty(htmlInput)) ?
                new StringBuffer(64).append("<note>").append(toAppendHtmlBuffer).toString() : htmlString;
        note.setHtmlContent(tmpString);
    }

    /**
     * build the video file name
     */
    public static String buildVideoFileName(CharSequence name) {
        // Gives name_millis.mp4 with no size part, e.g. "clip" gives "clip_<millis>.mp4".
        return new StringBuffer(16).append(name).append("_").append(System.currentTimeMillis()).append(".mp4")
                .toString();
    }

    /**
     * get the cloud switch status
     */
    public static boolean getCloudSwitchStatus() {
        NotePadLog.d("NotesUtils", "getCloudSwitchStatus sCloudSwitchStatus " + isCloudSwitchOpen);
        return isCloudSwitchOpen;
    }

    private static String resolveImageData(Context context, int[] imgWidthHeight, byte[] dataBytes, AttachmentRecord attach) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decoding bounds only reads the header into outWidth and outHeight without allocating
        // pixels; a failed decode leaves them non-positive.
        opts.inJustDecodeBounds = true;
        CommonUtils2.decodeByteArrayWide(dataBytes, 0, dataBytes.length, opts);
        // The caller's array receives the size, so it needs at least two slots: [0] is width and
        // [1] is height.
        imgWidthHeight[0] = opts.outWidth;
        imgWidthHeight[1] = opts.outHeight;
        // Bytes are saved only when both sides are positive, under a file name built from the
        // attachment id and size; otherwise null is returned and nothing is written.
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
        if (uImage == null) {
            return false;
        }
        String path = uImage.getSrc();
        if (path == null) {
            return false;
        }
        // Lowercasing with Locale.ENGLISH keeps the check free of locale rules (e.g. the Turkish
        // dotless i), so ".JPG" and ".Jpeg" match too.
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
        if (TextUtils.isEmpty(titleContent) || com.hihonor.baselib.utils.CollectionUtils.isEmpty(noteContent)) {
            return "";
        }
        String keyWord = "";
        // Keywords are sorted longest first so that, at the same position, regex alternation tries
        // the longer one: "notes|note" on "my notes" matches "notes", not "note".
        String pattern = noteContent.stream()
                .sorted(Comparator.comparing(String::length).reversed())
                .filter(s -> !TextUtils.isEmpty(s))
                .map(s -> escapeRegex(foldCase(s)))
                .collect(Collectors.joining("|"));
        // Obtains a compiled regular expression pattern object.
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(foldCase(titleContent));
        if (matcher.find()) {
            // The match is found in the case-folded title, but the substring is taken from the
            // original title, which works only because foldCase keeps the length; the keyword
            // keeps the title's own case.
            keyWord = titleContent.substring(matcher.start(), matcher.end());
        }
        return keyWord;
    }

    private static String foldCase(String text) {
        // One char for one, so indexes in the folded text still fit the original text.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = Character.toLowerCase(text.charAt(i));
            // Final sigma becomes medial sigma, so a keyword and a title that differ only in which
            // sigma form they use still match.
            sb.append(ch == 'ς' ? 'σ' : ch);
        }
        return sb.toString();
    }

    /**
     * build the video snapshot file name
     */
    public static String buildVideoSnapshotFileName(CharSequence name, int width, int height) {
        // There is no underscore before "videosnapshot", giving e.g.
        // "v_640_480_<millis>videosnapshot.jpg".
        return new StringBuffer(16).append(name).append("_").append(width).append("_").append(height).append("_")
                .append(System.currentTimeMillis()).append("videosnapshot").append(".jpg").toString();
    }

    /**
     * get the collect center cache directory of a note
     */
    public static File getCollectCenterNoteDir(Context context, String noteId) {
        // A single leading "collctcenter" prefix is removed, so "collctcenter42" gives the folder
        // "42"; other ids are used unchanged.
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
        // Ratio of stable to current density; e.g. stable 480 and current 420 give about 1.14,
        // turning a 20 px radius into 22 px (the cast truncates), so the radius follows the stable
        // density even when the display size is changed.
        float densityRatio = DisplayMetrics.DENSITY_DEVICE_STABLE * 1.0F / context.getResources().getDisplayMetrics().densityDpi;
        return (int) (CommonUtils2.getThemeContext(context).getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_xsmal) * densityRatio);
    }

    /**
     * whether the adapter holds a note with the given id
     */
    public static boolean isNoteInOldAdapter(OldNotesRecyclerAdapter adapter, long id) {
        // Linear scan by numeric id; null entries are skipped and the first match ends the scan.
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
        if (context == null || note == null) {
            return;
        }
        // The first attachment name is treated as a file name inside the image folder; an empty
        // name leaves the note unchanged.
        String firstAttachUuid = note.getFirstAttachName();
        if (TextUtils.isEmpty(firstAttachUuid)) {
            return;
        }
        StringBuffer attachMentBuffer = new StringBuffer(64);
        // One buffer holding imageDir/name is given to both append calls, so the plain and HTML
        // content point at the same file; content is updated before HTML.
        attachMentBuffer.append(NotesUtils.getImageDir(context).getPath()).
                append("/").append(firstAttachUuid);
        appendAttachmentToContent(attachMentBuffer, note);
        appendAttachmentToHtml(attachMentBuffer, note);
    }

    /**
     * get the plain text of the bullet and text elements of a note content
     */
    public static String getPlainTextFromContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            // The stored content is first turned into element form, then split on the "<>><><<<"
            // separator used by appendAttachmentToContent.
            String elementContent = NoteContentConverter.toElementContent(content);
            if (!TextUtils.isEmpty(elementContent)) {
                String[] elements = elementContent.split("<>><><<<");
                // A string made up only of separators splits into no elements; that case and an
                // empty conversion return the original content unchanged.
                if (elements.length != 0) {
                    StringBuilder builder = new StringBuilder();
                    for (String element : elements) {
                        // A Bullet element needs more than 8 characters and its first 8 are
                        // skipped, the 7-character "Bullet|" prefix and the one character after
                        // it.
                        if (element.startsWith("Bullet|") && element.length() > 8) {
                            builder.append(safeSubstring(element, 8, element.length()));
                            builder.append("\n");
                        }
                        // A Text element loses its 5-character "Text|" prefix, e.g. "Text|hello"
                        // adds "hello\n"; Attachment and other element types add nothing.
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
        if (context == null) {
            return null;
        }
        // Parent folder for getCollectCenterNoteDir; a null context returns null here.
        File file = new File(context.getCacheDir(), "/collectCenter/");
        if (!file.exists() && !file.mkdirs()) {
            NotePadLog.e("NotesUtils", "collectCenter note cache dir cache dir mk failed");
        }
        return file;
    }

    /**
     * get the file to save a screenshot image to, creating it if needed
     */
    public static File getScreenShotImgSaveFile(Context context, String name, String dirName) {
        // mkdir creates only the last folder, so the screenshot root folder must already exist for
        // this to succeed.
        File screenShotDir = new File(getScreenShotRootDir(context), dirName);
        if (!screenShotDir.exists()) {
            screenShotDir.mkdir();
        }
        File dataName = new File(screenShotDir, name);
        // An empty file is created so that callers get an existing target; on IOException it is
        // only logged and the File is still returned.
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
        if (adapter != null && adapter.getDatas() != null) {
            Iterator<EntityNoteBean> iterator = adapter.getDatas().iterator();
            while (iterator.hasNext()) {
                // Matching is by uuid with TextUtils.equals, so a null uuid matches a note whose
                // uuid is also null; null entries are skipped.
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
        // Only the first case-sensitive match in content is styled, and its indexes are used in
        // spannableStr, so both texts must line up; a span past the end of spannableStr makes
        // setSpan throw.
        final int beginIndex = content.indexOf(searchKeyWords);
        if (beginIndex < 0) {
            NotePadLog.d("NotesUtils", "setKeyWordsBold : index is illegality");
            return;
        }
        // The span reads the theme's primary text color each time it is drawn, so it follows theme
        // changes; it also fakes bold and removes underline.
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
        // A second span on the same range sets the medium font family, on top of the color and
        // weight from the first span.
        spannableStr.setSpan(new TypefaceSpan("?androidhnext:attr/textFontFamilyMedium"),
                beginIndex, beginIndex + searchKeyWords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
