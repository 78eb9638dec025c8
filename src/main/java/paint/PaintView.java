/*
 * Contract for a drawing surface. It supplies its own View and builds tool, panel, brush and
 * seek-bar views from layout attributes. It also declares undo and redo with their availability
 * checks, clearing, saving and loading by full path, change and empty queries, and listener
 * registration.
 */
package paint;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public interface PaintView {

    View getView();

    View initToolBox();

    View createPanelView(AttributeSet attrs);

    View createToolView(AttributeSet attrs, int defStyleAttr);

    View createBrushView(AttributeSet attrs, int defStyleAttr);

    View createSeekBar(AttributeSet attr);

    void setEnabled(boolean b);

    void setMode(int mode);

    void undo();

    void redo();

    boolean canUndo();

    boolean canRedo();

    void clear();

    boolean save(String fullPath);

    /**
     * Loading comes in two overloads: one takes a full path and one takes no arguments.
     */
    boolean load(String fullPath);

    boolean load();

    boolean isChanged();

    boolean isEmpty();

    void release();

    void setActionMode(int modeAction);

    void getThumbnail(Bitmap thumb, RectF mTempRect);

    void setSupportFinger(boolean supported);

    Rect getContentRange();

    Rect getVisibleRange();

    void drawStroke(int x, int y, int nPoints);

    void setStrokeWidth(float strokeWidth);

    void setEditable(boolean b);

    void setPaintViewListener(PaintViewListener listener);

    void setDoubleClickListener(DoubleClickListener listener);
}
