/*
 * When the sampler reports a finished merge, posts work to the layout's handler that settles the
 * recording's duration and samples, then restarts monitoring. The longer of the merged file's
 * duration and the waveform cache's elapsed time wins. The cache's samples replace the sampler's
 * last result only when the cache time wins and the cache holds more samples. The cache is rebuilt
 * from that choice and the recording view redrawn from it. Timing is then reset and the
 * RecordStateManager singleton is stored, prepared and started before the recording wave is shown.
 */
package com.hihonor.pelrivex.waveform;

import audio.sampler.AudioSampler;

import app.recorder.RecorderUtils;

import java.io.File;

import app.audio.edit.RecordStateManager;

import audio.format.SegmentSource;

/**
 * 合并完成回调，更新时长和波形显示
 */
public class MergeCompletionListener implements AudioSampler.CompletionCallback {
    private final AudioWaveLayout waveLayout;
    private final File file;
    /**
     * sampler.lastResult is read when the posted task runs, not when onCompletion is called.
     */
    private final AudioSampler sampler;

    public MergeCompletionListener(AudioWaveLayout waveLayout, File file, AudioSampler sampler) {
        this.waveLayout = waveLayout;
        this.file = file;
        this.sampler = sampler;
    }

    @Override
    public void onCompletion() {
        // Posting runs every cache and view update in order on the layout handler's thread, after
        // any work posted earlier.
        AudioWaveLayout.getLayoutHandler(waveLayout).post(() -> {
            long actualDuration = RecorderUtils.getFileDuration(file.getPath());
            SegmentSource segmentSource = sampler.lastResult;
            // With a file of 9800 ms and a cache elapsed time of 10000 ms, the duration becomes
            // 10000, and the cache samples are used only if they are longer.
            if (actualDuration < AudioWaveLayout.getWaveformCache(waveLayout).computeElapsedMillis()) {
                actualDuration = AudioWaveLayout.getWaveformCache(waveLayout).computeElapsedMillis();
                if (AudioWaveLayout.getWaveformCache(waveLayout).getSamples().length() > segmentSource.length()) {
                    segmentSource = AudioWaveLayout.getWaveformCache(waveLayout).getSamples();
                }
            }
            // The cache is updated before the recording view reads its samples, so the redrawn
            // waveform uses the chosen segments.
            AudioWaveLayout.getWaveformCache(waveLayout).initFromSamples(segmentSource, actualDuration);
            // The recording view may be absent, and then only the cache is updated.
            if (AudioWaveLayout.getRecordingView(waveLayout) != null) {
                AudioWaveLayout.getRecordingView(waveLayout).setDuration(actualDuration);
                AudioWaveLayout.getRecordingView(waveLayout).setVolumeData(
                        AudioWaveLayout.getWaveformCache(waveLayout).getSamples(),
                        AudioWaveLayout.getRecorder(waveLayout));
            }

            AudioWaveLayout.getWaveformCache(waveLayout).resetTiming();

            // The singleton is stored in the layout again on each merge, before it is prepared and
            // monitored.
            AudioWaveLayout.setRecordStateManager(waveLayout, RecordStateManager.getInstance());

            AudioWaveLayout.getRecordStateManager(waveLayout).prepareRecording();

            AudioWaveLayout.getRecordStateManager(waveLayout).startMonitoring();

            waveLayout.showRecordingWave();
        });
    }
}
