/*
 * Forwards the two dialog callbacks that arrive through the IDialogListener stub to a local
 * DialogListener, which must be non-null when the adapter is built.
 */
package com.hihonor.voicekit.dm.device.impl;

import dialog.IDialogListener;

/**
 * DialogListenerAdapter.
 *
 */
public class DialogListenerAdapter extends IDialogListener.DialogListenerStub {
    private DialogListener listener;

    /**
     * constructor.
     *
     * @param listener
     */
    public DialogListenerAdapter(DialogListener listener) {
        // Fails at construction, so a missing listener shows up as a NullPointerException before
        // the adapter reaches the engine.
        if (listener == null) {
            throw new NullPointerException("DialogListener is null");
        }
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onError(errorCode, errorMsg);
        }
    }

    @Override
    public void onInited() {
        if (listener != null) {
            listener.onInited();
        }
    }
}
