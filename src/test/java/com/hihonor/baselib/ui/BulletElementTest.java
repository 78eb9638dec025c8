/*
 * Checks BulletElement, whose content string begins with a checked-flag character followed by the
 * title text. After the view is built, setContent must keep the flag it is given. Search
 * highlighting must land on the right characters even when lowercasing changes the title's length.
 */
package com.hihonor.baselib.ui;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.hihonor.notepad.notes.note.NoteElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BulletElementTest {
    @Test
    public void contentSetOnAShownItemKeepsItsCheckedFlag() {
        BulletElement item = new BulletElement(NoteElement.Type.Bullet, "0buy milk");
        // getView is called first, so setContent runs against a shown item and not only against
        // the stored string.
        item.getView(RuntimeEnvironment.getApplication());

        item.setContent("1buy milk");
        assertEquals("1buy milk", item.getContent().toString());

        item.setContent("0buy bread");
        assertEquals("0buy bread", item.getContent().toString());
    }

    @Test
    public void searchHighlightFitsATitleWithALongerLowercaseLetter() {
        BulletElement item = new BulletElement(NoteElement.Type.Bullet, "0\u0130stanbul milk");
        item.getView(RuntimeEnvironment.getApplication());

        item.addSpanForSpecifiedQuery(Collections.singletonList("milk"));
        Spanned title = (Spanned) item.getTitle();
        ForegroundColorSpan span = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        // In the title İstanbul milk, milk spans 9 to 13; in the lowercased copy it would start at
        // 10, so these positions show the span is placed by the original title's indices.
        assertEquals(9, title.getSpanStart(span));
        assertEquals(13, title.getSpanEnd(span));
    }
}
