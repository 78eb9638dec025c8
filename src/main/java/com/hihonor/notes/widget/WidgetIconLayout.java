/*
 * Tints a tag icon and shows or hides it using values pushed through onCallRemoteable. The color,
 * which falls back to the high-bright color resource, and the visibility flag are stored first.
 * Each onMeasure then finds the icon view, loads the tag drawable, sets its layer color and
 * applies both values. The icon is changed only when the view exists and the drawable is an
 * HnIconVectorDrawable.
 */
package com.hihonor.notes.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.android.widget.HnIconVectorDrawable;
import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.RemoteableRelativeLayout;
import com.hihonor.notepad.R;

/**
 * WidgetIconLayout
 *
 */
public class WidgetIconLayout extends RemoteableRelativeLayout {
    /**
     * tagIcon
     */
    private ImageView tagIcon;
    /**
     * tagColor
     */
    private int tagColor;
    /**
     * tagVisible
     */
    private boolean tagVisible;

    /**
     * WidgetIconLayout
     *
     */
    public WidgetIconLayout(Context context) {
        this(context, null);
    }

    /**
     * WidgetIconLayout
     *
     */
    public WidgetIconLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * WidgetIconLayout
     *
     */
    public WidgetIconLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * WidgetIconLayout
     *
     */
    public WidgetIconLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onCallRemoteable(Bundle params) {
        super.onCallRemoteable(params);
        // The resource color is used only when the bundle carries no tagColor key.
        tagColor = params.getInt("tagColor",
                getContext().getColor(R.color.notepad_high_bright_color));
        tagVisible = params.getBoolean("tagVisible");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is looked up on every measure pass, since onFinishInflate caches nothing.
        tagIcon = findViewById(R.id.widget_tag_icon_layout);
        Drawable drawable = getContext().getDrawable(R.drawable.ic_tag_new_add);
        if (tagIcon != null) {
            // Visibility is applied only inside this branch, so with another drawable type the
            // icon keeps its earlier visibility.
            if (drawable instanceof HnIconVectorDrawable) {
                HnIconVectorDrawable hnIconVectorDrawable = (HnIconVectorDrawable) drawable;
                hnIconVectorDrawable.setLayerColor(tagColor, 1);
                tagIcon.setImageDrawable(hnIconVectorDrawable);
                tagIcon.setVisibility(tagVisible ? VISIBLE : GONE);
            }
        }
    }
}
