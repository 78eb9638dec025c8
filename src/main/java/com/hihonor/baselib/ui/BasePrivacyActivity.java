/*
 * Checks in onCreate whether the user must see PrivacyWelcomeActivity and, if so, forwards the
 * launch intent there whatever the region. Before the start it sends a permission request
 * broadcast, and it picks task flags from CommonUtils2.shouldStartInNewTask(). It finishes itself
 * when the intent's "key_activity_name" extra names NoteEditorActivity or
 * CollectionItemPicActivity. mIsPrivacyWelcomed is saved and restored across recreation. A
 * handover launch without a granted agreement also closes the activity.
 */
package com.hihonor.baselib.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import broadcast.LocalBroadcastHelper;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.StateFlag;
import com.hihonor.baselib.utils.AudioAiUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notes.globalcollect.CollectionItemPicActivity;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.settings.services.PrivacyWelcomeActivity;

import logging2.NotePadLog;

import java.util.Optional;

/**
 * Privacy gate for wide color activities: starts the welcome screen when isPrivacyWelcomeRequired
 * says so, and finishes on revocation broadcasts.
 */
public class BasePrivacyActivity extends BaseWideColorActivity {
    private static final String TAG = "BasePrivacyActivity";
    private static final String KEY_IS_PRIVACY_WELCOME = "key_is_privacy_activity";

    /**
     * Set to true just before the welcome screen starts and saved under KEY_IS_PRIVACY_WELCOME, so
     * a recreated instance whose agreement is still missing returns early from
     * checkStartPrivacyActivity.
     */
    public boolean mIsPrivacyWelcomed;

    private BroadcastReceiver mPrivacyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("privacy_action"
                    .equals(Optional.ofNullable(intent).map(Intent::getAction).orElse(""))) {
                boolean isGranted = SettingsUtils.isUserAgreementGranted(context);
                NotePadLog.info(TAG, "Privacy Receiver :" + isGranted);
                if (!isGranted) {
                    finish();
                }
            }
        }
    };

    private void checkStartPrivacyActivity(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mIsPrivacyWelcomed = savedInstanceState.getBoolean(KEY_IS_PRIVACY_WELCOME, false);
        }
        boolean isGranted = SettingsUtils.isUserAgreementGranted(this);
        // The early return needs a missing grant, so a granted agreement with a pending privacy
        // update goes on and starts the welcome screen again after recreation.
        if (mIsPrivacyWelcomed && !isGranted) {
            return;
        }
        boolean isExit = StateFlag.getInstance().isEnabled();
        NotePadLog.info(TAG, "check start privacy activity isExit:" + isExit);
        if (isExit) {
            this.finish();
            return;
        }
        // Cleared first so the saved flag is true only when this call actually starts the welcome
        // screen.
        mIsPrivacyWelcomed = false;
        if (isPrivacyWelcomeRequired()) {
            AudioAiUtils.sendPermissionRequestBroadcast(this);
            mIsPrivacyWelcomed = true;
            Intent intent = getIntent();
            if (intent == null) {
                intent = new Intent();
            }
            // Read before the intent is retargeted; the name decides below whether this activity
            // closes behind the welcome screen.
            String activityName = IntentUtils.getStringExtra(intent, "key_activity_name");
            intent.setClass(this, PrivacyWelcomeActivity.class);
            // setFlags replaces any flags the launch intent carried: NEW_TASK plus CLEAR_TOP when
            // shouldStartInNewTask() is true, CLEAR_TOP alone otherwise. The read-URI grant is
            // then added in both cases.
            if (CommonUtils2.shouldStartInNewTask()) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            CommonUtils2.startActivitySafely(this, intent);
            // For these two names the activity finishes right after the start; for any other name,
            // null included, it stays beneath the welcome screen.
            if (TextUtils.equals(activityName, NoteEditorActivity.class.getName())) {
                finish();
            }
            if (TextUtils.equals(activityName, CollectionItemPicActivity.class.getName())) {
                finish();
            }
        }
    }

    /** The agreement is not granted yet, or its privacy statement needs the user again. */
    private boolean isPrivacyWelcomeRequired() {
        return !SettingsUtils.isUserAgreementGranted(this) || SettingsUtils.isPrivacyUpdateRequired();
    }

    private void registerPrivacyReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("privacy_action");
        LocalBroadcastHelper.getInstance(this).registerReceiver(mPrivacyReceiver, intentFilter);
    }

    private void unregisterPrivacyReceiver() {
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(mPrivacyReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the check so a revocation during the welcome screen
        // can finish this activity; onDestroy unregisters it.
        registerPrivacyReceiver();
        checkStartPrivacyActivity(savedInstanceState);
        boolean isGranted = SettingsUtils.isUserAgreementGranted(this);
        // A launch carrying the handover ACTION_LAUNCH_APP action with no granted agreement closes
        // this activity. The guard keeps finish from being called on an activity that the check
        // above already finished, or that is destroyed.
        if (isPrivacyWelcomeRequired() && getIntent() != null
                && !isGranted
                && "com.hihonor.handover.ACTION_LAUNCH_APP".equals(getIntent().getAction())) {
            if (!isFinishing() && !isDestroyed()) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPrivacyReceiver();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_PRIVACY_WELCOME, mIsPrivacyWelcomed);
    }
}
