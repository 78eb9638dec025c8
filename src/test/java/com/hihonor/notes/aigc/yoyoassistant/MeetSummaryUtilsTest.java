/*
 * Checks two text helpers for meeting summaries. One counts valid characters against a minimum.
 * The other cleans up a summary string that arrives with escaped newlines and outer quotes.
 */
package com.hihonor.notes.aigc.yoyoassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeetSummaryUtilsTest {
    @Test
    public void punctuationAndSpacesDoNotCountAsValidCharacters() {
        assertTrue(MeetSummaryUtils.hasEnoughValidChars("abc", 3));
        // Only a and b count here, two letters against a minimum of three, so commas, dots and
        // spaces are not valid characters.
        assertFalse(MeetSummaryUtils.hasEnoughValidChars("a, b.", 3));
        // Leading punctuation is skipped and the four letters meet the minimum of three.
        assertTrue(MeetSummaryUtils.hasEnoughValidChars("., , ., abcd", 3));
        // Null text yields false rather than an exception.
        assertFalse(MeetSummaryUtils.hasEnoughValidChars(null, 1));
    }

    @Test
    public void summaryTextLosesEscapedNewlinesAndOuterQuotes() {
        assertEquals("a\nb", MeetSummaryUtils.normalizeText("\"a\\nb\""));
        // A single quote character is stripped to an empty string, so the quote removal has to
        // cope with a one-character input.
        assertEquals("", MeetSummaryUtils.normalizeText("\""));
    }
}
