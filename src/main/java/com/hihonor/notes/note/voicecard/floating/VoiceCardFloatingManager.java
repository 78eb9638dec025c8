/*
 * Builds a floating capsule view once, in the constructor, and shows it inside the given root
 * layout while a recording voice card is out of view. getRecordingVoiceCardShowPlace compares the
 * card's pixel bounds with the visible scroll window and returns a state. showOrHideFloatBall
 * takes that state and posts the attach or detach work to the root view's handler.
 * updateFloatingBallPosition later moves the capsule when the stored IME height changes in bottom
 * state. The showState field links these calls to the click handlers, which report it to the
 * callback.
 */
package com.hihonor.notes.note.voicecard.floating;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.hihonor.baselib.util.ImeUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hnfloatingcapsule.widget.CapsulePressLayerLayout;

import logging2.NotePadLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages voice card floating capsule
 */
public class VoiceCardFloatingManager {
    private static final String TAG = "VoiceCardFloatingManager";
    /**
     * The states are -1, 0 and 1. NEED_SHOW_BOTTOM shares the value -1 that showState starts with.
     */
    private static final int NO_NEED_SHOW = 0;
    private static final int NEED_SHOW_TOP = 1;
    private static final int NEED_SHOW_BOTTOM = -1;

    private final WeakReference<Activity> mActivityRef;
    private final ViewGroup rootView;
    private VoiceCardFloatingManagerCallBack callBack;
    private View view;
    private CapsulePressLayerLayout patternRootView;
    /**
     * Starts at -1, the same value as NEED_SHOW_BOTTOM. It changes only when the capsule is shown
     * for a non-zero state, and hiding does not reset it. So it keeps the last direction shown.
     */
    private int showState;
    private HwImageView iconView;
    private HwImageView leftIconView;
    private HwTextView timeStr;
    private HwTextView titleStr;
    private View left_icon_container;

    /**
     * The root is hidden until a show is posted. The activity must be non-null here, because
     * initFloatingCapsule calls getActivity() without a check.
     */
    public VoiceCardFloatingManager(Activity activity, FrameLayout rootView) {
        mActivityRef = new WeakReference<>(activity);
        this.rootView = rootView;
        if (this.rootView != null) {
            this.rootView.setVisibility(View.GONE);
        }
        initFloatingCapsule();
    }

    public interface VoiceCardFloatingManagerCallBack {
        void stopRecord();

        /**
         * recoveryPosition
         *
         * @param needRecover true when the show state is NEED_SHOW_BOTTOM
         */
        void recoveryPosition(boolean needRecover);
    }

    private Activity getActivity() {
        return mActivityRef.get();
    }

