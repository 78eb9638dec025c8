package data.story;

import java.util.List;

/**
 * the data class which containing the profile info for a story,
 * such as name of the story, and its tags
 */
public abstract class StoryBase {
    /**
     * Only the name can be set here; tags stay null unless filled another way.
     */
    private String name;
    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }

    public void setName(String name) {
        this.name = name;
    }
}
