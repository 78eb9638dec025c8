/*
 * Shows the close-video-collection dialog twice, answering once with the positive button and once
 * with the negative. Each time it checks the stored flag and records which listener callback ran.
 * The helper answer builds a new activity, clicks the chosen button on the latest AlertDialog and
 * idles the main looper. It then reads key_allow_video_collect from the "common" preferences,
 * treating an unset key as true.
 */
package com.hihonor.notes.settings.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloseVideoCollectDialogTest {
    /**
     * Shared across both answer calls, so the list records the callbacks in call order: confirm
     * first, then cancel.
     */
    private final List<String> calls = new ArrayList<>();

    private boolean answer(int button) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloseVideoCollectDialog dialog = new CloseVideoCollectDialog(activity);
        dialog.setListener(new CloseVideoCollectDialog.CloseVideoCollectListener() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onConfirm() {
                calls.add("confirm");
            }
        });
        dialog.showDialog();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default of true means an unwritten key reads as collection still allowed, so the
        // negative case holds whether cancel writes true or writes nothing.
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("key_allow_video_collect", true);
    }

    private static final String PREFS = "common";

    @Test
    public void confirmTurnsVideoCollectionOffAndCancelKeepsItOn() {
        assertFalse(answer(DialogInterface.BUTTON_POSITIVE));
        assertTrue(answer(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(List.of("confirm", "cancel"), calls);
    }
}
