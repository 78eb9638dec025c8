/*
 * Draws a circular colour preview that follows a touch on a palette. The lower half shows the old
 * colour and the upper half the current centre colour, the middle is cleared into a ring, an oval
 * filled with a 9-by-9 grid of palette colours sits on top, and the tinted drawable is drawn last.
 * Colour state is shared with PaletteCommonUtils through its static fields and methods.
 * refreshMatrix clamps a translation toward the touch, decides per axis whether to apply it,
 * notifies PaletteCommonUtils and rebuilds the grid shader. refreshColor sets a colour and clears
 * the offsets. onMeasure must run before refreshMatrix, since the clamp uses the rectangle it
 * sets.
 */
package com.hihonor.penkit.impl.shader;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.hihonor.android.widget.ImageView;
import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.utils.Logger;

public class ShaderView extends ImageView {
    private static final String TAG = "ShaderView";

    /**
     * Luma weights that setReverseColor uses to turn a colour into one grey level from 0 to 255;
     * levels above LEVEL count as light.
     */
    private static final float RED_FACTOR = 0.299f;

    private static final float GREEN_FACTOR = 0.587f;

    private static final float BLUE_FACTOR = 0.114f;

    private static final float LEVEL = 192.0f;

    private static final int ANGLE_180 = 180;

    /**
     * Radius in dp of the circle cleared at the centre, converted to px by getPxValue.
     */
    private static final int LINE_WIDTH = 32;

    private BitmapShader shader;

    private ShapeDrawable ovalDrawable;

    private Bitmap showBitmap;

    /**
     * Square bounds of the two half discs, set once in onMeasure; its centre also caps the
     * translation in refreshMatrix.
     */
    private RectF mRect = new RectF();

    private int mColor = 0xFF000000;

    private Paint mPaint;

    private Paint mEraserPaint;

    private Drawable mDrawable;

    private int mWidth;

    private float mRadius;

    private float mTranslationX = 0f;

    private float mTranslationY = 0f;

    /**
     * Whether onDraw applies the stored translation on each axis; refreshColor clears both.
     */
    private boolean mIsOffSetX = false;

    private boolean mIsOffSetY = false;

    private int lineColor;

    private Paint paint;

    private Paint colorPaint;

    private Matrix matrix = new Matrix();

    /**
     * Grid bitmap size; Height reads the same dimension as Width, so the bitmap is square.
     */
    private int Width;

    private int Height;

    private int lineWidth;

    private int colorWidth;

    private int Radius_4dp;

    private int Radius_12dp;

    private int Radius_96dp;

    private Context mContext;

    private int mScreenOrientation = 0;

    private static final int DOUBLE = 2;

