/*
 * A strip of five stroke-width buttons for the graffiti pen that reports the chosen level to a
 * listener. setPaintStyle stores the listener and makes this container the click handler of each
 * button, so clicks reach onClick only after that call. onClick then turns the button into a level
 * index from 0 to 4. setWidth stores a width that onMeasure writes into the layout params, along
 * with a fixed height.
 */
package com.example.android.notepad.handwriting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.example.android.notepad.handwriting.GuideLinearLayout;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.notepad.R;

public class GraffitiColorStrokeContainer extends LinearLayout implements
        View.OnClickListener, GuideLinearLayout.EraseTarget,
        HandWritingMenu.HandWritingListener {
    /**
     * Button ids in level order. setPaintStyle walks this array, and onClick maps the same ids to
     * indices 0 to 4 in this order.
     */
    private static final int[] STROKE_LEVEL_IDS = {
        R.id.storke_level_1,
        R.id.storke_level_2,
        R.id.storke_level_3,
        R.id.storke_level_4,
        R.id.storke_level_5
    };

    @Override
    public void onClick(View view) {
        view.setSelected(true);
        // Example: a tap on storke_level_3 sends level 2, and an id outside the five sends
        // nothing.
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
        }
    }

    private Context mContext;

    public GraffitiColorStrokeContainer(Context context) {
        super(context);
    }

    public GraffitiColorStrokeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public GraffitiColorStrokeContainer(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Zero until setWidth is called; onMeasure copies it into the layout params width.
     */
    private int width = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the parent's measured width but replaces the height with 85 dp converted to
        // pixels, and sets a 4 dp bottom margin on the existing params, which must be LinearLayout
        // params or the cast fails.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LayoutParams lp = (LayoutParams) this.getLayoutParams();
        lp.bottomMargin = DeviceUtils.dp2px(mContext, 4f);
        lp.width = width;
        this.setLayoutParams(lp);
        this.setMeasuredDimension(getMeasuredWidth(), DeviceUtils.dp2px(getContext(), 85.0f));
    }

    private PaintStrokeListener paintStrokeListener;

    public interface PaintStrokeListener {
        void setPaintStroke(int model);
    }

    public void setPaintStyle(PaintStrokeListener paintStrokeListener) {
        this.paintStrokeListener = paintStrokeListener;
        for (int id : STROKE_LEVEL_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setWidth(int width) {
        this.width = width;
        this.invalidate();
    }

}
