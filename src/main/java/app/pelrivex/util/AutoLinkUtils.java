/*
 * Finds time expressions and phone numbers in a text and hands them to a callback in a JsLink,
 * always on the main thread. extractLinksAsync only moves the work onto ThreadPoolManager, and
 * extractLinks does the scan itself. A text with a run of 1000 or more digit characters is
 * skipped. Otherwise newlines are replaced and TMRManagerProxy returns arrays of offsets, which
 * are turned into deduplicated lists. Phones are looked up only when the time lookup returned a
 * non-empty array.
 */
package app.pelrivex.util;

import android.text.TextUtils;

import com.hihonor.android.tmr.util.TMRManagerProxy;
import com.hihonor.pelrivex.manager.entity.JsLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import app.threading.MainHandler;
import app.voice.util.CommonUtils2;
import app.voice.util.ThreadPoolManager;
import app.qualanex.VoiceLogger;

public class AutoLinkUtils {
    /**
     * Chinese numerals 零 to 十 that count as digits in the run-length check, together with ASCII 0
     * to 9.
     */
    public static final HashMap<Character, Boolean> numericChars = new HashMap<>(11);
    /**
     * Separators and date and time unit characters; inside a digit run they neither add to the
     * count nor reset it.
     */
    public static final HashMap<Character, Boolean> timeChars = new HashMap<>(11);

    public interface LinkCallback {
        void onLinksExtracted(JsLink js);
    }

    static {
        numericChars.put('零', true);
        numericChars.put('一', true);
        numericChars.put('二', true);
        numericChars.put('三', true);
        numericChars.put('四', true);
        numericChars.put('五', true);
        numericChars.put('六', true);
        numericChars.put('七', true);
        numericChars.put('八', true);
        numericChars.put('九', true);
        numericChars.put('十', true);

        timeChars.put(':', true);
        timeChars.put('.', true);
        timeChars.put('/', true);
        timeChars.put('-', true);
        timeChars.put('：', true);
        timeChars.put('年', true);
        timeChars.put('\u6708', true);
        timeChars.put('\u65e5', true);
        timeChars.put('时', true);
        timeChars.put('分', true);
        timeChars.put('秒', true);
    }

    /**
     * getOrDefault makes any character not in the map count as non-numeric.
     */
    private static boolean isNumeric(char character) {
        return (character >= '0' && character <= '9') || numericChars.getOrDefault(character, false);
    }

    private static boolean isTimeSymbol(char character) {
        return timeChars.getOrDefault(character, false);
    }

    /**
     * The callback still runs on the main thread, because extractLinks posts it there itself.
     */
    public static void extractLinksAsync(final String input, final LinkCallback callback) {
        ThreadPoolManager.INSTANCE.post(() -> extractLinks(input, callback));
    }

    /**
     * The callback is posted even for empty or over-long input; in that case the JsLink has no
     * times or phones set.
     */
    public static void extractLinks(String input, LinkCallback callback) {
        VoiceLogger.logInfo("AutoLinkUtils", "link start");
        JsLink js = new JsLink();
        if (!TextUtils.isEmpty(input)) {
            int length = input.length();
            int count = 0;
            boolean isTooLong = false;
            // 连续数字过长时不做识别；时间符号不计数也不打断连续数字
            for (int i = 0; i < length; i++) {
                char current = input.charAt(i);
                // Example: "12:30" gives a count of 4 because ':' is skipped, while "12a34" resets
                // to 0 at 'a'.
                if (isNumeric(current)) {
                    count++;
                    if (count >= 1000) {
                        isTooLong = true;
                        break;
                    }
                } else if (!isTimeSymbol(current)) {
                    count = 0;
                }
            }
            if (!isTooLong) {
                // Each newline becomes " !!! ", so every offset below refers to this replaced
                // string, and a match taken from it may contain the marker.
                input = Pattern.compile("\n").matcher(input).replaceAll(" !!! ");

                int[] timeArr = null;
                if (TextUtils.isEmpty(input) || input.length() < 1) {
                    timeArr = null;
                } else {
                    try {
                        // A NoSuchMethodError leaves timeArr null, which skips both times and
                        // phones.
                        timeArr = TMRManagerProxy.getTime(input);
                    } catch (NoSuchMethodError e) {
                        VoiceLogger.logError("AutoLinkUtils", "getTimePosition has an NoSuchMethodError.");
                    }
                }
                if (timeArr != null && timeArr.length != 0) {
                    ArrayList<String> times = new ArrayList<>();
                    // timeArr[0] is the match count, and match i uses three slots starting at
                    // index 3i+1. Slots 3i+2 and 3i+3 hold the start and the inclusive end, hence
                    // the +1; the first match reads [2] and [3], the second [5] and [6].
                    for (int i = 0; i < timeArr[0]; ++i) {
                        int start = timeArr[i * 3 + 2];
                        int end = timeArr[i * 3 + 3] + 1;
                        // An out-of-range offset adds the whole replaced input instead of a
                        // substring; contains keeps each entry unique.
                        if (start < 0 || end > input.length()) {
                            if (!times.contains(input)) {
                                times.add(input);
                            }
                        } else {
                            String time = input.substring(start, end);
                            if (!times.contains(time)) {
                                times.add(time);
                            }
                        }
                    }
                    js.setTimes(times);
                    ArrayList<String> phones = new ArrayList<>();
                    // phoneArr[0] is the count; match i has its start at 1+2i and its exclusive
                    // end at 2+2i, so the first match reads [1] and [2] and the second [3] and
                    // [4].
                    int[] phoneArr = TMRManagerProxy.getMatchedPhoneNumber(input, Locale.getDefault().getCountry());
                    for (int i = 0; i < phoneArr[0]; i++) {
                        String phone;
                        int start = phoneArr[1 + i * 2];
                        int end = phoneArr[2 + i * 2];
                        if (start < 0 || end > input.length()) {
                            phone = input;
                        } else {
                            phone = input.substring(start, end);
                        }

                        // Because && binds tighter than ||, a phone is dropped if it repeats, or
                        // if the region is China and it matches none of the four number patterns.
                        // Outside that region only repeats are dropped.
                        if (CommonUtils2.isChinaRegion() && !Pattern.matches("^(0|\\+86|86|0086)?(13[0-9]|15[012356789]|17[1235678]|18[0-9]|14[579]|19[012356789])[0-9]{8}$", phone) && !Pattern.matches("^(0[1-9]\\d{8})|(0[1-9]\\d{9})|(0[1-9]\\d{10})$", phone) && !Pattern.matches("^(0086)(([1-9]\\d{8})|([1-9]\\d{9})|([1-9]\\d{10}))$", phone) && !Pattern.matches("^400\\d{7}$", phone) || phones.contains(phone)) {
                            continue;
                        }
                        phones.add(phone);
                    }
                    js.setPhones(phones);
                }
            }
        }
        // With a null callback the result is simply discarded.
        MainHandler.runOnMainThread(() -> {
            if (callback != null) {
                callback.onLinksExtracted(js);
            }
        });
    }
}
