package com.hihonor.notepad.notes.ui;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.widget.EditText;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.richedit.ForegroudColorSearchSpan;
import com.hihonor.notepad.notes.richedit.helper.TabSpanHelper;
import com.hihonor.notes.note.edit.search.SearchIndexRange;

import java.util.ArrayList;
import java.util.List;

/**
 * This custom EditText adjusts its text size dynamically based on content length and available width.
 * It also handles rich text clearing, keyword highlighting, and other related behaviors.
 */
public class AudioAdjustSizeEditText extends EditText {

    private static final String TAG = "AudioAdjustSizeEditText";

    /**
     * The dp bounds are converted in init to the unit setTextSize takes, so font scaling keeps the
     * visual size fixed in dp.
     */
    private static final int MAX_TEXT_SIZE_DP = 28; // Maximum text size in dp
    private static final int MIN_TEXT_SIZE_DP = 20; // Minimum text size in dp
    /**
     * Step taken from the max size per fit attempt; with 28 and 20, sizes 28, 26, 24, 22 are tried
     * before clamping to 20.
     */
    private static final int SUB_TEXT_SIZE = 2; // Step for decreasing text size

    private Context mContext;

    private Paint mTextPaint;

    private boolean mIsSizeAudioAdjust = false; // Whether to adjust text size automatically

    private float mMaxTextSizeDp; // Max text size, in the unit taken by setTextSize
    private float mMinTextSizeDp; // Min text size, in the unit taken by setTextSize

    private List<SearchIndexRange> mQueryIndexList;
    /**
     * -1 means no active match; other values index mQueryIndexList.
     */
    private int mActiveQueryIndex = -1;

    // Whether to animate width changes
    private boolean isNeedAnimateViewWidth = false;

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
     * Adjusts the text size based on the content length and available width.
     * If the text is too long, it progressively reduces the text size until it fits.
     *
     * @param text The text to be displayed and adjusted.
     */
    private void adjustTextSize(String text) {
        if (!mIsSizeAudioAdjust) {
            // If size adjustment is disabled, return immediately
            return;
        }

        // Multi-line text always gets the minimum size, since fitting is measured on one line
        // only.
        if (text.contains(System.lineSeparator())) {
            // If the text contains line breaks, use the minimum text size
            setTextSize(mMinTextSizeDp);
            return;
        }

        int viewWidth = getWidth();

        // A private copy of the view paint, so measuring at trial sizes does not change the paint
        // used to draw.
        if (mTextPaint == null) {
            mTextPaint = new Paint();
            mTextPaint.set(getPaint());
        }

        // Before the first layout the width is 0, so nothing is set; onSizeChanged calls this
        // again once a width exists.
        if (viewWidth <= 0 || mContext == null) {
            // Skip if view width is not available
        } else {
            int availableWidth = viewWidth - getPaddingStart() - getPaddingEnd();
            // First, calculate at min text size
            mTextPaint.setTextSize(CommonUtils2.spToPx(mContext, mMinTextSizeDp));
            float textWidthAtMinSize = mTextPaint.measureText(text);

            // If even the minimum size overflows, the text wraps, so no larger size is tried.
            if (textWidthAtMinSize > availableWidth) {
                // If text exceeds width at minimum size, directly set min size
                setTextSize(mMinTextSizeDp);
                return;
            }

            float textSize = mMaxTextSizeDp;

            // Try progressively smaller sizes to find the largest that fits
            mTextPaint.setTextSize(CommonUtils2.spToPx(mContext, textSize));
            // Picks the largest step that fits; reaching or passing the minimum clamps to it and
            // stops measuring.
            while (textSize > mMinTextSizeDp && mTextPaint.measureText(text) > availableWidth) {
                textSize -= SUB_TEXT_SIZE;
                if (textSize <= mMinTextSizeDp) {
                    textSize = mMinTextSizeDp;
                    break;
                }
                mTextPaint.setTextSize(CommonUtils2.spToPx(mContext, textSize));
            }

            // Set the final text size
            setTextSize(textSize);
        }
    }

