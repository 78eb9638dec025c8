/*
 * Keeps a bullet's CheckBox vertically aligned with the first line of its NoteTextView. The two
 * children are looked up by id on each layout pass, because at construction they are usually not
 * attached yet. After the normal layout, a top margin for the CheckBox is computed from the text
 * view's height or first-line bounds and applied only when it changed.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.hihonor.notepad.R;

/**
 * Layout of a bullet: a CheckBox aligned with the first line of its text view.
 *
 */
public class BulletLayout extends RelativeLayout {
    private CheckBox mCheckBox;
    private NoteTextView mTextView;

    public BulletLayout(Context context) {
        this(context, null);
    }

    /**
     * Chains to the three-argument constructor, which also calls init, so init runs twice here;
     * the lookups are guarded against nulls either way.
     */
    public BulletLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
        init();
    }

    public BulletLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init();
    }

    private void init() {
        if (mCheckBox == null) {
            mCheckBox = findViewById(R.id.bullet_checkbox);
        }
        if (mTextView == null) {
            mTextView = findViewById(R.id.bullet_textview);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Looks the children up again here, since the constructor's lookups found none before they
        // were added.
        init();
        if (mCheckBox == null || mTextView == null) {
            return;
        }
        if (mCheckBox.getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) mCheckBox.getLayoutParams();
            // align the CheckBox vertically with the first line of the TextView
            int topMargin;
            // Text view at its minimum height: the CheckBox is centred in that height, e.g. min
            // height 48 and CheckBox height 24 give a margin of 12.
            if (mTextView.getMinHeight() == mTextView.getHeight()) {
                topMargin = (mTextView.getMinHeight() - params.height) / 2;
            } else {
                Rect rect = new Rect();
                // getLineBounds returns the first line's baseline, stored in left1, and fills rect
                // with the line's bounds.
                int left1 = mTextView.getLineBounds(0, rect);
                int bottom1 = 0;
                if (mTextView.getLayout() != null && mTextView.getLayout().getPaint() != null) {
                    bottom1 = mTextView.getLayout().getPaint().getFontMetricsInt().bottom;
                    // Distance from the font's bottom to the line's bottom, trimmed from the line
                    // height so the CheckBox centres on the glyph area.
                    bottom1 = rect.bottom - left1 - bottom1;
                }

                // offset by the TextView's top padding
                topMargin =
                        (rect.height() - bottom1 - params.height) / 2 + mTextView.getPaddingTop();
            }

            // setLayoutParams requests a new layout, so applying it only on change keeps onLayout
            // from requesting layout on every pass.
            if (params.topMargin != topMargin) {
                params.topMargin = topMargin;
                mCheckBox.setLayoutParams(params);
            }
        }
    }

}
