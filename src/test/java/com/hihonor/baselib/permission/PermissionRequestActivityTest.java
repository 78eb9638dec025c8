/*
 * Checks that PermissionRequestActivity finishes when its permission request comes back cancelled.
 * The activity is started with the permissions list and the request code as extras. Robolectric
 * takes it through setup before the result is delivered.
 */
package com.hihonor.baselib.permission;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestActivityTest {
    @Test
    public void aCancelledRequestClosesTheScreen() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionRequestActivity.class)
                .putStringArrayListExtra("permissions", permissions)
                .putExtra("requestCode", 3);
        PermissionRequestActivity activity =
                Robolectric.buildActivity(PermissionRequestActivity.class, intent).setup().get();

        // A cancelled request is delivered with empty arrays.
        activity.onRequestPermissionsResult(3, new String[0], new int[0]);

        // isFinishing shows that finish was called, without any further lifecycle steps being
        // needed.
        assertTrue(activity.isFinishing());
    }
}
