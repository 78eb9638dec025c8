/*
 * Wraps a LinearLayout whose first child is an image, either an HwImageView or an ImageButton, and
 * whose second child is an HwTextView. The children are looked up once after inflation and kept in
 * fields, so setImage, setContentDescription and setEnabled reach only the children that matched
 * those types at that time. Calls made before inflation finishes reach no child. Disabling dims
 * each cached child to the same opacity of about 38 percent.
 */
package com.hihonor.pelrivex.waveform.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * The LinearLayout of the image and text
 */
public class ImageTextLinearLayout extends LinearLayout {
    private HwImageView imageView;

    private HwTextView textView;

    private ImageButton imageButton;


    public ImageTextLinearLayout(Context context) {
        super(context);
    }

    public ImageTextLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTextLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // At most one of imageView and imageButton gets set. A child of any other type, or no
        // child at index 0, leaves both null, and setImage then does nothing.
        View image = getChildAt(0);
        if (image instanceof HwImageView) {
            imageView = (HwImageView) image;
        } else if (image instanceof ImageButton) {
            imageButton = (ImageButton) image;
        }

        View text = getChildAt(1);
        if (text instanceof HwTextView) {
            textView = (HwTextView) text;
        }
    }

    public void setImage(int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        } else if (imageButton != null) {
            imageButton.setImageResource(resId);
        }
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        super.setContentDescription(contentDescription);
        // Only an ImageButton child gets the description; an HwImageView child does not.
        if (imageButton != null) {
            imageButton.setContentDescription(contentDescription);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (imageView != null) {
            imageView.setEnabled(enabled);
            imageView.setAlpha(enabled ? 1.0f : 0.38f);
        }
        if (imageButton != null) {
            imageButton.setEnabled(enabled);
            Drawable drawable = imageButton.getDrawable();
            if (drawable != null) {
                // mutate gives the button its own drawable state, so the alpha change does not
                // reach other users of the same drawable. 97 out of 255 matches the 0.38 float
                // alpha used for the other children, since 0.38 × 255 ≈ 96.9.
                drawable.mutate().setAlpha(enabled ? 255 : 97);
            }
        }
        if (textView != null) {
            textView.setEnabled(enabled);
            textView.setAlpha(enabled ? 1.0f : 0.38f);
        }
    }
}
