/*
 * Declares an empty final class holding no fields or methods.
 */
package com.hihonor.notes.cloudsync.honor.history;

public final class HistoryConstants3 {
}
