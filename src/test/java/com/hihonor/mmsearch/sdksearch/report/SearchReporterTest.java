/*
 * Checks the events SearchReporter emits by reading them back from Robolectric's captured log.
 * Each event appears under tag HiView as "event <id>: " followed by JSON. One test reports a
 * successful search and checks the matched-field counts, status, label and end-to-end time. The
 * other checks two things: a failed response with code 203 produces no search event, and a note
 * click adds text to the click content type.
 */
package com.hihonor.mmsearch.sdksearch.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hihonor.mmsearch.sdksearch.module.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchReporterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Scans every log line under HiView and keeps the last line with the given id prefix, so a
     * later event replaces an earlier one. It returns null when no line matches.
     */
    private static JSONObject lastEvent(int id) throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HiView");
        String prefix = "event " + id + ": ";
        JSONObject found = null;
        for (ShadowLog.LogItem item : logs) {
            if (item.msg.startsWith(prefix)) {
                found = new JSONObject(item.msg.substring(prefix.length()));
            }
        }
        return found;
    }

    @Test
    public void searchResultIsCountedByMatchedFieldAndReported() throws Exception {
        String results = "[{\"matchFields\":[\"d_search_tag\",\"d_ocr_text\"],\"tagType\":\"cat\"},"
                + "{\"matchFields\":[\"d_search_tag\"],\"tagName\":\"cat\"}]";

        SearchReporter.searchReport(context, "s1", 100L, 160L, Response.success(results, "r1"));

        // String.valueOf turns a missing event into "null", so the assertions below fail with a
        // readable message instead of throwing.
        String event = String.valueOf(lastEvent(991713001));
        // Both results match d_search_tag and only the first matches d_ocr_text, which gives the 2
        // and the 1. The last two slots stay 0 because no result matches their fields.
        assertTrue(event, event.contains("\"resultCount\":\"[2, 1, 0, 0]\""));
        assertTrue(event, event.contains("\"status\":\"success\""));
        assertTrue(event, event.contains("\"labelContent\":\"cat\""));
        // 160 - 100 = 60, the end time minus the start time passed to searchReport.
        assertTrue(event, event.contains("\"e2eTime\":60"));
    }

    @Test
    public void missingIndexIsNotReportedAndNoteClicksCountAsText() throws Exception {
        SearchReporter.searchReport(context, "s1", 0L, 1L, Response.failed(203, "r1"));
        assertEquals(null, lastEvent(991713001));

        SearchReportMsg msg = new SearchReportMsg();
        msg.setFieldType(SearchReportMsg.FIELD_NOTE);
        msg.setClickContentType("image");
        SearchReporter.report(context, msg);
        // With the note field type, the clicked content type "image" is reported as "image,text".
        assertEquals("image,text", lastEvent(991713002).getString("clickContentType"));
    }
}
