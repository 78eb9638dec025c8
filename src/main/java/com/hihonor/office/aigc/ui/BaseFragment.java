/*
 * Base fragment that holds a presenter bound to a BaseWebView subtype.
 */
package com.hihonor.office.aigc.ui;

import androidx.fragment.app.Fragment;

import com.hihonor.office.aigc.presenter.BasePresenter;

public abstract class BaseFragment<T extends BasePresenter<U>, U extends BaseWebView> extends Fragment {
    protected T mPresenter;
}
