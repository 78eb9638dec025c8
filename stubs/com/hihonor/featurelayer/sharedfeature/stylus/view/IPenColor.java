/* Stand-in for the stylus feature layer's pen colour source (outside code, not served): the app gives the colour of the pen at an index. */
package com.hihonor.featurelayer.sharedfeature.stylus.view;

public interface IPenColor {
    int getPenColor(int index);
}
