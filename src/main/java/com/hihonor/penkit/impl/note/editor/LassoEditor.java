/*
 * Forwards lasso commands for one note id to the LassoEditManager singleton and relays its
 * callbacks to a single client ILassoEditListener. Setting a non-null listener registers this
 * object with the manager for the note, and setting null unregisters it. Each callback checks the
 * stored listener first, so callbacks that arrive after removeLassoEditListener or destroy are
 * dropped. The font-related finish calls end the lasso edit, and the font and AI handwriting
 * setters do nothing.
 */
package com.hihonor.penkit.impl.note.editor;

import android.graphics.RectF;

import com.hihonor.featurelayer.sharedfeature.note.editor.ILassoEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.IAIHandWritingListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ILassoEditor;
import com.hihonor.penkit.impl.note.manager.LassoEditManager;
import com.hihonor.penkit.impl.utils.PaletteUtils;

public class LassoEditor implements ILassoEditor, LassoEditManager.LassoEditListener {
    private final String mNoteId;
    private ILassoEditListener mLassoEditListener;

    public LassoEditor(String noteId) {
        this.mNoteId = noteId;
    }

    @Override
    public void setLassoObjectColor(int color) {
        // The color index is derived with PaletteUtils.getOldVersionColorIndex for callers that
        // pass only a color.
        LassoEditManager.getInstance().setLassoObjectColor(mNoteId, color, PaletteUtils.getOldVersionColorIndex(color));
    }

    @Override
    public void setLassoObjectColor(int color, int colorIndex) {
        LassoEditManager.getInstance().setLassoObjectColor(mNoteId, color, colorIndex);
    }

    @Override
    public void setLassoEditListener(ILassoEditListener listener) {
        mLassoEditListener = listener;
        if (mLassoEditListener != null) {
            // Every non-null call registers again; removal is keyed by the note id alone.
            LassoEditManager.getInstance().addLassoEditListener(mNoteId, this);
        } else {
            LassoEditManager.getInstance().removeLassoEditListener(mNoteId);
        }
    }

    @Override
    public ILassoEditListener getLassoEditListener() {
        return mLassoEditListener;
    }

    public void removeLassoEditListener() {
        // Clears only the field. The manager registration stays, so callbacks still arrive but are
        // ignored.
        mLassoEditListener = null;
    }

    @Override
    public void setFinishLassoEdit() {
        LassoEditManager.getInstance().setFinishLassoEdit(mNoteId);
    }

    public void destroy() {
        // Unregisters from the manager before clearing the field, so no further callbacks reach
        // this object.
        LassoEditManager.getInstance().removeLassoEditListener(mNoteId);
        removeLassoEditListener();
    }

    @Override
    public void convertToTextElement(String text) {
        LassoEditManager.getInstance().convertToTextElement(mNoteId, text);
    }

    @Override
    public void onColorPickPopupWindowShow(int colorType, RectF lassoRect) {
        // Relayed only while a client listener is set, as are the other two callbacks below.
        if (mLassoEditListener != null) {
            mLassoEditListener.onColorPickPopupWindowShow(colorType, lassoRect);
        }
    }

    @Override
    public void onFinishLassoEdit() {
        if (mLassoEditListener != null) {
            mLassoEditListener.onFinishLassoEdit();
        }
    }

    @Override
    public void onLassoTextPopupWindowShow(String text) {
        if (mLassoEditListener != null) {
            mLassoEditListener.onLassoTextPopupWindowShow(text);
        }
    }

    /**
     * Leaving the lasso ends its edit.
     */
    @Override
    public void finishLasso() {
        setFinishLassoEdit();
    }

    /**
     * This engine's lasso holds strokes only, with no font to adjust, so ending the font edit ends
     * the lasso edit; the listener is dropped as well when asked.
     */
    @Override
    public void fontLassoFinish(boolean needRemoveLassoListener) {
        setFinishLassoEdit();
        if (needRemoveLassoListener) {
            destroy();
        }
    }

    @Override
    public void fontLassoFinish() {
        // The no-argument form ends the edit but keeps the listener registered.
        fontLassoFinish(false);
    }

    /**
     * The lasso of this engine selects strokes, which have no font or font size to set.
     */
    @Override
    public void setLassoObjectFont(int fontId, int fontSize) {
    }

    /**
     * This engine has no AI handwriting layer whose exit the listener could hear of.
     */
    @Override
    public void setAIHandWritingListener(IAIHandWritingListener listener) {
    }
}
