/* Stand-in for the stylus feature layer's selection (outside code, not served): a lasso selection the engine hands to the app. */
package com.hihonor.featurelayer.sharedfeature.stylus.tools;

public interface IHnSelection {
}
