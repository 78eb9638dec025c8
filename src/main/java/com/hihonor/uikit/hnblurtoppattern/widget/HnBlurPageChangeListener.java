/*
 * Keeps a blur pattern's top-container blur area in step with a HwViewPager as pages scroll, and
 * with a HwSubTabWidget when tab clicks do not scroll smoothly. onPageScrolled toggles the top
 * divider and calls handleScrollBlur, which through updateScrollPosition works out the page being
 * left and the page being entered. When exactly one of those pages has a content header, the blur
 * rectangle's right edge is set from the width left after the scrolled pixels. scrollState and
 * lastScrollOffset limit the offset while the pager settles, and the tab listener sets the edge in
 * one step from the selected tab's page.
 */
package com.hihonor.uikit.hnblurtoppattern.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwsubtab.widget.HwSubTab;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

public class HnBlurPageChangeListener implements HwViewPager.OnPageChangeListener {
    private static final String TAG = "HnBlurPageChangeListener";

    private HwViewPager viewPager;

    private HnBlurBasePattern blurPattern;

    private HwSubTabWidget subTabWidget;

    /**
     * Latest state from onPageScrollStateChanged; handleScrollBlur checks it for the value 2.
     */
    private int scrollState;

    /**
     * Previous position plus offset, compared with the next one to tell scroll direction.
     */
    private float positionOffsetSum;

    /**
     * Page being left; targetPosition below is the page being entered.
     */
    private int lastPosition;

    private int targetPosition;

    private boolean pendingFlag = false;

    /**
     * -1 means no pixel offset has been recorded yet.
     */
    private int lastScrollOffset = -1;

    private boolean topDividerForbidden = false;


    /**
     * When false, the tab listener adjusts the blur edge on tab selection.
     */
    private boolean smoothScrollEnabled = true;

    /**
     * 构造方法
     *
     * @param viewPager 配合使用的viewpager容器
     * @param pattern 配合使用的模糊Pattern
     */
    public HnBlurPageChangeListener(HwViewPager viewPager, HnBlurBasePattern pattern) {
        this(viewPager,pattern,null);
    }

    /**
     * 构造方法
     *
     * @param viewPager 配合使用的ViewPager容器
     * @param basePattern 配合使用的模糊Pattern
     * @param subTabWidget 配合使用的subTabWidget容器
     */
    public HnBlurPageChangeListener(HwViewPager viewPager, HnBlurBasePattern basePattern, HwSubTabWidget subTabWidget) {
        this.viewPager = viewPager;
        this.blurPattern = basePattern;
        this.subTabWidget = subTabWidget;

        // With no tab widget, only page-scroll callbacks update the blur.
        if (subTabWidget == null) {
            return;
        }

        subTabWidget.setOnSubTabChangeListener(new HwSubTabWidget.OnSubTabChangeListener() {
            // Both start at the pager's current item at construction; unselectPosition then
            // follows onSubTabUnselected.
            int selectedPosition = viewPager.getCurrentItem();
            int unselectPosition = viewPager.getCurrentItem();
            @Override
            public void onSubTabSelected(HwSubTab subTab) {
                if (subTab != null) {
                    HnLogger.info(TAG, "onSubTabSelected: sunTab=" + subTab.getPosition());
                }

                // Only for non-smooth tab clicks; if the selected page uses blur, the edge becomes
                // 1 when it has a content header and the full measured width otherwise, and it is
                // left unchanged when that page does not blur.
                if (!smoothScrollEnabled) {
                    HnLogger.info(TAG, "onSubTabSelected: mIsSmoothScroll is false");
                    if ( subTab != null ) {
                        selectedPosition = subTab.getPosition();
                    }

                    if (blurPattern != null) {
                        boolean contentHeaderNew = blurPattern.isHasContentHeader(selectedPosition);
                        boolean isTopContainerUseBlurNew = blurPattern.getHeaderBlurStatus(selectedPosition);
                        boolean contentHeaderOld = blurPattern.isHasContentHeader(unselectPosition);
                        boolean isTopContainerUseBlurOld = blurPattern.getHeaderBlurStatus(unselectPosition);

                        if (isTopContainerUseBlurNew) {
                            //根据当前页面和下一个页面的情况，计算模糊区域的右边所在位置
                            if (contentHeaderNew) {
                                blurPattern.setBlurRectRightForTopContainer(1);
                            } else {
                                blurPattern.setBlurRectRightForTopContainer(blurPattern.getMeasuredWidth());
                            }
                        }
                    }
                }
            }

            @Override
            public void onSubTabUnselected(HwSubTab subTab) {
                if (subTab != null) {
                    unselectPosition = subTab.getPosition();
                    HnLogger.info(TAG, "onSubTabUnselected: subTab=" + subTab.getPosition());
                }
            }

            @Override
            public void onSubTabReselected(HwSubTab subTab) {
            }
        });
    }

