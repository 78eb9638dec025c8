/*
 * On every global layout pass, queues a call to fitAsrEditCursor through post instead of calling
 * it inside the layout callback.
 */
package com.hihonor.pelrivex.manager.layout;

import android.view.ViewTreeObserver;

public class VoiceLayout$15 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final VoiceLayout voiceLayout;

    public VoiceLayout$15(VoiceLayout voiceLayout) {
        this.voiceLayout = voiceLayout;
    }

    @Override
    public void onGlobalLayout() {
        this.voiceLayout.post(() -> voiceLayout.fitAsrEditCursor());
    }
}
