/*
 * Text helpers for assistant output: quote stripping, keyword extraction, and insertion of a
 * meeting date and participant block after a summary's first line. extractKeywords first parses
 * the input as a JSON string array and falls back to regex scanning. Both paths keep tokens of at
 * most five characters and return at most three. appendMeetingInfo builds bold-marked label lines
 * from localized resource strings and a MeetingInfo.
 */
package com.hihonor.notes.aigc.yoyoassistant;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Youyou assistant util
 *
 */
public class YoyoAssistantUtils {
    /**
     * Stripping of a string in order to have characters removed from either end of the string
     *
     * @param yoyoSummary Yoyou summary
     * @return str String has removed double quotes at both ends.
     */
    public static String stripQuotes(String yoyoSummary) {
        if (TextUtils.isEmpty(yoyoSummary) || yoyoSummary.length() < 1) {
            return yoyoSummary;
        }
        String stripped = yoyoSummary;
        if (stripped.charAt(0) == '"') {
            stripped = stripped.substring(1);
        }
        // Guards a lone quote, which is empty after the first strip, so a single " returns an
        // empty string.
        if (!TextUtils.isEmpty(stripped) && stripped.charAt(stripped.length() - 1) == '"') {
            stripped = stripped.substring(0, stripped.length() - 1);
        }
        return stripped;
    }

    public static List<String> extractKeywords(String semantics) {
        String regex = "[\\u4e00-\\u9fa5a-zA-Z\\d]+";
        Pattern pattern = Pattern.compile(regex);
        // Turns single-quoted lists such as ['a','b'] into JSON that the parser accepts.
        String lyricsFormat = semantics.replace("'", "\"");
        Collection<String> formatSource = JsonUtil2.fromJsonArray(lyricsFormat, String.class);
        if (CollectionUtils.isNotEmpty(formatSource)) {
            // Keeps trimmed items of at most five characters. For example, ['plan', 'review
            // meeting', 'risk'] keeps plan and risk.
            List<String> resultSource = formatSource.stream()
                    .map(String::trim)
                    .filter(str -> str.length() <= 5)
                    .collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(resultSource)) {
                NotePadLog.warn("YoyoAssistantUtils", "findChineseKeywords strings list:" + resultSource.size());
                // Caps the result at the first three items. subList returns a view backed by
                // resultSource.
                if (resultSource.size() >= 3) {
                    return resultSource.subList(0, 3);
                }
                return resultSource;
            }
        }

        // Reached when parsing gives nothing or every item is longer than five characters. It
        // scans the original string for runs of CJK ideographs (U+4E00–U+9FA5), ASCII letters and
        // digits. For example, "plan, review meeting" yields plan, review and meeting, and only
        // plan is kept.
        List<String> strings = new ArrayList<>();
        Matcher matcher = pattern.matcher(semantics);
        while (matcher.find()) {
            String keywordMatched = matcher.group();
            if (!TextUtils.isEmpty(keywordMatched) && keywordMatched.trim().length() <= 5) {
                strings.add(keywordMatched);
            }
        }
        NotePadLog.warn("YoyoAssistantUtils", "findChineseKeywords list:" + strings.size());
        if (strings.size() >= 3) {
            return strings.subList(0, 3);
        }
        return strings;
    }

    /**
     * Returns text unchanged unless date and participants are both set. Otherwise it splits at the
     * first newline and puts the date and participants lines between the first line and the rest,
     * separated by blank lines. For example, "Title\nBody" becomes Title, the date line, the
     * participants line and Body, each on its own paragraph. Text with no newline ends with an
     * empty body.
     */
    public static String appendMeetingInfo(MeetingInfo meetingInfo, String text, Context context) {
        if (meetingInfo == null || meetingInfo.getDate() == null || meetingInfo.getParticipants() == null) {
            return text;
        }
        String[] summary = text.split("\n", 2);
        if (summary.length == 0) {
            return text;
        }
        String meetingSummary = summary.length >= 2 ? summary[1] : "";
        // date info
        String date = meetingInfo.getDate();
        String formattedDate = "**" + context.getString(R.string.prompt_type_meeting_date) + "**" +
                context.getString(R.string.prompt_type_symbol_colon) + date;
        // participants info
        String participants = joinParticipants(meetingInfo.getParticipants());

        String formattedParticipants = "\n\n" + "**" + context.getString(R.string.prompt_type_meeting_participant)
                + "**" + context.getString(R.string.prompt_type_symbol_colon) + participants;

        return summary[0] + "\n\n" +
                formattedDate +
                formattedParticipants +
                "\n\n" + meetingSummary;
    }

    /**
     * Joins the names with a full-width comma. A null or empty list gives an empty string, so the
     * participants label has nothing after it.
     */
    private static String joinParticipants(List<String> participants) {
        if (participants == null || participants.isEmpty()) {
            return "";
        }
        return String.join("，", participants); // 使用中文逗号连接
    }
}
