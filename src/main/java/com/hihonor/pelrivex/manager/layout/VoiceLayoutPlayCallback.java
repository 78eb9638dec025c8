/*
 * Bridges audio player events to VoiceLayout. Each event is gated by the layout's isPlaying or
 * canPause state, queues the web panel update through post, and then tells the optional
 * mUserPlayCallback directly. Progress events also enforce skip ranges by seeking whenever the
 * settings manager adjusts the position.
 */
package com.hihonor.pelrivex.manager.layout;

import audio.playback.PlayCallback;

public class VoiceLayoutPlayCallback implements PlayCallback {
    public final VoiceLayout voiceLayout;

    public VoiceLayoutPlayCallback(VoiceLayout voiceLayout) {
        this.voiceLayout = voiceLayout;
    }

    @Override
    public void onStart() {
        if (this.voiceLayout.isPlaying()) {
            this.voiceLayout.post(() -> {
                if (this.voiceLayout.mAudioPlayer != null && voiceLayout.mJsBridge != null) {
                    // Sends the start position as a fraction of the duration, e.g. 30000 into a
                    // 120000 track gives 0.25; multiplying by 1.0f makes the division use floats.
                    voiceLayout.mJsBridge.playVoice2(this.voiceLayout.mAudioPlayer.getCurrentPosition() * 1.0f
                            / this.voiceLayout.mAudioPlayer.getDuration());
                }
            });
            if (this.voiceLayout.mUserPlayCallback != null) {
                this.voiceLayout.mUserPlayCallback.onStart();
            }
        }
    }

    @Override
    public void onPause() {
        // Pause and completion are gated by canPause, while start and progress are gated by
        // isPlaying.
        if (this.voiceLayout.canPause()) {
            this.voiceLayout.post(() -> {
                if (this.voiceLayout.mJsBridge != null) {
                    this.voiceLayout.mJsBridge.pauseVoice2();
                }
            });
            if (this.voiceLayout.mUserPlayCallback != null) {
                this.voiceLayout.mUserPlayCallback.onPause();
            }
        }
    }

    @Override
    public void onCompletion() {
        if (this.voiceLayout.canPause()) {
            this.voiceLayout.post(() -> {
                if (this.voiceLayout.mJsBridge != null) {
                    this.voiceLayout.mJsBridge.pauseVoice2();
                    // Completion pauses the web player and resets its progress to 0.0, so the
                    // panel shows the start again.
                    this.voiceLayout.mJsBridge.syncPlayProgress2(0.0d);
                }
            });
            if (this.voiceLayout.mUserPlayCallback != null) {
                this.voiceLayout.mUserPlayCallback.onCompletion();
            }
        }
    }

    @Override
    public void onPlayProgressChanged(float progress) {
        if (this.voiceLayout.isPlaying()) {
            this.voiceLayout.post(() -> {
                if (this.voiceLayout.mJsBridge != null) {
                    this.voiceLayout.mJsBridge.syncPlayProgress2(progress);
                }
            });
            if (this.voiceLayout.mUserPlayCallback != null) {
                this.voiceLayout.mUserPlayCallback.onPlayProgressChanged(progress);
            }
            if (this.voiceLayout.mAudioSettingsManager != null) {
                long currentPosition = this.voiceLayout.mAudioPlayer.getCurrentPosition();
                // The settings manager returns where the current position should be for this voice
                // id; when that differs, e.g. 5000 adjusted to 8000, the player seeks there,
                // otherwise nothing happens.
                long adjustedPosition = this.voiceLayout.mAudioSettingsManager.getSkipAdjustedPosition(this.voiceLayout.mVoiceId, (int) currentPosition);
                if (currentPosition != adjustedPosition) {
                    this.voiceLayout.seekTo((int) adjustedPosition);
                }
            }
        }
    }
}
