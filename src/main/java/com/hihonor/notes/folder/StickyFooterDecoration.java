/*
 * Draws an inflated add-folder layout as a footer over a RecyclerView and reports whether a screen
 * touch lands on it. getItemOffsets reserves the footer's height above the last adapter item, so a
 * footer drawn at that item's decorated top fills that gap. onDrawOver inflates the footer when
 * needed, picks its top from the LinearLayoutManager's last item and translations, draws it, and
 * stores the drawn area in mFooterRect. isClickFooterView reads that area, so hits only match
 * after a draw. handleTouchEvent flips a pressed flag that the next draw applies to the press
 * background.
 */
package com.hihonor.notes.folder;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;

public class StickyFooterDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "StickyFooterDecoration";
    // mTranslationY 表示 lastView 失去 recyclerview 显示的距离，避免页面跳动的距离
    private float mTranslationY = 0;
    // mCurrentTop 表示 styckyFooter 当前的 top 值
    private float mCurrentTop = 0;
    private View mFooterView;
    /**
     * Looked up inside the footer layout; if it is absent, the footer simply shows no pressed
     * feedback.
     */
    private View mPressBgView;
    // mFooterRect 记录 footerView 绘制的区域，用于点击事件处理
    private Rect mFooterRect = new Rect();
    private RecyclerView mRecyclerView;
    /**
     * True from an ACTION_DOWN on the footer until the next up or cancel, applied as the press
     * background's pressed state.
     */
    private boolean mIsTouchFooterView = false;

    public StickyFooterDecoration(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /**
     * Inflates a new footer each call, replacing any earlier one. It measures at the parent's
     * exact width with unspecified height, so the layout chooses its own height.
     */
    private void initFooterView(RecyclerView parent) {
        mFooterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_folder_layout, parent, false);
        if (mFooterView == null) {
            Log.e(TAG, "initFooterView: mFooterView is null");
            return;
        }
        // 测量并布局 footerView
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(),
                View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mFooterView.measure(widthSpec, heightSpec);

        // Laying out at the origin makes getWidth and getHeight valid before anything is drawn;
        // getItemOffsets and isClickFooterView read those values rather than the measured ones.
        mFooterView.layout(0, 0, mFooterView.getMeasuredWidth(), mFooterView.getMeasuredHeight());
        // 获取按压背景 view，后面用于点击效果处理
        mPressBgView = mFooterView.findViewById(R.id.add_folder_press_bg);
    }

    /**
     * Only the last adapter position gets an offset. For example, with 5 items, position 4 gets a
     * top offset equal to the footer height. Views with NO_POSITION get no extra space.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter == null) {
                Log.e(TAG, "getItemOffsets: adapter is null");
                return;
            }
            // 判断是最后一个 item，对最后的 item 进行偏移
            if (position == adapter.getItemCount() - 1) {
                if (mFooterView == null) {
                    initFooterView(parent);
                }
                if (mFooterView == null) {
                    Log.e(TAG, "getItemOffsets: mFooterView is null");
                    return;
                }
                // 最后的 item 顶部留出 footerView 的高度
                outRect.top = mFooterView.getHeight();
            }
        }
    }

    /**
     * Any ACTION_DOWN marks the footer pressed and any other action clears it. Decorations are
     * invalidated only when the flag actually changes, so repeated events in the same state cause
     * no redraw.
     */
    public void handleTouchEvent(MotionEvent event) {
        final boolean isTouchFooterView = event.getAction() == MotionEvent.ACTION_DOWN;
        if (mIsTouchFooterView != isTouchFooterView) {
            mIsTouchFooterView = isTouchFooterView;
            if (mRecyclerView != null) {
                mRecyclerView.invalidateItemDecorations();
            }
        }
    }

    /**
     * Converts the last drawn footer area to screen coordinates by adding the RecyclerView's
     * screen location, then tests the raw touch point with both edges inclusive.
     */
    public boolean isClickFooterView(MotionEvent e) {
        if (mFooterView == null || mRecyclerView == null) {
            Log.e(TAG, "isClickFooterView: mFooterView or mRecyclerView is null");
            return false;
        }
        // 获取 RecyclerView 在屏幕中的位置
        int[] location = new int[2];
        mRecyclerView.getLocationOnScreen(location);

        // 获取手指落点的屏幕坐标
        int touchX = (int) e.getRawX();
        int touchY = (int) e.getRawY();
        // 计算 footerView 左上角和右下角坐标点(全局坐标)
        int footerViewLocationLeft = location[0] + mFooterRect.left;
        // Example: RecyclerView at screen y 200, rect top 800 and footer height 100 give a hit for
        // raw y from 1000 to 1100.
        int footerViewLocationTop = location[1] + mFooterRect.top;
        int footerViewLocationRight = footerViewLocationLeft + mFooterView.getWidth();
        int footerViewLocationBottom = footerViewLocationTop + mFooterView.getHeight();
        // 返回手指落点坐标是否处于footerViewRect 的区域
        return touchX >= footerViewLocationLeft && touchX <= footerViewLocationRight
                && touchY >= footerViewLocationTop && touchY <= footerViewLocationBottom;
    }

    /**
     * Each draw recomputes the footer's top, draws it there, and records that area for hit
     * testing.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (mFooterView == null) {
            initFooterView(parent);
        }
        // 处理背景点击效果
        if (mPressBgView != null) {
            mPressBgView.setPressed(mIsTouchFooterView);
        }
        if (mFooterView == null) {
            Log.e(TAG, "onDrawOver: mFooterView is null");
            return;
        }

        float currentFooterTop = 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // 计算 sticky footer 的顶部位置
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // Returns null when the last adapter item currently has no laid-out view.
            View lastView = linearLayoutManager.findViewByPosition(linearLayoutManager.getItemCount() - 1);
            // recyclerview 的最后一个 view 在 recyclerview 中
            if (lastView != null) {
                // 重置偏移的距离
                mTranslationY = 0;
                float translationY = lastView.getTranslationY();
                // If the last item's bottom, including translation, fits inside the parent, the
                // footer takes that item's decorated top, which is the reserved gap. Example:
                // decorated top 600, bottom 900, parent height 1000 give a footer top of 600.
                if ((int) (layoutManager.getDecoratedBottom(lastView) + translationY)
                        <= parent.getHeight()) {
                    // 使 currentFooterTop 等于 lastView 的 top 值
                    currentFooterTop = (int) (layoutManager.getDecoratedTop(lastView) + translationY);
                } else {
                    // 说明最后一个 view 没有完整显示，直接让 footView 置底
                    currentFooterTop = parent.getHeight() - mFooterView.getMeasuredHeight();
                }
            } else {
                // 处理 lastView 不在 recyclerview 中的情况
                View lastVisibleView = linearLayoutManager.findViewByPosition(
                        linearLayoutManager.findLastVisibleItemPosition());
                // The translation of the last visible view drives the sliding case; it is 0 when
                // no visible view is found.
                float translationY;
                if (lastVisibleView == null) {
                    translationY = 0;
                } else {
                    translationY = lastVisibleView.getTranslationY();
                }
                // The footer moves from its previous top by how far the translation has changed
                // since the baseline, and never goes below the bottom-pinned position. Example for
                // one frame: previous top 700, baseline -300, current -200 give 700 + 100 = 800,
                // and min(800, 880) = 800.
                if (translationY < 0) {
                    /*
                      当 mTranslationY 第一次被赋值时，记录最后一个 view 完全显示但失去 recyclerview 显示的距离
                      用于避免最后一个 view 刚好能完全显示后，后面再删除 view，footView 跳动的问题
                    */
                    if (mTranslationY == 0) {
                        // The baseline is captured only while it reads 0, so later frames measure
                        // against the first negative translation.
                        mTranslationY = translationY;
                    }
                    // 将最后一个 lastview 的差值添加到 footview 上，使顶部慢慢显示，而不直接停在 lastview 顶部
                    currentFooterTop = Math.min(mCurrentTop
                            + (int) (translationY - mTranslationY), parent.getHeight() - mFooterView.getMeasuredHeight());
                } else {
                    // 把偏移量重置为 0
                    mTranslationY = 0;
                    // 当最后一个 item view 的 translationY >= 0，则说明该 view 已经回归到原始顶部位置，直接让 footerView 置底
                    currentFooterTop = parent.getHeight() - mFooterView.getMeasuredHeight();
                }
            }
        } else {
            // 如果当前 layoutManager 不是 linearlayoutmanager，默认让 footerview 置底
            currentFooterTop = parent.getHeight() - mFooterView.getMeasuredHeight();
        }
        // 记录 footView 当前的 currentFooterTop，方便记录 translationY 时使用。
        mCurrentTop = currentFooterTop;
        // 将 footerView 绘制在指定位置
        c.save();
        // Translating inside save and restore moves only the footer drawing and leaves the canvas
        // unchanged for any later drawing.
        c.translate(0, currentFooterTop);
        mFooterView.draw(c);
        c.restore();
        // 根据 footerView 的大小设置 rect 范围，用于点击事件处理
        mFooterRect.set(0, (int) currentFooterTop, mFooterView.getMeasuredWidth(), 
                (int) (currentFooterTop + mFooterView.getMeasuredHeight()));
    }

    /**
     * Re-inflates and re-measures the footer against the parent's current width. The pressed state
     * is applied again on the next draw.
     */
    public void refreshFooterView(RecyclerView parent) {
        initFooterView(parent);
    }
}
