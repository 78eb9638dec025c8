/*
 * Decides whether a note is mostly Chinese characters, digits and English words by counting regex
 * matches, then defers to a language-support check. isRatioMatch does the counting on the calling
 * thread. isRatioMatchWithTimeout runs the same check on a pool thread and waits at most one
 * second, falling back to true when no answer arrives.
 */
package com.hihonor.notes.aigc.wisdomabstract;

import android.text.TextUtils;

import app.welrevik.helper.WelreVikKitHelper;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;

import logging2.NotePadLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wisdom content match util
 */
public class ContentMatchUtil {
    /**
     * Read once at class load; when false, isRatioMatch skips all counting and returns true for
     * any note, even an empty one.
     */
    private static final boolean debugEnabled = CommonUtils2.isChinaRegion();
    private static final Pattern chineseDigitPattern = Pattern.compile("[\\u4e00-\\u9fa5\\d]");
    private static final Pattern englishWordPattern = Pattern.compile("\\b[a-zA-Z]+\\b");
    private static final Pattern englishLetterPattern = Pattern.compile("[a-zA-Z]");

    /**
     * Runs of whitespace, control and format characters, punctuation and symbols; these are left
     * out of both the numerator and the denominator of the ratio.
     */
    private static final Pattern nonLanguagePattern = Pattern.compile("[\\s\\p{C}\\p{P}\\p{S}]+");

    /**
     * Sums match lengths rather than counting matches, so a run of three spaces adds 3, not 1.
     */
    private static int countMatchedChars(String content, Pattern pattern) {
        Matcher matcher = pattern.matcher(content);
        int result = 0;
        while (matcher.find()) {
            String matched = matcher.group();
            if (!matched.isEmpty()) {
                result += matched.length();
            }
        }
        return result;
    }

    private static int countChineseAndDigits(String note) {
        return countMatchedChars(note, chineseDigitPattern);
    }

    private static int countEnglishLetters(String note) {
        return countMatchedChars(note, englishLetterPattern);
    }

    /**
     * Counts whole words, not letters: "hello world" gives 2. A letter run next to a digit or
     * underscore has no word boundary, so "abc1" yields no word.
     */
    private static int countEnglishWords(String note) {
        int englishWordCount = 0;
        Matcher matcher = englishWordPattern.matcher(note);
        while (matcher.find()) {
            String word = matcher.group();
            if (!TextUtils.isEmpty(word)) {
                englishWordCount++;
            }
        }
        return englishWordCount;
    }

    private static int countNonLanguageChars(String text) {
        return countMatchedChars(text, nonLanguagePattern);
    }

    /**
     * Checks whether Chinese characters, digits and English words make up at least 90% of the note
     * and the note's language is supported.
     *
     * @param note note text
     * @return true if the note matches
     */
    public static boolean isRatioMatch(String note) {
        if (!debugEnabled) {
            return true;
        }
        if (TextUtils.isEmpty(note)) {
            return false;
        }
        NotePadLog.info("ContentMatchUtil", "isRatioMatch start");
        int noteLength = note.length();
        int chineseCharAndDigit = countChineseAndDigits(note);
        int englishWord = countEnglishWords(note);
        int nonLanguageLength = countNonLanguageChars(note);
        int englishLetters = countEnglishLetters(note);
        // Whatever is neither Chinese or digit, nonlanguage, nor an ASCII letter counts as other
        // language; for "ab 12", length 5 minus 2 digits, 1 space and 2 letters leaves 0.
        int otherLanguageLength = noteLength - chineseCharAndDigit - nonLanguageLength - englishLetters;
        // English is weighed per word, not per letter, so "ab 12" gives 2 + 0 + 1 = 3.
        int allLanguageLength = chineseCharAndDigit + otherLanguageLength + englishWord;

        // Guards the division; a note of only spaces and punctuation leaves all three terms at 0
        // and returns false.
        if (allLanguageLength == 0) {
            return false;
        }
        // For "ab 12" this is (2 + 1) / 3 = 1.0, which passes the 0.9 threshold.
        double content = (chineseCharAndDigit + englishWord) / (double) allLanguageLength;
        NotePadLog.info("ContentMatchUtil", "chineseEnglishRatio:" + content + " otherLanguageLength:"
                + otherLanguageLength + " nonLanguageCharacters:"
                + nonLanguageLength + " englishLetters:" + englishLetters + " englishWordCount:" + englishWord);
        // Because of the short-circuit, the language-support check runs only once the ratio
        // reaches 0.9.
        return content >= 0.9 && WelreVikKitHelper.getInstance().isSupportedLanguage(note);
    }

    /**
     * Runs {@link #isRatioMatch(String)} on a worker thread and waits at most one second;
     * returns true if no result arrived in time.
     *
     * @param note note text
     * @return true if the note matches
     */
    public static boolean isRatioMatchWithTimeout(String note) {
        // Single-element array so the lambda can write the result; it starts true, so a timeout or
        // an interruption returns true.
        boolean[] result = {true};
        CountDownLatch countDownLatch = new CountDownLatch(1);
        ThreadManager.getInstance().submit(() -> {
            try {
                result[0] = ContentMatchUtil.isRatioMatch(note);
            } finally {
                // Counting down in finally releases the waiting thread even when isRatioMatch
                // throws, in which case the result stays true.
                countDownLatch.countDown();
            }
        });
        try {
            boolean isAwait = countDownLatch.await(1, TimeUnit.SECONDS);
            if (!isAwait) {
                NotePadLog.error("ContentMatchUtil", "getRatioMatch await timeout");
            }
        } catch (InterruptedException e) {
            NotePadLog.error("ContentMatchUtil", "getRatioMatch await InterruptedException");
        }
        return result[0];
    }
}
