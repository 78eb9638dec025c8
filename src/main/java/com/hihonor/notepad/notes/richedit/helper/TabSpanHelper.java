/*
 * Keeps list spans on an Editable covering whole lines and keeps TitleSpan numbers in sequence
 * while the text changes. Lines split on '\n', and a line's span runs from its start to one past
 * its newline, or to the text end; a smaller level is an outer one. beforeDeleteText and
 * checkTabSpanEnd stretch a span over full lines, while checkTabSpan renumbers around one position
 * through checkSelf, checkAfterSpan and checkLevelSpan. getCheckLevelMap fills the level map that
 * checkLevels walks, and getIndexList returns line start offsets for a range.
 */
package com.hihonor.notepad.notes.richedit.helper;

import android.text.Editable;
import android.text.Spannable;
import android.util.SparseIntArray;

import android.widget.EditText;
import com.hihonor.notepad.notes.richedit.span.TabSpan;
import com.hihonor.notepad.notes.richedit.span.TitleSpan;

import logging2.NotePadLog;

import java.util.ArrayList;

public class TabSpanHelper {

    public static final char ENTER = '\n';
    public static final String TAG = "TabSpanHelper";
    /**
     * Returned on every failure; one zero-length instance is shared because it has no elements to
     * change.
     */
    private static final Integer[] sEmptyList = new Integer[0];

