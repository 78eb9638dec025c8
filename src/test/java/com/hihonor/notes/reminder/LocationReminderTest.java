package com.hihonor.notes.reminder;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Toolbar;

import com.hihonor.baselib.util.AppUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.activity.TodoCreateActivity;
import com.hihonor.notes.alerts.NotePadAlert;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Issue 8 (e): a to-do's location reminder. On a mainland device with GPS and the map library, the new to-do's
 * location button opens LocationSetupActivity; its answer (a place and radius) is given to the to-do, whose save
 * registers the geofence with the awareness service; when the device comes into it, GeoReciever posts the reminder.
 * The test gives the place screen's answer itself: the screen offers no place on this host (its history is stored
 * encrypted under the device key, which the build does not hold, and the map engine is not there).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationReminderTest {
    @After
    public void forgetRegion() {
        ReflectionHelpers.setStaticField(RemindUtils.class, "sIsMainlandBuildVersion", -1);
    }

    @Test
    public void savedPlaceReminderIsPostedOnArrival() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        SettingsUtils.setUserAgreementAllowed(app, true);
        ShadowSystemProperties.override("ro.product.locale.language", "zh");
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        // RemindUtils keeps the region it read first (static); it is read afresh here and forgotten after the test.
        ReflectionHelpers.setStaticField(RemindUtils.class, "sIsMainlandBuildVersion", -1);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        PackageInfo mapLib = new PackageInfo();
        mapLib.packageName = "com.hihonor.maplib";
        shadowOf(app.getPackageManager()).installPackage(mapLib);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        AppUtils.setLocationPrivacyAgree(app);

        TodoCreateActivity todo = Robolectric.buildActivity(TodoCreateActivity.class,
                new Intent("android.intent.action.TODO")).setup().get();
        ((EditText) todo.findViewById(R.id.text_todo)).setText("Pick up the parcel");
        View locationButton = todo.findViewById(R.id.btn_location_reminder);
        assertEquals(View.VISIBLE, locationButton.getVisibility());
        locationButton.performClick();
        ShadowActivity.IntentForResult place = shadowOf(todo).getNextStartedActivityForResult();
        LocationSetupActivity setup = Robolectric.buildActivity(LocationSetupActivity.class, place.intent).setup().get();
        assertEquals(setup.getString(R.string.title_location_setup),
                setup.<Toolbar>findViewById(R.id.hwtoolbar_reminder_location_setup).getTitle());

        Reminder picked = new Reminder();
        picked.setType(2);
        picked.setLatitude(31.2304);
        picked.setLongitude(121.4737);
        picked.setRadius(500f);
        picked.setFormattedAddress("88 Century Avenue");
        picked.setValidateDate(2 * 86_400_000L);
        picked.setStartTime(System.currentTimeMillis());
        picked.setUpdated(true);
        picked.setUuid(NotePadAlert.generateUuid());
        shadowOf(todo).receiveResult(place.intent, Activity.RESULT_OK, new Intent().putExtra("current_reminder", picked));
        todo.findViewById(R.id.save_todo).performClick();
        waitFor(todo::isFinishing);

        LocationManager locations = app.getSystemService(LocationManager.class);
        Location arrived = new Location(LocationManager.GPS_PROVIDER);
        arrived.setLatitude(31.2310);
        arrived.setLongitude(121.4741);
        arrived.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(arrived);
        // GeoReciever shows the reminder a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        waitFor(() -> !notifications.getAllNotifications().isEmpty());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("Pick up the parcel", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("88 Century Avenue", posted.extras.getString(Notification.EXTRA_TEXT));
    }
}
