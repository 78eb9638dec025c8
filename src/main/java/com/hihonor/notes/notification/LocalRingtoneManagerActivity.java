/*
 * Shows a toolbar screen hosting one RingtoneFragment for picking a notification sound. onCreate
 * passes the work profile user id and type to RingtoneHelper, restores or builds the fragment,
 * then adds it under a fixed tag with the launch extras plus a vibration type as arguments. The
 * fragment tag is saved across recreation so the same instance is reused. Back and the home button
 * both go through finishWithResult, and onDestroy asks the fragment to report the chosen ring.
 */
package com.hihonor.notes.notification;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.ui.BaseFragmentActivity;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;

import java.util.Objects;

/**
 * Hosts RingtoneFragment for choosing a notification sound. The result is returned only for the
 * managed owner and channel pair.
 */
public class LocalRingtoneManagerActivity extends BaseFragmentActivity {
    /**
     * Set by initFragment before createFragment adds it: either a new RingtoneFragment or the one
     * found again by its saved tag.
     */
    protected Fragment fragment;

    private HwToolbar toolbar;

    private int workProfileUserId;

    private String userType;

    private String ringtoneOwner;

    private String ringtoneChannel;

    /**
     * Adds the fragment only when none is registered under the tag yet, so a recreated activity
     * does not stack a second copy. vibrator_type is written into the intent before its extras are
     * copied, so the fragment finds it among its arguments.
     */
    private void createFragment(Intent intent) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment tryfragment = fragmentManager.findFragmentByTag("LocalRingtoneManagerActivity");
        if (tryfragment == null) {
            if (fragment != null) {
                if (Objects.nonNull(intent)) {
                    intent.putExtra("vibrator_type", VibratorHelper.getClockVibrateType());
                    fragment.setArguments(intent.getExtras());
                }
                transaction.add(R.id.list_fragment, fragment,
                        "LocalRingtoneManagerActivity");
            }
            PrivacyUtil.safecommitAllowingStateLoss(transaction);
        }
    }

    /**
     * The tag comes from onSaveInstanceState; if the fragment manager no longer has it, a fresh
     * fragment is created.
     */
    private void initFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            fragment = new RingtoneFragment();
            return;
        }
        String lrfTag = savedInstanceState.getString("lrfTag");
        Fragment ringFragment = getFragmentManager().findFragmentByTag(lrfTag);
        if (ringFragment == null) {
            fragment = new RingtoneFragment();
        } else {
            fragment = ringFragment;
        }
    }

    private void initTitle() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.notification_sound);
        }
    }

    /**
     * Hands back a result only when RingtoneHelper accepts the owner and channel set in onCreate;
     * otherwise nothing is returned.
     */
    private void finishWithResult() {
        if (fragment == null
                || !RingtoneHelper.isManagedRingtone(ringtoneOwner,
                ringtoneChannel)) {
            return;
        }
        if (fragment instanceof RingtoneFragment) {
            ((RingtoneFragment) fragment).returnSelectedRing(this);
        } else {
            Log.e("LocalRingtoneManagerActivity",
                    "setResult mFragment created error.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView because requestWindowFeature must be
        // called before content is added.
        setTransparentSystemBars(this, getWindow());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            // With no intent the activity stays without a layout.
            return;
        }
        try {
            // Owner and channel are fixed and set before the extras are read, so a
            // BadParcelableException below still leaves them in place for finishWithResult.
            ringtoneOwner = "systemmanager";
            ringtoneChannel = "hihonor_calendar_clock";
            userType = IntentUtils.getStringExtra(intent, "extra_key_set_user_type");
            workProfileUserId = IntentUtils.getIntExtra(intent, "extra_key_user_id", 0);
            RingtoneHelper.setUserId(workProfileUserId);
            RingtoneHelper.setWorkProfileType(userType);
            if (userType != null) {
                Log.i("LocalRingtoneManagerActivity", "onCreate, mUserType is "
                        + userType + "mWorkProfileUser is "
                        + workProfileUserId);
            }
        } catch (BadParcelableException e) {
            Log.e("LocalRingtoneManagerActivity",
                    "LocalRingtoneManagerActivity BadParcelableException ");
        }
        initFragment(savedInstanceState);
        setContentView(R.layout.subtab_ringtone_layout);
        toolbar = (HwToolbar)findViewById(R.id.hntoolbar);
        setActionBar(this.toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        initTitle();
        // Runs after setContentView so the list_fragment container exists.
        createFragment(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports whatever ring the fragment holds when the activity goes away.
        if (fragment instanceof RingtoneFragment) {
            ((RingtoneFragment) fragment).reportSelectedRing();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here without calling super, after finishWithResult.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            finishWithResult();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }

        if (fragment != null) {
            // Saved so initFragment can find the same fragment after recreation.
            outState.putString("lrfTag", fragment.getTag());
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Lets the content draw behind transparent status and navigation bars. In light mode the light
     * status bar flag gives dark icons; in night mode it is left off so icons stay light. Turning
     * off contrast enforcement keeps the system from adding a scrim behind the bars.
     */
    public void setTransparentSystemBars(Activity activity, Window window) {
        if (activity == null || window == null) {
            return;
        }

        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        boolean uiModeNight = activity.getResources().getConfiguration().isNightModeActive();
        View decorView = window.getDecorView();
        if (uiModeNight) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        window.setStatusBarColor(activity.getColor(R.color.transparent));
        window.setNavigationBarColor(activity.getResources().getColor(R.color.transparent));
        window.setNavigationBarContrastEnforced(false);
        window.setStatusBarContrastEnforced(false);
    }

}
