/*
 * Gates an action-bar activity on the user agreement. onCreate hides the system action bar view,
 * registers a local "privacy_action" receiver and then decides whether to hand the launch intent
 * to PrivacyWelcomeActivity. That happens only when CommonUtils2.isChinaRegion() is true and the
 * agreement is not granted. isPrivacyWelcomed records that the welcome screen was started and
 * survives recreation through onSaveInstanceState. A later broadcast that finds the agreement not
 * granted finishes the activity.
 */
package com.hihonor.baselib.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import broadcast.LocalBroadcastHelper;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.StateFlag;
import com.hihonor.notes.settings.services.PrivacyWelcomeActivity;

import logging2.NotePadLog;

import java.util.Optional;

public class BasePrivacyActionBarActivity extends BaseActionbarActivity {
    /**
     * Set to true just before the welcome screen is started and restored from the saved state
     * under "key_is_privacy_activity".
     */
    private boolean isPrivacyWelcomed;

    private BroadcastReceiver privacyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("privacy_action"
                    .equals(Optional.ofNullable(intent).map(Intent::getAction).orElse(""))) {
                boolean isGranted = SettingsUtils.isUserAgreementGranted(context);
                NotePadLog.info("BasePrivacyActivity", "Privacy Receiver :" + isGranted);
                if (!isGranted) {
                    BasePrivacyActionBarActivity.this.finish();
                }
            }
        }
    };

    private void checkStartPrivacyActivity(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isPrivacyWelcomed = savedInstanceState.getBoolean("key_is_privacy_activity", false);
        }
        boolean isGranted = SettingsUtils.isUserAgreementGranted(this);
        // After recreation with the welcome screen already started and no grant yet, the method
        // returns at once: no finish and no second welcome screen.
        if (isPrivacyWelcomed && !isGranted) {
            return;
        }
        boolean isExit = StateFlag.getInstance().isEnabled();
        NotePadLog.info("BasePrivacyActivity", "check start privacy activity isExit:" + isExit);
        if (isExit) {
            this.finish();
            return;
        }
        isPrivacyWelcomed = false;
        if (CommonUtils2.isChinaRegion()) {
            if (!isGranted) {
                isPrivacyWelcomed = true;
                // The launch intent keeps its extras and only gets a new target class, so the
                // welcome screen receives what this activity was started with; a null intent falls
                // back to an empty one.
                Intent intent = getIntent();
                if (intent == null) {
                    intent = new Intent();
                }
                intent.setClass(this, PrivacyWelcomeActivity.class);
                CommonUtils2.startActivitySafely(this, intent);
            }
        }
    }

    private void registerPrivacyReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("privacy_action");
        LocalBroadcastHelper.getInstance(this).registerReceiver(privacyReceiver, intentFilter);
    }

    private void unregisterPrivacyReceiver() {
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(privacyReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The decor view is searched by the system "action_bar" id only when an action bar exists,
        // and a missing view is skipped.
        if (getActionBar() != null) {
            View actionBarView = getWindow().getDecorView().findViewById(com.hihonor.baselib.util.CommonUtils.getSystemResourceId(this, "action_bar"));
            if (actionBarView != null) {
                actionBarView.setVisibility(View.GONE);
            }
        }
        // Registered before the check so a revocation broadcast sent while the welcome screen runs
        // can still finish this activity; onDestroy unregisters it.
        registerPrivacyReceiver();
        checkStartPrivacyActivity(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPrivacyReceiver();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("key_is_privacy_activity", isPrivacyWelcomed);
    }

}
