/*
 * Draws, animates and drives the lasso selection on a ScaleStylusView, and shows its pop-up menus.
 * The view calls back into mSelectionListener as the selection path changes or is chosen, and
 * updateSelectionPath copies the engine's path into selectionPath, applying the current move,
 * rotation and scale. drawSelection then paints that path with a moving dashed line plus a scale
 * handle. onTouch feeds every event to a long-press detector that opens the paste menu, and on
 * ACTION_DOWN picks whether to move, scale or restart the selection. Menu clicks send action codes
 * to IHnSelection and then call finishSelect, which returns status to AWAIT_STATUS and clears the
 * drawn path.
 */
package com.hihonor.notes.pdfviewer.draft.presenter.stylus.operator;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionData;
import com.hihonor.notepad.R;
import com.hihonor.notes.pdfviewer.draft.presenter.DraftPresenter;
import com.hihonor.notes.pdfviewer.draft.presenter.stylus.StylusDraftPresenter;
import com.hihonor.notes.pdfviewer.draft.view.stylus.ScaleStylusView;
import com.hihonor.notes.report.NotePadReporter;

public class SelectionOperator {
    private final ScaleStylusView view;

    private final StylusDraftPresenter presenter;

    private final IHnSelection selection;

    private final Path selectionPath = new Path();

    /**
     * Offset along the dash pattern, moved by the animator between 0 and 48 so the dashes appear
     * to crawl around the outline.
     */
    private float dashPhase = 0; // 虚线相位

    private final Paint dashPaint;

    private ValueAnimator animator;

    private Drawable scaleHandle; // 缩放

    /**
     * Start point of the selection outline in view coordinates, where the scale handle is drawn;
     * set to -1 when no handle should show, which the > 0 checks in drawSelection and onTouch
     * treat as hidden.
     */
    private float anchorX;

    private float anchorY;

    /**
     * Moves to SELECTED_STATUS once a path is chosen, to OPERATE_STATUS on a touch that grabs the
     * path or handle, and back to AWAIT_STATUS in finishSelect.
     */
    private SelectionStatus status = SelectionStatus.AWAIT_STATUS;

    /**
     * Set only by setSelectionEnabled; while false, nothing is drawn, the select menu is not shown
     * and onTouch ignores touches except for long-press detection.
     */
    private boolean selectionVisible;

    private final GestureDetector gestureDetector;

    private HwPopupWindow selectMenu;

    private HwPopupWindow pasteMenu;

    private DraftPresenter shareHelper;

    /**
     * Clipboard bytes and touch point captured on long press, then used together when the paste
     * button is clicked.
     */
    private byte[] clipData;

    private PointF pasteLocation;

    private final Context context;

    // 圈选监听
    private final IHnSelectionChangeListener mSelectionListener =
            new IHnSelectionChangeListener() {
                // Order matters: the dash animation starts, the menu is placed from selectionPath
                // (already updated by onSelectActionDoing), and only then is the anchor read from
                // the selected path.
                @Override
                public void onPathSelected(IHnSelection selection) {
                    startAnimation();
                    // 显示选中菜单
                    showSelectMenuAtAnchor();
                    status = SelectionStatus.SELECTED_STATUS;
                    // 获取开始点位置
                    getPathStart(selection);
                }

                // Called repeatedly while the selection is drawn or changed; keeps selectionPath
                // and the anchor in step with the engine.
                @Override
                public void onSelectActionDoing(int status, IHnSelection selection) {
                    updateSelectionPath(selection);
                }

                @Override
                public void onOutlineSelectCompleted() {

                }

                // Hands the copied selection info to the note editor's clipboard; the copy is
                // dropped if no editor is available.
                @Override
                public void onPathCopied(IHnSelectionData iHnSelectionData) {
                    INoteEditor iNoteEditor = presenter.getNoteEditor();
                    if (iNoteEditor != null) {
                        iNoteEditor.addCopyDataToClip(iHnSelectionData.getSelectInfo());
                    }
                }

                @Override
                public void onPathCopiedChange(IHnSelectionData iHnSelectionData) {

                }

                @Override
                public void onDrawSelection(Canvas canvas, int action, IHnSelection
                        iHnSelection) {

                }
            };

