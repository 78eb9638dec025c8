package com.hihonor.baselib.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.notes.blur.presenter.BaseBlurPresenter;

import logging2.NotePadLog;

import ui.editor.EditorViewBinder;

/**
 * Like BaseBlurActivity but without the blur-pattern wrapper, fragment callbacks or back handling.
 * Content is set directly, and the presenter only styles the window and binds insets.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements EditorViewBinder {
    private static final String TAG = "BaseFragmentActivity";
    protected BaseBlurPresenter mBlurPresenter;

    @Override
    public ViewGroup bindBottomSheetView() {
        return null;
    }

    @Override
    public ViewGroup bindScrollableView() {
        return null;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        NotePadLog.info(TAG, "onActivityDestroyed: " + activity);
        // The presenter is released but the field keeps its reference.
        if (mBlurPresenter != null) {
            mBlurPresenter.release(activity);
        }
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        NotePadLog.info(TAG, "onActivityPreCreated activity: " + activity);
        // The factory may return null, in which case setContentView and onConfigurationChanged
        // skip the presenter. The field must be set before setContentView, or the window is not
        // styled.
        mBlurPresenter = BaseBlurPresenter.BlurPresenterFactory.create(activity);
    }

    /**
     * Forwards the new configuration to the blur presenter, if there is one.
     *
     * @param newConfig new config while configuration changes.
     * @see Activity#onConfigurationChanged(Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mBlurPresenter != null) {
            mBlurPresenter.onConfigurationChanged(newConfig);
        }
    }

    /**
     * <li>Hide title bar.</li>
     *
     * @param savedInstanceState Bundle parameter
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must precede any content, so subclasses must call super.onCreate
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Sets the view as content with the given layout params, then lets the blur presenter
     * style the window and bind the decor view.
     *
     * @see #setContentView(int)
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        if (mBlurPresenter != null) {
            mBlurPresenter.applySystemBarStyle(this);
            mBlurPresenter.bindContentInsets((ViewGroup) getWindow().getDecorView());
        }
    }

    /**
     * Calls super.setContentView, then lets the blur presenter style the window and bind the
     * decor view.
     *
     * @see #setContentView(View, ViewGroup.LayoutParams)
     * @see #setContentView(View)
     * @see BaseBlurPresenter#applySystemBarStyle(Activity)
     * @see BaseBlurPresenter#bindContentInsets(ViewGroup)
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (mBlurPresenter != null) {
            mBlurPresenter.applySystemBarStyle(this);
            mBlurPresenter.bindContentInsets((ViewGroup) getWindow().getDecorView());
        }
    }

    /**
     * Sets the view as content; with a blur presenter it is set again before the presenter
     * styles the window and binds the decor view.
     *
     * @see #setContentView(int)
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (mBlurPresenter != null) {
            super.setContentView(view);
            mBlurPresenter.applySystemBarStyle(this);
            mBlurPresenter.bindContentInsets((ViewGroup) getWindow().getDecorView());
        }
    }

}
