/*
 * Declares an empty final class that has no fields or methods.
 */
package com.hihonor.uikit.hwbottomsheet.widget;

public final class UnusedMarker {
}
