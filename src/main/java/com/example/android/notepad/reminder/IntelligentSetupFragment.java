/*
 * Builds a leave-home reminder from a target place and a start time, and returns it to the hosting
 * setup activity. mReminder is the shared state: setPlaceInfo seeds it, onActivityResult fills it
 * from the date picker and the location setup activity, and the end toolbar button sends it back,
 * saving it first in mode 2. Before the place picker opens, the user must accept a location
 * privacy dialog and then grant the fine-location permission. After either step succeeds, the
 * picker opens with request code 122. The time text is shown on one line, or as two lines when it
 * does not fit the view.
 */
package com.example.android.notepad.reminder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.b_2;

import shared.helper.text.util.LogTextBuilder;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.settings.services.LocationAppNameUserAgreementActivity;
import com.example.android.notepad.settings.services.PrivacyLinkMovementMethod;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.LocationPrivacyUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;

/**
 * for smart alarm setting
 */
public class IntelligentSetupFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "IntelligentSetupFragment";

    /**
     * Request code for the date picker; onActivityResult handles a chosen time only under this
     * code.
     */
    private static final int SET_TIME_REQUEST = 121;

    /**
     * Request code for the location setup activity, used both by the direct launch and by the
     * launch after the permission is granted.
     */
    private static final int SET_PLACE_REQUEST = 122;

    /**
     * Most lines the one-line time text may take; more lines make setNeedGoThereTimeText switch to
     * the two-line form.
     */
    private static final int NEED_GO_THERE_TIME_LINE_COUNT_DEFAULT = 1;

    /**
     * Line separator of the platform, used to join the two parts of the two-line time text.
     */
    private static final String ENTER = System.lineSeparator();

    /**
     * Reminder being edited, changed in place by setPlaceInfo and onActivityResult and sent back
     * by the end toolbar button. The place picker gets copies of it, not this object.
     */
    private Reminder mReminder = new Reminder();

    private HwToolbar mHnToolBar;

    /**
     * Setting Target Location
     */
    private RelativeLayout mTargetPositionSet;

    /**
     * Setting a trip to the target location
     */
    private RelativeLayout mTargetTimeSet;

    /**
     * display the target location
     */
    private TextView mTargetPosition;

    /**
     * display the time required to go to the target location
     */
    private TextView mNeedGoThereTime;

    /*externally defined parent activity*/
    private Activity mActivity;

    private ScrollView mScrollView;

    /**
     * Blocks a second launch of the date picker. It is cleared when the picker starts and set
     * again in onActivityResult, whatever the result.
     */
    private boolean mIsFirstClick = true;

    /**
     * Layout listener added on the latest configuration change, kept so the next change can remove
     * it before adding a new one.
     */
    private View.OnLayoutChangeListener mTimeLayoutListener;

    // Navigation
    private final View.OnClickListener mStartActionBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel reports the action and closes without sending any reminder back.
            OrientationUtils.reportCancel(mActivity);
            mActivity.finish();
        }
    };

    /**
     * Held so onDestroy can dismiss the privacy dialog if it is still open.
     */
    private AlertDialog mNetworkDialog;

    private final View.OnClickListener mEndActionBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrientationUtils.reportSave(mActivity);
            if (mActivity instanceof ReminderSetupActivity) {
                // Save sets the reminder to type 3 and marks it updated before handing it back.
                mReminder.setType(3);
                mReminder.setUpdated(true);
                Intent data = new Intent();
                Intent intent = mActivity.getIntent();
                // Without a launching intent, mode falls back to 0, so no save happens here.
                int mode = intent != null ? IntentUtils.getIntExtra(intent, "mode", 0) : 0;
                // In mode 2 the change is saved at once against the reminder that arrived as
                // last_saved_reminder. Any nonzero result returns early and leaves the activity
                // open.
                if (mode == 2) {
                    Reminder originalReminder =
                            (Reminder) b_2.a(intent, "last_saved_reminder");
                    int result = NoteManager.saveReminderChange(mActivity, null, originalReminder, mReminder, true);
                    if (result != 0) {
                        return;
                    }
                    // The saved reminder is returned as the new last_saved_reminder along with
                    // current_reminder.
                    data.putExtra("last_saved_reminder", mReminder);
                }
                ReminderSetupActivity activity = (ReminderSetupActivity) mActivity;
                data.putExtra("current_reminder", mReminder);
                // current_reminder is always put in the data; last_saved_reminder is added only in
                // mode 2.
                activity.notifiBack(data);
            }
            // The activity finishes on every path except a failed mode-2 save, including when the
            // host is not a ReminderSetupActivity.
            mActivity.finish();
        }
    };

    /**
     * Opens the location picker once the location permission is available.
     */
    private void postTargetPositionSet() {
        // A false result means the permission is missing and has been requested with code 102. In
        // that case the picker opens later from onRequestPermissionsResult.
        boolean hasShown = PermissionUtils.checkOrRequestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION,
                102);
        if (!hasShown) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mActivity.getBaseContext(), LocationSetupActivity.class);
        // The picker gets a type-3 copy, so mReminder itself only changes when a result comes
        // back.
        Reminder currReminder = new Reminder(mReminder);
        currReminder.setType(3);
        intent.putExtra("current_reminder", currReminder);
        DeviceUtils.startActivityForResultSafely(this, intent, SET_PLACE_REQUEST);
    }

    /**
     * Sets the start time and, if given, the target place of the reminder.
     *
     * @param mapPlaceInfo mapPlaceInfo
     * @param time start time
     */
    public final void setPlaceInfo(MapPlaceInfo mapPlaceInfo, long time) {
        // The start time is always stored. With a null mapPlaceInfo, the earlier place fields stay
        // as they were.
        mReminder.setStartTime(time);
        if (mapPlaceInfo != null) {
            // Latitude comes from the Y position and longitude from the X position.
            mReminder.setLatitude(mapPlaceInfo.getPositionY());
            mReminder.setLongitude(mapPlaceInfo.getPositionX());
            mReminder.setRadius(mapPlaceInfo.getRadius());
            mReminder.setFormattedAddress(mapPlaceInfo.getPositionName());
        }
        // The updated flag is cleared here; only the save button sets it true again.
        mReminder.setUpdated(false);
        // A zero start time is replaced with the default from RemindUtils.
        setDefaultTime();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mTargetPositionSet.getId()) {
            // The privacy dialog is shown until the user has agreed. After that, a tap goes
            // straight to the permission check and the picker.
            if (!LocationPrivacyUtils.isLocationPrivacyAgreed(getContext())) {
                showRequestNetworkPermissionDialog();
            } else {
                postTargetPositionSet();
            }
        } else if (view.getId() == mTargetTimeSet.getId()) {
            // A tap while the picker is still open is ignored and logged.
            if (!mIsFirstClick) {
                AppLogger.w(TAG, "onClick, isFirstClick = false");
                return;
            }
            AdjustTimeUtils time = new AdjustTimeUtils();
            // The picker opens at the reminder's current start time, passed as calendar fields in
            // the date_data bundle with the lunar option off.
            time.set(mReminder.getStartTime());
            Intent intent = new Intent();
            b_2.a(this.getContext(), intent);
            intent.setAction("hihonor.intent.action.AdvancedDatePickerActivity");
            intent.setType("date.picher.activity/time");
            Bundle bundle = new Bundle();
            RemindUtils.putTimeToCalendar(bundle, time);
            bundle.putBoolean("is_lunar_time", false);
            intent.putExtra("date_data", bundle);
            DeviceUtils.startActivityForResultSafely(this, intent, SET_TIME_REQUEST);
            // Cleared only after the launch request; onActivityResult sets it back.
            mIsFirstClick = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root.
        View rootView = inflater.inflate(R.layout.intelligent_setting, null);
        mHnToolBar = rootView.findViewById(R.id.toolbar_container_intelligent);
        mScrollView = rootView.findViewById(R.id.scrollview_intelligent);
        mHnToolBar.setTitle(mActivity.getResources()
                .getString(R.string.intelligent_out_remind));
        // The toolbar must become the action bar before the start and end icons are set on it.
        mActivity.setActionBar(mHnToolBar);

        AnimationUtils.applyStatusBarStyle(mActivity, false);
        ActionBarEx.setStartIcon(mActivity.getActionBar(), mHnToolBar, true,
                mActivity.getDrawable(R.drawable.ic_back), mStartActionBarListener);

        // Large screens get side padding on the scroll view; onConfigurationChanged applies it
        // again.
        if (getActivity() != null && DeviceUtils.isLargeScreen(getActivity())) {
            mScrollView.setPadding(DeviceUtils.getSidePadding(getContext()), 0,
                    DeviceUtils.getSidePadding(getContext()), 0);
        }

        mTargetPositionSet = rootView.findViewById(
                R.id.selector_group);
        mTargetTimeSet = rootView.findViewById(R.id.need_time);
        mTargetPosition = rootView.findViewById(R.id.target_positon);
        mNeedGoThereTime = rootView.findViewById(R.id.time_display);

        // The end icon is set with false while the reminder has no address, and with true once it
        // has one. onActivityResult also sets it to true after a place is picked.
        if (TextUtils.isEmpty(mReminder.getFormattedAddress())) {
            ActionBarEx.setEndIcon(mActivity.getActionBar(), mHnToolBar, false,
                    null, mEndActionBarListener);
            mTargetPosition.setText(mActivity.getResources().getString(R.string.no_place_select));
        } else {
            mTargetPosition.setText(mReminder.getFormattedAddress());
            ActionBarEx.setEndIcon(mActivity.getActionBar(), mHnToolBar,
                    true, null, mEndActionBarListener);
        }
        AppLogger.i(TAG, LogTextBuilder.newStringBuilder("mPlaceInfo = ").append(mReminder).toString());
        // Shows the start time seeded by setPlaceInfo; a time still at zero is shown as the
        // current moment.
        setNeedGoThereTimeText(mReminder.getStartTime());

        mTargetPositionSet.setOnClickListener(this);
        mTargetTimeSet.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The view setup and the toolbar listeners read mActivity, so they rely on onAttach having
        // run first.
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reset before the null check, so the time row works again even when the picker returns no
        // data.
        mIsFirstClick = true;
        if (data == null) {
            return;
        }

        // Used only for the place result; the time result is read from the calendar fields in
        // data.
        Reminder currReminder = (Reminder) b_2.a(data,
                "current_reminder");

        // Only result code 1204 from the date picker counts as a chosen time.
        if ((requestCode == SET_TIME_REQUEST) && (resultCode == 1204)) {
            AdjustTimeUtils time = new AdjustTimeUtils();
            RemindUtils.setBackTimeFromCalendar(data, time);
            long remindTime = time.getTimeInMillis();
            // A time not after now is rejected: a toast is shown and the old start time stays in
            // place. Example: picking 9:00 when it is 9:05 shows the toast and leaves the text
            // unchanged.
            if (time.getCurrentMillis() >= remindTime) {
                tips();
                setNeedGoThereTimeText(mReminder.getStartTime());
            } else {
                // A future time is both displayed and stored as the start time.
                setNeedGoThereTimeText(remindTime);
                mReminder.setStartTime(remindTime);
            }
            OrientationUtils.reportIntelligentReminderSetTime(getActivity());
        }

        if ((requestCode == SET_PLACE_REQUEST) && (resultCode == Activity.RESULT_OK)) {
            // A null returned reminder clears the place to latitude 0, longitude 0, radius 0 and
            // an empty address.
            mReminder.setLatitude(currReminder != null ? currReminder.getLatitude() : 0d);
            mReminder.setLongitude(currReminder != null ? currReminder.getLongitude() : 0d);
            mReminder.setRadius(currReminder != null ? currReminder.getRadius() : 0F);
            String formattedAddress = "";
            if (currReminder != null){
                formattedAddress = currReminder.getFormattedAddress();
            }
            mReminder.setFormattedAddress(formattedAddress);
            // The end icon is set with true after every OK result from the picker, even one that
            // returns an empty address.
            ActionBarEx.setEndIcon(mActivity.getActionBar(), mHnToolBar, true,
                    null, mEndActionBarListener);
            mTargetPosition.setText(formattedAddress);
            OrientationUtils.reportIntelligentReminderSetLocation(getActivity());
        }
    }

    private void setDefaultTime() {
        // Zero means no time is set; any nonzero time is kept.
        if (mReminder.getStartTime() == 0) {
            mReminder.setStartTime(RemindUtils.giveDefaultTime());
        }
    }

    private void setNeedGoThereTimeText(long time) {
        // The text is first set on one line; the listener then checks how many lines it takes
        // after layout.
        mNeedGoThereTime.setText(setTimeDisplay(time));
        mNeedGoThereTime.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself at the first layout, so the check runs once per
                // call.
                mNeedGoThereTime.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // If the one-line text wrapped onto more lines, it is replaced by the two formats
                // below joined by the line separator. Example: a wrap to 2 lines gives the
                // date-part string, a break, then the time-part string.
                if (mNeedGoThereTime.getLineCount() > NEED_GO_THERE_TIME_LINE_COUNT_DEFAULT) {
                    mNeedGoThereTime.setText(setOnlyDateDisplay(time) + ENTER +
                            setOnlyTimeDisplay(time));
                }
            }
        });
    }

    // The 24-hour format flags are the 12-hour ones plus 128.
    private String setTimeDisplay(long time) {
        // A zero time formats the current moment instead of an unset value.
        int dateFormat = DateFormat.is24HourFormat(mActivity) ? 149 : 21;
        if (time == 0) {
            return AnimationUtils.formatDateTime(mActivity,
                    System.currentTimeMillis(), dateFormat);
        }
        return AnimationUtils.formatDateTime(mActivity, time, dateFormat);
    }

    private String setOnlyDateDisplay(long time) {
        // Format used for the first line of the two-line text; a zero time uses the current
        // moment.
        int flag = DateFormat.is24HourFormat(mActivity) ? 148 : 20;
        if (time == 0) {
            return AnimationUtils.formatDateTime(mActivity, System.currentTimeMillis(), flag);
        }
        return AnimationUtils.formatDateTime(mActivity, time, flag);
    }

    private String setOnlyTimeDisplay(long time) {
        // Format used for the second line of the two-line text; a zero time uses the current
        // moment.
        int flag = DateFormat.is24HourFormat(mActivity) ? 129 : 1;
        if (time == 0) {
            return AnimationUtils.formatDateTime(mActivity, System.currentTimeMillis(), flag);
        }
        return AnimationUtils.formatDateTime(mActivity, time, flag);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The width of the full one-line text is measured on every layout change of the view, so
        // it follows the current start time.
        // Only one listener is kept: the one added on the previous configuration change is
        // removed before the new one is added.
        if (mTimeLayoutListener != null) {
            mNeedGoThereTime.removeOnLayoutChangeListener(mTimeLayoutListener);
        }
        mTimeLayoutListener = new View.OnLayoutChangeListener() {
            // Width of the view at the last layout change; each call simply takes the current
            // width.
            int timeWidth = 0;

            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5,
                                       int i6, int i7) {
                if (view == null) {
                    return;
                }
                // Measured with the view's own paint, so a change in text size is taken into
                // account.
                float mt = mNeedGoThereTime.getPaint().measureText(setTimeDisplay(mReminder.getStartTime()));
                timeWidth = timeWidth == view.getWidth() ? timeWidth : view.getWidth();
                // Text wider than the view switches to two lines; otherwise it goes back to one
                // line, so it can shrink again when the view widens. Example: 420 px of text in a
                // 360 px view splits, while in a 480 px view it stays on one line.
                if ((int) mt > timeWidth) {
                    mNeedGoThereTime.setText(setOnlyDateDisplay(mReminder.getStartTime())
                            + ENTER + setOnlyTimeDisplay(mReminder.getStartTime()));
                } else {
                    mNeedGoThereTime.setText(setTimeDisplay(mReminder.getStartTime()));
                }
            }
        };
        // This listener exists only after a configuration change. Before that, only the one-time
        // check in setNeedGoThereTimeText applies.
        mNeedGoThereTime.addOnLayoutChangeListener(mTimeLayoutListener);

        // Side padding is set again for the new configuration.
        if (getActivity() != null && DeviceUtils.isLargeScreen(getActivity())) {
            mScrollView.setPadding(DeviceUtils.getSidePadding(getContext()), 0,
                    DeviceUtils.getSidePadding(getContext()), 0);
        }
    }

    private void tips() {
        // Shown when the picked time is not later than now.
        LogTextBuilder.showToast(this, R.string.notpad_time_setting_reminder, 0);
    }

    /**
     * show request Net work Permission Dialog
     */
    private void showRequestNetworkPermissionDialog() {
        AppLogger.i(TAG, "showRequestNetworkPermissionDialog ");
        Resources res = getResources();
        String appNameExtensionLocation = res.getString(R.string.location_service_privacy_title);
        String appNameExtensionSharing = res.getString(R.string.notice_text_Internet);
        String appNameExtensionDescriptionLocation = res.getString(
                R.string.dialog_todo_location_2);
        String appNameExtensionDescriptionAgreement = res.getString(
                R.string.notepad_privacy_location_user_agreement);
        // The message combines four strings. The location title and the agreement text become
        // tappable spans, and the other two are highlighted.
        String message = res.getString(
                R.string.dialog_todo_location_userAgreement,
                appNameExtensionSharing,
                appNameExtensionDescriptionLocation,
                appNameExtensionDescriptionAgreement,
                appNameExtensionLocation);
        // If the message is empty or does not contain the location title, no dialog is shown.
        int begin = message.indexOf(appNameExtensionLocation);
        SpannableStringBuilder styledPrivacyTitle = new SpannableStringBuilder(message);
        if (TextUtils.isEmpty(message) || begin < 0) {
            AppLogger.i(TAG, "showRequestNetworkPermissionDialog:input parameter is null");
            return;
        }
        // The span is attached only when the whole title fits inside the message.
        if ((begin + appNameExtensionLocation.length()) <= message.length()) {
            LogTextBuilder.setClickableSpan(appNameExtensionLocation, begin, styledPrivacyTitle,
                    serviceClickableSpan, begin, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The agreement text must also be found; if it is not, no dialog is shown even though the
        // first span was already set.
        int end1 = message.indexOf(appNameExtensionDescriptionAgreement);
        if (end1 < 0) {
            AppLogger.i(TAG, "showRequestNetworkPermissionDialog:appNameExtensionDescription input parameter is null");
            return;
        }
        if ((end1 + appNameExtensionDescriptionAgreement.length()) <= message.length()) {
            LogTextBuilder.setClickableSpan(appNameExtensionDescriptionAgreement, end1, styledPrivacyTitle,
                    appNameUserAgreementSpan, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Highlights the internet-notice and location-description parts without making them
        // tappable.
        IntentUtils.highlightText(
                getContext(),
                getString(R.string.notice_text_Internet),
                message,
                styledPrivacyTitle);
        IntentUtils.highlightText(
                getContext(),
                getString(R.string.dialog_todo_location_2),
                message,
                styledPrivacyTitle);

        View view = getLayoutInflater().inflate(R.layout.dialog_service_notice, null, false);
        TextView questionText = view.findViewById(R.id.question);
        // This movement method makes the spans respond to taps.
        questionText.setMovementMethod(PrivacyLinkMovementMethod.getInstance(getContext()));
        questionText.setText(styledPrivacyTitle);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Cancel records the refusal. Agree records consent and continues to the permission check
        // and the picker. Back and outside taps cannot close the dialog.
        builder.setTitle(getString(R.string.dialog_Location_service_title))
                .setView(view)
                .setNegativeButton(R.string.cancel,
                (dialog, which) -> LocationPrivacyUtils.setLocationPrivacyForbidden(getContext()))
                .setPositiveButton(R.string.agree,
                (dialog, which) -> {
                    LocationPrivacyUtils.setLocationPrivacyAgree(getContext());
                    postTargetPositionSet();
                });
        builder.setCancelable(false);
        mNetworkDialog = builder.create();
        Activity activity = getActivity();
        // The dialog is shown only when the fragment is added and its activity exists and is not
        // finishing.
        boolean isExit = !(!isAdded() || activity == null || activity.isFinishing());
        if (isExit && mNetworkDialog != null) {
            mNetworkDialog.show();
        }
    }


    /**
     * Span over the location title; it opens the location and privacy statement activity of this
     * package by class name.
     */
    private ClickableSpan serviceClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            try {
                ComponentName mLocationAndPrivacyStatementActivity = new ComponentName(getContext().getPackageName(),
                        "com.example.android.notepad.settings.services.LocationAndPrivacyStatementActivity");
                Intent intent = new Intent();
                intent.setComponent(mLocationAndPrivacyStatementActivity);
                DeviceUtils.startActivitySafely(IntelligentSetupFragment.this, intent);
            } catch (ActivityNotFoundException e) {
                AppLogger.e(TAG, "activity is not found");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            Activity activity = getActivity();
            // The color is set only while the fragment is attached; the underline is always turned
            // off.
            if (activity != null && isAdded()) {
                ds.setColor(DeviceUtils.getAttrColor(activity, 33620227));
            }
            ds.setUnderlineText(false);
            ds.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));
        }
    };

    /**
     * Span over the agreement text; it opens LocationAppNameUserAgreementActivity from the host
     * activity.
     */
    private ClickableSpan appNameUserAgreementSpan = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            try {
                Intent userAgreementIntent = new Intent(mActivity,
                        LocationAppNameUserAgreementActivity.class);
                mActivity.startActivity(userAgreementIntent);
            } catch (ActivityNotFoundException e) {
                AppLogger.e(TAG, "activity is not found");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            Activity activity = getActivity();
            // The color is set only while the fragment is attached; the underline is always turned
            // off.
            if (activity != null && isAdded()) {
                ds.setColor(DeviceUtils.getAttrColor(activity, 33620227));
            }
            ds.setUnderlineText(false);
            ds.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the fragment.
        if (mNetworkDialog != null) {
            mNetworkDialog.dismiss();
            mNetworkDialog = null;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppLogger.d(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        // An empty or null permissions array is ignored.
        if (permissions != null && permissions.length > 0) {
            switch (requestCode) {
                // 102 matches the request made in postTargetPositionSet. On a grant, the same
                // type-3 copy is sent to the same picker.
                case 102:
                    PermissionUtils.handlePermissionsResult(getActivity(), permissions, grantResults,
                            new PermissionUtils.PermissionGrantListener() {
                        @Override
                        public void onPermissionGranted(String permission) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity.getBaseContext(), LocationSetupActivity.class);
                            Reminder currReminder = new Reminder(mReminder);
                            currReminder.setType(3);
                            intent.putExtra("current_reminder", currReminder);
                            DeviceUtils.startActivityForResultSafely(IntelligentSetupFragment.this, intent,
                                    SET_PLACE_REQUEST);
                        }
                    }, null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gives the hosting code the scroll view that the padding updates act on.
     */
    public ScrollView getScrollView() {
        return mScrollView;
    }

    public void setScrollView(ScrollView scrollView) {
        // Replaces the scroll view that onConfigurationChanged pads later.
        mScrollView = scrollView;
    }
}
