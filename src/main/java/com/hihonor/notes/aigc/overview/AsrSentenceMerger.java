/*
 * Splits a list of transcript segments into sentences. mergeSentences sorts a copy by numeric
 * time, then streams every character of every segment into one buffer. It closes a sentence at
 * each end punctuation mark and, when splitSentence is set, whenever the speaker changes. Each
 * sentence keeps the time and speaker of the segment where it began and gets a serial id counting
 * from 1; text left after the last mark becomes a final sentence.
 */
package com.hihonor.notes.aigc.overview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按说话人区分并按标点断句（编号均从 1 开始）
 */
public class AsrSentenceMerger {

    /**
     * The ideographic full stop plus the full-width and ASCII exclamation and question marks.
     */
    private static final char[] SENTENCE_END_CHARS = {'。', '！', '!', '？', '?'};

    /**
     * Adds a sentence only when the buffer holds text; it does not clear the buffer, which callers
     * do after raising the serial.
     */
    private static void flushSentence(List<AsrJsonContent> finalList, StringBuilder mergedText, String currentTime,
        String currentSpeaker, int sentenceSerial) {
        if (mergedText.length() == 0) {
            return;
        }
        finalList.add(new AsrJsonContent(
            currentTime,
            currentSpeaker,
            mergedText.toString(),
            sentenceSerial));
    }

    private static boolean isSentenceEnd(char c) {
        for (char sc : SENTENCE_END_CHARS) {
            if (c == sc) {
                return true;
            }
        }
        return false;
    }

    public static List<AsrJsonContent> merge(List<AsrJsonContent> oriList) {
        return mergeSentences(oriList, true);
    }

    public static List<AsrJsonContent> mergeSentences(List<AsrJsonContent> oriList, boolean splitSentence) {
        if (oriList == null || oriList.isEmpty()) {
            return Collections.emptyList();
        }

        // Sorting a copy leaves the caller's list unchanged, and equal times keep their input
        // order because List.sort is stable.
        List<AsrJsonContent> temp = new ArrayList<>(oriList);
        temp.sort(Comparator.comparingInt(AsrJsonContent::getRealTime));

        List<AsrJsonContent> finalList = new ArrayList<>();
        StringBuilder mergedText = new StringBuilder();
        String currentSpeaker = null;
        String currentTime = null;

        int sentenceSerial = 1;

        for (AsrJsonContent item : temp) {
            String speaker = item.getSpeaker();
            String time = item.getTime();
            String content = item.getContent();

            // Example: (0,A,"你好。今天"), (5,A,"开会"), (9,B,"好的！") gives 1 "你好。" at 0, then 2 "今天开会" at
            // 0 by A on the switch to B, then 3 "好的！" at 9.
            if (splitSentence && mergedText.length() > 0 && currentSpeaker != null && speaker != null
                && !currentSpeaker.equals(speaker)) {
                flushSentence(finalList, mergedText, currentTime, currentSpeaker, sentenceSerial);
                if (mergedText.length() > 0) {
                    sentenceSerial++;
                    mergedText.setLength(0);
                }
                currentSpeaker = null;
                currentTime = null;
            }

            if (mergedText.length() == 0) {
                currentSpeaker = speaker;
                currentTime = time;
            }

            for (int i = 0; i < content.length(); i++) {
                char c = content.charAt(i);

                mergedText.append(c);
                if (isSentenceEnd(c)) {
                    flushSentence(finalList, mergedText, currentTime, currentSpeaker, sentenceSerial);
                    if (mergedText.length() > 0) {
                        sentenceSerial++;
                        mergedText.setLength(0);
                    }
                    currentSpeaker = speaker;
                    currentTime = time;
                }
            }
        }

        // If the pending text's start time is null, the last segment's time and speaker are used.
        if (mergedText.length() > 0) {
            if (currentTime == null) {
                AsrJsonContent last = temp.get(temp.size() - 1);
                currentTime = last.getTime();
                if (currentSpeaker == null) {
                    currentSpeaker = last.getSpeaker();
                }
            }
            finalList.add(new AsrJsonContent(
                currentTime,
                currentSpeaker,
                mergedText.toString(),
                sentenceSerial));
        }

        return finalList;
    }
}
