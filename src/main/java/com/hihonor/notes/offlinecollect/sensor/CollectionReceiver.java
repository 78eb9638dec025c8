/*
 * Receives the gesture collection broadcasts and turns a valid one into a call to the collector
 * from CollectManager. The animation action only opens CollectBusyState after checking a token.
 * The collection action checks the same stored token, consumes it, and then collects either a url
 * taken straight from the extras or an mht file that is first converted to html on a BaseTask.
 * Each path through collection handling ends CollectBusyState; the mht path ends it only once
 * conversion finishes. When collection cannot proceed, the failure goes to the collect center app
 * if it is installed, or else shows a toast.
 */
package com.hihonor.notes.offlinecollect.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.baselib.thread.BaseTask;
import com.hihonor.baselib.thread.TaskExecutor;
import com.hihonor.baselib.util.ToastHelper;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.offlinecollect.config.CollectionConfigManager;
import com.hihonor.notes.offlinecollect.manager.CollectManager;
import com.hihonor.notes.offlinecollect.provider.CollectCenterProvider;
import com.hihonor.notes.offlinecollect.utils.sp.PrefsManager;

import java.io.File;
import java.io.IOException;

import log.Logger;
import collectutil.CollectHelper;
import collectutil.MhtConverter;
import tracing.LogCategory;

/**
 * Description:mht广播
 */
public class CollectionReceiver extends BroadcastReceiver {

    /**
     * Action that only starts the busy state, after a token check; its extras carry no content.
     */
    private static final String ANIM_ACTION = "com.hihonor.notepad.action.GESTURE_ANIMATION";

    /**
     * Action that carries what to collect (a url or an mht file name) together with the token that
     * must match the stored one.
     */
    private static final String END_ACTION = "com.hihonor.notepad.action.GESTURE_COLLECTION";

    private static final String KEY_MHT_FILE_NAME = "fileName";

    /**
     * Set at the start of every onReceive, before any handler runs; the conversion callback reads
     * it later, after onReceive has returned.
     */
    private Context context;

