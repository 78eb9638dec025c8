/*
 * Declares an empty final class with no constants or members.
 */
package com.hihonor.notes.recognize;

public final class RecognizeConstants {
}
