package com.hihonor.baselib.utils;

/**
 * Has no members.
 */
public final class CommonUtils2 {
}