    /**
     * 当ViewPager的滑动状态发生变化时调用
     *
     * @param state 状态信息
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        HnLogger.info(TAG, "onPageScrollStateChanged: state=" + state);
    }

    /**
     * 当Page界面正在滑动时调用
     *
     * @param position 滑动的页面下标
     * @param positionOffset 页面偏移比例
     * @param positionOffsetPixels 页面偏移量
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (blurPattern != null) {
            // The divider is suppressed whenever the page is offset by any pixels and allowed
            // again at offset 0.
            blurPattern.setForbidDrawTopDivider(positionOffsetPixels > 0);
            // 记录将要跳转的页面；记录视图偏移量之和
            handleScrollBlur(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * 当ViewPager中的某一个Page被选中时调用
     *
     * @param position Page下标，从0开始
     */
    @Override
    public void onPageSelected(int position) {
        HnLogger.info(TAG, "onPageSelected position = " + position);
    }

    /**
     * 设置点击时是否平滑滚动
     *
     * @param isSmoothScroll 是否平滑滚动，true，平滑滚动；false 跳转式滚动
     */
    public void setClickSmoothScroll(boolean isSmoothScroll) {
        this.smoothScrollEnabled = isSmoothScroll;
    }

    private void updateScrollPosition(int position, float positionOffset) {
        // At offsets of 0 or 1 the page is at rest, and direction and positions keep their last
        // values.
        if (positionOffset <= 0.0f || positionOffset >= 1.0f) {
            return;
        }
        // Example: position 1 with offset 0.3 gives 1.3; after a sum of 1.2 this is forward (left
        // 1, target 2), after 1.4 it is backward (left 2, target 1), and an equal sum changes
        // neither.
        float curOffset = positionOffset + position;
        boolean scrolling2Next = curOffset > positionOffsetSum;
        boolean scrolling2Pre = curOffset < positionOffsetSum;
        positionOffsetSum = curOffset;
        if (scrolling2Next) {
            lastPosition = position;
        } else if (scrolling2Pre) {
            lastPosition = position + 1;
        }

        if (scrolling2Next) {
            targetPosition = position + 1;
        } else if (scrolling2Pre) {
            targetPosition = position;
        }
    }

    private void handleScrollBlur(int position, float positionOffset, int positionOffsetPixels) {
        int scrollOffset = positionOffsetPixels;
        // While the state is 2, the offset never exceeds the previous one; for example, previous
        // 300 and current 320 give 300.
        if (scrollState == 2 && lastScrollOffset != -1) {
            scrollOffset = Math.min(positionOffsetPixels, lastScrollOffset);
        }

        // Direction is updated even for zero offsets, before the early return.
        updateScrollPosition(position, positionOffset);
        // Returning here also skips the update at the end, so a frame at rest keeps the last
        // recorded offset.
        if (scrollOffset <= 0) {
            return;
        }

        if (blurPattern != null) {
            boolean contentHeaderOld = blurPattern.isHasContentHeader(lastPosition);
            boolean contentHeaderNew = blurPattern.isHasContentHeader(targetPosition);

            boolean isTopContainerUseBlurOld = blurPattern.getHeaderBlurStatus(lastPosition);
            boolean isTopContainerUseBlurNew = blurPattern.getHeaderBlurStatus(targetPosition);

            // A page entering with blur gets a transparent top container so the blur shows
            // through.
            if (isTopContainerUseBlurNew && blurPattern.getTopContainer() != null) {
                blurPattern.getTopContainer().setBackground(new ColorDrawable(Color.TRANSPARENT));
            }

            // Moving from a page without a header to one with a header while the current page
            // blurs: the edge is width minus offset, for example 1080 minus 270 gives 810.
            if (contentHeaderOld == false && contentHeaderNew == true) {
                blurPattern.getContentHeader(targetPosition);

                //根据当前页面和下一个页面的情况，计算模糊区域的右边所在位置
                if (blurPattern.getTopContainer() != null && isTopContainerUseBlurOld == true) { //当前Page带动态模糊
                    int dx = blurPattern.getMeasuredWidth() - scrollOffset;
                    blurPattern.setBlurRectRightForTopContainer(dx);
                }
            }
            //判断将要进入的Page页面和当前的情况来计算上方导航栏的位置信息
            if (contentHeaderOld == true && contentHeaderNew == false) {
                blurPattern.getContentHeader(lastPosition);

                //根据当前页面和下一个页面的情况，计算模糊区域的右边所在位置
                if (blurPattern.getTopContainer() != null && isTopContainerUseBlurNew  == true) {//下一个Page带动态模糊
                    int dx = blurPattern.getMeasuredWidth() - scrollOffset;
                    blurPattern.setBlurRectRightForTopContainer(dx);
                }
            }

        }
        // Stores the raw pixel offset, not the limited one.
        lastScrollOffset = positionOffsetPixels; //记录滑动后的位置信息
    }
}
