/*
 * Checks the input filtering of AlphaText under Robolectric by inserting straight into its
 * Editable and reading back the text and the value passed to the listener.
 */
package com.hihonor.notes.handwriting.palette;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The palette's opacity field: a zero typed in front of "100%" leaves the opacity at 100%, and the field shows
 * "100%" again.
 */
@RunWith(RobolectricTestRunner.class)
public class AlphaTextTest {
    @Test
    public void aZeroTypedInFrontOfTheValueKeepsIt() {
        AlphaText alphaText = new AlphaText(RuntimeEnvironment.getApplication(), null);
        alphaText.setText("100%");
        List<Integer> alphas = new ArrayList<>();
        // The listener is attached after setText, so only values from the insert below reach the
        // list.
        alphaText.setOnValueChangeListener(alphas::add);

        // The insert makes "0100%". The field must return to "100%", and the last value must be
        // 255, the full 0–255 alpha for 100%.
        alphaText.getText().insert(0, "0");

        assertEquals("100%", alphaText.getText().toString());
        assertEquals(Integer.valueOf(255), alphas.get(alphas.size() - 1));
    }

    @Test
    public void aSecondPercentSignTypedBeforeTheLastIsDropped() {
        AlphaText alphaText = new AlphaText(RuntimeEnvironment.getApplication(), null);
        alphaText.setText("50%");

        // Offset 2 is just before the final percent sign, giving "50%%" before filtering.
        alphaText.getText().insert(2, "%");

        assertEquals("50%", alphaText.getText().toString());
    }
}
