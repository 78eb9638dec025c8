/*
 * Exports notes, looked up by uuid, to plain-text files, one file per note, and then hands the
 * resulting content URIs to a single share step. exportNotesToTxt resets its state, loads the
 * notes, and converts each one to text with HtmlConverter. It writes each result into an output
 * directory and reports per-note progress through TxtMakerCallback. shareTextFiles then either
 * passes the URIs to ShareAsDocumentTask or opens a SEND_MULTIPLE chooser. The shared flag,
 * guarded by the object lock, makes sharing run at most once per export, whether it is triggered
 * by the loop finishing or by cancelExport.
 */
package com.hihonor.notes.hishare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.HtmlConverter;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy;
import com.hihonor.notes.share.ShareAsDocumentTask;

import logging2.NotePadLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TxtMakerHelper {
    /**
     * Optional: every call through it is null-checked, so without a callback the export runs but
     * reports nothing.
     */
    private TxtMakerCallback shareCallback;
    /**
     * Holds the FileProvider URIs of successfully written files; it is only touched under the
     * object lock, because cancelExport can read it on another thread while the export loop still
     * adds to it.
     */
    private ArrayList<Uri> textFileUris = new ArrayList<>();
    private WeakReference<Activity> activityRef;
    private Context context;
    /**
     * Progress passed to callbacks is totalCount - remainingCount; with 3 ids, after the first
     * note is handled remaining is 2 and processCount is 1. totalCount counts ids, not notes
     * found, so unmatched ids never advance it.
     */
    private int remainingCount;
    private int totalCount;
    /**
     * Volatile so that a cancelExport call on another thread is seen by the loop's per-note check.
     */
    private volatile boolean cancelled;
    private boolean shareDirectly;
    /**
     * Set on the first shareTextFiles call of an export and cleared only when the next export
     * starts.
     */
    private boolean shared;

    /**
     * 构造函数，初始化帮助类并保存活动引用。
     *
     * @param activity 保存当前活动的引用。
     */
    public TxtMakerHelper(WeakReference<Activity> activity) {
        this.activityRef = activity;
        // The application context is taken once so that later file and string work does not depend
        // on the activity staying alive; the referenced activity must be non-null here.
        this.context = activity.get().getApplicationContext();
    }

    // 分享文本文件的方法。

    /**
     * 启动文本共享功能。
     *
     * 此方法负责检查文本文件列表textFileUris是否为空，如果不为空，则根据shareDirectly标志决定直接通过ShareAsDocumentTask共享文档，
     * 或者启动一个包含SEND_MULTIPLE操作的Intent来共享多个文本文件。如果活动(activityRef)不为空，还会通知shareCallback共享已开始。
     * 如果文本文件列表为空，则记录错误日志并通过shareCallback通知共享失败。
     */
    private synchronized void shareTextFiles() {
        // Any later call within the same export returns here without doing anything.
        if (shared) {
            return;
        }
        shared = true;
        // Copied under the lock so that the list handed to the intent or task cannot change if the
        // loop is still adding after a cancel.
        ArrayList<Uri> uris = new ArrayList<>(textFileUris);
        // 检查文本文件URI列表是否为空
        if (uris.isEmpty()) {
            if (shareCallback != null) {
                // Code 1 means no file was produced, while 0 (in exportNotesToTxt) means there was
                // no output directory.
                shareCallback.onExportFailed(1);
            }
            NotePadLog.error("TxtMakerHelper", "startTxtShare mTextFileUris is empty");
            return;
        }
        // 如果shareDirectly为true，则直接通过ShareAsDocumentTask共享文档
        if (shareDirectly) {
            // This path does not fire onShareStarted.
            ShareAsDocumentTask.sendUpdateUriList(context, uris);
            return;
        }
        // 创建Intent对象，用于发送多个文本文件
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Lets the receiving apps read the FileProvider URIs without holding storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 如果活动不为空，则启动活动并显示选择器
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();
            ShareUtils.startActivityFilter(activity, ShareUtils.filterApp(activity, intent));
            // 通知shareCallback共享已开始
            if (shareCallback != null) {
                shareCallback.onShareStarted();
            }
        }
    }

    /**
     * 导出笔记为TXT格式。
     *
     * @param ids             笔记ID列表。
     * @param exportDirectly  是否直接导出而不再弹出分享选择器。
     */
    public void exportNotesToTxt(ArrayList<String> ids, boolean exportDirectly) {
        // 初始化取消标志、要导出的笔记总数和剩余数量，以及是否直接导出标志
        cancelled = false;
        remainingCount = ids.size();
        totalCount = ids.size();
        shareDirectly = exportDirectly;
        // Reset under the same lock that shareTextFiles uses, so a share from cancelExport cannot
        // see a half-reset state.
        synchronized (this) {
            textFileUris.clear();
            shared = false;
        }
        // 获取默认数据库策略
        DefaultDatabaseStrategy strategy = new DefaultDatabaseStrategy();
        // 根据ID列表查询对应的笔记
        List<EntityNote> notes = AppDatabase.getDatabase().noteDao().getNoteEntitiesByUuids(ids);
        // 确定输出目录，根据不同情况选择缓存目录或文档目录
        File outputDir;
        // Chooses the export cache directory when the new document share is supported, and
        // otherwise the notepad document directory.
        if (HnNotePadApplication.isNewShareDocSupported()) {
            outputDir = FileUtils2.getExportCacheDir(context);
        } else {
            outputDir = FileUtils2.getNotePadDocumentDir();
        }
        // 遍历笔记列表，逐个导出笔记
        for (EntityNote note : notes) {
            // Cancellation is only checked before each note, so a note already in progress still
            // finishes and may still be added.
            if (cancelled) {
                break;
            }

            // 获取笔记标题，如果为空则使用默认标题
            String title = note.title;
            // Only a null title is replaced; an empty title is kept as is.
            if (title == null) {
                title = context.getString(R.string.text_title_default_record);
            }
            // 将笔记转换为纯文本格式
            HtmlConverter htmlConverter = new HtmlConverter(context);
            htmlConverter.setNoteDaoStrategy(strategy);
            htmlConverter.convertNoteByUuid(note.uuid, null);
            // The title becomes the first line of the file, followed by the converted body.
            String txtContent = title + "\n" + htmlConverter.getPlainText();

            // 检查输出目录是否创建成功，失败则通知回调并返回
            if (outputDir == null) {
                if (null != shareCallback) {
                    shareCallback.onExportFailed(0);
                }
                NotePadLog.error("TxtMakerHelper", "get sub document file failed. uuid: " + note.uuid);
                return;
            }

            // 获取文本文件名，如果失败则通知回调并继续处理下一个笔记
            String fileName = FileUtils2.getUniqueFileName(outputDir, String.format(Locale.ROOT, "%s.txt", FileUtils2.sanitizeFileName(title)));
            // An empty name counts the note as processed and reports error code 0.
            if (TextUtils.isEmpty(fileName)) {
                remainingCount--;
                if (null != shareCallback) {
                    shareCallback.onNoteError(note.uuid, 0, totalCount - remainingCount);
                }
                NotePadLog.error("TxtMakerHelper", "get txt file name failed. uuid: " + note.uuid);
                continue;
            }
            // 创建文本文件对象
            File textFile = new File(outputDir, fileName);

            // 检查存储空间是否足够，失败则通知回调并继续处理下一个笔记
            long requiredSpace = txtContent.getBytes().length;
            if (outputDir.getUsableSpace() < requiredSpace) {
                remainingCount--;
                if (null != shareCallback) {
                    shareCallback.onNoteError(note.uuid, 1, totalCount - remainingCount);
                }
                NotePadLog.error("TxtMakerHelper", "Insufficient storage space. uuid: " + note.uuid);
                continue;
            }

            // 尝试将文本内容保存到文件中，成功则添加到URI列表并通知回调，失败则通知回调并删除文件
            if (FileUtils2.saveStringToTxtFile(context, textFile, txtContent)) {
                NotePadLog.info("TxtMakerHelper", "save txt file success. uuid: " + note.uuid);
                // The FileProvider authority used is the app's package name.
                Uri savedFileUri = FileProvider.getUriForFile(context, context.getPackageName(), textFile);
                synchronized (this) {
                    textFileUris.add(savedFileUri);
                }

                // Every branch that handles a note decrements exactly once, so processCount rises
                // by one per handled note.
                remainingCount--;
                if (null != shareCallback) {
                    shareCallback.onNoteSuccess(note.uuid, totalCount - remainingCount);
                }
            } else {
                remainingCount--;
                if (textFile.exists()) {
                   // Removes any partly written file so it is not left in the output directory.
                   textFile.delete();
                }
                // 保存文件失败回调
                if (null != shareCallback) {
                    shareCallback.onNoteError(note.uuid, 1, totalCount - remainingCount);
                }
                NotePadLog.error("TxtMakerHelper", "save txt file failed. uuid: " + note.uuid);

            }
        }

        // 启动文本共享功能
        shareTextFiles();
    }

    /**
     * 取消导出操作。
     * 此方法通过将cancelled标志设置为true来取消正在执行的导出操作，并分享已生成的文件。
     * 它不接受任何参数，也没有返回值。
     */
    public void cancelExport() {
        cancelled = true;
        // Shares whatever was produced so far; if called while exportNotesToTxt is still running,
        // the loop's own call to shareTextFiles when it stops is skipped, so sharing happens once.
        shareTextFiles();
    }

    /**
     * Must be set before exportNotesToTxt for progress and failures to be reported.
     */
    public void setShareCallback(TxtMakerCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * 共享结果回调接口
     *
     */
    public interface TxtMakerCallback {

        /**
         * Share begin
         */
        void onShareStarted();

        /**
         * Share failed
         */
        void onExportFailed(int errorCode);

        /**
         * single note export success
         *
         * @param noteUuid note uuid
         * @param processCount process count
         */
        void onNoteSuccess(String noteUuid, int processCount);

        /**
         * Single note export failed
         *
         * @param noteUuid note uuid
         * @param error error code
         * @param processCount process count
         */
        void onNoteError(String noteUuid, int error, int processCount);


    }
}
