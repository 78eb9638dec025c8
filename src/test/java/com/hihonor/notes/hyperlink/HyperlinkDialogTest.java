/*
 * Checks the confirm button of HyperlinkDialog. With text and a link it passes a JSON string with
 * "value" and "url" to the style callback and closes. With a blank link it stays open, shows the
 * link notice and hides the content notice. The show helper opens the dialog on a fresh Activity,
 * fills both fields and clicks the positive button.
 */
package com.hihonor.notes.hyperlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HyperlinkDialogTest {
    /**
     * The one-slot array lets the callback lambda store its string. It stays null if the callback
     * never runs.
     */
    private final String[] result = new String[1];

    private AlertDialog show(String content, String link) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog theme is set on the Activity before the dialog is built from it.
        activity.setTheme(android.R.style.Theme_Material_Light_Dialog);
        HyperlinkDialog dialog = new HyperlinkDialog(activity);
        dialog.setStyleCallBack(value -> result[0] = value.toString());
        // Both fields are filled only after show2 displays the dialog. The AlertDialog it shows is
        // then taken from ShadowDialog.
        dialog.show2();
        dialog.setContentText(content);
        dialog.setLinkText(link);
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return shown;
    }

    @Test
    public void confirmHandsOnTextAndUrlAsJson() {
        AlertDialog shown = show("Docs", "https://example.com");
        // The callback's string is parsed as JSON, so both keys must be present and hold the typed
        // text and link.
        JsonObject json = JsonParser.parseString(result[0]).getAsJsonObject();
        assertEquals("Docs", json.get("value").getAsString());
        assertEquals("https://example.com", json.get("url").getAsString());
        assertFalse(shown.isShowing());
    }

    @Test
    public void blankLinkKeepsDialogOpenWithNotice() {
        // A link of only spaces counts as blank: the callback never runs and the dialog stays
        // showing.
        AlertDialog shown = show("Docs", "   ");
        assertNull(result[0]);
        assertTrue(shown.isShowing());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.link_notice).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.content_notice).getVisibility());
    }
}
