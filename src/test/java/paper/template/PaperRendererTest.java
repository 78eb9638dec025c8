/*
 * Renders paper templates into bitmaps and onto a canvas with native graphics and checks the
 * output. A grid page must come out upright for portrait and landscape rotations, with line pixels
 * on a mostly background page. A dark staff page keeps its brightest red channel at or below that
 * of the dark line colour. A page with zero size falls back to a fixed full-page size, and a
 * reading page must restore the canvas save count.
 */
package paper.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Surface;

import com.hihonor.notepad.R;
import com.hihonor.notes.writenote.PageParamsExpanded;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaperRendererTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * direction takes a Surface rotation constant, and width and height are the page size handed
     * to the renderer.
     */
    private static PageParamsExpanded page(int direction, int width, int height) {
        PageParamsExpanded params = new PageParamsExpanded();
        params.setDirection(direction);
        params.setWidth(width);
        params.setHeight(height);
        return params;
    }

    /**
     * Counts pixels exactly equal to a packed ARGB colour, scanning every row and column.
     * Anti-aliased pixels that differ even slightly are not counted.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void aGridPageIsRenderedUprightWithItsLinesOnTheBackground() {
        // Rotation 0 with 300 by 200 must give a bitmap taller than it is wide. Rotation 90 with
        // 200 by 300 must give one wider than it is tall. Orientation therefore follows the
        // rotation, not the width and height passed in.
        Bitmap portrait = new GridTemplate(context).renderBitmap(page(Surface.ROTATION_0, 300, 200), Color.WHITE);
        assertTrue(portrait.getHeight() > portrait.getWidth());
        Bitmap landscape = new GridTemplate(context).renderBitmap(page(Surface.ROTATION_90, 200, 300), Color.WHITE);
        assertTrue(landscape.getWidth() > landscape.getHeight());

        int line = context.getColor(R.color.paper_bg_line);
        assertTrue(count(portrait, line) > 0);
        // Line pixels must exist but be outnumbered by pure white background pixels.
        assertTrue(count(portrait, Color.WHITE) > count(portrait, line));
    }

    @Test
    public void aDarkStaffPageDrawsItsLinesInTheDarkLineColour() {
        LinedPaper staff = new LinedPaper(context);
        staff.setDarkMode(true);
        Bitmap bitmap = staff.renderBitmap(page(Surface.ROTATION_0, 300, 600), Color.BLACK);
        // the lines, drawn over the black page, are lit no brighter than the dark line colour
        int brightest = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Only the red channel is measured, and it is compared with the red channel of the
                // dark line colour. A maximum above zero also shows that something was drawn on
                // the black page.
                brightest = Math.max(brightest, Color.red(bitmap.getPixel(x, y)));
            }
        }
        assertTrue(brightest > 0 && brightest <= Color.red(context.getColor(R.color.dark_paper_bg_line)));
    }

    @Test
    public void aPageWithoutASizeFallsBackToTheFullPage() {
        // With width and height of zero, the blank template renders at 2974 by 4207 pixels.
        Bitmap bitmap = new BlankPaperTemplate(context).renderBitmap(page(Surface.ROTATION_0, 0, 0), Color.WHITE);
        assertEquals(2974, bitmap.getWidth());
        assertEquals(4207, bitmap.getHeight());
    }

    @Test
    public void aReadingNotesPageLeavesTheCanvasAsItFoundIt() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        int saveCount = canvas.getSaveCount();
        // draw must pair every canvas save with a restore, so the save count after drawing equals
        // the count before it.
        new ReadWritePaper(context).draw(canvas, 300, 400);
        assertEquals(saveCount, canvas.getSaveCount());
    }
}
