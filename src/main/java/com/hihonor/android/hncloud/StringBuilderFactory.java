/*
 * Creates a new StringBuilder holding the given initial text.
 */
package com.hihonor.android.hncloud;

public final class StringBuilderFactory {

    public static StringBuilder newStringBuilder(String initialContent) {
        return new StringBuilder().append(initialContent);
    }
}
