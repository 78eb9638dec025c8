/*
 * Declares an empty final class that has no fields or methods.
 */
package com.hihonor.notepad.handwriting.bitmaps;

public final class BitmapMarker {
}
