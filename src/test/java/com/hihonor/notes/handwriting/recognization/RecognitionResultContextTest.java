/*
 * Checks that Gson fills RecognitionResultContext, its Word list and each word's BoundingBox from
 * a handwriting recognition JSON result.
 */
package com.hihonor.notes.handwriting.recognization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class RecognitionResultContextTest {
    @Test
    public void recognitionJsonFillsWordsAndTheirBoxes() {
        // The keys "single_word_scope" and "bounding-box" are expected to reach getSingleWordScope
        // and getBoundingBox. "xdpi" and "type" are present but not asserted.
        String json = "{\"label\":\"hi\",\"type\":\"text\",\"xdpi\":320.0,\"single_word_scope\":[0,1],"
                + "\"words\":[{\"label\":\"h\",\"candidates\":[\"h\",\"n\"],"
                + "\"bounding-box\":{\"x\":10.5,\"y\":20,\"width\":30,\"height\":40}}]}";

        RecognitionResultContext result = new Gson().fromJson(json, RecognitionResultContext.class);

        assertEquals("hi", result.getLabel());
        assertArrayEquals(new int[]{0, 1}, result.getSingleWordScope());
        Word word = result.getWords().get(0);
        assertEquals("n", word.getCandidates().get(1));
        BoundingBox box = word.getBoundingBox();
        // A delta of 0 demands exact values. 10.5 is exact in float, and the JSON integers 20, 30
        // and 40 must come back as 20f, 30f and 40f.
        assertEquals(10.5f, box.getX(), 0f);
        assertEquals(20f, box.getY(), 0f);
        assertEquals(30f, box.getWidth(), 0f);
        assertEquals(40f, box.getHeight(), 0f);
    }
}
