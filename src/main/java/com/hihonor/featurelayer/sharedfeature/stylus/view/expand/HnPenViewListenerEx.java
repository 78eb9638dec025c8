package com.hihonor.featurelayer.sharedfeature.stylus.view.expand;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.hihonor.featurelayer.sharedfeature.stylus.view.IHnPenViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Optional callbacks beyond IHnPenViewListener; the static helpers forward them
 * only to listeners that extend this class.
 */
public abstract class HnPenViewListenerEx implements IHnPenViewListener {

    /**
     * PageRow Init
     *
     * @param pageRows pageRows
     * @param lassoRectf lassoRectf
     */
    public void initPageRowData(ArrayList<ArrayList<MotionEvent.PointerCoords>> pageRows, RectF lassoRectf) {
    }

    /**
     * 套索
     *
     * @param path 套索内容区域
     */
    public void onLassoFinish(Path path) {
    }

    /**
     * 套索
     *
     * @param path 套索所选区域
     */
    public void onLassoStart(Path path) {
    }

    /**
     * 根据数据自动实时识别
     *
     * @param CurveData 待识别的曲线数据
     */
    public void onRealTimeRecognizeByCurveData(List<List<MotionEvent.PointerCoords>> CurveData) {
    }

    /**
     * 当指定步骤发生改变
     *
     * @param step int
     * @param data 数据
     */
    public void onStepChanged(int step, RectF data) {
    }

    /**
     * 调整手写box的框
     */
    public void showHandWritingAdjustPopWindow() {
    }

    /**
     * PageRow Init
     *
     * @param listener  listener
     * @param pageRows  pageRows
     * @param lassoRectf lassoRectf
     */
    public static void initPageRowData(IHnPenViewListener listener, ArrayList<ArrayList<MotionEvent.PointerCoords>> pageRows, RectF lassoRectf) {
        // A null listener fails instanceof, so every static helper is a no-op for null as well as
        // for plain IHnPenViewListener implementations; callers need no null check.
        if (listener instanceof HnPenViewListenerEx) {
            // The cast cannot fail here because instanceof has just matched; it must stay inside
            // the check or plain listeners would throw ClassCastException.
            HnPenViewListenerEx ex = (HnPenViewListenerEx) listener;
            // The argument list is passed by reference, so changes the listener makes to pageRows
            // or lassoRectf are visible to the caller.
            ex.initPageRowData(pageRows, lassoRectf);
        }
    }

    /**
     * onLassoFinish
     *
     * @param listener listener
     * @param path     path
     */
    public static void onLassoFinish(IHnPenViewListener listener, Path path) {
        // Listeners that only implement the interface never learn that a lasso finished; override
        // onLassoFinish in a subclass to receive it.
        if (listener instanceof HnPenViewListenerEx) {
            HnPenViewListenerEx ex = (HnPenViewListenerEx) listener;
            ex.onLassoFinish(path);
        }
    }

    /**
     * onLassoStart
     *
     * @param listener listener
     * @param path     path
     */
    public static void onLassoStart(IHnPenViewListener listener, Path path) {
        if (listener instanceof HnPenViewListenerEx) {
            HnPenViewListenerEx ex = (HnPenViewListenerEx) listener;
            ex.onLassoStart(path);
        }
    }

    /**
     * 根据数据自动实时识别
     *
     * @param listener  listener
     * @param CurveData 待识别的曲线数据
     */
    public static void onRealTimeRecognizeByCurveData(IHnPenViewListener listener, List<List<MotionEvent.PointerCoords>> CurveData) {
        // The curve data is handed over as is, so an empty list still reaches the listener and any
        // filtering is up to the override.
        if (listener instanceof HnPenViewListenerEx) {
            HnPenViewListenerEx ex = (HnPenViewListenerEx) listener;
            ex.onRealTimeRecognizeByCurveData(CurveData);
        }
    }

    /**
     * 当指定步骤发生改变
     *
     * @param listener listener
     * @param step     step
     * @param data     data
     */
    public static void onStepChanged(IHnPenViewListener listener, int step, RectF data) {
        // The step value is forwarded unchanged and data may be null; the default override ignores
        // both.
        if (listener instanceof HnPenViewListenerEx) {
            HnPenViewListenerEx ex = (HnPenViewListenerEx) listener;
            ex.onStepChanged(step, data);
        }
    }

    /**
     * 调整手写box的框
     *
     * @param listener listener
     */
    public static void showHandWritingAdjustPopWindow(IHnPenViewListener listener) {
        if (listener instanceof HnPenViewListenerEx) {
            HnPenViewListenerEx ex = (HnPenViewListenerEx) listener;
            ex.showHandWritingAdjustPopWindow();
        }
    }

}