    /**
     * Whether to dynamically adjust the maximum number of lines based on the current text size.
     * If text size is above the minimum, limit to a single line for better readability.
     */
    private void changeMaxLinesWhileAnimating() {
        float currentTextSizDp = CommonUtils2.pxToSp(mContext, getTextSize());
        // At minimum size the text may wrap, so lines are unlimited; any larger size is held to
        // one line.
        if (currentTextSizDp <= mMinTextSizeDp) {
            setMaxLines(Integer.MAX_VALUE); // Allow as many lines as needed
        } else {
            setMaxLines(1); // Limit to a single line for compact display
        }
    }

    /**
     * Initialize the view: set context and default min/max text sizes.
     *
     * @param context The view context.
     */
    private void init(Context context) {
        mContext = context;
        // dp to px to sp, so setTextSize, which takes sp, gives the dp size whatever the font
        // scale.
        mMaxTextSizeDp = CommonUtils2.dpToPx(mContext, MAX_TEXT_SIZE_DP);

        mMaxTextSizeDp = CommonUtils2.pxToSp(mContext, mMaxTextSizeDp);

        mMinTextSizeDp = CommonUtils2.dpToPx(mContext, MIN_TEXT_SIZE_DP);
        mMinTextSizeDp = CommonUtils2.pxToSp(mContext, mMinTextSizeDp);
    }

