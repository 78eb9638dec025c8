/*
 * Source of integer segment data with a default for every method, so EMPTY overrides nothing:
 * length is 0, get returns -1 and fetchSegments never calls its callback.
 */
package audio.format;

import android.util.Pair;

import java.util.List;

public interface SegmentSource {
    default int length() {
        return 0;
    }

    default int get(int index) {
        return -1;
    }

    SegmentSource EMPTY = new SegmentSource() {
    };

    default void fetchSegments(int duration, androidx.core.util.Consumer<List<Pair<Integer, Integer>>> callback) {
    }
}
