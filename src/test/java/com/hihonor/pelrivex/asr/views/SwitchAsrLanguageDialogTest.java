/*
 * Tests the positive button of SwitchAsrLanguageDialog. The confirm callback must run exactly once
 * in both cases. A checked "don't ask again" box leaves PreferenceUtil2.isAgreementAccepted false,
 * and an unchecked box leaves it true.
 */
package com.hihonor.pelrivex.asr.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.hihonor.pelrivex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.voice.util.PreferenceUtil2;

@RunWith(RobolectricTestRunner.class)
public class SwitchAsrLanguageDialogTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Shows the dialog, sets the checkbox, presses the positive button and drains the main looper.
     * confirmed is a one-element array so the lambda can count calls; the dialog is returned for
     * further checks.
     */
    private AlertDialog confirm(boolean dontAskAgain, int[] confirmed) {
        new SwitchAsrLanguageDialog(context).showDialog(() -> confirmed[0]++);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.hwcheckbox_switch_asr_language)).setChecked(dontAskAgain);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void agreeingWithDontAskAgainClearsTheAgreementPrompt() {
        int[] confirmed = {0};

        confirm(true, confirmed);

        assertEquals(1, confirmed[0]);
        assertFalse(PreferenceUtil2.isAgreementAccepted(context));
    }

    @Test
    public void agreeingWithoutTheBoxKeepsThePrompt() {
        int[] confirmed = {0};

        confirm(false, confirmed);

        assertEquals(1, confirmed[0]);
        assertTrue(PreferenceUtil2.isAgreementAccepted(context));
    }
}
