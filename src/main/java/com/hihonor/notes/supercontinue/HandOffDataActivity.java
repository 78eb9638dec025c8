/*
 * Receives the data part of a hand-off, and runs only when the super-device capability property
 * lists level 1. If the user agreement is granted or the device is outside China, it opens the
 * editor when within 30 seconds of the start time HandOffActivity saved. Otherwise it logs a
 * timeout, and it finishes either way. Without the agreement in China it saves the data as a
 * PrivacyContinueBean. Inline content is saved directly. A file behind the intent URI is copied on
 * a pool thread, and the activity finishes on the UI thread afterwards.
 */
package com.hihonor.notes.supercontinue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.hihonor.baselib.ui.BaseBlurActivity;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.ThreadPoolManager2;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notes.note.NoteEditorActivity;

import feature.AsrFeatureChecker;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;

public class HandOffDataActivity extends BaseBlurActivity {

    /*
     * 手机的超级设备能力等级
     * */
    private static final String capabilityLevel = AsrFeatureChecker.getProperty("msc.super_device.capability_level", "");

    @Override
    public ViewGroup bindScrollableView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotePadLog.info("HandOffDataActivity", "hand off onCreate");
        CommonUtils2.applyWindowStyle(getWindow(), this);
        dealIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotePadLog.info("HandOffDataActivity", "hand off onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NotePadLog.info("HandOffDataActivity", "hand off onNewIntent");
        dealIntent(intent);
    }

    /**
     * On the allowed path the editor is started with isLaunch false, so no task flags are added,
     * unlike HandOffActivity.
     */
    private void dealIntent(Intent intent) {
        if (intent == null || !hasDeviceCapability()) {
            NotePadLog.info("HandOffDataActivity", "hand off intent is null");
            finish();
            return;
        }
        NotePadLog.info("HandOffDataActivity", "hand off action:" + intent.getAction());
        boolean isChinaVersion;
        boolean isAllowed;
        boolean isSameContinue;
        isAllowed = SettingsUtils.isUserAgreementGranted(this);
        isChinaVersion = CommonUtils2.isChinaRegion();
        isSameContinue = isRecentContinue();

        NotePadLog.info("HandOffDataActivity", "hand off isSameContinue  " + isSameContinue + " isAllowed:" + isAllowed + " isChinaVersion:" + isChinaVersion);

        if (isAllowed || !isChinaVersion) {
            if (isSameContinue) {
                launchEditor(intent, false);
            } else {
                NotePadLog.error("HandOffDataActivity", "hand off time out");
            }
            finishHandOff();
        } else {
            dealPrivacyDataContinue(intent);
        }
    }

    /*
     * 判断接力是否在30秒内发起
     * */
    private boolean isRecentContinue() {
        // Worked example: a start time of 1,000,000 ms and now 1,025,000 gives 25,000, which is
        // under 30,000, so true; exactly 30,000 gives false. A negative difference also counts as
        // recent.
        long dif = System.currentTimeMillis() - SettingsUtils.getContinueStartTime();
        if (dif < 30000L) {
            return true;
        }
        return false;
    }

