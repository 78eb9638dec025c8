/* Stand-in for the stylus feature layer's note search manager (outside code, not served). */
package com.hihonor.featurelayer.sharedfeature.note.core;

public interface ISearchManager {
}
