/*
 * Declares no members, and as a final class it cannot be subclassed.
 */
package com.hihonor.notes.record;

public final class RecordConstants {
}
