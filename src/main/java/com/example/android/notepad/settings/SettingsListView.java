/*
 * A list view for settings that ignores over-scroll callbacks and measures its height against a
 * fixed AT_MOST limit instead of the height spec the parent gives.
 */
package com.example.android.notepad.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.android.widget.ListView;

/**
 * SettingsListView
 */
public class SettingsListView extends ListView {
    public SettingsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec passes through unchanged; only the height limit is replaced, so the
        // measured height is bounded by this fixed size rather than by the space the parent
        // offered.
        int expandSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
