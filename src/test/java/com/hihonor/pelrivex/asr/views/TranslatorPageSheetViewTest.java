/*
 * Checks which isOpen flag TranslatorPageSheetView hands its listener on confirm. While the switch
 * row is shown, the flag follows the initial switch state; once the row is hidden, it is expected
 * to be true.
 */
package com.hihonor.pelrivex.asr.views;

import static org.junit.Assert.assertEquals;

import com.hihonor.pelrivex.asr.entity.AsrItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TranslatorPageSheetViewTest {
    private final TranslatorPageSheetView view = new TranslatorPageSheetView(RuntimeEnvironment.getApplication());

    private final List<Boolean> confirmed = new ArrayList<>();

    /**
     * Sets a fresh listener and confirms once, appending isOpen, so two calls give two entries in
     * call order.
     */
    private void confirm() {
        view.setOnConfirmChangeListener(new TranslatorPageSheetView.TranslatorConfirmListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(AsrItem startSelected, AsrItem endSelected, boolean isOpen) {
                confirmed.add(isOpen);
            }
        });
        view.confirmSelection();
    }

    @Test
    public void translationFollowsTheSwitchUnlessItsRowIsHidden() {
        view.setTransSwitchInitStatus(false);
        view.setShowSwitch(true);
        confirm();
        view.setShowSwitch(false);
        confirm();

        // First confirm: switch off and row shown, giving false. Second confirm: row hidden,
        // giving true.
        assertEquals(List.of(false, true), confirmed);
    }
}