    public ShaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a null context the constructor stops here and leaves the paints, drawables and
        // sizes unset.
        if (context == null) {
            Logger.e(TAG, "mContext is null");
            return;
        }
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEraserPaint.setAlpha(0);
        // DST_IN scales what is already drawn by this paint's alpha, so with alpha 0 every pixel
        // under the shape is cleared.
        mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mEraserPaint.setDither(true);
        mEraserPaint.setStyle(Paint.Style.FILL);
        mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
        mDrawable = context.getDrawable(R.drawable.color_picker_ring_penkit);
        mRadius = getPxValue(context, LINE_WIDTH);
        // Stores the starting rotation so onConfigurationChanged can tell when it changes.
        if (mContext.getSystemService(WindowManager.class) != null) {
            Display display = mContext.getSystemService(WindowManager.class).getDefaultDisplay();
            if (display != null) {
                mScreenOrientation = display.getRotation();
            }
        }
        lineColor = mContext.getColor(R.color.magic_black);
        Width = mContext.getResources().getDimensionPixelSize(R.dimen.width);
        Height = mContext.getResources().getDimensionPixelSize(R.dimen.width);
        lineWidth = mContext.getResources().getDimensionPixelSize(R.dimen.line_width);
        colorWidth = mContext.getResources().getDimensionPixelSize(R.dimen.color_width) + 1;
        Radius_4dp = mContext.getResources().getDimensionPixelSize(R.dimen.Radius_4dp);
        Radius_12dp = mContext.getResources().getDimensionPixelSize(R.dimen.Radius_12dp);
        Radius_96dp = mContext.getResources().getDimensionPixelSize(R.dimen.Radius_96dp);
        init();
    }

    /**
     * Converts dp to px by density, e.g. 32 dp at density 3.0 is 96 px; a null context returns the
     * dp value unchanged.
     */
    private static float getPxValue(Context context, float dpValue) {
        if (context == null) {
            return dpValue;
        }
        float density = context.getResources().getDisplayMetrics().density;
        return dpValue * density;
    }

    /**
     * Draws a 9x9 grid of palette colours separated by grid lines.
     */
    private Bitmap getShowBitmap() {
        // The loops read 81 entries, so the array must hold at least that many.
        int[] colors = PaletteCommonUtils.getColors();
        if (colors == null) {
            Log.d(TAG, "colors is null!");
            return null;
        }
        setReverseColor(mColor);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
        Bitmap temp = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        int startX = 0 + lineWidth / 2;
        int stopX = Width;
        int startY = 0 + lineWidth / 2;
        int stopY = Height;
        int left = 0 + lineWidth / 2;
        int right = lineWidth;
        int num = 0;
        for (int j = 0; j < 9; j++) {
            // startX serves as the y of a full-width horizontal line and startY as the x of a
            // full-height vertical line; both grow by one cell on each pass.
            canvas.drawLine(0, startX, stopX, startY, paint);
            canvas.drawLine(startY, 0, startX, stopY, paint);
            startX += lineWidth + colorWidth;
            startY += lineWidth + colorWidth;
            for (int i = 0; i < 9; i++) {
                colorPaint.setColor(colors[num]);
                // Each cell is a horizontal stroke centred in its cell, and colours fill column by
                // column. With lineWidth 2 and colorWidth 20, the first cell spans x 2 to 22
                // around y 12, and the next cell down sits around y 34.
                canvas.drawLine(left + 1, right + colorWidth / 2, left + colorWidth + 1, right + colorWidth / 2,
                    colorPaint);
                right += lineWidth + colorWidth;
                num++;
            }
            left += lineWidth + colorWidth;
            right = lineWidth;
        }

        return temp;
    }

    private void init() {
        ovalDrawable = new ShapeDrawable(new OvalShape());
        // The oval is Radius_96dp across, inset on both axes by Radius_4dp + Radius_12dp.
        ovalDrawable.setBounds(Radius_4dp + Radius_12dp, Radius_4dp + Radius_12dp, Radius_96dp + Radius_4dp
            + Radius_12dp, Radius_96dp + Radius_4dp + Radius_12dp);
        paint = new Paint();
        colorPaint = new Paint();
        colorPaint.setStrokeWidth(colorWidth + 1);
    }

    private void setReverseColor(int color) {
        // Example: white gives 255 and takes the grey branch; pure red gives about 76 and takes
        // the white branch.
        float grayLevel = Color.red(color) * RED_FACTOR + Color.green(color) * GREEN_FACTOR + Color.blue(color)
            * BLUE_FACTOR;
        if (grayLevel > LEVEL) {
            mDrawable.setTint(0xff999999);
            lineColor = 0xff999999;
        } else {
            mDrawable.setTint(0xffffffff);
            lineColor = 0xffffffff;
        }
        setImageDrawable(mDrawable);
    }

    public int getColor() {
        return mColor;
    }

    public int getColorWidth() {
        return colorWidth;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mContext == null || mContext.getSystemService(WindowManager.class) == null) {
            return;
        }

        Display display = mContext.getSystemService(WindowManager.class).getDefaultDisplay();
        int orientation = 0;
        if (display != null) {
            orientation = display.getRotation();
        }

        // Only a real rotation change posts message 1 to the palette handler; other configuration
        // changes are ignored.
        if (mScreenOrientation != orientation) {
            mScreenOrientation = orientation;
            Handler handler = PaletteCommonUtils.getHandler();
            if (handler != null) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Applies the stored translation only on the axes flagged by refreshMatrix; the last
        // branch is a no-op.
        if (mIsOffSetX && mIsOffSetY) {
            canvas.translate(mTranslationX, mTranslationY);
        } else if (mIsOffSetX && !mIsOffSetY) {
            canvas.translate(mTranslationX, 0);
        } else if (!mIsOffSetX && mIsOffSetY) {
            canvas.translate(0, mTranslationY);
        } else {
            canvas.translate(0, 0);
        }
        // Angles run clockwise from three o'clock, so 0 to 180 is the lower half with the old
        // colour, and 180 to 360 is the upper half with the centre colour.
        mPaint.setColor(PaletteCommonUtils.getOldColor());
        canvas.drawArc(mRect, 0, ANGLE_180, true, mPaint);
        // mColor is refreshed from the shared centre colour on each draw, so getColor returns the
        // last drawn value.
        mColor = PaletteCommonUtils.sCenterColor;
        mPaint.setColor(mColor);
        canvas.drawArc(mRect, ANGLE_180, ANGLE_180, true, mPaint);
        canvas.drawCircle(mRect.centerX(), mRect.centerY(), mRadius, mEraserPaint);
        ovalDrawable.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The rectangle is fixed by the first nonzero measured width; a zero width leaves mWidth
        // at 0 and is retried on the next measure.
        if (mWidth > 0) {
            return;
        }
        mWidth = getMeasuredWidth();
        mRect.left = 0;
        mRect.top = 0;
        mRect.right = mWidth + 0;
        mRect.bottom = mWidth + 0;
    }

    /**
     * Sets the current colour, resets the offsets and redraws.
     *
     * @param color color
     */
    public void refreshColor(int color) {
        mIsOffSetX = false;
        mIsOffSetY = false;
        mColor = color;
        setReverseColor(mColor);
        invalidate();
    }

    /**
     * Moves the view towards the touched screen point and picks the colour there.
     *
     * @param x x
     * @param y y
     */
    public void refreshMatrix(int x, int y) {
        int[] tempXY = new int[2];
        getLocationOnScreen(tempXY);
        // Offset that would put the view centre on the touch point: touch x 500, view at screen x
        // 300 and centreX 60 give 140, which the clamp below cuts to 60.
        mTranslationX = x - tempXY[0] - mRect.centerX();
        mTranslationY = y - tempXY[1] - mRect.centerY();
        float maxOffSet = mRect.centerX();
        if (Math.abs(mTranslationX) > maxOffSet) {
            if (mTranslationX < 0) {
                mTranslationX = 0 - maxOffSet;
            } else {
                mTranslationX = maxOffSet;
            }
            if (mTranslationX < 0) {
                mTranslationX = 0 - maxOffSet;
            } else {
                mTranslationX = maxOffSet;
            }
        }
        if (Math.abs(mTranslationY) > maxOffSet) {
            if (mTranslationY < 0) {
                mTranslationY = 0 - maxOffSet;
            } else {
                mTranslationY = maxOffSet;
            }
        }
        Rect rect = PaletteCommonUtils.sRect;
        // The touch is clamped into the palette rectangle's size, from 0 to width - 1 and from 0
        // to height - 1.
        int colorBorderMaxX = rect.width();
        int colorBorderMinY = rect.height();
        int touchedX = x < 0 ? 0 : x;
        int touchedY = y < 0 ? 0 : y;
        if (touchedX >= colorBorderMaxX) {
            touchedX = colorBorderMaxX - 1;
        }
        if (touchedY >= colorBorderMinY) {
            touchedY = colorBorderMinY - 1;
        }
        // The colour comes from PaletteCommonUtils, not from the clamped point.
        mColor = PaletteCommonUtils.getLocationColor();
        // The offset is used only within half a view width of either edge: with palette width 1000
        // and centreX 60, x 30 and x 950 set the flag, and x 500 clears it.
        if ((touchedX < mRect.centerX()) || (touchedX > colorBorderMaxX - mRect.centerX())) {
            mIsOffSetX = true;
        } else {
            mIsOffSetX = false;
        }
        if ((touchedY > colorBorderMinY - mRect.centerY()) || (touchedY < mRect.centerY())) {
            mIsOffSetY = true;
        } else {
            mIsOffSetY = false;
        }
        // Negative coordinates still update the offsets but neither notify PaletteCommonUtils nor
        // rebuild the grid.
        if (x >= 0 && y >= 0) {
            PaletteCommonUtils.sendMessenger(new int[] {x, y}, 1);
            updateDrawable();
        }
    }

    /**
     * Rebuilds the grid bitmap and installs it as the oval's shader, shifted up and left by
     * Radius_4dp; nothing changes if the palette colours are missing.
     */
    public void updateDrawable() {
        showBitmap = getShowBitmap();
        if (showBitmap != null) {
            Bitmap temp = Bitmap.createScaledBitmap(showBitmap, showBitmap.getWidth(), showBitmap
                .getHeight(), true);
            shader = new BitmapShader(temp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            ovalDrawable.getPaint().setShader(shader);
            matrix.setTranslate(-Radius_4dp, -Radius_4dp);
            ovalDrawable.getPaint().getShader().setLocalMatrix(matrix);
            invalidate();
        }
    }
}
