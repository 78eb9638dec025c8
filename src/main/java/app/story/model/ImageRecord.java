/*
 * Plain data holder for one photo: its ids and path, capture time, place and area fields, image
 * size and scores, with public fields read and written directly and no checks or derived values.
 */
package app.story.model;

/**
 * One photo with its place, time and scores, a row of the PhotoData table.
 */
public class ImageRecord {
    public String localId;
    public String hash;
    public String path;
    public String userId;
    public String mimeType;
    public long dateTaken;
    /**
     * A boxed Boolean, like isHome, isCompany and isHomeCity, so it can be null when unset, while
     * the primitive fields default to 0 or false.
     */
    public Boolean isFront;
    public long locationKey;
    public String bucketDisplayName;
    public int holiday;
    public float beautyScore;
    public float lat;
    public float lon;
    public String city;
    public String country;
    public Boolean isHome;
    public Boolean isCompany;
    public Boolean isHomeCity;
    public String aoiName;
    public int aoiId;
    public int aoiLevel1;
    public int aoiLevel2;
    public int aoiLevel3;
    public int width;
    public int height;
    public String vector;
    public String extra;
}
