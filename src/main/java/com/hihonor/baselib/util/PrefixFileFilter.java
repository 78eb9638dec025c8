package com.hihonor.baselib.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose name starts with the given prefix (the recordings of one note).
 */
public class PrefixFileFilter implements FilenameFilter {
    private final String mPrefix;

    public PrefixFileFilter(String prefix) {
        mPrefix = prefix;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name != null && mPrefix != null && name.startsWith(mPrefix);
    }
}
