/*
 * Empty final class in the record step package with no members.
 */
package com.hihonor.notepad.record.step;

public final class RecordStepUtils {
}
