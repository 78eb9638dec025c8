/*
 * Connects a ScaleStylusView's pen engine to the draft presenter: pen settings, undo and redo,
 * saving and loading content, and thumbnails. onEngineInit is the setup point, where view features
 * are turned on, a SelectionOperator is created, ready is set and any paint queued before the
 * engine was up is applied. Content loading is posted to the view, run on a background thread, and
 * followed by a scale reset in onLoaded. Every action that changes or saves content first calls
 * finishSelect so an active lasso selection is ended before the change.
 */
package com.hihonor.notes.pdfviewer.draft.presenter.stylus.operator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IHnPenViewListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColorWheel;
import com.hihonor.notepad.R;
import com.hihonor.notes.pdfviewer.draft.presenter.stylus.StylusDraftPresenter;
import com.hihonor.notes.pdfviewer.draft.view.stylus.ScaleStylusView;

import java.io.IOException;

import listener.StepChangeListener;

public class StylusPenOperator implements IHnPenViewListener {

    private final ScaleStylusView view;

    private final StylusDraftPresenter presenter;

    /**
     * Notified only when the engine reports step 0.
     */
    private StepChangeListener stepListener;

    /**
     * Paint received before the engine is ready; applied and cleared in onEngineInit.
     */
    private PaintParams pendingPaint;

    /**
     * Last paint applied that is not a shape action; reapplied when the engine initialises.
     */
    private PaintParams currentPaint;

    /**
     * Turns true in activate or onEngineInit; until then setPaint also queues its argument and
     * setEntPath does not start a load.
     */
    private boolean ready = false;

    private SelectionOperator selectionOperator;

    /**
     * When set, content comes from this ent file instead of the view's default load.
     */
    private String entPath;

    public StylusPenOperator(ScaleStylusView view, StylusDraftPresenter presenter) {
        this.view = view;
        view.setPenViewListener(this);
        this.presenter = presenter;
    }

    private void initSelectionOperator() {
        selectionOperator = new SelectionOperator(view, presenter);
    }

    public void clear() {
        view.clearAll();
    }

    /**
     * Returns the view to scale 1 and commits the scale with doScaleUp.
     */
    private void resetScale() {
        view.doScale(1, new PointF(), new PointF());
        view.doScaleUp();
    }

    /**
     * Runs on a background thread; an ent path restores from that file and resets scale, otherwise
     * the view loads its own content.
     */
    private void restoreContent() {
        if (!TextUtils.isEmpty(entPath)) {
            view.restoreEnt(entPath);
            view.doScale(1, new PointF(), new PointF());
            view.doScaleUp();
        } else {
            view.load();
        }
    }

    /**
     * Posts to the view, then hands the work to the shared thread pool, so loading starts after
     * the current UI work and stays off the UI thread.
     */
    private void loadAsync() {
        ThreadManager.getInstance().submit(() -> restoreContent());
    }

    private void scheduleLoad() {
        view.post(() -> loadAsync());
    }

    public void setMarkStraight(boolean appeared) {
        view.enableMarkStraight(appeared);
    }

    public void finishSelect() {
        if (selectionOperator != null) {
            selectionOperator.finishSelect();
        }
    }

    /**
     * Ends any selection and waits 100 ms before measuring content; empty content gives a plain
     * 200 by 200 yellow bitmap.
     */
    public Bitmap getThumbnail() {
        if (selectionOperator != null) {
            selectionOperator.finishSelect();
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // do nothing
        }
        Rect rect = view.getContentRange();
        if (rect.isEmpty()) {
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(view.getResources().getColor(
                    R.color.notepad_draft_yellow));
            return bitmap;
        }
        // Content narrower than 200 px is widened to 200 and shifted left by half the gap but
        // never past x = 0; for left 50 and width 120, right grows by 80 and the rect moves left
        // by 40 to start at 10.
        int diff = rect.width() - 200;
        if (diff < 0) {
            rect.right += -diff;
            rect.offset(-Math.min(-diff / 2, rect.left), 0);
        }
        Bitmap bitmap =
                Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(view.getResources().getColor(R.color.notepad_draft_yellow));
        view.captureBitmap(new RectF(rect), bitmap);
        return bitmap;
    }

    /**
     * Creates a new SelectionOperator and marks ready without waiting for the engine.
     */
    public void activate() {
        initSelectionOperator();
        ready = true;
    }

    public void redo() {
        if (selectionOperator != null) {
            selectionOperator.finishSelect();
        }
        view.redo();
    }

