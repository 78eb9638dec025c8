package com.hihonor.uikit.hnblurcontentinterface.widget;

/**
 * 动态模糊内容View的接口
 */
public interface HnBlurContentInterface {
    /**
     * computeHorizontalScrollOffset.
     * @return int
     */
    int computeViewHorizontalScrollOffset();

    /**
     * computeVerticalScrollOffset.
     * @return int
     */
    int computeViewVerticalScrollOffset();

    /**
     * 让View滚动
     * @param dx 水平方向的偏移量
     * @param dy 垂直方向的偏移量
     */
    void scrollViewBy(int dx, int dy);

    /**
     * 设置View的OverScrollListener
     * @param listener OverScrollListener
     */
    void setViewOverScrollListenerForScrollBar(HnOnOverScrollListener listener);

    /**
     * The default reports no adapter, so index 0, count 0 and a no-op scroll. Implementations
     * without an adapter need not override these.
     */
    default int getAdapterFirstVisibleIndex() {
        return 0;
    }

    default int getAdapterLastVisibleIndex() {
        return 0;
    }

    default int getAdapterItemCount() {
        return 0;
    }

    default void scrollViewToPosition(int targetIndex) {
    }
}
