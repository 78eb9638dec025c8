/*
 * Shows an image under a matrix so the user can pinch-zoom and drag it behind a crop rectangle
 * given in view coordinates, then cut that region out of the rendered view. setCropRect resets the
 * matrix through fitImageToCrop, which needs a drawable and a measured size (from onSizeChanged)
 * to place the image, and sets the zoom limits. Touch events feed a scale detector and a scroll
 * detector; both change the one shared imageMatrix, and each gesture ends by snapping the image
 * back so it covers the crop rectangle. getCropBitmap reads the crop region from the view's
 * drawing cache.
 */
package com.hihonor.notes.pdfviewer.main.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.core.view.GestureDetectorCompat;

import com.hihonor.uikit.hwimageview.widget.HwImageView;

import logging2.NotePadLog;

public class ScaleImageView extends HwImageView {
    private Matrix imageMatrix;
    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;

    /**
     * Zoom limits, set only by fitImageToCrop; they stay 0 until a crop rectangle has been fitted
     * to a drawable.
     */
    private float minScale;
    private float maxScale;

    /**
     * Guards fitImageToCrop so it runs once per setCropRect call; setCropRect clears it.
     */
    private boolean initialized = false;
    private boolean autoAdjustEnabled = true;
    /**
     * True between onScaleBegin and onScaleEnd, so onScale ignores callbacks outside a pinch.
     */
    private boolean scaling = false;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Last size from onSizeChanged; fitImageToCrop centres on it and getCropBitmap clamps to it,
     * so both read 0 before the first layout.
     */
    private float viewWidth;
    private float viewHeight;

    private int getCropRectHeight() {
        if (cropRect == null) {
            NotePadLog.error("ScaleImageView", "ScaleImageView:getCropRectHeight");
            return 0;
        }
        // Truncates the float height to an int, so fractional crop sizes lose up to one pixel.
        return (int) cropRect.height();
    }

    private int getCropRectWidth() {
        if (cropRect == null) {
            NotePadLog.error("ScaleImageView", "ScaleImageView:getCropRectWidth");
            return 0;
        }
        return (int) cropRect.width();
    }

