/*
 * Checks SettingsItemView's value picking. After setValueArray the first entry shows in the value
 * text. A click opens a list dialog, and choosing an entry both updates the text and passes the
 * chosen index to the listener.
 */
package com.hihonor.notes.reminder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsItemViewTest {
    @Test
    public void pickingAValueShowsItAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsItemView item = new SettingsItemView(activity, null);
        String[] values = {"5 minutes", "10 minutes", "30 minutes"};
        // The test expects the first entry, "5 minutes", to show after this call, whatever the 7
        // is used for.
        item.setValueArray(values, 7);
        HwTextView value = item.findViewById(R.id.value_select);
        assertEquals("5 minutes", value.getText().toString());
        // A one-element array lets the lambda store a value, since a local variable it captures
        // must stay unchanged.
        final int[] picked = {-1};
        item.setValueChangeListener((textView, chosen, which) -> picked[0] = which);

        item.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks position 2 with id 2, which is "30 minutes", the last entry.
        dialog.getListView().performItemClick(null, 2, 2);

        assertEquals(2, picked[0]);
        assertEquals("30 minutes", value.getText().toString());
    }
}
