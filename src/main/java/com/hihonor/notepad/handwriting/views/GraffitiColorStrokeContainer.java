/*
 * Row of five stroke-width buttons that reports the tapped level, 0 through 4, to a
 * PaintStrokeListener. setPaintStyle must be called after the child views exist, because it finds
 * them by id and registers this container as their click handler. onClick then maps each id to its
 * index in strokeLevelIds. onMeasure fixes the height at 85dp, sets a 4dp bottom margin and
 * applies the width last passed to setWidth.
 */
package com.hihonor.notepad.handwriting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

public class GraffitiColorStrokeContainer extends LinearLayout implements View.OnClickListener {
    /**
     * Order matters: the id at index i is reported as level i.
     */
    private static final int[] strokeLevelIds = {R.id.storke_level_1, R.id.storke_level_2,
        R.id.storke_level_3, R.id.storke_level_4, R.id.storke_level_5};

    private Context context;

    private PaintStrokeListener paintListener;

    /**
     * Width in pixels written into the layout params on each measure. It is 0 until setWidth is
     * called.
     */
    private int containerWidth = 0;

    public GraffitiColorStrokeContainer(Context context) {
        super(context);
    }

    public GraffitiColorStrokeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GraffitiColorStrokeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Marks the tapped button selected; the other buttons' selected state is left as it is.
        v.setSelected(true);
        switch (v.getId()) {
            case R.id.storke_level_1:
                paintListener.setPaintStroke(0);
                break;
            case R.id.storke_level_2:
                paintListener.setPaintStroke(1);
                break;
            case R.id.storke_level_3:
                paintListener.setPaintStroke(2);
                break;
            case R.id.storke_level_4:
                paintListener.setPaintStroke(3);
                break;
            case R.id.storke_level_5:
                paintListener.setPaintStroke(4);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.bottomMargin = CommonUtils2.dpToPx(context, 4.0F);
        layoutParams.width = containerWidth;
        setLayoutParams(layoutParams);
        // Height is forced to 85dp whatever the parent's measure spec asks; the width keeps the
        // value super measured.
        setMeasuredDimension(getMeasuredWidth(), CommonUtils2.dpToPx(getContext(), 85.0F));
    }

    public void setPaintStyle(PaintStrokeListener paintListener) {
        this.paintListener = paintListener;
        int len = strokeLevelIds.length;
        for (int i=0;i<len;i++) {
            findViewById(strokeLevelIds[i]).setOnClickListener(this);
        }
    }

    public void setWidth(int width) {
        // Only stores the width and redraws. The value reaches the layout params the next time
        // onMeasure runs.
        containerWidth = width;
        invalidate();
    }


    public interface PaintStrokeListener {
        /**
         * 设置画笔粗细
         * @param value 0~4
         */
        void setPaintStroke(int value);
    }
}
