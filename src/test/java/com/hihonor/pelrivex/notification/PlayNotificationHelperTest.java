/*
 * Tests PlayNotificationHelper, which posts a playback notification and binds PlaybackService. One
 * test makes bindService throw and unbindService reject unknown connections, then expects cancel
 * to finish with no notification showing. The other test routes the bind to a real service
 * instance and checks the ongoing notification with id 20000 and its custom content view. It then
 * sends the pause broadcast, expects "pause" at the registered callback, and cancels.
 */
package com.hihonor.pelrivex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayNotificationHelperTest {
    @Test
    public void cancellingAfterAFailedServiceBindDoesNotUnbindTheUnregisteredConnection() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The "play" channel is created first, so the channel name passed to init exists when the
        // notification is posted.
        manager.createNotificationChannel(new NotificationChannel("play", "Playback", NotificationManager.IMPORTANCE_LOW));
        // The system refuses the bind, so the connection is never registered and unbinding it
        // throws, as on a device.
        shadowOf(app).setThrowInBindService(new SecurityException("bind refused"));
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        PlayNotificationHelper helper = new PlayNotificationHelper();
        helper.init(app, "play");

        helper.updatePlayNotification(null, "Meeting 1", 1);
        // cancelPlayNotification must finish even though unbinding would throw, and the helper
        // must then report nothing showing.
        helper.cancelPlayNotification();

        assertTrue(helper.isPlayNotificationNotShowing());
    }

    @Test
    public void playingNotificationIsPostedAndItsPauseButtonReachesTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("play", "Playback", NotificationManager.IMPORTANCE_LOW));
        Intent serviceIntent = new Intent(app, PlaybackService.class);
        PlaybackService service = Robolectric.setupService(PlaybackService.class);
        // Routes bindService for this intent to the service's own binder, so the helper connects
        // to a real PlaybackService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(serviceIntent,
                new ComponentName(app, PlaybackService.class), service.onBind(serviceIntent));
        PlayNotificationHelper helper = new PlayNotificationHelper();
        helper.init(app, "play");
        List<String> events = new ArrayList<>();
        helper.registerNotificationCallbacks(events::add);

        helper.updatePlayNotification(null, "Meeting 1", 1);
        Notification shown = shadowOf(manager).getNotification(20000);
        assertNotNull(shown);
        // FLAG_ONGOING_EVENT must be set, so the notification is posted as ongoing.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertNotNull(shown.contentView);
        assertEquals(false, helper.isPlayNotificationNotShowing());

        // The broadcast is limited to the app's package. Idling the main looper delivers it before
        // the events list is checked.
        app.sendBroadcast(new Intent("com.hihonor.note.pelrivex.audio.action.pause").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("pause"), events);

        helper.cancelPlayNotification();
        assertTrue(helper.isPlayNotificationNotShowing());
    }
}
