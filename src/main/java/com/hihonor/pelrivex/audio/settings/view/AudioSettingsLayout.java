package com.hihonor.pelrivex.audio.settings.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.pelrivex.R;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import app.qualanex.VoiceLogger;
import app.pelrivex.util.BottomSheetHelper;
import app.pelrivex.util.UiUtils2;

/**
 * Voice setting layout class for managing the display and interaction of voice settings
 */
public class AudioSettingsLayout implements PlaySpeedSeekBarLayout.SpeedChangeListener {
    public final Context context; // Context
    public final View anchorView; // Anchor view
    public HwPopupWindow popupWindow; // Popup window
    public HwSwitch skipMuteSwitch; // Switch for skip mute
    public BottomSheetHelper audioHelper; // Bottom sheet helper
    public View settingsView; // Settings entry view
    public HwBottomSheet bottomSheet; // Bottom sheet
    public PlaySpeedSeekBarLayout speedSeekBar; // Seek bar for speed adjustment
    public HwTextView titleView; // Title text view
    public Runnable pendingAction;
    public Configuration configuration;
    public AudioSettingsListener listener; // Audio settings listener

    /**
     * Constructor for the AudioSettingsLayout class.
     *
     * @param context    The context.
     * @param anchorView The anchor view.
     */
    public AudioSettingsLayout(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        this.audioHelper = new BottomSheetHelper(context);
    }

    /**
     * Interface for listening to audio settings changes.
     */
    public interface AudioSettingsListener {
        /**
         * Called when skip mute is changed.
         *
         * @param isSkipMute Whether to skip mute.
         */
        void onSkipMuteChanged(boolean isSkipMute);

        /**
         * Called when settings are requested.
         */
        void onSettingsRequested();

        /**
         * Called when the speed is changed.
         *
         * @param speed The new speed.
         */
        void onSpeedChanged(float speed);
    }

    private void onSkipMuteSwitchClick(final View view) {
        // Get the switch state
        boolean isSkipMute = skipMuteSwitch.isChecked();
        Log.i("AudioSettingsLayout", "skip mute switch click: " + isSkipMute);
        // Trigger the skip mute change event
        if (listener != null) {
            listener.onSkipMuteChanged(isSkipMute);
        }
    }

    /**
     * Method to handle the click event of the settings option.
     */
    private void onSettingsClick(View view) {
        // Trigger the settings request event
        if (listener != null) {
            listener.onSettingsRequested();
        }
    }

    /**
     * Forwards the seek bar speed to the outer listener; the change is dropped if no listener is
     * set.
     */
    @Override
    public void onSpeedChanged(float newSpeed) {
        // Trigger the speed change event
        Log.i("AudioSettingsLayout", "play speed changed: " + newSpeed);
        if (listener != null) {
            listener.onSpeedChanged(newSpeed);
        }
    }

    /**
     * Order matters: the popup and bottom sheet are closed first, then any pending action runs
     * once and is cleared so it cannot run again.
     */
    public void dismiss2() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // The reference is cleared only if the popup was showing; a popup that is not showing
            // keeps its reference.
            popupWindow = null;
        }

        if (audioHelper != null) {
            audioHelper.dismiss();
        }
        bottomSheet = null;

        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Bind listeners
     */
    public final void bindListeners() {
        // Speed change listener
        speedSeekBar.setOnSpeedChangeListener(this);
        // Skip mute switch listener
        skipMuteSwitch.setOnClickListener(this::onSkipMuteSwitchClick);
        // Audio settings listener
        settingsView.setOnClickListener(this::onSettingsClick);
    }

    public final void setBottomPadding(View view) {
        if (context == null || view == null) {
            VoiceLogger.logError("AudioSettingsLayout", "setBottomPadding null return");
            return;
        }
        // Bottom padding is never smaller than this 16dp floor unless the multi-window or
        // offscreen branch sets it to 0.
        int minHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
        int barHeight;
        // No navigation bar height is used when the bar is minimised (the global setting is
        // non-zero) or an Activity context is in multi-window mode.
        if (context == null || Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) != 0
                || (context instanceof Activity && UiUtils2.isInMultiWindowMode2(context))) {
            barHeight = 0;
        } else {
            barHeight = UiUtils2.getNavigationBarHeight(context);
        }
        // Example: a 0 px bar with a 48 px floor gives 48 px of padding.
        barHeight = barHeight >= minHeight ? barHeight : minHeight;
        Activity activity = UiUtils2.getActivityFromView(view);
        // This check uses the activity from the view, not the context, and overrides the padding
        // computed above with 0.
        if (UiUtils2.isInMultiWindowMode2(activity) || UiUtils2.isOffscreenRatios(activity)) {
            VoiceLogger.logInfo("AudioSettingsLayout", "setBottomPadding 0");
            view.setPadding(0, 0, 0, 0);
        } else {
            VoiceLogger.logInfo("AudioSettingsLayout", "setBottomPadding barHeight: " + barHeight);
            view.setPadding(0, 0, 0, barHeight);
        }
        // Asks for a new layout so the padding change takes effect.
        view.requestLayout();
    }
}
