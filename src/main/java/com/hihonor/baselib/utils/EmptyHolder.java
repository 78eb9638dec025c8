/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.hihonor.baselib.utils;

public final class EmptyHolder {
}
