package data.story;

/**
 * the data class for reflecting the key info for a story
 */
public class StoryInfo {

    /**
     * No setters are declared, so these fields stay null unless filled by reflection or
     * serialization.
     */
    private String name;
    private String title;
    private String description;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }
}
