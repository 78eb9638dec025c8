/*
 * Extends a short stroke ending by appending one point to the caller's list and returning it. The
 * last step must be at most 10 units long, since its square is compared against 100. The method
 * walks back to the nearest earlier point that differs from the last point by more than 0.01 in x
 * or y. It then places the new point 10 units beyond the last point, along the line through those
 * two points. It returns null for fewer than two points, for a longer last step, or when every
 * earlier point coincides with the last one.
 */
package com.hihonor.penkit.impl.hnpaint.handwriting;

import com.hihonor.penkit.impl.hnpaint.stroke.HnGraffitiControllerPoint;

import java.util.List;

/**
 * Generates a tail point that extends the end of a stroke.
 *
 */

public class StrokeOptimizer {
    /**
     * A squared length, compared against getSquareDisToAnotherPoint; the tail is 10 units long.
     */
    public static final double TAIL_SQUARE_DISTANCE = 100.0;
    private static final double SMALL_FLOAT = 0.01;

    public HnGraffitiControllerPoint generateTailPoint(List<HnGraffitiControllerPoint> controlPointList) {
        if (controlPointList == null || controlPointList.size() < 2) {
            return null;
        }

        HnGraffitiControllerPoint lastPoint = controlPointList.get(controlPointList.size() - 1);
        int index = controlPointList.size() - 2;
        if (index < 0|| index >= controlPointList.size()) {
            return null;
        }

        HnGraffitiControllerPoint tempPoint = controlPointList.get(index);
        // Only the final step is checked against the limit, though the direction may come from an
        // earlier point.
        if (lastPoint.getSquareDisToAnotherPoint(tempPoint) > TAIL_SQUARE_DISTANCE) {
            return null;
        }

        double xDiff = 0.0;
        double yDiff = 0.0;
        // If no earlier point differs, the loop ends with both diffs at most 0.01 and the method
        // returns null.
        for (; index >= 0; index--) {
            tempPoint = controlPointList.get(index);

            xDiff = Math.abs(lastPoint.x - tempPoint.x);
            yDiff = Math.abs(lastPoint.y - tempPoint.y);

            if (xDiff > SMALL_FLOAT || yDiff > SMALL_FLOAT) {
                break;
            }
        }

        // Worked example: last (10,0), earlier (7,4) gives squareAB 25 and x offset sqrt(100*9/25)
        // = 6. That makes x 16 and y = (-4/3)*6 = -8, so (16,-8) lies 10 units on.
        if (xDiff > SMALL_FLOAT) {
            double ydiff = (lastPoint.y - tempPoint.y);
            double xdiff = (lastPoint.x - tempPoint.x);
            double squareAB = lastPoint.getSquareDisToAnotherPoint(tempPoint);
            double x = Math.sqrt(TAIL_SQUARE_DISTANCE * (lastPoint.x - tempPoint.x) * (lastPoint
                .x - tempPoint.x) / (squareAB));
            x = (lastPoint.x > tempPoint.x) ? (lastPoint.x + x) : (lastPoint.x - x);
            double y = (ydiff / xdiff) * (x - lastPoint.x) + lastPoint.y;
            HnGraffitiControllerPoint addPoint = new HnGraffitiControllerPoint((float) x, (float) y);
            controlPointList.add(addPoint);

            return addPoint;
        }

        // Reached when x barely changes, so the method solves along y instead; xdiff/ydiff stays
        // small and ydiff is non-zero.
        if (yDiff > SMALL_FLOAT) {
            double ydiff = (lastPoint.y - tempPoint.y);
            double xdiff = (lastPoint.x - tempPoint. x);
            double squareAB = lastPoint.getSquareDisToAnotherPoint(tempPoint);
            double y = Math.sqrt(TAIL_SQUARE_DISTANCE * (lastPoint.y - tempPoint.y) * (lastPoint.y
                - tempPoint.y) / (squareAB));
            y = (lastPoint.y > tempPoint.y) ? (lastPoint.y + y) : (lastPoint.y - y);
            double x = (xdiff / ydiff) * (y - lastPoint.y) + lastPoint.x;
            HnGraffitiControllerPoint addPoint = new HnGraffitiControllerPoint((float) x, (float) y);
            controlPointList.add(addPoint);

            return addPoint;
        }
        return null;
    }

}
