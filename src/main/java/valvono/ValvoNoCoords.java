/*
 * Four corner points of a quadrilateral, mapped to Gson keys. They can be built from points, from
 * an eight-float array, as all-zero corners, or by sharing another instance's points. The array is
 * read in the order top-left, top-right, bottom-right, bottom-left, each as x then y.
 */
package valvono;

import android.graphics.PointF;

import app.vision.log.VisionLog;

import com.google.gson.annotations.SerializedName;

public class ValvoNoCoords
{
    @SerializedName("top_left")
    private PointF topLeft;
    @SerializedName("top_right")
    private PointF topRight;
    @SerializedName("bottom_left")
    private PointF bottomLeft;
    @SerializedName("bottom_right")
    private PointF bottomRight;

    /**
     * Positions in the float array; bottom-right comes before bottom-left, which differs from the
     * constructor's argument order.
     */
    private enum CornerIndex
    {
        TOP_LEFT_X(0),
        TOP_LEFT_Y(1),
        TOP_RIGHT_X(2),
        TOP_RIGHT_Y(3),
        BOTTOM_RIGHT_X(4),
        BOTTOM_RIGHT_Y(5),
        BOTTOM_LEFT_X(6),
        BOTTOM_LEFT_Y(7);

        private final int mCornerIndex;

        CornerIndex(int index)
        {
            this.mCornerIndex = index;
        }

        public int getCornerIndex()
        {
            return this.mCornerIndex;
        }
    }

    public ValvoNoCoords(PointF topLeft, PointF topRight, PointF bottomLeft, PointF bottomRight)
    {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    /**
     * Needs at least eight values; a shorter array throws ArrayIndexOutOfBoundsException, and any
     * extra values are ignored. Example: {0,0, 10,0, 10,20, 0,20} gives top-left (0,0), top-right
     * (10,0), bottom-right (10,20) and bottom-left (0,20).
     */
    public static ValvoNoCoords fromFloats(float[] coords)
    {
        PointF topLeft = new PointF(coords[CornerIndex.TOP_LEFT_X.getCornerIndex()],
                coords[CornerIndex.TOP_LEFT_Y.getCornerIndex()]);

        PointF topRight = new PointF(coords[CornerIndex.TOP_RIGHT_X.getCornerIndex()],
                coords[CornerIndex.TOP_RIGHT_Y.getCornerIndex()]);

        PointF bottomLeft = new PointF(coords[CornerIndex.BOTTOM_LEFT_X.getCornerIndex()],
                coords[CornerIndex.BOTTOM_LEFT_Y.getCornerIndex()]);

        PointF bottomRight = new PointF(coords[CornerIndex.BOTTOM_RIGHT_X.getCornerIndex()],
                coords[CornerIndex.BOTTOM_RIGHT_Y.getCornerIndex()]);

        return new ValvoNoCoords(topLeft, topRight, bottomLeft, bottomRight);
    }

    public PointF getBottomLeft()
    {
        return this.bottomLeft;
    }

    public PointF getBottomRight()
    {
        return this.bottomRight;
    }

    public PointF getTopLeft()
    {
        return this.topLeft;
    }

    public PointF getTopRight()
    {
        return this.topRight;
    }

    public void setValvoNoCoords(ValvoNoCoords newResult)
    {
        // Null input is logged and leaves the corners unchanged; otherwise the other instance's
        // PointF objects are shared, so later edits to those points show in both.
        if (null == newResult)
        {
            VisionLog.error("ValvoNoCoords", "valvoNoCoords is null");
            return;
        }
        this.topLeft = newResult.getTopLeft();
        this.topRight = newResult.getTopRight();
        this.bottomLeft = newResult.getBottomLeft();
        this.bottomRight = newResult.getBottomRight();
    }

    public ValvoNoCoords()
    {
        // Each corner gets its own PointF so the corners can be changed independently.
        this.topLeft = new PointF(0, 0);
        this.topRight = new PointF(0, 0);
        this.bottomLeft = new PointF(0, 0);
        this.bottomRight = new PointF(0, 0);
    }

    public ValvoNoCoords(ValvoNoCoords newCoords)
    {
        // For null input the error is logged and all four corners stay null, unlike with the
        // no-argument constructor.
        if (null == newCoords)
        {
            VisionLog.error("ValvoNoCoords", "input valvoNoCoords is null");
            return;
        }
        this.topLeft = newCoords.topLeft;
        this.topRight = newCoords.topRight;
        this.bottomLeft = newCoords.bottomLeft;
        this.bottomRight = newCoords.bottomRight;
    }
}
