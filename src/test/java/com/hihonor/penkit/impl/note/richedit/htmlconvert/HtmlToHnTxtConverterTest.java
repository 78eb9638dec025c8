/*
 * Converts HTML built from typed element tags into one string. Each element becomes its type, a
 * pipe and its text, and a fixed separator joins the segments. The test also checks that
 * getAttList collects the text of each Attachment element, here "pic.png".
 */
package com.hihonor.penkit.impl.note.richedit.htmlconvert;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlToHnTxtConverterTest {
    @Test
    public void elementsBecomeTypedSegmentsAndAttachmentNamesAreListed() {
        HtmlToHnTxtConverter converter = new HtmlToHnTxtConverter();
        String text = converter.convert("<html><element type=\"Text\">hi</element>"
                + "<element type=\"Attachment\">pic.png</element></html>").toString();

        assertEquals("Text|hi<>><><<<Attachment|pic.png", text);
        assertEquals(java.util.List.of("pic.png"), converter.getAttList());
    }
}
