package com.hihonor.notes.offlinecollect.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.hihonor.baselib.util.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another app asks the notes app to collect a page (its collection action, the address in the text): the permission
 * screen finds the address and, the user agreement covering offline collecting outside China, starts the collect sheet
 * on it. (The sheet itself needs the device's WebView engine, which the host has not.)
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionPermissionActivityTest {
    @Test
    public void collectionRequestOpensTheSheetOnItsAddress() {
        Context app = RuntimeEnvironment.getApplication();
        SettingsUtils.setUserAgreementAllowed(app, true);
        Intent collect = new Intent("android.hihonor.intent.action.note.collection").setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_TEXT, "Tide tables https://tides.example.org/today");
        ResolveInfo screen = app.getPackageManager().resolveActivity(collect, 0);
        assertEquals(CollectionPermissionActivity.class.getName(), screen.activityInfo.name);
        CollectionPermissionActivity permission = Robolectric.buildActivity(CollectionPermissionActivity.class,
                collect.setClassName(app, screen.activityInfo.name)).setup().get();
        Intent toSheet = shadowOf(permission).getNextStartedActivity();
        assertEquals(CollectionActivity.class.getName(), toSheet.getComponent().getClassName());
        assertEquals("https://tides.example.org/today", toSheet.getStringExtra("collect_url"));
    }
}
