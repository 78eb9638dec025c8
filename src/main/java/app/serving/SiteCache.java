package app.serving;

import java.util.HashMap;
import java.util.Map;

public class SiteCache {

    private String name;

    private long cacheControl;

    private Map<String, ResourceGroup> entries = new HashMap<String, ResourceGroup>(16);

    /**
     * add entry
     *
     * @param groupName groupName
     * @param group group
     */
    public void addEntry(String groupName, ResourceGroup group) {
        // A second call with the same group name replaces the earlier group; the map keeps one
        // group per name.
        entries.put(groupName, group);
    }

    /**
     * clear
     */
    public void clear() {
        // The map is created at construction and never reassigned, so this null check never skips
        // the clear.
        if (null != entries)
            entries.clear();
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
     * get method
     *
     * @return resource
     */
    public ResourceGroup getEntry(String groupName) {
        // Returns null both for an unknown name and for a name stored with a null group.
        return entries.get(groupName);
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
     * @param cacheControl cacheControl
     */
    public void setCacheControl(long cacheControl) {
        this.cacheControl = cacheControl;
    }
}
