/*
 * Checks how AsrSettingsPageView passes a language change to its ConfirmListener. While recording,
 * the change is held until the switch dialog's positive button is pressed; otherwise it goes
 * through at once. chooseEnglish selects a Chinese item, then confirms an English item through
 * SheetCallback and collects each agreed AsrStatus.
 */
package com.hihonor.pelrivex.asr.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AsrSettingsPageViewTest {
    /**
     * JUnit makes a new instance per test, so the view and the agreed list start empty each time.
     */
    private final AsrSettingsPageView view = new AsrSettingsPageView(RuntimeEnvironment.getApplication());

    private final List<AsrStatus> agreed = new ArrayList<>();

    private void chooseEnglish() {
        view.setAsrSelected(new AsrItem(1, R.string.agree, Language.CN, 0, 0));
        view.setOnConfirmChangeListener(new AsrSettingsPageView.ConfirmListener() {
            @Override
            public void onAsrAgree(AsrStatus asrStatus) {
                agreed.add(asrStatus);
            }

            @Override
            public void onCancel() {
            }
        });
        new AsrSettingsPageView.SheetCallback(view)
                .onConfirm(new AsrItem(2, R.string.agree, Language.EN_US, 0, 0), true);
    }

    @Test
    public void changingLanguageWhileRecordingWaitsForTheSwitchDialog() {
        // Recording is set before chooseEnglish so that the confirm sees it.
        view.setRecording(true);

        chooseEnglish();
        assertEquals(0, agreed.size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted to the main looper before the listener count is checked.
        ShadowLooper.idleMainLooper();

        assertEquals(1, agreed.size());
        assertEquals(Language.EN_US, agreed.get(0).getSrcLanguage());
    }

    @Test
    public void changingLanguageWhenNotRecordingGoesStraightThrough() {
        chooseEnglish();

        // When not recording, no dialog may appear at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, agreed.size());
    }
}
