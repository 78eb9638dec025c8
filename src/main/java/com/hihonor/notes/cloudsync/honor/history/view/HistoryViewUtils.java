/*
 * Declares a final class with no members.
 */
package com.hihonor.notes.cloudsync.honor.history.view;

public final class HistoryViewUtils {

}
