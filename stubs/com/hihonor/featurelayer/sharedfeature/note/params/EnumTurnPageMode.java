/* Stand-in for the stylus feature layer's page turn mode (outside code, not served). */
package com.hihonor.featurelayer.sharedfeature.note.params;

public enum EnumTurnPageMode {
    TURN_VERTICALLY,
    TURN_HORIZONTALLY,
    CONTINUOUS_TURN_VERTICALLY,
    CONTINUOUS_TURN_HORIZONTALLY
}
