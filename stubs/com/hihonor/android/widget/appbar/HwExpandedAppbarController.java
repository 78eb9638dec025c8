/* Stand-in for the device's HwExpandedAppbarController (outside code, not served): a large title bar above a list that
 * is expanded or collapsed. Its layouts are the device framework's ("androidhnext"); the stand-in looks them up there
 * and, where the framework is absent, has none (0). The bar is the first child of the container it is put in; expanding
 * and collapsing set its height between 0 and its laid-out height, and the drag listener hears each change. */
package com.hihonor.android.widget.appbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HwExpandedAppbarController {
    public static final int STATUS_EXPANDED = 0;
    public static final int STATUS_PARTLY = 1;
    public static final int STATUS_COLLAPSED = 2;

    private static final String FRAMEWORK_PACKAGE = "androidhnext";

    private final Context context;
    private View appbar;
    private View contentView;
    private View customView;
    private CharSequence title;
    private CharSequence subTitle;
    private int subTitleBehavior;
    private int expandedHeight;
    private int visibleHeight;
    private boolean isActived = true;
    private OnDragListener onDragListener;

    /** Told when the bar's visible height changes, from the old height to the new one. */
    public interface OnDragListener {
        void onDrag(int dragStart, int dragEnd);
    }

    public HwExpandedAppbarController(Context context) {
        this.context = context;
    }

    /** The framework layout of the bar in the given style, or 0 where the device framework is absent. */
    public int getLayoutRes(int style) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier("hwexpanded_appbar_layout_" + style, "layout", FRAMEWORK_PACKAGE);
    }

    public void setContentView(View content, View container) {
        contentView = content;
        if (container instanceof ViewGroup && ((ViewGroup) container).getChildCount() > 0) {
            ViewGroup group = (ViewGroup) container;
            int id = context == null ? 0
                    : context.getResources().getIdentifier("appbar_layout", "id", FRAMEWORK_PACKAGE);
            View found = id == 0 ? null : group.findViewById(id);
            appbar = found != null ? found : group.getChildAt(0);
            appbar.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
                if (expandedHeight == 0 && b - t > 0) {
                    expandedHeight = b - t;
                    visibleHeight = expandedHeight;
                }
            });
        }
    }

    /** The same, with the container given by its id in the activity's views. */
    public void setContentView(View content, int containerId) {
        View container = context instanceof android.app.Activity
                ? ((android.app.Activity) context).findViewById(containerId) : null;
        setContentView(content, container);
    }

    /** The same, with the content given as a layout, which is inflated into the container (after the bar). */
    public void setContentView(int layoutRes, View container) {
        View content = null;
        if (container instanceof ViewGroup && context != null && layoutRes != 0) {
            content = LayoutInflater.from(context).inflate(layoutRes, (ViewGroup) container, false);
            ((ViewGroup) container).addView(content);
        }
        setContentView(content, container);
    }

    public View getAppbar() {
        return appbar;
    }

    public View getContentView() {
        return contentView;
    }

    public void setCustomView(View view) {
        customView = view;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        setText(android.R.id.title, title);
    }

    public void setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
        setText(android.R.id.summary, subTitle);
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSubTitle() {
        return subTitle;
    }

    public void setSubTitleBehavior(int behavior) {
        subTitleBehavior = behavior;
    }

    private void setText(int id, CharSequence text) {
        View view = customView != null ? customView.findViewById(id) : null;
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /** An inactive bar keeps its height whatever the list does. */
    public void setActived(boolean isActived) {
        this.isActived = isActived;
    }

    public void setOnDragListener(OnDragListener listener) {
        onDragListener = listener;
    }

    public void setExpanded(boolean isExpanded, boolean isAnimate) {
        setVisibleHeight(isExpanded ? expandedHeight : 0);
    }

    /** Expands the bar to {@code height} pixels (at most its full height). */
    public void expand(int height, boolean isAnimate) {
        setVisibleHeight(Math.min(Math.max(height, 0), expandedHeight));
    }

    public int getCurrentVisibleHeight() {
        return visibleHeight;
    }

    public int getExpandedStatus() {
        if (visibleHeight <= 0) {
            return STATUS_COLLAPSED;
        }
        return visibleHeight >= expandedHeight ? STATUS_EXPANDED : STATUS_PARTLY;
    }

    /** The list was pulled down past its top by {@code distance} pixels: the bar opens by as much. */
    public void notifyContentOverScroll(int distance) {
        if (isActived && distance > 0) {
            setVisibleHeight(Math.min(expandedHeight, visibleHeight + distance));
        }
    }

    private void setVisibleHeight(int height) {
        int old = visibleHeight;
        visibleHeight = height;
        if (appbar != null && expandedHeight > 0) {
            ViewGroup.LayoutParams params = appbar.getLayoutParams();
            if (params != null) {
                params.height = height;
                appbar.setLayoutParams(params);
            }
        }
        if (old != height && onDragListener != null) {
            onDragListener.onDrag(old, height);
        }
    }
}
