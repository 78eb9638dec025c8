/*
 * Checks that SyncStateStore.saveSyncState reports success and writes its values into the
 * preferences returned by DeviceProtectedPrefs.getProtectedPrefs.
 */
package com.hihonor.android.hncloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncStateStoreTest {
    @Test
    public void savesStateInDeviceProtectedPrefs() {
        Context context = RuntimeEnvironment.getApplication();

        // A null third argument is accepted; the data type note is expected under both the
        // dataCategory and dataType keys, and the last argument under trace_id.
        assertTrue(new SyncStateStore(context).saveSyncState("notepad", "note", null, "t-1"));

        SharedPreferences prefs = DeviceProtectedPrefs.getProtectedPrefs(context);
        assertEquals("note", prefs.getString("dataCategory", null));
        assertEquals("note", prefs.getString("dataType", null));
        assertEquals("t-1", prefs.getString("trace_id", null));
    }
}
