/*
 * Shows a full-screen, focusable popup over an activity's decor view, holding a Lottie animation
 * and a text hint. The animation's start reveals the hint, and its end dismisses the popup and
 * hides the hint. One popup is created in the constructor and reused. changeStatus dismisses it
 * and shows the guide again. After the animation ends the field is null, and changeStatus does
 * nothing.
 */
package com.hihonor.notepad.handwriting.views;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import ui.graffiti.GuideStatusListener;

/**
 * 笔记页引导
 */
public class PageGuidePopup implements GuideStatusListener {

    private HwPopupWindow popupWindow;

    public PageGuidePopup(Context context) {
        popupWindow = new HwPopupWindow(context);
    }

    @Override
    public void changeStatus(Context context) {
        if (null != popupWindow) {
            popupWindow.dismiss();
            showPageGuider(context);
        }
    }

    @Override
    public void showPageGuider(Context context) {
        // Only an Activity supplies the decor view used as the anchor, so any other context shows
        // nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        View popView = LayoutInflater.from(context).inflate(R.layout.layout_stroke_pages, null);
        popupWindow.setContentView(popView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        LottieAnimationView animationView = popView.findViewById(
                R.id.double_finger_sliding);
        HwTextView textView = popView.findViewById(R.id.txt_handwritting_guidance);
        // The listener is added before playAnimation so the start event is not missed.
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (null != popupWindow) {
                    popupWindow.dismiss();
                    // Clearing the field turns later changeStatus calls into no-ops.
                    popupWindow = null;
                }
                if (null != textView) {
                    textView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animationView.playAnimation();
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.transparent)));
        // Disabling clipping lets the popup window extend beyond the screen bounds.
        popupWindow.setClippingEnabled(false);
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