    /**
     * Inserts dragged content into the EditText.
     *
     * @param event The DragEvent containing the data to insert.
     * @return True if content was inserted, false otherwise.
     */
    private boolean insertContent(DragEvent event) {
        int currentPosition = getSelectionStart();
        // Handle text drag content insertion
        ClipData clipData = event.getClipData();
        if (clipData != null) {
            int itemCount = clipData.getItemCount();
            StringBuilder dragData = new StringBuilder();
            for (int i = 0; i < itemCount; i++) {
                ClipData.Item item = clipData.getItemAt(i);
                if (item != null && !TextUtils.isEmpty(item.getText())) {
                    dragData.append(item.getText());
                }
            }

            if (!TextUtils.isEmpty(dragData)) {
                // Insert the dragged text at the current cursor position
                getEditableText().insert(currentPosition, dragData.toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Removes rich text spans such as StyleSpan, UnderlineSpan, RelativeSizeSpan and ForegroundColorSpan,
     * except the ForegroundColorSpan used for keyword highlighting.
     *
     * @param editable The editable text from which spans should be removed.
     */
    private void removeRichTextSpan(Editable editable) {
        // Spans are removed from getEditableText while ForegroundColorSpans are read from the
        // argument; onTextChanged passes the same object.
        TabSpanHelper.removeSpans(getEditableText(), StyleSpan.class);
        TabSpanHelper.removeSpans(getEditableText(), UnderlineSpan.class);
        TabSpanHelper.removeSpans(getEditableText(), RelativeSizeSpan.class);

        // Only foreground color search is used for keyword highlighting.
        Object[] foregroundColorSpans = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
        // Except search spans, remove all spans
        for (Object span : foregroundColorSpans) {
            // Keyword highlights are kept so search colouring survives text edits.
            if (span instanceof ForegroudColorSearchSpan) {
                continue;
            }
            getEditableText().removeSpan(span);
        }
    }

    /**
     * Clears the current active search text, then re-highlights keywords if needed.
     *
     * @param queryKeys List of keywords to highlight in the text.
     */
    public void clearSearchActive(List<String> queryKeys) {
        if (mQueryIndexList != null) {
            mQueryIndexList.clear();
        }
        mActiveQueryIndex = -1;
        if (TextUtils.isEmpty(getText())) {
            return;
        }
        setKeyWordColorText(getText().toString(), queryKeys);
    }

    /**
     * Focus search override to disable focus movement and avoid conflicts.
     *
     * @param direction The direction of the focus search.
     * @return Always returns null as focus movement is disabled.
     */
    @Override
    public View focusSearch(int direction) {
        Log.i(TAG, "Disabling cursor movement across components for title.");
        // Returning null keeps focus from leaving this view by direction keys.
        return null;
    }

    /**
     * Gets the index of the currently active query match.
     *
     * @return The active query index, or -1 if none is active.
     */
    public int getActiveQueryIndex() {
        return mActiveQueryIndex;
    }

    /**
     * Gets the list of SearchIndexRange objects representing the positions of all found query matches.
     *
     * @return The list of search index ranges.
     */
    public List<SearchIndexRange> getQueryIndexList() {
        return mQueryIndexList;
    }

    /**
     * Moves the active search text highlight forward or backward based on a flag.
     *
     * @param queryKeys The keywords to highlight.
     * @param isPre     Whether to move to the previous match.
     * @param moveFlag  A flag indicating a specific step (0 for first, -1 for last, or another to move pre/next).
     */
    public void moveSearchTextActive(List<String> queryKeys, boolean isPre, int moveFlag) {
        Log.i(TAG, "moveSearchTextActive " + mActiveQueryIndex + " moveFlag: " + moveFlag);

        // Navigation needs a prior setKeyWordColorText call that found matches.
        if (TextUtils.isEmpty(getText()) || CollectionUtils.isEmpty(mQueryIndexList)) {
            return;
        }

        String text = getText().toString();
        if (CollectionUtils.isEmpty(queryKeys)) {
            setText(text);
            return;
        }

        if (moveFlag == 0) {
            mActiveQueryIndex = 0;
        } else if (moveFlag == -1) {
            // -1 selects the last match; any other non-zero flag steps by one from the current
            // index.
            mActiveQueryIndex = mQueryIndexList.size() - 1;
        } else {
            if (isPre) {
                mActiveQueryIndex--;
            } else {
                mActiveQueryIndex++;
            }
        }

        // Stepping past either end leaves no active match and keeps the current spans.
        if (mActiveQueryIndex < 0 || mActiveQueryIndex >= mQueryIndexList.size()) {
            mActiveQueryIndex = -1;
            return;
        }

        // Highlight the active occurrence
        SearchIndexRange activeRange = mQueryIndexList.get(mActiveQueryIndex);
        int activeQueryResultColor = getContext().getColor(R.color.magic_text_highlight_notepad);
        int queryResultBgColor = getContext().getColor(R.color.notepad_high_bright_color);

        // Clear previous search results and find again with new active highlight
        mQueryIndexList.clear();
        SpannableString spannableString = new SpannableString(text);
        NotesUtils.highlightSearchMatches(spannableString, text, queryKeys, queryResultBgColor,
                activeRange, activeQueryResultColor, -1, mQueryIndexList);
        setText(spannableString);
    }

    /**
     * Handles drag events to insert plain text into the EditText.
     *
     * @param event The drag event.
     * @return True if the drag event is handled, false otherwise.
     */
    @Override
    public boolean onDragEvent(DragEvent event) {
        // Only plain text drags are accepted; other drags are declined before any action is
        // handled.
        if (event.getClipDescription() == null || !event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return false;
        }
        if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION && !event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return false;
        }

        if (event.getAction() == DragEvent.ACTION_DROP) {
            // Drops are handled here so only the clip text is inserted, concatenated from all
            // items.
            return insertContent(event);
        }
        return super.onDragEvent(event);
    }

    /**
     * Performs the measurement of the view and possibly adjusts the maximum number of lines
     * before calling the super method.
     *
     * @param widthMeasureSpec  Horizontal space requirements.
     * @param heightMeasureSpec Vertical space requirements.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isNeedAnimateViewWidth) {
            changeMaxLinesWhileAnimating();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Called when the size of this EditText changes. Re-adjust text size after size change.
     *
     * @param w    Width of the view after the change.
     * @param h    Height of the view after the change.
     * @param oldw Oldwidth of the view before the change.
     * @param oldh Oldheight of the view before the change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustTextSize(getText().toString());
    }

    /**
     * Called whenever the text changes. Adjust the text size and remove rich text spans.
     *
     * @param text   The new text.
     * @param start  The start position of the changed text.
     * @param lengthBefore The length of the text before the change.
     * @param lengthAfter  The length of the text after the change.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (getEditableText() != null) {
            removeRichTextSpan(getEditableText());
        }
        // Runs after span removal so sizing is measured on the new content.
        adjustTextSize(text.toString());
    }

    /**
     * Enables or disables automatic text size adjustment.
     *
     * @param isAdjust True to enable automatic adjusting, false to disable.
     */
    public void setIsSizeAudioAdjust(boolean isAdjust) {
        mIsSizeAudioAdjust = isAdjust;
        if (!mIsSizeAudioAdjust) {
            // Turning adjustment off resets the text to the minimum size.
            setTextSize(mMinTextSizeDp);
        }
    }

    /**
     * Highlights keywords in the given text, storing their indices for query navigation.
     *
     * @param text The text to search and highlight.
     * @param key  The keywords to look for in the text.
     */
    public void setKeyWordColorText(String text, List<String> key) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // An empty key list clears match state and sets the text without highlights.
        if (key == null || key.size() == 0) {
            if (mQueryIndexList != null) {
                mQueryIndexList.clear();
            }
            mActiveQueryIndex = -1;
            setText(text);
            return;
        }

        int queryResultColor = getContext().getColor(R.color.magic_keyword_highlight_notepad);
        SpannableString spannableString = new SpannableString(text);
        // A new list replaces the old one, so a list got earlier from getQueryIndexList no longer
        // updates.
        mQueryIndexList = new ArrayList<>();
        NotesUtils.highlightSearchMatches(spannableString, text, key,
                queryResultColor, null, queryResultColor, -1, mQueryIndexList);
        setText(spannableString);
    }

    /**
     * Sets the maximum text size from a dp value, converting it to the unit taken by setTextSize.
     *
     * @param maxTextSizeDp Maximum text size in dp.
     */
    public void setMaxTextSizeDp(float maxTextSizeDp) {
        float sizeDp = CommonUtils2.dpToPx(mContext, maxTextSizeDp);
        mMaxTextSizeDp = CommonUtils2.pxToSp(mContext, sizeDp);
    }

    /**
     * Sets the minimum text size from a dp value, converting it to the unit taken by setTextSize.
     *
     * @param minTextSizeDp Minimum text size in dp.
     */
    public void setMinTextSizeDp(float minTextSizeDp) {
        float sizeDp = CommonUtils2.dpToPx(mContext, minTextSizeDp);
        mMinTextSizeDp = CommonUtils2.pxToSp(mContext, sizeDp);
    }

    /**
     * Sets whether the view width should animate, adjusting max lines dynamically.
     *
     * @param isNeedAnimate True if animation is needed, false otherwise.
     */
    public void setNeedAnimateViewWidth(boolean isNeedAnimate) {
        isNeedAnimateViewWidth = isNeedAnimate;
    }

    /**
     * Override setText to adjust text size before applying the text.
     *
     * @param text The text to set.
     * @param type The type of text (e.g., EDITABLE, SPANNABLE).
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null) {
            text = "";
        }
        // Sizing is computed before super.setText so the new text is laid out at its final size.
        adjustTextSize(text.toString());
        super.setText(text, type);
    }

    /**
     * Override setTextSize from TextView, then post a requestLayout to ensure layout updates.
     *
     * @param size The text size in scaled pixel units.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // Posted so the layout request runs after the current pass, letting size changes in
        // measure or text callbacks take effect.
        post(this::requestLayout);
    }
}
