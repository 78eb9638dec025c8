/*
 * Checks that onError with a message containing no comma records the error type and the whole text
 * as the message in the bundle, with an empty httpStatusCode.
 */
package com.hihonor.fileservice.global.aigc.bean.result;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslationResultTest {
    @Test
    public void anErrorTextWithoutACommaIsRecorded() {
        TranslationResult result = new TranslationResult();

        result.onError(1, "network timeout");

        Bundle bundle = result.toBundle();
        assertEquals(1, bundle.getInt("errorType"));
        assertEquals("network timeout", bundle.getString("errorMessage"));
        // The missing status code reads as an empty string, not null.
        assertEquals("", bundle.getString("httpStatusCode"));
    }
}
