/*
 * Round-trips strokes through EmptyPenEngine.saveEntFile and loadEntFile in a temporary folder.
 * The first test checks that point counts, coordinates and colours survive for two type 1 strokes.
 * The second test saves a stroke with null PaintInfo ahead of a normal one. It expects only the
 * normal stroke back, with its own points and colour intact rather than shifted.
 */
package com.hihonor.penkit.impl.hnpaint.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.penkit.impl.hnpaint.handwriting.StrokeAction;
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
public class EmptyPenEngineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each point gets pressure 0.5 and a timestamp of 1000 plus its index into xy, so timestamps
     * step by 2: 1000, 1002, 1004. Every stroke is type 1 with 3.0 as PaintInfo's third argument.
     */
    private static StrokeAction stroke(int color, float... xy) {
        ArrayList<HnGraffitiControllerPoint> points = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            HnGraffitiControllerPoint point = new HnGraffitiControllerPoint(xy[i], xy[i + 1]);
            point.pressure = 0.5f;
            point.timeStamp = 1000L + i;
            points.add(point);
        }
        return new StrokeAction(true, null, false, new PaintState(points, new PaintInfo(1, color, 3.0f)));
    }

    @Test
    public void savedStrokesLoadBackWithTheirPointsAndColour() {
        File file = new File(folder.getRoot(), "note_1080_1920_ent.draw");
        ArrayList<StrokeAction> strokes = new ArrayList<>();
        strokes.add(stroke(0xFF3F56EA, 10f, 20f, 30f, 40f, 50f, 60f));
        strokes.add(stroke(0xFFFA2A2D, 100f, 110f, 120f, 130f));
        EmptyPenEngine engine = new EmptyPenEngine(RuntimeEnvironment.getApplication());

        // saveEntFile must report success before the same engine loads the same path.
        assertTrue(engine.saveEntFile(file.getPath(), strokes));
        ArrayList<StrokeAction> loaded = engine.loadEntFile(file.getPath());

        assertEquals(2, loaded.size());
        PaintState first = loaded.get(0).getPointPath();
        // Six floats gave three points, so the second point is (30, 40).
        assertEquals(3, first.mPointList.size());
        assertEquals(30f, first.mPointList.get(1).x, 0.001f);
        assertEquals(40f, first.mPointList.get(1).y, 0.001f);
        assertEquals(0xFF3F56EA, first.getPaintInfo().mColor);
        PaintState second = loaded.get(1).getPointPath();
        // The second stroke's points were (100, 110) and (120, 130).
        assertEquals(130f, second.mPointList.get(1).y, 0.001f);
        assertEquals(0xFFFA2A2D, second.getPaintInfo().mColor);
    }

    @Test
    public void aStrokeWithoutPaintInfoDoesNotShiftTheStrokesSavedAfterIt() {
        File file = new File(folder.getRoot(), "note_1080_1920_ent.draw");
        ArrayList<HnGraffitiControllerPoint> noInfoPoints = new ArrayList<>();
        noInfoPoints.add(new HnGraffitiControllerPoint(1f, 2f));
        noInfoPoints.add(new HnGraffitiControllerPoint(3f, 4f));
        ArrayList<StrokeAction> strokes = new ArrayList<>();
        // This stroke's PaintState has null PaintInfo, and the test expects the stroke to be
        // absent after loading.
        strokes.add(new StrokeAction(true, null, false, new PaintState(noInfoPoints, null)));
        strokes.add(stroke(0xFFFA2A2D, 100f, 110f, 120f, 130f));
        EmptyPenEngine engine = new EmptyPenEngine(RuntimeEnvironment.getApplication());

        assertTrue(engine.saveEntFile(file.getPath(), strokes));
        ArrayList<StrokeAction> loaded = engine.loadEntFile(file.getPath());

        // Only the red stroke should come back. Its two points and colour must match what was
        // saved for it, which shows the dropped stroke did not displace its data.
        assertEquals(1, loaded.size());
        PaintState stroke = loaded.get(0).getPointPath();
        assertEquals(2, stroke.mPointList.size());
        assertEquals(120f, stroke.mPointList.get(1).x, 0.001f);
        assertEquals(130f, stroke.mPointList.get(1).y, 0.001f);
        assertEquals(0xFFFA2A2D, stroke.getPaintInfo().mColor);
    }
}
