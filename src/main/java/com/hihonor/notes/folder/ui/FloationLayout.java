/*
 * Inflates floation_layout into this LinearLayout and sets up its floating action button with an
 * add icon. Every constructor passes through initView, which picks the blurred or plain icon by
 * device blur ability, wraps it in a FloatingActionButtonDrawable and applies the button blur.
 */
package com.hihonor.notes.folder.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.hwfabengine.FloatingActionButtonDrawable;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

/**
 * FloationLayout.
 */
public class FloationLayout extends LinearLayout {

    private Context mContext;

    private HwFloatingActionButton mHwFloatingActionButton;

    private View mViewManager;

    public FloationLayout(Context context) {
        super(context);
        initView(context);
    }

    public FloationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloationLayout(Context context,
                          AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public FloationLayout(Context context,
                          AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // The context is stored before inflation because initFloationrView loads the drawable
        // through it.
        mContext = context;
        initFloationrView();
    }

    private void initFloationrView() {
        // Passing this as the root attaches the inflated layout to this view, so mViewManager is
        // this layout and the button is looked up inside it.
        mViewManager = LayoutInflater.from(getContext()).inflate(R.layout.floation_layout, this);
        mHwFloatingActionButton = mViewManager.findViewById(R.id.fab_add_mask);
        // The blur variant of the icon is chosen only when the device reports blur ability on; the
        // button blur is applied either way.
        Drawable drawable = mContext.getDrawable(
                BlurUtils.isDeviceBlurAbilityOn() ? R.drawable.hnfab_add_item_blur
                        : R.drawable.hnfab_add_item);
        FloatingActionButtonDrawable fabDrawable =
                new FloatingActionButtonDrawable(mContext, drawable);
        mHwFloatingActionButton.setImageDrawable(fabDrawable);
        BlurUtils.blurFloatingActionButton(mHwFloatingActionButton);
    }
}
