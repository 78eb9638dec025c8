/* Stand-in for the stylus feature layer's edit mode (outside code, not served): what a touch on the page edits. */
package com.hihonor.featurelayer.sharedfeature.note.params;

public enum EnumEditMode {
    DEFAULT,
    EDIT_TEXT,
    IMAGE_VIEW,
    LASER_PEN,
    AI_NOTES,
    MATH
}
