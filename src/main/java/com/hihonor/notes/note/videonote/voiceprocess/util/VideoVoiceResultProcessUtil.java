/*
 * Turns speech-recognizer results into sync items that map whole seconds of a video to character
 * ranges of its transcript. A result whose word lengths don't add up to its text length, or a
 * non-final result, has its word offsets rebuilt by splitting its duration evenly across
 * characters. processResult appends one item per kept word, continuing character positions from
 * the list's last item, and processTempResult does the same on a copy. Entries are converted
 * between WordOffset and WordOffsetResult by a JSON round trip through JsonUtils2.
 */
package com.hihonor.notes.note.videonote.voiceprocess.util;

import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult.WordOffset;
import com.hihonor.notes.note.videonote.VideoVoiceSyncItem;
import com.hihonor.notes.note.videonote.voiceprocess.entity.WordOffsetResult;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * process voice recognizer result
 */
public class VideoVoiceResultProcessUtil {
    /**
     * Offsets are in milliseconds; dividing by this gives whole seconds.
     */
    private static final int TIME_UNIT = 1000; // format recognizer result offset from ms to s

    /**
     * Remainder at or above this rounds the second up.
     */
    private static final int TIME_INDEX = 500; // milliseconds 500 for latter process
    private static final String TAG = "VideoVoiceResultProcessUtil";

    /**
     * True only when text and word list are non-null and the summed word lengths equal the text
     * length; entries that fail conversion or have a null word count as zero. For example, text
     * "ab" with words "a" and "b" gives 2 == 2, so true.
     */
    private static boolean checkIfOffsetEquals(SpeechRecognizerResult result) {
        // total word length equals to text length
        if (result == null) {
            return false;
        }

        String text = result.getText();
        List<WordOffset> wordOffsetList = result.getWordOffset();
        if (text != null && wordOffsetList != null) {
            int totalLength = 0;

            for (WordOffset wordOffset : wordOffsetList) {
                String jsonString = JsonUtils2.toJson2(wordOffset);
                WordOffsetResult wordOffsetResult = JsonUtils2.fromJson2(jsonString, WordOffsetResult.class);

                if (wordOffsetResult == null) {
                    continue;
                }
                String word = wordOffsetResult.getWord();

                if (null == word) {
                    continue;
                }

                totalLength += word.length();
            }

            if (totalLength == text.length()) {
                return true;
            }
        }
        return false;
    }

    /**
     * An unchanged result is returned only when lengths match; otherwise the rebuild runs and may
     * return null for null or empty text.
     */
    private static SpeechRecognizerResult handleFinalResult(SpeechRecognizerResult recognizerResult) {
        if (!checkIfOffsetEquals(recognizerResult)) {
            // offset length != text length, need to assemble
            return handleNotFinalResult(recognizerResult);
        }

        return recognizerResult;
    }

    /**
     * Replaces the word list of the same object with one entry per character, each lasting
     * duration / length with the remainder dropped. For example, offset 2000, duration 1000 and
     * text "abc" give 333 ms each, at offsets 2000, 2333 and 2666.
     */
    private static SpeechRecognizerResult handleNotFinalResult(SpeechRecognizerResult recognizerResult) {
        if (recognizerResult == null) {
            return null;
        }

        String text = recognizerResult.getText();
        long offset = recognizerResult.getOffset();
        long duration = recognizerResult.getDuration();

        if (text == null || text.length() == 0) {
            return null;
        }

        int textLength = text.length();
        // The empty-text return above keeps this divisor above zero.
        int singleWordDuration = (int) (duration / textLength);
        String tempString;
        int oneStartOffset;
        List<WordOffset> wordOffsetList = new ArrayList<>();

        for (int i = 0; i < textLength; ++i) {
            WordOffsetResult wordOffsetResult = new WordOffsetResult();
            tempString = text.substring(i, i + 1);
            wordOffsetResult.setWord(tempString);
            oneStartOffset = (int) (offset) + i * singleWordDuration;
            wordOffsetResult.setOffset(oneStartOffset);
            wordOffsetResult.setDuration(singleWordDuration);

            String jsonString = JsonUtils2.toJson2(wordOffsetResult);
            WordOffset wordOffset = JsonUtils2.fromJson2(jsonString, WordOffset.class);
            wordOffsetList.add(wordOffset);
        }
        recognizerResult.setWordOffset(wordOffsetList);

        return recognizerResult;
    }

