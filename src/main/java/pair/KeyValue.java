/*
 * Pairs a string key with a string value, both null until set.
 */
package pair;

/**
 * key
 */
public class KeyValue {
    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }
    public void setValue(String value) {
        this.value = value;
    }
}
