/*
 * Drives a to-do's location reminder end to end under Robolectric, and separately checks what a
 * location reminder writes to the address history. The first test sets up a mainland device with
 * storage, the user agreement, GPS, the map package, permissions and location mode. It then walks
 * through the to-do screen, the place picker, the save and a second location fix. It expects a
 * notification that carries the to-do's text and the first fix's description. The second test
 * passes a reminder to GeoAlarmContract and reads the rows that the History subclass recorded. fix
 * builds the simulated fixes for the first test.
 */
package com.hihonor.notes.reminder;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.baselib.util.AppUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.activity.TodoCreateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A to-do's location reminder. On a mainland device with GPS and the map library, the new to-do's
 * location button opens LocationSetupActivity, which offers the device's current position (the location service's
 * fix and its description); picked and confirmed, the place goes to the to-do, whose save registers the geofence with
 * the awareness service; when the device comes into it, GeoReciever posts the reminder. (The screen's address history
 * is stored encrypted under the device key, which the build does not hold, so it stays empty on this host.)
 */
@RunWith(RobolectricTestRunner.class)
public class LocationReminderTest {
    /**
     * Resets the cached region after every test, so the CN override set in one test cannot decide
     * the region for later tests that share this JVM.
     */
    @After
    public void forgetRegion() {
        ReflectionHelpers.setStaticField(RemindUtils.class, "sIsMainlandBuildVersion", -1);
    }

    @Test
    public void savedPlaceReminderIsPostedOnArrival() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the external storage directory a StatFs of 1,000,000 blocks with 500,000 free and
        // 500,000 available, so storage checks along the way see free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        SettingsUtils.setUserAgreementAllowed(app, true);
        // Language zh and region CN together make up the mainland locale this flow needs.
        ShadowSystemProperties.override("ro.product.locale.language", "zh");
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        // RemindUtils keeps the region it read first (static); it is read afresh here and forgotten after the test.
        ReflectionHelpers.setStaticField(RemindUtils.class, "sIsMainlandBuildVersion", -1);
        // The GPS feature and the installed map package are two of the conditions under which the
        // location button is expected to show.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        PackageInfo mapLib = new PackageInfo();
        mapLib.packageName = "com.hihonor.maplib";
        shadowOf(app.getPackageManager()).installPackage(mapLib);
        // Grants fine location, for the position fixes, and notification posting, for the reminder
        // that appears at the end.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        AppUtils.setLocationPrivacyAgree(app);

        TodoCreateActivity todo = Robolectric.buildActivity(TodoCreateActivity.class,
                new Intent("android.intent.action.TODO")).setup().get();
        ((EditText) todo.findViewById(R.id.text_todo)).setText("Pick up the parcel");
        View locationButton = todo.findViewById(R.id.btn_location_reminder);
        // Fails early if any of the set-up conditions was not enough to show the button.
        assertEquals(View.VISIBLE, locationButton.getVisibility());
        locationButton.performClick();
        // Robolectric records activity launches instead of running them, so the picker's intent is
        // taken here and the picker is built from it by hand.
        ShadowActivity.IntentForResult place = shadowOf(todo).getNextStartedActivityForResult();
        LocationSetupActivity setup = Robolectric.buildActivity(LocationSetupActivity.class, place.intent).setup().get();
        // The device's position, as its location service describes it, is offered as the current position.
        LocationManager locations = app.getSystemService(LocationManager.class);
        // The "desc" extra on this fix is the description that should end up as the notification
        // text.
        shadowOf(locations).simulateLocation(fix(31.2304, 121.4737, "88 Century Avenue"));
        RecyclerView places = setup.findViewById(R.id.known_addresseslist);
        // Polls until the list holds exactly one entry, the current position; the history part of
        // the list stays empty on this host.
        waitFor(() -> places.getAdapter().getItemCount() == 1);
        // Measures and lays out the list at 1080 by 2000 so it creates its child views; without
        // this, getChildAt(0) would find no row to click.
        places.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        places.layout(0, 0, 1080, 2000);
        places.getChildAt(0).performClick();
        Toolbar bar = setup.findViewById(R.id.hwtoolbar_reminder_location_setup);
        // The confirm button is located through the tag that ActionBarEx keeps in its END_ICON_TAG
        // static field.
        bar.findViewWithTag(ReflectionHelpers.getStaticField(ActionBarEx.class, "END_ICON_TAG")).performClick();
        // Hands the picker's result code and intent back to the to-do screen, just as the system
        // would when the picker finishes.
        shadowOf(todo).receiveResult(place.intent, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        todo.findViewById(R.id.save_todo).performClick();
        // Waits until the save has closed the to-do screen, which shows the save went through.
        waitFor(todo::isFinishing);

        // This fix lies about 0.0006° north and 0.0004° east of the saved place, roughly 77 m
        // away, and has no description. The notification text therefore still has to come from the
        // first fix.
        shadowOf(locations).simulateLocation(fix(31.2310, 121.4741, null));
        // GeoReciever shows the reminder a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // Polls until anything is posted, then checks the first notification's title and text.
        waitFor(() -> !notifications.getAllNotifications().isEmpty());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("Pick up the parcel", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("88 Century Avenue", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * Checks that updateReminder makes one insert into the history provider. The latitude stored
     * there must equal, exactly, the first value returned by gcj02ToGps84 for the reminder's
     * coordinates.
     */
    @Test
    public void updatedPlaceGoesToHistoryOnceWithTheFencesCoordinates() {
        ShadowBuild.setHardware("qcom");
        // Registers the recording provider under the history authority, so that inserts aimed
        // there land in its rows list.
        History history = Robolectric.buildContentProvider(History.class).create("com.android.notepad.history").get();
        Reminder reminder = new Reminder();
        reminder.setType(Reminder.REMINDER_TYPE_LOCATION);
        reminder.setUuid("place-1");
        reminder.setLatitude(31.2304);
        reminder.setLongitude(121.4737);
        reminder.setRadius(200);
        reminder.setFormattedAddress("88 Century Avenue");

        GeoAlarmContract.updateReminder(RuntimeEnvironment.getApplication(), reminder);
        assertEquals(1, history.rows.size());
        // The delta of 0 requires the stored latitude to be bit-for-bit the converted value, not
        // merely close to it.
        assertEquals(LatLongConversionUtils.gcj02ToGps84(31.2304, 121.4737)[0],
                history.rows.get(0).getAsDouble("lat"), 0);
    }

    /** Keeps the rows put into the address history. */
    public static class History extends HistoryAddressProvider {
        /**
         * Holds each ContentValues in the order it was inserted, so the test can count the rows
         * and read them.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Records the values and returns the given uri unchanged instead of writing to a
            // database.
            rows.add(values);
            return uri;
        }
    }

    /**
     * Builds a GPS fix stamped with the current time; fixes that carry no time can be treated as
     * invalid.
     */
    private static Location fix(double latitude, double longitude, String description) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // A null description leaves the fix with no extras at all, instead of an extras bundle
        // that has no "desc" key.
        if (description != null) {
            Bundle extras = new Bundle();
            extras.putString("desc", description);
            fix.setExtras(extras);
        }
        return fix;
    }
}
