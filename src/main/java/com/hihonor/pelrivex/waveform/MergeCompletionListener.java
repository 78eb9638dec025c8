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
    private final AudioSampler sampler;

    public MergeCompletionListener(AudioWaveLayout waveLayout, File file, AudioSampler sampler) {
        this.waveLayout = waveLayout;
        this.file = file;
        this.sampler = sampler;
    }

    @Override
    public void onCompletion() {
        // Posted to the layout's handler so the tracker, the waveform and the page switch all run
        // on that handler's thread.
        AudioWaveLayout.handlerOf(waveLayout).post(() -> {
            long actualDuration = RecorderUtils.getFileDuration(file.getPath());
            SegmentSource segmentSource = sampler.lastResult;
            // The file's measured duration can come out shorter than the tracked one; the longer
            // tracked value wins, and its segments replace the sampler's only when they are
            // longer.
            if (actualDuration < AudioWaveLayout.getDurationTracker(waveLayout).getDuration()) {
                actualDuration = AudioWaveLayout.getDurationTracker(waveLayout).getDuration();
                if (AudioWaveLayout.getDurationTracker(waveLayout).getSegmentSource().length() > segmentSource.length()) {
                    segmentSource = AudioWaveLayout.getDurationTracker(waveLayout).getSegmentSource();
                }
            }
            // The tracker is updated before the edit view reads its segment source, so the redrawn
            // waveform uses the chosen segments.
            AudioWaveLayout.getDurationTracker(waveLayout).update(segmentSource, actualDuration);
            if (AudioWaveLayout.editButtonView(waveLayout) != null) {
                AudioWaveLayout.editButtonView(waveLayout).setDuration(actualDuration);
                AudioWaveLayout.editButtonView(waveLayout).updateWave(
                        AudioWaveLayout.getDurationTracker(waveLayout).getSegmentSource(),
                        AudioWaveLayout.getRecorder(waveLayout));
            }

            AudioWaveLayout.getDurationTracker(waveLayout).refresh();

            // Recording restarts from a reset state after the merge, then the recording page is
            // shown.
            AudioWaveLayout.setRecordingManager(waveLayout, RecordStateManager.getInstance());

            AudioWaveLayout.getRecordingManager(waveLayout).reset();

            AudioWaveLayout.getRecordingManager(waveLayout).start();

            waveLayout.showRecordingPage();
        });
    }
}
