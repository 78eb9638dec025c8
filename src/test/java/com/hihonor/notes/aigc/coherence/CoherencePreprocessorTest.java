/*
 * Covers the coherence preprocessor in both directions: turning recognized sentences into numbered
 * paragraph batches, and writing processed paragraphs back into the speaker and audio layout. The
 * first two tests run preProcess and read both the returned batches and the id map it fills. The
 * third builds paragraphs with the local helper and passes them to convertAudioLayout.
 */
package com.hihonor.notes.aigc.coherence;

import static org.junit.Assert.assertEquals;

import com.hihonor.notepad.record.step.AudioDistinguishSpeakersTextBean;
import com.hihonor.notepad.record.step.AudioTextBean;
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
    /**
     * Builds a string of n copies of c, used to reach exact lengths such as 60, 50 and 1100
     * characters.
     */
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
        // The input is deliberately out of order: sentence 2 comes first, and sentence 1 has two
        // entries at seconds 1 and 5. The assertions expect output in sentence order.
        data.setList(new ArrayList<>(Arrays.asList(
                new RecordJsAsrContent(2, 30, "B", "later"),
                new RecordJsAsrContent(1, 1, "A", first),
                new RecordJsAsrContent(1, 5, "A", second))));
        Map<Integer, ParagraphItem> byId = new HashMap<>();

        // Besides returning the batches, the call fills byId, keyed by paragraph id.
        List<List<ParagraphItem>> batches = CoherencePreprocessor.preProcess(data, true, byId);

        assertEquals(1, batches.size());
        List<ParagraphItem> paragraphs = batches.get(0);
        assertEquals(3, paragraphs.size());
        // Traced: first is 61 characters ending in a period, and the 50 b's plus their period join
        // it to form paragraph one. " Tail", after the second period, becomes paragraph two, and
        // sentence 2's "later" becomes paragraph three.
        assertEquals(first + repeat('b', 50) + ".", paragraphs.get(0).getOriginalText());
        assertEquals(" Tail", paragraphs.get(1).getOriginalText());
        assertEquals("later", paragraphs.get(2).getOriginalText());
        // Paragraph ids start at 1 and keep counting across sentences, so "later" gets id 3.
        assertEquals(3, (int) byId.get(3).getParagraphId());
        assertEquals("later", byId.get(3).getOriginalText());
    }

    @Test
    public void longFirstParagraphFormsOneBatchWithoutAnEmptyOne() {
        RecordJsAsrMapData data = new RecordJsAsrMapData();
        // A single 1100-character sentence with no period in it.
        data.setList(new ArrayList<>(Arrays.asList(new RecordJsAsrContent(1, 1, "A", repeat('a', 1100)))));

        List<List<ParagraphItem>> batches = CoherencePreprocessor.preProcess(data, true, new HashMap<>());

        // Exactly one batch is expected: the long text stays whole, and no empty batch is placed
        // before it.
        assertEquals(1, batches.size());
        assertEquals(1100, batches.get(0).get(0).getOriginalText().length());
    }

    /**
     * Makes a paragraph whose original and corrected text are the same and whose start second is
     * 0. Its sentenceIndex ties it to a position in the speaker list.
     */
    private static ParagraphItem paragraph(int sentenceIndex, String text) {
        ParagraphItem item = new ParagraphItem();
        item.setStartSecond(0L);
        item.setSentenceIndex(sentenceIndex);
        item.setOriginalText(text);
        item.setCorrectedText(text);
        return item;
    }

    @Test
    public void paragraphWithSentenceIndexOutsideSpeakerListKeepsTheRest() {
        AudioDistinguishSpeakersTextBean speakers = new AudioDistinguishSpeakersTextBean();
        speakers.setSpeakerTexts(new ArrayList<>(Arrays.asList(
                new AudioDistinguishSpeakersTextBean.SpeakerTextItemBean(),
                new AudioDistinguishSpeakersTextBean.SpeakerTextItemBean())));
        AudioTextBean audio = new AudioTextBean();
        audio.setList(new ArrayList<>());

        // Sentence index 5 points past the two-item speaker list, and it sits between two valid
        // indexes.
        CoherencePreprocessor.AudioLayoutConvertBean converted = CoherencePreprocessor.convertAudioLayout(
                Arrays.asList(paragraph(0, "one"), paragraph(5, "lost"), paragraph(1, "two")),
                new CoherencePreprocessor.AudioLayoutConvertBean(speakers, audio));

        // All three paragraphs reach the audio list. The speaker texts keep their two slots,
        // filled from indexes 0 and 1, and the out-of-range paragraph does not disturb them.
        assertEquals(3, converted.getAudioTextBean().getList().size());
        List<AudioDistinguishSpeakersTextBean.SpeakerTextItemBean> texts =
                converted.getSpeakersTextBean().getSpeakerTexts();
        assertEquals(2, texts.size());
        assertEquals("one", texts.get(0).getText());
        assertEquals("two", texts.get(1).getText());
    }
}
