/*
 * Shows the icon of the selected drawing tool, one at a time, inside a FrameLayout. After
 * inflation it finds the seven tool icons and shows the one named by the stored "paintBrush"
 * setting. Pen-type icons are tinted with their stored colour, and that colour is written back to
 * settings. On every measure pass each icon is shifted sideways: toward the middle in
 * left-to-right layouts, or by a fixed 28 dp from its pivot in right-to-left layouts.
 */
package com.hihonor.notes.handwriting.graffititool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

public class OpenLayout extends FrameLayout {
    private ImageView ballView;
    private ImageView eraseView;
    private ImageView lassoView;
    private ImageView markerView;
    private ImageView pencilView;
    private ImageView penView;
    private ImageView writeView;

    public OpenLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * For the four pen keys the value is a colour, and for "eraserType" it is the eraser type. In
     * each case the value is first saved under its key, so a default passed in by setOpenView
     * becomes stored.
     */
    private void applyToolColor(int color, ImageView imageView, String toolKey) {
        Drawable drawable = null;
        switch (toolKey) {
            case "pen_color":
                CommonUtils2.putIntSetting(this.getContext(), "pen_color", color);
                drawable = this.getContext().getDrawable(R.drawable.pen_color);
                break;
            case "marker_color":
                CommonUtils2.putIntSetting(this.getContext(), "marker_color", color);
                drawable = this.getContext().getDrawable(R.drawable.highlighter_color);
                break;
            case "pencil_color":
                CommonUtils2.putIntSetting(this.getContext(), "pencil_color", color);
                drawable = this.getContext().getDrawable(R.drawable.pencil_color);
                break;
            case "ball_color":
                CommonUtils2.putIntSetting(this.getContext(), "ball_color", color);
                drawable = this.getContext().getDrawable(R.drawable.ball_point_pen_color);
                break;
            case "eraserType":
                CommonUtils2.putIntSetting(this.getContext(), "eraserType", color);
                // Type 2 uses the erase icon and any other value uses the pixel-erase icon; eraser
                // icons are not tinted.
                if (color == 2) {
                    imageView.setBackground(this.getContext().getDrawable(R.drawable.erase));
                    return;
                }
                imageView.setBackground(this.getContext().getDrawable(R.drawable.erase_pixel));
                return;
        }
        // An unknown key leaves drawable null and changes nothing, neither the view nor the
        // settings.
        if (drawable == null) {
            return;
        }
        // mutate gives this drawable its own state, so the tint does not carry over to other uses
        // of the same resource.
        Drawable mutate = drawable.mutate();
        mutate.setTint(color);
        imageView.setBackground(mutate);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every icon field must be set here, before setOpenView or onMeasure use them.
        this.writeView = (ImageView) findViewById(R.id.write);
        this.ballView = (ImageView) findViewById(R.id.ball);
        this.penView = (ImageView) findViewById(R.id.pen);
        this.pencilView = (ImageView) findViewById(R.id.pencil);
        this.markerView = (ImageView) findViewById(R.id.mark);
        this.lassoView = (ImageView) findViewById(R.id.lasso);
        this.eraseView = (ImageView) findViewById(R.id.erase);
        // With no stored brush, the default of 1 selects the pen.
        setOpenView(CommonUtils2.getIntSetting(getContext(), "paintBrush", 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The left-to-right shift is halfWidth minus pivotX: in a 300 px wide layout, an icon with
        // pivotX 24 moves right by 126 px.
        int halfWidth = getMeasuredWidth() / 2;
        boolean isRtl = CommonUtils2.isRtlLayout();
        // The right-to-left shift is pivotX minus 28 dp: at 2 px per dp that is 56 px, so pivotX
        // 24 gives -32 px.
        int rtlShift = CommonUtils2.dpToPx(getContext(), 28.0f);
        this.writeView.setTranslationX(isRtl ? this.writeView.getPivotX() - rtlShift : halfWidth - this.writeView.getPivotX());
        this.ballView.setTranslationX(isRtl ? this.ballView.getPivotX() - rtlShift : halfWidth - this.ballView.getPivotX());
        this.penView.setTranslationX(isRtl ? this.penView.getPivotX() - rtlShift : halfWidth - this.penView.getPivotX());
        this.pencilView.setTranslationX(isRtl ? this.pencilView.getPivotX() - rtlShift : halfWidth - this.pencilView.getPivotX());
        this.markerView.setTranslationX(isRtl ? this.markerView.getPivotX() - rtlShift : halfWidth - this.markerView.getPivotX());
        this.lassoView.setTranslationX(isRtl ? this.lassoView.getPivotX() - rtlShift : halfWidth - this.lassoView.getPivotX());
        this.eraseView.setTranslationX(isRtl ? this.eraseView.getPivotX() - rtlShift : halfWidth - this.eraseView.getPivotX());
    }

    /**
     * Hides all tool icons and then shows only the one picked by brush. Unknown values fall back to
     * the pen.
     */
    public void setOpenView(int brush) {
        // Every icon is hidden first so the previous selection never stays visible next to the new
        // one.
        this.writeView.setVisibility(View.GONE);
        this.ballView.setVisibility(View.GONE);
        this.penView.setVisibility(View.GONE);
        this.pencilView.setVisibility(View.GONE);
        this.markerView.setVisibility(View.GONE);
        this.lassoView.setVisibility(View.GONE);
        this.eraseView.setVisibility(View.GONE);
        switch (brush) {
            case 0:
                // The eraser type defaults to 2, the pen colours to black and the marker to green.
                applyToolColor(CommonUtils2.getIntSetting(getContext(), "eraserType", 2), this.eraseView, "eraserType");
                this.eraseView.setVisibility(View.VISIBLE);
                return;
            case 1:
            default:
                applyToolColor(CommonUtils2.getIntSetting(getContext(), "pen_color", Color.BLACK), this.penView, "pen_color");
                this.penView.setVisibility(View.VISIBLE);
                return;
            case 2:
                applyToolColor(CommonUtils2.getIntSetting(getContext(), "ball_color", Color.BLACK), this.ballView, "ball_color");
                this.ballView.setVisibility(View.VISIBLE);
                return;
            case 3:
                // Like the other pens, the pencil default is an opaque ARGB colour.
                applyToolColor(CommonUtils2.getIntSetting(getContext(), "pencil_color", Color.BLACK), this.pencilView, "pencil_color");
                this.pencilView.setVisibility(View.VISIBLE);
                return;
            case 4:
                applyToolColor(CommonUtils2.getIntSetting(getContext(), "marker_color", Color.GREEN), this.markerView, "marker_color");
                this.markerView.setVisibility(View.VISIBLE);
                return;
            // The lasso and write icons are shown with no tint and no stored setting.
            case 5:
                this.lassoView.setVisibility(View.VISIBLE);
                return;
            case 6:
                this.writeView.setVisibility(View.VISIBLE);
                return;
        }
    }
}
