/*
 * Shows an image clipped to a rounded rectangle whose corner radius comes from the RoundRect
 * styleable attribute. readAttributes reads the radius and installs an outline provider with
 * outline clipping. Only the constructors that take attributes call it, so the context-only
 * constructor leaves the image unclipped.
 */
package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.hihonor.uikit.phone.hnfloatingcapsulepattern.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * CapsuleRoundRectImageView. <br>
 */
public class CapsuleRoundRectImageView extends HwImageView {
    /**
     * Read from attributes in pixels; defaults to 0, which gives square corners.
     */
    private float cornerRadius;

    /**
     * Creates a new empty CapsuleRoundRectImageView.
     *
     * @param context the context
     */
    public CapsuleRoundRectImageView(Context context) {
        super(context);
    }

    @Override
    public String getHonorWidgetName() {
        return CapsuleRoundRectImageView.class.getName();
    }

    /**
     * construct
     *
     * @param context the context
     * @param attrs   the attributes
     */
    public CapsuleRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundRect);
        // A null array skips both the radius and the outline setup, leaving the view unclipped.
        if (typedArray == null) {
            return;
        }

        try {
            cornerRadius = typedArray.getDimension(R.styleable.RoundRect_cornerRadius, 0);
        } finally {
            // Recycled in finally so the typed array is released even if reading the dimension
            // throws.
            typedArray.recycle();
        }

        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Width and height are read each time the outline is queried, so the rounded shape
                // follows later size changes.
                outline.setRoundRect(0, 0, getWidth(), getHeight(), cornerRadius);
            }
        });
    }

    /**
     * construct
     *
     * @param context      the context
     * @param attrs        the attributes
     * @param defStyleAttr the default style
     */
    public CapsuleRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }
}
