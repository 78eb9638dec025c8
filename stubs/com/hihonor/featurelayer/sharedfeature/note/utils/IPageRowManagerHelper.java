/* Stand-in for the stylus feature layer's page row helper (outside code, not served): what the app asks of the engine's per-note row data (the rows of recognized handwriting). */
package com.hihonor.featurelayer.sharedfeature.note.utils;

public interface IPageRowManagerHelper {
    /** Drops the row data the engine keeps for the note (e.g. after the note changed elsewhere). */
    void clearPageRowData(String noteId);
}
