/*
 * A frame layout that, in a three-column layout, adds a transparent full-size cover view once. The
 * cover view starts hidden and consumes clicks, so touches do not pass through to the views under
 * it.
 */
package com.hihonor.notepad.notes.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

public class NotePadFrameLayout extends FrameLayout {
    private static final String TAG = "NotePadFrameLayout";

    private Context mContext;

    private View mCoverView;

    public NotePadFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * 添加覆盖View
     */
    public void addCoverViewInThreeColumnAnim() {
        // Nothing happens unless the context is an Activity in a three-column layout.
        if (mContext instanceof Activity && CommonUtils2.isThreeColumnLayout((Activity) mContext)) {
            // The null check means repeated calls add only one cover view.
            if (mCoverView == null) {
                mCoverView = new View(mContext);
                mCoverView.setBackgroundColor(getResources().getColor(R.color.transparent));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Added as GONE, so it does not block anything until it is made visible.
                mCoverView.setVisibility(View.GONE);
                // set click listener to avoid click through event
                mCoverView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                // Added last, so when visible it is drawn above the earlier children.
                addView(mCoverView, layoutParams);
            }
        }
    }
}
