/*
 * A final class that declares no members, so it holds no state.
 */
package com.hihonor.notes.ocr;

public final class OcrConstants {
}
