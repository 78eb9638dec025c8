/*
 * Tests RecognizeRequest in two ways. A request saved into SaveRequestInfo and rebuilt must keep
 * its voice id, translate language and group id, stay a translate request, and get a different
 * task id. A request whose audio file is empty is invalid, and its write-finish time counts as
 * expired.
 */
package com.hihonor.pelrivex.torvenix.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecognizeRequestTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedRequestRestoresWithNewTask() throws Exception {
        String path = new File(folder.getRoot(), "rec.m4a").getPath();
        RecognizeRequest request = new RecognizeRequest(RecognizeRequest.REQUEST_TYPE_OFFLINE_ASR_TRANSLATE, path,
                "v1", "zh-CN", "en-US", "g1");

        // The file at path is never created; this round trip only copies the request's fields.
        RecognizeRequest restored = new RecognizeRequest(new SaveRequestInfo(request));

        assertEquals("v1", restored.getVoiceId());
        assertEquals("en-US", restored.getTranslateLanguage());
        assertEquals("g1", restored.getGroupVoiceId());
        assertTrue(restored.isTranslateRequest());
        assertNotEquals(request.getTaskId(), restored.getTaskId());
    }

    @Test
    public void requestWithoutAudioIsNotValid() throws Exception {
        // newFile creates a zero-length file in the temporary folder.
        File empty = folder.newFile("empty.m4a");
        RecognizeRequest request = new RecognizeRequest(RecognizeRequest.REQUEST_TYPE_OFFLINE_ASR, empty.getPath(),
                "v1", "zh-CN", null, null);

        assertFalse(request.checkValid());
        assertTrue(request.isWriteFinishTimeExpired());
    }
}
