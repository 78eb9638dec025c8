package com.example.android.notepad.ui;

import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.android.notepad.editor.span.SpanHelper;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.android.notepad.richedit.ForegroudColorSearchSpan;

/**
 * An {@link EditText} that does not pass focus on to other views and can adapt its text size
 * to the available width.
 */
public class AudioAdjustSizeEditText extends EditText {
    private float maxTextSize;
    private float minTextSize;
    private Paint mTextPaint;
    private Context mContext;
    /**
     * Whether the text size adapts to the available width.
     */
    private boolean isSizeAudioAdjust = false;

    public AudioAdjustSizeEditText(Context context) {
        super(context);
        init(context);
    }

    public AudioAdjustSizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioAdjustSizeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The limits are 30 dp and 20 dp expressed in sp, so they equal 30 and 20 only at a font scale
     * of 1; a larger font scale gives smaller sp values and the same on-screen size.
     */
    private void init(Context context) {
        mContext = context;
        maxTextSize = DeviceUtils.pxToSp(mContext,
                DeviceUtils.dpToPx(mContext, 30.0F));
        minTextSize = DeviceUtils.pxToSp(mContext,
                DeviceUtils.dpToPx(mContext, 20.0F));
    }

    /**
     * Does nothing unless isSizeAudioAdjust is set. Text containing a line separator always gets
     * the minimum size. Otherwise the largest size from maxTextSize down, in 2 sp steps, that fits
     * on one line within the width minus padding is used. Sizes are held in sp and
     * setTextSize(float) takes sp, but Paint measures in px, hence spToPx.
     */
    private void adjustTextSize(String text) {
        if (!isSizeAudioAdjust) {
            return;
        }

        if (text.contains(System.lineSeparator())) {
            setTextSize(minTextSize);
            return;
        }

        int availableWidth = getWidth();

        // A copy of the view's paint is made once, so trial sizes never change the paint used for
        // display.
        if (mTextPaint == null) {
            mTextPaint = new Paint();
            mTextPaint.set(getPaint());
        }

        // Before the first layout the width is 0 and the size is left as it is; onSizeChanged
        // reruns the adjustment once the width is known.
        if (availableWidth > 0 && mContext != null) {
            availableWidth -= getPaddingLeft();
            availableWidth -= getPaddingRight();
            mTextPaint.setTextSize(DeviceUtils.spToPx(mContext,
                    minTextSize));
            float textWidth = mTextPaint.measureText(text);
            if (textWidth > availableWidth) {
                // the text does not fit on one line even at the minimum size
                setTextSize(minTextSize);
                return;
            }

            /* Shrink from the maximum size until the text fits on one line */
            float testSize = maxTextSize;
            mTextPaint.setTextSize(DeviceUtils.spToPx(mContext,
                    testSize));
            float text2Width = mTextPaint.measureText(text);
            // With limits 30 and 20 this tries 30, 28, 26, 24 and 22. A step reaching 20 stops
            // without measuring, because the fit at the minimum was already checked above.
            while (testSize > minTextSize && text2Width > availableWidth) {
                testSize = testSize - 2;
                if (testSize <= minTextSize) {
                    testSize = minTextSize;
                    break;
                } else {
                    mTextPaint.setTextSize(DeviceUtils.spToPx(mContext,
                            testSize));
                    text2Width = mTextPaint.measureText(text);
                }
            }
            setTextSize(testSize);
        }
    }

    /**
     * Disables moving the focus out of this view.
     *
     * @param direction The direction of the focus change .
     * @return always null.
     */
    @Override
    public View focusSearch(int direction) {
        // Returning null means no view is found in any direction, so key navigation stays in this
        // field.
        Log.i("AudioAdjustSizeEditText", "Disabling cursor movement across components for title.");
        return null;
    }

    /**
     * Sets the text, highlighting the query when one is given.
     *
     * @param displayedText The text to be set .
     * @param queryString The text to search and be highlighted .
     */
    public void setHighlightedText(String displayedText, String queryString) {
        // An empty displayedText leaves the current text in place rather than clearing it.
        if (TextUtils.isEmpty(displayedText)) {
            return;
        }
        // No query: set the plain text.
        if (TextUtils.isEmpty(queryString)) {
            setText(displayedText);
            return;
        }

        // 33620227 is the theme attribute resolved to the highlight colour
        CharSequence spanedDisplayText = IntentUtils.getHighlightedText(displayedText,
                queryString, DeviceUtils.getThemeColor(getContext(), 33620227));
        setText(spanedDisplayText);
    }

    /**
     * Only accepts drags that carry plain text.
     *
     * @param event The drag event
     * @return whether the drag is accepted
     */
    @Override
    public boolean onDragEvent(DragEvent event) {
        // only support text drop
        if (event.getClipDescription() != null && event.getClipDescription()
                .hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            super.onDragEvent(event);
            // Plain text is already confirmed here, so this is true for every action of such a
            // drag.
            return event.getAction() != DragEvent.ACTION_DRAG_LOCATION || event.getClipDescription()
                    .hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustTextSize(getText().toString());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Bold/italic, underline, relative-size and non-search colour spans are stripped on every
        // change, so only ForegroudColorSearchSpan formatting survives typing or pasting.
        if (getEditableText() != null) {
            Editable editablestr = getEditableText();
            SpanHelper.removeSpans(getEditableText(), StyleSpan.class);
            SpanHelper.removeSpans(getEditableText(), UnderlineSpan.class);
            SpanHelper.removeSpans(getEditableText(), RelativeSizeSpan.class);
            // keep only the colour spans of search highlights
            ForegroundColorSpan[] spans = editablestr.getSpans(0, editablestr.length(),
                    ForegroundColorSpan.class);
            for (ForegroundColorSpan foregroundColorSpan : spans) {
                if (!(foregroundColorSpan instanceof ForegroudColorSearchSpan)) {
                    getEditableText().removeSpan(foregroundColorSpan);
                }
            }
        }
        adjustTextSize(text.toString());
    }

    /**
     * Turning adjustment on does not resize until the next text or size change; turning it off
     * falls back to the minimum at once.
     */
    public void setIsSizeAudioAdjust(boolean audioAdjust) {
        isSizeAudioAdjust = audioAdjust;
        if (!audioAdjust) {
            setTextSize(minTextSize);
        }
    }

    /**
     * While the TextView constructor sets its initial text, isSizeAudioAdjust is still false, so
     * adjustTextSize returns before touching fields that init has not set yet.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        adjustTextSize(text.toString());
        // The size is chosen before super.setText, so the new text is laid out at its final size;
        // onTextChanged runs again during this call.
        super.setText(text, type);
    }
}
