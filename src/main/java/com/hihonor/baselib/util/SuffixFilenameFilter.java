/*
 * Accepts a file name when it ends with either of two suffixes, for use with File.list or
 * File.listFiles.
 */
package com.hihonor.baselib.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 文件过滤器，可设置以用户自定义的后缀名作为过滤条件
 *
 */

public class SuffixFilenameFilter implements FilenameFilter {
    private String mFirstSuffix;
    private String mSecondSuffix;

    public SuffixFilenameFilter(String firstSuffix, String secondSuffix) {
        this.mFirstSuffix = firstSuffix;
        this.mSecondSuffix = secondSuffix;
    }

    @Override
    public boolean accept(File dir, String name) {
        if (name == null) {
            return false;
        }
        // Matching is case-sensitive, both suffixes must be non-null, and an empty suffix accepts
        // every name.
        return name.endsWith(mFirstSuffix) || name.endsWith(mSecondSuffix);
    }
}
