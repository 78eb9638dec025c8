package app.audio;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts an audio file down to the time ranges it is given, keeping them in order. Subclasses know
 * the file format; the PCM layout fields describe the audio data for the formats that need them.
 */
public abstract class AudioEditor {
    /**
     * Buffer size used when none is set: 1 MiB.
     */
    public static final int DEFAULT_BUFFER_SIZE = 1048576;

    /**
     * The parts to keep, as start and end in microseconds from the beginning of the audio.
     */
    public final List<Pair<Long, Long>> ranges = new ArrayList<>();

    /**
     * Bytes read at a time while copying.
     */
    public int bufferSize;

    /**
     * Bytes per sample of one channel.
     */
    public int byteDepth;

    public int channelCount;

    public int sampleRate;

    /**
     * True while an edit runs; clearing it stops the copying.
     */
    public volatile boolean running;

    protected EditListener listener;

    public abstract void prepare();

    public abstract void doEdit(String input, String output);

    /**
     * Edits input into output: an unset buffer size takes the default, then the edit runs to its
     * end.
     *
     * @return this editor
     */
    public AudioEditor editWithDefaults(String input, String output, EditListener listener) {
        this.listener = listener;
        if (bufferSize <= 0) {
            bufferSize = DEFAULT_BUFFER_SIZE;
        }
        prepare();
        running = true;
        try {
            doEdit(input, output);
        } finally {
            running = false;
        }
        return this;
    }
}