    /**
     * Returns false for an empty path or an IOException; otherwise ends any selection, waits 100
     * ms, then writes the ent file.
     */
    public boolean saveEntPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (selectionOperator != null) {
            selectionOperator.finishSelect();
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // do nothing
        }
        try {
            view.savePathInfoToEnt(filePath);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onEngineInit() {
        view.setScaleMode(true);
        view.setColorWheelNeed(true);
        view.setPenColorGetter(presenter.getPenColor());
        view.enableRecognizeShape(true);
        // pendingPaint is read first because setPaint(currentPaint) below still runs with ready
        // false and would overwrite it.
        PaintParams queued = pendingPaint;
        if (currentPaint != null) {
            setPaint(currentPaint);
        }
        boolean eraseMarkOnly =
                CommonUtils2.getBoolPref(view.getContext(), "erase_mark_only", false);
        view.setEraseMarkOnly(eraseMarkOnly);
        // The selection operator is created before the queued paint is applied, so its setPaint
        // call can turn selection on or off.
        initSelectionOperator();
        ready = true;
        // The queued paint is applied last, so the newest setting made before init wins over
        // currentPaint; null does nothing.
        setPaint(queued);
        pendingPaint = null;
        scheduleLoad();
    }

    /**
     * Scale reset is posted to the view.
     */
    @Override
    public void onLoaded() {
        view.post(() -> resetScale());
    }

    @Override
    public void onOperationDone(int op) {

    }

    @Override
    public void onRefreshWindow() {
        view.invalidate();
    }

    /**
     * Redraws only the given rect, with edges truncated to ints, or the whole view when none is
     * given.
     */
    @Override
    public void onRefreshWindow(RectF rectF) {
        if (rectF != null) {
            view.invalidate((int) rectF.left, (int) rectF.top, (int) rectF.right,
                    (int) rectF.bottom);
        } else {
            view.invalidate();
        }
    }

    /**
     * Only step 0 is forwarded; other step values are ignored.
     */
    @Override
    public void onStepChanged(int step) {
        if (step == 0 && stepListener != null) {
            stepListener.onStepChanged();
        }
    }

    public void setEraseMarkOnly(boolean eraseMarkOnly) {
        view.setEraseMarkOnly(eraseMarkOnly);
    }

    public void setOnlyPen(boolean onlyPen) {
        view.setOnlyPen(onlyPen);
    }

    public void setStopWriting(boolean stopWriting) {
        view.setStopWriting(stopWriting);
    }

    public void undo() {
        if (selectionOperator != null) {
            selectionOperator.finishSelect();
        }
        view.undo();
    }

    /**
     * Null is ignored. Actions 7 and 8 only switch the view to shape mode and return, leaving
     * currentPaint and the other view settings unchanged.
     */
    public void setPaint(PaintParams paintParams) {
        if (paintParams == null) {
            return;
        }
        // Before init the paint is queued and still sent to the view; onEngineInit applies it
        // again.
        if (!ready) {
            this.pendingPaint = paintParams;
        }
        int action = paintParams.getPenAction();
        if (action == 7
                || action == 8) {
            view.setShape(true);
            return;
        }
        view.setShape(false);
        this.currentPaint = paintParams;
        view.setToolAction(action);
        view.setPenType(paintParams.getPenType());
        view.setPenColor(paintParams.getColorIndex());
        view.setPenColorByWheel(paintParams.getColor());
        view.setPenWidth(paintParams.getStroke());
        view.setPaintParams(paintParams);
        // For action 3 the stroke width, truncated to int, is also used as the eraser ratio.
        if (action == 3) {
            view.setEraserRatio((int)paintParams.getStroke());
        }
        IPenColorWheel penColorWheel = paintParams.getPenColorWheel();
        if (penColorWheel != null) {
            view.setPenColorWheelInterface(penColorWheel);
        }
        // Selection is turned on only for pen action 4 and off for every other action that gets
        // here.
        if (selectionOperator != null) {
            selectionOperator.setSelectionEnabled(
                    paintParams.getPenAction() == 4);
        }
    }

    public void setStepAddListener(StepChangeListener stepListener) {
        this.stepListener = stepListener;
    }

    /**
     * Reloads when the path changes or is empty, first ending any selection; before ready, the
     * load is left to onEngineInit.
     */
    public void setEntPath(String entPath) {
        if (TextUtils.isEmpty(entPath) || !TextUtils.equals(this.entPath, entPath)) {
            if (selectionOperator != null) {
                selectionOperator.finishSelect();
            }
            this.entPath = entPath;
            if (ready) {
                scheduleLoad();
            }
        }
    }
}
