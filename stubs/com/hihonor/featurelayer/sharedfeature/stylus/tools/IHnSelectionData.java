/* Stand-in for the stylus feature layer's copied selection data (outside code, not served). */
package com.hihonor.featurelayer.sharedfeature.stylus.tools;

public interface IHnSelectionData {
}
