/*
 * Checks how recognized entries are merged per sentence. Entries that share a sentence index
 * collapse to one, with the translated text winning over the original, and the output is sorted by
 * sentence index. Null input yields an empty list, not null. Runs as plain JUnit, without
 * Robolectric.
 */
package com.hihonor.notes.aigc.meeting.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AsrDataMergerTest {
    /**
     * Every entry uses speaker "A", so only the sentence, second, text and translation flag vary
     * between entries.
     */
    private static RecordJsAsrContent content(int sentence, int second, String text, boolean translation) {
        RecordJsAsrContent content = new RecordJsAsrContent(sentence, second, "A", text);
        content.setTranslation(translation);
        return content;
    }

    @Test
    public void keepsTranslationsOfASentenceAndOrdersBySentence() {
        RecordJsAsrMapData data = new RecordJsAsrMapData();
        data.setList(new ArrayList<>(Arrays.asList(
                content(2, 5, "second", false),
                content(1, 1, "original", false),
                content(1, 2, "translated", true))));
        List<RecordJsAsrContent> merged = AsrDataMerger.mergeAsrMapData(data).getList();
        assertEquals(2, merged.size());
        // Sentence 1's original and translation merge into one entry holding "translated", placed
        // before sentence 2 even though it came second in the input.
        assertEquals("translated", merged.get(0).getContent());
        assertEquals("second", merged.get(1).getContent());
    }

    @Test
    public void missingDataGivesEmptyList() {
        assertTrue(AsrDataMerger.mergeAsrMapData(null).getList().isEmpty());
    }
}
