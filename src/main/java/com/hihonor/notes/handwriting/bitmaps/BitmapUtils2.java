/*
 * Declares an empty final class that has no declared members.
 */
package com.hihonor.notes.handwriting.bitmaps;

public final class BitmapUtils2 {}
