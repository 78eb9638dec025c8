/*
 * Checks that the settings screen, started with the FLAG_FROM_SETTINGS extra, fills its app-info
 * row from a content provider registered under the system-settings authority, and that tapping the
 * row starts the platform's application-details screen for this package. The nested provider
 * answers the getResourcesFromSettings call with a label and a summary. The test registers that
 * provider, grants the component permission, builds the activity and drains the main looper. It
 * then reads the row's title and summary views before clicking the row.
 */
package com.hihonor.notes.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.hihonor.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opened from the system settings' page of the app, the settings screen shows the app info row with the label and
 * summary that the system settings hand over; the row opens the app's details page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAppInfoTest {
    /** The system settings' provider of the app info texts. */
    public static class SystemSettingsProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // A fresh Bundle is returned on every call, so a method other than
            // getResourcesFromSettings gets an empty bundle, not null.
            Bundle texts = new Bundle();
            if ("getResourcesFromSettings".equals(method)) {
                // These two key/value pairs are what the row's title and summary are asserted to
                // show; changing either string breaks the assertions below.
                texts.putString("APP_INFO_LABEL", "App info");
                texts.putString("APP_INFO_SUMMARY", "Storage, permissions");
            }
            return texts;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * ContentProvider declares these methods abstract, so each gets a no-op body that returns
         * null or 0.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void fromTheSystemSettingsTheAppInfoRowShowsTheirTextsAndOpensTheAppDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.settings.open_to_externalapps";
        // Registered before the activity is built, so the authority already resolves to
        // SystemSettingsProvider when the screen asks for its texts.
        Robolectric.buildContentProvider(SystemSettingsProvider.class).create(info);
        // Granted on the application's shadow so that a check for this permission passes under
        // Robolectric.
        shadowOf(app).grantPermissions("com.hihonor.permission.external_app_settings.USE_COMPONENT");

        Intent fromSystem = new Intent(app, SettingsActivity.class).putExtra("FLAG_FROM_SETTINGS", true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, fromSystem).setup().get();
        // Idling the main looper runs work posted during setup, so texts that are filled in later
        // are in place before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        View row = SettingsActivityTest.row(settings, SettingsAppInfo.class);
        assertEquals("App info", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Storage, permissions", ((TextView) row.findViewById(R.id.summary_text)).getText().toString());

        row.performClick();
        // getNextStartedActivity hands back the intent that the click started without launching
        // it, so its action and data can be inspected.
        Intent details = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The expected data is "package:" followed by the app's own package name as getPackageName
        // returns it.
        assertEquals("package:" + app.getPackageName(), details.getData().toString());
    }
}
