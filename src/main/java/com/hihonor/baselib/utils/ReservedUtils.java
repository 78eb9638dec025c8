/*
 * Declares an empty final class with no fields or methods.
 */
package com.hihonor.baselib.utils;

public final class ReservedUtils {
}
