/*
 * Declares an empty final class with no fields or methods.
 */
package com.hihonor.baselib.util;

public final class FinalReservedUtil {
}
