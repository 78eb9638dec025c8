package dbutil;

import androidx.room.util.StringUtil;

/**
 * Builds the "?,?,?" lists of the DAOs' IN (...) queries; hands on to Room's StringUtil.
 */
public final class StringUtil2 {
    private StringUtil2() {
    }

    public static StringBuilder newStringBuilder() {
        return StringUtil.newStringBuilder();
    }

    public static StringBuilder createBuilder() {
        return newStringBuilder();
    }

    public static void appendPlaceholders(StringBuilder builder, int count) {
        StringUtil.appendPlaceholders(builder, count);
    }
}
