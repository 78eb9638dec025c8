/* Stand-in for the stylus feature layer's colour wheel mapping (outside code, not served): the app maps a colour to the one its colour wheel shows. */
package com.hihonor.featurelayer.sharedfeature.stylus.view;

public interface IPenColorWheel {
    int getPenColorWheel(int color);
}
