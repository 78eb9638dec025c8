/*
 * Tests Paragraph on rows built from fixed-size word boxes. Rows join a paragraph until a large
 * vertical gap or a row that follows a short last line, and the joined rows set the paragraph's
 * range. An erase stroke over words yields their delete ranges and shifts for the words after them
 * in the row. Counts and shifts reflect only the latest calcIntersection call. Native graphics
 * mode makes Robolectric compute real Path geometry for the strokes.
 */
package com.hihonor.featurelayer.sharedfeature.note.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParagraphTest {
    private static HnBoundingBox box(float left, float top, float width, float height) {
        HnBoundingBox box = new HnBoundingBox();
        box.setLeftTopX(left);
        box.setLeftTopY(top);
        box.setWidth(width);
        box.setHeight(height);
        return box;
    }

    /** A row of count 50-wide characters "a", "b", ... starting at left, 10 apart. */
    private static Row row(float left, float top, int count) {
        List<HnWord> words = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            HnWord word = new HnWord();
            word.setLabel(String.valueOf((char) ('a' + i)));
            // Word i spans left + 60i to left + 60i + 50, so with left 0 the third word c spans
            // 120 to 170.
            word.setBoundingBox(box(left + i * 60, top, 50, 40));
            word.setWordSpace(10);
            words.add(word);
        }
        Row row = new Row();
        row.setLabel("");
        // The row box ends at the last word's right edge: for 5 words, 5 * 60 - 10 = 290 = 4 * 60
        // + 50.
        row.setBoundingBox(box(left, top, count * 60 - 10, 40));
        row.setWords(words);
        return row;
    }

    @Test
    public void rowsJoinUntilAGapOrAShortLastLine() {
        Paragraph paragraph = new Paragraph(row(0, 0, 5));
        // This row starts at 50, only 10 below the first row's bottom at 40, so it joins.
        assertTrue(paragraph.addRow(row(0, 50, 5)));
        assertFalse("a gap of more than a row height starts a new paragraph",
                paragraph.addRow(row(0, 200, 5)));

        // The rejected row at 200 was not added, so this row at 100 follows the row at 50 with the
        // same 10 gap.
        assertTrue("a row two characters short is taken as the last line", paragraph.addRow(row(0, 100, 2)));
        // The row at 150 is refused although it sits only 10 below, because the short row before
        // it closed the paragraph.
        assertFalse(paragraph.addRow(row(0, 150, 5)));
        // Only the accepted rows count: the width is 290 from the 5-word rows, and the bottom is
        // 140 from the short row at 100 with height 40.
        assertEquals(new RectF(0, 0, 290, 140), paragraph.getParagraphRange());
    }

    @Test
    public void strokeOverAWordDeletesItAndPullsTheRestOfTheRowLeft() {
        Paragraph paragraph = new Paragraph(row(0, 0, 4));
        Path stroke = new Path();
        // The stroke spans x 65 to 105, inside word b at 60 to 110 and clear of a (0 to 50) and c
        // (120 to 170).
        stroke.addRect(new RectF(65, 5, 105, 35), Path.Direction.CW);

        paragraph.calcIntersection(stroke, 1f);

        assertTrue(paragraph.geHavePathIntersecting());
        assertEquals(1, paragraph.getDeleteCount());
        // The delete range is b's whole box, not the part the stroke covers.
        assertEquals(new RectF(60, 0, 110, 40), paragraph.getDeleteRangeList().get(0));
        List<OffsetBean> offsets = paragraph.getOffsetBeans();
        assertEquals(2, offsets.size());
        // c and d each move left by one word pitch, 50 width + 10 space = 60, to close b's gap.
        assertEquals(new RectF(120, 0, 170, 40), offsets.get(0).range);
        assertEquals(-60f, offsets.get(0).offsetX, 0.01f);
        assertEquals(-60f, offsets.get(1).offsetX, 0.01f);
    }

    @Test
    public void aSecondEraseReportsOnlyItsOwnCountAndOffsets() {
        Paragraph paragraph = new Paragraph(row(0, 0, 4));
        Path stroke = new Path();
        // Spanning x 65 to 165, this stroke touches both b and c.
        stroke.addRect(new RectF(65, 5, 165, 35), Path.Direction.CW);
        paragraph.calcIntersection(stroke, 1f);
        paragraph.calcIntersection(stroke, 1f);
        // The repeated call with the same stroke reports 2, not 4, so the count does not add up
        // across calls.
        assertEquals(2, paragraph.getDeleteCount());

        Path miss = new Path();
        miss.addRect(new RectF(0, 100, 50, 140), Path.Direction.CW);
        // This rect lies below the row, which ends at y 40, so it touches no word.
        paragraph.calcIntersection(miss, 1f);

        assertEquals(0, paragraph.getDeleteCount());
        assertTrue(paragraph.getOffsetBeans().isEmpty());
    }
}
