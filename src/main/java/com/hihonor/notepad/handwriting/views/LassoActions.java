/*
 * Lists what a lasso helper offers the handwriting layout: lasso state, popup menus, a dashed
 * outline paint and its phase animation, and delayed cancel or move messages. State values and
 * message codes are separate number spaces. LASSO_MOVE and MSG_START_MOVE_LASSO both equal 2, but
 * the first goes to setStatus and the second is a message code.
 */
package com.hihonor.notepad.handwriting.views;

import android.graphics.Paint;
import android.graphics.Path;
import android.view.GestureDetector;

import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;

/**
 * 套索手写交互
 */
public interface LassoActions {
    /**
     * 套索状态：已取消
     */
    int LASSO_STOP_MENU = 0;

    /**
     * 套索状态
     */
    int LASSO_HANDWRITING = 1;

    /**
     * 套索状态：套索移动中
     */
    int LASSO_MOVE = 2;

    /**
     * 启动套索移动的message code
     */
    int MSG_START_MOVE_LASSO = 2;

    /**
     * 取消套索的message code
     */
    int MSG_CANCEL_LASSO = 1;

    /**
     * 操作延迟，单位毫秒
     */
    int LASSO_DELAY = 30;

    /**
     * 虚线段长度
     */
    int DASH_UNIT_SIZE = 24;

    /**
     * 引导KEY
     */
    String ROTATE_SCALE_GUIDE_NAME = "rotate_scale_guide";

    Paint getDashPaint();

    void createPastePopup();

    void unlockLasso();

    void clearMessages();

    void dismissPopWindow();

    long getLassoStartTime();

    GestureDetector createGestureDetector();

    void lockLasso();

    int getCurrentStatus();

    void startPhaseAnimation();

    void initPhaseAnimator();

    /**
     * Expects one of LASSO_STOP_MENU, LASSO_HANDWRITING or LASSO_MOVE.
     */
    void setStatus(int status);

    void showRotateGuide();

    void setLassoPath(Path lassoPath);

    void cancelPhaseAnimation();

    void createMenuPopup();

    void setSelection(IHnSelection selection);
}
