/*
 * Wraps the platform-styled SearchView so it opens expanded and shares one close listener. It can
 * also paint a copy of its solid background colour that stretches over its left and right margins.
 * setBackGroundEx fills or clears that copy and switches the parent's child clipping to match, and
 * draw paints the copy before the normal view contents. It also stops the view from acting on the
 * back key before the input method sees it.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.android.widget.SearchView;
import com.hihonor.android.widget.SearchViewEx;

public class SearchViewWrapper extends SearchView {

    static final String TAG = "SearchViewWrapper";

    /**
     * Static, so every instance registers this same close listener from onFinishInflate.
     */
    static android.widget.SearchView.OnCloseListener closeListener = new SearchCloseListener();

    /**
     * Null unless setBackGroundEx(true) found a ColorDrawable background; draw paints only while
     * it is set.
     */
    private Drawable backgroundCopy;

    /**
     * Attached to the query text only when the extended SearchView class is present at runtime.
     */
    View.OnTouchListener queryTouchListener = new SearchTouchListener(this);

    public SearchViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Back is reported as unhandled without calling the base class, so the base's pre-IME back
        // handling never runs and the event goes on to the input method.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AppLogger.d(TAG, "ignore dispatchKeyEventPreIme keycode back");
            return false;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public void draw(Canvas canvas) {
        // The copy is widened by both margins and shifted left by the left margin. With bounds
        // 0..300 and margins of 16, right becomes 332 and the drawing spans -16..316. It is only
        // visible outside the view because setBackGroundEx turns off the parent's clipping.
        if (backgroundCopy != null) {
            int saveCount = 0;
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // ensure the safety of layoutParams
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                Drawable background = getBackground();
                if (background != null) {
                    Rect rect = background.getBounds();
                    int left = rect.left;
                    int top = rect.top;
                    int right = rect.right
                        + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                    int bottom = rect.bottom;
                    backgroundCopy.setBounds(left, top, right, bottom);
                    canvas.save();
                    canvas.translate(-marginLayoutParams.leftMargin, saveCount);
                    backgroundCopy.draw(canvas);
                    canvas.restore();
                }
            }
        }
        // Runs whether or not the copy was drawn, so the normal background and content always sit
        // above it.
        super.draw(canvas);
    }

    public String getQueryText() {
        return getQuery().toString();
    }

    @Override
    public IBinder getWindowToken() {
        return super.getWindowToken();
    }

    @Override
    public boolean isFocused() {
        return super.isFocused();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        AppLogger.i(TAG, "FinishInflate SearchView");
        setOnCloseListener(closeListener);
        setIconifiedByDefault(false);
        // Guards against devices where the extended class is absent, which would otherwise fail on
        // this call.
        if (DeviceUtils.isClassExist("com.hihonor.android.widget.SearchViewEx")) {
            SearchViewEx.setQueryTextOnTouchListener(this, queryTouchListener);
        }
    }

    /**
     * Copies the color background so it is drawn across the margins, or clears the copy.
     *
     * @param setBackground boolean
     */
    public void setBackGroundEx(boolean setBackground) {
        Drawable drawable;
        ViewParent viewParent = getParent();
        ViewGroup viewGroup = null;
        if (viewParent instanceof ViewGroup) {
            viewGroup = (ViewGroup) viewParent;
        }
        // Any background that is not a plain colour returns early, leaving both the existing copy
        // and the parent's clipping unchanged.
        if (setBackground) {
            drawable = getBackground();
            if (!(drawable instanceof ColorDrawable)) {
                return;
            }
            // Holds only the colour, so a later change of background is not reflected until this
            // runs again.
            backgroundCopy = new ColorDrawable(((ColorDrawable) drawable).getColor());
            if (viewGroup != null) {
                viewGroup.setClipChildren(false);
            }
        } else {
            backgroundCopy = null;
            if (viewGroup != null) {
                viewGroup.setClipChildren(true);
            }
        }
    }

    @Override
    public void setIconified(boolean iconfiedByDefault) {
        super.setIconified(iconfiedByDefault);
    }

    @Override
    public void setOnQueryTextListener(android.widget.SearchView.OnQueryTextListener listener) {
        super.setOnQueryTextListener(listener);
    }

    public void setOnSearchViewClickedListener(SearchViewClickedListener listener) {
    }

    public void setSearchTextEnable(boolean enable) {
        setEnabled(enable);
    }

    public interface SearchViewClickedListener {
    }
}
