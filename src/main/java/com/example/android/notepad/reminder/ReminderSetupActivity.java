/*
 * Hosts the setup screen for location reminders. onCreate closes the screen at once when geo
 * reminders are unavailable. Otherwise it reuses or creates the setup fragment in the main frame
 * and passes it the place and start time of the reminder taken from the intent. getPlaceInfo turns
 * that reminder into a place record, or null when it has neither coordinates nor an address.
 * Activity results are forwarded to the fragment, notifiBack hands chosen data back to the caller,
 * and resetLayoutForNotchScreen pads the fragment's scroll view away from a screen notch according
 * to rotation.
 */
package com.example.android.notepad.reminder;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;

import androidx.core.app.b_2;

import com.example.android.notepad.BaseActionbarActivity;
import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.f.NotchUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.notepad.R;

/**
 * Parameter setting interface for location reminders
 */
public class ReminderSetupActivity extends BaseActionbarActivity {
    private static final String TAG = "ReminderSetup";

    /**
     * Tolerance for treating a coordinate as zero: 0.000004 counts as no position, while 0.00002
     * does not.
     */
    private static final double COMPARISON_VALUE = 1e-5;

    private IntelligentSetupFragment mIntelligentSetupFragment;

    private MapPlaceInfo mPlaceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!RemindUtils.isGeoReminderEnable(this)) {
            // Reminder function is not available
            finish();
            return;
        }
        setContentView(R.layout.remind_setting);

        // Reusing a fragment already in main_frame avoids adding a second instance; a new one is
        // created only when none is found.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.main_frame);
        if (fragment instanceof IntelligentSetupFragment) {
            mIntelligentSetupFragment = (IntelligentSetupFragment) fragment;
        }
        Intent intent = getIntent();
        mPlaceInfo = getPlaceInfo(intent);
        Reminder reminder = intent == null ? null : (Reminder) b_2.a(intent, "current_reminder");
        // A start time of zero stands for no reminder being passed.
        long mStartTimeFromCurrentReminder = reminder != null ? reminder.getStartTime() : 0;
        if (mIntelligentSetupFragment == null) {
            mIntelligentSetupFragment = new IntelligentSetupFragment();
        }
        // The place info may be null here, so the fragment receives null when no reminder place
        // was set.
        mIntelligentSetupFragment.setPlaceInfo(mPlaceInfo, mStartTimeFromCurrentReminder);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_frame, mIntelligentSetupFragment);
        fragmentTransaction.show(mIntelligentSetupFragment);
        fragmentTransaction.commit();
    }

    /**
     * get place info from the reminder carried by the intent
     *
     * @param intent intent carrying the current reminder
     * @return place info
     */
    private MapPlaceInfo getPlaceInfo(Intent intent) {
        MapPlaceInfo placeInfo = new MapPlaceInfo();
        Reminder reminder = intent == null ? null : (Reminder) b_2.a(intent, "current_reminder");
        // x holds longitude and y latitude, matching the setPositionX and setPositionY calls
        // below.
        double x = reminder != null ? reminder.getLongitude() : 0;
        double y = reminder != null ? reminder.getLatitude() : 0;
        String name = reminder != null ? reminder.getFormattedAddress() : "";

        boolean isEmptyPosition = Math.abs(x) < COMPARISON_VALUE && Math.abs(y) < COMPARISON_VALUE;
        // Null is returned only when both the position and the name are empty; coordinates alone,
        // or an address alone, still produce a place.
        if (isEmptyPosition && TextUtils.isEmpty(name)) {
            // no position and no address
            return null;
        }
        placeInfo.setPositionName(name);
        placeInfo.setPositionX(x);
        placeInfo.setPositionY(y);
        placeInfo.setRadius(reminder != null ? reminder.getRadius() : 0.0F);
        placeInfo.setMapType(reminder != null ? reminder.getType() : 0);
        return placeInfo;
    }

    /**
     * return intent include geomark information
     *
     * @param intent intent includes geomark information
     */
    public void notifiBack(Intent intent) {
        // This only sets the result; the caller receives it when this activity finishes.
        setResult(RESULT_OK, intent);
    }

    /**
     * Get the results returned from other activity
     *
     * @param requestCode request Code
     * @param resultCode  result Code
     * @param data        intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The fragment is null when onCreate returned early because geo reminders are unavailable.
        if (mIntelligentSetupFragment != null) {
            mIntelligentSetupFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void resetLayoutForNotchScreen() {
        // Adapt to the notch screen
        boolean shouldAdapterNotch = NotchUtils.hasNotchInScreen() && NotchUtils
                .hasNotchEnabled(this)
                && !HnNotePadApplication.isExternalDisplayMode(this);
        // Padding is left unchanged when there is no scroll view or when notch adaptation does not
        // apply.
        if (mIntelligentSetupFragment.getScrollView() != null) {
            if (shouldAdapterNotch) {
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                int notchWidth = DeviceUtils.getNotchWidth(this);
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                switch (rotation) {
                    case Surface.ROTATION_0:
                        mIntelligentSetupFragment.getScrollView().setPadding(0, 0, 0, 0);
                        break;
                    // Left padding equals the notch width unless the visible frame already starts
                    // past it; with a notch width of 80, rect.left 100 gives 0 and rect.left 40
                    // gives 80.
                    case Surface.ROTATION_90:
                        mIntelligentSetupFragment.getScrollView()
                                .setPadding(rect.left > notchWidth ? 0 : notchWidth, 0, 0, 0);
                        break;
                    case Surface.ROTATION_180:
                        mIntelligentSetupFragment.getScrollView().setPadding(0, 0, 0, 0);
                        break;
                    // Right padding equals the notch width, except in full screen mode or in
                    // multi-window mode with the frame at the left edge, where it is 0.
                    case Surface.ROTATION_270:
                        boolean isLeftMultiSplit = rect.left == 0 && isInMultiWindowMode();
                        boolean isMultiSplit = DeviceUtils.isFullScreenMode(this) || isLeftMultiSplit;
                        mIntelligentSetupFragment.getScrollView().setPadding(0, 0,
                                isMultiSplit ? 0 : notchWidth, 0);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
