/*
 * Checks PrivacyUtil's media consent flow. Whether a refusal is stored or there is no answer yet,
 * checkMediaPermission shows a dialog first. Only the dialog's positive button leads to the stored
 * agreement and a READ_MEDIA_AUDIO permission request.
 */
package com.hihonor.notes.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrivacyUtilTest {
    @Test
    public void refusedConsentAsksAgainAndAgreeRequestsTheMediaPermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stores an earlier refusal under the key PrivacyUtil reads, so the check has to ask
        // again.
        activity.getSharedPreferences("notification_sp", 0).edit().putBoolean("key_media_agree", false).commit();

        PrivacyUtil.checkMediaPermission(activity, new Handler(Looper.getMainLooper()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper after the click, so the permission request has
        // happened before the assertions.
        ShadowLooper.idleMainLooper();

        assertTrue(PrivacyUtil.isMediaAgreed(activity));
        // The request code and the first requested permission are checked; any other permissions
        // in the request are not.
        assertEquals(24, Shadows.shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.permission.READ_MEDIA_AUDIO",
                Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theFirstCheckShowsTheDeclarationBeforeAskingForTheMediaPermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PrivacyUtil.checkMediaPermission(activity, new Handler(Looper.getMainLooper()));

        assertNotNull(ShadowDialog.getLatestDialog());
        // With no stored answer, the dialog is shown but no permission has been requested yet.
        assertNull(Shadows.shadowOf(activity).getLastRequestedPermission());
    }
}
