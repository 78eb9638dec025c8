/*
 * Lets the user move, resize, scale and rotate a note element by touch, while a subclass supplies
 * the child content, its minimum size and the mode rules. onTouch passes each event first to the
 * subclass, then in EDIT mode to handleControlAction, and last to switchMode, which turns a short,
 * still tap into a mode change. handleControlAction picks a handler by mAction, which
 * setDragAction sets beforehand. On DOWN that handler captures the gesture's bases, and each MOVE
 * rebuilds the layout from those bases. Size is written to the child's LayoutParams and position
 * to this view's FrameLayout margins. The layout at DOWN and at the end of the gesture are
 * snapshotted as PositionBean and pushed to the shared undo manager as one task.
 */
package com.hihonor.penkit.impl.note.element.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hihonor.penkit.impl.note.data.ImageData;
import com.hihonor.penkit.impl.note.element.bean.LengthType;
import com.hihonor.penkit.impl.note.element.bean.PositionBean;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.element.undoredo.UndoRedoTaskManager;
import com.hihonor.penkit.impl.note.element.undoredo.task.edit.AbsEditModeUndoRedoTask;
import com.hihonor.penkit.impl.note.element.undoredo.task.edit.PositionUndoRedoAble;
import com.hihonor.penkit.impl.note.element.view.edittext.DragEditTextView;
import com.hihonor.penkit.impl.utils.Utils;

/**
 * 可拖拽的View
 */
public abstract class DragView extends RelativeLayout implements View.OnTouchListener {
    /**
     * 默认点击事件判定时间
     */
    public static final int CLICK_TIME = 500;

    /**
     * 无操作
     */
    protected static final int ACTION_DEFAULT = 0;

    /**
     * 移动
     */
    protected static final int ACTION_MOVE = 1;

    /**
     * 横向拉动，修改宽度,改变宽度起点
     */
    protected static final int ACTION_CHANGE_WIDTH_START = 2;

    /**
     * 横向拉动，修改宽度,改变宽度终点
     */
    protected static final int ACTION_CHANGE_WIDTH_END = 3;

    /**
     * 纵向拉动，修改高度,改变高度顶部
     */
    protected static final int ACTION_CHANGE_HEIGHT_TOP = 4;

    /**
     * 纵向拉动，修改高度,改变高度底部
     */
    protected static final int ACTION_CHANGE_HEIGHT_BOTTOM = 5;

    /**
     * 旋转操作
     */
    protected static final int ACTION_ROTATE = 6;

    /**
     * 顶部起点，等比缩放
     */
    protected static final int ACTION_SCALE_TOP_START = 7;

    /**
     * 顶部终点，等比缩放
     */
    protected static final int ACTION_SCALE_TOP_END = 8;

    /**
     * 底部起点，等比缩放
     */
    protected static final int ACTION_SCALE_BOTTOM_START = 9;

    /**
     * 默认最小容许缩放像素
     */
    protected static final int MIN_SCALE_PX = 100;

    /**
     * 一次计算的基数
     * 就是半径、半宽、半高等最后需要 /2 进行计算的
     */
    protected static final float HALF = 2.0F;

    /**
     * 180度
     */
    public static final int DEGREE_180 = 180;
    /**
     * 360度
     */
    public static final int DEGREE_360 = 360;

    /**
     * 设置角度差别数值,xxx°差值内矫正成xxx°
     */
    private static final int ANGLE_THRESHOLD = 3;
    /**
     * 45度，按角度矫正时使用的计算值
     */
    private static final int DEGREE_45 = 45;
    /**
     * 触摸点偏差阈值，结合点触事件中的down点与up点偏差，内则判定为点击菜单触发事件，外则放弃
     */
    private static final int POP_MENU_THRESHOLD = 10;
    private FrameLayout editModeLayer;
    /**
     * Shared undo stack: it gets one PositionUndoRedoAble for each finished handle gesture that
     * moved, plus any task passed to addEditModeUndoRedoTask.
     */
    public final UndoRedoTaskManager<AbsEditModeUndoRedoTask> mUndoRedoTaskManager;

