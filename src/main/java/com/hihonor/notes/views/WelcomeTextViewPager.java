package com.hihonor.notes.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the welcome screen's texts, turned together with the pager of its images (see
 * RootLinearLayout#linkViewPagers).
 */
public class WelcomeTextViewPager extends WrapViewPager {
    public WelcomeTextViewPager(Context context) {
        super(context);
    }

    public WelcomeTextViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WelcomeTextViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
