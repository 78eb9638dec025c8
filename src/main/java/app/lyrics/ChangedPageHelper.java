package app.lyrics;

/**
 * One lyric line (its line and index) that LyricCache.addLrcTimes keeps in order; no member of it
 * is read yet.
 */
public class ChangedPageHelper {
}
