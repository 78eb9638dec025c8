/*
 * Drives a mind-map page in a BaseWebView and handles the actions its script side reports.
 * onUiReady adds a MindJsAndroidBridge holding this presenter under the name "Android" and loads
 * the URL only if it is a packaged asset. windowJsBridgeLoadFinish pushes map data to the page on
 * the main thread; it takes a one-shot value set by reloadURL, or else MindDataHolder's copy.
 * processMessageAction handles back and save actions. On back press, processBackPressAction stores
 * the map data, saves the rendered image and sets the activity result. setActivity must be called
 * before these message paths run, since they all use mActivity.
 */
package com.hihonor.office.aigc.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.hihonor.fileservice.global.Utils.GlobalCallUtil;
import com.hihonor.office.aigc.ui.BaseWebView;
import com.hihonor.office.aigc.util.DataReportUtil;
import com.hihonor.office.aigc.util.DialogUtils;
import com.hihonor.office.aigc.util.FileUtil;
import com.hihonor.office.aigc.util.LogUtils;
import com.hihonor.office.aigc.util.MindDataHolder;
import com.hihonor.office.aigc.web.MindJsAndroidBridge;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MindPresenter extends BasePresenter<BaseWebView> {
    private static final String TAG = "MindPresenter";
    /**
     * Bound to the main looper, so work posted from any thread touches the WebView on the UI
     * thread; onUiDestroy clears its queue.
     */
    private final Handler mUiHandler;
    private final String fileName;
    private String newMindData = null;
    private String lastFileName;
    /**
     * Records the name reported by a successful save, so the next "mindmap_save" can offer it to
     * the dialog again.
     */
    private ISaveMindCallback saveMindCallback = new ISaveMindCallback() {
        @Override
        public void onSuccess(String filePath) {
            lastFileName = filePath;
        }
    };

    public MindPresenter(String fileName) {
        this.fileName = fileName;
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    public void onBackPressed() {
        if (mWebView == null) {
            LogUtils.error(TAG, "onBackPressed mWebView is null");
            return;
        }
        mWebView.onAndroidBackPressed();
    }

    public void onShowIme(int showState) {
        if (mWebView == null) {
            LogUtils.error(TAG, "onShowIme mWebView is null");
            return;
        }
        mWebView.onShowIme(showState);
    }

    @Override
    public void onUiDestroy(BaseWebView baseWebView) {
        // 清除所有回调消息
        mUiHandler.removeCallbacksAndMessages(null);
        // exitWebView nulls mWebView, so any later back, IME, pause or resume call only logs an
        // error.
        exitWebView();
    }

    @Override
    public void onUiReady(BaseWebView baseWebView, String url) {
        super.onUiReady(baseWebView, url);
        MindJsAndroidBridge androidBridge = new MindJsAndroidBridge();
        androidBridge.setMindPresenter(this);
        // Page scripts reach the bridge as the global object Android.
        baseWebView.addJavascriptInterface(androidBridge, "Android");
        // Any other URL is kept in mCurrentUrl but never loaded.
        if (!TextUtils.isEmpty(url) && url.startsWith("file:///android_asset/")) {
            baseWebView.loadUrl(FileUtil.filterRelativePath(url));
        }
    }

    @Override
    public void pause(BaseWebView baseWebView) {
        if (mWebView == null) {
            LogUtils.error(TAG, "pause mWebView is null");
            return;
        }
        mWebView.onPause();
    }

    public void processBackPressAction(Context context, String params) throws JSONException {
        // A JSON object carries the edited map plus its rendered image; any other payload is
        // stored as raw map data, and the result code -3 is set with no intent. A missing imgData
        // or mindData key makes getString throw JSONException before anything is stored.
        if (params.startsWith("{")) {
            JSONObject jsonObject = new JSONObject(params);
            String imgData = jsonObject.getString("imgData");
            String mindData = jsonObject.getString("mindData");
            MindDataHolder.updateMindData(context, mindData);
            // The image is named after this presenter's fileName; an empty returned path throws,
            // which processMessageAction catches and reports.
            String imgPath = FileUtil.saveImageToDirectory(context, imgData, fileName, Boolean.FALSE, false);
            if (TextUtils.isEmpty(imgPath)) {
                LogUtils.error(TAG, "insertMindMap save path = \"\"");
                throw new RuntimeException();
            }
            File file = new File(imgPath);
            Uri imageUri = FileProvider.getUriForFile(context, "com.hihonor.hnoffice.FILE_PROVIDER", file);
            if (GlobalCallUtil.isNoteBusiness()) {
                // In the note business the URI is rebuilt with a different provider authority,
                // replacing the one from the line above.
                imageUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", file);
            }
            Intent intent = new Intent();
            intent.putExtra("imgUri", imageUri.toString());
            intent.putExtra("mindData", mindData);
            mActivity.setResult(Activity.RESULT_OK, intent);
        } else {
            MindDataHolder.updateMindData(context, params);
            mActivity.setResult(-3);
        }
    }

    public void processMessageAction(String messageJson, String messageType, String action) {
        LogUtils.info(TAG, "processMessageAction  messageType=" + messageType + " action=" + action +
                " messageJson=" + LogUtils.strictEncodeString(messageJson));
        switch (action) {
            case "mindmap_back_pressed":
                DataReportUtil.reportProcessMessageAction(mActivity, messageType, action);
                try {
                    // Any failure while saving is reported with code 0, but the activity still
                    // finishes below either way.
                    processBackPressAction(mActivity, messageJson);
                } catch (Exception e) {
                    DataReportUtil.reportOperationFailYoYoData(mActivity, messageType, action, 0);
                }
                mActivity.finish();
                DataReportUtil.reportExitMindAIHelper(mActivity);
                break;
            case "mindmap_save":
                // Shadows the field of the same name; this is the suggested name derived from it
                // for the dialog.
                String fileName = FileUtil.getMindFileName(this.fileName);
                // lastFileName is reused only when it is set and its file still exists; otherwise
                // the dialog gets an empty name instead.
                if (TextUtils.isEmpty(lastFileName) || !FileUtil.isExist(FileUtil.getMindFilePath(lastFileName))) {
                    DialogUtils.showMindMapSaveDialog(getActivity(), "", fileName, messageJson, messageType,
                            action, saveMindCallback);
                } else {
                    DialogUtils.showMindMapSaveDialog(getActivity(), lastFileName, fileName, messageJson, messageType,
                            action, saveMindCallback);
                }
                break;
            default:
                break;
        }
    }

    public void reloadURL(String url, String newMindData) {
        if (mWebView == null) {
            return;
        }
        if (TextUtils.isEmpty(url) || !url.startsWith("file:///android_asset/")) {
            return;
        }
        // Held until the reloaded page calls windowJsBridgeLoadFinish. A null view or a non-asset
        // URL drops both arguments.
        this.newMindData = newMindData;
        mWebView.loadUrl(FileUtil.filterRelativePath(url));
    }

    @Override
    public void resume(BaseWebView baseWebView) {
        if (mWebView == null) {
            LogUtils.error(TAG, "resume mWebView is null");
            return;
        }
        mWebView.onResume();
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void windowJsBridgeLoadFinish() {
        LogUtils.info(TAG, "Enter windowJsBridgeLoadFinish");
        String data;
        if (!TextUtils.isEmpty(newMindData)) {
            data = newMindData;
            // Cleared so the reload data is sent once; later loads fall back to MindDataHolder.
            newMindData = null;
        } else {
            data = MindDataHolder.getMindData(mActivity);
        }
        // Quotes the data as a backtick literal unless it already starts with a backtick or single
        // quote, for example abc becomes `abc` and 'abc' stays as is.
        if (!data.startsWith("`") && !data.startsWith("'")) {
            data = "`" + data + "`";
        }
        final String mindData = data;
        mUiHandler.post(() -> {
            // Checked when the task runs, not when posted, because the view may have been
            // destroyed in between.
            if (mWebView != null) {
                mWebView.onReceiveMidData(mindData);
            }
        });
    }
}