    /**
     * Inflates with the application context and no parent. The arrow starts rotated 270 degrees,
     * which matches the initial showState of -1, and the timer starts at a formatted zero
     * duration.
     */
    private void initFloatingCapsule() {
        NotePadLog.warn(TAG, "initFloatingCapsule");
        view = View.inflate(getActivity().getApplicationContext(), R.layout.capsule_voice_floating_layout, null);
        leftIconView = view.findViewById(R.id.leftIcon);
        leftIconView.setImageResource(R.drawable.ic_voice_folating_record_icon);
        left_icon_container = view.findViewById(R.id.left_icon_container);
        iconView = view.findViewById(com.airbnb.lottie.R.id.right_icon);
        showState = -1;
        iconView.setImageResource(R.drawable.icsvg_public_double_arrows_bold);
        iconView.setRotation(270);
        iconView.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.magic_color_secondary), PorterDuff.Mode.SRC_IN);
        timeStr = view.findViewById(com.airbnb.lottie.R.id.text);
        timeStr.setText(CommonUtils2.formatDuration(0L, true));
        patternRootView = view.findViewById(R.id.pattern_root_view);
        patternRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack == null) {
                    NotePadLog.warn(TAG, "callBack is null");
                    return;
                }
                // Passes true only when the capsule was last shown in bottom state, or has never
                // been shown.
                callBack.recoveryPosition(showState == -1);
            }
        });
        left_icon_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack == null) {
                    NotePadLog.warn(TAG, "callBack is null");
                    return;
                }
                // Position recovery is requested before recording is stopped.
                callBack.recoveryPosition(showState == -1);
                callBack.stopRecord();
            }
        });
    }

    /**
     * Treats the capsule as shown when it is attached to a window, not by its visibility flag.
     */
    private boolean isShow() {
        if (view != null && view.isAttachedToWindow()) {
            return true;
        }
        return false;
    }

    /**
     * getRecordingVoiceCardShowPlace
     *
     * @param voiceCardPositionEntityHashMap map
     * @param webViewTop webview的顶部Top
     * @param scrollViewHeight 视图可见内容的高度，单位像素
     * @param scrollY webview的纵向滚动距离
     * @return 结果
     */
    public int getRecordingVoiceCardShowPlace(
        Map<String, VoiceCardPositionEntity> voiceCardPositionEntityHashMap,
        int webViewTop,
        int scrollViewHeight,
        int scrollY) {
        if (voiceCardPositionEntityHashMap == null || voiceCardPositionEntityHashMap.isEmpty()) {
            return NO_NEED_SHOW;
        }
        int top;
        int bottom;
        VoiceCardPositionEntity voiceCardPositionEntity = null;
        // Iterates a copy of the caller's map. The last non-null value in HashMap iteration order
        // is kept, so with several entries the order decides which card is measured.
        HashMap<String, VoiceCardPositionEntity> cloneMap = new HashMap<>(voiceCardPositionEntityHashMap);
        for (Map.Entry<String, VoiceCardPositionEntity> entry : cloneMap.entrySet()) {
            VoiceCardPositionEntity entity = entry.getValue();
            if (entity != null) {
                voiceCardPositionEntity = entity;
            }
        }
        if (voiceCardPositionEntity == null) {
            return NO_NEED_SHOW;
        } else {
            // Card bounds arrive in dp and are converted to pixels here. webViewTop,
            // scrollViewHeight and scrollY are already in pixels.
            top = CommonUtils2.dpToPx(getActivity(), voiceCardPositionEntity.getTop());
            bottom = CommonUtils2.dpToPx(getActivity(), voiceCardPositionEntity.getBottom());
        }
        // A negative bound means no usable position, so the capsule is not needed.
        if (top < 0 || bottom < 0) {
            return NO_NEED_SHOW;
        }
        // The card lies entirely above the viewport. Example: bottom 300, webViewTop 100, scrollY
        // 500 gives 400 < 500, so the result is NEED_SHOW_BOTTOM.
        if ((bottom + webViewTop) < scrollY) {
            NotePadLog.info(TAG, "NEED_SHOW_BOTTOM: bottom is " + bottom + ", webViewTop is " + webViewTop + "scrollY is " + scrollY);
            return NEED_SHOW_BOTTOM;
        } else if ((scrollY + scrollViewHeight) < (top + webViewTop)) {
            NotePadLog.info(TAG, "NEED_SHOW_TOP: top is " + top + ", webViewTop is " + webViewTop + "scrollY is " + scrollY + ", scrollViewHeight is " + scrollViewHeight);
            return NEED_SHOW_TOP;
        } else {
            return NO_NEED_SHOW;
        }
    }

    public void release() {
        // Only the view reference is dropped. After this isShow is false and the posted show paths
        // return early.
        if (view != null) {
            view = null;
        }
    }

    public void setCallBack(VoiceCardFloatingManagerCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * setRecordingTime
     *
     * @param time 时长
     */
    public void setRecordingTime(long time) {
        if (timeStr == null) {
            return;
        }
        timeStr.setText(CommonUtils2.formatDuration(time, true));
    }

    /**
     * showOrHideFloatBall
     *
     * @param state 结果
     * @param isSplit 进入或退出分屏
     */
    public void showOrHideFloatBall(int state, boolean isSplit) {
        if (isShow()) {
            // While attached, only NO_NEED_SHOW does work: it detaches the capsule and hides the
            // root. A change between top and bottom leaves the shown capsule and its arrow
            // unchanged.
            if (state != NO_NEED_SHOW || view == null || rootView == null || rootView.getHandler() == null) {
                return;
            }
            rootView.getHandler().post(() -> {
                if (view == null) {
                    return;
                }
                ViewParent viewParent = view.getParent();
                if (viewParent != null && viewParent instanceof ViewGroup && view.isAttachedToWindow()) {
                    ((ViewGroup) viewParent).removeView(view);
                }
                rootView.setVisibility(View.GONE);
            });
        } else {
            if (state == NO_NEED_SHOW) {
                return;
            }
            if (view != null && rootView != null) {
                // Without a handler the root is not attached, so nothing is posted and the capsule
                // stays hidden.
                if (rootView.getHandler() == null) {
                    return;
                }
                // Any stale attachment is removed first. Both posts go to the same handler, so
                // this removal runs before the add posted below.
                rootView.getHandler().post(() -> {
                    if (view == null) {
                        return;
                    }
                    ViewParent viewParent = view.getParent();
                    if (viewParent != null && viewParent instanceof ViewGroup && view.isAttachedToWindow()) {
                        ((ViewGroup) viewParent).removeView(view);
                    }
                });

            }
            int screenHeight = CommonUtils2.getScreenHeight(getActivity());
            int topMargin = 0;
            if (state == NEED_SHOW_TOP) {
                showState = NEED_SHOW_TOP;
                iconView.setImageResource(R.drawable.icsvg_public_double_arrows_bold);
                iconView.setRotation(90);
                iconView.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.magic_color_secondary), PorterDuff.Mode.SRC_IN);
                // Integer arithmetic places the capsule about a quarter of the screen down.
                // Example: a height of 2400 gives 1200 - 600 = 600 pixels.
                topMargin = screenHeight / 2 - screenHeight / 4;
            }
            if (state == NEED_SHOW_BOTTOM) {
                if (isSplit) {
                    // In split mode the stored IME height is taken off first. Example: 2400 - 800
                    // = 1600 gives a top margin of 800 - 400 = 400.
                    screenHeight -= ImeUtils.getImeHeightStored();
                }
                showState = NEED_SHOW_BOTTOM;
                iconView.setImageResource(R.drawable.icsvg_public_double_arrows_bold);
                iconView.setRotation(270);
                iconView.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.magic_color_secondary), PorterDuff.Mode.SRC_IN);
                topMargin = screenHeight / 2 - screenHeight / 4;
            }
            if (view == null || rootView == null) {
                return;
            }
            ViewGroup.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Both branches set a zero margin. END gravity pins the capsule to the trailing edge:
            // right in left-to-right layouts, left in right-to-left ones.
            if (CommonUtils2.isRtlLayout()) {
                ((FrameLayout.LayoutParams) param).leftMargin = 0;
            } else {
                ((FrameLayout.LayoutParams) param).rightMargin = 0;
            }
            ((FrameLayout.LayoutParams) param).gravity = Gravity.END;
            ((FrameLayout.LayoutParams) param).topMargin = topMargin;

            // If the handler has gone by now, the icon and showState are already updated but the
            // capsule is never added.
            if (rootView.getHandler() != null) {
                rootView.getHandler().post(() -> {
                    if (view == null || rootView == null) {
                        return;
                    }
                    rootView.setVisibility(View.VISIBLE);
                    // The check prevents adding the capsule twice when two shows are posted back
                    // to back.
                    if (rootView.indexOfChild(view) == -1) {
                        rootView.addView(view, param);
                    }
                });
            }
        }
    }

    /**
     * Update the floating ball position, only when it's showing and state is NEED_SHOW_BOTTOM
     *
     * @param isSplit 是否在分屏模式
     */
    public void updateFloatingBallPosition(boolean isSplit) {
        // Only the bottom state depends on the IME height, so the top state is never moved here.
        if (!isShow() || showState != NEED_SHOW_BOTTOM) {
            return;
        }

        int screenHeight = CommonUtils2.getScreenHeight(getActivity());
        if (isSplit) {
            screenHeight -= ImeUtils.getImeHeightStored();
        }
        int topMargin = screenHeight / 2 - screenHeight / 4;

        if (view == null || rootView == null) {
            return;
        }

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Unlike showOrHideFloatBall, the right margin is set whatever the layout direction; with
        // a value of zero this gives the same result.
        param.rightMargin = 0;
        param.gravity = Gravity.END;
        param.topMargin = topMargin;

        if (rootView != null && rootView.getHandler() != null) {
            rootView.getHandler().post(() -> {
                if (view != null) {
                    ViewParent viewParent = view.getParent();
                    // The new params are applied only while the capsule is still attached to its
                    // parent when the post runs.
                    if (viewParent != null && viewParent instanceof ViewGroup && view.isAttachedToWindow()) {
                        ((ViewGroup) viewParent).updateViewLayout(view, param);
                    }
                }
            });
        }
    }
}
