/* Stand-in for the stylus feature layer's copied selection data (outside code, not served): the copied strokes as the engine stores them. */
package com.hihonor.featurelayer.sharedfeature.stylus.tools;

public interface IHnSelectionData {
    byte[] getSelectInfo();
}
