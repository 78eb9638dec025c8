/* Stand-in for the stylus feature layer's note mode (outside code, not served): how far a note may be edited. */
package com.hihonor.featurelayer.sharedfeature.note.params;

public enum EnumNoteMode {
    READ_ONLY,
    EDIT_BY_PEN,
    EDIT_ALL
}
