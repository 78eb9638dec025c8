package audio.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.util.Pair;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.audio.settings.view.AudioSettingsLayout;
import com.hihonor.pelrivex.audio.settings.view.PlaySpeedSeekBarLayout;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import com.hihonor.pelrivex.audio.entity.AudioSplitMergedFileInfo;
import com.hihonor.pelrivex.waveform.AudioWaveLayout;

import app.qualanex.VoiceLogger;

import audio.format.FileInfo;
import audio.format.SegmentSource;
import audio.playback.AudioPlayer;
import audio.sampler.SamplerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The play settings of each voice, set in the audio settings panel: the play speed, and whether
 * silent stretches are skipped while playing. The silent stretches come from the waveform of the
 * voice's file; the panel's edit entry hands on to the edit callback.
 */
public class AudioSettingsManager implements AudioSettingsLayout.AudioSettingsListener {
    private static final String TAG = "AudioSettingsManager";

    /**
     * One waveform slot per 100 ms when looking for silent stretches.
     */
    private static final float SAMPLE_PERIOD_US = 100000f;

    /**
     * A slot whose 16-bit peak stays below this is silent (about -36 dB of full scale).
     */
    private static final int MUTE_THRESHOLD = 500;

    private final Map<String, Float> playSpeeds = new ConcurrentHashMap<>();
    private final Map<String, Boolean> skipMutes = new ConcurrentHashMap<>();
    private final Map<String, List<long[]>> muteRangesMs = new ConcurrentHashMap<>();
    private String uuid;
    private AudioSettingsLayout settingsLayout;
    private AudioPlayer audioPlayer;
    private EditCallback editCallback;
    private FileInfo editFileInfo;
    private File editRoot;

    /**
     * Told when the user asks to edit the voice from the settings panel.
     */
    public interface EditCallback {
        void onEditCallback();
    }

    /**
     * The voice the panel and later changes are for.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAudioPlayer(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public void setVoiceEditListener(EditCallback editCallback) {
        this.editCallback = editCallback;
    }

    public void bindSettingsView(AudioSettingsLayout settingsLayout) {
        this.settingsLayout = settingsLayout;
        if (settingsLayout != null) {
            settingsLayout.listener = this;
        }
    }

    /**
     * Samples the file of the current voice in the background; its silent stretches (at least
     * three slots, close ones joined) are kept in milliseconds once the last slot is read.
     */
    public void loadWaveform(Context context, File audioFile) {
        final String voiceId = uuid;
        if (voiceId == null || audioFile == null) {
            return;
        }
        SamplerFactory.createForFiles(Collections.singletonList(audioFile.getPath()))
                .setSamplePeriod(SAMPLE_PERIOD_US)
                .start()
                .fetchSegments(MUTE_THRESHOLD, regions -> {
                    List<long[]> ranges = new ArrayList<>(regions.size());
                    long slotMs = (long) (SAMPLE_PERIOD_US / 1000);
                    for (Pair<Integer, Integer> region : regions) {
                        ranges.add(new long[]{region.first * slotMs, region.second * slotMs});
                    }
                    muteRangesMs.put(voiceId, ranges);
                });
    }

    public float getPlaySpeed(String voiceId) {
        Float speed = voiceId == null ? null : playSpeeds.get(voiceId);
        return speed != null ? speed : 1.0f;
    }

    /**
     * With skipping on for the voice, a position inside a silent stretch moves to the stretch's
     * end; any other position stays.
     */
    public long getSkipAdjustedPosition(String voiceId, int positionMs) {
        if (voiceId == null || !Boolean.TRUE.equals(skipMutes.get(voiceId))) {
            return positionMs;
        }
        List<long[]> ranges = muteRangesMs.get(voiceId);
        if (ranges != null) {
            for (long[] range : ranges) {
                if (positionMs >= range[0] && positionMs < range[1]) {
                    return range[1];
                }
            }
        }
        return positionMs;
    }

