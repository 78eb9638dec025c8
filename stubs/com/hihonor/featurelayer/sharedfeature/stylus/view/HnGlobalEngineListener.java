/* Stand-in for the stylus feature layer's global engine callback (outside code, not served); no caller hears anything through it yet. */
package com.hihonor.featurelayer.sharedfeature.stylus.view;

public interface HnGlobalEngineListener {
}
