/*
 * Hosts the geo-reminder setup screen and closes at once when geo reminders are disabled.
 * Otherwise it builds a MapPlaceInfo from the Reminder parcelable in the launching intent and
 * hands it, with the reminder start time, to an IntelligentSetupFragment placed in main_frame.
 * Activity results are forwarded to that fragment, and the fragment can set this activity's OK
 * result through notifiBack. On an unfolded, full-window screen, the fragment's scroll view
 * padding is adjusted for rotation.
 */
package com.hihonor.notes.reminder;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;

import com.hihonor.baselib.ui.BaseActionbarActivity;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;

public class ReminderSetupActivity extends BaseActionbarActivity {

    private static final String TAG = "ReminderSetup";

    /**
     * Tolerance below which a coordinate counts as zero.
     */
    private static final double COMPARISON_VALUE = 0.00001;

    private IntelligentSetupFragment mIntelligentSetupFragment;

    private MapPlaceInfo mPlaceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!RemindUtils.isGeoReminderEnable(this)) {
            finish();
            return;
        }

        setContentView(R.layout.remind_setting);

        // An IntelligentSetupFragment already in main_frame, as after recreation, is reused
        // instead of a new one.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.main_frame);
        if (fragment instanceof IntelligentSetupFragment) {
            mIntelligentSetupFragment = (IntelligentSetupFragment) fragment;
        }

        Intent intent = getIntent();
        mPlaceInfo = getPlaceInfo(intent);

        Reminder currentReminder = intent == null ? null : (Reminder) IntentUtils.getParcelableExtra(intent, "current_reminder");
        // 0 when the intent carries no reminder.
        long startTime = currentReminder != null ? currentReminder.getStartTime() : 0L;
        if (null == mIntelligentSetupFragment) {
            mIntelligentSetupFragment = new IntelligentSetupFragment();
        }
        mIntelligentSetupFragment.setPlaceInfo(mPlaceInfo, startTime);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.main_frame, mIntelligentSetupFragment);
        ft.show(mIntelligentSetupFragment);
        ft.commit();
    }

    /**
     * Returns null when both coordinates are within 0.00001 of zero and the address is empty: no
     * reminder gives 0, 0 and "" and so null, while a reminder at 0.000001, 0.000002 with an
     * address still yields info. X holds longitude and Y latitude.
     */
    private MapPlaceInfo getPlaceInfo(Intent intent) {
        MapPlaceInfo placeInfo = new MapPlaceInfo();
        Reminder currentReminder = intent == null ? null : (Reminder) IntentUtils.getParcelableExtra(intent, "current_reminder");
        double mapX = currentReminder != null ? currentReminder.getLongitude() : 0;
        double mapY = currentReminder != null ? currentReminder.getLatitude() : 0;
        String name = currentReminder != null ? currentReminder.getFormattedAddress() : "";
        if (Math.abs(mapX) < COMPARISON_VALUE && Math.abs(mapY) < COMPARISON_VALUE && TextUtils.isEmpty(name)) {
            return null;
        }

        placeInfo.setPositionName(name);
        placeInfo.setPositionX(mapX);
        placeInfo.setPositionY(mapY);
        placeInfo.setRadius(currentReminder != null ? currentReminder.getRadius() : 0);
        placeInfo.setMapType(currentReminder != null ? currentReminder.getType() : 0);
        return placeInfo;
    }

    /**
     * Only sets the result; finishing is left to the caller.
     */
    public void notifiBack(Intent intent) {
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mIntelligentSetupFragment != null) {
            mIntelligentSetupFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void resetLayoutForNotchScreen() {
        super.resetLayoutForNotchScreen();
        boolean isUnFolded = CommonUtils2.isFoldStateActive() && CommonUtils2.isFoldExpanded();
        // Padding is adjusted only when the device is unfolded, not in a split window, and the
        // fragment has a scroll view.
        boolean isFlodAndPositionFull = isUnFolded && !CommonUtils2.isInSplitWindow(this);
        if (mIntelligentSetupFragment.getScrollView() != null && isFlodAndPositionFull) {
            int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
            int statusBarHeight = CommonUtils.getStatusBarHeight(this);
            int inset;
            boolean isRTL;
            Rect rect;
            switch (rotation) {
                case Surface.ROTATION_90:
                    rect = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    // With a status bar of 80 px, a visible frame starting at 0 gives start
                    // padding 80; if the frame starts at 120, it already sits past that strip, so
                    // padding is 0.
                    inset = rect.left > statusBarHeight ? 0 : statusBarHeight;
                    mIntelligentSetupFragment.getScrollView().setPaddingRelative(inset, 0, 0, 0);
                    break;
                case Surface.ROTATION_180:
                // Upright rotations reset padding so a landscape inset from an earlier pass
                // doesn't remain.
                case Surface.ROTATION_0:
                    mIntelligentSetupFragment.getScrollView().setPaddingRelative(0, 0, 0, 0);
                    break;
                case Surface.ROTATION_270:
                    rect = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    // A visible frame starting at 0 in multi-window mode is treated as the
                    // mirrored case.
                    isRTL = rect.left == 0 && isInMultiWindowMode();
                    // End padding equals the status bar height only when the navigation bar is
                    // showing and the mirrored case doesn't apply.
                    inset = (!CommonUtils2.isNavigationBarShowing(this) || isRTL) ? 0 : statusBarHeight;
                    mIntelligentSetupFragment.getScrollView().setPaddingRelative(0, 0, inset, 0);
                    break;
                default:
            }
        }
    }
}