    /**
     * Shows the settings panel of the current voice at the bottom of the bound view: a title, the
     * skip-silence switch, the speed bar and the edit entry.
     */
    public void show() {
        AudioSettingsLayout layout = settingsLayout;
        if (layout == null || layout.context == null || layout.anchorView == null) {
            VoiceLogger.logWarning(TAG, "show: no settings view bound");
            return;
        }
        if (layout.popupWindow != null && layout.popupWindow.isShowing()) {
            return;
        }
        Context context = layout.context;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(padding, padding, padding, padding);

        HwTextView title = new HwTextView(context);
        title.setText(R.string.audio_settings);
        layout.titleView = title;
        HwSwitch skipMuteSwitch = new HwSwitch(context);
        skipMuteSwitch.setText(R.string.skip_mute);
        skipMuteSwitch.setChecked(uuid != null && Boolean.TRUE.equals(skipMutes.get(uuid)));
        layout.skipMuteSwitch = skipMuteSwitch;
        PlaySpeedSeekBarLayout speedSeekBar = new PlaySpeedSeekBarLayout(context);
        speedSeekBar.setPlaySpeed(getPlaySpeed(uuid));
        layout.speedSeekBar = speedSeekBar;
        TextView editEntry = new TextView(context);
        editEntry.setText(R.string.audio_edit);
        editEntry.setPadding(0, padding, 0, 0);
        layout.settingsView = editEntry;
        panel.addView(title);
        panel.addView(skipMuteSwitch);
        panel.addView(speedSeekBar);
        panel.addView(editEntry);
        layout.bindListeners();

        HwPopupWindow popupWindow = new HwPopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TypedArray background = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        popupWindow.setBackgroundDrawable(new ColorDrawable(background.getColor(0, 0xFFFFFFFF)));
        background.recycle();
        layout.popupWindow = popupWindow;
        popupWindow.showAtLocation(layout.anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The waveform the view already sampled gives the voice's silent stretches; each slot lasts
     * frameTimeUs microseconds.
     */
    public void updateVolumes(String voiceId, FileInfo fileInfo, SegmentSource volumes, float frameTimeUs) {
        if (voiceId == null || volumes == null) {
            return;
        }
        final long slotMs = (long) (frameTimeUs / 1000);
        volumes.fetchSegments(MUTE_THRESHOLD, regions -> {
            List<long[]> ranges = new ArrayList<>(regions.size());
            for (Pair<Integer, Integer> region : regions) {
                ranges.add(new long[]{region.first * slotMs, region.second * slotMs});
            }
            muteRangesMs.put(voiceId, ranges);
        });
    }

    /**
     * Editing needs the voice's file on disk and a folder for the cut file: 0 when both are
     * there, 1 without file info, 2 when the file is gone, 3 when the folder can't be made.
     */
    public int prepareEdit(String voiceId, File rootPath, FileInfo fileInfo) {
        if (fileInfo == null || fileInfo.getFilePath() == null) {
            return 1;
        }
        if (!new File(fileInfo.getFilePath()).isFile()) {
            return 2;
        }
        if (rootPath == null || !(rootPath.isDirectory() || rootPath.mkdirs())) {
            return 3;
        }
        editFileInfo = fileInfo;
        editRoot = rootPath;
        return 0;
    }

    /**
     * Keeps the given time ranges of the file being edited, one after the other, in a new file in
     * the edit folder; the callback gets the new file's info, or null when the cut failed.
     */
    public void splitAudio(Context context, String voiceId, List<Pair<Long, Long>> keptRangesUs,
            List<Pair<Long, Long>> keptRangesMs, List<AudioSplitMergedFileInfo> mergedFiles,
            AudioWaveLayout.SplitCallback callback) {
        final FileInfo source = editFileInfo;
        final File root = editRoot;
        new Thread(() -> {
            FileInfo result = null;
            if (source != null && root != null) {
                File out = new File(root, "cut_" + System.currentTimeMillis() + ".m4a");
                long durationUs = cutAudio(source.getFilePath(), out.getPath(), keptRangesUs);
                if (durationUs >= 0) {
                    result = new FileInfo();
                    result.setFilePath(out.getPath());
                    result.setFileName(out.getName());
                    result.setFileSize("" + out.length());
                    result.setCreateTime(out.lastModified());
                    result.setDuration(durationUs / 1000);
                    editFileInfo = result;
                } else {
                    out.delete();
                }
            }
            if (callback != null) {
                callback.onSplit(voiceId, result, mergedFiles);
            }
        }, TAG).start();
    }

    /**
     * Copies the samples of the first audio track that fall in the ranges into an MP4 file, with
     * times closed up; the kept duration in microseconds, or -1 on failure.
     */
    private static long cutAudio(String inPath, String outPath, List<Pair<Long, Long>> rangesUs) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(inPath);
            int track = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(android.media.MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    track = i;
                    break;
                }
            }
            if (track < 0) {
                return -1;
            }
            extractor.selectTrack(track);
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outTrack = muxer.addTrack(extractor.getTrackFormat(track));
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long keptUs = 0;
            for (Pair<Long, Long> range : rangesUs) {
                extractor.seekTo(range.first, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                long lastUs = range.first;
                int size;
                while ((size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() < range.second) {
                    long timeUs = extractor.getSampleTime();
                    if (timeUs >= range.first) {
                        info.set(0, size, keptUs + timeUs - range.first, extractor.getSampleFlags());
                        muxer.writeSampleData(outTrack, buffer, info);
                        lastUs = timeUs;
                    }
                    extractor.advance();
                }
                keptUs += Math.max(lastUs, range.second) - range.first;
            }
            muxer.stop();
            return keptUs;
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            VoiceLogger.logWarning(TAG, "cut failed: " + e.getMessage());
            return -1;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (IllegalStateException e) {
                    VoiceLogger.logWarning(TAG, "muxer release: " + e.getMessage());
                }
            }
        }
    }

    /**
     * While playing with skipping on, a position inside a silent stretch sends the player to the
     * stretch's end.
     */
    public void skipMuteWhilePlaying(long positionMs) {
        long adjusted = getSkipAdjustedPosition(uuid, (int) positionMs);
        if (adjusted != positionMs && audioPlayer != null) {
            audioPlayer.seekTo((int) adjusted);
        }
    }

    /**
     * The edit is over: the player and the edited file are let go.
     */
    public void release() {
        audioPlayer = null;
        editFileInfo = null;
        editRoot = null;
    }

    @Override
    public void onSkipMuteChanged(boolean isSkipMute) {
        if (uuid != null) {
            skipMutes.put(uuid, isSkipMute);
        }
    }

    /**
     * The panel closes first; then the edit callback is told.
     */
    @Override
    public void onSettingsRequested() {
        AudioSettingsLayout layout = settingsLayout;
        EditCallback callback = editCallback;
        if (layout == null) {
            if (callback != null) {
                callback.onEditCallback();
            }
            return;
        }
        if (callback != null) {
            layout.pendingAction = callback::onEditCallback;
        }
        layout.dismiss2();
    }

    /**
     * The new speed is kept for the current voice and given to the player at once.
     */
    @Override
    public void onSpeedChanged(float speed) {
        if (uuid != null) {
            playSpeeds.put(uuid, speed);
        }
        if (audioPlayer != null) {
            audioPlayer.setSpeed(speed);
        }
    }
}
