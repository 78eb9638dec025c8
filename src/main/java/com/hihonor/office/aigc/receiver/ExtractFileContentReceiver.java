/*
 * Asks the file-preview activity of another package to extract a document's text, and receives the
 * result broadcast to update a CardAdapter. getFileContentFromHnOffice builds an explicit
 * ACTION_VIEW intent that requests text extraction with a text count. It grants that package read
 * access to the URI and starts the intent from the given activity, or from the application context
 * in a new task. onReceive reads the result extras and passes non-null content and its count to
 * adapter.updateFileInfo. Failed results are only logged.
 */
package com.hihonor.office.aigc.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;

import com.hihonor.office.aigc.AigcApplication;
import com.hihonor.office.aigc.service.card.CardAdapter;
import com.hihonor.office.aigc.util.LogUtils;

/**
 * ExtractFileContentReceiver
 * 监听端侧文件内容抽取结果，并将其显示至UI层
 */

public class ExtractFileContentReceiver extends BroadcastReceiver {
    public static final String ACTION_EXTRACT_FILE_CONTENT = "com.hihonor.hnoffice.extract_file_content_result";
    public static final String EXTRACT_FILE_CONTENT = "ExtractFileContent";
    public static final String KEY_CALC_TEXT_COUNT = "CalcTextCount";
    public static final String KEY_EXTRACT_TYPE = "ExtractType";
    private static final String TAG = "ExtractFileContentReceiver";
    private static final String KEY_RESULT_TYPE = "result_type";
    private static final String KEY_FAILED_DESCRIPTION = "failedDescription";
    private static final String KEY_FILE_CONTENT = "fileContent";
    private static final String KEY_TEXT_COUNT = "textCount";
    private static final String KEY_SOURCE_PATH = "source_path";
    /**
     * The result_type value that marks success; a missing extra reads as 0 and is treated as a
     * failure.
     */
    private static final int SUCCESS = 1;
    private CardAdapter adapter;

    public ExtractFileContentReceiver(CardAdapter adapter) {
        this.adapter = adapter;
    }

    public static void getFileContentFromHnOffice(Uri uri, Activity activity) {
        if (uri == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.hihonor.fileservice",
                    "com.hihonor.fileservice.filepreview.view.PreviewActivity");
            uri.buildUpon().authority("com.hihonor.fileservice.share.fileprovider");
            intent.putExtra(EXTRACT_FILE_CONTENT, true);
            intent.putExtra(KEY_CALC_TEXT_COUNT, true);
            intent.putExtra(KEY_EXTRACT_TYPE, ExtractType.TEXT);
            // The receiving package needs this read grant to open the URI it is handed.
            AigcApplication.getAppContext().grantUriPermission("com.hihonor.hnoffice", uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setData(uri);
            // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK; setFlags
            // replaces any flags set earlier.
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                AigcApplication.getAppContext().startActivity(intent);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so the caller gets no signal.
            LogUtils.error(TAG, "getFileContent error: " + e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(KEY_RESULT_TYPE, 0) == SUCCESS) {
            BaseBundle extras = intent.getExtras();
            if (extras == null) {
                LogUtils.error(TAG, "extras is null");
                return;
            }
            String fileContent = extras.getString(KEY_FILE_CONTENT);
            // Reads 0 when the count extra is missing.
            int textCount = extras.getInt(KEY_TEXT_COUNT);
            String path = extras.getString(KEY_SOURCE_PATH);
            LogUtils.info(TAG, "onReceive { fileContent: " + LogUtils.encodeValueForPrivacyProtect(fileContent) +
                    ", textCount: " + textCount + ", sourcePath: " + LogUtils.encodeFilePath(path) + " }");
            // Only null content is skipped; an empty string still reaches the adapter.
            if (fileContent != null) {
                adapter.updateFileInfo(fileContent, textCount);
            }
        } else {
            LogUtils.error(TAG, "get file content failed description:" +
                    intent.getStringExtra(KEY_FAILED_DESCRIPTION));
        }
    }

    /**
     * 抽取类型
     *
     */
    public interface ExtractType {
        String PAGE = "page";
        String PARAGRAPH = "paragraph";
        String TEXT = "text";
        String TEXT_COUNT = "text_count";
    }
}
