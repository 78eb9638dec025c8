/*
 * Callback contract for a view transition: every method has a default body, so an implementer
 * overrides only the steps it needs, and with no overrides it accepts every bundle, logs the main
 * view bounds and saves no state.
 */
package ui.transition;

import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

/**
 * 过渡动画的监听器
 */
public interface TransitionListener {

    /**
     * 根据Bundle信息判断是否要继续处理，默认返回true
     */
    default boolean shouldHandleTransition(Bundle bundle) {
        return true;
    }

    default void onTransitionStart(Bundle bundle) {
    }

    /**
     * 主视图就绪时回调，默认只打印日志
     *
     * @param viewRectF 主视图的边框
     */
    default void onMainTransitionViewReady(RectF viewRectF) {
        Log.i("IHnTransitionListener", "onMainTransitionViewReady: " + viewRectF);
    }

    /**
     * 获取要过渡的视图的状态，默认返回null
     */
    default Parcelable getTransitionState(View view) {
        return null;
    }

    /**
     * @param transitionState 要恢复的transition状态
     */
    default void restoreTransitionState(Bundle transitionState) {
    }
}
