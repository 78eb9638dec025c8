package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.StoreFieldForm;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Index document for one music entry. Every field lives in the inherited key/value store, so a
 * getter only finds a value stored under the exact same key that its setter or the schema uses.
 */
public final class MusicItem extends CommonSchema<MusicItem> {
    /**
     * album
     */
    public static final String ALBUM = "album";
    /**
     * artist
     */
    public static final String ARTIST = "artist";
    /**
     * duration
     */
    public static final String DURATION = "duration";
    /**
     * lyrics
     */
    public static final String LYRICS = "lyrics";
    private static final long serialVersionUID = 0L;

    static {
        // Runs once when the class is loaded. It makes GsonEx write this type with the IndexData
        // serializer, not by reflecting over its fields. Each subclass registers its own class,
        // because the registration is keyed by the class.
        GsonEx.registerTypeAdapter(MusicItem.class, IndexData.D_SERIALIZER);
    }

    /**
     * MusicItem()
     */
    public MusicItem() {
        super();
    }

    /**
     * generate music schema
     *
     * @return music schema
     */
    public static List<IndexForm> getMusicSchema() {
        List<IndexForm> schema = new ArrayList<>();
        // Album and artist are both short text with the "normalAnalyzer" and a weight of 5.0.
        // Artist uses the longer overload so it can also turn off sorting.
        schema.add(CommonItem.setShortTextIndexForm(MusicItem.ALBUM, "normalAnalyzer", true, 5.0f));
        schema.add(CommonItem.setShortTextIndexForm(MusicItem.ARTIST, "normalAnalyzer",
                false, IndexForm.Sort.NO, 5.0f, false));
        // Lyrics are indexed as long text with the same analyzer and weight as the short fields.
        schema.add(CommonItem.setLongTextIndexForm(MusicItem.LYRICS, "normalAnalyzer", 5.0f));
        // "path", duration and "size" are only stored and not indexed, so they come back with
        // results but cannot be searched. The "path" and "size" literals must stay identical to
        // the keys used by getPath/setPath and getSize/setSize.
        schema.add(new StoreFieldForm("path"));
        schema.add(new StoreFieldForm(MusicItem.DURATION));
        schema.add(new StoreFieldForm("size"));
        // The common fields come from CommonItem and must be appended to every item schema.
        schema.addAll(CommonItem.getCommonSchema());
        return schema;
    }

    /**
     * get album of Music
     *
     * @return album
     */
    public String getAlbum() {
        return super.getAsString(MusicItem.ALBUM);
    }

    /**
     * get artist of Music
     *
     * @return artist
     */
    public String getArtist() {
        return super.getAsString(MusicItem.ARTIST);
    }

    /**
     * get duration of Music
     *
     * @return duration
     */
    public Integer getDuration() {
        // Read back as Integer, matching the Integer that setDuration stores.
        return super.getAsInteger(MusicItem.DURATION);
    }

    /**
     * get lyrics of Music
     *
     * @return lyrics
     */
    public String getLyrics() {
        return super.getAsString(MusicItem.LYRICS);
    }

    /**
     * get path of Music
     *
     * @return path
     */
    public String getPath() {
        return super.getAsString("path");
    }

    /**
     * get size of Music
     *
     * @return size
     */
    public Long getSize() {
        // Read as Long, while setSize takes a primitive long. The stored value is therefore never
        // a null passed in through the setter.
        return super.getAsLong("size");
    }

    @Override
    public MusicItem self() {
        return this;
    }

    /**
     * set Music album
     *
     * @param album album
     * @return MusicItem
     */
    public MusicItem setAlbum(String album) {
        super.put(MusicItem.ALBUM, album);
        return this;
    }

    /**
     * set Music artist
     *
     * @param artist artist
     * @return MusicItem
     */
    public MusicItem setArtist(String artist) {
        super.put(MusicItem.ARTIST, artist);
        return this;
    }

    /**
     * set Music duration
     *
     * @param duration duration
     * @return MusicItem
     */
    public MusicItem setDuration(Integer duration) {
        super.put(MusicItem.DURATION, duration);
        return this;
    }

    /**
     * set Music lyrics
     *
     * @param lyrics lyrics
     * @return MusicItem
     */
    public MusicItem setLyrics(String lyrics) {
        super.put(MusicItem.LYRICS, lyrics);
        return this;
    }

    /**
     * set Music path
     *
     * @param path path
     * @return MusicItem
     */
    public MusicItem setPath(String path) {
        super.put("path", path);
        return this;
    }

    /**
     * set Music size
     *
     * @param size size
     * @return MusicItem
     */
    public MusicItem setSize(long size) {
        super.put("size", size);
        return this;
    }

    /**
     * MusicItem(IndexData data)
     *
     * @param data data
     */
    public MusicItem(IndexData data) {
        super(data);
    }
}
