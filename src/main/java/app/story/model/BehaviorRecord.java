package app.story.model;

/**
 * What the user did with one photo, a row of the PhotoBehaviorData table.
 */
public class BehaviorRecord {
    public String localId;
    public String hash;
    public String path;
    public int edit;
    public int share;
    public int expo;
    public int expoEffective;
    public int enlarge;
    public long lastExpo;
    public boolean isFav;
    public float beautyScore;
}