    /**
     * Long press opens the paste menu at the touch point if the note editor clipboard holds data.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onLongPress(MotionEvent event) {
                    INoteEditor iNoteEditor = presenter.getNoteEditor();
                    if (iNoteEditor == null) {
                        return;
                    }
                    // A stylus long press in DEFAULT layer mode is ignored unless the pen action
                    // is 4, the same code that StylusPenOperator.setPaint uses to turn selection
                    // on; finger presses always go on to the clipboard check.
                    int toolType = event.getToolType(0);
                    if (toolType == MotionEvent.TOOL_TYPE_STYLUS &&
                            iNoteEditor.getToolBoxEditor().getLayerMode()
                                    == EnumEditMode.DEFAULT &&
                            iNoteEditor.getToolBoxEditor().getPaint().getPenAction()
                                    != 4){
                        return;
                    }
                    byte[] text = iNoteEditor.getNoteDataFromClip();
                    if (text == null || text.length == 0) {
                        return;
                    }
                    clipData = text;
                    pasteLocation = new PointF(event.getX(), event.getY());
                    if (pasteMenu == null) {
                        pasteMenu = createPasteMenu();
                    }
                    showMenuAt(pasteMenu, event.getX(), event.getY());
                }
            };

    /**
     * The view's context is cast to Activity for the share helper, so this throws
     * ClassCastException if the view is not hosted directly by an Activity.
     */
    public SelectionOperator(ScaleStylusView view, StylusDraftPresenter presenter) {
        this.view = view;
        this.presenter = presenter;
        this.context = view.getContext();
        shareHelper = new DraftPresenter((Activity) context);
        view.setSelectionOperator(this);
        view.setSelectionChangeListener(mSelectionListener);
        selection = view.getSelection();
        dashPaint = createDashPaint();
        scaleHandle = ContextCompat.getDrawable(view.getContext(), R.drawable.edit_img_scale);
        if (scaleHandle != null) {
            // Bounds of 48 by 48 centred on the origin, so translating the canvas to the anchor
            // draws the handle centred on it.
            scaleHandle.setBounds(-24, -24, 24, 24);
        }

        gestureDetector = new GestureDetector(context, gestureListener);
    }

    /**
     * 菜单点击事件
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        // Cut, copy and delete send a numeric action to the selection and then end it; share keeps
        // the selection and renders it to a bitmap; paste uses the data captured on long press.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cut_relativelayout:
                    dismiss(selectMenu);
                    if (selection != null) {
                        selection.doSelectAction(8);
                        finishSelect();
                    }
                    break;
                case R.id.copy_relativelayout:
                    dismiss(selectMenu);
                    if (selection != null) {
                        selection.doSelectAction(9);
                        finishSelect();
                        NotePadReporter.reportDraftMenuSelect(context, 5);
                    }

                    break;
                case R.id.delete_relativelayout:
                    dismiss(selectMenu);
                    if (selection != null) {
                        selection.doSelectAction(4);
                        finishSelect();
                        NotePadReporter.reportDraftMenuSelect(context, 7);
                    }
                    break;
                case R.id.share_relativelayout:
                    dismiss(selectMenu);
                    if (selection != null) {
                        // The bitmap is produced when shareBitmap invokes the supplier;
                        // captureSelectBitmap may return null if the view gives no size.
                        shareHelper.shareBitmap(this::selectedBitmap);
                        NotePadReporter.reportDraftMenuSelect(context, 4);
                    }
                    break;
                case R.id.paste_relativelayout:
                    dismiss(pasteMenu);
                    // Both paste inputs come only from onLongPress, so a click without a prior
                    // long press returns without pasting.
                    if (pasteLocation == null || selection == null ||
                            clipData == null) {
                        return;
                    }
                    // Hands the clipboard bytes to the view before the paste location is set and
                    // action 6 is sent.
                    view.setSelectionData(clipData);
                    selection.setPasteLocation(pasteLocation.x, pasteLocation.y);
                    selection.doSelectAction(6);
                    // After the paste, the toolbox paint is replaced with a fixed PaintParams.
                    INoteEditor iNoteEditor = presenter.getNoteEditor();
                    if (iNoteEditor != null) {
                        iNoteEditor.getToolBoxEditor().setPaint(
                                new PaintParams(4, 5,
                                        0, 0,
                                        0.0F));
                    }
                    NotePadReporter.reportDraftMenuSelect(context, 6);
                    break;
                default:
                    break;
            }
        }

        private Bitmap selectedBitmap() {
            return captureSelectBitmap();
        }
    };

    /**
     * Allocates an ARGB bitmap of the size the view reports, truncating the float sizes, and lets
     * the view draw the selection into it; null when the view reports no size.
     */
    private Bitmap captureSelectBitmap() {
        PointF size = view.getSelectBitmapSize();
        if (size == null) return null;
        Bitmap bitmap = Bitmap.createBitmap((int) size.x, (int) size.y,
                Bitmap.Config.ARGB_8888);
        view.getSelectBitmap(bitmap);
        return bitmap;
    }

