/* Stand-in for the device's ActionBarEx (outside code, not served): the start and end icons of a toolbar; the start icon
 * hands on to the Toolbar's navigation button, the end icon is an ImageButton (id android.R.id.icon2, as the device's, by
 * which the callers' click handlers tell it) kept at the toolbar's end. A plain Toolbar
 * has no split bar and no blurred dropdown, so those settings have nothing to act on. */
package com.hihonor.android.widget;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toolbar;

public final class ActionBarEx {
    private static final Object END_ICON_TAG = new Object();

    private ActionBarEx() {
    }

    public static void setStartIcon(ActionBar actionBar, Toolbar toolbar, boolean isVisible, Drawable icon,
            View.OnClickListener listener) {
        if (toolbar == null) {
            return;
        }
        if (isVisible) {
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationOnClickListener(listener);
        } else {
            toolbar.setNavigationIcon(null);
            toolbar.setNavigationOnClickListener(null);
        }
    }

    public static void setEndIcon(ActionBar actionBar, Toolbar toolbar, boolean isVisible, Drawable icon,
            View.OnClickListener listener) {
        if (toolbar == null) {
            return;
        }
        ImageButton button = findEndButton(toolbar);
        if (!isVisible) {
            if (button != null) {
                button.setVisibility(View.GONE);
                button.setOnClickListener(null);
            }
            return;
        }
        if (button == null) {
            button = new ImageButton(toolbar.getContext());
            button.setTag(END_ICON_TAG);
            button.setId(android.R.id.icon2);
            button.setBackground(null);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
            toolbar.addView(button, params);
        }
        button.setImageDrawable(icon);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    public static void setStartContentDescription(Toolbar toolbar, CharSequence description) {
        if (toolbar != null) {
            toolbar.setNavigationContentDescription(description);
        }
    }

    public static void setEndContentDescription(Toolbar toolbar, CharSequence description) {
        ImageButton button = toolbar == null ? null : findEndButton(toolbar);
        if (button != null) {
            button.setContentDescription(description);
        }
    }

    /** The end icon is the edit page's positive (confirm) button. */
    public static void setEditPositiveEnabled(Toolbar toolbar, boolean isEnabled) {
        ImageButton button = toolbar == null ? null : findEndButton(toolbar);
        if (button != null) {
            button.setEnabled(isEnabled);
            button.setAlpha(isEnabled ? 1.0f : 0.38f);
        }
    }

    public static void setSplitBackgroundDrawable(Toolbar toolbar, Drawable drawable) {
        // A plain Toolbar has no split bar whose background could be set.
    }

    public static void setSplitToolbarForce(Toolbar toolbar, boolean isForce) {
        // A plain Toolbar is never split.
    }

    public static void setDropdownBlurEnabled(Toolbar toolbar, boolean isEnabled) {
        // The overflow dropdown of a plain Toolbar draws no blur.
    }

    private static ImageButton findEndButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && child.getTag() == END_ICON_TAG) {
                return (ImageButton) child;
            }
        }
        return null;
    }
}
