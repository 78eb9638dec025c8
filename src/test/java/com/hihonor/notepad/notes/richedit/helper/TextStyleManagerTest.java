/*
 * Checks TextStyleManager's style, size and colour calls on an EditText whose whole text is
 * selected. Each call acts on the selection and leaves spans in the EditText's Editable, which the
 * tests then count. Repeating a call is expected to replace a span, not add another one.
 */
package com.hihonor.notepad.notes.richedit.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.EditText;

import com.hihonor.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextStyleManagerTest {
    /**
     * Builds an EditText holding the text with all of it selected, since the manager's calls act
     * on the selection.
     */
    private static EditText selected(Context context, String text) {
        EditText editText = new EditText(context);
        editText.setText(text);
        editText.setSelection(0, text.length());
        return editText;
    }

    @Test
    public void styleTapsDoNotStackAndClearingRemovesOnlyThatStyle() {
        EditText editText = selected(RuntimeEnvironment.getApplication(), "note");
        // The second bold tap adds no span, so bold plus italic give two StyleSpans in all.
        TextStyleManager.addStyleSpanWhitType(editText, Typeface.BOLD);
        TextStyleManager.addStyleSpanWhitType(editText, Typeface.BOLD);
        TextStyleManager.addStyleSpanWhitType(editText, Typeface.ITALIC);
        Editable text = editText.getText();
        assertEquals(2, text.getSpans(0, text.length(), StyleSpan.class).length);

        // Clearing bold takes away only the bold span; the italic one stays.
        TextStyleManager.clearStyleSpanWhitType(editText, Typeface.BOLD);
        StyleSpan[] left = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, left.length);
        assertEquals(Typeface.ITALIC, left[0].getStyle());
    }

    @Test
    public void clearingBoldOnBoldItalicTextKeepsItsItalic() {
        EditText editText = selected(RuntimeEnvironment.getApplication(), "note");
        Editable text = editText.getText();
        // A single BOLD_ITALIC span is expected to be split. Clearing bold leaves one italic span,
        // not none.
        text.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextStyleManager.clearStyleSpanWhitType(editText, Typeface.BOLD);
        StyleSpan[] left = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, left.length);
        assertEquals(Typeface.ITALIC, left[0].getStyle());
    }

    @Test
    public void sizeReplacesTheOldFactorAndColourResolvesTheResource() {
        Context context = RuntimeEnvironment.getApplication();
        EditText editText = selected(context, "note");
        Editable text = editText.getText();
        // Sizes 0, 4 and 9 in turn leave one RelativeSizeSpan, whose factor is entry 4 of
        // getSizeList. So 4 replaces the span from 0, and the call with 9 leaves the factor from 4
        // as it was.
        TextStyleManager.setTextSize(editText, 0);
        TextStyleManager.setTextSize(editText, 4);
        TextStyleManager.setTextSize(editText, 9);
        RelativeSizeSpan[] sizes = text.getSpans(0, text.length(), RelativeSizeSpan.class);
        assertEquals(1, sizes.length);
        assertEquals(TextStyleManager.getSizeList()[4], sizes[0].getSizeChange(), 0f);

        // The colour argument is a resource id. The span holds the colour that id resolves to
        // through the context, not the id itself.
        TextStyleManager.setTextColor(editText, R.color.font_magic_color_8, context);
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, colours.length);
        assertEquals(context.getColor(R.color.font_magic_color_8), colours[0].getForegroundColor());
    }
}
