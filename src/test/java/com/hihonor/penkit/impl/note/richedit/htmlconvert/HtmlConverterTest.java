/*
 * Runs HtmlConverter.convert on small HTML strings and inspects the Spanned result: the plain text
 * it holds and which spans cover which ranges. The cases are a custom tab_span tag whose style
 * attribute sets level, type and number, and a div with no align attribute. The last case is a
 * bold run containing one character written as two numeric entities.
 */
package com.hihonor.penkit.impl.note.richedit.htmlconvert;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.StyleSpan;

import com.hihonor.penkit.impl.note.richedit.span.NumberSpan;
import com.hihonor.penkit.impl.note.richedit.span.TabSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlConverterTest {
    @Test
    public void tabSpanTagBecomesTypedSpanWithLevelAndNumber() {
        // With type 2 the converter produces a NumberSpan, which getSpans finds as a TabSpan. It
        // carries level 3 and number 4 and covers all of "item", from offset 0 to 4.
        Spanned spanned = new HtmlConverter().convert(
                "<tab_span style=\"level:3,type:2,number:4\">item</tab_span>");

        assertEquals("item", spanned.toString());
        TabSpan[] spans = spanned.getSpans(0, spanned.length(), TabSpan.class);
        assertEquals(1, spans.length);
        assertEquals(NumberSpan.class, spans[0].getClass());
        assertEquals(3, spans[0].getLevel());
        assertEquals(4, spans[0].getNumber());
        assertEquals(0, spanned.getSpanStart(spans[0]));
        assertEquals(4, spanned.getSpanEnd(spans[0]));
    }

    @Test
    public void divWithoutAlignKeepsItsText() {
        Spanned spanned = new HtmlConverter().convert("<div>abc</div>");

        assertEquals("abc", spanned.toString());
    }

    @Test
    public void surrogatePairEntityKeepsBold() {
        // The two entities are the high and low halves of one surrogate pair. After "a", the text
        // must hold them as that pair, and exactly one StyleSpan must remain for the bold.
        Spanned spanned = new HtmlConverter().convert("<p><b>a&#55357;&#56832;</b></p>");

        assertEquals("a\uD83D\uDE00", spanned.toString());
        assertEquals(1, spanned.getSpans(0, spanned.length(), StyleSpan.class).length);
    }
}
