package com.hihonor.notes.painttoolbar;

/**
 * PaintToolbarConstants class
 */

public final class PaintToolbarConstants {
}
