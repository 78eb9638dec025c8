/*
 * Owns the stylus canvas: builds a ScaleStylusView with its StylusPenOperator and keeps the
 * operator in step with the note engine's toolbox. Each step the operator adds becomes an
 * undo/redo entry on the engine and marks the note changed. When DraftLayoutPresenter moves
 * containers, beginSwitching captures the current stylus layer so a view requested during the
 * switch wraps that layer instead of starting empty. endSwitching then posts the operator's
 * reactivation. StylusDraftController reads the changed flag to decide whether exit needs a save
 * prompt.
 */
package com.hihonor.notes.pdfviewer.draft.presenter.stylus;

import android.app.Activity;

import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.IToolBoxListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IHnStylusView;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notes.pdfviewer.draft.presenter.stylus.operator.StylusPenOperator;
import com.hihonor.notes.pdfviewer.draft.view.stylus.ScaleStylusView;
import com.hihonor.notes.pdfviewer.draft.view.stylus.ViewProvider;

import undo.OperatorUndoRedo;

/**
 * 编辑页面画布草稿的数据及事件管理控制
 */
public class StylusDraftPresenter implements StylusPresenter {
    private final Activity activity;
    private StylusPenOperator penOperator;
    private IHnNoteEngine noteEngine;
    private ScaleStylusView scaleStylusView;
    // 当前笔迹图层
    private IHnStylusView mHnStylusView;
    /**
     * Set by each recorded step and cleared by resetNoteUndoRedo or setNoteChanged.
     */
    private boolean isNoteChange = false;
    // 屏幕切换中的布局状态改变
    private boolean isSwitchScreening = false;
    private IPenColor penColor;

    public StylusDraftPresenter(Activity activity, IPenColor penColor) {
        this.activity = activity;
        this.penColor = penColor;
    }

    @Override
    public void setNoteEngine(IHnNoteEngine noteEngine) {
        // A null engine is ignored and any earlier engine stays in place.
        if (noteEngine == null) {
            return;
        }
        this.noteEngine = noteEngine;
        this.noteEngine.getNoteEditor().getToolBoxEditor().setToolBoxListener(new IToolBoxListener() {
            @Override
            public void onStartDraw(int pointerType) {
            }

            @Override
            public void onLayerModeChange(EnumEditMode layerMode) {
                // The operator may not exist yet, because the engine can be set before any view is
                // built. Any mode other than DEFAULT stops writing.
                if (penOperator != null) {
                    penOperator.setStopWriting(layerMode != EnumEditMode.DEFAULT);
                }
            }

            @Override
            public void onPaintChange(PaintParams paint) {
                if (penOperator != null) {
                    penOperator.setPaint(paint);
                }
            }
        });
    }

    private EnumEditMode getLayerMode2() {
        if (noteEngine == null) {
            // Without an engine the mode counts as DEFAULT, so writing is allowed.
            return EnumEditMode.DEFAULT;
        }
        return noteEngine.getNoteEditor().getToolBoxEditor().getLayerMode();
    }

    private PaintParams getPaint2() {
        if (noteEngine == null) {
            return null;
        }
        return noteEngine.getNoteEditor().getToolBoxEditor().getPaint();
    }

    @Override
    public ViewProvider getStylusView() {
        if (isSwitchScreening) {
            return createSwitchingStylusView();
        }
        return createStylusView();
    }

    private ViewProvider createSwitchingStylusView() {
        if (mHnStylusView == null) {
            // Throws when no layer was captured: beginSwitching ran before any view existed and no
            // earlier switch stored one.
            throw new RuntimeException("initOnSwitching:mHnStylusView == null");
        }
        scaleStylusView = new ScaleStylusView(activity, mHnStylusView);
        // Unlike createStylusView, this path does not push paint or stop-writing state. The view
        // stays marked as switching until finishSwitching runs.
        scaleStylusView.setIsSwitching(true);
        penOperator = new StylusPenOperator(scaleStylusView, this);
        penOperator.setStepAddListener(this::recordStepAfterSwitch);
        return scaleStylusView;
    }

    private ViewProvider createStylusView() {
        scaleStylusView = new ScaleStylusView(activity);
        penOperator = new StylusPenOperator(scaleStylusView, this);
        penOperator.setStepAddListener(this::recordStep);
        penOperator.setPaint(getPaint2());
        penOperator.setStopWriting(getLayerMode2() != EnumEditMode.DEFAULT);
        return scaleStylusView;
    }

    private void recordStepAfterSwitch() {
        if (noteEngine != null) {
            noteEngine.addNoteUndoRedo(new OperatorUndoRedo(penOperator));
            isNoteChange = true;
        }
    }

    private void recordStep() {
        // Without an engine the step is neither recorded nor counted as a change.
        if (noteEngine != null) {
            noteEngine.addNoteUndoRedo(new OperatorUndoRedo(penOperator));
            isNoteChange = true;
        }
    }

    @Override
    public void loadPicture(String multiMediaUL, String picturePath) {
        // getStylusView must have run first, since penOperator is created there; only multiMediaUL
        // is passed on.
        penOperator.setEntPath(multiMediaUL);
    }

    @Override
    public void beginSwitching() {
        // The flag is raised even when no view exists yet, so the next getStylusView takes the
        // switching branch.
        isSwitchScreening = true;
        if (scaleStylusView == null) {
            return;
        }
        scaleStylusView.setIsSwitching(true);
        mHnStylusView = scaleStylusView.getHnStylusView();
    }

    @Override
    public void endSwitching() {
        isSwitchScreening = false;
        if (scaleStylusView == null) {
            return;
        }
        // Posting runs finishSwitching after work already queued on the view; by then
        // DraftLayoutPresenter has added the view to its new layout.
        scaleStylusView.post(this::finishSwitching);
    }

    private void finishSwitching() {
        penOperator.activate();
        scaleStylusView.setIsSwitching(false);
        scaleStylusView.invalidate();
    }

    /**
     * 重置笔记操作器
     */
    public void resetNoteUndoRedo() {
        if (noteEngine != null) {
            noteEngine.cleanNoteUndoRedo(1);
        }
        // The changed flag is cleared even when no engine is set.
        setNoteChanged(false);
    }

    /**
     * 获取上下文
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * 获取笔记编辑器
     */
    public INoteEditor getNoteEditor() {
        if (noteEngine != null) {
            return noteEngine.getNoteEditor();
        } else {
            return null;
        }
    }

    /**
     * 获取用户画笔设置
     */
    public IPenColor getPenColor() {
        return penColor;
    }

    /**
     * 获取操作器
     */
    public StylusPenOperator getOperator() {
        return penOperator;
    }

    /**
     * Whether the draft can be written: an engine is set and the stylus view has been built.
     */
    public boolean isEnabled() {
        return noteEngine != null && scaleStylusView != null;
    }

    /**
     * 获取笔记是否已经改变
     */
    public boolean isNoteChanged() {
        return isNoteChange;
    }

    /**
     * 设置笔记已经改变
     */
    public void setNoteChanged(boolean noteChanged) {
        isNoteChange = noteChanged;
    }
}
