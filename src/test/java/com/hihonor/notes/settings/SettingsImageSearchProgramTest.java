package com.hihonor.notes.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsImageSearchProgramTest {
    @Test
    public void switchShowsAndStoresTheImageSearchSetting() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = new SettingsImageSearchProgram(activity).getView(null, new FrameLayout(activity));
        CompoundButton toggle = row.findViewById(R.id.switch_widgets);
        assertTrue(toggle.isChecked());
        assertTrue(CommonUtils2.isImageSearchNeeded());

        toggle.setChecked(false);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("key_image_search_need", true));
        // Read back by the search's image search checks.
        assertFalse(CommonUtils2.isImageSearchNeeded());
    }
}
