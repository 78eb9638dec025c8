/*
 * A pager whose height is computed from the window's visible area instead of taken from its
 * parent. The computed height applies only when an Activity has been supplied through setContext.
 * The window's visible height (or its width, in landscape) is halved and floored at 440dp, then
 * used as an exact height spec. In landscape, when the pager is not opened from the settings home
 * navigation and the phone is not in split screen, the original specs are kept. Touch handling
 * swallows exceptions thrown by the base pager, so a bad gesture is logged and dropped instead of
 * crashing. The setters only store flags for the next measure pass and do not request a new
 * layout.
 */
package com.hihonor.notepad.notes.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager;

/**
 * 可按窗口区域调整高度的ViewPager
 */
public class FlexibleViewPager extends HwViewPager
{
    private static final String TAG = "FlexibleViewPager";

    // 区域的最小尺寸（dp）
    private static final int MIN_HEIGHT = 440;

    // 可绘制区域平分成2份
    private static final int DRAW_AREA_NUM = 2;

    /**
     * 是否横向
     */
    private boolean isLandScape = false;

    /**
     * 是否手机分屏
     */
    private boolean mIsPhoneMultiWindow = false;

    /**
     * 数据来源是否是设置主页导航
     */
    private boolean isFromSet = false;

    /**
     * Not set by either constructor, so until setContext is called with an Activity, onMeasure
     * falls through to the parent's specs.
     */
    private Context mContext;

    public FlexibleViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FlexibleViewPager(Context context)
    {
        super(context);
    }

    /**
     * 获取绘制区域宽度
     *
     * @return 区域宽度的测量规格
     */
    private int getAreaWidth()
    {
        // 获取窗口可见区域
        Rect outRect1 = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
        // 横向时取宽，否则取高
        float w = isLandScape && !isFromSet && !mIsPhoneMultiWindow ? outRect1.width() : outRect1.height();
        // 不小于最小尺寸
        float res = w < CommonUtils2.dpToPx(getContext(), MIN_HEIGHT)
                ? CommonUtils2.dpToPx(getContext(), MIN_HEIGHT) : w;
        // 可绘制区域
        float areaWidth = res / DRAW_AREA_NUM;
        // Example: a visible frame 2000 px high at density 3 (440dp = 1320 px) keeps 2000 and
        // yields EXACTLY 1000. A frame 1000 px high is raised to 1320 and yields EXACTLY 660.
        return View.MeasureSpec.makeMeasureSpec(Math.round(areaWidth), MeasureSpec.EXACTLY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        try
        {
            // The base pager can throw while handling pointer indices. Those exceptions are caught
            // here and turned into "not intercepted" so the gesture is dropped.
            return super.onInterceptTouchEvent(event);
        }
        catch (IllegalArgumentException exce)
        {
            Log.e(TAG, "onInterceptTouchEvent IllegalArgument error");
        }
        catch (Exception ex)
        {
            Log.e(TAG, "onInterceptTouchEvent error");
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        if (mContext instanceof Activity)
        {
            // Computed before the branch but used only in the else branch, so the floored
            // half-height applies whenever the landscape condition is false.
            int newHeightMeasureSpec = getAreaWidth();
            int newWidthMeasure = widthMeasureSpec;
            // 横向、非设置来源且手机非分屏时，沿用原始测量规格
            if (isLandScape && !isFromSet && !mIsPhoneMultiWindow)
            {
                super.onMeasure(newWidthMeasure, heightMeasureSpec);
                return;
            }
            else
            {
                super.onMeasure(newWidthMeasure, newHeightMeasureSpec);
                return;
            }
        }
        // Reached for a null or non-Activity context, because getAreaWidth casts mContext to
        // Activity.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        try
        {
            // Same guard as onInterceptTouchEvent; a caught exception reports the event as not
            // consumed.
            return super.onTouchEvent(event);
        }
        catch (IllegalArgumentException exce)
        {
            Log.e(TAG, "onTouchEvent IllegalArgument error");
        }
        catch (Exception ex)
        {
            Log.e(TAG, "onTouchEvent error");
        }
        return false;
    }

    /**
     * 设置是否是横向
     *
     * @param landScape 是否是横向
     */
    public void setIsLandScape(boolean landScape)
    {
        isLandScape = landScape;
    }

    /**
     * 设置是否来自设置主页导航
     *
     * @param fromSet 是否来自设置
     */
    public void setFromSet(boolean fromSet)
    {
        isFromSet = fromSet;
    }

    /**
     * 设置是否为手机分屏状态
     *
     * @param isPhoneMultiWindow 是否分屏
     */
    public void setIsPhoneMultiWindow(boolean isPhoneMultiWindow)
    {
        mIsPhoneMultiWindow = isPhoneMultiWindow;
    }

    /**
     * 设置当前activity上下文
     *
     * @param context Activity上下文
     */
    public void setContext(Context context)
    {
        mContext = context;
    }
}
