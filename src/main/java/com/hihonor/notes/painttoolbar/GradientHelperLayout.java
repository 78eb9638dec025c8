/*
 * Frame layout that can hold two 24 dp wide, full-height image views carrying start and end
 * gradient drawables, pinned to opposite edges. Only the three-argument constructor creates them;
 * with the other two constructors both fields stay null and the add and show methods do nothing.
 * Subclasses add the views with addGradientViews and make them visible with showGradientViews.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.framework.common.Logger;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

public class GradientHelperLayout extends FrameLayout {
    protected HwImageView startGradientView;

    protected HwImageView endGradientView;

    public GradientHelperLayout(Context context) {
        super(context);
    }

    public GradientHelperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The gradient views are built only for a non-null context; otherwise a log line is written
     * and both fields stay null.
     */
    public GradientHelperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context == null) {
            Logger.i("GradientHelperLayout", "TopSettingContainer():context == null");
            return;
        }
        initGradientView(context);
    }

    private void initGradientView(Context context) {
        boolean isRtl = CommonUtils2.isRtlLayout();
        startGradientView = new HwImageView(context);
        startGradientView.setImageDrawable(context.getDrawable(R.drawable.toobar_start_gradient_color));
        LayoutParams startParams =
                new LayoutParams(CommonUtils2
                        .dpToPx(context, 24.0f), LayoutParams.MATCH_PARENT);
        // The two gravities are always opposite, and the RTL flag swaps which edge each view
        // takes.
        startParams.gravity = isRtl ? Gravity.END : Gravity.START;
        startGradientView.setLayoutParams(startParams);

        endGradientView = new HwImageView(context);
        endGradientView.setImageDrawable(context.getDrawable(R.drawable.toobar_end_gradient_color));
        LayoutParams endParams =
                new LayoutParams(CommonUtils2
                        .dpToPx(context, 24.0f), LayoutParams.MATCH_PARENT);
        endParams.gravity = !isRtl ? Gravity.END : Gravity.START;
        endGradientView.setLayoutParams(endParams);
    }

    /**
     * Meant to be called once, since addView throws for a view that already has a parent. The
     * views are added after the existing children, so they draw on top.
     */
    protected void addGradientViews() {
        if (startGradientView != null) {
            addView(startGradientView);
        }
        if (endGradientView != null) {
            addView(endGradientView);
        }
    }

    protected void showGradientViews() {
        if (startGradientView != null) {
            startGradientView.setVisibility(View.VISIBLE);
        }
        if (endGradientView != null) {
            endGradientView.setVisibility(View.VISIBLE);
        }
    }
}
