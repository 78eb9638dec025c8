/*
 * Writes graffiti files in the layout the parser reads and checks which strokes and points come
 * back. DataOutputStream writes every int and float big-endian. One test checks that a type 4
 * stroke lying over a type 0 stroke is dropped while a distant type 4 stroke stays. The other
 * checks two things: flag 2 rescales pressure, and a file with a different magic gives an empty
 * list.
 */
package com.hihonor.notepad.handwriting.recognization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent.PointerCoords;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GraffitiStrokeParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes a new-format file: magic, flag, stroke count, spare int, column-major table, floats. */
    private File graffiti(int flag, int[] starts, int[] types, float[] data) throws IOException {
        // The layout has a zero column holding one int per stroke. So the starts, the zeros and
        // the types each take starts.length ints, and types must be that long for the table to
        // line up.
        File file = folder.newFile();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write("HWGRAFFI".getBytes(StandardCharsets.UTF_8));
            out.writeInt(flag);
            out.writeInt(starts.length);
            out.writeInt(0);
            for (int start : starts) {
                out.writeInt(start);
            }
            for (int i = 0; i < starts.length; i++) {
                out.writeInt(0);
            }
            for (int type : types) {
                out.writeInt(type);
            }
            for (float value : data) {
                out.writeFloat(value);
            }
        }
        return file;
    }

    @Test
    public void keepsWritingAndOnlyTheMarksThatDoNotCoverIt() throws IOException {
        // Each stroke is seven floats: a leading value, then two x, y, pressure points. The third
        // stroke repeats the first one's points, and the second lies apart at 100 to 110.
        float[] data = {
            1f, 10f, 10f, 0.5f, 20f, 20f, 0.5f,
            1f, 100f, 100f, 1f, 110f, 110f, 1f,
            1f, 10f, 10f, 1f, 20f, 20f, 1f};
        // The starts 0, 7 and 14 index into the float data. Stroke 0 has type 0 and the other two
        // have type 4.
        File file = graffiti(0, new int[] {0, 7, 14}, new int[] {0, 4, 4}, data);

        List<List<PointerCoords>> strokes =
            new GraffitiStrokeParser(RuntimeEnvironment.getApplication()).parseStrokes(file.getPath());

        // Only the type 4 stroke covering the type 0 one is dropped. The type 0 stroke and the
        // distant type 4 stroke remain, in file order.
        assertEquals(2, strokes.size());
        assertEquals(2, strokes.get(0).size());
        assertEquals(10f, strokes.get(0).get(0).x, 0f);
        assertEquals(0.5f, strokes.get(0).get(0).pressure, 0f);
        assertEquals(100f, strokes.get(1).get(0).x, 0f);
    }

    @Test
    public void editedFilesScalePressureAndUnknownFilesGiveNothing() throws IOException {
        // With flag 2, the raw pressures 2 and 8 must read back as 0.5 and 1.
        File edited = graffiti(2, new int[] {0}, new int[] {0}, new float[] {4f, 1f, 1f, 2f, 2f, 2f, 8f});
        List<List<PointerCoords>> strokes =
            new GraffitiStrokeParser(RuntimeEnvironment.getApplication()).parseStrokes(edited.getPath());
        assertEquals(0.5f, strokes.get(0).get(0).pressure, 0f);
        assertEquals(1f, strokes.get(0).get(1).pressure, 0f);

        File other = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(other)) {
            // Twelve bytes with a different magic, shorter than the 20-byte header, must give an
            // empty list rather than an error.
            out.write("NOTGRAFF0000".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(new GraffitiStrokeParser(RuntimeEnvironment.getApplication())
            .parseStrokes(other.getPath()).isEmpty());
    }
}
