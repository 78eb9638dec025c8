package data.story;

/**
 * the class to present the valid info for a story
 */
public class StoryValidity {

    private boolean valid;
    private long validDeadline;

    public long getValidDeadline() {
        return validDeadline;
    }

    /**
     * Stays false unless set outside these methods, because no setter for it exists.
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * The deadline is stored without checking it against the current time or the valid flag.
     */
    public void setStoryValidDeadline(long storyValidDeadline) {
        this.validDeadline = storyValidDeadline;
    }
}
