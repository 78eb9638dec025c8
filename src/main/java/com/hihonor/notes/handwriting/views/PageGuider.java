/*
 * Shows a guide over the whole activity window: a focusable popup with a Lottie animation and a
 * hint text, which dismisses itself when the animation ends. The popup is created in the
 * constructor and set to null at the end of the first animation, so changeStatus does nothing
 * after that.
 */
package com.hihonor.notes.handwriting.views;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import app.viewer.GuideController;
import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class PageGuider implements GuideController {
    private HwPopupWindow popupWindow;

    public PageGuider(Context context) {
        popupWindow = new HwPopupWindow(context);
    }

    @Override
    public void changeStatus(Context context) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            showPageGuider(context);
        }
    }

    @Override
    public void showPageGuider(Context context) {
        // showAtLocation needs an Activity's window decor view, so other contexts show nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        // No root is given because the popup's own width and height, set below, size the content.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_stroke_pages, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);

        LottieAnimationView animationView = (LottieAnimationView) view.findViewById(
                R.id.double_finger_sliding);
        final HwTextView guidanceText = (HwTextView)view.findViewById(R.id.txt_handwritting_guidance);
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The hint text becomes visible only when the animation starts.
                guidanceText.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                if (popupWindow != null) {
                    // Clearing the field makes the guide show once; later changeStatus calls skip
                    // it.
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                if (guidanceText != null) {
                    guidanceText.setVisibility(View.GONE);
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                // nothing
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
                // nothing
            }
        });
        animationView.playAnimation();
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.transparent)));
        // With clipping off, the popup may extend beyond the screen bounds.
        popupWindow.setClippingEnabled(false);
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
