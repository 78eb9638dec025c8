/*
 * Keeps the list and heading spans of a rich-text editor in line with its text: it attaches,
 * moves, promotes, demotes and removes TabSpan and TitleSpan objects line by line. Selection-based
 * methods first turn the selection into line ranges through getIndexList, whose boundaries are the
 * positions just after each newline plus the selection's outer edges. Every change to a span's
 * level or range is followed by checkTabSpan or checkLevels, which renumber TitleSpans through
 * checkSelf (looks upward) and checkAfterSpan (looks downward). Deletion handling is split into
 * beforeDeleteText, which merges spans before the text goes away, and afterDeleteText, which
 * renumbers afterwards.
 */
package com.hihonor.penkit.impl.note.richedit.helper;

import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.util.SparseIntArray;

import com.hihonor.android.widget.EditText;
import com.hihonor.penkit.impl.note.richedit.AlignSpanHelper;
import com.hihonor.penkit.impl.note.richedit.span.LetterSpan;
import com.hihonor.penkit.impl.note.richedit.span.NumberDawnSpan;
import com.hihonor.penkit.impl.note.richedit.span.NumberSpan;
import com.hihonor.penkit.impl.note.richedit.span.TabSpan;
import com.hihonor.penkit.impl.note.richedit.span.TitleSpan;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Stateless helper; all methods are static and work directly on the Editable or Spannable they are
 * given.
 */
public class TabSpanHelper {
    public static final String TAG = "TabSpanHelper";

    private static final String LOCALE_CHINESE = "zh";

    /**
     * Shared zero-length result for every "no lines" case, so callers can always loop over the
     * returned array without a null check.
     */
    private static final Integer[] EMPTY_LIST = {};
    private static final String NUMBER_REGEX = "^[1-9][.、][^0-9[!@#$%ˇ`\\^&\\*\\-_\\+\\[\\]\\(\\)\\{\\}\\.:;,\\\"\'"
            + "\\<\\>\\?\\|\\\\/。：；‘’？（）！¥￥—=《》、…【】“”，~～·•€£₤]]";
    private static final String LETTER_REGEX = "^[a-i][.][^0-9[!@#$%ˇ`\\^&\\*\\-_\\+\\[\\]\\(\\)\\{\\}\\.:;,\\\"\'"
            + "\\<\\>\\?\\|\\\\/。：；‘’？（）！¥￥—=《》、…【】“”，~～·•€£₤]]";
    /**
     * When the default locale's language is one of these, isNotNeedFormat turns off automatic list
     * detection for any text.
     */
    private static final String[] LOCALE_FORMAT_NUM_LANGUAGE = {
            "ar", "fa", "as", "bn", "mr", "ne", "ur"
    };
    private static final int REGEX_MUM = 3;
    private static final int SELCETION_INDEX = 2;

    public static final char ENTER = '\n';

