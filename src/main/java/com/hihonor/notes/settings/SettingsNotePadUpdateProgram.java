/*
 * A row that checks an app market for a newer version of the app when tapped, and shows a badge
 * dot when one is known. Each bind keeps the view and the badge and sets the dot from the stored
 * hasMarketNewVersion flag: count 1 shows it, 0 hides it. A tap, limited to one per second,
 * creates an AppMarketUpdater with updateCallback. The callbacks switch between the progress bar
 * and the image while the check runs and set or clear the dot. Every callback moves to the UI
 * thread with runOnUiThread and works on the most recently bound view.
 */
package com.hihonor.notes.settings;

import android.app.Activity;
import android.preference.Preference;
import android.view.View;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.notepad.R;
import com.hihonor.notes.update.AppMarketUpdater;
import com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;

import logging2.NotePadLog;

public class SettingsNotePadUpdateProgram extends Preference {

    /**
     * Static, so the one-second limit is shared by every instance in the process. It starts at 0,
     * which lets the first click pass.
     */
    private static long lastClickTime;
    private Activity activity;
    private View.OnClickListener clickListener;
    private View view;
    private HwEventBadge updateTip;

    SettingsNotePadUpdateProgram(Activity activity) {
        super(activity);
        // The listener is created once here and attached again on every bind. It reads
        // updateCallback only when a click happens.
        clickListener = view -> handleClick(view);
        this.activity = activity;
        setLayoutResource(R.layout.settings_notepad_update);
    }

    private void handleClick(View view) {
        if (activity == null) {
            NotePadLog.error("SettingsNotePadUpdateProgram", "OnClickListener mActivity is null");
            return;
        }
        // Example: clicks at 10_000 and 10_600 ms give a delta of 600, so the second is ignored. A
        // third click at 11_200 is 1_200 after the last accepted click and goes through.
        // lastClickTime changes only on accepted clicks, so ignored clicks do not extend the wait.
        long now = System.currentTimeMillis();
        long delta = now - lastClickTime;
        // ignore repeated clicks within one second
        if (delta < 1_000) {
            NotePadLog.warn("SettingsNotePadUpdateProgram", "OnClickListener click too frequently");
            return;
        }
        lastClickTime = now;
        NotePadLog.info("SettingsNotePadUpdateProgram", "checkUpdateFromAppMarket");
        AppMarketUpdater updater = new AppMarketUpdater(activity, updateCallback);
        updater.checkUpdateFromAppMarket(false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        this.view = view;
        NotePadLog.info("SettingsNotePadUpdateProgram", "onBindView");
        view.setOnClickListener(clickListener);
        // The dot reflects the stored flag at bind time. The callbacks below change only the badge
        // count and not that flag.
        boolean hasNewVersion = PreferenceUtil2.hasMarketNewVersion(activity);
        NotePadLog.info("SettingsNotePadUpdateProgram", "onBindView hasNewVersion：" + hasNewVersion);
        updateTip = view.findViewById(R.id.update_tip);
        if (hasNewVersion) {
            NotePadLog.info("SettingsNotePadUpdateProgram", "onBindView has new version show dot");
            updateTip.setCount(1);
        } else {
            NotePadLog.info("SettingsNotePadUpdateProgram", "onBindView no new version hide dot");
            updateTip.setCount(0);
        }
    }

    /**
     * A single callback object shared by every check this row starts. Each method first checks the
     * activity, then posts to the UI thread. Inside the posted work, view or updateTip are
     * checked, since both are set only on bind.
     */
    AppMarketUpdater.AppUpdateCallback updateCallback = new AppMarketUpdater.AppUpdateCallback() {
        @Override
        public void onCheckStart() {
            NotePadLog.info("SettingsNotePadUpdateProgram", "checkUpdateCallback onProgressStart");
            if (activity == null) {
                NotePadLog.error("SettingsNotePadUpdateProgram", "checkUpdateCallback onProgressStart mActivity is null");
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view == null) {
                        NotePadLog.error("SettingsNotePadUpdateProgram", "checkUpdateCallback onProgressStart mView is null");
                        return;
                    }
                    // While a check is running, the progress bar replaces the image.
                    // onMarketResponse restores the image and hides the bar.
                    HwProgressBar progressBar = view.findViewById(R.id.progress_bar);
                    progressBar.setVisibility(View.VISIBLE);
                    ImageView imageView = view.findViewById(R.id.image_view);
                    imageView.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onCheckNoUpdate() {
            if (activity == null) {
                NotePadLog.error("SettingsNotePadUpdateProgram", "checkUpdateCallback onDotHide mActivity is null");
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // updateTip is null before the first bind, so a result that arrives earlier
                    // changes nothing.
                    if (updateTip != null) {
                        updateTip.setCount(0);
                    }
                }
            });
        }

        @Override
        public void onMarketResponse() {
            NotePadLog.info("SettingsNotePadUpdateProgram", "checkUpdateCallback onProgressEnd");
            if (activity == null) {
                NotePadLog.error("SettingsNotePadUpdateProgram", "checkUpdateCallback onProgressStart mActivity is null");
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view == null) {
                        NotePadLog.error("SettingsNotePadUpdateProgram", "checkUpdateCallback onProgressStart mView is null");
                        return;
                    }
                    HwProgressBar progressBar = view.findViewById(R.id.progress_bar);
                    progressBar.setVisibility(View.GONE);
                    ImageView imageView = view.findViewById(R.id.image_view);
                    imageView.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onNewVersionFound() {
            if (activity == null) {
                NotePadLog.error("SettingsNotePadUpdateProgram", "checkUpdateCallback onDotShow mActivity is null");
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A found version shows the dot on the badge from the last bind, using the
                    // same count 1 that onBindView uses.
                    if (updateTip != null) {
                        updateTip.setCount(1);
                    }
                }
            });
        }
    };
}
