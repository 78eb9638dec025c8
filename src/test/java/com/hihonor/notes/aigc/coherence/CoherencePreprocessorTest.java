package com.hihonor.notes.aigc.coherence;

import static org.junit.Assert.assertEquals;

import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoherencePreprocessorTest {
    private static String repeat(char c, int n) {
        char[] chars = new char[n];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    @Test
    public void splitsLongSentencesIntoNumberedParagraphsInSentenceOrder() {
        String first = repeat('a', 60) + ".";
        String second = repeat('b', 50) + ". Tail";
        RecordJsAsrMapData data = new RecordJsAsrMapData();
        data.setList(new ArrayList<>(Arrays.asList(
                new RecordJsAsrContent(2, 30, "B", "later"),
                new RecordJsAsrContent(1, 1, "A", first),
                new RecordJsAsrContent(1, 5, "A", second))));
        Map<Integer, ParagraphItem> byId = new HashMap<>();

        List<List<ParagraphItem>> batches = CoherencePreprocessor.preProcess(data, true, byId);

        assertEquals(1, batches.size());
        List<ParagraphItem> paragraphs = batches.get(0);
        assertEquals(3, paragraphs.size());
        assertEquals(first + repeat('b', 50) + ".", paragraphs.get(0).getOriginalText());
        assertEquals(" Tail", paragraphs.get(1).getOriginalText());
        assertEquals("later", paragraphs.get(2).getOriginalText());
        assertEquals(3, (int) byId.get(3).getParagraphId());
        assertEquals("later", byId.get(3).getOriginalText());
    }
}
