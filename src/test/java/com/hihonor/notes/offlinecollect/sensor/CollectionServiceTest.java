/*
 * Binds CollectionService through Robolectric, casts the binder to CollectionInterface, and
 * invokes collection with an 8 by 8 screenshot, a gesture bundle, and a CollectionParams host that
 * counts notifyFinished calls. Robolectric records each screen the checks start instead of
 * launching it, so dialogOf builds the screen from the recorded intent and returns the dialog it
 * shows, and the test presses that dialog's buttons. The second test sets the checker's callback
 * by reflection, cancels the permit dialog, and clears the checker singleton.
 */
package com.hihonor.notes.offlinecollect.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.offlinecollect.view.CollectionGuideActivity;
import com.hihonor.notes.offlinecollect.view.CollectionPermitActivity;
import com.hihonor.notes.offlinecollect.view.OverlayPermitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import remote.CollectionInterface;
import remote.CollectionParams;

/**
 * The system's gesture service binds the collection service and hands it a collect gesture on another app's page:
 * the first time the guide shows, then the collection permit asks; refused, the gesture ends and nothing is allowed.
 * At the next gesture the permit asks again; agreed, offline collecting is allowed and the collect goes on to its
 * next check, the draw-over-apps permission (not granted on this device).
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void collectGestureAsksConsentAndGoesOnOnlyWhenAgreed() throws Exception {
        SettingsUtils.setUserAgreementAllowed(app, true);
        Intent bind = new Intent().setComponent(new ComponentName(app, CollectionService.class));
        IBinder binder = Robolectric.buildService(CollectionService.class, bind).create().get().onBind(bind);
        CollectionInterface service = (CollectionInterface) binder;
        // An array so the anonymous host can increment it.
        int[] finished = {0};
        CollectionParams gestureHost = new CollectionParams() {
            @Override
            public void notifyFinished() {
                finished[0]++;
            }

            @Override
            public void startVideoNoteService(ComponentName name, Bundle extras) {
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
        Bundle gesture = new Bundle();
        gesture.putString("packagename", "com.example.browser");
        gesture.putString("activityname", "com.example.browser.PageActivity");
        // Type 1 travels on to every screen the check starts, which dialogOf asserts.
        gesture.putInt("type", 1);
        Bitmap screenshot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

        service.onCollectionInvoked(screenshot, gesture, gestureHost);
        AlertDialog guide = dialogOf(CollectionGuideActivity.class);
        // Negative on the guide dismisses it, and the check moves on to the permit screen.
        guide.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog permit = dialogOf(CollectionPermitActivity.class);
        assertEquals(app.getString(R.string.offline_dialog_title), shadowOf(permit).getTitle().toString());
        permit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Refusing ends the gesture exactly once and leaves offline collecting off.
        assertEquals(1, finished[0]);
        assertFalse(SettingsUtils.isOfflineAllowed(app, false));
        // Nothing else was started after the refusal.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The same gesture again; this time the guide is not shown, and the permit screen comes
        // first.
        service.onCollectionInvoked(screenshot, gesture, gestureHost);
        dialogOf(CollectionPermitActivity.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsUtils.isOfflineAllowed(app, false));
        // Agreeing leads to the overlay permit screen with the permission extra set to overlay.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OverlayPermitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("overlay", next.getStringExtra("permission"));
    }

    @Test
    public void permitLeftWithoutAnAnswerEndsTheGesture() {
        SettingsUtils.setUserAgreementAllowed(app, true);
        int[] finished = {0};
        // No gesture is invoked here, so the callback that the permit screen reports to is placed
        // on the checker directly.
        ReflectionHelpers.setField(CollectionChecker.getInstance(), "mCollectionCallback", new CollectionParams() {
            @Override
            public void notifyFinished() {
                finished[0]++;
            }

            @Override
            public void startVideoNoteService(ComponentName name, Bundle extras) {
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
        Robolectric.buildActivity(CollectionPermitActivity.class,
                new Intent(app, CollectionPermitActivity.class).putExtra("type", 1)).setup();
        // Cancelling, rather than pressing a button, leaves the dialog without an answer.
        ShadowAlertDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // the checker keeps the context of its first use: the next test starts afresh
        ReflectionHelpers.setStaticField(CollectionChecker.class, "instance", null);
        // Cancelling alone counts as ending the gesture once.
        assertEquals(1, finished[0]);
    }

    /** The screen the collect check started next, opened as the system opens it, and the dialog it shows. */
    private AlertDialog dialogOf(Class<? extends Activity> screen) {
        // Idles first so the start posted by the previous step is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", 0));
        // Setup runs the screen's lifecycle, which shows the dialog; the following idle lets
        // posted work finish.
        Robolectric.buildActivity(screen, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Each screen is built only after the previous dialog's click, so the latest dialog
        // belongs to the screen just built.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }
}
