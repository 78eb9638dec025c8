package com.hihonor.notes.aigc.coherence;

/**
 * The type Option item.
 *
 */
public class OptionItem {
    private String label;

    private String hint;

    private String key;

    private boolean enabled;

    private boolean selected;

    private String value;

    /**
     * Instantiates a new Option item.
     *
     * @param key      the key
     * @param enabled  the enabled
     * @param label    the label
     * @param selected the selected
     * @param hint     the hint
     * @param value    the value
     */
    public OptionItem(String key, boolean enabled, String label, boolean selected, String hint, String value) {
        this.key = key;
        this.enabled = enabled;
        this.label = label;
        this.selected = selected;
        this.hint = hint;
        this.value = value;
    }

    /**
     * Get label string.
     *
     * @return the string
     */
    public String getLabel() {
        return label;
    }

    /**
     * Get value string.
     *
     * @return the string
     */
    public String getValue() {
        return value;
    }

    /**
     * Get hint string.
     *
     * @return the string
     */
    public String getHint() {
        return hint;
    }

    /**
     * Gets key.
     *
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * Is enabled boolean.
     *
     * @return the boolean
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Is selected boolean.
     *
     * @return the boolean
     */
    public boolean isSelected() {
        return selected;
    }
}