    /**
     * Only checks positions and span counts: true when start and end are valid indexes with end
     * before the last position, and the characters at start and at end are each covered by at most
     * one TabSpan (zero also counts).
     */
    public static boolean needDeleteSpan(Editable editable, int start, int end) {
        Log.i(TAG, "needDeleteSpan start = " + start + " end = " + end);
        if (editable != null && editable.length() > end && start <= end && start >= 0) {
            TabSpan[] startSpans = editable.getSpans(start, start + 1, TabSpan.class);
            TabSpan[] endSpans = editable.getSpans(end, end + 1, TabSpan.class);
            if (startSpans == null || endSpans == null) {
                Log.w(TAG, "spans is null");
                return false;
            }
            if (startSpans.length > 1 || endSpans.length > 1) {
                Log.w(TAG, "pans length is long");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 用于删除字符后，更新span对应的序号
     *
     * @param text editableText
     * @param selectionStart 删除后的光标位置
     */
    public static void afterDeleteText(Editable text, int selectionStart) {
        Log.i(TAG, "afterDeleteText start = " + selectionStart);
        // Renumbering starts from the line holding the cursor, because that is where the deleted
        // text joined two lines.
        checkTabSpan(text, selectionStart);
    }

    /**
     * Before [start, end) is deleted, it gives the merged line one span: with no span at start,
     * the span at end is simply dropped; otherwise the start span is stretched to cover the rest
     * of the line that end sits on, and the end span is removed.
     */
    public static void beforeDeleteText(Editable editable, int start, int end) {
        Log.i(TAG, "beforeDeleteText    start = " + start + "   end = " + end);
        if (editable == null || start > end || start < 0 || editable.length() <= end) {
            return;
        }
        // Newline that ends the line containing end; the start span is stretched up to and
        // including it.
        int afterN = editable.toString().indexOf(ENTER, end);
        TabSpan[] startSpans = editable.getSpans(start, start + 1, TabSpan.class);
        TabSpan[] endSpans = editable.getSpans(end, end + 1, TabSpan.class);
        if (startSpans == null || endSpans == null || startSpans.length > 1 || endSpans.length > 1) {
            Log.w(TAG, "spans is null or spans length is long");
            return;
        }
        if (startSpans.length == 0) {
            TabSpanHelper.removeSpans(editable, endSpans);
        } else {
            int afterSpanStart = editable.getSpanStart(startSpans[0]);
            // No newline after end means end is on the last line, so the stretch runs to the final
            // character.
            if (afterN < 0) {
                afterN = editable.length() - 1;
            }
            // Example: text "ab\ncd\nef", end 3 with no span there: afterN is 5, so the start span
            // now ends at 6 and covers "cd\n".
            int afterSpanEnd = afterN + 1;
            if (endSpans.length != 0) {
                afterSpanEnd = editable.getSpanEnd(endSpans[0]);
            }
            TabSpanHelper.removeSpans(editable, endSpans);
            // Reattaching an attached span just moves it, so startSpans[0] keeps its level and
            // number.
            editable.setSpan(startSpans[0], afterSpanStart, afterSpanEnd, 33);
        }
    }

    /**
     * 将end前一字符所在的tab span扩展到整行
     *
     * @param editable Editable对象
     * @param end 检查位置
     */
    public static void checkTabSpanEnd(Editable editable, int end) {
        // Requires 0 < end < length; end 0 has no preceding character to look at.
        if (editable == null || end <= 0 || editable.length() <= end) {
            return;
        }
        int index = end - 1;
        // A newline just before end means end opens a new line, so there is no partly covered line
        // to extend.
        if (editable.charAt(index) == ENTER) {
            return;
        }
        TabSpan[] tabSpans = editable.getSpans(index, end, TabSpan.class);
        if (tabSpans == null || tabSpans.length == 0) {
            return;
        }
        // lastIndexOf gives -1 on the first line, so start becomes 0.
        int nowN = editable.toString().lastIndexOf(ENTER, index);
        int afterN = editable.toString().indexOf(ENTER, end);
        int start = nowN + 1;
        if (afterN < 0) {
            afterN = editable.length() - 1;
        }
        // Every span found is detached, but only the first is put back, now spanning the whole
        // line including its newline.
        removeSpans(editable, tabSpans);
        editable.setSpan(tabSpans[0], start, afterN + 1, 33);
    }

    /**
     * Clears every span of the class across the whole text.
     */
    public static <T> void removeSpans(Editable editable, Class<T> clazz) {
        if (editable != null && clazz != null) {
            T[] spans = editable.getSpans(0, editable.length(), clazz);
            removeSpans(editable, spans);
        }
    }

    public static void removeSpans(Editable editable, Object[] spans) {
        if (editable != null && spans != null) {
            for (Object span : spans) {
                editable.removeSpan(span);
            }
        }
    }

    /**
     * Widens the selection to full lines and returns the line boundaries inside it; consecutive
     * entries form one [start, end) line range that includes the newline.
     */
    public static Integer[] getIndexList(EditText editText) {
        if (editText == null) {
            return EMPTY_LIST;
        }
        Editable editable = editText.getText();
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        int nowN = editable.toString().lastIndexOf(ENTER, selectionStart - 1);
        int afterN = editable.toString().indexOf(ENTER, selectionEnd);
        int start = nowN + 1;
        int end = afterN;
        if (afterN < 0) {
            end = editable.length() - 1;
        }
        // Happens on empty text: start 0, end -1.
        if (start > end) {
            return EMPTY_LIST;
        }
        // Example: "ab\ncd\nef" with selection 1..4 gives start 0 and end 5, and getIndexesOf
        // returns [0, 3, 6].
        return getIndexesOf(editable.toString(), ENTER, start, end);
    }

    public static Integer[] getIndexList(String text, int start, int end) {
        // A negative start is rejected; start 0 widens to the first line.
        if (text == null || start < 0 || end > text.length()) {
            return EMPTY_LIST;
        }
        int nowN = text.lastIndexOf(ENTER, start - 1);
        int afterN = text.indexOf(ENTER, end);
        int selectionStart = nowN + 1;
        int selectionEnd = afterN;
        if (afterN < 0) {
            selectionEnd = text.length() - 1;
        }
        if (selectionStart > selectionEnd) {
            return EMPTY_LIST;
        }
        return getIndexesOf(text, ENTER, selectionStart, selectionEnd);
    }

    /**
     * Collects the position after each separator from start through end, then adds start at the
     * front and end + 1 at the back unless they are already there, so the first and last entries
     * always bound the whole range.
     */
    private static Integer[] getIndexesOf(final String text, final int separator, int start, int end) {
        Log.i(TAG, "getIndexesOf   start = " + start + "   end = " + end);
        ArrayList<Integer> foundPositions = new ArrayList<>();
        if (start > end) {
            return EMPTY_LIST;
        }
        int wordIndex = text.indexOf(separator, start);
        // wordIndex - 1 < end is wordIndex <= end, so a newline exactly at end still closes a
        // line. Example: start 3, end 5 in "ab\ncd\nef" finds 5, adds 6, and the result is [3, 6].
        while (wordIndex - 1 < end && wordIndex != -1) {
            foundPositions.add(wordIndex + 1);
            wordIndex = text.indexOf(separator, wordIndex + 1);
        }
        if (-1 == foundPositions.indexOf(start)) {
            foundPositions.add(0, start);
        }
        if (-1 == foundPositions.lastIndexOf(end + 1)) {
            foundPositions.add(end + 1);
        }
        return foundPositions.toArray(new Integer[0]);
    }

    /**
     * 判断当前选中的每一行是否都含有非标题的tab span
     *
     * @param notes 输入框
     */
    public static boolean getHasAllTab(EditText notes) {
        if (notes == null) {
            return false;
        }
        Integer[] indexList = getIndexList(notes);
        if (indexList == null || indexList.length == 0) {
            return false;
        }
        Editable editable = notes.getText();
        // Each pair indexList[k], indexList[k + 1] is one selected line.
        for (int k = 0; k < indexList.length - 1; k++) {
            TabSpan[] tabSpans = editable.getSpans(indexList[k], indexList[k + 1], TabSpan.class);
            if (tabSpans == null
                    || tabSpans.length == 0
                    || isTab(tabSpans)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns two flags computed over the selected lines; the result always has length 2.
     */
    public static boolean[] getTabEnabled(EditText notes) {
        boolean[] tabEnabled = {false, false};
        if (notes == null) {
            return tabEnabled;
        }
        Editable editable = notes.getText();
        Integer[] indexList = TabSpanHelper.getIndexList(notes);
        if (indexList == null || indexList.length == 0) {
            return tabEnabled;
        }
        for (int k = 0; k < indexList.length - 1; k++) {
            TabSpan[] tabSpans;
            tabSpans = editable.getSpans(indexList[k], indexList[k + 1], TabSpan.class);
            AlignmentSpan[] alignSpans =
                    editable.getSpans(indexList[k], indexList[k + 1], AlignmentSpan.class);
            // Any selected line whose first AlignmentSpan is not ALIGN_NORMAL turns off both flags
            // at once, whatever the other lines hold.
            if (alignSpans != null
                    && alignSpans.length > 0
                    && alignSpans[0].getAlignment() != Layout.Alignment.ALIGN_NORMAL) {
                tabEnabled[0] = false;
                tabEnabled[1] = false;
                return tabEnabled;
            }
            // 判断是否有TabSpan
            if (tabSpans == null || tabSpans.length == 0) {
                tabEnabled[1] = true;
                continue;
            }
            // The second flag never goes back to false once set, but the first flag is rewritten
            // for each line that has a span, so the last such line decides it.
            tabEnabled[0] = true;
            if (tabSpans[0].getLevel() < 5) {
                tabEnabled[1] = true;
            }
            int tabSpanType = HtmlHelper.getTabSpanType(tabSpans[0]);
            // Level 1 counts for the first flag only when the span's type is 1.
            if (tabSpans[0].getLevel() == 1 && tabSpanType != 1) {
                tabEnabled[0] = false;
            } else {
                tabEnabled[0] = true;
            }
        }

        return tabEnabled;
    }

    public static boolean isTab(TabSpan[] tabSpans) {
        if (tabSpans == null || tabSpans.length == 0) {
            return false;
        }
        for (int i = 0; i < tabSpans.length; i++) {
            if (HtmlHelper.getTabSpanType(tabSpans[i]) == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns typed text such as "3.x" or "c.x" into a numbered or lettered span. The text needs at
     * least two characters because isNotNeedFormat reads index 1.
     */
    private static <T> TabSpan getAutoTabSpan(String text) {
        if (isNotNeedFormat(text)) {
            return null;
        }
        TabSpan span;
        // matches() requires the whole text to fit, so the text must be exactly three characters:
        // a digit 1–9, then '.' or '、', then one character that is neither a digit nor a listed
        // symbol.
        if (Pattern.compile(NUMBER_REGEX).matcher(text).matches()) {
            if (text.charAt(1) == '、') {
                span = new NumberDawnSpan();
            } else {
                span = new NumberSpan();
            }
            // The digit becomes the number: '3' - '1' + 1 = 3.
            span.setNumber(text.charAt(0) - '1' + 1);
        } else if (Pattern.compile(LETTER_REGEX).matcher(text).matches()) {
            span = new LetterSpan();
            // Letters a–i map to 1–9: 'c' gives 3.
            span.setNumber(text.charAt(0) - 'a' + 1);
        } else {
            return null;
        }
        return span;
    }

    /**
     * Acts only when the selection covers exactly one character and that character is a newline.
     */
    private static boolean inputEnter(EditText et, int start, int end, int before, Editable editable,
            int selectionStar, int selectionEnd) {
        if (selectionEnd - 1 != selectionStar) {
            return false;
        }
        char enter = editable.charAt(selectionStar);
        if (ENTER != enter) {
            return false;
        }
        // When the newline is exactly the changed range and nothing was replaced, the old span is
        // looked for on the next line (start + 1) in enter mode. Otherwise a new span is started
        // at end, copied from the span over [start, end).
        if (selectionStar == start && selectionEnd == end && before == 0) {
            return addSpanFromOld(et, start, end, start + 1, end + 1, true);
        } else {
            return addSpanFromOld(et, end, end, start, end, false);
        }
    }

    /**
     * Copies alignment and list style from the old range to [start, end). The result is true only
     * when the old range has no TabSpan and isEnter is false.
     */
    private static boolean addSpanFromOld(EditText et, int start, int end,
            int oldSpanStart, int oldSpanEnd, boolean isEnter) {
        if (et == null
                || start < 0 || oldSpanStart < 0 || end > et.length()
                || oldSpanEnd > et.length()) {
            return false;
        }
        Log.i(TAG, "addSpanFromOld  text.length = " + et.length() + "   start = " + start + "   end = "
                + end + "   oldStart = "
                + oldSpanStart + "   oldEnd = " + oldSpanEnd + "   isBefore = " + isEnter);
        Editable editable = et.getText();
        AlignSpanHelper.addAlinSpanFromOld(et, start, end, oldSpanStart, oldSpanEnd);
        // Only the first TabSpan in the old range is used as the model; the new span gets its
        // class and level.
        TabSpan[] listSpan = editable.getSpans(oldSpanStart, oldSpanEnd, TabSpan.class);
        if (listSpan == null || listSpan.length <= 0) {
            return !isEnter;
        }
        Class<? extends TabSpan> oldSpanClass = listSpan[0].getClass();
        int oldSpanLevel = listSpan[0].getLevel();
        int oldSpanNumber = listSpan[0].getNumber();
        TabSpan currentSpan = BulletSpanHelper.getTabSpan(oldSpanClass);
        currentSpan.setLevel(oldSpanLevel);
        // In enter mode, when the old range itself starts with a newline, no new item is made: the
        // character just before oldSpanStart is deleted, the old span moves to [start, end), and
        // it is dropped one level or removed.
        if (isEnter && ENTER == editable.charAt(oldSpanStart)) {
            editable.removeSpan(listSpan[0]);
            oldSpanStart--;
            editable.delete(oldSpanStart, oldSpanStart + 1);
            editable.setSpan(listSpan[0], start, end, 33);
            removeTabSpan(editable, listSpan[0]);
            et.setSelection(oldSpanStart);
            return false;
        }
        // Enter mode: the new span takes over the old number and the old span moves up by one.
        // Otherwise the new span follows the old span's number, ends where the old span ends, or
        // at the text end if the span is detached.
        if (isEnter) {
            currentSpan.setNumber(oldSpanNumber);
            listSpan[0].addNumber();
        } else {
            end = editable.getSpanEnd(listSpan[0]);
            if (end <= -1) {
                end = editable.length();
            }
            currentSpan.setNumber(oldSpanNumber + 1);
        }
        // If the range is inverted, a newline is appended so the new span has one character to
        // hold. The cursor goes to start, and the span covers [start, start + 1).
        if (start > end) {
            editable.append(ENTER);
            et.setSelection(start);
            end = start + 1;
        }
        editable.setSpan(currentSpan, start, end, 33);
        return false;
    }

    /**
     * Indents every selected line: a line without a TabSpan gets a new one with record 1, and a
     * line that has spans gets each of them raised one level.
     */
    public static void setTabSpan(EditText et) {
        Log.i(TAG, "setTabSpan");
        if (et == null) {
            return;
        }
        Editable editable = et.getText();
        Integer[] indexes = TabSpanHelper.getIndexList(et);
        if (indexes == null || indexes.length == 0) {
            return;
        }
        for (int i = 0; i < indexes.length - 1; i++) {
            int start = indexes[i];
            int end = indexes[i + 1];
            TabSpan[] tabSpans = editable.getSpans(start, end, TabSpan.class);
            if (tabSpans == null || tabSpans.length == 0) {
                TabSpan span = new TabSpan();
                span.setRecord(1);
                editable.setSpan(span, start, end, 33);
                continue;
            }
            addTabSpansLevel(editable, tabSpans);
        }
        // Renumbering is done once, from the first selected line, after all levels have changed.
        checkTabSpan(editable, indexes[0]);
    }

    /**
     * 检查并更新start所在行的span及其后相关标题span的序号
     *
     * @param spannable Editable对象
     * @param start 检查位置
     */
    public static void checkTabSpan(Spannable spannable, int start) {
        // Requires 0 <= start < length. A TitleSpan at start takes priority: it renumbers itself
        // from above, then the lines below, then the next lines at one level up and one level
        // down.
        Log.i(TAG, "checkAfterSpan start = " + start);
        if (spannable != null && start >= 0 && start < spannable.length()) {
            TitleSpan[] titleSpans = spannable.getSpans(start, start + 1, TitleSpan.class);
            int oldLevel;
            if (titleSpans != null && titleSpans.length > 0) {
                oldLevel = titleSpans[0].getLevel();
                int oldSpanStart = spannable.getSpanStart(titleSpans[0]);
                int oldSpanEnd = spannable.getSpanEnd(titleSpans[0]);
                checkSelf(spannable, titleSpans[0], oldSpanStart, oldSpanEnd);
                checkAfterSpan(spannable, titleSpans[0], oldSpanStart, oldSpanEnd);
                checkLevelSpan(spannable, oldSpanStart, oldLevel - 1);
                checkLevelSpan(spannable, oldSpanStart, oldLevel + 1);
                return;
            }
            TabSpan[] tabSpans = spannable.getSpans(start, start + 1, TabSpan.class);
            if (tabSpans != null && tabSpans.length > 0) {
                oldLevel = tabSpans[0].getLevel();
            } else {
                oldLevel = 1;
            }
            checkLevelSpan(spannable, start, oldLevel);
            checkLevelSpan(spannable, start, oldLevel - 1);
            checkLevelSpan(spannable, start, oldLevel + 1);
        }
    }

    /**
     * 检查当前span下方的span
     *
     * @param editable Editable对象
     * @param titleSpan 当前span
     * @param oldSpanStart 当前span的start
     * @param oldSpanEnd 当前span的end
     */
    private static void checkAfterSpan(Spannable editable, TitleSpan titleSpan, int oldSpanStart,
            int oldSpanEnd) {
        // Walks down the following lines and numbers same-level, same-class titles one after
        // another from titleSpan's number. It stops at the text end, at a line without a
        // TitleSpan, or at a line with a smaller level value.
        if (editable == null || oldSpanEnd == editable.length()) {
            return;
        }
        int number = titleSpan.getNumber();
        int level = titleSpan.getLevel();
        // The span at each newline belongs to the line that newline ends, so the first step
        // reaches the line right after titleSpan.
        int afterN = editable.toString().indexOf(ENTER, oldSpanEnd);
        Log.i(TAG, "do while number = " + number + " level = " + level
                + " afterN = " + afterN);
        do {
            if (afterN < 0) {
                afterN = editable.length() - 1;
            }
            TitleSpan[] spans = editable.getSpans(afterN, afterN + 1, TitleSpan.class);
            if (spans == null || spans.length == 0) {
                return;
            }
            Class clazz = titleSpan.getClass();
            // Example: level 2, number 3: the next level-2 lines of the same class become 4, 5 and
            // so on. Level-3 lines are skipped, and a level-1 line ends the walk.
            if (level > spans[0].getLevel()) {
                return;
            } else if (level == spans[0].getLevel()
                    && !clazz.isInstance(spans[0])) {
                if (spans[0].getNumber() == 1) {
                    return;
                }
                Log.i(TAG, "set min_level checkAfterSpan other title span need to update");
                spans[0].setNumber(1);
                int start = editable.getSpanStart(spans[0]);
                int end = editable.getSpanEnd(spans[0]);
                checkAfterSpan(editable, spans[0], start, end);
                return;
            } else if (level == spans[0].getLevel()
                    && clazz.isInstance(spans[0])) {
                spans[0].setNumber(number + 1);
                number = number + 1;
            }
            // The last character has been checked, so there is no further line.
            if (afterN == editable.length() - 1) {
                break;
            }
            afterN = editable.toString().indexOf(ENTER, afterN + 1);
        } while (true);
    }

    /**
     * 检查当前span本身
     *
     * @param editable Editable对象
     * @param titleSpan 当前span
     * @param oldSpanStart 当前span的start
     * @param oldSpanEnd 当前span的end
     */
    private static void checkSelf(Spannable editable, TitleSpan titleSpan,
            int oldSpanStart, int oldSpanEnd) {
        // Sets titleSpan's number from the lines above it. A span on the first line (start 0) is
        // left unchanged.
        if (editable == null || titleSpan == null || oldSpanStart > oldSpanEnd) {
            return;
        }
        if (oldSpanStart < 1) {
            return;
        }
        int afertN = editable.toString().lastIndexOf(ENTER, oldSpanStart - 1);
        do {
            if (afertN < 0) {
                afertN = 0;
            }
            TitleSpan[] spans = editable.getSpans(afertN, afertN + 1, TitleSpan.class);
            if (spans == null || spans.length == 0) {
                return;
            }
            int level = titleSpan.getLevel();
            Class clazz = titleSpan.getClass();
            // Nearest line above with the same level: a different class leaves the number as it
            // is, and the same class gives previous + 1 (previous 2 gives 3).
            if (level == spans[0].getLevel()) {
                if (!clazz.isInstance(spans[0])) {
                    return;
                }
                int number = spans[0].getNumber() + 1;
                if (titleSpan.getNumber() == number) {
                    return;
                }
                titleSpan.setNumber(number);
                return;
            } else if (level > spans[0].getLevel()) {
                titleSpan.setNumber(1);
                Log.i(TAG, "set min_level checkSelf level is greater");
                return;
            }
            Log.i(TAG, "checkSelf level is less");
            // Deeper lines above are skipped. Reaching the start of the text without a match means
            // this span is the first of its sequence.
            if (afertN <= 0) {
                titleSpan.setNumber(1);
                Log.i(TAG, "set min_level checkSelf no need check before");
                return;
            }
            afertN = editable.toString().lastIndexOf(ENTER, afertN - 1);
        } while (true);
    }

    /**
     * Moves the tab and alignment spans found in [start, end) onto exactly that range; only a
     * tab-span move is followed by renumbering.
     */
    private static void updateOldSpanIndex(int start, int end, Editable editable) {
        if (start < 0 || end > editable.length()) {
            return;
        }
        TabSpan[] tabSpans = editable.getSpans(start, end, TabSpan.class);
        AlignmentSpan[] alignSpans = editable.getSpans(start, end, AlignmentSpan.class);
        if (tabSpans != null && tabSpans.length > 0) {
            updateSpans(editable, tabSpans, start, end);
            checkTabSpan(editable, start);
        }
        if (alignSpans != null && alignSpans.length > 0) {
            updateSpans(editable, alignSpans, start, end);
        }
    }

    /**
     * Keeps each span's start and sets every span to end at the same position.
     */
    public static void updateSpans(Editable editable, Object[] spans, int end) {
        if (editable != null && spans != null) {
            for (Object span : spans) {
                int oldSpanStart = editable.getSpanStart(span);
                editable.removeSpan(span);
                editable.setSpan(span, oldSpanStart, end, 33);
            }
        }
    }

    /**
     * Reattaching an attached span moves it, so every span in the array ends up covering exactly
     * [start, end).
     */
    public static void updateSpans(Editable editable, Object[] spans, int start, int end) {
        if (editable == null
                || spans == null
                || start < 0
                || end > editable.length()
                || start > end) {
            return;
        }
        for (Object span : spans) {
            editable.setSpan(span, start, end, 33);
        }
    }

    /**
     * The text needs at least two characters. Outside the listed languages, '、' as the second
     * character is accepted only when the language is "zh".
     */
    private static boolean isNotNeedFormat(String text) {
        String language = Locale.getDefault().getLanguage();
        String[] notNeedFormatLanguage = LOCALE_FORMAT_NUM_LANGUAGE;
        for (String s : notNeedFormatLanguage) {
            if (s.equals(language)) {
                return true;
            }
        }
        return text.charAt(1) == '、' && !LOCALE_CHINESE.equals(language);
    }

    /**
     * Raises each span by one level and reattaches it over its own, unchanged range.
     */
    public static void addTabSpansLevel(Editable editable, TabSpan[] spans) {
        Log.i(TAG, "addTabSpansBeforeLeadingSpan");
        if (editable == null || spans == null) {
            return;
        }
        for (TabSpan tabSpan : spans) {
            int start = editable.getSpanStart(tabSpan);
            int end = editable.getSpanEnd(tabSpan);
            tabSpan.addLevel();
            editable.setSpan(tabSpan, start, end, 33);
        }
    }

    /**
     * 根据SparseIntArray检查对应level的span序号
     *
     * @param textNotes 当前输入框text
     * @param sparseIntArray 记录对应tab的开始位置、和输入框中的相关tabspan的level的SparseIntArray
     */
    public static void checkLevels(Spannable textNotes, SparseIntArray sparseIntArray) {
        // SparseIntArray keys are kept in ascending order, so smaller level values are checked
        // first.
        if (textNotes == null || sparseIntArray == null) {
            return;
        }
        int size = sparseIntArray.size();
        for (int i = 0; i < size; i = i + 1) {
            int level = sparseIntArray.keyAt(i);
            int start = sparseIntArray.valueAt(i);
            checkLevelSpan(textNotes, start, level);
        }
    }

    /**
     * Skips the line that contains oldStart, then finds the first later line whose TitleSpan has
     * the given level and renumbers from it. Stops at a line without a TitleSpan, and ignores
     * level values below 1.
     */
    private static void checkLevelSpan(Spannable textNotes, int oldStart, int level) {
        if (textNotes == null || level < 1
                || oldStart < 0 || oldStart >= textNotes.length()) {
            return;
        }
        int afterN = textNotes.toString().indexOf(ENTER, oldStart);
        // If oldStart is on the last line, or its newline is the final character, there are no
        // later lines.
        if (afterN < 0 || afterN == textNotes.length() - 1) {
            return;
        }
        afterN = textNotes.toString().indexOf(ENTER, afterN + 1);
        Log.i(TAG, "checkLowLevel   start = " + oldStart
                + "    afterN = " + afterN + "   checkLevel = " + level);
        do {
            if (afterN < 0) {
                afterN = textNotes.length() - 1;
            }
            TitleSpan[] titleSpans =
                    textNotes.getSpans(afterN, afterN + 1, TitleSpan.class);
            if (titleSpans == null || titleSpans.length == 0) {
                return;
            }
            // Only the first match is fixed here; checkAfterSpan carries the numbers on down from
            // it.
            if (level == titleSpans[0].getLevel()) {
                int oldSpanStart = textNotes.getSpanStart(titleSpans[0]);
                int oldSpanEnd = textNotes.getSpanEnd(titleSpans[0]);
                checkSelf(textNotes, titleSpans[0], oldSpanStart, oldSpanEnd);
                checkAfterSpan(textNotes, titleSpans[0], oldSpanStart, oldSpanEnd);
                return;
            }
            if (afterN == textNotes.length() - 1) {
                break;
            }
            afterN = textNotes.toString().indexOf(ENTER, afterN + 1);
        } while (true);
    }

    /**
     * Records the level of each TitleSpan in [start, end) against start; requires end < length. A
     * level already in the map gets start as its new value.
     */
    public static void getCheckLevelMap(Editable editable, int start, int end, SparseIntArray sparseIntArray) {
        if (editable == null
                || start > end
                || start < 0
                || editable.length() <= end
                || sparseIntArray == null) {
            return;
        }
        TitleSpan[] tabSpans = editable.getSpans(start, end, TitleSpan.class);
        if (tabSpans == null || tabSpans.length == 0) {
            return;
        }
        for (TitleSpan tabSpan : tabSpans) {
            sparseIntArray.put(tabSpan.getLevel(), start);
        }
    }

    /**
     * Removing and then setting each span at the same range makes the editable treat it as removed
     * and added again, without changing where it sits.
     */
    public static void refreshSpans(Editable editable, Object[] spans) {
        if (editable != null && spans != null) {
            for (Object span : spans) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                editable.removeSpan(span);
                editable.setSpan(span, start, end, 33);
            }
        }
    }

    /**
     * Outdents each selected line by its first TabSpan and renumbers from that line before moving
     * to the next one.
     */
    public static void deleteTabSpan(EditText notes) {
        if (notes == null) {
            return;
        }
        Editable editable = notes.getText();
        Integer[] indexList = getIndexList(notes);
        for (int i = 0; i < indexList.length - 1; ++i) {
            int start = indexList[i];
            int end = indexList[i + 1];
            Object[] tabSpans = editable.getSpans(start, end, TabSpan.class);
            if (tabSpans.length <= 0) {
                continue;
            }
            TabSpanHelper.removeTabSpan(editable, (TabSpan) tabSpans[0], start, end);
            TabSpanHelper.checkTabSpan(editable, start);
        }
    }

    /**
     * A detached span reports -1 for its bounds and is ignored.
     */
    private static void removeTabSpan(Editable editable, TabSpan tabSpan) {
        if (editable == null || tabSpan == null) {
            return;
        }
        int start = editable.getSpanStart(tabSpan);
        int end = editable.getSpanEnd(tabSpan);
        if (start < 0 || end < 0) {
            return;
        }
        removeTabSpan(editable, tabSpan, start, end);
    }

    private static void removeTabSpan(Editable editable, TabSpan tabSpan, int start, int end) {
        if (editable == null
                || tabSpan == null
                || start < 0
                || end > editable.length()
                || start > end) {
            return;
        }
        // Levels above 1 drop by one and keep the given range; a level-1 span is removed entirely.
        if (tabSpan.getLevel() > 1) {
            tabSpan.removeLevel();
            editable.setSpan(tabSpan, start, end, 33);
        } else {
            editable.removeSpan(tabSpan);
        }
    }
}
