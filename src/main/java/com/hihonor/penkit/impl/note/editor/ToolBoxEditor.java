/*
 * Bridges one note's toolbox to ToolBoxManager: each setter and getter forwards to the manager's
 * singleton keyed by noteId. setToolBoxListener registers this object as paint, element and
 * start-draw observer for that note, so the manager's updates reach the listener. Callbacks are
 * dropped whenever no listener is set, and onDestroy unregisters all three observers and clears
 * the listener.
 */
package com.hihonor.penkit.impl.note.editor;

import com.hihonor.featurelayer.sharedfeature.note.editor.IToolBoxEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.IToolBoxListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.penkit.impl.note.element.layer.LayerMode;
import com.hihonor.penkit.impl.note.manager.ToolBoxManager;
import com.hihonor.penkit.impl.note.observer.IElementParamsObserver;
import com.hihonor.penkit.impl.note.observer.IPaintParamsObserver;
import com.hihonor.penkit.impl.note.observer.IStartDrawObserver;

public class ToolBoxEditor implements IToolBoxEditor, IPaintParamsObserver, IElementParamsObserver,
    IStartDrawObserver {
    /**
     * Key for every ToolBoxManager call and observer registration.
     */
    private final String noteId;

    /**
     * Receives paint, layer mode and start-draw callbacks; null until setToolBoxListener and again
     * after removal or onDestroy.
     */
    private IToolBoxListener mToolBoxListener;

    public ToolBoxEditor(String noteId) {
        this.noteId = noteId;
    }

    /**
     * Only text editing and image view have a layer mode of their own; any other edit mode maps to
     * DEFAULT, and a null mode throws NullPointerException from the switch.
     */
    public LayerMode getModeByEditMode(EnumEditMode enumEditMode) {
        switch (enumEditMode) {
            case EDIT_TEXT:
                return LayerMode.EDIT_TEXT;
            case IMAGE_VIEW:
                return LayerMode.IMAGE_VIEW;
            default:
                return LayerMode.DEFAULT;
        }
    }

    @Override
    public void onDestroy() {
        ToolBoxManager.getInstance().delPaintObserver(noteId, this);
        ToolBoxManager.getInstance().delElementObserver(noteId, this);
        ToolBoxManager.getInstance().delStartDrawObserver(noteId, this);
        removeToolBoxListener();
    }

    @Override
    public void onStartDraw(int index) {
        if (mToolBoxListener != null) {
            mToolBoxListener.onStartDraw(index);
        }
    }

    @Override
    public void removeToolBoxListener() {
        if (mToolBoxListener != null) {
            mToolBoxListener = null;
        }
    }

    @Override
    public void setEraseAction(int eraseAction) {
        ToolBoxManager.getInstance().setEraseAction(noteId, eraseAction);
    }

    @Override
    public void setEraseStroke(float eraseStroke) {
        ToolBoxManager.getInstance().setEraseStroke(noteId, eraseStroke);
    }

    @Override
    public void setLayerMode(EnumEditMode enumEditMode) {
        // Goes through getModeByEditMode, so edit modes without a layer of their own are stored as
        // DEFAULT.
        ToolBoxManager.getInstance().setLayerMode(noteId, getModeByEditMode(enumEditMode));
    }

    @Override
    public void setPaint(PaintParams paintParams) {
        ToolBoxManager.getInstance().setPaint(noteId, paintParams);
    }

    @Override
    public void setToolBoxListener(IToolBoxListener toolBoxListener) {
        // Registration runs on every call; onDestroy is what removes this object from the manager
        // again.
        mToolBoxListener = toolBoxListener;
        ToolBoxManager.getInstance().addPaintObserver(noteId, this);
        ToolBoxManager.getInstance().addElementObserver(noteId, this);
        ToolBoxManager.getInstance().addStartDrawObserver(noteId, this);
    }

    @Override
    public void upDataElementParams(LayerMode layerMode) {
        if (mToolBoxListener != null) {
            // Turns the manager's layer mode back into the public edit mode for the listener.
            mToolBoxListener.onLayerModeChange(layerMode.getEnumEditMode());
        }
    }

    @Override
    public void upDataPaintParams(PaintParams paintParams) {
        if (mToolBoxListener != null) {
            mToolBoxListener.onPaintChange(paintParams);
        }
    }

    @Override
    public PaintParams getPaint() {
        return ToolBoxManager.getInstance().getPaint(noteId);
    }

    /**
     * The edit mode of the note's current layer; null while nothing observes the note yet.
     */
    @Override
    public EnumEditMode getLayerMode() {
        LayerMode layerMode = ToolBoxManager.getInstance().getLayerMode(noteId);
        return layerMode == null ? null : layerMode.getEnumEditMode();
    }

    /**
     * This engine draws strokes as written: it has no AI beautifying of handwriting, so the switch
     * has nothing to turn on.
     */
    @Override
    public void setAIBeautifyingHandwritingType(boolean isEnabled) {
    }

    /**
     * This engine has no AI ink restoration, so the switch has nothing to turn on.
     */
    @Override
    public void setAiInkRestorationType(boolean isEnabled) {
    }
}
