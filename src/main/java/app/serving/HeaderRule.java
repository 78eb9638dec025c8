package app.serving;

import java.util.Set;

public class HeaderRule {

    private String name;

    private String value;

    /**
     * Stays null until setTags is called.
     */
    private Set<String> tags;

    private String path;

    /**
     * get method
     *
     * @return tags
     */
    public Set<String> getTags() {
        // Returns the stored set itself, so changes made by callers show up in this rule.
        return tags;
    }

    /**
     * get method
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * set method
     *
     * @param tags tags
     */
    public void setTags(Set<String> tags) {
        // The set is kept as given and may be null; nothing here copies or validates it.
        this.tags = tags;
    }

    /**
     * set method
     *
     * @param path path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * set method
     *
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * set method
     *
     * @param value value
     */
    public void setValue(String value) {
        this.value = value;
    }

}
