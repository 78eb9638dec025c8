package com.hihonor.android.notepad.scandocument.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.android.notepad.scandocument.util.DocUtil;
import com.hihonor.notepad.R;

/**
 * Image view that lets the user drag a quadrilateral crop area and its corner points.
 */
public class DragRectView extends ImageView {
    /**
     * Tag for AppLogger calls from this view.
     */
    private static final String TAG = "DragRectView";

    private Bitmap cutPointBitmap;// 点的图像
    /**
     * Horizontal margin that points may not cross; set by setOffset, zero until then.
     */
    private int mOffsetX;
    private int offsetY;
    /**
     * Called with the live points array itself, not a copy, after every change.
     */
    private OnLocationChangedListener locationListener;// 回调当前点的位置
    // the touch radius
    private int touchRadius;
    // this is data of points
    private int[] points;
    // touch mode 0:none, 1:move the whole quadrilateral, 2:drag a point, 3:dragged point makes it non-convex
    private int mTouchMode = 0;
    private float downX;
    private float downY;
    private Paint mPaint;
    // pointNumber
    // 0:topLeft, 1:topRight, 2:bottomRight, 3:bottomLeft, 4:default
    private int activePoint = 4;

    /**
     * All constructors end in initDatas, so the paint, points array and marker bitmap exist before
     * the first draw.
     */
    public DragRectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDatas(context);
    }

    public DragRectView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initDatas(context);
    }

    public DragRectView(Context context) {
        super(context, null, 0);
        initDatas(context);
    }

    /**
     * call back function
     */
    public interface OnLocationChangedListener {
        void onLocationChanged(int[] points);
    }

    private void initDatas(Context context) {
        if (context == null) {
            return;
        }
        // implement and initial
        mPaint = new Paint();
        // Eight ints as x,y pairs in the order topLeft, topRight, bottomRight, bottomLeft; all
        // zero until setPoints is called.
        points = new int[8];
        mPaint.setAntiAlias(true); // antialiasing
        mPaint.setDither(true);
        mPaint.setColor(DeviceUtils.getThemeColor(getContext(), android.R.attr.colorAccent));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(DocUtil.a(1.5f, context));
        mPaint.setShadowLayer(5, 0, 0, 0x40000000);
        cutPointBitmap = DeviceUtils.decodeResource(context.getResources(), R.drawable.cut_point);
        // A point can be grabbed only when the touch falls within this radius of it.
        touchRadius = DocUtil.a(40f, context);
    }

    /**
     * touch event when move the points
     *
     * @param xTouch float x location
     * @param yTouch float y location
     */
    private void updatePoint(float xTouch, float yTouch) {
        // The left and right tests both use mOffsetX, so a dragged point cannot enter either margin.
        if (xTouch < mOffsetX || xTouch > getWidth() - mOffsetX
            || yTouch < offsetY || yTouch > getHeight() - offsetY) {
            return;// when out of bound, do not update the point
        }
        switch (activePoint) {
            case 0:
                // topLeft
                points[0] = (int) xTouch;
                points[1] = (int) yTouch;
                break;
            case 1:
                // topRight
                points[2] = (int) xTouch;
                points[3] = (int) yTouch;
                break;
            case 2:
                // bottomRight
                points[4] = (int) xTouch;
                points[5] = (int) yTouch;
                break;
            case 3:
                // bottomLeft
                points[6] = (int) xTouch;
                points[7] = (int) yTouch;
                break;
            default:
                break;
        }
        // The listener fires even when activePoint is 4 and nothing moved.
        if (locationListener != null) {
            locationListener.onLocationChanged(points);
        }
    }

    /**
     * Set the offset of boundary
     *
     * @param offsetx x offset
     * @param offsety y offset
     */
    public void setOffset(int offsetx, int offsety) {
        mOffsetX = offsetx;
        offsetY = offsety;
    }

    /**
     * Set the quadrilateral points
     *
     * @param pointsData Nullable, when unavailable and restDefault is set, reset points with default (border of image)
     * @param restDefault will reset when points Unavailable
     */
    public void setPoints(int[] pointsData, boolean restDefault) {
        // A valid array is cloned, so the caller's array and this view's state stay apart; this
        // branch does not notify the listener.
        if (pointsData != null && pointsData.length == 8) {
            points = pointsData.clone();
        } else if (restDefault) {
            // default to the whole view inside the offsets
            points = new int[]{mOffsetX, offsetY, getWidth() - mOffsetX, offsetY,
                getWidth() - mOffsetX, getHeight() - offsetY, mOffsetX, getHeight() - offsetY};
            if (locationListener != null) {
                locationListener.onLocationChanged(points);
            }
        } else {
            AppLogger.debug(TAG, "normal brach, do nothing");
        }
        // Safe to call from any thread; the redraw is posted.
        postInvalidate();
    }

    /**
     * Draws the quadrilateral outline and a marker bitmap on each corner point.
     *
     * @param canvas draw the points
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reads the field once so a concurrent replacement of points by a move does not mix two
        // arrays in one frame.
        int[] pointsCopy = points;
        Path quadValues = new Path();
        quadValues.moveTo(pointsCopy[0], pointsCopy[1]);
        quadValues.lineTo(pointsCopy[2], pointsCopy[3]);
        quadValues.lineTo(pointsCopy[4], pointsCopy[5]);
        quadValues.lineTo(pointsCopy[6], pointsCopy[7]);
        quadValues.lineTo(pointsCopy[0], pointsCopy[1]);
        canvas.drawPath(quadValues, mPaint);
        int widthCutPoint = cutPointBitmap.getWidth();
        int heightCutPoint = cutPointBitmap.getHeight();
        int[] coordinate = pointsCopy;
        // Each marker is centred on its point, so a 40x40 bitmap is drawn from (x-20, y-20).
        canvas.drawBitmap(cutPointBitmap, coordinate[0] - widthCutPoint / 2f,
            coordinate[1] - heightCutPoint / 2f, null);
        canvas.drawBitmap(cutPointBitmap, coordinate[2] - widthCutPoint / 2f,
            coordinate[3] - heightCutPoint / 2f, null);
        canvas.drawBitmap(cutPointBitmap, coordinate[4] - widthCutPoint / 2f,
            coordinate[5] - heightCutPoint / 2f, null);
        canvas.drawBitmap(cutPointBitmap, coordinate[6] - widthCutPoint / 2f,
            coordinate[7] - heightCutPoint / 2f, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction, not getActionMasked, so pointer events with an index fall to default and
        // multi-touch is ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                float xTouch = downX;
                float yTouch = downY;
                // quadrilateral point list with float value
                PointF[] pointFArray = new PointF[4];
                for (int i = 0; i < pointFArray.length; i++) {
                    pointFArray[i] = new PointF();
                }
                // set coordinate
                pointFArray[0].set(points[0], points[1]);
                pointFArray[1].set(points[2], points[3]);
                pointFArray[2].set(points[4], points[5]);
                pointFArray[3].set(points[6], points[7]);

                // cross product of each edge with the touch point,
                // the touch is inside when all of them have the same sign
                int cross0 = (int) ((yTouch - pointFArray[0].y) * (pointFArray[1].x - pointFArray[0].x)
                    - (xTouch - pointFArray[0].x) * (pointFArray[1].y - pointFArray[0].y));
                int cross1 = (int) ((yTouch - pointFArray[1].y) * (pointFArray[2].x - pointFArray[1].x)
                    - (xTouch - pointFArray[1].x) * (pointFArray[2].y - pointFArray[1].y));
                int cross2 = (int) ((yTouch - pointFArray[2].y) * (pointFArray[3].x - pointFArray[2].x)
                    - (xTouch - pointFArray[2].x) * (pointFArray[3].y - pointFArray[2].y));
                int cross3 = (int) ((yTouch - pointFArray[3].y) * (pointFArray[0].x - pointFArray[3].x)
                    - (xTouch - pointFArray[3].x) * (pointFArray[0].y - pointFArray[3].y));
                // Same sign on all four edges works for either winding order, but only while the
                // quad is convex.
                boolean isInside = cross0 > 0 && cross1 > 0 && cross2 > 0 && cross3 > 0
                    || cross0 < 0 && cross1 < 0 && cross2 < 0 && cross3 < 0;
                if (isInside) {
                    // when (x,y) in quadilateral inside
                    mTouchMode = 1;
                } else {
                    // when (x,y) in quadilateral outside
                    // check to see if the point is in a point
                    // find the smallest index and distance of the point in the point list
                    PointF[] candyPoint = {
                        new PointF(points[0], points[1]),
                        new PointF(points[2], points[3]),
                        new PointF(points[4], points[5]),
                        new PointF(points[6], points[7]),
                    };
                    // default value meaning no active point
                    activePoint = 4;
                    // Starting at touchRadius means only points strictly closer than the radius
                    // can win.
                    int distance = touchRadius;
                    for (int i = 0; i < candyPoint.length; i++) {
                        int r = (int) Math.sqrt(Math.pow((int) xTouch - candyPoint[i].x, 2)
                            + Math.pow((int) yTouch - candyPoint[i].y, 2));
                        // r is truncated; a distance under 1 px becomes 0 and still grabs the point,
                        // while a distance at or beyond the radius is marked -1 and rejected.
                        r = r >= touchRadius ? -1 : r;
                        if (r >= 0 && r < distance) {
                            activePoint = i;
                            distance = r;
                        }
                    }
                    if (activePoint < 4) {
                        // in a point
                        mTouchMode = 2;
                    } else {
                        // the touch is in none of quadrilateral and point ,just ignore it
                        mTouchMode = 0;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == 1) {
                    // the move is in Quadilateral inside.
                    float xMove = event.getX();
                    float yMove = event.getY();
                    // Offsets are taken from the previous move, not the original down, so the quad
                    // follows incrementally.
                    float xOffset = xMove - downX;
                    float yOffset = yMove - downY;
                    int[] temp = new int[8];
                    for (int i = 0; i < 8; i++) {
                        if (i % 2 == 0) {
                            temp[i] = (int) (points[i] + xOffset);
                        } else {
                            temp[i] = (int) (points[i] + yOffset);
                        }
                    }
                    // check if the rectangle is out of canvas
                    boolean isPointinCanvas0 = temp[0] >= mOffsetX && temp[1] >= offsetY;
                    boolean isPointinCanvas1 = temp[2] <= getWidth() - mOffsetX && temp[3] >= offsetY;
                    boolean isPointinCanvas2 = temp[4] <= getWidth() - mOffsetX
                        && temp[5] <= getHeight() - offsetY;
                    boolean isPointinCanvas3 = temp[6] >= mOffsetX
                        && temp[7] <= getHeight() - offsetY;
                    if (isPointinCanvas0 && isPointinCanvas1
                        && isPointinCanvas2 && isPointinCanvas3) {
                        // copy coordinate value
                        points = temp;
                        if (locationListener != null) {
                            locationListener.onLocationChanged(points);
                        }
                    }
                    // Updated even when the move was refused, so the quad does not jump to catch
                    // up once the finger returns in bounds.
                    downX = xMove;
                    downY = yMove;
                } else if (mTouchMode != 0) {
                    // Modes 2 and 3 both drag; mode 3 keeps dragging while the shape is flagged
                    // invalid.
                    updatePoint(event.getX(), event.getY());
                    if (mPaint != null) {
                        // convex quadrilateral
                        boolean isConvex = false;
                        if (points != null && points.length == 8) {
                            PointF[] pointFArray = new PointF[3];
                            for (int i = 0; i < pointFArray.length; i++) {
                                pointFArray[i] = new PointF(0, 0);
                            }
                            PointF[] pointFS = {
                                new PointF(points[0], points[1]),
                                new PointF(points[2], points[3]),
                                new PointF(points[4], points[5]),
                                new PointF(points[6], points[7]),
                            };
                            long nCross = 0;
                            // Checks each run of three consecutive corners; any non-positive
                            // signed area stops the loop and marks the shape non-convex.
                            for (int i = 0; i < pointFS.length; i++) {
                                // get three points of quadrilateral
                                PointF p1 = pointFS[i % pointFS.length];
                                PointF p2 = pointFS[(i + 1) % pointFS.length];
                                PointF p3 = pointFS[(i + 2) % pointFS.length];
                                pointFArray[0].set(p1.x, p1.y);
                                pointFArray[1].set(p2.x, p2.y);
                                pointFArray[2].set(p3.x, p3.y);
                                // cross product
                                nCross = 0;
                                for (int j = 0; j < pointFArray.length; j++) {
                                    // Twice the signed area of the triangle; positive means a
                                    // consistent turn direction in view coordinates, so a quad
                                    // wound the other way always reads as non-convex.
                                    nCross += pointFArray[j % pointFArray.length].x
                                        * pointFArray[(j + 1) % pointFArray.length].y
                                        - pointFArray[(j + 1) % pointFArray.length].x
                                        * pointFArray[j % pointFArray.length].y;
                                }
                                isConvex = nCross > 0;
                                if (isConvex) {
                                    // convex
                                    continue;
                                } else {
                                    break;
                                }
                            }
                        }
                        if (isConvex) {
                            // Remove the error message
                            mTouchMode = 2;
                            if (getContext() != null) {
                                mPaint.setColor(DeviceUtils.getThemeColor(getContext(),
                                    android.R.attr.colorAccent));
                            }
                        } else {
                            // Non convex quadrilateral.
                            mTouchMode = 3;
                            // Half-transparent red marks the invalid shape until it turns convex
                            // again or the touch ends.
                            mPaint.setColor(0x7FFF0000);
                        }
                    }
                } else {
                    AppLogger.debug(TAG, "normal brach, do nothing");
                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // touch leave screen or touch cancelled
                if (mTouchMode == 3) {
                    // According to the current point, restore color
                    if (getContext() != null) {
                        mPaint.setColor(DeviceUtils.getThemeColor(getContext(),
                            android.R.attr.colorAccent));
                    }
                    // Moves the active point back to the last recorded touch position, which is
                    // the down or last move coordinate, not a stored convex state.
                    updatePoint(downX, downY);
                }
                mTouchMode = 0;
                postInvalidate();
                break;
            default:
                break;
        }
        // Consumes every event so the gesture is never passed to parents.
        return true;
    }

    /**
     * Set the listener notified when the points change.
     *
     * @param listener location listener
     */
    public void setLocationListener(OnLocationChangedListener listener) {
        locationListener = listener;
    }
}
