/*
 * Process-wide singleton holding tag lists for a recording. buildTags turns stored voice marks
 * into MultiTag objects, newest first; reloadTags then replaces the reloaded list with them,
 * clears the syncing flag and logs entries whose quick tag index is invalid.
 */
package voice.tag;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 标记数据仓库
 *
 */
public class TagRepository {
    /**
     * Copy-on-write lists, so an iteration runs over a snapshot and is not disturbed by a
     * concurrent clear or addAll.
     */
    public final List<MultiTag> tags = new CopyOnWriteArrayList<>();

    public final List<MultiTag> reloadedTags = new CopyOnWriteArrayList<>();

    public String currentTag;

    public static final TagRepository INSTANCE = new TagRepository();

    public boolean syncing;

    public long lastReloadTime;

    private TagRepository() {
        new Handler(Looper.getMainLooper());
        syncing = false;
        // Starts at Long.MIN_VALUE, below any real timestamp.
        lastReloadTime = Long.MIN_VALUE;
    }

    public static boolean isQuickTagInvalid(MultiTag item) {
        // Indices below 1 are invalid, which covers the default -1 and also 0.
        return item.quickTagIndex < 1;
    }

    public final List<MultiTag> buildTags(String sessionId, List<VoiceMarkEntity> marks) {
        List<MultiTag> sources = new ArrayList<>();
        // A null list yields an empty, non-null result.
        if (marks != null) {
            // Sorts the caller's list in place by absolute time, descending; each float time is
            // then truncated, so 9.8 becomes 9 in timeInSession.
            marks.sort((o1, o2) -> Float.compare(o2.getAbsoluteTime(), o1.getAbsoluteTime()));
            for (VoiceMarkEntity item : marks) {
                MultiTag tag = new MultiTag(sessionId, (long) item.getAbsoluteTime());
                tag.type = item.getType();
                tag.quickTagIndex = item.getCount();
                tag.textDetail.value = item.getDisplayName();
                tag.picDetail.value = item.getPicPath();
                item.getCopyPicPath();
                sources.add(tag);
                if (tag.quickTagIndex < 1) {
                    String v = tag.textDetail != null ? tag.textDetail.value : "";
                    Log.e("TagRepo", "getTag tag: " + v + ", quickTagTextIndex: " + tag.quickTagIndex + ", time: " + tag.timeInSession + ", type: " + tag.type);
                }
            }
        }
        return sources;
    }

    public final void reloadTags(List<MultiTag> sources) {
        Log.i("TagRepo", "reload tags: " + sources.size());
        Log.i("TagRepo", "clear");
        // Clear and addAll are two separate steps, so a reader between them sees an empty list;
        // sources must be non-null, since size is called on it first.
        this.reloadedTags.clear();
        this.reloadedTags.addAll(sources);
        syncing = false;
        Log.i("TagRepo", "reload mIsTagsSyncing is false " + this.currentTag);
        reloadedTags.stream().filter(Objects::nonNull)
                .filter(TagRepository::isQuickTagInvalid)
                .forEach(TagRepository::logReloadTag);
    }

    public static void logReloadTag(MultiTag tag) {
        String v = tag.textDetail != null ? tag.textDetail.value : "";
        Log.e("TagRepo", "reload tag: " + v + ", quickTagTextIndex: " + tag.quickTagIndex + ", time: " + tag.timeInSession + ", type: " + tag.type);
    }
}
