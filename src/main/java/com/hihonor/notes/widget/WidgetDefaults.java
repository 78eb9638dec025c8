/*
 * Declares an empty final class with no members, so it holds no behavior.
 */
package com.hihonor.notes.widget;

public final class WidgetDefaults {
}
