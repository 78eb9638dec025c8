/*
 * Contract for combining a list of audio input files into one output file.
 */
package com.hihonor.notes.note.audio.editor;

import java.io.File;
import java.util.List;

public interface IAudioMerger {
    void merge(List<File> inputs, File output);
}
