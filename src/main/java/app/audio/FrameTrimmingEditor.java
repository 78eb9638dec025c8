/*
 * Cuts time ranges out of an MP4 file's audio track and writes them, joined, to a new MP4 file,
 * and falls back to RawAudioEditor for input that is not MP4. doEdit finds the sound track, turns
 * each microsecond range into a start and end sample index, and builds a Movie with one appended
 * track made of cropped pieces. The Movie is written as an MP4 container first, and writeSamples
 * then appends raw sample bytes taken from the same frame ranges. A Timer moves an EditProgress
 * value forward every 100 ms while the edit runs and is cancelled when the edit ends.
 */
package app.audio;

import android.util.Log;
import android.util.Pair;

import app.recorder.AudioUtils;

import com.coremedia.iso.boxes.Container;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import static app.config.AudioConfig.Channel.STEREO;

public class FrameTrimmingEditor extends AudioEditor {
    public static final String TAG = "g";

    public FrameTrimmingEditor() {
    }

    @Override
    public void doEdit(String input, String output) {
        // Ranges come from AudioEditor and hold start and end times in microseconds.
        assert !ranges.isEmpty();

        EditProgress editProgress = new EditProgress(listener);
        if (null == input) {
            Log.e(TAG, "invalid audio file, no audio track detected in audio file");
            return;
        }

        List<Pair<Long, Long>> frameRanges;
        long minSampleFrames;
        try {
            Log.i(TAG, "begin to fix audio track");
            Track audioTrack = findAudioTrack(input);
            if (null == audioTrack) {
                throw new IllegalArgumentException("invalid audio file input stream, no audio track detected in audio file");
            }

            // The number of samples in the track is the divisor that writeSamples uses to map
            // frame indices to byte offsets.
            minSampleFrames = audioTrack.getSampleDurations().length;

            Log.i(TAG, "begin to fix start and end frame");
            frameRanges = computeFrameRanges(audioTrack);

            // Ranges that match no samples are dropped by computeFrameRanges, so an empty list
            // means no range fell inside the track.
            if (frameRanges.isEmpty()) {
                throw new IllegalArgumentException("invalid start time or end time, which can not fix a sample frame in audio file");
            }

            // Progress starts ticking only after the input has been checked, and the finally block
            // cancels the timer whether the edit succeeds or throws.
            editProgress.timer.schedule(new ProgressTask(editProgress), 0, 100);

            Log.i(TAG, "begin to build output file");
            Movie init = new Movie();
            // Each frame range becomes one cropped track, and AppendTrack joins them in list
            // order.
            init.addTrack(new AppendTrack(new SampleSourceBuilder()
                    .toSampleSources(audioTrack, frameRanges, minSampleFrames)));

            writeOutput(output, init);
            // This must follow writeOutput, because it appends to the file that writeOutput has
            // just written.
            writeSamples(input, output, frameRanges, minSampleFrames);

            Log.i(TAG, "edit finished");
        } catch (IOException e) {
            Log.e(TAG, "exception when edit audio file");
            throw new IllegalStateException(e);
        } finally {
            editProgress.timer.cancel();
        }
    }

    @Override
    public AudioEditor editWithDefaults(String input, String output, EditListener listener) {
        File inputFile = new File(input);
        if (AudioUtils.isMp4File(inputFile)) {
            return super.editWithDefaults(input, output, listener);
        }

        // fall back to raw audio cutting
        RawAudioEditor rawAudioEditor = new RawAudioEditor();
        // Any setting that is zero or negative takes a default: a 1048576-byte buffer, 2 bytes per
        // sample, the STEREO channel count and 16000 Hz.
        rawAudioEditor.bufferSize = this.bufferSize <= 0 ? 1048576 : this.bufferSize;
        rawAudioEditor.byteDepth = this.byteDepth <= 0 ? 2 : this.byteDepth;
        rawAudioEditor.channelCount = this.channelCount <= 0 ? STEREO.getChannelCount() : this.channelCount;
        rawAudioEditor.sampleRate = this.sampleRate <= 0 ? 16000 : this.sampleRate;
        rawAudioEditor.ranges.addAll(this.ranges);
        return rawAudioEditor.editWithDefaults(input, output, listener);
    }

    @Override
    public void prepare() {

    }

    /**
     * When several tracks have the "soun" handler, the last one wins; with none, null is returned.
     */
    public final Track findAudioTrack(String input) throws IOException {
        Track ret = null;
        for (Track track : MovieCreator.build(input).getTracks()) {
            if ("soun".equals(track.getHandler())) {
                ret = track;
            }
        }

        return ret;
    }

