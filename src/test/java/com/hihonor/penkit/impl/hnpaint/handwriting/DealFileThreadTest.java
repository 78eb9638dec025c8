/*
 * Writes strokes with DealFileThread and reads them back with EmptyPenEngine.loadEntFile. Starting
 * at index 1, the writer is expected to leave out the first stroke and the non-paint stroke. The
 * marker (type 2) and pen (type 1) strokes remain, and their points, colours and adjusted widths
 * are checked.
 */
package com.hihonor.penkit.impl.hnpaint.handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.penkit.impl.hnpaint.paint.EmptyPenEngine;
import com.hihonor.penkit.impl.hnpaint.stroke.HnGraffitiControllerPoint;
import com.hihonor.penkit.impl.hnpaint.temporary.PaintInfo;
import com.hihonor.penkit.impl.hnpaint.temporary.PaintState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DealFileThreadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a StrokeAction from x,y pairs and gives every point the same width. paint false marks
     * the stroke the test expects to be dropped, and PaintInfo always gets 3.0 as its third
     * argument.
     */
    private static StrokeAction stroke(boolean paint, int type, int color, float width, float... xy) {
        ArrayList<HnGraffitiControllerPoint> points = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            HnGraffitiControllerPoint point = new HnGraffitiControllerPoint(xy[i], xy[i + 1]);
            point.width = width;
            points.add(point);
        }
        return new StrokeAction(paint, null, false, new PaintState(points, new PaintInfo(type, color, 3.0f)));
    }

    @Test
    public void writtenStrokesLoadBackFromTheBeginIndexSkippingErasers() {
        File file = new File(folder.getRoot(), "note_1080_1920_1.draw");
        ArrayList<StrokeAction> strokes = new ArrayList<>();
        strokes.add(stroke(true, 0, 0xFF000000, 5f, 1f, 2f));
        strokes.add(stroke(true, 2, 0xFF3F56EA, 10f, 10f, 20f, 30f, 40f));
        strokes.add(stroke(false, 0, 0xFF000000, 5f, 7f, 7f));
        strokes.add(stroke(true, 1, 0xFFFA2A2D, 2f, 100f, 110f));

        // Begin index 1 drops stroke 0. Of the remaining three strokes, the one with paint false
        // is expected to be left out, which leaves two.
        assertTrue(new DealFileThread(file, strokes, 1).call());
        ArrayList<StrokeAction> loaded = new EmptyPenEngine(RuntimeEnvironment.getApplication())
            .loadEntFile(file.getPath());

        assertEquals(2, loaded.size());
        // The marker stroke was written with width 10, and 10 / 2.5 gives the 4 checked below.
        PaintState marker = loaded.get(0).getPointPath();
        assertEquals(2, marker.mPointList.size());
        assertEquals(30f, marker.mPointList.get(1).x, 0.001f);
        assertEquals(40f, marker.mPointList.get(1).y, 0.001f);
        // type 2 widths are stored divided by 2.5
        assertEquals(4f, marker.mPointList.get(0).width, 0.001f);
        assertEquals(0xFF3F56EA, marker.getPaintInfo().mColor);
        // The pen stroke was written with width 2, which is below 3, so it is expected back as 3.
        PaintState pen = loaded.get(1).getPointPath();
        assertEquals(110f, pen.mPointList.get(0).y, 0.001f);
        // type 1 widths are raised to at least 3
        assertEquals(3f, pen.mPointList.get(0).width, 0.001f);
        assertEquals(0xFFFA2A2D, pen.getPaintInfo().mColor);
    }
}
