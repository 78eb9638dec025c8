/*
 * Declares two operations: drawing dash points onto a canvas using two page tops and a point
 * radius, and setting the points up from a context.
 */
package ui.graffiti;

import android.content.Context;
import android.graphics.Canvas;

import java.util.concurrent.CopyOnWriteArrayList;

public interface DashDrawer {

    void drawDashPoints(Canvas canvas, int firstPageTop, int secondPageTop, int pointRadius,
                        CopyOnWriteArrayList dashPoints);

    void initDashPoint(Context context);
}
