package com.hihonor.notes.report;

/**
 * Holds no members; final, so it cannot be subclassed.
 */
public final class ReportUtils {
}
