/*
 * Declares an empty final class with no fields or methods.
 */
package com.hihonor.notes.penbox;

public final class PenBoxConstants {
}
