/*
 * Per-image behavior record adding scene, size, orientation, score and face data to the storage
 * path inherited from BaseRecord. Every field is read-only here except lastExpo, which setLastExpo
 * overwrites.
 */
package dorritia;

/**
 * 图片行为数据
 *
 */
public class BehaviorData extends BaseRecord {

    /**
     * 场景名称
     */
    private String sceneName;

    private int width;

    private int height;

    private int rotation;

    /**
     * Primitive boolean, so unlike ImageMetadata's Boolean flag it defaults to false and is never
     * null.
     */
    private boolean favorite;

    private long lastExpo;

    private int orientation;

    /**
     * 场景id
     */
    private String sceneId;

    /**
     * 分数
     */
    private float score;

    private int faceCount;

    public float getScore() {
        return score;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getWidth() {
        return width;
    }

    public int getRotation() {
        return rotation;
    }

    public String getSceneName() {
        return sceneName;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public long getLastExpo() {
        return lastExpo;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setLastExpo(long lastExpo) {
        this.lastExpo = lastExpo;
    }

    public int getHeight() {
        return height;
    }
}
