/*
 * Receives gesture-collection and animation intents, checks a one-shot token kept in
 * OfflineCollectSp, and hands the shared page to the collection manager. onReceive dispatches on
 * the action. handleCollection checks the extras and the token, consumes the token, and then
 * collectFromBundle picks a path: a plain URL; an .mht file converted to HTML on a background
 * task; or an .html file whose inline base64 images are written out as files and replaced by
 * content URIs. Each return path of handleCollection and collectFromBundle calls
 * CollectionChecker's finishCallback, on the mht path inside onPostExecute. The context field is
 * set only in onReceive and is read by the later steps.
 */
package com.hihonor.notes.offlinecollect.sensor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.FileProvider;

import app.collect.ShareChannel;
import app.mht.CollectUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import app.mht.MhtHtmlUtil;

import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.offlinecollect.config.CollectionConfigManager;
import com.hihonor.notes.offlinecollect.manager.OfflineCollectManager;
import com.hihonor.notes.offlinecollect.provider.CollectCenterProvider;
import com.hihonor.notes.offlinecollect.utils.sp.OfflineCollectSp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging2.NotePadLog;

/**
 * Lazily created singleton whose context field holds the application context captured by the
 * latest onReceive call.
 */
public class GestureCollectionReceiver {
    private static final String TAG = "CollectionReceiver";

    private static final String COLLECTION_TOKEN = "token";

    private static final String OFFLINE_COLLECT_TOKEN = "offline_collect_token";

    private static GestureCollectionReceiver instance;

    private Context context;

