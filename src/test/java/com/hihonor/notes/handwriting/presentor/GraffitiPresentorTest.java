/*
 * Checks that GraffitiPresentor keeps a page's width and height across save and load. The save
 * helper writes an empty 300x500 page into the app's files directory. One test reads the two ints
 * straight from the file's header with DataInputStream. The other loads the file through a fresh
 * presentor and waits for isRenderFinished before reading pageWidth and pageHeight.
 */
package com.hihonor.notes.handwriting.presentor;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.notes.handwriting.views.HandWritingLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class GraffitiPresentorTest {
    @Test
    public void aSavedPageKeepsItsWidthAndHeight() throws Exception {
        File file = save();
        // the header: 12 tag bytes, its size, the version and the save time, then width and height
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The bytes before width and height total 28: the 12 tag bytes plus 16 for the size,
            // version and save time. DataInputStream then reads each int big-endian.
            in.skipBytes(28);
            assertEquals(300, in.readInt());
            assertEquals(500, in.readInt());
        }
    }

    @Test
    public void aLoadedPageTakesItsWidthAndHeightFromTheFile() throws Exception {
        File file = save();
        GraffitiPresentor loader = new GraffitiPresentor();
        // A view is set before the file. The load is awaited by polling isRenderFinished through
        // waitFor.
        loader.setGraffitiView(new HandWritingLayout<>(RuntimeEnvironment.getApplication()));
        loader.setGraffitiFile(file.getPath());
        waitFor(loader::isRenderFinished);
        assertEquals(300, loader.pageWidth);
        assertEquals(500, loader.pageHeight);
    }

    /** A page 300 wide and 500 high, saved with no strokes. */
    private static File save() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "u_300_500_1.ent");
        GraffitiPresentor saver = new GraffitiPresentor();
        saver.setGraffitiView(new HandWritingLayout<>(RuntimeEnvironment.getApplication()));
        // The size is set directly on the fields before saving, and saveGraffiti must report
        // success with true.
        saver.pageWidth = 300;
        saver.pageHeight = 500;
        assertTrue(saver.saveGraffiti(file.getPath()));
        return file;
    }
}
