/*
 * Checks TabSpanHelper on list spans in a SpannableStringBuilder. checkTabSpan renumbers the spans
 * from a given offset on, and beforeDeleteText merges two list lines when the break between them
 * is about to go. RichTextUtils.init runs with the application context before each test.
 */
package com.hihonor.notepad.notes.richedit.helper;

import static org.junit.Assert.assertEquals;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.notepad.notes.richedit.span.LetterSpan;
import com.hihonor.notepad.notes.richedit.span.NumberSpan;
import com.hihonor.notepad.notes.richedit.span.TabSpan;
import com.hihonor.notepad.notes.richedit.span.TitleSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabSpanHelperTest {
    @Before
    public void setUp() {
        RichTextUtils.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Lays the span over one letter and its line break: start 2 covers "b\n" from 2 to 4. Each of
     * the four lines so carries its own span.
     */
    private static TitleSpan line(SpannableStringBuilder text, TitleSpan span, int start) {
        text.setSpan(span, start, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Test
    public void checkTabSpanRenumbersFollowingLinesAndRestartsForAnotherListType() {
        SpannableStringBuilder text = new SpannableStringBuilder("a\nb\nc\nd\n");
        TitleSpan first = line(text, new NumberSpan(), 0);
        TitleSpan second = line(text, new NumberSpan(), 2);
        TitleSpan third = line(text, new NumberSpan(), 4);
        LetterSpan letter = new LetterSpan();
        letter.setNumber(3);
        line(text, letter, 6);

        // Starting at offset 0, the three number spans are renumbered 1, 2, 3 in text order. The
        // letter span restarts at 1 instead of keeping its preset 3, because it belongs to another
        // list type.
        TabSpanHelper.checkTabSpan(text, 0);

        assertEquals(1, first.getNumber());
        assertEquals(2, second.getNumber());
        assertEquals(3, third.getNumber());
        assertEquals(1, letter.getNumber());
    }

    @Test
    public void deletingALineBreakJoinsBothLinesUnderTheFirstSpan() {
        SpannableStringBuilder text = new SpannableStringBuilder("a\nb\n");
        TitleSpan first = line(text, new NumberSpan(), 0);
        line(text, new NumberSpan(), 2);

        // Deleting range 1 to 2, the break after "a", leaves a single tab span. That span is the
        // first one, stretched to end 4, the end of the old second line; the text itself has not
        // yet been removed, so its length is still 4.
        TabSpanHelper.beforeDeleteText(text, 1, 2);

        TabSpan[] spans = text.getSpans(0, text.length(), TabSpan.class);
        assertEquals(1, spans.length);
        assertEquals(first, spans[0]);
        assertEquals(0, text.getSpanStart(first));
        assertEquals(4, text.getSpanEnd(first));
    }
}
