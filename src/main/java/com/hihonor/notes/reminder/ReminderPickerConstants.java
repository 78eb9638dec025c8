/*
 * Declares an empty final class with no fields or methods.
 */
package com.hihonor.notes.reminder;

public final class ReminderPickerConstants {
}
