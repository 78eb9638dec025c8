/*
 * Hosts a font-style popup container that is found after inflation and refilled from the
 * font_style_pop layout on each configuration change. The popup is closed on any layout pass, and
 * on measure passes when the context is NoteEditorActivity. mOrientation keeps the orientation
 * recorded at the last refill.
 */
package com.hihonor.notepad.notes.note;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.NoteEditorActivity;

public class OldNoteRichContentLayout extends RelativeLayout {

    private static final String TAG = "NoteRichContentLayout";

    ViewGroup mFontStyleLayout;

    float mViewY;

    /**
     * -1 until the first refill; Configuration's portrait constant is 1.
     */
    int mOrientation = -1;

    int mToolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);

    public OldNoteRichContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True in portrait, or when both the device and the window need bottom padding.
     */
    private boolean isSetBootmPadding(float y, Context context) {
        boolean needsPadding = CommonUtils2.needsBottomPaddingForDevice(context)
                && CommonUtils2.needsBottomPaddingForWindow(context);
        return 1 == mOrientation || needsPadding;
    }

    public void closeFontStyleLayout() {
        Log.d(TAG, "closeFontStyleLayout");
        // Expects mFontStyleLayout to have been found in onFinishInflate.
        mFontStyleLayout.setVisibility(GONE);
    }

    /**
     * Removes the old children before inflating, so only one copy exists and resources for the
     * current configuration apply.
     */
    public void loadResource() {

        // Skip while mFontStyleLayout is not initialized yet
        if (mFontStyleLayout == null) {
            return;
        }

        int orientation = getResources().getConfiguration().orientation;

        Log.i(TAG, "loadResource   mOrientation = " + mOrientation + "   orientation = " + orientation);
        mFontStyleLayout.removeAllViews();
        inflate(getContext(), R.layout.font_style_pop, mFontStyleLayout);
        mOrientation = orientation;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadResource();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.i(TAG, "onFinishInflate");
        mFontStyleLayout = findViewById(R.id.pop_layout);
        loadResource();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mFontStyleLayout != null && mFontStyleLayout.getVisibility() == VISIBLE) {
            closeFontStyleLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getContext() instanceof NoteEditorActivity) {
            Log.i(TAG, "openOrCloseFontStyleLayoutIfNeeded: ");
            if (mFontStyleLayout != null && mFontStyleLayout.getVisibility() == VISIBLE) {
                closeFontStyleLayout();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
