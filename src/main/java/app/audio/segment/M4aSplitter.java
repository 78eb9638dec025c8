/*
 * Splits an M4A file into pieces of roughly splitLength bytes by cutting its sound track at sample
 * indexes. split checks the inputs and calls noNeedSplit when the file already fits. Otherwise it
 * turns the byte budget into a sample count proportional to file size and lists the cut points.
 * writeSplits then writes each CroppedTrack as its own MP4 file at the path the callback supplies.
 * On success the callback sees getSplitFilePath and onSplitFileCreate once per part, then
 * onSuccess; the checked failures and any exception end in onError.
 */
package app.audio.segment;

import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.pelrivex.util.FileUtils2;
import app.pelrivex.util.MediaUtils;

/**
 * m4a音频切分器
 */
public class M4aSplitter implements AudioSplitter {

    @Override
    public void split(File audioFile, int splitLength, SplitCallback splitFileCallback) {
        long startTime = System.currentTimeMillis();
        Log.i("M4ASplitter", "splitLength:" + splitLength);
        // A non-positive splitLength is reported through onError.
        if (splitLength <= 0) {
            Log.w("M4ASplitter", "params invalid");
            splitFileCallback.onError();
            return;
        }
        if (!FileUtils2.isNonEmptyFile(audioFile)) {
            Log.w("M4ASplitter", "audioFile invalid");
            splitFileCallback.onError();
            return;
        }
        int duration = MediaUtils.getMediaDuration(audioFile);
        if (duration == 0) {
            Log.w("M4ASplitter", "duration is 0");
            splitFileCallback.onError();
            return;
        }
        long length = audioFile.length();
        // Both values are byte counts, and a file exactly splitLength bytes long counts as not
        // needing a split.
        if (length <= splitLength) {
            splitFileCallback.noNeedSplit();
            return;
        }
        Track soundTrack = null;
        try {
            // 读取mp4容器
            List <Track> tracks = MovieCreator.build(FileUtils2.getCanonicalPathOrEmpty(audioFile)).getTracks();
            // As in the merger, the last "soun" track in list order is the one that is split.
            for (Track track2 : tracks) {
                if ("soun".equals(track2.getHandler())) {
                    soundTrack = track2;
                }
            }
            if (soundTrack == null) {
                Log.w("M4ASplitter", "no accTrack found");
                splitFileCallback.onError();
                return;
            }
            int sampleCount = soundTrack.getSamples().size();
            // Example: a 10,000,000-byte file with 4000 samples and splitLength 3,000,000 gives
            // 0.3 × 4000 = 1200 samples per part; the float result is truncated toward zero.
            int partSampleCount = (int) (splitLength * 1.0f / length * sampleCount);

            List <Integer> splitPartList = new ArrayList <>();
            // Points fall at each multiple of partSampleCount below sampleCount, so the last part
            // written is never empty.
            int size = (sampleCount - 1) / partSampleCount;
            // Example: 4000 samples with 1200 per part gives size 3999 / 1200 = 3, so the points
            // are 1200, 2400 and 3600 and the last part holds 400 samples; with 3600 samples, size
            // is 2 and the last part is 1200, not 0.
            for (int i = 0; i < size; i++) {
                int nextSplitPoint = (i + 1) * partSampleCount;
                splitPartList.add(nextSplitPoint);
            }
            // An IOException from writeSplits reaches the catch below and ends in onError, and any
            // part files already written stay on disk.
            writeSplits(soundTrack, splitPartList, splitFileCallback);
            splitFileCallback.onSuccess();
            long duration2 = System.currentTimeMillis() - startTime;
            Log.i("M4ASplitter", "split success:" + duration2);
        } catch (Exception e) {
            Log.w("M4ASplitter", "split error:" + e.getMessage());
            splitFileCallback.onError();
        }
    }

    /**
     * 按切分点写入切分后的音频到指定路径
     *
     * @param track 待切分的音轨
     * @param splitList 切分点（sample序号）列表
     * @param splitCallback 切分回调
     * @throws IOException 写入失败
     */
    public final void writeSplits(Track track, List <Integer> splitList, SplitCallback splitCallback) throws IOException {
        // 最后一段长度为:sample count - splitPosition, 或者0
        long startSample = 0;
        long endSample = 0;
        // The loop runs once more than there are points, and the last pass ends at the total
        // sample count, so an empty list writes the whole track as one part.
        for (int i = 0; i <= splitList.size(); i++) {
            if (i < splitList.size()) {
                endSample = splitList.get(i);
            } else {
                endSample = track.getSamples().size();
            }
            CroppedTrack out = new CroppedTrack(track, startSample, endSample);
            // Carrying the previous end forward as the next start makes the parts contiguous and
            // non-overlapping.
            startSample = endSample;
            Movie movie = new Movie();
            movie.addTrack(out);
            Container mp4file = new DefaultMp4Builder().build(movie);
            // splitSize passed here is the number of cut points, not the number of parts: three
            // points give splitSize 3 with indexes 0 to 3.
            String filePath = splitCallback.getSplitFilePath(splitList.size(), i);
            FileOutputStream fos = new FileOutputStream(filePath);
            mp4file.writeContainer(fos.getChannel());
            fos.close();
            // The callback runs only after the part file has been written and its stream closed.
            splitCallback.onSplitFileCreate(filePath, splitList.size(), i);
        }
    }
}
