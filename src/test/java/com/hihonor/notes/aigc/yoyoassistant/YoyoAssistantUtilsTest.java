/*
 * Checks how keywords are pulled from text. A bracketed list of quoted items is parsed as a list,
 * and any other text is split into word runs.
 */
package com.hihonor.notes.aigc.yoyoassistant;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class YoyoAssistantUtilsTest {
    @Test
    public void keywordsComeFromTheJsonListWhenThereIsOne() {
        // Items are trimmed of their spaces. The result keeps plan, cost and team in list order,
        // while "budget review" and "date" are dropped.
        assertEquals(Arrays.asList("plan", "cost", "team"),
                YoyoAssistantUtils.extractKeywords("[' plan ', 'budget review', 'cost', 'team', 'date']"));
    }

    @Test
    public void otherTextFallsBackToShortWordRuns() {
        // Commas and semicolons split the text, and "schedule" is dropped while plan and Q3
        // remain.
        assertEquals(Arrays.asList("plan", "Q3"), YoyoAssistantUtils.extractKeywords("plan, schedule; Q3"));
    }
}
