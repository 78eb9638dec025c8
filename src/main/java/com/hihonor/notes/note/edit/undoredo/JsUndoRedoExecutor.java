/*
 * Forwards undo and redo to a JsWebBridge and returns true whenever a bridge is present. Both
 * capability checks answer false, and getCount returns null, so any caller that reads counts from
 * it must handle null.
 */
package com.hihonor.notes.note.edit.undoredo;

import com.hihonor.notes.note.edit.webview.JsWebBridge;

public class JsUndoRedoExecutor implements UndoRedoable {

    /**
     * Each executor keeps the bridge it was built with.
     */
    private JsWebBridge mJsWebBridge;


    public JsUndoRedoExecutor(JsWebBridge jSWebBridge) {
        mJsWebBridge = jSWebBridge;
    }

    @Override
    public void requestFocus() {

    }

    @Override
    public boolean checkCanRedo() {
        return false;
    }

    @Override
    public boolean checkCanUndo() {
        return false;
    }

    @Override
    public boolean undo() {
        // The true result only means a bridge was present; it does not depend on anything the
        // bridge's undo reports.
        if (mJsWebBridge != null) {
            mJsWebBridge.undo();
            return true;
        }
        return false;
    }

    @Override
    public boolean redo() {
        if (mJsWebBridge != null) {
            mJsWebBridge.redo();
            return true;
        }
        return false;
    }

    @Override
    public EditCount getCount() {
        return null;
    }

    @Override
    public void setIsUndoRedoning(boolean isUndoRedoning) {

    }
}
