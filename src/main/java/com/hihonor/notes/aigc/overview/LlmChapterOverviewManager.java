/*
 * Converts a streamed model reply for the chapter overview into text and voice-time tags,
 * following the same rules as ChapterOverviewRecallSession. Chunks fed between beginRecall and
 * endRecall go through a RecallStreamParser. Its plain-text output reaches the listener with
 * "####" and "###" lowered one level, and its "[ids]" segments become tags from the first id's
 * start time. buildRecallTag reads the map without a null check, so beginRecall must have set it
 * before any recall segment arrives.
 */
package com.hihonor.notes.aigc.overview;

import android.text.TextUtils;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LlmChapterOverviewManager {

    private static final String TAG = "LlmChapterOverviewManager";

    /**
     * Keys are merged sentence ids; values are [start, end] seconds, of which only start is read.
     */
    private Map<Integer, int[]> asrIdTimeMap;

    private RecallResultListener listener;

    private final RecallStreamParser recallHelper = new RecallStreamParser(new RecallStreamParser.ParserCallback() {
        @Override
        public void onRecallStart() {

        }

        @Override
        public void onPlainText(String data) {

            if (TextUtils.equals(data, "####")) {
                data = "###";
            } else if (TextUtils.equals(data, "###")) {
                data = "##";
            }

            if (listener != null) {
                listener.onResult(data);
            }
        }

        @Override
        public void onRecallContent(String recallContent) {
            // Only brackets around non-blank text pass, so "[]" and "[ ]" are logged and dropped
            // without a tag.
            if (isInvalidRecall(recallContent)) {
                NotePadLog.warn(TAG, "onRecallReceived error, recallContent is invalid");
                return;
            }

            if (listener != null) {
                listener.onRecallTag(buildRecallTag(recallContent));
            }
        }
    });

    /**
     * Splits seconds into hours, minutes and seconds: 59 gives "00:00:59" and 3600 gives
     * "01:00:00".
     */
    private static String formatTime(int time) {
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", hour, minute, second);
    }

    private static boolean isInvalidRecall(String recallContent) {
        if (recallContent == null) {
            return true;
        }
        String content = recallContent.trim();
        if (TextUtils.isEmpty(content)) {
            return true;
        }
        int contentLength = content.length();

        // 判断内容为空
        return !(contentLength > 2) || '[' != content.charAt(0) || ']' != content.charAt(contentLength - 1)
            || TextUtils.isEmpty(content.substring(1, contentLength - 1).trim());
    }

    public static List<Integer> parseRecallIds(String result) {
        NotePadLog.info(TAG, "parseRecallResultToIntList:" + result);
        if (TextUtils.isEmpty(result)) {
            NotePadLog.error(TAG, "parseRecallResult result is empty");
            return null;
        }
        String trimResult = result.trim();
        if (!trimResult.startsWith("[") || !trimResult.endsWith("]")) {
            NotePadLog.error(TAG, "parseRecallResult result is not start with [ or end with ]");
            return null;
        }
        List<Integer> nums = new ArrayList<>();

        // "[1][2,3][4  , 2345 ]"--> "1][2,3][4  , 2345 "
        String content = trimResult.substring(1, trimResult.length() - 1);

        // "1][2,3][4  , 2345 "-->["1", "2", "3", "4  ", " 2345 "]
        String[] numbers = content.split(",|]\\[");
        // A non-integer piece, as from "[1,,2]" or "[a]", makes the whole result null rather than
        // a partial list.
        for (String numStr : numbers) {
            numStr = numStr.trim();
            try {
                int num = Integer.parseInt(numStr);
                nums.add(num);
            } catch (NumberFormatException e) {
                NotePadLog.error(TAG, "parse int failed...");
                return null;
            }
        }
        return nums;
    }

    public String buildRecallTag(String recallContent) {
        List<Integer> idList = parseRecallIds(recallContent);
        if (idList == null || idList.isEmpty()) {
            NotePadLog.error(TAG, "idList empty");
            return "";
        }

        // "[7][8]" parses to [7, 8], and only 7 is looked up.
        int id = idList.get(0);
        int[] timeArray = asrIdTimeMap.get(id);
        if (timeArray == null) {
            return "";
        }

        String timeStr = formatTime(timeArray[0]);
        return "<original-voice-time>" + timeStr + "</original-voice-time>";
    }

    public void beginRecall(RecallResultListener resultListener, Map<Integer, int[]> idTimeMap) {
        NotePadLog.info(TAG, "beginAiSummaryRecallProcess");
        listener = resultListener;
        recallHelper.reset();
        asrIdTimeMap = idTimeMap;
    }

    public void endRecall() {
        NotePadLog.info(TAG, "endAiChapterOverviewRecallProcess");
        // The parser is finished before the listener is cleared, so anything it emits while
        // finishing still reaches the listener.
        recallHelper.finish();
        listener = null;
        asrIdTimeMap = null;
    }

    public void feedRecallContent(String content) {
        // Null and empty chunks are ignored rather than passed to the parser.
        if (!TextUtils.isEmpty(content)) {
            recallHelper.feed(content);
        }
    }

}
