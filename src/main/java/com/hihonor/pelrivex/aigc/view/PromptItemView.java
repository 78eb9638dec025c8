/*
 * A compound view that inflates a fixed prompt-card layout into itself and fills it from XML
 * attributes. The card has a title icon, a title, six text lines, four coloured markers and a
 * middle divider. Each constructor runs init. init attaches the inflated layout and looks up every
 * child view, and only then calls initAttrs, because initAttrs writes straight into those fields.
 * A view built in code without attributes keeps whatever the layout file sets, and getTitleText is
 * the one public way to read content back.
 */
package com.hihonor.pelrivex.aigc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.qualanex.VoiceLogger;

import com.hihonor.pelrivex.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class PromptItemView extends LinearLayout {
    private static final String TAG = "PromptItemView";

    private View mRootView;
    private HwImageView mTitleIcon;
    private HwTextView mTitleText;
    private HwTextView mLine1Text;
    private View mLine1Shape;
    private HwTextView mLine2Text;
    private HwTextView mLine3Text;
    private View mLine3Shape;
    private HwTextView mLine4Text;
    private View mLine4Shape;
    private HwTextView mLine5Text;
    private View mLine5Shape;
    private HwTextView mLine6Text;
    private View mMidDividerView;

    /**
     * Code-only constructor: attrs is null, so initAttrs logs and returns and the layout's own
     * defaults stay in place.
     */
    public PromptItemView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public PromptItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PromptItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // With a null parent, the layout root's own layout_ attributes are not applied; the
        // MATCH_PARENT params passed to addView below decide its size inside this LinearLayout
        // instead.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.hvc_meeting_summary_prompt_item_layout, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
        addView(mRootView, lp);

        // Every id looked up here must exist in the layout, because initAttrs calls methods on
        // these fields without null checks; these lookups must also finish before initAttrs runs.
        mTitleIcon = mRootView.findViewById(R.id.title_icon);
        mTitleText = mRootView.findViewById(R.id.title_text);
        mLine1Text = mRootView.findViewById(R.id.line_1_text);
        mLine1Shape = mRootView.findViewById(R.id.line_1_shape);
        mLine2Text = mRootView.findViewById(R.id.line_2_text);
        mLine3Text = mRootView.findViewById(R.id.line_3_text);
        mLine3Shape = mRootView.findViewById(R.id.line_3_shape);
        mLine4Text = mRootView.findViewById(R.id.line_4_text);
        mLine4Shape = mRootView.findViewById(R.id.line_4_shape);
        mLine5Text = mRootView.findViewById(R.id.line_5_text);
        mLine5Shape = mRootView.findViewById(R.id.line_5_shape);
        mLine6Text = mRootView.findViewById(R.id.line_6_text);
        mMidDividerView = mRootView.findViewById(R.id.mid_divider_view);

        initAttrs(context, attrs);
    }

    private void initAttrs(@NonNull Context context, @Nullable AttributeSet attrs) {
        // A null attrs, as passed by the one-argument constructor, ends here; returning before
        // obtainStyledAttributes means there is no TypedArray to recycle.
        if (context == null || attrs == null) {
            VoiceLogger.logError(TAG, "initAttrs: context or attrs is null");
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PromptItemView);
        int titleIconRes = typedArray.getResourceId(R.styleable.PromptItemView_title_icon, 0);
        int titleIconTintRes = typedArray.getResourceId(R.styleable.PromptItemView_title_icon_tint, 0);
        // A missing title_icon reads as resource id 0 and leaves the layout's icon untouched; a
        // tint is applied only when both an icon and title_icon_tint are given.
        if (titleIconRes != 0) {
            Drawable drawable = ContextCompat.getDrawable(context, titleIconRes);
            if (drawable != null && titleIconTintRes != 0) {
                int color = ContextCompat.getColor(context, titleIconTintRes);
                // mutate gives this drawable its own state, so the tint does not spread to other
                // users of the same icon resource.
                drawable = drawable.mutate();
                drawable.setTint(color);
            }
            mTitleIcon.setImageDrawable(drawable);
        }
        // The divider is GONE, taking no space, when show_mid_divider is absent or false.
        boolean showMidDivider = typedArray.getBoolean(R.styleable.PromptItemView_show_mid_divider, false);
        mMidDividerView.setVisibility(showMidDivider ? View.VISIBLE : View.GONE);
        mTitleText.setText(typedArray.getString(R.styleable.PromptItemView_title_text));
        mLine1Text.setText(typedArray.getString(R.styleable.PromptItemView_line_1_text));
        mLine2Text.setText(typedArray.getString(R.styleable.PromptItemView_line_2_text));
        mLine3Text.setText(typedArray.getString(R.styleable.PromptItemView_line_3_text));
        mLine4Text.setText(typedArray.getString(R.styleable.PromptItemView_line_4_text));
        mLine5Text.setText(typedArray.getString(R.styleable.PromptItemView_line_5_text));
        mLine6Text.setText(typedArray.getString(R.styleable.PromptItemView_line_6_text));

        int line1ShapeColor = typedArray.getColor(R.styleable.PromptItemView_line_1_shape_color, 0);
        setShapeColor(context, mLine1Shape, line1ShapeColor);

        int line3ShapeColor = typedArray.getColor(R.styleable.PromptItemView_line_3_shape_color, 0);
        setShapeColor(context, mLine3Shape, line3ShapeColor);

        int line4ShapeColor = typedArray.getColor(R.styleable.PromptItemView_line_4_shape_color, 0);
        setShapeColor(context, mLine4Shape, line4ShapeColor);

        int line5ShapeColor = typedArray.getColor(R.styleable.PromptItemView_line_5_shape_color, 0);
        setShapeColor(context, mLine5Shape, line5ShapeColor);

        // Returns the TypedArray to the shared pool; it must not be read after this point.
        typedArray.recycle();
    }

    /**
     * Replaces the view's background with a rounded rectangle of the given ARGB colour. For
     * example, #FF3366 parses to 0xFFFF3366, which is non-zero and is applied. Colour 0 is
     * skipped, so a fully transparent 0x00000000 cannot be set this way.
     */
    private void setShapeColor(Context context, View shape, int color) {
        if (context == null || shape == null || color == 0) {
            return;
        }
        GradientDrawable shapeDrawable = getShapeDrawable(context, color);
        if (shapeDrawable != null) {
            shape.setBackground(shapeDrawable);
        }
    }

    private GradientDrawable getShapeDrawable(@NonNull Context context, int color) {
        if (context == null || color == 0) {
            return null;
        }
        // Each call builds a new drawable, so markers never share drawable state; getDimension
        // converts the corner radius resource to pixels for the current screen density.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(context.getResources().getDimension(R.dimen.dimen_2dp));
        drawable.setColor(color);
        return drawable;
    }

    public CharSequence getTitleText() {
        // Returns an empty string rather than null when the title view was not found, so callers
        // can use the result without a null check.
        if (mTitleText == null) {
            return "";
        }
        return mTitleText.getText();
    }
}
