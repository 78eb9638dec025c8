/* Stand-in for the stylus feature layer's reporter (outside code, not served): the note app's reporter that the engine is handed. */
package com.hihonor.featurelayer.sharedfeature.note.utils;

public class NotepadReporterManager {
    /**
     * The engine has finished loading a page's strokes (its path info).
     */
    public void onPathInfoFinished() {
    }
}
