/*
 * Chooses whether a row of action labels (share, copy, style change, more) may wrap or must sit on
 * one truncated line, checking again whenever the width changes. reFlowLayout first lets the
 * labels wrap and tells the callback that multi-line mode is on. On the next pre-draw pass it
 * reads their line counts; if any label took more than one line, all of them are cut to one line
 * with an end ellipsis and the callback is told multi-line mode is off. When the style-change row
 * is visible, the labels are truncated at once and the callback is not called.
 */
package com.hihonor.notes.note.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.android.widget.HwTextView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import logging2.NotePadLog;

public class WisdomFlowLayout extends LinearLayout {
    private static String TAG = "WisdomFlowLayout";

    private static int MARGIN_START = 12;

    /**
     * Optional listener; when it is null, line-mode changes are not reported.
     */
    private LineModeCallback mCallback;

    public WisdomFlowLayout(Context context) {
        super(context);
    }

    public WisdomFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WisdomFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WisdomFlowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Applies one mode to each of the four labels that is found and is an HwTextView. True means
     * one line with an end ellipsis; false restores wrapping with no ellipsis.
     */
    private void setChildTextViewEllipsize(boolean ellipsize) {
        View view = findViewById(R.id.share_text);
        if (view != null && view instanceof HwTextView) {
            HwTextView textView = (HwTextView) view;
            textView.setSingleLine(ellipsize);
            textView.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
        }

        view = findViewById(R.id.copy_text);
        if (view != null && view instanceof HwTextView) {
            HwTextView textView = (HwTextView) view;
            textView.setSingleLine(ellipsize);
            textView.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
        }

        view = findViewById(R.id.style_change_text);
        if (view != null && view instanceof HwTextView) {
            HwTextView textView = (HwTextView) view;
            textView.setSingleLine(ellipsize);
            textView.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
        }

        view = findViewById(R.id.get_more_text);
        if (view != null && view instanceof HwTextView) {
            HwTextView textView = (HwTextView) view;
            textView.setSingleLine(ellipsize);
            textView.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        NotePadLog.info(TAG, "onSizeChanged, new w:" + w + ",old w:" + oldw);
        // Height-only changes are ignored, because wrapping depends on width alone.
        if (w == oldw) {
            return;
        }

        reFlowLayout();
    }

    public void reFlowLayout() {
        NotePadLog.info(TAG, "reFlowLayout");
        LinearLayout styleChangeLayout = findViewById(R.id.style_change);
        HwTextView styleTextView = findViewById(R.id.style_change_text);
        HwTextView shareTextView = findViewById(R.id.share_text);
        HwTextView copyTextView = findViewById(R.id.copy_text);
        HwTextView moreTextView = findViewById(R.id.get_more_text);

        // Returns early if any of the five views is absent, so the pre-draw code can use them
        // without checks.
        if (CommonUtils2.hasNullElement(styleChangeLayout, styleTextView, shareTextView, copyTextView, moreTextView)) {
            return;
        }

        // Wrapping is restored first, so the line counts read later reflect the full text rather
        // than an earlier truncation.
        setChildTextViewEllipsize(false);

        if (styleChangeLayout.getVisibility() == View.VISIBLE) {
            NotePadLog.info(TAG, "style change visible");
            setChildTextViewEllipsize(true);
            return;
        }

        if (mCallback != null) {
            mCallback.onLineModeChanged(true);
        }

        // Line counts are valid only after layout, so the check waits for the next pre-draw pass.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                NotePadLog.info(TAG, "pre draw");
                // Removed at once, so the listener runs only once for each reFlowLayout call.
                getViewTreeObserver().removeOnPreDrawListener(this);

                int shareLines = ((TextView) shareTextView).getLineCount();
                int copyLines = ((TextView) copyTextView).getLineCount();
                int moreLines = ((TextView) moreTextView).getLineCount();

                // Visibility is checked again because it may have changed between the request and
                // the draw.
                if (styleChangeLayout.getVisibility() == View.VISIBLE) {
                    setChildTextViewEllipsize(true);
                } else {
                    // Example: if share needs 2 lines while copy and more fit on 1, all four
                    // labels are still truncated.
                    if (shareLines > 1 || copyLines > 1 || moreLines > 1) {
                        setChildTextViewEllipsize(true);

                        if (mCallback != null) {
                            mCallback.onLineModeChanged(false);
                        }
                    }
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });

    }

    public void setCallback(LineModeCallback callback) {
        mCallback = callback;
    }

    /**
     * isMultiLine is true when the labels may wrap and false once they have been forced onto one
     * line.
     */
    public interface LineModeCallback {
        void onLineModeChanged(boolean isMultiLine);
    }
}
