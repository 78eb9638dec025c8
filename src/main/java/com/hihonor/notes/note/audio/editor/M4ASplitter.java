/*
 * Splits an M4A file into pieces of roughly a given byte size by cutting its sound track at evenly
 * spaced sample indices. split validates input, derives samples per piece from the byte ratio, and
 * hands the cut points to splitTrack, which writes each piece to the path the callback names. Bad
 * input or any exception ends in onError, a small enough file in noNeedSplit, and otherwise
 * onSplitFileCreate per piece then onSuccess.
 */
package com.hihonor.notes.note.audio.editor;

import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.hihonor.baselib.util.b0_2;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;

import h2.g_2;

import j2.a_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import l2.d_2;

public class M4ASplitter implements IAudioSpliter {
    private static final String TAG = "M4ASplitter";

    @Override
    public void split(File orignFile, int chopSize, Callback callback) {
        long beginTime = System.currentTimeMillis();
        Log.i(TAG, "splitLength:" + chopSize);
        // With no callback there is nothing to report to, so it returns silently; a non-positive
        // size is reported through onError.
        if (callback == null || chopSize <= 0) {
            Log.w(TAG, "params invalid");
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        if (!b0_2.d0(orignFile)) {
            Log.w(TAG, "audioFile invalid");
            callback.onError();
            return;
        }
        // A zero duration from the media probe is treated as unreadable audio.
        long duration = VoiceCardUtils.getMediaDuration(orignFile);
        if (duration == 0) {
            Log.w(TAG, "duration is 0");
            callback.onError();
            return;
        }
        long fileSize = orignFile.length();
        // A file no larger than one piece is not split.
        if (fileSize <= chopSize) {
            callback.noNeedSplit();
            return;
        }
        try {
            String realFilePath = b0_2.P(orignFile);
            g_2 origTrack = fixAudioTrack(realFilePath);
            if (origTrack == null) {
                Log.w(TAG, "no accTrack found");
                callback.onError();
                return;
            }
            int sampleNum = origTrack.o().size();
            // Estimates samples per piece by assuming bytes spread evenly over samples: 1,000,000
            // bytes of a 5,000,000-byte file with 1000 samples gives 200. If this rounds to 0, the
            // division below throws and the catch reports onError.
            int chopSampleNum = (int) (chopSize * 1f / fileSize * sampleNum);
            // Counts cut points strictly below sampleNum: 999 / 200 = 4, giving five pieces; with
            // 250 per piece, 999 / 250 = 3 avoids a cut at 1000 that would leave an empty last
            // piece.
            int spliterNum = (sampleNum - 1) / chopSampleNum;
            List<Integer> indexList = new ArrayList<>();
            // Split points are multiples of chopSampleNum below sampleNum; with 1000 samples and
            // 200 per piece they are 200, 400, 600, 800.
            for (int i = 0; i < spliterNum; i++) {
                int splitIndex = (i + 1) * chopSampleNum;
                indexList.add(splitIndex);
            }
            splitTrack(origTrack, indexList, callback);
            callback.onSuccess();
            Log.i(TAG, "split success:" + (System.currentTimeMillis() - beginTime));
        } catch (Exception e) {
            Log.w(TAG, "split error:" + e.getMessage());
            callback.onError();
        }
    }

    /**
     * Writes one file per range between consecutive cut points, in order, each range cut from the
     * original track and built into its own container.
     */
    private void splitTrack(g_2 origTrack, List<Integer> splitIndexList, Callback callback)
        throws IOException {
        long beginDuration = 0;
        // Runs once more than there are cut points so the last piece ends at the final sample;
        // each piece starts where the previous one ended.
        for (int i = 0; i <= splitIndexList.size(); i++) {
            long endDuration = 0;
            if (i < splitIndexList.size()) {
                endDuration = splitIndexList.get(i).intValue();
            } else {
                endDuration = origTrack.o().size();
            }
            d_2 childTrack = new d_2(origTrack, beginDuration, endDuration);
            h2.d_2 out = new h2.d_2();
            out.a(childTrack);
            i2.d_2 builder = new i2.d_2();
            Container build = builder.b(out);
            // The callback gets the number of cut points, one less than the number of pieces,
            // together with the piece index.
            String childName = callback.getSplitFilePath(splitIndexList.size(), i);
            FileOutputStream out2 = new FileOutputStream(childName);
            build.writeContainer(out2.getChannel());
            out2.close();
            callback.onSplitFileCreate(childName, splitIndexList.size(), i);
            beginDuration = endDuration;
        }
    }

    /**
     * Returns the last track whose handler is "soun", or null if the file has none.
     */
    private static g_2 fixAudioTrack(String path) throws IOException {
        g_2 audioTack = null;
        for (g_2 track : a_2.b(path).g()) {
            if ("soun".equals(track.getHandler())) {
                audioTack = track;
            }
        }
        return audioTack;
    }
}
