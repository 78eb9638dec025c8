package com.hihonor.notes.aigc.yoyoassistant.manager;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.collect2.CollectTask;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExtractSummaryManagerTest {
    /** A summary with quotes and its keywords are stored as chat history the history screen can read back. */
    @Test
    public void theStoredHistoryMessageKeepsASummaryWithQuotes() throws Exception {
        ExtractSummaryManager manager = new ExtractSummaryManager(RuntimeEnvironment.getApplication(),
                new CollectTask("https://example.com/walks", "", null));
        String summary = "The guide calls it the \"old harbour\" walk.";
        ReflectionHelpers.setField(manager, "summaryText", summary);
        ReflectionHelpers.setField(manager, "keywords", Arrays.asList("harbour", "walk"));

        JSONObject message = new JSONObject((String) ReflectionHelpers.callInstanceMethod(manager, "buildChatMessage"));

        assertEquals(summary, message.getString("fullMarkdown"));
        assertEquals(summary, new JSONObject(message.getString("typographyLineQueue")).getString("source"));
        assertEquals("harbour,walk", message.getString("keywords"));
        // Two keywords, each followed by a space: four children and no empty one after them.
        assertEquals(4, message.getJSONArray("hasShownDescendant").getJSONObject(2).getJSONArray("children").length());
    }
}
