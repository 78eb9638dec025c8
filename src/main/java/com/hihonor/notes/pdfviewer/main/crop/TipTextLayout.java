/*
 * Error-tip text field whose message view sits at the end of the row; setError shows it in an
 * error colour, while setTips reuses the same view for a gray hint.
 */
package com.hihonor.notes.pdfviewer.main.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwedittext.widget.HwErrorTipTextLayout;

public class TipTextLayout extends HwErrorTipTextLayout {

    public TipTextLayout(Context context) {
        super(context);
    }

    public TipTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initErrorView() {
        super.initErrorView();
        // Reads the base class's error view layout parameters, assumed to be RelativeLayout ones,
        // and aligns the view to the parent's end edge.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mErrorView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        mErrorView.setLayoutParams(params);
    }

    @Override
    public void setError(CharSequence error) {
        // Sets the colour before delegating so the base class shows the error already recoloured.
        mErrorView.setTextColor(getResources().getColor(R.color.font_magic_color_8));
        super.setError(error);
    }

    /**
     * Fills and shows the error view directly with full opacity and a gray colour, skipping
     * setError.
     */
    public void setTips(CharSequence hinText) {
        setBackground(false);
        mErrorView.setAlpha(1);
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setTextColor(getResources().getColor(R.color.magic_color_gray_5));
        mErrorView.setText(hinText);
    }
}
