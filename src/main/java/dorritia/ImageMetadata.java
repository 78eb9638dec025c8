/*
 * Read-mostly record of one image's metadata, extending MediaIdentity with its URI and MIME type.
 * Most fields are exposed only through getters; only behaviorData, dateTaken and locationKey have
 * setters in this class. Four flags use the Boolean wrapper, so they can be null as well as true
 * or false.
 */
package dorritia;

import java.util.List;

/**
 * 图片元数据
 *
 */
public class ImageMetadata extends MediaIdentity {

    /**
     * 图片宽度
     */
    private int width;

    private String title;

    private long locationKey;

    /**
     * Boolean rather than boolean: null means no value, and unboxing it into a boolean throws
     * NullPointerException; the same holds for shared, hidden and favorite.
     */
    private Boolean starred;

    private Boolean shared;

    private String sourcePath;

    private String category;

    private Boolean hidden;

    private Boolean favorite;

    private float longitude;

    private int quality;

    /**
     * 图片的旋转角度
     */
    private int rotation;

    private float altitude;

    private int sceneType;

    private float latitude;

    private String caption;

    private int exposure;

    /**
     * getScores and getRegions return these lists themselves, so a caller's changes to them change
     * this record.
     */
    private List<ScoreInfo> scores;

    private List<FaceInfoSource> regions;

    private String address;

    /**
     * 图片创建时间
     */
    private long dateTaken;

    private int faceCount;

    /**
     * 亮度
     */
    private int brightness;

    private String location;
    private String cameraModel;
    private String album;
    private String description;
    private BehaviorData behaviorData;

    public String getAddress() {
        return address;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public int getRotation() {
        return rotation;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public int getSceneType() {
        return sceneType;
    }

    public int getQuality() {
        return quality;
    }

    public int getBrightness() {
        return brightness;
    }

    public String getCategory() {
        return category;
    }

    public float getLatitude() {
        return latitude;
    }

    public String getCameraModel() {
        return cameraModel;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * May return null; test the result before unboxing it.
     */
    public Boolean getHidden() {
        return hidden;
    }

    public String getLocation() {
        return location;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public String getAlbum() {
        return album;
    }

    public List<FaceInfoSource> getRegions() {
        return regions;
    }

    /**
     * Same wrapper rule as getHidden: null is possible here.
     */
    public Boolean getFavorite() {
        return favorite;
    }

    public String getTitle() {
        return title;
    }

    public int getExposure() {
        return exposure;
    }

    public int getWidth() {
        return width;
    }

    public Boolean getShared() {
        return shared;
    }

    public Boolean getStarred() {
        return starred;
    }

    public List<ScoreInfo> getScores() {
        return scores;
    }

    public float getLongitude() {
        return longitude;
    }

    public long getLocationKey() {
        return locationKey;
    }

    public float getAltitude() {
        return altitude;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Stores the reference as given, so later edits to that BehaviorData object show through this
     * record.
     */
    public void setBehaviorData(BehaviorData behaviorData) {
        this.behaviorData = behaviorData;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setLocationKey(long locationKey) {
        this.locationKey = locationKey;
    }
}
