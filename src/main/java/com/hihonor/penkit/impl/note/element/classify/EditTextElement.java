/*
 * Renders rich text for a note element by pushing its Spanned content and base text size into one
 * CustomStyleEditText shared by every instance, then measuring, laying out and drawing that view.
 * The same shared view also measures the content height at a fixed width and builds a canvas-space
 * outline of the text lines. Because the view is shared, draw, getMeasuredHeight and
 * getSelectionPath each reset the text size and text before measuring, so their results follow
 * this element rather than whichever element used the view last. When the text is non-empty, draw
 * routes it through the search highlight step.
 */
package com.hihonor.penkit.impl.note.element.classify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.hihonor.android.widget.EditText;
import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.note.element.bean.LengthType;
import com.hihonor.penkit.impl.note.element.bean.PositionBean;
import com.hihonor.penkit.impl.note.element.view.edittext.CustomStyleEditText;
import com.hihonor.penkit.impl.note.richedit.utils.NotesUtils;
import com.hihonor.penkit.impl.utils.SearchLogUtils;

import java.util.List;

/**
 * A wrapper of a native Android {@link EditText}.
 */
public class EditTextElement extends AbsElement {
    private static final String TAG = "EditTextElement";

    private float mBaseTextSize;

    /**
     * Created lazily by whichever of the three methods runs first; layout parameters and the empty
     * background are applied only at that point.
     */
    private static CustomStyleEditText sEditText = null;

    private Spanned mSpanned;

    /**
     * Recorded by draw and read by setAsrContentSearchLight to resolve the highlight color.
     */
    private Context mContext;

    private List<String> mSearchHitTexts;

    public EditTextElement(PositionBean position) {
        super(position);
    }

    public void draw(Context context, Canvas canvas) {
        mContext = context;
        if (sEditText == null) {
            sEditText = new CustomStyleEditText(context);
            // Set LayoutParams to EditText.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            sEditText.setLayoutParams(layoutParams);
            // remove the background around the EditText view
            sEditText.setBackground(null);
        }

        // Applied on every call because the shared view may still hold another element's text
        // size.
        sEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mBaseTextSize);

        // When mSpanned is empty it is set directly, so no text that an earlier element left in
        // the view remains.
        if (!TextUtils.isEmpty(mSpanned)) {
            setAsrContentSearchLight(mSearchHitTexts, sEditText, mSpanned);
        } else {
            sEditText.setText(mSpanned);
        }
        int width = mPosition.getWidth(LengthType.PX);
        int height = mPosition.getHeight(LengthType.PX);
        // EXACTLY specs force the view to the element's pixel box, e.g. a 600 x 200 position lays
        // out a 600 x 200 view whatever the text length.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        sEditText.measure(widthMeasureSpec, heightMeasureSpec);
        // Layout at the origin means the view draws at the canvas's current origin, so the
        // caller's canvas transform decides where it lands.
        sEditText.layout(0, 0, width, height);
        sEditText.draw(canvas);
    }

    public float getBaseTextSize() {
        return mBaseTextSize;
    }

    /**
     * get measured height of text
     *
     * @param context the context
     * @return measured height
     */
    public int getMeasuredHeight(Context context) {
        if (sEditText == null) {
            sEditText = new CustomStyleEditText(context);
            // Set LayoutParams to EditText.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sEditText.setLayoutParams(layoutParams);
            // remove the background around the EditText view
            sEditText.setBackground(null);
        }

        sEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mBaseTextSize);
        sEditText.setText(mSpanned);

        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(mPosition.getWidth(LengthType.PX), MeasureSpec.EXACTLY);
        // An UNSPECIFIED height lets the text grow freely, so the result is the height the content
        // needs at the element's width.
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        sEditText.measure(widthMeasureSpec, heightMeasureSpec);
        return sEditText.getMeasuredHeight();
    }

    /**
     * getSelectionPath
     *
     * @param context with Context
     * @return Path
     */
    public Path getSelectionPath(Context context) {
        if (sEditText == null) {
            sEditText = new CustomStyleEditText(context);
            // Set LayoutParams to EditText.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            sEditText.setLayoutParams(layoutParams);
            // remove the background around the EditText view
            sEditText.setBackground(null);
        }

        sEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mBaseTextSize);
        sEditText.setText(mSpanned);

        int width = mPosition.getWidth(LengthType.PX);
        int height = mPosition.getHeight(LengthType.PX);
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        sEditText.measure(widthMeasureSpec, heightMeasureSpec);
        sEditText.layout(0, 0, width, height);

        // Read after layout; the layout's selection coordinates start below this top padding, so
        // it is added back when translating.
        int totalPaddingTop = sEditText.getTotalPaddingTop();
        Layout layout = sEditText.getLayout();
        Path path = new Path();
        Path selectPath = new Path();
        // For each layout line only the text before the first line separator is outlined; a line
        // that is empty or starts with a separator adds nothing, and the per-line outlines are
        // unioned into one path.
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            if (lineEnd > lineStart) {
                String lineText = sEditText.getText().subSequence(lineStart, lineEnd).toString();
                String[] lines = lineText.split(System.lineSeparator());
                if (lines.length <= 0 || TextUtils.isEmpty(lines[0])) {
                    continue;
                }
                // Example: a line starting at offset 10 whose text is "abc" followed by a
                // separator yields the selection for offsets 10 to 13.
                layout.getSelectionPath(lineStart, lineStart + lines[0].length(), selectPath);
                path.op(selectPath, Path.Op.UNION);
            }

        }
        RectF rect = getRectOnCanvas();
        Matrix matrix = new Matrix();
        // Moves the path from view-local coordinates to canvas coordinates using the element's
        // rectangle on the canvas.
        matrix.postTranslate(rect.left, rect.top + totalPaddingTop);
        path.transform(matrix);

        return path;
    }

    public Spanned getSpanned() {
        return mSpanned;
    }

    /**
     * Builds a highlighted copy of the text via NotesUtils.setSelect with the highlight color; if
     * that yields null or empty output for non-empty input, a plain SpannableString copy is shown
     * instead. Needs mContext, which draw sets before calling here. Any exception is logged and
     * not rethrown.
     */
    public void setAsrContentSearchLight(List<String> hitTexts, CustomStyleEditText editText, Spanned text) {
        try {
            int color = mContext.getColor(R.color.magic_color_text_highlight);
            SpannableString replacedText = NotesUtils.setSelect(text, hitTexts, color, true);
            if (replacedText == null || replacedText.length() == 0) {
                if (!TextUtils.isEmpty(text)) {
                    replacedText = new SpannableString(text);
                }
            }
            SearchLogUtils.debug(TAG, "text content:" + replacedText + ", hit list:" + hitTexts);

            if (editText != null) {
                editText.setText(replacedText);
            } else {
                SearchLogUtils.error(TAG, "editText is null");
            }
        } catch (Exception e) {
            SearchLogUtils.error(TAG, "setAsrContentSearchLight exception");
        }
    }

    public void setBaseTextSize(float baseTextSize) {
        mBaseTextSize = baseTextSize;
    }

    /**
     * setSearchHitTexts
     *
     * @param hintTexts with List<String>
     */
    public void setSearchHitTexts(List<String> hintTexts) {
        mSearchHitTexts = hintTexts;
    }

    public void setSpanned(Spanned spanned) {
        mSpanned = spanned;
    }
}