    /*
     * 未同意用户协议时保存接力数据
     * */
    private void dealPrivacyDataContinue(Intent intent) {
        // A dataContent extra takes precedence over the URI. For a URI path such as /a/b/note.zip,
        // the name after the last slash is note.zip. A path ending in a slash gives an index equal
        // to the length, and a path with no slash gives 0; both are rejected. Every failure falls
        // through to finishHandOff without saving.
        String nodeId;
        if (intent != null) {
            nodeId = IntentUtils.getStringExtra(intent, "nodeId");
            if (intent.hasExtra("dataContent")) {
                NotePadLog.info("HandOffDataActivity", "privacy hand off save data for content");
                String content = IntentUtils.getStringExtra(intent, "dataContent");
                PrivacyContinueBean privacyContinueBean = new PrivacyContinueBean(intent.getAction(), nodeId);
                privacyContinueBean.setDataContent(content);
                PrivacyContinueBean.savePrivacyContinueData(privacyContinueBean);
            } else {
                NotePadLog.info("HandOffDataActivity", "privacy hand off save data for uri");
                Uri fileUri = intent.getData();

                // Built with a null argument, only to use its URI-check and copy helpers.
                SinkContinuePresenter sinkContinuePresenter = new SinkContinuePresenter(null);
                if (sinkContinuePresenter.checkUriFileExist(fileUri, this) && fileUri != null && !TextUtils.isEmpty(fileUri.getPath())) {
                    String uriPath = fileUri.getPath();
                    int lastSeparatorIndex = uriPath.lastIndexOf("/") + 1;
                    if (lastSeparatorIndex > 0 && lastSeparatorIndex < uriPath.length()) {
                        String fileName = uriPath.substring(lastSeparatorIndex);
                        File file = new File(FileUtils2.getPrivacyContinueDir(this), fileName);
                        ThreadPoolManager2.getInstance().execute(() -> copyPrivacyFile(sinkContinuePresenter, fileUri, file, intent, nodeId));

                        // Returning here skips the immediate finish; the copy task finishes the
                        // activity when it is done.
                        return;
                    }
                }
            }
        }
        finishHandOff();
    }

    /**
     * Runs on a pool thread and saves the canonical path only if the copied file exists. An
     * IOException, including one from getCanonicalPath, is logged and nothing is saved. In both
     * cases the finish is posted to the UI thread.
     */
    private void copyPrivacyFile(SinkContinuePresenter sinkContinuePresenter, Uri fileUri, File file, Intent intent, String nodeId) {
        try {
            File copyFile = sinkContinuePresenter.copyFileToReceiveDirByUri(fileUri, file);
            if (copyFile != null && copyFile.exists()) {
                PrivacyContinueBean privacyContinueBean = new PrivacyContinueBean(intent.getAction(), nodeId);
                privacyContinueBean.setFilePath(copyFile.getCanonicalPath());
                PrivacyContinueBean.savePrivacyContinueData(privacyContinueBean);
            } else {
                NotePadLog.error("HandOffDataActivity", "privacy file error");
            }
        } catch (IOException e) {
            NotePadLog.error("HandOffDataActivity", "privacy io error");
        }
        runOnUiThread(this::finishFromUiThread);
    }

    /**
     * Bridges the method reference posted by runOnUiThread so that finishing happens on the UI
     * thread.
     */
    private void finishFromUiThread() {
        finishHandOff();
    }

    /**
     * finishAndRemoveTask also removes this activity's task from the recent-tasks list.
     */
    private void finishHandOff() {
        NotePadLog.info("HandOffDataActivity", "hand off finishHandOff");
        finishAndRemoveTask();
    }

    /**
     * The flags are added only when isLaunch is true, and this class always passes false.
     */
    private void launchEditor(final Intent intent, final boolean isLaunch) {
        Intent newIntent = new Intent(intent);
        if (isLaunch) {
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        newIntent.setClass(this, NoteEditorActivity.class);
        // 让NoteEditorActivity知道是接力过来的动作
        newIntent.putExtra("iswebnote", true);
        newIntent.putExtra("mode", 2);
        startActivity(newIntent);
    }


    // 判断手机是否支持超级设备能力
    private boolean hasDeviceCapability() {
        // Splits the comma list and trims each entry, and requires an exact match: "0, 1" gives
        // true, while "10,2" gives false.
        String capabilities = capabilityLevel;
        NotePadLog.info("HandOffDataActivity", "capabilities " + capabilities);
        if (!TextUtils.isEmpty(capabilities)) {
            String[] splits = capabilities.split(",");
            for (String split : splits) {
                if ("1".equals(split.trim())) {
                    return true;
                }
            }
        }
        return false;
    }
}