    /**
     * Splits the recognizer result into per-character word offsets where needed.
     *
     * @param recognizerResult recognizer result
     * @return processed result, or null if the result or its type is missing
     */
    public static SpeechRecognizerResult handleSpeechRecognizerResult(SpeechRecognizerResult recognizerResult) {
        if (recognizerResult == null) {
            return null;
        }
        String asrType = recognizerResult.getResultType();
        if (asrType == null) {
            return null;
        }
        // Any type other than "final" (in any letter case) takes the rebuild path.
        if (asrType.equalsIgnoreCase("final")) {
            return handleFinalResult(recognizerResult);
        } else {
            return handleNotFinalResult(recognizerResult);
        }
    }

    /**
     * Appends a sync item for each recognized word to the given list.
     *
     * @param syncItems        sync items to append to
     * @param recognizerResult recognizer result
     */
    public static void processResult(List<VideoVoiceSyncItem> syncItems, SpeechRecognizerResult recognizerResult) {
        if (recognizerResult != null) {
            // Runs the length check whatever the result type, so the word list read below is
            // non-null once this returns non-null.
            recognizerResult = handleFinalResult(recognizerResult);
            if (recognizerResult == null || syncItems == null) {
                NotePadLog.info(TAG, "recognizerResult is null");
                return;
            }

            // 调整text和start的对应关系
            List<WordOffset> wordOffsets = recognizerResult.getWordOffset();

            int oneStartOffset = 0;
            int lastSecond = 0;
            for (WordOffset wordOffset : wordOffsets) {
                VideoVoiceSyncItem videoVoiceSyncItem = new VideoVoiceSyncItem();
                // Each new item starts at the previous item's end offset and may not fall before
                // its second; with an empty list both start at zero.
                if (syncItems.size() != 0) {
                    int index = syncItems.size() - 1;
                    oneStartOffset = syncItems.get(index).getEndOffset();
                    lastSecond = syncItems.get(index).getSecond();
                }

                String jsonString = JsonUtils2.toJson2(wordOffset);
                WordOffsetResult wordOffsetResult = JsonUtils2.fromJson2(jsonString, WordOffsetResult.class);

                if (wordOffsetResult == null) {
                    continue;
                }

                int curSecond;

                // 将毫秒转换为秒，假如余数超过500ms，进上一位
                if (wordOffsetResult.getOffset() % TIME_UNIT >= TIME_INDEX) {
                    curSecond = wordOffsetResult.getOffset() / TIME_UNIT + 1;
                } else {
                    curSecond = wordOffsetResult.getOffset() / TIME_UNIT;
                }

                // Words before the last kept second are dropped, so seconds stay non-decreasing;
                // the start offset is not advanced for them, so the next item starts right after
                // the last kept one.
                if (curSecond < lastSecond) {
                    continue;
                }

                String word = wordOffsetResult.getWord();
                videoVoiceSyncItem.setSecond(curSecond);
                videoVoiceSyncItem.setStartOffset(oneStartOffset);
                // The range covers the word's characters, e.g. start 5 with a one-character word
                // gives 5 to 6.
                videoVoiceSyncItem.setEndOffset(oneStartOffset + word.length());
                syncItems.add(videoVoiceSyncItem);
            }
        }
    }

    /**
     * Processes a temporary result on a copy of the given sync items.
     *
     * @param syncItems        existing sync items
     * @param recognizerResult recognizer result
     * @return copy of the sync items with the new items appended
     */
    public static List<VideoVoiceSyncItem> processTempResult(List<VideoVoiceSyncItem> syncItems,
        SpeechRecognizerResult recognizerResult) {
        if (recognizerResult != null) {
            List<WordOffset> wordOffsetList = recognizerResult.getWordOffset();
            // Offsets are built only when the list is missing or empty; processResult then applies
            // its own length check.
            if (wordOffsetList == null || wordOffsetList.size() == 0) {
                recognizerResult = handleNotFinalResult(recognizerResult);
            }
        }

        // Works on a copy so the caller's list is left as it is; a null list makes this
        // constructor throw.
        List<VideoVoiceSyncItem> temp = new ArrayList<>(syncItems);
        processResult(temp, recognizerResult);
        return temp;
    }
}
