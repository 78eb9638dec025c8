/* Stand-in for the stylus feature layer's reading direction (outside code, not served). */
package com.hihonor.featurelayer.sharedfeature.note.params;

public enum EnumReadingDirection {
    LEFT_TO_RIGHT,
    TOP_TO_BOTTOM
}
