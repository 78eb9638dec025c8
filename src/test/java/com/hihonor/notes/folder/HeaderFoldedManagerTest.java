/*
 * Registers a local receiver for the fold action and feeds the shared HeaderFoldedManager three
 * fold settings for one adapter id. It checks that a broadcast goes out only when the state really
 * changes and that the manager keeps the new state.
 */
package com.hihonor.notes.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeaderFoldedManagerTest {
    @Test
    public void onlyAChangedFoldStateIsBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getStringExtra(HeaderFoldedManager.FOLDED_ADAPTER_ID));
            }
        }, new IntentFilter(HeaderFoldedManager.ACTION_FOLDED));
        HeaderFoldedManager manager = HeaderFoldedManager.getInstance();
        // The starting state is read rather than assumed, so the test holds whatever state the
        // shared instance already has for "notes".
        boolean initial = manager.isHeaderFolded("notes");

        // The first call repeats the current state, the second flips it and the third repeats the
        // flipped state, so only the middle call should broadcast and "notes" should appear once.
        manager.setIsHeaderFolded(context, "notes", initial);
        manager.setIsHeaderFolded(context, "notes", !initial);
        manager.setIsHeaderFolded(context, "notes", !initial);
        // Runs the queued main-looper work so the local broadcasts reach the receiver before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("notes"), received);
        assertEquals(!initial, manager.isHeaderFolded("notes"));
        // Ids never set here, the empty one included, must report the same fold state as each
        // other.
        assertFalse(manager.isHeaderFolded("") != manager.isHeaderFolded("other"));
    }
}
