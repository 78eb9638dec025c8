/*
 * Shows six recent colors as a row of circles and reports the one tapped to an
 * OnColorClickListener. The colors are read once at construction from the "recent_colors"
 * preference, a '#'-separated list of color ints, and missing slots are 0. onTouchEvent records
 * the circle under a down event in selectedIndex and notifies the listener when the gesture ends.
 * onDraw paints each swatch over a checker pattern and rings the selected one. In right-to-left
 * layouts, drawing and hit-testing both reverse the order, so the first color appears at the
 * right.
 */
package com.example.android.notepad.handwriting.palette;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.notepad.R;

import java.util.ArrayList;

public class RecentColorView extends View {
    private Paint borderPaint;
    private Paint checkerPaint;
    private float circleRadius;
    private ArrayList<PointF> circleCenters = new ArrayList<>();
    private Paint colorPaint;
    private OnColorClickListener mListener;
    private int mWidth;
    private ArrayList<Integer> recentColors = new ArrayList<>();
    private Paint selectionPaint;
    private float selectionRadius = 0.0f;
    private Paint shadowPaint;

    public RecentColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        String[] colorArray = PaletteUtils.getPreferenceString(context, "recent_colors").split("#");
        for (int i = 0; i < 6; i++) {
            if (i < colorArray.length) {
                // Each '#'-separated piece is parsed as a decimal color int; for example,
                // "123#-456" fills two slots, and the other four get 0.
                this.recentColors.add(Integer.valueOf(colorArray[i]));
            } else {
                this.recentColors.add(Integer.valueOf(0));
            }
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_alpha_backgroud);
        this.checkerPaint = new Paint(1);
        // The repeating checker bitmap is drawn under each swatch, so translucent colors show it
        // through.
        this.checkerPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        this.colorPaint = new Paint(1);
        this.borderPaint = new Paint(1);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(PaletteUtils.dipToPx(getContext(), 0.5f));
        this.borderPaint.setColor(getResources().getColor(R.color.recent_slider_color));
        this.shadowPaint = new Paint(1);
        this.shadowPaint.setColor(838860800);
        this.shadowPaint.setStyle(Paint.Style.FILL);
        this.shadowPaint.setMaskFilter(new BlurMaskFilter(PaletteUtils.dipToPx(context, 2.0f), BlurMaskFilter.Blur.OUTER));
        this.selectionRadius = PaletteUtils.dipToPx(context, 7.0f);
        this.selectionPaint = new Paint(1);
        this.selectionPaint.setColor(-1);
        this.circleRadius = PaletteUtils.dipToPx(context, 14.0f);
        this.mWidth = (int) PaletteUtils.dipToPx(context, 264.0f);
        // Six circles over a 264dp row: centers run from r to width - r, with five equal gaps. At
        // a density of 1, r = 14 and the gap is (264 - 28) / 5 = 47.2, giving centers at 14, 61.2,
        // … 250, all at y = r.
        float unit = ((((float) this.mWidth) - (this.circleRadius * 2.0f)) * 1.0f) / 5.0f;
        this.circleCenters.clear();
        for (int i2 = 0; i2 < 6; i2++) {
            this.circleCenters.add(new PointF((((float) i2) * unit) + this.circleRadius, this.circleRadius));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = this.circleCenters.size();
        for (int i = 0; i < count; i++) {
            boolean isRtl = DeviceUtils.isRtl();
            if (isRtl) {
                // In right-to-left layouts, circle i shows color count-1-i, so the list reads from
                // the right.
                this.colorPaint.setColor(this.recentColors.get((count - i) - 1).intValue());
            } else {
                this.colorPaint.setColor(this.recentColors.get(i).intValue());
            }
            PointF point = this.circleCenters.get(i);
            canvas.drawCircle(point.x, point.y, this.circleRadius - 1.0f, this.checkerPaint);
            canvas.drawCircle(point.x, point.y, this.circleRadius, this.colorPaint);
            canvas.drawCircle(point.x, point.y, this.circleRadius - PaletteUtils.dipToPx(getContext(), 0.25f), this.borderPaint);
            // selectedIndex is a color index, so it is compared with the mirrored index in
            // right-to-left layouts.
            if ((this.selectedIndex == i && !isRtl) || (this.selectedIndex == (count - i) - 1 && isRtl)) {
                canvas.drawCircle(point.x, point.y, this.selectionRadius, this.shadowPaint);
                canvas.drawCircle(point.x, point.y, this.selectionRadius, this.selectionPaint);
            }
        }
        super.onDraw(canvas);
    }

    private int selectedIndex = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // On a down event, the first circle whose center lies within circleRadius of the touch
            // becomes selected. Its index is mirrored in right-to-left layouts so that it names a
            // slot in recentColors. Returning true keeps the later events of the gesture coming
            // here.
            case 0:
                float touchX = event.getX();
                float touchY = event.getY();
                this.selectedIndex = -1;
                int size = this.circleCenters.size();
                int i = 0;
                while (true) {
                    if (i >= size) {
                        break;
                    }
                    PointF point = this.circleCenters.get(i);
                    float dx = touchX - point.x;
                    float dy = touchY - point.y;
                    // Compares areas π·d² < π·r², which means the touch lies strictly inside the
                    // circle.
                    if (((double) (dy * dy + dx * dx)) * 3.141592653589793d < ((double) this.circleRadius) * 3.141592653589793d * ((double) this.circleRadius)) {
                        if (DeviceUtils.isRtl()) {
                            this.selectedIndex = (this.circleCenters.size() - 1) - i;
                        } else {
                            this.selectedIndex = i;
                        }
                        break;
                    } else {
                        i++;
                    }
                }
                return true;
            case 1:
                // An up event falls through to the notify step below.
                break;
            case 2:
                // Moves are consumed while a swatch is selected; otherwise they fall through, and
                // the range check below skips notifying.
                if (this.selectedIndex != -1) {
                    return true;
                }
                break;
            default:
                // Other actions, such as cancel, go to View without notifying.
                return super.onTouchEvent(event);
        }
        // Fires for a valid selection; the listener must be set before the view is touched,
        // because it is called without a null check. selectedIndex is kept afterwards, so the
        // white selection dot stays until the next down event.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.recentColors.size()) {
            this.mListener.onColorSelected(this.recentColors.get(this.selectedIndex).intValue());
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.mListener = listener;
    }

    public interface OnColorClickListener {
        void onColorSelected(int color);
    }
}