    /**
     * Double-checked creation under the class lock, so concurrent first calls still get one shared
     * receiver.
     */
    public static GestureCollectionReceiver getInstance() {
        if (instance == null) {
            synchronized (GestureCollectionReceiver.class) {
                if (instance == null) {
                    instance = new GestureCollectionReceiver();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the application context, not one from the caller. It returns quietly when the intent or
     * context is missing, and it ignores any action other than the two handled below.
     */
    public void onReceive(Intent intent) {
        Context context = HnNotePadApplication.getInstance();
        NotePadLog.info(TAG, " onReceive");
        if (intent == null || context == null) {
            return;
        }
        this.context = context;
        // 获取 Intent 的action
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            NotePadLog.error(TAG, "onReceive : action is null");
            return;
        }
        switch (action) {
            case "com.hihonor.notepad.action.GESTURE_COLLECTION":
                handleCollection(intent);
                break;

            case "com.hihonor.notepad.action.GESTURE_ANIMATION":
                handleAnimation(intent);
                break;
        }

    }

    /**
     * When extras exist, their token must equal the stored one, and -1 is always rejected because
     * -1 is the stored value when no token is present. The token is not consumed here, so the same
     * token still passes the later collection intent.
     */
    private void handleAnimation(Intent intent) {
        NotePadLog.info(TAG, " AnimationBroadcastReceiver");
        Bundle bundle = IntentUtils.getExtras(intent);
        if (bundle != null) {
            // token校验
            int  token = bundle.getInt(COLLECTION_TOKEN, -1);
            if (token == -1 || token != OfflineCollectSp.getInstance().getInt(OFFLINE_COLLECT_TOKEN, -1)) {
                NotePadLog.error(TAG, "global collection token invalid,return");
                return;
            }
        }
        CollectionChecker.getInstance().startAnimation();
    }

    public void handleCollection(Intent intent) {
        if (intent == null) {
            NotePadLog.info(TAG, "getIntent == null");
            // Releases the checker even on early failure so it is not left waiting for this
            // collection.
            CollectionChecker.getInstance().finishCallback();
            return;
        }
        Bundle bundle = IntentUtils.getExtras(intent);
        if (bundle == null) {
            NotePadLog.info(TAG, "bundle == null");
            CollectionChecker.getInstance().finishCallback();
            return;
        }
        // 分享链接不校验token
        boolean isShareLinkUrl = bundle.getBoolean("isShareLinkUrl", false);
        int token = bundle.getInt(COLLECTION_TOKEN, -1);
        // Example: with 42 stored, an intent token of 42 passes and 7 fails. Once the stored value
        // is -1, every non-share intent fails, because its token either is -1 or differs from -1.
        if (!isShareLinkUrl && (token == -1 || token != OfflineCollectSp.getInstance().getInt(OFFLINE_COLLECT_TOKEN, -1))) {
            NotePadLog.error(TAG, "global collection token invalid, return");
            CollectionChecker.getInstance().finishCallback();
            return;
        }

        // 消耗token
        OfflineCollectSp.getInstance().putInt(OFFLINE_COLLECT_TOKEN, -1);

        //不支持手势收集，return
        boolean isSupportGestureCollection = bundle.getBoolean("isSupportGestureCollection");
        if (!isSupportGestureCollection) {
            NotePadLog.warn(TAG, "global collection curPage not support gesture collection");
            // The failure goes to the collect center app when it is installed; otherwise the user
            // sees a toast.
            if (CommonUtils2.isPackageInstalled(context, CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
                CollectCenterProvider.postCollectFailed(context);
            } else {
                ToastUtil.getInstance().showToastById(context, R.string.collection_guide_unsupported_toast);
            }

            CollectionChecker.getInstance().finishCallback();
            return;
        }
        collectFromBundle(bundle);
    }

    /**
     * Reads all page metadata with empty-string defaults (type defaults to 0), then routes by
     * whether a URL and a file name are present and by the file's extension.
     */
    private void collectFromBundle(Bundle bundle) {
        CollectUtils.logStep(ShareChannel.GESTURE_SHARE, "gesture - check scheme - start");
        final String activityName = bundle.getString("activityName", "");
        final String offlineCollectUrl = bundle.getString("url", "");
        final String pageTitle = bundle.getString("title", "");
        final String appName = bundle.getString("appName", "");
        final String packageName = bundle.getString("packageName", "");
        final String uuid = bundle.getString("noteUuid", "");
        final int type = bundle.getInt("contentRequestType", 0);
        NotePadLog.info(TAG, "global collection offlineCollectUrl, activityName:" + activityName);
        // A URL with no file name is collected directly. It passes an empty file path and an empty
        // last argument, and this is the only branch that starts the animation itself.
        if (!TextUtils.isEmpty(offlineCollectUrl) && TextUtils.isEmpty(bundle.getString("fileName"))) {
            CollectionChecker.getInstance().startAnimation();
            OfflineCollectManager.getInstance().getCollectionManager().startCollection(offlineCollectUrl, pageTitle,
                activityName, appName, "", packageName, uuid, type, "");
            CollectionChecker.getInstance().finishCallback();
            return;
        }

        String fileName = bundle.getString("fileName");
        if (TextUtils.isEmpty(bundle.getString("fileName"))) {
            NotePadLog.error(TAG, "global collection fileName is null, return!");
            CollectionChecker.getInstance().finishCallback();
            return;
        }
        // The file name is joined onto the app's external "collect" directory and must resolve
        // inside it; a name such as "../x.mht" is refused.
        File collectDir = context.getExternalFilesDir("collect");
        final String filePath = collectDir + "/" + fileName;
        if (collectDir != null && !isInsideDir(collectDir, new File(filePath))) {
            NotePadLog.error(TAG, "global collection fileName is outside collect dir, return!");
            CollectionChecker.getInstance().finishCallback();
            return;
        }
        if (!TextUtils.isEmpty(filePath) && filePath.endsWith(".mht")) {
            NotePadLog.info(TAG, "doCollection mht check true");
            // MHT conversion runs on the executor, and startCollection and finishCallback follow
            // in onPostExecute once the result is ready.
            ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Uri>(new Void[0]) {
                @Override
                protected Uri doInBackground(Void[] voids) {
                    CollectUtils.logStep(ShareChannel.GESTURE_SHARE, "doCollection - mht - html");
                    return MhtHtmlUtil.convertMhtToHtml(context, filePath);
                }

                @Override
                protected void onPostExecute(Uri uri) {
                    // A null URI means conversion failed. That is reported the same way as an
                    // unsupported page.
                    if (uri == null) {
                        NotePadLog.error(TAG, "mht to html error, url is null!");
                        if (CommonUtils2.isPackageInstalled(
                            context,
                            CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
                            CollectCenterProvider.postCollectFailed(context);
                        } else {
                            ToastUtil.getInstance().showToastById(context, R.string.collection_guide_unsupported_toast);
                        }
                        CollectionChecker.getInstance().finishCallback();
                        return;
                    }
                    CollectUtils.logStep(ShareChannel.GESTURE_SHARE, "gesture - check scheme - end");
                    // Passes the converted HTML URI, the original .mht path, and the page URL as
                    // the final argument.
                    OfflineCollectManager.getInstance().getCollectionManager().startCollection(uri.toString(), pageTitle,
                        activityName, appName, filePath, packageName, uuid, type,
                        offlineCollectUrl);
                    CollectionChecker.getInstance().finishCallback();
                }
            });
        } else if (!TextUtils.isEmpty(filePath) && filePath.endsWith(".html")) {
            NotePadLog.info(TAG, "doCollection html check true");
            String processedHtmlContent = processHtmlFile(filePath);
            if(TextUtils.isEmpty(processedHtmlContent)){
                CollectionChecker.getInstance().finishCallback();
                return;
            }
            CollectUtils.logStep(ShareChannel.GESTURE_SHARE, "gesture - check scheme - end");
            OfflineCollectManager.getInstance().getCollectionManager().startCollection(
                processedHtmlContent, pageTitle, activityName,
                appName, filePath, packageName, uuid, type,
                offlineCollectUrl);
            CollectionChecker.getInstance().finishCallback();
        } else {
            CollectUtils.logStep(ShareChannel.GESTURE_SHARE, "gesture - check scheme - end");
            OfflineCollectManager.getInstance().getCollectionManager().startCollection(
                offlineCollectUrl, pageTitle, activityName, appName, filePath,
                packageName, uuid, type, offlineCollectUrl);
            CollectionChecker.getInstance().finishCallback();
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved first. Example: with base
     * /d/collect, "a.html" gives /d/collect/a.html and passes. "." resolves to /d/collect itself,
     * which lacks the trailing separator and fails. An IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = file.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Rewrites the HTML file in place so that each inline base64 <img> points at an image file in
     * the notes directory. It returns the FileProvider URI of the rewritten file, not its text.
     */
    private String processHtmlFile(String filePath) {
        try {
            File file = new File(filePath);
            StringBuilder content = new StringBuilder();

            // 读取文件内容
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    content.append(line).append('\n');
                }
            }

            // 定义正则表达式
            Pattern pattern = Pattern.compile("<img src=\"data:image/(.*?);base64,(.*?)\".*?>", Pattern.DOTALL);
            Matcher matcher = pattern.matcher(content.toString());
            File imageForCollectionFile;
            File imageForNoteFile;
            String fileName;
            int imageIndex = 0;

            // This pattern always has two groups, so the loop ends only when no further tag
            // matches.
            while (matcher.find() && matcher.groupCount() >= 2) {
                String format = matcher.group(1);
                String base64Data = matcher.group(2);
                // A subtype containing a path separator is skipped. It becomes the file extension,
                // and a separator would change the target directory.
                if (format == null || format.contains("/") || format.contains("\\")) {
                    NotePadLog.error(TAG, "processHtmlFile invalid image format");
                    continue;
                }
                boolean saveToNodePad = CollectUtils.isSaveToNotePad(context);
                NotePadLog.info(TAG, "saveToNodePad is " + saveToNodePad);
                // Malformed base64 makes decode throw IllegalArgumentException, which the general
                // catch below turns into an empty result.
                byte[] binaryData = Base64.decode(base64Data, Base64.DEFAULT);

                // 生成并替换src
                StringBuilder imgSrcBuilder = new StringBuilder();
                imgSrcBuilder.append("<img src=\"");
                if (saveToNodePad) {
                    // 生成新文件并保存
                    fileName = "imageForNote_" + System.currentTimeMillis() + "_" + imageIndex + "." + format;
                    imageForNoteFile = new File(NotesUtils.getNotesDir(context), fileName);
                    try (FileOutputStream fos = new FileOutputStream(imageForNoteFile)) {
                        fos.write(binaryData);
                    }
                    Uri noteImageUri = FileProvider.getUriForFile(
                        context, "com.hihonor.notepad", imageForNoteFile);
                    imgSrcBuilder.append(noteImageUri.toString());
                }
                // The post-increment makes the next image use index 1, keeping names distinct even
                // within the same millisecond.
                fileName = "imageForCollect_" + System.currentTimeMillis() + "_" + imageIndex++ + "." + format;
                imageForCollectionFile = new File(NotesUtils.getNotesDir(context), fileName);
                try (FileOutputStream fos = new FileOutputStream(imageForCollectionFile)) {
                    fos.write(binaryData);
                }
                Uri collectionImageUri = FileProvider.getUriForFile(
                    context, "com.hihonor.notepad", imageForCollectionFile);

                // 临时授予权限
                context.grantUriPermission(CollectionConfigManager.COLLECT_CENTER_PKG_NAME,
                    collectionImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                imgSrcBuilder.append(collectionImageUri.toString()).append("\"");
                imgSrcBuilder.append(" style=\"max-width: 100%; height: auto;\"/>");
                // 替换字符串
                String oldImageStr = matcher.group(0);
                // replace swaps every identical occurrence of the tag. The matcher keeps scanning
                // the original string, so its positions are unaffected.
                content = new StringBuilder(content.toString().replace(oldImageStr, imgSrcBuilder));
                NotePadLog.info(TAG, "processHtmlFile Processing img successfully");
            }
            // Overwrites the source file, so the original inline data is gone after this point.
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(content.toString());
            }
            Uri htmlUri = FileProvider.getUriForFile(
                context, "com.hihonor.notepad", file);
            NotePadLog.info(TAG, "processHtmlFile Processing file successfully");
            return htmlUri.toString();
        } catch (IOException e) {
            NotePadLog.error(TAG, "processHtmlFile IOException");
            return "";
        } catch (Exception e) {
            NotePadLog.error(TAG, "processHtmlFile Other Exception");
            return "";
        }
    }

}
