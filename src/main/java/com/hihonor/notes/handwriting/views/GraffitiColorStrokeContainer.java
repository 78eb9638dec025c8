/*
 * Lets the user pick one of five stroke levels. setPaintStyle stores the listener and routes
 * clicks from the five level child views to this container. onClick marks the tapped view selected
 * and reports its zero-based level to the listener. setPaintStyle must run after the level views
 * are in the hierarchy and before any click arrives. onMeasure applies the width given to setWidth
 * and a 4dp bottom margin to the layout params, and fixes the height at 85dp.
 */
package com.hihonor.notes.handwriting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

public class GraffitiColorStrokeContainer extends LinearLayout implements View.OnClickListener {


    private PaintStrokeListener paintStrokeListener;
    /**
     * Child view ids in level order; the position in this array is the level number reported for
     * each view.
     */
    private static final int[] strokeLevelIds = {
            R.id.storke_level_1,
            R.id.storke_level_2,
            R.id.storke_level_3,
            R.id.storke_level_4,
            R.id.storke_level_5
    };
    /**
     * Zero until setWidth is called; onMeasure copies it into the layout params on every pass.
     */
    private int width = 0;
    /**
     * Assigned only by the two-argument constructor; onMeasure uses it to convert the bottom
     * margin to pixels.
     */
    private Context context;

    public GraffitiColorStrokeContainer(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // Selection is marked before the listener is told. storke_level_3 maps to level 2, and any
        // other id only gets selected.
        view.setSelected(true);
        switch (view.getId()) {
            case R.id.storke_level_1:
                paintStrokeListener.setPaintStroke(0);
                break;
            case R.id.storke_level_2:
                paintStrokeListener.setPaintStroke(1);
                break;
            case R.id.storke_level_3:
                paintStrokeListener.setPaintStroke(2);
                break;
            case R.id.storke_level_4:
                paintStrokeListener.setPaintStroke(3);
                break;
            case R.id.storke_level_5:
                paintStrokeListener.setPaintStroke(4);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The cast requires the parent to supply LinearLayout params, otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        params.bottomMargin = CommonUtils2.dpToPx(context, 4f);
        params.width = width;
        setLayoutParams(params);
        // Width stays as measured by the superclass, while height is forced to 85dp whatever the
        // height spec allows.
        setMeasuredDimension(getMeasuredWidth(), CommonUtils2.dpToPx(getContext(), 85f));
    }

    public GraffitiColorStrokeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GraffitiColorStrokeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPaintStyle( PaintStrokeListener paintStrokeListener){
        this.paintStrokeListener = paintStrokeListener;
        int len = strokeLevelIds.length;
        for (int i = 0; i < len; i++) {
            findViewById(strokeLevelIds[i]).setOnClickListener(this);
        }
    }

    /**
     * Stores the width and redraws; the new width only reaches the layout params on the next
     * measure pass.
     */
    public void setWidth(int width) {
        this.width = width;
        this.invalidate();
    }

    /**
     * Receives the chosen level, 0 for the first view through 4 for the fifth.
     */
    public interface PaintStrokeListener {
        void setPaintStroke(int layer);
    }
}
