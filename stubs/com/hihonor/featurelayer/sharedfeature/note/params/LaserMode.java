/* Stand-in for the stylus feature layer's laser pointer modes (outside code, not served): a line that fades or a dot. */
package com.hihonor.featurelayer.sharedfeature.note.params;

public enum LaserMode {
    LASER_LINE,
    LASER_DOT
}
