/*
 * Turns a streamed model reply into display text plus time tags. Between beginRecall and
 * endRecall, feedRecallContent passes non-empty chunks to a RecallStreamParser. Plain text reaches
 * the listener with heading levels lowered by one, and each recall segment such as "[12,13]"
 * becomes an "<original-voice-time>HH:MM:SS</original-voice-time>" tag from the start time of its
 * first sentence id. beginRecall supplies the listener and the id-to-time map, and endRecall
 * clears both after finishing the parser.
 */
package com.hihonor.notes.aigc.overview;

import android.text.TextUtils;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChapterOverviewRecallSession {

    private static final String TAG = "ChapterOverviewRecallSession";

    /**
     * Maps sentence id to [start, end] seconds as built by AsrTimeMapBuilder; only the start is
     * used here.
     */
    private Map<Integer, int[]> asrIdTimeMap;

    // 根据流式回来的数据的处理类
    private final RecallStreamParser recallHelper = new RecallStreamParser(new RecallStreamParser.ParserCallback() {
        @Override
        public void onRecallStart() {

        }

        @Override
        public void onPlainText(String data) {

            // Only exact matches change: "####" becomes "###" and "###" becomes "##"; the else-if
            // keeps a "####" from being lowered twice.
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
            if (isInvalidRecall(recallContent)) {
                NotePadLog.warn(TAG, "onRecallReceived error, recallContent is invalid");
                return;
            }

            // An empty tag from buildRecallTag is still delivered to the listener.
            if (listener != null) {
                String tag = buildRecallTag(recallContent);
                listener.onRecallTag(tag);
            }
        }
    });

    private RecallResultListener listener;

    /**
     * Example: 3725 seconds gives "01:02:05"; hours do not wrap at 24.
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
        // Valid content is brackets around non-blank text, so "[5]" passes while "[]" and "[ ]"
        // fail.
        int contentLength = content.length();

        // 判断内容为空
        return !(contentLength > 2)
            || '[' != content.charAt(0)
            || ']' != content.charAt(contentLength - 1)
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
        // Any piece that is not an integer, including the empty piece from "[1,,2]", makes the
        // whole parse return null.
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

    /**
     * 根据召回内容构建标签
     *
     * @param recallContent 召回内容
     * @return 标签字符串
     */
    public String buildRecallTag(String recallContent) {
        List<Integer> idList = parseRecallIds(recallContent);
        if (idList == null || idList.isEmpty()) {
            NotePadLog.error(TAG, "addRecallTag: idList empty");
            return "";
        }
        if (asrIdTimeMap == null) {
            NotePadLog.error(TAG, "addRecallTag: mAsrIdTimeMap is null");
            return "";
        }

        // Only the first id matters: "[12,13]" looks up 12 and formats its start second.
        int id = idList.get(0);
        int[] timeArray = asrIdTimeMap.get(id);
        if (timeArray == null) {
            return "";
        }

        String timeStr = formatTime(timeArray[0]);
        return "<original-voice-time>" + timeStr + "</original-voice-time>";
    }

    public void beginRecall(RecallResultListener resultListener, Map<Integer, int[]> idTimeMap) {
        NotePadLog.info(TAG, "beginRecallProcess");
        listener = resultListener;
        recallHelper.reset();

        asrIdTimeMap = idTimeMap;
    }

    public void endRecall() {
        NotePadLog.info(TAG, "endRecallProcess");
        // finish runs while the listener is still set, so anything the parser emits from it still
        // reaches the listener.
        recallHelper.finish();
        listener = null;
        asrIdTimeMap = null;
    }

    public void feedRecallContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            recallHelper.feed(content);
        }
    }

}
