/*
 * Declares an empty public class with no fields or methods.
 */
package com.hihonor.baselib.util;

public class SpeakListener {
}
