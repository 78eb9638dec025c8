/*
 * Screen that edits one location-and-time reminder, held in mReminder, and hands it back to the
 * hosting activity. setPlaceInfo must run before onCreateView for its values to show, because
 * onCreateView reads mReminder once to fill the place row, the time row and the save icon state.
 * Tapping the place row passes the location-privacy check and permission requests before
 * LocationSetupActivity starts, and tapping the time row opens a date picker. Both pickers answer
 * through onActivityResult, which writes into mReminder and refreshes the rows. The end toolbar
 * button saves and returns the reminder, while the start button only finishes.
 */
package com.hihonor.notes.reminder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.AppUtils;
import com.hihonor.baselib.util.ToolbarUtils;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.NoteManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.services.ServicePrivacyManager;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

/**
 * Location-time reminder setting UI class
 */
public class IntelligentSetupFragment extends Fragment
        implements View.OnClickListener, ServicePrivacyManager.LocationCallback {
    /**
     * Line count above which the time row's one-line text is replaced by date and time on two
     * lines.
     */
    private static final int NEED_GO_THERE_TIME_LINE_COUNT_DEFAULT = 1;
    /**
     * Request codes that onActivityResult compares against to tell the place picker's result from
     * the time picker's.
     */
    private static final int SET_PLACE_REQUEST = 122;
    private static final int SET_TIME_REQUEST = 121;
    private static final String TAG = "IntelligentSetupFragment";
    /**
     * Platform line separator placed between the date part and the time part when the text is
     * split.
     */
    private static final String ENTER = System.lineSeparator();

    private Activity mActivity;
    /**
     * Reminder being edited; it starts empty, is filled by setPlaceInfo and the picker results,
     * and is what the save button stores and returns.
     */
    private Reminder mReminder = new Reminder();
    private RelativeLayout mTargetPositionSet;
    private RelativeLayout mTargetTimeSet;
    private HwTextView mTargetPosition;
    private HwTextView mNeedGoThereTime;
    private HwToolbar mHnToolBar;
    private ScrollView mScrollView;
    private AlertDialog mNetworkDialog;
    /**
     * Cleared when the time picker is launched and set again in onActivityResult, so a second tap
     * before the picker returns opens nothing.
     */
    private boolean mIsFirstClick = true;
    private ServicePrivacyManager mPrivacyBaseDialog;
    /**
     * Layout listener added by onConfigurationChanged; it is kept so the previous one can be
     * removed before a new one is added.
     */
    private View.OnLayoutChangeListener mTimeLayoutListener;

    /**
     * Back button: reports the cancel and finishes without passing any reminder to the host.
     */
    private final View.OnClickListener mStartActionBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            NotePadReporter.reportCancel(mActivity);
            mActivity.finish();
        }
    };

    /**
     * Save button: only a ReminderSetupActivity host receives the reminder; any other host is
     * simply finished.
     */
    private final View.OnClickListener mEndActionBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            NotePadReporter.reportSave(mActivity);
            if (mActivity instanceof ReminderSetupActivity) {
                // The returned reminder is marked as type 3 and as updated.
                mReminder.setType(3);
                mReminder.setUpdated(true);
                Intent backIntent = new Intent();
                Intent extraIntent = mActivity.getIntent();
                // Mode comes from the launching intent and is 0 when there is no intent.
                int modeTag = extraIntent == null ? 0 : IntentUtils.getIntExtra(extraIntent, "mode", 0);
                // In mode 2 the reminder is saved here against the last saved one; any nonzero
                // result from tryDoSave returns early, leaving the screen open and nothing handed
                // back.
                if (modeTag == 2) {
                    Reminder lastSavedReminder =
                        (Reminder) IntentUtils.getParcelableExtra(extraIntent, "last_saved_reminder");
                    int ret = NoteManager.tryDoSave(mActivity,
                        null, lastSavedReminder, mReminder, true);
                    if (ret != 0) {
                        return;
                    }
                    // After a successful save the new reminder is also returned as the last saved
                    // one.
                    backIntent.putExtra("last_saved_reminder", mReminder);
                }
                ReminderSetupActivity reminderSetupActivity = (ReminderSetupActivity) mActivity;
                backIntent.putExtra("current_reminder", mReminder);
                reminderSetupActivity.notifiBack(backIntent);
            }
            mActivity.finish();
        }
    };

    /**
     * Location permission is requested first; notification permission is only checked when
     * location is already held, and on releases below TIRAMISU it counts as held. Only when both
     * calls return true is the place picker started; otherwise onRequestPermissionsResult
     * continues the flow after the user answers.
     */
    private void postTargetPositionSet() {
        boolean hasLocationPermission = PermissionUtils.requestFragmentPermissionIfNeeded(this, Manifest.permission.ACCESS_FINE_LOCATION, 102);
        boolean hasNotificationPermission = hasLocationPermission && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || PermissionUtils.requestFragmentPermissionIfNeeded(this, Manifest.permission.POST_NOTIFICATIONS, 121));
        if (hasLocationPermission && hasNotificationPermission) {
            Intent setIntent = new Intent();
            setIntent.setClass(mActivity.getBaseContext(), LocationSetupActivity.class);
            // The picker gets a new Reminder built from mReminder with type 3; mReminder itself is
            // only changed when the result comes back in onActivityResult.
            Reminder copiedReminder = new Reminder(mReminder);
            copiedReminder.setType(3);
            setIntent.putExtra("current_reminder", copiedReminder);
            CommonUtils2.startActivityForResultSafely(this, setIntent, SET_PLACE_REQUEST);
        }
    }

    /**
     * A start time of 0 means unset and is replaced by the default from RemindUtils.
     */
    private void setDefaultTime() {
        /* Fall back to the default reminder time when none is set. */
        if (mReminder.getStartTime() == 0) {
            mReminder.setStartTime(RemindUtils.giveDefaultTime());
        }
    }

    /**
     * Shows the full one-line text first, then waits for the next layout to read its line count;
     * if it wrapped to more than one line, the text becomes date, separator, time. The listener
     * removes itself, so each call checks only once.
     */
    private void setNeedGoThereTimeText(final long startTime) {
        mNeedGoThereTime.setText(setTimeDisplay(startTime));
        mNeedGoThereTime.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mNeedGoThereTime.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (mNeedGoThereTime.getLineCount() > NEED_GO_THERE_TIME_LINE_COUNT_DEFAULT) {
                        mNeedGoThereTime.setText(setOnlyDateDisplay(startTime)
                        + ENTER + setOnlyTimeDisplay(startTime));
                    }
                }
        });
    }

    /**
     * The three formatters share one rule: a start time of 0 shows the current moment, and the
     * 24-hour flag is added when the system uses the 24-hour clock. This one gives date and year
     * only, used as the first line of the split text.
     */
    private String setOnlyDateDisplay(long startTime) {
        int flagFormat = DateFormat.is24HourFormat(mActivity)
                ? (DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR)
                : (DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        if (startTime == 0) {
            return DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), flagFormat);
        } else {
            return DateUtils.formatDateTime(mActivity, startTime, flagFormat);
        }
    }

    /**
     * Time-of-day part only, used as the second line of the split text.
     */
    private String setOnlyTimeDisplay(long startTime) {
        int flagFormat = DateFormat.is24HourFormat(mActivity)
                ? (DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME)
                : DateUtils.FORMAT_SHOW_TIME;
        if (startTime == 0) {
            return DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), flagFormat);
        } else {
            return DateUtils.formatDateTime(mActivity, startTime, flagFormat);
        }
    }

    /**
     * Date, year and time on one line; this is the text shown first and the text whose width the
     * layout listener measures.
     */
    private String setTimeDisplay(long startTime) {
        int flagFormat = DateFormat.is24HourFormat(mActivity)
                ? (DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME)
                : (DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
        if (startTime == 0) {
            return DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), flagFormat);
        } else {
            return DateUtils.formatDateTime(mActivity, startTime, flagFormat);
        }
    }

    /**
     * Shown when the time picked is rejected by onActivityResult.
     */
    private void tips() {
        Toast.makeText(getActivity(), R.string.notpad_time_setting_reminder,
                Toast.LENGTH_SHORT).show();
    }

    public ScrollView getScrollView() {
        return mScrollView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first-click guard is reset on every result, even without data, so the time row works
        // again after the picker is cancelled.
        super.onActivityResult(requestCode, resultCode, data);
        mIsFirstClick = true;
        if (data == null) {
            return;
        }
        Reminder backReminder = (Reminder) IntentUtils.getParcelableExtra(data, "current_reminder");
        // Time picker results count only with result code 1204.
        if (requestCode == SET_TIME_REQUEST && resultCode == 1204) {
            AdjustTimeUtils time = new AdjustTimeUtils();
            RemindUtils.setBackTimeFromCalendar(data, time);
            long currentTime = time.getTimeInMillis();
            long minute = time.getCurrentMillis();
            // The picked time must be later than getCurrentMillis; for example, if that gives 1000
            // and the picked time is 900, the toast shows and the old start time stays, while a
            // picked time of 1500 is stored and displayed.
            if (minute >= currentTime) {
                tips();
                setNeedGoThereTimeText(mReminder.getStartTime());
            } else {
                setNeedGoThereTimeText(currentTime);
                mReminder.setStartTime(currentTime);
            }
            // Reported whether the picked time was kept or rejected.
            NotePadReporter.reportIntelligentReminderSetTime(getActivity());
        }
        if (requestCode == SET_PLACE_REQUEST && resultCode == Activity.RESULT_OK) {
            // With no reminder in the result, the coordinates and radius fall back to 0 and the
            // address to an empty string.
            mReminder.setLatitude(backReminder != null ? backReminder.getLatitude() : 0);
            mReminder.setLongitude(backReminder != null ? backReminder.getLongitude() : 0);
            mReminder.setRadius(backReminder != null ? backReminder.getRadius() : 0);
            String info = backReminder != null ? backReminder.getFormattedAddress() : "";
            mReminder.setFormattedAddress(info);
            // Save is enabled once any place result arrives, even one with an empty address.
            ActionBarEx.setEndIcon(mActivity.getActionBar(), mHnToolBar, true, null, mEndActionBarListener);
            mTargetPosition.setText(info);
            NotePadReporter.reportIntelligentReminderSetLocation(getActivity());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept for the toolbar, the formatters and the listeners, which all run
        // while the fragment is attached.
        mActivity = activity;
    }

    @Override
    public void onClick(View view) {
        // Place row: without location-privacy consent the dialog is shown if the manager allows
        // it, and its callbacks continue the flow; if the manager is null or refuses, the tap does
        // nothing.
        if (view.getId() == mTargetPositionSet.getId()) {
            if (!SettingsUtils.checkLocationPrivacy(getContext())) {
                if (mPrivacyBaseDialog != null && mPrivacyBaseDialog.canShowLocationDialog()) {
                    mPrivacyBaseDialog.showLocationDialog(2);
                }
            } else {
                postTargetPositionSet();
            }
        } else if (view.getId() == mTargetTimeSet.getId()) {
            if (!mIsFirstClick) {
                NotePadLog.w(TAG, "onClick, isFirstClick = false");
            } else {
                AdjustTimeUtils time = new AdjustTimeUtils();
                // The date picker opens at the current start time, given as a solar date since
                // is_lunar_time is false.
                time.set(mReminder.getStartTime());
                Intent intent = new Intent();
                IntentUtils.prepareIntent(getContext(), intent);
                intent.setAction("hihonor.intent.action.AdvancedDatePickerActivity");
                intent.setType("date.picher.activity/time");
                Bundle extrasBundle = new Bundle();
                RemindUtils.putTimeToCalendar(extrasBundle, time);
                extrasBundle.putBoolean("is_lunar_time", false);
                intent.putExtra("date_data", extrasBundle);
                CommonUtils2.startActivityForResultSafely(this, intent, SET_TIME_REQUEST);
                // Cleared only after the launch call; onActivityResult sets it back.
                mIsFirstClick = false;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation or resize can change the row width, so from then on the one-line or two-line
        // choice is made on every layout.
        super.onConfigurationChanged(newConfig);
        // One listener is kept; it measures the text of the current start time on each layout.
        if (mTimeLayoutListener != null) {
            mNeedGoThereTime.removeOnLayoutChangeListener(mTimeLayoutListener);
        }
        mTimeLayoutListener = new View.OnLayoutChangeListener() {
            int timeWidth = 0;

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v == null) {
                    return;
                }
                // The full one-line text is measured against the view's current width; for
                // example, at a width of 300 pixels a 340-pixel text is split into two lines, and
                // a 280-pixel text stays on one.
                float textWidth = mNeedGoThereTime.getPaint().measureText(setTimeDisplay(mReminder.getStartTime()));
                // Either way timeWidth ends up equal to the view's current width.
                timeWidth = timeWidth == v.getWidth() ? timeWidth : v.getWidth();

                if ((int) textWidth > timeWidth) {
                    mNeedGoThereTime.setText(setOnlyDateDisplay(mReminder.getStartTime())
                                             + ENTER + setOnlyTimeDisplay(mReminder.getStartTime()));
                } else {
                    mNeedGoThereTime.setText(setTimeDisplay(mReminder.getStartTime()));
                }
            }
        };
        mNeedGoThereTime.addOnLayoutChangeListener(mTimeLayoutListener);
        // Large screens get the same horizontal padding as in onCreateView.
        if (getActivity() != null && CommonUtils2.isLargeScreen(getActivity())) {
            mScrollView.setPaddingRelative(CommonUtils.getHorizontalPadding(getContext()), 0,
                                   CommonUtils.getHorizontalPadding(getContext()), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is what the fragment displays.
        View view = inflater.inflate(R.layout.intelligent_setting, null);
        mHnToolBar = (HwToolbar) view.findViewById(R.id.toolbar_container_intelligent);
        mScrollView =  (ScrollView) view.findViewById(R.id.scrollview_intelligent);
        mHnToolBar.setTitle(mActivity.getResources().getString(R.string.intelligent_out_remind));
        // The toolbar must become the action bar before ActionBarEx sets icons, because those
        // calls take mActivity.getActionBar().
        mActivity.setActionBar(mHnToolBar);
        ToolbarUtils.setStatusBarEnabled(mActivity, false);
        ActionBarEx.setStartIcon(mActivity.getActionBar(), mHnToolBar, true, mActivity.getDrawable(R.drawable.ic_back), mStartActionBarListener);
        if (getActivity() != null && CommonUtils2.isLargeScreen(getActivity())) {
            mScrollView.setPaddingRelative(CommonUtils.getHorizontalPadding(getContext()), 0,
                                   CommonUtils.getHorizontalPadding(getContext()), 0);
        }
        mTargetPositionSet = (RelativeLayout) view.findViewById(R.id.selector_group);
        mTargetTimeSet = (RelativeLayout) view.findViewById(R.id.need_time);
        mTargetPosition = (HwTextView) view.findViewById(R.id.target_positon);
        mNeedGoThereTime = (HwTextView) view.findViewById(R.id.time_display);
        // The save icon stays disabled until the reminder has an address.
        if (TextUtils.isEmpty(mReminder.getFormattedAddress())) {
            ActionBarEx.setEndIcon(mActivity.getActionBar(), mHnToolBar, false, null, mEndActionBarListener);
            mTargetPosition.setText(mActivity.getResources().getString(R.string.no_place_select));
        } else {
            mTargetPosition.setText(mReminder.getFormattedAddress());
            ActionBarEx.setEndIcon(mActivity.getActionBar(), mHnToolBar, true, null, mEndActionBarListener);
        }
        NotePadLog.d(TAG, "mPlaceInfo = " + mReminder);
        // A start time of 0 shows the current moment.
        setNeedGoThereTimeText(mReminder.getStartTime());
        mTargetPositionSet.setOnClickListener(this);
        mTargetTimeSet.setOnClickListener(this);
        // Its callbacks come back to onLocationClickCallback and onLocationCancelCallback; it is
        // released in onDestroy.
        mPrivacyBaseDialog = new ServicePrivacyManager(getActivity());
        mPrivacyBaseDialog.setLocationListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed and cleared only when a dialog is present.
        if (mNetworkDialog != null) {
            mNetworkDialog.dismiss();
            mNetworkDialog = null;
        }
        if (mPrivacyBaseDialog != null) {
            mPrivacyBaseDialog.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        NotePadLog.i(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        // Only request codes 102 and 121 are handled; other codes and empty permission arrays are
        // ignored.
        if (permissions != null && permissions.length > 0) {
            boolean isLocationGranted = (requestCode == 102);
            boolean isNotificationGranted = (requestCode == 121);
            if (!(isLocationGranted || isNotificationGranted)) {return;}
            PermissionUtils.onRequestPermissionsResult(getActivity(), permissions, grantResults,
                    new PermissionUtils.PermissionGrantedListener() {
                        @Override
                        public void onPermissionGranted(String permission) {
                            // Both permissions are checked again, because one answer may leave the
                            // other still missing; once both hold, the picker starts the same way
                            // as in postTargetPositionSet.
                            boolean hasLocation = PermissionUtils.requestFragmentPermissionIfNeeded(
                                    IntelligentSetupFragment.this, Manifest.permission.ACCESS_FINE_LOCATION, 102);
                            boolean hasNotification = hasLocation && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                                    || PermissionUtils.requestFragmentPermissionIfNeeded(IntelligentSetupFragment.this, Manifest.permission.POST_NOTIFICATIONS, 121));

                            if (hasLocation && hasNotification) {
                                Intent setIntent = new Intent();
                                setIntent.setClass(mActivity.getBaseContext(), LocationSetupActivity.class);
                                Reminder reminder = new Reminder(mReminder);
                                reminder.setType(3);
                                setIntent.putExtra("current_reminder", reminder);
                                CommonUtils2.startActivityForResultSafely(IntelligentSetupFragment.this, setIntent, SET_PLACE_REQUEST);
                            }
                        }
                    });
        }
    }

    @Override
    public void onLocationCancelCallback() {
        // Declining records location privacy as forbidden, and no picker is opened.
        AppUtils.setLocationPrivacyForbidden(getContext());
    }

    @Override
    public void onLocationClickCallback() {
        // Agreeing records consent and then follows the same path as a tap with consent already
        // given.
        AppUtils.setLocationPrivacyAgree(getContext());
        postTargetPositionSet();
    }

    /**
     * The start time is always set, and the place fields only when placeInfo is non-null, with
     * position Y as latitude and position X as longitude. The reminder is marked not updated, and
     * a start time of 0 is replaced by the default; for example, setPlaceInfo(null, 0) leaves no
     * place and the default time.
     */
    public final void setPlaceInfo(MapPlaceInfo placeInfo, long startTime) {
        mReminder.setStartTime(startTime);
        if (placeInfo != null) {
            mReminder.setLatitude(placeInfo.getPositionY());
            mReminder.setLongitude(placeInfo.getPositionX());
            mReminder.setRadius(placeInfo.getRadius());
            mReminder.setFormattedAddress(placeInfo.getPositionName());
        }
        mReminder.setUpdated(false);
        setDefaultTime();
    }

    public void setScrollView(ScrollView scrollView) {
        // onCreateView assigns this field again from the inflated layout, replacing any value set
        // here.
        mScrollView = scrollView;
    }
}
