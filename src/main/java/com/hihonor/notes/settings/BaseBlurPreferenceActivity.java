/*
 * mBlurPresenter is made in onCreate before the base onCreate runs, so it already exists when
 * content is first set. Each setContentView overload then takes one of two paths. One wraps the
 * content in the blur pattern and binds the presenter to it; this path is also taken when there is
 * no presenter. The other sets the plain content and only applies the bar style and insets. The
 * presenter also receives configuration changes and is released on destroy.
 */
package com.hihonor.notes.settings;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;
import com.hihonor.notes.blur.presenter.BaseBlurPresenter;

import java.util.Collections;

import ui.editor.EditorViewBinder;

/**
 * Base of the settings screens built on PreferenceActivity. Like BaseBlurActivity it wraps the
 * content in the blur-pattern layout when the presenter supports the top blur, and hands the
 * pattern's toolbar to the subclasses through getToolbar.
 */
public abstract class BaseBlurPreferenceActivity extends PreferenceActivity implements EditorViewBinder {
    protected BaseBlurPresenter mBlurPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This comes before super.onCreate because PreferenceActivity's onCreate sets its own
        // content view, and both setContentView overrides read mBlurPresenter.
        mBlurPresenter = BaseBlurPresenter.BlurPresenterFactory.create(this);
        // Window features must be requested before any content is added, so this call cannot move
        // below super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public ViewGroup bindBottomSheetView() {
        return null;
    }

    @Override
    public ViewGroup bindScrollableView() {
        return null;
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        // The presenter is made in onCreate, so there is nothing to prepare before it.
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mBlurPresenter != null) {
            mBlurPresenter.release(activity);
        }
    }

    /**
     * Subclasses get null here when there is no presenter and must handle it.
     */
    protected HwToolbar getToolbar() {
        if (mBlurPresenter == null) {
            return null;
        }
        return mBlurPresenter.getToolbar();
    }

    @Override
    public void setContentView(int layoutResID) {
        // With no presenter the pattern is still used, but initBlurPatternView returns early, so
        // the bars are not styled.
        if (mBlurPresenter == null || mBlurPresenter.isSupportTopBlur()) {
            // The content goes into the pattern before the pattern is set, so that the list
            // activity finds its list when the content changes.
            View pattern = getWindow().getLayoutInflater().inflate(R.layout.layout_blur_pattern, null);
            ViewGroup blurContentView = pattern.findViewById(R.id.hn_blur_content_view);
            // Inflating with blurContentView as the root attaches the layout inside it and gives
            // it layout params from that parent.
            getWindow().getLayoutInflater().inflate(layoutResID, blurContentView);
            super.setContentView(pattern);
            // This runs after super.setContentView, so the pattern is already under the decor view
            // that goes to the presenter.
            initBlurPatternView((ViewGroup) getWindow().getDecorView());
        } else {
            super.setContentView(layoutResID);
            // Without top blur there is no pattern and no toolbar, so getToolbar depends on the
            // presenter alone.
            mBlurPresenter.applySystemBarStyle(this);
            mBlurPresenter.bindContentInsets((ViewGroup) getWindow().getDecorView());
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mBlurPresenter == null || mBlurPresenter.isSupportTopBlur()) {
            View pattern = getWindow().getLayoutInflater().inflate(R.layout.layout_blur_pattern, null);
            ViewGroup blurContentView = pattern.findViewById(R.id.hn_blur_content_view);
            // The caller's params are kept, so the view is laid out in the pattern the way it
            // would be in the window.
            blurContentView.addView(view, params);
            super.setContentView(pattern);
            initBlurPatternView((ViewGroup) getWindow().getDecorView());
        } else {
            super.setContentView(view, params);
            mBlurPresenter.applySystemBarStyle(this);
            mBlurPresenter.bindContentInsets((ViewGroup) getWindow().getDecorView());
        }
    }

    private void initBlurPatternView(ViewGroup rootView) {
        if (mBlurPresenter == null) {
            return;
        }
        mBlurPresenter.applySystemBarStyle(this);
        mBlurPresenter.bindViews(rootView, this, Collections.emptyList());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mBlurPresenter != null) {
            mBlurPresenter.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        if (mBlurPresenter != null) {
            mBlurPresenter.release(this);
        }
        super.onDestroy();
    }
}
