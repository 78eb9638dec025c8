package com.hihonor.smartsearch.dev.util;

public abstract class ValidHelper {

    /**
     * Checks that a field name is not empty, does not start with '_' and contains no '.'.
     *
     * @param field field name
     * @return      the field name
     */
    public static String validField(String field) {
        // Rejects null, "", names with a leading '_' and any dotted name, for example "a.b".
        if (TextUtils.isEmpty(field) || field.startsWith("_") || field.contains(".")) {
            throw new IllegalArgumentException("not illegal field:" + field
                + ", field string can not be null or empty or start with '_' or contains '.'");
        } else {
            return field;
        }
    }
}
