/*
 * Joins several M4A files into one by taking the sound track of each input, in list order, and
 * writing them through a single l2.a_2 into a new container at the output path. Failures are only
 * logged, so callers get no error signal.
 */
package com.hihonor.notes.note.audio.editor;

import android.text.TextUtils;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.hihonor.baselib.util.b0_2;

import h2.d_2;
import h2.g_2;

import i2.b_2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;

import l2.a_2;

public class M4aMerger implements IAudioMerger {
    private static final String TAG = "M4aMerger";

    /**
     * Inputs with no sound track are skipped; if none remain, the empty movie is still written to
     * the output.
     */
    public static void appendAacList(List<File> files, File out) {
        try {
            List<g_2> tracks1 = new LinkedList<>();
            for (int i = 0; i < files.size(); i++) {
                g_2 track = fixAudioTrack(b0_2.P(files.get(i)));
                if (track != null) {
                    tracks1.add(track);
                }
            }
            d_2 movie1 = new d_2();
            if (!tracks1.isEmpty()) {
                movie1.a(
                    new a_2(tracks1.toArray(new g_2[tracks1.size()])));
            }
            b_2 builder = new i2.b_2();
            Container mp4 = builder.b(movie1);
            // RandomAccessFile in "rw" mode does not truncate an existing file, so a shorter
            // result would otherwise keep stale trailing bytes.
            if (out.exists()) {
                out.delete();
            }
            FileChannel fc =
                new RandomAccessFile(b0_2.P(out), "rw").getChannel();
            mp4.writeContainer(fc);
            fc.close();
        } catch (Exception e) {
            Log.w(TAG, "appendAacList error:" + e.getMessage());
        }
    }

    /**
     * An empty path yields null; otherwise the last track whose handler is "soun" is returned, or
     * null if there is none.
     */
    private static g_2 fixAudioTrack(String path) throws IOException {
        // An empty path yields null, which appendAacList leaves out of the track list.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        g_2 audioTack = null;
        for (g_2 track : j2.a_2.b(path).g()) {
            if ("soun".equals(track.getHandler())) {
                audioTack = track;
            }
        }
        return audioTack;
    }

    /**
     * Delegates to appendAacList and logs the elapsed time.
     */
    @Override
    public void merge(List<File> inputs, File output) {
        long beginTime = System.currentTimeMillis();
        Log.e(TAG, "start merge");
        appendAacList(inputs, output);
        Log.e(TAG, "merge end,duration:" + (System.currentTimeMillis() - beginTime));
    }

}
