/*
 * Frame layout that trades its own background for a platform blur effect when the device supports
 * blur. Every constructor enables blur, and setViewBlurEnable toggles it afterwards. Turning blur
 * on stashes and removes the background so the blur shows through, and turning it off restores the
 * stashed background. The blur controller is created once, on the first call that finds blur
 * supported, with a grade that depends on night mode.
 */
package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;

public class BlurFrameLayout extends FrameLayout {
    private Drawable mBlurViewBg;

    private HnBlurSwitch mBlurSwitch;

    private int mBlurGrade;

    /**
     * Constructor
     *
     * @param context Content
     */
    public BlurFrameLayout(Context context) {
        super(context);
        setViewBlurEnable(true);
    }

    /**
     * Constructor
     *
     * @param context  Content
     * @param attrs    AttributeSet
     * @param defStyle defStyle
     */
    public BlurFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setViewBlurEnable(true);
    }

    /**
     * Constructor
     *
     * @param context  Content
     * @param attrs    AttributeSet
     * @param defStyle defStyle
     * @param defStyleRes defStyleRes
     */
    public BlurFrameLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setViewBlurEnable(true);
    }

    /**
     * Constructor
     *
     * @param context Content
     * @param attrs   Attrs
     */
    public BlurFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewBlurEnable(true);
    }

    /**
     * Set viewa blur enable.
     *
     * @param blurEnable blurFlag
     */
    public void setViewBlurEnable(boolean blurEnable) {
        // When blur is unsupported, nothing changes: the background stays and no controller is
        // created.
        if (!BlurUtils.isBlurEnabled()) {
            return;
        }
        Configuration configuration = getContext().getResources().getConfiguration();
        int uiMode = configuration.uiMode;
        uiMode = getContext().getResources().getConfiguration().uiMode;
        // Masks uiMode with the night-mode bits (0x30) and tests for the night-yes value (0x20) to
        // pick the grade.
        if ((uiMode & 0x30) == 0x20) {
            mBlurGrade = 0x68;
        } else {
            mBlurGrade = 0x64;
        }
        // The controller is created only once, so the grade chosen on the first call is kept even
        // if night mode changes later.
        if (mBlurSwitch == null) {
            mBlurSwitch = new HnBlurSwitch(getContext(), this, mBlurGrade);
            mBlurSwitch.setCustomizeBlurMaskColor(ContextCompat.getColor
                (getContext(), R.color.magic_card_bg_2));
        }
        if (blurEnable) {
            // Keeps the earlier stash when no background is set, so a repeated enable does not
            // lose the stored background.
            mBlurViewBg = getBackground() != null ? getBackground() : mBlurViewBg;
            setBackground(null);
        } else {
            if (mBlurViewBg != null) {
                setBackground(mBlurViewBg);
            }
        }
        mBlurSwitch.setViewBlurEnable(blurEnable);
        requestLayout();
    }
}