    /**
     * Before start..end is deleted, the start line's span keeps its own start and takes the end
     * line's span end, or one past the newline after end when that line has none; the end line's
     * span is removed. Example: spans A [0,2) and B [2,4) over "a\nb\n", deleting 1..2, leave A
     * over [0,4) and no B.
     */
    public static void beforeDeleteText(Editable editable, int start, int end) {
        NotePadLog.info(TAG, "beforeDeleteText    start = " + start + "   end = " + end);
        if (editable == null || start > end || start < 0 || editable.length() <= end) {
            return;
        }

        String content = editable.toString();
        int indexOf = content.indexOf(ENTER, end);

        TabSpan[] spans = editable.getSpans(start, start + 1, TabSpan.class);
        TabSpan[] spans1 = editable.getSpans(end, end + 1, TabSpan.class);

        if (spans == null || spans1 == null || spans.length > 1 || spans1.length > 1) {
            NotePadLog.warn(TAG, "spans is null or spans length is long");
            return;
        }

        // No span on the start line, so the merged line carries none and the end line's span is
        // simply dropped.
        if (spans.length == 0) {
            removeSpans(editable, spans1);
            return;
        }

        int spanStart = editable.getSpanStart(spans[0]);
        int spanEnd;
        if (indexOf < 0) {
            indexOf = editable.length() - 1;
        }
        spanEnd = indexOf + 1;

        if (spans1.length != 0) {
            spanEnd = editable.getSpanEnd(spans1[0]);
        }

        removeSpans(editable, spans1);
        editable.setSpan(spans[0], spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Gives each following same-level line of the same class the next number, skipping deeper
     * lines and stopping at a line without a TitleSpan, a shallower line or the text end. Example:
     * number 2 at level 1, followed by a level-2 line and two level-1 lines of its class, makes
     * those two 3 and 4.
     */
    private static void checkAfterSpan(Spannable spannable, TitleSpan titleSpan,
        int spanStart, int spanEnd) {
        if (spannable == null || spanEnd == spannable.length()) {
            return;
        }

        int number = titleSpan.getNumber();
        int level = titleSpan.getLevel();

        int indexOf = spannable.toString().indexOf(ENTER, spanEnd);
        NotePadLog.info(TAG, "do while number = " + number + " level = " + level
            + " afterN = " + indexOf);
        while (true) {
            if (indexOf < 0) {
                indexOf = spannable.length() - 1;
            }
            int spanEnd1 = indexOf + 1;

            TitleSpan[] spans = spannable.getSpans(indexOf, spanEnd1, TitleSpan.class);
            if (spans == null || spans.length == 0) {
                return;
            }

            Class<?> cls = titleSpan.getClass();
            if (level > spans[0].getLevel()) {
                return;
            }

            // A same-level list of another class restarts at 1 and renumbers its own followers by
            // recursion; one already at 1 is left as it is, together with its followers.
            if (level == spans[0].getLevel() && !cls.isInstance(spans[0])) {
                if (spans[0].getNumber() == 1) {
                    return;
                }

                NotePadLog.info(TAG, "set min_level checkAfterSpan other title span need to update");
                spans[0].setNumber(1);
                int start = spannable.getSpanStart(spans[0]);
                int end = spannable.getSpanEnd(spans[0]);
                checkAfterSpan(spannable, spans[0], start, end);
                return;
            }

            if (level == spans[0].getLevel() && cls.isInstance(spans[0])) {
                spans[0].setNumber(++number);
            }

            if (indexOf == spannable.length() - 1) {
                return;
            }

            indexOf = spannable.toString().indexOf(ENTER, spanEnd1);
        }
    }

    /**
     * From the line after start's line, scans consecutive TitleSpan lines for the first one at
     * checkLevel and fixes it from above (checkSelf) and below (checkAfterSpan). Levels under 1,
     * or a start on the last line, change nothing.
     */
    private static void checkLevelSpan(Spannable spannable, int start, int checkLevel) {
        if (spannable == null ||
            checkLevel < 1 || start < 0 || start >= spannable.length()) { return; }

        int afterN = spannable.toString().indexOf(ENTER, start);
        if (afterN < 0 || afterN == spannable.length() - 1) { return; }

        afterN = spannable.toString().indexOf(ENTER, afterN + 1);
        NotePadLog.info(TAG, "checkLowLevel   start = " + start + "    afterN = "
            + afterN + "   checkLevel = " + checkLevel);
        while (true) {
            if (afterN < 0) {
                afterN = spannable.length() - 1;
            }
            int end = afterN + 1;

            TitleSpan[] spans = spannable.getSpans(afterN, end, TitleSpan.class);

            if (spans == null || spans.length == 0) { return; }

            if (checkLevel == spans[0].getLevel()) {
                start = spannable.getSpanStart(spans[0]);
                end = spannable.getSpanEnd(spans[0]);

                checkSelf(spannable, spans[0], start, end);
                checkAfterSpan(spannable, spans[0], start, end);
                return;
            }

            if (afterN == spannable.length() - 1) { return; }

            afterN = spannable.toString().indexOf(ENTER, end);
        }
    }

    /**
     * Entries map a level to the offset to scan from; SparseIntArray keeps its keys sorted, so
     * levels are checked in ascending order.
     */
    public static void checkLevels(Spannable spannable, SparseIntArray levelNumbers) {
        if (spannable == null || levelNumbers == null) { return; }

        int size = levelNumbers.size();
        for (int i = 0; i < size; i = i + 1) {
            int level = levelNumbers.keyAt(i);
            int number = levelNumbers.valueAt(i);
            checkLevelSpan(spannable, number, level);
        }
    }

    /**
     * Sets titleSpan's number from the lines above: a same-level line of its class gives that
     * number plus one, a shallower line gives 1, and deeper lines are stepped over. A same-level
     * line of another class, a line without a TitleSpan, or a span starting at 0 leaves the number
     * unchanged. Example: "1." at level 1, then a level-2 line, then this level-1 span, which gets
     * 2.
     */
    private static void checkSelf(Spannable spannable, TitleSpan titleSpan,
        int spanStart, int spanEnd) {
        if (spannable == null || titleSpan == null || spanStart > spanEnd || spanStart < 1) {
            return;
        }
        // For a span that starts a line, spanStart - 1 is the previous line's newline, so the
        // first lookup reads that line's span.
        int indexOf = spannable.toString().lastIndexOf(ENTER, spanStart - 1);
        while (true) {
            if (indexOf < 0) {
                indexOf = 0;
            }

            TitleSpan[] spans = spannable.getSpans(indexOf, indexOf + 1, TitleSpan.class);
            if (spans == null || spans.length == 0) {
                return;
            }

            int level = titleSpan.getLevel();
            Class<?> duplicateTypeSpan = titleSpan.getClass();

            if (level == spans[0].getLevel()) {
                if (!duplicateTypeSpan.isInstance(spans[0])) {
                    return;
                }

                int beforeNumber = spans[0].getNumber();
                int currentNumber = titleSpan.getNumber();

                int updateBeforeNumber = beforeNumber + 1;
                if (currentNumber == updateBeforeNumber) {
                    return;
                }

                titleSpan.setNumber(updateBeforeNumber);
                return;
            }

            if (level > spans[0].getLevel()) {
                titleSpan.setNumber(1);
                NotePadLog.info(TAG, "set min_level checkSelf level is greater");
                return;
            } else {
                NotePadLog.info(TAG, "checkSelf level is less");
                // The first line was reached with only deeper lines above, so there is no earlier
                // sibling to count from.
                if (indexOf <= 0) {
                    titleSpan.setNumber(1);
                    NotePadLog.info(TAG, "set min_level checkSelf no need check before");
                    return;
                }
            }
            indexOf = spannable.toString().lastIndexOf(ENTER, indexOf - 1);
        }
    }

    /**
     * With a TitleSpan at start, it is fixed from above, its siblings below are renumbered, and
     * the next lines one level out and one level in are checked. Without one, the TabSpan's level
     * (1 if none) and both neighbouring levels are checked; level 0 is ignored by checkLevelSpan.
     */
    public static void checkTabSpan(Spannable spannable, int start) {
        NotePadLog.info(TAG, "checkAfterSpan start = " + start);
        if (spannable == null || start < 0 || start >= spannable.length()) {
            return;
        }

        TitleSpan[] spans = spannable.getSpans(start, start + 1, TitleSpan.class);
        if (spans == null || spans.length <= 0) {
            TabSpan[] tabSpans = spannable.getSpans(start, start + 1, TabSpan.class);
            int level = 1;
            if (tabSpans != null && tabSpans.length > 0) {
                level = tabSpans[0].getLevel();
            }
            checkLevelSpan(spannable, start, level);
            checkLevelSpan(spannable, start, level - 1);
            checkLevelSpan(spannable, start, level + 1);
            return;
        }
        int spanStart = spannable.getSpanStart(spans[0]);
        int spanEnd = spannable.getSpanEnd(spans[0]);

        checkSelf(spannable, spans[0], spanStart, spanEnd);
        checkAfterSpan(spannable, spans[0], spanStart, spanEnd);
        checkLevelSpan(spannable, spanStart, spans[0].getLevel() - 1);
        checkLevelSpan(spannable, spanStart, spans[0].getLevel() + 1);
    }

    /**
     * When end falls inside a line, the first TabSpan on the character before end is set over that
     * whole line, up to one past the next newline or the text end, and other spans found there are
     * dropped. Example: "ab\ncd" with a span on 'a' and end 1 gives [0,3).
     */
    public static void checkTabSpanEnd(Editable editable, int end) {
        if (editable == null || end <= 0 || editable.length() <= end) {
            return;
        }

        if (editable.charAt(end - 1) == '\n') {
            return;
        }

        int start = end - 1;
        TabSpan[] spans = editable.getSpans(start, end, TabSpan.class);
        if (spans == null || spans.length == 0) {
            return;
        }

        int spanStart;
        int spanEnd;
        spanStart = editable.toString().lastIndexOf(ENTER, start);
        spanEnd = editable.toString().indexOf(ENTER, end);

        spanStart += 1;
        if (spanEnd < 0) {
            spanEnd = editable.length() - 1;
        }
        spanEnd += 1;

        removeSpans(editable, spans);
        editable.setSpan(spans[0], spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Every level found maps to start, so duplicate levels collapse into one entry that
     * checkLevels scans from start.
     */
    public static void getCheckLevelMap(Editable editable, int start,
        int end, SparseIntArray levelMap) {
        if (editable == null || start > end || start < 0 ||
            editable.length() <= end || levelMap == null) {
            return;
        }

        TitleSpan[] spans = editable.getSpans(start, end, TitleSpan.class);
        if (spans == null || spans.length == 0) {
            return;
        }
        for (TitleSpan span : spans) {
            int level = span.getLevel();
            levelMap.put(level, start);
        }
    }

    /**
     * get index in a line
     *
     * @param editText   edit text
     * @return when error occur return empty list , otherwise return item list
     */
    public static Integer[] getIndexList(EditText editText) {
        if (editText == null) {
            return sEmptyList;
        }

        android.widget.EditText realEt = editText;
        Editable editable = realEt.getText();
        int start = realEt.getSelectionStart();
        int end = realEt.getSelectionEnd();

        // The selection widens to whole lines; the result is each line's start followed by the
        // offset past the last line. Example: "ab\ncd\nef" with selection 1..4 gives [0, 3, 6].
        // Empty text, or a cursor on the empty line after a trailing newline, gives the empty
        // list.
        start = editable.toString().lastIndexOf(ENTER, start - 1);
        end = editable.toString().indexOf(ENTER, end);

        if (end < 0) {
            end = editable.length() - 1;
        }

        if (start + 1 > end) {
            return sEmptyList;
        }

        return getIndexesOf(editable.toString(), ENTER, start + 1, end);
    }

    /**
     * Adds the offset after each newline at or before end, then puts start first and end + 1 last
     * when they are missing, so a range without newlines yields [start, end + 1].
     */
    private static Integer[] getIndexesOf(String text,
        char findChar, int start, int end) {
        NotePadLog
            .info(TAG, "getIndexesOf   start = " + start + "   end = " + end);
        ArrayList<Integer> indexes = new ArrayList<>();
        if (start > end) {
            return sEmptyList;
        }

        int index = text.indexOf(findChar, start);
        while (index - 1 < end && index != -1) {
            index++;
            indexes.add(index);
            index = text.indexOf(findChar, index);
        }

        if (-1 == indexes.indexOf(start)) {
            indexes.add(0, start);
        }

        if (-1 == indexes.lastIndexOf(end + 1)) {
            indexes.add(end + 1);
        }

        return indexes.toArray(new Integer[0]);
    }

    /**
     * Uses the same guards as beforeDeleteText: true only when the range is valid and each end has
     * at most one TabSpan.
     */
    public static boolean needDeleteSpan(Editable editable, int start, int end) {
        NotePadLog.info(TAG, "needDeleteSpan start = " + start + " end = " + end);
        if (editable == null || editable.length() <= end || start > end || start < 0) {
            return false;
        }
        TabSpan[] spans = editable.getSpans(start, start + 1, TabSpan.class);
        TabSpan[] spans1 = editable.getSpans(end, end + 1, TabSpan.class);

        if (spans == null || spans1 == null) {
            NotePadLog.warn(TAG, "spans is null");
            return false;
        }

        if (spans.length > 1 || spans1.length > 1) {
            NotePadLog.warn(TAG, "pans length is long");
            return false;
        }
        return true;
    }

    public static <T> void removeSpans(Editable editable, Class<T> type) {
        if (editable != null && type != null) {
            T[] spans = editable.getSpans(0, editable.length(), type);
            removeSpans(editable, spans);
        }

    }

    public static void removeSpans(Editable editable, Object[] spans) {
        if (null == editable || null == spans) {
            return;
        }
        for (Object span : spans) {
            editable.removeSpan(span);
        }
    }

    /**
     * get index in a line
     *
     * @param text text
     * @param start start index, valid
     * @param end end index, valid
     * @return when error occur return empty list , otherwise return item list
     */
    public static Integer[] getIndexList(String text, int start, int end) {
        // A negative start is rejected; start 0 widens to the first line.
        if (text == null || start < 0 || end > text.length()) {
            return sEmptyList;
        }

        // Widens to whole lines as the EditText variant does; an end equal to text.length() finds
        // no newline and falls back to the last character.
        start = text.lastIndexOf(ENTER, start - 1);
        end = text.indexOf(ENTER, end);

        if (end < 0) {
            end = text.length() - 1;
        }

        if (start + 1 > end) {
            return sEmptyList;
        }

        return getIndexesOf(text, ENTER, start + 1, end);
    }
}
