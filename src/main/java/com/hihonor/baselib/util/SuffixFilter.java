/*
 * A FilenameFilter that accepts names ending with the given suffix and ignores the directory. Null
 * names are rejected.
 */
package com.hihonor.baselib.util;

import java.io.File;
import java.io.FilenameFilter;

public class SuffixFilter implements FilenameFilter {
    private String suffix;

    public SuffixFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File dir, String name) {
        if (name != null && name.endsWith(this.suffix)) {
            return true;
        }
        return false;
    }
}
