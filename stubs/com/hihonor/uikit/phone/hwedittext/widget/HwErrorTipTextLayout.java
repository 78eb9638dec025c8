/*
 * Stand-in for the device UI kit's HwErrorTipTextLayout (outside code, not served): a vertical
 * LinearLayout around an edit field with an error line under it. The error line is a TextView
 * (mErrorView) in a RelativeLayout row kept as the last child; setError shows it, or hides it for
 * empty text, and marks the edit field's underline red while an error shows.
 */
package com.hihonor.uikit.phone.hwedittext.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HwErrorTipTextLayout extends LinearLayout {
    protected TextView mErrorView;

    private RelativeLayout mErrorRow;

    public HwErrorTipTextLayout(Context context) {
        this(context, null);
    }

    public HwErrorTipTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwErrorTipTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mErrorRow = new RelativeLayout(context);
        initErrorView();
        addView(mErrorRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Makes mErrorView and puts it in the error row; subclasses may change its layout params after. */
    protected void initErrorView() {
        mErrorView = new TextView(getContext());
        mErrorView.setTextColor(Color.RED);
        mErrorView.setVisibility(View.GONE);
        mErrorRow.addView(mErrorView, new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // children from XML come after the row made in the constructor; the error line goes last
        removeView(mErrorRow);
        addView(mErrorRow);
    }

    public void setError(CharSequence error) {
        boolean hasError = !TextUtils.isEmpty(error);
        mErrorView.setText(error);
        mErrorView.setVisibility(hasError ? View.VISIBLE : View.GONE);
        setBackground(hasError);
    }

    /** Marks the edit field red while an error shows, and gives it its own colours back after. */
    public void setBackground(boolean isError) {
        EditText editText = findEditText();
        if (editText != null) {
            editText.setBackgroundTintList(isError ? ColorStateList.valueOf(Color.RED) : null);
        }
    }

    private EditText findEditText() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                return (EditText) getChildAt(i);
            }
        }
        return null;
    }
}
