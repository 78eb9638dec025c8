/*
 * Receives the outcome of saving an edit as a new recording. onFinish calls
 * AudioWaveLayout.setEditorModeAnimator(false) and shows save_as_new_record, while onProgress
 * works as the failure path: it logs the error code and shows cut_failed. Both post their work to
 * the main thread and skip the toast when the layout has no context.
 */
package com.hihonor.pelrivex.waveform;

import app.pelrivex.util.ToastUtil;

import android.util.Log;

import com.hihonor.pelrivex.R;

import app.threading.MainHandler;

/**
 * 另存为新录音的结果回调
 */
public class SaveResultListener implements AudioWaveLayout.ProgressListener {
    private final AudioWaveLayout waveLayout;

    public SaveResultListener(AudioWaveLayout waveLayout) {
        this.waveLayout = waveLayout;
    }

    /**
     * 保存成功
     */
    @Override
    public void onFinish() {
        MainHandler.runOnMainThread(() -> {
            // Runs whether or not a context exists; only the toast depends on one.
            AudioWaveLayout.setEditorModeAnimator(false);
            if (AudioWaveLayout.getLayoutContext(waveLayout) != null) {
                ToastUtil.getInstance().showToast(AudioWaveLayout.getLayoutContext(waveLayout), R.string.save_as_new_record);
            }
        });
    }

    /**
     * 保存失败
     */
    @Override
    public void onProgress(int errorCode) {
        Log.e("AudioWaveLayout","save fail errorCode = " + errorCode);
        MainHandler.runOnMainThread(() -> {
            if (AudioWaveLayout.getLayoutContext(waveLayout) != null) {
                ToastUtil.getInstance().showToast(AudioWaveLayout.getLayoutContext(waveLayout), R.string.cut_failed);
            }
        });
    }
}
