/*
 * Stores a French preset language and country in the common preferences and reads one preset
 * string through PresetNotesHelper. It then checks that the first locale of the app's resources is
 * unchanged. The finally block removes both preferences so later tests see none.
 */
package com.hihonor.notepad.db.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The preset note's strings are read in the preset language; the app's own resources keep the device language.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetNotesHelperTest {
    @Test
    public void presetStringInAnotherLanguageLeavesTheAppLocale() {
        Application app = RuntimeEnvironment.getApplication();
        // The locale is captured before the preferences change, to be compared after the lookup.
        Locale before = app.getResources().getConfiguration().getLocales().get(0);
        SettingsUtils.getCommonPreferences(app).edit()
                .putString("preset_language", "fr").putString("preset_country", "FR").commit();
        try {
            PresetNotesHelper.getLocalizedString(app, R.string.preset_know);

            assertEquals(before, app.getResources().getConfiguration().getLocales().get(0));
        } finally {
            SettingsUtils.getCommonPreferences(app).edit()
                    .remove("preset_language").remove("preset_country").commit();
        }
    }
}
