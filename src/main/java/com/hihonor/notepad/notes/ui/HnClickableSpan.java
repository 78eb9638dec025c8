/*
 * A clickable span whose clicks alternate between two states. The first click stores the clicked
 * view and marks a dialog as showing. The next click, or a click with a null view, clears that
 * mark.
 */
package com.hihonor.notepad.notes.ui;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的超链接Span
 */
public class HnClickableSpan extends ClickableSpan
{
    /**
     * 电话类型
     */
    public static final int TYPE_PHONE = 1;

    /**
     * 邮箱类型
     */
    public static final int TYPE_EMAIL = 0;

    protected View mTarget = null;
    private boolean mIsDialogShowing = false;

    @Override
    public void onClick(View widget)
    {
        // 记录点击目标并切换对话框显示状态
        if (widget != null && !mIsDialogShowing)
        {
            mTarget = widget;
            mIsDialogShowing = true;
        }
        else
        {
            // mTarget is not cleared here, so subclasses still see the last recorded view.
            mIsDialogShowing = false;
        }
    }

}