    /**
     * 创建粘贴菜单
     *
     * @return 粘贴菜单
     */
    private HwPopupWindow createPasteMenu() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View menuView = inflater.inflate(R.layout.lasso_pastepopwin, null,
                false);
        HwPopupWindow popupWindow = getMenuPopupWindow(menuView);
        RelativeLayout pasteView =
                (RelativeLayout) menuView.findViewById(R.id.paste_relativelayout);
        pasteView.setOnClickListener(menuClickListener);
        return popupWindow;
    }

    /**
     * Shared setup for both menus: wrap-content size, touch outside allowed, no focus so the
     * drawing view keeps input, and a transparent background.
     */
    private HwPopupWindow getMenuPopupWindow(View menuView) {
        HwPopupWindow popupWindow = new HwPopupWindow(menuView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        ((PopupWindow) popupWindow).setAnimationStyle(R.anim.anim_pop);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.popup_animation);
        popupWindow.setBackgroundDrawable(
                new ColorDrawable(context.getResources()
                .getColor(R.color.magic_transparent)));
        return popupWindow;
    }

    /**
     * 创建选中菜单
     *
     * @return 选中菜单
     */
    private HwPopupWindow createSelectMenu() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View menuView = inflater.inflate(R.layout.lasso_popwin, null, false);
        HwPopupWindow popupWindow = getMenuPopupWindow(menuView);
        RelativeLayout cutView =
                (RelativeLayout) menuView.findViewById(R.id.cut_relativelayout);
        RelativeLayout copyView =
                (RelativeLayout) menuView.findViewById(R.id.copy_relativelayout);
        RelativeLayout deleteView =
                (RelativeLayout) menuView.findViewById(R.id.delete_relativelayout);
        RelativeLayout shareView =
                (RelativeLayout) menuView.findViewById(R.id.share_relativelayout);
        cutView.setOnClickListener(menuClickListener);
        copyView.setOnClickListener(menuClickListener);
        deleteView.setOnClickListener(menuClickListener);
        shareView.setOnClickListener(menuClickListener);
        // 隐藏不需要的按钮
        RelativeLayout saveView =
                (RelativeLayout) menuView.findViewById(R.id.save_relativelayout);
        RelativeLayout asTextCopyView =
                (RelativeLayout) menuView.findViewById(R.id.as_text_copy_relativelayout);
        // The layout also holds save and copy-as-text buttons; this menu hides both.
        saveView.setVisibility(View.GONE);
        asTextCopyView.setVisibility(View.GONE);
        return popupWindow;
    }

    /**
     * Builds a Region from the path clipped to its own bounds and tests the truncated integer
     * point, so hits count only inside the closed outline, not just inside its box.
     */
    private boolean isPointInPath(Path path, float x, float y) {
        if (path == null) {
            return false;
        }
        Path targetPath = new Path(path);
        RectF region = new RectF();
        targetPath.computeBounds(region, true);
        Region reg = new Region();
        reg.setPath(targetPath, new Region((int) region.left, (int) region.top,
                (int) region.right, (int) region.bottom));
        return reg.contains((int) x, (int) y);
    }

    /**
     * Compares squared distance to a 24 px radius, matching the handle's bounds; for example, a
     * point 10 right and 20 below the anchor gives 100 + 400 = 500 < 576, a hit, while 20 and 20
     * gives 800, a miss.
     */
    private boolean isNearAnchor(float x, float y) {
        float dx = x - anchorX;
        float dy = y - anchorY;
        return dx * dx + dy * dy < 24 * 24;
    }

    private void dismissMenus() {
        dismiss(selectMenu);
        dismiss(pasteMenu);
    }

    /**
     * Places the menu at the horizontal centre of the outline's top edge, with y raised to at
     * least one menu height (36dp) so the menu is not pushed off the top of the view.
     */
    private void showSelectMenuAtAnchor() {
        if (!selectionVisible) {
            return;
        }
        if (selectMenu == null) {
            selectMenu = createSelectMenu();
        }
        RectF bounds = new RectF();
        selectionPath.computeBounds(bounds, false);
        if (bounds.isEmpty()) {
            return;
        }
        float menuHeight = view.getResources().getDimension(R.dimen.dimen_36dp);
        float x = Math.max(bounds.centerX(), 0);
        float y = Math.max(bounds.top, menuHeight);
        showMenuAt(selectMenu, x, y);
    }

    /**
     * Only one menu shows at a time, because both are dismissed before the requested one is shown.
     */
    private void showMenuAt(HwPopupWindow menu, float x, float y) {
        if (menu == null || selection == null || view == null) {
            return;
        }
        dismiss(selectMenu);
        dismiss(pasteMenu);
        int viewHeight = view.getHeight();
        // showAsDropDown measures from the anchor view's bottom edge, so subtracting the view
        // height turns y into a position below the view's top; with height 1000 and y 300, offsetY
        // is -700.
        int offsetY = (int) (y - viewHeight);
        menu.showAsDropDown(view, (int) x, offsetY);
    }

    /**
     * Dash pattern of 24 on and 24 off gives a 48 px period; drawSelection replaces the path
     * effect on every draw with the current phase.
     */
    public Paint createDashPaint() {
        DashPathEffect dashEffect = new DashPathEffect(new float[]{24, 24}, dashPhase);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        Context context = view.getContext();
        if (context != null) {
            paint.setColor(context.getResources().getColor(R.color.notepad_magic_functional));
        }
        // 204 out of 255 draws the outline at about 80% opacity.
        paint.setAlpha(204);
        paint.setStrokeWidth(4);
        paint.setPathEffect(dashEffect);
        return paint;
    }

    private void startAnimation() {
        stopAnimation();
        // Animating the phase from 0 to 48, one full dash period, over 500 ms with restart makes
        // the loop seamless, since phase 48 looks the same as phase 0.
        animator = ValueAnimator.ofFloat(0, 48);
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        if (animator != null) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    dashPhase = (float) animation.getAnimatedValue();
                    view.invalidate();
                }
            });
            animator.start();
        }
    }

    /**
     * Cancels any running dash animation and drops the reference, so startAnimation never leaves
     * two animators updating dashPhase.
     */
    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator = null;
    }

    /**
     * Dismisses only a menu that exists and is showing, so it is safe to call on menus not yet
     * created.
     */
    private void dismiss(HwPopupWindow popupWindow) {
        if (popupWindow != null && ((PopupWindow) popupWindow).isShowing()) {
            ((PopupWindow) popupWindow).dismiss();
        }
    }

    // 获取路径起点位置
    private void getPathStart(IHnSelection selection) {
        // Reads the position at distance 0 along the engine's untransformed path from the
        // translation part of the PathMeasure matrix.
        Path mPublicChoisePath = selection.getSelectPath();
        PathMeasure pathMeasure = new PathMeasure(mPublicChoisePath, false);
        Matrix matrix = new Matrix();
        //获取0长度处到路径，经过matrix矩阵传递到路径
        pathMeasure.getMatrix(0, matrix, PathMeasure.POSITION_MATRIX_FLAG);
        float[] values = new float[9];
        matrix.getValues(values);
        // Only shape select type 0 gets a handle; any other type sets the anchor to -1, which
        // hides it.
        if (selection.getShapeSelectType() == 0) {
            anchorX = values[Matrix.MTRANS_X];
            anchorY = values[Matrix.MTRANS_Y];
        } else {
            anchorX = -1;
            anchorY = -1;
        }
    }

    /**
     * Rebuilds the drawn outline from the engine's original path plus its current offset, rotation
     * angle and scale ratio, so repeated calls do not pile transforms on top of each other.
     */
    private void updateSelectionPath(IHnSelection selection) {
        Path targetPath = selection.getSelectPath();
        if (targetPath == null) {
            return;
        }
        selectionPath.reset();
        selectionPath.set(targetPath);
        PointF movePath = selection.getOffset();
        float rotateDegree = selection.getRotateAngle();
        float scale = selection.getScaleRatio();
        RectF targetRect = selection.getOriginRect();
        Matrix mat = new Matrix();
        // Rotation and scaling pivot on the centre of the original rect and are skipped when there
        // is no rect, leaving only the translation.
        if (targetRect != null) {
            float centerX = targetRect.centerX();
            float centerY = targetRect.centerY();
            mat.postRotate(rotateDegree, centerX, centerY);
            mat.postScale(scale, scale, centerX, centerY);
        }
        mat.postTranslate(movePath.x, movePath.y);
        selectionPath.transform(mat);
        // getPathStart yields the start on the untransformed path, so for type 0 that point is
        // mapped through the same matrix to keep the handle on the moved outline.
        getPathStart(selection);
        if (selection.getShapeSelectType() == 0) {
            float[] anchor = {anchorX, anchorY};
            mat.mapPoints(anchor);
            anchorX = anchor[0];
            anchorY = anchor[1];
        }
    }

    /**
     * Called from the view's draw pass; draws nothing while selection is disabled, and draws the
     * handle only after a path is chosen and while the anchor is positive.
     */
    public void drawSelection(Canvas canvas) {
        // 绘制圈选
        if (!selectionVisible) {
            return;
        }
        // DashPathEffect fixes its phase when created, so a new one is built with the current
        // dashPhase on each draw to show the animation.
        if (!selectionPath.isEmpty()) {
            DashPathEffect dashEffect = new DashPathEffect(new float[]{24, 24}, dashPhase);
            dashPaint.setPathEffect(dashEffect);
            canvas.drawPath(selectionPath, dashPaint);
        }
        // 绘制缩放锚点
        if (scaleHandle != null && status == SelectionStatus.SELECTED_STATUS &&
                anchorX > 0 && anchorY > 0) {
            // save and restore keep the translation to the anchor from affecting later drawing on
            // the canvas.
            canvas.save();
            canvas.translate(anchorX, anchorY);
            scaleHandle.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The gesture detector sees every event first, so a long press can open the paste menu even
     * when selection is disabled.
     */
    public boolean onTouch(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        if (selection == null || !selectionVisible) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isPointInPath(selectionPath, ev.getX(), ev.getY())) {
                // A touch inside the outline grabs the selection with action 3; a touch near the
                // handle uses action 10, and only once a selection is past AWAIT_STATUS.
                selection.doSelectAction(3);
                status = SelectionStatus.OPERATE_STATUS;
            } else if (status != SelectionStatus.AWAIT_STATUS && anchorX > 0 && anchorY > 0
                    && isNearAnchor(ev.getX(), ev.getY())) {
                selection.doSelectAction(10);
                status = SelectionStatus.OPERATE_STATUS;
            } else { // 重新选择
                // A touch elsewhere drops the current selection and starts a new one with action
                // 1, the same code setSelectionEnabled(true) sends.
                finishSelect();
                selection.doSelectAction(1);
            }
        }
        // Always false, so the event is never consumed here and the view still processes it.
        return false;
    }

    /**
     * Relies on selection being non-null; turning off also clears the outline and menus and
     * redraws.
     */
    public void setSelectionEnabled(boolean enable) {
        selectionVisible = enable;
        if (enable) {
            selection.doSelectAction(1);
        } else {
            finishSelect();
            selection.doSelectAction(0);
            view.invalidate();
        }
    }

    /**
     * Clears the outline and status at once so the next draw shows nothing, while stopping the
     * animation and dismissing menus are posted to the view's message queue to run after the
     * current event.
     */
    public void finishSelect() {
        if (selection == null) return;

        // 1. 清空所有状态
        selectionPath.reset();
        status = SelectionStatus.AWAIT_STATUS;
        // 2. 参数重置
        selection.finishSelect();
        // 3. UI 操作尽量延后
        view.post(this::stopAnimation);
        dismissMenusLater();
        // 4. 通知View重绘
        view.invalidate();
    }

    /**
     * Posts dismissMenus so the menus close after the current callback returns rather than during
     * it.
     */
    private void dismissMenusLater() {
        if (view == null) {
            return;
        }
        view.post(() -> dismissMenus());
    }
}
