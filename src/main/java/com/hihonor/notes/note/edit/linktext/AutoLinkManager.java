/*
 * Scans note text for times and phone numbers and packs the matched substrings into a JsLink for
 * the note web view. startAutoLink runs linkText on a ThreadManager executor and passes the result
 * to the listener in onPostExecute. link first rejects empty text or text that holds a run of 1000
 * or more numerals, then rewrites newlines. It then reads time ranges from CommonUtils2 and phone
 * regions from TMRManagerProxy as flat int arrays whose first element is the match count.
 */
package com.hihonor.notes.note.edit.linktext;

import android.text.TextUtils;

import com.hihonor.android.tmr.util.TMRManagerProxy;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.note.edit.NoteWebViewManager;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class AutoLinkManager {
    /**
     * Phone regions come as pairs after the count: entry i has its start at i*2+1 and its
     * exclusive end at i*2+2, so the second number (i=1) uses indexes 3 and 4.
     */
    private static final int PHONE_STEP = 2;
    private static final int PHONE_START = 1;
    private static final int PHONE_END = 2;
    /**
     * Time ranges come as triples after the count: entry i has its start at i*3+2 and its end at
     * i*3+3, and the slot at i*3+1 is not read. So entry 1 uses indexes 5 and 6.
     */
    private static final int TIME_START = 2;
    private static final int TIME_END = 3;
    private static final int TIME_STEP = 3;

    private static final String TAG = "AutoLinkManager";

    /**
     * 400 followed by exactly seven digits, for example 4001234567.
     */
    private static final String SPECIAL_NUMBER = "^400\\d{7}$";
    /**
     * An optional 0, +86, 86 or 0086 prefix, one of the listed three-digit prefixes, then eight
     * digits; both 13812345678 and +8613812345678 match.
     */
    private static final String PHONE_NUMBER_MATCH_STR =
            "^(0|\\+86|86|0086)?(13[0-9]|15[012356789]|17[1235678]|18[0-9]|14[579]|19[012356789])[0-9]{8}$";
    private static final String FIX_PATTERN = "^(0[1-9]\\d{8})|(0[1-9]\\d{9})|(0[1-9]\\d{10})$"; // 固话
    private static final String FIX_PATTERN0 =
            "^(0086)(([1-9]\\d{8})|([1-9]\\d{9})|([1-9]\\d{10}))$";
    // 纯数字超过 1000 个不进行链接
    private static final int PURE_NUMERIC_WORD_LIMIT = 1000;
    /**
     * Used as lookup sets: only true is ever stored, and getOrDefault reads any absent character
     * as false.
     */
    private static final HashMap<Character, Boolean> CHINESE_NUMBER_MAP = new HashMap<>(11);
    private static final HashMap<Character, Boolean> TIME_CHARACTERS_MAP = new HashMap<>(11);

    static {
        CHINESE_NUMBER_MAP.put('零', true);
        CHINESE_NUMBER_MAP.put('一', true);
        CHINESE_NUMBER_MAP.put('二', true);
        CHINESE_NUMBER_MAP.put('三', true);
        CHINESE_NUMBER_MAP.put('四', true);
        CHINESE_NUMBER_MAP.put('五', true);
        CHINESE_NUMBER_MAP.put('六', true);
        CHINESE_NUMBER_MAP.put('七', true);
        CHINESE_NUMBER_MAP.put('八', true);
        CHINESE_NUMBER_MAP.put('九', true);
        CHINESE_NUMBER_MAP.put('十', true);
        TIME_CHARACTERS_MAP.put(':', true);
        TIME_CHARACTERS_MAP.put('.', true);
        TIME_CHARACTERS_MAP.put('/', true);
        TIME_CHARACTERS_MAP.put('-', true);
        TIME_CHARACTERS_MAP.put('：', true);
        TIME_CHARACTERS_MAP.put('年', true);
        TIME_CHARACTERS_MAP.put('月', true);
        TIME_CHARACTERS_MAP.put('日', true);
        TIME_CHARACTERS_MAP.put('时', true);
        TIME_CHARACTERS_MAP.put('分', true);
        TIME_CHARACTERS_MAP.put('秒', true);
    }

    /**
     * Returns true once a run reaches 1000 numerals. ASCII digits and Chinese numerals count
     * toward the run, and time characters are passed over without breaking it. Any other character
     * resets the count to zero, because continuousCount never changes. So "12:30" counts 4, and
     * "1a2" never gets past 1.
     */
    private static boolean hasTooMuchNumbers(String content) {
        int continuousCount = 0;
        int currentCount = 0;

        for (int index = 0, referenceContentLength = content.length();
                index < referenceContentLength;
                index++) {
            char value = content.charAt(index);
            if ((value >= '0' && value <= '9') || isChineseNumber(value)) {
                currentCount++;
                if (currentCount >= PURE_NUMERIC_WORD_LIMIT) {
                    return true;
                }
            } else if (isTimeCharacter(value)) {
                NotePadLog.debug(TAG, "char is time character ");
            } else {
                currentCount = continuousCount;
            }
        }

        return false;
    }

    private static boolean isChineseNumber(char value) {
        return CHINESE_NUMBER_MAP.getOrDefault(value, false);
    }

    private static boolean isTimeCharacter(char value) {
        return TIME_CHARACTERS_MAP.getOrDefault(value, false);
    }

    static JsLink linkText(String text) {
        return link(text);
    }

    private static JsLink link(String text) {
        NotePadLog.info(TAG, "link start");
        JsLink jsLink = new JsLink();
        // Empty or numeral-heavy text yields a JsLink whose two lists are both left null.
        if (TextUtils.isEmpty(text) || hasTooMuchNumbers(text)) {
            return jsLink;
        }
        // Each newline becomes " !!! ", so all offsets below index this rewritten text, and the
        // returned substrings come from it rather than from the caller's text.
        Pattern pattern = Pattern.compile("\n");
        text = pattern.matcher(text).replaceAll(" !!! ");
        int[] timeRanges = CommonUtils2.findTimeRanges(text);
        // With no time ranges the pass ends here, so phone detection is skipped as well and phones
        // stays null.
        if (timeRanges == null || timeRanges.length == 0) {
            return jsLink;
        }
        final int numOfTimes = timeRanges[0];

        List<String> times = new ArrayList<>();
        for (int i = 0; i < numOfTimes; i++) {
            int start = timeRanges[i * TIME_STEP + TIME_START];
            // The stored end is treated as inclusive, so +1 turns it into the exclusive bound that
            // substring expects.
            int end = timeRanges[i * TIME_STEP + TIME_END] + 1;
            // An out-of-range entry falls back to the whole rewritten text instead of throwing;
            // phone entries below do the same.
            if (start < 0 || end > text.length()) {
                times.add(text);
            } else {
                times.add(text.substring(start, end));
            }
        }
        jsLink.setTimes(times);

        List<String> phones = new ArrayList<>();
        int[] phoneNumberRegions =
                TMRManagerProxy.getMatchedPhoneNumber(text, Locale.getDefault().getCountry());
        final int numOfPhoneNumbers = phoneNumberRegions[0];
        for (int i = 0; i < numOfPhoneNumbers; i++) {
            int start = phoneNumberRegions[i * PHONE_STEP + PHONE_START];
            int end = phoneNumberRegions[i * PHONE_STEP + PHONE_END];
            String substring = "";
            if (start < 0 || end > text.length()) {
                substring = text;
            } else {
                substring = text.substring(start, end);
            }

            // In the China region a hit is kept only if it matches the mobile, fixed-line, 0086
            // fixed-line or 400 pattern. Elsewhere every hit the library returns is kept.
            if (CommonUtils2.isChinaRegion()) {
                if (Pattern.matches(PHONE_NUMBER_MATCH_STR, substring)
                        || substring.matches(FIX_PATTERN)
                        || substring.matches(FIX_PATTERN0)
                        || substring.matches(SPECIAL_NUMBER)) {
                    phones.add(substring);
                }
            } else {
                phones.add(substring);
            }
        }
        jsLink.setPhones(phones);
        return jsLink;
    }

    /**
     * 使用TMR库的自动识别链接能力
     *
     * @param text 待识别的文本
     * @param eventListener 识别结果回调监听
     */
    public static void startAutoLink(
            String text, NoteWebViewManager.WvNoteManagerEventListener eventListener) {
        // linkText runs as a task on the ThreadManager executor, and the result reaches
        // eventListener from onPostExecute; a null listener means the result is dropped.
        ThreadManager.getInstance()
                .submitWithExecutor(
                        new BaseAsyncTask<String, String, JsLink>() {
                            @Override
                            protected JsLink doInBackground(String... params) {
                                return AutoLinkManager.linkText(text);
                            }

                            @Override
                            protected void onPostExecute(JsLink result) {
                                if (eventListener != null) {
                                    eventListener.linkTaskFinish(result);
                                }
                            }
                        });
    }
}
