/*
 * True for null or zero-length strings; whitespace counts as content.
 */
package util;

public class StringUtils2 {
    public static final boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
