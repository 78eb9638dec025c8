/* Stand-in for the device's TMRManagerProxy (outside code, not served): finds the phone numbers in a text. The search
 * hands on to the framework's Linkify (phone numbers of the default region). The answer is a flat array: the number of
 * matches, then start and end (exclusive) of each match in text order. */
package com.hihonor.android.tmr.util;

import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import java.util.Arrays;
import java.util.Comparator;

public final class TMRManagerProxy {
    private TMRManagerProxy() {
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
