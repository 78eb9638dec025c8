/* Stand-in for the device's TMRManagerProxy (outside code, not served): finds the phone numbers and the times in a text. The search
 * hands on to the framework's Linkify (phone numbers of the default region). The answer is a flat array: the number of
 * matches, then start and end (exclusive) of each match in text order. getTime finds clock times and dates written in
 * digits (12:30, 2024-05-01, 2024年5月1日, 5月1日/5月1号) with a plain pattern; its answer is the number of matches, then
 * three ints a match: a field no caller reads (0), start, and end (inclusive). */
package com.hihonor.android.tmr.util;

import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TMRManagerProxy {
    private static final Pattern TIME = Pattern.compile(
            "\\d{4}[-/.\u5e74]\\d{1,2}[-/.\u6708]\\d{1,2}[\u65e5\u53f7]?"
            + "|\\d{1,2}\u6708\\d{1,2}[\u65e5\u53f7]"
            + "|(?<!\\d)\\d{1,2}[:\uff1a]\\d{2}(?![\\d:\uff1a])");

    private TMRManagerProxy() {
    }

    public static int[] getTime(String text) {
        if (text == null || text.isEmpty()) {
            return new int[] {0};
        }
        List<int[]> found = new ArrayList<>();
        Matcher matcher = TIME.matcher(text);
        while (matcher.find()) {
            found.add(new int[] {matcher.start(), matcher.end() - 1});
        }
        int[] result = new int[1 + found.size() * 3];
        result[0] = found.size();
        for (int i = 0; i < found.size(); i++) {
            result[i * 3 + 2] = found.get(i)[0];
            result[i * 3 + 3] = found.get(i)[1];
        }
        return result;
    }

    public static int[] getMatchedPhoneNumber(String text, String country) {
        if (text == null || text.isEmpty()) {
            return new int[] {0};
        }
        SpannableString spannable = new SpannableString(text);
        Linkify.addLinks(spannable, Linkify.PHONE_NUMBERS);
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(spannable::getSpanStart));
        int[] result = new int[1 + spans.length * 2];
        result[0] = spans.length;
        for (int i = 0; i < spans.length; i++) {
            result[1 + i * 2] = spannable.getSpanStart(spans[i]);
            result[2 + i * 2] = spannable.getSpanEnd(spans[i]);
        }
        return result;
    }
}
