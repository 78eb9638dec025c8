package text;

import android.text.TextUtils;

/**
 * Joins texts with a divider between them.
 */
public final class TextJoiner {
    private TextJoiner() {
    }

    /**
     * The parts in order with the divider between each two; "" for no parts.
     */
    public static String join(Iterable<?> parts, CharSequence divider) {
        if (parts == null) {
            return "";
        }
        return TextUtils.join(divider, parts);
    }
}
