/*
 * Short-lived entry activity for a hand-off intent; onCreate and onNewIntent both route through
 * dealIntent. It finishes at once if the intent is null or ContinueManager reports no support.
 * Otherwise it records the continuation start time and forwards the intent to NoteEditorActivity.
 * It reports the launch on the thread pool, then finishes and removes its task, except in the
 * China region when the user agreement has not been granted.
 */
package com.hihonor.notes.supercontinue;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.hihonor.baselib.ui.BaseBlurActivity;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.ThreadPoolManager2;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.NoteEditorActivity;

import logging2.NotePadLog;

public class HandOffActivity extends BaseBlurActivity {

    /**
     * Returns null, so the blur base class is given no scrollable view.
     */
    @Override
    public ViewGroup bindScrollableView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotePadLog.info("HandOffActivity", "hand off onCreate");
        CommonUtils2.applyWindowStyle(getWindow(), this);
        dealIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotePadLog.info("HandOffActivity", "hand off onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NotePadLog.info("HandOffActivity", "hand off onNewIntent");
        dealIntent(intent);
    }

    /**
     * The start time is saved before launching the editor because HandOffDataActivity accepts
     * follow-up data only within 30 seconds of it.
     */
    private void dealIntent(Intent intent) {
        if (intent == null || !ContinueManager.getInstance().isSupported()) {
            NotePadLog.info("HandOffActivity", "hand off intent is null");
            finish();
            return;
        }
        NotePadLog.info("HandOffActivity", "hand off action:" + intent.getAction());
        NotePadLog.info("HandOffActivity", "hand off continue launch");
        SettingsUtils.setContinueStartTime();
        // 直接启动编辑页面
        launchEditor(intent, true);
        ThreadPoolManager2.getInstance().execute(() -> CommonUtils2.reportHandOffLaunch(HnNotePadApplication.getAppContext(), "HandOffActivity"));
        // 国内版本未同意用户协议时，先不销毁
        if (SettingsUtils.isUserAgreementGranted(this) || !CommonUtils2.isChinaRegion()) {
            NotePadLog.info("HandOffActivity", "hand off finish");
            finishHandOff();
        }

    }

    private void finishHandOff() {
        NotePadLog.info("HandOffActivity", "hand off finishHandOff");
        finishAndRemoveTask();
    }

    /**
     * Copies the intent so its action, data and extras reach the editor. With isLaunch true it
     * adds NEW_TASK and CLEAR_TOP, which this class always passes.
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
}
