/*
 * Checks two ways into offline collection. In the first, a plain-text share that carries a web
 * address is answered with the notice dialog, and accepting it must start CollectionActivity with
 * only the address in collect_url. In the second, the floating saved bar, shown with its last flag
 * true, must start an activity whose intent asks for the summary.
 */
package com.hihonor.notes.offlinecollect.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notes.note.UnifyReceiveShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * Another app shares a web page's address: the offline collection notice asks first; agreed, the collect sheet
 * (CollectionActivity) is started on that address. (The sheet itself needs the device's WebView engine, which the host
 * has not.)
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
    @Test
    public void sharedAddressOpensTheCollectSheetAfterTheNotice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SettingsUtils.setUserAgreementAllowed(app, true);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_TEXT, "Tide tables https://tides.example.org/today");
        UnifyReceiveShareActivity share = Robolectric.buildActivity(UnifyReceiveShareActivity.class,
                send.setClass(app, UnifyReceiveShareActivity.class)).setup().get();
        // Runs what the share activity posted to the main looper, so the notice dialog exists
        // before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so the activity start that follows the positive button is recorded on the
        // share activity's shadow.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toSheet = shadowOf(share).getNextStartedActivity();
        assertEquals(CollectionActivity.class.getName(), toSheet.getComponent().getClassName());
        // The leading words of the shared text are dropped, and only the address is passed on.
        assertEquals("https://tides.example.org/today", toSheet.getStringExtra("collect_url"));
    }

    @Test
    public void savedBarsButtonOpensTheSummaryWhenShownForIt() {
        // The bar is shown only after the overlay permission is reported as granted.
        ShadowSettings.setCanDrawOverlays(true);
        CollectFloatWindow bar = CollectFloatWindow.getInstance();
        bar.showCollectionToast("folder", 7, "clip", true);
        bar.actionButton.performClick();
        // The started intent is read from the application's shadow, not from an activity's.
        Intent toEditor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(toEditor.getBooleanExtra("openSummaryActivity", false));
    }
}
