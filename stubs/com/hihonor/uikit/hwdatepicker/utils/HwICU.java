/* Stand-in for the UI kit's HwICU (outside code, not served): the order of year, month and day in a date pattern. */
package com.hihonor.uikit.hwdatepicker.utils;

public final class HwICU {
    private HwICU() {
    }

    /**
     * The fields 'y', 'M' and 'd' in the order the pattern first names them ('L', the standalone month, counts as
     * 'M'); quoted text and other fields are passed over.
     */
    public static char[] getDateFormatOrder(String pattern) {
        StringBuilder order = new StringBuilder(3);
        boolean quoted = false;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
                continue;
            }
            if (quoted) {
                continue;
            }
            char field = c == 'L' ? 'M' : c;
            if ((field == 'y' || field == 'M' || field == 'd') && order.indexOf(String.valueOf(field)) < 0) {
                order.append(field);
            }
        }
        return order.toString().toCharArray();
    }
}