    /**
     * Only uniform scales and translations reach imageMatrix, so the X scale also stands for the Y
     * scale.
     */
    private float getScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void init(Context context) {
        imageMatrix = new Matrix();
        setScaleType(ImageView.ScaleType.MATRIX);
        setImageMatrix(imageMatrix);
        scaleDetector = new ScaleGestureDetector(getContext(),
                new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        if (getDrawable() == null) {
                            return false;
                        }
                        if (!scaling) {
                            return false;
                        }
                        float factor = detector.getScaleFactor();
                        float currentScale = getScale();

                        // Clamps the total scale, not the step: at scale 2 with factor 3 and
                        // maxScale 5, newScale is 5 and the applied factor is 2.5.
                        float newScale = Math.max(minScale, Math.min(factor * currentScale, maxScale));

                        float actualFactor = newScale / currentScale;

                        if (actualFactor != 1) {
                            imageMatrix.postScale(actualFactor, actualFactor, detector.getFocusX(), detector.getFocusY());
                            setImageMatrix(imageMatrix);
                        }
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        scaling = true;
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        scaling = false;
                        // Snapping waits for the pinch to end, so mid-gesture the image may pull
                        // away from the crop edges.
                        if (autoAdjustEnabled) {
                            constrainToCropRect();
                        }
                    }
                });
        gestureDetector = new GestureDetectorCompat(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        // Scroll distances are previous minus current position, so they are
                        // negated to move the image with the finger.
                        translateImage(-distanceX, -distanceY);
                        return true;
                    }
                });
    }

    /**
     * Crop area in view coordinates; kept non-null after setCropRect, which replaces null with an
     * empty rectangle.
     */
    private RectF cropRect;

    /**
     * Shifts the image just far enough that its mapped bounds reach past every crop edge. If the
     * image is narrower than the crop, both the left and right tests fire and the right-edge
     * shift, assigned later, wins; the same holds for top and bottom.
     */
    private void constrainToCropRect() {
        RectF matrixRect = getMatrixRectF();
        PointF cropPoint = getCropRectPosition();

        float deltaX = 0,
                deltaY = 0;

        if (matrixRect.left > cropPoint.x) {
            deltaX = cropPoint.x - matrixRect.left;
        }

        if (matrixRect.top > cropPoint.y) {
            deltaY = cropPoint.y - matrixRect.top;
        }

        if (matrixRect.right < cropPoint.x + getCropRectWidth()) {
            deltaX = cropPoint.x
                    + getCropRectWidth()
                    - matrixRect.right;
        }

        if (matrixRect.bottom < cropPoint.y + getCropRectHeight()) {
            deltaY = cropPoint.y
                    + getCropRectHeight()
                    - matrixRect.bottom;
        }


        imageMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(imageMatrix);
    }

    private PointF getCropRectPosition() {
        if (cropRect != null) {
            return new PointF(cropRect.left, cropRect.top);
        }

        return new PointF();
    }

    /**
     * 设置裁剪矩形并调整图像以适应裁剪区域
     *
     * @param cropRect 裁剪矩形区域，用于指定裁剪的目标位置和尺寸
     *                 <p>
     *                 此方法首先将提供的cropRect赋值给实例变量，并将initialized标志设置为false
     *                 如果cropRect为null，则记录错误日志并创建一个新的空的RectF实例
     *                 最后，调用fitImageToCrop()方法以确保图像适应新的裁剪区域
     */
    public void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
        this.initialized = false;
        if (cropRect == null) {
            NotePadLog.error("ScaleImageView", "setCropRect:cropRect == null");
            this.cropRect = new RectF();
        }
        // Refits at once, so a drawable and the view size must already be in place for the fit to
        // apply.
        fitImageToCrop();
    }

    /**
     * 调整图片以适应裁剪区域
     * <p>
     * 该方法首先检查是否已经初始化。如果已经初始化，则直接返回。
     * 然后，它获取裁剪区域的宽度和高度以及当前图片的宽度和高度。
     * 接着，计算缩放比例，确保图片能够完全覆盖裁剪区域。
     * 最后，通过调整矩阵来实现图片的居中显示和缩放。
     */
    private void fitImageToCrop() {
        if (initialized) {
            return;
        }

        float cropWidth = getCropRectWidth();
        float cropHeight = getCropRectHeight();

        Drawable drawable = getDrawable();
        if (drawable == null) {
            // Returns without setting initialized, so a later setCropRect call can still fit once
            // a drawable exists.
            return;
        }

        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();

        float scaleX = cropWidth * 1.0F / imageWidth;
        float scaleY = cropHeight * 1.0F / imageHeight;

        // Takes the larger ratio so the image covers the crop on both axes: a 600x600 image and a
        // 300x400 crop give 0.5 and about 0.667, so minScale is about 0.667 and maxScale about
        // 3.33.
        minScale = Math.max(scaleX, scaleY);
        maxScale = minScale * 5;

        // Integer halves of the image size; this offset centres the unscaled image in the view
        // before it is scaled about the view centre.
        int l = (int) (viewWidth / 2 - imageWidth / 2);
        int t = (int) (viewHeight / 2 - imageHeight / 2);

        imageMatrix.reset();
        imageMatrix.postTranslate(l, t);
        imageMatrix.postScale(minScale, minScale, viewWidth / 2,
                viewHeight / 2);

        // Adjusts the matrix only; setImageMatrix on the next line applies it.
        centerImage();
        setImageMatrix(imageMatrix);

        initialized = true;

    }

    /**
     * 平移图像位置，确保平移后的图像仍覆盖裁剪区域
     *
     * @param deltaX X轴方向的平移量
     * @param deltaY Y轴方向的平移量
     */
    private void translateImage(float deltaX, float deltaY) {
        if (getDrawable() == null) {
            return;
        }
        RectF matrixRectF = getMatrixRectF();
        if (matrixRectF == null) {
            return;
        }
        int cropRectWidth = getCropRectWidth();
        int cropRectHeight = getCropRectHeight();
        // An axis where the image is no larger than the crop cannot be dragged; any leftover gap
        // is closed by constrainToCropRect.
        if (matrixRectF.width() <= cropRectWidth) {
            deltaX = 0;
        }
        if (matrixRectF.height() <= cropRectHeight) {
            deltaY = 0;
        }
        if (deltaX != 0 || deltaY != 0) {
            imageMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(imageMatrix);
            constrainToCropRect();
        }
    }

    /**
     * 将图像居中显示
     * 该方法通过计算图像边界与视图边界之间的差距，调整图像的位置，使其居中显示
     * 如果图像的宽度或高度超出视图，则调整图像使其不超过视图边界；如果图像的宽度或高度小于视图，则将其居中
     */
    private void centerImage() {
        RectF rect = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();

        float deltaX = 0f;
        float deltaY = 0f;

        // When the image spans the view on an axis, a gap on either side is closed by pulling that
        // edge to the view edge.
        if (rect.width() >= width) {
            if (rect.left > 0) {
                deltaX = -rect.left;
            }

            if (rect.right < width) {
                deltaX = width - rect.right;
            }
        }

        if (rect.height() >= height) {
            if (rect.top > 0) {
                deltaY = -rect.top;
            }

            if (rect.bottom < height) {
                deltaY = height - rect.bottom;
            }
        }

        if (rect.width() < width) {
            // Moves the image centre to the view centre: in a 1000 px view an image at 100..500
            // gets deltaX = 500 - 500 + 200 = 200, landing at 300..700.
            deltaX = (float) width / 2 - rect.right + rect.width() / 2;
        }

        if (rect.height() < height) {
            deltaY = (float) height / 2 - rect.bottom + rect.height() / 2;
        }

        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 裁剪选中区域
     * <p>
     * 返回裁剪后的选中位图，如果没有选中区域则返回null
     * 此方法首先设置图像以启用绘图缓存，然后构建绘图缓存这样做是为了可以从缓存中直接获取图像数据进行裁剪
     * 裁剪操作通过计算裁剪区域的左上角坐标，并基于裁剪区域的宽度和高度创建一个新的位图来实现
     * 最后，销毁绘图缓存并返回裁剪后的位图
     *
     * @return 裁剪后的选中位图，如果没有选中区域则返回null
     */
    public Bitmap getCropBitmap() {
        if (cropRect == null) {
            return null;
        }
        // The crop is taken from what the view renders, zoom and pan included, not from the source
        // drawable.
        setDrawingCacheEnabled(true);
        buildDrawingCache();

        int x, y;

        // Negative crop offsets are raised to 0 so createBitmap stays inside the cache.
        if (getCropRectPosition().x > 0) {
            x = (int) getCropRectPosition().x;
        } else {
            x = 0;
        }

        if (getCropRectPosition().y > 0) {
            y = (int) getCropRectPosition().y;
        } else {
            y = 0;
        }

        // Clamp so the region stays inside the drawing cache
        int width = ((getCropRectWidth() + x < viewWidth) ? getCropRectWidth() : (int) viewWidth - x);
        // With viewHeight 1920, y 100 and crop height 1900, the sum 2000 is not below 1920, so
        // height becomes 1820.
        int height = ((getCropRectHeight() + y < viewHeight) ? getCropRectHeight() : (int) viewHeight - y);

        Bitmap bitmap = Bitmap.createBitmap(getDrawingCache(), x, y, width, height);
        destroyDrawingCache();

        return bitmap;
    }

    /**
     * 获取基于矩阵转换后图像的矩形边界
     * 此方法通过分析图像的矩阵和内在绘制属性，计算图像的边界矩形它首先获取与 {@link #imageMatrix} 相关联的图像矩阵，
     * 然后创建一个空的矩形 {@link RectF} 对象，并尝试获取当前图像绘制对象 {@link Drawable}
     * 如果图像绘制对象存在，则使用其内在宽度和高度来设置矩形的初始边界，并通过图像矩阵映射该矩形，以获取变换后的边界
     *
     * @return RectF 返回的矩形对象，表示图像的边界如果图像绘制对象不存在，则返回一个空的矩形对象
     */
    public RectF getMatrixRectF() {
        Matrix matrix = imageMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Maps the drawable's intrinsic bounds through the current matrix, giving the image's
            // on-screen rectangle.
            matrix.mapRect(rect);
        }

        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retVal = gestureDetector.onTouchEvent(event);
        // The scale detector is called before the || test, so it sees every event even when the
        // gesture detector already consumed it.
        retVal = scaleDetector.onTouchEvent(event) || retVal;
        return retVal;
    }
}
