package app.story.model;

/**
 * One detected face of a photo, a row of the face table.
 */
public class Face2 {
    public int id;
    public String localId;
    public String hash;
    public String path;
    public int localFaceId;
    public float conf;
    public float coordinateX;
    public float coordinateY;
    public float height;
    public float width;
    public int gender;
    public int age;
    public String tagId;
    public float portraitScore;
}
