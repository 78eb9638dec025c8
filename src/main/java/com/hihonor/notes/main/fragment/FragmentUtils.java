package com.hihonor.notes.main.fragment;

/**
 * 片段工具类
 */
public final class FragmentUtils {
}