    /**
     * Walks the sample durations and adds duration/timescale to a running total. The start frame
     * is the last sample whose start time is not after the range start, and the end frame is the
     * first sample at which the elapsed time since then reaches the range length. Example:
     * timescale 1000, 20-tick samples (0.02 s), range 1,000,000–1,100,000 µs gives about (50, 55).
     */
    public final List<Pair<Long, Long>> computeFrameRanges(Track audioTrack) {
        List<Pair<Long, Long>> frameRanges = new ArrayList<>(ranges.size());
        for (Pair<Long, Long> range : ranges) {
            double fps = audioTrack.getTrackMetaData().getTimescale();
            double seconds = (range.first / (double) TimeUnit.SECONDS.toMicros(1));
            double during = (range.second / (double) TimeUnit.SECONDS.toMicros(1)) - seconds;
            long[] sampleSizes = audioTrack.getSampleDurations();
            double passSeconds = 0;
            long startFrame = -1L;
            long endFrame = sampleSizes.length - 1;
            double endSeconds = -1;
            long currentFrame = 0L;
            Pair<Long, Long> frameRange = null;
            for (long sampleSize : sampleSizes) {
                // While still at or before the range start, the start frame and its time keep
                // moving forward.
                if (passSeconds <= seconds) {
                    endSeconds = passSeconds;
                    startFrame = currentFrame;
                } else if (passSeconds - endSeconds >= during) {
                    frameRange = new Pair<>(startFrame, currentFrame);
                    break;
                } else if (currentFrame == endFrame) {
                    frameRange = new Pair<>(startFrame > 0 ? startFrame - 1 : 0, currentFrame);
                    break;
                }

                passSeconds += sampleSize / fps;
                ++currentFrame;
            }

            if (frameRange != null) {
                frameRanges.add(frameRange);
            }
        }
        return frameRanges;
    }

    public final void writeOutput(String output, Movie init) throws IOException {
        Container build = new DefaultMp4Builder().build(init);
        // "rw" mode does not shrink an existing file, so the truncate below removes old bytes past
        // the new container's end.
        try (RandomAccessFile f = new RandomAccessFile(output, "rw");
             FileChannel fc = f.getChannel()) {
            fc.position(0);
            build.writeContainer(fc);
            fc.truncate(fc.position());
        } catch (IOException e) {
            Log.e(TAG, "build output failed");
            throw e;
        }
    }

    /**
     * Maps frame indices to byte offsets in proportion to the sample data read from the input,
     * copies those slices in order, and appends them to the output.
     */
    public final void writeSamples(String input, String output, List<Pair<Long, Long>> frameRanges, long minSampleFrames) {
        byte[] sampleData = AudioUtils.readSampleDataFromPath(input);
        if (sampleData.length == 0) {
            return;
        }

        File outputFile = new File(output);
        byte[] outputSamples;
        if (minSampleFrames == 0) {
            outputSamples = null;
        } else {
            int byteLen = 0;
            List<Pair<Integer, Integer>> byteRanges = new ArrayList<>(frameRanges.size());
            // The rate is counted in 2-byte units, and each offset is doubled after rounding, so
            // offsets stay even. Example: 2000 bytes and 100 frames give 10; frames (10, 20) map
            // to bytes 200..402.
            float byteRatePerFrame = sampleData.length * 0.5f / minSampleFrames;
            for (Pair<Long, Long> frameRange : frameRanges) {
                int byteStarts = Math.round(frameRange.first * byteRatePerFrame) * 2;
                int byteEnds = Math.round(frameRange.second * byteRatePerFrame + 1) * 2;
                // The end is capped at the data length so the copy below stays in bounds.
                byteEnds = byteEnds > sampleData.length ? sampleData.length : byteEnds;
                if (byteEnds > byteStarts) {
                    Pair<Integer, Integer> byteRange = new Pair<>(byteStarts, byteEnds);
                    byteRanges.add(byteRange);
                }

                // The sum of every range's span sets the size of the output buffer.
                byteLen += (byteEnds - byteStarts);
            }

            int index = 0;
            outputSamples = new byte[byteLen];
            for (Pair<Integer, Integer> byteRange : byteRanges) {
                System.arraycopy(sampleData, byteRange.first, outputSamples,
                        index, byteRange.second - byteRange.first);
                index += byteRange.second - byteRange.first;
            }
        }

        AudioUtils.appendAudioSamples(outputFile, outputSamples);
    }

    public static class EditProgress {
        public Timer timer = new Timer();
        public float progress;
        public final EditListener callback;

        public EditProgress(EditListener callback) {
            this.callback = callback;
        }
    }

    public static class SampleSourceBuilder {
        /**
         * Each frame pair is passed to CroppedTrack as its from and to sample indices.
         */
        public Track[] toSampleSources(Track track, List<Pair<Long, Long>> frameRanges, long max) {
            List<Track> tracks = new ArrayList<>(frameRanges.size());
            frameRanges.stream()
                    .forEach((range) -> tracks.add(new CroppedTrack(track, range.first, range.second)));
            return tracks.toArray(new Track[tracks.size()]);
        }
    }
}