    /**
     * 总操作类型
     */
    private int mAction = ACTION_DEFAULT;

    /**
     * 当前view的模式，用户触摸后切换mode
     */
    protected EnumViewMode mMode = EnumViewMode.EDIT;

    /**
     * 上一次布局信息
     */
    public PositionBean mPosition;

    /**
     * mLastX and mLastY hold the DOWN point for the whole gesture, so each MOVE uses the total
     * offset from it. The new layout is rebuilt from the bases stored at DOWN (margins in
     * mTransX/mTransY, child size in mWidth/mHeight, mCenter, mRotate) rather than by adding up
     * per-frame steps, so rounding does not pile up.
     */
    private float mLastX;
    private float mLastY;
    private float mWidth;
    private float mHeight;
    private float mTransX;
    private float mTransY;
    private PointF mCenter;
    private float mRotate;

    /**
     * External zoom: drag offsets are divided by it when it is positive. With scale 2, a 40px
     * finger move shifts the margin by 20px; a value of zero or below leaves offsets as they are.
     */
    private float mScale = 1;
    private boolean mDelete = false;
    /**
     * Raw screen coordinates of the last DOWN, which switchMode compares against the UP point to
     * detect a tap.
     */
    public float mClickDownX;
    public float mClickDownY;

    public DragView(Context context, UndoRedoTaskManager<AbsEditModeUndoRedoTask> undoRedoTaskManager) {
        super(context);
        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(true);
        // ViewGroups skip onDraw by default; clearing this flag lets subclasses draw.
        setWillNotDraw(false);
        mUndoRedoTaskManager = undoRedoTaskManager;
    }

    /**
     * 在子类继承，来变更自身模式
     *
     * @param mode 模式
     */
    protected abstract void initMode(EnumViewMode mode);

    /**
     * 在子类继承，处理触摸事件
     *
     * @param touched view
     * @param event   事件
     * @return 是否消费事件
     */
    protected abstract boolean onTouchEvent(View touched, MotionEvent event);

    /**
     * 获取当前状态下需要获取的下一次模式
     *
     * @param mode 当前模式
     * @return 下一次模式
     */
    protected abstract EnumViewMode getNextMode(EnumViewMode mode);

    /**
     * 基础child获取统一方法，在所有子类继承中实现
     *
     * @return view
     */
    public abstract View getChildView();

    /**
     * 获取最小尺寸，在所有子类继承中实现
     *
     * @return 最小尺寸
     */
    public abstract Point getMinViewSize();

    /**
     * child在父容器中的左侧偏移量，在所有子类继承中实现
     *
     * @return 偏移量
     */
    public abstract float getChildLeftInParent();

    /**
     * child在父容器中的顶部偏移量，在所有子类继承中实现
     *
     * @return 偏移量
     */
    public abstract float getChildTopInParent();

    /**
     * 获取view在屏幕上的中心点
     *
     * @return 屏幕上的中心点
     */
    protected abstract PointF getViewCenterOnScreen();

    /**
     * 判断是否放弃，用于删除view
     *
     * @return 是否需要删除自身
     */
    public abstract boolean isAbandoned();

    /**
     * 添加图片到当前view
     *
     * @param bitmap bitmap
     * @param image  imgData
     */
    public abstract void addImage(Bitmap bitmap, ImageData image);

    /**
     * 从持有的element中获取
     *
     * @param index 序号
     * @return element
     */
    public abstract AbsElement getElement(int index);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 不限制尺寸测量，由child的尺寸决定自身大小
        int zero = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        super.onMeasure(zero, zero);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The subclass sees the event first, so it can call setDragAction during DOWN and have
        // that same DOWN reach the matching handler below. Only the subclass decides the return
        // value.
        boolean res = onTouchEvent(v, event);