    /**
     * Caller must already have checked the token. A non-empty url is collected right away;
     * otherwise the mht file named in the extras, inside the app's external "collect" folder, is
     * converted to html and that html Uri is collected.
     */
    private void collectFromBundle(Bundle bundle) {
        CollectHelper.trace(LogCategory.GESTURE_SHARE, "gesture - check scheme - start");
        String activityName = bundle.getString("activityName", "");
        String url = bundle.getString("url", "");
        String title = bundle.getString("title", "");
        String appName = bundle.getString("appName", "");
        // Stays empty on the url path; the mht path passes the mht file path in this argument
        // instead.
        String copyContentUrl = "";
        String packageName = bundle.getString("packageName", "");
        String noteUuid = bundle.getString("noteUuid", "");
        int contentRequestType = bundle.getInt("contentRequestType", 0);
        Logger.debug("CollectionReceiver",
                "global collection offlineCollectUrl: " + url + ", activityName:" + activityName);
        if (!TextUtils.isEmpty(url)) {
            // The collector is called synchronously here, so begin and end bracket the whole
            // collect call on this thread.
            CollectBusyState.getInstance().begin();
            CollectManager.getInstance().getCollector().collect(url, title, activityName, appName, copyContentUrl, packageName, noteUuid, contentRequestType);
            CollectBusyState.getInstance().end();
        } else {
            String fileName = bundle.getString(KEY_MHT_FILE_NAME);
            if (TextUtils.isEmpty(bundle.getString(KEY_MHT_FILE_NAME))) {
                Logger.error("CollectionReceiver", "global collection fileName is null, return!");
                CollectBusyState.getInstance().end();
                return;
            }
            // The file name comes from the broadcast extras, so it is joined to the collect folder
            // and then checked; a name such as "../x.mht" resolves outside that folder and is
            // rejected.
            String collectDir = String.valueOf(context.getExternalFilesDir("collect"));
            String filePath = collectDir + "/" + fileName;
            if (!isInsideFolder(collectDir, filePath)) {
                Logger.error("CollectionReceiver", "global collection fileName invalid, return!");
                CollectBusyState.getInstance().end();
                return;
            }
            if (!TextUtils.isEmpty(filePath)) {
                // Convert the mht file to html off the main thread, then collect it
                TaskExecutor.getInstance().execute(new BaseTask<Void, Void, Uri>(new Void[0]) {
                    @Override
                    protected Uri doInBackground(Void[] voids) {
                        CollectHelper.trace(LogCategory.GESTURE_SHARE, "doCollection - mht - html");
                        // onPostExecute treats a null Uri from this conversion as a failed
                        // conversion.
                        return MhtConverter.convertToHtml(CollectionReceiver.this.context, filePath);
                    }

                    @Override
                    protected void onPostExecute(Uri uri) {
                        // On failure the busy state must still be ended here, because this
                        // callback is the only place left on this path that closes it.
                        if (uri == null) {
                            Logger.error("CollectionReceiver", "mht to html error, url is null!");
                            if (CommonUtils2.isPackageInstalled(CollectionReceiver.this.context, CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
                                CollectCenterProvider.postCollectFailed(CollectionReceiver.this.context);
                            } else {
                                ToastHelper.getInstance().show(CollectionReceiver.this.context, R.string.collection_guide_unsupported_toast);
                            }
                            CollectBusyState.getInstance().end();
                        } else {
                            CollectHelper.trace(LogCategory.GESTURE_SHARE, "gesture - check scheme - end");
                            // The converted html Uri is passed as the url, and the original mht
                            // path is passed where the url path passes an empty string.
                            CollectManager.getInstance().getCollector().collect(uri.toString(), title, activityName, appName, filePath, packageName, noteUuid, contentRequestType);
                            CollectBusyState.getInstance().end();
                        }
                    }
                });
            } else {
                CollectHelper.trace(LogCategory.GESTURE_SHARE, "gesture - check scheme - end");
                CollectManager.getInstance().getCollector().collect(url, title, activityName, appName, filePath, packageName, noteUuid, contentRequestType);
                CollectBusyState.getInstance().end();
            }
        }

    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the test;
     * any IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The appended separator keeps a sibling such as "collect2/a.mht" from matching base
            // "collect", and it also rejects the folder itself.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens the busy state that handleCollection later ends. A present but mismatched token
     * returns without opening it; a null bundle skips the check and opens it.
     */
    private void handleAnimation(Intent intent) {
        Logger.info("CollectionReceiver", " AnimationBroadcastReceiver");
        Bundle bundle = IntentUtils.getExtras(intent);
        if (bundle != null) {
            int token = bundle.getInt("token", -1);
            if (token == -1 || token != PrefsManager.getInstance().getInt("offline_collect_token", -1)) {
                Logger.error("CollectionReceiver", "global collection token invalid,return");
                return;
            }
        }
        CollectBusyState.getInstance().begin();
    }

    /**
     * Collects only when the token in the extras equals the stored "offline_collect_token", and -1
     * never counts as valid. Each early exit ends the busy state.
     */
    private void handleCollection(Intent intent) {
        if (intent == null) {
            Logger.info("CollectionReceiver", "getIntent == null");
            CollectBusyState.getInstance().end();
            return;
        }
        Bundle bundle = IntentUtils.getExtras(intent);
        if (bundle == null) {
            Logger.info("CollectionReceiver", "bundle == null");
            CollectBusyState.getInstance().end();
            return;
        }
        int token = bundle.getInt("token", -1);
        if (token != -1 && token == PrefsManager.getInstance().getInt("offline_collect_token", -1)) {
            // Resets the stored token so it works only once: with 42 stored, a first broadcast
            // carrying 42 is accepted and stores -1, and a repeat with 42 is rejected.
            PrefsManager.getInstance().putInt("offline_collect_token", -1);
            boolean isSupportGestureCollection = bundle.getBoolean("isSupportGestureCollection");
            // 条件成立,说明curPage页面不支持手势采集。(isSupportGesture==false)
            if (!isSupportGestureCollection) {
                Logger.warn("CollectionReceiver", "global collection curPage not support gesture collection");
                // The same fallback as a failed mht conversion: report to the collect center app
                // if it is installed, otherwise show the unsupported toast.
                if (CommonUtils2.isPackageInstalled(context, CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
                    CollectCenterProvider.postCollectFailed(context);
                } else {
                    ToastHelper.getInstance().show(context, R.string.collection_guide_unsupported_toast);
                }
                CollectBusyState.getInstance().end();
                return;
            }
            collectFromBundle(bundle);
        } else {
            Logger.error("CollectionReceiver", "global collection token invalid, return");
            CollectBusyState.getInstance().end();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("CollectionReceiver", " onReceive");
        if (intent == null || context == null) {
            return;
        }
        // Saved first because the handlers and the later conversion callback read the field
        // instead of taking a parameter.
        this.context = context;
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            Logger.error("CollectionReceiver", "onReceive : action is null");
            return;
        }
        // Only the two known actions are handled; any other action is ignored.
        switch (action) {
            case END_ACTION:
                handleCollection(intent);
                break;
            case ANIM_ACTION:
                handleAnimation(intent);
                break;
            default:
                break;
        }
    }
}
