/*
 * Checks that TabStringer reads a tab from comma-separated key:value pairs in any order and writes
 * it back as type, level, number.
 */
package com.hihonor.notepad.notes.richedit;

import static org.junit.Assert.assertEquals;

import com.hihonor.penkit.impl.note.richedit.htmlconvert.HnBaseHtmlConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabStringerTest {
    @Test
    public void tabIsWrittenAndReadBackWhateverTheKeyOrder() {
        // The pair without a colon is skipped, and the absent number reads as 0.
        HnBaseHtmlConverter.HnTab tab = TabStringer.toHnTab("level:2,bad,type:4");
        assertEquals(4, tab.getType());
        assertEquals(2, tab.getLevel());
        assertEquals(0, tab.getNumber());

        TabStringer out = new TabStringer();
        out.write(new HnBaseHtmlConverter.HnTab(2, 3, 7));
        assertEquals("type:2,level:3,number:7", out.toString());
        HnBaseHtmlConverter.HnTab back = TabStringer.toHnTab(out.toString());
        assertEquals(7, back.getNumber());
    }
}