        // 编辑状态时，操控4角对应动作
        if (mMode == EnumViewMode.EDIT) {
            // Handles act only in EDIT mode; in any other mode the event only feeds the tap check.
            handleControlAction(event);
        }
        // 任何状态时，单击切换模式
        switchMode(event);

        return res;
    }

    /**
     * A tap is an UP less than CLICK_TIME ms after its DOWN and under POP_MENU_THRESHOLD px from
     * it on each axis, in raw screen coordinates. Down at (100,200) and up at (106,195) after 300
     * ms switches mode; an up at (112,200) does not.
     */
    private void switchMode(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mClickDownX = event.getRawX();
            mClickDownY = event.getRawY();
        }
        // 以较短的时长和较小的位移来判定单击
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getEventTime() - event.getDownTime() < CLICK_TIME
                && Math.abs(mClickDownX - event.getRawX()) < POP_MENU_THRESHOLD
                && Math.abs(mClickDownY - event.getRawY()) < POP_MENU_THRESHOLD) {
            EnumViewMode nextMode = getNextMode(mMode);
            // 锁定模式不切换
            if (nextMode != EnumViewMode.LOCK) {
                setMode(nextMode);
            }
        }
    }

    /**
     * With ACTION_DEFAULT this returns before any recording, so events outside a handle gesture
     * never reach the undo history. Under Arabic layout, the side flag passed for each width
     * handle is inverted.
     */
    private void handleControlAction(MotionEvent event) {
        switch (mAction) {
            case ACTION_MOVE:
                onTouchMoveEvent(event);
                break;
            case ACTION_CHANGE_WIDTH_START:
                onTouchChangeWidthEvent(event, !Utils.isArabicLanguage());
                break;
            case ACTION_CHANGE_WIDTH_END:
                onTouchChangeWidthEvent(event, Utils.isArabicLanguage());
                break;
            case ACTION_CHANGE_HEIGHT_TOP:
                onTouchChangeHeightEvent(event, true);
                break;
            case ACTION_CHANGE_HEIGHT_BOTTOM:
                onTouchChangeHeightEvent(event, false);
                break;
            case ACTION_ROTATE:
                // The rotate handle also resizes: both handlers capture their bases from the same
                // DOWN. Each MOVE then rotates by the angle swept about the center and scales by
                // the ratio of distances from it.
                onTouchRotateEvent(event);

                // 旋转同样会缩放，当用户进行此操作时同样需要相应缩放
                onTouchScaleEvent(event, false, false);
                break;
            case ACTION_SCALE_TOP_START:
                onTouchScaleEvent(event, true, true);
                break;
            case ACTION_SCALE_TOP_END:
                onTouchScaleEvent(event, true, false);
                break;
            case ACTION_SCALE_BOTTOM_START:
                onTouchScaleEvent(event, false, true);
                break;
            default:
                return;
        }

        // 按住状态下，position都可能发生变化（如移动时位置变化），需额外监听抬起结束事件
        if (event.getRawY() != mLastY || event.getRawX() != mLastX || event.getAction() == MotionEvent.ACTION_DOWN) {
            // A snapshot is taken on DOWN, and at the gesture's end only if the last point differs
            // from the DOWN point, so a handle pressed and released without moving adds no undo
            // entry.
            recordUndoRedoTask(event);
        }
    }

    /**
     * 记录历史记录（所有操作开始和结束时记录）
     *
     * @param event 事件
     */
    private void recordUndoRedoTask(MotionEvent event) {
        // DOWN stores the starting layout in mPosition. Any action other than DOWN or MOVE, such
        // as UP or CANCEL, pairs it with a fresh snapshot in one PositionUndoRedoAble and makes
        // that snapshot the next start. It then ends the gesture by clearing mAction. Both
        // snapshots pass -1 as the parent width.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mPosition = createPosition(-1);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // 按住时无需操作
            }
            break;
            default: {
                // 松开时记录历史
                PositionBean newPosition = createPosition(-1);
                mUndoRedoTaskManager.addUndoRedo(new PositionUndoRedoAble(this, mPosition, newPosition));
                mPosition = newPosition;
                mAction = ACTION_DEFAULT;
            }
            break;
        }
    }

    /**
     * 移动事件处理
     *
     * @param event 触摸事件
     */
    private void onTouchMoveEvent(MotionEvent event) {
        // DOWN captures the touch point and current margins; MOVE hands the total offset from DOWN
        // to doMove; any other action ends the gesture.
        float x = event.getRawX();
        float y = event.getRawY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                mTransX = getMarginStart();
                mTransY = getMarginTop();
                break;
            case MotionEvent.ACTION_MOVE:
                doMove(x - mLastX, y - mLastY);
                break;
            default:
                mAction = ACTION_DEFAULT;
                break;
        }
    }

    /**
     * 改变宽度事件处理
     *
     * @param event 触摸事件
     * @param up    标志位-判定改变宽度起始-还是终点
     */
    private void onTouchChangeWidthEvent(MotionEvent event, boolean up) {
        // Same DOWN, MOVE and end pattern as the move handler; it also stores the child's current
        // width as the base that doChangeWidth adjusts.
        float x = event.getRawX();
        float y = event.getRawY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                mWidth = getChildView().getWidth();
                mTransX = getMarginStart();
                mTransY = getMarginTop();
                break;
            case MotionEvent.ACTION_MOVE:
                doChangeWidth(new PointF(x - mLastX, y - mLastY), up);
                break;
            default:
                mAction = ACTION_DEFAULT;
                break;
        }
    }

    /**
     * 改变高度事件处理
     *
     * @param event 触摸事件
     * @param top   改变顶部高度
     */
    private void onTouchChangeHeightEvent(MotionEvent event, boolean top) {
        // Same pattern as the width handler, with the child's current height as the base.
        float x = event.getRawX();
        float y = event.getRawY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:// 按下
                mLastX = x;
                mLastY = y;
                mHeight = getChildView().getHeight();
                mTransX = getMarginStart();
                mTransY = getMarginTop();
                break;
            case MotionEvent.ACTION_MOVE:// 移动
                doChangeHeight(new PointF(x - mLastX, y - mLastY), top);
                break;
            default:
                mAction = ACTION_DEFAULT;
                break;
        }
    }

    /**
     * 等比缩放事件处理
     *
     * @param event   触摸事件
     * @param scaleWx 改变宽度起始（大部分情况下等于是否是顶部）
     * @param scaleHy 改变高度起始（大部分情况下等于是否是终点）
     */
    private void onTouchScaleEvent(MotionEvent event, boolean scaleWx, boolean scaleHy) {
        // DOWN captures the child's size, margins and on-screen center. MOVE scales by the
        // finger's current distance from the center divided by its DOWN distance: 100px at DOWN
        // and 150px now gives 1.5. The center is read on DOWN only, so this handler needs the
        // gesture's DOWN before any MOVE.
        float x = event.getRawX();
        float y = event.getRawY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:// 按下
                mLastX = x;
                mLastY = y;

                // 依据原始宽高比例缩放
                mWidth = getChildView().getWidth();
                mCenter = getViewCenterOnScreen();
                mHeight = getChildView().getHeight();
                mTransX = getMarginStart();
                mTransY = getMarginTop();
                break;
            case MotionEvent.ACTION_MOVE:// 移动
                double oldDistance = caleDistance(mLastX, mLastY, mCenter.x, mCenter.y);
                double newDistance = caleDistance(x, y, mCenter.x, mCenter.y);
                doScale((float) (newDistance / oldDistance), scaleWx, scaleHy);
                break;
            default:
                mAction = ACTION_DEFAULT;
                break;
        }
    }

    /**
     * 旋转事件处理
     *
     * @param event 触摸事件
     */
    private void onTouchRotateEvent(MotionEvent event) {
        // DOWN captures the center and the current rotation. MOVE adds the angle swept from the
        // DOWN point to the current point about that center to the rotation held at DOWN.
        float x = event.getRawX();
        float y = event.getRawY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                mCenter = getViewCenterOnScreen();
                mRotate = getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                double angle = angle(mCenter, new PointF(mLastX, mLastY), new PointF(x, y));
                doRotate(angle);
                break;
            default:
                mAction = ACTION_DEFAULT;
                break;
        }
    }

    /**
     * 拖动预处理
     *
     * @param dx x方向的偏移值
     * @param dy y方向的偏移值
     */
    private void doMove(float dx, float dy) {

        float scale = getScale();
        if (Float.compare(scale, 0.0f) > 0) {
            // 外部有自定义缩放时除一下
            dx /= scale;
            dy /= scale;
        }

        // In Arabic layout margin start counts from the right edge, so a rightward drag has to
        // lower it.
        if (Utils.isArabicLanguage()) {
            dx = -dx;
        }
        // Assumes FrameLayout.LayoutParams, as all the position writers here do; margins are cut
        // to whole pixels.
        FrameLayout.LayoutParams vl = (FrameLayout.LayoutParams) getLayoutParams();
        vl.setMarginStart((int) (mTransX + dx));
        vl.topMargin = (int) (mTransY + dy);
        setLayoutParams(vl);
    }

    /**
     * 修改总宽度预处理
     *
     * @param pt    x,y的改变
     * @param right 是否改变右侧
     */
    private void doChangeWidth(PointF pt, boolean right) {

        float scale = getScale();
        if (Float.compare(scale, 0.0f) > 0) {
            // 外部有自定义缩放时除一下
            pt.x /= scale;
            pt.y /= scale;
        }

        // 注意右边缩小是正
        double angle = Math.toRadians(getRotation());
        // Projects the drag onto the view's rotated x axis (cos and sin of its rotation), so only
        // motion along the width counts. At rotation 0, delta is just the horizontal drag.
        double delta = dotProduct(Math.cos(angle), Math.sin(angle), pt.x, pt.y);
        double change = right ? -delta : delta;
        // With the flag true, a positive drag shrinks the width: a base of 200 dragged 20 to the
        // right gives 180.
        int width = (int) (mWidth + change);

        // 容错约束计算
        int minWidth = getMinViewSize().x;
        // A width below the subclass minimum (when that is positive) or below MIN_SCALE_PX is
        // dropped for this frame, so the last accepted size stays.
        if (minWidth > 0 && width < minWidth) {
            return;
        }

        ViewGroup.LayoutParams vl = getChildView().getLayoutParams();

        // 设置一个最小范围
        if (width < MIN_SCALE_PX) {
            return;
        }
        vl.width = width;

        getChildView().setLayoutParams(vl);

        // 位移到中点
        if (Utils.isArabicLanguage()) {
            // Margins count from the right in Arabic layout, so the angle and delta are mirrored
            // before the offset is worked out.
            angle = -angle;
            delta = -delta;
        }
        // xm is half the width change. Shifting margins by (xm·cos − xm, xm·sin) moves the rotated
        // center by xm along the width axis, which keeps the view's own left edge fixed on screen
        // even though rotation pivots on the center.
        double xm = (vl.width - mWidth) / HALF;
        double xx = xm * Math.cos(angle) - xm;
        double yy = xm * Math.sin(angle);

        // 处理请求起始
        if (right != Utils.isArabicLanguage()) {
            // In left-to-right layout with the flag true (reversed under Arabic), the margins also
            // shift by delta along the axis, so the dragged edge follows the finger and the other
            // edge stays. At rotation 0, a base of 200 dragged 20 right gives width 180, xm −10,
            // xx 0 + 20, so margin start grows by 20.
            xx += delta * Math.cos(angle);
            yy += delta * Math.sin(angle);
        }

        FrameLayout.LayoutParams vl1 = (FrameLayout.LayoutParams) getLayoutParams();
        vl1.setMarginStart((int) (mTransX + xx));
        vl1.topMargin = (int) (mTransY + yy);
        setLayoutParams(vl1);
    }

    /**
     * 在角度很多的情况，矫正角度
     * 设置角度差别数值,xxx°差值内矫正成xxx°
     *
     * @param angle 角度
     * @return float 角度值
     */
    private float adjustAngle(float angle) {
        // Snaps to a multiple of 45° when within ANGLE_THRESHOLD of one. 88 becomes 90 (remainder
        // 43, which is 2 from 45), 46 becomes 45 (remainder 1), and 60 stays 60.
        int degree45 = Math.abs((int) angle / 45);
        float offset = Math.abs(angle % 45.0f);
        if (Math.abs(offset - 45.0f) < ANGLE_THRESHOLD) {
            degree45 += 1;
        } else if (!(offset < ANGLE_THRESHOLD)) {
            return angle;
        }
        return degree45 * DEGREE_45;
    }

    /**
     * 旋转预处理
     * 注：这里直接旋转的轴是其中点（没有任何偏移）
     *
     * @param angle 角度
     */
    private void doRotate(double angle) {
        // The swept angle (0 to under 360) is added to the rotation at DOWN, wrapped by %360,
        // which keeps the sign, and then snapped. For example, 30 + 270 gives 300.
        float rotate = mRotate;
        rotate += angle;
        rotate %= DEGREE_360;
        rotate = adjustAngle(rotate);
        setRotation(rotate);
    }

    /**
     * 改变高度预处理
     *
     * @param pt  x,y的改变
     * @param top 是否改变顶部
     */
    private void doChangeHeight(PointF pt, boolean top) {

        float scale = getScale();
        if (Float.compare(scale, 0.0f) > 0) {
            // 外部有自定义缩放时除一下
            pt.x /= scale;
            pt.y /= scale;
        }

        // Projects the drag onto the rotated y axis (rotation + 90°); at rotation 0, delta is the
        // vertical drag. For the top handle it is negated, so dragging down shrinks the height.
        double angle = Math.toRadians(getRotation() + 90);
        double delta = dotProduct(Math.cos(angle), Math.sin(angle), pt.x, pt.y);
        if (top) {
            delta = -delta;
        }
        ViewGroup.LayoutParams vl = getChildView().getLayoutParams();
        int height = (int) (mHeight + delta);
        // Only the MIN_SCALE_PX floor applies to height; a smaller result is dropped for this
        // frame.
        if (height < MIN_SCALE_PX) {
            return;
        }
        vl.height = height;
        getChildView().setLayoutParams(vl);
        // 位移到中点
        angle = Math.toRadians(getRotation());
        // Shifting by (−xm·sin, xm·cos − xm) moves the center by half the growth along the rotated
        // y axis, which keeps the view's own top edge fixed on screen.
        double xm = (vl.height - mHeight) / HALF;
        double xx = xm * Math.sin(-angle);
        double yy = xm * Math.cos(angle) - xm;

        // 改变顶部时需额外补偿位移
        if (top) {
            // For the top handle, the dragged edge then follows the finger and the bottom stays.
            // At rotation 0, a base of 200 with the top dragged down 20 gives delta −20, height
            // 180, yy 0, then yy += 20.
            xx += delta * Math.sin(angle);
            yy -= delta * Math.cos(angle);
        }

        FrameLayout.LayoutParams vl1 = (FrameLayout.LayoutParams) getLayoutParams();
        vl1.setMarginStart((int) (mTransX + xx));
        vl1.topMargin = (int) (mTransY + yy);
        setLayoutParams(vl1);
    }

    /**
     * 等比缩放
     *
     * @param scaleRatio 缩放比率
     * @param top        顶部处理
     * @param start      起点处理
     */
    private void doScale(float scaleRatio, boolean top, boolean start) {
        // Width and height scale from their DOWN values by the same ratio, which keeps the aspect;
        // only the new width is checked against MIN_SCALE_PX. Offsets are not divided by mScale
        // here because a ratio of two distances has no unit.
        float newWidth = mWidth * scaleRatio;
        float newHeight = mHeight * scaleRatio;
        ViewGroup.LayoutParams vl = getChildView().getLayoutParams();

        // 设置一个最小范围
        if (newWidth < MIN_SCALE_PX) {
            return;
        }

        vl.width = (int) newWidth;
        vl.height = (int) newHeight;
        getChildView().setLayoutParams(vl);

        // 位移到中点
        float xx = (mWidth - newWidth) / HALF;
        float yy = (mHeight - newHeight) / HALF;

        // Shifting margins by half the shrinkage keeps the center fixed, and with it the rotation
        // pivot. 200×100 at ratio 1.5 becomes 300×150, with margins moved by −50 and −25.
        FrameLayout.LayoutParams vl1 = (FrameLayout.LayoutParams) getLayoutParams();
        vl1.setMarginStart((int) (mTransX + xx));
        vl1.topMargin = (int) (mTransY + yy);
        setLayoutParams(vl1);
    }

    /**
     * 点乘
     *
     * @param x1 vectora-x
     * @param y1 vectora-y
     * @param x2 vectorb-x
     * @param y2 vectorb-y
     * @return 点乘的结果
     */
    private double dotProduct(double x1, double y1, double x2, double y2) {
        return x1 * x2 + y1 * y2;
    }

    /**
     * 叉乘
     *
     * @param x1 vectora-x
     * @param y1 vectora-y
     * @param x2 vectorb-x
     * @param y2 vectorb-y
     * @return 叉乘的结果
     */
    private double crossProduct(double x1, double y1, double x2, double y2) {
        return x1 * y2 - x2 * y1;
    }

    /**
     * 算出角度
     *
     * @param b center
     * @param a last
     * @param c now
     * @return 角度
     */
    private double angle(PointF b, PointF a, PointF c) {
        // Returns the angle swept from a to c about b, in degrees, in [0, 360). With y pointing
        // down on screen, a = (1,0) and c = (0,1) relative to b give 90, which is clockwise as
        // View.setRotation expects; c = (0,−1) gives 270.
        double a1 = a.x - b.x;
        double a2 = a.y - b.y;
        double b1 = c.x - b.x;
        double b2 = c.y - b.y;
        double dot = dotProduct(a1, a2, b1, b2);
        double cro = crossProduct(a1, a2, b1, b2);
        double square = Math.sqrt( (a1 * a1 + a2 * a2) * (b1 * b1 + b2 * b2) );

        // Values at or beyond ±1 return 0 or 180 directly, since acos is undefined past that
        // range. Inside it, acos gives 0 to 180, and a non-positive cross product maps the result
        // to 360 minus that.
        double cont = dot / square;
        if (cont >= 1.0) {
            return 0;
        }
        if (cont <= -1.0) {
            return DEGREE_180;
        }

        double radian = Math.acos(cont);
        double angle = radian * DEGREE_180 / Math.PI;
        if (cro > 0) {
            return angle;
        } else {
            angle = DEGREE_360 - angle;
        }
        return angle;
    }

    /**
     * 计算两点之间的距离
     *
     * @param x1 x1
     * @param y1 y1
     * @param x2 x2
     * @param y2 y2
     * @return 距离
     */
    private double caleDistance(float x1, float y1, float x2, float y2) {
        float a = Math.abs(x1 - x2);
        float b = Math.abs(y1 - y2);

        return Math.sqrt(a * a + b * b);
    }

    /**
     * 记录当前model
     *
     * @param mode 要切换的模式
     */
    protected void setMode(EnumViewMode mode) {
        mMode = mode;
        initMode(mode);
        invalidate();
    }

    /**
     * set Position
     *
     * @param position 位置
     */
    public void setPosition(PositionBean position) {
        // Reverses createPosition for left-to-right layout: the stored x and y are the child's
        // corner, so the child's offset inside this view is subtracted to get margins. mPosition
        // then becomes the start of the next undo entry.
        View child = getChildView();
        FrameLayout.LayoutParams vl1 =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vl1.setMarginStart((int) (position.getTransX(LengthType.PX) - getChildLeftInParent()));
        vl1.topMargin = (int) (position.getTransY(LengthType.PX) - getChildTopInParent());
        setRotation(position.getRotate());

        ViewGroup.LayoutParams vl = child.getLayoutParams();
        vl.width = position.getWidth(LengthType.PX);
        vl.height = position.getHeight(LengthType.PX);

        // 文本高度自适应
        if (DragEditTextView.class.isInstance(this)) {
            // For edit-text elements the stored height is ignored and WRAP_CONTENT is kept.
            vl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setLayoutParams(vl1);
        child.setLayoutParams(vl);
        mPosition = position;
    }

    /**
     * 取当前的model
     *
     * @return 当前的Mode
     */
    public EnumViewMode getMode() {
        return mMode;
    }

    /**
     * 设置scale
     *
     * @param scale scale
     */
    public void setScale(float scale) {
        this.mScale = scale;
    }

    /**
     * 获取当前类的scale
     *
     * @return 当前的scale
     */
    protected float getScale() {
        return mScale;
    }

    /**
     * 设置当前操作类型
     *
     * @param action 设置当前action
     */
    public void setDragAction(int action) {
        // Must be set before the gesture's DOWN reaches handleControlAction; setting it in the
        // subclass's touch handler during DOWN is enough. It is cleared when the gesture ends.
        this.mAction = action;
    }

    /**
     * 移除自身
     */
    public void removeSelf() {
        // Does nothing when the view is detached or its parent is not a ViewGroup.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    /**
     * 是否是被删除的
     *
     * @return 是否被删除
     */
    public boolean isDelete() {
        return mDelete;
    }

    /**
     * 生成一个位置信息
     *
     * @param width 相对于父容器的宽度（没有父容器传-1）
     * @return 当前位置
     */
    protected PositionBean createPosition(int width) {
        // transX and transY describe the child's corner, not this view's: margins plus the child's
        // offset inside. In Arabic layout, x is mirrored against the given width: width 1000,
        // margin 100, child offset 10 and child width 200 give 690.
        View child = getChildView();
        PositionBean positionBean = new PositionBean(getContext(), width);
        FrameLayout.LayoutParams vl1 = (FrameLayout.LayoutParams) getLayoutParams();
        float compatibilityX;
        float compatibilityChildLeftInParent = getChildLeftInParent();

        compatibilityX = vl1.getMarginStart() + compatibilityChildLeftInParent;
        if (Utils.isArabicLanguage()) {
            compatibilityX = width - vl1.getMarginStart() - compatibilityChildLeftInParent - child.getWidth();
        }
        positionBean.setTransX(compatibilityX, LengthType.PX);
        positionBean.setTransY(vl1.topMargin + getChildTopInParent(), LengthType.PX);
        positionBean.setWidth(child.getWidth(), LengthType.PX);
        positionBean.setHeight(child.getHeight(), LengthType.PX);
        positionBean.setRotate(getRotation());
        return positionBean;
    }

    /**
     * 删除自己
     */
    public void deleteSelf() {
        // The flag is set first, so isDelete reports true even when removeSelf finds no parent.
        mDelete = true;
        removeSelf();
    }

    /**
     * 添加编辑模式的撤销重做任务
     *
     * @param task 任务
     */
    public void addEditModeUndoRedoTask(AbsEditModeUndoRedoTask task) {
        mUndoRedoTaskManager.addUndoRedo(task);
    }

    /**
     * 获取当前marginStart
     *
     * @return marginStart
     */
    private int getMarginStart() {
        // The cast requires FrameLayout.LayoutParams; any other LayoutParams type throws
        // ClassCastException.
        return ((FrameLayout.LayoutParams) getLayoutParams()).getMarginStart();
    }

    /**
     * 获取当前marginTop
     *
     * @return marginTop
     */
    private int getMarginTop() {
        return ((FrameLayout.LayoutParams) getLayoutParams()).topMargin;
    }
}
