/*
 * Static registry from a MIME type to factories for audio mergers and splitters. Only
 * "audio/mp4a-latm" is registered, and each successful lookup builds a new instance.
 */
package com.hihonor.notes.note.audio.editor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class AudioEditors {

    private static final Map<String, Supplier<IAudioMerger>> MERGERS = new HashMap<>(2);
    private static final Map<String, Supplier<IAudioSpliter>> SPLITERRS = new HashMap<>(2);

    static {
        MERGERS.put("audio/mp4a-latm", M4aMerger::new);
        SPLITERRS.put("audio/mp4a-latm", M4ASplitter::new);
    }

    private AudioEditors() {}

    /**
     * Returns null for any MIME type without a registered factory, so callers must check before
     * use.
     */
    public static IAudioMerger getMerger(String mimeType) {
        Supplier<IAudioMerger> supplier = MERGERS.get(mimeType);
        if (supplier == null) {
            return null;
        }
        return supplier.get();
    }

    public static IAudioSpliter getSpliter(String mimeType) {
        Supplier<IAudioSpliter> supplier = SPLITERRS.get(mimeType);
        if (supplier == null) {
            return null;
        }
        return supplier.get();
    }
}
