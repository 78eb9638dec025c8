/*
 * Drawable area contract that reports its bounds and renders onto a canvas at a position.
 */
package app.engine;

import app.canvas.Canvas2;
import app.geometry.Bounds;

public interface Region2 {
    Bounds getBounds();
    void render(Canvas2 canvas, int x, int y);
}
