/*
 * Builds Android share intents for note text, images, audio and video, and launches a chooser for
 * them. startHnShareByType and convertToShareUriWithoutGraffiti copy source files into the app
 * cache through copyFile, which names them via getShareFileTitle and returns FileProvider URIs.
 * setSpecialUriPermission grants read access on those URIs, and startHnShare then resolves
 * targets, wraps them as LabeledIntent entries and opens the chooser. shareTextToApp instead
 * gathers title and recognised speech text, turns the note HTML into plain text in a converter
 * callback, and hands the result to filterApp followed by startActivityFilter. The rest looks up
 * MediaStore ids, derives PDF titles, records share types in JSON and checks what a note contains.
 */
package com.hihonor.notepad.notes.note.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.util.HtmlConverter;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.NoteManager;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.handwriting.GraffitiManager;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.share.WebShareActivity;
import com.hihonor.notes.share.ShareData;

import logging2.NotePadLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {
    public static final String TAG = "ShareUtils";
    public static final String IMG_NAME_SPLIT = "_";
    public static final String CONTENT_TYPE_ONLY_TEXT = "text/plain";
    public static final String CONTENT_TYPE_ONLY_ATTAHMENT = "image/jpeg";
    public static final String CONTENT_TYPE_TEXT_ATTAHMENT = "*/*";
    public static final String CONTENT_TYPE_EMAIL = "message/rfc822";
    public static final String CONTENT_TYPE_AUDIO = "audio/*";
    public static final String INTENT_HNNOTEPAD_HTML = "hnnotepad_html";
    public static final String INTENT_HNNOTEPAD_ATTACHMENT = "hnnotepad_extra_attachment";
    public static final String INTENT_EXT_NEED_RESIZE = "is_need";
    public static final String EXT_URI = "imgUri";
    public static final String BACKGROUND_IMAGE_ID = "background_id";
    public static final String TITLE_HEIGHT = "title_heigth";
    public static final String AUDIO_PART_KEY_QUICKNOTE_RECORD = "_quicknote_record";
    public static final String FROM_ACTIVITY_SKETCH = "fromSketchActy";
    private static final String IMG_TAG = "<img style=\"width: 100%;height:auto;\" ";
    public static final String IS_HAS_PIC = "isHasPic";
    public static final String IS_HAS_GRAFFI = "isHasGraffi";
    public static final String IS_HAS_ADUIO = "isHasAudio";
    public static final String IS_HAS_TXT = "isHasTxt";
    public static final String IS_IMAGE_SHARE = "isImageShare";
    public static final String IS_DARK_THEM = "isDarkThem";
    public static final int LENTH_BEFOR_ONE = 1;
    public static final String PACKAGE_NAME_OF_HNSHARE = "com.hihonor.android.instantshare";
    private static final String EXTERNAL = "external";
    /**
     * Passed as the flags argument of queryIntentActivities, so no extra match flags are
     * requested.
     */
    private static final int FIND_ALL_APP = 0;
    /**
     * MediaStore Files collection on the external volume; getUriOfDB appends a row id to it to
     * form an item URI.
     */
    private static final Uri QUERYURI = MediaStore.Files.getContentUri(EXTERNAL);
    /**
     * Matches rows whose file path column equals the single selection argument exactly.
     */
    private static final String SELECTION = MediaStore.Files.FileColumns.DATA + " = ?";
    /**
     * getIdFromMediaStore reads the id by position, so _ID must stay the first column.
     */
    private static final String[] PROJECTION = {MediaStore.Files.FileColumns._ID,
        MediaStore.Files.FileColumns.MIME_TYPE,
        MediaStore.Files.FileColumns.MEDIA_TYPE};

    /**
     * Resolves every activity that can handle the intent and keeps a subset as labelled intents.
     * When excluded components are supported, only this app's own activities are kept, and
     * startActivityFilter later hides them in the chooser. Otherwise it keeps targets that are not
     * email packages, not this app and not the instant-share package. The same intent object is
     * retargeted with setComponent on each pass before being wrapped.
     */
    public static List<LabeledIntent> filterApp(Context context, Intent intent) {
        // 获取PackageManager
        PackageManager packageManager = context.getPackageManager();
        // 查找所有应用
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, FIND_ALL_APP);
        // The capacity of 10 is only an initial size; the list grows past it.
        List<LabeledIntent> list = new ArrayList<LabeledIntent>(10);
        String packageName;
        for (ResolveInfo info : resolveInfo) {
            packageName = info.activityInfo.packageName;// 获取包名
            boolean contains;
            if (HnNotePadApplication.isExcludeComponentsSupported()) {
                contains = packageName.contains(context.getPackageName());
            } else {
                // Despite its name, this flag is true when the package is not an email package.
                boolean isEmailPackage = !PackageUtils.isEmailPackage(packageName);
                boolean notNotepad = !packageName.contains(context.getPackageName());
                boolean otherApp = isEmailPackage && notNotepad;
                boolean notInstantShare = !packageName.contains(PACKAGE_NAME_OF_HNSHARE);
                contains = notInstantShare && otherApp;
            }
            // Here contains means the resolved activity is kept as a labelled entry for the
            // chooser.
            if (contains) {
                intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                CommonUtils2.setSafetyFlag(intent);
                list.add(new LabeledIntent(intent, packageName, info.loadLabel(packageManager), info.icon));
            }
        }
        return list;
    }

    /**
     * Turns the labelled list into a chooser and starts it, and does nothing for a null or empty
     * list. It reverses the caller's list in place, and in the fallback branch it also removes the
     * first entry from it.
     */
    public static void startActivityFilter(Context context, List<LabeledIntent> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        Collections.reverse(list);
        Intent intent;
        // In this mode the listed components are the ones to hide, so clearing the first intent's
        // component lets the chooser resolve all matching targets itself.
        if (HnNotePadApplication.isExcludeComponentsSupported()) {
            ComponentName[] componentName = new ComponentName[list.size()];
            for (int i = 0; i < list.size(); i++) {
                componentName[i] = list.get(i).getComponent();
            }
            Intent firstIntent = list.get(0);
            firstIntent.setComponent(null);
            intent = Intent.createChooser(firstIntent,
                context.getResources().getString(R.string.Dialog_NoteDetail_ShareTo));
            // Raw key of the platform extra that names chooser targets to leave out.
            intent.putExtra("android.intent.extra.EXCLUDE_COMPONENTS", componentName);
        } else {
            // Without exclusion support, the first entry after reversal becomes the chooser's base
            // intent and the remaining entries appear as extra initial targets.
            intent = Intent.createChooser(list.remove(0),
                context.getResources().getString(R.string.Dialog_NoteDetail_ShareTo));
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, list.toArray(new LabeledIntent[list.size()]));
        }
        // Only failures thrown while starting the chooser are caught here; they are logged, and
        // nothing is shown to the user.
        try {
            context.startActivity(intent);
        } catch (Resources.NotFoundException e) {
            NotePadLog.warn(TAG, "shareTxt resource not found");
        } catch (ActivityNotFoundException e) {
            NotePadLog.warn(TAG, "shareTxt Activity not found");
        }
    }

    /**
     * Defaults to showing only targets outside this app and the instant-share package.
     */
    private static void startHnShare(Context context, Intent intent) {
        startHnShare(context, intent, false);
    }

    /**
     * Builds a chooser from the activities that resolve the intent. When showShare is true, every
     * resolved target is kept, including this app and instant share. With no kept target, no
     * chooser starts.
     */
    private static void startHnShare(Context context, Intent intent, boolean showShare) {
        try {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfo = packageManager
                .queryIntentActivities(intent, FIND_ALL_APP);
            List<LabeledIntent> list = new ArrayList<>();
            for (ResolveInfo info : resolveInfo) {
                String packageName = info.activityInfo.packageName;
                if ((!packageName.contains(context.getPackageName())
                    && !packageName.contains(PACKAGE_NAME_OF_HNSHARE)) || showShare) {
                    intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                    CommonUtils2.setSafetyFlag(intent);
                    list.add(new LabeledIntent(intent, packageName, info.loadLabel(packageManager), info.icon));
                }
            }
            if (list.size() > 0) {
                // Reversal sets which target becomes the chooser's base intent; the rest go into
                // EXTRA_INITIAL_INTENTS.
                Collections.reverse(list);
                Intent chooserIntent = Intent.createChooser(list.remove(0),
                    context.getResources().getString(R.string.Dialog_NoteDetail_ShareTo));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, list.toArray(new LabeledIntent[list.size()]));
                CommonUtils2.startActivitySafely(context, chooserIntent);
            }
        } catch (Resources.NotFoundException e) {
            NotePadLog.error(TAG, "start hn share by type not found error");
        }
    }

    public static void startHnShareByType(Context context, String type, ArrayList<String> paths) {
        if (context == null || TextUtils.isEmpty(type)) {
            NotePadLog.error(TAG, "start hn share by type context or type is null");
            return;
        }
        int size = paths.size();
        if (size == 0) {
            NotePadLog.error(TAG, "start hn share by type path is null");
            return;
        }
        ArrayList<Uri> sendUri = new ArrayList<Uri>();
        for (int i = 0; i < size; i++) {
            File imageFile = new File(paths.get(i));
            Uri uri;
            if (TextUtils.equals(type, "image/*")) {
                uri = ShareUtils.copyFile(context, Uri.fromFile(imageFile), context.getCacheDir(),
                    true, null);
            } else {
                uri = ShareUtils.copyFile(context, Uri.fromFile(imageFile), context.getCacheDir(),
                    false, null);
            }
            if (uri != null) {
                ShareUtils.setSpecialUriPermission(uri, context);
                sendUri.add(uri);
            }
        }
        if (CollectionUtils.isEmpty(sendUri)) {
            NotePadLog.error(TAG, "start hn share by type uris is empty");
            return;
        }
        Intent intent = new Intent();
        if (sendUri.size() == 1) {
            intent.setType(type);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, sendUri.get(0));// uri
        } else {
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, sendUri);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 设置临时权限
        startHnShare(context, intent);
    }

    /**
     * Sends a plain-text URL through startHnShare, which leaves out this app and instant share; a
     * null context or an empty url stops with a log entry.
     */
    public static void startHnShareForText(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            NotePadLog.error(TAG, "start hn share by type context or url is null");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startHnShare(context, intent);
    }

    /**
     * Shares one existing URI without copying it. It adds CUSTOM_SAVE_PATH, one of two fixed
     * folder strings chosen by CommonUtils2.isPresetConfigEnabled().
     */
    public static void startHnShareByType(Context context, String type,
        Uri uri) {
        if (context == null || TextUtils.isEmpty(type)) {
            NotePadLog.error(TAG, "start hn share by type context or type is null");
            return;
        }
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            NotePadLog.error(TAG, "start hn share by type path is null");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        String path = CommonUtils2.isPresetConfigEnabled() ? "荣耀笔记/HONOR Share"
            : "HONOR Notes/HONOR Share";
        intent.putExtra("CUSTOM_SAVE_PATH", path);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 设置临时权限
        startHnShare(context, intent);
    }

    /**
     * Applies setSpecialUriPermission to each URI; a null or empty list, or a null context, does
     * nothing.
     */
    public static void setSpecialUriListPermission(ArrayList<Uri> list, Context context) {
        if (list == null || list.size() == 0 || context == null) {
            return;
        }
        for (Uri uri : list) {
            setSpecialUriPermission(uri, context);
        }
    }

    /**
     * Grants read access on the URI to the email packages handled by PackageUtils and to
     * WebShareActivity.WELINK_PACKAGE, so they can open it without relying on intent flags.
     */
    public static void setSpecialUriPermission(Uri uri, Context context) {
        if (uri == null || context == null) {
            return;
        }
        // 设置各个APP的读授权
        PackageUtils.grantEmailUriPermission(context, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.grantUriPermission(WebShareActivity.WELINK_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * Shares trimmed selected text with showShare set to true, so this app and instant share stay
     * in the chooser. selectContent must not be null.
     */
    public static void shareSelectTextToApp(final Activity activity, String selectContent) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, selectContent.trim());
        startHnShare(activity, intent, true);
    }

    /**
     * Builds the shared text as the title plus a newline, then the recognised speech text, then
     * the note's plain text once HTML conversion reports back. When data.isHasTxt() is false, the
     * method returns without starting any share.
     */
    public static void shareTextToApp(final Activity activity, final ShareData data,
        IDatabaseStrategy databaseStrategy) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        final String title = data.getTitleText();
        final StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            content.append(title);
            content.append("\n");
        }
        if (!TextUtils.isEmpty(data.getAsrContent())) {
            content.append(data.getAsrContent());
        }
        if (data.isHasTxt()) {
            final HtmlConverter helper = new HtmlConverter(HnNotePadApplication.getAppContext());
            helper.setNoteDaoStrategy(databaseStrategy);
            helper.setConvertCallback(new HtmlConverter.HtmlConvertCallback() {
                @Override
                public void htmlConvertFinish(String html) {
                    // The callback may run after the screen has gone away, and launching from a
                    // finishing activity is skipped.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    content.append("\n").append(helper.getPlainText());
                    if (!TextUtils.isEmpty(title.trim())) {
                        intent.putExtra(Intent.EXTRA_TITLE, title);
                    }
                    if (!TextUtils.isEmpty(content)) {
                        intent.putExtra(Intent.EXTRA_TEXT, content.toString().trim());
                    }
                    // Launches only after conversion, because the plain text exists only inside
                    // this callback.
                    ShareUtils.startActivityFilter(activity, ShareUtils.filterApp(activity, intent));
                }
            });
            // Attachments are skipped because only text goes into EXTRA_TEXT.
            helper.setSkipAttachments(true);
            // A generated-content share has no stored note to look up by UUID, so a transient
            // entity built from ShareData is converted instead. The return stops a second
            // conversion by UUID.
            if (data.isAigcShare()) {
                helper.getHtmlUri(makeFakeEntityNote(data));
                return;
            }
            helper.convertNoteByUuid(data.getUuid(), null);
        }
    }

    /**
     * Fills only the title and HTML content, which are what getHtmlUri needs to produce the text
     * here.
     */
    private static EntityNote makeFakeEntityNote(ShareData data) {
        EntityNote aigcNote = new EntityNote();
        aigcNote.setTitle(data.getTitleText());
        aigcNote.setHtmlContent(data.getHtmlContent());
        return aigcNote;
    }

    /**
     * Copies every note photo with image naming, then the audio file with non-image naming, into
     * the cache. Photos come first in the result, and any item whose copy fails is left out. A
     * null context or note manager yields an empty list.
     */
    public static ArrayList<Uri> convertToShareUriWithoutGraffiti(Context context,
        NoteManager noteManager) {
        ArrayList<Uri> sendUris = new ArrayList<>();
        if (context != null && noteManager != null) {
            ArrayList<Uri> imagePaths = noteManager.getPhotosUri();
            // 分享图片
            int size = imagePaths.size();
            for (int i = 0; i < size; i++) {
                Uri imgUri = imagePaths.get(i);
                Uri imgUriFromPath = ShareUtils.copyFile(context, imgUri, context.getCacheDir(),
                    true, null);
                if (imgUriFromPath != null) {
                    sendUris.add(imgUriFromPath);
                }
            }
            // 分享语音
            String audioUri = noteManager.getAudioUri();
            if (!TextUtils.isEmpty(audioUri)) {
                Uri audioPath = Uri.fromFile(new File(audioUri));
                Uri audioUriFromPath = ShareUtils.copyFile(context, audioPath, context.getCacheDir(),
                    false, null);
                if (audioUriFromPath != null) {
                    sendUris.add(audioUriFromPath);
                }
            }
        }
        return sendUris;
    }

    /**
     * 复制文件
     *
     * @param context 上下文
     * @param uri 源文件uri
     * @param destPathfile 目的路径
     * @param isRandomName 是否为图片
     * @param fileNam 文件名
     * @return 复制完成时返回目标文件uri，否则返回null
     */
    public static Uri copyFile(Context context, Uri uri, File destPathfile, boolean isRandomName,
        String fileNam) {
        if (context == null || uri == null || destPathfile == null) {
            NotePadLog.warn(TAG, "copyFile context or uri or destPath is null");
            return null;
        }
        // An explicit fileNam wins; otherwise the name comes from the URI via getShareFileTitle.
        String fileName = "";
        if (TextUtils.isEmpty(fileNam)) {
            fileName = getShareFileTitle(uri, isRandomName);
        } else {
            fileName = fileNam;
        }
        File destFile = new File(destPathfile, fileName);
        boolean isCopied = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                return null;
            }
            // The canonical path check rejects names that leave the destination folder. For
            // example, a fileNam of "../x.jpg" resolves outside the cache, so the method returns
            // null before opening any output.
            String filepath = destFile.getCanonicalPath();
            if (!filepath.startsWith(destPathfile.getCanonicalPath())) {
                NotePadLog.warn(TAG, "warning ! file path manipulation");
                return null;
            }
            fos = new FileOutputStream(destFile);
            int byteread;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            final byte[] buffer = new byte[1024];
            while ((byteread = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteread);
            }
            // Reached only when the whole stream was written without an exception.
            isCopied = true;
        } catch (FileNotFoundException e) {
            NotePadLog.warn(TAG, "file not found error");
        } catch (IOException e) {
            NotePadLog.warn(TAG, "io error");
        } catch (IllegalArgumentException e) {
            NotePadLog.warn(TAG, "file illegal argument error");
        } finally {
            IoUtils2.closeQuietly(is);
            IoUtils2.closeQuietly(fos);
        }
        // Success is decided by whether the whole source was copied to the destination file.
        if (isCopied && destFile.exists()) {
            // The authority must match a FileProvider declared for this app whose paths cover
            // destPathfile. If it does not, getUriForFile throws IllegalArgumentException, and at
            // this point that is outside the try.
            return FileProvider.getUriForFile(context, "com.hihonor.notepad", destFile);
        }
        return null;
    }

    /**
     * Copies a video into destPathfile under a generated name with the .mp4 suffix, using the same
     * path check and chunked copy as copyFile. Its result depends only on whether the destination
     * file exists afterward.
     */
    public static Uri copyVideoFile( Context context,Uri uri, File destPathfile) {
        if (context == null || uri == null || destPathfile == null) {
            NotePadLog.warn(TAG, "copyFile context or uri or destPath is null");
            return null;
        }
        String fileName = NotesUtils.generateNoteName() + ".mp4";
        File destFile = new File(destPathfile, fileName);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                return null;
            }
            String filepath = destFile.getCanonicalPath();
            if (!filepath.startsWith(destPathfile.getCanonicalPath())) {
                NotePadLog.warn(TAG, "warning ! file path manipulation");
                return null;
            }
            fos = new FileOutputStream(destFile);
            int byteread;
            final byte[] buffer = new byte[1024];
            while ((byteread = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteread);
            }
        } catch (FileNotFoundException e) {
            NotePadLog.warn(TAG, "file not found error");
        } catch (IOException e) {
            NotePadLog.warn(TAG, "io error");
        } catch (IllegalArgumentException e) {
            NotePadLog.warn(TAG, "file illegal argument error");
        } finally {
            IoUtils2.closeQuietly(is);
            IoUtils2.closeQuietly(fos);
        }
        if (destFile.exists()) {
            return FileProvider.getUriForFile(context, "com.hihonor.notepad", destFile);
        }
        return null;
    }

    /**
     * 复制到指定的目标文件
     *
     * @param context 上下文
     * @param uri 源文件uri
     * @param destFile 目标文件
     * @return 目标文件存在时返回其uri，否则返回null
     */
    public static Uri copyFile(Context context, Uri uri, File destFile) {
        if (context == null || uri == null || destFile == null) {
            NotePadLog.warn(TAG, "copyFile context or uri or destPath is null");
            return null;
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                return null;
            }
            fos = new FileOutputStream(destFile);
            int byteread;
            final byte[] buffer = new byte[1024];
            while ((byteread = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteread);
            }
        } catch (FileNotFoundException e) {
            NotePadLog.warn(TAG, "file not found error");
        } catch (IOException e) {
            NotePadLog.warn(TAG, "io error");
        } catch (IllegalArgumentException e) {
            NotePadLog.warn(TAG, "file illegal argument error");
        } finally {
            IoUtils2.closeQuietly(is);
            IoUtils2.closeQuietly(fos);
        }
        if (destFile.exists()) {
            return FileProvider.getUriForFile(context, "com.hihonor.notepad", destFile);
        }
        return null;
    }

    /**
     * Fallback name built from the current millisecond time. For example, a time of 123 gives
     * "f123.jpg" for images and "f123.wav" otherwise.
     */
    private static String getRandomFileName(boolean isImageUri) {
        String pathName = null;
        if (isImageUri) {
            pathName = "f" + System.currentTimeMillis() + ".jpg";
        } else {
            pathName = "f" + System.currentTimeMillis() + ".wav";
        }
        return pathName;
    }

    /**
     * Returns a MediaStore item URI for the file, or null when no row matches. For example, id 42
     * gives QUERYURI + "/42". The media scan that follows refreshes the MediaStore entry for that
     * path.
     */
    public static Uri getUriOfDB(Context context, File file) {
        Uri uri = null;
        int id = getIdFromMediaStore(context, file);
        // An id of 0 is the not-found value from getIdFromMediaStore.
        if (id != 0 && QUERYURI != null) {
            uri = Uri.parse(QUERYURI.toString() + File.separator + id);
            MediaScannerConnection
                .scanFile(context, new String[]{file.getPath()}, null, null);
        } else {
            NotePadLog.error(TAG, "get id from MediaStore is 0 or EXTERNAL uri is null.");
        }
        return uri;
    }

    /**
     * Finds the MediaStore row whose path column equals the file's canonical path and returns its
     * _ID. A missing file, a directory or a null argument gives 0, as does any exception during
     * the query.
     */
    private static int getIdFromMediaStore(Context context, File file) {
        Cursor cursor = null;
        int id = 0;
        if (context == null || file == null || !file.exists() || file.isDirectory()) {
            NotePadLog.error(TAG, "getIdFromMediaStore context or file is null.");
            return id;
        }
        try {
            String path = file.getCanonicalPath();
            if (TextUtils.isEmpty(path)) {
                NotePadLog.error(TAG, "getIdFromMediaStore file path is empty.");
                return id;
            }
            String[] selectionArg = new String[]{path};
            cursor = context.getContentResolver()
                .query(QUERYURI, PROJECTION, SELECTION, selectionArg, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is _ID because of the order in PROJECTION; only the first matching row
                // is used.
                id = cursor.getInt(0);
            }
        } catch (Exception e) {
            NotePadLog.error(TAG, "getUriFromDB error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Picks the cache file name from the lowercased, NFKC-normalised URI string. Images default to
     * a random .jpg name and switch to a generated .png name when the URI ends in a recognised
     * image suffix and contains "_". Non-image URIs get a generated name whose suffix depends on
     * the path pattern.
     */
    private static String getShareFileTitle(Uri uri, boolean isImageUri) {
        if (uri == null) {
            return "";
        }
        String fileName = ShareUtils.getRandomFileName(isImageUri);
        String originFilePath = Normalizer.normalize(uri.toString().toLowerCase(), Normalizer.Form.NFKC);
        if (isImageUri) {
            if (isImageUri(uri) && originFilePath.contains("_")) {
                String[] origins = originFilePath.split("_");
                if (origins.length > 0) {
                    fileName = NotesUtils.generateNoteName() + ".png";
                }
            }
        } else {
            // Paths containing the watch-record marker and ending in .mp3 keep the .mp3 suffix.
            if (originFilePath.contains("_watch_record_") && originFilePath.endsWith(".mp3")) {
                fileName = NotesUtils.generateNoteName() + ".mp3";
            } else if (originFilePath.contains("/record/") && originFilePath.contains("_quicknote_record")) {
                String[] origins = originFilePath.split("/record/");
                origins = origins[1].split(AUDIO_PART_KEY_QUICKNOTE_RECORD);
                if (origins != null && origins.length > 0) {
                    fileName = NotesUtils.generateNoteName() + ".wav";
                }
            } else {
                String[] origins = originFilePath.split("\\.");
                String timeName = NotesUtils.generateNoteName();
                if (origins.length > 1 && !origins[origins.length - 1].contains("/")) {
                    fileName = timeName + "." + origins[origins.length - 1];
                } else {
                    fileName = timeName;
                }
            }
        }
        return fileName;
    }

    private static boolean isImageUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        // Unlike getShareFileTitle, this test runs on the original case, so only .JPG, .jpeg, .jpg
        // and .png endings match, and ".Jpg" does not.
        String path = Normalizer.normalize(uri.toString(), Normalizer.Form.NFKC);
        return path.endsWith(".JPG") || path.endsWith(".jpeg") || path.endsWith(".jpg") || path
            .endsWith(".png");
    }

    /**
     * A non-empty title is returned unchanged. Otherwise the content is used if it is not blank,
     * then the assist content, and finally an empty string.
     */
    public static String getPdfFileName(String pdfFileTitle, String content,
        String assistContent) {
        if (TextUtils.isEmpty(pdfFileTitle)) {
            if (!TextUtils.isEmpty(content) && !NotesUtils.isBlankText(content)) {
                int contentLength = content.length();
                // Text longer than 20 characters is cut to its first 19. For example, 25
                // characters give 19, while exactly 20 characters are kept whole.
                if (contentLength > 20) {
                    content = content.substring(0, 19);
                }
                pdfFileTitle = content;
            } else if (!TextUtils.isEmpty(assistContent)) {
                int contentLength = assistContent.length();
                if (contentLength > 20) {
                    assistContent = assistContent.substring(0, 19);
                }
                pdfFileTitle = assistContent;
            } else {
                pdfFileTitle = "";
            }
        }
        return pdfFileTitle;
    }

    /**
     * Appends an object of the form {"share_type": shareType} to sharedTypes; if put fails, the
     * empty object is still appended.
     */
    public static void addShareFormatType(String shareType, JSONArray sharedTypes) {
        JSONObject shareTypeEntry = new JSONObject();
        try {
            shareTypeEntry.put("share_type", shareType);
        } catch (JSONException e) {
            NotePadLog.warn(TAG, "share json error");
        }
        sharedTypes.put(shareTypeEntry);
    }

    /**
     * True only when a manager exists and it currently holds a graffiti bitmap; the result is also
     * logged.
     */
    public static boolean ifHasGraffiti(GraffitiManager graffitiManager) {
        boolean hasGraffi = graffitiManager != null && graffitiManager.getGraffitiBitmap() != null;
        NotePadLog.info(TAG, "ifHasGraffiti=" + hasGraffi);
        return hasGraffi;
    }

    /**
     * True when the note manager returns a non-null, non-empty photo URI list.
     */
    public static boolean isHasPic(NoteManager noteManager) {
        boolean hasPic = false;
        if (noteManager != null) {
            ArrayList<Uri> photoUris = noteManager.getPhotosUri();
            hasPic = photoUris != null && photoUris.size() > 0;
        }
        NotePadLog.info(TAG, "ifHasPic=" + hasPic);
        return hasPic;
    }

    /**
     * True when a note manager exists and its audio URI string is non-empty.
     */
    public static boolean isHasAudio(NoteManager noteManager) {
        return noteManager != null && !TextUtils.isEmpty(noteManager.getAudioUri());
    }
}
