/*
 * Exercises two parts of the chapter overview. One is the texts that ChapterOverviewData derives
 * from recognized sentences for the model. The other is RecallStreamParser splitting a streamed
 * answer into plain text and recall keys, reported through its callback.
 */
package com.hihonor.notes.aigc.overview;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChapterOverviewDataTest {
    @Test
    public void buildsTheTranscriptForTheModelPerSpeakerTurn() {
        RecordJsAsrMapData data = new RecordJsAsrMapData();
        data.setList(new ArrayList<>(Arrays.asList(
                new RecordJsAsrContent(0, 3, "A", "Hello all."),
                new RecordJsAsrContent(1, 12, "B", "Let us start."))));
        ChapterOverviewData overview = new ChapterOverviewData("task", true, data);

        // Speaker content puts each speaker label and its sentence on separate lines joined by
        // newlines. The detection text concatenates the sentence texts with no separator.
        assertEquals("A\nHello all.\nB\nLet us start.", overview.getSpeakerContent());
        assertEquals("Hello all.Let us start.", overview.getDetectText());
        JsonArray json = JsonParser.parseString(overview.getLlmJson()).getAsJsonArray();
        assertEquals(2, json.size());
        JsonObject second = json.get(1).getAsJsonObject();
        // The model's JSON carries each sentence's start second as the string "12", not as a
        // number.
        assertEquals("12", second.get("time").getAsString());
        assertEquals("Let us start.", second.get("content").getAsString());
    }

    @Test
    public void recallStreamKeepsTextOrderAroundTheRecallBlock() {
        List<String> events = new ArrayList<>();
        RecallStreamParser parser = new RecallStreamParser(new RecallStreamParser.ParserCallback() {
            @Override
            public void onRecallStart() {
            }

            @Override
            public void onPlainText(String text) {
                events.add("text:" + text);
            }

            @Override
            public void onRecallContent(String key) {
                events.add("recall:" + key);
            }
        });

        // The whole input arrives in a single feed call. The stray "<" before the opening tag is
        // expected to stay part of the plain text before it.
        parser.feed("ab<<original>k</original>cd");

        // Text before the tag is reported first, then the key between the original tags, then the
        // text after. onRecallStart is not recorded, so it does not appear here.
        assertEquals(Arrays.asList("text:ab<", "recall:k", "text:cd"), events);
    }
}
