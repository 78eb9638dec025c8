package app.story.model;

/**
 * One photo of a recommended story, a row of the StoryItemResult table.
 */
public class StoryItemEntity {
    public int id;
    public String resultId;
    public String storyType;
    public String photoId;
    public String photoPath;
    public String title;
    public String coverId;
    public String coverPath;
    public String isRecommendation;
    public long storageTime;
    public String localeCountry;
    public String localeLanguage;
    public String titleVariable;
}
