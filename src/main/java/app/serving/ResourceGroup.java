package app.serving;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceGroup {

    private String name;

    private String title;

    private Map<String, Endpoint2> endpoints = new HashMap<>(16);

    private List<HeaderRule> rules = new ArrayList<>(16);

    /**
     * add endpoint
     *
     * @param platform platform
     * @param endpoint endpoint
     */
    public void addEndpoint(String platform, Endpoint2 endpoint) {
        // One endpoint per platform key; adding again for the same platform overwrites it.
        endpoints.put(platform, endpoint);
    }

    /**
     * get method
     *
     * @return rules
     */
    public List<HeaderRule> getRules() {
        // Returns the live list, so callers can add or remove rules in place.
        return rules;
    }

    /**
     * get method
     *
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * get method
     *
     * @param platform platform
     * @return endpoint
     */
    public Endpoint2 getEndpoint(String platform) {
        // Returns null when no endpoint was added for this platform.
        return endpoints.get(platform);
    }

    /**
     * set method
     *
     * @param rules rules
     */
    public void setRules(List<HeaderRule> rules) {
        // Replaces the whole list; a null argument makes getRules return null afterwards.
        this.rules = rules;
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
     * @param title title
     */
    public void setTitle(String title) {
        this.title = title;
    }

}
