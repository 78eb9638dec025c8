/*
 * A SearchView that sets itself up after inflation: always expanded, a close listener, tap
 * reporting, edit-frame padding and cursor colors. It can also paint its background color across
 * its horizontal margins. setBackGroundEx copies a ColorDrawable background and turns off the
 * parent's child clipping. draw then paints that copy shifted left by the left margin before the
 * normal drawing. Edit-frame padding lives in paddingStart and paddingEnd and is pushed to the
 * frame through reapplyEditFramePadding.
 */
package com.hihonor.baselib.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.hihonor.android.widget.SearchView;
import com.hihonor.android.widget.SearchViewEx;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

/**
 * SearchView 的包装类
 * <p>
 * SearchView wrapper that can draw a copy of its background color across its horizontal margins.
 */
public class SearchViewWrapper extends SearchView {
    static final int DEFAULT_VALUE = 0;

    static final String EDIT_FRAME_RES_NAME = "search_edit_frame";

    static final String EDIT_FRAME_RES_TYPE = "id";

    static final String EDIT_FRAME_RES_PACKAGE = "android";

    /**
     * One listener shared by every instance; it only logs and returns true.
     */
    static OnCloseListener closeListener = new OnCloseListener() {
        @Override
        public boolean onClose() {
            NotePadLog.debug("SearchViewWrapper", "search View close");
            return true;
        }
    };

    /**
     * Found by the framework id name "search_edit_frame"; when it is not found, padding calls
     * change nothing on screen.
     */
    private View editFrame;

    /**
     * Non-null only after setBackGroundEx(true) found a ColorDrawable background.
     */
    private Drawable backgroundDrawable;

    private int paddingStart = DEFAULT_VALUE;

    private int paddingEnd = DEFAULT_VALUE;

    public SearchViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reapplyEditFramePadding() {
        setEditFramePadding(paddingStart, getPaddingTop(), paddingEnd, getPaddingBottom());
    }

    /**
     * The arguments are applied at once. The 12dp override for an old-style current fragment in
     * NotePadActivity only rewrites the stored fields, so it shows at the next reapply. From
     * onFinishInflate the first call still applies start 0.
     */
    public void setEditFramePadding(int start, int top, int end, int bottom) {
        Activity host = CommonUtils2.getActivity(this);
        if (host instanceof NotePadActivity) {
            NotePadActivity activity = (NotePadActivity) host;
            if (activity.getMainFragmentManager() != null && activity.getMainFragmentManager().getCurrentFragment() != null &&
                    activity.getMainFragmentManager().getCurrentFragment().isOld()) {
                paddingEnd = paddingStart = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
            }
        }
        if (editFrame != null) {
            editFrame.setPaddingRelative(start, top, end, bottom);
        }
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            NotePadLog.debug("SearchViewWrapper", "ignore dispatchKeyEventPreIme keycode back");
            return false;
        } else {
            return super.dispatchKeyEventPreIme(event);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (backgroundDrawable != null) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams currentMargin = (ViewGroup.MarginLayoutParams) layoutParams;
                Drawable bg = getBackground();
                if (bg != null) {
                    Rect srcViewBound = bg.getBounds();
                    int l = srcViewBound.left;
                    int t = srcViewBound.top;
                    int r = srcViewBound.left + srcViewBound.width() + currentMargin.leftMargin + currentMargin.rightMargin;
                    int b = srcViewBound.bottom;

                    backgroundDrawable.setBounds(l, t, r, b);
                    canvas.save();
                    canvas.translate(-currentMargin.leftMargin, 0);
                    backgroundDrawable.draw(canvas);
                    canvas.restore();
                }
            }
        }
        super.draw(canvas);
    }

    public String getQueryText() {
        return this.getQuery().toString();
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
        NotePadLog.info("SearchViewWrapper", "FinishInflate SearchView");
        setOnCloseListener(closeListener);
        setIconifiedByDefault(false);
        if (CommonUtils2.isClassAvailable("com.hihonor.android.widget.SearchViewEx")) {
            SearchViewEx.setQueryTextOnTouchListener(this, touchListener);
        }
        paddingStart = DEFAULT_VALUE;
        paddingEnd = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        editFrame = findViewById(getResources().getIdentifier(EDIT_FRAME_RES_NAME, EDIT_FRAME_RES_TYPE, EDIT_FRAME_RES_PACKAGE));
        reapplyEditFramePadding();
        View searchSrcText = findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
        if (searchSrcText instanceof TextView) {
            ChangeViewColorController.updateCursorAndSelectHandleColor((TextView) searchSrcText);
        }
    }

    public void setBackGroundEx(boolean needBackgroupDrawable) {
        // true with a non-color background changes nothing; false drops the copy and restores the
        // parent's clipping.
        ViewParent viewParent = getParent();
        ViewGroup parent = null;
        if (viewParent instanceof ViewGroup) {
            parent = (ViewGroup) viewParent;
        }
        if (needBackgroupDrawable) {
            Drawable background = getBackground();
            if (background instanceof ColorDrawable) {
                backgroundDrawable = new ColorDrawable(((ColorDrawable) background).getColor());
                if (parent != null) {
                    parent.setClipChildren(false);
                }
            }
        } else {
            backgroundDrawable = null;
            if (parent != null) {
                parent.setClipChildren(true);
            }
        }
    }

    @Override
    public void setIconified(boolean iconify) {
        super.setIconified(iconify);
    }

    @Override
    public void setOnQueryTextListener(OnQueryTextListener listener) {
        super.setOnQueryTextListener(listener);
    }

    public void setOnSearchViewClickedListener(OnSearchViewClickedListener listener) {
    }

    public void setSearchTextEnable(boolean enable) {
        setEnabled(enable);
    }

    public interface OnSearchViewClickedListener {
    }

    private OnSearchViewClickedListener notifySearchViewClicked() {
        return null;
    }

    /**
     * The report fires on ACTION_UP, so once per tap. Returning false lets the query field handle
     * the touch as usual.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (MotionEvent.ACTION_UP == event.getAction()) {
                NotePadReporter.reportSearchNotesSubscription(getContext());

                notifySearchViewClicked();
            }
            return false;
        }
    };
}
