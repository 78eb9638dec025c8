/*
 * Handles the result of a split on an AudioWaveLayout. onSplit drops the result silently when the
 * layout has no settings manager, and posts a failure toast when the file is null. Otherwise it
 * stores the adjusted cursor time, the new file info and the merged-file list in the layout, then
 * posts the success work. The toast and save-button work runs through MainHandler on the main
 * thread, while the layout state is updated on whichever thread calls onSplit.
 */
package com.hihonor.pelrivex.waveform;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.audio.entity.AudioSplitMergedFileInfo;

import java.util.List;

import app.threading.MainHandler;

import audio.format.FileInfo;

/**
 * 裁剪结果监听
 *
 */
public class CutResultListener implements AudioWaveLayout.SplitCallback {

    /**
     * Layout whose context, buttons and file state every callback reads and changes; fixed at
     * construction.
     */
    private final AudioWaveLayout waveLayout;

    public CutResultListener(AudioWaveLayout waveLayout) {
        this.waveLayout = waveLayout;
    }

    /**
     * Runs on the main thread after a good split: it reloads the playing file so playback uses the
     * cut result, shows the tailored toast if a context exists, and enables the save button even
     * when there is no context.
     */
    private static void handleCutSuccess(CutResultListener cutResultListener) {
        cutResultListener.waveLayout.reloadPlayingFile();
        if (AudioWaveLayout.getLayoutContext(cutResultListener.waveLayout) != null) {
            Context context = AudioWaveLayout.getLayoutContext(cutResultListener.waveLayout);
            String tailorSuccessString = AudioWaveLayout.getLayoutContext(cutResultListener.waveLayout)
                    .getString(R.string.tailored);
            if (context != null) {
                Toast.makeText(context, tailorSuccessString, Toast.LENGTH_SHORT).show();
            }
        }
        AudioWaveLayout.updateSaveButtonEnabled(cutResultListener.waveLayout, true);
    }

    /**
     * Only shows the cut_failed toast, and only when the layout has a context; no layout state is
     * changed on failure.
     */
    private static void handleCutFailure(CutResultListener cutResultListener) {
        if (AudioWaveLayout.getLayoutContext(cutResultListener.waveLayout) != null) {
            Context context = AudioWaveLayout.getLayoutContext(cutResultListener.waveLayout);
            String cutFailedString = AudioWaveLayout.getLayoutContext(cutResultListener.waveLayout)
                    .getString(R.string.cut_failed);
            if (context != null) {
                Toast.makeText(context, cutFailedString, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSplit(String cutPath, FileInfo currentFile, List<AudioSplitMergedFileInfo> mergedFileInfos) {
        Log.i("AudioWaveLayout","onCompletion");
        // Without a settings manager no toast is shown and nothing in the layout changes.
        if (AudioWaveLayout.getAudioSettingsManager(waveLayout) == null) {
            return;
        }
        if (currentFile == null) {
            Log.e("AudioWaveLayout","cut completion , but file is null.");
            MainHandler.runOnMainThread(() -> handleCutFailure(this));
            return;
        } else {
            // The cursor is moved to the adjusted time before the file info is replaced, so the
            // logged play time is already the post-cut position.
            AudioWaveLayout.updateCursorTime(waveLayout, AudioWaveLayout.getAdjustedCursorTime(waveLayout));
            Log.i("AudioWaveLayout","current play time is: " + AudioWaveLayout.getCursorTime(waveLayout));
            AudioWaveLayout.updateCurrentFileInfo(waveLayout, currentFile);
            AudioWaveLayout.getEditButtonView(waveLayout).setMergedFileList(mergedFileInfos);
        }
        // Reached only when currentFile was non-null and the layout state above has been updated.
        MainHandler.runOnMainThread(() -> handleCutSuccess(this));
    }
}
